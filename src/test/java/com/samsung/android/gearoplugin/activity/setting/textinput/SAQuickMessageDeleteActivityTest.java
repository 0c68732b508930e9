package com.samsung.android.gearoplugin.activity.setting.textinput;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The quick message screens edit the text templates (type 1) unless they are opened for the call
 * reject messages (type 2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SAQuickMessageDeleteActivityTest {

    @Test
    public void typeFollowsTheQuickMessageExtra() {
        assertEquals(2, SAQuickMessageDeleteActivity.getType(new Intent().putExtra("quickMessageType", "call_reject")));
        assertEquals(1, SAQuickMessageDeleteActivity.getType(new Intent().putExtra("quickMessageType", "text_template")));
        assertEquals(1, SAQuickMessageDeleteActivity.getType(new Intent()));
    }
}
