package com.samsung.accessory.goproviders.samusictransfer.list.selectmode;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views of a select-all header: the header itself, its check box, the count text, the text
 * below the check box and the area that takes the taps.
 */
public class SelectAllViewHolder {
    public View itemView;
    public CheckBox checkBox;
    public TextView checkedItemCountText;
    public TextView checkBoxBelowText;
    public View clickArea;

    public void setViewEnabled(boolean enabled) {
        clickArea.setEnabled(enabled);
        checkBox.setEnabled(enabled);
        checkedItemCountText.setEnabled(enabled);
        if (checkBoxBelowText != null) {
            checkBoxBelowText.setEnabled(enabled);
        }
    }
}
