/*
 * Binds one capsule's user-data access item to a row that shows a description and a switch.
 * Changing the switch, either directly or by tapping anywhere on the row, sends the new permission
 * state through the ManageContract.ViewHolder callback. The base class setItem always runs first,
 * and binding stops there for any item whose type is not AccessUserData.
 */
package com.samsung.android.bixbywatch.presentation.services.detail.manage.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.presentation.services.detail.manage.Item.AccessUserDataItem;
import com.samsung.android.bixbywatch.presentation.services.detail.manage.Item.DetailBaseItem;
import com.samsung.android.bixbywatch.presentation.services.detail.manage.ManageContract;

public class AccessUserDataViewHolder extends DetailBaseViewHolder {

    private static final String TAG = AccessUserDataViewHolder.class.getSimpleName();

    public AccessUserDataViewHolder(@NonNull View itemView, ManageContract.ViewHolder callback) {
        super(itemView, callback);
        // Makes the whole row focusable as a single target; its click listener, set in setItem,
        // flips the switch.
        itemView.setFocusable(true);
    }

    @Override
    public void setItem(DetailBaseItem item) {
        super.setItem(item);
        // The cast below is valid only for AccessUserData items, so other item types return after
        // the base binding.
        if (!DetailBaseItem.DetailItemType.AccessUserData.equals(item.getItemType())) {
            return;
        }

        final AccessUserDataItem accessUserDataItem = (AccessUserDataItem) item;
        Context context = itemView.getContext();

        TextView sentences = itemView.findViewById(R.id.detail_access_user_data_description);
        sentences.setText(context.getString(R.string.bixby_capsule_detail_bixby_will_share, accessUserDataItem.getCapsuleName()));

        final Switch sSwitch = itemView.findViewById(R.id.detail_access_user_data_switch);
        // Removes the old listener before restoring the stored value, because holders are rebound
        // and setChecked would otherwise fire the previous item's listener and resend a permission
        // change.
        sSwitch.setOnCheckedChangeListener(null);
        sSwitch.setChecked(accessUserDataItem.getValue());
        sSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.setChecked(isChecked);
                // control capsule user data setting
                getCallback().setPermission(accessUserDataItem.getCapsuleId(), accessUserDataItem.getPermissionCode(), isChecked);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the switch here fires the listener above, so a tap on the row and a tap
                // on the switch both end in setPermission.
                sSwitch.setChecked(!sSwitch.isChecked());
            }
        });
    }
}
