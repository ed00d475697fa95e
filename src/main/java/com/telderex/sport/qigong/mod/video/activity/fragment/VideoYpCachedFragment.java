/*
 * Shows the videos that DownloadManager reports as fully downloaded. Tapping a row opens
 * VideoYpPlayerActivity in local mode, and the row's delete icon removes the video's saved files
 * after a confirmation dialog. mDataList is the one list that the adapter and every click handler
 * read. initData rebuilds it from the manager on each resume and after each delete, and each
 * rebuild is followed by notifyDataSetChanged so the ListView reads it again. onResume uses
 * mAdapter, so it relies on onCreateView having already built the views.
 */
package com.telderex.sport.qigong.mod.video.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseFragment;
import com.telderex.sport.qigong.common.util.DialogUtil;
import com.telderex.sport.qigong.common.util.FileUtil;
import com.telderex.sport.qigong.mod.video.activity.VideoYpPlayerActivity;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class VideoYpCachedFragment extends BaseFragment {

    private Context mContext;
    private ListView lv_datas;
    private CachedVideoAdapter mAdapter;
    private ArrayList<DownloadInfo> mDataList = new ArrayList<DownloadInfo>();
    
    private DownloadManager downloadManager;
    /**
     * Position chosen in the most recent delete request. The confirm listener reads it when it is
     * clicked, not when the dialog is built.
     */
    private int delIndex;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is captured here, before onCreateView. The adapter's inflater and the dialog
        // are both built from it.
        mContext = getActivity();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video_yp_cached_fm, container, false);
        initViews(rootView);
        initListeners();
        return rootView;
    }
    
    private void initViews(View rootView) {
        lv_datas = (ListView) rootView.findViewById(R.id.list);
        mAdapter = new CachedVideoAdapter(mContext);
        lv_datas.setAdapter(mAdapter);
    }
    
    private void initListeners() {
        lv_datas.setOnItemClickListener(listener);
    }
    
    /**
     * Rebuilds the list from scratch by copying every value of the downloaded-data map in the
     * map's iteration order, and ignores the keys. Clearing first keeps repeated calls from adding
     * duplicates.
     */
    private void initData() {
        this.mDataList.clear();
        downloadManager = DownloadManager.getInstance();
        Iterator<Map.Entry<String, DownloadInfo>> iter = downloadManager.getDownloadedData().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DownloadInfo> entry = iter.next();
            DownloadInfo info = entry.getValue();
            mDataList.add(info);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means a download that finished, or a file deleted while
        // another screen was showing, appears correctly on return.
        initData();
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onDestroy() {
        mDataList.clear();
        super.onDestroy();
    }
    
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is used directly as an index into mDataList. This holds because getCount
            // returns that list's size.
            DownloadInfo info = mDataList.get(position);
            
            Intent intent = new Intent(mContext, VideoYpPlayerActivity.class);
            // The player receives only these two extras: a local flag set to true and the video
            // id.
            intent.putExtra("isFromLocal", true);
            intent.putExtra("video_id", info.videoid);
            
            startActivity(intent);
        }
    };
    
    class CachedVideoAdapter extends BaseAdapter {
        LayoutInflater inflater;
        
        public CachedVideoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getCount() {
            return mDataList.size();
        }
        
        @Override
        public Object getItem(int position) {
            // Returns the title string, not the DownloadInfo, so callers of getItem cannot reach
            // the rest of the record.
            return mDataList.get(position).title;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled view reuses the holder stored in its tag. A view that is null, or that
            // has no tag, leads to a fresh inflate below.
            ViewHolder viewHolder = null;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            if (viewHolder == null) {
                convertView = inflater.inflate(R.layout.video_yp_cached_fm_item, null);
                
                viewHolder = new ViewHolder();
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.video_title);
                viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.mine_icon_iv_right_arrow);
            }
            
            DownloadInfo info = mDataList.get(position);
            if (info != null) {
                viewHolder.tv_title.setText(info.title);
                // A new listener is attached on every bind, so a recycled row deletes its current
                // position rather than the one it first showed.
                viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog(position);
                    }
                });
                // The tag is set only after a non-null entry is bound. That is the tag the null
                // check above reads on the next recycle.
                convertView.setTag(viewHolder);
            }
            return convertView;
        }
        
        class ViewHolder {
            public TextView tv_title;
            public ImageView iv_delete;
        }
    }
    
    private Dialog mDialog;

    /**
     * Stores the index and then shows the shared dialog. The actual deletion happens only if the
     * user confirms.
     */
    private void showDeleteDialog(int index) {
        this.delIndex = index;
        
        View.OnClickListener confirmOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes everything under savePath and then reloads from the manager, so the row
                // disappears only if the manager no longer lists it. Any exception, including an
                // out-of-range delIndex, shows the failure toast instead. The dialog is dismissed
                // in both cases.
                try {
                    DownloadInfo info = mDataList.get(delIndex);
                    FileUtil.delAllFile(new File(info.savePath));
                    initData();
                    mAdapter.notifyDataSetChanged();
                    showToast("删除成功！");
                } catch (Exception e) {
                    showToast("删除失败！");
                }
                
                if (null != mDialog) {
                    mDialog.dismiss();
                }
            }
        };
        
        View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mDialog) {
                    mDialog.dismiss();
                }
            }
        };
        
        // The dialog is built once and keeps the listeners from the first call. That is why the
        // index goes through the delIndex field and is not captured in the listener.
        if (null == mDialog) {
            mDialog = DialogUtil.getMessageDialog(mContext, "信息", "确认删除此视频信息吗？", "确认", "取消", confirmOnClickListener, cancelOnClickListener);
        }
        
        mDialog.show();
    }
}
