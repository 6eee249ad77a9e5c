/*
 * Drives the house screens of the three roles through Robolectric against the stub server, then
 * checks both what the screens show and what the server stored. Each test signs in with
 * App.signIn, opens screens with App.open or follows them with App.next, and waits with App.await
 * for asynchronous loads. A screen started for a result gets its answer only through deliver,
 * which must run after the callee has finished. Stored data is read through classesOf from the
 * server's HouseApi area. The list helpers rows, houseRow, list, last and assertOpens come from
 * LegacyJobsTest.
 */
package com.daltalin.android_renter.controller.activity;

import static com.daltalin.android_renter.controller.activity.LegacyJobsTest.assertOpens;
import static com.daltalin.android_renter.controller.activity.LegacyJobsTest.houseRow;
import static com.daltalin.android_renter.controller.activity.LegacyJobsTest.last;
import static com.daltalin.android_renter.controller.activity.LegacyJobsTest.list;
import static com.daltalin.android_renter.testsupport.App.popup;
import static com.daltalin.android_renter.controller.activity.LegacyJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.PayDialog;
import com.daltalin.android_renter.controller.activity.landlord.LDBillHistoryActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDAddMortgageActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDAddRenterBillActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDHouseInfoActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDMainActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDMortgageListActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDSelectPayerActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDSelectReceiverCardActivity;
import com.daltalin.android_renter.controller.activity.primary.PMAddReceiverCardActivity;
import com.daltalin.android_renter.controller.activity.primary.PMAddRenterBillActivity;
import com.daltalin.android_renter.controller.activity.primary.PMHouseInfoActivity;
import com.daltalin.android_renter.controller.activity.primary.PMMainActivity;
import com.daltalin.android_renter.controller.activity.primary.PMSelectReceiverCardActivity;
import com.daltalin.android_renter.controller.activity.renter.RTBillHistoryActivity;
import com.daltalin.android_renter.controller.activity.renter.RTHouseInfoActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMainActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMessageActivity;
import com.daltalin.android_renter.model.business.action.AddRenterBillClassAction;
import com.daltalin.android_renter.model.entity.BillHistoryEntity;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.EventEntity;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.testsupport.App;
import com.daltalin.android_renter.testsupport.StubServerRule;
import com.daltalin.stubserver.HouseApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** L01–L06: house details, payment history, bill accounts, invitations, each started with its callers' extras. */
@RunWith(RobolectricTestRunner.class)
public class LegacyHouseJobsTest {
	/**
	 * JUnit builds a new test instance, and so a new rule, for each test method; server() gives
	 * the stub server whose store the assertions read and, in one test, change.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * L04: the owner's payment history of a house comes in pages of 20 (the footer loads the
	 * rest); the renter sees only the bills they paid.
	 */
	@Test
	public void showsAHousesPaymentHistoryPageByPage() {
		Activity home = App.signIn("13800138000", "abc123");
		LDBillHistoryActivity history = App.open(new Intent(home, LDBillHistoryActivity.class).putExtra("houseId", "200001"));
		ListView bills = (ListView) history.findViewById(R.id.lvBillHistory);
		// The first page holds 20 rows plus a footer; rows counts only the wrapped adapter, so the
		// pull-to-refresh header is never among the 20.
		App.await(() -> rows(bills) == 20 && bills.getFooterViewsCount() == 1);
		// The last adapter position is the footer, because the HeaderViewListAdapter count
		// includes header, rows and footer; building its view and clicking btn_add_more asks for
		// the next page.
		bills.getAdapter().getView(bills.getAdapter().getCount() - 1, null, bills).findViewById(R.id.btn_add_more).performClick();
		// One more bill arrives and the footer is removed, so the owner's list for this house ends
		// at 21 rows.
		App.await(() -> rows(bills) == 21 && bills.getFooterViewsCount() == 0);
		// Position 21 is the 21st wrapped row, since position 0 is the header, so this is the bill
		// that the footer loaded.
		assertEquals("800001", ((BillHistoryEntity) bills.getItemAtPosition(21)).getBillId());

		// Signs in again as the renter of the same house; the renter's history must show 10 rows,
		// not the owner's 21.
		home = App.signIn("13800138002", "abc123");
		RTBillHistoryActivity paid = App.open(new Intent(home, RTBillHistoryActivity.class).putExtra("houseId", "200001"));
		ListView rent = (ListView) paid.findViewById(R.id.lvBillHistory);
		App.await(() -> rows(rent) == 10);
	}

