/*
 * Static helpers that answer device questions for the weather code: carrier and sales-code values,
 * network state, display size, locale language, input and keyboard state, power, location
 * providers and regional provider type. Network answers come from one place, getNetworkType, which
 * yields a ConnectivityManager type or the sentinel 8; checkNetworkConnected,
 * getNetworkConnectedType and both getLocationCheck overloads are built on it. The only mutable
 * shared state is the lazily filled screen size pair, written together by either screen getter.
 * Many boolean checks delegate to WeatherCscFeature, so their answers follow that class, including
 * any override set through setFakeCPType.
 */
package com.samsung.android.weather.common.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.content.ConfigurationFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.inputmethod.InputMethodManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.sim.MultiSimManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libinterface.sim.MultiSimManagerInterface;
import com.samsung.android.weather.common.R;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.features.WeatherFloatingFeature;
import com.samsung.android.weather.common.slog.SLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * All members are static and the constructor is private, so the class is used only through its
 * static methods.
 */
public class DeviceUtil {
    /**
     * Values returned by getModelSCafeVersion, which maps the "ro.build.scafe.version" property
     * onto these three constants.
     */
    public static final int MODEL_SCAFE_MMR = 0;
    public static final int MODEL_SCAFE_HERO = 1;
    public static final int MODEL_SCAFE_GRACE = 2;

    /**
     * Cached display size in pixels; 0 means not read yet. Either screen getter fills both fields
     * at once, and once set they are not re-read, so later display changes are not seen.
     */
    private static int ScreenHeight = 0;
    private static int ScreenWidth = 0;

    /**
     * Exact-match table for checkLanguage, all lowercase. Only the "zh" entries carry a country
     * suffix that can actually match, because checkLanguage appends the country only for Chinese.
     * The leading empty entry matches an empty language, which then still falls back to "en".
     */
    private static String[] lang = { "", "ar", "ar-dz", "ar-bh", "ar-eg", "ar-iq",
            "ar-jo", "ar-kw", "ar-lb", "ar-ly", "ar-ma", "ar-om", "ar-qa", "ar-sa", "ar-sy",
            "ar-tn", "ar-ae", "ar-ye", "bn", "bs", "bg", "ca", "hr", "cs", "zh",
            "zh-hk", "zh-cn", "zh-sg", "zh-tw", "da", "nl", "nl-be", "en",
            "en-au", "en-bz", "en-ca", "en-ie", "en-nz", "en-za", "en-tt",
            "en-gb", "en-us", "et", "fa", "ph", "fi", "fr", "fr-be", "fr-ca",
            "fr-lu", "fr-ch", "de", "de-at", "de-li", "de-lu", "de-ch", "el",
            "he", "hi", "hu", "is", "id", "it", "it-ch", "ja", "kk", "ko", "lv",
            "lt", "mk", "ms", "sr-me", "no", "pl", "pt", "pt-br", "ro", "ro-mo",
            "ru", "ru-mo", "sr", "sk", "sl", "es", "es-ar", "es-bo", "es-cl",
            "es-co", "es-cr", "es-do", "es-ec", "es-sv", "es-gt", "es-hn",
            "es-mx", "es-ni", "es-pa", "es-py", "es-pu", "es-pr", "es-uy",
            "es-ve", "sw", "sv", "sv-fi", "th", "tr", "uk", "ur", "vi" };

    private DeviceUtil() {
    }

    /**
     * Logs one debug line with the SDK-range checks and the CSC-derived region flags; it has no
     * other effect.
     */
    public static void printDeviceInfo() {
        SLog.d("", "printDeviceInfo]"
                + " isKOS=" + isKOS()
                + ", isLOS=" + isLOS()
                + ", isVerizon=" + isVerizon()
                + ", isMEA=" + isMEA()
                + ", isUSVender=" + isUSVender()
        );
    }

    /**
     * True only on API level 19 exactly; isLOS below is true for API 21 and above.
     */
    private static boolean isKOS() {
        return Build.VERSION.SDK_INT == 19;
    }

    public static boolean isLOS() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * Only SIM_STATE_READY counts as enabled, so absent, locked or unknown states all give false.
     */
    public static boolean isSimEnabled(Context context){
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return TelephonyManager.SIM_STATE_READY == manager.getSimState();
    }

