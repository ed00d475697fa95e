/*
 * Shows the qigong news web page in a WebView, loading the article URL with the stored user token
 * appended and keeping link clicks inside the WebView. The Back key steps back through page
 * history first and finishes with result code 99 once none is left. The header's left close button
 * skips that history and leaves through the default back handling.
 */
package com.telderex.sport.qigong.mod.site.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.common.util.SharedManager;
import com.telderex.sport.qigong.net.BaseNetApi;

/**
 * @name	健身气功资讯Activity
 */
public class SiteQigongInformationActivity extends BaseActivity {
    private WebView wv_content;
    private Button app_header_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.site_qigong_information);

        mContext=this;

        initViews();
        initListeners();
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Only the Back key is handled; every other key returns false and goes to the system's
        // default handling.
        boolean ifConsume=false;
        switch (keyCoder) {
            case KeyEvent.KEYCODE_BACK:
                ifConsume=backHandler();
                break;
            default:
                ifConsume=false;
        }
        return ifConsume;
    }

    private void initViews() {
        setHeaderTitle("健身气功资讯");
        app_header_left = (Button) findViewById(R.id.app_header_left);
        app_header_left.setVisibility(View.VISIBLE);
        app_header_left.setBackgroundResource(R.drawable.app_header_close_sel);
        wv_content = (WebView) findViewById(R.id.wv_content);
        wv_content.setBackgroundColor(Color.TRANSPARENT);
        // The background is made fully transparent so the layout behind the page shows through.
        wv_content.getBackground().setAlpha(0);
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading in the same view and returning true keeps navigation inside this screen
                // rather than an external browser.
                view.loadUrl(url);
                return true;
            }
        });
        wv_content.getSettings().setJavaScriptEnabled(true); //设置使用够执行JS脚本
        wv_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Reads the stored token, defaulting to empty, so the URL still loads without one.
        String token=SharedManager.userConfig.getString("user_token", "");
        // The token is appended as is, e.g. DOMAIN_URL + "/h5/article?token=abc".
        String url=BaseNetApi.DOMAIN_URL+"/h5/article?token="+token;
        wv_content.loadUrl(url);
    }

    private void initListeners() {
        app_header_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeHandler();
            }
        });
    }

    private boolean backHandler() {
        boolean ifConsume=false;

        // With history present, Back returns to the previous page and is consumed.
        if (wv_content.canGoBack()) {
            wv_content.goBack();
            ifConsume=true;
        }else{
            // The result code is set before finish so the calling screen receives 99.
            setResult(99);
            finish();
            ifConsume=false;
        }

        return ifConsume;
    }

    private boolean closeHandler() {
        // Calls the default back handling directly, bypassing the WebView-history check in
        // backHandler.
        super.onBackPressed();
        return true;
    }

}
