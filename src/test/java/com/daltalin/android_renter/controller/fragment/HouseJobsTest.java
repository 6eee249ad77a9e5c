package com.daltalin.android_renter.controller.fragment;

import static com.daltalin.android_renter.testsupport.App.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.PayDialog;
import com.daltalin.android_renter.controller.activity.AddHouseGroupActivity;
import com.daltalin.android_renter.controller.activity.CommunitySelectActivity;
import com.daltalin.android_renter.controller.activity.HouseListActivity;
import com.daltalin.android_renter.controller.activity.RegionSelectActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDAddHouseTaxActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDAddReceiverCardActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDAddUtilityBillActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDEditCustomerBillClassActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDEditRenterBillClassActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDEditUtilityBillClassActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDGetBarcodeActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDMortgageListActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDSelectPayerActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDSelectReceiverCardActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDUtilityBillListActivity;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardChooseActivity;
import com.daltalin.android_renter.controller.activity.pay_auth.AuthPaySuccessActivity;
import com.daltalin.android_renter.controller.activity.pay_auth.PayAuthActivity;
import com.daltalin.android_renter.controller.activity.primary.PMAddUtilityBillActivity;
import com.daltalin.android_renter.controller.activity.renter.RTAddUtilityBillActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMessageActivity;
import com.daltalin.android_renter.controller.activity.renter.RTRenterAmtActivity;
import com.daltalin.android_renter.model.business.action.SyncCityDataAction;
import com.daltalin.android_renter.model.entity.CommunityEntity;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.testsupport.App;
import com.daltalin.android_renter.testsupport.StubServerRule;
import com.daltalin.stubserver.HouseApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J22–J31: houses and bill accounts from the rent-manager tab. */
@RunWith(RobolectricTestRunner.class)
public class HouseJobsTest {
	private static final String LANDLORD = "13800138000";
	private static final String MANAGER = "13800138001";
	private static final String RENTER = "13800138002";

	@Rule
	public StubServerRule server = new StubServerRule();

	/** The intent each screen was opened with. */
	private final Map<Activity, Intent> started = new HashMap<Activity, Intent>();

	@Before
	public void clearStaticCity() {
		// static: one test's city and regions must not reach the next one
		LDTabFragmentRentOut.selectedCity = null;
		SyncCityDataAction.regionList = null;
	}

	/** J22: the renter sees the houses with their bills, the new-bill mark and the unread-message dot. */
	@Test
	public void j22ListsHousesWithBillsAndMessages() {
		Fragment tab = rentManager(RENTER);
		ListView list = list(tab);
		// header, the landlord's house first (rent with a new bill), then the own house (rent, gas)
		awaitRows(list, 3);
		assertEquals("房租(房东发布)", text(row(list, 1), R.id.text_org_name));
		App.await(() -> row(list, 1).findViewById(R.id.img_dot).getVisibility() == View.VISIBLE);
		assertEquals("市燃气公司", text(row(list, 3), R.id.text_org_name));
		View dot = tab.getView().findViewById(R.id.img_dot);
		App.await(() -> dot.getVisibility() == View.VISIBLE);
		App.click(tab.getActivity(), R.id.img_bar_left);
		App.next(RTMessageActivity.class);
		assertEquals(View.GONE, dot.getVisibility());
	}

	/** A "needGroup 0" row opens LDMortgageListActivity with its house and class, for "01" and for "02". */
	@Test
	public void mortgageListOpensFromANeedGroup0Row() {
		// landlord: 200001's tax, electricity, credit card (needGroup 0), rent (needGroup 1); then 200002
		ListView list = list(rentManager(LANDLORD));
		awaitRows(list, 5);
		LDMortgageListActivity pay = click(list, 3, LDMortgageListActivity.class);
		assertEquals("200001", ((HouseInfoEntity) pay.getIntent().getParcelableExtra("houseInfoEntity")).getHouseId());
		assertEquals("¥5000.00", text(pay.getWindow().getDecorView(), R.id.text_amt));

		ListView managed = list(rentManager(MANAGER));
		awaitRows(managed, 1);
		pay = click(managed, 1, LDMortgageListActivity.class);
		assertEquals("300006", ((CustomerBillClassEntity) pay.getIntent()
				.getParcelableExtra("customerBillClassEntity")).getClassId());
	}

