/*
 * Null-or-empty string check; a string made only of spaces counts as not empty.
 */
package com.telderex.sport.qigong.common.util;

/**
 * 类描述：基础工具
 */
public class BaseUtil {

	/**
	 * null或空字符串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
