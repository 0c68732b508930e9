/*
 * Maps one JSON response that bundles an id with location, current-observation, forecast,
 * life-index and link sections onto nested Gson model objects. Gson fills the private fields by
 * reflection, matching each JSON key given in @SerializedName. The getters and setters then pass
 * the same references in and out, with no copying or checks. The @NonNull marks are lint hints
 * only and Gson does not enforce them, so a key missing from the payload leaves its field null. No
 * call order is required.
 */
package com.samsung.android.weather.rxnetwork.response.gson.twc;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.rxnetwork.response.gson.twc.sub.TWCDailyForecastGSon;
import com.samsung.android.weather.rxnetwork.response.gson.twc.sub.TWCHourlyForecastGSon;
import com.samsung.android.weather.rxnetwork.response.gson.twc.sub.TWCLifeIndexDriveGSon;
import com.samsung.android.weather.rxnetwork.response.gson.twc.sub.TWCLifeIndexGolfGSon;
import com.samsung.android.weather.rxnetwork.response.gson.twc.sub.TWCLifeIndexPollenGSon;
import com.samsung.android.weather.rxnetwork.response.gson.twc.sub.TWCLifeIndexRunGSon;
import com.samsung.android.weather.rxnetwork.response.gson.twc.sub.TWCLinksGSon;
import com.samsung.android.weather.rxnetwork.response.gson.twc.sub.TWCLocationPointGSon;
import com.samsung.android.weather.rxnetwork.response.gson.twc.sub.TWCObservationCurrentGSon;

public class TWCCommonLocalGSon extends GSonBase {
    /**
     * Copied from the "id" key as a plain String, with no parsing or format check.
     */
    @Expose @SerializedName("id") @NonNull private String id;
    @Expose @SerializedName("v3-location-point") @NonNull private TWCLocationPointGSon v3LocationPoint;
    @Expose @SerializedName("v3-wx-observations-current") @NonNull private TWCObservationCurrentGSon v3WxObservationsCurrent;
    /**
     * The JSON key is "v2fcstdaily7s", with a trailing s that the field and accessor names omit;
     * the field can be renamed freely, but the annotation value must keep the spelling the server
     * sends.
     */
    @Expose @SerializedName("v2fcstdaily7s") @NonNull private TWCDailyForecastGSon v2fcstdaily7;
    @Expose @SerializedName("v2fcsthourly24") @NonNull private TWCHourlyForecastGSon v2fcsthourly24;
    @Expose @SerializedName("v2idxPollenDaypart3") private TWCLifeIndexPollenGSon v2idxPollenDaypart3;
    @Expose @SerializedName("v2idxGolfHourly24") private TWCLifeIndexGolfGSon v2idxGolfHourly24;
    @Expose @SerializedName("v2idxRunHourly24") private TWCLifeIndexRunGSon v2idxRunHourly24;
    @Expose @SerializedName("v2idxDriveCurrent") private TWCLifeIndexDriveGSon v2idxDriveCurrent;
    @Expose @SerializedName("v3-links") @NonNull private TWCLinksGSon v3Links;

    /**
     * Gson uses this no-arg constructor to create the instance before setting fields, so each
     * field starts null until its key is read.
     */
    public TWCCommonLocalGSon() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Accessor names follow the nested type, not the JSON key; the object returned is the live
     * instance, so changes made through it show in this response.
     */
    public TWCLocationPointGSon getTWCLocationPointGSon() {
        return v3LocationPoint;
    }

    /**
     * Stores the reference as given, null included.
     */
    public void setTWCLocationPointGSon(TWCLocationPointGSon v3LocationPoint) {
        this.v3LocationPoint = v3LocationPoint;
    }

    public TWCObservationCurrentGSon getTWCObservationCurrentGSon() {
        return v3WxObservationsCurrent;
    }

    public void setTWCObservationCurrentGSon(TWCObservationCurrentGSon v3WxObservationsCurrent) {
        this.v3WxObservationsCurrent = v3WxObservationsCurrent;
    }

    public TWCDailyForecastGSon getTWCDailyForecastGSon() {
        return v2fcstdaily7;
    }

    public void setTWCDailyForecastGSon(TWCDailyForecastGSon v2fcstdaily7) {
        this.v2fcstdaily7 = v2fcstdaily7;
    }

    public TWCHourlyForecastGSon getTWCHourlyForecastGSon() {
        return v2fcsthourly24;
    }

    public void setTWCHourlyForecastGSon(TWCHourlyForecastGSon v2fcsthourly24) {
        this.v2fcsthourly24 = v2fcsthourly24;
    }

    public TWCLifeIndexPollenGSon getTWCLifeIndexPollenGSon() {
        return v2idxPollenDaypart3;
    }

    public void setTWCLifeIndexPollenGSon(TWCLifeIndexPollenGSon v2idxPollenDaypart3) {
        this.v2idxPollenDaypart3 = v2idxPollenDaypart3;
    }

    public TWCLifeIndexGolfGSon getTWCLifeIndexGolfGSon() {
        return v2idxGolfHourly24;
    }

    public void setTWCLifeIndexGolfGSon(TWCLifeIndexGolfGSon v2idxGolfHourly24) {
        this.v2idxGolfHourly24 = v2idxGolfHourly24;
    }

    public TWCLifeIndexRunGSon getTWCLifeIndexRunGSon() {
        return v2idxRunHourly24;
    }

    public void setTWCLifeIndexRunGSon(TWCLifeIndexRunGSon v2idxRunHourly24) {
        this.v2idxRunHourly24 = v2idxRunHourly24;
    }

    public TWCLifeIndexDriveGSon getTWCLifeIndexDriveGSon() {
        return v2idxDriveCurrent;
    }

    public void setTWCLifeIndexDriveGSon(TWCLifeIndexDriveGSon v2idxDriveCurrent) {
        this.v2idxDriveCurrent = v2idxDriveCurrent;
    }

    public TWCLinksGSon getTWCLinksGSon() {
        return v3Links;
    }

    public void setTWCLinksGSon(TWCLinksGSon v3Links) {
        this.v3Links = v3Links;
    }
}
