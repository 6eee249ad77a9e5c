/*
 * Hosts the landlord's four pages in a ViewPager, with a bottom tab bar and an action bar whose
 * buttons change from page to page. A tab click moves the pager; onPageSelected then sets the
 * title, the bar visibility and the tab highlight, and calls refreshTabs, which reloads only the
 * current page and only as far as the static flags ask. onResume binds push when it is not yet
 * bound, hands over to another main screen when the stored role is "02" or "03", requests the
 * event list to show the unread dot, and refreshes the current page. Leaving the app takes two
 * Back presses within two seconds; the second press signs out and ends the process.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.accounts.AccountsTabLayout;
import com.daltalin.android_renter.controller.activity.primary.PMMainActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMainActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMessageActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDMainPagerAdapter;
import com.daltalin.android_renter.customize.landlord.LDContactLayout;
import com.daltalin.android_renter.customize.landlord.LDHouseListLayout;
import com.daltalin.android_renter.customize.landlord.LDSettingLayout;
import com.daltalin.android_renter.model.business.action.ListEventByPageAction;
import com.daltalin.android_renter.model.business.action.SignOutAction;
import com.daltalin.android_renter.model.business.task.SyncTalleyRunnable;
import com.daltalin.android_renter.model.entity.EventEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.daltalin.android_renter.push.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Landlord main screen (role "01") of the pager generation, like PMMainActivity/RTMainActivity.
 * Four pager pages, fixed by the order of viewList: 0 house list, 1 accounts, 2 contacts, 3
 * settings; the messages open in RTMessageActivity. Other screens set the public static flags to
 * make a page reload when this screen resumes: ...NeedRefresh from the server, ...DBRefresh /
 * ...DbRefresh from the local database.
 */
