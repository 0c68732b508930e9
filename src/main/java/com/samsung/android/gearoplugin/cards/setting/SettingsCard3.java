package com.samsung.android.gearoplugin.cards.setting;

import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMAdvancedFeaturesFragment;
import com.samsung.android.gearoplugin.activity.mirroring.general.HMGeneralFragment;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;

/**
 * Settings card of the watch's advanced features and general settings, screens that mirror the watch's own settings: its rows show
 * while the host manager is there to read them (refreshed when the watch asks for a settings UI
 * update).
 */
public class SettingsCard3 extends SettingsCardCollection {

    public SettingsCard3() {
        super(CardsName.SETTING_CARD3, CardsPriority.SETTINGS_CARD3, Settings.ADVANCED_FEATURES, Settings.GENERAL);
    }

    public void setSettingMirroringMenuVisibility() {
        updateVisibility();
    }

    @Override
    protected boolean isMenuVisible(Settings menu) {
        return CardUtils.isBackendAvailable();
    }

    @Override
    protected void onMenuClick(Settings menu) {
        if (menu == Settings.ADVANCED_FEATURES) {
            Navigator.startSecondLvlFragment(mContext, HMAdvancedFeaturesFragment.class);
        } else if (menu == Settings.GENERAL) {
            Navigator.startSecondLvlFragment(mContext, HMGeneralFragment.class);
        }
    }
}
