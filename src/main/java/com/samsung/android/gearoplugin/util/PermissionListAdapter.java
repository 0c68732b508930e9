package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.utils.PermissionsHMUtil.PermissionItem;

import java.util.List;

/**
 * The permission groups listed in PermissionHelper's popup: each row the group's icon (when the
 * system has one) and its name.
 */
public class PermissionListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<PermissionItem> mItems;

    public PermissionListAdapter(Context context, List<PermissionItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PermissionItem item = mItems.get(position);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        if (item.icon != null) {
            ImageView icon = new ImageView(mContext);
            icon.setImageDrawable(item.icon);
            icon.setContentDescription(null);
            row.addView(icon);
        }
        TextView text = new TextView(mContext);
        text.setText(item.text);
        text.setTextColor(mContext.getResources().getColor(R.color.normal_text_color));
        row.addView(text);
        return row;
    }
}
