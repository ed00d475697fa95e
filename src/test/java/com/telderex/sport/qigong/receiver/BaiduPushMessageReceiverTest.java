package com.telderex.sport.qigong.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class BaiduPushMessageReceiverTest extends AppTestCase {

	/** Starting the app binds push, stores the three ids and sends them with the version check. */
	@Test
	public void startStoresPushIdsAndSendsThemWithTheVersionCheck() {
		start(LoadingActivity.class);
		Map<String, String> sent = server.lastVersionCheck();
		for (String key : new String[] {"bd_appid", "bd_user_id", "bd_channel_id"}) {
			String id = SharedManager.appConfig.getString(key, null);
			assertNotNull(key, id);
			assertEquals(key, id, sent.get(key));
		}
	}

	/** Type 2 shows a dialog whose ok opens the detail screen; type 1 is a notification, no dialog. */
	@Test
	public void dialogMessageShowsDialogNotificationMessageDoesNot() {
		send(PushConstants.ACTION_MESSAGE, PushConstants.EXTRA_MESSAGE,
				"{\"message_type\":1,\"title\":\"通知\",\"content\":\"内容\",\"custom_content\":\"{}\"}");
		assertNull(ShadowDialog.getLatestDialog());

		send(PushConstants.ACTION_MESSAGE, PushConstants.EXTRA_MESSAGE,
				"{\"message_type\":2,\"title\":\"活动\",\"content\":\"明天练功\",\"custom_content\":\"{\\\"type\\\":\\\"3\\\",\\\"url\\\":\\\"7\\\"}\"}");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("明天练功", ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
		dialog.findViewById(R.id.btn_dialog_ok).performClick();
		Intent next = started();
		assertEquals(MineMessageDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(7L, next.getLongExtra("param_message_id", 0));
		assertFalse(dialog.isShowing());
	}

	/** A notification click opens the screen of its kind. */
	@Test
	public void notificationClickOpensTheScreenOfItsKind() {
		click("{\"type\":\"3\",\"url\":\"12\"}");
		Intent next = started();
		assertEquals(MineMessageDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(12L, next.getLongExtra("param_message_id", 0));

		click("{\"type\":\"1\",\"url\":\"http://qg.example/h5/event\"}");
		next = started();
		assertEquals(PushMessageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("paramInStrType"));
		assertEquals("http://qg.example/h5/event", next.getStringExtra("paramInStrUrl"));

		click("{\"type\":\"1\"}");
		assertEquals(LoadingActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void pushMessageScreenLoadsTheUrl() {
		String url = "http://127.0.0.1:" + server.port() + "/h5/event";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushMessageActivity.class).putExtra("paramInStrUrl", url);
		PushMessageActivity screen = start(PushMessageActivity.class, intent);
		assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}

	private static void click(String customContent) {
		send(PushConstants.ACTION_NOTIFICATION_CLICK, PushConstants.EXTRA_CUSTOM_CONTENT, customContent);
	}

	private static void send(String action, String extra, String value) {
		Intent intent = new Intent(action).putExtra(extra, value);
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
