/*
 * Represents one money or fund category and converts it between a database Cursor row, a
 * ContentValues row for writing, a JSON object and an Android Parcel. The id is kept as an int
 * while the name, description and timestamps are strings. The same five values have different
 * names in each form: JSON uses fundCatalog* keys plus addTime and updTime, while the table uses
 * pmk_id, name, note, add_time and upd_time. A column rename must be made in the Cursor
 * constructor and toContentValues together.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyTypeEntity implements ListItem {

	private int moneyTypeId;
	private String name;
	private String desc;
	private String addTime;
	private String updTime;

	public MoneyTypeEntity() {
	}

	/**
	 * Reads the row the cursor currently points at, so the cursor must already be moved onto a row
	 * that has all five columns; the names match those written by toContentValues.
	 */
	public MoneyTypeEntity(Cursor cursor) {
		this.moneyTypeId = cursor.getInt(cursor
				.getColumnIndex("pmk_id"));
		this.name = cursor.getString(cursor.getColumnIndex("name"));
		this.desc = cursor.getString(cursor.getColumnIndex("note"));
		this.addTime = cursor
				.getString(cursor.getColumnIndex("add_time"));
		this.updTime = cursor
				.getString(cursor.getColumnIndex("upd_time"));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The int id goes first and the four strings follow; createFromParcel calls readInt and
		// then readString in this same order, and any mismatch corrupts every later field.
		dest.writeInt(moneyTypeId);
		dest.writeString(name);
		dest.writeString(desc);
		dest.writeString(addTime);
		dest.writeString(updTime);
	}

	public static final Parcelable.Creator<MoneyTypeEntity> CREATOR = new Parcelable.Creator<MoneyTypeEntity>() {
		@Override
		public MoneyTypeEntity[] newArray(int size) {
			return new MoneyTypeEntity[size];
		}

		@Override
		public MoneyTypeEntity createFromParcel(Parcel source) {
			MoneyTypeEntity entity = new MoneyTypeEntity();
			entity.setMoneyTypeId(source.readInt());
			entity.setName(source.readString());
			entity.setDesc(source.readString());
			entity.setAddTime(source.readString());
			entity.setUpdTime(source.readString());
			return entity;
		}
	};

	@Override
	public MoneyTypeEntity newObject() {
		return new MoneyTypeEntity();
	}

	@Override
	public void parsFromJson(JSONObject itemObject) throws JSONException {
		if (itemObject != null) {
			// If the fundCatalogId value cannot be read as an int, getInt throws JSONException,
			// and parsFromJson passes it on to its caller; without the key, the id stays 0 on a
			// fresh object.
			if (itemObject.has("fundCatalogId"))
				setMoneyTypeId(itemObject.getInt("fundCatalogId"));
			if (itemObject.has("fundCatalogName"))
				setName(itemObject.getString("fundCatalogName"));
			if (itemObject.has("fundCatalogDesc"))
				setDesc(itemObject.getString("fundCatalogDesc"));
			if (itemObject.has("addTime"))
				setAddTime(itemObject.getString("addTime"));
			if (itemObject.has("updTime"))
				setUpdTime(itemObject.getString("updTime"));
		}
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues val = new ContentValues();
		val.put("pmk_id", moneyTypeId);
		val.put("name", name);
		// The description goes into the column note, which is the column the Cursor constructor
		// reads back into desc.
		val.put("note", desc);
		val.put("add_time", addTime);
		val.put("upd_time", updTime);
		return val;
	}

	public int getMoneyTypeId() {
		return moneyTypeId;
	}

	public void setMoneyTypeId(int moneyTypeId) {
		this.moneyTypeId = moneyTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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
}
