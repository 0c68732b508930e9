package com.samsung.accessory.saweather.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A plain preference row of the weather settings (title and summary), opened by a click.
 */
public class WGPPreference extends Preference {

    public WGPPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
