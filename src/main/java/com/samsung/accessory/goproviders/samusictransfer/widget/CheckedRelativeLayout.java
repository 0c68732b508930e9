/*
 * A RelativeLayout that acts as Checkable by forwarding isChecked, setChecked and toggle to one
 * child. That child's id comes from the checkableId attribute in the app namespace.
 */
package com.samsung.accessory.goproviders.samusictransfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckedRelativeLayout extends RelativeLayout implements Checkable {

    private final static String NAME_SPACE = "http://schemas.android.com/apk/res-auto";

    private final static String ATT_CHECKABLE = "checkableId";

    private int mCheckableId = 0;

    private Checkable mCheckable;

    public CheckedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A missing attribute yields 0. attrs must not be null, since it is read here.
        mCheckableId = attrs.getAttributeResourceValue(NAME_SPACE, ATT_CHECKABLE, 0);
    }

    @Override
    public boolean isChecked() {
        // The child is looked up again on every call. When nothing matches, isChecked reports
        // false, and setChecked and toggle do nothing.
        mCheckable = (Checkable) findViewById(mCheckableId);
        return null != mCheckable ? mCheckable.isChecked() : false;
    }

    @Override
    public void setChecked(boolean checked) {
        mCheckable = (Checkable) findViewById(mCheckableId);
        if (mCheckable != null) {
            mCheckable.setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        mCheckable = (Checkable) findViewById(mCheckableId);
        if (mCheckable != null) {
            mCheckable.toggle();
        }
    }
}
