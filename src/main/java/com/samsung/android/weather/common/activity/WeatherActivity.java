/*
 * Base activity that gets the content and forecast providers in onCreate and binds a service
 * connection to the forecast provider. When the service connects, it calls the protected
 * onServiceConnected(false) hook; when it disconnects, onServiceDisConnected. Both do nothing here
 * and are for subclasses to override. Subclasses must call super.onCreate before using mFP, and
 * onDestroy cleans mFP and sets it to null.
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

public class WeatherActivity extends FragmentActivity{
	protected ForecastProvider mFP = null;
	protected ContentProvider mCP = null;

	protected void onServiceDisConnected() {
		// Do nothing.
	}

	protected void onServiceConnected(boolean init) {
		// Do nothing.
	}

	/**
	 * Forwards binding events to the overridable hooks. The connect path always passes false as
	 * init.
	 */
	protected IWeatherServiceConnection mConn = new IWeatherServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName cName) {
			WeatherActivity.this.onServiceDisConnected();
		}

		@Override
		public void onServiceConnected(ComponentName cName, IWeatherDataService binder) {
			WeatherActivity.this.onServiceConnected(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCP = ContentProviderFactory.getProvider(getApplicationContext());
		mFP = ForecastProviderFactory.getProvider(getApplicationContext());
		// Binding starts before onCreate returns, so a subclass's onServiceConnected may run only
		// after its own onCreate code.
		mFP.bind(mConn);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset ensure clean runs at most once, and any later mFP use sees
		// null.
		if (mFP != null) {
			mFP.clean();
			mFP = null;
		}
	}
}
