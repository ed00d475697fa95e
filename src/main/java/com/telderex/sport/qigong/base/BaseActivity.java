/*
 * Base Activity that subclasses extend to share a context field, short toasts, header title and
 * back button helpers, soft-keyboard hiding and a press-twice-to-exit check. The header helpers
 * look their views up by id in the current layout and do nothing when a view is absent, so
 * subclasses call them after setting their content view. The exit check keeps one volatile flag
 * between calls: the first call sets it and a Timer clears it 2000 ms later, while a second call
 * inside that window ends the process.
 */
package com.telderex.sport.qigong.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telderex.sport.qigong.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：基础Activity
 * 
 */
public class BaseActivity extends Activity {

	/**
	 * Taken from the runtime class, so each subclass gets its own name here.
	 */
	protected String TAG = this.getClass().getName();
	/**
	 * 全局上下文
	 */
	protected Context mContext;

	// 退出标志
	private volatile boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so a subclass can read it in its own onCreate once its super
		// call returns.
		mContext = this;
	}

	/**
	 * 统一的Toast
	 */
	protected void showToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 统一的Toast
	 */
	protected void showToast(int resid) {
		Toast toast = Toast.makeText(this, resid, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 设置标题文字
	 * 
	 * @param title
	 */
	protected void setHeaderTitle(String title) {
		// Null when the layout has no header title view, and the method then does nothing.
		TextView tv_title = (TextView) findViewById(R.id.app_header_title);
		if (tv_title != null) {
			tv_title.setText(title);
		}
	}

	/**
	 * 设置标题文字
	 * 
	 * @param titleId
	 */
	protected void setHeaderTitle(int titleId) {
		TextView tv_title = (TextView) findViewById(R.id.app_header_title);
		if (tv_title != null) {
			tv_title.setText(titleId);
		}
	}

	/**
	 * 隐藏输入框
	 * @param  inputMethodManager  输入法管理者对象
	 * @param  view  view对象
	 */
	protected void hidenSoftInput(InputMethodManager inputMethodManager,View view){
		// Both arguments must be non-null; HIDE_NOT_ALWAYS keeps the keyboard up if it was shown
		// with SHOW_FORCED.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 设置header back按钮(点击左上角实现后退功能)
	 */
	protected void setHeaderBack() {
		Button app_header_left = (Button) findViewById(R.id.app_header_left);
		if (app_header_left != null) {
			app_header_left.setVisibility(View.VISIBLE);
			app_header_left.setBackgroundResource(R.drawable.app_header_back_sel);
			app_header_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 结束当前页面
					BaseActivity.this.setResult(99);
					// finish() hands result code 99, set just above, to a caller that started this
					// Activity for a result.
					BaseActivity.this.finish();
				}
			});
		}
	}
	
	/**
	 * 连续按两次返回键退出应用
	 */
	protected void exitBy2Click() {
		// 判断是否在两秒之内连续点击返回键，是则退出，否则不退出
		if (!isExit) {
			// While set, a second call takes the exit branch; the timer below clears it.
			isExit = true;
			Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa", Toast.LENGTH_SHORT).show();
			// 利用Timer延迟重置退出标志
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread, not the UI thread. Each first press starts a
					// new Timer, which ends its thread once this has run.
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 2秒后重置退出标志

		} else {
			// finish() closes this Activity, then System.exit(0) ends the whole process.
			finish();
			// 完全退出程序
			System.exit(0);
		}
	}
	
}
