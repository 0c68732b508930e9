package com.samsung.android.gearoplugin.activity.notification.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.samsung.android.gearoplugin.activity.notification.util.structure.AppDataByCategory;
import com.samsung.android.gearoplugin.activity.notification.util.structure.Normal;
import com.samsung.android.hostmanager.aidl.NotificationApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Rows of the notification app lists and the counts of the "all apps" switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationUtilTest {
    private static NotificationApp app(String pkg, boolean mark, boolean greyOut) {
        NotificationApp app = new NotificationApp(pkg, pkg, NotificationApp.DEFAULT_MAX_BYTE);
        app.setMark(mark);
        app.setGreyOut(greyOut);
        return app;
    }

    @Test
    public void appListRowsAndSwitchCounts() {
        ArrayList<NotificationApp> apps = new ArrayList<>();
        apps.add(app("a", true, false));
        apps.add(app("b", true, true));
        apps.add(app("c", false, false));
        ArrayList<AppDataByCategory> rows = NotificationUtil.makeAppListData(apps);
        rows.add(0, NotificationUtil.getAllAppsObject());

        assertEquals(NotificationConstants.AppListCategory.FIRST, rows.get(1).getCategory());
        assertEquals(NotificationConstants.AppListCategory.NORMAL, rows.get(3).getCategory());
        assertEquals(3, NotificationUtil.getAppCount(rows));
        assertEquals(1, NotificationUtil.getGreyOutCount(rows));
        assertEquals(2, NotificationUtil.getMarkAppCount(rows));
        assertEquals(1, NotificationUtil.getGreyOutAndMarkCount(rows));
    }

    @Test
    public void recentRowsAreOrderedAsTheirSourceList() {
        ArrayList<AppDataByCategory> rows = new ArrayList<>();
        rows.add(NotificationUtil.convertToRecentApp(app("late", true, false), 2000L, 2, 3));
        rows.add(NotificationUtil.convertToRecentApp(app("first", true, false), 3000L, 0, 3));
        ArrayList<AppDataByCategory> ordered = NotificationUtil.appDataReOrdering(rows);
        assertEquals("first", ((Normal) ordered.get(0).getCategoryData()).getAppData().getPackageName());
        assertEquals(NotificationConstants.AppListCategory.RECENT, ordered.get(0).getCategory());
        assertEquals(2, NotificationUtil.calculateDailyAverageCountPerWeek(14));
    }
}
