package com.samsung.android.gearoplugin.cards.setting;

import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.watchapps.HMWatchApps;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;

/**
 * Settings card of the watch's notifications and apps.
 */
public class SettingsCard1 extends SettingsCardCollection {

    public SettingsCard1() {
        super(CardsName.SETTING_CARD1, CardsPriority.SETTINGS_CARD1, Settings.NOTIFICATIONS, Settings.APPS);
    }

    @Override
    protected void onMenuClick(Settings menu) {
        if (menu == Settings.NOTIFICATIONS) {
            Navigator.startSecondLvlFragment(mContext, NotificationMainFragment.class);
        } else if (menu == Settings.APPS) {
            Navigator.startSecondLvlFragment(mContext, HMWatchApps.class);
        }
    }
}
