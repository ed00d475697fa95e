/*
 * Checks the nearby-site search in SiteDistrictActivity. After locate(), the screen reports the
 * fix, shows ADDRESS and lists sites nearest first. District and keyword searches replace the
 * list. With no fix, the screen asks the user to relocate. Results arrive asynchronously, so each
 * test polls with waitFor before reading the list.
 */
package com.telderex.sport.qigong.mod.site.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telderex.sport.qigong.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SiteDistrictActivityTest extends SiteTestCase {

	/** 定位后按坐标查附近站点，最近的在前，带距离 */
	@Test
	public void nearbySitesShowWithDistances() throws Exception {
		locate();
		SiteDistrictActivity a = start(SiteDistrictActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lv_list);
		// Locating and the site query finish asynchronously, so waitFor polls until rows appear.
		waitFor(() -> list.getCount() > 0);
		assertEquals("gps定位成功", toast());
		assertEquals(ADDRESS, ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
		assertEquals("地坛公园健身气功站", row(list, 0, R.id.tv_name));
		assertEquals("距离：0.0km", row(list, 0, R.id.tv_distance));
		// Distances are shown to one decimal place: 0.0km for the nearest site and 3.8km for the
		// next, for this fix.
		assertEquals("距离：3.8km", row(list, 1, R.id.tv_distance));
	}

	/** 点区列出该区站点；按名称查到站点；空关键字只提示 */
	@Test
	public void districtAndKeywordSearch() throws Exception {
		locate();
		SiteDistrictActivity a = start(SiteDistrictActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lv_list);
		waitFor(() -> list.getCount() > 0);
		click(a, R.id.tv_district_3);
		String names = "";
		for (int i = 0; i < list.getCount(); i++) {
			names += row(list, i, R.id.tv_name);
		}
		assertEquals(3, list.getCount());
		// All three names must be present, but their order is not checked.
		assertEquals(true, names.contains("朝阳公园") && names.contains("日坛公园") && names.contains("团结湖公园"));

		EditText key = (EditText) a.findViewById(R.id.et_search_key);
		key.setText("玉渊潭");
		click(a, R.id.btn_search);
		assertEquals(1, list.getCount());
		assertEquals("玉渊潭公园健身气功站", row(list, 0, R.id.tv_name));

		key.setText("");
		click(a, R.id.btn_search);
		assertEquals("查询条件不能为空！", toast());
		// An empty keyword only shows a toast; the previous one-row result stays in place.
		assertEquals(1, list.getCount());
	}

	/** 无定位结果（62）：提示并显示“点击重新定位”；点我的位置重新定位，旧的定位停下，离开后不再定位 */
	@Test
	public void noFixWarnsAndRelocates() throws Exception {
		// No locate() call comes before this, so the first fix fails.
		ActivityController<SiteDistrictActivity> c = Robolectric.buildActivity(SiteDistrictActivity.class).setup();
		SiteDistrictActivity a = c.get();
		TextView address = (TextView) a.findViewById(R.id.tv_address);
		// Waits until any toast at all has appeared, since the failure is reported asynchronously.
		waitFor(() -> toast() != null);
		assertEquals("定位失败，请确保定位权限开启", toast());
		assertEquals("点击重新定位", address.getText().toString());

		locate();
		click(a, R.id.rl_mylocation);
		ListView list = (ListView) a.findViewById(R.id.lv_list);
		waitFor(() -> list.getCount() > 0);
		assertEquals(ADDRESS, address.getText().toString());
		assertEquals("地坛公园健身气功站", row(list, 0, R.id.tv_name));

		// After destroy, the 100 ms sleep gives location threads time to post callbacks, and idle
		// runs them. The main looper must then have no scheduled task left, which shows locating
		// has stopped.
		c.destroy();
		Thread.sleep(100);
		idle();
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
