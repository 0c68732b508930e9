/*
 * A checkbox whose look depends on the platform level. From API 21 it tints the standard button
 * and swaps between an "on" and an "off" color list as the checked state changes. Below API 21 it
 * uses a fixed selector drawable instead. setChecked only acts on a real change, and only then
 * does it send an accessibility event.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.samsung.android.gearoplugin.R;

public class HeaderCheckBox extends CheckBox {

    public HeaderCheckBox(Context context) {
        this(context, null);
    }

    public HeaderCheckBox(Context context, AttributeSet attrs) {
        // Looks up the platform's checkboxStyle attribute id at runtime through the system
        // resources, so the three-argument constructor gets the stock checkbox style.
        this(context, attrs, Resources.getSystem().getIdentifier("checkboxStyle", "attr", "android"));
    }

    public HeaderCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d("HeaderCheckBox", "Build.VERSION.SDK_INT >= 21");
            // Starts with the "off" tint because the view begins unchecked. The listener below
            // switches it from here on.
            setButtonTintList(getResources().getColorStateList(R.color.select_all_list_checkbox_off));
        } else {
            Log.d("HeaderCheckBox", "Build.VERSION.SDK_INT < 21");
            setButtonDrawable(getResources().getDrawable(R.drawable.manager_checkbox_selector));
        }
        // A CompoundButton holds a single change listener, so any later call to
        // setOnCheckedChangeListener replaces this one and the tint stops following the state.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        setButtonTintList(getResources().getColorStateList(R.color.select_all_list_checkbox_on));
                    }
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setButtonTintList(getResources().getColorStateList(R.color.select_all_list_checkbox_off));
                }
            }
        });
    }

    public void setChecked(boolean isChecked) {
        // Returning early when the state is unchanged means repeated calls with the same value
        // fire neither the change listener nor the accessibility event.
        if (super.isChecked() != isChecked) {
            super.setChecked(isChecked);
            sendAccessibilityEvent(1);
        }
    }
}
