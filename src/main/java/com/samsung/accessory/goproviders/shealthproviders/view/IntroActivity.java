/*
 * Pass-through activity. On the start action named in resources, it opens the clock settings
 * screen when the FROM_CLOCKS extra is true and the general settings screen otherwise, then
 * finishes itself.
 */
package com.samsung.accessory.goproviders.shealthproviders.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class IntroActivity extends Activity {
    public static final String TAG = "SHealth_Provider - " + IntroActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action;
        WLOG.i(TAG, "action : " + "*****************" + " ***************************");
        try {
            action = getIntent().getAction();
            WLOG.i(TAG, "action : " + action);
            // A missing action makes this throw NullPointerException, which the catch logs. Any
            // other action starts nothing.
            if (action.equals(this.getString(R.string.activity_start_action))) {
                //控制setting和clock的跳转
                Intent settingIntent;
                // Defaults to false when the extra is absent, so the general settings screen is
                // the fallback.
                boolean isFromClock = getIntent().getBooleanExtra("FROM_CLOCKS",
                        false);
                WLOG.i(TAG, "isFromClock : " + isFromClock);
                if (isFromClock) {
                    settingIntent = new Intent(IntroActivity.this,
                            GMShealthProvidersClockActivity.class);
                } else {
                    settingIntent = new Intent(IntroActivity.this, GMShealthProvidersSettingActivity.class);
                }
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingIntent);
            }
        } catch (Exception e) {
            WLOG.e(TAG, e.getMessage());
        } finally {
            // Runs on success, on a non-matching action and after an exception, so this activity
            // never stays on screen.
            finish();
        }
    }
}
