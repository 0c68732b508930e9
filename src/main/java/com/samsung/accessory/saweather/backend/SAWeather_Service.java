/*
 * Runs as an accessory agent that exchanges JSON weather messages with a paired wearable over an
 * SASocket. Incoming data is either an ack, which closes the connection when its sequence matches
 * the last sent timestamp, or a request that is acked and then dispatched to one action: show the
 * search screen, ask the provider for data, trigger a manual refresh, or fetch the current
 * location. Outgoing work starts in findPeers, which stores static flags and starts peer
 * discovery; onFindPeerAgentResponse then requests a connection, and onServiceConnectionResponse
 * registers the socket, retries on failure, or sends the response. A ten-minute timer, armed by
 * scheduleSelfStop and cancelled when data arrives, stops this service and the back service.
 * Shared flags in SAWeather_Util track whether an SAP exchange or a request is in progress.
 */
package com.samsung.accessory.saweather.backend;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import com.samsung.accessory.saweather.SAWeather_BroadcastReceiver;
import com.samsung.accessory.saweather.citylistlib.service.BManager;
import com.samsung.accessory.saweather.common.SAWeather_DeviceCheck;
import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.accessory.saweather.search.WeatherSearchActivity;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.location.AutoCurrentLocationGetter;
import com.samsung.android.weather.common.location.ICurrentLocationCallback;
import com.samsung.android.weather.common.provider.content.ContentProvider;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.GearUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SAWeather_Service extends SAAgent implements SAWeather_ConnectionHelper.DataReader {

    /**
     * Registers under the agent name with SAWeather_ConnectionHelper as the socket class used for
     * every connection.
     */
    public SAWeather_Service() {
        super("WeatherProviderService", SAWeather_ConnectionHelper.class);
    }

    /**
     * Ignores both arguments and registers exactly as the no-argument constructor does.
     */
    public SAWeather_Service(final String name, Class<? extends SASocket> connHandlerClass) {
        super("WeatherProviderService", SAWeather_ConnectionHelper.class);
    }

    /**
     * Delay before self stop, in milliseconds: 600000 ms is ten minutes.
     */
    private static final int SELF_STOP_TIMER = 600000;
    /**
     * Static so the delayed runnables and location callbacks can reach the service; it stays null
     * until onCreate runs.
     */
    private static Context mContext;
    /**
     * Created without a task so that cancelSelfStopTimer can be called before the first setTimer
     * without a null check.
     */
    private Timer mSelfStopTimer = new Timer("T:SAWeather4");
    /**
     * Forced to false on a successful connection and set back to true once the new socket is
     * registered, so it reads true outside an attempt.
     */
    private static boolean isConnectedByGear = true;
    /**
     * When true, a successful connection sends the response at once through sendToConsumer instead
     * of notifying the provider.
     */
    private static boolean isError = false;
    public static String sDaemonType = null;
    /**
     * Static count of delayed reconnects; it is reset to 0 only after the limit of four is
     * reached.
     */
    private static int mRetryCount = 0;
    /**
     * Passed along when the provider is notified after a successful connection.
     */
    private static boolean isNotify = false;
    /**
     * Holds only the low 8 bits of the connect time, so it is in the range 0 to 255.
     */
    private int mConnectionId;

    private final IBinder mBinder = new LocalBinder();

    /**
     * Returns a local binder so in-process clients can reach this instance through getService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public SAWeather_Service getService() {
            return SAWeather_Service.this;
        }
    }

    @Override
    public void onCreate() {
        SLog.d("", "onCreate] Create service");
        super.onCreate();
        // Set after super.onCreate so the agent is initialised before any handler uses the
        // context.
        mContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SLog.d("", "onDestroy] Service Stopped.");
    }

    /**
     * Parses one message from the peer, handles an ack or acks a request, then acts on at most one
     * request flag.
     */
    @Override
    public void onDataAvailableonChannel(int channelId, String data) {
        JSONObject weatherJsonObj;
        SLog.d("", "onDataAvailableonChannel] receive data from clock");

        if (data == null) {
            SLog.e("", "onDataAvailableonChannel] !! Data is null !!");
            return;
        } else {
            // Any incoming data postpones the self stop; cancel drops the pending task until
            // scheduleSelfStop arms a new timer.
            if (mSelfStopTimer != null) {
                SLog.d("", "onDataAvailableonChannel] reset stopSelf Timer");
                cancelSelfStopTimer();
            } else {
                SLog.d("", "onDataAvailableonChannel] stopSelfHandler is null");
            }

            // Only the settings branch below clears this flag in this method.
            SAWeather_Util.setIsRunningRequestWeatherData(true);

            // All flags default to 0, so a parse failure before any flag is read falls through to
            // the unknown request branch.
            int launchSetting = 0, requestWeatherData = 0, requestUpdateByGear = 0, requestGetCurrentLocation = 0;
            try {
                weatherJsonObj = new JSONObject(data);
                // A message without WEATHER_REQUEST is treated as an ack of something this side
                // sent.
                if (!weatherJsonObj.has("WEATHER_REQUEST")) {
                    SLog.d("", "onDataAvailableonChannel] ack received : lastTimeStamp = " + SAWeather_ConnectionManager.getTimeStamp(false));

                    // A mismatched ack is ignored and the connection stays open; a missing
                    // WEATHER_ACK_SEQ throws, skips the return and ends in the unknown request
                    // branch.
                    if (weatherJsonObj.getLong("WEATHER_ACK_SEQ") == SAWeather_ConnectionManager.getTimeStamp(false)) {
                        SLog.d("", "onDataAvailableonChannel] closeConnection");
                        // Clears the running flag and cancels the pending close handler and timer
                        // before closing, so nothing closes the connection a second time.
                        SAWeather_Util.setIsRunningSAP(false);
                        SAWeather_Util.closeConnectionHandlerRemove();
                        SAWeather_ConnectionManager.cancelTimer();
                        SAWeather_ConnectionManager.closeConnection();
                    } else {
                        // different ack
                    }
                    return;
                } else {
                    SLog.d("", "onDataAvailableonChannel] request received");
                    // Each key is optional; an absent key leaves its flag at 0.
                    JSONObject requestObject = weatherJsonObj.getJSONObject("WEATHER_REQUEST");

                    if (requestObject.has("SHOW_SETTING_ON_DEVICE")) {
                        launchSetting = requestObject.getInt("SHOW_SETTING_ON_DEVICE");
                    } else {
                        // Not launch setting set
                    }
                    if (requestObject.has("FETCH_REQ")) {
                        requestWeatherData = requestObject.getInt("FETCH_REQ");
                    } else {
                        // Not fetch req set
                    }
                    if (requestObject.has("UPDATED_BY_GEAR")) {
                        requestUpdateByGear = requestObject.getInt("UPDATED_BY_GEAR");
                    } else {
                        // Not required UPDATE_BY_GEAR..
                    }
                    if (requestObject.has("ADD_CURRENT_CITY")) {
                        requestGetCurrentLocation = requestObject.getInt("ADD_CURRENT_CITY");
                    } else {
                        // Not Get Current Location
                    }
                    SAWeather_ProcessWeatherRes ackObject = new SAWeather_ProcessWeatherRes();
                    // The ack echoes the request's own WEATHER_ACK_SEQ. If this read throws, no
                    // ack is sent, but the flags already parsed are still acted on below.
                    String s = ackObject.ackToJson(weatherJsonObj.getLong("WEATHER_ACK_SEQ")).toString();
                    SAWeather_ConnectionManager.sendToConsumer(s, false);    // Send Ack
                }
            } catch (JSONException e) {
                SLog.e("", "onDataAvailableonChannel] Json obj Exception");
                e.printStackTrace();
            }

            // Flags are checked in a fixed order and only the first one equal to 1 runs; for
            // example SHOW_SETTING_ON_DEVICE=1 together with FETCH_REQ=1 opens the search screen
            // and skips the fetch.
            if (launchSetting == 1) {
                SLog.d("", "onDataAvailableonChannel] start search");
                PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // The wake lock turns the screen on, and ON_AFTER_RELEASE keeps it lit briefly
                // after release.
                PowerManager.WakeLock mWakeLock = mPowerManager.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.ON_AFTER_RELEASE,
                        "SAWEATHERSETTING");

                Intent intent = new Intent(mContext, WeatherSearchActivity.class);
                intent.putExtra("flags", 2999);
                // With the screen off, CLEAR_TASK is added so the search activity starts in a
                // cleared task; NEW_TASK is needed in both cases because an application context
                // starts it.
                if (mPowerManager.isScreenOn()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

                if (mWakeLock != null) {
                    // The 5000 ms timeout releases the lock even if the release below is never
                    // reached.
                    mWakeLock.acquire(5000);
                }

                KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                // Asks for the keyguard to be dismissed before the launch so the screen can be
                // shown over the lock screen.
                WindowManagerFactory.get().dismissKeyguard(km);
                try {
                    this.getApplicationContext().startActivity(intent);
                } catch (ActivityNotFoundException ae) {
                    SLog.d("", "onDataAvailableonChannel] ActivityNotFoundException : " + ae.getMessage());
                    ae.printStackTrace();
                } catch (RuntimeException er) {
                    SLog.d("", "onDataAvailableonChannel] runtime exception : " + er.getMessage());
                    er.printStackTrace();
                } catch (Exception e) {
                    SLog.d("", "onDataAvailableonChannel] exception : " + e.getMessage());
                    e.printStackTrace();
                }
                // Released as soon as the launch has been attempted, whether it succeeded or
                // threw.
                if (mWakeLock != null) {
                    mWakeLock.release();
                }
                SAWeather_Util.setIsRunningRequestWeatherData(false);

            } else if (requestWeatherData == 1) {
                SLog.d("", "onDataAvailableonChannel] fetch req");
                // Each action runs on the main looper after a 1000 ms delay, after the ack above
                // has been sent.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SLog.d("", "onDataAvailableonChannel] send Broadcast time" + System.currentTimeMillis());
                        BManager.sendBroadCastToProvider(mContext, "onDataAvailableonChannel");
                    }
                }, 1000);

            } else if (requestUpdateByGear == 1) {
                SLog.d("", "onDataAvailableonChannel] Gear Manual Refresh");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SLog.d("", "onDataAvailableonChannel] request manual refresh");
                        // An explicit intent to the app's own receiver;
                        // FLAG_INCLUDE_STOPPED_PACKAGES lets it reach a stopped package.
                        Intent intent = new Intent(mContext, SAWeather_BroadcastReceiver.class);
                        intent.setAction("com.samsung.accessory.saweather.UPDATE_BY_GEAR");
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        mContext.sendBroadcast(intent);
                    }
                }, 1000);
            } else if (requestGetCurrentLocation == 1) {
                SLog.d("", "onDataAvailableonChannel] Get Current Location");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SLog.d("", "onDataAvailableonChannel] request Get Current Location");
                        ContentProvider cp = ContentProviderFactory.getProvider(mContext);
                        SettingInfo settingInfo = cp.getSettingInfo();
                        // If the popup setting is 0, it is set to 1 and saved before the location
                        // is requested.
                        if (settingInfo != null) {
                            if (settingInfo.getShowUseLocationPopup() == 0) {
                                settingInfo.setShowUseLocationPopup(1);
                                cp.setSettingInfo(settingInfo);
                            }
                        }

                        AutoCurrentLocationGetter getter = new AutoCurrentLocationGetter(mContext);
                        // On success a widget update is broadcast and the provider is notified; on
                        // error only the error broadcast is sent.
                        getter.requestCurrentLocation(new ICurrentLocationCallback() {
                            @Override
                            public void onResponse(WeatherInfo weatherInfo) {
                                mContext.sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.accuweather.widget"
                                        + ".action.APPWIDGET_UPDATE"));
                                BManager.sendBroadCastToProvider(mContext, "data_manager");
                            }

                            @Override
                            public void onErrorResponse(int errorCode) {
                                BManager.sendBroadCastErrorToProvider(mContext);
                            }
                        });
                    }
                }, 1000);
            } else {
                SLog.d("", "onDataAvailableonChannel] Unknown rq");
            }
        }
    }

    @Override
    public void scheduleSelfStop() {
        SLog.d("", "scheduleSelfStop] setting timer");
        setTimer();
    }

    /**
     * A cancelled Timer cannot take new tasks, so each call cancels the old one and creates a new
     * Timer.
     */
    private void setTimer() {
        cancelSelfStopTimer();
        mSelfStopTimer = new Timer("T:SAWeather3");
        mSelfStopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopService();
            }
        }, SELF_STOP_TIMER);
    }

    /**
     * Timer.cancel discards any scheduled task and may be called more than once.
     */
    public void cancelSelfStopTimer() {
        SLog.d("", "cancelSelfStopTimer] cancel timer");
        mSelfStopTimer.cancel();
    }

    /**
     * Runs on the timer thread. It clears the SAP flag, stops the back service both by intent and
     * by its static stop method, then stops this service.
     */
    private void stopService() {
        SLog.d("", "stopService] Stop Self!!!");
        SAWeather_Util.setIsRunningSAP(false);
        stopService(new Intent(mContext, SAWeather_BackService.class));
        SAWeather_BackService.stopBackendService();
        stopSelf();
    }

    @Override
    protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
        if (peerAgent != null) {
            SLog.d("", "onFindPeerAgentResponse] FindPeerAgentResponse : " + result);
            requestServiceConnection(peerAgent);
        } else {
            SAWeather_Util.setIsRunningSAP(false);
            SLog.d("", "onFindPeerAgentResponse] !!! SAPeerAgent null and rlt :!!!" + result);
        }
    }

    /**
     * Closes any open connection first, then stores the flags in static fields that
     * onServiceConnectionResponse reads, so they must be set before discovery starts.
     */
    public void findPeers(boolean isConnectedGear, boolean isErrorResponse, String daemonType, boolean isNotifyUpdate) {
        SAWeather_ConnectionManager.closeConnection();
        isConnectedByGear = isConnectedGear;
        isError = isErrorResponse;
        sDaemonType = daemonType;
        isNotify = isNotifyUpdate;
        SLog.d("", "findPeers] find avialable peers");
        findPeerAgents();
    }

    @Override
    protected void onServiceConnectionResponse(final SAPeerAgent peerAgent, final SASocket socket, int result) {
        // Sets the sending flag before anything else, including on failure results.
        SAWeather_Util.setIsRunningSending(true);
        try {
            SLog.d("", "onServiceConnectionResponse] socket = " + socket + " result = " + result + " peer = " + peerAgent);
            String mCPType = GearUtil.getSAPCpType();
            SLog.d("", "onServiceConnectionResponse] cpType : " + mCPType + " Daemon Type : " + sDaemonType);

            // On success the device check queries wearable features and unbinds, and
            // isConnectedByGear is cleared so that the code below takes the normal registration
            // path.
            if (result == SAAgent.CONNECTION_SUCCESS) {
                SAWeather_DeviceCheck devicecheck = SAWeather_DeviceCheck.getInstance(mContext);
                devicecheck.getAppFeatureWearable(null, false);
                devicecheck.doUnbindService();
                isConnectedByGear = false;
            }
            SAWeather_Util.printResultLog(result);
            if (socket != null) {
                SAWeather_ConnectionHelper myConnection = (SAWeather_ConnectionHelper) socket;
                // Registers this service as the reader for data arriving on the new socket.
                myConnection.setDataReader(this);
            }
            SAWeather_Util.closeConnectionHandlerRemove();
            if (result != SAAgent.CONNECTION_SUCCESS || isConnectedByGear) {
                if (!isConnectedByGear) {
                    SLog.d("", "onServiceConnectionResponse] retry cnt : " + mRetryCount);
                    // Counts 0 to 3 each schedule one reconnect after 1000 ms, so a peer gets up
                    // to five attempts; a failure at count 4 resets the count and clears the SAP
                    // flag.
                    if (mRetryCount < 4) {
                        // Retry the connection after a short delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SLog.d("", "onServiceConnectionResponse] Retry connection delay");
                                mRetryCount++;
                                requestServiceConnection(peerAgent);
                            }
                        }, 1000);
                    } else {
                        mRetryCount = 0;
                        SAWeather_Util.setIsRunningSAP(false);
                    }
                } else {
                    SAWeather_ConnectionHelper myConnection = (SAWeather_ConnectionHelper) socket;
                    // Low 8 bits of the clock; for example a time ending in hex 1234 gives 0x34,
                    // which is 52.
                    int mConnectionId_By_Gear = (int) (System.currentTimeMillis() & 0xFFL);
                    SLog.d("", "onServiceConnectionResponse] connectionID_By_Gear = " + mConnectionId_By_Gear);
                    if (result == SAAgent.CONNECTION_SUCCESS) {
                        SAWeather_ConnectionManager.addConnectionMap_By_Gear(mConnectionId_By_Gear, myConnection);
                    }
                }
                SLog.d("", "onServiceConnectionResponse] Service connection failed or Connection by Gear- isConnectedByGear : " + isConnectedByGear
                        + " - result : " + result);

            } else {
                if (socket != null) {
                    isConnectedByGear = true;
                    SAWeather_ConnectionHelper myConnection = (SAWeather_ConnectionHelper) socket;
                    // Closes the earlier connection before the new socket is stored under a fresh
                    // id.
                    SAWeather_ConnectionManager.closePreviousConnection();
                    mConnectionId = (int) (System.currentTimeMillis() & 0xFFL);
                    SLog.d("", "onServiceConnectionResponse] connectionID = " + mConnectionId);
                    SAWeather_ConnectionManager.addConnectionMap(mConnectionId, myConnection);
                    // In the normal case the back service's call stack is cleared. The provider is
                    // notified if an exchange is already running; otherwise the exchange is only
                    // marked as running. The early return skips sendToConsumer.
                    if (!isError) {
                        try {
                            SAWeather_BackService.clearCallStack();
                        } catch (Exception e) {
                            SLog.e("", "onServiceConnectionResponse] clearCallStack err : " + e.getMessage());
                        }
                        SLog.d("", "onServiceConnectionResponse] SAWeather_Util.getIsRunningSAP() = "
                                + SAWeather_Util.getIsRunningSAP());

                        if (SAWeather_Util.getIsRunningSAP()) {
                            BManager.sendBroadCastToProvider(mContext, "onServiceConnectionResponse", isNotify);
                        } else {
                            SAWeather_Util.setIsRunningSAP(true);
                        }
                        return;
                    }
                    // In the error case the response is built and sent right away, and the
                    // exchange is marked finished.
                    sendToConsumer();
                    SAWeather_Util.setIsRunningSAP(false);
                }


            }

        } catch (Exception e) {
            SLog.e("", "onServiceConnectionResponse] All exception : " + e.getMessage());
            e.printStackTrace();
            SAWeather_Util.setIsRunningSAP(false);
        } finally {
            // On a failed result, the SAP flag is cleared again once retries are exhausted for a
            // non-gear connection; otherwise the state is only logged.
            if (result != SAAgent.CONNECTION_SUCCESS) {
                if (!isConnectedByGear && mRetryCount >= 4) {
                    SLog.e("", "onServiceConnectionResponse] connection fail");
                    SAWeather_Util.setIsRunningSAP(false);
                } else {
                    SLog.e("", "onServiceConnectionResponse] connection try");
                    if (!SAWeather_Util.getIsRunningSAP()) {
                        SLog.e("", "onServiceConnectionResponse] connection try SAP FALSE");
                    }
                }
            }
        }
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        SLog.d("", "onError] Not use this");
        super.onError(peerAgent, errorMessage, errorCode);
    }

    /**
     * Builds the response JSON from this service and sends it; any exception closes the connection
     * so no half-sent exchange is left open.
     */
    public void sendToConsumer() {
        SLog.d("", "sendToConsumer] sendToConsumer error state");
        String message = null;
        try {
            SAWeather_ProcessWeatherRes wRes = new SAWeather_ProcessWeatherRes();
            JSONObject response = wRes.toJSON(this);
            message = response.toString();
            SAWeather_ConnectionManager.sendToConsumer(message);
        } catch (Exception e) {
            SAWeather_ConnectionManager.closeConnection();
            SLog.e("", "sendToConsumer] Exception : " + e.getMessage());
            e.printStackTrace();
        }
    }
}
