/*
 * Fragment page that explains automatic backup: it inflates a fixed layout, fills in the
 * conditions under which auto backup runs and the kinds of data that get backed up, and sets the
 * action bar title. Each text comes from a string resource with a dash prefix, so the rows read as
 * a bulleted list. onCreate resolves the context, the host manager instance and the current device
 * id before onCreateView runs, and a configuration change rebuilds the view by detaching and
 * reattaching the fragment.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMBackuInfoActivity extends BaseFragment {
    public static final String TAG = HMBackuInfoActivity.class.getSimpleName();

    private Context mContext;
    /**
     * Stays null until onCreate fills it from the current device, and is looked up there only
     * while it is still null.
     */
    private String mDeviceId = null;

    private HostManagerInterface mHostManagerInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        mContext = getActivity();
        View view = inflater.inflate(R.layout.activity_backup_info, container, false);
        initText(view);
        initActionBar(getString(R.string.more_information));
        return view;
    }

    /**
     * Both section titles scroll as marquees: a repeat limit of -1 repeats without end, and
     * setSelected(true) is what lets the marquee run, since a TextView marquee only scrolls while
     * selected or focused.
     */
    private void initText(View view) {
        ((TextView) view.findViewById(R.id.auto_backup_working_conditions)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ((TextView) view.findViewById(R.id.auto_backup_working_conditions)).setMarqueeRepeatLimit(-1);
        ((TextView) view.findViewById(R.id.auto_backup_working_conditions)).setSelected(true);
        ((TextView) view.findViewById(R.id.what_is_backed_up_title)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ((TextView) view.findViewById(R.id.what_is_backed_up_title)).setMarqueeRepeatLimit(-1);
        ((TextView) view.findViewById(R.id.what_is_backed_up_title)).setSelected(true);

        ((TextView) view.findViewById(R.id.auto_condition_1)).setText("- " + getResources().getString(R.string.phone_connected_to_wifi_network));
        ((TextView) view.findViewById(R.id.auto_condition_2)).setText("- " + getResources().getString(R.string.phone_has_more_than_thirty_percent_battery));
        ((TextView) view.findViewById(R.id.auto_condition_3)).setText("- " + getResources().getString(R.string.watch_has_more_than_thirty_percent_battery));
        ((TextView) view.findViewById(R.id.auto_condition_4)).setText("- " + getResources().getString(R.string.both_screens_are_off));
        ((TextView) view.findViewById(R.id.backup_info_1)).setText("- " + getResources().getText(R.string.info_app_data_and_settings_for_preloaded_apps));
        ((TextView) view.findViewById(R.id.backup_info_2)).setText("- " + getResources().getText(R.string.info_list_apps_downloaded_and_installed));
        ((TextView) view.findViewById(R.id.backup_info_3)).setText("- " + getResources().getText(R.string.info_watch_face_settings_current_watch_face_current_order));
        ((TextView) view.findViewById(R.id.backup_info_4)).setText("- " + getResources().getText(R.string.info_app_and_widget_settings));
        ((TextView) view.findViewById(R.id.backup_info_5)).setText("- " + getResources().getText(R.string.info_system_settings_display_input_sound_vibration_settings));
        ((TextView) view.findViewById(R.id.backup_info_6)).setText("- " + getResources().getText(R.string.info_some_large_files_wont_be_backed_up));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // Drops the reference to the activity so the fragment does not hold it after being
        // destroyed.
        mContext = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Detaching and reattaching tears down and recreates the view, so onCreateView inflates
        // the layout again with resources for the new configuration; commitAllowingStateLoss lets
        // the transaction commit even if the activity state was already saved.
        getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
    }
}
