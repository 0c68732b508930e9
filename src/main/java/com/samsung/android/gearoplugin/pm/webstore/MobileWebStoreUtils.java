package com.samsung.android.gearoplugin.pm.webstore;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.provider.Settings;

/**
 * Opens the web store on phones without the store app. The ids set beforehand (app, product,
 * referrer, category, target page) are used by the next open and then cleared. The store is
 * entered through the same broadcast the watch sends (MobileWebStoreReceiver).
 */
public class MobileWebStoreUtils {
    private static final String TAG = "PM:" + MobileWebStoreUtils.class.getSimpleName();
    public static final String ACTION_LAUNCH_WEB_STORE = "com.samsung.android.gearplugin.launch.WEB_STORE";

    private static String sAppID;
    private static String sProductID;
    private static String sReferID;
    private static String sCategoryID;
    private static String sTarget;
    private static boolean sProgressSignning = false;

    public static void setappIDforWebStore(String appID) {
        sAppID = appID;
    }

    public static void setproductIDforWebStore(String productID) {
        sProductID = productID;
    }

    public static void setreferIDforWebStore(String referID) {
        sReferID = referID;
    }

    public static void setCategoryIDforWebStore(String categoryID) {
        sCategoryID = categoryID;
    }

    public static void setTargetforWebStore(String target) {
        sTarget = target;
    }

    /** Whether a store sign-in finished successfully (set by the sign-in web view). */
    public static void setProgressSignning(boolean progressSignning) {
        sProgressSignning = progressSignning;
    }

    public static boolean isProgressSignning() {
        return sProgressSignning;
    }

    public static void openWebStoreForNonSamsung(Context context, String deviceId) {
        MobileWebStoreConfig config = new MobileWebStoreConfig(context);
        if (deviceId != null) {
            config.setDeviceId(deviceId);
        }
        config.setAppID(sAppID);
        config.setProductID(sProductID);
        config.setReferID(sReferID);
        config.setCategoryID(sCategoryID);
        config.setTarget(sTarget);
        openWebStoreForNonSamsung(context, (Object) config);
    }

    /**
     * Opens the store for this MobileWebStoreConfig. Typed Object so that a call with a plain
     * null device id still picks the (Context, String) form.
     */
    public static void openWebStoreForNonSamsung(Context context, Object webStoreConfig) {
        MobileWebStoreConfig config = webStoreConfig instanceof MobileWebStoreConfig ? (MobileWebStoreConfig) webStoreConfig : new MobileWebStoreConfig(context);
        Intent intent = new Intent(ACTION_LAUNCH_WEB_STORE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("deviceId", config.getDeviceId() != null ? config.getDeviceId() : HostManagerUtils.getCurrentDeviceID(context));
        intent.putExtra("appID", config.getAppID());
        intent.putExtra("productID", config.getProductID());
        intent.putExtra("referID", config.getReferID());
        intent.putExtra("categoryID", config.getCategoryID());
        intent.putExtra("target", config.getTarget());
        Log.d(TAG, "openWebStoreForNonSamsung() - appID : " + config.getAppID() + ", categoryID : " + config.getCategoryID()
                + ", target : " + config.getTarget());
        context.sendBroadcast(intent);
        sAppID = null;
        sProductID = null;
        sReferID = null;
        sCategoryID = null;
        sTarget = null;
    }

    /** The connected watch's serial number, as the host manager stores it. */
    public static String getGearSerial(Context context) {
        return Settings.System.getString(context, "wmanager_connected_gear_serial", null);
    }
}
