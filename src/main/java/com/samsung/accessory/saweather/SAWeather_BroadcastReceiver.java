/*
 * Handles broadcasts for the watch weather feature, either answering the watch itself or handing
 * work to a background service. Each onReceive re-initializes the SDK through SAWeatherApp.init,
 * stores the context in a static field, then matches the action. The actions cover a disconnect
 * relay, a settings launch, notification add or reject tracking in shared preferences, sending
 * current or error data to the consumer, refreshes and forwarding daemon actions to BManager. When
 * SAWeather_Util reports the background service is not running, the receiver starts it instead of
 * sending. Internal refreshes answer through mRefreshListener, which pushes JSON to the consumer.
 */
package com.samsung.accessory.saweather;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.accessory.saweather.citylistlib.service.BManager;
import com.samsung.accessory.saweather.common.BroadcastIntentUtil;
import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.accessory.saweather.backend.SAWeather_BackService;
import com.samsung.accessory.saweather.backend.SAWeather_ConnectionManager;
import com.samsung.accessory.saweather.backend.SAWeather_ProcessWeatherRes;
import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.weather.common.service.WeatherDataServiceConstant;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.provider.content.ContentProvider;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;
import com.samsung.android.weather.common.preferences.WeatherSharedPreferences;
import com.samsung.android.weather.common.provider.forecast.ExternalForecastProvider;
import com.samsung.android.weather.common.provider.forecast.ForecastProvider;
import com.samsung.android.weather.common.provider.forecast.InternalForecastProvider;
import com.samsung.android.weather.common.service.IWeatherCallback;
import com.samsung.android.weather.common.service.IWeatherDataService;
import com.samsung.android.weather.common.service.IWeatherServiceConnection;
import com.samsung.android.weather.common.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SAWeather_BroadcastReceiver extends BroadcastReceiver {
    /**
     * Static and overwritten on every broadcast. The refresh listener and the refresh helpers read
     * it later, so they use whichever context arrived last.
     */
    static Context mCtx;

    /**
     * Holds the provider used by refresh() so the listener can unregister from the same provider
     * it registered with.
     */
    private ForecastProvider mFP = null;

    // ================================================
    // for reject interface
    private static final int NOTIFY_NONE = 0;
    private static final int NOTIFY_ADD = 1;
    private static final int NOTIFY_REMOVE = 2;
    /**
     * Window in milliseconds (five minutes) during which a stored NOTIFY_ADD still counts when
     * data is sent.
     */
    private static final int NOTIFY_AVAILABLE_INTERVAL = 300000;

    /**
     * Stores the type together with the current time so the send path can measure how old a
     * NOTIFY_ADD is.
     */
    private void setNotificationType(Context context, int notification) {
        WeatherSharedPreferences.setNotification(context, notification);
        WeatherSharedPreferences.setNotificationTime(context,
                System.currentTimeMillis());
    }

    // ================================================

    @Override
    public void onReceive(Context context, Intent intent) {
        SAWeatherApp.init(context);

        try {
            mCtx = context;
            String action = intent.getAction();
            SLog.d("", "onReceive] action=" + action);
            // Read once here and used only by the locale-change refresh condition.
            final String cpType = DeviceUtil.getCPType();

            if (action != null) {
                // The disconnect is relayed as an internal broadcast limited to this app's package
                // by setPackage.
                if ("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED"
                        .equals(action)) {
                    Intent localIntent = new Intent(
                            "com.samsung.android.weather.intent.action.GEAR_DEVICE_DISCONNECTED_INTERNAL");
                    localIntent.setPackage(mCtx.getPackageName());
                    mCtx.sendBroadcast(localIntent);
                }

                // Add for weather setting
                if ("com.samsung.accessory.saweather.launch.weathersetting".equals(action)) {
                    BroadcastIntentUtil.launchSearch(mCtx);
                }

                // set reject reason
                if ("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM".equals(action)
                        || "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM".equals(action)) {
                    // These notification actions are ignored on devices matching isGearFit. Only
                    // notifications whose package name contains weather or daemon are tracked: a
                    // CHECK stores NOTIFY_REMOVE and an ALERT stores NOTIFY_ADD.
                    if (DeviceUtil.isGearFit(mCtx)) {
                        return;
                    }
                    if (intent.hasExtra("NOTIFICATION_PACKAGE_NAME")) {
                        String packageName = intent
                                .getStringExtra("NOTIFICATION_PACKAGE_NAME");

                        if (!(packageName.contains("weather") || packageName.contains("daemon"))) {
                            return;
                        }

                        if ("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM".equals(action)) {
                            // 2 : reject
                            setNotificationType(mCtx, NOTIFY_REMOVE);

                            // When the service is running, control falls through to the checks
                            // below, none of which match these actions, so only the preference is
                            // updated.
                            if (!SAWeather_Util.getIsRunningSAP()) {
                                // only launch SAP when service is not running.
                                startBackService(mCtx, false, true);
                                return;
                            }
                        } else {
                            setNotificationType(mCtx, NOTIFY_ADD);
                        }
                    }
                }

                if ("com.samsung.accessory.saweather.SEND_INFO_TO_CLOCK".equals(action)) {
                    SLog.d("", "onReceive] receive time : "
                            + System.currentTimeMillis());

                    if (!SAWeather_Util.getIsRunningSAP()) {
                        // request refresh, if background service is NOT running, start service for refresh.
                        startBackService(mCtx, false, true);

                    } else {
                        // request refresh, if background service is running, send data
                        SAWeather_ConnectionManager.cancelTimer();

                        ContentProvider retriever = ContentProviderFactory.getProvider(mCtx);

                        if (retriever == null) {
                            return;
                        }

                        SLog.d("", "onReceive] "
                                + "running SAP process");

                        ArrayList<WeatherInfo> weatherList = null;

                        // Devices matching isGearFit send only the entry keyed cityId:current;
                        // others send every city. A missing current entry leaves the list null,
                        // which leads to the empty-list payload below.
                        if (DeviceUtil.isGearFit(mCtx)) {
                            // gear fit. only callback current weather.
                            WeatherInfo weatherInfo = retriever.getCity("cityId:current", false);

                            if (weatherInfo != null) {
                                weatherList = new ArrayList<>();
                                weatherList.add(weatherInfo);
                            }
                        } else {
                            weatherList = (ArrayList<WeatherInfo>) retriever
                                    .getCities(false);
                        }

                        SettingInfo settingInfo = retriever.getSettingInfo();

                        int notification = WeatherSharedPreferences.getNotification(mCtx);
                        long lastNotifyTime = WeatherSharedPreferences.getNotificationTime(mCtx);
                        // A NOTIFY_ADD stored 2 minutes ago (elapsed 120000) is kept. One stored 6
                        // minutes ago (360000), or with elapsed at or below 0, becomes
                        // NOTIFY_NONE. NOTIFY_REMOVE is sent whatever its age.
                        long elapsed = System.currentTimeMillis() - lastNotifyTime;

                        // An added notification outside the available interval is dropped.
                        if ((elapsed <= 0
                                || elapsed >= NOTIFY_AVAILABLE_INTERVAL)
                                && notification == NOTIFY_ADD) {
                            notification = NOTIFY_NONE;
                        }

                        // Cleared before sending, so the stored type is consumed by this send and
                        // is not reported again.
                        setNotificationType(mCtx, NOTIFY_NONE);

                        JSONObject sendData = null;

                        // Three payloads are possible: full data when both the list and the
                        // settings exist, an empty-data payload when the settings are missing, and
                        // the settings with an empty city list when only the list is missing.
                        if (weatherList != null && settingInfo != null) {
                            SLog.d("", "onReceive] "
                                    + "send data is not null");
                            sendData = new SAWeather_ProcessWeatherRes().toJSON(mCtx, weatherList, settingInfo, notification);
                        } else {
                            SLog.e("", "onReceive] "
                                    + "send data is null");

                            if (settingInfo == null) {
                                sendData = new SAWeather_ProcessWeatherRes().emptyDataToJSON(mCtx);
                            } else {
                                ArrayList<WeatherInfo> weatherListNull = new ArrayList<>();
                                sendData = new SAWeather_ProcessWeatherRes().toJSON(mCtx, weatherListNull, settingInfo, notification);
                            }
                        }

                        // The running flag is checked again right before sending. If it is now
                        // false, the service is started instead and the built payload is not sent.
                        if (!SAWeather_Util.getIsRunningSAP()) {
                            SLog.e("", "onReceive] "
                                    + "running SAP = false");
                            startBackService(mCtx, false, true);
                        } else {
                            SLog.e("", "onReceive] "
                                    + "running SAP = true");
                            SAWeather_ConnectionManager.sendToConsumer(sendData.toString());
                        }
                    }

                } else if (action
                        .equals("com.samsung.accessory.saweather.ACTION_SEND_ERROR_MESSAGE_TO_CLOCK")) {
                    // send error message

                    SLog.d("", "onReceive] "
                            + "receive time : "
                            + System.currentTimeMillis()
                            + ", start Backend Service for success state !!");
                    // When the service is not running, it is started with sendError true. When it
                    // is running, the error JSON goes straight to the consumer.
                    if (!SAWeather_Util.getIsRunningSAP()) {
                        SLog.e("", "onReceive] "
                                + "running SAP = false");
                        startBackService(mCtx, true, true);
                    } else {
                        SLog.e("", "onReceive] "
                                + "send error data");
                        SAWeather_ConnectionManager.sendToConsumer(new SAWeather_ProcessWeatherRes().toJSON(mCtx).toString());
                    }
                } else if (action.equals("com.samsung.accessory.saweather.UPDATE_BY_GEAR")
                        || /* weather setting update gear refresh */
                        action.equals("com.samsung.accessory.saweather.action.SAWEATHER_AUTO_REFRESH") || /* auto refresh */
                        (action.equals(Intent.ACTION_LOCALE_CHANGED) &&
                                ("KOR".equals(cpType) ||
                                        ("ACC".equals(cpType) && Util.getDaemonVersion(mCtx) == null)))) {
                    /*
                     * A locale change refreshes only for KOR, or for ACC
                     * without a daemon division.
                     */

                    if (SAWeatherApp.getWeatherWidgetGearMode(mCtx) >= SAWeatherApp.GEARMODE_DEEPLINK_TO_WEATHERWIDGET
                            && !SAWeatherApp.checkOOSInternal(mCtx)) {
                        // Uses the same routing rule as the service package choice in
                        // SAWeatherApp.init. With deep-link gear mode and checkOOSInternal false
                        // the refresh goes through the external provider; otherwise it goes
                        // through the internal provider and its callback.
                        refreshExternal();
                    } else {
                        refresh();
                    }

                } else if (Util.getDaemonVersion(mCtx) != null &&
                        "com.sec.android.widgetapp.ap.accuweatherdaemon.action.SEND_INFO_TO_CLOCK"
                        .equals(action)) {
                    // Weather Daemon Refresh
                    BManager
                            .sendBroadCastToProvider(
                                    mCtx,
                                    "com.sec.android.widgetapp.ap.accuweatherdaemon.action.SEND_INFO_TO_CLOCK");
                } else if (Util.getDaemonVersion(mCtx) != null &&
                        "com.sec.android.widgetapp.ap.accuweatherdaemon.action.ACTION_SEND_ERROR_MESSAGE_TO_CLOCK"
                                .equals(action)) {
                    // Weather Daemon Refresh error
                    BManager
                            .sendBroadCastErrorToProvider(mCtx);
                }
            }
        } catch (Exception e) {
            // Any exception from the action handling, including a failed consumer send, is only
            // printed, so the broadcast finishes normally.
            e.printStackTrace();
        }
    }

    /**
     * Sets the running flag before starting the service, so broadcasts arriving meanwhile take the
     * direct-send paths instead of starting it again. sendError and isManual travel as the isError
     * and sendtoconsumer extras, with DaemonType fixed to RI; every caller here passes isManual
     * true.
     */
    private void startBackService(Context context, boolean sendError, boolean isManual) {
        SLog.d("", "onReceive] "
                + "start Backend Service for success state !! ");
        SAWeather_Util.setIsRunningSAP(true);
        Intent localIntent = new Intent(context, SAWeather_BackService.class);
        localIntent.putExtra("isError", sendError);
        localIntent.putExtra("sendtoconsumer", isManual);
        localIntent.putExtra("DaemonType", "RI");
        ServiceHelper.startService(context, localIntent);
    }

    /**
     * Acts only on responses whose request_type matches the REFRESH ordinal; other response types
     * leave the listener registered. After a refresh it sends every city and the settings to the
     * consumer, then broadcasts a widget update. A failure closes the consumer connection. It
     * unregisters itself after handling the refresh and on any error response.
     */
    private IWeatherCallback.Stub mRefreshListener = new IWeatherCallback.Stub() {
        @Override
        public void onResponse(Bundle bundle) throws RemoteException {
            if (WeatherDataServiceConstant.TYPE.REFRESH.ordinal() == bundle.getInt("request_type")) {
                try {
                    SLog.d("", "refresh] success!!!");

                    ContentProvider retriever = ContentProviderFactory.getProvider(mCtx);
                    // Returning here skips the unregister call at the end, so the listener stays
                    // registered.
                    if (retriever == null) {
                        return;
                    }

                    List<WeatherInfo> cities = retriever.getCities(false);
                    SettingInfo settingInfo = retriever.getSettingInfo();
                    // Uses the three-argument toJSON with no notification type, unlike the
                    // SEND_INFO_TO_CLOCK path.
                    SAWeather_ConnectionManager.sendToConsumer(new SAWeather_ProcessWeatherRes().toJSON(mCtx, (ArrayList) cities, settingInfo).toString());

                    // for clock application
                    SAWeather_Util.sendBroadcastToProviderAndWidget(
                            mCtx,
                            new Intent(
                                    "com.sec.android.widgetapp.ap.hero.accuweather.widget.action.APPWIDGET_UPDATE"));
                } catch (Exception e) {
                    SAWeather_ConnectionManager.closeConnection();

                    SLog.e("", "refresh] "
                            + "Exception : " + e.getMessage());
                    e.printStackTrace();
                }

                mFP.unregisterCallback(mRefreshListener);
            }
        }

        @Override
        public void onErrorResponse(String method, Bundle bundle)
                throws RemoteException {
            mFP.unregisterCallback(mRefreshListener);
        }
    };

    /**
     * The listener is registered before refresh is requested so that a response delivered to
     * registered callbacks reaches it. mFP keeps the provider for the later unregister.
     */
    private void refresh() {
        SLog.d("", "refresh] start!!!");
        mFP = InternalForecastProvider.getInstance(mCtx);
        mFP.registerCallback(mRefreshListener);
        mFP.refresh();
    }

    /**
     * Binds to the external provider, requests a refresh once connected, then unbinds. No callback
     * is registered, so this receiver sends nothing to the consumer for this refresh.
     */
    private void refreshExternal() {
        ForecastProvider externalNetworkRetriever = ExternalForecastProvider.getInstance(mCtx);
        externalNetworkRetriever.bind(new IWeatherServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IWeatherDataService service) {
                SLog.d("", "refresh] onServiceConnected!!!");
                externalNetworkRetriever.refresh();
                externalNetworkRetriever.unbind(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {

            }
        });
    }
}
