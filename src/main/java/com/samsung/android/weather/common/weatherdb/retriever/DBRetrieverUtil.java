/*
 * Static helpers around the SettingInfo stored by DBRetriever. They update the location-service
 * mode, store and check the data-communication permission flags, build a SettingInfo filled with
 * defaults, and find the city after a given key in a list. The setters read the whole SettingInfo,
 * change fields, and write it back. The permission flags live either in preferences or in
 * SettingInfo, chosen by the configured DB version. setPermissionState and
 * checkChinaPermissionState use the same test, so writes and reads reach the same store.
 */
package com.samsung.android.weather.common.weatherdb.retriever;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.preferences.WeatherCommonPreferences;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public abstract class DBRetrieverUtil {

    /**
     * Update the Location Service Mode
     */
    public static void updateLocationService(Context context, int locationMode) {
        DBRetriever retriever = DBRetriever.getInstance(context);
        // When there is no retriever instance, it only logs and the mode is not stored.
        if (retriever == null) {
            SLog.d("", "contentProvider is null");
            return;
        }

        // This is a read-modify-write of the full SettingInfo, so only the location-services field
        // changes.
        SettingInfo settingInfo = retriever.getSettingInfo();
        settingInfo.setLocationServices(locationMode);
        retriever.setSettingInfo(settingInfo);
    }

    /**
     * @param permissionState stored as both the WLAN and mobile popup state;
     *                        0 : Data Communication Permission OFF, otherwise ON
     */
    public static void setPermissionState(Context context, int permissionState) {
        // At DB version 38 or lower, both flags go to preferences. Above it, they go to
        // SettingInfo. checkChinaPermissionState repeats this test when reading.
        if(38 >= WeatherSDKCommon.getConfig().getContentResolverReceiverDBVersion()){
            WeatherCommonPreferences.setShowWlanPopup(context,permissionState);
            WeatherCommonPreferences.setShowMobilePopup(context,permissionState);
        }else{
            DBRetriever retriever = DBRetriever.getInstance(context);
            SettingInfo settingInfo = retriever.getSettingInfo();
            settingInfo.setShowMobilePopup(permissionState);
            settingInfo.setShowWlanPopup(permissionState);
            retriever.setSettingInfo(settingInfo);
        }

    }

    /**
     * @return 0: Data Communication Permission ON, -1 : OFF, means that it needs to turn on Data
     * or wifi Communication Permission
     */
    public static int checkChinaPermissionState(Context context) {
        int networkConnectedType = DeviceUtil.getNetworkConnectedType(context);
        SettingInfo settingInfo = DBRetriever.getInstance(context)
                .getSettingInfo();
        // Outside the region checked by isCHN, the result is always 0, whatever the flags hold.
        if (DeviceUtil.isCHN()) {
            int mShowWlanPopup;
            int mShowMobilePopup;

            if(38 >= WeatherSDKCommon.getConfig().getContentResolverReceiverDBVersion()){
                mShowWlanPopup = WeatherCommonPreferences.getShowWlanPopup(context);
                mShowMobilePopup = WeatherCommonPreferences.getShowMobilePopup(context);
            }else{
                mShowWlanPopup = settingInfo.getShowWlanPopup();
                mShowMobilePopup = settingInfo.getShowMobilePopup();
            }

            // 2 : WLAN connection, 1 : mobile connection
            if ((networkConnectedType == 2 && mShowWlanPopup == 0)
                    || (networkConnectedType == 1 && mShowMobilePopup == 0)) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Get settings data information that has a default value
     *
     * @return settings data information that has a default value
     */
    public static SettingInfo getDefaultSettingInfo() {
        SettingInfo settingInfo = new SettingInfo();

        settingInfo.clearChanges();

        settingInfo.setTempScale(DeviceUtil.getTemperatureUnit());
        // The next refresh is the current time with seconds set to zero, plus the interval in
        // hours. For example, 10:37:42 with an interval of 3 gives 13:37:00. Milliseconds are left
        // unchanged.
        int mAutoRefTime = DeviceUtil.getDefaultAutoRefreshInterval();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.HOUR_OF_DAY, mAutoRefTime);
        settingInfo.setAutoRefreshTime(mAutoRefTime);
        settingInfo.setAutoRefNextTime(cal.getTimeInMillis());
        settingInfo.setAutoScroll(0);
        settingInfo.setRefreshEntering(0);
        settingInfo.setCheckCurrentCityLocation(0);
        // Notifications are off by default only when the DeviceUtil carrier check is true.
        settingInfo.setNotification(DeviceUtil.isVerizon() ? 0 : 1);
        settingInfo.setNotificationSetTime(0L);
        settingInfo.setRefreshRoaming(0);
        settingInfo.setShowUseLocationPopup(0);
        settingInfo.setWidgetCount(0);
        settingInfo.setLocationServices(0);
        settingInfo.setDaemonDivisionCheck("2016");
        // Lock screen Sview Cover enabled
        settingInfo.setLockScreenSViewCover(1);
        // S Planner disabled
        settingInfo.setSPlanner(0);
        settingInfo.setLastUpdatedVersion(1);
        settingInfo.setLastUpdatedVersion(1);
        // One day before now
        settingInfo.setLastUpdatedTime(String.valueOf(System.currentTimeMillis() - 86400000L));
        settingInfo.setCurrentLocationError(0);
        settingInfo.setPpGrantVersion("0");
        // Theme version
        settingInfo.setThemeVersion("1.0.0");
        settingInfo.setInitialCpType(DeviceUtil.getCPType());
        settingInfo.setPinnedLocation(0);
        settingInfo.setWidgetBackground(0);
        // Data communication permission (mobile)
        settingInfo.setShowMobilePopup(0);
        // Data communication permission (WIFI)
        settingInfo.setShowWlanPopup(0);
        // Show Charger Popup
        settingInfo.setShowChargerPopup(1);

        return settingInfo;
    }

    /**
     * Returns the entry after the one whose key equals key, wrapping to the first entry when the
     * match is last. With keys [a, b, c], b gives c and c gives a. It returns null for an empty
     * key, a null or empty list, no match, or a one-entry list.
     */
    public static WeatherInfo getNextCity(List<WeatherInfo> cityList, String key) {

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        WeatherInfo nextCityInfo = null;
        if (cityList != null && !cityList.isEmpty()) {
            Iterator<WeatherInfo> iterator = cityList.iterator();

            WeatherInfo cityInfo = null;
            while (iterator != null && iterator.hasNext()) {
                cityInfo = iterator.next();
                if (cityInfo != null
                        && !TextUtils.isEmpty(cityInfo.getKey())
                        && cityInfo.getKey().equals(key)) {
                    if (iterator.hasNext()) {
                        nextCityInfo = iterator.next();
                    } else {
                        // A size of 1 means the match is the only entry, so there is no other city
                        // to wrap to.
                        if (cityList.size() == 1) {
                            nextCityInfo = null;
                        } else {
                            nextCityInfo = cityList.get(0);
                        }
                    }
                    break;
                }
            }
        }

        return nextCityInfo;

    }
}
