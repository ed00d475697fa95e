/*
 * Logs in as the seeded leader and opens the recommend screen, then checks that its web view
 * loaded the share page with a non-empty token. It then presses both share rows in the share
 * dialog and counts "WXAPI" log lines that carry the download URL. Exactly 2 are expected, one per
 * row.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.telderex.sport.qigong.AppTestCase;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.net.BaseNetApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MineRecommendActivityTest extends AppTestCase {

	/** 推荐给朋友: the share page loads with the token, and both share rows hand the download link to WeChat. */
	@Test
	public void recommendLoadsTheSharePageAndSharesTheDownloadLink() {
		login("zhangli", "123456");
		MineRecommendActivity screen = start(MineRecommendActivity.class);
		String url = shadowOf((WebView) screen.findViewById(R.id.wv_content)).getLastLoadedUrl();
		// The length check ensures the token after "token=" is not empty.
		assertTrue(url, url.startsWith(BaseNetApi.DOMAIN_URL + "/share.html?token=") && url.length() > (BaseNetApi.DOMAIN_URL + "/share.html?token=").length());

		click(screen, R.id.mine_recommend_share);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ll_wxfriend).performClick();
		dialog.findViewById(R.id.ll_wxmoment).performClick();
		int shares = 0;
		// Share calls are observed only through log lines tagged WXAPI, so the count depends on
		// that logging.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXAPI")) {
			if (item.msg.contains("url=" + BaseNetApi.BASE_DOWNLOAD_URL)) {
				shares++;
			}
		}
		assertEquals(2, shares);
	}
}
