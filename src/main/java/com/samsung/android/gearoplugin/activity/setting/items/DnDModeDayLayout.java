package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The do-not-disturb schedule row: the times as sub text ("22:00 ~ 07:00"), a switch, and under
 * the sub text a container of seven day labels, one per day of the week, which the schedule screen
 * fills, colours and hides or opens.
 */
public class DnDModeDayLayout extends SettingDoubleTextWithSwitchItem {

    private LinearLayout mContainer;

    public DnDModeDayLayout(Context context) {
        super(context);
        initContainer(context);
    }

    public DnDModeDayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContainer(context);
    }

    public DnDModeDayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContainer(context);
    }

    private void initContainer(Context context) {
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            mContainer.addView(new TextView(context), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // A row built with only a context has no sub text, so the labels go first in the row.
        ViewGroup column = mText2 == null ? this : (ViewGroup) mText2.getParent();
        column.addView(mContainer, column.indexOfChild(mText2) + 1);
    }

    /**
     * The day labels, children 0 to 6.
     */
    public ViewGroup getContainer() {
        return mContainer;
    }

    /**
     * The time range as one sub text, e.g. "22:00", "~", "07:00" gives "22:00 ~ 07:00"; three
     * empty parts give an empty, hidden sub text.
     */
    public void setSubText(String start, String separator, String end) {
        setSubText((start + " " + separator + " " + end).trim());
    }
}
