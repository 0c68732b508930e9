package com.samsung.android.gearoplugin.activity.setting.textinput;

import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.bindHostManager;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Quick replies and call-reject templates: the list screen writes a new template, through the edit
 * screen's result, into the host manager's template store; the edit screen refuses empty text and
 * does not add a text that is already there.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickRepliesTest {

    @Before
    public void setUp() {
        WatchLink.reset();
        bindHostManager();
    }

    private static Activity host(Class<?> screen, String type) {
        return WatchSettings.open(WatchSettings.screen(screen).putExtra("quickMessageType", type));
    }

    private static ArrayList<String> stored(int type) {
        return HostManagerInterface.getInstance().getTextinputNames(null, type);
    }

    @Test
    public void newQuickReplyIsStoredForTheWatch() {
        Activity list = host(SAQuickMessageListActivity.class, "text_template");
        list.findViewById(R.id.imageButton).performClick();
        ShadowActivity shadow = shadowOf(list);
        Intent edit = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(SAQuickMessageEditActivity.class.getName(), edit.getStringExtra(HMSecondFragmentActivity.CLASS_EXTRA));

        shadow.receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("android.intent.extra.TEMPLATE", "On my way"));
        idle();
        assertTrue(stored(1).contains("On my way"));
        assertFalse(stored(2).contains("On my way"));
    }

    @Test
    public void editScreenHandsBackTheText() {
        Activity edit = host(SAQuickMessageEditActivity.class, "call_reject");
        ((EditText) edit.findViewById(R.id.quick_message_editor)).setText("Busy now");
        edit.findViewById(R.id.quick_message_save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Busy now", shadowOf(edit).getResultIntent().getStringExtra("android.intent.extra.TEMPLATE"));
    }

    @Test
    public void emptyTextIsRefused() {
        Activity edit = host(SAQuickMessageEditActivity.class, "text_template");
        ((EditText) edit.findViewById(R.id.quick_message_editor)).setText("   ");
        edit.findViewById(R.id.quick_message_save).performClick();
        assertFalse(edit.isFinishing());
    }

    @Test
    public void textAlreadyInTheListIsNotAddedAgain() {
        HostManagerInterface.getInstance().getTextinputString(null, "See you", 1);
        Activity edit = host(SAQuickMessageEditActivity.class, "text_template");
        ((EditText) edit.findViewById(R.id.quick_message_editor)).setText("See you");
        edit.findViewById(R.id.quick_message_save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
    }
}
