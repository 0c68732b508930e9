/*
 * Shows the watch faces of one paired watch as a grid. The user can select a face, which is sent
 * to the watch; create a clock; reorder faces by drag and drop or switch to recent ordering;
 * toggle always-on display; and see up to three promoted faces that are not installed. Lists and
 * bitmaps are loaded off the main thread through bestEffortBackendrun and handed back through
 * mHandler before any adapter or view is touched. Updates from the host manager arrive through
 * ClockListHandler message codes and through the broadcast receiver registered in onCreateView,
 * and both re-run the same refresh paths. onCreateView must run first to set mContext, mDeviceId
 * and rootView, loadLayout must find the views and the preview fragment before any grid refresh,
 * and onDestroy undoes the listener, receiver and subscription registrations.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.HMTabsSubscriber;
import com.samsung.android.gearoplugin.activity.ITabs;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.ClockCategoryFragment;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.MyWatchFaceListFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.pm.GalaxyApps;
import com.samsung.android.gearoplugin.pm.appinfopromotion.GearWatchFaceAdapter;
import com.samsung.android.gearoplugin.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.aidl.WatchfaceSetting;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Shared mutable state: mClocksSetupList is the canonical clock list, and mClocksOrderSetupList is
 * the display order used when mIsWC1 is false. mVacantPos tracks the empty grid slot during a
 * drag. Several public static flags can be read and written from outside this class.
 */
