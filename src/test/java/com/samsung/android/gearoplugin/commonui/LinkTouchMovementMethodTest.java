package com.samsung.android.gearoplugin.commonui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A link span is clicked when the finger lifts on it, and not when the touch is cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkTouchMovementMethodTest {
    private TextView mText;
    private int mClicks;

    @Before
    public void setUp() {
        mText = new TextView(RuntimeEnvironment.getApplication());
        mText.setLayoutParams(new ViewGroup.LayoutParams(600, 100));
        SpannableString link = new SpannableString("Sync do not disturb");
        link.setSpan(new TouchableSpan(Color.BLUE, Color.GRAY) {
            @Override
            public void onClick(View widget) {
                mClicks++;
            }
        }, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText.setMovementMethod(new LinkTouchMovementMethod());
        mText.setText(link, TextView.BufferType.SPANNABLE);
        mText.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        mText.layout(0, 0, 600, 100);
    }

    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        mText.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void liftOnTheLinkClicksIt() {
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        assertEquals(1, mClicks);
    }

    @Test
    public void cancelledTouchDoesNotClick() {
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_CANCEL);
        assertEquals(0, mClicks);
    }
}
