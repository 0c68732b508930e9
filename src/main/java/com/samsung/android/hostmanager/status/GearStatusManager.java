/*
 * Ties a StatusManager to one device id and adds no behaviour of its own.
 */
package com.samsung.android.hostmanager.status;

public class GearStatusManager extends StatusManager {

    public GearStatusManager(String deviceId) {
        super(deviceId);
    }
}
