/*
 * Keeps status data for one device id: the host's own status and a cached wearable status, both
 * read from XML files under the encrypted files directory, then the address path, then the
 * hmStatus folder. The host status is parsed from HostStatus.xml when that file exists; otherwise
 * it comes from a lazily created HostDevice. The wearable status needs a model name, taken from
 * the field or from the hmStatus_deviceType preferences, to find WearableStatus.xml in that
 * model's folder. The parsed result is padded with default feature values and cached in a list
 * that getWearableStatus refills when it is empty. isChangedHostStatus compares the saved host
 * values with the current SIM, phone number and stored version, and records a new version when it
 * sees one.
 */
package com.samsung.android.hostmanager.status;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Abstract, so a subclass fixes the remaining interface behaviour. The cache list and mModelName
 * are the state shared between the refresh, lookup and clear methods.
 */
public abstract class StatusManager implements IStatusManager{
    /**
     * Only refreshWearableDevices adds to this list, and it clears the list first and adds at most
     * one entry. clear() empties it, which makes the next getWearableStatus refresh it.
     */
    private volatile ArrayList<DeviceInfo> mWearableDeviceStatus = new ArrayList<DeviceInfo>();
    /**
     * The same instance is overwritten by every getHostStatus call that finds the XML file, so
     * callers holding it see later updates.
     */
    private HostStatus mHostDeviceStatus = new HostStatus();
    /**
     * Created on first use by either getHostStatus or getHostDevice, and shared by both
     * afterwards.
     */
    private HostDevice mHostDevice = null;
    protected String mDeviceId;
    /**
     * Defaults are copied only into feature keys the wearable did not report; reported values are
     * never replaced.
     */
    private HashMap<String, String> mFeaturesDefaultValWearable = new HashMap<String, String>();
    private String mTimeStamp = null;
    /**
     * An empty string means the model is not yet known, and refreshWearableDevices then tries the
     * preferences.
     */
    private String mModelName = "";
    
    private static final String TAG = StatusManager.class.getSimpleName();
    private static final String PREFIX_FOLDER = "hmStatus";
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    public StatusManager(String deviceId) {
        mDeviceId = deviceId;
        Log.i(TAG, "ST::============= Create StatusManager deviceId=" + mDeviceId);
        // The defaults must be filled here, before any refresh, because calibrateWearableStatus
        // reads this map.
        prepareFeaturesDefaultValWearable();
    }
    
