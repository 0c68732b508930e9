package com.samsung.android.weather.rxnetwork.response.gson.wni;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * The answer of the WNI recommended-cities service. No parser reads it yet, so it maps no field.
 */
public class WNIRecommendGSon extends GSonBase {
}
