package com.samsung.accessory.goproviders.sanotificationservice.others;

public class AppData {

    private String appId;
    private String packageName;
    private String deviceID;

    public AppData(String appId, String packageName, int protocolVersion, String devID) {

        this.appId = appId;
        this.packageName = packageName;
        this.deviceID = devID;

    }

    public String getAppId() {
        return appId;
    }

    public String getpackageName() {
        return packageName;
    }

    public String getDeviceID() {
        return deviceID;
    }


}
