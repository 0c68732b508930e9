package com.samsung.android.gearoplugin.cards.setting;

import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.connection.ConnectionsGroupActivity;
import com.samsung.android.gearoplugin.activity.setting.HMSettingTextTemplates;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;

/**
 * Settings card of quick messages and the watch connection.
 */
public class SettingsCard6 extends SettingsCardCollection {

    public SettingsCard6() {
        super(CardsName.SETTING_CARD6, CardsPriority.SETTINGS_CARD6, Settings.QUICK_MESSAGES, Settings.WATCH_CONNECTION);
    }

    @Override
    protected void onMenuClick(Settings menu) {
        if (menu == Settings.QUICK_MESSAGES) {
            Navigator.startSecondLvlFragment(mContext, HMSettingTextTemplates.class);
        } else if (menu == Settings.WATCH_CONNECTION) {
            Navigator.startSecondLvlFragment(mContext, ConnectionsGroupActivity.class);
        }
    }
}
