package com.samsung.android.bixbywatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.bixbywatch.sap.SAPConnectionManager;
import com.samsung.android.bixbywatch.util.preference.BTAliasNameStore;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The receiver as Android starts it, by the actions of its manifest entry.
 */
@RunWith(RobolectricTestRunner.class)
public class BixbyBroadcastReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SAPConnectionManager.getInstance().removeConnection();
        WatchLink.reset();
        WatchLink.attachPeer("00:11:22:33:44:55", "watch", "bixby");
    }

    @After
    public void tearDown() {
        SAPConnectionManager.getInstance().removeConnection();
        WatchLink.reset();
    }

    @Test
    public void watchDisconnectDropsTheConnection() {
        SAPConnectionManager.getInstance().requestAgent(context, new SAPConnectionManager.SAPConnectionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SAPConnectionManager.getInstance().isConnected());

        context.sendBroadcast(new Intent("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED")
                .setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SAPConnectionManager.getInstance().isConnected());
    }

    @Test
    public void aliasNotRenamedByTheUserIsStoredButNotSent() {
        context.sendBroadcast(new Intent("com.samsung.android.hostmanager.action.ACTION_WEARABLE_BT_ALIAS_RES")
                .setPackage(context.getPackageName()).putExtra("BTALiasName", "Watch 2"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Watch 2", BTAliasNameStore.getBTAliasName(context));
        assertNull(WatchLink.socketOf(WatchLink.agent(context, SAPConnectionManager.BixbySAPAgent.class)));
    }
}
