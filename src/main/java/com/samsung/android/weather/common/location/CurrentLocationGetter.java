/*
 * Obtains the weather for the device's position and broadcasts it to registered
 * ICurrentLocationCallback listeners. requestLocationUpdate first checks the network and location
 * providers, then registers mLocationListener with WeatherLocationManager. A location fix leads to
 * a weather request by coordinates. A refused request or a null fix falls back to the stored
 * cityId:current location instead. Weather replies arrive in mCurrentLocationListener, which
 * broadcasts the info or an error code. mState ties these steps together: it becomes RUNING when a
 * request starts and is reset to IDLE by every broadcast.
 */
package com.samsung.android.weather.common.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.android.volley.weather.request.RequestManager;
import com.android.volley.weather.request.WeatherRequest;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.provider.ProviderUtil;
import com.samsung.android.weather.common.provider.content.ContentProvider;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;
import com.samsung.android.weather.common.service.Broadcastable;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class is for getting the device location and the weather for it.
 * If the location request fails, it tries to get current location weather with the previously stored location.
 */
public class CurrentLocationGetter extends Broadcastable<ICurrentLocationCallback> {
  
  private static final String LOG_TAG = CurrentLocationGetter.class.getSimpleName();
  
  /**
   * While mState is IDLE, both listeners drop any callback that arrives.
   */
  public final static int STATE_IDLE = 0;
  public final static int STATE_RUNING = 1;

  private static CurrentLocationGetter mInstance = null;
  private Context mContext = null;
  private WeatherLocationManager mLocationManager = null;
  /**
   * Every weather request sent is kept here so cancel can stop the ones not yet delivered; entries
   * are removed only by cancel.
   */
  private List<WeatherRequest> mVolleyRequestQueue = new ArrayList<WeatherRequest>();
  private int mState = STATE_IDLE;
  private ContentProvider mCP = null;

  protected CurrentLocationGetter(Context context) {
    mContext = context;
    mLocationManager = WeatherLocationManager.getInstance(context);
    mCP = ContentProviderFactory.getProvider(context);
  }

  /**
   * The method for requesting location update
   * This function first tries to request the location from the location manager.
   * If that fails, it requests the weather with the previously stored current location.
   *
   * @param context
   * @return true when a request was started
   */
  public boolean requestLocationUpdate(Context context) {
    boolean res = false;
    // if network connection or location service is unavailable, stop setting location
    if (!checkDeviceState(context)) {
      return res;
    }
    // If the location manager refuses the request, the location-service flag is set to 0 through
    // Util, and weather is requested for the stored current city; with no such city, error 202 is
    // broadcast.
    if (!requestLocation()) {
      // if failed getting location, try with previous location.
      updateLocationService(mContext, 0);
      if (!getCurrentLocation()) {
        broadcastErrorResponse(202);
        return res;
      }
    }
    // This is reached only after one of the two requests was started; every failure path above
    // returns false and leaves the state IDLE.
    mState = STATE_RUNING;
    res = true;

    return res;
  }

  private boolean getCurrentLocation() {
    boolean res = true;

    // Returns false only when no city with key cityId:current is stored; otherwise that city's
    // location is requested and the request is queued.
    if (!mCP.isExistCity("cityId:current")) {
      res = false;
    } else {
      WeatherInfo currentLocInfo = mCP.getCity("cityId:current", true);
      String lang = DeviceUtil.checkLanguage(mContext);
      WeatherRequest reservedRequest = RequestManager.getInstance(mContext).requestLocalWeather(currentLocInfo.getLocation(), lang,
                                                                                                mCurrentLocationListener);
      mVolleyRequestQueue.add(reservedRequest);
    }
    return res;
  }

  private void getCurrentLocation(double lat, double lon) {
    // Coordinates are sent as decimal strings; for example, 37.5 becomes "37.5".
    String latitude = String.valueOf(lat);
    String longitude = String.valueOf(lon);
    String lang = DeviceUtil.checkLanguage(mContext);

    int networkProvider = ProviderUtil.getType(mContext);
    if (ProviderUtil.EXTERNAL_OLD == networkProvider) {
      // no provider-specific handling; the request below is made either way
    }
    WeatherRequest request = RequestManager.getInstance(mContext).requestLocalWeather(latitude, longitude, lang, mCurrentLocationListener);
    mVolleyRequestQueue.add(request);
  }

  private boolean requestLocation() {
    // The return value of requestLocationUpdates decides whether requestLocationUpdate takes the
    // stored-location fallback.
    mLocationManager.registerCallback(mLocationListener);
    return mLocationManager.requestLocationUpdates(mContext);
  }

