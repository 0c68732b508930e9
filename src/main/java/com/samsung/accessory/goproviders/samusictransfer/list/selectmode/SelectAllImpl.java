package com.samsung.accessory.goproviders.samusictransfer.list.selectmode;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

/**
 * Select-all header of the manual picker: inflated on its own (the picker puts it in the action
 * bar), updated as the search header is.
 */
public class SelectAllImpl extends SearchSelectAllImpl {
    private final Activity mActivity;

    public SelectAllImpl(final Activity activity, @StringRes final int selectAllTextResId) {
        super(activity, selectAllTextResId);
        mActivity = activity;
    }

    @Override
    public SelectAllViewHolder onCreateSelectAllViewHolder() {
        final SelectAllViewHolder holder = new SelectAllViewHolder();
        holder.itemView = mActivity.getLayoutInflater().inflate(R.layout.music_transfer_action_bar_check_box, null);
        holder.checkBox = (CheckBox) holder.itemView.findViewById(R.id.select_all_checkbox);
        holder.checkedItemCountText = (TextView) holder.itemView.findViewById(R.id.select_all_text);
        holder.clickArea = holder.itemView.findViewById(R.id.action_bar_check_box_layout);
        return holder;
    }
}
