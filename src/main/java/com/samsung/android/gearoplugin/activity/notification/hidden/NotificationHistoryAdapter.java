/*
 * Supplies the rows of the notification history list: each NotificationHistory becomes a row with
 * the app's icon and label, a date followed by its send state, and a background shaped by where
 * the row sits in the list. Clicks go to an optional AdapterListener, which the fragment sets to
 * open a detail screen. setItems only swaps the backing list, so the caller must call
 * notifyDataSetChanged afterwards, as NotificationHistoryFragment does.
 */
package com.samsung.android.gearoplugin.activity.notification.hidden;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationIconUtil;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.hostmanager.aidl.NotificationHistory;

import java.util.ArrayList;

public class NotificationHistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<NotificationHistory> items;
    private NotificationHistoryFragment.AdapterListener listener;

    public NotificationHistoryAdapter(Context context, ArrayList<NotificationHistory> list) {
        this.context = context;
        this.items = list;
    }

    public void setListener(NotificationHistoryFragment.AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        View v = LayoutInflater.from(context).inflate(R.layout.notification_item_list, parent, false);
        return new ListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NotificationHistory item = items.get(position);

        ListViewHolder listViewHolder = (ListViewHolder) holder;
        listViewHolder.setIconDrawable(item.getUserId(), item.getPackageName());
        listViewHolder.getTitleTextView().setText(NotificationUtil.getAppLabel(context, item.getPackageName()));

        // The description is the formatted timestamp plus either ", Sent" or, for an unsent item,
        // ", Pending: " and its reason.
        String sent = ", Sent";
        if (item.getIsSend() == false) {
            sent = ", Pending: " + item.getReason();
        }
        String contents = NotificationUtil.getDate(item.getTimestamp()) + sent;
        listViewHolder.getDescriptionTextView().setText(contents);
        // Passes the current item count so the holder can tell first, last and single rows apart.
        listViewHolder.setViewSetting(getItemCount(), position);

        // The item is captured per bind; with no listener set the click does nothing.
        listViewHolder.getContainer().setOnClickListener(view -> {
            if (listener != null) {
                listener.onClicked(item);
            }
        });
    }

    public void setItems(ArrayList<NotificationHistory> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Non-static so it can use the adapter's context for icons and backgrounds.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private ImageView iconImageView;
        private TextView titleTextView;
        private TextView descriptionTextView;
        private View divider;

        /**
         * The shared row layout carries a switch that history rows hide, and the subtext is forced
         * visible because every history row sets a description.
         */
        ListViewHolder(View view) {
            super(view);

            container = view.findViewById(R.id.list_item);
            iconImageView = view.findViewById(R.id.icon);
            titleTextView = view.findViewById(R.id.firstLine);
            descriptionTextView = view.findViewById(R.id.subtext);
            descriptionTextView.setVisibility(View.VISIBLE);
            divider = view.findViewById(R.id.list_divider);

            View appSwitch = view.findViewById(R.id.appSwitch);
            appSwitch.setVisibility(View.GONE);
        }

        View getContainer() {
            return container;
        }

        TextView getTitleTextView() {
            return titleTextView;
        }

        TextView getDescriptionTextView() {
            return descriptionTextView;
        }

        /**
         * Same icon rule as the app list: the name "call" uses the call-app icon, others are
         * looked up by package and user; a null icon leaves the view unchanged.
         */
        void setIconDrawable(int userId, String packageName) {
            Drawable icon;
            if (packageName.equals("call")) {
                icon = NotificationIconUtil.getCallAppIconDrawable(context, userId);
            } else {
                icon = NotificationIconUtil.getIconDrawableByPackage(context, packageName, userId);
            }

            if (icon != null) {
                iconImageView.setImageDrawable(icon);
            }
        }

        /**
         * Rounds the group's outer corners: a single row is fully rounded with no divider, the
         * first of several rounds its top, the last rounds its bottom and hides its divider, and
         * middle rows are square with a divider. With 3 items, positions 0, 1 and 2 get top, plain
         * and bottom backgrounds.
         */
        void setViewSetting(int itemCount, int position) {
            if (position == 0) {
                if (itemCount == 1) {
                    container.setBackground(context.getDrawable(R.drawable.rounded_corner_ripple_effect));
                    divider.setVisibility(View.GONE);
                } else {
                    container.setBackground(context.getDrawable(R.drawable.top_round_corner_ripple_effect));
                    divider.setVisibility(View.VISIBLE);
                }
            } else {
                if (position == itemCount - 1) {
                    container.setBackground(context.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                    divider.setVisibility(View.GONE);
                } else {
                    container.setBackground(context.getDrawable(R.drawable.list_ripple_effect));
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
