/*
 * Manages the working XML files for one clock package's settings session and removes the temporary
 * copies when the session ends. doInit must run first: it records the package name and builds the
 * result, temp and gear-temp paths under the device folder from ClockUtils. Until then the paths
 * are empty strings. doCancel, deleteTempFiles and the fallback branch of onBackPressed all pass
 * these three paths to ClockUtils.deleteTempFiles.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public abstract class ClockBaseFragment extends BaseFragment {
    private static final String TAG = ClockBaseFragment.class.getSimpleName();
    protected String mOriginalXMLPath = "";
    protected String mTempXMLPath = "";
    protected String mGearTempXMLPath = "";
    protected String mPackageName = null;
    private View mCustomActionBarView = null;

    protected void doInit(String packageName, boolean isFromOnCreate) {
        WFLog.i(TAG, "doInit() - packageName : " + packageName + " / isFromCreateClock : " + isFromOnCreate);

        FragmentActivity activity = getActivity();
        mPackageName = packageName;

        // When not called from onCreate, the result file is first copied to its temp name, e.g.
        // package "p" copies "p_result.xml" to "p_result_temp.xml".
        if (isFromOnCreate == false) {
            String tempXMLName = packageName + "_result.xml";
            ClockUtils.copyFileFromXML(activity, tempXMLName, tempXMLName.replace(".xml", "_temp.xml"));
        }

        // Each path is the folder path with the name appended directly, so "p" gives folder +
        // "p_result.xml", "p_result_temp.xml" and "p_result_gear_temp.xml".
        mOriginalXMLPath = ClockUtils.getGMDeviceFolderFullPath(activity) + mPackageName + "_result.xml";
        mTempXMLPath = ClockUtils.getGMDeviceFolderFullPath(activity) + mPackageName + "_result_temp.xml";
        mGearTempXMLPath = ClockUtils.getGMDeviceFolderFullPath(activity) + mPackageName + "_result_gear_temp.xml";
    }

    /**
     * Always returns true once the temp files are deleted.
     */
    protected boolean doCancel() {
        WFLog.i(TAG, "doCancel()");
        deleteTempFiles();
        return true;
    }

    protected void deleteTempFiles() {
        ClockUtils.deleteTempFiles(mOriginalXMLPath, mTempXMLPath, mGearTempXMLPath);
    }

    public boolean onBackPressed() {
        Fragment fg;
        WFLog.i(TAG, "onBackPressed()");

        // A detail-settings child, if one is shown, handles back itself and its result is
        // returned; otherwise temp files are deleted and true is returned.
        fg = getChildFragmentManager().findFragmentById(R.id.clock_detail_setting_fragment);
        if (fg instanceof ClockDetailSettingFragment) {
            WFLog.i(TAG, "onBackPressed() calling ClockDetailSettingFragment back press");
            return ((ClockDetailSettingFragment) fg).onBackPressed();
        } else {
            WFLog.i(TAG, "onBackPressed() else ");
            deleteTempFiles();
            return true;
        }
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        mCustomActionBarView = null;
        super.onDestroy();
    }
}
