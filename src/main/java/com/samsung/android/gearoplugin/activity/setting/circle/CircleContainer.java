package com.samsung.android.gearoplugin.activity.setting.circle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.samsung.android.gearoplugin.util.Log;

/**
 * Round score gauge of the device-status screens (battery, storage, RAM). setScore draws the
 * score (0 to 100) as an arc in the colour of its state; doRippleAnimation runs one round of a
 * scanning ripple and tells the listener when the round has ended.
 */
public class CircleContainer extends FrameLayout {
    private static final String TAG = CircleContainer.class.getSimpleName();

    // States as the callers pass them: 1 good, 3 bad, 4 none (grey).
    private static final int STATE_GOOD = 1;
    private static final int STATE_WARNING = 2;
    private static final int STATE_BAD = 3;

    private static final int RIPPLE_DURATION = 1000;

    public interface CircleListener {
        void onRoundEnd();
    }

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mScorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private int mDiameter;
    private int mRadius;
    private int mStrokeWidth = 6;
    private int mScore;
    private int mState = 4;
    private float mDrawnScore;
    private float mRipple = -1f;
    private ValueAnimator mScoreAnimator;
    private ValueAnimator mRippleAnimator;
    private CircleListener mListener;

    public CircleContainer(Context context) {
        this(context, null);
    }

    public CircleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        mScorePaint.setStyle(Paint.Style.STROKE);
        mScorePaint.setStrokeCap(Paint.Cap.ROUND);
        mRipplePaint.setStyle(Paint.Style.FILL);
        setCircleColor(mState);
    }

    public int getScore() {
        return mScore;
    }

    public void setCircle(int diameter, int radius) {
        setCircle(diameter, radius, mStrokeWidth);
    }

    public void setCircle(int diameter, int radius, int strokeWidth) {
        mDiameter = diameter;
        mRadius = radius;
        mStrokeWidth = strokeWidth;
        mTrackPaint.setStrokeWidth(strokeWidth);
        mScorePaint.setStrokeWidth(strokeWidth);
        setMinimumWidth(diameter);
        setMinimumHeight(diameter);
        requestLayout();
        invalidate();
    }

    public void setCircleColor(int state) {
        mState = state;
        mScorePaint.setColor(colorOf(state));
        mRipplePaint.setColor(colorOf(state));
        invalidate();
    }

    public void setCircleListener(CircleListener listener) {
        mListener = listener;
    }

    /**
     * Shows the score in the colour of the state; with animate the arc grows from its current
     * value over duration ms.
     */
    public void setScore(int score, int state, boolean animate, int duration) {
        Log.d(TAG, "setScore " + score + " state " + state);
        mScore = Math.max(0, Math.min(100, score));
        stopRipple();
        setCircleColor(state);
        if (mScoreAnimator != null) {
            mScoreAnimator.cancel();
        }
        if (!animate || duration <= 0) {
            mDrawnScore = mScore;
            invalidate();
            return;
        }
        mScoreAnimator = ValueAnimator.ofFloat(mDrawnScore, mScore);
        mScoreAnimator.setDuration(duration);
        mScoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDrawnScore = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mScoreAnimator.start();
    }

    /**
     * Runs one ripple round in the colour of the state (clearing the score when reset is set);
     * the listener's onRoundEnd follows when the round ends, where the caller may start another.
     */
    public void doRippleAnimation(int state, boolean reset, boolean notify) {
        setCircleColor(state);
        if (reset) {
            mDrawnScore = 0;
        }
        if (mRippleAnimator != null) {
            mRippleAnimator.removeAllListeners();
            mRippleAnimator.cancel();
        }
        mRippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        mRippleAnimator.setDuration(RIPPLE_DURATION);
        mRippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRipple = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (notify) {
            mRippleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRipple = -1f;
                    invalidate();
                    if (mListener != null) {
                        mListener.onRoundEnd();
                    }
                }
            });
        }
        mRippleAnimator.start();
    }

    private void stopRipple() {
        if (mRippleAnimator != null) {
            mRippleAnimator.removeAllListeners();
            mRippleAnimator.cancel();
            mRippleAnimator = null;
        }
        mRipple = -1f;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRipple();
        if (mScoreAnimator != null) {
            mScoreAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDiameter > 0) {
            int spec = MeasureSpec.makeMeasureSpec(mDiameter + mStrokeWidth * 2, MeasureSpec.EXACTLY);
            super.onMeasure(spec, spec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = mRadius > 0 ? mRadius : Math.min(cx, cy) - mStrokeWidth;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, mTrackPaint);
        if (mRipple >= 0f) {
            mRipplePaint.setAlpha((int) (120 * (1f - mRipple)));
            canvas.drawCircle(cx, cy, r * mRipple, mRipplePaint);
        }
        canvas.drawArc(mOval, -90f, 360f * mDrawnScore / 100f, false, mScorePaint);
    }

    private static int colorOf(int state) {
        switch (state) {
            case STATE_GOOD:
                return Color.rgb(0x2E, 0x9E, 0x4F);
            case STATE_WARNING:
                return Color.rgb(0xF0, 0x9A, 0x1A);
            case STATE_BAD:
                return Color.rgb(0xD9, 0x30, 0x25);
            default:
                return Color.rgb(0x8A, 0x8A, 0x8A);
        }
    }
}
