package com.samsung.android.gearoplugin.cards.additionalInfo;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;

/**
 * Power saving mode: the watch runs only its basic functions. It is turned off on the watch, so
 * the page only tells about it.
 */
public class PowerSavingInfoFragment extends AdditionalInfoFragment {

    @Override
    protected String getMode() {
        return "ups_mode";
    }

    @Override
    protected int getTitleRes() {
        return R.string.additional_info_power_saving_title;
    }

    @Override
    protected int getDescriptionRes() {
        return R.string.additional_info_power_saving_description;
    }

    @Override
    protected boolean turnOffMode(HostManagerInterface hostManager) {
        return false;
    }
}
