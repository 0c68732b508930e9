/*
 * Holds one status report from a wearable (battery, charging, lock state and storage figures) that
 * arrives as a JSON message. fromJson reads every field except the device id through the inherited
 * JSON helpers and passes the values into the constructor. The device id is not part of that
 * parse, so callers set it afterwards with setDeviceId. printDeviceStatusLog dumps the values to
 * the debug log, and getMsgId reports the fixed message id that identifies this response type.
 */
package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import com.samsung.android.hostmanager.log.Log;

import org.json.JSONObject;

public class WearableDeviceStatus extends AbstractConnectionExchangeJSONModel {
    public static class FIELD {
        public static final String KEY_DEVICE_ID = "deviceid";
        public static final String KEY_BATTERY_LEVEL = "battery_level";
        public static final String KEY_CHARGING_MODE = "charging_mode";
        public static final String KEY_LOCK_STATUS = "lock_status";
        public static final String KEY_MEMORY_REMAIN = "memory_remain";
        public static final String KEY_MEMORY_TOTAL = "memory_total";
        public static final String KEY_EXTERNAL_MEMORY_REMAIN = "external_memory_remain";
        public static final String KEY_EXTERNAL_MEMORY_TOTAL = "external_memory_total";
        public static final String KEY_APP_SIZE = "app_size";
        public static final String KEY_SYS_SIZE = "sys_size";
        public static final String KEY_IMAGE_SIZE = "image_size";
        public static final String KEY_VIDEO_SIZE = "video_size";
        public static final String KEY_AUDIO_SIZE = "audio_size";
        public static final String KEY_OTHER_SIZE = "other_size";
        public static final String KEY_MEMORY_USED = "memory_used";
        public static final String KEY_CACHE_SIZE = "cache_size";
    }

    /**
     * Message id returned by getMsgId, which tells this response apart from other
     * connection-exchange models.
     */
    private static final String MSG_ID = "mgr_wearable_device_status_res";

    /**
     * Set neither by the constructor nor by fromJson, so it stays null until setDeviceId is
     * called.
     */
    private String deviceId;
    private String batteryLevel;
    /**
     * Boxed types, so the charging mode and lock state can be null as well as a value.
     */
    private Integer chargingMode;
    private Boolean lockStatus;
    /**
     * Storage figures are kept as the text received and are never parsed to numbers here, so any
     * unit or format conversion is left to the reader of the getters.
     */
    private String memoryRemain;
    private String memoryTotal;
    private String externalMemoryRemain;
    private String externalMemoryTotal;
    private String appSize;
    private String sysSize;
    private String imageSize;
    private String videoSize;
    private String audioSize;
    private String otherSize;
    private String memoryUsed;
    private String cacheSize;

