/*
 * Binds the select-all header of the activity's screen and fills in its text.
 * onCreateSelectAllViewHolder looks up the header views. updateSelectAllView then shows either the
 * configured select-all label or the checked count with its size in megabytes, and sets the
 * checkbox. The size comes from the activity itself, which must implement CheckableList for any
 * update to happen.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.selectmode;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.CheckableList;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;

public class SearchSelectAllImpl implements ISelectAll {
    @StringRes
    private final int mSelectAllTextResId;
    private final Activity mActivity;
    private final CheckableList mCheckableList;

    public SearchSelectAllImpl(final Activity activity, @StringRes final int selectAllTextResId) {

        // An activity that is not a CheckableList leaves this null, which turns
        // updateSelectAllView into a no-op.
        mCheckableList = activity instanceof CheckableList ? (CheckableList) activity : null;
        mActivity = activity;
        mSelectAllTextResId = selectAllTextResId;
    }

    @Override
    public SelectAllViewHolder onCreateSelectAllViewHolder() {
        final SelectAllViewHolder holder = new SelectAllViewHolder();
        // The header layout must already be in the activity's view hierarchy. Every later lookup
        // searches inside it.
        holder.itemView = mActivity.findViewById(R.id.picker_header_check_box_layout);
        holder.checkBox = (CheckBox) holder.itemView.findViewById(R.id.select_all_checkbox);
        holder.checkedItemCountText = (TextView) holder.itemView.findViewById(R.id.select_all_text);
        holder.checkBoxBelowText = (TextView) holder.itemView.findViewById(R.id.select_all_checkbox_below_text);
        holder.clickArea = holder.itemView.findViewById(R.id.select_all_checkbox_layout);

        // With round check boxes enabled, the box's background is removed.
        if (AppFeatures.ROUND_CHECK_BOX) {
            holder.checkBox.setBackground(null);
        }

        return holder;
    }

    @Override
    public void updateSelectAllView(final SelectAllViewHolder holder, final int checkedItemCount,
            final boolean checkSelectAll) {

        // In auto mode nothing is updated, not even the checkbox state.
        if (AppFeatures.isAutoMode() || mCheckableList == null) {
            return;
        }

        final String text;
        final Resources res = mActivity.getResources();
        if (checkedItemCount == 0) {
            // A resource id of 0 or less means there is no label, so the text is set to null.
            if (mSelectAllTextResId > 0) {
                text = res.getString(mSelectAllTextResId);
            } else {
                text = null;
            }
        } else {
            // The byte total is converted to megabytes and cast to int, which drops any fraction.
            // That number both picks the plural form and fills it in: 5 checked tracks at 12 MB
            // show "5 (" plus the plural text for 12 plus ")".
            final int checkedItemTotalSize =
                    (int)UiUtils.convertToMB(mCheckableList.getCheckedItemTrackSize());

            text = checkedItemCount + " (" + res.getQuantityString(
                    R.plurals.NNNmb, checkedItemTotalSize, checkedItemTotalSize) + ")";
        }

        holder.checkedItemCountText.setText(text);
        holder.checkBox.setChecked(checkSelectAll);
    }
}
