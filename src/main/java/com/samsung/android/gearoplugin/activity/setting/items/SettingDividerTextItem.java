package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

/**
 * The header over a group of settings rows: a short coloured title from the text attribute.
 */
public class SettingDividerTextItem extends TextView {

    public SettingDividerTextItem(Context context) {
        super(context);
        init(context, null);
    }

    public SettingDividerTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingDividerTextItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
            try {
                String text = a.getString(R.styleable.PluginCustomsAttributes_text);
                if (text != null) {
                    setText(text);
                }
            } finally {
                a.recycle();
            }
        }
        setTextColor(getResources().getColor(R.color.divider_text_color));
        setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.gap_left), 0,
                getResources().getDimensionPixelSize(R.dimen.gap_right), 0);
    }
}