	/**
	 * J23: the manager adds a house from the house picker: a map place as the community, then its
	 * region; without a community, or without the region of a place, the screen refuses.
	 */
	@Test
	public void j23AddsAHouseWithCommunityAndRegion() {
		Fragment tab = rentManager(MANAGER);
		Activity tax = open(tab, R.id.layout_tax, LDAddHouseTaxActivity.class);
		HouseListActivity houses = open(tax, R.id.house_group, HouseListActivity.class);
		AddHouseGroupActivity add = open(houses, R.id.img_bar_right, AddHouseGroupActivity.class);
		App.click(add, R.id.btn_positive);
		assertEquals("选择小区", App.toast());

		App.settle(); // the screen's city lookup answers first, as it does for a user
		CommunitySelectActivity communities = open(add, R.id.layout_community_name, CommunitySelectActivity.class);
		ListView found = (ListView) communities.findViewById(R.id.list_view);
		// the nearby community, then the map-search row, which needs a name
		App.await(() -> found.getCount() == 2 && found.getAdapter().getItem(0) instanceof CommunityEntity);
		found.performItemClick(null, 1, 1);
		assertEquals("请输入小区名称", App.toast());
		App.type(communities, R.id.edt_keyword, "梧桐");
		// no community of that name: the prompt row, then the map-search row
		App.await(() -> found.getCount() == 2 && found.getAdapter().getItem(0) == null);
		found.performItemClick(null, 1, 1);
		App.await(() -> found.getCount() == 3 && found.getAdapter().getItem(2) instanceof PoiInfo);
		found.performItemClick(null, 2, 2);
		returnTo(add, communities);
		assertEquals("上海市黄浦区梧桐路88弄", text(add.getWindow().getDecorView(), R.id.text_community_address));
		App.click(add, R.id.btn_positive);
		assertEquals("请选择小区所在区域", App.toast());

		RegionSelectActivity regions = open(add, R.id.layout_community_area, RegionSelectActivity.class);
		ListView subregions = (ListView) regions.findViewById(R.id.list_two);
		App.await(() -> subregions.getCount() > 0);
		subregions.performItemClick(null, 0, 0);
		returnTo(add, regions);
		App.type(add, R.id.edt_house_num, "5");
		App.type(add, R.id.edt_door_num, "101");
		App.click(add, R.id.btn_positive);
		App.await(add::isFinishing);
		returnTo(houses, add);
		ListView list = (ListView) houses.findViewById(R.id.list_view);
		App.await(() -> list.getCount() == 2);
		assertEquals("梧桐花园5号楼101室", ((HouseInfoEntity) list.getAdapter().getItem(0)).getGroupName(houses));
	}

	/**
	 * J24: the landlord completes the house without community from its bill row (the list
	 * follows), then edits one house and deletes the other from the house picker.
	 */
	@Test
	public void j24CompletesEditsAndDeletesHouses() {
		Fragment tab = rentManager(LANDLORD);
		ListView list = list(tab);
		awaitRows(list, 5);
		// the house tax of 200002, which has no community yet
		list.performItemClick(row(list, 5), 5, 5);
		popup(R.id.btn_positive).performClick();
		AddHouseGroupActivity complete = next(AddHouseGroupActivity.class);
		App.settle(); // the screen's city lookup answers first, as it does for a user
		CommunitySelectActivity communities = open(complete, R.id.layout_community_name, CommunitySelectActivity.class);
		ListView nearby = (ListView) communities.findViewById(R.id.list_view);
		App.await(() -> nearby.getAdapter().getItem(0) instanceof CommunityEntity);
		nearby.performItemClick(null, 0, 0);
		returnTo(complete, communities);
		App.type(complete, R.id.edt_door_num, "1602");
		App.click(complete, R.id.btn_positive);
		assertEquals("修改成功", App.toast());
		// back on the tab (it reloads when shown again)
		FragmentTabHost host = (FragmentTabHost) tab.getActivity().findViewById(R.id.tab_host);
		host.setCurrentTab(0);
		host.setCurrentTab(1);
		tab = rentManager(tab.getActivity(), "tab2");
		ListView reloaded = list(tab);
		App.await(() -> reloaded.getCount() == 6 && "人民广场小区1602室".equals(text(row(reloaded, 5), R.id.text_housename)));

		Activity tax = open(tab, R.id.layout_tax, LDAddHouseTaxActivity.class);
		HouseListActivity houses = open(tax, R.id.house_group, HouseListActivity.class);
		ListView own = (ListView) houses.findViewById(R.id.list_view);
		App.await(() -> own.getCount() == 2);
		longPress(own, "200001");
		popup(R.id.text_edit).performClick();
		AddHouseGroupActivity edit = next(AddHouseGroupActivity.class);
		assertEquals("502", ((TextView) edit.findViewById(R.id.edt_door_num)).getText().toString());
		App.type(edit, R.id.edt_door_num, "503");
		App.click(edit, R.id.btn_positive);
		returnTo(houses, edit);
		App.await(() -> "陆家嘴花园3号楼503室".equals(
				((HouseInfoEntity) own.getAdapter().getItem(index(own, "200001"))).getGroupName(houses)));

		longPress(own, "200002");
		popup(R.id.text_delete).performClick();
		popup(R.id.btn_positive).performClick();
		App.await(() -> own.getCount() == 1);
		assertEquals(null, server.server().area(HouseApi.class).house("200002"));
	}

