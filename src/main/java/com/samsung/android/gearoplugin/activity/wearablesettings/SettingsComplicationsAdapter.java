/*
 * Feeds an ExpandableGridView with the complications that may sit in one slot of a watch face,
 * drawing a preview bitmap and, except for world time, a name for each, and marking the one
 * currently placed there. The constructor copies the list; setLocation then drops the entries
 * hidden at that slot and records each remaining row's index in the full list. getView uses that
 * index, not the row position, to fetch the bitmap, and a tap passes it on to the grid. So
 * setLocation must run before the grid asks for views.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ExpandableGridView;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockExtraInfo;

import java.util.ArrayList;

public class SettingsComplicationsAdapter extends BaseAdapter {

    private final static String TAG = SettingsComplicationsAdapter.class.getSimpleName();
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Shallow clone made in the constructor; setLocation removes entries from it without touching
     * the caller's list.
     */
    private ArrayList<ClockExtraInfo> mClockExtraInfoList = null;
    private SettingsClockBitmapStorage mCompliBitmapList = null;
    /**
     * Maps row position to index in the unfiltered list; built only by setLocation, so it is null
     * until that runs.
     */
    private ArrayList<Integer> mGlobalPositionList;
    /**
     * Stays empty until setLocation, and an empty location marks no row as selected.
     */
    private String mLocation = "";

    public SettingsComplicationsAdapter(Context context, ArrayList<ClockExtraInfo> clockExtraInfoList,
                                        SettingsClockBitmapStorage compliBitmapList) {
        WFLog.i(TAG, "SettingsComplicationsAdapter() - Constructor");
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mClockExtraInfoList = (ArrayList<ClockExtraInfo>) clockExtraInfoList.clone();
        mCompliBitmapList = compliBitmapList;
    }

    @Override
    public int getCount() {
        return mClockExtraInfoList == null ? 0 : mClockExtraInfoList.size();
    }

    @Override
    public ClockExtraInfo getItem(int position) {
        WFLog.i(TAG, "getItem(" + position + ") : " + String.valueOf(mClockExtraInfoList.get(position)));
        return mClockExtraInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types let recycled views be reused only for rows of the same kind: 1 for ids
        // containing "world_time", whose layout has no name label, and 0 for the rest.
        return mClockExtraInfoList.get(position).getID().contains("world_time") ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClockExtraInfo clockExtraInfo = mClockExtraInfoList.get(position);
        final int globalPosition = mGlobalPositionList.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {

            // Uses the same "world_time" test as getItemViewType, so a recycled convertView always
            // carries matching holder fields; mComplicationItemName stays null for world time
            // rows.
            if(!clockExtraInfo.getID().contains("world_time")) {
                convertView = mLayoutInflater.inflate(R.layout.item_clock_dial_style_complication, null);
                viewHolder = new ViewHolder();
                viewHolder.mComplicationItemImage =
                        (RecyclingImageView) convertView.findViewById(R.id.dial_style_complication);
                viewHolder.mComplicaitionItemSelected =
                        (RecyclingImageView) convertView.findViewById(R.id.dial_style_complication_overlay);
                viewHolder.mComplicationItemName =
                        (TextView) convertView.findViewById(R.id.complication_grid_item_textview);
            } else {
                convertView = mLayoutInflater.inflate(R.layout.item_clock_worldtime_style_complication, null);
                viewHolder = new ViewHolder();
                viewHolder.mComplicationItemImage =
                        (RecyclingImageView) convertView.findViewById(R.id.clock_worldtime_style_complication_imageview);
                viewHolder.mComplicaitionItemSelected =
                        (RecyclingImageView) convertView.findViewById(R.id.clock_worldtime_style_complication_imageview_overlay);
            }
            convertView.setTag(viewHolder);

            // Set once per new view. The holder is read at click time, so a recycled view reports
            // the global position of the row it was last bound to. The parent is cast to
            // ExpandableGridView, and its item click fires with that position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    WFLog.d(TAG, "convertView setOnClickListener Global position : " + holder.mGlobalPosition);
                    ((ExpandableGridView)view.getParent()).performItemClick(view,holder.mGlobalPosition,view.getId());
                }
            });
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mGlobalPosition = globalPosition;
        // Hidden on every bind, since a recycled view may still carry the mark from its previous
        // row.
        viewHolder.mComplicaitionItemSelected.setVisibility(View.INVISIBLE);
        WFLog.i(TAG, "clockExtraInfo.getDisplayName()): " + clockExtraInfo.getDisplayName());
        viewHolder.mComplicationItemImage.setImageBitmap(mCompliBitmapList.getCompliBitmap(globalPosition));
        if (!clockExtraInfo.getID().contains("world_time")) {
            viewHolder.mComplicationItemName.setText(clockExtraInfo.getDisplayName());
            viewHolder.mComplicationItemName.setTextColor(ContextCompat.getColor(mContext, R.color.popup_title_text));
        }
        // A row is marked when its id equals the id of the complication the preview info holds for
        // this location.
        if (mLocation != null && !mLocation.isEmpty() && SettingsParser.getInstance().getSettingsClockPreviewInfo().
                getCurrentComplication(mLocation).getID().equals(mClockExtraInfoList.get(position).getID())) {

            viewHolder.mComplicaitionItemSelected.setVisibility(View.VISIBLE);
            convertView.requestFocus();
            if (!clockExtraInfo.getID().contains("world_time")) {
                viewHolder.mComplicationItemName.setTextColor(ContextCompat.getColor(mContext, R.color.dialog_cursor_color));
            }
        }

        return convertView;
    }

    public void setLocation(String location) {
        boolean isExist;

        mLocation = location;

        int length = mClockExtraInfoList.size();
        mGlobalPositionList = new ArrayList<Integer>();

        // Starts as 0..n-1, so each surviving row keeps the index it had before filtering.
        for (int i = 0; i < length; i++) {
            mGlobalPositionList.add(i);
        }

        // An entry is dropped when its hide list names this location, with null names skipped.
        // E.g. for A, B, C with only B hidden, the list becomes A, C and the positions 0, 2. After
        // a removal, i steps back so the entry that moved into slot i is also checked. A second
        // call rebuilds positions from the already filtered list, so they then refer to that list.
        for (int i = 0; i < length; i++) {
            ArrayList<String> hideLocations = mClockExtraInfoList.get(i).getHideLocations();
            if (hideLocations != null) {
                isExist = true;
                for (String this_location : hideLocations) {
                    if (this_location == null) {
                        continue;
                    }
                    if (this_location.equals(mLocation)) {
                        isExist = false;
                        break;
                    }
                }
                if (isExist == false) {
                    mClockExtraInfoList.remove(i);
                    mGlobalPositionList.remove(i);
                    length--;
                    i--;
                }
            }
        }
    }

    private static class ViewHolder {
        private RecyclingImageView mComplicationItemImage;
        private RecyclingImageView mComplicaitionItemSelected;
        private TextView mComplicationItemName;
        private int mGlobalPosition;
    }
}
