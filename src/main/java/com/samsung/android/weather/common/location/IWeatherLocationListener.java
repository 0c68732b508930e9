package com.samsung.android.weather.common.location;

import android.location.LocationListener;

/**
 * interface class for location listener
 * Add on pending timer expired callback
 * 
 * @see LocationListener
 *
 */
interface IWeatherLocationListener extends LocationListener {
  /**
   * Callback method for timer expiration
   * 
   * @param provider the subjected location provider
   */
  public void onTimerExpired(String provider);
  
  /**
   * LocationUpdateRequester's own timer calls only onTimerExpired, never this method.
   */
  public void onPendingTimerExpired(String provider);
}
