package com.samsung.accessory.saproviders.samessage.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The accessory's attach and detach broadcasts start the messages agent, which links up and lets go. */
@RunWith(RobolectricTestRunner.class)
public class SASapReceiverTest {
    private final Application mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchLink.reset();
        SASapServiceManager.getInstance().setConnection(null);
    }

    private Intent startedAgent() {
        Intent started;
        do {
            started = shadowOf(mContext).getNextStartedService();
        } while (started.getComponent() == null
                || !SAMessageProviderImpl.class.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    @Test
    public void attachConnectsTheAgentAndDetachDropsTheLink() {
        WatchLink.attachPeer("00:00:00:00:00:01", "watch", "messages");
        SAMessageProviderImpl agent = WatchLink.agent(mContext, SAMessageProviderImpl.class);

        mContext.sendBroadcast(new Intent(SASapReceiver.ATTACHED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent attach = startedAgent();
        assertEquals(SASapReceiver.ATTACHED, attach.getAction());
        agent.onStartCommand(attach, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(WatchLink.socketOf(agent));
        assertEquals(SASapStatusManager.STATE_ATTACHED, SASapStatusManager.getCurrentState());

        mContext.sendBroadcast(new Intent(SASapReceiver.DETACHED));
        shadowOf(Looper.getMainLooper()).idle();
        agent.onStartCommand(startedAgent(), 0, 2);

        assertEquals(SASapStatusManager.STATE_DETACHED, SASapStatusManager.getCurrentState());
    }
}
