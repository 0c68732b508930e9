package com.samsung.accessory.saproviders.samessage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SAMsgDbHelperTest {

    @Test
    public void rowsBecomeItemsWithTokenAndBox() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "date", "read", "protocol", "type"});
        cursor.addRow(new Object[]{5L, 1000L, 0, 1, 1});
        cursor.addRow(new Object[]{9L, 2000L, 1, 0, 1});

        ArrayList<SAMsgItem> items = SAMsgDbHelper.addTypeToId(cursor, 1, 1);

        assertEquals(2, items.size());
        assertEquals(5L, items.get(0).mMsgId);
        assertEquals("sms/5", items.get(0).mTokenId);
        assertEquals(1, items.get(0).mType);
        assertEquals(1, items.get(0).mBoxType);
        assertEquals(1000L, items.get(0).mDateTime);
        assertEquals(1, items.get(0).mProtocol);
        assertEquals(1, items.get(1).mRead);
    }

    @Test
    public void mmsTypeComesFromTheMmsColumn() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "m_type"});
        cursor.addRow(new Object[]{3L, 130});

        ArrayList<SAMsgItem> items = SAMsgDbHelper.addTypeToId(cursor, 0, 2);

        assertEquals("mms/3", items.get(0).mTokenId);
        assertEquals(130, items.get(0).mMmsType);
        assertEquals(2, items.get(0).mBoxType);
        assertTrue(SAMsgDbHelper.addTypeToId(null, 0, 1).isEmpty());
    }
}
