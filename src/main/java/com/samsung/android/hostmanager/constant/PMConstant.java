/*
 * Gathers shared constants: broadcast action strings, preference file and key names, store
 * deep-link URIs with logging suffixes, numeric result and state codes, request codes for store
 * pages, minimum version thresholds and a TYPE enum. Because this is an interface, every field is
 * implicitly public, static and final, so the repeated modifiers change nothing. Fields with
 * constant initializers are compile-time constants that the compiler copies into each class
 * reading them, so a changed value takes effect there only once those classes are rebuilt.
 */
package com.samsung.android.hostmanager.constant;

public interface PMConstant {
    /**
     * Intent actions match by exact, case-sensitive string, so the differing capitalisation across
     * this file (gearOplugin, gearoplugin, gearOPlugin) matters: sender and receiver must share
     * the same constant, not a retyped string.
     */
    public static final String MOBILE_INATALL_WEBSTORE_ACTION = "com.samsung.android.gearOplugin.ACTION_INSTALL_FROM_WEBSTORE";
    public static final String NOMARKETAPP_EXIST_INTENT = "com.samsung.android.gearOplugin.nomarketapp_exists";

    /**
     * SharedPreference  Key
     */
    public static final String NO_THANKS_FLAG = "no_thanks_flag";
    public static final String APP_CRASH_FLAG = "app_crash_flag";
    public static final String APP_RATING_FLAG = "app_rating_flag";
    public static final String SETTING_FILE_NAME = "settingfilename";
    /**
     * These int keys are not indexes: 2001 to 2007 run consecutively and 3001 stands apart, so
     * code keyed on them must use the exact values rather than an offset or array position.
     */
    public static final int WEARABLE_INFO_CSC_VERSION =  2001;
    public static final int WEARABLE_INFO_MODEL_NAME = 2002;
    public static final int WEARABLE_INFO_SWVERSION = 2003;
    public static final int WEARABLE_INFO_SERIAL = 2004;    // serial number
    public static final int WEARABLE_INFO_GEAROSVERSION = 2005;
    public static final int WEARABLE_INFO_FAKE_MODEL = 2006;
    public static final int WEARABLE_INFO_GEARNAME = 2007;
    public static final int WEARABLE_INFO_ISVOLTDEVICE = 3001;
    public static final String GEAR_BIXBY_VOICE_MIRRORING_SYNC_REQ = "gear_bixby_voice_mirroring_sync_req";

    public static final String ISVOLTMODEL = "N";
    public static final String TEMP_COMPANION_APP_APK_FILE_PATH_INFO = "tempFileForGearCompanionApp";

    public static final String PPMT_PREF = "ppmt_pref";
    public static final String PPMT_APPLICATION_ID = "YOUR_PPMT_APPLICATION_ID";

    public static final String UPDATE_AVAILABLE_APP_LIST_TEMP_FILE = "updateAppList_tempfile";

    /**
     * The category strings run UNKNOWN, clock, app, font, IME, TTS, while the int codes below put
     * TTS_APP at 4 and IME_APP at 5, so pairing the two lists by position swaps IME and TTS; a
     * conversion has to pair them by name.
     */
    public static final String GEAR_APP_CATEGORY_UNKNOWN = "UNKNOWN";
    public static final String GEAR_APP_CATEGORY_CLOCK = "WATCH_CLOCK";
    public static final String GEAR_APP_CATEGORY_APP = "WATCH_APP";
    public static final String GEAR_APP_CATEGORY_FONT = "FONT";
    public static final String GEAR_APP_CATEGORY_IME = "IME";
    public static final String GEAR_APP_CATEGORY_TTS = "TTS";
    public static final String SAMSUNG_APPS_SCHEME = "samsungapps://ProductDetail/";
    public static final String WEBAPIVERSION = "5.0";

