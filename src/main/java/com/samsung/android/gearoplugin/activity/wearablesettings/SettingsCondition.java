/*
 * Pairs a type string with a related ID. The constructor sets both, and afterwards only the type
 * can be changed.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

public class SettingsCondition {

    String mType;
    String mRelatedID;

    public SettingsCondition(String Type, String RelatedID) {
        mType = Type;
        mRelatedID = RelatedID;
    }

    public String getType() {
        return mType;
    }

    public void setType(String Type) {
        mType = Type;
    }

    public String getRelatedID() {
        return mRelatedID;
    }

}
