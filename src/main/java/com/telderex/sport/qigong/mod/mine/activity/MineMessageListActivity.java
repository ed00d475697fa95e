/*
 * Shows the user's message list as a paged, pull-to-refresh list: each load runs a GetDataListTask
 * that fetches ten messages per page through MineLogic on a background thread and merges them into
 * mDataList on the UI thread. The activity and the task share page, mDataList, mTask and the
 * footer views. A first load or a pull refresh resets page to 1 and replaces the list, while a
 * click on the footer appends the next page. Starting a new task cancels any running one, and
 * tapping a row opens the message detail screen with that message's id.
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
import com.telderex.sport.qigong.bean.MineMessageBean;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.mod.mine.adapter.MineMessageListAdapter;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;
import com.telderex.sport.qigong.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 我的——消息列表 */
public class MineMessageListActivity extends BaseActivity {

    /**
     * Extra key under which the tapped message's id is passed to MineMessageDetailActivity.
     */
    public static final String PARAM_MESSAGE_ID = "param_message_id";

    private MineLogic logic;

    private ImageLoader mImageLoader;

    private PullToRefreshListView lv_datas;
    private ProgressBar pb_list_data_load;
    private LinearLayout layout_list_footer;// 加载更多
    private LinearLayout layout_loading_more;
    private TextView tv_load_more;

