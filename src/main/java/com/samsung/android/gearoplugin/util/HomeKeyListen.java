package com.samsung.android.gearoplugin.util;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Tells an activity that the user pressed the home key (or held it), which the activity itself
 * never sees: the system announces it by closing its dialogs with the reason "homekey" (or
 * "recentapps" / "assist" for a long press). The receiver lives as long as the activity's context.
 */
public class HomeKeyListen {
    private static final String TAG = HomeKeyListen.class.getSimpleName();
    private static final String REASON = "reason";

    public interface OnHomeBtnPressLitener {
        void onHomeBtnPress();

        void onHomeBtnLongPress();
    }

    private final Context mContext;
    private OnHomeBtnPressLitener mListener;
    private boolean mRegistered = false;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(REASON);
            Log.d(TAG, "onReceive reason : " + reason);
            if (mListener == null || reason == null) {
                return;
            }
            if ("homekey".equals(reason)) {
                mListener.onHomeBtnPress();
            } else if ("recentapps".equals(reason) || "assist".equals(reason)) {
                mListener.onHomeBtnLongPress();
            }
        }
    };

    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity != mContext) {
                return;
            }
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            if (mRegistered) {
                mContext.unregisterReceiver(mReceiver);
                mRegistered = false;
            }
            mListener = null;
        }
    };

    public HomeKeyListen(Context context) {
        mContext = context;
    }

    public void setOnHomeBtnPressListener(OnHomeBtnPressLitener listener) {
        mListener = listener;
        if (!mRegistered) {
            mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            mRegistered = true;
            if (mContext instanceof Activity) {
                ((Activity) mContext).getApplication().registerActivityLifecycleCallbacks(mLifecycleCallbacks);
            }
        }
    }
}
