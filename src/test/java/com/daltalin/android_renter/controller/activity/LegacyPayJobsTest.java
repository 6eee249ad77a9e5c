/*
 * Walks the landlord through the step-by-step payment flows and runs the direct-pay prototype
 * screens of all three roles. Extras are built by entity from the same JSON the stub server hands
 * the client, taken from its HouseApi and PayApi areas. The step-by-step flows share one path in
 * payStepByStep: create the order, pick PAY_CARD through chooseCard, then pay on the order screen
 * with the pay password and the six-digit code that code reads from the last SMS. Outcomes are
 * checked on the server with paid, which expects exactly one paid bill for the house.
 */
package com.daltalin.android_renter.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.daltalin.android_renter.testsupport.App.popup;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.landlord.LDCustomerBillInfoActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDCustomerBillPaySuccessActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDCustomerOrderInfoActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDGroupBillInfoActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDGroupBillPaySuccessActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDGroupOrderInfoActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDPayHouseTaxActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDSelectCustomerPayCardActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDSelectGroupPayCardActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDSelectHouseTaxPayCardActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDSelectUtilityPayCardActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDUtilityBillInfoActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDUtilityBillPaySuccessActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDUtilityOrderInfoActivity;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardChooseActivity;
import com.daltalin.android_renter.controller.activity.landlord.pay.LDPayConfirmExpensesActivity;
import com.daltalin.android_renter.controller.activity.landlord.pay.LDPayConfirmRentActivity;
import com.daltalin.android_renter.controller.activity.landlord.pay.LDPayExpensesActivity;
import com.daltalin.android_renter.controller.activity.landlord.pay.LDPayRentActivity;
import com.daltalin.android_renter.controller.activity.landlord.pay.LDPayResultExpensesActivity;
import com.daltalin.android_renter.controller.activity.landlord.pay.LDPayResultRentActivity;
import com.daltalin.android_renter.controller.activity.primary.pay.PMPayConfirmExpensesActivity;
import com.daltalin.android_renter.controller.activity.primary.pay.PMPayConfirmRentActivity;
import com.daltalin.android_renter.controller.activity.primary.pay.PMPayExpensesActivity;
import com.daltalin.android_renter.controller.activity.primary.pay.PMPayRentActivity;
import com.daltalin.android_renter.controller.activity.primary.pay.PMPayResultExpensesActivity;
import com.daltalin.android_renter.controller.activity.primary.pay.PMPayResultRentActivity;
import com.daltalin.android_renter.controller.activity.renter.pay.RTPayConfirmExpensesActivity;
import com.daltalin.android_renter.controller.activity.renter.pay.RTPayConfirmRentActivity;
import com.daltalin.android_renter.controller.activity.renter.pay.RTPayExpensesActivity;
import com.daltalin.android_renter.controller.activity.renter.pay.RTPayRentActivity;
import com.daltalin.android_renter.controller.activity.renter.pay.RTPayResultExpensesActivity;
import com.daltalin.android_renter.controller.activity.renter.pay.RTPayResultRentActivity;
import com.daltalin.android_renter.model.business.action.AddRenterBillClassAction;
import com.daltalin.android_renter.model.entity.BillGroupEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.HouseTaxBillEntity;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.entity.IntUtilityBillEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.testsupport.App;
import com.daltalin.android_renter.testsupport.StubServerRule;
import com.daltalin.stubserver.HouseApi;
import com.daltalin.stubserver.PayApi;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** L08: the step-by-step order screens and the direct-pay prototypes, as the landlord (pay password 123456). */
@RunWith(RobolectricTestRunner.class)
public class LegacyPayJobsTest {
	/**
	 * The landlord's debit card number: chooseCard picks it, and the prototypes must show it as
	 * the first card.
	 */
	private static final String PAY_CARD = "6222020200112233445";

	@Rule
	public StubServerRule server = new StubServerRule();

