/*
 * Carries the radio-box fields (id, number, selected value, conditional value and an option array)
 * plus two popup strings, a popup index and popup contents. It is declared on its own rather than
 * as a subclass of SettingsItemRadioBox, so code written for one does not accept the other.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemRadioBoxEx {
    String ID           = null;
    String Number       = null;
    String[] Item       = new String[0];
    String Selected     = null;
    String Conditional_Value  = null;
    String Popup_Index  = null;
    String Popup_Contents  = null;

    // constructor
    public SettingsItemRadioBoxEx() {}

    /**
     * Arguments come in the order id, number, selected, conditional value, item array, popup
     * index, popup contents. All are stored as given, the array by reference, whereas setItem
     * stores a clone.
     */
    public SettingsItemRadioBoxEx(String id,
                              String number,
                              String selected,
                              String conditional_value,
                              String[] item,
                              String popup_index,
                              String popup_contents) {

        ID                  = id;
        Number              = number;
        Selected            = selected;
        Conditional_Value   = conditional_value;
        Item                = item;
        Popup_Index         = popup_index;
        Popup_Contents      = popup_contents;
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

    public void setPopupIndex(String popup_index) {
        // The popup index is kept as a string and is neither parsed nor checked against the option
        // array here.
        Popup_Index = popup_index;
    }

    public void setPopupContents(String popup_contents) {
        Popup_Contents = popup_contents;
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
     * Has no bounds check: the index must lie in 0..Item.length-1. A null array passed to the
     * constructor gives NullPointerException instead.
     */
    public String getItemString(int index) {
        return Item[index];
    }

    public String getPopupIndex() {
        return Popup_Index;
    }

    public String getPopupContents() {
        return Popup_Contents;
    }
}
