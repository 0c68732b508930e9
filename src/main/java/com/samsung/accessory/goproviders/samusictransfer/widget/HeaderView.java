package com.samsung.accessory.goproviders.samusictransfer.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A header row of a music list (the spacing above the first item).
 */
public class HeaderView extends FrameLayout {

    public HeaderView(Context context) {
        super(context);
    }
}
