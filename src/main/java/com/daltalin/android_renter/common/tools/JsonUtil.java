package com.daltalin.android_renter.common.tools;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for the entities' parsFromJson methods.
 */
public final class JsonUtil {

	private JsonUtil() {
	}

	/**
	 * The value of key as text. An absent key or a JSON null gives "", never null.
	 */
	public static String getString(JSONObject o, String key) throws JSONException {
		if (!o.has(key) || o.isNull(key)) {
			return "";
		}
		return o.getString(key);
	}

	/**
	 * Parses the nested object under key into a fresh instance made by template.newObject().
	 * An absent key or a JSON null gives null.
	 */
	public static <T extends ListItem> T getEntity(JSONObject o, String key, T template)
			throws JSONException {
		if (!o.has(key) || o.isNull(key)) {
			return null;
		}
		T entity = template.newObject();
		entity.parsFromJson(o.getJSONObject(key));
		return entity;
	}

	/**
	 * Parses the array under key, one template.newObject() per element. An absent key or a JSON
	 * null gives null; an empty array gives an empty list.
	 */
	public static <T extends ListItem> List<T> parsListFromJson(JSONObject o, String key,
			T template) throws JSONException {
		if (!o.has(key) || o.isNull(key)) {
			return null;
		}
		JSONArray array = o.getJSONArray(key);
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			T item = template.newObject();
			item.parsFromJson(array.getJSONObject(i));
			list.add(item);
		}
		return list;
	}
}
