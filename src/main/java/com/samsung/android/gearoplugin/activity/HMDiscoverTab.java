/*
 * A retained fragment that shows the discover tab: it inflates its layout, builds a custom toolbar
 * view and hosts a cards list as a child fragment under a fixed tag. A DiscoverTab presenter, set
 * through setPresenter, is driven by the lifecycle: prepare in onStart, start in onResume, cleanup
 * in onStop, and activity results are forwarded to it. The presenter calls back into the show*
 * methods. showFullSyncStatus sets isFotaConnect, and showConnectedStatus reads a
 * shared-preference flag; either one makes addCardsFragment replace the cards fragment with a new
 * instance. setToolbar uses views built in onCreateView, so it must run after it, which
 * onCreateViewCalled reports.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.fragments.RecyclerVerticalCardsListFragment;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

public class HMDiscoverTab extends RetainBaseFragment implements DiscoverTab.View {
    private static final String TAG = HMDiscoverTab.class.getSimpleName();
    /**
     * Badge inside the custom toolbar view; onResume passes it to the host activity so the drawer
     * icon badge can be updated.
     */
    protected TextView mNewBadge;
    private DiscoverTab.Presenter mPresenter;
    private Toolbar mToolbar;
    private View mToolbarCustomView;
    protected FrameLayout mDrawerNavIconLayout;
    protected ImageView mWatchLogoView;
    protected LargeSizeTextView mTitleText;
    View topBorderView;
    View rootView;
    /**
     * Set by showFullSyncStatus and cleared in onResume; while true, addCardsFragment rebuilds the
     * cards even if one is already attached.
     */
    private boolean isFotaConnect = false;

    private static final String CARDS_FRAGMENT_TAG = "discover_fragment";
    /**
     * Copy of the "is_refresh_needed" preference as a string; only the exact value "true" counts,
     * and it stays null until showConnectedStatus runs.
     */
    private String needToRefreshCards = null;
    private String mDeviceId = null;
    /**
     * Stays null until showConnectedStatus loads it, so addCardsFragment can only reset the stored
     * flag after that call.
     */
    SharedPreferences preference;

    private boolean mIsOnCreateViewCalled = false;

    public static HMDiscoverTab newInstance() {
        HMDiscoverTab fragment = new HMDiscoverTab();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView starts");
        rootView = inflater.inflate(R.layout.fragment_discover, container, false);
        // Kept for showConnectedUPSStatus, which checks power-saving mode for this device.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());

        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Inflated without a parent because setToolbar attaches it to the support action bar as
        // the custom view.
        mToolbarCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_layout_discover, null, false);
        mTitleText = mToolbarCustomView.findViewById(R.id.tvActionTitle);
        mDrawerNavIconLayout = mToolbarCustomView.findViewById(R.id.navigation_icon_layout);
        mWatchLogoView = mToolbarCustomView.findViewById(R.id.watch_logo_view);
        mNewBadge = mToolbarCustomView.findViewById(R.id.badge_view);
        // On a first creation no tagged child exists, so one is added; when the view is rebuilt
        // with a child already present, it is kept unless a refresh flag is set.
        addCardsFragment();

        mIsOnCreateViewCalled = true;
        Log.d(TAG, "onCreateView ends");
        return rootView;
    }

    public boolean onCreateViewCalled() {
        Log.d(TAG, "onCreateViewCalled() starts... mIsOnCreateViewCalled : " + mIsOnCreateViewCalled);
        return mIsOnCreateViewCalled;
    }

    /**
     * Replaces the action bar with this toolbar showing only the custom view, then shows either
     * the watch logo or the device name. For example, a non-null logo URL with
     * isSpinnerLogoAvailable true shows the logo and hides the title; a null URL shows deviceName
     * instead. The drawer_layout child is removed even when the activity is null or finishing, but
     * nothing else is done then.
     */
    public void setToolbar(String deviceName, String spinnerLogoUrl, boolean isSpinnerLogoAvailable, View.OnClickListener onClickListener) {
        Log.d(TAG, "setToolbar() starts...");
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        mToolbar.removeView(mToolbar.findViewById(R.id.drawer_layout));
        if (activity != null && !activity.isFinishing()) {
            activity.setSupportActionBar(mToolbar);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setCustomView(mToolbarCustomView);
                activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            }
            mDrawerNavIconLayout.setOnClickListener(onClickListener);
            if (spinnerLogoUrl != null && isSpinnerLogoAvailable) {
                HostManagerUtils.setLayoutWidthForSpinnerLogo(activity, spinnerLogoUrl, mWatchLogoView);
                mWatchLogoView.setImageDrawable(activity.getDrawable(HostManagerUtils.
                        getImageForSpinnerLogo(activity, spinnerLogoUrl, mWatchLogoView)));
                mWatchLogoView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
            } else {
                mTitleText.setVisibility(View.VISIBLE);
                mWatchLogoView.setVisibility(View.GONE);
                mTitleText.setText(deviceName);
            }
            TooltipCompat.setTooltipText(mDrawerNavIconLayout, getResources().getString(R.string.nav_drawer_label));
        }
    }

    @Override
    public void setPresenter(DiscoverTab.Presenter presenter) {
        // A null presenter is ignored and any earlier presenter stays in place.
        if (presenter == null) {
            Log.e(TAG, "presenter is null");
            return;
        }
        mPresenter = presenter;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart() start");
        super.onStart();
        if (mPresenter != null)
            mPresenter.prepare();
        Log.d(TAG, "onStart() ends");
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume starts");
        super.onResume();
        if (mPresenter != null) {
            mPresenter.start();
        }
        if (isFotaConnect) {
            isFotaConnect = false;
        }
        ((HMRootActivity) getActivity()).updateDrawerIconBadge(mNewBadge);
        Log.d(TAG, "onResume ends");
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
        if (mPresenter != null) {
            mPresenter.cleanup();
        }
    }

    @Override
    public Context getViewContext() {
        return super.getContext();
    }


    @Override
    public void showConnectedStatus() {
        Log.d(TAG, "showConnectedStatus");
        preference = getContext().getSharedPreferences("smart_manager_pref", Context.MODE_PRIVATE);
        // A missing key reads as "false". Because equals is case-sensitive, only "true" triggers a
        // rebuild, not "TRUE".
        needToRefreshCards = preference.getString("is_refresh_needed", "false");
        Log.d(TAG, " needToRefreshCards inside showConnectedStatus: " + needToRefreshCards);
        if ((needToRefreshCards != null && needToRefreshCards.equals("true")) || isFotaConnect) {
            Log.d(TAG, "needToRefreshCards is true inside showConnectedStatus");
            addCardsFragment();
        }
    }

    @Override
    public void showDisconnectedStatus() {
        Log.d(TAG, "showDisconnectedStatus");
    }

    @Override
    public void showConnectedUPSStatus() {
        Log.d(TAG, "showUPSConnectedStatus");
        if (Utilities.isUltraPowerSavingMode(mDeviceId)) {
            Log.d(TAG, "showUPSConnectedStatus UPS on");
        } else {
            Log.d(TAG, "showUPSConnectedStatus UPS off");
        }
    }

    @Override
    public void showFullSyncStatus() {
        Log.d(TAG, "inside showFullSyncStatus()");
        isFotaConnect = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult, requestCode [" + requestCode + "], resultCode [" + resultCode + "]");
        if (mPresenter != null) {
            mPresenter.result(requestCode, resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private FragmentManager getFM() {
        return getChildFragmentManager();
    }

    private void addCardsFragment() {
        FragmentManager fm = getFM();
        Log.d(TAG, "addCardsFragment, fm [" + fm + "]");

        Fragment fragment = fm.findFragmentByTag(CARDS_FRAGMENT_TAG);

        Log.d(TAG, "fragment : " + fragment + " : "
                + needToRefreshCards + " isFotaConnect: " + isFotaConnect);

        // Rebuilds when no tagged child exists, when the refresh flag is "true", or when
        // isFotaConnect is set. For example, with a child present, the flag "false" and
        // isFotaConnect false, nothing changes.
        if (fragment == null || (needToRefreshCards != null && needToRefreshCards.equals("true"))
                || isFotaConnect) {
            Log.e(TAG, "addCardsFragment, going to attach the fragment");
            Fragment newFragment = new RecyclerVerticalCardsListFragment(1);
            // replace swaps whatever is in frame_container. This uses plain commit, so it has to
            // run before the host saves its state.
            fm.beginTransaction().replace(R.id.frame_container, newFragment, CARDS_FRAGMENT_TAG).commit();

            if (preference != null) {
                Log.d(TAG, "preference is null so making the preference fasle");
                // Resets the stored flag so later connected events do not rebuild the cards again.
                preference.edit().putString("is_refresh_needed", "false").apply();
            } else {
                Log.d(TAG, "preference is null so not refreshing the preference");
            }
        } else {
            Log.e(TAG, "addCardsFragment, fragment already added");
        }
    }

    private void removeCardsFragment() {
        Log.d(TAG, "removeCardsFragment");
        FragmentManager fm = getFM();
        Log.d(TAG, "removeCardsFragment, fm [" + fm + "]");
        Fragment fragment = fm.findFragmentByTag(CARDS_FRAGMENT_TAG);
        Log.d(TAG, "removeCardsFragment, fragment [" + fragment + "]");
        if (fragment != null) {
            // Allows state loss because this runs from onDestroyView, when the host state may
            // already be saved.
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        // The child is removed before super tears down the view that holds its container.
        removeCardsFragment();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
