package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The first step of making a new watch face from a template: it shows the template ("idle clock"
 * extra) and opens its settings as a new face. Going back puts the face that was on the watch
 * before ("previousSelectedClock" extra) back on the watch.
 */
public class ClockTypeFragment extends BaseFragment implements IBackPressListener {
    private static final String TAG = ClockTypeFragment.class.getSimpleName();

    private ClocksSetup mNewClock;
    private String mPreviousSelectedClock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        mNewClock = intent.getParcelableExtra("idle clock");
        mPreviousSelectedClock = intent.getStringExtra("previousSelectedClock");
        WFLog.i(TAG, "onCreateView() - previous : " + mPreviousSelectedClock + ", new : " + (mNewClock == null ? null : mNewClock.getPackageName()));
        View view = inflater.inflate(R.layout.clock_type_fragment, container, false);
        TextView name = view.findViewById(R.id.clock_type_name);
        ImageView preview = view.findViewById(R.id.clock_type_preview);
        Button next = view.findViewById(R.id.clock_type_next);
        if (mNewClock != null) {
            name.setText(mNewClock.getClockName());
            int size = (int) getResources().getDimension(R.dimen.clocks_layout_grid_image_size);
            preview.setImageBitmap(ClockUtils.decodeSampledBitmapFromFile(
                    ClockUtils.getGMDeviceFolderFullPath(getActivity()) + mNewClock.getClockImageName(), size, size));
        }
        next.setEnabled(mNewClock != null);
        next.setOnClickListener(v -> startCreateClock());
        return view;
    }

    private void startCreateClock() {
        final ClocksSetup clock = mNewClock;
        final String settingFile = ClockUtils.getGMDeviceFolderFullPath(getActivity()) + clock.getSettingFileName();
        Navigator.startSecondLvlFragment(getActivity(), SettingsMain.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("AppName", clock.getClockName());
                intent.putExtra("PackageName", clock.getPackageName());
                intent.putExtra("SettingFile", settingFile);
                intent.putExtra("ImageFileName", clock.getClockImageName());
                intent.putExtra("ShowStatus", true);
                intent.putExtra("PreloadStatus", false);
                intent.putExtra("IsFromClocks", true);
                intent.putExtra("IsFromCreateClock", true);
            }
        });
        getActivity().finish();
    }

    /** Puts the earlier face back on the watch and closes; the activity is not to close again. */
    @Override
    public boolean onBackPressed() {
        if (mPreviousSelectedClock != null) {
            String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
            HostManagerInterface.getInstance().setClocksSetup(deviceId, ClockUtils.getClockSetupList(getActivity()), mPreviousSelectedClock, false);
        }
        getActivity().finish();
        return true;
    }
}
