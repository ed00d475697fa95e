/*
 * Edits one delivery address. The form starts from the address passed in, or from a new empty
 * bean. On submit the three fields are copied into that bean and sent with updateReceive in a
 * background task, and the screen closes once the server reports success.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.bean.MineAddressBean;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;

import org.json.JSONObject;

/**
 * 我的——地址编辑。带 param_obj_mine_address_data 时修改该地址，否则新建（id 为0，不上传id）
 */
public class MineAddressEditActivity extends BaseActivity {

	private EditText et_name, et_address, et_mobile;
	private Button btn_submit;

	private MineAddressBean addressBean;
	private MineLogic logic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mine_address_edit);

		mContext = this;
		logic = new MineLogic(mContext);
		// This is null when the page opens to add an address; initViews replaces null with an
		// empty bean after choosing the title.
		addressBean = (MineAddressBean) getIntent().getSerializableExtra("param_obj_mine_address_data");

		initViews();
		initListeners();
	}

	private void initViews() {
		// The null test has to come before the empty bean is created below; otherwise every page
		// would read as editing.
		setHeaderTitle(addressBean == null ? "添加地址" : "编辑地址");
		setHeaderBack();

		et_name = (EditText) findViewById(R.id.et_name);
		et_address = (EditText) findViewById(R.id.et_address);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		if (addressBean != null) {
			et_name.setText(addressBean.name);
			et_address.setText(addressBean.address);
			et_mobile.setText(addressBean.mobile);
		} else {
			addressBean = new MineAddressBean();
		}
	}

	private void initListeners() {
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(et_name.getText())) {
					showToast(getString(R.string.msg_check_empty, "收件人"));
				} else if (TextUtils.isEmpty(et_address.getText())) {
					showToast(getString(R.string.msg_check_empty, "地址"));
				} else if (TextUtils.isEmpty(et_mobile.getText())) {
					showToast(getString(R.string.msg_check_empty, "手机号"));
				} else {
					// The same bean is updated each time, so a retry after a failed save sends the
					// edited values with the original id.
					addressBean.name = et_name.getText().toString();
					addressBean.address = et_address.getText().toString();
					addressBean.mobile = et_mobile.getText().toString();
					new SaveTask().execute();
				}
			}
		});
	}

	/**
	 * 保存地址，成功后返回列表（列表在onResume时重新加载）
	 */
	class SaveTask extends AsyncTask<Object, Integer, String> {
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
					// This runs off the UI thread, so the request cannot block the screen; a
					// thrown error is kept and becomes the toast text.
					jsonStr = logic.updateReceive(addressBean);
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
						showToast("保存成功");
						// On failure the page stays open and keeps the user's input.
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
