/*
 * Groups twenty-nine WJPSubDataGSon values in one object, each in its own field with a plain
 * getter and setter that store and return the reference unchanged. Readers pick the entry they
 * need by name, and an entry never set reads as null, just like one set to null. A few names match
 * WCNCategoryGSon, such as humi, uvi, pm25, sunrise, sunset and running_idx. The element types
 * differ, though, so values from one class cannot be placed in the other.
 */
package com.samsung.android.weather.rxnetwork.response.gson.wjp.sub;

import com.android.volley.weather.response.gson.GSonBase;
import com.samsung.android.weather.rxnetwork.response.gson.wjp.sub.sub.WJPSubDataGSon;

public class WJPCategoryGSon extends GSonBase {
    /**
     * wdir and wspd use the same WJPSubDataGSon type as every index entry, so only the field name
     * tells them apart.
     */
    WJPSubDataGSon heatstroke;
    WJPSubDataGSon uvi;
    WJPSubDataGSon wdir;
    WJPSubDataGSon wspd;
    WJPSubDataGSon humi;
    WJPSubDataGSon insect_idx;
    WJPSubDataGSon dog_cat_walk_idx;
    WJPSubDataGSon cold_idx;
    WJPSubDataGSon temp_hum_idx;
    WJPSubDataGSon dryskin;
    WJPSubDataGSon airdust;
    WJPSubDataGSon pollen_idx;
    WJPSubDataGSon pm25;
    WJPSubDataGSon sunrise;
    /**
     * sunset and sunset_idx are separate fields with separate accessors: getSunset reads the first
     * and getSunset_idx the second, so the two are easy to swap by mistake.
     */
    WJPSubDataGSon sunset;
    /**
     * Most names from here on end in _idx, while most fields above do not; each accessor name
     * copies its field name exactly, underscores included.
     */
    WJPSubDataGSon running_idx;
    WJPSubDataGSon rainbow_idx;
    WJPSubDataGSon flower_viewing_idx;
    WJPSubDataGSon wind_chill_idx;
    WJPSubDataGSon waterpipefreeze_idx;
    WJPSubDataGSon fire_pre_idx;
    WJPSubDataGSon sunset_idx;
    WJPSubDataGSon sports_idx;
    WJPSubDataGSon ice_idx;
    WJPSubDataGSon go_out_idx;
    WJPSubDataGSon umb_idx;
    WJPSubDataGSon laundry_idx;
    WJPSubDataGSon beer_idx;
    WJPSubDataGSon fruit_pick_idx;

    /**
     * Accessors follow their own order, not the field order, so a new entry needs its field,
     * getter and setter added by hand, with no shared lookup to update.
     */
    public WJPSubDataGSon getSunset_idx() {
        return sunset_idx;
    }

    /**
     * No setter checks its argument, so passing null clears that entry and later reads return
     * null.
     */
    public void setSunset_idx(WJPSubDataGSon sunset_idx) {
        this.sunset_idx = sunset_idx;
    }

    public WJPSubDataGSon getSports_idx() {
        return sports_idx;
    }

    public void setSports_idx(WJPSubDataGSon sports_idx) {
        this.sports_idx = sports_idx;
    }

    public WJPSubDataGSon getIce_idx() {
        return ice_idx;
    }

    public void setIce_idx(WJPSubDataGSon ice_idx) {
        this.ice_idx = ice_idx;
    }

    public WJPSubDataGSon getGo_out_idx() {
        return go_out_idx;
    }

    public void setGo_out_idx(WJPSubDataGSon go_out_idx) {
        this.go_out_idx = go_out_idx;
    }

    public WJPSubDataGSon getUmb_idx() {
        return umb_idx;
    }

    public void setUmb_idx(WJPSubDataGSon umb_idx) {
        this.umb_idx = umb_idx;
    }

    public WJPSubDataGSon getLaundry_idx() {
        return laundry_idx;
    }

    public void setLaundry_idx(WJPSubDataGSon laundry_idx) {
        this.laundry_idx = laundry_idx;
    }

    /**
     * waterpipefreeze_idx has no underscore between its words, unlike dog_cat_walk_idx or
     * flower_viewing_idx, and its accessors keep that spelling.
     */
    public WJPSubDataGSon getWaterpipefreeze_idx() {
        return waterpipefreeze_idx;
    }

    public void setWaterpipefreeze_idx(WJPSubDataGSon waterpipefreeze_idx) {
        this.waterpipefreeze_idx = waterpipefreeze_idx;
    }


    public WJPSubDataGSon getRunning_idx() {
        return running_idx;
    }

    public void setRunning_idx(WJPSubDataGSon running_idx) {
        this.running_idx = running_idx;
    }

