/*
 * Models a TWC response with the same keys as TWCCommonLocalGSon except "v2fcsthourly24", so it
 * has no hourly forecast block. Gson fills the private fields from the annotated keys, and the
 * accessors only read or replace them.
 */
package com.samsung.android.weather.networkv1.response.gson.twc;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.networkv1.response.gson.twc.sub.TWCDailyForecastGSon;
import com.samsung.android.weather.networkv1.response.gson.twc.sub.TWCLinksGSon;
import com.samsung.android.weather.networkv1.response.gson.twc.sub.TWCLocationPointGSon;
import com.samsung.android.weather.networkv1.response.gson.twc.sub.TWCObservationCurrentGSon;

public class TWCMarkerDataGSon extends GSonBase {
    @NonNull
    @Expose
    @SerializedName("id")
    private String id;
    @NonNull
    @Expose
    @SerializedName("v3-location-point")
    private TWCLocationPointGSon v3LocationPoint;
    @NonNull
    @Expose
    @SerializedName("v3-wx-observations-current")
    private TWCObservationCurrentGSon v3WxObservationsCurrent;
    /**
     * Bound to "v2fcstdaily7s", not to the field name. The NonNull marks on this field, its getter
     * and its setter parameter are not enforced by Gson, so a response without the key still
     * yields null here.
     */
    @NonNull
    @Expose
    @SerializedName("v2fcstdaily7s")
    private TWCDailyForecastGSon v2fcstdaily7;
    @NonNull
    @Expose
    @SerializedName("v3-links")
    private TWCLinksGSon v3Links;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TWCLocationPointGSon getTWCLocationPointGSon() {
        return v3LocationPoint;
    }

    public void setTWCLocationPointGSon(TWCLocationPointGSon v3LocationPoint) {
        this.v3LocationPoint = v3LocationPoint;
    }

    public TWCObservationCurrentGSon getTWCObservationCurrentGSon() {
        return v3WxObservationsCurrent;
    }

    public void setTWCObservationCurrentGSon(TWCObservationCurrentGSon v3WxObservationsCurrent) {
        this.v3WxObservationsCurrent = v3WxObservationsCurrent;
    }

    @NonNull
    public TWCDailyForecastGSon getTWCDailyForecastGSon() {
        return v2fcstdaily7;
    }

    /**
     * The parameter annotation lets static checks flag callers passing null, but the assignment
     * itself accepts any value.
     */
    public void setTWCDailyForecastGSon(@NonNull TWCDailyForecastGSon v2fcstdaily7) {
        this.v2fcstdaily7 = v2fcstdaily7;
    }

    public TWCLinksGSon getTWCLinksGSon() {
        return v3Links;
    }

    public void setTWCLinksGSon(TWCLinksGSon v3Links) {
        this.v3Links = v3Links;
    }
}
