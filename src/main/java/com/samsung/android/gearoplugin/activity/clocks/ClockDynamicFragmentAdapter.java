/*
 * Renders a SettingsItemDynamicFragment's string items as a single-choice radio list. The item
 * list is fetched from the fragment once, in the constructor, and drives getCount and getItem.
 * Each bind reads the fragment's view type and selected index again. Rows are built only when the
 * view type is "listview"; for any other type the incoming view is returned unchanged.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsItemDynamicFragment;

import java.util.ArrayList;

public class ClockDynamicFragmentAdapter extends BaseAdapter {
    private static final String TAG = ClockDynamicFragmentAdapter.class.getSimpleName();
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private SettingsItemDynamicFragment mSettingsItemDynamicFragment = null;
    /**
     * Shared reference from getViewItem(), taken at construction; the count follows this list.
     */
    private ArrayList<String> mViewItem = null;

    private static class ViewHolder {
        private ImageView mIV;
        private RadioButton mRB;
        private TextView mTV;
    }

    public ClockDynamicFragmentAdapter(Context context, SettingsItemDynamicFragment settingsItemDynamicFragment) {

        WFLog.i(TAG, "ClockDynamicFragmentAdapter() - Constructor");

        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSettingsItemDynamicFragment = settingsItemDynamicFragment;

        mViewItem = settingsItemDynamicFragment.getViewItem();
    }

    @Override
    public int getCount() {
        WFLog.i(TAG, "getCount() : " + mViewItem.size());
        return mViewItem.size();
    }

    @Override
    public String getItem(int position) {
        WFLog.i(TAG, "getItem(" + position + ") : " + mViewItem.get(position));
        return mViewItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Calling equals on the literal keeps a null view type from throwing; a null type just
        // skips row building.
        if ("listview".equals(mSettingsItemDynamicFragment.getViewType())) {
            ClockDynamicFragmentAdapter.ViewHolder viewHolder;
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.notification_alerttype_item, parent, false);
                viewHolder = new ClockDynamicFragmentAdapter.ViewHolder();
                viewHolder.mRB = (RadioButton) view.findViewById(R.id.single_select_item_radiobutton);
                viewHolder.mTV = (TextView) view.findViewById(R.id.single_select_item_title);
                viewHolder.mIV = (ImageView) view.findViewById(R.id.image_view_icon);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ClockDynamicFragmentAdapter.ViewHolder) view.getTag();
            }

            // The radio drawable depends on platform level: above API 19 uses
            // manager_radio_btn_los, else manager_radio_btn.
            if (Build.VERSION.SDK_INT > 19) {
                viewHolder.mRB.setButtonDrawable(ContextCompat.getDrawable(mContext, R.drawable.manager_radio_btn_los));
            } else {
                viewHolder.mRB.setButtonDrawable(ContextCompat.getDrawable(mContext, R.drawable.manager_radio_btn));
            }

            // Set on every bind so recycled rows drop an old check; only the row whose position
            // equals getSelected() is checked.
            viewHolder.mRB.setChecked(mSettingsItemDynamicFragment.getSelected() == position);
            viewHolder.mTV.setText(mSettingsItemDynamicFragment.getViewItem().get(position));
            // The icon slot in the shared row layout is hidden for every item.
            viewHolder.mIV.setVisibility(View.GONE);
        }

        // For a non-"listview" type this is the convertView as passed, which is null when nothing
        // was recycled.
        return view;
    }
}
