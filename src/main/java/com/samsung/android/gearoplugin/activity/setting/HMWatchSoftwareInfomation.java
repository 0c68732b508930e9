/*
 * Shows the connected watch's software version strings, one row per value. onCreateView inflates
 * the layout, and onStart fills it. onStart resolves the current device id and reads seven values
 * from that device's "bnr_deviceinfo" preference file. Each value becomes the sub text of its row,
 * or the row is hidden with its divider when the value is null or empty. Rows are found through
 * the host activity rather than the fragment's own view, so onStart relies on the inflated layout
 * already being attached to that activity.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMWatchSoftwareInfomation extends BaseFragment {
    private static String TAG = HMWatchSoftwareInfomation.class.getSimpleName();

    private Activity mContext = null;

    private HostManagerInterface mHostManagerInterface;
    private SettingDoubleTextItem mOneUILayout = null;
    private SettingDoubleTextItem mSoftwareLayout = null;
    private SettingDoubleTextItem mKnoxLayout = null;
    private SettingDoubleTextItem mKnoxTizenLayout = null;
    private SettingDoubleTextItem mSELayout = null;
    private SettingDoubleTextItem mTimaLayout = null;
    private SettingDoubleTextItem mTizenLayout = null;
    private String mDeviceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_watch_software_information, container, false);

    }

    @Override
    public void onStart() {
        super.onStart();

        // The activity is captured only on the first start and then reused by every later onStart.
        if (mContext == null) {
            mContext = getActivity();
        }
        // The shared interface is initialised with the activity on every start, before any
        // preference is read through it.
        mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.init(mContext);
        
        String mBTAddressD = HostManagerUtils.getCurrentDeviceID(getContext());
        // If the lookup through the fragment's context returns null, it is retried with the
        // activity.
        if (mBTAddressD == null) {
                mBTAddressD = HostManagerUtils.getCurrentDeviceID(mContext);
            }
        Log.d(TAG, "mBTAddress : " + mBTAddressD);

        // All values share the same device id and file name, so a missing device id affects every
        // row the same way. Null and empty values are treated alike below.
        String oneUiVer = mHostManagerInterface.getPreferenceWithFilename( mBTAddressD, "bnr_deviceinfo", "ONE_UI");
        String knoxVer = mHostManagerInterface.getPreferenceWithFilename( mBTAddressD, "bnr_deviceinfo", "KNOX");
        String tizenKnoxVer = mHostManagerInterface.getPreferenceWithFilename( mBTAddressD, "bnr_deviceinfo", "KNOX_SDK");
        String timaVer = mHostManagerInterface.getPreferenceWithFilename( mBTAddressD, "bnr_deviceinfo", "KNOX_TIMA");
        String tizenSeVer = mHostManagerInterface.getPreferenceWithFilename( mBTAddressD, "bnr_deviceinfo", "KNOX_SETIZEN");
        String tizenVer = mHostManagerInterface.getPreferenceWithFilename( mBTAddressD, "bnr_deviceinfo", "ANDROID_VERSION");
        String softwareVer = mHostManagerInterface.getPreferenceWithFilename( mBTAddressD, "bnr_deviceinfo", "SOFTWARE_VERSION");
        
        // The tizen_version row is looked up here, before its own value is checked, because the
        // branch below needs to restyle it when the first row is hidden.
        mOneUILayout = (SettingDoubleTextItem) getActivity().findViewById(R.id.oneUI_version);
        mTizenLayout = (SettingDoubleTextItem) getActivity().findViewById(R.id.tizen_version);
        // When the first row is hidden, the tizen_version divider is also hidden and that row gets
        // a rounded-corner background with argument 1. This restyling happens even if the next
        // check then hides the tizen_version row too.
        if(oneUiVer != null && !oneUiVer.isEmpty()) {
            mOneUILayout.setSubText(oneUiVer);
        } else{
            mOneUILayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.tizen_versionDivider).setVisibility(View.GONE);
            mTizenLayout.setBackgroundWithRoundedCorner(1);
        }

        // The tizen_version row shows the value stored under "ANDROID_VERSION".
        if(tizenVer != null && !tizenVer.isEmpty()) {
            mTizenLayout.setSubText(tizenVer);
        } else{
            mTizenLayout.setVisibility(View.GONE);
        }

        mSoftwareLayout = (SettingDoubleTextItem) getActivity().findViewById(R.id.software_version);
        if(softwareVer != null && !softwareVer.isEmpty()) {
            mSoftwareLayout.setSubText(softwareVer);
        } else{
            mSoftwareLayout.setVisibility(View.GONE);
        }

        mKnoxLayout = (SettingDoubleTextItem) getActivity().findViewById(R.id.knox_version);
        // The group title is hidden together with the knox_version row, and only when that one
        // value is missing. The rows below it still show or hide independently.
        TextView knoxVerTitle = (TextView)getActivity().findViewById(R.id.knox_version_title);
        if(knoxVer != null && !knoxVer.isEmpty()) {
            mKnoxLayout.setSubText(knoxVer);
        } else{
            mKnoxLayout.setVisibility(View.GONE);
            knoxVerTitle.setVisibility(View.GONE);
        }

        mKnoxTizenLayout = (SettingDoubleTextItem) getActivity().findViewById(R.id.knox_tizen_wearable_sdk_version);
        if(tizenKnoxVer != null && !tizenKnoxVer.isEmpty()) {
                mKnoxTizenLayout.setSubText(tizenKnoxVer);
        } else{
            // Each remaining row hides its own divider together with itself, so hidden rows leave
            // no stray separator.
            getActivity().findViewById(R.id.knox_tizenDivider).setVisibility(View.GONE);
            mKnoxTizenLayout.setVisibility(View.GONE);
        }

        mSELayout = (SettingDoubleTextItem) getActivity().findViewById(R.id.se_for_tizen_version);
        if(tizenSeVer != null && !tizenSeVer.isEmpty()) {
            mSELayout.setSubText(tizenSeVer);
        } else{
            getActivity().findViewById(R.id.se_for_tizenDivider).setVisibility(View.GONE);
            mSELayout.setVisibility(View.GONE);
        }

        mTimaLayout = (SettingDoubleTextItem) getActivity().findViewById(R.id.tima_version);

        if(timaVer != null && !timaVer.isEmpty()) {
            mTimaLayout.setSubText(timaVer);
        } else{
            getActivity().findViewById(R.id.timaDivider).setVisibility(View.GONE);
            mTimaLayout.setVisibility(View.GONE);
        }
        // The action bar title is set after the rows have been filled.
        initActionBar(getString(R.string.settings_software_information));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item is only logged. Handling, including any back navigation, is left to the
        // superclass.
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
