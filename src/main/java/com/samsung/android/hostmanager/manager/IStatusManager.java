/*
 * Contract for the per-device status manager, holding host and wearable DeviceInfo, a host device
 * and a time stamp; GearDeviceManager builds one per device, and ManagerUtils hands it out by
 * device id.
 */
package com.samsung.android.hostmanager.manager;

import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.status.HostDevice;

public interface IStatusManager {

    public boolean refreshWearableDevices();

    public DeviceInfo getHostStatus();

    public DeviceInfo getWearableStatus();

    public boolean syncWearableStatus();

    public boolean hasWearableStatus();

    public boolean isChangedHostStatus();

    public void clear();

    public HostDevice getHostDevice();

    public void setModelName(String modelName);

    public String getTimeStamp();
    
    public void setTimeStamp(String timeStamp);

}
