/*
 * Offers three forms on one screen (username login, phone-code login and phone registration), and
 * a radio group shows only the chosen form. One click listener serves all four buttons: it checks
 * that the needed fields are filled, copies them into a new UserInfoBean and starts a task. Logins
 * go through LoginAsyncTask, which reports back through the handler; code sending and registration
 * use the inner tasks here. After a successful registration the number is copied into the
 * phone-login form and that form is selected, so the user goes on with a code.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.bean.UserInfoBean;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;
import com.telderex.sport.qigong.task.LoginAsyncTask;

import org.json.JSONObject;

/**
 * <B>概述</B>：我的 -= 登录/注册（用户名登录、手机验证码登录、手机号注册）
 */
public class LoginRegisterActivity extends BaseActivity {

	private RadioGroup rg_login_type;
	private LinearLayout ll_login_username, ll_login_mobile, ll_register;
	private EditText et_user_name, et_password, et_mobile, et_code, et_register_mobile, et_register_password;
	private Button btn_login_username, btn_send_code, btn_login_mobile, btn_register;

	private MineLogic logic;

	/**
	 * 登录结果：成功后结束本页，MineIndexActivity在onResume时显示头像
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LoginAsyncTask.SUCCESS:
					showToast("登录成功");
					finish();
					break;
				case LoginAsyncTask.FAILURE:
				// Failure and error share one branch; both carry the text to show under the
				// MESSAGE key of the message data.
				case LoginAsyncTask.ERROR:
					showToast(msg.getData().getString(LoginAsyncTask.MESSAGE));
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mine_login_register);

		mContext = this;
		logic = new MineLogic(mContext);

		initViews();
		initListeners();
	}

	private void initViews() {
		setHeaderTitle("登录/注册");
		setHeaderBack();

		rg_login_type = (RadioGroup) findViewById(R.id.rg_login_type);
		ll_login_username = (LinearLayout) findViewById(R.id.ll_login_username);
		ll_login_mobile = (LinearLayout) findViewById(R.id.ll_login_mobile);
		ll_register = (LinearLayout) findViewById(R.id.ll_register);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_password = (EditText) findViewById(R.id.et_password);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_code = (EditText) findViewById(R.id.et_code);
		et_register_mobile = (EditText) findViewById(R.id.et_register_mobile);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		btn_login_username = (Button) findViewById(R.id.btn_login_username);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		btn_login_mobile = (Button) findViewById(R.id.btn_login_mobile);
		btn_register = (Button) findViewById(R.id.btn_register);
	}

	private void initListeners() {
		// 切换表单：只显示选中的一部分
		rg_login_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every change sets all three panels, so exactly one panel shows for any of the
				// three radio ids and all are hidden for any other id.
				ll_login_username.setVisibility(checkedId == R.id.rb_login_username ? View.VISIBLE : View.GONE);
				ll_login_mobile.setVisibility(checkedId == R.id.rb_login_mobile ? View.VISIBLE : View.GONE);
				ll_register.setVisibility(checkedId == R.id.rb_register ? View.VISIBLE : View.GONE);
			}
		});
		btn_login_username.setOnClickListener(onClickListener);
		btn_send_code.setOnClickListener(onClickListener);
		btn_login_mobile.setOnClickListener(onClickListener);
		btn_register.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A fresh bean per click keeps values from an earlier attempt or from another form out
			// of the request.
			UserInfoBean bean = new UserInfoBean();
			switch (v.getId()) {
				case R.id.btn_login_username:
					if (TextUtils.isEmpty(et_user_name.getText())) {
						showToast(getString(R.string.msg_check_empty, "用户名"));
					} else if (TextUtils.isEmpty(et_password.getText())) {
						showToast(getString(R.string.msg_check_empty, "密码"));
					} else {
						// login_type marks which fields this bean fills: user name and password
						// here, mobile and code in the phone branch.
						bean.login_type = UserInfoBean.LOGIN_TYPE_USERNAME;
						bean.user_name = et_user_name.getText().toString();
						bean.password = et_password.getText().toString();
						new LoginAsyncTask(mContext, handler, bean).execute();
					}
					break;
				case R.id.btn_send_code:
					if (TextUtils.isEmpty(et_mobile.getText())) {
						showToast(getString(R.string.msg_check_empty, "手机号"));
					} else {
						// The phone number goes in as params[0]; the code that arrives is then
						// typed into et_code for phone login.
						new SendCodeTask().execute(et_mobile.getText().toString());
					}
					break;
				case R.id.btn_login_mobile:
					if (TextUtils.isEmpty(et_mobile.getText())) {
						showToast(getString(R.string.msg_check_empty, "手机号"));
					} else if (TextUtils.isEmpty(et_code.getText())) {
						showToast(getString(R.string.msg_check_empty, "验证码"));
					} else {
						bean.login_type = UserInfoBean.LOGIN_TYPE_MOBILE;
						bean.mobile = et_mobile.getText().toString();
						bean.verification_code = et_code.getText().toString();
						new LoginAsyncTask(mContext, handler, bean).execute();
					}
					break;
				case R.id.btn_register:
					if (TextUtils.isEmpty(et_register_mobile.getText())) {
						showToast(getString(R.string.msg_check_empty, "手机号"));
					} else if (TextUtils.isEmpty(et_register_password.getText())) {
						showToast(getString(R.string.msg_check_empty, "密码"));
					} else {
						// Registration fills only mobile and password and leaves login_type unset.
						bean.mobile = et_register_mobile.getText().toString();
						bean.password = et_register_password.getText().toString();
						new RegisterTask(bean).execute();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 发送手机验证码
	 */
	class SendCodeTask extends AsyncTask<String, Integer, String> {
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
					// The number comes from the field at tap time, passed in as params[0], and not
					// from a stored field.
					jsonStr = logic.sendIdentifyCode(params[0]);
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
						showToast("验证码已发送");
					} else {
						showToast(jsonObj.optString("error_code"));
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 注册：成功后切到手机验证码登录，手机号已填好
	 */
	class RegisterTask extends AsyncTask<Object, Integer, String> {
		private boolean hasNetwork = false;
		/**
		 * Kept so that onPostExecute can copy the registered number into the phone-login form.
		 */
		private UserInfoBean registerInfo;

		RegisterTask(UserInfoBean bean) {
			registerInfo = bean;
		}

		@Override
		protected String doInBackground(Object... params) {
			// registeUserInfo catches its own exceptions and answers "" instead.
			if (DeviceUtil.getNetworkState(mContext) == 0) {
				hasNetwork = false;
				// Returning early skips the request; onPostExecute then sees hasNetwork false and
				// shows the no-network toast.
				return null;
			}
			hasNetwork = true;
			return logic.registeUserInfo(registerInfo);
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			if (!hasNetwork) {
				showToast("没有网络连接......");
			} else if (TextUtils.isEmpty(jsonStr)) {
				showToast("注册失败");
			} else {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					if (jsonObj.optBoolean("success")) {
						showToast("注册成功");
						et_mobile.setText(registerInfo.mobile);
						// Checking the radio button fires onCheckedChanged, which switches the
						// visible panel to the phone-login form.
						rg_login_type.check(R.id.rb_login_mobile);
					} else {
						// A JSON answer with success false shows error_code; text that cannot be
						// parsed is dropped without a toast.
						showToast(jsonObj.optString("error_code"));
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