	/** J25: the manager adds a house-tax account for a picked house; the row appears in the list. */
	@Test
	public void j25AddsAHouseTaxAccount() throws Exception {
		Fragment tab = rentManager(MANAGER);
		ListView list = list(tab);
		awaitRows(list, 1);
		Activity tax = open(tab, R.id.layout_tax, LDAddHouseTaxActivity.class);
		App.click(tax, R.id.llHouseInSH);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		App.click(tax, R.id.llWord);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		App.type(tax, R.id.etNumber, "012345");
		App.type(tax, R.id.etIdNo, "31010119800101001");
		App.click(tax, R.id.btn_next);
		assertEquals("身份证号码格式不正确", ((TextView) tax.findViewById(R.id.etIdNo)).getError().toString());
		App.type(tax, R.id.etIdNo, "310101198001010022");

		HouseListActivity houses = open(tax, R.id.house_group, HouseListActivity.class);
		ListView own = (ListView) houses.findViewById(R.id.list_view);
		App.await(() -> own.getCount() == 1);
		own.performItemClick(null, 0, 0);
		returnTo(tax, houses);
		App.click(tax, R.id.btn_next);
		returnTo(tab.getActivity(), tax);
		awaitRows(list, 2);
		assertEquals("房产税", text(row(list, 1), R.id.text_org_name));
		assertEquals("徐家汇公寓8号楼1201室", text(row(list, 1), R.id.text_bill_no));
		JSONObject added = server.server().area(HouseApi.class).houseTaxBillClass(
				((HouseTaxClassEntity) ((Map<?, ?>) list.getAdapter().getItem(1)).get("classEntity")).getClassId());
		assertEquals("徐" + tvText(tax, R.id.tvWord) + "012345", added.optString("houseNo"));
	}

	/**
	 * J26: the landlord adds an electricity account paid by a contact (invited with a message),
	 * the manager a water account (bill number checked on screen by the synced length, then by
	 * the organisation's pattern), the renter a gas account of a barcode organisation.
	 */
	@Test
	public void j26AddsUtilityAccountsInEachRole() {
		Fragment tab = rentManager(LANDLORD);
		ListView list = list(tab);
		awaitRows(list, 5);
		Activity add = open(tab, R.id.layout_electricity, LDAddUtilityBillActivity.class);
		pickOrg(add, "市电力公司");
		assertEquals("户号", tvText(add, R.id.tvBillName));
		App.type(add, R.id.edt_house_code, "1122334455");
		LDSelectPayerActivity payers = open(add, R.id.layout_select_payuser, LDSelectPayerActivity.class);
		pickPayer(payers, "13900139000");
		returnTo(add, payers);
		pickHouse(add, "200001");
		App.click(add, R.id.btn_confirm);
		((TextView) popup(R.id.edt_invitee)).setText("请缴电费");
		popup(R.id.btn_positive).performClick();
		returnTo(tab.getActivity(), add);
		awaitRows(list, 6);
		assertEquals("付款人：陈先生等待对方接受", text(row(list, 3), R.id.text_payer));

		Fragment managed = rentManager(MANAGER);
		add = open(managed, R.id.layout_water, PMAddUtilityBillActivity.class);
		pickOrg(add, "市自来水公司");
		pickHouse(add, "200003");
		App.type(add, R.id.edt_house_code, "1234567");
		App.click(add, R.id.btn_confirm);
		assertEquals("账单号格式不正确", ((TextView) add.findViewById(R.id.edt_house_code)).getError().toString());
		App.type(add, R.id.edt_house_code, "1234567a");
		App.click(add, R.id.btn_confirm);
		assertEquals("用户号格式不正确", App.toast());
		App.type(add, R.id.edt_house_code, "12345678");
		App.click(add, R.id.btn_confirm);
		assertEquals("12345678", App.next(LDUtilityBillListActivity.class).getIntent()
				.<UtilityBillClassEntity>getParcelableExtra("utilityBillClass").getBillNo());

		add = open(rentManager(RENTER), R.id.layout_gas, RTAddUtilityBillActivity.class);
		pickOrg(add, "城南燃气公司");
		App.click(add, R.id.btn_confirm);
		assertEquals("2", App.next(LDGetBarcodeActivity.class).getIntent()
				.<UtilityBillClassEntity>getParcelableExtra("utilityBillClass").getQueryType());
	}

