/*
 * Settings menu with three rows. "About" opens ReadLocalHtmlActivity and passes the title as a
 * string resource id. "Refresh" starts a CheckNewVersionTask, keeping at most one reference to a
 * running task. "Logout" deletes the token, thumbnail and password keys from the shared user
 * preferences, then closes the screen. onDestroy cancels any version check still held, so it does
 * not outlive the activity.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.common.util.SharedManager;
import com.telderex.sport.qigong.mod.commonality.activity.ReadLocalHtmlActivity;
import com.telderex.sport.qigong.task.CheckNewVersionTask;

/**
 * <B>概述</B>：我的 -= 设置
 */
public class SettingIndexActivity extends BaseActivity {

    private RelativeLayout rl_about, rl_refresh, rl_logout;
    private TextView tv_refresh;

    /**
     * The most recent version check, kept so that it can be cancelled by a repeat tap or by
     * onDestroy.
     */
    private CheckNewVersionTask mCheckNewVersionTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mine_setting_index);

        mContext = this;
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mCheckNewVersionTask != null) {
            mCheckNewVersionTask.cancel(true);
            mCheckNewVersionTask = null;
        }
    }

    private void initViews() {
        setHeaderTitle(R.string.header_title_mine_setting);
        setHeaderBack();

        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_refresh = (RelativeLayout) findViewById(R.id.rl_refresh);
        rl_logout = (RelativeLayout) findViewById(R.id.rl_logout);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
    }

    /**
     * 初始化listener
     */
    private void initListeners() {
        rl_about.setOnClickListener(onClickListener);
        rl_refresh.setOnClickListener(onClickListener);
        rl_logout.setOnClickListener(onClickListener);
    }

    /**
     * activity跳转事件监听
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.rl_about:

                    intent = new Intent(mContext, ReadLocalHtmlActivity.class);
                    // Sends the title as an int resource id rather than as text.
                    intent.putExtra("extra_title_id", R.string.header_title_mine_about);
                    startActivity(intent);
                    break;
                case R.id.rl_refresh:
                    // Cancels a check already in progress before starting a new one, so repeated
                    // taps leave only the newest running.
                    if (mCheckNewVersionTask != null) {
                        mCheckNewVersionTask.cancel(true);
                    }
                    mCheckNewVersionTask = new CheckNewVersionTask(mContext, true, CheckNewVersionTask.COUNT_FLAG_NO);
                    mCheckNewVersionTask.execute();
                    break;
                case R.id.rl_logout:

                    // Only these three keys are removed; other entries in userConfig stay. commit
                    // writes synchronously, before the screen is finished.
                    SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                    editor.remove("user_token");
                    editor.remove("user_thumb");
                    editor.remove("user_password");
                    editor.commit();

                    finish();
                default:
                    break;
            }
        }
    };
}
