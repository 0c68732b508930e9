package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A two-line settings row with a check box at its end; a tap on the row is handled by its owner,
 * which sets the box.
 */
public class SettingDoubleTextWithCheckboxItem extends SettingDoubleTextItem {
    private CheckBox mCheckBox;

    public SettingDoubleTextWithCheckboxItem(Context context) {
        super(context);
        addCheckBox(context);
    }

    public SettingDoubleTextWithCheckboxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        addCheckBox(context);
    }

    public SettingDoubleTextWithCheckboxItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addCheckBox(context);
    }

    private void addCheckBox(Context context) {
        mCheckBox = new CheckBox(context);
        mCheckBox.setClickable(false);
        mCheckBox.setFocusable(false);
        addEndView(mCheckBox);
    }

    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }
}
