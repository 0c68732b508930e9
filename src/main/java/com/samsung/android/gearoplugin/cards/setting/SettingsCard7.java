package com.samsung.android.gearoplugin.cards.setting;

import com.samsung.android.gearoplugin.activity.setting.CallforwardingDialog;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Settings card of call forwarding. The row shows while the phone supports call forwarding, both
 * phone and watch have a SIM, and neither the hidden flag, number sync nor Tshare rules it out;
 * it is dimmed while the watch's mobile network state is 2. It is reloaded on the call-forwarding
 * messages of the watch (SettingsCardHandler).
 */
public class SettingsCard7 extends SettingsCardCollection {
    private static final String TAG = SettingsCard7.class.getSimpleName();
    private static final int MOBILE_NETWORK_STATE_DISABLED = 2;

    private int mMobileNetworkState = 0;
    private boolean mShowCallforwarding = false;
    private CallforwardingDialog mCallforwardingDialog;

    public SettingsCard7() {
        super(CardsName.SETTING_CARD7, CardsPriority.SETTINGS_CARD7, Settings.CALL_FORWARDING);
    }

    @Override
    public void onResume() {
        loadCallforwardingSetting();
    }

    @Override
    public void onDestroy() {
        if (mCallforwardingDialog != null) {
            mCallforwardingDialog.destroy();
            mCallforwardingDialog = null;
        }
    }

    public void loadCallforwardingSetting(int mobileNetworkState) {
        mMobileNetworkState = mobileNetworkState;
        loadCallforwardingSetting();
    }

    public void loadCallforwardingSetting() {
        if (mContext == null) {
            return;
        }
        String deviceId = getDeviceId();
        if (!Utilities.isSupportFeatureHost("support.callforward")) {
            Log.i(TAG, "Call forwarding is not supported.");
            mShowCallforwarding = false;
        } else if (!CallforwardingUtil.hasPhoneSIM(deviceId) || !CallforwardingUtil.getIsAttachedGearSim(mContext)) {
            Log.e(TAG, "Phone or watch does not have SIM card.");
            mShowCallforwarding = false;
        } else if (CallforwardingUtil.isHiddenCallforwarding(deviceId)) {
            mShowCallforwarding = false;
        } else if (CallforwardingUtil.hasNumberSyncFeature(deviceId) && CallforwardingUtil.isEnableNumberSync(mContext)) {
            Log.d(TAG, "Number sync is enabled.");
            mShowCallforwarding = false;
        } else if (CallforwardingUtil.isEnableTshare(mContext)) {
            Log.d(TAG, "Tshare is enabled.");
            mShowCallforwarding = false;
        } else {
            mShowCallforwarding = true;
        }
        updateVisibility();
        getSettingsCardPresenter().initConnectedValue();
    }

    @Override
    protected boolean isMenuVisible(Settings menu) {
        return mShowCallforwarding;
    }

    @Override
    public void updateMenuStatus(boolean isConnected, boolean isUPSMode) {
        super.updateMenuStatus(isConnected && mMobileNetworkState != MOBILE_NETWORK_STATE_DISABLED, isUPSMode);
    }

    @Override
    protected void onMenuClick(Settings menu) {
        String deviceId = getDeviceId();
        if (CallforwardingUtil.getCallForwardingAgreeState(deviceId)) {
            CallforwardingUtil.launchCallforwardingLayout(mContext);
        } else {
            if (mCallforwardingDialog == null) {
                mCallforwardingDialog = new CallforwardingDialog();
            }
            mCallforwardingDialog.showAgreeCallForwardingPopup(mContext, deviceId,
                    CallforwardingUtil.isSupportAutoCallForward(deviceId), CallforwardingUtil.getWearableNumber(deviceId));
        }
    }
}
