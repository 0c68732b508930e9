/*
 * Single-line settings row with a label and a switch, built as a LinearLayout that inflates its
 * children into itself. The attribute-taking constructors call init, which reads the label from
 * the PluginCustomsAttributes styleable, finds the TextView and switch, and applies horizontal
 * layout and side padding. setEnabled toggles the switch and recolors the label; setChecked and
 * isChecked forward to the switch.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;

public class SettingSingleTextWithSwitchItemNoRipple extends LinearLayout {
    private TextView mText;
    /**
     * The null initializer is harmless because init runs from this class's own constructors, after
     * field initializers, so its assignment stands.
     */
    private CustomSwitch mSwitch = null;

    /**
     * Does not call init, so mText and mSwitch remain null and every setter depends on an
     * attribute-taking constructor.
     */
    public SettingSingleTextWithSwitchItemNoRipple(Context context) {
        super(context);
    }

    public SettingSingleTextWithSwitchItemNoRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingSingleTextWithSwitchItemNoRipple(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a;
        String text = null;

        a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            text = a.getString(R.styleable.PluginCustomsAttributes_text);
        } finally {
            a.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.setting_item_singleline_text_switch, this, true);

        mText = (TextView) this.findViewById(R.id.text);
        mSwitch = (CustomSwitch) this.findViewById(R.id.switch_btn);

        mText.setText(text);

        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        setOrientation(HORIZONTAL);
        // Absolute left and right padding with zero top and bottom; height comes from the minimum
        // height and vertical centering.
        setPadding(
                getResources().getDimensionPixelSize(R.dimen.gap_left), 0,
                getResources().getDimensionPixelSize(R.dimen.gap_right), 0);

    }

    public void setText(int id) {
        mText.setText(id);
    }

    public void setChecked(boolean checked){
        mSwitch.setChecked(checked);
    }

    public boolean isChecked(){
        return mSwitch.isChecked();
    }


    /**
     * The switch follows the flag and the label switches between normal_text_color and
     * list_text_disabled.
     */
    public void setEnabled(boolean enable) {
        mSwitch.setEnabled(enable);
        setTextColor(enable ? getResources().getColor(R.color.normal_text_color) :
                getResources().getColor(R.color.list_text_disabled));
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }
}
