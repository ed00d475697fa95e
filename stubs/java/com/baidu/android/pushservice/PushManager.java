/*
 * Stand-in for the Baidu push SDK's PushManager: no push server exists, so startWork answers the
 * bind on the device: appid is the api key, user id and channel id are made once and kept in this
 * stand-in's own SharedPreferences file, the request id is new each time. The answer is a BIND
 * broadcast to the app's own package.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	private static final String PREFS_NAME = "push_stand_in";

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String userId = prefs.getString("user_id", null);
		String channelId = prefs.getString("channel_id", null);
		if (userId == null || channelId == null) {
			userId = newId();
			channelId = newId();
			prefs.edit().putString("user_id", userId).putString("channel_id", channelId).commit();
		}

		Intent intent = new Intent(PushConstants.ACTION_BIND);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushConstants.EXTRA_APP_ID, apiKey);
		intent.putExtra(PushConstants.EXTRA_USER_ID, userId);
		intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, channelId);
		intent.putExtra(PushConstants.EXTRA_REQUEST_ID, newId());
		context.sendBroadcast(intent);
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
