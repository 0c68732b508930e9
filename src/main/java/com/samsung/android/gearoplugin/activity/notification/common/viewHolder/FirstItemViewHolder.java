package com.samsung.android.gearoplugin.activity.notification.common.viewHolder;

import android.content.Context;
import android.view.View;

/** The first app row of a list; it binds like any app row (the list's top corners go with it). */
public class FirstItemViewHolder extends AppListViewHolder {
    public FirstItemViewHolder(Context context, View view) {
        super(context, view);
    }
}
