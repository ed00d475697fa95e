/*
 * Offline-viewing screen with two tabs that share one content area. Each tab tap recolours both
 * tab labels and swaps the matching video-cache fragment into fl_content. Each fragment is created
 * on its first display and the same instance is reused afterwards. onCreate simulates a tap on the
 * right tab, so the cached list is what appears first, and the header's left button closes the
 * activity.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseFragmentActivity;
import com.telderex.sport.qigong.mod.video.activity.fragment.VideoYpCachedFragment;
import com.telderex.sport.qigong.mod.video.activity.fragment.VideoYpCachingFragment;

/**
 * <B>概述</B>：视频缓存首页
 */
public class MineYpCacheHomeActivity extends BaseFragmentActivity {

    private Button app_header_left;
    private TextView tv_tab_left;
    private TextView tv_tab_right;

    /**
     * Null until their tab is first opened, then kept so that later tab switches reuse the same
     * instance.
     */
    private Fragment leftFragment, rightFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mine_yp_cache_home);
        initViews();
        initListeners();

        // Runs the tab listener as if tapped, so it must follow initListeners; this selects the
        // right tab and loads its fragment at startup.
        tv_tab_right.performClick();
    }

    /**
     * Required by BaseFragmentActivity; this screen ignores both callbacks.
     */
    @Override
    public void onElementClick(String elementName) {

    }

    @Override
    public void onBackClick(String title) {

    }

    private void initViews() {
        //header
        setHeaderTitle("离线观看");
        setHeaderBack();

        app_header_left = (Button) findViewById(R.id.app_header_left);
        tv_tab_left = (TextView) findViewById(R.id.tv_yp_caching);
        tv_tab_right = (TextView) findViewById(R.id.tv_yp_cached);
    }

    /**
     * 初始化listener
     */
    private void initListeners() {
        //返回
        app_header_left.setOnClickListener(rootOnClickListener);

        tv_tab_left.setOnClickListener(tabOnClickListener);
        tv_tab_right.setOnClickListener(tabOnClickListener);
    }

    /**
     * tab事件
     */
    private View.OnClickListener tabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The selected tab gets the "_s" colour and background and the other tab gets
                // "_n", then the content area is replaced.
                case R.id.tv_yp_caching:
                    tv_tab_left.setTextColor(getResources().getColor(R.color.sub_title_tv_s));
                    tv_tab_right.setTextColor(getResources().getColor(R.color.sub_title_tv_n));
                    tv_tab_left.setBackgroundResource(R.drawable.sub_title_tv_bg_s);
                    tv_tab_right.setBackgroundResource(R.drawable.sub_title_tv_bg_n);

                    openLeftFragment();
                    break;
                case R.id.tv_yp_cached:
                    tv_tab_left.setTextColor(getResources().getColor(R.color.sub_title_tv_n));
                    tv_tab_right.setTextColor(getResources().getColor(R.color.sub_title_tv_s));
                    tv_tab_left.setBackgroundResource(R.drawable.sub_title_tv_bg_n);
                    tv_tab_right.setBackgroundResource(R.drawable.sub_title_tv_bg_s);

                    openRightFragment();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * root 跳转事件监听
     */
    private View.OnClickListener rootOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.app_header_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void openLeftFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (leftFragment == null) {
            leftFragment = new VideoYpCachingFragment();
        }

        // Replace removes whatever fragment fills fl_content. Tapping an already-selected tab
        // still commits a new replace with the same fragment.
        ft.replace(R.id.fl_content, leftFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    private void openRightFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (rightFragment == null) {
            rightFragment = new VideoYpCachedFragment();
        }

        ft.replace(R.id.fl_content, rightFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }
}
