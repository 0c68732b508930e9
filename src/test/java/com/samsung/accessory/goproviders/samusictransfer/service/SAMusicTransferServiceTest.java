package com.samsung.accessory.goproviders.samusictransfer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAMusicTransferServiceTest {

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    @Test
    public void freeSpaceReportedByTheWatchIsKeptInMegabytes() {
        SAMusicTransferService service = WatchLink.agent(RuntimeEnvironment.getApplication(), SAMusicTransferService.class);
        WatchLink.connect(service);
        shadowOf(Looper.getMainLooper()).idle();
        SASocket socket = WatchLink.socketOf(service);
        assertNotNull(socket);

        WatchLink.deliver(socket, 1001,
                "{\"msgId\":\"musictransfer-available-space-rsp\",\"freeSpace\":2147483648}".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2048, service.getTransferInfo().getFreeSpace());
    }
}
