/*
 * Walks LoginRegisterActivity through registration, username login and code login against the test
 * server, and checks that the "mine" screen then shows the avatar. The second test covers the
 * empty-field checks and the refused-login messages. Login state lives in
 * SharedManager.userConfig, which the test clears to log out between the two login paths. The code
 * for the code login comes from server.codeFor for the same mobile, so send-code must be clicked
 * before the code is typed.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.RadioButton;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.common.util.SharedManager;
import com.telderex.sport.qigong.mod.commonality.util.UserUtil;
import com.telderex.sport.qigong.net.BaseNetApi;

import org.junit.Test;

public class LoginRegisterActivityTest extends MineTestCase {

	/** 注册，用户名登录、验证码登录，回到“我的”显示头像，点头像进个人信息 */
	@Test
	public void registerLogInBothWaysThenMineShowsAvatar() {
		String mobile = mobile();
		LoginRegisterActivity a = start(LoginRegisterActivity.class);
		click(a, R.id.rb_register);
		type(a, R.id.et_register_mobile, mobile);
		type(a, R.id.et_register_password, "pw1");
		click(a, R.id.btn_register);
		assertEquals("注册成功", toast());
		// A successful registration switches the screen to the mobile-login tab.
		assertTrue(((RadioButton) a.findViewById(R.id.rb_login_mobile)).isChecked());

		a = start(LoginRegisterActivity.class);
		type(a, R.id.et_user_name, mobile);
		type(a, R.id.et_password, "pw1");
		click(a, R.id.btn_login_username);
		// A successful login finishes the screen, and that is what this assertion and the later
		// one check.
		assertTrue(a.isFinishing());
		assertTrue(UserUtil.hasLogin());

		// Clearing the user config logs out, so the code login below starts with no one logged in.
		SharedManager.userConfig.edit().clear().commit();
		a = start(LoginRegisterActivity.class);
		click(a, R.id.rb_login_mobile);
		type(a, R.id.et_mobile, mobile);
		click(a, R.id.btn_send_code);
		type(a, R.id.et_code, server.codeFor(mobile));
		click(a, R.id.btn_login_mobile);
		assertEquals("登录成功", toast());
		assertTrue(a.isFinishing());

		MineIndexActivity mine = start(MineIndexActivity.class);
		assertTrue(visible(mine, R.id.iv_userinfo));
		assertFalse(visible(mine, R.id.iv_login_register));
		click(mine, R.id.iv_userinfo);
		assertEquals(MineUserInfoActivity.class.getName(), next(mine).getComponent().getClassName());
	}

	/** 空字段在发送前拒绝；错密码、错验证码显示后台的提示，答非 JSON 提示登录失败，不登录 */
	@Test
	public void emptyFieldsAndRefusedLogins() {
		// newUser(false) registers without logging in, so the final hasLogin check shows that none
		// of the refusals logged the user in.
		String mobile = newUser(false);
		LoginRegisterActivity a = start(LoginRegisterActivity.class);
		click(a, R.id.btn_login_username);
		assertEquals("用户名不能为空！", toast());
		type(a, R.id.et_user_name, mobile);
		click(a, R.id.btn_login_username);
		assertEquals("密码不能为空！", toast());
		type(a, R.id.et_password, "wrong");
		click(a, R.id.btn_login_username);
		assertEquals("用户名或密码错误", toast());
		String url = BaseNetApi.BASE_URL;
		// Pointing BASE_URL at a web page makes the login call receive HTML instead of JSON, which
		// exercises the parse-failure branch; the finally block restores the URL.
		BaseNetApi.BASE_URL = BaseNetApi.DOMAIN_URL + "h5/download/?";	// 答的是网页，不是 JSON
		try {
			click(a, R.id.btn_login_username);
		} finally {
			BaseNetApi.BASE_URL = url;
		}
		assertEquals("登录失败", toast());

		click(a, R.id.rb_login_mobile);
		type(a, R.id.et_mobile, mobile);
		click(a, R.id.btn_send_code);
		click(a, R.id.btn_login_mobile);
		assertEquals("验证码不能为空！", toast());
		// Picks a code that surely differs from the one the server issued: 111111 if the server's
		// code is 000000, otherwise 000000.
		type(a, R.id.et_code, server.codeFor(mobile).equals("000000") ? "111111" : "000000");
		click(a, R.id.btn_login_mobile);
		assertEquals("验证码错误", toast());

		click(a, R.id.rb_register);
		type(a, R.id.et_register_mobile, mobile);
		// The password is left empty, so registration stops on the field check before anything is
		// sent.
		click(a, R.id.btn_register);
		assertEquals("密码不能为空！", toast());
		assertFalse(a.isFinishing());
		assertFalse(UserUtil.hasLogin());
	}

	static void type(LoginRegisterActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
