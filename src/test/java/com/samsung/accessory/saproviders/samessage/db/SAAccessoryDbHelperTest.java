package com.samsung.accessory.saproviders.samessage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;
import com.samsung.accessory.saproviders.samessage.event.SANewMsgItem;
import com.samsung.accessory.saproviders.samessage.providers.SAMsgAccessoryProviderDBHelper;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SAAccessoryDbHelperTest {
    // The event table's helper is one per process: each test starts on a new one.
    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SAMsgAccessoryProviderDBHelper.class, "sInstance", null);
    }

    private static SANewMsgItem item(long id, long date) {
        SANewMsgItem item = new SANewMsgItem();
        item.mType = 1;
        item.mMsgId = id;
        item.mDateTime = date;
        item.mAddress = "+100" + id;
        item.mBoxType = 1;
        return item;
    }

    @Test
    public void storedEventsMoveFromUnreadToSyncedRead() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        ArrayList<SANewMsgItem> added = new ArrayList<SANewMsgItem>();
        added.add(item(4, now));
        added.add(item(7, now));
        SAAccessoryDbHelper.insertEvents(context, 1, added, false);

        ArrayList<SAMsgItem> unsent = SAAccessoryDbHelper.cursorToMsgItemList(
                SAAccessoryDbHelper.getUnreadEventCursors(context, 1, 0));
        assertEquals(2, unsent.size());
        assertEquals("sms/7", unsent.get(0).mTokenId);
        assertEquals(4, SAAccessoryDbHelper.getMinMessageId(context, 1));
        assertEquals(7, SAAccessoryDbHelper.getMaxMessageId(context, 1));

        ArrayList<SAMsgItem> read = new ArrayList<SAMsgItem>();
        read.add(unsent.get(0));
        SAAccessoryDbHelper.updateEvents(context, 1, read, true, true);
        assertEquals(1, SAAccessoryDbHelper.cursorToMsgItemList(
                SAAccessoryDbHelper.getSyncedReadEventCursors(context, 1)).size());
        assertEquals("+1004", SAAccessoryDbHelper.getMessageDataByItemId(context, 1, 4).getAddress());

        SAAccessoryDbHelper.deleteEvents(context, 1, read);
        assertNull(SAAccessoryDbHelper.getMessageDataByItemId(context, 1, 7));
    }

    @Test
    public void onlyOldEventsAreDropped() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        ArrayList<SANewMsgItem> added = new ArrayList<SANewMsgItem>();
        added.add(item(1, now - 40L * 24 * 60 * 60 * 1000));
        added.add(item(2, now));
        SAAccessoryDbHelper.insertEvents(context, 3, added, true);

        SAAccessoryDbHelper.deleteOldEvent(context, 3);

        assertEquals(1, SAAccessoryDbHelper.getAllEvent(context, 3).size());
        assertEquals(2L, (long) SAAccessoryDbHelper.getAllEvent(context, 3).get(0));
    }
}
