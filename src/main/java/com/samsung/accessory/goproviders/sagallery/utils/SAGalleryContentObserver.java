/*
 * Watches the external MediaStore images collection and turns bursts of change notifications into
 * a single auto-sync request. The observer built by registerObserver drops notifications whose URI
 * is null, carries a query or lacks "image". For any other change it resets the shared static
 * handler's timer. The handler calls SAGalleryAppFeatures.startAutoSync five seconds after the
 * last accepted change.
 */
package com.samsung.accessory.goproviders.sagallery.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.accessory.goproviders.GoProviderApplication;

public class SAGalleryContentObserver {
    private static final String TAG = "SAGalleryContentObserver";

    private static ContentObserver mContentObserver;
    /**
     * Bound to the looper of the thread that first loads this class. Every accepted change goes
     * through this one instance, which is what lets a new change cancel the pending one.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Context context = GoProviderApplication.getAppContext();
            // Without an application context the pending sync is skipped, not retried.
            if (context != null) {
                SAGalleryAppFeatures.startAutoSync(context, true);
            }
        }
    };

    private SAGalleryContentObserver() {
    }

    public static void registerObserver() {
        Context context = GoProviderApplication.getAppContext();

        if (context != null) {
            // The Handler given here sets the thread onChange runs on: the looper of the thread
            // that calls registerObserver.
            mContentObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    if (uri == null) {
                        Log.d(TAG, "Uri is null - return");
                        return;
                    } else {
                        Log.d(TAG, "onChanged - uri : " + uri);
                    }

                    // Notifications whose URI has a query string are ignored.
                    if (uri != null && uri.getQuery() != null) {
                        Log.d(TAG, "uri.getQuery() is not null - return");
                        return;
                    }

                    // Lower-casing makes the match case-insensitive.
                    String uriValues = uri.toString().toLowerCase();
                    if (!uriValues.contains("image")) {
                        Log.d(TAG, "uri not contain image - return");
                        return;
                    }

                    // Dropping any queued message before posting a new one gives a debounce.
                    // Changes at 0 s, 2 s and 4 s lead to one sync at about 9 s.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(0, 5000);
                }
            };
            // Because notifyForDescendants is true, notifications aimed at this URI or any item
            // URI below it are delivered.
            context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    true, mContentObserver);
        }
    }
}
