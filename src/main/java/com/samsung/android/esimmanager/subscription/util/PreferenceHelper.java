/*
 * Stores the app's authentication, push, cookie and entitlement-server settings in the default
 * SharedPreferences, which init must load before any method that reads or writes them. Auth tokens
 * have two layers: putAuthToken and getAuthToken first use the in-memory copy held by
 * FlowManager's info manager, then a JSON map on disk. That map is keyed by the SHA-256 of the
 * primary IMSI, else of the primary subscription id, else of a fixed default key, so tokens for
 * several identities can coexist. The other values are plain strings, ints, a string set, or Gson
 * JSON, each under its own key.
 */
package com.samsung.android.esimmanager.subscription.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.esimmanager.subscription.auth.data.TokenType;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Only static members; the single shared state is the SharedPreferences field, so every caller
 * sees the same store.
 */
public class PreferenceHelper {    // PREF (SharePreference) helper

    /**
     * These strings are the names already on disk; renaming one makes values saved under the old
     * name unreadable.
     */
    public static final String PREF_COOKIE = "COOKIE";
    private static final String PREF_AUTH_TOKEN = "AUTH_TOKEN";
    public static final String PREF_PUSH_TOKEN = "PUSH_TOKEN";
    private static final String PREF_OAUTH_ACCESS_TOKEN = "OAUTH_ACCESS_TOKEN";
    private static final String PREF_OAUTH_ACCESS_TOKEN_VALIDITY = "OAUTH_TOKEN_VALIDITY";
    private static final String PREF_OAUTH_REFRESH_TOKEN = "OAUTH_REFRESH_TOKEN";
    public static final String PREF_ERICSSON_APP_META_DATA = "APP_META_DATA";
    private static final String PREF_LAST_TOKEN_TYPE = "LAST_TOKEN_TYPE";
    public static final String PREF_ES_ADDRESS = "ES_ADDRESS";
    private static final String PREF_ES_VENDOR = "ES_VENDOR";
    public static final String PREF_ES_SENDERID = "ES_SENDERID";
    public static final String PREF_COMPANION_DEVICE_IMEI = "COMPANION_DEVICE_IMEI";
    public static final String PREF_ES_PROTOCOL_VERSION = "ES_PROTOCOL_VERSION";
    private static final String PREF_PREV_SUBSCRIPTION_ID = "PREV_SUBSCRIPTION_ID";

    /**
     * Fallback identity when neither IMSI nor subscription id is known; like the others, it is
     * hashed before use as a map key.
     */
    private static final String DEFAULT_TOKEN_KEY = "DEFAULTKEY";

    /**
     * Null until init runs, so preference access before then throws NullPointerException.
     */
    private static SharedPreferences sSharedPreferences;

    public static SharedPreferences getSSharedPreferences() {
        return sSharedPreferences;
    }