    public static final String PACKAGENAME = "packageName";
    public static final String APPNAME = "appname";
    public static final String CLASSNAME = "classname";
    public static final String ACTION_OPEN_UPDATE_PAGE = "com.samsung.android.gearplugin.pm.launch.UPDATE_PAGE_SERVICE";
    public static final String OPEN_UPDATE_PAGE_SERVICE_CLASS_NAME = "com.samsung.android.gearoplugin.activity.pm.service.OpenUpdatePageService";
    /**
     * App-type codes run 0 to 5 with UNKNOWN_APP at 0, so an int field that is never assigned
     * holds the unknown type.
     */
    public static final int UNKNOWN_APP = 0;
    public static final int CLOCK_APP = 1;
    public static final int WATCH_APP = 2;
    public static final int FONT_APP = 3;
    public static final int TTS_APP = 4;
    public static final int IME_APP = 5;
    /**
     * The named install and uninstall failure codes here and further down are negative (-401,
     * -402, -600, -1000, -1002, -1005 to -1008), whereas INSTALL_FAIL is 6 and DOWNLOAD_FAIL is 2,
     * so a test of code < 0 catches the first set but not those two.
     */
    public static final int INSTALL_FAIL_FC_CONNECTION = -1005;

    public static final int ERROR_UNINSTALL_IDLECLOCK = -600;

    public static final String UPDATE_FAIL_COUNT = "update_fail_count";

    public static final String NO_DISPLAY = "nodisplay";

    public static final String PACKAGE_NAME = "packagename";

    public static final String SAMSUNG_APPS_PACKAGENAME = "com.sec.android.app.samsungapps";

    public static final String REQID = "reqId";
    public static final String VERSION = "version";
    public static final String RETURN_CODE = "returncode";

    public static final String MULTI_FAVORITE = "ismultifavorite";
    public static final String APPCATEGORY = "appcategory";
    public static final String APPTYPE = "apptype";
    public static final String STATE = "state";
    public static final String PROGRESS = "progress";
    public static final String FAMILYNAME = "familyname";
    public static final String VOICETYPE = "voicetype";
    public static final String ACTION_WAPP_INSTALLED = "com.samsung.android.gearoplugin.ACTION_WAPP_IS_INSTALLED";
    public static final String ACTION_WATCH_INSTALLED = "com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED";
    public static final String SUCCESS_LIST = "successList";
    public static final String FAILURE_LIST = "failureList";
    public static final String NOTIPRIVILEGE = "notiprivilege";
    public static final String PUSHPRIVILEGE = "pushprivilege";

    public static final String BNR_INSTALLED_WAPP_APP = "bnr_installed_wapp_app";
    public static final String WEB_STORE_MCC = "web_store_mcc";
    public static final String WEB_STORE_DOMAIN = "web_store_Domain";
    public static final String LAUNCH_WEB_STORE_INTENT = "com.samsung.android.gearplugin.launch.WEB_STORE";
    public static final String ACTION_LAUNCH_WEB_STORE_LOGIN_ACTIVITY = "com.samsung.android.gearplugin.launch.WEB_STORE_LOGIN_ACTIVITY";
    public static final String WEB_STORE_SIGNING_RECEIVER_CLASS_NAME = "com.samsung.android.gearoplugin.pm.webstore.receiver.MobileWebStoreReceiver";

    /**
     * Thresholds from low to high: EXPECTED_VERSION_FOR_RENEWAL 400000000, SUGGESTEDCATEGORY
     * 420000000, SAMSUNGMEMBERS 420301110, SAMSUNGAPPSAPI 420315000, and 421000000 shared by
     * GEARTRANSFERNOTI and MYAPPSALLAPI; all fit in an int, whose maximum is 2147483647.
     */
    public static final int EXPECTED_VERSION_FOR_USING_GEARTRANSFERNOTI= 421000000;
    public static final int EXPECTED_VERSION_FOR_USING_SAMSUNGMEMBERS = 420301110;
    public static final int EXPECTED_VERSION_FOR_USING_SUGGESTEDCATEGORY= 420000000;
    public static final int EXPECTED_VERSION_FOR_USING_SAMSUNGAPPSAPI = 420315000;
    public static final int EXPECTED_VERSION_FOR_USING_MYAPPSALLAPI = 421000000;

