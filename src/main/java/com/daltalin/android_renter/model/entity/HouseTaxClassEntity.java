/*
 * Holds one house-tax bill class and moves it between three forms: a server JSON object through
 * parsFromJson, a t_house_tax_bill_class row through the Cursor constructor and toContentValues,
 * and a Parcel through writeToParcel and CREATOR. The same eleven strings travel through each
 * form, so a row written by toContentValues and read back by the Cursor constructor gives an equal
 * entity. newObject hands out a blank instance; HouseInfoEntity passes one such instance to
 * JsonUtil.parsListFromJson when it reads houseTaxBillClassList.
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
 * 房产税账单分类: one house-tax bill class of a house, kept in t_house_tax_bill_class, read from the
 * server and passed between screens as a Parcel. All fields are strings.
 */
public class HouseTaxClassEntity implements ListItem {

	private String classId;//账单分类ID
	private String houseId;//房屋ID
	private String ownerId;//房东ID
	private String passportType;//证件类型
	private String passportNo;//证件号码
	private String address;//房屋地址
	private String area;//面积
	private String houseNo;//房屋编号
	private String isDel;
	private String addTime;
	private String updTime;

	/**
	 * Leaves every field null; CREATOR, newObject and parsFromJson all start from this blank state
	 * and fill it.
	 */
	public HouseTaxClassEntity() {

	}

	/**
	 * Reads the row the cursor is on; every column of t_house_tax_bill_class must be in the
	 * query.
	 */
	public HouseTaxClassEntity(Cursor cursor) {
		// Reads only the row the cursor is already on; the caller moves the cursor and closes it.
		classId = cursor.getString(cursor.getColumnIndex("class_id"));
		houseId = cursor.getString(cursor.getColumnIndex("house_id"));
		ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
		passportType = cursor.getString(cursor.getColumnIndex("passportType"));
		passportNo = cursor.getString(cursor.getColumnIndex("passportNo"));
		address = cursor.getString(cursor.getColumnIndex("address"));
		area = cursor.getString(cursor.getColumnIndex("area"));
		houseNo = cursor.getString(cursor.getColumnIndex("houseNo"));
		isDel = cursor.getString(cursor.getColumnIndex("is_del"));
		addTime = cursor.getString(cursor.getColumnIndex("add_time"));
		updTime = cursor.getString(cursor.getColumnIndex("upd_time"));
	}

	public String getClassId() {
		return classId;
	}

	public String getHouseId() {
		return houseId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getPassportType() {
		return passportType;
	}

	public String getPassportNo() {
		return passportNo;
	}

	public String getAddress() {
		return address;
	}

	public String getHouseNo() {
		return houseNo;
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
	 * Write order must match the reads in CREATOR exactly.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes the eleven strings in field order; writeString takes null and readString gives
		// null back, so unset fields survive the trip.
		out.writeString(classId);
		out.writeString(houseId);
		out.writeString(ownerId);
		out.writeString(passportType);
		out.writeString(passportNo);
		out.writeString(address);
		out.writeString(area);
		out.writeString(houseNo);
		out.writeString(isDel);
		out.writeString(addTime);
		out.writeString(updTime);
	}

	@Override
	public HouseTaxClassEntity newObject() {
		return new HouseTaxClassEntity();
	}

	/**
	 * HouseInfoEntity's createFromParcel rebuilds its houseTaxClassList through readArrayList with
	 * this class's loader, so each list item comes back through this creator.
	 */
	public static final Parcelable.Creator<HouseTaxClassEntity> CREATOR = new Parcelable.Creator<HouseTaxClassEntity>() {
		@Override
		public HouseTaxClassEntity[] newArray(int size) {
			return new HouseTaxClassEntity[size];
		}

		@Override
		public HouseTaxClassEntity createFromParcel(Parcel in) {
			HouseTaxClassEntity entity = new HouseTaxClassEntity();
			// Reads must follow writeToParcel one for one. Every field is a String, so swapping
			// two reads raises no error and just puts a value such as passportNo into
			// passportType.
			entity.classId = in.readString();
			entity.houseId = in.readString();
			entity.ownerId = in.readString();
			entity.passportType = in.readString();
			entity.passportNo = in.readString();
			entity.address = in.readString();
			entity.area = in.readString();
			entity.houseNo = in.readString();
			entity.isDel = in.readString();
			entity.addTime = in.readString();
			entity.updTime = in.readString();
			return entity;
		}
	};

	@Override
	public void parsFromJson(JSONObject json) throws JSONException {
		// Each call reassigns all eleven fields with what JsonUtil returns for the key, so reusing
		// one instance for another JSON object keeps nothing from the earlier one.
		classId = JsonUtil.getString(json, "classId");
		houseId = JsonUtil.getString(json, "houseId");
		ownerId = JsonUtil.getString(json, "ownerId");
		passportType = JsonUtil.getString(json, "passportType");
		passportNo = JsonUtil.getString(json, "passportNo");
		address = JsonUtil.getString(json, "address");
		area = JsonUtil.getString(json, "area");
		houseNo = JsonUtil.getString(json, "houseNo");
		isDel = JsonUtil.getString(json, "isDel");
		addTime = JsonUtil.getString(json, "addTime");
		updTime = JsonUtil.getString(json, "updTime");
	}

	/**
	 * Keys are the columns of t_house_tax_bill_class (DBContract.HOUSE_TAX_BILL_CLASS_COLUMNS);
	 * note the camel-case passportType, passportNo and houseNo. The Cursor constructor reads the
	 * same names.
	 */
	@Override
	public ContentValues toContentValues() {
		// A new ContentValues on every call, with all eleven fields put, null values included.
		ContentValues cv = new ContentValues();
		cv.put("class_id", classId);
		cv.put("house_id", houseId);
		cv.put("owner_id", ownerId);
		cv.put("passportType", passportType);
		cv.put("passportNo", passportNo);
		cv.put("address", address);
		cv.put("area", area);
		cv.put("houseNo", houseNo);
		cv.put("is_del", isDel);
		cv.put("add_time", addTime);
		cv.put("upd_time", updTime);
		return cv;
	}
}
