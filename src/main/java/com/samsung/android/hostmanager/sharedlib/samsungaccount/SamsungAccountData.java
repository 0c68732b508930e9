/*
 * Holds one account's fields, each as a pair of preference key and value, and moves them between
 * the account service's result Bundle, SharedPreferences files and callers. Objects come from one
 * of three constructors or from createSADataFromResult and createSADataFromPref, which both
 * flatten their source into a map that create reads as text through text(). There are two write
 * paths. writeDataToPreference(String) uses the application context, includes appId and appSecret,
 * and commits. writeDataToPreference(Context, SERVICE_ID) and updateDataToPreference go through
 * the FileEncryptionUtils context, write only PrefKeyList keys, and apply. Reading back through
 * create accepts the data network flag stored as either a boolean or a string.
 */
package com.samsung.android.hostmanager.sharedlib.samsungaccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo.SERVICE_ID;

import java.util.Map;

/**
 * Account fields kept as (preference key, value) pairs, so each value carries the key it is
 * written under.
 */
public class SamsungAccountData {
    public static final String TAG = SamsungAccountData.class.getSimpleName();

    private Pair<String, String> userId;
    private Pair<String, String> appId;
    private Pair<String, String> targetAppId;
    private Pair<String, String> accessToken;
    private Pair<String, String> cc;
    private Pair<String, String> loginId;
    private Pair<String, String> appSecret;
    /**
     * Stored under "scs_setting_value", the same key as PrefKeyList.SCS_SETTING_VALUE; its value
     * is never null because every constructor takes a primitive boolean.
     */
    private Pair<String, Boolean> dataNetwork;
    private Pair<String, String> mcc;
    /**
     * Set only by the int-mcc constructor; otherwise it stays -1 while mcc holds the string.
     */
    private int mccInt = -1;
    private Pair<String, String> refreshToken;
    private Pair<String, String> authServerUrl;
    private Pair<String, String> apiServerUrl;
    private Pair<String, String> devicePhysicalAddress;
    /**
     * No constructor takes a birthday, so it stays null unless create fills it from a Bundle or
     * preference map.
     */
    private Pair<String, String> birthday = Pair.create("birthday", null);

    /**
     * guid is stored under the key "user_id".
     */
    public SamsungAccountData(String guid, String appId, String targetAppId, String accessToken, String cc,
                              String loginId, String appSecret, boolean dataNetwork, String mcc,
                              String refreshToken, String authServerUrl, String apiServerUrl, String devicePhysicalAddress) {
        this.userId = Pair.create("user_id", guid);
        this.appId = Pair.create("appId", appId);
        this.targetAppId = Pair.create("targetAppId", targetAppId);
        this.accessToken = Pair.create("access_token", accessToken);
        this.cc = Pair.create("cc", cc);
        this.loginId = Pair.create("login_id", loginId);
        this.appSecret = Pair.create("appSecret", appSecret);
        this.dataNetwork = Pair.create("scs_setting_value", dataNetwork);
        this.mcc = Pair.create("mcc", mcc);
        this.refreshToken = Pair.create("refresh_token", refreshToken);
        this.authServerUrl = Pair.create("auth_server_url", authServerUrl);
        this.apiServerUrl = Pair.create("api_server_url", apiServerUrl);
        this.devicePhysicalAddress = Pair.create("device_physical_address_text", devicePhysicalAddress);
    }

    public SamsungAccountData(String guid, String appId, String targetAppId, String accessToken, String cc,
                              String loginId, String appSecret, String mcc, String refreshToken, String authServerUrl,
                              String apiServerUrl, String devicePhysicalAddress) {
        // dataNetwork defaults to false.
        this(guid, appId, targetAppId, accessToken, cc, loginId, appSecret, false, mcc, refreshToken, authServerUrl, apiServerUrl, devicePhysicalAddress);
    }

    public SamsungAccountData(String guid, String accessToken, String cc, String loginId, boolean dataNetwork, int mcc) {
        // App id, target app id and app secret come from SARequestAppInfo; refresh token, server
        // URLs and physical address stay null. For example, mcc 450 gives mcc "450" and mccInt
        // 450.
        this(guid, SARequestAppInfo.SCS_CLIENT_ID_OF_HM, SARequestAppInfo.SCS_CLIENT_ID_OF_WMS, accessToken, cc, loginId, SARequestAppInfo.SCS_CLIENT_KEY_OF_HM, dataNetwork, Integer.toString(mcc), null, null, null, null);
        // Set after the delegating call because this(...) must come first; the other two
        // constructors and create leave mccInt at -1 even when mcc holds digits.
        this.mccInt = mcc;
    }

