package com.android.volley.weather.response.gson.wniweather.sub;

import com.android.volley.weather.response.gson.GSonBase;
import com.android.volley.weather.response.gson.wniweather.WNICommonLocalGSon;
import java.util.List;

/**
 * The map answer of WNI: region cities and theme places.
 */
public class WNIMapGSon extends GSonBase {
    List<WNICommonLocalGSon> region;
    List<WNICommonLocalGSon> theme;

    public List<WNICommonLocalGSon> getRegion() {
        return region;
    }

    public List<WNICommonLocalGSon> getTheme() {
        return theme;
    }
}
