/*
 * Holds the views of one row in the quick settings list and starts drag reordering. The
 * constructor binds one of two view sets: reorder rows get a minus button and a drag handle, and
 * other rows get a plus button in an add container. Pressing down on the drag handle hands this
 * holder to HMQuickSettingsFragment.onStartDrag.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;

public class HMQuickSettingViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

    /**
     * Set to 0, 1 and 2 in the static block below. The constructor only tests for TYPE_REORDER, so
     * TYPE_ADD, TYPE_ITEM and any other value all take the add-row branch.
     */
    public static int TYPE_REORDER;
    public static int TYPE_ADD;
    public static int TYPE_ITEM;

    private HMQuickSettingsFragment mHMQuickSettingsFragment;
    private ImageView mItemDragHandle;
    public LinearLayout layout;
    public SettingSingleTextItem name;
    public RelativeLayout button;
    public RelativeLayout container;
    public ImageView listIconImage;

    static {
        TYPE_REORDER = 0;
        TYPE_ADD = 1;
        TYPE_ITEM = 2;
    }

    public HMQuickSettingViewHolder(View itemView, HMQuickSettingsFragment hmQuickSettingsFragment, int type) {

        super(itemView);
        // Reorder rows leave container null. Add rows leave layout and mItemDragHandle null and
        // get no touch listener, so only reorder rows can start a drag.
        if(type == TYPE_REORDER) {
            mHMQuickSettingsFragment = hmQuickSettingsFragment;
            layout = (LinearLayout) itemView.findViewById(R.id.quick_settings_item_layout);
            name = (SettingSingleTextItem) itemView.findViewById(R.id.quick_settings_text);
            button = (RelativeLayout) itemView.findViewById(R.id.minus_image_container);
            mItemDragHandle = (ImageView) itemView.findViewById(R.id.quick_settings_text_drag);
            listIconImage = (ImageView) itemView.findViewById(R.id.setting_icon);
            mItemDragHandle.setOnTouchListener(this);
        } else {
            mHMQuickSettingsFragment = hmQuickSettingsFragment;
            container = (RelativeLayout) itemView.findViewById(R.id.add_quick_settings_item);
            name = (SettingSingleTextItem) itemView.findViewById(R.id.setting_name);
            button = (RelativeLayout) itemView.findViewById(R.id.plus_image_container);
            listIconImage = (ImageView) itemView.findViewById(R.id.setting_icon);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getActionMasked strips the pointer index bits so the compare against ACTION_DOWN holds
        // for the first finger down.
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN){
            mHMQuickSettingsFragment.onStartDrag(HMQuickSettingViewHolder.this);
        }
        // Returning false leaves the event unconsumed for the view's own handling; the drag is
        // started by the down event alone.
        return false;
    }

}
