/*
 * Holds a condition's type string, which can be replaced later; the constructor takes relatedID
 * but doesn't keep it.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsCondition {
    String mType;

    public SettingsCondition(String type, String relatedID) {
        mType = type;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
