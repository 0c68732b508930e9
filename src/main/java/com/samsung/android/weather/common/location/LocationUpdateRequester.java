package com.samsung.android.weather.common.location;

import android.location.LocationManager;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * LocationUpdateRequester class for updating location
 * 
 * This class provides methods for location update with provider and interval timer
 * If the timer expires, it calls {@link IWeatherLocationListener#onTimerExpired(String)}
 */
abstract class LocationUpdateRequester {
  
  /** update timer, null when no timer is running */
  protected Timer updateTimer;

  protected IWeatherLocationListener mListener;
  
  private String currentProvider = null;
  
  protected LocationManager locationManager;
  
  protected LocationUpdateRequester(LocationManager locationManager) {
    this.locationManager = locationManager;
  }
  
  /**
   * stop update timer
   */
  protected void stopTimer() {
    if (updateTimer != null) {
      updateTimer.cancel();
      updateTimer = null;
    }
  }

  /**
   * start update timer with time
   * @param time
   */
  protected void startTimer(long time) {
    // Any running timer is overwritten here without being cancelled, so stopTimer comes first.
    updateTimer = new Timer();
    updateTimer.schedule(new TimerTask() {

      @Override
      public void run() {
        // Runs on the Timer thread and reads currentProvider at expiry, so a provider set after
        // scheduling is the one reported.
        mListener.onTimerExpired(currentProvider);
      }

    }, time);
  }
  
  /**
   * Expiry alone does not clear updateTimer, so this stays true after onTimerExpired until
   * stopTimer is called.
   */
  public boolean isRunning() {
    return updateTimer != null;
  }

  /**
   * get latest provider
   * @return latest update request provider
   */
  public String getCurrentProvider() {
    return currentProvider;
  }

  /**
   * set the new location updater provider
   * @param currentProvider
   */
  public void setCurrentProvider(String currentProvider) {
    this.currentProvider = currentProvider;
  }
  
  public abstract void removeUpdates(IWeatherLocationListener listener);
  
  public abstract void requestLocationUpdates(String provider, IWeatherLocationListener listener, Looper looper, long pendingTime);
}
