/*
 * Holds one subregion record as seven strings: the subregion id and name, the regionId it belongs
 * to, the baiduLat and baiduLon values, and two timestamps. parsFromJson assigns every field from
 * the JSON object through JsonUtil.getString. writeToParcel and CREATOR flatten and rebuild the
 * object in one fixed field order. Unlike the setters, parsFromJson and createFromParcel write the
 * fields directly.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.common.tools.JsonUtil;
import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class SubregionEntity implements ListItem {

	/**
	 * All seven fields stay null until a setter, parsFromJson or createFromParcel assigns them.
	 */
	private String subregionId;
	private String subregionName;
	private String regionId;
	private String baiduLat;
	private String baiduLon;
	private String addTime;
	private String updTime;
	
	public String getSubregionId() {
		return subregionId;
	}
	public void setSubregionId(String subregionId) {
		this.subregionId = subregionId;
	}
	public String getSubregionName() {
		return subregionName;
	}
	public void setSubregionName(String subregionName) {
		this.subregionName = subregionName;
	}
	public String getRegionId() {
		return regionId;
	}
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
	public String getBaiduLat() {
		return baiduLat;
	}
	public void setBaiduLat(String baiduLat) {
		this.baiduLat = baiduLat;
	}
	public String getBaiduLon() {
		return baiduLon;
	}
	public void setBaiduLon(String baiduLon) {
		this.baiduLon = baiduLon;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getUpdTime() {
		return updTime;
	}
	public void setUpdTime(String updTime) {
		this.updTime = updTime;
	}
	
	@Override
	public String toString() {
		return "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads the strings back in this exact order. Reordering either side
		// alone puts values into the wrong fields, for example a name into regionId.
		dest.writeString(subregionId);
		dest.writeString(subregionName);
		dest.writeString(regionId);
		dest.writeString(baiduLat);
		dest.writeString(baiduLon);
		dest.writeString(addTime);
		dest.writeString(updTime);
	}
	
	public static final Parcelable.Creator<SubregionEntity> CREATOR = new Parcelable.Creator<SubregionEntity>() {
		@Override
		public SubregionEntity[] newArray(int size) {
			return new SubregionEntity[size];
		}
		
		@Override
		public SubregionEntity createFromParcel(Parcel source) {
			SubregionEntity subregionEntity = new SubregionEntity();
			// Fields are assigned directly rather than through the setters, in the same order
			// writeToParcel used.
			subregionEntity.subregionId = source.readString();
			subregionEntity.subregionName = source.readString();
			subregionEntity.regionId = source.readString();
			subregionEntity.baiduLat = source.readString();
			subregionEntity.baiduLon = source.readString();
			subregionEntity.addTime = source.readString();
			subregionEntity.updTime = source.readString();
			return subregionEntity;
		}
	};

	@Override
	public SubregionEntity newObject() {
		return new SubregionEntity();
	}

	@Override
	public void parsFromJson(JSONObject jsonObject) throws JSONException {
		// Every field is reassigned on each call with whatever JsonUtil.getString returns for its
		// key. SearchItemEntity instead checks has() first and keeps the old value when a key is
		// absent.
		subregionId = JsonUtil.getString(jsonObject, "subregionId");
		subregionName = JsonUtil.getString(jsonObject, "subregionName");
		regionId = JsonUtil.getString(jsonObject, "regionId");
		baiduLat = JsonUtil.getString(jsonObject, "baiduLat");
		baiduLon = JsonUtil.getString(jsonObject, "baiduLon");
		addTime = JsonUtil.getString(jsonObject, "addTime");
		updTime = JsonUtil.getString(jsonObject, "updTime");
	}
	
	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// Returns null, so this entity provides no database row and callers must handle a null
		// result.
		return null;
	}
}
