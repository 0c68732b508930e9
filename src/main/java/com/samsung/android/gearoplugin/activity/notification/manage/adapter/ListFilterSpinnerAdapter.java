package com.samsung.android.gearoplugin.activity.notification.manage.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.samsung.android.gearoplugin.activity.notification.util.NotificationConstants.AppListFilter;

/** The filters of the manage screen's spinner, shown by their labels; getItem gives the filter. */
public class ListFilterSpinnerAdapter extends ArrayAdapter<AppListFilter> {
    private final Context mContext;
    private int mSelectedPosition = 0;

    public ListFilterSpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item, AppListFilter.values());
        mContext = context;
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /** The chosen filter; its row is marked in the drop-down. */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        android.widget.TextView view = (android.widget.TextView) super.getView(position, convertView, parent);
        view.setText(mContext.getString(getItem(position).getLabelResId()));
        return view;
    }

    @Override
    public android.view.View getDropDownView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        android.widget.TextView view = (android.widget.TextView) super.getDropDownView(position, convertView, parent);
        view.setText(mContext.getString(getItem(position).getLabelResId()));
        view.setTypeface(null, position == mSelectedPosition ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        return view;
    }
}
