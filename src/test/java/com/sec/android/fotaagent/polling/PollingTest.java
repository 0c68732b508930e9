package com.sec.android.fotaagent.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.hostmanager.provider.Settings;
import com.sec.android.fotaagent.FotaInitUpdateService;
import com.sec.android.fotaagent.FotaTestRegistration;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.welveza.XDMSecBroadcastReceiver;
import com.welveza.XDMService;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBPollingAdp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * The polling timer a registration arms: when it is due, the DM client is asked to poll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PollingTest {

    @Test
    public void duePollingTimerAsksTheDmClientToPoll() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        XDMService service = Robolectric.buildService(XDMService.class).get();
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, XDMService.class), service.onBind(new Intent()));
        FotaProviderApplication.init(application);
        XDB.xdbInit();
        Settings.System.putInt(application, FotaProviderState.FOTA_PROVIDER_EULA_SETTINGS_STATE, 1);
        FotaTestRegistration.register(application);
        AlarmManager am = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertNotNull(alarm);

        // the polling time has come
        XDBPollingAdp.xdbSetPollingNextPollingTime(System.currentTimeMillis() - 1000);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent update;
        do {
            update = shadowOf(application).getNextStartedService();
        } while (update != null && !FotaInitUpdateService.class.getName().equals(update.getComponent().getClassName()));
        assertNotNull(update);
        assertEquals(3, update.getIntExtra("upateType", 0));
        Robolectric.buildIntentService(FotaInitUpdateService.class, update).create().handleIntent();
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        Intent polling = broadcasts.get(broadcasts.size() - 1);
        assertEquals("sec.fotaprovider.polling.intent.RECEIVE", polling.getAction());
        assertEquals(XDMSecBroadcastReceiver.class.getName(), polling.getComponent().getClassName());
    }
}
