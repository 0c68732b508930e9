/*
 * Describes one dynamic fragment entry as a view type string, the position of the selected item
 * and a list of item strings.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import java.util.ArrayList;

public class SettingsItemDynamicFragment {
    private String mViewType = null;          // view type
    private int mSelected = -1;                 // selected item position
    private ArrayList<String> mViewItem = null;    // item List

    public SettingsItemDynamicFragment(String viewType, int selected, ArrayList<String> viewItem) {
        super();
        mViewType = viewType;
        mSelected = selected;
        mViewItem = viewItem;
    }

    public String getViewType() {
        return mViewType;
    }

    public int getSelected() {
        return mSelected;
    }

    public void setSelected(int mSelected) {
        this.mSelected = mSelected;
    }

    /**
     * Returns the list given to the constructor itself, so changes made through it show in this
     * object.
     */
    public ArrayList<String> getViewItem() {
        return mViewItem;
    }
}
