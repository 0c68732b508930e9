/*
 * Shows the notification history of one app, named by the package name and user ID in the host
 * activity's intent, as a vertical list titled with that app's label. onCreate reads the intent,
 * onCreateView builds the list and asks the view model to load that package's history, and onStart
 * observes the view model's result. The adapter is created on the first non-empty result and then
 * updated in place, so a recreated view can reattach it.
 */
package com.samsung.android.gearoplugin.activity.notification.hidden.detail;

import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.notification.hidden.NotificationHistoryAdapter;
import com.samsung.android.gearoplugin.activity.notification.hidden.NotificationHistoryViewModel;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class NotificationHistoryDetailFragment extends BaseFragment {

    private String packageName;
    private int userId;
    private Activity parentActivity;
    private Context context;

    private RecyclerView notificationHistoryRecyclerView;
    private NotificationHistoryViewModel notificationHistoryViewModel;
    private NotificationHistoryAdapter notificationHistoryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A static flag shared through HMSecondFragmentActivity; it is cleared here, before the
        // base onCreate runs.
        HMSecondFragmentActivity.isReadLocally = false;
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // Both fields refer to the same host activity; if the fragment is not attached both are
        // null and the intent is not read.
        this.parentActivity = (Activity) this.context;
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                // A missing userId extra falls back to 0; a missing packageName extra leaves the
                // field null.
                this.userId = intent.getIntExtra("userId", 0);
                this.packageName = intent.getStringExtra("packageName");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.notification_history_activity, viewGroup, false);
        String appName = NotificationUtil.getAppLabel(this.context, this.packageName);
        this.parentActivity.setTitle(appName);
        initActionBar(appName);

        initUi(rootView);

        // Loading starts only after the list view exists; the result arrives through the LiveData
        // observed in onStart, not as a return value.
        getViewModel().loadNotificationHistoryByPackage(this.userId, this.packageName);
        return rootView;
    }

    private void initUi(View rootView) {
        this.notificationHistoryRecyclerView = rootView.findViewById(R.id.notification_history_list_view);
        this.notificationHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        // Invoked by name through ReflectUtil rather than called directly, with the arguments true
        // and false.
        ReflectUtil.callMethod(this.notificationHistoryRecyclerView, "seslSetGoToTopEnabled", true, false);
        // On a recreated view the adapter from an earlier result is reattached at once; on first
        // creation it is still null and is attached when data arrives.
        if (this.notificationHistoryAdapter != null) {
            this.notificationHistoryRecyclerView.setAdapter(this.notificationHistoryAdapter);
        }
    }

    /**
     * Lazily obtains the view model scoped to this fragment and gives it the host manager and the
     * current device ID once; later calls return the cached instance.
     */
    private NotificationHistoryViewModel getViewModel() {
        if (this.notificationHistoryViewModel == null) {
            this.notificationHistoryViewModel = ViewModelProviders.of(this)
                    .get(NotificationHistoryViewModel.class);
            this.notificationHistoryViewModel.setNSHostManagerInterface(NSHostManager.getInstance());
            this.notificationHistoryViewModel.setDeviceId(HostManagerUtils.getCurrentDeviceID(this.context));
        }
        return this.notificationHistoryViewModel;
    }

    @Override
    public void onStart() {
        super.onStart();
        showAppList();
    }

    private void showAppList() {
        // Observed with this fragment as lifecycle owner, so updates pause while it is not
        // started. Null or empty results are ignored, which keeps whatever list is already shown.
        getViewModel().getNotificationHistoryByPackageData().observe(this, notificationHistoryList -> {
            if ((notificationHistoryList != null) && (notificationHistoryList.size() > 0)) {
                setNotificationHistoryData(notificationHistoryList);
            }
        });
    }

    /**
     * The first data creates the adapter and attaches it if the view already exists; later data
     * replaces the items and redraws the whole list.
     */
    private void setNotificationHistoryData(
            ArrayList<NotificationHistory> notificationHistoryList) {
        if (this.notificationHistoryAdapter == null) {
            this.notificationHistoryAdapter = new NotificationHistoryAdapter(this.context, notificationHistoryList);
            if (this.notificationHistoryRecyclerView != null) {
                this.notificationHistoryRecyclerView.setAdapter(this.notificationHistoryAdapter);
            }
        } else {
            this.notificationHistoryAdapter.setItems(notificationHistoryList);
            this.notificationHistoryAdapter.notifyDataSetChanged();
        }
    }
}
