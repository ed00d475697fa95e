/*
 * Checks the app's start screen. LoadingActivity's tab host must have video, site and mine tabs
 * whose content intents name the three index activities. Each index activity is then started from
 * its tab's intent and its header title is checked. The video tab's first page is printed row by
 * row and must hold ten rows between the pull header and one trailing row.
 */
package com.telderex.sport.qigong.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telderex.sport.qigong.AppTestCase;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.bean.VideoDataBean;
import com.telderex.sport.qigong.mod.mine.activity.MineIndexActivity;
import com.telderex.sport.qigong.mod.site.activity.SiteIndexActivity;
import com.telderex.sport.qigong.mod.video.activity.VideoIndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoadingActivityTest extends AppTestCase {

	/**
	 * The start: three tabs; the host's part is to start each tab's intent. Prints what the video tab
	 * shows (the README's example).
	 */
	@Test
	public void startOpensThreeTabsAndTheVideoTabShowsTheFirstPage() {
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		TabHost tabHost = loading.getTabHost();
		// intentOf reads back the intent a tab would start, without the tab host launching
		// anything.
		Intent video = intentOf(tabHost, "video");
		assertEquals(VideoIndexActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(SiteIndexActivity.class.getName(), intentOf(tabHost, "site").getComponent().getClassName());
		assertEquals(MineIndexActivity.class.getName(), intentOf(tabHost, "mine").getComponent().getClassName());

		// The video screen is started with the tab's own intent, so it gets the same extras a tab
		// launch would pass.
		VideoIndexActivity screen = start(VideoIndexActivity.class, video);
		String title = headerOf(screen);
		ListView list = (ListView) screen.findViewById(R.id.lv_pull_list);
		System.out.println("== " + title);
		// Starts at 1 to skip the pull header and stops before any footer rows, so only video rows
		// are printed.
		for (int i = 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
			VideoDataBean bean = (VideoDataBean) list.getItemAtPosition(i);
			System.out.println(i + ". " + bean.name + "  " + bean.level_name + "  " + bean.time_long + "分钟");
		}
		assertEquals(loading.getString(R.string.header_title_video_index), title);
		// 1 + 10 + 1 counts the pull header, ten video rows and one trailing row.
		assertEquals(1 + 10 + 1, list.getCount());

		assertEquals(loading.getString(R.string.header_title_site_index), headerOf(start(SiteIndexActivity.class, intentOf(tabHost, "site"))));
		// The mine tab's title is compared with a literal, while the other two tabs are compared
		// with string resources.
		assertEquals("我的", headerOf(start(MineIndexActivity.class, intentOf(tabHost, "mine"))));
	}

	private static String headerOf(Activity activity) {
		return ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString();
	}

	private static Intent intentOf(TabHost tabHost, String tag) {
		// The tab spec found by tag is shadowed to read its content back as the intent it was
		// given.
		return shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
	}
}
