/*
 * Chooses the Category implementation for a connected device from checks on its id.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.hostmanager.aidl.Category;
import com.samsung.android.hostmanager.aidl.CategoryOthers;
import com.samsung.android.hostmanager.aidl.CategoryS3;
import com.samsung.android.hostmanager.aidl.CategorySport;

public class CategoryFactory {
    private static final String TAG = CategoryFactory.class.getSimpleName();

    /**
     * Checks run in order, so a device matching isSolis gets CategoryS3 even if isGearSport would
     * also match; a device matching neither gets CategoryOthers. Each call returns a new instance.
     */
    public Category getCategoryInstance(String deviceId, Context context) {
        WFLog.d(TAG, "getCategoryInstance");
        if (ClockUtils.isSolis(context, deviceId)) {
            WFLog.d(TAG, "getCategoryInstance GearS3");
            return new CategoryS3();
        } else if (ClockUtils.isGearSport(context, deviceId)) {
            WFLog.d(TAG, "getCategoryInstance GearSport");
            return new CategorySport();
        } else {
            WFLog.d(TAG, "getCategoryInstance Lasest Gears");
            return new CategoryOthers();
        }
    }

}
