/*
 * Stand-in for the Baidu Map SDK's map status change factory, which no registry serves.
 * Here it wraps the status as it is.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
		return new MapStatusUpdate(mapStatus);
	}
}
