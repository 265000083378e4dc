// Stand-in for the Baidu search SDK's SearchResult: the base of every search answer, with its error code;
// the real SDK asks Baidu's servers.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error = ERRORNO.NO_ERROR;

	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}
}
