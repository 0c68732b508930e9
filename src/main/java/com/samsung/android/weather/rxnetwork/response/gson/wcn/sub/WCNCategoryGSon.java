/*
 * Groups sixteen WCNSubDataGSon values in one object, each in its own field with a matching getter
 * and setter and no logic between them. Readers pull the entry they need by name. An entry that
 * was never set reads as null, so a missing entry looks the same as one set to null.
 */
package com.samsung.android.weather.rxnetwork.response.gson.wcn.sub;

import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.rxnetwork.response.gson.wcn.sub.sub.WCNSubDataGSon;

public class WCNCategoryGSon extends GSonBase {
    /**
     * Accessor names copy their field names exactly, underscores included, as in getIdx_carwash
     * and getRunning_idx, so renaming a field without its accessors breaks that pairing.
     */
    WCNSubDataGSon humi;
    WCNSubDataGSon pm10;
    WCNSubDataGSon aqi;
    WCNSubDataGSon pm25;
    WCNSubDataGSon sunrise;
    WCNSubDataGSon sunset;
    WCNSubDataGSon uvi;
    /**
     * running_idx is the only entry here with idx as a suffix; the entries below it put idx_
     * first.
     */
    WCNSubDataGSon running_idx;
    WCNSubDataGSon idx_carwash;
    WCNSubDataGSon idx_cloth;
    WCNSubDataGSon idx_cold;
    WCNSubDataGSon idx_allergy;
    WCNSubDataGSon idx_cosmetic;
    WCNSubDataGSon idx_dry;
    WCNSubDataGSon idx_traffic;
    WCNSubDataGSon idx_fishing;

    /**
     * Accessors follow their own order, not the field order, so adding an entry means writing its
     * field, getter and setter by hand, with no shared lookup to update.
     */
    public WCNSubDataGSon getPm25() {
        return pm25;
    }

    public void setPm25(WCNSubDataGSon pm25) {
        this.pm25 = pm25;
    }

    public WCNSubDataGSon getSunrise() {
        return sunrise;
    }

    public void setSunrise(WCNSubDataGSon sunrise) {
        this.sunrise = sunrise;
    }

    public WCNSubDataGSon getSunset() {
        return sunset;
    }

    public void setSunset(WCNSubDataGSon sunset) {
        this.sunset = sunset;
    }

    public WCNSubDataGSon getUvi() {
        return uvi;
    }

    public void setUvi(WCNSubDataGSon uvi) {
        this.uvi = uvi;
    }

    public WCNSubDataGSon getHumi() {
        return humi;
    }

    public void setHumi(WCNSubDataGSon humi) {
        this.humi = humi;
    }

    public WCNSubDataGSon getPm10() {
        return pm10;
    }

    public void setPm10(WCNSubDataGSon pm10) {
        this.pm10 = pm10;
    }

    public WCNSubDataGSon getAqi() {
        return aqi;
    }

    public void setAqi(WCNSubDataGSon aqi) {
        this.aqi = aqi;
    }

    /**
     * Setters replace the reference with no null check, so passing null clears that entry.
     */
    public WCNSubDataGSon getRunning_idx() {
        return running_idx;
    }

    public void setRunning_idx(WCNSubDataGSon running_idx) {
        this.running_idx = running_idx;
    }

    public WCNSubDataGSon getIdx_carwash() {
        return idx_carwash;
    }

    public void setIdx_carwash(WCNSubDataGSon idx_carwash) {
        this.idx_carwash = idx_carwash;
    }

    public WCNSubDataGSon getIdx_cloth() {
        return idx_cloth;
    }

    public void setIdx_cloth(WCNSubDataGSon idx_cloth) {
        this.idx_cloth = idx_cloth;
    }

    public WCNSubDataGSon getIdx_cold() {
        return idx_cold;
    }

    public void setIdx_cold(WCNSubDataGSon idx_cold) {
        this.idx_cold = idx_cold;
    }

    public WCNSubDataGSon getIdx_allergy() {
        return idx_allergy;
    }

    public void setIdx_allergy(WCNSubDataGSon idx_allergy) {
        this.idx_allergy = idx_allergy;
    }

    public WCNSubDataGSon getIdx_cosmetic() {
        return idx_cosmetic;
    }

    public void setIdx_cosmetic(WCNSubDataGSon idx_cosmetic) {
        this.idx_cosmetic = idx_cosmetic;
    }

    public WCNSubDataGSon getIdx_dry() {
        return idx_dry;
    }

    public void setIdx_dry(WCNSubDataGSon idx_dry) {
        this.idx_dry = idx_dry;
    }

    public WCNSubDataGSon getIdx_traffic() {
        return idx_traffic;
    }

    public void setIdx_traffic(WCNSubDataGSon idx_traffic) {
        this.idx_traffic = idx_traffic;
    }

    public WCNSubDataGSon getIdx_fishing() {
        return idx_fishing;
    }

    public void setIdx_fishing(WCNSubDataGSon idx_fishing) {
        this.idx_fishing = idx_fishing;
    }
}
