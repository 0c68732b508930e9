/*
 * Shows, for one paired wearable identified by mDeviceId, the phone apps whose notifications are
 * forwarded, and lets the user switch each app or all of them on or off. It runs either as a
 * normal settings screen or inside a setup flow, chosen by an intent extra. showAppList pulls four
 * app lists from ICHostManager, merges them, picks default apps from the device check and the
 * stored CSC value, sorts defaults ahead of the rest and hands the result to a
 * NotificationListAdapter through mAdapterList. Broadcasts, the RetrieveHandler message loop and
 * polling AsyncTasks either rerun showAppList or patch marks in place, after which
 * refreshSelectAllSwitch recomputes the select-all switch and summary text. Lifecycle order
 * matters: onCreate registers receivers, onCreateView sets mIsOOBE, onStart creates
 * retrieveHandler and mHostManagerInterface, and onResume reads the CSC value before building the
 * list.
 */
package com.samsung.android.gearoplugin.activity.notification;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.plugin.libfactory.settings.LockPatternFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardCompleteActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.esim.android.ActivationFirstActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.Utils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;

/**
 * Fragment whose behaviour forks on mIsOOBE: in setup mode per-app changes are held in the adapter
 * and sent in one batch from the Next button or onStop, while in the normal screen every toggle is
 * sent to the host manager at once.
 */
