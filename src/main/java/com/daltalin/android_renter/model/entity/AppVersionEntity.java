/*
 * Holds the details of one app version and a mandatory flag; the details are an id, type, code,
 * name, description, size, download location and publish and add times. The values are filled from
 * a server JSON object and passed between Android components as a Parcel. Every field is copied as
 * text except mandatoryFlag, which is a boolean in memory, a 1 or 0 in the Parcel and a JSON
 * boolean or true/false string on input.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionEntity implements ListItem{

	private String verId;
	
	private String appType;
	
	/**
	 * Kept as text exactly as received; nothing here checks that it is numeric.
	 */
	private String verCode;
	
	private String verName;
	
	private String verDesc;
	
	private String verSize;
	
	private String loadUrl;
	
	private String pubTime;
	
	private String addTime;
	
	/**
	 * False unless parsFromJson finds the key or the setter changes it.
	 */
	private boolean mandatoryFlag;

	public String getVerId() {
		return verId;
	}

	public void setVerId(String verId) {
		this.verId = verId;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getVerDesc() {
		return verDesc;
	}

	public void setVerDesc(String verDesc) {
		this.verDesc = verDesc;
	}

	public String getVerSize() {
		return verSize;
	}

	public void setVerSize(String verSize) {
		this.verSize = verSize;
	}

	public String getLoadUrl() {
		return loadUrl;
	}

	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public boolean isMandatoryFlag() {
		return mandatoryFlag;
	}

	public void setMandatoryFlag(boolean mandatoryFlag) {
		this.mandatoryFlag = mandatoryFlag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nine strings in declaration order, then mandatoryFlag as an int. createFromParcel reads
	 * the same fields in the same order, so adding a field means changing both sides together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(verId);
		dest.writeString(appType);
		dest.writeString(verCode);
		dest.writeString(verName);
		dest.writeString(verDesc);
		dest.writeString(verSize);
		dest.writeString(loadUrl);
		dest.writeString(pubTime);
		dest.writeString(addTime);
		dest.writeInt(mandatoryFlag ? 1 : 0);
	}
	
	public static final Parcelable.Creator<AppVersionEntity> CREATOR=new Parcelable.Creator<AppVersionEntity>() {

		@Override
		public AppVersionEntity[] newArray(int size) {
			return new AppVersionEntity[size];
		}

		@Override
		public AppVersionEntity createFromParcel(Parcel source) {
			AppVersionEntity item=new AppVersionEntity();
			item.verId=source.readString();
			item.appType=source.readString();
			item.verCode=source.readString();
			item.verName=source.readString();
			item.verDesc=source.readString();
			item.verSize=source.readString();
			item.loadUrl=source.readString();
			item.pubTime=source.readString();
			item.addTime=source.readString();
			// Any nonzero int reads as true, while writeToParcel only writes 1 or 0.
			item.mandatoryFlag=source.readInt()!=0;
			return item;
		}
	};
	
	/**
	 * Returns a blank instance for code that holds only a ListItem, to be filled afterwards
	 * through parsFromJson.
	 */
	@Override
	public AppVersionEntity newObject() {
		return new AppVersionEntity();
	}

	/**
	 * Copies each present key into the field of the same name and skips missing ones, so a null
	 * object or an absent key leaves earlier values. getBoolean accepts a JSON boolean or the
	 * strings true and false. Anything else throws JSONException after the string fields above
	 * have already been set.
	 */
	@Override
	public void parsFromJson(JSONObject object) throws JSONException {
		if(object!=null){
			if(object.has("verId"))
				verId=object.getString("verId");
			if(object.has("appType"))
				appType=object.getString("appType");
			if(object.has("verCode"))
				verCode=object.getString("verCode");
			if(object.has("verName"))
				verName=object.getString("verName");
			if(object.has("verDesc"))
				verDesc=object.getString("verDesc");
			if(object.has("verSize"))
				verSize=object.getString("verSize");
			if(object.has("loadUrl"))
				loadUrl=object.getString("loadUrl");
			if(object.has("pubTime"))
				pubTime=object.getString("pubTime");
			if(object.has("addTime"))
				addTime=object.getString("addTime");
			if(object.has("mandatoryFlag"))
				mandatoryFlag=object.getBoolean("mandatoryFlag");
		}
	}

	@Override
	public ContentValues toContentValues() {
		return new ContentValues();
	}

	public AppVersionEntity() {
	}

	public AppVersionEntity(Cursor cursor) {
	}

}
