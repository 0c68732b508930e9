/*
 * Drives the watch-face category screen: it builds a custom toolbar, lets a collapsible app bar
 * fade the preview header against a small idle-clock thumbnail, and enables or disables the child
 * watch-face list, the preview fragment and the category scroll view as the watch connects,
 * disconnects or enters and leaves power saving mode. Once the activity exists, updateCategory
 * posts work that either prepares category data at once or first connects the host manager and
 * retries from its callback. Category data preparation compares an asset list version with a
 * stored one, copies asset files into the device folder, then merges the installed clock setups
 * into the category XML. Receivers are registered in onCreate, the message handler in onResume,
 * and all of them are released in onDestroy.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.setting.items.FixAppBarLayoutBehavior;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.Category;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements IBackPressListener so the host activity can hand back presses to this fragment, which
 * forwards them to the child watch-face list fragment when one is present.
 */
public class ClockCategoryFragment extends RetainBaseFragment implements IBackPressListener {
    private static final String TAG = ClockCategoryFragment.class.getSimpleName();
    /**
     * Toolbar views taken from the custom toolbar layout in onCreateView; they are null until
     * then, so the setter methods below must not run earlier.
     */
    protected FrameLayout mDrawerNavIconLayout;
    protected TextView mNewBadge;
    protected RelativeLayout mIdleClockLayout;
    protected ImageView mIdleClockView;
    private static final String CATEGORY_WATCHFACE_FOLDER_NAME = "Category_watchface";
    private static final String CATEGORY_LIST_FILE_PATH = CATEGORY_WATCHFACE_FOLDER_NAME + "/" + "CategoryLists.xml";
    private static final String CATEGORY_LIST_FILE_NAME = "CategoryLists.xml";
    /**
     * Returned by getCategoryListFileName when the OS version reported by ClockUtils is below 4.0;
     * otherwise the plain list file name is used.
     */
    private static final String CATEGORY_LIST_FILE_NAME_S3_OS_BELOW_4 = "CategoryLists_TizenOSBelow4.xml";
    /**
     * Asset path read by getCategoryListInfo, whose text is split on commas into a list of
     * strings.
     */
    private static final String CATEGORY_LIST_VERSION_FILE_PATH = CATEGORY_WATCHFACE_FOLDER_NAME + "/" + "CategoryListVersion.txt";
    /**
     * Registered with HandlerManager in onResume and removed in onDestroy, so it only receives
     * broadcast message codes while the fragment is between those calls.
     */
    CategoryHandler mCategoryHandler = new CategoryHandler(ClockCategoryFragment.this);
    View rootView;
    protected LargeSizeTextView mTitleText;
    private WatchFaceCategoryScrollView watchFaceCategoryScrollView;
    private AppBarLayout appBarLayout;
    private Toolbar mToolbar;
    protected ImageView mWatchLogoView;
    private View mToolbarCustomView;
    /**
     * Resolved in onCreateView: first the currently connected device, then the last disconnected
     * one from the database; it remains empty when neither is found.
     */
    private String mDeviceId = null;

