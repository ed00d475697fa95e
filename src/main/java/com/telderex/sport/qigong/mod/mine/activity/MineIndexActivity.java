/*
 * Shows the user's personal hub screen. On every resume it switches between the login button and
 * the avatar, loads the avatar, and starts GetMySiteTask to fetch the user's own site into
 * mySiteBean. A single click listener sends taps on the header button, avatar and menu rows to
 * other screens, and most rows pass through checkLogin first. The my-site row reads the cached
 * mySiteBean to choose a screen. The site-manager row runs IsLeaderTask and opens the manager
 * screen only when the server's reply has success set to true.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.bean.SiteStreetSiteBean;
import com.telderex.sport.qigong.common.util.BaseUtil;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.common.util.SharedManager;
import com.telderex.sport.qigong.mod.commonality.util.UserUtil;
import com.telderex.sport.qigong.mod.mine.logic.MineLogic;
import com.telderex.sport.qigong.mod.site.activity.SiteStreetSiteDetailActivity;
import com.telderex.sport.qigong.widget.CircleImageView;

import org.json.JSONObject;

public class MineIndexActivity extends BaseActivity {

    private Intent intent2;
    private Button app_header_right;
    private ImageView iv_login_register;
    private CircleImageView iv_userinfo;
    private RelativeLayout rl_address;
    private RelativeLayout rl_cache;
    private RelativeLayout rl_collection;
    private RelativeLayout rl_message;

    private RelativeLayout rl_my_site;
    private RelativeLayout rl_site_manager;
    private View rl_site_manager_line;
    private RelativeLayout rl_recommend;


    private MineLogic logic;
    private String pathImage;
    private Cursor cursor;

    private ImageLoader mImageLoader;
    /**
     * Both the stub image and the empty-URI image are the default avatar, and images are cached in
     * memory and on disc so each resume does not have to download the avatar again.
     */
    private DisplayImageOptions mImageOptions;
    private GetMySiteTask getMySiteTask;
    private String jsonStr1;
    /**
     * Stays null until the first successful site fetch and is replaced only on a success reply, so
     * a failed fetch leaves the last good value in place.
     */
    private SiteStreetSiteBean mySiteBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_index);
        mContext = this;
        logic = new MineLogic(mContext);
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        mImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_user_avatar)
                .showImageForEmptyUri(R.mipmap.default_user_avatar)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        // initViews must run before initListeners, because listeners are attached to the fields
        // that initViews fills from the layout.
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so a login or logout done on another screen
        // shows up here.
        if (UserUtil.hasLogin()) {
            iv_login_register.setVisibility(View.INVISIBLE);
            iv_userinfo.setVisibility(View.VISIBLE);

            String thumb = SharedManager.userConfig.getString("user_thumb", "");
            // An empty thumbnail skips the display call, so the view keeps whatever image it
            // already shows.
            if (!BaseUtil.isEmpty(thumb)) {
                mImageLoader.displayImage(thumb, iv_userinfo, mImageOptions);
            }
            // Cancelling an earlier fetch that is still running means AsyncTask calls onCancelled
            // instead of onPostExecute for it, so a stale reply cannot overwrite mySiteBean after
            // the new fetch starts.
            if (getMySiteTask != null) {
                getMySiteTask.cancel(true);
                getMySiteTask = null;
            }
            getMySiteTask = new GetMySiteTask();
            getMySiteTask.execute();
        } else {
            iv_userinfo.setVisibility(View.INVISIBLE);
            iv_login_register.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is caught. It is consumed and handed to exitBy2Click instead
        // of the default back handling, and every other key event goes to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitBy2Click();
            return true;
        }
        return super.dispatchKeyEvent(event);

    }


    private void initViews() {

        app_header_right = (Button) findViewById(R.id.app_header_right);
        iv_login_register = (ImageView) findViewById(R.id.iv_login_register);
        iv_userinfo = (CircleImageView) findViewById(R.id.iv_userinfo);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_collection = (RelativeLayout) findViewById(R.id.rl_collection);
        rl_message = (RelativeLayout) findViewById(R.id.rl_message);
        rl_cache = (RelativeLayout) findViewById(R.id.rl_cache);
        rl_my_site = (RelativeLayout) findViewById(R.id.rl_my_site);
        rl_site_manager = (RelativeLayout) findViewById(R.id.rl_site_manager);
        rl_recommend = (RelativeLayout) findViewById(R.id.rl_recommend);

    }

    private void initListeners() {
        app_header_right.setOnClickListener(onClickListener);
        iv_login_register.setOnClickListener(onClickListener);
        iv_userinfo.setOnClickListener(onClickListener);
        rl_address.setOnClickListener(onClickListener);
        rl_collection.setOnClickListener(onClickListener);
        rl_message.setOnClickListener(onClickListener);
        rl_cache.setOnClickListener(onClickListener);
        rl_my_site.setOnClickListener(onClickListener);
        rl_site_manager.setOnClickListener(onClickListener);
        rl_recommend.setOnClickListener(onClickListener);
    }

    /**
     * One listener is shared by all ten views and dispatches on the view id. The header button,
     * avatar and login image open their screens without a login check.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.app_header_right:
                    intent = new Intent(mContext, SettingIndexActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_userinfo:
                    intent = new Intent(mContext, MineUserInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_login_register:
                    intent = new Intent(mContext, LoginRegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_message:
                    if (checkLogin()) {
                        intent = new Intent(mContext, MineMessageListActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_address:
                    if (checkLogin()) {
                        intent = new Intent(mContext, MineAddressManagerActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_collection:
                    if (checkLogin()) {
                        intent = new Intent(mContext, MineCollectionListActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_cache:
                    if (checkLogin()) {
                        intent = new Intent(mContext, MineYpCacheHomeActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_my_site:
                    if (checkLogin()) {
                        Intent intent2;
                        // The choice depends on how far the background fetch got. If it has not
                        // finished or failed so far, mySiteBean is null and MineMySiteActivity
                        // opens. If the fetch returned a site with an id of 0 or less,
                        // MineMySiteActivity opens as well. With an id such as 12, the site detail
                        // opens for street id 12.
                        if (mySiteBean != null && mySiteBean.id>0) {
                            intent2 = new Intent(mContext, SiteStreetSiteDetailActivity.class);
                            // Marks the cached bean as joined. The intent carries only the id and
                            // the join flag, not the bean itself.
                            mySiteBean.joinSiteFlag = true;
                            intent2.putExtra("param_long_street_id", mySiteBean.id);
                            intent2.putExtra("param_bln_join_site_flag", true);
                        } else {
                            intent2 = new Intent(mContext, MineMySiteActivity.class);
                        }
                        startActivity(intent2);
                    }
                    break;
                case R.id.rl_site_manager:
                    // No login check happens before the request. The reply handler calls
                    // checkLogin instead, and each tap starts a new task without cancelling the
                    // previous one.
                    isLeaderTask = new IsLeaderTask();
                    isLeaderTask.execute();
                    break;
                case R.id.rl_recommend:
                    if (checkLogin()) {
                        intent = new Intent(mContext, MineRecommendActivity.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns true when logged in. Otherwise it shows a toast, opens the login screen and returns
     * false, and callers launch their screen only on true.
     */
    private boolean checkLogin() {
        if (UserUtil.hasLogin()) {
            return true;
        } else {
            showToast(R.string.msg_no_login);
            Intent intent = new Intent(mContext, LoginRegisterActivity.class);
            startActivity(intent);
            return false;
        }
    }

    private  IsLeaderTask isLeaderTask;

    /**
     * Asks the server whether the user has site-manager rights and opens MineSiteManagerActivity
     * only on a success reply; any other reply shows a permission toast.
     */
    class IsLeaderTask extends AsyncTask<Object, Integer, String> {
        private boolean hasNetwork = false;
        @Override
        protected String doInBackground(Object... params) {

            if (DeviceUtil.getNetworkState(mContext) == 0) {
                hasNetwork = false;
            } else {
                hasNetwork = true;
                // The reply is stored in the outer field jsonStr1 and returned. When there is no
                // network, the field's earlier value is returned instead, but onPostExecute
                // ignores it in that case.
                jsonStr1 = UserUtil.isLeader();
            }
            return jsonStr1;
        }

        @Override
        protected void onPostExecute(String jsonStr1) {
            // The network flag is checked before the reply, whose parameter shadows the outer
            // field of the same name.
            if (!hasNetwork) {
                showToast("没有网络连接......");
            } else {
                if (!TextUtils.isEmpty(jsonStr1)) {
                    // A reply that is not valid JSON, or that lacks a boolean success key, lands
                    // in the empty catch, so the tap shows nothing.
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr1);
                        // Login is checked only after the reply arrives; a logged-out user gets
                        // the toast and the login screen instead of the manager screen.
                        if (checkLogin()) {
                            Log.i(TAG, "jsonStr1: " + jsonStr1);
                            if (jsonObj.getBoolean("success")){
                                Intent intent3 = new Intent(mContext, MineSiteManagerActivity.class);
                                startActivity(intent3);
                            }else {
                                showToast("您没有站长权限");
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

    }


    class GetMySiteTask extends AsyncTask<Object, Integer, String> {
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
                    jsonStr = logic.getMySiteInfo();
                }
            } catch (Exception e) {
                // The exception is kept rather than thrown, so onPostExecute can show its message
                // on the UI thread.
                mException = e;
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // The checks run in order: no network, then a thrown exception, then an empty reply.
            // An empty reply changes nothing and shows no message.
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
                            // The new bean is what the my-site row reads on its next tap.
                            mySiteBean = new SiteStreetSiteBean(jsonDetail);

                        } else {
                            // On a failure reply the server's error_code is shown as a toast, and
                            // mySiteBean keeps its previous value.
                            showToast(jsonObj.getString("error_code"));
                        }
                    } catch (Exception e) {
                        showToast("数据解析失败");
                    }
                }
            }
        }

    }
}
