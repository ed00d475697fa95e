package com.telderex.sport.qigong.mod.mine.activity;

import static org.junit.Assert.*;

import android.content.Intent;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;
import com.telderex.sport.qigong.mod.site.activity.SiteMapActivity;

import org.json.JSONObject;
import org.junit.Test;

public class MineIndexActivityTest extends MineTestCase {

	/** 未登录：显示登录按钮；点需要登录的行（地址、站点管理）提示请先登录并打开登录页 */
	@Test
	public void loggedOutShowsLoginAndGatedRowsOpenLogin() {
		MineIndexActivity mine = start(MineIndexActivity.class);
		assertTrue(visible(mine, R.id.iv_login_register));
		assertFalse(visible(mine, R.id.iv_userinfo));
		for (int id : new int[] { R.id.rl_address, R.id.rl_site_manager }) {
			click(mine, id);
			assertEquals("请先登录", toast());
			assertEquals(LoginRegisterActivity.class.getName(), next(mine).getComponent().getClassName());
		}
	}

	/** 站长进站点管理，标记按钮带站点坐标打开地图 */
	@Test
	public void leaderMarksSiteOnMap() throws Exception {
		login("zhangli", "123456");
		MineIndexActivity mine = start(MineIndexActivity.class);
		click(mine, R.id.rl_site_manager);
		Intent i = next(mine);
		assertEquals(MineSiteManagerActivity.class.getName(), i.getComponent().getClassName());
		MineSiteManagerActivity manager = start(MineSiteManagerActivity.class, i);
		click(manager, R.id.btn_mark);
		i = next(manager);
		JSONObject site = new JSONObject(new MineLogic(manager).getMySiteInfo()).getJSONObject("data");
		assertEquals(SiteMapActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getIntExtra("From", 0));
		assertEquals(site.getDouble("map_x"), i.getDoubleExtra(SiteMapActivity.PARAM_DOU_LONGITUDE, 0), 1e-9);
		assertEquals(site.getDouble("map_y"), i.getDoubleExtra(SiteMapActivity.PARAM_DOU_LATITUDE, 0), 1e-9);
	}

	/** 不是站长：提示没有站长权限，不打开站点管理 */
	@Test
	public void nonLeaderIsRefused() {
		newUser(true);
		MineIndexActivity mine = start(MineIndexActivity.class);
		click(mine, R.id.rl_site_manager);
		assertEquals("您没有站长权限", toast());
		assertNull(next(mine));
	}
}
