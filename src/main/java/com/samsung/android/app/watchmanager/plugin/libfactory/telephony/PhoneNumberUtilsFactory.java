package com.samsung.android.app.watchmanager.plugin.libfactory.telephony;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libinterface.telephony.PhoneNumberUtilsInterface;

/**
 * Created on the first call and reused afterwards: the selibrary backend on phones with SEM
 * (FeatureUtil.supportSem()), the sdllibrary one otherwise.
 */
public class PhoneNumberUtilsFactory {
    private static PhoneNumberUtilsInterface mInterface = null;

    public static PhoneNumberUtilsInterface get() {
        if (mInterface == null) {
            if (FeatureUtil.supportSem()) {
                mInterface = new com.samsung.android.app.watchmanager.plugin.selibrary.telephony.PhoneNumberUtils();
            } else {
                mInterface = new com.samsung.android.app.watchmanager.plugin.sdllibrary.telephony.PhoneNumberUtils();
            }
        }
        return mInterface;
    }
}
