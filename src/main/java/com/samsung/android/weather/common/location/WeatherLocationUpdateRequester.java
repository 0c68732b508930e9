/*
 * Turns each request into a single-shot LocationManager update guarded by a timeout timer, and
 * cancels the update and timer together.
 */
package com.samsung.android.weather.common.location;

import android.location.LocationManager;
import android.os.Looper;

class WeatherLocationUpdateRequester extends LocationUpdateRequester {
    /**
     * Constructor
     *
     * @param manager the system location manager
     */
    protected WeatherLocationUpdateRequester(LocationManager manager) {
        super(manager);
    }

    /* (non-Javadoc)
     * @see com.samsung.android.weather.common.location.LocationUpdateRequester#requestLocationUpdates(java.lang.String, com.samsung.android.weather.common.location.IWeatherLocationListener, android.os.Looper, long)
     */
    @Override
    public void requestLocationUpdates(String key, IWeatherLocationListener listener, Looper loop, long time) {
        // Provider and listener are recorded even for an unknown provider; then no update is
        // requested and no timer starts.
        setCurrentProvider(key);
        mListener = listener;
        if (locationManager.getProvider(key) != null) {
            // Stopping any earlier timer first makes a repeated request restart the timeout from
            // zero.
            stopTimer();
            locationManager.requestSingleUpdate(key, listener, loop);
            startTimer(time);
        }
    }

    /* (non-Javadoc)
     * @see com.samsung.android.weather.common.location.LocationUpdateRequester#removeUpdates(com.samsung.android.weather.common.location.IWeatherLocationListener)
     */
    @Override
    public void removeUpdates(IWeatherLocationListener listener) {
        stopTimer();
        locationManager.removeUpdates(listener);
    }
}
