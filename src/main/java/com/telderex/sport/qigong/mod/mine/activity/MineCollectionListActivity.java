/*
 * Shows the user's favourites as a paged pull-to-refresh list of ten items a page, and opens the
 * video detail page for a tapped row. All loading goes through GetDataListTask, built with one of
 * three load types: first screen, pull refresh or load more. The activity and its tasks share the
 * page counter; first and refresh loads reset it to 1, and each non-empty page advances it. mTask
 * holds only one task, and a refresh or load-more first cancels the one in mTask.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.bean.MineCollectionBean;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.mod.mine.adapter.MineCollectionListAdapter;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;
import com.telderex.sport.qigong.mod.video.activity.VideoDetailActivity;
import com.telderex.sport.qigong.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 我的——我的收藏（分页，同消息列表） */
public class MineCollectionListActivity extends BaseActivity {

	private MineLogic logic;

	private ImageLoader mImageLoader;

	private PullToRefreshListView lv_datas;
	private ProgressBar pb_list_data_load;
	private LinearLayout layout_list_footer;// 加载更多
	private LinearLayout layout_loading_more;
	private TextView tv_load_more;

	/**
	 * The task started most recently, kept so that a new load can cancel it before starting.
	 */
	private GetDataListTask mTask;
	/**
	 * The next page to request, starting at 1; it only changes on the UI thread, before and after
	 * a task's background work.
	 */
	private int page = 1;
	private List<MineCollectionBean> mDataList;
	private MineCollectionListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mine_collection_list);

		mContext = this;
		logic = new MineLogic(mContext);
		mImageLoader = ImageLoader.getInstance();
		// The image loader is a shared singleton set up with default settings and handed to the
		// adapter for row images.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		initViews();
		initListeners();

		mTask = new GetDataListTask("load_first");
		mTask.execute();
	}

	private void initViews() {
		setHeaderTitle("我的收藏");
		setHeaderBack();

		lv_datas = (PullToRefreshListView) findViewById(R.id.lv_pull_list);
		pb_list_data_load = (ProgressBar) findViewById(R.id.pb_list_data_load);

		// The footer is inflated here but only attached once a full page arrives; tapping it loads
		// more.
		layout_list_footer = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.pulllist_footer, null);
		layout_loading_more = (LinearLayout) layout_list_footer.findViewById(R.id.layout_loading_more);
		tv_load_more = (TextView) layout_list_footer.findViewById(R.id.tv_load_more);

		mDataList = new ArrayList<MineCollectionBean>();
		mAdapter = new MineCollectionListAdapter(mContext, mDataList);
		mAdapter.setmImageLoader(mImageLoader);
		lv_datas.setAdapter(mAdapter);
	}

	private void initListeners() {

		lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0行是下拉刷新的头，收藏从第1行开始
				if (position != 0 && view != layout_list_footer) {
					// position - 1 maps list rows to data: position 1 is mDataList index 0.
					MineCollectionBean bean = mDataList.get(position - 1);
					Intent intent = new Intent(mContext, VideoDetailActivity.class);
					// The favourite's id is passed under the video info id key for the detail
					// page.
					intent.putExtra(VideoDetailActivity.PARAM_LONG_VIDEO_INFO_ID, bean.id);
					startActivity(intent);
				}
			}
		});

		lv_datas.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (mTask != null) {
					// cancel(true) also interrupts the running request, and the cancelled task
					// resets its own indicator in onCancelled.
					mTask.cancel(true);
				}
				mTask = new GetDataListTask("load_pull_refresh");
				mTask.execute();
			}
		});

		layout_list_footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTask != null) {
					mTask.cancel(true);
				}
				mTask = new GetDataListTask("load_more");
				mTask.execute();
			}
		});
	}

	/**
	 * 加载一页收藏，mLoadType：load_first 第一屏，load_pull_refresh 下拉刷新，load_more 加载更多
	 */
	class GetDataListTask extends AsyncTask<Object, Integer, String> {

		private String mLoadType;
		private Exception mException;
		private boolean hasNetwork = false;

		GetDataListTask(String load_type) {
			mLoadType = load_type;
		}

		@Override
		protected void onPreExecute() {
			if ("load_first".equals(mLoadType)) {
				pb_list_data_load.setVisibility(View.VISIBLE);
				// This is set on the UI thread before doInBackground reads it, so a first or
				// refresh load asks for page 1.
				page = 1;
			} else if ("load_pull_refresh".equals(mLoadType)) {
				pb_list_data_load.setVisibility(View.GONE);
				page = 1;
			} else if ("load_more".equals(mLoadType)) {
				tv_load_more.setVisibility(View.GONE);
				layout_loading_more.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(Object... params) {
			String jsonStr = null;
			try {
				if (DeviceUtil.getNetworkState(mContext) == 0) {
					hasNetwork = false;
				} else {
					hasNetwork = true;
					// Asks for ten rows per page; the size check against 10 below must use the
					// same number.
					jsonStr = logic.getCollectionList(page, 10);
				}
			} catch (Exception e) {
				mException = e;
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			// The indicators are reset before the result is examined, so they clear even when the
			// load failed.
			if ("load_first".equals(mLoadType)) {
				pb_list_data_load.setVisibility(View.GONE);
			} else if ("load_more".equals(mLoadType)) {
				layout_loading_more.setVisibility(View.GONE);
				tv_load_more.setVisibility(View.VISIBLE);
				lv_datas.setSelectionfoot();
			} else if ("load_pull_refresh".equals(mLoadType)) {
				lv_datas.onRefreshComplete();
				lv_datas.setSelection(0);
			}

			if (!hasNetwork) {
				showToast("没有网络连接......");
			} else if (mException != null) {
				showToast(mException.getMessage());
			} else {
				if (!TextUtils.isEmpty(jsonStr)) {
					try {
						List<MineCollectionBean> list_new = new ArrayList<MineCollectionBean>();

						JSONObject jsonObj = new JSONObject(jsonStr);
						if (jsonObj.optBoolean("success")) {

							JSONArray jsonArray = jsonObj.optJSONArray("data");
							// A missing data array throws here and ends in the parse-failure
							// toast.
							for (int i = 0; i < jsonArray.length(); i++) {
								list_new.add(new MineCollectionBean(jsonArray.getJSONObject(i)));
							}

							// 加新数据之前，清空旧数据
							if ("load_first".equals(mLoadType) || "load_pull_refresh".equals(mLoadType)) {
								// The old rows are dropped only on a successful answer, so a
								// failed refresh keeps the rows already shown.
								mDataList = new ArrayList<MineCollectionBean>();
							}

							if (list_new.size() > 0) {
								// 小于一页数据，说明是最后一页数据,隐藏按钮
								if (list_new.size() < 10) {
									// Example: pages of 10 and then 4 rows. The first page keeps
									// the footer and moves page to 2; the second removes the
									// footer and moves page to 3.
									lv_datas.removeFooterView(layout_list_footer);
								} else if (lv_datas.getFooterViewsCount() == 0) {
									// The footer count check keeps the footer from being added
									// twice when several full pages arrive in a row.
									lv_datas.addFooterView(layout_list_footer);
								}
								mDataList.addAll(list_new);
								page++;
							} else {
								// An empty page also means there is nothing more to load, and page
								// is not advanced.
								lv_datas.removeFooterView(layout_list_footer);
							}

							// The adapter only swaps its list, so the change is announced here.
							mAdapter.setDataList(mDataList);
							mAdapter.notifyDataSetChanged();
						} else {
							// getString throws when msg is missing; the catch below then shows the
							// parse-failure toast instead.
							showToast(jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						showToast("数据解析失败");
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task never reaches onPostExecute, so its own indicator is reset here.
			if ("load_more".equals(mLoadType)) {
				// A cancelled load-more puts the footer back to its tap-to-load state so the user
				// can try again.
				layout_loading_more.setVisibility(View.GONE);
				tv_load_more.setVisibility(View.VISIBLE);
			} else if ("load_pull_refresh".equals(mLoadType)) {
				lv_datas.onRefreshComplete();
			}
		}
	}

}
