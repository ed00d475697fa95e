/*
 * Static helpers that read the installed versionCode and hide the soft keyboard for a given view
 * or for whichever view has focus.
 */
package com.telderex.sport.qigong.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 类描述：应用工具
 */
public class AppUtil {

	/**
	 * 当前版本号（versionCode）
	 */
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Any failure, such as the package not being found, reports version 0.
			return 0;
		}
	}

	/**
	 * 隐藏输入框
	 */
	public static void hidenSoftInput(InputMethodManager inputMethodManager, View view) {
		// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏当前页面的输入框
	 */
	public static void hiddenSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (view != null) {
			hidenSoftInput((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE), view);
		}
	}
}
