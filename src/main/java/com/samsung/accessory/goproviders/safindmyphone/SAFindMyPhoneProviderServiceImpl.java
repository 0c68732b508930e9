/*
 * Runs the phone-side agent of a find-my-phone feature over accessory SDK sockets. It turns
 * incoming JSON messages into actions and JSON replies. onReceive on a connection socket passes
 * text to onDataAvailableonChannel, which picks a handler by the msgId text: start or stop an
 * alert, found device, host number, host location, location-share setting, and get or set location
 * settings. Replies go out on channel 103 through sendMsg or secureSendMsg to every socket in
 * mConnectionsMap. Start and stop requests that arrive mid-process wait in mMessageQ, and setState
 * drains that queue whenever the state returns to idle or alerting. Location results come back to
 * mHandler on the main looper.
 */
package com.samsung.accessory.goproviders.safindmyphone;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.samsung.accessory.goproviders.safindmyphone.SAFindMyPhonejSonDataModel.EasyFMPAlertReqPayload;
import com.samsung.accessory.goproviders.safindmyphone.SAFindMyPhonejSonDataModel.EasyFMPGetModeRspPayload;
import com.samsung.accessory.goproviders.safindmyphone.SAFindMyPhonejSonDataModel.EasyFMPReqPayload;
import com.samsung.accessory.goproviders.safindmyphone.SAFindMyPhonejSonDataModel.EasyFMPRspPayload;
import com.samsung.accessory.goproviders.safindmyphone.SAFindMyPhonejSonDataModel.FMDLocationSettingGetResponse;
import com.samsung.accessory.goproviders.safindmyphone.SAFindMyPhonejSonDataModel.FMPFoundDeviceRequest;
import com.samsung.accessory.goproviders.safindmyphone.SAFindMyPhonejSonDataModel.FMPHostLocationResponse;
import com.samsung.accessory.goproviders.safindmyphone.SAFindMyPhonejSonDataModel.FMPHostNumberResponse;
import com.samsung.accessory.goproviders.safindmyphone.SAFindMyPhonejSonDataModel.FMPLocationSettingResoponse;
import com.samsung.accessory.goproviders.safindmyphone.SAFindMyPhonejSonDataModel.FMPStartAlertRspPayload;
import com.samsung.accessory.goproviders.safindmyphone.SAFindMyPhonejSonDataModel.LocationSettingSetResponse;
import com.samsung.accessory.goproviders.utils.LocationCoordinateUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONException;

public class SAFindMyPhoneProviderServiceImpl extends SAAgentV2 {
    /**
     * Authority of the content provider whose Device table getConnectedType reads to find the
     * watch's Bluetooth ids.
     */
    private static final String AUTHORITY = "com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider";
    private static final String DEVICE_BT_ID = "bt_id";
    private static final String TAG = SAFindMyPhoneProviderServiceImpl.class
            .getSimpleName();
    /**
     * Connection type that ICHostManager.getConnectedType reports for the non-Bluetooth link. When
     * it matches, handleStartAlertReq answers and starts the alert without checking the Bluetooth
     * adapter.
     */
    private static final int CONNECT_TYPE_SCS = 2;
    private static final Uri DEVICE_CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/Device");
    private static final Class<FindMyPhoneProviderServiceConnectionHandler> SASOCKET_CLASS = FindMyPhoneProviderServiceConnectionHandler.class;
    /**
     * Channel id used for every send and secure send on the peer sockets.
     */
    private static final int FMP_CHANNEL_ID = 103;

    private final IBinder mBinder = new LocalBinder();
    /**
     * Live peer sockets keyed by the 0 to 255 id made in onServiceConnectionResponse. It is
     * created lazily on the first accepted connection, so it stays null until then. Entries are
     * removed on connection loss or by closeConnectionTask.
     */
    private ConcurrentHashMap<Integer, FindMyPhoneProviderServiceConnectionHandler> mConnectionsMap;
    /**
     * Holds the socket most recently accepted or last written by the send loops, which reassign it
     * on each iteration. It is not a stable "current connection".
     */
    private FindMyPhoneProviderServiceConnectionHandler mConnectionHandler;
    /**
     * One of the STATE_ values below. getState and setState read and write it, and moving to
     * STATE_IDLE or STATE_ALERTING also drains mMessageQ.
     */
    private int mState = STATE_IDLE;
    private SAFMDLocationHelper mSALocationHelper;
    private String LOCATION_ON = "on";
    private String LOCATION_OFF = "off";
    private Context mContext;
    private Handler mHandler;
    private Handler mFMDTimeOutHandler;
    private TelephonyManager mTelephonyManager;
    private static final int SERVICE_CONNECTION_RESULT_OK = 0;
    /**
     * Delay before a received start request is handled: 1 * 1000 = 1000 ms.
     */
    private static int ALERT_DELAY = 1*1000;
    /**
     * Auto-stop point after a start request, measured from its arrival: 1000 + 1 * 60 * 3 * 1000 =
     * 181000 ms. If nothing cancels it, handleStopAlertTimeOut runs then and sends the stop
     * response.
     */
    private static int ALERT_TIMEOUT = ALERT_DELAY+1*60*3*1000;
    /**
     * Cache of MSG_ codes for requests received while a start or stop is being processed. Only the
     * code is kept; the payload replayed later is whatever dataInput holds at that time.
     */
    private Queue<Integer> mMessageQ = new ConcurrentLinkedQueue<Integer>();
    private ScheduledThreadPoolExecutor mExecutor;
    /**
     * Set by closeConnectionNewImpl when a found-device response arrives. While true, releaseAgent
     * skips closeConnection.
     */
    private boolean isBoundService = false;
    private IntentFilter mFMDFilterCloseFromRAM = new IntentFilter();
    /**
     * Checked by callStateListener. When true and a call ends, the listener launches the alert
     * activity.
     */
    private boolean isStartAlertGotDuringCall = false;
    /**
     * Static so that the screen-off receiver can re-enable the keyguard that the location-setting
     * request disabled, even though the two run at different times.
     */
    private static KeyguardLock keyguardLock = null;

