/*
 * Provides a process-wide IInstaller, which is a PackageInstaller2 on API 21 and above and null
 * below that. getInstaller creates it lazily and caches it in a static field. getStorageErrorCode
 * builds a fresh installer on every call and reads its storage error code. It returns -1 when no
 * installer is available and 0 when NoSuchMethodException is thrown.
 */
package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class PackageControllerFactory
{
    /**
     * A null value is never cached, so below API 21 every getInstaller call runs makeInstance
     * again.
     */
    private static IInstaller instance;
    
    static {
        PackageControllerFactory.instance = null;
    }
    
    private static IInstaller makeInstance(final Context context) throws SecurityException, NoSuchMethodException {
        IInstaller installer = null;
        if (Build.VERSION.SDK_INT >= 21) {
            // The application context is used so that the cached instance does not keep a
            // shorter-lived context, such as an Activity.
            installer = new PackageInstaller2(context.getApplicationContext());
        }
        else {
            Log.d(PackageControllerFactory.class.getSimpleName(), "makeInstance: Not supported below api 21");
        }
        return installer;
    }
    
    public static IInstaller getInstaller(final Context context) throws SecurityException, NoSuchMethodException {
        if (PackageControllerFactory.instance == null) {
            PackageControllerFactory.instance = makeInstance(context);
        }
        return PackageControllerFactory.instance;
    }
    
    public static int getStorageErrorCode(final Context context) {
        try {
            final IInstaller instance = makeInstance(context);
            int storageErrorCode;
            if (instance != null) {
                storageErrorCode = instance.getStorageErrorCode();
            }
            else {
                storageErrorCode = -1;
            }
            return storageErrorCode;
        }
        catch (NoSuchMethodException ex) {
            Log.e(PackageControllerFactory.class.getSimpleName(), ex.getMessage());
            return 0;
        }
    }
}
