package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;

/**
 * The row of watch faces on the phone's "My watch faces" list: one thumbnail and name per face,
 * in the watch's order when there is one, with the face now on the watch marked.
 */
public class MyWatchFaceListAdapter extends RecyclerView.Adapter<MyWatchFaceListAdapter.ViewHolder> {
    private static final String TAG = MyWatchFaceListAdapter.class.getSimpleName();

    public interface onItemClick {
        void onClick(View view, int position);
    }

    private final Context mContext;
    private ArrayList<ClocksSetup> mClocksSetupList;
    private ArrayList<Bitmap> mClocksBitmaps;
    private ArrayList<ClocksOrderSetup> mClocksOrderSetupList;
    private final boolean mIsWC1;
    private final MyWatchFaceListFragment mFragment;
    private onItemClick mItemClick;
    private ClocksSetup mSelectedClock;
    private boolean mClickable = true;

    public MyWatchFaceListAdapter(Context context, ArrayList<ClocksSetup> clocksSetupList, ArrayList<Bitmap> clocksBitmaps,
                                  ArrayList<ClocksOrderSetup> clocksOrderSetupList, boolean isWC1, MyWatchFaceListFragment fragment) {
        mContext = context;
        mClocksSetupList = clocksSetupList;
        mClocksBitmaps = clocksBitmaps;
        mClocksOrderSetupList = clocksOrderSetupList;
        mIsWC1 = isWC1;
        mFragment = fragment;
    }

    public void setItemClick(onItemClick itemClick) {
        mItemClick = itemClick;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setClocksSetupList(ArrayList<ClocksSetup> list) {
        mClocksSetupList = list;
    }

    public void setClocksBitmaps(ArrayList<Bitmap> bitmaps) {
        mClocksBitmaps = bitmaps;
    }

    public void setClocksOrderSetupList(ArrayList<ClocksOrderSetup> list) {
        mClocksOrderSetupList = list;
    }

    public void setSelectedClock(ClocksSetup clock) {
        mSelectedClock = clock;
    }

    private boolean useOrder() {
        return !mIsWC1 && mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty();
    }

    /** Index in the setup list of the face shown at this position; -1 when the order names none. */
    public int getClockSetupListPosition(int position) {
        if (!useOrder() || mClocksSetupList == null || position < 0 || position >= mClocksOrderSetupList.size()) {
            return -1;
        }
        String packageName = mClocksOrderSetupList.get(position).getPackageName();
        for (int i = 0; i < mClocksSetupList.size(); i++) {
            if (mClocksSetupList.get(i).getPackageName().equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    /** Position in the order list of the face at this setup-list index; -1 when not listed. */
    public int getClocksOrderSetupListPosition(int index) {
        if (mClocksOrderSetupList == null || mClocksSetupList == null || index < 0 || index >= mClocksSetupList.size()) {
            return -1;
        }
        String packageName = mClocksSetupList.get(index).getPackageName();
        for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
            if (mClocksOrderSetupList.get(i).getPackageName().equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the face of this package to the front of the order and redraws. */
    public void setClockFirstPosition(String packageName) {
        if (mClocksOrderSetupList == null) {
            return;
        }
        for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
            if (mClocksOrderSetupList.get(i).getPackageName().equals(packageName)) {
                ClocksOrderSetup moved = mClocksOrderSetupList.remove(i);
                mClocksOrderSetupList.add(0, moved);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clock_gridview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int index = useOrder() ? getClockSetupListPosition(position) : position;
        if (index < 0 || mClocksSetupList == null || index >= mClocksSetupList.size()) {
            WFLog.e(TAG, "onBindViewHolder() - no clock at " + position);
            holder.title.setText("");
            holder.image.setImageBitmap(null);
            holder.selected.setVisibility(View.INVISIBLE);
            return;
        }
        ClocksSetup clock = mClocksSetupList.get(index);
        holder.title.setText(clock.getClockName());
        holder.image.setImageBitmap(mClocksBitmaps != null && index < mClocksBitmaps.size() ? mClocksBitmaps.get(index) : null);
        boolean selected = mSelectedClock != null ? mSelectedClock.getPackageName().equals(clock.getPackageName()) : clock.getShownState();
        holder.selected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (mClickable && mItemClick != null) {
                mItemClick.onClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        if (useOrder()) {
            return mClocksOrderSetupList.size();
        }
        return mClocksSetupList == null ? 0 : mClocksSetupList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;
        final ImageView selected;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.clock_grid_item_textview);
            image = v.findViewById(R.id.clock_grid_item_imageview);
            selected = v.findViewById(R.id.clock_grid_item_imageview_overlay);
        }
    }
}
