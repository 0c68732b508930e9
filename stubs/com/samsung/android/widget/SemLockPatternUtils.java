// Stand-in for the phone maker's framework class of this name (not in the Android SDK): its lock
// screen helper. Answers from the public KeyguardManager. Called members only.
package com.samsung.android.widget;

import android.app.KeyguardManager;
import android.content.Context;

public class SemLockPatternUtils {
    private final Context mContext;

    public SemLockPatternUtils(Context context) {
        mContext = context;
    }

    /** No lock screen at all: the keyguard is not secured by anything. */
    public boolean isLockScreenDisabled(int userId) {
        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        return km == null || !km.isKeyguardSecure();
    }
}
