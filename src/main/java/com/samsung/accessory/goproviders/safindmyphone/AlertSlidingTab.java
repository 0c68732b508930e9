package com.samsung.accessory.goproviders.safindmyphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.accessory.goproviders.R;

/**
 * The slider that stops the find my phone alert: a track with a handle; dragging the handle past
 * half the track triggers the dismiss (handle 1).
 */
public class AlertSlidingTab extends View {
    public static final int DISMISS_HANDLE = 1;

    public interface OnTriggerListener {
        /** handle is DISMISS_HANDLE while the handle is held, 0 when let go. */
        void onGrabbedStateChange(View v, int handle);

        void onTrigger(View v, int handle);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTriggerListener mListener;
    private float mDownX;
    private float mOffset;

    public AlertSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        mListener = listener;
    }

    /** Lets go of the listener and the handle when the activity ends. */
    public void resetContext() {
        mListener = null;
        mOffset = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                if (mListener != null) {
                    mListener.onGrabbedStateChange(this, DISMISS_HANDLE);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset = Math.max(0, Math.min(event.getX() - mDownX, getWidth() - getHeight()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean triggered = event.getActionMasked() == MotionEvent.ACTION_UP
                        && event.getX() - mDownX > getWidth() / 2f;
                mOffset = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onGrabbedStateChange(this, 0);
                    if (triggered) {
                        mListener.onTrigger(this, DISMISS_HANDLE);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mPaint.setColor(0x66FFFFFF);
        canvas.drawRoundRect(0, 0, w, h, h / 2f, h / 2f, mPaint);
        mPaint.setColor(0xFFE69F31);
        canvas.drawCircle(mOffset + h / 2f, h / 2f, h / 2f, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setTextSize(h / 3f);
        canvas.drawText(getContext().getString(R.string.fmp_slide_to_dismiss), w / 2f, h / 2f + h / 9f, mPaint);
    }
}
