/*
 * Lets the user change the password with an SMS code sent to the phone number the caller passes
 * in. initViews binds the layout and initListeners wires the two buttons. Each press starts a
 * fresh AsyncTask that checks connectivity, calls MineLogic on a background thread and turns the
 * JSON answer into a toast. A successful change closes the screen.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;

import org.json.JSONObject;

/**
 * <B>概述</B>：我的 -= 修改密码（验证码发到extra "phone"的手机号）
 */
public class ChangePasswordActivity extends BaseActivity {

	private TextView tv_mobile;
	private EditText et_password, et_password_repeat, et_code;
	private Button btn_send_code, btn_submit;

	private String phone;
	private MineLogic logic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mine_change_password);

		// mContext must be set before MineLogic is built and before any task runs, since both use
		// it.
		mContext = this;
		logic = new MineLogic(mContext);
		// This is null when the caller sends no phone extra, and it is then shown and sent as it
		// is.
		phone = getIntent().getStringExtra("phone");

		initViews();
		initListeners();
	}

	private void initViews() {
		setHeaderTitle("修改密码");
		setHeaderBack();

		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_repeat = (EditText) findViewById(R.id.et_password_repeat);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		tv_mobile.setText(phone);
	}

	private void initListeners() {
		btn_send_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is made for each tap because an AsyncTask can only be executed once,
				// so repeated taps send repeated requests.
				new SendCodeTask().execute();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked here; the two password entries go to changePassword
				// unchanged, in the order new password, repeat, code.
				if (TextUtils.isEmpty(et_password.getText())) {
					showToast(getString(R.string.msg_check_empty, "新密码"));
				} else if (TextUtils.isEmpty(et_password_repeat.getText())) {
					showToast(getString(R.string.msg_check_empty, "确认密码"));
				} else if (TextUtils.isEmpty(et_code.getText())) {
					showToast(getString(R.string.msg_check_empty, "验证码"));
				} else {
					new ChangePasswordTask().execute(et_password.getText().toString(),
							et_password_repeat.getText().toString(), et_code.getText().toString());
				}
			}
		});
	}

	/**
	 * 发送手机验证码
	 */
	class SendCodeTask extends AsyncTask<Object, Integer, String> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * writes visible to the UI thread.
		 */
		private boolean hasNetwork = false;
		private Exception mException;

		@Override
		protected String doInBackground(Object... params) {
			String jsonStr = null;
			try {
				if (DeviceUtil.getNetworkState(mContext) == 0) {
					hasNetwork = false;
				} else {
					hasNetwork = true;
					jsonStr = logic.sendIdentifyCode(phone);
				}
			} catch (Exception e) {
				// The exception is kept and its message shown afterwards, because toasts must be
				// raised on the UI thread.
				mException = e;
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			// The checks run in this order: no network, then a thrown error, then the server
			// answer. A null or empty answer shows nothing.
			if (!hasNetwork) {
				showToast("没有网络连接......");
			} else if (mException != null) {
				showToast(mException.getMessage());
			} else if (!TextUtils.isEmpty(jsonStr)) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					if (jsonObj.optBoolean("success")) {
						showToast("验证码已发送");
					} else {
						// A false success shows the server's error_code text; JSON that cannot be
						// parsed is swallowed without a toast.
						showToast(jsonObj.optString("error_code"));
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 提交新密码：params 为新密码、确认密码、验证码
	 */
	class ChangePasswordTask extends AsyncTask<String, Integer, String> {
		private boolean hasNetwork = false;
		private Exception mException;

		@Override
		protected String doInBackground(String... params) {
			String jsonStr = null;
			try {
				if (DeviceUtil.getNetworkState(mContext) == 0) {
					hasNetwork = false;
				} else {
					hasNetwork = true;
					// params holds exactly three strings from the submit button: new password,
					// repeat, code.
					jsonStr = logic.changePassword(params[0], params[1], params[2]);
				}
			} catch (Exception e) {
				mException = e;
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			if (!hasNetwork) {
				showToast("没有网络连接......");
			} else if (mException != null) {
				showToast(mException.getMessage());
			} else if (!TextUtils.isEmpty(jsonStr)) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					if (jsonObj.optBoolean("success")) {
						showToast("修改成功");
						// Because the page closes only on success, the fields stay filled for
						// another try after a failure.
						finish();
					} else {
						showToast(jsonObj.optString("error_code"));
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