	/**
	 * J27: the renter sets up the monthly rent (over 1990 yuan is refused on screen), then edits
	 * the rent of the own house from its row: unchanged it goes on to pay, changed it is saved.
	 */
	@Test
	public void j27SetsUpAndEditsTheMonthlyRent() throws Exception {
		Fragment tab = rentManager(RENTER);
		ListView list = list(tab);
		awaitRows(list, 3);
		Activity amt = open(tab, R.id.layout_tax, RTRenterAmtActivity.class);
		App.type(amt, R.id.edt_amt, "2000");
		LDSelectReceiverCardActivity cards = open(amt, R.id.layout_receiver_card, LDSelectReceiverCardActivity.class);
		ListView cardList = (ListView) cards.findViewById(R.id.list_view);
		App.await(() -> cardList.getAdapter().getItem(1) != null);
		cardList.performItemClick(null, 1, 1);
		returnTo(amt, cards);
		App.click(amt, R.id.btn_next);
		assertEquals("金额超出上限", ((TextView) amt.findViewById(R.id.edt_amt)).getError().toString());
		App.type(amt, R.id.edt_amt, "1990");
		App.click(amt, R.id.btn_next);
		HouseApi houses = server.server().area(HouseApi.class);
		App.await(() -> houses.housesOf("10003").size() == 3);
		JSONObject rent = houses.houseJson(houses.housesOf("10003").get(2), "10003")
				.getJSONArray("customBillClassList").getJSONObject(0);
		assertEquals("199000", rent.getString("billAmt"));
		assertEquals("6228480010098765432", rent.getString("receiveCardNo"));

		// the rent of the own house 200004
		row(list, 2).findViewById(R.id.img_edt).performClick();
		popup(R.id.text_edit).performClick();
		Activity edit = next(RTRenterAmtActivity.class);
		assertEquals("1500", tvText(edit, R.id.edt_amt));
		App.click(edit, R.id.btn_next);
		App.await(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
		App.type(edit, R.id.edt_amt, "1800");
		App.click(edit, R.id.btn_next);
		App.await(edit::isFinishing);
		assertEquals("180000", houses.customBillClass("300008").getString("billAmt"));
	}

	/**
	 * J28: a renter not yet verified is sent from the rent screen to the fund-safety check, pays
	 * the small amount with a chosen card (a wrong pay password is refused) and is verified.
	 */
	@Test
	public void j28VerifiesFundSafety() throws Exception {
		HouseApi houses = server.server().area(HouseApi.class);
		houses.setFundVerifyStatus("10003", "00");
		Fragment tab = rentManager(RENTER);
		// the renter has set a pay password and bound a debit card
		App.call("setPayPwd", "payPwd", "654321");
		App.call("applyPaySms", "mobile", RENTER);
		String code = server.server().lastSms(RENTER).replaceAll("\\D", "");
		App.call("addPayCard", "acctType", "01", "cardType", "01", "cardNo", "6217001234567890123", "cardUsername", "王租客",
				"mobile", RENTER, "smsCode", code, "licenceType", "01", "licenceNo", "310101199001010033");

		Activity amt = open(tab, R.id.layout_tax, RTRenterAmtActivity.class);
		popup(R.id.btn_positive).performClick();
		PayAuthActivity auth = next(PayAuthActivity.class);
		assertTrue(amt.isFinishing());
		LDCardChooseActivity choose = open(auth, R.id.layout_select_bankcard, LDCardChooseActivity.class);
		ListView payCards = (ListView) choose.findViewById(R.id.list_view);
		App.await(() -> payCards.getAdapter().getItem(1) != null);
		payCards.performItemClick(null, 1, 1);
		returnTo(auth, choose);
		App.type(auth, R.id.text_paypwd, "123456");
		App.click(auth, R.id.btn_positive);
		assertEquals("支付密码错误", App.toast());
		App.type(auth, R.id.text_paypwd, "654321");
		App.click(auth, R.id.btn_positive);
		App.next(AuthPaySuccessActivity.class);
		assertEquals("02", App.call("isFundSafeVerified").getJSONObject("fundVerify").getString("verifyStatus"));
	}

	/** J29: from the rent screen the renter lists the payee cards, adds one (a credit card is refused) and deletes it. */
	@Test
	public void j29ListsAddsAndDeletesPayeeCards() {
		Activity amt = open(rentManager(RENTER), R.id.layout_tax, RTRenterAmtActivity.class);
		LDSelectReceiverCardActivity cards = open(amt, R.id.layout_receiver_card, LDSelectReceiverCardActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.list_view);
		// header (with the add row), one card, footer line
		App.await(() -> list.getCount() == 3);
		((ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.layout_content)).getChildAt(0).performClick();
		LDAddReceiverCardActivity add = next(LDAddReceiverCardActivity.class);
		App.type(add, R.id.edt_receiver_card, "4380880000112233");
		App.type(add, R.id.edt_card_holder, "孙房东");
		App.click(add, R.id.btn_submit);
		assertEquals("请使用借记卡作为收款卡", App.toast());
		App.type(add, R.id.edt_receiver_card, "6222021234567890123");
		App.click(add, R.id.btn_submit);
		returnTo(cards, add);
		App.await(() -> list.getCount() == 4);
		assertEquals(2, server.server().area(HouseApi.class).receiveCards("10003").size());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.await(() -> list.getCount() == 3);
		assertEquals(1, server.server().area(HouseApi.class).receiveCards("10003").size());
	}

	/**
	 * J30: the landlord edits each kind of bill account from its row's edit pane: the payer of
	 * the electricity account, the amount of the credit-card account, and the amount, cycle and
	 * payer of the grouped rent.
	 */
	@Test
	public void j30EditsBillAccountsFromTheEditPane() {
		Fragment tab = rentManager(LANDLORD);
		ListView list = list(tab);
		awaitRows(list, 5);
		assertEquals("付款人：王租客", text(row(list, 4), R.id.text_payer));
		HouseApi houses = server.server().area(HouseApi.class);
		LDEditUtilityBillClassActivity utility = edit(list, 2, LDEditUtilityBillClassActivity.class);
		LDSelectPayerActivity payers = open(utility, R.id.layout_select_payuser, LDSelectPayerActivity.class);
		pickPayer(payers, RENTER);
		returnTo(utility, payers);
		App.click(utility, R.id.btn_confirm);
		App.await(utility::isFinishing);
		assertEquals("10003", houses.utilityBillClass("300001").optString("payerId"));

		LDEditCustomerBillClassActivity credit = edit(list, 3, LDEditCustomerBillClassActivity.class);
		assertEquals("5000", tvText(credit, R.id.edt_amt));
		App.type(credit, R.id.edt_amt, "1900");
		App.click(credit, R.id.btn_next);
		App.await(credit::isFinishing);
		assertEquals("190000", houses.customBillClass("300002").optString("billAmt"));

		LDEditRenterBillClassActivity rent = edit(list, 4, LDEditRenterBillClassActivity.class);
		App.click(rent, R.id.layout_bill_circle);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		App.click(rent, R.id.layout_bill_date);
		DatePickerDialog month = (DatePickerDialog) ShadowDialog.getLatestDialog();
		month.updateDate(2025, 2, 1);
		month.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		payers = open(rent, R.id.layout_select_payuser, LDSelectPayerActivity.class);
		pickPayer(payers, RENTER);
		returnTo(rent, payers);
		App.type(rent, R.id.edt_amt, "3600");
		App.click(rent, R.id.btn_next);
		popup(R.id.btn_positive).performClick();
		App.await(rent::isFinishing);
		assertEquals("360000", houses.customBillClass("300003").optString("billAmt"));
		assertEquals("03", houses.customBillClass("300003").optString("payCycle"));
		assertEquals("20250301", houses.customBillClass("300003").optString("beginDay"));
	}

	/** J31: the landlord deletes a house-tax, a utility and a custom bill account from their rows. */
	@Test
	public void j31DeletesBillAccountsOfEachKind() {
		ListView list = list(rentManager(LANDLORD));
		awaitRows(list, 5);
		HouseApi houses = server.server().area(HouseApi.class);
		// each time the first row of 200001: its house tax, then electricity, then the credit card
		for (int rows = 4; rows >= 2; rows--) {
			row(list, 1).findViewById(R.id.img_edt).performClick();
			popup(R.id.text_delete).performClick();
			awaitRows(list, rows);
		}
		assertEquals(null, houses.billClass("300004"));
		assertEquals(null, houses.billClass("300001"));
		assertEquals(null, houses.billClass("300002"));
		assertEquals("300003", ((CustomerBillClassEntity) ((Map<?, ?>) list.getAdapter().getItem(1))
				.get("classEntity")).getClassId());
	}

	// ---- helpers

	/** Opens the edit form of a bill row through its edit pane. */
	private <T extends Activity> T edit(ListView list, int position, Class<T> form) {
		View pane = row(list, position).findViewById(R.id.img_edt);
		assertEquals(View.VISIBLE, pane.getVisibility());
		pane.performClick();
		popup(R.id.text_edit).performClick();
		return next(form);
	}

	private static void pickPayer(Activity payers, String mobile) {
		ListView contacts = (ListView) payers.findViewById(R.id.list_view);
		App.await(() -> {
			for (int i = 1; i < contacts.getCount(); i++) {
				Object contact = contacts.getAdapter().getItem(i);
				if (contact instanceof ContactEntity && mobile.equals(((ContactEntity) contact).getMobile())) {
					contacts.performItemClick(null, i, i);
					return true;
				}
			}
			return false;
		});
	}

	/** Picks the organisation of that name in the screen's organisation dialog. */
	private static void pickOrg(Activity add, String name) {
		App.click(add, R.id.layout_select_org);
		ListView orgs = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < orgs.getCount(); i++) {
			if (name.equals(orgs.getAdapter().getItem(i))) {
				orgs.performItemClick(null, i, i);
			}
		}
		assertEquals(name, tvText(add, R.id.text_org_name));
	}

