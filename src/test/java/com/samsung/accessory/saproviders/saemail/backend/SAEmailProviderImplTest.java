package com.samsung.accessory.saproviders.saemail.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;
import com.samsung.android.sdk.accessoryfiletransfer.FileLink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The watch's email agent on a phone of the email app's maker. The maker is read once per class
 * loader, so this class keeps its own sandbox (native graphics) where it is set first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SAEmailProviderImplTest {
    private static final int CHANNEL = 100;

    /** The email app's provider: its message, body and account tables, queried as the app answers them. */
    public static class EmailApp extends ContentProvider {
        SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY, subject TEXT, toList TEXT, fromList TEXT,"
                    + " snippet TEXT, timeStamp INTEGER, ccList TEXT, messageType INTEGER, flagRead INTEGER,"
                    + " flagStatus INTEGER, flagFavorite INTEGER, IRMLicenseFlag INTEGER, accountKey INTEGER)");
            mDb.execSQL("CREATE TABLE body (_id INTEGER PRIMARY KEY, messageKey INTEGER, textContent TEXT, htmlContent TEXT)");
            mDb.execSQL("CREATE TABLE attachment (_id INTEGER PRIMARY KEY, fileName TEXT, contentUri TEXT,"
                    + " messageKey INTEGER, mimeType TEXT, size INTEGER, isInline INTEGER)");
            mDb.execSQL("CREATE TABLE account (_id INTEGER PRIMARY KEY, emailAddress TEXT, displayName TEXT,"
                    + " emailsize INTEGER, flags INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            try {
                return mDb.query(uri.getPathSegments().get(0), p, s, a, null, null, o);
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return ContentUris.withAppendedId(uri, mDb.insert(uri.getPathSegments().get(0), null, v));
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application mContext = RuntimeEnvironment.getApplication();
    private SAEmailProviderImpl mAgent;
    private SASocket mSocket;
    private final Map<String, JSONObject> mSent = new HashMap<String, JSONObject>();

    @Before
    public void setUp() {
        ShadowBuild.setManufacturer("samsung");
        SAEmailConfig.isSamsungDevice = true;
        assertTrue("the email agent works only on the email app's phones", SAEmailNotiLogs.DEBUG);
        mAgent = WatchLink.agent(mContext, SAEmailProviderImpl.class);
        WatchLink.connect(mAgent);
        shadowOf(Looper.getMainLooper()).idle();
        mSocket = WatchLink.socketOf(mAgent);
        assertNotNull(mSocket);
    }

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    /** Reads what the phone sent until a message of this id came (the agent works on its own threads). */
    private JSONObject await(String msgId) throws Exception {
        for (int i = 0; i < 300 && !mSent.containsKey(msgId); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            byte[] data = WatchLink.pollSent(mSocket, CHANNEL);
            if (data == null) {
                Thread.sleep(10);
            } else {
                JSONObject j = new JSONObject(new String(data, StandardCharsets.UTF_8));
                mSent.put(j.getString("msgId"), j);
            }
        }
        return mSent.remove(msgId);
    }

    private Intent broadcast(String action) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : shadowOf(mContext).getBroadcastIntents()) {
                if (action.equals(intent.getAction())) {
                    return intent;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    private final Uri mApp = Uri.parse("content://com.samsung.android.email.provider");

    private ContentResolver emailApp() {
        return Robolectric.buildContentProvider(EmailApp.class)
                .create("com.samsung.android.email.provider").get().getContext().getContentResolver();
    }

    @Test
    public void initOfTheWatchGetsTheAccounts() throws Exception {
        emailApp().insert(Uri.withAppendedPath(mApp, "account"),
                values("_id", 2, "emailAddress", "me@example.com", "displayName", "Me"));

        WatchLink.deliver(mSocket, CHANNEL, "{\"msgId\":\"email-init-req\",\"seqId\":3,\"param\":{}}"
                .getBytes(StandardCharsets.UTF_8));

        assertEquals(3, await("email-ack").getInt("seqId"));
        JSONObject init = await("email-init-req");
        assertNotNull(init);
        assertTrue(init.toString(), init.toString().contains("me@example.com"));
    }

    @Test
    public void attachmentTheWatchAsksForIsSentAsAFile() throws Exception {
        File saved = new File(mContext.getCacheDir(), "notes.txt");
        Files.write(saved.toPath(), "agenda".getBytes(StandardCharsets.UTF_8));
        emailApp().insert(Uri.withAppendedPath(mApp, "attachment"), values("_id", 30, "fileName", "notes.txt",
                "contentUri", Uri.fromFile(saved).toString(), "messageKey", 7, "mimeType", "text/plain", "size", 6L));

        WatchLink.deliver(mSocket, CHANNEL, ("{\"msgId\":\"email-attachment-download-req\",\"seqId\":9,"
                + "\"param\":{\"attachmentId\":30,\"originalMsgId\":7}}").getBytes(StandardCharsets.UTF_8));

        assertEquals(9, await("email-ack").getInt("seqId"));
        File atWatch = null;
        for (int i = 0; i < 300 && atWatch == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            atWatch = FileLink.pollSentFile(mAgent);
            Thread.sleep(10);
        }
        assertNotNull(atWatch);
        assertEquals("agenda", new String(Files.readAllBytes(atWatch.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void watchFetchesTheMailsItAsksFor() throws Exception {
        ContentResolver resolver = emailApp();
        Uri app = mApp;
        resolver.insert(Uri.withAppendedPath(app, "account"), values("_id", 2, "emailAddress", "me@example.com"));
        resolver.insert(Uri.withAppendedPath(app, "message"), values("_id", 7, "subject", "Lunch?",
                "fromList", "bob@example.com", "timeStamp", 1700000000000L, "flagRead", 0, "accountKey", 2,
                "messageType", 0, "flagStatus", 0, "flagFavorite", 1, "IRMLicenseFlag", 0));
        resolver.insert(Uri.withAppendedPath(app, "message"), values("_id", 8, "subject", "Other",
                "accountKey", 2, "messageType", 0, "flagRead", 1, "flagStatus", 0, "flagFavorite", 0, "IRMLicenseFlag", 0));
        resolver.insert(Uri.withAppendedPath(app, "body"), values("messageKey", 7, "textContent", "At noon"));

        WatchLink.deliver(mSocket, CHANNEL, ("{\"msgId\":\"email-fetch-mails-req\",\"seqId\":5,\"accountId\":2,"
                + "\"param\":{\"itemId\":[7]}}").getBytes(StandardCharsets.UTF_8));

        assertEquals(5, await("email-ack").getInt("seqId"));
        JSONObject fetched = await("email-fetch-mails-res");
        assertNotNull(fetched);
        String text = fetched.toString();
        assertTrue(text, text.contains("Lunch?"));
        assertTrue(text, text.contains("bob@example.com"));
        assertFalse(text, text.contains("Other"));
    }

    @Test
    public void mailAfterOneWithoutABodyKeepsItsText() throws Exception {
        ContentResolver resolver = emailApp();
        resolver.insert(Uri.withAppendedPath(mApp, "account"), values("_id", 2, "emailAddress", "me@example.com"));
        resolver.insert(Uri.withAppendedPath(mApp, "message"), values("_id", 7, "subject", "Lunch?",
                "accountKey", 2, "messageType", 0, "flagRead", 0, "flagStatus", 0, "flagFavorite", 0, "IRMLicenseFlag", 0));
        resolver.insert(Uri.withAppendedPath(mApp, "message"), values("_id", 8, "subject", "Dinner?",
                "accountKey", 2, "messageType", 0, "flagRead", 0, "flagStatus", 0, "flagFavorite", 0, "IRMLicenseFlag", 0));
        resolver.insert(Uri.withAppendedPath(mApp, "body"), values("messageKey", 8, "textContent", "At eight"));

        WatchLink.deliver(mSocket, CHANNEL, ("{\"msgId\":\"email-fetch-mails-req\",\"seqId\":6,\"accountId\":2,"
                + "\"param\":{\"itemId\":[7,8]}}").getBytes(StandardCharsets.UTF_8));

        assertEquals(6, await("email-ack").getInt("seqId"));
        JSONObject fetched = await("email-fetch-mails-res");
        assertNotNull(fetched);
        JSONObject dinner = fetched.getJSONObject("param").getJSONArray("emailList").getJSONObject(1);
        assertTrue(dinner.toString(), dinner.getString("textMessage").startsWith("At eight"));
    }

    private static ContentValues values(Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Integer) {
                v.put((String) pairs[i], (Integer) value);
            } else if (value instanceof Long) {
                v.put((String) pairs[i], (Long) value);
            } else {
                v.put((String) pairs[i], (String) value);
            }
        }
        return v;
    }

    @Test
    public void replyFromTheWatchGoesToTheEmailAppWithTheSignature() throws Exception {
        SAEmailPreferences.getPreferences(mContext).setSignturePref("Sent from my watch");
        String reply = "{\"msgId\":\"email-reply-req\",\"seqId\":41,\"accountId\":1,\"itemId\":7,\"body\":\"ok\"}";

        WatchLink.deliver(mSocket, CHANNEL, reply.getBytes(StandardCharsets.UTF_8));

        assertEquals(41, await("email-ack").getInt("seqId"));
        Intent toApp = broadcast("com.samsung.android.email.intent.action.REPLY_BACKGROUND");
        assertNotNull(toApp);
        assertEquals(reply, toApp.getStringExtra("data"));
        assertEquals("Sent from my watch", toApp.getStringExtra("signature"));
    }
}
