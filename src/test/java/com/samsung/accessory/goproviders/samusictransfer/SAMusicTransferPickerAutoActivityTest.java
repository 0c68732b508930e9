package com.samsung.accessory.goproviders.samusictransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferService;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppFeatures;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SAMusicTransferPickerAutoActivityTest {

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
    public void checkedPlaylistsOutlastARecreation() {
        FakeMediaStore.install();
        // with the phone's music player, the picker lists playlists
        PackageInfo player = new PackageInfo();
        player.packageName = "com.sec.android.app.music";
        player.applicationInfo = new ApplicationInfo();
        player.applicationInfo.packageName = player.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(player);
        ActivityController<SAMusicTransferPickerAutoActivity> picker =
                Robolectric.buildActivity(SAMusicTransferPickerAutoActivity.class).setup();
        // the playlist list checks its rows in the picker as playlists
        picker.get().setItemChecked(3, true, 1);
        picker.get().setItemChecked(8, true, 1);

        picker.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new long[] {3, 8}, picker.get().getCheckedItemIdsInArray(1));
    }
}
