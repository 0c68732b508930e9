/*
 * Hosts the main information tab: it inflates a scrolling layout with a collapsible app bar,
 * installs a custom toolbar on the host activity, shows a paging top-banner strip fed by
 * PepperMintManager and puts a vertical cards list into a child fragment. Lifecycle callbacks
 * drive an InfoTab.Presenter (prepare in onStart, start in onResume once HostManagerInterface is
 * available, cleanup in onStop) and a ConnectionPresenter bound to the connection-status child
 * fragment. A broadcast receiver and the isFotaConnect and refresh-preference flags decide when a
 * device switch runs or the cards list is rebuilt. It also runs a legal-notice dialog that stores
 * consent, sends it to the current device and then enables or asks for high-accuracy location.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gearoplugin.activity.infocards.fragments.RecyclerVerticalCardsListFragment;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardManager;
import com.samsung.android.gearoplugin.activity.setting.items.FixAppBarLayoutBehavior;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.AutoScrollViewPager;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.pm.peppermint.IPpmtContents;
import com.samsung.android.gearoplugin.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.pm.peppermint.PpmtListener;
import com.samsung.android.gearoplugin.pm.peppermint.fragment.CustomIndicator;
import com.samsung.android.gearoplugin.pm.peppermint.fragment.PpmtViewPagerAdapter;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

import java.util.ArrayList;

public class HMInfoTab extends RetainBaseFragment implements InfoTab.View {
    private static final String TAG = HMInfoTab.class.getSimpleName();

    /**
     * Tag under which the cards list fragment is stored in the child FragmentManager;
     * addCardsFragment and removeCardsFragment both look the fragment up by it.
     */
    private static final String CARDS_FRAGMENT_TAG = "info_fragment";
    private InfoTab.Presenter mPresenter;
    private ConnectionPresenter mConnectionPresenter;
    private HMConnectionStatusTab mHMConnectionStatusTab;
    private NestedScrollView mNestedScrollView;
    /**
     * Read again in onDestroy and re-fetched there if null, so the dialog and preference code
     * below can run against the same instance.
     */
    private HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
    /**
     * Set by showFullSyncStatus; while true, showConnectedStatus and addCardsFragment rebuild the
     * cards list even if the refresh preference is "false". onResume sets it back to false.
     */
    private boolean isFotaConnect = false;
    /**
     * Loaded only in showConnectedStatus; until then addCardsFragment cannot write the refresh
     * flag back.
     */
    SharedPreferences preference;
    private View rootView;
    /**
     * Holds the string value of "is_refresh_needed" as last read in showConnectedStatus; only the
     * exact text "true" forces a rebuild.
     */
    private String needToRefreshCards = null;
    private String mDeviceId = null;
    /**
     * Set by the auto-switch broadcast and consumed by the next onResume; a delayed task clears it
     * after two minutes so an old broadcast does not trigger a switch later.
     */
    private boolean mIsAutoSwitchTrigger = false;
    private static final String ACTION_NOTIFY_AUTO_SWITCH = "com.samsung.android.gearoplugin.NOTIFY_AUTO_SWITCH";

    private Toolbar mToolbar;
    protected LargeSizeTextView mTitleText;
    protected ImageView mWatchLogoView;
    protected FrameLayout mDrawerNavIconLayout;
    protected TextView mNewBadge;
    private View mToolbarCustomView;

    // PPMT
    private ArrayList<IPpmtContents> mBannerList;
    private AutoScrollViewPager mViewPager;
    protected LinearLayout mIndicatorFrame;
    private CustomIndicator mCustomIndicator;
    private PpmtViewPagerAdapter mPpmtViewPagerAdapter;
    /**
     * Becomes true at the end of onCreateView, after every view field used by setToolbar and
     * initTopBanner has been looked up.
     */
    private boolean mIsOnCreateViewCalled = false;
    /**
     * Request code passed to startActivityForResult when either location dialog opens the system
     * location settings.
     */
    public static final int LOCATION_SETTINGS_REQUEST_CODE = 2231;
    /**
     * The only powerManagerLevel value that turnLocationOnOffForSamsungDevice treats as a request
     * to turn location on; any other string turns it off.
     */
    private static final String LOCATION_ON = "on";
    protected AppBarLayout mAppBarLayout;

    /**
     * Kept as a field so a second showFMGLegalDialog call while the dialog is showing reuses it
     * instead of stacking another one.
     */
    private CommonDialog mFMGLegalNoticeDialog;

    /**
     * Rebuilds the banner strip only when the message name belongs to the "top banner" group;
     * other PepperMint messages just get logged.
     */
    private PpmtListener ppmtListener = new PpmtListener() {
        @Override
        public void messageReceived(String name, String itemId) {
            if (!TextUtils.isEmpty(itemId)) {
                Log.d(TAG, "ppmtListener.messageReceived() id" + itemId + ", start to GSIM logging (display rate)");
            }
            if (PepperMintManager.getInstance().isExisted("top banner", name)) {
                initTopBanner();
            }
        }
    };

    /**
     * Receives ACTION_NOTIFY_AUTO_SWITCH; an empty or missing "device_address" extra is ignored,
     * otherwise the id is pushed to the connection presenter and to GearCardManager before the
     * flag is raised.
     */
    private final BroadcastReceiver mAutoSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String devId = intent.getStringExtra("device_address");
            Log.d(TAG, "CM::mAutoSwitchReceiver.onReceive() change the deviceId that will be switched  : " + devId);

            if (!TextUtils.isEmpty(devId)) {
                mConnectionPresenter.setDeviceId(devId);
                GearCardManager.mAutoSwDevIdFromHmInfoTab = devId;

                mIsAutoSwitchTrigger = true;
                // The Handler binds to the looper of the thread running onReceive, so the reset
                // runs there; 2 * 60 * 1000 = 120000 ms gives onResume a two-minute window to act
                // on the switch.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsAutoSwitchTrigger = false;
                    }
                }, 2 * 60 * 1000);
            }
        }
    };

    public static HMInfoTab newInstance() {
        return new HMInfoTab();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView starts");
        // The layout supplies the scroll view, toolbar, app bar, banner pager and indicator
        // container looked up below, and a connection-status child fragment in
        // R.id.connection_status.
        rootView = inflater.inflate(R.layout.fragment_info, container, false);
        mNestedScrollView = rootView.findViewById(R.id.info_tab_view);
        mNestedScrollView.setSmoothScrollingEnabled(true);
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        // The status fragment comes from the child FragmentManager, so it must be declared inside
        // fragment_info; the cast and getPresenter call below dereference it with no null check.
        mHMConnectionStatusTab = (HMConnectionStatusTab) getFM().findFragmentById(R.id.connection_status);
        mConnectionPresenter = (ConnectionPresenter) mHMConnectionStatusTab.getPresenter();
        // A new ConnectionPresenter for the current device takes the place of the one read from
        // the status fragment; init binds it to that fragment before the device id is set.
        mConnectionPresenter = new ConnectionPresenter(mDeviceId);
        mConnectionPresenter.init(mHMConnectionStatusTab);
        mConnectionPresenter.setDeviceId(mDeviceId);
        
        mToolbar = rootView.findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        mAppBarLayout = rootView.findViewById(R.id.app_bar);
        mIndicatorFrame = rootView.findViewById(R.id.pagesContainer);
        mViewPager = rootView.findViewById(R.id.viewpager);
        // Inflated with no parent, so its layout params come from the action bar once setToolbar
        // installs it as the custom view.
        mToolbarCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_layout, null, false);
        mDrawerNavIconLayout = mToolbarCustomView.findViewById(R.id.navigation_icon_layout);
        mTitleText = mToolbarCustomView.findViewById(R.id.tvActionTitle);
        mWatchLogoView = mToolbarCustomView.findViewById(R.id.watch_logo_view);
        mNewBadge = mToolbarCustomView.findViewById(R.id.badge_view);
        // Each getter is read from the host activity, so this fragment must be attached to an
        // HMRootActivity or the cast throws.
        if (getActivity() != null) {
            setToolbar(((HMRootActivity) getActivity()).getDeviceNameForActionbarTitle(),
                    ((HMRootActivity) getActivity()).getDeviceNameForActionbarLogo(),
                    ((HMRootActivity) getActivity()).isFixedName(),
                    ((HMRootActivity) getActivity()).getDrawerClickListener());
        }

        // On first creation no cards fragment exists under the tag, so this always attaches one;
        // on a later rebuild the refresh flag or isFotaConnect decides.
        addCardsFragment();
        mIsOnCreateViewCalled = true;
        Log.d(TAG, "onCreateView ends");
        return rootView;
    }

    /**
     * setToolbar dereferences mToolbar and the custom-view children, which exist only after
     * onCreateView has run; this getter reports whether it has.
     */
    public boolean onCreateViewCalled() {
        Log.d(TAG, "onCreateViewCalled() starts... mIsOnCreateViewCalled : " + mIsOnCreateViewCalled);
        return mIsOnCreateViewCalled;
    }

    /**
     * Installs mToolbar as the support action bar with the custom title view, then picks logo or
     * text title, registers the banner listener and builds the banner strip. Nothing past
     * removeView runs if the activity is null or finishing.
     */
    public void setToolbar(String title, String deviceLogoName, boolean isFixedName, View.OnClickListener listener) {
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

            mDrawerNavIconLayout.setOnClickListener(listener);
            // The logo image is used only when a logo name is given and the name is fixed;
            // otherwise the plain text title is shown and the logo hidden, so exactly one of the
            // two is visible.
            if (deviceLogoName != null && isFixedName) {
                HostManagerUtils.setLayoutWidthForSpinnerLogo(activity, deviceLogoName, mWatchLogoView);
                mWatchLogoView.setImageDrawable(activity.getDrawable(HostManagerUtils.getImageForSpinnerLogo(activity, deviceLogoName, mWatchLogoView)));
                mWatchLogoView.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.GONE);
            } else {
                mTitleText.setVisibility(View.VISIBLE);
                mWatchLogoView.setVisibility(View.GONE);
                mTitleText.setText(title);
            }
            TooltipCompat.setTooltipText(mDrawerNavIconLayout, getResources().getString(R.string.nav_drawer_label));
            // Registration happens on every setToolbar call that passes the activity check;
            // onDestroy unregisters the listener.
            PepperMintManager.getInstance().registerListener(ppmtListener);
            initTopBanner();
        }
    }

    @Override
    public void setPresenter(InfoTab.Presenter presenter) {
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
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NOTIFY_AUTO_SWITCH);
        // Only senders holding the named permission can deliver this broadcast; the receiver is
        // unregistered in onDestroy.
        getActivity().registerReceiver(mAutoSwitchReceiver, filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        if (mPresenter != null) {
            mPresenter.prepare();
        }

        Log.d(TAG, "onStart() ends");
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume starts");
        super.onResume();
        if (mPresenter != null) {
            // When the host manager is not yet bound, start() is queued via addConnCallbackToQ and
            // runs once the connection callback fires, instead of being dropped.
            if (HostManagerInterface.getInstance().IsAvailable()) {
                mPresenter.start();
            } else {
                HostManagerInterface.getInstance().addConnCallbackToQ(() -> {
                    mPresenter.start();
                }, 0);
            }
        }

        if (isFotaConnect) {
            isFotaConnect = false;
        }

        // A switch broadcast received within the last two minutes triggers the connection here,
        // and the flag is cleared so the next resume does not reconnect.
        if (mIsAutoSwitchTrigger) {
            mConnectionPresenter.connectAutoSwitchDevice();
            mIsAutoSwitchTrigger = false;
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
        // Returns null while the fragment is detached, since it delegates to Fragment.getContext.
        return super.getContext();
    }

    @Override
    public void showConnectedUPSStatus() {
        //not in use
    }

    @Override
    public void showConnectedStatus() {
        Log.d(TAG, "showConnectedStatus mHost? : ");
        Context context = getContext();
        if (context == null) {
            context = HMApplication.getAppContext();
        }

        if (context != null) {
            preference = context.getSharedPreferences("smart_manager_pref", Context.MODE_PRIVATE);
            // A missing key reads as "false", so the cards list is left alone until something
            // stores "true".
            needToRefreshCards = preference.getString("is_refresh_needed", "false");
            Log.d(TAG, " needToRefreshCards inside showConnectedStatus: " + needToRefreshCards);
            if ((needToRefreshCards != null && needToRefreshCards.equals("true")) || (isFotaConnect)) {
                Log.d(TAG, "needToRefreshCards is true inside showConnectedStatus");
                addCardsFragment();
            }
        } else {
            Log.e(TAG, " Application context is null ");
        }
    }

    /**
     * Toggles whether the header can expand: nested scrolling on the scroll view, a new app-bar
     * behavior whose drag callback returns the given flag, and an immediate expand or collapse
     * without animation. The layout params are cast to CoordinatorLayout.LayoutParams, so the app
     * bar must sit directly in a CoordinatorLayout.
     */
    private void setActionBarExtendEnabled(final boolean enabled) {
        Log.d(TAG, "setActionBarExtendEnabled()::enabled = " + enabled);
        mNestedScrollView.setNestedScrollingEnabled(enabled);
        if (mAppBarLayout != null) {
            if (mAppBarLayout.getLayoutParams() != null) {
                CoordinatorLayout.LayoutParams layoutParams =
                        (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
                // A fresh behavior replaces the old one on each call, so the drag callback always
                // reflects the latest flag.
                AppBarLayout.Behavior behavior = new FixAppBarLayoutBehavior();

                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {

                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return enabled;
                    }
                });
                layoutParams.setBehavior(behavior);
            }
            mAppBarLayout.setExpanded(enabled, false);
        }
    }

    /**
     * Pulls the current top-banner list and either shows the pager with a fresh adapter and an
     * expanded header, or hides the pager and collapses the header. A null or empty list counts as
     * no banners.
     */
    private void initTopBanner() {
        Log.d(TAG, " inside init()");
        mBannerList = PepperMintManager.getInstance().getTopBannerList();
        if (mBannerList != null && mBannerList.size() > 0) {
            mViewPager.setVisibility(View.VISIBLE);
            setActionBarExtendEnabled(true);
            Log.d(TAG, "ppmt init");
            mPpmtViewPagerAdapter = new PpmtViewPagerAdapter(getActivity().getSupportFragmentManager(), mBannerList);
            mViewPager.setAdapter(mPpmtViewPagerAdapter);
            // Auto-scroll is stopped right after the new adapter is set; nothing in this method
            // restarts it.
            mViewPager.stopAutoScroll();
            if (mBannerList.size() != 1) {
                // With several banners the pager starts at a position that is a multiple of the
                // list size, for example 3000 for three banners; a single banner stays at the
                // adapter's first item.
                mViewPager.setCurrentItem(mBannerList.size() * 1000);
            }
            if (mViewPager != null) {
                // One banner leaves nothing to swipe to, so paging is turned off; two or more turn
                // it back on, since the pager may be reused between calls.
                if (mBannerList.size() == 1) {
                    mViewPager.setPagingEnabled(false);
                } else {
                    mViewPager.setPagingEnabled(true);
                }
            }
        } else {
            mViewPager.setVisibility(View.GONE);
            setActionBarExtendEnabled(false);
        }
        if (mAppBarLayout != null) {
            // Expands the header only when the pager ended up visible, matching what
            // setActionBarExtendEnabled did in either branch.
            mAppBarLayout.setExpanded((mViewPager.getVisibility() == View.VISIBLE), false);
        }
        setIndicator(mBannerList != null ? mBannerList.size() : 0);
    }

    /**
     * Builds a new dot indicator for the pager each time it is called with a positive count; a
     * count of zero returns before anything is created, so an existing indicator is not touched.
     */
    private void setIndicator(int pageCount) {
        Log.d(TAG, "setIndicator()::pageCount = " + pageCount);
        if (pageCount == 0) {
            return;
        }
        mCustomIndicator = new CustomIndicator(getActivity(), mIndicatorFrame, mViewPager,
                R.drawable.indicator_circle_white);
        mCustomIndicator.setPageCount(pageCount);
        mCustomIndicator.setSize(R.dimen.ppmt_card_indicator_size);
        mCustomIndicator.setSpacingRes(R.dimen.ppmt_card_indicator_space);
        mCustomIndicator.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        android.util.Log.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showFullSyncStatus() {
        Log.d(TAG, "inside showFullSyncStatus()");
        // Only sets the flag; the cards list is rebuilt the next time showConnectedStatus runs or
        // onCreateView adds the fragment.
        isFotaConnect = true;
    }

    @Override
    public void showDisconnectedStatus() {
        //not in use
    }

    /**
     * Child fragments live in this fragment's own manager, so they are removed with this
     * fragment's view and not shared with the host activity.
     */
    private FragmentManager getFM() {
        return getChildFragmentManager();
    }

    /**
     * Attaches a new cards list when none exists under the tag, when the refresh preference reads
     * "true" or when a full sync was reported; replace swaps out any existing cards fragment in
     * frame_container. After a rebuild the stored refresh flag is reset to "false" when the
     * preference has been loaded, so the next connected status does not rebuild again.
     */
    private void addCardsFragment() {
        FragmentManager fm = getFM();
        Log.d(TAG, "addCardsFragment, fm [" + fm + "]");
        Fragment fragment = fm.findFragmentByTag(CARDS_FRAGMENT_TAG);
        Log.d(TAG, "fragment : " + fragment + " : " + needToRefreshCards + " isFotaConnect: " + isFotaConnect);
        if (fragment == null || (needToRefreshCards != null && needToRefreshCards.equals("true")) || isFotaConnect) {
            Log.e(TAG, "addCardsFragment, going to attach the fragment");
            Fragment cardsListFragment = new RecyclerVerticalCardsListFragment(0);
            // commit() throws if called after the host has saved its state, unlike the removal in
            // removeCardsFragment, which allows state loss.
            fm.beginTransaction().replace(R.id.frame_container, cardsListFragment, CARDS_FRAGMENT_TAG).commit();
            if (preference != null) {
                Log.d(TAG, "preference is null so making the preference fasle");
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
            // commitAllowingStateLoss lets the removal run from onDestroyView even after state has
            // been saved; the fragment is not restored on return, and onCreateView adds a fresh
            // one.
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        removeCardsFragment();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mAutoSwitchReceiver);
        // This pairs with the registration in setToolbar.
        PepperMintManager.getInstance().unregisterListener(ppmtListener);
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setMainPageListener(null);
            mHostManagerInterface.setUpdateFOTABadgeCountHandler(null);
        }
    }

    /**
     * Builds a non-cancelable legal-notice dialog unless one is already showing; accepting stores
     * consent, sends it to the device and moves on to the location checks, while cancel or back
     * dismisses it and, when isFinishRequired is true, finishes every activity on the stack. The
     * cancel and key listeners are attached even when an existing dialog is reused.
     */
    public void showFMGLegalDialog(final boolean isFinishRequired, final Context context) {
        if (mFMGLegalNoticeDialog == null || !mFMGLegalNoticeDialog.isShowing()) {
            boolean isSupportGDPR = HostManagerUtils.isSupportGDPR(context);
            Log.d(TAG, "showFMGLegalDialog context  ::::: " + context + "  :::   getContext() ::::" + getContext());
            mFMGLegalNoticeDialog = new CommonDialog(context, 1, 0, 3);
            mFMGLegalNoticeDialog.createDialog();

            mFMGLegalNoticeDialog.setTitle(context.getResources().getString(R.string.title_eula));

            String eulaLinkText = context.getResources().getString(R.string.sa_FMG_and_FMP);
            String message;
            if (isSupportGDPR) {
                String privacyLinkText = context.getResources().getString(R.string.fmdfmg_privacy_policy);
                // The GDPR string takes the link text twice and the privacy-policy text once, and
                // only the privacy-policy text becomes a link.
                message = context.getResources().getString(R.string.privacypolicy_fmgfmd_gdpr, eulaLinkText, eulaLinkText, privacyLinkText);

                // Collapses doubled opening and closing quotation marks into single ones, which
                // can appear when the inserted link text already carries its own quotes.
                message = message.replaceAll("\u201E\u201E", "\u201E");
                message = message.replaceAll("\u201C\u201C", "\u201C");

                SpannableStringBuilder ssb = new SpannableStringBuilder(message);
                ssb.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String url = "https://account.samsung.com/membership/pp";
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(context.getResources().getColor(R.color.eula_link_color));
                        ds.setUnderlineText(true);
                    }
                }, message.indexOf(privacyLinkText), message.indexOf(privacyLinkText) + privacyLinkText.length(), 33);
                mFMGLegalNoticeDialog.setTextToOkBtn(context.getResources().getString(R.string.common_continue));
                mFMGLegalNoticeDialog.setMessage(ssb);
            } else {
                message = String.format(context.getResources().getString(R.string.privacypolicy_fmgfmd), eulaLinkText, eulaLinkText);
                message = message.replaceAll("\u201E\u201E", "\u201E");
                message = message.replaceAll("\u201C\u201C", "\u201C");
                mFMGLegalNoticeDialog.setTextToOkBtn(context.getResources().getString(R.string.agree));
                mFMGLegalNoticeDialog.setMessage(message);
            }
            mFMGLegalNoticeDialog.setCancelable(false);
            mFMGLegalNoticeDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHostManagerInterface != null) {
                        // Consent is recorded both through the host manager and in a local
                        // SharedPreferences file named after the current device id, both under the
                        // key "FMD&FMG".
                        mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(getActivity()), "FMD&FMG", "true");
                    }

                    SharedPreferences preference = getContext().getSharedPreferences(HostManagerUtils.getCurrentDeviceID(getActivity()), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putString("FMD&FMG", "true");
                    editor.apply();

                    sendFMDFMGPreferenceValueToWMS();

                    // Location mode 0 means off. If location is on but not high accuracy, or off
                    // entirely, devices where SharedCommonUtils.isSamsungDevice() holds switch to
                    // high accuracy directly and open the find-wearable screen; others get a
                    // dialog pointing to system settings. Location already at high accuracy goes
                    // straight to the find-wearable screen.
                    int phoneLocSetting = getPhoneLocSetting();
                    if (phoneLocSetting != 0) {
                        if (!isHighAccuracyLocationModeOn()) {
                            if (SharedCommonUtils.isSamsungDevice()) {
                                Log.d(TAG, "is Samsung device....Turning location On");
                                if (turnLocationOnOffForSamsungDevice(LOCATION_ON) == 1) {
                                    Navigator.startSecondLvlFragment(context, HMFindMyWearableActivity.class);
                                }
                            } else {
                                showHighLocationAccuracyCustomDialog();
                            }
                        } else {
                            Navigator.startSecondLvlFragment(context, HMFindMyWearableActivity.class);
                        }
                    } else {
                        if (SharedCommonUtils.isSamsungDevice()) {
                            Log.d(TAG, "is Samsung device....Turning location On");
                            if (turnLocationOnOffForSamsungDevice(LOCATION_ON) == 1) {
                                Navigator.startSecondLvlFragment(context, HMFindMyWearableActivity.class);
                            }
                        } else {
                            showCancelSettingDialog();
                        }
                    }
                    // The dialog is dismissed on every path, after any follow-up dialog or screen
                    // has been started.
                    mFMGLegalNoticeDialog.dismiss();
                }
            });
        }
        mFMGLegalNoticeDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFMGLegalNoticeDialog != null && mFMGLegalNoticeDialog.isShowing()) {
                    mFMGLegalNoticeDialog.dismiss();
                    if (isFinishRequired) {
                        Log.d(TAG, "Legal notice declined....finishAllActivity");
                        ActivityStackManager.getInstance().finishAllActivity();
                    }
                }
            }
        });
        mFMGLegalNoticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back is consumed (returns true) whether or not the dialog was showing, so the
                // system never handles it here; every other key returns false and keeps its
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.d(TAG, "FMG info dialog was canceled.");
                    if (mFMGLegalNoticeDialog != null && mFMGLegalNoticeDialog.isShowing()) {
                        mFMGLegalNoticeDialog.dismiss();
                        if (isFinishRequired) {
                            Log.d(TAG, "Legal notice pressed back....finishAllActivity");
                            ActivityStackManager.getInstance().finishAllActivity();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends "1" to the current device unless the stored "FMD&FMG" preference contains "false", in
     * which case it sends "0". getPreference must return non-null or contains() throws.
     */
    private void sendFMDFMGPreferenceValueToWMS() {
        Log.d(TAG, "sendFMDFMGPreferenceValueToWMS()");
        if (mHostManagerInterface != null) {
            String str_preference = mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(getActivity()), "FMD&FMG");

            String preferenceValue = "1";
            if (str_preference.contains("false")) {
                preferenceValue = "0";
            }
            mHostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getActivity()), 7005, preferenceValue);
        } else {
            Log.d(TAG, "mHostManagerInterface is null");
        }
    }

    /**
     * Returns the system location mode on API 19 and above, or 0 when the setting is missing.
     * Below API 19 it derives the same scale from the allowed-providers string: "gps,network"
     * gives 3, "network" gives 2, "gps" gives 1, and null or neither gives 0.
     */
    private int getPhoneLocSetting() {
        int phoneLocSetting = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level 19 or above");

            try {
                phoneLocSetting = android.provider.Settings.Secure.getInt(getActivity().getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                Log.e(TAG, "LOCATION_MODE preference settings not available");
                e.printStackTrace();
            }
            return phoneLocSetting;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level below 19");
            String jbp_locationMode = android.provider.Settings.Secure.getString(getActivity().getContentResolver(),
                    android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            Log.d(TAG, "jbp_locationMode = " + jbp_locationMode);

            if (jbp_locationMode != null) {
                if (jbp_locationMode.contains(LocationManager.GPS_PROVIDER) && jbp_locationMode.contains(LocationManager.NETWORK_PROVIDER)) {
                    phoneLocSetting = 3; //High acuracy
                } else if (jbp_locationMode.contains(LocationManager.NETWORK_PROVIDER)) {
                    phoneLocSetting = 2; //Wifi and Mobile networks
                } else if (jbp_locationMode.contains(LocationManager.GPS_PROVIDER)) {
                    phoneLocSetting = 1; //GPS only
                }
            }
        }
        Log.d(TAG, "System settings value for location is " + phoneLocSetting);
        return phoneLocSetting;
    }

    /**
     * Reports true only for LOCATION_MODE_HIGH_ACCURACY on API 19 and above, or for GPS and
     * network providers both enabled below that. The default passed to getInt means a missing
     * setting counts as high accuracy.
     */
    private boolean isHighAccuracyLocationModeOn() {
        Log.d(TAG, "isHighAccuracyLocationModeOn()");
        boolean isHighAccuracy = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level 19 or above");
            int mode = Settings.Secure.getInt(getContext().getContentResolver(),
                    Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
            if (mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                isHighAccuracy = true;
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level below 19");
            LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

            final boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            final boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gpsEnabled && networkEnabled) {
                isHighAccuracy = true;
            }
        }
        return isHighAccuracy;
    }

    /**
     * Writes the location mode directly: LOCATION_ON selects high accuracy, any other string
     * selects 0 (off) on API 19 and above, or toggles only the GPS provider below that. Writing
     * secure settings needs a system-level permission, and the method returns 1 on either SDK
     * branch, including when no activity is attached and nothing is written.
     */
    private int turnLocationOnOffForSamsungDevice(String powerManagerLevel) {
        Log.d(TAG, "turnLocationOnOffForSamsungDevice with status " + powerManagerLevel);
        boolean bpowerManagerLevel;

        int mResult = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level 19 or above");
            int setLevel = 0;
            if (powerManagerLevel.equals(LOCATION_ON)) {
                setLevel = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            }
            Activity activity = getActivity();
            if (activity != null) {
                Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE, setLevel);
            }
            mResult = 1;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Log.d(TAG, "APK level below 19");
                bpowerManagerLevel = powerManagerLevel.equals(LOCATION_ON);
                Activity activity = getActivity();
                if (activity != null) {
                    Settings.Secure.setLocationProviderEnabled(activity.getContentResolver(), LocationManager.GPS_PROVIDER, bpowerManagerLevel);
                }
                mResult = 1;
            }
        }
        return mResult;
    }

    /**
     * Builds a dialog that explains high-accuracy location; its OK button closes it and opens the
     * system location settings with LOCATION_SETTINGS_REQUEST_CODE, and any failure to start that
     * screen is only logged. Cancel just closes it.
     */
    private void showHighLocationAccuracyCustomDialog() {
        final CommonDialog popUpDialog = new CommonDialog(getContext(), 1, 0, 3);
        popUpDialog.createDialog();

        popUpDialog.setTitle(getContext().getResources().getString(R.string.cmw_high_accuracy_dialog_title));
        popUpDialog.setMessage(getContext().getResources().getString(R.string.cmw_high_accuracy_dialog_message));
        popUpDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popUpDialog.cancel();
                try {
                    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(settingsIntent, LOCATION_SETTINGS_REQUEST_CODE);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        });

        popUpDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpDialog.cancel();
            }

        });
        popUpDialog.setTextToOkBtn(getContext().getResources().getString(R.string.plugin_menu_settings));
    }

    /**
     * Used when location is off on devices where SharedCommonUtils.isSamsungDevice() is false: OK
     * closes the dialog and opens the system location settings, Cancel only closes it. Unlike the
     * high-accuracy dialog, a failure to start the settings screen is not caught here.
     */
    private void showCancelSettingDialog() {
        final CommonDialog cantEnableFmgDialog = new CommonDialog(getContext(), 1, 0, 3);
        cantEnableFmgDialog.createDialog();
        cantEnableFmgDialog.setTitle(getContext().getResources().getString(R.string.cmw_location));
        cantEnableFmgDialog.setMessage(getContext().getResources().getString(R.string.cmw_for_setting));
        cantEnableFmgDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                cantEnableFmgDialog.cancel();
                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(settingsIntent, LOCATION_SETTINGS_REQUEST_CODE);
            }
        });

        cantEnableFmgDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                cantEnableFmgDialog.cancel();
            }
        });

        cantEnableFmgDialog.setTextToOkBtn(getContext().getResources().getString(R.string.plugin_menu_settings));
    }
}
