package com.daltalin.android_renter.controller.activity.renter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.accounts.AccountsTabLayout;
import com.daltalin.android_renter.controller.activity.landlord.LDMainActivity;
import com.daltalin.android_renter.controller.activity.primary.PMMainActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDMainPagerAdapter;
import com.daltalin.android_renter.customize.renter.RTContactLayout;
import com.daltalin.android_renter.customize.renter.RTHouseListLayout;
import com.daltalin.android_renter.customize.renter.RTSettingLayout;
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

public class RTMainActivity extends BaseParentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	public static boolean houseListNeedRefresh = true;
	public static boolean contactListNeedRefresh = true;
	public static boolean messageListNeedRefresh = true;
	public static boolean settingNeedRefresh = true;
	public static boolean accountsNeedInit = true;
	public static boolean houseListDbRefresh = false;
	public static boolean contactListDBRefresh = false;
	public static boolean messageListDBRefresh = false;

	private ViewPager viewPager;
	private LDMainPagerAdapter pagerAdapter;

	private RTHouseListLayout rtHouseListLayout;
	private RTContactLayout rtContactLayout;
	private AccountsTabLayout rtAccountsLayout;
	private RTSettingLayout rtSettingLayout;

	private ImageView imgActionbarRight;
	private RelativeLayout layoutBarLeft;

	private ImageView imgBottomHome;
	private ImageView imgBottomContact;
	private ImageView imgBottomMessage;
	private ImageView imgBottomSetting;
	private TextView textBottomHome;
	private TextView textBottomContact;
	private TextView textBottomMessage;
	private TextView textBottomSetting;

	private ImageView ivOldDot;
	private TextView ivHistoryDot;

	private LinearLayout layoutActionBar;

	private CheckAppVersionAction checkAppVersionAction;
	private ListEventByPageAction listEventByPageAction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_rt);
		((ClientApp) getApplication()).clearActivity();
		findView();
		initView();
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

		imgBottomHome = (ImageView) findViewById(R.id.img_bottom_houselist);
		imgBottomContact = (ImageView) findViewById(R.id.img_bottom_contact);
		imgBottomMessage = (ImageView) findViewById(R.id.img_bottom_message);
		imgBottomSetting = (ImageView) findViewById(R.id.img_bottom_setting);
		textBottomHome = (TextView) findViewById(R.id.text_bottom_houselist);
		textBottomContact = (TextView) findViewById(R.id.text_bottom_contact);
		textBottomMessage = (TextView) findViewById(R.id.text_bottom_message);
		textBottomSetting = (TextView) findViewById(R.id.text_bottom_setting);
		ivOldDot = (ImageView)findViewById(R.id.img_dot);
		
		rtHouseListLayout = (RTHouseListLayout) LayoutInflater.from(this)
				.inflate(R.layout.rt_layout_houselist, null);
		rtContactLayout = (RTContactLayout) LayoutInflater.from(this).inflate(
				R.layout.rt_layout_contact, null);
		rtAccountsLayout = (AccountsTabLayout) LayoutInflater.from(this)
				.inflate(R.layout.tab_layout_accounts, null);
		rtSettingLayout = (RTSettingLayout) LayoutInflater.from(this).inflate(
				R.layout.rt_layout_setting, null);

		layoutActionBar = (LinearLayout) findViewById(R.id.layout_actionbar);
	}

	private void initView() {
		houseListNeedRefresh = true;
		contactListNeedRefresh = true;
		messageListNeedRefresh = true;
		settingNeedRefresh = true;
		pagerAdapter = new LDMainPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		List<View> viewList = new ArrayList<View>();
		viewList.add(rtHouseListLayout);
		viewList.add(rtAccountsLayout);
		viewList.add(rtContactLayout);
		viewList.add(rtSettingLayout);
		pagerAdapter.setViewList(viewList);
		houseListPagerSelected();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!Utils.hasBind(getApplicationContext())) {
			PushManager.startWork(getApplicationContext(),
					0,
					Utils.getMetaValue(this, "api_key"));
		}
		String role = MyPreferences.getInstance().getUserRole(this);
		if (role.equals("02")) {
			Intent intent = new Intent(this, PMMainActivity.class);
			startActivity(intent);
			finish();
		} else if (role.equals("01")) {
			Intent intent = new Intent(this, LDMainActivity.class);
			startActivity(intent);
			finish();
		}

		historyDotIsShow();
		refreshTabs();
	}

	private void refreshTabs() {
		if (viewPager.getCurrentItem() == 0) {
			if (houseListNeedRefresh) {
				houseListNeedRefresh = false;
				rtHouseListLayout.loadUrlData();
			} else if(houseListDbRefresh) {
				houseListDbRefresh = false;
				rtHouseListLayout.initData();
			}
		}
		if (viewPager.getCurrentItem() == 2) {
			if (contactListNeedRefresh) {
				contactListNeedRefresh = false;
				rtContactLayout.refreshData();
			} else if (contactListDBRefresh) {
				contactListDBRefresh = false;
				rtContactLayout.initDataFromDB();
			}
		}
		if (viewPager.getCurrentItem() == 1) {
			rtAccountsLayout.initData();
		}
		if (messageListNeedRefresh && viewPager.getCurrentItem() == 1) {
			if (messageListNeedRefresh) {
				messageListNeedRefresh = false;
			} else if(messageListDBRefresh) {
				messageListDBRefresh = false;
			}
		}
		if (settingNeedRefresh && viewPager.getCurrentItem() == 3) {
			settingNeedRefresh = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_right:
			if (viewPager.getCurrentItem() == 0) {
				Intent intent = new Intent(this, RTAddHouseActivity.class);
				startActivity(intent);
			} else if (viewPager.getCurrentItem() == 2) {
				Intent intent = new Intent(this, RTContactAddActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_barleft:
			ivOldDot.setVisibility(View.INVISIBLE);
			Intent intent = new Intent(this, RTMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_house:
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

	private void houseListPagerSelected() {
		setTitle(R.string.renter_house);
		imgActionbarRight.setVisibility(View.VISIBLE);
		imgActionbarRight.setImageResource(R.drawable.selector_btn_add);
		layoutBarLeft.setVisibility(View.VISIBLE);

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
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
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
	
	
	// //////////////////////////////Check exit
	boolean isExit;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		if (!isExit) {
			isExit = true;
			AppTools.showToast(this, R.string.back_again);
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			SignOutAction signOutAction = new SignOutAction(this);
			signOutAction.excuteSignOut();
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			((ClientApp) getApplication()).clearActivity();
			ClientApp.clearAllActivity();
			this.finish();
			MobclickAgent.onKillProcess(this);
			System.exit(0);
		}
	}

	Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	private void historyDotIsShow() {
		messageListDBRefresh = true;
		if(listEventByPageAction == null){
			listEventByPageAction = new ListEventByPageAction(this);
		}
		listEventByPageAction
				.excuteListEventByPage(
						"",
						new ListEventByPageAction.OnListEventByPageListener() {

							@Override
							public void onListEventByPage(Response response) {
								messageListNeedRefresh = false;
								if (response != null
										&& response.isRequestSuccess()) {
									List<EventEntity> eventList = response
											.parsFromJson("eventList",
													new EventEntity());
									if (eventList != null) {
										int count = eventList.size();
										int msgCount = 0;
										for (int i = 0; i < count; i++) {
											String isRead = eventList.get(i)
													.getIsRead();
											if ("0".equals(isRead)) {
												ivOldDot.setVisibility(View.VISIBLE);
												msgCount++;
											}
										}
										if(msgCount != 0){
											ivOldDot.setVisibility(View.VISIBLE);
										}
									}
								}
								refreshTabs();
							}
						});
	}
	
	private void checkVersion() {
		if(checkAppVersionAction == null){
			checkAppVersionAction = new CheckAppVersionAction(this);
		}
		checkAppVersionAction
			.excuteCheckAppVersionNoProgress(new CheckAppVersionAction.OnCheckAppVersionListener() {

				@Override
				public void onCheckAppVersion(
						AppVersionEntity appVersionEntity) {
					if(appVersionEntity != null && !TextUtils.isEmpty(appVersionEntity.getVerCode())){
						if(!AppTools.getAppVersion(RTMainActivity.this).equals(appVersionEntity.getVerCode())){
							downloadApp(appVersionEntity.getLoadUrl());
						}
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
