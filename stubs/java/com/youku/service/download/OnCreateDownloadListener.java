package com.youku.service.download;

/**
 * 替身：代替优酷下载服务（Youku download service）的创建回调。
 */
public interface OnCreateDownloadListener {

	/**
	 * 下载任务建立后回调
	 */
	void onfinish(boolean isNeedRefresh);
}
