package com.samsung.android.weather.common.provider.forecast;

import android.content.Context;

import com.samsung.android.weather.common.provider.ProviderUtil;

/**
 * Picks the forecast provider from ProviderUtil.getType: the internal one works in this process,
 * the external one goes through the weather data service of another package.
 */
public class ForecastProviderFactory {

    public static ForecastProvider getProvider(Context context) {
        switch (ProviderUtil.getType(context)) {
            case ProviderUtil.EXTERNAL_OLD:
            case ProviderUtil.EXTERNAL_NEW:
                return ExternalForecastProvider.getInstance(context);
            // Any other value falls back to the internal provider.
            case ProviderUtil.INTERAL:
            default:
                return InternalForecastProvider.getInstance(context);
        }
    }
}
