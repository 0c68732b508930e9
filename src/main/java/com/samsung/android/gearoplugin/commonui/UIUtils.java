package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

/**
 * Small view helpers shared by the screens.
 */
public class UIUtils {
    public static final int PLATFORM_UI_VER_LOWER = -1;
    public static final int PLATFORM_UI_VER_SAME = 0;
    public static final int PLATFORM_UI_VER_HIGHER = 1;

    /**
     * Compares the phone's Samsung UI concept (a year and a letter, e.g. 2016 "B") with the given
     * one. A phone without such a concept counts as lower than any.
     */
    public static int compareSamsungUIConceptVersion(int year, String letter) {
        int device;
        try {
            device = Build.VERSION.class.getField("SEM_PLATFORM_INT").getInt(null);
        } catch (Exception e) {
            return PLATFORM_UI_VER_LOWER;
        }
        int given = year * 100 + (letter == null || letter.isEmpty() ? 0 : letter.charAt(0) - 'A');
        return Integer.signum(Integer.compare(device, given));
    }

    public static void setColorFilter(int color, Drawable drawable) {
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static int convertDpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
