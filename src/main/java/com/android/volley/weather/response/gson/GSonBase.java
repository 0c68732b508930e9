package com.android.volley.weather.response.gson;

/**
 * Common base of the Gson models of the providers' answers (also of the networkv1 and rxnetwork
 * layers). It declares no fields, so Gson maps only the fields of each model.
 */
public class GSonBase {
}
