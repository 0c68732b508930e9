/*
 * Callback that receives either the current-location weather or an integer error code.
 */
package com.samsung.android.weather.common.location;

import com.samsung.android.weather.common.info.WeatherInfo;

public interface ICurrentLocationCallback {
  public void onResponse(WeatherInfo info);
  public void onErrorResponse(int errorCode);
}
