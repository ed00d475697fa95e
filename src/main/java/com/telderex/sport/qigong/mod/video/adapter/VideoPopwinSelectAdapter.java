/*
 * Supplies the rows of a popup selection list from a string array, one title per row, and marks at
 * most one row as selected. A row is selected when its position equals selectItemIndex and
 * selectFlag is true. Both values have setters, but the setters do not call notifyDataSetChanged,
 * so the caller has to redraw the list to show a change.
 */
package com.telderex.sport.qigong.mod.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telderex.sport.qigong.R;

/**
 * 视频弹窗选择栏目的adapter
 *
 */
public class VideoPopwinSelectAdapter extends BaseAdapter {
    private String[] mDataList;
    private Context mContext;
    /**
     * Starts as true, so the index given to the constructor is highlighted from the first bind.
     */
    private boolean selectFlag = true;
    private int selectItemIndex;

    public VideoPopwinSelectAdapter(Context context, String[] dataList, int index) {
        mDataList = dataList;
        mContext = context;
        selectItemIndex = index;
    }

    @Override
    public int getCount() {
        // The array must not be null; its length is the row count.
        return mDataList.length;
    }

    @Override
    public Object getItem(int position) {
        return mDataList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.video_popwin_select_item, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) view.findViewById(R.id.video_select_item_tv_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_title.setText((String) getItem(position));
        // With selectItemIndex 2 and selectFlag true, only row 2 is selected; after
        // setSelectFlag(false), no row is.
        holder.tv_title.setSelected(selectFlag && position == selectItemIndex);
        if (holder.tv_title.isSelected()) {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.video_lv_item_tv_content));
        } else {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.video_lv_item_tv_content));
        }
        return view;
    }

    public void setSelectFlag(boolean selectFlag) {
        this.selectFlag = selectFlag;
    }

    public int getSelectItemIndex() {
        return selectItemIndex;
    }

    public void setSelectItemIndex(int selectItemIndex) {
        this.selectItemIndex = selectItemIndex;
    }

    static class ViewHolder {
        TextView tv_title;
    }
}
