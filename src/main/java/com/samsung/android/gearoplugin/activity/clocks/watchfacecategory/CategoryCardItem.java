package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.graphics.Bitmap;

import com.samsung.android.hostmanager.aidl.CategoryList;
import com.samsung.android.hostmanager.aidl.CategoryLists;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of the watch-face category screen: the category and its faces (from CategoryLists),
 * their bitmaps, the package of the face now on the watch and which faces have an update.
 */
public class CategoryCardItem extends CategoryLists {
    private ArrayList<Bitmap> mCategoryContentBitmap;
    private String mIdleClockPackageName;
    private List<Boolean> mUpdateBadge;

    public CategoryCardItem(String categoryName, ArrayList<CategoryList> categoryContentList, ArrayList<Bitmap> categoryContentBitmap,
                            String idleClockPackageName, List<Boolean> updateBadge) {
        super(categoryName, categoryContentList);
        mCategoryContentBitmap = categoryContentBitmap;
        mIdleClockPackageName = idleClockPackageName;
        mUpdateBadge = updateBadge;
    }

    public ArrayList<Bitmap> getCategoryContentBitmap() {
        return mCategoryContentBitmap;
    }

    public String getIdleClockPackageName() {
        return mIdleClockPackageName;
    }

    public void setIdleClockPackageName(String idleClockPackageName) {
        mIdleClockPackageName = idleClockPackageName;
    }

    public List<Boolean> getUpdateBadge() {
        return mUpdateBadge;
    }

    public void setUpdateBadge(List<Boolean> updateBadge) {
        mUpdateBadge = updateBadge;
    }
}
