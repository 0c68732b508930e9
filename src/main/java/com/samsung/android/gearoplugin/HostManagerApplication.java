/*
 * Application subclass that sets up each of its processes differently, choosing the path by the
 * running process name. onCreate always creates notification channels and sets a WebView data
 * directory suffix first, then kills its own process if the package is disabled. Otherwise it runs
 * the shared SDK and handler setup and branches: the ":plugin" process runs init, the
 * ":saWeatherActivityProcess" process only starts weather, and the main process may wait for user
 * unlock, then runs init and the provider modules. A background HandlerThread started when the
 * class loads backs runOnSecThread and removeFromSecHandler, and the Context stored by setInstance
 * is shared through getAppContext and getTuhmPackageName.
 */
package com.samsung.android.gearoplugin;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saweather.SAWeatherApp;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.gearoplugin.permission.NotificationPermission;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.channel.ChannelHelper;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.sdk.smp.SmpActivityLifecycleCallbacks;
import com.samsung.context.sdk.samsunganalytics.Configuration;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;
import com.sec.android.diagmonagent.log.provider.DiagMonSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HostManagerApplication extends Application {
    private final static String TUHM_PACKAGE_NAME_PREFIX = "com.samsung.android.app.watchmanager";
    private static final String TAG = HostManagerApplication.class.getSimpleName();
    /**
     * onCreate sets this only in the plugin and main process branches, so getAppContext returns
     * null in the weather process and in any other process.
     */
    private static Context instance;
    /**
     * Caches the first matching launcher package found by getTuhmPackageName; null or empty means
     * look it up again.
     */
    private static String mTuhmPackageName;
    private static NotificationData mNotiData = null;
    /**
     * With the 1000 ms cycle, permissionCheckTimer makes checks at offsets 0, 1000, ..., 50000 ms,
     * so at most 51 unlock checks before it gives up.
     */
    public static final int PERMISSION_CHECK_TIMER_MAX = 50000; // 50sec
    public static final int PERMISSION_CHECK_TIMER_CYCLE = 1000; // 1sec
    /**
     * Null until the HandlerThread below has prepared its looper; posts made before then are
     * refused.
     */
    private static Handler mSecHandler;

    static {
        // Started once per process when the class loads; the Handler is assigned on the new
        // thread, so there is a short window in which mSecHandler is still null.
        new HandlerThread("HostManagerApplication") {
            @Override
            protected void onLooperPrepared() {
                mSecHandler = new Handler(getLooper());
            }
        }.start();
    }

    /**
     * Returns false when the handler is not ready yet or the post fails; tasks run one at a time,
     * in post order, on the background thread.
     */
    public static boolean runOnSecThread(Runnable task) {
        return mSecHandler != null && mSecHandler.post(task);
    }

    /**
     * The delay is in milliseconds; the same false-return rules as the single-argument form apply.
     */
    public static boolean runOnSecThread(Runnable task, long delay) {
        return mSecHandler != null && mSecHandler.postDelayed(task, delay);
    }

    /**
     * Drops every pending post of this exact Runnable instance; a no-op before the handler exists.
     */
    public static void removeFromSecHandler(Runnable task) {
        if (mSecHandler != null) {
            mSecHandler.removeCallbacks(task);
        }
    }

    public static void setInstance(Context instance) {
        HostManagerApplication.instance = instance;
    }

    /**
     * Called from onCreate after createNotificationChannel, in both the plugin and the main
     * process, so these channel deletions run after the creations on every start of those
     * processes.
     */
    public static void init(Context context) {
        // Runtime permissions
        
        if (Build.VERSION.SDK_INT >= 26) {
            // The notification permission check runs only on API 26 and higher; the host manager
            // setup below runs on all levels.
            NotificationPermission.checkAndRequestPermission(context);
        }
        ICHostManager.getInstance().init(context);
        NSHostManager.getInstance().init(context);
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.a.GENERAL_NOTIFICATION_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.b.SOFTWARE_UPDATES_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.e.DEVICE_CONNECTED_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.c.CONTENT_TRANSFERRED_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.d.BNR_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.f.NOTIFCATION_DELAYS_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "SAService");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.g.RUNTIME_PERMISSION_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "f.NOTIFCATION_DELAYS_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "g.IMPORTANT_NOTICES");
    }

    @Override
    protected void attachBaseContext(Context base) {
        Log.i(TAG, "attachBaseContext starts");
        super.attachBaseContext(base);
        MultiDex.install(this);
        Log.i(TAG, "attachBaseContext ends");
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Scans launcher activities for a package name containing the prefix anywhere (contains, not
     * startsWith) and caches the first match in resolver order.
     */
    public static String getTuhmPackageName() {
        if (mTuhmPackageName != null && !mTuhmPackageName.isEmpty()) {
            return mTuhmPackageName;
        }

        if (instance != null) {
            final PackageManager pm = instance.getPackageManager();

            if (pm != null) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mainIntent, 0);
                if (resolveInfoList != null) {
                    /* get package name if it contains tUHM package name rule */
                    for (ResolveInfo resolveInfo : resolveInfoList) {
                        // A NullPointerException from an entry with missing activity or
                        // application info skips only that entry, and the scan goes on.
                        try {
                            String checkPackageName = resolveInfo.activityInfo.applicationInfo.packageName;
                            if (checkPackageName.contains(TUHM_PACKAGE_NAME_PREFIX)) {
                                Log.d(TAG, "getTuhmPackageName() set tUHM package name : " + checkPackageName);
                                mTuhmPackageName = checkPackageName;
                                return mTuhmPackageName;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // The fallback prefix is returned without being cached, so a later call, for example after
        // setInstance, searches again.
        Log.d(TAG, "getTuhmPackageName() unexpected case ... it will return default package name");
        return TUHM_PACKAGE_NAME_PREFIX;
    }

    /**
     * Each call registers another callbacks instance; onCreate calls it once per enabled process.
     */
    public void initSmp() {
        Log.d(TAG, "initSmp");
        registerActivityLifecycleCallbacks(new SmpActivityLifecycleCallbacks());        
    }
    /**
     * Configures the analytics SDK with a tracking ID, version and automatic device ID, then the
     * diagnostics SDK's defaults and its uncaught exception logging.
     */
    private void initSALogging() {
        Log.d(TAG,"initSALogging() starts...");
        SamsungAnalytics.setConfiguration(this, new Configuration().setTrackingId("YOUR_TRACKING_ID").setVersion("2.8.1").enableAutoDeviceId());
        DiagMonSDK.setDefaultConfiguration(this,"YOUR_DIAGMON_APP_ID");
        DiagMonSDK.enableUncaughtExceptionLogging(this);
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "GearOPlugin::G1G2swtich::IU:: HMApplication is onCreate()");
        super.onCreate();
        createNotificationChannel(this);
        setWebViewDataDirectorySuffix();
        if (!HostManagerUtils.isApplicationEnabled(this, getPackageName())) {
            Log.i(TAG, "GearOPlugin::G1G2swtich::IU:: package is disabled state.");
            // Ends this process at once, so none of the setup below runs while the package is
            // disabled.
            Process.killProcess(Process.myPid());
        } else {
            Log.i(TAG, "GearOPlugin::G1G2swtich::IU:: package is Enabled state.");
            FeatureUtil.init(this);
            HMApplication.initBugReport(this);
            initExceptionHandler();
            initSmp();
            initSALogging();
            // For package "p", "p" is the main process and "p:plugin" the plugin process; a null
            // or unmatched name runs only the common setup above.
            String processName = getAppName(this, Process.myPid());
            Log.i(TAG, "processName = " + processName);

            // Both flags are false when processName is null, because equals(null) returns false.
            boolean isHMUI = (getPackageName() + ":plugin").equals(processName);
            boolean isHM = getPackageName().equals(processName);
            Log.i(TAG, "isHMUI = " + isHMUI);
            Log.i(TAG, "isHM = " + isHM);

            if (isHMUI) {
                Log.i(TAG, "G1G2swtich::IU:: HMApplication is onCreate() plugin process   QUITE");
                setInstance(this);
                init(this);
            } else if ((getPackageName() + ":saWeatherActivityProcess").equals(processName)) {
                Log.i(TAG, "G1G2swtich::IU:: HMApplication is onCreate() for weather process");
                SAWeatherApp.init(this);
            } else if (isHM) {
                Log.i(TAG, "G1G2swtich::IU:: HMApplication is onCreate() process   QUITE");
                setInstance(this);

                // permissionCheckTimer returns only after unlock is detected or about 50 s have
                // passed, so the init calls below start after that.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !FileEncryptionUtils.isFBEDevice(getAppContext())) {
                    permissionCheckTimer(getAppContext());
                }

                init(this);
                HMApplication.init(this);
                GoProviderApplication.init(this);
                SAProvidersApp.init(this);
                FotaProviderApplication.init(this);

                // While the user is still locked, weather setup is skipped in the main process;
                // the plugin process never starts weather.
                if (!FileEncryptionUtils.isUserUnlocked(getAppContext())) {
                    Log.d(TAG, "isDirectBootModeNow is true. skip weather init");
                } else {
                    Log.d(TAG, "weather init");
                    SAWeatherApp.init(this);
                }
            }
            
        }
    }
    /**
     * currentTime holds when the next check is due rather than the clock: the loop spins while
     * that time is still ahead, then checks unlock and moves it on by one cycle. Example: a start
     * at T gives checks at T, T+1000, ... T+50000, so the count reaches 51 when the user never
     * unlocks.
     */
    private void permissionCheckTimer(Context ctx) {
        int count = 0;
        long currentTime = System.currentTimeMillis();
        long endTime = currentTime + PERMISSION_CHECK_TIMER_MAX;

        Log.d(TAG, "permissionCheckTimer - START");

        while (currentTime <= endTime) {
            // Busy-wait until the next check cycle is due
            if (currentTime > System.currentTimeMillis()) {
                continue;
            }

            if (FileEncryptionUtils.isUserUnlocked(ctx)) {
                Log.d(TAG, "permissionCheckTimer - UNLOCK");
                break;
            }

            count++;
            Log.d(TAG, "permissionCheckTimer - count : " + count);
            currentTime += PERMISSION_CHECK_TIMER_CYCLE;
        }
        Log.d(TAG, "permissionCheckTimer - STOP");
    }

    /**
     * Runs only on API 26 (O) and higher; registers eight channels with localized names, low
     * importance except general notifications and device disconnected, which use default
     * importance.
     */
    public static void createNotificationChannel(Context ctx) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ArrayList<NotificationChannel> channels = new ArrayList<>();
            channels.add(ChannelHelper.createChannel(ctx.getString(R.string.notification_channel_general_notifications), "a.GENERAL_NOTIFICATION_CHANNEL_ID", NotificationManager.IMPORTANCE_DEFAULT));
            channels.add(ChannelHelper.createChannel(ctx.getString(R.string.notification_channel_software_updates), "b.SOFTWARE_UPDATES_CHANNEL_ID", NotificationManager.IMPORTANCE_LOW));
            channels.add(ChannelHelper.createChannel(ctx.getString(R.string.notification_channel_content_transferred), "c.CONTENT_TRANSFERRED_CHANNEL_ID", NotificationManager.IMPORTANCE_LOW));
            channels.add(ChannelHelper.createChannel(ctx.getString(R.string.notification_channel_backup_and_restore), "d.BNR_CHANNEL_ID", NotificationManager.IMPORTANCE_LOW));
            channels.add(ChannelHelper.createChannel(ctx.getString(R.string.notification_channel_device_disconnected), "e.DEVICE_DISCONNECTED_CHANNEL_ID", NotificationManager.IMPORTANCE_DEFAULT));
            channels.add(ChannelHelper.createChannel(ctx.getString(R.string.sync_do_not_disturb_title), "h.SYNC_DO_NOT_DISTURB", NotificationManager.IMPORTANCE_LOW));
            channels.add(ChannelHelper.createChannel(ctx.getString(R.string.notification_channel_other_notifications), "r.OTHER_NOTIFICATIONS", NotificationManager.IMPORTANCE_LOW));
            channels.add(ChannelHelper.createChannel(ctx.getString(R.string.marketing_information_text), "ppmt_marketing_cid", NotificationManager.IMPORTANCE_LOW));
            ChannelHelper.createChannels(ctx, channels);
        }
    }

    @Override
    public void onTerminate() {
        SAProvidersApp.terminate(this);
        FotaProviderApplication.terminate(this);
        super.onTerminate();
    }

    /**
     * Returns the name of the running process whose pid matches, or null when the list is null or
     * has no match; errors on single entries are ignored and the scan goes on.
     */
    private String getAppName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List < ActivityManager.RunningAppProcessInfo > runningAppList = manager.getRunningAppProcesses();
        Iterator iterator = runningAppList == null ? null : runningAppList.iterator();
        while (iterator != null && iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
            try {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    private void initExceptionHandler() {
        Log.d(TAG, "Init AppRate ExceptionHandler");
        // The instanceof check stops a second ExceptionHandler from wrapping the first; a new one
        // receives the previous default handler and this Application.
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        // don't register again if already registered
        if (!(currentHandler instanceof ExceptionHandler)) {
            // Register default exceptions handler
            Thread.setDefaultUncaughtExceptionHandler( new ExceptionHandler(currentHandler, this));
        }
    }

    /**
     * From API 28 (P), processes of one app need distinct WebView data directories, so each
     * non-main process uses its own process name as suffix. The match is case-insensitive, and any
     * exception, such as WebView already being in use, is logged and ignored.
     */
    private void setWebViewDataDirectorySuffix() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getAppName(this, Process.myPid());
                if(! getPackageName().equalsIgnoreCase(processName)) {
                    Log.d(TAG, "setWebViewDataDirectorySuffix-set " + processName);
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "setWebViewDataDirectorySuffix-" + e.getMessage());
        }    
    }
}
