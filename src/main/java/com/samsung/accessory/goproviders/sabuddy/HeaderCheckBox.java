/*
 * A CheckBox whose button tint follows its checked state and which tells accessibility services
 * about each real change of state.
 */
package com.samsung.accessory.goproviders.sabuddy;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.samsung.accessory.goproviders.R;

public class HeaderCheckBox extends CheckBox {
    private static final String TAG = "HeaderCheckBox";

    public HeaderCheckBox(Context context) {
        this(context, null);
    }

    public HeaderCheckBox(Context context, AttributeSet attrs) {
        // Looks up the framework checkboxStyle attribute by name and passes it on, so the platform
        // checkbox style is the default.
        this(context, attrs, Resources.getSystem().getIdentifier("checkboxStyle", "attr", "android"));
    }

    public HeaderCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Tinting happens only when BuddyUtils.isSupportAPI21() is true, because setButtonTintList
        // exists from API 21. The box starts with the off tint, and the listener below swaps tints
        // on each change.
        if (BuddyUtils.isSupportAPI21()) {
            setButtonTintList(getResources().getColorStateList(R.color.select_all_list_checkbox_off));
        }

        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (BuddyUtils.isSupportAPI21()) {
                        setButtonTintList(getResources().getColorStateList(R.color.select_all_list_checkbox_on));
                    }
                } else {
                    if (BuddyUtils.isSupportAPI21()) {
                        setButtonTintList(getResources().getColorStateList(R.color.select_all_list_checkbox_off));
                    }
                }
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        // A call with the current value does nothing, so no duplicate event goes out; a real
        // change also fires the tint listener through super.setChecked.
        if (super.isChecked() != checked) {
            super.setChecked(checked);
            // Let accessibility services know that the state of the control changed.
            this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
    }
}
