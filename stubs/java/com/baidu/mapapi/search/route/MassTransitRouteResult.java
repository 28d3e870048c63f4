// Stand-in for the search SDK's mass transit route result; the stand-in search plans driving routes only.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
