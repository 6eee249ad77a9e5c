/*
 * Stand-in for the Baidu Search SDK's place record, which no registry serves.
 * Here it holds what the app reads from a found place: name, address and bd09ll position.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String name;
	public String address;
	public LatLng location;
}
