/*
 * Implements Category for the Category_watchface asset folder. It reports that folder name and
 * passes the version file path inside it to CategoryHelper.getCategoryListInfo, returning that
 * helper's list unchanged.
 */
package com.samsung.android.hostmanager.aidl;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class CategoryOthers implements Category {

    /** Tag for log */
    private static final String TAG = CategoryOthers.class.getSimpleName();

    /** The asset folder for general watch face categories */
    private static final String CATEGORY_WATCHFACE_FOLDER_NAME = "Category_watchface";
    /**
     * Written out separately from the folder name above, so renaming the folder means changing
     * both strings.
     */
    private static final String CATEGORY_LIST_VERSION_FILE_PATH = "Category_watchface/CategoryListVersion.txt";

    @Override
    public List<String> getCategoryListInfo(Context context) {
        Log.d(TAG, "getCategoryListInfo");
        return CategoryHelper.getCategoryListInfo(context, CATEGORY_LIST_VERSION_FILE_PATH);
    }

    @Override
    public String getCategoryAssetFolder() {
        return CATEGORY_WATCHFACE_FOLDER_NAME;
    }
}
