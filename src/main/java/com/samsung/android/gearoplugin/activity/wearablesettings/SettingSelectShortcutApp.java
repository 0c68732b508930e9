package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * Picks the watch app that a shortcut complication opens: the watch's apps in a single-choice
 * list, the current one ("currentShortcutAppClassName" extra) checked. A tap returns the app's
 * name ("chosenApp"), class ("className") and the complication's "location" as the result.
 */
public class SettingSelectShortcutApp extends BaseFragment {
    private static final String TAG = SettingSelectShortcutApp.class.getSimpleName();

    private final ArrayList<MyAppsSetup> mApps = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_select_shortcut_app, container, false);
        final Intent intent = getActivity().getIntent();
        String current = intent.getStringExtra("currentShortcutAppClassName");
        final String location = intent.getStringExtra("location");
        ArrayList<MyAppsSetup> apps = HostManagerInterface.getInstance().getMyAppsSetup(HostManagerUtils.getCurrentDeviceID(getActivity()));
        if (apps != null) {
            mApps.addAll(apps);
        }
        ArrayList<String> names = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < mApps.size(); i++) {
            names.add(mApps.get(i).getName());
            if (mApps.get(i).getClassName() != null && mApps.get(i).getClassName().equals(current)) {
                checked = i;
            }
        }
        ListView list = view.findViewById(R.id.shortcut_app_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            list.setItemChecked(checked, true);
        }
        list.setOnItemClickListener((parent, v, position, id) -> {
            MyAppsSetup app = mApps.get(position);
            WFLog.d(TAG, "chosen : " + app.getName() + " / " + app.getClassName() + " for " + location);
            Intent result = new Intent();
            result.putExtra("chosenApp", app.getName());
            result.putExtra("className", app.getClassName());
            result.putExtra("location", location);
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        });
        String title = intent.getStringExtra("actionBarTitle");
        if (title != null) {
            initActionBar(title);
        }
        return view;
    }
}
