package com.samsung.android.gearoplugin.pm.peppermint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Delivered marketing contents are kept, split into cards and banners, and announced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PepperMintManagerTest {
    @Test
    public void deliveredContentsReachListenersAndSurviveReload() {
        Application app = RuntimeEnvironment.getApplication();
        PepperMintManager manager = PepperMintManager.getInstance();
        ArrayList<String> heard = new ArrayList<>();
        PpmtListener listener = (name, itemId) -> heard.add(name + ":" + itemId);
        manager.registerListener(listener);
        manager.setPpmtContentList(app, "[{\"id\":\"c1\",\"type\":\"card\",\"title\":\"Card\"},"
                + "{\"id\":\"b1\",\"type\":\"top banner\",\"title\":\"Banner\",\"link\":\"https://example.org\"}]", 0);
        manager.unregisterListener(listener);

        assertEquals(2, heard.size());
        assertTrue(heard.contains("card:c1"));
        assertTrue(manager.isExisted("top banner", "top banner"));
        assertFalse(manager.isExisted("card", "top banner"));

        manager.setPpmtContentList(app, "", 0);
        assertEquals("Card", manager.getCardList().get(0).getTitle());
        assertEquals("https://example.org", manager.getTopBannerList().get(0).getLink());
    }
}
