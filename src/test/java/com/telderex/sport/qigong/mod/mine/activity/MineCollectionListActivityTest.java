/*
 * Collects video 5 from its detail screen, then checks that the collection list shows it and opens
 * that same video again. A second test checks that the first-page progress bar is hidden when the
 * device is offline.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.bean.MineCollectionBean;
import com.telderex.sport.qigong.mod.video.activity.VideoDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MineCollectionListActivityTest extends MineTestCase {

	/** 在视频详情收藏，“我的收藏”第1行是它，点开回到该视频 */
	@Test
	public void collectedVideoIsListedAndOpens() {
		newUser(true);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
		i.putExtra(VideoDetailActivity.PARAM_LONG_VIDEO_INFO_ID, 5L);
		click(start(VideoDetailActivity.class, i), R.id.iv_video_detail_collection);

		MineCollectionListActivity a = start(MineCollectionListActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_pull_list);
		// The list holds one extra row ahead of the items, so one collected video gives a count of
		// 2 and sits at position 1.
		assertEquals(1 + 1, lv.getCount());
		assertEquals(5L, ((MineCollectionBean) lv.getItemAtPosition(1)).id);
		// Clicking position 1 must start the video detail screen with id 5, as the checks below
		// confirm.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		i = next(a);
		assertEquals(VideoDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(5L, i.getLongExtra(VideoDetailActivity.PARAM_LONG_VIDEO_INFO_ID, 0));
	}

	/** 没有网络：第一屏的进度条不一直转 */
	@Test
	public void offlineFirstLoadHidesProgress() {
		offline();
		// Going offline before the screen starts means its very first load finds no network.
		assertFalse(visible(start(MineCollectionListActivity.class), R.id.pb_list_data_load));
	}
}
