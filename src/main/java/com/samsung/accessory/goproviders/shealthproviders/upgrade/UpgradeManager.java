/*
 * Decides whether to show a reminder notification that asks the user to install or update the
 * health app, and builds it. The decision rests on two shared-preference values: the time of the
 * first reminder and the count shown so far. `AppStateManager`'s listener calls `doAction`, which
 * loads both values and checks them with `isAvailableNoti`. It then either shows the notification
 * or clears the Upgrade and Install flags. `showNotification` picks update or install text from
 * the Upgrade flag, targets a store through `getIntent`, clears both flags and records the count.
 * `getInstalledStore` finds the first installed store in priority order.
 */
package com.samsung.accessory.goproviders.shealthproviders.upgrade;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.upgrade.AppStateManager.StateManager;
import com.samsung.accessory.goproviders.shealthproviders.upgrade.AppStateManager.StateType;
import com.samsung.accessory.goproviders.shealthproviders.util.BrandNameUtils;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class UpgradeManager implements StateManager {

    private static final String TAG = "SHealth_Provider - " + UpgradeManager.class.getSimpleName();

    public static String SHEALTH_VERSION = "";

    /**
     * Response codes read by `CheckUpgrade`. `RSP_INVALID` matches the string it returns for
     * unknown codes.
     */
    public static final String RSP_NO_ID = "0";
    public static final String RSP_NOT_UPDATABLE = "1";
    public static final String RSP_UPDATABLE = "2";
    public static final String RSP_INVALID = "4";

    /**
     * Each index equals the position of its package in `mStoreList`, so an index from
     * `getInstalledStore` can be passed straight to `getIntent`.
     */
    public static class STORE{
        public static final int IDX_GALAXY_APPS = 0;
        public static final int IDX_GOOGLE_PLAY = 1;
        public static final int IDX_CN_360_STORE = 2;
        public static final int IDX_CN_BAIDU = 3;
        public static final int IDX_CN_QQ = 4;
        public static final int IDX_NO_AVAILABLE_STORE = -1;

        public static final String PKG_GALAXY_APPS = "com.sec.android.app.samsungapps";
        public static final String PKG_GALAXY_APPS_MAIN = "com.sec.android.app.samsungapps.Main";
        public static final String PKG_GOOGLE_PLAY = "com.android.vending";
        public static final String PKG_CN_360_STORE = "com.qihoo.appstore";
        public static final String PKG_CN_BAIDU = "com.baidu.appsearch";
        public static final String PKG_CN_QQ = "com.tencent.android.qqdownloader";
    }

    /**
     * Only `SOURCE_FEATURE_BACKWARD` makes `showNotification` store the first time and the count.
     */
    public static final int SOURCE_FEATURE_BACKWARD = 500;
    public static final int SOURCE_FEATURE_VOLT = 501;


    private Context mAppContext = null;

    /**
     * Preference keys for the reminder count and for the time of the first reminder.
     */
    public static String COUNT_NOTI_OCCURRED = "health_noti_count";
    private static String FIRST_NOTI_OCCURRED = "health_noti_time";
    /**
     * Static, so every instance shares it. `doAction` sets it before any read.
     */
    private static SharedPreferences mSharedPrefs;
    /**
     * Guards only the choice of which preferences object `mSharedPrefs` refers to.
     */
    private final Object mSharedPrefsLockObject = new Object();

    /**
     * Filled once by the first constructor. `isAvailableNoti` relies on its ascending order and on
     * index i matching count i+1.
     */
    private static ArrayList<Long> mDurationList = new ArrayList<>();
    /**
     * Store packages in priority order. `getInstalledStore` returns the first installed one.
     */
    public static ArrayList<String> mStoreList = new ArrayList<>();
    /**
     * Elapsed-time thresholds in milliseconds. For example, 7 days is 604,800,000 ms.
     */
    private static final long DURATION_FOR_NOTI_0 = 1000L * 60 * 60 * 24 * 7;      // 1w
    private static final long DURATION_FOR_NOTI_1 = 1000L * 60 * 60 * 24 * 14;     // 2w
    private static final long DURATION_FOR_NOTI_2 = 1000L * 60 * 60 * 24 * 28;     // 4w
    private static final long DURATION_FOR_NOTI_3 = 1000L * 60 * 60 * 24 * 30;     // 1m
    /**
     * With the 30-day cut-off, at most four reminders can show: the first one, then one each at
     * counts 1, 2 and 3 once 7, 14 and 28 days have passed.
     */
    public static final int NOTI_MAX_COUNT = 4;
    /**
     * A fixed notification id, so posting again replaces a reminder that is still shown.
     */
    private static final int UNIQUE_NUMBER_FOR_NOTI = 9658;

    private boolean mStateUpgrade;
    private boolean mStateInstall;
    /**
     * Loaded by `doAction`. `showNotification` writes this value plus one, so it must run after
     * `doAction` for the stored count to be right.
     */
    private int mNotiCount;

    private OnAppUpdateListener mUiListener;

    PackageManager mPackageManager = null;

    public interface OnAppUpdateListener {
        public void onResult(boolean hasGalaxyApps, int source);
    }

    /**
     * Keeps only one listener; a new one replaces any earlier one.
     */
    public void registerAppUpdateListener(OnAppUpdateListener l) {
        WLOG.i(TAG, "registerAppUpdateListener(OnAppUpdateListener l)");
        if(mUiListener != null)
            mUiListener = null;
        mUiListener = l;
    }

    public void unregisterAppUpdateListener() {
        WLOG.i(TAG, "unregisterAppUpdateListener()");
        mUiListener = null;
    }

    /**
     * The static lists are filled only while empty, so later instances don't add duplicates.
     * Adding at consecutive indices from 0 simply appends.
     */
    public UpgradeManager(Context appContext) {
        WLOG.i(TAG, "UpgradeManager(Context appContext)");
        mAppContext = appContext;
        if(mDurationList != null && mDurationList.size() == 0) {
            mDurationList.add(0, DURATION_FOR_NOTI_0);
            mDurationList.add(1, DURATION_FOR_NOTI_1);
            mDurationList.add(2, DURATION_FOR_NOTI_2);
            mDurationList.add(3, DURATION_FOR_NOTI_3);
        }
        if(mStoreList != null && mStoreList.size() == 0) {
            // priority of app store
            mStoreList.add(STORE.IDX_GALAXY_APPS, STORE.PKG_GALAXY_APPS);
            mStoreList.add(STORE.IDX_GOOGLE_PLAY, STORE.PKG_GOOGLE_PLAY);
            mStoreList.add(STORE.IDX_CN_360_STORE, STORE.PKG_CN_360_STORE);
            mStoreList.add(STORE.IDX_CN_BAIDU, STORE.PKG_CN_BAIDU);
            mStoreList.add(STORE.IDX_CN_QQ, STORE.PKG_CN_QQ);
        }


    }

    /**
     * Only the flag named by `type` changes; the other keeps its value.
     */
    @Override
    public void setState(StateType type, boolean state) {
        switch (type) {
            case Upgrade:
                WLOG.i(TAG, "Upgrade Scenario : " + state);
                mStateUpgrade = state;
                break;
            case Install:
                WLOG.i(TAG, "Install Scenario : " + state);
                mStateInstall = state;
                break;
        }
    }

    /**
     * A null `type` throws NullPointerException in the switch. The final false is reached only
     * when `type` matches neither case.
     */
    @Override
    public boolean getState(StateType type) {
        switch (type) {
            case Upgrade:
                WLOG.i(TAG, "Upgrade Scenario getState() state = " + mStateUpgrade);
                return mStateUpgrade;
            case Install:
                WLOG.i(TAG, "Install Scenario getState() state = " + mStateInstall);
                return mStateInstall;
        }
        return false;
    }

    /**
     * Loads the first-reminder time and the count, and shows a reminder only if `isAvailableNoti`
     * allows one.
     */
    @Override
    public void doAction(Context appContext,final int source) {
        synchronized (mSharedPrefsLockObject) {
            // Uses the preferences held by `IntentDataConnection` when it has them, and the app's
            // default preferences otherwise.
            if(IntentDataConnection.mSharedPreferences == null) {
                WLOG.i(TAG, "IntentDataConnection.mSharedPreferences is null");
                mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            } else {
                mSharedPrefs = IntentDataConnection.mSharedPreferences;
            }
        }

        // A missing value reads as 0, which `isAvailableNoti` treats as "no reminder shown yet".
        long time = mSharedPrefs.getLong(FIRST_NOTI_OCCURRED, 0);
        WLOG.i(TAG, "First noti time : " + time);
        mNotiCount = mSharedPrefs.getInt(COUNT_NOTI_OCCURRED, 0);

        // The caller's `source` is passed as the store index for `getIntent`.
        // `SOURCE_FEATURE_BACKWARD` is passed as the source, so a shown reminder is counted.
        if(isAvailableNoti(time, mNotiCount)) {
            showNotification(appContext, source, SOURCE_FEATURE_BACKWARD);
        } else {
            WLOG.i(TAG, "notification cannot be showed!");
            // When no reminder is allowed, both flags are cleared, the same as after showing one.
            AppStateManager.getInstance().setState(StateType.Upgrade, false);
            AppStateManager.getInstance().setState(StateType.Install, false);
        }
    }

    /**
     * With no stored first time or count, no reminder has been shown yet, so one is allowed. A
     * negative elapsed time, or more than 30 days, allows none. Otherwise the longest duration
     * reached decides: a reminder is allowed only if the count is below NOTI_MAX_COUNT and equals
     * that duration's position plus one. For example, 10 days with count 1 matches position 0 and
     * returns true. At 3 days no duration is reached, so the result is false.
     */
    private boolean isAvailableNoti(final long firstTime, int mNotiCount) {
        if(firstTime == 0 || mNotiCount == 0) {
            WLOG.i(TAG, "isAvailableNoti(), firstTime");
            return true;
        }
        synchronized (mSharedPrefsLockObject) {
            if(mSharedPrefs == null) {
                mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mAppContext);
            }
        }
        // A first time later than now gives a negative difference, which the next check rejects.
        long diff = (System.currentTimeMillis() - firstTime);
        if(diff < 0 || diff > DURATION_FOR_NOTI_3) {
            return false;
        }
        // Walks from the longest duration down, so the first match is the longest one reached. For
        // example, at 20 days the 30-day and 28-day entries fail and 14 days (index 1) matches, so
        // only count 2 allows a reminder. At exactly 30 days index 3 matches and needs count 4,
        // which `NOTI_MAX_COUNT` rules out.
        for(int i = mDurationList.size() - 1; i >= 0; i--) {
            if(diff >= mDurationList.get(i)) {
                if(mNotiCount < NOTI_MAX_COUNT && mNotiCount == 1 + i) {
                    WLOG.i(TAG, "isAvailableNoti(), count : " + mNotiCount);
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    private static String readModelCMCC() throws IOException {
        File verFile = new File("/system/version");
        String version = "";
        if(verFile.isFile()) {
            byte[] buf = new byte[128];
            InputStream in;

            try {
                in = new FileInputStream(verFile);
            } catch (FileNotFoundException e) {
                WLOG.i(TAG, "readModelCMCC exception occures: " + e);
                return version;
            }
            try {
                int bytesRead = in.read(buf);
                if(bytesRead > 0)
                    version = new String(buf, 0, bytesRead);        // optional charset like -> "UTF-8"
            } catch (Exception e) {
                WLOG.i(TAG, "readModelCMCC exception occures: " + e);
            } finally {
                in.close();
            }
        }
        return version;
    }

    /**
     * Synchronized on this instance, so two posts cannot interleave their writes of the flags and
     * the count.
     */
    public synchronized void showNotification(Context appContext,int storeIdx, int source) {
        WLOG.i(TAG, "showNotification() source : " + source);
        if(appContext == null) {
            WLOG.e(TAG, "context is null");
            return;
        }
        // Shows a toast but still builds the notification. For index -1, `getIntent` returns an
        // intent that carries only the new-task flag.
        if(storeIdx == -1) {
            Toast.makeText(appContext, "There is no available store", Toast.LENGTH_SHORT).show();
            WLOG.i(TAG, "No installed store");
        }


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(appContext);
        mBuilder.setSmallIcon(R.drawable.quickpanel_sub_ic_app);
        mBuilder.setWhen(System.currentTimeMillis());

        // From Android O on, the platform drops notifications that have no channel id.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O){
            mBuilder.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        }

        String strSHealthName;

        strSHealthName = BrandNameUtils.getAppName();

        // Returning here shows nothing, leaves both flags set and records no count.
        if(strSHealthName == null) {
            WLOG.e(TAG, "App name is null");
            return;
        }

        mBuilder.setContentTitle(strSHealthName);

        int strId;

        // The Upgrade flag selects update text, and otherwise install text. Comparing the brand
        // name with the short title picks which of the two wordings to use.
        if(AppStateManager.getInstance() != null && AppStateManager.getInstance().getState(StateType.Upgrade)) {
            if (strSHealthName.equals(appContext.getResources().getString(R.string.actionbar_title_shealth)))
                strId = R.string.update_Shealth;
            else
                strId = R.string.update_samsung_health;

            // The device name from `GearTypeFinder` fills the placeholder in the chosen string.
            mBuilder.setContentText(String.format(appContext.getString(strId), GearTypeFinder.fixedName));
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(String.format(appContext.getString(strId), GearTypeFinder.fixedName)));
        } else {
            if (strSHealthName.equals(appContext.getResources().getString(R.string.actionbar_title_shealth)))
                strId = R.string.install_Shealth;
            else
                strId = R.string.install_samsung_health;

            mBuilder.setContentText(String.format(appContext.getString(strId), GearTypeFinder.fixedName));
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(String.format(appContext.getString(strId), GearTypeFinder.fixedName)));
        }

        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        Intent intent = getIntent(storeIdx);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Request code 0 with FLAG_UPDATE_CURRENT means a new reminder reuses the same pending
        // intent and overwrites its extras. FLAG_IMMUTABLE stops the intent from being changed
        // afterwards.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(UNIQUE_NUMBER_FOR_NOTI, mBuilder.build());
        WLOG.i(TAG, "Showing notification!");
        // Clearing both flags means a later call without a new `setState` shows install text.
        AppStateManager.getInstance().setState(StateType.Upgrade, false);
        AppStateManager.getInstance().setState(StateType.Install, false);

        if(source == SOURCE_FEATURE_BACKWARD) {
            synchronized (mSharedPrefsLockObject) {
                if(mSharedPrefs == null) {
                    WLOG.i(TAG, "mSharedPreferences is null");
                    mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                }
            }


            // The first time is stored only when the count loaded by `doAction` was 0. For
            // example, count 0 stores the current time and count 1, so the next reminder needs 7
            // days.
            if(mNotiCount == 0) {
                mSharedPrefs.edit().putLong(FIRST_NOTI_OCCURRED, System.currentTimeMillis()).apply();
            }

            mSharedPrefs.edit().putInt(COUNT_NOTI_OCCURRED, mNotiCount + 1).apply();
        }
    }



    /**
     * Builds an activity intent that opens the health app's page in the chosen store. An unknown
     * index gives an intent with no target, only the flag.
     */
    public Intent getIntent(int storeIdx) {
        WLOG.i(TAG, "getIntent() storeType : " + storeIdx);
        Intent intent = new Intent();

        switch (storeIdx) {
            case STORE.IDX_GALAXY_APPS:
                // Galaxy Apps
                intent.setComponent(new ComponentName(STORE.PKG_GALAXY_APPS, STORE.PKG_GALAXY_APPS_MAIN));
                intent.setPackage(STORE.PKG_GALAXY_APPS);
                intent.putExtra("directcall", true);
                intent.putExtra("CallerType", 1);
                intent.putExtra("GUID", "com.sec.android.app.shealth");
                break;
            case STORE.IDX_GOOGLE_PLAY:
                intent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
                intent.setPackage(STORE.PKG_GOOGLE_PLAY);
                break;
            case STORE.IDX_CN_360_STORE:
                intent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
                intent.setPackage(STORE.PKG_CN_360_STORE);
                break;
            case STORE.IDX_CN_BAIDU:
                intent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
                intent.setPackage(STORE.PKG_CN_BAIDU);
                break;
            case STORE.IDX_CN_QQ:
                intent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
                intent.setPackage(STORE.PKG_CN_QQ);
                break;
            default:
                break;
        }

        // Added for every index, because the intent is started from outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WLOG.i(TAG, "getIntent() intent : " + intent.toString());
        return intent;
    }

    /**
     * Returns the index of the first installed store, in `mStoreList` order, or -1 when none is
     * installed. A store that is not installed throws NameNotFoundException, which is logged
     * before the loop moves on. The package manager is fetched once and cached.
     */
    public int getInstalledStore() {
        WLOG.i(TAG,"getInstalledStore()");
        if(mPackageManager == null)
            mPackageManager = mAppContext.getPackageManager();

        for(int i = 0; i < mStoreList.size(); i++) {
            try {
                if(mPackageManager.getPackageInfo(mStoreList.get(i), 0) != null)
                    return i;
            } catch (PackageManager.NameNotFoundException e) {
                WLOG.e(TAG, e.toString());
            }
        }
        return STORE.IDX_NO_AVAILABLE_STORE;
    }

}
