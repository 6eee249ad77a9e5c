// Stand-in for the app's backend (test code only): the account endpoints (sign-up, sign-in,
// user info, role, codes, passwords) and the base data the splash and login screens load.
package com.daltalin.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Account area. Seed data: /stubserver/account.json (users, orgList, searchItemList, tipsList, appVersions). */
public final class AccountApi implements Area {
	private StubServer server;
	private Store store;
	private JSONArray orgList;
	private JSONArray searchItemList;
	private JSONArray tipsList;
	/**
	 * Every known version row, whether from the seed or added later through addAppVersion;
	 * checkAppVersion scans the whole list on each call.
	 */
	private final List<JSONObject> appVersions = new ArrayList<JSONObject>();

	@Override
	public void install(StubServer server) throws Exception {
		this.server = server;
		this.store = server.store();
		// array() turns a missing seed key into an empty array, so a seed that lacks users or
		// lists still installs and the sync endpoints send [].
		JSONObject seed = server.seed("account");
		JSONArray users = array(seed, "users");
		for (int i = 0; i < users.length(); i++) {
			// Seed users are parsed with the current store time, which User.fromJson receives as
			// its second argument.
			store.addUser(User.fromJson(users.getJSONObject(i), store.now()));
		}
		orgList = array(seed, "orgList");
		searchItemList = array(seed, "searchItemList");
		tipsList = array(seed, "tipsList");
		JSONArray versions = array(seed, "appVersions");
		for (int i = 0; i < versions.length(); i++) {
			appVersions.add(versions.getJSONObject(i));
		}

		// The handlers registered with publicEndpoint are the ones a client calls before it holds
		// a token; applyValcode among them makes its own token check for every purpose but signUp.
		server.publicEndpoint("syncOrg", this::syncOrg);
		server.publicEndpoint("syncSearchItem", this::syncSearchItem);
		server.publicEndpoint("syncTips", this::syncTips);
		server.publicEndpoint("checkAppVersion", this::checkAppVersion);
		server.publicEndpoint("isUserExists", this::isUserExists);
		server.publicEndpoint("applyValcode", this::applyValcode);
		server.publicEndpoint("signUp", this::signUp);
		server.publicEndpoint("signIn", this::signIn);
		// Also answers a stale token with success, so that leaving the app does not bounce to login.
		server.publicEndpoint("signOut", this::signOut);
		server.endpoint("getUserInfo", this::getUserInfo);
		server.endpoint("setRole", this::setRole);
		server.endpoint("verifyMobile", this::verifyMobile);
		server.endpoint("modifyPwd", this::modifyPwd);
	}

	private static JSONArray array(JSONObject seed, String key) {
		JSONArray a = seed.optJSONArray(key);
		// The seed's own array is kept, not a copy, so the sync replies below send that same
		// object.
		return a == null ? new JSONArray() : a;
	}

	/** Organisations per catalog ("0000" electricity, "0001" water, "0002" gas). */
	private JSONObject syncOrg(Call c) throws Exception {
		return c.ok().put("orgList", orgList);
	}

	/** Bill-number rules per organisation and billNoType. */
	private JSONObject syncSearchItem(Call c) throws Exception {
		return c.ok().put("searchItemList", searchItemList);
	}

	private JSONObject syncTips(Call c) throws Exception {
		return c.ok().put("tipsList", tipsList);
	}

	/** Sends "appVersion" only when a version newer than verCode exists for appType. */
	private JSONObject checkAppVersion(Call c) throws Exception {
		// Keeps the highest matching version above the client's: with client verCode "1.2" and
		// rows "1.3" and "1.10" for its appType, both pass, and "1.10" wins because 10 > 3.
		JSONObject newest = null;
		for (JSONObject v : appVersions) {
			if (v.optString("appType").equals(c.param("appType"))
					&& compareVersions(v.optString("verCode"), c.param("verCode")) > 0
					&& (newest == null || compareVersions(v.optString("verCode"), newest.optString("verCode")) > 0)) {
				newest = v;
			}
		}
		JSONObject reply = c.ok();
		if (newest != null) {
			reply.put("appVersion", newest);
		}
		return reply;
	}