    /**
     * All values are strings. Flags use the TRUE/FALSE constants or the same literal, and numbers
     * are stored as digit strings such as "320".
     */
    private void prepareFeaturesDefaultValWearable() {
        mFeaturesDefaultValWearable.put("camera", FALSE);
        mFeaturesDefaultValWearable.put("support.backuprestore", TRUE);
        mFeaturesDefaultValWearable.put("support.packagemanager", "true");
        mFeaturesDefaultValWearable.put("support.notification", TRUE);
        mFeaturesDefaultValWearable.put("scs", FALSE);
        mFeaturesDefaultValWearable.put("voicecall", FALSE);
        
        mFeaturesDefaultValWearable.put("gps", FALSE);
        mFeaturesDefaultValWearable.put("wps", FALSE);
        mFeaturesDefaultValWearable.put("wifidirect", FALSE);
        mFeaturesDefaultValWearable.put("screen.width", "320");
        
        mFeaturesDefaultValWearable.put("screen.height", "320");
        mFeaturesDefaultValWearable.put("sensor.barometer", FALSE);
        mFeaturesDefaultValWearable.put("sensor.magnetometer", FALSE);
        mFeaturesDefaultValWearable.put("sensor.photometer", FALSE);
        mFeaturesDefaultValWearable.put("sensor.heartrate", TRUE);
        
        mFeaturesDefaultValWearable.put("sensor.ultraviolet", FALSE);
        mFeaturesDefaultValWearable.put("sensor.irled", TRUE);
        mFeaturesDefaultValWearable.put("support.font", FALSE);
        mFeaturesDefaultValWearable.put("support.tts", FALSE);
        
        mFeaturesDefaultValWearable.put("support.ime", FALSE);
        mFeaturesDefaultValWearable.put("support.moreimages.num", "1");
        mFeaturesDefaultValWearable.put("support.devicestatus", FALSE);
        mFeaturesDefaultValWearable.put("support.gesture.palmmotion", FALSE);
        
        mFeaturesDefaultValWearable.put("support.connection.auto.necklet", FALSE);
        mFeaturesDefaultValWearable.put("support.findmygear.lockreset", FALSE);
        mFeaturesDefaultValWearable.put("support.privacypolicy.reportdiagnostic", FALSE);
        mFeaturesDefaultValWearable.put("speaker", FALSE);
        
        mFeaturesDefaultValWearable.put("install.music", TRUE);
        mFeaturesDefaultValWearable.put("install.svoice", TRUE);
        mFeaturesDefaultValWearable.put("support.oncircle", TRUE);
        mFeaturesDefaultValWearable.put("support.callforward.numbersync", FALSE);
        
        mFeaturesDefaultValWearable.put("support.doublepressing.lastapp", FALSE);
        mFeaturesDefaultValWearable.put("support.notification.indicator", FALSE);
        mFeaturesDefaultValWearable.put("support.privacypolicy.newsbriefing", FALSE);
        mFeaturesDefaultValWearable.put("support.fmg.remoteunlock", FALSE);
        
        mFeaturesDefaultValWearable.put("support.fmg.remotepinunlock", FALSE);
        mFeaturesDefaultValWearable.put("support.fmg.ownerinfo", FALSE);
        mFeaturesDefaultValWearable.put("support.esim.activation", FALSE);
        mFeaturesDefaultValWearable.put("support.mass", FALSE);
        
        mFeaturesDefaultValWearable.put("support.fmg.ups", FALSE);
        mFeaturesDefaultValWearable.put("support.push", FALSE);
        mFeaturesDefaultValWearable.put("support.texttemplate.default.vp1", FALSE);
        mFeaturesDefaultValWearable.put("support.connection.autoconnection", FALSE);
        
        mFeaturesDefaultValWearable.put("support.battery.usage", FALSE);
        mFeaturesDefaultValWearable.put("support.health.socialnetworksharing", FALSE);
        mFeaturesDefaultValWearable.put("support.scloudbackup.phase1", FALSE);
        mFeaturesDefaultValWearable.put("support.scloudbackup.phase2", FALSE);
        
        mFeaturesDefaultValWearable.put("support.smartmanager", FALSE);
        mFeaturesDefaultValWearable.put("support.safety.solis", FALSE);
        mFeaturesDefaultValWearable.put("support.safety.glympse", FALSE);
        mFeaturesDefaultValWearable.put("release.version", "unknown");
        
        mFeaturesDefaultValWearable.put("support.battery.cardinfo", FALSE);
        mFeaturesDefaultValWearable.put("support.safety.response", FALSE);
        mFeaturesDefaultValWearable.put("support.quickmessage.sync", FALSE);
        mFeaturesDefaultValWearable.put("support.sortbyrecents", FALSE);
        
        mFeaturesDefaultValWearable.put("support.widgets", FALSE);
        mFeaturesDefaultValWearable.put("support.hide.apps", FALSE);
        mFeaturesDefaultValWearable.put("support.wearonoff.always", FALSE);
        mFeaturesDefaultValWearable.put("support.fullresource.request", FALSE);
        
        mFeaturesDefaultValWearable.put("support.scloudbackup.version", "0");
        // Numeric defaults such as this range of "8" stay strings, so readers parse them as
        // needed.
        mFeaturesDefaultValWearable.put("accelerometer.full_scale_range", "8");
    }

