/*
 * Holds a view type, a selected index and a list of view items. After construction only the
 * selected index can be read or changed.
 */
package com.samsung.android.hostmanager.wearablesettings;

import java.util.ArrayList;

public class SettingsItemDynamicFragment {
    private String mViewType                 = null;
    private int mSelected                    = -1;
    private ArrayList<String> mViewItem      = null;

    public SettingsItemDynamicFragment(String viewType, int selected, ArrayList<String> viewItem) {
        mViewType   = viewType;
        mSelected   = selected;
        // The list is kept by reference, not copied, and the constructor always overwrites the -1
        // default of mSelected.
        mViewItem   = viewItem;
    }

    public void setSelected(int selected) { mSelected = selected; }
    public int getSelected() { return mSelected; }
}
