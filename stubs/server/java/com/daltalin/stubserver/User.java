// Stand-in for the app's backend (test code only): a user account in the in-memory state.
package com.daltalin.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

/** A user account. Codes are the client's: role "", "01", "02", "03"; isPayPwdSet "0" set, "1" not set, "2" verify. */
public final class User {
	public String userId;
	public String userName;
	public String mobile;
	public String pwd;
	public String role = "";
	public String userLevel = "10";
	public String realName = "";
	public String nickName = "";
	public String gender = "";
	/** true while the mobile is not verified: signIn then answers needVerifyMobile 1. */
	public boolean needVerifyMobile;
	public String payPwd = "";
	public String isPayPwdSet = "1";
	public String addTime;
	public String updTime;

	/** Reads a user of the seed data; missing keys keep the defaults above. */
	static User fromJson(JSONObject o, String now) {
		User u = new User();
		u.userId = o.optString("userId");
		u.mobile = o.optString("mobile");
		u.userName = o.optString("userName", u.mobile);
		u.pwd = o.optString("pwd");
		u.role = o.optString("role", u.role);
		u.userLevel = o.optString("userLevel", u.userLevel);
		u.realName = o.optString("realName", u.realName);
		u.nickName = o.optString("nickName", u.nickName);
		u.gender = o.optString("gender", u.gender);
		u.needVerifyMobile = o.optBoolean("needVerifyMobile", false);
		u.payPwd = o.optString("payPwd", u.payPwd);
		u.isPayPwdSet = o.optString("isPayPwdSet", u.payPwd.isEmpty() ? "1" : "0");
		u.addTime = now;
		u.updTime = now;
		return u;
	}

	/** The "user" object of getUserInfo (the keys UserInfoEntity reads). */
	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("userId", userId);
		o.put("intUserId", userId);
		o.put("userName", userName);
		o.put("nickName", nickName);
		o.put("mobile", mobile);
		o.put("gender", gender);
		o.put("fromOther", "0");
		o.put("status", "1");
		o.put("role", role);
		o.put("isPayPwdSet", isPayPwdSet);
		o.put("addTime", addTime);
		o.put("updTime", updTime);
		o.put("userLevel", userLevel);
		o.put("realName", realName);
		return o;
	}
}
