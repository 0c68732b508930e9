package com.samsung.android.gearoplugin.activity.setting.textinput;

/**
 * One template in the delete lists: its text, the checked value the watch keeps for it, and
 * whether it is ticked for deletion on this screen.
 */
public class CallRejectSetup {
    private final String mName;
    private final int mCheckedValue;
    private boolean mChecked;

    public CallRejectSetup(String name, int checkedValue) {
        mName = name;
        mCheckedValue = checkedValue;
    }

    public String getName() {
        return mName;
    }

    public int getCheckedValue() {
        return mCheckedValue;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public void toggleChecked() {
        mChecked = !mChecked;
    }
}
