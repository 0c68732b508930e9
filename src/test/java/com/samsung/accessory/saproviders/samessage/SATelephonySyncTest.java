package com.samsung.accessory.saproviders.samessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Telephony;

import com.samsung.accessory.saproviders.samessage.providers.SAMsgAccessoryProviderDBHelper;
import com.samsung.accessory.saproviders.samessage.receiver.SAOtherIntentReceiver;
import com.samsung.accessory.saproviders.samessage.sync.SAMessageProviderImpl;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Messages stored on a Samsung phone while it lies locked go to the watch: new ones, then their read state. */
@RunWith(RobolectricTestRunner.class)
public class SATelephonySyncTest {

    /** The phone's SMS store (the maker's columns), notifying as Android's provider does. */
    public static class SmsStore extends ContentProvider {
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                    + " date INTEGER, read INTEGER DEFAULT 0, type INTEGER, status INTEGER DEFAULT -1, body TEXT,"
                    + " protocol INTEGER DEFAULT 0, callback_number TEXT, creator TEXT, group_id INTEGER,"
                    + " group_type INTEGER DEFAULT 0, hidden INTEGER DEFAULT 0, app_id INTEGER DEFAULT 0,"
                    + " using_mode INTEGER DEFAULT 0, bin_info INTEGER DEFAULT 0, correlation_tag TEXT, object_id TEXT,"
                    + " cmc_prop TEXT)");
            mDb.execSQL("CREATE TABLE cmas (sms_id INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return mDb.query("sms", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues v = new ContentValues(values);
            if ("inbox".equals(uri.getLastPathSegment())) {
                v.put("type", 1);
            }
            if (!v.containsKey("creator")) {
                v.put("creator", getContext().getPackageName());
            }
            Uri added = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, mDb.insert("sms", null, v));
            notifyChange(added);
            return added;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int count = mDb.update("sms", values, "_id = ?", new String[]{uri.getLastPathSegment()});
            notifyChange(uri);
            return count;
        }

        private void notifyChange(Uri uri) {
            getContext().getContentResolver().notifyChange(uri, null);
            getContext().getContentResolver().notifyChange(Telephony.MmsSms.CONTENT_URI, null);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    }

    /** The phone's MMS store: its pdu, addr and part tables under content://mms, notifying as Android's provider does. */
    public static class MmsStore extends ContentProvider {
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER,"
                    + " read INTEGER DEFAULT 0, msg_box INTEGER, m_type INTEGER, sub TEXT, sub_cs INTEGER, m_id TEXT,"
                    + " tr_id TEXT, creator TEXT, hidden INTEGER DEFAULT 0, app_id INTEGER DEFAULT 0,"
                    + " using_mode INTEGER DEFAULT 0, bin_info INTEGER DEFAULT 0, correlation_tag TEXT, object_id TEXT,"
                    + " cmc_prop TEXT)");
            mDb.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, address TEXT,"
                    + " type INTEGER, charset INTEGER)");
            mDb.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER DEFAULT 0,"
                    + " ct TEXT, name TEXT, chset INTEGER, cid TEXT, cl TEXT, fn TEXT, _data TEXT, text TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            java.util.List<String> path = uri.getPathSegments();
            if (path.isEmpty()) {
                return copied(mDb.query("pdu", projection, selection, args, null, null, order));
            }
            if ("part".equals(path.get(0))) {
                return copied(mDb.query("part", projection, "_id = " + Long.parseLong(path.get(1)), null, null, null, null));
            }
            long id = Long.parseLong(path.get(0));
            String table = path.size() == 1 ? "pdu" : path.get(1);
            String where = ("pdu".equals(table) ? "_id" : "addr".equals(table) ? "msg_id" : "mid") + " = " + id;
            return copied(mDb.query(table, projection, selection == null ? where : where + " AND (" + selection + ")",
                    args, null, null, order));
        }

        /** The rows as Android hands them to another process, whose cursor finds a column in any case. */
        private static Cursor copied(Cursor c) {
            MatrixCursor copy = new MatrixCursor(c.getColumnNames());
            while (c.moveToNext()) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i);
                }
                copy.addRow(row);
            }
            c.close();
            return copy;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues v = new ContentValues(values);
            java.util.List<String> path = uri.getPathSegments();
            if ("inbox".equals(path.get(0))) {
                v.put("msg_box", 1);
                if (!v.containsKey("creator")) {
                    v.put("creator", getContext().getPackageName());
                }
                Uri added = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, mDb.insert("pdu", null, v));
                notifyChange(added);
                return added;
            }
            v.put("addr".equals(path.get(1)) ? "msg_id" : "mid", Long.parseLong(path.get(0)));
            Uri added = ContentUris.withAppendedId(uri, mDb.insert(path.get(1), null, v));
            notifyChange(uri);
            return added;
        }

        private void notifyChange(Uri uri) {
            getContext().getContentResolver().notifyChange(uri, null);
            getContext().getContentResolver().notifyChange(Telephony.MmsSms.CONTENT_URI, null);
        }

        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    }

    private final Application mContext = RuntimeEnvironment.getApplication();
    private final Map<String, JSONObject> mSent = new HashMap<String, JSONObject>();
    private SASocket mSocket;

    @Before
    public void setUp() throws Exception {
        // A Samsung phone, its messages app the default one, lying locked with the screen off.
        ShadowBuild.setManufacturer("samsung");
        ShadowSystemProperties.override("ro.product.manufacturer", "samsung");
        ShadowSystemProperties.override("ro.product.brand", "samsung");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
        shadowOf((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // The watch takes new messages without a notification of its own.
        mContext.getSharedPreferences("AccessoryPreferences", Context.MODE_PRIVATE).edit()
                .putInt("new_noti_sync_concept", SASapNotificationCheckManager.NEW_NOTISYNC_ENABLE).commit();
        Robolectric.buildContentProvider(SmsStore.class).create("sms");
        Robolectric.buildContentProvider(MmsStore.class).create("mms");

        // The app's start decided on this process's phone (earlier tests ran on another one).
        ReflectionHelpers.setStaticField(SAAccessoryConfig.class, "sSecDevice", true);
        ReflectionHelpers.setStaticField(SASapNotificationCheckManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SAOtherIntentReceiver.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SAMsgAccessoryProviderDBHelper.class, "sInstance", null);
        SASyncStateManager.setNeedRefreshDeviceState(true);
        SAAccessoryConfig.init(mContext, false);

        SAMessageProviderImpl agent = WatchLink.agent(mContext, SAMessageProviderImpl.class);
        WatchLink.connect(agent);
        shadowOf(Looper.getMainLooper()).idle();
        mSocket = WatchLink.socketOf(agent);
        assertNotNull(await("message-resync-done-ind"));
    }

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    /** Reads what the phone sent until a message of this id came (the sync works on its own thread). */
    private JSONObject await(String msgId) throws Exception {
        for (int i = 0; i < 500 && !mSent.containsKey(msgId); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            byte[] data = WatchLink.pollSent(mSocket, SASapServiceManager.CHANNEL_ID);
            if (data == null) {
                Thread.sleep(10);
            } else {
                JSONObject j = new JSONObject(new String(data, "UTF-8"));
                mSent.put(j.getString("msgId"), j);
            }
        }
        return mSent.remove(msgId);
    }

    /** The app's observer of the store fired; after its pause the sync service is started (as Android would) and runs to its end. */
    private void syncStarts() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started;
        do {
            started = shadowOf(mContext).getNextStartedService();
        } while (started != null && (started.getComponent() == null
                || !SATelephonyChangedService.class.getName().equals(started.getComponent().getClassName())));
        assertNotNull(started);
        ServiceController<SATelephonyChangedService> service =
                Robolectric.buildService(SATelephonyChangedService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 500 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    private Uri receive(String address, String body, String creator) {
        ContentValues v = new ContentValues();
        if (creator != null) {
            v.put("creator", creator);
        }
        v.put("address", address);
        v.put("body", body);
        v.put("thread_id", 7);
        v.put("date", System.currentTimeMillis());
        v.put("read", 0);
        return mContext.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, v);
    }

    @Test
    public void newSmsGoesToTheWatch() throws Exception {
        Uri uri = receive("+15550123", "Running late", null);
        syncStarts();

        JSONObject alert = await("message-alert-notification-ind");
        assertNotNull(alert);
        assertEquals(1, alert.getInt("count"));
        JSONObject item = alert.getJSONArray("list").getJSONObject(0);
        assertEquals("sms", item.getString("package"));
        assertEquals(ContentUris.parseId(uri), item.getLong("id"));
        assertEquals(7, item.getLong("threadId"));
        assertEquals("Running late", item.getString("text"));
        assertEquals("+15550123", item.getJSONArray("numberList").getJSONObject(0).getString("number"));
    }

    @Test
    public void onlyTheSmsReadOnThePhoneIsMarkedReadOnTheWatch() throws Exception {
        Uri first = receive("+15550123", "Running late", null);
        receive("+15550123", "Still on the bus", null);
        syncStarts();
        assertNotNull(await("message-alert-notification-ind"));
        receive("+15550123", "Here now", null);
        syncStarts();
        assertNotNull(await("message-alert-notification-ind"));
        assertFalse(mSent.containsKey("message-notification-checked-ind"));

        ContentValues read = new ContentValues();
        read.put("read", 1);
        mContext.getContentResolver().update(first, read, null, null);
        syncStarts();

        JSONObject checked = await("message-notification-checked-ind");
        assertNotNull(checked);
        assertEquals("sms", checked.getJSONObject("param").getString("package"));
        assertEquals("[" + ContentUris.parseId(first) + "]", checked.getJSONObject("param").getJSONArray("ids").toString());
    }

    @Test
    public void messagesRestoredFromAnotherPhoneAreNotAnnounced() throws Exception {
        receive("+15550199", "from the old phone", "com.sec.android.easyMover");
        Uri fresh = receive("+15550123", "Running late", null);
        syncStarts();

        JSONObject alert = await("message-alert-notification-ind");
        assertEquals(1, alert.getInt("count"));
        assertEquals(ContentUris.parseId(fresh), alert.getJSONArray("list").getJSONObject(0).getLong("id"));
    }

    @Test
    public void newMmsGoesToTheWatch() throws Exception {
        // As the messaging app stores a retrieved MMS: the message, its sender and recipient, its SMIL and text.
        ContentValues pdu = new ContentValues();
        pdu.put("thread_id", 9);
        pdu.put("date", System.currentTimeMillis() / 1000);
        pdu.put("m_type", 132);
        pdu.put("sub", "Dinner");
        pdu.put("sub_cs", 106);
        pdu.put("m_id", "mid-1");
        pdu.put("tr_id", "tr-1");
        Uri uri = mContext.getContentResolver().insert(Uri.parse("content://mms/inbox"), pdu);
        addMmsRow(uri, "addr", "address", "+15550123", "type", "137");
        addMmsRow(uri, "addr", "address", "+15550100", "type", "151");
        addMmsRow(uri, "part", "ct", "application/smil", "text", "<smil><head><layout><region id=\"Text\"/></layout>"
                + "</head><body><par dur=\"5000ms\"><text src=\"text_0.txt\" region=\"Text\"/></par></body></smil>");
        addMmsRow(uri, "part", "ct", "text/plain", "cl", "text_0.txt", "chset", "106", "text", "See you at eight");
        syncStarts();

        JSONObject alert = await("message-alert-notification-ind");
        assertNotNull(alert);
        JSONObject item = alert.getJSONArray("list").getJSONObject(0);
        assertEquals("mms", item.getString("package"));
        assertEquals(ContentUris.parseId(uri), item.getLong("id"));
        assertEquals(9, item.getLong("threadId"));
        assertEquals("Dinner", item.getString("subject"));
        assertEquals("See you at eight", item.getJSONArray("slideList").getJSONObject(0).getString("text"));
        assertEquals("+15550123", item.getJSONArray("numberList").getJSONObject(0).getString("number"));
    }

    private void addMmsRow(Uri mms, String table, String... columns) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < columns.length; i += 2) {
            v.put(columns[i], columns[i + 1]);
        }
        mContext.getContentResolver().insert(Uri.withAppendedPath(mms, table), v);
    }
}
