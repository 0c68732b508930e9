/*
 * Implements Category for the Category_watchface_sport asset folder. It reports that folder and
 * passes the version file path inside it to CategoryHelper.getCategoryListInfo, returning the
 * helper's list unchanged, just as CategoryS3 and CategoryOthers do.
 */
package com.samsung.android.hostmanager.aidl;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class CategorySport implements Category {

    /** Tag for log */
    private static final String TAG = CategorySport.class.getSimpleName();

    /** The asset folder for Gear Sport watch face categories */
    private static final String CATEGORY_WATCHFACE_FOLDER_NAME_GEARSPORT = "Category_watchface_sport";
    /**
     * Duplicates the folder name as its prefix, so a folder rename must update this path too.
     */
    private static final String CATEGORY_LIST_VERSION_FILE_PATH = "Category_watchface_sport/CategoryListVersion.txt";

    @Override
    public List<String> getCategoryListInfo(Context context) {
        Log.d(TAG, "getCategoryListInfo");
        return CategoryHelper.getCategoryListInfo(context, CATEGORY_LIST_VERSION_FILE_PATH);
    }

    @Override
    public String getCategoryAssetFolder() {
        return CATEGORY_WATCHFACE_FOLDER_NAME_GEARSPORT;
    }
}
