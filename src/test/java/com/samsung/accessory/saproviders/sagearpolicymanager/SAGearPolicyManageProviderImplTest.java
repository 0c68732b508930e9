package com.samsung.accessory.saproviders.sagearpolicymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** An enterprise admin's policy reaches the watch, once the device policy says the watch is managed. */
@RunWith(RobolectricTestRunner.class)
public class SAGearPolicyManageProviderImplTest {
    private static final int CHANNEL = 777;

    /** The device's enterprise policy service: SDK level 20, watch policy on. */
    public static class Knox extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String selection, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{selection});
            c.addRow(new Object[]{"getEnterpriseSdkVer".equals(selection) ? (Object) 20 : "true"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application mContext = RuntimeEnvironment.getApplication();
    private SAGearPolicyManageProviderImpl mAgent;
    private SASocket mSocket;

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(Knox.class).create("com.sec.knox.provider2");
        Robolectric.buildContentProvider(Knox.class).create("com.sec.knox.provider");
        WatchLink.attachPeer("00:00:00:00:00:01", "watch", "gearpolicy");
        mAgent = WatchLink.agent(mContext, SAGearPolicyManageProviderImpl.class);
        shadowOf(mContext).setComponentNameAndServiceForBindService(
                new ComponentName(mContext, SAGearPolicyManageProviderImpl.class), mAgent.onBind(null));
    }

    @After
    public void tearDown() {
        WatchLink.reset();
    }

    private List<String> sent() throws Exception {
        List<String> ids = new ArrayList<String>();
        byte[] data;
        while ((data = WatchLink.pollSent(mSocket, CHANNEL)) != null) {
            JSONObject j = new JSONObject(new String(data, "UTF-8"));
            ids.add(j.getString("msg_Id") + (j.has("policy_name") ? ":" + j.getString("policy_name") : ""));
        }
        return ids;
    }

    /** The admin's enable broadcast starts the agent, which connects to the watch and clears it. */
    private void enable() {
        mContext.sendBroadcast(new Intent(SAGearPolicyManageProviderImpl.ACTION_GEAR_POLICY));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(mContext).getNextStartedService();
        } while (started.getComponent() == null
                || !SAGearPolicyManageProviderImpl.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(SAGearPolicyManageProviderImpl.ACTION_GEAR_POLICY, started.getAction());
        mAgent.onStartCommand(started, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        mSocket = WatchLink.socketOf(mAgent);
    }

    @Test
    public void enabledPolicyConnectsTheWatchAndClearsIt() throws Exception {
        enable();

        assertNotNull(mSocket);
        List<String> sent = sent();
        assertEquals("JSON_CMD_DEVICE_INFO_REQ", sent.get(0));
        assertEquals("JSON_CMD_CLEAR_POLICY_REQ", sent.get(1));
    }

    @Test
    public void policyGoesToTheWatchOnlyForACallerWithTheRestrictionPermission() throws Exception {
        enable();
        sent();
        SAGearPolicyManagerService service = new SAGearPolicyManagerService(mContext);
        shadowOf(Looper.getMainLooper()).idle();

        service.SetIntTypePolicy("RestrictionPolicy", "allowCamera", 0);
        assertEquals(0, sent().size());

        shadowOf(mContext).grantPermissions("android.permission.sec.MDM_RESTRICTION");
        service.SetIntTypePolicy("RestrictionPolicy", "allowCamera", 0);
        List<String> sent = sent();
        assertEquals(1, sent.size());
        assertEquals("allowCamera", sent.get(0).substring(sent.get(0).indexOf(':') + 1));
    }
}
