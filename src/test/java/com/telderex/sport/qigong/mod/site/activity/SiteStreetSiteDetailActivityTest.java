/*
 * Robolectric tests of the street-site detail screen. One test goes from the district search list
 * to the detail: it checks the photo log row and its pictures, joins the site, confirms the join
 * through the backend's site.getMySite, then opens the map. The other starts the detail with the
 * joined flag already set. The first test must register, log in and set a location before any
 * screen starts, because the later steps read that account and position.
 */
package com.telderex.sport.qigong.mod.site.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.common.util.NetUtil;
import com.telderex.sport.qigong.common.util.SharedManager;
import com.telderex.sport.qigong.net.BaseNetApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SiteStreetSiteDetailActivityTest extends SiteTestCase {

	/** 附近列表点一行打开详情：显示日志和图片、加入站点、地图按钮带坐标和地址 */
	@Test
	public void rowOpensDetailWhichJoinsShowsPhotosAndOpensMap() throws Exception {
		Map<String, Object> p = new HashMap<String, Object>();
		// A fresh mobile number per run, built from the nanosecond clock, keeps register from
		// meeting an account left by an earlier run; e.g. a clock ending in 12345678 gives
		// 13612345678.
		p.put("mobile", "136" + System.nanoTime() % 100000000);
		p.put("password", "123456");
		// The register response is not checked; the login on the next line is what the test relies
		// on.
		NetUtil.sendHttpGet(BaseNetApi.BASE_URL + "passport.register", p);
		login((String) p.get("mobile"), "123456");
		// The device position and address are put in place before the search screen starts, so
		// they are already there when the screen looks them up.
		locate();
		SiteDistrictActivity search = start(SiteDistrictActivity.class);
		ListView list = (ListView) search.findViewById(R.id.lv_list);
		// The list fills from a background load, so the test polls here instead of asserting right
		// after start.
		waitFor(() -> list.getCount() > 0);
		list.performItemClick(null, 0, 0);
		Intent intent = next(search);
		// The first nearby row must carry street id 2, which the same intent then hands to the
		// detail screen.
		assertEquals(2, intent.getLongExtra("param_long_street_id", 0));

		SiteStreetSiteDetailActivity a = start(SiteStreetSiteDetailActivity.class, intent);
		assertEquals("地坛公园健身气功站", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		ListView photos = (ListView) a.findViewById(R.id.lv_photo);
		assertEquals(1, photos.getCount());
		assertEquals("新学员入门教学", row(photos, 0, R.id.tv_note));
		// Asking the adapter for a fresh row view gives row 0's picture strip without laying out
		// the ListView.
		LinearLayout pictures = (LinearLayout) photos.getAdapter().getView(0, null, photos).findViewById(R.id.ll_photo);
		assertEquals(3, pictures.getChildCount());
		String loading = ImageLoader.getInstance().getLoadingUriForView((ImageView) pictures.getChildAt(2));
		// Only the prefix is compared, because the image loader's key for a view adds the target
		// size after an underscore.
		assertTrue(loading, loading.startsWith(BaseNetApi.DOMAIN_URL + "pic/photo3c.png_"));
		assertTrue(visible(a, R.id.btn_join));
		click(a, R.id.btn_join);
		assertEquals("加入成功", toast());
		// After a successful join the button hides itself on the same screen, without a restart.
		assertFalse(visible(a, R.id.btn_join));
		// The token saved by login is added to the same parameter map, so getMySite is sent with
		// mobile, password and token.
		p.put("token", SharedManager.userConfig.getString("user_token", ""));
		String mySite = NetUtil.sendHttpGet(BaseNetApi.BASE_URL + "site.getMySite", p);
		assertEquals(2, new JSONObject(mySite).getJSONObject("data").getLong("id"));

		click(a, R.id.btn_map);
		Intent map = next(a);
		assertEquals(SiteMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(1, map.getIntExtra("From", 0));
		assertEquals(116.4163, map.getDoubleExtra(SiteMapActivity.PARAM_DOU_LONGITUDE, 0), 1e-9);
		// These are the same coordinates locate() gives the device, so the map intent must carry
		// the test's own position.
		assertEquals(39.9525, map.getDoubleExtra(SiteMapActivity.PARAM_DOU_LATITUDE, 0), 1e-9);
		assertEquals("东城区安定门外大街地坛公园西门内", map.getStringExtra(SiteMapActivity.PARAM_STR_ADDRESS));
	}

	/** 已加入的站点不显示加入按钮 */
	@Test
	public void joinedSiteHidesJoinButton() {
		// No network or list is needed here: the intent alone says the user already joined, and
		// the join button must stay hidden.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiteStreetSiteDetailActivity.class);
		intent.putExtra("param_long_street_id", 2L);
		intent.putExtra("param_bln_join_site_flag", true);
		assertFalse(visible(start(SiteStreetSiteDetailActivity.class, intent), R.id.btn_join));
	}
}
