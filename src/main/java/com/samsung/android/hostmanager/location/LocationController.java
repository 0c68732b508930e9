/*
 * Keeps a best-known device location for callers. The constructor seeds it with a Location at
 * latitude 0 and longitude 0. startLocationUpdates replaces it with last-known fixes from the GPS
 * and network providers and asks each enabled provider for one fresh fix. The two listeners
 * overwrite it whenever such a fix arrives. getCurrentLocation reads the shared mLocation field
 * and falls back to a new zero Location when it is null, while stopLocationUpdates unregisters
 * both listeners.
 */
package com.samsung.android.hostmanager.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class LocationController {
    private Context mContext;
    /**
     * Written by startLocationUpdates and by both listeners; the last writer wins, with no check
     * of which provider produced the fix or how old it is.
     */
    private Location mLocation = null;
    private static String TAG = LocationController.class.getSimpleName();
    private LocationManager mLocationManager = null;
    public LocationController(Context context) {
        mContext = context;
        initLocationInfo();
    }
    private void initLocationInfo() {
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Seeding here means getCurrentLocation returns a zero Location rather than null before
        // any fix is known.
        mLocation = getTempLocation();
    }

    public Location getCurrentLocation() {
        // mLocation is null only when the GPS last-known lookup in startLocationUpdates stored
        // null and no network fix replaced it; the fallback is built fresh and not stored.
        if (mLocation != null) {
            return mLocation;
        } else {
            return getTempLocation();
        }
    }
    /**
     * Receives the fix from the single GPS request made in startLocationUpdates; provider enable,
     * disable and status callbacks are ignored.
     */
    private LocationListener mGpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLocation = location;
            Log.d(TAG, "mGpsLocationListener() - onLocationChanged : "+mLocation.getLongitude() + " / "+mLocation.getLatitude());
        }
        @Override
        public void onProviderDisabled(String provider) {
        }
        @Override
        public void onProviderEnabled(String provider) {
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    private LocationListener mNetworkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLocation = location;
            Log.d(TAG, "mNetworkLocationListener() - onLocationChanged : "+mLocation.getLongitude() + " / "+mLocation.getLatitude());
        }
        @Override
        public void onProviderDisabled(String provider) {
        }
        @Override
        public void onProviderEnabled(String provider) {
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    public void startLocationUpdates() {
        try {
            // Only fine location permission is checked; without it the method returns and
            // mLocation keeps its previous value.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "startLocationUpdates() - Using location must have ACCESS_FINE_LOCATION permission.");
                return;
            }

            boolean bGpsEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean bNetworkEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!bGpsEnabled && !bNetworkEnabled) {
                Log.d(TAG, "startLocationUpdates() - can not use gps or network provider.");
            } else {
                if (bGpsEnabled) {
                    mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mGpsLocationListener, null);
                    // Assigned without a null check, so a missing GPS fix clears any earlier
                    // value; getCurrentLocation covers that case with its fallback.
                    mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (mLocation != null) {
                        Log.d(TAG, "startLocationUpdates() - getLastKnownLocation via GPS_PROVIDER : " + mLocation.getLongitude() + " / " + mLocation.getLatitude());
                    }
                }

                // This runs after the GPS block, so when both providers are enabled the network
                // last-known value replaces the GPS one, but only when it is not null.
                if (bNetworkEnabled) {
                    mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mNetworkLocationListener, null);
                    Location networkLocation = mLocationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (networkLocation != null) {
                        mLocation = networkLocation;
                        Log.d(TAG, "startLocationUpdates() - getLastKnownLocation via NETWORK_PROVIDER : " + mLocation.getLongitude() + " / " + mLocation.getLatitude());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the permission or provider calls ends the attempt after logging
            // its message; whatever was already stored in mLocation stays.
            Log.w(TAG, e.getMessage());
        }
    }

    public void stopLocationUpdates() {
        Log.d(TAG, "stopLocationUpdates()");
        // Both listeners are removed unconditionally, matching the two single-update requests that
        // startLocationUpdates may have made.
        mLocationManager.removeUpdates(mGpsLocationListener);
        mLocationManager.removeUpdates(mNetworkLocationListener);
    }

    private Location getTempLocation() {
        // Each call builds a new Location with both coordinates set explicitly to 0.
        Location fakeLocation = new Location("");
        fakeLocation.setLatitude(0);
        fakeLocation.setLongitude(0);
        return fakeLocation;
    }
}
