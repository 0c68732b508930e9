package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.samsung.android.gearoplugin.R;

/**
 * A two-line settings row with a radio button at its end; the row's owner checks one row of a
 * group at a time.
 */
public class SettingDoubleTextWithRadioItem extends SettingDoubleTextItem {
    private RadioButton mRadio;

    public SettingDoubleTextWithRadioItem(Context context) {
        super(context);
        addRadio(context, null);
    }

    public SettingDoubleTextWithRadioItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        addRadio(context, attrs);
    }

    public SettingDoubleTextWithRadioItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addRadio(context, attrs);
    }

    private void addRadio(Context context, AttributeSet attrs) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        boolean checked;
        try {
            checked = a.getBoolean(R.styleable.PluginCustomsAttributes_item_checked, false);
        } finally {
            a.recycle();
        }
        mRadio = new RadioButton(context);
        mRadio.setChecked(checked);
        mRadio.setClickable(false);
        mRadio.setFocusable(false);
        addEndView(mRadio);
    }

    public void setChecked(boolean checked) {
        mRadio.setChecked(checked);
    }

    public boolean isChecked() {
        return mRadio.isChecked();
    }

    @Override
    public void setEnabled(boolean enable) {
        // A row built with only a context has no texts to colour.
        if (mText1 != null) {
            super.setEnabled(enable);
        }
        mRadio.setEnabled(enable);
    }
}
