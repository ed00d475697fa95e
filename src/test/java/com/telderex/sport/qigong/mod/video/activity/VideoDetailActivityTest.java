/*
 * Robolectric tests of the video detail screen for seeded video 5 and for unknown id 99999. They
 * cover the shown fields, collecting and uncollecting as a logged-in user, sharing to WeChat as
 * seen under the WXAPI log tag, and handing the video url through VideoYpPlayerActivity on to
 * VideoPlayActivity. Every test starts the screen through detail(), which sets only video_info_id.
 * Only the first test logs in.
 */
package com.telderex.sport.qigong.mod.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telderex.sport.qigong.AppTestCase;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.bean.UserInfoBean;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;
import com.telderex.sport.qigong.net.BaseNetApi;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** 视频详情：显示、收藏、分享、播放（种子视频 5：五禽戏·鹿戏，中级，11 分钟，热度 3） */
public class VideoDetailActivityTest extends AppTestCase {

	@Test
	public void detailShowsItsFieldsAndALoggedInUserCollectsAndUncollectsIt() {
		UserInfoBean user = new UserInfoBean();
		// A per-run number from the clock keeps registration from colliding with an earlier run's
		// account; e.g. a clock ending in 00000042 gives 139100000042.
		user.mobile = "139" + (100000000L + System.nanoTime() % 100000000L);
		user.password = "123456";
		// Registration goes through the app's own MineLogic instead of a raw HTTP call.
		new MineLogic(RuntimeEnvironment.getApplication()).registeUserInfo(user);
		login(user.mobile, user.password);
		// 详情没加载出来（离线）时点收藏不发请求，之后的第一次收藏仍是“收藏成功”
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		VideoDetailActivity offline = detail(5);
		// The network is back before the click, so it is the unloaded detail, not the connection,
		// that must keep the click from sending a request.
		shadowOf(cm).setActiveNetworkInfo(online);
		click(offline, R.id.iv_video_detail_collection);
		VideoDetailActivity a = detail(5);
		assertEquals("五禽戏·鹿戏", text(a, R.id.tv_title));
		assertEquals("中级", text(a, R.id.tv_level_name));
		assertEquals("11分种", text(a, R.id.tv_time_long));
		// Heat 3 from the seed data shows as the rating, and delta 0 demands an exact match.
		assertEquals(3f, ((RatingBar) a.findViewById(R.id.rb_hot)).getRating(), 0);
		assertEquals("鹿抵、鹿奔动作要领讲解。", text(a, R.id.tv_content));
		assertTrue(visible(a, R.id.ll_content));
		click(a, R.id.iv_video_detail_collection);
		assertEquals("收藏成功！", toast());
		// A second click on the same screen toggles back, so the collect state is kept across
		// clicks.
		click(a, R.id.iv_video_detail_collection);
		assertEquals("取消收藏成功！", toast());
	}

	@Test
	public void shareHandsTheVideoPageToWeChatFriends() {
		VideoDetailActivity a = detail(5);
		click(a, R.id.iv_video_detail_recommend);
		// The latest dialog is the share sheet opened by the click; its rows are clicked directly.
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.ll_wxfriend).performClick();
		idle();
		// What was sent is read from the WXAPI log: scene 0 for friends, the title, and the page
		// url built from DOMAIN_URL plus /h5/video/5.
		String log = ShadowLog.getLogsForTag("WXAPI").get(0).msg;
		assertTrue(log, log.startsWith("sendReq scene=0 title=五禽戏·鹿戏 url=" + BaseNetApi.DOMAIN_URL + "/h5/video/5 "));
		// With a working decoder the first share carries a non-empty thumbnail.
		assertFalse(log, log.endsWith(" thumb=0 bytes"));
		// 图片解不出来时照样分享，只是没有缩略图
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(a).imageDecoder(info -> null).build());
		try {
			share.findViewById(R.id.ll_wxfriend).performClick();
			share.findViewById(R.id.ll_wxmoment).performClick();
			idle();
		} finally {
			// Destroyed again in finally, so the failing decoder does not stay in place for later
			// tests.
			ImageLoader.getInstance().destroy();
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WXAPI");
		// Log entries 1 and 2 come from the two clicks made with the failing decoder. Friends is
		// scene 0 and moments is scene 1, and both still send, with a zero-byte thumbnail.
		assertTrue(logs.get(1).msg, logs.get(1).msg.matches("sendReq scene=0 .* thumb=0 bytes"));
		assertTrue(logs.get(2).msg, logs.get(2).msg.matches("sendReq scene=1 .* thumb=0 bytes"));
	}

	@Test
	public void playHandsTheUrlOnToThePlayer() {
		VideoDetailActivity a = detail(5);
		click(a, R.id.iv_play_video);
		Intent player = next(a);
		assertEquals(VideoYpPlayerActivity.class.getName(), player.getComponent().getClassName());
		// The extra named paramVideoId holds the full url, checked here by its /video/5.mp4
		// ending.
		String url = player.getStringExtra("paramVideoId");
		assertTrue(url, url.endsWith("/video/5.mp4"));
		// Starting the player with the intent it was given must forward the same url to
		// VideoPlayActivity under PARAM_VIDEO_URL.
		Intent play = next(start(VideoYpPlayerActivity.class, player));
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(url, play.getStringExtra(VideoPlayActivity.PARAM_VIDEO_URL));
	}

	/** 未知视频：后台的拒绝、未登录不显示收藏、没有地址不能播放；本地找不到的视频也不能播放 */
	@Test
	public void withoutADetailOrAFileThereIsNothingToPlay() {
		VideoDetailActivity a = detail(99999);
		assertEquals("视频不存在", toast());
		assertFalse(visible(a, R.id.iv_video_detail_collection));
		click(a, R.id.iv_play_video);
		assertEquals("视频URL不存在！", toast());
		// No screen may be started after the missing-url toast.
		assertNull(next(a));
		// The local path is taken with a video id that matches no file, so the player must toast
		// instead of starting playback.
		Activity p = start(VideoYpPlayerActivity.class, new Intent().putExtra("isFromLocal", true).putExtra("video_id", "none"));
		assertEquals("视频文件找不到！", toast());
		assertNull(next(p));
	}

	static VideoDetailActivity detail(long id) {
		// The id goes under video_info_id as a long, the key the index tests also read back.
		return start(VideoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("video_info_id", id));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
