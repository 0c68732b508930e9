/*
 * Holds the msgId values and reply keys for the device-info exchange. The interface is
 * package-private, so only classes in this package can use them.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.deviceinfo;

interface SAMessageDeviceInfo {
    String REQ_GET_DEVICEINFO = "fota-deviceinfo-req";
    String RSP_GET_DEVICEINFO = "fota-deviceinfo-rsp";
    String BATTERY_LEVEL = "batterylevel";
    String INTERNAL_MEMORY_SIZE = "remainedInternalMemory";
    String RUN_BG_UPDATE = "runBgUpdate";
    String IS_SUPPORT_NOTIFICATION_SYNC_FOR_GETDEVICEINFO = "isSupportNotificationSync";
}
