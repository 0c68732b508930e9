package com.samsung.android.gearoplugin.activity.setting.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.hostmanager.utils.SOSUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The SOS contacts screen: a contact typed in is saved, a contact picked from the phone's contacts
 * is stored, listed and sent to the watch when it asks, and Delete removes the contact picked there.
 */
@RunWith(RobolectricTestRunner.class)
public class HMSettingSafetyNSContactTest {

    /** The phone's numbers: data rows 12 Ahn and 15 Baek; a contact added here becomes raw contact and data row 16. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String id = args != null ? args[0] : uri.getLastPathSegment();
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "data1", "raw_contact_id"});
            if ("12".equals(id)) {
                c.addRow(new Object[] {"12", "Ahn", "010-1111", "120"});
            } else if ("15".equals(id)) {
                c.addRow(new Object[] {"15", "Baek", "010-2222", "150"});
            } else if ("16".equals(id) && added != null) {
                c.addRow(new Object[] {"16", added, "010-3333", "16"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if ("vnd.android.cursor.item/name".equals(values.getAsString("mimetype"))) {
                added = values.getAsString("data1");
            }
            return Uri.withAppendedPath(uri, "16");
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

    private static final String WATCH = "AA:BB:CC:DD:EE:FF";
    private static String added;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        HMSettingSafetyNSContact.mContext = null;
        added = null;
    }

    @Test
    public void contactTypedInIsSavedAsAnSosContact() {
        HMSecondFragmentActivity host = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                WatchSettings.screen(HMSettingSafetyNSContact.class)).setup().get();
        WatchSettings.idle();
        HMSettingSafetyNSContact contacts =
                (HMSettingSafetyNSContact) host.getSupportFragmentManager().findFragmentById(R.id.general_layout);
        WatchSettings.tap(contacts.getCancelButton());
        ContactDialog dialog = (ContactDialog) host.getFragmentManager().findFragmentByTag("dialog");
        shadowOf((ListView) dialog.getDialog().findViewById(R.id.list)).performItemClick(0);

        Activity add = WatchSettings.open(shadowOf(host).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.name_field)).setText("Choi");
        ((EditText) add.findViewById(R.id.number_field)).setText("010-3333");
        TextView save = add.findViewById(R.id.actionbar_button_save);
        assertEquals(app.getString(R.string.save), save.getText().toString());
        WatchSettings.tap(save);
        assertEquals("Choi", added);
        assertEquals(Arrays.asList("16"), SOSUtil.getSOSContact_Ids(app));
        assertTrue(add.isFinishing());
    }

    @Test
    public void contactAddedFromThePhoneContactsIsListedAndSentToTheWatch() throws Exception {
        SOSUtil.addSOSContact(app, "12");
        ActivityController<HMSecondFragmentActivity> screen = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                WatchSettings.screen(HMSettingSafetyNSContact.class)).setup();
        WatchSettings.idle();
        HMSecondFragmentActivity host = screen.get();
        HMSettingSafetyNSContact contacts =
                (HMSettingSafetyNSContact) host.getSupportFragmentManager().findFragmentById(R.id.general_layout);
        contacts.getCancelButton().performClick();
        WatchSettings.idle();
        ContactDialog dialog = (ContactDialog) host.getFragmentManager().findFragmentByTag("dialog");
        ListView menu = dialog.getDialog().findViewById(R.id.list);
        shadowOf(menu).performItemClick(1);

        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/15")));
        assertEquals(Arrays.asList("12", "15"), SOSUtil.getSOSContact_Ids(app));
        screen.pause().resume();
        WatchSettings.idle();
        RecyclerView list = host.findViewById(R.id.list_view1);
        assertEquals(2, list.getAdapter().getItemCount());

        // a watch that answers for its safety service asks for the contacts
        SentToWatch watch = WatchStatus.connect(WATCH, "SM-R800");
        ManagerUtils.getStatusManager(WATCH).getWearableStatus().getDeviceFeature().put("support.safety.response", "true");
        JSONController.getInstance().onDataAvailable(WATCH,
                JSONUtil.toJSON(HMMessage.MGR_NS_PRIMARY_CONTACTLIST_RES, WATCH, new JSONArray()).toString());
        JSONObject sent = watch.next(HMMessage.MGR_NS_PRIMARY_CONTACTLIST_REQ.getMsgId());
        assertEquals("[\"010-1111\",\"010-2222\"]", sent.getJSONArray("pri_contact_list").toString());
        assertEquals("[\"Ahn\",\"Baek\"]", sent.getJSONArray("pri_contact_name").toString());
    }

    @Test
    public void deleteListsTheContactsAndRemovesThePickedOne() {
        WatchSettings.bindHostManager();
        SOSUtil.addSOSContact(app, "12");
        SOSUtil.addSOSContact(app, "15");
        ActivityController<HMSecondFragmentActivity> screen = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                WatchSettings.screen(HMSettingSafetyNSContact.class)).setup();
        HMSecondFragmentActivity host = screen.get();
        HMSettingSafetyNSContact contacts =
                (HMSettingSafetyNSContact) host.getSupportFragmentManager().findFragmentById(R.id.general_layout);
        WatchSettings.touch(contacts.getSaveButton());

        HMSecondFragmentActivity delete = WatchSettings.open(shadowOf(host).getNextStartedActivity());
        ListView list = delete.findViewById(R.id.lv);
        assertEquals(2, list.getChildCount());
        WatchSettings.touch(list.getChildAt(0).findViewById(R.id.contact_name)); // Ahn
        assertEquals("1", ((TextView) delete.findViewById(R.id.select_all_textview)).getText().toString());
        shadowOf(delete).clickMenuItem(R.id.delete_contact);
        assertEquals(Arrays.asList("15"), SOSUtil.getSOSContact_Ids(app));
        assertTrue(delete.isFinishing());
        screen.pause().resume();
        WatchSettings.idle();
        assertEquals(1, ((RecyclerView) host.findViewById(R.id.list_view1)).getAdapter().getItemCount());
    }

    @Test
    public void sosScreenReadsTheContactsAsAList() throws Exception {
        WatchSettings.bindHostManager();
        WatchStatus.connect(WATCH, "SM-R800");
        HostManagerUtils.setCurrentDeviceID(WATCH);
        SOSUtil.addSOSContact(app, "12");
        SOSUtil.addSOSContact(app, "15");
        Activity sos = WatchSettings.open(HMSettingSendSosMessage.class);
        TextView contacts = sos.findViewById(R.id.EmergencyContact).findViewById(R.id.subtext);
        assertEquals("Ahn, Baek", contacts.getText().toString());
        assertTrue(contacts.isShown());
    }

    @After
    public void tearDown() {
        WearableDeviceFactory.getInstance().getDeviceManagerList().clear();
        HostManagerUtils.setCurrentDeviceID(null);
    }
}
