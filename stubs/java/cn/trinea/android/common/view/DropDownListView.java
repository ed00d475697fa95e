/*
 * A pull counts only when the down came while position 0 was visible and the finger then moved
 * further than the header's height. Touch events still pass on to ListView, and a footer click
 * falls through to ListView while no bottom listener is set.
 */
package cn.trinea.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 替身：代替 Trinea 的下拉刷新列表（DropDownListView）。
 * 第0行是“下拉刷新”表头，数据从第1行开始；在顶部下拉超过表头高度后松手触发 onDropDown，
 * 表头显示“加载中…”，直到调用者 onDropDownComplete，其间的下拉不再触发；
 * 点击调用者自己加的“加载更多”脚行触发 setOnBottomListener 的监听。
 */
public class DropDownListView extends ListView {

	public interface OnDropDownListener {
		void onDropDown();
	}

	private TextView headerView;
	private OnDropDownListener onDropDownListener;
	private View.OnClickListener onBottomListener;
	private float downY = -1;		// 在顶部按下时的位置，-1 表示不在顶部
	private boolean pulled;			// 已下拉超过表头高度
	private boolean loading;		// 已触发 onDropDown，等调用者 onDropDownComplete

	public DropDownListView(Context context) {
		this(context, null);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		headerView = new TextView(context);
		headerView.setText("下拉刷新");
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(0, 10, 0, 10);
		addHeaderView(headerView);
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		onDropDownListener = listener;
	}

	public void setOnBottomListener(View.OnClickListener listener) {
		onBottomListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && ev.getY() - downY > headerView.getHeight()) {
				pulled = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pulled && !loading && onDropDownListener != null) {
				loading = true;
				headerView.setText("加载中…");
				onDropDownListener.onDropDown();
			}
			pulled = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 刷新完成：表头复原，可以再次下拉 */
	public void onDropDownComplete() {
		loading = false;
		headerView.setText("下拉刷新");
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// 点的是脚行（加载更多）
		if (position >= getCount() - getFooterViewsCount() && onBottomListener != null) {
			onBottomListener.onClick(view);
			return true;
		}
		return super.performItemClick(view, position, id);
	}
}
