package com.samsung.android.bixbywatch.presentation.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.presentation.settings.developer_option.OnDeviceTesting.BixbyDeveloperCenterLoginWebViewActivity;
import com.samsung.android.bixbywatch.presentation.settings.developer_option.OnDeviceTesting.OnDeviceTestingActivity;
import com.samsung.android.bixbywatch.util.widget.ListItemView;
import com.samsung.android.bixbywatch.util.preference.BixbyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The developer options row leads to the developer center's sign-in until a token is stored, then
 * to the on-device testing screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperOptionsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signedOutRowOpensTheDeveloperCenterSignIn() {
        DeveloperOptionsActivity activity = Robolectric.buildActivity(DeveloperOptionsActivity.class).setup().get();
        ListItemView row = activity.findViewById(R.id.developer_options_status_list_item_view);
        assertEquals(context.getString(R.string.bixby_about_bixby_developer_options_use_this_feature_to_test)
                        + context.getString(R.string.bixby_about_bixby_developer_options_login_to_the_bixby_developer_center),
                row.getSummaryView().getText().toString());

        row.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BixbyDeveloperCenterLoginWebViewActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void signedInRowShowsTheRunningRevisionAndOpensOnDeviceTesting() {
        BixbyPreference.saveStringData(context, "on_device_testing_auth_token", "token");
        BixbyPreference.saveBooleanData(context, "is_on_device_test_mode_on", true);
        BixbyPreference.saveStringData(context, "on_device_testing_revision_id", "r1");
        DeveloperOptionsActivity activity = Robolectric.buildActivity(DeveloperOptionsActivity.class).setup().get();
        ListItemView row = activity.findViewById(R.id.developer_options_status_list_item_view);
        assertEquals("Running r1", row.getSummaryView().getText().toString());

        row.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnDeviceTestingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void rowMadeInCodeShowsItsTitle() {
        ListItemView row = new ListItemView(context);
        row.setTitle("Title");
        assertEquals("Title", row.getTitleView().getText().toString());
    }
}
