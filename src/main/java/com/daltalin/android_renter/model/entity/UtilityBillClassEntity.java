/*
 * Holds one utility bill record as fifteen string fields and moves it between three outside forms:
 * a JSON object through parsFromJson, an Android Parcel through writeToParcel and CREATOR, and a
 * database row through toContentValues and parsFromCursor. The parcel write and read sequences
 * must list the fields in the same order. The column names written by toContentValues must match
 * the ones parsFromCursor reads back. newObject supplies blank instances that generic ListItem
 * code can then fill.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain mutable bean in which every field starts as null and each setter simply overwrites it, so
 * partly filled instances are normal after parsing sparse JSON.
 */
public class UtilityBillClassEntity implements ListItem {
	private String classId;// 缴费单id
	private String houseId;// 房源id
	private String ownerId;// 户主id
	private String catalog;// 类别
	private String orgId;// 物管公司id
	private String orgName;// 物管公司名称
	private String queryType;// 查询方式
	private String billNo;// 缴费账号
	private String payerId;// 缴费者id
	private String payDay;// 缴费日期
	private String isDel;// 是否失效
	private String addTime;// 添加时间
	private String updTime;// 更新时间
	/**
	 * The payer contact fields go through JSON, parcel and database like the others, stored in the
	 * columns payer_mobile and payer_nickname.
	 */
	private String payerMobile;
	private String payerNickName;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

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

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getPayerId() {
		return payerId;
	}

	public void setPayerId(String payerId) {
		this.payerId = payerId;
	}

	public String getPayDay() {
		return payDay;
	}

	public void setPayDay(String payDay) {
		this.payDay = payDay;
	}