    /**
     * The EXECUTE_ and CANCEL_INSTALL_ pairs both use 1 for success and -1 for failure, so a value
     * from either set compares equal to the matching one in the other.
     */
    public static final int EXECUTE_SUCCESSED = 1;
    public static final int EXECUTE_FAILED = -1;

    public static final int INSTALL_FAIL_SAP_CONNECTION = -1002;
    public static final int INSTALL_FAIL_STATUS_UPSMODE = -401;
    public static final int INSTALL_FAIL_STATUS_REMOTE = -402;

    public static final int INSTALL_FAIL_UNKNOWN = -1000;

    public static final String ACTION_CLEAR_WEBSTORE_NOTIFICATION =
            "com.samsung.android.hostmanager.pm.CLEAR_WEBSTORE_NOTIFICATION";

    public static final String COMPANION_APP_INSTALL_NOTI_ACTION =
            "com.samsung.android.gearoplugin.ACTION_COMPANION_APP_INSTALL_NOTI";

    public static final String APP_UPDATE_REQUEST_ACTION = "com.samsung.android.gearOplugin.APP_UPDATE_REQUEST";
    public static final String MASTER_APP_INSTALL_NOTI_ACTION =
            "com.samsung.android.gearoplugin.ACTION_MASTER_APP_INSTALL_NOTI";

    public static final String MASTER_APP_UNINSTALLED_NOTI_ACTION =
            "com.samsung.android.gearoplugin.ACTION_MASTER_APP_UNINSTALLED_NOTI";

    public static final String META_MASTER_APP_NAME ="master_app_name";
    public static final String META_MASTER_APP_SAMSUNGAPPS_DEEPLINK = "master_app_samsungapps_deeplink";
    public static final String META_MASTER_APP_PLAYSTORE_DEEPLINK ="master_app_playstore_deeplink";
    public static final String META_MASTER_APP_3RD_URL_DEEPLINK = "master_app_3rd_url_deeplink";
    public static final String META_MASTER_APP_PACKAGENAME = "master_app_packagename";

    public static final String PRE_APK_INSTALL = "preapkinstall";

    public static final String RETAILMODE_EXPERIENCE_PACKAGENAME = "com.samsung.experiencegalaxywatch";
    public static final String RETAILMODE_PACKAGENAME = "com.samsung.retailmodeplayer";

    public static final String PLAY_STORE_PACKAGENAME = "com.android.vending";
    /**
     * Download states 0, 1 and 2 reuse the numbers of UNKNOWN_APP, CLOCK_APP and WATCH_APP among
     * other groups, so a bare int does not tell which group it came from.
     */
    public static final int DOWNLOADING = 0;
    public static final int DOWNLOAD_SUCESS = 1;
    public static final int DOWNLOAD_FAIL = 2;

    public static final String PREPARED_INSTALL_FROM_SAMSUNGAPPS = "prepared_install_from_samsungapps";
    public static final String INSTALL_RESPONSE_ACTION =
            "com.samsung.android.hostmanager.INSTALL_RESPONSE";
    public static final String FROM_WHERE = "from_where";
    public static final int INTALL_FAIL_STORAGE_CHECK_TIME_OUT =  -1008;

    /**
     * Install progress codes are 0, 2, 3, 4, 5 and 6; no constant in this group takes 1, so a
     * switch over them has no named case for 1.
     */
    public final static int INSTALL_SPACE_AVAILABLE = 0;
    public final static int INSTALL_INSTALLING = 2;
    public final static int TRANSFERRING = 3;
    public final static int TRANS_COMPLETED = 4;
    public final static int INSTALL_SUCCESS = 5;

    public final static int INSTALL_FAIL = 6;

    public static final String RETAIL_MODE_APP = "kr.co.rightbrain.RetailModeB2Provider";

    public static final String PM_SHARED_PREFERENCE = "pmsharedprefernece";

