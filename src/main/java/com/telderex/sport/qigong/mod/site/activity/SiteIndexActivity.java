/*
 * Shows the site home screen with three tappable rows. Each row opens its own screen only when
 * UserUtil reports a login; otherwise it shows a not-logged-in toast and opens the login/register
 * screen. The Back key is caught in dispatchKeyEvent and handed to the base class's exitBy2Click.
 * onCreate must set the layout before initViews looks up the rows, and initViews must run before
 * initListeners attaches handlers to them.
 */
package com.telderex.sport.qigong.mod.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.mod.commonality.util.UserUtil;
import com.telderex.sport.qigong.mod.mine.activity.LoginRegisterActivity;

public class SiteIndexActivity extends BaseActivity {
    private RelativeLayout rl_site_search, rl_site_qigong_classroom, rl_site_qigong_information;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.site_index);
        // mContext is the base-class field that the click handlers use to build their Intents, so
        // it must be set before any row can be tapped.
        mContext=this;

        initViews();
        initListeners();
    }

    /**
     * 按两次退出程序
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ifConsume = false;

        // Only the press (ACTION_DOWN) of Back triggers exitBy2Click, so one physical press counts
        // once. Every other key, and every other action of Back, goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitBy2Click();
            ifConsume = true;
        } else {
            ifConsume = super.dispatchKeyEvent(event);
        }

        return ifConsume;
    }

    private void initViews() {
        setHeaderTitle(R.string.header_title_site_index);

        // These lookups need the site_index layout set in onCreate; if they ran earlier they would
        // find nothing, and initListeners would then fail on a null row.
        rl_site_search = (RelativeLayout) findViewById(R.id.rl_site_search);
        rl_site_qigong_classroom = (RelativeLayout) findViewById(R.id.rl_site_qigong_classroom);
        rl_site_qigong_information = (RelativeLayout) findViewById(R.id.rl_site_qigong_information);
    }

    private void initListeners() {

        rl_site_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check runs on each tap, not when the listener is attached, so a login
                // made later takes effect without rebuilding this screen.
                if (UserUtil.hasLogin()) {
                    startActivity(new Intent(mContext, SiteDistrictActivity.class));
                } else {
                    // The user is sent to log in instead of the requested screen, and the original
                    // target is not remembered, so after logging in they must tap the row again.
                    showToast(R.string.msg_no_login);
                    startActivity(new Intent(mContext, LoginRegisterActivity.class));
                }
            }
        });

        rl_site_qigong_classroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserUtil.hasLogin()) {
                    startActivity(new Intent(mContext, SiteQigongClassroomActivity.class));
                } else {
                    showToast(R.string.msg_no_login);
                    startActivity(new Intent(mContext, LoginRegisterActivity.class));
                }
            }
        });

        rl_site_qigong_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserUtil.hasLogin()) {
                    startActivity(new Intent(mContext, SiteQigongInformationActivity.class));
                } else {
                    showToast(R.string.msg_no_login);
                    startActivity(new Intent(mContext, LoginRegisterActivity.class));
                }
            }
        });
    }
}
