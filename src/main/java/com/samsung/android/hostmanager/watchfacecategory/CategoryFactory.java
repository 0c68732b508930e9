/*
 * Picks the Category implementation for a device string. ClockUtils.isSolis is tested first and
 * gives CategoryS3, then ClockUtils.isGearSport gives CategorySport, and anything matching neither
 * gets CategoryOthers. The factory keeps no state, so one instance can serve any number of calls,
 * and each call builds a new Category object.
 */
package com.samsung.android.hostmanager.watchfacecategory;

import android.content.Context;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.Category;
import com.samsung.android.hostmanager.aidl.CategoryOthers;
import com.samsung.android.hostmanager.aidl.CategoryS3;
import com.samsung.android.hostmanager.aidl.CategorySport;
import com.samsung.android.hostmanager.utils.ClockUtils;

public class CategoryFactory {
    private static final String TAG = CategoryFactory.class.getSimpleName();
    public CategoryFactory(){}

    public Category getCategoryInstance(String device,Context context){
        Category category;
        Log.d(TAG, "getCategoryInstance");
        // The order of the checks matters: a device string for which both checks held would get
        // CategoryS3, because the sport check is never reached.
        if(ClockUtils.isSolis(device)) {
            Log.d(TAG, "getCategoryInstance GearS3");
            category = new CategoryS3();
        } else if(ClockUtils.isGearSport(device))
        {
            Log.d(TAG, "getCategoryInstance GearSport");
            category = new CategorySport();
        }
        else {
            Log.d(TAG, "getCategoryInstance Lasest Gears");
            category = new CategoryOthers();
        }
        return category;
    }
}
