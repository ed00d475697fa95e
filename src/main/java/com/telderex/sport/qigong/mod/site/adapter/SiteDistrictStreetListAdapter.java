/*
 * Backs a ListView of sites in a district. Each row shows a SiteDistrictStreetBean's name,
 * distance, address, leader, phone and member count, each with a fixed label. Rows are reused
 * through a ViewHolder kept as the view's tag. Swapping the list with setDataList does not redraw
 * the ListView by itself.
 */
package com.telderex.sport.qigong.mod.site.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.bean.SiteDistrictStreetBean;

import java.util.List;

/**
 * 区域站点列表adapter
 * 
 */
public class SiteDistrictStreetListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<SiteDistrictStreetBean> dataList;

	public SiteDistrictStreetListAdapter(Context mContext, List<SiteDistrictStreetBean> dataList) {
		this.mInflater = LayoutInflater.from(mContext);
		this.dataList = dataList;
	}

	/**
	 * 调用者自己通知刷新
	 */
	public void setDataList(List<SiteDistrictStreetBean> dataList) {
		// Only the reference changes here. The ListView keeps showing its old rows until
		// notifyDataSetChanged is called.
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list, but a position outside a non-null list throws from
		// List.get.
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates its layout and looks up all six TextViews once. A recycled row gets
		// them back from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.site_district_street_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tv_leader = (TextView) convertView.findViewById(R.id.tv_leader);
			viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SiteDistrictStreetBean bean = dataList.get(position);
		viewHolder.tv_name.setText(bean.name);
		// Each text is a Chinese label plus the bean field. String concatenation shows a null
		// field as the text null.
		viewHolder.tv_distance.setText("距离：" + bean.distance);
		viewHolder.tv_address.setText("地址：" + bean.address);
		viewHolder.tv_leader.setText("负责人：" + bean.leader);
		viewHolder.tv_phone.setText("电话：" + bean.phone);
		viewHolder.tv_amount.setText("人数：" + bean.amount);
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_distance;
		public TextView tv_address;
		public TextView tv_leader;
		public TextView tv_phone;
		public TextView tv_amount;
	}
}
