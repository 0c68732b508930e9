package com.sec.android.fotaagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaagent.polling.Polling;
import com.sec.android.fotaprovider.FotaCloseService;
import com.welveza.XDMService;
import com.welveza.db.file.XDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The watch's connection changes as the old-generation receiver takes them: the polling timer of a
 * registered watch, and the close of the provider when the watch goes away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FotaCommonReceiverTest {
    private Application mApplication;

    @Before
    public void setUp() throws Exception {
        mApplication = RuntimeEnvironment.getApplication();
        shadowOf(mApplication).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        XDMService service = Robolectric.buildService(XDMService.class).get();
        shadowOf(mApplication).setComponentNameAndServiceForBindService(new ComponentName(mApplication, XDMService.class), service.onBind(new Intent()));
        FotaProviderApplication.init(mApplication);
        XDB.xdbInit();
        service.onCreate();
    }

    private void connection(int state) {
        new FotaCommonReceiver().onReceive(mApplication,
                new Intent(FotaIntentInterface.ACTION_ACCESSORY_CONNECTION_UPDATED).putExtra("conntected", state));
    }

    @Test
    public void watchConnectedArmsThePollingTimerOfARegisteredWatch() throws Exception {
        FotaTestRegistration.register(mApplication);
        AlarmManager am = (AlarmManager) mApplication.getSystemService(Context.ALARM_SERVICE);
        Polling.stopPollingTimer(mApplication);
        assertNull(shadowOf(am).peekNextScheduledAlarm());

        connection(2);

        assertNotNull(shadowOf(am).peekNextScheduledAlarm());
    }

    @Test
    public void watchDisconnectedClearsTheBadgeAndClosesTheProvider() {
        connection(1);

        List<Intent> broadcasts = shadowOf(mApplication).getBroadcastIntents();
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.sec.android.fotaprovider.FOTA_BADGECOUNT", badge.getAction());
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        Intent close = shadowOf(mApplication).getNextStartedService();
        while (close != null && !FotaCloseService.class.getName().equals(close.getComponent().getClassName())) {
            close = shadowOf(mApplication).getNextStartedService();
        }
        assertNotNull(close);
        assertTrue(close.getBooleanExtra(FotaCloseService.PROCESS_CLOSED, false));
        assertEquals(5000L, close.getLongExtra(FotaCloseService.WAIT_TIME, 0));
    }

    @Test
    public void anUnregisteredWatchArmsNoTimer() {
        AlarmManager am = (AlarmManager) mApplication.getSystemService(Context.ALARM_SERVICE);

        connection(2);

        assertNull(shadowOf(am).peekNextScheduledAlarm());
    }
}
