/*
 * Holds token JSON for a sign-in flow and strips markup from web view text.
 * parseAndSetTokenInfoJSON parses a token string and stores the whole object plus three nested
 * objects, which callers then read through the getters. The fields stay null until a parse
 * succeeds.
 */
package com.samsung.android.gearoplugin.activity.connection;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class SCSJSONUtil {

    private static final String TAG = SCSJSONUtil.class.getSimpleName();

    private JSONObject mTokenInfoJSON = null;
    private JSONObject mHMTokenInfoJSON = null;
    private JSONObject mWMSTokenInfoJSON = null;
    private JSONObject mWMSAuthInfoJSON = null;

    /**
     * Returns null for null input; otherwise the reluctant pattern removes each tag separately,
     * e.g. "<b>Hi</b> there" becomes "Hi there", while text outside tags is kept.
     */
    public String extractTextMsgfromHTML(String textFromSAWebView) {
        String textMessage = null;

        if (textFromSAWebView == null) {
            return textMessage;
        }

        textMessage = textFromSAWebView.replaceAll("\\<.*?>", "");

        return textMessage;
    }
    public void parseAndSetTokenInfoJSON(String tokenString) throws JSONException {
        // Malformed input, a missing key or a non-object value throws before any setter runs, so a
        // failed parse leaves the previous values in place.
        JSONObject tempJSONtokenInfoJSON = new JSONObject(tokenString);
        JSONObject tempJSONHM = (JSONObject) tempJSONtokenInfoJSON.get("39kc4o8c10");
        JSONObject tempJSONWMS = (JSONObject) tempJSONtokenInfoJSON.get("w3zf8m10dj");
        JSONObject tempJSONWMS_AUTH = (JSONObject) tempJSONtokenInfoJSON.get("7crknw720g");

        // token contents are not written to the log, only whether they are present
        if (Utilities.DEBUGGABLE()) {
            HostManagerInterface.getInstance().logging(TAG, "RL::SCS::parseAndSetTokenInfoJSON() HM : " + (tempJSONHM != null));
            HostManagerInterface.getInstance().logging(TAG, "RL::SCS::parseAndSetTokenInfoJSON() WMS : " + (tempJSONWMS != null));
            HostManagerInterface.getInstance().logging(TAG, "RL::SCS::parseAndSetTokenInfoJSON() WMS_AUTH : " + (tempJSONWMS_AUTH != null));
        }

        // The root object is stored as well, so getTokenInfoJSON returns the full parsed token
        // map.
        setTokenInfoJSON(tempJSONtokenInfoJSON);
        setHMTokenInfoJSON(tempJSONHM);
        setWMSTokenInfoJSON(tempJSONWMS);
        setWMSAuthInfoJSON(tempJSONWMS_AUTH);
    }

    public JSONObject getTokenInfoJSON() {
        return mTokenInfoJSON;
    }

    public void setTokenInfoJSON(JSONObject tokenInfoJSON) {
        this.mTokenInfoJSON = tokenInfoJSON;
    }

    public void setHMTokenInfoJSON(JSONObject HMTokenInfoJSON) {
        this.mHMTokenInfoJSON = HMTokenInfoJSON;
    }

    public void setWMSTokenInfoJSON(JSONObject WMSTokenInfoJSON) {
        this.mWMSTokenInfoJSON = WMSTokenInfoJSON;
    }

    public JSONObject getHMTokenInfoJSON() {
        return mHMTokenInfoJSON;
    }

    public JSONObject getWMSTokenInfoJSON() {
        return mWMSTokenInfoJSON;
    }
    public void setWMSAuthInfoJSON(JSONObject WMSAuthInfoJSON) {
        this.mWMSAuthInfoJSON = WMSAuthInfoJSON;
    }

    public JSONObject getWMSAuthInfoJSON() {
        return mWMSAuthInfoJSON;
    }
}