	/** Compares dotted versions part by part, numerically where both parts are numbers. */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		// A side with fewer parts is padded with "0", so "1.2" and "1.2.0" compare equal (0).
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int d;
			try {
				d = Long.compare(Long.parseLong(x), Long.parseLong(y));
			} catch (NumberFormatException e) {
				// This fallback runs whenever either part is not a number, an empty one included:
				// a client that sends no verCode gets "" here, and "1".compareTo("") is positive,
				// so every row of its appType counts as newer.
				d = x.compareTo(y);
			}
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/**
	 * appType is fixed to "02" and verName copies verCode; store.newId(), the server's base URL
	 * and the store time fill the rest.
	 */
	void addAppVersion(String verCode, boolean mandatory) {
		try {
			JSONObject v = new JSONObject();
			v.put("verId", store.newId());
			v.put("appType", "02");
			v.put("verCode", verCode);
			v.put("verName", verCode);
			v.put("verDesc", "1. 修复已知问题\n2. 优化使用体验");
			v.put("verSize", "5.2M");
			v.put("loadUrl", server.baseUrl() + "download/renter-" + verCode + ".apk");
			v.put("pubTime", store.now());
			v.put("addTime", store.now());
			v.put("mandatoryFlag", mandatory);
			appVersions.add(v);
		} catch (JSONException e) {
			// The puts on a fresh object with plain values are not expected to throw, so the
			// checked exception is only rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	private JSONObject isUserExists(Call c) throws Exception {
		// exists is sent as the string "true" or "false", not as a JSON boolean.
		return c.ok().put("exists", store.userByName(c.param("userName")) != null ? "true" : "false");
	}

	/** Sends a code for serviceName to mobile; only "signUp" may come without a valid token. */
	private JSONObject applyValcode(Call c) throws Exception {
		String purpose = c.param("serviceName");
		if (!"signUp".equals(purpose) && c.user() == null) {
			return c.tokenExpired();
		}
		String mobile = c.param("mobile");
		if (mobile.isEmpty()) {
			return c.fail("请输入手机号");
		}
		// Accepts exactly 11 digits beginning with 1, for example "13800000000".
		if (!mobile.matches("1\\d{10}")) {
			return c.fail("手机号码格式不正确");
		}
		store.sendCode(mobile, purpose);
		return c.ok("验证码已发送");
	}

	private JSONObject signUp(Call c) throws Exception {
		String mobile = c.param("mobile");
		// An empty userName falls back to the mobile, and both strings are then looked up as user
		// names.
		String userName = c.param("userName").isEmpty() ? mobile : c.param("userName");
		if (store.userByName(userName) != null || store.userByName(mobile) != null) {
			return c.fail("该手机号已注册");
		}
		// The code is checked only after the duplicate test, so a refused duplicate leaves the
		// code unchecked.
		if (!store.useCode(mobile, "signUp", c.param("valcode"))) {
			return c.fail("验证码错误");
		}
		User u = new User();
		u.userId = store.newId();
		u.userName = userName;
		u.mobile = mobile;
		// The password is stored as sent; signIn and modifyPwd compare it as a plain string.
		u.pwd = c.param("pwd");
		u.addTime = store.now();
		u.updTime = u.addTime;
		store.addUser(u);
		return c.ok("注册成功");
	}

	private JSONObject signIn(Call c) throws Exception {
		User u = store.userByName(c.param("userName"));
		if (u == null || !u.pwd.equals(c.param("pwd"))) {
			return c.fail("用户名或密码错误");
		}
		return c.ok("登录成功")
				.put("token", store.issueToken(u))
				.put("needVerifyMobile", u.needVerifyMobile ? 1 : 0);
	}

	private JSONObject signOut(Call c) throws Exception {
		// The reply is a success whether or not the token was known.
		store.revokeToken(c.param("token"));
		return c.ok("已退出登录");
	}

	/** The token's own user (the client always sends userId ""). */
	private JSONObject getUserInfo(Call c) throws Exception {
		return c.ok().put("user", c.user().toJson());
	}

	private JSONObject setRole(Call c) throws Exception {
		String role = c.param("role");
		// An empty role parameter ("") is refused too.
		if (!role.equals("01") && !role.equals("02") && !role.equals("03")) {
			return c.fail("请选择角色");
		}
		User u = c.user();
		u.role = role;
		u.updTime = store.now();
		return c.ok("设置成功");
	}

	private JSONObject verifyMobile(Call c) throws Exception {
		User u = c.user();
		String mobile = c.param("mobile");
		User other = store.userByName(mobile);
		// The user is compared by reference, so re-verifying one's own number passes; only a
		// different account holding it as a name is refused.
		if (other != null && other != u) {
			return c.fail("该手机号已被其他用户使用");
		}
		// The purpose must match the serviceName "verifyMobile" that applyValcode stored the code
		// under.
		if (!store.useCode(mobile, "verifyMobile", c.param("valcode"))) {
			return c.fail("验证码错误");
		}
		u.mobile = mobile;
		u.needVerifyMobile = false;
		u.updTime = store.now();
		return c.ok("验证成功");
	}

	private JSONObject modifyPwd(Call c) throws Exception {
		User u = c.user();
		if (!u.pwd.equals(c.param("oldPwd"))) {
			return c.fail("原密码错误");
		}
		// The new password is taken as sent, and the old one must match exactly first.
		u.pwd = c.param("newPwd");
		u.updTime = store.now();
		return c.ok("密码修改成功");
	}
}
