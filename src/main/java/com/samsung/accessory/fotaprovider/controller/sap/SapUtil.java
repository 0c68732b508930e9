/*
 * Fixes the SAP accessory's update thresholds: a battery floor of 15 and a space floor of 30 MiB.
 * Download and copy each need twice the delta size, and install needs the delta size itself, never
 * less than the floor. Each isAvailable check logs its inputs and compares them against the
 * matching getNeeded value.
 */
package com.samsung.accessory.fotaprovider.controller.sap;

import com.samsung.accessory.fotaprovider.controller.AccessoryUtil;
import com.samsung.android.fotaprovider.log.Log;

public final class SapUtil implements AccessoryUtil {
    /**
     * Battery passes at exactly this level (>=), whereas the space checks need strictly more than
     * the requirement.
     */
    private int MINIMUM_BATTERY_LEVEL = 15;
    
    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes; the product is computed in int, well below overflow,
     * then widened to long.
     */
    private long MINIMUM_FREE_SPACE = 30 * 1024 * 1024;

    @Override
    public int getMinimumBatteryLevel() {
        return MINIMUM_BATTERY_LEVEL;
    }

    @Override
    public boolean isAvailableBatteryLevel(int batteryLevel) {
        Log.I("Accessory Battery Level : " + batteryLevel);
        if (batteryLevel >= getMinimumBatteryLevel()) {
            return true;
        }
        return false;
    }
    
    @Override
    public long getNeededFreeSpaceForDownload(long deltaSize) {
        // Example: a 10 MiB delta doubles to 20 MiB, below the floor, so 30 MiB is required; a 20
        // MiB delta needs 40 MiB.
        return (2 * deltaSize) < MINIMUM_FREE_SPACE ? MINIMUM_FREE_SPACE : 2 * deltaSize;
    }
    
    @Override
    public long getNeededFreeSpaceForCopy(long deltaSize) {
        return (2 * deltaSize) < MINIMUM_FREE_SPACE ? MINIMUM_FREE_SPACE : 2 * deltaSize;
    }
    
    @Override
    public long getNeededFreeSpaceForInstall(long deltaSize) {
        // Install needs only the delta size: a 10 MiB delta still needs 30 MiB, and a 50 MiB delta
        // needs 50 MiB.
        return deltaSize < MINIMUM_FREE_SPACE ? MINIMUM_FREE_SPACE : deltaSize;
    }
    
    @Override
    public boolean isAvailableFreeSpaceForDownload(long freeSpace, long deltaSize) {
        Log.I("Accessory FreeSpace : " + freeSpace);
        Log.I("Delta Size   : " + deltaSize);
        // The comparison is strictly greater, so free space exactly equal to the requirement
        // fails; the copy and install checks behave the same way.
        if (freeSpace > getNeededFreeSpaceForDownload(deltaSize)) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean isAvailableFreeSpaceForCopy(long freeSpace, long deltaSize) {
        Log.I("Accessory FreeSpace : " + freeSpace);
        Log.I("Delta Size   : " + deltaSize);
        if (freeSpace > getNeededFreeSpaceForCopy(deltaSize)) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean isAvailableFreeSpaceForInstall(long freeSpace, long deltaSize) {
        Log.I("Accessory FreeSpace : " + freeSpace);
        Log.I("Delta Size   : " + deltaSize);
        if (freeSpace > getNeededFreeSpaceForInstall(deltaSize)) {
            return true;
        }
        return false;
    }
}
