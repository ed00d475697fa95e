/*
 * Checks the three tiles on SiteIndexActivity. Logged out, each tile toasts msg_no_login and opens
 * the login screen. Logged in as the seeded leader, search opens SiteDistrictActivity, and the
 * classroom and information tiles open web pages whose URL ends with the stored user_token. page
 * checks the intent's target, starts that screen, and returns the URL its web view last loaded.
 */
package com.telderex.sport.qigong.mod.site.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.telderex.sport.qigong.AppTestCase;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.common.util.SharedManager;
import com.telderex.sport.qigong.mod.mine.activity.LoginRegisterActivity;
import com.telderex.sport.qigong.net.BaseNetApi;

import org.junit.Test;

public class SiteIndexActivityTest extends AppTestCase {

	/** 未登录时三个入口都提示登录并打开登录页 */
	@Test
	public void tilesNeedLogin() {
		SiteIndexActivity a = start(SiteIndexActivity.class);
		for (int id : new int[] { R.id.rl_site_search, R.id.rl_site_qigong_classroom, R.id.rl_site_qigong_information }) {
			click(a, id);
			assertEquals(a.getString(R.string.msg_no_login), toast());
			assertEquals(LoginRegisterActivity.class.getName(), next(a).getComponent().getClassName());
		}
	}

	/** 登录后：查找打开站点查询，大讲堂和资讯带口令加载页面 */
	@Test
	public void tilesOpenTheirPagesWithTheToken() {
		login("zhangli", "123456");
		// Reads the token the login saved, so the expected URLs match whatever token the server
		// issued.
		String token = SharedManager.userConfig.getString("user_token", "");
		SiteIndexActivity a = start(SiteIndexActivity.class);
		click(a, R.id.rl_site_search);
		assertEquals(SiteDistrictActivity.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.rl_site_qigong_classroom);
		assertEquals(BaseNetApi.DOMAIN_URL + "/h5/event?token=" + token, page(next(a), SiteQigongClassroomActivity.class));
		click(a, R.id.rl_site_qigong_information);
		assertEquals(BaseNetApi.DOMAIN_URL + "/h5/article?token=" + token, page(next(a), SiteQigongInformationActivity.class));
	}

	private static String page(Intent intent, Class<? extends Activity> cls) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		WebView web = (WebView) start(cls, intent).findViewById(R.id.wv_content);
		return shadowOf(web).getLastLoadedUrl();
	}
}
