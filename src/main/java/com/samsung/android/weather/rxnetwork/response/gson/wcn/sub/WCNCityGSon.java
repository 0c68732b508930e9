package com.samsung.android.weather.rxnetwork.response.gson.wcn.sub;

import com.android.volley.weather.response.gson.wniweather.sub.WNICityGSon;

/**
 * One city of a WCN search answer. The WCN services answer in the WNI form, so its fields are
 * those of WNICityGSon.
 */
public class WCNCityGSon extends WNICityGSon {
}
