/*
 * Stand-in for the Baidu Map SDK's map controller, which no registry serves.
 * Here nothing is drawn: it records what the app puts on the map (the overlays, in order), the
 * last map status set (a non-null default before that) and the marker-click listener (the last
 * one set wins); touches are not simulated. The getters at the end exist only so tests can look
 * at that state and "tap" a marker through the recorded listener.
 */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus(null, 12f);
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap() {
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.mapStatus;
	}

	// Stand-in only: the recorded state, for tests

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}
}
