/*
 * Keeps one lazily created provider that adds nothing to ForecastProvider, so every request runs
 * through the base-class logic.
 */
package com.samsung.android.weather.common.provider.forecast;

import android.content.Context;

public class InternalForecastProvider extends ForecastProvider {
    private static InternalForecastProvider mProvider = null;

    public static ForecastProvider getInstance(Context context) {
        if (mProvider == null) {
            mProvider = new InternalForecastProvider(context);
        }

        return mProvider;
    }

    public InternalForecastProvider(Context context) {
        super(context);
    }
}
