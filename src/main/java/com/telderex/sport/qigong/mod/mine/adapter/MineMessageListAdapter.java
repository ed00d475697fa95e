/*
 * Backs a ListView of messages, with one row per MineMessageBean showing its name as the title and
 * its create_time. Rows are reused through a ViewHolder stored as the view's tag. setDataList
 * swaps the list and redraws it.
 */
package com.telderex.sport.qigong.mod.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.bean.MineMessageBean;

import java.util.List;

/**
 * 消息列表adapter：每行显示消息标题和时间
 */
public class MineMessageListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MineMessageBean> dataList;

	/**
	 * Unlike the other adapters this one notifies, because its caller never does.
	 */
	public void setDataList(List<MineMessageBean> dataList) {
		this.dataList = dataList;
		// notifyDataSetChanged makes the ListView query getCount and getView again right after the
		// swap.
		notifyDataSetChanged();
	}

	public MineMessageListAdapter(Context mContext, List<MineMessageBean> dataList) {
		this.mInflater = LayoutInflater.from(mContext);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be built with null and filled later
		// through setDataList.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its two TextViews are looked up once. A recycled row gets its
		// holder back from the tag, which avoids repeating findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mine_message_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// There is no null check here because getView is reached only when getCount is above zero,
		// and that needs a non-null list.
		MineMessageBean bean = dataList.get(position);
		viewHolder.tv_title.setText(bean.name);
		viewHolder.tv_create_time.setText(bean.create_time);
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_title;
		public TextView tv_create_time;
	}
}
