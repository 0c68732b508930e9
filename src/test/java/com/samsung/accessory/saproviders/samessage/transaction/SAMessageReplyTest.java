package com.samsung.accessory.saproviders.samessage.transaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.util.Base64;

import com.samsung.accessory.saproviders.samessage.sync.SAMessageProviderImpl;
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
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A reply written on the watch goes out (SMS through SmsManager, MMS through the messages app); the watch hears how it went. */
@RunWith(RobolectricTestRunner.class)
public class SAMessageReplyTest {


    /** The phone's thread table: every recipient set is thread 5. */
    public static class Threads extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            c.addRow(new Object[]{5L});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The phone's SMS store: records what the agent marks. */
    public static class SmsStore extends Threads {
        static final List<String> UPDATES = new ArrayList<String>();

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            UPDATES.add(uri + " " + v.getAsInteger("read") + "/" + v.getAsInteger("seen") + " " + a[0]);
            return 1;
        }
    }

    private final Application mContext = RuntimeEnvironment.getApplication();
    private SASocket mSocket;
    private ContentProviderController<Threads> mThreads;

    @Before
    public void setUp() throws Exception {
        mThreads = Robolectric.buildContentProvider(Threads.class).create("mms-sms");
        // The stand-in Android has no SMS service to name the SMS subscription: the default manager gets 1.
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        shadowOf(mContext.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        SAMessageProviderImpl agent = WatchLink.agent(mContext, SAMessageProviderImpl.class);
        WatchLink.connect(agent);
        shadowOf(Looper.getMainLooper()).idle();
        mSocket = WatchLink.socketOf(agent);
        while (WatchLink.pollSent(mSocket, SASapServiceManager.CHANNEL_ID) != null) {
            // what the attach sync sent
        }
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", Integer.MAX_VALUE);
        WatchLink.reset();
    }

    private final Map<String, JSONObject> mSent = new HashMap<String, JSONObject>();

    /** Reads what the phone sent until a message of this id came (the agent works on its own thread). */
    private JSONObject await(String msgId) throws Exception {
        for (int i = 0; i < 200 && !mSent.containsKey(msgId); i++) {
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

    private void fromWatch(String json) throws Exception {
        WatchLink.deliver(mSocket, SASapServiceManager.CHANNEL_ID, json.getBytes("UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void replyFromTheWatchIsSentAndReported() throws Exception {
        fromWatch("{\"msgId\":\"message-send-sms-req\",\"sendId\":11,\"gearMsgId\":3,"
                + "\"number\":\"+1 555-0100\",\"body\":\"on my way\"}");

        assertEquals(11L, await("message-send-ack").getLong("sendId"));
        ShadowSmsManager.TextMultipartParams params = null;
        for (int i = 0; i < 200 && params == null; i++) {
            Thread.sleep(10);
            params = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        }
        assertNotNull(params);
        assertEquals("+15550100", params.getDestinationAddress());
        assertEquals("on my way", params.getParts().get(0));

        params.getSentIntents().get(0).send(mContext, Activity.RESULT_OK, null);

        JSONObject status = await("message-send-status-rsp");
        assertNotNull(status);
        assertEquals(3, status.getInt("gearMsgId"));
        assertEquals(SAMmsMessageSender.RESULT_GEAR_SENDING_SUCCESS, status.getInt("result"));
    }

    @Test
    public void longReplyWhosePartFailedIsReportedOnceAsFailed() throws Exception {
        fromWatch("{\"msgId\":\"message-send-sms-req\",\"sendId\":13,\"gearMsgId\":5,"
                + "\"number\":\"+15550100\",\"body\":\"" + "on my way ".repeat(20) + "\"}");

        assertEquals(13L, await("message-send-ack").getLong("sendId"));
        ShadowSmsManager.TextMultipartParams params = null;
        for (int i = 0; i < 200 && params == null; i++) {
            Thread.sleep(10);
            params = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        }
        assertNotNull(params);
        assertEquals(2, params.getSentIntents().size());

        params.getSentIntents().get(0).send(mContext, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        params.getSentIntents().get(1).send(mContext, Activity.RESULT_OK, null);

        assertEquals(SAMmsMessageSender.RESULT_GEAR_SENDING_FAIL, await("message-send-status-rsp").getInt("result"));
        assertNull(await("message-send-status-rsp"));
    }

    @Test
    public void mmsFromTheWatchGoesToTheMessagesAppWithItsPicture() throws Exception {
        // the phone's Download folder, where the attachment is written for the messages app
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
        File description = new File(mContext.getCacheDir(), "mms.json");
        String picture = Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP);
        Files.write(description.toPath(), ("{\"sendId\":21,\"msgId\":6,\"recipients\":\"+15550100\","
                + "\"numberList\":[{\"number\":\"+15550100\"}],\"body\":\"look\","
                + "\"attachmentList\":{\"fileList\":[{\"fileName\":\"p.jpg\",\"fileType\":\"image/jpeg\","
                + "\"fileData\":\"" + picture + "\"}]}}").getBytes(StandardCharsets.UTF_8));

        fromWatch(new JSONObject().put("msgId", "message-send-mms-req")
                .put("filePath", description.getPath()).toString());

        assertEquals(21L, await("message-send-ack").getLong("sendId"));
        Intent send = null;
        for (int i = 0; i < 200 && send == null; i++) {
            Thread.sleep(10);
            send = shadowOf(mContext).getNextStartedActivity();
        }
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.google.android.apps.messaging", send.getPackage());
        assertEquals("+15550100", send.getStringExtra("address"));
        assertEquals("look", send.getStringExtra("sms_body"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(stream.getPath()).toPath()));
    }

    @Test
    public void messagesReadOnTheWatchAreMarkedReadOnThePhone() throws Exception {
        Robolectric.buildContentProvider(SmsStore.class).create("sms");
        SmsStore.UPDATES.clear();

        fromWatch("{\"msgId\":\"message-read-ind\",\"type\":\"sms\",\"ids\":[5,9]}");
        for (int i = 0; i < 200 && SmsStore.UPDATES.size() < 2; i++) {
            Thread.sleep(10);
        }

        assertEquals(Arrays.asList("content://sms 1/1 5", "content://sms 1/1 9"), SmsStore.UPDATES);
    }

    @Test
    public void replyWithoutAThreadIsReportedAsFailed() throws Exception {
        mContext.getContentResolver().acquireContentProviderClient("mms-sms").getLocalContentProvider().shutdown();
        org.robolectric.shadows.ShadowContentResolver.reset();
        fromWatch("{\"msgId\":\"message-send-sms-req\",\"sendId\":12,\"gearMsgId\":4,"
                + "\"number\":\"+15550100\",\"body\":\"hi\"}");

        assertEquals(12L, await("message-send-ack").getLong("sendId"));
        JSONObject status = await("message-send-status-rsp");
        assertEquals(4, status.getInt("gearMsgId"));
        assertEquals(5, status.getInt("result"));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
    }
}
