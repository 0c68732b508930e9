/*
 * Implements Category for the Category_watchface_s3 asset folder. It reports that folder and
 * passes the version file path inside it to CategoryHelper.getCategoryListInfo, returning the
 * helper's list unchanged.
 */
package com.samsung.android.hostmanager.aidl;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class CategoryS3 implements Category {

    /** Tag for log */
    private static final String TAG = CategoryS3.class.getSimpleName();

    /** The asset folder for Gear S3 watch face categories */
    private static final String CATEGORY_WATCHFACE_FOLDER_NAME_GEARS3 = "Category_watchface_s3";
    /**
     * Must stay inside the folder named above; the two strings are kept separately and have to
     * change together.
     */
    private static final String CATEGORY_LIST_VERSION_FILE_PATH = "Category_watchface_s3/CategoryListVersion.txt";

    @Override
    public List<String> getCategoryListInfo(Context context) {
        Log.d(TAG, "getCategoryListInfo");
        return CategoryHelper.getCategoryListInfo(context, CATEGORY_LIST_VERSION_FILE_PATH);
    }

    @Override
    public String getCategoryAssetFolder() {
        return CATEGORY_WATCHFACE_FOLDER_NAME_GEARS3;
    }
}
