package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text grows with the system font scale only up to a limit, so that large
 * font settings keep buttons and titles inside their rows.
 */
public class LargeSizeTextView extends TextView {
    private static final float MAX_FONT_SCALE = 1.3f;

    public LargeSizeTextView(Context context) {
        super(context);
        limitScale();
    }

    public LargeSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        limitScale();
    }

    public LargeSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        limitScale();
    }

    private void limitScale() {
        float fontScale = getResources().getConfiguration().fontScale;
        if (fontScale > MAX_FONT_SCALE) {
            float density = getResources().getDisplayMetrics().density;
            float sizeDp = getTextSize() / (density * fontScale);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp * MAX_FONT_SCALE);
        }
    }
}
