package com.samsung.accessory.goproviders.samusictransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferService;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.accessory.goproviders.satransfer.SATransferActivity;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SAMusicTransferMainFragmentTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // the screens bind the transfer service of this process
        SAMusicTransferService service = WatchLink.agent(app, SAMusicTransferService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SAMusicTransferService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        WatchLink.reset();
        AppFeatures.initSendOn();
    }

    @Test
    public void firstTapOnAFreshInstallAsksForStorage() {
        SATransferActivity activity = Robolectric.buildActivity(SATransferActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.getFragmentManager().findFragmentByTag("music_main").getView()
                .findViewById(R.id.manual_mode_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the system prompt, not the manage-permissions dialog
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertArrayEquals(new String[] {"android.permission.READ_EXTERNAL_STORAGE"},
                asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }
}
