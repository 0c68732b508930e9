/*
 * Shows the current device's notification app list, filtered by a spinner pinned above it. Picking
 * a filter asks ManageNotificationsViewModel to load that list; the fragment observes the view
 * model's LiveData in onStart and either fills the RecyclerView through a lazily created adapter
 * or shows an empty-message view. On devices that Utils does not report as Samsung, onStart also
 * checks notification listener access and covers the screen with a dialog until access is on or
 * the user leaves. The device ID read in onCreate reaches the view model before its observers are
 * registered.
 */
package com.samsung.android.gearoplugin.activity.notification.manage;

import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.notification.common.adapter.AppListAdapter;
import com.samsung.android.gearoplugin.activity.notification.common.widget.DividerAppListItemDecorator;
import com.samsung.android.gearoplugin.activity.notification.manage.adapter.ListFilterSpinnerAdapter;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationConstants.AppListFilter;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppDataByCategory;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class ManageNotificationsFragment extends BaseFragment {

    private static final String TAG = "ManageNotificationsFragment";

    private FragmentActivity parentActivity;
    private ManageNotificationsViewModel viewModel;
    private RecyclerView appsRecyclerView;
    private AppListAdapter appsAdapter;
    /**
     * Draws dividers between rows; it is told whether the All filter is active each time a filter
     * is picked.
     */
    private DividerAppListItemDecorator decorator;
    /**
     * Maps spinner positions to AppListFilter values and remembers which position is selected.
     */
    private ListFilterSpinnerAdapter filterAdapter;

    private String deviceId;

    private View emptyMessageView;

    /**
     * Created on first need and reused, so repeated onStart calls never stack several dialogs.
     */
    private CommonDialog enableMoreNotificationDialog = null;

    /**
     * Selectors for setBackgroundWithRoundedCorner, each mapped to a ripple drawable; this
     * fragment itself passes only ROUNDED_TYPE_ALL.
     */
    private static final int ROUNDED_TYPE_NONE = 0;
    private static final int ROUNDED_TYPE_TOP = 1;
    private static final int ROUNDED_TYPE_BOTTOM = 2;
    private static final int ROUNDED_TYPE_ALL = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if the fragment is not attached; onCreateView checks for that and returns no view.
        this.parentActivity = getActivity();
        // Read once here; getViewModel passes it on, and the view model's repository queries
        // depend on it.
        this.deviceId = HostManagerUtils.getCurrentDeviceID(this.parentActivity);
        SALogUtil.insertSALog("661");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an activity there is nothing to title or inflate with, so no view is returned.
        if (this.parentActivity == null) {
            Log.e(TAG, "onCreateView - activity is null");
            return null;
        }
        Log.i(TAG, "onCreateView - >>> Enter <<<");
        this.parentActivity.setTitle(this.parentActivity.getString(R.string.apps_to_get_notifications_from));
        initActionBar(getString(R.string.apps_to_get_notifications_from));
        View rootView = inflater.inflate(R.layout.notification_manage_activity, container, false);

        // Must run before the observer in showAppList fires, because
        // setNotificationAppListVisibility uses the views found here; onStart comes after this, so
        // the order holds.
        initUi(rootView);

        // Runs on every view creation; the view model adds its observers only once.
        getViewModel().registerDataObservers();

        return rootView;
    }

    private void initUi(View rootView) {
        initSpinner(rootView);

        this.emptyMessageView = rootView.findViewById(R.id.notification_app_list_empty_view);
        this.appsRecyclerView = rootView.findViewById(R.id.notification_app_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.parentActivity);
        layoutManager.setItemPrefetchEnabled(false);
        this.appsRecyclerView.setLayoutManager(new LinearLayoutManager(this.parentActivity));
        // Platform corner rounding is applied only where SharedCommonUtils reports SEM support and
        // the device runs Android P or later.
        if ((SharedCommonUtils.isSemAvailable(this.parentActivity))
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) {
            // 15: round all four corners
            ReflectUtil.callMethod(appsRecyclerView, "semSetRoundedCorners", 15);
        }
        ReflectUtil.callMethod(this.appsRecyclerView, "seslSetGoToTopEnabled", true, false);
        // With no item animator, replacing the items redraws rows without change animations.
        this.appsRecyclerView.setItemAnimator(null);
        // A recreated view reattaches the existing adapter; on first creation it is still null and
        // setNotificationAppList attaches it later.
        if (this.appsAdapter != null) {
            this.appsRecyclerView.setAdapter(this.appsAdapter);
        }

        // A new decorator for each new RecyclerView, so decorations never pile up on one view.
        this.decorator = new DividerAppListItemDecorator(this.parentActivity);
        this.appsRecyclerView.addItemDecoration(this.decorator);
    }

    private void initSpinner(View rootView) {
        FrameLayout spinnerPinnedHeader = rootView.findViewById(R.id.pinned_header);
        LayoutInflater inflater = this.parentActivity.getLayoutInflater();
        View spinnerCategory = inflater
                .inflate(R.layout.notification_filter_spinner, spinnerPinnedHeader, false);
        // With SEM support on P or later the header gets platform rounding plus a stroked
        // background; otherwise a ripple drawable with all corners rounded is used.
        if ((SharedCommonUtils.isSemAvailable(this.parentActivity))
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) {
            ReflectUtil.callMethod(spinnerCategory, "semSetRoundedCorners", 15);
            spinnerCategory.setBackground(this.parentActivity.getDrawable(R.drawable.notification_rounded_with_stroke_bg));
        } else {
            setBackgroundWithRoundedCorner(this.parentActivity, spinnerCategory, ROUNDED_TYPE_ALL);
        }
        Spinner mailFilterSpinner = spinnerCategory.findViewById(R.id.filter_spinner);
        this.filterAdapter = new ListFilterSpinnerAdapter(this.parentActivity);
        mailFilterSpinner.setAdapter(this.filterAdapter);
        mailFilterSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                        AppListFilter selectedFilter = (AppListFilter) filterAdapter.getItem(pos);
                        NSLog.d(TAG, "onItemSelected", "filter: " + selectedFilter);
                        // The list itself arrives later through the LiveData observed in
                        // showAppList; the decorator and adapter are updated at once.
                        getViewModel().loadAppList(selectedFilter);
                        decorator.setAllApps(selectedFilter == AppListFilter.All);
                        filterAdapter.setSelectedPosition(pos);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                }
        );
        // Index 0 places the spinner before any other child of the pinned header.
        spinnerPinnedHeader.addView(spinnerCategory, 0);
    }

    /**
     * Sets one of four ripple backgrounds by type; a type outside 0 to 3 leaves the view's
     * background unchanged.
     */
    public void setBackgroundWithRoundedCorner(Context context, View view, int type) {
        switch (type) {
            case ROUNDED_TYPE_NONE:
                view.setBackground(context.getResources().getDrawable(R.drawable.list_ripple_effect));
                break;
            case ROUNDED_TYPE_TOP:
                view.setBackground(context.getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                break;
            case ROUNDED_TYPE_BOTTOM:
                view.setBackground(context.getResources().getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                break;
            case ROUNDED_TYPE_ALL:
                view.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
                break;
        }
    }

    /**
     * Lazily fetches the view model scoped to this fragment and gives it the device ID once. The
     * ID must be in place before registerDataObservers, which uses it to pick the repository data
     * to watch.
     */
    private ManageNotificationsViewModel getViewModel() {
        if (this.viewModel == null) {
            this.viewModel = ViewModelProviders.of(this).get(ManageNotificationsViewModel.class);
            this.viewModel.setDeviceId(this.deviceId);
        }
        return this.viewModel;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart - >>> Enter <<<");
        // Only non-Samsung devices are checked for notification listener access. Checking on every
        // start lets a return from the settings screen with access granted dismiss the dialog.
        if (!Utils.isSamsungDevice()) {
            if (!NotificationUtil.isServiceEnabled(this.parentActivity)) {
                showEnableMoreNotificationDialog();
            } else {
                dismissEnableMoreNotificationDialog();
            }
        }
        showAppList();
    }

    private void showAppList() {
        // Observed with this fragment as lifecycle owner. A null or empty list shows the empty
        // message; the All filter never does, because its list always starts with a header entry.
        getViewModel().getNotificationAppList().observe(this, notificationAppList -> {
            if ((notificationAppList != null) && (notificationAppList.size() > 0)) {
                NSLog.v(TAG, "showAppList::getNotificationAppList", "size: " + notificationAppList.size());
                setNotificationAppList(notificationAppList);
                setNotificationAppListVisibility(true);
            } else {
                setNotificationAppListVisibility(false);
            }
        });
    }

    private void setNotificationAppList(ArrayList<AppDataByCategory> notificationAppList) {
        // The adapter is built once, on the first non-empty list, and attached if the view exists;
        // every list, the first included, is then handed over with setItems.
        if (this.appsAdapter == null) {
            this.appsAdapter = new AppListAdapter(this.deviceId);
            if (this.appsRecyclerView != null) {
                this.appsRecyclerView.setAdapter(this.appsAdapter);
            }
        }
        this.appsAdapter.setItems(notificationAppList);
    }

    /**
     * Exactly one of the list and the empty message is visible at a time. Both views come from
     * initUi, so this must not run before onCreateView.
     */
    private void setNotificationAppListVisibility(boolean shouldShowList) {
        this.appsRecyclerView.setVisibility(shouldShowList ? View.VISIBLE : View.GONE);
        this.emptyMessageView.setVisibility(shouldShowList ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setUpButtonListener(String title) {
        // Up navigation logs the event, opens NotificationMainFragment as a second-level screen
        // when this screen came from the info tab, and then always finishes the host activity.
        setNavigationListener(view -> {
            SALogUtil.insertSALog("661", 1000L, "");
            if (HostManagerUtils.isOpenedFromInfoTab(getActivity())) {
                Navigator.startSecondLvlFragment(this.parentActivity, NotificationMainFragment.class);
            }
            getActivity().finish();
        });
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy - >>> Enter <<<");
        if (this.parentActivity == null) {
            super.onDestroy();
            return;
        }

        // Drops the activity reference and requests a garbage collection; when the reference is
        // already null only the base cleanup runs.
        this.parentActivity = null;
        System.gc();

        super.onDestroy();
    }

    private void showEnableMoreNotificationDialog() {
        if (this.enableMoreNotificationDialog == null) {
            // The dialog is built and configured only on the first call; later calls just show it
            // again if it is hidden.
            this.enableMoreNotificationDialog = new CommonDialog(this.parentActivity, 1, 0, 3);
            this.enableMoreNotificationDialog.createDialog();
            this.enableMoreNotificationDialog.setTitle(this.parentActivity.getString(R.string.enable_notification_access,
                            this.parentActivity.getString(R.string.samsung_gear)));
            this.enableMoreNotificationDialog.setMessage(this.parentActivity.getString(
                    R.string.enable_notification_access_desc, this.parentActivity.getString(R.string.samsung_gear)));
            this.enableMoreNotificationDialog.setTextToOkBtn(this.parentActivity.getString(R.string.enable_notification_access_ok).
                    toUpperCase());
            // Together with setCancelable(false) below, neither outside touches nor back close the
            // dialog, so the user must press one of its two buttons.
            this.enableMoreNotificationDialog.setCanceledOnTouchOutside(false);
            this.enableMoreNotificationDialog.setOkBtnListener(view -> {
                        enableMoreNotificationDialog.dismiss();

                        try {
                            // Opens the system notification listener settings in a new task. If no
                            // activity handles the action, the exception is only printed and the
                            // dialog stays closed.
                            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.parentActivity.startActivityForResult(intent, 0);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
            );

            this.enableMoreNotificationDialog.setCancelBtnListener(view -> {
                // Declining access ends the host activity rather than leaving the list open
                // without it.
                this.enableMoreNotificationDialog.dismiss();
                this.parentActivity.finish();
            });
            this.enableMoreNotificationDialog.setCancelable(false);
            this.enableMoreNotificationDialog.show();
        } else if (!this.enableMoreNotificationDialog.isShowing()) {
            this.enableMoreNotificationDialog.show();
        }
    }

    private void dismissEnableMoreNotificationDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if ((this.enableMoreNotificationDialog != null) && (this.enableMoreNotificationDialog.isShowing())) {
            this.enableMoreNotificationDialog.dismiss();
        }
    }
}
