/*
 * Holds one subway line record: its id, name, city and two timestamps, plus a nested list of
 * SubwayStationEntity items. parsFromJson reads the scalar fields through JsonUtil.getString and
 * builds the list by calling JsonUtil.parsListFromJson on the stationList key. writeToParcel and
 * CREATOR flatten and rebuild the object in one fixed order, with the list last. toContentValues
 * returns null, so there is no row form.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.common.tools.JsonUtil;
import com.daltalin.android_renter.model.net.ListItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地铁，地铁站
 * 
 */
public class SubwayEntity implements ListItem {
	
	/**
	 * 地铁ID
	 */
	private String subwayId;
	
	/**
	 * 地铁名称
	 */
	private String subwayName;
	
	/**
	 * 城市id
	 */
	private String cityId;
	
	/**
	 * 添加时间
	 */
	private String addTime;
	
	/**
	 * 修改时间
	 */
	private String updTime;
	
	/**
	 * 地铁站列表
	 */
	private List<SubwayStationEntity> stationList;
	
	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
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

	/**
	 * getter-method
	 */
	public String getSubwayId() {
		return subwayId;
	}

	/**
	 * setter-method
	 */
	public void setSubwayId(String subwayId) {
		this.subwayId = subwayId;
	}

	/**
	 * getter-method
	 */
	public String getSubwayName() {
		return subwayName;
	}

	/**
	 * setter-method
	 */
	public void setSubwayName(String subwayName) {
		this.subwayName = subwayName;
	}
	
	/**
	 * getter-method
	 */
	public List<SubwayStationEntity> getStationList() {
		// Returns the stored list itself, not a copy, so changes the caller makes are seen by this
		// entity.
		return stationList;
	}

	/**
	 * setter-method
	 */
	public void setStationList(List<SubwayStationEntity> stationList) {
		this.stationList = stationList;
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
	 * 写入数据包
	 * 
	 * @param dest 数据包
	 * @param flags item flag
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The five strings go first and the list last. CREATOR reads them in the same order, and
		// the two sides must change together.
		dest.writeString(subwayId);
		dest.writeString(subwayName);
		dest.writeString(cityId);
		dest.writeString(addTime);
		dest.writeString(updTime);
		// writeList writes the list size and then each element through writeValue, so each station
		// must be a type Parcel can write. A null list is written as a -1 size marker and reads
		// back as null.
		dest.writeList(stationList);
	}

	@Override
	public SubwayEntity newObject() {
		return new SubwayEntity();
	}

	@Override
	public void parsFromJson(JSONObject jsonObject) throws JSONException {
		subwayId = JsonUtil.getString(jsonObject, "subwayId");
		subwayName = JsonUtil.getString(jsonObject, "subwayName");
		cityId = JsonUtil.getString(jsonObject, "cityId");
		addTime = JsonUtil.getString(jsonObject, "addTime");
		updTime = JsonUtil.getString(jsonObject, "updTime");
		// A blank SubwayStationEntity is passed along with the key, and the returned list replaces
		// stationList as a whole on every call.
		stationList = JsonUtil.parsListFromJson(jsonObject, "stationList", new SubwayStationEntity());
	}

	@Override
	public ContentValues toContentValues() {
		// Returns null, so callers cannot store this entity as a row and must check for null.
		return null;
	}
	
	/**
	 * Parcelable.Creator
	 */
	public static final Parcelable.Creator<SubwayEntity> CREATOR = new Parcelable.Creator<SubwayEntity>() {
		@Override
		public SubwayEntity[] newArray(int size) {
			return new SubwayEntity[size];
		}

		@Override
		public SubwayEntity createFromParcel(Parcel source) {
			SubwayEntity subwayEntity = new SubwayEntity();
			subwayEntity.subwayId = source.readString();
			subwayEntity.subwayName = source.readString();
			subwayEntity.cityId = source.readString();
			subwayEntity.addTime = source.readString();
			subwayEntity.updTime = source.readString();
			// readArrayList rebuilds the list as an ArrayList, and the SubwayStationEntity class
			// loader lets Parcel find the element class while unflattening.
			subwayEntity.stationList = source.readArrayList(SubwayStationEntity.class.getClassLoader());
			return subwayEntity;
		}
	};
}
