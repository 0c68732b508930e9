/*
 * Display sub screen that reads the "menu" and "id" extras from the launching intent, then loads
 * the DisplaySetting snapshot. When none exists, it requests a full sync (code 15). Its updateUI
 * only logs.
 */
package com.samsung.android.gearoplugin.activity.mirroring.displaysetting;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.common.HMSettingRadioButtonListAdapter;
import com.samsung.android.hostmanager.aidl.DisplaySetting;

public class HMFontListFragment extends DisplayFragment {

    private static final String TAG = HMFontListFragment.class.getSimpleName();
    int mMenu;
    int mId;
    private HMSettingRadioButtonListAdapter mAdapter;
    private ListView mListView;
    private DisplaySetting mDisplaySetting = null;

    public HMFontListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.font_setting, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without intent extras the activity is asked to finish, and menu and id stay 0.
        if (getActivity() != null && getActivity().getIntent() != null &&
                getActivity().getIntent().getExtras() != null) {
            mMenu = getActivity().getIntent().getExtras().getInt("menu");
            mId = getActivity().getIntent().getExtras().getInt("id");
        } else {
            getActivity().finish();
        }
        initAdapter();
        setTitleBar();
        mListView = (ListView) getActivity().findViewById(R.id.font_listview);
        mListView.setAdapter(mAdapter);
        mListView.setItemsCanFocus(true);
        addSettingHandler("display");
    }

    private void setTitleBar() {
    }

    private void initAdapter() {
        // Loading the settings is all this does; it is the only place updateSettingValue is first
        // called.
        updateSettingValue();
    }

    @Override
    protected void updateSettingValue() {
        mDisplaySetting = HostManagerInterface.getInstance().getDisplaySetting();
        if (mDisplaySetting != null && getActivity() != null) {
            updateUI();
        } else if (mDisplaySetting == null) {
            HostManagerInterface.getInstance().settingSync(15,
                    null, null, "fullsync");
        }
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
    }

}
