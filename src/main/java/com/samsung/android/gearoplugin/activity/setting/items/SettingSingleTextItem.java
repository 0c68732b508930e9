package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

/**
 * A one-line settings row that answers a tap with a ripple. Its text comes from the text
 * attribute or setText.
 */
public class SettingSingleTextItem extends LinearLayout {
    protected TextView mText;

    public SettingSingleTextItem(Context context) {
        super(context);
        init(context, null);
    }

    public SettingSingleTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingSingleTextItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        String text = null;
        int style = 0;
        boolean singleLine = true;
        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
            try {
                text = a.getString(R.styleable.PluginCustomsAttributes_text);
                style = a.getInt(R.styleable.PluginCustomsAttributes_background_style, 0);
                singleLine = a.getBoolean(R.styleable.PluginCustomsAttributes_single_line, true);
            } finally {
                a.recycle();
            }
        }
        mText = new TextView(context);
        mText.setId(R.id.text);
        mText.setText(text);
        mText.setSingleLine(singleLine);
        mText.setTextColor(getResources().getColor(R.color.normal_text_color));
        addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.gap_left), 0,
                getResources().getDimensionPixelSize(R.dimen.gap_right), 0);
        setBackgroundWithRoundedCorner(style);
    }

    public void setText(int id) {
        mText.setText(id);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    public void setSingleLine(boolean singleLine) {
        mText.setSingleLine(singleLine);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setFocusable(enabled);
        mText.setTextColor(getResources().getColor(enabled ? R.color.normal_text_color : R.color.list_text_disabled));
    }

    /** Greys the row in or out and takes taps or not, but keeps it reachable by focus. */
    public void setEnabledExcludeFocus(boolean enabled) {
        super.setEnabled(enabled);
        setClickable(enabled);
        mText.setTextColor(getResources().getColor(enabled ? R.color.normal_text_color : R.color.list_text_disabled));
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
