package com.samsung.accessory.goproviders.safindmyphone;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.List;

/**
 * Asks the phone for one location fix (network and GPS) and hands it, with its address, to the
 * service's handler as MSG_LOCATION_UPDATE; no fix within the time limit, or no provider, gives
 * MSG_SEND_LOCATION_FAIL_RESPONSE.
 */
public class SAFMDLocationHelper implements LocationListener {
    private static final String TAG = "SAFMDLocationHelper";
    private static final long TIMEOUT_MS = 60 * 1000;

    private final Context mContext;
    private final Handler mHandler;
    private final LocationManager mLocationManager;
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "no location within the time limit");
            stopRequestLocation();
            mHandler.sendEmptyMessage(SAFindMyPhoneProviderServiceImpl.MSG_SEND_LOCATION_FAIL_RESPONSE);
        }
    };

    public SAFMDLocationHelper(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startRequestLocation() {
        boolean requested = false;
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (mLocationManager != null && mLocationManager.isProviderEnabled(provider)) {
                    mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                    requested = true;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "startRequestLocation: " + e);
        }
        if (requested) {
            mHandler.postDelayed(mTimeout, TIMEOUT_MS);
        } else {
            mHandler.sendEmptyMessage(SAFindMyPhoneProviderServiceImpl.MSG_SEND_LOCATION_FAIL_RESPONSE);
        }
    }

    public void stopRequestLocation() {
        mHandler.removeCallbacks(mTimeout);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        stopRequestLocation();
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", location.getLatitude());
        bundle.putDouble("logitude", location.getLongitude());
        bundle.putLong("time", location.getTime());
        bundle.putInt("msgResult", 0);
        bundle.putInt("msgPhoneLocSetting", 1);
        try {
            List<Address> addresses = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                bundle.putString("address", address.getAddressLine(0));
                bundle.putString("city", address.getLocality());
                bundle.putString("country", address.getCountryName());
                bundle.putString("countryCode", address.getCountryCode());
            }
        } catch (Exception e) {
            Log.e(TAG, "no address for the location: " + e);
        }
        Message msg = mHandler.obtainMessage(SAFindMyPhoneProviderServiceImpl.MSG_LOCATION_UPDATE);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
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
}
