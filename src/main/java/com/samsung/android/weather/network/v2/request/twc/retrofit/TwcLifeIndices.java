/*
 * Records which life-index codes a request should ask for and joins the chosen codes into one
 * string. Each setter sets one flag and returns this, so calls can be chained. getLifeIndidcesSet
 * then checks the flags in a fixed order and appends the code for each flag that is set.
 */
package com.samsung.android.weather.network.v2.request.twc.retrofit;

public class TwcLifeIndices {
    private final String v2_idxPollenDaypart3 = "v2idxPollenDaypart3";
    private final String v2_idxGolfHourly24 = "v2idxGolfHourly24";
    private final String v2_idxRunHourly24 = "v2idxRunHourly24";
    private final String v2_idxDriveCurrent = "v2idxDriveCurrent";
    private final String v3_links = "v3-links";

    /**
     * Every flag starts false, so a new instance selects no codes.
     */
    private boolean v2_idxPollenDaypart3_set = false;
    private boolean v2_idxGolfHourly24_set = false;
    private boolean v2_idxRunHourly24_set = false;
    private boolean v2_idxDriveCurrent_set = false;
    private boolean v3_links_set = false;

    /**
     * Each selected code is preceded by a semicolon, so selecting pollen and links yields
     * ";v2idxPollenDaypart3;v3-links" with a leading separator, and selecting nothing yields an
     * empty string.
     */
    public String getLifeIndidcesSet(){
        StringBuilder indices = new StringBuilder();

        // The output order is fixed by these lines rather than by the order in which the setters
        // were called.
        if(isV2_idxPollenDaypart3_set()) indices.append(";").append(v2_idxPollenDaypart3);
        if(isV2_idxGolfHourly24_set()) indices.append(";").append(v2_idxGolfHourly24);
        if(isV2_idxRunHourly24_set()) indices.append(";").append(v2_idxRunHourly24);
        if(isV2_idxDriveCurrent_set()) indices.append(";").append(v2_idxDriveCurrent);
        if(isV3_links_set()) indices.append(";").append(v3_links);

        return indices.toString();
    }

    private boolean isV2_idxPollenDaypart3_set() {
        return v2_idxPollenDaypart3_set;
    }

    /**
     * Passing false drops a code selected earlier, and setting the same flag twice still adds its
     * code only once.
     */
    public TwcLifeIndices setV2_idxPollenDaypart3_set(boolean v2_idxPollenDaypart3_set) {
        this.v2_idxPollenDaypart3_set = v2_idxPollenDaypart3_set;
        return this;
    }

    private boolean isV2_idxGolfHourly24_set() {
        return v2_idxGolfHourly24_set;
    }

    public TwcLifeIndices setV2_idxGolfHourly24_set(boolean v2_idxGolfHourly24_set) {
        this.v2_idxGolfHourly24_set = v2_idxGolfHourly24_set;
        return this;
    }

    private boolean isV2_idxRunHourly24_set() {
        return v2_idxRunHourly24_set;
    }

    public TwcLifeIndices setV2_idxRunHourly24_set(boolean v2_idxRunHourly24_set) {
        this.v2_idxRunHourly24_set = v2_idxRunHourly24_set;
        return this;
    }

    private boolean isV2_idxDriveCurrent_set() {
        return v2_idxDriveCurrent_set;
    }

    public TwcLifeIndices setV2_idxDriveCurrent_set(boolean v2_idxDriveCurrent_set) {
        this.v2_idxDriveCurrent_set = v2_idxDriveCurrent_set;
        return this;
    }

    private boolean isV3_links_set() {
        return v3_links_set;
    }

    public TwcLifeIndices setV3_links_set(boolean v3_links_set) {
        this.v3_links_set = v3_links_set;
        return this;
    }
}
