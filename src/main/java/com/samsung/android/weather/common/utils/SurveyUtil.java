/*
 * Turns weather-app user actions into survey log broadcasts. Each public insert method checks the
 * context for null, then calls insertLog with a fixed feature code, an optional extra string and
 * an optional numeric value, and returns whether a broadcast went out. insertLog reads the survey
 * flag from WeatherFloatingFeature, caches it in sSurveyModeStatus, and when surveying is on packs
 * the fields into ContentValues inside an Intent sent to a single package. The feature code picks
 * which of two actions the Intent carries.
 */
package com.samsung.android.weather.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.weather.common.features.WeatherFloatingFeature;
import com.samsung.android.weather.common.slog.SLog;

/**
 * Weather survey utility<br><br>
 *
 */
@SuppressWarnings("unused")
public class SurveyUtil {
    /**
     * Feature codes sent under the "feature" key; insertLog also compares its log argument against
     * several of them to choose the broadcast action.
     */
    private static final String LOGGIN_FEATURE_WIDGET_INTERACTION = "WW01";
    private static final String LOGGIN_FEATURE_GO_DETAIL = "WW02";
    private static final String LOGGIN_FEATURE_ADD_CITY = "WW03";
    private static final String LOGGIN_FEATURE_MAP = "WW04";
    private static final String LOGGIN_FEATURE_CHANGE_ORDER = "WW05";
    private static final String LOGGIN_FEATURE_NOTIFICATION_ON_OFF = "WW06";
    private static final String LOGGIN_FEATURE_GO_SETTING = "WW07";
    private static final String LOGGIN_FEATURE_CITY_COUNT = "WW08";
    private static final String LOGGIN_FEATURE_CURRENTLOCATION = "WW09";
    private static final String LOGGIN_FEATURE_WIDGET_SIZE = "WW10";
    private static final String LOGGIN_FEATURE_WIDGET_ADD = "WW11";
    private static final String LOGGIN_FEATURE_WIDGET_DELETE = "WW12";
    private static final String LOGGIN_FEATURE_SELECTED_CITY = "WW13";
    private static final String LOGGIN_FEATURE_AUTO_REFRESH = "WW14";
    private static final String LOGGIN_FEATURE_DETAIL_FOLDED = "WW15";
    private static final String LOGGIN_FEATURE_SETUP_WIZARD = "WW16";
    private static final String LOGGIN_FEATURE_ADD_FROM_GENERAL_SEARCH = "WW17";
    private static final String LOGGIN_FEATURE_ADD_FROM_PRESET_SEARCH = "WW18";
    
    /**
     * Source tags a caller can pass as the from or extra argument; they are forwarded unchanged in
     * the "extra" field.
     */
    public static final String LOGGIN_EXTRA_DETAIL_FROM_WIDGET = "WIDGET";
    public static final String LOGGIN_EXTRA_DETAIL_FROM_NOTI = "NOTI";
    public static final String LOGGIN_EXTRA_SETTING_FROM_PACKAGE = "PACKAGE";
    public static final String LOGGIN_EXTRA_SETTING_FROM_GLOBALSETTING = "GLOBALSETTING";
    public static final String LOGGIN_EXTRA_SETTING_FROM_APP = "APP";

    private static final boolean isHold = false;
    /**
     * Cached survey flag: -99999 means not yet read, 0 disabled, 1 enabled. It is set inside
     * insertLog and never reset, so a flag change later in the process is not picked up.
     */
    private static int sSurveyModeStatus = -99999;

    private SurveyUtil() {
        // Constructor
    }

