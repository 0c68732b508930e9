package com.samsung.android.gearoplugin.cards.setting;

import android.content.Intent;
import android.provider.Settings.Secure;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendSosMessage;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Settings card of finding the watch and of SOS. Finding the watch needs the phone's location:
 * while it is off the system location settings open first, and onActivityResult goes on from
 * there.
 */
public class SettingsCard4 extends SettingsCardCollection {
    private static final String TAG = SettingsCard4.class.getSimpleName();
    /** The accelerometer range (in g) that a watch without fall detection reports. */
    private static final int NO_FALL_DETECTION_RANGE = 8;
    /** The cards fragment hands results of this request back to this card. */
    private static final int LOCATION_SETTINGS_REQUEST_CODE = 2231;

    public SettingsCard4() {
        super(CardsName.SETTING_CARD4, CardsPriority.SETTINGS_CARD4, Settings.FIND_MY_WATCH, Settings.SOS);
    }

    /**
     * A watch detects falls when its accelerometer reports a wider range than the 8 g of those
     * that don't.
     */
    public static boolean isSupportFallDetectionFeature(String deviceId) {
        String range = Utilities.getSupportFeatureWearable(deviceId, GlobalConst.DEVICE_FEATURE_SUPPORT_FALL_DETECTION);
        if (TextUtils.isEmpty(range)) {
            return false;
        }
        try {
            return Integer.parseInt(range.trim()) > NO_FALL_DETECTION_RANGE;
        } catch (NumberFormatException e) {
            Log.e(TAG, "isSupportFallDetectionFeature - range : " + range);
            return false;
        }
    }

    @Override
    protected void onMenuClick(Settings menu) {
        if (menu == Settings.FIND_MY_WATCH) {
            if (isLocationOn()) {
                Navigator.startSecondLvlFragment(mContext, HMFindMyWearableActivity.class);
            } else {
                getCardManager().getFragment().startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        LOCATION_SETTINGS_REQUEST_CODE);
            }
        } else if (menu == Settings.SOS) {
            Navigator.startSecondLvlFragment(mContext, HMSettingSendSosMessage.class);
        }
    }

    /** Back from the location settings: finding the watch opens if location is on now. */
    public void onActivityResult() {
        Log.d(TAG, "onActivityResult - location on : " + isLocationOn());
        if (isLocationOn()) {
            Navigator.startSecondLvlFragment(mContext, HMFindMyWearableActivity.class);
        }
    }

    private boolean isLocationOn() {
        return Secure.getInt(mContext.getContentResolver(), Secure.LOCATION_MODE, Secure.LOCATION_MODE_OFF) != Secure.LOCATION_MODE_OFF;
    }
}
