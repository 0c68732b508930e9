package com.samsung.android.bixbywatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigLocalContract;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.OnBoarding;
import com.samsung.android.bixbywatch.entity.OnBoardingFinished;
import com.samsung.android.bixbywatch.presentation.settings.DeveloperOptionsActivity;
import com.samsung.android.bixbywatch.sap.SAPConnectionManager;
import com.samsung.android.bixbywatch.util.PLog;
import com.samsung.android.bixbywatch.util.preference.BixbyPreference;

/**
 * Entry of the assistant's settings. It connects to the watch's assistant, checks that the watch
 * finished onboarding, loads the onboarding data (languages, versions) and opens the settings view.
 * With "LAUNCH_SCREEN" = "LAUNCH_HIDDEN_MENU" it turns the developer options menu on and opens it;
 * when that screen answers RESULT_OK (launched from app details) this one finishes too.
 */
public class BixbyMainActivity extends BaseActivity {
    private static final String TAG = BixbyMainActivity.class.getSimpleName();
    private static final int REQUEST_DEVELOPER_OPTIONS = 1;

    private TextView messageView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLog.i(TAG, "onCreate", ">> Enter");
        setContentView(R.layout.activity_bixby_main);
        messageView = findViewById(R.id.bixby_main_message);
        loadingView = findViewById(R.id.bixby_main_loading);

        if ("LAUNCH_HIDDEN_MENU".equals(getIntent().getStringExtra("LAUNCH_SCREEN"))) {
            launchHiddenMenu();
        } else {
            connect();
        }
    }

    private void launchHiddenMenu() {
        PLog.i(TAG, "launchHiddenMenu", ">> Enter");
        BixbyPreference.saveBooleanData(getApplicationContext(), "show_developer_options_menu", true);
        Intent intent = new Intent(this, DeveloperOptionsActivity.class);
        intent.putExtra("LAUNCH_FROM_APP_DETAILS", getIntent().getStringExtra("LAUNCH_FROM_APP_DETAILS"));
        startActivityForResult(intent, REQUEST_DEVELOPER_OPTIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEVELOPER_OPTIONS) {
            PLog.i(TAG, "onActivityResult", "developer options closed, result: " + resultCode);
            finish();
        }
    }

    private void connect() {
        showLoading();
        SAPConnectionManager.getInstance().requestAgent(getApplicationContext(), new SAPConnectionManager.SAPConnectionListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadOnBoardingStatus();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                PLog.e(TAG, "connect", "errorCode: " + errorCode + ", " + errorMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(getString(R.string.bixby_main_watch_not_connected));
                    }
                });
            }
        });
    }

    private void loadOnBoardingStatus() {
        final BixbyConfigLocalContract repository = Injection.provideBixbyConfigRepository();
        repository.loadOnBoardingStatus(new BaseCallback.Callback<OnBoardingFinished>() {
            @Override
            public void onSuccess(OnBoardingFinished status) {
                if (!status.isOnBoarded()) {
                    showMessage(getString(R.string.bixby_main_not_onboarded));
                    return;
                }
                repository.getProvisioningOnBoarding(SAPConnectionManager.getInstance().getConnectedAddress(),
                        new BaseCallback.Callback<OnBoarding>() {
                            @Override
                            public void onSuccess(OnBoarding response) {
                                launchSettings();
                            }

                            @Override
                            public void onError(Exception e) {
                                PLog.e(TAG, "getProvisioningOnBoarding", String.valueOf(e.getMessage()));
                                showMessage(getString(R.string.bixby_main_watch_not_connected));
                            }
                        });
            }

            @Override
            public void onError(Exception e) {
                PLog.e(TAG, "loadOnBoardingStatus", String.valueOf(e.getMessage()));
                showMessage(getString(R.string.bixby_main_watch_not_connected));
            }
        });
    }

    private void launchSettings() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("VIEW_ID", "ID_SETTINGS_VIEW");
        startActivity(intent);
        finish();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    private void showMessage(String message) {
        loadingView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }
}
