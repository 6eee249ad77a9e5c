// Stand-in for the app's backend (test code only): endpoints that only the older screens call.
package com.daltalin.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Legacy area. Seed data: /stubserver/legacy.json (billHistory). Other areas:
 * {@link #customCatalogs} (the users' own tally categories, for syncTallyCatalog). Tests:
 * {@link #feedbacks}, {@link #pushBinding}.
 */
public final class LegacyApi implements Area {
	private StubServer server;
	private Store store;
	/** feedbackId userId feedback addTime */
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	/** userId -> pushUserId channelId updTime */
	private final Map<String, JSONObject> pushBindings = new HashMap<String, JSONObject>();
	/** Bills paid before the app's own payments (BillHistoryEntity keys), from the seed. */
	private final List<JSONObject> billHistory = new ArrayList<JSONObject>();
	/** The users' own tally categories (the keys of syncTallyCatalog's tallyCatalogList). */
	private final List<JSONObject> customCatalogs = new ArrayList<JSONObject>();

	@Override
	public void install(StubServer server) throws Exception {
		this.server = server;
		this.store = server.store();
		JSONObject seed = server.seed("legacy");
		for (JSONObject o : RentalApi.list(seed.optJSONArray("billHistory"))) {
			billHistory.add(HouseApi.view(o, PayApi.BILL_KEYS).put("updTime", o.getString("addTime")));
		}

		server.endpoint("listAllBillClassAndLatestBillGroup", this::listAllBillClassAndLatestBillGroup);
		server.endpoint("listBill", this::listBill);
		server.endpoint("modifyHouseRemark", this::modifyHouseRemark);
		server.endpoint("replyInvitation", this::replyInvitation);
		server.endpoint("setNotificationRead", this::setNotificationRead);
		server.endpoint("addFeedback", this::addFeedback);
		server.endpoint("configPushInfo", this::configPushInfo);
		server.endpoint("addCustomTallyCatalog", this::addCustomTallyCatalog);
	}

	// ---- for other areas ----

	/** The user's own tally categories changed after the time (epoch ms; -1 for all), oldest first. */
	public JSONArray customCatalogs(String userId, long since) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject o : customCatalogs) {
			if (String.valueOf(o.getInt("userId")).equals(userId) && Long.parseLong(o.getString("updTime")) > since) {
				out.put(o);
			}
		}
		return out;
	}

	// ---- for tests ----

	/** The user's feedback texts, oldest first. */
	public List<String> feedbacks(String userId) {
		synchronized (store) {
			List<String> out = new ArrayList<String>();
			for (JSONObject o : feedbacks) {
				if (o.optString("userId").equals(userId)) {
					out.add(o.optString("feedback"));
				}
			}
			return out;
		}
	}

	/** The user's push binding (pushUserId, channelId), or null. */
	public JSONObject pushBinding(String userId) {
		synchronized (store) {
			return pushBindings.get(userId);
		}
	}

	// ---- endpoints ----

	/**
	 * The house's bill classes the caller owns or pays, and the newest bill group of each of
	 * its grouped classes.
	 */
	private JSONObject listAllBillClassAndLatestBillGroup(Call c) throws Exception {
		JSONObject h = server.area(HouseApi.class).houseSeenBy(c.param("houseId"), c.user().userId);
		if (h == null) {
			return c.fail("房屋不存在");
		}
		HouseApi houses = server.area(HouseApi.class);
		JSONObject house = houses.houseJson(h, c.user().userId);
		JSONArray custom = house.getJSONArray("customBillClassList");
		JSONArray latest = new JSONArray();
		for (int i = 0; i < custom.length(); i++) {
			List<JSONObject> groups = houses.billGroupsOf(custom.getJSONObject(i).getString("classId"));
			if (!groups.isEmpty()) {
				latest.put(HouseApi.view(groups.get(0), HouseApi.GROUP_KEYS));
			}
		}
		return c.ok().put("utilityBillClassList", house.getJSONArray("utilityBillClassList"))
				.put("customBillClassList", custom).put("latestBillGroupList", latest)
				.put("houseTaxBillClassList", house.getJSONArray("houseTaxBillClassList"));
	}

	/**
	 * The paid bills of the house that the caller owns or paid, newest first: pageCount of them
	 * added before maxTime ("" = from the newest).
	 */
	private JSONObject listBill(Call c) throws Exception {
		String userId = c.user().userId;
		if (server.area(HouseApi.class).houseSeenBy(c.param("houseId"), userId) == null) {
			return c.fail("房屋不存在");
		}
		int pageCount = c.param("pageCount").isEmpty() ? 20 : Integer.parseInt(c.param("pageCount"));
		long maxTime = c.param("maxTime").isEmpty() ? Long.MAX_VALUE : Long.parseLong(c.param("maxTime"));
		List<JSONObject> all = new ArrayList<JSONObject>(server.area(PayApi.class).paidBills(c.param("houseId")));
		for (JSONObject b : billHistory) {
			if (b.getString("houseId").equals(c.param("houseId"))) {
				all.add(b);
			}
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject b : all) {
			if ((userId.equals(b.getString("ownerId")) || userId.equals(b.getString("payerId")))
					&& Long.parseLong(b.getString("addTime")) < maxTime) {
				mine.add(b);
			}
		}
		Collections.sort(mine, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(Long.parseLong(b.optString("addTime")), Long.parseLong(a.optString("addTime")));
			}
		});
		return c.ok().put("billList", new JSONArray(mine.subList(0, Math.min(pageCount, mine.size()))));
	}

	/**
	 * The caller's own name for a house they see: kept on the house under "houseName.<userId>",
	 * which listHouse (HouseApi.houseJson) gives that user as houseName.
	 */
	private JSONObject modifyHouseRemark(Call c) throws Exception {
		JSONObject h = server.area(HouseApi.class).houseSeenBy(c.param("houseId"), c.user().userId);
		if (h == null) {
			return c.fail("房屋不存在");
		}
		String name = c.param("houseName").trim();
		if (name.isEmpty()) {
			return c.fail("请输入房屋备注");
		}
		h.put("houseName." + c.user().userId, name).put("updTime", store.now());
		return c.ok("修改成功");
	}

	private JSONObject addFeedback(Call c) throws Exception {
		String text = c.param("feedback").trim();
		if (text.isEmpty()) {
			return c.fail("请输入反馈内容");
		}
		feedbacks.add(new JSONObject().put("feedbackId", store.newId()).put("userId", c.user().userId)
				.put("feedback", text).put("addTime", store.now()));
		return c.ok("提交成功");
	}

	/**
	 * Accepts or refuses the caller's open invitation (HouseApi.answerInvitation): the event is
	 * finished and says the answer, and the inviter gets an event about it.
	 */
	private JSONObject replyInvitation(Call c) throws Exception {
		String reply = c.param("reply");
		if (!reply.equals("accept") && !reply.equals("refuse")) {
			return c.fail("请选择接受或拒绝");
		}
		HouseApi houses = server.area(HouseApi.class);
		User u = c.user();
		boolean accept = reply.equals("accept");
		if (!houses.answerInvitation(u, c.param("eventId"), accept)) {
			return c.fail("该邀请不存在或已处理");
		}
		JSONObject e = houses.event(c.param("eventId"));
		e.put("eventContent", (accept ? "已接受：" : "已拒绝：") + e.optString("eventContent"));
		houses.addEvent(e.getString("creatorId"), u.userId, "010102", "邀请回复",
				u.nickName + (accept ? "接受了" : "拒绝了") + "您的账单邀请", "{}");
		return c.ok(accept ? "已接受邀请" : "已拒绝邀请").put("event", HouseApi.view(e, HouseApi.EVENT_KEYS));
	}

	/** Marks all the caller's notifications read (they leave listNotification). */
	private JSONObject setNotificationRead(Call c) throws Exception {
		for (JSONObject n : server.area(HouseApi.class).notificationsOf(c.user().userId)) {
			n.put("isRead", "1").put("updTime", store.now());
		}
		return c.ok();
	}

	/**
	 * A category of the user's own: a main one (parentId 0) or a sub-category; tallyType "01"
	 * income, "02" expense.
	 */
	private JSONObject addCustomTallyCatalog(Call c) throws Exception {
		String name = c.param("catalogName").trim();
		String type = c.param("tallyType");
		if (name.isEmpty()) {
			return c.fail("请输入分类名称");
		}
		if (!type.equals("01") && !type.equals("02")) {
			return c.fail("分类类型错误");
		}
		int parentId;
		int orderNum;
		try {
			parentId = Integer.parseInt(c.param("parentId"));
			orderNum = Integer.parseInt(c.param("orderNum"));
		} catch (NumberFormatException e) {
			return c.fail("分类参数错误");
		}
		for (JSONObject o : customCatalogs) {
			if (o.getInt("userId") == Integer.parseInt(c.user().userId) && o.getString("catalogName").equals(name)
					&& o.getString("tallyType").equals(type) && o.getInt("parentId") == parentId) {
				return c.fail("分类已存在");
			}
		}
		JSONObject catalog = new JSONObject().put("catalogId", Integer.parseInt(store.newId()))
				.put("catalogName", name).put("tallyType", type).put("parentId", parentId)
				.put("orderNum", orderNum).put("userId", Integer.parseInt(c.user().userId))
				.put("validFlag", 1).put("addTime", store.now()).put("updTime", store.now());
		customCatalogs.add(catalog);
		return c.ok("添加成功").put("tallyCatalog", catalog);
	}

	/** Binds the user's Baidu push ids (one binding a user; a new one replaces it). */
	private JSONObject configPushInfo(Call c) throws Exception {
		if (c.param("pushUserId").isEmpty() || c.param("channelId").isEmpty()) {
			return c.fail("推送参数错误");
		}
		pushBindings.put(c.user().userId, new JSONObject().put("pushUserId", c.param("pushUserId"))
				.put("channelId", c.param("channelId")).put("updTime", store.now()));
		return c.ok();
	}
}
