/*
 * Holds the host's status as a DeviceInfo subclass, filled from another DeviceInfo by
 * setHostStatus.
 */
package com.samsung.android.hostmanager.status;

import com.samsung.android.hostmanager.aidl.DeviceInfo;

public class HostStatus extends DeviceInfo {
    /**
     * Passes all twenty-one getter values by position to setStatus; the order must follow
     * setStatus's parameter list, because most arguments are strings and a swap would still
     * compile.
     */
    public void setHostStatus(DeviceInfo deviceInfo) {
        setStatus(deviceInfo.getDeviceID(), deviceInfo.getDeviceName(), deviceInfo.getDevicePlatform(),
                deviceInfo.getDevicePlatformVersion(), deviceInfo.getDeviceType(), deviceInfo.getModelNumber(),
                deviceInfo.getSwVersion(), deviceInfo.getSalesCode(), deviceInfo.getCountryCode(),
                deviceInfo.getSerialNumber(), deviceInfo.getMCC(), deviceInfo.getMNC(),
                deviceInfo.getHostManagerVersion(), deviceInfo.getSDKVersion(), deviceInfo.getResolution(),
                deviceInfo.getConnectivity(), deviceInfo.getAppInfoList(), deviceInfo.getDeviceFeature(),
                deviceInfo.getSecurity(), deviceInfo.getNotification(), deviceInfo.getSettings());
    }
}
