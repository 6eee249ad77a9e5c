/*
 * Stand-in for the Baidu Map SDK's map controller, which no registry serves.
 * Here nothing is drawn: addOverlay makes the overlay that the options describe, the last map
 * status set is kept (a non-null default before that), and touches and marker taps are not
 * simulated (the listeners are taken and dropped).
 */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

public class BaiduMap {

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private MapStatus mapStatus = new MapStatus(null, 12f);

	BaiduMap() {
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public Overlay addOverlay(OverlayOptions options) {
		return options.newOverlay();
	}

	public void clear() {
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.mapStatus;
	}
}
