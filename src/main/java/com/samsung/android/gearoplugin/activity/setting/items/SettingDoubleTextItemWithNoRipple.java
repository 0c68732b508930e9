/*
 * Settings list row built as a LinearLayout that inflates a main text and a sub text into itself.
 * The attribute-taking constructors call init, which reads the initial strings from the
 * PluginCustomsAttributes styleable, inflates the layout, finds the two TextViews and applies
 * vertical orientation, minimum height and relative padding. The public setters forward to those
 * two TextViews, and setEnabled only changes their colors. init is protected so subclasses can
 * substitute their own layout.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class SettingDoubleTextItemWithNoRipple extends LinearLayout {

    protected TextView mText1;
    protected TextView mText2;

    /**
     * Assigned by every constructor and by this class's init; only the pre-API-23 style setters
     * read it.
     */
    Context mContext;

    /**
     * Does not call init, so mText1 and mText2 stay null here; every setter below depends on init
     * having run.
     */
    public SettingDoubleTextItemWithNoRipple(Context context) {
        super(context);
        mContext = context;
    }

    public SettingDoubleTextItemWithNoRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingDoubleTextItemWithNoRipple(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * A subclass that overrides this replaces the whole setup and must assign mText1 and mText2
     * itself.
     */
    protected void init(Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray a;
        String text = null;
        String subtext = null;

        // The TypedArray is recycled in finally, so it is released even if reading an attribute
        // throws.
        a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            text = a.getString(R.styleable.PluginCustomsAttributes_text);
            subtext = a.getString(1);
        } finally {
            a.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become this view's children and the
        // findViewById calls on this find them.
        inflater.inflate(R.layout.settings_items_double_text, this, true);

        mText1 = (TextView) this.findViewById(R.id.text);
        mText2 = (TextView) this.findViewById(R.id.subtext);

        // A missing attribute leaves the string null, which a TextView shows as empty.
        setText(text);
        setSubText(subtext);

        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        setOrientation(VERTICAL);
        // Relative padding, so the start and end gaps swap sides in right-to-left layouts.
        setPaddingRelative(
                getResources().getDimensionPixelSize(R.dimen.gap_left),
                getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding),
                getResources().getDimensionPixelSize(R.dimen.gap_right),
                getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
    }

    public void setText(int id) {
        mText1.setText(id);
    }

    public void setText(String text) {
        mText1.setText(text);
    }

    public void setSubText(int id) {
        mText2.setText(id);
    }

    public void setSubText(String text) {
        mText2.setText(text);
    }

    public void setSubTextLine(int line) {
        mText2.setLines(line);
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
        mText2.setEllipsize(where);
    }

    public void setMainTextEllipsizeToNull() {
        mText1.setEllipsize(null);
        mText1.setSingleLine(false);
    }

    public void setMainTextSize(int unit, float size) {
        mText1.setTextSize(unit, size);
    }

    public void setMainTextColor(int color) {
        mText1.setTextColor(color);
    }

    public void resetPadding() {
        setPaddingRelative(0, 0, 0, 0);
    }

    public void setSubTextSize(int unit, float size) {
        mText2.setTextSize(unit, size);
    }

    /**
     * A sub text that was never set or was set to null comes back as an empty string, not null.
     */
    public String getSubText() {
        return mText2.getText().toString();
    }


    /**
     * Changes colors only: the main text gets normal_text_color or list_text_disabled, the sub
     * text gets desc or list_text_disabled.
     */
    public void setEnabled(boolean enable) {
        setTextColor(enable ? getResources().getColor(R.color.normal_text_color) :
                getResources().getColor(R.color.list_text_disabled));
        setSubTextColor(enable ? getResources().getColor(R.color.desc) :
                getResources().getColor(R.color.list_text_disabled));
    }

    private void setTextColor(int color) {
        mText1.setTextColor(color);
    }

    public void setSubTextColor(int color) {
        mText2.setTextColor(color);
    }

    public void setSubTextVisibility(int visibility) {
        mText2.setVisibility(visibility);
    }

    public void setMainTextStyle(int resourceId){
        // Below API 23 only the Context-taking setTextAppearance overload exists, so a null
        // mContext means the style is skipped and a message is logged.
        if(Build.VERSION.SDK_INT < 23) {
            if(mContext!=null)
                mText1.setTextAppearance(mContext, resourceId);
            else
                Log.d("SettingDoubleTextItemWithNoRipple","SettingDoubleTextItemWithNoRipple setMainTextStyle mContext is NULL");
        } else {
            mText1.setTextAppearance(resourceId);
        }
    }

    public void setSubTextStyle(int resourceId){
        if(Build.VERSION.SDK_INT < 23) {
            if(mContext!=null)
                mText2.setTextAppearance(mContext, resourceId);
            else
                Log.d("SettingDoubleTextItemWithNoRipple","SettingDoubleTextItemWithNoRipple setSubTextStyle mContext is NULL");
        } else {
            mText2.setTextAppearance(resourceId);
        }
    }
}