	/** L03: each home's house opens its detail with the bill classes the user owns or pays. */
	@Test
	public void opensEachHousesBillClasses() {
		// openHouse waits for the given number of class rows: 4 for the landlord's house 200001, 1
		// for the manager's 200003 and 1 for the renter's view of 200001.
		Activity info = openHouse("13800138000", LDMainActivity.class, "200001", LDHouseInfoActivity.class, 4);
		assertOpens(info, R.id.layout_creadit, LDMortgageListActivity.class);
		info = openHouse("13800138001", PMMainActivity.class, "200003", PMHouseInfoActivity.class, 1);
		// The manager's detail opens the same LDMortgageListActivity from layout_creadit as the
		// landlord's does.
		assertOpens(info, R.id.layout_creadit, LDMortgageListActivity.class);
		openHouse("13800138002", RTMainActivity.class, "200001", RTHouseInfoActivity.class, 1);
	}

	/**
	 * L01: the landlord sets a rent bill on a house for a contact who is not its renter yet: the
	 * contact is invited to pay it. A contact below level 40 is refused as payer.
	 */
	@Test
	public void landlordAddsARentBillForAContact() {
		Activity info = openHouse("13800138000", LDMainActivity.class, "200002", LDHouseInfoActivity.class, 1);
		// House 200002 shows a single class row here, and layout_renter on its detail starts the
		// add-rent-bill screen.
		App.click(info, R.id.layout_renter);
		LDAddRenterBillActivity add = App.next(LDAddRenterBillActivity.class);
		App.type(add, R.id.edt_amt, "2800");
		App.click(add, R.id.layout_select_payuser);
		LDSelectPayerActivity payers = App.next(LDSelectPayerActivity.class);
		ListView contacts = (ListView) payers.findViewById(R.id.list_view);
		// Two contacts are listed; contactRow gives the wrapped index, and each click adds 1 to
		// step past the header.
		App.await(() -> rows(contacts) == 2);
		int renter = contactRow(contacts, "13800138002");
		// Resetting first makes App.toast return the toast of the refused click, not an older one.
		ShadowToast.reset();
		contacts.performItemClick(null, renter + 1, renter + 1);
		// The renter contact's user level is too low for the screen, so the click only shows the
		// renter_payer_level warning and no payer is chosen.
		assertEquals(payers.getString(R.string.renter_payer_level), App.toast());
		// Raising user 10003's level to 40 in the stub store and refreshing the list lets the same
		// click succeed; the await makes sure the reloaded row carries level 40 before clicking.
		server.server().store().user("10003").userLevel = "40";
		payers.onStartRefresh();
		App.await(() -> "40".equals(((ContactEntity) contacts.getItemAtPosition(renter + 1)).getUserLevel()));
		contacts.performItemClick(null, renter + 1, renter + 1);
		// The payer screen finishes after a valid choice; deliver passes its result back so the
		// add screen holds the payer.
		deliver(add, payers);

		// The first cycle in the dialog list is picked, then the date picker is confirmed with the
		// date it opens on.
		App.click(add, R.id.layout_bill_circle);
		((AlertDialog) App.dialog()).getListView().performItemClick(null, 0, 0);
		App.click(add, R.id.layout_bill_date);
		((DatePickerDialog) App.dialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		App.click(add, R.id.layout_receiver_card);
		LDSelectReceiverCardActivity cards = App.next(LDSelectReceiverCardActivity.class);
		ListView cardList = (ListView) cards.findViewById(R.id.list_view);
		// The landlord has one receive card, at position 1 behind the header.
		App.await(() -> rows(cardList) == 1);
		cardList.performItemClick(null, 1, 1);
		deliver(add, cards);

		// A lone "." is refused with error_renter_amt_empty on the amount field, so nothing is
		// sent.
		App.type(add, R.id.edt_amt, ".");
		App.click(add, R.id.btn_next);
		assertEquals(add.getString(R.string.error_renter_amt_empty), ((EditText) add.findViewById(R.id.edt_amt)).getError().toString());
		App.type(add, R.id.edt_amt, "2800");
		// A valid amount opens a popup for an invitation note; confirming it sends the bill and
		// closes the add screen.
		App.click(add, R.id.btn_next);
		((EditText) popup(R.id.edt_invitee)).setText("下月起房租");
		popup(R.id.btn_positive).performClick();
		App.await(add::isFinishing);
		// The new class is taken as the last one the landlord, user 10001, sees on house 200002.
		JSONObject bill = last(classesOf("200002", "10001"));
		// 2800 goes out as 280000, the amount times 100; payerId stays empty because the contact
		// is only invited, and invitedId holds the renter's user id 10003.
		assertEquals("280000|01|13800138002|", bill.optString("billAmt") + "|" + bill.optString("billType") + "|"
				+ bill.optString("payerMobile") + "|" + bill.optString("payerId"));
		assertEquals("10003", bill.optString("invitedId"));
	}

	/**
	 * L01, manager's copy: the manager pays the rent of their own house to a payee card they add
	 * on the way (PMSelectReceiverCardActivity lists only stored cards); the amount goes out in fen.
	 */
	@Test
	public void managerAddsARentBillToANewPayeeCard() throws Exception {
		// The manager, user 10002, starts the add screen directly with the house entity parsed
		// from the JSON the server builds for that user.
		Activity home = App.signIn("13800138001", "abc123");
		HouseApi houses = server.server().area(HouseApi.class);
		HouseInfoEntity house = new HouseInfoEntity();
		house.parsFromJson(houses.houseJson(houses.house("200003"), "10002"));
		PMAddRenterBillActivity add = App.open(new Intent(home, PMAddRenterBillActivity.class).putExtra("houseInfo", house));
		// 2800.29 must arrive as 280029, that is 2800.29 × 100 with nothing lost.
		App.type(add, R.id.edt_amt, "2800.29");
		// The second cycle option is picked; the assertion below expects it stored as payCycle 03.
		App.click(add, R.id.layout_bill_circle);
		((AlertDialog) App.dialog()).getListView().performItemClick(null, 1, 1);
		App.click(add, R.id.layout_bill_date);
		((DatePickerDialog) App.dialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		App.click(add, R.id.layout_receiver_card);
		PMSelectReceiverCardActivity cards = App.next(PMSelectReceiverCardActivity.class);
		// The title-bar button opens the add-card screen, since this list starts only with stored
		// cards.
		App.click(cards, R.id.img_bar_right);
		PMAddReceiverCardActivity newCard = App.next(PMAddReceiverCardActivity.class);
		App.type(newCard, R.id.edt_receiver_card, "6222020200556677889");
		App.type(newCard, R.id.edt_card_holder, "李管家");
		App.click(newCard, R.id.btn_submit);
		// Results go back in stack order: the new card to the card list first, then the card
		// list's choice to the bill screen.
		deliver(cards, newCard);
		ListView cardList = (ListView) cards.findViewById(R.id.list_view);
		// The card picked here is the one just added; the assertion expects its number as
		// receiveCardNo.
		cardList.performItemClick(null, 0, 0);
		deliver(add, cards);

		App.click(add, R.id.btn_next);
		App.await(add::isFinishing);
		JSONObject bill = last(classesOf("200003", "10002"));
		// The date picker was confirmed unchanged, so beginDay must be today's date as yyyyMMdd.
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		assertEquals("280029|03|" + day + "|10002|6222020200556677889", bill.optString("billAmt") + "|"
				+ bill.optString("payCycle") + "|" + bill.optString("beginDay") + "|" + bill.optString("payerId")
				+ "|" + bill.optString("receiveCardNo"));
	}

	/**
	 * L05: the renter's home shows the unread dot; the message screen lists the landlord's
	 * invitation, and accepting it makes the renter the payer of the bill.
	 */
	@Test
	public void renterAcceptsAnInvitationFromTheMessages() throws Exception {
		Activity home = App.signIn("13800138000", "abc123");
		ReceiveCardEntity card = new ReceiveCardEntity();
		// The landlord's first stored receive card feeds the same invitation the add screen would
		// send.
		card.parsFromJson(server.server().area(HouseApi.class).receiveCards("10001").get(0));
		CustomerBillClassEntity[] invited = new CustomerBillClassEntity[1];
		// The action is called directly; its callback writes the created class into a one-slot
		// array, which a lambda may change and the await can read.
		new AddRenterBillClassAction(home).excuteAddRenterClass("200002", "260000", "1", "1", "20240101", "01", card,
				"13800138002", "", "01", k -> invited[0] = k);
		App.await(() -> invited[0] != null);

		// The renter's home loads unread events; the dot shows once the invitation exists.
		Activity main = App.open(new Intent(App.signIn("13800138002", "abc123"), RTMainActivity.class));
		App.await(() -> main.findViewById(R.id.img_dot).getVisibility() == View.VISIBLE);
		App.click(main, R.id.layout_barleft);
		RTMessageActivity messages = App.next(RTMessageActivity.class);
		ListView events = (ListView) messages.findViewById(R.id.lvHistory);
		// Scans data rows from position row + 1, past the header, and takes the first one whose
		// event type is 010101.
		int row = 0;
		while (!"010101".equals(((EventEntity) events.getItemAtPosition(row + 1)).getEventType())) {
			row++;
		}
		// The row view is built once and kept: the accept click updates this very instance, and
		// the await below watches it.
		View item = events.getAdapter().getView(row + 1, null, events);
		item.findViewById(R.id.btnAccept).performClick();
		// Accepting needs the confirm popup's positive button.
		popup(R.id.btn_positive).performClick();
		App.await(() -> item.findViewById(R.id.llOperation).getVisibility() == View.GONE);
		assertTrue(((TextView) item.findViewById(R.id.tvName)).getText().toString().startsWith("已接受"));
		// A freshly built view of the same row also hides llOperation, so the adapter's data
		// changed, not only the clicked view.
		assertEquals(View.GONE, events.getAdapter().getView(row + 1, null, events).findViewById(R.id.llOperation).getVisibility());
		// On the server the class now has the renter, user 10003, as payer.
		assertEquals("10003", server.server().area(HouseApi.class).customBillClass(invited[0].getClassId()).optString("payerId"));
	}

	/**
	 * L02: a house without a repayment account opens the add screen; the new account (paid by the
	 * landlord to the chosen card) leads straight to paying its first bill.
	 */
	@Test
	public void landlordAddsACardRepaymentAccount() {
		Activity info = openHouse("13800138000", LDMainActivity.class, "200002", LDHouseInfoActivity.class, 1);
		// House 200002 has no repayment account, so layout_creadit opens LDAddMortgageActivity
		// here instead of the mortgage list.
		App.click(info, R.id.layout_creadit);
		LDAddMortgageActivity add = App.next(LDAddMortgageActivity.class);
		App.type(add, R.id.edt_amt, "2000");
		App.click(add, R.id.layout_receiver_card);
		LDSelectReceiverCardActivity cards = App.next(LDSelectReceiverCardActivity.class);
		ListView cardList = (ListView) cards.findViewById(R.id.list_view);
		App.await(() -> rows(cardList) == 1);
		cardList.performItemClick(null, 1, 1);
		deliver(add, cards);
		App.click(add, R.id.btn_next);
		// An amount of 2000 is refused with error_amt_limit and the screen stays; 1500 goes
		// through below.
		assertEquals(add.getString(R.string.error_amt_limit), ((EditText) add.findViewById(R.id.edt_amt)).getError().toString());

		App.type(add, R.id.edt_amt, "1500");
		App.click(add, R.id.btn_next);
		// The account is created once a PayDialog is the latest dialog, the payment of its first
		// bill.
		App.await(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
		JSONObject account = last(classesOf("200002", "10001"));
		// 1500 is stored as 150000, with the landlord, 10001, as payer and the card chosen above
		// as receiving card.
		assertEquals("150000|02|10001|6222020200998877665", account.optString("billAmt") + "|" + account.optString("billType")
				+ "|" + account.optString("payerId") + "|" + account.optString("receiveCardNo"));
	}

	/** The custom bill classes of the house as the user sees them (the stored objects). */
	private List<JSONObject> classesOf(String houseId, String userId) {
		HouseApi houses = server.server().area(HouseApi.class);
		List<JSONObject> out = new ArrayList<JSONObject>();
		try {
			// The house's JSON as userId sees it lists class ids; each id is looked up to get the
			// stored class object itself.
			JSONArray list = houses.houseJson(houses.house(houseId), userId).getJSONArray("customBillClassList");
			for (int i = 0; i < list.length(); i++) {
				out.add(houses.customBillClass(list.getJSONObject(i).getString("classId")));
			}
		} catch (Exception e) {
			// JSON errors become an AssertionError so callers, lambdas included, need no throws
			// clause.
			throw new AssertionError(e);
		}
		return out;
	}

	/** Hands the finished screen's result to the screen that started it for a result. */
	private static void deliver(Activity caller, Activity callee) {
		// Waits for the callee to finish so its result code and intent are set before they are
		// read.
		App.await(callee::isFinishing);
		ShadowActivity shadow = shadowOf(callee);
		// Robolectric delivers no result by itself; receiveResult finds the caller's request by
		// the intent the callee was started with, so callee.getIntent() must be that intent.
		shadowOf(caller).receiveResult(callee.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	/** The adapter position of the contact with that mobile. */
	private static int contactRow(ListView list, String mobile) {
		// Returns the wrapped index i, and callers add 1 for the header; an absent mobile fails
		// the test with an AssertionError.
		for (int i = 0; i < rows(list); i++) {
			if (mobile.equals(((ContactEntity) list.getItemAtPosition(i + 1)).getMobile())) {
				return i;
			}
		}
		throw new AssertionError("no contact " + mobile);
	}

	/** Signs in, opens the home and the house's detail from its house list; waits for its class rows. */
	private static Activity openHouse(String mobile, Class<? extends Activity> home, String houseId,
			Class<? extends Activity> type, int classes) {
		Activity main = App.open(new Intent(App.signIn(mobile, "abc123"), home));
		ListView houses = list(main, 0);
		// Waits until rows exist and position 1 holds a HouseInfoEntity, so houseRow reads loaded
		// houses.
		App.await(() -> rows(houses) > 0 && houses.getItemAtPosition(1) instanceof HouseInfoEntity);
		int row = houseRow(houses, houseId);
		houses.performItemClick(null, row + 1, row + 1);
		// App.next takes the screen the click started, which must be of the given detail type.
		Activity info = App.next(type);
		ListView list = (ListView) info.findViewById(R.id.list_view);
		// The expected class count comes from the caller, so a house with a different number of
		// classes never meets the wait.
		App.await(() -> rows(list) == classes);
		return info;
	}
}
