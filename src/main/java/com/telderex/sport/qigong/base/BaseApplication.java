/*
 * Runs once when the app process starts and fills the two static SharedPreferences fields of
 * SharedManager, so later code can read them without a Context.
 */
package com.telderex.sport.qigong.base;

import android.app.Application;
import android.content.Context;

import com.telderex.sport.qigong.common.util.SharedManager;

/**
 * 类描述：应用入口，在任何页面、receiver、task读取配置之前初始化SharedManager
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SharedManager.userConfig = getSharedPreferences("user_config", Context.MODE_PRIVATE);
		SharedManager.appConfig = getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

}
