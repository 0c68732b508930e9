/*
 * Holds the child views of one quick settings row, binding a different set for reorder rows and
 * add rows. Pressing a reorder row's drag handle starts a drag through the fragment. Fields that
 * belong to the other row type stay null, so callers may touch layout only on reorder rows and
 * container only on add rows.
 */
package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class HMQuickSettingViewHolder extends RecyclerView.ViewHolder implements
        View.OnTouchListener {

    public RelativeLayout button;
    public RelativeLayout layout;
    public RelativeLayout container;
    public SettingSingleTextItem name;
    public ImageView listIconImage;
    public View divider;
    /**
     * View type codes returned by the adapter's getItemViewType and checked here to choose which
     * ids to look up.
     */
    public static int TYPE_REORDER = 0;
    public static int TYPE_ADD = 1;
    public static int TYPE_ITEM = 2;
    private ImageView mItemDragHandle;
    private HMQuickSettingsFragment mHMQuickSettingsFragment;

    public HMQuickSettingViewHolder(View itemView, HMQuickSettingsFragment hmQuickSettingsFragment, int itemType) {
        super(itemView);
        if (itemType == TYPE_REORDER) {
            mHMQuickSettingsFragment = hmQuickSettingsFragment;
            layout = (RelativeLayout) itemView.findViewById(R.id.quick_settings_item_layout);
            name = (SettingSingleTextItem) itemView.findViewById(R.id.quick_settings_text);
            button = (RelativeLayout) itemView.findViewById(R.id.minus_image_container);
            mItemDragHandle = (ImageView) itemView.findViewById(R.id.quick_settings_text_drag);
            listIconImage = (ImageView) itemView.findViewById(R.id.setting_icon);
            divider = (View) itemView.findViewById(R.id.item_divider);
            // Only reorder rows have a drag handle, so only they can start a drag.
            mItemDragHandle.setOnTouchListener(this);
        } else {
            mHMQuickSettingsFragment = hmQuickSettingsFragment;
            container = (RelativeLayout) itemView.findViewById(R.id.add_quick_settings_item);
            name = (SettingSingleTextItem) itemView.findViewById(R.id.setting_name);
            button = (RelativeLayout) itemView.findViewById(R.id.plus_image_container);
            listIconImage = (ImageView) itemView.findViewById(R.id.setting_icon);
            divider = (View) itemView.findViewById(R.id.item_divider);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This logging runs for every touch event on the handle, including moves and releases, not
        // just the initial press.
        SALogUtil.insertSALog("800",
                8002L,
                "Reorder");
        // Only the press starts the drag; later events of the same gesture go no further than the
        // logging above.
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            mHMQuickSettingsFragment.onStartDrag(this);
        }
        // Returning false leaves the event unconsumed, so it is passed on to the handle's other
        // touch handling.
        return false;
    }

}
