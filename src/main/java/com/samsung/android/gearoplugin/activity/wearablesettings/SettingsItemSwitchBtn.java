/*
 * Holds a switch-button setting: an id, a two-label item array, and a "yes"/"no" switch flag kept
 * as text. ChangeSwitchCheckedStatus flips the flag and returns the opposite label, using the same
 * rule as the checkbox item.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

public class SettingsItemSwitchBtn {


    String ID = null;
    String[] Item	= new String[] {};
    String SwitchChecked = null;


    public String getId() {
        return ID;
    }

    public void setId(String aID) {
        ID = aID;
    }

    public String[] getItem() {
        return Item;
    }

    public void setItem(String[] tItem) {
        // Keeps a copy, so the caller can reuse its array without changing this item's labels.
        Item = tItem.clone();
    }

    public String getSwitchChecked() {
        return SwitchChecked;
    }

    public void setSwitchChecked(String _SwitchChecked) {
        SwitchChecked = _SwitchChecked;
    }



    public String ChangeSwitchCheckedStatus(String beforeTxt) {

        String result = null;

        // When the first label is empty, the method returns null and leaves the switch flag
        // untouched.
        if (Item[0].isEmpty()) {

            result = null;
            //			Yes Or No(Item[0] or Item[1])
        } else if (Item[0].equals(beforeTxt)) {
            // The flag flips on both branches, so only the returned label depends on beforeTxt. If
            // beforeTxt is Item[0] it returns Item[1]; otherwise it returns Item[0]. With Item =
            // {"On","Off"}, passing "Off" returns "On".
            if (getSwitchChecked().equals("yes")) {  // SwitchChecked == "yes"
                setSwitchChecked("no");
            } else {// SwitchChecked == "no"
                setSwitchChecked("yes");
            }
            result = Item[1];
        } else {
            if (getSwitchChecked().equals("yes")) {  // SwitchChecked == "yes"
                setSwitchChecked("no");
            } else {// SwitchChecked == "no"
                setSwitchChecked("yes");
            }
            result = Item[0];
        }

        return result;
    }

}
