package com.samsung.android.hostmanager.callforward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The watch asks to forward the phone's calls to its number: the forwarding code is composed and
 * dialled through the telephony app.
 */
@RunWith(RobolectricTestRunner.class)
public class CallForwardRequestTest {

    private static final String DEVICE = "AA:BB:CC:DD:EE:02";

    /** The parser keeps the carrier entry of the first SIM it read: each test reads its own. */
    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(CallForwardParser.class, "instance", null);
    }

    private Intent request(int state, String number) throws Exception {
        SentToWatch.startReceivers(DEVICE);
        JSONObject json = JSONUtil.toJSON(HMMessage.MGR_SETTING_CALL_FORWARDING_REQ, DEVICE, state, number, 0, "manual");
        JSONController.getInstance().onDataAvailable(DEVICE, json.toString());
        shadowOf(Looper.getMainLooper()).idle();
        Application app = (Application) HMApplication.getAppContext();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CALL.equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void forwardingToTheWatchNumberIsDialled() throws Exception {
        Intent call = request(1, "01012345678");

        assertNotNull(call);
        assertEquals("tel:**21*01012345678%23", call.getDataString());
        assertEquals("com.android.server.telecom", call.getPackage());
    }

    @Test
    public void turningForwardingOffDialsTheDisableCode() throws Exception {
        Intent call = request(0, "01012345678");

        assertNotNull(call);
        assertEquals("tel:%23%2321%23", call.getDataString());
    }

    @Test
    public void aCarrierInTheListDialsItsOwnForwardingCode() throws Exception {
        // callfwdlist.xml (assets) lists the test network 001/01 with "*21*NUMBER#" and "#21#".
        TelephonyManager tm = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("00101");
        // the list is copied into the connected watch's folder, which the app makes on connect
        Context encrypted = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
        new File(encrypted.getFilesDir(), CommonUtils.getAddressPath(encrypted, true)).mkdirs();
        try {
            Intent call = request(1, "01012345678");

            assertNotNull(call);
            assertEquals("tel:*21*01012345678%23", call.getDataString());
        } finally {
            // the parser keeps the SIM's carrier entry once found
            ReflectionHelpers.setStaticField(CallForwardParser.class, "instance", null);
        }
    }
}
