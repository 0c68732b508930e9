package com.samsung.android.hostmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;

import com.samsung.android.hostmanager.provider.Settings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The start-up hook as HostManagerApplication.onCreate runs it for the main process. */
@RunWith(RobolectricTestRunner.class)
public class HMApplicationTest {
    @Test
    public void startRegistersObserversAndResetsFotaEula() {
        Application app = RuntimeEnvironment.getApplication();
        // the watch's message and contacts changes are observed from the start
        assertFalse(shadowOf(app.getContentResolver())
                .getContentObservers(Telephony.MmsSms.CONTENT_URI).isEmpty());
        // contacts and call logs wait for their permissions
        assertTrue(shadowOf(app.getContentResolver())
                .getContentObservers(ContactsContract.RawContacts.CONTENT_URI).isEmpty());
        // first launch: the FOTA EULA state is reset to none in the app's settings provider
        assertEquals(0, Settings.System.getInt(app, "wmanager_eula_agree", -1));
    }

    @Test
    public void grantedPermissionsLetInitObserverWatchContactsAndCallLog() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);

        // a new process: the observers of an earlier test's application are gone
        for (String f : new String[] {"mContactsObserver", "mSAContactsObserver", "mContactsEmergencyObserver",
                "mLogsObserver", "mLogsObserverSec", "mShowMessageLogObserver", "mProfileObserver"}) {
            ReflectionHelpers.setStaticField(HMApplication.class, f, null);
        }

        HMApplication.initObserver();

        assertFalse(shadowOf(app.getContentResolver())
                .getContentObservers(ContactsContract.RawContacts.CONTENT_URI).isEmpty());
        assertFalse(shadowOf(app.getContentResolver())
                .getContentObservers(CallLog.Calls.CONTENT_URI).isEmpty());

        // a burst of profile changes reaches the contacts provider as one broadcast, 5 s after the last
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf(app).clearBroadcastIntents();
        app.getContentResolver().notifyChange(HMApplication.PROFILE_SINGLE_URI, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        app.getContentResolver().notifyChange(HMApplication.PROFILE_SINGLE_URI, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, profileBroadcasts(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, profileBroadcasts(app));
    }

    private static int profileBroadcasts(Application app) {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.samsung.accessory.saproviders.sacontact.DATA_CHANGED".equals(i.getAction())
                    && HMApplication.PROFILE_SINGLE_URI.equals(i.getParcelableExtra("URI"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void messageStoreChangeIsRelayedAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearBroadcastIntents();

        app.getContentResolver().notifyChange(Uri.parse("content://mms-sms/conversations"), null);

        boolean relayed = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            relayed |= "com.samsung.accessory.saproviders.samessage.DATA_CHANGED".equals(i.getAction());
        }
        assertTrue(relayed);
    }

    @Test
    public void laterInitKeepsEulaStateAndReplacesConnectionManager() {
        Application app = RuntimeEnvironment.getApplication();
        Object first = HMApplication.getWearableConnectionMgr();
        Settings.System.putInt(app, "wmanager_eula_agree", 1);

        HMApplication.init(app);

        assertEquals(1, Settings.System.getInt(app, "wmanager_eula_agree", -1));
        assertNotSame(first, HMApplication.getWearableConnectionMgr());
    }
}
