/*
 * Relays push-service traffic between the phone and a connected wearable. Incoming wearable
 * messages store a token and a server URL in preferences. Connect and disconnect events record the
 * active device id and the disconnection time. When the push service reports a registration id,
 * the callbacks forward the service type, app key and id to the wearable. A push message is
 * forwarded to the wearable when its target matches the connected device; if none is connected and
 * the wearable has been gone over two minutes, an HTTP POST built from stored values goes to the
 * stored URL on a background task. onCreate registers the callbacks with the push service, and
 * onDestroy unregisters and drops them.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pushService.PushService;
import com.samsung.android.hostmanager.pushService.PushServiceInterface;
import com.samsung.android.hostmanager.pushService.PushServiceCallbacks;
import com.samsung.android.hostmanager.pushService.PushServicePrefUtil;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushJSONReceiver extends JSONReceiver2 {
    private static final String TAG = "[PUSH]" + PushJSONReceiver.class.getSimpleName();
    /**
     * Callbacks handed to the push service; they also hold the connected device id. onDestroy sets
     * this to null and onCreate creates a new one.
     */
    private MyPushServiceCallbacks mPushCallbacks = new MyPushServiceCallbacks();

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static PushJSONReceiver getInstance() {
        if (instance == null)
            instance = new PushJSONReceiver();
        return instance;
    }

    /**
     * Null until getInstance first runs.
     */
    private static volatile PushJSONReceiver instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // onDestroy drops the callbacks, so a restarted receiver needs new ones
        if (mPushCallbacks == null) {
            mPushCallbacks = new MyPushServiceCallbacks();
        }
        // Registers with the application context so that registration results and push messages
        // reach mPushCallbacks.
        PushService.getServiceObject().registerCallbacks(HMApplication.getAppContext(), mPushCallbacks);
    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {

        // Every handled id runs on the current thread. MGR_PUSH_GM_REG_ID_RES is accepted here but
        // matches none of the branches in onDataAvailable, so it has no effect there.
        mMessageMap.put(JSONUtil.HMMessage.MGR_PUSH_GM_REG_ID_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_PUSH_GEAR_SPPC_TOKEN_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_PUSH_APPS_LIST_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_PUSH_SPP_GPG_SERVER_REQ.getMsgId(), JSONController.WorkType.CURRENT_THREAD);

        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String deviceId, String appId, String message, JSONObject _json) {
        Context mContext = HMApplication.getAppContext();
        Log.d(TAG, "onDataAvailable() " + appId);

        if (appId.equals(JSONUtil.HMMessage.MGR_PUSH_GEAR_SPPC_TOKEN_REQ.getMsgId())) {
            // The token is read from the JSON under the same key used for the preference;
            // sendRequestToGPGServer reads it back later.
            String sppc_token = (String) JSONUtil.fromJSON(_json, PushServicePrefUtil.KEY_SPPC_TOKEN);
            PushServicePrefUtil.setPrefGenericValue(mContext, PushServicePrefUtil.KEY_SPPC_TOKEN, sppc_token);
        }

        if (appId.equals(JSONUtil.HMMessage.MGR_PUSH_APPS_LIST_RES.getMsgId())) {
            String pushAppList = (String) JSONUtil.fromJSON(_json, "pushAppsList");
            // Logs only the string's length, or "NULL" when no value came back; the list itself is
            // not kept.
            Log.d(TAG, "pushAppsList count : " + ((pushAppList == null) ? "NULL" : pushAppList.length()));
        }

        if (appId.equals(JSONUtil.HMMessage.MGR_PUSH_SPP_GPG_SERVER_REQ.getMsgId())) {
            String sppgpgUrl = (String) JSONUtil.fromJSON(_json, PushServicePrefUtil.KEY_SPPGPG_URL);
            // Stored for sendRequestToGPGServer, which skips the POST while this value is empty.
            PushServicePrefUtil.setPrefGenericValue(mContext, PushServicePrefUtil.KEY_SPPGPG_URL, sppgpgUrl);
        }
    }

    public void setDeviceIdToPushCallback(String deviceId) {
        mPushCallbacks.setDeviceId(deviceId);
    }

    @Override
    public void onWearableConnected(String deviceId) {
        Log.d(TAG, "onWearableConnected() deviceId : " + deviceId);
        // Resetting to 0 makes isRequiredToNotifyGPGServer return false while a wearable is
        // connected.
        PushServicePrefUtil.setPrefGenericValue(HMApplication.getAppContext(),
                PushServicePrefUtil.KEY_DISCONN_TIME, 0);
        // Push messages are matched against this id from now on.
        setDeviceIdToPushCallback(deviceId);
    }

    @Override
    public void onWearableDisconnected(String deviceId, int connectionState) {
        Log.d(TAG, "onWearableDisconnected() connType : " + connectionState);
        // An empty id marks the wearable as gone: onMessage then takes the server path, and
        // onRegisterationComplete looks up a connected device instead.
        setDeviceIdToPushCallback("");

        // Saved so isRequiredToNotifyGPGServer can measure how long the wearable has been away.
        long time = System.currentTimeMillis();
        PushServicePrefUtil.setPrefGenericValue(HMApplication.getAppContext(),
                PushServicePrefUtil.KEY_DISCONN_TIME, time);
        Log.d(TAG, "onWearableDisconnected() save disconnected time to pref " + time);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        PushServiceInterface s = PushService.getServiceObject();
        s.unregisterCallbacks(HMApplication.getAppContext());
        // After this, setDeviceIdToPushCallback needs onCreate to run again before it can be
        // called.
        mPushCallbacks = null;
    }

    /**
     * Returns false and sends nothing when deviceId is null or empty. Otherwise it sends two
     * secure messages in order, service type with app key first and then the registration id, and
     * returns true; true only means both were passed to JSONSender.
     */
    public static boolean sendRegInfoToGear(String deviceId, final int serviceType, String appKey, String regId) {

        if (TextUtils.isEmpty(deviceId)) {
            Log.d(TAG, "sendRegInfoToGear() can't send because disconnected with gear");
            return false;
        }
        if (SharedCommonUtils.DEBUGGABLE()) {
            Log.d(TAG, "sendRegInfoToGear() serviceType : " + serviceType + " regId : " + regId + "deviceId : " + deviceId);
            // The toast is posted to the main looper, so this method can be called from any
            // thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Context mContext = HMApplication.getAppContext();
                    Toast.makeText(mContext, "Send registration info to Gear", Toast.LENGTH_SHORT).show();
                }
            };
            mainHandler.post(runnable);
        } else {
            Log.d(TAG, "sendRegInfoToGear() starts");
        }
        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_PUSH_SERVICE_TYPE_REQ, deviceId, serviceType, appKey);
        JSONSender.getInstance().sendSecureMessage(json.toString());

        JSONObject json2 = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_PUSH_GM_REG_ID_REQ, deviceId, regId);
        JSONSender.getInstance().sendSecureMessage(json2.toString());

        return true;
    }

    /**
     * Forwards a push message's text to the wearable as a timestamp request over the secure
     * channel; a null message is dropped with a log line.
     */
    private static void sendMessageFromServerWithJSON(String gearId, String message) {
        if (message == null) {
            Log.d(TAG, "sendMessageTimestampJSON() message is null, can't send it.");
            return;
        }

        if (SharedCommonUtils.DEBUGGABLE()) {
            Log.d(TAG, "sendMessageTimestampJSON() message : " + message + " gearId : " + gearId);
            Context mContext = HMApplication.getAppContext();
            Toast.makeText(mContext, "Send push message to Gear", Toast.LENGTH_SHORT).show();
        } else {
            Log.d(TAG, "sendMessageTimestampJSON()");
        }
        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_PUSH_MESSAGE_TIMESTAMP_REQ, gearId, message);
        JSONSender.getInstance().sendSecureMessage(json.toString());
    }


    /**
     * Unlike the other senders, this one uses the non-secure channel.
     */
    public void sendPushAppsDisabledRequestJSON(String gearId, String appsListStr) {

        if (SharedCommonUtils.DEBUGGABLE()) {
            Log.d(TAG, "sendMessageTimestampJSON() appsJsonArrayString : " + appsListStr);
        } else {
            Log.d(TAG, "sendPushAppsDisabledRequestJSON()");
        }

        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_PUSH_APPS_LIST_DISABLED_REQ, gearId, appsListStr);
        JSONSender.getInstance().sendNotSecureMessage(json.toString());
    }


    private static boolean isRequiredToNotifyGPGServer() {
        long currentTime = System.currentTimeMillis();
        // Defaults to 0 when nothing was saved, which counts as "not disconnected".
        long time = (long) PushServicePrefUtil.getPrefGenericValue(HMApplication.getAppContext(), PushServicePrefUtil.KEY_DISCONN_TIME, 0L);
        // Example: disconnected at T, push at T+90 s gives 90000, not above 120000, so false; at
        // T+150 s it gives true. A stored 0 (connected or never disconnected) is always false.
        boolean isRequired = time > 0 && currentTime - time > 2 * 60 * 1000;
        Log.d(TAG, "isRequiredToNotifyGPGServer() " + isRequired);
        return isRequired;
    }

    private static void sendRequestToGPGServer(String gearId) {

        Log.d(TAG, "sendRequestToGPGServer() starts ");

        Context mContext = HMApplication.getAppContext();
        // All three values default to empty; the check below leaves without a request if any is
        // missing. gearId comes from the push message, not from preferences.
        String url = PushServicePrefUtil.getPrefGenericValue(mContext, PushServicePrefUtil.KEY_SPPGPG_URL, "");
        String sppToken = PushServicePrefUtil.getPrefGenericValue(mContext, PushServicePrefUtil.KEY_SPPC_TOKEN, "");
        String gmRegId = PushServicePrefUtil.getPrefGenericValue(mContext, PushServicePrefUtil.KEY_REG_ID, "");

        if (SharedCommonUtils.DEBUGGABLE()) {
            Log.d(TAG, "sendRequestToGPGServer(), sppToken : " + sppToken +
                    " gmRegID : " + gmRegId +
                    " gearID : " + gearId);
            Log.d(TAG, "sendRequestToGPGServer(), url : " + url);
        }

        if (url.isEmpty() || sppToken.isEmpty() || gmRegId.isEmpty()) {
            return;
        }

        // Runs on the AsyncTask background executor; the argument order must match sendMessage:
        // token, registration id, gear id, URL.
        new GPGServerRequest().execute(sppToken, gmRegId, gearId, url);
    }

    private static class GPGServerRequest extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            Thread.currentThread().setName("AST:PUSH:GPGServerRequest");
            // With fewer than four arguments nothing is sent. The thread name is reset only after
            // a send attempt.
            if (params != null && params.length >= 4) {
                sendMessage(params[0], params[1], params[2], params[3]);
                Thread.currentThread().setName("AST:PUSH");
            }
            return null;
        }

        private void sendMessage(String sppToken, String gmRegId, String gearId, String url) {
            Log.d(TAG, "GPGServerRequest.sendMessage() starts");
            OutputStream outputStream = null;
            InputStream inputStream = null;
            try {
                // Request body; pushType is always the string "0".
                JSONObject postData = new JSONObject();
                postData.put("sppDevTk", sppToken);
                postData.put("pushType", "0");
                postData.put("gmRegID", gmRegId);
                postData.put("gearID", gearId);

                URL obj = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
                conn.setRequestProperty("Content-Type", "application/json");

                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                // Send post request
                outputStream = conn.getOutputStream();
                // The body is encoded with the platform default charset.
                outputStream.write(postData.toString().getBytes());

                // Reading the response completes the request; for an HTTP error status
                // getInputStream throws IOException, which lands in the catch below.
                inputStream = conn.getInputStream();

                String response = getStringFromInputStream(inputStream);
                if (SharedCommonUtils.DEBUGGABLE()) {
                    Log.d(TAG, "server response : " + response);
                }

            } catch (IOException e) {
                // Failures are printed and swallowed; doInBackground returns null either way, so
                // callers never learn the outcome.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed on its own so a failure closing one does not skip the
                // other.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // convert InputStream to String
    private static String getStringFromInputStream(InputStream is) {
        // Reads line by line and joins the lines with no separator, so "a\nb" becomes "ab". If an
        // IOException stops the read, the text read so far is returned. Closing the reader also
        // closes the given stream.
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    private static class MyPushServiceCallbacks implements PushServiceCallbacks {
        /**
         * Empty means no wearable is connected; set from the outer receiver on connect and
         * disconnect.
         */
        private String deviceId = "";

        @Override
        public void onRegisterationComplete(String regId) {
            if (SharedCommonUtils.DEBUGGABLE())
                Log.d(TAG, "onRegisterationComplete() " + regId);
            // Stored even when empty, so sendRequestToGPGServer sees no id and skips its request.
            PushServicePrefUtil.setPrefGenericValue(HMApplication.getAppContext(), PushServicePrefUtil.KEY_REG_ID, regId);
            if (!TextUtils.isEmpty(regId)) {
                int serviceType = PushService.getServiceType();
                String appKey = PushService.getServiceObject().getAppKey();

                if (TextUtils.isEmpty(deviceId)) {
                    Log.d(TAG, "If deviceId is null, try to get deviceId from deviceManager");
                    // The looked-up id is kept in the field for later messages. If it is also
                    // empty, sendRegInfoToGear returns false and nothing is sent.
                    deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                }

                sendRegInfoToGear(deviceId, serviceType, appKey, regId);
            } else {
                Log.d(TAG, "onRegisterationComplete() invalid token");
            }
        }

        @Override
        public void onUnregisterationComplete(boolean success) {
            Log.d(TAG, "onUnregisterationComplete() is success? " + success);
        }

        @Override
        public void onTokenChanged(String token) {
            Log.d(TAG, "onTokenChanged()");
        }

        @Override
        public void onMessage(String data) {
            Log.d(TAG, "onMessage() starts");

            if (data == null) {
                Log.d(TAG, "onMessage() data is null, can't proceed");
                return;
            }
            if (SharedCommonUtils.DEBUGGABLE()) {
                Log.d(TAG, "onMessage() received push message : " + data);
            } else {
                Log.d(TAG, "onMessage() received push message");
            }
            try {
                // getString throws JSONException if "message" or "gearID" is missing; the catch
                // below logs it and nothing is sent.
                JSONObject obj = new JSONObject(data);
                String message = obj.getString("message");
                String gearId = obj.getString("gearID");

                if (TextUtils.isEmpty(deviceId)) {
                    Log.d(TAG, "deviceId is empty(disconnected), gearId from Server : " + gearId);
                    // While disconnected, the server is contacted only after more than two minutes
                    // away; otherwise the message is dropped.
                    if (isRequiredToNotifyGPGServer()) {
                        sendRequestToGPGServer(gearId);
                    }
                } else {
                    // A substring test, not equality: gearId "A1,B2" with deviceId "B2" matches.
                    // The message is forwarded under the connected deviceId, not the server's
                    // gearId.
                    if (gearId.contains(deviceId)) {
                        sendMessageFromServerWithJSON(deviceId, message);
                    } else {
                        Log.d(TAG, "Other Gear device is connected wrong target message " +
                                "(target :" + gearId +
                                ", connected :" + deviceId);
                    }
                }
            } catch (JSONException e) {
                Log.d(TAG, "JSON parsing error, can't send Invalid message");
                e.printStackTrace();
            }
        }

        /**
         * Receives the id on connect and "" on disconnect through setDeviceIdToPushCallback.
         */
        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

    }

}
