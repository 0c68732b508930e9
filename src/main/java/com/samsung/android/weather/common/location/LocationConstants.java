package com.samsung.android.weather.common.location;

/**
 * Limits for reusing a location fix that a provider already has.
 */
public class LocationConstants {
    /**
     * Largest accuracy radius, in meters, of a fix that is reused.
     */
    public static final int MAX_DISTANCE = 1000;
    /**
     * Oldest age, in milliseconds, of a fix that is reused: 10 minutes.
     */
    public static final long MAX_TIME = 10 * 60 * 1000;

    private LocationConstants() {
    }
}
