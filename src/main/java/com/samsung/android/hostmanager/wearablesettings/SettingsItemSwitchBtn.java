/*
 * Holds a switch-button setting: an id, an array of item strings that starts empty, and the
 * checked state as a string.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemSwitchBtn {
    private String ID               = null;
    private String[] Item           = new String[0];
    private String SwitchChecked    = null;

    // getters
    public String getId() {
        return ID;
    }
    public String[] getItem() {
        return Item;
    }
    public String getSwitchChecked() {
        return SwitchChecked;
    }

    // setters
    public void setId(String id) {
        ID = id;
    }
    public void setItem(String[] item) {
        // Stores a copy of the array, while getItem returns that stored array itself. A null
        // argument throws NullPointerException.
        Item = item.clone();
    }
    public void setSwitchChecked(String checked) {
        SwitchChecked = checked;
    }
}
