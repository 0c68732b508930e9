/*
 * Holds a palette setting: id, number and selected value as strings, plus an array of item strings
 * that starts empty.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemPaletteItem {
    String ID           = null;
    String Number       = null;
    String[] Item       = new String[0];
    String Selected     = null;

    // constructor
    public SettingsItemPaletteItem() {}

    public SettingsItemPaletteItem(String id,
                              String number,
                              String selected,
                              String[] item) {

        ID          = id;
        Number      = number;
        Selected    = selected;
        // The constructor keeps the given array itself, while setItem stores a clone. Later edits
        // to the caller's array show through getItem only in the constructor case, and a null
        // array leaves Item null.
        Item        = item;
    }

    // setters
    public void setId(String id) {
        ID = id;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public void setSelected(String selected) {
        Selected = selected;
    }

    public void setItem(String[] item) {
        Item = item.clone();
    }

    // getters
    public String getId() {
        return ID;
    }

    public String getNumber() {
        return Number;
    }

    public String getSelected() {
        return Selected;
    }

    public String[] getItem() {
        return Item;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when the index is negative or not below Item.length,
     * which covers every index on the default empty array.
     */
    public String getItemString(int index) {
        return Item[index];
    }
}
