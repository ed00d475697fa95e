/*
 * Stands in for the download service by copying each url over plain HttpURLConnection, one new
 * thread per start or resume, into a folder under external storage named by the hex hash of the
 * url, so the same url always maps to the same task and folder. Pause and delete only clear the
 * task's worker field. The copy loop checks that field before each read, so a released thread
 * stops after its current buffer and writes only its own temp file.
 */
package com.youku.service.download;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 替身：代替优酷下载服务（Youku download service）的下载管理。
 * 每个视频一个文件夹（savePath），内有信息文件 info（标题、地址）和视频文件；
 * 每次下载写自己的临时文件 video.<线程号>.tmp，完成后改名为 video。
 * 下载中/暂停的任务存在内存里，已完成的从文件夹读回。
 */
public class DownloadManager {

	private static final String INFO_FILE = "info";

	private static DownloadManager instance;

	private String rootPath = Environment.getExternalStorageDirectory() + "/youku/offlinedata/";
	private Map<String, DownloadInfo> downloadingData = new ConcurrentHashMap<String, DownloadInfo>();

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * 建立下载任务并开始下载，视频id取url的哈希值
	 */
	public void createDownload(String url, String title, OnCreateDownloadListener listener) {
		String id = Integer.toHexString(url.hashCode());
		if (!downloadingData.containsKey(id)) {
			DownloadInfo info = new DownloadInfo();
			info.taskId = id;
			info.videoid = id;
			info.title = title;
			info.url = url;
			info.savePath = rootPath + id + "/";
			downloadingData.put(id, info);
			start(info);
		}
		listener.onfinish(true);
	}

	public Map<String, DownloadInfo> getDownloadingData() {
		return new HashMap<String, DownloadInfo>(downloadingData);
	}

	/**
	 * 已完成的下载：有信息文件和完整视频文件的文件夹
	 */
	public Map<String, DownloadInfo> getDownloadedData() {
		Map<String, DownloadInfo> map = new HashMap<String, DownloadInfo>();
		File[] dirs = new File(rootPath).listFiles();
		if (dirs == null) {
			return map;
		}
		for (File dir : dirs) {
			DownloadInfo info = new DownloadInfo();
			info.taskId = dir.getName();
			info.videoid = dir.getName();
			info.savePath = dir.getPath() + "/";
			info.state = 1;
			File infoFile = new File(dir, INFO_FILE);
			if (!infoFile.isFile() || !info.getVideoFile().isFile()) {
				continue;
			}
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(infoFile), "UTF-8"));
				info.title = reader.readLine();
				info.url = reader.readLine();
				reader.close();
				map.put(info.videoid, info);
			} catch (Exception e) {
			}
		}
		return map;
	}

	public void pauseDownload(String taskId) {
		DownloadInfo info = downloadingData.get(taskId);
		if (info != null) {
			info.worker = null;
			info.state = 3;
		}
	}

	/**
	 * 继续下载（重新下载整个文件）
	 */
	public void startDownload(String taskId) {
		DownloadInfo info = downloadingData.get(taskId);
		if (info != null) {
			start(info);
		}
	}

	public boolean deleteDownloading(String taskId) {
		DownloadInfo info = downloadingData.remove(taskId);
		if (info == null) {
			return false;
		}
		info.worker = null;
		delete(new File(info.savePath));
		return true;
	}

	private void start(final DownloadInfo info) {
		info.state = 0;
		info.worker = new Thread() {
			@Override
			public void run() {
				download(info, this);
			}
		};
		info.worker.start();
	}

	private void download(DownloadInfo info, Thread self) {
		// 每次下载写自己的临时文件，暂停后被放开的旧线程不会碰到新线程的文件
		File tmp = new File(info.savePath, "video." + self.getId() + ".tmp");
		try {
			new File(info.savePath).mkdirs();
			Writer writer = new OutputStreamWriter(new FileOutputStream(new File(info.savePath, INFO_FILE)), "UTF-8");
			writer.write(info.title + "\n" + info.url + "\n");
			writer.close();

			HttpURLConnection conn = (HttpURLConnection) new URL(info.url).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while (info.worker == self && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			// 未被暂停或删除：下载完成，移出内存
			if (info.worker == self && tmp.renameTo(info.getVideoFile())) {
				downloadingData.remove(info.taskId);
				return;
			}
		} catch (Exception e) {
			// 下载失败按暂停处理，可再点继续
			if (info.worker == self) {
				info.worker = null;
				info.state = 3;
			}
		}
		tmp.delete();
		// 任务已被删除（不是被后来的线程下载完成）：清掉本线程后来写下的文件
		if (downloadingData.get(info.taskId) == null && !info.getVideoFile().exists()) {
			delete(new File(info.savePath));
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
