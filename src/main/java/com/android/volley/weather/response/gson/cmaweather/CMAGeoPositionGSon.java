package com.android.volley.weather.response.gson.cmaweather;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * The city of a CMA geo-position answer.
 */
public class CMAGeoPositionGSon extends GSonBase {
    Geo geo;

    public Geo getGeo() {
        return geo;
    }

    public static class Geo {
        String id;

        public String getId() {
            return id;
        }
    }
}
