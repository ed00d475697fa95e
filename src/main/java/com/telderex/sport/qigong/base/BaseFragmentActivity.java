/*
 * Abstract base FragmentActivity with context, centered toast, header and press-twice-to-exit
 * helpers, plus a helper that picks fragment transition animations. It implements
 * IOnFragmentListener but leaves onBackClick and onElementClick to subclasses, so fragments
 * derived from BaseFragment can report header back clicks by their tag. The exit check keeps a
 * volatile flag that a Timer clears 2000 ms after the first call; a call while it is set ends the
 * process. setFragmentAnimations only configures a transaction that the caller then commits.
 */
package com.telderex.sport.qigong.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.listener.IOnFragmentListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName BaseFragmentActivity
 * @Description FragmentActivity基类
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements IOnFragmentListener {
	protected String TAG = this.getClass().getName();

	/**
	 * 全局上下文
	 */
	protected Context mContext;

	// 退出标志
	private volatile boolean isExit = false;

	/**
	 * Fragment切换动画：none
	 */
	protected static final int FRAGMENT_ANIMATIONS_NONE = -1;
	/**
	 * Fragment切换动画：向左打开(打开子Fragment)
	 */
	protected static final int FRAGMENT_ANIMATIONS_OPEN = 1;
	/**
	 * Fragment切换动画：向右关闭(子Fragment返回父Fragment)
	 */
	protected static final int FRAGMENT_ANIMATIONS_CLOSE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so subclasses can read it once their own super.onCreate call
		// returns.
		mContext = this;
	}

	/**
	 * 统一的Toast
	 */
	protected void showToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		// Both toast overloads center the toast on screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 统一的Toast
	 */
	protected void showToast(int resid) {
		Toast toast = Toast.makeText(this, resid, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 设置标题文字
	 * 
	 * @param title
	 */
	protected void setHeaderTitle(String title) {
		// Null when the layout lacks the header title view, in which case nothing happens.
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
	 * 连续按两次返回键退出应用
	 */
	protected void exitBy2Click() {
		// 判断是否在两秒之内连续点击返回键，是则退出，否则不退出
		if (!isExit) {
			// Stays set for 2000 ms; a call in that window reaches the else branch and exits.
			isExit = true;
			Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa", Toast.LENGTH_SHORT).show();
			// 利用Timer延迟重置退出标志
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own thread. Each first press starts a new Timer, which
					// ends its thread once this has run.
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

	/**
	 * 设置Fragment的切换动画
	 * 
	 * @param ft
	 * @param fragmentAnimationFlag
	 */
	protected void setFragmentAnimations(FragmentTransaction ft, int fragmentAnimationFlag) {
		// Call before ft is committed. FRAGMENT_ANIMATIONS_NONE sets no animation; any other
		// flag gets a fade.
		if (fragmentAnimationFlag == FRAGMENT_ANIMATIONS_OPEN) {
			// Flag 1 (OPEN) sets slide_in_right as the enter and slide_out_left as the exit
			// animation.
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		} else if (fragmentAnimationFlag == FRAGMENT_ANIMATIONS_CLOSE) {
			// Flag 0 (CLOSE) uses the mirrored pair, slide_in_left to enter and slide_out_right to
			// exit.
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		} else if (fragmentAnimationFlag != FRAGMENT_ANIMATIONS_NONE) {
			// For example, flag 2 fails both checks and is not -1, so it gets this fade, while -1
			// leaves ft unchanged.
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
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
					BaseFragmentActivity.this.setResult(99);
					// finish() hands result code 99 to a caller that started this Activity for a
					// result.
					BaseFragmentActivity.this.finish();
				}
			});
		}
	}
	
}
