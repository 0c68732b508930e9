/*
 * Draws a row of integer values as an animated line graph, where each value gets a dot, a label
 * ending in the unit string, and a line to the next value. setValues builds one GraphValue per
 * entry, onMeasure makes the width one gap per value, and onLayout derives the vertical scale from
 * the minimum and maximum and gives each GraphValue a vertical path that ends at its target
 * height. startGraph records a start time; each onDraw then calls startDrawingIfNeeded, which
 * pushes interpolated progress into every GraphValue and posts another frame until GRAPH_DURATION
 * milliseconds have passed. Dots rise along their paths while lines and labels fade in and extend
 * from the start side. Nothing is drawn until startGraph clears the hidden flag, and positions are
 * only right after a layout pass that follows setValues.
 */
package com.samsung.android.weather.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.samsung.android.weather.common.R;
import com.samsung.android.weather.common.utils.Util;
import com.samsung.android.weather.common.view.vi.SineInOut80;

import java.util.ArrayList;
import java.util.List;

public class LineGraphView extends View {

    private static final String TAG = LineGraphView.class.getSimpleName();

    /**
     * Animation length in milliseconds; elapsed animation-clock time is divided by it to get the
     * interpolator input.
     */
    private static final float GRAPH_DURATION = 400f;
    private final int DEFAULT_TEXT_BOTTOM_MARGIN = 11; // dp
    /**
     * Reused for every dot's bounds in onDraw, so no Rect is allocated per frame.
     */
    private final Rect mTempRect = new Rect();

    // Graph properties
    private int mMaxCount;
    /**
     * Horizontal pixels per value, equal to the gap plus the divider width. It sets the measured
     * width, each value's x offset and the sweep range in updatePositions.
     */
    private int mGapWidth;
    private int mDotRadius;
    /**
     * Pixels between the top of a dot and the label baseline; it is also subtracted from the
     * height left for the graph.
     */
    private int mTextOffset;

    // Drawable
    private Drawable mGraphDot;
    private Paint mTextPaint;
    private Paint mGraphLinePaint;

    // Alpha value
    private int mLineAlpha;
    /**
     * Alpha bytes taken from the configured colors. Each draw call overwrites the Paint or
     * Drawable alpha with these scaled by the current ratio, so the bases must be kept here.
     */
    private int mDotAlpha;
    private int mTextAlpha;

    // Shadow
    private float mShadowRadius;
    private float mShadowDy;
    private int mShadowColor;

    // Graph Values
    private float mMaxValue;
    private float mMinValue;
    private String mUnit;

    // StartDot
    private int mStartDotX;
    /**
     * Center of the first dot, on the start side horizontally and one dot radius above the bottom
     * padding; each GraphValue's path starts from it.
     */
    private int mStartDotY;

    private int mLineThickness;

    /**
     * Pixels per unit of value above the minimum, plus a base lift that centers small ranges; both
     * are set in onLayout.
     */
    private float mOffsetPerValue;
    private float mDefaultOffset;

    private List<GraphValue> mGraphValues = new ArrayList<>();

    private long mStartTime;
    /**
     * Set after the final frame at full progress is posted, so a finished animation stops
     * requesting redraws.
     */
    private boolean mIsFinishedDrawing = false;
    /**
     * Starts true, so onDraw draws nothing until startGraph is called.
     */
    private boolean mIsHide = true;

    private Interpolator mInterpolator;

    public LineGraphView(Context context) {
        this(context, null);
    }

