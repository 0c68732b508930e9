/*
 * Draws a page indicator: a row of dots along an arc centered on the top of the view, one dot per
 * page, with the current page's dot larger and in the highlight color. setPageCount and updateView
 * only store state and call invalidate. onDraw does all the drawing and recomputes positions,
 * sizes and colors from resources on every pass. When pageCount is 0, nothing is drawn.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class DotView extends View {

    private static final String TAG = "Reorder:" + DotView.class.getSimpleName();
    int strokeColor;
    int fillColor;
    int radius;
    int strokeWidth;
    private boolean editMode = false;
    private int pageCount = 0;
    private int pageNumber = 0;

    public DotView(Context context) {
        super(context);
        init();
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    private void init() {
        strokeColor = ContextCompat.getColor(getContext(), R.color.reorder_circle_border);
        fillColor = ContextCompat.getColor(getContext(), R.color.reorder_drag_highlight);
        strokeWidth = SharedCommonUtils.convertDpToPixel(2.0f, getContext());
        radius = SharedCommonUtils.convertDpToPixel(279.9f, getContext()) / 2;
    }

    public void updateView(int pageNumber, boolean editMode) {
        this.editMode = editMode;
        this.pageNumber = pageNumber;
        // Only stores the values; the redraw happens in onDraw after invalidate.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicatorDots(canvas);
    }

    public void drawIndicatorDots(Canvas canvas) {
        Log.d(TAG, "start drawIndicatorDots");
        if (pageCount == 0) {
            return;
        }
        Log.d(TAG, "start drawIndicatorDots" + " page count = " + pageCount);
        // Fixed angle between neighboring dots, in radians.
        double angleStep = 0.10471975511965977;
        // Offsetting by half the total span centers the row on the top of the view. With 3 pages,
        // dot 0 sits at −π/2 − angleStep, dot 1 straight up at −π/2, and dot 2 at −π/2 +
        // angleStep.
        double startAngle = Math.PI / 2 + angleStep * (pageCount - 1) / 2;
        // Distance in pixels from the view's center to each dot's center.
        double r = getResources().getDimensionPixelSize(R.dimen.reorder_dot_r_edit_mode);
        int dotSize = getResources().getDimensionPixelSize(R.dimen.reorder_dot_size_edit_mode);
        int dotSizeSelected = getResources().getDimensionPixelSize(R.dimen.reorder_dot_selected_size_edit_mode);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        int dimColor = ContextCompat.getColor(getContext(), R.color.reorder_dot_dim);
        int highlightColor = ContextCompat.getColor(getContext(), R.color.reorder_dot_highlight);
        for (int index = 0; index < pageCount; index++) {
            // Angles increase clockwise on screen, so page 0 is the leftmost dot.
            double angle = angleStep * index - startAngle;
            float baseX = (float) (getWidth() / 2 + Math.cos(angle) * r);
            float baseY = (float) (getHeight() / 2 + Math.sin(angle) * r);
            // If pageNumber is outside 0 to pageCount − 1, every dot is drawn dim.
            if (pageNumber == index) {
                paint.setColor(highlightColor);
                // drawCircle takes a radius, so the size dimensions are used as radii.
                canvas.drawCircle(baseX, baseY, dotSizeSelected, paint);
            } else {
                paint.setColor(dimColor);
                canvas.drawCircle(baseX, baseY, dotSize, paint);
            }
        }
    }

}
