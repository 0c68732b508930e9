package com.samsung.android.gearoplugin.cards.additionalInfo;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;

/**
 * Do not disturb: the watch stays silent.
 */
public class DNDInfoFragment extends AdditionalInfoFragment {

    @Override
    protected String getMode() {
        return "dnd_mode";
    }

    @Override
    protected int getTitleRes() {
        return R.string.additional_info_dnd_title;
    }

    @Override
    protected int getDescriptionRes() {
        return R.string.additional_info_dnd_description;
    }

    @Override
    protected boolean turnOffMode(HostManagerInterface hostManager) {
        hostManager.settingSync(21, "enabled", "dndTurnOnNow", "false");
        return true;
    }
}
