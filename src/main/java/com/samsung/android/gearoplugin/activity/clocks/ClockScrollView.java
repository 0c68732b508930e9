package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.ScrollView;

/**
* ScrollView that keeps the position of the last drag event
*
*/

public class ClockScrollView extends ScrollView {

    public static final String TAG = ClockScrollView.class.getSimpleName();

    /**
     * Coordinates of the latest drag event in this view, recorded before children see the event.
     * Both are 0 until the first drag.
     */
    public float x = 0.0f;
    public float y = 0.0f;

    /**
     * constructor for ClockScrollView, inflate form xml
     * @param context context of view
     * @param attrs xml defined layoutparamas
     */
    public ClockScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ClockScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public ClockScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public ClockScrollView(Context context) {
        this(context, null);
    }

    /**
     * @return current touch point position in this scrollview
     */
    public Point getTouchPoint() {
        // Rounded to the nearest pixel, so 12.5 becomes 13.
        return new Point(Math.round(x), Math.round(y));
    }

    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        // Recorded before dispatching, so drag listeners in children reading getTouchPoint see the
        // current event's position.
        x = event.getX();
        y = event.getY();
        return super.dispatchDragEvent(event);
    }


}
