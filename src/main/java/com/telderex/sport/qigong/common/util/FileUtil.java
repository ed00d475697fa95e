/*
 * Deletes a file, or a whole folder tree depth-first.
 */
package com.telderex.sport.qigong.common.util;

import java.io.File;

/**
 * 类描述：文件工具
 */
public class FileUtil {

	/**
	 * 删除文件夹及其中的所有文件
	 */
	public static void delAllFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delAllFile(child);
			}
		}
		// Children are deleted first because a non-empty folder cannot be deleted; the delete
		// results are not checked.
		file.delete();
	}
}
