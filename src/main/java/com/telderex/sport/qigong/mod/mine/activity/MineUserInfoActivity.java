/*
 * Shows the signed-in user's profile and sends edits back to the server. onCreate starts
 * LoadUserInfoTask, which fetches JSON through MineLogic, parses it into userInfoBean and the
 * mYear/mMonth/mDay birthday fields, then calls initDataValue to fill the views. The birthday text
 * is built only by updateDisplay, from the picker dialog or from loaded data. Submit validates the
 * required fields, copies the view text into the shared userInfo bean and runs UpdateUserInfoTask,
 * which closes the screen when the server reports success. Tapping the password row opens
 * ChangePasswordActivity.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.bean.UserInfoBean;
import com.telderex.sport.qigong.common.util.AppUtil;
import com.telderex.sport.qigong.common.util.BaseUtil;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * <B>概述</B>：我的 -= 个人信息
 */
public class MineUserInfoActivity extends BaseActivity {

    private EditText et_real_name, et_email, et_qq;
    private TextView et_user_name, et_mobile, tv_password, tv_birthday;
    private RadioGroup rg_gender;
    private Button btn_submit;

    private TextView mTextView;
    /**
     * Birthday being shown: today's date after initViews, then the server's value once loading
     * succeeds.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private UpdateUserInfoTask updateUserInfoTask;
    /**
     * Profile parsed from the server; null until LoadUserInfoTask succeeds, and initDataValue
     * dereferences it.
     */
    private UserInfoBean userInfoBean;
    /**
     * One outgoing bean that is reused: each submit overwrites its fields before handing it to a
     * new UpdateUserInfoTask.
     */
    private UserInfoBean userInfo = new UserInfoBean();
    private InputMethodManager mInputManager;
    private MineLogic logic;