    /**
     * Set once the toolbar views exist; onCreateViewCalled lets callers check this before calling
     * setToolbar or the idle-clock setters, which dereference those views.
     */
    private boolean mIsOnCreateViewCalled = false;
    /**
     * Used only to schedule the re-enabling of item clicks five seconds after a preview message.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WFLog.d(TAG, "onCreate");

        // The same receiver is registered for both the "on" and "off" actions; the permission
        // argument means only senders holding that permission can deliver these broadcasts.
        getActivity().registerReceiver(mPowerSavingModeReceiver, new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode"), "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        getActivity().registerReceiver(mPowerSavingModeReceiver, new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode_off"), "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreateView");
        // File paths are initialised before any view or category work so later ClockUtils path
        // lookups have a base folder.
        ClockUtils.initWatchfaceFilePath();
        Context context = getActivity();
        // Only looks up the id if none is held yet, so a retained instance keeps its earlier id
        // across view recreation.
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(context);
        }
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(context, context.getPackageName());
        }

        rootView = inflater.inflate(R.layout.fragment_clock_category, container, false);
        mToolbar = rootView.findViewById(R.id.toolbar);
        // Transparent so the app bar content behind the toolbar stays visible.
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Inflated without a parent; it is attached later as the action bar's custom view in
        // setToolbar.
        mToolbarCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_layout_watchface, null, false);
        mTitleText = mToolbarCustomView.findViewById(R.id.tvActionTitle);
        mDrawerNavIconLayout = mToolbarCustomView.findViewById(R.id.navigation_icon_layout);
        mWatchLogoView = mToolbarCustomView.findViewById(R.id.watch_logo_view);
        mNewBadge = mToolbarCustomView.findViewById(R.id.badge_view);
        mIdleClockLayout = mToolbarCustomView.findViewById(R.id.idle_clock_layout);
        mIdleClockView = mToolbarCustomView.findViewById(R.id.idle_clock_view);
        mIsOnCreateViewCalled = true;
        return rootView;
    }

    public boolean onCreateViewCalled() {
        WFLog.d(TAG, "onCreateViewCalled() starts... mIsOnCreateViewCalled : " + mIsOnCreateViewCalled);
        return mIsOnCreateViewCalled;
    }

    /**
     * Requires onCreateView to have run, since it uses mToolbar and the custom toolbar views. With
     * a non-null logo and ShowSpinnerLogo true the logo image is shown and the title hidden; in
     * every other case the title text is shown and the logo hidden. The navigation listener and
     * tooltip are set only if the activity is still usable.
     */
    public void setToolbar(String title, String logo, boolean ShowSpinnerLogo, View.OnClickListener navigationIconClickListener) {
        WFLog.d(TAG, "setToolbar() starts...");

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        Toolbar v = ((Toolbar) mToolbar);
        // The drawer_layout child is removed before the activity check, so this happens even when
        // the method then returns early.
        v.removeView(v.findViewById(R.id.drawer_layout));

        if (appCompatActivity == null || appCompatActivity.isFinishing()) {
            return;
        }

        // The toolbar must be installed as the support action bar before getSupportActionBar can
        // return it for the custom-view setup below.
        appCompatActivity.setSupportActionBar(mToolbar);

        if (appCompatActivity.getSupportActionBar() != null) {
            appCompatActivity.getSupportActionBar().setCustomView(mToolbarCustomView);
            appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            appCompatActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        }
        mDrawerNavIconLayout.setOnClickListener(navigationIconClickListener);
        if (logo != null && ShowSpinnerLogo) {
            HostManagerUtils.setLayoutWidthForSpinnerLogo(appCompatActivity, logo, mWatchLogoView);
            mWatchLogoView.setImageDrawable(appCompatActivity.getDrawable(HostManagerUtils.getImageForSpinnerLogo(appCompatActivity, logo, mWatchLogoView)));
            mWatchLogoView.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.GONE);
        } else {
            mTitleText.setVisibility(View.VISIBLE);
            mWatchLogoView.setVisibility(View.GONE);
            mTitleText.setText(title);
        }
        TooltipCompat.setTooltipText(mDrawerNavIconLayout, getResources().getString(R.string.nav_drawer_label));
    }

    /**
     * A Handler created without a looper binds to the calling thread's looper, so the work runs
     * after the current message instead of inline. If the host manager is available, category data
     * is prepared now; otherwise a connection is started whose callback calls this method again.
     * The connection-event subscription is made on each run and undone in onDestroy.
     */
    public void updateCategory() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (HostManagerInterface.getInstance().IsAvailable()) {
                    initAfterHostManagerConnected();
                } else {
                    WFLog.d(TAG, "Hostmanager is null");
                    connectHostManager();
                }
                ConnectionManager.getInstance().subscribe(mConnectionEvents);
            }

        });
    }

    /**
     * Replaces the app bar behavior with one whose drag callback returns enable, so dragging the
     * app bar itself expands or collapses it only when enable is true. The cast assumes the app
     * bar sits in a CoordinatorLayout; nothing changes if it has no layout params.
     */
    private void setExpandableToolbar(AppBarLayout appBarLayout, final boolean enable) {
        ViewGroup.LayoutParams lp = appBarLayout.getLayoutParams();
        if (lp != null) {
            CoordinatorLayout.LayoutParams layoutParams = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams());
            AppBarLayout.Behavior appBarLayoutBehavior = new FixAppBarLayoutBehavior();
            appBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(AppBarLayout appBarLayout) {
                    return enable;
                }
            });
            layoutParams.setBehavior(appBarLayoutBehavior);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These views are looked up through the activity, so the fragment's layout must already be
        // attached when this runs.
        watchFaceCategoryScrollView = getActivity().findViewById(R.id.category_scroll_view);
        appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        final View fullTitleLayout = getActivity().findViewById(R.id.clock_category_preview_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset i is 0 when the bar is fully expanded and -maxScroll when fully
                // collapsed; e.g. with maxScroll 600 and i = -300, percentage is 0.5, so the
                // header and idle clock both get alpha 0.5.
                int maxScroll = appBarLayout.getTotalScrollRange();
                float percentage = (float) Math.abs(i) / (float) maxScroll;
                fullTitleLayout.setAlpha(1 - percentage);
                setToolbarIdleClockAlpha(percentage);
                watchFaceCategoryScrollView.updateBackground();
                // True only when the bar is fully collapsed, where the list needs no extra bottom
                // padding.
                if ((Math.abs(i) - appBarLayout.getTotalScrollRange()) == 0) {
                    WFLog.d(TAG, "Collapsed maxScroll:: " + maxScroll + " percentage " + percentage);
                    watchFaceCategoryScrollView.setCategoryRecyclerBottomPadding(0);
                } else {
                    WFLog.d(TAG, "Expanded maxScroll:: " + maxScroll + " percentage " + percentage);
                    // Example with maxScroll 600: at i = -300 the percentage is 0.5, below 0.6, so
                    // padding is 480; at i = -420 it is 0.7, so padding drops to 0.
                    if (percentage < 0.6) {
                        watchFaceCategoryScrollView.setCategoryRecyclerBottomPadding(480);
                    } else {
                        watchFaceCategoryScrollView.setCategoryRecyclerBottomPadding(0);
                    }
                }

            }
        });
        // Dragging the app bar directly is allowed on this screen.
        setExpandableToolbar(appBarLayout, true);
        // Tapping the idle-clock thumbnail expands the app bar to show the preview again and
        // scrolls the category list back to the top.
        setOnClickListenerToolbarIdleClockView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreview();
                watchFaceCategoryScrollView.goToTop();
            }
        });
        // Runs after the scroll view is found, because categoryDataInit can call into
        // watchFaceCategoryScrollView.
        updateCategory();
    }

    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        WFLog.d(TAG, "onResume starts");
        super.onResume();
        ((HMRootActivity) getActivity()).updateDrawerIconBadge(mNewBadge);
        // The handler is added before the broadcast, so this fragment's own handler also receives
        // code 10114; CategoryHandler ignores every code except 10111 and 10113.
        HandlerManager.getInstance().addHandler(mCategoryHandler);
        sendAllHandler(10114, null);
        WFLog.d(TAG, "onResume ends");
    }

    /**
     * Forwards to HandlerManager with 0 as the extra integer argument, reaching every handler
     * registered there.
     */
    private void sendAllHandler(int message, Object obj) {
        HandlerManager.getInstance().sendAllHandler(message, 0, obj);
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        if (watchFaceCategoryScrollView != null) {
            watchFaceCategoryScrollView.removeHandler();
        }
        HandlerManager.getInstance().removeHandler(mCategoryHandler);
        try {
            if (mPowerSavingModeReceiver != null) {
                getActivity().unregisterReceiver(mPowerSavingModeReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (watchFaceCategoryScrollView != null) {
            watchFaceCategoryScrollView.unregisterUpdateCheckListner();
        }
        super.onDestroy();
    }

    /**
     * Expanding the app bar reveals the full preview header; nothing happens before
     * onActivityCreated has found the app bar.
     */
    public void showPreview() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
    }

    /**
     * Driven by the offset listener: 0 when the bar is fully expanded and 1 when fully collapsed,
     * the inverse of the header's alpha.
     */
    public void setToolbarIdleClockAlpha(float intensity) {
        mIdleClockLayout.setAlpha(intensity);
    }

    /**
     * Sets the thumbnail and then plays the toolbar idle-clock animation, passing 300 to
     * CategoryUtils.
     */
    public void setToolbarIdleClockImage(Bitmap bitmap) {
        mIdleClockView.setImageBitmap(bitmap);
        CategoryUtils.startToolbarIdleClockAnimation(getActivity(), mIdleClockLayout, 300);
    }

    public void setOnClickListenerToolbarIdleClockView(View.OnClickListener onClickListener) {
        mIdleClockView.setOnClickListener(onClickListener);
    }


    /**
     * Holds the fragment only through a WeakReference and checks isAdded before acting, so
     * messages that arrive after the fragment is gone are logged and dropped.
     */
    private class CategoryHandler extends Handler {
        private final WeakReference<ClockCategoryFragment> mActivity;

        public CategoryHandler(ClockCategoryFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ClockCategoryFragment activity = mActivity.get();
            if (activity != null && activity.isAdded()) {
                WFLog.i(TAG, "CagegoryHandler() - msg.what : " + msg.what);
                switch (msg.what) {
                    case 10111:
                    // Both codes expand the preview and block item clicks in the category scroll
                    // view; the block is lifted 5000 ms later by a runnable on mHandler.
                    case 10113:
                        showPreview();
                        if (watchFaceCategoryScrollView != null) {
                            watchFaceCategoryScrollView.setBlockItemClick(true);
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (watchFaceCategoryScrollView != null) {
                                    watchFaceCategoryScrollView.setBlockItemClick(false);
                                }
                            }
                        }, 5000);
                        break;

                    default:
                        break;
                }
            } else {
                WFLog.e(TAG, "CagegoryHandler handleMessage() activity is finishing...");
            }
        }
    }

    /**
     * The power-saving "on" action disables the watch-face UI; the "off" action enables it only if
     * the watch is connected over Bluetooth; any other action leaves isEnabled false. The result
     * is applied to the shared flag, both child fragments and the scroll view, and a disabled
     * state also empties the pending category queue.
     */
    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WFLog.d(TAG, "PowerSavingModeReceiver: " + action);
            boolean isEnabled = false;
            if ("com.samsung.android.gearoplugin.wearable.upsmode".equals(action)) {
                isEnabled = false;
            } else if ("com.samsung.android.gearoplugin.wearable.upsmode_off".equals(action)) {
                // Leaving power saving does not force the UI on; a disconnected watch keeps it
                // disabled.
                isEnabled = ClockUtils.isDeviceConnectedByBT(getContext());
            }
            final MyWatchFaceListFragment clockListFragment = (MyWatchFaceListFragment) getChildFragmentManager().findFragmentById(R.id.my_watch_face_list_fragment);
            final WatchFaceCategoryPreviewFragment previewFragment = (WatchFaceCategoryPreviewFragment) getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);

            // Static flag shared with MyWatchFaceListFragment; it is set even when the list
            // fragment is not found.
            MyWatchFaceListFragment.isWFTabEnabled = isEnabled;
            if (clockListFragment != null) {
                clockListFragment.enableClockListFragment(isEnabled);
            }
            if (previewFragment != null) {
                previewFragment.enableClockPreviewFragement(isEnabled);
            }
            if (watchFaceCategoryScrollView != null) {
                watchFaceCategoryScrollView.enableCategoryFragement(isEnabled);
            }
            // Pending category work is discarded while the UI is disabled, so it does not run
            // against a disabled screen.
            if (!isEnabled) {
                while (WatchfaceCategoryQueue.getQueue().poll() != null) {
                    WatchfaceCategoryQueue.getQueue().poll(); // drain the pending category queue
                }
            }
        }
    };

    /**
     * Reacts to watch connection changes reported by ConnectionManager; this subscription is made
     * in updateCategory and removed in onDestroy.
     */
    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            WFLog.d(TAG, "onConnected showConnectedStatus");
            // Connection callbacks can arrive after the fragment has been removed or detached,
            // when getChildFragmentManager and getContext would not be usable.
            if (!isSafe()) {
                WFLog.d(TAG, "onConnected after fragment is destroyed!!");
                return;
            }
            Fragment clockFragment = getChildFragmentManager().findFragmentById(R.id.my_watch_face_list_fragment);
            // On connect the UI is enabled only if ClockUtils allows the watch-face tab, not
            // unconditionally.
            boolean needToEnableClockFragment = ClockUtils.canWFTabBeEnabled(getContext());
            WFLog.d(TAG, "needToEnableClockFragment = " + needToEnableClockFragment);
            if (clockFragment instanceof MyWatchFaceListFragment) {
                ((MyWatchFaceListFragment) clockFragment).enableClockListFragment(needToEnableClockFragment);
                MyWatchFaceListFragment.isWFTabEnabled = needToEnableClockFragment;
            } else {
                WFLog.d(TAG, "nConnected showConnectedStatus() else");
            }

            Fragment clockPreviewFragment = getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
            if (clockPreviewFragment instanceof WatchFaceCategoryPreviewFragment) {
                ((WatchFaceCategoryPreviewFragment) clockPreviewFragment).enableClockPreviewFragement(needToEnableClockFragment);
            } else {
                WFLog.d(TAG, "nConnected showConnectedStatus() else");
            }

            // Category data is prepared again after each reconnect.
            updateCategory();
        }

        @Override
        public void onReceived(Intent data) {

        }

        @Override
        public void onDisconnected() {
            WFLog.d(TAG, "onDisconnected showDisconnectedStatus");
            if (!isSafe()) {
                WFLog.d(TAG, "onDisconnected after fragment is destroyed!!");
                return;
            }
            Fragment clockFragment = getChildFragmentManager().findFragmentById(R.id.my_watch_face_list_fragment);
            if (clockFragment instanceof MyWatchFaceListFragment) {
                ((MyWatchFaceListFragment) clockFragment).enableClockListFragment(false);
                MyWatchFaceListFragment.isWFTabEnabled = false;
            }

            Fragment clockPreviewFragment = getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
            if (clockPreviewFragment instanceof WatchFaceCategoryPreviewFragment) {
                ((WatchFaceCategoryPreviewFragment) clockPreviewFragment).enableClockPreviewFragement(false);
            }

            watchFaceCategoryScrollView.enableCategoryFragement(false);
            while (WatchfaceCategoryQueue.getQueue().poll() != null) {
                WatchfaceCategoryQueue.getQueue().poll(); // drain the pending category queue
            }
        }
    };

    /**
     * Works only while resumed; asks the child list fragment to resume if it is not synced. A
     * child of the wrong type is logged and ignored.
     */
    public void updateContents() {
        if (!isResumed()) {
            WFLog.d(TAG, "updateContents() - ClockFragment is not resumed");
            return;
        }

        MyWatchFaceListFragment clockFragment;
        try {
            clockFragment = (MyWatchFaceListFragment) getChildFragmentManager().findFragmentById(R.id.my_watch_face_list_fragment);
        } catch (ClassCastException e) {
            e.printStackTrace();
            WFLog.d(TAG, "updateContents() - Class Cast Exception occured!");
            return;
        }

        if (clockFragment != null) {
            clockFragment.resumeIfNotSycned();
            WFLog.i(TAG, "updateContents() - success");
        } else {
            WFLog.d(TAG, "updateContents() - ClockListFragment is NULL");
        }
    }

    /**
     * Acts only while resumed. The preview fragment is enabled according to canWFTabBeEnabled, and
     * only if it exists is the list fragment told whether the watch-face tab is selected; a
     * missing or mistyped child ends the method after logging.
     */
    public void updateUIonWatchTab(boolean isWFtabSelected) {
        WFLog.d(TAG, "updateUIonWatchTab() - watchTabSelected : " + isWFtabSelected);

        if (!isResumed()) {
            WFLog.d(TAG, "updateUIonWatchTab() - ClockFragment is not resumed");
            return;
        }

        WatchFaceCategoryPreviewFragment clockFragment;
        try {
            clockFragment = (WatchFaceCategoryPreviewFragment) getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
        } catch (ClassCastException e) {
            e.printStackTrace();
            WFLog.e(TAG, "updateUIonWatchTab() - Class Cast Exception occured!");
            return;
        }

        if (clockFragment != null) {
            boolean needToEnable = ClockUtils.canWFTabBeEnabled(getContext());
            clockFragment.enableClockPreviewFragement(needToEnable);

            MyWatchFaceListFragment clockListFragment;
            try {
                clockListFragment = (MyWatchFaceListFragment) getChildFragmentManager().findFragmentById(R.id.my_watch_face_list_fragment);
            } catch (ClassCastException e) {
                e.printStackTrace();
                WFLog.e(TAG, "updateUIonWatchTab() - Class Cast Exception occured!");
                return;
            }

            if (clockListFragment != null) {
                clockListFragment.updateUIonListFragment(isWFtabSelected);
            } else {
                WFLog.e(TAG, "updateUIonWatchTab() - clockListFragment is NULL");
            }
        } else {
            WFLog.e(TAG, "updateUIonWatchTab() - ClockListFragment is NULL");
        }
    }

    public void onDrawerOpen() {

    }


    /**
     * Returns the list fragment's own back-press result when that child exists; otherwise returns
     * true.
     */
    @Override
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");
        Fragment clockFragment = getChildFragmentManager().findFragmentById(R.id.my_watch_face_list_fragment);
        if (clockFragment instanceof MyWatchFaceListFragment) {
            WFLog.d(TAG, "onBackPressed() calling ClockListFragment back press");
            return ((MyWatchFaceListFragment) clockFragment).onBackPressed();
        } else {
            WFLog.d(TAG, "onBackPressed() else");
        }
        return true;
    }

    /**
     * Performs the isSafe guard and logging only; no other work follows.
     */
    public void checkDeleteState() {
        WFLog.d(TAG, "checkDeleteState");
        if (!isSafe()) {
            WFLog.d(TAG, "checkDeleteState after fragment is destroyed!!");
            return;
        }

    }

    /**
     * True only while the fragment is attached to an activity, added, and neither being removed
     * nor detached.
     */
    private boolean isSafe() {
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded();
    }

    /**
     * Example: a reported OS version of 3.5 selects the below-4 list file, while 4.0 or higher
     * selects CategoryLists.xml.
     */
    private String getCategoryListFileName() {
        if (ClockUtils.getOSVersion(getContext()) < 4.0f) {
            return CATEGORY_LIST_FILE_NAME_S3_OS_BELOW_4;
        }
        return CATEGORY_LIST_FILE_NAME;
    }

    /**
     * Returns early when there is no device folder path. The category object for the current
     * device supplies an asset version (element 0) and extra file names (later elements). If that
     * version differs from the stored one, the list file, the asset folder and each extra file are
     * copied; otherwise the folder is copied only when the list file is missing. The version is
     * then stored, and installed clock setups are merged into the list XML.
     */
    public void categoryDataInit() {
        WFLog.d(TAG, "categoryDataInit");
        String targetPath = ClockUtils.getGMDeviceFolderFullPath(getActivity());
        if (targetPath == null) {
            WFLog.d(TAG, "targetPath is null");
            return;
        }
        String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        CategoryFactory factory = new CategoryFactory();
        Category category = factory.getCategoryInstance(deviceId, getActivity());

        boolean updateFileVersion = false;
        String fileName;
        int versionVal = 0;

        List<String> files = category.getCategoryListInfo(getActivity());
        // An empty first element keeps version 0; a non-empty value that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        if(!files.get(0).isEmpty() ){
            versionVal = Integer.parseInt(files.get(0));
        }
        String deviceID = HostManagerUtils.getCurrentDeviceID(getActivity());

        // Asset에 있는 카테고리 리스트의 version을 비교한다.
        WFLog.d(TAG, "categoryDataInit : Asset Category Version : versionValue" + versionVal);

        int PluginCategoryListVersion = CategoryUtils.getCategoryListVersion(getActivity());
        WFLog.d(TAG, "categoryDataInit : Plugin Category version : " + PluginCategoryListVersion);

        // Example: asset version 5 against a stored version 4 triggers the full copy; equal
        // versions skip it.
        if (versionVal != PluginCategoryListVersion) {
            updateFileVersion = true;
        }

        // move Category list files from Asset to Files
        if (updateFileVersion) {
            com.samsung.android.hostmanager.utils.ClockUtils.CopyCategoryListAssetFile(getActivity(),
                    category.getCategoryAssetFolder(), getCategoryListFileName(), targetPath);

            com.samsung.android.hostmanager.utils.ClockUtils.copyFolder(getActivity(), category.getCategoryAssetFolder(), targetPath, deviceID);

            // Starts at index 1 because element 0 holds the version, not a file name.
            for (int i=1; i< files.size(); ++i) {
                fileName = files.get(i);
                com.samsung.android.hostmanager.utils.ClockUtils.CopyCategoryListAssetFile(getActivity(),
                        category.getCategoryAssetFolder(), fileName, targetPath);
            }
        } else {
            // The path is formed by plain concatenation, so it only points inside the folder when
            // targetPath ends with a separator.
            File file = new File(targetPath + getCategoryListFileName());
            if(!file.exists()) {
                com.samsung.android.hostmanager.utils.ClockUtils.copyFolder(getActivity(), category.getCategoryAssetFolder(), targetPath, deviceID);
            }
        }
        // Stored on every run, so the next run with unchanged assets takes the cheaper
        // existence-check branch.
        CategoryUtils.setCategoryListVersion(getActivity(), versionVal);

        ClockArrayList<ClocksSetup> claocksSetupList = ClockUtils.getClockSetupList(getActivity());
        // The merge only happens when at least one clock setup is known; an empty or missing list
        // leaves the file as copied.
        if (claocksSetupList != null && !claocksSetupList.isEmpty()) {
            ArrayList<CategoryLists> fileCategoryLists;
            try {
                // Returning on an empty or missing XML also skips the setFragmentManager call
                // below; an exception during read, compare or write is printed and that call still
                // runs.
                fileCategoryLists = com.samsung.android.hostmanager.utils.ClockUtils.readCategoryListXML(targetPath + getCategoryListFileName());
                if (fileCategoryLists == null || fileCategoryLists.isEmpty()) {
                    return;
                }
                // The installed clock setups and the file's lists are passed to
                // CompareCategoryList, and its result is written back over the same file.
                ArrayList<CategoryLists> franworkCategoryLists = com.samsung.android.hostmanager.utils.ClockUtils.CompareCategoryList(claocksSetupList, fileCategoryLists);

                com.samsung.android.hostmanager.utils.ClockUtils.writeCategoryListXML(targetPath + getCategoryListFileName(), franworkCategoryLists);
            } catch (Exception e) {
                e.printStackTrace();
            }
            watchFaceCategoryScrollView.setFragmentManager(null);
        }
    }

    /**
     * The callback is queued before init, so when the host manager finishes connecting,
     * updateCategory runs again and then finds it available.
     */
    private void connectHostManager() {
        WFLog.d(TAG, "gearoplugin connectHostManager");
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                WFLog.d(TAG, "gearoplugin onConnected!");
                updateCategory();
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    /**
     * Category data is only prepared once the host manager is connected, whether that was true at
     * once or became true through the queued callback.
     */
    private void initAfterHostManagerConnected() {
        categoryDataInit();
    }

    /**
     * Reads the version asset and splits it on commas; text without commas yields a one-element
     * list. Arrays.asList returns a fixed-size list, so callers cannot add or remove elements.
     */
    private List<String> getCategoryListInfo(){
        String str = HostManagerUtils.getStringFromAsset(getActivity(), CATEGORY_LIST_VERSION_FILE_PATH);
        String delims = "[,]";
        WFLog.d(TAG, "getCategoryListInfo - str :" +str );
        List<String> result = Arrays.asList(str.split(delims));
        for(int i=0; i<result.size(); i++){
            WFLog.d(TAG, "getCategoryListInfo - result["+ i +"] : " + result.get(i));
        }
        return result;
    }
}
