/*
 * Holds one set of air-quality readings. Every value is kept as the string received and is never
 * converted to a number here, so callers must parse it and handle blanks themselves.
 */
package com.android.volley.weather.response.gson.wniweather.sub;

import com.android.volley.weather.response.gson.GSonBase;
import com.google.gson.annotations.SerializedName;

public class WNIAirQualityIndexGson extends GSonBase {
    /**
     * The JSON key "pm2.5" contains a dot, which no Java field name can hold, so this annotation
     * maps that key onto pm25.
     */
    @SerializedName("pm2.5")
    String pm25;
    /**
     * Only pm10 has an empty-string default; pm25, yellowdust, o3 and uv default to null, so their
     * getters can return null when the key is absent.
     */
    String pm10 = "";
    String yellowdust;//Yellow dust
    String o3;//Ozone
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
