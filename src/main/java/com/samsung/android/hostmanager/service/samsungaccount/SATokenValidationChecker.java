/*
 * Checks stored account tokens against the server and refreshes them. runAllTokenValidation starts
 * a daemon thread that reads the saved HM and WMS access tokens and API server URLs from encrypted
 * preferences, checks each through SamsungAccountUtils and reports both results to the caller's
 * callback. accessTokenUpdate is static and blocking: it posts a refresh-token grant over HTTP and
 * writes the returned token fields through the host manager. For preference names containing "scs"
 * it also sets a flag and pushes the tokens onward. The singleton has no instance state; the token
 * field list is shared static data.
 */
package com.samsung.android.hostmanager.service.samsungaccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SATokenValidationChecker {

    public static final String TAG = "SA::"
            + SATokenValidationChecker.class.getSimpleName();

    private static volatile SATokenValidationChecker instance = null;

    /**
     * Order matters: accessTokenUpdate copies every entry except the last, so userId is never
     * written from the refresh response.
     */
    private static String[] tokenJSONField = new String[] {
            "access_token", "token_type", "access_token_expires_in", "refresh_token",
            "refresh_token_expires_in", "userId"
    };

    private SATokenValidationChecker() {

    }

    /**
     * Lazily created under the class lock. The instance has no fields and only gives access to
     * runAllTokenValidation.
     */
    public static synchronized SATokenValidationChecker getInstance() {
        if (instance == null) {
            instance = new SATokenValidationChecker();
        }
        return instance;
    }

    /**
     * Returns at once; the result is delivered on the new thread, not the caller's.
     */
    public void runAllTokenValidation(IResultCallback callback) {
        CheckValidationThread checkValidation = new CheckValidationThread(callback);
        checkValidation.start();
    }

    public interface IResultCallback {
        void onResult(boolean isValidHM, boolean isValidWMS);
    }

    private class CheckValidationThread extends Thread {
        private IResultCallback mCallback;

        public CheckValidationThread(IResultCallback callback) {
            super("THR:SA:CheckValidationThread");
            mCallback = callback;
            // As a daemon thread, it does not keep the JVM from exiting.
            setDaemon(true);
        }

        @Override
        public void run() {
            // Both start false. A service with no saved token, or one whose check throws before it
            // is set, is reported invalid.
            boolean isValidHM = false, isValidWMS = false;
            try
            {

                String savedTokenHM = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                        "scs_pref_HM", Context.MODE_PRIVATE).getString(
                                "access_token", "empty");
                String api_server_url_HM = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                        "scs_pref_HM", Context.MODE_PRIVATE).getString(
                                "api_server_url", "empty");
                HMLog.getInstance().s(TAG, "CheckValidationThread.run()",
                        "api_server_url_HM : " + api_server_url_HM);
                // The default "empty" marks a missing token. The URL is only tested for an empty
                // string.
                if (!TextUtils.isEmpty(savedTokenHM) && !"empty".equals(savedTokenHM)
                        && !TextUtils.isEmpty(api_server_url_HM)) {
                    isValidHM = SamsungAccountUtils.getUserIdAndTokenValidation(HMApplication.getAppContext(),
                            savedTokenHM, api_server_url_HM, SARequestAppInfo.SERVICE_ID.HM);
                }

                String connectedDeviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                // SAServiceBinder registers feature-flag wearables under HM. So WMS is reported
                // valid here without a network check.
                if (StatusUtils.isSupportFeatureWearable(connectedDeviceID, "support.samsung.account")) {
                    isValidWMS = true;
                } else {
                    // For other devices, the WMS token and URL are read using the
                    // SamsungAccountData key names instead of string literals.
                    String savedTokenWMS = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                            "scs_pref_WMS", Context.MODE_PRIVATE)
                            .getString(SamsungAccountData.PrefKeyList.ACCESS_TOKEN.toString(), "empty");
                    String api_server_url_WMS = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                            "scs_pref_WMS", Context.MODE_PRIVATE)
                            .getString(SamsungAccountData.PrefKeyList.API_SERVER_URL.toString(), "empty");

                    HMLog.getInstance().s(
                            TAG, "CheckValidationThread.run()", "api_server_url_WMS : " + api_server_url_WMS);
                    if (!TextUtils.isEmpty(savedTokenWMS) && !("empty").equals(savedTokenWMS)
                            && !TextUtils.isEmpty(api_server_url_WMS)) {
                        isValidWMS = SamsungAccountUtils.getUserIdAndTokenValidation(HMApplication.getAppContext(),
                                savedTokenWMS, api_server_url_WMS, SARequestAppInfo.SERVICE_ID.WMS);
                    }
                }
                HMLog.getInstance().i(
                        TAG,
                        "CheckValidationThread.run()",
                        " isValidHM : " + isValidHM + " isValidWMS = "
                                + isValidWMS);
            }
            catch (Exception e)
            {
                Log.d(TAG, e.getMessage());
            }
            // Also after an exception, with the values found before it, so the caller always
            // gets a result.
            mCallback.onResult(isValidHM, isValidWMS);
        }
    };

    /**
     * Runs network I/O on the calling thread, and Android rejects network calls on the main
     * thread. A null or empty refresh token returns without sending a request.
     */
    public static void accessTokenUpdate(SARequestAppInfo.SERVICE_ID serviceId, String refreshToken) {
        HMLog.getInstance().s(TAG, "accessTokenUpdate()",
                "id : " + serviceId.toString());

        if (TextUtils.isEmpty(refreshToken)) {
            return;
        }

        // The client credentials and the preference file both come from the service id, so the
        // refreshed token lands in that service's file.
        String clientId = serviceId.getClientId();
        String clientSecret = serviceId.getClientSecret();
        String prefName = serviceId.getPrefName();

        HttpURLConnection huc = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            String eURL = "https://auth.example/auth/oauth2/token";
            URL url2 = new URL(eURL);
            huc = (HttpURLConnection) url2.openConnection();

            HMLog.getInstance().d(TAG, "accessTokenUpdate()", "huc : " + huc);
            // Returning from inside try still runs the finally cleanup.
            if (huc == null) {
                return;
            }

            huc.setRequestMethod("POST");
            // setDoOutput makes the POST carry a body. Uri.Builder percent-encodes each parameter
            // into a form query, for example
            // grant_type=refresh_token&refresh_token=…&client_id=…&client_secret=….
            huc.setDoOutput(true);
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("grant_type", "refresh_token");
            builder.appendQueryParameter("refresh_token", refreshToken);
            builder.appendQueryParameter("client_id", clientId);
            builder.appendQueryParameter("client_secret", clientSecret);
            Uri uri = builder.build();
            String query = uri.getEncodedQuery();

            os = huc.getOutputStream();

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);

            writer.flush();
            // Closing the writer flushes and closes os, which completes the body before the
            // response is read.
            writer.close();

            is = huc.getInputStream();
            // For an error status, getInputStream throws IOException, so nothing is parsed or
            // stored.
            String response = SharedCommonUtils.convertStreamToString(is);
            HMLog.getInstance().s(TAG, "accessTokenUpdate()", "[Refresh RESPONSE] received");

            try
            {
                // A body that is not JSON, or that lacks a copied field, throws JSONException.
                // Fields written before the missing one stay stored, and the scs steps are
                // skipped.
                JSONObject object = new JSONObject(response);
                HMLog.getInstance().i(TAG, "accessTokenUpdate()", "token is refreshed normally");

                String connectedDeviceID = com.samsung.android.hostmanager.manager.WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(prefName, Context.MODE_PRIVATE);
                // With six entries, i runs from 0 to 4, copying access_token through
                // refresh_token_expires_in.
                for (int i = 0; i < tokenJSONField.length - 1; i++) {
                    IUHostManager.getInstance().setPreferenceWithFilename(connectedDeviceID, prefName,
                            tokenJSONField[i], object.getString(tokenJSONField[i]));
                }
                if (sp != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    // Only scs preference files get the setting stored as the string "true", and
                    // only they trigger forceSendTokenToSAPnWMSnCM with all three flags set.
                    if (editor != null && prefName.contains("scs")) {
                        editor.putString("scs_setting_value", "" + true);
                        editor.apply();
                    }
                }
                if (prefName.contains("scs")) {
                    SamsungAccountDataDeliverer.forceSendTokenToSAPnWMSnCM(true, true, true);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Cleanup runs on every path, including the early return. A failure while closing the
            // input stream is ignored.
            if (huc != null) {
                huc.disconnect();
                huc = null;
            }
            if (is != null) {
                try {
                    is.close();
                    is = null;
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                    os = null;

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
