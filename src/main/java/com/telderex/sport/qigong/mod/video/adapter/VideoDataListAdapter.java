/*
 * Binds a list of VideoDataBean records to rows of the video_index_list_item layout. Each row
 * shows a title, a level name, a duration, a heat rating and a thumbnail. The list comes in
 * through the constructor, or later through setDataList, which also refreshes the view. Thumbnails
 * load through the ImageLoader passed to setmImageLoader, which also builds the display options,
 * so that setter must be called before any row whose bean has a picture is bound.
 */
package com.telderex.sport.qigong.mod.video.adapter;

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
import com.telderex.sport.qigong.bean.VideoDataBean;

import java.util.List;

/**
 * 视频列表adapter
 *
 */
public class VideoDataListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<VideoDataBean> dataList;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;

    /**
     * Replaces the list reference rather than copying it, then calls notifyDataSetChanged so the
     * attached list view reads getCount again and rebinds its rows.
     */
    public void setDataList(List<VideoDataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setmImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;

        // While an image is loading, or when it has no uri, the default thumbnail is shown; loaded
        // images are cached both in memory and on disc.
        mImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.video_index_item_thumb_default)
                .showImageForEmptyUri(R.mipmap.video_index_item_thumb_default)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    public VideoDataListAdapter(Context mContext, List<VideoDataBean> dataList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getView for a row.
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
        ViewHolder viewHolder = null;

        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // A recycled view is reused only if its tag holds a holder; otherwise a new row is
        // inflated and its child views are looked up once.
        if (viewHolder == null) {
            convertView = mInflater.inflate(R.layout.video_index_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_level_name = (TextView) convertView.findViewById(R.id.tv_level_name);
            viewHolder.tv_time_long = (TextView) convertView.findViewById(R.id.tv_time_long);
            viewHolder.rb_hot = (RatingBar) convertView.findViewById(R.id.rb_hot);

        }

        VideoDataBean bean = dataList.get(position);
        if(bean != null){
            viewHolder.tv_title.setText(bean.name);
            viewHolder.tv_level_name.setText(bean.level_name);
            // The duration is shown as its number plus the minute suffix, so a time_long of 12 is
            // shown as 12分钟.
            viewHolder.tv_time_long.setText(bean.time_long + "分钟");
            // heat is a string that must parse as a float; null or non-numeric text makes
            // Float.parseFloat throw while the row is being bound.
            viewHolder.rb_hot.setRating(Float.parseFloat(bean.heat));
            //加载视频缩略图
            if (bean.picture != null) {
				mImageLoader.displayImage(bean.picture, viewHolder.iv_thumb, mImageOptions);
			} else {
				// Cancelling any pending load first keeps an older request for this recycled
				// ImageView from overwriting the default thumbnail.
				mImageLoader.cancelDisplayTask(viewHolder.iv_thumb);
				viewHolder.iv_thumb.setImageResource(R.mipmap.video_index_item_thumb_default);
			}

            // Storing the holder on the view lets the next recycle of this row skip inflation and
            // the findViewById lookups.
            convertView.setTag(viewHolder);
        }


        return convertView;
    }


    static class ViewHolder {
        public ImageView iv_thumb;
        public TextView tv_title;
        public TextView tv_level_name;
        public TextView tv_time_long;
        public RatingBar rb_hot;
    }
}
