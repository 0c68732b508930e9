package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.samsung.android.gearoplugin.R;

/**
 * A one-line settings row with a radio button in front and an optional settings icon
 * (R.id.application_setting) at its end, which opens the chosen partner's own settings.
 */
public class SettingSingleTextWithRadioItem extends SettingSingleTextItem {
    private RadioButton mRadio;
    private ImageView mSettingIcon;

    public SettingSingleTextWithRadioItem(Context context) {
        super(context);
        addViews(context);
    }

    public SettingSingleTextWithRadioItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        addViews(context);
        applyAttrs(context, attrs);
    }

    public SettingSingleTextWithRadioItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addViews(context);
        applyAttrs(context, attrs);
    }

    private void applyAttrs(Context context, AttributeSet attrs) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            mRadio.setChecked(a.getBoolean(R.styleable.PluginCustomsAttributes_item_checked, false));
            if (a.hasValue(R.styleable.PluginCustomsAttributes_item_icon)) {
                mSettingIcon.setImageDrawable(a.getDrawable(R.styleable.PluginCustomsAttributes_item_icon));
            }
        } finally {
            a.recycle();
        }
    }

    private void addViews(Context context) {
        mRadio = new RadioButton(context);
        mRadio.setClickable(false);
        mRadio.setFocusable(false);
        addView(mRadio, 0);
        mSettingIcon = new ImageView(context);
        mSettingIcon.setId(R.id.application_setting);
        mSettingIcon.setImageResource(R.drawable.setting_icon);
        mSettingIcon.setContentDescription(context.getString(R.string.settings));
        mSettingIcon.setVisibility(GONE);
        addView(mSettingIcon);
    }

    public void setChecked(boolean checked) {
        mRadio.setChecked(checked);
    }

    public boolean isChecked() {
        return mRadio.isChecked();
    }

    public void setVisibleSettingIcon(boolean visible) {
        mSettingIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mRadio.setEnabled(enabled);
    }
}
