// Stand-in for the Baidu search SDK's PoiDetailResult: only the callback's parameter type (the stand-in
// never searches for details); the real SDK asks Baidu's servers.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
