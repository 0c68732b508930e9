package com.sec.android.crop.util;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Like ColorCentricItemDecoration, but the outer edges keep the given start/end padding and only
 * the rest of the free width is shared between the cells.
 */
public class ClockSettingCommonRecyclerItemDecoration extends ColorCentricItemDecoration {
    private final int mEdgePadding;

    public ClockSettingCommonRecyclerItemDecoration(Context context, int spanCount, int itemWidth, int edgePadding) {
        super(context, spanCount, itemWidth);
        mEdgePadding = edgePadding;
    }

    @Override
    protected int getGap(RecyclerView parent) {
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - 2 * mEdgePadding;
        return mSpanCount > 1 ? Math.max(0, (width - mSpanCount * mItemWidth) / (mSpanCount - 1)) : 0;
    }

    @Override
    protected void setColumnOffsets(Rect outRect, int column, int gap) {
        // Edges get the padding; each inner gap is split between its two cells.
        outRect.left = column == 0 ? mEdgePadding : gap / 2;
        outRect.right = column == mSpanCount - 1 ? mEdgePadding : gap - gap / 2;
    }
}
