package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for banners and tutorial pages: it turns to the next page every few seconds once
 * an adapter with more than one page is set, until stopAutoScroll(); a touch also stops it.
 * setPagingEnabled(false) keeps the user's swipes from turning pages.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL_MS = 5000;

    private boolean mPagingEnabled = true;
    private boolean mAutoScroll = false;
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (mAutoScroll && adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        removeCallbacks(mScrollRunnable);
        mAutoScroll = adapter != null && adapter.getCount() > 1;
        if (mAutoScroll) {
            postDelayed(mScrollRunnable, INTERVAL_MS);
        }
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        removeCallbacks(mScrollRunnable);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            stopAutoScroll();
        }
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }
}
