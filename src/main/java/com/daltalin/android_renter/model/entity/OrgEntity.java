/*
 * Represents one organisation entry with its id and name, catalog and area codes, pay and deduct
 * flags, bill number type and a hot marker. It moves that entry between JSON, an Android Parcel, a
 * ContentValues row and a readable string. All eight values are strings, and none is parsed or
 * checked. It can be written to a table through toContentValues, but it has no Cursor constructor
 * to read such a row back, so loading from the database happens outside this class.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class OrgEntity implements ListItem {

	private String orgId;
	private String orgName;
	private String catalogCode;
	private String areaCode;
	private String isPay;
	private String isDeduct;
	private String billNoType;
	private String hot;

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getCatalogCode() {
		return catalogCode;
	}

	public void setCatalogCode(String catalogCode) {
		this.catalogCode = catalogCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public String getIsDeduct() {
		return isDeduct;
	}

	public void setIsDeduct(String isDeduct) {
		this.isDeduct = isDeduct;
	}

	public String getBillNoType() {
		return billNoType;
	}

	public void setBillNoType(String billNoType) {
		this.billNoType = billNoType;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	@Override
	public String toString() {
		return "OrgEntity [orgId=" + orgId + ", orgName=" + orgName
				+ ", catalogCode=" + catalogCode + ", areaCode=" + areaCode
				+ ", isPay=" + isPay + ", isDeduct=" + isDeduct
				+ ", billNoType=" + billNoType + ", hot=" + hot + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the field reads in createFromParcel, which walks the same
		// eight strings from orgId to hot.
		dest.writeString(orgId);
		dest.writeString(orgName);
		dest.writeString(catalogCode);
		dest.writeString(areaCode);
		dest.writeString(isPay);
		dest.writeString(isDeduct);
		dest.writeString(billNoType);
		dest.writeString(hot);
	}

	public static final Parcelable.Creator<OrgEntity> CREATOR = new Parcelable.Creator<OrgEntity>() {
		@Override
		public OrgEntity createFromParcel(Parcel source) {
			// Assigns the private fields directly instead of calling setters, which this anonymous
			// class can do because it is nested inside OrgEntity; the reads follow writeToParcel's
			// order.
			OrgEntity entity = new OrgEntity();
			entity.orgId = source.readString();
			entity.orgName = source.readString();
			entity.catalogCode = source.readString();
			entity.areaCode = source.readString();
			entity.isPay = source.readString();
			entity.isDeduct = source.readString();
			entity.billNoType = source.readString();
			entity.hot = source.readString();
			return entity;
		}

		@Override
		public OrgEntity[] newArray(int size) {
			return new OrgEntity[size];
		}
	};

	@Override
	public OrgEntity newObject() {
		return new OrgEntity();
	}

	@Override
	public void parsFromJson(JSONObject itemObject) throws JSONException {
		if (itemObject != null) {
			// catalogCode is checked before orgId, unlike the field and Parcel order; the order of
			// these checks has no effect because each key sets its own field.
			if (itemObject.has("catalogCode"))
				setCatalogCode(itemObject.getString("catalogCode"));
			if (itemObject.has("orgId"))
				setOrgId(itemObject.getString("orgId"));
			if (itemObject.has("orgName"))
				setOrgName(itemObject.getString("orgName"));
			if (itemObject.has("areaCode"))
				setAreaCode(itemObject.getString("areaCode"));
			if (itemObject.has("isPay"))
				setIsPay(itemObject.getString("isPay"));
			if (itemObject.has("isDeduct"))
				setIsDeduct(itemObject.getString("isDeduct"));
			if (itemObject.has("billNoType"))
				setBillNoType(itemObject.getString("billNoType"));
			if (itemObject.has("hot"))
				setHot(itemObject.getString("hot"));
		}
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues contentValues = new ContentValues();
		// Goes through the getters, which return the fields unchanged, so the result is the same
		// as reading the fields. Each column is the snake_case form of its JSON key; for example,
		// billNoType goes to bill_no_type and isDeduct to is_deduct.
		contentValues.put("org_id", getOrgId());
		contentValues.put("org_name", getOrgName());
		contentValues.put("catalog_code", getCatalogCode());
		contentValues.put("area_code", getAreaCode());
		contentValues.put("is_pay", getIsPay());
		contentValues.put("is_deduct", getIsDeduct());
		contentValues.put("bill_no_type", getBillNoType());
		contentValues.put("hot", getHot());
		return contentValues;
	}
}
