package com.samsung.accessory.goproviders.sacontext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;
import com.samsung.android.sdk.cover.ScoverManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAContextProviderImplTest {

    /** The phone's messages: message 42 is in thread 9. */
    public static class Sms extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[] {"thread_id"});
            if ("42".equals(uri.getLastPathSegment())) {
                c.addRow(new Object[] {9L});
            }
            return c;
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
    private SASocket mSocket;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Sms.class, "sms");
        SAContextProviderImpl agent = WatchLink.agent(mContext, SAContextProviderImpl.class);
        WatchLink.connect(agent);
        idle();
        mSocket = WatchLink.socketOf(agent);
        assertNotNull(mSocket);
        while (shadowOf(mContext).getNextStartedActivity() != null) { } // the app's own starts
    }

    @After
    public void tearDown() {
        ScoverManager.setCoverState(true);
        WatchLink.reset();
    }

    @Test
    public void recentCallsFromTheWatchOpenTheCallLog() throws Exception {
        assertEquals("success", request("phone", "history", null));
        assertEquals("com.android.phone.action.RECENT_CALLS", shadowOf(mContext).getNextStartedActivity().getAction());
    }

    @Test
    public void starredContactsOpenTheFavourites() throws Exception {
        assertEquals("success", request("contacts", "favorites", null));
        assertEquals("com.android.contacts.action.LIST_STARRED", shadowOf(mContext).getNextStartedActivity().getAction());
    }

    @Test
    public void aMessageOpensItsThread() throws Exception {
        assertEquals("success", request("sms", "detail-view", "42"));
        Intent started = shadowOf(mContext).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("content://mms-sms/conversations/9", started.getDataString());
        assertEquals("com.android.mms", started.getPackage());
    }

    @Test
    public void withTheCoverClosedAMessageOpensTheMissedMessageView() throws Exception {
        ScoverManager.setCoverState(false);
        assertEquals("success", request("sms", "detail-view", "42"));
        Intent started = shadowOf(mContext).getNextStartedActivity();
        assertEquals("com.android.mms.cover.MissedMsgActivity", started.getAction());
        assertEquals(9L, started.getLongExtra("thread_id", 0));
        assertEquals(42L, started.getLongExtra("msg_id", 0));
    }

    @Test
    public void aMessageWithoutAThreadOpensTheMessagingApp() throws Exception {
        assertEquals("success", request("sms", "detail-view", "7"));
        Intent started = shadowOf(mContext).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("com.android.mms", started.getPackage());
    }

    @Test
    public void aCalendarTaskOpensTheTask() throws Exception {
        assertEquals("success", request("calendar", "detail-view-task", "3"));
        assertEquals("content://com.android.calendar/tasks/3",
                shadowOf(mContext).getNextStartedActivity().getDataString());
    }

    @Test
    public void anUnknownApplicationOrABadItemIdFails() throws Exception {
        assertEquals("fail", request("game", "detail-view", "1"));
        assertEquals("fail", request("contacts", "detail-view", "abc"));
        assertNull(shadowOf(mContext).getNextStartedActivity());
    }

    private String request(String application, String event, String itemId) throws Exception {
        JSONObject req = new JSONObject().put("msgId", SAContextProviderImpl.LAUNCH_REQ)
                .put("application", application).put("event-name", event);
        if (itemId != null) {
            req.put("extra-data", new org.json.JSONArray().put(new JSONObject().put("item-id", itemId)));
        }
        WatchLink.deliver(mSocket, SAContextProviderImpl.CHANNEL_ID, req.toString().getBytes());
        idle();
        byte[] sent = WatchLink.pollSent(mSocket, SAContextProviderImpl.CHANNEL_ID);
        assertNotNull(sent);
        JSONObject rsp = new JSONObject(new String(sent));
        assertEquals(SAContextProviderImpl.LAUNCH_RSP, rsp.getString("msgId"));
        return rsp.getString("result");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
