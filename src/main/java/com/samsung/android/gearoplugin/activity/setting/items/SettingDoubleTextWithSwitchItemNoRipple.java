/*
 * Two-line settings row with a switch, reusing the parent's text setters and color handling. Its
 * init override replaces the parent's entirely: it inflates a layout that also holds the switch,
 * lays out horizontally and pads both sides with gap_left. setEnabled extends the parent's
 * recoloring to the switch, and setChecked and isChecked forward to it.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;

public class SettingDoubleTextWithSwitchItemNoRipple extends SettingDoubleTextItemWithNoRipple{

    /**
     * Assigned inside init, which runs during the parent constructor; the field has no
     * initializer, so that assignment is not overwritten after super returns.
     */
    private CustomSwitch mSwitch;

    public SettingDoubleTextWithSwitchItemNoRipple(Context context) {
        super(context);
    }

    public SettingDoubleTextWithSwitchItemNoRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingDoubleTextWithSwitchItemNoRipple(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does not call super.init and does not set mContext, so after this init the pre-23 style
     * setters inherited from the parent take their logging branch.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        TypedArray a;
        String text = null;
        String subtext = null;

        a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            text = a.getString(R.styleable.PluginCustomsAttributes_text);
            subtext = a.getString(1);
        } finally {
            a.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.setting_item_doubleline_text_switch, this, true);

        mText1 = (TextView) this.findViewById(R.id.text);
        mText2 = (TextView) this.findViewById(R.id.subtext);
        mSwitch = (CustomSwitch) this.findViewById(R.id.switch_btn);

        setText(text);
        setSubText(subtext);

        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        // Horizontal, so the text block and the switch sit side by side rather than stacked.
        setOrientation(HORIZONTAL);
        setPaddingRelative(
                getResources().getDimensionPixelSize(R.dimen.gap_left),
                getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding),
                getResources().getDimensionPixelSize(R.dimen.gap_left),
                getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));

    }

    /**
     * The parent recolors both texts first, then the switch's enabled state follows the same flag.
     */
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);

        mSwitch.setEnabled(enable);
    }

    public void setChecked(boolean checked){
        mSwitch.setChecked(checked);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    @Override
    public void setSubTextColor(int color) {
        mText2.setTextColor(color);

    }
}
