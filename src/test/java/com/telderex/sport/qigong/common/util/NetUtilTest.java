/*
 * Drives two real screens to check how network requests leave the app, then reads what the test
 * server recorded or which toast appeared. sendCode presses the login screen's send-code button
 * and returns the mobile number it typed, so the server's record for that number can be looked up;
 * checkVersion presses the settings screen's refresh row. The tests change process-wide state: the
 * secure ANDROID_ID, the active network and BaseNetApi.BASE_URL. The dead-backend test restores
 * BASE_URL in a finally block so later tests still reach the server.
 */
package com.telderex.sport.qigong.common.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.EditText;

import com.telderex.sport.qigong.AppTestCase;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.mod.mine.activity.LoginRegisterActivity;
import com.telderex.sport.qigong.mod.mine.activity.SettingIndexActivity;
import com.telderex.sport.qigong.net.BaseNetApi;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NetUtilTest extends AppTestCase {

	/** Values go out in UTF-8 (reserved characters too); a null value is left out, not sent as "null". */
	@Test
	public void sendsValuesInUtf8AndLeavesOutNull() {
		// The id mixes non-ASCII text, a space and the characters &, = and +, so any missing or
		// wrong encoding of the token value would change what the server records.
		String id = "设备 a&b=c+d";
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
		checkVersion();
		assertEquals(id, server.lastVersionCheck().get("token"));

		// A null id checks the other branch: the token parameter must be left out entirely rather
		// than sent with a placeholder value.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
		checkVersion();
		assertFalse(server.lastVersionCheck().containsKey("token"));
	}

	/** Without a connection nothing is sent: the screen says so and the version check stays silent. */
	@Test
	public void withoutConnectionNothingIsSent() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, getNetworkState reports 0, which is the no-connection case this
		// test relies on.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, DeviceUtil.getNetworkState(RuntimeEnvironment.getApplication()));
		String mobile = sendCode();
		assertEquals("没有网络连接......", toast());
		assertNull(server.codeFor(mobile));

		// The check below expects the very same record object back, so any version-check request
		// that reached the server would fail it.
		Map<String, String> before = server.lastVersionCheck();
		checkVersion();
		assertSame(before, server.lastVersionCheck());
	}

	/** A dead backend gives a RuntimeException saying what failed, shown by the screen. */
	@Test
	public void deadBackendIsReportedInTheToast() throws Exception {
		// Port 0 picks a free port; closing the socket at once leaves a port with no listener,
		// which gives a dead backend without a real outage.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		String url = BaseNetApi.BASE_URL;
		BaseNetApi.BASE_URL = "http://127.0.0.1:" + port + "/mobileClient/";
		try {
			sendCode();
		} finally {
			BaseNetApi.BASE_URL = url;
		}
		assertTrue(toast(), toast().startsWith("网络请求失败"));
	}

	private static String sendCode() {
		// Builds an 11-digit number from "139" plus nanoTime mod 10^8, zero-padded to 8 digits.
		// For example, 123 gives 13900000123, so reruns rarely reuse a number the server already
		// holds.
		String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		LoginRegisterActivity screen = start(LoginRegisterActivity.class);
		((EditText) screen.findViewById(R.id.et_mobile)).setText(mobile);
		click(screen, R.id.btn_send_code);
		return mobile;
	}

	private static void checkVersion() {
		click(start(SettingIndexActivity.class), R.id.rl_refresh);
	}
}
