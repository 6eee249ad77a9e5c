/*
 * Stand-in for the Baidu Map SDK's marker options, which no registry serves.
 * Here it keeps the position (the icon is taken and dropped); BaiduMap.addOverlay turns it into a
 * Marker.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng position;

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Marker(position);
	}
}
