package com.samsung.android.hostmanager.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A message's values are read from JSON in the types that the message declares for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgUtilTest {
    private static final Msg MSG = new Msg("mgr_clock_setting", "String clocklist", "JSONArray names", "int count");

    @Test
    public void fromJSONGivesTheDeclaredTypes() throws Exception {
        JSONObject json = new JSONObject("{\"clocklist\":\"a,b\",\"names\":[\"n1\",\"n2\"],\"count\":2}");

        String clockList = MsgUtil.fromJSON(MSG, json, "clocklist");
        JSONArray names = MsgUtil.fromJSON(MSG, json, "names");
        int count = MsgUtil.<Integer>fromJSON(MSG, json, "count");

        assertEquals("a,b", clockList);
        assertEquals("n2", MsgUtil.getStringArray(names)[1]);
        assertEquals(2, count);
    }

    @Test
    public void undeclaredOrMissingKeyGivesNull() throws Exception {
        JSONObject json = new JSONObject("{\"other\":1}");

        assertNull(MsgUtil.fromJSON(MSG, json, "other"));
        assertNull(MsgUtil.fromJSON(MSG, json, "clocklist"));
        assertNull(MsgUtil.fromJSON(MSG, "not json", "clocklist"));
    }
}
