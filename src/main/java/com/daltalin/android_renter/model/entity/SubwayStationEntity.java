/*
 * Holds one subway station, an id and a name, filled from a JSON object by parsFromJson or rebuilt
 * from a Parcel by CREATOR, with newObject giving a blank instance to fill.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.common.tools.JsonUtil;
import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地铁站, an item of SubwayEntity's "stationList". Not saved to the database.
 */
public class SubwayStationEntity implements ListItem {

	/**
	 * 地铁站ID
	 */
	private String stationId;

	/**
	 * 地铁站名称
	 */
	private String stationName;

	public String getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}

	/**
	 * Only the name has a setter; the id is set only by parsFromJson or CREATOR.
	 */
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	@Override
	public String toString() {
		return "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * SubwayEntity writes its stations with writeList, which lands here. CREATOR reads in the
	 * same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(stationId);
		dest.writeString(stationName);
	}

	@Override
	public SubwayStationEntity newObject() {
		return new SubwayStationEntity();
	}

	@Override
	public void parsFromJson(JSONObject jsonObject) throws JSONException {
		// Both fields are reassigned on each call, so an instance reused for another station keeps
		// nothing of the earlier one.
		stationId = JsonUtil.getString(jsonObject, "stationId");
		stationName = JsonUtil.getString(jsonObject, "stationName");
	}

	@Override
	public ContentValues toContentValues() {
		// Not saved to the database.
		return null;
	}

	public static final Parcelable.Creator<SubwayStationEntity> CREATOR = new Parcelable.Creator<SubwayStationEntity>() {
		@Override
		public SubwayStationEntity[] newArray(int size) {
			return new SubwayStationEntity[size];
		}

		@Override
		public SubwayStationEntity createFromParcel(Parcel source) {
			SubwayStationEntity entity = new SubwayStationEntity();
			// Same order as writeToParcel, id then name; both are strings, so swapped reads would
			// not fail, they would just exchange the values.
			entity.stationId = source.readString();
			entity.stationName = source.readString();
			return entity;
		}
	};
}
