/*
 * Answers two lock-screen queries, each with a fresh SemLockPatternUtils built from the given
 * Context. The stored password quality is read reflectively: the code looks up the no-argument
 * getKeyguardStoredPasswordQuality method and then invokes it. The lock-screen-disabled check
 * calls SemLockPatternUtils directly.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.settings;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libinterface.settings.LockPatternInterface;
import com.samsung.android.widget.SemLockPatternUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LockPattern implements LockPatternInterface {

    @Override
    public int getKeyguardStoredPasswordQuality(Context context) {
        SemLockPatternUtils mLockPatternUtils = new SemLockPatternUtils(context);
        // Stays 0 when the method is not found or when invoking it throws one of the caught
        // exceptions; those exceptions are printed, not rethrown.
        int passwordQuality = 0;
        Method getKeyguardStoredPasswordQuality = null;

        if (mLockPatternUtils != null) {
            try {
                getKeyguardStoredPasswordQuality = mLockPatternUtils.getClass().getMethod(
                        "getKeyguardStoredPasswordQuality");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            if (getKeyguardStoredPasswordQuality != null) {
                try {
                    // invoke returns an Object, which is unboxed to int here through the Integer
                    // cast.
                    passwordQuality = (Integer) getKeyguardStoredPasswordQuality.invoke(mLockPatternUtils);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        return passwordQuality;
    }

    @Override
    public boolean isLockScreenDisabled(Context context, int userId) {
        SemLockPatternUtils mSemLockPatternUtils = new SemLockPatternUtils(context);
        // userId selects whose lock screen is checked, and the answer comes straight from
        // SemLockPatternUtils.
        return mSemLockPatternUtils.isLockScreenDisabled(userId);
    }
}
