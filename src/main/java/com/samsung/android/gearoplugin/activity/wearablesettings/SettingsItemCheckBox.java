/*
 * Holds a checkbox setting: an id, a two-label item array, and a "yes"/"no" checked flag stored as
 * text. ChangeCheckedStatus flips the flag and returns the label to show next, choosing it by
 * which label was passed in.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

public class SettingsItemCheckBox {

    String mID = null;
    String[] mItem = new String[] {};
    String mChecked = null;

    public SettingsItemCheckBox() {
    }

    public String getId() {
        return mID;
    }

    public String[] getItem() {
        return mItem;
    }

    public String getChecked() {
        return mChecked;
    }

    public void setId(String id) {
        mID = id;
    }

    public void setItem(String[] item) {
        // Stores a copy, so later writes to the caller's array do not change this item.
        mItem = item.clone();
    }

    public void setChecked(String checked) {
        mChecked = checked;
    }




    //	CheckBox yes or no --> no or yes
    public String ChangeCheckedStatus(String beforeTxt) {

        String result = null;

        // An empty first label means there is nothing to toggle: the method returns null and
        // leaves mChecked as it was.
        if (mItem[0].length() == 0) {

            result = null;
//			Yes Or No(Item[0] or Item[1])
        } else if (mItem[0].equals(beforeTxt)) {
            // Any value other than "yes" flips to "yes". For example, with mItem = {"On","Off"},
            // mChecked "yes" and beforeTxt "On", this gives mChecked "no" and returns "Off". Any
            // other beforeTxt returns "On".
            if (getChecked().equals("yes")) {  // Checked == "yes"
                setChecked("no");
            } else {// Checked == "no"
                setChecked("yes");
            }
            result = mItem[1];
        } else {
            if (getChecked().equals("yes")) {  // Checked == "yes"
                setChecked("no");
            } else {// Checked == "no"
                setChecked("yes");
            }
            result = mItem[0];
        }

        return result;
    }



}
