package com.samsung.android.gearoplugin.cards.setting;

import android.content.Intent;

import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;
import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;

/**
 * Settings card of paying with the watch, shown for a watch that supports it; a tap hands over to
 * the pay plugin (GearPayPluginReceiver), which opens or installs the pay companion.
 */
public class SettingsCard8 extends SettingsCardCollection {

    public SettingsCard8() {
        super(CardsName.SETTING_CARD8, CardsPriority.SETTINGS_CARD8, Settings.PAY);
    }

    @Override
    protected boolean isMenuVisible(Settings menu) {
        return Utilities.isSupportFeatureWearable(getDeviceId(), "support.samsungpay");
    }

    @Override
    protected void onMenuClick(Settings menu) {
        Intent intent = new Intent(GearPayPluginReceiver.ACTION_LAUNCHGEARPAY);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
}
