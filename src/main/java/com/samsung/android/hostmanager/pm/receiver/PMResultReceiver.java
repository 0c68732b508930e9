package com.samsung.android.hostmanager.pm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.constant.PMConstant;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.PMMessage;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateNotificationUtil;
import com.samsung.android.hostmanager.pm.core.AppInstaller;
import com.samsung.android.hostmanager.pm.core.PMInstallRequestManager;
import com.samsung.android.hostmanager.pm.core.PMUninstallResponseManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.utils.PMUtils;

/**
 * Answers of the UI to the package manager (registered by BroadcastRegister): the user's choice in
 * the unknown source dialog, the result of the forced Wi-Fi Direct install, a request for the
 * watch's SAP log, and the clearing of the web store install notification.
 */
public class PMResultReceiver extends BroadcastReceiver {
    private static final String TAG = "PM::" + PMResultReceiver.class.getSimpleName();

    private static final int INSTALL_FROM_OTHER = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive()-->" + intent);
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT": {
                String hPackageName = intent.getStringExtra("h_packageName");
                String deviceId = intent.getStringExtra("deviceID");
                int result = intent.getIntExtra("result", 0);
                Log.i(TAG, "Unknown source result " + result + " for " + hPackageName);
                if (hPackageName == null) {
                    Log.e(TAG, "UnknownSources: H package name is null.");
                } else if (result == 1) {
                    IPackageManager pm = PMUtils.getPMInstance(deviceId);
                    if (pm != null) {
                        PMInstallRequestManager.getInstance(pm).installWearableConsumerApp(deviceId, hPackageName,
                                INSTALL_FROM_OTHER, null, null, null);
                    }
                } else {
                    PMUninstallResponseManager.getInstance().removeProviderApp(hPackageName);
                }
                break;
            }
            case "com.samsung.android.hostmanager.FORCE_WIFI_DIRECT_INSTALL_RESULT": {
                String packageName = intent.getStringExtra("consumer_package_name");
                String deviceId = intent.getStringExtra("force_wifi_install_deviceId");
                int result = intent.getIntExtra("result", -1);
                int from = intent.getIntExtra("from", -1);
                Log.i(TAG, "Wifi Direct result " + result + " for " + packageName + ", from " + from);
                if (result == 1) {
                    SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context)
                            .getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
                    String filePath = prefs.getString(packageName + "_filepath", "empty");
                    AppInstaller.getInstance().installAppViaForceWifiDirect(deviceId, packageName, filePath, from);
                } else if (result == 2) {
                    PMUninstallResponseManager.getInstance().removeProviderApp(packageName);
                }
                break;
            }
            case "com.samsung.android.gearlog_sm_request":
                JSONSender.getInstance().sendNotSecureMessage(MsgUtil.toJSON(PMMessage.MGR_SAP_LOG_REQ).toString());
                break;
            case PMConstant.ACTION_CLEAR_WEBSTORE_NOTIFICATION:
                AutoUpdateNotificationUtil.clearWebStoreInstalledAppNames();
                break;
            default:
                // SHOW_UNKNOWN_SOURCE_ALERT is shown by the UI's own receiver.
                Log.i(TAG, "Not handled here: " + action);
                break;
        }
    }
}
