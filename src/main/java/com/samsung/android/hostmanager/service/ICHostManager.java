/*
 * Binder service object that answers the host manager's remote interface and routes each call to
 * the code that does the work. Device status, connection and monitoring calls go to the
 * HostManager set through setHostManager, and when it is unset they return a fallback value or
 * only log. Package install and uninstall requests go out through PMJSONSender or PMJSONReceiver.
 * Uninstall results come back as messages on a main-looper handler that the constructor registers
 * with PMJSONReceiver; the handler cleans up preference records, updates the app list and reports
 * the result through PMResultSender. The isFromAppStore and UIUpdateRequired fields carry state
 * between a request and its later result message. The eSIM and subscription calls are passed
 * straight to HMeSIMManager.
 */
package com.samsung.android.hostmanager.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageInstallerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.esim.android.packagemanager.OnstatusReturned;
import com.samsung.android.app.watchmanager.plugin.libinterface.pm.PackageInstallerInterface;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.ChangeSubscriptionResponse;
import com.samsung.android.hostmanager.aidl.CheckEligibleOnlyResponse;
import com.samsung.android.hostmanager.aidl.CheckServiceStatusResponse;
import com.samsung.android.hostmanager.aidl.GetOperatorInfoResponse;
import com.samsung.android.hostmanager.aidl.RefreshPushTokenResponse;
import com.samsung.android.hostmanager.aidl.SetOperatorInfoResponse;
import com.samsung.android.hostmanager.aidl.StartSubscriptionResponse;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.aidl.BatteryCardBatteryInformation;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.ICHostManagerListener;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableRamCleanedInfo;
import com.samsung.android.hostmanager.aidl.WearableRamUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableSmartManagerInfo;
import com.samsung.android.hostmanager.aidl.WearableStatusInfo;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.PMJSONReceiver;
import com.samsung.android.hostmanager.manager.DeviceManager;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.core.GearPackageManager;
import com.samsung.android.hostmanager.pm.core.PMJSONSender;
import com.samsung.android.hostmanager.pm.core.PMResultSender;
import com.samsung.android.hostmanager.pm.core.PMUninstallResponseManager;
import com.samsung.android.hostmanager.pm.model.CompanionApplication;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lazily created singleton. Because the constructor registers mHMHandler with PMJSONReceiver,
 * uninstall result messages only reach this object once getInstance has run.
 */
public class ICHostManager extends ICHostManagerInterface.Stub {
    /**
     * Package-manager messages are logged under GearPackageManager's simple name, so install and
     * uninstall requests sent from here appear alongside that class's own log lines.
     */
    private static final String PM_TAG = GearPackageManager.class.getSimpleName();
    private static final String TAG = ICHostManager.class.getSimpleName();
    /**
     * Set on the first getInstance call and never cleared, so every caller in the process shares
     * one handler, one HostManager reference and one pair of uninstall flags.
     */
    private static ICHostManager mICHostManager = null;
    private HostManager mHostManager;
    /**
     * Each uninstall message sets this from its "UIUpdateRequired" extra, and it is cleared once a
     * result has been sent. The message-9 callback reads the field when the uninstall finishes,
     * not when the message arrived, so it sees whatever the last message stored.
     */
    boolean UIUpdateRequired;
    /**
     * Set by uninstallAppToWearable and read when a later result is reported. When it is true, the
     * report uses the name the caller gave and may remap the result code. It is cleared only on
     * the paths that reset it below.
     */
    private boolean isFromAppStore = false;
    /**
     * Runs on the main thread. The constructor hands it to PMJSONReceiver, which posts message 8
     * (file received), 9 (remove a phone-side provider package) and 11 (result of a watch-only
     * uninstall). Any other value is logged and ignored.
     */
    private final Handler mHMHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msg_what = msg.what;
            Log.i(ICHostManager.TAG, "handleMessage msg: " + msg_what);
            // Resolved again for each message from the device of type "Gear" that is connected
            // now. If no such device is connected, packageManager can be null, and then the report
            // steps below send nothing.
            String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            IPackageManager packageManager = CommonUtils.getPackageManager(deviceId);