	/** The repayment bill: order → card → order page with SMS code → paid. */
	@Test
	public void paysACustomerBillStepByStep() throws Exception {
		Activity home = App.signIn("13800138000", "abc123");
		Intent intent = new Intent(home, LDCustomerBillInfoActivity.class)
				.putExtra("customerBillClassEntity", entity(new CustomerBillClassEntity(), houses().customBillClass("300002")))
				.putExtra("receiverCardEntity", entity(new ReceiveCardEntity(), houses().receiveCards("10001").get(0)))
				.putExtra("billName", "房贷");
		// Class 300002 is passed as the bill with the landlord's first receive card; btn_position
		// creates the order on this screen.
		payStepByStep(App.open(intent), R.id.btn_position, LDSelectCustomerPayCardActivity.class,
				LDCustomerOrderInfoActivity.class, LDCustomerBillPaySuccessActivity.class);
		// The single paid bill of house 200001 must carry the class's billAmt unchanged.
		assertEquals(houses().customBillClass("300002").optString("billAmt"), paid("200001").optString("billAmt"));
	}

	/** A utility bill of the organisation's gateway, paid through its own order screens. */
	@Test
	public void paysAUtilityBillStepByStep() throws Exception {
		Activity home = App.signIn("13800138000", "abc123");
		// The utility bill is built by hand with the fields the entity reads; billMonth is what
		// the check below looks for.
		JSONObject bill = new JSONObject().put("billOrg", "31000001").put("billNo", "1234567890").put("billNoType", "3")
				.put("billBarcode", "310000012024050001234567").put("billAmt", "12850").put("billMonth", "202405")
				.put("billStatus", "00");
		Intent intent = new Intent(home, LDUtilityBillInfoActivity.class)
				.putExtra("utilityBill", entity(new IntUtilityBillEntity(), bill))
				.putExtra("utilityBillClass", entity(new UtilityBillClassEntity(), houses().utilityBillClass("300001")));
		payStepByStep(App.open(intent), R.id.btn_next, LDSelectUtilityPayCardActivity.class,
				LDUtilityOrderInfoActivity.class, LDUtilityBillPaySuccessActivity.class);
		assertEquals("202405", paid("200001").optString("billMonth"));
	}

	/** Part of a rent period (bill group) paid through the group order screens; the group's paid amount grows. */
	@Test
	public void paysPartOfARentGroupStepByStep() throws Exception {
		Activity home = App.signIn("13800138000", "abc123");
		CustomerBillClassEntity[] rent = new CustomerBillClassEntity[1];
		ReceiveCardEntity card = entity(new ReceiveCardEntity(), houses().receiveCards("10001").get(0));
		// Creates a rent class on 200001 paid by the landlord's own mobile, so a bill group exists
		// to pay.
		new AddRenterBillClassAction(home).excuteAddRenterClass("200001", "300000", "1", "1", "20240101", "01", card,
				"13800138000", "", "01", k -> rent[0] = k);
		App.await(() -> rent[0] != null);
		// This group object is fetched before paying and read again at the end, so it must be the
		// stored object the server updates.
		JSONObject group = houses().billGroupsOf(rent[0].getClassId()).get(0);
		Intent intent = new Intent(home, LDGroupBillInfoActivity.class).putExtra("customerBillClassEntity", rent[0])
				.putExtra("billGroupEntity", entity(new BillGroupEntity(), group)).putExtra("payAmt", "256.03");
		payStepByStep(App.open(intent), R.id.btn_next, LDSelectGroupPayCardActivity.class,
				LDGroupOrderInfoActivity.class, LDGroupBillPaySuccessActivity.class);
		assertEquals("25603", group.optString("paidAmt"));
	}

