package com.samsung.android.hostmanager.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.util.Base64;

import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.pm.SentToWatch;
import com.samsung.android.hostmanager.status.WatchStatus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** Wallpaper (home background) images picked on the watch are kept for it and listed for the UI. */
@RunWith(RobolectricTestRunner.class)
public class WatchGalleryTest {
    private static final String DEVICE = "AA:BB:CC:DD:EE:08";

    private SentToWatch mWatch;

    @Before
    public void watchWithItsStatus() throws Exception {
        mWatch = WatchStatus.connect(DEVICE, "SM-R760");
    }

    private static String png() {
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    private void fromWatch(JSONObject json) throws Exception {
        JSONController.getInstance().onDataAvailable(DEVICE, json.toString());
        WatchStatus.drain();
    }

    @Test
    public void imageAddedOnTheWatchIsStoredAndListedForTheClock() throws Exception {
        fromWatch(JSONUtil.toJSON(HMMessage.MGR_WATCH_GALLERY_ADD_REQ, DEVICE, "digital", "bg1.png", png()));

        JSONObject res = mWatch.next(HMMessage.MGR_WATCH_GALLERY_ADD_RES.getMsgId());
        assertNotNull(res);
        assertEquals("success", res.getString("result"));
        assertArrayEquals(new String[] {"bg1.png"}, WallpaperManager.getInstance().getHomeBGImageNames(DEVICE, "/Gallery/digital"));
        String folder = WallpaperManager.getInstance().getHistoryBGPath(DEVICE, "digital");
        assertFalse(folder, folder.contains("null"));
    }

    @Test
    public void imageNamedOutsideTheGalleryIsRefused() throws Exception {
        fromWatch(JSONUtil.toJSON(HMMessage.MGR_WATCH_GALLERY_ADD_REQ, DEVICE, "digital", "../../x.png", png()));

        JSONObject res = mWatch.next(HMMessage.MGR_WATCH_GALLERY_ADD_RES.getMsgId());
        assertEquals("failure", res.getString("result"));
        assertEquals(2, res.getInt("reason"));
        String folder = WallpaperManager.getInstance().getHistoryBGPath(DEVICE, "digital");
        assertFalse(new File(folder + "../../x.png").exists());
    }
}
