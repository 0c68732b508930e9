/*
 * Answers device feature questions about the contacts and messaging apps from floating-feature
 * settings. The Samsung-contacts check is computed on first use and cached in a static field. The
 * two message-log flags are read again on every call, with true passed as the default value of the
 * lookup.
 */
package com.samsung.accessory.goproviders.sacontact.utils;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;

public class SAContactB2FeatureManager {

    private static final String TAG = "SAContactB2FeatureManager";

    private static final String[] SEC_CONTACT_PACKAGE_NAME = new String[] {
            "com.samsung.android.contacts",
            "com.samsung.android.app.contacts"
    };

    /**
     * Null means the check has not yet run; after the first isSamsungContact() call it holds the
     * cached answer.
     */
    private static Boolean sIsSamsungContact = null;

    public static boolean isSamsungContact() {
        if(sIsSamsungContact == null){
            //init flags for feature
            initSamsungContact();
        }
        return sIsSamsungContact;
    }

    //Init is only called once
    private static void initSamsungContact() {
        sIsSamsungContact = false;
        // The result is true only if the configured package name equals one of the two listed
        // names exactly, e.g. com.samsung.android.app.contacts. Any other value, including null,
        // leaves it false.
        String diff = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_CONTACTS_CONFIG_PACKAGE_NAME");
        for(String name : SEC_CONTACT_PACKAGE_NAME) {
            if(name.equals(diff)) {
                sIsSamsungContact = true;
                break;
            }
        }
        SAContactB2LogUtil.secI(TAG, "initSamsungContact : " + sIsSamsungContact);
    }


    //this feature say whether need to show msg logs or not
    public static boolean isContactSupportMsgLogs() {
        boolean flagEnable = FloatingFeatureFactory.get().getBoolean("SEC_FLOATING_FEATURE_CONTACTS_SUPPORT_MESSAGE_LOGS", true);
        SAContactB2LogUtil.secI(TAG, "isContactSupportMsgLogs : " + flagEnable);
        return flagEnable;
    }

    //this feature say whether we can use clogs on this device
    public static boolean isMsgSupportClogs() {
        boolean flagEnable = FloatingFeatureFactory.get()
                .getBoolean("SEC_FLOATING_FEATURE_MESSAGE_SUPPORT_CLOGS", true);
        SAContactB2LogUtil.secI(TAG, "isMsgSupportClogs : " + flagEnable);
        return flagEnable;
    }
}
