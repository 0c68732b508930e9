package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The turning circle shown while a page loads; it has no amount of its own.
 */
public class CommonCircleProgress extends ProgressBar {
    public CommonCircleProgress(Context context) {
        this(context, null);
    }

    public CommonCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleLarge);
        setIndeterminate(true);
    }
}
