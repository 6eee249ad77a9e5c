// Stand-in for the app's backend (test code only): life accounting (categories, budgets, records, messages).
package com.daltalin.stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tally area. Seed data: /stubserver/tally.json (catalogs, fundCatalogs, records, msgs). Amounts are fen
 * digits, record dates the text the client sends ("yyyy-MM-dd HH:mm:ss", local time), other times
 * epoch ms. downloadTallyRecord answers plain text, one record a line (see {@link #downloadText}).
 * Tests: {@link #records}, {@link #msgs}, {@link #putBudget}, {@link #budgetAmt}.
 */
public final class TallyApi implements Area {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	private Store store;
	/** The keys of syncTallyCatalog's tallyCatalogList. */
	private final List<JSONObject> catalogs = new ArrayList<JSONObject>();
	private JSONArray fundCatalogs;
	/** recordId userId tallyType catalogId fundCatalogId recordAmt recordDate remark addTime updTime */
	private final List<JSONObject> records = new ArrayList<JSONObject>();
	/** The keys of listTallyBudgetByMonth's tallyBudgetList (bugetId, sic). */
	private final List<JSONObject> budgets = new ArrayList<JSONObject>();
	/** msgId userId msgContent msgArg addTime */
	private final List<JSONObject> msgs = new ArrayList<JSONObject>();

	@Override
	public void install(StubServer server) throws Exception {
		this.store = server.store();
		JSONObject seed = server.seed("tally");
		String catalogTime = seed.optString("catalogUpdTime", store.now());
		for (JSONObject o : RentalApi.list(seed.optJSONArray("catalogs"))) {
			catalogs.add(o.put("userId", 0).put("validFlag", 1).put("addTime", catalogTime).put("updTime", catalogTime));
		}
		String now = store.now();
		fundCatalogs = seed.optJSONArray("fundCatalogs") == null ? new JSONArray() : seed.getJSONArray("fundCatalogs");
		for (JSONObject o : RentalApi.list(fundCatalogs)) {
			o.put("addTime", now).put("updTime", now);
		}
		for (JSONObject o : RentalApi.list(seed.optJSONArray("records"))) {
			records.add(o.put("recordId", store.newId()).put("updTime", o.getString("addTime")));
		}
		for (JSONObject o : RentalApi.list(seed.optJSONArray("msgs"))) {
			msgs.add(o.put("msgId", store.newId()));
		}

		server.endpoint("syncTallyCatalog", this::syncTallyCatalog);
		server.endpoint("syncTallyCatalogCommon", this::syncTallyCatalogCommon);
		server.endpoint("listTallyFundCatalog", this::listTallyFundCatalog);
		server.endpoint("listTallyBudgetByMonth", this::listTallyBudgetByMonth);
		server.endpoint("setTallyBudget", this::setTallyBudget);
		server.endpoint("resetTallyBudget", this::resetTallyBudget);
		server.endpoint("addTallyRecord", this::addTallyRecord);
		server.endpoint("modifyTallyRecord", this::modifyTallyRecord);
		server.endpoint("removeTallyRecord", this::removeTallyRecord);
		server.endpoint("addTallyMsg", this::addTallyMsg);
		server.endpoint("listTallyMsgByPage", this::listTallyMsgByPage);
		// A file download, not a JSON reply: served beside the gateway (the longer path wins).
		server.route(StubServer.GATEWAY + "downloadTallyRecord", this::downloadTallyRecord);
	}

	// ---- for tests ----

	/** The user's records (the stored objects: read only). */
	public List<JSONObject> records(String userId) {
		synchronized (store) {
			return mine(records, userId);
		}
	}

	/** The user's over-spending messages (the stored objects: read only). */
	public List<JSONObject> msgs(String userId) {
		synchronized (store) {
			return mine(msgs, userId);
		}
	}

	/** Sets the user's budget of the catalog ("0" the total) for the month (yyyyMM), in fen. */
	public void putBudget(String userId, String catalogId, String month, String amt) throws Exception {
		synchronized (store) {
			JSONObject budget = budget(userId, catalogId, month);
			if (budget == null) {
				budget = new JSONObject().put("bugetId", store.newId()).put("userId", userId)
						.put("catalogId", catalogId).put("budgetMonth", month).put("addTime", store.now());
				budgets.add(budget);
			}
			budget.put("budgetAmt", amt).put("updTime", store.now());
		}
	}

	/** The user's budget of the catalog for the month (fen), or null when none is set. */
	public String budgetAmt(String userId, String catalogId, String month) {
		synchronized (store) {
			JSONObject budget = budget(userId, catalogId, month);
			return budget == null ? null : budget.optString("budgetAmt");
		}
	}

	private JSONObject budget(String userId, String catalogId, String month) {
		for (JSONObject b : budgets) {
			if (b.optString("userId").equals(userId) && b.optString("catalogId").equals(catalogId)
					&& b.optString("budgetMonth").equals(month)) {
				return b;
			}
		}
		return null;
	}

	private static List<JSONObject> mine(List<JSONObject> all, String userId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : all) {
			if (o.optString("userId").equals(userId)) {
				out.add(o);
			}
		}
		return out;
	}

	/** lastTime as epoch ms; "" (first sync) or other text gives -1, i.e. everything. */
	private static long since(Call c) {
		try {
			return Long.parseLong(c.param("lastTime"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// ---- endpoints ----

	/** The categories changed since lastTime (all of them on the first sync), then the user's own ones. */
	private JSONObject syncTallyCatalog(Call c) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject o : catalogs) {
			if (Long.parseLong(o.getString("updTime")) > since(c)) {
				out.put(o);
			}
		}
		for (JSONObject o : RentalApi.list(c.server().area(LegacyApi.class).customCatalogs(c.user().userId, since(c)))) {
			out.put(o);
		}
		return c.ok().put("tallyCatalogList", out);
	}

	/** The user's used sub-categories, counted from their records, where one changed since lastTime. */
	private JSONObject syncTallyCatalogCommon(Call c) throws Exception {
		Map<String, JSONObject> common = new LinkedHashMap<String, JSONObject>();
		for (JSONObject r : mine(records, c.user().userId)) {
			String key = r.getString("tallyType") + "|" + r.getInt("catalogId");
			JSONObject o = common.get(key);
			if (o == null) {
				o = new JSONObject().put("userId", Integer.parseInt(c.user().userId))
						.put("catalogId", r.getInt("catalogId")).put("tallyType", r.getString("tallyType"))
						.put("useTimes", 0).put("lastUseTime", "0").put("validFlag", 1)
						.put("addTime", r.getString("addTime")).put("updTime", "0");
				common.put(key, o);
			}
			o.put("useTimes", o.getInt("useTimes") + 1);
			if (Long.parseLong(r.getString("addTime")) > Long.parseLong(o.getString("lastUseTime"))) {
				o.put("lastUseTime", r.getString("addTime"));
			}
			if (Long.parseLong(r.getString("updTime")) > Long.parseLong(o.getString("updTime"))) {
				o.put("updTime", r.getString("updTime"));
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject o : common.values()) {
			if (Long.parseLong(o.getString("updTime")) > since(c)) {
				out.put(o);
			}
		}
		return c.ok().put("tallyCatalogCommonList", out);
	}

	private JSONObject listTallyFundCatalog(Call c) throws Exception {
		return c.ok().put("tallyFundCatalogList", fundCatalogs);
	}

	private JSONObject listTallyBudgetByMonth(Call c) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject b : mine(budgets, c.user().userId)) {
			if (b.getString("budgetMonth").equals(c.param("budgetMonth"))) {
				out.put(b);
			}
		}
		return c.ok().put("tallyBudgetList", out);
	}

	/** Upserts the budget of (user, catalogId, month); catalogId "0" is the total. */
	private JSONObject setTallyBudget(Call c) throws Exception {
		String catalogId = c.param("catalogId");
		if (!catalogId.equals("0") && mainCatalog(catalogId) == null) {
			return c.fail("预算分类不存在");
		}
		if (!c.param("budgetMonth").matches("\\d{6}") || !c.param("budgetAmt").matches("\\d+")) {
			return c.fail("预算金额或月份有误");
		}
		putBudget(c.user().userId, catalogId, c.param("budgetMonth"), c.param("budgetAmt"));
		return c.ok("预算设置成功");
	}

	/** Drops all of the user's budgets of the month. */
	private JSONObject resetTallyBudget(Call c) throws Exception {
		Iterator<JSONObject> it = budgets.iterator();
		while (it.hasNext()) {
			JSONObject b = it.next();
			if (b.getString("userId").equals(c.user().userId) && b.getString("budgetMonth").equals(c.param("budgetMonth"))) {
				it.remove();
			}
		}
		return c.ok("预算已清空");
	}

	private JSONObject addTallyRecord(Call c) throws Exception {
		String error = checkRecord(c);
		if (error != null) {
			return c.fail(error);
		}
		JSONObject r = new JSONObject().put("recordId", store.newId()).put("userId", c.user().userId)
				.put("addTime", store.now());
		fill(r, c);
		records.add(r);
		return c.ok("记账成功").put("tallyRecord", recordJson(r));
	}

	private JSONObject modifyTallyRecord(Call c) throws Exception {
		JSONObject r = record(c);
		if (r == null) {
			return c.fail("账目不存在");
		}
		String error = checkRecord(c);
		if (error != null) {
			return c.fail(error);
		}
		fill(r, c);
		return c.ok("修改成功");
	}

	private JSONObject removeTallyRecord(Call c) throws Exception {
		JSONObject r = record(c);
		if (r == null) {
			return c.fail("账目不存在");
		}
		records.remove(r);
		return c.ok("删除成功");
	}

	/** The caller's record of recordId, or null. */
	private JSONObject record(Call c) {
		for (JSONObject r : mine(records, c.user().userId)) {
			if (r.optString("recordId").equals(c.param("recordId"))) {
				return r;
			}
		}
		return null;
	}

	/** Why the record parameters are refused, or null: a known sub-category of the type, a fund, fen, a date. */
	private String checkRecord(Call c) {
		JSONObject catalog = catalog(c.param("catalogId"));
		if (catalog == null || catalog.optInt("parentId") == 0
				|| !catalog.optString("tallyType").equals(c.param("tallyType"))) {
			return "账目分类有误";
		}
		if (!fundCatalogIds().contains(c.param("fundCatalogId"))) {
			return "账户类型有误";
		}
		if (!c.param("recordAmt").matches("\\d+") || Long.parseLong(c.param("recordAmt")) == 0) {
			return "请输入金额";
		}
		if (parseDate(c.param("recordDate")) == null) {
			return "日期有误";
		}
		return null;
	}

	private void fill(JSONObject r, Call c) throws Exception {
		r.put("tallyType", c.param("tallyType")).put("catalogId", Integer.parseInt(c.param("catalogId")))
				.put("fundCatalogId", Integer.parseInt(c.param("fundCatalogId")))
				.put("recordAmt", c.param("recordAmt")).put("recordDate", c.param("recordDate"))
				.put("remark", c.param("remark")).put("updTime", store.now());
	}

	/** The reply object of a record (E:AccountItem): times as epoch-ms digits. */
	private static JSONObject recordJson(JSONObject r) throws Exception {
		return new JSONObject(r.toString()).put("recordDate",
				String.valueOf(parseDate(r.getString("recordDate")).getTime()));
	}

	private JSONObject catalog(String catalogId) {
		for (JSONObject o : catalogs) {
			if (String.valueOf(o.optInt("catalogId")).equals(catalogId)) {
				return o;
			}
		}
		return null;
	}

	private JSONObject mainCatalog(String catalogId) {
		JSONObject o = catalog(catalogId);
		return o != null && o.optInt("parentId") == 0 ? o : null;
	}

	private List<String> fundCatalogIds() {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < fundCatalogs.length(); i++) {
			ids.add(String.valueOf(fundCatalogs.optJSONObject(i).optInt("fundCatalogId")));
		}
		return ids;
	}

	private static Date parseDate(String text) {
		try {
			return new SimpleDateFormat(DATE_TIME, Locale.US).parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	private static String formatTime(String millis) {
		return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date(Long.parseLong(millis)));
	}

	/** Stores the message for the caller; it is listed by listTallyMsgByPage. */
	private JSONObject addTallyMsg(Call c) throws Exception {
		if (c.param("msgContent").isEmpty()) {
			return c.fail("消息内容为空");
		}
		JSONObject m = new JSONObject().put("msgId", store.newId()).put("userId", c.user().userId)
				.put("msgContent", c.param("msgContent")).put("msgArg", c.param("msgArg"))
				.put("addTime", store.now());
		msgs.add(m);
		return c.ok().put("tallyMsg", m);
	}

	/** The caller's messages, newest first, pageCount of them, older than lastMsgId when given. */
	private JSONObject listTallyMsgByPage(Call c) throws Exception {
		int pageCount = Integer.parseInt(c.param("pageCount"));
		JSONArray out = new JSONArray();
		List<JSONObject> mine = mine(msgs, c.user().userId);
		for (int i = mine.size() - 1; i >= 0 && out.length() < pageCount; i--) {
			JSONObject m = mine.get(i);
			if (c.param("lastMsgId").isEmpty()
					|| Long.parseLong(m.getString("msgId")) < Long.parseLong(c.param("lastMsgId"))) {
				out.put(m);
			}
		}
		return c.ok().put("tallyMsgList", out);
	}

	/**
	 * All of the caller's records as text, one a line:
	 * recordId|userId|tallyType|catalogId|fundCatalogId|recordAmt|recordDate|addTime|updTime|remark
	 * (dates "yyyy-MM-dd HH:mm:ss"). Without a valid token: HTTP 401 and the "121" reply.
	 */
	private void downloadTallyRecord(HttpExchange exchange) throws java.io.IOException {
		try {
			Map<String, String> params = new LinkedHashMap<String, String>();
			StubServer.parseForm(exchange.getRequestURI().getRawQuery(), params);
			StubServer.parseForm(new String(StubServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
			int status = 200;
			String body;
			synchronized (store) {
				User u = store.userByToken(params.get("token"));
				if (u == null) {
					status = 401;
					body = Call.reply(Call.TOKEN_EXPIRED, "登录已过期，请重新登录").toString();
				} else {
					body = downloadText(u);
				}
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} finally {
			exchange.close();
		}
	}

	private String downloadText(User u) {
		StringBuilder sb = new StringBuilder();
		for (JSONObject r : mine(records, u.userId)) {
			sb.append(r.optString("recordId")).append('|').append(u.userId).append('|')
					.append(r.optString("tallyType")).append('|').append(r.optInt("catalogId")).append('|')
					.append(r.optInt("fundCatalogId")).append('|').append(r.optString("recordAmt")).append('|')
					.append(r.optString("recordDate")).append('|').append(formatTime(r.optString("addTime")))
					.append('|').append(formatTime(r.optString("updTime"))).append('|')
					.append(r.optString("remark").replace('|', ' ').replace('\n', ' ')).append('\n');
		}
		return sb.toString();
	}
}
