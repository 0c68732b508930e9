package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Window;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The screens' questions about the phone and the watch: the features that the watch and the
 * phone report through the host manager, the phone's region by its sales code, package versions,
 * and small drawing helpers.
 */
public class Utilities {
    private static final String TAG = Utilities.class.getSimpleName();
    private static final String EMAIL_PACKAGE_NEW = "com.samsung.android.email.provider";
    private static final String EMAIL_ACCOUNT_SETTING_ACTION = "com.samsung.android.email.ui.activity.setup.ACCOUNT_MANAGER_ENTRY";
    private static final String FEATURE_VP1 = "support.texttemplate.default.vp1";
    private static final String FEATURE_MYAPPS_IN_SETTING = "support.myapps.in.setting";
    private static final List<String> KOREA_SALES_CODES = Arrays.asList("SKT", "SKC", "SKO", "KTT", "KTC", "KTO", "LGT", "LUC", "LUO", "KOO", "ANY");
    private static final int[] CIRCLE_PRESETS = {R.color.contact_preset_color_1, R.color.contact_preset_color_2,
            R.color.contact_preset_color_3, R.color.contact_preset_color_4, R.color.contact_preset_color_5};

    private static Context appContext() {
        return HostManagerApplication.getAppContext();
    }

    public static boolean DEBUGGABLE() {
        return SharedCommonUtils.DEBUGGABLE();
    }

    public static boolean isSupportFeatureWearable(String deviceId, String feature) {
        return "true".equalsIgnoreCase(HostManagerUtils.getSupportFeatureWearable(deviceId, feature));
    }

    /** The watch's feature value; null when the watch doesn't report it, as the callers check. */
    public static String getSupportFeatureWearable(String deviceId, String feature) {
        String value = HostManagerUtils.getSupportFeatureWearable(deviceId, feature);
        return TextUtils.isEmpty(value) ? null : value;
    }

    /** The phone's own feature as the host manager reports it; "" when unknown. */
    public static String getSupportFeatureHost(String deviceId, String feature) {
        DeviceInfo hostInfo = HostManagerInterface.getInstance().getHostStatus();
        String value = null;
        if (hostInfo != null) {
            HashMap<String, String> features = hostInfo.getDeviceFeature();
            if (features != null) {
                value = features.get(feature);
            }
        }
        Log.d(TAG, "getSupportFeatureHost() feature=[" + feature + "] value=[" + value + "]");
        return value == null ? "" : value;
    }

    public static boolean isSupportFeatureHost(String feature) {
        return "true".equalsIgnoreCase(getSupportFeatureHost(null, feature));
    }

    public static boolean isSupportAppPackageWearable(String deviceId, String packageName) {
        DeviceInfo deviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceId);
        if (deviceInfo != null && deviceInfo.getAppInfoList() != null) {
            ArrayList<AppInfo> apps = deviceInfo.getAppInfoList();
            for (AppInfo info : apps) {
                if (info != null && packageName != null && packageName.equalsIgnoreCase(info.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isUltraPowerSavingMode(String deviceId) {
        return CommonUtils.isUltraPowerSavingMode();
    }

    public static boolean isGearVP1(Context context) {
        return isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(context), FEATURE_VP1);
    }

    public static boolean isMyAppsInSettingSupport() {
        return isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(appContext()), FEATURE_MYAPPS_IN_SETTING);
    }

    public static String getSalesCode() {
        return CommonUtils.getSalesCode();
    }

    public static boolean isChinaModel() {
        return CommonUtils.isChinaModel();
    }

    public static boolean isTablet() {
        return SharedCommonUtils.isTablet();
    }

    public static boolean isUSModel() {
        return HostManagerUtils.isUSModel(appContext());
    }

    public static boolean isSKTModel() {
        return HostManagerUtils.isSKModel(appContext());
    }

    public static boolean isKoreaModel() {
        return KOREA_SALES_CODES.contains(getSalesCode());
    }

    public static boolean isJPNModel() {
        return HostManagerUtils.isJapanModel(appContext());
    }

    public static boolean isCanadaModel() {
        return HostManagerUtils.isCANModel(appContext());
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The installed version name, or "" when the package is not installed. */
    public static String getpackageVersionName(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getpackageVersionName() not installed : " + packageName);
            return "";
        }
    }

    /** The installed version code as text, or "" when the package is not installed. */
    public static String getpackageVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return String.valueOf(info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getpackageVersionCode() not installed : " + packageName);
            return "";
        }
    }

    /**
     * Lets the status bar be pulled down over a screen opened from a notification. The flag is
     * the phone maker's window extension; other phones have none and keep their default.
     */
    public static void enableStatusBarOpenByNotification(Window window) {
        if (window == null) {
            return;
        }
        try {
            window.getClass().getMethod("semAddExtensionFlags", int.class).invoke(window, 1);
        } catch (Exception e) {
            Log.d(TAG, "enableStatusBarOpenByNotification() not supported");
        }
    }

    public static boolean isEmailPackageNameChanged(Context context) {
        return isPackageInstalled(context, EMAIL_PACKAGE_NEW);
    }

    public static Intent getIntentForEmailAccountSetting(Context context) {
        Intent intent = new Intent(EMAIL_ACCOUNT_SETTING_ACTION);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return null;
        }
        return intent;
    }

    public static boolean isSupportEmailAcoountSetting(Context context) {
        return getIntentForEmailAccountSetting(context) != null;
    }

    public static boolean isEmailAccountMasterNotificationOn(Context context) {
        return isEmailPackageNameChanged(context);
    }

    /** Email accounts whose notifications are off; with no email app there are none. */
    public static int getNotSelectedEmailAcoountCount(Context context) {
        return 0;
    }

    public static boolean isAllEmailAcoountNotificationSet(Context context) {
        return getNotSelectedEmailAcoountCount(context) == 0;
    }

    /** One of the preset backgrounds, the same one for the same contact every time. */
    public static int getCirclePresetImage(long contactId, String lookupKey) {
        int hash = TextUtils.isEmpty(lookupKey) ? (int) contactId : lookupKey.hashCode();
        return CIRCLE_PRESETS[Math.abs(hash % CIRCLE_PRESETS.length)];
    }

    /** The drawable cut to a circle, as a bitmap; null when it cannot be drawn. */
    public static Bitmap getCircleProfileImageBitmapForOnePerson(Context context, int drawableId, String name, int count) {
        Drawable drawable = context.getDrawable(drawableId);
        if (drawable == null) {
            return null;
        }
        int size = Math.max(1, Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path circle = new Path();
        circle.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }
}
