package com.samsung.accessory.saproviders.saemail.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.samsung.accessory.saproviders.saemail.backend.SAEmailProviderImplTest;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The email settings screen lists the email app's accounts; unchecking one keeps its mail off the watch. */
@RunWith(RobolectricTestRunner.class)
public class SAEmailSettingActivityTest {
    private static final String FACTORY = "javax.xml.parsers.DocumentBuilderFactory";

    private static void boxes(View view, List<CheckBox> found) {
        if (view instanceof CheckBox) {
            found.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                boxes(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Before
    public void setUp() {
        // Android's own DOM, as on a phone: there an "id" attribute finds its element.
        System.setProperty(FACTORY, "org.apache.harmony.xml.parsers.DocumentBuilderFactoryImpl");
    }

    @After
    public void tearDown() {
        System.clearProperty(FACTORY);
    }

    @Test
    public void uncheckedAccountIsStoredAsOff() {
        ContentValues account = new ContentValues();
        account.put("_id", 4);
        account.put("displayName", "Work");
        account.put("emailAddress", "me@work.example");
        Robolectric.buildContentProvider(SAEmailProviderImplTest.EmailApp.class)
                .create("com.samsung.android.email.provider").get().getContext().getContentResolver()
                .insert(Uri.parse("content://com.samsung.android.email.provider/account"), account);

        Activity screen = Robolectric.buildActivity(SAEmailSettingActivity.class).setup().get();
        List<CheckBox> found = new ArrayList<CheckBox>();
        boxes(screen.getWindow().getDecorView(), found);

        assertEquals(1, found.size());
        assertEquals("Work", found.get(0).getText().toString());
        assertTrue(found.get(0).isChecked());
        found.get(0).performClick();
        assertFalse(SAEmailAccountInfoXml.getAccountInfoXml(screen).getCheck(4));
    }
}
