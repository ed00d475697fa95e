/*
 * Builds a custom dialog from the dialog_message layout with a title, a text and two buttons, and
 * returns it unshown; the caller keeps the Dialog and calls show and dismiss.
 */
package com.telderex.sport.qigong.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telderex.sport.qigong.R;

/**
 * 类描述：对话框工具
 */
public class DialogUtil {

	/**
	 * 标题、内容和确认/取消两个按钮的对话框，按钮事件由调用者处理（包括关闭对话框）
	 */
	public static Dialog getMessageDialog(Context context, String title, String msg, String okText, String cancelText,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		Dialog dialog = new Dialog(context);
		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_message);
		((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
		((TextView) dialog.findViewById(R.id.tv_dialog_msg)).setText(msg);
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_dialog_ok);
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
		btn_ok.setText(okText);
		btn_cancel.setText(cancelText);
		btn_ok.setOnClickListener(okListener);
		btn_cancel.setOnClickListener(cancelListener);
		// A non-Activity context has no activity window to attach to, so the window becomes an
		// overlay: TYPE_APPLICATION_OVERLAY on Android 8.0 (API 26) and later, TYPE_SYSTEM_ALERT
		// before that. Either type needs the overlay permission.
		if (!(context instanceof Activity)) {
			// 没有Activity（如receiver中），用系统弹窗显示
			dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		return dialog;
	}
}
