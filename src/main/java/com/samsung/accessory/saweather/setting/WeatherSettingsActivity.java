/*
 * Shows the weather settings screen. On creation it registers the observer from
 * WeatherContentObserver.getInstance on three settings URIs, picks fullscreen or orientation
 * behaviour from the launch extras, gives mFP and mCP to a new settings fragment and installs a
 * custom action bar. When the service connects, a binder callback is registered. Its replies are
 * moved to the UI thread and successes go to the fragment. The callback is removed again in
 * onDestroy.
 */
package com.samsung.accessory.saweather.setting;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.common.SAWeatherCscFeature;
import com.samsung.android.weather.common.activity.WeatherActivity;
import com.samsung.android.weather.common.service.IWeatherCallback;
import com.samsung.android.weather.common.service.WeatherDataServiceConstant;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.weatherdb.WeatherContentObserver;
import com.samsung.android.weather.common.weatherdb.WeatherDBUriInfo;

public class WeatherSettingsActivity extends WeatherActivity {
    private static final String LOG_TAG = "SETTING";

    private WeatherSettingsFragment mSettingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        SLog.d(LOG_TAG, "onCreate");

        // Check SAWEATHER CSC Feature
        SAWeatherCscFeature.checkWeatherFeature(getApplicationContext());
        registerContentObserver();
        // The fullscreen choice uses the orientation at creation time only, since
        // onConfigurationChanged never calls this path again.
        setupActionBar(getResources().getConfiguration().orientation);

        mSettingsFragment = new WeatherSettingsFragment();
        // The handles are set before the fragment is committed, so they are in place before it is
        // attached.
        mSettingsFragment.setWeatherDataService(mFP, mCP);

        // commitAllowingStateLoss does not throw if the activity state was already saved, but this
        // replace may then be missing after a restore.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, mSettingsFragment)
                .commitAllowingStateLoss();

        initActionBar();
    }

    /**
     * The state is checked again because the posted runnable can run after the activity began
     * finishing, even though onResponse checked before posting.
     */
    private void receiveSuccessResponse(Bundle data) {
        // check activity state
        if (isFinishing() || isDestroyed()) {
            SLog.d(LOG_TAG, "receiveSuccessResponse] activity has been destoryed");
            return;
        }
        mSettingsFragment.receiveSuccessResponse(data);
    }

    /**
     * data must not be null, or getInt throws; request_type is compared with the ordinal of
     * TYPE.SETTING.
     */
    private void receiveErrorResponse(String errMessage, Bundle data) {
        int type = data.getInt("request_type");
        SLog.d(LOG_TAG, "receiveErrorResponse] type=" + type);
        if (type == WeatherDataServiceConstant.TYPE.SETTING.ordinal()) {
        }
    }

    /**
     * Binder calls arrive off the main thread, so each method drops the call if the activity is
     * finishing or destroyed and otherwise posts the work with runOnUiThread.
     */
    IWeatherCallback.Stub mCallback = new IWeatherCallback.Stub() {

        @Override
        public void onResponse(final Bundle data) throws RemoteException {
            // check activity state
            if (isFinishing() || isDestroyed()) {
                SLog.d(LOG_TAG, "onResponse] activity has been destoryed");
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    receiveSuccessResponse(data);
                }
            });
        }

        @Override
        public void onErrorResponse(final String errMessage, final Bundle data) throws RemoteException {
            // check activity state
            if (isFinishing() || isDestroyed()) {
                SLog.d(LOG_TAG, "onErrorResponse] activity has been destoryed");
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    receiveErrorResponse(errMessage, data);
                }
            });
        }
    };

    @Override
    protected void onServiceConnected(boolean isRebind) {
        // This runs on every connection, rebinds included, and isRebind is not read.
        mFP.registerCallback(mCallback);
    }

    private void initActionBar() {
        LinearLayout actionbarView = (LinearLayout) getLayoutInflater().inflate(R.layout.actionbar_weather, null);
        TextView actionbarTitle = (TextView) actionbarView.findViewById(R.id.actionbar_title);
        LinearLayout actionbarUpBtn = (LinearLayout) actionbarView.findViewById(R.id.actionbar_up_layout);

        actionbarTitle.setText(R.string.weather);
        actionbarTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        actionbarTitle.setSelected(true);

        // In right-to-left layouts the up control is turned 180 degrees so its arrow points toward
        // the start edge.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            actionbarUpBtn.setRotation(180);
        }

        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowCustomEnabled(true);
            // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, so
            // only the custom view is shown, whatever the setters above did.
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            // The custom bar wraps its content in width and fills the bar's height.
            ActionBar.LayoutParams layoutParms = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
            bar.setCustomView(actionbarView, layoutParms);
        }

        actionbarUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The same observer instance is registered for all three URIs with notifyForDescendants false,
     * so only changes to those exact URIs reach it.
     */
    private void registerContentObserver() {
        Context context = getApplicationContext();
        ContentResolver cr = context.getContentResolver();

        cr.registerContentObserver(WeatherDBUriInfo.WEATHER_TEMP_SCALE_SETTING_URI, false,
                WeatherContentObserver.getInstance(context));
        cr.registerContentObserver(WeatherDBUriInfo.WEATHER_AUTO_REFRESH_SETTING_URI, false,
                WeatherContentObserver.getInstance(context));
        cr.registerContentObserver(WeatherDBUriInfo.WEATHER_CHECK_CURRENT_LOCATION_SETTING_URI, false,
                WeatherContentObserver.getInstance(context));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private void setupActionBar(int orientation) {

        Intent intent = getIntent();
        getIntent().getStringExtra("SETTING_MODE");
        String settingvalue = intent.getStringExtra("PACKAGE");
        boolean globalSetting = false;
        globalSetting = intent.getBooleanExtra("from_settings", false);
        SLog.d(LOG_TAG, "setupActionBar] settingvalue: " + settingvalue + ", globalSetting: " + globalSetting);

        // For example, a launch with a PACKAGE extra, or with from_settings true, takes the
        // fullscreen path. A plain launch instead locks to portrait unless the support_rotation
        // resource is true.
        if (settingvalue != null || globalSetting) {
            showFullScreenOnEntering(orientation);
        } else {
            if (!getResources().getBoolean(R.bool.support_rotation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void showFullScreenOnEntering(int orientation) {
        // Only portrait and landscape are handled; any other orientation value leaves the window
        // flags as they were.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        SLog.d("", "onDestroy");
        // mFP is checked for null before unregistering, so teardown does not fail when it was
        // never set.
        if (mFP != null) {
            mFP.unregisterCallback(mCallback);
        }

        // The base onDestroy runs last, after the callback has been removed.
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SLog is initialised with this activity each time it resumes.
        SLog.init(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base result is discarded: only the home item finishes the activity and reports true,
        // and every other item returns false.
        super.onOptionsItemSelected(item);
        boolean isHandled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                isHandled = true;
                break;
            default:
                break;
        }
        return isHandled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This only delegates, so fullscreen flags and the action bar set up in onCreate are not
        // recomputed when the configuration changes.
        super.onConfigurationChanged(newConfig);
    }
}
