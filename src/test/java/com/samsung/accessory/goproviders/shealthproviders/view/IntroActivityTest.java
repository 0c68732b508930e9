package com.samsung.accessory.goproviders.shealthproviders.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.shealthproviders.util.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void theStartActionOpensTheSettingsOrFromTheClocksTheClockSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app.getString(R.string.activity_start_action));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, start).create().get();
        assertTrue(intro.isFinishing());
        assertEquals(GMShealthProvidersSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildActivity(IntroActivity.class, new Intent(start).putExtra("FROM_CLOCKS", true)).create();
        assertEquals(GMShealthProvidersClockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anyOtherStartOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) { } // the app's own starts
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, new Intent()).create().get();
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void clockSettingsStoreTheShowDateChoiceAndShowTheColour() {
        GMShealthProvidersClockActivity clock = Robolectric.buildActivity(GMShealthProvidersClockActivity.class).setup().get();
        boolean before = SharedPreferencesHelper.getSharedHelper().getShowDate();
        clock.findViewById(R.id.pedoShowlayout).performClick();
        assertEquals(!before, ((CheckBox) clock.findViewById(R.id.show_checkbox)).isChecked());
        assertEquals(!before, SharedPreferencesHelper.getSharedHelper().getShowDate());

        SharedPreferencesHelper.getSharedHelper().SetTextColour(1);
        clock.setTextSubColor();
        String[] colours = clock.getResources().getStringArray(R.array.Text_colour_arry);
        assertEquals(colours[0], ((TextView) clock.findViewById(R.id.sub_title_text)).getText().toString());
    }

    @Test
    public void turningAutoTransferOffIsRemembered() {
        GMShealthProvidersSettingActivity settings = Robolectric.buildActivity(GMShealthProvidersSettingActivity.class).setup().get();
        CheckBox autoTransfer = findCheckBox(settings.getWindow().getDecorView());
        assertTrue(autoTransfer.isChecked());
        autoTransfer.performClick();
        assertFalse(SharedPreferencesHelper.getSharedHelper().getG3AutoTransferCheck());
    }

    private static CheckBox findCheckBox(android.view.View v) {
        if (v instanceof CheckBox) {
            return (CheckBox) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                CheckBox found = findCheckBox(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
