/*
 * Holds the views of one row in the widgets list, which is either a draggable widget item or one
 * of two section headers, chosen by the view type passed to the constructor. For item rows,
 * touching the drag handle asks the owning HMWidgetsLayout to start a drag of this holder. For
 * header rows, the header can be collapsed to zero height or restored to the list item height by
 * swapping its layout params.
 */
package com.samsung.android.gearoplugin.activity.widgets;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.gear_cards_sdk.adapter.helper.ItemTouchHelperViewHolder;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;

/**
 * The item-touch callbacks are implemented as no-ops, so selecting or releasing a dragged row
 * changes nothing in this holder.
 */
public class HMWidgetsRecyclerViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

    /**
     * View type codes compared against the constructor's viewType: 0 and 2 are the two header
     * kinds and 1 is a widget item.
     */
    public static int TYPE_ITEM = 1;
    public static int TYPE_ADDED_WIDGETS_HEADER = 0;
    public static int TYPE_NOT_ADDED_WIDGETS_HEADER = 2;
    public View viewItem;
    public RelativeLayout itemDivider;
    public RelativeLayout headerLayout;
    public ImageView appImage;
    public ImageView downloadAppImage;
    public ImageView itemDragHandle;
    public RelativeLayout addIcon;
    public RelativeLayout deleteIcon;
    public SettingDoubleTextItem appName;
    public TextView headertv;

    private HMWidgetsLayout mHMWidgetsLayout;
    private RelativeLayout.LayoutParams mParams;

    public HMWidgetsRecyclerViewHolder(View viewItem, HMWidgetsLayout layout, int viewType) {
        super(viewItem);
        this.viewItem = viewItem;
        this.mHMWidgetsLayout = layout;
        appImage = viewItem.findViewById(R.id.watchapp_icon);
        downloadAppImage = viewItem.findViewById(R.id.watchapp_icon_downloaded);
        addIcon = viewItem.findViewById(R.id.icon_add);
        deleteIcon = viewItem.findViewById(R.id.icon_delete);
        appName = viewItem.findViewById(R.id.watchapp_name);
        itemDivider = viewItem.findViewById(R.id.widget_item_divider);
        // Only item rows look up the drag handle and attach a listener, so itemDragHandle stays
        // null for header rows.
        if (viewType == TYPE_ITEM) {
            itemDragHandle = viewItem.findViewById(R.id.drag_handle);

            itemDragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the initial press starts the drag, so moves and releases on the handle
                    // do not trigger repeated drag starts.
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        mHMWidgetsLayout.onStartDrag(HMWidgetsRecyclerViewHolder.this);
                    }
                    // Returning false leaves the touch unconsumed, so the handle's other touch
                    // handling still receives the event.
                    return false;
                }
            });

        }
        // mParams and headerLayout are set only for the two header types, so layout_hide and
        // layout_show apply only to header holders.
        if (viewType == TYPE_ADDED_WIDGETS_HEADER || viewType == TYPE_NOT_ADDED_WIDGETS_HEADER) {
            headertv = viewItem.findViewById(R.id.header_name);
            mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerLayout = viewItem.findViewById(R.id.header_layout);
        }
    }

    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemClear() {
    }

    public void layout_hide() {
        // A height of zero collapses the header while keeping its full width.
        mParams.height = 0;
        headerLayout.setLayoutParams(mParams);
    }

    public void layout_show() {
        // Restores the header to the list item height dimension, converted to pixels by the
        // layout's resources.
        mParams.height = mHMWidgetsLayout.getResources().getDimensionPixelSize(R.dimen.myapps_list_item_height);
        headerLayout.setLayoutParams(mParams);
    }
}
