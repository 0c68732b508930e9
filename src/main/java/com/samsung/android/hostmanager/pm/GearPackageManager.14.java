package com.samsung.android.hostmanager.pm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AppInfoPromotion;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.homestyler.TTSAppsInfo;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.appinfopromotion.IRecommendationManager;
import com.samsung.android.hostmanager.pm.appinfopromotion.ParseXML;
import com.samsung.android.hostmanager.pm.appinfopromotion.ParseXML_WatchFace;
import com.samsung.android.hostmanager.pm.appinfopromotion.WatchFaceRecommendation;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Tracks which apps are installed on the connected wearable and queues companion app details to
 * send to it. Recommendation, parsing and installer calls go through optional members and do
 * nothing when those are null.
 */
public class GearPackageManager extends PackageManager {
	private static final String TAG = "PM:"+GearPackageManager.class.getSimpleName();

	private List<String> mAllInstalledGearPackages;
	private List<String> mAllInstalledGearHostPackages;



	private AppInstaller mAppInstaller;

	
	private Context mContext;

	
	private IRecommendationManager mRecAppManager = null;
	private WatchFaceRecommendation mWatchFaceRecommendation = null;

	
	@Override
	public void removeTTSAppEntry(List<TTSAppsInfo> ttsAppsList) {

        Log.d(TAG, "removeTTSAppEntry()");

        boolean deleteTTS_Result = false;
        String remove_packageName = null;


        if (ttsAppsList != null && !ttsAppsList.isEmpty()) {

            for (TTSAppsInfo ttsInfoApp : ttsAppsList) {

                remove_packageName = ttsInfoApp.getPackageName();

                // Entries whose package name is "empty" are skipped.
                if (!"empty".equals(remove_packageName)) {

                    // Both removals are always attempted. The second result overwrites the first
                    // and is used only for logging.
                    deleteTTS_Result = removeWgtFromTizenData(remove_packageName);
                    if (deleteTTS_Result) {
                        Log.d(TAG, "tts file deleted from PM_backup.");
                    }

                    // remove from installed_app_Shared_pref in host side
                    deleteTTS_Result = removeWgtOnlyAppData(remove_packageName);
                    if (deleteTTS_Result) {
                        Log.d(TAG, "TTS entry removed from installed_wgt_only_app shared pref.");
                    }

                }
            }

        } else {

            Log.d(TAG, "TTS list is " + (ttsAppsList == null?"invalid":"empty") + "; nothing to delete.");
        }
    }


