/*
 * Shows the recommend-to-friends page: a WebView loads the share page with the stored user token,
 * and a share button opens a bottom dialog whose two entries send the app's download link to
 * WeChat as a web page, one to a chat and one to Moments. onCreate registers the app with the
 * WeChat API before the views are built, so api is ready when a share entry is tapped. onResume
 * closes the dialog if it is still open when the user comes back.
 */
package com.telderex.sport.qigong.mod.mine.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.common.util.SharedManager;
import com.telderex.sport.qigong.net.BaseNetApi;

import java.io.ByteArrayOutputStream;

public class MineRecommendActivity extends BaseActivity {
	private IWXAPI api;
	private static final String APPID = "YOUR_WECHAT_APP_ID";
	private Button mine_recommend_share;
	private WebView wv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_recommend);
		// The WeChat API object is created and registered once per activity, and both share
		// handlers send through it.
		api = WXAPIFactory.createWXAPI(this, APPID, true);
		api.registerApp(APPID);
		this.mContext = this;

		this.initViews();
		this.initListeners();
	}

	/**
	 * Kept as a field so that onResume and the cancel entry can close the dialog that showWXDialog
	 * created last.
	 */
	private AlertDialog dialog;

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this screen, for example after the share flow switches away and returns,
		// closes a dialog that is still showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	private void initViews() {
		this.setHeaderTitle("推荐给朋友");
		this.setHeaderBack();
		mine_recommend_share = (Button) findViewById(R.id.mine_recommend_share);
		wv_content = (WebView) findViewById(R.id.wv_content);
		// 设置背景颜色
		wv_content.setBackgroundColor(Color.TRANSPARENT);
		// 设置背景透明度
		wv_content.getBackground().setAlpha(0);
		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// When no token is stored the empty default is used, giving a url that ends in token=.
		String token = SharedManager.userConfig.getString(
				"user_token", "");
		String url = BaseNetApi.DOMAIN_URL + "/share.html?token=" + token;
		wv_content.loadUrl(url);
	}

	private void initListeners() {
		mine_recommend_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWXDialog();
			}
		});
	}

	private Window window;
	private Bitmap thumb;

	private void showWXDialog() {
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		window = dialog.getWindow();
		// The custom layout is set on the window after show(), so it replaces the dialog's own
		// content; the window is then stretched to full width and pinned to the bottom.
		window.setContentView(R.layout.wxdialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.AnimBottom);// 添加动画
		LinearLayout ll_wxfriend = (LinearLayout) window
				.findViewById(R.id.ll_wxfriend);

		// Chat share: a web page message pointing at the download url, with title, description and
		// the launcher icon as thumbnail.
		ll_wxfriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = BaseNetApi.BASE_DOWNLOAD_URL;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "北京健身气功";
				msg.description = mContext.getString(R.string.qigong_description);
				thumb = BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_launcher);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// JPEG quality 10 keeps the thumbnail bytes small.
				thumb.compress(Bitmap.CompressFormat.JPEG, 10, out);
				msg.thumbData = out.toByteArray();
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("web");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			}
		});
		LinearLayout ll_wxmoment = (LinearLayout) window
				.findViewById(R.id.ll_wxmoment);
		// Builds the same message as the chat entry; only the scene differs, posting to Moments
		// instead of a chat.
		ll_wxmoment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = BaseNetApi.BASE_DOWNLOAD_URL;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "北京健身气功";
				msg.description = mContext.getString(R.string.qigong_description);
				thumb = BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_launcher);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				thumb.compress(Bitmap.CompressFormat.JPEG, 10, out);
				msg.thumbData = out.toByteArray();
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("web");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			}
		});
		TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}

		});

	}

	/**
	 * The transaction id is the current time in milliseconds with the type appended, so requests
	 * get distinct ids unless two are built in the same millisecond.
	 */
	public String buildTransaction(String type) {
		return System.currentTimeMillis() + type;
	}
}
