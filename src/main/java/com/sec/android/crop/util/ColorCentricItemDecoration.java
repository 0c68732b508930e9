package com.sec.android.crop.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spreads fixed-width cells of a grid of spanCount columns evenly over the list's width: the
 * free width is shared out as equal gaps between the cells and at both edges, and the same gap
 * goes under each row.
 */
public class ColorCentricItemDecoration extends RecyclerView.ItemDecoration {
    protected final Context mContext;
    protected final int mSpanCount;
    protected final int mItemWidth;

    public ColorCentricItemDecoration(Context context, int spanCount, int itemWidth) {
        mContext = context;
        mSpanCount = Math.max(1, spanCount);
        mItemWidth = itemWidth;
    }

    /** The gap between cells (and at each edge) for a list of this inner width. */
    protected int getGap(RecyclerView parent) {
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        return Math.max(0, (width - mSpanCount * mItemWidth) / (mSpanCount + 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int gap = getGap(parent);
        setColumnOffsets(outRect, position % mSpanCount, gap);
        outRect.bottom = getRowSpacing(gap);
    }

    /** Column c of n gets left = gap - c*gap/n and right = (c+1)*gap/n, so all gaps are equal. */
    protected void setColumnOffsets(Rect outRect, int column, int gap) {
        outRect.left = gap - column * gap / mSpanCount;
        outRect.right = (column + 1) * gap / mSpanCount;
    }

    protected int getRowSpacing(int gap) {
        return gap;
    }
}
