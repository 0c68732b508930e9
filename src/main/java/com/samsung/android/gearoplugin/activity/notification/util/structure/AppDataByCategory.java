package com.samsung.android.gearoplugin.activity.notification.util.structure;

import com.samsung.android.gearoplugin.activity.notification.util.NotificationConstants;

/** One row of an app list: its kind, its data (a Normal for app rows) and whether it is enabled. */
public class AppDataByCategory {
    private final NotificationConstants.AppListCategory mCategory;
    private final Object mCategoryData;
    private boolean mEnabled = true;

    public AppDataByCategory(NotificationConstants.AppListCategory category, Object categoryData) {
        mCategory = category;
        mCategoryData = categoryData;
    }

    public NotificationConstants.AppListCategory getCategory() {
        return mCategory;
    }

    public Object getCategoryData() {
        return mCategoryData;
    }

    /** Whether the row is an app (not a header). */
    public boolean isIncludeAppData() {
        return mCategoryData instanceof Normal;
    }

    public boolean getEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
