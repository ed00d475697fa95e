/*
 * Shows the qigong classroom web page in a WebView, appending the stored user token to the URL and
 * keeping all link clicks inside that WebView. The hardware Back key first walks back through the
 * WebView history and only finishes the screen with result code 99 when none is left. The header's
 * left button closes the screen at once through the default back handling. A WeChat API object is
 * created and registered on create, and onResume cancels any dialog still showing.
 */
package com.telderex.sport.qigong.mod.site.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telderex.sport.qigong.R;
import com.telderex.sport.qigong.base.BaseActivity;
import com.telderex.sport.qigong.common.util.SharedManager;
import com.telderex.sport.qigong.net.BaseNetApi;

/**
 * @name	健身气功大讲堂Activity
 */
public class SiteQigongClassroomActivity extends BaseActivity {
    private IWXAPI api;
    private static final String APPID = "YOUR_WECHAT_APP_ID";
    private WebView wv_content;
    private Window window;
    private AlertDialog dialog;
    private Button app_header_left;
    private Bitmap thumb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.site_qigong_classroom);

        // Creates the WeChat API handle for APPID and registers the app with the WeChat client so
        // later WeChat calls can be made.
        api = WXAPIFactory.createWXAPI(this, APPID, true);
        api.registerApp(APPID);

        mContext = this;

        initViews();
        initListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null and isShowing checks mean cancel only runs on a dialog that actually exists and
        // is on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        boolean ifConsume = false;
        // Only Back is handled; other keys return false and are left to the system.
        switch (keyCoder) {
            case KeyEvent.KEYCODE_BACK:
                ifConsume = backHandler();
                break;
            default:
                ifConsume = false;
        }
        return ifConsume;
    }

    private void initViews() {
        setHeaderTitle("健身气功大讲堂");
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
                // Loading the URL in the same view and returning true keeps every link inside this
                // screen instead of opening a browser.
                view.loadUrl(url);
                return true;
            }
        });
        wv_content.getSettings().setJavaScriptEnabled(true); //设置使用够执行JS脚本
        //设置环境
        wv_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // With no stored token the default is empty, giving a URL ending in "token=".
        String token = SharedManager.userConfig.getString("user_token", "");
        String url = BaseNetApi.DOMAIN_URL + "/h5/event?token=" + token;
        wv_content.loadUrl(url);
    }

    /**
     * 微信分享
     */
    protected void setWechat() {
        // Shows the right header button with the WeChat share icon; the null check lets a layout
        // without that button skip this.
        Button app_header_right = (Button) findViewById(R.id.app_header_right);
        if (app_header_right != null) {
            app_header_right.setVisibility(View.VISIBLE);
            app_header_right.setBackgroundResource(R.mipmap.head_wxshare);
            app_header_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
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
        boolean ifConsume = false;

        // While the page has history, Back steps back one page and is consumed.
        if (wv_content.canGoBack()) {
            wv_content.goBack();
            ifConsume = true;
        } else {
            // The result code is set before finish so the calling screen receives 99.
            setResult(99);
            finish();
            ifConsume = false;
        }

        return ifConsume;
    }

    private boolean closeHandler() {
        // Goes straight to the activity's default back handling, skipping WebView history, so the
        // close button always leaves the screen.
        super.onBackPressed();
        return true;
    }

}
