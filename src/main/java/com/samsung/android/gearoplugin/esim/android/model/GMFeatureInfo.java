/*
 * A process-wide singleton answers boolean feature questions from one JSON object. The JSON is
 * stored as the "gm_feature" string under "esim_operator_info" and read through
 * HostManagerInterface. Each accessor fetches and parses that string again on every call, so it
 * caches nothing and sees updates at once. An accessor returns false when the string is null or
 * empty, when its key is absent, or when the JSON does not parse. Otherwise Boolean.parseBoolean
 * decides the value, so only the text "true", in any letter case, yields true.
 */
package com.samsung.android.gearoplugin.esim.android.model;

import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GMFeatureInfo {
    private static final String TAG = GMFeatureInfo.class.getSimpleName();

    /**
     * Class initialization runs once, so INSTANCE is created on the first getInstance call and
     * every caller shares it.
     */
    private static class GMFeatureInfoHolder {
        private static final GMFeatureInfo INSTANCE = new GMFeatureInfo();
    }

    public static GMFeatureInfo getInstance() {
        return GMFeatureInfoHolder.INSTANCE;
    }

    public boolean isRequestActivateAfterEnable() {
        boolean requestActivateAfterEnable = false;
        // This is read again on every call, so a changed preference takes effect on the next
        // query.
        String gmFeatureInfo = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "gm_feature");
        if (TextUtils.isEmpty(gmFeatureInfo)) {
            EsimLog.dw(TAG, "isRequestActivateAfterEnable() - gmFeature is empty.");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(gmFeatureInfo);
                // getString throws JSONException when the key is absent, which the catch turns
                // into false. It coerces non-string values to text, so a JSON true becomes "true".
                String featureValue = jsonObject.getString("request_activate_after_enable");
                EsimLog.dw(TAG, "isRequestActivateAfterEnable() - requestActivateAfterEnable : "+featureValue);
                // For example, {"request_activate_after_enable":"TRUE"} yields true, while "yes"
                // or "1" yield false.
                requestActivateAfterEnable = Boolean.parseBoolean(featureValue);
            } catch (JSONException e) {
                // Parse failures here are logged at error level, while the other accessors log
                // them with dw.
                EsimLog.e(TAG, "isRequestActivateAfterEnable() - JSONException : "+e);
            }
        }
        return requestActivateAfterEnable;
    }

    /**
     * Reads the "profile_bg_download" key with the same defaults: empty storage, a missing key or
     * bad JSON all give false.
     */
    public boolean isProfileBackgroundDownload() {
        boolean profileBackgroundDownload = false;
        String gmFeatureInfo = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "gm_feature");
        if (TextUtils.isEmpty(gmFeatureInfo)) {
            EsimLog.dw(TAG, "isProfileBackgroundDownload() - gmFeature is empty.");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(gmFeatureInfo);
                String featureValue = jsonObject.getString("profile_bg_download");
                EsimLog.dw(TAG, "isProfileBackgroundDownload() - profileBackgroundDownload : "+featureValue);
                profileBackgroundDownload = Boolean.parseBoolean(featureValue);
            } catch (JSONException e) {
                EsimLog.dw(TAG, "isProfileBackgroundDownload() - JSONException : "+e);
            }
        }
        return profileBackgroundDownload;
    }

    /**
     * Reads "no_enabled". For example, {"no_enabled":true} gives true through getString coercion,
     * while {} throws inside the try and gives false.
     */
    public boolean isNoEnabled(){
        boolean noEnable = false;
        String gmFeatureInfo = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "gm_feature");
        if(TextUtils.isEmpty(gmFeatureInfo)){
            EsimLog.dw(TAG,"isNoEnabled() - gmFeature is empty.");
        }else {
            try {
                JSONObject jsonObject = new JSONObject(gmFeatureInfo);
                String featureValue = jsonObject.getString("no_enabled");
                EsimLog.dw(TAG, "isNoEnabled() - noEnabled : " + featureValue);
                noEnable = Boolean.parseBoolean(featureValue);
            } catch (JSONException e) {
                EsimLog.dw(TAG, "isNoEnabled() - JSONException : "+e);
            }
        }
        return noEnable;
    }

    /**
     * Reads "no_download_nonsamsung" the same way; the boolean is true only when that key's text
     * is "true".
     */
    public boolean isNoDownloadNonSamsung(){
        boolean noDownLoad = false;
        String gmFeatureInfo = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "gm_feature");
        if(TextUtils.isEmpty(gmFeatureInfo)){
            EsimLog.dw(TAG,"isNoDownloadNonSamsung() - gmFeature is empty.");
        }else{
            try{
                JSONObject jsonObject = new JSONObject(gmFeatureInfo);
                String featureValue = jsonObject.getString("no_download_nonsamsung");
                EsimLog.dw(TAG,"isNoDownloadNonSamsung() - noDownloadNonSamsung : "+featureValue);
                noDownLoad = Boolean.parseBoolean(featureValue);
            }catch (JSONException e){
                EsimLog.dw(TAG,"isNoDownloadNonSamsung() - JSONException : "+e);
            }
        }
        return noDownLoad;
    }

    /**
     * Reads "enable_when_activated"; a stored string that is not valid JSON, such as "abc", fails
     * in the JSONObject constructor and gives false.
     */
    public boolean isEnableWhenActivated(){
        boolean isEnableWhenActivated = false;
        String gmFeatureInfo = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "gm_feature");
        if(TextUtils.isEmpty(gmFeatureInfo)){
            EsimLog.dw(TAG,"isEnableWhenActivated() - gmFeature is empty.");
        }else{
            try{
                JSONObject jsonObject = new JSONObject(gmFeatureInfo);
                String featureValue = jsonObject.getString("enable_when_activated");
                EsimLog.dw(TAG,"isEnableWhenActivated() - enableWhenActivated : "+featureValue);
                isEnableWhenActivated = Boolean.parseBoolean(featureValue);
            }catch (JSONException e){
                EsimLog.dw(TAG,"isEnableWhenActivated() - JSONException : "+e);
            }
        }
        return isEnableWhenActivated;
    }

    /**
     * Reads "one_number_only". For example, {"one_number_only":"True"} gives true because
     * parseBoolean ignores letter case.
     */
    public boolean isOneNumberOnly(){
        boolean isOneNumberOnly = false;
        String gmFeatureInfo = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "gm_feature");
        if(TextUtils.isEmpty(gmFeatureInfo)){
            EsimLog.dw(TAG,"isOneNumberOnly() - gmFeature is empty.");
        }else{
            try{
                JSONObject jsonObject = new JSONObject(gmFeatureInfo);
                String featureValue = jsonObject.getString("one_number_only");
                EsimLog.dw(TAG,"isOneNumberOnly() - oneNumberOnly : "+featureValue);
                isOneNumberOnly = Boolean.parseBoolean(featureValue);
            }catch (JSONException e){
                EsimLog.dw(TAG,"isOneNumberOnly() - JSONException : "+e);
            }
        }
        return isOneNumberOnly;
    }

    /**
     * Reads "disable_when_deactivated"; a null or empty stored string skips parsing and returns
     * the false default.
     */
    public boolean isDisableWhenDeactivated(){
        boolean isDisableWhenDeactivated = false;
        String gmFeatureInfo = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "gm_feature");
        if(TextUtils.isEmpty(gmFeatureInfo)){
            EsimLog.dw(TAG,"isDisableWhenDeactivated() - gmFeature is empty.");
        }else{
            try{
                JSONObject jsonObject = new JSONObject(gmFeatureInfo);
                String featureValue = jsonObject.getString("disable_when_deactivated");
                EsimLog.dw(TAG,"isDisableWhenDeactivated() - disableWhenDeactivated : "+featureValue);
                isDisableWhenDeactivated = Boolean.parseBoolean(featureValue);
            }catch (JSONException e){
                EsimLog.dw(TAG,"isDisableWhenDeactivated() - JSONException : "+e);
            }
        }
        return isDisableWhenDeactivated;
    }

}
