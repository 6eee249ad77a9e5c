/*
 * Robolectric tests drive the landlord's card and password screens from the user-centre tab
 * against the stub server held by `server`, then check both the UI and the server's stored users
 * and cards. Each test starts with `fromUserCenter`, which signs in, switches to the fourth home
 * tab, clicks a row and returns the screen that opens. Results between screens are handed back by
 * hand with `receiveResult`. `toastOf` ties each asserted toast to one click. Server state is read
 * by user id through `user` and `cards`.
 */
package com.daltalin.android_renter.controller.activity.landlord.card;

import static com.daltalin.android_renter.testsupport.App.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.LoginActivity;
import com.daltalin.android_renter.controller.activity.PayAgreementActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDChangeLoginPwdActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDChangePayPwdActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDSetPayPwdActivity;
import com.daltalin.android_renter.controller.fragment.LDMainFragmentTabActivity;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.daltalin.android_renter.testsupport.App;
import com.daltalin.android_renter.testsupport.Sms;
import com.daltalin.android_renter.testsupport.StubServerRule;
import com.daltalin.stubserver.CardApi;
import com.daltalin.stubserver.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J38–J42: cards and passwords from the user-centre tab. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
	/**
	 * JUnit builds a new test object for each test method, so each test gets its own rule instance
	 * and its own server state.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	/** J38: the card list and its tip; delete mode removes a card only with the right pay password. */
	@Test
	public void listsCardsAndDeletesOneWithThePayPassword() {
		LDCardManageActivity manage = fromUserCenter("13800138000", R.id.llCardManage, LDCardManageActivity.class);
		final ListView list = (ListView) manage.findViewById(R.id.lvCard);
		TextView tip = (TextView) manage.findViewById(R.id.tvTip);
		// The count is one more than the two cards the server holds for user 10001, so the list
		// and the tip are both loaded before delete mode starts.
		App.await(() -> list.getAdapter().getCount() == 1 + 2 && tip.getText().toString().startsWith("绑卡"));

		App.click(manage, R.id.tv_bar_right);
		// The bar button opens a sheet, and its delete item turns on delete mode in the list.
		ShadowDialog.getLatestDialog().findViewById(R.id.text_delete).performClick();
		// The rows are drawn after delete mode is on, so child 1 can only be used once more than
		// one child exists.
		App.await(() -> list.getChildCount() > 1);
		// Child 1 is the first card row after the list's extra first row.
		list.getChildAt(1).findViewById(R.id.layout_delete).performClick();
		((EditText) popup(R.id.etPayPwd)).setText("111111");
		// A wrong pay password brings a toast and leaves both server cards in place, as the next
		// line checks.
		assertEquals("支付密码错误", toastOf(popup(R.id.btn_positive)));
		assertEquals(2, cards("10001").size());
		((EditText) popup(R.id.etPayPwd)).setText("123456");
		popup(R.id.btn_positive).performClick();

		// With the right password, one card is left on the server and the list shrinks to one card
		// plus its extra row.
		App.await(() -> cards("10001").size() == 1 && list.getAdapter().getCount() == 1 + 1);
		assertEquals("4380880000112233", cards("10001").get(0).optString("cardNo"));
	}


	/** J39: without a pay password the card screen leads to LDSetPayPwdActivity; a non-6-digit one is refused on screen. */
	@Test
	public void setsThePayPasswordAfterRefusingABadOne() {
		// This user signs in without a pay password, so the card screen opens a popup first.
		fromUserCenter("13800138002", R.id.llCardManage, LDCardManageActivity.class);
		popup(R.id.btn_positive).performClick();
		LDSetPayPwdActivity set = App.next(LDSetPayPwdActivity.class);
		App.type(set, R.id.etPayPwd, "12345a");
		App.type(set, R.id.etAgainPwd, "12345a");
		App.click(set, R.id.btnConfirm);
		// "12345a" is not six digits, so the screen sets an error on the field and sends nothing;
		// the server flag stays "1".
		assertEquals(set.getString(R.string.pwd_error), ((EditText) set.findViewById(R.id.etPayPwd)).getError().toString());
		assertEquals("1", user("10003").isPayPwdSet);

		App.type(set, R.id.etPayPwd, "654321");
		App.type(set, R.id.etAgainPwd, "654321");
		App.click(set, R.id.btnConfirm);
		App.await(set::isFinishing);
		// After the valid password the screen finishes, the server stores it, and the local
		// preference status becomes "0".
		assertEquals("654321", user("10003").payPwd);
		assertEquals("0", MyPreferences.getInstance().getPayPwdStatus(set));
	}

	/** J40: card number -> BIN -> phone, ID, name; a wrong code is refused, the code filled from the SMS binds the card. */
	@Test
	public void bindsANewCardWithTheSmsCode() throws Exception {
		LDCardManageActivity manage = fromUserCenter("13800138000", R.id.llCardManage, LDCardManageActivity.class);
		App.click(manage, R.id.tv_bar_right);
		ShadowDialog.getLatestDialog().findViewById(R.id.text_edit).performClick();
		LDCardValidActivity valid = App.next(LDCardValidActivity.class);
		App.type(valid, R.id.etCardNo, "6217000010001234567");
		App.click(valid, R.id.btnConfirm);
		// The intent is kept so that the add screen's result can be routed back to the valid
		// screen in step 121.
		Intent addIntent = App.nextIntent();
		LDCardAddActivity add = App.open(addIntent);
		// The bank name comes from the card number typed on the valid screen.
		assertEquals("建设银行", ((TextView) add.findViewById(R.id.tvBankName)).getText().toString());
		App.click(add, R.id.tvAgreement);
		App.next(PayAgreementActivity.class);

		App.type(add, R.id.etPhone, "13800138000");
		App.click(add, R.id.btnSendCode);
		// The send button must have reached the server before the toast and the code field are
		// checked.
		App.await(() -> server.server().lastSms("13800138000") != null);
		App.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		App.type(add, R.id.etIdNo, "310101198001010011");
		App.type(add, R.id.etAccountName, "张房东");
		App.type(add, R.id.etValcode, "000000");
		// A made-up code is refused by a toast before any SMS is read.
		assertEquals("短信验证码错误", toastOf(add.findViewById(R.id.btnConfirm)));
		// Delivering the server's last message as an incoming SMS lets the screen fill in the code
		// itself.
		Sms.receive("10690000", server.server().lastSms("13800138000"));
		String code = ((EditText) add.findViewById(R.id.etValcode)).getText().toString();
		// The filled code must be six digits and must appear in the message the server sent.
		assertTrue(code.matches("\\d{6}") && server.server().lastSms("13800138000").contains(code));
		App.click(add, R.id.btnConfirm);
		App.await(add::isFinishing);
		assertEquals(119, shadowOf(add).getResultCode());

		// Passing result code 119 back makes the valid screen finish too; the server then holds
		// three cards and the local database holds the new card.
		shadowOf(valid).receiveResult(addIntent, 119, shadowOf(add).getResultIntent());
		assertTrue(valid.isFinishing());
		assertEquals(3, cards("10001").size());
		assertTrue(new PayCardDBManager(manage).isExistCard("6217000010001234567"));
	}

	/** J41: the old pay password is checked by the server; with the right one the new one is stored. */
	@Test
	public void changesThePayPasswordOnlyWithTheOldOne() {
		LDChangePayPwdActivity change = fromUserCenter("13800138000", R.id.llChangePayPwd, LDChangePayPwdActivity.class);
		App.type(change, R.id.etOldPwd, "111111");
		App.type(change, R.id.etNewPwd, "222222");
		App.type(change, R.id.etAgainPwd, "222222");
		assertEquals("原支付密码错误", toastOf(change.findViewById(R.id.btnConfirm)));
		assertEquals("123456", user("10001").payPwd);

		// Only the old password is retyped; the new and repeat fields keep "222222" from before.
		App.type(change, R.id.etOldPwd, "123456");
		App.click(change, R.id.btnConfirm);
		App.await(change::isFinishing);
		assertEquals("222222", user("10001").payPwd);
	}

	/** J42: after changing the login password the new one signs in and the old one does not. */
	@Test
	public void changesTheLoginPassword() {
		LDChangeLoginPwdActivity change = fromUserCenter("13800138001", R.id.llChangeLoginPwd, LDChangeLoginPwdActivity.class);
		App.type(change, R.id.etOldPwd, "abc123");
		App.type(change, R.id.etNewPwd, "xyz789");
		App.type(change, R.id.etAgainPwd, "xyz789");
		App.click(change, R.id.btnConfirm);
		App.await(change::isFinishing);

		// The login screen is launched afresh, so the old password is tried after the change has
		// been saved.
		LoginActivity login = App.launch();
		App.type(login, R.id.edt_username, "13800138001");
		App.type(login, R.id.edt_password, "abc123");
		assertEquals("用户名或密码错误", toastOf(login.findViewById(R.id.btn_login)));
		assertEquals(LDMainFragmentTabActivity.class, App.signIn("13800138001", "xyz789").getClass());
	}

	private User user(String userId) {
		return server.server().store().user(userId);
	}

	private List<org.json.JSONObject> cards(String userId) {
		return server.server().area(CardApi.class).cards(user(userId));
	}

	/** Signs in, opens the user-centre tab and clicks the row; returns the opened screen. */
	private static <T extends Activity> T fromUserCenter(String mobile, int row, Class<T> screen) {
		// Every test user signs in with the password "abc123".
		FragmentActivity home = (FragmentActivity) App.signIn(mobile, "abc123");
		((FragmentTabHost) home.findViewById(R.id.tab_host)).setCurrentTab(3);
		// The tab's fragment and its view are created after the tab switch, so the row can only be
		// found once both exist.
		App.await(() -> home.getSupportFragmentManager().findFragmentByTag("tab4") != null
				&& home.getSupportFragmentManager().findFragmentByTag("tab4").getView() != null);
		View view = home.getSupportFragmentManager().findFragmentByTag("tab4").getView();
		view.findViewById(row).performClick();
		return App.next(screen);
	}

	/** Clicks the button and waits for the toast it brings. */
	private static String toastOf(View button) {
		// The reset clears earlier toasts, so `App.toast` returns the one this click brought.
		ShadowToast.reset();
		button.performClick();
		return App.toast();
	}

}
