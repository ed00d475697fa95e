/*
 * Exercises the pull-to-refresh message list: opening a row, the load-more footer, and how each
 * progress indicator recovers when the network is offline or a load is cancelled. Position 0 is
 * the pull header, positions 1 to 10 hold the first page, and position 11 is the footer while it
 * is present. pull simulates a drag down from the top, and header reads the text of position 0.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.bean.MineMessageBean;

import org.junit.Test;

public class MineMessageListActivityTest extends MineTestCase {

	/** 点第1行打开该消息，详情显示标题 */
	@Test
	public void rowOpensMessageWithItsTitle() {
		MineMessageListActivity a = start(MineMessageListActivity.class);
		ListView lv = list(a);
		// Position 1 is the first message because position 0 is the pull header.
		MineMessageBean bean = (MineMessageBean) lv.getItemAtPosition(1);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent i = next(a);
		assertEquals(bean.id, i.getLongExtra(MineMessageListActivity.PARAM_MESSAGE_ID, 0));
		MineMessageDetailActivity detail = start(MineMessageDetailActivity.class, i);
		assertEquals(bean.name, ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
	}

	/** 满一页（10条）加“加载更多”，点它载入第2页；不满一页的最后一页去掉它 */
	@Test
	public void fullPageAddsFooterShortLastPageRemovesIt() {
		ListView lv = list(start(MineMessageListActivity.class));
		assertEquals(1, lv.getFooterViewsCount());
		// One header, 10 messages and one footer give a count of 12.
		assertEquals(1 + 10 + 1, lv.getCount());
		Object first = lv.getItemAtPosition(1);
		// Clicking the footer view at position 11 requests page 2.
		lv.getAdapter().getView(11, null, lv).performClick();
		idle();
		assertEquals(0, lv.getFooterViewsCount());
		// The count 1 + 12 means page 2 added 2 messages; being shorter than 10, it was the last
		// page, so the footer is removed.
		assertEquals(1 + 12, lv.getCount());
		// The first item being the same object shows that load-more appended rows rather than
		// rebuilding the list.
		assertSame(first, lv.getItemAtPosition(1));
	}

	/** 没有网络：第一屏、加载更多、下拉刷新都收起各自的进度 */
	@Test
	public void offlineLoadsHideTheirProgress() {
		ListView lv = list(start(MineMessageListActivity.class));
		// The footer is captured before going offline so its views can still be checked after the
		// failed load.
		View footer = lv.getAdapter().getView(11, null, lv);
		offline();
		assertEquals("正在刷新...", pull(lv));
		idle();
		assertEquals("没有网络连接......", toast());
		// After the failed refresh, the header returns to its idle text.
		assertEquals("下拉刷新", header(lv));
		footer.performClick();
		idle();
		assertEquals(View.GONE, footer.findViewById(R.id.layout_loading_more).getVisibility());
		assertEquals(View.VISIBLE, footer.findViewById(R.id.tv_load_more).getVisibility());
		assertFalse(visible(start(MineMessageListActivity.class), R.id.pb_list_data_load));
	}

	/** 加载更多时下拉刷新：被取消的加载更多也收起“正在加载” */
	@Test
	public void refreshCancellingLoadMoreHidesItsProgress() {
		ListView lv = list(start(MineMessageListActivity.class));
		View footer = lv.getAdapter().getView(11, null, lv);
		// Load-more starts, and a pull refresh begins before it finishes; the cancelled load-more
		// must still clear its loading state.
		footer.performClick();
		assertEquals("正在刷新...", pull(lv));
		idle();
		assertEquals(View.GONE, footer.findViewById(R.id.layout_loading_more).getVisibility());
		assertEquals(View.VISIBLE, footer.findViewById(R.id.tv_load_more).getVisibility());
	}

	/** 从顶部下拉，返回提示头的文字 */
	private static String pull(ListView lv) {
		// A DOWN event at y=0 followed by an UP event at y=1000 makes a 1000-pixel drag from the
		// top, long enough to start a refresh.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
		return header(lv);
	}

	private static String header(ListView lv) {
		return ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString();
	}

	private static ListView list(MineMessageListActivity a) {
		return (ListView) a.findViewById(R.id.lv_pull_list);
	}
}
