/*
 * Base support Fragment with centered toasts, header title and back button helpers that search a
 * root view passed in, and a link to its host Activity. onAttach stores the host as an
 * IOnFragmentListener when the host implements that interface. The back button sends this
 * fragment's TAG to the host's onBackClick through getBaseFragmentActivity, so that click needs
 * the host to be a BaseFragmentActivity.
 */
package com.telderex.sport.qigong.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.listener.IOnFragmentListener;

/**
 * @ClassName BaseFragment
 * @Description 基础Fragment
 * 
 */
public class BaseFragment extends Fragment {
	/**
	 * Runtime class name; initHeaderBack passes it to the host as the fragment tag.
	 */
	public String TAG = this.getClass().getName();
	Toast toast = null;

	//当前Fragment的回调监听器
	protected IOnFragmentListener fragmentListener;

	/**
	 * 统一的Toast
	 */
	public void showToast(int resId) {
		Toast toast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 统一的Toast
	 */
	public void showToast(String text) {
		// The String overload keeps one Toast in the field and later calls only change its text
		// and show it again.
		if (toast == null) {
			toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	protected BaseFragmentActivity getBaseFragmentActivity() {
		// Throws ClassCastException if the host is not a BaseFragmentActivity, and returns null
		// while detached.
		return (BaseFragmentActivity) getActivity();
	}

	/**
	 * 显示header标题
	 * 
	 * @param view
	 * @param title
	 */
	protected void setHeaderTitle(View view, String title) {
		// view is the root to search, such as the one inflated for this fragment; a missing title
		// view is skipped.
		TextView tv_title = (TextView) view.findViewById(R.id.app_header_title);
		if (tv_title != null) {
			tv_title.setText(title);
		}
	}

	/**
	 * 显示header标题
	 * 
	 * @param view
	 * @param titleId
	 */
	protected void setHeaderTitle(View view, int titleId) {
		TextView tv_title = (TextView) view.findViewById(R.id.app_header_title);
		if (tv_title != null) {
			tv_title.setText(titleId);
		}
	}

	/**
	 * 初始化header back
	 * 
	 * @param view
	 */
	protected void initHeaderBack(View view) {
		Button app_header_left = (Button) view.findViewById(R.id.app_header_left);
		if (app_header_left != null) {
			app_header_left.setVisibility(View.VISIBLE);
			app_header_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 在Fragment内部，回调给当前的Activity
					getBaseFragmentActivity().onBackClick(TAG);
				}

			});

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// When the host does not implement the interface, the exception is only logged and
			// fragmentListener stays null.
			fragmentListener = (IOnFragmentListener) activity;
		} catch (ClassCastException e) {
			Log.v(TAG, activity.toString() + " must implement IOnFragmentListener!");
		}
	}

}
