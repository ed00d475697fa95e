/*
 * Shows the in-progress downloads screen by placing a VideoYpCachingFragment into fl_content with
 * a fade, under a header titled 正在下载 whose left button finishes the activity. The element and back
 * callbacks from BaseFragmentActivity are left empty here, so they do nothing on this screen.
 */
package com.telderex.sport.qigong.mod.video.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseFragmentActivity;
import com.telderex.sport.qigong.mod.video.activity.fragment.VideoYpCachingFragment;

/**
 * 我的珍藏页（正在下载页面）
 */
public class VideoYpCachingActivity extends BaseFragmentActivity {

	private Button app_header_left; 		// 后退按钮

	private Fragment fragment;				// 正在下载fragment

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_yp_caching);

		initViews();
		initListeners();

		openFragment();
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	public void onElementClick(String source) {

	}

	@Override
	public void onBackClick(String source) {

	}

	/**
	 * 界面初始化
	 */
	private void initViews() {
		setHeaderTitle("正在下载");
		app_header_left = (Button) this.findViewById(R.id.app_header_left);
	}

	/**
	 * 监听初始化
	 */
	private void initListeners() {
		app_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * 打开fragment
	 */
	private void openFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		// A new fragment is made only when none is held yet, and replace swaps out whatever
		// fl_content already shows.
		if (fragment == null) {
			fragment = new VideoYpCachingFragment();
		}

		ft.replace(R.id.fl_content, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}
}
