// Stand-in for the app's backend (test code only): one request to an endpoint.
package com.daltalin.stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** The parameters of one request, the signed-in user and helpers for the reply. */
public final class Call {
	public static final String OK = "000";
	/** A refused request (wrong password, bad code, ...): the client toasts returnMsg. */
	public static final String FAILED = "100";
	/** Missing, unknown or revoked token; the client opens the login screen. */
	public static final String TOKEN_EXPIRED = "121";
	public static final String UNKNOWN_ENDPOINT = "404";
	public static final String SERVER_ERROR = "999";

	private final StubServer server;
	private final Map<String, String> params;

	Call(StubServer server, Map<String, String> params) {
		this.server = server;
		this.params = params;
	}

	/** The parameter's value (URL-decoded), or "" when it was not sent. */
	public String param(String key) {
		String value = params.get(key);
		return value == null ? "" : value;
	}

	/** The user of the "token" parameter, or null (no token, unknown or revoked). */
	public User user() {
		return server.store().userByToken(param("token"));
	}

	public Store store() {
		return server.store();
	}

	public StubServer server() {
		return server;
	}

	/** An empty success reply to put the payload keys into. */
	public JSONObject ok() {
		return new JSONObject();
	}

	/** A success reply with this returnMsg (some screens toast it on success too). */
	public JSONObject ok(String message) {
		return reply(OK, message);
	}

	/** A refused request with code {@link #FAILED}. */
	public JSONObject fail(String message) {
		return reply(FAILED, message);
	}

	public JSONObject tokenExpired() {
		return reply(TOKEN_EXPIRED, "登录已过期，请重新登录");
	}

	static JSONObject reply(String code, String message) {
		JSONObject o = new JSONObject();
		try {
			o.put("returnCode", code);
			o.put("returnMsg", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}
}
