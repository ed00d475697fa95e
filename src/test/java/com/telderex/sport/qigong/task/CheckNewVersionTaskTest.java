/*
 * Robolectric tests of the settings screen's about, check-for-update and logout rows, and of the
 * automatic update check run by the loading screen. clickSetting() starts a fresh settings screen,
 * clicks a row and returns the activity it started. setVersionCode() rewrites the installed
 * version code in the shadow package manager so that the server's version counts as newer. Results
 * are read from toasts, the latest dialog and the server's last version check request.
 */
package com.telderex.sport.qigong.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.telderex.sport.qigong.AppTestCase;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.activity.LoadingActivity;
import com.telderex.sport.qigong.common.util.SharedManager;
import com.telderex.sport.qigong.mod.commonality.activity.ReadLocalHtmlActivity;
import com.telderex.sport.qigong.mod.commonality.util.UserUtil;
import com.telderex.sport.qigong.mod.mine.activity.SettingIndexActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CheckNewVersionTaskTest extends AppTestCase {

	@Test
	public void aboutOpensTheAboutPageWithItsTitle() {
		Intent next = clickSetting(R.id.rl_about);
		// The title travels as a string resource id, and the about screen resolves it for its
		// header.
		assertEquals(R.string.header_title_mine_about, next.getIntExtra("extra_title_id", 0));
		ReadLocalHtmlActivity about = start(ReadLocalHtmlActivity.class, next);
		assertEquals(about.getString(R.string.header_title_mine_about), ((TextView) about.findViewById(R.id.app_header_title)).getText().toString());
		assertEquals("file:///android_asset/about.html", shadowOf((WebView) about.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}

	/** Manual check: the same version gives the toast, a newer one the dialog whose confirm opens the download url. */
	@Test
	public void manualCheckShowsLatestToastOrUpdateDialog() {
		// With the real version code the server has nothing newer, so a toast and no dialog.
		clickSetting(R.id.rl_refresh);
		assertEquals("当前已是最新版本", toast());
		assertNull(ShadowDialog.getLatestDialog());

		// Version code 0 makes the server's version newer, and the check sends it as the version
		// parameter.
		setVersionCode(0);
		clickSetting(R.id.rl_refresh);
		assertEquals("0", server.lastVersionCheck().get("version"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_dialog_ok).performClick();
		// Confirm hands the download url to a VIEW intent, leaving the download to whichever app
		// handles it.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://127.0.0.1:" + server.port() + "/h5/download/"), view.getData());
	}

	/** A manual check that can't reach the server says so instead of "latest": offline, or the request fails. */
	@Test
	public void manualCheckThatFailsSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the check stops before any request and shows the no-network
		// toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		clickSetting(R.id.rl_refresh);
		assertEquals("没有网络连接......", toast());

		shadowOf(cm).setActiveNetworkInfo(online);
		ProxySelector original = ProxySelector.getDefault();
		// A proxy on localhost port 1 refuses connections, so the request fails after the network
		// check has passed.
		ProxySelector.setDefault(new ProxySelector() {	// 请求经过一个连不上的代理
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			clickSetting(R.id.rl_refresh);
		} finally {
			// The default selector is put back in finally so that later requests reach the server
			// directly again.
			ProxySelector.setDefault(original);
		}
		assertEquals("检查更新失败", toast());
	}

	/** The automatic check at start shows the update at most once a day; the manual one always. */
	@Test
	public void automaticCheckShowsUpdateAtMostOnceADay() {
		setVersionCode(0);
		// The first start shows the dialog and saves the time it was shown.
		start(LoadingActivity.class);
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		long shown = SharedManager.appConfig.getLong("last_view_version_info_time", 0);
		assertTrue(shown > 0);

		start(LoadingActivity.class);
		// A second start within the same day shows no new dialog and leaves the saved time as it
		// was.
		assertSame(first, ShadowDialog.getLatestDialog());
		assertEquals(shown, SharedManager.appConfig.getLong("last_view_version_info_time", 0));

		clickSetting(R.id.rl_refresh);
		// The manual check ignores the once-a-day limit and opens a new dialog.
		assertNotSame(first, ShadowDialog.getLatestDialog());
	}

	@Test
	public void logoutClearsTheLogin() {
		login("zhangli", "123456");
		assertTrue(UserUtil.hasLogin());
		// The logout row must clear the session set up by login.
		clickSetting(R.id.rl_logout);
		assertFalse(UserUtil.hasLogin());
	}

	private static Intent clickSetting(int id) {
		SettingIndexActivity settings = start(SettingIndexActivity.class);
		click(settings, id);
		// Callers that only check toasts or dialogs ignore the returned intent.
		return next(settings);
	}

	private static void setVersionCode(int code) {
		Application app = RuntimeEnvironment.getApplication();
		// Changing the mutable PackageInfo alters the version code the app reads back, so the next
		// check sends the new code.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
	}
}
