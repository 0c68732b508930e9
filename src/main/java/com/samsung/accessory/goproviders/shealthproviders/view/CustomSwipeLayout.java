/*
 * Pull-to-refresh layout that stops intercepting a gesture once the finger has moved sideways more
 * than mDistance pixels, which leaves horizontal swipes to child views. A static flag shared by
 * every instance can turn interception off entirely.
 */
package com.samsung.accessory.goproviders.shealthproviders.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.support.v4.widget.SwipeRefreshLayout;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class CustomSwipeLayout extends SwipeRefreshLayout{
    private static final String TAG = "SHealth_Provider - " + CustomSwipeLayout.class.getSimpleName();
    /**
     * Static, so setRefreshEnabled affects all instances at once.
     */
    private static boolean mRefreshEnabled = true;
    private float mOldX;
    private float mNewX;
    /**
     * Horizontal threshold in pixels. For example, a down at x=50 and a move to x=160 differ by
     * 110, which exceeds 100, so the event is not intercepted.
     */
    private float mDistance = 100;

    public CustomSwipeLayout(Context context) {
        super(context);
    }

    public CustomSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public static void setRefreshEnabled(boolean isEnabled) {
        WLOG.i(TAG, "setRefreshEnabled() - isEnabled : " + isEnabled);
        mRefreshEnabled = isEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With refresh disabled no event is intercepted, so children get the whole gesture.
        if(!mRefreshEnabled)
            return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOldX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                mNewX = ev.getX();
                // Horizontal swipe beyond the threshold: don't intercept
                if (Math.abs(mNewX - mOldX) > mDistance) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(mNewX - mOldX) > mDistance) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
