/*
 * A Switch that, when AppFeatures.isSamsungDevice() is true and the API level is below 21, hands
 * drawable setting, measuring, layout, drawing, touch and drawable-state work to an inner
 * CustomSwitchManager; otherwise each override falls through to the platform Switch. The manager
 * holds its own thumb and track drawables, chosen from enabled and checked state,
 * AppFeatures.isUSModel() and the locale language. It reads the outer view's checked state,
 * padding, gravity and layout direction. onMeasure and onLayout fix the switch rectangle that
 * onDraw and hit testing read, and a drag moves mThumbPosition until release picks the new checked
 * state.
 */
package com.samsung.accessory.goproviders.samusictransfer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Switch;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.Locale;

public class SAMusicCustomSwitch extends Switch {
    private static final String TAG = SAMusicCustomSwitch.class.getSimpleName();

    /**
     * Null unless the constructor condition holds, so every override checks it. While the
     * manager's own constructor runs it is still null, so calls made back into the outer view
     * during that time take the platform path.
     */
    private CustomSwitchManager mCustomSwitchManager = null;

    public SAMusicCustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        iLog.d(TAG, "SAMusicCustomSwitch - isSamsungDevice ? : "
                + AppFeatures.isSamsungDevice() + ", SDK : " + Build.VERSION.SDK_INT);
        if (AppFeatures.isSamsungDevice() && Build.VERSION.SDK_INT < 21) {
            mCustomSwitchManager = new CustomSwitchManager(context);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The manager first loads its thumb and track here, because drawableStateChanged did not
        // reach it while it was being built.
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.onAttachedToWindow();
        }
    }

    @Override
    public void setTrackDrawable(Drawable track) {
        // With the manager present, the drawable is kept only by the manager and the inherited
        // Switch never sees it.
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.setTrackDrawable(track);
        } else {
            super.setTrackDrawable(track);
        }
    }

    @Override
    public void setTrackResource(int resId) {
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.setTrackResource(resId);
        } else {
            super.setTrackResource(resId);
        }
    }

    @Override
    public void setThumbDrawable(Drawable thumb) {
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.setThumbDrawable(thumb);
        } else {
            super.setThumbDrawable(thumb);
        }
    }

    @Override
    public void setThumbResource(int resId) {
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.setThumbResource(resId);
        } else {
            super.setThumbResource(resId);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The platform measurement runs first; the manager can then only raise the measured height
        // to the track's height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the manager claims the event (starting, continuing or ending a drag) the inherited
        // handling is skipped; taps and small moves still reach super, which toggles on click.
        if (mCustomSwitchManager != null && mCustomSwitchManager.onTouchEvent(ev) == true) {
            return true;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void setChecked(boolean checked) {
        // super runs first so that isChecked() already holds the new value when the manager
        // recomputes the thumb position from it.
        super.setChecked(checked);

        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.setChecked(checked);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The manager recomputes its own switch rectangle after the platform layout has run.
        super.onLayout(changed, left, top, right, bottom);

        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With the manager present the inherited Switch drawing does not run; only the manager's
        // track and thumb are painted.
        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if (mCustomSwitchManager != null) {
            // The manager merges the checked state itself into an array with one extra slot.
            return mCustomSwitchManager.onCreateDrawableState(extraSpace);
        }

        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.drawableStateChanged();
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        if (mCustomSwitchManager != null) {
            // Drawables owned by either the platform Switch or the manager count as this view's,
            // so their invalidations redraw it.
            return super.verifyDrawable(who) || mCustomSwitchManager.verifyDrawable(who);
        }

        return super.verifyDrawable(who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        if (mCustomSwitchManager != null) {
            mCustomSwitchManager.jumpDrawablesToCurrentState();
        }
    }

    /**
     * Holds the alternative switch state: drawables, the laid-out switch rectangle, thumb position
     * and touch tracking. Unqualified calls such as setThumbResource or setChecked resolve to this
     * class's own methods, while getResources, isChecked, isEnabled and invalidate reach the outer
     * view.
     */
    class CustomSwitchManager {
        /**
         * Touch goes from IDLE to DOWN when a press lands on the thumb, to DRAGGING once it moves
         * past mTouchSlop, and back to IDLE on up or cancel.
         */
        private static final int TOUCH_MODE_IDLE = 0;
        private static final int TOUCH_MODE_DOWN = 1;
        private static final int TOUCH_MODE_DRAGGING = 2;

        private int mTouchSlop = 0;
        private float mTouchX;
        private float mTouchY;
        /**
         * Receives every event passed to onTouchEvent; stopDrag reads its horizontal velocity on
         * release.
         */
        private final VelocityTracker mVelocityTracker = VelocityTracker.obtain();
        private int mTouchMode;
        private int mMinFlingVelocity = 0;
        private final Rect mTempRect = new Rect();

        /**
         * Merged into the drawable state when the outer view is checked.
         */
        private final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

        private Drawable mThumbDrawable;
        private Drawable mTrackDrawable;

        private int mThumbWidth; // Does not include padding

        private int mSwitchWidth;
        private int mSwitchHeight;
        /**
         * Switch rectangle in view coordinates, written by onLayout and read by onDraw and
         * hitThumb.
         */
        private int mSwitchLeft;
        private int mSwitchTop;
        private int mSwitchRight;
        private int mSwitchBottom;
        /**
         * Thumb offset in pixels from the start of the track's inner area, kept between 0 and
         * getThumbScrollRange(); in left-to-right layout 0 means unchecked.
         */
        private float mThumbPosition;

        /**
         * Set once in the constructor; the cast there needs the chosen resource to be a
         * BitmapDrawable, or construction throws ClassCastException.
         */
        private final BitmapDrawable mBdOn;
        private final Bitmap mBitOn;

        private final Context mContext;

        public CustomSwitchManager(Context context) {
            mContext = context;

            Resources res = getResources();
            Locale locale = res.getConfiguration().locale;
            String language = locale.getLanguage();

            // Only a US model with English as the language picks the other resource; every other
            // case uses the plain on image.
            if (AppFeatures.isUSModel()) {
                iLog.v(TAG, "US Model.. language = " + language);
                if ("en".equals(language)) {
                    mBdOn = (BitmapDrawable) res.getDrawable(R.drawable.winset_switch_delta_on_normal);
                } else {
                    mBdOn = (BitmapDrawable) res.getDrawable(R.drawable.winset_switch_on_normal);
                }
            } else {
                iLog.v(TAG, "None-US,None-Korea Model.. language = " + language);
                mBdOn = (BitmapDrawable) res.getDrawable(R.drawable.winset_switch_on_normal);
            }

            mBitOn = mBdOn.getBitmap();

            // ViewConfiguration scales the touch slop and the fling threshold to the display
            // density.
            ViewConfiguration config = ViewConfiguration.get(mContext);
            mTouchSlop = config.getScaledTouchSlop();
            mMinFlingVelocity = config.getScaledMinimumFlingVelocity();

            // Both calls run before the outer field points at this manager, so
            // refreshDrawableState takes the platform path. setChecked here is this class's own;
            // with no track yet the scroll range is 0, so the thumb starts at 0.
            refreshDrawableState();
            setChecked(isChecked());
        }

        /**
         * Chooses thumb and track resources from four inputs: the US-model check, whether the
         * language is English, enabled and checked. Only the US and English branch has separate
         * disabled thumbs for on and off; the other branches use one disabled thumb. Each set call
         * also requests layout.
         */
        void onAttachedToWindow() {
            Resources res = getResources();
            Locale locale = res.getConfiguration().locale;
            String language = locale.getLanguage();

            if (AppFeatures.isUSModel()) {
                iLog.v(TAG, "US Model.. language = " + language);
                if ("en".equals(language)) {
                    if (isEnabled()) {
                        if (isChecked()) {
                            setThumbResource(R.drawable.winset_switch_delta_on_normal);
                            setTrackResource(R.drawable.winset_switch_track_on_normal);
                        } else {
                            setThumbResource(R.drawable.winset_switch_delta_off_normal);
                            setTrackResource(R.drawable.winset_switch_track_off_normal);
                        }
                    } else {
                        if (isChecked()) {
                            setThumbResource(R.drawable.winset_switch_delta_on_disabled);
                        } else {
                            setThumbResource(R.drawable.winset_switch_delta_off_disabled);
                        }
                        setTrackResource(R.drawable.winset_switch_track_disabled);
                    }
                } else {
                    if (isEnabled()) {
                        if (isChecked()) {
                            setThumbResource(R.drawable.winset_switch_on_normal);
                            setTrackResource(R.drawable.winset_switch_track_on_normal);
                        } else {
                            setThumbResource(R.drawable.winset_switch_off_normal);
                            setTrackResource(R.drawable.winset_switch_track_off_normal);
                        }
                    } else {
                        setThumbResource(R.drawable.winset_switch_disabled);
                        setTrackResource(R.drawable.winset_switch_track_disabled);
                    }
                }
            } else {
                if (isEnabled()) {
                    if (isChecked()) {
                        setThumbResource(R.drawable.winset_switch_on_normal);
                        setTrackResource(R.drawable.winset_switch_track_on_normal);
                    } else {
                        setThumbResource(R.drawable.winset_switch_off_normal);
                        setTrackResource(R.drawable.winset_switch_track_off_normal);
                    }
                } else {
                    setThumbResource(R.drawable.winset_switch_disabled);
                    setTrackResource(R.drawable.winset_switch_track_disabled);
                }
            }
        }

        /**
         * Sets the drawable used for the switch "track" - the rounded rectangle in which the thumb moves.
         *
         * @param track The drawable used for the track that the thumb moves within, or null to clear the specified track drawable
         *
         * @see #setTrackResource(int)
         */
        void setTrackDrawable(Drawable track) {
            mTrackDrawable = track;
            // requestLayout lets onMeasure pick up the new drawable's size.
            requestLayout();
        }

        /**
         * Set the track for the switch from a drawable resource.
         *
         * @param resId The resource ID of a new drawable to use as the track.
         * @see #setTrackDrawable(Drawable)
         */
        void setTrackResource(int resId) {
            setTrackDrawable(getContext().getResources().getDrawable(resId));
        }

        /**
         * Sets the drawable used for the switch "thumb" - the piece that the user drags back and forth.
         *
         * @param thumb The drawable used for the thumb
         * @see #setThumbResource(int)
         */
        void setThumbDrawable(Drawable thumb) {
            mThumbDrawable = thumb;
            requestLayout();
        }

        /**
         * Set the thumb for the switch from a drawable resource.
         *
         * @param resId The resource ID of a new drawable to use as the thumb.
         * @see #setThumbDrawable(Drawable)
         */
        void setThumbResource(int resId) {
            setThumbDrawable(getContext().getResources().getDrawable(resId));
        }

        /**
         * Does nothing until both drawables are set. The switch width is the track's minimum
         * width, not the measured view width, so onLayout places a track of that fixed width
         * inside the view.
         */
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (mTrackDrawable == null || mThumbDrawable == null) {
                return;
            }

            final int switchWidth = mTrackDrawable.getMinimumWidth();
            final int switchHeight = mTrackDrawable.getIntrinsicHeight();

            final int thumbWidth = mThumbDrawable.getMinimumWidth();

            mThumbWidth = thumbWidth;

            mSwitchWidth = switchWidth;
            mSwitchHeight = switchHeight;

            final int measuredHeight = getMeasuredHeight();
            if (measuredHeight < switchHeight) {
                // getMeasuredWidthAndState keeps the width and its state bits from super; only the
                // height grows. Example: super measured 40 px and the track is 48 px high, so the
                // result is 48.
                setMeasuredDimension(getMeasuredWidthAndState(), switchHeight);
            }
        }

        /**
         * Returns true only for events it claims as part of a drag; everything else goes on to the
         * inherited Switch.
         */
        boolean onTouchEvent(MotionEvent ev) {
            mVelocityTracker.addMovement(ev);

            final int action = ev.getActionMasked();

            switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();

                // A press on a disabled view or outside the thumb leaves mTouchMode unchanged.
                if (SAMusicCustomSwitch.this.isEnabled() && hitThumb(x, y)) {
                    mTouchMode = TOUCH_MODE_DOWN;
                    mTouchX = x;
                    mTouchY = y;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (mTouchMode) {
                case TOUCH_MODE_IDLE:
                    break;

                case TOUCH_MODE_DOWN: {
                    final float x = ev.getX();
                    final float y = ev.getY();

                    // Movement beyond the slop on either axis starts a drag, and the parent is
                    // told not to intercept so a scrolling container cannot take the gesture.
                    if (Math.abs(x - mTouchX) > mTouchSlop || Math.abs(y - mTouchY) > mTouchSlop) {
                        mTouchMode = TOUCH_MODE_DRAGGING;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        mTouchX = x;
                        mTouchY = y;
                        return true;
                    }

                    break;
                }

                case TOUCH_MODE_DRAGGING: {
                    final float x = ev.getX();
                    final float dx = x - mTouchX;
                    // dx is measured from the last applied x, so each move adds its step, clamped
                    // to between 0 and the range. Example: range 50, position 30 and dx 30 give
                    // min(60, 50) = 50.
                    float newPos = Math.max(0, Math.min(mThumbPosition + dx, getThumbScrollRange()));
                    if (newPos != mThumbPosition) {
                        mThumbPosition = newPos;
                        mTouchX = x;
                        SAMusicCustomSwitch.this.invalidate();
                    }

                    return true;
                }
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // An ended drag is settled by stopDrag. A tap, or a press that never dragged,
                // returns false so super can treat it as a click.
                if (mTouchMode == TOUCH_MODE_DRAGGING) {
                    stopDrag(ev);
                    return true;
                }

                mTouchMode = TOUCH_MODE_IDLE;
                mVelocityTracker.clear();
            }
            }

            return false;
        }

        /**
         * The parameter is not read; the position comes from the outer isChecked(), which is why
         * the outer setChecked calls super first.
         */
        void setChecked(boolean checked) {
            setThumbPosition(SAMusicCustomSwitch.this.isChecked());
            SAMusicCustomSwitch.this.invalidate();
        }

        void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Re-derives the thumb position on each layout, since the scroll range depends on the
            // widths onMeasure just stored.
            setThumbPosition(SAMusicCustomSwitch.this.isChecked());

            int switchRight;
            int switchLeft;
            // The track sits at the end edge: the right side in left-to-right layout and the left
            // side in right-to-left. Example: width 200, right padding 10 and switch width 100
            // give left 90 and right 190.
            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                switchLeft = getPaddingLeft();
                switchRight = switchLeft + mSwitchWidth;
            } else {
                switchRight = getWidth() - getPaddingRight();
                switchLeft = switchRight - mSwitchWidth;
            }

            int switchTop;
            int switchBottom;
            // Any vertical gravity other than center or bottom is treated as top. Centered
            // example: zero padding, height 60 and switch height 30 give top 30 - 15 = 15 and
            // bottom 45.
            switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + mSwitchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - mSwitchHeight / 2;

                switchBottom = switchTop + mSwitchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - mSwitchHeight;
                break;
            }

            mSwitchLeft = switchLeft;
            mSwitchTop = switchTop;
            mSwitchBottom = switchBottom;
            mSwitchRight = switchRight;
        }

        /**
         * Draws the track over the whole switch rectangle, then draws the thumb clipped to the
         * track's inner area between its horizontal paddings.
         */
        void onDraw(Canvas canvas) {
            final int switchLeft = mSwitchLeft;
            final int switchTop = mSwitchTop;
            final int switchRight = mSwitchRight;
            final int switchBottom = mSwitchBottom;

            if (mTrackDrawable == null || mThumbDrawable == null) {
                return;
            }

            mTrackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
            mTrackDrawable.draw(canvas);

            canvas.save();
            mTrackDrawable.getPadding(mTempRect);
            final int switchInnerLeft = switchLeft + mTempRect.left;
            final int switchInnerRight = switchRight - mTempRect.right;
            // The clip keeps the thumb off the track's padded ends; save and restore undo it
            // afterwards.
            canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);
            mThumbDrawable.getPadding(mTempRect);
            // The thumb's own padding is pushed outside the inner area so that its visible part
            // starts at the inner left, and the position is rounded to the nearest pixel. Example:
            // inner left 95, thumb padding 3 and 3, width 40 and position 20.4 give left 112 and
            // right 158.
            final int thumbInitialLeft = switchInnerLeft - mTempRect.left;
            final int thumbLeft = thumbInitialLeft + (int) (mThumbPosition + 0.5f);

            final int thumbRight = switchInnerLeft + (int) (mThumbPosition + 0.5f) + mThumbWidth + mTempRect.right;
            mThumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
            mThumbDrawable.draw(canvas);

            Rect mTempRect1 = new Rect();
            mThumbDrawable.getPadding(mTempRect1);

            final int x = (thumbLeft + thumbRight) / 2 - mBitOn.getWidth() / 2;
            final int y = (mTempRect1.top + switchTop + (switchBottom - mTempRect1.bottom)) / 2 - mBitOn.getHeight() / 2;

            canvas.translate(x, y);
            canvas.restore();
        }

        int[] onCreateDrawableState(int extraSpace) {
            // Asks super for one extra slot so that CHECKED_STATE_SET can be merged in without
            // overflowing the array.
            final int[] drawableState = SAMusicCustomSwitch.super.onCreateDrawableState(extraSpace + 1);

            if (SAMusicCustomSwitch.this.isChecked()) {
                mergeDrawableStates(drawableState, CHECKED_STATE_SET);
            }

            return drawableState;
        }

        /**
         * Pushes the current state to both drawables, then replaces them using the same rules as
         * onAttachedToWindow, so a change in enabled or checked state swaps images. Each swap
         * requests layout, and the final invalidate redraws.
         */
        void drawableStateChanged() {
            final int[] myDrawableState = SAMusicCustomSwitch.this.getDrawableState();

            if (mThumbDrawable != null) {
                mThumbDrawable.setState(myDrawableState);
            }

            if (mTrackDrawable != null) {
                mTrackDrawable.setState(myDrawableState);
            }

            Resources res = getResources();
            Locale locale = res.getConfiguration().locale;
            String language = locale.getLanguage();

            if (AppFeatures.isUSModel()) {
                iLog.v(TAG, "US Model.. language = " + language);
                if ("en".equals(language)) {
                    if (isEnabled()) {
                        if (isChecked()) {
                            setThumbResource(R.drawable.winset_switch_delta_on_normal);
                            setTrackResource(R.drawable.winset_switch_track_on_normal);
                        } else {
                            setThumbResource(R.drawable.winset_switch_delta_off_normal);
                            setTrackResource(R.drawable.winset_switch_track_off_normal);
                        }
                    } else {
                        if (isChecked()) {
                            setThumbResource(R.drawable.winset_switch_delta_on_disabled);
                        } else {
                            setThumbResource(R.drawable.winset_switch_delta_off_disabled);
                        }
                        setTrackResource(R.drawable.winset_switch_track_disabled);
                    }
                } else {
                    if (isEnabled()) {
                        if (isChecked()) {
                            setThumbResource(R.drawable.winset_switch_on_normal);
                            setTrackResource(R.drawable.winset_switch_track_on_normal);
                        } else {
                            setThumbResource(R.drawable.winset_switch_off_normal);
                            setTrackResource(R.drawable.winset_switch_track_off_normal);
                        }
                    } else {
                        setThumbResource(R.drawable.winset_switch_disabled);
                        setTrackResource(R.drawable.winset_switch_track_disabled);
                    }
                }
            } else {
                if (isEnabled()) {
                    if (isChecked()) {
                        setThumbResource(R.drawable.winset_switch_on_normal);
                        setTrackResource(R.drawable.winset_switch_track_on_normal);
                    } else {
                        setThumbResource(R.drawable.winset_switch_off_normal);
                        setTrackResource(R.drawable.winset_switch_track_off_normal);
                    }
                } else {
                    setThumbResource(R.drawable.winset_switch_disabled);
                    setTrackResource(R.drawable.winset_switch_track_disabled);
                }
            }

            invalidate();
        }

        boolean verifyDrawable(Drawable who) {
            // Identity comparison: only the exact instances held now count.
            return who == mThumbDrawable || who == mTrackDrawable;
        }

        /**
         * Ends any running state-transition animation on each drawable so it shows its current
         * state at once.
         */
        void jumpDrawablesToCurrentState() {
            if (mThumbDrawable != null) {
                mThumbDrawable.jumpToCurrentState();
            }

            if (mTrackDrawable != null) {
                mTrackDrawable.jumpToCurrentState();
            }
        }

        /**
         * The hit box covers the full switch height, extended by mTouchSlop above and below, and
         * starts mTouchSlop to the left of the thumb. All comparisons are strict, so points on the
         * edges miss.
         */
        private boolean hitThumb(float x, float y) {
            boolean hit = false;
            if (mThumbDrawable != null) {
                mThumbDrawable.getPadding(mTempRect);
                final int thumbTop = mSwitchTop - mTouchSlop;
                final int thumbLeft = mSwitchLeft + (int) (mThumbPosition + 0.5f) - mTouchSlop;
                final int thumbRight = thumbLeft + mThumbWidth + mTempRect.left + mTempRect.right + mTouchSlop;
                final int thumbBottom = mSwitchBottom + mTouchSlop;
                hit = x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
            }
            return hit;
        }

        /**
         * No animation runs: the outer setChecked sets the state and the thumb jumps to its end.
         */
        private void animateThumbToCheckedState(boolean newCheckedState) {
            SAMusicCustomSwitch.this.setChecked(newCheckedState);
        }

        /**
         * Picks checked once the thumb is past the middle of the range. Example: with range 50 in
         * left-to-right layout, position 25 or more is checked; in right-to-left, 25 or less.
         */
        private boolean getTargetCheckedState() {
            final float switchScrollRange = getThumbScrollRange();
            return (getLayoutDirection() == LAYOUT_DIRECTION_RTL) ? mThumbPosition <= switchScrollRange / 2 : mThumbPosition >= switchScrollRange / 2;
        }

        /**
         * Checked is the right end in left-to-right layout and the left end, 0, in right-to-left.
         */
        private void setThumbPosition(boolean isChecked) {
            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                mThumbPosition = isChecked ? 0 : getThumbScrollRange();
            } else {
                mThumbPosition = isChecked ? getThumbScrollRange() : 0;
            }
        }

        /**
         * The distance the thumb can travel: switch width less thumb width and the track's
         * horizontal padding. Example: 100 - 40 - 5 - 5 = 50. The range is 0 when there is no
         * track.
         */
        private int getThumbScrollRange() {
            if (mTrackDrawable == null) {
                return 0;
            }
            mTrackDrawable.getPadding(mTempRect);

            return mSwitchWidth - mThumbWidth - mTempRect.left - mTempRect.right;
        }

        /**
         * Ends a drag. The platform Switch gets a copy of the event marked ACTION_CANCEL so its
         * own touch handling drops this gesture without acting on it; the copy is recycled after
         * use.
         */
        private void stopDrag(MotionEvent ev) {
            mTouchMode = TOUCH_MODE_IDLE;

            final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && SAMusicCustomSwitch.this.isEnabled();

            final MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            SAMusicCustomSwitch.super.onTouchEvent(cancel);
            cancel.recycle();

            // Only a release on an enabled view commits. A horizontal speed above the fling
            // minimum, in pixels per second, decides by direction, with rightward meaning checked
            // in left-to-right layout; a slower release falls back to which side of the middle the
            // thumb is on.
            if (commitChange) {
                mVelocityTracker.computeCurrentVelocity(1000);
                final float xvel = mVelocityTracker.getXVelocity();
                boolean newState;
                if (Math.abs(xvel) > mMinFlingVelocity) {
                    final boolean isRtl = (getLayoutDirection() == LAYOUT_DIRECTION_RTL);
                    newState = isRtl ? (xvel < 0) : (xvel > 0);
                } else {
                    newState = getTargetCheckedState();
                }
                animateThumbToCheckedState(newState);

            } else {
                // A cancel, or a release on a disabled view, reapplies the current state, which
                // snaps the thumb back to its end.
                animateThumbToCheckedState(SAMusicCustomSwitch.this.isChecked());
            }
        }
    }
}
