/*
 * Shows one video's details, looked up by the ID the launching Intent carries. onCreate wires the
 * views and listeners, then starts DetailTask, which fetches the detail JSON off the UI thread,
 * builds detailBean from its data object and fills the screen through initDataValue. The action
 * buttons all act on detailBean: play opens VideoYpPlayerActivity with the URL and title, collect
 * runs AddFavoriteTask, download hands the URL and name to the download manager, and recommend
 * opens a bottom sheet that shares a web link to a chat or to the timeline. onResume shows the
 * collect button only for a logged-in user and closes any share sheet still open.
 */
package com.telderex.sport.qigong.mod.video.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.bean.VideoDetailBean;
import com.telderex.sport.qigong.common.util.BaseUtil;
import com.telderex.sport.qigong.common.util.DeviceUtil;
import com.telderex.sport.qigong.mod.commonality.util.UserUtil;
import com.telderex.sport.qigong.mod.video.logic.VideoLogic;
import com.telderex.sport.qigong.net.BaseNetApi;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.OnCreateDownloadListener;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity {
	/**
	 * 微信开放平台申请到的APP_ID
	 */
	private static final String APPID = "YOUR_WECHAT_APP_ID";
	
	
	/**
	 * Request code passed to startActivityForResult when the player is launched.
	 */
	public static final int  REQUESTCODE_PLAY_VIDEO = 2;// 播放视频
	/**
	 * Intent extra key read in onCreate; its value is a long and defaults to 0.
	 */
	public static final String  PARAM_LONG_VIDEO_INFO_ID = "video_info_id";// 视频详细信息的ID
	
	private IWXAPI api;
	private Context mContext;
	/**
	 * Holds the current share sheet so that onResume and the cancel button can close it. Each
	 * recommend tap replaces it with a new dialog.
	 */
	private AlertDialog dialog;
	private Window window;
	
	private ImageView iv_video_detail_collection,//收藏
					  iv_video_detail_download,//下载
					  iv_video_detail_recommend;//推荐
	
	
	private VideoLogic logic;
	/**
	 * Kept so a new collect tap can cancel a task still in flight. After cancel(true), AsyncTask
	 * calls onCancelled instead of onPostExecute, so only the latest tap's result is shown.
	 */
	private AddFavoriteTask mAddFavoriteTask;
	private DetailTask mTask;
	
	/**
	 * Set from the intent extra. It stays 0 when the extra is missing and is still sent as is to
	 * getVideoDetail and postFavorite.
	 */
	private long detailId = 0;// 视频ID
	
	private VideoDetailBean detailBean;//视频详细信息Bean
	public TextView tv_title,tv_level_name,tv_time_long ;
	public RatingBar rb_hot;
	private LinearLayout ll_content;
	private TextView tv_content;
	
	 private ImageLoader mImageLoader; 
	 private DisplayImageOptions mImageOptions;
	 
	 private ImageView iv_play_video;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_detail);
		
		// The third argument turns on signature checking in the SDK.
		api = WXAPIFactory.createWXAPI(this, APPID, true);
		api.registerApp(APPID);
		
		mContext = this;
		logic = new VideoLogic(mContext);
		
		// The loader is the process-wide singleton, set up here with default settings.
		// mImageOptions shows the default thumbnail while loading or for an empty URI, and
		// initDataValue uses it to display the picture.
		mImageLoader = ImageLoader.getInstance();  
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));  
        mImageOptions = new DisplayImageOptions.Builder()  
                .showStubImage(R.mipmap.video_detail_thumb_default)          //设置图片下载期间显示的图片  
                .showImageForEmptyUri(R.mipmap.video_detail_thumb_default)  //设置图片Uri为空或是错误的时候显示的图片  
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中  
                .cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中  
                .bitmapConfig(Bitmap.Config.RGB_565)  
                .build();    

		
		//获取Intent中的信息
		Intent intent = getIntent();
		if (null != intent) {
			detailId = intent.getLongExtra(PARAM_LONG_VIDEO_INFO_ID, 0);
		}
		
		// initViews must run first, because initListeners attaches handlers to the views it looks
		// up and would hit null fields otherwise.
		initViews();
		initListeners();
		

		// detailBean stays null until this task succeeds. The play, download, collect and share
		// handlers check for it.
		mTask = new DetailTask();
		mTask.execute();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Checked on every resume, so the collect button appears once the user has logged in
		// elsewhere and comes back here.
		if(UserUtil.hasLogin()){
			iv_video_detail_collection.setVisibility(View.VISIBLE);
		}else{
			iv_video_detail_collection.setVisibility(View.INVISIBLE);
		}
		// Closes a share sheet left open, for example when the user returns from sharing.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}
	
	private void initViews() {
		
		setHeaderTitle(R.string.header_title_video_detail);
		setHeaderBack();
		iv_video_detail_collection = (ImageView) findViewById(R.id.iv_video_detail_collection);
		iv_video_detail_download = (ImageView) findViewById(R.id.iv_video_detail_download);
		iv_video_detail_recommend  =  (ImageView) findViewById(R.id.iv_video_detail_recommend);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_level_name = (TextView) findViewById(R.id.tv_level_name);
		tv_time_long  = (TextView) findViewById(R.id.tv_time_long);
		rb_hot  = (RatingBar) findViewById(R.id.rb_hot);
		iv_play_video  = (ImageView) findViewById(R.id.iv_play_video);
		ll_content  = (LinearLayout) findViewById(R.id.ll_content);
		tv_content = (TextView) findViewById(R.id.tv_content);
		
	}
	
	private void initListeners(){
		iv_play_video.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Needs both a loaded bean and a non-empty url; otherwise a toast reports that the
				// URL is missing.
				if(null != detailBean && !BaseUtil.isEmpty(detailBean.url)){
					Intent intent = new Intent(mContext,VideoYpPlayerActivity.class);
					Log.i(TAG, "onClick: detailBean.url----------------"+detailBean.url);
					// The url itself travels under the paramVideoId key.
					intent.putExtra("paramVideoId", detailBean.url);
					intent.putExtra("paramVideoTitle", detailBean.name);
					startActivityForResult(intent, REQUESTCODE_PLAY_VIDEO);
				}else{
					showToast("视频URL不存在！");
				}
			
			}
		});
		
		iv_video_detail_collection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 详情尚未加载时不处理
				if (detailBean == null) {
					return;
				}
				if (mAddFavoriteTask != null) {
					mAddFavoriteTask.cancel(true);
				}
				mAddFavoriteTask = new AddFavoriteTask();
				mAddFavoriteTask.execute();
			}
		});
		
		// 下载视频
		iv_video_detail_download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 详情尚未加载时不处理
				if (detailBean == null) {
					return;
				}
				DownloadManager downloadManager = DownloadManager.getInstance();
				// Hands the video URL and name to the DownloadManager singleton.
				downloadManager.createDownload(detailBean.url,detailBean.name, new OnCreateDownloadListener() {
					@Override
					public void onfinish(boolean isNeedRefresh) {
					}
				});
				
			}
		});
		
		iv_video_detail_recommend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 详情尚未加载时不处理
				if (detailBean == null) {
					return;
				}
            showWXDialog();
			}
		});

	}
	
	/**
	 * Makes a request tag from the current time in milliseconds plus the type, so 1234 and "web"
	 * give "1234web".
	 */
	public String buildTransaction (String type) { 
		return System.currentTimeMillis()+type; 
	} 
	
	
	private void showWXDialog(){
		// show() comes before setContentView because AlertDialog builds its own content on first
		// show, which would replace a layout set earlier.
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.wxdialog);
		// Stretches the sheet to full width, sizes it to its content and pins it to the bottom
		// edge, sliding in with AnimBottom.
		WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;//宽度
        lp.height = LayoutParams.WRAP_CONTENT;//高度
        lp.gravity = Gravity.BOTTOM;//靠下显示
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimBottom);
        Log.i(TAG, "showWXDialog: detailBean.id-----------------"+detailBean.id);
        LinearLayout ll_wxfriend = (LinearLayout) window.findViewById(R.id.ll_wxfriend);
        ll_wxfriend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				WXWebpageObject webpage = new WXWebpageObject();
				// The shared link points at the web page for this video, so id 42 gives DOMAIN_URL
				// + "/h5/video/42".
				webpage.webpageUrl = BaseNetApi.DOMAIN_URL  +"/h5/video/"+detailBean.id;
				// msg and picture are final because the AsyncTask below reads them after this
				// handler returns.
				final WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = detailBean.name;
				msg.description = detailBean.content;
				final String picture = detailBean.picture;
				// The picture is fetched off the UI thread; without it the share goes out with no
				// thumbnail.
				new AsyncTask<Object, Integer, Bitmap>() {
					@Override
					protected Bitmap doInBackground(Object... params) {
						//将网络图片转切成bitmap
						return ImageLoader.getInstance().loadImageSync(picture);
					}

					@Override
					protected void onPostExecute(Bitmap thumb) {
						if (thumb != null) {
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							// Quality 10 out of 100 trades image quality for a small thumbData
							// byte array.
							thumb.compress(Bitmap.CompressFormat.JPEG, 10, out);
							msg.thumbData = out.toByteArray();
						}
				
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// Each send gets a fresh time-based tag from buildTransaction.
						req.transaction = buildTransaction("web");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneSession;//分享到朋友
				
						api.sendReq(req);
					}
				}.execute();
			}
		});
        // Same steps as the chat share above; only the scene differs, posting to the timeline
        // instead.
        LinearLayout ll_wxmoment = (LinearLayout) window.findViewById(R.id.ll_wxmoment);
        ll_wxmoment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = BaseNetApi.DOMAIN_URL  +"/h5/video/"+detailBean.id;
				final WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = detailBean.name;
				msg.description = detailBean.content;
				final String picture = detailBean.picture;
				new AsyncTask<Object, Integer, Bitmap>() {
					@Override
					protected Bitmap doInBackground(Object... params) {
						//将网络图片转切成bitmap
						return ImageLoader.getInstance().loadImageSync(picture);
					}

					@Override
					protected void onPostExecute(Bitmap thumb) {
						if (thumb != null) {
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							thumb.compress(Bitmap.CompressFormat.JPEG, 10, out);
							msg.thumbData = out.toByteArray();
						}
				
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("web");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
				
						api.sendReq(req);
					}
				}.execute();
			}
		});
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the sheet without sharing.
				dialog.cancel();
			}
		});
    }
	
	/**
	 * 成功获取JSON之后，赋值给界面
	 */
	private void initDataValue() {
		// 标题
		tv_title.setText(detailBean.name);
		// 级别
		tv_level_name.setText(detailBean.level);
		// 时长
		tv_time_long.setText(detailBean.time_long + "分种");
		// 热度
		rb_hot.setRating(Float.parseFloat(detailBean.heat));
         
		// 获取图片 
		if(detailBean.picture != null){
			// Skipped for a null picture, while an empty string falls to the options' empty-URI
			// image.
			mImageLoader.displayImage(detailBean.picture, iv_play_video, mImageOptions);
		}
		
		// 描述
		tv_content.setText(Html.fromHtml(detailBean.content));
		// Lets the HTML description scroll inside the TextView. ll_content is made visible here,
		// only after the fields above have been set.
		tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		ll_content.setVisibility(View.VISIBLE);
		
		// 显示是否收藏
		if (detailBean.collectionid > 0) {
			// A positive collectionid means the video is already collected, so the button offers
			// cancelling; 0 shows the plain collect image.
			iv_video_detail_collection.setImageResource(R.drawable.video_detail_cancel_collection_sel);
		} else {
			iv_video_detail_collection.setImageResource(R.drawable.video_detail_collection_sel);
		}

	}
	
	/**
	 * 添加收藏
	 * 
	 */
	public class AddFavoriteTask extends AsyncTask<Long, Integer, String> {
		/**
		 * Captured on the background thread and reported from onPostExecute on the UI thread.
		 */
		private Exception mException;
		/**
		 * Starts false, so if getNetworkState itself throws, the user sees the no-network toast
		 * rather than the exception message. An exception from postFavorite comes after this is
		 * set true and is shown as its message.
		 */
		private boolean hasNetwork = false;

		@Override
		protected String doInBackground(Long... params) {
			String jsonStr = null;
			try {
				int networkType = DeviceUtil.getNetworkState(mContext);
				// A network state of 0 is taken as no connection, and no request is made then.
				if (networkType == 0) {
					hasNetwork = false;
				} else {// 有网络
					hasNetwork = true;
					// Sends detailId from the intent rather than detailBean.id.
					jsonStr = logic.postFavorite(detailId);
				}
			} catch (Exception e) {
				mException = e;
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!hasNetwork) {
				showToast("没有网络连接......");
			} else if (mException != null) {
				showToast(mException.getMessage());
			} else {
				// A null or empty result shows nothing.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						boolean success = jsonObj.getBoolean("success");

						if (success) {
							JSONObject jsonDetail = jsonObj.optJSONObject("data");
							// One call serves both directions, and the returned collectionid sets
							// the state. For example, 17 means collected and shows the cancel
							// image with the collected toast. 0 or a missing key (optLong gives 0)
							// means not collected.
							detailBean.collectionid = jsonDetail.optLong("collectionid");
							iv_video_detail_collection.setVisibility(View.VISIBLE);
							if (detailBean.collectionid > 0) {
								iv_video_detail_collection
										.setImageResource(R.drawable.video_detail_cancel_collection_sel);
								showToast("收藏成功！");
							} else {
							 	iv_video_detail_collection
										.setImageResource(R.drawable.video_detail_collection_sel);
							 	showToast("取消收藏成功！");
							}
						} else {
							showToast(jsonObj.getString("code_message"));
						}
					} catch (Exception e) {
						showToast("数据解析失败");
					}
				}
			}
		}
	}
	
	/**
	 * 视频详情 异步连接服务器
	 */
	class DetailTask extends AsyncTask<Object, Integer, String> {
		/**
		 * Same network and exception handling as AddFavoriteTask, so a throw from getNetworkState
		 * also ends in the no-network toast.
		 */
		private Exception mException;
		private boolean hasNetwork = false;

		@Override
		protected String doInBackground(Object... params) {
			String jsonStr = null;
			try {
				int networkType = DeviceUtil.getNetworkState(mContext);
				if (networkType == 0) {
					hasNetwork = false;
				} else {// 有网络
					hasNetwork = true;
					// Fetches by detailId, so a missing extra means ID 0 is requested.
					jsonStr = logic.getVideoDetail(detailId);
				}
			} catch (Exception e) {
				mException = e;
			}
			// Logs the raw response, which is null when offline or after an exception.
			Log.d(TAG, "doInBackground: jsonStr---" + jsonStr);
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			if (!hasNetwork) {
				showToast("没有网络连接......");
			} else if (mException != null) {
				showToast(mException.getMessage());
			} else {
				if (!TextUtils.isEmpty(jsonStr)) {
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);
						// getBoolean throws when "success" is absent, and the catch says so. The
						// error text key is "msg" here but "code_message" in AddFavoriteTask.
						boolean success = jsonObj.getBoolean("success");

						if (success) {
							JSONObject jsonDetail = jsonObj
									.optJSONObject("data");
							// initDataValue runs inside this try. A parse failure there, e.g. a
							// non-numeric heat string, ends in the catch's toast and leaves the
							// later fields unset.
							detailBean = new VideoDetailBean(jsonDetail);
							initDataValue();
						} else {
							showToast(jsonObj.getString("msg"));
						}
					} catch (Exception e) {
						showToast("数据解析失败");
					}
				}
			}
		}
	}
	
}
