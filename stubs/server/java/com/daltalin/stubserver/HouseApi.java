// Stand-in for the app's backend (test code only): houses, their bill accounts, messages, fund safety and payee cards.
package com.daltalin.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * House area. Seed data: /stubserver/house.json (houses with their utility, custom and house-tax
 * bill classes, receive cards, fund-safety states, events, notifications).
 * A house keeps its community as the internal key "communityId" (RentalApi's community); a
 * house is seen by its owner and by every payer of one of its classes; a bill class or group by
 * its owner and its payer. An invited payer (internal key "invitedId") pays once they accept.
 * Other areas: {@link #house}, {@link #housesOf}, {@link #houseJson}, {@link #billClass},
 * {@link #utilityBillClass}, {@link #customBillClass}, {@link #houseTaxBillClass},
 * {@link #billGroup}, {@link #billGroupsOf}, {@link #relationStatus}, {@link #answerInvitation},
 * {@link #addEvent}, {@link #addNotification}, {@link #setPayingCustomBill},
 * {@link #setFundVerifyStatus}, {@link #receiveCards}.
 */
public final class HouseApi implements Area {
	/** The keys of a house as HouseInfoEntity reads them (community and the lists are added). */
	static final String[] HOUSE_KEYS = {"houseId", "ownerId", "houseName", "houseType", "houseAddress",
			"districtCode", "cityCode", "provinceCode", "lng", "lat", "isDel", "addTime", "updTime",
			"buildingNo", "houseNo"};
	static final String[] UTILITY_KEYS = {"classId", "houseId", "ownerId", "catalog", "orgId", "orgName",
			"queryType", "billNo", "payerId", "payDay", "isDel", "addTime", "updTime", "payerMobile",
			"payerNickName"};
	static final String[] CUSTOM_KEYS = {"classId", "houseId", "ownerId", "billType", "billAmt", "needGroup",
			"isCycled", "beginDay", "payCycle", "nextDay", "receiveCardNo", "receiveCardUsername",
			"receiveCardType", "payerId", "isDel", "addTime", "updTime", "payerMobile", "payerNickName",
			"receiveCardBank", "receiveCardBankName", "payerLevel"};
	static final String[] TAX_KEYS = {"classId", "houseId", "ownerId", "passportType", "passportNo",
			"address", "area", "houseNo", "isDel", "addTime", "updTime"};
	static final String[] GROUP_KEYS = {"billGroupId", "classId", "houseId", "ownerId", "billType", "billAmt",
			"paidAmt", "paidTimes", "receiveCardNo", "receiveCardUsername", "receiveCardType", "payerId",
			"addTime", "updTime", "receiveCardBank", "receiveCardBankName", "isClosed"};
	static final String[] EVENT_KEYS = {"eventId", "eventType", "eventTitle", "eventContent", "eventArgs",
			"creatorId", "targetId", "targetMobile", "isRead", "isFinished", "addTime", "updTime", "creatorMobile"};
	static final String[] NOTIFY_KEYS = {"notifyId", "userId", "houseId", "classId", "classType", "isRead",
			"addTime", "updTime"};
	static final String[] CARD_KEYS = {"cardId", "ownerId", "cardType", "cardNo", "cardUsername", "isShow",
			"addTime", "updTime", "cardBankName", "cardBank"};

	private StubServer server;
	private Store store;
	private final Map<String, JSONObject> houses = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> utilityClasses = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> customClasses = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> taxClasses = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> billGroups = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> receiveCards = new LinkedHashMap<String, JSONObject>();
	/** eventId -> event (EventEntity keys; an invitation keeps the internal key "classId") */
	private final Map<String, JSONObject> events = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> notifications = new LinkedHashMap<String, JSONObject>();
	/** userId -> fundVerify (FundVerifyEntity keys) */
	private final Map<String, JSONObject> fundVerify = new LinkedHashMap<String, JSONObject>();
	/** custom classId -> the bill of it that is being paid (set by the pay area) */
	private final Map<String, JSONObject> payingBills = new LinkedHashMap<String, JSONObject>();
	/** syncSearchItem's bill-number rules (account seed), to check the bill numbers sent */
	private JSONArray searchItems;

	@Override
	public void install(StubServer server) throws Exception {
		this.server = server;
		this.store = server.store();
		JSONObject seed = server.seed("house");
		String now = store.now();
		for (JSONObject o : RentalApi.list(seed.optJSONArray("houses"))) {
			JSONObject h = fill(o, HOUSE_KEYS, now);
			h.put("communityId", o.optString("communityId"));
			houses.put(h.getString("houseId"), h);
			for (JSONObject c : RentalApi.list(o.optJSONArray("utilityBillClassList"))) {
				put(utilityClasses, withPayer(fill(c, UTILITY_KEYS, now).put("houseId", h.get("houseId"))
						.put("ownerId", h.get("ownerId")), c.optString("payerId")));
			}
			for (JSONObject c : RentalApi.list(o.optJSONArray("customBillClassList"))) {
				JSONObject k = withPayer(fill(c, CUSTOM_KEYS, now).put("houseId", h.get("houseId"))
						.put("ownerId", h.get("ownerId")), c.optString("payerId"));
				put(customClasses, k.put("nextDay", nextDay(k)));
				if ("1".equals(k.getString("needGroup"))) {
					newGroup(k);
				}
			}
			for (JSONObject c : RentalApi.list(o.optJSONArray("houseTaxBillClassList"))) {
				put(taxClasses, fill(c, TAX_KEYS, now).put("houseId", h.get("houseId")).put("ownerId", h.get("ownerId")));
			}
		}
		for (JSONObject o : RentalApi.list(seed.optJSONArray("receiveCards"))) {
			JSONObject card = fill(o, CARD_KEYS, now).put("isShow", "1");
			receiveCards.put(card.getString("cardId"), card);
		}
		for (JSONObject o : RentalApi.list(seed.optJSONArray("fundVerify"))) {
			setFundVerifyStatus(o.getString("userId"), o.getString("verifyStatus"));
		}
		for (JSONObject o : RentalApi.list(seed.optJSONArray("events"))) {
			addEvent(o.getString("targetId"), o.getString("creatorId"), o.getString("eventType"),
					o.getString("eventTitle"), o.getString("eventContent"), "{}")
					.put("isRead", o.optString("isRead", "0")).put("isFinished", o.optString("isFinished", "0"));
		}
		for (JSONObject o : RentalApi.list(seed.optJSONArray("notifications"))) {
			addNotification(o.getString("userId"), o.getString("houseId"), o.getString("classId"), o.getString("classType"));
		}
		searchItems = server.seed("account").optJSONArray("searchItemList");

		server.endpoint("listHouse", this::listHouse);
		server.endpoint("addHouse", this::addHouse);
		server.endpoint("modifyHouse", this::modifyHouse);
		server.endpoint("removeHouse", this::removeHouse);
		server.endpoint("listNotification", this::listNotification);
		server.endpoint("listEventByPage", this::listEventByPage);
		server.endpoint("addHouseTaxBillClass", this::addHouseTaxBillClass);
		server.endpoint("removeHouseTaxBillClass", c -> removeClass(c, taxClasses));
		server.endpoint("addUtilityBillClass", this::addUtilityBillClass);
		server.endpoint("modifyUtilityBillClass", this::modifyUtilityBillClass);
		server.endpoint("removeUtilityBillClass", c -> removeClass(c, utilityClasses));
		server.endpoint("addCustomBillClass", this::addCustomBillClass);
		server.endpoint("modifyCustomBillClass", this::modifyCustomBillClass);
		server.endpoint("removeCustomBillClass", c -> removeClass(c, customClasses));
		server.endpoint("getPayingCustomBillForClass", this::getPayingCustomBillForClass);
		server.endpoint("isFundSafeVerified", this::isFundSafeVerified);
		server.endpoint("verifyFundSafe", this::verifyFundSafe);
		server.endpoint("listReceiveCard", this::listReceiveCard);
		server.endpoint("addReceiveCard", this::addReceiveCard);
		server.endpoint("removeReceiveCard", this::removeReceiveCard);
	}

	/** A copy of o with every key (missing ones ""), and a new id / the times / isDel "0" when not given. */
	private JSONObject fill(JSONObject o, String[] keys, String now) throws Exception {
		JSONObject out = view(o, keys);
		if (out.getString(keys[0]).isEmpty()) {
			out.put(keys[0], store.newId());
		}
		for (String key : new String[] {"addTime", "updTime"}) {
			if (out.has(key) && out.getString(key).isEmpty()) {
				out.put(key, now);
			}
		}
		if (out.has("isDel") && out.getString("isDel").isEmpty()) {
			out.put("isDel", "0");
		}
		return out;
	}

	/** A copy of o with only these keys (the ones the client reads; missing ones ""). */
	static JSONObject view(JSONObject o, String[] keys) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : keys) {
			out.put(key, o.optString(key));
		}
		return out;
	}

	private static void put(Map<String, JSONObject> map, JSONObject o) throws Exception {
		map.put(o.getString("classId"), o);
	}

	/** Sets payerId, payerMobile, payerNickName (and payerLevel on custom classes) from the user. */
	private JSONObject withPayer(JSONObject k, String payerId) throws Exception {
		User u = store.user(payerId);
		k.put("payerId", payerId);
		k.put("payerMobile", u == null ? "" : u.mobile);
		k.put("payerNickName", u == null ? "" : u.nickName);
		if (k.has("payerLevel")) {
			k.put("payerLevel", u == null ? "" : u.userLevel);
		}
		return k;
	}

	/** The class's next pay day (yyyyMMdd): beginDay moved on by payCycle months until it is not past; "" without one. */
	static String nextDay(JSONObject k) throws Exception {
		String begin = k.optString("beginDay");
		if (begin.length() < 8) {
			return "";
		}
		int cycle = k.optString("payCycle").isEmpty() ? 1 : Integer.parseInt(k.getString("payCycle"));
		Calendar day = Calendar.getInstance();
		day.set(Integer.parseInt(begin.substring(0, 4)), Integer.parseInt(begin.substring(4, 6)) - 1,
				Integer.parseInt(begin.substring(6, 8)), 0, 0, 0);
		Calendar today = Calendar.getInstance();
		today.add(Calendar.DATE, -1);
		while ("1".equals(k.optString("isCycled")) && cycle > 0 && day.before(today)) {
			day.add(Calendar.MONTH, cycle);
		}
		return String.format("%1$tY%1$tm%1$td", day);
	}

	/** Opens a new bill group (one pay period) of a needGroup "1" class. */
	private JSONObject newGroup(JSONObject k) throws Exception {
		JSONObject g = new JSONObject();
		g.put("billGroupId", store.newId());
		for (String key : new String[] {"classId", "houseId", "ownerId", "billType", "billAmt", "receiveCardNo",
				"receiveCardUsername", "receiveCardType", "payerId", "receiveCardBank", "receiveCardBankName"}) {
			g.put(key, k.getString(key));
		}
		g.put("paidAmt", "0").put("paidTimes", "0").put("isClosed", "0");
		g.put("addTime", store.now()).put("updTime", store.now());
		billGroups.put(g.getString("billGroupId"), g);
		return g;
	}

	private static boolean seenBy(JSONObject o, String userId) {
		return userId.equals(o.optString("ownerId")) || userId.equals(o.optString("payerId"));
	}

	// ---- for other areas

	/** The house (the stored object: change it in place), or null. */
	public JSONObject house(String houseId) {
		return houses.get(houseId);
	}

	/** The houses the user owns or pays a bill class of, oldest first. */
	public List<JSONObject> housesOf(String userId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject h : houses.values()) {
			boolean seen = userId.equals(h.optString("ownerId"));
			for (Map<String, JSONObject> classes : allClasses()) {
				for (JSONObject k : classes.values()) {
					seen |= k.optString("houseId").equals(h.optString("houseId")) && userId.equals(k.optString("payerId"));
				}
			}
			if (seen) {
				out.add(h);
			}
		}
		return out;
	}

	private List<Map<String, JSONObject>> allClasses() {
		return Arrays.asList(utilityClasses, customClasses, taxClasses);
	}

	/** A utility, custom or house-tax bill class by id (the stored object), or null. */
	public JSONObject billClass(String classId) {
		for (Map<String, JSONObject> classes : allClasses()) {
			if (classes.containsKey(classId)) {
				return classes.get(classId);
			}
		}
		return null;
	}

	public JSONObject utilityBillClass(String classId) {
		return utilityClasses.get(classId);
	}

	public JSONObject customBillClass(String classId) {
		return customClasses.get(classId);
	}

	public JSONObject houseTaxBillClass(String classId) {
		return taxClasses.get(classId);
	}

	/** A bill group by id (the stored object: paying changes paidAmt / paidTimes in place), or null. */
	public JSONObject billGroup(String billGroupId) {
		return billGroups.get(billGroupId);
	}

	/** The bill groups of a custom class, newest first. */
	public List<JSONObject> billGroupsOf(String classId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : billGroups.values()) {
			if (g.optString("classId").equals(classId)) {
				out.add(0, g);
			}
		}
		return out;
	}

	/**
	 * The house as listHouse sends it to the user: the HouseInfoEntity keys (houseName the user's
	 * own remark once set, LegacyApi.modifyHouseRemark), the community object ("" when it has
	 * none) and the classes and groups the user owns or pays.
	 */
	public JSONObject houseJson(JSONObject h, String userId) throws Exception {
		JSONObject out = view(h, HOUSE_KEYS);
		out.put("houseName", h.optString("houseName." + userId, h.getString("houseName")));
		JSONObject community = h.optString("communityId").isEmpty() ? null
				: server.area(RentalApi.class).community(h.getString("communityId"));
		out.put("community", community == null ? (Object) "" : community);
		String houseId = h.getString("houseId");
		out.put("utilityBillClassList", ofHouse(utilityClasses, UTILITY_KEYS, houseId, userId));
		out.put("customBillClassList", ofHouse(customClasses, CUSTOM_KEYS, houseId, userId));
		out.put("billGroupList", ofHouse(billGroups, GROUP_KEYS, houseId, userId));
		out.put("houseTaxBillClassList", ofHouse(taxClasses, TAX_KEYS, houseId, userId));
		return out;
	}

	private static JSONArray ofHouse(Map<String, JSONObject> map, String[] keys, String houseId, String userId)
			throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject o : map.values()) {
			if (o.optString("houseId").equals(houseId) && seenBy(o, userId)) {
				out.put(view(o, keys));
			}
		}
		return out;
	}

	// ---- houses

	private JSONObject listHouse(Call c) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject h : housesOf(c.user().userId)) {
			list.put(houseJson(h, c.user().userId));
		}
		return c.ok().put("houseList", list);
	}

	/** Sets the community (an existing one, or a new user-made one when communityId is empty) and the address. */
	private void setPlace(JSONObject h, Call c) throws Exception {
		String communityId = c.param("communityId");
		if (communityId.isEmpty()) {
			communityId = server.area(RentalApi.class).addUserCommunity(c.param("cityId"), c.param("communityName"),
					c.param("regionId"), c.param("subregionId"), c.param("baiduLat"), c.param("baiduLon"),
					c.param("address"));
		}
		h.put("communityId", communityId);
		h.put("cityCode", c.param("cityId"));
		h.put("districtCode", c.param("regionId"));
		h.put("lat", c.param("baiduLat"));
		h.put("lng", c.param("baiduLon"));
		h.put("houseAddress", c.param("address"));
		h.put("buildingNo", c.param("buildingNo"));
		h.put("houseNo", c.param("houseNo"));
		h.put("updTime", store.now());
	}

	private JSONObject addHouse(Call c) throws Exception {
		if (c.param("communityName").trim().isEmpty() || c.param("address").trim().isEmpty()) {
			return c.fail("请填写小区名称和地址");
		}
		JSONObject h = newHouse(c.user().userId);
		setPlace(h, c);
		return c.ok("添加成功");
	}

	/** A house of the user without community (also for a class sent without a house: renter's screens). */
	private JSONObject newHouse(String userId) throws Exception {
		JSONObject h = fill(new JSONObject(), HOUSE_KEYS, store.now());
		h.put("ownerId", userId).put("houseType", "01").put("communityId", "");
		houses.put(h.getString("houseId"), h);
		return h;
	}

	private JSONObject modifyHouse(Call c) throws Exception {
		JSONObject h = houses.get(c.param("houseId"));
		if (h == null || !h.getString("ownerId").equals(c.user().userId)) {
			return c.fail("房屋不存在");
		}
		if (c.param("communityName").trim().isEmpty() || c.param("address").trim().isEmpty()) {
			return c.fail("请填写小区名称和地址");
		}
		setPlace(h, c);
		return c.ok("修改成功");
	}

	/** Removes the owner's house with its classes, groups and notifications. */
	private JSONObject removeHouse(Call c) throws Exception {
		JSONObject h = houses.get(c.param("houseId"));
		if (h == null || !h.getString("ownerId").equals(c.user().userId)) {
			return c.fail("只能删除自己添加的房屋");
		}
		houses.remove(h.getString("houseId"));
		for (Map<String, JSONObject> map : Arrays.asList(utilityClasses, customClasses, taxClasses, billGroups,
				notifications)) {
			for (Iterator<JSONObject> it = map.values().iterator(); it.hasNext();) {
				if (it.next().optString("houseId").equals(h.getString("houseId"))) {
					it.remove();
				}
			}
		}
		return c.ok("删除成功");
	}

	// ---- payers, invitations, events and notifications

	/**
	 * The relation of the user with that mobile to the house (getUserHouseRelationStatus's
	 * result): "0" no account, "1" an account that is not a renter there, "2" invited to pay a
	 * class of it and not answered yet, "3" the owner or the payer of one of its classes.
	 */
	public String relationStatus(String houseId, String mobile) {
		User u = store.userByName(mobile);
		if (u == null) {
			return "0";
		}
		JSONObject h = houses.get(houseId);
		if (h != null && u.userId.equals(h.optString("ownerId"))) {
			return "3";
		}
		String status = "1";
		for (Map<String, JSONObject> classes : allClasses()) {
			for (JSONObject k : classes.values()) {
				if (k.optString("houseId").equals(houseId)) {
					if (u.userId.equals(k.optString("payerId"))) {
						return "3";
					}
					if (u.userId.equals(k.optString("invitedId"))) {
						status = "2";
					}
				}
			}
		}
		return status;
	}

	/**
	 * Sets the payer of a new or changed class from the mobile sent. The caller and a renter of
	 * the house pay at once (the other one gets a notification); another user is invited (event
	 * "010101"; payerId stays "" until the invitation is accepted, see {@link #answerInvitation});
	 * a mobile without an account stays as payerMobile only.
	 */
	private void setPayer(JSONObject k, String mobile, User caller, String leaveMsg, String classType) throws Exception {
		User payer = store.userByName(mobile);
		String status = relationStatus(k.getString("houseId"), mobile);
		// the name the caller gave the payer in the contacts, else the payer's own
		String nickName = payer == null ? "" : payer.nickName;
		for (JSONObject contact : server.area(CardApi.class).contacts(caller)) {
			if (contact.optString("contactsMobile").equals(mobile)) {
				nickName = contact.optString("contactsNickName");
			}
		}
		k.remove("invitedId");
		if (payer != null && (payer == caller || "3".equals(status))) {
			withPayer(k, payer.userId).put("payerNickName", nickName);
			if (payer != caller) {
				addNotification(payer.userId, k.getString("houseId"), k.getString("classId"), classType);
			}
			return;
		}
		withPayer(k, "");
		k.put("payerMobile", mobile).put("payerNickName", nickName);
		if (payer != null) {
			k.put("invitedId", payer.userId);
			addEvent(payer.userId, caller.userId, "010101", "账单邀请",
					caller.nickName + "邀请您成为付款人" + (leaveMsg.isEmpty() ? "" : "：" + leaveMsg), "{}")
					.put("classId", k.getString("classId"));
		}
	}

	/**
	 * Answers an invitation event (replyInvitation): accepted, the invited user becomes the payer
	 * of the class; refused, the class has no payer any more. False for an unknown event or one
	 * that is not the user's open invitation.
	 */
	public boolean answerInvitation(User u, String eventId, boolean accept) throws Exception {
		JSONObject e = events.get(eventId);
		if (e == null || !e.optString("targetId").equals(u.userId) || !"010101".equals(e.optString("eventType"))
				|| !"0".equals(e.optString("isFinished"))) {
			return false;
		}
		e.put("isFinished", "1").put("isRead", "1").put("updTime", store.now());
		JSONObject k = billClass(e.optString("classId"));
		if (k != null && u.userId.equals(k.optString("invitedId"))) {
			k.remove("invitedId");
			withPayer(k, accept ? u.userId : "");
			k.put("updTime", store.now());
		}
		return true;
	}

	/** An event by id (the stored object; replyInvitation sends it back), or null. */
	public JSONObject event(String eventId) {
		return events.get(eventId);
	}

	/** The user's notifications (the stored objects; setNotificationRead marks them read). */
	public List<JSONObject> notificationsOf(String userId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : notifications.values()) {
			if (n.optString("userId").equals(userId)) {
				out.add(n);
			}
		}
		return out;
	}

	/** Adds an event for targetId (listEventByPage; unread, not finished); returns the stored object. */
	public JSONObject addEvent(String targetId, String creatorId, String eventType, String title, String content,
			String eventArgs) throws Exception {
		User target = store.user(targetId);
		User creator = store.user(creatorId);
		JSONObject e = new JSONObject();
		e.put("eventId", store.newId()).put("eventType", eventType).put("eventTitle", title)
				.put("eventContent", content).put("eventArgs", eventArgs).put("creatorId", creatorId)
				.put("targetId", targetId).put("targetMobile", target == null ? "" : target.mobile)
				.put("creatorMobile", creator == null ? "" : creator.mobile).put("isRead", "0")
				.put("isFinished", "0").put("addTime", store.now()).put("updTime", store.now());
		events.put(e.getString("eventId"), e);
		return e;
	}

	/** Marks a class as having news for the user (listNotification; classType "01" utility, "02" custom). */
	public void addNotification(String userId, String houseId, String classId, String classType) throws Exception {
		JSONObject n = new JSONObject();
		n.put("notifyId", store.newId()).put("userId", userId).put("houseId", houseId).put("classId", classId)
				.put("classType", classType).put("isRead", "0").put("addTime", store.now()).put("updTime", store.now());
		notifications.put(n.getString("notifyId"), n);
	}

	private JSONObject listNotification(Call c) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject n : notifications.values()) {
			if (n.getString("userId").equals(c.user().userId) && "0".equals(n.getString("isRead"))) {
				list.put(view(n, NOTIFY_KEYS));
			}
		}
		return c.ok().put("notifyList", list);
	}

	/** The user's events, newest first, pageCount of them after lastEventId ("" = from the newest). */
	private JSONObject listEventByPage(Call c) throws Exception {
		int pageCount = c.param("pageCount").isEmpty() ? 20 : Integer.parseInt(c.param("pageCount"));
		long last = c.param("lastEventId").isEmpty() ? Long.MAX_VALUE : Long.parseLong(c.param("lastEventId"));
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject e : events.values()) {
			if (e.getString("targetId").equals(c.user().userId) && Long.parseLong(e.getString("eventId")) < last) {
				mine.add(0, e);
			}
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < mine.size() && i < pageCount; i++) {
			list.put(view(mine.get(i), EVENT_KEYS));
		}
		return c.ok().put("eventList", list);
	}

	// ---- bill classes

	/** The house when the user sees it (owner or payer), else null. */
	JSONObject houseSeenBy(String houseId, String userId) {
		JSONObject h = houses.get(houseId);
		return h != null && housesOf(userId).contains(h) ? h : null;
	}

	private JSONObject addHouseTaxBillClass(Call c) throws Exception {
		JSONObject h = houseSeenBy(c.param("houseId"), c.user().userId);
		if (h == null) {
			return c.fail("请选择房屋");
		}
		for (JSONObject k : taxClasses.values()) {
			if (k.getString("houseNo").equals(c.param("houseNo")) && k.getString("passportNo").equals(c.param("passportNo"))
					&& k.getString("ownerId").equals(c.user().userId)) {
				return c.fail("该房产税账户已添加");
			}
		}
		JSONObject k = fill(new JSONObject(), TAX_KEYS, store.now());
		k.put("houseId", h.getString("houseId")).put("ownerId", c.user().userId);
		k.put("area", c.param("area")).put("houseNo", c.param("houseNo"));
		k.put("passportType", c.param("passportType")).put("passportNo", c.param("passportNo"));
		JSONObject community = h.optString("communityId").isEmpty() ? null
				: server.area(RentalApi.class).community(h.getString("communityId"));
		k.put("address", (community == null ? h.optString("houseAddress") : community.getString("communityName"))
				+ (h.optString("buildingNo").isEmpty() ? "" : h.getString("buildingNo") + "号楼")
				+ (h.optString("houseNo").isEmpty() ? "" : h.getString("houseNo") + "室"));
		put(taxClasses, k);
		return c.ok("添加成功").put("houseTaxClass", view(k, TAX_KEYS));
	}

	/** The bill-number rule of the organisation for that query type (syncSearchItem), or null. */
	private JSONObject searchItem(String orgId, String queryType) {
		for (int i = 0; searchItems != null && i < searchItems.length(); i++) {
			JSONObject item = searchItems.optJSONObject(i);
			if (item.optString("orgId").equals(orgId) && item.optString("searchType").equals(queryType)) {
				return item;
			}
		}
		return null;
	}

	private JSONObject addUtilityBillClass(Call c) throws Exception {
		JSONObject h = houseSeenBy(c.param("houseId"), c.user().userId);
		if (h == null && !c.param("houseId").isEmpty()) {
			return c.fail("请选择房屋");
		}
		JSONObject item = searchItem(c.param("billOrgId"), c.param("utilityBillQueryType"));
		if (item == null) {
			return c.fail("请选择缴费单位");
		}
		// a barcode organisation ("2") gets its number from the scanned bill later
		if ((!c.param("billNo").isEmpty() || "3".equals(c.param("utilityBillQueryType")))
				&& !c.param("billNo").matches(item.getString("itemPattern"))) {
			return c.fail(item.getString("itemName") + "格式不正确");
		}
		if (h == null) {
			h = newHouse(c.user().userId);
		}
		for (JSONObject k : utilityClasses.values()) {
			if (k.getString("houseId").equals(h.getString("houseId")) && k.getString("orgId").equals(c.param("billOrgId"))
					&& k.getString("billNo").equals(c.param("billNo"))) {
				return c.fail("该账户已添加");
			}
		}
		JSONObject k = fill(new JSONObject(), UTILITY_KEYS, store.now());
		k.put("houseId", h.getString("houseId")).put("ownerId", c.user().userId);
		k.put("catalog", c.param("utilityBillCatalog")).put("orgId", c.param("billOrgId"))
				.put("orgName", c.param("billOrgName")).put("queryType", c.param("utilityBillQueryType"))
				.put("billNo", c.param("billNo"));
		setPayer(k, c.param("mobile"), c.user(), c.param("leaveMsg"), "01");
		put(utilityClasses, k);
		return c.ok("添加成功").put("utilityBillClass", view(k, UTILITY_KEYS));
	}

	/** The class of that id in the map when the user owns it, else null. */
	private static JSONObject owned(Map<String, JSONObject> classes, Call c) {
		JSONObject k = classes.get(c.param("classId"));
		return k != null && k.optString("ownerId").equals(c.user().userId) ? k : null;
	}

	private JSONObject modifyUtilityBillClass(Call c) throws Exception {
		JSONObject k = owned(utilityClasses, c);
		if (k == null) {
			return c.fail("账单不存在");
		}
		setPayer(k, c.param("mobile"), c.user(), c.param("leaveMsg"), "01");
		k.put("updTime", store.now());
		return c.ok("修改成功");
	}

	/** Sets a custom class's amount, grouping, cycle, receive card and payer from the request. */
	private String setCustom(JSONObject k, Call c) throws Exception {
		if (!c.param("billAmt").matches("[1-9][0-9]*")) {
			return "请输入金额";
		}
		if (c.param("cardNo").isEmpty()) {
			return "请选择收款卡";
		}
		for (String[] p : new String[][] {{"billAmt", "billAmt"}, {"needGroup", "needGroup"}, {"isCycled", "isCycled"},
				{"beginDay", "beginDay"}, {"payCycle", "payCycle"}, {"billType", "billType"},
				{"receiveCardNo", "cardNo"}, {"receiveCardUsername", "cardUsername"}, {"receiveCardType", "cardType"},
				{"receiveCardBank", "cardBank"}, {"receiveCardBankName", "cardBankName"}}) {
			k.put(p[0], c.param(p[1]));
		}
		k.put("nextDay", nextDay(k));
		k.put("updTime", store.now());
		setPayer(k, c.param("mobile"), c.user(), c.param("leaveMsg"), "02");
		return null;
	}

	private JSONObject addCustomBillClass(Call c) throws Exception {
		JSONObject h = houseSeenBy(c.param("houseId"), c.user().userId);
		if (h == null && !c.param("houseId").isEmpty()) {
			return c.fail("请选择房屋");
		}
		JSONObject k = fill(new JSONObject(), CUSTOM_KEYS, store.now());
		k.put("ownerId", c.user().userId).put("houseId", h == null ? "" : h.getString("houseId"));
		String refused = setCustom(k, c);
		if (refused != null) {
			return c.fail(refused);
		}
		if (h == null) {
			k.put("houseId", newHouse(c.user().userId).getString("houseId"));
		}
		put(customClasses, k);
		if ("1".equals(k.getString("needGroup"))) {
			newGroup(k);
		}
		return c.ok("添加成功").put("customBillClass", view(k, CUSTOM_KEYS));
	}

	/** Changes the class; its open bill groups with nothing paid yet follow the amount and card. */
	private JSONObject modifyCustomBillClass(Call c) throws Exception {
		JSONObject k = owned(customClasses, c);
		if (k == null) {
			return c.fail("账单不存在");
		}
		JSONObject changed = new JSONObject(k.toString());
		String refused = setCustom(changed, c);
		if (refused != null) {
			return c.fail(refused);
		}
		customClasses.put(k.getString("classId"), changed);
		for (JSONObject g : billGroupsOf(k.getString("classId"))) {
			if ("0".equals(g.optString("isClosed")) && "0".equals(g.optString("paidTimes"))) {
				for (String key : new String[] {"billAmt", "receiveCardNo", "receiveCardUsername", "receiveCardType",
						"receiveCardBank", "receiveCardBankName", "payerId"}) {
					g.put(key, changed.getString(key));
				}
				g.put("updTime", store.now());
			}
		}
		return c.ok("修改成功");
	}

	/** Removes the caller's class (with its bill groups and notifications). */
	private JSONObject removeClass(Call c, Map<String, JSONObject> classes) throws Exception {
		JSONObject k = owned(classes, c);
		if (k == null) {
			return c.fail("账单不存在");
		}
		classes.remove(k.getString("classId"));
		for (Map<String, JSONObject> map : Arrays.asList(billGroups, notifications)) {
			map.values().removeIf(o -> o.optString("classId").equals(k.optString("classId")));
		}
		return c.ok("删除成功");
	}

	/** Records the bill of a custom class that is being paid (null: none any more); for the pay area. */
	public void setPayingCustomBill(String classId, JSONObject bill) {
		if (bill == null) {
			payingBills.remove(classId);
		} else {
			payingBills.put(classId, bill);
		}
	}

	/** "customBill": the bill of the class being paid, or "" when there is none. */
	private JSONObject getPayingCustomBillForClass(Call c) throws Exception {
		JSONObject bill = payingBills.get(c.param("classId"));
		return c.ok().put("customBill", bill == null ? (Object) "" : bill);
	}

	// ---- fund safety

	/** Sets the user's fund-safety status ("00" must verify, "01" in progress, "02" verified, "03" failed). */
	public void setFundVerifyStatus(String userId, String status) throws Exception {
		JSONObject v = fundVerify.get(userId);
		if (v == null) {
			v = new JSONObject().put("beginDate", "").put("verifyInterval", "7d").put("returnInterval", "3d")
					.put("verifyAmt", String.valueOf(1 + new Random().nextInt(99)));
			fundVerify.put(userId, v);
		}
		v.put("verifyStatus", status).put("statusDate", store.now());
	}

	private JSONObject fundVerify(User u) throws Exception {
		if (!fundVerify.containsKey(u.userId)) {
			setFundVerifyStatus(u.userId, "00");
		}
		return fundVerify.get(u.userId);
	}

	private JSONObject isFundSafeVerified(Call c) throws Exception {
		return c.ok().put("fundVerify", fundVerify(c.user()));
	}

	/** Pays verifyAmt from one of the user's pay cards (pay password checked); the user is then verified. */
	private JSONObject verifyFundSafe(Call c) throws Exception {
		User u = c.user();
		JSONObject v = fundVerify(u);
		CardApi cards = server.area(CardApi.class);
		if (!c.param("payAmt").equals(v.getString("verifyAmt"))) {
			return c.fail("验证金额不正确");
		}
		if (cards.card(u, c.param("payCardNo")) == null) {
			return c.fail("请选择支付卡");
		}
		if (!cards.checkPayPwd(u, c.param("payPwd"))) {
			return c.fail("支付密码错误");
		}
		v.put("beginDate", store.now());
		setFundVerifyStatus(u.userId, "02");
		return c.ok("验证成功");
	}

	// ---- receive cards

	/** The user's receive cards (listReceiveCard's list). */
	public List<JSONObject> receiveCards(String userId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject card : receiveCards.values()) {
			if (card.optString("ownerId").equals(userId)) {
				out.add(card);
			}
		}
		return out;
	}

	private JSONObject listReceiveCard(Call c) throws Exception {
		return c.ok().put("receiveCardList", new JSONArray(receiveCards(c.user().userId)));
	}

	/** Adds a debit card of a supported bank (card BIN) as the user's receive card. */
	private JSONObject addReceiveCard(Call c) throws Exception {
		JSONObject bin = server.area(CardApi.class).bin(c.param("cardNo"));
		if (bin == null || !"true".equals(bin.optString("supportFlag"))) {
			return c.fail("暂不支持该银行卡");
		}
		if (!"01".equals(c.param("cardType")) || !"01".equals(bin.optString("cardType"))) {
			return c.fail("收款卡只能是借记卡");
		}
		for (JSONObject card : receiveCards(c.user().userId)) {
			if (card.getString("cardNo").equals(c.param("cardNo"))) {
				return c.fail("该卡已添加");
			}
		}
		JSONObject card = fill(new JSONObject(), CARD_KEYS, store.now());
		card.put("ownerId", c.user().userId).put("cardType", "01").put("cardNo", c.param("cardNo"))
				.put("cardUsername", c.param("cardUsername")).put("isShow", "1")
				.put("cardBank", c.param("cardBank")).put("cardBankName", c.param("cardBankName"));
		receiveCards.put(card.getString("cardId"), card);
		return c.ok("添加成功").put("receiveCard", card);
	}

	private JSONObject removeReceiveCard(Call c) throws Exception {
		JSONObject card = receiveCards.get(c.param("cardId"));
		if (card == null || !card.getString("ownerId").equals(c.user().userId)) {
			return c.fail("银行卡不存在");
		}
		receiveCards.remove(card.getString("cardId"));
		return c.ok("删除成功");
	}
}
