/*
 * Builds the notification settings screen for one device and writes the user's changes to the
 * DataRepository singleton, keyed by deviceId. Each onResume works out the device id, then runs
 * processOnResume at once or queues it until the HostManagerInterface connects. processOnResume
 * shows the progress layout and wires the settings rows. It then sets up a chain of LiveData
 * observers. The power-saving observer registers the settings observer, which fills the switches.
 * The new-apps observer sets up the recent-apps list, whose observer sets up the see-all rows and
 * finally hides the progress layout.
 */
package com.samsung.android.gearoplugin.activity.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.advanced.NotificationAdvancedActivity;
import com.samsung.android.gearoplugin.activity.notification.common.adapter.AppListAdapter;
import com.samsung.android.gearoplugin.activity.notification.common.view.RoundedLayout;
import com.samsung.android.gearoplugin.activity.notification.common.widget.DividerAppListItemDecorator;
import com.samsung.android.gearoplugin.activity.notification.manage.ManageNotificationsFragment;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationSettingsLoggingInfo;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class NotificationMainFragment extends BaseFragment {

    private static final String TAG = "NotificationMainFragment";

    /**
     * Set in onCreate to the same object as context, cast to Activity, so the fragment must be
     * hosted by an Activity.
     */
    private Activity parentActivity = null;
    private Context context = null;
    private String deviceId = null;
    private HostManagerInterface hostManagerInterface = null;

    private CommonDialog retrieveDialog = null;
    /**
     * Replaced by a new dialog each time showWhileUsingPhoneDialog() runs; clearDialog dismisses
     * it in onDestroy.
     */
    private CommonDialog showWhileUsingPhoneDialog;

    /* Progress */
    private View loadingLayout;

    /* Main contents*/
    private NestedScrollView mainScrollView;
    /**
     * Created lazily by getViewModel(); always read it through that method so the view model
     * exists and has received deviceId.
     */
    private NotificationMainViewModel viewModel;
    /**
     * Counts master switch toggles from onCreateView onward; the total is sent once in onDestroy.
     */
    private NotificationSettingsLoggingInfo settingsLoggingInfo;

    /* Main on/off switch */
    private FrameLayout masterSwitchContainer;
    /**
     * Null until initMasterSwitchUi runs, so setMasterSwitch must not run before processOnResume.
     */
    private SettingSingleTextWithSwitchItem masterSwitchItem;
    private CustomSwitch masterSwitch;

    /* fields of settings item */
    private SettingDoubleTextWithSwitchItem showOnlyWhileWearingContainer;
    private SettingDoubleTextWithSwitchItem showWhileUsingPhoneContainer;
    private SettingDoubleTextWithSwitchItem appsInstalledInTheFutureContainer;
    private SettingSingleTextItem advancedFeaturesContainer;

    /* fields of new apps item container */
    private View newAppsContainer;
    private AppListAdapter newAppsAdapter;
    private RecyclerView newAppsRecyclerView;

    /* fields of recent received apps container */
    private View recentReceivedAppsContainer;
    private AppListAdapter recentReceivedAppsAdapter;
    private RecyclerView recentReceivedAppsRecyclerView;

    /* fields of see all container */
    private SettingSingleTextItem seeAllContainer;
    /**
     * Stays null unless initSeeAllUi takes the no-apps branch; setEnableSeeAllContainer
     * null-checks it and seeAllContainer for this reason.
     */
    private SettingSingleTextItem appsToGoContainer;

    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resets the static flag shared through HMSecondFragmentActivity before the fragment's own
        // setup.
        HMSecondFragmentActivity.isReadLocally = false;
        super.onCreate(savedInstanceState);
        context = getContext();
        parentActivity = (Activity) context;
        hostManagerInterface = HostManagerInterface.getInstance();
        // Passes the application context, which lives longer than the host activity, to the
        // process-wide repository.
        DataRepository.getInstance().createRepository(context.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NotificationLoggingUtils.sendSALogForEnterNotificationSettings();
        View view = inflater.inflate(R.layout.notification_activity, container, false);
        parentActivity.setTitle(context.getString(R.string.menu_notification));
        settingsLoggingInfo = new NotificationSettingsLoggingInfo();
        initActionBar(getString(R.string.menu_notification));
        HMKillableActivity.setKeyListener(view, R.id.notification_scrollview, getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingLayout = view.findViewById(R.id.notification_progress_layout);
        mainScrollView = view.findViewById(R.id.notification_nestedscrollview);
    }

    private NotificationMainViewModel getViewModel() {
        if (viewModel == null) {
            // ViewModelProviders.of(this) scopes the view model to this fragment. deviceId is
            // handed over only when the view model is created, so later device id changes in
            // onResume do not reach it. The first call comes from processOnResume, after onResume
            // has set deviceId.
            viewModel = ViewModelProviders.of(this).get(NotificationMainViewModel.class);
            viewModel.setDeviceId(deviceId);
        }
        return viewModel;
    }

    @Override
    public void onResume() {
        super.onResume();
        NSLog.i(TAG, "onResume", ">>> Enter <<<");

        Intent parentActivityIntent = null;
        if (parentActivity != null && parentActivity.getIntent() != null) {
            parentActivityIntent = parentActivity.getIntent();
        }

        // Order of precedence: the current device id from HostManagerUtils, then the intent's
        // "device_address" extra. If both are empty, the previous deviceId is kept, which is null
        // on a first resume.
        if (!TextUtils.isEmpty(HostManagerUtils.getCurrentDeviceID(context))) {
            setDeviceId(HostManagerUtils.getCurrentDeviceID(context));
        } else if (parentActivityIntent != null) {
            setDeviceId(parentActivityIntent.getStringExtra("device_address"));
        }

        // When the interface is not connected yet, the queued callback runs processOnResume once
        // the connection is made, so no setup happens before that.
        if (hostManagerInterface.IsAvailable()) {
            processOnResume();
        } else {
            NSLog.w(TAG, "onResume", "HostManagerInterface is not available. Waiting connection");
            hostManagerInterface.addConnCallbackToQ(() -> {
                NSLog.d(TAG, "onResume", "onConnected HostManagerInterface");
                processOnResume();
            }, 0);
        }
    }

    private void processOnResume() {
        // The progress layout stays visible until initSeeAllUi hides it. That happens only after
        // both the new-apps and the recent-apps observers have delivered data.
        setLoadingLayout(true);
        getViewModel().registerDataObservers();
        initSettingsUi();
        initNewAppsUi();
        initHintViewUi();
    }

    private void setLoadingLayout(boolean enable) {
        NSLog.d(TAG, "setLoadingLayout", "enable: " + enable);
        // Progress and content are never shown together; one is always GONE while the other is
        // VISIBLE.
        loadingLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        mainScrollView.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    private void initHintViewUi() {
        HintView hintView = parentActivity.findViewById(R.id.notification_main_hint_view);
        hintView.setButtons(getViewModel().getHints());
    }

    private void initSettingsUi() {
        initMasterSwitchUi();
        initShowOnlyWhileWearingUi();
        initShowWhileUsingPhoneUi();
        initAppsInstalledInTheFuture();
        initAdvancedFeaturesUi();
        // Registered after the row initialisers because its callback, and the settings observer it
        // registers, write to those row fields.
        registerPowerSavingModeObserver();
    }

    private void registerPowerSavingModeObserver() {
        // observe(this, ...) ties the observer to the fragment's lifecycle. At the next resume it
        // is still active, so this check stops a duplicate observer from being added each time
        // processOnResume runs.
        if (!getViewModel().getPowerSavingModeStatusData().hasActiveObservers()) {
            getViewModel().getPowerSavingModeStatusData().observe(this, isOn -> {
                if (isOn != null) {
                    NSLog.i(TAG, "registerPowerSavingModeObserver::getPowerSavingModeStatusData", isOn.toString());
                    setPowerSavingModeSettings(isOn);
                    // The settings observer is registered only from the first non-null
                    // power-saving value. The flag it captures is the value from that emission,
                    // for example true even if power saving later turns off.
                    registerSettingsDataObserver(isOn);
                }
            });
        }
    }

    private void registerSettingsDataObserver(boolean isPowerSavingModeOn) {
        if (!getViewModel().getSettingsData().hasActiveObservers()) {
            getViewModel().getSettingsData().observe(this, settings -> {
                if (settings != null) {
                    NSLog.d(TAG, "registerSettingsDataObserver::getSettingsData", settings.toString());
                    setInitialSettingsValue(settings, isPowerSavingModeOn);
                }
            });
        }
    }

    /**
     * Applies stored settings without user interaction. The switch listeners check isPressed(), so
     * these setChecked calls are not persisted by them.
     */
    private void setInitialSettingsValue(NotificationSettings settings, boolean isPowerSavingModeOn) {
        showOnlyWhileWearingContainer.setChecked(settings.getShowOnlyWhileWearing());
        showWhileUsingPhoneContainer.setChecked(settings.getShowWhileUsingPhone());

        /*
         Priority 1 : Lock screen setting of phone
         Priority 2 : ShowWhileUsingPhone setting value
        */
        boolean isChecked;
        // Example: lock screen disabled and stored value false gives true. The row shows checked,
        // and true is written back to the repository.
        isChecked = getViewModel().isLockScreenDisabled() || settings.getShowWhileUsingPhone();
        showWhileUsingPhoneContainer.setChecked(isChecked);
        DataRepository.getInstance().setShowWhileUsingPhone(deviceId, isChecked);

        appsInstalledInTheFutureContainer.setChecked(settings.getAppsInstalledInTheFuture());

        // Power saving overrides only the displayed switches; the repository already holds the
        // value written above.
        if (isPowerSavingModeOn) {
            showOnlyWhileWearingContainer.setChecked(true);
            showWhileUsingPhoneContainer.setChecked(false);
        }

        // Passes false, so the repository is not written and the app lists and see-all rows are
        // not re-enabled here.
        setMasterSwitch(settings.isOn(), false);
    }

    private void initMasterSwitchUi() {
        masterSwitchItem = parentActivity.findViewById(R.id.notification_main_switch_item);
        masterSwitchContainer = masterSwitchItem.findViewById(R.id.switch_container);
        masterSwitch = masterSwitchItem.findViewById(R.id.switch_btn);

        // Acts only while the container reports the pressed state, so clicks made without a press,
        // such as from code, do nothing. The new state is the inverse of the current switch.
        masterSwitchContainer.setOnClickListener(v -> {
            if (v.isPressed()) {
                boolean isChecked = !masterSwitch.isChecked();
                setMasterSwitch(isChecked, true);
                // Records the toggle and its new state in the counter that onDestroy sends.
                settingsLoggingInfo.getNotiAll().increase(isChecked);
            }
        });
    }

    private void initShowOnlyWhileWearingUi() {
        showOnlyWhileWearingContainer = parentActivity.findViewById(R.id.show_only_while_wearing_container);

        // When muting through the connected phone is supported, tapping the row opens a detail
        // list and only the switch toggles the value. Otherwise a tap on the row toggles the
        // switch.
        if (getViewModel().isSupportMuteConnectedPhone()) {
            showOnlyWhileWearingContainer.setDividerVisibility(View.VISIBLE);
            showOnlyWhileWearingContainer.setSwitchClickable(true);
            showOnlyWhileWearingContainer.setOnClickListener(v -> NotificationUtil.launchDetailListFragment(context, "show_only_while_wearing"));
        } else {
            // Following code works switch as clickable by container area.
            showOnlyWhileWearingContainer.setOnClickListener(v -> showOnlyWhileWearingContainer.toggle());
        }

        showOnlyWhileWearingContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed() separates user changes from programmatic setChecked calls, such as those
            // in setInitialSettingsValue and setPowerSavingModeSettings. Only user changes are
            // persisted.
            if (buttonView.isPressed()) {
                NSLog.d(TAG, "showOnlyWhileWearingContainer::onCheckedChanged", "isChecked: " + isChecked);
                DataRepository.getInstance().setShowOnlyWhileWearing(deviceId, isChecked);
            }
        });
    }

    private void initShowWhileUsingPhoneUi() {
        showWhileUsingPhoneContainer = parentActivity.findViewById(R.id.show_while_using_phone_container);
        // Keeps focus on the row instead of the inner switch; the row click toggles it.
        showWhileUsingPhoneContainer.setSwitchFocusable(false);

        showWhileUsingPhoneContainer.setOnClickListener(v -> showWhileUsingPhoneContainer.toggle());

        showWhileUsingPhoneContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                NSLog.d(TAG, "showWhileUsingPhoneContainer::onCheckedChanged", "isChecked: " + isChecked);

                // The option cannot be turned off while the phone's lock screen is disabled. The
                // dialog explains this, the switch is forced back on, and nothing is written.
                // Example: user unchecks with lock screen disabled, so the switch returns to
                // checked and the repository is unchanged.
                if (!isChecked && getViewModel().isLockScreenDisabled()) {
                    showWhileUsingPhoneDialog();
                    showWhileUsingPhoneContainer.setChecked(true);
                } else {
                    DataRepository.getInstance().setShowWhileUsingPhone(deviceId, isChecked);
                }
            }
        });
    }

    private void initAppsInstalledInTheFuture() {
        appsInstalledInTheFutureContainer = parentActivity.findViewById(R.id.apps_installed_in_the_future_container);
        appsInstalledInTheFutureContainer.setSwitchFocusable(false);
        appsInstalledInTheFutureContainer.setOnClickListener(v -> appsInstalledInTheFutureContainer.toggle());

        appsInstalledInTheFutureContainer.setSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                NSLog.d(TAG, "initAppsInstalledInTheFuture::onCheckedChanged", "isChecked: " + isChecked);
                DataRepository.getInstance().setAppsInstalledInTheFuture(deviceId, isChecked);
            }
        });
    }

    private void initAdvancedFeaturesUi() {
        advancedFeaturesContainer = parentActivity.findViewById(R.id.advanced_notification_setting_container);
        advancedFeaturesContainer.setSingleLine(false);
        // Opens the advanced settings as a second-level screen in the current activity.
        advancedFeaturesContainer.setOnClickListener(v -> Navigator.startSecondLvlFragment(getActivity(), NotificationAdvancedActivity.class));
    }

    private void initNewAppsUi() {
        newAppsContainer = parentActivity.findViewById(R.id.notification_main_new_apps_container);

        newAppsRecyclerView = parentActivity.findViewById(R.id.notification_main_new_apps_recycler_view);
        newAppsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list is laid out inside the outer NestedScrollView, so it does not scroll on its
        // own.
        newAppsRecyclerView.setNestedScrollingEnabled(false);
        newAppsRecyclerView.addItemDecoration(new DividerAppListItemDecorator(context));

        // Each emission, even an empty or null list, goes on to initRecentReceivedAppsUi, so the
        // recent list and see-all rows are refreshed whenever new-apps data changes.
        if (!getViewModel().getNewAppsData().hasActiveObservers()) {
            getViewModel().getNewAppsData().observe(this, appInfos -> {
                if (appInfos != null && appInfos.size() > 0) {
                    NSLog.v(TAG, "initNewAppsUi::getNewAppsData", "size: " + appInfos.size());
                    getNewAppsAdapter().setItems(appInfos);
                    // The new items are enabled or disabled to match the current master setting.
                    setEnableNewApps(getViewModel().getMasterSettingValue());
                    newAppsContainer.setVisibility(View.VISIBLE);
                } else {
                    newAppsContainer.setVisibility(View.GONE);
                }

                initRecentReceivedAppsUi();
            });
        }
    }

    private AppListAdapter getNewAppsAdapter() {
        if (newAppsAdapter == null) {
            // Built once with the deviceId current at that moment. It is attached only if the
            // recycler view has already been found; otherwise it is created but not attached.
            newAppsAdapter = new AppListAdapter(deviceId);
            if (newAppsRecyclerView != null) {
                newAppsRecyclerView.setAdapter(newAppsAdapter);
            }
        }
        return newAppsAdapter;
    }

    private void initRecentReceivedAppsUi() {
        recentReceivedAppsContainer = parentActivity.findViewById(R.id.notification_main_recent_received_apps_container);

        recentReceivedAppsRecyclerView = parentActivity.findViewById(R.id.notification_main_recent_received_recycler_view);
        recentReceivedAppsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        recentReceivedAppsRecyclerView.setNestedScrollingEnabled(false);
        recentReceivedAppsRecyclerView.addItemDecoration(new DividerAppListItemDecorator(context));

        // Set rounded corners
        RoundedLayout recentReceivedAppsRecyclerViewContainer = (RoundedLayout) parentActivity.findViewById(R.id.recent_received_recycler_view_container);
        // The recent list always uses corner type 1. The new-apps container above it switches
        // between 0 and 1 depending on whether the recent list is shown.
        recentReceivedAppsRecyclerViewContainer.setRoundedCorners(1);

        if (!getViewModel().getRecentReceivedAppsData().hasActiveObservers()) {
            getViewModel().getRecentReceivedAppsData().observe(this, appInfos -> {
                // A null or empty list hides the section; the new-apps container then takes corner
                // type 1 instead of 0.
                if (appInfos != null && appInfos.size() > 0) {
                    NSLog.v(TAG, "initRecentReceivedAppsUi::getRecentReceivedAppsData", "size: " + appInfos.size());
                    getRecentReceivedAppsAdapter().setItems(appInfos);
                    setEnableRecentReceivedApps(getViewModel().getMasterSettingValue());
                    recentReceivedAppsContainer.setVisibility(View.VISIBLE);

                    // Set NEW APPS container rounded corner
                    setNewAppsContainerRoundedCorners(0);
                } else {
                    recentReceivedAppsContainer.setVisibility(View.GONE);

                    // Set NEW APPS container rounded corner
                    setNewAppsContainerRoundedCorners(1);
                }

                // Runs after every recent-apps emission, so the see-all choice follows the latest
                // data.
                initSeeAllUi();
            });
        }
    }

    private void setNewAppsContainerRoundedCorners(int cornersType) {
        RoundedLayout newAppsRecyclerViewContainer = (RoundedLayout) parentActivity.findViewById(R.id.new_apps_recycler_view_container);
        newAppsRecyclerViewContainer.setRoundedCorners(cornersType);
    }

    private AppListAdapter getRecentReceivedAppsAdapter() {
        if (recentReceivedAppsAdapter == null) {
            recentReceivedAppsAdapter = new AppListAdapter(deviceId);
            if (recentReceivedAppsRecyclerView != null) {
                recentReceivedAppsRecyclerView.setAdapter(recentReceivedAppsAdapter);
            }
        }
        return recentReceivedAppsAdapter;
    }

    private void initSeeAllUi() {
        // Sizes come from the view model, not from the adapters. Example: new apps 0 and recent 3
        // gives true, so the "see all" row is used.
        boolean isInstallApp = getViewModel().getNewAppsDataSize() > 0 || getViewModel().getRecentReceivedAppsDataSize() > 0;

        if (isInstallApp) {
            // Sets the last-index flag on only one adapter: the recent list if it has items,
            // otherwise the new-apps list.
            setNotViewSettingListIndexInAppsRecyclerView();

            // Initial state: See all
            seeAllContainer = parentActivity.findViewById(R.id.advanced_notification_see_all_container);
            seeAllContainer.setGravity(Gravity.CENTER);
            seeAllContainer.setTextColor(context.getResources().getColor(R.color.daynight_dark_theme_list_item_color_enabled));
            seeAllContainer.setOnClickListener(v -> launchManageNotificationFragment());
        } else {
            // Initial state: Apps to get notifications from
            View seeAllContainer = parentActivity.findViewById(R.id.notification_main_see_all_container);
            seeAllContainer.setVisibility(View.GONE);

            appsToGoContainer = parentActivity.findViewById(R.id.apps_to_get_notifications_from_container);
            appsToGoContainer.setVisibility(View.VISIBLE);
            appsToGoContainer.setOnClickListener(v -> launchManageNotificationFragment());
        }

        // Enables whichever row exists to match the master setting, then ends the loading chain
        // that processOnResume started.
        setEnableSeeAllContainer(getViewModel().getMasterSettingValue());
        setLoadingLayout(false);
    }

    private void setNotViewSettingListIndexInAppsRecyclerView() {
        if (getViewModel().getRecentReceivedAppsDataSize() > 0) {
            getRecentReceivedAppsAdapter().setNotViewSettingLastIndex(true);
        } else if (getViewModel().getNewAppsDataSize() > 0) {
            getNewAppsAdapter().setNotViewSettingLastIndex(true);
        }
    }

    private void setEnableSeeAllContainer(boolean enable) {
        // Either row may still be unassigned, depending on which branch of initSeeAllUi has run.
        if (seeAllContainer != null) {
            seeAllContainer.setEnabledExcludeFocus(enable);
        }

        if (appsToGoContainer != null) {
            appsToGoContainer.setEnabledExcludeFocus(enable);
        }
    }

    private void launchManageNotificationFragment() {
        NotificationLoggingUtils.sendSALogForManageNotification();
        Navigator.startSecondLvlFragment(getActivity(), ManageNotificationsFragment.class);
    }

    private void showWhileUsingPhoneDialog() {
        // Dismisses any dialog already showing before the reference is replaced, so two dialogs
        // never stack.
        if (showWhileUsingPhoneDialog != null && showWhileUsingPhoneDialog.isShowing()) {
            showWhileUsingPhoneDialog.dismiss();
        }

        showWhileUsingPhoneDialog = new CommonDialog(context, 1, 0, 1);
        showWhileUsingPhoneDialog.createDialog();
        showWhileUsingPhoneDialog.setTitle(getString(R.string.show_while_using_phone_dialog));
        showWhileUsingPhoneDialog.setMessage(getString(R.string.show_while_using_phone_dialog_desc));
        // The OK button only closes the dialog; the caller has already re-checked the switch.
        showWhileUsingPhoneDialog.setOkBtnListener(view -> showWhileUsingPhoneDialog.dismiss());

        showWhileUsingPhoneDialog.show();
    }

    /**
     * While power saving is on, "only while wearing" is forced checked, and "while using phone"
     * follows the phone's lock screen setting. These changes are display-only, since nothing here
     * writes to the repository.
     */
    private void setPowerSavingModeSettings(boolean isOn) {
        NSLog.d(TAG, "setPowerSavingModeSettings", ">>> Hit <<<");
        if (isOn) {
            showOnlyWhileWearingContainer.setChecked(true);

            /*
             Priority 1 : Lock screen setting of phone
             Priority 2 : ShowWhileUsingPhone setting value
            */
            boolean isChecked = getViewModel().isLockScreenDisabled();
            showWhileUsingPhoneContainer.setChecked(isChecked);
        }

        // Runs only once settings have loaded and the master switch is on. Those two rows are then
        // disabled while power saving is on and re-enabled when it is off. setMasterSwitch leaves
        // them alone when power saving is on.
        if (getViewModel().getSettingsData().getValue() != null && getViewModel().getSettingsData().getValue().isOn()) {
            showOnlyWhileWearingContainer.setEnabled(!isOn);
            showWhileUsingPhoneContainer.setEnabled(!isOn);
        }
    }

    @Override
    public void setUpButtonListener(String callerFragmentName) {
        // Going up logs the close and finishes the whole host activity, not just this fragment.
        setNavigationListener(v -> {
            NotificationLoggingUtils.sendSALogForCloseScreen();
            parentActivity.finish();
        });
    }

    /**
     * Updates the switch, its label and its accessibility description, and enables the dependent
     * rows. With isUserInteracted false, as called from the settings observer, it only redraws.
     * With true it also updates the app lists and see-all rows and persists the new value.
     */
    private void setMasterSwitch(boolean isChecked, boolean isUserInteracted) {
        NSLog.d(TAG, "setMasterSwitch",
                "isChecked: " + isChecked + ", isUserInteraction: " + isUserInteracted);

        masterSwitch.setChecked(isChecked);
        masterSwitchItem.setText(isChecked ? R.string.on_text : R.string.off_text);
        setMasterSwitchDescription(isChecked);

        appsInstalledInTheFutureContainer.setEnabled(isChecked);
        advancedFeaturesContainer.setEnabledExcludeFocus(isChecked);

        // The wearing and phone rows follow the master switch only when power saving is known to
        // be off. If the power-saving value is null or true, their enabled state is left as it is.
        if (getViewModel().getPowerSavingModeStatusData().getValue() != null
                && !getViewModel().getPowerSavingModeStatusData().getValue()) {
            showOnlyWhileWearingContainer.setEnabled(isChecked);
            showWhileUsingPhoneContainer.setEnabled(isChecked);
        }

        if (isUserInteracted) {
            setEnableNewApps(isChecked);
            setEnableRecentReceivedApps(isChecked);
            setEnableSeeAllContainer(isChecked);

            // Written last, after the UI reflects the new state.
            DataRepository.getInstance().setSettingsIsOn(deviceId, isChecked);
        }
    }

    private void setEnableNewApps(boolean enable) {
        // getNewAppsAdapter() creates the adapter on demand, so this works even before any
        // new-apps data has arrived.
        getNewAppsAdapter().setEnableAllChildView(enable);
    }

    private void setEnableRecentReceivedApps(boolean enable) {
        getRecentReceivedAppsAdapter().setEnableAllChildView(enable);
    }

    private void setMasterSwitchDescription(boolean isChecked) {
        String firstText = getResources().getString(R.string.menu_notification);
        String secondText = isChecked ? getResources().getString(R.string.on_text) : getResources().getString(R.string.off_text);

        // Spoken as the notification menu title, a comma, then the on or off text, for example
        // "<menu_notification>, <on_text>".
        masterSwitchContainer.setContentDescription(firstText + ", " + secondText);
    }

    @Override
    public void onDestroy() {
        // Sends the toggle log and dismisses open dialogs before super.onDestroy(), while the
        // context is still usable.
        sendSaLogOnDestroy();
        clearDialog();
        System.gc();

        super.onDestroy();
    }

    private void sendSaLogOnDestroy() {
        // Sends the counts gathered from master switch clicks during this screen's lifetime.
        NotificationLoggingUtils.sendSALogForNotificationSwitchCount(settingsLoggingInfo.getNotiAll());
    }

    private void clearDialog() {
        // Only a dialog that is still showing is dismissed and released; one that was already
        // closed keeps its reference.
        if (retrieveDialog != null && retrieveDialog.isShowing()) {
            retrieveDialog.dismiss();
            retrieveDialog = null;
        }

        if (showWhileUsingPhoneDialog != null && showWhileUsingPhoneDialog.isShowing()) {
            showWhileUsingPhoneDialog.dismiss();
            showWhileUsingPhoneDialog = null;
        }
    }
}
