/*
 * Reads two lock-screen facts from a new LockPatternUtils built on the given Context, reaching
 * both methods by name through reflection. Each call looks the method up, invokes it and falls
 * back to a default (0 or false) when lookup or invocation throws, printing the stack trace. The
 * lock-screen check picks its signature by SDK level: from M on it passes a user id, and before
 * that it takes no arguments. No state is shared between calls.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.settings;

import android.content.Context;
import android.os.Build;

import com.android.internal.widget.LockPatternUtils;
import com.samsung.android.app.watchmanager.plugin.libinterface.settings.LockPatternInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LockPattern implements LockPatternInterface {
    @Override
    public int getKeyguardStoredPasswordQuality(Context context) {
        // The default of 0 is returned both when the stored quality really is 0 and when lookup or
        // invocation fails.
        int ret = 0;
        LockPatternUtils mLockPatternUtils = new LockPatternUtils(context);
        if (mLockPatternUtils != null) {
            Method m = null;
            try {
                // getMethod finds only public methods, inherited ones included, here with no
                // parameters.
                m = mLockPatternUtils.getClass().getMethod(
                        "getKeyguardStoredPasswordQuality");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (m != null) {
                try {
                    // invoke returns an Object, which the cast unboxes to the int quality.
                    ret = (int) m.invoke(mLockPatternUtils);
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
        return ret;
    }

    @Override
    public boolean isLockScreenDisabled(Context context, int userId) {
        LockPatternUtils mLockPatternUtils = new LockPatternUtils(context);
        // Stays false when the method cannot be found or its invocation throws.
        boolean ret = false;
        Method m = null;
        // The single int parameter describes the user-id form that is looked up from M on.
        Class<?>[] param = {int.class};
        if (mLockPatternUtils != null) {
            try {
                // This SDK test must match the one at the invoke below, so that the arguments
                // passed fit the signature that was looked up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    m = mLockPatternUtils.getClass().getMethod(
                            "isLockScreenDisabled", param);
                } else {
                    m = mLockPatternUtils.getClass().getMethod(
                            "isLockScreenDisabled");
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (m != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // userId is boxed to an Integer for invoke; before M it is not used at
                        // all.
                        ret = (boolean) m.invoke(mLockPatternUtils, userId);
                    } else {
                        ret = (boolean) m.invoke(mLockPatternUtils);
                    }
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
        return ret;
    }
}