    /**
     * 日期参数
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            // DatePicker months are 0-based, so picking March arrives as 2 and is stored as 3.
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mine_user_info);

        // Set before MineLogic and the input manager are built, since both take this context.
        mContext = this;
        logic = new MineLogic(mContext);
        mInputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        initListeners();

        /**
         * 获取数据
         */
        new LoadUserInfoTask().execute();
    }

    /**
     * 初始化widget
     */
    private void initViews() {
        setHeaderTitle(R.string.header_title_mine_userinfo);
        setHeaderBack();

        et_real_name = (EditText) findViewById(R.id.et_real_name);
        et_user_name = (TextView) findViewById(R.id.et_user_name);
        tv_password = (TextView) findViewById(R.id.tv_password);
        rg_gender = (RadioGroup) findViewById(R.id.rg_gender);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        et_email = (EditText) findViewById(R.id.et_email);
        et_mobile = (TextView) findViewById(R.id.et_mobile);
        et_qq = (EditText) findViewById(R.id.et_qq);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // mMonth is kept 1-based
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 初始化listener
     */
    private void initListeners() {
        tv_password.setOnClickListener(onClickListener);
        tv_birthday.setOnClickListener(onClickListener);
        btn_submit.setOnClickListener(onClickListener);
    }

    /**
     * 数据replay到view
     */
    private void initDataValue() {
        et_real_name.setText(userInfoBean.real_name);
        et_user_name.setText(userInfoBean.user_name);
        // Any case of "F" selects the second radio button; "M", an empty string or anything else
        // selects the first.
        if ("F".equals(userInfoBean.gender_id.toUpperCase())) {
            rg_gender.check(R.id.radiobt2);
        } else {
            rg_gender.check(R.id.radiobt1);
        }

        updateDisplay();
        et_email.setText(userInfoBean.email);
        et_mobile.setText(userInfoBean.mobile);
        et_qq.setText(userInfoBean.qq);
    }

    /**
     * 必填数据
     *
     * @return
     */
    private boolean checkInput() {
        // Checks run in order, and only the first empty field gets a message. Name and mobile are
        // read-only TextViews, so those two checks fail only when the server sent no value.
        boolean isValid = false;
        if (TextUtils.isEmpty(et_real_name.getText())) {
            showToast(getString(R.string.msg_check_empty, "姓名"));
        } else if (TextUtils.isEmpty(et_user_name.getText())) {
            showToast(getString(R.string.msg_check_empty, "用户名"));
        } else if (TextUtils.isEmpty(et_mobile.getText())) {
            showToast(getString(R.string.msg_check_empty, "手机号"));
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 获取个人信息
     */
    class LoadUserInfoTask extends AsyncTask<Object, Integer, String> {
        private boolean hasNetwork = false;
        private Exception mException;

        @Override
        protected String doInBackground(Object... params) {
            String jsonStr = null;
            try {
                // A network state of 0 counts as offline and skips the request. An exception here
                // also leaves hasNetwork false, so onPostExecute shows the no-network message
                // rather than the exception.
                if (DeviceUtil.getNetworkState(mContext) == 0) {
                    hasNetwork = false;
                } else {
                    hasNetwork = true;
                    jsonStr = logic.getUserInfo();
                }
            } catch (Exception e) {
                this.mException = e;
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // An empty reply with the network up shows nothing at all.
            if (!hasNetwork) {
                showToast("没有网络连接......");
            } else if (mException != null) {
                showToast(mException.getMessage());
            } else if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // getBoolean throws if "success" is missing. That exception, like one from a
                    // null "data" object, lands in the catch below, which reports the bad reply.
                    if (jsonObj.getBoolean("success")) {
                        JSONObject jsonDetail = jsonObj.optJSONObject("data");
                        userInfoBean = new UserInfoBean();
                        userInfoBean.gender_id = jsonDetail.optString("sex").toUpperCase();
                        userInfoBean.user_name = jsonDetail.optString("username");
                        userInfoBean.thumb = jsonDetail.optString("picture");
                        userInfoBean.real_name = jsonDetail.optString("realname");
                        userInfoBean.email = jsonDetail.optString("email");
                        userInfoBean.mobile = jsonDetail.optString("mobile");
                        userInfoBean.qq = jsonDetail.optString("qq");
                        userInfoBean.birthday = jsonDetail.optString("birthday");
                        // The birthday must be year-month-day with a 1-based month, which matches
                        // mMonth. An empty or malformed one is shown as updateDisplay's 1960-1-1.
                        try {
                            // For "1985-7-3" this gives 1985, 7 and 3. A missing part throws
                            // ArrayIndexOutOfBoundsException and a non-number throws
                            // NumberFormatException; both are caught below, so one bad part resets
                            // all three fields.
                            String[] birthday = userInfoBean.birthday.split("-");
                            mYear = Integer.parseInt(birthday[0]);
                            mMonth = Integer.parseInt(birthday[1]);
                            mDay = Integer.parseInt(birthday[2]);
                        } catch (RuntimeException e) {
                            mYear = mMonth = mDay = 0;
                        }
                        // With no username, the mobile number takes its place, so the username
                        // check in checkInput passes whenever a mobile number is present.
                        userInfoBean.user_name = BaseUtil.isEmpty(userInfoBean.user_name) ? userInfoBean.mobile : userInfoBean.user_name;

                        initDataValue();
                    } else {
                        showToast(jsonObj.getString("msg"));
                    }
                } catch (Exception e) {
                    showToast("数据解析失败");
                }
            }
        }
    }

    /**
     * 提交个人信息
     */
    class UpdateUserInfoTask extends AsyncTask<String, Integer, String> {
        private boolean hasNetwork = false;
        private Exception mException;
        private UserInfoBean updateUserInfo;

        public UpdateUserInfoTask(UserInfoBean userInfoBean) {
            updateUserInfo = userInfoBean;
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonStr = null;
            try {
                if (DeviceUtil.getNetworkState(mContext) == 0) {
                    hasNetwork = false;
                } else {
                    hasNetwork = true;

                    jsonStr = logic.updateUserInfo(updateUserInfo);
                }

            } catch (Exception e) {
                this.mException = e;
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // Re-enables the button that the click handler disabled, whatever the outcome.
            btn_submit.setEnabled(true);
            if (!hasNetwork) {
                showToast("没有网络连接......");
            } else if (mException != null) {
                showToast(mException.getMessage());
            } else if (!BaseUtil.isEmpty(jsonStr)) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Unlike the load task, optBoolean treats a missing "success" as false and
                    // shows "error_code" instead of throwing.
                    if (jsonObj.optBoolean("success")) {
                        showToast("更新成功！");
                        finish();
                    } else {
                        showToast(jsonObj.optString("error_code"));
                    }
                } catch (Exception e) {
                    showToast("数据解析失败");
                }
            }
        }
    }

    /**
     * activity跳转事件监听
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.tv_birthday:
                    showDateDialog().show();
                    break;
                case R.id.btn_submit:
                    // Disabled before validation so a double tap cannot start two submits. An
                    // invalid form re-enables it straight away; otherwise onPostExecute does.
                    btn_submit.setEnabled(false);
                    if (checkInput()) {
                        AppUtil.hidenSoftInput(mInputManager, v);

                        userInfo.real_name = et_real_name.getText().toString();
                        userInfo.user_name = et_user_name.getText().toString();
                        userInfo.email = et_email.getText().toString();
                        userInfo.mobile = et_mobile.getText().toString();
                        mTextView = (TextView) findViewById(R.id.textview1);
                        RadioButton radio1 = (RadioButton) findViewById(R.id.radiobt1);
                        // Sends lowercase "m" or "f"; the loading side upper-cases whatever comes
                        // back.
                        if (rg_gender.getCheckedRadioButtonId() == radio1.getId()) {
                            userInfo.gender_id = "m";
                        } else {
                            userInfo.gender_id = "f";
                        }
                        // The birthday is sent exactly as displayed, without zero padding, e.g.
                        // "1960-1-1".
                        userInfo.birthday = tv_birthday.getText().toString();
                        userInfo.qq = et_qq.getText().toString();

                        // Only the latest request is kept: a running one is cancelled first,
                        // because the next one reuses the same userInfo object.
                        if (updateUserInfoTask != null) {
                            updateUserInfoTask.cancel(true);
                            updateUserInfoTask = null;
                        }
                        updateUserInfoTask = new UpdateUserInfoTask(userInfo);
                        updateUserInfoTask.execute();
                    } else {
                        btn_submit.setEnabled(true);
                    }
                    break;
                case R.id.tv_password:
                    intent = new Intent(mContext, ChangePasswordActivity.class);
                    // Passes the displayed mobile number to the password screen under the "phone"
                    // extra.
                    intent.putExtra("phone", et_mobile.getText().toString());
                    startActivity(intent);
                default:
                    break;
            }
        }
    };

    /**
     * 更新日期显示
     */
    private void updateDisplay() {
        // Zero fields become 1960, 1 and 1, and are written back, so the date dialog then opens on
        // 1960-1-1 as well.
        StringBuilder sb = new StringBuilder();
        if (mYear == 0) {
            mYear = 1960;
        }
        sb.append(mYear).append("-");
        if (mMonth == 0) {
            mMonth = 1;
        }
        sb.append(mMonth).append("-");
        if (mDay == 0) {
            mDay = 1;
        }
        sb.append(mDay);

        tv_birthday.setText(sb.toString());
    }

    /**
     * 设置 日期 对话框
     *
     * @return
     */
    protected Dialog showDateDialog() {
        // Converts the stored 1-based month back to the picker's 0-based one, e.g. 3 becomes 2.
        return new DatePickerDialog(mContext, mDateSetListener, mYear, mMonth - 1,
                mDay);
    }
}
