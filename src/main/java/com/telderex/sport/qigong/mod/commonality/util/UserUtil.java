/*
 * Answers questions about the signed-in user from SharedManager.userConfig, which BaseApplication
 * must already have set.
 */
package com.telderex.sport.qigong.mod.commonality.util;

import com.telderex.sport.qigong.common.util.BaseUtil;
import com.telderex.sport.qigong.common.util.SharedManager;

/**
 * 类描述：当前用户
 */
public class UserUtil {

	/**
	 * 已登录：保存了非空的user_token
	 */
	public static boolean hasLogin() {
		return !BaseUtil.isEmpty(SharedManager.userConfig.getString("user_token", ""));
	}

	/**
	 * 是否站长，按登录时保存的user_isleader回答 {"success":true|false}
	 */
	public static String isLeader() {
		// Example: a stored 1 gives {"success":true}; 0, a missing key, or any other number gives
		// false.
		return "{\"success\":" + (SharedManager.userConfig.getInt("user_isleader", 0) == 1) + "}";
	}
}
