package com.samsung.accessory.goproviders.sagallery.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

/**
 * A settings row of the gallery transfer screen: a title with a sub text below it, both taken from
 * the row's text and subtext attributes.
 */
public class SAGalleryDoubleTextItem extends LinearLayout {
    protected TextView mText1;
    protected TextView mText2;

    public SAGalleryDoubleTextItem(Context context) {
        super(context);
        init(context, null);
    }

    public SAGalleryDoubleTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SAGalleryDoubleTextItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        String text1 = null;
        String text2 = null;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            text1 = a.getString(R.styleable.PluginCustomsAttributes_text);
            text2 = a.getString(R.styleable.PluginCustomsAttributes_subtext);
        } finally {
            a.recycle();
        }
        setOrientation(LinearLayout.VERTICAL);
        mText1 = new TextView(context);
        mText1.setTextAppearance(android.R.style.TextAppearance_Medium);
        mText2 = new TextView(context);
        mText2.setTextAppearance(android.R.style.TextAppearance_Small);
        addView(mText1);
        addView(mText2);
        setText(text1);
        setSubText(text2);
        setFocusable(true);
    }

    public void setText(String text) {
        mText1.setText(text);
    }

    /**
     * An empty sub text hides its line.
     */
    public void setSubText(String text) {
        mText2.setText(text);
        mText2.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setSubTextSingleLine(boolean singleLine) {
        mText2.setSingleLine(singleLine);
        if (singleLine) {
            mText2.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mText1.setEnabled(enabled);
        mText2.setEnabled(enabled);
    }
}
