/*
 * Shows a paged list of videos, narrowed by two dropdown choices, and opens a detail screen for
 * the tapped video. onCreate loads the filter arrays and builds the popup, the views and the
 * listeners, then starts the first GetDataListTask. Every load goes through that task: the first
 * load, a pull-to-refresh, a filter change or a footer tap. The task fetches one page of ten on a
 * worker thread, then on the main thread parses the JSON and either replaces or extends mDataList.
 * The activity and the task share page, class_id, level_id and the list, and starting a load
 * cancels the task held in mTask before replacing it.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.bean.VideoDataBean;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.mod.video.adapter.VideoDataListAdapter;
import com.telderex.sport.qigong.mod.video.adapter.VideoPopwinSelectAdapter;
import com.telderex.sport.qigong.mod.video.logic.VideoLogic;
import com.telderex.sport.qigong.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoIndexActivity
    extends BaseActivity
{
    /**
     * The code treats row 0 of this list as a non-data row, so each list position is one ahead of
     * its mDataList index.
     */
    private PullToRefreshListView lv_datas;
    private ProgressBar pb_list_data_load;

    /**
     * Inflated in initViews but attached only by onPostExecute when a page comes back full;
     * tapping it loads the next page.
     */
    private LinearLayout layout_list_footer;
    private LinearLayout layout_loading_more;
    private TextView tv_load_more;
    
    /**
     * The adapter's backing list. A first load or a refresh sets it to null and builds a fresh
     * one, which setDataList then hands to the adapter.
     */
    private List<VideoDataBean> mDataList;
    private VideoDataListAdapter mAdapter;
    
    private RelativeLayout rl_exercises_choose;
    private RelativeLayout rl_progress_choose;
    private ImageView iv_exercises_choose_arrow;
    private ImageView iv_progress_choose_arrow;
    
    private PopupWindow popupWindow;
    /**
     * Records which dropdown is open, as R.id.tv_exercises_choose or R.id.tv_progress_choose; the
     * popup's item click reads it to decide which index to update.
     */
    private int current_choose;
    
    /**
     * Each show/value pair is read with the same index, so the row tapped at position i in the
     * popup selects value-array entry i.
     */
    private String[] video_exercises_choose_show_array; // 运动选择列表--显示数据
    private int[] video_exercises_choose_value_array;   // 运动选择列表--真实数据
    private String[] video_progress_choose_show_array;  // 难度选择列表--显示数据
    private int[] video_progress_choose_value_array;    // 难度选择列表--真实数据
    
    /**
     * The next page to request, counted from 1. onPreExecute resets it to 1 for first and refresh
     * loads, and onPostExecute advances it after each non-empty page.
     */
    private int page = 1;
    /**
     * Filter ids sent with each request, with 0 sent when nothing is chosen. doSearch and
     * doLoadMore recompute both from the chosen indexes before every load.
     */
    private int class_id = 0;
    private int level_id = 0;
    private String name = null;
    /**
     * The chosen rows in the two popups, where -1 means nothing is chosen; a pull-to-refresh
     * resets both to -1.
     */
    private int exercises_choose_index = -1;
    private int progress_choose_index = -1;
    
    private boolean dataflag = true;
    
    /**
     * The latest load task. Each new load cancels this one before replacing it, and onCancelled
     * compares its own type against it.
     */
    private GetDataListTask mTask;
    private VideoLogic logic;
    private ImageLoader mImageLoader;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_index);
        mContext = VideoIndexActivity.this;
        logic = new VideoLogic(mContext);
        
        // The loader is initialised here, before initViews passes it to the list adapter.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        
        Resources res = getResources();
        video_exercises_choose_show_array = res.getStringArray(R.array.video_exercises_choose_show_array);
        video_exercises_choose_value_array = res.getIntArray(R.array.video_exercises_choose_value_array);
        
        video_progress_choose_show_array = res.getStringArray(R.array.video_progress_choose_show_array);
        video_progress_choose_value_array = res.getIntArray(R.array.video_progress_choose_value_array);
        
        // initPopupWin runs before initViews even though its touch listener uses the arrow views;
        // the listener only runs on later touches, by which time initViews has set them.
        // initListeners must come after initViews, since it attaches to the views found there.
        initPopupWin();
        initViews();
        initListeners();
        
        // The first load shows the full-screen progress bar and requests page 1 with both filters
        // at 0.
        mTask = new GetDataListTask("load_first");
        mTask.execute();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        
        // 处理返回键
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
            && event.getAction() == KeyEvent.ACTION_DOWN) {
            
            // Back-key presses go to exitBy2Click; returning true keeps the default back handling
            // from also running for the down event.
            exitBy2Click(); // 调用双击退出函数
            
            return true;
        }
        
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    protected void onResume() {
        // A popup left open is dismissed when the screen comes back to the front.
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        popupWindow = null;
        // At this point the cancelled task is still the one in mTask, so its onCancelled returns
        // without touching any views.
        if (mTask != null)
        {
            mTask.cancel(true);
        }
        super.onDestroy();
    }

    private void initViews(){
        setHeaderTitle(R.string.header_title_video_index);
        
        lv_datas = (PullToRefreshListView)findViewById(R.id.lv_pull_list);
        pb_list_data_load = (ProgressBar) findViewById(R.id.pb_list_data_load);
        
        // Inflated with a null parent and not added to the list here, so a short first page never
        // shows a load-more row.
        layout_list_footer = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.pulllist_footer, null);
        layout_loading_more = (LinearLayout) layout_list_footer.findViewById(R.id.layout_loading_more);
        tv_load_more = (TextView) layout_list_footer.findViewById(R.id.tv_load_more);
        
        mDataList = new ArrayList<VideoDataBean>();
        mAdapter = new VideoDataListAdapter(mContext, mDataList);
        mAdapter.setmImageLoader(mImageLoader);
        lv_datas.setAdapter(mAdapter);
        
        rl_exercises_choose = (RelativeLayout) findViewById(R.id.rl_exercises_choose);
        rl_progress_choose = (RelativeLayout) findViewById(R.id.rl_progress_choose);
        iv_exercises_choose_arrow = (ImageView) findViewById(R.id.iv_exercises_choose_arrow);
        iv_progress_choose_arrow = (ImageView) findViewById(R.id.iv_progress_choose_arrow);
    }
    
    private void initListeners(){
        lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // Position 0 and the footer row are ignored; a data row at position p maps to
                // mDataList index p - 1, so position 3 opens the third item.
                if (position != 0 && view != layout_list_footer)
                {
                    VideoDataBean bean = mDataList.get(position - 1);
                    Intent intent = new Intent(mContext, VideoDetailActivity.class);
                    intent.putExtra("video_info_id", bean.id);
                    startActivity(intent);
                }
            }
        });
        
        lv_datas.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh() {
            	
            	// Refreshing drops both filter choices, so doSearch sends class_id 0 and level_id
            	// 0, and page 1 is reloaded.
            	progress_choose_index = -1;
                exercises_choose_index = -1;
                
                doSearch();
            }
        });
        
        layout_list_footer.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v) {
                doLoadMore();
            }
        });
        
        rl_exercises_choose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // current_choose is read later by the popup's item click, while showPopupWindow
                // picks its list from the clicked view's id.
                current_choose = R.id.tv_exercises_choose;
                
                showPopupWindow(v);
            }
        });
        
        rl_progress_choose.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v) {
                current_choose = R.id.tv_progress_choose;
                showPopupWindow(v);
            }
        });
    }
    
    // 初始化PopupWindow
    private void initPopupWin() {
        View contentView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.video_popwin_select, null);
        popupWindow = new PopupWindow(contentView);
        
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // 得到屏幕的宽度
        int screenWidth = dm.widthPixels;
        // Half the screen width less 20 px; a 1080 px wide screen gives 1080 / 2 - 20 = 520 px.
        int width = screenWidth / 2 - 20;
        
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        
        ListView view = (ListView) popupWindow.getContentView().findViewById(R.id.se_select_lv_list);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopuWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                
                iv_exercises_choose_arrow.setImageResource(R.mipmap.video_popwin_down);
                iv_progress_choose_arrow.setImageResource(R.mipmap.video_popwin_down);
                
                // Any touch that reaches the popup resets both arrows to point down. An outside
                // touch also dismisses the popup and is consumed, while other touches return false
                // so the list still receives them.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    
                    return true;
                }
                
                return false;
            }
        });
    }
    
    @SuppressWarnings("deprecation")
    private void showPopupWindow(View view) {
        // Reopening first dismisses the popup if it is showing, since both dropdowns share this
        // single window.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        
        iv_exercises_choose_arrow.setImageResource(R.mipmap.video_popwin_down);
        iv_progress_choose_arrow.setImageResource(R.mipmap.video_popwin_down);
        
        ListView mLV = (ListView) popupWindow.getContentView().findViewById(R.id.se_select_lv_list);
        // Defaults to the exercise list and its current choice, and is replaced below when the
        // clicked view is the progress dropdown. The open dropdown's arrow flips up while the
        // other stays down.
        VideoPopwinSelectAdapter adapter = new VideoPopwinSelectAdapter(mContext, video_exercises_choose_show_array, exercises_choose_index);
        int searchPatternIndex = exercises_choose_index;
        
        if (R.id.rl_progress_choose == view.getId())
        {
            adapter = new VideoPopwinSelectAdapter(mContext, video_progress_choose_show_array, progress_choose_index);
            searchPatternIndex = progress_choose_index;
            
            iv_progress_choose_arrow.setImageResource(R.mipmap.video_popwin_up);
        }
        else
        {
            iv_exercises_choose_arrow.setImageResource(R.mipmap.video_popwin_up);
        }
        
        // The adapter and click listener are replaced each time the popup opens, so one ListView
        // serves both dropdowns.
        mLV.setAdapter(adapter);
        mLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                iv_exercises_choose_arrow.setImageResource(R.mipmap.video_popwin_down);
                iv_progress_choose_arrow.setImageResource(R.mipmap.video_popwin_down);
                
                if (R.id.tv_progress_choose == current_choose)
                {
                    // The tapped row becomes the chosen index for the open dropdown only; the
                    // other dropdown's choice is kept, so doSearch combines both filters.
                    progress_choose_index = position;
                }
                else
                {
                    exercises_choose_index = position;
                }
                
                popupWindow.dismiss();
                
                doSearch();
            }
        });
        
        ((VideoPopwinSelectAdapter)mLV.getAdapter()).setSelectItemIndex(searchPatternIndex);
        // The current choice is marked in the adapter before showing, and the popup drops below
        // the clicked bar, shifted 10 px to the right.
        popupWindow.showAsDropDown(view, 10, 0);
    }
    
    private void doSearch() {
        
        // Maps each chosen index to its value: exercises_choose_index 2 gives class_id =
        // video_exercises_choose_value_array[2], and -1 gives 0.
        if (exercises_choose_index < 0)
        {
            class_id = 0;
        }else{
            class_id = video_exercises_choose_value_array[exercises_choose_index];
        }
        
        if (progress_choose_index < 0)
        {
            level_id = 0;
        }
        else
        {
            level_id = video_progress_choose_value_array[progress_choose_index];
        }
        
        // The previous load is cancelled first, so a cancelled task's result goes to onCancelled
        // instead of onPostExecute. page is reset to 1 in the new task's onPreExecute.
        if (mTask != null)
        {
            mTask.cancel(true);
        }
        
        mTask = new GetDataListTask("load_pull_refresh");
        mTask.execute();
    }
    
    /**
     * Uses the same filter mapping as doSearch, but the load leaves page as it is, so the next
     * page is appended under the same filters.
     */
    private void doLoadMore() {
        if (exercises_choose_index < 0)
        {
            class_id = 0;
        }
        else
        {
            class_id = video_exercises_choose_value_array[exercises_choose_index];
        }
        
        if (progress_choose_index < 0)
        {
            level_id = 0;
        }
        else
        {
            level_id = video_progress_choose_value_array[progress_choose_index];
        }
        
        if (mTask != null)
        {
            mTask.cancel(true);
        }
        
        mTask = new GetDataListTask("load_more");
        mTask.execute();
    }
    
    /**
     * Runs one list load. mLoadType picks which loading view is shown and reset, and whether the
     * results replace or extend the list.
     */
    class GetDataListTask
        extends AsyncTask<Object, Integer, String>
    {
        /**
         * Holds any exception from the background step so that onPostExecute can report it on the
         * main thread.
         */
        private Exception mException;
        
        private String mLoadType;
        
        // 是否有可用网络
        private boolean hasNetwork = false;
        
        GetDataListTask(String load_type) {
            mLoadType = load_type;
        }
        
        @Override
        protected void onPreExecute() {
        	
            // First and refresh loads restart at page 1; load_more keeps the current page and
            // swaps the footer text for its spinner.
            if ("load_first".equals(mLoadType))
            {
            	pb_list_data_load.setVisibility(View.VISIBLE);
            	page = 1;
            }
            else if ("load_pull_refresh".equals(mLoadType))
            {
            	pb_list_data_load.setVisibility(View.GONE);
            	page = 1;
            }
            else if ("load_more".equals(mLoadType))
            {
            	tv_load_more.setVisibility(View.GONE);
            	layout_loading_more.setVisibility(View.VISIBLE);
            }
        }
        
        /**
         * The system calls this to perform work in a worker thread and delivers
         * it the parameters given to AsyncTask.execute()
         */
        @Override
        protected String doInBackground(Object... params) {
            
            String jsonStr = null;
            
            try {
                
                // A network state of 0 skips the request, leaving jsonStr null and hasNetwork
                // false, so onPostExecute shows the offline toast.
                if (DeviceUtil.getNetworkState(mContext) == 0)
                {
                    hasNetwork = false;
                }
                else
                {
                    hasNetwork = true;
                    
                    // 让load more 的progressbar 停留一会儿，别太快结束了
                    if ("load_more".equals(mLoadType))
                    {
                        Thread.sleep(1000);
                    }
                    
                    // Requests one page of 10 items; onPostExecute uses the same 10 to decide
                    // whether more pages may follow.
                    jsonStr = logic.getVideoList(page, 10, class_id, level_id, name);
                }
                
            } catch (Exception e) {
                // An interrupt from cancel(true) during the sleep or the request also lands here,
                // but a cancelled task's result then goes to onCancelled, not onPostExecute.
                mException = e;
            }
            
            return jsonStr;
        }
        
        @Override
        protected void onCancelled() {
            // A cancelled load skips onPostExecute, so its own loading view is reset here, unless
            // the load that replaced it is of the same kind and resets that view itself.
            if (mLoadType.equals(mTask.mLoadType))
            {
                // Returns at once in onDestroy, where the cancelled task is still in mTask, and
                // also when a refresh is replaced by another refresh.
                return;
            }
            if ("load_more".equals(mLoadType))
            {
                layout_loading_more.setVisibility(View.GONE);
                tv_load_more.setVisibility(View.VISIBLE);
            }
            else if ("load_pull_refresh".equals(mLoadType))
            {
                lv_datas.onRefreshComplete();
            }
        }
        
        @Override
		protected void onPostExecute(String jsonStr) {
            
            // The loading views are reset in every outcome, offline and failed loads included.
            if ("load_first".equals(mLoadType))
            {
            	pb_list_data_load.setVisibility(View.GONE);
            }
            else if ("load_more".equals(mLoadType))
            {
                layout_loading_more.setVisibility(View.GONE);
                tv_load_more.setVisibility(View.VISIBLE);
                
                lv_datas.setSelectionfoot();
            }
            else if ("load_pull_refresh".equals(mLoadType))
            {
                // 刷新状态复原
                lv_datas.onRefreshComplete();
                // 滑到列表顶部
                lv_datas.setSelection(0);
            }
            
            // Outcomes are checked in order: no network, then a caught exception, then the
            // response body. An empty body does nothing beyond the view reset above.
            if (!hasNetwork)
            {
                showToast("没有网络连接......");
            }
            else if (mException != null)
            {
                showToast(mException.getMessage());
            }
            else
            {
                if (!TextUtils.isEmpty(jsonStr))
                {
                    try
                    {
                        List<VideoDataBean> list_new = new ArrayList<VideoDataBean>();
                        
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        
                        // A success flag that is false or missing shows the response's msg
                        // instead; if msg is absent, getString throws and the parse-failure toast
                        // is shown.
                        boolean success = jsonObj.optBoolean("success");
                        
                        if (success)
                        {
                            // A missing data array fails inside the loop and, like any other parse
                            // error, ends in the parse-failure toast.
                            JSONArray jsonArray = jsonObj.optJSONArray("data");
                            
                            VideoDataBean bean = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                bean = new VideoDataBean(jsonArray.getJSONObject(i));
                                
                                list_new.add(bean);
                            }
                            
                            if ("load_first".equals(mLoadType)
                                || "load_pull_refresh".equals(mLoadType))
                            {
                                // For first and refresh loads the old list is dropped here, so the
                                // rows built below replace it instead of being appended.
                                mDataList = null;
                            }
                            
                            // An empty page removes the footer and leaves page unchanged.
                            if (list_new == null || list_new.size() <= 0)
                            {
                                lv_datas.removeFooterView(layout_list_footer);
                                
                                dataflag = false;
                            }
                            else
                            {
                                // A page shorter than 10 is taken as the last one, so the footer
                                // is removed; a full page keeps or adds it. For pages of 10 then 4
                                // items, the footer shows after page 1 and page becomes 2, then
                                // after page 2 the footer is removed and page becomes 3.
                                if (list_new.size() < 10)
                                {
                                    lv_datas.removeFooterView(layout_list_footer);
                                }
                                else
                                {
                                    // 避免重复添加footer
                                    if (lv_datas.getFooterViewsCount() == 0)
                                    {
                                        lv_datas.addFooterView(layout_list_footer);
                                    }
                                }
                                
                                if (mDataList == null)
                                {
                                    // After a refresh the list is rebuilt here, and setDataList
                                    // below hands this new object to the adapter, which was built
                                    // with the list from initViews.
                                    mDataList = new ArrayList<VideoDataBean>();
                                }
                                
                                mDataList.addAll(list_new);
                                page++;
                            }
                            
                            // 更新数据源
                            mAdapter.setDataList(mDataList);
                        }
                        else
                        {
                            showToast(jsonObj.getString("msg"));
                        }
                        
                    } catch(Exception e) {
                        showToast("数据解析失败");
                    }
                }
            }
        }
        
    }
}
