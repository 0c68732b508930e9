package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;

/**
 * A two-line settings row with a switch, answering a tap with a ripple. The switch's own taps
 * are off unless setSwitchClickable turns them on; the row's owner usually toggles it.
 */
public class SettingDoubleTextWithSwitchItem extends SettingDoubleTextWithSwitchItemNoRipple {

    public SettingDoubleTextWithSwitchItem(Context context) {
        super(context);
    }

    public SettingDoubleTextWithSwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItem(context, attrs);
    }

    public SettingDoubleTextWithSwitchItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initItem(context, attrs);
    }

    private void initItem(Context context, AttributeSet attrs) {
        int style;
        boolean divider;
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            style = a.getInt(R.styleable.PluginCustomsAttributes_background_style, 0);
            divider = a.getBoolean(R.styleable.PluginCustomsAttributes_divider_visible, false);
        } finally {
            a.recycle();
        }
        setBackgroundWithRoundedCorner(style);
        setDividerVisibility(divider ? View.VISIBLE : View.GONE);
        getSwitch().setClickable(false);
        getSwitch().setFocusable(false);
        if (mText2.getText().length() == 0) {
            mText2.setVisibility(View.GONE);
        }
    }

    public CustomSwitch getSwitch() {
        return (CustomSwitch) findViewById(R.id.switch_btn);
    }

    public TextView getSubTextView() {
        return mText2;
    }

    @Override
    public void setSubText(String text) {
        super.setSubText(text);
        mText2.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setSubText(int id) {
        super.setSubText(id);
        mText2.setVisibility(View.VISIBLE);
    }

    public void setSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        getSwitch().setOnCheckedChangeListener(listener);
    }

    public void setSwitchClickable(boolean clickable) {
        getSwitch().setClickable(clickable);
    }

    public void setSwitchFocusable(boolean focusable) {
        getSwitch().setFocusable(focusable);
    }

    public void toggle() {
        getSwitch().toggle();
    }

    public void setDividerVisibility(int visibility) {
        View divider = findViewById(R.id.text_switch_divider);
        if (divider != null) {
            divider.setVisibility(visibility);
        }
    }

    /**
     * Style values are 0 to 3: plain, top-rounded, bottom-rounded and fully rounded ripples. Any
     * other value leaves the background unchanged.
     */
    public void setBackgroundWithRoundedCorner(int style) {
        switch (style) {
            case 0:
                setBackground(getResources().getDrawable(R.drawable.list_ripple_effect));
                break;
            case 1:
                setBackground(getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                break;
            case 2:
                setBackground(getResources().getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                break;
            case 3:
                setBackground(getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
                break;
        }
    }
}
