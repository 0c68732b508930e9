package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.gearoplugin.R;

/**
 * A settings row with a title and a sub text that answers a tap with a ripple. The optional
 * background_style attribute rounds its corners as setBackgroundWithRoundedCorner does; a row
 * without sub text shows the title alone.
 */
public class SettingDoubleTextItem extends SettingDoubleTextItemWithNoRipple {

    public SettingDoubleTextItem(Context context) {
        super(context);
    }

    public SettingDoubleTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground(context, attrs);
    }

    public SettingDoubleTextItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBackground(context, attrs);
    }

    private void initBackground(Context context, AttributeSet attrs) {
        int style;
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            style = a.getInt(R.styleable.PluginCustomsAttributes_background_style, 0);
            if (a.hasValue(R.styleable.PluginCustomsAttributes_subtext_color)) {
                setSubTextColor(a.getColor(R.styleable.PluginCustomsAttributes_subtext_color, 0));
            }
            if (a.hasValue(R.styleable.PluginCustomsAttributes_subtext_lines)) {
                setSubTextLine(a.getInt(R.styleable.PluginCustomsAttributes_subtext_lines, 1));
            }
        } finally {
            a.recycle();
        }
        setBackgroundWithRoundedCorner(style);
        if (mText2 != null && mText2.getText().length() == 0) {
            mText2.setVisibility(View.GONE);
        }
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

    /**
     * Puts the given view at the end of the row, beside the two lines of text.
     */
    protected void addEndView(View view) {
        LinearLayout textColumn = new LinearLayout(getContext());
        textColumn.setOrientation(VERTICAL);
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            textColumn.addView(child);
        }
        setOrientation(HORIZONTAL);
        addView(textColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
