/*
 * Holds one city's data as strings and converts it between JSON (parsFromJson), a Parcel
 * (writeToParcel and CREATOR), and database rows. Rows are written with toContentValues and read
 * with parsFromCursor, and both use the same c_-prefixed column names. The JSON path and the
 * database path do not cover the same fields: isDefault is never taken from JSON.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.common.tools.JsonUtil;
import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市实体
 */
public class CityEntity implements ListItem{
	
	private String cityId;
	private String cityName;
	private String provinceName;
	private String areaName;
	private String addTime;
	private String updTime;
	/**
	 * Set only by the setter, by parsFromCursor from c_default, or from a parcel. parsFromJson
	 * does not touch it, so a city parsed from JSON keeps its earlier value, which is null on a
	 * new instance.
	 */
	private String isDefault;
	private String cityNameSpell;
	
	public CityEntity(){
		super();
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	
	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	
	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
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

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getCityNameSpell() {
		return cityNameSpell;
	}

	public void setCityNameSpell(String cityNameSpell) {
		this.cityNameSpell = cityNameSpell;
	}

	@Override
	public String toString(){
		// Returns an empty string in place of Object's default text, so any string conversion of a
		// city yields "" whatever its fields hold.
		return "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel format. createFromParcel reads the eight fields back in
		// the same sequence.
		dest.writeString(cityId);
		dest.writeString(cityName);
		dest.writeString(provinceName);
		dest.writeString(areaName);
		dest.writeString(addTime);
		dest.writeString(updTime);
		dest.writeString(isDefault);
		dest.writeString(cityNameSpell);
	}
	
	public static final Parcelable.Creator<CityEntity> CREATOR = new Creator<CityEntity>() {  
		  
        @Override
        public CityEntity[] newArray(int size) {  
            return new CityEntity[size];  
        }   
    
        @Override
        public CityEntity createFromParcel(Parcel in) {  
            CityEntity city = new CityEntity();
            city.cityId = in.readString();
            city.cityName = in.readString();
            city.provinceName = in.readString();
            city.areaName = in.readString();
            city.addTime = in.readString();
            city.updTime = in.readString();
            city.isDefault = in.readString();
            city.cityNameSpell = in.readString();
            return city;  
        }  
    };

	@Override
	public CityEntity newObject() {
		return new CityEntity();
	}

	@Override
	public void parsFromJson(JSONObject json) throws JSONException {
		// Every field except isDefault is overwritten here, each with whatever JsonUtil.getString
		// returns for its key, so earlier values do not survive a parse.
		cityId = JsonUtil.getString(json, "cityId");
		cityName = JsonUtil.getString(json, "cityName");
		provinceName = JsonUtil.getString(json, "provinceName");
		areaName = JsonUtil.getString(json, "areaName");
		addTime = JsonUtil.getString(json, "addTime");
		updTime = JsonUtil.getString(json, "updTime");
		cityNameSpell = JsonUtil.getString(json, "cityNameSpell");
	}

	@Override
	public ContentValues toContentValues() {
		// Column names here must match the ones parsFromCursor reads. The order of the puts does
		// not matter, because ContentValues is keyed by name.
		ContentValues contentValues = new ContentValues();
		contentValues.put("c_addtime", addTime);
		contentValues.put("c_area_name", areaName);
		contentValues.put("c_city_id", cityId);
		contentValues.put("c_city_name", cityName);
		contentValues.put("c_province_name", provinceName);
		contentValues.put("c_updtime", updTime);
		contentValues.put("c_spell", cityNameSpell);
		contentValues.put("c_default", isDefault);
		
		return contentValues;
	}
	
	public void parsFromCursor(Cursor cursor){
		// A null cursor leaves the entity unchanged. Otherwise it reads the row the cursor
		// currently points at, so the caller must position the cursor on a row first.
		if(cursor != null){
			setAddTime(cursor.getString(cursor.getColumnIndex("c_addtime")));
			setAreaName(cursor.getString(cursor.getColumnIndex("c_area_name")));
			setCityId(cursor.getString(cursor.getColumnIndex("c_city_id")));
			setCityName(cursor.getString(cursor.getColumnIndex("c_city_name")));
			setIsDefault(cursor.getString(cursor.getColumnIndex("c_default")));
			setProvinceName(cursor.getString(cursor.getColumnIndex("c_province_name")));
			setUpdTime(cursor.getString(cursor.getColumnIndex("c_updtime")));
			setCityNameSpell(cursor.getString(cursor.getColumnIndex("c_spell")));
		}
	}
}
