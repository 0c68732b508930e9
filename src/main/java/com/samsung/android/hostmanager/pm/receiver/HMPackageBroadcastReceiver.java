/*
 * Reacts to the system's package broadcasts (added, removed, replaced, data cleared) and keeps the
 * connected wearable's app records in step with the phone. onReceive works in two passes over the
 * same action. The first pass handles companion-app sync, installs or uninstalls of the watch-side
 * app, the master-app notice and uninstallProviderApp. The second pass handles the EULA broadcast,
 * status sync, store callbacks, TShare reset and teardown when data is cleared. All state lives in
 * encrypted SharedPreferences: five per-category "bnr_installed_*" files keyed by provider
 * package, "uninstall_from_where" keyed by app name, and the "bside_uninstall_finish_checker" set.
 * On a removal, handleIfUninstallFromGearManager may consume those records before
 * uninstallProviderApp reads them.
 */
package com.samsung.android.hostmanager.pm.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.callforward.CallForwardManager;
import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.jsoncontroller.CFJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.ConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.core.CompanionAppManager;
import com.samsung.android.hostmanager.pm.core.PMResultSender;
import com.samsung.android.hostmanager.pm.core.PMUninstallResponseManager;
import com.samsung.android.hostmanager.pm.model.CompanionApplication;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.HMSAPProviderService;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Manifest-registered or dynamically registered receiver; each onReceive call is independent and
 * keeps no fields, so all state between broadcasts is held in the preference files named in the
 * code.
 */
public class HMPackageBroadcastReceiver extends BroadcastReceiver {
    /**
     * Log tag shared by every method here, prefixed "PM:" so package-manager logs can be filtered
     * together.
     */
    private static final String TAG = "PM:" + HMPackageBroadcastReceiver.class.getSimpleName();

    // <NeededForEULA>
    private static final String METADATA_FOR_EULA_AGREEMENT = "NeedIntentFromGearManager";
    /**
     * Broadcast action sent once an added package declares METADATA_FOR_EULA_AGREEMENT; the
     * metadata value, not the added package's own name, goes out as the "pkg_name" extra.
     */
    private static final String ACTION_FOR_EULA_AGREEMENT = "com.samsung.android.app.watchmanager.action.INSTALL_COMPLETE";
    // </NeededForEULA>

    private static final String APP_INSTALLED = "installed";
    /**
     * Compared case-insensitively in checkForCompanionWatchApp, so the status value decides the
     * branch, not this constant's case.
     */
    private static final String APP_REMOVED = "removed";
    /**
     * Chosen when ACTION_PACKAGE_ADDED carries EXTRA_REPLACING=true, meaning the add is the second
     * half of an update.
     */
    private static final String APP_UPDATED = "updated";

    /**
     * When this package is added and the recorded installer is PACKAGE_NAME_PACKAGE_INSTALLER,
     * onReceive opens the setup-wizard alert dialog in another app.
     */
    private static final String PACKAGE_NAME_GEAR_FIT2_PLUGIN = "com.samsung.android.gearfit2plugin";
    private static final String PACKAGE_NAME_PACKAGE_INSTALLER = "com.google.android.packageinstaller";

