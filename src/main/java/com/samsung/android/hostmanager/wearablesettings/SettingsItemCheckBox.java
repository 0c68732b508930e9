/*
 * Holds a check-box setting: an id, an array of item strings that starts empty rather than null,
 * and a checked value.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemCheckBox {
    String mID          = null;
    String[] mItem      = new String[0];
    String mChecked     = null;

    // getter
    public String getId() {
        return mID;
    }

    public String[] getItem() {
        return mItem;
    }

    public String getChecked() {
        return mChecked;
    }

    // setter
    public void setId(String id) {
        mID = id;
    }

    public void setItem(String[] item) {
        // Stores a copy, so later edits to the caller's array don't reach it, while getItem hands
        // out the stored array itself. A null argument throws NullPointerException.
        mItem = item.clone();
    }

    public void setChecked(String checked) {
        mChecked = checked;
    }
}
