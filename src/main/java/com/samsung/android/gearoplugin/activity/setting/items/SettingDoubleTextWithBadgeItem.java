package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

/**
 * A two-line settings row with a "new" badge at its end, shown while something waits there (an
 * update, for example).
 */
public class SettingDoubleTextWithBadgeItem extends SettingDoubleTextItem {
    private TextView mBadge;

    public SettingDoubleTextWithBadgeItem(Context context) {
        super(context);
        addBadge(context);
    }

    public SettingDoubleTextWithBadgeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        addBadge(context);
    }

    public SettingDoubleTextWithBadgeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addBadge(context);
    }

    private void addBadge(Context context) {
        mBadge = new TextView(context);
        mBadge.setText(R.string.badge_new_text);
        mBadge.setTextColor(getResources().getColor(R.color.badge_text_color));
        mBadge.setBackgroundResource(R.drawable.badge_background);
        mBadge.setVisibility(GONE);
        addEndView(mBadge);
    }

    public void showbadge(boolean show) {
        mBadge.setVisibility(show ? VISIBLE : GONE);
    }
}
