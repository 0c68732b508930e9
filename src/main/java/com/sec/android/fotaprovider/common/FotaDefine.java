package com.sec.android.fotaprovider.common;

/**
 * Names the firmware-update provider shares with the host manager: the broadcasts it listens to
 * and the preference the update badge is kept in.
 */
public interface FotaDefine {
    String FOTA_PROVIDER_PREFS = "FOTAPROVIDER_PREFERENCE";
    String FOTA_PROVIDER_PREF_FOTA_BADGECOUNT = "FOTAPROVIDER_FOTA_BADGECOUNT";
    String FOTA_PROVIDER_INTENT_FOTA_BADGECOUNT = "com.sec.android.fotaprovider.FOTA_BADGECOUNT";
    String FOTA_PROVIDER_INTENT_FOTA_UPDATE_IN_PROGRESS = "com.sec.android.fotaprovider.UPDATE_IN_PROGRESS";
}