    /**
     * Writes every pair into the named preference file; with a null app context it only logs and
     * writes nothing.
     */
    public void writeDataToPreference(String prefName) {
        // The context comes from HMApplication rather than from the caller, and it is used
        // directly instead of through FileEncryptionUtils as getPreferences does.
        Context context = HMApplication.getAppContext();
        if (context == null) {
            Log.d(SamsungAccountData.TAG, "writeDataToPreference() : failed in writing");
        } else {
            // MODE_PRIVATE limits the file to this app's user ID.
            SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();

            // targetAppId is never written; only the in-memory getter returns it.
            edit.putString(userId.first, userId.second);
            // appId and appSecret are written here but have no PrefKeyList entry, so the
            // SERVICE_ID overload and updateDataToPreference never write them; create reads them
            // back under the literal keys "appId" and "appSecret".
            edit.putString(appId.first, appId.second);
            edit.putString(accessToken.first, accessToken.second);
            edit.putString(cc.first, cc.second);
            edit.putString(loginId.first, loginId.second);
            edit.putString(appSecret.first, appSecret.second);
            edit.putString(mcc.first, mcc.second);
            // These values are null when built by the int-mcc constructor; putString with null
            // removes that key from the file.
            edit.putString(refreshToken.first, refreshToken.second);
            edit.putString(authServerUrl.first, authServerUrl.second);
            edit.putString(apiServerUrl.first, apiServerUrl.second);
            edit.putString(devicePhysicalAddress.first, devicePhysicalAddress.second);

            // The data network flag goes only into the HM file, the name SERVICE_ID.HM uses.
            if (prefName.equals("scs_pref_HM")) {
                // Stored as a boolean here, while the SERVICE_ID overload stores the same key as
                // the string "true" or "false"; create handles both because text() turns either
                // into text before Boolean.parseBoolean.
                edit.putBoolean(dataNetwork.first, dataNetwork.second);
            }

            // commit writes to disk synchronously on the calling thread before returning.
            edit.commit();
        }
    }

    public String getUserId() {
        return userId.second;
    }

    public String getAppId() {
        return appId.second;
    }

    public String getTargetAppId() {
        return targetAppId.second;
    }

    public String getAccessToken() {
        return accessToken.second;
    }

    public String getCc() {
        return cc.second;
    }

    public String getLoginId() {
        return loginId.second;
    }

    public String getAppSecret() {
        return appSecret.second;
    }

    public boolean getDataNetwork() {
        return dataNetwork.second;
    }

    public String getMcc() {
        return mcc.second;
    }

    public int getMccInt() {
        return mccInt;
    }

    public String getRefreshToken() {
        return refreshToken.second;
    }

    public String getAuthServerUrl() {
        return authServerUrl.second;
    }

    public String getApiServerUrl() {
        return apiServerUrl.second;
    }

    /** The value kept under a key, as text ("true"/"false" for the data network flag). */
    public String get(PrefKeyList key) {
        // Every PrefKeyList constant has a case, so default is not reached for any current key,
        // and a null key makes the enum switch throw NullPointerException. For example,
        // SCS_SETTING_VALUE with dataNetwork false gives "false", and BIRTHDAY gives null unless
        // create set it.
        switch (key) {
            case USERID: return userId.second;
            case ACCESS_TOKEN: return accessToken.second;
            case CC: return cc.second;
            case LOGINID: return loginId.second;
            case SCS_SETTING_VALUE: return String.valueOf(dataNetwork.second);
            case BIRTHDAY: return birthday.second;
            case MCC: return mcc.second;
            case REFRESH_TOKEN: return refreshToken.second;
            case AUTH_SERVER_URL: return authServerUrl.second;
            case API_SERVER_URL: return apiServerUrl.second;
            case DEVICE_PHYSICAL_ADDRESS: return devicePhysicalAddress.second;
            default: return null;
        }
    }

    private static SamsungAccountData create(Map<String, ?> values) {
        // appId, targetAppId and appSecret are read under literal keys because PrefKeyList has no
        // entry for them. A missing scs_setting_value reaches Boolean.parseBoolean as null and
        // gives false, and mccInt stays -1 since mcc is only kept as text.
        SamsungAccountData data = new SamsungAccountData(text(values, PrefKeyList.USERID), text(values, "appId"),
                text(values, "targetAppId"), text(values, PrefKeyList.ACCESS_TOKEN), text(values, PrefKeyList.CC),
                text(values, PrefKeyList.LOGINID), text(values, "appSecret"),
                Boolean.parseBoolean(text(values, PrefKeyList.SCS_SETTING_VALUE)), text(values, PrefKeyList.MCC),
                text(values, PrefKeyList.REFRESH_TOKEN), text(values, PrefKeyList.AUTH_SERVER_URL),
                text(values, PrefKeyList.API_SERVER_URL), text(values, PrefKeyList.DEVICE_PHYSICAL_ADDRESS));
        // Set after construction because no constructor accepts a birthday; the key matches
        // BIRTHDAY.toString().
        data.birthday = Pair.create(PrefKeyList.BIRTHDAY.toString(), text(values, PrefKeyList.BIRTHDAY));
        return data;
    }

    private static String text(Map<String, ?> values, Object key) {
        // key may be a PrefKeyList, whose toString is its preference key, or a plain String key.
        // Any non-null value becomes its text; for example, a Boolean true returned by getAll
        // becomes "true".
        Object value = values.get(key.toString());
        return value == null ? null : String.valueOf(value);
    }

