package com.samsung.android.gearoplugin.activity.reorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** The pages of the app circle; swiping can be turned off while an app is dragged. */
public class ReorderViewPager extends ViewPager {
    private boolean mScrollEnabled = true;

    public ReorderViewPager(Context context) {
        super(context);
    }

    public ReorderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableScroll(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mScrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mScrollEnabled && super.onTouchEvent(event);
    }
}
