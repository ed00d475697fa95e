/*
 * Shows the My Site screen, whose single button opens the site district picker when a user is
 * logged in; otherwise it shows a not-logged-in toast and opens the login screen.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.mod.commonality.util.UserUtil;
import com.telderex.sport.qigong.mod.site.activity.SiteDistrictActivity;

/** 我的——我的站点 */
public class MineMySiteActivity extends BaseActivity {

    private Button btn_search_site;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.mine_my_site);

		this.mContext = this;

		this.initViews();
		this.initListeners();
	}

	private void initViews() {

		this.setHeaderTitle("我的站点");
		this.setHeaderBack();

        btn_search_site = (Button) findViewById(R.id.btn_search_site);
	}

	private void initListeners() {

        btn_search_site.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Login is checked on every click, so a user who logs in and comes back gets
                // through on the next click.
                if (UserUtil.hasLogin()) {
                    MineMySiteActivity.this.startActivity(new Intent(mContext, SiteDistrictActivity.class));
                }
                else {
                    showToast(R.string.msg_no_login);
                    MineMySiteActivity.this.startActivity(new Intent(mContext, LoginRegisterActivity.class));
                }
            }
        });
	}

}
