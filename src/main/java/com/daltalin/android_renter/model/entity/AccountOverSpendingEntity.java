/*
 * Models one server message record and carries it between a local database row, a Parcel and a
 * server JSON object. The message argument arrives as a JSON string: parsFromJson keeps that raw
 * text and also opens it to pull out a main category number. The row and Parcel forms cover all
 * seven fields. The JSON form has no source for id, which keeps whatever was set before.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountOverSpendingEntity implements ListItem {

	private String id;
	private String userID;
	private String content;
	private long time;
	private int mainCate;
	private String msgArgc;
	private String remoteID;
	public AccountOverSpendingEntity() {
	}
	/**
	 * Has no null check: the cursor must be non-null, sit on a row and contain every column named
	 * below.
	 */
	public AccountOverSpendingEntity(Cursor cursor) {
		id=cursor.getString(cursor.getColumnIndex("pmk_id"));
		userID=cursor.getString(cursor.getColumnIndex("user_id"));
		content=cursor.getString(cursor.getColumnIndex("content"));
		time=cursor.getLong(cursor.getColumnIndex("time"));
		mainCate=cursor.getInt(cursor.getColumnIndex("main_cate"));
		msgArgc=cursor.getString(cursor.getColumnIndex("msg_argc"));
		remoteID=cursor.getString(cursor.getColumnIndex("remote_id"));
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads these seven values back in this order, so both sides must change
		// together.
		dest.writeString(id);
		dest.writeString(userID);
		dest.writeString(content);
		dest.writeLong(time);
		dest.writeInt(mainCate);
		dest.writeString(msgArgc);
		dest.writeString(remoteID);
	}
	public static final Parcelable.Creator<AccountOverSpendingEntity> CREATOR=new Parcelable.Creator<AccountOverSpendingEntity>() {
		
		@Override
		public AccountOverSpendingEntity[] newArray(int size) {
			return new AccountOverSpendingEntity[size];
		}
		
		@Override
		public AccountOverSpendingEntity createFromParcel(Parcel source) {
			AccountOverSpendingEntity item=new AccountOverSpendingEntity();
			item.id=source.readString();
			item.userID=source.readString();
			item.content=source.readString();
			item.time=source.readLong();
			item.mainCate=source.readInt();
			item.msgArgc=source.readString();
			item.remoteID=source.readString();
			return item;
		}
	};
	
	@Override
	public AccountOverSpendingEntity newObject() {
		return new AccountOverSpendingEntity();
	}

	/**
	 * Missing keys leave fields unchanged and a null object changes nothing; msgId sets remoteID
	 * and msgContent sets content.
	 */
	@Override
	public void parsFromJson(JSONObject object) throws JSONException {
		if(object!=null){
			if(object.has("msgId"))
				remoteID=object.getString("msgId");
			if(object.has("userId"))
				userID=object.getString("userId");
			if(object.has("msgContent"))
				content=object.getString("msgContent");
			// The isNull check skips an explicit JSON null. msgArgc is stored before it is parsed,
			// so text that is not a JSON object throws JSONException after msgArgc has changed and
			// before time is read. An argument of {"mainCate":3} sets mainCate to 3; without that
			// key, mainCate keeps its old value.
			if(object.has("msgArg") && !object.isNull("msgArg")){
				msgArgc=object.getString("msgArg");
				JSONObject arg=new JSONObject(msgArgc);
				if(arg.has("mainCate"))
					mainCate=arg.getInt("mainCate");
			}
			if(object.has("addTime"))
				time=object.getLong("addTime");
		}
	}

	/**
	 * The column names match the Cursor constructor, so a stored row reads back with the same
	 * seven fields.
	 */
	@Override
	public ContentValues toContentValues() {
		ContentValues val=new ContentValues();
		val.put("pmk_id", id);
		val.put("user_id", userID);
		val.put("content", content);
		val.put("time", time);
		val.put("main_cate", mainCate);
		val.put("msg_argc", msgArgc);
		val.put("remote_id", remoteID);
		return val;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getMainCate() {
		return mainCate;
	}
	public void setMainCate(int mainCate) {
		this.mainCate = mainCate;
	}
	public String getMsgArgc() {
		return msgArgc;
	}
	public void setMsgArgc(String msgArgc) {
		this.msgArgc = msgArgc;
	}
	public String getRemoteID() {
		return remoteID;
	}
	public void setRemoteID(String remoteID) {
		this.remoteID = remoteID;
	}
	
}
