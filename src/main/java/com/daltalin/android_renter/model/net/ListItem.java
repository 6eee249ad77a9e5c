/*
 * Contract for list records that can be parcelled, built from JSON, turned into database values,
 * and instantiated blank from a prototype.
 */
package com.daltalin.android_renter.model.net;

import android.content.ContentValues;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public interface ListItem extends Parcelable {
	ContentValues toContentValues();

	@SuppressWarnings("unchecked")
	<T extends ListItem> T newObject();

	void parsFromJson(JSONObject json) throws JSONException;
}
