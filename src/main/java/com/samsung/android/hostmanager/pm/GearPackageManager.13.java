package com.samsung.android.hostmanager.pm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageInstallerFactory;
import com.samsung.android.app.watchmanager.plugin.libinterface.pm.OnstatusReturned;
import com.samsung.android.app.watchmanager.plugin.libinterface.pm.PackageInstallerInterface;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.jsoncontroller.PMJSONReceiver;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Gear-side package manager that cleans up after backups and failed Wi-Fi Direct installs. Every
 * preference lookup here uses the string "empty" as its default, so "empty" always means the key
 * was not stored.
 */
public class GearPackageManager extends PackageManager {

    private static final String TAG = "PM:" + GearPackageManager.class.getSimpleName();
    private Context mContext;
    private Handler mInstallHandler;

    /**
     * Deletes every file listed in the model's "bnr_installed_wgt_sign_data.xml" backup under
     * pmpath. For example, pmpath "/d/" and model "X" give "/d/X_bnr_installed_wgt_sign_data.xml".
     */
    @Override
    public void deletePMBackup(String pmpath) {
        Log.d(TAG, "deletePMBackup()");
        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        // Falls back to the application context when none was set.
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            String prefPath = pmpath + modelName + "_" + "bnr_installed_wgt_sign_data" + ".xml";
            File prefFile  = new File( prefPath );
            if (prefFile.exists() ) {
                FileInputStream backupFein = null;
                try {
                    backupFein = new FileInputStream(prefFile);

                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    Document doc = dBuilder.parse(backupFein);

                    Element root = doc.getDocumentElement();
                    if(root != null) {
                        NodeList childList = root.getChildNodes();
                        if(childList != null) {
                            int childListLength = childList.getLength();
                            // The text of each direct child of the root is taken as a file path. A
                            // failed delete is only logged, and the loop continues.
                            for(int i=0;i < childListLength; i++) {
                                Node child = childList.item(i);
                                String path = child.getTextContent();
                                File file = new File(path);
                                if (file.delete()) {
                                    Log.d(TAG, "deletePMBackup(), Delete file " + path);
                                } else {
                                    Log.d(TAG, "deletePMBackup(), Unable to delete file" + path);
                                }
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if(backupFein != null) {
                        try {
                            backupFein.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs whenever the backup file exists, even if parsing threw, because every
                // exception above is caught.
                resetAutoUpdateGearAppsSetting();
            }else{
                Log.d(TAG, prefPath + " doesn't exist.");
            } // end of if (prefFile.exists())
        } else{
            Log.d(TAG, "HMApplication context is null; can't delete backup files for PM.");
        }
    }

    /**
     * Remove related gear apk files with its sign binding file and provider apk
     * @param bPackageName
     * @param from (1 = INSTALL_FROM_SAMSUNGAPPS)
     */
    public void handleAppInstallFailForWifiDirect(String bPackageName, int from) {

        Log.d(TAG, "handleAppInstallFailForWifiDirect(" + bPackageName + ", " + from + ")");

        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext != null) {
            SharedPreferences prefsInstalled = mContext.getSharedPreferences("dummy_apk_installed", Context.MODE_PRIVATE);
            SharedPreferences.Editor edInstalled = prefsInstalled.edit();
            // Read before the "_isNew" key is removed below. A package with no record defaults to
            // true and is treated as a first install.
            boolean isNew = prefsInstalled.getBoolean(bPackageName + "_isNew", true);
            SharedPreferences prefsUpdateFailRetryCount = mContext.getSharedPreferences("update_fail_count", Context.MODE_PRIVATE);
            SharedPreferences.Editor edUpdateFailCountEditor = prefsUpdateFailRetryCount.edit();

            Set<String> set_origin = prefsInstalled.getStringSet("packageName" , new HashSet<String>());
            // getStringSet returns a set that must not be modified, so the removal is done on a
            // copy and the copy is written back.
            Set<String> set_update = new HashSet<String>();
            for (Iterator<String> i = set_origin.iterator(); i.hasNext();)
            {
                String name = i.next();
                Log.d(TAG, "handleAppInstallFailForWifiDirect()-->name: " + name + " in [set_origin] updating to [set_update]");
                set_update.add(name);
            }
            Log.d(TAG, "handleAppInstallFailForWifiDirect()-->Installation failed and dummy count = " + set_update.size());

            if (set_update.contains(bPackageName)) {
                set_update.remove(bPackageName);
                edInstalled.putStringSet("packageName", set_update);
            }

            String hPackageName = prefsInstalled.getString(bPackageName, "empty");
            String filePath = prefsInstalled.getString(bPackageName + "_filepath", "empty");
            String signaturePath = prefsInstalled.getString(bPackageName + "_signature_filepath", "empty");

            edInstalled.remove(bPackageName);
            edInstalled.remove(hPackageName);
            edInstalled.remove(bPackageName + "_from");
            edInstalled.remove(bPackageName + "_isNew");
            edInstalled.remove(bPackageName + "_master_app_name");
            edInstalled.remove(bPackageName + "_master_app_packagename");
            edInstalled.remove(bPackageName + "_master_app_deeplink");
            edInstalled.remove(bPackageName + "_filepath");
            if (!signaturePath.equals("empty")) {
                edInstalled.remove(bPackageName + "_signature_filepath");
            }
            // commit() writes synchronously, so the records are gone before the provider checks
            // below run.
            edInstalled.commit();

            // The preference file is per model, e.g. modelName "X" gives
            // "X_bnr_installed_wgt_only_app".
            SharedPreferences prefs = mContext.getSharedPreferences(modelName + "_"
                    + "bnr_installed_wgt_only_app", Context.MODE_PRIVATE);

            String appId = prefs.getString(bPackageName + "_appId", "empty");
            SharedPreferences.Editor ed;
            boolean isWGTOnlyInstalled = false;
            // A stored "_appId" is what marks the package as WGT-only.
            if (!appId.equals("empty"))
                isWGTOnlyInstalled = true;

            boolean isProviderAppInstalled;
            isProviderAppInstalled = CommonUtils.isInstalledApplication(mContext,
                    hPackageName);

            if (isWGTOnlyInstalled) {
                Log.d(TAG, "wgtOnly case, install failed on Wi-Fi direct transmission: hPackageName = " + hPackageName
                        + ", bPackageName = " + bPackageName);
                boolean isNewWGTApp = true;
                // A "_isNew" value stored as another type throws ClassCastException. In that case
                // the app is treated as new.
                try {
                    isNewWGTApp = prefs.getBoolean(bPackageName + "_isNew", true);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                ed = prefs.edit();
                // Failed update: drop the pending update version and restore the saved preload
                // type. If no "previous_preload" was saved, "preload" becomes -1.
                if (!isNewWGTApp) {
                    String updateVersion = prefs.getString(bPackageName + "_" + "appUpdateVersion",
                            "empty");
                    if (!updateVersion.equals("empty")) {
                        ed.remove(bPackageName + "_" + "appUpdateVersion");
                    }
                    String updateVersionName = prefs.getString(bPackageName + "_"
                            + "appUpdateVersionName", "empty");
                    if (!updateVersionName.equals("empty")) {
                        ed.remove(bPackageName + "_" + "appUpdateVersionName");
                    }
                    int previousType = prefs.getInt(bPackageName + "_" + "previous_preload", -1);
                    ed.putInt(bPackageName + "_" + "preload", previousType);
                    ed.remove(bPackageName + "_" + "previous_preload");
                } else if (!isProviderAppInstalled) {
                    removeWgtFromTizenData(bPackageName);
                    ed.remove(bPackageName + "_appId");
                    ed.remove(bPackageName + "_isNew");
                    ed.remove(bPackageName + "_appVersion");
                    ed.remove(bPackageName + "_appVersionName");
                    ed.remove(bPackageName + "_installedAppName");
                    ed.remove(bPackageName + "_preload");
                    ed.remove(bPackageName + "_packageType");
                }
                ed.commit();

                Log.d(TAG, "wgtOnly case: consumerPackageName = " + bPackageName + ", appId = " + appId);
            }

            // This is not exclusive with the WGT-only branch above: a WGT-only app with an
            // installed provider goes through both.
            if (isProviderAppInstalled) {
                Log.d(TAG, "Other than wgtOnly case, install failed on Wi-Fi direct transmission: hPackageName = " + hPackageName
                        + ", bPackageName = " + bPackageName);
                if (!(filePath.equals("empty"))) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        if (file.delete()) {
                            Log.i(TAG, "file is deleted at: " + file.getAbsolutePath());
                        } else {
                            Log.e(TAG, "failed to delete file at: " + file.getAbsolutePath());
                        }
                    } else {
                        Log.e(TAG, "file does not exist at: " + file.getAbsolutePath());
                    }
                }
                // Only a first install removes the signature data and the provider. On a failed
                // update, the previously installed provider stays.
                if (isNew) {
                    if (!signaturePath.equals("empty")) {
                        removeSignFromTizenData(bPackageName);
                    }
                    removeProviderApp(hPackageName);
                }
            }

            // The same Bundle is passed to both messages: 1982 carries "state" = -1000, and 1981
            // then also carries that "state" along with "returnCode" = -1000. When mInstallHandler
            // is null, a Samsung Apps install falls through to the broadcast branch.
            if ( from == 1 && mInstallHandler != null) {
                Log.d(TAG, "Install fail : INSTALL_FROM_SAMSUNGAPPS");
                Message msgForFailed = mInstallHandler.obtainMessage(1982);
                Bundle dataForFailed = new Bundle();

                // Without an installed provider, report the consumer package name.
                if (!isProviderAppInstalled) {
                    dataForFailed.putString("hPackageName", bPackageName);
                } else {
                    dataForFailed.putString("hPackageName", hPackageName);
                }
                dataForFailed.putInt("state", -1000);
                msgForFailed.setData(dataForFailed);
                mInstallHandler.sendMessage(msgForFailed);
                msgForFailed = mInstallHandler.obtainMessage(1981);

                if (!isProviderAppInstalled) {
                    dataForFailed.putString("hPackageName", bPackageName);
                } else {
                    dataForFailed.putString("hPackageName", hPackageName);
                }
                dataForFailed.putInt("returnCode", -1000);
                msgForFailed.setData(dataForFailed);
                mInstallHandler.sendMessage(msgForFailed);
            } else {
                String noti;
                if (isNew) {
                    noti = mContext.getResources().getString(R.string.watch_app_install_fail);
                } else {
                    noti = mContext.getResources().getString(R.string.watch_app_upate_fail);
                    // Removed install fail count for retry
                    edUpdateFailCountEditor.remove(bPackageName);
                }

                Log.d(TAG, "Installation fail message notification: " + noti);
                Bundle bun = new Bundle();

                bun.putString("notiMessage", noti);

                Intent popupIntent = new Intent("com.samsung.android.gear2plugin.ACTION_INSTALL_FAIL_B_SIDE");
                popupIntent.putExtras(bun);
                mContext.sendBroadcast(popupIntent);
            }
            // For updates, the retry-count entry is removed so that a later update starts a fresh
            // count. The removal is committed on the next line in both cases.
            if (isNew) {
                Log.d(TAG, "No need to remove update retry entry for first installation of app.");

            } else {
                edUpdateFailCountEditor.remove(bPackageName);
            }

            edUpdateFailCountEditor.commit();
        } else {
            Log.d(TAG, "Application context is null; can't notify appstore for app install failure.");
        }
    }

    /**
     * Uninstalls the phone-side provider app. The two retail mode packages are never uninstalled.
     * With the platform-key switch on, the uninstall is silent through the installer plugin on a
     * background thread. Otherwise the system uninstall screen is shown to the user.
     */
    public void removeProviderApp(String hPackageName) {

        Log.d(TAG, "removeProviderApp(" + hPackageName + ")");
        if ("kr.co.rightbrain.RetailModeB2Provider".equals(hPackageName) ||
                "com.samsung.retailmode".equals(hPackageName)) {
            Log.d(TAG, "Retail Mode App can not be uninstalled");
        } else {
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }

            if (mContext != null) {
                if (PMJSONReceiver.SWITCH_UNINSTALL_WITH_PLATFORM_KEY) {
                    Log.d(TAG, "platform key available, uninstall provider: " + hPackageName);

                    // "empty" means no provider was recorded for the consumer package, so there is
                    // nothing to uninstall.
                    if (!hPackageName.equals("empty")) {
                        new Thread("THR:GearPM") {
                            @Override
                            public void run() {
                                try {
                                    PackageInstallerInterface packageController = PackageInstallerFactory.get(mContext);
                                    packageController.SetOnStatusReturned(new OnstatusReturned() {

                                        @Override
                                        public void packageInstalled(String packagename, int returnCode) {
                                        }

                                        @Override
                                        public void packageUninstalled(String packageName, int returnCode) {
                                            // Only return code 1 is logged as success. The result
                                            // is not passed on.
                                            if (returnCode == 1) {
                                                Log.d(TAG, "provider apk uninstalled.");
                                            } else {
                                                Log.d(TAG, "provider apk uninstalled failed.");
                                            }
                                        }
                                    });

                                    packageController.uninstallPackage(hPackageName);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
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
                            // Blocks the caller for two seconds while the uninstall runs on the
                            // thread above. It does not wait for the packageUninstalled callback,
                            // so the uninstall may still be in progress on return.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Uri packageURI = Uri.parse("package:" + hPackageName);
                    Log.d(TAG, "send Intent.ACTION_DELETE to uninstall provider apk from phone, pakageURI = " + packageURI.getPath());
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    // Required because mContext is not an Activity; starting an activity from a
                    // non-Activity context needs a new task.
                    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        mContext.startActivity(uninstallIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.d(TAG, "Application context is null; can't uninstall provider apk.");
            }
        }
    }
}
