/*
 * Shows the bundled about.html asset in a WebView, under a header whose title is a string resource
 * id taken from the intent.
 */
package com.telderex.sport.qigong.mod.commonality.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;

/**
 * 显示本地html页面(关于我们)，标题由extra_title_id传入
 */
public class ReadLocalHtmlActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_local_html);
		// When the extra is absent, 0 is passed as the id.
		setHeaderTitle(getIntent().getIntExtra("extra_title_id", 0));
		setHeaderBack();
		WebView wv_content = (WebView) findViewById(R.id.wv_content);
		wv_content.loadUrl("file:///android_asset/about.html");
	}

}
