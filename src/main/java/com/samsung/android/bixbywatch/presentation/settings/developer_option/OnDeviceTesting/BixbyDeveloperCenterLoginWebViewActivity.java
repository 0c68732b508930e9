package com.samsung.android.bixbywatch.presentation.settings.developer_option.OnDeviceTesting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.bixbywatch.BaseAppBarDefaultActivity;
import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.util.PLog;
import com.samsung.android.bixbywatch.util.preference.BixbyPreference;

/**
 * Signs the developer in to the developer center in a web view. The page ends at a uri carrying
 * the auth token ("token" parameter): it is stored and on-device testing opens. No developer
 * center host is named in the app: the system property bixbywatch.devcenter.server gives it, and
 * without it the screen closes.
 */
public class BixbyDeveloperCenterLoginWebViewActivity extends BaseAppBarDefaultActivity {
    private static final String TAG = BixbyDeveloperCenterLoginWebViewActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContents(R.layout.activity_developer_center_login);
        setTitle(getString(R.string.bixby_about_bixby_developer_options));
        WebView webView = findViewById(R.id.developer_center_web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });
        String server = System.getProperty("bixbywatch.devcenter.server");
        if (TextUtils.isEmpty(server)) {
            PLog.e(TAG, "onCreate", "no developer center server");
            finish();
            return;
        }
        webView.loadUrl(server + "/login");
    }

    boolean handleUrl(String url) {
        String token = Uri.parse(url).getQueryParameter("token");
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        PLog.i(TAG, "handleUrl", "signed in");
        BixbyPreference.saveStringData(getApplicationContext(), "on_device_testing_auth_token", token);
        startActivity(new Intent(this, OnDeviceTestingActivity.class));
        finish();
        return true;
    }
}
