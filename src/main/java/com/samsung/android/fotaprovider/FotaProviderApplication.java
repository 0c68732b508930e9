/*
 * Bootstraps the provider and keeps the application context in static state. init records the
 * context, sets up plugin package info and the log tag, logs package details, configures SALog and
 * registers for user-unlocked events. It runs appInitialize at once only if the user is already
 * unlocked. appInitialize prepares the database, starts the device and XDM service, then
 * unregisters the system receivers. The database helpers open a new helper on each call and return
 * null on failure.
 */
package com.samsung.android.fotaprovider;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.welveza.XDMDmUtils;
import com.welveza.agent.XDMTask;
import com.welveza.db.file.XDB;
import com.welveza.db.sql.XDMDbHelper;
import com.samsung.accessory.fotaprovider.AccessoryController;
import com.samsung.android.fotaprovider.definition.PluginPackageInfo;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.fotaprovider.receiver.BroadcastRegister;
import com.samsung.android.fotaprovider.util.FileEncryptionUtilsWrapper;
import com.samsung.android.fotaprovider.util.FotaProviderUtil;
import com.samsung.android.fotaprovider.util.GeneralUtil;
import com.samsung.android.fotaprovider.util.SALogUtil;

public class FotaProviderApplication {
    public static final String TEST_SINGLE_FOTA_PROVIDER_TAG_NAME = "FOTA_PROVIDER_TEST";
    /**
     * Default tag used before init, which replaces it once plugin info exists for the context.
     */
    public static String TAG_NAME = PluginPackageInfo.FOTAPROVIDER.getLogTag();
    private static Context mContext = null;
    /**
     * Set only by a successful agent DB init, so a failed attempt is retried on the next
     * appInitialize.
     */
    private static boolean mDBInit = false;

    public static void init(Application application) {
        mContext = application;
        // Must run before the tag line, which reads PluginPackageInfo.get().
        PluginPackageInfo.initializePluginPackageInfo(mContext);
        TAG_NAME = FotaProviderUtil.isTestSingleFotaProvider(mContext) ? TEST_SINGLE_FOTA_PROVIDER_TAG_NAME : PluginPackageInfo.get().getLogTag();
        printPackageInfo();
        SALogUtil.setConfiguration(application);

        BroadcastRegister.getInstance().registerSystemEventReceiverForUserUnlockedFilter(mContext);

        // While the user is locked, initialization is deferred and the unlock receiver stays
        // registered.
        if (FileEncryptionUtilsWrapper.isUserUnlocked(mContext)) {
            appInitialize();
        }
    }

    public static void terminate(Application application) {
        AccessoryController.getInstance().getConnectionController().releaseDevice();
    }

    public static void appInitialize() {
        // On DB failure the device is not started and the receivers stay registered.
        if (!initializeDatabase()) {
            return;
        }

        AccessoryController.getInstance().getConnectionController().initializeDeviceAndStartXdmService();

        BroadcastRegister.getInstance().unregisterSystemEventReceiverWithAllFilters(mContext);
    }

    private static void printPackageInfo() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            Log.D("packageName: " + packageInfo.packageName);
            Log.D("versionName: " + packageInfo.versionName);
            Log.D("firstInstallTime: " + GeneralUtil.convertMillisToDateTime(packageInfo.firstInstallTime));
            Log.D("lastUpdateTime: " + GeneralUtil.convertMillisToDateTime(packageInfo.lastUpdateTime));
        } catch (PackageManager.NameNotFoundException e) {
            Log.W(e.toString());
        }
    }

    private static boolean initializeDatabase() {
        // Both of these run on every call, even when mDBInit is already true.
        new XDMDbHelper(mContext);
        XDMDmUtils.getInstance().xdmTaskInit();

        if (!mDBInit) {
            XDB.xdbInit();
            mDBInit = XDMTask.xdmAgentTaskDBInit();
            if (!mDBInit) {
                Log.W("DB Init false");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null on any exception, so callers must null-check and later close through
     * xdmDbCloseSQLiteDatabase.
     */
    public static SQLiteDatabase xdmDbGetReadableDatabase() {
        try {
            return new XDMDbHelper(mContext).getReadableDatabase();
        } catch (Exception e) {
            Log.E(e.toString());
            return null;
        }
    }

    public static SQLiteDatabase xdmDbGetWritableDatabase() {
        try {
            return new XDMDbHelper(mContext).getWritableDatabase();
        } catch (Exception e) {
            Log.E(e.toString());
            return null;
        }
    }

    /**
     * Accepts null, and logs rather than throws on close errors.
     */
    public static void xdmDbCloseSQLiteDatabase(SQLiteDatabase sqLiteDatabase) {
        try {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        } catch (Exception e) {
            Log.E(e.toString());
        }
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return mContext;
    }
}
