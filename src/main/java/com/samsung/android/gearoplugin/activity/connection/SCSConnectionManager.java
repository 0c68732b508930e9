/*
 * Handles the result of an account web login for a connected wearable and keeps its OAuth tokens
 * current. A login response JSON goes into startTokenOrAuthCodeProcess, which checks its state
 * against the one given at construction and caches the per-client token objects and server URLs in
 * fields. Then, depending on the request mode type, it stores an auth code and hands it to
 * HostManagerInterface, runs TreatTokenTask to save tokens, fetch the birthdate and notify
 * listeners, or does both. Most values are persisted per device through HostManagerInterface into
 * the preference files scs_pref_HM and scs_pref_WMS. mIsGearHasSAClient, fixed at construction,
 * picks which JSON object supplies the auth code and whether WMS tokens are stored and refreshed,
 * while refreshToken and accessTokenUpdate run a blocking refresh_token POST and rewrite the
 * stored token fields.
 */
package com.samsung.android.gearoplugin.activity.connection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.REQUEST_MODE;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SCSConnectionManager {

    private static final String TAG = SCSConnectionManager.class.getSimpleName();

    /**
     * Token endpoint used by accessTokenUpdate for every MCC except the one that selects the _CHN
     * endpoint below.
     */
    public static final String SCS_TOKEN_UPDATE_HTTPPOST_URL = "https://auth.samsungosp.com/auth/oauth2/token";
    public static final String SCS_TOKEN_UPDATE_HTTPPOST_URL_CHN = "https://cn-auth.samsungosp.com/auth/oauth2/token";
    /**
     * Broadcast by TreatTokenTask.onPostExecute after each token pass, whatever the request mode.
     */
    public static final String ACTION_SA_DATA_UPDATED = "com.samsung.android.gearoplugin.ACTION_SA_DATA_UPDATED";

    protected Context mContext;

    /**
     * Filled by getCommonInformation from the response. treatAuthCode, setTokenInfoToPref and
     * TreatTokenTask read them, so they must be set before those run.
     */
    protected JSONObject mHMTokenInfoJSON = null;
    protected JSONObject mWMSTokenInfoJSON = null;
    protected JSONObject mWMSAuthInfoJSON = null;
    /**
     * Auth code picked by treatAuthCode; setAuthInfoToPref writes it only when it is non-empty.
     */
    private String mWMSAuthCode_2 = null;
    private HostManagerInterface mHostManagerInterface;

    private String mDeviceId;
    /**
     * Written to preferences as device_physical_address_text; holds ANDROID_ID unless a
     * constructor overrides it.
     */
    protected String mSerial;
    private String mDeviceMCC;
    private REQUEST_MODE mRequestMode;
    /**
     * Expected state value; getCommonInformation rejects any response whose state differs from it.
     */
    private int mState;

    /**
     * Order matters: setTokenInfoByType writes all five fields, but accessTokenUpdate walks only
     * up to length - 1.
     */
    public String[] tokenJSONField = {"access_token", "token_type", "access_token_expires_in",
            "refresh_token", "refresh_token_expires_in"};
    /**
     * Last parsed refresh response, replaced on each successful parse in accessTokenUpdate.
     */
    private JSONObject mRefreshTokenInfoJSON;
    private String mLoginId = null;
    private String mAuthServerUrl = null;
    private String mApiServerUrl = null;
    /**
     * Decides where treatAuthCode takes the code from, whether WMS tokens are saved and refreshed,
     * and whether the auth code is handed off directly or on GearDeviceUnlockProcessThread.
     */
    private boolean mIsGearHasSAClient = false;

    public SCSConnectionManager(Context context) {
        this.mContext = context;
        // Cached singleton; sendToken, request3GConnectionSetting and accessTokenUpdate fetch it
        // again if it is null.
        mHostManagerInterface = HostManagerInterface.getInstance();
        // This device id keys every HostManagerInterface preference read and write in this class.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mIsGearHasSAClient = Utilities.isSupportFeatureWearable(mDeviceId, "support.samsung.account");
        mSerial = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // MCC stored with each token set; accessTokenUpdate reads the MCC fresh rather than using
        // this field.
        mDeviceMCC = SharedCommonUtils.getMCC(mContext);
    }

    /**
     * The deviceId argument replaces mSerial, not mDeviceId, which still comes from the
     * current-device lookup in the base constructor. mRequestMode and mState are set only here,
     * and startTokenOrAuthCodeProcess reads both.
     */
    public SCSConnectionManager(Context context, REQUEST_MODE leaveFromMode, String deviceId, int state) {
        this(context);
        this.mRequestMode = leaveFromMode;
        this.mState = state;
        this.mSerial = deviceId;
    }

    /**
     * serial replaces the ANDROID_ID value, as in the four-argument form.
     */
    public SCSConnectionManager(Context context, String serial) {
        this(context);
        this.mSerial = serial;
    }

    /**
     * Opens the Samsung account web login asking for the SCS tokens. From an activity the result
     * returns to its onActivityResult with request code 1998.
     */
    public void showSALoginWebView() {
        Intent intent = new Intent(mContext, SAWebViewActivity.class);
        intent.putExtra(SAWebViewActivity.REQUEST_MODE_2, REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, 1998);
        } else {
            // A non-Activity context has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK here, and no result comes back in this branch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    private static String convertStreamToString(java.io.InputStream is)
    {
        // The \\A delimiter matches only the start of input, so one next() call returns the whole
        // stream decoded as UTF-8; an empty stream yields an empty string.
        java.util.Scanner s = new java.util.Scanner(is, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Entry point for a login response. If the state check fails, only a log line results. Type 0
     * saves tokens in TreatTokenTask, and first treats the auth code with
     * GET_AUTH_FOR_GEAR_SA_LOGIN when the wearable has the SA client. Type 1 treats the auth code
     * with the current mode, and also runs TreatTokenTask when the shared utility's device check
     * returns false. Any other type does nothing.
     */
    public void startTokenOrAuthCodeProcess(JSONObject serverResponse) {
        mHostManagerInterface.logging(TAG, "startTokenOrAuthCodeProcess() starts mRequestMode : "+ mRequestMode.toString());
        boolean isCorrectResponse = getCommonInformation(serverResponse);
        if (!isCorrectResponse) {
            mHostManagerInterface.logging(TAG, "startTokenOrAuthCodeProcess() getCommonInformation() is failed, unexpected situation...");
            return;
        }

        switch (SARequestAppInfo.getTypeFromReqMode(mRequestMode)) {
            case 0:     //access token or both of auth code and access token
                if(mIsGearHasSAClient){
                    HostManagerInterface.getInstance().logging(TAG, "startTokenOrAuthCodeProcess() Gear supports SA Client, treat authcode first");
                    treatAuthCode(REQUEST_MODE.GET_AUTH_FOR_GEAR_SA_LOGIN);
                }
                // AsyncTask.execute must be called on the main thread; onPreExecute then runs on
                // this thread, doInBackground on a worker thread, and onPostExecute back on the
                // main thread.
                new TreatTokenTask().execute();
                break;

            case 1:
                treatAuthCode(mRequestMode);        //auth code
                if (!SharedCommonUtils.isSamsungDevice()) {
                    Log.d(TAG, "startTokenOrAuthCodeProcess() nonSamsung device case, should treat not only authcode but accessToken");
                    new TreatTokenTask().execute();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Validates the response and copies its shared parts into fields, returning true only when the
     * state matches and every required key was read. Any exception is caught and gives false, such
     * as a non-numeric state, a missing client object, or a missing auth_server_url or
     * api_server_url. Fields assigned before the failure keep their new values.
     */
    protected boolean getCommonInformation(JSONObject serverResponse) {
        boolean isCorrectResponse = false;
        try {
            if (serverResponse.has("state")) {
                // state arrives as a string and is parsed to int; a non-numeric value throws and
                // is caught below as a failure.
                int stateFromResponse = Integer.parseInt(serverResponse.getString("state"));
                isCorrectResponse = (this.mState == stateFromResponse);
                Log.d(TAG, "getCommonInformation() isCorrectResponse : " + isCorrectResponse);

                if (!isCorrectResponse) {
                    // got wrong response from server.
                    return false;
                }

                // Each cast throws if its key is missing or is not a JSON object, and the catch
                // turns that into false.
                mHMTokenInfoJSON = (JSONObject) serverResponse.get("YOUR_HM_CLIENT_ID");
                mWMSTokenInfoJSON = (JSONObject) serverResponse.get("YOUR_WMS_CLIENT_ID");
                mWMSAuthInfoJSON = (JSONObject) serverResponse.get("YOUR_WMS_3G_CLIENT_ID");

                if (SharedCommonUtils.DEBUGGABLE()) {
                    Log.d(TAG, "getCommonInformation() server response : " + serverResponse);
                    Log.d(TAG, "getCommonInformation() hm info : " + mHMTokenInfoJSON);
                    Log.d(TAG, "getCommonInformation() wms info : " + mWMSTokenInfoJSON);
                    Log.d(TAG, "getCommonInformation() auth info : " + mWMSAuthInfoJSON);
                }

                // The email id wins when both are present; with neither, mLoginId keeps any
                // earlier value.
                if (serverResponse.has("inputEmailID")) {
                    HostManagerInterface.getInstance().logging(TAG, "RL::SCS::This field has inputEmailID...");
                    mLoginId = serverResponse.getString("inputEmailID");
                } else if (serverResponse.has("inputPhoneID")) {
                    HostManagerInterface.getInstance().logging(TAG, "RL::SCS::This field has inputPhoneID...");
                    mLoginId = serverResponse.getString("inputPhoneID");
                }
                mAuthServerUrl = serverResponse.getString("auth_server_url");
                mApiServerUrl = serverResponse.getString("api_server_url");

                String printLoginId = mLoginId;
                if (!SharedCommonUtils.DEBUGGABLE()) {
                    // Outside debug builds the first four characters are hidden: "user@mail" logs
                    // as "****@mail", and a null id or one shorter than four logs as "****".
                    printLoginId = (mLoginId == null || mLoginId.length() < 4)
                            ? "****" : "****" + mLoginId.substring(4);
                }
                HostManagerInterface.getInstance().logging(TAG, "RL::SCS::getCommonInformation()auth_server_url : " + mAuthServerUrl
                        + ", api_server_url : " + mApiServerUrl + " , mLoginId : " + printLoginId);
            } else {
                // Without a state key the response cannot be matched to this request, so it is
                // rejected.
                Log.d(TAG, "getCommonInformation() status code is not included in server response, can't compare it");
                return false;
            }
        } catch (Exception e) {
            HostManagerInterface.getInstance().logging(TAG, "RL::SCS::getCommonInformation()catch = " + e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Stores the WMS auth code and passes it on for the wearable. With the SA client the code
     * comes from the WMS token object, otherwise from the WMS auth object. Any failure, such as a
     * missing code key, is logged and skips the remaining steps, so nothing is stored or handed
     * off.
     */
    private void treatAuthCode(REQUEST_MODE requestMode) {
        Log.d(TAG, "treatAuthCode() starts...");
        try {
            if(mIsGearHasSAClient){
                mWMSAuthCode_2 = mWMSTokenInfoJSON.getString("code");
            }else{
                mWMSAuthCode_2 = mWMSAuthInfoJSON.getString("code");
            }

            if (SharedCommonUtils.DEBUGGABLE()) {
                HostManagerInterface.getInstance().logging(TAG, "RL::SCS::treatAuthCode()authCode : " + mWMSAuthCode_2);
            } else {
                HostManagerInterface.getInstance().logging(TAG, "RL::SCS::treatAuthCode()authCode : ****");
            }

            // Runs before the hand-off below, so the code is already in scs_pref_WMS when either
            // branch starts.
            setAuthInfoToPref();

            if(!mIsGearHasSAClient){
                // Without the SA client the hand-off runs on a separate thread that reads the
                // instance's mRequestMode. The other branch runs on the calling thread with the
                // requestMode argument, which for type 0 is GET_AUTH_FOR_GEAR_SA_LOGIN.
                new GearDeviceUnlockProcessThread().start();
            }else{
                int codeNumber = SARequestAppInfo.requestModeToCode(requestMode);
                mHostManagerInterface.procHandleGearAuthCode(codeNumber, mDeviceId);
            }

        } catch (Exception e) {
            HostManagerInterface.getInstance().logging(TAG, "RL::SCS::treatAuthCode()catch = " + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Asks HostManagerInterface to send the token for the code of mRequestMode; it is reached only
     * from onPostExecute in GET_JUST_SEND_WMS_TOKEN mode.
     */
    private void sendToken() {
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
            mHostManagerInterface.logging(TAG, "SCS:: HostManagerInterface null - retrying to get it");
        }
        mHostManagerInterface.logging(TAG, "SCS::sendToken() starts...");

        int code = SARequestAppInfo.requestModeToCode(mRequestMode);
        mHostManagerInterface.requestToken(code, mDeviceId);
    }

    /**
     * The is_send_scs_setting flag is stored as "true" in scs_pref_HM before the request is made.
     * This method is reached only with true, from GET_TOKEN_ALL_FOR_SCS mode.
     */
    private void request3GConnectionSetting(boolean isSuccessLogin) {
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
            mHostManagerInterface.logging(TAG, "SCS:: HostManagerInterface null - retrying to get it");
        }
        mHostManagerInterface.logging(TAG, "SCS::request3GConnectionSetting() starts...");
        mHostManagerInterface.setPreferenceWithFilename(mDeviceId, "scs_pref_HM", "is_send_scs_setting", "true");
        mHostManagerInterface.request3GConnectionSetting(isSuccessLogin);
    }

    /**
     * Saves tokens on the main thread, fetches the birthdate over the network on a worker thread,
     * then sends follow-up requests and the update broadcast back on the main thread.
     */
    private class TreatTokenTask extends AsyncTask<Void, Void, Void> {

        private String mSavedToken = null;
        private String mSavedTokenWMS = null;

        @Override
        protected void onPreExecute() {
            HostManagerInterface.getInstance().logging(TAG, "SCS::TreatTokenTest.onPreExecute() starts... ");
            //set Token(access, authcode) info in preference
            try {
                // Runs before doInBackground, which reads user_id back from preferences;
                // setTokenInfoByType is what writes user_id. If this throws, the assignments after
                // it are skipped and mSavedToken stays null.
                setTokenInfoToPref();
                mSavedToken = mHMTokenInfoJSON.getString("access_token");
                if(!mIsGearHasSAClient){
                    // A WMS token exists only without the SA client; otherwise mSavedTokenWMS
                    // stays null and is only logged.
                    mSavedTokenWMS = mWMSTokenInfoJSON.getString("access_token");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (SharedCommonUtils.DEBUGGABLE()) {
                HostManagerInterface.getInstance().logging(TAG,
                        "SCS::TreatTokenTest.onPreExecute() accessTokenHM = " + mSavedToken + ", accessTokenWMS = " + mSavedTokenWMS + ", apiServerUrl = " + mApiServerUrl);
            } else {
                HostManagerInterface.getInstance().logging(TAG,
                        "SCS::TreatTokenTest.onPreExecute() apiServerUrl = " + mApiServerUrl);
            }
        }

        /**
         * Runs on a worker thread, so the blocking profile lookup with the saved HM access token
         * is allowed here; its result is stored under birthday in scs_pref_HM.
         */
        @Override
        protected Void doInBackground(Void... params) {
            HostManagerInterface.getInstance().logging(TAG, "SCS::TreatTokenTest.doInBackground() starts...");

            // get userId from preference.
            String userId = mHostManagerInterface.getPreferenceWithFilename(
                    mDeviceId, SARequestAppInfo.SERVICE_ID.HM.getPrefName(), "user_id");

            // get Birthday
            String birthDateString = SamsungAccountUtils.getUserProfileInfo(
                    mSavedToken, mApiServerUrl, userId, "birthdate");

            if (SharedCommonUtils.DEBUGGABLE()) {
                Log.i(TAG,"SCS::TreatTokenTest.doInBackground() birthdate : " + birthDateString);
            }
            mHostManagerInterface.setPreferenceWithFilename(mDeviceId, "scs_pref_HM",
                    "birthday", birthDateString);

            return null;
        }

        /**
         * Back on the main thread, GET_JUST_SEND_WMS_TOKEN sends the token, GET_TOKEN_ALL_FOR_SCS
         * requests the connection setting with true, and every other mode only broadcasts.
         */
        @Override
        protected void onPostExecute(Void result) {
            HostManagerInterface.getInstance().logging(TAG, "SCS::TreatTokenTest.onPostExecute() requestMode : " + String.valueOf(mRequestMode));
            if(mRequestMode == REQUEST_MODE.GET_JUST_SEND_WMS_TOKEN){
                sendToken();
            }else if(mRequestMode == REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS){
                request3GConnectionSetting(true);
            }

            Intent intent = new Intent(ACTION_SA_DATA_UPDATED);
            mContext.sendBroadcast(intent); // sending broadcast message
        }
    }

    /**
     * Writes the HM token set, then either the WMS auth info (SA client) or the WMS token set,
     * then gives the HM access token to SCSSubscriber. login_condition is set last, so a
     * JSONException from any earlier step leaves it unchanged.
     */
    public void setTokenInfoToPref() throws JSONException {
        setTokenInfoByType(mHMTokenInfoJSON, "scs_pref_HM");

        if(mIsGearHasSAClient){
            Log.d(TAG, "setTokenInfoToPref() Gear supports new Gear SA Client, receive authcode");
            setAuthInfoToPref();
        }else{
            setTokenInfoByType(mWMSTokenInfoJSON, "scs_pref_WMS");
        }

        HostManagerInterface.getInstance().logging(TAG,"setTokenInfoToPref() Access token value is written to prefernce. Seinding msg to webstore samsung account login activity");
        SCSSubscriber.getInstance().onReceivedToken(mHMTokenInfoJSON.getString("access_token"));
        mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_HM", "login_condition", true);
    }

    /**
     * All five token fields plus userId must be present. Each getString throws JSONException on a
     * missing key, and writes made before that key remain, so a partial set can be stored. The
     * server and login values come from fields set by getCommonInformation.
     */
    private void setTokenInfoByType(JSONObject jsonObject, String prefName) throws JSONException {
        HostManagerInterface.getInstance().logging(TAG, "RL::SCS::setTokenInfoToPref() starts, " + prefName);
        for (String field: tokenJSONField) {
            mHostManagerInterface.setPreferenceWithFilename(mDeviceId, prefName, field, jsonObject.getString(field));
        }
        // set userId info in preference.
        mHostManagerInterface.setPreferenceWithFilename(mDeviceId, prefName, "user_id", jsonObject.getString("userId"));

        //store needed server & user info
        mHostManagerInterface.setPreferenceWithFilename(mDeviceId, prefName, "device_physical_address_text", mSerial);
        mHostManagerInterface.setPreferenceWithFilename(mDeviceId, prefName, "mcc", mDeviceMCC);
        mHostManagerInterface.setPreferenceWithFilename(mDeviceId, prefName, "login_id", mLoginId);
        mHostManagerInterface.setPreferenceWithFilename(mDeviceId, prefName, "auth_server_url", mAuthServerUrl);
        mHostManagerInterface.setPreferenceWithFilename(mDeviceId, prefName, "api_server_url", mApiServerUrl);
    }

    /**
     * Only serial and MCC are written unconditionally. Each other value is skipped when null or
     * empty, so a value stored earlier stays in place instead of being cleared.
     */
    public void setAuthInfoToPref() throws JSONException {
        HostManagerInterface.getInstance().logging(TAG, "RL::SCS::setAuthInfoToPref() starts");

        //store needed server & user info
        mHostManagerInterface.setPreferenceWithFilename(mDeviceId, "scs_pref_WMS", "device_physical_address_text", mSerial);
        mHostManagerInterface.setPreferenceWithFilename(mDeviceId, "scs_pref_WMS", "mcc", mDeviceMCC);
        if (!TextUtils.isEmpty(mWMSAuthCode_2)) {
            mHostManagerInterface.setPreferenceWithFilename(mDeviceId, "scs_pref_WMS", "auth_code", mWMSAuthCode_2);
        }
        if (!TextUtils.isEmpty(mAuthServerUrl)) {
            mHostManagerInterface.setPreferenceWithFilename(mDeviceId, "scs_pref_WMS", "auth_server_url", mAuthServerUrl);
        }
        if (!TextUtils.isEmpty(mApiServerUrl)) {
            mHostManagerInterface.setPreferenceWithFilename(mDeviceId, "scs_pref_WMS", "api_server_url", mApiServerUrl);
        }
        if (!TextUtils.isEmpty(mLoginId)) {
            mHostManagerInterface.setPreferenceWithFilename(mDeviceId, "scs_pref_WMS", "login_id", mLoginId);
        }
    }

    /**
     * Reads refresh_token from the app SharedPreferences file named filename (mode 0 is
     * MODE_PRIVATE) and passes it on; with no context nothing happens. The network call then runs
     * on the calling thread.
     */
    public void refreshToken(String expireClientId, String expireSecretId, String filename) {
        HostManagerInterface.getInstance().logging(TAG, "SCS::refreshToken() starts");

        SharedPreferences mSharedPref = null;
        if (mContext != null) {
            mSharedPref = mContext.getSharedPreferences(filename, 0);
        }

        if (mSharedPref == null) { // error case.
            return;
        }

        String refreshToken = mSharedPref.getString("refresh_token", "");
        if (SharedCommonUtils.DEBUGGABLE()) {
            HostManagerInterface.getInstance().logging(TAG, "SCS::refresh token : " + refreshToken);
        }

        accessTokenUpdate(expireClientId, expireSecretId, filename, refreshToken);
    }

    /**
     * Runs the auth-code hand-off off the calling thread for the path without the SA client.
     */
    private class GearDeviceUnlockProcessThread extends Thread {
        boolean mIsTokenNeed = false;
        boolean mIsNeedRL = true;

        public GearDeviceUnlockProcessThread() {
            super("THR:GearDeviceUnlockProcessThread");
            mIsNeedRL = true;
        }

        @Override
        public void run() {
            HostManagerInterface.getInstance().logging(TAG, "RL::SCS::UI::GearDeviceUnlockProcessThread Start..."
                    + "mIsNeedRL = " + mIsNeedRL + ", mIsTokenNeed = " + mIsTokenNeed);

            // mRequestMode is read when the thread runs, not when it was started.
            int codeNumber = SARequestAppInfo.requestModeToCode(mRequestMode);
            HostManagerInterface.getInstance().procHandleGearAuthCode(codeNumber, mDeviceId);
        }
    } // GearDeviceUnlockProcessThread class

    /**
     * Refreshes HM tokens and, only without the SA client, WMS tokens, matching where
     * setTokenInfoToPref stored token sets. The two refreshes block the calling thread one after
     * the other.
     */
    public void refreshHostManagerToken() {
        refreshToken("YOUR_HM_CLIENT_ID", "YOUR_HM_CLIENT_SECRET", "scs_pref_HM");
        if (!mIsGearHasSAClient) {
            refreshToken("YOUR_WMS_CLIENT_ID", "YOUR_WMS_CLIENT_SECRET", "scs_pref_WMS");
        }
    }
    /**
     * Posts a refresh_token grant and writes the returned tokens into filename for mDeviceId; a
     * null refreshToken returns at once. This is blocking network I/O, which Android forbids on
     * the main thread, so callers must run it on a worker thread. Failures are printed and
     * swallowed, leaving stored tokens unchanged, except that a response missing a later field
     * leaves the earlier fields already rewritten.
     */
    public void accessTokenUpdate(String expireClientId, String expireSecretId, String filename, String refreshToken) {
        if (refreshToken == null) {
            return;
        }
        HostManagerInterface.getInstance().logging(TAG, "RL::SCS::requesting refresh... ");

        HttpURLConnection huc = null;
        InputStream responseInputStream = null;
        OutputStream os = null;

        try {
            URL url;
            // MCC 460 (China) uses the CHN server
            if (this.mContext != null && "460".equals(SharedCommonUtils.getMCC(this.mContext))) {
                url = new URL(SCS_TOKEN_UPDATE_HTTPPOST_URL_CHN);
            } else {
                url = new URL(SCS_TOKEN_UPDATE_HTTPPOST_URL);
            }

            huc = (HttpURLConnection) url.openConnection();
            if (huc != null) {
                huc.setRequestMethod("POST");
                huc.setDoOutput(true);

                android.net.Uri.Builder builder = new android.net.Uri.Builder();
                // getEncodedQuery yields a form body such as
                // grant_type=refresh_token&refresh_token=R&client_id=C&client_secret=S, with each
                // value percent-encoded.
                builder.appendQueryParameter("grant_type", "refresh_token")
                        .appendQueryParameter("refresh_token", refreshToken)
                        .appendQueryParameter("client_id", expireClientId)
                        .appendQueryParameter("client_secret", expireSecretId);
                String query = builder.build().getEncodedQuery();
                os = huc.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                // Closing the writer also closes os; the body must be fully sent before
                // getInputStream below reads the response.
                writer.close();

                // HttpURLConnection throws IOException here for an error status such as 400 or
                // 401, which skips both parsing and storing.
                responseInputStream = huc.getInputStream();

                String response = convertStreamToString(responseInputStream);
                if (SharedCommonUtils.DEBUGGABLE()) {
                    HostManagerInterface.getInstance().logging(TAG, "RL::SCS::[Refresh RESPONSE] " + response);
                }
                try {
                    mRefreshTokenInfoJSON = new JSONObject(response);
                    JSONObject data = mRefreshTokenInfoJSON;
                    if (SharedCommonUtils.DEBUGGABLE()) {
                        HostManagerInterface.getInstance().logging(TAG, "RL::SCS::[Refresh] JSON parsed : HM - " + data.getString("access_token"));
                    }
                    if (SharedCommonUtils.DEBUGGABLE()) {
                        HostManagerInterface.getInstance().logging(TAG, "RL::SCS::[refresh] mDeviceId : " + mDeviceId + ", refreshtoken : " + data.getString("access_token"));
                    }
                    // save token infomation.
                    if(mHostManagerInterface == null) {
                        mHostManagerInterface = HostManagerInterface.getInstance();
                    }
                    // length - 1 is 4, so the loop stores access_token, token_type,
                    // access_token_expires_in and refresh_token, and refresh_token_expires_in is
                    // not rewritten.
                    for (int i = 0; i < tokenJSONField.length - 1; i++) {
                        mHostManagerInterface.setPreferenceWithFilename(mDeviceId,
                                filename, tokenJSONField[i],
                                data.getString(tokenJSONField[i]));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                HostManagerInterface.getInstance().logging(TAG, "huc(HttpURLConnection) should not be null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, releasing the connection and both streams; close
            // errors are only printed.
            if (huc != null) {
                huc.disconnect();
            }
            try {
                if (responseInputStream != null) {
                    responseInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
