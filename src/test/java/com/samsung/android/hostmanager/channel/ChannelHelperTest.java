package com.samsung.android.hostmanager.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelHelperTest {

    @Test
    public void createsAndDeletesChannels() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        List<NotificationChannel> channels = new ArrayList<>();
        channels.add(ChannelHelper.createChannel("General", "a.GENERAL_NOTIFICATION_CHANNEL_ID", NotificationManager.IMPORTANCE_DEFAULT));
        channels.add(ChannelHelper.createChannel("Updates", "b.SOFTWARE_UPDATES_CHANNEL_ID", NotificationManager.IMPORTANCE_LOW));
        ChannelHelper.createChannels(context, channels);

        NotificationChannel general = nm.getNotificationChannel("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        assertNotNull(general);
        assertEquals("General", general.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_LOW, nm.getNotificationChannel("b.SOFTWARE_UPDATES_CHANNEL_ID").getImportance());

        ChannelHelper.deleteNotificationChannel(context, "a.GENERAL_NOTIFICATION_CHANNEL_ID");
        assertNull(nm.getNotificationChannel("a.GENERAL_NOTIFICATION_CHANNEL_ID"));
        // deleting an id that was never made does nothing
        ChannelHelper.deleteNotificationChannel(context, "SAService");
    }
}
