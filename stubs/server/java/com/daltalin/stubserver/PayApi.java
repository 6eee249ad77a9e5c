// Stand-in for the app's backend (test code only): bills, orders and payments (the payment gateway is a plain stand-in).
package com.daltalin.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pay area. Seed data: /stubserver/pay.json (utilityBills, houseTaxBills, houseTaxOrders).
 * The payment is a stand-in for the gateway: it checks what the app sends (order, card, pay
 * password, an SMS code when one is sent, the fee) and records the order as paid; no money moves.
 * A bill of a custom class counts as being paid (HouseApi.setPayingCustomBill) from its order
 * until it is paid. Other areas: {@link #paidBills}, {@link #houseTaxBill}, {@link #collects}.
 */
public final class PayApi implements Area {
	static final String[] UTILITY_BILL_KEYS = {"billOrg", "billNo", "billNoType", "billBarcode", "billAmt",
			"billMonth", "billStatus"};
	/** The keys of a bill as BillHistoryEntity reads them (listBill). */
	static final String[] BILL_KEYS = {"ownerId", "billId", "classId", "houseId", "catalog", "orgId", "orgName",
			"billNo", "billBarcode", "billAmt", "billMonth", "billProc", "payerId", "payerNickname", "payerMobile",
			"ordId", "paySeqNo", "payFee", "payAmt", "payTxStatus", "clearSeqNo", "clearBatchNo", "clearTxStatus",
			"deliverTxStatus", "isDeliverNotify", "addTime", "updTime", "billType", "receiveCardNo",
			"receiveCardUsername", "orderId", "payCardNo"};
	static final String[] TAX_BILL_KEYS = {"houseNo", "connectionAddress", "houseAddress", "taxSeq", "passportNo",
			"passportType", "payCurrent", "payYear", "passportDate", "taxBegin", "taxEnd", "notifyNo", "delayAmt",
			"paiedAmt", "imposeCatalog", "delayDays", "billStatus", "resv", "isPost", "billId"};
	static final String[] TAX_ORDER_KEYS = {"orderId", "billId", "intOrderId", "orderAmt", "payFee", "payAmt",
			"payerId", "passportType", "passportNo", "payCardNo", "payCardType", "payCardUsername",
			"payCardBankName", "payStatus", "deliverStatus", "isDeliverNotified", "addTime", "updTime"};
	/** The largest house-tax order, in fen (2000 yuan). */
	static final long TAX_ORDER_MAX = 200000;

	private StubServer server;
	private Store store;
	/** The organisations' bills (IntUtilityBillEntity keys); billStatus "00" unpaid, "02" paid. */
	private final List<JSONObject> utilityBills = new ArrayList<JSONObject>();
	/** billId -> bill of createBillAndOrder (BILL_KEYS plus classType, billGroupId); payTxStatus "00" unpaid, "01" paid. */
	private final Map<String, JSONObject> bills = new LinkedHashMap<String, JSONObject>();
	/** The tax office's bills (TAX_BILL_KEYS); billId "" until createHouseTaxBill. */
	private final List<JSONObject> taxBills = new ArrayList<JSONObject>();
	/** orderId -> house-tax order (TAX_ORDER_KEYS); payStatus "00" created, "01" paid, "02" refunded. */
	private final Map<String, JSONObject> taxOrders = new LinkedHashMap<String, JSONObject>();
	/** collect's log: userId, channel, type, addTime. */
	private final List<JSONObject> collects = new ArrayList<JSONObject>();

	@Override
	public void install(StubServer server) throws Exception {
		this.server = server;
		this.store = server.store();
		JSONObject seed = server.seed("pay");
		utilityBills.addAll(RentalApi.list(seed.optJSONArray("utilityBills")));
		for (JSONObject b : RentalApi.list(seed.optJSONArray("houseTaxBills"))) {
			if (b.optString("billId").isEmpty()) {
				b.put("billId", "");
			}
			taxBills.add(b);
		}
		for (JSONObject o : RentalApi.list(seed.optJSONArray("houseTaxOrders"))) {
			JSONObject order = newTaxOrder(o.getString("billId"), o.getString("orderAmt"), o.getString("payerId"));
			for (String key : new String[] {"payAmt", "payFee", "payCardNo", "payCardType", "payCardBankName"}) {
				order.put(key, o.getString(key));
			}
			order.put("payStatus", "01");
		}

		server.endpoint("getUtilityBill", this::getUtilityBill);
		server.endpoint("createBillAndOrder", this::createBillAndOrder);
		server.endpoint("computeFee", this::computeFee);
		server.endpoint("pay", this::pay);
		server.endpoint("getLatestNBillGroup", this::getLatestNBillGroup);
		server.endpoint("getHouseTaxBill", this::getHouseTaxBill);
		server.endpoint("createHouseTaxBill", this::createHouseTaxBill);
		server.endpoint("createHouseTaxOrder", this::createHouseTaxOrder);
		server.endpoint("payTaxOrder", this::payTaxOrder);
		server.endpoint("queryHouseTaxBill", this::queryHouseTaxBill);
		server.endpoint("listHouseTaxOrder", this::listHouseTaxOrder);
		server.endpoint("refundHouseTax", this::refundHouseTax);
		server.endpoint("collect", this::collect);
	}

	// ---- for other areas

	/** The paid bills of the house (BillHistoryEntity keys, listBill), oldest first. */
	public List<JSONObject> paidBills(String houseId) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject b : bills.values()) {
			if (b.getString("houseId").equals(houseId) && "01".equals(b.getString("payTxStatus"))) {
				out.add(HouseApi.view(b, BILL_KEYS));
			}
		}
		return out;
	}

	/** The tax bill of the house for the period beginning taxBegin (the stored object), or null. */
	public JSONObject houseTaxBill(String houseNo, String taxBegin) {
		for (JSONObject b : taxBills) {
			if (b.optString("houseNo").equals(houseNo) && b.optString("taxBegin").equals(taxBegin)) {
				return b;
			}
		}
		return null;
	}

	/** The collect calls of the user (channel, type, addTime), oldest first. */
	public List<JSONObject> collects(String userId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : collects) {
			if (o.optString("userId").equals(userId)) {
				out.add(o);
			}
		}
		return out;
	}

	// ---- rules

	/**
	 * The fee in fen of paying amt fen with a card of that type: none for utility bills ("01")
	 * and debit cards ("01"), 0.5% (rounded up to a whole fen) for rent and repayments by credit
	 * card ("02", "03").
	 */
	static long fee(String classType, long amt, String cardType) {
		if ("01".equals(classType) || "01".equals(cardType)) {
			return 0;
		}
		return (amt * 5 + 999) / 1000;
	}

	/** A positive whole number of fen, or -1. */
	static long fen(String text) {
		if (!text.matches("\\d{1,12}")) {
			return -1;
		}
		long amt = Long.parseLong(text);
		return amt > 0 ? amt : -1;
	}

	private static boolean isCardType(String cardType) {
		return cardType.equals("01") || cardType.equals("02") || cardType.equals("03");
	}

	// ---- utility bills, orders and payment

	/** The bills of the organisation's number (billNoType "2" by barcode, else by number), of the month when given. */
	private JSONObject getUtilityBill(Call c) throws Exception {
		String no = c.param("utilityBillNo");
		if (no.isEmpty()) {
			return c.fail("请输入账单号");
		}
		boolean byBarcode = "2".equals(c.param("utilityBillNoType"));
		JSONArray list = new JSONArray();
		for (JSONObject b : utilityBills) {
			if (b.getString("billOrg").equals(c.param("utilityBillOrg"))
					&& no.equals(b.getString(byBarcode ? "billBarcode" : "billNo"))
					&& (c.param("queryBillMonth").isEmpty() || c.param("queryBillMonth").equals(b.getString("billMonth")))) {
				list.put(HouseApi.view(b, UTILITY_BILL_KEYS));
			}
		}
		return c.ok().put("intUtilityBillList", list);
	}

	private JSONObject unpaidUtilityBill(String orgId, String barcode, String month) throws Exception {
		for (JSONObject b : utilityBills) {
			if (b.getString("billOrg").equals(orgId) && b.getString("billBarcode").equals(barcode)
					&& b.getString("billMonth").equals(month) && "00".equals(b.getString("billStatus"))) {
				return b;
			}
		}
		return null;
	}

	/**
	 * An unpaid bill plus its order for the caller: "01" a utility bill of the class (by barcode
	 * and month, its own amount), "02" the amount of a custom class, "03" a share of a bill group
	 * (at most what is left of it).
	 */
	private JSONObject createBillAndOrder(Call c) throws Exception {
		User u = c.user();
		HouseApi house = server.area(HouseApi.class);
		String classType = c.param("classType");
		long amt = fen(c.param("billAmt"));
		if (amt < 0) {
			return c.fail("支付金额不正确");
		}
		JSONObject k;
		JSONObject bill = new JSONObject();
		for (String key : BILL_KEYS) {
			bill.put(key, "");
		}
		if ("01".equals(classType)) {
			k = house.utilityBillClass(c.param("classId"));
			JSONObject ub = k == null ? null
					: unpaidUtilityBill(k.getString("orgId"), c.param("utilityBarcode"), c.param("billMonth"));
			if (k != null && ub == null) {
				return c.fail("该账单不存在或已支付");
			}
			if (ub != null && fen(ub.getString("billAmt")) != amt) {
				return c.fail("支付金额与账单不符");
			}
			if (ub != null) {
				for (String key : new String[] {"catalog", "orgId", "orgName", "billNo"}) {
					bill.put(key, k.getString(key));
				}
				bill.put("billBarcode", ub.getString("billBarcode")).put("billMonth", ub.getString("billMonth"));
			}
		} else if ("02".equals(classType)) {
			k = house.customBillClass(c.param("classId"));
			if (k != null && fen(k.getString("billAmt")) != amt) {
				return c.fail("支付金额与账单不符");
			}
		} else if ("03".equals(classType)) {
			JSONObject g = house.billGroup(c.param("billGroupId"));
			k = g == null || !g.getString("classId").equals(c.param("classId")) ? null
					: house.customBillClass(g.getString("classId"));
			if (k != null && "1".equals(g.optString("isClosed"))) {
				return c.fail("该账单已过期");
			}
			if (k != null && amt > Long.parseLong(g.getString("billAmt")) - Long.parseLong(g.getString("paidAmt"))) {
				return c.fail("支付金额超过剩余金额");
			}
			bill.put("billGroupId", c.param("billGroupId"));
		} else {
			return c.fail("账单类型不正确");
		}
		if (k == null || !u.userId.equals(k.optString("payerId"))) {
			return c.fail("账单不存在");
		}
		if (!"01".equals(classType)) {
			for (String key : new String[] {"billType", "receiveCardNo", "receiveCardUsername"}) {
				bill.put(key, k.getString(key));
			}
		}
		String now = store.now();
		bill.put("classType", classType).put("billId", store.newId()).put("orderId", store.newId())
				.put("classId", k.getString("classId")).put("houseId", k.getString("houseId"))
				.put("ownerId", k.getString("ownerId")).put("billAmt", String.valueOf(amt))
				.put("payerId", u.userId).put("payerNickname", u.nickName).put("payerMobile", u.mobile)
				.put("payTxStatus", "00").put("addTime", now).put("updTime", now);
		bill.put("ordId", bill.getString("orderId"));
		bills.put(bill.getString("billId"), bill);
		if (!"01".equals(classType)) {
			house.setPayingCustomBill(k.getString("classId"), HouseApi.view(bill, BILL_KEYS));
		}
		return c.ok().put("classType", classType).put("billId", bill.getString("billId"))
				.put("orderId", bill.getString("orderId"));
	}

	private JSONObject computeFee(Call c) throws Exception {
		long amt = fen(c.param("billAmt"));
		if (amt < 0 || !isCardType(c.param("cardType"))) {
			return c.fail("无法计算手续费");
		}
		return c.ok().put("fee", String.valueOf(fee(c.param("classType"), amt, c.param("cardType"))));
	}

	/**
	 * Pays the caller's order with one of their cards: the pay password, an SMS code when one is
	 * sent (applyPaySms to the user's mobile) and the fee computeFee gives must match.
	 */
	private JSONObject pay(Call c) throws Exception {
		User u = c.user();
		CardApi cards = server.area(CardApi.class);
		JSONObject bill = bills.get(c.param("billId"));
		if (bill == null || !bill.getString("orderId").equals(c.param("orderId"))
				|| !bill.getString("classType").equals(c.param("classType")) || !u.userId.equals(bill.getString("payerId"))) {
			return c.fail("订单不存在");
		}
		if ("01".equals(bill.getString("payTxStatus"))) {
			return c.fail("订单已支付");
		}
		JSONObject card = cards.card(u, c.param("cardNo"));
		if (card == null || !card.getString("cardType").equals(c.param("cardType"))) {
			return c.fail("银行卡不存在");
		}
		if (!cards.checkPayPwd(u, c.param("payPwd"))) {
			return c.fail("支付密码错误");
		}
		if (!c.param("smsCode").isEmpty() && !cards.useSmsCode(u.mobile, c.param("smsCode"))) {
			return c.fail("短信验证码错误");
		}
		long amt = Long.parseLong(bill.getString("billAmt"));
		long fee = fee(bill.getString("classType"), amt, card.getString("cardType"));
		String payFee = c.param("payFee").isEmpty() || c.param("payFee").equals("null") ? "0" : c.param("payFee");
		if (!payFee.equals(String.valueOf(fee))) {
			return c.fail("手续费不正确");
		}
		HouseApi house = server.area(HouseApi.class);
		String classType = bill.getString("classType");
		if ("01".equals(classType)) {
			JSONObject ub = unpaidUtilityBill(bill.getString("orgId"), bill.getString("billBarcode"),
					bill.getString("billMonth"));
			if (ub == null) {
				return c.fail("该账单不存在或已支付");
			}
			ub.put("billStatus", "02");
		} else {
			if ("03".equals(classType)) {
				JSONObject g = house.billGroup(bill.getString("billGroupId"));
				long left = Long.parseLong(g.getString("billAmt")) - Long.parseLong(g.getString("paidAmt"));
				if (amt > left) {
					return c.fail("支付金额超过剩余金额");
				}
				g.put("paidAmt", String.valueOf(Long.parseLong(g.getString("paidAmt")) + amt))
						.put("paidTimes", String.valueOf(Long.parseLong(g.optString("paidTimes", "0")) + 1))
						.put("updTime", store.now());
			}
			house.setPayingCustomBill(bill.getString("classId"), null);
		}
		bill.put("payTxStatus", "01").put("payAmt", String.valueOf(amt + fee)).put("payFee", String.valueOf(fee))
				.put("payCardNo", card.getString("cardNo")).put("paySeqNo", store.newId())
				.put("clearTxStatus", "01").put("updTime", store.now());
		return c.ok("支付成功");
	}

	/** The latest count bill groups of a custom class the caller owns or pays, newest first. */
	private JSONObject getLatestNBillGroup(Call c) throws Exception {
		HouseApi house = server.area(HouseApi.class);
		JSONObject k = house.customBillClass(c.param("classId"));
		String userId = c.user().userId;
		if (k == null || !(userId.equals(k.optString("ownerId")) || userId.equals(k.optString("payerId")))) {
			return c.fail("账单不存在");
		}
		int count = c.param("count").matches("\\d+") ? Integer.parseInt(c.param("count")) : 3;
		JSONArray list = new JSONArray();
		for (JSONObject g : house.billGroupsOf(k.getString("classId"))) {
			if (list.length() < count) {
				list.put(HouseApi.view(g, HouseApi.GROUP_KEYS));
			}
		}
		return c.ok().put("billGroupList", list);
	}

	// ---- house tax

	private static boolean sameOwner(JSONObject b, Call c) throws Exception {
		return b.getString("passportType").equals(c.param("passportType"))
				&& b.getString("passportNo").equalsIgnoreCase(c.param("passportNo"));
	}

	private JSONObject taxBill(String billId) throws Exception {
		for (JSONObject b : taxBills) {
			if (!billId.isEmpty() && b.getString("billId").equals(billId)) {
				return b;
			}
		}
		return null;
	}

	private static long taxTotal(JSONObject b) throws Exception {
		return Long.parseLong(b.getString("payCurrent")) + Long.parseLong(b.getString("delayAmt"));
	}

	/** The bills of the house number, when the passport is the owner's. */
	private JSONObject getHouseTaxBill(Call c) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject b : taxBills) {
			if (b.getString("houseNo").equals(c.param("houseNo"))) {
				if (!sameOwner(b, c)) {
					return c.fail("证件信息与房屋不符");
				}
				list.put(HouseApi.view(b, TAX_BILL_KEYS));
			}
		}
		return c.ok().put("houseTaxBillList", list);
	}

	/** Opens the bill of that house and period for paying (gives it a billId); the amount must be its total. */
	private JSONObject createHouseTaxBill(Call c) throws Exception {
		JSONObject bill = null;
		for (JSONObject b : taxBills) {
			if (b.getString("houseNo").equals(c.param("houseNo")) && sameOwner(b, c)
					&& b.getString("taxBegin").equals(c.param("taxBegin")) && b.getString("taxEnd").equals(c.param("taxEnd"))) {
				bill = b;
			}
		}
		if (bill == null) {
			return c.fail("账单不存在");
		}
		String status = bill.getString("billStatus");
		if (!status.equals("00") && !status.equals("01") && !status.equals("08")) {
			return c.fail("该账单不能缴纳");
		}
		if (fen(c.param("billAmt")) != taxTotal(bill)) {
			return c.fail("缴费金额与账单不符");
		}
		if (bill.getString("billId").isEmpty()) {
			bill.put("billId", store.newId());
		}
		bill.put("isPost", c.param("isPost"));
		return c.ok().put("billId", bill.getString("billId"));
	}

	private JSONObject newTaxOrder(String billId, String orderAmt, String payerId) throws Exception {
		JSONObject bill = taxBill(billId);
		JSONObject o = new JSONObject();
		for (String key : TAX_ORDER_KEYS) {
			o.put(key, "");
		}
		String now = store.now();
		o.put("orderId", store.newId()).put("billId", billId).put("orderAmt", orderAmt).put("payFee", "0")
				.put("payAmt", "0").put("payerId", payerId).put("passportType", bill.getString("passportType"))
				.put("passportNo", bill.getString("passportNo")).put("payStatus", "00").put("deliverStatus", "00")
				.put("isDeliverNotified", "0").put("addTime", now).put("updTime", now);
		o.put("intOrderId", o.getString("orderId"));
		taxOrders.put(o.getString("orderId"), o);
		return o;
	}

	/** One order of at most 2000 yuan and at most what is left of the bill. */
	private JSONObject createHouseTaxOrder(Call c) throws Exception {
		JSONObject bill = taxBill(c.param("billId"));
		if (bill == null || !sameOwner(bill, c)) {
			return c.fail("账单不存在");
		}
		long amt = fen(c.param("orderAmt"));
		if (amt < 0 || amt > TAX_ORDER_MAX || amt > taxTotal(bill) - Long.parseLong(bill.getString("paiedAmt"))) {
			return c.fail("订单金额不正确");
		}
		JSONObject o = newTaxOrder(bill.getString("billId"), String.valueOf(amt), c.user().userId);
		return c.ok().put("orderId", o.getString("orderId"));
	}

	/** Pays an order of the caller with one of their cards and the pay password; the bill is "04" once paid in full. */
	private JSONObject payTaxOrder(Call c) throws Exception {
		User u = c.user();
		CardApi cards = server.area(CardApi.class);
		JSONObject o = taxOrders.get(c.param("orderId"));
		if (o == null || !u.userId.equals(o.getString("payerId"))) {
			return c.fail("订单不存在");
		}
		if (!"00".equals(o.getString("payStatus"))) {
			return c.fail("订单已支付");
		}
		JSONObject card = cards.card(u, c.param("payCardNo"));
		if (card == null || !card.getString("cardType").equals(c.param("payCardType"))) {
			return c.fail("银行卡不存在");
		}
		if (!cards.checkPayPwd(u, c.param("payPwd"))) {
			return c.fail("支付密码错误");
		}
		if (!c.param("payAmt").equals(o.getString("orderAmt"))) {
			return c.fail("支付金额与订单不符");
		}
		JSONObject bill = taxBill(o.getString("billId"));
		long paid = Long.parseLong(bill.getString("paiedAmt")) + Long.parseLong(o.getString("orderAmt"));
		bill.put("paiedAmt", String.valueOf(paid)).put("billStatus", paid < taxTotal(bill) ? "01" : "04");
		o.put("payStatus", "01").put("payAmt", o.getString("orderAmt")).put("payCardNo", card.getString("cardNo"))
				.put("payCardType", card.getString("cardType")).put("payCardUsername", card.optString("realName"))
				.put("payCardBankName", card.optString("issInsName")).put("updTime", store.now());
		return c.ok("支付成功");
	}

	private JSONObject queryHouseTaxBill(Call c) throws Exception {
		JSONObject bill = taxBill(c.param("billId"));
		if (bill == null) {
			return c.fail("账单不存在");
		}
		return c.ok().put("houseTaxBill", HouseApi.view(bill, TAX_BILL_KEYS));
	}

	/** The paid orders of the bill. */
	private JSONObject listHouseTaxOrder(Call c) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject o : taxOrders.values()) {
			if (o.getString("billId").equals(c.param("billId")) && "01".equals(o.getString("payStatus"))) {
				list.put(HouseApi.view(o, TAX_ORDER_KEYS));
			}
		}
		return c.ok().put("houseTaxOrderList", list);
	}

	/** Refunds the paid orders of a partly paid bill: it is "08" (refunded) with nothing paid. */
	private JSONObject refundHouseTax(Call c) throws Exception {
		JSONObject bill = taxBill(c.param("billId"));
		if (bill == null || !"01".equals(bill.getString("billStatus")) || "0".equals(bill.getString("paiedAmt"))) {
			return c.fail("该订单暂不能退款");
		}
		for (JSONObject o : taxOrders.values()) {
			if (o.getString("billId").equals(bill.getString("billId")) && "01".equals(o.getString("payStatus"))) {
				o.put("payStatus", "02").put("updTime", store.now());
			}
		}
		bill.put("paiedAmt", "0").put("billStatus", "08");
		return c.ok("退款成功");
	}

	/** Logs the game and share use (channel, type "00" play, "01" share, "02" download). */
	private JSONObject collect(Call c) throws Exception {
		collects.add(new JSONObject().put("userId", c.user().userId).put("channel", c.param("channel"))
				.put("type", c.param("type")).put("addTime", store.now()));
		return c.ok();
	}
}