	/** The house-tax card screen checks the pay password on the server before the pay screen opens. */
	@Test
	public void houseTaxCardScreenChecksThePayPassword() throws Exception {
		Activity home = App.signIn("13800138000", "abc123");
		Intent intent = new Intent(home, LDSelectHouseTaxPayCardActivity.class)
				.putExtra("HouseTaxClassEntity", entity(new HouseTaxClassEntity(), houses().houseTaxBillClass("300004")))
				.putExtra("HouseTaxBillEntity", entity(new HouseTaxBillEntity(),
						server.server().area(PayApi.class).houseTaxBill("20100012345", "20230101")))
				.putExtra("billId", "400001");
		Activity select = App.open(intent);
		// chooseCard sets the pay card before btn_next asks for the pay password.
		chooseCard(select);
		App.click(select, R.id.btn_next);
		((EditText) popup(R.id.edt_pwd)).setText("654321");
		ShadowToast.reset();
		popup(R.id.btn_positive).performClick();
		assertEquals("支付密码错误", App.toast());

		((EditText) popup(R.id.edt_pwd)).setText("123456");
		popup(R.id.btn_positive).performClick();
		Intent pay = App.nextIntent();
		assertEquals(LDPayHouseTaxActivity.class.getName(), pay.getComponent().getClassName());
		// The three extras are joined with "|" and compared at once: card number, password, bill
		// id.
		assertEquals(PAY_CARD + "|123456|400001", ((PayCardEntity) pay.getParcelableExtra("payCardEntity")).getCardNo()
				+ "|" + pay.getStringExtra("payPwd") + "|" + pay.getStringExtra("billId"));
	}

	/**
	 * The direct-pay prototypes of each role: the user's first card is offered, the form leads to
	 * the confirm screen and on to the result; a rent form without an amount is refused.
	 */
	@Test
	public void directPayPrototypesReachTheirResult() {
		Activity home = App.signIn("13800138000", "abc123");
		Class<?>[][] rent = { { LDPayRentActivity.class, LDPayConfirmRentActivity.class, LDPayResultRentActivity.class },
				{ PMPayRentActivity.class, PMPayConfirmRentActivity.class, PMPayResultRentActivity.class },
				{ RTPayRentActivity.class, RTPayConfirmRentActivity.class, RTPayResultRentActivity.class } };
		// Each role's rent prototype first refuses a confirm without an amount, then is filled in
		// and run to its result.
		for (Class<?>[] screens : rent) {
			Activity pay = openWithCard(home, screens[0]);
			ShadowToast.reset();
			App.click(pay, R.id.btnConfirm);
			assertEquals(pay.getString(R.string.warning_rent_amount), App.toast());
			App.type(pay, R.id.etRentAmount, "3500");
			App.type(pay, R.id.etReceiveCardNo, "6222020200998877665");
			App.type(pay, R.id.etReceiveCardOwner, "张房东");
			App.type(pay, R.id.etPayPwd, "123456");
			confirmToResult(pay, screens[1], screens[2]);
		}
		Class<?>[][] expenses = { { LDPayExpensesActivity.class, LDPayConfirmExpensesActivity.class, LDPayResultExpensesActivity.class },
				{ PMPayExpensesActivity.class, PMPayConfirmExpensesActivity.class, PMPayResultExpensesActivity.class },
				{ RTPayExpensesActivity.class, RTPayConfirmExpensesActivity.class, RTPayResultExpensesActivity.class } };
		for (Class<?>[] screens : expenses) {
			Activity pay = openWithCard(home, screens[0]);
			// Keeps the last SMS before sending so the wait can tell a new message apart.
			String before = server.server().lastSms("13800138000");
			App.click(pay, R.id.btnSendCode);
			// Compares by reference, so a newly stored message ends the wait even if its text
			// matches the old one.
			App.await(() -> server.server().lastSms("13800138000") != before);
			// code() takes the six digits from that new message.
			App.type(pay, R.id.etValcode, code());
			confirmToResult(pay, screens[1], screens[2]);
		}
	}

	/** Opens the prototype screen and waits until it shows the user's first card with its bank. */
	private static Activity openWithCard(Activity home, Class<?> type) {
		Activity pay = App.open(new Intent(home, type));
		TextView bank = (TextView) pay.findViewById(R.id.tvBankName);
		// The first card loads asynchronously; the wait ends when the card number shows PAY_CARD.
		App.await(() -> PAY_CARD.equals(((TextView) pay.findViewById(R.id.tvCardNo)).getText().toString()));
		assertEquals(View.VISIBLE, bank.getVisibility());
		// The bank name must be visible and show that card's bank.
		assertEquals("工商银行", bank.getText().toString());
		return pay;
	}