    /**
     * The parameter order must match the call in fromJson, because most arguments are Strings and
     * a swap would still compile; deviceId is left out and is filled in later by setDeviceId.
     */
    public WearableDeviceStatus(final String aBatteryLevel, final Integer aChargingMode, final Boolean aLockStatus,
                                final String aMemoryRemain, final String aMemoryTotal, final String aExternalMemoryRemain,
                                final String aExternalMemoryTotal, final String aAppSize, final String aSysSize, final String aImageSize,
                                final String aVideoSize, final String aAudioSize, final String aOtherSize,
                                final String aMemoryUsed, final String aCacheSize) {
        batteryLevel = aBatteryLevel;
        chargingMode = aChargingMode;
        lockStatus = aLockStatus;
        memoryRemain = aMemoryRemain;
        memoryTotal = aMemoryTotal;
        externalMemoryRemain = aExternalMemoryRemain;
        externalMemoryTotal = aExternalMemoryTotal;
        appSize = aAppSize;
        sysSize = aSysSize;
        imageSize = aImageSize;
        videoSize = aVideoSize;
        audioSize = aAudioSize;
        otherSize = aOtherSize;
        memoryUsed = aMemoryUsed;
        cacheSize = aCacheSize;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The only mutator, because the device id comes from outside the JSON payload.
     */
    public void setDeviceId(final String aDeviceId) {
        deviceId = aDeviceId;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public Integer getChargingMode() {
        return chargingMode;
    }

    public Boolean getLockStatus() {
        return lockStatus;
    }

    public String getMemoryRemain() {
        return memoryRemain;
    }

    public String getMemoryTotal() {
        return memoryTotal;
    }

    public String getExternalMemoryRemain() {
        return externalMemoryRemain;
    }

    public String getExternalMemoryTotal() {
        return externalMemoryTotal;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getSysSize() {
        return sysSize;
    }

    public String getImageSize() {
        return imageSize;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public String getAudioSize() {
        return audioSize;
    }

    public String getOtherSize() {
        return otherSize;
    }

    public String getMemoryUsed() {
        return memoryUsed;
    }

    public String getCacheSize() {
        return cacheSize;
    }

    /**
     * The reads before the try block are not guarded, so an exception from any of them leaves
     * fromJson without returning an object; only memory used and cache size have a fallback.
     */
    static public WearableDeviceStatus fromJson(final JSONObject jsonObj) {
        String batteryLevel;
        Integer chargingMode;
        Boolean lockStatus;
        String memoryRemain;
        String memoryTotal;
        String memoryUsed;
        String cacheSize;
        String externalMemoryRemain;
        String externalMemoryTotal;
        String appSize;
        String sysSize;
        String imageSize;
        String videoSize;
        String audioSize;
        String otherSize;

        batteryLevel = getStringFromJson(jsonObj, FIELD.KEY_BATTERY_LEVEL);
        chargingMode = getIntFromJson(jsonObj, FIELD.KEY_CHARGING_MODE);
        lockStatus = getBooleanFromJson(jsonObj, FIELD.KEY_LOCK_STATUS);
        memoryRemain = getStringFromJson(jsonObj, FIELD.KEY_MEMORY_REMAIN);
        memoryTotal = getStringFromJson(jsonObj, FIELD.KEY_MEMORY_TOTAL);
        externalMemoryRemain = getStringFromJson(jsonObj, FIELD.KEY_EXTERNAL_MEMORY_REMAIN);
        externalMemoryTotal = getStringFromJson(jsonObj, FIELD.KEY_EXTERNAL_MEMORY_TOTAL);
        appSize = getStringFromJson(jsonObj, FIELD.KEY_APP_SIZE);
        sysSize = getStringFromJson(jsonObj, FIELD.KEY_SYS_SIZE);
        imageSize = getStringFromJson(jsonObj, FIELD.KEY_IMAGE_SIZE);
        videoSize = getStringFromJson(jsonObj, FIELD.KEY_VIDEO_SIZE);
        audioSize = getStringFromJson(jsonObj, FIELD.KEY_AUDIO_SIZE);
        otherSize = getStringFromJson(jsonObj, FIELD.KEY_OTHER_SIZE);
        // Defaults keep both values at "0" if the guarded reads throw. If the memory-used read
        // throws, the cache read is never attempted and both stay "0". If only the cache read
        // throws, memory used keeps the value it read and cache size stays "0".
        memoryUsed = "0";
        cacheSize = "0";
        try {
            memoryUsed = getStringFromJson(jsonObj, FIELD.KEY_MEMORY_USED);
            cacheSize = getStringFromJson(jsonObj, FIELD.KEY_CACHE_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new WearableDeviceStatus(batteryLevel, chargingMode, lockStatus, memoryRemain, memoryTotal,
                externalMemoryRemain, externalMemoryTotal, appSize, sysSize, imageSize, videoSize,
                audioSize, otherSize, memoryUsed, cacheSize);
    }

    /**
     * Writes every field except deviceId as one debug line each under the caller's tag. System
     * size is logged after the media sizes rather than in field order.
     */
    public void printDeviceStatusLog(String tag) {
        Log.d(tag, "status:: " + "battery level = " + batteryLevel);
        Log.d(tag, "status:: " + "Charging Mode = " + chargingMode);
        Log.d(tag, "status:: " + "Lock status Gear = " + lockStatus);
        Log.d(tag, "status:: " + "memory Remain = " + memoryRemain);
        Log.d(tag, "status:: " + "memory Total = " + memoryTotal);
        Log.d(tag, "status:: " + "external memory Remain = " + externalMemoryRemain);
        Log.d(tag, "status:: " + "external memory Total = " + externalMemoryTotal);
        Log.d(tag, "status:: " + "App Size = " + appSize);
        Log.d(tag, "status:: " + "Image Size = " + imageSize);
        Log.d(tag, "status:: " + "Video Size = " + videoSize);
        Log.d(tag, "status:: " + "Audio Size = " + audioSize);
        Log.d(tag, "status:: " + "Other Size = " + otherSize);
        Log.d(tag, "status:: " + "System Size = " + sysSize);
        Log.d(tag, "status:: " + "Memory Used = " + memoryUsed);
        Log.d(tag, "status:: " + "Cache Size = " + cacheSize);
    }

    /**
     * Gives the base class the fixed id of this response type.
     */
    @Override
    public String getMsgId() {
        return MSG_ID;
    }
}