public class ClockListFragment extends BaseFragment {
    private static final String FEATURED_CARD_FOLDER_NAME = "featured_card";
    private static final String WATCH_FACE_FOLDER_NAME = "watch_face";
    /**
     * Filled in onCreateView from the hosting activity's intent extra "photoList"; the permission
     * result path reads the same extra again rather than this field.
     */
    public ArrayList<String> photoList;
    /**
     * Set true at the start of the background refresh in onResumeContents. It is cleared on the
     * main thread after the grid is rebuilt, or by the preview-synced broadcast. While true, the
     * onConnected callback and resumeIfNotSycned do not start another refresh. If the refresh
     * stops early because resources are missing, only the broadcast clears it.
     */
    private boolean isAsyncTaskExecuting = false;
    /**
     * Result of checkWatchfaceResourceLoaded; when true, the main-thread step of onResumeContents
     * skips building the grid and only updates the featured section visibility.
     */
    private boolean isRscFileNotLoaded = false;
    private MenuItem mAodMenu = null;
    /**
     * Promotion entries read from the host manager on the background thread in onResumeContents,
     * later filtered by isFetchGearWatchFaceFromCache into the featured grid.
     */
    private ArrayList<WatchFacePromotion> appInfoPromotion;
    /**
     * Subscribed in onActivityCreated and unsubscribed in onDestroy. On each tab connection event
     * it recomputes the static enable flag and enables or dims the grid to match.
     */
    private final ITabs.IConnectTabListener mConnectedTabListener = new ITabs.IConnectTabListener() {
        @Override
        public void action(int tab) {
            ClockListFragment.isWFTabEnabled = ClockUtils.canWFTabBeEnabled(ClockListFragment.this.mContext);
            ClockListFragment.this.enableClockListFragment(ClockListFragment.isWFTabEnabled);
        }
    };
    /**
     * Last idle clock seen; notifyDataSetChangedToGridView compares the new idle clock's package
     * name with it and reconfigures the preview only when they differ.
     */
    private ClocksSetup mIdleClock;
    /**
     * Created lazily on the main thread the first time promoted faces are shown, then reused and
     * refilled on later fetches.
     */
    private GearWatchFaceAdapter featuredWatchFaceAdapter = null;
    /**
     * Listener for drag events on grid cells. The dragged cell arrives as the drag's local state,
     * which the long-click branch of mOnGridItemClickListener passes when it starts the drag. v is
     * the cell receiving the event, and sourcePosition is v's index among the dragged cell's
     * siblings.
     */
    public View.OnDragListener mOnGridItemDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent dragEvent) {
            WFLog.i(ClockListFragment.TAG, "mOnGridItemDragListener() - event.getAction(): " + dragEvent.getAction());
            ClockListFragment clockListFragment = ClockListFragment.this;
            // Stored in a field so animateToLeft and animateToRight can work against the same view
            // that is hidden at the vacant slot.
            clockListFragment.mViewUnderDrag = (View) dragEvent.getLocalState();
            // Touch position inside the scroll view, used below to decide whether to auto-scroll
            // near the top or bottom edge.
            Point mTouchPoint = clockListFragment.mClockScrollView.getTouchPoint();
            GridView gridView = null;
            if (ClockListFragment.this.mViewUnderDrag != null) {
                gridView = (GridView) ClockListFragment.this.mViewUnderDrag.getParent();
            }
            // Stays 0 when there is no dragged view or parent, so an ENTERED event then compares
            // mVacantPos against cell 0.
            int sourcePosition = 0;
            if (gridView != null) {
                sourcePosition = gridView.indexOfChild(v);
            }
            // Auto-scroll while dragging unless the event ends or starts the drag
            boolean bScroll = true;
            boolean isHandled = false;
            // Action values are the DragEvent constants: 1 ACTION_DRAG_STARTED, 3 ACTION_DROP, 4
            // ACTION_DRAG_ENDED, 5 ACTION_DRAG_ENTERED, 6 ACTION_DRAG_EXITED. Location events (2)
            // fall through with auto-scroll enabled.
            switch (dragEvent.getAction()) {
                // The order list was already rearranged by the animate methods during ENTERED
                // events, so a drop on another cell only commits it. It sends the order to the
                // watch, logs it, refreshes the adapter and clears the exit flag. A drop on the
                // dragged cell itself commits nothing and reports the event as unhandled.
                case 3:
                    if (ClockListFragment.this.mViewUnderDrag != v) {
                        ClockListFragment.this.sendClocksOrderInfoToGear();
                        SALogUtil.insertSALog("150", 1519L, "Custom_Reorder");
                        LoggerUtil.insertLog(ClockListFragment.this.mContext, "W001", "Reorder Watch list");
                        ClockListFragment.this.mClockFragmentAdapter.notifyDataSetChanged();
                        ClockListFragment.this.mIsDragExited = false;
                        isHandled = true;
                    }
                    bScroll = false;
                    break;
                // If the drag left the cells before ending, the drop branch never ran, so the same
                // commit happens here instead. The commit must stay guarded by mIsDragExited so a
                // normal drop is not sent twice.
                case 4:
                    if (ClockListFragment.this.mIsDragExited) {
                        ClockListFragment.this.sendClocksOrderInfoToGear();
                        SALogUtil.insertSALog("150", 1519L, "Custom_Reorder");
                        LoggerUtil.insertLog(ClockListFragment.this.mContext, "W001", "Reorder Watch list");
                        ClockListFragment.this.mClockFragmentAdapter.notifyDataSetChanged();
                        ClockListFragment.this.mIsDragExited = false;
                    }
                    // Posted so it runs after the current frame. It undoes the INVISIBLE state set
                    // on the dragged cell and on cells moved by the animate methods.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stops at the first missing child, so only the attached cells are
                            // made visible again.
                            for (int i = 0; ClockListFragment.this.mClockGridView.getChildAt(i) != null; i++) {
                                ClockListFragment.this.mClockGridView.getChildAt(i).setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    bScroll = false;
                    break;
                // Shifts cells so the empty slot moves to the hovered cell. Example: mVacantPos 2
                // and entering cell 5 calls animateToLeft, which moves cells 3, 4 and 5 back by
                // one and leaves the slot at 5. Entering cell 1 with the slot at 4 calls
                // animateToRight, which moves cells 3, 2 and 1 forward and leaves the slot at 1.
                case 5:
                    if (ClockListFragment.this.mVacantPos < sourcePosition) {
                        ClockListFragment.this.animateToLeft(-1, sourcePosition);
                    } else if (ClockListFragment.this.mVacantPos > sourcePosition) {
                        ClockListFragment.this.animateToRight(-1, sourcePosition);
                    }
                    break;
                // Marks that the pointer left a cell, so a following ACTION_DRAG_ENDED commits the
                // order that was built so far.
                case 6:
                    ClockListFragment.this.mIsDragExited = true;
                    isHandled = true;
                    break;
                // A view must return true for ACTION_DRAG_STARTED to receive the rest of the
                // drag's events.
                case 1:
                    isHandled = true;
                    bScroll = false;
                    break;
            }
            // Auto-scrolls while dragging near an edge, using 40% of the first cell's height as
            // the band. Example: a 200 px cell gives an 80 px band, so a touch at y 50 scrolls up
            // by 30 px. A touch within 80 px of the scroll view's bottom scrolls down by 20 px.
            // Child 0 must exist here.
            if (bScroll) {
                if (mTouchPoint.y < ClockListFragment.this.mClockGridView.getChildAt(0).getHeight() * 0.4) {
                    ClockListFragment.this.mClockScrollView.smoothScrollBy(0, -30);
                } else if (mTouchPoint.y > ClockListFragment.this.mClockScrollView.getHeight() - ClockListFragment.this.mClockGridView.getChildAt(0).getHeight() * 0.4) {
                    ClockListFragment.this.mClockScrollView.smoothScrollBy(0, 20);
                }
            }
            // True only for drag start, exit, and a drop on a different cell.
            return isHandled;
        }
    };
    /**
     * Updated only from the configuration-changed broadcast while the watch face tab is selected;
     * nothing in this class reads it afterward.
     */
    private int mScreenOrientation;
    /**
     * Created by addSettingHandler and handed to the host manager singleton, which replaces any
     * handler set by an earlier view creation.
     */
    private Handler mSettingHandler = null;
    private View mViewUnderDrag;
    /**
     * Passed to the host manager by syncGearWatchFaceInfo. Message 100 is expected to carry a
     * Boolean, which is only logged, and then the featured section visibility is re-applied. A
     * non-Boolean object throws ClassCastException, which is caught and printed. Every message is
     * reported as handled.
     */
    private Handler WatchFaceListener = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WFLog.w(ClockListFragment.TAG, "WatchFaceListener handleMessage() - msg : " + msg.what);
            if (100 == msg.what) {
                try {
                    boolean refreshApps = (Boolean) msg.obj;
                    WFLog.i(ClockListFragment.TAG, "WatchFaceListener handleMessage() refreshApps : " + refreshApps);
                    ClockListFragment.this.setNetworkConnected();
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
            }
            return true;
        }
    });
    /**
     * Holds the latest slide animation started by animateToLeft or animateToRight.
     */
    private Animation mSnakeAnim;
    /**
     * True when isFetchGearWatchFaceFromCache chose at least one promotion; setNetworkConnected
     * and the fetch broadcast show the featured section only when it is set.
     */
    private boolean isFeaturedGearAppsForYouAvailable = false;
    /**
     * Registered as the host manager's listener for clock, locale, date string, uninstall and apps
     * updates in onResumeContents and sendClocksInfoToGear, and cleared in onDestroy.
     */
    private final ClockListHandler mClockListHandler = new ClockListHandler(this);
    public ClockGridView mClockGridView = null;
    /**
     * Absolute paths of cached featured images. fetchGearWatchFaceImagesFromCache clears and
     * refills this set, and it is then handed to the featured adapter.
     */
    public HashSet<String> mIconFileNames = new HashSet<>();
    /**
     * Set after a normal clock selection; the TalkBack branch of notifyDataSetChangedToGridView
     * clears it, after a delay in recent order.
     */
    protected boolean mIsClockItemClicked = false;
    /**
     * When true, the next onResumeContents skips its refresh and resets the flag, so a resume
     * during a drag does not rebuild the grid.
     */
    boolean mIsDragging = false;
    private MenuItem mManage = null;
    /**
     * Runs the delayed auto-unblock scheduled by setBlockItemClick(true);
     * removeCallbacksAndMessages(null) on unblock cancels every pending one.
     */
    private Handler mBlockItemHandler = new Handler();
    public ClockFragmentAdapter mClockFragmentAdapter = null;
    private ClockScrollView mClockScrollView = null;
    private MenuItem mCancelMenu;
    private MenuItem mCancelMenuPop = null;
    private Context mContext;
    private boolean mIsAodFeatureSupported = false;
    private boolean mIsCreatingClock = false;
    /**
     * Set on ACTION_DRAG_EXITED and cleared after either commit path, so an order is sent once per
     * drag.
     */
    private boolean mIsDragExited = false;
    /**
     * Persisted choice of recent ordering; it only takes effect when
     * mIsSortByRecentFeatureSupported is also true, as isSortbyRecent shows.
     */
    private boolean mIsSortByRecent = false;
    private boolean mIsSortByRecentFeatureSupported = false;
    private ClockPreviewFragment mPreviewFragment;
    /**
     * Set by syncGearWatchFaceInfo; once true, resumeIfNotSycned no longer triggers a reload.
     */
    public boolean mRegisteredSync = false;
    private MenuItem mShare = null;
    private MenuItem mSortByMenu = null;
    private View rootView;
    /**
     * Grid index of the empty slot during a drag. It starts at the long-pressed position and is
     * moved by animateToLeft and animateToRight as cells shift.
     */
    private int mVacantPos = 0;
    /**
     * Read once per view creation from ClockUtils for the current device; when true the uninstall
     * menu item stays hidden and the manage item may show.
     */
    private boolean isManageWFEnabled;
    private boolean isCategoryScreenSupported;
    /**
     * From the activity intent. When true, setupInitialUI opens the photo clock once and then
     * clears it.
     */
    private boolean fromPhotoList;
    private MenuItem mUninstall = null;
    private static final String TAG = ClockListFragment.class.getSimpleName();
    public static int scrollDirection = 1;
    /**
     * Gates grid clicks and menu visibility; recomputed from ClockUtils.canWFTabBeEnabled by the
     * tab listener and by setupInitialUI.
     */
    public static boolean isWFTabEnabled;
    /**
     * Chooses the branch of the grid click listener: when true a click starts a drag (custom order
     * only) instead of selecting a clock.
     */
    public static boolean isLongClickOnItem = false;
    /**
     * Must be true for a normal click to be handled, and the handler resets it to false, so a
     * repeated touch before it is set again is ignored. setupInitialUI sets it before its
     * programmatic click.
     */
    public static boolean isClickOnItem = false;
    private static final int SORT_BY_ITEM_SIZE = 17;
    private static final int COMMON_INDEX_ZERO = 0;
    private static final int COMMON_INDEX_ONE = 1;
    public static final int SCROLL_UP = 1;
    public static final int SCROLL_DOWN = 2;
    private HostManagerInterface mHostManagerInterface = null;
    private String mDeviceId = null;
    private boolean mIsWC1 = false;
    /**
     * Canonical clock list, replaced from ClockUtils on each refresh; the adapter receives copies
     * of it, except in asyncInitAdapter.
     */
    private ClockArrayList<ClocksSetup> mClocksSetupList = null;
    /**
     * Display order of the grid, loaded only when mIsWC1 is false. Drag reordering edits this list
     * in place and it is sent to the watch on commit.
     */
    private ArrayList<ClocksOrderSetup> mClocksOrderSetupList = null;
    /**
     * Grid of promoted faces; its adapter is attached on first fill in
     * isFetchGearWatchFaceFromCache.
     */
    private GridView mFeaturedGridView = null;
    private LinearLayout mFeaturedView = null;
    /**
     * Created on first use and reused; the dialog handlers and enableClockListFragment dismiss it,
     * and the handlers null it so it is rebuilt next time.
     */
    private CustomDialog mReorderTypeSelectionDialog = null;
    private View progressBarLayout = null;
    /**
     * Bound to the looper of the thread that constructs the fragment; background work posts its
     * view and adapter updates through it.
     */
    private Handler mHandler = new Handler();
    /**
     * The fetch, installed and configuration actions are acted on only while the watch face tab is
     * selected. The preview and image sync actions are handled whether or not the tab is selected.
     */
    private BroadcastReceiver mWatchFaceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WFLog.e(ClockListFragment.TAG, "mWatchFaceBroadcastReceiver - message : " + action);
            if (HMRootActivity.getIsWatchfaceTabSelected()) {
                // Re-runs the promotion selection only when promotions were found before, then
                // shows the section; otherwise hides it. Nothing happens until loadLayout has
                // found the featured view.
                if (action.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH")) {
                    WFLog.i(ClockListFragment.TAG, "GearWatchFaceResponse()::A4U : install intent Received");
                    if (ClockListFragment.this.mFeaturedView == null) {
                        WFLog.i(ClockListFragment.TAG, "Views are not inflated ot not yet loaded");
                        return;
                    } else if (ClockListFragment.this.isFeaturedGearAppsForYouAvailable) {
                        if (ClockListFragment.this.appInfoPromotion != null) {
                            ClockListFragment.this.fetchGearAppsForYou(ClockListFragment.this.appInfoPromotion);
                        }
                        ClockListFragment.this.mFeaturedView.setVisibility(View.VISIBLE);
                    } else {
                        ClockListFragment.this.mFeaturedView.setVisibility(View.GONE);
                    }
                } else if (action.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED")) {
                    ClockUtils.getClockSetupList(context);
                    ClockListFragment.this.notifyDataSetChangedToGridView();
                    ClockListFragment.this.initClocksGridView();
                } else if (action.equals("android.intent.action.CONFIGURATION_CHANGED")) {
                    int orientation = ClockUtils.getScreenOrientation(context);
                    if (ClockListFragment.this.mScreenOrientation != orientation) {
                        WFLog.i(ClockListFragment.TAG, "changed screen orientation");
                        ClockListFragment.this.mScreenOrientation = orientation;
                    }
                }
            } else {
                WFLog.i(ClockListFragment.TAG, "WatchFace Tab is not selected");
            }
            // Resource sync finished: rebuilds the grid and, without a category screen, re-selects
            // promoted faces. It also clears isAsyncTaskExecuting, which is how a refresh that
            // stopped for missing resources is released.
            if (action.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE")) {
                WFLog.w(ClockListFragment.TAG, "Watch Face Resource Sync is Success");
                ClockListFragment.this.initClocksGridView();
                if (!ClockListFragment.this.isCategoryScreenSupported) {
                    ClockListFragment.this.isFeaturedGearAppsForYouAvailable = ClockListFragment.this.fetchGearAppsForYou(ClockListFragment.this.appInfoPromotion);
                }
                ClockListFragment.this.setNetworkConnected();
                ClockListFragment.this.isAsyncTaskExecuting = false;
            }
            if (action.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED")) {
                WFLog.w(ClockListFragment.TAG, "Watch Face Resource Sync is failed");
                Toast.makeText(context, "Resource Sync Failed", Toast.LENGTH_LONG);
            }
            // Clock images arrived; acted on only when the resource folder exists, then does the
            // same grid and featured refresh as the preview case without touching
            // isAsyncTaskExecuting.
            if (action.equalsIgnoreCase("JSON_MESSAGE_RECEIVE_CLOCK_IMAGES_FROM_WEARABLE") && ClockUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(context))) {
                ClockListFragment.this.initClocksGridView();
                if (!ClockListFragment.this.isCategoryScreenSupported) {
                    ClockListFragment.this.isFeaturedGearAppsForYouAvailable = ClockListFragment.this.fetchGearAppsForYou(ClockListFragment.this.appInfoPromotion);
                }
                ClockListFragment.this.setNetworkConnected();
            }
        }
    };
    /**
     * Both dialog handlers hold the fragment through a WeakReference, so messages still queued
     * after the fragment is gone do nothing.
     */
    private ReorderDialogCancelHandler mReorderDialogCancelHandler = new ReorderDialogCancelHandler(this);
    private ReorderDialogSingleSelectHandler mReorderDialogSingleSelectHandler = new ReorderDialogSingleSelectHandler(this);
    public static ClockListFragment mClockListFragment = null;
    /**
     * Three outcomes per click. When the tab is disabled outside a second-level activity, the
     * click is ignored. When not in long-click mode, it makes a normal selection or starts clock
     * creation. Otherwise it starts a drag.
     */
    private AdapterView.OnItemClickListener mOnGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (!ClockListFragment.isWFTabEnabled && !(ClockListFragment.this.getActivity() instanceof HMSecondFragmentActivity)) {
                WFLog.w(ClockListFragment.TAG, "Gear is not connected");
            } else if (!ClockListFragment.isLongClickOnItem) {
                WFLog.i(ClockListFragment.TAG, "mOnGridItemClickListener() Click event executed - position : " + position);
                // Consumes the one-shot click permission; see isClickOnItem.
                if (!ClockListFragment.isClickOnItem) {
                    WFLog.i(ClockListFragment.TAG, "mOnGridItemClickListener() Ignore additional touch event ");
                    return;
                }
                ClockListFragment.isClickOnItem = false;
                // The preview's edit button is disabled before the selection is processed.
                ClockListFragment.this.mPreviewFragment.enableEditButton(false);
                if (ClockListFragment.this.mClocksSetupList == null) {
                    WFLog.e(ClockListFragment.TAG, "mClocksSetupList is null!!!");
                    return;
                }
                // With a custom order list, grid position and setup list index differ, so the
                // adapter maps one to the other. Example: if the order list shows the third setup
                // entry first, position 0 maps to index 2. A mapped value of -1 keeps the raw
                // position.
                int index = position;
                if (!ClockListFragment.this.mIsWC1 && ClockListFragment.this.mClocksOrderSetupList != null && !ClockListFragment.this.mClocksOrderSetupList.isEmpty()) {
                    int mappedIndex = ClockListFragment.this.mClockFragmentAdapter.getClockSetupListPosition(index);
                    if (mappedIndex != -1) {
                        index = mappedIndex;
                    }
                }
                // While a creation flow is pending, further selections are ignored;
                // onResumeContents resets the flag when the screen returns.
                if (ClockListFragment.this.mIsCreatingClock) {
                    WFLog.e(ClockListFragment.TAG, "Creating a new clock!!!, Please wait...!!!");
                    return;
                }
                SALogUtil.insertSALog("150", 1518L, "Select watch face", ClockListFragment.this.mClocksSetupList.get(index).getClockName());
                WFLog.i(ClockListFragment.TAG, "package List: " + ClockListFragment.this.getClockPackageNameFromList());
                // Captured before the shown state changes below, so the creation screen receives
                // the clock that was selected before this click.
                final ClocksSetup previousSelectedClock = ClockUtils.getIdleClockSetup(ClockListFragment.this.mContext);
                AppRatingSettings.addCount(ClockListFragment.this.mContext, 1, true);
                ClocksSetup selectedClockSetup = ClockListFragment.this.mClocksSetupList.get(index);
                if (selectedClockSetup != null) {
                    // The special create-clock entry starts a creation flow instead of selecting a
                    // face.
                    if ("com.samsung.create-clock".equals(selectedClockSetup.getPackageName())) {
                        WFLog.i(ClockListFragment.TAG, "Clicked create clock icon!!!");
                        ClockListFragment.this.mIsCreatingClock = true;
                        ClockListFragment.this.updateShownStateToClockSetupList(index);
                        // 0 is PackageManager.PERMISSION_GRANTED. Without the phone state
                        // permission, it shows the rationale dialog or requests the permission
                        // with code 129, which onRequestPermissionsResult handles.
                        if (ClockListFragment.this.mContext.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
                            WFLog.i(ClockListFragment.TAG, "android.Manifest.permission.READ_PHONE_STATE not granted.Lets request");
                            if (ClockListFragment.this.shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")) {
                                ClockListFragment.this.showAlertDialog(129);
                            } else {
                                ClockListFragment.this.requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 129);
                            }
                        } else {
                            // The click listener is removed so a second tap cannot start another
                            // creation; initAdapter and enableClockListFragment attach it again.
                            ClockListFragment.this.mClockGridView.setOnItemClickListener(null);
                            // The new clock's names come from the device UUID. Example: a UUID
                            // "abc" gives package "-abc", settings file "-abc_settings.xml" and
                            // image "-abc.png".
                            final String createClockPackageName = "-" + ClockUtils.getDevicesUUID();
                            final String createClockSettingFileName = createClockPackageName + "_settings.xml";
                            final String createClockImageFileName = createClockPackageName + ".png";
                            WFLog.i(ClockListFragment.TAG, "createClockPackageName: " + createClockPackageName);
                            // Copies every other property of the template entry, so only the
                            // package and file names differ.
                            final ClocksSetup idleClock = new ClocksSetup(selectedClockSetup.getClockName(), createClockPackageName, selectedClockSetup.getClassName(), createClockImageFileName, createClockSettingFileName, selectedClockSetup.getPreloadedState(), selectedClockSetup.getVersion(), selectedClockSetup.getShownState(), selectedClockSetup.getAppCategory(), selectedClockSetup.getClockType(), selectedClockSetup.getPushPrivilege(), selectedClockSetup.isSupportAOD());
                            // The creation screen opens only when an idle clock exists to pass
                            // along.
                            if (previousSelectedClock != null) {
                                Navigator.startSecondLvlFragment(ClockListFragment.this.mContext, ClockTypeFragment.class, new Navigator.IntentHandler() {
                                    @Override
                                    public void addDataToIntent(Intent intent) {
                                        intent.putExtra("previousSelectedClock", previousSelectedClock.getPackageName());
                                        intent.putExtra("idle clock", idleClock);
                                    }
                                });
                            } else {
                                WFLog.e(ClockListFragment.TAG, "previousSelectedClock is null!!!");
                            }
                        }
                    } else {
                        // Normal selection: deletes the clock's leftover temporary result files,
                        // marks it as the only shown clock, sends the list to the watch and
                        // re-evaluates the menu items.
                        String clockPackageName = ClockListFragment.this.mClocksSetupList.get(index).getPackageName();
                        String imgFileName = ClockUtils.getGMDeviceFolderFullPath(ClockListFragment.this.mContext) + clockPackageName;
                        ClockUtils.deleteTempFiles(imgFileName + "_result.xml", imgFileName + "_result_temp.xml", imgFileName + "_result_gear_temp.xml");
                        ClockListFragment.this.updateShownStateToClockSetupList(index);
                        ClockListFragment.this.sendClocksInfoToGear(clockPackageName);
                        ClockListFragment.this.decisionShowUninstallButton();
                        ClockListFragment.this.mIsClockItemClicked = true;
                    }
                }
            } else {
                // In recent order no drag starts. In custom order the long-pressed cell becomes
                // the vacant slot and is passed as the drag's local state. startDragAndDrop needs
                // API level 24, and older levels use startDrag.
                if (!ClockListFragment.this.isSortbyRecent()) {
                    WFLog.i(ClockListFragment.TAG, "mOnGridItemLongClickListener() Long Click event - ");
                    ClockListFragment.this.mVacantPos = position;
                    if (Build.VERSION.SDK_INT >= 24) {
                        view.startDragAndDrop(null, new View.DragShadowBuilder(view), view, 0);
                    } else {
                        view.startDrag(null, new View.DragShadowBuilder(view), view, 0);
                    }
                    // The original cell is hidden so the grid shows an empty slot while the shadow
                    // moves.
                    view.setVisibility(View.INVISIBLE);
                }
                WFLog.i(ClockListFragment.TAG, "mOnGridItemLongClickListener() Long Click event executed - mVacantPos : " + ClockListFragment.this.mVacantPos);
            }
        }
    };

    /**
     * Receives the sort dialog's choice. what 0 means recent and 1 means custom, matching the item
     * order built in showReorderTypeSelectionDialog. Any other value keeps the current setting but
     * still saves and sends it.
     */
    private static class ReorderDialogSingleSelectHandler extends Handler {
        private final WeakReference<ClockListFragment> mActivity;

        public ReorderDialogSingleSelectHandler(ClockListFragment activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ClockListFragment activity = this.mActivity.get();
            if (activity == null) {
                WFLog.e(ClockListFragment.TAG, "ReorderDialogSingleSelectHandler() - activity is null");
                return;
            }
            // The dialog is dismissed and dropped so the next open creates a fresh one.
            if (activity.mReorderTypeSelectionDialog != null && activity.mReorderTypeSelectionDialog.isShowing()) {
                activity.mReorderTypeSelectionDialog.dismiss();
                activity.mReorderTypeSelectionDialog = null;
            }
            if (msg.what == 0) {
                activity.mIsSortByRecent = true;
                SALogUtil.insertSALog("150", 1503L, "Popup_Mostrecent first");
            } else if (msg.what == 1) {
                activity.mIsSortByRecent = false;
                SALogUtil.insertSALog("150", 1504L, "Popup_Custom");
            }
            // The choice is stored in a per-device preference file and then announced to the watch
            // with the order type message.
            String sortByItemsPrefFileName = ClockUtils.getWatchfacePrefFileName(activity.mDeviceId);
            activity.mHostManagerInterface.setPreferenceBooleanWithFilename(activity.mDeviceId, sortByItemsPrefFileName, GlobalConst.PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY, activity.mIsSortByRecent);
            WFLog.w(ClockListFragment.TAG, "ReorderDialogSingleSelectHandler() - sortbyrecent : " + activity.mIsSortByRecent);
            activity.sendClocksOrderTypeInfoToGear();
        }
    }

    /**
     * Dismisses and drops the sort dialog on cancel. A message arriving after the fragment is gone
     * is ignored.
     */
    private static class ReorderDialogCancelHandler extends Handler {
        private final WeakReference<ClockListFragment> mActivity;

        public ReorderDialogCancelHandler(ClockListFragment activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WFLog.w(ClockListFragment.TAG, "ReorderDialogCancelHandler()");
            ClockListFragment activity = this.mActivity.get();
            if (activity != null && activity.mReorderTypeSelectionDialog != null && activity.mReorderTypeSelectionDialog.isShowing()) {
                activity.mReorderTypeSelectionDialog.dismiss();
                activity.mReorderTypeSelectionDialog = null;
            }
        }
    }

    /**
     * Enables or dims the grid, using alpha 0.4 when disabled. Disabling removes the click
     * listener, hides the progress view and dismisses the sort dialog. Enabling shows progress
     * while resources are unsynced and re-attaches the listener. Menu items are then shown or
     * hidden to match.
     */
    public void enableClockListFragment(boolean bEnable) {
        WFLog.w(TAG, "enableClockListFragment layout :: " + this.mClockGridView + "   bEnable :: " + bEnable);
        WFLog.i(TAG, "mOnGridItemClickListener=" + this.mOnGridItemClickListener);
        ClockGridView clockGridView = this.mClockGridView;
        if (clockGridView != null) {
            WFLog.i(TAG, "onitemClickListener=" + clockGridView.getOnItemClickListener());
        }
        ClockGridView clockGridView2 = this.mClockGridView;
        if (clockGridView2 != null) {
            clockGridView2.setEnabled(bEnable);
            this.mClockGridView.setAlpha(bEnable ? 1.0f : 0.4f);
            if (!bEnable) {
                this.mClockGridView.setOnItemClickListener(null);
                showProgress(false);
                CustomDialog customDialog = this.mReorderTypeSelectionDialog;
                if (customDialog != null) {
                    customDialog.dismiss();
                }
            } else {
                // Progress shows only when the tab is usable but the resource folder or clock data
                // is not yet verified.
                if (!isClockRscAndImagesAreSynced() && isWFTabEnabled) {
                    showProgress(true);
                }
                this.mClockGridView.setOnItemClickListener(this.mOnGridItemClickListener);
            }
            disableClockGridViewChildren(bEnable);
        }
        // Uninstall and share items change only when at least one clock can be deleted. Manage
        // mode keeps uninstall hidden.
        if (hasDeletableClock()) {
            MenuItem menuItem = this.mUninstall;
            if (menuItem != null) {
                if (!this.isManageWFEnabled) {
                    menuItem.setVisible(bEnable);
                } else {
                    menuItem.setVisible(false);
                }
            }
            if (shareOptionSupported()) {
                this.mShare.setVisible(bEnable);
            }
        }
        // The loaders must run first, because isSortByOptionSupported and isAodOptionSupported
        // read the feature flags they set.
        if (bEnable) {
            loadSortBySettings();
            loadAodSettings();
        }
        if (isSortByOptionSupported()) {
            this.mSortByMenu.setVisible(bEnable);
        }
        if (isAodOptionSupported()) {
            setAodMenuVisible(bEnable);
        }
    }

    /**
     * The title names the opposite of the current state: with always-on enabled it shows the "off"
     * title, otherwise the "on" title. Color -1 is 0xFFFFFFFF, opaque white. Nothing happens
     * before the menu item exists.
     */
    private void setAodMenuVisible(boolean value) {
        MenuItem menuItem = this.mAodMenu;
        if (menuItem != null) {
            int titleId = getAodEnabled() ? R.string.clocks_title_aod_off : R.string.clocks_title_aod_on;
            SpannableString ss = new SpannableString(this.mContext.getString(titleId));
            ss.setSpan(new ForegroundColorSpan(-1), 0, ss.length(), 0);
            this.mAodMenu.setTitle(ss);
            this.mAodMenu.setVisible(value);
        }
    }

    /**
     * The handler runs on the main looper and refreshes the AOD menu when message 9900 arrives; it
     * is installed on the host manager singleton, replacing any previous one.
     */
    protected void addSettingHandler() {
        this.mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 9900) {
                    ClockListFragment clockListFragment = ClockListFragment.this;
                    clockListFragment.setAodMenuVisible(ClockListFragment.isWFTabEnabled);
                }
            }
        };
        HostManagerInterface.getInstance().setSettingHandler(this.mSettingHandler);
    }

    /**
     * Progress and content are mutually exclusive: true makes the progress view VISIBLE (0) and
     * the scroll view and preview GONE (8); false does the reverse. Nothing changes until
     * progressBarLayout is found.
     */
    private void showProgress(boolean mode) {
        WFLog.i(TAG, "showProgress() - state : " + mode);
        int i = 0;
        int progressBarViewSet = mode ? 0 : 8;
        if (mode) {
            i = 8;
        }
        int clockGridViewSet = i;
        View view = this.progressBarLayout;
        if (view != null) {
            view.setVisibility(progressBarViewSet);
            ClockScrollView clockScrollView = this.mClockScrollView;
            if (clockScrollView != null) {
                clockScrollView.setVisibility(clockGridViewSet);
            }
            ClockPreviewFragment clockPreviewFragment = this.mPreviewFragment;
            if (clockPreviewFragment != null) {
                clockPreviewFragment.setVisibility(clockGridViewSet);
            }
        }
    }

    /**
     * Affects only children currently attached to the grid; cells created later by the adapter
     * keep whatever state the adapter gives them.
     */
    public void disableClockGridViewChildren(boolean bEnable) {
        ClockGridView clockGridView = this.mClockGridView;
        if (clockGridView != null) {
            WFLog.i(TAG, "disableClockGridViewChildren mClockGridView.getChildCount() :: " + this.mClockGridView.getChildCount());
            for (int i = 0; i < this.mClockGridView.getChildCount(); i++) {
                if (this.mClockGridView.getChildAt(i) != null) {
                    this.mClockGridView.getChildAt(i).setEnabled(bEnable);
                    this.mClockGridView.getChildAt(i).setClickable(bEnable);
                    this.mClockGridView.getChildAt(i).setFocusable(bEnable);
                }
            }
        }
    }

    /**
     * Must run before the other lifecycle methods here: it sets the static instance, mContext, the
     * host manager reference, rootView and the device id. The device id falls back to the last
     * disconnected device from the database and may still be null. The feature flags read below
     * depend on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        mClockListFragment = this;
        this.mContext = getActivity();
        this.mHostManagerInterface = HostManagerInterface.getInstance();
        addSettingHandler();
        if (this.mDeviceId == null) {
            this.mDeviceId = HostManagerUtils.getCurrentDeviceID(this.mContext);
        }
        if (this.mDeviceId == null) {
            this.mDeviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(this.mContext, this.mContext.getPackageName());
        }
        this.isManageWFEnabled = ClockUtils.isManageWFEnabled(this.mContext, this.mDeviceId);
        this.isCategoryScreenSupported = ClockUtils.isCategoryScreenSupported(this.mContext, this.mDeviceId);
        WFLog.i(TAG, "isManageWFEnabled:" + this.isManageWFEnabled);
        this.fromPhotoList = getActivity().getIntent().getBooleanExtra("fromPhotoList", false);
        this.mIsWC1 = ClockUtils.isWC1(this.mContext, this.mDeviceId);
        this.rootView = inflater.inflate(R.layout.fragment_clock_setting, container, false);
        this.progressBarLayout = this.rootView.findViewById(R.id.clocklist_loading_container);
        HMKillableActivity.setKeyListener(this.rootView, R.id.clock_list_scrollview, getActivity());
        // Below API level 23, reflection clears the ViewConfiguration menu-key flag so the
        // framework treats the device as having no hardware menu key and shows the overflow
        // button. Any reflection failure is printed and ignored.
        if (Build.VERSION.SDK_INT < 23) {
            try {
                ViewConfiguration config = ViewConfiguration.get(getActivity().getApplicationContext());
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                WFLog.i(TAG, "onCreateView() menuKeyField : " + menuKeyField);
                if (menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        this.mScreenOrientation = ClockUtils.getScreenOrientation(this.mContext);
        // The receiver is registered with a permission, so only senders holding it can deliver
        // these actions; onDestroy unregisters it through the same mContext.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.gearoplugin.ACTION_FETCH_WATCH");
        filter.addAction("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED");
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE_FAILED");
        filter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_IMAGES_FROM_WEARABLE");
        this.mContext.registerReceiver(this.mWatchFaceBroadcastReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        this.photoList = getActivity().getIntent().getStringArrayListExtra("photoList");
        // Progress stays visible until a grid build calls showProgress(false) in asyncInitAdapter.
        showProgress(true);
        return this.rootView;
    }

    /**
     * True only while the fragment is attached, not being removed and still has an activity;
     * callbacks that can arrive late check it before touching views.
     */
    protected boolean isSafe() {
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded();
    }

    /**
     * Finds the views and preview fragment through loadLayout before any refresh. If the host
     * manager is not yet bound, a connection callback is queued that refreshes contents and
     * reloads settings once it connects. The callback skips everything if the fragment is gone or
     * a refresh is already running.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WFLog.i(TAG, "onActivityCreated()");
        this.progressBarLayout = this.rootView.findViewById(R.id.clocklist_loading_container);
        ProgressBar progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress_clocklist_loading);
        // The loading spinner is tinted with the progress bar color resource.
        UIUtils.setColorFilter(getActivity().getResources().getColor(R.color.progressbar_color), progressBar.getIndeterminateDrawable());
        WFLog.i(TAG, "onActivityCreated() before loadlayout");
        loadLayout();
        showProgress(true);
        WFLog.i(TAG, "onActivityCreated() after loadlayout");
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            WFLog.i(TAG, "onActivityCreated() IUHoatManager is not available");
            this.mHostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    if (!ClockListFragment.this.isSafe()) {
                        WFLog.w(ClockListFragment.TAG, "onConnected after fragment is destroyed!!");
                        return;
                    }
                    WFLog.i(ClockListFragment.TAG, "onConnected before loadLayout and onResumeContents");
                    if (!ClockListFragment.this.isAsyncTaskExecuting) {
                        ClockListFragment.this.onResumeContents();
                        ClockListFragment.this.loadSortBySettings();
                        ClockListFragment.this.loadAodSettings();
                    } else {
                        WFLog.w(ClockListFragment.TAG, "AyncTask is already executing");
                    }
                    WFLog.i(ClockListFragment.TAG, "onConnected after loadLayout and onResumeContents");
                }
            }, 500);
        } else {
            loadSortBySettings();
            loadAodSettings();
        }
        // Paired with the unsubscribe in onDestroy.
        HMTabsSubscriber.getInstance().subscribe(this.mConnectedTabListener);
    }

    /**
     * Re-reads both the feature support for the current device and the persisted recent-order
     * choice.
     */
    void loadSortBySettings() {
        this.mIsSortByRecentFeatureSupported = ClockUtils.isSortbyRecentFeatureSupported(getContext(), this.mDeviceId);
        this.mIsSortByRecent = getSortByRecent();
        WFLog.i(TAG, "loadSortBySettings() - sortbyfeature : " + this.mIsSortByRecentFeatureSupported + ", isSortByRecent : " + this.mIsSortByRecent);
    }

    /**
     * Only the support flag is stored; the current always-on state is read from the host manager
     * each time getAodEnabled is called.
     */
    void loadAodSettings() {
        this.mIsAodFeatureSupported = ClockUtils.isAodFeatureSupported(getContext(), this.mDeviceId);
        WFLog.i(TAG, "loadAodSettings() - getAodEnabled : " + getAodEnabled());
    }

    /**
     * Locates the preview fragment. In a second-level activity it comes from the general layout.
     * In the root activity it comes from view pager item 1, which is either a ClockFragment or a
     * ClockCategoryFragment with different preview ids. Otherwise mPreviewFragment keeps its old
     * value. It also binds the grid views and deletes the idle clock's temporary result files.
     */
    void loadLayout() {
        WFLog.i(TAG, "loadLayout() activty: " + this.mContext);
        if (this.mContext != null) {
            if (this.mContext instanceof HMSecondFragmentActivity) {
                Fragment fragment = ((FragmentActivity) this.mContext).getSupportFragmentManager().findFragmentById(R.id.general_layout);
                if (fragment instanceof ClockFragment) {
                    this.mPreviewFragment = (ClockPreviewFragment) fragment.getChildFragmentManager().findFragmentById(R.id.clock_preview_fragment);
                }
            } else {
                ViewPager mViewPager = (ViewPager) ((Activity) this.mContext).findViewById(R.id.pager);
                Fragment fragment = ((HMRootActivity.ViewPagerAdapter) mViewPager.getAdapter()).getItem(1);
                WFLog.i(TAG, "loadLayout() fragment: " + fragment + "view pager: " + mViewPager);
                if (fragment instanceof ClockFragment) {
                    this.mPreviewFragment = (ClockPreviewFragment) fragment.getChildFragmentManager().findFragmentById(R.id.clock_preview_fragment);
                } else if (fragment instanceof ClockCategoryFragment) {
                    this.mPreviewFragment = (ClockPreviewFragment) fragment.getChildFragmentManager().findFragmentById(R.id.clock_category_preview_fragment);
                }
            }
            this.mClockScrollView = (ClockScrollView) this.rootView.findViewById(R.id.clock_list_scrollview);
            this.mClockGridView = (ClockGridView) this.rootView.findViewById(R.id.clock_setting_gridview);
            this.mFeaturedGridView = (GridView) this.rootView.findViewById(R.id.featured_grid_view);
            this.mFeaturedView = (LinearLayout) this.rootView.findViewById(R.id.featured_watchface);
            // -1 is GridView.AUTO_FIT; displays reporting a size of 530 or more get a fixed four
            // columns.
            int mNumColumns_portrait = -1;
            WFLog.w(TAG, "loadLayout() - Setting visibility as invisible for mAODButtonHelpPopupLayout!!!");
            if (ClockUtils.getDisPlaySize(this.mContext) >= 530.0f) {
                mNumColumns_portrait = 4;
            }
            this.mClockGridView.setNumColumns(mNumColumns_portrait);
            this.mContext.getResources().getConfiguration().getLayoutDirection();
            // Temporary result files are deleted only when an idle clock exists; both paths simply
            // return.
            ClocksSetup clocksSetup = ClockUtils.getIdleClockSetup(this.mContext);
            if (clocksSetup != null) {
                String idleClockPackageName = clocksSetup.getPackageName();
                ClockUtils.deleteTempFiles(ClockUtils.getGMDeviceFolderFullPath(this.mContext) + idleClockPackageName + "_result.xml", ClockUtils.getGMDeviceFolderFullPath(this.mContext) + idleClockPackageName + "_result_temp.xml", ClockUtils.getGMDeviceFolderFullPath(this.mContext) + idleClockPackageName + "_result_gear_temp.xml");
                return;
            }
            return;
        }
        WFLog.e(TAG, "Activity is null");
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the value is scaled by display density; for
     * example 70 dp at density 2.0 gives 140 px.
     */
    private int dpToPixel(int dp) {
        return (int) TypedValue.applyDimension(1, (float) dp, this.mContext.getResources().getDisplayMetrics());
    }

    /**
     * Returns before calling super.onStart when the host manager reference was never set in
     * onCreateView. On phones inside a second-level activity it switches to second-depth mode.
     */
    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        if (this.mHostManagerInterface == null) {
            WFLog.e(TAG, "mHostManagerInterface is null!!!");
            return;
        }
        this.mContext = getActivity();
        mClockListFragment = this;
        WFLog.i(TAG, "onStart() activty: " + this.mContext);
        if (!Utilities.isTablet()) {
            if (this.mContext != null && (this.mContext instanceof HMSecondFragmentActivity)) {
                setSecondDepth(true);
            }
        }
        super.onStart();
    }

    /**
     * The condition groups as (host manager available and tab selected) or second-level activity,
     * and that case gets a full layout and content reload. Otherwise, in the root activity with an
     * existing adapter, only the clock list and bitmaps are refreshed.
     */
    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        super.onResume();
        FragmentActivity activity = getActivity();
        WFLog.w(TAG, "onResume() activity:" + activity);
        if (this.mHostManagerInterface.IsAvailable() && HMRootActivity.getIsWatchfaceTabSelected() || (getActivity() instanceof HMSecondFragmentActivity)) {
            loadLayout();
            onResumeContents();
        } else if (activity != null && (activity instanceof HMRootActivity) && this.mClockFragmentAdapter != null) {
            WFLog.i(TAG, "onResume() - Updating clock list !!!");
            updateClockList();
        }
    }

    private void updateClockList() {
        bestEffortBackendrun(new Runnable() {
            @Override
            public void run() {
                ClockListFragment.this.asyncUpdateClockList();
            }
        });
    }

    /**
     * Returns one bitmap per entry in list order, so index i matches entry i in the adapter.
     * Images are decoded at the grid image size; entries that are not preloaded are cropped to a
     * circle.
     */
    public static ArrayList<Bitmap> fillBitmaps(ClockArrayList<ClocksSetup> list, Context context) {
        int dimension = (int) context.getResources().getDimension(R.dimen.clocks_layout_grid_image_size);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        Iterator<ClocksSetup> it = list.iterator();
        while (it.hasNext()) {
            ClocksSetup setup = it.next();
            Bitmap b = ClockUtils.decodeSampledBitmapFromFile(ClockUtils.getGMDeviceFolderFullPath(context) + setup.getClockImageName(), dimension, dimension);
            if (!setup.getPreloadedState()) {
                b = ClockUtils.getCircularCroppedBitmap(b);
            }
            WFLog.w(TAG, "Adding bit map : " + b);
            bitmaps.add(b);
        }
        WFLog.w(TAG, "Bitmap size : " + bitmaps.size());
        return bitmaps;
    }

    /**
     * Tries the application's secondary thread first. If that refuses the task, it is posted to
     * mHandler instead and then runs on that handler's thread.
     */
    private void bestEffortBackendrun(Runnable beRunable) {
        if (HostManagerApplication.runOnSecThread(beRunable)) {
            return;
        }
        WFLog.i(TAG, "Unable to run task : " + beRunable + " so running on main thread!!");
        this.mHandler.post(beRunable);
    }

    /**
     * Bitmaps are decoded off the main thread and swapped into the adapter through mHandler,
     * followed by a redraw.
     */
    public void asyncBitmapUpdate() {
        bestEffortBackendrun(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Bitmap> bitmaps = ClockListFragment.fillBitmaps(ClockListFragment.this.mClocksSetupList, ClockListFragment.this.mContext);
                ClockListFragment.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClockListFragment.this.mClockFragmentAdapter.setClocksBitmaps(bitmaps);
                        ClockListFragment.this.mClockFragmentAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * The adapter receives a snapshot copy of the list with matching bitmaps. The order list is
     * fetched inside a second post. Because both posts go to the same handler in sequence, the
     * data is in place before notifyDataSetChanged. The first post is skipped when no list is
     * available.
     */
    private void asyncUpdateClockList() {
        this.mClocksSetupList = ClockUtils.getClockSetupList(this.mContext);
        ClockArrayList<ClocksSetup> clockSetupList = this.mClocksSetupList;
        if (clockSetupList != null) {
            final ClockArrayList<ClocksSetup> tempClocksSetup = new ClockArrayList<>(clockSetupList);
            final ArrayList<Bitmap> bitmaps = fillBitmaps(tempClocksSetup, this.mContext);
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ClockListFragment.this.mClockFragmentAdapter.setClocksSetupList(tempClocksSetup);
                    ClockListFragment.this.mClockFragmentAdapter.setClocksBitmaps(bitmaps);
                }
            });
        }
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ClockListFragment.this.mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
                if (ClockListFragment.this.mClocksOrderSetupList != null) {
                    ClockListFragment.this.mClockFragmentAdapter.setClocksOrderSetupList(ClockListFragment.this.mClocksOrderSetupList);
                }
                ClockListFragment.this.mClockFragmentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reloads only when no sync was ever registered, the host manager is bound and no refresh is
     * running.
     */
    public void resumeIfNotSycned() {
        WFLog.i(TAG, "resumeIfNotSycned()- mRegisteredSync : " + this.mRegisteredSync);
        if (!this.mRegisteredSync && HostManagerInterface.getInstance().IsAvailable() && !this.isAsyncTaskExecuting) {
            loadLayout();
            onResumeContents();
        }
    }

    /**
     * Resets the creation and stylize state, then, unless a drag just happened, runs the refresh.
     * In the background it checks resources, starts the watch sync and loads the list, idle clock
     * and promotions. On the main thread it builds the grid and featured section. Host manager
     * listeners are then registered whether or not a refresh ran.
     */
    private void onResumeContents() {
        WFLog.i(TAG, "onResumeContents");
        this.mIsCreatingClock = false;
        ClockUtils.setIsStylizeEnteredPref(this.mContext, false);
        WFLog.i(TAG, "mIsDragging : " + this.mIsDragging);
        if (!this.mIsDragging) {
            bestEffortBackendrun(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Set on the worker thread, so another resume can begin before the flag is
                        // visible.
                        ClockListFragment.this.isAsyncTaskExecuting = true;
                        WFLog.i(ClockListFragment.TAG, "In secondary thread before call");
                        // Order matters: the resource check may send a resource request to the
                        // watch and sets isRscFileNotLoaded, which the main-thread step reads. Any
                        // exception in this block is printed and the main-thread step is still
                        // posted.
                        ClockListFragment.this.checkWatchfaceResourceLoaded();
                        ClockListFragment.this.syncGearWatchFaceInfo(ClockListFragment.this.WatchFaceListener);
                        ClockUtils.getClockSetupList(ClockListFragment.this.mContext);
                        ClockListFragment.this.mIdleClock = ClockUtils.getIdleClockSetup(ClockListFragment.this.mContext);
                        WFLog.i(ClockListFragment.TAG, "In secondary thread before call:mIdleClock:" + ClockListFragment.this.mIdleClock.getPackageName());
                        ClockListFragment.this.appInfoPromotion = HostManagerInterface.getInstance().getWatchFaceParseInfo(null);
                        WFLog.i(ClockListFragment.TAG, "In secondary thread after call isFeaturedGearAppsForYouAvailable=" + ClockListFragment.this.isFeaturedGearAppsForYouAvailable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ClockListFragment.this.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            WFLog.i(ClockListFragment.TAG, "will post the response to main Thread .. will call initClocksGridView");
                            // With resources missing, the grid is not built and
                            // isAsyncTaskExecuting stays true until the preview-synced broadcast
                            // arrives.
                            if (ClockListFragment.this.isRscFileNotLoaded) {
                                WFLog.w(ClockListFragment.TAG, "watch Face Resources are not yet loaded");
                                ClockListFragment.this.setNetworkConnected();
                                return;
                            }
                            ClockListFragment.this.initClocksGridView();
                            // Promoted faces are selected only when the category screen is not
                            // supported.
                            if (!ClockListFragment.this.isCategoryScreenSupported) {
                                ClockListFragment.this.isFeaturedGearAppsForYouAvailable = ClockListFragment.this.fetchGearAppsForYou(ClockListFragment.this.appInfoPromotion);
                            }
                            ClockListFragment.this.setNetworkConnected();
                            ClockListFragment.this.isAsyncTaskExecuting = false;
                            WFLog.i(ClockListFragment.TAG, " called initClocksGridView and setNetworkConnected");
                        }
                    });
                }
            });
        } else {
            // A drag in progress consumes one resume without refreshing.
            this.mIsDragging = false;
        }
        WFLog.w(TAG, "onResumeContents After asynctask execute.");
        decisionShowUninstallButton();
        // These registrations are cleared to null in onDestroy.
        this.mHostManagerInterface.setLocaleChagnedSetupListener(this.mClockListHandler);
        this.mHostManagerInterface.setClockSetupListener(this.mClockListHandler);
        this.mHostManagerInterface.setClockSettingsMainListener(this.mClockListHandler);
        this.mHostManagerInterface.setDateStringListener(this.mClockListHandler);
        this.mHostManagerInterface.setWatchFaceUninstallListener(this.mClockListHandler);
        this.mHostManagerInterface.setMyAppsSetupListener(this.mClockListHandler);
    }

    @Override
    public void onStop() {
        WFLog.i(TAG, "onStop()");
        super.onStop();
    }

    /**
     * Logs the final idle clock, clears every host manager listener including the uninstall
     * handler, and detaches the grid adapter. It then undoes the tab subscription and the receiver
     * registration. Clock data is reset only without a category screen, and an existing
     * MyWatchFaceListFragment instance has addHandler called after the shared listeners were
     * cleared.
     */
    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        if (this.mContext != null) {
            ClocksSetup specialIdleClockSetup = ClockUtils.getIdleClockSetup(this.mContext);
            if (specialIdleClockSetup != null) {
                LoggerUtil.insertLog(this.mContext, "G051", specialIdleClockSetup.getPackageName());
            } else {
                WFLog.e(TAG, "idleClockSetup is null!!!");
            }
        }
        HostManagerInterface hostManagerInterface = this.mHostManagerInterface;
        if (hostManagerInterface != null) {
            hostManagerInterface.setLocaleChagnedSetupListener(null);
            this.mHostManagerInterface.setClockSetupListener(null);
            this.mHostManagerInterface.setClockSettingsMainListener(null);
            this.mHostManagerInterface.setDateStringListener(null);
            this.mHostManagerInterface.setWatchFaceUninstallListener(null);
            this.mHostManagerInterface.setMyAppsSetupListener(null);
            this.mHostManagerInterface.setUninstallHandler(null);
        }
        ClockGridView clockGridView = this.mClockGridView;
        if (clockGridView != null) {
            clockGridView.setAdapter(null);
            this.mClockGridView = null;
        }
        HMTabsSubscriber.getInstance().unsubscribe(this.mConnectedTabListener);
        Context context = this.mContext;
        if (context != null) {
            context.unregisterReceiver(this.mWatchFaceBroadcastReceiver);
        }
        if (!this.isCategoryScreenSupported) {
            ClockUtils.resetClockDataList();
        }
        if (MyWatchFaceListFragment.mMyWatchFaceListFragment != null) {
            MyWatchFaceListFragment.mMyWatchFaceListFragment.addHandler();
        }
        super.onDestroy();
    }

    /**
     * Replaces the menu with this fragment's items and caches them in fields. Each title is
     * recolored with an opaque white span. The menu item fields stay null until this runs.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        WFLog.i(TAG, "onCreateOptionsMenu()");
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_clock_pop_watch_face, menu);
        this.mUninstall = menu.findItem(R.id.menu_uninstall);
        this.mShare = menu.findItem(R.id.menu_share);
        this.mManage = menu.findItem(R.id.menu_manage_watchface);
        this.mSortByMenu = menu.findItem(R.id.menu_sortby);
        this.mAodMenu = menu.findItem(R.id.menu_aod);
        this.mCancelMenuPop = menu.findItem(R.id.menu_uninstall_clock_done);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString ss = new SpannableString(menu.getItem(i).getTitle().toString());
            ss.setSpan(new ForegroundColorSpan(-1), 0, ss.length(), 0);
            item.setTitle(ss);
        }
    }

    /**
     * Dereferences the cached menu items directly, so it relies on onCreateOptionsMenu having run.
     * Every item's visibility follows isWFTabEnabled combined with its own support check. The done
     * item always starts hidden.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        WFLog.i(TAG, "onPrepareOptionsMenu() - isWFTabEnabled:" + isWFTabEnabled);
        if (isSortByOptionSupported()) {
            this.mSortByMenu.setVisible(isWFTabEnabled);
        } else {
            this.mSortByMenu.setVisible(false);
        }
        if (isAodOptionSupported()) {
            setAodMenuVisible(isWFTabEnabled);
        } else {
            setAodMenuVisible(false);
        }
        if (this.isManageWFEnabled) {
            this.mManage.setVisible(isWFTabEnabled);
        } else {
            this.mManage.setVisible(false);
        }
        this.mCancelMenuPop.setVisible(false);
        if (hasDeletableClock()) {
            if (this.isManageWFEnabled) {
                this.mUninstall.setVisible(false);
            } else {
                this.mUninstall.setVisible(isWFTabEnabled);
            }
            if (shareOptionSupported()) {
                this.mShare.setVisible(isWFTabEnabled);
            } else {
                this.mShare.setVisible(false);
            }
        } else {
            this.mUninstall.setVisible(false);
            this.mShare.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Uninstall and share open the same actions screen, with extra "type" 9 or 8. Sort-by marks
     * the adapter's action menu type and opens the order dialog. AOD sends the negated current
     * always-on state to the watch and refreshes the menu title from the current setting.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_uninstall || item.getItemId() == R.id.menu_tab_uninstall) {
            SALogUtil.insertSALog("150", 1500L, "Uninstall");
            Navigator.startActivityFromResult(this.mContext, WatchfaceActionsListFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("type", 9);
                }
            });
        } else if (item.getItemId() == R.id.menu_share || item.getItemId() == R.id.menu_tab_share) {
            Navigator.startActivityFromResult(this.mContext, WatchfaceActionsListFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("type", 8);
                }
            });
            SALogUtil.insertSALog("150", 1501L, "Share");
        } else if (item.getItemId() == R.id.menu_manage_watchface) {
            Navigator.startSecondLvlFragment(this.mContext, ManageWatchfacesFragment.class, null);
        } else if (item.getItemId() == R.id.menu_sortby || item.getItemId() == R.id.menu_tab_sortby) {
            WFLog.i(TAG, "onOptionsItemSelected() - Sort_by option selected");
            SALogUtil.insertSALog("150", 1502L, "Watch face order");
            ClockFragmentAdapter.setCurrentActionMenuType(ClockFragmentAdapter.ActionMenuTYPE.SORT_BY);
            showReorderTypeSelectionDialog();
        } else if (item.getItemId() == R.id.menu_aod || item.getItemId() == R.id.menu_tab_aod) {
            WFLog.i(TAG, "onOptionsItemSelected() - AOD option selected");
            boolean isWatchAlwaysOn = !getAodEnabled();
            HostManagerInterface.getInstance().settingSync(111, "watchAlwaysOn", "watchface", String.valueOf(isWatchAlwaysOn));
            setAodMenuVisible(true);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The loaded-status key is built from the device type and id. Example: type "X" and id "D1"
     * give "X_D1_isFileLoaded", and with a null or empty id it is "X_isFileLoaded". Resources
     * count as missing when the stored value is empty, the resource folder or list file is absent,
     * or the clock data fails verification. In that case message 5038 is sent to the watch.
     */
    private void checkWatchfaceResourceLoaded() {
        String productName = HostManagerUtils.getDeviceType(this.mDeviceId);
        String loadedfileVersion;
        if (this.mDeviceId == null || this.mDeviceId.isEmpty()) {
            WFLog.w(TAG, "deviceId is null");
            loadedfileVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(this.mDeviceId, "FileLoadedStatus", productName + "_" + "isFileLoaded");
        } else {
            loadedfileVersion = HostManagerInterface.getInstance().getPreferenceWithFilename(this.mDeviceId, "FileLoadedStatus", productName + "_" + this.mDeviceId + "_" + "isFileLoaded");
        }
        WFLog.w(TAG, "checkWatchfaceResourceLoaded() - loadedfileVersion : " + loadedfileVersion);
        this.isRscFileNotLoaded = loadedfileVersion == null || loadedfileVersion.isEmpty() || !HostManagerUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(this.mContext)) || !HostManagerUtils.isExistedFile(ClockUtils.getClockListFilePath(this.mContext)) || !ClockUtils.verifyClocksData(this.mContext);
        WFLog.w(TAG, "isRscFileNotLoaded " + this.isRscFileNotLoaded);
        if (this.isRscFileNotLoaded) {
            WFLog.w(TAG, "isRscFileNotLoaded: " + this.isRscFileNotLoaded + "Sending watch req to gear");
            HostManagerInterface.getInstance().sendJSONDataFromApp(this.mDeviceId, 5038, null);
        }
    }

    /**
     * Counts entries that are not preloaded; 0 for a null or empty list.
     */
    int getDeletableClocksCount() {
        int deletbleClockCount = 0;
        ClockArrayList<ClocksSetup> clockArrayList = this.mClocksSetupList;
        if (!(clockArrayList == null || clockArrayList.isEmpty())) {
            Iterator<ClocksSetup> it = this.mClocksSetupList.iterator();
            while (it.hasNext()) {
                if (!it.next().getPreloadedState()) {
                    deletbleClockCount++;
                }
            }
        }
        return deletbleClockCount;
    }

    /**
     * Item 0 is recent order and item 1 is custom, and the current mode decides which is
     * pre-selected. The dialog is built once with its handlers and reused. If it is already
     * showing, nothing happens. The list adapter is set after show().
     */
    private void showReorderTypeSelectionDialog() {
        WFLog.i(TAG, "showReorderTypeSelectionDialog()");
        int currentSelectedIndex = 0;
        if (!isSortbyRecent()) {
            currentSelectedIndex = 1;
        }
        ArrayList<String> menuItems = new ArrayList<>();
        menuItems.add(this.mContext.getResources().getString(R.string.clocks_sort_by_recent));
        menuItems.add(this.mContext.getResources().getString(R.string.clocks_sort_by_custom));
        if (this.mReorderTypeSelectionDialog == null) {
            this.mReorderTypeSelectionDialog = new CustomDialog(this.mContext, 26, true, false);
            this.mReorderTypeSelectionDialog.setTitleText(this.mContext.getResources().getString(R.string.clocks_title_sort_by));
            this.mReorderTypeSelectionDialog.setCanceledOnTouchOutside(true);
            this.mReorderTypeSelectionDialog.setCancelHandler(this.mReorderDialogCancelHandler);
            this.mReorderTypeSelectionDialog.setSingleSelectHandler(this.mReorderDialogSingleSelectHandler);
            this.mReorderTypeSelectionDialog.show();
            this.mReorderTypeSelectionDialog.setListAdapter_custom_dialog(this.mContext, menuItems, currentSelectedIndex, SORT_BY_ITEM_SIZE);
        } else if (!this.mReorderTypeSelectionDialog.isShowing()) {
            this.mReorderTypeSelectionDialog.setCancelHandler(this.mReorderDialogCancelHandler);
            this.mReorderTypeSelectionDialog.show();
            this.mReorderTypeSelectionDialog.setListAdapter_custom_dialog(this.mContext, menuItems, currentSelectedIndex, SORT_BY_ITEM_SIZE);
        }
        WFLog.i(TAG, "showReorderTypeSelectionDialog - currentSelectedIndex: " + currentSelectedIndex);
    }

    /**
     * Always reports the back press as handled; no state changes.
     */
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");
        return true;
    }

    /**
     * On devices where the vendor check passes, the options menu is invalidated immediately.
     * Elsewhere it is invalidated 500 ms later on the main looper, and only if a context is still
     * set.
     */
    private void refreshMenu() {
        if (this.mContext != null) {
            if (SharedCommonUtils.isSamsungDevice()) {
                ((Activity) this.mContext).invalidateOptionsMenu();
                return;
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ClockListFragment.this.mContext != null) {
                        ((Activity) ClockListFragment.this.mContext).invalidateOptionsMenu();
                    }
                }
            }, 500);
        }
    }

    /**
     * true shows the done item and hides the other items; false reverses that. The other items
     * change only when a deletable clock exists, and each still respects its support check.
     */
    private void doneMenuItemChecker(boolean value) {
        WFLog.i(TAG, "doneMenuItemChecker() - value : " + value);
        MenuItem menuItem = this.mCancelMenuPop;
        if (menuItem != null) {
            menuItem.setVisible(value);
        }
        if (hasDeletableClock()) {
            if (shareOptionSupported()) {
                this.mShare.setVisible(!value);
            }
            MenuItem menuItem2 = this.mUninstall;
            if (menuItem2 != null && !this.isManageWFEnabled) {
                menuItem2.setVisible(!value);
            } else {
                this.mUninstall.setVisible(false);
            }
            if (isSortByOptionSupported()) {
                this.mSortByMenu.setVisible(!value);
            } else {
                this.mSortByMenu.setVisible(false);
            }
            if (isAodOptionSupported()) {
                setAodMenuVisible(!value);
            } else {
                setAodMenuVisible(false);
            }
        }
    }

    /**
     * Wraps the cache lookup so any exception yields false, which hides the featured section.
     */
    private boolean fetchGearAppsForYou(ArrayList<WatchFacePromotion> promotions) {
        WFLog.i(TAG, "fetchGearAppsForYou()");
        boolean cacheAvailable = false;
        try {
            WFLog.i(TAG, "fetchGearAppsForYou(): Check cache!");
            cacheAvailable = isFetchGearWatchFaceFromCache(promotions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WFLog.w(TAG, "cache found::fake log " + cacheAvailable);
        return cacheAvailable;
    }

    /**
     * Selects up to three promotions whose host app is neither installed according to the host
     * manager nor has a local package version. Example: with five promotions where the second is
     * installed, entries 1, 3 and 4 are chosen. It returns true as soon as one is chosen; images
     * load afterward in the background.
     */
    private boolean isFetchGearWatchFaceFromCache(ArrayList<WatchFacePromotion> promotions) {
        WFLog.i(TAG, "isFetchGearWatchFaceFromCache()");
        if (promotions == null || promotions.isEmpty()) {
            return false;
        }
        final ArrayList<WatchFacePromotion> result = new ArrayList<>();
        Iterator<WatchFacePromotion> it = promotions.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            WatchFacePromotion watchFaceApp = it.next();
            // The size check runs after next(), so the loop stops once three are collected,
            // skipping the remaining entries.
            if (result.size() == 3) {
                break;
            }
            String version = CommonUtils.getWGTOnlyVersion(watchFaceApp.getHostAppID(), this.mContext);
            boolean IsAppInstaled = HostManagerInterface.getInstance().isAppInstalled(watchFaceApp.getHostAppID());
            WFLog.w(TAG, "isFetchGearWatchFaceFromCache() - version : " + version + " / isappInstalled : " + IsAppInstaled + " / gethostAppID :" + watchFaceApp.getHostAppID());
            if (!IsAppInstaled) {
                WFLog.w(TAG, "Package Not installed on device");
                if (version == null) {
                    WFLog.w(TAG, "gethostAppID : " + watchFaceApp.getHostAppID());
                    result.add(watchFaceApp);
                }
            }
        }
        if (result.isEmpty()) {
            return false;
        }
        bestEffortBackendrun(new Runnable() {
            @Override
            public void run() {
                WFLog.w(ClockListFragment.TAG, "isFetchGearWatchFaceFromCache(): Fill Data");
                ClockListFragment.this.fetchGearWatchFaceImagesFromCache();
                final List<Bitmap> bmp = new ArrayList<>();
                List<WatchFacePromotion> subAppList = result;
                // result never holds more than three entries, so this view keeps all of them.
                if (subAppList.size() > 2) {
                    subAppList = result.subList(0, 3);
                }
                for (WatchFacePromotion appPackage : subAppList) {
                    String imgName = appPackage.getProductID();
                    String deviceId = HostManagerUtils.getCurrentDeviceID(ClockListFragment.this.mContext);
                    String gearModelName = HostManagerUtils.getGearModelName(ClockListFragment.this.mContext, deviceId);
                    // Each image path is the encrypted context's files directory, then the address
                    // path, then featured_card, the watch model name, watch_face and the product
                    // id. It is decoded at a 70 by 70 target, so bmp[i] matches list[i].
                    bmp.add(HostManagerUtils.decodeSampledBitmapFromResource(FileEncryptionUtils.getEncryptionContext(ClockListFragment.this.mContext).getFilesDir().getAbsolutePath() + File.separator + HostManagerUtils.getAddressPath(ClockListFragment.this.mContext, true) + "featured_card" + File.separator + gearModelName + File.separator + "watch_face" + File.separator + imgName, 70, 70));
                }
                final List<WatchFacePromotion> list = subAppList;
                ClockListFragment.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first fill creates the adapter with the cached icon paths and
                        // attaches it to the featured grid. Later fills update the existing
                        // adapter's icons and data.
                        if (ClockListFragment.this.featuredWatchFaceAdapter == null) {
                            WFLog.w(ClockListFragment.TAG, "GearWatchFaceAdapter is null");
                            ClockListFragment.this.featuredWatchFaceAdapter = new GearWatchFaceAdapter(ClockListFragment.this.mContext, ClockListFragment.this.mIconFileNames);
                            ClockListFragment.this.featuredWatchFaceAdapter.setData(list, bmp);
                            ClockListFragment.this.mFeaturedGridView.setAdapter(ClockListFragment.this.featuredWatchFaceAdapter);
                            ClockListFragment.this.featuredWatchFaceAdapter.notifyDataSetChanged();
                            return;
                        }
                        WFLog.w(ClockListFragment.TAG, "GearWatchFaceAdapter is not null");
                        ClockListFragment.this.featuredWatchFaceAdapter.setImagesData(ClockListFragment.this.mIconFileNames);
                        ClockListFragment.this.featuredWatchFaceAdapter.setData(list, bmp);
                        if (ClockListFragment.this.mFeaturedGridView != null && ClockListFragment.this.featuredWatchFaceAdapter != null) {
                            ClockListFragment.this.featuredWatchFaceAdapter.notifyDataSetChanged();
                            WFLog.w(ClockListFragment.TAG, "isFetchGearWatchFaceFromCache() : Display App List");
                        }
                    }
                });
            }
        });
        return true;
    }

    /**
     * Only applies the featured section visibility from isFeaturedGearAppsForYouAvailable; nothing
     * is shown until loadLayout has found the view.
     */
    private void setNetworkConnected() {
        WFLog.i(TAG, "setNetworkConnected() isFeaturedGearAppsForYouAvailable=" + this.isFeaturedGearAppsForYouAvailable);
        LinearLayout linearLayout = this.mFeaturedView;
        if (linearLayout == null) {
            WFLog.w(TAG, "setNetworkConnected() - Views are not inflated or not yet loaded");
        } else if (this.isFeaturedGearAppsForYouAvailable) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ensures the host manager reference exists, starts the watch face sync with the given
     * listener and marks the sync as registered.
     */
    private void syncGearWatchFaceInfo(Handler listener) {
        WFLog.w(TAG, "syncGearWatchFaceInfo() - mRegisteredSync: " + this.mRegisteredSync);
        if (this.mHostManagerInterface == null) {
            this.mHostManagerInterface = HostManagerInterface.getInstance();
        }
        this.mHostManagerInterface.syncGearWatchFaceInfo(listener);
        this.mRegisteredSync = true;
    }

    /**
     * Calls a platform-extension method on ScrollView by reflection. Where the method does not
     * exist, the exception is printed and nothing else happens.
     */
    public void twSetGoToTopEnabled(boolean enable, ScrollView v) {
        try {
            ScrollView.class.getMethod("semSetGoToTopEnabled", new Class[]{Boolean.TYPE}).invoke(v, enable);
            WFLog.w(TAG, "twSetGoToTopEnabled() = " + enable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads the clock list. An empty or null list posts setupInitialUI; otherwise initAdapter
     * builds the adapter, and that path also ends in setupInitialUI. Returns at once when the grid
     * was cleared by onDestroy. The "more" link opens the store app on devices passing the vendor
     * check and the web store elsewhere, using the same category id.
     */
    private void initClocksGridView() {
        WFLog.i(TAG, "initClocksGridView() mClockGridView=" + this.mClockGridView);
        if (this.mClockGridView == null) {
            return;
        }
        this.mClocksSetupList = ClockUtils.getClockSetupList(this.mContext);
        ClockArrayList<ClocksSetup> clockArrayList = this.mClocksSetupList;
        if (clockArrayList == null || clockArrayList.isEmpty()) {
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ClockListFragment.this.setupInitialUI();
                }
            });
        } else {
            initAdapter();
            WFLog.i(TAG, "initClocksGridView() END");
        }
        TextView mMore = (TextView) this.rootView.findViewById(R.id.clock_more_textview);
        if (mMore != null) {
            mMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SALogUtil.insertSALog("150", 1508L, "Galaxy apps");
                    if (SharedCommonUtils.isSamsungDevice()) {
                        LoggerUtil.insertLog(ClockListFragment.this.mContext, "M112");
                        new GalaxyApps(ClockListFragment.this.mContext, 13, "samsungapps://categorylist/0000004252" + File.separator, null, "watchface");
                        return;
                    }
                    WFLog.w(ClockListFragment.TAG, "is NON - Samsung device so opening Web Store");
                    MobileWebStoreConfig config = new MobileWebStoreConfig(ClockListFragment.this.mContext);
                    config.setCategoryID("0000004252");
                    MobileWebStoreUtils.openWebStoreForNonSamsung(ClockListFragment.this.mContext, config);
                }
            });
        }
    }

    /**
     * Recomputes whether the tab is usable and enables the grid to match. When launched from the
     * photo list, it clicks the first photo-type clock, or index 0 when none is found, then opens
     * its editor. The search uses the order list normally and the setup list when mIsWC1 is true.
     * fromPhotoList is cleared so this happens once.
     */
    private void setupInitialUI() {
        this.mClockScrollView.smoothScrollBy(0, 0);
        isWFTabEnabled = ClockUtils.canWFTabBeEnabled(getContext());
        enableClockListFragment(isWFTabEnabled);
        if (!this.mIsWC1 && this.fromPhotoList && this.mClocksOrderSetupList != null) {
            int id = 0;
            int clockCount = this.mClocksOrderSetupList.size();
            int index = 0;
            while (true) {
                if (index >= clockCount) {
                    break;
                } else if (ClockUtils.isMyPhotoPackage(this.mClocksOrderSetupList.get(index).getPackageName())) {
                    id = index;
                    break;
                } else {
                    index++;
                }
            }
            // Forces the click listener onto its normal-selection branch and grants the one-shot
            // click permission the listener requires.
            isLongClickOnItem = false;
            isClickOnItem = true;
            this.mClockGridView.performItemClick(this.mClockGridView.getChildAt(id), id, this.mClockGridView.getAdapter().getItemId(id));
            this.mPreviewFragment.editClickEvent();
            this.fromPhotoList = false;
        } else if (this.mIsWC1 && this.fromPhotoList && this.mClocksSetupList != null) {
            int id = 0;
            int clockCount = this.mClocksSetupList.size();
            int index = 0;
            while (true) {
                if (index >= clockCount) {
                    break;
                } else if (ClockUtils.isMyPhotoPackage(this.mClocksSetupList.get(index).getPackageName())) {
                    id = index;
                    break;
                } else {
                    index++;
                }
            }
            isLongClickOnItem = false;
            isClickOnItem = true;
            this.mClockGridView.performItemClick(this.mClockGridView.getChildAt(id), id, this.mClockGridView.getAdapter().getItemId(id));
            this.mPreviewFragment.editClickEvent();
            this.fromPhotoList = false;
        }
    }

    /**
     * Only schedules asyncInitAdapter; the adapter is created later on mHandler's thread.
     */
    private void initAdapter() {
        WFLog.i(TAG, "initAdapter()");
        bestEffortBackendrun(new Runnable() {
            @Override
            public void run() {
                ClockListFragment.this.asyncInitAdapter();
            }
        });
    }

    /**
     * Background step: copies the list, decodes bitmaps and loads the order list unless mIsWC1.
     * Main step: creates an order-aware adapter, or the plain one when mIsWC1, attaches it with
     * the click listener, resumes the preview, enables the grid, hides progress and runs
     * setupInitialUI. It returns early for a null or empty list.
     */
    private void asyncInitAdapter() {
        WFLog.i(TAG, "asyncInitAdapter()");
        final ClockArrayList<ClocksSetup> tempClocksSetup = new ClockArrayList<>();
        ClockArrayList<ClocksSetup> clockArrayList = this.mClocksSetupList;
        if (clockArrayList == null || clockArrayList.isEmpty()) {
            WFLog.w(TAG, "asyncInitAdapter mClocksSetupList is null or empty");
            return;
        }
        tempClocksSetup.addAll(this.mClocksSetupList);
        final ArrayList<Bitmap> bitmaps = fillBitmaps(tempClocksSetup, this.mContext);
        if (!this.mIsWC1) {
            this.mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
        }
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // onDestroy nulls the grid, so results arriving after destruction are dropped
                // here.
                if (ClockListFragment.this.mClockGridView == null) {
                    WFLog.w(ClockListFragment.TAG, "mClockGridView is null");
                    return;
                }
                if (!ClockListFragment.this.mIsWC1) {
                    ClockListFragment.this.mClockFragmentAdapter = new ClockFragmentAdapter(ClockListFragment.this.mContext, ClockListFragment.this.mClocksSetupList, bitmaps, ClockListFragment.this.mClocksOrderSetupList, false, ClockListFragment.this);
                } else {
                    ClockListFragment.this.mClockFragmentAdapter = new ClockFragmentAdapter(ClockListFragment.this.mContext, ClockListFragment.this.mClocksSetupList, bitmaps, false);
                }
                ClockListFragment.this.mClockGridView.setAdapter(ClockListFragment.this.mClockFragmentAdapter);
                ClockListFragment.this.mClockGridView.setOnItemClickListener(ClockListFragment.this.mOnGridItemClickListener);
                if (SharedCommonUtils.isSamsungDevice()) {
                    ClockListFragment.this.twSetGoToTopEnabled(true, ClockListFragment.this.mClockScrollView);
                }
                ClockListFragment.this.mPreviewFragment.onResumeContents();
                ClockListFragment.this.mClockGridView.setEnabled(true);
                ClockListFragment.this.showProgress(false);
                ClockListFragment.this.setupInitialUI();
            }
        });
    }

    /**
     * With mIsWC1, any clock other than the create-clock entry whose shown state is false counts.
     * Otherwise any clock that is not preloaded counts. Example: a list with only preloaded clocks
     * gives false unless mIsWC1 and some non-create clock is not shown.
     */
    private boolean hasDeletableClock() {
        ClockArrayList<ClocksSetup> clockArrayList = this.mClocksSetupList;
        if (!(clockArrayList == null || clockArrayList.isEmpty())) {
            int clocksSetupList_size = this.mClocksSetupList.size();
            WFLog.i(TAG, "hasDeletableClock() - clocksSetupList_size : " + clocksSetupList_size);
            if (this.mIsWC1) {
                Iterator<ClocksSetup> it = this.mClocksSetupList.iterator();
                while (it.hasNext()) {
                    ClocksSetup clockSetup = it.next();
                    if (!clockSetup.getPackageName().equals("com.samsung.create-clock") && !clockSetup.getShownState()) {
                        WFLog.i(TAG, "hasDeletableClock() - true");
                        return true;
                    }
                }
            } else {
                Iterator<ClocksSetup> it = this.mClocksSetupList.iterator();
                while (it.hasNext()) {
                    if (!it.next().getPreloadedState()) {
                        WFLog.i(TAG, "hasDeletableClock() - true");
                        return true;
                    }
                }
            }
        }
        WFLog.i(TAG, "hasDeletableClock() - false");
        return false;
    }

    /**
     * Acts only inside a second-level activity. The options menu is enabled when a clock can be
     * deleted or recent ordering is supported, and disabled otherwise. Which items show then
     * depends on those two flags, the share support and manage mode.
     */
    private void decisionShowUninstallButton() {
        WFLog.i(TAG, "decisionShowUninstallButton()");
        boolean isEnableUninstall = hasDeletableClock();
        if (getActivity() instanceof HMSecondFragmentActivity) {
            if (isEnableUninstall || this.mIsSortByRecentFeatureSupported) {
                FragmentActivity fragmentActivity = getActivity();
                WFLog.i(TAG, "decisionShowUninstallButton() activty: " + fragmentActivity);
                if (fragmentActivity instanceof HMSecondFragmentActivity) {
                    setHasOptionsMenu(true);
                } else {
                    setHasOptionsMenu(false);
                }
                if (!isEnableUninstall) {
                    if (this.mUninstall != null) {
                        this.mUninstall.setVisible(false);
                    }
                    if (shareOptionSupported()) {
                        this.mShare.setVisible(false);
                    }
                    if (this.mIsSortByRecentFeatureSupported) {
                        MenuItem menuItem = this.mCancelMenuPop;
                        if (menuItem != null) {
                            menuItem.setVisible(false);
                        }
                        if (isSortByOptionSupported()) {
                            this.mSortByMenu.setVisible(true);
                        }
                    }
                } else if (this.mIsSortByRecentFeatureSupported) {
                    doneMenuItemChecker(false);
                } else {
                    MenuItem menuItem2 = this.mUninstall;
                    if (menuItem2 != null) {
                        menuItem2.setVisible(!this.isManageWFEnabled);
                    }
                    if (shareOptionSupported()) {
                        this.mShare.setVisible(true);
                    }
                }
            } else {
                setHasOptionsMenu(false);
            }
        }
    }

    /**
     * Reloads clock data in the background. With an adapter, fresh copies of the lists and bitmaps
     * are pushed on the main thread. With no adapter yet, it checks resources and, if they are
     * loaded, builds the adapter and calls itself again. That repeats until an adapter exists or
     * the resources count as missing.
     */
    private void notifyDataSetChangedToGridView() {
        WFLog.i(TAG, "notifyDataSetChangedToGridView()");
        bestEffortBackendrun(new Runnable() {
            @Override
            public void run() {
                ClockUtils.initClocksSetupList(ClockListFragment.this.mContext);
                if (ClockListFragment.this.mClockFragmentAdapter != null) {
                    ClockListFragment.this.mClocksSetupList = ClockUtils.getClockSetupList(ClockListFragment.this.mContext);
                    final ClockArrayList<ClocksSetup> tempClocksSetup = new ClockArrayList<>();
                    final ArrayList<ClocksOrderSetup> tempClocksOrderSetupList = new ArrayList<>();
                    if (!(ClockListFragment.this.mClocksSetupList == null || ClockListFragment.this.mClocksSetupList.isEmpty())) {
                        tempClocksSetup.addAll(ClockListFragment.this.mClocksSetupList);
                    }
                    if (!ClockListFragment.this.mIsWC1) {
                        ClockListFragment.this.mClocksOrderSetupList = ClockUtils.getClockOrderSetupList();
                        if (ClockListFragment.this.mClocksOrderSetupList != null && !ClockListFragment.this.mClocksOrderSetupList.isEmpty()) {
                            tempClocksOrderSetupList.addAll(ClockListFragment.this.mClocksOrderSetupList);
                        }
                    }
                    final ArrayList<Bitmap> bitmaps = ClockListFragment.fillBitmaps(tempClocksSetup, ClockListFragment.this.mContext);
                    ClockListFragment.this.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Empty results do not replace the adapter's data, so a failed load
                            // keeps the previous grid.
                            if (!tempClocksSetup.isEmpty()) {
                                ClockListFragment.this.mClockFragmentAdapter.setClocksSetupList(tempClocksSetup);
                            }
                            if (!bitmaps.isEmpty()) {
                                ClockListFragment.this.mClockFragmentAdapter.setClocksBitmaps(bitmaps);
                            }
                            if (!tempClocksOrderSetupList.isEmpty()) {
                                ClockListFragment.this.mClockFragmentAdapter.setClocksOrderSetupList(tempClocksOrderSetupList);
                            }
                            ClockListFragment.this.mClockFragmentAdapter.setSelectedClock(null);
                            ClockListFragment.this.mClockFragmentAdapter.notifyDataSetChanged();
                            // With TalkBack on in recent order, focus moves to the first cell and
                            // the click flag clears 3500 ms later with a redraw. In custom order
                            // the flag clears at once.
                            if (ClockUtils.isTalkbackEnabled(ClockListFragment.this.mContext)) {
                                if (ClockListFragment.this.isSortbyRecent()) {
                                    ClockListFragment.this.mClockGridView.requestFocusFromTouch();
                                    ClockListFragment.this.mClockGridView.setSelection(0);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ClockListFragment.this.mIsClockItemClicked = false;
                                            ClockListFragment.this.mClockFragmentAdapter.notifyDataSetChanged();
                                        }
                                    }, 3500);
                                } else {
                                    ClockListFragment.this.mIsClockItemClicked = false;
                                }
                            }
                            ClocksSetup newIdleClock = ClockUtils.getIdleClockSetup(ClockListFragment.this.mContext);
                            if (newIdleClock != null) {
                                String idleClockPackageName = newIdleClock.getPackageName();
                                if (idleClockPackageName == null) {
                                    WFLog.e(ClockListFragment.TAG, "notifyDataSetChangedToGridView() - package name is null");
                                } else if (ClockListFragment.this.mIdleClock == null || !idleClockPackageName.equalsIgnoreCase(ClockListFragment.this.mIdleClock.getPackageName())) {
                                    ClockListFragment.this.mPreviewFragment.configurationClockPreview();
                                } else {
                                    WFLog.w(ClockListFragment.TAG, "notifyDataSetChangedToGridView() - same idle clock. do not call configurationClockPreview");
                                }
                            } else {
                                WFLog.e(ClockListFragment.TAG, "notifyDataSetChangedToGridView() - newIdleClock is null");
                            }
                            ClockListFragment.this.mIdleClock = newIdleClock;
                            // Ends the input block started by updateShownStateToClockSetupList and
                            // cancels its pending auto-unblock.
                            ClockListFragment.this.setBlockItemClick(false);
                        }
                    });
                    return;
                }
                WFLog.e(ClockListFragment.TAG, "mClockFragmentAdapter is null!!!");
                ClockListFragment.this.checkWatchfaceResourceLoaded();
                if (!ClockListFragment.this.isRscFileNotLoaded && ClockListFragment.this.mClocksSetupList != null) {
                    ClockListFragment.this.initAdapter();
                    ClockListFragment.this.notifyDataSetChangedToGridView();
                }
            }
        });
    }

    /**
     * Handles code 129 only. A first result of 0 (PERMISSION_GRANTED) removes the click listener
     * and renames the idle clock object with the same UUID-based names as the click path. It then
     * opens the settings screen for the new clock, forwarding the photo list when launched from
     * it. A denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WFLog.i(TAG, "onRequestPermissionsResult() request : " + requestCode + " / permissions : " + Arrays.toString(permissions) + " / grantResult : " + Arrays.toString(grantResults));
        switch (requestCode) {
            case 129:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    WFLog.w(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_REQUEST_READ_PHONE_STATE: granted");
                    this.mClockGridView.setOnItemClickListener(null);
                    final String createClockPackageName = "-" + ClockUtils.getDevicesUUID();
                    String createClockSettingFileName = createClockPackageName + "_settings.xml";
                    final String createClockSettingFileFullPath = ClockUtils.getGMDeviceFolderFullPath(this.mContext) + createClockSettingFileName;
                    final String createClockImageFileName = createClockPackageName + ".png";
                    ClocksSetup idleClock = ClockUtils.getIdleClockSetup(this.mContext);
                    if (idleClock != null) {
                        idleClock.setPackageName(createClockPackageName);
                        idleClock.setSettingFileName(createClockSettingFileName);
                        idleClock.setClockImageName(createClockImageFileName);
                    }
                    Navigator.startSecondLvlFragment(getActivity(), SettingsMain.class, new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            intent.putExtra("AppName", "WC1 clock1");
                            intent.putExtra("PackageName", createClockPackageName);
                            intent.putExtra("SettingFile", createClockSettingFileFullPath);
                            intent.putExtra("ImageFileName", createClockImageFileName);
                            intent.putExtra("ShowStatus", true);
                            intent.putExtra("PreloadStatus", false);
                            intent.putExtra("IsFromClocks", true);
                            intent.putExtra("ClockGroup", "unused");
                            intent.putExtra("IsFromCreateClock", true);
                            if (ClockListFragment.this.fromPhotoList) {
                                intent.putExtra("photoList", ClockListFragment.this.getActivity().getIntent().getStringArrayListExtra("photoList"));
                            }
                        }
                    });
                    return;
                }
                Toast.makeText(this.mContext, "showPhonestateReadAvailableAlert()", Toast.LENGTH_LONG).show();
                WFLog.w(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_READ_PHONE_STATE: denied");
                return;
            default:
                return;
        }
    }

    /**
     * Builds a non-cancelable permission dialog whose message is set only for code 129. OK
     * dismisses it and requests the permission again. Cancel only logs.
     */
    private void showAlertDialog(int status) {
        WFLog.i(TAG, "showAlertDialog() status:" + status);
        String messageStr = null;
        final CommonDialog exceptionDialog = new CommonDialog(this.mContext, 1, 0, 3);
        exceptionDialog.createDialog();
        switch (status) {
            case 129:
                messageStr = "Need Read Phone State permission for working functionality";
                break;
        }
        exceptionDialog.setTitle("Permission");
        exceptionDialog.setCancelable(false);
        exceptionDialog.setMessage(messageStr);
        if (status == 129) {
            exceptionDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exceptionDialog.dismiss();
                    ClockListFragment.this.requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 129);
                }
            });
        }
        exceptionDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClockListFragment.this.mContext != null) {
                    WFLog.w(ClockListFragment.TAG, "Clicked cancel on exception dialog");
                }
            }
        });
    }

    /**
     * Marks exactly one clock as shown and makes it the adapter's selection. The adapter gets a
     * copy of the list, the preview is reconfigured and grid input is blocked until an update
     * arrives. index must be valid for the list. With no list, only the resource check runs.
     */
    public void updateShownStateToClockSetupList(int index) {
        WFLog.w(TAG, "updateShownStateToClockSetupList()");
        ClockArrayList<ClocksSetup> clockArrayList = this.mClocksSetupList;
        if (clockArrayList != null) {
            Iterator<ClocksSetup> it = clockArrayList.iterator();
            while (it.hasNext()) {
                it.next().setShownState(false);
            }
            this.mClocksSetupList.get(index).setShownState(true);
            this.mClockFragmentAdapter.setSelectedClock(this.mClocksSetupList.get(index));
            this.mClockFragmentAdapter.setClocksSetupList(new ClockArrayList<>(this.mClocksSetupList));
            WFLog.i(TAG, "updateShownStateToClockSetupList() - index : " + index + " / packageName : " + this.mClocksSetupList.get(index).getPackageName());
            this.mPreviewFragment.configurationClockPreview();
            this.mClockFragmentAdapter.notifyDataSetChanged();
            setBlockItemClick(true);
            return;
        }
        WFLog.e(TAG, "updateShownStateToClockSetupList() - mClocksSetupList is null!!!");
        checkWatchfaceResourceLoaded();
    }

    /**
     * Blocking disables the grid cells and preview input, and schedules an automatic unblock 5000
     * ms later. Each block call adds another pending unblock; unblocking cancels all of them.
     */
    public void setBlockItemClick(boolean bBlock) {
        WFLog.w(TAG, "setBlockItemClick() - " + bBlock);
        disableClockGridViewChildren(!bBlock);
        this.mPreviewFragment.blockInput(bBlock);
        if (bBlock) {
            // Release the block automatically in case no update arrives
            this.mBlockItemHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ClockListFragment.this.setBlockItemClick(false);
                }
            }, 5000);
        } else {
            this.mBlockItemHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Re-registers the clock setup listener before sending. The create-clock template is removed
     * from the list so the watch receives only real clocks. In mIsWC1 mode, when the create-clock
     * file exists, the template is added back through ClockUtils.
     */
    private void sendClocksInfoToGear(String idleClockPackageName) {
        WFLog.i(TAG, "sendClocksInfoToGear() - idleClockPackageName : " + idleClockPackageName);
        this.mHostManagerInterface.setClockSetupListener(this.mClockListHandler);
        ClockArrayList<ClocksSetup> clockArrayList = this.mClocksSetupList;
        if (clockArrayList != null) {
            ClockUtils.removeCreateClockTemplateToList(clockArrayList);
            this.mHostManagerInterface.setClocksSetup(this.mDeviceId, this.mClocksSetupList, idleClockPackageName, false);
            if (this.mIsWC1 && ClockUtils.isExistCreateClockXml(this.mContext)) {
                ClockUtils.addCreateClockTemplateToList(this.mContext);
            }
        }
    }

    /**
     * Sends message 1307 with no payload; called after the sort dialog stores the new order type.
     */
    private void sendClocksOrderTypeInfoToGear() {
        WFLog.i(TAG, "sendClocksOrderTypeInfoToGear()");
        this.mHostManagerInterface.sendJSONDataFromApp(this.mDeviceId, 1307, null);
    }

    /**
     * Logs the current order, stores the order list in the host manager and then sends message
     * 1305; the list must be stored before the message is sent.
     */
    private void sendClocksOrderInfoToGear() {
        WFLog.i(TAG, "sendClocksOrderInfoToGear()");
        SALogUtil.insertSALog("150", 1519L, "Custom_Order_Status", getClockPackageNameFromList());
        this.mHostManagerInterface.setClocksOrderSetup(this.mDeviceId, this.mClocksOrderSetupList);
        this.mHostManagerInterface.sendJSONDataFromApp(this.mDeviceId, 1305, null);
    }

    /**
     * Sends message 1306 with no payload; ClockListHandler calls it for message 1009.
     */
    private void sendClocksOrderReqToGear() {
        WFLog.i(TAG, "sendClocksOrderReqToGear()");
        this.mHostManagerInterface.sendJSONDataFromApp(this.mDeviceId, 1306, null);
    }

    /**
     * Logs the removed package only when uninstall completed; the confirmation toast appears only
     * on debuggable builds, and any failure showing it is printed.
     */
    private void handleClockUninstallResult(String packageName, boolean uninstallComplete) {
        WFLog.i(TAG, "handleClockUninstallResult() - bPackageName : " + packageName + ", uninstallComplete : " + uninstallComplete);
        if (uninstallComplete) {
            new LoggerUtil.Builder(getActivity().getApplicationContext(), "P003").setExtra(packageName).buildAndSend();
        }
        try {
            if (uninstallComplete && SharedCommonUtils.DEBUGGABLE()) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.clocks_uninstalled), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the failure toast only on debuggable builds; exceptions, such as a missing activity,
     * are printed.
     */
    private void uninstallFailedToast() {
        try {
            if (SharedCommonUtils.DEBUGGABLE()) {
                Toast.makeText(getActivity().getBaseContext(), getActivity().getResources().getString(R.string.clocks_uninstallation_failed), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds mIconFileNames from every file in the featured cache folder for the current watch
     * model. When the folder is missing or cannot be listed, the set is left empty.
     */
    private void fetchGearWatchFaceImagesFromCache() {
        this.mIconFileNames.clear();
        String deviceId = HostManagerUtils.getCurrentDeviceID(this.mContext);
        String gearModelName = HostManagerUtils.getGearModelName(this.mContext, deviceId);
        String cachePath = FileEncryptionUtils.getEncryptionContext(this.mContext).getFilesDir().getAbsolutePath() + File.separator + HostManagerUtils.getAddressPath(this.mContext, true) + "featured_card" + File.separator + gearModelName + File.separator + "watch_face" + File.separator;
        File cacheDir = new File(cachePath);
        if (!cacheDir.exists()) {
            WFLog.w(TAG, " fetchGearWatchFaceImagesFromCache() cache not found!");
        } else {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    WFLog.w(TAG, "fetchGearWatchFaceImagesFromCache() file: " + files[i].getName() + " file path : " + files[i].getAbsolutePath());
                    this.mIconFileNames.add(files[i].getAbsolutePath());
                }
            }
        }
    }

    // Moves each item after the vacant slot one position back until the target is reached
    protected void animateToLeft(int sourcePosition, int targetPosition) {
        // Example: mVacantPos 1 and target 3. At i=2, order entry 2 moves to index 1, cell 1
        // slides in from cell 2's position and cell 2 is hidden, so the slot becomes 2. At i=3 the
        // same happens and the slot becomes 3. A missing child stops the loop, leaving the slot at
        // the last moved cell. sourcePosition is only logged.
        for (int i = this.mVacantPos + 1; i <= targetPosition; i++) {
            WFLog.i(TAG, "animateToLeft() - sourcePosition : " + sourcePosition + " / targetPosition : " + targetPosition + " / i : " + i);
            if (this.mClockGridView.getChildAt(i) == null) {
                WFLog.e(TAG, "animateToLeft() - mClockGridView.getChildAt(i) == null");
                return;
            }
            int previous = i - 1;
            if (this.mClockGridView.getChildAt(previous) == null) {
                WFLog.e(TAG, "animateToLeft() - mClockGridView.getChildAt(i - 1) == null");
                return;
            }
            WFLog.w(TAG, "animateToLeft() - mClockGridView.getChildCount() : " + this.mClockGridView.getChildCount());
            float x = this.mClockGridView.getChildAt(i).getX();
            float y = this.mClockGridView.getChildAt(i).getY();
            float previousX = this.mClockGridView.getChildAt(previous).getX();
            float previousY = this.mClockGridView.getChildAt(previous).getY();
            // Removing entry i and inserting it at i-1 swaps the two neighbours in the order list.
            ClocksOrderSetup setup = this.mClocksOrderSetupList.get(i);
            this.mClocksOrderSetupList.remove(i);
            this.mClocksOrderSetupList.add(previous, setup);
            this.mClockFragmentAdapter.setClocksOrderSetupList(this.mClocksOrderSetupList);
            this.mClockFragmentAdapter.notifyDataSetChanged();
            // The animation starts at the offset between the two cells and ends at 0, so the cell
            // appears to slide from its old place into the new one over 200 ms.
            this.mSnakeAnim = new TranslateAnimation(-previousX + x, 0.0f, -previousY + y, 0.0f);
            this.mSnakeAnim.setDuration(200);
            this.mClockGridView.getChildAt(previous).startAnimation(this.mSnakeAnim);
            this.mClockGridView.getChildAt(previous).setVisibility(View.VISIBLE);
            this.mClockGridView.getChildAt(i).setVisibility(View.INVISIBLE);
            this.mVacantPos = i;
        }
    }

    /**
     * Slides each cell from index targetPosition down to 1 in from its left neighbour's place,
     * then fades in cell 0 over 500 ms. Example: target 3 animates cells 3, 2 and 1. The order
     * list is not changed, and a missing child stops the method before the fade.
     */
    protected void animateRecent(int targetPosition) {
        WFLog.i(TAG, "animateRecent() - targetpos : " + targetPosition + ", count : " + this.mClockGridView.getChildCount());
        for (int i = targetPosition - 1; i >= 0; i--) {
            if (this.mClockGridView.getChildAt(i) == null) {
                WFLog.e(TAG, "animateRecent() - mClockGridView.getChildAt(i) == null");
                return;
            }
            int next = i + 1;
            if (this.mClockGridView.getChildAt(next) == null) {
                WFLog.e(TAG, "animateRecent() - mClockGridView.getChildAt(i + 1) == null");
                return;
            }
            float x = this.mClockGridView.getChildAt(i).getX();
            float y = this.mClockGridView.getChildAt(i).getY();
            float nextX = this.mClockGridView.getChildAt(next).getX();
            float nextY = this.mClockGridView.getChildAt(next).getY();
            Animation animation = new TranslateAnimation(-nextX + x, 0.0f, -nextY + y, 0.0f);
            animation.setDuration(200);
            this.mClockGridView.getChildAt(next).startAnimation(animation);
        }
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        this.mClockGridView.getChildAt(0).startAnimation(fadeIn);
    }

    // Moves each item before the vacant slot one position forward down to the target
    protected void animateToRight(int sourcePosition, int targetPosition) {
        // Example: mVacantPos 4 and target 2. At i=3 entry 3 moves to index 4, and at i=2 entry 2
        // moves to index 3. Each moved cell slides in and the cell at i is hidden. The adapter is
        // notified and mVacantPos becomes 2 only if the loop finishes; an early return leaves both
        // unchanged.
        for (int i = this.mVacantPos - 1; i >= targetPosition; i--) {
            WFLog.i(TAG, "animateToRight() - sourcePosition : " + sourcePosition + " / targetPosition : " + targetPosition + " / i : " + i);
            if (this.mClockGridView.getChildAt(i) == null) {
                WFLog.e(TAG, "animateToRight() - mClockGridView.getChildAt(i) == null");
                return;
            }
            int next = i + 1;
            if (this.mClockGridView.getChildAt(next) == null) {
                WFLog.e(TAG, "animateToRight() - mClockGridView.getChildAt(i + 1) == null");
                return;
            }
            WFLog.w(TAG, "animateToRight() - mClockGridView.getChildCount() : " + this.mClockGridView.getChildCount());
            float x = this.mClockGridView.getChildAt(i).getX();
            float y = this.mClockGridView.getChildAt(i).getY();
            float nextX = this.mClockGridView.getChildAt(next).getX();
            float nextY = this.mClockGridView.getChildAt(next).getY();
            ClocksOrderSetup setup = this.mClocksOrderSetupList.get(i);
            this.mClocksOrderSetupList.remove(i);
            this.mClocksOrderSetupList.add(next, setup);
            this.mClockFragmentAdapter.setClocksOrderSetupList(this.mClocksOrderSetupList);
            this.mSnakeAnim = new TranslateAnimation(-nextX + x, 0.0f, -nextY + y, 0.0f);
            this.mSnakeAnim.setDuration(200);
            this.mClockGridView.getChildAt(next).startAnimation(this.mSnakeAnim);
            this.mClockGridView.getChildAt(next).setVisibility(View.VISIBLE);
            this.mClockGridView.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        this.mClockFragmentAdapter.notifyDataSetChanged();
        this.mVacantPos = targetPosition;
    }

    /**
     * Recent ordering applies only when it was chosen and the watch supports it.
     */
    public boolean isSortbyRecent() {
        return this.mIsSortByRecent && this.mIsSortByRecentFeatureSupported;
    }

    /**
     * Reads the stored choice from the same per-device preference file and key that the sort
     * dialog handler writes.
     */
    private boolean getSortByRecent() {
        String sortByItemsPrefFileName = ClockUtils.getWatchfacePrefFileName(this.mDeviceId);
        boolean isSortByRecent = HostManagerInterface.getInstance().getPreBooleanWithFilename(this.mDeviceId, sortByItemsPrefFileName, GlobalConst.PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY);
        WFLog.w(TAG, "getSortByRecent() - " + isSortByRecent);
        return isSortByRecent;
    }

    /**
     * False when the host manager has no watch face setting.
     */
    private boolean getAodEnabled() {
        WatchfaceSetting watchfaceSetting = HostManagerInterface.getInstance().getWatchfaceSetting();
        if (watchfaceSetting != null) {
            WFLog.w(TAG, "watch always on : " + watchfaceSetting.isWatchAlwaysOn());
            return watchfaceSetting.isWatchAlwaysOn();
        }
        return false;
    }

    /**
     * Returns the header followed by each ordered package name and a newline; just the header when
     * no order list is loaded. Used only for logging.
     */
    String getClockPackageNameFromList() {
        StringBuilder builder = new StringBuilder("Clock Package Names: ");
        if (this.mClocksOrderSetupList != null) {
            for (int i = 0; i < this.mClocksOrderSetupList.size(); i++) {
                builder.append(this.mClocksOrderSetupList.get(i).getPackageName());
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * On tab selection, progress shows only when the tab is usable and resources are unsynced;
     * leaving the tab always hides it.
     */
    public void updateUIonListFragment(boolean watchFaceTabSelected) {
        WFLog.w(TAG, "updateUIonListFragment() - watchFacetabSelcted : " + watchFaceTabSelected);
        if (watchFaceTabSelected) {
            if (!isClockRscAndImagesAreSynced() && isWFTabEnabled) {
                showProgress(true);
            }
        } else {
            showProgress(false);
        }
    }

    /**
     * A lighter check than checkWatchfaceResourceLoaded: it requires only the resource folder and
     * verified clock data, not the stored status or the list file.
     */
    private boolean isClockRscAndImagesAreSynced() {
        return ClockUtils.isExistedFile(ClockUtils.getClockRscFolderFullPath(this.mContext)) && ClockUtils.verifyClocksData(this.mContext);
    }

    /**
     * Each support check also requires its menu item to exist, so callers that pass these checks
     * can use the item directly.
     */
    private boolean shareOptionSupported() {
        return this.mShare != null && !this.mIsWC1;
    }

    private boolean isSortByOptionSupported() {
        return this.mSortByMenu != null && this.mIsSortByRecentFeatureSupported;
    }

    private boolean isAodOptionSupported() {
        return this.mAodMenu != null && this.mIsAodFeatureSupported && !this.mIsWC1;
    }

    /**
     * Dispatches host manager update codes on the thread of the looper it was created on. Each
     * code re-runs the matching refresh: 1002 rebuilds the grid, 1501 reinitializes data and
     * reconfigures the preview, and 1004 through 1007, 4007 and 4028 refresh the adapter. 1008 and
     * 1009 reload the stored order choice, and 1009 first requests the order from the watch.
     * Messages are dropped once the fragment is no longer added.
     */
    private class ClockListHandler extends Handler {
        private final WeakReference<ClockListFragment> mActivity;

        public ClockListHandler(ClockListFragment activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ClockListFragment activity = this.mActivity.get();
            if (activity == null || !activity.isAdded()) {
                WFLog.e(ClockListFragment.TAG, "ClockListHandler handleMessage() activity is finishing...");
                return;
            }
            WFLog.i(ClockListFragment.TAG, "ClockListHandler() - msg.what : " + msg.what);
            switch (msg.what) {
                case 1002:
                    ClockListFragment.this.initClocksGridView();
                    ClockListFragment.this.decisionShowUninstallButton();
                    return;
                case 1501:
                    ClockUtils.initClocksSetupList(ClockListFragment.this.mContext);
                    ClockListFragment.this.initClocksGridView();
                    ClockListFragment.this.mPreviewFragment.configurationClockPreview();
                    ClockListFragment.this.decisionShowUninstallButton();
                    return;
                case 4007:
                    ClockListFragment.this.notifyDataSetChangedToGridView();
                    ClockListFragment.this.decisionShowUninstallButton();
                    return;
                case 4028:
                    // The adapter refresh runs only while the activity is alive; the date string
                    // request is sent in either case.
                    if (ClockListFragment.this.getActivity() != null && !ClockListFragment.this.getActivity().isFinishing()) {
                        ClockListFragment.this.notifyDataSetChangedToGridView();
                    }
                    ClockListFragment.this.mHostManagerInterface.getClockDateString(ClockListFragment.this.mDeviceId);
                    return;
                case 1004:
                    ClockListFragment.this.notifyDataSetChangedToGridView();
                    return;
                case 1005:
                case 1006:
                    ClockListFragment.this.notifyDataSetChangedToGridView();
                    ClockListFragment.this.decisionShowUninstallButton();
                    return;
                case 1007:
                    ClockListFragment.this.notifyDataSetChangedToGridView();
                    // Logs the refreshed order under the recent or custom label according to the
                    // current mode.
                    if (ClockListFragment.this.isSortbyRecent()) {
                        SALogUtil.insertSALog("150", 1518L, "Recent_Order_Status", ClockListFragment.this.getClockPackageNameFromList());
                        return;
                    } else {
                        SALogUtil.insertSALog("150", 1519L, "Custom_Order_Status", ClockListFragment.this.getClockPackageNameFromList());
                        return;
                    }
                case 1008:
                    ClockListFragment.this.mIsSortByRecent = ClockListFragment.this.getSortByRecent();
                    WFLog.i(ClockListFragment.TAG, "ClockListHandler() - mIsSortByRecent: " + ClockListFragment.this.mIsSortByRecent);
                    return;
                case 1009:
                    ClockListFragment.this.sendClocksOrderReqToGear();
                    ClockListFragment.this.mIsSortByRecent = ClockListFragment.this.getSortByRecent();
                    WFLog.i(ClockListFragment.TAG, "ClockListHandler() - mIsSortByRecent: " + ClockListFragment.this.mIsSortByRecent);
                    return;
                default:
                    return;
            }
        }
    }
}
