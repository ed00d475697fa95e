/* Stand-in for the Baidu map SDK's BaiduMap: no renderer; it keeps the overlays, map status and location data it is given. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
	private MapStatusUpdate mapStatus;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;

	BaiduMap() {
	}

	public void clear() {
		overlays.clear();
	}

	public void addOverlay(MarkerOptions options) {
		overlays.add(options);
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}
}
