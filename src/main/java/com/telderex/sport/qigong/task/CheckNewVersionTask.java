/*
 * Asks a server whether a newer build of the app exists, fetching on a background thread and
 * reacting on the UI thread. doInBackground sends the request, parses the JSON reply into a
 * VersionInfo, and compares its last_app_version with the installed version code. It leaves its
 * results in fields (version_update_info, hasNetwork, mException) that onPostExecute then reads.
 * Automatic checks parse and show the reply at most once per 24 hours, using a timestamp kept in
 * SharedManager.appConfig, while manual checks always do and also give toast feedback when there
 * is nothing to show. The update dialog opens the reply's url with an ACTION_VIEW intent.
 */
package com.telderex.sport.qigong.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.common.util.AppUtil;
import com.telderex.sport.qigong.common.util.BaseUtil;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.common.util.DialogUtil;
import com.telderex.sport.qigong.common.util.NetUtil;
import com.telderex.sport.qigong.common.util.SharedManager;
import com.telderex.sport.qigong.net.BaseNetApi;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class CheckNewVersionTask extends AsyncTask<String, Integer, Boolean> {
	private static final String DEVICE_TYPE_ANDROID="1";
	
	private static final String TAG = CheckNewVersionTask.class.getName();
	private static final String URL_CHECK_VERSION = BaseNetApi.BASE_URL + "user.checkUserVersion";
	
	/**
	 * Stays -1 unless a parsed VersionInfo supplies a value, so with no info the later new_ver >
	 * current_ver test fails for any installed code of -1 or more.
	 */
	private int new_ver = -1;
	private int current_ver = 0;
	
	private VersionInfo version_update_info;
	
	private boolean mIsManual;
	private boolean hasNetwork = false;
	private Exception mException;
	
	//默认 是 启动时 需要次数统计的
    public static final int  COUNT_FLAG_YES = 1;
    public static final int	 COUNT_FLAG_NO = 0;
    private int mAndroidStartCountFalg = COUNT_FLAG_YES;
	
	private Context mContext;
	private Dialog mDialog;
	
	/**
	 * The installed version code is read once here, so every comparison made by this instance uses
	 * the same value.
	 */
	public CheckNewVersionTask(Context context,final boolean is_manual,int android_start_count_falg) {
		mContext = context;
		mIsManual = is_manual;
		mAndroidStartCountFalg = android_start_count_falg;
		current_ver = AppUtil.getVerCode(mContext);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean has_new_ver = false;
		// 0 means no network connection
		if (DeviceUtil.getNetworkState(mContext) != 0) {
			hasNetwork = true;
			try {
				String strVersionUpdateInfo = getVersionUpdateInfo();
				// A missing key defaults to 0, so the first automatic check always passes the
				// 24-hour test because now minus 0 far exceeds 86,400,000.
				long last_view_version_info_time = SharedManager.appConfig.getLong("last_view_version_info_time", 0);
				// automatic checks show the update info at most once a day
				if(mIsManual || (System.currentTimeMillis() - last_view_version_info_time) > 24*60*60*1000) {
					version_update_info = formatVersionUpdateInfo(strVersionUpdateInfo);
					if(version_update_info != null){
						// The timestamp is saved only when a VersionInfo was produced, so an empty
						// reply does not start the 24-hour wait; commit writes synchronously on
						// this background thread.
						SharedManager.appConfig.edit().putLong("last_view_version_info_time", System.currentTimeMillis()).commit();
					}
				}
				else {
					version_update_info = null;
				}
				
			} catch (Exception e) {
				mException = e;
				Log.e(TAG, String.valueOf(e.getMessage()));
			}
			if(version_update_info != null){
				new_ver = version_update_info.last_app_version;
			}
			// For example, installed code 12 and server code 13 gives true; equal codes give
			// false.
			if(new_ver > current_ver){
				has_new_ver = true;
			}
		}
		return has_new_ver;
	}
	
	@Override
	protected void onPostExecute(Boolean has_new_ver) {
		if(version_update_info != null && has_new_ver){
			// VersionInfo sets update to 1 when the server's last_app_version exceeds the
			// user_app_version it echoes back.
			if (version_update_info.update == 1) {
						View.OnClickListener confirmOnClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Uri uri = Uri.parse(version_update_info.url);
		                		Intent intent=new Intent(Intent.ACTION_VIEW, uri);
		                		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                		mContext.startActivity(intent);
		                		if (mDialog != null) {
		                			mDialog.dismiss();
								}
							}
						};

						View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
		                		// When force is 1, cancel also opens the url and does not dismiss
		                		// the dialog, so this button cannot close it.
		                		if (version_update_info.force == 1) {
		                			Uri uri = Uri.parse(version_update_info.url);
			                		Intent intent=new Intent(Intent.ACTION_VIEW, uri);
			                		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                		mContext.startActivity(intent);
								}else {
									if (mDialog != null) {
										mDialog.dismiss();
									}
								}
							}
						};
						
						// The dialog is built once per task instance and reused if this code runs
						// again.
						if (mDialog == null) {
							mDialog = DialogUtil.getMessageDialog(mContext,version_update_info.title, version_update_info.msg, 
									"马上更新", "以后再说", confirmOnClickListener, cancelOnClickListener);
						}
						mDialog.show();
			}
			else if(version_update_info.update == 0){
				Toast.makeText(mContext, version_update_info.msg, Toast.LENGTH_SHORT).show();
			}
		}
		else if (mIsManual && !hasNetwork) {
			Toast.makeText(mContext, "没有网络连接......", Toast.LENGTH_LONG).show();
		}
		else if (mIsManual && mException != null) {
			Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_LONG).show();
		}
		else  if(mIsManual){
			Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Sends the version code, the app_id resource, the device id as token, device type "1" and the
	 * OS release. The three stored bd_ values are added only when present, so absent ones are left
	 * out rather than sent as null.
	 */
	public String getVersionUpdateInfo() throws Exception {
		try {
			HashMap<String, Object> parp = new HashMap<String, Object>();
			parp.put("version", AppUtil.getVerCode(mContext));
			parp.put("appid", mContext.getResources().getString(R.string.app_id));
			parp.put("token",DeviceUtil.getDeviceId(mContext));
			parp.put("device_type",DEVICE_TYPE_ANDROID);
			parp.put("device_version",Build.VERSION.RELEASE);
			
			SharedPreferences share = SharedManager.appConfig;
	        final String appid = share.getString("bd_appid", null);
	        if (appid != null) {
	        	parp.put("bd_appid", appid);
			}
	        final String userid = share.getString("bd_user_id", null);
	        if (userid != null) {
	        	parp.put("bd_user_id", userid);
			}
	        final String channelid = share.getString("bd_channel_id", null);
	        Log.i(TAG, "getVersionUpdateInfo: channelid-----------"+channelid);
	        if (channelid != null) {
	        	parp.put("bd_channel_id", channelid);
			}
			
			return NetUtil.sendHttpGet(URL_CHECK_VERSION,parp);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			// Logs and rethrows so that doInBackground records the exception in mException.
			throw e;
		}
	}

	/**
	 * An empty or null reply yields null, which is treated as no update and no error. A reply with
	 * success false throws, using error_code as the message, and getString itself throws if that
	 * key is missing.
	 */
	private VersionInfo formatVersionUpdateInfo(String strVersionUpdateInfo) throws Exception {
		VersionInfo versionInfo = null;
		if (TextUtils.isEmpty(strVersionUpdateInfo)) {
			versionInfo = null;
		} else {
			JSONObject json = new JSONObject(strVersionUpdateInfo);
			boolean success = json.optBoolean("success");
			if (!success) {
				throw new Exception(json.getString("error_code"));
			} else {
				versionInfo = new VersionInfo(json);
			}
		}
		return versionInfo;
	}
	
	public class VersionInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public int user_app_version;
		public int last_app_version;
		public String title;
		public String msg;
		public String url;
		public int force;
		public int update;
		
		public VersionInfo() {
			super();
		}
		
		public VersionInfo(JSONObject jsonObject) {
			super();
			// If the object is null or success is false, every field keeps its default, so update
			// stays 0.
			if (jsonObject != null && jsonObject.optBoolean("success")) {
				JSONObject dataJson = jsonObject.optJSONObject("data");
				url = dataJson.optString("url");
				String strUserAppVersion = dataJson.optString("user_app_version");
				String strLastAppVersion = dataJson.optString("last_app_version");
	
				// Version strings are parsed only when they are non-empty and all digits;
				// otherwise the field stays 0.
				if (!BaseUtil.isEmpty(strLastAppVersion) && TextUtils.isDigitsOnly(strLastAppVersion)) {
					last_app_version = Integer.parseInt(strLastAppVersion);
					Log.i(TAG, "last_app_version: -----------------="+last_app_version);
				}
	
				if (!BaseUtil.isEmpty(strUserAppVersion) && TextUtils.isDigitsOnly(strUserAppVersion)) {
					user_app_version = Integer.parseInt(strUserAppVersion);
					Log.i(TAG, "user_app_version: -----------------="+user_app_version);
				}
	
				// Title and message are fixed text, so any wording the server sends is not shown.
				title = "版本升级";
				msg = "有新版本，请您升级！";
	
				// force is read from the top-level object, while the other values come from the
				// data object.
				force = jsonObject.optInt("force");
				// For example, last 13 and user 12 gives update 1; equal versions, or last 0 when
				// unparsable, give -1.
				if (last_app_version > user_app_version) {
					update = 1;
				} else {
					update = -1;
				}
			}
		}
	}
}
