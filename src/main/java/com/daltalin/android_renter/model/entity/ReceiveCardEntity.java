/*
 * Holds one receiving bank card record as plain strings and converts it between four forms: JSON
 * from the network, an Android Parcel, a database Cursor row and ContentValues for writing a row.
 * writeToParcel and CREATOR move the ten fields in one fixed order. The Cursor constructor and
 * toContentValues share one set of column keys, so a row written by one is read back by the other.
 * The JSON keys differ from the column keys, and for three fields they also differ from the field
 * names.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ListItem means supplying newObject, parsFromJson and toContentValues alongside the
 * Parcelable methods, and all of them are overridden here.
 */
public class ReceiveCardEntity implements ListItem{

	/**
	 * Filled from the JSON key "ownerId" (lower-case d) and from the column "owner_id".
	 */
	private String ownerID;//所属user ID
	private String cardUsername;//银行卡所属人
	/**
	 * Kept as the raw string from JSON or the cursor; nothing here turns it into a boolean.
	 */
	private String isShow;//是否显示
	private String cardType;//银行卡类别
	private String cardNo;//银行卡号
	private String cardId;
	private String addTime;
	private String updTime;
	/**
	 * Filled from the JSON key "cardBankName", not "bankName".
	 */
	private String bankName;//银行名称
	/**
	 * Filled from the JSON key "cardBank", not "bankCode".
	 */
	private String bankCode;//银行编码
	
	public String getCardType() {
	    return cardType;
    }

	public void setCardType(String cardType) {
    	this.cardType = cardType;
    }

	public String getCardNo() {
    	return cardNo;
    }

	public void setCardNo(String cardNo) {
    	this.cardNo = cardNo;
    }

	public String getCardUsername() {
    	return cardUsername;
    }

	public void setCardUsername(String cardUsername) {
    	this.cardUsername = cardUsername;
    }

	public String getIsShow() {
    	return isShow;
    }

	public void setIsShow(String isShow) {
    	this.isShow = isShow;
    }

	public String getCardId() {
    	return cardId;
    }

	public void setCardId(String cardId) {
    	this.cardId = cardId;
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
	
	public String getOwnerID() {
    	return ownerID;
    }

	public void setOwnerID(String ownerID) {
    	this.ownerID = ownerID;
    }

	public String getBankName() {
    	return bankName;
    }

	public void setBankName(String bankName) {
    	this.bankName = bankName;
    }

	public String getBankCode() {
    	return bankCode;
    }

	public void setBankCode(String bankCode) {
    	this.bankCode = bankCode;
    }

	/**
	 * Returning 0 declares no special objects, such as file descriptors, in the parcelled data.
	 */
	@Override
    public int describeContents() {
	    return 0;
    }

	/**
	 * The ten strings go out in this exact order and createFromParcel reads them back in the same
	 * order. A field added on one side only shifts every later value into the wrong field.
	 */
	@Override
    public void writeToParcel(Parcel out, int flags) {
		out.writeString(cardType);
		out.writeString(cardNo);
		out.writeString(cardUsername);
		out.writeString(isShow);
		out.writeString(cardId);
		out.writeString(addTime);
		out.writeString(updTime);
		out.writeString(ownerID);
		out.writeString(bankName);
		out.writeString(bankCode);
    }
	
	/**
	 * Android looks up this public static final field by name to rebuild objects from a Parcel.
	 */
	public static final Parcelable.Creator<ReceiveCardEntity> CREATOR = new Parcelable.Creator<ReceiveCardEntity>() {
		public ReceiveCardEntity[] newArray(int size) {
			return new ReceiveCardEntity[size];
		}

		// Reads mirror the writes one for one; a null field is written and read back as null.
		public ReceiveCardEntity createFromParcel(Parcel in) {
			ReceiveCardEntity entity = new ReceiveCardEntity();
			entity.setCardType(in.readString());
			entity.setCardNo(in.readString());
			entity.setCardUsername(in.readString());
			entity.setIsShow(in.readString());
			entity.setCardId(in.readString());
			entity.setAddTime(in.readString());
			entity.setUpdTime(in.readString());
			entity.setOwnerID(in.readString());
			entity.setBankName(in.readString());
			entity.setBankCode(in.readString());
			return entity;
		}
	};
	/**
	 * Returns an empty instance with every field null, ready for parsFromJson.
	 */
	@Override
    public ReceiveCardEntity newObject() {
	    return new ReceiveCardEntity();
    }

	/**
	 * A null json leaves the object unchanged. Each field is overwritten only when its key is
	 * present, so absent keys keep earlier values, which stay null on a fresh object. getString
	 * also turns a numeric value into text, e.g. 6222 becomes "6222".
	 */
	@Override
    public void parsFromJson(JSONObject json) throws JSONException {
		if(json != null){
			if(json.has("cardType")){
				cardType = json.getString("cardType");
			}
			if(json.has("cardNo")){
				cardNo = json.getString("cardNo");
			}
			if(json.has("cardUsername")){
				cardUsername = json.getString("cardUsername");
			}
			if(json.has("isShow")){
				isShow = json.getString("isShow");
			}
			if(json.has("cardId")){
				 setCardId(json.getString("cardId"));
			}
			if(json.has("addTime")){
				 setAddTime(json.getString("addTime"));
			}
			if(json.has("updTime")){
				 setUpdTime(json.getString("updTime"));
			}
			if(json.has("ownerId")){
				 setOwnerID(json.getString("ownerId"));
			}			
			if(json.has("cardBankName")){
				 setBankName(json.getString("cardBankName"));
			}			
			if(json.has("cardBank")){
				 setBankCode(json.getString("cardBank"));
			}						
		}
    }

	/**
	 * Needed by CREATOR and newObject, which fill fields after construction.
	 */
	public ReceiveCardEntity(){
		
	}
	
	/**
	 * The cursor must sit on a row whose projection includes all ten columns, because each value
	 * is looked up by column name.
	 */
	public ReceiveCardEntity(Cursor cursor){
		ownerID = cursor.getString(cursor.getColumnIndex("owner_id"));
		cardUsername = cursor.getString(cursor.getColumnIndex("card_username"));
		isShow = cursor.getString(cursor.getColumnIndex("is_show"));
		cardType = cursor.getString(cursor.getColumnIndex("card_type"));
		cardNo = cursor.getString(cursor.getColumnIndex("card_no"));
		cardId = cursor.getString(cursor.getColumnIndex("card_id"));
		addTime = cursor.getString(cursor.getColumnIndex("addTime"));
		updTime = cursor.getString(cursor.getColumnIndex("updTIme"));
		bankName = cursor.getString(cursor.getColumnIndex("bank_name"));
		bankCode = cursor.getString(cursor.getColumnIndex("bank_code"));
	}
	
	/**
	 * Puts the same ten column keys the Cursor constructor reads, spelled alike, so a stored card
	 * reads back unchanged; a null field is put as a null value.
	 */
	@Override
    public ContentValues toContentValues() {
		ContentValues val = new ContentValues();
		val.put("owner_id", ownerID);
		val.put("card_username", cardUsername);
		val.put("is_show", isShow);
		val.put("card_type", cardType);
		val.put("card_no", cardNo);
		val.put("card_id", cardId);
		val.put("addTime", addTime);
		val.put("updTIme", updTime);
		val.put("bank_name", bankName);
		val.put("bank_code", bankCode);
	    return val;
    }


}
