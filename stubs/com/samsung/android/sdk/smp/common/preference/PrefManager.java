// Stand-in for a part of the marketing-push SDK (outside code that is not served): its settings, one shared
// preferences file.
package com.samsung.android.sdk.smp.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private static final String PUSH_TYPE = "push_type";
    private static final String PUSH_TOKEN = "push_token";
    private static final String PUSH_TYPE_CACHE = "push_type_cache";
    private static final String PUSH_TOKEN_CACHE = "push_token_cache";
    private static final String NEXT_PUSH_TYPE = "next_push_type_fcm_primary";
    private static final String FCM_SERVICE_RETRY = "fcm_service_retry_count";
    private static final String DEACTIVATED = "smp_deactivated";
    private static final String INIT_COMPLETE_TIME = "init_complete_time_spp_force";

    private final SharedPreferences mPrefs;

    private PrefManager(Context context) {
        mPrefs = context.getSharedPreferences("smp_pref", Context.MODE_PRIVATE);
    }

    public static PrefManager getInstance(Context context) {
        return new PrefManager(context);
    }

    public boolean isSmpDeactivated() {
        return mPrefs.getBoolean(DEACTIVATED, false);
    }

    public int getFcmServiceRetryCount() {
        return mPrefs.getInt(FCM_SERVICE_RETRY, 0);
    }

    public void setFcmServiceRetryCount(int count) {
        mPrefs.edit().putInt(FCM_SERVICE_RETRY, count).apply();
    }

    public String getPushType() {
        return mPrefs.getString(PUSH_TYPE, "");
    }

    public void setPushType(String type) {
        mPrefs.edit().putString(PUSH_TYPE, type).apply();
    }

    public String getPushToken() {
        return mPrefs.getString(PUSH_TOKEN, "");
    }

    public void setPushToken(String token) {
        mPrefs.edit().putString(PUSH_TOKEN, token).apply();
    }

    public String getPushTypeCache() {
        return mPrefs.getString(PUSH_TYPE_CACHE, "");
    }

    /** Moves the push type and token to the cache and clears them. */
    public void removePushInfoAndSaveToCache() {
        mPrefs.edit()
                .putString(PUSH_TYPE_CACHE, getPushType())
                .putString(PUSH_TOKEN_CACHE, getPushToken())
                .remove(PUSH_TYPE)
                .remove(PUSH_TOKEN)
                .apply();
    }

    public String getNextPushTypeForFCMPrimaryMode() {
        return mPrefs.getString(NEXT_PUSH_TYPE, "");
    }

    public void setNextPushTypeForFcmPrimaryMode(String type) {
        mPrefs.edit().putString(NEXT_PUSH_TYPE, type).apply();
    }

    public long getInitCompleteTimeForSppForceActivationFeature() {
        return mPrefs.getLong(INIT_COMPLETE_TIME, 0L);
    }

    public void setInitCompleteTimeForSppForceActivationFeature(long time) {
        mPrefs.edit().putLong(INIT_COMPLETE_TIME, time).apply();
    }
}
