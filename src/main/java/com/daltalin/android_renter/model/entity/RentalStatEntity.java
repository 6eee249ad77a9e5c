package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of the "statList" array of the listRentals reply (房源统计). The search screen parses the
 * list but reads nothing from its items, so this entity holds no fields. Not saved to the database.
 */
public class RentalStatEntity implements ListItem {

	@Override
	public String toString() {
		return "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// No fields to write.
	}

	@Override
	public RentalStatEntity newObject() {
		return new RentalStatEntity();
	}

	@Override
	public void parsFromJson(JSONObject json) throws JSONException {
		// No field of a stat item is read anywhere.
	}

	@Override
	public ContentValues toContentValues() {
		// Not saved to the database.
		return null;
	}

	public static final Parcelable.Creator<RentalStatEntity> CREATOR = new Parcelable.Creator<RentalStatEntity>() {
		@Override
		public RentalStatEntity[] newArray(int size) {
			return new RentalStatEntity[size];
		}

		@Override
		public RentalStatEntity createFromParcel(Parcel source) {
			return new RentalStatEntity();
		}
	};
}
