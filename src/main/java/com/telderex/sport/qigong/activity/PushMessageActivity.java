/*
 * Shows a pushed message in a WebView, loading the address from the paramInStrUrl extra with
 * JavaScript turned on.
 */
package com.telderex.sport.qigong.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;

/**
 * 推送消息详情：在WebView中显示消息地址paramInStrUrl(类型paramInStrType)
 */
public class PushMessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_local_html);
		setHeaderTitle("消息详情");
		setHeaderBack();
		WebView wv_content = (WebView) findViewById(R.id.wv_content);
		wv_content.getSettings().setJavaScriptEnabled(true);
		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 链接在当前WebView中打开
				view.loadUrl(url);
				// Returning true tells the WebView the app already handled this navigation, so it
				// does not load the link a second time.
				return true;
			}
		});
		// If the intent lacks the extra, getStringExtra gives null, and that null is what gets
		// passed to loadUrl.
		wv_content.loadUrl(getIntent().getStringExtra("paramInStrUrl"));
	}

}
