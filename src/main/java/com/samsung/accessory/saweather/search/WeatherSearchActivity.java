package com.samsung.accessory.saweather.search;

import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.citylistlib.service.BManager;
import com.samsung.accessory.saweather.common.SAWeather_Constants;
import com.samsung.accessory.saweather.common.Utils;
import com.samsung.android.weather.common.activity.WeatherActivity;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;

/**
 * The city search: a search field over WeatherSearchFragment. A city picked there is added to the
 * city list and the screen ends with RESULT_OK; when the watch opened the search ("flags"
 * ACTIVITY_FLAG_FROM_CONSUMER), the watch gets the new list.
 */
public class WeatherSearchActivity extends WeatherActivity implements WeatherSearchBaseFragment.ListenerToActivity {
    private static final String LOG_TAG = "SEARCH";

    private WeatherSearchFragment mFragment;
    private boolean mIsVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        mFragment = WeatherSearchFragment.newInstance();
        setOptions();
        mFragment.setSearchView((AutoCompleteTextView) findViewById(R.id.search_text));
        mFragment.setSearchView((ImageView) findViewById(R.id.search_close_button));

        // The fragment reads its activity's context, so it is attached first.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mFragment)
                .commitNowAllowingStateLoss();
        mFragment.setCurrentLocationGetter(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsVisible = true;
    }

    @Override
    protected void onPause() {
        mIsVisible = false;
        super.onPause();
    }

    @Override
    public boolean getActivityVisibleStatus() {
        return mIsVisible;
    }

    @Override
    public void setOptions() {
        mFragment.setSearchController(new WeatherSearchDataController(mFP, mCP));
        mFragment.setFlags(getIntent().getIntExtra("flags", 0));
        mFragment.setCpType(DeviceUtil.getCPType());
        mFragment.setIsSamsungDevice(DeviceUtil.isSamsungDevice(getApplicationContext()));
    }

    @Override
    public void saveSearchInfo(WeatherInfo weatherInfo) {
        int result = Utils.insertInfo(getApplicationContext(), mCP, weatherInfo);
        SLog.d(LOG_TAG, "saveSearchInfo] result=" + result);
        if (result == -90) {
            Utils.toast(this, String.format(getResources().getString(R.string.max_item_saved_message), 10));
            return;
        }
        if (getIntent().getIntExtra("flags", 0) == SAWeather_Constants.ACTIVITY_FLAG_FROM_CONSUMER) {
            BManager.sendBroadCastToProvider(getApplicationContext(), "WeatherSearchActivity");
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onActionBarUpdate(int flags) {
        SLog.d(LOG_TAG, "onActionBarUpdate] " + flags);
        invalidateOptionsMenu();
    }
}
