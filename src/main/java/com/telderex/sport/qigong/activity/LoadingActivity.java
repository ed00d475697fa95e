/*
 * Builds the app's main screen as a tab host with three tabs, each running its own activity, and
 * then starts Baidu push registration with the app's API key. Tabs are added in the order video,
 * site, mine, so the first one is selected when the screen opens.
 */
package com.telderex.sport.qigong.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.telderex.sport.qigong.mod.mine.activity.MineIndexActivity;
import com.telderex.sport.qigong.mod.site.activity.SiteIndexActivity;
import com.telderex.sport.qigong.mod.video.activity.VideoIndexActivity;

/**
 * 类描述：启动页，三个tab：视频、站点、我的；同时启动百度推送（绑定结果到BaiduPushMessageReceiver.onBind）
 */
public class LoadingActivity extends TabActivity {
	/**
	 * 百度推送申请到的API KEY
	 */
	private static final String BAIDU_PUSH_API_KEY = "YOUR_BAIDU_PUSH_API_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TabHost tabHost = getTabHost();
		addTab(tabHost, "video", "视频", VideoIndexActivity.class);
		addTab(tabHost, "site", "站点", SiteIndexActivity.class);
		addTab(tabHost, "mine", "我的", MineIndexActivity.class);

		// Uses the application context so the push service is not tied to this activity's
		// lifetime.
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, BAIDU_PUSH_API_KEY);
	}

	private void addTab(TabHost tabHost, String tag, String label, Class<?> cls) {
		// Each tab's content is an Intent, so the tab host launches the given activity class
		// inside the tab instead of showing a plain view.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(new Intent(this, cls)));
	}
}
