package com.samsung.android.gearoplugin.esim.android;

import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.bindHostManager;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.idle;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.open;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.SetOperatorInfoResponse;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.status.WatchStatus;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** After the phone's SIM changed, the watch's networks wait for the new SIM's operator info; then a network is added. */
@RunWith(RobolectricTestRunner.class)
public class EsimSimChangedWaitTest {
    private static final String WATCH = "AA:BB:CC:DD:EE:0C";

    private Application app;

    @Before
    public void setUp() throws Exception {
        WatchLink.reset();
        app = RuntimeEnvironment.getApplication();
        // the profile list and the eSIM manager keep the context of the Application that first used
        // them: give them this test's, as a fresh process would
        for (Object manager : new Object[] {ProfileManager.getInstance(), HMeSIMManager.getInstance()}) {
            java.lang.reflect.Field context = manager.getClass().getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(manager, app);
        }
        bindHostManager();
        // the host manager looks the new SIM's operator up for the SIM-changed case
        ICHostManager.getInstance().setPhoneScenarioType(2);
        WatchStatus.connect(WATCH, "SM-R800");
        JSONController.getInstance().onDataAvailable(WATCH, JSONUtil.toJSON(HMMessage.MGR_ESIM2_PROFILE_LIST_RES, WATCH, 1,
                new JSONArray().put(new JSONObject().put("profileId", "8982000000000000001").put("profileName", "Home")
                        .put("providerName", "Carrier").put("plmn", "45005").put("enabled", "enabled").put("ppr", 0)))
                .toString());
        idle();
    }

    @Test
    public void simChangedScreenWaitsForTheOperatorInfoThenAddsANetwork() {
        // the SIM-changed notification opens the watch's networks (one SIM in the phone)
        ActivityLauncher.launchMultiProfileSimChangeActivity(app, WATCH, true);
        Activity activity = open(shadowOf(app).getNextStartedActivity());
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting != null && waiting.isShowing());

        // the eSIM manager answers the operator lookup; the host manager tells the app (7797)
        ICHostManager.getInstance().sendOperatorInfoToApp(new SetOperatorInfoResponse("SUCCESS", 1000, false, true,
                false, false, new ArrayList<String>(), new ArrayList<String>(), false, new ArrayList<String>(), false,
                "Carrier", false, false, false, "", false));
        idle();
        assertFalse(waiting.isShowing());
        assertFalse(activity.isFinishing());

        // a network for the new SIM: the phone's SIMs to choose from
        tap(activity.findViewById(R.id.add_network));
        assertEquals(MobileNetworkSimSelectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