    /**
     * Takes the first three characters of the SIM operator code, e.g. "45005" gives "450". A null
     * or empty operator gives "". The TelephonyManager comes from the application context.
     */
    public static String getMCC(Context context) {
        String mcc = "";
        TelephonyManager telMgr = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telMgr) {
            String networkOperator = telMgr.getSimOperator();
            // Both switch branches compute the same value; the phone type does not change the
            // result.
            switch (telMgr.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_NONE:
                if (networkOperator == null || networkOperator.length() == 0) {
                    mcc = "";
                } else {
                    mcc = networkOperator.substring(0, 3);
                }
                break;
            default:
                networkOperator = telMgr.getSimOperator();
                if (networkOperator == null || networkOperator.length() == 0) {
                    mcc = "";
                } else {
                    mcc = networkOperator.substring(0, 3);
                }
            }
        }
        return mcc;
    }

    /**
     * Returns the SIM operator code after its first three characters, e.g. "45005" gives "05". It
     * starts as "00", so a missing TelephonyManager or an empty operator yields "00" rather than
     * "".
     */
    public static String getMNC(Context context) {
        String mnc = "00";
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (null != telMgr) {
            String networkOperator = telMgr.getSimOperator();
            if (networkOperator != null && networkOperator.length() != 0) {
                mnc = networkOperator.substring(3);
            }
        }
        return mnc;
    }

    /**
     * Returns the first three characters of the sales-code file, e.g. contents starting "ABC" give
     * "ABC". When the file is missing, unreadable or reports "FAIL", the result is "" and the
     * cause is only logged.
     */
    public static String getCSC(){
        String cscVersion = "";
        if(isCSCExistFile()){
            String value = getCSCVersion();
            if (value == null) {
                SLog.d("", "getCSC::getCSCVersion::value is null");
            }else if("FAIL".equalsIgnoreCase(value)) {
                SLog.d("", "getCSC::getCSCVersion::Fail to read CSC Version");
            }else{
                cscVersion = value.substring(0, 3);
            }
        }
        return cscVersion;
    }

    /**
     * Reads at most the first 20 bytes of the sales-code file and turns the whole buffer into a
     * String with the platform charset. It returns null when the path is not a regular file or
     * when opening or reading throws, and "FAIL" when read reports zero bytes.
     */
    private static String getCSCVersion(){
        String strCSCCode = null;
        File cscFile = new File("/system/csc/sales_code.dat");
        if (cscFile.isFile()) {
            InputStream inFile = null;
            byte[] buff = new byte[20];
            try{
                inFile = new FileInputStream(cscFile);
                int size = inFile.read(buff);
                if (size != 0) {
                    strCSCCode = new String(buff);
                }else{
                    strCSCCode = "FAIL";
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                if (inFile!=null) {
                    try {
                        inFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return strCSCCode;
    }

    /**
     * Plain existence check on the same path that getCSCVersion reads; any exception from the
     * check is logged and treated as absent.
     */
    private static boolean isCSCExistFile() {
        boolean isExist = false;
        File file = new File("/system/csc/sales_code.dat");

        try {
            isExist = file.exists();

            if (!isExist) {
                SLog.d("", "CSC is not exist");
            }
        } catch (Exception e) {
            SLog.i("", "isCSCExistFile::" + e.getMessage());
        }
        return isExist;
    }

    /**
     * Returns true unless some network of mobile type reports available, so a device with no
     * networks listed at all also counts as Wi-Fi only.
     */
    public static boolean isWifiOnly(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getAllNetworks exists from API 21; older releases use getAllNetworkInfo. Either way the
        // result is false as soon as any mobile-type network reports available.
        if(Build.VERSION.SDK_INT >= 21){
            Network[] networks = cm.getAllNetworks();
            if (networks != null) {
                for( Network n : networks ){
                    NetworkInfo info = cm.getNetworkInfo(n);
                    if( info.getType() == ConnectivityManager.TYPE_MOBILE &&
                            info.isAvailable() )
                        return false;
                }
            }
        }else{
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for( NetworkInfo info : infos ){
                    if( info.getType() == ConnectivityManager.TYPE_MOBILE &&
                            info.isAvailable() )
                        return false;
                }
            }
        }
        return true;
    }

    // returns 8 when no usable network is connected
    public static int getNetworkType(Context context) {
        // Starts from the sentinel 8 and only replaces it with the active network's type when the
        // checks for that type pass. A null context returns 8 at once.
        ConnectivityManager connectivityManager = null;
        int connectType = 8;
        TelephonyManager mTelephonyManager = null;
        if (null == context) {
            return connectType;
        }
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The multi-SIM helper supplies the default data subscription, its slot and per-slot SIM
        // and data states for the WiMAX and mobile branches.
        MultiSimManagerInterface msIf = MultiSimManagerFactory.get();
        NetworkInfo activeNetInfo = connectivityManager != null
                ? connectivityManager.getActiveNetworkInfo() : null;
        // With no active network the value stays 8; a missing ConnectivityManager is additionally
        // logged below.
        if (activeNetInfo != null) {
            int simState = 0;
            int dataState = 0;
            int slotId = -1;
            // The cases fall through on purpose: WiMAX goes on to the mobile case, and mobile goes
            // on to default, whenever the device check fails or the multi-SIM helper throws
            // NoSuchMethodError. The default case is the plain available-and-connected test.
            switch (activeNetInfo.getType()) {
            case ConnectivityManager.TYPE_WIMAX:
                // The slot-based checks run only on API 21+ and when isSamsungDevice is true.
                if (android.os.Build.VERSION.SDK_INT >= 21
                        && DeviceUtil.isSamsungDevice(context)) {
                    try {
                        int subId = msIf.getDefaultSubscriptionId(msIf.TYPE_DATA());
                        slotId = msIf.getSlotId(subId);
                        // A slot of -1 means no slot maps to the default data subscription, so the
                        // plain available-and-connected test decides instead.
                        if (slotId == -1) {
                            boolean isAvail = activeNetInfo.isAvailable();
                            boolean isConn = activeNetInfo.isConnected();

                            if (isAvail && isConn) {
                                connectType = activeNetInfo.getType();
                            } else {
                                SLog.e("", "TYPE : "
                                        + activeNetInfo.getType()
                                        + "isAvail=" + isAvail
                                        + ", isConn=" + isConn);
                                connectType = 8;
                            }
                            break;
                        }
                        dataState = msIf.getDataState(mTelephonyManager, slotId);

                        boolean isWiMaxAvail = activeNetInfo.isAvailable();
                        boolean isWiMaxfiConn = activeNetInfo.isConnected();

                        // WiMAX also needs the slot's data state to be anything but
                        // DATA_DISCONNECTED.
                        if (isWiMaxAvail && isWiMaxfiConn
                                && dataState != TelephonyManager.DATA_DISCONNECTED) {
                            connectType = activeNetInfo.getType();
                        } else {
                            SLog.e("", "TYPE_WIMAX : on="
                                    + isWiMaxAvail
                                    + ", conn=" + isWiMaxfiConn
                                    + ", state=" + dataState);
                            connectType = 8;
                        }

                        break;
                    } catch (NoSuchMethodError e){
                    }
                }

            // Reached directly for a mobile network, or by fall-through from WiMAX after the WiMAX
            // checks were skipped or hit NoSuchMethodError.
            case ConnectivityManager.TYPE_MOBILE:
                if (android.os.Build.VERSION.SDK_INT >= 21
                        && DeviceUtil.isSamsungDevice(context)) {
                    try {
                        int subId = msIf.getDefaultSubscriptionId(msIf.TYPE_DATA());
                        slotId = msIf.getSlotId(subId);
                        if (slotId == -1) {
                            boolean isAvail = activeNetInfo.isAvailable();
                            boolean isConn = activeNetInfo.isConnected();
                            if (isAvail && isConn) {
                                connectType = activeNetInfo.getType();
                            } else {
                                SLog.e("", "TYPE : "
                                        + activeNetInfo.getType()
                                        + "isAvail=" + isAvail
                                        + ", isConn=" + isConn);
                                connectType = 8;
                            }
                            break;
                        }

                        simState = msIf.getSimState(mTelephonyManager,
                                slotId);
                        dataState = msIf.getDataState(mTelephonyManager,
                                slotId);
                        // Mobile data counts only when the slot's SIM is READY and its data state
                        // is not DATA_DISCONNECTED; otherwise the state is logged and 8 is
                        // returned.
                        if (simState == TelephonyManager.SIM_STATE_READY
                                && dataState != TelephonyManager.DATA_DISCONNECTED) {
                            connectType = activeNetInfo.getType();
                        } else {
                            SLog.e("", "TYPE_MOBILE : slotId = "
                                    + slotId + ", simState = " + simState
                                    + ", dataState = " + dataState);
                            connectType = 8;
                        }
                        break;
                    } catch (NoSuchMethodError e) {
                    }
                }

            // Also reached by fall-through from mobile or WiMAX; the active network must be both
            // available and connected.
            default:
                boolean isAvail = activeNetInfo.isAvailable();
                boolean isConn = activeNetInfo.isConnected();
                if (isAvail && isConn) {
                    connectType = activeNetInfo.getType();
                } else {
                    SLog.e("", "TYPE : "
                            + activeNetInfo.getType() + "isAvail="
                            + isAvail + ", isConn="
                            + isConn);
                    connectType = 8;
                }
                break;
            }
        } else if (connectivityManager == null) {
            SLog.d("", "connectivityManager : null");
        }

        return connectType;
    }

    /**
     * Maps getNetworkType onto three values: 1 for mobile, 0 for the sentinel 8, 2 for any other
     * type, e.g. Wi-Fi (type 1) gives 2.
     */
    public static int getNetworkConnectedType(Context context) {
        int connType = DeviceUtil.getNetworkType(context);
        int result = 0;
        if (connType == ConnectivityManager.TYPE_MOBILE) {
            result = 1;
        } else if (connType == 8) {
            result = 0;
        } else {
            result = 2;
        }
        return result;
    }

    /**
     * Any result from getNetworkType other than the sentinel 8 counts as connected.
     */
    public static boolean checkNetworkConnected(Context context) {
        int connectType = DeviceUtil.getNetworkType(context);
        if (8 == connectType) {
            return false;
        }
        return true;
    }

    /**
     * Region flags read straight from WeatherCscFeature.
     */
    public static boolean isVerizon(){
        return WeatherCscFeature.isVerizon();
    }
    public static boolean isMEA(){
        return WeatherCscFeature.isMEA();
    }
    public static boolean isUSVender(){        return WeatherCscFeature.isUSVender();    }

    /**
     * True only when the "easy_mode_switch" system setting equals 0; a missing setting reads as 1
     * and gives false.
     */
    public static boolean checkLanucherMode(Context ctx){
        boolean isEasyModeOn = Settings.System.getInt(ctx.getContentResolver(), "easy_mode_switch", 1) == 0;
        return isEasyModeOn;
    }

    /**
     * Builds a string of the form "SAMSUNG-Android; <model>/<incremental build>", e.g. model
     * "samsung-ab1" gives "SAMSUNG-Android; AB1/" followed by Build.VERSION.INCREMENTAL.
     */
    public static String getModelename() {
        String device = replaceModelName(Build.MODEL);
        String bdversion = null;

        try {
            bdversion = Build.VERSION.INCREMENTAL;
        } catch (Exception e) {
            e.printStackTrace();
            SLog.d("", "No exist BV");
        }

        String mModelename = "SAMSUNG-Android; " + device + "/" + bdversion;

        return mModelename;
    }

    public static String replaceModelName(String src) {
        // Uppercasing first means a lowercase "samsung-" prefix is removed too; a null input gives
        // "".
        String des = "";
        if(src != null)
            des = src.toUpperCase().replace("SAMSUNG-","");
        return des;
    }

    /**
     * Check whether a specific application is installed or not
     */
    public static boolean isInstalledApplication(String packageName, Context context) {
        // Success of the package lookup is the signal; NameNotFoundException means not installed.
        boolean installed = false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    /**
     *
     * @param packageName
     *            add application package name
     * @param context
     *            add application context
     * @return application label if application not existed, return null
     */
    public static String getApplicationLabel(Context context,
                                             String packageName) {
        // Package info and application info are looked up separately; a missing package is caught
        // and leaves the result null.
        String appName = null;

        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            if (pkgInfo != null) {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(packageName, 0);
                if (appInfo != null) {
                    appName = context.getPackageManager()
                            .getApplicationLabel(appInfo).toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;
    }

    /**
     * Returns the cached height, reading the default display only while the cache is still 0.
     */
    public static int getScreenHeight(Context context) {
        if (ScreenHeight == 0) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display sysDisplay = wm.getDefaultDisplay();

            Point size = new Point();
            sysDisplay.getSize(size);

            // Both dimensions are stored so a later getScreenWidth call can skip the display
            // lookup.
            ScreenHeight = size.y;
            ScreenWidth = size.x;
        }

        return ScreenHeight;
    }

    /**
     * Width counterpart of getScreenHeight, sharing the same cache.
     */
    public static int getScreenWidth(Context context) {
        if (ScreenWidth == 0) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display sysDisplay = wm.getDefaultDisplay();

            Point size = new Point();
            sysDisplay.getSize(size);

            ScreenHeight = size.y;
            ScreenWidth = size.x;
        }

        return ScreenWidth;
    }


    /**
     * get the system resolution
     * */
    public static int getSystemResolution(Context context){
        // Matches the pixel count width × height against a fixed list and returns that product,
        // e.g. 720 × 1280 gives 921600. Since only the product is compared, orientation does not
        // matter. An unlisted size, a null display or any exception gives -1.
        int resolution = -1;
        try{
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display sysDisplay = wm.getDefaultDisplay();

            if(sysDisplay != null){
                Point size = new Point();
                sysDisplay.getSize(size);

                if((size.y*size.x) == 384000){// 800 * 480
                    resolution = 384000;
                }
                else if((size.y*size.x) == 153600){// 320 * 480
                    resolution = 153600;
                }
                else if((size.y*size.x) == 1024000){// 1280 * 800
                    resolution = 1024000;
                }
                else if((size.y*size.x) == 76800){// 320 * 240
                    resolution = 76800;
                }
                else if((size.y*size.x) == 921600){// 1280 * 720
                    resolution = 921600;
                }
                else if((size.y*size.x) == 861120){// 720 × 1196
                    resolution = 861120;
                }
                else if((size.y*size.x) == 852480){// 720 × 1184
                    resolution = 852480;
                }
                else if((size.y*size.x) == 2073600){// 1080 × 1920
                    resolution = 2073600;
                }
                else if((size.y*size.x) == 518400 || (size.y*size.x) == 518940){// 720 × 720
                    resolution = 518400;
                }
                else if((size.y*size.x) == 565248){// 1024 × 552
                    resolution = 565248;
                }
                else if((size.y*size.x) == 585600){// 960 × 610
                    resolution = 585600;
                }else if((size.y*size.x) == 614400){// 1024 × 600
                    resolution = 614400;
                }
                else if((size.y*size.x) == 3686400){// 2560 × 1440
                    resolution = 3686400;
                }
                else if((size.y*size.x) == 983040){// 1280 × 768
                    resolution = 983040;
                }
            }
        }catch(Exception e){
            SLog.d("", "getSystemResolution() exception="+e.getMessage());
        }
        return resolution;
    }

    /**
     * Reads the system Resources configuration rather than an app context; portrait is the
     * fallback when it cannot be read.
     */
    public static int getOrientation(){
        Resources res = Resources.getSystem();
        Configuration config = null;
        if(res!=null){
            config = res.getConfiguration();
        }
        return config!=null?config.orientation:Configuration.ORIENTATION_PORTRAIT;
    }

    /*
     *  IME
     */

    public static boolean checkKeyboard(InputMethodManager inputManager, Context context){
        // True when the accessory keyboard state is set, when either of the two named services
        // appears in the running-service list, or when the "sidesync_source_connect" setting
        // equals 1. A NullPointerException anywhere in the checks is caught and gives false.
        boolean isSharingKMS = false; // keyboardShare mode
        try{
                String serviceSinkName = "com.sec.android.sidesync.kms.sink.service.SideSyncServerService";
                String serviceSourceName = "com.sec.android.sidesync.kms.source.service.SideSyncService";
                ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                // Integer.MAX_VALUE asks for the whole running-service list so no entry is cut
                // off.
                for(ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)){
                    if(service.service.getClassName().equals(serviceSinkName)||service.service.getClassName().equals(serviceSourceName)){
                        isSharingKMS = true;
                    }
                }
            // A missing setting reads as 0, which does not count as sharing.
            int isSharingPSS = Settings.System.getInt(context.getContentResolver(), "sidesync_source_connect", 0); // keyboardShare mode
            SLog.d("", "isSharingKMS = " + isSharingKMS + ", isSharingPSS = " + isSharingPSS);
            boolean state = InputMethodManagerFactory.get().isAccessoryKeyboardState(inputManager);
            if (state || isSharingKMS || isSharingPSS == 1) {
                return true;
            } else {
                return false;
            }

        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isKeyboardCoverAttached(Context ctx){
        boolean isAttached = false;
        // The configuration is checked only when the floating feature reports keyboard-cover
        // support; otherwise the result is false.
        if(WeatherFloatingFeature.getKeyboardCoverFeature()){
            Configuration conf = ctx.getResources().getConfiguration();
            if(ConfigurationFactory.get().MobileKeyboardCovered(conf) == ConfigurationFactory.get().MOBILEKEYBOARD_COVERED_YES()){
                isAttached = true;
            }
        }
        return isAttached;
    }

    /**
     * Returns the language code used elsewhere in the app, falling back to "en". For example,
     * locale zh_TW becomes "zh-tw", which is in the table and is returned; "de" matches directly;
     * an unknown "xx" gives "en".
     */
    public static String checkLanguage(Context ctx) {
        String isLang = "";
        String langID = ctx.getResources().getConfiguration().locale.getLanguage();
        String langCountry = ctx.getResources().getConfiguration().locale.getCountry();
        // Only Chinese gets its country appended, since the table separates its Chinese variants
        // by country.
        if (langID.equals("zh") && !langCountry.equals("")) {
            langID = langID + "-" + langCountry.toLowerCase();
        }
        // Java reports Indonesian, Hebrew and Tagalog as "in", "iw" and "tl"; they are mapped to
        // the table's "id", "he" and "ph" because the loop below would not match the old codes.
        if (langID.equals("in")) {
            isLang = "id";
        }
        if (langID.equals("iw")) {
            isLang = "he";
        }
        if (langID.equals("tl")) {
            isLang = "ph";
        }
        // These languages have no table entry and are mapped to "ru".
        if (langID.equals("uz") || langID.equals("ky") || langID.equals("tg") || langID.equals("tk") || langID.equals("az") || langID.equals("hy")) {
            isLang = "ru";
        }
        // An exact match in the table overrides any mapping made above; the comparison uses the
        // lowercased, trimmed code.
        for (int i = 0; i < lang.length; i++) {
            if (lang[i].equals(langID.toLowerCase().trim())) {
                isLang = lang[i];
            }
        }
        if (isLang == null || isLang.equals("")) {
            isLang = "en";
        }
        SLog.d("", "cL lID=" + langID + ", lC=" + langCountry + ",iL=" + isLang);
        return isLang;
    }

    /**
     * True when the locale's language is one of the given codes, in Java's codes (e.g. "iw" for
     * Hebrew).
     */
    public static boolean checkLanguage(Context ctx, String... languages) {
        // Compares the raw locale language with no mapping or country suffix, so "in" must be
        // passed to match Indonesian; with no codes passed the result is false.
        String langID = ctx.getResources().getConfiguration().locale.getLanguage();
        for (String language : languages) {
            if (language.equals(langID)) {
                return true;
            }
        }
        return false;
    }


    /**
     * API 20 and up uses isInteractive, older releases isScreenOn; a null context is logged and
     * gives false.
     */
    public static boolean isScreenOn(Context context){
        boolean isScreenOn = false;
        if (context != null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (Build.VERSION.SDK_INT < 20) {
                isScreenOn = pm.isScreenOn();
            } else {
                isScreenOn = pm.isInteractive();
            }
        } else {
            SLog.e("", "context is null while checking screen status!!");
        }
        return isScreenOn;
    }

    /**
     * Returns false when power saving mode is on and the package is not exempt from battery optimization.
     */
    public static boolean isIgnoreBatteryOptimization(Context context, String packageName){
        // Below API 23 the method returns true without checking anything.
        boolean ignored = true;

        if (android.os.Build.VERSION.SDK_INT >= 23){
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

            boolean powerSave = pm.isPowerSaveMode();
            boolean isInWhiteList = pm.isIgnoringBatteryOptimizations(packageName);

            if(powerSave && !isInWhiteList){
                ignored = false;
            }else{
                ignored = true;
            }
        }

        return ignored;
    }

    /**
     * Provider-type flags compare WeatherCscFeature's configured type with a fixed code.
     */
    public static boolean isACC(){
        return "ACC".equals(WeatherCscFeature.getConfigCpType());
    }

    public static boolean isKOR(){
        return "KOR".equals(WeatherCscFeature.getConfigCpType());
    }

    public static boolean isCMA(){
        return "CMA".equals(WeatherCscFeature.getConfigCpType());
    }

    public static boolean isJPN(){
        return "JPN".equals(WeatherCscFeature.getConfigCpType());
    }

    public static boolean isTablet(Context context) {
        boolean result = false;
        // Comes from a boolean resource, so the value follows the resource qualifiers that apply
        // to the context.
        result = context.getResources().getBoolean(R.bool.is_tablet_device);
        return result;
    }

    public static boolean isPortrait(Context context){
        // Uses the given context's configuration, unlike getOrientation, which reads the system
        // resources.
        Configuration config = context.getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /*
     * return 3000|3001|3003|3008
     */
    public static int getLocationCheck(Context context) {
        // Network connectivity is tested first, so a disconnected device returns 3001 whatever the
        // providers are. Otherwise both providers on give 3000, both off give 3003, and exactly
        // one on gives 3008.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean nlp = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        SLog.d("", "getLocationCheck :: nlp " + nlp + " gps " + gps);

        int rtn;
        if (!checkNetworkConnected(context)) {
            SLog.d("", "getLocationCheck :: network disconnected");
            rtn = 3001;
        } else if (nlp && gps){
            SLog.d("", "getLocationCheck :: LOCATION_READY");
            rtn = 3000;
        } else if(!nlp && !gps){
            SLog.d("", "getLocationCheck :: DISABLE_LOCATION_SERVICES");
            rtn = 3003;
        } else {
            SLog.d("", "getLocationCheck :: LOCATION_SERVICE_GPS_ONLY");
            rtn = 3008;
        }

        return rtn;
    }

    /*
     * return 3000|3001|3003
     */
    public static int getLocationCheck(Context context, boolean firstUpdate, boolean networkOnly) {
        // Starts at 3003. For example, with the network connected and networkOnly true, 3000 needs
        // the network provider; with networkOnly false, either provider gives 3000. Disconnected
        // gives 3001.
        int rtn = 3003;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!checkNetworkConnected(context)) {
            rtn = 3001;
        } else if (networkOnly || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // With networkOnly set, the outer test passed without checking providers, so this
            // check enforces the network provider.
            if (!networkOnly || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) { // networkOnly
                rtn = 3000;
            }
        }
        return rtn;
    }


    /*
     * return 3006|3003
     */
    public static int getLocationservice(Context context){
        // 3006 when either the network or the GPS provider is enabled, otherwise 3003;
        // connectivity is not checked.
        int rtn = 3003;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            rtn = 3006;
        }
        return rtn;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setLocationMode(Context context, int mode){
        // Writing Settings.Secure needs the WRITE_SECURE_SETTINGS permission; without it the
        // platform throws.
        android.provider.Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
    }

    public static int getModelSCafeVersion(){
        // Any property value other than the three listed ones, including a missing one, leaves the
        // default MODEL_SCAFE_GRACE.
        int result = MODEL_SCAFE_GRACE;

        String sCafeVersion = SystemPropertyFactory.getAndroidSystemProperty().get("ro.build.scafe.version");

        if("2015A".equals(sCafeVersion)){
            result = MODEL_SCAFE_MMR;
        }else if("2016A".equals(sCafeVersion)){
            result = MODEL_SCAFE_HERO;
        }else if("2016B".equals(sCafeVersion)){
            result = MODEL_SCAFE_GRACE;
        }

        return result;
    }

    /**
     * A manufacturer starting with "samsung" or "SAMSUNG" is enough. Otherwise the device still
     * counts when the daemon package or any listed provider package is installed, checked in that
     * order, stopping at the first one found.
     */
    public static boolean isSamsungDevice(Context context) {
        boolean result = true;
        String[] cpList = {
                "com.sec.android.widgetapp.ap.hero.accuweather",
                "com.sec.android.widgetapp.ap.hero.cmaweather",
                "com.sec.android.widgetapp.ap.hero.kweather",
                "com.sec.android.widgetapp.ap.hero.weathernewsjp",
        };

        if (Build.MANUFACTURER.startsWith("samsung") || Build.MANUFACTURER.startsWith("SAMSUNG")) {
            result = true;
        } else {
            result = false;

            PackageManager pm = context.getPackageManager();
            PackageInfo info;

            try {
                info = pm.getPackageInfo("com.sec.android.daemonapp", PackageManager.GET_META_DATA);
                if (info != null) {
                    result = true;
                    return result;
                }
            } catch (PackageManager.NameNotFoundException e) {
                SLog.d("", "isSamsungDevice] daemon is not installed");
            }


            for (int i = 0; i < cpList.length; i++) {
                try {
                    info = pm.getPackageInfo(cpList[i], PackageManager.GET_META_DATA);
                    if (info != null) {
                        result = true;
                        break;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    SLog.d("", "isSamsungDevice] cp " + cpList[i] + " is not installed");
                }
            }
        }

        return result;
    }

    /**
     * Tries the two class names in turn by reflection and returns true when either loads.
     */
    public static boolean isPossibleUseCscFeature(){
        Class<?> keyClass = null;

        //check by reflection whether the class is available.
        try {
            keyClass = Class.forName("com.sec.android.app.CscFeature");
        } catch (ClassNotFoundException e) {
            SLog.d("", "isPossibleUseCscFeature] can not load CscFeature, " + e.getLocalizedMessage());
        }

        if(keyClass == null){
            //check by reflection whether the class is available.
            try {
                keyClass = Class.forName("com.samsung.android.feature.SemCscFeature");
            } catch (ClassNotFoundException e) {
                SLog.d("", "isPossibleUseCscFeature] can not load semCscFeature, " + e.getLocalizedMessage());
            }
        }

        return keyClass != null;
    }

    /**
     * Same two-step reflection probe as isPossibleUseCscFeature, for the floating-feature classes.
     */
    public static boolean isPossibleUseFloatingFeature(){
        Class<?> keyClass = null;

        //check by reflection whether the class is available.
        try {
            keyClass = Class.forName("com.samsung.android.feature.FloatingFeature");
        } catch (ClassNotFoundException e) {
            SLog.d("", "isPossibleUseFloatingFeature] can not load FloatingFeature, " + e.getLocalizedMessage());
        }

        if(keyClass == null){
            //check by reflection whether the class is available.
            try {
                keyClass = Class.forName("com.samsung.android.feature.SemFloatingFeature");
            } catch (ClassNotFoundException e) {
                SLog.d("", "isPossibleUseFloatingFeature] can not load semFloatingFeature, " + e.getLocalizedMessage());
            }
        }

        return keyClass != null;
    }

    public static boolean isApplyTheme(Context context){
        String theme;
        boolean isTheme = false;

        try{
            // Any non-null value of the setting, even an empty one, counts as a theme; exceptions
            // are printed and give false.
            theme = Settings.System.getString(context.getContentResolver(), "current_sec_active_themepackage");
            if(theme != null)
                isTheme = true;
        }catch(Exception e){
            e.printStackTrace();
        }

        SLog.d("", "is theme set = "+isTheme);
        return isTheme;
    }

    /**
     * The plugin checks compare the context's own package name, so they depend on which package
     * the code runs in; a null context gives false.
     */
    public static boolean isGearFit(Context context) {
        if (context != null) {
            return ("com.samsung.android.gearfit2plugin").equals(context.getPackageName());
        } else {
            return false;
        }
    }

    public static boolean isGearG(Context context) {
        return context != null && ("com.samsung.android.geargplugin").equals(context.getPackageName());
    }

    public static boolean isGearR(Context context) {
        return context != null && ("com.samsung.android.gearrplugin").equals(context.getPackageName());
    }

    /**
     * Returns the configured type as is, including any override set through setFakeCPType.
     */
    public static String getCPType() {
        return WeatherCscFeature.getConfigCpType();
    }

    /**
     * A non-empty value overrides the CP type of the CSC; null or empty removes the override.
     */
    public static void setFakeCPType(String cpType) {
        WeatherCscFeature.setFakeCP(cpType);
    }

    /**
     * Delegates the whole decision to WeatherCscFeature.
     */
    public static boolean isAvailableCP(String cpType) {
        return WeatherCscFeature.isAvailableCP(cpType);
    }

    public static boolean isTWC() {
        return "TWC".equals(WeatherCscFeature.getConfigCpType());
    }

    public static boolean isHUA() {
        return "HUA".equals(WeatherCscFeature.getConfigCpType());
    }

    /**
     * CMA data comes from weather.com.cn (WCN) in the network layer.
     */
    public static boolean isWCN() {
        return isCMA();
    }

    public static boolean isCHN() {
        // Same answer as isCMA.
        return isCMA();
    }

    /**
     * The global providers, against the regional ones (CMA, KOR, JPN).
     */
    public static boolean isGlobal() {
        return isACC() || isTWC();
    }

    /**
     * The API level the device first shipped with, or the current one when it isn't reported.
     */
    public static int getFirstAPILevel() {
        return SystemPropertyFactory.getAndroidSystemProperty().getInt("ro.product.first_api_level", Build.VERSION.SDK_INT);
    }

    public static String getLanguage(Context context) {
        // Same result as checkLanguage with one argument, including the "en" fallback.
        return checkLanguage(context);
    }

    public static java.util.Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    public static int getTemperatureUnit() {
        return WeatherCscFeature.getTemperatureUnit();
    }

    public static int getDefaultAutoRefreshInterval() {
        return WeatherCscFeature.getDefaultAutoRefreshInterval();
    }
}
