package com.samsung.accessory.goproviders.shealthproviders.view;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.PedometerUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.SharedPreferencesHelper;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

/**
 * The health provider's settings screen (IntroActivity opens it when not started from the
 * clocks): whether the watch's steps are sent automatically. Turning it on schedules the
 * pedometer sync alarm for the stored period, turning it off cancels it. Leaving the screen sends
 * the click-data action, as the clock settings do.
 */
public class GMShealthProvidersSettingActivity extends BaseActivity {
    public static final String TAG = "SHealth_Provider - " + GMShealthProvidersSettingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckBox autoTransfer = new CheckBox(this);
        autoTransfer.setText(R.string.shealth_auto_transfer);
        autoTransfer.setChecked(SharedPreferencesHelper.getSharedHelper().getG3AutoTransferCheck());
        autoTransfer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WLOG.i(TAG, "auto transfer : " + isChecked);
                SharedPreferencesHelper.getSharedHelper().SetG3AutoTransferCheck(isChecked);
                if (isChecked) {
                    PedometerUtil.getInstance().setAlarm(GMShealthProvidersSettingActivity.this);
                } else {
                    PedometerUtil.getInstance().cancelAlarm(GMShealthProvidersSettingActivity.this);
                }
            }
        });
        setContentView(autoTransfer);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        FunctionUtil.sendDataToInternal("sec.intent.action.RECEIVER_ACTION_CLICK_DATA");
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            FunctionUtil.sendDataToInternal("sec.intent.action.RECEIVER_ACTION_CLICK_DATA");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
