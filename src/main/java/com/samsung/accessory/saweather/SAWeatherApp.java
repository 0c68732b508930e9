/*
 * Configures the weather SDK for this companion app and answers questions about the installed
 * daemon app and the watch-side consumer. init picks a debug tag from the device type and decides
 * whether data is stored internally (standalone) or read through a content resolver. It reads the
 * daemon package's manifest metadata for a DB version and a gear mode, then initializes the common
 * SDK. After that it applies an optional CP type from preferences, sets up the network and service
 * plugins, and seeds a default location when standalone. Several helpers query the package manager
 * on every call, so results follow the daemon app currently installed.
 * isWeatherConsumerAlreadyUpdated combines the CP type, the daemon DB version and a numeric
 * consumer version to decide whether the consumer can take current data.
 */
package com.samsung.accessory.saweather;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.accessory.saweather.common.SAWeatherSharedPreferences;
import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.accessory.saweather.common.Utils;
import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.provider.content.ContentProvider;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;
import com.samsung.android.weather.WeatherSDKNetwork;
import com.samsung.android.weather.network.v1.request.RequestManagerV1;
import com.samsung.android.weather.service.WeatherSDKService;
import com.samsung.android.weather.common.utils.Util;

/**
 * Every member is static and the only fields are constants, so each call recomputes its answer
 * from the device and package manager.
 */
public class SAWeatherApp {

    public static final String CPTYPE_HUA = "HUA";
    public static final String MODEL_DREAM = "2017A";

    public static final int GEARMODE_DEEPLINK_TO_WEATHERWIDGET = 1;

    /**
     * Thresholds compared against the consumerVersion argument of isWeatherConsumerAlreadyUpdated
     * and isConsumerWeatherUsingVersion2Api.
     */
    private final static int EXPECTED_CONSUMER_VERSION_FOR_TWC_V1 = 200000000;
    private final static int EXPECTED_CONSUMER_VERSION_FOR_WCN_V1 = 200100000;
    private final static int EXPECTED_CONSUMER_VERSION_FOR_API_V2_TIZEN2 = 200200000;

    private final static int EXPECTED_CONSUMER_VERSION_FOR_TIZEN3 = 300000000;
    private final static int EXPECTED_CONSUMER_VERSION_FOR_API_V2_TIZEN3 = 300200000;

    /**
     * onReceive in the broadcast receiver calls this first for every broadcast, because the later
     * paths rely on the SDK config installed here.
     */
    public static void init(Context context) {
        String debugTag;

        Context packageContext = context.getApplicationContext();
        String pkgName = packageContext.getPackageName();

        // The checks are ordered and the first match wins, so a device matching both isGearG and
        // isGearR gets WeatherGearG; anything unmatched falls back to WeatherGearO.
        if (DeviceUtil.isGearG(packageContext)) {
            debugTag = "WeatherGearG";
        } else if (DeviceUtil.isGearFit(packageContext)) {
            debugTag = "WeatherGearFit2";
        } else if ("com.samsung.android.gearpplugin".equals(pkgName)) {
            debugTag = "WeatherGearP";
        } else if (DeviceUtil.isGearR(packageContext)) {
            debugTag = "WeatherGearR";
        } else {
            debugTag = "WeatherGearO";
        }

        pkgName = packageContext.getPackageName();
        SLog.d("", "PackageName : " + pkgName);
        // This needs only the package manager, so it can run before INITIALIZE. It returns the
        // daemon's metadata DB version in content-resolver mode and 99999 otherwise.
        int daemonDBVersion = getDaemonDBVersion(packageContext);

        // With a daemon gear mode of 1 and checkOOSInternal false, the daemon package becomes the
        // service package. A gear mode of 0 keeps this app's own package name, and so does a true
        // checkOOSInternal.
        if (getWeatherWidgetGearMode(context) >= GEARMODE_DEEPLINK_TO_WEATHERWIDGET && !checkOOSInternal(context)) {
            pkgName = "com.sec.android.daemonapp";
        }

        WeatherSDKCommon.Config config = new WeatherSDKCommon.Config()
                .setDebugTagPrefix(debugTag)
                .enableL2Cache(false)
                .setDBAccessType(getDBType(packageContext))
                .setServicePackage(pkgName)
                .setContentResolverReceiverDBVersion(daemonDBVersion);
        SLog.d("", "Service Package : " + pkgName);

        // initNetworkService later reads getConfig, so this config must be installed before it.
        WeatherSDKCommon.INITIALIZE(packageContext, config);

        // setting CPType by shared preference.
        String cpType = SAWeatherSharedPreferences.getInitCpType(packageContext);
        if (cpType != null) {
            SLog.d("", "CP Type is set from pref. : " + cpType);
            if (DeviceUtil.isAvailableCP(cpType)) {
                DeviceUtil.setFakeCPType(cpType);
            } else {
                SLog.d("", "CP Type is not available. : " + cpType);
            }
        }

        initNetworkService(packageContext);

        // In standalone mode the internal settings need a non-empty default location, so an absent
        // or empty one is seeded with "0". The settings are written back in either case.
        if (isStandAlone(packageContext)) {
            // for standalone mode
            ContentProvider retriever = ContentProviderFactory.getProvider(packageContext);
            SettingInfo settingInfo = retriever.getSettingInfo();
            if (settingInfo.getDefaultLocation() == null || settingInfo.getDefaultLocation().isEmpty()) {
                SLog.d("", "init ppGrantVersion to 0");
                settingInfo.setDefaultLocation("0");
            }

            retriever.setSettingInfo(settingInfo);
        }
    }

