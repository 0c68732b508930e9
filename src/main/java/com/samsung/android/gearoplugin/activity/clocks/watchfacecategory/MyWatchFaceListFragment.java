/*
 * Shows a horizontal strip of the watch faces installed on the connected device, keeps it in step
 * with the host manager service, and sends the face the user picks back to the device.
 * onCreateView inflates the view and registers a broadcast receiver. onActivityCreated and
 * onResume find the sibling preview fragment and call onResumeContents, which checks resources and
 * registers sync on a background thread and then builds the adapter through
 * initClocksRecyclerView. Taps go through mOnListItemClickListener to
 * updateShownStateToClockSetupList and sendClocksInfoToGear, while ClockListHandler and
 * CategoryHandler react to service and app messages by reloading the list. The fields
 * mClocksSetupList, mClocksOrderSetupList, mIdleClock and isAsyncTaskExecuting are written both by
 * background tasks and by main-thread posts.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.HMTabsSubscriber;
import com.samsung.android.gearoplugin.activity.ITabs;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.clocks.ClockFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockTypeFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fragment that can be hosted either by HMRootActivity, where it sits in a ViewPager, or by
 * HMSecondFragmentActivity. loadLayout, the click guards and setToolbarClockImage each branch on
 * which of the two hosts it is.
 */
public class MyWatchFaceListFragment extends BaseFragment {
    private static final String TAG = MyWatchFaceListFragment.class.getSimpleName();
    private static final int COMMON_INDEX_ZERO = 0;
    private static final int COMMON_INDEX_ONE = 1;

    /**
     * Created once with the fragment, so the same instance is handed to the service by addHandler
     * on every resume and cleared again in onDestroy. All service callback codes arrive in its
     * handleMessage.
     */
    private final ClockListHandler mClockListHandler = new ClockListHandler(this);
    /**
     * Added to HandlerManager in onResume and removed in onPause and onDestroy, so it only
     * receives app-wide messages while the fragment is resumed.
     */
    private final CategoryHandler mCategoryHandler = new CategoryHandler(this);
    /**
     * Kept apart from mHandler so that removeCallbacksAndMessages(null) in setBlockItemClick
     * cancels only the pending auto-unblock and never the list updates posted to mHandler.
     */
    private final Handler mBlockItemHandler = new Handler();
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * fragment, which is the main thread, so every Runnable posted here touches views on the UI
     * thread. Background tasks use it to hand their results to the adapter.
     */
    private final Handler mHandler = new Handler();
    /**
     * Static pointer to the most recent instance, set in onCreateView and onStart. onDestroy
     * removes the category handler of whichever instance it points to, which may be a newer
     * fragment than the one being destroyed.
     */
    public static MyWatchFaceListFragment mMyWatchFaceListFragment = null;
    public RecyclerView mRecyclerView = null;
    /**
     * Static, so it is shared by every instance. Recomputed by the tab listener and setupInitialUI
     * from ClockUtils.canWFTabBeEnabled, and read by the click guards and the progress logic.
     */
    public static boolean isWFTabEnabled;
    private View rootView;
    private HostManagerInterface mHostManagerInterface = null;
    private String mDeviceId = null;
    private WatchFaceCategoryPreviewFragment mPreviewFragment;
    /**
     * Last known idle clock. notifyDataSetChangedToGridView compares its package name with a
     * freshly read idle clock and only reconfigures the preview when the two differ.
     */
    private ClocksSetup mIdleClock;
    /**
     * Positions into this list are setup-list positions. When an order list is present they differ
     * from adapter positions and are mapped through the adapter.
     */
    private ClockArrayList<ClocksSetup> mClocksSetupList = null;
    /**
     * Display order of the faces. When it is non-empty and mIsWC1 is false, adapter positions are
     * translated into mClocksSetupList positions with getClockSetupListPosition.
     */
    private ArrayList<ClocksOrderSetup> mClocksOrderSetupList = null;
    public MyWatchFaceListAdapter mMyWatchFaceListAdapter = null;
    /**
     * Set once syncGearWatchFaceInfo has registered the sync handler. While it is true,
     * resumeIfNotSycned does nothing.
     */
    public boolean mRegisteredSync = false;
    private Context mContext;
    private boolean mIsWC1 = false;
    /**
     * Set when the create-clock entry is tapped and reset only by onResumeContents. While it is
     * true, later taps are just logged.
     */
    private boolean mIsCreatingClock = false;
    private boolean mIsSortByRecent = false;
    private boolean mIsSortByRecentFeatureSupported = false;
    private LinearLayout mMyWatchFaceTitleLayout;
    /**
     * Set at the start of the onResumeContents background task and cleared once the recycler view
     * is built, or by the preview-received broadcast. onConnected and resumeIfNotSycned check it
     * so that a second load is not started.
     */
    private boolean isAsyncTaskExecuting = false;
    /**
     * Result of the last checkWatchfaceResourceLoaded call. When it is true, the post-load UI
     * setup in onResumeContents is skipped and the list waits for the preview-received broadcast.
     */
    private boolean isRscFileNotLoaded = false;
    /**
     * Set after a face is sent to the device. Under TalkBack, notifyDataSetChangedToGridView
     * clears it, after a 3500 ms delay when sort-by-recent is on.
     */
    protected boolean mIsClockItemClicked = false;
    private View progressBarLayout = null;
    /**
     * Subscribed in onActivityCreated and unsubscribed in onDestroy. On any tab action it
     * re-evaluates whether the watch-face tab is usable and enables or dims the list to match;
     * tabIndex is ignored.
     */
    private final ITabs.IConnectTabListener mConnectedTabListener = new ITabs.IConnectTabListener() {
        @Override
        public void action(int tabIndex) {
            isWFTabEnabled = ClockUtils.canWFTabBeEnabled(mContext);
            enableClockListFragment(isWFTabEnabled);
        }
    };

    /**
     * Handed to the service by syncGearWatchFaceInfo. For message 100 it reads a Boolean flag from
     * msg.obj and only logs it. Returning true for every message means the Handler's own
     * handleMessage never runs after this callback.
     */
    private Handler WatchFaceListener = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            boolean refreshApps = false;
            WFLog.d(TAG,"WatchFaceListener handleMessage() - msg : "+msg.what);
            if (msg.what == 100) {
                try {
                    // Unboxing cast of msg.obj. A non-Boolean object raises ClassCastException,
                    // which is caught below and only printed.
                    refreshApps = (boolean) msg.obj;
                    WFLog.d(TAG,"WatchFaceListener handleMessage() refreshApps : "+refreshApps);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    });

    /**
     * Recorded in onCreateView and updated by configuration-change broadcasts. Only the stored
     * value changes; no layout reacts to it.
     */
    private int mScreenOrientation;