    @Override
    public DeviceInfo getHostStatus() {
        Log.i(TAG, "ST::getHostStatus()");

        // Passed to getAddressPath to pick the encrypted form of the per-device address path.
        boolean mEncrypted = true;
        Context context = HMApplication.getAppContext();

        String currentDirPath =
                FileEncryptionUtils.getEncryptionContext(context).getFilesDir().getAbsolutePath() + File.separator
                        + CommonUtils.getAddressPath(HMApplication.getAppContext(), mEncrypted);

        // No separator is inserted between the address path and hmStatus, so the value
        // getAddressPath returns is joined to the folder name exactly as it is.
        String fileChk = currentDirPath + PREFIX_FOLDER + File.separator
                + "HostStatus.xml";
        File fileStatus = new File(fileChk);

        Log.d(TAG, "ST::getHostStatus::fileChk=" + fileChk + " " + fileStatus.exists());

        // When the file is missing, the HostDevice result is returned directly and
        // mHostDeviceStatus is left untouched.
        if (!fileStatus.exists()) {
            if (mHostDevice == null) {
                mHostDevice = new HostDevice(HMApplication.getAppContext(), mDeviceId);
            }
            return mHostDevice.requestGetHostStatus();
        } else {
            DeviceInfo hostDevice = new DeviceInfo();
            // The parser fills hostDevice in place. The result is then copied into the shared
            // HostStatus instance that is returned below.
            StatusParser.ParseDeviceStatusFromXML(HMApplication.getAppContext(), hostDevice, fileChk);
            mHostDeviceStatus.setHostStatus(hostDevice);
        }
        return mHostDeviceStatus;
    }

    @Override
    public boolean isChangedHostStatus() {
        Log.i(TAG, "ST::isChangedHostStatus()");

        boolean mEncrypted = true;
        Context context = HMApplication.getAppContext();

        String currentDirPath =
                FileEncryptionUtils.getEncryptionContext(context).getFilesDir().getAbsolutePath() + File.separator
                        + CommonUtils.getAddressPath(HMApplication.getAppContext(), mEncrypted);

        String fileChk =
                currentDirPath + PREFIX_FOLDER + File.separator + "HostStatus.xml";
        File fileStatus = new File(fileChk);

        Log.d(TAG, "ST::isChangedHostStatus::fileChk=" + fileChk + " " + fileStatus.exists());

        // A missing status file counts as nothing changed, so a caller never resyncs before a
        // first save exists.
        if (!fileStatus.exists()) {
            Log.d(TAG, "ST::isChangedHostStatus::HostStatus.xml not exist");
            return false;
        } else {
            DeviceInfo hostDevice = new DeviceInfo();
            StatusParser.ParseDeviceStatusFromXML(HMApplication.getAppContext(), hostDevice, fileChk);

            // An empty device ID after parsing is treated as a failed parse, and it also reports
            // no change.
            if (TextUtils.isEmpty(hostDevice.getDeviceID())) {
                Log.e(TAG, "ST::isChangedHostStatus::HostStatus parse failed");
                return false;
            }

            // Each saved and current value is turned from null into "" so that equals cannot throw
            // and a null compares equal to an empty value. For example, a saved MCC of null with
            // no SIM MCC gives "" against "", which is a match.
            String mcc = hostDevice.getMCC();
            if (mcc == null) {
                mcc = "";
            }
            String mnc = hostDevice.getMNC();
            if (mnc == null) {
                mnc = "";
            }
            String phonenumber = null;
            if (hostDevice.getDeviceFeature() != null) {
                phonenumber = hostDevice.getDeviceFeature().get("phonenumber");
            }
            if (phonenumber == null) {
                phonenumber = "";
            }
            // The stored version preference is keyed by device id, so each device tracks the
            // version it last saw on its own.
            String gmVersion = StatusUtils.getGMVerPref(mDeviceId);
            if (gmVersion == null) {
                gmVersion = "";
            }

            String curSimMcc = SharedCommonUtils.getMCC(HMApplication.getAppContext());
            if (curSimMcc == null) {
                curSimMcc = "";
            }
            String curSimMnc = SharedCommonUtils.getMNC(HMApplication.getAppContext());
            if (curSimMnc == null) {
                curSimMnc = "";
            }
            String curPhoneNumber = StatusUtils.getPhoneNumber(HMApplication.getAppContext());
            if (curPhoneNumber == null) {
                curPhoneNumber = "";
            }
            String hmversion = CommonUtils.getHMVersion();
            if (hmversion == null) {
                hmversion = "";
            }

            // Phone numbers are written to the log only in debuggable builds and are masked
            // otherwise.
            if(SharedCommonUtils.DEBUGGABLE()){
                Log.d(TAG, "ST::isChangedHostStatus::savedMCC=["+mcc+"] currentMCC=["+curSimMcc+"] savedMNC=["+mnc+"] currentMNC=["+curSimMnc+"] savedPhoneNUmber=["+phonenumber+"] currentPhoneNumber=["+curPhoneNumber+"]");
            }else{
                Log.d(TAG, "ST::isChangedHostStatus::savedMCC=["+mcc+"] currentMCC=["+curSimMcc+"] savedMNC=["+mnc+"] currentMNC=["+curSimMnc+"] savedPhoneNUmber=[_____] currentPhoneNumber=[_____]");
            }
            // The version check runs first and stores the new version before it returns true,
            // without looking at SIM data. With a stored "" and a current version, the first call
            // returns true and the next call with the same version goes on to the SIM comparison.
            if (!gmVersion.equals(hmversion)) {
                Log.d(TAG, "ST::isChangedHostStatus::GM Version is changed from ["+gmVersion+"] to ["+hmversion+"]");
                StatusUtils.putGMVerPref(mDeviceId, hmversion);
                return true;
            }
            // A difference in any one of MCC, MNC or phone number is enough to report a change.
            if (!mcc.equals(curSimMcc) || !mnc.equals(curSimMnc)
                    || !phonenumber.equals(curPhoneNumber)) {
                Log.d(TAG, "ST::isChangedHostStatus::SIM info is changed");
                return true;
            } else {
                Log.d(TAG, "ST::isChangedHostStatus::nothing changed");
                return false;
            }
        }
    }

