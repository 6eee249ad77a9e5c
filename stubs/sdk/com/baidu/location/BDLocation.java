/*
 * Stand-in for the Baidu Location SDK's location fix, which no registry serves.
 * Here it carries what the app reads from a fix: the city name (with its suffix, e.g. "上海市") and
 * bd09ll latitude/longitude. It is Parcelable (and only that) because the app passes it in Intent
 * extras; a parcel round-trip keeps all three values. LocationClient makes them.
 */
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

public class BDLocation implements Parcelable {

	private final String city;
	private final double latitude;
	private final double longitude;

	BDLocation(String city, double latitude, double longitude) {
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(city);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public static final Parcelable.Creator<BDLocation> CREATOR = new Parcelable.Creator<BDLocation>() {

		@Override
		public BDLocation createFromParcel(Parcel source) {
			String city = source.readString();
			double latitude = source.readDouble();
			double longitude = source.readDouble();
			return new BDLocation(city, latitude, longitude);
		}

		@Override
		public BDLocation[] newArray(int size) {
			return new BDLocation[size];
		}
	};
}
