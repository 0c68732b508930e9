/*
 * Parcelable pair of a keyboard-menu flag and a list of Keyboard items, written as one byte and
 * then a typed list that is decoded with Keyboard.CREATOR.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class KeyboardList implements Parcelable {
    /**
     * Defaults to true, but both constructors shown overwrite it.
     */
    private boolean keyboardMenu = true;
    private ArrayList<Keyboard> keyboard;

    public KeyboardList(boolean keyboardMenu, ArrayList<Keyboard> keyboard) {
        this.keyboardMenu = keyboardMenu;
        this.keyboard = keyboard;
    }


    public boolean isKeyboardMenu() {
        return keyboardMenu;
    }

    public void setKeyboardMenu(boolean keyboardMenu) {
        this.keyboardMenu = keyboardMenu;
    }

    /**
     * Returns the held list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<Keyboard> getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(ArrayList<Keyboard> keyboard) {
        this.keyboard = keyboard;
    }

    protected KeyboardList(Parcel in) {
        keyboardMenu = in.readByte() != 0;
        // A null list is written as a length of -1 and read back as null, so null survives the
        // round trip.
        keyboard = in.createTypedArrayList(Keyboard.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (keyboardMenu ? 1 : 0));
        dest.writeTypedList(keyboard);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KeyboardList> CREATOR = new Creator<KeyboardList>() {
        @Override
        public KeyboardList createFromParcel(Parcel in) {
            return new KeyboardList(in);
        }

        @Override
        public KeyboardList[] newArray(int size) {
            return new KeyboardList[size];
        }
    };
}
