/*
 * Receives broadcasts whose action string is a weather database URI and forwards each change to a
 * data source. That source is a remote IWeatherDataService bound at construction or an in-process
 * InternalForecastProvider, chosen by the type given on first creation. Setting URIs become
 * notifySettingDataChanged calls and the weather info URI becomes a notify call, both posted to
 * the main looper, while the upgrade URI triggers refresh at once. One instance is shared through
 * getInstance, and destroy releases the service binding.
 */
package com.samsung.android.weather.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.provider.forecast.ForecastProvider;
import com.samsung.android.weather.common.provider.forecast.InternalForecastProvider;
import com.samsung.android.weather.common.service.IWeatherDataService;
import com.samsung.android.weather.common.service.WeatherDataServiceConstant;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.weatherdb.WeatherDBUriInfo;

class WeatherContentObserver extends BroadcastReceiver {

    /**
     * Selects the data source in the constructor: 0 binds the remote service and 1 uses the
     * internal provider. Any other value sets neither, so every notification is then dropped.
     */
    public static final int BROADCAST_TYPE_SERVICE = 0;
    public static final int BROADCAST_TYPE_INTERNAL = 1;

    private static final String LOG_TAG = WeatherContentObserver.class.getSimpleName();
    /**
     * Never set back to null in this class, so destroy does not let getInstance build a new one.
     */
    private static volatile WeatherContentObserver mObserver = null;

    /**
     * Stays null until onServiceConnected runs; each forward checks it first and prefers it over
     * mInternalProvider.
     */
    private IWeatherDataService mDataService = null;
    private ForecastProvider mInternalProvider = null;
    private Context mAppContext = null;
    private boolean mBound = false;

    private WeatherContentObserver(Context context, int type) {
        // The application context is kept because this shared instance outlives whatever component
        // first asked for it.
        mAppContext = context.getApplicationContext();
        if (type == BROADCAST_TYPE_SERVICE) {
            WeatherSDKCommon.Config config = WeatherSDKCommon.getConfig();
            String servicePackage = config.getServicePackage();
            String serviceClassName = config.getServiceClassName();
            Intent intent = new Intent();
            intent.setClassName(servicePackage, serviceClassName);
            try {
                // Binding is asynchronous, so with the service type, broadcasts that arrive before
                // onServiceConnected find both sources null and are dropped.
                mBound = mAppContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                // A refused bind leaves mBound false, so destroy will not call unbindService.
                SLog.e("", "" + e.getLocalizedMessage());
            }
        } else if (type == BROADCAST_TYPE_INTERNAL) {
            mInternalProvider = InternalForecastProvider.getInstance(mAppContext);
        }
    }