    /** The data that the account service answered a token request with. */
    public static SamsungAccountData createSADataFromResult(Bundle result) {
        java.util.HashMap<String, Object> values = new java.util.HashMap<>();
        // A null Bundle leaves the map empty, giving an object whose strings are all null and
        // whose data network flag is false.
        if (result != null) {
            for (String key : result.keySet()) {
                values.put(key, result.get(key));
            }
        }
        return create(values);
    }

    /** The data kept for a service (its preference file). */
    public static SamsungAccountData createSADataFromPref(Context context, SERVICE_ID serviceId) {
        // getAll returns every entry in the service's file; WMS and AUTH name the same file, so
        // both read the same data.
        return create(getPreferences(context, serviceId).getAll());
    }

    /** Keeps every value in the service's preference file; an absent value removes its key. */
    public void writeDataToPreference(Context context, SERVICE_ID serviceId) {
        SharedPreferences.Editor edit = getPreferences(context, serviceId).edit();
        // Writes the eleven PrefKeyList keys, birthday included, with the data network flag as
        // text. appId, targetAppId and appSecret are left as they are in the file, and a null
        // value from get removes its key.
        for (PrefKeyList key : PrefKeyList.values()) {
            edit.putString(key.toString(), get(key));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // unlike the commit in the String overload.
        edit.apply();
    }

    public static void updateDataToPreference(Context context, SERVICE_ID serviceId, PrefKeyList key, String value) {
        // Changes a single key and keeps the rest of the file; a null value removes the key.
        getPreferences(context, serviceId).edit().putString(key.toString(), value).apply();
    }

    private static SharedPreferences getPreferences(Context context, SERVICE_ID serviceId) {
        // The file name comes from the service: HM gives scs_pref_HM, WMS and AUTH share
        // scs_pref_WMS, and NONE carries a null name.
        return FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(serviceId.getPrefName(),
                Context.MODE_PRIVATE);
    }

    @Override
    public String toString() {

        // loginId, birthday and mccInt are not part of this text.
        String str = "\n[ SamsungAccountData ]";
        str += "\nuserId : " + userId.second;
        str += "\nappId : " + appId.second;
        str += "\ntargetAppId : " + targetAppId.second;
        str += "\naccessToken : " + accessToken.second;
        str += "\ncc : " + cc.second;
        str += "\nappSecret : " + appSecret.second;
        str += "\ndataNetwork : " + String.valueOf(dataNetwork.second);
        str += "\nmcc : " + mcc.second;
        str += "\nrefreshToken : " + refreshToken.second;
        str += "\nauthServerUrl : " + authServerUrl.second;
        str += "\napiServerUrl : " + apiServerUrl.second;
        str += "\ndevicePhysicalAddress : " + devicePhysicalAddress.second;
        str += "\n-------------------------";
        return str;
    }

    /**
     * Keys matching those written by writeDataToPreference; appId, targetAppId and appSecret have
     * no entry here.
     */
    public enum PrefKeyList {
        /**
         * Each constant passes its key to the constructor and returns the same string from
         * toString, which is what text(), the SERVICE_ID write path and updateDataToPreference use
         * as the preference key.
         */
        USERID("user_id") {
            @Override
            public String toString() {
                return "user_id";
            }
        },
        ACCESS_TOKEN("access_token") {
            @Override
            public String toString() {
                return "access_token";
            }
        },
        CC("cc") {
            @Override
            public String toString() {
                return "cc";
            }
        },
        LOGINID("login_id") {
            @Override
            public String toString() {
                return "login_id";
            }
        },
        /**
         * The key the data network flag is kept under; depending on which write path ran last, the
         * file holds it as a boolean or as a string.
         */
        SCS_SETTING_VALUE("scs_setting_value") {
            @Override
            public String toString() {
                return "scs_setting_value";
            }
        },
        BIRTHDAY("birthday") {
            @Override
            public String toString() {
                return "birthday";
            }
        },
        MCC("mcc") {
            @Override
            public String toString() {
                return "mcc";
            }
        },
        REFRESH_TOKEN("refresh_token") {
            @Override
            public String toString() {
                return "refresh_token";
            }
        },
        AUTH_SERVER_URL("auth_server_url") {
            @Override
            public String toString() {
                return "auth_server_url";
            }
        },
        API_SERVER_URL("api_server_url") {
            @Override
            public String toString() {
                return "api_server_url";
            }
        },
        /**
         * The constant name differs from its key; the key matches the one the constructors give
         * devicePhysicalAddress.
         */
        DEVICE_PHYSICAL_ADDRESS("device_physical_address_text"){
            @Override
            public String toString(){
                return "device_physical_address_text";
            }
        };

        /**
         * Holds the same string that toString returns.
         */
        private final String prefKey;

        PrefKeyList(String val) {
            this.prefKey = val;
        }

        /**
         * Abstract so every constant must return its own key string.
         */
        public abstract String toString();

    };
}
