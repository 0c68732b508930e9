/*
 * Shows dial style thumbnails in a RecyclerView. Row i takes the i-th Dial and the i-th dial
 * bitmap from SettingsClockBitmapStorage, so both must be kept in the same order. A tap forwards
 * the position to SettingsMultiAdapter.ClockDialItemClickListener. An overlay marks the row whose
 * group matches the dial currently selected in the parser's preview info.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dial;

import java.util.ArrayList;

public class SettingsClockDialAdapter extends RecyclerView.Adapter<SettingsClockDialAdapter.ViewHolder> {
    private static final String TAG = SettingsClockDialAdapter.class.getSimpleName();

    private final ArrayList<Dial> mClockDialList;
    private LayoutInflater mLayoutInflater = null;
    private SettingsClockBitmapStorage mDialList = null;
    private SettingsMultiAdapter mSettingsMultiAdapter = null;

    public SettingsClockDialAdapter(Context context, ArrayList<Dial> dialList, SettingsClockBitmapStorage dialImageList, SettingsMultiAdapter settingsMultiAdapter) {
        mClockDialList = dialList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialList = dialImageList;
        mSettingsMultiAdapter = settingsMultiAdapter;
    }

    /**
     * Returns the dial's group name, not the Dial object.
     */
    public String getItem(int position) {
        WFLog.i(TAG, "getItem(" + position + ") : " + mClockDialList.get(position));
        return mClockDialList.get(position).getGroup();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params from the RecyclerView are not applied to the
        // row root.
        View convertView = mLayoutInflater.inflate(R.layout.item_clock_hand_style, null);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The overlay is reset first because a recycled holder may still show the mark from its
        // previous position.
        holder.mClockDialItemSelected.setVisibility(View.INVISIBLE);
        // Null when the storage's dial list is empty.
        holder.mClockDialItemImage.setImageBitmap(mDialList.getDialBitmap(position));
        // A new listener is set on each bind, capturing the position bound this time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.d(TAG, "convertView setOnClickListener position: " + position);
                mSettingsMultiAdapter.ClockDialItemClickListener(position);
            }
        });

        Dial selectedDial = SettingsParser.getInstance().getSettingsClockPreviewInfo().getDialsInfo().getSelectedDial();
        // The match is made on group string, so any dial in the selected dial's group is marked,
        // and that row also requests focus.
        if (selectedDial != null && selectedDial.getGroup().equals(mClockDialList.get(position).getGroup())) {
            holder.mClockDialItemSelected.setVisibility(View.VISIBLE);
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        return mClockDialList == null ? 0 : mClockDialList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every item reports the same id, 0.
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclingImageView mClockDialItemImage;
        private RecyclingImageView mClockDialItemSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            mClockDialItemImage = (RecyclingImageView) itemView.findViewById(R.id.clock_hand_style_imageview);
            mClockDialItemSelected = (RecyclingImageView) itemView.findViewById(R.id.clock_hand_style_imageview_overlay);
        }
    }
}
