/*
 * Edits the profile, changes the password through the code flow, and checks two edge cases: an
 * empty birthday, and opening the password screen before the profile has loaded. Each test
 * registers and logs in its own new user. Starting the screen again reloads the profile from the
 * server.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.bean.UserInfoBean;
import com.telderex.sport.qigong.common.util.SharedManager;
import com.telderex.sport.qigong.mod.commonality.util.UserUtil;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MineUserInfoActivityTest extends MineTestCase {

	/** 姓名为空不提交；填好后提交，重新打开显示新姓名 */
	@Test
	public void editProfile() {
		String mobile = newUser(true);
		MineUserInfoActivity a = start(MineUserInfoActivity.class);
		// The form is filled from the server's profile, so the mobile shown is the registered one.
		assertEquals(mobile, text(a, R.id.et_mobile));
		click(a, R.id.btn_submit);
		assertEquals("姓名不能为空！", toast());
		assertFalse(a.isFinishing());
		((TextView) a.findViewById(R.id.et_real_name)).setText("李四");
		click(a, R.id.btn_submit);
		assertEquals("更新成功！", toast());
		// A new screen instance is started, so the name shown comes from the server rather than
		// the old form.
		assertEquals("李四", text(start(MineUserInfoActivity.class), R.id.et_real_name));
	}

	/** 修改密码：验证码发到载入的手机号，之后新密码能登录、旧密码不能 */
	@Test
	public void changePassword() {
		String mobile = newUser(true);
		MineUserInfoActivity info = start(MineUserInfoActivity.class);
		click(info, R.id.tv_password);
		Intent i = next(info);
		// The password screen receives the loaded mobile as the "phone" extra, so the code is sent
		// to that number.
		assertEquals(mobile, i.getStringExtra("phone"));
		ChangePasswordActivity a = start(ChangePasswordActivity.class, i);
		click(a, R.id.btn_send_code);
		((TextView) a.findViewById(R.id.et_password)).setText("pw2");
		((TextView) a.findViewById(R.id.et_password_repeat)).setText("pw2");
		((TextView) a.findViewById(R.id.et_code)).setText(server.codeFor(mobile));
		click(a, R.id.btn_submit);
		assertEquals("修改成功", toast());

		// The test logs out, then tries both passwords: the old one must fail and the new one must
		// succeed.
		SharedManager.userConfig.edit().clear().commit();
		login(mobile, "pw1");
		assertFalse(UserUtil.hasLogin());
		login(mobile, "pw2");
		assertTrue(UserUtil.hasLogin());
	}

	/** 生日为空仍显示资料（生日按1960-1-1）；没载入资料时点修改密码不崩溃 */
	@Test
	public void emptyBirthdayStillFillsFormAndUnloadedFormOpensPassword() {
		String mobile = newUser(true);
		UserInfoBean bean = new UserInfoBean();
		bean.birthday = "";
		// Only the birthday is updated, to an empty string, through MineLogic.
		new MineLogic(RuntimeEnvironment.getApplication()).updateUserInfo(bean);
		MineUserInfoActivity a = start(MineUserInfoActivity.class);
		assertEquals(mobile, text(a, R.id.et_mobile));
		// An empty birthday is shown as 1960-1-1, and the rest of the form still fills.
		assertEquals("1960-1-1", text(a, R.id.tv_birthday));

		// Offline, the profile never loads, yet clicking the password row must still open
		// ChangePasswordActivity.
		offline();
		a = start(MineUserInfoActivity.class);
		click(a, R.id.tv_password);
		assertEquals(ChangePasswordActivity.class.getName(), next(a).getComponent().getClassName());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
