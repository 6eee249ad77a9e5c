/*
 * Represents a saved favourite: an entity id, its type, the time it was added and an embedded
 * RentalEntity. It is filled from JSON through JsonUtil helpers and passed between components in a
 * Parcel, where the rental is nested as its own Parcelable. toContentValues returns null, so it
 * gives no database row.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.common.tools.JsonUtil;
import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class FavorEntity implements ListItem {

	/**
	 * 收藏对象标识
	 */
	private String entityId;

	/**
	 * 收藏类型
	 */
	private String entityType;

	/**
	 * 添加时间
	 */
	private String addTime;

	/**
	 * The nested rental object, which is parcelled as a whole Parcelable rather than field by
	 * field.
	 */
	private RentalEntity rental;

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public RentalEntity getRental() {
		return rental;
	}

	public void setRental(RentalEntity rental) {
		this.rental = rental;
	}

	@Override
	public String toString() {
		return "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(entityId);
		out.writeString(entityType);
		out.writeString(addTime);
		// writeParcelable records the rental's class name before its data, and a null rental is
		// written as a marker that readParcelable returns as null.
		out.writeParcelable(rental, 0);
	}

	public static final Parcelable.Creator<FavorEntity> CREATOR = new Parcelable.Creator<FavorEntity>() {

		@Override
		public FavorEntity[] newArray(int size) {
			return new FavorEntity[size];
		}

		@Override
		public FavorEntity createFromParcel(Parcel source) {
			FavorEntity favor = new FavorEntity();
			favor.setEntityId(source.readString());
			favor.setEntityType(source.readString());
			favor.setAddTime(source.readString());
			// RentalEntity's class loader lets the Parcel find that class and its CREATOR. This
			// read must come after the three strings, matching the write order.
			favor.setRental((RentalEntity) source.readParcelable(RentalEntity.class.getClassLoader()));
			return favor;
		}
	};

	@Override
	public FavorEntity newObject() {
		return new FavorEntity();
	}

	@Override
	public void parsFromJson(JSONObject json) throws JSONException {
		// Each field is overwritten with whatever JsonUtil.getString returns, so no earlier value
		// is kept by this method.
		entityId = JsonUtil.getString(json, "entityId");
		entityType = JsonUtil.getString(json, "entityType");
		addTime = JsonUtil.getString(json, "addTime");
		addTime = JsonUtil.getString(json, "addTime");
		// A fresh RentalEntity is handed to JsonUtil.getEntity for the nested rental key, and the
		// result replaces the current rental.
		rental = JsonUtil.getEntity(json, "rental", new RentalEntity());
	}

	@Override
	public ContentValues toContentValues() {
		// No content values are built for this type; callers receive null.
		return null;
	}

}
