/*
 * Runs a one-shot location lookup for the weather app and passes the result to registered
 * LocationListener objects through the Broadcastable base. requestLocationUpdates starts
 * single-update requests on the network and GPS providers, each through its own requester with a
 * timeout. It uses the passive provider only when neither of those is enabled. A network fix is
 * broadcast at once and, when GPS is enabled, a GPS request is queued five seconds later. A GPS
 * fix or a timeout broadcasts whichever of the finder's recent last-known location and the saved
 * network fix is judged better. clean() drops the saved fix and cancels every requester, and it
 * runs on each fix and after each timeout broadcast.
 */
package com.samsung.android.weather.common.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.weather.common.service.Broadcastable;
import com.samsung.android.weather.common.slog.SLog;

import java.util.Iterator;

/**
 * One instance is shared through getInstance. Location callbacks and the backup handler are all
 * given the main looper, so the fields below are touched from that thread.
 */
public class WeatherLocationManager extends Broadcastable<LocationListener> {
    /**
     * Delay between a network fix and the follow-up GPS request sent through mGPSBackupHandler.
     */
    private static final long GPS_BACKUP_INTERVAL = 5000;    // 5 sec
    /**
     * Timeouts handed to the network, passive and GPS requesters as the time argument of
     * requestLocationUpdates.
     */
    private static final long NLP_TIMER = 30000;    // 30 sec
    private static final long PASSIVE_TIMER = 30000;    // 30 sec
    private static final long GPS_TIMER = 40000;    // 40 sec
    private static final String LOG_TAG = WeatherLocationManager.class.getSimpleName();
    /**
     * Replaced whenever getInstance receives a different application context.
     */
    private static WeatherLocationManager mInstance = null;
    private LocationUpdateRequester networkLocationUpdateRequester;
    private LocationUpdateRequester gpsLocationUpdateRequester;
    private LocationUpdateRequester passiveLocationUpdateRequester;
    private Context mContext = null;
    /**
     * Start time of the latest request; it is used only to log how long a fix took.
     */
    private long mElapsedTime = 0;
    private LocationFinder mFinder;
    private LocationManager locationManager = null;
    /**
     * Any message re-requests a single GPS fix with the 40 s timeout. GPS is checked again when
     * the message arrives, so if GPS is switched off during the 5 s delay, no request is made.
     */
    protected Handler mGPSBackupHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (locationManager.isProviderEnabled(locationManager.GPS_PROVIDER)) {
                SLog.d(LOG_TAG, "Request LocationManager.GPS_PROVIDER");
                gpsLocationUpdateRequester.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationProviderListener, mContext.getMainLooper(), GPS_TIMER);
            }
        }
    };
    /**
     * Listener for the passive fallback, which is used only when neither network nor GPS was
     * enabled at request time. A passive network fix is held back when GPS is on, so the later GPS
     * request produces the broadcast.
     */
    protected IWeatherLocationListener passiveLocationProviderListener = new IWeatherLocationListener() {
        /* (non-Javadoc)
         * @see android.location.LocationListener#onLocationChanged(android.location.Location)
         */
        @Override
        public void onLocationChanged(Location location) {
            SLog.d(LOG_TAG, "onLocationChanged[Passive] listener : " + location.getProvider());
            SLog.d(LOG_TAG, "onLocationChanged[Passive] taken time : " + (System.currentTimeMillis() - mElapsedTime));

            // Coordinates are logged only on eng builds; other builds log just provider, time and
            // accuracy.
            if (Build.TYPE.equals("eng")) {
                SLog.d(LOG_TAG, "onLocationChanged[Passive] listener lat : " + location.getLatitude() + " lon : " + location.getLongitude());
            }
            SLog.d(LOG_TAG, "onLocationChanged[Passive] listener time : " + location.getTime() + " accu : " + location.getAccuracy());

            // clean() clears mNetworkLocation and cancels all requesters, so the fix must be saved
            // after this call, not before.
            clean();
            if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
                mNetworkLocation = location;

                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    SLog.d(LOG_TAG, "onLocationChanged : Send message for GPS request");
                    mGPSBackupHandler.sendEmptyMessageDelayed(0, GPS_BACKUP_INTERVAL);
                    // Nothing is broadcast here; the answer comes from locationProviderListener
                    // once the delayed GPS request yields a fix or times out.
                    return;
                }
            }

            broadcastLocationChange(location);
        }

        /* (non-Javadoc)
         * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
         */
        @Override
        public void onProviderDisabled(String provider) {
            SLog.d(LOG_TAG, "onProviderDisabled : " + provider);
            broadcastProviderDisabled(provider);
        }

        /* (non-Javadoc)
         * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            SLog.d(LOG_TAG, "onStatusChanged p : " + provider + " s : " + status);
            broadcastStatusChange(provider, status, extras);
        }

        /* (non-Javadoc)
         * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
         */
        @Override
        public void onProviderEnabled(String provider) {
            SLog.d(LOG_TAG, "onProviderEnabled : " + provider);
            broadcastProviderEnabled(provider);
        }

        /* (non-Javadoc)
         * @see com.samsung.android.weather.common.location.IWeatherLocationListener#onTimerExpired(java.lang.String)
         */
        @Override
        public void onTimerExpired(String provider) {
            SLog.d(LOG_TAG, "onTimerExpired : " + provider);
            // Takes the finder's best last-known location within MAX_DISTANCE and no older than
            // now minus MAX_TIME. It then keeps whichever of it and mNetworkLocation
            // isBetterLocation prefers, and the result can be null.
            Location location = mFinder.getLastBestLocation(LocationConstants.MAX_DISTANCE, System.currentTimeMillis() - LocationConstants.MAX_TIME);
            if (mFinder.isBetterLocation(location, mNetworkLocation))
                location = location;
            else
                location = mNetworkLocation;

            if (location != null) {
                SLog.d(LOG_TAG, "onTimerExpired[Passive::" + location.getProvider() + "]");
                SLog.d(LOG_TAG, "onTimerExpired[Passive::" + location.getProvider() + "] taken time : " + (System.currentTimeMillis() - mElapsedTime));

                if (Build.TYPE.equals("eng")) {
                    SLog.d(LOG_TAG, "onTimerExpired[Passive::" + location.getProvider() + "] lat : " + location.getLatitude() + " lon : " + location.getLongitude());
                }
                SLog.d(LOG_TAG, "onTimerExpired[Passive::" + location.getProvider() + "] time : " + location.getTime() + " accu : " + location.getAccuracy());
            }
            // The broadcast happens even when no location was found, so listeners can receive
            // null.
            broadcastLocationChange(location);
            clean();
        }

        /* (non-Javadoc)
         * @see com.samsung.android.weather.common.location.IWeatherLocationListener#onPendingTimerExpired(java.lang.String)
         */
        @Override
        public void onPendingTimerExpired(String provider) {
        }
    };
    /**
     * Main listener for network and GPS requests and for the delayed GPS backup request. Each fix
     * or resolved timeout ends the current lookup through clean().
     */
    protected IWeatherLocationListener locationProviderListener = new IWeatherLocationListener() {
        /* (non-Javadoc)
         * @see android.location.LocationListener#onLocationChanged(android.location.Location)
         */
        @Override
        public void onLocationChanged(Location location) {
            SLog.d(LOG_TAG, "onLocationChanged[" + location.getProvider() + "]");
            SLog.d(LOG_TAG, "onLocationChanged[" + location.getProvider() + "] taken time : " + (System.currentTimeMillis() - mElapsedTime));

            if (Build.TYPE.equals("eng")) {
                SLog.d(LOG_TAG, "onLocationChanged[" + location.getProvider() + "] " + location.getLatitude() + " " + location.getLongitude());
            }
            SLog.d(LOG_TAG, "onLocationChanged[" + location.getProvider() + "] time : " + location.getTime() + " accu : " + location.getAccuracy());

            // As in the passive listener, clean() must run before the network fix is stored. It
            // also cancels the GPS request that was started alongside the network one.
            clean();
            if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
                mNetworkLocation = location;

                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    SLog.d(LOG_TAG, "onLocationChanged : Send message for GPS request");
                    // Because clean() just stopped the GPS requester, this delayed message is what
                    // starts GPS again.
                    mGPSBackupHandler.sendEmptyMessageDelayed(0, GPS_BACKUP_INTERVAL);
                }

                // The network fix goes out immediately, so listeners may be notified again if a
                // GPS fix follows.
                broadcastLocationChange(location);
            }

            if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                // Broadcasts whichever of the GPS fix and mNetworkLocation isBetterLocation
                // prefers.
                Location ll = location;
                if (mFinder.isBetterLocation(location, mNetworkLocation))
                    ll = location;
                else
                    ll = mNetworkLocation;

                broadcastLocationChange(ll);
            }
        }

        /* (non-Javadoc)
         * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
         */
        @Override
        public void onProviderDisabled(String provider) {
            SLog.d(LOG_TAG, "onProviderDisabled : " + provider);

            // With both network and GPS off no fix can arrive. Both requests are dropped and the
            // timeout path broadcasts a fallback at once instead of waiting for a timer.
            if (!checkProviders()) {
                SLog.d(LOG_TAG, "onProviderDisabled : onTimerExpired");
                gpsLocationUpdateRequester.removeUpdates(this);
                networkLocationUpdateRequester.removeUpdates(this);
                onTimerExpired(LocationManager.GPS_PROVIDER);
            } else if (LocationManager.GPS_PROVIDER.equals(provider)) {
                // Only matters while a GPS request is pending. The fallback is then taken straight
                // away rather than after the 40 s GPS timeout.
                if (gpsLocationUpdateRequester.isRunning()) {
                    gpsLocationUpdateRequester.removeUpdates(this);
                    onTimerExpired(LocationManager.GPS_PROVIDER);
                }
            } else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
                // Losing the network mid-request switches the lookup to GPS when GPS is on;
                // otherwise it falls back immediately.
                if (networkLocationUpdateRequester.isRunning()) {
                    networkLocationUpdateRequester.removeUpdates(this);

                    if (locationManager.isProviderEnabled(locationManager.GPS_PROVIDER)) {
                        SLog.d(LOG_TAG, "onProviderDisabled : Request LocationManager.GPS_PROVIDER");
                        gpsLocationUpdateRequester.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationProviderListener, mContext.getMainLooper(), GPS_TIMER);
                    } else {
                        onTimerExpired(LocationManager.GPS_PROVIDER);
                    }
                }
            }
        }

        /* (non-Javadoc)
         * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            SLog.d(LOG_TAG, "onStatusChanged p : " + provider + " s : " + status);
            broadcastStatusChange(provider, status, extras);
        }

        /* (non-Javadoc)
         * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
         */
        @Override
        public void onProviderEnabled(String provider) {
            SLog.d(LOG_TAG, "onProviderEnabled : " + provider);
            broadcastProviderEnabled(provider);
        }

        /* (non-Javadoc)
         * @see com.samsung.android.weather.common.location.IWeatherLocationListener#onTimerExpired(java.lang.String)
         */
        @Override
        public void onTimerExpired(String provider) {
            SLog.d(LOG_TAG, "onTimerExpired : " + provider);

            // A network timeout is ignored while GPS is still running, so the lookup waits for the
            // GPS fix or its timeout. Every other expiry resolves it. Example: both start
            // together, the network timer fires at 30 s with GPS pending, and the result waits
            // until a GPS fix or 40 s.
            if (!LocationManager.NETWORK_PROVIDER.equals(provider) || !gpsLocationUpdateRequester.isRunning()) {
                Location location = mFinder.getLastBestLocation(LocationConstants.MAX_DISTANCE, System.currentTimeMillis() - LocationConstants.MAX_TIME);
                if (mFinder.isBetterLocation(location, mNetworkLocation))
                    location = location;
                else
                    location = mNetworkLocation;

                if (null != location) {
                    SLog.d(LOG_TAG, "onTimerExpired[" + location.getProvider() + "]");
                    SLog.d(LOG_TAG, "onTimerExpired[" + location.getProvider() + "] taken time : " + (System.currentTimeMillis() - mElapsedTime));

                    if (Build.TYPE.equals("eng")) {
                        SLog.d(LOG_TAG, "onTimerExpired[" + location.getProvider() + "] lat : " + location.getLatitude() + " lon : " + location.getLongitude());
                    }
                    SLog.d(LOG_TAG, "onTimerExpired[" + location.getProvider() + "] time : " + location.getTime() + " accu : " + location.getAccuracy());
                }
                // Broadcast comes before clean(), because clean() would null mNetworkLocation,
                // which may be the chosen location.
                broadcastLocationChange(location);
                clean();
            }
        }

        /* (non-Javadoc)
         * @see com.samsung.android.weather.common.location.IWeatherLocationListener#onPendingTimerExpired(java.lang.String)
         */
        @Override
        public void onPendingTimerExpired(String provider) {
        }
    };
    /**
     * Network fix from the current lookup; it is set after clean() in the listeners and cleared by
     * the next clean().
     */
    private Location mNetworkLocation;

    /**
     * True when network or GPS is enabled; the passive provider does not count.
     */
    protected boolean checkProviders() {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Each provider gets its own requester so each keeps separate timer and running state, while
     * all share one LocationManager.
     */
    protected WeatherLocationManager(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        networkLocationUpdateRequester = new WeatherLocationUpdateRequester(locationManager);
        gpsLocationUpdateRequester = new WeatherLocationUpdateRequester(locationManager);
        passiveLocationUpdateRequester = new WeatherLocationUpdateRequester(locationManager);

        mFinder = new LocationFinder(context);
    }

    /**
     * Returns null for a null context. The instance is tied to the application context, and a new
     * one is built when a different application context is passed.
     */
    public static WeatherLocationManager getInstance(Context context) {
        if (null == context) {
            return null;
        }

        Context appContext = context.getApplicationContext();
        if (mInstance == null || appContext != mInstance.mContext) {
            mInstance = new WeatherLocationManager(appContext);
        }
        return mInstance;
    }

    /**
     * Returns false without requesting anything when fine location is denied on API 23 and later
     * (checkSelfPermission returns -1, PERMISSION_DENIED). Otherwise it returns true only if
     * network or GPS is enabled. With both off it may still start a passive request, yet it
     * returns false.
     */
    public boolean requestLocationUpdates(Context context) {
        SLog.d(LOG_TAG, "requestLocationUpdates : " + System.currentTimeMillis());
        mElapsedTime = System.currentTimeMillis();

        // Fine location permission not granted
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (-1 == context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION")) {
                return false;
            }
        }

        if (locationManager.isProviderEnabled(locationManager.NETWORK_PROVIDER)) {
            SLog.d(LOG_TAG, "requestLocationUpdates : LocationManager.NETWORK_PROVIDER");
            networkLocationUpdateRequester.requestLocationUpdates(locationManager.NETWORK_PROVIDER, locationProviderListener, context.getMainLooper(), NLP_TIMER);
        } else {
            SLog.d(LOG_TAG, "requestLocationUpdates : NLP is unavailable");
        }

        if (locationManager.isProviderEnabled(locationManager.GPS_PROVIDER)) {
            SLog.d(LOG_TAG, "requestLocationUpdates : LocationManager.GPS_PROVIDER");
            gpsLocationUpdateRequester.requestLocationUpdates(locationManager.GPS_PROVIDER, locationProviderListener, context.getMainLooper(), GPS_TIMER);
        } else {
            SLog.d(LOG_TAG, "requestLocationUpdates : GPS is unavailable");
        }

        // Passive is requested only as a last resort, when neither network nor GPS is enabled.
        if (!checkProviders() && locationManager.isProviderEnabled(locationManager.PASSIVE_PROVIDER)) {
            SLog.d(LOG_TAG, "requestLocationUpdates : LocationManager.PASSIVE_PROVIDER");
            passiveLocationUpdateRequester.requestLocationUpdates(locationManager.PASSIVE_PROVIDER, passiveLocationProviderListener, context.getMainLooper(), PASSIVE_TIMER);
        }
        return checkProviders();
    }

    /**
     * Notifies the active listeners of a new location.
     *
     * @param location The new location, as a Location object.
     */
    protected void broadcastLocationChange(Location location) {
        // The for-loop's update clause calls the listener after next() has assigned lis, so each
        // active listener is notified once between beginBroadcast and finishBroadcast. An
        // exception from a listener is caught and printed, and the remaining listeners are
        // skipped.
        try {
            beginBroadcast();
            LocationListener lis;
            for (Iterator stringBinderEntry = getActives().iterator(); stringBinderEntry.hasNext(); lis.onLocationChanged(location)) {
                lis = (LocationListener) stringBinderEntry.next();
            }

            finishBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the active listeners of a provider status change.
     *
     * @param provider the name of the provider
     * @param status   the new status of the provider
     * @param extras   provider specific status variables
     */
    protected void broadcastStatusChange(String provider, int status, Bundle extras) {
        // Same begin, iterate and finish pattern as broadcastLocationChange, forwarding the status
        // arguments unchanged.
        try {
            beginBroadcast();
            LocationListener lis;
            for (Iterator stringBinderEntry = getActives().iterator(); stringBinderEntry.hasNext(); lis.onStatusChanged(provider, status, extras)) {
                lis = (LocationListener) stringBinderEntry.next();
            }

            finishBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the active listeners that a provider was disabled.
     *
     * @param provider the name of the provider
     */
    protected void broadcastProviderDisabled(String provider) {
        // Same pattern as broadcastLocationChange; reached only from the passive listener.
        try {
            beginBroadcast();
            LocationListener lis;
            for (Iterator stringBinderEntry = getActives().iterator(); stringBinderEntry.hasNext(); lis.onProviderDisabled(provider)) {
                lis = (LocationListener) stringBinderEntry.next();
            }

            finishBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the active listeners that a provider was enabled.
     *
     * @param provider the name of the provider
     */
    protected void broadcastProviderEnabled(String provider) {
        // Same pattern as broadcastLocationChange, forwarding the enabled provider name.
        try {
            beginBroadcast();
            LocationListener lis;
            for (Iterator stringBinderEntry = getActives().iterator(); stringBinderEntry.hasNext(); lis.onProviderEnabled(provider)) {
                lis = (LocationListener) stringBinderEntry.next();
            }
            finishBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the saved network fix and cancels all three requesters, which also stops their
     * timers.
     */
    public void clean() {
        SLog.d(LOG_TAG, "destroy");

        mNetworkLocation = null;
        disableLocationUpdates();
    }

    /**
     * Each requester is paired with the listener it is given in requestLocationUpdates. GPS backup
     * requests use locationProviderListener too, so they are cancelled here as well.
     */
    protected void disableLocationUpdates() {
        networkLocationUpdateRequester.removeUpdates(locationProviderListener);
        gpsLocationUpdateRequester.removeUpdates(locationProviderListener);
        passiveLocationUpdateRequester.removeUpdates(passiveLocationProviderListener);
    }
}
