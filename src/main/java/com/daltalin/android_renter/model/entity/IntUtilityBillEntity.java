/*
 * Holds one utility bill record as seven string fields and moves it between a JSON object
 * (parsFromJson), an Android Parcel (writeToParcel and CREATOR) and a readable string (toString).
 * Every value stays a String, including the amount and month, so nothing here parses or checks
 * numbers or dates. It has no Cursor constructor, and toContentValues gives back no column map, so
 * this type carries no database mapping.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class IntUtilityBillEntity implements ListItem {

	private String billOrg;
	private String billNoType;
	private String billNo;
	private String billBarCode;
	private String billAmt;
	private String billMonth;
	private String billStatus;

	public String getBillOrg() {
		return billOrg;
	}

	public void setBillOrg(String billOrg) {
		this.billOrg = billOrg;
	}

	public String getBillNoType() {
		return billNoType;
	}

	public void setBillNoType(String billNoType) {
		this.billNoType = billNoType;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getBillBarCode() {
		return billBarCode;
	}

	public void setBillBarCode(String billBarCode) {
		this.billBarCode = billBarCode;
	}

	public String getBillAmt() {
		return billAmt;
	}

	public void setBillAmt(String billAmt) {
		this.billAmt = billAmt;
	}

	public String getBillMonth() {
		return billMonth;
	}

	public void setBillMonth(String billMonth) {
		this.billMonth = billMonth;
	}

	public String getBillStatus() {
		return billStatus;
	}

	public void setBillStatus(String billStatus) {
		this.billStatus = billStatus;
	}

	@Override
	public String toString() {
		return "IntUtilityBill [billOrg=" + billOrg + ", billNoType="
				+ billNoType + ", billNo=" + billNo + ", billBarCode="
				+ billBarCode + ", billAmt=" + billAmt + ", billMonth="
				+ billMonth + ", billStatus=" + billStatus + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order that createFromParcel reads back in the same order;
		// adding, removing or reordering a field in one place without the other shifts every later
		// value into the wrong field.
		dest.writeString(billOrg);
		dest.writeString(billNoType);
		dest.writeString(billNo);
		dest.writeString(billBarCode);
		dest.writeString(billAmt);
		dest.writeString(billMonth);
		dest.writeString(billStatus);
	}
	
	/**
	 * Android locates the Parcel factory through this static CREATOR field, so it must keep this
	 * name and stay public static final.
	 */
	public static final Parcelable.Creator<IntUtilityBillEntity> CREATOR = new Parcelable.Creator<IntUtilityBillEntity>() {  
        @Override  
        public IntUtilityBillEntity[] newArray(int size) {  
            return new IntUtilityBillEntity[size];  
        }  
        @Override  
        public IntUtilityBillEntity createFromParcel(Parcel source) {  
        	IntUtilityBillEntity entity = new IntUtilityBillEntity();  
        	entity.setBillOrg(source.readString());
        	entity.setBillNoType(source.readString());
        	entity.setBillNo(source.readString());
        	entity.setBillBarCode(source.readString());
        	entity.setBillAmt(source.readString());
        	entity.setBillMonth(source.readString());
        	entity.setBillStatus(source.readString());
            return entity;  
        }  
    };  
	
	@Override
	public IntUtilityBillEntity newObject() {
		return new IntUtilityBillEntity();
	}

	@Override
	public void parsFromJson(JSONObject itemObject) throws JSONException {
		// Each key is copied only when it is present, so a missing key leaves that field as it
		// was, which is null on a fresh object; a null JSON object changes nothing.
		if(itemObject != null){
			if(itemObject.has("billOrg"))
				setBillOrg(itemObject.getString("billOrg"));
			if(itemObject.has("billNo"))
				setBillNo(itemObject.getString("billNo"));
			if(itemObject.has("billNoType"))
				setBillNoType(itemObject.getString("billNoType"));
			// The JSON key is spelled billBarcode with a lower-case c, while the field and
			// toString use billBarCode; looking the value up by the field's spelling would not
			// find it.
			if(itemObject.has("billBarcode"))
				setBillBarCode(itemObject.getString("billBarcode"));
			if(itemObject.has("billAmt"))
				setBillAmt(itemObject.getString("billAmt"));
			if(itemObject.has("billMonth"))
				setBillMonth(itemObject.getString("billMonth"));
			if(itemObject.has("billStatus"))
				setBillStatus(itemObject.getString("billStatus"));
		}
	}

	@Override
	public ContentValues toContentValues() {
		// Returns null instead of a ContentValues map, so a caller of this method gets no columns
		// for a utility bill.
		return null;
	}

	
}
