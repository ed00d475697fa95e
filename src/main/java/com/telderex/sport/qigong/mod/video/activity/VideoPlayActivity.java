/*
 * Plays one video from the URL passed in the PARAM_VIDEO_URL extra, in a VideoView with a
 * MediaController, and shows a spinner until the player is prepared. The playback position is
 * saved under "time" with the instance state and sought back to on restore. A tap on the content
 * area shows or hides the header.
 */
package com.telderex.sport.qigong.mod.video.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;

/**
 * 视频播放页
 */
public class VideoPlayActivity extends BaseActivity {

	/**
	 * 入参
	 * 	- 视频地址
	 */
	public static final String PARAM_VIDEO_URL = "paramVideoUrl";

	private Context mContext; 					// 环境变量
	private String dataUrl;
	private RelativeLayout header;
	private FrameLayout content;
	private VideoView mVideoView; 				// 视频播放
	private ProgressBar mProgress; 				// 加载状态显示
	private boolean mHeaderVisible = true; 		// 头信息显示状态
	private boolean mProgressShowed = false; 	// 加载状态显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_play);
		mContext = this;
		// 获取参数
		dataUrl = getIntent().getStringExtra(PARAM_VIDEO_URL);
		// 横竖屏切换防止ProgressBar多次弹出
		if (savedInstanceState != null) {
			// A saved state means the spinner has already been shown once, so initViews leaves it
			// as it is.
			mProgressShowed = true;
		}

		initViews();
		initListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The position is in milliseconds. onRestoreInstanceState reads it back after onCreate has
		// set up mVideoView.
		int position = mVideoView.getCurrentPosition();
		outState.putInt("time", position);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int position = savedInstanceState.getInt("time");
		mVideoView.seekTo(position);
	}

	/**
	 * 控件初始化
	 */
	private void initViews() {
		setHeaderBack();
		setHeaderTitle("视频播放");

		header = (RelativeLayout) findViewById(R.id.app_header);
		content = (FrameLayout) findViewById(R.id.fl_content);

		mProgress = (ProgressBar) findViewById(R.id.pb_progress);
		if (!mProgressShowed) {
			mProgress.setVisibility(View.VISIBLE);
			mProgressShowed = true;
		}

		mVideoView = (VideoView) findViewById(R.id.vv_content);
		// 播放视频
		if (!TextUtils.isEmpty(dataUrl)) {
			// start is called here and again in onPrepared, which also hides the spinner once the
			// video is ready.
			mVideoView.setVideoURI(Uri.parse(dataUrl));
			mVideoView.setMediaController(new MediaController(mContext));
			mVideoView.requestFocus();
			// 开始播放
			mVideoView.start();
		} else {
			// With no URL, no video source is set and the screen only shows this toast.
			showToast("视频文件找不到！");
		}
	}

	/**
	 * 监听初始化
	 */
	private void initListeners() {
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mProgress.setVisibility(View.GONE);
				mVideoView.start();
			}
		});

		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mHeaderVisible follows the header's visibility and starts as true.
				if (mHeaderVisible) {
					header.setVisibility(View.GONE);
					mHeaderVisible = false;
				} else {
					header.setVisibility(View.VISIBLE);
					mHeaderVisible = true;
				}
			}
		});
	}
}
