/*
 * Shows a paged list of videos fetched as JSON through VideoLogic, with two popup filters
 * (exercise type and level), drop-down refresh and a load-more footer. onCreate loads the filter
 * arrays and builds the popup, views and listeners, then starts a first load. Each fetch runs in a
 * GetDataListTask. doSearch and doLoadMore turn the chosen popup indexes into class_id and
 * level_id, cancel the running task and start a new one, which reads those fields plus page. Only
 * one task is tracked, in mTask, and the task moves page forward only after it appends a non-empty
 * page.
 */
package com.telderex.sport.qigong.mod.video.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.bean.VideoDataBean;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.mod.video.adapter.VideoDataListAdapter;
import com.telderex.sport.qigong.mod.video.adapter.VideoPopwinSelectAdapter;
import com.telderex.sport.qigong.mod.video.logic.VideoLogic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频列表页
 */

public class VideoIndexActivity2 extends BaseActivity {

	/**
	 * List whose position 0 is not a data row, so list positions run one ahead of mDataList
	 * indexes.
	 */
	private DropDownListView lv_datas;
	private VideoLogic logic;

	private List<VideoDataBean> mDataList;
	private VideoDataListAdapter mAdapter; 		// 列表适配器
	/**
	 * The only load that is tracked: each new load cancels it and replaces it, and
	 * GetDataListTask.onCancelled compares its own load type against this task's.
	 */
	private GetDataListTask mTask;
	private ProgressBar pb_list_data_load; 		// 数据加载样式
	private LinearLayout layout_list_footer;	// 列表脚信息（加载更多）
	private LinearLayout layout_loading_more;
	private TextView tv_load_more;
	/**
	 * Next page to request; set to 1 on first load and on refresh, and raised by one after each
	 * non-empty page is appended.
	 */
	private int page = 1;						// 页码
	private int class_id = 0;					// 分类id
	private int level_id = 0;					// 等级难度
	private String name = null;					// 关键字
	private boolean dataflag = true;			// 是否还有数据

	// 弹出窗口
	private PopupWindow popupWindow;
	private RelativeLayout rl_exercises_choose;
	private RelativeLayout rl_progress_choose;
	private ImageView iv_exercises_choose_arrow;
	private ImageView iv_progress_choose_arrow;

	/**
	 * Set by the two filter click listeners before showPopupWindow, and read when a popup row is
	 * chosen to decide which index to store.
	 */
	private int current_choose;
	private String[] video_exercises_choose_show_array; // 练习方式
	private int[] video_exercises_choose_value_array; // 练习方式值
	private String[] video_progress_choose_show_array; // 练习等级
	private int[] video_progress_choose_value_array; // 练习等级
	
	/**
	 * -1 means no filter, and doSearch then sends 0 for that filter. Both indexes go back to -1 on
	 * drop-down refresh.
	 */
	private int exercises_choose_index = -1; // 练习方式
	private int progress_choose_index = -1; // 练习等级
	
	private ImageLoader mImageLoader; // 图片下载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_index2);
		mContext = this;
		logic = new VideoLogic(mContext);
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		Resources res = getResources();
		video_exercises_choose_show_array = res.getStringArray(R.array.video_exercises_choose_show_array);
		video_exercises_choose_value_array = res.getIntArray(R.array.video_exercises_choose_value_array);
		video_progress_choose_show_array = res.getStringArray(R.array.video_progress_choose_show_array);
		video_progress_choose_value_array = res.getIntArray(R.array.video_progress_choose_value_array);

