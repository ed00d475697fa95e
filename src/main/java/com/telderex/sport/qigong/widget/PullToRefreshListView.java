/*
 * A ListView whose text header serves as a pull-to-refresh control. onTouchEvent records where a
 * touch starts if the list is at the top, updates the header text while the finger drags, and on
 * release past the header's height calls the listener and enters the refreshing state. The caller
 * ends that state with onRefreshComplete. Every touch event is still passed on to ListView, so
 * normal scrolling keeps working.
 */
package com.telderex.sport.qigong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 类描述：下拉刷新列表。第一行是下拉提示头，数据行从position 1开始
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private TextView headerView;
	// 按下时的纵坐标，-1表示不在列表顶部按下
	private float startY = -1;
	private boolean refreshing = false;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(0, 20, 0, 20);
		headerView.setText("下拉刷新");
		// Passing false makes the header not selectable as a list item.
		addHeaderView(headerView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a press made while the first row is visible can start a pull. Any other press
			// stores -1.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && !refreshing) {
				// For example, with a 60 px header, a press at y=100 and the finger at y=170: 70 >
				// 60, so the text switches to release-to-refresh.
				headerView.setText(ev.getY() - startY > headerView.getHeight() ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// 拉过提示头的高度才刷新
			if (startY >= 0 && !refreshing && ev.getY() - startY > headerView.getHeight() && onRefreshListener != null) {
				// While refreshing is true, moves and releases are ignored until onRefreshComplete
				// resets it.
				refreshing = true;
				headerView.setText("正在刷新...");
				onRefreshListener.onRefresh();
			}
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新完成，恢复提示头
	 */
	public void onRefreshComplete() {
		refreshing = false;
		headerView.setText("下拉刷新");
	}

	/**
	 * 滑到最后一行
	 */
	public void setSelectionfoot() {
		// getCount includes the header, so with no data rows this selects position 0 rather than
		// -1.
		setSelection(getCount() - 1);
	}
}
