/*
 * Declares phone-number matching lengths: a minimum match and a contacts match length.
 */
package com.samsung.android.app.watchmanager.plugin.libinterface.telephony;

import android.content.Context;

public interface PhoneNumberUtilsInterface {
    int getMinMatch();
    int getLTNContactsMatchLength(Context context);
}
