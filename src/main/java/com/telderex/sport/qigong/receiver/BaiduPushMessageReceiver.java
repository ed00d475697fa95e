/*
 * Handles Baidu push callbacks. A successful bind saves the returned app, channel and user ids
 * with a timestamp, then starts a version check. Pass-through messages are parsed as JSON and
 * shown as a status-bar notification or as a dialog, depending on message_type. Tapping a
 * notification, or the view button in the dialog, goes through getDetailIntent, which reads type
 * and url from the custom content JSON to choose the activity to open. The tag callbacks do
 * nothing and the arrival and unbind callbacks only log.
 */
package com.telderex.sport.qigong.receiver;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.activity.LoadingActivity;
import com.telderex.sport.qigong.activity.PushMessageActivity;
import com.telderex.sport.qigong.common.util.BaseUtil;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.common.util.DialogUtil;
import com.telderex.sport.qigong.common.util.SharedManager;
import com.telderex.sport.qigong.mod.mine.activity.MineMessageDetailActivity;
import com.telderex.sport.qigong.task.CheckNewVersionTask;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。
 * onBind用来处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是stopWork接口的返回值回调
 * 
 */
public class BaiduPushMessageReceiver extends PushMessageReceiver {
	public static final String TAG = BaiduPushMessageReceiver.class.getSimpleName();

	/**
	 * Value of open_type that means the url field is opened directly.
	 */
	private static final int OPEN_TYPE_URL = 1; // 展开类型-网址
	/**
	 * message_type values: 1 posts a notification and 2 shows a dialog; 1 is also the default when
	 * the field is missing.
	 */
	private static final int MSG_TYPE_NOTIFICATION = 1; // 消息类型-通知
	private static final int MSG_TYPE_DIALOG = 2; // 消息类型-弹窗

	/**
	 * Kept so that a later successful bind on this instance cancels the running check before
	 * starting a new one.
	 */
	private CheckNewVersionTask mCheckNewVersionTask;
	/**
	 * Both dialog button listeners read this field, so it refers to the dialog most recently shown
	 * by dealMessageDialog.
	 */
	private Dialog mDialog;
	
