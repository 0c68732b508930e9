package com.samsung.android.hostmanager.jsoncontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.PMMessage;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.pm.core.CompanionAppManager;
import com.samsung.android.hostmanager.pm.model.CompanionApplication;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.hostmanager.utils.PrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watch's answer to a companion app's status: a failure makes the phone send it again. */
@RunWith(RobolectricTestRunner.class)
public class PMJSONReceiverTest {
    private static final String DEVICE = "AA:BB:CC:DD:EE:16";

    private SentToWatch mWatch;

    @Before
    public void watchAfterItsFirstCompanionSync() throws Exception {
        mWatch = WatchStatus.connect(DEVICE, "SM-R760");
        PrefUtils.updatePreferenceBoolean(HMApplication.getAppContext(), DEVICE, "companion_app_initial_sync", true);
        CompanionAppManager.getInstance().doVersionSync(new CompanionApplication("Running", "com.example.running", "2.0", "1.0.0", "installed", false));
        assertNotNull(mWatch.next(PMMessage.MGR_GEAR_PACKAGE_UPDATE_REQ.getMsgId()));
    }

    private void answer(String result) throws Exception {
        JSONController.getInstance().onDataAvailable(DEVICE,
                MsgUtil.toJSON(PMMessage.MGR_GEAR_PACKAGE_UPDATE_RES, DEVICE, result).toString());
        WatchStatus.drain();
    }

    @Test
    public void failureIsAnsweredBySendingTheStatusAgain() throws Exception {
        answer("failure");

        JSONObject again = mWatch.next(PMMessage.MGR_GEAR_PACKAGE_UPDATE_REQ.getMsgId());
        assertNotNull(again);
        assertEquals("com.example.running", again.getString("packagename"));
    }

    @Test
    public void successEndsTheRetries() throws Exception {
        answer("success");
        answer("failure");

        assertNull(mWatch.next(PMMessage.MGR_GEAR_PACKAGE_UPDATE_REQ.getMsgId()));
    }
}
