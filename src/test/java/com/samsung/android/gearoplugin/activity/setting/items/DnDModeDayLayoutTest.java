package com.samsung.android.gearoplugin.activity.setting.items;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The do-not-disturb schedule row shows its time range and holds one label per weekday. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DnDModeDayLayoutTest {
    private DnDModeDayLayout newRow() {
        return new DnDModeDayLayout(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
    }

    @Test
    public void rangeIsOneSubText() {
        DnDModeDayLayout row = newRow();
        row.setSubText("22:00", "~", "07:00 (Next day)");
        assertEquals("22:00 ~ 07:00 (Next day)", row.getSubTextView().getText().toString());
        assertEquals(View.VISIBLE, row.getSubTextView().getVisibility());
    }

    @Test
    public void emptyRangeHidesTheSubText() {
        DnDModeDayLayout row = newRow();
        row.setSubText("", "", "");
        assertEquals(View.GONE, row.getSubTextView().getVisibility());
    }

    @Test
    public void containerHoldsSevenDays() {
        assertEquals(7, newRow().getContainer().getChildCount());
    }
}
