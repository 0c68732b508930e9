/*
 * Shows clock hand style thumbnails in a RecyclerView. Row i takes the i-th ClockHand and the i-th
 * hands bitmap from SettingsClockBitmapStorage, so both must stay in the same order. A tap
 * forwards the position to SettingsMultiAdapter.ClockHandItemClickListener. Each bind picks the
 * thumbnail background from the selected clock type in the parser's preview info, and marks the
 * row whose group matches the selected clock hand.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHand;

import java.util.ArrayList;

public class SettingsClockHandsAdapter extends RecyclerView.Adapter<SettingsClockHandsAdapter.ViewHolder> {
    private static final String TAG = SettingsClockHandsAdapter.class.getSimpleName();

    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private ArrayList<ClockHand> mClockHandList = null;
    private SettingsClockBitmapStorage mHandsBitmapList = null;
    private SettingsMultiAdapter mSettingsMultiAdapter;

    public SettingsClockHandsAdapter(Context context, ArrayList<ClockHand> clockHandList, SettingsClockBitmapStorage handsImageList, SettingsMultiAdapter settingsMultiAdapter) {
        WFLog.i(TAG, "SettingsClockHandsAdapter() - Constructor");
        mContext = context;
        mClockHandList = clockHandList;
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHandsBitmapList = handsImageList;
        mSettingsMultiAdapter = settingsMultiAdapter;
    }

    public String getItem(int position) {
        WFLog.i(TAG, "getItem(" + position + ") : " + mClockHandList.get(position));
        // Returns the hand's group name, not the ClockHand object.
        return mClockHandList.get(position).getGroup();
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
        holder.mClockHandItemSelected.setVisibility(View.INVISIBLE);
        // A new listener is set on each bind, capturing the position bound this time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.d(TAG, "convertView setOnClickListener position: " + position);
                mSettingsMultiAdapter.ClockHandItemClickListener(position);
            }
        });

        // The literal is placed first, so a null clock type falls to the else branch instead of
        // throwing. The preview info is read again on every bind, so a type change shows after a
        // rebind.
        if ("com.samsung.watch-face-editor-digital-photo".equals(SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType())) {
            holder.mClockHandItemImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gearmanager_watch_dial_bg));
        } else {
            holder.mClockHandItemImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gearmanager_watch_bg));
        }

        ClockHand selectedClockHand = SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockHandsInfo().getSelectedClockHand();
        // The match is made on group string, so any hand in the selected group is marked, and that
        // row also requests focus.
        if (selectedClockHand != null && selectedClockHand.getGroup().equals(mClockHandList.get(position).getGroup())) {
            holder.mClockHandItemSelected.setVisibility(View.VISIBLE);
            holder.itemView.requestFocus();
        }
        // The preview path is only logged; the image actually shown comes from the storage by
        // position.
        String imageFullPathName = mClockHandList.get(position).getPreview();
        WFLog.d(TAG, "imageFullPathName : " + imageFullPathName);
        // Null when the storage's hands list is empty, which leaves only the background drawable
        // visible.
        holder.mClockHandItemImage.setImageBitmap(mHandsBitmapList.getHandsBitmap(position));
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the hand shown in
        // it.
        return position;
    }

    @Override
    public int getItemCount() {
        return mClockHandList == null ? 0 : mClockHandList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclingImageView mClockHandItemImage;
        private RecyclingImageView mClockHandItemSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            mClockHandItemImage = (RecyclingImageView) itemView.findViewById(R.id.clock_hand_style_imageview);
            mClockHandItemSelected = (RecyclingImageView) itemView.findViewById(R.id.clock_hand_style_imageview_overlay);
        }
    }

}
