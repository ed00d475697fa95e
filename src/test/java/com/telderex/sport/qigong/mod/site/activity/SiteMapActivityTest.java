package com.telderex.sport.qigong.mod.site.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.baidu.mapapi.map.MapView;
import com.telderex.sport.qigong.R;

import java.util.List;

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
		waitFor(() -> ADDRESS.equals(toast()));
		assertEquals(ADDRESS, toast());
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(map.getMap(), "overlays")).size());

		click(a, R.id.btn_navi);
		Intent geo = next(a);
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertEquals("geo:39.9525,116.4163?q=地坛公园", geo.getDataString());
	}
}