    public LineGraphView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.graphviewstyle);
    }

    public LineGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Reads the style attributes. The dot radius is set before the dot drawable because a missing
     * drawable is replaced by an oval sized from mDotRadius, while a supplied drawable overrides
     * the radius with half its intrinsic height.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public LineGraphView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initLineGraphView();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineGraphView, defStyleAttr, defStyleRes);

        mGapWidth = a.getDimensionPixelSize(R.styleable.LineGraphView_graphGapWidth, 0);
        // The divider width is added to the gap, so one step covers both.
        mGapWidth += a.getDimensionPixelSize(R.styleable.LineGraphView_graphDividerWidth, 0);
        mMaxCount = a.getInt(R.styleable.LineGraphView_graphCount, 0);

        int lineColor = a.getColor(R.styleable.LineGraphView_graphLine, Color.BLACK);
        setGraphLineColor(lineColor);

        int graphLineThickness = a.getDimensionPixelSize(R.styleable.LineGraphView_graphLineThickness, 0);
        setGraphLineThickness(graphLineThickness);

        int graphDotRadius = a.getDimensionPixelSize(R.styleable.LineGraphView_graphDotRadius, 0);
        setGraphDotRadius(graphDotRadius);

        Drawable dot = a.getDrawable(R.styleable.LineGraphView_graphDot);
        setGraphDot(dot);

        int textColor = a.getColor(R.styleable.LineGraphView_graphTextColor, Color.BLACK);
        setTextColor(textColor);

        int ts = a.getDimensionPixelSize(R.styleable.LineGraphView_graphTextSize, 0);
        // A size of zero keeps the Paint's default text size.
        if (ts != 0) {
            setTextSize(ts);
        }

        int shadowColor = a.getInt(R.styleable.LineGraphView_graphTextShadowColor, 0);
        // A shadow is applied only when a nonzero shadow color is given; otherwise mShadowColor
        // stays 0.
        if (shadowColor != 0) {
            float dy = a.getFloat(R.styleable.LineGraphView_graphTextShadowDy, 0);
            float r = a.getFloat(R.styleable.LineGraphView_graphTextShadowRadius, 0);
            setShadowLayer(r, dy, shadowColor);
        }

        String fontFamily = a.getString(R.styleable.LineGraphView_graphTextFontFamily);

        // Get default value of text offset
        float density = getResources().getDisplayMetrics().density;
        // Converts the 11dp default to pixels with rounding, e.g. density 3 gives 33.5, truncated
        // to 33.
        int defaultOffset = (int) (DEFAULT_TEXT_BOTTOM_MARGIN * density + 0.5f);
        mTextOffset = a.getDimensionPixelSize(R.styleable.LineGraphView_graphTextOffset, defaultOffset);

        setTypefaceFromAttrs(fontFamily);

        a.recycle();
    }

    private void initLineGraphView() {
        mInterpolator = new SineInOut80();
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mGraphLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGraphLinePaint.setStyle(Paint.Style.STROKE);
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is derived from the data, ignoring the width spec, e.g. 7 values with a 60px gap
        // give 420px; the height comes from the spec with 0 as the minimum.
        int width = mGapWidth * mGraphValues.size();
        int height = 0;
        setMeasuredDimension(width, getDefaultSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // In right-to-left layouts the first dot sits half a gap in from the right padding, and
        // makePath then steps leftward.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            mStartDotX = right - left - getPaddingRight() - mGapWidth / 2;
        } else {
            mStartDotX = getPaddingLeft() + mGapWidth / 2;
        }
        mStartDotY = bottom - top - getPaddingBottom() - mDotRadius;

        int textHeight = Math.round(mTextPaint.getFontMetricsInt(null));
        // Height left for values after removing the padding, one line of text and the label
        // offset.
        float graphHeight = bottom - top - getPaddingTop() - getPaddingBottom() - textHeight - mTextOffset;
        final float valueGap = mMaxValue - mMinValue;
        // When all values are equal, every point sits halfway up; value minus minimum is 0, so the
        // per-value scale has no effect.
        if (valueGap == 0) {
            mDefaultOffset = graphHeight / 2;
        } else if (valueGap <= 5) {
            mOffsetPerValue = Util.convertPixelFromDP(getContext(), 4);
            mDefaultOffset = (graphHeight - (mOffsetPerValue * valueGap)) / 2;
        } else {
            // Larger ranges stretch to the full height, e.g. graphHeight 200px with values 10 to
            // 30 give 10px per unit.
            mOffsetPerValue = graphHeight / (mMaxValue - mMinValue);
            mDefaultOffset = 0;
        }

        // Paths depend on the start dot and scale computed above, so they are rebuilt on every
        // layout.
        initPositions();
    }

    public void setGraphLineColor(int color) {
        mGraphLinePaint.setColor(color);
        // Unsigned shift keeps only the alpha byte, e.g. 0x80FFFFFF gives 128.
        mLineAlpha = color >>> 24;
        requestLayout();
        invalidate();
    }

    public void setGraphLineThickness(int thickness) {
        mLineThickness = thickness;
        mGraphLinePaint.setStrokeWidth(mLineThickness);
        requestLayout();
        invalidate();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setGraphDot(Drawable dot) {
        if (dot != null) {
            // A supplied drawable defines the radius, replacing any earlier graphDotRadius value.
            mDotRadius = dot.getIntrinsicHeight() / 2;
            mGraphDot = dot;
        } else {
            // The fallback oval uses the current mDotRadius, so the radius must be set before this
            // call.
            ShapeDrawable graphdot = new ShapeDrawable();
            graphdot.setShape(new OvalShape());
            graphdot.setIntrinsicHeight(mDotRadius * 2);
            graphdot.setIntrinsicWidth(mDotRadius * 2);

            graphdot.getPaint().setColor(getContext().getResources().getColor(R.color.col_FAFAFA, getContext().getTheme()));

            mGraphDot = graphdot;
        }

        mDotAlpha = 255;
        requestLayout();
        invalidate();
    }

    public void setGraphDotRadius(int radius) {
        mDotRadius = radius;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        mTextAlpha = color >>> 24;
        invalidate();
    }

    public void setTextSize(int size) {
        mTextPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setGapWidth(int gap) {
        mGapWidth = gap;
        requestLayout();
        invalidate();
    }

    public void setShadowLayer(float radius, float dy, int shadowColor) {
        mShadowRadius = radius;
        mShadowDy = dy;
        mShadowColor = shadowColor;
        mTextPaint.setShadowLayer(mShadowRadius, 0, mShadowDy, mShadowColor);
        invalidate();
    }

    private void setTypefaceFromAttrs(String familyName) {
        if (familyName != null) {
            // When the created typeface is the same instance as the current one, the layout and
            // redraw are skipped.
            Typeface tf = Typeface.create(familyName, -1);
            if (tf != null) {
                if (mTextPaint.getTypeface() != tf) {
                    mTextPaint.setTypeface(tf);

                    requestLayout();
                    invalidate();
                }
            }
        }
    }

    /**
     * Null or empty input is ignored and the previous values stay. mMaxCount is set on first use
     * and afterwards only lowered, so it caps how many points onDraw renders.
     */
    public void setValues(int[] values) {
        if (values == null || values.length == 0) {
            return;
        }

        mGraphValues.clear();
        int count = values.length;

        if (mMaxCount == 0) {
            mMaxCount = count;
        } else if (mMaxCount > count) {
            mMaxCount = count;
        }

        mMinValue = values[0];
        mMaxValue = values[0];

        for (int i = 0; i < count; ++i) {
            mMinValue = Math.min(mMinValue, values[i]);
            mMaxValue = Math.max(mMaxValue, values[i]);

            // Each value's x offset is its index times the gap, measured from the first dot.
            GraphValue value = new GraphValue(mGapWidth * i, values[i]);
            mGraphValues.add(value);
        }

        requestLayout();
        invalidate();
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    private void initPositions() {
        for (GraphValue value : mGraphValues) {
            value.makePath(getLayoutDirection());
        }
    }

    /**
     * X ratios sweep across the values in order while every Y ratio is q. For example, 4 values
     * with a 50px gap give a 200px range, and q 0.6 gives 120px: values 0 and 1 get 1, value 2
     * gets (120-100)/50 = 0.4 and value 3 gets 0. Only the x sweep clamps q to 1.
     */
    private void updatePositions(float q) {
        final int totalRange = mGapWidth * mGraphValues.size();

        for (int i = 0; i < mGraphValues.size(); ++i) {
            float curRange = totalRange * Math.min(q, 1f);

            if ((i + 1) * mGapWidth <= curRange) {
                mGraphValues.get(i).setRatioX(1f);
            } else if (mGapWidth * i <= curRange && curRange < (i + 1) * mGapWidth) {
                float ratio = (curRange - mGapWidth * i) / mGapWidth;
                mGraphValues.get(i).setRatioX(ratio);
            } else {
                mGraphValues.get(i).setRatioX(0f);
            }

            mGraphValues.get(i).setRatioY(q);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Values are dropped on detach, so setValues must be called again after reattaching.
        if (mGraphValues != null) {
            mGraphValues.clear();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Losing window focus jumps every point to its final position.
        if (!hasWindowFocus) {
            updatePositions(1f);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mIsHide) {
            return;
        }

        // Draws at most mMaxCount points, even when more values are stored.
        final int count = Math.min(mMaxCount, mGraphValues.size());
        if (count == 0) {
            return;
        }

        boolean drawGraphLine = (mLineThickness > 0) && (mGraphLinePaint != null);
        boolean drawGraphDot = (mDotRadius > 0) && (mGraphDot != null);
        boolean drawText = (mTextPaint != null) && mTextPaint.getTextSize() > 0;

        Rect bounds = mTempRect;
        for (int i = 0; i < count; ++i) {
            float[] tempPos = mGraphValues.get(i).getPosition();
            float posX = tempPos[0];
            float posY = tempPos[1];

            // The segment toward the next point is shortened and faded by this value's X ratio.
            if (drawGraphLine && (i < count - 1)) {
                tempPos = mGraphValues.get(i).getNextPosition(mGraphValues.get(i + 1));

                float nextPosX = tempPos[0];
                float nextPosY = tempPos[1];

                drawLine(canvas, posX, posY, nextPosX, nextPosY, mGraphValues.get(i).getRatioX());
            }

            if (drawGraphDot) {
                bounds.left = (int) (posX - mDotRadius);
                bounds.bottom = (int) (posY + mDotRadius);
                bounds.top = (int) (posY - mDotRadius);
                bounds.right = (int) (posX + mDotRadius);

                drawDot(canvas, bounds, mGraphValues.get(i).getRatioX());
            }

            if (drawText) {
                // Labels show the integer value; the unit is appended in drawText.
                final String text = String.format("%d", Math.round(mGraphValues.get(i).getValue()));
                // Centers the label horizontally over the dot.
                final float textX = posX - (mTextPaint.measureText(text) / 2);
                final float textY = posY - mDotRadius - mTextOffset;

                drawText(canvas, textX, textY, text, mGraphValues.get(i).getRatioX());
            }
        }

        // Called on every draw so the animation keeps advancing until it finishes.
        startDrawingIfNeeded();
    }

    private void drawLine(Canvas canvas, float startX, float startY, float stopX, float stopY, float alpha) {
        // Scales the base alpha, e.g. a base of 200 at ratio 0.5 gives 100.
        mGraphLinePaint.setAlpha((int) (mLineAlpha * alpha));
        canvas.drawLine(startX, startY, stopX, stopY, mGraphLinePaint);
    }

    private void drawDot(Canvas canvas, Rect bounds, float alpha) {
        Drawable dot = mGraphDot;
        dot.setAlpha((int) (mDotAlpha * alpha));
        dot.setBounds(bounds);
        dot.draw(canvas);
    }

    private void drawText(Canvas canvas, float x, float y, String text, float alpha) {
        mTextPaint.setAlpha((int) (mTextAlpha * alpha));
        // Maps 0..255 to 0..256 by adding the top bit, so the later shift by 8 returns baseAlpha
        // unchanged at full ratio: 255 becomes 256 and baseAlpha*256>>8 equals baseAlpha. At ratio
        // 0.5, 127 stays 127, and a base of 200 gives 99.
        int shadowAlpha = (int) (255 * alpha);
        shadowAlpha += shadowAlpha >> 7;
        int baseAlpha = mShadowColor >>> 24;
        int useAlpha = (baseAlpha * shadowAlpha) >> 8;
        // Keeps the shadow's RGB bits and replaces its alpha.
        int useColor = (mShadowColor << 8 >>> 8) | (useAlpha << 24);
        mTextPaint.setShadowLayer(mShadowRadius, 0, mShadowDy, useColor);

        // In right-to-left layouts, except for the two listed languages, the unit is drawn before
        // the number, starting left of x by the unit's width.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            switch (getResources().getConfiguration().locale.getLanguage()) {
                case "iw": // Hebrew
                case "fa": // Farsi
                    break;
                default:
                    float unitX = x - mTextPaint.measureText(mUnit);
                    String temp = mUnit + text;

                    // Move a leading minus sign to the end of the text
                    if (temp.length() > 2 && temp.charAt(1) == '-') {
                        temp = temp.replace("-", "");
                        temp = new StringBuilder(temp).append('-').toString();
                    }

                    canvas.drawText(temp, unitX, y, mTextPaint);
                    return;
            }
        }

        canvas.drawText(text + mUnit, x, y, mTextPaint);
    }

    /**
     * Restarts the animation only when the graph is already showing.
     */
    public void initGraph() {
        if (!mIsHide) {
            startDrawing();
        }
    }

    public void startGraph() {
        mIsHide = false;
        startDrawing();
    }

    /**
     * Keeps the animation state but makes onDraw return early.
     */
    public void hideGraph() {
        mIsHide = true;
        postInvalidateOnAnimation();
    }

    private void startDrawing() {
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mIsFinishedDrawing = false;
        startDrawingIfNeeded();
    }

    /**
     * The interpolator receives elapsed/400, e.g. 200ms gives 0.5. Once the duration has passed,
     * one last frame at full progress is posted and the flag stops further frames.
     */
    private void startDrawingIfNeeded() {
        long time = AnimationUtils.currentAnimationTimeMillis();
        long elapsedTime = time - mStartTime;
        if (elapsedTime < GRAPH_DURATION) {
            float q = mInterpolator.getInterpolation(elapsedTime / GRAPH_DURATION);
            updatePositions(q);
            postInvalidateOnAnimation();
        } else if (!mIsFinishedDrawing) {
            mIsFinishedDrawing = true;
            updatePositions(1f);
            postInvalidateOnAnimation();
        }
    }

    /**
     * Animation state for one point: a fixed x offset and value, a vertical path to its target,
     * and X and Y ratios. getPosition returns this object's own pos array, which getNextPosition
     * of the previous point may overwrite.
     */
    protected final class GraphValue {
        private Path path = new Path();
        private PathMeasure pathMeasure = new PathMeasure();

        private float[] pos = new float[2];
        private float[] tan = new float[2];

        private final float offsetX;
        private final int value;
        private float startX;
        private float startY;
        private float ratioX = 0;
        private float ratioY = 0;

        GraphValue(float offsetX, int value) {
            this.offsetX = offsetX;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public float getRatioX() {
            return ratioX;
        }

        public float getRatioY() {
            return ratioY;
        }

        public void setRatioX(float ratioX) {
            this.ratioX = ratioX;
        }

        public void setRatioY(float ratioY) {
            this.ratioY = ratioY;
        }

        /**
         * The path runs from 10px below the start dot up to the target height, startY minus the
         * base lift minus the per-value scale times (value minus minimum).
         */
        private void makePath(int direction) {
            startX = (mStartDotX + offsetX);
            if (direction == LAYOUT_DIRECTION_RTL) {
                startX = (mStartDotX - offsetX);
            }
            startY = mStartDotY;

            path.reset();
            path.moveTo(startX, startY + 10);
            path.lineTo(startX, startY - mDefaultOffset - (mOffsetPerValue * (value - mMinValue)));
            pathMeasure.setPath(path, false);
        }

        private float[] getPosition() {
            // Walks ratioY of the path length. If getPosTan reports failure, for example before a
            // path exists, the point is placed at its target.
            float distance = pathMeasure.getLength() * ratioY;
            boolean isValid = pathMeasure.getPosTan(distance, pos, tan);

            if (!isValid) {
                pos[0] = startX;
                pos[1] = startY - mDefaultOffset - (mOffsetPerValue * (value - mMinValue));
            }

            return pos;
        }

        /**
         * Uses this point's pos, so getPosition must run first. It returns the point ratioX of the
         * way to the next point, written into the next point's pos array.
         */
        private float[] getNextPosition(GraphValue nextValue) {
            float[] nextPos = nextValue.getPosition();
            float dx = nextPos[0] - pos[0];
            float dy = nextPos[1] - pos[1];

            nextPos[0] = pos[0] + (ratioX * dx);
            nextPos[1] = pos[1] + (ratioX * dy);

            return nextPos;
        }
    }
}
