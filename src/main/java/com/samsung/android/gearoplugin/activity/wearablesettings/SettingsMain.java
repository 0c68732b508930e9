package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.clocks.ClockBaseFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockDetailSettingFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockPreviewFragment;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.util.PermissionInterface;

/**
 * The watch-face detail settings screen, opened in HMSecondFragmentActivity with the clock's
 * extras (see SettingsTypeDecision): the preview on top and the settings list under it. It asks
 * for the camera permission for its children. The up arrow and the back key go to the settings
 * list, which offers to save a change or else just closes.
 */
public class SettingsMain extends ClockBaseFragment implements IBackPressListener {
    private static final String TAG = SettingsMain.class.getSimpleName();
    private static final int REQUEST_CAMERA_PERMISSION = 2918;

    private PermissionInterface mPendingPermission;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.settings_main, container, false);
        if (savedInstanceState == null) {
            // The preview goes first: the detail fragment looks it up when its view is made.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.detail_setting_clock_preview_fragment, new ClockPreviewFragment())
                    .replace(R.id.clock_detail_setting_fragment, new ClockDetailSettingFragment())
                    .commit();
        }
        return view;
    }

    @Override
    protected void customizeActionBar() {
        Fragment detail = getChildFragmentManager().findFragmentById(R.id.clock_detail_setting_fragment);
        if (detail instanceof ClockDetailSettingFragment) {
            ((ClockDetailSettingFragment) detail).setUpButtonListener();
        }
    }

    /** Runs the action's permissionGranted at once when the camera may be used, else asks first. */
    public void runAfterCheckPermission(PermissionInterface action) {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            action.permissionGranted();
            return;
        }
        mPendingPermission = action;
        requestPermissions(new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION || mPendingPermission == null) {
            return;
        }
        PermissionInterface action = mPendingPermission;
        mPendingPermission = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            action.permissionGranted();
        } else {
            action.permissionDenied();
        }
    }

    /** The watch went away: the edit is dropped (the activity finishes next). */
    public void onDeviceDisconnected() {
        WFLog.i(TAG, "onDeviceDisconnected()");
        deleteTempFiles();
    }
}
