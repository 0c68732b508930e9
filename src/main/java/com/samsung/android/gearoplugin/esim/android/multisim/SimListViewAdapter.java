/*
 * Binds a list of SimInfo entries to list rows showing each SIM's name, number and icon, and
 * passes the tapped entry to a registered SimClickListener. The adapter keeps the list object it
 * is given and reads it on every getCount and getView call, so updateSimList changes the rows by
 * refilling that same object in place. A flag picks dialog styling, where only the last row hides
 * its divider, or standalone styling, where row backgrounds form one rounded group.
 */
package com.samsung.android.gearoplugin.esim.android.multisim;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.util.ArrayList;

public class SimListViewAdapter extends BaseAdapter {
    private ArrayList<SimInfo> mSimList;
    private SimClickListener mSimClickListener;
    private boolean mIsDialogView;
    public static final String TAG = SimListViewAdapter.class.getSimpleName();

    public interface SimClickListener {
        void onSimClick(SimInfo simInfo);
    }

    /**
     * Defaults to dialog styling.
     */
    public SimListViewAdapter(ArrayList<SimInfo> simList) {
        mSimList = simList;
        mIsDialogView = true;
    }

    public SimListViewAdapter(ArrayList<SimInfo> simList, boolean isDialogView) {
        mSimList = simList;
        this.mIsDialogView = isDialogView;
    }

    @Override
    public int getCount() {
        return mSimList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSimList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply row positions, so an id names a position rather than a particular SIM.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        // Styling runs only when a row view is first inflated; a recycled convertView keeps the
        // background and divider state chosen for the position it was built for.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_multi_sim_list, parent, false);

            if (!mIsDialogView) {
                // With three SIMs in standalone mode, position 0 gets the top rounded ripple,
                // position 2 hides its divider and gets the bottom rounded ripple, and position 1
                // gets the plain list ripple; a single SIM gets only the top rounded background.
                if (mSimList.size() > 1) {
                    if (position == 0) {
                        convertView.setBackground(convertView.getResources()
                                .getDrawable(R.drawable.top_round_corner_ripple_effect));
                    } else if (position == mSimList.size() - 1) {
                        convertView.findViewById(R.id.multi_sim_items_divider)
                                .setVisibility(View.GONE);
                        convertView.setBackground(convertView.getResources()
                                .getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                    } else {
                        convertView.setBackground(convertView.getResources()
                                .getDrawable(R.drawable.list_ripple_effect));
                    }
                } else {
                    convertView.setBackground(convertView.getResources()
                            .getDrawable(R.drawable.top_round_corner_ripple_effect));
                }
            } else {
                if (position == mSimList.size() - 1) {
                    convertView.findViewById(R.id.multi_sim_items_divider)
                            .setVisibility(View.GONE);
                }
            }
        }

        SettingDoubleTextItem simTextItem = (SettingDoubleTextItem) convertView
                .findViewById(R.id.textview_item_sim);
        ImageView simIcon = (ImageView) convertView.findViewById(R.id.sim_icon);

        final SimInfo selectedSim = mSimList.get(position);
        simTextItem.setPaddingRelative(0, 0, 0, 0);
        simTextItem.setText(selectedSim.getSimName());
        simTextItem.setSubText(selectedSim.getSimNumber());

        Bitmap simBmp = selectedSim.getIcon();
        // The icon is set only for a live bitmap; with a null or recycled one the ImageView keeps
        // whatever image it already showed.
        if (simBmp != null && !simBmp.isRecycled()) {
            simIcon.setImageBitmap(simBmp);
        }

        // A new listener is attached on each bind so it captures this position's SimInfo; taps do
        // nothing until setOnSimClickListener has been called, and each handled tap first logs a
        // select-network event tagged with the row position.
        convertView.findViewById(R.id.sim_item_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSimClickListener != null) {
                            SALogUtil.insertSALog("530",
                                    5301L, "Select network", "Phone_SIM" + position);
                            mSimClickListener.onSimClick(selectedSim);
                        }
                    }
                });


        return convertView;
    }

    public void setOnSimClickListener(SimClickListener listener) {
        mSimClickListener = listener;
    }

    public void updateSimList(ArrayList<SimInfo> simList) {
        // Clears the held list and copies the new entries into it, so the list object first passed
        // to the constructor changes as well.
        mSimList.clear();
        mSimList.addAll(simList);
    }
}
