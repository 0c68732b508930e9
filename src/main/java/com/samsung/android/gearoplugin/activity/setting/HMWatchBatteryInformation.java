/*
 * Shows the watch's battery capacity and rated value, read from the bnr_deviceinfo preference file
 * of the current device, and hides each row whose stored value is null or empty. onCreateView only
 * inflates the layout; onStart does all the work, so the values are read again on every start.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMWatchBatteryInformation extends BaseFragment {
    private static String TAG = HMWatchBatteryInformation.class.getSimpleName();
    private Activity mContext = null;
    private HostManagerInterface mHostManagerInterface;
    private SettingDoubleTextItem mBatteryCapacityLayout;
    private SettingDoubleTextItem mRatedLayout;
    private String mDeviceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_watch_battery_information, container, false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Kept from the first start; later starts reuse the same activity reference.
        if (mContext == null)
            mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.init(mContext);

        // If no device id comes back from the fragment's context, the lookup is tried again with
        // the activity.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getContext());
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        Log.d(TAG, "mBTAddress : " + mDeviceId);
        // Views are found through the activity rather than the fragment's own view, which works
        // because the layout is attached by the time onStart runs.
        mBatteryCapacityLayout = (SettingDoubleTextItem) getActivity().findViewById(R.id.battery_capacity);
        String battery_capacity = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "BATTERY_CAPACITY");
        if (battery_capacity != null && !battery_capacity.isEmpty()) {
            mBatteryCapacityLayout.setSubText(battery_capacity);
        } else {
            // GONE removes the row from the layout entirely, leaving no empty space.
            mBatteryCapacityLayout.setVisibility(View.GONE);
        }

        mRatedLayout = (SettingDoubleTextItem) getActivity().findViewById(R.id.rated);
        String battery_voltage = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "BATTERY_RATED");
        if (battery_voltage != null && !battery_voltage.isEmpty()) {
            mRatedLayout.setSubText(battery_voltage);
        } else {
            mRatedLayout.setVisibility(View.GONE);
        }

        initActionBar(getString(R.string.settings_battery_information));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            Log.d(TAG, "onOptionsItemSelected home");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }
}
