package com.samsung.android.gearoplugin.esim.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ESIMNotificationActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.receiver.EsimActivationCompletedNotiReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The host manager's eSIM notifications: what their taps open. */
@RunWith(RobolectricTestRunner.class)
public class ESIMNotificationsTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:05";

    @Test
    public void expiredSignInPopupOpensTheCarrierPageForTheNextRequest() {
        Intent intent = new Intent("com.samsung.android.hostmanager.eSimManager.SHOW_REQUEST_OPENID_POPUP")
                .setClass(RuntimeEnvironment.getApplication(), ESIMNotificationActivity.class)
                .putExtra("deviceid", WATCH)
                .putExtra("request_api", "CHECK_SERVICE_STATUS")
                .putExtra("methodType", "GET")
                .putExtra("url", "https://carrier.example/signin");
        ESIMNotificationActivity activity = Robolectric.buildActivity(ESIMNotificationActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_ok).performClick();

        assertTrue(activity.isFinishing());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupWizardNetworkSubscriptionActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(WATCH, page.getStringExtra("deviceid"));
        MobileNetworksInfo info = (MobileNetworksInfo) page.getSerializableExtra("object");
        assertEquals("https://carrier.example/signin", info.getUrl());
        assertEquals(2, info.getWebviewType());
        assertEquals("CHECK_SERVICE_STATUS", info.getNextWorkingAPI());
    }

    @Test
    public void ipAuthPopupWithMobileDataConnectedRequestsAuthAndCloses() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent("com.samsung.android.hostmanager.eSimManager.SHOW_REQUEST_IP_AUTH_POPUP")
                .setClass(RuntimeEnvironment.getApplication(), ESIMNotificationActivity.class)
                .putExtra("deviceid", WATCH)
                .putExtra("request_api", "CHECK_SERVICE_STATUS");
        ESIMNotificationActivity activity = Robolectric.buildActivity(ESIMNotificationActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void simChangeWithoutProfileLetsTheUserPickOne() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent().setClass(app, EsimActivationCompletedNotiReceiver.class)
                .putExtra("state", "sim_change").putExtra("deviceid", WATCH));
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HMSecondFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MultipleProfileSimChangedActivity.class.getName(), next.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        assertEquals(WATCH, next.getStringExtra("deviceid"));
        assertTrue(next.getBooleanExtra("issimchangedscenario", false));
    }

    @Test
    public void activatedProfileOpensItsInformation() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent().setClass(app, EsimActivationCompletedNotiReceiver.class)
                .putExtra("state", "activation_completed").putExtra("deviceid", WATCH).putExtra("profile_id", "8982"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileInfoActivity.class.getName(), next.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));
        assertEquals("8982", next.getStringExtra("profile_id"));
        assertEquals("setting", next.getStringExtra("from"));
    }
}