    public static void init(Context context) {
        sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // tokens are keyed by the hashed IMSI, else the hashed subscriptionId, else the hashed default key
    public static void putAuthToken(String authToken) {
        // The in-memory copy is set first, and the last token type is recorded as AUTH_TOKEN
        // before the disk map is touched.
        FlowManager.getsInfoManager().putAuthToken(authToken);
        putLastTokenType(TokenType.AUTH_TOKEN);
        // Null when nothing is stored or the stored value is not a JSON map, and an empty map
        // replaces it; an unparsable old value is then overwritten by the save below.
        HashMap<String, String> authTokenHash = getAuthTokenHashMap();

        if (authTokenHash == null) {
            authTokenHash = new HashMap<>();
        }

        String key = ShaAlgorithm.apply256(DEFAULT_TOKEN_KEY);

        // Key precedence is IMSI, then subscription id, then the default key, each run through
        // apply256. For example, with an IMSI present, the key is the upper-case hex SHA-256 of
        // that IMSI, 64 characters long.
        if (FlowManager.getsInfoManager().getPrimaryImsi() != null) {
            key = ShaAlgorithm.apply256(FlowManager.getsInfoManager().getPrimaryImsi());
        } else if (FlowManager.getsInfoManager().getPrimarySubscriptionId() != null) {
            key = ShaAlgorithm.apply256(FlowManager.getsInfoManager().getPrimarySubscriptionId());
        } else {
            SubsLog.d("saved token with default key");
        }
        // Replaces only the entry for the current identity; tokens saved under other identities
        // stay in the map.
        authTokenHash.put(key, authToken);
        saveAuthTokenHashMap(authTokenHash);
    }

    public static void putOAuthTokenMessage(String oAuthTokenMessage) {
        // Sets only the in-memory token; nothing is written to disk and the last token type is
        // left unchanged.
        FlowManager.getsInfoManager().putAuthToken(oAuthTokenMessage);
    }

    public static String getAuthToken() {
        // A non-null in-memory token wins and the disk map is not read.
        String storedToken = FlowManager.getsInfoManager().getAuthToken();

        if (storedToken == null) {
            HashMap<String, String> authTokenHash = getAuthTokenHashMap();
            if (authTokenHash == null) {
                authTokenHash = new HashMap<>();
            }

            // The raw identity is chosen here and hashed below, so the lookup key matches the one
            // putAuthToken built.
            String key = DEFAULT_TOKEN_KEY;
            if (FlowManager.getsInfoManager().getPrimaryImsi() != null) {
                key = FlowManager.getsInfoManager().getPrimaryImsi();
            } else if (FlowManager.getsInfoManager().getPrimarySubscriptionId() != null) {
                key = FlowManager.getsInfoManager().getPrimarySubscriptionId();
            }
            // Null when the map has no entry for the current identity.
            storedToken = authTokenHash.get(ShaAlgorithm.apply256(key));
        }
        return storedToken;
    }


    private static HashMap<String, String> getAuthTokenHashMap() {
        HashMap<String, String> hashMap;
        try {
            Gson gson = new Gson();
            String json = sSharedPreferences.getString(PREF_AUTH_TOKEN, null);
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // Gson returns null for a null string, so a missing key yields null rather than an
            // exception.
            hashMap = gson.fromJson(json, type);

        } catch (Exception e) {
            SubsLog.d("The old format of token is saved");
            hashMap = null;
        }
        return hashMap;
    }

    /**
     * Writes the whole map as one JSON string, replacing whatever was stored under the auth-token
     * key.
     */
    private static void saveAuthTokenHashMap(HashMap<String, String> inputMap) {
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        Gson gson = new Gson();
        String appMetaDataString = gson.toJson(inputMap);
        editor.putString(PREF_AUTH_TOKEN, appMetaDataString);
        editor.apply();
    }


    public static void putOAuthAccessToken(String token) {
        putString(PREF_OAUTH_ACCESS_TOKEN, token);
    }

    public static String getOAuthAccessToken() {
        return sSharedPreferences.getString(PREF_OAUTH_ACCESS_TOKEN, null);
    }

    public static void putOAuthRefreshToken(String refreshToken) {
        putString(PREF_OAUTH_REFRESH_TOKEN, refreshToken);
    }

    public static String getOAuthRefreshToken() {
        return sSharedPreferences.getString(PREF_OAUTH_REFRESH_TOKEN, null);
    }

    public static void putOAuthAccessTokenValidity(String validity) {
        putString(PREF_OAUTH_ACCESS_TOKEN_VALIDITY, validity);
    }

    public static String getOAuthAccessTokenValidity() {
        return sSharedPreferences.getString(PREF_OAUTH_ACCESS_TOKEN_VALIDITY, null);
    }

    public static void putLastTokenType(TokenType tokenType) {
        // Stored as the enum ordinal, so reordering TokenType constants changes what saved values
        // mean.
        putInt(PREF_LAST_TOKEN_TYPE, tokenType.ordinal());
    }

    public static int getLastTokenType() {
        // With nothing stored, the result is AUTH_TOKEN's ordinal.
        return sSharedPreferences.getInt(PREF_LAST_TOKEN_TYPE, TokenType.AUTH_TOKEN.ordinal());
    }

    /**
     * Drops the in-memory token and the persisted auth and OAuth values for every identity at
     * once; the cookie, push token and server settings are kept.
     */
    public static void clearAuthData() {
        FlowManager.getsInfoManager().putAuthToken(null);
        remove(PREF_LAST_TOKEN_TYPE);
        remove(PREF_AUTH_TOKEN);
        remove(PREF_OAUTH_ACCESS_TOKEN);
        remove(PREF_OAUTH_REFRESH_TOKEN);
        remove(PREF_OAUTH_ACCESS_TOKEN_VALIDITY);
    }

    public static void putEsSenderId(String senderId) {
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        editor.putString(PREF_ES_SENDERID, senderId);
        editor.apply();
    }

    public static String getEsSenderId() {
        return sSharedPreferences.getString(PREF_ES_SENDERID, null);
    }

    public static void putPushToken(Object map) {
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        Gson gson = new Gson();
        // Any object is accepted here, but getPushToken reads it back as a String-to-String map.
        String pushToken = gson.toJson(map);
        editor.putString(PREF_PUSH_TOKEN, pushToken);
        editor.apply();
    }

    public static HashMap<String, String> getPushToken() {
        Gson gson = new Gson();
        String json = sSharedPreferences.getString(PREF_PUSH_TOKEN, null);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // Null when nothing is stored; values that are nested objects or arrays make fromJson
        // throw, since no exception is caught here.
        HashMap<String, String> myMap = gson.fromJson(json, type);
        return myMap;
    }

    public static void putEricssonAppMetaData(String map) {
        putString(PREF_ERICSSON_APP_META_DATA, map);
    }


    public static String getEricssonAppMetaData() {
        return sSharedPreferences.getString(PREF_ERICSSON_APP_META_DATA, null);
    }


    public static void putCookie(@NonNull Set<String> cookieMap) {
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        editor.putStringSet(PREF_COOKIE, cookieMap);
        editor.apply();
    }

    public static Set<String> getCookie() {
        // A missing cookie set comes back as a new empty set, not null.
        return sSharedPreferences.getStringSet(PREF_COOKIE, new HashSet<>());
    }

    public static void clearCookie() {
        remove(PREF_COOKIE);
    }

    public static void putEntitlementUrl(String url) {
        putString(PREF_ES_ADDRESS, url);
    }

    public static String getEntitlementUrl() {
        return sSharedPreferences.getString(PREF_ES_ADDRESS, null);
    }

    public static void putEsVendor(int esVendor) {
        putInt(PREF_ES_VENDOR, esVendor);
    }

    public static int getEsVendor() {
        // 0 is returned when no vendor has been saved.
        return sSharedPreferences.getInt(PREF_ES_VENDOR, 0);
    }

    public static void putPrevSubscriptionId(String subscriptionId) {
        putString(PREF_PREV_SUBSCRIPTION_ID, subscriptionId);
    }

    public static String getPrevSubscriptionId() {
        return sSharedPreferences.getString(PREF_PREV_SUBSCRIPTION_ID, null);
    }

    public static void clearPrevSubscriptionId() {
        SubsLog.d("clear Previous subscriptionId");
        remove(PREF_PREV_SUBSCRIPTION_ID);
    }

    /**
     * These helpers use apply, so the change is visible in memory at once and is written to disk
     * in the background.
     */
    private static void putString(String key, String value) {
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static void putInt(String key, int value) {
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private static void remove(String key) {
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

}
