/*
 * Base fragment activity that, when created, gets a content provider and a forecast provider from
 * their factories with the application context, and binds the forecast provider through mConn.
 * Service connect and disconnect events go to two empty hooks that subclasses override. When the
 * activity is destroyed, the forecast provider is cleaned and released.
 */
package com.samsung.android.weather.common.activity;

import android.content.ComponentName;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.samsung.android.weather.common.provider.content.ContentProvider;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;
import com.samsung.android.weather.common.provider.forecast.ForecastProvider;
import com.samsung.android.weather.common.provider.forecast.ForecastProviderFactory;
import com.samsung.android.weather.common.service.IWeatherDataService;
import com.samsung.android.weather.common.service.IWeatherServiceConnection;

public class WeatherFragmentActivity extends FragmentActivity {
  protected ForecastProvider mFP = null;
  protected ContentProvider mCP = null;

  protected IWeatherServiceConnection mConn = new IWeatherServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName className,
        IWeatherDataService service) {
      // The outer-class qualifier is needed because this anonymous class has its own
      // onServiceConnected method, which hides the outer one. From this path rebind is always
      // false.
      WeatherFragmentActivity.this.onServiceConnected(false);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
      onServiceDisConnected();
    }
  };

  /* Activity Override */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Both providers use the application context, not the activity, so they are not tied to this
    // activity instance.
    mCP = ContentProviderFactory.getProvider(this.getApplicationContext());
    mFP = ForecastProviderFactory.getProvider(this.getApplicationContext());
    // mConn is a field initializer, so it already exists before onCreate runs.
    mFP.bind(mConn);
  }

  /**
   * Empty hook for subclasses.
   */
  protected void onServiceConnected(boolean rebind) {

  }

  protected void onServiceDisConnected() {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mFP != null) {
      // The null check covers a destroy with no earlier onCreate binding.
      mFP.clean();
      mFP = null;
    }
  }
}
