/*
 * Supplies phone-number match lengths from the caller-id matching-digit CSC setting, falling back
 * to 7 digits when that setting reads -1.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.telephony;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libinterface.telephony.PhoneNumberUtilsInterface;
import com.samsung.android.feature.SemCscFeature;

public class PhoneNumberUtils implements PhoneNumberUtilsInterface {

    public static final String TAG_CSCFEATURE_RIL_CALLERIDMATCHINGDIGIT = "CscFeature_RIL_CallerIdMatchingDigit";

    static final int MIN_MATCH = 7;

    @Override
    public int getMinMatch() {
        SemCscFeature cscFeature = SemCscFeature.getInstance();
        int ret;

        // -1 is treated as unset: a reading of -1 returns 7, while any other reading, such as 11,
        // is read a second time and returned as is.
        if (cscFeature.getInt(TAG_CSCFEATURE_RIL_CALLERIDMATCHINGDIGIT) == -1) {
            ret = 7;
        } else {
            ret = cscFeature.getInt(TAG_CSCFEATURE_RIL_CALLERIDMATCHINGDIGIT);
        }
        return ret;
    }

    /** Latin American carriers set no length of their own: the caller-id match length applies. */
    @Override
    public int getLTNContactsMatchLength(Context context) {
        return getMinMatch();
    }
}
