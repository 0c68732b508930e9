package com.samsung.android.gearoplugin.activity.notification.manage.viewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;

/** The header row of the all-apps list: the "all apps" switch, or "syncing with watch". */
public class OptionContainerViewHolder extends RecyclerView.ViewHolder {
    private final View allSwitchContainer;
    private final SettingSingleTextWithSwitchItem allSwitchItem;
    private final View syncWithWatchContainer;

    public OptionContainerViewHolder(View view) {
        super(view);
        allSwitchContainer = view.findViewById(R.id.all_switch_container);
        allSwitchItem = view.findViewById(R.id.all_switch_item);
        syncWithWatchContainer = view.findViewById(R.id.sync_with_watch_container);
    }

    public View getAllSwitchContainer() {
        return allSwitchContainer;
    }

    public SettingSingleTextWithSwitchItem getAllSwitchItem() {
        return allSwitchItem;
    }

    public View getSyncWithWatchContainer() {
        return syncWithWatchContainer;
    }
}