            switch (msg_what) {
                // Only shows a toast. No state changes.
                case 8:
                    CommonUtils.showToast("File Receive completed");
                    break;
                // Removes the phone-side provider package named in the message. The work after
                // removal runs later, in the installer's status callback, not in this switch.
                case 9:
                    final String bpackageName = msg.getData().getString("packagename");
                    ICHostManager.this.UIUpdateRequired = msg.getData().getBoolean("UIUpdateRequired");
                    Log.d(ICHostManager.TAG, "case MESSAGE_UNINSTALL_PROVIDER_APP UIUpdateRequired" + ICHostManager.this.UIUpdateRequired);
                    try {
                        // The literal "empty" means no provider package is recorded. Nothing is
                        // uninstalled in that case, and the log after the if is reached.
                        if (!bpackageName.equals("empty")) {
                            Log.d(ICHostManager.TAG, "Start uninstalling provider app: " + bpackageName);
                            // The callback is attached before uninstallPackage is called so the
                            // status of this removal is delivered to it. The installer is fetched
                            // again for each message, and a new listener is set each time.
                            PackageInstallerInterface pii = PackageInstallerFactory.get(ICHostManager.this.mContext);
                            // Only packageUninstalled does any work. The install callback is left
                            // empty because this installer is used only to remove packages here.
                            pii.SetOnStatusReturned(new OnstatusReturned() {
                                @Override
                                public void packageInstalled(String packageName, int returnCode) {
                                }

                                @Override
                                public void packageUninstalled(String packageName, int returnCode) {
                                    Log.d(ICHostManager.TAG, "packageUninstalled() silent uninstaled H.apk, package name = " + packageName + ", returnCode = " + returnCode);
                                    // Looked up again because the callback runs later, after the
                                    // uninstall finishes, and the connected device may have
                                    // changed since the message arrived.
                                    IPackageManager packageManager = CommonUtils.getPackageManager(deviceId);
                                    boolean isRequestFromUI = false;
                                    // A package type of 0 means PMUtils found no record of this
                                    // package. It is then derived from the request source below.
                                    int packageType = PMUtils.getAppType(packageName);
                                    SharedPreferences pmSharedPreference = PMUtils.getPMSharedPreference(packageName);
                                    // packageName_w is the mapped name for the provider package.
                                    // It is the key for the request-source record and for the
                                    // package's preference entries.
                                    String packageName_w = PMUtils.gethPackageName(packageName);

                                    // "uninstall_from_where" maps an app name to the source of its
                                    // uninstall request. The entry is read and then removed, so
                                    // each request is used only once. A missing entry reads as 0.
                                    SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext)
                                            .getSharedPreferences("uninstall_from_where", 0);
                                    int uninstallRequestType = prefs.getInt(packageName_w, 0);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.remove(packageName_w);
                                    editor.apply();

                                    // When the type is unknown, request types 2 to 6 map to
                                    // package types 1 to 5, so the type is the request type minus
                                    // one. For example, request type 4 gives package type 3. Types
                                    // 0, 1 or any other value leave it at 0.
                                    if (packageType == 0) {
                                        if (uninstallRequestType == 2){
                                            packageType = 1;
                                        } else if (uninstallRequestType == 3) {
                                            packageType = 2;
                                        } else if (uninstallRequestType == 4) {
                                            packageType = 3;
                                        } else if (uninstallRequestType == 5) {
                                            packageType = 4;
                                        } else if (uninstallRequestType == 6) {
                                            packageType = 5;
                                        } else {
                                            Log.d(ICHostManager.TAG, "package uninstall req source can't be determined");
                                        }
                                    }

                                    // arValue set to anything but 0 means the app list must be
                                    // updated. uninstallResultCode stays 0 for a plain success and
                                    // becomes 3 or 1 in the branches below.
                                    int arValue = 0;
                                    int uninstallResultCode = 0;
                                    // Request sources 0 and 1, including the default of 0 when no
                                    // record was stored, count as not coming from the UI. Every
                                    // other value, including 2 to 6, counts as a UI request.
                                    if (uninstallRequestType == 0 || uninstallRequestType == 1) {
                                        isRequestFromUI = false;
                                    } else {
                                        isRequestFromUI = true;
                                    }

                                    String appId = packageName_w;

                                    // A returnCode of 1 is taken as a successful removal. Any
                                    // other value goes to the else branch and reports result code
                                    // 1 together with an app-list update.
                                    if (returnCode == 1) {
                                        // Cleanup is skipped when PMUtils has no preference file
                                        // for the package or the mapped name is the "empty"
                                        // marker. Both keys are removed because entries may be
                                        // stored under either name.
                                        if (pmSharedPreference == null || appId.equals("empty")) {
                                            Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_PROVIDER: no entry was found in shared pref for app: " + appId);
                                        } else {
                                            Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_PROVIDER_APP: removing entries from shared pref for app: " + appId);
                                            SharedPreferences.Editor pref_edit = pmSharedPreference.edit();
                                            pref_edit.remove(appId);
                                            pref_edit.remove(packageName);

                                            // If the app was linked to a master app, the four link
                                            // keys under the app and the master's
                                            // "_consumer_packagename" key are removed together.
                                            // Otherwise a stale link would remain for an app that
                                            // no longer exists.
                                            String masterApp = pmSharedPreference.getString(appId + "_master_app_packagename", "empty");
                                            if (!masterApp.equals("empty")) {
                                                pref_edit.remove(appId + "_master_app_name");
                                                pref_edit.remove(appId + "_slave_app_name");
                                                pref_edit.remove(appId + "_master_app_packagename");
                                                pref_edit.remove(appId + "_master_app_deeplink");
                                                pref_edit.remove(masterApp + "_consumer_packagename");
                                            }

                                            // All removals go in one apply, which writes
                                            // asynchronously. Reads made right after in this
                                            // process still see the updated values.
                                            pref_edit.apply();
                                        }

                                        // "bside_uninstall_finish_checker" holds a set of app
                                        // names under "packageName". If the mapped name is in that
                                        // set, a successful removal is reported as code 3 and the
                                        // app list is updated. The set is only read here, never
                                        // changed.
                                        boolean isSapDisconnected = false;
                                        SharedPreferences sap_disconnected_prefs = FileEncryptionUtils.getEncryptionContext(mContext)
                                                .getSharedPreferences("bside_uninstall_finish_checker", 0);
                                        Set<String> packageNameList = sap_disconnected_prefs.getStringSet("packageName", new HashSet<String>());
                                        if (packageNameList.contains(appId)) {
                                            isSapDisconnected = true;
                                        }
                                        Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_WGT_ONLY_RESULT: isSapDisconnected = " + isSapDisconnected);
                                        if (isSapDisconnected) {
                                            arValue = 1;
                                            uninstallResultCode = 3;
                                        }
                                    } else {
                                        Log.d(ICHostManager.TAG, "is this case exist??");
                                        arValue = 1;
                                        uninstallResultCode = 1;
                                    }
                                    // updateAppListOnUninstalled gets the request source as
                                    // stored, before any remapping below. Any exception is printed
                                    // and swallowed so the result can still be reported.
                                    if (arValue != 0) {
                                        Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_WGT_ONLY_RESULT: removing app entry from applist.xml");
                                        try {
                                            PMUninstallResponseManager.getInstance().updateAppListOnUninstalled(uninstallRequestType, appId, packageType, deviceId);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // No report is sent when the request was not from the UI and
                                    // the code is not 1, or when UIUpdateRequired is false. For
                                    // example, source 1 with a plain success gives code 0 and no
                                    // report, while source 0 with a failure gives code 1 and is
                                    // reported if UIUpdateRequired is set.
                                    if ((!isRequestFromUI && uninstallResultCode != 1) || !ICHostManager.this.UIUpdateRequired) {
                                        Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_PROVIDER_RESULT: no need to send uninstall result to UI.");
                                    } else {
                                        // A source of 0 does not say which screen asked, so the
                                        // screen is taken from the package type by the reverse
                                        // mapping: type n becomes request n + 1, for example type
                                        // 2 becomes 3. An unknown type gives -1, which blocks the
                                        // report.
                                        if (uninstallRequestType == 0) {
                                            Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_PROVIDER_RESULT: need to get exact app menu (e.g. HMClocks, HMWapps, HMFonts etc.) to update respective UI");
                                            if (packageType == 1) {
                                                uninstallRequestType = 2;
                                            } else if (packageType == 2) {
                                                uninstallRequestType = 3;
                                            } else if (packageType == 3) {
                                                uninstallRequestType = 4;
                                            } else if (packageType == 4) {
                                                uninstallRequestType = 5;
                                            } else if (packageType == 5) {
                                                uninstallRequestType = 6;
                                            } else {
                                                Log.d(ICHostManager.TAG, "uninstallRequestType is unknwon for wgtOnly app: " + appId);
                                                uninstallRequestType = -1;
                                            }
                                        }

                                        if (uninstallRequestType != -1) {
                                            Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_PROVIDER_RESULT: need to send uninstall result to UI.");
                                            // When no package manager is available, nothing is
                                            // sent and UIUpdateRequired keeps its value for the
                                            // next message.
                                            if (packageManager != null) {
                                                Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_PROVIDER_RESULT: sending uninstallation result to UI.");
                                                // Requests from the app store are answered with the
                                                // provider package name itself and then clear
                                                // isFromAppStore. Other callers get the mapped
                                                // appId. The result code is not remapped on either
                                                // path.
                                                if (isFromAppStore) {
                                                    Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_PROVIDER_RESULT: sending uninstallation result to AppStore.");
                                                    PMResultSender.getInstance(packageManager).onWearableAppUninstallResultReceived(deviceId, packageName, uninstallRequestType, uninstallResultCode);
                                                    isFromAppStore = false;
                                                } else {
                                                    Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_PROVIDER_RESULT: sending uninstallation result to Plugin.");
                                                    PMResultSender.getInstance(packageManager).onWearableAppUninstallResultReceived(deviceId, appId, uninstallRequestType, uninstallResultCode);
                                                }
                                                ICHostManager.this.UIUpdateRequired = false;
                                            }
                                        }
                                    }

                                }
                            });
                            // This only starts the removal; the callback above does the rest when
                            // it finishes. The break here keeps control from reaching the "empty"
                            // log below.
                            pii.uninstallPackage(bpackageName);
                            break;
                        }
                        // Reached only when the message named the "empty" marker instead of a
                        // package.
                        Log.d(ICHostManager.TAG, "hPackageName is empty, can't uninstall it");
                        break;
                    } catch (IllegalArgumentException e2) {
                        Log.d(ICHostManager.TAG, "Uninstall failed for  " + bpackageName);
                        e2.printStackTrace();
                        break;
                    } catch (SecurityException e3) {
                        Log.d(ICHostManager.TAG, "Uninstall failed for  " + bpackageName);
                        e3.printStackTrace();
                        break;
                    } catch (IllegalAccessException e4) {
                        Log.d(ICHostManager.TAG, "Uninstall failed for  " + bpackageName);
                        e4.printStackTrace();
                        break;
                    } catch (InvocationTargetException e5) {
                        Log.d(ICHostManager.TAG, "Uninstall failed for  " + bpackageName);
                        e5.printStackTrace();
                        break;
                    } catch (NoSuchMethodException e6) {
                        Log.d(ICHostManager.TAG, "Uninstall failed for  " + bpackageName);
                        e6.printStackTrace();
                        break;
                    }

                // Result sent back from the watch for an app that exists only on the watch. The
                // name arrives under "packagename" and the outcome under "resultcode", where 1
                // means success.
                case 11:
                    String bpackageName_w = msg.getData().getString("packagename");
                    boolean isRequestFromUI = false;
                    int resultCode = msg.getData().getInt("resultcode");
                    int uninstallResultCode;
                    ICHostManager.this.UIUpdateRequired = msg.getData().getBoolean("UIUpdateRequired");
                    // A null name stops all handling: the request record is not removed and
                    // nothing is reported.
                    if (bpackageName_w != null) {
                        Log.d(ICHostManager.TAG, "Uninstalled wgtOnly app: " + bpackageName_w + ", result code: " + resultCode);
                        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(mContext)
                                .getSharedPreferences("uninstall_from_where", 0);


                        // Same one-time request-source record as in message 9, but it is keyed by
                        // the raw name from the watch, not the mapped name.
                        int uninstallRequestType = prefs.getInt(bpackageName_w, 0);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove(bpackageName_w);
                        editor.apply();

                        if (uninstallRequestType == 0 || uninstallRequestType == 1) {
                            isRequestFromUI = false;
                        } else {
                            isRequestFromUI = true;
                        }

                        // The mapped name is used only to remove its preference key and to detect
                        // the "empty" marker. Every other step in this case uses the raw name.
                        String appId = PMUtils.gethPackageName(bpackageName_w);
                        SharedPreferences pmSharedPreference = PMUtils.getPMSharedPreference(bpackageName_w);
                        int  packageType = PMUtils.getAppType(bpackageName_w);
                        // Same derivation as in message 9: request types 2 to 6 give package types
                        // 1 to 5, and anything else leaves 0.
                        if (packageType == 0) {
                            Log.d(ICHostManager.TAG, "No valid entry in any shared pref for wgtOnly app: " + bpackageName_w);
                            if (uninstallRequestType == 2) {
                                packageType = 1;
                            } else if (uninstallRequestType == 3) {
                                packageType = 2;
                            } else if (uninstallRequestType == 4) {
                                packageType = 3;
                            } else if (uninstallRequestType == 5) {
                                packageType = 4;
                            } else if (uninstallRequestType == 6) {
                                packageType = 5;
                            } else {
                                Log.d(ICHostManager.TAG, "packageType can't be determined for wgtOnly app: " + bpackageName_w);
                            }
                        }

                        Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_WGT_ONLY_RESULT: isRequestFromUI = " + isRequestFromUI);
                        Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_WGT_ONLY_RESULT: packageType = " + packageType);
                        Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_WGT_ONLY_RESULT: appId = " + appId);

                        // The app list is updated only after a success whose name is in the
                        // checker set. A plain success or a failure leaves the list alone here.
                        boolean updateAppList = false;
                        // The codes differ from message 9. A success reports 1, a success whose
                        // name is in the checker set reports 3, and a failure reports 2.
                        if (resultCode == 1) {
                            Log.d(ICHostManager.TAG, "Uninstallation succeeded for wgtOnly app: " + bpackageName_w);
                            if (pmSharedPreference == null || appId.equals("empty")) {
                                Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_WGT_ONLY_RESULT: no entry was found in shared pref for app: " + bpackageName_w);
                            } else {
                                Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_WGT_ONLY_RESULT: removing entries from shared pref for app: " + bpackageName_w);
                                SharedPreferences.Editor pref_edit = pmSharedPreference.edit();
                                pref_edit.remove(bpackageName_w);
                                pref_edit.remove(appId);

                                // The master-link keys are built from the raw name here, whereas
                                // message 9 builds them from the mapped name.
                                String masterApp = pmSharedPreference.getString(bpackageName_w + "_master_app_packagename", "empty");
                                if (!masterApp.equals("empty")) {
                                    pref_edit.remove(bpackageName_w + "_master_app_name");
                                    pref_edit.remove(bpackageName_w + "_slave_app_name");
                                    pref_edit.remove(bpackageName_w + "_master_app_packagename");
                                    pref_edit.remove(bpackageName_w + "_master_app_deeplink");
                                    pref_edit.remove(masterApp + "_consumer_packagename");
                                }

                                pref_edit.apply();
                            }
                            boolean isSapDisconnected = false;
                            SharedPreferences sap_disconnected_prefs = FileEncryptionUtils.getEncryptionContext(mContext)
                                    .getSharedPreferences("bside_uninstall_finish_checker", 0);
                            Set<String> packageNameList = sap_disconnected_prefs.getStringSet("packageName", new HashSet<String>());
                            if (packageNameList.contains(bpackageName_w)) {
                                isSapDisconnected = true;
                            }
                            Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_WGT_ONLY_RESULT: isSapDisconnected = " + isSapDisconnected);
                            if (isSapDisconnected) {
                                updateAppList = true;
                                uninstallResultCode = 3;
                            } else {
                                uninstallResultCode = 1;
                            }
                        } else {
                            Log.d(ICHostManager.TAG, "Uninstallation failed for wgtOnly app: " + bpackageName_w);
                            uninstallResultCode = 2;
                        }

                        if (updateAppList) {
                            Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_WGT_ONLY_RESULT: removing app entry from applist.xml");
                            try {
                                PMUninstallResponseManager.getInstance().updateAppListOnUninstalled(uninstallRequestType, bpackageName_w, packageType, deviceId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // In this branch resultCode is not 1, so uninstallResultCode is always 2.
                        // UI listeners get nothing, but an app-store caller still receives the
                        // result as code 1 and its flag is cleared.
                        if (!isRequestFromUI && resultCode != 1) {
                            Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_WGT_ONLY_RESULT: no need to send uninstall result to UI.");
                            if (packageManager != null && ICHostManager.this.isFromAppStore) {
                                if (uninstallResultCode == 1) {
                                    ICHostManager.this.isFromAppStore = false;
                                    uninstallResultCode = 0;
                                } else if (uninstallResultCode == 2) {
                                    ICHostManager.this.isFromAppStore = false;
                                    uninstallResultCode = 1;
                                }
                                PMResultSender.getInstance(packageManager).onWearableAppUninstallResultReceived(deviceId, bpackageName_w, uninstallRequestType, uninstallResultCode);
                            }
                        } else {
                            // A report goes out because the request came from the UI or the
                            // uninstall succeeded. Unlike message 9, UIUpdateRequired is not
                            // checked here. A source of 0 is remapped from the package type in the
                            // same way, and -1 blocks the report.
                            if (uninstallRequestType == 0) {
                                Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_WGT_ONLY_RESULT: need to get exact app menu (e.g. HMClocks, HMWapps, HMFonts etc.) to update respective UI");
                                if (packageType == 1) {
                                    uninstallRequestType = 2;
                                } else if (packageType == 2) {
                                    uninstallRequestType = 3;
                                } else if (packageType == 3) {
                                    uninstallRequestType = 4;
                                } else if (packageType == 4) {
                                    uninstallRequestType = 5;
                                } else if (packageType == 5) {
                                    uninstallRequestType = 6;
                                } else {
                                    Log.d(ICHostManager.TAG, "uninstallRequestType is unknwon for wgtOnly app: " + bpackageName_w);
                                    uninstallRequestType = -1;
                                }
                            }

                            if (uninstallRequestType != -1) {
                                Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_WGT_ONLY_RESULT: need to send uninstall result to UI.");
                                if (packageManager != null) {
                                    Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_WGT_ONLY_RESULT: sending uninstallation result to UI.");
                                    // For app-store callers, code 1 is sent as 0 and code 2 is
                                    // sent as 1, and both clear the flag. Code 3 is sent unchanged
                                    // and leaves isFromAppStore set for the next report. Both
                                    // paths report the raw name.
                                    if (isFromAppStore) {
                                        if (uninstallResultCode == 1) {
                                            ICHostManager.this.isFromAppStore = false;
                                            uninstallResultCode = 0;
                                        } else if (uninstallResultCode == 2) {
                                            ICHostManager.this.isFromAppStore = false;
                                            uninstallResultCode = 1;
                                        }
                                        PMResultSender.getInstance(packageManager).onWearableAppUninstallResultReceived(deviceId, bpackageName_w, uninstallRequestType, uninstallResultCode);
                                    } else {
                                        PMResultSender.getInstance(packageManager).onWearableAppUninstallResultReceived(deviceId, bpackageName_w, uninstallRequestType, uninstallResultCode);
                                    }
                                    ICHostManager.this.UIUpdateRequired = false;
                                }
                            }
                        }
                    } else {
                        Log.d(ICHostManager.TAG, "Case MESSAGE_UNINSTALL_WGT_ONLY_RESULT: bpackageName is null.");
                    }
                    break;
            }
        }
    };
    /**
     * Only one listener is kept: registerListener overwrites it, so the most recent registration
     * replaces any earlier one.
     */
    private ICHostManagerListener mICHostManagerListenerSingle;
    private Context mContext;

    /**
     * Private so that getInstance is the only way to create the object. HMApplication's context
     * may not exist yet, which is why init can replace it. Registering the handler here is what
     * connects PMJSONReceiver's uninstall messages to this object.
     */
    private ICHostManager() {
        this.mContext = HMApplication.getAppContext();
        PMJSONReceiver.getInstance().setListenerICHM(this.mHMHandler);
    }

    /**
     * Most status and connection calls below check this reference. Until it is set they return
     * null, -1, 0 or an empty result, or only log.
     */
    public void setHostManager(HostManager hostManager) {
        this.mHostManager = hostManager;
    }

    /**
     * The application runs this before HMApplication has its context, so the constructor may have
     * stored null: the context is set here.
     */
    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * The null check is not synchronized. The process and thread IDs are logged on every call, not
     * only when the object is first created.
     */
    public static ICHostManager getInstance() {
        if (mICHostManager == null) {
            mICHostManager = new ICHostManager();
            Log.d(TAG, "ICHostManager, getInstance processId:" + android.os.Process.myPid());
            Log.d(TAG, "ICHostManager getInstance threadId: " + android.os.Process.myTid());
        }
        Log.d(TAG, "ICHostManager, getInstance processId:" + android.os.Process.myPid());
        Log.d(TAG, "ICHostManager getInstance threadId: " + android.os.Process.myTid());
        Log.d(TAG, "value mICHostManager:  " + mICHostManager);
        return mICHostManager;
    }

    /**
     * Always returns true. A second call replaces the first listener instead of adding to it.
     */
    public boolean registerListener(ICHostManagerListener listener) {
        this.mICHostManagerListenerSingle = listener;
        return true;
    }

    /**
     * Uses the device manager of type "Gear". Returns null when there is no such manager or it has
     * no status manager.
     */
    public DeviceInfo getHostStatus() {
        Log.i(TAG, "ST::getHostStatus()");
        DeviceManager deviceManager = WearableDeviceFactory.getInstance().getDeviceManagerByType("Gear");
        if (deviceManager == null) {
            return null;
        }
        IStatusManager statusManager = deviceManager.getStatusManager();
        if (statusManager != null) {
            return statusManager.getHostStatus();
        }
        return null;
    }

    /**
     * Never returns null: with no managers the result is an empty list. A device whose status is
     * not ready yet is left out, so the list can be shorter than the number of device managers.
     */
    public ArrayList<DeviceInfo> getAllWearableStatus() {
        ArrayList<DeviceInfo> deviceInfoList = new ArrayList();
        Map<String, DeviceManager> deviceManagerList = WearableDeviceFactory.getInstance().getDeviceManagerList();
        if (deviceManagerList != null) {
            Log.d(TAG, "ST::getAllWearableStatus()::DeviceManager list size = " + deviceManagerList.size());
        }
        if (deviceManagerList == null || deviceManagerList.size() == 0) {
            return deviceInfoList;
        }
        for (Map.Entry<String, DeviceManager> entry : deviceManagerList.entrySet()) {
            IStatusManager mStatusManager = ((DeviceManager) entry.getValue()).getStatusManager();
            DeviceInfo info = null;
            if (mStatusManager != null) {
                info = mStatusManager.getWearableStatus();
            }
            if (info != null) {
                Log.d(TAG, "ST::getAllWearableStatus()::DeviceInfo added");
                deviceInfoList.add(info);
            } else {
                Log.e(TAG, "ST::getAllWearableStatus()::deviceInfo is null. deviceInfo not yet ready");
            }
        }
        return deviceInfoList;
    }

    /**
     * If the device is not supported, the exception is printed and the call returns null instead
     * of failing.
     */
    public DeviceInfo getWearableStatus(String deviceId) {
        Log.d(TAG, "getWearableStatus deviceId : " + deviceId);
        DeviceInfo deviceInfo = null;
        try {
            return WearableDeviceFactory.getInstance().getDeviceManager(deviceId).getStatusManager().getWearableStatus();
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
            return deviceInfo;
        }
    }

    /**
     * Only sends the execute request. It always returns 1, whatever happens on the watch.
     */
    public int executeAppInwearable(String destinationPeerAgent, String packageName, String className) {
        Log.d(TAG, "installApkToWearable");
        Log.d(PM_TAG, TAG + ": installApkToWearable(" + packageName + ", " + className + ")");
        PMJSONSender.getInstance().requestExecuteApkToWearable(destinationPeerAgent, packageName, className);
        return 1;
    }

    /**
     * The path and checksum go to PMJSONReceiver, which performs the install request. Nothing is
     * returned here to show whether it succeeded.
     */
    public void installApkToWearable(String destinationPeerAgent, String path, String md5sum, String appName, int versionCode) {
        Log.d(TAG, "installApkToWearable");
        Log.d(PM_TAG, TAG + ": installApkToWearable(" + path + ", " + md5sum + ")");
        PMJSONReceiver.getInstance().requestInstallApkToWearable(destinationPeerAgent, path, md5sum, appName, versionCode);
    }

    /**
     * Asks PMJSONReceiver to install over Wi-Fi Direct. requestType is passed through unchanged.
     */
    public void installAppViaForceWifiDirect(String destinationPeerAgent, String path, String md5sum, int requestType) {
        Log.d(TAG, "installAppViaForceWifiDirect");
        Log.d(PM_TAG, TAG + ": installAppViaForceWifiDirect(" + destinationPeerAgent + ", " + path + ")");
        PMJSONReceiver.getInstance().installAppViaForceWifiDirect(destinationPeerAgent, path, md5sum, requestType);
    }

    /**
     * Sends the user's permission answer for an earlier JSON request, matched by its id, through
     * PMJSONReceiver.
     */
    public void sendPermissionForJSONRequest(String id, String permission, String type, boolean allowed) {
        android.util.Log.d(TAG, "sendPermissionForJSONRequest()");
        PMJSONReceiver.getInstance().requestSendPermissionForJSONRequest(id, permission, type, allowed);
    }

    /**
     * The flag is stored before the request goes out, so the result message handled later knows
     * how to report. Only one flag exists, so overlapping uninstalls share the value of the last
     * call.
     */
    public void uninstallAppToWearable(String destinationPeerAgent, String appName, int uninstallRequestType, boolean isFromAppStore) {
        Log.d(TAG, "uninstallAppToWearable");
        Log.d(PM_TAG, TAG + ": uninstallAppToWearable(" + destinationPeerAgent + ", " + appName + ",isfromAppStore:" + isFromAppStore + ")");
        this.isFromAppStore = isFromAppStore;
        PMJSONSender.getInstance().requestUninstallAppToWearable(destinationPeerAgent, appName, uninstallRequestType);
    }

    /**
     * The arguments are only logged. Each call opens a new SAPBinder connection and returns true.
     */
    public boolean manageConnectionInfo(String accessoryName, int ManageConnectionAction) {
        Log.d(TAG, "CM::manageConnectionInfo findPeers : deviceID = " + accessoryName);
        new SAPBinder().establish();
        return true;
    }

    /**
     * Calls getNotificationManager twice. Returns false when there is no manager, when the list is
     * not built yet, or when the device is not supported.
     */
    public boolean isListCreated(String deviceId) {
        boolean isCreated = false;
        try {
            if (ManagerUtils.getNotificationManager(deviceId) != null && ManagerUtils.getNotificationManager(deviceId).isListCreated()) {
                isCreated = true;
            }
            return isCreated;
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The device comes from the HostManager's connected device, not from a parameter, so
     * setHostManager must have been called before this runs. An unsupported device returns null.
     */
    public List<NotificationInfo> getNotificationInfo(int startposition, String category, int notiType) {
        String deviceId = this.mHostManager.getConnectedDeviceId();
        try {
            return ManagerUtils.getNotificationManager(deviceId).getNotificationInfo(startposition, category, notiType);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * False when there is no notification manager, when the setting is off, or when the device is
     * not supported.
     */
    public boolean getShowWhileWearingGear(String deviceId) {
        boolean showWhileWearing = false;
        try {
            if (ManagerUtils.getNotificationManager(deviceId) != null && ManagerUtils.getNotificationManager(deviceId).getShowWhileWearingGear(deviceId)) {
                showWhileWearing = true;
            }
            return showWhileWearing;
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Catches any Exception, not only unsupported devices, and returns null in every failure case.
     */
    public NotificationSettings getNotificationSettings(String deviceId) {
        NotificationSettings notificationSettings = null;
        try {
            return ManagerUtils.getNotificationManager(deviceId).getNotificationSettings();
        } catch (Exception e) {
            Log.e(TAG, "Exception while getNotificationSettings");
            e.printStackTrace();
            return notificationSettings;
        }
    }

    /**
     * Looks up the package name of notification id through that device's notification manager. An
     * unsupported device returns null.
     */
    public String getPackageName(String deviceId, int id) {
        try {
            return ManagerUtils.getNotificationManager(deviceId).getPackageName(deviceId, id);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the HostManager is unset. Otherwise it returns a list, possibly empty, of
     * device addresses; entries that are null or have no address are skipped.
     */
    public List<String> getConnectedWearableDeviceID() throws RemoteException {
        List<String> mDeviceIds = null;
        Log.d(TAG, "getConnectedWearableDeviceID()::mHostManager = " + this.mHostManager);
        if (this.mHostManager != null) {
            mDeviceIds = new ArrayList();
            ArrayList<ConnectionManagerDeviceInfo> cmDeviceInfoList = this.mHostManager.startGetConnectedWearableDevices();
            if (cmDeviceInfoList != null) {
                Iterator it = cmDeviceInfoList.iterator();
                while (it.hasNext()) {
                    ConnectionManagerDeviceInfo cmDeviceInfo = (ConnectionManagerDeviceInfo) it.next();
                    if (!(cmDeviceInfo == null || cmDeviceInfo.getDeviceAddress() == null)) {
                        mDeviceIds.add(cmDeviceInfo.getDeviceAddress());
                        Log.d(TAG, "getConnectedWearableDeviceID():: added : " + cmDeviceInfo.getDeviceAddress());
                    }
                }
            }
        }
        return mDeviceIds;
    }

    /**
     * The appId argument is passed to getNumberSyncRegister, where it is used as the device ID in
     * the preference lookup. Any exception is reported as false.
     */
    public boolean isNumbersyncActivated(String appId) throws RemoteException {
        try {
            return getNumberSyncRegister(appId);
        } catch (Exception e) {
            Log.e(TAG, "Exception while isNumbersyncActivated");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * As isNumbersyncActivated, but reads the on/off state through getNumberSyncOnOff. Any
     * exception is reported as false.
     */
    public boolean isNumbersyncOn(String appId) throws RemoteException {
        try {
            return getNumberSyncOnOff(appId);
        } catch (Exception e) {
            Log.e(TAG, "Exception while isNumbersyncOn");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when the HostManager is unset.
     */
    public String getDeviceNameByDeviceId(String btaddress) {
        String deviceName = null;
        Log.d(TAG, "getDeviceNameByDeviceId()::mHostManager = " + this.mHostManager);
        if (this.mHostManager != null) {
            return this.mHostManager.getDeviceNameByDeviceId(btaddress);
        }
        return deviceName;
    }

    /**
     * Returns -1 when the HostManager is unset, so callers can tell that apart from a type the
     * HostManager reports.
     */
    public int getConnectedType(String btaddress) {
        if (this.mHostManager != null) {
            int connectionType = this.mHostManager.startGetConnectedWearableType(btaddress);
            Log.d(TAG, "getConnectedType()::btAddress = " + btaddress + "  conntectedType : " + connectionType);
            return connectionType;
        }
        Log.d(TAG, "mHostManager is null.");
        return -1;
    }

    /**
     * Answered by SAPHolder directly, so it works even before setHostManager is called.
     */
    public String getStringConnectedType(String btaddress) {
        return SAPHolder.getConnectedType(btaddress);
    }

    /**
     * Returns 0 when the HostManager is unset.
     */
    public int getConnectedByDeviceID(String btaddress) {
        if (this.mHostManager != null) {
            int connectState = this.mHostManager.getConnectedByDeviceID(btaddress);
            Log.d(TAG, "getConnectedByDeviceID()::btAddress = " + btaddress + "  connectStatus : " + connectState);
            return connectState;
        }
        Log.d(TAG, "mHostManager is null.");
        return 0;
    }

    /**
     * Passes this object's context, which init may have replaced, to the HostManager lookup.
     * Returns null when the HostManager is unset.
     */
    public String getPackageNameByDeviceID(String btaddress) {
        String packageName = null;
        if (this.mHostManager != null) {
            packageName = this.mHostManager.getPackageNameByDeviceID(btaddress, this.mContext);
            Log.d(TAG, "getPackageNameByDeviceID()::btAddress = " + btaddress + "  packageName : " + packageName);
            return packageName;
        }
        Log.d(TAG, "mHostManager is null.");
        return packageName;
    }


    /**
     * Passes the install state through to the HostManager. Without one the data is only logged and
     * dropped.
     */
    public void getSOSSolutionInstallstate(String solutionVersion, String deviceName, int solutionType, int isInstalled) {

        if (this.mHostManager != null) {
            Log.d(TAG, "onWearableBatteryUsageInfo");
            this.mHostManager.getSOSSolutionInstallstate(solutionVersion,deviceName, solutionType, isInstalled);
            return;
        }
        Log.d(TAG, "mHostManager is null.");
    }


    /**
     * This and the on* methods after it push watch reports to the HostManager. When none is set,
     * the report is logged and lost, not queued.
     */
    public void onWearableStatusInfo(WearableStatusInfo message) {

        if (this.mHostManager != null) {
            this.mHostManager.onWearableStatusInfo(message);
            return;
        }
        Log.d(TAG, "mHostManager is null.");
    }

    public void onBatteryCardBatteryUsageInfo(BatteryCardBatteryInformation batteryInformation) {

        if (this.mHostManager != null) {
            Log.d(TAG, "onBatteryCardBatteryUsageInfo");
            this.mHostManager.onBatteryCardBatteryUsageInfo(batteryInformation);
            return;
        }
        Log.d(TAG, "mHostManager is null.");
    }


    public void onWearableBatteryUsageInfo(WearableBatteryUsageInfo batteryInformation) {

        if (this.mHostManager != null) {
            Log.d(TAG, "onWearableBatteryUsageInfo");
            this.mHostManager.onWearableBatteryUsageInfo(batteryInformation);
        } else {
            Log.d(TAG, "mHostManager is null.");
        }
    }

    public void onWearablePackageSizeApp(String packageSize, String apppackagename) {

        if (this.mHostManager != null) {
            Log.d(TAG, "onWearablePackageSizeApp");
            this.mHostManager.onWearablePackageSizeApp(packageSize, apppackagename);
        } else {
            Log.d(TAG, "mHostManager is null.");
        }
    }

    public void onWearableRamUsageInfo(WearableRamUsageInfo wearableRamUsageInfo) {

        if (this.mHostManager != null) {
            Log.d(TAG, "onWearableRamUsageInfo");
            this.mHostManager.onWearableRamUsageInfo(wearableRamUsageInfo);
        } else {
            Log.d(TAG, "mHostManager is null.");
        }
    }

    public void onWearableRamCleanedInfo(WearableRamCleanedInfo wearableRamCleanedInfo) {

        if (this.mHostManager != null) {
            Log.d(TAG, "onWearableRamCleanedInfo");
            this.mHostManager.onWearableRamCleanedInfo(wearableRamCleanedInfo);
        } else {
            Log.d(TAG, "mHostManager is null.");
        }
    }

    public void onWearableSmartManagerInfo(WearableSmartManagerInfo wearableSmartManagerInfo) {

        if (this.mHostManager != null) {
            Log.d(TAG, "onWearableSmartManagerInfo");
            this.mHostManager.onWearableSmartManagerInfo(wearableSmartManagerInfo);
        } else {
            Log.d(TAG, "mHostManager is null.");
        }
    }

    /**
     * Plays the sound through the HostManager. Without one, nothing plays.
     */
    public void playDisconnectSound() throws RemoteException {
        if (this.mHostManager != null) {
            this.mHostManager.playDisconnectSound();
            return;
        }
        Log.d(TAG, "mHostManager is null.");
    }

    /**
     * Always reads through the application context from HMApplication, not the context passed to
     * init.
     */
    public String getPreferenceWithFilename(String deviceId, String filename, String key) {
        return PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, filename, key);
    }

    /**
     * Evaluated only below API 26; on newer releases the result is always true. The master switch
     * is read first: an empty value counts as on and is written back as "true", and off returns
     * false. A missing channel value counts as on; otherwise only "true", in any case, counts as
     * on, so "TRUE" gives true and "off" gives false.
     */
    public boolean getNotificationChannelSetting(String appChannelId) {
        boolean result = true;
        if (Build.VERSION.SDK_INT < 26) {
            boolean isMasterOn;
            String master = getPreferenceWithFilename(null, "notification_settings_channel", "key_master");

            if (TextUtils.isEmpty(master)) {
                isMasterOn = true;
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), null, "notification_settings_channel", "key_master", String.valueOf(isMasterOn));
            } else {
                isMasterOn = Boolean.valueOf(master).booleanValue();
            }

            if (!isMasterOn) {
                result = false;
            } else {
                String offAppChannel = getPreferenceWithFilename(null, "notification_settings_channel", appChannelId);
                if (offAppChannel == null || "".equals(offAppChannel)) {
                    result = true;
                } else {
                    result = Boolean.valueOf(offAppChannel).booleanValue();
                }

                Log.d(TAG, "getNotificationChannelSetting()::" + appChannelId + ", : " + result);
            }
        }
        return result;
    }

    /**
     * deviceId is ignored; the phone-wide state from CommonUtils is returned.
     */
    public boolean isUltraPowerSavingMode(String deviceId) throws RemoteException {
        return CommonUtils.isUltraPowerSavingMode();
    }

    public boolean isSCSConnection(String deviceId) {
        return SAPHolder.isSCSConnection(deviceId);
    }

    /**
     * Resets the restore-ready timer that HMSAPProviderService keeps for this device.
     */
    public void resetReadyForRestoreTimer(String deviceId) {
        HMSAPProviderService.resetReadyForRestoreTimer(deviceId);
    }

    /**
     * This and the next three connection checks read SAPHolder's per-device state and do not use
     * the HostManager.
     */
    public boolean isGearFirstConnection(String deviceId) {
        return SAPHolder.isGearFirstConnection(deviceId);
    }

    public boolean isGearInitialed(String deviceId) {
        return SAPHolder.isGearInitialed(deviceId);
    }

    public boolean isBTConnection(String deviceId) {
        return SAPHolder.isBTConnection(deviceId);
    }

    public int getTransportType(String deviceId){
        return SAPHolder.getTransportType(deviceId);
    }

    /**
     * This overload sends one companion app; the next sends a list. Both go to the given device
     * through PMJSONSender.
     */
    public void sendCompanionAppInfoToWearable(String deviceId, CompanionApplication app){
        Log.d(TAG, "sendCompanionAppInfoToWearable.");
        PMJSONSender.getInstance().sendCompanionAppInfoToWearable(deviceId, app);
    }

    public void sendCompanionAppInfoToWearable(String deviceId, ArrayList<CompanionApplication> apps){
        Log.d(TAG, "sendCompanionAppInfoToWearable.");
        PMJSONSender.getInstance().sendCompanionAppInfoToWearable(deviceId, apps);
    }

    /**
     * True only when the stored value is "true", ignoring case. A missing value or any other text
     * gives false. The next two methods follow the same rule for their keys.
     */
    public boolean getNumberSyncRegister(String deviceId){
        boolean isNumbersyncActivated = "true".equalsIgnoreCase(PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings", "number_sync_register"));
        Log.d(TAG, "getNumberSyncRegister() - state: " + isNumbersyncActivated);
        return isNumbersyncActivated;
    }

    public boolean getNumberSyncOnOff(String deviceId){
        boolean isPreferSyncNumber = "true".equalsIgnoreCase(PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings", "number_sync_state"));
        Log.d(TAG, "getNumberSyncOnOff() - state: " + isPreferSyncNumber);
        return isPreferSyncNumber;
    }

    public boolean getGearModemOnOff(String deviceId){
        boolean isPreferGearModem = "true".equalsIgnoreCase(PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings", "gear_modem_state"));
        Log.d(TAG, "getGearModemOnOff() - state: " + isPreferGearModem);
        return isPreferGearModem;
    }

    /**
     * Returns null. The eSIM and subscription requests below hand on to the eSIM manager, which
     * answers the screens through their listeners.
     */
    @Override
    public String getWatchOneNumberSupportValue() {
        return null;
    }

    /**
     * True when the watch reports the one-number service as "SUPPORT", ignoring case, as the
     * message provider reads it.
     */
    public boolean isOneNumberServiceOn(String deviceId) {
        // getWatchOneNumberSupportValue returns null and equalsIgnoreCase(null) is false, so this
        // result is false for every deviceId.
        boolean value = "SUPPORT".equalsIgnoreCase(getWatchOneNumberSupportValue());
        Log.d(TAG, "isOneNumberServiceOn(" + deviceId + ") [" + value + "]");
        return value;
    }

    @Override
    public void isOneNumberServiceActivated() {
    }


    /**
     * These request methods only forward to HMeSIMManager. Their answers reach the screens through
     * the eSIM listeners registered with registerListenerEsim, not through return values.
     */
    @Override
    public void requestCheckServiceStatus(String deviceId, String type, String secondaryICCID) {
        HMeSIMManager.getInstance().requestCheckServiceStatus(deviceId, type, secondaryICCID);
    }

    @Override
    public void requestSubscription(String deviceId) {
        HMeSIMManager.getInstance().requestSubscription(deviceId);
    }

    @Override
    public void requestChangeSubscription(String deviceId, int manageSubscriptionType) {
        HMeSIMManager.getInstance().requestChangeSubscription(deviceId, manageSubscriptionType);
    }

    @Override
    public void requestOpenIDAuth(String deviceId, String action, String authCode, String acToken, String openIDState, String redirectURL) {
        HMeSIMManager.getInstance().requestOpenIDAuth(deviceId, action, authCode, acToken, openIDState, redirectURL);
    }

    @Override
    public void requestSMSOTPAuth(String deviceId, String action, String msisdn, String verificationCode) {
        HMeSIMManager.getInstance().requestSMSOTPAuth(deviceId, action, msisdn, verificationCode);
    }

    @Override
    public void requestIPAuth(String deviceId, String action) {
        HMeSIMManager.getInstance().requestIPAuth(deviceId, action);
    }

    @Override
    public void requestCancelSubscription() {
        HMeSIMManager.getInstance().requestCancelSubscription();
    }

    @Override
    public void requestCheckEligibilityDaily() {
    }

    @Override
    public void requestCheckEligibleOnly() {
    }

    /**
     * The send*ToApp methods hand a finished response to HMeSIMManager, which passes it on to the
     * registered screens.
     */
    @Override
    public void sendCheckServiceStatusToApp(CheckServiceStatusResponse response) {
        HMeSIMManager.getInstance().sendCheckServiceStatusToApp(response);
    }

    @Override
    public void eSIMTestFeature_GetOperatorInfo() {
    }

    /**
     * The operator information the eSIM manager holds, for the eSIM test screen.
     */
    public GetOperatorInfoResponse eSimTestGetOperatorInfo() {
        return HMeSIMManager.getInstance().eSIMTestFeature_GetOperatorInfo();
    }

    @Override
    public void unRegisterListenerEsim(String listenerHash) throws RemoteException {
        // Listeners are kept by HMeSIMManager under the hash string, so unregistering needs the
        // same hash that was used to register.
        HMeSIMManager.getInstance().unRegisterListenerEsim(listenerHash);
    }

    @Override
    public void registerListenerEsim(String listenerHash, ICHostManagerListener listener) throws RemoteException {
        HMeSIMManager.getInstance().registerListenerEsim(listenerHash, listener);
    }


    @Override
    public void getIsSimChanged() {
    }

    /**
     * Whether the operator info of the phone's SIM has been looked up and is still valid.
     */
    @Override
    public boolean isOperatorInfoAvailable() {
        // The raw operator data is read from the "esim_operator_info" file through
        // PrefUtils.getPreferenceStringFromCe. EsimUtil.isOperatorRawDataEmpty decides whether
        // that data counts as absent.
        return !EsimUtil.isOperatorRawDataEmpty(PrefUtils.getPreferenceStringFromCe(HMApplication.getAppContext(),
                "esim_operator_info", "operator_info_raw_data"));
    }


    @Override
    public void requestCancelBypassMode() {
    }

    @Override
    public void updateSIMChangeValueToPreference(boolean simChanged) {
        // Stores the flag under "key_sim_change" in the "esim_simchange" file through
        // PrefUtils.setPreferenceToCe.
        PrefUtils.setPreferenceToCe(HMApplication.getAppContext(), "esim_simchange", "key_sim_change", simChanged);
    }


    @Override
    public void updateImsiValueToPreference() {
        HMeSIMManager.getInstance().updateImsiValueToPreference();
    }

    @Override
    public void sendRefreshPushTokenResponseToApp(RefreshPushTokenResponse response) {
        HMeSIMManager.getInstance().sendRefreshPushTokenResponseToApp(response);
    }

    @Override
    public void sendCheckEligibleOnlyToApp(CheckEligibleOnlyResponse response) {
        HMeSIMManager.getInstance().sendCheckEligibleOnlyToApp(response);
    }

    @Override
    public void sendChangeSubscriptionToApp(ChangeSubscriptionResponse response) {
        HMeSIMManager.getInstance().sendChangeSubscriptionToApp(response);
    }

    @Override
    public void sendCheckServiceStatusForPolling(CheckServiceStatusResponse response) {
        HMeSIMManager.getInstance().sendCheckServiceStatusForPolling(response);
    }
    @Override
    public void setPhoneScenarioType(int phoneScenarioType) {
        HMeSIMManager.getInstance().setPhoneScenarioType(phoneScenarioType);
    }

    public void requestBackupAgentInfo(String bpackageName){
    }

    public void requestBackupAgentInfo(String bpackageName, String packageType){
    }

    @Override
    public void eSIMlogging(String type, String tag, String msg) throws RemoteException {
        // The match is exact and case-sensitive, so "Debug" or any other text is logged at debug
        // level, the same as "debug".
        if(type.equals("debug")){
            EsimLog.d(tag, msg);
        } else if(type.equals("error")){
            EsimLog.e(tag, msg);
        } else if(type.equals("info")){
            EsimLog.i(tag, msg);
        } else {
            EsimLog.d(tag, msg);
        }
    }

    @Override
    public boolean getEsimManagerConnected() {
        return HMeSIMManager.getInstance().getEsimManagerConnected();
    }

    @Override
    public void requestOperatorInfo(String deviceId) {
        HMeSIMManager.getInstance().requestOperatorInfo(deviceId);
    }

    @Override
    public void sendOperatorInfoToAppForTest(GetOperatorInfoResponse response) {
        HMeSIMManager.getInstance().sendOperatorInfoToAppForTest(response);
    }

    @Override
    public void sendOperatorInfoToApp(SetOperatorInfoResponse response) {
        HMeSIMManager.getInstance().sendOperatorInfoToApp(response);
    }

    @Override
    public void sendStartSubscriptionToApp(StartSubscriptionResponse response) {
        HMeSIMManager.getInstance().sendStartSubscriptionToApp(response);
    }

    @Override
    public void sendEsimDataToApp(int messageID) {
        // Posts an empty message whose what is messageID to HMeSIMHandler, which decides what data
        // to send. IDs it does not handle are not checked here.
        HMeSIMHandler.getInstance().sendEmptyMessage(messageID);
    }

    @Override
    public void cancelFileonSending(int mRequestId,String mDeviceId){ }

    @Override
    public void connectMarket(){ }

    public void restoreWearableAppData(BackupInfo mPeaceAgent, String bPackageName, String dpackageName, String mPeerAgent) { }
    @Override
    public void sendCompanionAppInfoToWearable(String destinationPeerAgent, String splitPackageName, String appName, String appId, String md5sum, String splitMd5sum, boolean isInstalled) throws RemoteException {

    }
}
