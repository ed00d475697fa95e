/*
 * Lists the user's saved addresses, opens the edit page to add a new one, and deletes an address
 * after a confirmation dialog. GetDataListTask fetches the list on each resume. A successful
 * RemoveTask starts another fetch, so after a change the screen shows the list the server returns.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.bean.MineAddressBean;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.common.util.DialogUtil;
import com.telderex.sport.qigong.mod.mine.adapter.MineAddressManagerAdapter;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 我的——我的地址 */
public class MineAddressManagerActivity extends BaseActivity {

	private Button app_header_right;
	private ListView lv_list;
	/**
	 * Kept in a field so the button listeners, which are created before the dialog exists, can
	 * reach it to dismiss it.
	 */
	private Dialog delDialog;

	private MineLogic logic;
	private List<MineAddressBean> mDataList;
	private MineAddressManagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mine_address_manager);

		mContext = this;
		logic = new MineLogic(mContext);

		initViews();
		initListeners();
	}

	/**
	 * The list is loaded on every resume, so an address added or edited in MineAddressEditActivity
	 * shows when the user comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// No load is started in onCreate, because onResume follows it and does the first fetch.
		new GetDataListTask().execute();
	}

	private void initViews() {
		setHeaderTitle("我的地址");
		setHeaderBack();

		app_header_right = (Button) findViewById(R.id.app_header_right);
		app_header_right.setText("添加");
		app_header_right.setVisibility(View.VISIBLE);

		lv_list = (ListView) findViewById(R.id.lv_list);
		mDataList = new ArrayList<MineAddressBean>();
		// The adapter starts with this empty list; fetched data later replaces it through
		// setDataList.
		mAdapter = new MineAddressManagerAdapter(this, mDataList);
		lv_list.setAdapter(mAdapter);
	}

	private void initListeners() {
		// 添加：编辑页不带地址数据即为新建
		app_header_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, MineAddressEditActivity.class));
			}
		});
	}

	/**
	 * 删除确认，由adapter的删除按钮调用
	 */
	public void showDelDialog(final long id) {
		// Each call builds a new dialog and overwrites the field, so the listeners dismiss the
		// latest one.
		delDialog = DialogUtil.getMessageDialog(mContext, "信息", "确认删除此地址吗？", "确认", "取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delDialog.dismiss();
						// The dialog closes before the request starts; the id is captured from the
						// final parameter.
						new RemoveTask(id).execute();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delDialog.dismiss();
					}
				});
		delDialog.show();
	}

	/**
	 * 获取地址列表
	 */
	class GetDataListTask extends AsyncTask<Object, Integer, String> {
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
					// Connectivity is checked first, so no request is tried without a network.
					jsonStr = logic.getReceiveList();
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
						// A new list replaces the old one instead of adding to it, so a reload
						// after a delete or edit leaves no stale rows.
						mDataList = new ArrayList<MineAddressBean>();
						JSONArray jsonArray = jsonObj.optJSONArray("data");
						// A missing data array is treated as an empty list, not as an error.
						for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
							mDataList.add(new MineAddressBean(jsonArray.getJSONObject(i)));
						}
						// The adapter only swaps its list, so the change is announced here.
						mAdapter.setDataList(mDataList);
						mAdapter.notifyDataSetChanged();
					} else {
						showToast(jsonObj.optString("error_code"));
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 删除地址，成功后重新加载列表
	 */
	class RemoveTask extends AsyncTask<Object, Integer, String> {
		private boolean hasNetwork = false;
		private Exception mException;
		/**
		 * The id of the address to delete, fixed when the dialog's confirm button builds the task.
		 */
		private long id;

		RemoveTask(long id) {
			this.id = id;
		}

		@Override
		protected String doInBackground(Object... params) {
			String jsonStr = null;
			try {
				if (DeviceUtil.getNetworkState(mContext) == 0) {
					hasNetwork = false;
				} else {
					hasNetwork = true;
					jsonStr = logic.removeReceive(id);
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
						showToast("删除成功");
						// The list is fetched again from the server instead of dropping the row
						// locally, so it matches what the server holds.
						new GetDataListTask().execute();
					} else {
						showToast(jsonObj.optString("error_code"));
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
