/*
 * Stand-in for the Baidu Search SDK's place search, which no registry serves.
 * Here no server is asked: searches run against the small table of Shanghai places below. A place
 * matches when the keyword occurs in its name or in its kind words; searchInCity also needs the
 * city names to contain one another ("上海" / "上海市"), searchNearby needs the place within the
 * radius (metres) of the centre. All matches come on page 0, later pages are empty.
 * Both searches return true at once and answer later: onGetPoiResult is posted to the main Looper
 * with NO_ERROR and the places, or RESULT_NOT_FOUND and an empty list. Nothing is delivered after
 * destroy().
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private static final class Place {
		final String name, kinds, city, address;
		final double latitude, longitude; // bd09ll

		Place(String name, String kinds, String city, String address, double latitude, double longitude) {
			this.name = name;
			this.kinds = kinds;
			this.city = city;
			this.address = address;
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

	private static final Place[] PLACES = {
			new Place("梧桐花园", "小区", "上海市", "上海市黄浦区梧桐路88弄", 31.2268, 121.4655),
			new Place("静安嘉苑", "小区", "上海市", "上海市静安区嘉苑路120弄", 31.2290, 121.4480),
			new Place("浦江新村", "小区", "上海市", "上海市闵行区浦江路300弄", 31.1650, 121.5020),
			new Place("人民广场地铁站", "地铁站", "上海市", "上海市黄浦区人民大道地铁站", 31.2329, 121.4752),
			new Place("好邻居超市(西藏中路店)", "超市 商场 购物", "上海市", "上海市黄浦区西藏中路210号", 31.2335, 121.4790),
			new Place("黄浦区中心医院", "医院", "上海市", "上海市黄浦区汉口路66号", 31.2255, 121.4830),
			new Place("明德小学", "学校", "上海市", "上海市黄浦区明德路45号", 31.2360, 121.4690),
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		String city = option.city == null ? "" : option.city;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		if (option.pageNum == 0) {
			for (Place place : PLACES) {
				if (matchesKeyword(place, option.keyword) && (place.city.contains(city) || city.contains(place.city))) {
					found.add(toPoiInfo(place));
				}
			}
		}
		answer(found);
		return true;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (Place place : PLACES) {
			if (matchesKeyword(place, option.keyword)
					&& distance(option.location, place.latitude, place.longitude) <= option.radius) {
				found.add(toPoiInfo(place));
			}
		}
		answer(found);
		return true;
	}

	public void destroy() {
		destroyed = true;
	}

	private void answer(List<PoiInfo> found) {
		final PoiResult result = new PoiResult(found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
				: SearchResult.ERRORNO.NO_ERROR, found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	private static boolean matchesKeyword(Place place, String keyword) {
		String k = keyword == null ? "" : keyword;
		return place.name.contains(k) || place.kinds.contains(k);
	}

	private static PoiInfo toPoiInfo(Place place) {
		PoiInfo info = new PoiInfo();
		info.name = place.name;
		info.address = place.address;
		info.location = new LatLng(place.latitude, place.longitude);
		return info;
	}

	// Great-circle distance in metres
	private static double distance(LatLng from, double lat, double lng) {
		double dLat = Math.toRadians(lat - from.latitude);
		double dLng = Math.toRadians(lng - from.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(from.latitude))
				* Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
