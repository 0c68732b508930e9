/*
 * Models the "mgr_watch_info_res" response, which describes a watch: model and software versions,
 * battery figures, Bluetooth address, SIM and eSIM details, and some counts and modes. fromJson
 * reads each value by its FIELD key through inherited helpers. It replaces a missing
 * is_initialed_watch or sim_attached with false, then builds the object through one long
 * positional constructor. The device id is not among the values read or passed to the constructor,
 * so getDeviceId returns null until setDeviceId is called. Several getters replace null with
 * false, 0 or -1, while toString prints the raw fields.
 */
package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchInfo extends AbstractConnectionExchangeJSONModel {
    public static final String MSG_ID = "mgr_watch_info_res";

    /**
     * The only field the constructor leaves unset; it stays null until setDeviceId assigns it.
     */
    private String mDeviceId;

    private String mModelNumber;

    private String mOneUiVersion;

    private String mKnoxVersion;

    private String mKnoxSdkVersion;

    private String mKnoxTimaVersion;

    private String mKnoxSetizenVersion;

    private String mBatteryCapacity;

    private String mBatteryRatedCurrent;

    private String mAndroidVersion;

    private String mSoftwareVersion;

    private String mBTMacAddress;

    private String mModelName;

    private String mSalesCode;

    /**
     * Boxed so that an absent value can be held as null. fromJson never leaves this one null, but
     * a direct constructor call can.
     */
    private Boolean mIsInitialedWatch;

    private String mWatchFace;

    private String mDefaultPDClassName;

    private String mDefaultClockPKGName;

    private String mSerial;

    private String mPeerId;

    private Boolean mIsReactivationLocked;

    private Boolean mSimAttached;

    /**
     * Boxed Integers may be null when the key is absent; some getters below replace null and
     * others return it as is.
     */
    private Integer mProfileCount;

    private String mEID;

    private JSONArray mEsimProfileList;

    private String mIMEI;

    private Integer mSyncRequired;

    private Integer mDeviceContactCount;

    private Integer mStandAloneMode;

    private Integer mBatteryLevel;

    /**
     * The parameter order differs from the field order: androidVersion and softwareVersion come
     * second and third. Callers must follow this signature rather than the field list. The device
     * id is not a parameter.
     */
    public WatchInfo(String modelNumber, String androidVersion, String softwareVersion,
                     String oneUiVersion, String knoxVersion, String knoxSdkVersion,
                     String knoxTimaVersion, String knoxSetizenVersion, String batteryCapacity,
                     String batteryRatedCurrent, String btMacAddress, String modelName, String salesCode,
                     Boolean isInitialedWatch, String watchFace, String defaultPDClassName, String defaultClockPKGName,
                     String serial, String peerId, Boolean isReactivationLocked, Boolean simAttached,
                     Integer profileCount, String eID, JSONArray esimProfileList, String IMEI, Integer syncRequired,
                     Integer deviceContactCount, Integer standAloneMode, Integer batteryLevel) {
        mModelNumber = modelNumber;
        mOneUiVersion = oneUiVersion;
        mKnoxVersion = knoxVersion;
        mKnoxSdkVersion = knoxSdkVersion;
        mKnoxTimaVersion = knoxTimaVersion;
        mKnoxSetizenVersion = knoxSetizenVersion;
        mBatteryCapacity = batteryCapacity;
        mBatteryRatedCurrent = batteryRatedCurrent;
        mAndroidVersion = androidVersion;
        mSoftwareVersion = softwareVersion;
        mBTMacAddress = btMacAddress;
        mModelName = modelName;
        mSalesCode = salesCode;
        mIsInitialedWatch = isInitialedWatch;
        mWatchFace = watchFace;
        mDefaultPDClassName = defaultPDClassName;
        mDefaultClockPKGName = defaultClockPKGName;
        mSerial = serial;
        mPeerId = peerId;
        mIsReactivationLocked = isReactivationLocked;
        mSimAttached = simAttached;
        mProfileCount = profileCount;
        mEID = eID;
        mEsimProfileList = esimProfileList;
        mIMEI = IMEI;
        mSyncRequired = syncRequired;
        mDeviceContactCount = deviceContactCount;
        mStandAloneMode = standAloneMode;
        mBatteryLevel = batteryLevel;
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Must be called after construction for getDeviceId, and the toString DEVICE_ID entry, to be
     * non-null.
     */
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getModelNumber() {
        return mModelNumber;
    }

    public String getOneUiVersion() {
        return mOneUiVersion;
    }

    public String getKnoxVersion() {
        return mKnoxVersion;
    }

    public String getKnoxSdkVersion() {
        return mKnoxSdkVersion;
    }

    public String getKnoxTimaVersion() {
        return mKnoxTimaVersion;
    }

    public String getKnoxSetizenVersion() {
        return mKnoxSetizenVersion;
    }

    public String getBatteryCapacity() {
        return mBatteryCapacity;
    }

    public String getBatteryRatedCurrent() {
        return mBatteryRatedCurrent;
    }

    public String getAndroidVersion() {
        return mAndroidVersion;
    }

    public String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    public String getBTMacAddress() {
        return mBTMacAddress;
    }

    public String getModelName() {
        return mModelName;
    }

    public String getSalesCode() {
        return mSalesCode;
    }

    public Boolean getIsInitialedWatch() {
        return mIsInitialedWatch;
    }

    public String getWatchFace() {
        return mWatchFace;
    }

    public String getDefaultPDClassName() {
        return mDefaultPDClassName;
    }

    public String getDefaultClockPKGName() {
        return mDefaultClockPKGName;
    }

    public String getSerial() {
        return mSerial;
    }

    public String getPeerId() {
        return mPeerId;
    }

    public Boolean getIsReactivationLocked() {
        return mIsReactivationLocked;
    }

    public Boolean getSimAttached() {
        // Returns false for null. fromJson already defaults this field, so null reaches here only
        // through a direct constructor call.
        return mSimAttached != null ? mSimAttached : false;
    }

    public Integer getProfileCount() {
        // Returns 0 in place of null, so callers unboxing to int never hit a NullPointerException.
        return mProfileCount != null ? mProfileCount : 0;
    }

    public String getEID() {
        return mEID;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public Integer getSyncRequired() {
        // Returns -1 when the value is null.
        return mSyncRequired != null ? mSyncRequired : -1;
    }

    public Integer getDeviceContactCount() {
        // Unlike profile count, sync required and standalone mode, this getter has no default and
        // may return null. Unboxing that null to int throws.
        return mDeviceContactCount;
    }

    public Integer getStandAloneMode() {
        // Returns -1 when the value is null, the same default as getSyncRequired.
        return mStandAloneMode != null ? mStandAloneMode : -1;
    }

    public Integer getBatteryLevel() {
        // Like getDeviceContactCount, this may return null, because no default is applied.
        return mBatteryLevel;
    }

    /**
     * Builds the object from one JSON object by looking up each FIELD key. Only two Boolean values
     * get defaults here; the Integer defaults live in the getters instead.
     */
    public static WatchInfo fromJson(JSONObject jsonObject) {
        String modelNumber = getStringFromJson(jsonObject, FIELD.KEY_MODEL_NUMBER);
        String oneUiVersion = getStringFromJson(jsonObject, FIELD.KEY_ONE_UI_VERSION);
        String knoxVersion = getStringFromJson(jsonObject, FIELD.KEY_KNOX_VERSION);
        String knoxSdkVersion = getStringFromJson(jsonObject, FIELD.KEY_KNOX_SDK_VERSION);
        String knoxTimaVersion = getStringFromJson(jsonObject, FIELD.KEY_KNOX_TIMA_VERSION);
        String knoxSetizenVersion = getStringFromJson(jsonObject, FIELD.KEY_KNOX_SETIZEN_VERSION);
        String batteryCapacity = getStringFromJson(jsonObject, FIELD.KEY_BATTERY_CAPACITY);
        String batteryRatedCurrent = getStringFromJson(jsonObject, FIELD.KEY_BATTERY_RATED_CURRENT);
        String androidVersion = getStringFromJson(jsonObject, FIELD.KEY_ANDROID_VERSION);
        String softwareVersion = getStringFromJson(jsonObject, FIELD.KEY_SOFTWARE_VERSION);
        String btMacAddress = getStringFromJson(jsonObject, FIELD.KEY_BT_MAC_ADDRESS);
        String modelName = getStringFromJson(jsonObject, FIELD.KEY_MODEL_NAME);
        String salesCode = getStringFromJson(jsonObject, FIELD.KEY_SALES_CODE);
        Boolean isInitialedWatch = getBooleanFromJson(jsonObject, FIELD.KEY_IS_INITIALED_WATCH);
        // A missing or null is_initialed_watch becomes false, so this field is never null after
        // fromJson.
        isInitialedWatch = isInitialedWatch == null ? false : isInitialedWatch;
        String watchFace = getStringFromJson(jsonObject, FIELD.KEY_WATCH_FACE);
        String defaultPDClassName = getStringFromJson(jsonObject, FIELD.KEY_DEFAULT_PD_CLASSNAME);
        String defaultClockPKGName = getStringFromJson(jsonObject, FIELD.KEY_DEFAULT_CLOCK_PKGNAME);
        String serial = getStringFromJson(jsonObject, FIELD.KEY_SERIAL);
        String peerId = getStringFromJson(jsonObject, FIELD.KEY_PEER_ID);
        // No default here, so getIsReactivationLocked can return null.
        Boolean isReactivationLocked = getBooleanFromJson(jsonObject, FIELD.KEY_IS_REACTIVATION_LOCKED);
        Boolean simAttached = getBooleanFromJson(jsonObject, FIELD.KEY_SIM_ATTACHED);
        // Same rule as isInitialedWatch: absent means false.
        simAttached = simAttached == null ? false : simAttached;
        // Left possibly null here; getProfileCount turns null into 0 on read.
        Integer profileCount = getIntFromJson(jsonObject, FIELD.KEY_PROFILE_COUNT);
        String eID = getStringFromJson(jsonObject, FIELD.KEY_EID);
        JSONArray esimProfileList = getJSONArrayFromJson(jsonObject, FIELD.KEY_ESIM_PROFILE_LIST);
        String IMEI = getStringFromJson(jsonObject, FIELD.KEY_IMEI);
        Integer syncRequired = getIntFromJson(jsonObject, FIELD.KEY_SYNC_REQUIRED);
        Integer deviceContactCount = getIntFromJson(jsonObject, FIELD.KEY_DEVICE_CONTACT_COUNT);
        Integer standAloneMode = getIntFromJson(jsonObject, FIELD.KEY_STANDALONE_MODE);
        Integer batteryLevel = getIntFromJson(jsonObject, FIELD.KEY_BATTERY_LEVEL);



        // The arguments follow the constructor order, not the declaration order above:
        // androidVersion and softwareVersion go right after modelNumber.
        return new WatchInfo(modelNumber, androidVersion, softwareVersion, oneUiVersion, knoxVersion, knoxSdkVersion,
                knoxTimaVersion, knoxSetizenVersion, batteryCapacity, batteryRatedCurrent, btMacAddress, modelName,
                salesCode, isInitialedWatch, watchFace, defaultPDClassName, defaultClockPKGName, serial, peerId,
                isReactivationLocked, simAttached, profileCount, eID, esimProfileList, IMEI, syncRequired, deviceContactCount,
                standAloneMode, batteryLevel);
    }

    @Override
    public String toString() {
        // Prints the raw fields rather than the getter results, so a null shows as "null" even
        // where a getter has a default. For example, a missing profile_count prints
        // "[PROFILE_COUNT] : null" while getProfileCount returns 0. The device id appears as null
        // unless setDeviceId ran first.
        return "[MSG_ID] : " + MSG_ID + ", " +
                "[DEVICE_ID] : " + mDeviceId + ", " +
                "[MODEL_NUMBER] : " + mModelNumber + ", " +
                "[ONE_UI_VERSION] : " + mOneUiVersion + ", " +
                "[KNOX_VERSION] : " + mKnoxVersion + ", " +
                "[KNOX_SDK_VERSION] : " + mKnoxSdkVersion + ", " +
                "[KNOX_TIMA_VERSION] : " + mKnoxTimaVersion + ", " +
                "[KNOX_SETIZEN_VERSION] : " + mKnoxSetizenVersion + ", " +
                "[BATTERY_CAPACITY] : " + mBatteryCapacity + ", " +
                "[BATTERY_RATED_CURRENT] : " + mBatteryRatedCurrent + ", " +
                "[ANDROID_VERSION] : " + mAndroidVersion + ", " +
                "[SOFTWARE_VERSION] : " + mSoftwareVersion + ", " +
                "[BT_MAC_ADDRESS] : " + mBTMacAddress + ", " +
                "[MODEL_NAME] : " + mModelName + ", " +
                "[SALES_CODE] : " + mSalesCode + ", " +
                "[IS_INITIALED_WATCH] : " + mIsInitialedWatch + ", " +
                "[WATCH_FACE] : " + mWatchFace + ", " +
                "[DEFAULT_PD_CLASSNAME] : " + mDefaultPDClassName + ", " +
                "[DEFAULT_CLOCK_PKGNAME] : " + mDefaultClockPKGName + ", " +
                "[SERIAL] : " + mSerial + ", " +
                "[PEER_ID] : " + mPeerId + ", " +
                "[IS_REACTIVATION_LOCKED] : " + mIsReactivationLocked + ", " +
                "[SIM_ATTACHED] : " + mSimAttached + ", " +
                "[PROFILE_COUNT] : " + mProfileCount + ", " +
                "[EID] : " + mEID + ", " +
                "[ESIM_PROFILE_LIST] : " + mEsimProfileList + ", " +
                "[IMEI] : " + mIMEI + ", " +
                "[SYNC_REQUIRED] : " + mSyncRequired + ", " +
                "[DEVICE_CONTACT_COUNT] : " + mDeviceContactCount + ", " +
                "[STANDALONE_MODE] : " + mStandAloneMode + ", " +
                "[BATTERY_LEVEL] : " + mBatteryLevel;
    }

    /**
     * JSON key strings, compared exactly, with their mixed styles kept as written: snake case for
     * most keys, and "isReactivationlocked", "eID" and "esimProfileList" as shown.
     */
    public static class FIELD {
        public static final String KEY_DEVICE_ID = "deviceid";
        public static final String KEY_MODEL_NUMBER = "model_number";
        public static final String KEY_ONE_UI_VERSION = "one_ui_version";
        public static final String KEY_KNOX_VERSION = "knox_version";
        public static final String KEY_KNOX_SDK_VERSION = "knox_sdk_version";
        public static final String KEY_KNOX_TIMA_VERSION = "knox_tima_version";
        public static final String KEY_KNOX_SETIZEN_VERSION = "knox_setizen_version";
        public static final String KEY_BATTERY_CAPACITY = "battery_capacity";
        public static final String KEY_BATTERY_RATED_CURRENT = "battery_rated_current";
        public static final String KEY_ANDROID_VERSION = "android_version";
        public static final String KEY_SOFTWARE_VERSION = "software_version";
        public static final String KEY_BT_MAC_ADDRESS = "bt_mac_address";
        public static final String KEY_MODEL_NAME = "model_name";
        public static final String KEY_SALES_CODE = "sales_code";
        public static final String KEY_IS_INITIALED_WATCH = "is_initialed_watch";
        public static final String KEY_WATCH_FACE = "watchface";
        public static final String KEY_DEFAULT_PD_CLASSNAME = "default_pd_classname";
        public static final String KEY_DEFAULT_CLOCK_PKGNAME = "default_clock_pkgname";
        public static final String KEY_SERIAL = "serial";
        public static final String KEY_PEER_ID = "peer_id";
        public static final String KEY_IS_REACTIVATION_LOCKED = "isReactivationlocked";
        public static final String KEY_SIM_ATTACHED = "sim_attached";
        public static final String KEY_PROFILE_COUNT = "profile_count";
        public static final String KEY_EID = "eID";
        public static final String KEY_ESIM_PROFILE_LIST = "esimProfileList";
        public static final String KEY_IMEI = "imei";
        public static final String KEY_SYNC_REQUIRED = "sync_required";
        public static final String KEY_DEVICE_CONTACT_COUNT = "device_contact_count";
        public static final String KEY_STANDALONE_MODE = "standalone_mode";
        public static final String KEY_BATTERY_LEVEL = "battery_level";
    }

    @Override
    public String getMsgId() {
        return MSG_ID;
    }
}
