/*
 * Base class for the mine tests. mobile makes a fresh 11-digit number; newUser registers it
 * through MineLogic with password pw1 and logs in if asked; offline removes the active network for
 * the rest of the test.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.telderex.sport.qigong.AppTestCase;
import com.telderex.sport.qigong.bean.UserInfoBean;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;

import org.robolectric.RuntimeEnvironment;

/** 我的：注册一个新用户（手机号每次不同），可选登录 */
public abstract class MineTestCase extends AppTestCase {

	protected static String mobile() {
		// The number is "15" plus nanoTime in microseconds mod 10^9, zero-padded to 9 digits. For
		// example, 42 µs gives 15000000042.
		return "15" + String.format("%09d", System.nanoTime() / 1000 % 1000000000L);
	}

	protected static String newUser(boolean login) {
		UserInfoBean bean = new UserInfoBean();
		bean.mobile = mobile();
		bean.password = "pw1";
		// Registration goes straight through MineLogic rather than the screen, so a test gets an
		// account without any UI steps.
		new MineLogic(RuntimeEnvironment.getApplication()).registeUserInfo(bean);
		if (login) {
			login(bean.mobile, "pw1");
		}
		return bean.mobile;
	}

	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}
}
