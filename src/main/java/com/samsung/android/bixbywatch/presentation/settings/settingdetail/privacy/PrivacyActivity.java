package com.samsung.android.bixbywatch.presentation.settings.settingdetail.privacy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.bixbywatch.BaseAppBarDefaultActivity;
import com.samsung.android.bixbywatch.R;

/**
 * Tells what the privacy setting of the watch's assistant covers.
 */
public class PrivacyActivity extends BaseAppBarDefaultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContents(R.layout.activity_bixby_simple_list);
        setTitle(getString(R.string.bixby_settings_privacy));
        findViewById(R.id.bixby_simple_list).setVisibility(View.GONE);
        TextView text = findViewById(R.id.bixby_simple_text);
        text.setText(R.string.bixby_settings_privacy_description);
    }
}
