/*
 * Declares lock-screen queries: whether it is disabled for a user, and the stored password
 * quality.
 */
package com.samsung.android.app.watchmanager.plugin.libinterface.settings;

import android.content.Context;

public interface LockPatternInterface {
    boolean isLockScreenDisabled(Context context, int userId);

    int getKeyguardStoredPasswordQuality(Context context);
}
