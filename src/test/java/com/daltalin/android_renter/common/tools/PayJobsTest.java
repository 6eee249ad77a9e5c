package com.daltalin.android_renter.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.QRCodeCaptureActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDCustomerBillPaySuccessActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDGetBarcodeActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDGroupBillAmtActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDGroupBillPaySuccessActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDHouseTaxBillActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDHouseTaxBillInfoActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDHouseTaxPaySuccessActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDHousetaxRefundSuccessActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDMortgageListActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDPayHouseTaxActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDRenterBillListActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDUtilityBillListActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDUtilityBillPaySuccessActivity;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardChooseActivity;
import com.daltalin.android_renter.controller.activity.renter.RTCRenterActivity;
import com.daltalin.android_renter.customize.findgame.FindGameActivity;
import com.daltalin.android_renter.model.db.dbm.AccountingItemDBManager;
import com.daltalin.android_renter.model.db.dbm.BillGroupDBManager;
import com.daltalin.android_renter.model.entity.AccountItemEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.HouseTaxBillEntity;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.entity.IntUtilityBillEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.testsupport.App;
import com.daltalin.android_renter.testsupport.StubServerRule;
import com.daltalin.android_renter.wxapi.WXEntryActivity;
import com.daltalin.stubserver.HouseApi;
import com.daltalin.stubserver.PayApi;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** J32–J37: paying bills from the landlord's (J33 also the renter's) rent-manager tab through PayTools and PayDialog. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
	private static final String BARCODE = "310001022024060088001234";
	private static final int DEBIT = 0;
	private static final int CREDIT = 1;

	@Rule
	public StubServerRule server = new StubServerRule();

	/** J32: the unpaid electricity bill of the list is paid with the debit card; a ledger row is booked. */
	@Test
	public void j32PaysAUtilityBillFromTheBillList() throws Exception {
		LDUtilityBillListActivity bills = fromRentManager("300001", LDUtilityBillListActivity.class);
		payUnpaidUtilityBill(bills, "123456");

		LDUtilityBillPaySuccessActivity ok = App.next(LDUtilityBillPaySuccessActivity.class);
		assertEquals("¥128.50", text(ok, R.id.text_bill_amt));
		AccountItemEntity row = ledger(ok).get(0);
		assertEquals("12850", row.getAmount());
		assertEquals(50, row.getSubCate());
		assertEquals("12850", pay().paidBills("200001").get(0).getString("payAmt"));
	}

	/** J32: a barcode account: the number typed is cut to the search item's length; a scanned one opens its bill. */
	@Test
	public void j32TypesOrScansTheBarcode() throws Exception {
		// the seed has no barcode account: the electricity account becomes one of a water company that bills by barcode
		house().utilityBillClass("300001").put("catalog", "0001").put("orgId", "31000102").put("orgName", "城北自来水公司")
				.put("queryType", "2");
		LDGetBarcodeActivity get = fromRentManager("300001", LDGetBarcodeActivity.class);
		App.type(get, R.id.edt_barcode, BARCODE + "99");
		assertEquals(BARCODE, text(get, R.id.edt_barcode));
		App.type(get, R.id.edt_barcode, "");

		App.click(get, R.id.btn_barcode);
		Intent scan = App.nextIntent();
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		QRCodeCaptureActivity capture = App.open(scan);
		capture.decodeFrame(nv21(BARCODE, 640, 480), 640, 480);
		assertTrue(capture.isFinishing());
		shadowOf(get).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals(BARCODE, text(get, R.id.edt_barcode));

		App.click(get, R.id.btn_search);
		LDUtilityBillListActivity bills = App.next(LDUtilityBillListActivity.class);
		ListAdapter list = adapter((ListView) bills.findViewById(R.id.list_view));
		App.await(() -> list.getCount() == 1);
		assertEquals("5320", ((IntUtilityBillEntity) list.getItem(0)).getBillAmt());
	}

	/** A wrong pay password: the server refuses it, the dialog stays, nothing is paid or booked. */
	@Test
	public void aWrongPayPasswordIsRefusedAndNothingBooked() throws Exception {
		LDUtilityBillListActivity bills = fromRentManager("300001", LDUtilityBillListActivity.class);
		Dialog dialog = payUnpaidUtilityBill(bills, "654321");

		assertEquals("支付密码错误", App.toast());
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(0, ledger(bills).size());
		assertEquals(0, pay().paidBills("200001").size());
	}

	/** J33 with the fee rule: a card repayment of 5000.00 by credit card costs 25.00 more, all in fen. */
	@Test
	public void j33PaysACardRepaymentInOneGoWithTheCreditCardFee() throws Exception {
		LDMortgageListActivity mortgage = fromRentManager("300002", LDMortgageListActivity.class);
		App.click(mortgage, R.id.btn_pay);
		Dialog dialog = chooseCard(mortgage, CREDIT);
		assertEquals("订单金额：¥5025.00", text(dialog, R.id.text_title));
		confirm(dialog, "123456");

		LDCustomerBillPaySuccessActivity ok = App.next(LDCustomerBillPaySuccessActivity.class);
		assertEquals("(含手续费25.00元)", text(ok, R.id.text_amt_tag));
		assertEquals("502500", ledger(ok).get(0).getAmount());
		JSONObject bill = pay().paidBills("200001").get(0);
		assertEquals("2500", bill.getString("payFee"));
		assertEquals("502500", bill.getString("payAmt"));
	}

	/** J33 for the renter: the 1500-yuan rent of the own house is paid from its row with a newly bound debit card. */
	@Test
	public void j33RenterPaysTheRentThroughRTCRenterActivity() throws Exception {
		RTCRenterActivity rent = fromRentManager("13800138002", "300008", RTCRenterActivity.class);
		// the renter sets a pay password and binds a debit card, as in J28
		App.call("setPayPwd", "payPwd", "654321");
		App.call("applyPaySms", "mobile", "13800138002");
		App.call("addPayCard", "acctType", "01", "cardType", "01", "cardNo", "6217001234567890123", "cardUsername", "王租客",
				"mobile", "13800138002", "smsCode", server.server().lastSms("13800138002").replaceAll("\\D", ""),
				"licenceType", "01", "licenceNo", "310101199001010033");
		App.click(rent, R.id.btn_pay);
		confirm(chooseCard(rent, DEBIT), "654321");

		LDCustomerBillPaySuccessActivity ok = App.next(LDCustomerBillPaySuccessActivity.class);
		assertEquals("150000", ledger(ok).get(0).getAmount());
		assertEquals("150000", pay().paidBills("200004").get(0).getString("payAmt"));
	}

	/** J34: 256.03 yuan of a grouped rent bill is paid: 25603 fen on the server, in the local group and the ledger. */
	@Test
	public void j34PaysOneShareOfAGroupedRentBill() throws Exception {
		JSONObject group = landlordPaysGroup();
		LDGroupBillAmtActivity amt = toGroupAmount();
		App.type(amt, R.id.edt_amt, "256.03");
		App.click(amt, R.id.btn_next);
		confirm(chooseCard(amt, DEBIT), "123456");

		LDGroupBillPaySuccessActivity ok = App.next(LDGroupBillPaySuccessActivity.class);
		assertEquals("¥256.03", text(ok, R.id.text_bill_amt));
		assertEquals("25603", group.getString("paidAmt"));
		assertEquals("25603", new BillGroupDBManager(ok).queryBillGroupById("200001", "10001").get(0).getPaidAmt());
		assertEquals("25603", ledger(ok).get(0).getAmount());
	}

	/** LDGroupBillAmtActivity: with 256.04 yuan left, 256.05 is refused on screen and 256.04 is ordered. */
	@Test
	public void aShareAboveWhatIsLeftIsRefusedAndAllThatIsLeftOrdered() throws Exception {
		landlordPaysGroup().put("paidAmt", "324396");
		LDGroupBillAmtActivity amt = toGroupAmount();
		App.type(amt, R.id.edt_amt, "256.05");
		App.click(amt, R.id.btn_next);
		assertEquals("支付金额不能大于剩余金额256.04元",
				((EditText) amt.findViewById(R.id.edt_amt)).getError().toString());

		App.type(amt, R.id.edt_amt, "256.04");
		App.click(amt, R.id.btn_next);
		assertEquals("订单金额：¥256.04", text(payDialog(), R.id.text_title));
	}

	/** J35: the 4500-yuan house tax of 2024 is paid as orders of 2000, 2000 and 500 on one card. */
	@Test
	public void j35PaysTheHouseTaxInASeriesOfOrders() throws Exception {
		LDHouseTaxBillInfoActivity info = toTaxBill("20240101");
		App.click(info, R.id.btn_next);
		confirm(chooseCard(info, DEBIT), "123456");
		App.open(App.nextIntent());

		LDHouseTaxPaySuccessActivity ok = App.next(LDHouseTaxPaySuccessActivity.class);
		LinearLayout cards = (LinearLayout) ok.findViewById(R.id.layout_container);
		App.await(() -> cards.getChildCount() == 2);
		assertEquals("工商银行   ¥4500", ((TextView) cards.getChildAt(0)).getText().toString());
		assertEquals(3, ledger(ok).size());
		assertEquals("04", taxBill("20240101").getString("billStatus"));
	}

	/** J36: the partly paid 2023 house tax is refunded from its detail screen; it shows refunded, nothing paid. */
	@Test
	public void j36RefundsAPartlyPaidHouseTax() throws Exception {
		LDHouseTaxBillInfoActivity info = toTaxBill("20230101");
		assertEquals(View.VISIBLE, info.findViewById(R.id.layout_refund).getVisibility());
		App.click(info, R.id.btn_refund);
		App.next(LDHousetaxRefundSuccessActivity.class);
		assertEquals("08", taxBill("20230101").getString("billStatus"));
		assertEquals("0", taxBill("20230101").getString("paiedAmt"));
	}

	/** J36: the rest of the 2023 house tax is paid again; the refused order is retried from the failure panel. */
	@Test
	public void j36RetriesARefusedHouseTaxOrder() throws Exception {
		LDHouseTaxBillInfoActivity info = toTaxBill("20230101");
		App.click(info, R.id.btn_pay_again);
		confirm(chooseCard(info, DEBIT), "123456");
		Intent series = App.nextIntent();
		// the gateway refuses the first order: the pay password has changed meanwhile
		server.server().store().user("10001").payPwd = "654321";
		LDPayHouseTaxActivity paying = App.open(series);
		App.await(() -> paying.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
		assertEquals("支付密码错误", App.toast());
		server.server().store().user("10001").payPwd = "123456";
		App.click(paying, R.id.btn_retry);

		App.next(LDHouseTaxPaySuccessActivity.class);
		assertEquals("04", taxBill("20230101").getString("billStatus"));
		assertEquals("101500", ledger(paying).get(0).getAmount());
	}

	/** J37: after paying a rent share the game is played (collect "00") and shared to Moments (WXEntryActivity, collect "01"). */
	@Test
	public void j37PlaysTheGameAndSharesIt() throws Exception {
		landlordPaysGroup();
		LDGroupBillAmtActivity amt = toGroupAmount();
		App.type(amt, R.id.edt_amt, "300");
		App.click(amt, R.id.btn_next);
		confirm(chooseCard(amt, DEBIT), "123456");
		App.click(App.next(LDGroupBillPaySuccessActivity.class), R.id.img_fx);

		FindGameActivity game = App.next(FindGameActivity.class);
		App.click(game, R.id.btn_start_game);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_xuanyao).performClick();
		WXEntryActivity wx = App.next(WXEntryActivity.class);
		assertTrue(wx.isFinishing());
		assertTrue(game.isFinishing());
		App.await(() -> pay().collects("10001").size() == 2);
		assertEquals("01", pay().collects("10001").get(1).getString("type"));
	}

	// ---- helpers

	private HouseApi house() {
		return server.server().area(HouseApi.class);
	}

	private PayApi pay() {
		return server.server().area(PayApi.class);
	}

	/** The seed's grouped rent bill (class 300003) made the landlord's own to pay (the seed cards are his); its group. */
	private JSONObject landlordPaysGroup() throws Exception {
		house().customBillClass("300003").put("payerId", "10001");
		return house().billGroupsOf("300003").get(0);
	}

	/** Rent-manager row of class 300003 -> its groups -> the pay button of the latest one. */
	private LDGroupBillAmtActivity toGroupAmount() {
		LDRenterBillListActivity groups = fromRentManager("300003", LDRenterBillListActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.list_view);
		App.await(() -> adapter(list) != null && adapter(list).getCount() == 1);
		adapter(list).getView(0, null, list).findViewById(R.id.btn_pay).performClick();
		return App.next(LDGroupBillAmtActivity.class);
	}

	/** Rent-manager row of the tax account 300004 -> its bills -> the bill of that period. */
	private LDHouseTaxBillInfoActivity toTaxBill(String taxBegin) {
		LDHouseTaxBillActivity bills = fromRentManager("300004", LDHouseTaxBillActivity.class);
		ListView list = (ListView) bills.findViewById(R.id.lvHouseTaxBill);
		App.await(() -> adapter(list).getCount() == 2);
		for (int i = 0; i < adapter(list).getCount(); i++) {
			if (((HouseTaxBillEntity) adapter(list).getItem(i)).getTaxBegin().equals(taxBegin)) {
				list.performItemClick(null, i + 1, 0);
			}
		}
		return App.next(LDHouseTaxBillInfoActivity.class);
	}

	/** The server's house-tax bill of house 20100012345 for that period. */
	private JSONObject taxBill(String taxBegin) {
		return pay().houseTaxBill("20100012345", taxBegin);
	}

	private static <T extends Activity> T fromRentManager(String classId, Class<T> screen) {
		return fromRentManager("13800138000", classId, screen);
	}

	/** Signs the landlord (or the renter) in, opens the rent-manager tab and clicks the row of the bill class. */
	private static <T extends Activity> T fromRentManager(String mobile, String classId, Class<T> screen) {
		FragmentActivity home = (FragmentActivity) App.signIn(mobile, "abc123");
		((FragmentTabHost) home.findViewById(R.id.tab_host)).setCurrentTabByTag("tab2");
		App.await(() -> home.getSupportFragmentManager().findFragmentByTag("tab2") != null
				&& home.getSupportFragmentManager().findFragmentByTag("tab2").getView() != null);
		ListView rows = (ListView) home.getSupportFragmentManager().findFragmentByTag("tab2").getView()
				.findViewById(R.id.list_view);
		int[] at = {-1};
		App.await(() -> {
			for (int i = 0; i < rows.getCount(); i++) {
				Object row = rows.getItemAtPosition(i);
				if (row instanceof Map && classId.equals(classId(((Map<?, ?>) row).get("classEntity")))) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		rows.performItemClick(null, at[0], 0);
		return App.next(screen);
	}

	private static String classId(Object k) {
		if (k instanceof UtilityBillClassEntity) {
			return ((UtilityBillClassEntity) k).getClassId();
		} else if (k instanceof CustomerBillClassEntity) {
			return ((CustomerBillClassEntity) k).getClassId();
		}
		return k instanceof HouseTaxClassEntity ? ((HouseTaxClassEntity) k).getClassId() : null;
	}

	/** Taps the unpaid bill of the list and pays it with the debit card and that password. */
	private static Dialog payUnpaidUtilityBill(LDUtilityBillListActivity bills, String pwd) {
		ListView list = (ListView) bills.findViewById(R.id.list_view);
		App.await(() -> adapter(list).getCount() == 2);
		for (int i = 0; i < 2; i++) {
			if ("00".equals(((IntUtilityBillEntity) adapter(list).getItem(i)).getBillStatus())) {
				list.performItemClick(null, i + 1, 0);
			}
		}
		Dialog dialog = chooseCard(bills, DEBIT);
		confirm(dialog, pwd);
		return dialog;
	}

	/** In the shown pay dialog: choose the pay card (LDCardChooseActivity) and wait for its fee. */
	private static Dialog chooseCard(Activity host, int card) {
		Dialog dialog = payDialog();
		dialog.findViewById(R.id.layout_select_bankcard).performClick();
		Intent choose = App.nextIntent();
		LDCardChooseActivity chooser = App.open(choose);
		ListView cards = (ListView) chooser.findViewById(R.id.list_view);
		App.await(() -> adapter(cards).getCount() > card);
		cards.performItemClick(null, card + 1, 0);
		shadowOf(host).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		settle();
		return dialog;
	}

	private static void confirm(Dialog dialog, String pwd) {
		((EditText) dialog.findViewById(R.id.edt_pwd)).setText(pwd);
		dialog.findViewById(R.id.btn_confirm).performClick();
		settle();
	}

	/** The pay dialog once it shows. */
	private static Dialog payDialog() {
		List<Dialog> shown = new ArrayList<Dialog>();
		App.await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof PayDialog && d.isShowing()) {
					shown.add(d);
				}
			}
			return !shown.isEmpty();
		});
		return shown.get(0);
	}

	/** Waits until no action's progress dialog shows (its request has been answered). */
	private static void settle() {
		App.await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	private static List<AccountItemEntity> ledger(Activity activity) {
		return new AccountingItemDBManager(activity).getItemByParentID(4);
	}

	private static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** A camera preview frame (NV21) showing the number as a Code 128 barcode. */
	private static byte[] nv21(String number, int width, int height) throws Exception {
		BitMatrix code = new MultiFormatWriter().encode(number, BarcodeFormat.CODE_128, width, height);
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}
}
