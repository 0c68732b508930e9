package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The do-not-disturb schedule row: a day range with its times as sub text and a switch. The
 * container is the whole row, which the schedule screen hides or opens.
 */
public class DnDModeDayLayout extends SettingDoubleTextWithSwitchItem {

    public DnDModeDayLayout(Context context) {
        super(context);
    }

    public DnDModeDayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DnDModeDayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View getContainer() {
        return this;
    }
}