    /**
     * Handles a tap on a list item. The adapter position is mapped to a setup-list index, and then
     * either the create-clock flow starts or the tapped face is applied locally and sent to the
     * device.
     */
    private MyWatchFaceListAdapter.onItemClick mOnListItemClickListener = new MyWatchFaceListAdapter.onItemClick() {
        @Override
        public void onClick(View view, int position) {
            WFLog.d(TAG, "mOnListItemClickListener onClicked!!");
            // Taps are ignored while the tab is disabled, except in the second-level activity,
            // where the list stays usable without that check.
            if (!isWFTabEnabled && !(getActivity() instanceof HMSecondFragmentActivity)) {
                WFLog.d(TAG, "Gear is not connected");
                return;
            }
            // While animateRecent's 200 ms slide runs, taps are dropped so that positions do not
            // change under the animation.
            if (isAnimation) {
                return;
            }
            WFLog.i(TAG, "mOnListItemClickListener() Click event executed - position : " + position);
            mPreviewFragment.enableEditButton(false);
            if (mClocksSetupList == null) {
                WFLog.e(TAG, "mClocksSetupList is null!!!");
                return;
            }
            int clockSetupListPosition;
            // For example, adapter position 0 may show the face stored at index 3 of
            // mClocksSetupList. getClockSetupListPosition then returns 3 and position becomes 3. A
            // result of -1 leaves the adapter position as it is, and the mapping is only attempted
            // after the earlier checks pass.
            if (!mIsWC1 && mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty() &&
                    (clockSetupListPosition = mMyWatchFaceListAdapter.getClockSetupListPosition(position)) != -1) {
                position = clockSetupListPosition;
            }
            if (mIsCreatingClock) {
                WFLog.e(TAG, "Creating a new clock!!!, Please wait...!!!");
            } else {
                WFLog.d(TAG, "package List: " + getClockPackageNameFromList());
                // Read before the new selection is applied, so ClockTypeFragment receives the
                // package that was active before the create flow started.
                final ClocksSetup previousSelectedClock = ClockUtils.getIdleClockSetup(mContext);
                AppRatingSettings.addCount(mContext, 1, true);
                ClocksSetup itemData = mClocksSetupList.get(position);
                if (itemData != null) {
                    // The create-clock template is recognised by its fixed package name and starts
                    // the creation flow instead of selecting a face.
                    if ("com.samsung.create-clock".equals(itemData.getPackageName())) {
                        WFLog.i(TAG, "Clicked create clock icon!!!");
                        mIsCreatingClock = true;
                        updateShownStateToClockSetupList(position);
                        // Without READ_PHONE_STATE, the flow either explains first through
                        // showAlertDialog, when the system says a rationale should be shown, or
                        // requests the permission directly. Both paths use request code 129, which
                        // onRequestPermissionsResult matches to continue.
                        int permissionCheck = mContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            WFLog.d(TAG, "android.Manifest.permission.READ_PHONE_STATE not granted.Lets request");
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                                showAlertDialog(129);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 129);
                            }
                        } else {
                            // The click listener is detached so that no further taps are handled
                            // while the new clock is prepared. It is only set again when
                            // asyncInitAdapter builds a new adapter.
                            mMyWatchFaceListAdapter.setItemClick(null);
                            // The package name, settings file and image file share one prefix of
                            // "-" plus the device UUID. A UUID "abc" gives "-abc",
                            // "-abc_settings.xml" and "-abc.png".
                            String hash = "-" + ClockUtils.getDevicesUUID();
                            final String packageName = hash;
                            final String createClockSettingFileName = hash + "_settings.xml";
                            final String createClockImageFileName = hash + ".png";
                            WFLog.d(TAG, "createClockPackageName: " + packageName);
                            // Copies every attribute of the template entry but swaps in the
                            // generated package name, image file and settings file.
                            final ClocksSetup idleClock = new ClocksSetup(itemData.getClockName(),
                                    packageName,
                                    itemData.getClassName(),
                                    createClockImageFileName,
                                    createClockSettingFileName,
                                    itemData.getPreloadedState(),
                                    itemData.getVersion(),
                                    itemData.getShownState(),
                                    itemData.getAppCategory(),
                                    itemData.getClockType(),
                                    itemData.getPushPrivilege(),
                                    itemData.isSupportAOD());
                            // Navigation only happens when an idle clock exists. Otherwise
                            // mIsCreatingClock stays true until the next onResumeContents, so
                            // further taps are refused.
                            if (previousSelectedClock != null) {
                                Navigator.startSecondLvlFragment(mContext, ClockTypeFragment.class, new Navigator.IntentHandler() {
                                    @Override
                                    public void addDataToIntent(Intent intent) {
                                        intent.putExtra("previousSelectedClock", previousSelectedClock.getPackageName());
                                        intent.putExtra("idle clock", idleClock);
                                    }
                                });
                            } else {
                                WFLog.e(TAG, "previousSelectedClock is null!!!");
                            }
                        }
                    } else {
                        String packageName = mClocksSetupList.get(position).getPackageName();
                        // Deletes the three per-package result files of the tapped face before it
                        // is applied. loadLayout runs the same cleanup for the current idle clock.
                        String infoPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + packageName;
                        String reseultFileName = infoPath + "_result.xml";
                        String stylizedInfoFile = infoPath + "_result_temp.xml";
                        String stylizedGearInfoFile = infoPath + "_result_gear_temp.xml";
                        ClockUtils.deleteTempFiles(reseultFileName, stylizedInfoFile, stylizedGearInfoFile);
                        // The local selection and preview are updated and input is blocked before
                        // the list goes to the device. The block ends when a service message
                        // refreshes the list or after the 5000 ms timeout.
                        updateShownStateToClockSetupList(position);
                        sendClocksInfoToGear(packageName);
                        mIsClockItemClicked = true;
                    }
                }
            }
        }
    };

    /**
     * Registered in onCreateView and unregistered in onDestroy. Fetch, install and configuration
     * actions are handled only while the watch-face tab is selected, whereas the three preview and
     * image messages below are handled regardless of the tab.
     */
    private BroadcastReceiver mWatchFaceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getAction();
            WFLog.e(TAG, "mWatchFaceBroadcastReceiver - message : " + message);

            if (HMRootActivity.getIsWatchfaceTabSelected()) {
                if (message.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH")) {
                    WFLog.d(TAG, "GearWatchFaceResponse()::A4U : install intent Received");
                } else if (message.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED")) {
                    String pkgName = intent.getStringExtra("packageName");
                    WFLog.e(TAG, "mWatchFaceBroadcastReceiver - pkgName : " + pkgName);

                    // Reloads the clock list before the refresh and rebuild, then passes the
                    // installed package name to every HandlerManager handler as message 10112.
                    ClockUtils.getClockSetupList(context);
                    notifyDataSetChangedToGridView();
                    initClocksRecyclerView();
                    sendAllHandler(10112, pkgName);
                } else if (message.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                    int screenOrientation = ClockUtils.getScreenOrientation(context);
                    if (mScreenOrientation != screenOrientation) {
                        WFLog.d(TAG, "changed screen orientation");
                        mScreenOrientation = screenOrientation;
                    }
                }
            } else {
                WFLog.d(TAG, "WatchFace Tab is not selected");
            }
            // A successful preview sync rebuilds the list and clears isAsyncTaskExecuting. The
            // flag may have been left set by onResumeContents when resources were not yet loaded.
            if (message.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE")) {
                WFLog.d(TAG, "Watch Face Resource Sync is Success");
                initClocksRecyclerView();
                isAsyncTaskExecuting = false;

            }
            if (message.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED")) {
                WFLog.d(TAG, "Watch Face Resource Sync is failed");
                Toast.makeText(context, "Resource Sync Failed", Toast.LENGTH_LONG).show();
            }
            // Received images only trigger a rebuild when the resource folder exists.
            if (message.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_IMAGES_FROM_WEARABLE")) {
                String rscFilePath = ClockUtils.getClockRscFolderFullPath(context);
                boolean isExistedFile = ClockUtils.isExistedFile(rscFilePath);
                if (isExistedFile) {
                    initClocksRecyclerView();
                }
            }
        }
    };

    private ReorderDialogCancelHandler mReorderDialogCancelHandler = new ReorderDialogCancelHandler(this);
    private ReorderDialogSingleSelectHandler mReorderDialogSingleSelectHandler = new ReorderDialogSingleSelectHandler(this);
    private boolean isAnimation = false;

    /**
     * Does nothing until both the recycler view and the adapter exist. Disabling hides the
     * progress bar; enabling shows it only while resources are not yet synced and the static tab
     * flag is still true.
     */
    public void enableClockListFragment(boolean isTabEnabled) {
        WFLog.d(TAG, "enableClockListFragment enable :: " + isTabEnabled);
        if (mRecyclerView != null && mMyWatchFaceListAdapter != null) {
            enableMyWatchFaceListLayout(isTabEnabled);
            if (!isTabEnabled) {
                showProgress(false);
            } else {
                boolean isSynced = isClockRscAndImagesAreSynced();
                if (!isSynced && isWFTabEnabled) {
                    showProgress(true);
                }
            }
        }
    }

    /**
     * With true, the progress layout becomes VISIBLE and the title, list and preview become
     * INVISIBLE, so they keep their layout space. With false, the progress layout becomes GONE and
     * the others VISIBLE. It relies on loadLayout having set mRecyclerView, which
     * onActivityCreated does before its first call.
     */
    private void showProgress(boolean showProgressBar) {
        WFLog.d(TAG, "showProgress() - state : " + showProgressBar);
        int visible = showProgressBar ? View.VISIBLE : View.GONE;
        int invisible = showProgressBar ? View.INVISIBLE : View.VISIBLE;

        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(visible);
            mMyWatchFaceTitleLayout.setVisibility(invisible);
            mRecyclerView.setVisibility(invisible);
            if (mPreviewFragment != null) {
                mPreviewFragment.setVisibility(invisible);
            }
        }
    }

    /**
     * A disabled list is drawn at half alpha. The adapter's clickable flag is changed and
     * notifyDataSetChanged makes the existing item views rebind with it. The caller must ensure
     * the recycler view and adapter are non-null.
     */
    public void enableMyWatchFaceListLayout(boolean enable) {
        WFLog.d(TAG, "enableMyWatchFaceListLayout enable:: " + enable);
        mRecyclerView.setEnabled(enable);
        mRecyclerView.setAlpha(enable ? 1.0f : 0.5f);
        mMyWatchFaceListAdapter.setClickable(enable);
        mMyWatchFaceListAdapter.notifyDataSetChanged();
        mMyWatchFaceTitleLayout.setAlpha(enable ? 1.0f : 0.5f);
        mMyWatchFaceTitleLayout.setEnabled(enable);
    }

    /**
     * Forwards the flag to the adapter's clickable state, skipping the call when no adapter exists
     * yet. setBlockItemClick passes the inverse of its block flag, so blocking makes items
     * unclickable.
     */
    private void disableRecyclerViewChildren(boolean enable) {
        WFLog.d(TAG, "disableRecyclerViewChildren enable :: " + enable);
        if (mMyWatchFaceListAdapter != null) {
            mMyWatchFaceListAdapter.setClickable(enable);
        }
    }

    /**
     * Resolves the device id from the current device, or else from the last disconnected device in
     * the database, so the list can still be shown while disconnected. mIsWC1 is derived from that
     * id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        mMyWatchFaceListFragment = this;
        mContext = this.getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(mContext, mContext.getPackageName());
        }
        mIsWC1 = ClockUtils.isWC1(mContext, mDeviceId);
        rootView = inflater.inflate(R.layout.fragment_my_watch_face_list, container, false);
        progressBarLayout = rootView.findViewById(R.id.my_watch_face_list_loading_container);
        mMyWatchFaceTitleLayout = (LinearLayout) rootView.findViewById(R.id.my_watch_face_title_layout);
        // Tapping the title opens ClockFragment as a second-level screen, with
        // FLAG_ACTIVITY_CLEAR_TOP set on the intent.
        mMyWatchFaceTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WFLog.d(TAG, "startSecondLvlFragment ClockFragment.class");
                Navigator.startSecondLvlFragment(MyWatchFaceListFragment.this.getContext(), ClockFragment.class, new Navigator.IntentHandler() {
                    public void addDataToIntent(Intent intent) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                });
            }
        });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Force the deprecated hasPermanentMenuKey to report false on older Android versions.
            android.view.ViewConfiguration mConfig = null;
            Field menuKeyField = null;
            // Any failure in the reflective write, such as a missing field or refused access, is
            // printed and ignored, so view creation continues.
            try {
                mConfig = android.view.ViewConfiguration.get(getActivity().getApplicationContext());
                menuKeyField = android.view.ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                WFLog.d(TAG, "onCreateView() menuKeyField : " + menuKeyField);
                if (menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(mConfig, false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Baseline that the receiver compares later orientation values against.
        mScreenOrientation = ClockUtils.getScreenOrientation(mContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH");
        filter.addAction("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED");
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED");
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_IMAGES_FROM_WEARABLE");
        // The receiver is registered with a permission, so only senders holding that permission
        // can deliver these actions. onDestroy must unregister it; unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        mContext.registerReceiver(mWatchFaceBroadcastReceiver, filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        return rootView;
    }

    /**
     * True only while the fragment is added, attached, not being removed and has an activity. The
     * queued connection callback checks it because it can fire after the fragment is gone.
     */
    protected boolean isSafe() {
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WFLog.i(TAG, "onActivityCreated()");
        // Looks up the loading container again from rootView and tints the indeterminate spinner
        // with progressbar_color.
        progressBarLayout = rootView.findViewById(R.id.my_watch_face_list_loading_container);
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_my_watch_face_list_loading);
        UIUtils.setColorFilter(getActivity().getResources().getColor(R.color.progressbar_color), progressBar.getIndeterminateDrawable());
        WFLog.i(TAG, "onActivityCreated() before loadlayout");
        // loadLayout must run before showProgress(true), because showProgress uses mRecyclerView,
        // which loadLayout assigns.
        loadLayout();
        showProgress(true);
        WFLog.i(TAG, "onActivityCreated() after loadlayout");
        // If the service is not yet available, a connection callback is queued that loads the
        // contents unless a load is already running. If it is available, only the sort settings
        // are read here and onResume performs the load.
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            WFLog.i(TAG, "onActivityCreated() IUHoatManager is not available");
            mHostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    if (!isSafe()) {
                        WFLog.d(TAG, "onConnected after fragment is destroyed!!");
                        return;
                    }
                    WFLog.d(TAG, "onConnected before loadLayout and onResumeContents");
                    if (!isAsyncTaskExecuting) {
                        onResumeContents();
                        loadSortBySettings();
                    } else {
                        WFLog.d(TAG, "AyncTask is already executing");
                    }
                    WFLog.d(TAG, "onConnected after loadLayout and onResumeContents");
                }
            }, 500);
        } else {
            loadSortBySettings();
        }
        HMTabsSubscriber.getInstance().subscribe(mConnectedTabListener);
    }

    /**
     * Reads both halves of the sort setting. isSortByRecent returns true only when the device
     * supports the feature and the saved preference is on.
     */
    void loadSortBySettings() {
        mIsSortByRecentFeatureSupported = ClockUtils.isSortbyRecentFeatureSupported(getContext(), mDeviceId);
        mIsSortByRecent = getSortByRecent();
        WFLog.i(TAG, "loadSortbySettings() - sortbyfeature : " + mIsSortByRecentFeatureSupported +
                ", isSortByRecent : " + mIsSortByRecent);
    }

    /**
     * Locates the preview fragment, which is always the child with id
     * clock_category_preview_fragment. In the second-level activity its parent is the fragment in
     * general_layout; in the root activity it is page 1 of the ViewPager adapter. If no match is
     * found, mPreviewFragment keeps its earlier value.
     */
    void loadLayout() {
        WFLog.i(TAG, "loadLayout() activty: " + mContext);
        if (mContext != null) {
            if (mContext instanceof HMSecondFragmentActivity) {
                Fragment generalLayoutFragment = ((FragmentActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.general_layout);
                if (generalLayoutFragment instanceof MyWatchFaceListFragment) {
                    mPreviewFragment = (WatchFaceCategoryPreviewFragment)
                            generalLayoutFragment.getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
                }
            } else {
                ViewPager viewPager = (ViewPager) ((Activity) mContext).findViewById(R.id.pager);
                HMRootActivity.ViewPagerAdapter viewPagerAdapter = (HMRootActivity.ViewPagerAdapter) viewPager.getAdapter();
                Fragment fragment = viewPagerAdapter.getItem(1);
                WFLog.i(TAG, "loadLayout() fragment: " + fragment + "view pager: " + viewPager);
                if (fragment instanceof MyWatchFaceListFragment) {
                    mPreviewFragment = (WatchFaceCategoryPreviewFragment)
                            fragment.getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
                } else if (fragment instanceof ClockCategoryFragment) {
                    mPreviewFragment = (WatchFaceCategoryPreviewFragment)
                            fragment.getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
                }
            }

            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_watch_face_thumbnail_list_recycler_view);
            WFLog.d(TAG, "loadLayout() - Setting visibility as invisible for mAODButtonHelpPopupLayout!!!");

            // Deletes the temporary result files of the current idle clock so that a fresh layout
            // starts without them. The click path does the same for a tapped face.
            ClocksSetup idleClock = ClockUtils.getIdleClockSetup(mContext);
            if (idleClock != null) {
                String clockPackageName = idleClock.getPackageName();
                String reseultFileName = ClockUtils.getGMDeviceFolderFullPath(mContext) +
                        clockPackageName + "_result.xml";
                String stylizedInfoFile = ClockUtils.getGMDeviceFolderFullPath(mContext) +
                        clockPackageName + "_result_temp.xml";
                String stylizedGearInfoFile = ClockUtils.getGMDeviceFolderFullPath(mContext) +
                        clockPackageName + "_result_gear_temp.xml";
                ClockUtils.deleteTempFiles(reseultFileName, stylizedInfoFile, stylizedGearInfoFile);
            }
        } else {
            WFLog.d(TAG, "Activity is null");
        }
    }

    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        // Returns before super.onStart() when onCreateView has not set mHostManagerInterface.
        if (mHostManagerInterface == null) {
            WFLog.e(TAG, "mHostManagerInterface is null!!!");
            return;
        }
        // Refreshes mContext and the static instance pointer, because the host activity can change
        // between onCreateView and onStart.
        FragmentActivity activity = getActivity();
        mContext = activity;
        mMyWatchFaceListFragment = MyWatchFaceListFragment.this;
        WFLog.i(TAG, "onStart() activty: " + activity);
        // On phones only, a second-level host marks this fragment as second depth.
        if (!Utilities.isTablet() && null != activity && activity instanceof HMSecondFragmentActivity) {
            setSecondDepth(true);
        }
        super.onStart();
    }

    /**
     * Registers the category handler on every resume; onPause removes it again. A full reload runs
     * only when the service is available and the watch-face tab is selected. Otherwise, in the
     * root activity with an existing adapter, the lighter updateClockList refresh runs.
     */
    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        super.onResume();
        FragmentActivity activity = getActivity();
        WFLog.d(TAG, "onResume() activity:" + activity);
        loadSortBySettings();
        HandlerManager.getInstance().addHandler(mCategoryHandler);
        if (mHostManagerInterface.IsAvailable() && HMRootActivity.getIsWatchfaceTabSelected()) {
            loadLayout();
            onResumeContents();
        } else if (activity != null && activity instanceof HMRootActivity && mMyWatchFaceListAdapter != null) {
            WFLog.d(TAG, "onResume() - Updating clock list !!!");
            updateClockList();
        }
    }

    /**
     * Runs asyncUpdateClockList on the secondary thread, or on the main thread when that is not
     * possible.
     */
    private void updateClockList() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                asyncUpdateClockList();
            }
        };
        bestEffortBackendrun(task);
    }

    /**
     * Decodes each clock image from the device folder at the grid image size and circle-crops
     * non-preloaded faces. Entry i of the result belongs to entry i of the input, which lets the
     * adapter pair them, and an empty input gives an empty list. Because it reads files, callers
     * mostly run it inside background tasks.
     */
    private ArrayList<Bitmap> fillBitmaps(ClockArrayList<ClocksSetup> arrayList) {
        int clocksImageSize = (int) mContext.getResources().getDimension(R.dimen.clocks_layout_grid_image_size);
        ArrayList<Bitmap> bitmapList = new ArrayList<>();
        for (ClocksSetup c : arrayList) {
            Bitmap bitmap = ClockUtils.decodeSampledBitmapFromFile(ClockUtils.getGMDeviceFolderFullPath(mContext) + c.getClockImageName(), clocksImageSize, clocksImageSize);
            if (!c.getPreloadedState()) {
                bitmap = ClockUtils.getCircularCroppedBitmap(bitmap);
            }
            WFLog.d(TAG, "Adding bit map : " + bitmap);
            bitmapList.add(bitmap);
        }
        WFLog.d(TAG, "Bitmap size : " + bitmapList.size());
        return bitmapList;
    }

    /**
     * Tries the app's secondary thread first. When runOnSecThread returns false, the task is
     * posted to mHandler and still runs, only on the UI thread, so every task passed here must
     * work on either thread.
     */
    private void bestEffortBackendrun(Runnable task) {
        boolean status = HostManagerApplication.runOnSecThread(task);
        if (status == false) {
            WFLog.i(TAG, "Unable to run task : " + task + " so running on main thread!!");
            mHandler.post(task);
        }
    }

    /**
     * Reads the list and idle clock and decodes bitmaps from a copy, tmp, so the adapter receives
     * a snapshot that is not replaced by later reloads. Both posts go to the same handler and run
     * in order: list and bitmaps first, then the order list, notify and toolbar image.
     */
    private void asyncUpdateClockList() {
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        mIdleClock = ClockUtils.getIdleClockSetup(mContext);
        if (mClocksSetupList != null) {
            final ClockArrayList<ClocksSetup> tmp = new ClockArrayList<>(mClocksSetupList);
            final ArrayList<Bitmap> bitmapList = fillBitmaps(tmp);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMyWatchFaceListAdapter.setClocksSetupList(tmp);
                    mMyWatchFaceListAdapter.setClocksBitmaps(bitmapList);
                }
            });
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The order list is read on the main thread here and only replaces the adapter's
                // copy when it is non-null.
                mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
                if (mClocksOrderSetupList != null) {
                    mMyWatchFaceListAdapter.setClocksOrderSetupList(mClocksOrderSetupList);
                }
                mMyWatchFaceListAdapter.notifyDataSetChanged();
                setToolbarClockImage(mIdleClock);
            }
        });
    }

    /**
     * Entry point for callers outside this fragment. It loads only when sync has not been
     * registered yet, the service is available and no load is already running.
     */
    public void resumeIfNotSycned() {
        WFLog.d(TAG, "resumeIfNotSycned()- mRegisteredSync : " + mRegisteredSync);
        if (!mRegisteredSync && HostManagerInterface.getInstance().IsAvailable() && !isAsyncTaskExecuting) {
            loadLayout();
            onResumeContents();
        }
    }

    /**
     * Resets the create flag and the stylize preference, then on a background thread checks
     * resources (which may request them from the device), registers the sync handler,
     * reinitialises the list and reads the idle clock. Exceptions are caught so that the
     * main-thread post still happens. addHandler registers the service listeners right away,
     * without waiting for the task.
     */
    private void onResumeContents() {
        WFLog.d(TAG, "onResumeContents");
        mIsCreatingClock = false;
        ClockUtils.setIsStylizeEnteredPref(mContext, false);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // Written on the worker thread and read on the main thread by onConnected and
                    // resumeIfNotSycned.
                    isAsyncTaskExecuting = true;
                    WFLog.d(TAG, "In secondary thread before call");
                    checkWatchfaceResourceLoaded();
                    syncGearWatchFaceInfo(WatchFaceListener);
                    ClockUtils.initClocksSetupList(mContext);
                    mIdleClock = ClockUtils.getIdleClockSetup(mContext);
                    WFLog.d(TAG, "In secondary thread before call:mIdleClock:" + mIdleClock.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WFLog.d(TAG, "will post the response to main Thread .. will call initClocksRecyclerView");
                        // When resources are missing, isAsyncTaskExecuting stays true. That blocks
                        // onConnected and resumeIfNotSycned until the preview-received broadcast
                        // rebuilds the list and clears the flag.
                        if (isRscFileNotLoaded) {
                            WFLog.d(TAG, "watch Face Resources are not yet loaded");
                            return;
                        } else {
                            initClocksRecyclerView();
                            isAsyncTaskExecuting = false;
                            WFLog.d(TAG, " called initClocksRecyclerView and setNetworkConnected");
                        }
                    }
                });
            }
        };
        bestEffortBackendrun(task);
        WFLog.d(TAG, "onResumeContents After asynctask execute.");
        addHandler();
    }

    /**
     * Registers one handler for six kinds of service callbacks. Their message codes are dispatched
     * in ClockListHandler.handleMessage.
     */
    public void addHandler() {
        mHostManagerInterface.setLocaleChagnedSetupListener(mClockListHandler);
        mHostManagerInterface.setClockSetupListener(mClockListHandler);
        mHostManagerInterface.setClockSettingsMainListener(mClockListHandler);
        mHostManagerInterface.setDateStringListener(mClockListHandler);
        mHostManagerInterface.setWatchFaceUninstallListener(mClockListHandler);
        mHostManagerInterface.setMyAppsSetupListener(mClockListHandler);
    }

    /**
     * Only the app-wide category handler is removed here; the service listeners stay registered
     * until onDestroy.
     */
    @Override
    public void onPause() {
        WFLog.i(TAG, "onPause()");
        super.onPause();
        if (mCategoryHandler != null) {
            removeHandler();
        }
    }

    @Override
    public void onStop() {
        WFLog.i(TAG, "onStop()");
        super.onStop();
    }

    /**
     * Clears the six listeners set by addHandler plus the uninstall and setting handlers, and
     * detaches the adapter so the recycler view releases it. It then unsubscribes the tab
     * listener, unregisters the receiver registered in onCreateView and resets ClockUtils' clock
     * data.
     */
    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setLocaleChagnedSetupListener(null);
            mHostManagerInterface.setClockSetupListener(null);
            mHostManagerInterface.setClockSettingsMainListener(null);
            mHostManagerInterface.setDateStringListener(null);
            mHostManagerInterface.setWatchFaceUninstallListener(null);
            mHostManagerInterface.setMyAppsSetupListener(null);
            mHostManagerInterface.setUninstallHandler(null);
            mHostManagerInterface.setSettingHandler(null);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        HMTabsSubscriber.getInstance().unsubscribe(mConnectedTabListener);
        if (mContext != null) {
            mContext.unregisterReceiver(mWatchFaceBroadcastReceiver);
        }
        ClockUtils.resetClockDataList();
        // The static field may point to a newer instance, so its handler, not necessarily this
        // one's, is removed.
        MyWatchFaceListFragment fragment = MyWatchFaceListFragment.mMyWatchFaceListFragment;
        if (fragment != null) {
            fragment.removeHandler();
        }
        super.onDestroy();
    }

    /**
     * Builds the preference key from the device type and id. Type "X" with id "123" gives
     * "X_123_isFileLoaded"; without an id the key is "X_isFileLoaded". Resources count as not
     * loaded when the stored value is null or empty, the resource folder or clock list file is
     * missing, or verifyClocksData fails. In that case JSON message 5038 is sent to the device.
     */
    private void checkWatchfaceResourceLoaded() {
        String filePath;
        String deviceType = HostManagerUtils.getDeviceType(mDeviceId);
        String loadedfileVersion;
        if (mDeviceId != null && !mDeviceId.isEmpty()) {
            loadedfileVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "FileLoadedStatus",
                    deviceType + "_" + mDeviceId + "_isFileLoaded");
        } else {
            WFLog.w(TAG, "deviceId is null");
            loadedfileVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "FileLoadedStatus",
                    deviceType + "_isFileLoaded");
        }
        WFLog.i(TAG, "checkWatchfaceResourceLoaded() - loadedfileVersion : " + loadedfileVersion);
        filePath = ClockUtils.getClockRscFolderFullPath(mContext);
        isRscFileNotLoaded = (null == loadedfileVersion || loadedfileVersion.isEmpty() ||
                !HostManagerUtils.isExistedFile(filePath) ||
                !HostManagerUtils.isExistedFile(ClockUtils.getClockListFilePath(mContext)) ||
                !ClockUtils.verifyClocksData(mContext));
        WFLog.d(TAG, "isRscFileNotLoaded " + isRscFileNotLoaded);
        if (isRscFileNotLoaded) {
            WFLog.d(TAG, "isRscFileNotLoaded: " + isRscFileNotLoaded + "Sending watch req to gear");
            HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 5038, null);
        }
    }

    /**
     * Always reports the back press as handled.
     */
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");
        return true;
    }

    /**
     * Fetches the service interface again if it is missing, registers the given handler for sync,
     * and only then sets mRegisteredSync.
     */
    private void syncGearWatchFaceInfo(Handler handler) {
        WFLog.d(TAG, "syncGearWatchFaceInfo() - mRegisteredSync: " + mRegisteredSync);
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        mHostManagerInterface.syncGearWatchFaceInfo(handler);
        mRegisteredSync = true;
    }

    /**
     * Needs the recycler view. A null or empty list only refreshes the tab state and toolbar image
     * on the main thread and leaves the adapter as it is; otherwise the adapter is rebuilt through
     * initAdapter.
     */
    private void initClocksRecyclerView() {
        WFLog.i(TAG, "initClocksRecyclerView() mRecyclerView=" + mRecyclerView);
        if (mRecyclerView == null) {
            return;
        }
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        if (mClocksSetupList == null || mClocksSetupList.isEmpty()) {
            mHandler.post(new Runnable() {
                public void run() {
                    setupInitialUI();
                }
            });
            return;
        }
        initAdapter();
        WFLog.i(TAG, "initClocksRecyclerView() END");
    }

    /**
     * Re-evaluates whether the tab is usable, applies that to the list, and shows the idle clock
     * in the toolbar.
     */
    private void setupInitialUI() {
        isWFTabEnabled = ClockUtils.canWFTabBeEnabled(getContext());
        enableClockListFragment(isWFTabEnabled);
        setToolbarClockImage(mIdleClock);
    }

    /**
     * Runs asyncInitAdapter on the secondary thread, or on the main thread when that is not
     * possible.
     */
    private void initAdapter() {
        WFLog.i(TAG, "initAdapter()");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                asyncInitAdapter();
            }
        };
        bestEffortBackendrun(task);
    }

    /**
     * Decodes the bitmaps for mClocksSetupList and, unless mIsWC1 is true, reloads the order list,
     * all off the main thread. The post then builds a new horizontal layout manager and a new
     * adapter on every call, replacing the old ones. It restores the click listener, refreshes the
     * preview, hides progress and re-evaluates tab state.
     */
    private void asyncInitAdapter() {
        WFLog.i(TAG, "asyncInitAdapter()");
        final ArrayList<Bitmap> bitmapList = fillBitmaps(mClocksSetupList);
        if (!mIsWC1) {
            mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view may have been destroyed while bitmaps were decoding; onDestroy sets
                // mRecyclerView to null.
                if (mRecyclerView == null) {
                    WFLog.d(TAG, "mRecyclerView is null");
                    return;
                } else {
                    WFLog.d(TAG, "mRecyclerView is not null");
                }
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                mRecyclerView.setLayoutManager(linearLayoutManager);
                mMyWatchFaceListAdapter = new MyWatchFaceListAdapter(mContext, mClocksSetupList, bitmapList, mClocksOrderSetupList, false, MyWatchFaceListFragment.this);
                mMyWatchFaceListAdapter.setItemClick(mOnListItemClickListener);
                mRecyclerView.setAdapter(mMyWatchFaceListAdapter);
                mPreviewFragment.onResumeContents();
                mRecyclerView.setEnabled(true);
                showProgress(false);
                setupInitialUI();
            }
        });
    }

    /**
     * Reloads the list on a background thread. With an adapter, copies the list and order list,
     * decodes bitmaps, and on the main thread replaces only the non-empty pieces, so an empty
     * reload keeps the previous content. Without an adapter, it checks resources and, once they
     * are loaded, builds the adapter and calls itself again to apply the refresh.
     */
    private void notifyDataSetChangedToGridView() {
        WFLog.i(TAG, "notifyDataSetChangedToGridView()");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ClockUtils.initClocksSetupList(mContext);
                if (mMyWatchFaceListAdapter != null) {
                    mClocksSetupList = ClockUtils.getClockSetupList(mContext);
                    final ClockArrayList<ClocksSetup> tmp = new ClockArrayList<>();
                    final ArrayList<ClocksOrderSetup> tmp1 = new ArrayList<>();
                    if (mClocksSetupList != null && !mClocksSetupList.isEmpty()) {
                        tmp.addAll(mClocksSetupList);
                    }
                    if (!mIsWC1) {
                        mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
                        if (mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty()) {
                            tmp1.addAll(mClocksOrderSetupList);
                        }
                    }
                    final ArrayList<Bitmap> bmp = fillBitmaps(tmp);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!tmp.isEmpty()) {
                                mMyWatchFaceListAdapter.setClocksSetupList(tmp);
                            }
                            if (!bmp.isEmpty()) {
                                mMyWatchFaceListAdapter.setClocksBitmaps(bmp);
                            }
                            if (!tmp1.isEmpty()) {
                                mMyWatchFaceListAdapter.setClocksOrderSetupList(tmp1);
                            }
                            // The selection is cleared, so the highlight comes from the shown
                            // state in the reloaded list.
                            mMyWatchFaceListAdapter.setSelectedClock(null);
                            mMyWatchFaceListAdapter.notifyDataSetChanged();
                            // Under TalkBack the click flag is cleared. With sort-by-recent, this
                            // waits 3500 ms and refreshes again.
                            if (ClockUtils.isTalkbackEnabled(mContext)) {
                                if (isSortByRecent()) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mIsClockItemClicked = false;
                                            mMyWatchFaceListAdapter.notifyDataSetChanged();
                                        }
                                    }, 3500);
                                } else {
                                    mIsClockItemClicked = false;
                                }
                            }
                            // The preview and toolbar are reconfigured only when the idle clock's
                            // package differs from mIdleClock's, compared ignoring case. A null
                            // package is only logged.
                            ClocksSetup idleClock = ClockUtils.getIdleClockSetup(mContext);
                            if (idleClock != null) {
                                String packageName = idleClock.getPackageName();
                                if (packageName == null) {
                                    WFLog.e(TAG, "notifyDataSetChangedToGridView() - package name is null");
                                } else if (mIdleClock != null && packageName.equalsIgnoreCase(mIdleClock.getPackageName())) {
                                    WFLog.d(TAG, "notifyDataSetChangedToGridView() - same idle clock. do not call configurationClockPreview");
                                } else {
                                    mPreviewFragment.configurationClockPreview();
                                    setToolbarClockImage(idleClock);
                                }
                            } else {
                                WFLog.e(TAG, "notifyDataSetChangedToGridView() - newIdleClock is null");
                            }
                            // The new idle clock is stored even when it is null, and input is
                            // unblocked, ending the block started by a tap or by CategoryHandler.
                            mIdleClock = idleClock;
                            setBlockItemClick(false);
                        }
                    });
                } else {
                    WFLog.e(TAG, "mClockFragmentAdapter is null!!!");
                    checkWatchfaceResourceLoaded();
                    if (!isRscFileNotLoaded && mClocksSetupList != null) {
                        initAdapter();
                        notifyDataSetChangedToGridView();
                    }
                }
            }
        };
        bestEffortBackendrun(task);
    }

    /**
     * Request code 129 matches the create-clock permission request. An empty grantResults, as
     * after a cancelled request, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WFLog.i(TAG, "onRequestPermissionsResult() request : " + requestCode + " / permissions : " + Arrays.toString(permissions) + " / grantResult : " + Arrays.toString(grantResults));
        if (requestCode == 129) {
            if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                WFLog.d(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_REQUEST_READ_PHONE_STATE: granted");
                // Mirrors the naming from the click path, but here the current idle ClocksSetup is
                // renamed in place and SettingsMain is opened with the full path of the settings
                // file, rather than ClockTypeFragment with a new ClocksSetup.
                mMyWatchFaceListAdapter.setItemClick(null);
                String hash = "-" + ClockUtils.getDevicesUUID();

                final String packageName = hash;
                final String createClockSettingFileName = hash + "_settings.xml";
                final String createClockSettingFileFullPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + createClockSettingFileName;
                final String createClockImageFileName = hash + ".png";
                final ClocksSetup clocksSetup = ClockUtils.getIdleClockSetup(mContext);
                if (clocksSetup != null) {
                    clocksSetup.setPackageName(packageName);
                    clocksSetup.setSettingFileName(createClockSettingFileName);
                    clocksSetup.setClockImageName(createClockImageFileName);
                }

                Navigator.startSecondLvlFragment(getActivity(), SettingsMain.class, new Navigator.IntentHandler() {
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("AppName", "WC1 clock1");
                        intent.putExtra("PackageName", packageName);
                        intent.putExtra("SettingFile", createClockSettingFileFullPath);
                        intent.putExtra("ImageFileName", createClockImageFileName);
                        intent.putExtra("ShowStatus", true);
                        intent.putExtra("PreloadStatus", false);
                        intent.putExtra("IsFromClocks", true);
                        intent.putExtra("ClockGroup", "unused");
                        intent.putExtra("IsFromCreateClock", true);
                    }
                });
            } else {
                // On denial only a toast is shown; mIsCreatingClock stays true until the next
                // onResumeContents resets it.
                Toast.makeText(mContext, "showPhonestateReadAvailableAlert()", Toast.LENGTH_LONG).show();
                WFLog.d(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_READ_PHONE_STATE: denied");
            }
        }

    }

    /**
     * Builds a non-cancelable dialog. Only type 129 gets a message and an OK action, which
     * dismisses the dialog and requests the permission again with the same code; for any other
     * type the message is null. The cancel button only logs.
     */
    private void showAlertDialog(int ALERT_TYPE) {
        WFLog.i(TAG, "showAlertDialog() status:" + ALERT_TYPE);
        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle("Permission");
        commonDialog.setCancelable(false);
        String message = null;
        if (ALERT_TYPE == 129) {
            message = "Need Read Phone State permission for working functionality";
        }
        commonDialog.setMessage(message);

        if (ALERT_TYPE == 129) {
            commonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commonDialog.dismiss();
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 129);
                }
            });
        }

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext != null) {
                    WFLog.d(TAG, "Clicked cancel on exception dialog");
                }
            }
        });
    }

    /**
     * index is a setup-list position, already mapped from the adapter position. Clears the shown
     * flag on every clock, sets it on the chosen one, gives the adapter a fresh copy, refreshes
     * the preview and blocks input. A null list triggers a resource check instead.
     */
    public void updateShownStateToClockSetupList(int index) {
        WFLog.d(TAG, "updateShownStateToClockSetupList()");
        if (mClocksSetupList != null) {
            for (ClocksSetup c : mClocksSetupList) {
                c.setShownState(false);
            }
            fillBitmaps(mClocksSetupList);
            mClocksSetupList.get(index).setShownState(true);
            mMyWatchFaceListAdapter.setSelectedClock(mClocksSetupList.get(index));
            mMyWatchFaceListAdapter.setClocksSetupList(new ClockArrayList<>(mClocksSetupList));
            WFLog.i(TAG, "updateShownStateToClockSetupList() - index : " + index + " / packageName : " + mClocksSetupList.get(index).getPackageName());
            mPreviewFragment.configurationClockPreview();
            setBlockItemClick(true);
            // With sort-by-recent, a face already at order position 0 is neither animated nor
            // notified. For order position 3, animateRecent shifts the items at 0 to 2 one slot
            // right, and setClockFirstPosition moves the face to the front.
            if (isSortByRecent()) {
                WFLog.d(TAG, "updateShownStateToClockSetupList() - set recent animation");
                int orderPosition = mMyWatchFaceListAdapter.getClocksOrderSetupListPosition(index);
                if (orderPosition == 0) {
                    WFLog.d(TAG, "updateShownStateToClockSetupList() - already recent");
                } else {
                    animateRecent(orderPosition);
                    mMyWatchFaceListAdapter.setClockFirstPosition(mClocksSetupList.get(index).getPackageName());
                }
            } else {
                mMyWatchFaceListAdapter.notifyDataSetChanged();
            }
        } else {
            WFLog.e(TAG, "updateShownStateToClockSetupList() - mClocksSetupList is null!!!");
            checkWatchfaceResourceLoaded();
        }
    }

    /**
     * Blocking makes items unclickable, blocks preview input and schedules an automatic unblock
     * after 5000 ms. Unblocking cancels every pending timer. When several blocks overlap, the
     * first timer to fire unblocks and removes the rest.
     */
    public void setBlockItemClick(boolean click) {
        WFLog.d(TAG, "setBlockItemClick() - " + click);
        disableRecyclerViewChildren(!click);
        mPreviewFragment.blockInput(click);
        if (click) {
            mBlockItemHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setBlockItemClick(false);
                }
            }, 5000);
        } else {
            mBlockItemHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Registers the listener again before sending. The create-clock template is removed from
     * mClocksSetupList before the list goes to the service. When mIsWC1 is true and the template
     * XML exists, ClockUtils adds it back afterward.
     */
    private void sendClocksInfoToGear(String idleClockPackageName) {
        WFLog.i(TAG, "sendClocksInfoToGear() - idleClockPackageName : " + idleClockPackageName);
        mHostManagerInterface.setClockSetupListener(mClockListHandler);
        if (mClocksSetupList != null) {
            ClockUtils.removeCreateClockTemplateToList(mClocksSetupList);
            mHostManagerInterface.setClocksSetup(mDeviceId, mClocksSetupList, idleClockPackageName, false);
            if (mIsWC1) {
                if (ClockUtils.isExistCreateClockXml(mContext)) {
                    ClockUtils.addCreateClockTemplateToList(mContext);
                }
            }
        }
    }

    /**
     * Sends JSON message 1307 with no payload; ReorderDialogSingleSelectHandler calls this after
     * saving the sort preference.
     */
    private void sendClocksOrderTypeInfoToGear() {
        WFLog.i(TAG, "sendClocksOrderTypeInfoToGear()");
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 1307, null);
    }

    /**
     * Stores the current order list with the service first, then sends JSON message 1305.
     */
    private void sendClocksOrderInfoToGear() {
        WFLog.i(TAG, "sendClocksOrderInfoToGear()");
        mHostManagerInterface.setClocksOrderSetup(mDeviceId, mClocksOrderSetupList);
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 1305, null);
    }

    /**
     * Sends JSON message 1306; ClockListHandler does so on message 1009.
     */
    private void sendClocksOrderReqToGear() {
        WFLog.i(TAG, "sendClocksOrderReqToGear()");
        mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 1306, null);
    }

    /**
     * index is an order position in the adapter. When the list is not scrolled to its start, there
     * is no animation: it scrolls to position 0 and refreshes. Otherwise the tapped child is
     * hidden, the children before it slide right, and the flag is cleared 200 ms later.
     */
    protected void animateRecent(int index) {
        int visibleIndex = convertVisiblePosition(index);
        isAnimation = true;

        if (!isFirstPositionOnRecyclerView()) {
            isAnimation = false;
            mRecyclerView.smoothScrollToPosition(0);
            mMyWatchFaceListAdapter.notifyDataSetChanged();
            return;
        }

        mRecyclerView.getChildAt(visibleIndex).setVisibility(View.INVISIBLE);

        animateToRight(visibleIndex);

        actionOnAnimationEnd();
    }

    /**
     * Maps an adapter position to a child index among the laid-out views, and returns 0 when no
     * visible child shows that position. Because animateRecent only runs when the first visible
     * position is 0, a visible child index equals its adapter position.
     */
    private int convertVisiblePosition(int index) {
        int visibleIndex = 0;
        // find the visible child that shows the given adapter position
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View visibleView = mRecyclerView.getChildAt(i);
            // get the position of the view from the adapter
            int adapterPosition = mRecyclerView.getChildAdapterPosition(visibleView);
            if (adapterPosition == index) {
                visibleIndex = i;
                break;
            }
        }
        WFLog.i(TAG, "convertVisiblePosition targetPos : " + index + " >> visiblePosition : " + visibleIndex);
        return visibleIndex;
    }

    /**
     * The cast holds because asyncInitAdapter always installs a LinearLayoutManager.
     */
    private boolean isFirstPositionOnRecyclerView() {
        return ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0;
    }

    /**
     * The 200 ms delay matches the animation length in animateToRight, so the refresh redraws
     * items only after they have finished sliding.
     */
    private void actionOnAnimationEnd() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMyWatchFaceListAdapter.notifyDataSetChanged();
                isAnimation = false;
            }
        }, 200);
    }

    /**
     * Each child before index is translated by the distance to the next child's x. With child 1 at
     * x=100 and child 2 at x=250, child 1 slides 150 px right. TranslateAnimation moves only the
     * drawing, not the layout, and the loop stops at the first missing child.
     */
    private void animateToRight(int index) {
        for (int i = index - 1; i >= 0; i--) {
            if (mRecyclerView.getChildAt(i) == null) {
                WFLog.e(TAG, "animateRecent() - mRecyclerView.getChildAt(i) == null");
                return;
            } else if (mRecyclerView.getChildAt(i + 1) == null) {
                WFLog.e(TAG, "animateRecent() - mRecyclerView.getChildAt(i + 1) == null");
                return;
            }
            float currPos = mRecyclerView.getChildAt(i).getX();
            float nextPos = mRecyclerView.getChildAt(i + 1).getX();

            Animation animation = new TranslateAnimation(0, nextPos - currPos, 0, 0);
            animation.setDuration(200);
            mRecyclerView.getChildAt(i).startAnimation(animation);
        }
    }

    public boolean isSortByRecent() {
        return (mIsSortByRecent && mIsSortByRecentFeatureSupported);
    }

    /**
     * Reads the boolean from the per-device watch-face preference file.
     */
    private boolean getSortByRecent() {
        String prefFileName = ClockUtils.getWatchfacePrefFileName(mDeviceId);
        boolean isSortByRecent = HostManagerInterface.getInstance().getPreBooleanWithFilename(mDeviceId, prefFileName,
                GlobalConst.PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY);
        WFLog.d(TAG, "getSortByRecent() - " + isSortByRecent);
        return isSortByRecent;
    }

    /**
     * Builds a log string listing the package names in the order list, one per line; a null list
     * gives only the prefix.
     */
    String getClockPackageNameFromList() {
        StringBuilder clockPackageNameFromList = new StringBuilder("Clock Package Names: ");
        if (mClocksOrderSetupList != null) {
            for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
                ClocksOrderSetup clocksOrderSetup = mClocksOrderSetupList.get(i);
                clockPackageNameFromList.append(clocksOrderSetup.getPackageName() + "\n");
            }
        }
        return clockPackageNameFromList.toString();
    }

    /**
     * Called when the tab selection changes. Selecting the tab shows progress only while resources
     * are unsynced and the tab is usable; deselecting it always hides progress.
     */
    public void updateUIonListFragment(boolean isWatchFaceTabSelected) {
        WFLog.d(TAG, "updateUIonListFragment() - watchFacetabSelcted : " + isWatchFaceTabSelected);
        if (isWatchFaceTabSelected) {
            boolean isSynced = isClockRscAndImagesAreSynced();
            if (!isSynced && isWFTabEnabled) {
                showProgress(true);
            }
        } else {
            showProgress(false);
        }
    }

    /**
     * Synced means the resource folder exists and verifyClocksData passes. This is lighter than
     * checkWatchfaceResourceLoaded: it checks no stored value or list file and sends no request.
     */
    private boolean isClockRscAndImagesAreSynced() {
        String rscFilePath = ClockUtils.getClockRscFolderFullPath(mContext);
        boolean isExistedFile = ClockUtils.isExistedFile(rscFilePath);
        return isExistedFile && ClockUtils.verifyClocksData(mContext);
    }

    /**
     * Decodes the clock image at the grid size. The bitmap is handed over only when the host is
     * HMRootActivity and its watch-face fragment is a ClockCategoryFragment; otherwise nothing
     * changes.
     */
    private void setToolbarClockImage(ClocksSetup bean) {
        if (bean == null) {
            WFLog.d(TAG, "setToolbarClockImage idleClock is null ");
            return;
        }
        WFLog.i(TAG, "setToolbarClockImage() :: " + bean.getClockImageName());
        int clocksImageSize = (int) mContext.getResources().getDimension(R.dimen.clocks_layout_grid_image_size);
        Bitmap bitmap = ClockUtils.decodeSampledBitmapFromFile(ClockUtils.getGMDeviceFolderFullPath(mContext) + bean.getClockImageName(), clocksImageSize, clocksImageSize);
        if (getActivity() instanceof HMRootActivity) {
            RetainBaseFragment retainBaseFragment = ((HMRootActivity) getActivity()).getWatchFaceFragment();
            if (retainBaseFragment != null && retainBaseFragment instanceof ClockCategoryFragment) {
                ClockCategoryFragment categoryFragment = (ClockCategoryFragment) retainBaseFragment;
                categoryFragment.setToolbarIdleClockImage(bitmap);
            }
        } else {
            WFLog.d(TAG, "setToolbarClockImage ClockCategoryFragment is null");
        }
    }

    /**
     * Forwards the message to every handler registered with HandlerManager, passing 0 as the
     * second argument.
     */
    private void sendAllHandler(int msg, Object obj) {
        HandlerManager.getInstance().sendAllHandler(msg, 0, obj);
    }

    public void removeHandler() {
        if (mCategoryHandler != null) {
            HandlerManager.getInstance().removeHandler(mCategoryHandler);
        }
    }

    /**
     * Case-insensitive search of the order list; returns -1 when the name is absent or the list is
     * null. For the order list [a, B, c], the name "b" gives 1. The result is an order position,
     * which sendIdleClockToGear maps back to a setup-list position.
     */
    private int getIndexOfClockPackageNameFromList(final String uninstalledPackageName) {
        WFLog.i(TAG, "Clock Package Names: " + uninstalledPackageName);
        int index = -1;
        if (mClocksOrderSetupList != null) {
            for (int i = 0; i < mClocksOrderSetupList.size(); i++) {
                if ((mClocksOrderSetupList.get(i).getPackageName()).equalsIgnoreCase(uninstalledPackageName)) {
                    index = i;
                    break;
                }
            }
        }
        WFLog.i(TAG, "Clock Package Names: index " + index);
        return index;
    }

    /**
     * Applies the same guards and position mapping as the click listener, but only sends the list.
     * There is no local selection update or temp-file cleanup.
     */
    private void sendIdleClockToGear(int position) {
        if (!isWFTabEnabled && !(getActivity() instanceof HMSecondFragmentActivity)) {
            WFLog.d(TAG, "Gear is not connected");
            return;
        }
        if (isAnimation) {
            return;
        }
        WFLog.i(TAG, "sendIdleClockToGear - position : " + position);
        if (mClocksSetupList == null) {
            WFLog.e(TAG, "mClocksSetupList is null!!!");
            return;
        }
        int clockSetupListPosition;
        if (!mIsWC1 && mClocksOrderSetupList != null && !mClocksOrderSetupList.isEmpty() &&
                (clockSetupListPosition = mMyWatchFaceListAdapter.getClockSetupListPosition(position)) != -1) {
            position = clockSetupListPosition;
        }
        sendClocksInfoToGear(mClocksSetupList.get(position).getPackageName());
        mIsClockItemClicked = true;
    }

    /**
     * Receives app-wide messages through HandlerManager. Its weak reference points to this
     * fragment, since it is constructed with this, so outer members and activity members are the
     * same object.
     */
    private class CategoryHandler extends Handler {
        private final WeakReference<MyWatchFaceListFragment> mActivity;

        public CategoryHandler(MyWatchFaceListFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MyWatchFaceListFragment activity = mActivity.get();
            // Messages that arrive after the fragment is detached are dropped.
            if (activity == null || !activity.isAdded()) {
                WFLog.e(TAG, "CagegoryHandler handleMessage() activity is finishing...");
                return;
            }

            WFLog.i(TAG, "CagegoryHandler() - msg.what : " + msg.what);
            switch (msg.what) {
                case 10111:
                    WFLog.i(TAG, "CagegoryHandler() - msg.obj : " + msg.obj.toString());
                    // msg.obj holds a package name. Only a package found in the order list blocks
                    // input and is sent as the idle clock.
                    int index = getIndexOfClockPackageNameFromList((String) msg.obj);
                    if (index > -1) {
                        setBlockItemClick(true);
                        mMyWatchFaceListAdapter.notifyDataSetChanged();
                        sendIdleClockToGear(index);
                    }
                    break;
                case 10113:
                    // Blocks input right away but sends the package only 1500 ms later, through
                    // mHandler.
                    final String packageName = msg.obj.toString();
                    activity.setBlockItemClick(true);
                    activity.mMyWatchFaceListAdapter.notifyDataSetChanged();
                    activity.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.sendClocksInfoToGear(packageName);
                        }
                    }, 1500);
                    break;
            }
        }

    }

    /**
     * Receives the service callbacks registered in addHandler. Most codes reload the list through
     * notifyDataSetChangedToGridView, and several also forward the code and a package name to
     * every HandlerManager handler.
     */
    private class ClockListHandler extends Handler {
        private final WeakReference<MyWatchFaceListFragment> mActivity;

        public ClockListHandler(MyWatchFaceListFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyWatchFaceListFragment activity = mActivity.get();
            if (activity == null || !activity.isAdded()) {
                WFLog.e(TAG, "ClockListHandler handleMessage() activity is finishing...");
                return;
            }

            WFLog.i(TAG, "ClockListHandler() - msg.what : " + msg.what);
            switch (msg.what) {
                case 4028:
                    // The list is refreshed only while the host activity is live, but the date
                    // string is requested from the device either way.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        notifyDataSetChangedToGridView();
                    }
                    mHostManagerInterface.getClockDateString(mDeviceId);
                    break;
                case 4007:
                    notifyDataSetChangedToGridView();
                    break;
                case 1004:
                    notifyDataSetChangedToGridView();
                    break;
                case 1005:
                    // With sort-by-recent on, messages 1005 and 1006 are ignored: no refresh and
                    // no forwarding.
                    if (!isSortByRecent()) {
                        notifyDataSetChangedToGridView();
                        sendAllHandler(msg.what, null);
                    }
                    break;
                case 1006:
                    if (!isSortByRecent()) {
                        notifyDataSetChangedToGridView();
                        sendAllHandler(msg.what, msg.getData().getString("pkgName"));
                    }
                    break;
                case 1002:
                    // Message 1002 rebuilds the whole adapter instead of refreshing it, then
                    // forwards the pkgName extra.
                    initClocksRecyclerView();
                    sendAllHandler(msg.what, msg.getData().getString("pkgName"));
                    break;
                case 1007:
                    notifyDataSetChangedToGridView();
                    sendAllHandler(msg.what, null);
                    break;
                case 1008:
                    // Messages 1008 and 1009 reload the saved sort preference; 1009 first asks the
                    // device for the order.
                    mIsSortByRecent = getSortByRecent();
                    WFLog.d(TAG, "ClockListHandler() - mIsSortByRecent: " + mIsSortByRecent);
                    break;
                case 1009:
                    sendClocksOrderReqToGear();
                    mIsSortByRecent = getSortByRecent();
                    WFLog.d(TAG, "ClockListHandler() - mIsSortByRecent: " + mIsSortByRecent);
                    break;
                case 1501:
                    // Reinitialises the list, rebuilds the adapter, refreshes the preview and
                    // forwards the PackageName extra.
                    ClockUtils.initClocksSetupList(mContext);
                    initClocksRecyclerView();
                    mPreviewFragment.configurationClockPreview();
                    sendAllHandler(msg.what, msg.getData().getString("PackageName"));
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Static nested handler holding the fragment through a weak reference, so a queued message
     * does not keep it alive. It only logs and changes no state.
     */
    private static class ReorderDialogCancelHandler extends Handler {
        private final WeakReference<MyWatchFaceListFragment> mActivity;

        public ReorderDialogCancelHandler(MyWatchFaceListFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WFLog.d(TAG, "ReorderDialogCancelHandler()");
            MyWatchFaceListFragment activity = mActivity.get();
        }

    }

    /**
     * Static nested handler with a weak reference. Message 0 turns sort-by-recent on and 1 turns
     * it off; any other code keeps the current value but still saves it. The value is stored in
     * the per-device preference file and message 1307 is sent to the device.
     */
    private static class ReorderDialogSingleSelectHandler extends Handler {
        private final WeakReference<MyWatchFaceListFragment> mActivity;

        public ReorderDialogSingleSelectHandler(MyWatchFaceListFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyWatchFaceListFragment activity = mActivity.get();
            if (activity == null) {
                WFLog.d(TAG, "ReorderDialogSingleSelectHandler() - activity is null");
                return;
            }
            if (msg.what == 0) {
                activity.mIsSortByRecent = true;
            } else if (msg.what == 1) {
                activity.mIsSortByRecent = false;
            }
            String prefFileName = ClockUtils.getWatchfacePrefFileName(activity.mDeviceId);
            activity.mHostManagerInterface.setPreferenceBooleanWithFilename(activity.mDeviceId, prefFileName,
                    GlobalConst.PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY, activity.mIsSortByRecent);
            WFLog.d(TAG, "ReorderDialogSingleSelectHandler() - sortbyrecent : " + activity.mIsSortByRecent);
            activity.sendClocksOrderTypeInfoToGear();
        }

    }
}