    /**
     * Field initializers run before the constructor body, so mConnection is already set when
     * bindService uses it.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SLog.d("", "onServiceConnected");
            mDataService = IWeatherDataService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // mDataService is not cleared here, so later calls still go to the old binder, and any
            // RemoteException they raise is caught and printed.
            SLog.d("", "onServiceDisConnected");
        }
    };

    private void notifySettingDataChanged(Uri changedUri) {
        // A new Handler on the main looper is built per call, so the forward runs on the main
        // thread after onReceive has returned, not inside it.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The service reads the settings, clears their changes and sends them as a SETTING
                // response that carries this URI as the change.
                if (mDataService != null) {
                    try {
                        mDataService.notifySettingDataChanged(changedUri);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if (mInternalProvider != null) {
                    mInternalProvider.notifySettingDataChanged(changedUri);
                }
            }
        };
        handler.sendEmptyMessage(0);
    }

    private void notifyWeatherInfoChanged(Uri changedUri, int updateType) {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only the ADD, REMOVE and CHANGEORDER ordinals are forwarded. For example, an
                // intent without a "type" extra gives -1, which matches no ordinal, so nothing is
                // sent.
                if (updateType == WeatherDataServiceConstant.TYPE.ADD.ordinal()
                        || updateType == WeatherDataServiceConstant.TYPE.REMOVE.ordinal()
                        || updateType == WeatherDataServiceConstant.TYPE.CHANGEORDER.ordinal()) {
                    if (mDataService != null) {
                        try {
                            // The call carries only the update type and an empty Bundle; the
                            // changed URI is not passed on.
                            mDataService.notify(updateType, new Bundle());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else if (mInternalProvider != null) {
                        mInternalProvider.notify(updateType, new Bundle());
                    }
                }
            }
        };
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast action itself is the URI, and Uri.equals compares string forms, so each
        // action must match a WeatherDBUriInfo constant exactly.
        Uri uri = Uri.parse(intent.getAction());
        SLog.d("", "onReceive(" + uri);
        if (WeatherDBUriInfo.WEATHER_LOCKSCREEN_SETTING_URI.equals(uri)
                || WeatherDBUriInfo.WEATHER_S_PLANNER_SETTING_URI.equals(uri)
                || WeatherDBUriInfo.WEATHER_TEMP_SCALE_SETTING_URI.equals(uri)
                || WeatherDBUriInfo.WEATHER_AUTO_REFRESH_SETTING_URI.equals(uri)
                || WeatherDBUriInfo.WEATHER_CHECK_CURRENT_LOCATION_SETTING_URI.equals(uri)
                || WeatherDBUriInfo.WEATHER_SHOW_USE_LOCATION_POPUP_URI.equals(uri)
                || WeatherDBUriInfo.WEATHER_WIDGET_COUNT.equals(uri)
                || WeatherDBUriInfo.WEATHER_PINNED_LOCATION_SETTING_URI.equals(uri)
                || WeatherDBUriInfo.WEATHER_LAST_SEL_LOCATION_SETTING_URI.equals(uri)
                || WeatherDBUriInfo.WEATHER_WIDGET_BACKGROUND_SETTING_URI.equals(uri)
                || WeatherDBUriInfo.WEATHER_NOTIFICATION_URI.equals(uri)) {
            SLog.d("", "onReceive - notifySettingData");
            notifySettingDataChanged(uri);
        } else if (WeatherDBUriInfo.WEATHER_INFO_URI.equals(uri)) {
            SLog.d("", "onReceive - notifyWeatherInfoChanged");
            // -1 stands for a missing extra and is filtered out in notifyWeatherInfoChanged.
            int updateType = intent.getIntExtra("type", -1);
            notifyWeatherInfoChanged(uri, updateType);
        } else if (WeatherDBUriInfo.WEATHER_UPGRADE_URI.equals(uri)) {
            SLog.d("", "onReceive - db upgrade uri");
            // Unlike the other two branches, refresh runs directly on the receiver's thread
            // instead of through a main-looper Handler.
            if (mDataService != null) {
                try {
                    mDataService.refresh();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (mInternalProvider != null) {
                mInternalProvider.refresh();
            }
        }
    }

    /**
     * context and type matter only on the first call. Later calls return the existing instance
     * whatever type they pass, so a SERVICE request after an INTERNAL one still gets the
     * provider-backed observer.
     */
    public static WeatherContentObserver getInstance(Context context, int type) {
        //double-checked locking
        if (mObserver == null) {
            //If you use the getInstance of this object frequently,
            //synchronization costs occur and performance is degraded.
            synchronized (WeatherContentObserver.class) {
                if (mObserver == null) {
                    //mObserver is volatile, so no thread sees a partially constructed instance.
                    mObserver = new WeatherContentObserver(context, type);
                    SLog.d(LOG_TAG, "New instance is created.");
                }
            }
        }
        return mObserver;
    }

    /**
     * Releases the service binding when one was made, but mDataService and the shared instance are
     * kept, so a destroyed observer can still be returned and used.
     */
    public void destroy() {
        if (mBound) {
            mAppContext.unbindService(mConnection);
            mBound = false;
        }
    }
}