    /**
     * The current load; every new load cancels it before replacing it, so only the latest task
     * reaches onPostExecute and updates the list.
     */
    private GetDataListTask mTask;
    /**
     * Next page to request, counted from 1; first load and pull refresh reset it to 1, and it
     * advances only when a non-empty page arrives, so after a first load of 10 rows it is 2 and
     * load more asks for page 2.
     */
    private int page = 1;
    /**
     * Rows shown by mAdapter; after each successful parse the list is handed to the adapter again
     * through setDataList, because a refresh replaces this list object.
     */
    private List<MineMessageBean> mDataList;
    private MineMessageListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.mine_message_list);

        mContext = this;
        logic = new MineLogic(this.mContext);
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this.mContext));

        this.initViews();
        this.initListeners();

        // The first load shows the full-screen progress bar and requests page 1.
        mTask = new GetDataListTask("load_first");
        mTask.execute();
    }

    private void initViews() {

        this.setHeaderTitle(R.string.mine_index_tv_message);
        this.setHeaderBack();

        lv_datas = (PullToRefreshListView) findViewById(R.id.lv_pull_list);
        pb_list_data_load = (ProgressBar) findViewById(R.id.pb_list_data_load);

        // The footer is inflated without a parent and is not added here; onPostExecute adds it
        // only after a full page of ten rows arrives.
        layout_list_footer = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.pulllist_footer, null);
        layout_loading_more = (LinearLayout) layout_list_footer.findViewById(R.id.layout_loading_more);
        tv_load_more = (TextView) layout_list_footer.findViewById(R.id.tv_load_more);

        mDataList = new ArrayList<MineMessageBean>();
        mAdapter = new MineMessageListAdapter(mContext, mDataList);
        lv_datas.setAdapter(mAdapter);

    }

    private void initListeners() {

        lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 holds no message and the footer row is not one either, so list
                // position n maps to mDataList entry n - 1.
                if (position != 0 && view != layout_list_footer) {

                    MineMessageBean bean = mDataList.get(position - 1);
                    Intent intent = new Intent(mContext, MineMessageDetailActivity.class);
                    intent.putExtra(PARAM_MESSAGE_ID, bean.id);
                    MineMessageListActivity.this.startActivity(intent);
                }
            }

        });

        lv_datas.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Cancelling with interruption stops the older load from delivering its result;
                // that task's onCancelled resets its own indicator.
                if (mTask != null) {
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
                // Load more keeps the current page, which already points past the last page
                // loaded.
                mTask = new GetDataListTask("load_more");
                mTask.execute();
            }

        });
    }

    class GetDataListTask extends AsyncTask<Object, Integer, String> {

        private String mLoadType;// 加载类型：load_more 加载更多
        private Exception mException;
        /**
         * Stays false when getNetworkState returns 0, which makes onPostExecute show the
         * no-network toast and skip parsing.
         */
        private boolean hasNetwork = false;

        GetDataListTask(String load_type) {
            mLoadType = load_type;
        }

        @Override
        protected void onPreExecute() {

            // 加第一屏
            if ("load_first".equals(mLoadType)) {
                pb_list_data_load.setVisibility(View.VISIBLE);
                // First load and pull refresh both restart from page 1; load more leaves page as
                // it is.
                page = 1;
            }

            else if ("load_pull_refresh".equals(mLoadType)) {
                // Only the first load uses the full-screen progress bar.
                pb_list_data_load.setVisibility(View.GONE);
                page = 1;
            }

            else if ("load_more".equals(mLoadType)) {
                // The footer's text is swapped for its loading row until the result arrives.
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
                }

                else {
                    hasNetwork = true;
                    // Ten rows per page; this size must match the under-ten last-page test in
                    // onPostExecute.
                    jsonStr = logic.getNoticeList(page, 10);
                }
            } catch (Exception e) {
                // The exception is stored rather than thrown, so that its message can be shown as
                // a toast on the UI thread in onPostExecute.
                mException = e;
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {

            // The progress views are reset in every outcome, so none stays shown.
            // 加第一屏
            if ("load_first".equals(mLoadType)) {
                pb_list_data_load.setVisibility(View.GONE);
            }

            else if ("load_more".equals(mLoadType)) {
                layout_loading_more.setVisibility(View.GONE);
                tv_load_more.setVisibility(View.VISIBLE);
                lv_datas.setSelectionfoot();
            }

            else if ("load_pull_refresh".equals(mLoadType)) {
                lv_datas.onRefreshComplete();
                lv_datas.setSelection(0);
            }

            // Checks run in order: no network, then a fetch exception, then parsing; a null or
            // empty reply with neither is ignored without a message.
            if (!hasNetwork) {
                showToast("没有网络连接......");
            }

            else if (mException != null) {
                showToast(mException.getMessage());
            }

            else {
                if (!TextUtils.isEmpty(jsonStr)) {

                    try {

                        List<MineMessageBean> list_new = new ArrayList<MineMessageBean>();

                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // The reply is read as an object with a boolean success flag and a data
                        // array of message objects.
                        if (jsonObj.optBoolean("success")) {

                            JSONArray jsonArray = jsonObj.optJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MineMessageBean bean = new MineMessageBean(jsonArray.getJSONObject(i));
                                list_new.add(bean);
                            }

                            // 加新数据之前，清空旧数据
                            if ("load_first".equals(mLoadType) || "load_pull_refresh".equals(mLoadType)) {
                                // Dropping the old list makes the block below start a new one, so
                                // a first load or refresh replaces rows instead of appending to
                                // them.
                                mDataList = null;
                            }

                            // A page of fewer than ten rows is the last one: for example 7 rows
                            // removes the footer, while exactly 10 adds it, and the footer count
                            // check keeps it from being added twice.
                            if (list_new != null && list_new.size() > 0) {
                                // 小于一页数据，说明是最后一页数据,隐藏按钮
                                if (list_new.size() < 10) {
                                    lv_datas.removeFooterView(layout_list_footer);
                                }
                                // 显示加载按钮
                                else {
                                    if (lv_datas.getFooterViewsCount() == 0) {
                                        lv_datas.addFooterView(layout_list_footer);
                                    }
                                }

                                if (mDataList == null) {
                                    mDataList = new ArrayList<MineMessageBean>();
                                }
                                mDataList.addAll(list_new);
                                // Page advances only here, after rows were actually added.
                                page++;
                            }

                            else {
                                // An empty page also means there is no more data, so the footer is
                                // removed and page stays the same.
                                lv_datas.removeFooterView(layout_list_footer);
                            }

                            mAdapter.setDataList(mDataList);
                        }

                        else {
                            // success is false, so the server's msg is shown. If "msg" is absent,
                            // getString throws and the catch below reports the bad reply.
                            showToast(jsonObj.getString("msg"));
                        }

                    }

                    catch (Exception e) {
                        // A malformed reply, a missing data array or a bad row all end here.
                        showToast("数据解析失败");
                    }
                }
            }

        }

        @Override
        protected void onCancelled() {
            // A cancelled task never reaches onPostExecute, so its own indicator is reset here.
            if ("load_more".equals(mLoadType)) {
                layout_loading_more.setVisibility(View.GONE);
                tv_load_more.setVisibility(View.VISIBLE);
            } else if ("load_pull_refresh".equals(mLoadType)) {
                lv_datas.onRefreshComplete();
            }
        }
    }

}
