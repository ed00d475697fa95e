/*
 * Robolectric tests of the two video list screens over the 27 seeded videos: paging by the
 * load-more footer, filtering through popup choosers, pull-to-refresh, and loading while offline.
 * shown() turns a list into a first-last id string plus a footer count, and asserts that the ids
 * between are consecutive. choose() opens a chooser popup and clicks one of its rows, and pull()
 * feeds a synthetic down, move and up gesture. Position 0 of each list is the pull header, so data
 * rows start at position 1.
 */
package com.telderex.sport.qigong.mod.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telderex.sport.qigong.AppTestCase;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.bean.VideoDataBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 视频列表的两个版本：分页、筛选、下拉刷新（种子数据 27 个视频，每种功法 3 个，每个级别 9 个） */
public class VideoIndexActivityTest extends AppTestCase {

	@Test
	public void indexShowsTenThenTheFooterLoadsPagesUntilAShortLastPage() {
		VideoIndexActivity a = start(VideoIndexActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lv_pull_list);
		// Ten rows with the footer still present means more pages can be loaded.
		assertEquals("1-10,footer 1", shown(list));
		// VideoIndexActivity takes the footer's own click, while VideoIndexActivity2 takes an item
		// click at the footer position, as its test below does.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		idle();
		assertEquals("1-20,footer 1", shown(list));
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		idle();
		// The third page holds only 7 rows, and this short page removes the footer, so 27 is the
		// end.
		assertEquals("1-27,footer 0", shown(list));
		// Position 3 is the third data row, id 3, because the header takes position 0.
		list.performItemClick(null, 3, 0);
		assertEquals(3L, next(a).getLongExtra("video_info_id", 0));
	}

	@Test
	public void indexFiltersByMethodAndLevelAndAPullClearsTheFilters() {
		VideoIndexActivity a = start(VideoIndexActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lv_pull_list);
		choose(a, R.id.rl_exercises_choose, 1);		// 五禽戏 -> class_id 2
		// Filtering replaces the list. class_id 2 holds ids 4-6, and three rows is a short page,
		// so there is no footer.
		assertEquals("4-6,footer 0", shown(list));
		choose(a, R.id.rl_progress_choose, 2);		// 高级 -> level_id 3
		// The level filter combines with the method filter: of ids 4-6, only id 6 is at level 3.
		assertEquals("6-6,footer 0", shown(list));
		pull(list);
		// The pull clears both filters and reloads the first page.
		assertEquals("1-10,footer 1", shown(list));
	}

	@Test
	public void index2LoadsMoreFiltersAndRefreshesByDropDown() {
		VideoIndexActivity2 a = start(VideoIndexActivity2.class);
		ListView list = (ListView) a.findViewById(R.id.lv_pull_list);
		assertEquals("1-10,footer 1", shown(list));
		// Passing the footer view and its position to performItemClick reaches the list's bottom
		// listener.
		list.performItemClick(list.getAdapter().getView(list.getCount() - 1, null, list), list.getCount() - 1, 0);
		idle();
		assertEquals("1-20,footer 1", shown(list));
		choose(a, R.id.rl_exercises_choose, 3);		// 八段锦 -> class_id 4
		// Choosing a method after paging discards the loaded pages; class_id 4 gives ids 10-12.
		assertEquals("10-12,footer 0", shown(list));
		choose(a, R.id.rl_progress_choose, 0);		// 初级 -> level_id 1
		assertEquals("10-10,footer 0", shown(list));
		pull(list);
		assertEquals("1-10,footer 1", shown(list));
		// The header is back to its idle text, which it only gets again from onDropDownComplete
		// once a refresh has started.
		assertEquals("下拉刷新", header(list));
	}

	/** 离线时首次加载、加载更多和下拉刷新都收起各自的加载提示 */
	@Test
	public void offlineLoadsPutTheirIndicatorsAway() {
		Activity[] screens = {start(VideoIndexActivity.class), start(VideoIndexActivity2.class)};
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both screens are started while online, and only then is the network cut, so only the
		// later loads see it offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (Activity a : screens) {
			ListView list = (ListView) a.findViewById(R.id.lv_pull_list);
			// The footer view is taken before the clicks so that its loading and load-more parts
			// can be checked afterwards.
			View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
			footer.performClick();		// 第一版的脚行
			list.performItemClick(footer, list.getCount() - 1, 0);		// 第二版的脚行
			idle();
			// After the failed load the spinner part is gone and the load-more text is back, so
			// the footer can be tapped again.
			assertEquals(View.GONE, footer.findViewById(R.id.layout_loading_more).getVisibility());
			assertEquals(View.VISIBLE, footer.findViewById(R.id.tv_load_more).getVisibility());
			pull(list);
			assertEquals("下拉刷新", header(list));
		}
		// Screens started while offline must hide their first-load progress bar.
		assertFalse(visible(start(VideoIndexActivity.class), R.id.pb_list_data_load));
		assertFalse(visible(start(VideoIndexActivity2.class), R.id.pb_list_data_load));
	}

	private static String header(ListView list) {
		// Position 0 is the pull header, a plain TextView.
		return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
	}

	/** 首尾 id 与脚行数；中间的 id 必须连续 */
	private static String shown(ListView list) {
		// Rows leave out the header at position 0 and any footers; e.g. 10 data rows plus header
		// and footer give a count of 12, so rows = 12 - 1 - 1 = 10.
		int rows = list.getCount() - 1 - list.getFooterViewsCount();
		// This needs at least one data row at position 1.
		long first = ((VideoDataBean) list.getItemAtPosition(1)).id;
		for (int i = 1; i <= rows; i++) {
			assertEquals(first + i - 1, ((VideoDataBean) list.getItemAtPosition(i)).id);
		}
		// e.g. ids 4, 5 and 6 with no footer give "4-6,footer 0".
		return first + "-" + (first + rows - 1) + ",footer " + list.getFooterViewsCount();
	}

	private static void choose(Activity a, int anchor, int row) {
		click(a, anchor);
		// The chooser list is read from the most recent popup window, so the click on the anchor
		// has to open it first.
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.se_select_lv_list);
		lv.performItemClick(null, row, 0);
		idle();
	}

	private static void pull(ListView list) {
		// All three events share one down time and advance by 1 ms each.
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			// Down at y=1, then move and up at y=600, all at x=10: a drag of 599 pixels that
			// starts at the top, longer than the header, so the up counts as a pull.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 10, i == 0 ? 1 : 600, 0));
		}
		idle();
	}
}
