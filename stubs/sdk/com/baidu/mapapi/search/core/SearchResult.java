/*
 * Stand-in for the Baidu Search SDK's result base class, which no registry serves.
 * Here it only carries the outcome of a search: NO_ERROR, or RESULT_NOT_FOUND when nothing
 * matched. AMBIGUOUS_KEYWORD exists because the app compares with it; the stand-in never sets it.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND,
		AMBIGUOUS_KEYWORD
	}

	public ERRORNO error;
}
