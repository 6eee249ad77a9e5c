/*
 * Stand-in for the Baidu Map SDK's coordinate pair, which no registry serves.
 * Here it just holds a bd09ll latitude and longitude as primitive doubles.
 */
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
