package com.daltalin.android_renter.model.net;

import com.daltalin.android_renter.common.base.AppConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reply of the server: {"returnCode":"000","returnMsg":"...", <payload keys>}. The payload keys
 * sit at the top level, next to the status keys. No getter throws: a missing key, a JSON null or a
 * null reply gives "" for strings, 0 for ints and null for lists and objects.
 */
public class Response {

	private JSONObject json;

	private String returnCode;

	private String returnMessage;

	/**
	 * A null json is accepted and reads as a failed reply with an empty code and message.
	 */
	public Response(JSONObject json) {
		this.json = json;
		returnCode = getString(AppConstant.RESULT_CODE_STRING);
		returnMessage = getString(AppConstant.RESULT_MSG_STRING);
	}

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	// 请求成功
	public boolean isRequestSuccess() {
		return AppConstant.RESULT_CODE_SUCCESS.equals(returnCode);
	}

	// 登录过期:"121"(过期)和"122"(令牌无效)都要重新登录
	public boolean isTokenExpire() {
		return AppConstant.RESULT_CODE_EXPIRE.equals(returnCode)
				|| AppConstant.RESULT_CODE_TOKEN.equals(returnCode);
	}

	/**
	 * The text of a top-level value (a number or boolean comes back as its text). Callers call
	 * equals() on the result, so a missing key or a JSON null gives "" rather than null.
	 */
	public String getString(String key) {
		if (json == null || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	/**
	 * A top-level int; a number held as text is parsed. A missing, null or non-numeric value gives
	 * 0.
	 */
	public int getInt(String key) {
		if (json == null) {
			return 0;
		}
		return json.optInt(key, 0);
	}

	/**
	 * Parses the top-level array under key, one template.newObject() per element. Returns null
	 * when the key is missing or not an array, or when an element cannot be parsed; callers treat
	 * null as "no list" (nothing stored, nothing shown).
	 */
	public <T extends ListItem> List<T> parsFromJson(String key, T template) {
		if (json == null) {
			return null;
		}
		JSONArray array = json.optJSONArray(key);
		if (array == null) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		try {
			for (int i = 0; i < array.length(); i++) {
				T item = template.newObject();
				item.parsFromJson(array.getJSONObject(i));
				list.add(item);
			}
		} catch (JSONException e) {
			return null;
		}
		return list;
	}

	/**
	 * Parses the top-level object under key into a template.newObject(). Returns null when the key
	 * is missing or not an object, or when it cannot be parsed.
	 */
	public <T extends ListItem> T getEntityFromJson(String key, T template) {
		if (json == null) {
			return null;
		}
		JSONObject object = json.optJSONObject(key);
		if (object == null) {
			return null;
		}
		T entity = template.newObject();
		try {
			entity.parsFromJson(object);
		} catch (JSONException e) {
			return null;
		}
		return entity;
	}
}
