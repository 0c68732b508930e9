package com.samsung.accessory.goproviders.sabuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sacontact.SAContactB2ContactProviderImpl;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class BuddyListActivityTest {

    /** The phone's contacts with a number: 5 Ahn, 8 Baek. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if ("/contacts".equals(uri.getPath())) {
                MatrixCursor c = new MatrixCursor(new String[] {"_id", "name_raw_contact_id"});
                c.addRow(new Object[] {"5", "50"});
                c.addRow(new Object[] {"8", "80"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[] {"display_name", "photo_thumb_uri"});
            if (uri.getPath().startsWith("/contacts/5/")) {
                c.addRow(new Object[] {"Ahn", null});
            } else if (uri.getPath().startsWith("/contacts/8/")) {
                c.addRow(new Object[] {"Baek", null});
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

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        shadowOf(mContext).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        BuddyListActivity.sImageCache.clear();
        BuddyListActivity.sNameCache.clear();
    }

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    @Test
    public void chosenBuddiesGoToTheWatch() throws Exception {
        SAContactB2ContactProviderImpl agent = WatchLink.agent(mContext, SAContactB2ContactProviderImpl.class);
        WatchLink.connect(agent);
        idle();
        SASocket socket = WatchLink.socketOf(agent);
        while (shadowOf(mContext).getNextStartedService() != null) { } // the app's own starts

        ActivityController<BuddyListActivity> controller = Robolectric.buildActivity(BuddyListActivity.class).setup();
        BuddyListActivity activity = controller.get();
        ListView list = layout(activity);
        assertEquals(2, list.getChildCount());
        assertEquals("Ahn", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());

        row(list, 1).findViewById(R.id.buddy_container).performLongClick();
        list = layout(activity);
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.checkbox)).isChecked());
        row(list, 0).findViewById(R.id.buddy_container).performClick();

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.button1));
        idle();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(mContext).getNextStartedService();
        assertNotNull(started);
        agent.onStartCommand(started, 0, 1);

        JSONObject sent = new JSONObject(new String(WatchLink.pollSent(socket, 114), "UTF-8"));
        assertEquals("buddy_update", sent.getString("msgId"));
        assertEquals("5,8", sent.getString("data"));
    }

    @Test
    public void backLeavesSelectingAndForgetsTheChoice() {
        BuddyListActivity activity = Robolectric.buildActivity(BuddyListActivity.class).setup().get();
        ListView list = layout(activity);
        row(list, 0).findViewById(R.id.buddy_container).performLongClick();
        assertEquals(1, BuddyListActivity.sCurrentSelectedMap.size());

        activity.onBackPressed();
        list = layout(activity);
        assertTrue(BuddyListActivity.sCurrentSelectedMap.isEmpty());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.checkbox).getVisibility());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void withoutAPhotoARowShowsALetterTile() {
        BuddyListActivity activity = Robolectric.buildActivity(BuddyListActivity.class).setup().get();
        ListView list = layout(activity);
        android.widget.ImageView icon = row(list, 0).findViewById(R.id.icon);
        assertTrue(icon.getDrawable() instanceof LetterTileDrawable);
    }

    @Test
    public void newBuddiesGivenToTheAdapterAreShown() {
        BuddyListAdapter adapter = new BuddyListAdapter(mContext, 0, new java.util.ArrayList<BuddyInfo>(), null);
        adapter.setData(java.util.Arrays.asList(new BuddyInfo("5", "50", 0)));
        assertEquals(1, adapter.getCount());
        assertEquals("5", adapter.getItem(0).id);
    }

    private static ListView layout(BuddyListActivity activity) {
        return findList(activity.getWindow().getDecorView());
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            idle();
            return list;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(ListView list, int i) {
        return list.getChildAt(i);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
