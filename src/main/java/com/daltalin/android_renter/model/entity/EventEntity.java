/*
 * Carries one event or notification record as strings and converts it between JSON from the
 * network, an Android Parcel and a database row. parsFromJson copies top-level keys into fields.
 * It also opens the eventArgs text as nested JSON to pull out orderId, fromRole and toRole, while
 * keeping the raw text in eventArgsz. Those three derived values get their own columns in
 * toContentValues, and the Cursor constructor reads them back directly, so a stored row needs no
 * second parse. writeToParcel and CREATOR share one field order that must stay in step.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class EventEntity implements ListItem{

	private String eventId;
	private String eventType;
	private String eventTitle;
	private String eventContent;
	private String eventArgsz;
	private String creatorId;
	private String targetId;
	private String targetMobile;
	private String isRead;
	private String isFinished;
	private String addTime;
	private String updTime;
	private String creatorMobile;
	private String orderId;
	private String fromRole;
	private String toRole;
	
	public String getEventId() {
		return eventId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	public String getEventType() {
		return eventType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public String getEventTitle() {
		return eventTitle;
	}
	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}
	public String getEventContent() {
		return eventContent;
	}
	public void setEventContent(String eventContent) {
		this.eventContent = eventContent;
	}
	public String getEventArgsz() {
		return eventArgsz;
	}
	public void setEventArgsz(String eventArgsz) {
		this.eventArgsz = eventArgsz;
	}
	public String getCreatorId() {
		return creatorId;
	}
	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}
	public String getTargetId() {
		return targetId;
	}
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
	public String getTargetMobile() {
		return targetMobile;
	}
	public void setTargetMobile(String targetMobile) {
		this.targetMobile = targetMobile;
	}
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	public String getIsFinished() {
		return isFinished;
	}
	public void setIsFinished(String isFinished) {
		this.isFinished = isFinished;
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
	
	public String getCreatorMobile() {
		return creatorMobile;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getFromRole() {
		return fromRole;
	}

	public void setFromRole(String fromRole) {
		this.fromRole = fromRole;
	}

	public String getToRole() {
		return toRole;
	}

	public void setToRole(String toRole) {
		this.toRole = toRole;
	}

	public void setCreatorMobile(String creatorMobile) {
		this.creatorMobile = creatorMobile;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes the 16 fields in the order createFromParcel reads them. Any field change must be
		// made at the same position in both methods, or later values shift into the wrong
		// properties.
		out.writeString(eventId);
		out.writeString(eventType);
		out.writeString(eventTitle);
		out.writeString(eventContent);
		out.writeString(eventArgsz);
		out.writeString(creatorId);
		out.writeString(targetId);
		out.writeString(targetMobile);
		out.writeString(isRead);
		out.writeString(isFinished);
		out.writeString(addTime);
		out.writeString(updTime);
		out.writeString(creatorMobile);
		out.writeString(orderId);
		out.writeString(fromRole);
		out.writeString(toRole);
	}

	/**
	 * Android finds this static field by name to rebuild instances from a Parcel, so its name and
	 * modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<EventEntity> CREATOR = new Parcelable.Creator<EventEntity>() {

		@Override
		public EventEntity[] newArray(int size) {
			return new EventEntity[size];
		}

		@Override
		public EventEntity createFromParcel(Parcel source) {
			// Starts from the no-argument constructor and fills the fields in the same sequence
			// writeToParcel wrote them.
			EventEntity event = new EventEntity();
			event.setEventId(source.readString());
			event.setEventType(source.readString());
			event.setEventTitle(source.readString());
			event.setEventContent(source.readString());
			event.setEventArgsz(source.readString());
			event.setCreatorId(source.readString());
			event.setTargetId(source.readString());
			event.setTargetMobile(source.readString());
			event.setIsRead(source.readString());
			event.setIsFinished(source.readString());
			event.setAddTime(source.readString());
			event.setUpdTime(source.readString());
			event.setCreatorMobile(source.readString());
			event.setOrderId(source.readString());
			event.setFromRole(source.readString());
			event.setToRole(source.readString());
			return event;
		}
	};

	@Override
	public EventEntity newObject() {
		return new EventEntity();
	}

	@Override
	public void parsFromJson(JSONObject json) throws JSONException {
		// A null object is ignored. A key that is absent leaves its field unchanged, so values
		// from an earlier call on the same instance persist.
		if (null != json) {
			if(json.has("eventId")) {
				eventId = json.getString("eventId");
			}
			if(json.has("eventType")){
				eventType = json.getString("eventType");
			}
			if(json.has("eventTitle")){
				eventTitle = json.getString("eventTitle");
			}
			if(json.has("eventContent")){
				eventContent = json.getString("eventContent");
			}
			// The raw eventArgs text is saved before parsing, so it is kept and stored even when
			// it is not valid JSON.
			if(json.has("eventArgs")){
				eventArgsz = json.getString("eventArgs");
				try{
					// For eventArgs text {"orderId":"9","toRole":"2"}, orderId becomes "9", toRole
					// becomes "2", and fromRole keeps whatever value it had.
					JSONObject eventArgs = new JSONObject(eventArgsz);
					if(eventArgs.has("orderId")) {
						orderId = eventArgs.getString("orderId");
					}
					if(eventArgs.has("fromRole")) {
						fromRole = eventArgs.getString("fromRole");
					}
					if(eventArgs.has("toRole")) {
						toRole = eventArgs.getString("toRole");
					}
				}catch(Exception e) {
					// eventArgs is optional and may not be valid JSON
				}
			}
			if(json.has("creatorId")){
				creatorId = json.getString("creatorId");
			}
			if(json.has("targetId")){
				targetId = json.getString("targetId");
			}
			if(json.has("targetMobile")){
				targetMobile = json.getString("targetMobile");
			}
			if(json.has("isRead")){
				isRead = json.getString("isRead");
			}
			if(json.has("isFinished")){
				isFinished = json.getString("isFinished");
			}
			if(json.has("addTime")){
				addTime = json.getString("addTime");
			}
			if(json.has("updTime")){
				updTime = json.getString("updTime");
			}
			if(json.has("creatorMobile")){
				creatorMobile = json.getString("creatorMobile");
			}

		}
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues val = new ContentValues();
		// The raw arguments go to event_args, and the three values taken from them go to order_id,
		// from_role and to_role. The Cursor constructor reads these same column names.
		val.put("event_id", eventId);
		val.put("event_type", eventType);
		val.put("event_title", eventTitle);
		val.put("event_content", eventContent);
		val.put("event_args", eventArgsz);
		val.put("creator_id", creatorId);
		val.put("target_id", targetId);
		val.put("target_mobile", targetMobile);
		val.put("is_read", isRead);
		val.put("is_finished", isFinished);
		val.put("add_time", addTime);
		val.put("upd_time", updTime);
		val.put("creator_mobile", creatorMobile);
		val.put("order_id", orderId);
		val.put("from_role", fromRole);
		val.put("to_role", toRole);
		return val;
	}

	/**
	 * Leaves every field null; CREATOR and newObject both build instances through this
	 * constructor.
	 */
	public EventEntity() {
		super();
	}

	/**
	 * Reads one row from a cursor that is already positioned on it; the cursor is used without a
	 * null check, so it must not be null. order_id, from_role and to_role are taken as stored, and
	 * event_args is not parsed again.
	 */
	public EventEntity(Cursor cursor) {
		super();
		eventId = cursor.getString(cursor.getColumnIndex("event_id"));
		eventType = cursor.getString(cursor.getColumnIndex("event_type"));
		eventTitle = cursor.getString(cursor.getColumnIndex("event_title"));
		eventContent = cursor.getString(cursor.getColumnIndex("event_content"));
		eventArgsz = cursor.getString(cursor.getColumnIndex("event_args"));
		creatorId = cursor.getString(cursor.getColumnIndex("creator_id"));
		targetId = cursor.getString(cursor.getColumnIndex("target_id"));
		targetMobile = cursor.getString(cursor.getColumnIndex("target_mobile"));
		isRead = cursor.getString(cursor.getColumnIndex("is_read"));
		isFinished = cursor.getString(cursor.getColumnIndex("is_finished"));
		addTime = cursor.getString(cursor.getColumnIndex("add_time"));
		updTime = cursor.getString(cursor.getColumnIndex("upd_time"));
		creatorMobile = cursor.getString(cursor.getColumnIndex("creator_mobile"));
		orderId = cursor.getString(cursor.getColumnIndex("order_id"));
		fromRole = cursor.getString(cursor.getColumnIndex("from_role"));
		toRole = cursor.getString(cursor.getColumnIndex("to_role"));
	}

}
