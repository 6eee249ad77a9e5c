// Stand-in for the app's backend (test code only): payment cards, pay password and contacts.
package com.daltalin.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Card area. Seed data: /stubserver/card.json (binList, payCards, contacts). The pay password is
 * the user's own ({@link User#payPwd}, {@link User#isPayPwdSet}). Other areas: {@link #checkPayPwd},
 * {@link #card}, {@link #cards}, {@link #bin}, {@link #useSmsCode}, {@link #contacts}.
 */
public final class CardApi implements Area {
	/** The Store.sendCode purpose of the codes applyPaySms sends. */
	private static final String PAY_SMS = "applyPaySms";

	private StubServer server;
	private Store store;
	private JSONArray binList;
	/** Bound pay cards of all users (keys of listPayCard plus mobile, licenceNo, expireMonth, cvn2). */
	private final List<JSONObject> payCards = new ArrayList<JSONObject>();
	/** Contact relations of all users (the keys of listContacts, contactsId/contactsLevel filled on reply). */
	private final List<JSONObject> contacts = new ArrayList<JSONObject>();

	@Override
	public void install(StubServer server) throws Exception {
		this.server = server;
		this.store = server.store();
		JSONObject seed = server.seed("card");
		binList = seed.optJSONArray("binList") == null ? new JSONArray() : seed.getJSONArray("binList");
		JSONArray cards = seed.optJSONArray("payCards");
		for (int i = 0; cards != null && i < cards.length(); i++) {
			JSONObject card = cards.getJSONObject(i);
			JSONObject bin = bin(card.getString("cardNo"));
			card.put("fftId", store.newId());
			card.put("issInsName", bin.getString("issueName"));
			card.put("issInsCode", bin.getString("issueCode"));
			payCards.add(card);
		}
		JSONArray seedContacts = seed.optJSONArray("contacts");
		for (int i = 0; seedContacts != null && i < seedContacts.length(); i++) {
			JSONObject contact = seedContacts.getJSONObject(i);
			contact.put("rid", store.newId());
			contact.put("addTime", store.now());
			contact.put("updTime", store.now());
			contacts.add(contact);
		}

		server.endpoint("isPayPwdSet", this::isPayPwdSet);
		server.endpoint("setPayPwd", this::setPayPwd);
		server.endpoint("verifyPayPwd", this::verifyPayPwd);
		server.endpoint("modifyPayPwd", this::modifyPayPwd);
		server.endpoint("listPayCard", this::listPayCard);
		server.endpoint("cardBin", this::cardBin);
		server.endpoint("applyPaySms", this::applyPaySms);
		server.endpoint("addPayCard", this::addPayCard);
		server.endpoint("removePayCard", this::removePayCard);
		server.endpoint("listContacts", this::listContacts);
		server.endpoint("addContacts", this::addContacts);
		server.endpoint("modifyContacts", this::modifyContacts);
		server.endpoint("removeContacts", this::removeContacts);
		server.endpoint("getUserHouseRelationStatus", this::getUserHouseRelationStatus);
	}

	// ---- for other areas ----

	/** True when the user has a pay password and pwd is it (pay, payTaxOrder, verifyFundSafe ...). */
	public boolean checkPayPwd(User u, String pwd) {
		return !u.payPwd.isEmpty() && u.payPwd.equals(pwd);
	}

	/** The user's bound pay card with that card number or fftId, or null (the stored object: read only). */
	public JSONObject card(User u, String cardNoOrId) {
		for (JSONObject card : payCards) {
			if (card.optString("userId").equals(u.userId) && (card.optString("cardNo").equals(cardNoOrId)
					|| card.optString("fftId").equals(cardNoOrId))) {
				return card;
			}
		}
		return null;
	}

	/** The user's bound pay cards (listPayCard's list). */
	public List<JSONObject> cards(User u) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject card : payCards) {
			if (card.optString("userId").equals(u.userId)) {
				mine.add(card);
			}
		}
		return mine;
	}

	/**
	 * The BIN table row of the card number (longest matching prefix: issueName, issueCode,
	 * cardType "01" debit / "02" credit / "03" quasi-credit, supportFlag), or null when unknown.
	 */
	public JSONObject bin(String cardNo) {
		JSONObject best = null;
		for (int i = 0; i < binList.length(); i++) {
			JSONObject row = binList.optJSONObject(i);
			String bin = row.optString("bin");
			if (cardNo.startsWith(bin) && (best == null || bin.length() > best.optString("bin").length())) {
				best = row;
			}
		}
		return best;
	}

	/** True when code is the applyPaySms code sent to mobile; a matching code is used up. */
	public boolean useSmsCode(String mobile, String code) {
		return store.useCode(mobile, PAY_SMS, code);
	}

	/** The user's contact relations (ownerId, rid, contactsMobile, contactsNickName, addTime, updTime). */
	public List<JSONObject> contacts(User owner) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject contact : contacts) {
			if (contact.optString("ownerId").equals(owner.userId)) {
				mine.add(contact);
			}
		}
		return mine;
	}

	// ---- pay password ----

	private JSONObject isPayPwdSet(Call c) throws Exception {
		return c.ok().put("result", c.user().isPayPwdSet);
	}

	private JSONObject setPayPwd(Call c) throws Exception {
		User u = c.user();
		if (!u.payPwd.isEmpty()) {
			return c.fail("支付密码已设置");
		}
		if (!c.param("payPwd").matches("\\d{6}")) {
			return c.fail("支付密码须为6位数字");
		}
		u.payPwd = c.param("payPwd");
		u.isPayPwdSet = "0";
		u.updTime = store.now();
		return c.ok("设置成功");
	}

	/** A right password also ends the device re-verification ("2" -> "0"). */
	private JSONObject verifyPayPwd(Call c) throws Exception {
		User u = c.user();
		if (!checkPayPwd(u, c.param("payPwd"))) {
			return c.fail("支付密码错误");
		}
		u.isPayPwdSet = "0";
		return c.ok("验证成功");
	}

	private JSONObject modifyPayPwd(Call c) throws Exception {
		User u = c.user();
		if (!checkPayPwd(u, c.param("oldPayPwd"))) {
			return c.fail("原支付密码错误");
		}
		if (!c.param("newPayPwd").matches("\\d{6}")) {
			return c.fail("支付密码须为6位数字");
		}
		u.payPwd = c.param("newPayPwd");
		u.isPayPwdSet = "0";
		u.updTime = store.now();
		return c.ok("修改成功");
	}

	// ---- pay cards ----

	private static final String[] CARD_KEYS = {"userId", "fftId", "acctType", "cardType", "cardNo",
			"issInsName", "issInsCode", "realName"};

	private JSONObject listPayCard(Call c) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject card : cards(c.user())) {
			JSONObject o = new JSONObject();
			for (String key : CARD_KEYS) {
				o.put(key, card.optString(key));
			}
			list.put(o);
		}
		return c.ok().put("payCardList", list);
	}

	private JSONObject cardBin(Call c) throws Exception {
		String cardNo = c.param("cardNo");
		JSONObject bin = cardNo.matches("\\d{12,19}") ? bin(cardNo) : null;
		if (bin == null) {
			return c.fail("无法识别该卡号");
		}
		JSONObject o = new JSONObject();
		Iterator<String> keys = bin.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!key.equals("bin")) {
				o.put(key, bin.get(key));
			}
		}
		return c.ok().put("cardBin", o);
	}

	private JSONObject applyPaySms(Call c) throws Exception {
		String mobile = c.param("mobile");
		if (!mobile.matches("1\\d{10}")) {
			return c.fail("请输入正确的手机号");
		}
		store.sendCode(mobile, PAY_SMS);
		return c.ok("验证码已发送");
	}

	private JSONObject addPayCard(Call c) throws Exception {
		User u = c.user();
		String cardNo = c.param("cardNo");
		JSONObject bin = bin(cardNo);
		if (bin == null || !"true".equals(bin.optString("supportFlag"))) {
			return c.fail("不支持该银行卡");
		}
		if (!bin.optString("cardType").equals(c.param("cardType"))) {
			return c.fail("卡类型不符");
		}
		if (card(u, cardNo) != null) {
			return c.fail("该卡已绑定");
		}
		if (c.param("cardUsername").isEmpty() || c.param("licenceNo").isEmpty()) {
			return c.fail("请填写持卡人姓名和证件号");
		}
		if (!"01".equals(c.param("cardType")) && (c.param("expireMonth").isEmpty() || c.param("cvn2").isEmpty())) {
			return c.fail("请填写信用卡有效期和CVN2");
		}
		if (!useSmsCode(c.param("mobile"), c.param("smsCode"))) {
			return c.fail("短信验证码错误");
		}
		JSONObject card = new JSONObject();
		card.put("userId", u.userId);
		card.put("fftId", store.newId());
		card.put("acctType", c.param("acctType"));
		card.put("cardType", c.param("cardType"));
		card.put("cardNo", cardNo);
		card.put("issInsName", bin.getString("issueName"));
		card.put("issInsCode", bin.getString("issueCode"));
		card.put("realName", c.param("cardUsername"));
		card.put("mobile", c.param("mobile"));
		card.put("licenceType", c.param("licenceType"));
		card.put("licenceNo", c.param("licenceNo"));
		card.put("expireMonth", c.param("expireMonth"));
		card.put("cvn2", c.param("cvn2"));
		payCards.add(card);
		return c.ok("绑卡成功");
	}

	private JSONObject removePayCard(Call c) throws Exception {
		User u = c.user();
		if (!checkPayPwd(u, c.param("payPwd"))) {
			return c.fail("支付密码错误");
		}
		JSONObject card = card(u, c.param("cardNo"));
		if (card == null) {
			return c.fail("银行卡不存在");
		}
		payCards.remove(card);
		return c.ok("删除成功");
	}

	// ---- contacts ----

	private JSONObject contact(User owner, String rid) {
		for (JSONObject contact : contacts(owner)) {
			if (contact.optString("rid").equals(rid)) {
				return contact;
			}
		}
		return null;
	}

	/** The relation as listContacts sends it: contactsId and contactsLevel from the account of that mobile. */
	private JSONObject contactJson(JSONObject contact) throws Exception {
		JSONObject o = new JSONObject(contact.toString());
		User user = store.userByName(contact.getString("contactsMobile"));
		o.put("contactsId", user == null ? "" : user.userId);
		o.put("contactsLevel", user == null ? "" : user.userLevel);
		return o;
	}

	private JSONObject listContacts(Call c) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject contact : contacts(c.user())) {
			list.put(contactJson(contact));
		}
		return c.ok().put("contactsList", list);
	}

	private JSONObject addContacts(Call c) throws Exception {
		User u = c.user();
		String mobile = c.param("mobile");
		if (!mobile.matches("1\\d{10}")) {
			return c.fail("请输入正确的手机号");
		}
		for (JSONObject contact : contacts(u)) {
			if (contact.optString("contactsMobile").equals(mobile)) {
				return c.fail("该联系人已存在");
			}
		}
		JSONObject contact = new JSONObject();
		contact.put("ownerId", u.userId);
		contact.put("rid", store.newId());
		contact.put("contactsMobile", mobile);
		contact.put("contactsNickName", c.param("nickname"));
		contact.put("addTime", store.now());
		contact.put("updTime", store.now());
		contacts.add(contact);
		return c.ok("添加成功").put("contacts", contactJson(contact));
	}

	private JSONObject modifyContacts(Call c) throws Exception {
		JSONObject contact = contact(c.user(), c.param("rid"));
		if (contact == null) {
			return c.fail("联系人不存在");
		}
		contact.put("contactsNickName", c.param("nickname"));
		contact.put("updTime", store.now());
		return c.ok("修改成功");
	}

	private JSONObject removeContacts(Call c) throws Exception {
		JSONObject contact = contact(c.user(), c.param("rid"));
		if (contact == null) {
			return c.fail("联系人不存在");
		}
		contacts.remove(contact);
		return c.ok("删除成功");
	}

	/** The relation of the user with that mobile to the house, as the house area knows it. */
	private JSONObject getUserHouseRelationStatus(Call c) throws Exception {
		return c.ok().put("result", server.area(HouseApi.class).relationStatus(c.param("houseId"), c.param("mobile")));
	}
}
