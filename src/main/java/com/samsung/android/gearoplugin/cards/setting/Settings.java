package com.samsung.android.gearoplugin.cards.setting;

import com.samsung.android.gearoplugin.R;

/**
 * The menu rows of the home tab's settings cards: each row's title and its icon when enabled and
 * when dimmed (see CardUtils.updateMenuStatus).
 */
public enum Settings {
    NOTIFICATIONS(R.string.settings_card_notifications),
    APPS(R.string.settings_card_apps),
    SOUNDS_AND_VIBRATION(R.string.settings_card_sounds_and_vibration),
    DISPLAY(R.string.settings_card_display),
    ADVANCED_FEATURES(R.string.settings_card_advanced_features),
    GENERAL(R.string.settings_card_general),
    FIND_MY_WATCH(R.string.settings_card_find_my_watch),
    SOS(R.string.settings_card_sos),
    ACCOUNTS_AND_BACKUP(R.string.settings_card_accounts_and_backup),
    QUICK_MESSAGES(R.string.settings_card_quick_messages),
    WATCH_CONNECTION(R.string.settings_card_watch_connection),
    CALL_FORWARDING(R.string.settings_card_call_forwarding, R.drawable.gm_settings_list_ic_callforwarding, R.drawable.gm_settings_list_ic_callforwarding_dim),
    PAY(R.string.settings_card_pay, R.drawable.gm_settings_list_ic_pay, R.drawable.settings_card_list_ic_dim),
    ABOUT_WATCH(R.string.settings_card_about_watch),
    ABOUT_APP(R.string.settings_card_about_app);

    private final int mTitleRes;
    private final int mIconRes;
    private final int mDimIconRes;

    Settings(int titleRes) {
        this(titleRes, R.drawable.settings_card_list_ic, R.drawable.settings_card_list_ic_dim);
    }

    Settings(int titleRes, int iconRes, int dimIconRes) {
        mTitleRes = titleRes;
        mIconRes = iconRes;
        mDimIconRes = dimIconRes;
    }

    public int getTitleRes() {
        return mTitleRes;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public int getDimIconRes() {
        return mDimIconRes;
    }
}
