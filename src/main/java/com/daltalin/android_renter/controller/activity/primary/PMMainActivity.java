/*
 * Main screen with four pages in a ViewPager, at indices 0 house list, 1 accounts, 2 contacts and
 * 3 settings. Bottom-tab clicks move the pager, and page changes reach onPageSelected. That method
 * calls one *PagerSelected method, which restyles the tab bar and action bar and then calls
 * refreshTabs. refreshTabs reloads only the current page, steered by public static flags that it
 * clears once consumed. onResume binds push, hands off to another main screen for roles "01" and
 * "03", and requests events to decide whether the unread dot shows. The back key must be pressed
 * twice within 2000 ms to sign out and end the process.
 */
package com.daltalin.android_renter.controller.activity.primary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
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
import com.daltalin.android_renter.controller.activity.landlord.LDMainActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMainActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMessageActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDMainPagerAdapter;
import com.daltalin.android_renter.customize.primary.PMContactLayout;
import com.daltalin.android_renter.customize.primary.PMHouseListLayout;
import com.daltalin.android_renter.customize.primary.PMSettingLayout;
import com.daltalin.android_renter.model.business.action.CheckAppVersionAction;
import com.daltalin.android_renter.model.business.action.ListEventByPageAction;
import com.daltalin.android_renter.model.business.action.SignOutAction;
import com.daltalin.android_renter.model.business.task.SyncTalleyRunnable;
import com.daltalin.android_renter.model.entity.AppVersionEntity;
import com.daltalin.android_renter.model.entity.EventEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.daltalin.android_renter.push.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PMMainActivity extends BaseParentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	/** pagerView **/
	private ViewPager viewPager;

	private LDMainPagerAdapter pagerAdapter;

	/** 底部tab栏 **/
	private ImageView imgBottomHome;
	private ImageView imgBottomContact;
	private ImageView imgBottomMessage;
	private ImageView imgBottomSetting;

	private ImageView imgActionbarRight;

	private TextView textBottomHome;
	private TextView textBottomContact;
	private TextView textBottomMessage;
	private TextView textBottomSetting;

	private LinearLayout layoutActionBar;

	private RelativeLayout layoutBarLeft;

	private PMHouseListLayout pmHouseListLayout;
	private PMContactLayout pmContactLayout;
	private PMSettingLayout pmSettingLayout;
	private AccountsTabLayout rtAccountsLayout;

	private ListEventByPageAction listEventByPageAction;

	private ImageView ivOldDot;

	private TextView ivHistoryDot;
	// ---------记录页面刷新标识------------------------------------------------------
	public static boolean houseListNeedRefresh = true;
	public static boolean contactListNeedRefresh = true;
	public static boolean messageListNeedRefresh = true;
	public static boolean settingNeedRefresh = true;

	public static boolean houseListDbRefresh = false;
	public static boolean contactListDBRefresh = false;
	public static boolean messageListDBRefresh = false;

	private CheckAppVersionAction checkAppVersionAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_ld);
		((ClientApp) getApplication()).clearActivity();
		findView();
		initView();
		// Starts a plain background thread on every onCreate.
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

		imgBottomHome = (ImageView) findViewById(R.id.img_bottom_houselist);
		imgBottomContact = (ImageView) findViewById(R.id.img_bottom_contact);
		imgBottomMessage = (ImageView) findViewById(R.id.img_bottom_message);
		imgBottomSetting = (ImageView) findViewById(R.id.img_bottom_setting);

		textBottomHome = (TextView) findViewById(R.id.text_bottom_houselist);
		textBottomContact = (TextView) findViewById(R.id.text_bottom_contact);
		textBottomMessage = (TextView) findViewById(R.id.text_bottom_message);
		textBottomSetting = (TextView) findViewById(R.id.text_bottom_setting);

		layoutBarLeft = (RelativeLayout) findViewById(R.id.layout_barleft);
		layoutBarLeft.setOnClickListener(this);

		ivOldDot = (ImageView) findViewById(R.id.img_dot);

		pmHouseListLayout = (PMHouseListLayout) LayoutInflater.from(this)
				.inflate(R.layout.pm_layout_houselist, null);
		pmContactLayout = (PMContactLayout) LayoutInflater.from(this).inflate(
				R.layout.pm_layout_contact, null);
		rtAccountsLayout = (AccountsTabLayout) LayoutInflater.from(this)
				.inflate(R.layout.tab_layout_accounts, null);
		pmSettingLayout = (PMSettingLayout) LayoutInflater.from(this).inflate(
				R.layout.pm_layout_setting, null);
		layoutActionBar = (LinearLayout) findViewById(R.id.layout_actionbar);
	}

	private void initView() {
		// Resetting to true means a newly created screen loads each flagged page once through its
		// first loader.
		houseListNeedRefresh = true;
		contactListNeedRefresh = true;
		messageListNeedRefresh = true;
		settingNeedRefresh = true;
		pagerAdapter = new LDMainPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// The order of this list fixes the page indices used in refreshTabs, onClick and
		// onPageSelected.
		List<View> viewList = new ArrayList<View>();
		viewList.add(pmHouseListLayout);
		viewList.add(rtAccountsLayout);
		viewList.add(pmContactLayout);
		viewList.add(pmSettingLayout);
		pagerAdapter.setViewList(viewList);
		// Called directly because ViewPager does not fire onPageSelected for the initial page 0.
		houseListPagerSelected();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 百度推送绑定
		if (!Utils.hasBind(getApplicationContext())) {
			PushManager.startWork(getApplicationContext(),
					PushConstants.LOGIN_TYPE_API_KEY,
					Utils.getMetaValue(PMMainActivity.this, "api_key"));
		}
		String role = MyPreferences.getInstance().getUserRole(this);
		// finish() does not return early, so historyDotIsShow and refreshTabs below still run
		// after the hand-off.
		if (role.equals("01")) {
			Intent intent = new Intent(this, LDMainActivity.class);
			startActivity(intent);
			finish();
		} else if (role.equals("03")) {
			Intent intent = new Intent(this, RTMainActivity.class);
			startActivity(intent);
			finish();
		}
		// historyDotIsShow calls refreshTabs again from its callback, so the current page can be
		// refreshed twice per resume. The flags cleared by the first call stop the house and
		// contact pages from loading twice.
		historyDotIsShow();
		refreshTabs();
	}

	private void refreshTabs() {
		Log.d("test", "viewPager.getCurrentItem=" + viewPager.getCurrentItem());
		// 首页
		if (viewPager.getCurrentItem() == 0) {
			if (houseListNeedRefresh) {
				houseListNeedRefresh = false;
				pmHouseListLayout.loadUrlData();
			} else if (houseListDbRefresh) {
				houseListDbRefresh = false;
				pmHouseListLayout.initData();
			}
		}
		// my联系人
		if (viewPager.getCurrentItem() == 2) {
			if (contactListNeedRefresh) {
				contactListNeedRefresh = false;
				pmContactLayout.refreshData();
			} else if (contactListDBRefresh) {
				contactListDBRefresh = false;
				pmContactLayout.initDataFromDB();
			}
		}
		// 我的账户
		if (viewPager.getCurrentItem() == 1) {
			// The accounts page reloads on every refreshTabs while page 1 is current, with no flag
			// involved.
			rtAccountsLayout.initData();
		}
		// For page 1, these flags are only cleared; no layout is reloaded from them.
		if (messageListNeedRefresh && viewPager.getCurrentItem() == 1) {
			// 如果有新消息
			if (messageListNeedRefresh) {
				messageListNeedRefresh = false;
				// 如果没有新消息
			} else if (messageListDBRefresh) {
				messageListDBRefresh = false;
			}
		}
		// 我的
		if (settingNeedRefresh && viewPager.getCurrentItem() == 3) {
			settingNeedRefresh = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_right:
			// The add button acts only on pages 0 and 2. The other pages hide it through their
			// *PagerSelected methods.
			if (viewPager.getCurrentItem() == 0) {
				Intent intent = new Intent(this, PMAddHouseActivity.class);
				startActivity(intent);
			} else if (viewPager.getCurrentItem() == 2) {
				Intent intent = new Intent(this, PMContactAddActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_barleft:
			/** 消息挂图隐去 **/
			ivOldDot.setVisibility(View.INVISIBLE);
			Intent intent = new Intent(this, RTMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_house:
			// The tab ids map onto pager indices; layout_history selects index 1, the accounts
			// page.
			viewPager.setCurrentItem(0);
			break;
		case R.id.layout_contact:
			viewPager.setCurrentItem(2);
			break;
		case R.id.layout_history:
			viewPager.setCurrentItem(1);
			break;
		case R.id.layout_setting:
			viewPager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Every *PagerSelected method sets all four icons and text colours, so exactly one tab looks
	 * selected. The action bar is shown on pages 0 and 2 and GONE on pages 1 and 3.
	 */
	private void houseListPagerSelected() {
		setTitle(R.string.have_house);
		imgActionbarRight.setVisibility(View.VISIBLE);
		layoutBarLeft.setVisibility(View.VISIBLE);
		imgActionbarRight.setImageResource(R.drawable.selector_btn_add);
		imgBottomHome.setImageResource(R.drawable.bottom_house_selected);
		imgBottomContact.setImageResource(R.drawable.bottom_contact_normal);
		imgBottomMessage.setImageResource(R.drawable.bottom_account_normal);
		imgBottomSetting.setImageResource(R.drawable.bottom_setting_normal);
		textBottomHome.setTextColor(getResources().getColor(
				R.color.tab_text_selected));
		textBottomContact.setTextColor(getResources().getColor(
				R.color.tab_text_normal));
		textBottomMessage.setTextColor(getResources().getColor(
				R.color.tab_text_normal));
		textBottomSetting.setTextColor(getResources().getColor(
				R.color.tab_text_normal));
		layoutActionBar.setVisibility(View.VISIBLE);
		refreshTabs();
	}

	private void contactPagerSelected() {
		setTitle(R.string.contacts);
		imgActionbarRight.setImageResource(R.drawable.selector_btn_add);
		imgActionbarRight.setVisibility(View.VISIBLE);
		layoutBarLeft.setVisibility(View.INVISIBLE);
		imgBottomHome.setImageResource(R.drawable.bottom_house_normal);
		imgBottomContact.setImageResource(R.drawable.bottom_contact_selected);
		imgBottomMessage.setImageResource(R.drawable.bottom_account_normal);
		imgBottomSetting.setImageResource(R.drawable.bottom_setting_normal);
		textBottomHome.setTextColor(getResources().getColor(
				R.color.tab_text_normal));
		textBottomContact.setTextColor(getResources().getColor(
				R.color.tab_text_selected));
		textBottomMessage.setTextColor(getResources().getColor(
				R.color.tab_text_normal));
		textBottomSetting.setTextColor(getResources().getColor(
				R.color.tab_text_normal));
		layoutActionBar.setVisibility(View.VISIBLE);
		refreshTabs();
	}

	private void messagePagerSelected() {
		setTitle(R.string.my_accounts);
		imgActionbarRight.setVisibility(View.INVISIBLE);
		layoutBarLeft.setVisibility(View.INVISIBLE);
		imgBottomHome.setImageResource(R.drawable.bottom_house_normal);
		imgBottomContact.setImageResource(R.drawable.bottom_contact_normal);
		imgBottomMessage.setImageResource(R.drawable.bottom_account_selected);
		imgBottomSetting.setImageResource(R.drawable.bottom_setting_normal);
		textBottomHome.setTextColor(getResources().getColor(
				R.color.tab_text_normal));
		textBottomContact.setTextColor(getResources().getColor(
				R.color.tab_text_normal));
		textBottomMessage.setTextColor(getResources().getColor(
				R.color.tab_text_selected));
		textBottomSetting.setTextColor(getResources().getColor(
				R.color.tab_text_normal));

		layoutActionBar.setVisibility(View.GONE);
		refreshTabs();
	}

	private void settingPagerSelected() {
		setTitle(R.string.personalcenter);
		imgActionbarRight.setVisibility(View.INVISIBLE);
		layoutBarLeft.setVisibility(View.INVISIBLE);
		imgBottomHome.setImageResource(R.drawable.bottom_house_normal);
		imgBottomContact.setImageResource(R.drawable.bottom_contact_normal);
		imgBottomMessage.setImageResource(R.drawable.bottom_account_normal);
		imgBottomSetting.setImageResource(R.drawable.bottom_setting_selected);
		textBottomHome.setTextColor(getResources().getColor(
				R.color.tab_text_normal));
		textBottomContact.setTextColor(getResources().getColor(
				R.color.tab_text_normal));
		textBottomMessage.setTextColor(getResources().getColor(
				R.color.tab_text_normal));
		textBottomSetting.setTextColor(getResources().getColor(
				R.color.tab_text_selected));
		layoutActionBar.setVisibility(View.GONE);
		refreshTabs();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int viewPosition) {
		// Index 1 goes to messagePagerSelected, which highlights the accounts tab and title.
		switch (viewPosition) {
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
		// Returning false after exit() means the default back handling never runs for this key, so
		// back never simply finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {

			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * True only within the 2000 ms window after a first back press.
	 */
	boolean isExit;

	public void exit() {
		if (!isExit) {
			isExit = true;
			AppTools.showToast(this, R.string.back_again);

			// Message 0 resets isExit after 2000 ms. Presses at 0 ms and 1500 ms exit; presses at
			// 0 ms and 2500 ms only show the toast twice.
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// Signs out, moves to the home screen, clears the activity stacks and lets the
			// analytics library record before System.exit(0) ends the process.
			SignOutAction signOutAction = new SignOutAction(this);
			signOutAction.excuteSignOut();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			((ClientApp) this.getApplication()).clearActivity();
			ClientApp.clearAllActivity();
			finish();
			MobclickAgent.onKillProcess(this);
			System.exit(0);
		}
	}

	/**
	 * Created on the main thread, so handleMessage resets isExit on the same thread that reads it.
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
		messageListDBRefresh = true;
		if (listEventByPageAction == null) {
			listEventByPageAction = new ListEventByPageAction(this);
		}
		listEventByPageAction.excuteListEventByPage("",
				new ListEventByPageAction.OnListEventByPageListener() {

					@Override
					public void onListEventByPage(Response resp) {
						// Cleared whether or not the request succeeded. refreshTabs is also called
						// on failure.
						messageListNeedRefresh = false;
						if (resp != null && resp.isRequestSuccess()) {
							List<EventEntity> eventEntities = resp
									.parsFromJson("eventList",
											new EventEntity());
							if (eventEntities != null) {
								int isReadNum = 0;
								int cnt = eventEntities.size();
								// The dot is made visible when any event has isRead "0". It is
								// never hidden here, so it stays until the message screen is
								// opened.
								for (int i = 0; i < cnt; i++) {
									if ("0".equals(eventEntities.get(i)
											.getIsRead())) {
										ivOldDot.setVisibility(View.VISIBLE);
										isReadNum += 1;
									}
								}
								if (isReadNum != 0) {
									ivOldDot.setVisibility(View.VISIBLE);
								}
							}
						}
						refreshTabs();
					}
				});
	}

	private void checkVersion() {
		if (checkAppVersionAction == null) {
			checkAppVersionAction = new CheckAppVersionAction(this);
		}
		checkAppVersionAction
				.excuteCheckAppVersionNoProgress(new CheckAppVersionAction.OnCheckAppVersionListener() {

					@Override
					public void onCheckAppVersion(
							AppVersionEntity appVersionEntity) {
						// Any difference between a non-empty server version code and
						// AppTools.getAppVersion offers a download. This is a string inequality,
						// not an ordering, so a lower server code also triggers it.
						if (appVersionEntity != null
								&& !TextUtils.isEmpty(appVersionEntity
										.getVerCode())
								&& !AppTools.getAppVersion(PMMainActivity.this)
										.equals(appVersionEntity.getVerCode())) {
							// 开始下载App
							downloadApp(appVersionEntity.getLoadUrl());
						}
					}
				});
	}

	private void downloadApp(final String loadUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.remind);
		builder.setMessage(R.string.to_download_apk);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW hands loadUrl to whatever app handles the URI. The dialog
						// itself does not download anything.
						Uri uri = Uri.parse(loadUrl);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

}
