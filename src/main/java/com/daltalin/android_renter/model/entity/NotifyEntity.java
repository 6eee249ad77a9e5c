/*
 * Represents one notification record tied to a user and a house, with a read flag, and moves it
 * between JSON, an Android Parcel, a ContentValues row and a Cursor row. All eight values,
 * including the ids and the read flag, are kept as strings, so is_read holds whatever text the
 * JSON supplied. JSON keys are camelCase, and table columns are the same words in snake_case.
 * toContentValues and the Cursor constructor must name the same columns for a stored row to read
 * back intact.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyEntity implements ListItem {

	private String userId;
	private String notifyId;
	private String houseId;
	private String classId;
	private String classType;
	/**
	 * The read flag is a String rather than a boolean, and nothing in this class checks or
	 * converts its value.
	 */
	private String isRead;
	private String addTime;
	private String updTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the contract with createFromParcel, which reads the eight strings
		// back in exactly this sequence; a field written here but not read there misaligns all the
		// fields after it.
		dest.writeString(userId);
		dest.writeString(notifyId);
		dest.writeString(houseId);
		dest.writeString(classId);
		dest.writeString(classType);
		dest.writeString(isRead);
		dest.writeString(addTime);
		dest.writeString(updTime);
	}

	public static final Parcelable.Creator<NotifyEntity> CREATOR = new Parcelable.Creator<NotifyEntity>() {
		@Override
		public NotifyEntity[] newArray(int size) {
			return new NotifyEntity[size];
		}

		@Override
		public NotifyEntity createFromParcel(Parcel source) {
			NotifyEntity entity = new NotifyEntity();
			entity.setUserId(source.readString());
			entity.setNotifyId(source.readString());
			entity.setHouseId(source.readString());
			entity.setClassId(source.readString());
			entity.setClassType(source.readString());
			entity.setIsRead(source.readString());
			entity.setAddTime(source.readString());
			entity.setUpdTime(source.readString());
			return entity;
		}
	};

	@Override
	public NotifyEntity newObject() {
		return new NotifyEntity();
	}

	@Override
	public void parsFromJson(JSONObject itemObject) throws JSONException {
		// Absent keys are skipped, so a partial JSON object fills only some fields and leaves the
		// rest null on a fresh object; a key that is present is always copied as a string.
		if (itemObject != null) {
			if (itemObject.has("userId"))
				setUserId(itemObject.getString("userId"));
			if (itemObject.has("notifyId"))
				setNotifyId(itemObject.getString("notifyId"));
			if (itemObject.has("houseId"))
				setHouseId(itemObject.getString("houseId"));
			if (itemObject.has("classId"))
				setClassId(itemObject.getString("classId"));
			if (itemObject.has("classType"))
				setClassType(itemObject.getString("classType"));
			if (itemObject.has("isRead"))
				setIsRead(itemObject.getString("isRead"));
			if (itemObject.has("addTime"))
				setAddTime(itemObject.getString("addTime"));
			if (itemObject.has("updTime"))
				setUpdTime(itemObject.getString("updTime"));
		}
	}

	@Override
	public ContentValues toContentValues() {
		// Column names here mirror those read in the Cursor constructor; for example, notifyId is
		// put under notify_id and read back from notify_id, so renaming a column in only one place
		// loses that value on reload.
		ContentValues val = new ContentValues();
		val.put("user_id", userId);
		val.put("notify_id", notifyId);
		val.put("house_id", houseId);
		val.put("class_id", classId);
		val.put("class_type", classType);
		val.put("is_read", isRead);
		val.put("add_time", addTime);
		val.put("upd_time", updTime);
		return val;
	}

	public NotifyEntity() {
	}

	/**
	 * Copies each column of the cursor's current row, so the cursor must already sit on a row that
	 * holds all eight columns written by toContentValues.
	 */
	public NotifyEntity(Cursor cursor) {
		this.userId = cursor.getString(cursor
				.getColumnIndex("user_id"));
		this.notifyId = cursor.getString(cursor
				.getColumnIndex("notify_id"));
		this.houseId = cursor.getString(cursor
				.getColumnIndex("house_id"));
		this.classId = cursor.getString(cursor
				.getColumnIndex("class_id"));
		this.classType = cursor.getString(cursor
				.getColumnIndex("class_type"));
		this.isRead = cursor.getString(cursor.getColumnIndex("is_read"));
		this.addTime = cursor.getString(cursor
				.getColumnIndex("add_time"));
		this.updTime = cursor.getString(cursor
				.getColumnIndex("upd_time"));
	}
}