	/**
	 * Clicks through form, confirm and result screens; the unchecked casts let the test's arrays
	 * hold plain Class values.
	 */
	private static void confirmToResult(Activity pay, Class<?> confirm, Class<?> result) {
		App.click(pay, R.id.btnConfirm);
		Activity confirmScreen = App.next((Class<? extends Activity>) confirm);
		App.click(confirmScreen, R.id.btnConfirm);
		Activity resultScreen = App.next((Class<? extends Activity>) result);
		App.click(resultScreen, R.id.btnFinish);
		// btnFinish must finish the result screen.
		assertEquals(true, resultScreen.isFinishing());
	}

	/**
	 * From the bill screen: the order is created, the pay card chosen, the fee computed, and the
	 * order page pays with the pay password and the SMS code sent to the user.
	 */
	private void payStepByStep(Activity info, int createButton, Class<? extends Activity> select,
			Class<? extends Activity> order, Class<? extends Activity> success) {
		// createButton differs per bill screen: btn_position for the repayment bill, btn_next for
		// the others.
		App.click(info, createButton);
		Activity selectScreen = App.next(select);
		chooseCard(selectScreen);
		App.click(selectScreen, R.id.btn_next);
		Activity orderScreen = App.next(order);
		App.click(orderScreen, R.id.btn_next);
		// The SMS code is requested from the pay popup; the wait ends once any SMS to the landlord
		// exists.
		popup(R.id.btn_send_valcode).performClick();
		App.await(() -> server.server().lastSms("13800138000") != null);
		((EditText) popup(R.id.edt_pwd)).setText("123456");
		((EditText) popup(R.id.edt_valcode)).setText(code());
		// With password and code set, the positive button pays and the success screen must follow.
		popup(R.id.btn_positive).performClick();
		App.next(success);
	}

	/** Picks the landlord's debit card in LDCardChooseActivity and hands it back (result 520). */
	private static void chooseCard(Activity screen) {
		// The select screen starts the chooser for a result; Robolectric does not run it, so its
		// intent is opened here by hand.
		App.click(screen, R.id.layout_select_paycard);
		Intent intent = App.nextIntent();
		assertEquals(LDCardChooseActivity.class.getName(), intent.getComponent().getClassName());
		Activity choose = App.open(intent);
		ListView cards = (ListView) choose.findViewById(R.id.list_view);
		// Both cards must load before the scan.
		App.await(() -> ((HeaderViewListAdapter) cards.getAdapter()).getWrappedAdapter().getCount() == 2);
		// Positions start at 1, past the header; the loop ends only when the chooser finishes,
		// which clicking PAY_CARD does, so that card must be among the rows.
		for (int i = 1; !choose.isFinishing(); i++) {
			if (PAY_CARD.equals(((PayCardEntity) cards.getItemAtPosition(i)).getCardNo())) {
				cards.performItemClick(null, i, i);
			}
		}
		ShadowActivity shadow = shadowOf(choose);
		// The chooser's own intent is passed so receiveResult finds the select screen's request.
		shadowOf(screen).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
		// The select screen must now show a card number.
		assertFalse(((TextView) screen.findViewById(R.id.text_card_no)).getText().toString().isEmpty());
	}

	/** The code of the last SMS sent to the landlord. */
	private String code() {
		// Takes the first run of six digits in the last SMS; if find fails, group throws
		// IllegalStateException.
		Matcher m = Pattern.compile("\\d{6}").matcher(server.server().lastSms("13800138000"));
		m.find();
		return m.group();
	}

	/** The one paid bill of the house (PayApi). */
	private JSONObject paid(String houseId) throws Exception {
		// Exactly one paid bill is required, so a second payment on the house in one test fails
		// here.
		List<JSONObject> bills = server.server().area(PayApi.class).paidBills(houseId);
		assertEquals(1, bills.size());
		return bills.get(0);
	}

	private HouseApi houses() {
		return server.server().area(HouseApi.class);
	}

	/** The entity as the client reads it from the server's JSON. */
	private static <T extends com.daltalin.android_renter.model.net.ListItem> T entity(T entity, JSONObject json) {
		try {
			// Parse errors become an AssertionError so callers need no handling; the filled entity
			// itself is returned.
			entity.parsFromJson(json);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return entity;
	}
}