	private void setAllInstalledGearPackages(HashMap<String, WatchAppInfo> allAppsWithType) {

		Log.d(TAG, "setAllInstalledGearPackages() ");

		// A null or empty map yields a null list, not an empty one.
		if (allAppsWithType == null || allAppsWithType.isEmpty()) {

			Log.d(TAG, "setAllInstalledGearPackages() is NULL");
			mAllInstalledGearPackages = null;
			return;
		}

		Set<String> keySet = allAppsWithType.keySet();
		Iterator<String> iter = keySet.iterator();

		List<String> packagesInfo = new ArrayList<String>();

		Log.d(TAG, " setAllInstalledGearPackages() size = " + keySet.size());

		String entry = null;
		while (iter.hasNext()) {

			entry = iter.next();
			// Preloaded apps are left out. Each key comes from the map itself, so a null value for
			// that key would throw.
			if (!allAppsWithType.get(entry).getPreloadStatus()) {

				packagesInfo.add(entry);
			}
		}

		mAllInstalledGearPackages = packagesInfo;

	}
	
	
	@Override
	public List<String> getAllInstalledGearPackages() {
		
		Log.d(TAG, "getAllInstalledGearPackages");
		// Cleared first so that a list from an earlier call is not reused if getInstalledAppInfo()
		// does not set it again. The host list is not cleared: when the gear list is null or
		// empty, the previous host list is returned, or null before any host list is built.
		mAllInstalledGearPackages = null;
		getInstalledAppInfo();

		if(mAllInstalledGearPackages != null){
			if(mAllInstalledGearPackages.size() > 0){
				Log.d(TAG, "mAllInstalledGearPackages is not null and size:: "+mAllInstalledGearPackages.size());
				
				getHostPackageNames(mAllInstalledGearPackages);
			}
		}
		
		return mAllInstalledGearHostPackages;
	}
	
	
	public boolean isIdleClock(String deviceID, String bPackageName) {

		boolean isClockShownState = false;

		ArrayList<ClocksSetup> mClocksInfoList = null;

		// Any remote or null-pointer failure leaves the list null, so the method returns false.
		try {
			IUHostManager iuhm = IUHostManager.getInstance();

			mClocksInfoList = iuhm.getClocksSetup(deviceID);
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace(); 
		}

		if (mClocksInfoList != null) {
			
			int numRegisteredClocks = mClocksInfoList.size();
			
			Log.d(TAG, "Checking whether current clock is showing or not");
			for(int index = 0; index < numRegisteredClocks; index++ ) {  
				
				ClocksSetup currentClock = mClocksInfoList.get(index);
				
				// Only the first clock with a matching package name counts. Each clock's package
				// name must be non-null.
				if(currentClock.getPackageName().equals(bPackageName)) {
					Log.d(TAG, "clock is shown " + currentClock.getShownState() + " or preloaded " +currentClock.getPreloadedState() );
					isClockShownState =  currentClock.getShownState();
					break;
				}
			}
		}
		
		return isClockShownState;
	}
	
	private void getHostPackageNames(List<String> mAllInstalledGearPackages) {
		Log.d(TAG, "inside getHostPackageNames");
		mAllInstalledGearHostPackages = new ArrayList<String>();
			
		// The host list is rebuilt on each call. Gear packages with no stored host name are
		// dropped, so it can be shorter than the input.
		for (String packages : mAllInstalledGearPackages) {
			
			checkAndAddInstalledGearHostPackagesFromSP(packages);
		}

		Log.d(TAG, "mAllInstalledGearHostPackages values are :: " + mAllInstalledGearHostPackages);
	}
	
	private void checkAndAddInstalledGearHostPackagesFromSP(String packages) {
		Log.d(TAG, "checkAndAddInstalledGearHostPackagesFromSP package name :: "+ packages);
		String type = "Gear";
		String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType(type);
		String modelName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
		
		if(mContext == null)
			mContext = HMApplication.getAppContext();
		
		// For example, model name "M1" gives the file "M1_bnr_installed_wapp_app".
		String installedGear_FileName = modelName + "_bnr_installed_wapp_app";
		SharedPreferences sp = mContext.getSharedPreferences(installedGear_FileName, Context.MODE_PRIVATE);
		String hostPackageName = sp.getString(packages, "");

		// A stored empty string counts the same as a missing entry.
		if(!hostPackageName.equals(""))
			mAllInstalledGearHostPackages.add(hostPackageName);
		else
			Log.d(TAG, "This package is not present in the shared preference file package name:: "+packages);
		
		
	}
	
	//Companion App List specific
	private static int mCompanionAppRetryCount = 5;
	/**
	 * Position in the pending set's iteration order of the entry being sent. It only moves forward
	 * when retries run out, and it returns to 0 on a connection reset. It is static, so all
	 * instances share it.
	 */
	private static int curIndexOfUpdateSet = 0;
	private static boolean mIsCompanionAppSendingInProgress = false;
	
