package com.samsung.android.gearoplugin.activity.connection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices that support auto switch, each a row with its icon and name.
 */
public class AutoSwitchListViewAdapter extends BaseAdapter {

    private final List<Integer> mIcons = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();

    public void addItem(int iconId, String name) {
        mIcons.add(iconId);
        mNames.add(name);
    }

    @Override
    public int getCount() {
        return mNames.size();
    }

    @Override
    public Object getItem(int position) {
        return mNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(android.R.id.text1);
        name.setText(mNames.get(position));
        name.setCompoundDrawablesWithIntrinsicBounds(mIcons.get(position), 0, 0, 0);
        return convertView;
    }
}
