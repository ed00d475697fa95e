/*
 * Binds MineCollectionBean entries to rows that show a thumbnail, title, level name, duration and
 * a heat rating. Row views are recycled through a ViewHolder kept in each row's tag, and
 * thumbnails load asynchronously through the ImageLoader handed in by setmImageLoader. setDataList
 * replaces the backing list, and the list view shows the change once notifyDataSetChanged is
 * called.
 */
package com.telderex.sport.qigong.mod.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.bean.MineCollectionBean;

import java.util.List;

public class MineCollectionListAdapter extends BaseAdapter {

	/**
	 * Any Context works here; it is used only to obtain the inflater.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MineCollectionBean> dataList;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;

	/**
	 * Replaces the reference without notifying the list view.
	 */
	public void setDataList(List<MineCollectionBean> dataList) {
		this.dataList = dataList;
	}

	/**
	 * This must run before any row is bound, because getView uses mImageLoader and mImageOptions
	 * without a null check.
	 */
	public void setmImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
		mImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.video_index_item_thumb_default)
				.showImageForEmptyUri(R.mipmap.video_index_item_thumb_default)
				.cacheInMemory().cacheOnDisc().build();
	}

	public MineCollectionListAdapter(Context mContext,
			List<MineCollectionBean> dataList) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, e.g. before the first page of data arrives.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// No holder means a fresh row: inflate it and look up its five child views once.
		if (viewHolder == null) {
			convertView = mInflater.inflate(R.layout.mine_collection_list_item,
					null);
			viewHolder = new ViewHolder();

			viewHolder.iv_thumb = (ImageView) convertView
					.findViewById(R.id.iv_thumb);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_level_name = (TextView) convertView
					.findViewById(R.id.tv_level_name);
			viewHolder.tv_time_long = (TextView) convertView
					.findViewById(R.id.tv_time_long);
			viewHolder.rb_hot = (RatingBar) convertView
					.findViewById(R.id.rb_hot);

		}

		MineCollectionBean bean = dataList.get(position);
		if (bean != null) {

			viewHolder.tv_title.setText(bean.name);
			viewHolder.tv_level_name.setText(bean.level_name);
			// The duration is shown as the number followed by "分钟", e.g. a time_long of 30 gives
			// "30分钟".
			viewHolder.tv_time_long.setText(bean.time_long + "分钟");
			// Float.valueOf turns heat into the star value, e.g. a heat of 3 sets 3.0 stars.
			viewHolder.rb_hot.setRating(Float.valueOf(bean.heat));

			// With a null picture, the loader shows the default thumbnail and drops a load still
			// running for a recycled row, so the row does not keep the image it showed before.
			if (bean.picture != null) {
				mImageLoader.displayImage(bean.picture, viewHolder.iv_thumb, mImageOptions);
			} else {
				mImageLoader.displayImage(null, viewHolder.iv_thumb, mImageOptions);
			}
			// Keeping the holder in the tag lets a later reuse of this row skip inflation and
			// lookup.
			convertView.setTag(viewHolder);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views for reuse.
	 */
	static class ViewHolder {
		public ImageView iv_thumb;
		public TextView tv_title;
		public TextView tv_level_name;
		public TextView tv_time_long;
		public RatingBar rb_hot;
	}
}
