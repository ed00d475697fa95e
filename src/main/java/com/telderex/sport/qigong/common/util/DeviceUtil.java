/*
 * Reads device facts from Android system services: whether a network is connected, and the
 * device's ANDROID_ID setting.
 */
package com.telderex.sport.qigong.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 类描述：设备信息
 */
public class DeviceUtil {

	/**
	 * 当前网络状态：0 无网络，否则为网络类型 + 1（TYPE_MOBILE为0，所以加1）
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Example: Wi-Fi is TYPE_WIFI 1, so the result is 2; callers in this code only compare the
		// result with 0.
		return info.getType() + 1;
	}

	/**
	 * 设备ID
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
