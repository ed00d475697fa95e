/* Stand-in for the Baidu map SDK's GeoCodeResult: a forward look-up answer (the GeoCoder stand-in only does reverse look-ups). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	LatLng location;

	public LatLng getLocation() {
		return location;
	}
}
