/*
 * Shows one message's detail. onCreate reads the message id from the intent, builds the views, and
 * then starts DetailTask. The task fetches the notice on a background thread and, on a success
 * reply, builds a MineMessageBean from the reply's data object. initDataValue then fills in the
 * title, the optional time, the HTML content and the optional picture.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.bean.MineMessageBean;
import com.telderex.sport.qigong.common.util.BaseUtil;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;

import org.json.JSONObject;

public class MineMessageDetailActivity extends BaseActivity {

    private DetailTask mTask;
    private Context mContext;
    /**
     * Stays 0 when there is no intent or no param_message_id extra, and that 0 is still sent to
     * the server.
     */
    private long detailId = 0;
    public TextView tv_title;
    private ImageView iv_picture;
    public TextView tv_create_time;
    public TextView tv_content;
    private MineLogic logic;
    protected MineMessageBean detailBean;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_message_detail);
        mContext = this;
        logic = new MineLogic(mContext);
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // The placeholder is shown both while loading and when the picture URI is empty.
        mImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.mine_message_info_default)
                .showImageForEmptyUri(R.mipmap.mine_message_info_default)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        Intent intent = getIntent();
        if (intent != null) {
            detailId = intent.getLongExtra("param_message_id", 0);
        }
        initViews();
        initListeners();

        // The task is started only after initViews, because its onPostExecute writes into the view
        // fields.
        mTask = new DetailTask();
        mTask.execute();
    }

    private void initViews() {
        setHeaderTitle(R.string.header_title_mine_message_detail);
        setHeaderBack();
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        // Lets long content scroll inside the TextView itself.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initListeners() {

    }


    /**
     * Requires detailBean to be non-null, and it is called only right after a success reply has
     * built it.
     */
    private void initDataValue() {
        tv_title.setText(detailBean.name);
        // The time is hidden when it is empty or holds the literal text "null", and the picture
        // below follows the same rule.
        if (!BaseUtil.isEmpty(detailBean.create_time)&&!"null".equals(detailBean.create_time)) {
            tv_create_time.setText(detailBean.create_time);
            tv_create_time.setVisibility(View.VISIBLE);
        } else {
            tv_create_time.setVisibility(View.GONE);
        }
        // HTML markup in the content is rendered as styled text rather than shown as raw tags.
        tv_content.setText(Html.fromHtml(detailBean.content));
        if (!BaseUtil.isEmpty(detailBean.picture)&&!"null".equals(detailBean.picture)) {
            mImageLoader.displayImage(detailBean.picture, iv_picture, mImageOptions);
            iv_picture.setVisibility(View.VISIBLE);
        } else {
            iv_picture.setVisibility(View.GONE);
        }
    }


    class DetailTask extends AsyncTask<Object, Integer, String> {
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
                    // The id read in onCreate, possibly 0, selects the notice to load.
                    jsonStr = logic.getNoticeInfo( detailId);
                }
            } catch (Exception e) {
                mException = e;
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // No network is checked first, then a thrown exception; an empty reply leaves the
            // views unfilled with no message.
            if (!hasNetwork) {
                showToast("没有网络连接......");
            } else if (mException != null) {
                showToast(mException.getMessage());
            } else {
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        if (jsonObj.getBoolean("success")) {
                            JSONObject jsonDetail = jsonObj.optJSONObject("data");
                            detailBean = new MineMessageBean(jsonDetail);
                            initDataValue();
                        } else {
                            // A failure reply shows the server's error_code and leaves the views
                            // empty.
                            showToast(jsonObj.getString("error_code"));
                        }
                    } catch (Exception e) {
                        // Malformed JSON, a missing success key, or an error while filling the
                        // views all end in this parse-failure toast.
                        showToast("数据解析失败");
                    }
                }
            }
        }
    }
}
