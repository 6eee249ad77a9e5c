/*
 * Stand-in for the Baidu Map SDK's marker, which no registry serves.
 * Here it is the recorded result of adding MarkerOptions to a BaiduMap: it keeps the position
 * (the very LatLng given to MarkerOptions.position).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private final LatLng position;

	Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
