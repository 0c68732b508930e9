package com.android.volley.weather.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The request queue of the weather requests, on Volley's default network stack and disk cache.
 */
public class WeatherVolley {

    private WeatherVolley() {
    }

    public static RequestQueue newRequestQueue(Context context) {
        return Volley.newRequestQueue(context);
    }
}
