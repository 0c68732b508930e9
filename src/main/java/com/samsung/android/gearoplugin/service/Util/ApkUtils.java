/*
 * Verifies, installs, uninstalls and launches the watch payment companion package, and checks how
 * the host manager app was installed. validateSignature checks a downloaded archive, and
 * install(context, file, appType, listener) hands a file to an installer. The result reaches the
 * listener in one of two ways: SpayPackageInstaller reports it, or a package broadcast receiver
 * races a 120-second timeout. The receiver and the timeout share sApkInstallItem under mSyncObj,
 * and whichever runs first clears it, so the other finds null and reports nothing. startSamsungPay
 * runs Korean region and SIM checks before launching, and needSelfInstall redirects the user when
 * the host manager came from the Play Store.
 */
package com.samsung.android.gearoplugin.service.Util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageInstallerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.SamsungPayTransparentDialogActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.GearPayUpdateUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.service.galaxyapps.AppStoreVersionManager;
import com.samsung.android.gearoplugin.service.galaxyapps.AppType;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class ApkUtils {

    public static final String LAUNCH_CA_FROM_GM = "gearsamsungpay://launch?action=start_from_gearmanager";

    public static final String HOSTMANAGER_PACKAGE = "com.samsung.android.app.watchmanager";
    public static final String HOSTMANAGER_LITE_PACKAGE = "com.samsung.android.app.watchmanager2";
    public static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private static final String TAG = "ApkUtils";
    /**
     * The single pending install tracked by the receiver and timeout. A second install() call
     * overwrites it, so only the latest listener can be notified. It is read and written only
     * while holding mSyncObj.
     */
    private static ApkInstallItem sApkInstallItem;
    /**
     * Lock for sApkInstallItem, shared by install(), the timeout task and the broadcast receiver,
     * which run from separate callbacks.
     */
    private static Object mSyncObj = new Object();

    /**
     * Given in seconds. Multiplied by 1000L, it gives the 120000 ms delay passed to
     * ScheduleExecutor.
     */
    public static final int INSTALL_TIMEOUT = 120;
    /**
     * Built on first use and reused for every later registration.
     */
    private static IntentFilter sPackageUpdateFilter = null;
    /**
     * Pairs the expected package name with the caller's listener. The listener is held weakly, so
     * the caller must keep its own strong reference; otherwise the result is dropped and only
     * logged.
     */
    private static class ApkInstallItem {
        String packageName;
        WeakReference<SpayPackageInstaller.Listener> listener;

        public ApkInstallItem(String packageName,
            SpayPackageInstaller.Listener listener) {
            super();
            this.packageName = packageName;
            this.listener = new WeakReference<SpayPackageInstaller.Listener>(listener);
        }
    }

    /**
     * Returns true only when all three checks pass: the archive at pathname is newer than the
     * recorded version, its package name matches the one registered for appType, and its first
     * signer's signature string equals _Signature. Every other outcome returns false, including a
     * missing AppInfo or any exception.
     */
    public static boolean validateSignature(Context context, String pathname, String _Signature, AppType appType) {

        try {
            AppStoreVersionManager appStoreVersionManager = AppStoreVersionManager.getInstance();
            AppStoreVersionManager.AppInfo appInfo = appStoreVersionManager.getAppInfo(appType);
            if (appInfo == null) {
                return false;
            }

            appStoreVersionManager.refreshAppVersion(appInfo);

            PackageManager pkgManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            if (pkgManager != null) {
                packageInfo = pkgManager.getPackageArchiveInfo(pathname,
                    PackageManager.GET_SIGNATURES);
            }
            if (packageInfo != null) {
                // Only a strictly higher versionCode passes. An equal or lower version falls to
                // the "already installed" branch.
                if (packageInfo.versionCode > appInfo.getVersionCode()) {

                    if (TextUtils.equals(packageInfo.packageName, appInfo.getPackageName())) {
                        // Only the first signer is checked; its bytes are parsed as an X.509
                        // certificate.
                        byte[] cert = packageInfo.signatures[0].toByteArray();
                        InputStream input = new ByteArrayInputStream(cert);
                        CertificateFactory cf = CertificateFactory
                            .getInstance("X.509");
                        X509Certificate c = (X509Certificate) cf.generateCertificate(input);
                        if (c != null) {
                            byte[] pbk;
                            pbk = c.getSignature();
                            // Builds the comparison string by appending each signature byte as a
                            // signed decimal with no separators. For example, bytes 0x01, 0xFF,
                            // 0x2A give "1-142", so _Signature must be stored in this same form.
                            StringBuilder sb = new StringBuilder();
                            for (byte b : pbk) {
                                sb.append(b);
                            }
                            String currVal = sb.toString();

                            // A null _Signature throws here; the exception is caught and the
                            // method returns false.
                            if (_Signature.equals(currVal)) {
                                return true;
                            }
                        }
                    } else {
                        Log.e(TAG, "Installing '" + appType.toString() + "' apk package name is not matched");
                    }
                } else {
                    Log.w(TAG, "already installed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Installs file and reports the outcome to listener. On Samsung devices at Lollipop or later,
     * SpayPackageInstaller does the work and owns the callback, and this method returns true at
     * once. Otherwise the two-argument install runs. A watcher is set up only when that call
     * returns true, which here means a Samsung device below Lollipop. The watcher is a package
     * receiver plus a 120-second timeout that reports onResult(false, 1).
     */
    public static boolean install(Context context, File file, AppType appType, SpayPackageInstaller.Listener listener) {
        Log.i(TAG, "install() - " + file);
        if (SharedCommonUtils.isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SpayPackageInstaller installer = new SpayPackageInstaller(context, file);
            installer.addListener(listener);
            installer.installApk();
            return true;
        }
        AppStoreVersionManager appStoreVersionManager = AppStoreVersionManager.getInstance();
        // appType must have a registered AppInfo, because appInfo.getPackageName() is read once
        // the install call returns true.
        AppStoreVersionManager.AppInfo appInfo = appStoreVersionManager.getAppInfo(appType);
        boolean isInstalled = install(context, file);
        if (isInstalled) {
            synchronized (mSyncObj) {
                sApkInstallItem = new ApkInstallItem(appInfo.getPackageName(), listener);
                if (sPackageUpdateFilter == null) {
                    sPackageUpdateFilter = new IntentFilter();
                    sPackageUpdateFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                    sPackageUpdateFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                    sPackageUpdateFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                    sPackageUpdateFilter.addDataScheme("package");
                }
                // The receiver is registered for each tracked install, and unregisters itself
                // after handling an added or replaced package.
                context.registerReceiver(mPackageUpdateBroadcastReceiver, sPackageUpdateFilter);
                // The task key "ApkUtils" is the same string TAG holds. The receiver uses TAG to
                // cancel this timeout when the package arrives first.
                ScheduleExecutor.executeDelayed("ApkUtils", INSTALL_TIMEOUT * 1000L, new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mSyncObj) {
                            // Null means the receiver already handled this install, so no second
                            // result is reported.
                            if (sApkInstallItem != null) {
                                Log.d(TAG, "install of '" + sApkInstallItem.packageName + "'- Timeout");
                                SpayPackageInstaller.Listener listener = sApkInstallItem.listener.get();
                                if (listener != null) {
                                    // Result code 1 marks the timeout; the receiver reports
                                    // success with 0.
                                    listener.onResult(false, 1);
                                } else {
                                    Log.v(TAG, "install - listener == null");
                                }
                                sApkInstallItem = null;
                            }
                        }
                    }
                });
            }
        }

        return isInstalled;
    }

    /**
     * Starts installing file without waiting for the result. On Samsung devices it asks
     * PackageInstallerFactory to install under the fixed package name. It returns true even if the
     * reflective call failed, since those errors are only logged. On other devices it opens the
     * system installer UI and returns false, so the caller sets up no receiver or timeout.
     */
    public static boolean install(final Context context, File file) {
        Log.d(TAG, "install file");
        if (SharedCommonUtils.isSamsungDevice()) {
            Log.d(TAG, "install - it is samsung device");
            try {
                PackageInstallerFactory.get(context).installPackage(file, "com.samsung.android.samsungpay.gear", "com.samsung.android.samsungpay.gear");
                Log.d(TAG, "install - APK is registered to installed");
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | SecurityException | NoSuchMethodException e) {
                Log.e(TAG, "install - " + e.getMessage());
                e.printStackTrace();
            }
            return true;
        } else {
            Log.d(TAG, "install - it is not samsung device");
            Uri installApkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installApkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".GearFT", file);
            } else {
                installApkUri = Uri.fromFile(file);
            }
            Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
            installApkIntent.setDataAndType(installApkUri, "application/vnd.android.package-archive");
            // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity.
            installApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(installApkIntent);
                Log.d(TAG, "install - Package installer is called to install");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Listens for package added, replaced and removed broadcasts; removed is in the filter but
     * ignored by the switch. On add or replace with a pending install, it cancels the timeout. It
     * calls onResult(true, 0) only if the broadcast's data contains the pending package name. It
     * then clears the item and unregisters itself, so an event for another package also ends
     * tracking, with no callback.
     */
    private static BroadcastReceiver mPackageUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_PACKAGE_ADDED:
                case Intent.ACTION_PACKAGE_REPLACED: {
                    String str = intent.getDataString();
                    Log.d(TAG, "Package has been added or replaced");
                    Log.d(TAG, "Intent data: " + intent.getDataString());

                    synchronized (mSyncObj) {
                        if (sApkInstallItem != null) {
                            ScheduleExecutor.cancelSchedule(TAG);
                            SpayPackageInstaller.Listener listener = sApkInstallItem.listener.get();
                            if (listener == null) {
                                Log.e(TAG, "The listener of '" + sApkInstallItem.packageName + "' is expired");
                            } else if(str.contains(sApkInstallItem.packageName)) {
                                Log.d(TAG, "Found listener of '" + sApkInstallItem.packageName + "'. Call it");
                                listener.onResult(true, 0);
                            }
                            sApkInstallItem = null;
                            context.unregisterReceiver(this);
                        }
                    }

                    break;
                }
            }
        }
    };

    /**
     * Runs the uninstall on a new thread named THR:GearPM, then blocks the calling thread for 2
     * seconds. It does not wait for the uninstall to finish and reports no result; exceptions are
     * only printed.
     */
    public static void uninstall(final Context context, final String packageName) {

        Log.d(TAG, "uninstall ");

        new Thread("THR:GearPM") {
            @Override
            public void run() {
                try {
                    PackageInstallerFactory.get(context).uninstallPackage(packageName);
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the watch payment app and returns whether the request was handled. An empty version
     * string returns false. For versions from "103000000" up, the Korean checks may show an error
     * dialog instead of launching and still return true; otherwise a deep link is sent. Older
     * versions open SpayMainActivity directly and return false only if that activity is not found.
     */
    public static boolean startSamsungPay(final Context context) {
        Log.w(TAG, "Launching Samsung Pay");
        String samsungPayVersion = Utilities.getpackageVersionCode(context,
                "com.samsung.android.samsungpay.gear");
        boolean result = false;
        if ("".equals(samsungPayVersion)) {
            return false;
        } else if (samsungPayVersion.compareTo("103000000") >= 0) {
            SharedPreferences SamsungPayDeviceInfo = context.getSharedPreferences("PrefSamsungPay", Context.MODE_MULTI_PROCESS);
            // The Korean checks apply only when the stored countryISO is kr, in any letter case.
            String currentISO = SamsungPayDeviceInfo.getString("countryISO", "");
            if ("kr".equals(currentISO.toLowerCase())) {
                AlertDialog.Builder build = new AlertDialog.Builder(context);
                // Which mobile payment app is present decides the check. The full app requires a
                // Korean network country, the lite app requires a Korean SIM, and with neither app
                // the launch goes ahead.
                ArrayList<String> samsungPayTypeList = GearPayUpdateUtils.getExistMobileApps(context);
                if (samsungPayTypeList.contains("com.samsung.android.spay")) {
                    String simCountry = "";
                    try {
                        String SalesCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code", "ETC");
                        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // When the network reports no country, the country is taken from the CSC
                        // sales code. The sales code defaults to "ETC" when the property is unset.
                        simCountry = telManager.getNetworkCountryIso();
                        if (TextUtils.isEmpty(simCountry)) {
                            GearPayPluginService.CountryInfo info = GearPayPluginService.buildCscIsoMap(context, SalesCode);
                            simCountry = info.ISO;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A network country other than kr shows the unsupported host device dialog
                    // instead of launching.
                    if (!"kr".contains(simCountry.toLowerCase())) {
                        build.setCancelable(true)
                                .setMessage(context.getString(R.string.error_unsupported_hostdevice))
                                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        return true;
                    }
                } else if (samsungPayTypeList.contains("com.samsung.android.spaylite")) {
                    if (!GearPayPluginService.hasHostDeviceKRSim(context)) {
                        build.setCancelable(true)
                                .setMessage(context.getString(R.string.error_unsupported_sim))
                                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        return true;
                    }

                }
            }
            // Exceptions from startActivity are only printed, so this branch returns true even
            // when nothing was launched.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW)
                        .setPackage("com.samsung.android.samsungpay.gear")
                        .setData(Uri.parse(LAUNCH_CA_FROM_GM)).addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                ComponentName component = new ComponentName(
                        "com.samsung.android.samsungpay.gear",
                        "com.samsung.android.samsungpay.gear.ui.SpayMainActivity");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(component);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return result;
            }
        }
        return true;
    }

    /**
     * Returns false, after starting a redirect, when the host manager package for this device type
     * was installed by the Play Store. Otherwise it returns true, including when no installer is
     * recorded. isHostManagerInstalled holds that result and is not a check that the package
     * exists.
     */
    public static boolean needSelfInstall(Context context) {
        Intent intent = new Intent();
        boolean isHostManagerInstalled = true;
        PackageManager pm = context.getPackageManager();
        // Lite devices check HOSTMANAGER_LITE_PACKAGE and show an in-app dialog activity. Other
        // devices check HOSTMANAGER_PACKAGE and open the store page of the watch payment app.
        if (pm.hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite")) {
            String installerPkg = pm.getInstallerPackageName(HOSTMANAGER_LITE_PACKAGE);
            Log.d(TAG, "installer : " + installerPkg);
            if (PLAY_STORE_PACKAGE.equals(installerPkg)) {
                isHostManagerInstalled = false;
                intent = new Intent(context, SamsungPayTransparentDialogActivity.class);
                intent.putExtra("extra_data", GearPayPluginReceiver.ACTION_SHOW_DIALOG);
                intent.putExtra("title", context.getString(R.string.can_download_spay));
                intent.putExtra("msg", context.getString(R.string.install_again_hm_from_other));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
        } else {
            String installerPkg = pm.getInstallerPackageName(HOSTMANAGER_PACKAGE);
            Log.d(TAG, "installer : " + installerPkg);
            if (PLAY_STORE_PACKAGE.equals(installerPkg)) {
                isHostManagerInstalled = false;
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("market://details?id=com.samsung.android.samsungpay.gear"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        if (!isHostManagerInstalled) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return isHostManagerInstalled;
    }
}
