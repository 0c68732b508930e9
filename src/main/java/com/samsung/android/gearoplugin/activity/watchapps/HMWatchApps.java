package com.samsung.android.gearoplugin.activity.watchapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * The watch's apps, as the host manager lists them: shown apps, hidden apps, fonts and keyboards
 * (HMAppsAdapter). Opened with the extra "SettingAppsOnly" it lists the apps only, with the
 * manage row at the end. Hiding or showing an app is sent to the watch at once.
 */
public class HMWatchApps extends BaseFragment implements OnAppChangeListener {
    private static final String TAG = HMWatchApps.class.getSimpleName();
    public static final String EXTRA_SETTING_APPS_ONLY = "SettingAppsOnly";

    private HMAppsAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hm_watch_apps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        boolean appsOnly = EXTRA_SETTING_APPS_ONLY.equals(getExtra());
        HostManagerInterface hostManager = HostManagerInterface.getInstance();

        ArrayList<MyAppsSetup> shown = new ArrayList<>();
        ArrayList<MyAppsSetup> hidden = new ArrayList<>();
        ArrayList<MyAppsSetup> apps = hostManager.getMyAppsSetup(deviceId);
        if (apps != null) {
            for (MyAppsSetup app : apps) {
                (app.getHideState() ? hidden : shown).add(app);
            }
        }
        ArrayList<FontsSetup> fonts = new ArrayList<>();
        ArrayList<IMESetup> imes = new ArrayList<>();
        if (!appsOnly) {
            ArrayList<FontsSetup> f = hostManager.getFontsSetup(deviceId);
            if (f != null) {
                fonts.addAll(f);
            }
            ArrayList<IMESetup> i = hostManager.getIMESetup(deviceId);
            if (i != null) {
                imes.addAll(i);
            }
        }
        Log.d(TAG, "onViewCreated() - apps : " + shown.size() + ", hidden : " + hidden.size() + ", fonts : " + fonts.size()
                + ", imes : " + imes.size() + ", appsOnly : " + appsOnly);

        // the apps-only list with its manage row lays out the shown apps alone
        mAdapter = new HMAppsAdapter(getActivity(), 0, shown, appsOnly ? new ArrayList<MyAppsSetup>() : hidden, fonts, imes);
        mAdapter.setParams(appsOnly, Utilities.isSupportFeatureWearable(deviceId, "support.hide.apps"));
        mAdapter.setListener(this);
        ListView list = view.findViewById(R.id.watch_apps_list);
        TextView empty = view.findViewById(R.id.watch_apps_empty);
        list.setEmptyView(empty);
        list.setAdapter(mAdapter);
        initActionBar(getString(R.string.watch_apps_title));
    }

    @Override
    public void onSetHidenApp() {
        try {
            mAdapter.sendDataToGear();
        } catch (JSONException e) {
            Log.e(TAG, "onSetHidenApp() - " + e);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.destroyAdapter();
        }
        super.onDestroy();
    }
}
