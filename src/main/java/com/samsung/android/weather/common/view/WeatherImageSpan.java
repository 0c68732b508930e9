package com.samsung.android.weather.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.widget.TextView;

/**
 * An icon inside a text, drawn as high as the text of its anchor view.
 */
public class WeatherImageSpan extends ImageSpan {
    private TextView mAnchor;

    public WeatherImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public void setAnchor(TextView anchor) {
        mAnchor = anchor;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        if (mAnchor != null && drawable.getIntrinsicHeight() > 0) {
            int size = Math.round(mAnchor.getTextSize());
            int width = size * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, width, size);
        }
        return drawable;
    }
}
