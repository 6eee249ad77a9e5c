/*
 * Stand-in for the Baidu Map SDK's MapView, which no registry serves.
 * Here it is a plain, empty android.view.View (no tiles, no rendering) that owns one BaiduMap,
 * the same object for every getMap() call. The lifecycle calls do nothing.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
