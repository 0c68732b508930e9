package com.samsung.android.uhm.framework.appregistry.data;

/**
 * One row of the device registry (BaseContentProvider's Device table): a watch known to the
 * app, by Bluetooth address (bt_id), with its names, connection state and features.
 */
public class DeviceRegistryData {
    public String packagename;
    public String deviceName;
    public String deviceFixedName;
    public String deviceBtID;
    public int lastLaunch;
    public int isConnected;
    public String neckletAutoConnection;
    public String deviceModelName;
    public String reserved_a;
    public String reserved_b;
    public int deviceFeatureAutoSwitch;

    public DeviceRegistryData(String packagename, String deviceName, String deviceFixedName, String deviceBtID,
            int lastLaunch, int isConnected, String neckletAutoConnection, String deviceModelName, String reserved_a,
            String reserved_b, int deviceFeatureAutoSwitch) {
        this.packagename = packagename;
        this.deviceName = deviceName;
        this.deviceFixedName = deviceFixedName;
        this.deviceBtID = deviceBtID;
        this.lastLaunch = lastLaunch;
        this.isConnected = isConnected;
        this.neckletAutoConnection = neckletAutoConnection;
        this.deviceModelName = deviceModelName;
        this.reserved_a = reserved_a;
        this.reserved_b = reserved_b;
        this.deviceFeatureAutoSwitch = deviceFeatureAutoSwitch;
    }

    public DeviceRegistryData(String packagename, String deviceName, String deviceFixedName, String deviceBtID,
            int lastLaunch, int isConnected, String neckletAutoConnection, String deviceModelName,
            int deviceFeatureAutoSwitch) {
        this(packagename, deviceName, deviceFixedName, deviceBtID, lastLaunch, isConnected, neckletAutoConnection,
                deviceModelName, null, null, deviceFeatureAutoSwitch);
    }

    public DeviceRegistryData(String packagename, String deviceName, String deviceFixedName, String deviceBtID,
            int lastLaunch, int isConnected, String deviceModelName, int deviceFeatureAutoSwitch) {
        this(packagename, deviceName, deviceFixedName, deviceBtID, lastLaunch, isConnected, null, deviceModelName,
                null, null, deviceFeatureAutoSwitch);
    }

    /**
     * The row of a table without the model, reserved and auto-switch columns. The fixed name
     * comes last here.
     */
    public DeviceRegistryData(String packagename, String deviceName, String deviceBtID, int lastLaunch,
            int isConnected, String neckletAutoConnection, String deviceFixedName) {
        this(packagename, deviceName, deviceFixedName, deviceBtID, lastLaunch, isConnected, neckletAutoConnection,
                null, null, null, 0);
    }

    @Override
    public String toString() {
        return "DeviceRegistryData{packagename=" + packagename + ", deviceName=" + deviceName
                + ", deviceFixedName=" + deviceFixedName + ", deviceBtID=" + deviceBtID + ", lastLaunch=" + lastLaunch
                + ", isConnected=" + isConnected + ", neckletAutoConnection=" + neckletAutoConnection
                + ", deviceModelName=" + deviceModelName + ", reserved_a=" + reserved_a + ", reserved_b=" + reserved_b
                + ", deviceFeatureAutoSwitch=" + deviceFeatureAutoSwitch + "}";
    }
}
