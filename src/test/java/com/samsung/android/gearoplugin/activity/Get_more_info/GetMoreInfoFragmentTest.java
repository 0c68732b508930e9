package com.samsung.android.gearoplugin.activity.Get_more_info;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.WatchSettings;
import com.samsung.android.sdk.accessory.WatchLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Get more from your watch", opened from the tips: its next arrow turns the page. */
@RunWith(RobolectricTestRunner.class)
public class GetMoreInfoFragmentTest {

    @Test
    public void nextArrowTurnsThePage() {
        WatchLink.reset();
        WatchSettings.bindHostManager();
        Activity host = WatchSettings.open(GetMoreInfoFragment.class);
        TextView count = host.findViewById(R.id.page_count);
        assertEquals("1 / ", count.getText().toString().substring(0, 4));

        WatchSettings.tap(host.findViewById(R.id.next_arrow));
        assertEquals("2 / ", count.getText().toString().substring(0, 4));
    }
}
