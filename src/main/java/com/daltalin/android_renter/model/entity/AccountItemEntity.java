/*
 * Models one account record and carries it between a local database row, a Parcel and a server
 * JSON object. The record holds an amount, two category numbers, a money type, notes, times and
 * local and server ids. The row form (the Cursor constructor and toContentValues) and the Parcel
 * form (writeToParcel and CREATOR) each cover all twelve fields under matching names and order.
 * parsFromJson maps a narrower set of server keys onto those fields. Times are held as long
 * numbers and the amount as text, and no value is checked on the way through.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountItemEntity implements ListItem{
	private String pmkID;//本地的ID
	private String remoteID;//服务器端的ID
	private String inoutType;
	private int mainCate;
	private int subCate;
	/**
	 * Held as text, so the amount passes from JSON to the amt column and the Parcel exactly as
	 * received: there is no floating-point rounding and no check that it is numeric.
	 */
	private String amount;
	private int moneyType;
	private long billTime;
	private String notes;
	private long addTime;
	private long updTime;
	private String userid;
	
	public AccountItemEntity() {
	}
	/**
	 * A null cursor is accepted and gives an object with default values, null strings and zero
	 * numbers. Otherwise the cursor must sit on a row and contain every column named below.
	 */
	public AccountItemEntity(Cursor cursor) {
		if(cursor!=null){
			pmkID=cursor.getString(cursor.getColumnIndex("pmk_id"));
			inoutType=cursor.getString(cursor.getColumnIndex("inout_type"));
			mainCate=cursor.getInt(cursor.getColumnIndex("main_cate_id"));
			subCate=cursor.getInt(cursor.getColumnIndex("sub_cate_id"));
			amount=cursor.getString(cursor.getColumnIndex("amt"));
			moneyType=cursor.getInt(cursor.getColumnIndex("money_type_id"));
			billTime=cursor.getLong(cursor.getColumnIndex("bill_time"));
			notes=cursor.getString(cursor.getColumnIndex("note"));
			addTime=cursor.getLong(cursor.getColumnIndex("add_time"));
			updTime=cursor.getLong(cursor.getColumnIndex("upd_time"));
			userid=cursor.getString(cursor.getColumnIndex("user_id"));
			remoteID=cursor.getString(cursor.getColumnIndex("remote_id"));
		}
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads these twelve values in exactly this order. remoteID comes last
		// here although it is declared second, and both sides must change together.
		dest.writeString(pmkID);
		dest.writeString(inoutType);
		dest.writeInt(mainCate);
		dest.writeInt(subCate);
		dest.writeString(amount);
		dest.writeInt(moneyType);
		dest.writeLong(billTime);
		dest.writeString(notes);
		dest.writeLong(addTime);
		dest.writeLong(updTime);
		dest.writeString(userid);
		dest.writeString(remoteID);
	}
	
	public static final Parcelable.Creator<AccountItemEntity> CREATOR=new Parcelable.Creator<AccountItemEntity>() {

		@Override
		public AccountItemEntity[] newArray(int size) {
			return new AccountItemEntity[size];
		}

		@Override
		public AccountItemEntity createFromParcel(Parcel source) {
			AccountItemEntity item=new AccountItemEntity();
			item.pmkID=source.readString();
			item.inoutType=source.readString();
			item.mainCate=source.readInt();
			item.subCate=source.readInt();
			item.amount=source.readString();
			item.moneyType=source.readInt();
			item.billTime=source.readLong();
			item.notes=source.readString();
			item.addTime=source.readLong();
			item.updTime=source.readLong();
			item.userid=source.readString();
			item.remoteID=source.readString();
			return item;
		}
	};
	/**
	 * Returns a blank instance for code that holds only a ListItem, to be filled afterwards
	 * through parsFromJson.
	 */
	@Override
	public AccountItemEntity newObject() {
		return new AccountItemEntity();
	}
	/**
	 * Reads only keys that are present, so missing keys keep earlier values and a null object is
	 * ignored. Several keys are renamed: tallyType sets inoutType, catalogId sets subCate,
	 * recordAmt sets amount and fundCatalogId sets moneyType.
	 */
	@Override
	public void parsFromJson(JSONObject object) throws JSONException {
		if(object!=null){
			if(object.has("recordId"))
				pmkID=object.getString("recordId");
			if(object.has("recordId"))
				remoteID=object.getString("recordId");
			if(object.has("tallyType"))
				inoutType=object.getString("tallyType");
			if(object.has(""))
				mainCate=object.getInt("");
			if(object.has("catalogId"))
				subCate=object.getInt("catalogId");
			if(object.has("recordAmt"))
				amount=object.getString("recordAmt");
			if(object.has("fundCatalogId"))
				moneyType=object.getInt("fundCatalogId");
			// The date arrives as a digit string and is parsed with Long.parseLong, so "1500"
			// gives 1500. Non-numeric text throws NumberFormatException rather than JSONException,
			// and the fields after it are then left unfilled.
			if(object.has("recordDate"))
				billTime=Long.parseLong(object.getString("recordDate"));
			if(object.has("remark"))
				notes=object.getString("remark");
			if(object.has("addTime"))
				addTime=Long.parseLong(object.getString("addTime"));
			if(object.has("addTime"))
				updTime=Long.parseLong(object.getString("addTime"));
		}
	}
	/**
	 * The column names match those the Cursor constructor reads, so storing these values and
	 * reading the row back restores every field.
	 */
	@Override
	public ContentValues toContentValues() {
		ContentValues values=new ContentValues();
		values.put("pmk_id", pmkID);
		values.put("inout_type", inoutType);
		values.put("main_cate_id", mainCate);
		values.put("sub_cate_id", subCate);
		values.put("amt", amount);
		values.put("money_type_id", moneyType);
		values.put("bill_time", billTime);
		values.put("note", notes);
		values.put("add_time", addTime);
		values.put("upd_time", updTime);
		values.put("user_id", userid);
		values.put("remote_id", remoteID);
		return values;
	}
	public String getPmkID() {
		return pmkID;
	}
	public void setPmkID(String pmkID) {
		this.pmkID = pmkID;
	}
	public String getInoutType() {
		return inoutType;
	}
	public void setInoutType(String inoutType) {
		this.inoutType = inoutType;
	}
	public int getMainCate() {
		return mainCate;
	}
	public void setMainCate(int mainCate) {
		this.mainCate = mainCate;
	}
	public int getSubCate() {
		return subCate;
	}
	public void setSubCate(int subCate) {
		this.subCate = subCate;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public int getMoneyType() {
		return moneyType;
	}
	public void setMoneyType(int moneyType) {
		this.moneyType = moneyType;
	}
	public long getBillTime() {
		return billTime;
	}
	public void setBillTime(long billTime) {
		this.billTime = billTime;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public long getAddTime() {
		return addTime;
	}
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	public long getUpdTime() {
		return updTime;
	}
	public void setUpdTime(long updTime) {
		this.updTime = updTime;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	/**
	 * Lists every field for logging; the labels here play no part in storage or parceling.
	 */
	@Override
	public String toString() {
		return "AccountItemEntity [pmkID=" + pmkID + ", remoteID=" + remoteID
				+ ", inoutType=" + inoutType + ", mainCate=" + mainCate
				+ ", subCate=" + subCate + ", amount=" + amount
				+ ", moneyType=" + moneyType + ", billTime=" + billTime
				+ ", notes=" + notes + ", addTime=" + addTime + ", updTime="
				+ updTime + ", userid=" + userid + "]";
	}
	public String getRemoteID() {
		return remoteID;
	}
	public void setRemoteID(String remoteID) {
		this.remoteID = remoteID;
	}
	
}
