/*
 * Robolectric tests of the push receiver and of the screens it opens, driven by broadcasts to the
 * app's own package. They cover binding at start, message handling by type and by hour,
 * notification-click routing, and the web page screen. send() builds each broadcast and idles so
 * the receiver has run before the assertions, and click() wraps the notification-click action.
 * started() takes the next started activity from the shadow application. setHourOfDay() changes
 * the default time zone, which is restored after every test.
 */
package com.telderex.sport.qigong.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.telderex.sport.qigong.AppTestCase;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.activity.LoadingActivity;
import com.telderex.sport.qigong.activity.PushMessageActivity;
import com.telderex.sport.qigong.common.util.SharedManager;
import com.telderex.sport.qigong.mod.mine.activity.MineMessageDetailActivity;

import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class BaiduPushMessageReceiverTest extends AppTestCase {

	/** Starting the app binds push, stores the three ids and sends them with the version check. */
	@Test
	public void startStoresPushIdsAndSendsThemWithTheVersionCheck() {
		start(LoadingActivity.class);
		// The ids stored in appConfig must equal the ones sent with the last version check
		// request.
		Map<String, String> sent = server.lastVersionCheck();
		for (String key : new String[] {"bd_appid", "bd_user_id", "bd_channel_id"}) {
			String id = SharedManager.appConfig.getString(key, null);
			assertNotNull(key, id);
			assertEquals(key, id, sent.get(key));
		}
	}

	/** Type 1 (or none) posts a notification, outside the quiet hours 23:00-7:59 only; its tap opens the message. */
	@Test
	public void notificationMessagePostsOutsideQuietHours() {
		// custom_content is a JSON string inside the JSON, hence the double escaping; type 3 with
		// url 5 makes a tap open message 5.
		String message = "{\"title\":\"通知\",\"content\":\"内容\",\"custom_content\":\"{\\\"type\\\":\\\"3\\\",\\\"url\\\":\\\"5\\\"}\"}";
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// 23:00 and 7:00 both fall in the quiet hours, so neither send may post.
		setHourOfDay(23);
		send(PushConstants.ACTION_MESSAGE, PushConstants.EXTRA_MESSAGE, message);
		setHourOfDay(7);
		send(PushConstants.ACTION_MESSAGE, PushConstants.EXTRA_MESSAGE, message);
		assertEquals(0, shadowOf(nm).size());

		// 8:00 is the first hour after the quiet window.
		setHourOfDay(8);
		send(PushConstants.ACTION_MESSAGE, PushConstants.EXTRA_MESSAGE, message);
		assertEquals(1, shadowOf(nm).size());
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("通知", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("内容", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The PendingIntent's saved intent shows where a tap would go without firing it.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MineMessageDetailActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(5L, tap.getLongExtra("param_message_id", 0));
		// A message with no message_type must not also raise a dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Type 2 shows a system-alert dialog whose ok opens the detail screen. */
	@Test
	public void dialogMessageShowsDialog() {
		send(PushConstants.ACTION_MESSAGE, PushConstants.EXTRA_MESSAGE,
				"{\"message_type\":2,\"title\":\"活动\",\"content\":\"明天练功\",\"custom_content\":\"{\\\"type\\\":\\\"3\\\",\\\"url\\\":\\\"7\\\"}\"}");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The receiver's dialog must use the application overlay window type.
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
		assertEquals("明天练功", ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
		dialog.findViewById(R.id.btn_dialog_ok).performClick();
		Intent next = started();
		assertEquals(MineMessageDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(7L, next.getLongExtra("param_message_id", 0));
		// Pressing ok both starts the detail screen and dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	/** A notification click opens the screen of its kind. */
	@Test
	public void notificationClickOpensTheScreenOfItsKind() {
		// Type 3 reads url as the message id and passes it on as a long.
		click("{\"type\":\"3\",\"url\":\"12\"}");
		Intent next = started();
		assertEquals(MineMessageDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(12L, next.getLongExtra("param_message_id", 0));

		// Type 1 with a url opens the web page screen, passing the type and the url through as
		// strings.
		click("{\"type\":\"1\",\"url\":\"http://qg.example/h5/event\"}");
		next = started();
		assertEquals(PushMessageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("paramInStrType"));
		assertEquals("http://qg.example/h5/event", next.getStringExtra("paramInStrUrl"));

		// Type 1 without a url, and a click with no custom content at all, both fall back to the
		// loading screen.
		click("{\"type\":\"1\"}");
		assertEquals(LoadingActivity.class.getName(), started().getComponent().getClassName());

		click(null);
		assertEquals(LoadingActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void pushMessageScreenLoadsTheUrl() {
		// The url points at the local test server's port; only the WebView's last load request is
		// checked.
		String url = "http://127.0.0.1:" + server.port() + "/h5/event";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushMessageActivity.class).putExtra("paramInStrUrl", url);
		PushMessageActivity screen = start(PushMessageActivity.class, intent);
		assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}

	/**
	 * Captured when JUnit creates the test instance, before any setHourOfDay call, so the After
	 * method can put it back.
	 */
	private final TimeZone timeZone = TimeZone.getDefault();

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(timeZone);
	}

	/** The receiver reads the hour from the default time zone: pick one where it is that hour now. */
	private static void setHourOfDay(int hour) {
		// Hours since the epoch, modulo 24, give the current UTC hour.
		int utcHour = (int) (System.currentTimeMillis() / 3600000L % 24);
		// Maps the difference into -12..11 so the offset is a valid zone; e.g. hour 8 at UTC hour
		// 21 gives (8-21)%24 = -13, then +36 = 23, %24 = 23, -12 = 11, so in UTC+11 it is 08 now.
		int offset = ((hour - utcHour) % 24 + 36) % 24 - 12;
		// SimpleTimeZone with only an offset has no daylight saving, so the computed hour holds.
		TimeZone.setDefault(new SimpleTimeZone(offset * 3600000, "UTC" + offset));
	}

	private static void click(String customContent) {
		send(PushConstants.ACTION_NOTIFICATION_CLICK, PushConstants.EXTRA_CUSTOM_CONTENT, customContent);
	}

	private static void send(String action, String extra, String value) {
		Intent intent = new Intent(action).putExtra(extra, value);
		// Setting the package limits the broadcast to the app's own receivers.
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Callers assert right after send(), so the broadcast has to be processed before it
		// returns.
		idle();
	}

	private static Intent started() {
		// Each call removes one intent from the shadow's queue, so tests read started screens in
		// start order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
