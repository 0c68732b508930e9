package com.samsung.android.hostmanager.textinput;

import static com.samsung.android.hostmanager.service.HMSAPProviderServiceTest.DEVICE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.service.HMSAPProviderServiceTest;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Quick replies and call-decline texts edited on the watch are stored in the template tables. */
@RunWith(RobolectricTestRunner.class)
public class SATextTemplateProviderTest {

    @Before
    public void setUp() throws Exception {
        WatchLink.reset();
    }

    private static List<String> bodies(Cursor cursor) {
        List<String> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(cursor.getString(SATextTemplateProvider.KEY_BODY_INDEX));
        }
        cursor.close();
        return list;
    }

    private static List<String> waitForRows(java.util.function.Supplier<Cursor> query, String first) throws InterruptedException {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 100 && (rows.isEmpty() || !first.equals(rows.get(0))); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            rows = bodies(query.get());
        }
        return rows;
    }

    @Test
    public void templatesFromTheWatchAreStored() throws Exception {
        Context context = HMApplication.getAppContext();
        HMSAPSASocket socket = HMSAPProviderServiceTest.connectWatch(context, "Gear S3 (1A2B)");
        JSONObject req = new JSONObject().put("msgId", HMMessage.MGR_TEXT_TEMPLATE_UPDATE_REQ_FROM_GEAR.getMsgId())
                .put("deviceid", DEVICE)
                .put("quick_response", new JSONArray().put("See you at six").put("On the bus"))
                .put("call_decline", new JSONArray().put("In a meeting, text me"));
        HMSAPProviderServiceTest.deliver(socket, req);

        SATextTemplateProvider texts = new SATextTemplateProvider(context);
        assertEquals(List.of("See you at six", "On the bus"),
                waitForRows(() -> texts.query(null, SATextTemplateProvider.PROJECTION, null, null, "_id DESC"), "See you at six"));
        SACallRejectTemplateProvider rejects = new SACallRejectTemplateProvider(context);
        assertEquals(List.of("In a meeting, text me"),
                waitForRows(() -> rejects.query(null, SACallRejectTemplateProvider.PROJECTION, null, null, "_id DESC"), "In a meeting, text me"));
    }

    @Test
    public void updateAndDeleteWorkOnTheRowAtTheCursorPosition() {
        SATextTemplateProvider texts = new SATextTemplateProvider(HMApplication.getAppContext());
        // a reset brings back the preset texts
        texts.resetDataTable();
        int presets = texts.query(null, SATextTemplateProvider.PROJECTION, null, null, null).getCount();
        texts.createTemplate("first");
        texts.createTemplate("second");

        Cursor cursor = texts.query(null, SATextTemplateProvider.PROJECTION, null, null, "_id DESC");
        assertEquals(1, texts.updateTemplate(cursor, 1, "first, edited", false));
        cursor.close();
        cursor = texts.query(null, SATextTemplateProvider.PROJECTION, null, null, "_id DESC");
        assertEquals(1, texts.deleteTemplate(cursor, 0));
        cursor.close();

        List<String> rows = bodies(texts.query(null, SATextTemplateProvider.PROJECTION, null, null, "_id DESC"));
        assertEquals(presets + 1, rows.size());
        assertEquals("first, edited", rows.get(0));
    }
}
