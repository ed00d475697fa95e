/*
 * Shows one site's details and its photo log, lets the user join the site, and opens the site's
 * location on the map. The site id comes from the intent. onCreate sets up the shared ImageLoader,
 * builds the views, and starts two SiteTask requests, one for the details and one for the photos.
 * SiteTask's action field chooses both the SiteLogic call and how onPostExecute uses the JSON:
 * details fill detailBean and the text views, photos refill photoList in place, and a join hides
 * the join button. The map button does nothing until detailBean is set.
 */
package com.telderex.sport.qigong.mod.site.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.bean.SiteStreetSiteBean;
import com.telderex.sport.qigong.bean.SiteStreetSiteDetailBean;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.mod.site.adapter.SiteStreetSitePhotoListAdapter;
import com.telderex.sport.qigong.mod.site.logic.SiteLogic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点详情：站点信息、加入站点、站点日志、地图
 */
public class SiteStreetSiteDetailActivity extends BaseActivity {
	// 请求类型
	private static final int ACTION_DETAIL = 0;
	/**
	 * SiteTask checks these codes in its if/else chains. Any value other than ACTION_DETAIL or
	 * ACTION_PHOTO is handled as a join.
	 */
	private static final int ACTION_PHOTO = 1;
	private static final int ACTION_JOIN = 2;

	/**
	 * This stays 0 when the intent has no param_long_street_id, and is then sent to every request
	 * as it is.
	 */
	private long siteId = 0;
	private SiteLogic logic;
	private SiteStreetSiteBean detailBean;
	/**
	 * This list is created once and the adapter keeps the same reference. The photo result clears
	 * and refills it rather than replacing it, so the adapter sees the new rows.
	 */
	private List<SiteStreetSiteDetailBean> photoList = new ArrayList<SiteStreetSiteDetailBean>();
	private SiteStreetSitePhotoListAdapter photoAdapter;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;

	private ImageView iv_picture;
	private TextView tv_name;
	private TextView tv_address;
	private TextView tv_leader;
	private TextView tv_phone;
	private TextView tv_amount;
	private TextView tv_train_time;
	private TextView tv_brief;
	private Button btn_join;
	private Button btn_map;
	private ListView lv_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_street_site_detail);
		logic = new SiteLogic(mContext);
		mImageLoader = ImageLoader.getInstance();
		// init runs before any displayImage call. Both the header picture and the photo rows use
		// this one loader.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// The placeholder shown while loading and the image for an empty URL are the same default
		// thumbnail. Loaded images are cached in memory and on disc.
		mImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.video_detail_thumb_default)
				.showImageForEmptyUri(R.mipmap.video_detail_thumb_default)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		Intent intent = getIntent();
		siteId = intent.getLongExtra("param_long_street_id", 0);

		initViews();
		// 已加入的站点不再显示加入按钮
		if (intent.getBooleanExtra("param_bln_join_site_flag", false)) {
			btn_join.setVisibility(View.GONE);
		}
		initListeners();

		// The two tasks may finish in either order. The detail result touches detailBean and the
		// text views, the photo result touches photoList and the adapter, so neither depends on
		// the other.
		new SiteTask(ACTION_DETAIL).execute();
		new SiteTask(ACTION_PHOTO).execute();
	}

	private void initViews() {
		setHeaderTitle("站点详情");
		setHeaderBack();
		iv_picture = (ImageView) findViewById(R.id.iv_picture);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_leader = (TextView) findViewById(R.id.tv_leader);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_train_time = (TextView) findViewById(R.id.tv_train_time);
		tv_brief = (TextView) findViewById(R.id.tv_brief);
		btn_join = (Button) findViewById(R.id.btn_join);
		btn_map = (Button) findViewById(R.id.btn_map);
		lv_photo = (ListView) findViewById(R.id.lv_photo);
		photoAdapter = new SiteStreetSitePhotoListAdapter(mContext, photoList);
		// The loader has to be set before the list draws a row, because the adapter's getView
		// calls displayImage on it.
		photoAdapter.setmImageLoader(mImageLoader);
		lv_photo.setAdapter(photoAdapter);
	}

	private void initListeners() {
		btn_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SiteTask(ACTION_JOIN).execute();
			}
		});
		btn_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 详情未加载完成时不打开地图
				if (detailBean == null) {
					return;
				}
				Intent intent = new Intent(mContext, SiteMapActivity.class);
				// From is 1 here, while the site manager screen passes 2 when it opens the map to
				// mark a site.
				intent.putExtra("From", 1);
				intent.putExtra(SiteMapActivity.PARAM_DOU_LONGITUDE, detailBean.map_x);
				intent.putExtra(SiteMapActivity.PARAM_DOU_LATITUDE, detailBean.map_y);
				intent.putExtra(SiteMapActivity.PARAM_STR_ADDRESS, detailBean.address);
				startActivity(intent);
			}
		});
	}

	/**
	 * Reads detailBean, so it is called only after the detail response has been parsed into it.
	 * String concatenation turns a null field into the text null after its label.
	 */
	private void initDataValue() {
		mImageLoader.displayImage(detailBean.picture, iv_picture, mImageOptions);
		tv_name.setText(detailBean.name);
		tv_address.setText("地址：" + detailBean.address);
		tv_leader.setText("负责人：" + detailBean.leader);
		tv_phone.setText("电话：" + detailBean.phone);
		tv_amount.setText("人数：" + detailBean.amount);
		tv_train_time.setText("训练时间：" + detailBean.train_time);
		tv_brief.setText(detailBean.brief);
	}

	/**
	 * 站点详情、站点日志、加入站点共用的请求
	 */
	class SiteTask extends AsyncTask<Object, Integer, String> {
		/**
		 * Each SiteTask instance serves one request. action is fixed in the constructor and read
		 * in both doInBackground and onPostExecute.
		 */
		private boolean hasNetwork = false;
		private Exception mException;
		private int action;

		public SiteTask(int action) {
			this.action = action;
		}

		@Override
		protected String doInBackground(Object... params) {
			String jsonStr = null;
			try {
				if (DeviceUtil.getNetworkState(mContext) == 0) {
					hasNetwork = false;
				} else {
					hasNetwork = true;
					// The else branch sends a join for any other action, which in practice is
					// ACTION_JOIN.
					if (action == ACTION_DETAIL) {
						jsonStr = logic.getStreetSiteDetail(siteId);
					} else if (action == ACTION_PHOTO) {
						jsonStr = logic.getSitePhptoList(siteId);
					} else {
						jsonStr = logic.sendJoinSite(siteId);
					}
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
					if (jsonObj.getBoolean("success")) {
						if (action == ACTION_DETAIL) {
							detailBean = new SiteStreetSiteBean(jsonObj.optJSONObject("data"));
							initDataValue();
						} else if (action == ACTION_PHOTO) {
							// optJSONArray gives null when data is missing or is not an array, and
							// the loop's length() call then throws into the catch below.
							JSONArray jsonArray = jsonObj.optJSONArray("data");
							// Clearing first means a repeated photo request replaces the rows
							// instead of appending to them.
							photoList.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								photoList.add(new SiteStreetSiteDetailBean(jsonArray.getJSONObject(i)));
							}
							// The adapter holds this same list object, so notifying it is enough
							// to show the new rows.
							photoAdapter.notifyDataSetChanged();
						} else {
							showToast("加入成功");
							// After a successful join the button is hidden, the same state
							// onCreate sets for a site the user has already joined.
							btn_join.setVisibility(View.GONE);
						}
					} else {
						// On failure, the server's error_code string becomes the toast text.
						showToast(jsonObj.getString("error_code"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
