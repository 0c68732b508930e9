package com.samsung.accessory.goproviders.shealthproviders.device;

/**
 * One watch as DeviceStatusMonitorInternal keeps it: its name, Bluetooth id, health device type and
 * the plugin package that supports it, with its connection status (2 connected, 1 not) and
 * suspended mode.
 */
public class DeviceInfo {
    private final String mName;
    private final String mId;
    private final int mDeviceType;
    private final String mSupportPackageName;
    private int mConnectionStatus;
    private int mSuspendedMode;

    public DeviceInfo(String name, String id, int deviceType, String supportPackageName) {
        mName = name;
        mId = id;
        mDeviceType = deviceType;
        mSupportPackageName = supportPackageName;
    }

    public String getName() {
        return mName;
    }

    public String getId() {
        return mId;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getSupportPackageName() {
        return mSupportPackageName;
    }

    public int getConnectionStatus() {
        return mConnectionStatus;
    }

    public void setConnectionStatus(int connectionStatus) {
        mConnectionStatus = connectionStatus;
    }

    public int getSuspendedMode() {
        return mSuspendedMode;
    }

    public void setSuspendedMode(int suspendedMode) {
        mSuspendedMode = suspendedMode;
    }
}
