/*
 * Stand-in for the Baidu Map SDK's map options, which no registry serves.
 * Here it only keeps the zoom-controls setting; the stand-in MapView draws nothing with it.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	boolean zoomControlsEnabled = true;

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}
}
