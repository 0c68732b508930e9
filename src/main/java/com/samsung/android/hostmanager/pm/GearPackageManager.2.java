package com.samsung.android.hostmanager.pm;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.util.ArrayList;

/**
 * Installs, removal checks and companion downloads for the wearable, keyed by device id.
 * Per-package install state lives in SharedPreferences files whose names start with the device's
 * stored model name.
 */
public class GearPackageManager extends PackageManager{

	private final static String TAG = "PM:"+GearPackageManager.class.getSimpleName();
	
	private Handler mInstallHandler;

	private NotificationManager mNotifyManager;
	
	private Context mContext = null;

    @Override
	public boolean installAppWithSignature(String deviceID, String hPackageName, int from, String absolutePathOfWGTSignatureFile) {
		Log.d(TAG, "installAppWithSignature(), packageName: " + hPackageName);

        // The model name is read with the deviceID as the caller passed it, before the fallback
        // below replaces it.
        String modelName = PrefUtils.getPreferenceWithFilename(mContext,deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");

		// A null, blank or all-zero id is replaced by the connected Gear device's id. That id is
		// null unless the device is connected over BT, so deviceID can still be null after this.
		if(deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00") ){
			deviceID = getConnectedMACAddress();
		}
		
		if(mContext == null) {
			mContext = HMApplication.getAppContext();
		}

		if(mContext == null) {
			Log.d(TAG, "HMApplication context is null.");
			return false;
		}

        // This file is written by installAppWithSignatureFromGearStore: a boolean flag under the
        // package name and the signature path under "<package>_signPath".
        SharedPreferences gearStorePref = mContext.getSharedPreferences(modelName + "_bnr_gearstore_wgtinapk_signature_path", Context.MODE_PRIVATE);
        // If the flag is set, the gear store path has already sent the 1986 start event, so it is
        // not sent a second time here.
        Boolean isFromG2W = gearStorePref.getBoolean(hPackageName, false);
        if (!isFromG2W && mInstallHandler != null && from == 1) {
            // 1986: install start event
            Message msg = mInstallHandler.obtainMessage(1986);
            Bundle bundle = new Bundle();
            bundle.putString("hPackageName", hPackageName);
            bundle.putString("filePath", null);
            msg.setData(bundle);
            msg.sendToTarget();
        }
        // The entry is cleared before the checks below, whatever their result, so a flag only
        // affects the first install call that follows it.
        removeWgtInApkGearStoreEntry(hPackageName);

		Log.d(TAG, "installAppWithSignature(), deviceID = " + deviceID);

		PackageInfo packageInfo = null;
		boolean isWatchApp = false;

		if(mContext == null) {
			mContext = HMApplication.getAppContext();
		}

		try {
			if( mContext != null ){
				packageInfo = mContext.
							  getPackageManager().
							  getPackageInfo( hPackageName,android.content.pm.PackageManager.GET_PERMISSIONS);
			} else {
				Log.d(TAG, "HMApplication context is null.");
			}
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {e.printStackTrace();}

		if(packageInfo!= null && packageInfo.requestedPermissions != null){
			for(String reqPermission : packageInfo.requestedPermissions) {
				// Only an app that requests this permission counts as a watch app. If the package
				// is not found, packageInfo stays null and the call returns false.
				if (reqPermission.equals("com.samsung.wmanager.APP")) {
					isWatchApp = true;
					Log.d(TAG, "Installed app is a watch app.");
					break;
				}
			}
		}
		
		if (isWatchApp) {
			// Requests from 1 or 6 keep a saved copy of the signature file. That copy's path is
			// recorded and sent together with the original path.
			if (from == 1
					|| from == 6) {
				Log.d(TAG, "Install request from Samsung App store, no need for unknown source check");
				String type  = getDeviceType(deviceID);
				String signatureBackupPath = getSavedTizenFilePath(hPackageName, type, absolutePathOfWGTSignatureFile, "signature");
				updateSignatureFilePath(hPackageName, type, signatureBackupPath);
				installWearableConsumerApp(deviceID, hPackageName, from, absolutePathOfWGTSignatureFile, signatureBackupPath);
				return true;
			} else if(from == 4) {
				Log.d(TAG, "Install request from Restore, no need for unknown source check");
				// Requests from 4 already point at a saved signature file, so the same path is
				// passed for both arguments.
				installWearableConsumerApp(deviceID, hPackageName, from, absolutePathOfWGTSignatureFile, absolutePathOfWGTSignatureFile);
				return true;
			} else {
				Log.d(TAG, "Install request from unknown source, Unauthorised installation.");
				return false;
			}
		} else {
			Log.d(TAG, "Installed app is not a wearable supported app.");
			return false;
		}
		
	}

    @Override
    public boolean installAppWithSignature(String deviceID, String hPackageName, int from, Uri absolutePathOfWGTSignatureFile) {
        Log.d(TAG, "installAppWithSignature(), packageName: " + hPackageName);

        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");

        if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
            deviceID = getConnectedMACAddress();
        }

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        if (mContext == null) {
            Log.d(TAG, "HMApplication context is null.");
            return false;
        }

        SharedPreferences gearStorePref = mContext.getSharedPreferences(modelName + "_bnr_gearstore_wgtinapk_signature_path", Context.MODE_PRIVATE);
        Boolean isFromG2W = gearStorePref.getBoolean(hPackageName, false);
        if (!isFromG2W && mInstallHandler != null && from == 1) {
            // 1986: install start event
            Message msg = mInstallHandler.obtainMessage(1986);
            Bundle bundle = new Bundle();
            bundle.putString("hPackageName", hPackageName);
            bundle.putString("filePath", null);
            msg.setData(bundle);
            msg.sendToTarget();
        }
        removeWgtInApkGearStoreEntry(hPackageName);

        Log.d(TAG, "installAppWithSignature(), deviceID = " + deviceID);

        PackageInfo packageInfo = null;
        boolean isWatchApp = false;

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        try {
            if (mContext != null) {
                packageInfo = mContext.
                        getPackageManager().
                        getPackageInfo(hPackageName, android.content.pm.PackageManager.GET_PERMISSIONS);
            } else {
                Log.d(TAG, "HMApplication context is null.");
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null && packageInfo.requestedPermissions != null) {
            for (String reqPermission : packageInfo.requestedPermissions) {
                if (reqPermission.equals("com.samsung.wmanager.APP")) {
                    isWatchApp = true;
                    Log.d(TAG, "Installed app is a watch app.");
                    break;
                }
            }
        }

        if (isWatchApp) {
            // This Uri variant accepts only source 1.
            if (from == 1) {
                Log.d(TAG, "Install request from Samsung App store, no need for unknown source check");
                String type = getDeviceType(deviceID);
                String signatureBackupPath = getSavedTizenFilePath(hPackageName, type, absolutePathOfWGTSignatureFile, "signature");
                updateSignatureFilePath(hPackageName, type, signatureBackupPath);
                // The saved copy's path is passed for both arguments, since the install call takes
                // string paths, not a Uri.
                installWearableConsumerApp(deviceID, hPackageName, from, signatureBackupPath, signatureBackupPath);
                return true;
            } else {
                Log.d(TAG, "Install request from unknown source, Unauthorised installation.");
                return false;
            }
        } else {
            Log.d(TAG, "Installed app is not a wearable supported app.");
            return false;
        }

    }

    @Override
    public boolean installAppWithSignatureFromGearStore(String deviceID, String packageName, String apkPath, int from, String absolutePathOfWGTSignatureFile) {
        Log.d(TAG, "installAppWithSignatureFromGearStore(), packageName: " + packageName);
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceID, "bnr_wearableinfoforsamsungapps", "MODELNAME");
        if (deviceID == null || deviceID.trim().isEmpty() || deviceID.contains("00:00:00:00:00:00")) {
            deviceID = getConnectedMACAddress();
            Log.v(TAG, "Device id: " + deviceID);
        }

        // This path sets the flag that makes installAppWithSignature skip its own start event, so
        // the event is sent here, for gear store requests only.
        if (mInstallHandler != null && from == 1) {
            Log.d(TAG, "Create install state object for wgt in apk app from gear store, packageName: " + packageName);
            Message msg = mInstallHandler.obtainMessage(1986);
            Bundle bundle = new Bundle();
            bundle.putString("hPackageName", packageName);
            bundle.putString("filePath", null);
            msg.setData(bundle);
            msg.sendToTarget();
        }

        // Stays false when no signature path is given or no context is available, and then counts
        // as a failure.
        boolean isWapkInstallReqSent = false;
        if (absolutePathOfWGTSignatureFile != null && !absolutePathOfWGTSignatureFile.isEmpty()) {
            if (mContext == null) {
                mContext = HMApplication.getAppContext();
            }

            if (mContext != null) {
                // The flag and signature path are written before the APK install is requested, so
                // they are already in place when the install reaches installAppWithSignature.
                SharedPreferences gearStorePref = mContext.getSharedPreferences(modelName + "_bnr_gearstore_wgtinapk_signature_path", Context.MODE_PRIVATE);
                SharedPreferences.Editor gearStoreEditor = gearStorePref.edit();
                gearStoreEditor.putBoolean(packageName, true);
                gearStoreEditor.putString(packageName + "_signPath", absolutePathOfWGTSignatureFile);
                gearStoreEditor.commit();

                isWapkInstallReqSent = installProviderApk(apkPath);

            } else {
                Log.d(TAG, "HMApplication context is null.");
            }
        }
        // After a failure the entry is removed, so a stale flag cannot suppress the start event of
        // a later install of the same package.
        if (!isWapkInstallReqSent) {
            if (mInstallHandler != null && from == 1) {

				/* Send install fail event only for gear store */
                Log.d(TAG, "wgtInApk from gear store, install failed due to unknown reasons");
                Message msg = mInstallHandler.obtainMessage(1981);
                Bundle bundle = new Bundle();
                bundle.putString("hPackageName", packageName);
                // -1000 marks a failure with no specific cause.
                bundle.putInt("returnCode", -1000);
                msg.setData(bundle);
                msg.sendToTarget();
            }
            removeWgtInApkGearStoreEntry(packageName);
        }
        return isWapkInstallReqSent;
    }


	/* Function to remove the entry from the signature preference
	* if the install fails */
	private void removeWgtInApkGearStoreEntry(String packageName) {

		Log.d(TAG, "removeWgtInApkGearStoreEntry(" + packageName + ")");
		// The model name comes from the connected Gear device, not from any id the caller held.
		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
		if (mContext == null) {
			mContext = HMApplication.getAppContext();
		}

		if (mContext != null) {
			if (packageName != null) {
				SharedPreferences gearStorePref = mContext.getSharedPreferences(modelName + "_bnr_gearstore_wgtinapk_signature_path", Context.MODE_PRIVATE);
				SharedPreferences.Editor gearStoreEditor = gearStorePref.edit();
				gearStoreEditor.remove(packageName);
				gearStoreEditor.remove(packageName + "_signPath");
				gearStoreEditor.commit();
			} else {
				Log.d(TAG, "packageName is null.");
			}
		} else {
			Log.d(TAG, "HMApplication context is null.");
		}
	}

	/**
	 * The first match wins, in this order: clock, app, font, TTS, IME. "empty" is the default for
	 * a missing key, and "NONE" means no file lists the package.
	 */
	private String checkAppType(String bPackageName) {
		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

		String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
		SharedPreferences prefsInstalledClock = mContext.getSharedPreferences(modelName + "_bnr_installed_clock_app", Context.MODE_PRIVATE);
		SharedPreferences prefsInstalledWapp = mContext.getSharedPreferences(modelName + "_bnr_installed_wapp_app", Context.MODE_PRIVATE);
		SharedPreferences prefsInstalledFont = mContext.getSharedPreferences(modelName + "_bnr_installed_font_app", Context.MODE_PRIVATE);
		SharedPreferences prefsInstalledTTSapp = mContext.getSharedPreferences(modelName + "_bnr_installed_tts_app", Context.MODE_PRIVATE);
		SharedPreferences prefsInstalledIMEapp = mContext.getSharedPreferences(modelName + "_bnr_installed_ime_app", Context.MODE_PRIVATE);

		String appType = "NONE";
		if (!prefsInstalledClock.getString(bPackageName, "empty").equals("empty")) {
			Log.d(TAG, "clock.");
			appType = "WATCH_CLOCK";
		} else if (!prefsInstalledWapp.getString(bPackageName, "empty").equals("empty")) {
			Log.d(TAG, "wapp.");
			appType = "WATCH_APP";
		} else if (!prefsInstalledFont.getString(bPackageName, "empty").equals("empty")) {
			Log.d(TAG, "font.");
			appType = "FONT";
		} else if (!prefsInstalledTTSapp.getString(bPackageName, "empty").equals("empty")) {
			Log.d(TAG, "tts.");
			appType = "TTS";
		} else if (!prefsInstalledIMEapp.getString(bPackageName, "empty").equals("empty")) {
			Log.d(TAG, "ime.");
			appType = "IME";
		}

		return appType;
	}

	@Override
	public boolean isRemovable(String deviceId, String packageName) {
		Log.d(TAG, "isRemovable deviceId:"+deviceId + "packageName:"+ packageName);
        boolean isWApp = checkWappPackageExistInSetup(deviceId, packageName);
        boolean isClockApp = false;
        // The clock list is only checked when the package is not in the app list.
        if (!isWApp) {
            isClockApp = checkClockPackageExistInSetup(deviceId, packageName);
            Log.d(TAG, "isClockApp :" + isClockApp);
        }
        boolean isWgtOnlyApp = isWgtOnlyApp(packageName);
        if (!isWgtOnlyApp) {
            String temp_hPackageName = packageName;
            // packageName is replaced by its mapped name here. Every later check and comparison
            // uses the mapped name.
            packageName = getbPackageName(packageName);
            Log.d(TAG, "isRemovable bPackageName:" + packageName);

            // A wgt-in-apk app with no mapped name is reported removable straight away.
            if (packageName == null || packageName.equals("empty")) {
                if (CommonUtils.isWgtInApkApp(mContext, temp_hPackageName)) {
                    Log.d(TAG, "This is wgt in APK app but preference is crashed. " + temp_hPackageName);
                    return true;
                }
            }
        }

        boolean returnValue = true;
        IUHostManager mIUHostManager = IUHostManager.getInstance();
        if(mIUHostManager != null) {
            ArrayList<MyAppsSetup> wappsSetupList = null;
            try {
                wappsSetupList = mIUHostManager.getMyAppsSetup( deviceId );
            } catch (RemoteException e) {e.printStackTrace();
            } catch (NullPointerException e) { e.printStackTrace(); }

            if (!isWApp) {
                // A non-app package is removable if it has a mapped name and is either a clock or
                // not preloaded.
                return (packageName != null && (isClockApp == true || !StatusUtils.isPreloadedPackageWearable(deviceId, packageName )));
            } else {
                // Apps take the flag from their setup entry. If there is no list, no matching
                // entry, or no host manager, the result is true.
                if ( wappsSetupList != null ) {
                    int wappsSetupListSize = wappsSetupList.size();
                    Log.d(TAG, "isRemovable wappsSetupListSize:" + wappsSetupListSize);
                    for( int i = 0 ; i < wappsSetupListSize ; i++ ){
                        MyAppsSetup wapp = wappsSetupList.get(i);
                        String pkgName = wapp.getPackageName();
                        if(pkgName.equals(packageName)){
                            returnValue = wapp.isRemovable();
                            break;
                        }
                    }
                }
            }
        } else {
            Log.d(TAG, "isRemovable() IUHOstManage is null");
        }
		return returnValue;
	}

	@Override
	public void downloadGStoreCompanionAPK(String deviceID, String download_url, String download_appName, String download_packageName) {
        Log.d(TAG, "downloadGStoreCompanionAPK :URL  : " + download_url);
        // Extract the value of the "bsize" query parameter
        String sizeOfApp = download_url.substring(download_url.indexOf("bsize"));
        sizeOfApp = sizeOfApp.substring(0, sizeOfApp.indexOf("&"));
        sizeOfApp = sizeOfApp.substring(sizeOfApp.indexOf(61) + 1);

        Log.d(TAG, "downloadGStoreCompanionAPK :sizeOfApp  : " + sizeOfApp);
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        try{
			Log.d(TAG, "downloadGStoreCompanionAPK : Start Download logic");
            // A size that is not a number throws NumberFormatException, which is caught and logged
            // below.
            DownloadCompanionAppTask mTask = new DownloadCompanionAppTask(mContext, download_url, Integer.parseInt(sizeOfApp), download_appName, download_packageName);
            if (mTask != null && !mTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                mTask.execute(new Boolean[0]);
            }
        }catch(Exception ex){
    		Log.d(TAG, "downloadGStoreCompanionAPK : abnormal Exception : " + ex);
        }
	}

	/**
	 * Returns the Gear device id only when it is connected over BT (type 1). SCS (type 2), any
	 * other type, a missing host manager or a RemoteException all give null.
	 */
	private String getConnectedMACAddress(){
		Log.d(TAG, "getConnectedMACAddress()");
		String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
		if (deviceID != null) {
			try {
				IUHostManager mIUHostManager = IUHostManager.getInstance();
				if (mIUHostManager != null) {
					int type = mIUHostManager.getConnectedType(deviceID);        //TYPE_BT = 1 ,TYPE_SCS = 2
					Log.d(TAG, "getConnectedMACAddress(), type");
					if (type == 1) {
						if (mIUHostManager.isConnected(deviceID)) {
							Log.d(TAG, "Devices connected via BT, deviceID=  " + deviceID);
							return deviceID;
						}
					} else if (type == 2) {
						Log.d(TAG, "getConnectedMACAddress(), Devices connected via SCS, returning deviceId = null");
					}

				}
			} catch (RemoteException e) {
				Log.d(TAG, "getConnectedMACAddress(), Exception in getting the connected state or deviceID.");
				e.printStackTrace();
			}
		}
		return null;
	}
}
