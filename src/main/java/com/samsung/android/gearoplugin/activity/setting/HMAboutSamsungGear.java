package com.samsung.android.gearoplugin.activity.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * About this app: its version and whether an update of it is available (told by
 * ApplicationUpdateSubscriber), with rows to the update screen and to the legal information.
 */
public class HMAboutSamsungGear extends BaseFragment implements IApplicationUpdateListener {
    private static final String TAG = HMAboutSamsungGear.class.getSimpleName();

    private TextView mVersion;
    private TextView mUpdateStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_about_samsung_gear, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActionBar(getString(R.string.about_app_title));
        setUpButtonListener();
        mVersion = (TextView) view.findViewById(R.id.about_app_version);
        mUpdateStatus = (TextView) view.findViewById(R.id.about_app_update_status);
        ((SettingSingleTextItem) view.findViewById(R.id.about_app_update)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startSecondLvlFragment(getActivity(), HMUpdateApps.class);
            }
        });
        ((SettingSingleTextItem) view.findViewById(R.id.about_app_legal)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startSecondLvlFragment(getActivity(), HMSettingLegalInformation.class);
            }
        });
        ApplicationUpdateSubscriber.getInstance().subscribe(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mVersion.setText(getString(R.string.about_app_version_format, getVersionName()));
        showUpdateStatus(ApplicationUpdateSubscriber.getInstance().isExistGMUpdate());
    }

    @Override
    public void onDestroy() {
        ApplicationUpdateSubscriber.getInstance().unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onChanged(boolean exist) {
        Log.d(TAG, "onChanged [" + exist + "]");
        if (mUpdateStatus != null) {
            showUpdateStatus(exist);
        }
    }

    private void showUpdateStatus(boolean exist) {
        mUpdateStatus.setText(exist ? R.string.new_version_available : R.string.latest_version_installed);
    }

    private String getVersionName() {
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
