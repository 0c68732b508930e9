/*
 * Holds one category name and the list of CategoryList entries under it, both as public fields
 * that the setters and getters also reach. The two string constants are exposed for callers.
 */
package com.samsung.android.hostmanager.aidl;

import java.util.ArrayList;

/**
 * Defines Category Lists Class
 */
public class CategoryLists {
    /** 1st Tag name */
    public static final String TAG_CATEGORY_ITEM = "CategoryItem";
    /** 2nd Tag name */
    public static final String TAG_CATEGORY_NAME = "CategoryName";

    public String mCategoryName;
    /** Set the category contents to this list */
    public ArrayList<CategoryList> mCategoryContentList;

    /**
     * Stores the given list reference as is, so later changes to that list are seen here.
     */
    public CategoryLists(String categoryName, ArrayList<CategoryList> categoryContentList) {
        mCategoryName = categoryName;
        mCategoryContentList = categoryContentList;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryContent(ArrayList<CategoryList> categoryContentList) {
        mCategoryContentList = categoryContentList;
    }

    /**
     * Returns the field's own list, typed as a raw ArrayList, so callers lose the element type and
     * any change they make alters this object.
     */
    public ArrayList getCategoryContentList() {
        return mCategoryContentList;
    }
}
