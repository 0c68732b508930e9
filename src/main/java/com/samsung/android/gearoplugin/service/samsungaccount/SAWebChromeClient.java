/*
 * Reads a login result that a web page writes to the JavaScript console. It strips HTML tags from
 * the message, parses the remaining text as JSON, and acts only when the JSON "state" number
 * equals the one given to the constructor. On a match it copies the server URL, user id and tokens
 * into a Bundle. If the response has no country code, a background thread looks it up from the
 * user profile first. Both paths end in sendLoginSuccessBR, which saves the tokens and broadcasts
 * the Bundle to this app's own package.
 */
package com.samsung.android.gearoplugin.service.samsungaccount;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SAWebChromeClient extends WebChromeClient {
    private static final String TAG = SAWebChromeClient.class.getSimpleName();

    private static final String AUTH_SERVER_URL = "auth_server_url";
    private static final String USER_ID = "userId";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String CC = "cc";

    /**
     * Expected "state" value, set once in the constructor; console messages whose state differs
     * are ignored.
     */
    private int mState;

    public SAWebChromeClient(int state) {
        this.mState = state;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        String consoleMsg = message.message();

        // The message carries tokens, so its content is not logged
        Log.d(TAG, "onConsoleMessage() starts...");

        // A null or empty console message is skipped before any parsing.
        if (TextUtils.isEmpty(consoleMsg)) {
            return false;
        }

        try {
            String textMsg = extractTextMsgfromHTML(consoleMsg);
            JSONObject resObj = new JSONObject(textMsg);

            if (resObj.has("state")) {
                String state = resObj.getString("state");
                // The state arrives as a string, e.g. "4821" becomes 4821; non-numeric text throws
                // NumberFormatException, which the outer catch swallows, so the message is
                // ignored.
                int stateValue = Integer.parseInt(state);
                boolean isCorrectResponse = mState == stateValue ? true : false;

                Log.d(TAG, "getCommonInformation() isCorrectResponse : " + isCorrectResponse);

                if (isCorrectResponse) {

                    Bundle bundle = new Bundle();

                    // Each field is read in its own try, so a missing key only leaves that entry
                    // out of the Bundle; for user id and tokens the local also stays null and is
                    // passed on as null.
                    try {
                        bundle.putString(AUTH_SERVER_URL, resObj.getString(AUTH_SERVER_URL));
                    } catch (JSONException e1) {
                        Log.e(TAG, "json exception while getting AUTH_SERVER_URL", e1);
                    }

                    String user_id = null;
                    String access_token = null;
                    String refresh_token = null;
                    try {
                        user_id = resObj.getString(USER_ID);
                        // The user id is stored under the key "user_id", not the JSON key
                        // "userId".
                        bundle.putString("user_id", user_id);
                    } catch (JSONException e) {
                        Log.e(TAG, "json exception while getting USER_ID", e);
                    }
                    try {
                        access_token = resObj.getString(ACCESS_TOKEN);
                        bundle.putString(ACCESS_TOKEN, access_token);
                    } catch (JSONException e) {
                        Log.e(TAG, "json exception while getting ACCESS_TOKEN", e);
                    }
                    try {
                        refresh_token = resObj.getString(REFRESH_TOKEN);
                        bundle.putString(REFRESH_TOKEN, refresh_token);
                    } catch (JSONException e) {
                        Log.e(TAG, "json exception while getting REFRESH_TOKEN", e);
                    }

                    // With cc present, the broadcast happens synchronously on the caller's thread;
                    // otherwise it happens later on the worker thread, after onConsoleMessage has
                    // already returned.
                    if (resObj.has(CC)) {
                        Log.i(TAG, "onConsoleMessage() - response has cc");
                        bundle.putString(CC, resObj.getString(CC));
                        sendLoginSuccessBR(bundle);
                    } else {
                        Log.i(TAG, "onConsoleMessage() - response does not have cc");
                        getCCValue(access_token, user_id, bundle);
                    }

                }

            } else {
                Log.d(TAG, "getCommonInformation() status code is not included in server response, can't compare it");
            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        // Every path returns false, so the message is never reported as handled by this client.
        return false;
    }

    private void getCCValue(final String access_token, final String user_id,
            final Bundle data) {
        Log.i(TAG, "getCCValue() called");

        new Thread("THD:CC_VALUE") {

            @Override
            public void run() {
                super.run();

                // Starts as the empty string so that, if the lookup throws, the finally block
                // still stores an empty cc and the login broadcast is sent anyway.
                String cc = "";

                Log.i(TAG, "getCCValue() - fetching cc value");
                try {
                    SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(
                            HostManagerApplication.getAppContext()).getSharedPreferences(
                            "scs_pref_HM", Context.MODE_PRIVATE);
                    // Reads the API server URL from the encrypted "scs_pref_HM" preferences and
                    // falls back to "" when the key is absent.
                    String apiSvrUrl = prefs.getString(
                            SamsungAccountData.PrefKeyList.API_SERVER_URL.toString(), "");

                    cc = SamsungAccountUtils.getUserProfileInfo(access_token, apiSvrUrl, user_id,
                            "country_code");
                } catch (Exception e1) {
                    Log.e(TAG,
                            "exception getting cc in onConsoleMessage()" + e1.getMessage(), e1);
                } finally {
                    Log.i(TAG, "onConsoleMessage() - cc: " + cc);
                    data.putString(CC, cc);
                    sendLoginSuccessBR(data);
                }
            }

        }.start();
    }

    private void sendLoginSuccessBR(Bundle bundle) {

        Log.i(TAG, "sendLoginSuccessBR() called....");
        // The tokens are written to preferences before the broadcast is sent.
        SATokenHelper.tokenBundleToPref(bundle);

        Context appContext = HostManagerApplication.getAppContext();
        Intent intent = new Intent("com.samsung.android.app.watchmanager.ACTION_SA_WEBVIEW_LOGIN_SUCCESS");
        // Restricting the intent to this package keeps the broadcast, which carries the tokens,
        // inside the app.
        intent.setPackage(appContext.getPackageName());
        intent.putExtra("SA_WEBVIEW_LOGIN_RESULT", bundle);
        appContext.sendBroadcast(intent);

        Log.d(TAG, "sendLoginSuccessBR() send broadcasts...");
    }

    public String extractTextMsgfromHTML(String content) {
        if (content == null) {
            return null;
        }
        // Create a pattern to match HTML tags
        Pattern p = Pattern.compile("\\<.*?>");
        // Create a matcher with an input string
        Matcher m = p.matcher(content);
        // The non-greedy pattern ends each match at the first '>', so "<p>{\"state\":\"7\"}</p>"
        // becomes {"state":"7"}.
        boolean result1 = m.find();
        StringBuffer sb = new StringBuffer();
        // Loop through and create a new String
        // with the replacements
        while (result1) {
            // appendReplacement copies the text before each tag and drops the tag itself;
            // appendTail then adds whatever follows the last tag.
            m.appendReplacement(sb, "");
            result1 = m.find();
        }
        // Add the last segment of input to
        // the new String
        m.appendTail(sb);
        return sb.toString();
    }
}
