/*
 * Contract for the accessory's update preconditions: a minimum battery level, plus the space
 * required and a pass/fail check for each of download, copy and install, all derived from the
 * delta size.
 */
package com.samsung.accessory.fotaprovider.controller;

public interface AccessoryUtil {
    int getMinimumBatteryLevel();
    boolean isAvailableBatteryLevel(int batteryLevel);

    long getNeededFreeSpaceForDownload(long deltaSize);
    long getNeededFreeSpaceForCopy(long deltaSize);
    long getNeededFreeSpaceForInstall(long deltaSize);

    boolean isAvailableFreeSpaceForDownload(long freeSpace, long deltaSize);
    boolean isAvailableFreeSpaceForCopy(long freeSpace, long deltaSize);
    boolean isAvailableFreeSpaceForInstall(long freeSpace, long deltaSize);
}
