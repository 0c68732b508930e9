/*
 * Hosts the watch-face screen and keeps its two child fragments, the list at
 * clock_setting_fragment and the preview at clock_preview_fragment, enabled or disabled as
 * power-saving broadcasts and watch connection events arrive. onCreate registers the power-saving
 * receiver, onStart subscribes to ConnectionManager, and onDestroy undoes both. Each event handler
 * looks the children up by id, writes the static ClockListFragment.isWFTabEnabled and calls their
 * enable methods. Options-menu callbacks and back presses are forwarded to the list fragment. The
 * custom toolbar is built in onCreateView only when the category screen is unsupported, so
 * setToolbar and the menu callbacks rely on that earlier step.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

public class ClockFragment extends RetainBaseFragment implements IBackPressListener {
    private static final String TAG = ClockFragment.class.getSimpleName();
    /**
     * Set once onCreateView has inflated the layout and never reset afterwards, so
     * onCreateViewCalled reports whether the root view has ever been built.
     */
    private boolean mIsOnCreateViewCalled = false;
    View rootView;
    /**
     * This and the toolbar fields below are assigned only in onCreateView's no-category-screen
     * branch and stay null otherwise, so code that touches them must run only on that path.
     */
    protected RelativeLayout mIdleClockLayout;

    protected LargeSizeTextView mTitleText;
    protected FrameLayout mDrawerNavIconLayout;
    private Toolbar mToolbar;
    private View mToolbarCustomView;
    protected ImageView mWatchLogoView;
    protected TextView mNewBadge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreate");
        FragmentActivity activity = getActivity();
        // The same receiver object is registered for two actions, and only senders holding the
        // unified host manager permission can reach it; getActivity() is already non-null here
        // because onCreate follows attachment.
        activity.registerReceiver(mPowerSavingModeReceiver, new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode"), "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        activity.registerReceiver(mPowerSavingModeReceiver, new IntentFilter("com.samsung.android.gearoplugin.wearable.upsmode_off"), "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        // Runs on every view creation, before the layout is inflated and before any child fragment
        // in it can use ClockUtils.
        ClockUtils.initWatchfaceFilePath();
        rootView = inflater.inflate(R.layout.fragment_clock, container, false);
        String deviceId = HostManagerUtils.getCurrentDeviceID(getContext());

        // setHasOptionsMenu is called here only, so the options-menu callbacks below run only when
        // this toolbar, including mIdleClockLayout, has been built.
        if (!ClockUtils.isCategoryScreenSupported(getContext(), deviceId)) {
            setHasOptionsMenu(true);
            mToolbar = rootView.findViewById(R.id.toolbar);
            mToolbar.setVisibility(View.VISIBLE);
            mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
            // Inflated without a parent; it is attached to the action bar later by setToolbar
            // through setCustomView.
            mToolbarCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_layout_watchface, null, false);
            mTitleText = mToolbarCustomView.findViewById(R.id.tvActionTitle);
            mDrawerNavIconLayout = mToolbarCustomView.findViewById(R.id.navigation_icon_layout);
            mWatchLogoView = mToolbarCustomView.findViewById(R.id.watch_logo_view);
            mNewBadge = mToolbarCustomView.findViewById(R.id.badge_view);
            mIdleClockLayout = mToolbarCustomView.findViewById(R.id.idle_clock_layout);
        }

        mIsOnCreateViewCalled = true;
        return rootView;
    }

    @Override
    public void onStart() {
        WFLog.i(TAG, "onStart()");
        FragmentActivity activity = getActivity();
        // Only on non-tablet devices, and only when hosted by HMSecondFragmentActivity, does the
        // fragment mark itself as second depth and set the "my watch faces" title.
        if (!Utilities.isTablet()) {
            if (activity != null && activity instanceof HMSecondFragmentActivity) {
                setSecondDepth(true);
                initActionBar(getString(R.string.mywatchfaces_title));
            }
        }
        // The subscription lasts from here until onDestroy rather than onStop, so connection
        // events can arrive while the fragment is stopped; the handlers guard themselves with
        // isSafe.
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        super.onStart();
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        // Android's unregisterReceiver removes every filter registered for the receiver, so this
        // one call covers both actions from onCreate; it throws IllegalArgumentException if the
        // receiver is not registered, which is caught so destruction still reaches
        // super.onDestroy.
        try {
            if (mPowerSavingModeReceiver != null) {
                getActivity().unregisterReceiver(mPowerSavingModeReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Lets a host check whether the view hierarchy exists before calling methods such as
     * setToolbar that need it.
     */
    public boolean onCreateViewCalled() {
        Log.i(TAG, "onCreateViewCalled() starts... mIsOnCreateViewCalled : " + mIsOnCreateViewCalled);
        return mIsOnCreateViewCalled;
    }

    /**
     * This method sets the toolbar
     *
     * @param title                     Fragment title
     */
    public void setToolbar(String title, final String hostDeviceId, boolean isToShowLogoEnabled,final View.OnClickListener drawerClickListener) {
        Log.i(TAG, "setToolbar() starts...");

        // The host must be an AppCompatActivity for the support action bar calls; a null activity
        // skips the setup below, but the drawer view is still removed from the toolbar first.
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        mToolbar.removeView(mToolbar.findViewById(R.id.drawer_layout));
        if (activity != null && !activity.isFinishing()) {
            // The toolbar becomes the support action bar, and the default home, up and title
            // displays are turned off so only the custom view shows.
            activity.setSupportActionBar(mToolbar);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setCustomView(mToolbarCustomView);
                activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            }
            // The drawer icon click goes to the caller's listener, which may be null.
            mDrawerNavIconLayout.setOnClickListener(drawerClickListener);
            // Logo and title are mutually exclusive: for example, with a null hostDeviceId the
            // title text is shown even when isToShowLogoEnabled is true.
            if (null != hostDeviceId && isToShowLogoEnabled) {
                // The logo width is set before the drawable is chosen, and both lookups take the
                // same device id and view.
                HostManagerUtils.setLayoutWidthForSpinnerLogo(activity, hostDeviceId, mWatchLogoView);
                mWatchLogoView.setImageDrawable(activity.getDrawable(HostManagerUtils.getImageForSpinnerLogo(activity, hostDeviceId, mWatchLogoView)));
                mWatchLogoView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
            } else {
                mTitleText.setVisibility(View.VISIBLE);
                mWatchLogoView.setVisibility(View.GONE);
                mTitleText.setText(title);
            }
        }
    }

    /**
     * Needs mIdleClockLayout from onCreateView's toolbar branch.
     */
    private void showToolbarIdleClock(boolean show) {
        mIdleClockLayout.setVisibility(show ? View.VISIBLE:View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The idle clock is hidden on every menu creation, but the menu is filled only when the
        // watch-face tab is selected or the screen is hosted by HMSecondFragmentActivity;
        // otherwise it stays empty.
        boolean isWFTSelected = HMRootActivity.getIsWatchfaceTabSelected();
        Log.i(TAG, "onCreateOptionsMenu() isWFTSelected : " + isWFTSelected  + " isWFTabEnabled : " + ClockListFragment.isWFTabEnabled);
        showToolbarIdleClock(false);
        if (isWFTSelected || getActivity() instanceof HMSecondFragmentActivity) {
            // The list fragment is reached through its static instance, not through this
            // fragment's child manager, so it may be null when no list fragment has set it.
            if(ClockListFragment.mClockListFragment != null) {
                ClockListFragment.mClockListFragment.onCreateOptionsMenu(menu, inflater);
            } else {
                Log.w(TAG, "ClockListFragment.mClockListFragment is null!!");
            }
        }
    }

    /** Returns true if the item was forwarded to ClockListFragment **/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected() selected item : " + item.getTitle());
        // Unlike the create and prepare callbacks, this forwards regardless of the selected tab,
        // and it reports true whenever forwarding happened, whatever the list fragment's own
        // result.
        if(ClockListFragment.mClockListFragment != null) {
            ClockListFragment.mClockListFragment.onOptionsItemSelected(item);
            return true;
        } else {
            Log.w(TAG, "ClockListFragment.mClockListFragment is null!!");
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Uses the same tab and host test as onCreateOptionsMenu, so prepare and create forward
        // under the same conditions.
        boolean isWFTSelected = HMRootActivity.getIsWatchfaceTabSelected();
        Log.i(TAG, "onPrepareOptionsMenu() isWFTSelected : " + isWFTSelected + " isWFTabEnabled : " + ClockListFragment.isWFTabEnabled);
        if (isWFTSelected || getActivity() instanceof HMSecondFragmentActivity) {
            if(ClockListFragment.mClockListFragment != null) {
                ClockListFragment.mClockListFragment.onPrepareOptionsMenu(menu);
            } else {
                Log.w(TAG, "ClockListFragment.mClockListFragment is null!!");
            }
        }
    }

    /**
     * Maps the power-saving action to an enabled flag: "upsmode" disables the watch-face UI,
     * "upsmode_off" enables it only while ClockUtils reports a Bluetooth connection, and any other
     * action disables it.
     */
    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WFLog.w(TAG, "PowerSavingModeReceiver: " + action);

            boolean isWFTabEnabled = false;
            if ("com.samsung.android.gearoplugin.wearable.upsmode".equals(action)) {
                isWFTabEnabled = false;
            } else if ("com.samsung.android.gearoplugin.wearable.upsmode_off".equals(action)) {
                isWFTabEnabled = ClockUtils.isDeviceConnectedByBT(getContext());
            }
            // There is no isSafe check here; the receiver stays registered until onDestroy, so it
            // relies on the fragment still being attached when broadcasts arrive.
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment clockListFragment = fragmentManager.findFragmentById(R.id.clock_setting_fragment);
            Fragment clockPreviewFragment = fragmentManager.findFragmentById(R.id.clock_preview_fragment);

            // The static flag is written even when no list child is found, and before either child
            // is updated.
            ClockListFragment.isWFTabEnabled = isWFTabEnabled;
            if (clockListFragment instanceof ClockListFragment) {
                ClockListFragment clockFragment = (ClockListFragment) clockListFragment;
                clockFragment.enableClockListFragment(isWFTabEnabled);
            }

            // The preview is updated independently of whether a list child exists.
            if (clockPreviewFragment instanceof ClockPreviewFragment) {
                ClockPreviewFragment previewFragment = (ClockPreviewFragment) clockPreviewFragment;
                previewFragment.enableClockPreviewFragement(isWFTabEnabled);
            }
        }
    };

    /**
     * Called when back button is pressed
     */
    @Override
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");
        FragmentManager fragmentManager = getChildFragmentManager();
        // Delegates to the list child's own back handling; when no list child is found the method
        // returns true.
        Fragment clockListFragment = fragmentManager.findFragmentById(R.id.clock_setting_fragment);

        if (clockListFragment instanceof ClockListFragment) {
            WFLog.i(TAG, "onBackPressed() calling ClockListFragment back press");
            return ((ClockListFragment) clockListFragment).onBackPressed();
        } else {
            WFLog.i(TAG, "onBackPressed() else");
            return true;
        }
    }

    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        WFLog.i(TAG, "onPause()");
        super.onPause();
    }

    /**
     * Connection callbacks delivered while subscribed; both state changes enable or disable the
     * same two children the power-saving receiver controls.
     */
    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {

        @Override
        public void onConnected() {
            WFLog.i(TAG, "onConnected showConnectedStatus");
            // The subscription outlives the visible lifecycle, so events after removal or
            // detachment are dropped before getChildFragmentManager is touched.
            if (!isSafe()) {
                WFLog.w(TAG, "onConnected after fragment is destroyed!!");
                return;
            }
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment clockListFragment = fragmentManager.findFragmentById(R.id.clock_setting_fragment);

            // Whether the watch-face UI may be enabled after connecting is decided entirely by
            // ClockUtils.canWFTabBeEnabled.
            boolean needToEnableClockFragment = ClockUtils.canWFTabBeEnabled(getContext());
            WFLog.w(TAG, "needToEnableClockFragment = " + needToEnableClockFragment);

            if (clockListFragment instanceof ClockListFragment) {
                ClockListFragment listFragment = (ClockListFragment) clockListFragment;
                listFragment.enableClockListFragment(needToEnableClockFragment);
                // Unlike the power-saving receiver, this writes the static flag only when the list
                // child exists.
                ClockListFragment.isWFTabEnabled = needToEnableClockFragment;
            }
            else
            {
                WFLog.w(TAG, "nConnected showConnectedStatus() else");
            }
            // The preview lookup runs even when the list child was missing, so each child is
            // handled on its own.
            Fragment clockPreviewFragment = fragmentManager.findFragmentById(R.id.clock_preview_fragment);
            if (clockPreviewFragment instanceof ClockPreviewFragment) {
                ClockPreviewFragment previewFragment = (ClockPreviewFragment) clockPreviewFragment;
                previewFragment.enableClockPreviewFragement(needToEnableClockFragment);
            }
            else
            {
                WFLog.w(TAG, "nConnected showConnectedStatus() else");
            }
        }

        @Override
        public void onDisconnected() {
            WFLog.w(TAG, "onDisconnected showDisconnectedStatus");
            if (!isSafe()) {
                WFLog.w(TAG, "onDisconnected after fragment is destroyed!!");
                return;
            }
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment clockListFragment = fragmentManager.findFragmentById(R.id.clock_setting_fragment);
            if (clockListFragment instanceof ClockListFragment) {
                ClockListFragment listFragment = (ClockListFragment) clockListFragment;
                // A disconnect always disables both children, with no further checks.
                listFragment.enableClockListFragment(false);
                ClockListFragment.isWFTabEnabled = false;
            }
            Fragment clockPreviewFragment = fragmentManager.findFragmentById(R.id.clock_preview_fragment);
            if (clockPreviewFragment instanceof ClockPreviewFragment) {
                ClockPreviewFragment previewFragment = (ClockPreviewFragment) clockPreviewFragment;
                previewFragment.enableClockPreviewFragement(false);
            }
        }

        // Received intents are ignored by this fragment.
        @Override
        public void onReceived(Intent intent) {

        }
    };

    /**
     * Passes the refresh on to the list child only while this fragment is resumed, so calls made
     * while paused are dropped, not queued.
     */
    public void updateContents() {

        if (!isResumed()) {
            WFLog.w(TAG, "updateContents() - ClockFragment is not resumed");
            return;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        ClockListFragment clockListFragment = null;
        try {
            // The cast throws ClassCastException if another fragment class occupies the list
            // container; the method then returns without updating anything.
            clockListFragment = (ClockListFragment) fragmentManager.findFragmentById(R.id.clock_setting_fragment);
        } catch (ClassCastException e) {
            e.printStackTrace();
            WFLog.e(TAG, "updateContents() - Class Cast Exception occured!");
            return;
        }

        if (clockListFragment != null) {
            clockListFragment.resumeIfNotSycned();

            WFLog.i(TAG, "updateContents() - success");
        } else {
            WFLog.e(TAG, "updateContents() - ClockListFragment is NULL");
        }
    }

    /**
     * Updates the list child for a watch-tab change, again only while resumed.
     */
    public void updateUIonWatchTab(final boolean isWatchTabSelected) {

        WFLog.i(TAG, "updateUIonWatchTab() - watchTabSelected : "+isWatchTabSelected);

        if (!isResumed()) {
            WFLog.w(TAG, "updateUIonWatchTab() - ClockFragment is not resumed");
            return;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        ClockPreviewFragment clockPreviewFragment = null;

        try {
            // The preview child is only checked for presence: when it is absent or of another
            // class, the list child is not updated either.
            clockPreviewFragment = (ClockPreviewFragment) fragmentManager.findFragmentById(R.id.clock_preview_fragment);
        } catch (ClassCastException e) {
            e.printStackTrace();
            WFLog.e(TAG, "updateUIonWatchTab() - Class Cast Exception occured!");
            return;
        }

        if (clockPreviewFragment == null) {
            WFLog.e(TAG, "updateUIonWatchTab() - clockPreviewFragment is NULL");
            return;
        }

        ClockListFragment clockListFragment = null;
        try {
            clockListFragment = (ClockListFragment) fragmentManager.findFragmentById(R.id.clock_setting_fragment);
        } catch (ClassCastException e) {
            e.printStackTrace();
            WFLog.e(TAG, "updateUIonWatchTab() - Class Cast Exception occured!");
            return;
        }
        if (clockListFragment != null) {
            // The tab state is passed unchanged to the list child.
            clockListFragment.updateUIonListFragment(isWatchTabSelected);
        } else {
            WFLog.e(TAG, "updateUIonWatchTab() - clockListFragment is NULL");
        }
    }

    public void checkDeleteState() {
        Log.i(TAG, "checkDeleteState");
        if (!isSafe()) {
            Log.w(TAG, "checkDeleteState after fragment is destroyed!!");
            return;
        }
    }

    /**
     * True only while the fragment is added, not being removed, not detached and still attached to
     * an activity; the event handlers check it before using the child fragment manager.
     */
    private boolean isSafe() {
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded();
    }

}
