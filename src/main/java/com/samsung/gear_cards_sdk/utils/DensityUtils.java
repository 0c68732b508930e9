package com.samsung.gear_cards_sdk.utils;

import android.content.Context;

/**
 * Converts sizes between dp and pixels for the screen of the given context.
 */
public class DensityUtils {

    public static int convertDpToPixel(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