public class NotificationManageActivity extends BaseFragment {
    static final String TAG = "NotificationManageActivity";
    private static boolean reloadNotiList = true;
    /**
     * States carried in arg1 of MSG_RETRIEVE_CHANGE_STATE and kept by RetrieveHandler;
     * ENABLEPAUSED is queued just before the user is sent to the notification listener settings so
     * onResume can tell that the screen is coming back from there.
     */
    static final int RETRIEVE_STATE_ENABLEPAUSED = 102;
    static final int RETRIEVE_STATE_ENABLERESUMED = 103;
    static final int RETRIEVE_STATE_UPDATELIST = 104;
    /**
     * Message codes for RetrieveHandler: a state change may itself enqueue MSG_LIST_REFRESH, which
     * reruns showAppList.
     */
    static final int MSG_RETRIEVE_CHANGE_STATE = 0x00;
    static final int MSG_LIST_REFRESH = 0x01;
    /**
     * Only action handled by mReceiver; in setup mode it sends the user back to the welcome flow.
     */
    private static String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";
    /**
     * Written by the app bar offset listener: true while the toolbar is expanded, in which case
     * the Next button collapses and scrolls the page instead of committing the list and leaving.
     */
    boolean isMaxScroll = false;
    AppBarLayout.OnOffsetChangedListener mListener;
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Keys in "pref_notification_info_misc" used by sendGSIMLog to remember the last reported set
     * of marked packages and how many times that set has changed.
     */
    static final String PREF_KEY_GSIM_ENABLED_PACKAGES_CHANGES_COUNT = "enabled_packages_changes_count";
    static final String PREF_KEY_GSIM_ENABLED_PACKAGES = "enabled_packages";
    /**
     * Integer codes stored on each NotificationApp through setCategory; the Category enum maps
     * them both ways.
     */
    static final int NORMAL = 1;
    static final int MORE = 2;
    static final int ALERT = 0;
    static final int BLOCKED = 3;
    static final int GEAR = 4;
    Context mContext;
    private View mCustomView = null;
    NotificationListAdapter gearNotificationAdapter = null;
    CommonDialog enableMoreNotiDialog = null;
    CommonDialog retrieveDialog = null;
    /**
     * Set to "messages" when the user confirms the message dialog and leaves to change the default
     * SMS app; checkDefaultApps reads it on the next list build to react to that return and then
     * clears it.
     */
    String mPressedItem = null;
    /**
     * Created in onStart with Handler's no-argument constructor, so it is bound to the looper of
     * the thread that ran onStart, not to handlerThread; it stays null if the thread failed to
     * start and is nulled in onDestroy.
     */
    RetrieveHandler retrieveHandler;
    /**
     * Set in onCreateView from the "targetActivity" extra; almost every method checks it to choose
     * between setup and settings behaviour.
     */
    private boolean mIsOOBE = false;
    /**
     * Holds the "locale_changed" flag: set true on a system locale change, cleared when the
     * relabelling broadcast arrives or after showAppList's 5 second delay.
     */
    private SharedPreferences mNotiInfoPref;
    private boolean mIsStart = false;
    /**
     * Started once in onStart and stopped with quitSafely in onDestroy.
     */
    private HandlerThread handlerThread = null;
    /**
     * Starts as the current device from HostManagerUtils in onCreate; in setup mode onCreateView
     * replaces it with the "deviceid" extra when present. All host manager reads and writes use
     * it.
     */
    String mDeviceId;
    private HostManagerInterface mHostManagerInterface;
    final ICHostManager mICHostManagerInterface = ICHostManager.getInstance();
    /**
     * Row height in pixels, measured from the first row the first time resetHeight runs on API 19
     * or later; -1 means not yet measured.
     */
    private int listItemHeight = -1;
    FragmentActivity mActivity;
    private CommonDialog mShowWhileUsingPhoneDialog = null;
    private RelativeLayout mRelShowWhileUsingPhoneLayout;
    private RelativeLayout mRelShowWhileWearingGearLayout;
    private SettingDoubleTextWithSwitchItem mShowWhileUsingPhoneLayout;
    private SettingDoubleTextWithSwitchItem mShowWhileWearingGearLayout;
    private CustomSwitch mRelShowWhileUsingPhoneLayoutSwitch;
    private CustomSwitch mRelShowWhileWearingGearLayoutSwitch;
    private CommonDialog mEmailAccountCheckingDialog;
    /**
     * Loaded in onResume from the "CSC" key before showAppList runs, so the default-app rules see
     * the current value; empty means the else-branch rule applies.
     */
    private String gearCSC = "";
    /**
     * Registered in onCreate with a permission string, so only broadcasters holding that
     * permission reach it; outside setup mode a disconnect is only logged.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "oReceive() - action : " + action);
            if (action != null && action.equals(ACTION_GEAR_DISCONNECTED)) {
                if (mIsOOBE) {
                    startNewWelcomeActivity();
                }
            }
        }
    };
    private ListView gearNotificationListview;
    /**
     * Backing list for the adapter: showAppList clears and refills it in place, and
     * LocaleUpdateTask relabels and re-sorts it on a background thread before passing it to the
     * adapter again.
     */
    private ArrayList<NotificationApp> mAdapterList = new ArrayList<>();
    /**
     * Keeps the on-screen switches and model marks in step with changes made elsewhere, and drives
     * the locale relabel flow; registered in onCreate and removed in onDestroy.
     */
    private BroadcastReceiver mListUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String gearAppPackage = null;
            String iconPath = null;
            if (action != null) {
                // Three forms of this broadcast: a "package" extra turns that package on, an
                // APPID/ISMARKED pair sets one app by id, and no extras at all asks for a full
                // list rebuild.
                if (action.equals("android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE")) {
                    Log.d(TAG, "List Update Success Intent");
                    Bundle bundle = intent.getExtras();

                    if (bundle != null) {
                        gearAppPackage = bundle.getString("package");
                        if (gearAppPackage != null) {
                            iconPath = bundle.getString("iconImage");
                            Log.d(TAG, "[wapps] Gear App added : " + gearAppPackage + " with " + iconPath);

                            if (gearNotificationAdapter != null) {
                                ArrayList<NotificationApp> allAppList = gearNotificationAdapter.getList();
                                int adapterCnt = allAppList.size();

                                NotificationApp appInfo;
                                CustomSwitch markSwitch;
                                // Adapter indexes are used directly as child indexes of the list
                                // view, which relies on row 0 being the first child; resetHeight
                                // sizes the list view to hold every row. A row with no view only
                                // has its model mark updated.
                                for (int index = 0; index < adapterCnt; index++) {
                                    appInfo = allAppList.get(index);
                                    if (gearAppPackage.equals(appInfo.getPackageName())) {
                                        appInfo.setMark(true);

                                        View view = gearNotificationListview.getChildAt(index);
                                        if (view != null) {
                                            markSwitch = (CustomSwitch) view.findViewById(R.id.appSwitch);

                                            if (markSwitch != null) {
                                                markSwitch.setChecked(true);
                                            }
                                        }
                                    }
                                }
                                // Recomputes the select-all switch and the selected-count text
                                // from the adapter's mark count after the loop has changed marks.
                                refreshSelectAllSwitch();
                            }

                        } else {
                            // Without an "APPID" extra the default -1 fails the appId > 0 test
                            // below, so the broadcast changes nothing.
                            int appId = bundle.getInt("APPID", -1);
                            boolean isMarked = bundle.getBoolean("ISMARKED", false);
                            Log.d(TAG, "List Update   appId : " + appId + "  isMarked : " + isMarked);

                            if (appId > 0 && gearNotificationAdapter != null) {
                                ArrayList<NotificationApp> allNotiList = gearNotificationAdapter.getList();
                                int adapterCnt = allNotiList.size();

                                NotificationApp appInfo;
                                CustomSwitch markSwitch;
                                for (int index = 0; index < adapterCnt; index++) {
                                    appInfo = allNotiList.get(index);
                                    if (appInfo.getAppId() == appId) {
                                        appInfo.setMark(isMarked);

                                        View view = gearNotificationListview.getChildAt(index);
                                        if (view != null) {
                                            markSwitch = (CustomSwitch) view.findViewById(R.id.appSwitch);

                                            if (markSwitch != null) {
                                                markSwitch.setChecked(isMarked);
                                            }
                                        }
                                    }
                                }
                                refreshSelectAllSwitch();
                            }
                        }
                    } else {
                        // An extras-less update goes through the handler: UPDATELIST is recorded
                        // as the state and turned into MSG_LIST_REFRESH, which rebuilds the list
                        // with showAppList.
                        retrieveHandler.sendMessage(MSG_RETRIEVE_CHANGE_STATE, RETRIEVE_STATE_UPDATELIST);
                    }
                } else if (action.equals("android.intent.watchmanager.gearnotification_locale_update_finished")) {
                    Log.d(TAG, "[loc] locale_change_finished");

                    try {
                        Log.d(TAG, "[loc] LocaleAST start ---------------");
                        LocaleUpdateTask localeUpdateTask = new LocaleUpdateTask();
                        // get() blocks this receiver, which runs on the main thread, until
                        // doInBackground has relabelled and sorted mAdapterList; onPostExecute,
                        // which gives the list to the adapter, is posted to the main looper and so
                        // runs only after onReceive returns.
                        boolean ret = localeUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
                        Log.d(TAG, "[loc] LocaleAST ret = " + ret);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "[loc] LocaleAST call finished");

                    setNotiListViewVisible();


                    // Prefs are normally loaded in onCreate; this reloads them if the field is
                    // still null before the flag is cleared.
                    if (mNotiInfoPref == null) {
                        mNotiInfoPref = getActivity().getSharedPreferences("pref_notification_info_misc", Context.MODE_PRIVATE);
                    }
                    SharedPreferences.Editor editor = mNotiInfoPref.edit();
                    editor.putBoolean("locale_changed", false);
                    editor.commit();

                } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                    Log.d(TAG, "[loc] ************************* LOCALE CHANGE BEGINS *************************");

                    if (mNotiInfoPref == null) {
                        mNotiInfoPref = getActivity().getSharedPreferences("pref_notification_info_misc", Context.MODE_PRIVATE);
                    }
                    SharedPreferences.Editor editor = mNotiInfoPref.edit();
                    editor.putBoolean("locale_changed", true);
                    editor.commit();
                } else if (action.equals("android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR")) {
                    gearAppPackage = intent.getStringExtra("package");
                    Log.d(TAG, "[wapps] " + gearAppPackage + " blocked from gear");

                    if (gearNotificationAdapter != null) {
                        ArrayList<NotificationApp> allAppList = gearNotificationAdapter.getList();
                        int adapterCnt = allAppList.size();

                        NotificationApp appInfo;
                        CustomSwitch markSwitch;
                        for (int index = 0; index < adapterCnt; index++) {
                            appInfo = allAppList.get(index);
                            if (gearAppPackage.trim().equals(appInfo.getPackageName().trim())) {
                                Log.d(TAG, "[wapps] " + appInfo.getPackageName() + " found - blocking");
                                appInfo.setMark(false);

                                View view = gearNotificationListview.getChildAt(index);
                                if (view != null) {
                                    markSwitch = (CustomSwitch) view.findViewById(R.id.appSwitch);

                                    if (markSwitch != null) {
                                        markSwitch.setChecked(false);
                                    }
                                }
                            }
                        }
                        refreshSelectAllSwitch();
                    } else {
                        Log.d(TAG, "[wapps] gearListAdapter null");
                    }
                }
            }
        }
    };
    private LinearLayout gearNotiList;
    private CustomSwitch mselectAllSwitch;
    private View selectAllSwitchLayout;
    public NestedScrollView scrollView;
    private int initialMarkedAppCount;
    private LinearLayout mListLoadingProgressBarLayout;
    private ScrollView mNotificationManageScrollView;
    private NestedScrollView mOOBENotificationManageScrollView;
    /**
     * Orders apps by label ignoring case, for example "alarm" before "Calendar"; a null on either
     * side returns -1.
     */
    private final Comparator<NotificationApp> generalComparator = new Comparator<NotificationApp>() {
        public int compare(NotificationApp o1, NotificationApp o2) {
            if (o1 == null || o2 == null) {
                return -1;
            }
            return ((NotificationApp) o1).getLabel().compareToIgnoreCase(((NotificationApp) o2).getLabel());
        }
    };
    /**
     * Puts apps flagged default before the rest and sorts by case-insensitive label within each
     * group; for example a default "Zeta" comes before a non-default "Alpha", and two defaults
     * "beta" and "Alpha" sort as Alpha, beta.
     */
    private final Comparator<NotificationApp> defaultAppComparator = new Comparator<NotificationApp>() {
        public int compare(NotificationApp notificationApp1, NotificationApp notificationApp2) {
            int sortVal = -1;
            if (notificationApp1 == null || notificationApp2 == null) {
                return sortVal;
            }
            if (notificationApp1.getIsDefault() != notificationApp2.getIsDefault()) {
                if (notificationApp1.getIsDefault()) {
                    sortVal = -1;
                } else {
                    sortVal = 1;
                }
            } else {
                sortVal = notificationApp1.getLabel().compareToIgnoreCase(notificationApp2.getLabel());
            }
            return sortVal;

        }
    };

    /**
     * Sets up everything that lives until onDestroy: context and activity fields, the device id,
     * both broadcast receivers and the misc prefs. onDestroy unregisters the receivers, so this
     * pairing must stay intact.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.reloadNotiList = true;
        this.mContext = this.getActivity();
        this.mActivity = this.getActivity();
        getActivity().getIntent().getStringExtra("source");
        // Records a screen-entry event whose feature code depends on the device check.
        if (HostManagerUtils.isSamsungDevice()) {
            LoggerUtil.insertLog(this.mContext, "G021", "Manage notification");
        } else {
            LoggerUtil.insertLog(this.mContext, "G020", "Manage notification");
        }
        this.mDeviceId = HostManagerUtils.getCurrentDeviceID(this.mContext);
        registerUpdateReceiver();
        this.mIsStart = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GEAR_DISCONNECTED);
        this.getActivity().registerReceiver(this.mReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        this.mNotiInfoPref = this.getActivity().getSharedPreferences("pref_notification_info_misc", Context.MODE_PRIVATE);
    }

    /**
     * In setup mode, pushes the current mark of every non-greyed app to the host manager so
     * choices survive leaving without Next; rows without a view or without a switch are skipped.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        if (this.gearNotificationAdapter != null) {
            if (this.mIsOOBE) {
                int count = this.gearNotificationAdapter.getCount();
                ArrayList<NotificationApp> gearNotiAppList = this.gearNotificationAdapter.getList();
                this.mselectAllSwitch.isChecked();
                CustomSwitch markSwitch;
                for (int index = 0; index < count; index++) {
                    if (!gearNotiAppList.get(index).getGreyOut()) {

                        int appId = gearNotiAppList.get(index).getAppId();
                        View view = this.gearNotificationListview.getChildAt(index);
                        if (view != null) {
                            markSwitch = (CustomSwitch) view.findViewById(R.id.appSwitch);
                            if (markSwitch != null) {
                                this.mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(this.mContext), appId, gearNotiAppList.get(index).getMark());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        reloadNotiList = true;
    }

    /**
     * Sends the change log first, while mContext and the adapter still exist, then unregisters
     * both receivers, closes dialogs, stops the handler thread and drops view and adapter
     * references. If mContext is already null only the superclass runs.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        this.sendGSIMLog();
        if (this.mContext == null) {
            super.onDestroy();
        } else {
            this.unregisterReceiver();

            if (mReceiver != null) {
                this.getActivity().unregisterReceiver(this.mReceiver);
            }

            if (this.enableMoreNotiDialog != null && this.enableMoreNotiDialog.isShowing()) {
                this.enableMoreNotiDialog.dismiss();
            }


            this.enableMoreNotiDialog = null;

            if (this.handlerThread != null) {
                Log.d(TAG, "NotificationListActivity stops HandlerThread at onDestroy");
                // quitSafely lets already queued messages run before the looper stops.
                this.handlerThread.quitSafely();
                this.handlerThread = null;
            }
            this.mCustomView = null;
            this.retrieveHandler = null;
            if (this.retrieveDialog != null && this.retrieveDialog.isShowing()) {
                this.retrieveDialog.dismiss();
            }
            this.retrieveDialog = null;
            if (gearNotiList != null) {
                gearNotiList.setOnClickListener(null);
                gearNotiList = null;
            }
            if (gearNotificationAdapter != null) {
                gearNotificationAdapter.destroyAdapter();
                gearNotificationAdapter = null;
            }
            if (gearNotificationListview != null) {
                gearNotificationListview.setAdapter(null);
                gearNotificationListview = null;
            }
            this.mContext = null;
            this.mIsOOBE = false;
            System.gc();
            super.onDestroy();
        }
    }

    /**
     * Chooses the layout from the "targetActivity" extra. Setup mode also takes the device id from
     * the intent, sends an entry log, blocks the back key, makes the toolbar scrim transparent and
     * wires the show-while-wearing switch; the normal screen only adjusts a margin and keeps the
     * scroll and progress views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = null;
        Intent intent = getActivity().getIntent();

        if ( intent != null ) {
            // Calling equalsIgnoreCase on the literal makes a missing extra yield false, which
            // selects the normal screen.
            this.mIsOOBE = "SimpleFragmentActivity".equalsIgnoreCase(intent.getStringExtra("targetActivity"));
            if (this.mIsOOBE) {
                rootView = inflater.inflate(R.layout.notification_manage_activity_oobe, container, false);
                this.collapsingToolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);

                String deviceId = intent.getStringExtra("deviceid");
                if (deviceId != null) {
                    this.mDeviceId = deviceId;
                }

                String logFeature;
                if (HostManagerUtils.isSamsungDevice()) {
                    logFeature = "G020";
                } else {
                    logFeature = "G021";
                }
                LoggerUtil.Builder loggerUtilBuilder = new LoggerUtil.Builder(this.mContext, logFeature);
                loggerUtilBuilder.setExtra("Manage notifications").buildAndSend();
                rootView.setFocusableInTouchMode(true);
                // Back is consumed for every key action, so it cannot leave the setup page; other
                // keys pass through.
                rootView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
                // Alpha 0x00 makes the collapsed toolbar scrim fully transparent.
                this.collapsingToolbarLayout.setContentScrimColor(0x00FFFFFF);


                LinearLayout lLinearLayout = (LinearLayout) rootView.findViewById(R.id.ShowWhileWearingGearLinearLayout);
                // From API 21 the row is a SettingDoubleTextWithSwitchItem that holds its own
                // checked state; older versions use a RelativeLayout with a separate CustomSwitch
                // and a marquee text, under the same view id.
                if (Build.VERSION.SDK_INT >= 21) {
                    this.mShowWhileWearingGearLayout = (SettingDoubleTextWithSwitchItem) lLinearLayout.findViewById(R.id.ShowWhileWearingGearLinear);
                    this.mShowWhileWearingGearLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Toggles first and then reads the new state, so the value saved to
                            // NotificationSettings and sent as JSON is the state after the click
                            // ("true" or "false").
                            mShowWhileWearingGearLayout.toggle();

                            boolean showWhileWearingGearState;
                            if (mICHostManagerInterface != null) {
                                NotificationSettings notificationSettings = NotificationManageActivity.this.getNotificationSettings();
                                showWhileWearingGearState = NotificationManageActivity.this.mShowWhileWearingGearLayout.isChecked();
                                notificationSettings.setShowWhileWearingGear(showWhileWearingGearState);
                                // mHostManagerInterface is assigned in onStart, so this relies on
                                // onStart having run before the row can be clicked.
                                mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 6013, Boolean.toString(showWhileWearingGearState));
                                mICHostManagerInterface.setNotificationSettings(mDeviceId, notificationSettings);
                            }
                        }
                    });
                } else {
                    this.mRelShowWhileWearingGearLayout = (RelativeLayout) lLinearLayout.findViewById(R.id.ShowWhileWearingGearLinear);

                    this.mRelShowWhileWearingGearLayoutSwitch = (CustomSwitch) lLinearLayout.findViewById(R.id.switch_btn);
                    TextView textView = (TextView) lLinearLayout.findViewById(R.id.text);
                    textView.setSelected(true);

                    this.mRelShowWhileWearingGearLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            mRelShowWhileWearingGearLayoutSwitch.toggle();
                            boolean showWhileWearingGearState;
                            Log.d(TAG, "mRelShowWhileWearingGearLayout onCLick--" + mRelShowWhileWearingGearLayoutSwitch.isChecked());
                            if (mICHostManagerInterface != null) {
                                NotificationSettings notificationSettings = NotificationManageActivity.this.getNotificationSettings();
                                showWhileWearingGearState = NotificationManageActivity.this.mRelShowWhileWearingGearLayoutSwitch.isChecked();
                                notificationSettings.setShowWhileWearingGear(showWhileWearingGearState);
                                mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 6013, Boolean.toString(showWhileWearingGearState));
                                mICHostManagerInterface.setNotificationSettings(mDeviceId, notificationSettings);
                            }
                        }
                    });
                }
                this.mOOBENotificationManageScrollView = (NestedScrollView) rootView.findViewById(R.id.scroll);
                this.mListLoadingProgressBarLayout = (LinearLayout) rootView.findViewById(R.id.ListLoadingProgressBarLayout);
            } else {

                rootView = inflater.inflate(R.layout.notification_manage_activity, container, false);
                CustomSwitch selectAllSwitch = (CustomSwitch) rootView.findViewById(R.id.selectAllSwitch);
                // Gives the select-all switch a 16 dp right margin through setMargins.
                setMargins(selectAllSwitch, 0, 0, 16, 0);
                this.mNotificationManageScrollView = (ScrollView) rootView.findViewById(R.id.notification_manage_scrollview);
                this.mListLoadingProgressBarLayout = (LinearLayout) rootView.findViewById(R.id.ListLoadingProgressBarLayout);
            }
        }
        Log.d(TAG, "onCreateView() - mIsOOBE : " + mIsOOBE);
        return rootView;
    }

    /**
     * Converts dp arguments to pixels with the display density and truncates; for example right =
     * 16 at density 2.625 gives 42 px. Views whose layout params carry no margins are left
     * untouched.
     */
    private void setMargins(View theView, int left, int top, int right, int bottom) {
        if (theView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            float dip = mContext.getResources().getDisplayMetrics().density;
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) theView.getLayoutParams();
            p.setMargins((int) (left * dip), (int) (top * dip), (int) (right * dip), (int) (bottom * dip));
        }
    }

    /**
     * Looks up the list view, the select-all switch and its clickable row for every mode; in setup
     * mode also listens to the activity's app bar to switch the Next button between an open arrow
     * and a next arrow with text.
     */
    @Override
    public void onViewCreated(final View myView, Bundle savedInstanceState) {
        super.onViewCreated(myView, savedInstanceState);
        this.gearNotificationListview = (ListView) myView.findViewById(R.id.NotificationsAppsList);
        this.mselectAllSwitch = (CustomSwitch) myView.findViewById(R.id.selectAllSwitch);
        this.selectAllSwitchLayout = myView.findViewById(R.id.Linear_MSwitch);
        if (this.mIsOOBE) {
            this.scrollView = (NestedScrollView) myView.findViewById(R.id.scroll);
            this.mListener = new AppBarLayout.OnOffsetChangedListener() {

                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    Log.i(TAG, "collapsingToolbarLayout.getHeight() = " + collapsingToolbarLayout.getHeight() + "  verticalOffset = " + verticalOffset + "  ViewCompat.getMinimumHeight(collapsingToolbarLayout) = " + ViewCompat.getMinimumHeight(collapsingToolbarLayout));
                    // The toolbar counts as collapsed when its visible height is under twice its
                    // minimum height; for example height 600, offset -450 and minimum 100 give 150
                    // < 200, so the next arrow and text show and isMaxScroll becomes false.
                    if (collapsingToolbarLayout.getHeight() + verticalOffset < ViewCompat.getMinimumHeight(collapsingToolbarLayout) * 2) {
                        final Configuration config = getResources().getConfiguration();

                        // Right-to-left layouts get the previous-arrow drawable so the arrow
                        // points toward the reading direction.
                        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            Log.d(TAG, "detected rtl");
                            myView.findViewById(R.id.nextImage).setBackgroundResource(R.drawable.setupwizard_bottom_arrow_prev);
                        } else {
                            getActivity().findViewById(R.id.nextImage).setBackgroundResource(R.drawable.setupwizard_bottom_arrow_right);
                        }
                        myView.findViewById(R.id.nextText).setVisibility(View.VISIBLE);
                        isMaxScroll = false;
                    } else {
                        myView.findViewById(R.id.nextImage).setBackgroundResource(R.drawable.setupwizard_bottom_arrow_open);
                        myView.findViewById(R.id.nextText).setVisibility(View.GONE);
                        isMaxScroll = true;
                    }
                }
            };
            ((AppBarLayout) this.getActivity().findViewById(R.id.app_bar_layout)).addOnOffsetChangedListener(this.mListener);
        }
    }

    /**
     * Creates the handler thread and retrieveHandler only the first time, offers the
     * notification-access dialog, and obtains mHostManagerInterface, which the switch listeners
     * and Next button need later.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (this.handlerThread == null) {
            this.handlerThread = new HandlerThread(TAG, Thread.MAX_PRIORITY);
            this.handlerThread.start();
            if (handlerThread.isAlive()) {
                Log.d(TAG, "handler thread  alive - got retrieve handler");
                this.retrieveHandler = new RetrieveHandler();
            } else {
                Log.d(TAG, "handler thread not alive - cant get retrieve handler");
            }
        }

        // The access dialog is skipped only when Utils.isSamsungDevice() is true and the screen
        // runs in setup mode; every other combination checks access.
        if (!Utils.isSamsungDevice() || !this.mIsOOBE) {
            this.showEnableMoreNotiDialog();
        }
        mHostManagerInterface = HostManagerInterface.getInstance();

        this.mIsStart = false;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * On every resume: closes the screen if the user came back from listener settings without
     * granting access, reloads the CSC value, wires the setup page's Next button and phone-usage
     * switch, rebuilds the list and attaches the select-all handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        HMSecondFragmentActivity.isReadLocally = false;

        // ENABLEPAUSED is queued by the access dialog before settings open; returning with access
        // still off calls finish(), which does nothing in setup mode.
        if (this.retrieveHandler.getRetrieveMoreNotiListState() == RETRIEVE_STATE_ENABLEPAUSED && !this.isServiceEnabled()) {
            this.finish();
        }
        // Must run before showAppList below, because the default-app rules there branch on
        // gearCSC.
        SharedPreferences readPrefs = this.getActivity().getSharedPreferences("bnr_wearableinfoforsamsungapps", 0);
        if (readPrefs != null) {
            gearCSC = readPrefs.getString("CSC", "");
            Log.d(TAG, "Gear CSC : " + this.gearCSC);
        }

        if (this.mIsOOBE) {
            System.currentTimeMillis();

            LinearLayout heading = (LinearLayout) getActivity().findViewById(R.id.init_heading_linear);
            heading.setVisibility(View.VISIBLE);
            HostManagerUtils.getBTName(this.mDeviceId);


            LinearLayout buttonLinear = (LinearLayout) getActivity().findViewById(R.id.button_container_layout);
            LinearLayout nextButtonLayout = (LinearLayout) getActivity().findViewById(R.id.buttonRightRelativeInner);
            buttonLinear.setVisibility(View.VISIBLE);
            nextButtonLayout.setBackgroundResource(R.xml.xml_button_selector);
            // Asks the parent not to intercept touches so the list inside the nested scroll view
            // receives its own gestures; returning false leaves normal list handling in place.
            gearNotificationListview.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    v .getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            // While the toolbar is expanded, the first tap collapses it and scrolls past the
            // header views; once collapsed, a tap saves all marks in one call, logs whether the
            // count changed, and moves on to eSIM activation or the completion screen.
            nextButtonLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (gearNotificationAdapter != null) {
                        if (isMaxScroll) {
                            ((AppBarLayout) getActivity().findViewById(R.id.app_bar_layout)).setExpanded(false, true);

                            // Scroll target is the sum of the measured heights of the views above
                            // the app list, taken at click time so it matches the current layout.
                            int totalHeight;

                            if (Build.VERSION.SDK_INT >= 21) {
                                totalHeight = ((SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.ShowWhileUsingPhoneLinear_oobe)).getHeight();
                                totalHeight += getActivity().findViewById(R.id.empty_view).getHeight();
                                totalHeight += ((LinearLayout) getActivity().findViewById(R.id.apps_header)).getHeight();
                                totalHeight += getActivity().findViewById(R.id.apps_bottom_line).getHeight();
                                totalHeight += ((LinearLayout) getActivity().findViewById(R.id.apps_header)).getHeight();
                                totalHeight += getActivity().findViewById(R.id.toolbar).getHeight();

                            } else {
                                totalHeight = ((RelativeLayout) getActivity().findViewById(R.id.ShowWhileUsingPhoneLinear_oobe)).getHeight();
                                totalHeight += getActivity().findViewById(R.id.empty_view).getHeight();
                                totalHeight += ((LinearLayout) getActivity().findViewById(R.id.apps_header)).getHeight();
                                totalHeight += getActivity().findViewById(R.id.apps_bottom_line).getHeight();
                                totalHeight += ((LinearLayout) getActivity().findViewById(R.id.apps_header)).getHeight();
                                totalHeight += getActivity().findViewById(R.id.toolbar).getHeight();

                            }
                            int i = totalHeight;
                            scrollView.scrollTo(0, i);
                        } else {
                            // Setup mode does not send per-app toggles as they happen (see the
                            // select-all handler), so the whole list is copied and sent here in
                            // one call.
                            ArrayList<NotificationApp> allAppList = gearNotificationAdapter.getList();
                            List<NotificationApp> appList = new ArrayList<NotificationApp>();
                            for (int idx = 0; idx < allAppList.size(); idx++) {
                                appList.add(allAppList.get(idx));
                            }

                            mICHostManagerInterface.setNotificationAppMarkedForList(mDeviceId, appList);

                            // Log notification list modification event from OOBE
                            if (gearNotificationAdapter.getMarkCount() != initialMarkedAppCount) {
                                // Only the mark count is compared with the count taken when the
                                // adapter was built, so turning one app on and another off reports
                                // "not changed".
                                LoggerUtil.Builder loggerUtilBuilder = new LoggerUtil.Builder(mContext, "G033");
                                loggerUtilBuilder.setExtra("changed").buildAndSend();
                            } else {
                                LoggerUtil.Builder loggerUtilBuilder = new LoggerUtil.Builder(mContext, "G033");
                                loggerUtilBuilder.setExtra("not changed").buildAndSend();
                            }

                            try {
                                // With eSIM activation supported, a stored profile count that is
                                // empty, the text "null" or 0 or less leads to the activation
                                // screen; for example "2" goes to the completion screen, and a
                                // missing value becomes "-1" and goes to activation.
                                boolean isSupportESIMActivation = Utilities.isSupportFeatureWearable(mDeviceId, "support.esim.activation");
                                Log.d(TAG, "support.esim.activation = " + isSupportESIMActivation);
                                if (isSupportESIMActivation) {
                                    String profile_count = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "esim_activation", "profile_count");
                                    if (TextUtils.isEmpty(profile_count) || "null".equals(profile_count)) {
                                        profile_count = "-1";
                                    }
                                    Log.d(TAG, "profile_count = " + profile_count);
                                    if (Integer.valueOf(profile_count).intValue() <= 0) {
                                        launchESIMFirstActivity();
                                    } else {
                                        launchMainFragment();
                                    }
                                } else {
                                    launchMainFragment();
                                }
                            } catch (ActivityNotFoundException ex) {
                                ex.printStackTrace();
                            }

                        }
                    }

                }
            });


            // Sets the sub text from a format string with the screen title inserted, then wires
            // the click that changes the show-while-using-phone setting.
            if (Build.VERSION.SDK_INT >= 21) {
                this.mShowWhileUsingPhoneLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.ShowWhileUsingPhoneLinear_oobe);
                Resources res = getResources();
                if (res != null) {
                    String showWhileUsingPhoneText = res.getString(R.string.show_while_using_phone_desc_modified);
                    String appName = res.getString(R.string.manage_notifications);
                    showWhileUsingPhoneText = String.format(showWhileUsingPhoneText, appName);
                    this.mShowWhileUsingPhoneLayout.setSubText(showWhileUsingPhoneText);
                }
                this.mShowWhileUsingPhoneLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // When the switch is on and the lock screen is disabled, the dialog is
                        // shown and the switch is not toggled, so it stays on; otherwise the click
                        // toggles it. Either way the resulting state is saved and logged.
                        if (NotificationManageActivity.this.mShowWhileUsingPhoneLayout.isChecked() && isLockNone()) {
                            Log.d(TAG, "Lockscreen mode none: all notifications are pushed to gear regardless of the phone screen state.");
                            showWhileUsingPhoneDialog();
                        } else {
                            mShowWhileUsingPhoneLayout.toggle();
                        }
                        if (mICHostManagerInterface != null) {
                            NotificationSettings notificationSettings = NotificationManageActivity.this.getNotificationSettings();
                            notificationSettings.setShowWhileUsingPhone(mShowWhileUsingPhoneLayout.isChecked());
                            mICHostManagerInterface.setNotificationSettings(mDeviceId, notificationSettings);
                            if (mShowWhileUsingPhoneLayout.isChecked()) {
                                LoggerUtil.Builder loggerUtilBuilder = new LoggerUtil.Builder(mContext, "N002");
                                loggerUtilBuilder.setExtra("Show While Using Phone On").buildAndSend();
                            } else {
                                LoggerUtil.Builder loggerUtilBuilder = new LoggerUtil.Builder(mContext, "N002");
                                loggerUtilBuilder.setExtra("Show While Using Phone Off").buildAndSend();
                            }
                        }
                    }
                });
            } else {
                this.mRelShowWhileUsingPhoneLayout = (RelativeLayout) getActivity().findViewById(R.id.ShowWhileUsingPhoneLinear_oobe);

                this.mRelShowWhileUsingPhoneLayoutSwitch = (CustomSwitch) mRelShowWhileUsingPhoneLayout.findViewById(R.id.switch_btn);
                TextView textView = (TextView) mRelShowWhileUsingPhoneLayout.findViewById(R.id.text);
                textView.setSelected(true);

                Resources res = getResources();
                if (res != null) {
                    String showWhileUsingPhoneText = res.getString(R.string.show_while_using_phone_desc_modified);
                    String appName = res.getString(R.string.manage_notifications);
                    showWhileUsingPhoneText = String.format(showWhileUsingPhoneText, appName);
                }

                this.mRelShowWhileUsingPhoneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "mRelShowWhileUsingPhoneLayout onClick " + mRelShowWhileUsingPhoneLayoutSwitch.isChecked());
                        if (mRelShowWhileUsingPhoneLayoutSwitch.isChecked() && isLockNone()) {
                            Log.d(TAG, "Lockscreen mode none: all notifications are pushed to gear regardless of the phone screen state.");
                            showWhileUsingPhoneDialog();
                        } else {
                            mRelShowWhileUsingPhoneLayoutSwitch.toggle();
                        }

                        if (mICHostManagerInterface != null) {
                            NotificationSettings notificationSettings = NotificationManageActivity.this.getNotificationSettings();
                            notificationSettings.setShowWhileUsingPhone(mRelShowWhileUsingPhoneLayoutSwitch.isChecked());
                            mICHostManagerInterface.setNotificationSettings(mDeviceId, notificationSettings);
                            if (mRelShowWhileUsingPhoneLayoutSwitch.isChecked()) {
                                LoggerUtil.Builder loggerUtilBuilder = new LoggerUtil.Builder(mContext, "N002");
                                loggerUtilBuilder.setExtra("Show While Using Phone On").buildAndSend();
                            } else {
                                LoggerUtil.Builder loggerUtilBuilder = new LoggerUtil.Builder(mContext, "N002");
                                loggerUtilBuilder.setExtra("Show While Using Phone Off").buildAndSend();
                            }
                        }
                    }
                });
            }

            // Initial switch states: with no lock screen and the setting off, the setting is
            // forced on and saved; otherwise the switches show the stored values.
            // getNotificationSettings never returns null, so this block always runs.
            NotificationSettings notificationSettings = getNotificationSettings();
            if (notificationSettings != null) {
                if (isLockNone() && notificationSettings.getShowWhileUsingPhone() == false) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        mShowWhileUsingPhoneLayout.setChecked(true);
                    } else {
                        this.mRelShowWhileUsingPhoneLayoutSwitch.setChecked(true);
                    }

                    if (mICHostManagerInterface != null) {
                        notificationSettings.setShowWhileUsingPhone(true);
                        mICHostManagerInterface.setNotificationSettings(mDeviceId, notificationSettings);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        mShowWhileUsingPhoneLayout.setChecked(notificationSettings.getShowWhileUsingPhone());
                    } else {
                        this.mRelShowWhileUsingPhoneLayoutSwitch.setChecked(notificationSettings.getShowWhileUsingPhone());
                    }

                }

                if (Build.VERSION.SDK_INT >= 21) {
                    mShowWhileWearingGearLayout.setChecked(notificationSettings.getShowWhileWearingGear());
                } else {
                    this.mRelShowWhileWearingGearLayoutSwitch.setChecked(notificationSettings.getShowWhileWearingGear());
                }
            }

        }
        this.showAppList();

        // Decides a single target mark for all non-greyed apps, updates the model and visible
        // switches, sends each change at once outside setup mode, and may then show message or
        // email dialogs for newly marked apps.
        this.selectAllSwitchLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "onCheckedChanged");
                if (gearNotificationAdapter != null) {
                    int count;
                    boolean mark;
                    boolean isMarkAll;
                    // Example with 10 apps of which 2 are greyed out and 1 of those marked:
                    // greyOutUnmark is 1; with 9 marks, 9 + 1 = 10 equals the count, so the tap
                    // follows the switch and unmarks all when it was on; with 5 marks, 6 differs,
                    // so isMarkAll is forced true.
                    if (!mselectAllSwitch.isChecked()) {
                        mark = true;
                    } else {
                        mark = false;
                    }
                    isMarkAll = mark;
                    count = gearNotificationAdapter.getCount();

                    int greyOutAppCnt = gearNotificationAdapter.getGreyOutAppCnt();
                    int greyOutMarkCnt = gearNotificationAdapter.getGreyOutMarkCount();
                    int greyOutUnmark = greyOutAppCnt - greyOutMarkCnt;

                    int markCount = gearNotificationAdapter.getMarkCount();
                    if ((markCount + greyOutUnmark) != count)
                        isMarkAll = true;

                    mselectAllSwitch.setChecked(isMarkAll);

                    LoggerUtil.Builder loggerUtilBuilder = new LoggerUtil.Builder(mContext, "ALLN");
                    loggerUtilBuilder.setValue(isMarkAll ? 1000L : 0L).buildAndSend();

                    if (mActivity == null) {
                        mActivity = getActivity();
                    }
                    // The click already runs on the UI thread, so runOnUiThread runs this at once;
                    // it copies the select-all switch state to each visible non-greyed row. The
                    // list and size are captured when the Runnable is built.
                    mActivity.runOnUiThread(new Runnable() {
                        ArrayList<NotificationApp> list = gearNotificationAdapter.getList();
                        int listSize = gearNotificationAdapter.getCount();

                        @Override
                        public void run() {
                            boolean mark = mselectAllSwitch.isChecked();
                            View view;
                            Log.d(TAG, "[tid " + NotificationManageActivity.this.getId() + "] created");
                            for (int index = 0; index < listSize; index++) {

                                NotificationApp item = list.get(index);
                                if (!item.getGreyOut()) {

                                    view = gearNotificationListview.getChildAt(index);
                                    if (view != null) {
                                        ((CustomSwitch) view.findViewById(R.id.appSwitch)).setChecked(mark);
                                    }
                                }
                            }

                        }
                    });


                    // Updates both model and switch; the host manager write happens only for rows
                    // that have a view with a switch, and only outside setup mode, where Next or
                    // onStop sends them instead.
                    CustomSwitch markSwitch;
                    ArrayList<NotificationApp> allAppList = gearNotificationAdapter.getList();
                    for (int index = 0; index < count; index++) {
                        if (!allAppList.get(index).getGreyOut()) {

                            allAppList.get(index).setMark(isMarkAll);

                            int appId = allAppList.get(index).getAppId();
                            View view = gearNotificationListview.getChildAt(index);
                            if (view != null) {
                                markSwitch = (CustomSwitch) view.findViewById(R.id.appSwitch);
                                if (markSwitch != null) {
                                    markSwitch.setChecked(isMarkAll);

                                    if (!mIsOOBE) {
                                        mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), appId, isMarkAll);
                                    }
                                }
                            }
                        }
                    }

                    // Turning everything on may have enabled messages or email, so
                    // checkDefaultApps runs the same dialog checks as after a list build.
                    if (isMarkAll) {
                        checkDefaultApps(getList(Category.CATEGORY_NORMAL));
                    }

                    HMSecondFragmentActivity.notificationListCount = gearNotificationAdapter.getMarkCount();
                    refreshSelectAllSwitch();
                }

            }
        });
    }

    /**
     * Asks the lock pattern helper whether the lock screen is disabled for the current user id.
     */
    private boolean isLockNone() {
        boolean isLockNone = LockPatternFactory.get().isLockScreenDisabled(mContext, UserHandleFactory.get().myId());
        Log.d(TAG, "isLockNone : " + isLockNone);
        return isLockNone;
    }

    /**
     * Reads the device's settings from the host manager and falls back to a new object built with
     * fixed flag values, so callers always get a non-null object.
     */
    private NotificationSettings getNotificationSettings() {
        NotificationSettings notificationSettings = null;
        if (mICHostManagerInterface != null) {
            notificationSettings = mICHostManagerInterface.getNotificationSettings(mDeviceId);
        }
        if (notificationSettings == null) {
            notificationSettings = new NotificationSettings(false, false, false, false, true, true);
        }
        return notificationSettings;
    }

    /**
     * Dismisses any dialog of this kind that is still showing before building a new one; its only
     * button closes it.
     */
    private void showWhileUsingPhoneDialog() {
        if (this.mShowWhileUsingPhoneDialog != null && this.mShowWhileUsingPhoneDialog.isShowing()) {
            this.mShowWhileUsingPhoneDialog.dismiss();
        }
        this.mShowWhileUsingPhoneDialog = new CommonDialog(mContext, 0, 0, 1);
        this.mShowWhileUsingPhoneDialog.createDialog();
        this.mShowWhileUsingPhoneDialog.setMessage(getString(R.string.show_while_using_phone_dialog_desc));
        this.mShowWhileUsingPhoneDialog.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View view) {
                mShowWhileUsingPhoneDialog.dismiss();
            }
        });
        this.mShowWhileUsingPhoneDialog.show();
    }

    /**
     * Converts dp to pixels with the horizontal dpi over 160 instead of the density, rounding; for
     * example xdpi 320 and 10 dp give 20. Returns 0 once mContext has been cleared.
     */
    public int dpToPx(final int dp) {
        if (this.mContext == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = this.mContext.getResources().getDisplayMetrics();
        return Math.round((float) dp * ((float) displayMetrics.xdpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Checks select-all only when every row, greyed or not, is marked. When all or none are marked
     * it sets isReadLocally and publishes the count on HMSecondFragmentActivity; otherwise it
     * clears isReadLocally. The status text becomes "none selected" for 0 or the count, for
     * example 3 of 10 shows 3.
     */
    private void refreshSelectAllSwitch() {
        TextView selectedItems;
        int notificationListCheckedCount;

        Log.d(TAG, "in refresh");
        if (gearNotificationAdapter.getMarkCount() == gearNotificationAdapter.getCount()) {
            mselectAllSwitch.setChecked(true);
        } else {
            mselectAllSwitch.setChecked(false);
        }

        notificationListCheckedCount = gearNotificationAdapter.getMarkCount();
        if (notificationListCheckedCount == gearNotificationAdapter.getCount() || notificationListCheckedCount == 0) {
            HMSecondFragmentActivity.isReadLocally = true;
            HMSecondFragmentActivity.notificationListCount = notificationListCheckedCount;
        } else {
            HMSecondFragmentActivity.isReadLocally = false;
        }

        selectedItems = (TextView) this.getActivity().findViewById(R.id.tvSeletedStatus);
        if (selectedItems != null) {
            Log.d(TAG, "count---" + notificationListCheckedCount);
            if (notificationListCheckedCount == 0) {
                selectedItems.setText(R.string.none_selected);
            } else {
                selectedItems.setText(getString(R.string.no_of_application_selected, notificationListCheckedCount));
            }
        }
    }

    /**
     * Setup mode hides the action bar; the normal screen clears its buttons and shows the
     * manage-notifications title.
     */
    @Override
    protected void customizeActionBar() {
        if (mIsOOBE) {
            mActionBarHelper.hideActionBar();
        } else {
            mActionBarHelper.removeAllActionBarButtons();
            mActionBarHelper.setActionBarTitle(R.string.manage_notifications);
        }
    }

    /**
     * Rebuilds the list if the host manager has one ready for mDeviceId; otherwise starts
     * LoadingInstalledAppsTask, which polls and then triggers MSG_LIST_REFRESH to call this again.
     */
    void showAppList() {

        ArrayList<NotificationApp> normalNotificationlist;
        ArrayList<NotificationApp> moreNotificationlist, gearNotificationlist;
        ArrayList<NotificationApp> alertNotificationlist;
        ArrayList<NotificationApp> defaultAppList = new ArrayList<>();
        ArrayList<NotificationApp> otherAppList = new ArrayList<>();

        if (mICHostManagerInterface != null && mICHostManagerInterface.isListCreated(mDeviceId)) {
            Log.d(TAG, "mICHostManagerInterface List created true");

            // With a locale change pending, the list stays hidden for 5 seconds and the flag is
            // then cleared, giving the relabel broadcast a chance to arrive first; the list data
            // below is built at once in both cases.
            final boolean ret = mNotiInfoPref.getBoolean("locale_changed", false);
            if (!ret) { // not locale change (or it's after locale change, so data(label) already updated)
                Log.d(TAG, "[loc] no (or finished) locale change : set visibility");
                setNotiListViewVisible();
            } else {
                Log.d(TAG, "[loc] locale change going on");
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferences.Editor editor = mNotiInfoPref.edit();
                        editor.putBoolean("locale_changed", false);
                        editor.commit();
                        setNotiListViewVisible();
                    }
                }, 5000);
            }

            // insert data to normal list
            alertNotificationlist = (ArrayList<NotificationApp>) mICHostManagerInterface.getAlertNotificationAppList(mDeviceId);
            normalNotificationlist = (ArrayList<NotificationApp>) mICHostManagerInterface.getNormalNotificationAppList(mDeviceId);
            moreNotificationlist = (ArrayList<NotificationApp>) mICHostManagerInterface.getMoreNotificationAppList(mDeviceId);
            gearNotificationlist = (ArrayList<NotificationApp>) mICHostManagerInterface.getGearNotificationAppList(mDeviceId);

            // All four lists are required; if any is null the adapter is left as it is.
            if (alertNotificationlist != null && normalNotificationlist != null
                    && moreNotificationlist != null && gearNotificationlist != null) {

                int connType = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(this.mContext));
                // Alert apps are merged into the normal list unless the connection type returned
                // is 2.
                if (connType != 2) {
                    setCategoryForItems(alertNotificationlist, Category.CATEGORY_ALERT);
                    normalNotificationlist.addAll(alertNotificationlist);
                }
                setCategoryForItems(normalNotificationlist, Category.CATEGORY_NORMAL);
                setCategoryForItems(moreNotificationlist, Category.CATEGORY_MORE);
                setCategoryForItems(gearNotificationlist, Category.CATEGORY_GEAR);
                // The normal list now holds normal, alert and more apps; the gear list stays apart
                // and is used only by the default-app step below.
                normalNotificationlist.addAll(moreNotificationlist);

                RegistryDbManagerWithProvider registryDbManagerWithProvider = new RegistryDbManagerWithProvider();
                ArrayList<DeviceRegistryData> deviceList = (ArrayList<DeviceRegistryData>) registryDbManagerWithProvider.queryDevicebyDeviceIdRegistryData(mDeviceId, mContext);

                String deviceType = "";
                int versionCode;
                // The last character of the device's short Bluetooth name gives versionCode
                // through Character.getNumericValue; a name ending in '3' gives 3, a letter gives
                // 10 or more, and a character with no numeric value gives -1. No registry entry
                // falls back to 3.
                if (!deviceList.isEmpty()) {
                    deviceType = HostManagerUtils.getSimpleBTName(deviceList.get(0).deviceFixedName);
                    Log.d(TAG, "deviceType : " + deviceType);
                    versionCode = Character.getNumericValue(deviceType.charAt(deviceType.length() - 1));
                    Log.d(TAG, "versionCode : " + versionCode);
                } else {
                    versionCode = 3;
                    Log.d(TAG, "deviceList null");
                }

                // From versionCode 3 up, watch-side apps count as defaults: in setup mode they are
                // only marked on and saved and do not join the displayed lists, while on the
                // settings screen they are flagged default and shown first.
                if (versionCode >= 3) {
                    for (NotificationApp appItem : gearNotificationlist) {
                        if (mIsOOBE) {
                            appItem.setMark(true);
                            mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), appItem.getAppId(), true);
                        } else {
                            appItem.setDefault(true);
                            defaultAppList.add(appItem);
                        }
                        Log.i(TAG, "default app added [gear] :" + appItem.getPackageName() + ", set as " + appItem.getMark());
                    }
                }

                // Default rules depend on Utils.isSamsungDevice() and, when that is true, on which
                // group of CSC codes gearCSC falls in; each group uses its own Utils predicate on
                // the real package name, and the "alarm" entry is always a default.
                if (Utils.isSamsungDevice()) {
                    if ("SKT".equalsIgnoreCase(gearCSC) || "SKC".equalsIgnoreCase(gearCSC) || "SKO".equalsIgnoreCase(gearCSC)) {
                        for (NotificationApp appItem : normalNotificationlist) {
                            if (appItem.getPackageName().equalsIgnoreCase("alarm")) {
                                if (mIsOOBE) {
                                    appItem.setMark(true);
                                    mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), appItem.getAppId(), true);
                                }
                                appItem.setDefault(true);
                                defaultAppList.add(appItem);
                                Log.i(TAG, "default app added:" + appItem.getPackageName());
                            } else {
                                if (Utils.isDefaultOnAppForSKT(Utils.getRealPackageName(mContext, appItem.getPackageName()))) {
                                    // In setup mode defaults are switched on, with a host manager
                                    // write only when they were off, and every non-default is
                                    // switched off and saved; on the settings screen stored marks
                                    // are kept and only the default flag and grouping change.
                                    if (!appItem.getMark() && mIsOOBE) {
                                        appItem.setMark(true);
                                        mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), appItem.getAppId(), true);
                                    }
                                    appItem.setDefault(true);
                                    defaultAppList.add(appItem);
                                    Log.i(TAG, "default app added:" + appItem.getPackageName());
                                } else {
                                    if (mIsOOBE) {
                                        Log.i(TAG, "This is not default app:" + appItem.getPackageName());
                                        appItem.setMark(false);
                                        mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), appItem.getAppId(), false);
                                    }
                                    otherAppList.add(appItem);
                                }
                            }
                        }
                    } else if ("SPR".equalsIgnoreCase(gearCSC) || "VMU".equalsIgnoreCase(gearCSC) || "BST".equalsIgnoreCase(gearCSC) || "XAS".equalsIgnoreCase(gearCSC) || "VZW".equalsIgnoreCase(gearCSC)) {
                        for (NotificationApp appItem : normalNotificationlist) {
                            if (appItem.getPackageName().equalsIgnoreCase("alarm")) {
                                if (mIsOOBE) {
                                    appItem.setMark(true);
                                    mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), appItem.getAppId(), true);
                                }
                                appItem.setDefault(true);
                                defaultAppList.add(appItem);
                                Log.i(TAG, "default app added:" + appItem.getPackageName());
                            } else {
                                if (Utils.isDefaultOnAppForVZW(Utils.getRealPackageName(mContext, appItem.getPackageName()))) {
                                    if (!appItem.getMark() && mIsOOBE) {
                                        appItem.setMark(true);
                                        mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), appItem.getAppId(), true);
                                    }
                                    appItem.setDefault(true);
                                    defaultAppList.add(appItem);
                                    Log.i(TAG, "default app added:" + appItem.getPackageName());
                                } else {
                                    if (mIsOOBE) {
                                        Log.i(TAG, "This is not default app:" + appItem.getPackageName());
                                        appItem.setMark(false);
                                        mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), appItem.getAppId(), false);
                                    }
                                    otherAppList.add(appItem);
                                }
                            }
                        }
                    } else if ("ATT".equalsIgnoreCase(gearCSC) || "TMB".equalsIgnoreCase(gearCSC)) {
                        for (NotificationApp appItem : normalNotificationlist) {
                            if (appItem.getPackageName().equalsIgnoreCase("alarm")) {
                                if (mIsOOBE) {
                                    appItem.setMark(true);
                                    mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), appItem.getAppId(), true);
                                }
                                appItem.setDefault(true);
                                defaultAppList.add(appItem);
                                Log.i(TAG, "default app added:" + appItem.getPackageName());
                            } else {
                                if (Utils.isDefaultOnAppForATT(Utils.getRealPackageName(mContext, appItem.getPackageName()))) {
                                    if (!appItem.getMark() && mIsOOBE) {
                                        appItem.setMark(true);
                                        mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), appItem.getAppId(), true);
                                    }
                                    appItem.setDefault(true);
                                    defaultAppList.add(appItem);
                                    Log.i(TAG, "default app added:" + appItem.getPackageName());
                                } else {
                                    if (mIsOOBE) {
                                        Log.i(TAG, "This is not default app:" + appItem.getPackageName());
                                        appItem.setMark(false);
                                        mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), appItem.getAppId(), false);
                                    }
                                    otherAppList.add(appItem);
                                }
                            }
                        }
                    } else {
                        for (NotificationApp appItem : normalNotificationlist) {
                            if (appItem.getPackageName().equalsIgnoreCase("alarm")) {
                                if (mIsOOBE) {
                                    appItem.setMark(true);
                                    mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), appItem.getAppId(), true);
                                }
                                appItem.setDefault(true);
                                defaultAppList.add(appItem);
                                Log.i(TAG, "default app added:" + appItem.getPackageName());
                            } else {
                                if (Utils.isDefaultOnAppFromPkg(Utils.getRealPackageName(mContext, appItem.getPackageName()))) {
                                    if (!appItem.getMark() && mIsOOBE) {
                                        appItem.setMark(true);
                                        mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), appItem.getAppId(), true);
                                    }
                                    appItem.setDefault(true);
                                    defaultAppList.add(appItem);
                                    Log.i(TAG, "default app added:" + appItem.getPackageName());

                                } else {
                                    if (mIsOOBE) {
                                        Log.i(TAG, "This is not default app:" + appItem.getPackageName());
                                        appItem.setMark(false);
                                        mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), appItem.getAppId(), false);
                                    }
                                    otherAppList.add(appItem);
                                }
                            }
                        }
                    }
                } else {
                    // When the device check is false, Utils.isNonSamsungDefaultOnApp decides
                    // defaults from the app object itself, with the same setup-mode marking as the
                    // branches above.
                    for (NotificationApp appItem : normalNotificationlist) {
                        if (Utils.isNonSamsungDefaultOnApp(appItem)) {
                            if (!appItem.getMark() && mIsOOBE) {
                                appItem.setMark(true);
                                mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), appItem.getAppId(), true);
                            }
                            appItem.setDefault(true);
                            defaultAppList.add(appItem);
                            Log.i(TAG, "default app added:" + appItem.getPackageName());
                        } else {
                            if (mIsOOBE) {
                                Log.i(TAG, "This is not default app:" + appItem.getPackageName());
                                appItem.setMark(false);
                                mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), appItem.getAppId(), false);
                            }
                            otherAppList.add(appItem);
                        }
                    }
                }

                // Defaults are counted and sorted apart from the others and then concatenated, so
                // they stay on top; for example defaults {"beta", "Alpha"} and others {"delta",
                // "Charlie"} give Alpha, beta, Charlie, delta. The count goes to the adapter when
                // it is created.
                int defaultAppCount = defaultAppList.size();
                Collections.sort(defaultAppList, generalComparator);
                Collections.sort(otherAppList, generalComparator);

                normalNotificationlist = defaultAppList;
                normalNotificationlist.addAll(otherAppList);
                // mAdapterList is cleared and refilled in place rather than replaced.
                mAdapterList.clear();
                mAdapterList.addAll(normalNotificationlist);

                // The adapter is built only on the first successful build, which is also when
                // initialMarkedAppCount is captured for the Next button's changed/unchanged log;
                // later rebuilds reuse it.
                if (gearNotificationAdapter == null) {
                    gearNotificationAdapter = new NotificationListAdapter(this.getActivity(), this.mAdapterList, this.getNormalItemListener(), defaultAppCount, this.mIsOOBE);
                    this.initialMarkedAppCount = this.gearNotificationAdapter.getMarkCount();
                    LoggerUtil.Builder loggerUtilBuilder = new LoggerUtil.Builder(this.mContext, "ENAB");
                    loggerUtilBuilder.setExtra(Integer.toString(this.initialMarkedAppCount)).buildAndSend();
                }

                if (gearNotificationAdapter != null) {
                    gearNotificationListview.setAdapter(this.gearNotificationAdapter);

                }
                gearNotificationListview.setItemsCanFocus(true);
                // Sets the list view to the full height of all rows so it sits inside the outer
                // scroll view without its own scrolling, then applies default-app dialogs and
                // refreshes the select-all state.
                resetHeight(Category.CATEGORY_NORMAL);
                checkDefaultApps(this.getList(Category.CATEGORY_NORMAL));

                refreshSelectAllSwitch();

            } else {
                // With any list missing, debuggable builds show a please-wait toast and other
                // builds do nothing.
                try {
                    if( Utilities.DEBUGGABLE()) {
                        Toast.makeText(this.getActivity(), getString(R.string.progressdialog_please_wait), Toast.LENGTH_LONG).show();
                    }
                }catch(Exception e ) {e.printStackTrace();}
            }
        } else {
            new LoadingInstalledAppsTask().execute();
        }
    }

    /**
     * Compares the marked packages stored from the last report with the adapter's current set;
     * when they differ the counter is increased, the new set saved, and an EDIT event sent with
     * counter times 1000, for example a stored counter of 2 gives 3 and 3000. Both sets empty
     * means no report.
     */
    private void sendGSIMLog() {
        if (this.mContext == null) {
            return;
        }

        SharedPreferences pref = this.mContext.getSharedPreferences("pref_notification_info_misc", Context.MODE_PRIVATE);
        Set<String> markedPackagesStored = pref.getStringSet(PREF_KEY_GSIM_ENABLED_PACKAGES, new TreeSet<String>());
        Set<String> curPackages = null;
        if (this.gearNotificationAdapter != null) {
            curPackages = this.gearNotificationAdapter.getMarkedPackages();
            if ((markedPackagesStored == null || markedPackagesStored.size() == 0) && (curPackages == null || curPackages.size() == 0)) {
                return;
            }
        }

        SharedPreferences.Editor editor = null;
        int changes = pref.getInt(PREF_KEY_GSIM_ENABLED_PACKAGES_CHANGES_COUNT, 0);
        changes++;
        if (markedPackagesStored == null) {
            editor = pref.edit();
            editor.putInt(PREF_KEY_GSIM_ENABLED_PACKAGES_CHANGES_COUNT, changes);
            editor.putStringSet(PREF_KEY_GSIM_ENABLED_PACKAGES, curPackages);
            editor.commit();

            LoggerUtil.Builder loggerUtilBuilder = new LoggerUtil.Builder(this.mContext, "EDIT");
            loggerUtilBuilder.setValue(changes * 1000).buildAndSend();
        } else if (!markedPackagesStored.equals(curPackages)) {
            editor = pref.edit();
            editor.putInt(PREF_KEY_GSIM_ENABLED_PACKAGES_CHANGES_COUNT, changes);
            editor.putStringSet(PREF_KEY_GSIM_ENABLED_PACKAGES, curPackages);
            editor.commit();

            LoggerUtil.Builder loggerUtilBuilder = new LoggerUtil.Builder(this.mContext, "EDIT");
            loggerUtilBuilder.setValue(changes * 1000).buildAndSend();
        }
    }

    /**
     * Asks the activity to finish, then starts the completion screen, forwarding "deviceid" from
     * the intent, else "device_address", else mDeviceId.
     */
    private void launchMainFragment() {
        getActivity().finish();

        Intent intent = new Intent();
        if (getActivity().getIntent().hasExtra("deviceid")) {
            intent.putExtra("deviceid", (getActivity().getIntent().getStringExtra("deviceid")));
        } else if (getActivity().getIntent().hasExtra("device_address")) {
            intent.putExtra("device_address", (getActivity().getIntent().getStringExtra("device_address")));
        } else {
            intent.putExtra("deviceid", mDeviceId);
        }

        intent.setClass(getActivity(), SetupWizardCompleteActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the eSIM activation screen for this device, marking that it came from the notification
     * step; unlike launchMainFragment it does not finish the activity.
     */
    private void launchESIMFirstActivity(){
        Log.d(TAG, "launchESIMFirstActivity");
        Intent newIntent = new Intent(mContext, ActivationFirstActivity.class);
        newIntent.putExtra("deviceid", mDeviceId);
        newIntent.putExtra("from", "notification");
        startActivity(newIntent);
    }

    /**
     * Writes the category code onto each app, skipping null entries and a null list.
     */
    private static void setCategoryForItems(ArrayList<NotificationApp> notificationList, Category category) {
        if (notificationList != null) {
            for (NotificationApp app : notificationList) {
                if (app != null) {
                    app.setCategory(category.value());
                }
            }
        }
    }

    /**
     * Runs the message and email checks on the current list. For messages it reacts to a return
     * from the default SMS picker or shows the message dialog for a marked row; for email, when
     * the master email notification is on or the API is below 23, it warns about accounts with
     * notifications off, and otherwise shows the all-accounts warning.
     */
    private void checkDefaultApps(ArrayList<NotificationApp> normalNotificationlist) {
        int position;
        if (this.gearNotificationAdapter == null) {
            Log.e(TAG, "checkDefaultApps() gearNotificationAdapter is null.");
            return;
        }
        position = getItemPosition(normalNotificationlist, "messages");
        if (position != -1 && this.gearNotificationAdapter != null) {
            // When NotificationUtil.doNeedMsgDialog reports a dialog is needed, a marked messages
            // row gets checkItem and, unless the user just came back from the picker, the dialog
            // is shown; a return from the picker with no dialog needed calls checkItem on an
            // unmarked row.
            if (NotificationUtil.doNeedMsgDialog(this.mContext)) {
                if ("messages".equals(this.mPressedItem)) {
                    if (normalNotificationlist.get(position).getMark()) {
                        this.gearNotificationAdapter.checkItem(position);
                        this.mPressedItem = null;
                    }
                } else {
                    Log.d(TAG, "checked message but default message is not samsung");
                    if (normalNotificationlist.get(position).getMark()) {
                        this.gearNotificationAdapter.checkItem(position);
                        showMessageDialog(this.getActivity());
                    }
                }
            } else if ("messages".equals(this.mPressedItem)) {
                Log.d(TAG, "Default message is changed as samsung");
                if (!normalNotificationlist.get(position).getMark()) {
                    this.gearNotificationAdapter.checkItem(position);
                }
                this.mPressedItem = null;
            }
        }
        position = getItemPosition(normalNotificationlist, "email");
        if (position == -1 || this.gearNotificationAdapter == null) {
            return;
        }
        if ("email".equals(this.mPressedItem)) {
            this.mPressedItem = null;
        } else if (Build.VERSION.SDK_INT < 23 || Utilities.isEmailAccountMasterNotificationOn(this.mContext)) {
            int notSelectedCount = Utilities.getNotSelectedEmailAcoountCount(this.mContext);
            if (notSelectedCount > 0 && normalNotificationlist.get(position).getMark()) {
                Log.d(TAG, "Email checked but Email notification setting of " + notSelectedCount + " accounts are not selected");
                showEmailDialog(this.getActivity(), notSelectedCount);
            }
        } else {
            showEmailDialog(this.getActivity(), 2147483647);
        }
    }

    /**
     * Every category resolves to gearNotificationAdapter; categories other than normal and the
     * default also log an error first.
     */
    private NotificationListAdapter getAdapter(Category category) {
        NotificationListAdapter adapter = this.gearNotificationAdapter;
        switch (category) {
            case CATEGORY_ALERT:
            case CATEGORY_MORE:
            case CATEGORY_BLOCKED:
            case CATEGORY_GEAR:
                Log.e(TAG, "No Adapter for the category : " + category.name());
                break;
            case CATEGORY_NORMAL:
                adapter = this.gearNotificationAdapter;
                break;
            default:
                adapter = this.gearNotificationAdapter;
                break;
        }
        return adapter;
    }

    /**
     * Callbacks for the adapter: a row toggle refreshes the select-all state and logs in setup
     * mode, and a row can ask for the message, email or number-sync dialog by package name.
     */
    private INotificationListAdapter.IMarkedNotificationApp getNormalItemListener() {
        return new INotificationListAdapter.IMarkedNotificationApp() {
            public void setMarkedApp(int pos) {
                refreshSelectAllSwitch();
                if (mIsOOBE) {
                    LoggerUtil.Builder loggerUtilBuilder = new LoggerUtil.Builder(NotificationManageActivity.this.mContext, "E001");
                    loggerUtilBuilder.buildAndSend();
                }
            }

            public void showDailog(Context activity, String itemName) {
                if (itemName.equalsIgnoreCase("messages")) {
                    NotificationManageActivity.this.showMessageDialog(activity);
                } else if (itemName.equalsIgnoreCase("email")) {
                    NotificationManageActivity.this.showEmailDialog(activity);
                } else if (itemName.equals("numbersync")) {
                    NotificationManageActivity.this.showNumberSyncDialog(activity);
                }
            }
        };
    }

    private ArrayList<NotificationApp> getList(Category category) {
        NotificationListAdapter adapter = this.getAdapter(category);
        return adapter.getList();
    }

    /**
     * On API 19 and later, height = rows × measured row height + divider × (rows − 1); for example
     * 10 rows of 150 px with a 2 px divider give 1518. Before API 19 it uses (dimension height −
     * divider) × rows instead.
     */
    private void resetHeight(Category category) {
        ListAdapter mAdapter = this.getListView(category).getAdapter();

        if (mAdapter == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            int totalHeight = 0;


            int count = mAdapter.getCount();
            // The first row is measured unconstrained once and the value cached in listItemHeight,
            // so later calls reuse it even if the list changes.
            if (listItemHeight == -1) {
                View view = mAdapter.getView(0, null, this.getListView(category));
                if (view != null) {
                    view.measure(0, 0);
                    listItemHeight = view.getMeasuredHeight();
                }
            }
            totalHeight = count * listItemHeight;

            ViewGroup.LayoutParams params = this.getListView(category).getLayoutParams();
            params.height = totalHeight + (this.getListView(category).getDividerHeight() * (mAdapter.getCount() - 1));
            this.getListView(category).setLayoutParams(params);
            this.getListView(category).requestLayout();
        } else {
            int divider = this.getListView(category).getDividerHeight();
            int count = this.getAdapter(category).getCount();
            int height = getListItemHeight();
            int totalHeight = (height - divider) * count;
            ViewGroup.LayoutParams params = this.getListView(category).getLayoutParams();
            Log.d(TAG, "resetHeight() Category : " + category.name() + "  height : " + totalHeight);
            params.height = totalHeight;
            this.getListView(category).setLayoutParams(params);
        }
    }

    /**
     * Row height from the list item dimension, plus one pixel when the density is 1.5, for example
     * 72 becomes 73.
     */
    private int getListItemHeight() {
        int height = this.getResources().getDimensionPixelSize(R.dimen.notification_list_item);
        if (Math.abs((double) this.getActivity().getResources().getDisplayMetrics().density - (double) 1.5f) < 0.0000001)
            height ++;
        return height;
    }

    /**
     * Like getAdapter, every category resolves to the single list view; categories without their
     * own list log an error.
     */
    private ListView getListView(Category category) {
        ListView list = gearNotificationListview;
        switch (category) {
            case CATEGORY_ALERT:
            case CATEGORY_MORE:
            case CATEGORY_BLOCKED:
            case CATEGORY_GEAR:
                Log.e(TAG, "No List for the category : " + category.name());
                break;
            case CATEGORY_NORMAL:
                list = gearNotificationListview;
                break;
            default:
                list = gearNotificationListview;
        }
        return list;
    }

    /**
     * Title and message depend on whether number sync is on for this device; the OK button
     * dismisses the dialog.
     */
    void showNumberSyncDialog(Context context) {
        String title, message;
        Log.i(TAG, "showNumberSyncDialog()");
        boolean isNumbersyncOn = this.mICHostManagerInterface.isNumbersyncOn(this.mDeviceId);
        if (isNumbersyncOn){
            title = this.getString(R.string.popup_manage_noti_numbersync_on_title);
            message = this.getString(R.string.popup_manage_noti_numbersync_on);
        }else {
            title = this.getString(R.string.popup_manage_noti_numbersync_off_title);
            message = this.getString(R.string.popup_manage_noti_numbersync_off);
        }
        final CommonDialog commonDialog2 = new CommonDialog(mContext, 1, 0, 1);
        commonDialog2.createDialog();
        commonDialog2.setTitle(title);
        commonDialog2.setMessage(message);
        commonDialog2.setOkBtnListener(new View.OnClickListener() {
            @TargetApi(19)
            public void onClick(View v) {
                commonDialog2.dismiss();
            }
        });
    }

    /**
     * Names the current default SMS app in the message; no dialog is built if that name cannot be
     * found. OK opens the system picker to make this build's message package the default and sets
     * mPressedItem so checkDefaultApps can react on return; Cancel calls checkItem on the messages
     * row when it is checked.
     */
    void showMessageDialog(final Context context) {
        Log.i(TAG, "showEmailDialog()");
        String appName = NotificationManageActivity.getDefultMsgName(context);
        if (appName != null) {
            Log.d(TAG, "showMessageDialog :: appName : " + appName);
            String message = String.format(this.getString(R.string.popup_attention_message_msg), appName);
            final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
            commonDialog.createDialog();
            commonDialog.setTitle(this.getResources().getString(R.string.setting_alpm_dialog_title));
            commonDialog.setMessage(message);
            commonDialog.setOkBtnListener(new View.OnClickListener() {
                @TargetApi(19)
                public void onClick(View v) {
                    try {
                        Intent newMessageIntent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                        newMessageIntent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, GlobalConst.getMessagePackageName(context));
                        context.startActivity(newMessageIntent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    mPressedItem = "messages";
                    commonDialog.dismiss();
                }
            });
            commonDialog.setCancelBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (gearNotificationAdapter != null) {
                        int position = getItemPosition(gearNotificationAdapter.getList(), "messages");
                        if (gearNotificationAdapter.isChecked(position)) {
                            gearNotificationAdapter.checkItem(position);
                        }
                        commonDialog.cancel();
                    }
                }
            });
        }
    }

    /**
     * -1 tells the two-argument form to look up the count of unselected email accounts itself.
     */
    void showEmailDialog(final Context context) {
        showEmailDialog(context, -1);
    }

    /**
     * Only one email dialog is shown at a time. The message depends on the count: 1 gives the
     * one-account text, Integer.MAX_VALUE the all-accounts text, anything else the some-accounts
     * text.
     */
    void showEmailDialog(final Context context, final int notSelectedCount) {
        Log.i(TAG, "showEmailDialog()");
        int unselectedCount;

        // -1 means the count has to be looked up here
        if (notSelectedCount == -1) {
            unselectedCount = Utilities.getNotSelectedEmailAcoountCount(context);
        } else {
            unselectedCount = notSelectedCount;
        }

        if (mEmailAccountCheckingDialog != null && mEmailAccountCheckingDialog.isShowing()) {
            Log.d(TAG, "mEmailCheckingDialog showing");
        } else {
            mEmailAccountCheckingDialog = new CommonDialog(mContext, 1, 0, 3);
            mEmailAccountCheckingDialog.createDialog();
            mEmailAccountCheckingDialog.setTitle(this.getResources().getString(R.string.setting_alpm_dialog_title));
            Resources resrc = this.getResources();

            switch (unselectedCount) {
                case 1:
                    mEmailAccountCheckingDialog.setMessage(resrc.getString(R.string.popup_attention_email_one_msg));
                    break;
                case Integer.MAX_VALUE:
                    mEmailAccountCheckingDialog.setMessage(resrc.getString(R.string.popup_attention_email_all_msg));
                    break;
                default:
                    mEmailAccountCheckingDialog.setMessage(resrc.getString(R.string.popup_attention_email_some_msg));
                    break;
            }
            // The dismiss button is relabelled with the OK string and the confirm button with the
            // upper-cased settings string, so confirm opens settings and the "OK" button only
            // closes.
            mEmailAccountCheckingDialog.setTextToCancelBtn(this.getString(R.string.bnr_ok));
            mEmailAccountCheckingDialog.setTextToOkBtn((this.getString(R.string.plugin_menu_settings)).toUpperCase());
            mEmailAccountCheckingDialog.setOkBtnListener(new View.OnClickListener() {
                public void onClick(View v) {

                    try {
                        Log.d(TAG, "unselected email accounts : " + unselectedCount);
                        // With exactly one unselected account and per-account settings supported,
                        // that account's settings intent is used; otherwise the account manager
                        // entry action is chosen by whether the email package name changed.
                        if (Utilities.isSupportEmailAcoountSetting(context) && unselectedCount == 1) {
                            Intent emailAccountSettingIntent = Utilities.getIntentForEmailAccountSetting(context);
                            if (emailAccountSettingIntent != null) {
                                startActivity(emailAccountSettingIntent);
                            } else {
                                Log.e(TAG, "Intent for Email Account Setting is null.");
                            }
                        } else {
                            if (Utilities.isEmailPackageNameChanged(context)) {
                                startActivity(new Intent("com.samsung.android.email.ui.activity.setup.ACCOUNT_MANAGER_ENTRY"));
                            } else {
                                startActivity(new Intent("com.android.email.activity.setup.ACCOUNT_MANAGER_ENTRY"));
                            }
                        }
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                    mEmailAccountCheckingDialog.dismiss();
                }
            });
            mEmailAccountCheckingDialog.setCancelBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mEmailAccountCheckingDialog.cancel();
                }
            });
        }
    }

    /**
     * Returns the label of the current default SMS app, or null when its application info cannot
     * be found.
     */
    @TargetApi(19)
    private static String getDefultMsgName(Context context) {
        String appName = null;
        String packageName = Telephony.Sms.getDefaultSmsPackage(context);

        PackageManager pm = context.getPackageManager();

        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            appName = pm.getApplicationLabel(appInfo).toString();
        }
        return appName;

    }

    /**
     * Treats notification access as granted when the enabled-listeners setting contains this app's
     * package name anywhere in the string; a missing setting counts as not granted.
     */
    boolean isServiceEnabled() {
        ContentResolver contentResolver = this.getActivity().getContentResolver();
        final String srtEnabledNotificationListeners = Settings.Secure.getString(contentResolver, SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
        String serviceCls = this.getActivity().getPackageName();
        if (srtEnabledNotificationListeners != null && srtEnabledNotificationListeners.contains(serviceCls)) {
            Log.d(TAG, " GearManager: Notification Enabled ");
            return true;
        }

        Log.d(TAG, " GearManager: Noti not Enabled : " + srtEnabledNotificationListeners);
        return false;
    }

    /**
     * Returns the index of the first app whose package name equals itemName exactly, or -1; for
     * example "email" at index 4 in a 10-item list gives 4. Null entries are logged and skipped.
     */
    static int getItemPosition(ArrayList<NotificationApp> notiList, String itemName) {
        int notiSize;
        int j;
        int position;
        if (notiList != null) {
            notiSize = notiList.size();
            position = -1;
            j = 0;
            while (j < notiSize) {
                NotificationApp notiApp = notiList.get(j);
                if (notiApp != null) {
                    String packageName = notiApp.getPackageName();
                    if (packageName != null && packageName.equals(itemName)) {
                        position = j;
                        break;
                    }
                } else {
                    Log.e(TAG, "getItemPosition : packageName is null!");
                }
                j++;
            }
        } else {
            Log.e(TAG, "getItemPosition : notiList is null!");
            return -1;
        }
        return position;
    }

    /**
     * The first call only builds the dialog, and showEnableMoreNotiDialog shows it; later calls
     * show the existing dialog if it is hidden. It can close only through its buttons: Enable goes
     * to listener settings, Cancel closes the screen outside setup mode.
     */
    void createEnableMoreNotiDialog() {
        if (this.enableMoreNotiDialog == null) {
            this.enableMoreNotiDialog = new CommonDialog(mContext, 1, 0, 3);
            this.enableMoreNotiDialog.createDialog();
            this.enableMoreNotiDialog.setTitle(this.mContext.getString(R.string.enable_notification_access));
            this.enableMoreNotiDialog.setMessage(this.mContext.getString(R.string.enable_notification_access_desc, this.mContext.getString(R.string.samsung_gear)));
            this.enableMoreNotiDialog.setTextToOkBtn(this.mContext.getString(R.string.enable_more_notifications_enable));
            this.enableMoreNotiDialog.setCanceledOnTouchOutside(false);
            this.enableMoreNotiDialog.setOkBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d(TAG, "Enable More Notification Dialog is chosen ENABLE, so close Popup and show List");
                    enableMoreNotiDialog.dismiss();
                    try {
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Queued before leaving so the handler records ENABLEPAUSED, which
                        // onResume checks on return.
                        retrieveHandler.sendMessage(MSG_RETRIEVE_CHANGE_STATE, RETRIEVE_STATE_ENABLEPAUSED);
                        NotificationManageActivity.this.getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });
            this.enableMoreNotiDialog.setCancelBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d(TAG, "Enable More Notification Dialog is chosen CANCEL, so close it");
                    enableMoreNotiDialog.dismiss();
                    finish();
                }
            });
            this.enableMoreNotiDialog.setCancelable(false);
        } else if (!this.enableMoreNotiDialog.isShowing()) {
            this.enableMoreNotiDialog.show();
        }
    }

    /**
     * Shows the access dialog while access is off and dismisses it once access has been granted.
     */
    void showEnableMoreNotiDialog() {
        if (!this.isServiceEnabled()) {
            this.createEnableMoreNotiDialog();
            this.enableMoreNotiDialog.show();
        } else if (this.enableMoreNotiDialog != null && this.enableMoreNotiDialog.isShowing()) {
            this.enableMoreNotiDialog.dismiss();
        }
    }

    /**
     * Replaces any retrieve dialog that is showing with a new one carrying the retrieve message.
     */
    private CommonDialog createRetrieveDialog() {
        if (this.retrieveDialog != null && this.retrieveDialog.isShowing()) {
            this.retrieveDialog.dismiss();
        }
        this.retrieveDialog = new CommonDialog(mContext, 0, 4, 0);
        this.retrieveDialog.createDialog();
        this.retrieveDialog.setMessage(getString(R.string.retrieve_dialog_desc));
        return this.retrieveDialog;
    }

    /**
     * Shows the retrieve dialog and starts RetrievingTask to poll for the list; if the dialog is
     * already showing nothing else happens, so only one task is started per showing.
     */
    void showRetrieveDialog() {
        if (this.retrieveDialog == null) {
            this.retrieveDialog = this.createRetrieveDialog();
            this.retrieveDialog.show();
        } else if (this.retrieveDialog.isShowing()) {
            return;
        } else {
            this.retrieveDialog.show();
        }
        new RetrievingTask().execute();
    }

    /**
     * Registers mListUpdateReceiver for list, locale and block broadcasts; onDestroy removes it
     * through unregisterReceiver.
     */
    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE");
        filter.addAction("android.intent.action.LOCALE_CHANGED");
        filter.addAction("android.intent.watchmanager.gearnotification_locale_update_finished");
        filter.addAction("android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR");
        filter.addAction("android.intent.action.GEAR_APP_UNBLOCKED_FROM_GEAR");
        this.getActivity().registerReceiver(mListUpdateReceiver, filter);
    }

    /**
     * Catches IllegalArgumentException, which unregisterReceiver throws when the receiver is not
     * registered.
     */
    private void unregisterReceiver() {
        try {
            if (mListUpdateReceiver != null) {
                this.getActivity().unregisterReceiver(this.mListUpdateReceiver);
            }

        } catch (IllegalArgumentException e) {
            Log.d(TAG, "Receiver not registered");
            e.printStackTrace();
        }
    }

    /**
     * Closes the host activity only on the settings screen; setup mode ignores it.
     */
    private void finish() {
        if (!this.mIsOOBE) {
            this.getActivity().finish();
        }
    }

    /**
     * Deletes this package's device registry data, launches the host app's setup welcome screen
     * without animation, and finishes the current activity even when that launch fails.
     */
    public void startNewWelcomeActivity() {
        Log.i(TAG, "startNewWelcomeActivity()");
        HostManagerInterface mm = HostManagerInterface.getInstance();
        mm.logging(TAG, "CM::deleteDeviceRegistryData..." + this.getActivity().getPackageName());

        RegistryDbManagerWithProvider mRegistryDbManager = new RegistryDbManagerWithProvider();
        mRegistryDbManager.deleteDeviceRegistryData(this.getActivity().getPackageName(), this.getActivity());
        Intent intent = new Intent();
        intent.putExtra("isFromPlugin", true);
        intent.putExtra("classname", "com.samsung.android.app.watchmanager.setupwizard.SetupWizardWelcomeActivity");
        intent.setPackage("com.samsung.android.app.watchmanager");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ev) {
            Log.e(TAG, "can not find activity, intent[" + intent + "]");
        }
        this.getActivity().finish();
    }

    /**
     * Hides the loading indicator and reveals the scroll view for the current mode; does nothing
     * if the indicator or that mode's scroll view was never found.
     */
    private void setNotiListViewVisible() {
        if (mListLoadingProgressBarLayout != null) {
            if (mIsOOBE && mOOBENotificationManageScrollView == null) {
                return;
            } else if (!mIsOOBE && mNotificationManageScrollView == null) {
                return;
            } else {
                mListLoadingProgressBarLayout.setVisibility(View.GONE);
                mListLoadingProgressBarLayout.invalidate();

                if (mIsOOBE) {
                    mOOBENotificationManageScrollView.setVisibility(View.VISIBLE);
                    mOOBENotificationManageScrollView.invalidate();
                } else {
                    mNotificationManageScrollView.setVisibility(View.VISIBLE);
                    mNotificationManageScrollView.invalidate();
                }
            }
        }
    }

    /**
     * Typed form of the category codes written onto each NotificationApp.
     */
    private enum Category {
        CATEGORY_ALERT(ALERT),
        CATEGORY_NORMAL(NORMAL),
        CATEGORY_MORE(MORE),
        CATEGORY_BLOCKED(BLOCKED),
        CATEGORY_GEAR(GEAR);

        private final int value;

        private Category(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

        /**
         * Maps a code back to its category; any unknown code becomes CATEGORY_BLOCKED.
         */
        public static Category forValue(int value) {
            Category ret;
            switch (value) {
                case ALERT:
                    ret = CATEGORY_ALERT;
                    break;
                case NORMAL:
                    ret = CATEGORY_NORMAL;
                    break;
                case MORE:
                    ret = CATEGORY_MORE;
                    break;
                case BLOCKED:
                    ret = CATEGORY_BLOCKED;
                    break;
                case GEAR:
                    ret = CATEGORY_GEAR;
                    break;
                default:
                    ret = CATEGORY_BLOCKED;
            }
            return ret;
        }
    }

    /**
     * Holds the retrieve state and turns state changes into list refreshes; its helpers wrap
     * Message.obtain with what and an optional arg1.
     */
    private final class RetrieveHandler extends Handler {
        private int retrieveMoreNotiListState;

        RetrieveHandler() {

        }

        /**
         * Overloads of sendMessage; the inner call passes a Message, so it resolves to Handler's
         * own sendMessage rather than recursing.
         */
        public void sendMessage(int what) {
            Message m = Message.obtain(this, what);
            this.sendMessage(m);
        }

        public void sendMessage(int what, int retrieveState) {
            Message m = Message.obtain(this, what);
            m.arg1 = retrieveState;
            this.sendMessage(m);
        }

        public void setRetrieveMoreNotiListState(int new_State) {
            Log.d(TAG, "setRetrieveMoreNotiListState with new_State[" + new_State + "]");
            this.retrieveMoreNotiListState = new_State;
        }

        public int getRetrieveMoreNotiListState() {
            Log.d(TAG, "getRetrieveMoreNotiListState = " + this.retrieveMoreNotiListState);
            return this.retrieveMoreNotiListState;
        }

        /**
         * ENABLERESUMED starts LoadingInstalledAppsTask and also refreshes at once when access is
         * on, or closes the screen when it is off; UPDATELIST refreshes; any other state is only
         * recorded. The new state is always recorded.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RETRIEVE_CHANGE_STATE:
                    int sentNewState = msg.arg1;
                    Log.d(TAG, "Handler takes MSG_RETRIEVE_CHANGE_STATE and New State is : [" + sentNewState + "]");
                    if (sentNewState == RETRIEVE_STATE_ENABLERESUMED) {
                        if (isServiceEnabled()) {
                            new LoadingInstalledAppsTask().execute();
                            retrieveHandler.sendMessage(MSG_LIST_REFRESH);
                        } else {
                            finish();
                        }
                        setRetrieveMoreNotiListState(sentNewState);
                    } else if (sentNewState == RETRIEVE_STATE_UPDATELIST) {
                        Log.d(TAG, "Handler takes RETRIEVE_STATE_UPDATELIST");
                        retrieveHandler.sendMessage(MSG_LIST_REFRESH);
                        setRetrieveMoreNotiListState(sentNewState);
                    } else {
                        setRetrieveMoreNotiListState(sentNewState);
                    }

                    break;

                // Rebuilds the list, then forces it visible after 500 ms, which cuts short the 5
                // second locale wait in showAppList.
                case MSG_LIST_REFRESH:
                    Log.d(TAG, "Handler takes MSG_LIST_REFRESH");
                    showAppList();

                    final android.os.Handler handler = new android.os.Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "MSG_LIST_REFRESH, 500ms passed : force show list");
                            setNotiListViewVisible();
                        }
                    }, 500);
                    break;
            }
        }
    }

    /**
     * Copies fresh labels from the watch-side app list onto mAdapterList entries with the same
     * package name, then sorts defaults first and by label; this changes mAdapterList off the main
     * thread, and onPostExecute then hands it to the adapter and notifies it.
     */
    private class LocaleUpdateTask extends AsyncTask<Void, Void, Boolean> {

        protected Boolean doInBackground(Void... voids) {

            Log.d(TAG, "[loc] AsyncTask Begins................");
            Thread.currentThread().setName("AST:LocaleUpdateTask");
            // getting updated labels:
            ArrayList<NotificationApp> gearNotificationlist = (ArrayList<NotificationApp>) mICHostManagerInterface.getGearNotificationAppList(mDeviceId);
            // Returns false without touching mAdapterList when the host manager has no list.
            if (gearNotificationlist == null) {
                return false;
            }

            for (int i=0; i<gearNotificationlist.size(); i++) {
                Log.d(TAG, "[loc] " + gearNotificationlist.get(i).getLabel() + " : " + gearNotificationlist.get(i).getGearIconImageFileName());
            }

            // Each adapter entry takes the label of the first watch-side app with an equal package
            // name; entries with no match keep their old label.
            for (int i = 0; i < mAdapterList.size(); i++) {
                for (int j = 0; j < gearNotificationlist.size(); j++) {
                    NotificationApp mApp = mAdapterList.get(i);
                    if (mApp.getPackageName().equals(gearNotificationlist.get(j).getPackageName())) {
                        mApp.setLabel(gearNotificationlist.get(j).getLabel());
                        break;
                    }
                }
            }

            Collections.sort(mAdapterList, defaultAppComparator);

            return true;
        }

        protected void onPostExecute(Boolean bool) {
            Log.d(TAG, "[loc] onPostExecute().............");
            if (gearNotificationAdapter == null) {
                return;
            }

            gearNotificationAdapter.setList(mAdapterList);
            gearNotificationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Polls isListCreated once a second until it is true, returning false if the sleep is
     * interrupted; onPostExecute sends MSG_LIST_REFRESH whatever the result, provided
     * retrieveHandler still exists.
     */
    private class LoadingInstalledAppsTask extends AsyncTask<Void, Void, Boolean> {

        protected Boolean doInBackground(Void... params) {
            Thread.currentThread().setName("AST:RetrievingTask");

            Log.d(TAG, "[prog] doInBackground start.....");
            boolean isListCreated;
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return false;
                }
                isListCreated = mICHostManagerInterface.isListCreated(mDeviceId);
                if (isListCreated == true) {
                    return true;
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (retrieveHandler != null) {
                Log.d(TAG, "[prog] send MSG_LIST_REFRESH");
                retrieveHandler.sendMessage(MSG_LIST_REFRESH);
            }
        }
    }

    /**
     * Same polling as LoadingInstalledAppsTask, except an interrupt is only logged and polling
     * continues, so it ends only when the list exists.
     */
    private class RetrievingTask extends AsyncTask<String, Integer, String> {
        RetrievingTask() {

        }

        protected String doInBackground(String... params) {
            Thread.currentThread().setName("AST:RetrievingTask");

            Log.d(TAG, "[prog][depr.] doInBackground start.....");
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                boolean isListCreated = mICHostManagerInterface.isListCreated(mDeviceId);
                if (isListCreated == true) {
                    return null;
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (retrieveHandler != null) {
                Log.d(TAG, "[prog][depr.] send MSG_LIST_REFRESH");
                retrieveHandler.sendMessage(MSG_LIST_REFRESH);
            }
        }
    }


}
