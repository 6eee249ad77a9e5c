/*
 * Stand-in for the place overlay helper that goes with the Baidu Map SDK (package overlayutil,
 * normally copied into apps from the SDK's samples), which this tree does not have.
 * Here it keeps the PoiResult it is given; addToMap adds one marker per place that has a position
 * and remembers which place each marker shows; a click on one of those markers becomes
 * onPoiClick(index) (which returns false unless a subclass handles it); zoomToSpan sets a map status
 * centred on the markers, with a zoom level that roughly fits them.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private PoiResult poiResult;
	// Each added marker and the index of its place in getPoiResult().getAllPoi()
	private final Map<Marker, Integer> markerIndex = new HashMap<Marker, Integer>();

	public PoiOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	public void addToMap() {
		List<PoiInfo> pois = poiResult.getAllPoi();
		for (int i = 0; i < pois.size(); i++) {
			PoiInfo poi = pois.get(i);
			if (poi.location != null) {
				Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(poi.location));
				markerIndex.put(marker, i);
			}
		}
	}

	public void zoomToSpan() {
		if (markerIndex.isEmpty()) {
			return;
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (Marker marker : markerIndex.keySet()) {
			LatLng p = marker.getPosition();
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		// Each zoom level halves the degrees shown; 3 to 18 as on the map
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		float zoom = span <= 0 ? 18f : (float) Math.max(3, Math.min(18, Math.log(360 / span) / Math.log(2) - 1));
		MapStatus status = new MapStatus.Builder().target(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2))
				.zoom(zoom).build();
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
	}

	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Integer index = markerIndex.get(marker);
		if (index == null) {
			return false;
		}
		return onPoiClick(index);
	}
}
