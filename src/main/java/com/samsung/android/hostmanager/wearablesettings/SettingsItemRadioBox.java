/*
 * Holds a radio-box setting: id, number, selected value and a conditional value as strings, plus
 * an array of option strings. The five-argument constructor takes the conditional value before the
 * array.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemRadioBox {
    String ID           = null;
    String Number       = null;
    String[] Item       = new String[0];
    String Selected     = null;
    String Conditional_Value       = null;




    // constructor
    public SettingsItemRadioBox() {}

    public SettingsItemRadioBox(String id,
                              String number,
                              String selected,
                              String conditional_value,
                              String[] item) {

        ID          = id;
        Number      = number;
        Selected    = selected;
        Conditional_Value = conditional_value;
        // The array is kept by reference here but cloned in setItem. A null array leaves Item
        // null, so getItem returns null and getItemString throws NullPointerException.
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

    public void setConditionalValue(String conditional_value) {
        Conditional_Value = conditional_value;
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

    public String getConditionalValue() {
        return Conditional_Value;
    }

    public String[] getItem() {
        return Item;
    }

    /**
     * Reads one option with no bounds check. With the default empty array every index throws
     * ArrayIndexOutOfBoundsException, and with three options only 0, 1 and 2 are valid.
     */
    public String getItemString(int index) {
        return Item[index];
    }
}
