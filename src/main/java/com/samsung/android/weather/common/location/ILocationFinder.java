package com.samsung.android.weather.common.location;

import android.location.Location;
import android.location.LocationListener;

/**
 * 
 * Common interface for location finders.
 * The {@link LocationFinder} class implements {@link ILocationFinder}
 */
interface ILocationFinder {

  public void setChangedLocationListener(LocationListener locationListener);

  /**
   * minTime is an absolute millisecond timestamp, not a duration. minDistance is compared against
   * a fix's accuracy.
   */
  public Location getLastBestLocation(int minDistance, long minTime);

  public void cancel();

  public boolean isBetterLocation(Location newLocation, Location currentBestLocation);
}