		// The popup and the filter arrays must exist before initListeners, whose click handlers
		// show the popup and fill it from those arrays.
		initPopupWin();
		initViews();
		initListeners();
		// The first load shows the full-page progress bar and starts at page 1.
		mTask = new GetDataListTask("load_first");
		mTask.execute();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag;
		// A back key press is consumed and handed to exitBy2Click instead of the default handling;
		// other keys and the back key release go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitBy2Click();
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}

		return flag;
	}

	@Override
	protected void onResume() {
		// Closes an open filter popup when this screen comes back to the front, for example after
		// returning from the detail page.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
		popupWindow = null;
		// Cancelling here reaches onCancelled while mTask is still this same task, so onCancelled
		// returns without touching any view.
		if (mTask != null) {
			mTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * 界面初始化
	 */
	private void initViews() {
		setHeaderTitle(R.string.header_title_video_index);
		lv_datas = (DropDownListView) findViewById(R.id.lv_pull_list);
		pb_list_data_load = (ProgressBar) findViewById(R.id.pb_list_data_load);
		// The footer is inflated once, and onPostExecute adds it to the list or removes it
		// depending on the page size.
		layout_list_footer = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.pulllist_footer, null);
		layout_loading_more = (LinearLayout) layout_list_footer.findViewById(R.id.layout_loading_more);
		tv_load_more = (TextView) layout_list_footer.findViewById(R.id.tv_load_more);

		mDataList = new ArrayList<VideoDataBean>();
		// The adapter starts with this empty list; onPostExecute later passes it the list it
		// builds, through setDataList.
		mAdapter = new VideoDataListAdapter(mContext, mDataList);
		mAdapter.setmImageLoader(mImageLoader);
		lv_datas.setAdapter(mAdapter);

		// 筛选条件
		rl_exercises_choose = (RelativeLayout) this.findViewById(R.id.rl_exercises_choose);
		rl_progress_choose = (RelativeLayout) this.findViewById(R.id.rl_progress_choose);
		iv_exercises_choose_arrow = (ImageView) this.findViewById(R.id.iv_exercises_choose_arrow);
		iv_progress_choose_arrow = (ImageView) this.findViewById(R.id.iv_progress_choose_arrow);
		
		
	}

	/**
	 * 监听初始化
	 */
	private void initListeners() {
		// 列表项点击事件
		lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and the footer are not data rows. For data rows, position n maps to
				// mDataList index n-1, so position 3 opens the third video.
				if (position != 0 && view != layout_list_footer) {
					VideoDataBean bean = mDataList.get(position - 1);
					Intent intent = new Intent(mContext, VideoDetailActivity.class);
					intent.putExtra("video_info_id", bean.id);
					startActivity(intent);
				}
			}
		});

		// 下拉刷新
		lv_datas.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// A pull-down refresh clears both filters, so it reloads page 1 of the unfiltered
				// list.
				progress_choose_index = -1;
				exercises_choose_index = -1;
				doSearch();
			}
		});

		lv_datas.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLoadMore();
			}
		});

		rl_exercises_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// current_choose must be set before showPopupWindow, because the popup's row
				// handler reads it to learn which filter changed.
				current_choose = R.id.tv_exercises_choose;
				showPopupWindow(v);
			}
		});

		rl_progress_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				current_choose = R.id.tv_progress_choose;
				showPopupWindow(v);
			}
		});
	}

	/**
	 * 初始化弹出层
	 */
	private void initPopupWin() {
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.video_popwin_select, null);
		popupWindow = new PopupWindow(contentView);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// The popup is half the screen width minus 20 px; for example, a screen 1080 px wide gives
		// a popup 520 px wide.
		int width = (screenWidth / 2) - 20;
		popupWindow.setWidth(width);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) popupWindow.getContentView().findViewById(R.id.se_select_lv_list);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch passed through the popup resets both arrows to the down state; a touch
				// outside also dismisses the popup and is consumed.
				iv_exercises_choose_arrow.setImageResource(R.mipmap.video_popwin_down);
				iv_progress_choose_arrow.setImageResource(R.mipmap.video_popwin_down);
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 显示弹出层
	 */
	private void showPopupWindow(View view) {
		// One popup object serves both filters, so an open popup is closed before it is refilled.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		iv_exercises_choose_arrow.setImageResource(R.mipmap.video_popwin_down);
		iv_progress_choose_arrow.setImageResource(R.mipmap.video_popwin_down);

		ListView selectLvList = (ListView) popupWindow.getContentView().findViewById(R.id.se_select_lv_list);
		// The exercise list is the default. When the clicked view is the level filter, the level
		// list replaces it and that filter's arrow is turned up.
		VideoPopwinSelectAdapter selectAdapter = new VideoPopwinSelectAdapter(mContext, video_exercises_choose_show_array, exercises_choose_index);
		int searchPatternIndex = exercises_choose_index;
		if (R.id.rl_progress_choose == view.getId()) {
			selectAdapter = new VideoPopwinSelectAdapter(mContext, video_progress_choose_show_array, progress_choose_index);
			searchPatternIndex = progress_choose_index;
			iv_progress_choose_arrow.setImageResource(R.mipmap.video_popwin_up);
		} else {
			iv_exercises_choose_arrow.setImageResource(R.mipmap.video_popwin_up);
		}
		selectLvList.setAdapter(selectAdapter);
		selectLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				iv_exercises_choose_arrow.setImageResource(R.mipmap.video_popwin_down);
				iv_progress_choose_arrow.setImageResource(R.mipmap.video_popwin_down);

				// The chosen row is stored according to current_choose, not the clicked view, and
				// a new search then runs at once with both filters.
				if (R.id.tv_progress_choose == current_choose) {
					progress_choose_index = position;
				} else {
					exercises_choose_index = position;
				}
				popupWindow.dismiss();
				
				doSearch();
			}
		});

		((VideoPopwinSelectAdapter) selectLvList.getAdapter()).setSelectItemIndex(searchPatternIndex);
		// 显示弹出窗口
		popupWindow.showAsDropDown(view, 10, 0);
	}

	/**
	 * 搜索
	 */
	private void doSearch() {
		// 分类id
		if (exercises_choose_index < 0) {
			class_id = 0;
		} else {
			// Indexes map through the value arrays: exercises_choose_index 2 sends the third value
			// as class_id, and -1 sends 0. The same mapping is repeated in doLoadMore.
			class_id = video_exercises_choose_value_array[exercises_choose_index];
		}
		// 等级
		if (progress_choose_index < 0) {
			level_id = 0;
		} else {
			level_id = video_progress_choose_value_array[progress_choose_index];
		}

		// 查询
		if (mTask != null) {
			mTask.cancel(true);
		}
		// true makes a refresh load: page goes back to 1 and the old rows are replaced.
		mTask = new GetDataListTask(true);
		mTask.execute();
	}
	
	/**
	 * 加载更多
	 */
	private void doLoadMore() {
		// 分类id
		if (exercises_choose_index < 0) {
			class_id = 0;
		} else {
			class_id = video_exercises_choose_value_array[exercises_choose_index];
		}
		// 等级
		if (progress_choose_index < 0) {
			level_id = 0;
		} else {
			level_id = video_progress_choose_value_array[progress_choose_index];
		}

		// 查询
		if (mTask != null) {
			mTask.cancel(true);
		}
		// false makes a load-more: page stays as it is, so the next page is fetched and appended.
		mTask = new GetDataListTask(false);
		mTask.execute();
	}

	// 数据加载
	class GetDataListTask extends AsyncTask<Object, Integer, String> {

		private Exception mException;
		/**
		 * One of load_first, load_pull_refresh or load_more. It decides which loading view is
		 * shown and reset, and whether the old rows are dropped.
		 */
		private String mLoadType;
		private boolean isDropDown;
		/**
		 * Set in doInBackground from DeviceUtil.getNetworkState; a result of 0 counts as offline,
		 * and then no request is made.
		 */
		private boolean hasNetwork = false;

		GetDataListTask(String load_type) {
			mLoadType = load_type;
		}
		
		public GetDataListTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
			// 下拉/筛选为刷新，否则为加载更多
			mLoadType = isDropDown ? "load_pull_refresh" : "load_more";
		}

		@Override
		protected void onPreExecute() {
			// page is set here on the main thread before doInBackground reads it.
			if ("load_first".equals(mLoadType)) {
				pb_list_data_load.setVisibility(View.VISIBLE);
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
					if ("load_more".equals(mLoadType)) {
						// A load_more waits one second before making its request.
						Thread.sleep(1000);
					}
					// Requests 10 rows per page, and onPostExecute treats fewer than 10 as the
					// last page. Any exception is stored for onPostExecute to show as a toast.
					jsonStr = logic.getVideoList(page, 10, class_id, level_id, name);
				}
			} catch (Exception e) {
				mException = e;
			}
			return jsonStr;
		}

		@Override
		protected void onCancelled() {
			// A cancelled load skips onPostExecute, so its own loading view is reset here, unless
			// the load that replaced it is of the same kind and resets that view itself.
			if (mLoadType.equals(mTask.mLoadType)) {
				return;
			}
			if ("load_more".equals(mLoadType)) {
				layout_loading_more.setVisibility(View.GONE);
				tv_load_more.setVisibility(View.VISIBLE);
			} else if ("load_pull_refresh".equals(mLoadType)) {
				lv_datas.onDropDownComplete();
			}
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			// The loading views are reset in every outcome, offline and failed loads included.
			if ("load_first".equals(mLoadType)) {
				pb_list_data_load.setVisibility(View.GONE);
			} else if ("load_more".equals(mLoadType)) {
				layout_loading_more.setVisibility(View.GONE);
				tv_load_more.setVisibility(View.VISIBLE);
			} else if ("load_pull_refresh".equals(mLoadType)) {
				lv_datas.onDropDownComplete();
				lv_datas.setSelection(0);
			}
			// No network takes precedence over any stored exception, and an empty response shows
			// no message.
			if (!hasNetwork) {
				showToast("没有网络连接......");
			} else if (mException != null) {
				showToast(mException.getMessage());
			} else {
				if (!TextUtils.isEmpty(jsonStr)) {
					try {
						List<VideoDataBean> list_new = new ArrayList<VideoDataBean>();
						JSONObject jsonObj = new JSONObject(jsonStr);
						if (jsonObj.optBoolean("success")) {
							JSONArray jsonArray = jsonObj.optJSONArray("data");
							// If "data" is missing, optJSONArray gives null; the call throws and
							// the catch below says so and leaves the list unchanged.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								VideoDataBean bean = new VideoDataBean(jsonObject);
								list_new.add(bean);
							}

							//数据重置
							if ("load_first".equals(mLoadType) || "load_pull_refresh".equals(mLoadType)){
								mDataList = null;
							}

							if (list_new != null && list_new.size() > 0) {
								// For example, page 1 with 10 rows keeps the footer and moves page
								// to 2, and page 2 with 4 rows removes the footer and moves page
								// to 3.
								if (list_new.size() < 10) {
									lv_datas.removeFooterView(layout_list_footer);
								} else {
									// This check adds the footer only once.
									if (lv_datas.getFooterViewsCount() == 0) {
										lv_datas.addFooterView(layout_list_footer);
									}
								}
								if (mDataList == null) {
									mDataList = new ArrayList<VideoDataBean>();
								}
								mDataList.addAll(list_new);
								page++;
							} else {
								// An empty page removes the footer, leaves page unchanged and sets
								// dataflag to false.
								lv_datas.removeFooterView(layout_list_footer);
								dataflag = false;
							}
							// The adapter and the item click handler both use this same mDataList,
							// which keeps click positions in line with the rows shown.
							mAdapter.setDataList(mDataList);
						} else {
							// If "msg" is missing, getString throws and the catch shows the
							// parse-failure toast instead.
							showToast(jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						showToast("数据解析失败");
					}
				}
			}
		}
	}
}
