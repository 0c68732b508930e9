/*
 * Sets the text size once at construction so that system font scaling can't enlarge it past a
 * chosen multiplier. It recovers the unscaled size by dividing by scaledDensity, picks a
 * multiplier from the textSizeLimit attribute, multiplies that by density, and applies the smaller
 * of this cap and scaledDensity as the new pixel size. For example, density 3, scaledDensity 4.5
 * and limit 3 give a cap of 3.3, so 14sp becomes 46.2px instead of 63px.
 */
package com.samsung.android.weather.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.samsung.android.weather.common.R;
import com.samsung.android.weather.common.slog.SLog;

public class SizeLimitedTextView extends TextView {

    private static final float EXTRA_SMALL = 1.0f;
    private static final float EXTRA_LARGE = 1.35f;
    private static final float SMALL = 0.9f;
    private static final float MEDIUM = 1.1f;
    private static final float LARGE = 1.2f;
    private static final float HUGE = 1.5f;
    private static final float TINY = 0.8f;

    /**
     * This constructor skips the size cap and keeps the normal scaled size.
     */
    public SizeLimitedTextView(Context context) {
        super(context);
    }

    public SizeLimitedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SizeLimitedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SizeLimitedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The style resource argument is replaced by 0 here.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SizeLimitedTextView, defStyleAttr, 0);

        final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        final float textSize = getTextSize() / scaledDensity; // Get the unscaled value of text size!

        // A missing attribute gives -1, and it and any value outside 0 to 5 fall to HUGE.
        final int sizeLimit = a.getInt(R.styleable.SizeLimitedTextView_textSizeLimit, -1);
        float scaledLimit;
        switch (sizeLimit) {
            case 0:
                scaledLimit = TINY;
                break;
            case 1:
                scaledLimit = SMALL;
                break;
            case 2:
                scaledLimit = EXTRA_SMALL;
                break;
            case 3:
                scaledLimit = MEDIUM;
                break;
            case 4:
                scaledLimit = LARGE;
                break;
            case 5:
                scaledLimit = EXTRA_LARGE;
                break;
            default:
                scaledLimit = HUGE;
                break;
        }

        scaledLimit = scaledLimit * context.getResources().getDisplayMetrics().density;
        float displayDensity = context.getResources().getDisplayMetrics().scaledDensity;
        displayDensity = Math.min(scaledLimit, displayDensity);
        final float sizedText = textSize * displayDensity;

        SLog.d("SCALE_DHL", "font scale    :" + context.getResources().getConfiguration().fontScale);
        SLog.d("SCALE_DHL", "density       :" + context.getResources().getDisplayMetrics().density);
        SLog.d("SCALE_DHL", "scaledDensity :" + context.getResources().getDisplayMetrics().scaledDensity );
        SLog.d("SCALE_DHL", "scaledLimit   :" + scaledLimit );
        SLog.d("SCALE_DHL", "getTextSize() :" + getTextSize());
        SLog.d("SCALE_DHL", "textSize      :" + sizedText);
        // Pixel units stop the computed size from being scaled again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, sizedText);


        a.recycle();
    }
}
