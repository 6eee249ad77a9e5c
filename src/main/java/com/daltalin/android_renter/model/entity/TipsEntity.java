/*
 * Holds one help-text entry as a tipsKey and tipsValue string pair, fills it from JSON, and moves
 * it through a Parcel; toContentValues returns null.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class TipsEntity  implements ListItem {
	
	/**
	 * 帮助文档键名
	 */
	private String tipsKey;
	
	/**
	 * 帮助文档键值
	 */
	private String tipsValue;

	/**
	 * 帮助文档键名
	 * @return
	 */
	public String getTipsKey() {
		return tipsKey;
	}

	/**
	 * 帮助文档键名
	 * @param tipsKey
	 */
	public void setTipsKey(String tipsKey) {
		this.tipsKey = tipsKey;
	}

	/**
	 * 帮助文档键值
	 * @return
	 */
	public String getTipsValue() {
		return tipsValue;
	}

	/**
	 * 帮助文档键值
	 * @param tipsValue
	 */
	public void setTipsValue(String tipsValue) {
		this.tipsValue = tipsValue;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The key is written first and the value second. createFromParcel reads them in that order
		// through the setters, so both sides must change together.
		dest.writeString(tipsKey);
		dest.writeString(tipsValue);
	}
	
	/**
	 * Parcelable.Creator
	 */
	public static final Parcelable.Creator<TipsEntity> CREATOR = new Parcelable.Creator<TipsEntity>() {
		@Override
		public TipsEntity[] newArray(int size) {
			return new TipsEntity[size];
		}

		@Override
		public TipsEntity createFromParcel(Parcel source) {
			TipsEntity tipsEntity = new TipsEntity();
			tipsEntity.setTipsKey(source.readString());
			tipsEntity.setTipsValue(source.readString());
			return tipsEntity;
		}
	};

	@Override
	public TipsEntity newObject() {
		return new TipsEntity();
	}

	@Override
	public void parsFromJson(JSONObject jsonObject) throws JSONException {
		// A null object or a missing key leaves the current values in place. Non-string JSON
		// values come back from getString as text.
		if (jsonObject != null) {
			if (jsonObject.has("tipsKey")) {
				setTipsKey(jsonObject.getString("tipsKey"));
			}
			if (jsonObject.has("tipsValue")) {
				setTipsValue(jsonObject.getString("tipsValue"));
			}
		}
	}
	
	@Override
	public ContentValues toContentValues() {
		// Returns null; callers must not expect a database row from this entity.
		return null;
	}
}
