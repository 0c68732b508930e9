package com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.customtabs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.samsung.android.bixbywatch.util.PLog;

/**
 * Opens a page in a browser's custom tab, with extra headers; without a browser that serves custom
 * tabs, the fallback opens it.
 */
public class CustomTabsHelper {
    private static final String TAG = CustomTabsHelper.class.getSimpleName();

    private CustomTabsSession mSession;
    private CustomTabsClient mClient;
    private CustomTabsServiceConnection mConnection;
    private ConnectionCallback mConnectionCallback;

    public interface ConnectionCallback {
        void onCustomTabsConnected();

        void onCustomTabsDisconnected();

        void onBrowserFound();
    }

    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    public void setConnectionCallback(ConnectionCallback connectionCallback) {
        mConnectionCallback = connectionCallback;
    }

    public CustomTabsSession getSession() {
        if (mClient == null) {
            mSession = null;
        } else if (mSession == null) {
            mSession = mClient.newSession(null);
        }
        return mSession;
    }

    public void bindCustomTabsService(Activity activity) {
        if (mClient != null) {
            return;
        }
        BrowserAttributes browser = BrowserFinder.getBrowserToUse(activity, null);
        if (browser == null || !browser.mUseCustomTab) {
            PLog.d(TAG, "bindCustomTabsService", "no custom tabs browser");
            return;
        }
        if (mConnectionCallback != null) {
            mConnectionCallback.onBrowserFound();
        }
        mConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                mClient = client;
                mClient.warmup(0L);
                if (mConnectionCallback != null) {
                    mConnectionCallback.onCustomTabsConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mClient = null;
                mSession = null;
                if (mConnectionCallback != null) {
                    mConnectionCallback.onCustomTabsDisconnected();
                }
            }
        };
        CustomTabsClient.bindCustomTabsService(activity, browser.mPackageName, mConnection);
    }

    public void unbindCustomTabsService(Context context) {
        if (mConnection == null) {
            return;
        }
        context.unbindService(mConnection);
        mClient = null;
        mSession = null;
        mConnection = null;
    }

    /** Opens the uri in the matching (or first) custom tabs browser, else through the fallback. */
    public void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, Bundle headers,
                              BrowserMatcher matcher, CustomTabFallback fallback) {
        BrowserAttributes browser = BrowserFinder.getBrowserToUse(activity, matcher);
        if (browser != null && browser.mUseCustomTab) {
            customTabsIntent.intent.setPackage(browser.mPackageName);
            if (headers != null) {
                customTabsIntent.intent.putExtra(Browser.EXTRA_HEADERS, headers);
            }
            customTabsIntent.launchUrl(activity, uri);
        } else if (fallback != null) {
            fallback.openUri(activity, uri);
        }
    }
}
