package com.samsung.android.gearoplugin.activity.setupwizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The last page of the setup wizard. The watch (given by "deviceid", or "device_address") is
 * marked as set up; the button opens the main screen of that watch.
 */
public class SetupWizardCompleteActivity extends AppCompatActivity {
    private static final String TAG = SetupWizardCompleteActivity.class.getSimpleName();

    private String mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setupwizard_complete);
        Intent intent = getIntent();
        mDeviceId = intent.hasExtra("deviceid") ? intent.getStringExtra("deviceid")
                : intent.getStringExtra("device_address");
        Log.i(TAG, "onCreate() deviceId : " + mDeviceId);
        HostManagerInterface.getInstance().updatePreference(mDeviceId,
                GlobalConst.PREF_KEY_IS_SETUPWIZARD_COMPLETE, "true");

        Button startButton = (Button) findViewById(R.id.button_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMain();
            }
        });
    }

    private void launchMain() {
        Log.i(TAG, "launchMain() deviceId : " + mDeviceId);
        Intent intent = new Intent(this, HMRootActivity.class);
        intent.putExtra("deviceid", mDeviceId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
