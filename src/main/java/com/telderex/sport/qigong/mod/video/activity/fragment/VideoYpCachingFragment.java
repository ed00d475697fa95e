/*
 * Lists the downloads that DownloadManager reports as in progress. Each row has a button that
 * pauses or resumes its task and a cancel button that, after confirmation, deletes the task on a
 * background thread. Every change follows the same path: the request goes to the manager, then a
 * delayed MSG_STATE_CHANGE on the fragment's handler reloads mDataList from the manager and
 * notifies the adapter. As a result, rows show the manager's state after the change and are never
 * edited locally.
 */
package com.telderex.sport.qigong.mod.video.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseFragment;
import com.telderex.sport.qigong.common.util.DialogUtil;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoYpCachingFragment extends BaseFragment {
    
    private ListView lv_datas;
    private Context mContext;
    private CachingVideoAdapter mAdapter;
    private List<DownloadInfo> mDataList = new ArrayList<DownloadInfo>();
    private DownloadManager downloadManager;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Data is loaded in onCreate, before the adapter exists, so the list is already filled
        // when onCreateView attaches it. After that, it is reloaded only through the handler.
        initDatas();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video_yp_caching_fm, container, false);
        initViews(rootView);
        initListeners();
        return rootView;
    }
    
    private void initViews(View rootView) {
        lv_datas = (ListView) rootView.findViewById(R.id.list);
        // The adapter holds the fragment's handler so its button clicks and the background delete
        // can request a refresh.
        mAdapter = new CachingVideoAdapter(mContext, handler);
        lv_datas.setAdapter(mAdapter);
    }
    
    /**
     * Clears the list and copies every value of the downloading-data map, so each call replaces
     * the list instead of adding to it.
     */
    private void initDatas() {
        mDataList.clear();
        this.downloadManager = DownloadManager.getInstance();
        Iterator<Map.Entry<String, DownloadInfo>> iter = downloadManager.getDownloadingData().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DownloadInfo> entry = iter.next();
            DownloadInfo info = entry.getValue();
            mDataList.add(info);
        }
    }
    
    private void initListeners() {
        
    }
    
    class CachingVideoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Handler mHandler;
        
        public CachingVideoAdapter(Context context, Handler handler) {
            inflater = LayoutInflater.from(context);
            mHandler = handler;
        }
        
        @Override
        public int getCount() {
            return mDataList.size();
        }
        
        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the DownloadInfo.
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DownloadInfo info = mDataList.get(position);
            // Inflates a new row on every call and ignores convertView, so each row's views and
            // listeners belong to that call alone.
            View view = inflater.inflate(R.layout.video_yp_caching_fm_item, null);
            
            TextView tv_title = (TextView) view.findViewById(R.id.title);
            Button btn_pause_continue = (Button) view.findViewById(R.id.pause);
            Button btn_cancel = (Button) view.findViewById(R.id.cancel);
            
            tv_title.setText(info.title);
            // State 0 shows the downloading label, 3 shows the paused label, and -1, 2 and 5 show
            // the waiting label. Any other state leaves the button with the text from the layout.
            if (info.state == 0) {
                btn_pause_continue.setText("正在下载");
            } else if (info.state == 3) {
                btn_pause_continue.setText("暂停中");
            } else if (info.state == -1
                    || info.state == 2
                    || info.state == 5) {
                
                btn_pause_continue.setText("等待中");
            }
            
            btn_pause_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // States 0, 5, -1 and 2 pause the task, and state 3 resumes it. Any other
                    // state does neither, but a refresh is still scheduled. For example, a row in
                    // state 3 calls startDownload(taskId), and 200 ms later the whole list is
                    // rebuilt from the manager.
                    if (info.state == 0
                            || info.state == 5
                            || info.state == -1
                            || info.state == 2) {
                        downloadManager.pauseDownload(info.taskId);
                    } else if (info.state == 3) {
                        downloadManager.startDownload(info.taskId);
                    }
                    
                    // The reload is posted 200 ms after the manager call, on the fragment's
                    // handler, instead of running inline in the click.
                    mHandler.sendEmptyMessageDelayed(MSG_STATE_CHANGE, 200);
                }
            });
            
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // info is the final value captured for this row, so each cancel button passes
                    // its own download.
                    showDeleteDialog(info);
                }
            });
            
            return view;
        }
        
        /**
         * The dialog and the current delete task are shared by all rows of this adapter.
         */
        private Dialog mDialog;
        private DeleteTask deleteTask;
        // The dialog is reused, so the item to delete is kept here rather than captured once
        private DownloadInfo delInfo;
        
        private void showDeleteDialog(final DownloadInfo info) {
            delInfo = info;
            
            View.OnClickListener confirmOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any earlier task is cancelled and dropped first, so the adapter keeps at
                    // most one DeleteTask reference at a time.
                    if (null != deleteTask) {
                        deleteTask.cancel(true);
                        deleteTask = null;
                    }
                    
                    deleteTask = new DeleteTask(delInfo);
                    deleteTask.execute();
                    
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
            
            // Built once, with the first call's listeners. The confirm listener therefore reads
            // delInfo when clicked, which picks up the row from the latest call.
            if (null == mDialog) {
                mDialog = DialogUtil.getMessageDialog(mContext, "信息", "确认取消下载视频信息吗？", "确认", "取消", confirmOnClickListener,
                        cancelOnClickListener);
            }
            
            mDialog.show();
        }
        
        class DeleteTask extends AsyncTask<Void, Void, Boolean> {
            DownloadInfo info;
            
            public DeleteTask(DownloadInfo info) {
                this.info = info;
            }
            
            @Override
            protected Boolean doInBackground(Void... params) {
                // The manager's delete call runs on the AsyncTask background thread, not on the
                // main thread.
                return downloadManager.deleteDownloading(info.taskId);
            }
            
            @Override
            protected void onPostExecute(Boolean result) {
                // Runs on the main thread after the delete and schedules the same refresh as the
                // pause button, 100 ms later.
                mHandler.sendEmptyMessageDelayed(MSG_STATE_CHANGE, 100);
            }
        }
    }
    
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_STATE_CHANGE triggers a reload. Any other message is ignored.
            if (msg.what == MSG_STATE_CHANGE) {
                initDatas();
                mAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * The message code that the button clicks and DeleteTask send to request a reload.
     */
    private static final int MSG_STATE_CHANGE = 0;
    
}
