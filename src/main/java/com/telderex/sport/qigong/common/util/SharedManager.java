package com.telderex.sport.qigong.common.util;

import android.content.SharedPreferences;

/**
 * 类描述：全局配置，由BaseApplication在启动时赋值
 */
public class SharedManager {
	/**
	 * 用户信息（token、用户名等）
	 */
	public static SharedPreferences userConfig;
	/**
	 * 应用信息（推送绑定、版本检查时间等）
	 */
	public static SharedPreferences appConfig;
}
