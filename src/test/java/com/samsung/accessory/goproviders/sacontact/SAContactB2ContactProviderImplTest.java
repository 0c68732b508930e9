package com.samsung.accessory.goproviders.sacontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Constants;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SAContactB2ContactProviderImplTest {
    private static final int CHANNEL = 114;

    /** The phone's contacts provider: the emergency contacts and the raw contacts. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPath().startsWith("/emergency")) {
                MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "number", "default_emergency"});
                c.addRow(new Object[] {3, "Mom", "0101112222", "2"});
                return c;
            }
            if (uri.getPath().startsWith("/raw_contacts")) {
                MatrixCursor c = new MatrixCursor(new String[] {"_id", "contact_id", "creation_time", "display_name"});
                c.addRow(new Object[] {11, 5, 1000L, "Kim Jisu"});
                c.addRow(new Object[] {12, 6, 1000L, "Lee Minho"});
                return c;
            }
            if (uri.getPath().startsWith("/calls")) {
                MatrixCursor c = new MatrixCursor(new String[] {"_id", "date", "type", "number", "name", "duration"});
                c.addRow(new Object[] {21, 2000L, 1, "0103334444", "Kim Jisu", 60});
                c.addRow(new Object[] {22, 3000L, 3, "0105556666", null, 0});
                return c;
            }
            return new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application mContext;
    private SAContactB2ContactProviderImpl mAgent;
    private SASocket mSocket;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        ReflectionHelpers.setStaticField(CheckNeedToSync.class, "mInstance", null);
        mAgent = WatchLink.agent(mContext, SAContactB2ContactProviderImpl.class);
        WatchLink.connect(mAgent);
        idle();
        mSocket = WatchLink.socketOf(mAgent);
        assertNotNull(mSocket);
        while (shadowOf(mContext).getNextStartedService() != null) { } // the app's own starts
    }

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    @Test
    public void emergencyContactChangeGoesToTheWatch() throws Exception {
        grant();
        changed(SAContactB2Constants.URI_EMERGENCY_CONTACTS);
        runStartedAgent();

        JSONObject sent = nextSent();
        assertEquals("emergency_update", sent.getString("msgId"));
        JSONArray contacts = new JSONArray(sent.getString("data"));
        assertEquals(1, contacts.length());
        assertEquals("Mom", contacts.getJSONObject(0).getString("name"));
        assertEquals("0101112222", contacts.getJSONObject(0).getString("number"));
    }

    @Test
    public void contactChangeSyncsTheRawContactsAndRemembersWhen() throws Exception {
        grant();
        changed(SAContactB2Constants.URI_RAW_CONTACTS);
        long end = System.currentTimeMillis() + 5000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) { // decided on its own thread
            Thread.sleep(20);
            started = shadowOf(mContext).getNextStartedService();
        }
        assertNotNull(started);
        mAgent.onStartCommand(started, 0, 1);

        JSONObject sent = nextSent();
        assertEquals("contacts_update", sent.getString("msgId"));
        assertTrue(sent.getString("data").contains("Kim Jisu"));
        assertTrue(mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE)
                .getLong("lastUpdatedTime", 0) > 0);
    }

    @Test
    public void contactsEmergencyAndCallLogChangesTheAppSeesReachTheWatch() throws Exception {
        shadowOf(mContext).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        Robolectric.setupContentProvider(Contacts.class, "call_log");
        for (String f : new String[] {"mContactsObserver", "mContactsEmergencyObserver", "mLogsObserver"}) {
            ReflectionHelpers.setStaticField(HMApplication.class, f, null);
        }
        HMApplication.initObserver();
        mContext.getContentResolver().notifyChange(ContactsContract.RawContacts.CONTENT_URI, null);
        mContext.getContentResolver().notifyChange(SAContactB2Constants.URI_EMERGENCY_CONTACTS, null);
        mContext.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Map<String, String> sent = new HashMap<>();
        for (long end = System.currentTimeMillis() + 5000; sent.size() < 3 && System.currentTimeMillis() < end; ) {
            Intent started = shadowOf(mContext).getNextStartedService(); // contacts are decided on their own thread
            if (started == null) {
                Thread.sleep(20);
            } else {
                mAgent.onStartCommand(started, 0, 1);
                JSONObject j = nextSent();
                sent.put(j.getString("msgId"), j.getString("data"));
            }
        }
        assertEquals(sent.keySet().toString(), 3, sent.size());
        assertTrue(sent.get("contacts_update").contains("Kim Jisu") && sent.get("contacts_update").contains("Lee Minho"));
        assertTrue(sent.get("emergency_update").contains("Mom"));
        assertEquals(2, new JSONArray(sent.get("logs_update")).length());
    }

    @Test
    public void withoutContactsPermissionNothingStarts() {
        changed(SAContactB2Constants.URI_EMERGENCY_CONTACTS);
        assertNull(shadowOf(mContext).getNextStartedService());
    }

    @Test
    public void aChangeNoWatchSeesIsNotRemembered() throws Exception {
        grant();
        WatchLink.disconnect(mSocket, 513);
        idle();
        Intent intent = new Intent().putExtra("URI", SAContactB2Constants.URI_RAW_CONTACTS);
        mAgent.onStartCommand(intent, 0, 1);
        assertEquals(0, mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE)
                .getLong("lastUpdatedTime", 0));
    }

    @Test
    public void anUnknownUriIsDropped() {
        grant();
        changed(Uri.parse("content://media/external"));
        assertNull(shadowOf(mContext).getNextStartedService());
    }

    private void grant() {
        shadowOf(mContext).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
    }

    /** The data-change notice as the receiver gets it. */
    private void changed(Uri uri) {
        mContext.sendBroadcast(new Intent().setClass(mContext, SAContactB2DataChangeReceiver.class).putExtra("URI", uri));
        idle();
    }

    private void runStartedAgent() {
        Intent started = shadowOf(mContext).getNextStartedService();
        assertNotNull(started);
        assertEquals(SAContactB2ContactProviderImpl.class.getName(), started.getComponent().getClassName());
        mAgent.onStartCommand(started, 0, 1);
    }

    private JSONObject nextSent() throws Exception {
        byte[] sent = WatchLink.pollSent(mSocket, CHANNEL);
        assertNotNull(sent);
        return new JSONObject(new String(sent, "UTF-8"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
