package com.sec.android.crop.util;

import android.content.Context;

/** Like ColorCentricItemDecoration, with a fixed vertical spacing under each row. */
public class ClockSettingHandsRecyclerItemDecoration extends ColorCentricItemDecoration {
    private final int mVerticalSpacing;

    public ClockSettingHandsRecyclerItemDecoration(Context context, int spanCount, int itemWidth, int verticalSpacing) {
        super(context, spanCount, itemWidth);
        mVerticalSpacing = verticalSpacing;
    }

    @Override
    protected int getRowSpacing(int gap) {
        return mVerticalSpacing;
    }
}
