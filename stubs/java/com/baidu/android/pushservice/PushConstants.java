/* Stand-in for the Baidu push SDK's PushConstants: the broadcast actions and extra names shared by PushManager and PushMessageReceiver. */
package com.baidu.android.pushservice;

public class PushConstants {

	public static final int LOGIN_TYPE_API_KEY = 0;

	public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.NOTIFICATION_CLICK";

	// BIND
	public static final String EXTRA_ERROR_CODE = "error_code";
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	// MESSAGE
	public static final String EXTRA_MESSAGE = "message";
	// MESSAGE and NOTIFICATION_CLICK
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	// NOTIFICATION_CLICK
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";
}
