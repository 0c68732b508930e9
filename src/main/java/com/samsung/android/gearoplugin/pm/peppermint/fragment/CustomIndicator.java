package com.samsung.android.gearoplugin.pm.peppermint.fragment;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Page dots under a pager: one dot per page (pages of a round pager count modulo the page
 * count); the current one is opaque, the others faded.
 */
public class CustomIndicator implements ViewPager.OnPageChangeListener {
    private final Context mContext;
    private final ViewGroup mFrame;
    private final ViewPager mViewPager;
    private final int mDrawableRes;
    private int mPageCount;
    private int mSize;
    private int mSpacing;
    private int mCurrent;

    public CustomIndicator(Context context, ViewGroup frame, ViewPager viewPager, int drawableRes) {
        mContext = context;
        mFrame = frame;
        mViewPager = viewPager;
        mDrawableRes = drawableRes;
        mSize = (int) (8 * context.getResources().getDisplayMetrics().density);
        mSpacing = mSize / 2;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    public void setSize(int dimenRes) {
        mSize = mContext.getResources().getDimensionPixelSize(dimenRes);
    }

    public void setSpacingRes(int dimenRes) {
        mSpacing = mContext.getResources().getDimensionPixelSize(dimenRes);
    }

    public void setInitialPage(int page) {
        mCurrent = page;
    }

    public void show() {
        mFrame.removeAllViews();
        for (int i = 0; i < mPageCount; i++) {
            ImageView dot = new ImageView(mContext);
            dot.setImageResource(mDrawableRes);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mSize, mSize);
            params.setMarginStart(i == 0 ? 0 : mSpacing);
            mFrame.addView(dot, params);
        }
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        select(mViewPager.getCurrentItem() > 0 ? mViewPager.getCurrentItem() : mCurrent);
    }

    private void select(int position) {
        if (mPageCount == 0) {
            return;
        }
        mCurrent = position % mPageCount;
        for (int i = 0; i < mFrame.getChildCount(); i++) {
            mFrame.getChildAt(i).setAlpha(i == mCurrent ? 1.0f : 0.4f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