    /**
     * Logs a widget interaction with no extra and no value; -99999 is the sentinel that tells
     * insertLog to leave the value out.
     */
    public static boolean insertLogWidgetInteraction(Context ctx) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertLogWidgetInteraction() ctx n");
        } else {
            result = insertLog(ctx, LOGGIN_FEATURE_WIDGET_INTERACTION, null,
                    -99999);
        }

        return result;
    }

    /**
     * from becomes the extra field, for example LOGGIN_EXTRA_DETAIL_FROM_WIDGET; a null from
     * leaves the extra key out of the record.
     */
    public static boolean insertLogGoDetail(Context ctx, String from) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertLogGoDetail() ctx n");
        } else {
            result = insertLog(ctx, LOGGIN_FEATURE_GO_DETAIL, from, -99999);
        }

        return result;
    }

    /**
     * from, such as one of the LOGGIN_EXTRA_SETTING_FROM_* tags, becomes the extra field.
     */
    public static boolean insertLogGoSetting(Context ctx, String from) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertLogGoSetting() ctx n");
        } else {
            result = insertLog(ctx, LOGGIN_FEATURE_GO_SETTING, from, -99999);
        }

        return result;
    }

    public static boolean insertLogAddCity(Context ctx, int count) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertLogGoDetail() ctx n");
        } else {
            // The count is scaled by 1000 in long arithmetic, so 3 cities are sent as value 3000
            // and a large count cannot overflow int.
            result = insertLog(ctx, LOGGIN_FEATURE_ADD_CITY, null,
                    count * 1000L);
        }

        return result;
    }

    public static boolean insertLogCityCount(Context ctx, int count) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertLogCityCount() ctx n");
        } else {
            // Same scaling as insertLogAddCity: a count of 5 is sent as 5000.
            result = insertLog(ctx, LOGGIN_FEATURE_CITY_COUNT, null,
                    count * 1000L);
        }

        return result;
    }
    
    public static boolean insertLogMap(Context ctx) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertLogMap() ctx n");
        } else {
            result = insertLog(ctx, LOGGIN_FEATURE_MAP, null, -99999);
        }

        return result;
    }

    public static boolean insertLogChangeOrder(Context ctx) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertLogChangeOrder() ctx n");
        } else {
            result = insertLog(ctx, LOGGIN_FEATURE_CHANGE_ORDER, null, -99999);
        }

        return result;
    }

    /**
     * Only onoff == 1 counts as on and is sent as 1000; any other number, such as 0 or 2, is sent
     * as 0.
     */
    public static boolean insertLoagWeatherNotfication(Context ctx, int onoff) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertLoagWeatherNotfication() ctx n");
        } else {
            if (onoff == 1) {
                result = insertLog(ctx, LOGGIN_FEATURE_NOTIFICATION_ON_OFF,
                        null, 1000);
            } else {
                result = insertLog(ctx, LOGGIN_FEATURE_NOTIFICATION_ON_OFF,
                        null, 0);
            }
        }

        return result;
    }

    /**
     * Same mapping as the notification method: 1 gives value 1000, anything else gives 0.
     */
    public static boolean insertLogCurrentLocation(Context ctx, int onoff) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertLoagWeatherNotfication() ctx n");
        } else {
            if (onoff == 1) {
                result = insertLog(ctx, LOGGIN_FEATURE_CURRENTLOCATION, null,
                        1000);
            } else {
                result = insertLog(ctx, LOGGIN_FEATURE_CURRENTLOCATION, null,
                        0);
            }
        }

        return result;
    }

    /**
     * The size string goes in extra; this feature code is one of those insertLog sends with the
     * status action.
     */
    public static boolean insertWidgetSize(Context ctx, String extra) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertLogWidgetSize() ctx n");
        } else {
            result = insertLog(ctx, LOGGIN_FEATURE_WIDGET_SIZE, extra, -99999);
        }

        return result;
    }

    public static boolean insertWidgetAdded(Context ctx, String extra) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertLogWidgetAdded() ctx n");
        } else {
            result = insertLog(ctx, LOGGIN_FEATURE_WIDGET_ADD, extra, -99999);
        }

        return result;
    }

    public static boolean insertWidgetDeleted(Context ctx, String extra) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertWidgetDeleted() ctx n");
        } else {
            result = insertLog(ctx, LOGGIN_FEATURE_WIDGET_DELETE, extra, -99999);
        }

        return result;
    }

    /**
     * Only the exact string "cityId:current" gives the "Current location city" extra; any other
     * id, null included, is logged as "Add city", so the id itself is never sent.
     */
    public static boolean insertLastSelectedCity(Context ctx, String cityId) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertLastSelectedCity() ctx n");
        } else {
            if("cityId:current".equals(cityId)) {
                result = insertLog(ctx, LOGGIN_FEATURE_SELECTED_CITY, "Current location city", -99999);
            } else {
                result = insertLog(ctx, LOGGIN_FEATURE_SELECTED_CITY, "Add city", -99999);
            }

        }

        return result;
    }

    /**
     * The index is sent unscaled; an idx equal to -99999 would be dropped from the record because
     * it matches the no-value sentinel.
     */
    public static boolean insertAutoRefreshPeriod(Context ctx, int idx) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertAutoRefreshPeriod() ctx n");
        } else {
            result = insertLog(ctx, LOGGIN_FEATURE_AUTO_REFRESH, null, idx);
        }

        return result;
    }

    /**
     * true is sent as 1 and false as 0, unlike the on/off methods above, which use 1000 for on.
     */
    public static boolean insertDetailFolded(Context ctx, boolean status) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertDetailFolded() ctx n");
        } else {
            result = insertLog(ctx, LOGGIN_FEATURE_DETAIL_FOLDED, null, status ? 1 : 0);
        }

        return result;
    }

    /**
     * Same 1/0 encoding as insertDetailFolded, but this code goes out with the feature-use action.
     */
    public static boolean insertSetupWizardWorking(Context ctx, boolean status) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertSetupWizardWorking() ctx n");
        } else {
            result = insertLog(ctx, LOGGIN_FEATURE_SETUP_WIZARD, null, status ? 1 : 0);
        }

        return result;
    }

    /**
     * Feature-use event with neither extra nor value.
     */
    public static boolean insertLogAddFromGeneralSearch(Context ctx) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertLogWidgetInteraction() ctx n");
        } else {
            result = insertLog(ctx, LOGGIN_FEATURE_ADD_FROM_GENERAL_SEARCH, null, -99999);
        }

        return result;
    }

    public static boolean insertLogAddFromPresetSearch(Context ctx) {
        boolean result = false;
        if (ctx == null) {
            SLog.d("", "insertLogWidgetInteraction() ctx n");
        } else {
            result = insertLog(ctx, LOGGIN_FEATURE_ADD_FROM_PRESET_SEARCH, null, -99999);
        }

        return result;
    }

    /**
     * Returns true only when surveying is enabled and sendBroadcast returned without throwing;
     * with surveying disabled it returns false and sends nothing.
     */
    private static boolean insertLog(Context appConext, String log, String extra,
            long valueOfFeature) {
        boolean result = false;
        try {
            // While the cache still holds the unset sentinel, read the feature flag and store 1 or
            // 0 so later calls skip the lookup.
            if(sSurveyModeStatus == -99999){
                boolean featureSurvey = WeatherFloatingFeature.getSurveyFeature();
                if(!featureSurvey){
                    sSurveyModeStatus = 0;
                }else{
                    sSurveyModeStatus = 1;
                }
            }
            if(sSurveyModeStatus == 1) {
                ContentValues values = new ContentValues();
    
                // Every record carries the fixed app id and the feature code; extra and value are
                // added only when supplied.
                values.put("app_id", "com.samsung.android.weather");
                values.put("feature", log);
    
                if (extra != null) {
                    values.put("extra", extra);
                }
    
                // -99999 means the caller has no value, so the key is omitted rather than sent as
                // a number.
                if (valueOfFeature != -99999) {
                    values.put("value", valueOfFeature);
                }
    
                Intent i = new Intent();
                // Notification, current location, city count, widget size, selected city, auto
                // refresh and detail folded go out as REPORT_APP_STATUS_SURVEY; every other code,
                // setup wizard included, goes out as USE_APP_FEATURE_SURVEY. A new code needs
                // adding here to use the status action.
                if (LOGGIN_FEATURE_NOTIFICATION_ON_OFF.equals(log)
                        || LOGGIN_FEATURE_CURRENTLOCATION.equals(log)
                        || LOGGIN_FEATURE_CITY_COUNT.equals(log)
                        || LOGGIN_FEATURE_WIDGET_SIZE.equals(log)
                        || LOGGIN_FEATURE_SELECTED_CITY.equals(log)
                        || LOGGIN_FEATURE_AUTO_REFRESH.equals(log)
                        || LOGGIN_FEATURE_DETAIL_FOLDED.equals(log)) {
                    i.setAction("com.samsung.android.providers.context.log.action.REPORT_APP_STATUS_SURVEY");
                } else {
                    i.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
                }
                i.putExtra("data", values);
                // Setting the package makes the broadcast explicit, so only receivers in that
                // package get it.
                i.setPackage("com.samsung.android.providers.context");
    
                appConext.sendBroadcast(i);
    
                result = true;
            }
        } catch (Exception e) {
            // Any exception, from the feature lookup or from the broadcast, is logged and turned
            // into a false return instead of reaching the caller.
            e.printStackTrace();
            SLog.d("", "insertLog() " + e.getMessage());
            result = false;
        }
        
        return result;
    }
}