    /**
     * Walks every row of the Device table and asks ICHostManager for the connection type of each
     * row's Bluetooth id. It stops at the first row reporting CONNECT_TYPE_SCS, so the result is
     * the last type queried. Rows reporting 1 then 2 return 2, and rows reporting 1 then 0 return
     * 0. A null cursor or an empty table returns -1.
     */
    public int getConnectedType() {
        int retVal;
        int connectType = -1;

        Cursor cursor = mContext.
                getContentResolver().query(DEVICE_CONTENT_URI,
                        null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String DeviceBtId = cursor.getString(cursor.getColumnIndex(DEVICE_BT_ID));
                retVal = ICHostManager.getInstance().getConnectedType(DeviceBtId);
                connectType = retVal;
            } while (retVal != CONNECT_TYPE_SCS && cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return connectType;
    }

    /**
     * MSG_ codes are Message.what values for mHandler or entries of mMessageQ, and STATE_ codes
     * are values of mState. The two families are compared only within their own kind.
     */
    static final int MSG_LOCATION_UPDATE = 100;
    static final int STATE_IDLE = 100;
    static final int STATE_ALERTING = 102;
    private static final int STATE_PROCESS_START_ALERT = 101;
    private static final int STATE_PROCESS_STOP_ALERT = 103;
    private static final int MSG_START_ALERT_REQ = 200;
    private static final int MSG_STOP_ALERT_REQ = 201;
    /**
     * Message code handled by mHandler for a failed location lookup. The handler sends a failure
     * reply with result 1 and coordinates -1.
     */
    static final int MSG_SEND_LOCATION_FAIL_RESPONSE = 200;
    private static final int MSG_FOUND_DEVICE_RSP = 202;

    /**
     * True while this agent has switched device location on itself for a host-location request.
     * mHandler turns location back off and clears this flag once the lookup ends.
     */
    private boolean manualLocationOn = false;

    /**
     * Initializes the accessory SDK and then runs onCreate, which builds the handlers, the
     * telephony reference and the broadcast receivers. If initialize throws, onCreate is skipped,
     * so those fields stay null.
     */
    public SAFindMyPhoneProviderServiceImpl(Context context) {
        super(TAG, context, SASOCKET_CLASS);
        SA mAccessory = new SA();
        try {
            mContext = context;
            mAccessory.initialize(context);
            onCreate();

        } catch (SsdkUnsupportedException e) {
            if (processUnsupportedException(e)) {
                return;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public IBinder onBind(final Intent intent) {
        return mBinder;
    }

    /**
     * Builds mHandler on the main looper. Location results or failures are delivered to it, so
     * replies and cleanup run on the main thread.
     */
    private void createHandler(Context context) {
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case MSG_LOCATION_UPDATE:
                        Log.i(TAG, "MSG_LOCATION_UPDATE");
                        Bundle bundle = msg.getData();
                        double latitude = bundle.getDouble("latitude");
                        // Longitude is read under the key "logitude", so the sender must put the
                        // value under that same key.
                        double longitude = bundle.getDouble("logitude");
                        final String countryCode = bundle.getString("countryCode");
                        // When LocationCoordinateUtils accepts the country code, both coordinates
                        // are replaced by the pair that convertWGSToGCJ returns. ret[0] becomes
                        // latitude and ret[1] becomes longitude.
                        if (LocationCoordinateUtils.isCNCode(countryCode)) {
                            final double[] ret = LocationCoordinateUtils.convertWGSToGCJ(bundle.getDouble("latitude"), bundle.getDouble("logitude"));
                            latitude = ret[0];
                            longitude = ret[1];
                        }
                        sendLocationResponseJson(bundle.getLong("time"), bundle.getInt("msgResult"), bundle.getInt
                                ("msgPhoneLocSetting"), latitude, longitude, bundle.getString("address"), bundle.getString("city"), bundle.getString("country"));
                        // The helper is stopped and dropped after one answer, so each
                        // host-location request yields a single reply.
                        if (mSALocationHelper != null) {
                            mSALocationHelper.stopRequestLocation();
                            mSALocationHelper = null;
                        }
                        // Restores location to off only when handleHostLocationReq had switched it
                        // on.
                        if (manualLocationOn) {
                            turnLocationOnOffForSamsungDevice(LOCATION_OFF);
                            manualLocationOn = false;
                        }
                        break;
                    case MSG_SEND_LOCATION_FAIL_RESPONSE:
                        // The failure reply still reports whether phone location is enabled (1 or
                        // 0), with result 1, coordinates -1 and null address fields.
                        int phoneLocSetting = getPhoneLocSetting() ? 1 : 0;
                        sendLocationResponseJson(System.currentTimeMillis(), 1, phoneLocSetting, -1, -1, null, null, null);
                        if (mSALocationHelper != null) {
                            mSALocationHelper.stopRequestLocation();
                            mSALocationHelper = null;
                        }
                        if (manualLocationOn) {
                            turnLocationOnOffForSamsungDevice(LOCATION_OFF);
                            manualLocationOn = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * Resets the state to idle and builds both main-looper handlers. It then registers one
     * receiver for screen-off and for the RAM-clean found-device action. mFMDTimeOutHandler
     * carries the delayed start and auto-stop tasks, which sendFMPStopRsp and handleFoundDeviceRsp
     * cancel.
     */
    public void onCreate() {
        Log.i(TAG, "onCreate of FMP Provider Service");
        mState = STATE_IDLE;
        createHandler(mContext);
        // Kept apart from mHandler so that removeCallbacksAndMessages(null) on it cancels only the
        // alert timers and not pending location messages.
        mFMDTimeOutHandler = new Handler(mContext.getMainLooper());
        SA mAccessory = new SA();
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            mAccessory.initialize(mContext);
        } catch (SsdkUnsupportedException e) {
            // try to handle SsdkUnsupportedException
            if (processUnsupportedException(e)) {
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot initialize SAccessory package.");
            e.printStackTrace();
            /*
             *  Your application can not use Samsung Accessory SDK.
             *  Your application should work smoothly without using this SDK, or you may want to notify user that
             * this application cannot be used because the Samsung Accessory SDK is needed.
             */
            closeConnection();
        }
        // This filter is built but not registered; the screen-off registration below builds its
        // own filter.
        IntentFilter mFMDFilterClose = new IntentFilter();
        mFMDFilterClose.addAction(Intent.ACTION_SCREEN_OFF);
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "onReceive intent: ");
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    Log.d(TAG, "SCREEN_OFF");
                    // Undoes disableKeyguard from the location-setting request the next time the
                    // screen turns off. Nothing happens if no lock was ever created.
                    if (keyguardLock != null) {
                        keyguardLock.reenableKeyguard();
                    }
                    Log.d(TAG, "SCREEN_OFF ends");
                } else if ("com.samsung.cleanram.founddeviceFMD".equals(intent.getAction())) {
                    Log.d(TAG, "onReceive intent: " + intent.getAction() + ", State: " + getState());
                    // The RAM-clean action ends an alert only while in the alerting state, by
                    // going through the normal stop path so the peer also gets the stop response.
                    if (getState() == STATE_ALERTING) {
                        Log.d(TAG, "STATE is ALERTING");
                        Log.d(TAG, "onReceive intent: " + intent.getAction());
                        setState(STATE_PROCESS_STOP_ALERT);
                        handleStopAlertReq(" ");
                    }
                }
            }
        };
        mFMDFilterCloseFromRAM.addAction("com.samsung.cleanram.founddeviceFMD");


        // The same receiver object is registered twice, once per filter, and releaseAgent
        // unregisters it with a single call.
        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
        mContext.registerReceiver(mBroadcastReceiver, mFMDFilterCloseFromRAM);

    }


    private BroadcastReceiver mBroadcastReceiver = null;

    /**
     * Reacts only to the move back to CALL_STATE_IDLE and only when the flag is set. It then
     * launches the alert activity once and stops listening, so later call changes do nothing.
     */
    private PhoneStateListener callStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.i(TAG, "onCallStateChanged state:" + state);
            if (state == TelephonyManager.CALL_STATE_IDLE && isStartAlertGotDuringCall) {
                isStartAlertGotDuringCall = false;
                Intent startAlertActivity = new Intent(getApplicationContext(),
                        SAFindMyPhoneProviderActivity.class);
                startAlertActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(startAlertActivity);
                mTelephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            }

        }
    };

