/*
 * Finds a video's URL, hands it to VideoPlayActivity and finishes, so it never shows a screen of
 * its own. An online video uses the paramVideoId extra. A local one is looked up by video_id among
 * the downloaded videos and turned into a file URI.
 */
package com.telderex.sport.qigong.mod.video.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.common.util.BaseUtil;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;

/**
 * 视频播放（在线或已下载）：交给 VideoPlayActivity 播放
 */
public class VideoYpPlayerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getStringExtra("paramVideoId");
		// 本地视频：从已下载的视频中找
		if (intent.getBooleanExtra("isFromLocal", false)) {
			// Cleared first so that a local video with no download record falls through to the
			// not-found toast instead of using paramVideoId.
			url = null;
			DownloadInfo info = DownloadManager.getInstance().getDownloadedData().get(intent.getStringExtra("video_id"));
			if (info != null) {
				url = Uri.fromFile(info.getVideoFile()).toString();
			}
		}

		if (BaseUtil.isEmpty(url)) {
			showToast("视频文件找不到！");
		} else {
			Intent playIntent = new Intent(this, VideoPlayActivity.class);
			playIntent.putExtra(VideoPlayActivity.PARAM_VIDEO_URL, url);
			startActivity(playIntent);
		}
		finish();
	}
}
