package com.samsung.android.weather.common.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.samsung.android.weather.common.slog.SLog;

import java.util.List;

class LocationFinder implements ILocationFinder {
  
  protected static String TAG = "LastLocationFinder";

  /**
   * 1000 * 60 * 2 = 120000 ms, the window for a fix to count as significantly newer or older.
   */
  private static final int TWO_MINUTES = 1000 * 60 * 2;
  protected static String SINGLE_LOCATION_UPDATE_ACTION = "com.radioactiveyak.places.SINGLE_LOCATION_UPDATE_ACTION";

  protected LocationManager locationManager;
  protected Criteria criteria;
  protected PendingIntent singleUpatePI;
  protected Context context;

  protected LocationListener locationListener;

  protected BroadcastReceiver singleUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The receiver unregisters itself first, so it handles a single broadcast and must be
      // registered again for the next one.
      context.unregisterReceiver(singleUpdateReceiver);

      if (intent == null) {
        SLog.d("", "error : intent is null");
        return;
      }

      String key = LocationManager.KEY_LOCATION_CHANGED;
      Location location = null;
      if (intent.getExtras() != null) {
        location = (Location) intent.getExtras().get(key);
      }
      
      // A broadcast with no location still removes the pending updates but does not notify the
      // listener.
      if (locationListener != null && location != null) {
        locationListener.onLocationChanged(location);
      }

      locationManager.removeUpdates(singleUpatePI);
    }
  };

  public LocationFinder(Context context) {
    this.context = context;
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    criteria = new Criteria();
    criteria.setAccuracy(Criteria.ACCURACY_FINE);

    Intent updateIntent = new Intent(SINGLE_LOCATION_UPDATE_ACTION);
    // Request code 0 with a fixed action means instances get the same PendingIntent, and
    // FLAG_UPDATE_CURRENT keeps its extras current.
    singleUpatePI = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  // Get the last known location from all providers
  // return best reading that is as accurate as minAccuracy and
  // was taken no longer then minTime milliseconds ago
  @Override
  public Location getLastBestLocation(int minDistance, long minTime) {
    
    Location bestResult = null;
    // Float.MAX_VALUE marks that no fix newer than minTime has been accepted yet. The older-fix
    // branch depends on it.
    float bestAccuracy = Float.MAX_VALUE;
    long bestTime = Long.MIN_VALUE;

    List<String> matchingProviders = this.locationManager.getAllProviders();
    for (String provider : matchingProviders) {
      Location location = this.locationManager.getLastKnownLocation(provider);

      if (location != null) {
        float accuracy = location.getAccuracy();
        long time = location.getTime();

        // Fixes newer than minTime win on accuracy. Older fixes are taken only while no newer one
        // has been found, and then the newest older one wins.
        if (time > minTime && accuracy < bestAccuracy) {
          bestResult = location;
          bestAccuracy = accuracy;
          bestTime = time;
        } else if (time < minTime && bestAccuracy == Float.MAX_VALUE && time > bestTime) {
          bestResult = location;
          bestTime = time;
        }
      }
    }

    // Kept only if newer than minTime and with accuracy within minDistance. For example, 50 passes
    // against 100 but 150 does not. A fix older than minTime is therefore never returned.
    if (bestTime < minTime || bestAccuracy > minDistance) {
      bestResult = null;
    }

    return bestResult;
  }

  /** Determines whether one Location reading is better than the current location fix
   * @param location  The new Location that you want to evaluate
   * @param currentBestLocation  The current Location fix, to which you want to compare the new one
   */
  @Override
  public boolean isBetterLocation(Location location, Location currentBestLocation) {
    boolean result = false;
    
    if (location == null) {
      // Without a new location there is nothing better
      result = false;
    } else if (currentBestLocation == null) {
      // A new location is always better than no location
      result = true;
    } else {
    // Check whether the new location fix is newer or older
    long timeDelta = location.getTime() - currentBestLocation.getTime();
    // For example, a timeDelta of 150000 ms is significantly newer, and -150000 is significantly
    // older.
    boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
    boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
    boolean isNewer = timeDelta > 0;

    // If it's been more than two minutes since the current location, use the new location
    // because the user has likely moved
    if (isSignificantlyNewer) {
      result = true;
      // If the new location is more than two minutes older, it must be worse
    } else if (isSignificantlyOlder) {
      result = false;
    } else {

    // Check whether the new location fix is more or less accurate
    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
    // The cast truncates, so accuracies under 1 apart count as equal. For example, 10.4 against
    // 10.0 gives 0.
    boolean isLessAccurate = accuracyDelta > 0;
    boolean isMoreAccurate = accuracyDelta < 0;
    // A newer fix from the same provider may lose up to 200 in accuracy and still win. For
    // example, 150 worse passes but 250 does not.
    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

    // Check if the old and new location are from the same provider
    boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

    // Determine location quality using a combination of timeliness and accuracy
    if (isMoreAccurate) {
      result = true;
    } else if (isNewer && !isLessAccurate) {
      result = true;
    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
      result = true;
    }
    }
    }
    return result;
  }

  public static Location getLastBestLocation(Context context) {
    LocationFinder instance = new LocationFinder(context);
    // minTime is now minus MAX_TIME, so only fixes from the last MAX_TIME ms are kept.
    return instance.getLastBestLocation(LocationConstants.MAX_DISTANCE, System.currentTimeMillis() - LocationConstants.MAX_TIME);
  }


  /**
   * compare two provider
   * @param provider1
   * @param provider2
   * @return true if two provider is same
   */
  private boolean isSameProvider(String provider1, String provider2) {
    // Two null providers count as the same.
    return provider1 == null ? provider2 == null : provider1.equals(provider2);
  }

  @Override
  public void setChangedLocationListener(LocationListener locationListener) {
    this.locationListener = locationListener;
  }

  @Override
  public void cancel() {
    // Removes only updates sent through singleUpatePI. The receiver registration is left
    // untouched.
    locationManager.removeUpdates(singleUpatePI);
  }
}
