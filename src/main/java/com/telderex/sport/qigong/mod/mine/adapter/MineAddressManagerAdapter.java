/*
 * Binds a list of MineAddressBean entries to rows that show name, address and mobile, each with an
 * edit icon and a delete icon. The owning MineAddressManagerActivity supplies the inflater and
 * receives both row actions: edit starts MineAddressEditActivity with the row's bean as an extra
 * under "param_obj_mine_address_data", and delete hands the bean's id to the activity's
 * showDelDialog. Row views are recycled through a ViewHolder kept in each row's tag.
 */
package com.telderex.sport.qigong.mod.mine.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.bean.MineAddressBean;
import com.telderex.sport.qigong.mod.mine.activity.MineAddressEditActivity;
import com.telderex.sport.qigong.mod.mine.activity.MineAddressManagerActivity;

import java.util.List;

public class MineAddressManagerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MineAddressBean> dataList;
	/**
	 * Typed as the concrete activity rather than Context, because the delete handler calls its
	 * showDelDialog.
	 */
	private MineAddressManagerActivity mContext;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;

	/**
	 * Swaps the list reference only; the list view shows the new rows after notifyDataSetChanged,
	 * since getCount and getView read this field directly.
	 */
	public void setDataList(List<MineAddressBean> dataList) {
		this.dataList = dataList;
	}

	/**
	 * The options show the default thumbnail both while loading and for an empty URI, and cache
	 * images in memory and on disk.
	 */
	public void setmImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
		mImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.video_index_item_thumb_default)
				.showImageForEmptyUri(R.mipmap.video_index_item_thumb_default)
				.cacheInMemory().cacheOnDisc().build();
	}

	public MineAddressManagerAdapter(MineAddressManagerActivity mContext,
			List<MineAddressBean> dataList) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never calls getView against it.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row carries its ViewHolder as its tag; with no tag (first use), a new row is
		// inflated and its child views are looked up once.
		ViewHolder viewHolder = null;

		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (viewHolder == null) {
			// Inflated with a null parent, so the row is not attached here and the list view adds
			// it itself.
			convertView = mInflater.inflate(R.layout.mine_address_manager_item,
					null);
			viewHolder = new ViewHolder();

			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.tv_mobile = (TextView) convertView
					.findViewById(R.id.tv_mobile);
			viewHolder.iv_edit = (ImageView) convertView
					.findViewById(R.id.iv_edit);
			viewHolder.iv_del = (ImageView) convertView
					.findViewById(R.id.iv_del);

		}

		final MineAddressBean bean = dataList.get(position);
		if (bean != null) {

			viewHolder.tv_name.setText(bean.name);
			viewHolder.tv_address.setText(bean.address);
			viewHolder.tv_mobile.setText(bean.mobile);

			// Listeners are set again on every bind, so a recycled row edits or deletes its
			// current bean, captured as final, and not the one it showed before.
			viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							MineAddressEditActivity.class);
					intent.putExtra("param_obj_mine_address_data", bean);
					mContext.startActivity(intent);
				}
			});

			viewHolder.iv_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.showDelDialog(bean.id);
				}
			});
			// Storing the holder lets the next reuse of this row skip inflation; with a null bean
			// the tag is left as it was.
			convertView.setTag(viewHolder);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so each bind avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_address;
		public TextView tv_mobile;
		public ImageView iv_edit;
		public ImageView iv_del;
	}
}
