package com.samsung.android.hostmanager.pm;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Installs, records and launches wearable apps for the currently connected device. Install results
 * go to mInstallHandler as messages whose Bundle carries "hPackageName" plus either a
 * "returnCode", a "state" or a "filePath".
 */
public class GearPackageManager extends PackageManager {
    private static final String TAG = "PM:" + GearPackageManager.class.getSimpleName();
    private Context mContext;
    private Handler mInstallHandler;

    /**
     * Install consumer app (Android .apk), if available
     */
    private void installWearableConsumerApp(String deviceId, String installedHPackageName, int from, String absolutePathOfWGTSignatureFile, String backupPath) {
        Log.d(TAG, "installWearableConsumerApp()");

        // A null path means nothing was saved, so the provider app is removed at once and no
        // metadata is written.
        String consumerAppPath = saveConsumerApp(deviceId, installedHPackageName);

        if(consumerAppPath == null){
            //consumer app saving failed, hence save metadata in shared preferences is not possible. 
            //So, to prevent side effects, removing the whole data that has been stored till now.            
            removeProviderApp(installedHPackageName);

            if(mInstallHandler != null && from == 1){
                Log.d(TAG, "Install failed, unable to extract consumer.");

                Message msg = mInstallHandler.obtainMessage(1981);
                Bundle bundle = new Bundle();
                bundle.putString("hPackageName", installedHPackageName);
                bundle.putInt("returnCode", -1000);

                msg.setData(bundle);
                msg.sendToTarget();
            }
        }else{

            String consumerAppPackageName = null;
            String requestId = null;

            // An apk leaves the request id null; a wgt gets a generated package name and request
            // id.
            String ext = getFileExtension(consumerAppPath); 

            if(ext != null){
                // Case-insensitive, so "APK" also matches.
                if(ext.equalsIgnoreCase("apk")){
                    Log.d(TAG, "Extracting package name from apk file");

                    // Extract the package name from android apk file
                    consumerAppPackageName = getAndroidPackageName(consumerAppPath);

                    Log.d(TAG, "Android consumer app package name: " + consumerAppPackageName);

                    //For an apk install, the request id stays null.
                }else if(ext.equalsIgnoreCase("wgt")){
                    Log.d(TAG, "Extracting package name from Tizen app");

                    // Generate a package name and request id for the Tizen app
                    try{                    
                        // With the shown createRequestIdInfo this never returns null. If it fails
                        // anyway, the catch leaves the package name and request id null, which
                        // leads to the failure branch below.
                        String[] appInfo = createRequestIdInfo();               
                        if(appInfo != null){ 
                            consumerAppPackageName = appInfo[0];
                            requestId = appInfo[3];

                            Log.d(TAG, "consumerAppPackageName = "+consumerAppPackageName+", requestId = "+requestId);
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // wgt in apk case only
                    if(absolutePathOfWGTSignatureFile != null){
                        Log.d(TAG, "wgtInApk Installation case.");
                        // The path is replaced by whatever saveCompressedConsumerApp returns. If
                        // that is null, the check further down takes the failure branch, but
                        // message 1988 has already gone out carrying that null filePath.
                        consumerAppPath = saveCompressedConsumerApp(consumerAppPath, absolutePathOfWGTSignatureFile, from);	            	   	            
                        if(from == 1 && mInstallHandler != null){
                            Message msg  = mInstallHandler.obtainMessage(1988);
                            Bundle bundle = new Bundle();
                            bundle.putString("hPackageName", installedHPackageName);
                            bundle.putString("filePath", consumerAppPath);

                            msg.setData(bundle);
                            msg.sendToTarget();
                        }
                    }else{
                        Log.d(TAG, "Other than wgtInApk Installation case.");
                    }
                }
            }else{
                Log.d(TAG,"Consumer file extension is null.");
            }

            // Reached for a null extension, an extension other than apk or wgt, a failed
            // package-name lookup, or a null compressed path. The provider app is removed in every
            // case; the two handler messages go out only when from == 1.
            if(consumerAppPackageName == null || consumerAppPath == null){
                Log.d(TAG, "consumerAppPackageName or, consumerAppPath is null.");

                removeProviderApp(installedHPackageName);

                if(mInstallHandler != null && from == 1){
                    Log.d(TAG, "Notifying app store for wgtInAPK install fail.");                				
                    Message msgForFailed = mInstallHandler.obtainMessage(1982);
                    Bundle dataForFailed = new Bundle();
                    dataForFailed.putString("hPackageName", installedHPackageName);		            		
                    dataForFailed.putInt("state", -1000);
                    msgForFailed.setData(dataForFailed);
                    mInstallHandler.sendMessage(msgForFailed);

                    Message msg = mInstallHandler.obtainMessage(1981);
                    Bundle bundle = new Bundle();
                    bundle.putString("hPackageName", installedHPackageName);
                    bundle.putInt("returnCode", -1000);

                    msg.setData(bundle);
                    msg.sendToTarget();
                }                               
            }else{
                // Save the app metadata, then install the consumer app
                saveAppMetaData(deviceId, installedHPackageName, consumerAppPath, consumerAppPackageName, absolutePathOfWGTSignatureFile, from, requestId, backupPath);               

                // These two checks only post message 1983 with arg1 -401 or -402. Neither returns,
                // so execution still reaches the connection check and the install attempt below.
                if(CommonUtils.isUltraPowerSavingMode()){
                    if (mInstallHandler != null){
                        mInstallHandler.obtainMessage(1983,
                                -401, -1).sendToTarget();
                    }else{
                        Log.d(TAG,"Install handler null, gear is in UPS MODE.");
                    }
                }else if(16 == SAPHolder.getCMConnectType(deviceId)){
                    if(mInstallHandler != null){
                        mInstallHandler.obtainMessage(1983,
                                -402, -1).sendToTarget();
                    }else{
                        Log.d(TAG,"Install handler null, gear is in SCS connected.");
                    }
                }
                String currentDeviceId = getConnectedMACAddress();

                // A null device id passes this test by short-circuit, so isSupportFeatureWearable
                // is never called with null. That case then lands in the not-connected branch
                // below.
                if (currentDeviceId == null || StatusUtils.isSupportFeatureWearable(currentDeviceId, "support.packagemanager")) {

                    // An id containing an all-zero address is handled the same as no connection.
                    if(currentDeviceId != null && !currentDeviceId.contains("00:00:00:00:00:00")){
                        // Value 5 is mapped to 2 only on this connected path. The not-connected
                        // branch still sees 5 and skips the broadcast there.
                        if(from == 5){
                            from = 2;
                        }

                        installAppInternal(requestId, currentDeviceId, consumerAppPath, consumerAppPackageName, from);
                    }else{

                        if(from == 1){
                            Log.d(TAG,"No SAP connection while installing wgtInAPK from Samsung App store.");

                            if(mInstallHandler != null){
                                mInstallHandler.obtainMessage(1983, -1002,-1).sendToTarget();
                            }else{
                                Log.d(TAG,"Install handler null, can't notify SAP disconnected to Samsung app store.");	            			   
                            }
                        }

                        // The broadcast needs a context. Value 5 suppresses it even when a context
                        // exists.
                        if(mContext != null && from != 5){
                            Log.d(TAG, "Notify user about connection lost; app will be installed on next connection.");
                            String noti = mContext.getString(R.string.install_fail_dueto_connection_lost);                      

                            Log.d(TAG, "Show Notification: " + noti);

                            Bundle bun = new Bundle();
                            bun.putString("notiMessage", noti);
                            Intent popupIntent = new Intent("com.samsung.android.gear2plugin.ACTION_INSTALL_FAIL_CONNECTION_LOST");
                            popupIntent.putExtras(bun);
                            mContext.sendBroadcast(popupIntent);

                        }else if(mContext == null){
                            Log.d(TAG, "context is null; can't send broadcast.");
                        }
                    }                	
                } else {
                    Log.d(TAG, "Package management is not supported for this device!");
                }	                	            
            }	        	
        }
    }

    /*
     * Execute the app on wearable
     */
    @Override
    public int executeApp(String PackageName) {
        Log.d(TAG, "execApp(), PackageName:  " + PackageName);

        String deviceId = getConnectedMACAddress();  	
        // The device id may be null when nothing is connected; it is passed on unchanged.
        return executeAppInternal(PackageName, deviceId);
    }

    /*
     * Installing wgt only app on watch
     */
    @Override
    public void installWGT(String wgtFilePath, int from) {
        // Delegates with a null action id, so the request id always comes from
        // createRequestIdInfo.
        installWGT(null, wgtFilePath, from);
    }

    @Override
    public void installWGT(Uri wgtFileUri, int from) {
        Log.d(TAG, "installWGT(), wgtFilePath: " + wgtFileUri);

        String consumerPackageName = null;
        String appId = null; 
        String appVersionName = null;
        String requestId = null;        

        // A null Uri produces only a log line; no handler message is sent.
        if (wgtFileUri != null) {               

            // *  Update the "Installing" status in "ALL Apps" UI
            if(mInstallHandler != null && from == 1) {

                Message msg  = mInstallHandler.obtainMessage(1986);
                Bundle bundle = new Bundle();

                bundle.putString("hPackageName", null);                    
                bundle.putString("filePath", wgtFileUri.getPath());

                msg.setData(bundle);
                msg.sendToTarget();              
            }else{
                Log.d(TAG,"MESSAGE_CREATE_INSTALL_STATE_OBJECT-->mInstallHandler is null.");
            }

            boolean validWgt = false;
            ParcelFileDescriptor pfd = null;
            try {                                
                // Opened only to confirm the Uri is readable; the finally block closes it on every
                // path.
                pfd = mContext.getContentResolver().openFileDescriptor(wgtFileUri, "r");

                FileDescriptor fds = pfd.getFileDescriptor();

                if(fds != null && fds.valid()){
                    Log.d(TAG, "uri is valid : " + wgtFileUri.getPath());
                    try{                        
                        // Generate package name, appId, appVersion and requestId for the wgt only app
                        String[] appInfo = createRequestIdInfo();

                        if(appInfo != null){

                            consumerPackageName = appInfo[0];
                            appId = appInfo[1];
                            appVersionName = appInfo[2];
                            requestId = appInfo[3];

                            Log.d(TAG,"handleWappsInstallResultResponse() : consumerPackageName = "+consumerPackageName+", appId = "+appId+", appVersion = "+appVersionName+ ", requestId = "+requestId);
                        } 

                    }catch(Exception e){
                        e.printStackTrace();
                    }            
                    // Builds an appId from the package name, using the same prefix
                    // createRequestIdInfo uses.
                    if(appId == null && consumerPackageName != null){
                        Log.d(TAG, "appId not present in config.xml, so creating custom appId.");
                        // Create custom appId, if appId not present
                        appId = "http://yourdomain/" + consumerPackageName;
                    }

                    String formattedAppVersion = changeWGTVersionFormat(appVersionName);

                    Log.d(TAG, "appId: "+appId+", formatted appVersion: "+formattedAppVersion);

                    String deviceId = getConnectedMACAddress();

                    // All four values must be non-null. A null formatted version blocks the
                    // install just as a missing device id does.
                    if(deviceId != null && appId != null && formattedAppVersion != null && consumerPackageName != null) {
                    	// Only from == 1 installs. For any other value nothing is saved or
                    	// installed, and the failure report below also requires from == 1, so
                    	// nothing is reported either.
                    	if(from == 1){
                    		 Log.d(TAG, "wgtOnly app installation from SamsungAppStore.");                    		 
                    		 validWgt = true;

                    		 String signOrWgtorTpk = "tpk";
                    		 if(wgtFileUri.getPath().toLowerCase().endsWith("wgt")){
                    			 signOrWgtorTpk = "wgt";
                    		 }

                    		 String type = getDeviceType(deviceId);
                    		 // The backup path serves as both the saved file path and the install
                    		 // source.
                    		 String backupPath = getSavedTizenFilePath(consumerPackageName,type, wgtFileUri, signOrWgtorTpk);

                    		 Log.d(TAG, "installwgt backupfilepath:"+backupPath);

                    		 saveDummyInstallPreferences(requestId, appId, backupPath, consumerPackageName, "empty", "empty","empty", null, from, backupPath);
                        	 installAppInternal(requestId, deviceId, backupPath, consumerPackageName, from);
                		}
                    }else{
                	Log.d(TAG, "WGT only app install failed.");

                	// With no connected device this reports -1002 and returns early, so the
                	// generic 1981 failure report below is not sent. autoUpdateInstallResponse
                	// runs only when the handler exists.
                	if(deviceId == null){	            			   

                	    if(mInstallHandler != null){
                		Log.d(TAG,"No SAP connection while installing  wgtonly from Samsung App store");	            			   	            			   
                		mInstallHandler.obtainMessage(1983, 
                			-1002,-1).sendToTarget();			   

                		autoUpdateInstallResponse("", 0, 2);	            			   		            			   
                	  }
                	// Returning here still runs the finally block, so the descriptor is closed.
                	return;
                	}
                }
                }else{
                	Log.d(TAG, "uri is invalid : " + wgtFileUri.getPath());
                }

                // update to app store wgt install failed.
                if(! validWgt && from == 1 && mInstallHandler != null){
                	Log.d(TAG, "Wgt only install failed due to unknown reasons");                    
                	Message msg = mInstallHandler.obtainMessage(1981);
                	Bundle bundle = new Bundle();
                	bundle.putString("hPackageName", consumerPackageName);
                	bundle.putInt("returnCode", -1000);

                	msg.setData(bundle);
                	msg.sendToTarget();
                }

            } catch (FileNotFoundException e) {
                // A missing file is only logged. The 1981 report sits inside the try, so the
                // handler gets no failure message in this case.
                e.printStackTrace();                
            }
            finally{ 
                try {
                    if (pfd != null) {
                        pfd.close();
                    }
                } catch (IOException e) {                    
                    e.printStackTrace();
                }
            }
        }else{
            Log.d(TAG, "wgtOnly file path is null from samsung app store.");
        }
    }

    @Override
    public void installWGT(String actionId, String wgtFilePath, int from) {
        Log.d(TAG, "installWGT(), wgtFilePath: " + wgtFilePath);

        String consumerPackageName = null;
        String appId = null; 
        String appVersionName = null;
        String requestId = null;        

        if (wgtFilePath != null) {      

            // *  Update the "Installing" status in "ALL Apps" UI
            if(mInstallHandler != null && from == 1) {

                Message msg  = mInstallHandler.obtainMessage(1986);
                Bundle bundle = new Bundle();

                bundle.putString("hPackageName", null);                    
                bundle.putString("filePath", wgtFilePath);             	    	

                msg.setData(bundle);
                msg.sendToTarget();

            }else{
                Log.d(TAG,"MESSAGE_CREATE_INSTALL_STATE_OBJECT-->mInstallHandler is null.");
            }

            boolean validWgt = false;
            File wgtFile = new File(wgtFilePath);

            // The file must exist, be non-empty and be a regular file; otherwise only a log line
            // is written before the failure report.
            if(wgtFile.exists() && wgtFile.length() > 0 && wgtFile.isFile()){
                try{             	    
                    // Generate package name, appId, appVersion and requestId for the wgt only app
                    String[] appInfo = createRequestIdInfo();

                    if(appInfo != null){

                        consumerPackageName = appInfo[0];
                        appId = appInfo[1];
                        appVersionName = appInfo[2];

                        // A caller-supplied action id takes precedence over the generated request
                        // id.
                        if(actionId != null){
                    		requestId = actionId;
                    	}else{
                    		requestId = appInfo[3];
                    	}

                        Log.d(TAG,"handleWappsInstallResultResponse() : consumerPackageName = "+consumerPackageName+", appId = "+appId+", appVersion = "+appVersionName+ ", requestId = "+requestId);
                    } 

                }catch(Exception e){
                    e.printStackTrace();
                }            
                if(appId == null && consumerPackageName != null){
                    Log.d(TAG, "appId not present in config.xml, so creating custom appId.");
                    // Create custom appId, if appId not present
                    appId = "http://yourdomain/" + consumerPackageName;
                }

                String formattedAppVersion = changeWGTVersionFormat(appVersionName);

                Log.d(TAG, "appId: "+appId+", formatted appVersion: "+formattedAppVersion);

                String deviceId = getConnectedMACAddress();

                if(deviceId != null && appId != null && formattedAppVersion != null && consumerPackageName != null) {
                	// Values 1 and 6 install from a backup copy. Value 4 installs straight from
                	// the given path and records that path as its own backup. Other values install
                	// nothing, and only 1 sends the failure report.
                	if(from == 1 || from == 6){
                		Log.d(TAG, "wgtOnly app installation from SamsungAppStore.");                    		 
                		validWgt = true;

                		String signOrWgtorTpk = "tpk";
                		// Any path not ending in "wgt", case-insensitive, counts as tpk. For
                		// example "a.WGT" gives wgt and "a.zip" gives tpk.
                		if(wgtFilePath.toLowerCase().endsWith("wgt")){
                			signOrWgtorTpk = "wgt";
                		}

                		String type = getDeviceType(deviceId);
                		String backupPath = getSavedTizenFilePath(consumerPackageName, type, wgtFilePath, signOrWgtorTpk);

                		Log.d(TAG, "installwgt backupfilepath:"+backupPath);

                		saveDummyInstallPreferences(requestId, appId, wgtFilePath, consumerPackageName, "empty", "empty","empty", null, from, backupPath);
                    	installAppInternal(requestId, deviceId, backupPath, consumerPackageName, from);
                    }else if(from == 4){

                    	Log.d(TAG, "wgtOnly app installation from Restore.");
                    	validWgt = true;

                    	saveDummyInstallPreferences(requestId, appId, wgtFilePath, consumerPackageName, "empty", "empty","empty", null, from, wgtFilePath);                     		
                		installAppInternal(requestId, deviceId, wgtFilePath, consumerPackageName, from);                    	
                    }
                }else{
                	Log.d(TAG, "WGT only app install failed.");

                	// Same early return as the Uri variant: -1002 is reported and the 1981 failure
                	// report below is skipped.
                	if(deviceId == null){	            			   

                		if(mInstallHandler != null){
                			Log.d(TAG,"No SAP connection while installing  wgtonly from Samsung App store");	            			   	            			   
                			mInstallHandler.obtainMessage(1983, 
                					-1002,-1).sendToTarget();			   

                			autoUpdateInstallResponse("", 0, 2);	            			   		            			   	            			 
                		}
                		return;
                	}
                }
            }else{
            	Log.d(TAG, "wgt file doesn't exist at path: "+wgtFilePath);
            }

            if(! validWgt && from == 1 && mInstallHandler != null) {
            	Log.d(TAG, "Wgt only install failed due to unknown reasons");

            	Message msg = mInstallHandler.obtainMessage(1981);
            	Bundle bundle = new Bundle();
            	bundle.putString("hPackageName", consumerPackageName);
            	bundle.putInt("returnCode", -1000);

            	msg.setData(bundle);
            	msg.sendToTarget();               	
            }
        }else{
        	Log.d(TAG, "wgtOnly file path is null from samsung app store.");
        }
    }

    /*
     * Used to generate package name, appId, appVersion & requestId for wgtOnly app
     */
    private String[] createRequestIdInfo(){

    	Log.d(TAG, "createRequestIdInfo");

    	// Layout is fixed: index 0 is the package name, 1 the appId, 2 the version (always
    	// "0.0.0") and 3 the request id.
    	String[] requestInfo = new String[4];

    	// Names derive from the current time in milliseconds. For example, 1700000000000 gives
    	// "tizenapp_1700000000000" and "requestId_1700000000000", so two calls in the same
    	// millisecond produce identical values.
    	long timeStamp = System.currentTimeMillis();

    	String genShortTimeStamp = String.valueOf(timeStamp);

    	requestInfo[0] = "tizenapp_"+genShortTimeStamp;
    	requestInfo[1] = "http://yourdomain/"+requestInfo[0];
    	requestInfo[2] = "0.0.0";
    	requestInfo[3] = "requestId_"+genShortTimeStamp;

    	return requestInfo;
    }

    /**
     * Save metadata information of the installed package
     */
    private void saveAppMetaData(
            String deviceId,
            String installedhPackageName,
            String appFilePath,
            String bPackageName,
            String absolutePathOfWGTSignatureFile,
            int from,
            String requestId,
            String backupfilepath) {

        Log.d(TAG, TAG + ": saveAppMetadata(" + deviceId + ", " + installedhPackageName + ", " + appFilePath + ", " + bPackageName + ", " + absolutePathOfWGTSignatureFile + ", " + from + ", " + requestId + ")");

        //get meta data
        ApplicationInfo MetadataInfo = null;

        // Falls back to the application context and keeps it in the field, so later uses of
        // mContext in this instance see it too.
        if(mContext == null) {
            mContext = HMApplication.getAppContext();
        }

        try {	
            if (mContext != null ){
                // 128 = GET_META_DATA
                MetadataInfo = mContext.getPackageManager().getApplicationInfo(installedhPackageName, 128);	    		      
            } else {
                Log.d(TAG,"HMApplication context is null.");
            }
        }catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // An unknown package leaves the metadata null, so the master app fields stay "empty".
            e.printStackTrace();	            	    
        }

        String masterAppName = "empty";
        String masterAppPackageName = "empty";   
        String masterAppDeeplink = "empty";

        Bundle metaData = null;

        if(MetadataInfo != null){
            metaData = MetadataInfo.metaData;
        }

        if(metaData != null && metaData.getString("master_app_name") != null){
            Log.d(TAG,"installed watch app has master app.");

            masterAppName = metaData.getString("master_app_name");
            // Only master_app_name is tested above. If master_app_packagename is absent, this
            // stores null rather than "empty".
            masterAppPackageName = metaData.getString("master_app_packagename");
            Log.d(TAG, "masterAppName = "+masterAppName+", masterAppPackageName ="+masterAppPackageName);
        }

        // The first non-null deeplink wins, and if none is found the value stays "empty". When
        // isChinaModel() is true, the 3rd-party URL comes before the samsungapps key and the
        // playstore key is never read. Otherwise the order is samsungapps, playstore, then
        // 3rd-party URL.
        if(CommonUtils.isChinaModel()){                	
            if(metaData != null && metaData.getString("master_app_3rd_url_deeplink") != null){
                masterAppDeeplink = metaData.getString("master_app_3rd_url_deeplink");
            }else if(metaData != null && metaData.getString("master_app_samsungapps_deeplink") != null){
                masterAppDeeplink = metaData.getString("master_app_samsungapps_deeplink");                	
            }            
        }else{
            if(metaData != null && metaData.getString("master_app_samsungapps_deeplink") != null){
                masterAppDeeplink = metaData.getString("master_app_samsungapps_deeplink");                	
            }else if(metaData != null && metaData.getString("master_app_playstore_deeplink") != null){
                masterAppDeeplink = metaData.getString("master_app_playstore_deeplink");                	
            }else if(metaData != null && metaData.getString("master_app_3rd_url_deeplink") != null){
                masterAppDeeplink = metaData.getString("master_app_3rd_url_deeplink");                	
            }    	
        }	    
        saveDummyInstallPreferences(requestId, installedhPackageName, appFilePath, bPackageName, 
                masterAppName, masterAppPackageName, masterAppDeeplink, absolutePathOfWGTSignatureFile, from, backupfilepath);

    }	

}
