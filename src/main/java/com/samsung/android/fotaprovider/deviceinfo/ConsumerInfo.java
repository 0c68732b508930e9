package com.samsung.android.fotaprovider.deviceinfo;

import com.samsung.android.fotaprovider.log.Log;
import com.welveza.db.file.XDBAccessory;
import com.welveza.db.file.XDBAccessoryInfo;

/**
 * The watch (the consumer of the update) as the phone knows it. A new instance holds the values
 * stored in the accessory table; the watch's answers are set on it, and updateAccessoryDB stores
 * them back.
 */
public class ConsumerInfo {
    private String mDeviceId;
    private String mModelNumber;
    private String mSalesCode;
    private String mFirmwareVersion;
    private int mStatus;
    private String mDeviceName;
    private long mRemainedInternalMemory = 0;
    private int mBatteryLevel = 0;
    private int mRunBgUpdate = 0;
    private int mSupportNotificationSync = 0;
    private String mHardwareVersion;
    private String mUniqueNumber;
    private String mSerialNumber;
    private String mMCC;
    private String mPushType;

    public ConsumerInfo() {
        XDBAccessoryInfo info = XDBAccessory.xdbAccessoryGetInfo();
        mDeviceId = emptyIfNull(info.m_deviceid);
        mModelNumber = emptyIfNull(info.m_model);
        mSalesCode = emptyIfNull(info.m_cc);
        mFirmwareVersion = emptyIfNull(info.m_fwv);
        mStatus = info.m_status;
        mHardwareVersion = info.m_hwv;
        mUniqueNumber = info.m_unique;
        mSerialNumber = info.m_serial;
        mMCC = info.m_mcc;
        mPushType = info.m_pushtype;
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Writes the identity, versions, status and push settings of this watch into the accessory table, as its
     * only row.
     */
    public void updateAccessoryDB() {
        XDBAccessoryInfo info = XDBAccessory.xdbAccessoryGetInfo();
        info.m_deviceid = mDeviceId;
        info.m_model = mModelNumber;
        info.m_cc = mSalesCode;
        info.m_fwv = mFirmwareVersion;
        info.m_status = mStatus;
        info.m_hwv = mHardwareVersion;
        info.m_unique = mUniqueNumber;
        info.m_serial = mSerialNumber;
        info.m_mcc = mMCC;
        info.m_pushtype = mPushType;
        if (mDeviceName != null) {
            info.m_name = mDeviceName;
        }
        if (XDBAccessory.xdbAccessoryExistInfo()) {
            XDBAccessory.xdbAccessorySetInfo(info);
        } else {
            XDBAccessory.xdbAccessoryInsertInfo(info);
        }
        Log.I("accessory info is stored");
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getModelNumber() {
        return mModelNumber;
    }

    public void setModelNumber(String modelNumber) {
        mModelNumber = modelNumber;
    }

    public String getSalesCode() {
        return mSalesCode;
    }

    public void setSalesCode(String salesCode) {
        mSalesCode = salesCode;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public long getRemainedInternalMemory() {
        return mRemainedInternalMemory;
    }

    public void setRemainedInternalMemory(long remainedInternalMemory) {
        mRemainedInternalMemory = remainedInternalMemory;
    }

    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        mBatteryLevel = batteryLevel;
    }

    public int getRunBgUpdate() {
        return mRunBgUpdate;
    }

    public void setRunBgUpdate(int runBgUpdate) {
        mRunBgUpdate = runBgUpdate;
    }

    public int getSupportNotificationSync() {
        return mSupportNotificationSync;
    }

    public void setSupportNotificationSync(int supportNotificationSync) {
        mSupportNotificationSync = supportNotificationSync;
    }

    public void setHardwareVersion(String hardwareVersion) {
        mHardwareVersion = hardwareVersion;
    }

    public void setUniqueNumber(String uniqueNumber) {
        mUniqueNumber = uniqueNumber;
    }

    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    public void setMCC(String mcc) {
        mMCC = mcc;
    }

    public void setPushType(String pushType) {
        mPushType = pushType;
    }
}