	@Override
	public void sendCompanionAppInfoToWearable(String mAppName, String mhPackageName, String mAppVersion,
												String mMinVersion, String mAppStatus, boolean mIsPreloaded){
		/* Objective:
		 * Add the companion App into the PENDING_COMPANION_APP_LIST
		 * */
		Log.d(TAG, "sendCompanionAppInfoToWearable: hPackageName = " + mhPackageName);

		// when this method is called, it adds to the PENDING_COMPANION_APP_LIST
		// note: shards pref saves the track for COMPANION_APP_LIST
		String completeFileName = "PENDING_COMPANION_APP_LIST";

		SharedPreferences sp = mContext.getSharedPreferences(completeFileName, Context.MODE_PRIVATE);
		Log.d(TAG, "sendCompanionAppInfoToWearable : attempt to add to PENDING_COMPANION_APP_LIST");

		// Copied into a new set because Android does not allow changing the set returned by
		// getStringSet(). Adding a package that is already listed leaves the size unchanged, and
		// its five per-package keys are overwritten.
		Set<String> set_origin = sp.getStringSet("UpdatedPackageName", new HashSet<String>());
		Set<String> set_update = new HashSet<String>();

		for (String name : set_origin) {

			Log.d(TAG, "sendCompanionAppInfoToWearable: name - " + name + " in [set_origin] updating to [set_update]");
			set_update.add(name);
		}
		set_update.add(mhPackageName);

		int setSize = set_update.size();
		Log.d(TAG, "sendCompanionAppInfoToWearable: Companion App List Size = " + setSize);

		SharedPreferences.Editor ed = sp.edit();
		ed.putStringSet("UpdatedPackageName", set_update);
		// Per-package keys are the package name plus a suffix, for example "com.a" gives
		// "com.a_appName". The success path removes exactly these five keys.
		ed.putString(mhPackageName + "_appName", mAppName);
		ed.putString(mhPackageName + "_minVersion", mMinVersion);
		ed.putString(mhPackageName + "_appVersion", mAppVersion);
		ed.putString(mhPackageName + "_status", mAppStatus);
		ed.putBoolean(mhPackageName + "_isPreloaded", mIsPreloaded);
		// commit() writes synchronously, so the entry is stored before the send below and before
		// the delayed message 1 runs.
		ed.commit();

		ICHostManager ic = ICHostManager.getInstance();
		ic.sendCompanionAppInfoToWearable(getConnectedMACAddress(), mAppName, mhPackageName, mAppVersion, mMinVersion, mAppStatus, mIsPreloaded);

		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, or it throws.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Message msg = companionAppsInfoHandler.obtainMessage(1);
				companionAppsInfoHandler.sendMessage(msg);
			}
		}, 500);
		Log.d(TAG, "sendCompanionInfoToWearable: exit");

	}
	
	@Override
	public void handleCompanionAppInfoResult(String result){
		
		// The flag and any pending message 2 are cleared before the connection check, so both the
		// disconnect path and the result path start from a clean state.
		mIsCompanionAppSendingInProgress = false;
		companionAppsInfoHandler.removeMessages(2);

		Log.d(TAG, "handleCompanionAppInfoResult: result = " + result + ", mIsCompanionAppSendingInProgress set to " + mIsCompanionAppSendingInProgress);
		// With no connected address, the queue state is reset without restarting. The stored
		// entries stay in the file.
		if (getConnectedMACAddress() == null) {
			
			Log.d(TAG, "handleCompanionAppInfoResult: device disconnected");
			handleCompanionAppConnectionReset(false);
			
		} else {
			
			// [Success] Remove the 1 record from Companion App List. (When receive the success result from Gear)
			if ("success".equalsIgnoreCase(result)) {
				
				Log.d(TAG, "handleCompanionAppInfoResult: success");

				String completeFileName = "PENDING_COMPANION_APP_LIST";

				SharedPreferences sp = mContext.getSharedPreferences(completeFileName,
										Context.MODE_PRIVATE);

				Set<String> set_origin = sp.getStringSet("UpdatedPackageName",new HashSet<String>());
				Set<String> set_update = new HashSet<String>();
				String hPackageTobeRemoved = null;

				// Copied into a new set because Android does not allow changing the set returned
				// by getStringSet().
				for (String name : set_origin) {
					set_update.add(name);
				}

				// Picks the element at position curIndexOfUpdateSet in the set's iteration order.
				// When the index is at or past the set size, nothing is picked or removed, but the
				// retry count is still reset and message 1 is still sent.
				int iIter = 0;
				for (String name : set_update) {
					if(iIter == curIndexOfUpdateSet){
						hPackageTobeRemoved = name;
						break;
					}
					iIter++;
				}
				Log.d(TAG, "handleCompanionAppInfoResult: packageTobeRemoved = " + hPackageTobeRemoved);

				if(hPackageTobeRemoved != null){
					SharedPreferences.Editor ed = sp.edit();
					set_update.remove(hPackageTobeRemoved);
					ed.putStringSet("UpdatedPackageName",set_update);
					ed.remove(hPackageTobeRemoved + "_appName");
					ed.remove(hPackageTobeRemoved + "_minVersion");
					ed.remove(hPackageTobeRemoved + "_appVersion");
					ed.remove(hPackageTobeRemoved + "_status");
					ed.remove(hPackageTobeRemoved + "_isPreloaded");
					ed.commit();

					int setSize = set_update.size();
					
					Log.d(TAG, "handleCompanionAppInfoResult: After remove, Companion App list size = " + setSize);
				}

				mCompanionAppRetryCount = 5;

				Message msg = companionAppsInfoHandler.obtainMessage(1);   // for next element
				companionAppsInfoHandler.sendMessage(msg);

				Log.d(TAG, "handleCompanionAppInfoResult: Send Companion App details for next available element.");
					
			} 
			// [Failure] (When receive the failure result from Gear)
			else if ("failure".equalsIgnoreCase(result)) {  
				
				// The count starts at 5 and drops by one before each resend. With 5 left, five
				// failures resend the same entry 3000 ms apart, and the sixth failure moves on to
				// the next entry.
				if (mCompanionAppRetryCount > 0) {

					Log.d(TAG, "handleCompanionAppInfoResult: mCompanionAppRetryCount = " + mCompanionAppRetryCount);
					mCompanionAppRetryCount--;
					Message msg = companionAppsInfoHandler.obtainMessage(1); // for same one
					companionAppsInfoHandler.sendMessageDelayed(msg, 3000);

					Log.d(TAG, "handleCompanionAppInfoResult: ResultRetrying, send same companion app details again after 3 seconds.");

				} else {

					Log.d(TAG, "handleCompanionAppInfoResult: mCompanionAppRetryCount = " + mCompanionAppRetryCount);
					// The failed package stays in PENDING_COMPANION_APP_LIST. Only the index moves
					// past it.
					curIndexOfUpdateSet++;
					mCompanionAppRetryCount = 5;

					Message msg = companionAppsInfoHandler.obtainMessage(1); // for next element
					companionAppsInfoHandler.sendMessage(msg);

					Log.d(TAG, "handleCompanionAppInfoResult: Retry Over, send Companion App details for next available element.");
				}
			}
			Log.d(TAG, "handleCompanionAppInfoResult: exit");
		}
	}
	
	@Override
	public void handleCompanionAppConnectionReset(boolean isConnected){
		
		Log.d(TAG, "handleCompanionAppConnectionReset: isConnected = " + isConnected);
		
		// Both message kinds are removed so that no delayed retry fires after the reset. When
		// isConnected is true, sending starts again from index 0.
		companionAppsInfoHandler.removeMessages(2);
		companionAppsInfoHandler.removeMessages(1);

		curIndexOfUpdateSet = 0;
		mCompanionAppRetryCount = 5;
		mIsCompanionAppSendingInProgress = false;
		Log.d(TAG, "handleCompanionAppConnectionReset: curIndexOfUpdateSet = " + curIndexOfUpdateSet + ", mCompanionAppRetryCount =  " + mCompanionAppRetryCount);

		if (isConnected) {
			Message msg = companionAppsInfoHandler.obtainMessage(1);   // for next element
			companionAppsInfoHandler.sendMessage(msg);
			Log.d(TAG, "handleCompanionAppConnectionReset: send full companion app list.");
		} 
		
	}

	@Override
	public void sendPermissionForJSONRequest(String deviceName,
			String permissionString, String CID, boolean addToAppList) {		
		
		Log.d(TAG,"inside sendPermissionForJSONRequest String permissionString:: "+permissionString);
		if(mAppInstaller != null)
			mAppInstaller.sendPermissionForJSONRequest(deviceName,permissionString,CID,addToAppList);		
	}

	@Override
	public void startAppsForYou(boolean bHelpITem) {

		Log.d(TAG, "startAppsForYou() force [" + bHelpITem +"]");
		
		if(mRecAppManager != null){
			
			mRecAppManager.getRecommendation(bHelpITem);
		}else{
			Log.e(TAG, "mRecAppManager is not instantiated yet");
		}
	}
	
	@Override
	public boolean isappInstalled(String packageName) {
		
		boolean isInstalledApp = false;

		Log.d(TAG, "isappInstalled() packageName [" + packageName +"]");

		if (mRecAppManager != null) {

			isInstalledApp = mRecAppManager.isInstalledApplication(packageName);

		} else {

			Log.e(TAG, "mRecAppManager is not instantiated yet");
		}
		return isInstalledApp;
	}
	
	@Override
	public ArrayList<AppInfoPromotion> getParseInfo(String fileName) {

		Log.d(TAG, "getParseInfo()");
		ArrayList<AppInfoPromotion> result = null;
		
		// Parsing runs only when mRecAppManager exists. Otherwise null is returned.
		if(mRecAppManager != null){

		result = ParseXML.parseAppInfoList(mContext, fileName);
		}else{
		Log.e(TAG, "mRecAppManager is not instantiated yet");
		}
		return result;
	}
	
	@Override
	public ArrayList<WatchFacePromotion> getWatchFaceParseInfo(String fileName) {

		Log.d(TAG, "getWatchFaceParseInfo()");
		ArrayList<WatchFacePromotion> result = null;
		
		// This is gated on mRecAppManager, not mWatchFaceRecommendation.
		if(mRecAppManager != null){

		result = ParseXML_WatchFace.parseAppInfoList(mContext, fileName);
		}else{
		Log.e(TAG, "mRecAppManager is not instantiated yet");
		}
		return result;
	}
	
	@Override
	public void startWatchFacesForYou(boolean bHelpItem) {
		Log.d(TAG, "startWatchFacesForYou() force [" + bHelpItem +"]");

		if (mWatchFaceRecommendation != null) {

			mWatchFaceRecommendation.getRecommendation(bHelpItem);
		} else {

			Log.e(TAG, "mWatchFaceRecommendation is not instantiated yet");
		}
	}
	
	@Override
	public void unregisterNetworkReceiver()
	{
		if(mRecAppManager != null){
			mRecAppManager.clear();
		}
		if(mWatchFaceRecommendation != null){
			mWatchFaceRecommendation.clear();
		}
	}
	
	@Override
	public void setAppnameForWebstore(String appName) {		
		Log.d(TAG,"setAppnameForWebstore appName = "+appName);
		if(mAppInstaller != null){
			mAppInstaller.setAppnameForWebstore(appName);
		} else {
			Log.d(TAG, "setAppnameForWebstore mAppInstaller is null");		
		}
	}
	
	@Override
	public void clearWebStoreInstalledAppNames() {
		Log.d(TAG,"clearWebStoreInstalledAppNames");
		if(mAppInstaller != null){
			mAppInstaller.clearWebStoreInstalledAppNames();
		} else {
			Log.d(TAG, "clearWebStoreInstalledAppNames mAppInstaller is null");			
		}
	}


	@Override
	public DeviceInfo getWearableStatus(String deviceId) {
		
		Log.d(TAG,"getWearableStatus="+deviceId);
		
        DeviceInfo deviceInfo = null;
        if(mAppInstaller != null){
        	deviceInfo = mAppInstaller.getWearableStatus(deviceId);
        }else{
        	Log.e(TAG, "getWearableStatus()::mAppInstaller is null");
        }
        return deviceInfo;
	}
	
	@Override
	public void doVersionSync(String hPackageName, String appStatus) {

		Log.d(TAG, "doVersionSync(" + hPackageName + "," + appStatus + ")");

		PackageInfo packageInfo = null;
		final android.content.pm.PackageManager androidPackageManager = mContext
				.getPackageManager();
		// If the package is not installed, the method returns without recording or sending
		// anything.
		try {

			packageInfo = androidPackageManager.getPackageInfo(hPackageName,
					android.content.pm.PackageManager.GET_PERMISSIONS);
			Log.d(TAG, "doVersionSync packageInfo is not NULL");

		} catch (android.content.pm.PackageManager.NameNotFoundException e) {

			Log.d(TAG, "doVersionSync packageInfo not found");
			return;
		}

		ApplicationInfo ai;
		try {

			ai = androidPackageManager.getApplicationInfo(hPackageName,
					android.content.pm.PackageManager.GET_META_DATA);

		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			
			Log.d(TAG, "doVersionSync : app not found!");
			return;
		}

		Bundle metaData = null;
		if(ai != null){ 
		 metaData = ai.metaData;
		} 

		Log.d(TAG, "doVersionSync metaDataBundle = " + metaData);
		// Apps without a meta-data bundle are not recorded or sent.
		if (metaData != null) {

			Log.d(TAG, "doVersionSync, " + hPackageName + " METADATA is valid");
			String appName = androidPackageManager.getApplicationLabel(ai)
					.toString();

			Log.d(TAG, "doVersionSync, appName = " + appName);

			// The version code is sent as text, for example 1203 gives "1203".
			String appVersion = Integer.toString(packageInfo.versionCode);
			Log.d(TAG, "doVersionSync, appVersion = " + appVersion);

			String minVersion = metaData.getString("gear_app_min_version");
			// "none" is sent when the app declares no gear_app_min_version.
			if (minVersion == null) {
				minVersion = "none";
			}
			Log.d(TAG, "doVersionSync, minVersion = " + minVersion);

			Log.d(TAG, "doVersionSync, status = " + appStatus);
			boolean isPreloaded = StatusUtils.isPreloadedApplication(mContext,hPackageName);
			Log.d(TAG, "doVersionSync, isPreloaded = " + isPreloaded);


			// when this method is called, it adds to the INSTALLED_COMPANION_APP_LIST
			// note: shards pref saves the track for COMPANION_APP_LIST
			String completeFileName = "installed_companion_applist";

			SharedPreferences sp = mContext.getSharedPreferences(completeFileName,
					Context.MODE_PRIVATE);

			// Copied into a new set because Android does not allow changing the set returned by
			// getStringSet(). Re-adding an installed package keeps one entry.
			Set<String> set_origin = sp.getStringSet("InstalledPackageName", new HashSet<String>());
			Set<String> set_update = new HashSet<String>();

			for (String name : set_origin) {

				Log.d(TAG, "doVersionSync: name - " + name + " in [set_origin] updating to [set_update]");
				set_update.add(name);

			}

			set_update.add(hPackageName);

			int setSize = set_update.size();
			Log.d(TAG, "doVersionSync: Companion App List Size = " + setSize);

			SharedPreferences.Editor ed = sp.edit();
			ed.putStringSet("InstalledPackageName",set_update);
			ed.commit();

			Log.d(TAG, "doVersionSync: " + hPackageName + " added to INSTALLED_COMPANION_APP_LIST");
			// This records the package in installed_companion_applist and then also adds it to
			// PENDING_COMPANION_APP_LIST through sendCompanionAppInfoToWearable.
			sendCompanionAppInfoToWearable(appName, hPackageName, appVersion, minVersion, appStatus, isPreloaded);
		}
	}
}
