/*
 * Fragment that acts as the view of the watch connection status screen, driven by a
 * CommonConnectionStatus presenter. onStart calls the presenter's prepare and onStop calls its
 * cleanup. onResume calls start, or queues it until the host manager becomes available, then reads
 * the stored connection value to pick the connected or disconnected layout. The connected layout
 * fills a pager with one info page per active mode read from AdvancedFeatures. A page's callback
 * removes that page and re-centres the pager and its dot indicator. The fragment list, the current
 * page index and the mode flags are shared state between these steps.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.cards.additionalInfo.AdditionalInfoAdapter;
import com.samsung.android.gearoplugin.cards.additionalInfo.AdditionalInfoFragment;
import com.samsung.android.gearoplugin.cards.additionalInfo.DNDInfoFragment;
import com.samsung.android.gearoplugin.cards.additionalInfo.GoodnightModeInfoFragment;
import com.samsung.android.gearoplugin.cards.additionalInfo.PowerSavingInfoFragment;
import com.samsung.android.gearoplugin.cards.additionalInfo.TheaterModeInfoFragment;
import com.samsung.android.gearoplugin.cards.additionalInfo.WrappingViewPager;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.pm.peppermint.fragment.CustomIndicator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

import java.util.ArrayList;

public class HMConnectionStatusTab extends RetainBaseFragment implements CommonConnectionStatus.View, ViewPager.OnPageChangeListener {
    private static final String TAG = "GearOPlugin::" + HMConnectionStatusTab.class.getSimpleName();
    /**
     * Set only through setPresenter. The lifecycle methods dereference it without a null check, so
     * it must be set before onStart.
     */
    private CommonConnectionStatus.Presenter mPresenter;
    private ImageView deviceStatusIcon;
    private TextView deviceStatusText;
    private TextView connectButton;
    private ProgressBar connectProgressBar;
    private CommonDialog resetDialog = null;
    /**
     * Remembers the last disconnected message, so that showConnectedStatus can tell whether the
     * status text still shows it.
     */
    private String disconnectedText = "";
    private RelativeLayout dividerView;
    /**
     * Updated only in onPageSelected. The fragment callback uses it to decide which page to
     * remove.
     */
    private int pagerCurrentPosition;
    private WrappingViewPager viewPager;
    private AdditionalInfoAdapter additionalInfoAdapter;
    /**
     * Created lazily on the first list rebuild, so getModesValues returns null until the connected
     * layout has been built once.
     */
    private ModesValues modesValues;
    /**
     * This same list object is handed to the adapter and is rebuilt in place by clearing it, so
     * adapter and fragment always see one list.
     */
    private ArrayList<AdditionalInfoFragment> additionalInfoFragments = new ArrayList<>();
    /**
     * The mode fragments are cached so that later rebuilds re-add the same instances instead of
     * creating new ones.
     */
    private DNDInfoFragment dndInfoFragment;
    private GoodnightModeInfoFragment gnInfoFragment;
    private TheaterModeInfoFragment theaterModeInfoFragment;
    private PowerSavingInfoFragment upsInfoFragment;
    private AdditionalInfoFragment.FragmentCallback fragmentCallback;
    private CustomIndicator customIndicator;
    private LinearLayout indicatorFrame;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Log.d(TAG, "onCreateView");
        setHasOptionsMenu(true);
        return layoutInflater.inflate(R.layout.fragment_connection_status, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        deviceStatusIcon = view.findViewById(R.id.device_status_icon);
        deviceStatusText = view.findViewById(R.id.device_status_text);
        deviceStatusText.setMovementMethod(new ScrollingMovementMethod());
        // Asking the parent not to intercept lets the scrollable text scroll inside a scrolling
        // parent. Returning false still lets the text view handle the touch itself.
        deviceStatusText.setOnTouchListener((v, event) -> {
            deviceStatusText.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        connectButton = view.findViewById(R.id.button_connect);
        connectProgressBar = view.findViewById(R.id.connect_progressbar);
        connectButton.setOnClickListener(v -> {
            startConnection();
        });
        dividerView = view.findViewById(R.id.additional_info_divider);
        viewPager = view.findViewById(R.id.additional_info_pager);
        additionalInfoAdapter = new AdditionalInfoAdapter(getChildFragmentManager(), additionalInfoFragments);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(additionalInfoAdapter);
        indicatorFrame = view.findViewById(R.id.indicator_frame);
        // initIndicator needs viewPager and indicatorFrame, so it must come after both are found.
        initIndicator();
        // Mode fragments created later receive this callback in createAdditionalInfoFragmentList.
        fragmentCallback = createFragmentCallback();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        mPresenter.prepare();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // The pager stays hidden on every resume until updateModesToDisplay decides there are
        // pages to show.
        viewPager.setVisibility(View.GONE);
        if (HostManagerInterface.getInstance().IsAvailable()) {
            mPresenter.start();
        } else {
            // The queued callback may run after the fragment is detached. The isAdded and context
            // checks skip start in that case.
            HostManagerInterface.getInstance().addConnCallbackToQ(() -> {
                if (isAdded() && getContext() != null) {
                    if (mPresenter != null) {
                        mPresenter.start();
                    }
                }
            }, 0);
        }

        String deviceId = HostManagerUtils.getCurrentDeviceID(getContext());
        int conmgr_value = HostManagerUtils.getConnectedByDeviceID(getContext(), deviceId);

        if (getActivity() != null) {
            if (AppRatingSettings.isGearManagerUpdated(getActivity())) {
                AppRatingSettings.setAppCrashFlag(getActivity(), false);
            }
        }

        // Values other than 1, 2 and 4 change neither the layout nor the status stored in
        // ConnectionManager.
        Log.d(TAG, "connStatus data value: " + conmgr_value);

        // 2 and 4 count as connected, 1 as disconnected
        if (conmgr_value == 2 || conmgr_value == 4) {
            showConnectedStatus();
            if (getActivity() != null) {
                checkAppRatingPopUp();
            }
            ConnectionManager.getInstance().setConnectionStatus(true);
        } else if (conmgr_value == 1) {
            showDisconnectedStatus();
            ConnectionManager.getInstance().setConnectionStatus(false);
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
        mPresenter.cleanup();
    }

    @Override
    public Context getViewContext() {
        return super.getContext();
    }

    @Override
    public Window getViewWindow() {
        if (getActivity() != null) {
            return getActivity().getWindow();
        }
        return null;
    }

    @Override
    public void showConnectedStatus() {
        Log.d(TAG, "showConnectedStatus");
        // A detached fragment has no resources or views to update, so the method returns before
        // touching them.
        if (getActivity() == null) {
            Log.d(TAG, "showConnectedStatus(): getActivity() found null!");
            return;
        }
        connectButton.setVisibility(View.GONE);
        connectProgressBar.setVisibility(View.GONE);
        mPresenter.getBatteryUsageData();
        // The placeholder battery text replaces the status only while it still shows the
        // disconnected message. Battery text already set through setBatteryData is left in place.
        if (deviceStatusText.getText().toString().equals(disconnectedText)) {
            deviceStatusText.setText(getResources().getString(R.string.tv_battery_text));
        }
        updateModesToDisplay();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void showDisconnectedStatus() {
        Log.d(TAG, "showDisconnectedStatus");
        // The cast requires the presenter to be a ConnectionPresenter. While a connection attempt
        // is running, the spinner stays up and the old text is kept. Otherwise the disconnected
        // message is stored in disconnectedText and shown with the connect button. In both cases
        // the divider, pager and indicator are hidden.
        if (((ConnectionPresenter) mPresenter).isConnecting()) {
            connectButton.setVisibility(View.GONE);
            connectProgressBar.setVisibility(View.VISIBLE);
        } else {
            deviceStatusText.setText(disconnectedText = getResources().getString(R.string.information_disconnected));
            connectButton.setVisibility(View.VISIBLE);
            connectProgressBar.setVisibility(View.GONE);
        }
        dividerView.setVisibility(View.INVISIBLE);
        viewPager.setVisibility(View.GONE);
        indicatorFrame.setVisibility(View.GONE);
    }

    @Override
    public void setBatteryData(String batteryInfo) {
        Log.d(TAG, "setBatteryData: display: " + batteryInfo);
        deviceStatusText.setText(batteryInfo);
    }

    @Override
    public void setDeviceStatusIcon(Bitmap bitmap) {
        Log.d(TAG, "setDeviceStatusIcon: ");
        deviceStatusIcon.setImageBitmap(bitmap);
    }

    @Override
    public void showFullSyncStatus() {
        Log.d(TAG, "showFullSyncStatus");
        // The two strings are joined with a newline, so the message shows on two lines.
        String msg = getResources().getString(R.string.finishing_software_update) + "\n" + getResources().getString(R.string.please_wait_until_done);
        deviceStatusText.setText(msg);
        connectButton.setVisibility(View.GONE);
        connectProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(CommonConnectionStatus.Presenter presenter) {
        // A null presenter is ignored, and any presenter set earlier is kept.
        if (presenter == null) {
            Log.e(TAG, "presenter is null");
            return;
        }
        mPresenter = presenter;
    }

    @Override
    public void showGearResetPopup() {
        // The popup is built only while HMRootActivity is the top activity.
        if (!HostManagerUtils.isTopActivity(getContext(), HMRootActivity.class.getName())) {
            HostManagerInterface.getInstance().logging(TAG, "showGearResetPopup() HMRootActivity is not a top, can't show popup");
            return;
        }
        HostManagerInterface.getInstance().logging(TAG, "showGearResetPopup() starts...");
        // A non-null resetDialog means a dialog is already up, so repeated calls do not stack
        // dialogs. Both buttons clear the field so the next call builds a fresh one.
        if (resetDialog == null) {
            resetDialog = new CommonDialog(getContext(), 1, 0, 3);
            resetDialog.createDialog();
            resetDialog.setCancelable(false);
            resetDialog.setTitle(getString(R.string.bnr_reset_initialization));
            resetDialog.setMessage(getString(R.string.bnr_reset_your_watch));
            resetDialog.setOkBtnListener((View v) -> {
                mPresenter.resetGear();
                resetDialog.dismiss();
                resetDialog = null;
            });
            resetDialog.setCancelBtnListener((View v) -> {
                mPresenter.cancelResetGear();
                resetDialog.cancel();
                resetDialog = null;
            });
        }
    }

    @Override
    public void showFirstConnectionPopup() {
        HostManagerInterface.getInstance().logging(TAG, "showFirstConnectionPopup() starts");
        // The setup wizard starts for the current device, and then the presenter is told to
        // connect after the reset.
        HostManagerUtils.startSetupwizardWithAddress(getContext(), HostManagerUtils.getCurrentDeviceID(getContext()));
        mPresenter.connectAfterGearReset();
        TipsSetting.setFlag(getActivity(), false, 3);
    }

    @Override
    public void showFotaProgressDialog() {
        // A new dialog is built on every call. The local variable is captured by the OK listener
        // so it can dismiss itself.
        CommonDialog mFotaProgressDialog = new CommonDialog(getContext(), 1, 0, 1);
        mFotaProgressDialog.createDialog();
        mFotaProgressDialog.setTitle(getString(R.string.tips_title_fota_update));
        mFotaProgressDialog.setCancelable(false);
        mFotaProgressDialog.setTextToOkBtn(getString(R.string.bnr_ok));
        mFotaProgressDialog.setMessage(getString(R.string.fota_update_popup_message));
        mFotaProgressDialog.setOkBtnListener((view) -> {
            mFotaProgressDialog.dismiss();
        });
    }

    @Override
    public void restartActivity(String deviceId) {
        // FLAG_ACTIVITY_NEW_TASK is set on the intent. The launch goes through the overriding
        // startActivity below, which logs and swallows any failure.
        Intent gotohome = new Intent(getActivity(), HMRootActivity.class);
        gotohome.putExtra("deviceid", deviceId);
        gotohome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(gotohome);
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Unable to start Activity using Intent : " + intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int request) {
        if (getActivity() != null) {
            // Activity.startActivityForResult delivers the result to the activity, not to this
            // fragment. Nothing is launched while the fragment is detached.
            getActivity().startActivityForResult(intent, request);
        }
    }

    public boolean isFullSyncProgressbarVisible() {
        // The same progress bar is shown during connection attempts, so this returns true whenever
        // either one is in progress.
        return connectProgressBar.getVisibility() == View.VISIBLE;
    }

    public CommonConnectionStatus.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected: page pos: " + position);
        pagerCurrentPosition = position;
        // The callback is re-attached to the newly selected page. get throws if the position is
        // outside the current list.
        additionalInfoFragments.get(pagerCurrentPosition).setFragmentCallback(fragmentCallback);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d(TAG, "onPageScrollStateChanged: ");

    }

    public ModesValues getModesValues() {
        return modesValues;
    }

    /**
     * The argument is only logged. Every change rebuilds the whole page list.
     */
    public void settingValueChanged(String modeChanged) {
        Log.d(TAG, "settingValueChanged: modeChanged: " + modeChanged);
        updateModesToDisplay();
    }

    /**
     * Records the connect tap as an analytics event, swaps the button for the spinner and asks the
     * presenter to connect with argument 2.
     */
    public void startConnection() {
        SALogUtil.insertSALog("100", 1029L, "Status_Connect");
        connectButton.setVisibility(View.GONE);
        connectProgressBar.setVisibility(View.VISIBLE);
        mPresenter.connect(2);
    }

    /**
     * TIMEOUT is in milliseconds, because it is passed to postDelayed. For example, 30000 checks
     * after 30 seconds. If the fragment is still added and the presenter is not connected, the
     * disconnected layout is restored. The Handler binds to the calling thread's looper.
     */
    public void startConnectionUI(int TIMEOUT) {
        Log.d(TAG, "startConnectionUI()::timeout = " + TIMEOUT);
        connectButton.setVisibility(View.GONE);
        connectProgressBar.setVisibility(View.VISIBLE);

        new Handler().postDelayed(() -> {
            if (isAdded()) {
                if (((ConnectionPresenter) mPresenter).isConnected()) {
                } else {
                    showDisconnectedStatus();
                }
            }
        }, TIMEOUT);
    }

    private void checkAppRatingPopUp() {
        // Clears the rating count if it is more than 30 days old, then passes the last impact
        // value to the popup check.
        AppRatingSettings.deleteAppRatingCountIfOver30Days(getActivity());
        int showDialogPopup = AppRatingSettings.getLastImpactValue(getActivity());
        AppRatingSettings.showDialogPopup(getActivity(), showDialogPopup);
    }

    private void updateModesToDisplay() {
        Log.d(TAG, "updateModesToDisplay: ");
        createAdditionalInfoFragmentList();
        // An empty list, including when AdvancedFeatures is unavailable, hides the divider, pager
        // and indicator together.
        if (additionalInfoFragments.isEmpty()) {
            dividerView.setVisibility(View.INVISIBLE);
            viewPager.setVisibility(View.GONE);
            indicatorFrame.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            // The adapter gets the rebuilt list before notifyDataSetChanged, and the indicator is
            // drawn for the pager's current item.
            additionalInfoAdapter.updateFragments(additionalInfoFragments);
            viewPager.setVisibility(View.VISIBLE);
            additionalInfoAdapter.notifyDataSetChanged();
            updateIndicator(viewPager.getCurrentItem());
        }
    }

    private void createAdditionalInfoFragmentList() {
        // Clearing first means an early return below leaves the list empty. modesValues then keeps
        // its previous flags.
        additionalInfoFragments.clear();
        if (modesValues == null) {
            modesValues = new ModesValues();
        }
        AdvancedFeatures advancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (advancedFeatures == null) {
            Log.d(TAG, "createAdditionalInfoFragmentList: advancedFeatures null!");
            return;
        }
        // Boolean.parseBoolean returns true only for "true" in any case, and false for null.
        // Theater mode also needs a non-empty end time: "true" with an empty end time counts as
        // off.
        boolean isDND = ((ConnectionPresenter) mPresenter).isDNDEnabled(advancedFeatures);
        boolean isTheater = Boolean.parseBoolean(advancedFeatures.getIsTheaterMode());
        String theaterEnd = advancedFeatures.getTheaterModeEndTime();
        isTheater = isTheater && !TextUtils.isEmpty(theaterEnd);
        boolean isGoodNight = Boolean.parseBoolean(advancedFeatures.getIsGoodNightMode());

        // Adding order fixes page order: DND, theater, good night, power saving. With only DND and
        // good night on, DND is page 0 and good night is page 1.
        if (isDND) {
            if (dndInfoFragment == null) {
                dndInfoFragment = new DNDInfoFragment();
            }
            dndInfoFragment.setFragmentCallback(fragmentCallback);
            additionalInfoFragments.add(dndInfoFragment);
        }
        modesValues.setDndMode(isDND);

        if (isTheater) {
            if (theaterModeInfoFragment == null) {
                theaterModeInfoFragment = new TheaterModeInfoFragment();
            }
            theaterModeInfoFragment.setFragmentCallback(fragmentCallback);
            additionalInfoFragments.add(theaterModeInfoFragment);
        }
        modesValues.setTheaterMode(isTheater);

        if (isGoodNight) {
            if (gnInfoFragment == null) {
                gnInfoFragment = new GoodnightModeInfoFragment();
            }
            gnInfoFragment.setFragmentCallback(fragmentCallback);
            additionalInfoFragments.add(gnInfoFragment);
        }
        modesValues.setGnMode(isGoodNight);

        // The power saving state comes from the presenter and, unlike the other three modes, is
        // not recorded in modesValues.
        if (mPresenter.getUPSMode()) {
            if (upsInfoFragment == null) {
                upsInfoFragment = new PowerSavingInfoFragment();
            }
            upsInfoFragment.setFragmentCallback(fragmentCallback);
            additionalInfoFragments.add(upsInfoFragment);
        }

        Log.d(TAG, "createAdditionalInfoFragmentList: dnd: " + modesValues.isDndMode() + ", gn: " + modesValues.isGnMode() + ", theater: " + modesValues.isTheaterMode());
    }

    /**
     * Last known on/off state of the DND, good night and theater modes.
     * createAdditionalInfoFragmentList sets the flags, and the page callback clears them.
     */
    public static class ModesValues {
        private boolean dndMode;
        private boolean gnMode;
        private boolean theaterMode;

        public boolean isDndMode() {
            return dndMode;
        }

        public void setDndMode(boolean dndMode) {
            this.dndMode = dndMode;
        }

        public boolean isGnMode() {
            return gnMode;
        }

        public void setGnMode(boolean gnMode) {
            this.gnMode = gnMode;
        }

        public boolean isTheaterMode() {
            return theaterMode;
        }

        public void setTheaterMode(boolean theaterMode) {
            this.theaterMode = theaterMode;
        }
    }

    private void updateModesValues(String mode) {
        // Only these three keys clear a flag. Any other key, such as one from the power saving
        // page, leaves modesValues as it was. Switching on a null string throws
        // NullPointerException.
        switch (mode) {
            case "dnd_mode":
                modesValues.setDndMode(false);
                break;

            case "gn_mode":
                modesValues.setGnMode(false);
                break;

            case "theater_mode":
                modesValues.setTheaterMode(false);
                break;

        }
    }

    private void initIndicator() {
        if (viewPager != null) {
            // The indicator is created once and bound to the frame and pager. Later updates only
            // change its page count and position.
            customIndicator = new CustomIndicator(getContext(), indicatorFrame, viewPager, R.drawable.indicator_circle_white);
            customIndicator.setSize(R.dimen.ppmt_card_indicator_size);
            customIndicator.setSpacingRes(R.dimen.ppmt_card_indicator_space);
        }
    }

    private void updateIndicator(int initialPage) {
        // Dots appear only for two or more pages, so a single page hides the indicator.
        if (viewPager != null && additionalInfoFragments.size() > 1) {
            customIndicator.setPageCount(additionalInfoFragments.size());
            customIndicator.setInitialPage(initialPage);
            customIndicator.show();
            indicatorFrame.setVisibility(View.VISIBLE);
        } else {
            indicatorFrame.setVisibility(View.GONE);
        }
    }

    private AdditionalInfoFragment.FragmentCallback createFragmentCallback() {
        return mode -> {
            Log.d(TAG, "modeTurnedOff: mode: " + mode);
            // on remove gets shifted with next pager as current item;
            int currentPage = pagerCurrentPosition;
            updateModesValues(mode);
            // Worked example with 3 pages: removing page 2 leaves 2 pages, and restore = 2 % 2 = 0
            // jumps to the first page. Removing page 1 gives 1 % 2 = 1, which now shows the page
            // that was third.
            additionalInfoFragments.remove(pagerCurrentPosition);
            if (additionalInfoFragments.isEmpty()) {
                dividerView.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.GONE);
                indicatorFrame.setVisibility(View.GONE);
            } else {
                additionalInfoAdapter.updateFragments(additionalInfoFragments);
                additionalInfoAdapter.notifyDataSetChanged();
                int totalCount = additionalInfoFragments.size();
                int restore = 0;
                // With one page left, restore stays 0 and setCurrentItem is skipped.
                // updateIndicator then hides the dots because the size is 1.
                if (totalCount > 1) {
                    restore = currentPage % totalCount;
                    viewPager.setCurrentItem(restore, true);
                }
                updateIndicator(restore);
            }
        };
    }
}