public class LDMainActivity extends BaseParentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	// ---------记录页面刷新标识------------------------------------------------------
	public static boolean houseListNeedRefresh = true;
	public static boolean contactListNeedRefresh = true;
	public static boolean messageListNeedRefresh = true;

	/**
	 * The database flags start false; other screens set them after changing local data.
	 */
	public static boolean houseListDbRefresh = false;
	public static boolean contactListDBRefresh = false;
	public static boolean messageListDBRefresh = false;

	private ViewPager viewPager;
	private LDMainPagerAdapter pagerAdapter;

	private LDHouseListLayout ldHouseListLayout;
	private AccountsTabLayout accountsLayout;
	private LDContactLayout ldContactLayout;
	private LDSettingLayout ldSettingLayout;

	/** 底部tab栏 **/
	private ImageView imgBottomHome;
	private ImageView imgBottomContact;
	private ImageView imgBottomMessage;
	private ImageView imgBottomSetting;
	private TextView textBottomHome;
	private TextView textBottomContact;
	private TextView textBottomMessage;
	private TextView textBottomSetting;

	private ImageView imgActionbarRight;
	private RelativeLayout layoutBarLeft;
	private LinearLayout layoutActionBar;
	private ImageView ivOldDot;

	private ListEventByPageAction listEventByPageAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_ld);
		((ClientApp) getApplication()).clearActivity();
		findView();
		initView();
		// The sync runs on its own thread, so onCreate returns without waiting for it.
		Thread thread = new Thread(new SyncTalleyRunnable(this));
		thread.start();
	}

	private void findView() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);

		LinearLayout layoutHouseList = (LinearLayout) findViewById(R.id.layout_house);
		layoutHouseList.setOnClickListener(this);
		LinearLayout layoutContact = (LinearLayout) findViewById(R.id.layout_contact);
		layoutContact.setOnClickListener(this);
		LinearLayout layoutHistory = (LinearLayout) findViewById(R.id.layout_history);
		layoutHistory.setOnClickListener(this);
		LinearLayout layoutSetting = (LinearLayout) findViewById(R.id.layout_setting);
		layoutSetting.setOnClickListener(this);

		imgActionbarRight = (ImageView) findViewById(R.id.img_bar_right);
		imgActionbarRight.setOnClickListener(this);
		layoutBarLeft = (RelativeLayout) findViewById(R.id.layout_barleft);
		layoutBarLeft.setOnClickListener(this);
		ivOldDot = (ImageView) findViewById(R.id.img_dot);
		layoutActionBar = (LinearLayout) findViewById(R.id.layout_actionbar);

		imgBottomHome = (ImageView) findViewById(R.id.img_bottom_houselist);
		imgBottomContact = (ImageView) findViewById(R.id.img_bottom_contact);
		imgBottomMessage = (ImageView) findViewById(R.id.img_bottom_message);
		imgBottomSetting = (ImageView) findViewById(R.id.img_bottom_setting);
		textBottomHome = (TextView) findViewById(R.id.text_bottom_houselist);
		textBottomContact = (TextView) findViewById(R.id.text_bottom_contact);
		textBottomMessage = (TextView) findViewById(R.id.text_bottom_message);
		textBottomSetting = (TextView) findViewById(R.id.text_bottom_setting);

		// The pages are inflated without a parent; initView passes them to the pager adapter in
		// tab order.
		ldHouseListLayout = (LDHouseListLayout) LayoutInflater.from(this).inflate(
				R.layout.ld_layout_houselist, null);
		accountsLayout = (AccountsTabLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_layout_accounts, null);
		ldContactLayout = (LDContactLayout) LayoutInflater.from(this).inflate(
				R.layout.ld_layout_contact, null);
		ldSettingLayout = (LDSettingLayout) LayoutInflater.from(this).inflate(
				R.layout.ld_layout_setting, null);
	}

	private void initView() {
		// Every new instance loads each page from the server once.
		houseListNeedRefresh = true;
		contactListNeedRefresh = true;
		messageListNeedRefresh = true;
		// The adapter is set before the view list is given to it, and the list order fixes which
		// page each tab index opens.
		pagerAdapter = new LDMainPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		List<View> viewList = new ArrayList<View>();
		viewList.add(ldHouseListLayout);
		viewList.add(accountsLayout);
		viewList.add(ldContactLayout);
		viewList.add(ldSettingLayout);
		pagerAdapter.setViewList(viewList);
		// The pager does not fire onPageSelected for the initial page 0.
		houseListPagerSelected();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 百度推送绑定
		if (!Utils.hasBind(getApplicationContext())) {
			PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
					Utils.getMetaValue(LDMainActivity.this, "api_key"));
		}
		// Another stored role hands over to that role's main screen.
		String role = MyPreferences.getInstance().getUserRole(this);
		// For role "01" or any other value the screen stays.
		if (role.equals("02")) {
			startActivity(new Intent(this, PMMainActivity.class));
			finish();
		} else if (role.equals("03")) {
			startActivity(new Intent(this, RTMainActivity.class));
			finish();
		}
		historyDotIsShow();
		refreshTabs();
	}

	/**
	 * Reloads the current page when its flag is set and clears the flag: the server flag first,
	 * else the database flag.
	 */
	private void refreshTabs() {
		// 我的房屋
		if (viewPager.getCurrentItem() == 0) {
			// The server flag wins; the database flag is checked only when no server reload
			// happens. Each flag is cleared only when it triggers a reload.
			if (houseListNeedRefresh) {
				houseListNeedRefresh = false;
				ldHouseListLayout.loadUrlData();
			} else if (houseListDbRefresh) {
				houseListDbRefresh = false;
				ldHouseListLayout.initData();
			}
		}
		// 我的账户
		if (viewPager.getCurrentItem() == 1) {
			// The accounts page has no flag and reloads on every refresh while it is the current
			// page.
			accountsLayout.initData();
		}
		// 联系人
		if (viewPager.getCurrentItem() == 2) {
			if (contactListNeedRefresh) {
				contactListNeedRefresh = false;
				ldContactLayout.refreshData();
			} else if (contactListDBRefresh) {
				contactListDBRefresh = false;
				ldContactLayout.initDataFromDB();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_right:
			// The add button adds a house on page 0 and a contact on page 2; it is hidden on the
			// other pages.
			if (viewPager.getCurrentItem() == 0) {
				startActivity(new Intent(this, LDAddHouseActivity.class));
			} else if (viewPager.getCurrentItem() == 2) {
				startActivity(new Intent(this, LDContactAddActivity.class));
			}
			break;
		case R.id.layout_barleft:
			// The unread dot is hidden as soon as the message screen is opened from it.
			ivOldDot.setVisibility(View.INVISIBLE);
			startActivity(new Intent(this, RTMessageActivity.class));
			break;
		case R.id.layout_house:
			// onPageSelected, and with it the page setup and refresh, runs only when the page
			// actually changes.
			viewPager.setCurrentItem(0);
			break;
		case R.id.layout_history:
			viewPager.setCurrentItem(1);
			break;
		case R.id.layout_contact:
			viewPager.setCurrentItem(2);
			break;
		case R.id.layout_setting:
			viewPager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	private void houseListPagerSelected() {
		setTitle(R.string.have_house);
		imgActionbarRight.setImageResource(R.drawable.selector_btn_add);
		imgActionbarRight.setVisibility(View.VISIBLE);
		layoutBarLeft.setVisibility(View.VISIBLE);
		layoutActionBar.setVisibility(View.VISIBLE);
		selectBottomTab(0);
		refreshTabs();
	}

	private void messagePagerSelected() {
		setTitle(R.string.my_accounts);
		// Pages 1 and 3 hide the add button and the message area and remove the action bar from
		// the layout with GONE.
		imgActionbarRight.setVisibility(View.INVISIBLE);
		layoutBarLeft.setVisibility(View.INVISIBLE);
		layoutActionBar.setVisibility(View.GONE);
		selectBottomTab(1);
		refreshTabs();
	}

	private void contactPagerSelected() {
		setTitle(R.string.contacts);
		imgActionbarRight.setImageResource(R.drawable.selector_btn_add);
		imgActionbarRight.setVisibility(View.VISIBLE);
		layoutBarLeft.setVisibility(View.INVISIBLE);
		layoutActionBar.setVisibility(View.VISIBLE);
		selectBottomTab(2);
		refreshTabs();
	}

	private void settingPagerSelected() {
		setTitle(R.string.personalcenter);
		imgActionbarRight.setVisibility(View.INVISIBLE);
		layoutBarLeft.setVisibility(View.INVISIBLE);
		layoutActionBar.setVisibility(View.GONE);
		selectBottomTab(3);
		refreshTabs();
	}

	/**
	 * Shows bottom tab page (0 house list, 1 accounts, 2 contacts, 3 settings) as selected.
	 */
	private void selectBottomTab(int page) {
		imgBottomHome.setImageResource(page == 0 ? R.drawable.bottom_house_selected
				: R.drawable.bottom_house_normal);
		// imgBottomMessage and textBottomMessage belong to the accounts tab at page 1.
		imgBottomMessage.setImageResource(page == 1 ? R.drawable.bottom_account_selected
				: R.drawable.bottom_account_normal);
		imgBottomContact.setImageResource(page == 2 ? R.drawable.bottom_contact_selected
				: R.drawable.bottom_contact_normal);
		imgBottomSetting.setImageResource(page == 3 ? R.drawable.bottom_setting_selected
				: R.drawable.bottom_setting_normal);
		// Both colours are read each time, and every tab gets one of the two, so exactly one tab
		// looks selected.
		int selected = getResources().getColor(R.color.tab_text_selected);
		int normal = getResources().getColor(R.color.tab_text_normal);
		textBottomHome.setTextColor(page == 0 ? selected : normal);
		textBottomMessage.setTextColor(page == 1 ? selected : normal);
		textBottomContact.setTextColor(page == 2 ? selected : normal);
		textBottomSetting.setTextColor(page == 3 ? selected : normal);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			houseListPagerSelected();
			break;
		case 1:
			messagePagerSelected();
			break;
		case 2:
			contactPagerSelected();
			break;
		case 3:
			settingPagerSelected();
			break;
		default:
			break;
		}
	}

	/**
	 * 短时间内连续按两次 Back 键退出应用。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For Back, super is not called and false is returned, so the default finish does not run
		// and exit() decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	boolean isExit;

	public void exit() {
		// The first press sets isExit and posts a message after 2000 ms that clears it again; only
		// a second press inside that window reaches the else branch.
		if (!isExit) {
			isExit = true;
			AppTools.showToast(this, R.string.back_again);
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// The second press signs out, opens the home screen, clears the activity stacks held
			// by ClientApp, reports the shutdown to analytics and ends the process with
			// System.exit.
			SignOutAction signOutAction = new SignOutAction(this);
			signOutAction.excuteSignOut();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			((ClientApp) getApplication()).clearActivity();
			ClientApp.clearAllActivity();
			finish();
			MobclickAgent.onKillProcess(this);
			System.exit(0);
		}
	}

	/**
	 * The handler only resets isExit, which ends the two-second window for a second Back press.
	 */
	Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	// --------有未读消息时显示消息挂图----------------------------------------------
	private void historyDotIsShow() {
		// The request stores the events locally for the message screen.
		messageListDBRefresh = true;
		// The action is created once and reused on every resume.
		if (listEventByPageAction == null) {
			listEventByPageAction = new ListEventByPageAction(this);
		}
		listEventByPageAction.excuteListEventByPage("",
				new ListEventByPageAction.OnListEventByPageListener() {

					@Override
					public void onListEventByPage(Response resp) {
						// The flag is cleared when the response arrives, whether the request
						// succeeded or not.
						messageListNeedRefresh = false;
						if (resp != null && resp.isRequestSuccess()) {
							List<EventEntity> eventEntities = resp.parsFromJson("eventList",
									new EventEntity());
							if (eventEntities != null) {
								for (EventEntity eventEntity : eventEntities) {
									// "0" marks an unread event.
									if ("0".equals(eventEntity.getIsRead())) {
										ivOldDot.setVisibility(View.VISIBLE);
									}
								}
							}
						}
						// The current page is refreshed again after every response, including a
						// failed or null one.
						refreshTabs();
					}
				});
	}
}
