package com.samsung.android.esimmanager.subscription.flow.mnoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.esimmanager.subscription.uimediator.UIMediator;
import com.samsung.android.esimmanager.subscription.uimediator.UIMediatorTest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CallbackResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.symelio.entitlement.IEuiccProvisioningService;
import com.symelio.entitlement.IResponseCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * For an operator whose entitlement runs through the carrier's provisioning app (vendor 6), the
 * flow binds that app's IEuiccProvisioningService (the test's stand-in here, installed as the
 * mock carrier's package) and sends it the entitlement operations as JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowMnoeTest {
    private static final ComponentName EPS = new ComponentName("com.samsung.mockmvs", "com.samsung.mockmvs.MockMvsService");
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // A fresh mediator (and flow thread) on this test's application.
        UIMediatorTest.reset();
        ShadowBuild.setType("userdebug"); // the mock carrier is left out of user builds

        // The carrier's provisioning app: answers each operation through the callback.
        PackageInfo eps = new PackageInfo();
        eps.packageName = EPS.getPackageName();
        ServiceInfo service = new ServiceInfo();
        service.packageName = EPS.getPackageName();
        service.name = EPS.getClassName();
        eps.services = new ServiceInfo[] {service};
        shadowOf(app.getPackageManager()).installPackage(eps);
        IEuiccProvisioningService.Stub binder = new IEuiccProvisioningService.Stub() {
            @Override
            public void request(String requestJson, IResponseCallback callback) throws RemoteException {
                requests.add(requestJson);
                callback.onResponse("{\"result\":1,\"companion_app_eligibility\":1}");
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(EPS), EPS, binder);
        // As on a device, unbinding doesn't call onServiceDisconnected, which unbinds again.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @Test
    public void eligibilityIsAskedOfTheCarriersProvisioningService() throws Exception {
        UIMediator mediator = UIMediator.getInstance(app);
        String operator = "[{\"name\":\"MockCarrier\",\"id\":6,\"entiltmentServer\":6,\"entitlementSupported\":true,"
                + "\"entitlementUrl\":[],\"entitlementVersion\":\"1.0\",\"entitlementAuthentication\":[],"
                + "\"subscriptionIdPolicy\":\"NOT_USED\",\"subscriptionPriority\":{\"offline\":0,\"online\":1,\"qrCode\":0},"
                + "\"esSenderId\":\"null\",\"smdpUrl\":[],"
                + "\"supportedNetworkInfo\":[{\"mcc\":\"999\",\"mnc\":\"999\"}]}]";
        final CountDownLatch set = new CountDownLatch(1);
        final AtomicReference<SetOperatorInfoResponse> setResponse = new AtomicReference<>();
        mediator.setOperatorInfo(new SetOperatorInfoRequest(0, "999", "999", operator, "app", "1.0", "watch"),
                new CallbackResponse<SetOperatorInfoResponse>() {
                    @Override
                    public void onResponse(SetOperatorInfoResponse r) {
                        setResponse.set(r);
                        set.countDown();
                    }
                });
        assertTrue(set.await(5, TimeUnit.SECONDS));
        assertEquals(OperationResult.SUCCESS, setResponse.get().getResult());

        final CountDownLatch answered = new CountDownLatch(1);
        final AtomicReference<CheckEligibleOnlyResponse> response = new AtomicReference<>();
        mediator.checkEligibleOnly(new CheckEligibleOnlyRequest("356789012345678", "SM-R910", "R910XXU1",
                null, null, null, null, null, null, null), new CallbackResponse<CheckEligibleOnlyResponse>() {
                    @Override
                    public void onResponse(CheckEligibleOnlyResponse r) {
                        response.set(r);
                        answered.countDown();
                    }
                });
        // The run starts a second after the request; the binding is answered on the main looper.
        for (int i = 0; i < 500 && answered.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(answered.await(1, TimeUnit.SECONDS));

        assertEquals(OperationResult.SUCCESS, response.get().getResult());
        assertEquals(3011, response.get().getResultCode());
        assertEquals(1, requests.size());
        JSONObject request = new JSONObject(requests.get(0));
        assertEquals("CheckEligibility", request.getString("operation"));
        assertEquals("356789012345678", request.getString("companion_terminal_id"));
        assertEquals("SM-R910", request.getString("companion_terminal_model"));
    }
}