    /**
     * Dispatches on the action twice. The first if-chain does per-package bookkeeping; the second
     * chain, which re-tests the same action, does sync and cleanup. Early returns in the first
     * chain (store provider install, replacing removal, tuhm removal) skip the second chain
     * entirely.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Read before the intent is validated. It is used for the dialog extra, status timestamps
        // and the store callbacks; it may be null when no device of type "Gear" is connected.
        String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        // A null intent would throw on getAction, so it is dropped here.
        if (intent == null) {
            Log.i(TAG, "Intent is null.");
            return ;
        }

        String action = intent.getAction();
        Uri uri = intent.getData();
        Log.i(TAG , "onReceive()-->" + action);

        // The package is the scheme-specific part of the data URI, e.g. "package:com.example.app"
        // gives "com.example.app"; with no data URI it stays null.
        String packageName = null;
        if (uri != null) {
            packageName = uri.getSchemeSpecificPart();
        }
        IPackageManager pm;

        // Both values are needed by every branch below; any broadcast missing either, including
        // one without a data URI, ends here.
        if (action == null || packageName == null) {
            Log.i(TAG , "Invalid intent received.");
            return ;
        }
        // Same lookup as connectedDeviceId; pm is derived from it and can be null, so each use
        // below is null-checked.
        String destDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        pm = CommonUtils.getPackageManager(destDeviceId);
        // First pass, package added: the fit2 dialog, APK cleanup, companion sync and installing
        // the watch-side app.
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)){

            // The installer name comes from the phone's package manager; both conditions must
            // hold, so the same package installed by any other installer shows no dialog.
            if (PACKAGE_NAME_GEAR_FIT2_PLUGIN.equals(packageName) &&
                    PACKAGE_NAME_PACKAGE_INSTALLER.equals(context.getPackageManager().getInstallerPackageName(packageName))) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an
                // activity, starts the activity.
                Intent intent_dialog = new Intent();
                intent_dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_dialog.setComponent(new ComponentName("com.samsung.android.gearoplugin",
                        "com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardAlertDialogActivity"));
                intent_dialog.putExtra("deviceId", connectedDeviceId);
                intent_dialog.putExtra("dialog_mode", 8001);
                // Any failure to start the dialog (e.g. the target app or activity is absent) is
                // printed and ignored so the rest of the install handling still runs.
                try {
                    HMApplication.getAppContext().startActivity(intent_dialog);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            // On non-Samsung phones CompanionAppManager is asked to remove the APK file it holds
            // for this package; this happens before and regardless of the companion check below.
            boolean isNonSamsung = !SharedCommonUtils.isSamsungDevice();
            if(isNonSamsung){
                 Log.e(TAG, "nonsamsung case.");
                 CompanionAppManager.getInstance().removeApkFile(context, packageName);
            }
            // Essential providers, meaning those listed in GlobalConst.providerPkgNames, skip both
            // the companion check and the automatic watch-app install.
            boolean isEssentialProvider = isEssentialProvider(packageName);
            if(!isEssentialProvider) {
                // Defaults to false, so an add with no extra is treated as a fresh install.
                boolean forReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                Log.i(TAG , "forReplacing = " + forReplacing + ", intent = " + intent);
                if (forReplacing) {
                    Log.i(TAG, "App Updated Case.");
                    checkForCompanionWatchApp(context, packageName, APP_UPDATED);
                } else {
                    Log.i(TAG, "App Installed Case.");
                    checkForCompanionWatchApp(context, packageName, APP_INSTALLED);
                }
            }
            // Checked for every added package; only packages requesting "com.samsung.wmanager.APP"
            // and not essential get their watch-side part installed.
            boolean isWatchApp = isWatchApp(context, packageName);

            if(isWatchApp && !isEssentialProvider) {
                // The signature-path file stores two keys per package: a boolean under the package
                // name marking a store-provided provider, and its path under packageName +
                // "_signPath".
                SharedPreferences sharedPreferences_signPath = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                        PMUtils.getPrefFile("bnr_gearstore_wgtinapk_signature_path"), 0);
                boolean isGearStoreProvider = sharedPreferences_signPath.getBoolean(packageName, false);
                String filePath = sharedPreferences_signPath.getString(packageName + "_signPath", "");
                // Store providers are installed with their stored signature path; the return after
                // this skips the second pass, so no EULA broadcast or status sync is sent for
                // them.
                if (isGearStoreProvider) {
                    Log.i(TAG, "Provider installed from gear store, packageName: " + packageName);
                    if (pm != null){
                        pm.getInstallRequestManager().installAppWithSignature("", packageName, 1, filePath);
                    }else{
                        Log.i(TAG, "installAppWithSignature()--> packageManager instance is null.");
                    }
                    return;
                } else {
                    // "prepared_install_from_samsungapps" holds a one-shot flag per package. If no
                    // flag is set, installApp is requested; if one is set, no install is made here
                    // and the flag is removed, so the next add of that package triggers an
                    // install.
                    SharedPreferences sharedPreferences_checker = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("prepared_install_from_samsungapps", 0);
                    if (!sharedPreferences_checker.getBoolean(packageName, false)) {
                        if (pm != null){
                            pm.getInstallRequestManager().installApp("", packageName, null, 2);
                        } else{
                            Log.i(TAG, "installApp()--> packageManager instance is null.");
                        }
                    } else{
                        // apply writes asynchronously but updates the in-memory copy at once, so a
                        // following broadcast in this process already sees the flag gone.
                        SharedPreferences.Editor editor = sharedPreferences_checker.edit();
                        editor.remove(packageName);
                        editor.apply();
                    }
                }
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)){

            // A removal with EXTRA_REPLACING is the first half of an update; it returns at once
            // and leaves all work to the ACTION_PACKAGE_ADDED that follows.
            boolean forReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            Log.i(TAG , "forReplacing = " + forReplacing + ", intent = " + intent);
            if(forReplacing){
                Log.i(TAG , "App will be updated Case.");
                return;
            }

            // Companion bookkeeping is skipped for essential providers, as on install.
            boolean isEssentialProvider = isEssentialProvider(packageName);
            if(!isEssentialProvider){
                Log.i(TAG , "App Removed Case.");
                checkForCompanionWatchApp(context, packageName, APP_REMOVED);
            }

            // Removal of the tuhm package only resets "UHMVersion" to -2 and returns, skipping
            // provider handling and the whole second pass.
            if (packageName.equalsIgnoreCase(HMApplication.getTuhmPackageName())) {
                boolean isWritten = false;
                // From API level M the app's own Settings wrapper takes the context; older levels
                // write straight to the platform Settings.System through the content resolver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isWritten = Settings.System.putInt(HMApplication.getAppContext(), "UHMVersion", -2);
                } else {
                    isWritten = android.provider.Settings.System.putInt(HMApplication.getAppContext().getContentResolver(), "UHMVersion", -2);
                }

                Log.i(TAG, "Reset the UHMVersion to settings: isWritten = " + isWritten);
                return;
            }

            // The five category files map a provider package to its watch app name and hold
            // consumer/master links; "empty" is the default that marks an absent key.
            SharedPreferences sharedPreferences_clock = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                    PMUtils.getPrefFile("bnr_installed_clock_app"), 0);
            SharedPreferences sharedPreferences_wapp = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                    PMUtils.getPrefFile("bnr_installed_wapp_app"), 0);
            SharedPreferences sharedPreferences_font = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                    PMUtils.getPrefFile("bnr_installed_font_app"), 0);
            SharedPreferences sharedPreferences_tts = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                    PMUtils.getPrefFile("bnr_installed_tts_app"), 0);
            SharedPreferences sharedPreferences_ime = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                    PMUtils.getPrefFile("bnr_installed_ime_app"), 0);
            String tempAppName = sharedPreferences_clock.getString(packageName, "empty");
            String tempAppName2 = sharedPreferences_wapp.getString(packageName, "empty");
            String tempAppName3 = sharedPreferences_font.getString(packageName, "empty");
            String tempAppName4 = sharedPreferences_tts.getString(packageName, "empty");
            String tempAppName5 = sharedPreferences_ime.getString(packageName, "empty");
            // The first category with an entry wins, in the order clock, wapp, font, tts, ime. For
            // example, if only the font file holds "MyFont", tempAppName becomes "MyFont"; with no
            // entry in any file it becomes null.
            if(tempAppName.equals("empty")){
                if(!tempAppName2.equals("empty")){
                    tempAppName = tempAppName2;
                } else if(!tempAppName3.equals("empty")){
                    tempAppName = tempAppName3;
                } else if(!tempAppName4.equals("empty")){
                    tempAppName = tempAppName4;
                } else if(!tempAppName5.equals("empty")){
                    tempAppName = tempAppName5;
                } else {
                    tempAppName = null;
                }
            }
            String consumerPackageName = null;
            String bAppName = "empty";
            String masterAppName = "empty";
            // The removed package was a provider with a watch app. If
            // handleIfUninstallFromGearManager finds no recorded request for it (returns false),
            // the watch-side app is uninstalled here through pm.
            if(tempAppName != null){ // watchapp-only provider
                Log.i(TAG, "uninstalled watch app - provider apk... " + packageName);
                if (pm != null){
                    if (!handleIfUninstallFromGearManager(packageName, destDeviceId)){
                        Log.i(TAG, "uninstalling consumer app for provider..." + packageName);
                        pm.uninstallApp("", packageName, 1, false);
                    }
                } else{
                    Log.i(TAG, "Uninstallation from ApplicationManager; PackageManager instance is null.");
                }
            } else {
                // No provider entry was found, so the removed package may be a master app: each
                // file may map the master package + "_consumer_packagename" to a consumer package,
                // checked in the same category order.
                consumerPackageName = sharedPreferences_clock.getString(packageName + "_consumer_packagename", "empty");
                String tempName3 = sharedPreferences_wapp.getString(packageName + "_consumer_packagename", "empty");
                String tempName4 = sharedPreferences_font.getString(packageName + "_consumer_packagename", "empty");
                String tempName5 = sharedPreferences_tts.getString(packageName + "_consumer_packagename", "empty");
                String tempName6 = sharedPreferences_ime.getString(packageName + "_consumer_packagename", "empty");

                // for clock app-only provider
                if(!consumerPackageName.equals("empty")){
                    Log.i(TAG, "master app of clock was unisntalled.");
                    // The master and slave display names are stored under the consumer package
                    // name in the same category file where the consumer link was found.
                    masterAppName = sharedPreferences_clock.getString(consumerPackageName + "_master_app_name", "empty");
                    bAppName = sharedPreferences_clock.getString(consumerPackageName + "_slave_app_name", "empty");
                }

                // for wapp app-only provider
                else if(!tempName3.equals("empty")){
                    Log.i(TAG, "master app of wapp was uninstalled.");
                    consumerPackageName = tempName3;
                    masterAppName = sharedPreferences_wapp.getString(consumerPackageName + "_master_app_name", "empty");
                    bAppName = sharedPreferences_wapp.getString(consumerPackageName + "_slave_app_name", "empty");
                }

                // for font app-only provider
                else if(!tempName4.equals("empty")){
                    Log.i(TAG, "master app of font was uninstalled.");
                    consumerPackageName = tempName4;
                    masterAppName = sharedPreferences_font.getString(consumerPackageName + "_master_app_name", "empty");
                    bAppName = sharedPreferences_font.getString(consumerPackageName + "_slave_app_name", "empty");
                }

                // for tts app-only provider
                else if (!tempName5.equals("empty")) {
                    Log.i(TAG, "master app of tts was uninstalled.");
                    consumerPackageName = tempName5;
                    masterAppName = sharedPreferences_tts.getString(consumerPackageName + "_master_app_name", "empty");
                    bAppName = sharedPreferences_tts.getString(consumerPackageName + "_slave_app_name", "empty");
                }

                // for ime app-only provider
                else if (!tempName6.equals("empty")) {
                    Log.i(TAG, "master app of ime was uninstalled.");
                    consumerPackageName = tempName6;
                    masterAppName = sharedPreferences_ime.getString(consumerPackageName + "_master_app_name", "empty");
                    bAppName = sharedPreferences_ime.getString(consumerPackageName + "_slave_app_name", "empty");
                } else {
                    consumerPackageName = null;
                }

                Log.i(TAG, "Possible masterPackageName: " + packageName + ", consumerPackageName: " + consumerPackageName);
                if (consumerPackageName != null){
                    Log.i(TAG, "Master app might be uninstalled, masterAppName: " + masterAppName + ", bAppName : " + bAppName);

                    // The master-uninstalled broadcast needs both names; if either is still
                    // "empty", nothing is sent.
                    if(!masterAppName.equals("empty")) {
                        Log.i(TAG, "Master app uninstallation confirmed, show notification.");
                        if (!bAppName.equals("empty")) {
                            Intent masterUninstalledIntent = new Intent("com.samsung.android.gear2plugin.ACTION_MASTER_APP_UNINSTALLED_NOTI");
                            masterUninstalledIntent.putExtra("masterAppName", masterAppName);
                            masterUninstalledIntent.putExtra("installedAppName", bAppName);
                            BroadcastHelper.sendBroadcast(context, masterUninstalledIntent);
                        }
                    }
                }
            }
            // Runs for every removal that reaches this point, whether or not a provider or master
            // entry was found; that method does its own lookups and returns quietly when nothing
            // matches.
            uninstallProviderApp(packageName);
        } else if(action.equals(Intent.ACTION_PACKAGE_REPLACED))  {
            Log.i(TAG , "Updated package: " +  packageName );

            // Only an update of this app's own package sends the setup-complete broadcast; other
            // replaced packages are just logged.
            if(isPluginupdatecase(packageName)) {
                Intent setupCompleteIntent = new Intent();
                // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that are in the stopped
                // state get the broadcast.
                setupCompleteIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                setupCompleteIntent.setAction("com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE");
                setupCompleteIntent.putExtra("sub_action", "ACTION_PACKAGE_REPLACED");
                setupCompleteIntent.putExtra("hPackageName", packageName);
                BroadcastHelper.sendBroadcast(context, setupCompleteIntent);
                Log.i(TAG, "sendBroadcast : WSETUPWIZARD_COMPLETE ");
            }
        }

        // Second pass, which re-tests the action, for added packages that were not handled by an
        // early return above.
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)){
            SharedPreferences sharedPrefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("preapkinstall", 0);
            boolean isFinished = sharedPrefs.getBoolean("finished", true);
            if (isFinished) {
                PackageManager pkgManager = context.getPackageManager();
                if (pkgManager != null) {
                    ApplicationInfo appInfo = null;
                    try {
                        // GET_META_DATA is needed for appInfo.metaData to be filled; if the
                        // package is already gone, appInfo stays null and only a log is written.
                        appInfo = pkgManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException nnfe) {
                        nnfe.printStackTrace();
                    }

                    if (appInfo != null) {
                        Bundle bundle = appInfo.metaData;
                        // <NeededForEULA>
                        if (bundle != null) {
                            // The metadata value is itself a package name, and that name is what
                            // the EULA broadcast carries.
                            String packageNameForEULAAgr = bundle.getString(METADATA_FOR_EULA_AGREEMENT);
                            if (packageNameForEULAAgr != null) {
                                Log.i(TAG, packageName + " has a METADATA for EULA agreement");
                                Intent eulaIntent = new Intent(ACTION_FOR_EULA_AGREEMENT);
                                eulaIntent.putExtra("pkg_name", packageNameForEULAAgr);
                                BroadcastHelper.sendBroadcast(context, eulaIntent);
                                Log.i(TAG, "sendBroadcast() for EULA agreement : packageName = " + packageNameForEULAAgr);

                            } else {
                                Log.i(TAG, packageName + " has not METADATA for EULA agreement");
                            }
                        }
                        // </NeededForEULA>
                    } else {
                        Log.i(TAG, packageName + " has not METADATA");
                    }
                }
                Log.i(TAG, "onReceive(), " + packageName + " is installed, requesting to sync...");
                // The stored stamp is "package added" + millis + device id, e.g. "package
                // added1700000000000" followed by the id; a null id is appended as "null".
                String time = Long.toString(System.currentTimeMillis()) + connectedDeviceId;
                StatusUtils.putTimeStampFromPref(connectedDeviceId, "package added" + time);
                // Sync is only requested for packages that StatusUtils treats as required for the
                // connected wearable.
                if (StatusUtils.isRequiredPacakgeWearable(connectedDeviceId, packageName)) {
                    int type = ICHostManager.getInstance().getConnectedType(connectedDeviceId);
                    Log.i(TAG, "ST::connectedType : " + type);
                    // A connected type of 2 defers the sync until the next reconnection; any other
                    // type syncs now.
                    if (type != 2) {
                        Log.i(TAG, "ST::Package installed. Status Sync perform");
                        ConnectionExchangeJSONReceiver.getInstance().requestGetWearableStatus("sync", connectedDeviceId);
                    } else {
                        Log.i(TAG, "ST::Package installed. Status Sync postponed until next reconnection");
                    }
                }
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)){

            if (packageName.equals(HMApplication.getTuhmPackageName())) {
                Log.e(TAG, "onReceive(), uhm is deleting. Ignoring this...");
                SharedPreferences sharedPrefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("preapkinstall", 0);
                SharedPreferences.Editor writePrefsMaks = sharedPrefs.edit();
                writePrefsMaks.putBoolean("finished", false);
                writePrefsMaks.apply();
            }
            SharedPreferences sharedPrefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("preapkinstall", 0);
            // Read after a possible write above; apply has already updated the in-memory value, so
            // a write just made is seen here.
            boolean isFinished = sharedPrefs.getBoolean("finished", true);
            if(isFinished) {
                Log.i(TAG, "onReceive() " + packageName + " is deleted, requesting to sync...");
                String time = Long.toString(System.currentTimeMillis()) + connectedDeviceId;
                StatusUtils.putTimeStampFromPref(connectedDeviceId, "package removed" + time);
                if (StatusUtils.isRequiredPacakgeWearable(connectedDeviceId, packageName)) {
                    int type = ICHostManager.getInstance().getConnectedType(connectedDeviceId);
                    Log.i(TAG, "ST::connectedType : " + type);
                    if (type != 2) {
                        Log.i(TAG, "ST::Package removed. Status Sync perform");
                        ConnectionExchangeJSONReceiver.getInstance().requestGetWearableStatus("sync", connectedDeviceId);
                    } else {
                        Log.i(TAG, "ST::Package removed. Status Sync postponed until next reconnection");
                    }
                }
                // The instance is fetched fresh from the connected device id; with no device it is
                // null and no callbacks are sent.
                IPackageManager pm2 = null;
                pm2 = PMUtils.getPMInstance(connectedDeviceId);
                if (pm2 != null) {
                    // Four callbacks for the removed package are sent to the Galaxy Store channel,
                    // each with its own message code; the first two pass -1 and the last two pass
                    // 0 in the fourth argument.
                    PMResultSender.getInstance(pm2).sendCallbackMessageToGalaxyStore(packageName, "empty", null, -1, 0, 2500);
                    PMResultSender.getInstance(pm2).sendCallbackMessageToGalaxyStore(packageName, "empty", null, -1, 0, 2501);
                    PMResultSender.getInstance(pm2).sendCallbackMessageToGalaxyStore(packageName, "empty", null, 0, 0, 2503);
                    PMResultSender.getInstance(pm2).sendCallbackMessageToGalaxyStore(packageName, "empty", null, 0, 0, 2504);
                }
            }
            // Removal of TShare clears the stored login state. From API level M the new state is
            // also pushed to CallForwardManager and to the wearable; below M only the setting is
            // written.
            if (packageName.equalsIgnoreCase("com.sk.vas.tshare")) {
                Log.i(TAG, "TShare is deleted.");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.System.putInt(context, "tshare_login_state", 0);
                    CallForwardManager.sendLoginStateToTshare(context, 0);
                    CFJSONReceiver.getInstance().sendLoginStateToGear(0);
                } else {
                    android.provider.Settings.System.putInt(context.getContentResolver(), "tshare_login_state", 0);
                }
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
            Log.i(TAG, "IU::SystemEventReceiver, ACTION_PACKAGE_DATA_CLEARED");
            Log.e(TAG, "Intent.ACTION_PACKAGE_DATA_CLEARED   Broadcast Received..!!");
            // The package is taken after the first colon, e.g. "package:com.x" gives "com.x". If
            // there is no colon, indexOf returns -1 and the whole string is kept.
            String data = intent.getDataString();
            String result = null;
            if (data != null) {
                result = data.substring(data.indexOf(":") + 1);
            }
            Log.i(TAG, "data::====================================");
            Log.i(TAG, "data: data cleared " + result);
            Log.i(TAG, "data::====================================");

            // Only clearing the tuhm package's data tears down the connection: disconnect the
            // "Gear" device, stop the provider service, then cancel this app's notifications.
            if (result != null && result.equals(HMApplication.getTuhmPackageName())) {
                Log.i(TAG, "data cleared : " + result);

                SAPHolder.disconnectDevice(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
                context.stopService(new Intent(context, HMSAPProviderService.class));
                 Log.i(TAG, "stopForeground finished");
                // Any exception while cancelling notifications is logged so the receiver does not
                // crash after the service has already been stopped.
                try {
                    NotificationManager notificationManager = (NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    Log.i(TAG, "all notification cancelled");
                } catch (Exception e) {
                    Log.e(TAG, "Exception while cancelling notifications " + e);
                }
            }
        }
    }

    /**
     * Check if the given application is a Watch Application (prerequisite, with permission "com.samsung.wmanager.APP")
     * @param  context used for getting current package manager
     * @param  packageName package name of the application whose type needs to be determined
     * @return true if provided package is a Watch Application, else false
     */
    private boolean isWatchApp(Context context, String packageName) {
        // Falls back to the application context. If that is also null, the method logs and returns
        // false without querying.
        if (context == null) {
            context = HMApplication.getAppContext();
        }
        boolean isWatchApp = false;
        PackageInfo pkgInfo;
        try {
            if (context != null) {
                // GET_PERMISSIONS fills requestedPermissions; it is null when the app requests
                // none, which yields false. An uninstalled package throws NameNotFoundException,
                // which is printed and also yields false.
                pkgInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                if (pkgInfo != null && pkgInfo.requestedPermissions != null) {
                    for (String perm : pkgInfo.requestedPermissions) {
                        if (perm.equals("com.samsung.wmanager.APP")) {
                            isWatchApp = true;
                            break;
                        }
                    }
                }
            } else {
                Log.e(TAG, "Fatal: context is NULL !!!");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "isWatchApp(" + packageName + ") = " + isWatchApp);
        return isWatchApp;
    }

    /**
     * Check if the given provider package is one of the essential providers listed in GlobalConst.providerPkgNames
     * @param  providerPkgName package name of the provider
     * @return true if the provider is an essential provider, else false
     */
    private boolean isEssentialProvider(String providerPkgName) {

        // Linear scan with String.equals, so providerPkgName must be non-null; onReceive
        // guarantees this. An empty list gives false.
        boolean isEssentialProviderApp = false;

        for (String pkgName : GlobalConst.providerPkgNames) {
            if (providerPkgName.equals(pkgName)) {
                isEssentialProviderApp = true;
                break;
            }
        }

        Log.i(TAG, "isEssentialProvider(" + providerPkgName + ") = " + isEssentialProviderApp);

        return isEssentialProviderApp;
    }

    /**
     * Keeps the companion app info on the wearable in sync when a companion app is installed, updated or removed.
     * @param  context used for accessing preferences and package info
     * @param  packageName package name of the application which is installed, removed or updated
     * @param  status one of "installed", "updated" or "removed"
     */
    private void checkForCompanionWatchApp(Context context, String packageName, String status) {
        // Reports whether the package counted as a companion app; the flag is only logged. The
        // removed path trusts the stored install set, while install and update ask CommonUtils.
        boolean isCompanion = false;

        Log.i(TAG , "isCompanionApp START");

        if(APP_REMOVED.equalsIgnoreCase(status)){
            Log.i(TAG, "isCompanionApp " + packageName + " status = " + status);
            // "installed_companion_applist" keeps the installed companion packages as a string set
            // under "InstalledPackageName"; a missing key gives an empty set and so no event.
            SharedPreferences sharedPrefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("installed_companion_applist", 0);
            Set<String> set_origin = sharedPrefs.getStringSet("InstalledPackageName",new HashSet<String>());
            boolean doEventSend = false;

            // The set returned by getStringSet must not be modified, so a copy is made and the
            // copy is edited and written back.
            Set<String> set_update = new HashSet<String>();

            for(String name : set_origin){
                Log.i(TAG,"isCompanionApp: name - "+name +" in [set_origin] updating to [set_update]");
                set_update.add(name);
            }

            int len = set_update.size();
            Log.i(TAG,"isCompanionApp: Companion App List Size = "+len);
            // Equivalent to a contains check on the copy; a match marks the package as a known
            // companion and triggers removal and the wearable event.
            for(String name : set_update) {
                if (name.equals(packageName)) {
                    Log.i(TAG, "isCompanionApp package found " + name);
                    doEventSend = true;
                    break;
                }
            }
            isCompanion = doEventSend;
            if(doEventSend){
                set_update.remove(packageName);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putStringSet("InstalledPackageName", set_update);
                editor.apply();

                Log.i(TAG , "isCompanionApp: " + packageName + " removed from INSTALLED_COMPANION_APP_LIST" );

                // Only the package name and the "removed" status are filled; the other string
                // fields are empty and the flag is false.
                CompanionApplication compApp = new CompanionApplication("", packageName, "", "", status, false);

                CompanionAppManager.getInstance().sendCompanionAppInfoToWearable(compApp);
            }
        }else {
            Log.i(TAG, "isCompanionApp package " + status + " case.");
            // On install or update, CommonUtils decides companion status from the installed
            // package; if it is a companion, its info with the status is version-synced to the
            // wearable.
            isCompanion = CommonUtils.isCompanionApp(context, packageName);
            if(isCompanion){
               CompanionAppManager.getInstance().doVersionSync(CommonUtils.getCompanionAppInfo(HMApplication.getAppContext(), packageName, status));
            }
        }

        Log.i(TAG, "isCompanionApp(" + packageName + ") = " + isCompanion);

        // The Bixby agent's client info is synced for any status, whether or not it counted as a
        // companion app.
        if(packageName.equalsIgnoreCase("com.samsung.android.bixby.agent"))
            PMUtils.syncBixbyClientAppInfo(context, status);
    }

    /**
     * Checks if the plugin itself is getting updated. If yes,
     * then the broadcast intent is sent to the respective plugin app.
     * @param  packageName package name of the application which is getting updated
     * @return true if provided package is a plugin apk itself, else false
     */
    private boolean isPluginupdatecase(String packageName) {
        // True only when the replaced package is this application's own package name.
        boolean isPluginUpdate = false;
        isPluginUpdate = HMApplication.getAppContext().getPackageName().equals(packageName);
        Log.i(TAG, "isPluginupdatecase(" + packageName + ") = " + isPluginUpdate);
        return isPluginUpdate;
    }

    /**
     * Process the uninstallation of provider and perform operations like removing
     * applist entry w.r.t. uninstalled provider, update(intimation) to UI etc.
     * @param  providerPackageName package name of the application whose uninstallation is to be processed
     */
    private void uninstallProviderApp(String providerPackageName) {
        // Finishes provider removal: finds which category the provider belonged to, consumes its
        // "uninstall_from_where" record, clears its category keys, updates the app list when it
        // was force-deleted, and reports a result when the UI needs one.
        boolean needToSendResultToUI = false;
        boolean isForceDeleteByHM = false;
        final int REQ_TYPE_DEFAULT = 0;
        final int UPDATE_UI_FOR_CLOCK = 2;
        final int UPDATE_UI_FOR_WAPP = 3;
        final int UPDATE_UI_FOR_FONT = 4;
        final int UPDATE_UI_FOR_TTS = 5;
        final int UPDATE_UI_FOR_IME = 6;
        final int WGTONLY_APP_FORCELY_DELETED_BY_HMLOCAL = 3;
        final int UNINSTALL_REQ_SOURCE_CLOCK = 1;
        final int UNINSTALL_REQ_SOURCE_WAPP = 2;
        final int UNINSTALL_REQ_SOURCE_FONT = 3;
        final int UNINSTALL_REQ_SOURCE_TTS = 4;
        final int UNINSTALL_REQ_SOURCE_IME = 5;
        final int UNINSTALL_FAILED = 0;
        final int UNINSTALL_SUCCESS = 1;
        final int UNINSTALL_ALLOWED = 3;
        final String EMPTY = "empty";
        String clockAppName = EMPTY, iHostName, wAppName;
        String masterAppName = EMPTY, bAppName;
        int uninstallResult = UNINSTALL_FAILED;
        int uninstallRequestType;
        int proceedFurtherWithResult;
        int tempInt = 0;
        String destDeviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IPackageManager pm = CommonUtils.getPackageManager(destDeviceID);
        Context context = HMApplication.getAppContext();

        SharedPreferences clockPrefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                PMUtils.getPrefFile("bnr_installed_clock_app"), 0);
        SharedPreferences wappPrefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                PMUtils.getPrefFile("bnr_installed_wapp_app"), 0);
        SharedPreferences fontPrefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                PMUtils.getPrefFile("bnr_installed_font_app"), 0);
        SharedPreferences ttsPrefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                PMUtils.getPrefFile("bnr_installed_tts_app"), 0);
        SharedPreferences imePrefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                PMUtils.getPrefFile("bnr_installed_ime_app"), 0);

        clockAppName = clockPrefs.getString(providerPackageName, EMPTY);
        wAppName = wappPrefs.getString(providerPackageName, EMPTY);
        iHostName = fontPrefs.getString(providerPackageName, EMPTY);
        masterAppName = ttsPrefs.getString(providerPackageName, EMPTY);
        bAppName = imePrefs.getString(providerPackageName, EMPTY);

        // Category precedence is clock, wapp, font, tts, ime; tempInt records the source as 1 to
        // 5, and stays 0 when the provider is in no file.
        if(!clockAppName.equals(EMPTY)){ // clock-only provider
            tempInt = UNINSTALL_REQ_SOURCE_CLOCK;
        } else if(!wAppName.equals(EMPTY)){ // Wapp-only provider
            clockPrefs = wappPrefs;
            clockAppName = wAppName;
            tempInt = UNINSTALL_REQ_SOURCE_WAPP;
        } else if(!iHostName.equals(EMPTY)){ // font-only provider
            clockPrefs = fontPrefs;
            clockAppName = iHostName;
            tempInt = UNINSTALL_REQ_SOURCE_FONT;
        } else if(!masterAppName.equals(EMPTY)){ // tts-only provider
            clockPrefs = ttsPrefs;
            clockAppName = masterAppName;
            tempInt = UNINSTALL_REQ_SOURCE_TTS;
        } else if(!bAppName.equals(EMPTY)){ // ime-only provider
            clockPrefs = imePrefs;
            clockAppName = bAppName;
            tempInt = UNINSTALL_REQ_SOURCE_IME;
        }

        // The request-type record is read and removed in one step, so a later broadcast cannot
        // reuse it. When no category matched, the literal "empty" is used as the key.
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("uninstall_from_where", 0);
        uninstallRequestType = sharedPreferences.getInt(clockAppName, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(clockAppName);
        editor.apply();

        // Without a category entry, the source is derived from the recorded type, which is offset
        // by one. For example, type 4 gives source 3 (font); types 0, 1 and any unknown value
        // leave it 0.
        if(tempInt == 0){ // no pref entry found, derive the source from the recorded request type
            if (uninstallRequestType == 2) {
                tempInt = UNINSTALL_REQ_SOURCE_CLOCK;
            } else if (uninstallRequestType == 3) {
                tempInt = UNINSTALL_REQ_SOURCE_WAPP;
            } else if (uninstallRequestType == 4) {
                tempInt = UNINSTALL_REQ_SOURCE_FONT;
            } else if (uninstallRequestType == 5) {
                tempInt = UNINSTALL_REQ_SOURCE_TTS;
            } else if (uninstallRequestType == 6){
                tempInt = UNINSTALL_REQ_SOURCE_IME;
            }else {
                Log.i(TAG, "uninstallProviderApp(), package uninstall req source can't be determined");
            }
        }

        // Types 0 and 1 need no UI result; any other recorded type, including unknown ones, marks
        // the result for the UI.
        if(uninstallRequestType == 0 || uninstallRequestType == 1) { // UI need not to be updated
            needToSendResultToUI = false;
        } else { // UI also need to be updated
            needToSendResultToUI = true;
        }

        // Removes both directions of the mapping from the matched file: app name to package and
        // provider package to app name.
        if (!clockAppName.equals(EMPTY) && clockPrefs != null){
            Log.i(TAG, "uninstallProviderApp(): removing entries from shared pref for app: " + clockAppName );
            SharedPreferences.Editor editor_clock = clockPrefs.edit();
            editor_clock.remove(clockAppName);
            editor_clock.remove(providerPackageName);
            // The master-link check reads "_master_app_packagename" from the wapp file whatever
            // the matched category; the link keys are removed from the matched file only when that
            // lookup finds a value.
            String tempConsumerPackageName = wappPrefs.getString(clockAppName + "_master_app_packagename", EMPTY);
            if(!tempConsumerPackageName.equals(EMPTY)){
                editor_clock.remove(clockAppName + "_master_app_name");
                editor_clock.remove(clockAppName + "_slave_app_name");
                editor_clock.remove(clockAppName + "_master_app_packagename");
                editor_clock.remove(clockAppName + "_master_app_deeplink");
                editor_clock.remove(tempConsumerPackageName + "_consumer_packagename");
            }
            editor_clock.apply();
        } else {
            Log.i(TAG, "uninstallProviderApp(): no entry was found in shared pref for app: " + clockAppName );
        }

        SharedPreferences finishCheckerPrefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bside_uninstall_finish_checker", 0);
        Set<String> set = finishCheckerPrefs.getStringSet("packageName", new HashSet<String>());
        Set<String> set_copy = new HashSet<String>();
        for (String name : set) {
            set_copy.add(name);
        }
        // An app name present in the "bside_uninstall_finish_checker" set marks a forced local
        // delete. Only then is the result set to 3 and the app list updated below.
        isForceDeleteByHM = set_copy.contains(clockAppName);
        Log.i(TAG, "uninstallProviderApp(): isSapDisconnected = " + isForceDeleteByHM);
        if (isForceDeleteByHM) {
            uninstallResult = WGTONLY_APP_FORCELY_DELETED_BY_HMLOCAL;
        }
        // Apart from that case the value stays UNINSTALL_FAILED, so the app list update below is
        // skipped.
        proceedFurtherWithResult = (isForceDeleteByHM ? UNINSTALL_ALLOWED : UNINSTALL_FAILED);

        if(proceedFurtherWithResult == UNINSTALL_ALLOWED) {
            Log.i(TAG, "uninstallProviderApp(): removing app entry from applist.xml");
            try {
                // Exceptions from the app list update are printed and swallowed so the UI result
                // can still be sent.
                PMUninstallResponseManager.getInstance().updateAppListOnUninstalled(uninstallRequestType, clockAppName, tempInt, destDeviceID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(needToSendResultToUI || uninstallResult == UNINSTALL_SUCCESS){

            // With a default request type, the UI type is derived from the source: sources 1 to 5
            // become 2 to 6, e.g. wapp source 2 becomes 3. An unknown source gives -1, which
            // suppresses the report.
            if(uninstallRequestType == REQ_TYPE_DEFAULT){ //since we don't know the exact uninstall request(UNINSTALL_CLOCK/WAPP/FONT), we need to find it.
                Log.i(TAG, "uninstallProviderApp(): need to get exact app menu (e.g. HMClocks, HMWapps, HMFonts etc.) to update respective UI");
                if (tempInt == UNINSTALL_REQ_SOURCE_CLOCK) {
                    uninstallRequestType = UPDATE_UI_FOR_CLOCK;
                } else if (tempInt == UNINSTALL_REQ_SOURCE_WAPP) {
                    uninstallRequestType = UPDATE_UI_FOR_WAPP;
                } else if (tempInt == UNINSTALL_REQ_SOURCE_FONT) {
                    uninstallRequestType = UPDATE_UI_FOR_FONT;
                } else if (tempInt == UNINSTALL_REQ_SOURCE_TTS) {
                    uninstallRequestType = UPDATE_UI_FOR_TTS;
                } else if (tempInt == UNINSTALL_REQ_SOURCE_IME) {
                    uninstallRequestType = UPDATE_UI_FOR_IME;
                } else {
                    Log.i(TAG, "uninstallRequestType is unknwon for wgtOnly app: " + clockAppName);
                    uninstallRequestType = -1;
                }
            }

            if(uninstallRequestType != -1) {
                Log.i(TAG, "uninstallProviderApp() : need to send uninstall result to UI.");
                if (pm != null) {
                    Log.i(TAG, "uninstallProviderApp() : sending uninstallation result to UI.");
                    Log.i(TAG, "uninstallProviderApp() : sending uninstallation result to Plugin.");
                    // The uninstallResult passed here is either 0 (failed) or 3 (force-deleted),
                    // since those are its only assignments.
                    PMResultSender.getInstance(pm).onWearableAppUninstallResultReceived(destDeviceID, clockAppName, uninstallRequestType, uninstallResult);
                }
            }
        } else {
            Log.i(TAG, "uninstallProviderApp() : no need to send uninstall result to UI." );
        }
    }

    /**
     * Returns true when the provider's app name has a record in "uninstall_from_where", i.e. the
     * uninstall was requested through the manager; onReceive then skips its own uninstall call.
     * Returns false when no record or context exists.
     */
    public boolean handleIfUninstallFromGearManager(String providerPackageName, String deviceID){

        // Logs through android.util.Log directly rather than the app's Log wrapper used elsewhere.
        android.util.Log.i(TAG, "handleIfUninstallFromGearManager(" + providerPackageName + ")");
        final int UNINSTALL_SUCCESS = 1;
        final int UNINSTALL_DENIED = 3;
        String appName;
        int uninstallRequestType;
        boolean isForceDeleteByHM = false;
        SharedPreferences sharedPreferences = null;
        IPackageManager pm = PMUtils.getPMInstance(deviceID);
        Context context = HMApplication.getAppContext();
        if(context != null) {
            // PMUtils chooses the preference file for this provider. A null file or null context
            // makes appName null and the method returns false; a missing key gives "empty", which
            // is then looked up as a name.
            sharedPreferences = PMUtils.getPMSharedPreference(providerPackageName);
            if (sharedPreferences != null) {
                appName = sharedPreferences.getString(providerPackageName, "empty");
            } else {
                appName = null;
            }
        }else{
            appName = null;
        }
        if (appName != null) {
            SharedPreferences sharedPrefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("uninstall_from_where", 0);
            SharedPreferences.Editor editor_preInstall = sharedPrefs.edit();

            // Only the presence of the record matters for the return value; the type then decides
            // what is cleared and reported.
            if(sharedPrefs.contains(appName)){
                uninstallRequestType = sharedPrefs.getInt(appName, 0);
                // Type 2 is a clock uninstall. The record, both mapping keys and any master links
                // are removed; the later uninstallProviderApp call then finds no request record
                // for this app.
                if (uninstallRequestType == 2) { // clock was uninstalled from gear manager
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor_preInstall.remove(appName);
                    editor_preInstall.apply();
                    editor.remove(appName);
                    editor.remove(providerPackageName);
                    String tempConsumerPackageName = sharedPreferences.getString(appName + "_master_app_packagename", "empty");
                    if (!tempConsumerPackageName.equals("empty")) {
                        editor.remove(appName + "_master_app_name");
                        editor.remove(appName + "_slave_app_name");
                        editor.remove(appName + "_master_app_packagename");
                        editor.remove(tempConsumerPackageName + "_consumer_packagename");
                    }
                    editor.apply();

                    // Reads the forced-delete set, copying it before iterating to avoid touching
                    // the set returned by getStringSet.
                    SharedPreferences finishCheckerPrefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bside_uninstall_finish_checker", 0);
                    Set<String> set = finishCheckerPrefs.getStringSet("packageName", new HashSet<String>());
                    Set<String> set_copy = new HashSet<String>();
                    for (String name : set) {
                        set_copy.add(name);
                    }
                    for (String name : set_copy) {
                        if (name.equals(appName)) {
                            isForceDeleteByHM = true;
                            if (pm != null) {
                                PMResultSender.getInstance(pm).onClockUninstallResultReceived(appName, UNINSTALL_DENIED);
                            }
                            break;
                        }
                    }

                    // A normal delete is reported as UNINSTALL_SUCCESS (1). Both reports need a
                    // non-null pm; without one, nothing is sent but true is still returned.
                    if (!isForceDeleteByHM && pm != null) { // deleted normally from gear manager
                        PMResultSender.getInstance(pm).onClockUninstallResultReceived(appName, UNINSTALL_SUCCESS);
                    }

                    return true;
                }else if (uninstallRequestType == 3) { // wapp was uninstalled from gear manager

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor_preInstall.remove(appName);
                    editor_preInstall.apply();
                    editor.remove(appName);
                    editor.remove(providerPackageName);
                    String tempConsumerPackageName = sharedPreferences.getString(appName + "_master_app_packagename", "empty");
                    if (!tempConsumerPackageName.equals("empty")) {
                        editor.remove(appName + "_master_app_name");
                        editor.remove(appName + "_slave_app_name");
                        editor.remove(appName + "_master_app_packagename");
                        editor.remove(tempConsumerPackageName + "_consumer_packagename");
                    }
                    editor.apply();

                    SharedPreferences finishCheckerPrefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bside_uninstall_finish_checker", 0);
                    Set<String> set = finishCheckerPrefs.getStringSet("packageName", new HashSet<String>());
                    Set<String> set_copy = new HashSet<String>();
                    for (String name : set) {
                        set_copy.add(name);
                    }
                    for (String name : set_copy) {
                        if (name.equals(appName)) {
                            isForceDeleteByHM = true;
                            if (pm != null) {
                                PMResultSender.getInstance(pm).onWappUninstallResultReceived(appName, UNINSTALL_DENIED);
                            }
                            break;
                        }
                    }

                    if (!isForceDeleteByHM && pm != null) { // deleted normally from gear manager
                        PMResultSender.getInstance(pm).onWappUninstallResultReceived(appName, UNINSTALL_SUCCESS);
                    }

                    return true;
                }

                // Any other recorded type leaves the record and the category keys in place for
                // uninstallProviderApp to consume, but still returns true, so onReceive makes no
                // uninstall request.
                return true;
            }

        }
        return false;
    }

}
