package com.sec.accessory.fotaprovider.socket.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSASocket;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBAccessory;
import com.welveza.db.file.XDBAccessoryInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The watch reports its update result over the socket: the report of the stored watch is kept and
 * handed to the provider; a report of another watch is not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketResponseTest {
    private Application mApplication;

    @Before
    public void setUp() {
        mApplication = RuntimeEnvironment.getApplication();
        FotaProviderApplication.init(mApplication);
        XDB.xdbInit();
        XDBAccessoryInfo info = XDBAccessory.xdbAccessoryGetInfo();
        info.m_deviceid = "TWID:1234";
        info.m_model = "SM-R800";
        info.m_cc = "XAR";
        info.m_fwv = "R800XXU1AAA";
        if (XDBAccessory.xdbAccessoryExistInfo()) {
            XDBAccessory.xdbAccessorySetInfo(info);
        } else {
            XDBAccessory.xdbAccessoryInsertInfo(info);
        }
    }

    private static String report(String from) {
        return "{\"msgId\":\"fota-updateresult-req\",\"from\":\"" + from + "\",\"modelName\":\"SM-R800\","
                + "\"customerCode\":\"XAR\",\"firmwareVersion\":\"R800XXU1BBB\",\"status\":65,\"resultCode\":200}";
    }

    private Intent lastUpdateResults() {
        List<Intent> broadcasts = shadowOf(mApplication).getBroadcastIntents();
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if ("sec.fotaprovider.intent.action.UPDATE_RESULTS".equals(broadcasts.get(i).getAction())) {
                return broadcasts.get(i);
            }
        }
        return null;
    }

    @Test
    public void reportOfTheStoredWatchIsKeptAndHandedOn() {
        SocketResponse response = SocketResponse.createSocketResponse(report("TWID:1234"));
        assertTrue(response instanceof SocketResponseUpdateReport);

        response.onRequest(new FotaSASocket());

        Intent results = lastUpdateResults();
        assertEquals("R800XXU1BBB", results.getStringExtra("fwv"));
        assertEquals(200, results.getIntExtra("results", 0));
        assertEquals(65, results.getIntExtra("status", 0));
        assertEquals("R800XXU1BBB", XDBAccessory.xdbAccessoryGetInfo().m_fwv);
    }

    @Test
    public void reportOfAnotherWatchIsIgnored() {
        SocketResponse.createSocketResponse(report("TWID:9999")).onRequest(new FotaSASocket());

        assertNull(lastUpdateResults());
        assertEquals("R800XXU1AAA", XDBAccessory.xdbAccessoryGetInfo().m_fwv);
    }
}
