package com.samsung.android.gearoplugin.activity.fullsetting.common;

import android.content.Context;

/**
 * Base of the full setting screens, which run both from the settings and from the watch's
 * setup (OOBE, intent extra "isOOBE"); during setup a screen sends its changes with the setup's
 * sync types.
 */
public class SettingFragment extends com.samsung.android.gearoplugin.activity.mirroring.common.SettingFragment {
    protected boolean isOOBE = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null && getActivity().getIntent() != null) {
            isOOBE = getActivity().getIntent().getBooleanExtra("isOOBE", false);
        }
    }
}
