package com.samsung.android.app.watchmanager.plugin.sdllibrary.telephony;

import com.samsung.android.app.watchmanager.plugin.libinterface.telephony.PhoneNumberUtilsInterface;

public class PhoneNumberUtils implements PhoneNumberUtilsInterface {
    @Override
    public int getMinMatch() {

        // Minimum digit count the platform uses when matching numbers, passed through unchanged.
        return android.telephony.PhoneNumberUtils.getMinMatch();
    }

}
