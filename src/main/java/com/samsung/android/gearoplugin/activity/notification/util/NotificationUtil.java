package com.samsung.android.gearoplugin.activity.notification.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.util.Pair;

import androidx.core.app.NotificationManagerCompat;

import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.manage.ManageNotificationsFragment;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppDataByCategory;
import com.samsung.android.gearoplugin.activity.notification.util.structure.Frequent;
import com.samsung.android.gearoplugin.activity.notification.util.structure.Normal;
import com.samsung.android.gearoplugin.activity.notification.util.structure.Recent;
import com.samsung.android.gearoplugin.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.util.PackageUtil;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/** Helpers of the notification settings screens: row building, app facts and counts. */
public class NotificationUtil {
    private static final String TAG = NotificationUtil.class.getSimpleName();
    public static final String EXTRA_DETAIL_LIST = "detail_list";

    public static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    public static AppDataByCategory convertToRecentApp(NotificationApp app, long timestamp, int index, int size) {
        return new AppDataByCategory(NotificationConstants.AppListCategory.RECENT, new Recent(app, timestamp, index, size));
    }

    public static AppDataByCategory convertToFrequentApp(NotificationApp app, int receivedCount, int index, int size) {
        return new AppDataByCategory(NotificationConstants.AppListCategory.FREQUENT, new Frequent(app, receivedCount, index, size));
    }

    /** The rows in the order of the lists they came from (each row's index). */
    public static ArrayList<AppDataByCategory> appDataReOrdering(ArrayList<AppDataByCategory> rows) {
        ArrayList<AppDataByCategory> ordered = new ArrayList<>(rows);
        Collections.sort(ordered, new Comparator<AppDataByCategory>() {
            @Override
            public int compare(AppDataByCategory a, AppDataByCategory b) {
                return Integer.compare(indexOf(a), indexOf(b));
            }
        });
        return ordered;
    }

    private static int indexOf(AppDataByCategory row) {
        return row.getCategoryData() instanceof Normal ? ((Normal) row.getCategoryData()).getIndex() : -1;
    }

    /** Turning notifications on counts as a use for the app rating prompt. */
    public static void setFlagAndAppRating(Context context, boolean isOn) {
        if (isOn) {
            AppRatingSettings.addCount(context, 1, true);
        }
    }

    public static String getAppLabel(Context context, String packageName) {
        String label = PackageUtil.getPackageLabel(context, packageName);
        return label != null ? label : packageName;
    }

    public static String getDate(long timestamp) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(timestamp));
    }

    /** A watch app carries the watch's unlimited byte size. */
    public static boolean isWatchApp(NotificationApp app) {
        return app != null && app.getMaxByte() == NotificationApp.GEAR_APP_MAX_BYTE;
    }

    /**
     * Android tells only this app whether its own notifications are on; for other apps the
     * phone's setting counts as on.
     */
    public static boolean isNotificationEnabledFromSettings(Context context, NotificationApp app, int userId) {
        if (app != null && context.getPackageName().equals(app.getPackageName())) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return true;
    }

    public static String getRealPackageName(Context context, String packageName) {
        return NotificationSharedUtil.getRealPackageName(packageName);
    }

    /** Received count of a week as a daily average, rounded down. */
    public static int calculateDailyAverageCountPerWeek(int receivedCount) {
        return receivedCount / 7;
    }

    /** True when the default SMS app is not the phone's own messages app. */
    public static boolean doNeedMsgDialog(Context context) {
        return !SAMessageDefaultChecker.getInstance(context).isDefaultSmsApp();
    }

    /** Email accounts that do not forward notifications. */
    public static int getEmailNonSelectCount(Context context) {
        SAEmailAccountInfoXml xml = SAEmailAccountInfoXml.getAccountInfoXml(context);
        if (xml == null) {
            return 0;
        }
        Pair<Integer, Integer> count = xml.getAccountCount();
        return count == null || count.second == null ? 0 : count.second;
    }

    /** Tells the watch-app side that a watch app was allowed or blocked here. */
    public static void sendBroadcastWatchAppMarked(Context context, NotificationApp app) {
        Intent intent = new Intent(app.getMark() ? "android.intent.action.GEAR_APP_UNBLOCKED_FROM_GM"
                : "android.intent.action.GEAR_APP_BLOCKED_FROM_GM");
        intent.putExtra("package_name", app.getPackageName());
        intent.putExtra("application_name", app.getLabel());
        context.getApplicationContext().sendBroadcast(intent);
    }

    /** The label of the default SMS app, or its package name. */
    public static String getDefaultMsgName(Context context) {
        String packageName = Telephony.Sms.getDefaultSmsPackage(context);
        if (packageName == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public static int getAppCount(ArrayList<AppDataByCategory> rows) {
        int count = 0;
        for (AppDataByCategory row : rows) {
            if (row.getCategoryData() instanceof Normal) {
                count++;
            }
        }
        return count;
    }

    public static int getGreyOutCount(ArrayList<AppDataByCategory> rows) {
        int count = 0;
        for (AppDataByCategory row : rows) {
            if (row.getCategoryData() instanceof Normal && ((Normal) row.getCategoryData()).getAppData().getGreyOut()) {
                count++;
            }
        }
        return count;
    }

    public static int getMarkAppCount(ArrayList<AppDataByCategory> rows) {
        int count = 0;
        for (AppDataByCategory row : rows) {
            if (row.getCategoryData() instanceof Normal && ((Normal) row.getCategoryData()).getAppData().getMark()) {
                count++;
            }
        }
        return count;
    }

    public static int getGreyOutAndMarkCount(ArrayList<AppDataByCategory> rows) {
        int count = 0;
        for (AppDataByCategory row : rows) {
            if (row.getCategoryData() instanceof Normal) {
                NotificationApp app = ((Normal) row.getCategoryData()).getAppData();
                if (app.getGreyOut() && app.getMark()) {
                    count++;
                }
            }
        }
        return count;
    }

    public static AppDataByCategory getAllAppsObject() {
        return new AppDataByCategory(NotificationConstants.AppListCategory.ALL_APPS, null);
    }

    public static AppDataByCategory getSyncingWithWatchObject() {
        return new AppDataByCategory(NotificationConstants.AppListCategory.SYNCING_WITH_WATCH, null);
    }

    /** The apps as rows: the first one FIRST, the others NORMAL. */
    public static ArrayList<AppDataByCategory> makeAppListData(ArrayList<NotificationApp> apps) {
        ArrayList<AppDataByCategory> rows = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            rows.add(new AppDataByCategory(i == 0 ? NotificationConstants.AppListCategory.FIRST : NotificationConstants.AppListCategory.NORMAL,
                    new Normal(apps.get(i), i, apps.size())));
        }
        return rows;
    }

    /** Whether this app may read the phone's notifications (it is an enabled listener). */
    public static boolean isServiceEnabled(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String listeners = Settings.Secure.getString(contentResolver, SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
        boolean enabled = listeners != null && listeners.contains(context.getPackageName());
        Log.d(TAG, "isServiceEnabled() : " + enabled);
        return enabled;
    }

    /** Opens the app list of one detail setting (e.g. "show_only_while_wearing"). */
    public static void launchDetailListFragment(Context context, final String detailList) {
        Navigator.startSecondLvlFragment(context, ManageNotificationsFragment.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra(EXTRA_DETAIL_LIST, detailList);
            }
        });
    }
}
