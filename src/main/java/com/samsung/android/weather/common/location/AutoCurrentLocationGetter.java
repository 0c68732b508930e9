/*
 * Looks up the device's current location through the forecast provider's bound service and saves
 * the result as a city in the content provider. requestCurrentLocation binds with mConn; once
 * connected, mForecastListener is registered and the current-location request is sent. A
 * current-location reply is saved by addCity, passed to the stored listener, and then the callback
 * is unregistered. An error reply also unregisters the callback and passes its key to the listener
 * as an integer code.
 */
package com.samsung.android.weather.common.location;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.provider.content.ContentProvider;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;
import com.samsung.android.weather.common.provider.forecast.ForecastProvider;
import com.samsung.android.weather.common.provider.forecast.ForecastProviderFactory;
import com.samsung.android.weather.common.service.IWeatherCallback;
import com.samsung.android.weather.common.service.IWeatherDataService;
import com.samsung.android.weather.common.service.IWeatherServiceConnection;
import com.samsung.android.weather.common.service.WeatherDataServiceConstant;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.SurveyUtil;

/**
 * This class is for getting current location and forecast information and adding a city with current location.
 */
public class AutoCurrentLocationGetter {
	private static final String LOG_TAG = AutoCurrentLocationGetter.class.getSimpleName();
	private Context mContext;
	private ForecastProvider mFP;
	private ContentProvider mCP;
	/**
	 * Only the listener from the latest requestCurrentLocation call is kept, and both reply paths
	 * report to it.
	 */
	private ICurrentLocationCallback mListener;

	public AutoCurrentLocationGetter(Context context) {
		mContext = context;
		mCP = ContentProviderFactory.getProvider(context);
		mFP = ForecastProviderFactory.getProvider(context);
	}

	/**
	 * add current location city to the content provider
	 * @param weatherInfo
	 * @return false if weatherInfo is null
	 */
	protected boolean addCity(WeatherInfo weatherInfo) {

		// A null weatherInfo is the only case that returns false; any result from mCP.addCity, new
		// or existing, still returns true.
		boolean result = true;
		if (weatherInfo == null) {
			SLog.d(LOG_TAG, "saveData dI n");
			result = false;
		} else {
			String key = weatherInfo.getKey();

			int addResult = mCP.addCity(weatherInfo);
			// 1 means the city was newly added
			if (1 == addResult) {
				// The key is read before the add so the new city can be marked as last selected;
				// the survey log then gets the city count read after the add.
				mCP.setLastSelectLocation(key);
				int count = mCP.getCityCount();
				SurveyUtil.insertLogAddCity(mContext, count);
			}

		}
		return result;
	}

	/**
	 * A null listener is ignored and nothing is bound.
	 */
	public void requestCurrentLocation(ICurrentLocationCallback listener) {
		if (listener != null) {
			mListener = listener;
			mFP.bind(mConn);
		}
	}

	private IWeatherServiceConnection mConn = new IWeatherServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IWeatherDataService service) {
			mFP.registerCallback(mForecastListener);
			mFP.getCurrentLocation();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	};
	protected IWeatherCallback.Stub mForecastListener = new IWeatherCallback.Stub() {

		@Override
		public void onResponse(Bundle data) throws RemoteException {
			int type = data.getInt("request_type");
			
			
			SLog.d(LOG_TAG, "onResponse type : " + type);
			
			// Replies of other request types are only logged, and the callback stays registered
			// for them.
			if(type==WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal()){
				
				WeatherInfo i = (WeatherInfo) data.getParcelable("info");
				
				addCity(i);
				
				mListener.onResponse(i);

				mFP.unregisterCallback(mForecastListener);
			}

		}

		@Override
		public void onErrorResponse(String key, Bundle data) throws RemoteException {
			int type = data.getInt("request_type");
			SLog.d(LOG_TAG, "onErrorResponse type : " + type);
			
			if(type==WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal()){
				// The key must hold a numeric string: Integer.parseInt turns it into the error
				// code and throws NumberFormatException otherwise.
				mListener.onErrorResponse(Integer.parseInt(key));
				mFP.unregisterCallback(mForecastListener);
			}
		}
	};

	public void cancel() {
		mFP.cancleRequest(WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal());
		
	}
}
