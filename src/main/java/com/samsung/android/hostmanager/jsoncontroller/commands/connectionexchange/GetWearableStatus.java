/*
 * Builds a per-device timestamp and sends it to the wearable in a status request. The timestamp is
 * the current time in milliseconds followed by a suffix derived from the device address, so a
 * stored timestamp can be matched to its device by the suffix alone. For a "connect" request,
 * execute compares the fresh value with the one from getTimeStampFromPref and may reuse the stored
 * value on a reconnection. It then renews the timestamp again if the cached WearableStatus.xml for
 * the device model is missing or fails to parse. The final value is written to the shared status
 * manager and sent through JSONSender.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.xml.sax.SAXException;

public class GetWearableStatus extends JSONCommand {    
    private static final String TAG = GetWearableStatus.class.getSimpleName();
    
    /**
     * Device address with colons; the colons are stripped before the suffix is built.
     */
    private final String mDeviceId;
    private final IStatusManager mStatusManager;
    private final String mType;
    
    /**
     * Default for the "sync_required" preference when no value is stored; execute keeps a previous
     * timestamp for any value other than CONNECTION_FLOW_SYNC_INFO_ONLY, including this default.
     */
    private static final int CONNECTION_FLOW_PREVIOUS = -1;    
    private static final int CONNECTION_FLOW_NORMAL = 0;
    private static final int CONNECTION_FLOW_SYNC_FULL_DATA = 1;
    /**
     * The one flow in which a reconnection still gets the fresh timestamp instead of the stored
     * one.
     */
    private static final int CONNECTION_FLOW_SYNC_INFO_ONLY = 2;
    
    public GetWearableStatus(String deviceId, String type, IStatusManager statusManager) {
        mDeviceId = deviceId;
        mType = type;
        mStatusManager = statusManager;
    }
    /**
     * Returns true whenever it reaches the end; errors while reading the cached status file are
     * caught and only cause a fresh timestamp.
     */
    @Override
    public boolean execute() {
        Log.i(TAG, "ST::requestGetWearableStatus():: type: " + mType);        
        String device = mDeviceId;
        String encryption="";
        String address = device.replace(":", "");
        address.toUpperCase();
        StringBuilder sb = new StringBuilder();
        
        int len = address.length();
        
        // each address character is shifted by 10 to form the timestamp suffix
        for(int i=0; i<len; i++){
            try{
                // Example: device id "A1:B2" gives address "A1B2"; 'A' (65) becomes 'K' (75), '1'
                // (49) becomes ';' (59), 'B' (66) becomes 'L' (76) and '2' (50) becomes '<' (60),
                // so the suffix is "K;L<".
                int n =(int)address.charAt(i);
                sb.append((char)(n+10));
                // Reassigned after every character, so after the loop it holds the whole suffix;
                // an empty address leaves it empty.
                encryption = sb.toString();
            }catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        long today_time = System.currentTimeMillis();
        String timeStamp = Long.toString(today_time);
        // Example: at 1234567890123 ms with suffix "K;L<" the timestamp is "1234567890123K;L<";
        // for the same device only the leading digits differ between calls.
        timeStamp+=encryption;
        int sync_required = 0;
        // Set before the lookup below, so the status manager already holds the fresh value when
        // getTimeStampFromPref falls back to a manager's timestamp.
        mStatusManager.setTimeStamp(timeStamp);
        String timeStampFromPref = null;
        // Only a "connect" request consults the stored timestamp; other types keep the fresh one,
        // subject to the status-file check below.
        if(mType.equals("connect")){
            if(mStatusManager.isChangedHostStatus()) {
                // Called before the lookup, so any change it makes to the stored timestamp is
                // visible to getTimeStampFromPref.
                StatusUtils.putTimeStampFromPref(mDeviceId, "HostStatus is changed");
            }
            //get timestamp from preference                
            timeStampFromPref = getTimeStampFromPref(mDeviceId);
            if(timeStampFromPref!=null){
                // Equality means the lookup returned the fresh value set above, for example
                // through its fallback, so the fresh timestamp stays.
                if(timeStampFromPref.equals(timeStamp)){
                    //First Connect.                        
                    Log.d(TAG, "ST::this is first connection. renew timestamp!");
                }
                else if(timeStampFromPref.contains(encryption)){
                    //Re-Connection.
                    SharedPreferences bnr_pref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_deviceinfo", 0);
                    // Reached when the stored value carries this device's suffix, e.g. stored
                    // "1234567890000K;L<" contains "K;L<", so it belongs to the same device.
                    sync_required = bnr_pref.getInt("sync_required", CONNECTION_FLOW_PREVIOUS);
                    // Any flow other than info-only, including the -1 default, reuses the stored
                    // timestamp; info-only keeps the fresh one.
                    if(sync_required != CONNECTION_FLOW_SYNC_INFO_ONLY){
                        Log.d(TAG, "ST::this is re-connection. keep this timestamp!");
                        timeStamp=timeStampFromPref;
                    }
                    
                    // Overwrites the value set earlier; in the info-only flow it rewrites the same
                    // fresh value.
                    mStatusManager.setTimeStamp(timeStamp);
                }
                else {
                    // A stored timestamp without this device's suffix belongs to another device,
                    // so the fresh value set earlier is kept.
                    Log.d(TAG, "ST::device is changed. renew timestamp");
                    //device changed.
                }
            }else{
                Log.e(TAG, "ST::timeStampFromPref is null");
            }
        }                        
        
        // The model name names the cached status folder; the same preference file supplies the key
        // in getTimeStampFromPref.
        String modelName = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("hmStatus_deviceType", 0).getString(mDeviceId, null);            
        InputStream inputStream = null;
        
        // Path layout: encrypted files directory, then the address-based path from CommonUtils,
        // then hmStatus, then the model name.
        String statusPath = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() + File.separator
                + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + "hmStatus"
                + File.separator + modelName;
        File hmstatus = new File(statusPath+File.separator+"WearableStatus.xml");                
        
        // A reused timestamp survives only if this file exists and parses as XML; each failure
        // path below replaces it with a fresh one, overriding the reconnection choice above.
        if(hmstatus.exists()){
            try {
                inputStream = new BufferedInputStream(new FileInputStream(hmstatus));
                DocumentBuilder DocBuilder_obj = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                // Parsed only to check the file; the resulting document is not kept.
                DocBuilder_obj.parse(inputStream, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e(TAG, "ST::WearableStatus.xml file is wrong.. timestamp reset..");
                // Each catch block performs the same reset: new current time plus the unchanged
                // device suffix.
                today_time = System.currentTimeMillis();
                timeStamp = Long.toString(today_time);
                timeStamp+=encryption;
                mStatusManager.setTimeStamp(timeStamp);
            } catch (ParserConfigurationException e1) {
                e1.printStackTrace();
                Log.e(TAG, "ST::WearableStatus.xml file is wrong.. timestamp reset..");
                today_time = System.currentTimeMillis();
                timeStamp = Long.toString(today_time);
                timeStamp+=encryption;
                mStatusManager.setTimeStamp(timeStamp);
            } catch(SAXException e2) {
                e2.printStackTrace();
                Log.e(TAG, "ST::WearableStatus.xml file is wrong.. timestamp reset..");
                today_time = System.currentTimeMillis();
                timeStamp = Long.toString(today_time);
                timeStamp+=encryption;
                mStatusManager.setTimeStamp(timeStamp);
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "ST::WearableStatus.xml file is wrong.. timestamp reset..");
                today_time = System.currentTimeMillis();
                timeStamp = Long.toString(today_time);
                timeStamp+=encryption;
                mStatusManager.setTimeStamp(timeStamp);
            }
            finally{
                // Runs on success and on failure; an error while closing is only printed.
                if (inputStream != null) {
                    try {
                    inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        }
                }                
            } 
        }else {
            Log.d(TAG, "ST::WearableStatus.xml is not found. timestamp reset..");
            // No cached status file means the timestamp is renewed even on a reconnection.
            today_time = System.currentTimeMillis();
            timeStamp = Long.toString(today_time);
            timeStamp+=encryption;
            mStatusManager.setTimeStamp(timeStamp);
        }
        // This WearableStatus.xml lives in the app's plain files directory, separate from the
        // per-model file checked above; its removal is logged to both Log and FileDeleteLog.
        File wearableStatusData = (HMApplication.getAppContext().
                getFileStreamPath("WearableStatus.xml"));
        if (wearableStatusData.exists()) {
            Log.d(TAG, "ST::old WearableStatus.xml deleting...");
            boolean result = wearableStatusData.delete();
            Log.d(TAG, "ST::file delete result=" + result);
            FileDeleteLog.d(TAG, "old WearableStatus.xml deleting: " + wearableStatusData.getAbsolutePath());
        }
        Log.d(TAG, "ST::requestGetWearableStatus::" + mType + "::" + timeStamp);

        JSONSender sender = JSONSender.getInstance();
        // The request carries the device id, the request type and the timestamp chosen above.
        JSONObject msg = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_STATUS_REQ, mDeviceId, mType, timeStamp);
        sender.sendNotSecureMessage(msg.toString());
        return true;
    }
    /**
     * Reads the "hmStatus_timestamp" preferences under the key "<model>_timestamp", e.g.
     * "X_timestamp" for model "X", falling back to the device's status manager timestamp. With an
     * unsupported device the manager is null, so with no stored value the result is null, which
     * execute logs as an error.
     */
    private String getTimeStampFromPref(String deviceid) {
        IStatusManager statusManager = null;
        try {
            statusManager = ManagerUtils.getStatusManager(deviceid);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }

        // A null manager makes the fallback null.
        String timeStampFromPref = statusManager!=null?statusManager.getTimeStamp():null;
        SharedPreferences timeStampPref = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("hmStatus_timestamp", 0);
        String modelName  = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("hmStatus_deviceType", 0).getString(deviceid, null);
        // Without a model name the preference key cannot be built, so only the manager's value is
        // returned.
        if(modelName!=null)
            return timeStampPref.getString(modelName+ "_timestamp",  timeStampFromPref);
        else 
            Log.d(TAG, "ST:: getTimeStampFromPref modelName is not ready");
        return timeStampFromPref;
    }

}
