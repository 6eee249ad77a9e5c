/*
 * Holds one region of a city, with its coordinates and timestamps as strings plus a nested list of
 * SubregionEntity items. parsFromJson fills it from a JSON object through JsonUtil. writeToParcel
 * and CREATOR carry it, list included, across an Android Parcel in one shared field order.
 * toString returns an empty string and toContentValues returns null.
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
 * 城市区域信息（包含子区域列表）
 */
public class RegionEntity implements ListItem{
	/**
	 * Read from the JSON key "regionId"; every JSON key in this class matches its field name.
	 */
	private String regionId;
	private String regionName;
	private String cityId;
	/**
	 * Latitude and longitude stay as the strings received and are never parsed to numbers in this
	 * class.
	 */
	private String baiduLat;
	private String baiduLon;
	private String addTime;
	private String updTime;
	/**
	 * Parcelled last, after the seven strings, and comes back null if it was null when written.
	 */
	private List<SubregionEntity> subregionList;
	
	
	
	public String getRegionId() {
	    return regionId;
    }



	public void setRegionId(String regionId) {
    	this.regionId = regionId;
    }



	public String getRegionName() {
    	return regionName;
    }



	public void setRegionName(String regionName) {
    	this.regionName = regionName;
    }



	public String getCityId() {
    	return cityId;
    }



	public void setCityId(String cityId) {
    	this.cityId = cityId;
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



	public List<SubregionEntity> getSubregionList() {
    	return subregionList;
    }



	public void setSubregionList(List<SubregionEntity> subregionList) {
    	this.subregionList = subregionList;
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
	 * The seven strings and then the list are written in the order createFromParcel reads them, so
	 * changing one side alone misaligns the rest.
	 */
	@Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(regionId);
		dest.writeString(regionName);
		dest.writeString(cityId);
		dest.writeString(baiduLat);
		dest.writeString(baiduLon);
		dest.writeString(addTime);
		dest.writeString(updTime);
		
		// writeList stores each element through writeValue and marks a null list so it reads back
		// as null.
		dest.writeList(subregionList);
    }
	
	

	@Override
    public RegionEntity newObject() {
	    return new RegionEntity();
    }



	/**
	 * Overwrites all eight fields on every call, whether or not their keys are present.
	 */
	@Override
    public void parsFromJson(JSONObject json) throws JSONException {
		regionId = JsonUtil.getString(json, "regionId");
		regionName = JsonUtil.getString(json, "regionName");
		cityId = JsonUtil.getString(json, "cityId");
		baiduLat = JsonUtil.getString(json, "baiduLat");
		baiduLon = JsonUtil.getString(json, "baiduLon");
		addTime = JsonUtil.getString(json, "addTime");
		updTime = JsonUtil.getString(json, "updTime");
		
		// A blank SubregionEntity is handed to JsonUtil as the ListItem for the "subregionList"
		// array.
		subregionList = JsonUtil.parsListFromJson(json, "subregionList", new SubregionEntity());
    }



	/**
	 * Returns null rather than ContentValues, so a region is never turned into a row here.
	 */
	@Override
    public ContentValues toContentValues() {
	    return null;
    }

	/**
	 * Android finds this public static final field by name when unparcelling a RegionEntity.
	 */
	public static final Parcelable.Creator<RegionEntity> CREATOR = new Parcelable.Creator<RegionEntity>() {
		
		public RegionEntity[] newArray(int size) {
			return new RegionEntity[size];
		}
		
		public RegionEntity createFromParcel(Parcel source) {
			RegionEntity c = new RegionEntity();
			c.setRegionId(source.readString());
			c.setRegionName(source.readString());
			c.setCityId(source.readString());
			c.setBaiduLat(source.readString());
			c.setBaiduLon(source.readString());
			c.setAddTime(source.readString());
			c.setUpdTime(source.readString());
			// SubregionEntity's class loader lets the element class recorded by writeList be
			// found; the raw list is assigned without a type check.
			c.setSubregionList(source.readArrayList(SubregionEntity.class.getClassLoader()));
			return c;
		}
	};
	
}
