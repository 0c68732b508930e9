package com.sec.android.fotaagent.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.android.fotaagent.network.osp.OSPResponse;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBAccessory;
import com.welveza.db.file.XDBAccessoryInfo;
import com.welveza.db.file.XDBPollingAdp;
import com.welveza.db.file.XDBPollingInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A polling answer names the versions that need an update and the next polling settings, which
 * are stored with the next polling time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetResultGetPollingTest {
    private static final String ANSWER = "<polling><value>R800XXU1AAA</value><value>R800XXU1BBB</value>"
            + "<url>http://127.0.0.1/polling/</url><periodUnit>hour</periodUnit><period>6</period>"
            + "<time>0</time><range>0</range></polling>";

    @Before
    public void setUp() {
        FotaProviderApplication.init(RuntimeEnvironment.getApplication());
        XDB.xdbInit();
    }

    private NetResultGetPolling answer(String body) {
        NetResultGetPolling result = new NetResultGetPolling();
        result.setResponse(new OSPResponse(200, body, null, "http://127.0.0.1/polling/"));
        result.analyzeContent();
        return result;
    }

    private void setWatchVersion(String firmwareVersion) {
        XDBAccessoryInfo info = XDBAccessory.xdbAccessoryGetInfo();
        info.m_fwv = firmwareVersion;
        if (XDBAccessory.xdbAccessoryExistInfo()) {
            XDBAccessory.xdbAccessorySetInfo(info);
        } else {
            XDBAccessory.xdbAccessoryInsertInfo(info);
        }
    }

    @Test
    public void listedVersionNeedsAnUpdateAndThePollingIsRescheduled() {
        setWatchVersion("R800XXU1AAA");
        long before = System.currentTimeMillis();

        NetResultGetPolling result = answer(ANSWER);

        assertTrue(result.isNeedUpdate());
        XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfo();
        assertEquals("http://127.0.0.1/polling/", pollingInfo.getPreUrl());
        assertEquals(6, pollingInfo.m_nPeriod);
        long next = XDBPollingAdp.xdbGetPollingNextPollingTime();
        assertTrue(next >= before + 6 * 60 * 60 * 1000L);
        assertTrue(next <= System.currentTimeMillis() + 6 * 60 * 60 * 1000L);
    }

    @Test
    public void unlistedVersionNeedsNoUpdate() {
        setWatchVersion("R800XXU1CCC");

        assertFalse(answer(ANSWER).isNeedUpdate());
    }
}
