/*
 * Draws a circular reorder area: a thin ring of 156 dp radius around the view's center, with
 * everything outside the circle filled black. Every constructor builds the paints once through
 * initPaints, and onDraw rebuilds the circle path on each draw.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class ReorderMaskView extends View {
    private Paint mTransparentPaint;
    private Paint mSemiBlackPaint;
    private Path mPath = new Path();
    private Paint mStrokePaint;
    public ReorderMaskView(Context context) {
        super(context);
        initPaints();
    }

    public ReorderMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ReorderMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
    private void initPaints() {

        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);
        mTransparentPaint.setStrokeWidth(10);

        mSemiBlackPaint = new Paint();
        mSemiBlackPaint.setColor(Color.BLACK);
        mSemiBlackPaint.setStrokeWidth(10);


        // The 2 dp ring width is converted to pixels for the current screen density.
        float circleStrokeWidth = SharedCommonUtils.convertDpToPixel(2, getContext());
        int circleStrokeColor = ContextCompat.getColor(getContext(), R.color.reorder_dot_dim);


        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(circleStrokeWidth);
        mStrokePaint.setColor(circleStrokeColor);
        mStrokePaint.setAntiAlias(true);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float radius = SharedCommonUtils.convertDpToPixel(156, getContext());

        // The stroke straddles the circle, so the outer half of the 2 dp ring is later covered by
        // the black fill.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius , mStrokePaint);
        // The path is reused across draws, so it is reset first to keep circles from piling up.
        mPath.reset();

        // 원 바깥 영역을 검게 가림
        mPath.addCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius , Path.Direction.CW);
        // Inverse fill makes the path cover everything outside the circle instead of inside it.
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius , mTransparentPaint);
        canvas.drawPath(mPath, mSemiBlackPaint);
        // Clipping to the outside region limits drawColor to that area, leaving the circle's
        // interior untouched.
        canvas.clipPath(mPath);
        canvas.drawColor(Color.BLACK);

    }
}
