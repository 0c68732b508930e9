package com.samsung.android.uhm.framework.ui.actionbar;

import android.view.View;

/**
 * A text button that ActionBarHelper puts at the end of the action bar: an id, the text and icon
 * resources (0 for none), its click listener, and whether the text shows in capitals.
 */
public class ActionBarButton {
    public int id;
    public int textResId;
    public int iconResId;
    public View.OnClickListener listener;
    public boolean capital = false;

    public ActionBarButton(int id, int textResId, int iconResId, View.OnClickListener listener) {
        this.id = id;
        this.textResId = textResId;
        this.iconResId = iconResId;
        this.listener = listener;
    }
}
