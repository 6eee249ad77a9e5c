/*
 * Stand-in for the Baidu Map SDK's map options, which no registry serves.
 * Here the zoom-controls setting is taken and dropped; the stand-in MapView draws nothing.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		return this;
	}
}
