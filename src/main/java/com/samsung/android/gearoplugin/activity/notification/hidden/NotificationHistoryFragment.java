/*
 * Shows the notification history for the current watch, with a wear-status line above it and a
 * menu to switch between time order and grouping by app. The fragment lazily obtains a
 * NotificationHistoryViewModel, hands it the host manager and device ID, asks it to load data in
 * onCreateView, and observes its LiveData to fill the view. The list adapter is created on the
 * first non-empty result and kept in a field, so a recreated view reuses it. Choosing a menu item
 * changes the mode, reloads and flips which sort item is visible.
 */
package com.samsung.android.gearoplugin.activity.notification.hidden;

import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.hidden.detail.NotificationHistoryDetailFragment;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class NotificationHistoryFragment extends BaseFragment {

    /**
     * Mode values passed to the view model; any mode other than MODE_SORT_BY_EVENT_TIME loads the
     * by-app ordering.
     */
    public static int MODE_SORT_BY_EVENT_TIME = 0;

    public static int MODE_SORT_BY_APPS = 1;

    private TextView wearStatusTextView;

    private RecyclerView notificationHistoryRecyclerView;
    private NotificationHistoryAdapter notificationHistoryAdapter;

    private NotificationHistoryViewModel notificationHistoryViewModel;

    private Context context;
    private Activity parentActivity;
    /**
     * Current sort mode, kept while the fragment lives and used for every reload.
     */
    private int mode = MODE_SORT_BY_EVENT_TIME;

    private MenuItem byApp;
    private MenuItem allApps;

    public NotificationHistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HMSecondFragmentActivity.isReadLocally = false;

        super.onCreate(savedInstanceState);
        context = getActivity();
        parentActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_history_activity, container, false);

        parentActivity.setTitle(context.getString(R.string.notification_history));
        initActionBar(getString(R.string.notification_history));

        initUi(view);

        // Each call goes through getViewModel, which sets the host manager and device ID on first
        // use, so the loads never run with them unset.
        getViewModel().loadWatchWearStatus();
        getViewModel().loadNotificationHistoryList(mode);

        setHasOptionsMenu(true);

        return view;
    }

    private void initUi(View view) {
        wearStatusTextView = view.findViewById(R.id.notification_history_wear_status);
        wearStatusTextView.setVisibility(View.VISIBLE);

        // Prints the raw Boolean, for example "Wear status: true" in white or "Wear status: false"
        // in red; a null value changes nothing.
        getViewModel().getWatchWearStatus().observe(this, wearOnOffStatus -> {
            if (wearOnOffStatus != null) {
                wearStatusTextView.setText("Wear status: " + wearOnOffStatus.toString());

                if (wearOnOffStatus) {
                    wearStatusTextView.setTextColor(Color.WHITE);
                } else {
                    wearStatusTextView.setTextColor(Color.RED);
                }
            }
        });

        notificationHistoryRecyclerView = view.findViewById(R.id.notification_history_list_view);
        notificationHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        ReflectUtil.callMethod(notificationHistoryRecyclerView, "seslSetGoToTopEnabled", true, false);
        // When the view is recreated after the adapter already exists, it is reattached here
        // because setNotificationHistoryData will not create it again.
        if (notificationHistoryAdapter != null) {
            notificationHistoryRecyclerView.setAdapter(notificationHistoryAdapter);
        }
    }

    /**
     * Scoped to this fragment through ViewModelProviders, so the same instance lasts across view
     * recreation; the setters run only when the field is first filled.
     */
    private NotificationHistoryViewModel getViewModel() {
        if (notificationHistoryViewModel == null) {
            notificationHistoryViewModel = ViewModelProviders.of(this).get(NotificationHistoryViewModel.class);
            notificationHistoryViewModel.setNSHostManagerInterface(NSHostManager.getInstance());

            notificationHistoryViewModel.setDeviceId(HostManagerUtils.getCurrentDeviceID(context));
        }

        return notificationHistoryViewModel;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Observing starts in onStart, after onCreateView has already requested a load; LiveData
        // delivers the latest posted value to a new observer, so that first result is not lost.
        showAppList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_notification_history, menu);

        byApp = menu.findItem(R.id.action_sort_by_apps);
        allApps = menu.findItem(R.id.action_sort_by_event_time);
        setMenuVisible();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_sort_by_event_time) {
            mode = MODE_SORT_BY_EVENT_TIME;
        } else if (id == R.id.action_sort_by_apps) {
            mode = MODE_SORT_BY_APPS;
        }

        // Reloads for any selected item, including ones other than the two sort items, in which
        // case mode is unchanged.
        getViewModel().loadNotificationHistoryList(mode);
        setMenuVisible();
        return super.onOptionsItemSelected(item);
    }

    private void setMenuVisible() {
        if (byApp != null && allApps != null) {
            // Only the item that switches to the other mode is shown: in time order the by-apps
            // item is visible, and vice versa.
            byApp.setVisible(mode == MODE_SORT_BY_EVENT_TIME);
            allApps.setVisible(mode == MODE_SORT_BY_APPS);
        }
    }

    private void showAppList() {
        getViewModel().getNotificationHistoryData().observe(this, list -> {
            // Null or empty results are ignored, so the adapter keeps the rows it already shows.
            if (list != null && list.size() > 0) {
                setNotificationHistoryData(list);
            }
        });
    }

    private void setNotificationHistoryData(ArrayList<NotificationHistory> list) {
        if (notificationHistoryAdapter == null) {
            notificationHistoryAdapter = new NotificationHistoryAdapter(context, list);

            notificationHistoryAdapter.setListener(item -> {
                // The detail screen receives the row's userId and packageName as intent extras.
                Intent intent = Navigator.getSecondLvlIntent(context, NotificationHistoryDetailFragment.class, null);
                intent.putExtra("userId", item.getUserId());
                intent.putExtra("packageName", item.getPackageName());
                startActivity(intent);
            });

            // If the view does not exist yet, initUi attaches the adapter when it runs.
            if (notificationHistoryRecyclerView != null) {
                notificationHistoryRecyclerView.setAdapter(notificationHistoryAdapter);
            }

        } else {
            notificationHistoryAdapter.setItems(list);
            notificationHistoryAdapter.notifyDataSetChanged();
        }
    }

    public interface AdapterListener {
        void onClicked(NotificationHistory item);
    }
}
