/*
 * Binds watch face entries to grid cells in one of two modes, picked by the constructor used. With
 * an order list and a fixed icon it serves the manage screen; with a package-name list and a
 * checked-state map it serves an uninstall screen and draws a checkbox in each cell. Each cell
 * looks up its bitmap and setup by package name. A click on the action button toggles the checkbox
 * when a map is present, then passes the position to the listener from setActionButtonListener,
 * which must be set before any click.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ManageWatchfacesRecyclerAdapter extends RecyclerView.Adapter<ManageWatchfacesRecyclerAdapter.ViewHolder> {
    LinkedHashMap<String, Bitmap> watchfaceBitmaps;
    /**
     * When this order list is non-null it wins over uninstallClocksOrderSetupList in both binding
     * and counting.
     */
    ArrayList<ClocksOrderSetup> clocksOrderSetupList;
    ArrayList<String> uninstallClocksOrderSetupList;
    LinkedHashMap<String, ClocksSetup> mClocksSetupMap;
    /**
     * Null in manage mode; in uninstall mode it must hold a value for every listed package,
     * because the Boolean is unboxed on bind and on click.
     */
    LinkedHashMap<String, Boolean> mCheckedSatusMap;
    Drawable actionButtonImage;
    Context mContext;
    ManageWatchfacesFragment.AdapterActionButtonListener adapterActionButtonListener;

    /**
     * Keeps the caller's lists and maps by reference, so the caller's in-place edits appear after
     * a notify call.
     */
    public ManageWatchfacesRecyclerAdapter(LinkedHashMap<String, Bitmap> watchfaceBitmaps,
                                           ArrayList<ClocksOrderSetup> clocksOrderSetupList,
                                           LinkedHashMap<String, ClocksSetup> mClocksSetupMap,
                                           Drawable actionButtonImage) {
        this.watchfaceBitmaps = watchfaceBitmaps;
        this.clocksOrderSetupList = clocksOrderSetupList;
        this.mClocksSetupMap = mClocksSetupMap;
        this.actionButtonImage = actionButtonImage;
    }

    /**
     * Leaves clocksOrderSetupList and actionButtonImage null, which routes binding to the
     * package-name list and checkbox path.
     */
    public ManageWatchfacesRecyclerAdapter(Context context,
                                           LinkedHashMap<String, Bitmap> watchfaceBitmaps,
                                           ArrayList<String> uninstallClocksOrderSetupList,
                                           LinkedHashMap<String, ClocksSetup> mClocksSetupMap,
                                           LinkedHashMap<String, Boolean> mCheckedSatusMap){
        this.watchfaceBitmaps = watchfaceBitmaps;
        this.uninstallClocksOrderSetupList = uninstallClocksOrderSetupList;
        this.mClocksSetupMap = mClocksSetupMap;
        this.mContext = context;
        this.mCheckedSatusMap = mCheckedSatusMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_clock_gridview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String packageName;
        if (clocksOrderSetupList != null) {
            packageName = clocksOrderSetupList.get(position).getPackageName();
        } else {
            packageName = uninstallClocksOrderSetupList.get(position);
        }

        // Set on every bind so a recycled cell never keeps an earlier image; a package without a
        // bitmap gets a null bitmap.
        holder.watchface.setImageBitmap(watchfaceBitmaps.get(packageName));

        boolean showStatus = false;

        ClocksSetup item = mClocksSetupMap.get(packageName);
        // With no setup for the package, the title is not set and showStatus stays false, so the
        // overlay is hidden.
        if(item != null) {
            holder.watchface_title.setText(item.getClockName());
            showStatus = item.getShownState();
        }
        if (showStatus) {
            holder.itemselected.setVisibility(View.VISIBLE);
        } else {
            holder.itemselected.setVisibility(View.INVISIBLE);
        }
        holder.actionButton.setVisibility(View.VISIBLE);
        if (mCheckedSatusMap == null) { //For Manage Clocks screen
            holder.actionButton.setImageDrawable(actionButtonImage);
        } else { //For Uninstall Clocks screen
            if (mCheckedSatusMap.get(packageName)) {
                holder.actionButton.setImageDrawable(mContext.getDrawable(R.drawable.checkbox_on));
            } else {
                holder.actionButton.setImageDrawable(mContext.getDrawable(R.drawable.checkbox_off));
            }
        }
        // Both the package name and position are fixed at bind time for the click handler.
        String finalPackageName = packageName;
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckedSatusMap != null) {
                    mCheckedSatusMap.put(finalPackageName, !mCheckedSatusMap.get(finalPackageName));
                    // Only the clicked cell is rebound, so its checkbox icon flips before the
                    // listener runs.
                    notifyItemChanged(position);
                }
                adapterActionButtonListener.onActionButtonClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero when neither list is set.
        int size = 0;
        if (clocksOrderSetupList != null) {
            size = clocksOrderSetupList.size();
        } else if (uninstallClocksOrderSetupList != null) {
            size = uninstallClocksOrderSetupList.size();
        }
        return size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView watchface_title;
        public ImageView itemselected, watchface;
        public RecyclingImageView actionButton;
        public View convertView;
        public ViewHolder(View v) {
            super(v);
            watchface_title = v.findViewById(R.id.clock_grid_item_textview);
            itemselected = v.findViewById(R.id.clock_grid_item_imageview_overlay);
            watchface = v.findViewById(R.id.clock_grid_item_imageview);
            actionButton = v.findViewById(R.id.clock_action_button_area);
            convertView = v;
        }
    }

    public void setActionButtonListener(ManageWatchfacesFragment.AdapterActionButtonListener listener) {
        this.adapterActionButtonListener = listener;
    }

    public void setClockOrderList(ArrayList<ClocksOrderSetup> list) {
        this.clocksOrderSetupList = list;
    }
}
