package com.samsung.android.gearoplugin.cards.setting;

import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;

/**
 * Settings card of accounts and backup, shown for a watch that can back up (on the phone or in the
 * cloud); refreshed when the watch asks for a settings UI update.
 */
public class SettingsCard5 extends SettingsCardCollection {

    public SettingsCard5() {
        super(CardsName.SETTING_CARD5, CardsPriority.SETTINGS_CARD5, Settings.ACCOUNTS_AND_BACKUP);
    }

    public void setMenuVisibility() {
        updateVisibility();
    }

    @Override
    protected boolean isMenuVisible(Settings menu) {
        String deviceId = getDeviceId();
        return Utilities.isSupportFeatureWearable(deviceId, "support.backuprestore")
                || Utilities.isSupportFeatureWearable(deviceId, "support.scloudbackup.phase1");
    }

    @Override
    protected void onMenuClick(Settings menu) {
        Navigator.startSecondLvlFragment(mContext, HMAccountAndBackupFragment.class);
    }
}