    @Override
    public boolean refreshWearableDevices() {
        Log.i(TAG, "ST::refreshWearableDevices() mModelName="+getModelName()+" deviceID="+mDeviceId);
        // The model name forms the last folder of the wearable status path, so nothing can be
        // located without it.
        if(getModelName().equalsIgnoreCase("")) {
            Log.d(TAG, "ST::refreshWearableDevices:: mModelName is not ready.");
            Context context = HMApplication.getAppContext();
            String strModelName = "";
            
            // A null context leaves strModelName empty, which returns false just below.
            if(context != null) {
                SharedPreferences preferences =
                        FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("hmStatus_deviceType",
                                Context.MODE_PRIVATE);
                strModelName = preferences.getString(mDeviceId, "");
            }else{
                Log.e(TAG, "ST::refreshWearableDevices:: HMApplication.getAppContext() is NULL");
            }
            
            // This returns before the cache is cleared, so an entry cached earlier survives when
            // the model name cannot be found.
            if(strModelName.equalsIgnoreCase("")) {
                return false;
            }
            Log.d(TAG, "ST::refreshWearableDevices:: Getting ModelName from Pref");
            // Stored so that later refreshes skip the preference lookup.
            setModelName(strModelName);
        }
        
        // The cache is cleared before the file check, so a missing WearableStatus.xml leaves the
        // cache empty and returns false.
        mWearableDeviceStatus.clear();

        boolean mEncrypted = true;
        boolean isExistWearable = false;

        String currentDirPath =
                FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() + File.separator
                        + CommonUtils.getAddressPath(HMApplication.getAppContext(), mEncrypted) + PREFIX_FOLDER + File.separator
                        + mModelName;

        String fileChk = currentDirPath + File.separator + "WearableStatus.xml";

        File fileStatus = new File(fileChk);

        if (fileStatus.exists()) {
            isExistWearable = true;
            
            DeviceInfo wearableDeviceItem = new DeviceInfo();
            Log.d(TAG, "ST::refreshWearableDevices::WearableStatus.xml exists!!");
            
            StatusParser.ParseDeviceStatusFromXML(HMApplication.getAppContext(), wearableDeviceItem, fileChk);

            // Calibration changes the parsed object and returns that same object, and only this
            // padded copy is cached.
            wearableDeviceItem = calibrateWearableStatus(wearableDeviceItem);
            mWearableDeviceStatus.add(wearableDeviceItem);
        }
        else{
            Log.e(TAG, "ST::refreshWearableDevices::WearableStatus.xml not exists!!");
        }
        
        return isExistWearable;
    }

