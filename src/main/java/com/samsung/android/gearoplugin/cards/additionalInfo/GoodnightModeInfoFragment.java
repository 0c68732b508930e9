package com.samsung.android.gearoplugin.cards.additionalInfo;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;

/**
 * Good night mode: the watch stays silent while you sleep.
 */
public class GoodnightModeInfoFragment extends AdditionalInfoFragment {

    @Override
    protected String getMode() {
        return "gn_mode";
    }

    @Override
    protected int getTitleRes() {
        return R.string.additional_info_goodnight_title;
    }

    @Override
    protected int getDescriptionRes() {
        return R.string.additional_info_goodnight_description;
    }

    @Override
    protected boolean turnOffMode(HostManagerInterface hostManager) {
        hostManager.settingSync(21, "goodNightMode", "advancedFeatures", "false");
        return true;
    }
}