    public static final String BSIDE_UNINSTALL_FINISH_CHECKER = "bside_uninstall_finish_checker";

    public static final String NONSAMSUNG_RENEWAL_OPEN_TOP_TAB = "main/top";
    public static final String NONSAMSUNG_RENEWAL_OPEN_CATEGORY_TAB = "main/category";
    public static final String NONSAMSUNG_RENEWAL_OPEN_BESTPCIK_TAB = "main/Bestpcik";
    public static final String NONSAMSUNG_RENEWAL_OPEN_MYAPPS_TAB = "myApps";
    public static final String NONSAMSUNG_RENEWAL_OPEN_TOP_TAB_FOR_ONLY_VOLT = "main/volt_top";
    public static final String NONSAMSUNG_RENEWAL_OPEN_WATCHFACE_TAB_FOR_ONLY_VOLT = "main/volt_watchface";
    public static final String NONSAMSUNG_RENEWAL_OPEN_ESSENTIAL_TAB_FOR_ONLY_VOLT = "main/volt_essential";

    /**
     * Request codes run from 1 to 15 and are plain ints, unrelated to the GearMain/N index of the
     * URIs below; for example REQUEST_OPEN_TOP_FREE_TAB is 6 while its URI ends in GearMain/1.
     */
    public static final int REQUEST_OPEN_MYAPPS_TAB= 1;
    public static final int REQUEST_OPEN_CATEGORY_TAB = 2;
    public static final int REQUEST_OPEN_BESTPCIK_TAB = 3;
    public static final int REQUEST_OPEN_TOP_TAB = 4;
    public static final int REQUEST_OPEN_FEATURED_TAB = 5;
    public static final int REQUEST_OPEN_TOP_FREE_TAB = 6;
    public static final int REQUEST_OPEN_TOP_PAID_TAB = 7;
    public static final int REQUEST_OPEN_MYUPDATE_TAB = 8;
    public static final int REQUEST_OPEN_WATCHFACE_TAB_FOR_ONLY_VOLT = 9;
    public static final int REQUEST_OPEN_ESSENTIAL_TAB_FOR_ONLY_VOLT= 10;
    public static final int REQUEST_OPEN_TOP_TAB_FOR_ONLY_VOLT = 11;
    public static final int REQUEST_OPEN_SAMSUNGAPPS_FOR_OLDER_VERSION = 12;
    public static final int REQUEST_OPEN_DETAIL_PAGE_USTING_APPID = 13;
    public static final int REQUEST_OPEN_TOP_CATEGORY_WATCH = 14;
    public static final int REQUEST_OPEN_GEAR_WATCH_TAB = 14;
    public static final int REQUEST_OPEN_GEAR_CATEGORY_TAB = 15;


    /**
     * The trailing number picks the GearMain page: 0 featured (defined further down), 1 top free,
     * 2 top paid, 3 to 5 the VOLT-only watch face, essential and top pages, 6 watch and 7
     * category.
     */
    public static final String SAMSUNG_RENEWAL_OPEN_TOP_FREE_TAB = "samsungapps://GearMain/1";
    public static final String SAMSUNG_RENEWAL_OPEN_TOP_PAID_TAB = "samsungapps://GearMain/2";
    public static final String SAMSUNG_RENEWAL_OPEN_MYAPPS_TAB = "samsungapps://GearMyApps/";
    public static final String SAMSUNG_RENEWAL_OPEN_MYUPDATE_TAB = "samsungapps://GearMyUpdates/";
    public static final String SAMSUNG_RENEWAL_OPEN_PRODUCT_DETAIL = "samsungapps://GearProductDetail/";
    public static final String SAMSUNG_RENEWAL_OPEN_PRODUCT_SET_LIST = "samsungapps://GearProductSetList/";

