package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setupwizard.OnSetupWizardBackKeyListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The back key goes first to a setup page that handles it itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HMLaunchActivityTest {

    public static class DetailPage extends Fragment implements OnSetupWizardBackKeyListener {
        boolean handles;
        int asked;

        @Override
        public boolean onBackPressed() {
            asked++;
            return handles;
        }
    }

    /** A saved state skips the start of the wizard, so only the page under test is shown. */
    private HMLaunchActivity showPage(DetailPage page) {
        ActivityController<HMLaunchActivity> controller = Robolectric.buildActivity(HMLaunchActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        HMLaunchActivity activity = controller.create(new Bundle()).start().resume().get();
        activity.addFragment(page, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Fragment shownPage(HMLaunchActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.launch_fragment_container);
    }

    @Test
    public void pageThatHandlesBackKeepsIt() {
        DetailPage page = new DetailPage();
        page.handles = true;
        HMLaunchActivity activity = showPage(page);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(page, shownPage(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pageThatLeavesBackIsClosed() {
        DetailPage page = new DetailPage();
        HMLaunchActivity activity = showPage(page);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, page.asked);
        assertNull(shownPage(activity));
        assertFalse(activity.isFinishing());
    }
}
