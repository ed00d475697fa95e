package com.telderex.sport.qigong.mod.mine.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telderex.sport.qigong.AppTestCase;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.bean.MineMessageBean;

import org.junit.Test;

public class MineMessageListActivityTest extends AppTestCase {

	/** 点第1行打开该消息，详情显示标题 */
	@Test
	public void rowOpensMessageWithItsTitle() {
		MineMessageListActivity a = start(MineMessageListActivity.class);
		ListView lv = list(a);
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
		assertEquals(1 + 10 + 1, lv.getCount());
		Object first = lv.getItemAtPosition(1);
		lv.getAdapter().getView(11, null, lv).performClick();
		idle();
		assertEquals(0, lv.getFooterViewsCount());
		assertEquals(1 + 12, lv.getCount());
		assertSame(first, lv.getItemAtPosition(1));
	}

	private static ListView list(MineMessageListActivity a) {
		return (ListView) a.findViewById(R.id.lv_pull_list);
	}
}
