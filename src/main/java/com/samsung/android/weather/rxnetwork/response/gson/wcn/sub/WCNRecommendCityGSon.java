package com.samsung.android.weather.rxnetwork.response.gson.wcn.sub;

import com.android.volley.weather.response.gson.wniweather.sub.WNICityGSon;

/**
 * One recommended city of the WCN provider, in the same WNI city form as a search result.
 */
public class WCNRecommendCityGSon extends WNICityGSon {
}
