/*
 * Logs a user in on a background thread through MineLogic and reports the outcome to a Handler as
 * a Message. The Message's what is SUCCESS, ERROR or FAILURE, and its Bundle uses the MESSAGE and
 * ERROR_STATUS keys. doInBackground records network availability and any exception in fields, and
 * onPostExecute reads them on the UI thread to pick the outcome. On success the returned profile
 * is written to SharedManager.userConfig; on a server-reported failure the stored token and
 * password are removed.
 */
package com.telderex.sport.qigong.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telderex.sport.qigong.bean.UserInfoBean;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.common.util.SharedManager;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAsyncTask extends AsyncTask<String, Integer, String> {
	
	/**
	 * SUCCESS carries no Bundle data, ERROR carries text under MESSAGE, and FAILURE carries the
	 * server's error_code under MESSAGE plus an optional status.
	 */
	public static final int SUCCESS = 1;
	public static final int ERROR = 2;
	public static final int FAILURE = 3;
	
	public static final String MESSAGE = "message";
	public static final String ERROR_STATUS = "status";

	private Context mContext;
	
	private boolean hasNetwork = false;
	private Handler mHandler;
	private Exception mException;
	
	private MineLogic logic;
	private UserInfoBean userInfo;
	
	
	public LoginAsyncTask(Context pContext, Handler pHandler,UserInfoBean userInfo){
		this.mContext = pContext;
		this.mHandler = pHandler;
		this.logic = new MineLogic(mContext);
		this.userInfo = userInfo;
	}
		
	@Override
	protected String doInBackground(String... params) {
		try {
			// 0 means no network connection
			if (DeviceUtil.getNetworkState(mContext) == 0) {
				hasNetwork = false;	
				return null;
			} else {
				hasNetwork = true;
				return logic.loginUserInfo(userInfo);
				
			}
		} catch (Exception e) {
			mException = e;
		}
		return null;
	}

	
	@Override
	protected void onPostExecute(String result) {
		// Every branch checks mHandler for null before sending, so without a handler the result is
		// simply dropped.
		Message msg = new Message();
		Bundle data = new Bundle();
		
		// Checked in order: no network, then the caught exception, then the response body.
		if (!hasNetwork) {
			msg.what = ERROR;
			data.putString(MESSAGE,"没有网络，请先连接网络！");
			msg.setData(data);
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		}else if (mException != null) {	
			msg.what = ERROR;
			data.putString(MESSAGE, mException.getMessage());
			msg.setData(data);
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		} else if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject.optBoolean("success")){
					JSONObject jsonDetail = jsonObject.optJSONObject("data");
					if(jsonDetail != null){
						// If data is absent, SUCCESS is still sent but nothing is saved; commit
						// writes synchronously on the UI thread.
						SharedPreferences.Editor editor = SharedManager.userConfig.edit();
						editor.putString("user_token", jsonDetail.optString("token"));
						editor.putString("user_name", jsonDetail.optString("username"));
						editor.putString("user_password", jsonDetail.optString("password"));
						editor.putString("user_mobile", jsonDetail.optString("mobile"));
						editor.putString("user_thumb", jsonDetail.optString("picture"));
						editor.putInt("user_isleader", jsonDetail.optInt("isleader"));
						editor.commit();
					}
					msg.what = SUCCESS;
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
				}
				else {
					msg.what = FAILURE;
					// Clears the saved token and password so that later reads find no stored
					// credentials after a rejected login.
					SharedManager.userConfig.edit().remove("user_token").remove("user_password").commit();
					data.putString(MESSAGE, jsonObject.optString("error_code"));
					JSONObject detailJson = jsonObject.optJSONObject("detail");
					if(detailJson!=null){
						// status defaults to 0 when detail lacks it; with no detail object the
						// ERROR_STATUS key is absent from the Bundle.
						data.putInt(ERROR_STATUS, detailJson.optInt("status",0));
					}
					msg.setData(data);
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON is reported as ERROR with the generic
				// login-failed text.
				e.printStackTrace();
				msg.what = ERROR;
				data.putString(MESSAGE, "登录失败");
				msg.setData(data);
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
			}
		} else {
			// Reached when the result is null or empty with no exception recorded.
			msg.what = ERROR;
			data.putString(MESSAGE, "登录失败");
			msg.setData(data);
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		}
	}

}