    /**
     * Logs the SDK failure and decides whether the caller should stop. It returns false only for
     * LIBRARY_UPDATE_IS_RECOMMENDED and true for every other type, including types not listed
     * here.
     */
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        e.printStackTrace();
        int errType = e.getType();
        if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
                || errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
            Log.e(TAG, "This device does not support SAccessory.");
            /*
             * Your application can not use Samsung Accessory SDK.
             * You application should work smoothly without using this SDK /
             * else you may want to notify user that this application
             * cannot be used because the Samsung Accessory SDK is needed.
             */
            closeConnection();
        } else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            Log.e(TAG, "You need to install SAccessory package to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
            Log.e(TAG, "You need to update SAccessory package to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
            Log.e(TAG, "We recommend that you update your Samsung Accessory software before using this application.");
            return false;
        }
        return true;
    }


    /**
     * Tears down what onCreate and the request handlers set up: the location helper, the
     * call-state listener, the receivers and the wake lock. The superclass release runs last. The
     * wake lock is released only while held, and any exception from release is logged and ignored.
     */
    @Override
    public void releaseAgent() {
        Log.d(TAG, "releaseAgent");

        // Skipped once a found-device response has marked the service as bound.
        if (!isBoundService) {
            closeConnection();
        }

        if (mSALocationHelper != null) {
            mSALocationHelper.stopRequestLocation();
            mSALocationHelper = null;
        }

        if (mTelephonyManager != null) {
            mTelephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            mTelephonyManager = null;
        }

        // Assumes onCreate ran. If the constructor's SDK initialization failed, the receiver is
        // null and this step is skipped.
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        if (wl != null) {
            if (wl.isHeld()) {
                try {
                    wl.release();
                    wl = null;
                } catch (Exception e) {
                    Log.d(TAG, "Exception e" + e);
                }
            }

        }
        super.releaseAgent();
        Log.d(TAG, "Service released");
    }

    /**
     * Ensures a one-thread ScheduledThreadPoolExecutor exists, creating it on first call, and
     * always returns true.
     */
    boolean closeConnection() {
        Log.d(TAG, "closeConnection: request");
        if (mExecutor == null) {
            mExecutor = new ScheduledThreadPoolExecutor(1);
        }
        return true;
    }

    /**
     * Same as closeConnection but first sets isBoundService, which changes how releaseAgent
     * behaves later.
     */
    boolean closeConnectionNewImpl() {
        isBoundService = true;
        Log.d(TAG, "closeConnectionNewImpl: request");
        if (mExecutor == null) {
            mExecutor = new ScheduledThreadPoolExecutor(1);
        }
        return true;
    }



    /**
     * Binder returned by onBind so that local clients can get this agent instance directly.
     */
    class LocalBinder extends Binder {
        /**
         * Gets a reference of Service.
         *
         * @return SAFMD provider service
         */
        public SAFindMyPhoneProviderServiceImpl getService() {
            return SAFindMyPhoneProviderServiceImpl.this;
        }
    }

    /**
     * Stores a newly accepted socket in mConnectionsMap. Only a zero result with a non-null socket
     * is kept; other results are only logged.
     */
    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Log.d(TAG, this.getClass().getSimpleName()
                + " - onServiceConnectionResponse result = " + result);
        if (result == SERVICE_CONNECTION_RESULT_OK) {
            if (socket != null) {
                mConnectionHandler = (FindMyPhoneProviderServiceConnectionHandler) socket;
                if (mConnectionsMap == null) {
                    mConnectionsMap = new ConcurrentHashMap<Integer, FindMyPhoneProviderServiceConnectionHandler>();
                }
                // create a unique ID for this  session
                mConnectionHandler.mConnectionId = (int) (System.currentTimeMillis() & 255);
                Log.d(TAG, "onServiceConnection connectionID = " + mConnectionHandler.mConnectionId);
                mConnectionsMap.put(mConnectionHandler.mConnectionId, mConnectionHandler);
            } else {
                Log.i(TAG, "SASocket object is null");
            }
        } else {
            Log.i(TAG, "onServiceConnectionResponse result error =" + result);
        }
    }

    /**
     * Tells local components to end the alert, cancels the pending delayed start and 181000 ms
     * auto-stop tasks, and returns to idle. Returning to idle also processes the next cached
     * request.
     */
    private void handleFoundDeviceRsp(String response) {
        Log.i(TAG, " handleFoundDeviceRsp string received is : " + response);
        Intent intent = new Intent("com.samsung.appcessory.founddevice");
        BroadcastHelper.sendBroadcast(getApplicationContext(), intent);
        mFMDTimeOutHandler.removeCallbacksAndMessages(null);
        setState(STATE_IDLE);
    }

    /**
     * Handles a start-alert request after the 1000 ms delay. The request JSON is parsed into a
     * payload, and a parse failure is only printed, so the default payload is used. Only the
     * phone's own call state decides the outcome; the payload's call state is just logged. On
     * success it answers result 0 and launches SAFindMyPhoneProviderActivity, leaving the state at
     * STATE_PROCESS_START_ALERT.
     */
    private void handleStartAlertReq(String alertReq) {

        EasyFMPAlertReqPayload payload = new EasyFMPAlertReqPayload();
        try {
            payload.fromJSON(alertReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TelephonyManager phoneMgr = (TelephonyManager) mContext.
                getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneMgr == null) {
            Log.e(TAG, "Could not get the telephony reference");
            // Without telephony it answers result 1 with reason -1, and the state is not changed
            // here.
            sendStartAlertRspJson(1,-1);
        } else {
            int currentCallState = phoneMgr.getCallState();
            Log.i(TAG, "Telephony callstate= " + currentCallState
                    + " Payload callstate= " + payload.getCallState());
            int cenralCallState = currentCallState;
            // 0 is TelephonyManager.CALL_STATE_IDLE, so an alert starts only when no call is
            // ringing or active.
            if (cenralCallState == 0) {
                int connectionType = getConnectedType();
                Log.i(TAG, "connectionType is : " + connectionType);

                if (connectionType == CONNECT_TYPE_SCS) {
                    Log.i(TAG, "time set is : " + payload.getMessageAlertTime());
                    sendStartAlertRspJson(0, cenralCallState);
                    Intent startAlertActivity = new Intent(getApplicationContext(),
                            SAFindMyPhoneProviderActivity.class);
                    startAlertActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(startAlertActivity);

                } else {
                    Log.i(TAG, "time set is : " + payload.getMessageAlertTime());
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (null != mBluetoothAdapter) {
                        Log.d(TAG, "Bluetooth State :" + mBluetoothAdapter.isEnabled());
                        // Connection over Bluetooth, Send alertRes
                        if (mBluetoothAdapter.isEnabled() == true) {
                            sendStartAlertRspJson(0, cenralCallState);
                            Intent startAlertActivity = new Intent(getApplicationContext(),
                                    SAFindMyPhoneProviderActivity.class);
                            startAlertActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(startAlertActivity);
                        }
                    }
                }
            } else {
                // During a call it answers result 1 with the call state as reason, 1 when ringing
                // or 2 when off-hook, and returns to idle. That also runs the next cached request.
                sendStartAlertRspJson(1, cenralCallState);
                setState(STATE_IDLE);
            }
        }
    }

    /**
     * Subscribes callStateListener to call-state changes. The listener unsubscribes itself after
     * it launches the alert.
     */
    private void registerWithTelephony() {
        mTelephonyManager.listen(callStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);

    }

    /**
     * Builds an "fmp-startalert-rsp" message whose reason field carries the call state. If
     * serialization throws, an empty string is sent.
     */
    public void sendStartAlertRspJson(int result, int callState) {
        FMPStartAlertRspPayload fmpStartAlertRspPayload = new FMPStartAlertRspPayload();
        fmpStartAlertRspPayload.setMessageId("fmp-startalert-rsp");
        fmpStartAlertRspPayload.setMessageResult(result);
        fmpStartAlertRspPayload.setMessageReason(callState);
        String fmpStartAlertRsp = "";
        try {
            fmpStartAlertRsp = fmpStartAlertRspPayload.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMsg(fmpStartAlertRsp);
    }

    /**
     * Ends an alert on request: it broadcasts the found-device intent locally, sends the stop
     * response and returns to idle. Sending the stop response also cancels the pending timers.
     */
    private void handleStopAlertReq(String stopAlertReq) {
        Log.i(TAG, "handleStopAlertReq string received is : " + stopAlertReq);
        Intent intent = new Intent("com.samsung.appcessory.founddevice");
        BroadcastHelper.sendBroadcast(getApplicationContext(), intent);
        sendFMPStopRsp();
        setState(STATE_IDLE);

    }


    /**
     * Runs from the delayed task 181000 ms after a start request. It mirrors handleStopAlertReq so
     * the peer is told the alert stopped and the state returns to idle.
     */
    private void handleStopAlertTimeOut() {
        Log.i(TAG, "handleStopAlertTimeOut");

        Intent intent = new Intent("com.samsung.appcessory.founddevice");
        BroadcastHelper.sendBroadcast(getApplicationContext(), intent);
        sendFMPStopRsp();
        setState(STATE_IDLE);
    }

    /**
     * Writes data to every socket in mConnectionsMap over the plain send. IllegalArgumentException
     * and IOException are printed per socket, so one failing socket does not stop the others.
     */
    private void sendMsg(String data) {
        if (mConnectionsMap == null || mConnectionsMap.size() == 0) {
            Log.d(TAG, "Start to find available peers");
            // With no sockets it starts peer discovery and then blocks the calling thread for 500
            // ms. Connections are added asynchronously via onFindPeerAgentsResponse and
            // onServiceConnectionResponse, so this message goes out only if one was added by then.
            findPeers();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.d(TAG, "requestConnect sleep error");
            }
        }
        // A map that exists but is still empty passes this check, and the loop below then sends
        // nothing.
        if (mConnectionsMap == null) {
            Log.i(TAG, "no connection");
            return;
        }

        // Iterates over a snapshot of the keys, so sockets removed concurrently by connection loss
        // yield null and are skipped.
        List<Integer> mList = new ArrayList<Integer>(mConnectionsMap.keySet());
        for (Integer key : mList) {
            mConnectionHandler = mConnectionsMap.get(key);
            try {
                Log.i(TAG, "sendMsg:" + data);
                if (mConnectionHandler != null) {
                    mConnectionHandler.send(FMP_CHANNEL_ID, data.getBytes());
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like sendMsg but uses secureSend and never starts peer discovery. It reaches only sockets
     * already connected and logs "no connection" only when the map was never created. Location and
     * setting replies use this path.
     */
    private void secureSendMsg(String data) {
        if (mConnectionsMap != null) {
            List<Integer> mList = new ArrayList<Integer>(mConnectionsMap.keySet());
            for (Integer key : mList) {
                mConnectionHandler = mConnectionsMap.get(key);
                try {
                    Log.i(TAG, "secureSendMsg:" + data);
                    if (mConnectionHandler != null) {
                        mConnectionHandler.secureSend(FMP_CHANNEL_ID, data.getBytes());
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.i(TAG, "no connection");
        }
    }

    /**
     * Builds a reply from a "msgId[:value]" string split on ':'. Any string containing
     * "founddevice" gives a bare request with only the id. "id:mode" gives a success reply
     * carrying mode. A plain id such as "fmp-stopalert-rsp" splits into one part and gives a
     * success reply with reason "0". JSON errors leave an empty string.
     */
    private String getJSON(String dataString) {
        String[] splitstring = dataString.split(":");
        String rspMessage = "";

        // This check comes first, so a "founddevice" string that also contains ':' still gets the
        // bare form.
        if (dataString.contains("founddevice")) {
            EasyFMPReqPayload easyFMPRspPayload = new EasyFMPReqPayload();
            easyFMPRspPayload.setMessageId(splitstring[0]);
            try {
                rspMessage = easyFMPRspPayload.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (splitstring.length > 1) {
                if (splitstring[1] != null) {
                    EasyFMPGetModeRspPayload easyFMPRspPayload = new EasyFMPGetModeRspPayload();
                    easyFMPRspPayload.setMessageId(splitstring[0]);
                    easyFMPRspPayload.setMessageResult("success");
                    easyFMPRspPayload.setMessageReason("0");
                    easyFMPRspPayload.setMessageDeviceMode(splitstring[1]);
                    try {
                        rspMessage = easyFMPRspPayload.toJSON().toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                EasyFMPRspPayload easyFMPRspPayload = new EasyFMPRspPayload();
                easyFMPRspPayload.setMessageId(splitstring[0]);
                easyFMPRspPayload.setMessageResult("success");
                easyFMPRspPayload.setMessageReason("0");
                try {
                    rspMessage = easyFMPRspPayload.toJSON().toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return rspMessage;
    }

    /**
     * Latest raw message received. processCache hands it to the cached handlers, so a queued
     * request is replayed with the most recent payload rather than the one that was queued.
     */
    private String dataInput;

    /**
     * Entry point for every incoming message. msgId is the text after the last "\"msgId\":"
     * marker, or the whole message if there is none. Each branch matches with contains on that
     * tail, so the order of the branches decides which handler wins. While a start or stop is in
     * progress, start, stop and found-device messages are only queued; other message types fall
     * through and are dropped.
     */
    private void onDataAvailableonChannel(final String data) {
        Log.i(TAG, "onDataAvailableonChannel:data=" + data);
        dataInput = data;
        String msgId = "";
        String[] strArr = data.split("\"msgId\":");
        msgId = strArr[strArr.length - 1];
        // While the screen is pinned, alerts are refused. The state is reset, every cached request
        // is discarded, and a start request gets result 1 with reason -1 while a stop gets the
        // stop reply. All other messages get no answer.
        if (isAppInLockTaskMode()) {
            Log.d(TAG, " FMD alert does not work when screen is pinned " + "+ isAppInLockTaskMode "
                    + isAppInLockTaskMode());
            setState(STATE_IDLE);
            mMessageQ.clear();
            if (msgId.contains("fmp-startalert-req"))
                sendStartAlertRspJson(1, -1);
            else if (msgId.contains("fmp-stopalert-req"))
                sendFMPStopRsp();
            return;
        }
        int currState = getState();
        Log.d(TAG, "currState" + currState);
        // The busy states are the two processing states. The alerting state is not busy, so a
        // start received mid-alert schedules another delayed start.
        if ((currState == STATE_PROCESS_START_ALERT) ||
                (currState == STATE_PROCESS_STOP_ALERT)) {
            // add to quque
            Log.d(TAG, "Previous received message is in process, so caching the "
                    + "received message");
            if (msgId.contains("fmp-startalert-req")) {
                mMessageQ.add(MSG_START_ALERT_REQ);
            } else if (msgId.contains("fmp-stopalert-req")) {
                mMessageQ.add(MSG_STOP_ALERT_REQ);
            } else if (msgId.contains("fmp-founddevice-rsp")) {
                mMessageQ.add(MSG_FOUND_DEVICE_RSP);
            }

        } else if (msgId.contains("fmp-startalert-req")) {
            // Two tasks go on mFMDTimeOutHandler: the real start after 1000 ms and the auto-stop
            // after 181000 ms. sendFMPStopRsp and handleFoundDeviceRsp clear both with
            // removeCallbacksAndMessages(null).
            mFMDTimeOutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setState(STATE_PROCESS_START_ALERT);
                    handleStartAlertReq(data);
                }
            }, ALERT_DELAY);
            mFMDTimeOutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleStopAlertTimeOut();
                }
            }, ALERT_TIMEOUT);
        } else if (msgId.contains("fmp-stopalert-req") && getState() == STATE_ALERTING) {
            setState(STATE_PROCESS_STOP_ALERT);
            handleStopAlertReq(data);
        } else if (msgId.contains("fmp-founddevice-rsp")) {
            Log.d(TAG, "inside fmp-founddevice-rsp");
            // Marks the service as bound before handling, so a later releaseAgent leaves the
            // connection executor alone.
            closeConnectionNewImpl();
            handleFoundDeviceRsp(data);
        } else if (msgId.contains("mgr_fmd_host_number_req")) {
            handleHostNoReq();
        } else if (msgId.contains("mgr_host_location_req")) {
            handleHostLocationReq();
        } else if (msgId.contains("mgr_location_share_setting_req")) {
            handleLocationGetReq();
        } else if (msgId.contains("mgr_location_setting_get_req")) {
            handleGetLocationSettings();
        } else if (msgId.contains("mgr_location_setting_set_req")) {
            // Disables the keyguard so the settings screen can show over the lock screen. The lock
            // is kept in the static field, and the next screen-off re-enables it.
            keyguardLock = ((KeyguardManager) getApplicationContext().getSystemService(Context
                    .KEYGUARD_SERVICE)).newKeyguardLock(TAG);
            keyguardLock.disableKeyguard();
            PowerManager mPowerManager = (PowerManager) mContext.getSystemService(Context
                    .POWER_SERVICE);
            // Wakes the screen and keeps it bright for 30000 ms via the timed acquire, which
            // releases automatically. The lock is kept in wl so releaseAgent can release it early.
            wl = mPowerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "FMD_ShowOnDevice");
            int delay = 30000;
            // The screen-off timeout is read here, but its return value is not used; the fixed
            // 30000 ms delay above is what acquire receives.
            Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, 30 * 1000);
            wl.acquire(delay);

            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);

            // The reply only acknowledges the request; it does not wait for the user to change
            // anything on the settings screen.
            sendLocationSettingsResponseJson();
        }
    }

    /**
     * Wake lock from the last location-setting set request. It is null until then and reset to
     * null once releaseAgent releases it.
     */
    WakeLock wl = null;

    /**
     * From API 23 it is true for any lock-task mode other than NONE, and from API 21 it uses
     * isInLockTaskMode. Older releases always report false.
     */
    private boolean isAppInLockTaskMode() {
        Log.d(TAG, " isAppInLockTaskMode");

        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return (!(ActivityManager.LOCK_TASK_MODE_NONE == am.getLockTaskModeState())) ? true : false;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return am.isInLockTaskMode() ? true : false;
        }
        return false;
    }

    /**
     * Acknowledges a location-setting set request with a message carrying only the
     * "mgr_location_setting_set_res" id, sent securely.
     */
    private void sendLocationSettingsResponseJson() {
        LocationSettingSetResponse locationSettingSetResponse = new LocationSettingSetResponse();
        locationSettingSetResponse.setMessageId("mgr_location_setting_set_res");
        String locationSettingsResponse = "";
        try {
            locationSettingsResponse = locationSettingSetResponse.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "response sent is " + locationSettingsResponse);
        secureSendMsg(locationSettingsResponse);

    }

    /**
     * Reports three 0/1 flags: whether location is on, whether the mode is high accuracy, and
     * whether the manufacturer check passes, which tells whether remote toggling is possible. They
     * are sent securely to the connected peers.
     */
    private void handleGetLocationSettings() {
        boolean isLocationEnabledInPhone = getPhoneLocSetting();
        int locationMode = isLocationEnabledInPhone ? 1 : 0;
        boolean isHighAccuracyLocation = isHighAccuracyLocationModeOn();
        int isHighAccuracyLocationEnabled = isHighAccuracyLocation ? 1 : 0;
        boolean isRemoteSupported = isSamsungDevice();
        int isRemoteSupportedInPhone = isRemoteSupported ? 1 : 0;

        FMDLocationSettingGetResponse response = new FMDLocationSettingGetResponse();
        response.setLocationMode(locationMode);
        response.setHighaccuracyMode(isHighAccuracyLocationEnabled);
        response.setRemoteMode(isRemoteSupportedInPhone);
        String locationResponse = "";
        try {
            locationResponse = response.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "handleGetLocationSettings tovi locationMode " + locationMode + " highaccuracy "+isHighAccuracyLocationEnabled + "remote supported" + isRemoteSupportedInPhone);
        secureSendMsg(locationResponse);
    }

    final boolean HIGH_ACCURACY_LOCATION_MODE_NOT_SUPPORTED = true;
    /**
     * Below API 19 there is no location mode, so it reports true. Otherwise it compares
     * LOCATION_MODE with high accuracy, and a missing setting defaults to high accuracy, so it
     * also reports true.
     */
    boolean isHighAccuracyLocationModeOn() {
        Log.d(TAG, "isHighAccuracyLocationModeOn()");
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }

        int locationMode = Settings.Secure.getInt(getApplicationContext()
                .getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);

        if (locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * True only when Build.MANUFACTURER equals the fixed lowercase string exactly. Any other case
     * or spelling gives false, which disables remote location toggling in handleHostLocationReq.
     */
    private boolean isSamsungDevice() {
        boolean isSamsungDev = false;
        Log.d(TAG, "isSamsungDevice");

        if (Build.MANUFACTURER.equals("samsung")) {
            isSamsungDev = true;
        }

        return isSamsungDev;
    }


    /**
     * Replies through the plain sendMsg, which can start peer discovery, with the line-1 number
     * from TelephonyManager.
     */
    private void handleHostNoReq() {
        TelephonyManager phoneMgr = (TelephonyManager) mContext.
                getSystemService(Context.TELEPHONY_SERVICE);

        String mPhoneNumber = phoneMgr.getLine1Number();
        Log.d(TAG, "mPhoneNumber= " + mPhoneNumber);
        // A null or empty number is sent as "unknown_number", so the reply always has a value.
        if (mPhoneNumber == null || mPhoneNumber.length() == 0) {
            mPhoneNumber = "unknown_number";
        }
        FMPHostNumberResponse fmpHostNumber = new FMPHostNumberResponse();
        fmpHostNumber.setHostNumber(mPhoneNumber);
        Log.i("msgid:" + fmpHostNumber.msgId, "hostnumber:" + fmpHostNumber.hostNumber);
        String json = "";
        try {
            json = fmpHostNumber.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMsg(json);
    }

    /**
     * Sends the location-share flag (1 or 0) from handleLocationGetReq as a secure message.
     */
    private void sendHMLocationResponseJson(int isEnabled) {
        Log.d(TAG, "sendHMLocationResponseJson");
        FMPLocationSettingResoponse response = new FMPLocationSettingResoponse();
        response.setHMLocSetting(isEnabled);
        String json = "";
        try {
            json = response.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        secureSendMsg(json);

    }

    /**
     * Single builder for host-location replies, for both real fixes and failures. Failures pass
     * result 1, coordinates -1 and null address fields.
     */
    private void sendLocationResponseJson(long time, int msgResult, int phoneLocSetting, double latitude, double longitude, String address, String city, String country) {
        Log.d(TAG, "sendLocationResponseJson..");
        FMPHostLocationResponse response = new FMPHostLocationResponse();
        response.setTime(time);
        response.setResult(msgResult);
        // The HM location setting field is always written as 1 here, whatever the share setting.
        response.setHMLocSetting(1);
        response.setPhoneLocSetting(phoneLocSetting);
        response.setLatitude(latitude);
        response.setLongitude(longitude);
        response.setAddress(address);
        response.setCity(city);
        response.setCountry(country);
        String json = "";
        try {
            json = response.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        secureSendMsg(json);

    }

    /**
     * Answers a host-location request by starting a location lookup, whose result arrives later on
     * mHandler. When location is off, the request goes through the manufacturer check. Early exits
     * send a failure reply at once with the current location flag.
     */
    private void handleHostLocationReq() {
        Log.d(TAG, "handleHostLocationReq");
        // Get the location of Phone
        boolean isLocationEnabledInPhone = getPhoneLocSetting();
        int isEnabled = isLocationEnabledInPhone ? 1 : 0;
        // Once the current date is past the fixed cut-off in isSupportGetLocation, every request
        // gets the failure reply.
        if (!isSupportGetLocation()) {
            sendLocationResponseJson(System.currentTimeMillis(), 1, isEnabled, -1, -1, null, null, null);
            return;
        }
        // mHandler is passed to the helper. Its MSG_LOCATION_UPDATE and failure cases send the
        // reply and stop the helper.
        if (isLocationEnabledInPhone == true) {
            mSALocationHelper = new SAFMDLocationHelper(mContext, mHandler);
            mSALocationHelper.startRequestLocation();
        } else {
            // When location is off, the agent switches it on itself and sets manualLocationOn so
            // mHandler turns it back off after the answer.
            if (isSamsungDevice()) {
                manualLocationOn = true;
                int phoneLocSetting = turnLocationOnOffForSamsungDevice(LOCATION_ON);
                Log.d(TAG, "phonelocsetting" + phoneLocSetting);
                if (phoneLocSetting == 1) {
                    // The lookup starts 800 ms after switching location on. new Handler() binds to
                    // the looper of the calling thread, so this must run on a thread with a
                    // looper, as the socket callback is expected to.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            mSALocationHelper = new SAFMDLocationHelper(mContext, mHandler);
                            mSALocationHelper.startRequestLocation();
                        }
                    }, 800);

                }

            } else {

                sendLocationResponseJson(System.currentTimeMillis(), 1, isEnabled, -1, -1, null, null, null);

            }
        }
    }

    /**
     * Compares the current date with a fixed end date parsed in dd/MM/yyyy form. It returns true
     * before the end date and false after it or if parsing fails.
     */
    private boolean isSupportGetLocation() {
        DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date endDate = format.parse("15/03/2021");
            Calendar calendar = Calendar.getInstance();
            Date curDate = calendar.getTime();
            if (curDate.after(endDate)) {
                Log.i(TAG, "isSupportGetLocation not support get Location from phone");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes the system location setting directly. On API 19 and above it sets LOCATION_MODE to
     * high accuracy for "on" and to 0 for anything else. On older releases it toggles only the GPS
     * provider. It returns 1 once the setting is written.
     */
    private int turnLocationOnOffForSamsungDevice(String onOff) {
        Log.d(TAG, "turnLocationOnOffForSamsungDevice with status " + onOff);
        if (Build.VERSION.SDK_INT >= 19) {
            //above or equal to kitkat version
            Log.d(TAG, "APK level 19 or above");
            int mode = 0;

            // Any argument other than exactly "on" turns location off.
            if (onOff.equals("on")) {
                mode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            }

            Settings.Secure.putInt(getApplicationContext().getContentResolver(), Settings.Secure
                            .LOCATION_MODE,
                    mode);

        } else if (Build.VERSION.SDK_INT < 19) {
            Log.d(TAG, "APK level below 19");
            boolean enabled = false;

            if (onOff.equals("on")) {
                enabled = true;
            }

            Settings.Secure.setLocationProviderEnabled(getApplicationContext()
                    .getContentResolver(), LocationManager.GPS_PROVIDER, enabled);
        } else {
            return 0;
        }
        return 1;
    }


    /**
     * Maps the share setting to 1 or 0. Every stored value except "false" counts as enabled, so
     * "true" gives 1, while a null or empty value becomes "false" and gives 0.
     */
    private void handleLocationGetReq() {
        String isHMLocConfigured = getHMlocSetting();
        int isEnabled;
        if (!isHMLocConfigured.equals("false"))
            isEnabled = 1;
        else
            isEnabled = 0;

        sendHMLocationResponseJson(isEnabled);
    }

    private boolean getPhoneLocSetting() {
        boolean isLocationEnabledInPhone = true;
        Log.d(TAG, "Host android version:  " + android.os.Build.VERSION
                .SDK_INT);
        // Below API 19 location counts as on if the allowed-providers list contains gps or
        // network. An empty or null list means off.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            // this is for lower than kitkat.
            String locationProviders = Settings.Secure.
                    getString(mContext.getContentResolver(),
                            Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            Log.d(TAG, "GPS providers=" + locationProviders);
            if (TextUtils.isEmpty(locationProviders)) {
                isLocationEnabledInPhone = false;
            } else {
                if (!locationProviders.contains(LocationManager.GPS_PROVIDER)
                        && !locationProviders.contains(LocationManager.NETWORK_PROVIDER)) {
                    isLocationEnabledInPhone = false;
                }
            }
        } else if (android.os.Build.VERSION.SDK_INT < 28) {
            // above kitkat version
            int locationMode = 0;
            // Between API 19 and 27 a missing LOCATION_MODE returns false immediately. Any of the
            // three active modes counts as on, and only LOCATION_MODE_OFF counts as off.
            try {
                locationMode = Settings.Secure.
                        getInt(mContext.getContentResolver(),
                                Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                Log.e(TAG, "LOCATION_MODE preference settings not available");
                e.printStackTrace();
                return false;
            }
            Log.d(TAG, "GPS locationMode=" + locationMode);
            if (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
                    || locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING
                    || locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
                isLocationEnabledInPhone = true;
            } else {
                isLocationEnabledInPhone = false;
            }
        } else {
            // From API 28 it asks LocationManager.isLocationEnabled directly.
            final LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isLocationEnabled()) {
                isLocationEnabledInPhone = true;
            } else {
                isLocationEnabledInPhone = false;
            }
        }
        return isLocationEnabledInPhone;
    }

    /**
     * Reads the share setting from Settings.System. A null or empty value comes back as "false",
     * so callers never get null.
     */
    private String getHMlocSetting() {

        String isHMLocConfigured = Settings.System.getString(mContext
                        .getContentResolver(),
                "cmw_location_share_info");

        Log.d(TAG, "Location share setting from HM is " + isHMLocConfigured);
        if (isHMLocConfigured == null || isHMLocConfigured.isEmpty()) {
            isHMLocConfigured = "false";
        }

        return isHMLocConfigured;
    }

    /**
     * Cancels every pending task on mFMDTimeOutHandler, the delayed start and the 181000 ms
     * auto-stop, before sending. A stop therefore cannot be followed by a stale start.
     */
    private void sendFMPStopRsp() {
        String fmpStopAlertRsp = getJSON("fmp-stopalert-rsp");
        Log.i(TAG, "sending stop alert rsp");
        mFMDTimeOutHandler.removeCallbacksAndMessages(null);
        sendMsg(fmpStopAlertRsp);
    }

    /**
     * Public so the alert UI can report how it was dismissed. The reason goes into the message
     * result field. Outside the alerting state nothing is sent.
     */
    public void sendFoundDeviceReq(int reason) {
        Log.i(TAG, "sending found device req at " + reason + "getState() " + getState());
        if (getState() == STATE_ALERTING) {
            FMPFoundDeviceRequest fmpFoundDeviceRequest = new FMPFoundDeviceRequest();
            fmpFoundDeviceRequest.setMessageResult(reason);
            String fmpStopAlertRsp = "";
            try {
                fmpStopAlertRsp = fmpFoundDeviceRequest.toJSON().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMsg(fmpStopAlertRsp);
        }
    }


    /**
     * Asks for a service connection to each peer found. Accepted sockets arrive later in
     * onServiceConnectionResponse and are stored in mConnectionsMap. Every failure kind only shows
     * a toast.
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        if ((result == SAAgentV2.PEER_AGENT_FOUND) && (peerAgents != null)) {
            for (SAPeerAgent peerAgent : peerAgents) {
                requestServiceConnection(peerAgent);
                Log.i(TAG, "onPeerAgentAvailable: Use this info when you want provider to initiate"
                        + " peer id = " + peerAgent.getAccessory().getProductId());
                Log.i(TAG, "onPeerAgentAvailable: Use this info when you want provider to initiate"
                        + " peer name= " + peerAgent.getAccessory().getName());
            }
        } else if (result == SAAgentV2.FINDPEER_DEVICE_NOT_CONNECTED) {
            Toast.makeText(getApplicationContext(), "FINDPEER_DEVICE_NOT_CONNECTED", Toast
                    .LENGTH_LONG).show();
        } else if (result == SAAgentV2.FINDPEER_SERVICE_NOT_FOUND) {
            Toast.makeText(getApplicationContext(), "FINDPEER_SERVICE_NOT_FOUND", Toast
                    .LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "No peers found", Toast
                    .LENGTH_LONG).show();
        }
    }

    /**
     * Accepts every non-null peer that asks to connect. The socket then arrives in
     * onServiceConnectionResponse.
     */
    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        if (peerAgent != null) {
            acceptServiceConnectionRequest(peerAgent);
        }
    }

    /**
     * Public setter used by handlers and the alert UI. When the new state is idle or alerting and
     * requests are cached, one cached request is processed right away. A replayed stop or
     * found-device ends by setting idle again, which drains the next, so the queue empties in a
     * chain.
     */
    public void setState(int newState) {
        Log.d(TAG, "oldState=" + mState + " newState=" + newState);
        mState = newState;
        if ((newState == STATE_IDLE) || (newState == STATE_ALERTING)) {
            if (!mMessageQ.isEmpty()) {
                processCache();
            }
        }

    }

    /**
     * Takes one cached code and runs its handler with dataInput. Start and stop enter their
     * processing state first, so a nested setState does not drain further until that handler
     * returns to idle.
     */
    private void processCache() {
        if (mMessageQ != null) {
            Integer msgId = mMessageQ.poll();
            if (msgId != null) {
                int msg = msgId.intValue();
                Log.d(TAG, "processCache:msg=" + msg);
                if (msg == MSG_START_ALERT_REQ) {
                    setState(STATE_PROCESS_START_ALERT);
                    handleStartAlertReq(dataInput);
                } else if (msg == MSG_STOP_ALERT_REQ) {
                    setState(STATE_PROCESS_STOP_ALERT);
                    handleStopAlertReq(dataInput);
                } else if (msg == MSG_FOUND_DEVICE_RSP) {
                    handleFoundDeviceRsp(dataInput);
                }

            }
        }
    }

    private int getState() {
        return mState;
    }

    public void findPeers() {
        findPeerAgents();
    }

    /**
     * This class represents a service connection with remote peer
     */
    private class FindMyPhoneProviderServiceConnectionHandler extends SASocket {
        /**
         * Key of this socket in mConnectionsMap, set by onServiceConnectionResponse.
         */
        private int mConnectionId;

        /**
         * public constructor
         */
        public FindMyPhoneProviderServiceConnectionHandler() {
            // Passes its class name to the SASocket constructor.
            super(FindMyPhoneProviderServiceConnectionHandler.class.getName());
        }

        /**
         * Errors are only logged. The socket stays in mConnectionsMap until a connection-lost
         * callback removes it.
         */
        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
        }


        /**
         * Decodes the bytes with the platform default charset and hands the text to the shared
         * dispatcher on the callback's thread, whatever the channel id.
         */
        @Override
        public void onReceive(int channelId, byte[] data) {
            Log.i(TAG, "onReceive ENTER channel = " + channelId);
            String dataStr = new String(data);
            onDataAvailableonChannel(dataStr);
        }


        /**
         * Removes this socket from the map and returns to idle, which also drains cached requests.
         * When the watch was detached, it first broadcasts the found-device intent so the local
         * alert UI stops.
         */
        @Override
        public void onServiceConnectionLost(int reason) {
            Log.e(TAG, "onServiceConectionLost  for mConnectionId = " + mConnectionId
                    + "error code =" + reason);
            if (reason == CONNECTION_LOST_DEVICE_DETACHED) {
                // end the alert on this side as well
                Intent mIntent = new Intent("com.samsung.appcessory.founddevice");
                BroadcastHelper.sendBroadcast(getApplicationContext(), mIntent);
            }
            if (mConnectionsMap != null) {
                Log.d(TAG, "Removing key=" + mConnectionId);
                mConnectionsMap.remove(mConnectionId);
            }
            closeConnection();
            setState(STATE_IDLE);
        }

    }

    private final int SAP_CLOSE_CONNECT_DELAY = 1000;
    private ScheduledFuture closeHandle;

    /**
     * Closes every socket in a snapshot of the map keys, removes each from the map and then runs
     * closeConnection. Each key is expected to still map to a socket when reached.
     */
    private class closeConnectionTask implements Runnable {

        @Override
        public void run() {
            Log.i(TAG, "closeConnectionTask");
            if (mConnectionsMap != null) {
                List<Integer> mList = new ArrayList<Integer>(mConnectionsMap.keySet());

                for (Integer key : mList) {
                    Log.d(TAG, "SAP close Connection for key=" + key);
                    FindMyPhoneProviderServiceConnectionHandler cConn =
                            mConnectionsMap.get(key);
                    cConn.close();
                    mConnectionsMap.remove(key);
                }
            } else {
                Log.i(TAG, "mConnectionsMap is null");
            }
            closeConnection();

        }
    }

    private final int SAP_CLOSE_CONNECT_DELAY_NEW = 0;

}
