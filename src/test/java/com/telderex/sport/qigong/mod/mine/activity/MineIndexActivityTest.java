/*
 * Checks MineIndexActivity for three users: logged out, the seeded leader account, and a fresh
 * non-leader. Gated rows must either toast and open the login screen, or refuse access. The
 * leader's "my site" row must carry the site id that MineLogic.getMySiteInfo returns. That id is
 * fetched inside the test, so the expectation follows the server's data.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import static org.junit.Assert.*;

import android.content.Intent;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;
import com.telderex.sport.qigong.mod.site.activity.SiteDistrictActivity;
import com.telderex.sport.qigong.mod.site.activity.SiteStreetSiteDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

public class MineIndexActivityTest extends MineTestCase {

	/** 未登录：显示登录按钮；点需要登录的行（地址、站点管理）提示请先登录并打开登录页 */
	@Test
	public void loggedOutShowsLoginAndGatedRowsOpenLogin() {
		MineIndexActivity mine = start(MineIndexActivity.class);
		assertTrue(visible(mine, R.id.iv_login_register));
		assertFalse(visible(mine, R.id.iv_userinfo));
		// Each gated row is checked the same way: a toast, then the intent for the login screen.
		for (int id : new int[] { R.id.rl_address, R.id.rl_site_manager }) {
			click(mine, id);
			assertEquals("请先登录", toast());
			assertEquals(LoginRegisterActivity.class.getName(), next(mine).getComponent().getClassName());
		}
	}

	/** 站长的我的站点打开他加入的站点；站点管理对站长开放 */
	@Test
	public void leaderOpensHisSiteAndSiteManager() throws Exception {
		login("zhangli", "123456");
		MineIndexActivity mine = start(MineIndexActivity.class);
		// Reads the leader's site from the server, so the test does not hardcode an id.
		JSONObject site = new JSONObject(new MineLogic(mine).getMySiteInfo()).getJSONObject("data");
		click(mine, R.id.rl_my_site);
		Intent i = next(mine);
		assertEquals(SiteStreetSiteDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(site.getLong("id"), i.getLongExtra("param_long_street_id", 0));
		// The join flag must be true for a leader opening his own site.
		assertTrue(i.getBooleanExtra("param_bln_join_site_flag", false));
		click(mine, R.id.rl_site_manager);
		i = next(mine);
		assertEquals(MineSiteManagerActivity.class.getName(), i.getComponent().getClassName());
	}

	/** 不是站长：提示没有站长权限，不打开站点管理；还没有站点时我的站点去找站点 */
	@Test
	public void nonLeaderIsRefused() {
		newUser(true);
		MineIndexActivity mine = start(MineIndexActivity.class);
		click(mine, R.id.rl_site_manager);
		assertEquals("您没有站长权限", toast());
		// A null result from next means the refused row started nothing.
		assertNull(next(mine));
		click(mine, R.id.rl_my_site);
		// A user with no site lands on MineMySiteActivity, and its search button leads on to
		// SiteDistrictActivity.
		MineMySiteActivity mySite = start(MineMySiteActivity.class, next(mine));
		click(mySite, R.id.btn_search_site);
		assertEquals(SiteDistrictActivity.class.getName(), next(mySite).getComponent().getClassName());
	}
}
