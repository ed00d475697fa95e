/*
 * Downloads video 8 from its detail screen. In MineYpCacheHomeActivity it then pauses and resumes
 * the download on the downloading tab, lets it finish, plays the local file and deletes it from
 * the downloaded tab. The 4 KB file would finish at once, so a ProxySelector sends requests for
 * /video/ paths through held, a loopback socket that accepts connections but never answers, which
 * keeps the task running. Closing held fails that request. The selector is process-wide, so
 * restoreProxy puts back the previous one and closes held after the test.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telderex.sport.qigong.AppTestCase;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.mod.video.activity.VideoDetailActivity;
import com.telderex.sport.qigong.mod.video.activity.VideoPlayActivity;
import com.telderex.sport.qigong.mod.video.activity.VideoYpPlayerActivity;
import com.youku.service.download.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 离线观看：从详情页下载一个视频，在“正在下载”里暂停、继续，下载完后在“已下载”里播放、删除。
 * 视频只有 4 KB，所以先让视频文件的请求经过一个只连不答的代理（held）挂住，关掉它后请求失败，任务转为暂停。
 */
public class MineYpCacheHomeActivityTest extends AppTestCase {
	/**
	 * Captured when the test object is built, before the test installs its own selector.
	 */
	private final ProxySelector original = ProxySelector.getDefault();
	private ServerSocket held;

	@After
	public void restoreProxy() throws IOException {
		ProxySelector.setDefault(original);
		held.close();
	}

	@Test
	public void aDownloadIsPausedResumedThenPlayedAndDeletedOffline() throws Exception {
		// The backlog of 50 lets connections queue without ever being accepted, so a proxied
		// request hangs waiting for a reply.
		held = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Requests go direct once held is closed, and for any path outside /video/, so the
				// resumed download can complete.
				boolean hold = !held.isClosed() && uri.getPath().startsWith("/video/");
				return Collections.singletonList(hold ? new Proxy(Proxy.Type.HTTP, held.getLocalSocketAddress()) : Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		VideoDetailActivity detail = start(VideoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("video_info_id", 8L));
		click(detail, R.id.iv_video_detail_download);

		MineYpCacheHomeActivity a = start(MineYpCacheHomeActivity.class);
		click(a, R.id.tv_yp_caching);
		assertEquals("六字诀·呵字诀", ((TextView) row(a).findViewById(R.id.title)).getText());
		assertEquals("正在下载", pauseButton(a).getText());
		pauseButton(a).performClick();
		// idleFor runs main-looper tasks due within 200 ms, so the button label has updated before
		// it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("暂停中", pauseButton(a).getText());
		pauseButton(a).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("正在下载", pauseButton(a).getText());
		// Closing held makes the hung request fail, and joinDownloads waits for the download
		// threads so the task's paused state shows.
		held.close();			// 挂住的请求失败：任务暂停，此后直接下载
		joinDownloads();
		// Pressing the button again resumes the download, which now goes direct and completes.
		pauseButton(a).performClick();
		joinDownloads();

		click(a, R.id.tv_yp_cached);
		ListView cached = (ListView) a.findViewById(R.id.list);
		assertEquals(1, cached.getCount());
		assertEquals("六字诀·呵字诀", ((TextView) row(a).findViewById(R.id.video_title)).getText());
		cached.performItemClick(row(a), 0, 0);
		Intent local = next(a);
		assertTrue(local.getBooleanExtra("isFromLocal", false));
		// The local intent goes to VideoYpPlayerActivity, which hands on to VideoPlayActivity with
		// a file URL.
		Intent play = next(start(VideoYpPlayerActivity.class, local));
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		String url = play.getStringExtra(VideoPlayActivity.PARAM_VIDEO_URL);
		File video = new File(Uri.parse(url).getPath());
		// A length of 4096 bytes means the whole 4 KB file was saved.
		assertTrue(url, url.startsWith("file://") && video.length() == 4096);

		row(a).findViewById(R.id.mine_icon_iv_right_arrow).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		idle();
		assertEquals("删除成功！", toast());
		assertEquals(0, cached.getCount());
		// Deleting must remove the video's whole directory, not just the file.
		assertFalse(video.getParentFile().exists());
	}

	private static View row(MineYpCacheHomeActivity a) {
		// idle runs first so pending adapter updates are applied before the first child view is
		// read.
		idle();
		return ((ListView) a.findViewById(R.id.list)).getChildAt(0);
	}

	private static Button pauseButton(MineYpCacheHomeActivity a) {
		return (Button) row(a).findViewById(R.id.pause);
	}

	/** 等下载线程（DownloadManager 的匿名线程）都结束 */
	private static void joinDownloads() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Download threads are recognised by class names that begin with DownloadManager's
			// name, which covers its nested and anonymous thread classes. Each join waits at most
			// 5 seconds, so a stuck thread cannot hang the test.
			if (t.getClass().getName().startsWith(DownloadManager.class.getName())) {
				t.join(5000);
			}
		}
		idle();
	}
}
