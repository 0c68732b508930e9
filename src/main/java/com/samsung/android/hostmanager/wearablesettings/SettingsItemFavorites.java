/*
 * Holds a favorites setting: id, number and selected value as strings, plus three string arrays
 * (items, class names and IsAppWidget values) that are read by index. The arrays start empty, so
 * each index getter throws ArrayIndexOutOfBoundsException until its array is filled.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemFavorites {
    String ID                   = null;
    String Number               = null;
    String[] Item               = new String[0];
    String[] ClassNameItem      = new String[0];
    String[] IsAppWidget        = new String[0];
    String Selected             = null;

    // constructor
    public SettingsItemFavorites() {}

    public SettingsItemFavorites(String id,
                                 String number,
                                 String selected,
                                 String[] item) {

        ID          = id;
        Number      = number;
        Selected    = selected;
        // Unlike setItem, this keeps the caller's array itself, so later edits to it show through
        // getItem. A null array leaves Item null.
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
        // Each of the three array setters stores a clone, so the caller's array can change
        // afterwards without effect. A null argument throws NullPointerException.
        Item = item.clone();
    }

    public void setClassNameItem(String[] item) {
        ClassNameItem = item.clone();
    }

    public void setIsAppWidgetItem(String[] item) {
        IsAppWidget = item.clone();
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
     * Has no bounds check: the index must lie in 0..Item.length-1, for example 0..2 for a
     * three-item array, or ArrayIndexOutOfBoundsException is thrown. getClassName and
     * getIsAppWidget behave the same way on their own arrays.
     */
    public String getItemString(int index) {
        return Item[index];
    }

    public String[] getClassNameItem() {
        return ClassNameItem;
    }

    public String getClassName(int index) {
        return ClassNameItem[index];
    }

    public String[] getIsAppWidgetItem() {
        return IsAppWidget;
    }

    public String getIsAppWidget(int index) {
        return IsAppWidget[index];
    }
}