    public static final String SAMSUNG_RENEWAL_OPEN_WATCHFACE_TAB_FOR_ONLY_VOLT = "samsungapps://GearMain/3";
    public static final String SAMSUNG_RENEWAL_OPEN_ESSENTIAL_TAB_FOR_ONLY_VOLT = "samsungapps://GearMain/4";
    public static final String SAMSUNG_RENEWAL_OPEN_TOP_TAB_FOR_ONLY_VOLT = "samsungapps://GearMain/5";
    public static final String SAMSUNG_RENEWAL_OPEN_GEAR_WATCH_TAB = "samsungapps://GearMain/6";
    public static final String SAMSUNG_RENEWAL_OPEN_GEAR_CATEGORY_TAB = "samsungapps://GearMain/7";
    public static final String SAMSUNG_OLDER_OPEN_MAIN_TAB = "samsungapps://MainCategoryList/";


    public static final int INSTALL_FAIL_SPACE_NOT_AVAILABLE = -1007;

    public static final int UNINTALL_FAIL_BT_CONNECTION = -1006;

    public static final String WATCH_CARD_ITEM_LOGGING = "watchface_item";
    public static final String WATCH_CARD_BUTTON_LOGGING = "watchface";
    public static final String APPS_CARD_ITEM_LOGGING = "appsforyou_item";
    public static final String APPS_CARD_BUTTON_LOGGING= "appsforyou";

    public static final String SAMSUNG_APPS_LOGGING_MYAPPSCARD_MORE = "?source=gmfromappscard";
    public static final String SAMSUNG_APPS_LOGGING_MYAPPSCARD_ITEM = "?source=gmfromappscard_item";
    public static final String SAMSUNG_APPS_LOGGING_WATCHFACE_MORE = "?source=gmfromwatchcard";
    public static final String SAMSUNG_APPS_LOGGING_WATCHFACE_ITEM = "?source=gmfromwatchcard_item";
    public static final String SAMSUNG_APPS_LOGGING_BANNER= "?source=gmbanner";

    public static final String SAMSUNG_APPS_LOGGING_NORMAL = "?source=gmapps";

    public static final String DEVICE_FEATURE_SUPPORT_COMPANIONAPPLIST_SYNCALL = "support.companionapplist.syncall";


    public static final String UNINSTALL_FROM_WHERE = "uninstall_from_where";
    public static final String DUMMY_APK_INSTALLED = "dummy_apk_installed";
    /**
     * DUMMY_PREF_FILE_NAME and DUMMY_APK_INSTALLED hold the same string, so they are equal under
     * equals and interchangeable wherever either is read.
     */
    public static final String DUMMY_PREF_FILE_NAME = "dummy_apk_installed";

    public static final String SENDTRACKS_TIP = "SENDTRACKS_TIP";
    public static final String SENDTRACKS_TIP_FLAG_KEY = "canshow";
    public static final int DUMMY_VALUE_INT = -123456;
    public static final String RETAIL_MODE_3RD_PARTY_PACKAGENAME = "com.samsung.android.ecomanager";

    /**
     * This is the String "false", not a boolean, so it must be compared with equals or parsed;
     * Boolean.parseBoolean on it gives false.
     */
    public static final String isVoltDevice = "false";
  
    public static final int HTTP_PROTOCOL_TIMEOUT = 40000;

    public static final int MESSAGE_BACKUP_TRANSFER_COMPLETE = 8;
    public static final int MESSAGE_UNINSTALL_PROVIDER_APP = 9;
    public static final int MESSAGE_APP_DATA_RESTORE_COMPLETED = 10;
    public static final int MESSAGE_UNINSTALL_WGT_ONLY_RESULT = 11;

    public static final String BIXBY_CLIENT_PACKAGENAME = "com.samsung.android.bixby.agent";
    public static final String BIXBY_WATCH_SERVICE = "com.samsung.tizen.bixby-voice.service";

    public static final int EXPECTED_VERSION_FOR_RENEWAL = 400000000;
  
    /**
     * Enum ordinals are CLOCK 0, WAPP 1, FONT 2, TTS 3, IME 4, ALL 5, while CLOCK_APP is 1,
     * TTS_APP 4 and IME_APP 5, so TYPE.ordinal() cannot stand in for the int app codes.
     */
    public enum TYPE {CLOCK, WAPP, FONT, TTS, IME, ALL}

