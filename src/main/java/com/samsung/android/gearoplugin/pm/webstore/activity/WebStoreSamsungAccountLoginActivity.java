package com.samsung.android.gearoplugin.pm.webstore.activity;

/*
 * Plain stand-in for the store's account sign-in (sign-in services are not rebuilt here): no one
 * is signed in, so the store opens signed out for the same watch and request.
 */

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.hostmanager.log.Log;

public class WebStoreSamsungAccountLoginActivity extends Activity {
    private static final String TAG = "PM:" + WebStoreSamsungAccountLoginActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileWebStoreUtils.setProgressSignning(false);
        Intent intent = new Intent(this, WebStoreWebViewActivity.class);
        intent.putExtra("mBTAddress", getIntent().getStringExtra("deviceId"));
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            intent.putExtra("appID", bundle.getString("appID"));
            intent.putExtra("categoryID", bundle.getString("categoryID"));
        }
        Log.d(TAG, "onCreate() - not signed in, opening the store");
        startActivity(intent);
        finish();
    }
}
