package com.samsung.android.gearoplugin.pm.webstore.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.log.Log;

/**
 * The web store for phones without the store app: a web view of the store page for the watch,
 * opened at the app or category asked for. The store's address is the web_store_url setting.
 */
public class WebStoreWebViewActivity extends Activity {
    private static final String TAG = "PM:" + WebStoreWebViewActivity.class.getSimpleName();

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_store_webview);
        mWebView = findViewById(R.id.web_store_webview);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        String url = buildUrl(getString(R.string.web_store_url), getIntent().getStringExtra("mBTAddress"),
                getIntent().getStringExtra("appID"), getIntent().getStringExtra("categoryID"));
        Log.d(TAG, "onCreate() - url : " + url);
        mWebView.loadUrl(url);
    }

    /** The store address with the watch, app and category that are given as query values. */
    static String buildUrl(String base, String deviceId, String appId, String categoryId) {
        Uri.Builder builder = Uri.parse(base).buildUpon();
        if (deviceId != null) {
            builder.appendQueryParameter("deviceId", deviceId);
        }
        if (appId != null) {
            builder.appendQueryParameter("appId", appId);
        }
        if (categoryId != null) {
            builder.appendQueryParameter("categoryId", categoryId);
        }
        return builder.build().toString();
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
