/*
 * Builds and sends broadcast intents that share cached weather and settings data with cooperating
 * packages, and wraps activity launches so that failures come back as status codes. Both broadcast
 * paths read the SettingInfo and WeatherInfo from the cache returned by WeatherCacheFactory. They
 * skip sending when either is missing, and they fill the weather payload through
 * putExtraWeatherInfo. The start helpers first ask checkProfileSafeIntent whether any activity
 * resolves the intent, then start it and map exceptions to the START_ACTIVITY_* codes.
 * makeAppDetailIntent picks the weather screen to open from the stored city list, and the
 * remaining methods build settings intents for location and battery optimization.
 */
package com.samsung.android.weather.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.samsung.android.weather.common.R;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.features.WeatherFloatingFeature;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.preferences.WeatherSharedPreferences;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.weatherdb.WeatherContentResolver;
import com.samsung.android.weather.common.weatherdb.cache.IWeatherCache;
import com.samsung.android.weather.common.weatherdb.cache.WeatherCacheFactory;

import java.util.List;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public class IntentUtil {
    /**
     * Status codes returned by startActivitySafe and startActivityForResultSafe: 0 means the start
     * call returned normally, and each negative value names the step that failed.
     */
    public static final int START_ACTIVITY_ERROR_PARAMS = -1;
    public static final int START_ACTIVITY_ERROR_PROFILE = -2;
    public static final int START_ACTIVITY_ERROR_NO_TARGET = -3;
    public static final int START_ACTIVITY_ERROR_UNKNOWN = -4;
    public static final int START_ACTIVITY_OK = 0;

    private IntentUtil() {
    }

    /**
     * Request code passed to startActivityForResult when the location settings screen is opened
     * for a result, so the calling Activity can recognise that result.
     */
    public static final int LOCATION_SETTING_REQUEST_CODE = 1203;

    /**
     * Passes a null WeatherInfo, so the data sent comes from the cache entry of the last selected
     * location.
     */
    public static void sendWeatherInfoToCooperatePackages(Context context, int resultCode) {
        sendWeatherInfoToCooperatePackages(context, resultCode, null);
    }

    /**
     * A non-null detailInfo is sent as given, while the last selected location from settings still
     * decides the system_location extra inside putExtraWeatherInfo.
     */
    public static void sendWeatherInfoToCooperatePackages(Context context, int resultCode, WeatherInfo detailInfo) {
        String sCPName = WeatherCscFeature.getConfigCpType();
        PackageManager pm = context.getPackageManager();
        IWeatherCache cache = WeatherCacheFactory.getCacheInstance(context);

        // send data to the cooperate packages
        List<String> sendPakageNames = Util.getCooperatePackage(context);
        // A null or empty package list sends nothing and logs nothing.
        if ((sendPakageNames != null) && (sendPakageNames.size() > 0)) {
            // This one intent is built once and reused for every recipient that takes the generic
            // branch; only its package is changed on each pass.
            Intent intent = new Intent("com.sec.android.widgetapp.ap.accuweatherdaemon.action.WEATHER_DATE_SYNC");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("Error_Code", resultCode);
            SettingInfo mSettingsInfo = cache.getSettingInfo();

            if (mSettingsInfo != null) {
                String selLocation = mSettingsInfo.getLastSelLocation();

                if (detailInfo == null) {
                    detailInfo = cache.getInfo(selLocation);
                }

                if (detailInfo != null) {
                    // Only result code 200 adds the weather payload; any other code, for example
                    // 500, sends just Error_Code so receivers learn of the failure without stale
                    // data.
                    if (resultCode == 200) {
                        intent = putExtraWeatherInfo(context, intent, detailInfo, mSettingsInfo, sCPName, selLocation);
                    }

                    SLog.d("", "[sendPak] #target = " + sendPakageNames.size() + ", selLocation =" + selLocation);

                    for (int i = 0; i < sendPakageNames.size(); i++) {
                        String logMsg = "";
                        try {
                            logMsg += "[sendPak] PakNme = " + sendPakageNames.get(i);

                            // Packages containing this prefix are skipped, but the finally block
                            // still logs their name.
                            if (sendPakageNames.get(i).contains("com.sec.android.widgetapp")) continue;

                            // Throws NameNotFoundException when the package is not installed; the
                            // catch below logs it and the loop moves on to the next recipient.
                            pm.getApplicationInfo(sendPakageNames.get(i), PackageManager.GET_META_DATA);

                            // This exact package gets its own intent with a different action and a
                            // reduced set of extras, without Error_Code, and the 200 check does
                            // not apply to it.
                            if (sendPakageNames.get(i).equals("com.yahoo.mobile.client.android.liveweather")) {
                                Intent yahooflickr = new Intent("com.sec.android.widgetapp.ap.accuweatherdaemon.action.WEATHER_YAHOO_FLICKR");

                                yahooflickr.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (detailInfo != null) {
                                    // Current-location entries send a fixed placeholder instead of
                                    // a city name and state.
                                    if (detailInfo.getLocation().equals("cityId:current")) {
                                        yahooflickr.putExtra("aw_daemon_service_key_city_name", "currentlocation");
                                        yahooflickr.putExtra("aw_daemon_service_key_city_state", "currentlocation");
                                    } else {
                                        yahooflickr.putExtra("aw_daemon_service_key_city_name", detailInfo.getName());
                                        yahooflickr.putExtra("aw_daemon_service_key_city_state", detailInfo.getState());
                                    }

                                    yahooflickr.putExtra("aw_daemon_service_key_updated_time", detailInfo.getUpdateTime());
                                    yahooflickr.putExtra("aw_daemon_service_key_lockscreen_and_s_view_cover", mSettingsInfo.getLockScreenSViewCover());
                                    yahooflickr.putExtra("aw_daemon_service_key_widget_count", mSettingsInfo.getWidgetCount());
                                    yahooflickr.putExtra("aw_daemon_service_key_auto_refresh", mSettingsInfo.getAutoRefreshTime());

                                    logMsg += ", Yahoo Flickr CID = " + detailInfo.getLocation();

                                }

                                logMsg += ", resultcode : "
                                        + resultCode + ", lockscreen : " +
                                        yahooflickr.getIntExtra("aw_daemon_service_key_lockscreen_and_s_view_cover", 0);

                                // setPackage limits delivery to this single package; unlike the
                                // generic branch, no receiver permission is required.
                                yahooflickr.setPackage(sendPakageNames.get(i));
                                context.sendBroadcast(yahooflickr);
                            } else if (sendPakageNames.get(i).startsWith("com.samsung.radio")) {
                                Intent intentradio = new Intent("com.sec.android.widgetapp.ap.accuweatherdaemon.action.WEATHER_DATE_SYNC");
                                intentradio.putExtra("Error_Code", resultCode);

                                if (mSettingsInfo != null && detailInfo != null) {
                                    intentradio = putExtraWeatherInfo(context, intentradio, detailInfo, mSettingsInfo, sCPName,
                                            mSettingsInfo.getLastSelLocation());
                                }

                                intentradio.setPackage(sendPakageNames.get(i));
                                logMsg += ", resultcode : "
                                        + intentradio.getIntExtra("Error_Code", 0) + ", CID : "
                                        + intentradio.getStringExtra("aw_daemon_service_key_loc_code");

                                context.sendBroadcast(intentradio);
                            } else {
                                // Action and package are set again on the shared intent, so the
                                // previous recipient's package is overwritten; receivers must hold
                                // the named permission to get the broadcast.
                                intent.setAction("com.sec.android.widgetapp.ap.accuweatherdaemon.action.WEATHER_DATE_SYNC");
                                intent.setPackage(sendPakageNames.get(i));
                                logMsg += ", resultcode : "
                                        + intent.getIntExtra("Error_Code", 0) + ", CID : "
                                        + intent.getStringExtra("aw_daemon_service_key_loc_code");

                                context.sendBroadcast(intent, "com.sec.android.daemonapp.ap.accuweather.ACCUWEATHER_DAEMON_ACCESS_PROVIDER");
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            logMsg += ", NameNotFoundException!!!";
                        } catch (Exception e) {
                            logMsg += ", Exception!!!";
                        } finally {
                            // Writes one log line per package, covering sent, skipped and failed
                            // cases alike.
                            SLog.d("", logMsg);
                        }
                    }
                } else {
                    SLog.w("", "Skip broadcasting WEATHER_DATE_SYNC, reason : no weather data");
                }
            } else { // this case means there is no settingsInfo
                SLog.w("", "Skip broadcasting WEATHER_DATE_SYNC, reason : no setting data");
            }
        }
    }

    /**
     * Sends with result code 200, so the full weather payload is included when data exists.
     */
    public static void sendWeatherInfoToPackage(Context context, String pkgName) {
        sendWeatherInfoToPackage(context, 200, pkgName);
    }

    public static void sendWeatherInfoToPackage(Context context, int resultCode, String pkgName) {
        sendWeatherInfoToPackage(context, null, resultCode, pkgName);
    }

    /**
     * A null location means makeDateSyncIntent falls back to the last selected location from
     * settings.
     */
    public static void sendWeatherInfoToPackage(Context context, String location, int resultCode, String pkgName) {
        String sCPName = WeatherCscFeature.getConfigCpType();
        PackageManager pm = context.getPackageManager();

        // The calendar package name varies depending on the device.
        if ("com.android.calendar".equals(pkgName)) {
            pkgName = WeatherFloatingFeature.getSamsungCalendarPackageName();
        }

        try {
            SLog.d("", "[SelectedsendPak] PakNme = " + pkgName);

            // Only packages accepted by Util.isCooperatePackage receive anything; others are just
            // logged.
            if (Util.isCooperatePackage(context, pkgName)) {
                Intent intent = makeDateSyncIntent(context, location, resultCode, sCPName);
                // Null when settings or cached weather for the location are missing, in which case
                // nothing is sent.
                if (intent != null) {
                    // Checks that the package is installed before sending; a missing package ends
                    // in the NameNotFoundException log.
                    pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                    intent.setPackage(pkgName);
                    context.sendBroadcast(intent, "com.sec.android.daemonapp.ap.accuweather.ACCUWEATHER_DAEMON_ACCESS_PROVIDER");
                }

            } else {
                SLog.d("", "[SelectedsendPak] Not permitted PakNme = " + pkgName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            SLog.e("", "[NameNotFoundException] SelectedsandPakage !!!!!");
        } catch (Exception e) {
            SLog.e("", "[Exception] SelectedsandPakage !!!!!");
        }
    }

    /**
     * Returns null when settings are missing, when the location resolves to null or empty, or when
     * the cache has no weather for it; otherwise it returns the sync intent, with the payload
     * added only for result code 200.
     */
    private static Intent makeDateSyncIntent(Context context, String location, int resultCode, String sCPName) {
        Intent intent = new Intent("com.sec.android.widgetapp.ap.accuweatherdaemon.action.WEATHER_DATE_SYNC");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Error_Code", resultCode);

        IWeatherCache cache = WeatherCacheFactory.getCacheInstance(context);
        SettingInfo mSettingsInfo = cache.getSettingInfo();
        WeatherInfo weatherInfo = null;
        if (mSettingsInfo != null) {
            if (location == null) {
                location = mSettingsInfo.getLastSelLocation();
            }
            SLog.d("", "DATE_SYNC : location=" + location);

            // An empty location skips the cache lookup, which leaves weatherInfo null and makes
            // the method return null.
            if (location != null && !location.isEmpty()) {
                weatherInfo = cache.getInfo(location);
            }

            if (weatherInfo != null) {
                if (resultCode == 200) {
                    intent = putExtraWeatherInfo(context, intent, weatherInfo, mSettingsInfo, sCPName, location);
                }
            } else {
                intent = null;
                SLog.w("", "Skip broadcasting WEATHER_DATE_SYNC, reason = no weather data!");
            }
        } else { // this case means there is no settingsInfo
            intent = null;
            SLog.w("", "Skip broadcasting WEATHER_DATE_SYNC, reason = no setting data!");
        }

        return intent;
    }

    /**
     * Mutates and returns the same intent it was given: settings extras, then weather extras, and
     * then region and location extras only when both objects are present.
     */
    private static Intent putExtraWeatherInfo(Context context, Intent intent, WeatherInfo weatherInfo, SettingInfo mSettingsInfo, String sCPName, String selLocation) {
        if (mSettingsInfo != null) {
            intent.putExtra("aw_daemon_service_key_temp_scale", mSettingsInfo.getTempScale());
            intent.putExtra("aw_daemon_service_key_current_location", mSettingsInfo.getCheckCurrentCityLocation());
            intent.putExtra("aw_daemon_service_key_show_user_location_popup", mSettingsInfo.getShowUseLocationPopup());
            intent.putExtra("aw_daemon_service_key_widget_count", mSettingsInfo.getWidgetCount());
            intent.putExtra("aw_daemon_service_key_edge_screen", mSettingsInfo.getEdgeScreen());
            intent.putExtra("aw_daemon_service_key_lockscreen_and_s_view_cover", mSettingsInfo.getLockScreenSViewCover());
            intent.putExtra("aw_daemon_service_key_s_planner", mSettingsInfo.getSPlanner());
            intent.putExtra("aw_daemon_service_key_smart_page", mSettingsInfo.getSmartPage());

        }

        if (weatherInfo != null) {
            intent.putExtra("aw_daemon_service_key_loc_code", weatherInfo.getLocation());
            intent.putExtra("aw_daemon_service_key_city_name", weatherInfo.getName());
            intent.putExtra("aw_daemon_service_key_city_state", weatherInfo.getState());
            intent.putExtra("aw_daemon_service_key_current_temp", weatherInfo.getCurrentTemp());
            intent.putExtra("aw_daemon_service_key_high_temp", weatherInfo.getHighTemp());
            intent.putExtra("aw_daemon_service_key_low_temp", weatherInfo.getLowTemp());
            intent.putExtra("aw_daemon_service_key_weather_text", weatherInfo.getWeatherText());
            intent.putExtra("aw_daemon_service_key_updated_time", weatherInfo.getUpdateTime());
            intent.putExtra("aw_daemon_service_key_icon_num", weatherInfo.getIconNum());
            intent.putExtra("aw_daemon_service_key_sunrise_time", weatherInfo.getSunRiseTime());
            intent.putExtra("aw_daemon_service_key_sunset_time", weatherInfo.getSunSetTime());
            intent.putExtra("aw_daemon_service_key_weather_icon_num", weatherInfo.getConvertedIconNum());
        } else {
            SLog.d("", "[sendPak] no detail data.");
        }

        if (mSettingsInfo != null && weatherInfo != null) {
            // The region code comes from WeatherCscFeature.getConfigCpType: "JPN" adds the current
            // location error, "KOR" adds the English city name, and any other value adds neither.
            if ("JPN".equals(sCPName)) {
                intent.putExtra("aw_daemon_service_key_invalid_loc", mSettingsInfo.getCurrentLocationError());
            } else if ("KOR".equals(sCPName)) {
                intent.putExtra("aw_daemon_service_key_city_name_eng", weatherInfo.getNameEng());
            }
            // The system location flag carries the location services setting only when the
            // selected location is the current location; any other city sends 0.
            if ("cityId:current".equals(selLocation)) {
                intent.putExtra("aw_daemon_service_key_system_location", WeatherCacheFactory.getCacheInstance(context).getSettingInfo().getLocationServices());
            } else {
                intent.putExtra("aw_daemon_service_key_system_location", 0);
            }

            SLog.d("", "[sendPak] CID: = " + weatherInfo.getLocation()
                    + ", WIconNum : " + weatherInfo.getConvertedIconNum()
                    + ", widgetcount:" + mSettingsInfo.getWidgetCount());
        }

        return intent;
    }

    public static void startLocationSettingActivity(Context context) {
        // Defaults to asking for a result when the context is an Activity.
        startLocationSettingActivity(context, true);
    }

    public static void startLocationSettingActivity(Context context, boolean receiveResult) {
        Intent LocationConsetIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        // Below Ice Cream Sandwich the network provider is switched on directly before the
        // settings screen opens.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Settings.Secure.setLocationProviderEnabled(context.getContentResolver(),
                    LocationManager.NETWORK_PROVIDER, true);
        }

        // Only an Activity can receive a result; any other context, such as a service, needs
        // NEW_TASK to start an activity, and CLEAR_TASK replaces whatever task the settings screen
        // already had.
        if (receiveResult && (context instanceof Activity)) {
            ((Activity) context).startActivityForResult(LocationConsetIntent, LOCATION_SETTING_REQUEST_CODE);
        } else {
            LocationConsetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(LocationConsetIntent);
        }
    }

    /**
     * Check if it is safe to start an activity with given intent.
     * Check whether there is no alternative in this profile.
     */
    private static int checkProfileSafeIntent(Context context, Intent intent) {
        int result = START_ACTIVITY_OK;
        if ((null == context) || (null == intent)) {
            SLog.d("", "null parameter!");
            result = START_ACTIVITY_ERROR_PARAMS;
        } else if (intent.resolveActivity(context.getPackageManager()) == null) {
            SLog.d("", "No handler to process the intent, " + intent.getAction() + ", in this profile!");
            ToastUtil.toast(context, R.string.application_not_support_restricted);
            result = START_ACTIVITY_ERROR_PROFILE;
        }

        return result;
    }

    /**
     * call Context.startActivity() within this method
     * as much as possible when starting activity using explicit/implicit intent.
     * expected return vals.
     * START_ACTIVITY_OK(0) : start OK!
     * START_ACTIVITY_ERROR_PARAMS : null context or intent
     * START_ACTIVITY_ERROR_PROFILE : no handler for the intent in this profile
     * START_ACTIVITY_ERROR_NO_TARGET : there's no target to start activity.
     * START_ACTIVITY_ERROR_UNKNOWN : unknown exception. this intent or target may cause problem.
     */
    public static int startActivitySafe(Context context, Intent intent) {
        // The resolve check runs first, so a null context or intent never reaches startActivity.
        int result = checkProfileSafeIntent(context, intent);

        if (START_ACTIVITY_OK == result) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                result = START_ACTIVITY_ERROR_NO_TARGET;
            } catch (Exception e) {
                e.printStackTrace();
                result = START_ACTIVITY_ERROR_UNKNOWN;
            }
        }

        return result;
    }

    /**
     * call Activity.startActivityForResult within this method
     * as much as possible when starting activity using explicit/implicit intent.
     * expected return vals.
     * START_ACTIVITY_OK(0) : start OK!
     * START_ACTIVITY_ERROR_PARAMS : null activity or intent
     * START_ACTIVITY_ERROR_PROFILE : no handler for the intent in this profile
     * START_ACTIVITY_ERROR_NO_TARGET : there's no target to start activity.
     * START_ACTIVITY_ERROR_UNKNOWN : unknown exception. this intent or target may cause problem.
     */
    public static int startActivityForResultSafe(Activity activity, Intent intent, int requestCode) {
        // The Activity doubles as the Context for the resolve check.
        int result = checkProfileSafeIntent(activity, intent);

        if (START_ACTIVITY_OK == result) {
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                result = START_ACTIVITY_ERROR_NO_TARGET;
            } catch (Exception e) {
                e.printStackTrace();
                result = START_ACTIVITY_ERROR_UNKNOWN;
            }
        }
        return result;
    }

    // Returns true when a refresh is needed: refresh preference set, or some city lacks hourly/daily data.
    private static boolean checkDataConsistency(Context context, List<WeatherInfo> weatherInfo) {
        // Starts true, so when the refresh preference is set the method returns true without
        // scanning any city.
        boolean result = true;
        if (true != WeatherSharedPreferences.isRefreshPreference(context)) {
            result = false;
            for (WeatherInfo e : weatherInfo) {
                // Each city needs at least 6 hourly and 6 daily entries; one city with 6 hourly
                // and 4 daily entries returns true, while an empty list with the preference off
                // returns false.
                if ((e.getHourlyInfoList().size() >= 6) && (e.getDailyInfoList().size() >= 6)) {
                    continue;
                } else {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public static Intent makeAppDetailIntent(Context context, String city) {
        return makeAppDetailIntent(context, city, false);
    }

    /**
     * Chooses among three screens: search when no city is stored, the city list, or the detail
     * view; the last two carry the refresh hint and the requested city.
     */
    public static Intent makeAppDetailIntent(Context context, String city, boolean forceCityList) {
        WeatherContentResolver wcr = new WeatherContentResolver();
        Intent i = new Intent();
        List<WeatherInfo> wInfo = wcr.getWeatherInfo(context);
        // A null or empty stored list opens the search screen so a city can be added first.
        if ((null == wInfo) || (wInfo.size() == 0)) {
            SLog.d("", "makeAppLaunchIntent :: MENU_ADD");
            i.setAction("com.samsung.android.weather.intent.action.SEARCH");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("flags", 1999);
        } else {
            // The city list opens when the mass feature is on and the device is not a tablet, or
            // whenever forceCityList is true; otherwise the detail screen opens.
            if ((WeatherFloatingFeature.getMassFeature() && !DeviceUtil.isTablet(context)) || forceCityList) {
                SLog.d("", "makeAppLaunchIntent :: CITYLIST");
                i.setAction("com.samsung.android.weather.intent.action.CITYLIST");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("flags", -30000);
                boolean needForceRefresh = checkDataConsistency(context, wInfo);
                i.putExtra("needForceRefresh", needForceRefresh);
                i.putExtra("searchlocation", city);
            } else {
                SLog.d("", "makeAppLaunchIntent :: MENU_DETAIL_GL");
                i.setAction("com.samsung.android.weather.intent.action.DETAIL");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("flags", -30000);
                boolean needForceRefresh = checkDataConsistency(context, wInfo);
                i.putExtra("needForceRefresh", needForceRefresh);
                i.putExtra("searchlocation", city);
            }
        }

        return i;
    }

    /**
     * TargetApi only silences the API-level lint check; this settings action exists from Android M
     * onward, so callers must check the version.
     */
    @TargetApi(android.os.Build.VERSION_CODES.M)
    public static Intent makeIgnoreBatteryOptSettingIntent() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        return intent;
    }

    @TargetApi(android.os.Build.VERSION_CODES.M)
    public static Intent makeRequestIgnoreBatteryOptIntent(String pkgName) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The package URI names the app to exempt, and NEW_TASK lets the intent start from a
        // non-Activity context.
        intent.setData(Uri.parse("package:" + pkgName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
