/*
 * Holds five string values named pm10, pm2.5, yellowdust, o3 and uv, one element of the day list
 * in WNIAirQualityStateGson.
 */
package com.samsung.android.weather.networkv1.response.gson.wniweather.sub;

import com.google.gson.annotations.SerializedName;
import com.android.volley.weather.response.gson.GSonBase;

public class WNIAirQualityIndexGson extends GSonBase {
    /**
     * Only pm10 defaults to an empty string; the other four start null until set.
     */
    String pm10 = "";
    @SerializedName("pm2.5")
    String pm25;
    String yellowdust;
    String o3;
    String uv;

    public String getPm10() {
        return pm10;
    }

    public void setPm10(String pm10) {
        this.pm10 = pm10;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getYellowdust() {
        return yellowdust;
    }

    public void setYellowdust(String yellowdust) {
        this.yellowdust = yellowdust;
    }

    public String getO3() {
        return o3;
    }

    public void setO3(String o3) {
        this.o3 = o3;
    }

    public String getUv() {
        return uv;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }
}
