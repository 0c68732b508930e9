package com.samsung.android.esimmanager.subscription.uimediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.uimediator.message.CallbackResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The host manager's operator info request goes through UIMediator and FlowManager on the
 * "ES Service" thread.
 */
@RunWith(RobolectricTestRunner.class)
public class UIMediatorTest {

    /**
     * A fresh mediator and "ES Service" thread, as in a new process: the thread of an earlier
     * test ends with what it still holds, and its late answers can't reach this test.
     */
    public static void reset() {
        UIMediator old = ReflectionHelpers.getStaticField(UIMediator.class, "mUIMediator");
        if (old != null) {
            ((HandlerThread) ReflectionHelpers.getField(old, "mEsServiceThread")).quit();
        }
        ReflectionHelpers.setStaticField(UIMediator.class, "mUIMediator", null);
        FlowManager.clearInfoManager();
    }

    @Test
    public void invalidOperatorInfoIsAnsweredWithFail() throws Exception {
        reset();
        // Slot 5 does not exist: only 0 and 1 are valid.
        SetOperatorInfoRequest request = new SetOperatorInfoRequest(5, "450", "05", "data", "app", "1.0", "watch");

        final CountDownLatch answered = new CountDownLatch(1);
        final AtomicReference<SetOperatorInfoResponse> response = new AtomicReference<>();
        UIMediator.getInstance(RuntimeEnvironment.getApplication()).setOperatorInfo(request,
                new CallbackResponse<SetOperatorInfoResponse>() {
                    @Override
                    public void onResponse(SetOperatorInfoResponse r) {
                        response.set(r);
                        answered.countDown();
                    }
                });

        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertNotNull(response.get());
        assertEquals(OperationResult.FAIL, response.get().getResult());
        assertEquals(5000, response.get().getResultCode());
    }

    @Test
    public void operatorInfoWithAHeaderIsSet() throws Exception {
        reset();
        String operator = "[{\"header\":{\"version\":\"1.0\"},\"name\":\"TestOp\",\"id\":1,\"entiltmentServer\":1,"
                + "\"entitlementSupported\":true,\"entitlementUrl\":[\"https://es.operator.example/ses/<MCC><MNC>\"],"
                + "\"entitlementVersion\":\"1.13\",\"entitlementAuthentication\":[{\"index\":0,\"name\":\"SMS OTP\",\"used\":true}],"
                + "\"subscriptionIdPolicy\":\"NOT_USED\",\"subscriptionPriority\":{\"offline\":0,\"online\":1,\"qrCode\":0},"
                + "\"esSenderId\":\"null\",\"smdpUrl\":[],\"supportedNetworkInfo\":[{\"mcc\":\"450\",\"mnc\":\"05\"}]}]";

        final CountDownLatch answered = new CountDownLatch(1);
        final AtomicReference<SetOperatorInfoResponse> response = new AtomicReference<>();
        UIMediator.getInstance(RuntimeEnvironment.getApplication()).setOperatorInfo(
                new SetOperatorInfoRequest(0, "450", "05", operator, "app", "1.0", "watch"),
                new CallbackResponse<SetOperatorInfoResponse>() {
                    @Override
                    public void onResponse(SetOperatorInfoResponse r) {
                        response.set(r);
                        answered.countDown();
                    }
                });

        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertEquals(OperationResult.SUCCESS, response.get().getResult());
        assertEquals("TestOp", FlowManager.getsInfoManager().getOperatorInfo().getName());
    }
}
