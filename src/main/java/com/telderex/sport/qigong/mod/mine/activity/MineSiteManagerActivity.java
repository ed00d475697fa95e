/*
 * Shows the signed-in user's own site (name and address) and opens the map to mark where it is.
 * onCreate builds the views and the mark button listener, then starts GetMySiteTask. That task
 * fetches the site JSON off the main thread, and its onPostExecute parses the result into
 * mySiteBean, fills the two text views and enables the mark button. The click handler reads
 * mySiteBean, so it relies on that request having succeeded first.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.bean.SiteStreetSiteBean;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;
import com.telderex.sport.qigong.mod.site.activity.SiteMapActivity;

import org.json.JSONObject;

/** 我的——站点管理（站长）：显示自己的站点，在地图上标记站点位置 */
public class MineSiteManagerActivity extends BaseActivity {

	private TextView tv_name, tv_address;
	private Button btn_mark;

	private MineLogic logic;
	private SiteStreetSiteBean mySiteBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mine_site_manager);

		mContext = this;
		// mContext is set first so that MineLogic, and later the task's network check, both get
		// this activity as their context.
		logic = new MineLogic(mContext);

		initViews();
		initListeners();

		// The fetch starts only after initListeners, so the button already has its listener before
		// any data can enable it.
		new GetMySiteTask().execute();
	}

	private void initViews() {
		setHeaderTitle("站点管理");
		setHeaderBack();

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		// The layout keeps it disabled until the site has been loaded.
		btn_mark = (Button) findViewById(R.id.btn_mark);
	}

	private void initListeners() {
		btn_mark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From 2 opens the map in mark mode. map_x is the longitude and map_y the latitude;
				// they are unboxed so they travel as double extras.
				Intent intent = new Intent(mContext, SiteMapActivity.class);
				intent.putExtra("From", 2);
				intent.putExtra(SiteMapActivity.PARAM_DOU_LONGITUDE, mySiteBean.map_x.doubleValue());
				intent.putExtra(SiteMapActivity.PARAM_DOU_LATITUDE, mySiteBean.map_y.doubleValue());
				intent.putExtra(SiteMapActivity.PARAM_STR_ADDRESS, mySiteBean.address);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取我的站点
	 */
	class GetMySiteTask extends AsyncTask<Object, Integer, String> {
		/**
		 * hasNetwork and mException are written in doInBackground and read in onPostExecute, which
		 * AsyncTask runs afterwards on the main thread.
		 */
		private boolean hasNetwork = false;
		private Exception mException;

		@Override
		protected String doInBackground(Object... params) {
			String jsonStr = null;
			try {
				// A network state of 0 means no connection: the request is skipped and null is
				// returned.
				if (DeviceUtil.getNetworkState(mContext) == 0) {
					hasNetwork = false;
				} else {
					hasNetwork = true;
					jsonStr = logic.getMySiteInfo();
				}
			} catch (Exception e) {
				mException = e;
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			// The checks run in this order: no network, then an exception (its message is the
			// toast), then a non-empty body. A null or empty body with no exception shows nothing.
			if (!hasNetwork) {
				showToast("没有网络连接......");
			} else if (mException != null) {
				showToast(mException.getMessage());
			} else if (!TextUtils.isEmpty(jsonStr)) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Any JSON error here, including a missing success key, lands in the empty
					// catch and leaves the screen unchanged.
					if (jsonObj.getBoolean("success")) {
						mySiteBean = new SiteStreetSiteBean(jsonObj.optJSONObject("data"));
						tv_name.setText(mySiteBean.name);
						tv_address.setText(mySiteBean.address);
						// This is the only place the mark button is enabled, and it runs only
						// after mySiteBean has been set.
						btn_mark.setEnabled(true);
					} else {
						showToast(jsonObj.getString("error_code"));
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
