package com.samsung.accessory.goproviders.sacallhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.samsung.android.hostmanager.notification.NotificationAppListTest;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SACallHandlerServiceTest.RecordingTelecom.class)
public class SACallHandlerServiceTest {
    private static final int CHANNEL = 104;
    private static final String MUTE = "{\"identifier\":\"general_command_id\",\"general_command\":\"SILENCE_RINGER\","
            + "\"general_command_extra\":\"\"}";

    /** Records what the call handler asks of telecom (Robolectric's own shadow does nothing here). */
    @Implements(TelecomManager.class)
    public static class RecordingTelecom extends ShadowTelecomManager {
        static final List<String> CALLS = new ArrayList<>();

        @Implementation
        protected void acceptRingingCall() {
            CALLS.add("accept");
        }

        @Implementation
        public boolean endCall() {
            CALLS.add("end");
            return true;
        }
    }

    /** The phone's contacts: one person, found by number. */
    public static class Contacts extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                String[] args, String sort) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(
                    new String[] {"_id", "display_name"});
            if (uri.getPath().startsWith("/phone_lookup/") && "01055512345".equals(uri.getLastPathSegment())) {
                c.addRow(new Object[] {7L, "Kim Jisu"});
            }
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application mContext;
    private SACallHandlerService mAgent;
    private SASocket mSocket;
    private final List<JSONObject> mSent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        RecordingTelecom.CALLS.clear();
        mContext = RuntimeEnvironment.getApplication();
        shadowOf(mContext).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS);
        org.robolectric.Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        mAgent = WatchLink.agent(mContext, SACallHandlerService.class);
        WatchLink.connect(mAgent);
        idle();
        mSocket = WatchLink.socketOf(mAgent);
        assertNotNull(mSocket);
        drain();
    }

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    @Test
    public void incomingCallSendsTheCallerToTheWatch() throws Exception {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "01055512345");
        idle();

        JSONObject image = find("get_caller_ID_response");
        assertEquals("01055512345", image.getString("phone_number"));
        assertTrue(image.getBoolean("caller_image_exist"));
        JSONObject name = find("check_contact_name");
        assertEquals("Kim Jisu", name.getString("contact_name"));
        JSONObject state = find("identifier_call_state_change");
        assertEquals("ringing", state.getString("call_state_change"));
        assertEquals("01055512345", state.getString("call_state_change_number"));
        assertTrue(state.getBoolean("acceptable"));
    }

    @Test
    public void answerAndEndFromTheWatchGoToTelecom() throws Exception {
        watchSends("{\"identifier\":\"identifier_call_control_command\",\"call_control_command\":\"answer_call\","
                + "\"call_control_command_number\":\"010\"}");
        watchSends("{\"identifier\":\"identifier_call_control_command\",\"call_control_command\":\"end_call\","
                + "\"call_control_command_number\":\"010\"}");
        assertEquals("[accept, end]", RecordingTelecom.CALLS.toString());
    }

    @Test
    public void rejectFromTheWatchEndsTheCall() throws Exception {
        watchSends("{\"identifier\":\"identifier_reject_call\",\"reject_call_number\":\"010\"}");
        assertEquals("[end]", RecordingTelecom.CALLS.toString());
    }

    @Test
    public void rejectWithMessageTextsTheCaller() throws Exception {
        watchSends("{\"identifier\":\"send_reject_message_request\",\"reject_message_number\":\"01055512345\","
                + "\"reject_message\":\"In a meeting\"}");
        android.telephony.SmsManager sms = android.telephony.SmsManager.getDefault();
        assertEquals("01055512345", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("In a meeting", shadowOf(sms).getLastSentTextMessageParams().getText());
    }

    @Test
    public void muteFromTheWatchSilencesTheRingingPhoneUntilTheCallEnds() throws Exception {
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "010");
        idle();
        watchSends(MUTE);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        idle();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void muteWithoutARingingCallLeavesTheRinger() {
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        watchSends(MUTE);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void messagesWaitForTheWatchWhileNoneIsConnected() throws Exception {
        WatchLink.disconnect(mSocket, 513);
        idle();
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "010");
        idle();
        assertNull(WatchLink.pollSent(mSocket, CHANNEL));

        WatchLink.connect(mAgent);
        idle();
        SASocket again = WatchLink.socketOf(mAgent);
        assertTrue(again != mSocket);
        mSocket = again;
        assertEquals("ringing", find("identifier_call_state_change").getString("call_state_change"));
    }

    @Test
    public void bootOnASamsungPhoneSendsTheMissedCallBroadcast() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        try {
            new SACallHandlerEventReceiver().onReceive(mContext, new Intent(Intent.ACTION_BOOT_COMPLETED));
            Intent sticky = mContext.registerReceiver(null, new android.content.IntentFilter(
                    SACallHandlerService.ACTION_SEND_MISSEDCALL_ACTION));
            assertNotNull(sticky);
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "unknown");
        }
    }

    @Test
    public void bootOnAnotherPhoneSendsNothing() {
        new SACallHandlerEventReceiver().onReceive(mContext, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(mContext.registerReceiver(null, new android.content.IntentFilter(
                SACallHandlerService.ACTION_SEND_MISSEDCALL_ACTION)));
    }

    @Test
    public void missedCallClearedOnThePhoneIsClearedOnTheWatchOnlyWhenThisAppSaysSo() throws Exception {
        Intent removed = new Intent(SACallHandlerService.ACTION_REMOVED_NOTIFICATION)
                .putExtra("packageName", "com.android.dialer").putExtra("notificationTAG", "MissedCallNotification");
        // the same broadcast sent by another app on the phone
        NotificationAppListTest.installOnThePhone("com.example.other");
        mContext.createPackageContext("com.example.other", 0).sendBroadcast(removed);
        idle();
        for (int i = 0; i < 500 && sending(); i++) {
            Thread.sleep(10);
        }
        assertNull(WatchLink.pollSent(mSocket, CHANNEL));

        // as the notification listener sends it
        mContext.sendBroadcast(removed, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
        idle();
        assertEquals("CLEAR_MISSED_CALL_NOTIFICATION", find("general_command_id").getString("general_command"));
    }

    private void watchSends(String json) {
        WatchLink.deliver(mSocket, CHANNEL, json.getBytes());
        idle();
    }

    /**
     * The first message the phone sent with this identifier. Each send runs on a thread of its own,
     * so the messages come in any order: those with other identifiers are kept for later.
     */
    private JSONObject find(String identifier) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            byte[] sent;
            while ((sent = WatchLink.pollSent(mSocket, CHANNEL)) != null) {
                mSent.add(new JSONObject(new String(sent)));
            }
            for (JSONObject o : mSent) {
                if (identifier.equals(o.optString("identifier"))) {
                    mSent.remove(o);
                    return o;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("nothing sent with identifier " + identifier);
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** Forgets what the phone sent on connecting, once its send threads are done. */
    private void drain() throws InterruptedException {
        for (int i = 0; i < 500 && sending(); i++) {
            Thread.sleep(10);
        }
        while (WatchLink.pollSent(mSocket, CHANNEL) != null) { }
    }

    private static boolean sending() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("THR:SACallHandlerService")) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