    public WJPSubDataGSon getRainbow_idx() {
        return rainbow_idx;
    }

    public void setRainbow_idx(WJPSubDataGSon rainbow_idx) {
        this.rainbow_idx = rainbow_idx;
    }

    public WJPSubDataGSon getFlower_viewing_idx() {
        return flower_viewing_idx;
    }

    public void setFlower_viewing_idx(WJPSubDataGSon flower_viewing_idx) {
        this.flower_viewing_idx = flower_viewing_idx;
    }

    public WJPSubDataGSon getWind_chill_idx() {
        return wind_chill_idx;
    }

    public void setWind_chill_idx(WJPSubDataGSon wind_chill_idx) {
        this.wind_chill_idx = wind_chill_idx;
    }

    public WJPSubDataGSon getSunrise() {
        return sunrise;
    }

    public void setSunrise(WJPSubDataGSon sunrise) {
        this.sunrise = sunrise;
    }

    public WJPSubDataGSon getSunset() {
        return sunset;
    }

    public void setSunset(WJPSubDataGSon sunset) {
        this.sunset = sunset;
    }

    public WJPSubDataGSon getUvi() {
        return uvi;
    }

    public void setUvi(WJPSubDataGSon uvi) {
        this.uvi = uvi;
    }

    public WJPSubDataGSon getHumi() {
        return humi;
    }

    public void setHumi(WJPSubDataGSon humi) {
        this.humi = humi;
    }

    public WJPSubDataGSon getWdir() {
        return wdir;
    }

    public void setWdir(WJPSubDataGSon wdir) {
        this.wdir = wdir;
    }

    public WJPSubDataGSon getWspd() {
        return wspd;
    }

    public void setWspd(WJPSubDataGSon wspd) {
        this.wspd = wspd;
    }

    public WJPSubDataGSon getPm25() {
        return pm25;
    }

    public void setPm25(WJPSubDataGSon pm25) {
        this.pm25 = pm25;
    }

    public WJPSubDataGSon getPollen_idx() {
        return pollen_idx;
    }

    public void setPollen_idx(WJPSubDataGSon pollen_idx) {
        this.pollen_idx = pollen_idx;
    }

    public WJPSubDataGSon getAirdust() {
        return airdust;
    }

    public void setAirdust(WJPSubDataGSon airdust) {
        this.airdust = airdust;
    }

    public WJPSubDataGSon getDryskin() {
        return dryskin;
    }

    public void setDryskin(WJPSubDataGSon dryskin) {
        this.dryskin = dryskin;
    }

    /**
     * heatstroke, dryskin and airdust carry no _idx suffix, yet they share the same type and
     * handling as the index entries.
     */
    public WJPSubDataGSon getHeatstroke() {
        return heatstroke;
    }

    public void setHeatstroke(WJPSubDataGSon heatstroke) {
        this.heatstroke = heatstroke;
    }

    public WJPSubDataGSon getTemp_hum_idx() {
        return temp_hum_idx;
    }

    public void setTemp_hum_idx(WJPSubDataGSon temp_hum_idx) {
        this.temp_hum_idx = temp_hum_idx;
    }

    public WJPSubDataGSon getCold_idx() {
        return cold_idx;
    }

    public void setCold_idx(WJPSubDataGSon cold_idx) {
        this.cold_idx = cold_idx;
    }

    public WJPSubDataGSon getDog_cat_walk_idx() {
        return dog_cat_walk_idx;
    }

    public void setDog_cat_walk_idx(WJPSubDataGSon dog_cat_walk_idx) {
        this.dog_cat_walk_idx = dog_cat_walk_idx;
    }

    /**
     * fruit_pick_idx, beer_idx, insect_idx and fire_pre_idx close the accessor list; each field
     * declared above has exactly one getter and one setter.
     */
    public WJPSubDataGSon getFruit_pick_idx() {
        return fruit_pick_idx;
    }

    public void setFruit_pick_idx(WJPSubDataGSon fruit_pick_idx) {
        this.fruit_pick_idx = fruit_pick_idx;
    }

    public WJPSubDataGSon getBeer_idx() {
        return beer_idx;
    }

    public void setBeer_idx(WJPSubDataGSon beer_idx) {
        this.beer_idx = beer_idx;
    }

    public WJPSubDataGSon getInsect_idx() {
        return insect_idx;
    }

    public void setInsect_idx(WJPSubDataGSon insect_idx) {
        this.insect_idx = insect_idx;
    }

    public WJPSubDataGSon getFire_pre_idx() {
        return fire_pre_idx;
    }

    public void setFire_pre_idx(WJPSubDataGSon fire_pre_idx) {
        this.fire_pre_idx = fire_pre_idx;
    }
}
