/*
 * Shared constants for the weather accessory app. They cover broadcast actions, intent extra keys,
 * request names, cp type identifiers, weather package names and the values of the temperature
 * scale setting.
 */
package com.samsung.accessory.saweather.common;

public class SAWeather_Constants {

    public static final float CMA_WEATHER_APK_VERSION = 140819.02f;
    public static final float JP_WEATHER_APK_VERSION = 140818.02f;
    public static final float CMA_DAEMON_APK_VERSION = 140819.02f;
    public static final float JP_DAEMON_APK_VERSION = 140808.02f;
    
    public static final String WEATHER_NEWS = "WeatherNews";
    public static final String K_WEATHER = "Kweather";
    public static final String CMA_WEATHER = "cmaweather";

    /**
     * The value differs from ACTION_SEND_INFO_TO_CLOCK in its prefix, so a filter registered for
     * one never matches the other.
     */
    public static final String ACTION_FROM_WEATHER_WIDGET = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.SEND_INFO_TO_CLOCK";
    /**
     * Action that BManager.sendBroadCastErrorToProvider sets on its error broadcast.
     */
    public static final String ACTION_SEND_ERROR_MESSAGE_TO_CLOCK = "com.samsung.accessory.saweather.ACTION_SEND_ERROR_MESSAGE_TO_CLOCK";
    /**
     * Action that BManager.sendBroadCastToProvider sets on its info broadcast.
     */
    public static final String ACTION_SEND_INFO_TO_CLOCK = "com.samsung.accessory.saweather.SEND_INFO_TO_CLOCK";
    /**
     * BManager sets this key to the fixed tag "RI" on both broadcasts.
     */
    public static final String INTENT_EXTRA_DAEMON_TYPE = "DaemonType";
    public static final String INTENT_EXTRA_SEND_TO_CONSUMER = "sendtoconsumer";
    public static final String INTENT_EXTRA_IS_NOTIFY = "isNotify";
    public static final String INTENT_EXTRA_IS_ERROR = "isError";

    /**
     * Both BManager broadcasts put true under this key.
     */
    public static final String INTENT_EXTRA_SUPPORT_BMANUAL_REFRESH = "SUPPORT_BMANUAL_REFRESH";
    /**
     * Carries the phone cp type in BManager broadcasts, and only when GearUtil has one set.
     */
    public static final String INTENT_EXTRA_PHONE_CP_TYPE = "PHONE_CP_TYPE";

    /**
     * Equals the platform's standard locale-changed broadcast action.
     */
    public static final String ACTION_SEC_LOCDALE_CHANGED = "android.intent.action.LOCALE_CHANGED";
    public static final String ACTION_UPDATE_BY_GEAR = "com.samsung.accessory.saweather.UPDATE_BY_GEAR";
    public static final String ACTION_SAWEATHER_AUTO_REFRESH = "com.samsung.accessory.saweather.action.SAWEATHER_AUTO_REFRESH";

    public static final String WEATHER_REQUEST = "WEATHER_REQUEST";
    public static final String WEATHER_ACK_SEQ = "WEATHER_ACK_SEQ";
    public static final String REQUEST_UPDATED_BY_GEAR = "UPDATED_BY_GEAR";
    public static final String REQUEST_ADD_CURRENT_CITY = "ADD_CURRENT_CITY";

    public static final String REQUEST_SHOW_SETTING_ON_DEVICE = "SHOW_SETTING_ON_DEVICE";
    public static final String REQUEST_FETCH_REQ = "FETCH_REQ";

    public static final int ACTIVITY_FLAG_FROM_CONSUMER = 2999;

    public static final boolean ENG_PRINT = false;

    /**
     * Cp type values written by SAWeather_DeviceCheck through SAWeatherCscFeature.setCpTypePref.
     * ACCU is the default it writes before any sales-code match.
     */
    public static final String PHONE_CP_TYPE_ACCU = "ACCU_WEATHER";
    public static final String PHONE_CP_TYPE_JAPAN = "JP_WEATHER";
    public static final String PHONE_CP_TYPE_CMA= "CMA_WEATHER";
    public static final String PHONE_CP_TYPE_KOREA = "K_WEATHER";
    public static final String CMA_WEATHER_PACKAGE_NAME = "com.sec.android.widgetapp.ap.hero.cmaweather";
    /**
     * The CMA and JP daemon package constants hold the same package name.
     */
    public static final String CMA_WEATHER_DAEMON_PACKAGE_NAME = "com.sec.android.daemonapp";
    public static final String JP_WEATHER_PACKAGE_NAME = "com.sec.android.widgetapp.ap.hero.weathernewsjp";
    public static final String JP_WEATHER_DAEMON_PACKAGE_NAME = "com.sec.android.daemonapp";
    
    public static final String ACTION_ALERT_NOTIFICATION_ITEM= "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM";

    public static final String ACTION_UPS_OFF = "com.samsung.android.gearoplugin.wearable.upsmode_off";
    
    /**
     * Integer codes for the temperature unit setting: 0 is Fahrenheit and 1 is Centigrade.
     */
    public static final int TEMP_SCALE_FAHRENHEIT = 0;
    public static final int TEMP_SCALE_CENTIGRADE = 1;

}
