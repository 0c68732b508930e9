package com.samsung.android.gearoplugin.cards.setting;

import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.HMAboutDeviceActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAboutSamsungGear;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;

/**
 * Settings card of the information about the watch and about this app.
 */
public class SettingsCard9 extends SettingsCardCollection {

    public SettingsCard9() {
        super(CardsName.SETTING_CARD9, CardsPriority.SETTINGS_CARD9, Settings.ABOUT_WATCH, Settings.ABOUT_APP);
    }

    @Override
    protected void onMenuClick(Settings menu) {
        if (menu == Settings.ABOUT_WATCH) {
            Navigator.startSecondLvlFragment(mContext, HMAboutDeviceActivity.class);
        } else if (menu == Settings.ABOUT_APP) {
            Navigator.startSecondLvlFragment(mContext, HMAboutSamsungGear.class);
        }
    }
}
