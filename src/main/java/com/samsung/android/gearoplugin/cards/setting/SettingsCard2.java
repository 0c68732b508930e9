package com.samsung.android.gearoplugin.cards.setting;

import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.soundsetting.HMSoundSettingFragment;
import com.samsung.android.gearoplugin.activity.mirroring.displaysetting.HMDisplaySettingFragment;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.CardsPriority;

/**
 * Settings card of the watch's sounds and display, screens that mirror the watch's own settings: its rows show
 * while the host manager is there to read them (refreshed when the watch asks for a settings UI
 * update).
 */
public class SettingsCard2 extends SettingsCardCollection {

    public SettingsCard2() {
        super(CardsName.SETTING_CARD2, CardsPriority.SETTINGS_CARD2, Settings.SOUNDS_AND_VIBRATION, Settings.DISPLAY);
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
        if (menu == Settings.SOUNDS_AND_VIBRATION) {
            Navigator.startSecondLvlFragment(mContext, HMSoundSettingFragment.class);
        } else if (menu == Settings.DISPLAY) {
            Navigator.startSecondLvlFragment(mContext, HMDisplaySettingFragment.class);
        }
    }
}