    @Override
    public synchronized DeviceInfo getWearableStatus() {
        if(mWearableDeviceStatus.size() == 0){
            refreshWearableDevices();
            Log.d(TAG, "ST::getWearableStatus:: tried to refresh status, current size = "+mWearableDeviceStatus.size());
        }
        
        // Iterates over an array copy rather than the live list.
        for(DeviceInfo deviceItem : mWearableDeviceStatus.toArray(new DeviceInfo[mWearableDeviceStatus.size()])) {
        	if(deviceItem != null){
	            String peerId = null;
	            if(deviceItem.getConnectivity() != null && deviceItem.getConnectivity().get("peerID") != null){
	                peerId = deviceItem.getConnectivity().get("peerID");
	            }
	            // Matches on the device ID or on the peerID from the connectivity map. A null
	            // peerId never equals mDeviceId.
	            if (mDeviceId.equals(deviceItem.getDeviceID()) || mDeviceId.equals(peerId)){
	                return deviceItem;
	            }
	            else {
	                Log.e(TAG, "ST::getWearableStatus::deviceId no match. mDeviceId = " + mDeviceId + " / deviceItem.getDeviceID() = "+deviceItem.getDeviceID());
	            }
        	}
        }
        // Also reached when every cached entry belongs to another device.
        return null;
    }

    @Override
    public boolean syncWearableStatus() {
        Log.i(TAG, "ST::syncWearableStatus()");
        
        // Reports false without reading or writing any status.
        return false;
    }

    private DeviceInfo calibrateWearableStatus(DeviceInfo status){
        Log.i(TAG, "ST::calibrateWearableStatus()");
        
        String modelNumber = status.getModelNumber();
        // When a model number is present it replaces the device type; otherwise the type is kept.
        if(modelNumber != null){
            status.setDeviceType(modelNumber);
        }
        
        String strFeature = null;
        HashMap<String, String> hFeature = status.getDeviceFeature();
        
        // This loop only builds a log string of every reported feature and does not change the
        // map.
        if(hFeature != null) {
            Iterator<Map.Entry<String, String>> entries = hFeature.entrySet().iterator();
            StringBuffer sb = new StringBuffer();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                sb.append("[");
                sb.append(entry.getKey());
                sb.append("]=");
                sb.append(entry.getValue());
                sb.append(" / ");
            }
            strFeature = sb.toString();
            Log.d(TAG,"ST::calibrateWearableStatus::WearableDeviceFeature : " + strFeature);
        } else {
            Log.d(TAG,"ST::calibrateWearableStatus::WearableDeviceFeature is null");
        }

        // Fill in default values for features the wearable did not report
        for (Map.Entry<String, String> entry : mFeaturesDefaultValWearable.entrySet()) {
            String key = null;
            String value = null;

            if (entry != null) {
                key = entry.getKey();
                value = entry.getValue();
            }

            // A null feature map gets no defaults at all. For example, a reported "gps"="true" is
            // kept, while a missing "camera" key receives "false".
            if (hFeature != null && !hFeature.containsKey(key)) {
                Log.d(TAG, "ST::calibrateWearableStatus:: key=[" + key + "] does not exist. DefaultVal=[" + value
                        + "] added");
                // Writes into the map returned by getDeviceFeature(), the same call hFeature came
                // from above.
                status.getDeviceFeature().put(key, value);
            }
        }
        return status;
    }

    @Override
    public void clear() {
        // Only the wearable cache is dropped; the host status, the model name and the timestamp
        // stay.
        mWearableDeviceStatus.clear();
    }

    @Override
    public boolean hasWearableStatus() {
        // Does not trigger a refresh, so it reports false until a refresh or a lookup has filled
        // the cache.
        return mWearableDeviceStatus.size() > 0;
    }

    @Override
    public HostDevice getHostDevice() {
        if (mHostDevice == null) {
            mHostDevice = new HostDevice(HMApplication.getAppContext(), mDeviceId);
        }
        return mHostDevice;
    }

    public String getModelName() {
        return mModelName;
    }

    @Override
    public void setModelName(String modelName) {
        // Changes the folder used by the next refresh, but it does not clear the wearable entry
        // already cached.
        mModelName = modelName;
    }
    
    @Override
    public String getTimeStamp() {
         return mTimeStamp;
    }

    @Override
    public void setTimeStamp(String timeStamp) {
        // Held only in memory; no method shown here reads it.
        mTimeStamp = timeStamp;
    }
}
