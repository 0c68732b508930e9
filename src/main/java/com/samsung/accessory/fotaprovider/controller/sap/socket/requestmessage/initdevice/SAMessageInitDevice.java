/*
 * Holds the msgId values and reply keys for the init-device exchange, visible only within this
 * package.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.initdevice;

interface SAMessageInitDevice {
    String REQ_INIT_DEVICE = "fota-initdevice-req";
    String RSP_INIT_DEVICE = "fota-initdevice-rsp";
    String HW_REVISION = "HWRevision";
    String SERIAL_NUMBER = "sn";
    String UNIQUE_NUMBER = "un";
    String MCC = "mcc";
    String PUSH_TYPE = "pushType";
}
