package com.samsung.android.bixbywatch.presentation.settings.aboutbixby;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.bixbywatch.BaseAppBarDefaultActivity;
import com.samsung.android.bixbywatch.Injection;
import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigLocalContract;

/**
 * The versions of the assistant's apps on the watch, as the watch reported them at onboarding.
 */
public class AboutBixbyActivity extends BaseAppBarDefaultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContents(R.layout.activity_bixby_simple_list);
        setTitle(getString(R.string.bixby_settings_about_bixby));
        findViewById(R.id.bixby_simple_list).setVisibility(View.GONE);
        BixbyConfigLocalContract repository = Injection.provideBixbyConfigRepository();
        TextView text = findViewById(R.id.bixby_simple_text);
        text.setText(getString(R.string.bixby_about_bixby_versions, repository.getAppVersion(),
                repository.getVoiceAppVersion(), repository.getProvisioningAppVersion()));
    }
}
