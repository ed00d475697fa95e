/*
 * Backs the site photo log list. Each row shows a SiteStreetSiteDetailBean's note and create time,
 * plus a strip of thumbnails with one per comma-separated URL in its photo field. The ImageLoader
 * and its display options arrive through setmImageLoader, which must be called before any row is
 * drawn because getView uses both. Rows are reused through a ViewHolder, but the thumbnail strip
 * is rebuilt on every bind.
 */
package com.telderex.sport.qigong.mod.site.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.bean.SiteStreetSiteDetailBean;
import com.telderex.sport.qigong.common.util.BaseUtil;

import java.util.List;

/**
 * 站点日志列表adapter：说明、时间和图片
 * 
 */
public class SiteStreetSitePhotoListAdapter extends BaseAdapter {
	/**
	 * Kept so that getView can create ImageViews and read the screen density.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private List<SiteStreetSiteDetailBean> dataList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;

	public SiteStreetSitePhotoListAdapter(Context mContext, List<SiteStreetSiteDetailBean> dataList) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.dataList = dataList;
	}

	/**
	 * The display options are built alongside the loader. The placeholder and the empty-URL image
	 * are the list thumbnail default, and images are cached in memory and on disc.
	 */
	public void setmImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
		mImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.video_index_item_thumb_default)
				.showImageForEmptyUri(R.mipmap.video_index_item_thumb_default)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.site_street_site_photo_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
			viewHolder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
			viewHolder.ll_photo = (LinearLayout) convertView.findViewById(R.id.ll_photo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SiteStreetSiteDetailBean bean = dataList.get(position);
		viewHolder.tv_note.setText(bean.note);
		viewHolder.tv_create_time.setText(bean.create_time);
		// 图片地址以逗号分隔，每张一个ImageView
		viewHolder.ll_photo.removeAllViews();
		// Because the strip was emptied just above, a recycled row never keeps the previous item's
		// thumbnails. An empty photo field leaves the strip empty.
		if (!BaseUtil.isEmpty(bean.photo)) {
			// Converts 80 dp to pixels. At density 2.0 each thumbnail is 160 px square; at 1.5 it
			// is 120 px, and the int cast drops any fraction.
			int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
			// split keeps empty pieces between commas but drops trailing ones. For example, "a,,b"
			// gives three URLs, and the empty one shows the empty-URL image.
			for (String url : bean.photo.split(",")) {
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				viewHolder.ll_photo.addView(imageView);
				// A fresh ImageView is created for every URL on every bind. None are carried over
				// between rows.
				mImageLoader.displayImage(url, imageView, mImageOptions);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_note;
		public TextView tv_create_time;
		public LinearLayout ll_photo;
	}
}
