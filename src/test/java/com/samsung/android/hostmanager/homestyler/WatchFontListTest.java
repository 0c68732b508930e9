package com.samsung.android.hostmanager.homestyler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.status.WatchStatus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The watch's font styles (home style) are stored for it, acknowledged and listed for the UI. */
@RunWith(RobolectricTestRunner.class)
public class WatchFontListTest {
    private static final String DEVICE = "AA:BB:CC:DD:EE:18";
    private static final String FONTLIST = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Font><item>"
            + "<AppName>Cool jazz</AppName><ClassName>com.samsung.font.cooljazz</ClassName>"
            + "<PackageName>com.samsung.font.cooljazz</PackageName><ImageFileName>cooljazz.png</ImageFileName>"
            + "<SettingFileName>null</SettingFileName><PreLoad>true</PreLoad><IsShown>true</IsShown>"
            + "<FamilyName>CoolJazz</FamilyName></item></Font>";

    @Test
    public void fontListFromTheWatchIsStoredAndListed() throws Exception {
        SentToWatch watch = WatchStatus.connect(DEVICE, "SM-R760");
        JSONObject req = JSONUtil.toJSON(HMMessage.MGR_FONT_LIST_REQ, DEVICE, FONTLIST, "fontlist.xml",
                new JSONArray().put("null"), new JSONArray().put("null"),
                new JSONArray().put("cooljazz.png"), new JSONArray().put("iVBORw0K"),
                new JSONArray(), new JSONArray());
        JSONController.getInstance().onDataAvailable(DEVICE, req.toString());
        WatchStatus.drain();

        JSONObject res = watch.next(HMMessage.MGR_FONT_LIST_RES.getMsgId());
        assertNotNull(res);
        assertEquals("success", res.getString("result"));
        SetupManager setup = ManagerUtils.getSetupMgr(DEVICE);
        assertTrue(setup.isFileExists("cooljazz.png"));
        setup.manageSetupInfo(8);
        ArrayList<FontsSetup> fonts = setup.getFontsSetupList();
        assertEquals(1, fonts.size());
        assertEquals("CoolJazz", fonts.get(0).getFamilyName());
        assertTrue(fonts.get(0).getShownState());
    }
}