	public String getIsDel() {
		return isDel;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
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

	public String getPayerMobile() {
		return payerMobile;
	}

	public void setPayerMobile(String payerMobile) {
		this.payerMobile = payerMobile;
	}

	public String getPayerNickName() {
		return payerNickName;
	}

	public void setPayerNickName(String payerNickName) {
		this.payerNickName = payerNickName;
	}

	/**
	 * Lists all fifteen fields for logging; null fields print as the text null.
	 */
	@Override
	public String toString() {
		return "UtilityBillClassEntity [classId=" + classId + ", houseId="
				+ houseId + ", ownerId=" + ownerId + ", catalog=" + catalog
				+ ", orgId=" + orgId + ", orgName=" + orgName + ", queryType="
				+ queryType + ", billNo=" + billNo + ", payerId=" + payerId
				+ ", payDay=" + payDay + ", isDel=" + isDel + ", addTime="
				+ addTime + ", updTime=" + updTime + ", payerMobile="
				+ payerMobile + ", payerNickName=" + payerNickName + "]";
	}

	/**
	 * Returns 0 because the parcel holds only strings and no file descriptors that need special
	 * handling.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields as fifteen strings in a fixed order. createFromParcel reads them back by
	 * position, so adding, removing or reordering a field here must be mirrored there, or every
	 * later field shifts into the wrong property. Null fields are written as null and read back as
	 * null.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(classId);
		out.writeString(houseId);
		out.writeString(ownerId);
		out.writeString(catalog);
		out.writeString(orgId);
		out.writeString(orgName);
		out.writeString(queryType);
		out.writeString(billNo);
		out.writeString(payerId);
		out.writeString(payDay);
		out.writeString(isDel);
		out.writeString(addTime);
		out.writeString(updTime);
		out.writeString(payerMobile);
		out.writeString(payerNickName);
	}

	/**
	 * Parcelable factory that the platform looks up by the name CREATOR to rebuild single
	 * instances and arrays from a Parcel.
	 */
	public static final Creator<UtilityBillClassEntity> CREATOR = new Creator<UtilityBillClassEntity>() {

		@Override
		public UtilityBillClassEntity[] newArray(int size) {
			return new UtilityBillClassEntity[size];
		}

		@Override
		public UtilityBillClassEntity createFromParcel(Parcel source) {
			// Starts from the no-arg constructor and sets fields in exactly the order
			// writeToParcel wrote them: the first string read becomes classId, the ninth becomes
			// payerId.
			UtilityBillClassEntity item = new UtilityBillClassEntity();
			item.setClassId(source.readString());
			item.setHouseId(source.readString());
			item.setOwnerId(source.readString());
			item.setCatalog(source.readString());
			item.setOrgId(source.readString());
			item.setOrgName(source.readString());
			item.setQueryType(source.readString());
			item.setBillNo(source.readString());
			item.setPayerId(source.readString());
			item.setPayDay(source.readString());
			item.setIsDel(source.readString());
			item.setAddTime(source.readString());
			item.setUpdTime(source.readString());
			item.setPayerMobile(source.readString());
			item.setPayerNickName(source.readString());

			return item;
		}

	};

	/**
	 * Returns an empty instance for code that holds only a ListItem prototype. The unchecked
	 * warning is suppressed because this concrete return type narrows the interface's generic T.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public UtilityBillClassEntity newObject() {
		return new UtilityBillClassEntity();
	}

	/**
	 * Copies only the keys that are present, so a field missing from the JSON keeps whatever value
	 * it had before, and a null argument changes nothing. getString coerces non-string values, so
	 * a numeric payDay of 15 is stored as "15".
	 */
	@Override
	public void parsFromJson(JSONObject json) throws JSONException {
		if (json != null) {
			if (json.has("classId"))
				setClassId(json.getString("classId"));
			if (json.has("houseId"))
				setHouseId(json.getString("houseId"));
			if (json.has("ownerId"))
				setOwnerId(json.getString("ownerId"));
			if (json.has("catalog"))
				setCatalog(json.getString("catalog"));
			if (json.has("orgId"))
				setOrgId(json.getString("orgId"));
			if (json.has("orgName"))
				setOrgName(json.getString("orgName"));
			if (json.has("queryType"))
				setQueryType(json.getString("queryType"));
			if (json.has("billNo"))
				setBillNo(json.getString("billNo"));
			if (json.has("payerId"))
				setPayerId(json.getString("payerId"));
			if (json.has("payDay"))
				setPayDay(json.getString("payDay"));
			if (json.has("isDel"))
				setIsDel(json.getString("isDel"));
			if (json.has("addTime"))
				setAddTime(json.getString("addTime"));
			if (json.has("updTime"))
				setUpdTime(json.getString("updTime"));
			if (json.has("payerMobile"))
				setPayerMobile(json.getString("payerMobile"));
			if (json.has("payerNickName"))
				setPayerNickName(json.getString("payerNickName"));
		}

	}

	/**
	 * Maps each field to a snake_case column, for example payerNickName to payer_nickname. These
	 * keys must match the table's columns and the names parsFromCursor reads. Null fields are put
	 * as null.
	 */
	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("class_id", classId);
		values.put("house_id", houseId);
		values.put("owner_id", ownerId);
		values.put("catalog", catalog);
		values.put("org_id", orgId);
		values.put("org_name", orgName);
		values.put("query_type", queryType);
		values.put("bill_no", billNo);
		values.put("payer_id", payerId);
		values.put("pay_day", payDay);
		values.put("is_del", isDel);
		values.put("add_time", addTime);
		values.put("upd_time", updTime);
		values.put("payer_mobile", payerMobile);
		values.put("payer_nickname", payerNickName);
		return values;
	}

	/**
	 * Reads the cursor's current row, so the caller must first move the cursor onto a row, and
	 * every column named here must exist in the result set. A null cursor leaves the object
	 * unchanged. Unlike parsFromJson, this overwrites every field.
	 */
	public void parsFromCursor(Cursor cursor) {
		if (cursor != null) {
			setClassId(cursor.getString(cursor.getColumnIndex("class_id")));
			setHouseId(cursor.getString(cursor.getColumnIndex("house_id")));
			setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
			setCatalog(cursor.getString(cursor.getColumnIndex("catalog")));
			setOrgId(cursor.getString(cursor.getColumnIndex("org_id")));
			setOrgName(cursor.getString(cursor.getColumnIndex("org_name")));
			setQueryType(cursor.getString(cursor.getColumnIndex("query_type")));
			setBillNo(cursor.getString(cursor.getColumnIndex("bill_no")));
			setPayerId(cursor.getString(cursor.getColumnIndex("payer_id")));
			setPayDay(cursor.getString(cursor.getColumnIndex("pay_day")));
			setIsDel(cursor.getString(cursor.getColumnIndex("is_del")));
			setAddTime(cursor.getString(cursor.getColumnIndex("add_time")));
			setUpdTime(cursor.getString(cursor.getColumnIndex("upd_time")));
			setPayerMobile(cursor.getString(cursor
					.getColumnIndex("payer_mobile")));
			setPayerNickName(cursor.getString(cursor
					.getColumnIndex("payer_nickname")));
		}
	}
}
