/*
 * Handles the message that clears the silent-call choice. It closes the contact dialog if that is
 * still showing, marks the "none" option, and stores "none" as the silent-call preference twice:
 * through the host manager for the current device and in the local DB. It then resends the SOS
 * data using the current on/off state.
 */
package com.samsung.android.gearoplugin.activity.setting.sos;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

class HMSettingSendHelpMessage_Solis$3 extends Handler {
    final HMSettingSendHelpMessage_Solis mOuter;

    HMSettingSendHelpMessage_Solis$3(HMSettingSendHelpMessage_Solis outer) {
        super();
        mOuter = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        // The dialog is dismissed only while it is showing and the activity is not finishing, but
        // the reference below is cleared in every case.
        if (mOuter.mEmergencyContactDialog != null && mOuter.mEmergencyContactDialog.isShowing() && !mOuter.getActivity().isFinishing()) {
            mOuter.mEmergencyContactDialog.dismiss();
        }
        mOuter.mEmergencyContactDialog = null;
        mOuter.mSilentCall_None.setChecked(true);
        mOuter.mSilentCall_On.setChecked(false);
        mOuter.mS1partnerLayout.setChecked(false);
        HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mOuter.mContext), "bnr_hm_shared_preference", "send_help_silent_call_pref", "none");
        HostManagerUtils.putDBString(mOuter.mContext, "bnr_hm_shared_preference", "send_help_silent_call_pref", "none");
        mOuter.setSOSdata(mOuter.mOnOffBtn.isChecked());
    }
}