	/**
	 * 绑定请求的结果通过onBind返回。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
		Log.d(TAG, responseString);

		// Only a zero errorCode counts as success; on failure nothing is stored and no version
		// check runs.
		if (errorCode == 0) {
			// 绑定成功
			SharedPreferences.Editor editor = SharedManager.appConfig.edit();
			editor.putString("bd_appid", appid);
			editor.putString("bd_channel_id", channelId);
			editor.putString("bd_user_id", userId);
			// Records when the bind succeeded, in epoch milliseconds.
			editor.putLong("bd_push_last_start_work_time", System.currentTimeMillis());
			// commit writes synchronously, so the ids are saved before the version check starts.
			editor.commit();
			// 检查版本信息
			startCheckNewVersion(context);
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息。格式为 { "message_type": [消息类型] "open_type": [展开方式] "url": [网页URL]
	 *            "title": [消息标题] "content": [消息内容] "custom_content": [自定义内容] }
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		String messageString = "透传消息 message=" + message;
		messageString += " customContentString="
                + customContentString;
		Log.d(TAG, messageString);
		
		// 判断消息类型
		int message_type = MSG_TYPE_NOTIFICATION;
		// These defaults apply when a field is absent; an empty message skips parsing and shows
		// nothing.
		int open_type = 0;
		String url = null;
		String title = null;
		String content = null;
		String custom_content = null;
		
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject json = new JSONObject(message);
				message_type = json.optInt("message_type", MSG_TYPE_NOTIFICATION);
				open_type = json.optInt("open_type", 0);
				// optString returns an empty string for a missing key, so none of these values is
				// null after parsing.
				url = json.optString("url");
				title = json.optString("title");
				// An empty title falls back to a fixed default title.
				if (BaseUtil.isEmpty(title)) {
					title = "健身气功";
				}
				content = json.optString("content");
				custom_content = json.optString("custom_content");
				
				// Any message_type other than 1 or 2 is ignored.
				switch (message_type) {
				case MSG_TYPE_NOTIFICATION:
					dealMessageNotification(context, open_type, url, title, content, custom_content);
					break;
				case MSG_TYPE_DIALOG:
					dealMessageDialog(context, title, content, custom_content);
					break;
				}
				
			} catch (JSONException e) {
				// Malformed JSON is only logged, and the message is dropped.
				e.printStackTrace();
			}
		}

	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Log.d(TAG, notifyString);
		
		Intent intent = getDetailIntent(context.getApplicationContext(), customContentString);
		if (intent != null) {
			// The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
			// start an activity from it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(intent);
		}
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
		// Only logs; the notification itself was already posted by the push service.
		String notifyString = "onNotificationArrived  title=\"" + title + "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Log.d(TAG, notifyString);
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param successTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {

	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {

	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		// Only logs the result; the push ids stored by onBind are not cleared.
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		Log.d(TAG, responseString);

	}
	
	/**
	 * 根据通知信息跳转
	 * @param context
	 * @param customContentString
	 */
	private Intent getDetailIntent(Context context, String customContentString) {
		// LoadingActivity is the fallback target: if customContentString is null, not JSON, or has
		// no url, the intent keeps this class, so the method never returns null.
		Intent intent = new Intent(context, LoadingActivity.class);
		try {
			JSONObject customJson = new JSONObject(customContentString);
			String type = customJson.optString("type");
			String url = customJson.optString("url");// 跳转地址
            
			Log.i(TAG, "--------------------------url: " + url);
			
			// An empty url opens LoadingActivity whatever the type.
			if (TextUtils.isEmpty(url)) {
				intent.setClass(context, LoadingActivity.class);
			} else {
				
    			// Type "3" carries a message id in url, so {"type":"3","url":"42"} opens
    			// MineMessageDetailActivity with param_message_id 42; when type is absent it is an
    			// empty string, not null.
    			if (type.equals("3")) {//通知;
    				intent.setClass(context, MineMessageDetailActivity.class);
    				intent.putExtra("param_message_id", Long.parseLong(url));
    			} else {
    				// Any other type with a url goes to PushMessageActivity, which receives the
    				// raw type and url strings in the bundle.
    				intent.setClass(context, PushMessageActivity.class);
	    			Bundle bundle = new Bundle();
	    			bundle.putString("paramInStrType", type);
					bundle.putString("paramInStrUrl", url);
					intent.putExtras(bundle);
    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			}
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}
	/**
	 * 百度云推送消息处理方式：通知栏提示用户消息
	 * @param context 上下文
	 * @param open_type 展开类型，1：url
	 * @param url 消息连接
	 * @param title 消息标题
	 * @param content 消息内容
	 * @param custom_content 自定义内容
	 */
	private void dealMessageNotification(Context context, int open_type, String url, String title, String content, String custom_content) {
		// 免打扰时间判断：23:00到7:59不提示
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// HOUR_OF_DAY runs from 0 to 23, so together with the inner test a notification is posted
		// only from 8:00 through 22:59; at hour 7 or hour 23 the message is dropped, not delayed.
		if (hour < 0 || hour > 7) {
			if (hour < 23) {
				// Both title and content must be non-empty, or no notification is posted.
				if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
					Intent intent = null;
					// open_type 1 with a url opens that url through ACTION_VIEW; anything else
					// goes through getDetailIntent with the custom content.
					if (open_type == OPEN_TYPE_URL && !TextUtils.isEmpty(url)) {
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
					} else {
						intent = getDetailIntent(context, custom_content);
					}
					if (intent != null) {
						// The same value, R.string.app_name, serves as the PendingIntent request
						// code and the notification id, so each new push replaces the previous
						// notification and FLAG_UPDATE_CURRENT puts in the new intent's extras.
						PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						Notification notification = new Notification();
						notification.icon = R.mipmap.ic_launcher;
						// Auto-cancel removes the notification once it is tapped; only the default
						// sound is played.
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						notification.defaults = Notification.DEFAULT_SOUND;
						notification.tickerText = content;
						notification.setLatestEventInfo(context, title, content, contentIntent);
						NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						nm.notify(R.string.app_name, notification);
					}
				}
			}
		}
	}
	
	/**
	 * 百度云推送消息处理方式：弹窗
	 * @param context
	 * @param title 消息标题
	 * @param content 消息内容
	 * @param custom_content 自定义内容
	 */
	private void dealMessageDialog(final Context context, String title, String content, final String custom_content) {
		// The view button opens the detail target and then closes the dialog; the cancel button
		// only closes it.
		View.OnClickListener confirmOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getDetailIntent(context.getApplicationContext(), custom_content);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
				mDialog.dismiss();
			}
		};
		View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		};
		// The dialog is built from the application context, with 查看 as the confirm label and 取消 as
		// the cancel label.
		mDialog = DialogUtil.getMessageDialog(context.getApplicationContext(), title, content, "查看", "取消",
				confirmOnClickListener, cancelOnClickListener);
		mDialog.show();
	}


	
	/**
	 * 启动升级检查
	 */
	private void startCheckNewVersion(Context mContext) {
		// 当前网络状态
		int networkState = DeviceUtil.getNetworkState(mContext);
		// The check runs only when DeviceUtil reports a non-zero network state.
		if (networkState != 0) {

			if (null != mCheckNewVersionTask) {
				// Any earlier task on this instance is cancelled before a new one is created and
				// started.
				mCheckNewVersionTask.cancel(true);
			}
			mCheckNewVersionTask = new CheckNewVersionTask(mContext, false,  CheckNewVersionTask.COUNT_FLAG_NO);
			mCheckNewVersionTask.execute();
		}
	}
}