	/** Picks the house in the house picker opened from house_group. */
	private void pickHouse(Activity from, String houseId) {
		HouseListActivity houses = open(from, R.id.house_group, HouseListActivity.class);
		ListView own = (ListView) houses.findViewById(R.id.list_view);
		App.await(() -> index(own, houseId) >= 0);
		own.performItemClick(null, index(own, houseId), 0);
		returnTo(from, houses);
	}

	private static String tvText(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The position of the house in a house picker's list, or -1. */
	private static int index(ListView list, String houseId) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((HouseInfoEntity) list.getAdapter().getItem(i)).getHouseId().equals(houseId)) {
				return i;
			}
		}
		return -1;
	}

	private static void longPress(ListView list, String houseId) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, index(list, houseId), 0);
	}


	/** Clicks the control and opens the screen it starts (intents are kept for returnTo). */
	private <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		App.click(from, id);
		return next(screen);
	}

	private <T extends Activity> T open(Fragment from, int id, Class<T> screen) {
		from.getView().findViewById(id).performClick();
		return next(screen);
	}

	private <T extends Activity> T next(Class<T> screen) {
		Intent intent = App.nextIntent();
		T opened = App.open(intent);
		assertEquals(screen, opened.getClass());
		started.put(opened, intent);
		return opened;
	}

	/** Hands the finished screen's result to the screen that started it. */
	private void returnTo(Activity parent, Activity child) {
		App.await(child::isFinishing);
		shadowOf(parent).receiveResult(started.get(child), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Taps a list row and opens the screen it starts. */
	private static <T extends Activity> T click(ListView list, int position, Class<T> screen) {
		list.performItemClick(row(list, position), position, position);
		return App.next(screen);
	}

	/** Signs in and opens the rent-manager tab of the role; returns its fragment once its view is there. */
	private static Fragment rentManager(String mobile) {
		FragmentActivity home = (FragmentActivity) App.signIn(mobile, "abc123");
		String tag = MANAGER.equals(mobile) ? "tab1" : "tab2";
		((FragmentTabHost) home.findViewById(R.id.tab_host)).setCurrentTabByTag(tag);
		return rentManager(home, tag);
	}

	private static Fragment rentManager(FragmentActivity home, String tag) {
		App.await(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return home.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Waits until the list shows that many bill rows (an empty list shows one placeholder row). */
	private static void awaitRows(ListView list, int rows) {
		App.await(() -> list.getCount() == rows + 1 && !((Map<?, ?>) list.getAdapter().getItem(1)).isEmpty());
	}

	private static ListView list(Fragment tab) {
		return (ListView) tab.getView().findViewById(R.id.list_view);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
