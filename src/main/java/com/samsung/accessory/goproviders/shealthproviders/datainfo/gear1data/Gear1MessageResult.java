package com.samsung.accessory.goproviders.shealthproviders.datainfo.gear1data;

/**
 * One pedometer result of a Gear1 sync (Gson, field names are the keys): when it was made.
 */
public class Gear1MessageResult {
    private long timeCreated;

    public long getTimeCreated() {
        return timeCreated;
    }

    @Override
    public String toString() {
        return "Gear1MessageResult [timeCreated=" + timeCreated + "]";
    }
}
