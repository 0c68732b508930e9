package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A two-line settings row with a button at its end. The button is hidden until
 * setButtonVisibility shows it; a tap on it is a tap on the row.
 */
public class SettingDoubleTextWithButtonItem extends SettingDoubleTextItem {
    private Button mButton;

    public SettingDoubleTextWithButtonItem(Context context) {
        super(context);
        addButton(context);
    }

    public SettingDoubleTextWithButtonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        addButton(context);
    }

    public SettingDoubleTextWithButtonItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addButton(context);
    }

    private void addButton(Context context) {
        mButton = new Button(context);
        mButton.setVisibility(GONE);
        mButton.setOnClickListener(v -> performClick());
        addEndView(mButton);
    }

    public void setButtonText(String text) {
        mButton.setText(text);
    }

    public void setButtonText(int id) {
        mButton.setText(id);
    }

    public void setButtonVisibility(int visibility) {
        mButton.setVisibility(visibility);
    }
}
