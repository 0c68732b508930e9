package com.samsung.android.gearoplugin.activity.notification.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;

/**
 * Thin dividers between the app rows of a list, indented past the icon. In the all-apps list the
 * first row is the header, so no divider goes under it.
 */
public class DividerAppListItemDecorator extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mInset;
    private final int mHeight;
    private boolean mAllApps = false;

    public DividerAppListItemDecorator(Context context) {
        mPaint.setColor(context.getColor(R.color.notification_list_divider));
        float density = context.getResources().getDisplayMetrics().density;
        mInset = (int) (72 * density);
        mHeight = Math.max(1, (int) density);
    }

    public void setAllApps(boolean allApps) {
        mAllApps = allApps;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mInset;
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // No divider after the last row.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (mAllApps && position == 0) {
                continue;
            }
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
