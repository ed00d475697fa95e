/*
 * Tests two modes of SiteMapActivity, chosen by the "From" extra. Mode 1 shows a site: it
 * reverse-geocodes the coordinates to ADDRESS, places one overlay and navigates with a geo:
 * intent. Mode 2 is opened from the site manager for the leader's site and sends the current fix
 * as the site's new location. The map's state is read from its fields through ReflectionHelpers.
 */
package com.telderex.sport.qigong.mod.site.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.mod.mine.activity.MineSiteManagerActivity;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;
import com.telderex.sport.qigong.net.BaseNetApi;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class SiteMapActivityTest extends SiteTestCase {

	/** 导航模式：按坐标反查地址，放标记并提示地址；导航交出 geo: 意图 */
	@Test
	public void mapMarksTheSiteShowsTheAddressAndNavigates() throws Exception {
		locate();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiteMapActivity.class);
		intent.putExtra("From", 1);
		intent.putExtra(SiteMapActivity.PARAM_DOU_LONGITUDE, 116.4163);
		intent.putExtra(SiteMapActivity.PARAM_DOU_LATITUDE, 39.9525);
		intent.putExtra(SiteMapActivity.PARAM_STR_ADDRESS, "地坛公园");
		SiteMapActivity a = start(SiteMapActivity.class, intent);
		// The address arrives asynchronously from reverse geocoding, so the test waits for that
		// exact toast.
		waitFor(() -> ADDRESS.equals(toast()));
		assertEquals(ADDRESS, toast());
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		// Exactly one overlay is expected: the site marker.
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(map.getMap(), "overlays")).size());

		click(a, R.id.btn_navi);
		Intent geo = next(a);
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// The geo URI puts latitude first (39.9525, then 116.4163), followed by the URI-encoded
		// name as q.
		assertEquals("geo:39.9525,116.4163?q=" + Uri.encode("地坛公园"), geo.getDataString());
	}

	/** 站长在站点管理点标记：地图从站点坐标打开，发送收到的定位，站点管理显示的站点移到那里；后台不通时提示原因 */
	@Test
	public void leaderMarksHisSiteWhereHeStands() throws Exception {
		login("zhangli", "123456");
		MineSiteManagerActivity manager = start(MineSiteManagerActivity.class);
		click(manager, R.id.btn_mark);
		// map_x is compared with longitude and map_y with latitude, both here and after marking.
		JSONObject site = new JSONObject(new MineLogic(manager).getMySiteInfo()).getJSONObject("data");
		Intent intent = next(manager);
		assertEquals(2, intent.getIntExtra("From", 0));
		assertEquals(site.getDouble("map_x"), intent.getDoubleExtra(SiteMapActivity.PARAM_DOU_LONGITUDE, 0), 1e-9);
		assertEquals(site.getDouble("map_y"), intent.getDoubleExtra(SiteMapActivity.PARAM_DOU_LATITUDE, 0), 1e-9);
		// The fix must be set before the map screen starts, because that is the location the mark
		// button sends.
		locate(39.9, 116.46);
		SiteMapActivity a = start(SiteMapActivity.class, intent);
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		// Waits until the map holds location data, so the mark request carries this fix.
		waitFor(() -> ReflectionHelpers.getField(map, "myLocationData") != null);
		String url = BaseNetApi.BASE_URL;
		// An unreachable loopback URL makes the first mark fail; the finally block restores the
		// real URL.
		BaseNetApi.BASE_URL = "http://127.0.0.1:1/mobileClient/";
		try {
			click(a, R.id.btn_mark);
		} finally {
			BaseNetApi.BASE_URL = url;
		}
		assertTrue(toast(), toast().startsWith("网络请求失败"));
		click(a, R.id.btn_mark);
		assertEquals("站点标记成功", toast());
		site = new JSONObject(new MineLogic(a).getMySiteInfo()).getJSONObject("data");
		// The server now stores the sent fix: longitude 116.46 and latitude 39.9, matching
		// locate(39.9, 116.46).
		assertEquals(116.46, site.getDouble("map_x"), 1e-9);
		assertEquals(39.9, site.getDouble("map_y"), 1e-9);
	}
}
