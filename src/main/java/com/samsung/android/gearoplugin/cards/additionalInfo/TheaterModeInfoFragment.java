package com.samsung.android.gearoplugin.cards.additionalInfo;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;

/**
 * Theater mode: the watch screen stays off and silent.
 */
public class TheaterModeInfoFragment extends AdditionalInfoFragment {

    @Override
    protected String getMode() {
        return "theater_mode";
    }

    @Override
    protected int getTitleRes() {
        return R.string.additional_info_theater_title;
    }

    @Override
    protected int getDescriptionRes() {
        return R.string.additional_info_theater_description;
    }

    @Override
    protected boolean turnOffMode(HostManagerInterface hostManager) {
        hostManager.settingSync(21, "theaterMode", "advancedFeatures", "false");
        return true;
    }
}
