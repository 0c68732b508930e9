package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.hostmanager.log.Log;

/**
 * Gets the phone's location for the emergency message: the last known fix is handed on at once,
 * then each new fix from the GPS and network providers until stopGettingLocationUpdates.
 */
public class LocationHelper {
    private static final String TAG = LocationHelper.class.getSimpleName();

    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }

    private LocationManager mLocationManager;
    private LocationResult mLocationResult;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mLocationResult != null) {
                mLocationResult.gotLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Returns false when no provider is enabled or the location permission is missing.
     */
    public boolean getLocation(Context context, LocationResult result) {
        mLocationResult = result;
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (mLocationManager == null) {
            return false;
        }
        boolean started = false;
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (!mLocationManager.isProviderEnabled(provider)) {
                    continue;
                }
                mLocationManager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
                started = true;
                Location known = mLocationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "getLocation() " + provider + " : " + e.getMessage());
            }
        }
        if (last != null) {
            result.gotLocation(last);
        }
        Log.d(TAG, "getLocation() started : " + started);
        return started;
    }

    public void stopGettingLocationUpdates() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mListener);
        }
    }
}
