/*
 * A ListView that clears the pressed look of the row under a lifted pointer and lets rows opt out
 * of choice-mode checking through a Boolean tag stored under TAG_KEY.
 */
package com.samsung.accessory.goproviders.samusictransfer.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.samsung.accessory.goproviders.R;

public class SAMusicListView extends ListView {

    /**
     * Rows that store Boolean false under this key still fire item clicks but are never checked or
     * unchecked.
     */
    public static final int TAG_KEY = R.id.list_tag;

    private final boolean mIsRestoreChoices;

    public SAMusicListView(Context context) {
        super(context);
        mIsRestoreChoices = true;
    }

    public SAMusicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsRestoreChoices = true;
    }

    public SAMusicListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsRestoreChoices = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_POINTER_UP: {
                // pointToPosition gives an adapter position, and subtracting the first visible
                // position turns it into a child index. An invalid position gives a negative
                // index, for which getChildAt returns null.
                int pos = pointToPosition((int) event.getX(), (int) event.getY())
                        - getFirstVisiblePosition();
                View v = getChildAt(pos);
                if (v != null) {
                    v.setPressed(false);
                }
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean enabled = true;
        Object tag = view != null ? view.getTag(TAG_KEY) : null;
        if (tag != null && tag instanceof Boolean) {
            enabled = (boolean) tag;
        }

        // Choice mode is set to none only for this click and restored afterwards, so the listener
        // still runs but the checked state stays as it was; a missing or non-Boolean tag counts as
        // enabled.
        int choiceMode = getChoiceMode();
        if (!enabled) {
            setChoiceMode(CHOICE_MODE_NONE);
        }

        boolean ret = super.performItemClick(view, position, id);
        if (!enabled) {
            setChoiceMode(choiceMode);
        }

        return ret;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }
}
