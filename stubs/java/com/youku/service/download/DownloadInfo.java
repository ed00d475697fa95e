package com.youku.service.download;

import java.io.File;

/**
 * 替身：代替优酷下载服务（Youku download service）的下载信息。
 */
public class DownloadInfo {

	public String taskId;		// 任务id（同videoid）
	public String videoid;		// 视频id，由url算出
	public String title;		// 标题
	public String url;			// 下载地址
	public String savePath;		// 本视频的文件夹
	public int state;			// 0 下载中，3 暂停，-1/2/5 等待，1 已完成

	volatile Thread worker;		// 正在下载的线程，暂停/删除时置空

	/**
	 * 视频文件（下载完成后才存在）
	 */
	public File getVideoFile() {
		return new File(savePath, "video");
	}
}