  protected void broadcastResponse(WeatherInfo info) {
    // beginBroadcast and finishBroadcast sit in separate try blocks, so finishBroadcast still runs
    // when a callback throws; the state then returns to IDLE, so later replies are dropped.
    try {
      beginBroadcast();
      for (ICurrentLocationCallback item : getActives()) {
        item.onResponse(info);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      finishBroadcast();
    } catch (Exception e) {
      e.printStackTrace();
    }

    mState = STATE_IDLE;
  }

  protected void broadcastErrorResponse(int errorCode) {
    try {
      beginBroadcast();
      for (ICurrentLocationCallback item : getActives()) {
        item.onErrorResponse(errorCode);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      finishBroadcast();
    } catch (Exception e) {
      e.printStackTrace();
    }
    mState = STATE_IDLE;
  }

  protected RequestManager.RequestListener mCurrentLocationListener = new RequestManager.RequestListener() {

    @Override
    public void onResponse(Bundle bundle) {
      // Ignores replies that arrive before a request has started or after a result was already
      // broadcast.
      if (mState == STATE_IDLE) {
        SLog.d("", "onComplete state error : " + mState);
        return;
      }
      WeatherInfo weatherInfo = (WeatherInfo) bundle.getParcelable("info");
      // The info is rekeyed as cityId:current, replacing any key it carried, so listeners receive
      // it as the current-location city.
      weatherInfo.setKey("cityId:current");

      SLog.d(LOG_TAG, "onResponse rsp name : " + weatherInfo.getName());

      broadcastResponse(weatherInfo);
    }

    @Override
    public void onErrorResponse(int errorType) {
      // Errors are broadcast without the IDLE check that onResponse applies.
      broadcastErrorResponse(errorType);
    }
  };

  /**
   * Writes the flag into the stored SettingInfo, unlike the two-argument overload, which delegates
   * to Util; checkDeviceState uses this one.
   */
  protected void updateLocationService(int status) {
    SettingInfo settingInfo = mCP.getSettingInfo();
    if (null != settingInfo) {
      settingInfo.setLocationServices(status);
      mCP.setSettingInfo(settingInfo);
    } else {
      SLog.e("", "Setting information is null!");
    }
  }

  private void updateLocationService(Context context, int status) {
    Util.updateLocationService(context, status);
  }

  protected LocationListener mLocationListener = new LocationListener() {

    @Override
    public void onLocationChanged(Location location) {
      if (mState == STATE_IDLE) {
        SLog.d("", "onComplete state error : " + mState);
        return;
      }
      // A fix sets the flag to 1 and requests weather for its coordinates; a null location takes
      // the same stored-city fallback as requestLocationUpdate.
      if (location != null) {
        SLog.d(LOG_TAG, "detect current location provider : " + location.getProvider() + " lat : " + location.getLatitude() + ", lon ="
            + location.getLongitude());

        updateLocationService(mContext, 1);
        getCurrentLocation(location.getLatitude(), location.getLongitude());
      } else {
        // if current location is fail
        // try with previous location
        SLog.d(LOG_TAG, "onErrorResponse : location is empty");
        updateLocationService(mContext, 0);
        if (!getCurrentLocation()) {
          broadcastErrorResponse(202);
        }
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

  protected boolean checkDeviceState(Context context) {
    boolean ret = true;
    // The network is checked first, and no connection broadcasts 205; with a network but neither
    // the GPS nor the network provider enabled, 201 is broadcast; each failure writes 0 to the
    // stored setting, and success writes 1.
    if (!DeviceUtil.checkNetworkConnected(context)) {
      updateLocationService(0);
      broadcastErrorResponse(205);
      ret = false;
    } else {
      LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
          !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

        updateLocationService(0);
        broadcastErrorResponse(201);
        ret = false;
      } else {
        updateLocationService(1);
      }
    }
    return ret;
  }

  public static CurrentLocationGetter getInstance(Context context) {
    // The first caller's context is kept by the single instance, and contexts from later calls are
    // ignored.
    if (mInstance == null) {
      mInstance = new CurrentLocationGetter(context);
    }

    return mInstance;
  }

  public void cancel() {
    if (mVolleyRequestQueue != null) {
      for (WeatherRequest request : mVolleyRequestQueue) {
        if (request != null && !request.hasHadResponseDelivered()) {
          request.cancel();
        }
      }
      mVolleyRequestQueue.clear();
    }

    if (mLocationManager != null) {
      mLocationManager.unregisterCallback(mLocationListener);
    }
  }

  public int getState() {
    return mState;
  }
}
