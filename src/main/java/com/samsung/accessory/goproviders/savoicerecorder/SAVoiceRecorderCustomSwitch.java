/*
 * A Switch that defers to the platform on SDK 21 and later, and below that measures, lays out,
 * draws and drags its own thumb and track drawables. onMeasure takes the switch size and thumb
 * width from the drawables, and onLayout turns them into a track rectangle placed by gravity and
 * layout direction. onTouchEvent moves mThumbPosition inside 0..getThumbScrollRange while the
 * thumb is dragged. On release, stopDrag picks the checked state from fling velocity or from which
 * half the thumb is in. setChecked then snaps the thumb to the matching end, and
 * drawableStateChanged swaps the thumb and track resources to match the enabled and checked state.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Switch;

import com.samsung.accessory.goproviders.R;

public class SAVoiceRecorderCustomSwitch extends Switch {
    /**
     * Merged into the drawable state below SDK 21 while the switch is checked.
     */
    private static final int[] CHECKED_STATE_SET;
    /**
     * Gesture states: IDLE means no thumb gesture, DOWN means the finger landed on the thumb but
     * has not passed the slop yet, and DRAGGING means the thumb follows the finger.
     */
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_DRAGGING = 2;
    private static final int TOUCH_MODE_IDLE = 0;
    /**
     * Read only for its width and height, in the onDraw translation.
     */
    Bitmap mBitOn;
    BitmapDrawable mBdOff;
    BitmapDrawable mBdOffDisabled;
    BitmapDrawable mBdOffPressed;
    BitmapDrawable mBdOn;
    BitmapDrawable mBdOnDisabled;
    BitmapDrawable mBdOnPressed;
    /**
     * Fling threshold in pixels per second; it stays 0 on SDK 21 and later.
     */
    private int mMinFlingVelocity;
    /**
     * Scratch rectangle that each getPadding call overwrites, so read it right after the call that
     * filled it.
     */
    private final Rect mTempRect;
    private Drawable mThumbDrawable;
    /**
     * Thumb offset in pixels from the track's inner left edge, kept between 0 and
     * getThumbScrollRange.
     */
    private float mThumbPosition;
    private int mThumbWidth;
    /**
     * Obtained once and fed every event below SDK 21, so the velocity read on release covers the
     * whole gesture.
     */
    private final VelocityTracker mVelocityTracker;
    private Drawable mTrackDrawable;
    /**
     * The switch's track rectangle in view coordinates, filled in by onLayout; mSwitchWidth and
     * mSwitchHeight come from onMeasure.
     */
    private int mSwitchBottom;
    private int mSwitchHeight;
    private int mSwitchLeft;
    private int mSwitchRight;
    private int mSwitchTop;
    private int mSwitchWidth;
    private int mTouchMode;
    private int mTouchSlop;
    /**
     * Reference point of the gesture; it is reset when a drag starts and mTouchX moves each time
     * the thumb moves.
     */
    private float mTouchX;
    private float mTouchY;

    static {
        CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};
    }

    /**
     * The tracker, scratch rectangle and zero thresholds are set up on every version, but the
     * early return means the bitmaps and real slop and fling values are only loaded below SDK 21.
     */
    public SAVoiceRecorderCustomSwitch(final Context context, final AttributeSet set) {
        super(context, set);
        this.mTouchSlop = 0;
        this.mVelocityTracker = VelocityTracker.obtain();
        this.mMinFlingVelocity = 0;
        this.mTempRect = new Rect();
        if (Build.VERSION.SDK_INT >= 21) {
            return;
        }
        // Each of these resources must be a BitmapDrawable, or the cast throws ClassCastException.
        final Resources resources = this.getResources();
        this.mBdOn = (BitmapDrawable) resources.getDrawable(R.drawable.winset_switch_on_normal);
        this.mBdOnPressed = (BitmapDrawable) resources.getDrawable(R.drawable.winset_switch_on_pressed);
        this.mBdOnDisabled = (BitmapDrawable) resources.getDrawable(R.drawable.winset_switch_disabled);
        this.mBdOff = (BitmapDrawable) resources.getDrawable(R.drawable.winset_switch_off_normal);
        this.mBdOffPressed = (BitmapDrawable) resources.getDrawable(R.drawable.winset_switch_off_pressed);
        this.mBdOffDisabled = (BitmapDrawable) resources.getDrawable(R.drawable.winset_switch_disabled);
        this.mBitOn = this.mBdOn.getBitmap();
        final ViewConfiguration value = ViewConfiguration.get(context);
        this.mTouchSlop = value.getScaledTouchSlop();
        this.mMinFlingVelocity = value.getScaledMinimumFlingVelocity();
        // refreshDrawableState runs drawableStateChanged, which picks the thumb and track
        // resources for the current state; setChecked then snaps the thumb position.
        this.refreshDrawableState();
        this.setChecked(this.isChecked());
    }

    /**
     * Picks resources the same way drawableStateChanged does: when the switch is disabled, both
     * checked and unchecked states use the disabled drawables.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            return;
        }
        if (this.isEnabled()) {
            if (this.isChecked()) {
                this.setThumbResource(R.drawable.winset_switch_on_normal);
                this.setTrackResource(R.drawable.winset_switch_track_on_normal);
            } else {
                this.setThumbResource(R.drawable.winset_switch_off_normal);
                this.setTrackResource(R.drawable.winset_switch_track_off_normal);
            }
        } else {
            this.setThumbResource(R.drawable.winset_switch_disabled);
            this.setTrackResource(R.drawable.winset_switch_track_disabled);
        }
    }

    /**
     * Below SDK 21 the drawable is kept in this class's own field, not handed to Switch, and a
     * layout pass is requested because onMeasure sizes the switch from it.
     */
    public void setTrackDrawable(final Drawable mTrackDrawable) {
        if (Build.VERSION.SDK_INT >= 21) {
            super.setTrackDrawable(mTrackDrawable);
            return;
        }
        this.mTrackDrawable = mTrackDrawable;
        this.requestLayout();
    }

    public void setTrackResource(final int n) {
        if (Build.VERSION.SDK_INT >= 21) {
            super.setTrackResource(n);
            return;
        }
        // Resolving the id and going through setTrackDrawable keeps the same storage and layout
        // request.
        this.setTrackDrawable(this.getContext().getResources().getDrawable(n));
    }

    public void setThumbDrawable(final Drawable mThumbDrawable) {
        if (Build.VERSION.SDK_INT >= 21) {
            super.setThumbDrawable(mThumbDrawable);
            return;
        }
        // The thumb's minimum width feeds mThumbWidth in onMeasure, hence the layout request.
        this.mThumbDrawable = mThumbDrawable;
        this.requestLayout();
    }

    public void setThumbResource(final int n) {
        if (Build.VERSION.SDK_INT >= 21) {
            super.setThumbResource(n);
            return;
        }
        // Routed through setThumbDrawable, so that method's SDK check and layout request apply
        // here too.
        this.setThumbDrawable(this.getContext().getResources().getDrawable(n));
    }

    public void onMeasure(final int n, final int n2) {
        if (Build.VERSION.SDK_INT >= 21) {
            super.onMeasure(n, n2);
            return;
        }
        // Without both drawables the plain TextView measurement is used and the switch fields keep
        // their old values.
        if (this.mTrackDrawable != null && this.mThumbDrawable != null) {
            final int minimumWidth = this.mTrackDrawable.getMinimumWidth();
            final int intrinsicHeight = this.mTrackDrawable.getIntrinsicHeight();
            this.mThumbWidth = this.mThumbDrawable.getMinimumWidth();
            // Set before super.onMeasure so that getCompoundPaddingLeft, which reads mSwitchWidth,
            // already has the new width during measurement.
            this.mSwitchWidth = minimumWidth;
            this.mSwitchHeight = intrinsicHeight;
            super.onMeasure(n, n2);
            // The height is raised to at least the track height while the measured width and its
            // state bits are kept; for example, with a track 30 high and a measured height of 24,
            // the result is 30.
            if (this.getMeasuredHeight() < intrinsicHeight) {
                this.setMeasuredDimension(this.getMeasuredWidthAndState(), intrinsicHeight);
            }
            return;
        }
        super.onMeasure(n, n2);
    }

    /**
     * The hit box is the thumb widened by the touch slop. Example: mSwitchLeft 100, position 20.4
     * rounds to 20, slop 8, thumb width 30, thumb paddings 2 and 2, which gives a hit when x is in
     * (112, 154) and y is within 8 of the track's top and bottom.
     */
    private boolean hitThumb(final float n, final float n2) {
        // With no thumb drawable nothing can be grabbed, so taps fall through to the base click
        // handling.
        if (this.mThumbDrawable == null) {
            return false;
        }
        this.mThumbDrawable.getPadding(this.mTempRect);
        final int mSwitchTop = this.mSwitchTop;
        final int n3 = this.mTouchSlop;
        final int mSwitchLeft = this.mSwitchLeft;
        final float mThumbPosition = this.mThumbPosition;
        final float n4 = 0.5f;
        final int n5 = mSwitchLeft + (int) (mThumbPosition + n4) - n3;
        final int mThumbWidth = this.mThumbWidth;
        final int left = this.mTempRect.left;
        final int right = this.mTempRect.right;
        final int mTouchSlop = this.mTouchSlop;
        return n > n5 && n < (mThumbWidth + n5 + left + right + mTouchSlop) && n2 > mSwitchTop - mTouchSlop && n2 < (mTouchSlop + this.mSwitchBottom);
    }

    public boolean onTouchEvent(final MotionEvent motionEvent) {
        if (Build.VERSION.SDK_INT >= 21) {
            return super.onTouchEvent(motionEvent);
        }
        this.mVelocityTracker.addMovement(motionEvent);
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                final float x = motionEvent.getX();
                final float y = motionEvent.getY();
                // A press off the thumb, or on a disabled switch, leaves the mode IDLE and lets
                // super treat it as an ordinary click.
                if (this.isEnabled() && this.hitThumb(x, y)) {
                    this.mTouchMode = TOUCH_MODE_DOWN;
                    this.mTouchX = x;
                    this.mTouchY = y;
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A drag ends in stopDrag and the event is consumed; any other release resets the
                // mode and clears the tracker, so the next gesture starts its velocity afresh.
                if (this.mTouchMode == TOUCH_MODE_DRAGGING) {
                    this.stopDrag(motionEvent);
                    return true;
                }
                this.mTouchMode = TOUCH_MODE_IDLE;
                this.mVelocityTracker.clear();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int mTouchMode = this.mTouchMode;
                if (mTouchMode != TOUCH_MODE_DOWN) {
                    if (mTouchMode == TOUCH_MODE_DRAGGING) {
                        final float x2 = motionEvent.getX();
                        // The new position is the old one plus the finger's x change, clamped to
                        // 0..range; for example, position 10, dx 15 and range 20 give 20. mTouchX
                        // moves only when the position changes.
                        final float max = Math.max(0.0f, Math.min(this.mThumbPosition + (x2 - this.mTouchX), (float) this.getThumbScrollRange()));
                        if (max != this.mThumbPosition) {
                            this.mThumbPosition = max;
                            this.mTouchX = x2;
                            this.invalidate();
                        }
                        return true;
                    }
                    break;
                } else {
                    final float x3 = motionEvent.getX();
                    final float y2 = motionEvent.getY();
                    // Passing the slop on either axis turns the press into a drag, and
                    // requestDisallowInterceptTouchEvent stops the parent from taking over the
                    // gesture.
                    if (Math.abs(x3 - this.mTouchX) > this.mTouchSlop || Math.abs(y2 - this.mTouchY) > this.mTouchSlop) {
                        this.mTouchMode = TOUCH_MODE_DRAGGING;
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                        this.mTouchX = x3;
                        this.mTouchY = y2;
                        return true;
                    }
                    break;
                }
            }
        }
        // Events this state machine does not consume go to the base Switch handling.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Sends super a cancelled copy so that it ends its own press handling instead of treating the
     * release as a click; the copy is recycled, and the caller's event stays untouched.
     */
    private void cancelSuperTouch(final MotionEvent motionEvent) {
        final MotionEvent obtain = MotionEvent.obtain(motionEvent);
        obtain.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(obtain);
        obtain.recycle();
    }

    private void stopDrag(final MotionEvent motionEvent) {
        boolean targetCheckedState = false;
        this.mTouchMode = TOUCH_MODE_IDLE;
        // Only an UP on an enabled switch commits a new state; a cancel, or a disabled switch,
        // puts the thumb back at the current checked state.
        final boolean b = motionEvent.getAction() == MotionEvent.ACTION_UP && this.isEnabled() == true;
        this.cancelSuperTouch(motionEvent);
        if (b) {
            // Units of 1000 give pixels per second, the same unit as mMinFlingVelocity.
            this.mVelocityTracker.computeCurrentVelocity(1000);
            final float xVelocity = this.mVelocityTracker.getXVelocity();
            if (Math.abs(xVelocity) > this.mMinFlingVelocity) {
                // Layout direction 1 is right-to-left. A fast fling toward the end side checks the
                // switch: rightward in left-to-right layout and leftward in right-to-left layout.
                final boolean rtl = this.getLayoutDirection() == 1;
                if (rtl != true) {
                    if (xVelocity > 0.0f) {
                        targetCheckedState = true;
                    }
                } else if (xVelocity < 0.0f) {
                    targetCheckedState = true;
                }
            } else {
                // A slow release decides by which half of the track the thumb is in.
                targetCheckedState = this.getTargetCheckedState();
            }
            this.animateThumbToCheckedState(targetCheckedState);
            return;
        }
        this.animateThumbToCheckedState(this.isChecked());
    }

    /**
     * Nothing is animated here; setChecked snaps the thumb straight to the end.
     */
    private void animateThumbToCheckedState(final boolean b) {
        this.setChecked(b);
    }

    /**
     * In left-to-right layout the switch is checked when the thumb is at or past half the range,
     * and in right-to-left layout when it is at or before half. Example: with range 40, position
     * 20 is checked in both directions, while 25 is checked only in left-to-right.
     */
    private boolean getTargetCheckedState() {
        final boolean b = false;
        if (this.getLayoutDirection() == 1) {
            if (this.mThumbPosition <= this.getThumbScrollRange() / 2.0f) {
                return true;
            }
            return false;
        } else {
            boolean b2 = b;
            if (this.mThumbPosition >= this.getThumbScrollRange() / 2.0f) {
                b2 = true;
            }
            return b2;
        }
    }

    /**
     * Checked puts the thumb at the far end (range) in left-to-right layout and at 0 in
     * right-to-left layout; unchecked does the reverse.
     */
    private void setThumbPosition(final boolean b) {
        float mThumbPosition = 0.0f;
        if (this.getLayoutDirection() == 1) {
            if (!b) {
                mThumbPosition = (float) this.getThumbScrollRange();
            }
            this.mThumbPosition = mThumbPosition;
            return;
        }
        if (b) {
            mThumbPosition = (float) this.getThumbScrollRange();
        }
        this.mThumbPosition = mThumbPosition;
    }

    public void setChecked(final boolean b) {
        if (Build.VERSION.SDK_INT >= 21) {
            super.setChecked(b);
            return;
        }
        super.setChecked(b);
        // isChecked is read back after super.setChecked, so the thumb follows the state actually
        // stored.
        this.setThumbPosition(this.isChecked());
        this.invalidate();
    }

    protected void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        super.onLayout(b, n, n2, n3, n4);
        if (Build.VERSION.SDK_INT >= 21) {
            return;
        }
        // The thumb position is reset here because the range depends on the freshly measured
        // widths.
        this.setThumbPosition(this.isChecked());
        int mSwitchLeft;
        int n5;
        // In right-to-left layout the switch sits at the left padding; otherwise it ends at the
        // right padding edge.
        if (this.getLayoutDirection() == 1) {
            final int n6 = mSwitchLeft = this.getPaddingLeft();
            n5 = n6 + this.mSwitchWidth;
        } else {
            n5 = this.getWidth() - this.getPaddingRight();
            mSwitchLeft = n5 - this.mSwitchWidth;
        }
        // The vertical gravity mask picks center (16), bottom (80) or otherwise top. Example: top
        // padding 4, height 60, bottom padding 4 and switch height 30 give centered 15..45 and
        // bottom 26..56.
        switch (this.getGravity() & 0x70) {
            default: {
                final int paddingTop = this.getPaddingTop();
                final int n7 = paddingTop + this.mSwitchHeight;
                this.mSwitchLeft = mSwitchLeft;
                this.mSwitchTop = paddingTop;
                this.mSwitchBottom = n7;
                this.mSwitchRight = n5;
                break;
            }
            case 16: {
                final int n8 = (this.getPaddingTop() + this.getHeight() - this.getPaddingBottom()) / 2;
                final int n9 = this.mSwitchHeight / 2;
                final int mSwitchHeight = this.mSwitchHeight;
                final int n10 = n9;
                final int n7 = n8 - n10;
                final int paddingTop = n7 + mSwitchHeight;
                this.mSwitchLeft = mSwitchLeft;
                this.mSwitchTop = n7;
                this.mSwitchBottom = paddingTop;
                this.mSwitchRight = n5;
                break;
            }
            case 80: {
                final int n11 = this.getHeight() - this.getPaddingBottom();
                final int n10 = n11 - this.mSwitchHeight;
                final int n7 = n10;
                final int paddingTop = n11;
                this.mSwitchLeft = mSwitchLeft;
                this.mSwitchTop = n7;
                this.mSwitchBottom = paddingTop;
                this.mSwitchRight = n5;
            }
        }
    }

    protected void onDraw(final Canvas canvas) {
        if (Build.VERSION.SDK_INT >= 21) {
            super.onDraw(canvas);
            return;
        }
        // Without both drawables nothing is drawn below SDK 21.
        if (this.mTrackDrawable != null && this.mThumbDrawable != null) {
            final int mSwitchLeft = this.mSwitchLeft;
            final int mSwitchTop = this.mSwitchTop;
            final int mSwitchRight = this.mSwitchRight;
            final int mSwitchBottom = this.mSwitchBottom;
            this.mTrackDrawable.setBounds(mSwitchLeft, mSwitchTop, mSwitchRight, mSwitchBottom);
            this.mTrackDrawable.draw(canvas);
            canvas.save();
            this.mTrackDrawable.getPadding(this.mTempRect);
            final int n = mSwitchLeft + this.mTempRect.left;
            // The clip removes the track's paddings, and save/restore keep that clip to the thumb
            // drawing. Example: mSwitchLeft 100 with track left padding 4 gives an inner left of
            // 104; with position 20, thumb paddings 2 and 2 and thumb width 30, the thumb spans
            // 102..156.
            canvas.clipRect(n, mSwitchTop, mSwitchRight - this.mTempRect.right, mSwitchBottom);
            this.mThumbDrawable.getPadding(this.mTempRect);
            final float n2 = 0.5f;
            final int n3 = (int) (this.mThumbPosition + n2);
            final int n4 = n - this.mTempRect.left + n3;
            final int n5 = n + n3 + this.mThumbWidth + this.mTempRect.right;
            this.mThumbDrawable.setBounds(n4, mSwitchTop, n5, mSwitchBottom);
            this.mThumbDrawable.draw(canvas);
            final Rect rect = new Rect();
            this.mThumbDrawable.getPadding(rect);
            canvas.translate((int) Math.floor((double) ((n4 + n5) / 2 - this.mBitOn.getWidth() / 2)), (int) Math.floor((double) ((mSwitchTop + rect.top + (mSwitchBottom - rect.bottom)) / 2 - this.mBitOn.getHeight() / 2)));
            canvas.restore();
        }
    }

    public int getCompoundPaddingLeft() {
        if (Build.VERSION.SDK_INT >= 21) {
            return super.getCompoundPaddingLeft();
        }
        // In right-to-left layout the switch occupies the left side, so its width is added to the
        // left padding to keep text clear of it.
        if (this.getLayoutDirection() == 1) {
            return super.getCompoundPaddingLeft() + this.mSwitchWidth;
        }
        return super.getCompoundPaddingLeft();
    }

    public int getCompoundPaddingRight() {
        if (Build.VERSION.SDK_INT >= 21) {
            return super.getCompoundPaddingRight();
        }
        if (this.getLayoutDirection() != 1) {
            return super.getCompoundPaddingRight();
        }
        return super.getCompoundPaddingRight();
    }

    /**
     * The free travel is the track width minus the thumb width and the track paddings; for
     * example, 80 - 30 - 4 - 4 gives 42. It is 0 with no track drawable.
     */
    private int getThumbScrollRange() {
        if (this.mTrackDrawable == null) {
            return 0;
        }
        this.mTrackDrawable.getPadding(this.mTempRect);
        return this.mSwitchWidth - this.mThumbWidth - this.mTempRect.left - this.mTempRect.right;
    }

    protected int[] onCreateDrawableState(final int n) {
        if (Build.VERSION.SDK_INT >= 21) {
            return super.onCreateDrawableState(n);
        }
        // One extra slot is requested so that mergeDrawableStates has room for the checked state.
        final int[] onCreateDrawableState = super.onCreateDrawableState(n + 1);
        if (this.isChecked()) {
            mergeDrawableStates(onCreateDrawableState, SAVoiceRecorderCustomSwitch.CHECKED_STATE_SET);
        }
        return onCreateDrawableState;
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (Build.VERSION.SDK_INT >= 21) {
            return;
        }
        // The new state goes to the current drawables, and then the thumb and track are reselected
        // by enabled and checked, which requests a new layout each time.
        final int[] drawableState = this.getDrawableState();
        if (this.mThumbDrawable != null) {
            this.mThumbDrawable.setState(drawableState);
        }
        if (this.mTrackDrawable != null) {
            this.mTrackDrawable.setState(drawableState);
        }
        if (this.isEnabled()) {
            if (this.isChecked()) {
                this.setThumbResource(R.drawable.winset_switch_on_normal);
                this.setTrackResource(R.drawable.winset_switch_track_on_normal);
            } else {
                this.setThumbResource(R.drawable.winset_switch_off_normal);
                this.setTrackResource(R.drawable.winset_switch_track_off_normal);
            }
        } else {
            this.setThumbResource(R.drawable.winset_switch_disabled);
            this.setTrackResource(R.drawable.winset_switch_track_disabled);
        }
        this.invalidate();
    }

    protected boolean verifyDrawable(final Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 21) {
            super.verifyDrawable(drawable);
        }
        // Accepting this class's own thumb and track lets their invalidations reach this view.
        return super.verifyDrawable(drawable) || drawable == this.mThumbDrawable || drawable == this.mTrackDrawable;
    }

    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (Build.VERSION.SDK_INT >= 21) {
            return;
        }
        // Below SDK 21 the thumb and track also skip straight to their current state instead of
        // animating.
        if (this.mThumbDrawable != null) {
            this.mThumbDrawable.jumpToCurrentState();
        }
        if (this.mTrackDrawable != null) {
            this.mTrackDrawable.jumpToCurrentState();
        }
    }
}
