/*
 * Stand-in for the Baidu Search SDK's place detail result, which no registry serves.
 * Here it is only the parameter type of OnGetPoiSearchResultListener.onGetPoiDetailResult; the
 * stand-in never makes one (the app asks for no details).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
