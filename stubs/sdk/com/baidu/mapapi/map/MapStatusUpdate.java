/*
 * Stand-in for the Baidu Map SDK's map status change, which no registry serves.
 * Here it carries the new MapStatus to BaiduMap.setMapStatus.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus mapStatus;

	MapStatusUpdate(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
	}
}
