/*
 * Carries a link between a bill and an order, along with a class type, as three strings. It is
 * filled from JSON or a Parcel and written back to a Parcel. It has no database form:
 * toContentValues returns null.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class BillOrderEntity implements ListItem{
	private String classType;
	private String billId;
	private String orderId;
	
	public String getClassType() {
		return classType;
	}
	public void setClassType(String classType) {
		this.classType = classType;
	}
	public String getBillId() {
		return billId;
	}
	public void setBillId(String billId) {
		this.billId = billId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads classType, billId and orderId back in this same order, so the two
		// must change together.
		dest.writeString(classType);
		dest.writeString(billId);
		dest.writeString(orderId);
	}
	
	public static final Parcelable.Creator<BillOrderEntity> CREATOR = new Creator<BillOrderEntity>() {
		@Override
		public BillOrderEntity[] newArray(int size) {
			return new BillOrderEntity[size];
		}
		@Override
		public BillOrderEntity createFromParcel(Parcel source) {
			BillOrderEntity entity = new BillOrderEntity();
			entity.setClassType(source.readString());
			entity.setBillId(source.readString());
			entity.setOrderId(source.readString());
			
			return entity;
		}
	};
	@Override
	public BillOrderEntity newObject() {
		return new BillOrderEntity();
	}
	@Override
	public void parsFromJson(JSONObject json) throws JSONException {
		// A null object does nothing. Absent keys leave their fields unchanged instead of clearing
		// them.
		if(json != null){
			if(json.has("classType")){
				setClassType(json.getString("classType"));
			}
			if(json.has("billId")){
				setBillId(json.getString("billId"));
			}
			if(json.has("orderId")){
				setOrderId(json.getString("orderId"));
			}
		}
	}
	@Override
	public ContentValues toContentValues() {
		// Returns null rather than an empty ContentValues, so nothing from this entity is mapped
		// to columns.
		return null;
	}

}
