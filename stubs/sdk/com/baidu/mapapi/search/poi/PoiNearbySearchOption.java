/*
 * Stand-in for the Baidu Search SDK's nearby search request, which no registry serves.
 * Here it keeps the centre, radius (metres) and keyword for PoiSearch.searchNearby.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {

	LatLng location;
	int radius;
	String keyword;

	public PoiNearbySearchOption radius(int radius) {
		this.radius = radius;
		return this;
	}

	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}

	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}
}
