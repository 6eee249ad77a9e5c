/*
 * End-to-end tests that drive the real sign-in, register, role and user-centre screens under
 * Robolectric against the server held by StubServerRule. The App helper launches screens, types,
 * clicks and follows the next started activity, and the tests check both what the screens show and
 * the server's stored users. Seed users differ by mobile: 13800138000 is landlord 10001,
 * 13800138003 (10004) has no role yet and 13800138004 (10005) must verify the mobile. The tabs and
 * userCentre helpers switch the home screen's tab host and run pending fragment transactions
 * before they read a tab's fragment.
 */
package com.daltalin.android_renter.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.landlord.LDMainActivity;
import com.daltalin.android_renter.controller.activity.primary.PMMainActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMainActivity;
import com.daltalin.android_renter.controller.fragment.LDMainFragmentTabActivity;
import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.daltalin.android_renter.testsupport.App;
import com.daltalin.android_renter.testsupport.Sms;
import com.daltalin.android_renter.testsupport.StubServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The account jobs J02-J11 through the real screens against the stub server, and the legacy sign-in screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private static final String PWD = "abc123";
	/**
	 * Entries are "tab label:fragment simple name" in tab order, the form tabs() returns.
	 */
	private static final List<String> LANDLORD_TABS = Arrays.asList("我要出租:LDTabFragmentRentOut",
			"租务管理:LDTabFragmentRentManager", "生活账本:TabFragmentLifeAccount", "个人中心:TabFragmentUserCenter");
	private static final List<String> RENTER_TABS = Arrays.asList("我要租房:LDTabFragmentRentOut",
			"租务管理:RTTabFragmentRentManager", "生活账本:TabFragmentLifeAccount", "个人中心:TabFragmentUserCenter");
	/**
	 * Tables that a role switch must empty; the switch test puts a row in each first.
	 */
	private static final String[] ROLE_TABLES = { "t_bill_group", "t_bill_history", "t_customer_bill_class",
			"t_house", "t_house_tax_bill_class", "t_house_tax_bill", "t_utility_bill_class" };

	@Rule
	public StubServerRule server = new StubServerRule();

	@After
	public void settle() {
		// static in LoginActivity: a sign-out in one test must not reach the next one
		LoginActivity.clearPwd = false;
	}

	/** The README's start command; also J03 for role "01". */
	@Test
	public void seedUserReachesHomeTabs() {
		// Printed so the test output shows the server address and the seed account to use.
		System.out.println("Stub server " + server.server().baseUrl() + ", seed user 13800138000 / " + PWD);
		LoginActivity login = App.launch();
		System.out.println("Launcher StartActivity -> " + login.getClass().getSimpleName());
		App.type(login, R.id.edt_username, "13800138000");
		App.type(login, R.id.edt_password, PWD);
		App.click(login, R.id.btn_login);
		Activity home = App.next(LDMainFragmentTabActivity.class);
		System.out.println("Signed in -> " + home.getClass().getSimpleName());
		List<String> tabs = tabs(home);
		System.out.println("Home tabs: " + tabs);
		assertEquals(LANDLORD_TABS, tabs);
		assertEquals("10001", MyPreferences.getInstance().getUserId(home));
		assertEquals("张房东", MyPreferences.getInstance().getPreferenceData(home, "realname"));
	}

	@Test
	public void versionCheckShowsOnlyANewerVersion() {
		// a stale token from an earlier session must not make the check answer "token expired"
		MyPreferences.getInstance().saveUserToken("stale", RuntimeEnvironment.getApplication());
		App.launch();
		// Once the launch dialog has closed, no update popup and no further screen may appear
		// while the server offers no newer version.
		App.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The app reports version 1.0 (see aboutShowsTheAppVersion), so 1.1 is newer and the login
		// screen must offer an update.
		server.server().addAppVersion("1.1", false);
		App.open(LoginActivity.class);
		App.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("发现新版本，是否立即更新？", ((TextView) popup.findViewById(R.id.text_message)).getText().toString());
		popup.findViewById(R.id.btn_positive).performClick();
		// Confirming the update opens the apk's address with a VIEW intent.
		Intent download = App.nextIntent();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("renter-1.1.apk"));
	}

	@Test
	public void signInRefusesAWrongPasswordAndOpensEachRolesTabs() {
		LoginActivity login = App.launch();
		App.type(login, R.id.edt_username, "13800138001");
		App.type(login, R.id.edt_password, "wrong1");
		App.click(login, R.id.btn_login);
		awaitToast("用户名或密码错误");

		App.type(login, R.id.edt_password, PWD);
		App.click(login, R.id.btn_login);
		// User 13800138001's home has its own tab set, with a contacts tab in third place.
		assertEquals(Arrays.asList("居住管理:LDTabFragmentRentManager", "生活账本:TabFragmentLifeAccount",
				"联系人:TabFragmentContacts", "个人中心:TabFragmentUserCenter"),
				tabs(App.next(LDMainFragmentTabActivity.class)));

		assertEquals(RENTER_TABS, tabs(App.signIn("13800138002", PWD)));
	}

	@Test
	public void registerWithTheSmsCodeThenSignIn() {
		LoginActivity login = App.launch();
		App.click(login, R.id.btn_regist);
		// The intent is kept so that register's result can be handed back to login further down.
		Intent registerIntent = App.nextIntent();
		RegisterActivity register = App.open(registerIntent);
		App.click(register, R.id.text_agreement);
		App.next(AgreementActivity.class);

		App.click(register, R.id.btn_get_valcode);
		// With an empty number the field shows an error and no code is requested.
		assertNotNull(((EditText) register.findViewById(R.id.edt_username)).getError());
		// Seven digits are too short for a mobile number, so a format toast is expected instead.
		App.type(register, R.id.edt_username, "1390013");
		App.click(register, R.id.btn_get_valcode);
		awaitToast("手机号码格式不正确");

		String mobile = "13900139000";
		App.type(register, R.id.edt_username, mobile);
		App.click(register, R.id.btn_get_valcode);
		App.await(() -> server.server().lastSms(mobile) != null);
		App.type(register, R.id.edt_password, "pass123");
		App.type(register, R.id.edt_password_again, "pass123");
		// A made-up code must be refused by the server before the real one is used.
		App.type(register, R.id.edt_valcode, "000000");
		App.click(register, R.id.btn_register);
		awaitToast("验证码错误");
		// Delivering the server's text as an incoming SMS must fill the six-digit code field by
		// itself, which the next two asserts check.
		Sms.receive("10690000", server.server().lastSms(mobile));
		EditText code = (EditText) register.findViewById(R.id.edt_valcode);
		assertEquals(6, code.getText().length());
		assertTrue(server.server().lastSms(mobile).contains(code.getText()));
		App.click(register, R.id.btn_register);
		App.await(register::isFinishing);

		// The result is passed to login by hand; login then opens the first-time role picker.
		shadowOf(login).receiveResult(registerIntent, shadowOf(register).getResultCode(),
				shadowOf(register).getResultIntent());
		App.next(SelectRoleActivity2.class);
		assertEquals("pass123", server.server().store().userByName(mobile).pwd);
	}

	@Test
	public void verifyTheMobileWhenTheServerAsks() {
		Activity verify = App.signIn("13800138004", PWD);
		// For this user the server asks for verification, so sign-in lands on the verify screen
		// with the number filled in.
		assertEquals(VerifyMobileActivity.class, verify.getClass());
		assertEquals("13800138004", ((EditText) verify.findViewById(R.id.edt_mobile)).getText().toString());
		App.click(verify, R.id.btn_send_valcode);
		App.await(() -> server.server().lastSms("13800138004") != null);
		Sms.receive("10690000", server.server().lastSms("13800138004"));
		App.click(verify, R.id.btn_confirm);
		assertEquals(RENTER_TABS, tabs(App.next(LDMainFragmentTabActivity.class)));
		// A confirmed code clears the user's verification flag on the server.
		assertEquals(false, server.server().store().user("10005").needVerifyMobile);
	}

	@Test
	public void chooseARoleTheFirstTime() {
		SelectRoleActivity2 select = (SelectRoleActivity2) App.signIn("13800138003", PWD);
		fling(select, -200); // to the landlord
		// A tap on the dial submits the role chosen by the fling.
		select.findViewById(R.id.imageSwitcher1).performClick();
		assertEquals(LANDLORD_TABS, tabs(App.next(LDMainFragmentTabActivity.class)));
		assertEquals("01", server.server().store().user("10004").role);
	}

	@Test
	public void switchRoleFromTheUserCentreClearsTheRoleTables() {
		Activity home = App.signIn("13800138000", PWD);
		SQLiteDatabase db = new SQLiteHelper(home).getWritableDatabase();
		for (String table : ROLE_TABLES) {
			// One default row per table makes the later zero count prove that the switch deleted
			// rows.
			db.execSQL("INSERT INTO " + table + " DEFAULT VALUES");
		}
		userCentre(home).findViewById(R.id.llChangeRole).performClick();
		ChangeRoleActivity change = App.next(ChangeRoleActivity.class);
		// Choosing the renter side asks for confirmation in a popup.
		App.click(change, R.id.layout_rt_selector);
		clickPopupButton(R.id.btn_positive);

		Intent next = App.nextIntent(); // checked before the new home loads the new role's data
		for (String table : ROLE_TABLES) {
			assertEquals(table, 0, DatabaseUtils.queryNumEntries(db, table));
		}
		assertEquals(RENTER_TABS, tabs(App.open(next)));
		// The new role is also stored on the server.
		assertEquals("03", server.server().store().user("10001").role);
	}

	@Test
	public void signOutClearsThePasswordAndEndsTheToken() {
		Activity home = App.signIn("13800138000", PWD);
		// The token is kept to check afterwards that the server dropped it.
		String token = MyPreferences.getInstance().getUserToken(home);
		userCentre(home).findViewById(R.id.btn_logout).performClick();
		clickPopupButton(R.id.btn_positive);

		LoginActivity login = App.next(LoginActivity.class);
		assertTrue(home.isFinishing());
		assertEquals("13800138000", ((EditText) login.findViewById(R.id.edt_username)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.edt_password)).getText().toString());
		// Awaited, since the server may drop the token only after the login screen has opened.
		App.await(() -> server.server().store().userByToken(token) == null);
	}

	@Test
	public void anExpiredTokenBringsTheLoginBack() {
		Activity verify = App.signIn("13800138004", PWD);
		// Revoking on the server makes the next request from the screen fail as expired.
		server.server().store().revokeToken(MyPreferences.getInstance().getUserToken(verify));
		App.click(verify, R.id.btn_send_valcode);
		awaitToast(verify.getString(R.string.token_expires));
		Intent login = App.nextIntent();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is opened with tokenExpires set to true.
		assertTrue(login.getBooleanExtra("tokenExpires", false));
	}

	@Test
	public void userLevelPageFromTheUserCentre() {
		Activity home = App.signIn("13800138002", PWD);
		// The user centre shows the mobile followed by the real name in brackets.
		assertEquals("13800138002(王租客)", ((TextView) userCentre(home).findViewById(R.id.tv_username)).getText().toString());
		userCentre(home).findViewById(R.id.layout_userlevel).performClick();
		WebViewActivity web = App.next(WebViewActivity.class);
		assertEquals("http://app.renter-portal.example/userLevel.html",
				shadowOf((WebView) web.findViewById(R.id.about_webview)).getLastLoadedUrl());
		assertEquals("用户等级说明", ((TextView) web.findViewById(R.id.text_bar_center)).getText().toString());
	}

	@Test
	public void aboutShowsTheAppVersion() {
		Activity home = App.signIn("13800138001", PWD);
		userCentre(home).findViewById(R.id.llAbout).performClick();
		AboutActivity about = App.next(AboutActivity.class);
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
	}

	/** The dial's angle picks the role, in both directions and past a full turn. */
	@Test
	public void roleDialFollowsTheFlings() throws Exception {
		SelectRoleActivity2 select = (SelectRoleActivity2) App.signIn("13800138003", PWD);
		StringBuilder shown = new StringBuilder();
		// Each fling of 200 turns the dial by 120 degrees, -200 turns it back by 120.
		int[] flings = { 200, 200, 200, 200, -200, -200, -200, -200, -200, -200 };
		for (int dx : flings) {
			fling(select, dx);
			shown.append(roleOf(select)).append(' ');
		}
		// angles 120 240 360 480 360 240 120 0 -120 -240
		assertEquals("02 01 03 02 03 01 02 03 01 02 ", shown.toString());
	}

	@Test
	public void legacyFftLoginOpensTheRolesMainScreen() {
		// The legacy login screens open a per-role main screen: 13800138001 gets PMMainActivity,
		// 13800138002 gets RTMainActivity.
		FFTLoginActivity fft = App.open(FFTLoginActivity.class);
		App.type(fft, R.id.edt_username, "13800138001");
		App.type(fft, R.id.edt_password, PWD);
		App.click(fft, R.id.btn_login);
		assertStarted(PMMainActivity.class);
	}

	@Test
	public void legacyPhoneLoginChecksTheNumber() {
		PhoneLoginActivity phone = App.open(PhoneLoginActivity.class);
		// A seven-digit number sets an error on the field and no screen is started.
		App.type(phone, R.id.edt_username, "1380013");
		App.type(phone, R.id.edt_password, PWD);
		App.click(phone, R.id.btn_login);
		assertNotNull(((EditText) phone.findViewById(R.id.edt_username)).getError());
		App.type(phone, R.id.edt_username, "13800138002");
		App.click(phone, R.id.btn_login);
		assertStarted(RTMainActivity.class);
	}

	@Test
	public void legacyLoginMainAsksWhetherTheUserExists() {
		LoginMainActivity main = App.open(LoginMainActivity.class);
		App.type(main, R.id.edt_username, "13800138000");
		App.click(main, R.id.btn_next);
		LoginActivity login = App.next(LoginActivity.class);
		assertEquals("13800138000", ((EditText) login.findViewById(R.id.edt_username)).getText().toString());
		// An unknown number leads to registration instead of the login screen.
		App.type(main, R.id.edt_username, "13900000001");
		App.click(main, R.id.btn_next);
		App.next(RegisterActivity.class);
	}

	@Test
	public void legacyRoleIntroductionSetsTheRole() {
		App.signIn("13800138003", PWD);
		SelectRoleActivity list = App.open(SelectRoleActivity.class);
		App.click(list, R.id.img_landlord);
		RoleIntrolActivtity intro = App.next(RoleIntrolActivtity.class);
		App.click(intro, R.id.btn_confirm);
		assertStarted(LDMainActivity.class);
		// Confirming the introduction also stores role "01" for user 10004 on the server.
		assertEquals("01", server.server().store().user("10004").role);
	}

	/** The legacy screens' next screen (the old per-role main screens are not opened here). */
	private static void assertStarted(Class<? extends Activity> screen) {
		assertEquals(screen.getName(), App.nextIntent().getComponent().getClassName());
	}

	/** "label:Fragment" of each tab, shown one after the other through the tab host. */
	private static List<String> tabs(Activity home) {
		FragmentTabHost host = (FragmentTabHost) home.findViewById(R.id.tab_host);
		FragmentManager fm = ((FragmentActivity) home).getSupportFragmentManager();
		List<String> tabs = new ArrayList<String>();
		// Four tabs are assumed; each is selected and its transaction run so the fragment exists
		// with a view before it is looked up by the tab's tag.
		for (int i = 0; i < 4; i++) {
			host.setCurrentTab(i);
			fm.executePendingTransactions();
			Fragment shown = fm.findFragmentByTag(host.getCurrentTabTag());
			assertNotNull("tab " + i + " shows its fragment", shown.getView());
			// The label comes from the text_tab view inside the tab's indicator.
			TextView label = (TextView) shadowOf(shadowOf(host).getCurrentTabSpec()).getIndicatorAsView()
					.findViewById(R.id.text_tab);
			tabs.add(label.getText() + ":" + shown.getClass().getSimpleName());
		}
		return tabs;
	}

	/** The user-centre tab's view (the fourth tab for every role). */
	private static View userCentre(Activity home) {
		FragmentTabHost host = (FragmentTabHost) home.findViewById(R.id.tab_host);
		// Index 3 is the user-centre tab in every role's tab set checked here.
		host.setCurrentTab(3);
		FragmentManager fm = ((FragmentActivity) home).getSupportFragmentManager();
		fm.executePendingTransactions();
		return fm.findFragmentByTag(host.getCurrentTabTag()).getView();
	}

	/** Waits for this toast (a late toast of an earlier screen may come first). */
	private static void awaitToast(String text) {
		App.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void clickPopupButton(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails at once if no popup is showing, rather than clicking a stale one.
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(id).performClick();
	}

	/** A horizontal swipe of dx pixels on the role dial. */
	private static void fling(Activity activity, int dx) {
		// A down, a halfway move and an up at y 400, each 10 ms apart, from x 300 to 300 + dx; the
		// main looper is then idled so the screen's posted work runs.
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, 400, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300 + dx, 400, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The role that a tap on the dial would submit now. */
	private static String roleOf(SelectRoleActivity2 select) throws Exception {
		// The private field is read through reflection because the screen exposes no getter for
		// it.
		Field role = SelectRoleActivity2.class.getDeclaredField("role");
		role.setAccessible(true);
		return (String) role.get(select);
	}
}