    /**
     * Returns true only once the daemon DB version exceeds 39. In standalone mode
     * getDaemonDBVersion returns 99999, so this is always true there.
     */
    public static boolean checkUpdatingGearWeatherConsumer(Context context) {
        if (getDaemonDBVersion(context) <= 39) {
            // not yet!!!
            return false;
        } else {
            return true;
        }
    }

    /**
     * @param context
     * @return true if it need to send Weather through the internal network.
     */
    public static boolean checkOOSInternal(Context context) {
        // Only the two plugin package names can return true. For them, a gear mode below 3 plus
        // Utils.isOOS() gives true, so mode 1 on such a device returns true and mode 3 returns
        // false. A missing daemon app reads as mode 0.
        int weatherWidgetGearMode = getWeatherWidgetGearMode(context);
        if ("com.samsung.android.gearpplugin".equals(context.getPackageName())
                || "com.samsung.android.modenplugin".equals(context.getPackageName())) {
            if (weatherWidgetGearMode < 3) {
                if (Utils.isOOS()) {
                    SLog.d("", "checkOOSInternal : true");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Defaults to standalone. Content-resolver mode is chosen only when the device passes
     * isSamsungDevice and the daemon version is non-null. That version must also equal "2016"
     * (ignoring case) or the API level must be 26 or higher. A null daemon version always stays
     * standalone.
     */
    private static boolean isStandAlone(Context context) {
        boolean standalone = true;

        if (DeviceUtil.isSamsungDevice(context)) {
            String daemon2017Version = Util.getDaemonVersion(context);
            if (daemon2017Version != null) {
                boolean match2016 = "2016".equalsIgnoreCase(daemon2017Version);
                boolean OOs = false;
                if (Build.VERSION.SDK_INT >= 26) {
                    OOs = true;
                }

                SLog.d("", "daemonVersion : " + daemon2017Version + " , match : " + match2016 + " , oos : " + OOs);

                if (match2016 || OOs) {
                    standalone = false;
                }
            }
        }

        return standalone;
    }

    /**
     * Maps isStandAlone to the SDK's DB access type: 0 for internal and 1 for content resolver. It
     * re-evaluates isStandAlone on each call.
     */
    private static int getDBType(Context context) {
        if (isStandAlone(context)) {
            SLog.d("", "internal");
            return 0;
        } else {
            SLog.d("", "content resolver");
            return 1;
        }
    }

    /**
     * Take a daemon whose model version is 2017A. DBVersion metadata of 40 gives 40, and DBVersion
     * 20 gives 35. A different model version with DBVersion 20 gives 0. On API level 24, a
     * DBVersion of 40 comes back as 38, which is still at least 35 and so is returned as 38.
     */
    private static int getDaemonDBVersion(Context context) {
        final int MANUAL_DB_VERSION = 35;

        if (getDBType(context) == 1) {
            // DB type : Content Resolver

            String revisionMetadata = getRevisionMetadata(context);

            // manually add DB version...
            int manualDbVersion = 0;
            if (revisionMetadata.equals(MODEL_DREAM)) {
                manualDbVersion = MANUAL_DB_VERSION;
            }

            int daemonDBRevisionMetadata = getDBRevisionMetadata(context);
            if (daemonDBRevisionMetadata >= MANUAL_DB_VERSION) {
                // if metadata version is high than code version, use the meta data version.
                manualDbVersion = daemonDBRevisionMetadata;
            }

            return manualDbVersion;
        } else {
            return 99999;
        }
    }

    /**
     * Returns the daemon's model version metadata, or "Meta-Fail" when the package, its metadata
     * bundle or the key is missing. The caller can therefore call equals without a null check.
     */
    private static String getRevisionMetadata(Context context) {
        String revision = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo("com.sec.android.daemonapp",
                    PackageManager.GET_META_DATA);
            revision = appInfo.metaData.getString("com.samsung.android.weather.model.version");

        } catch (PackageManager.NameNotFoundException e) {
            SLog.e("", "Failed to load meta-data, NameNotFound: " + e.getMessage());
            revision = "Meta-Fail";
        } catch (NullPointerException e) {
            SLog.e("", "Failed to load meta-data, NullPointer: " + e.getMessage());
            revision = "Meta-Fail";
        }

        if (revision == null) {
            revision = "Meta-Fail";
        }
        return revision;
    }

    /**
     * Accepts the DB version as either a String or an Integer metadata value. Any other type, a
     * missing key, a missing package or an unparsable string leaves it at 0.
     */
    private static int getDBRevisionMetadata(Context context) {
        int dbVersion = 0;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo("com.sec.android.daemonapp",
                    PackageManager.GET_META_DATA);
            Object metadata = appInfo.metaData.get("com.samsung.android.weather.model.DBVersion");

            if (metadata instanceof String) {
                dbVersion = Integer.valueOf((String) metadata);
                SLog.d("", "metadata String type : " + dbVersion);

            } else if (metadata instanceof Integer) {
                dbVersion = (int) metadata;
                SLog.d("", "metadata Integer type : " + dbVersion);
            }

        } catch (PackageManager.NameNotFoundException e) {
            SLog.e("", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            SLog.e("", "Failed to load meta-data, NullPointer: " + e.getMessage());
        } catch (Exception e) {
            SLog.e("", "Failed to load meta-data : " + e.getMessage(), e);
        }

        if (Build.VERSION.SDK_INT == 24 && dbVersion > 38) {
            // On Nougat the DB version is capped at 38.
            return 38;
        }

        return dbVersion;
    }

    /**
     * Must run after WeatherSDKCommon.INITIALIZE because it reads the content-resolver DB version
     * from that config, and that value is only logged. The V1 request manager is plugged in only
     * when isUsingNetworkV1 is true; otherwise no plugin is set here.
     */
    protected static void initNetworkService(Context context) {
        // Init network plugin
        int dbAccessType = WeatherSDKCommon.getConfig().getContentResolverReceiverDBVersion();
        WeatherSDKNetwork.Config networkConfig = new WeatherSDKNetwork.Config();

        if (SAWeather_Util.isUsingNetworkV1()) {
            networkConfig.setNetworkPlugin(RequestManagerV1.getInstance(context));
            SLog.d("", "network plugin version 1 : " + dbAccessType);
        } else {
            SLog.d("", "network plugin version 2 : " + dbAccessType);
        }
        networkConfig.setAppID("WeatherWidget");
        WeatherSDKNetwork.INITIALIZE(context, networkConfig);

        // Init weatherService plug-in
        WeatherSDKService.Config weatherConfig = new WeatherSDKService.Config();
        // The service plugin is initialized after the network plugin, with setting-observer
        // broadcast type 1.
        weatherConfig.setSettingObserverBroadcastType(1);
        WeatherSDKService.INITIALIZE(context, weatherConfig);
    }

    /**
     * On API level 26 or higher it returns false without checking. Below that it returns true only
     * when the package manager finds the weather package; any lookup exception is logged and
     * treated as absent.
     */
    public static boolean checkWeatherAppExist(Context context) {
        boolean weatherPakkage = false;

        if (Build.VERSION.SDK_INT >= 26) {
            // over oos, just send to the daemon app. no need to check the weather package.
            SLog.d("", "over oos, so send to daemonapp, no need to check the exist of weather package.");
            return weatherPakkage;
        }

        try {
            if (context.getPackageManager().getPackageInfo("com.samsung.android.weather", PackageManager.GET_META_DATA) != null) {
                weatherPakkage = true;
            }
        } catch (Exception e) {
            SLog.e("", "Failed to check weather package : " + e.getMessage(), e);
        }

        return weatherPakkage;
    }

    /**
     * Reads an int metadata flag from the daemon app, defaulting to 0 when the key is missing. A
     * missing package or metadata bundle is caught and also gives 0. Values at or above
     * GEARMODE_DEEPLINK_TO_WEATHERWIDGET turn on the deep-link routing used by init and the
     * broadcast receiver.
     */
    public static int getWeatherWidgetGearMode(Context context) {
        int weatherWidgetGearMode = 0;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo("com.sec.android.daemonapp",
                    PackageManager.GET_META_DATA);

            weatherWidgetGearMode = appInfo.metaData.getInt("com.samsung.android.weather.gearmode", 0);
        } catch (Exception e) {
            SLog.e("", "Failed to load meta-data : " + e.getMessage(), e);
        }

        return weatherWidgetGearMode;
    }

    /**
     * Returns true only when the daemon's cptype metadata equals WCN, ignoring case. Any
     * exception, including a missing package or a missing key, returns false.
     */
    private static boolean getWCNMetadata(Context context) {

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo("com.sec.android.daemonapp",
                    PackageManager.GET_META_DATA);

            boolean isWCNPackage = false;
            if (appInfo.metaData.getString("com.samsung.android.weather.model.cptype").equalsIgnoreCase("WCN")) {
                isWCNPackage = true;
            }

            return isWCNPackage;

        } catch (Exception e) {
            SLog.e("", "Failed to load meta-data : " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Unknown CP types always pass. For TWC, before the daemon DB version passes 39 the consumer
     * needs at least the TWC V1 threshold, and afterwards it needs the version-2 API. CMA passes
     * outright when isWCN is false and otherwise follows the same pattern with the WCN V1
     * threshold. KOR and JPN pass before the DB update and need the version-2 API after it.
     */
    public static boolean isWeatherConsumerAlreadyUpdated(Context context, int consumerVersion) {
        boolean result = false;

        String cpType = DeviceUtil.getCPType();

        SLog.d("", "checkWeatherAppVersion : " + cpType);

        boolean updatingGearWeatherConsumer = checkUpdatingGearWeatherConsumer(context);
        boolean consumerAPIVer2 = isConsumerWeatherUsingVersion2Api(consumerVersion);

        switch (cpType) {
            case "TWC":
                if (!updatingGearWeatherConsumer && consumerVersion >= EXPECTED_CONSUMER_VERSION_FOR_TWC_V1) {
                    result = true;
                } else if (updatingGearWeatherConsumer) {
                    if (consumerAPIVer2) {
                        result = true;
                    }
                }
                break;

            case "CMA":
                boolean usingWCN = DeviceUtil.isWCN();
                if (!usingWCN) {
                    result = true;
                } else if (!updatingGearWeatherConsumer && consumerVersion >= EXPECTED_CONSUMER_VERSION_FOR_WCN_V1) {
                    result = true;
                } else if (updatingGearWeatherConsumer) {
                    if (consumerAPIVer2) {
                        result = true;
                    }
                }

                break;

            case "KOR":
            case "JPN":
                if (!updatingGearWeatherConsumer) {
                    result = true;
                } else {
                    if (consumerAPIVer2) {
                        result = true;
                    }
                }
                break;

            default:
                result = true;
                break;
        }

        return result;
    }

    /**
     * The check depends on the band. A version at or above the TIZEN3 threshold needs the TIZEN3
     * V2 threshold, so 300100000 fails and 300200000 passes. A lower version needs the TIZEN2 V2
     * threshold, so 200200000 passes and 200100000 fails.
     */
    private static boolean isConsumerWeatherUsingVersion2Api(int consumerVersion) {
        if (consumerVersion >= EXPECTED_CONSUMER_VERSION_FOR_TIZEN3) {
            if (consumerVersion >= EXPECTED_CONSUMER_VERSION_FOR_API_V2_TIZEN3) {
                return true;
            }
        } else if (consumerVersion >= EXPECTED_CONSUMER_VERSION_FOR_API_V2_TIZEN2) {
            return true;
        }

        return false;
    }
}
