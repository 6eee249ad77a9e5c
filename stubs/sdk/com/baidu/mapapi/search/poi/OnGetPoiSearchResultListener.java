/*
 * Stand-in for the Baidu Search SDK's result callback, which no registry serves.
 * It declares only the two methods the app implements. PoiSearch calls onGetPoiResult on the main
 * thread.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
