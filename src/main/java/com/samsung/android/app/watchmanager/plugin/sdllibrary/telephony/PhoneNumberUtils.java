package com.samsung.android.app.watchmanager.plugin.sdllibrary.telephony;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libinterface.telephony.PhoneNumberUtilsInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class PhoneNumberUtils implements PhoneNumberUtilsInterface {
    @Override
    public int getMinMatch() {

        // Minimum digit count the platform uses when matching numbers, passed through unchanged.
        return (Integer) ReflectUtil.callStaticMethod(android.telephony.PhoneNumberUtils.class, "getMinMatch");
    }

    /** Latin American carriers set no length of their own: the caller-id match length applies. */
    @Override
    public int getLTNContactsMatchLength(Context context) {
        return getMinMatch();
    }
}