    public static final String SHOWN_APP_RATING_POP_UP = "com.samsung.android.gearOplugin.APP_RATING_POP_UP";
    public static final String APP_RATING_PREFERENCE = "app_rating_pref";
    public static final String APP_RATING_COUNT_PREFERENCE = "app_rating_count_pref";
    public static final String APP_RATING_COUNT = "app_rating_count";
    public static final String APP_RATING_IMPACT_ACTION_VALUE = "impact_action_value";
    public static final String APP_RATING_LAST_COUNTING_DATE = "app_rating_last_counting_date";

    /**
     * Restore results are 1 for fail, 2 for success and 3 for without signature; 0 is not a
     * defined result here.
     */
    public final static int REQ_RESTORE_FAIL = 1;
    public final static int REQ_RESTORE_SUCCESS = 2;
    public static final int REQ_RESTORE_WITHOUT_SIGNATURE = 3;

    /**
     * The default resolves to 1, the Wi-Fi-only setting, so changing AUTO_UPDATE_WIFI_ONLY also
     * moves the default.
     */
    public final static int AUTO_UPDATE_DISABLED = 0;
    public final static int AUTO_UPDATE_WIFI_ONLY = 1;
    public final static int AUTO_UPDATE_ALWAYS = 2;
    public final static int AUTO_UPDATE_DEFAULT_OPTION = AUTO_UPDATE_WIFI_ONLY;

    /**
     * Enabled is 0 and the default points to it, so an int left at Java's default of 0 reads as
     * enabled.
     */
    public final static int AUTO_UPDATE_NOTIFICATION_ENABLED = 0;
    public final static int AUTO_UPDATE_NOTIFICATION_DISABLED = 1;
    public final static int AUTO_UPDATE_NOTIFICATION_DEFAULT_OPTION = AUTO_UPDATE_NOTIFICATION_ENABLED;

    /**
     * Featured is index 0 of the GearMain pages listed above; the category list URI ends with '/'
     * so an id can be appended directly.
     */
    public static final String SAMSUNG_RENEWAL_OPEN_FEATUERED_TAB = "samsungapps://GearMain/0";
    public static final String SAMSUNG_DISCOVER_VIEW_MORE_TAB = "samsungapps://GearCategoryList/";

    public static final String SHOWN_UNKNOWN_SOURCES_POP_UP_FOR_APK = "com.samsung.android.gearOplugin.nomarketapp_exists_device";
    public static final String UNKNOWN_SOURCES_CHECK_RESULT_FOR_APK = "com.samsung.android.gearOplugin.nomarketapp_exists_device_result";

    public static final String OLD_EMAIL_PACKAGENAME = "com.android.email";
    public static final String NEW_EMAIL_PACKAGENAME = "com.samsung.android.email.provider";

    public static final String SUPPORT_AOD = "supportAOD";

    public static final int CANCEL_INSTALL_SUCCEEDED = 1;
    public static final int CANCEL_INSTALL_FAILED = -1;

    /**
     * SET_DELETED spells WebViewUIControl in mixed case while the other three actions use
     * lowercase; because matching is case-sensitive, a receiver must register that exact string.
     */
    public static final String WEBVIEW_UI_CONTROL_SET_INSTALLED = "com.samsung.android.gearOPlugin.webviewuicontrol.SET_INSTALLED";
    public static final String WEBVIEW_UI_CONTROL_CANCEL_INSTALLING = "com.samsung.android.gearOPlugin.webviewuicontrol.CANCEL_INSTALLING";
    public static final String WEBVIEW_UI_CONTROL_SET_DELETED = "com.samsung.android.gearOPlugin.WebViewUIControl.SET_DELETED";
    public static final String WEBVIEW_UI_CONTROL_GET_GM_STATE = "com.samsung.android.gearOPlugin.webviewuicontrol.GET_GM_STATE";

}
