/*
 * Applies a contact picked from the emergency contact dialog. msg.what indexes the shared
 * sContactNumber and sContactName collections, so both must hold matching entries at that index.
 * The number, the name and a "silent" silent-call setting are each written twice: through the host
 * manager for the current device and into the local DB. The UI then turns the silent-call option
 * on, with the contact name as its subtext, and the SOS data is resent.
 */
package com.samsung.android.gearoplugin.activity.setting.sos;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

class HMSettingSendHelpMessage_Solis$4 extends Handler {
    final HMSettingSendHelpMessage_Solis mOuter;

    HMSettingSendHelpMessage_Solis$4(HMSettingSendHelpMessage_Solis outer) {
        super();
        mOuter = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mOuter.mEmergencyContactDialog != null && mOuter.mEmergencyContactDialog.isShowing() && !mOuter.getActivity().isFinishing()) {
            mOuter.mEmergencyContactDialog.dismiss();
        }
        HMSettingSendHelpMessage_Solis.sContactNumber.get(msg.what);
        // The same msg.what index selects both the number and the name, so the two collections
        // must stay in the same order.
        HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mOuter.mContext), "bnr_hm_shared_preference", "send_help_emergency_contact_number_pref", HMSettingSendHelpMessage_Solis.sContactNumber.get(msg.what));
        HostManagerUtils.putDBString(mOuter.mContext, "bnr_hm_shared_preference", "send_help_emergency_contact_number_pref", HMSettingSendHelpMessage_Solis.sContactNumber.get(msg.what));
        HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mOuter.mContext), "bnr_hm_shared_preference", "send_help_emergency_contact_name_pref", HMSettingSendHelpMessage_Solis.sContactName.get(msg.what));
        HostManagerUtils.putDBString(mOuter.mContext, "bnr_hm_shared_preference", "send_help_emergency_contact_name_pref", HMSettingSendHelpMessage_Solis.sContactName.get(msg.what));
        HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mOuter.mContext), "bnr_hm_shared_preference", "send_help_silent_call_pref", "silent");
        HostManagerUtils.putDBString(mOuter.mContext, "bnr_hm_shared_preference", "send_help_silent_call_pref", "silent");
        mOuter.mSilentCall_On.setSubText(HMSettingSendHelpMessage_Solis.sContactName.get(msg.what));
        mOuter.mSilentCall_None.setChecked(false);
        mOuter.mSilentCall_On.setChecked(true);
        // The reference is cleared even when the dialog was not showing and so was not dismissed
        // above.
        mOuter.mEmergencyContactDialog = null;
        // Runs last, after both stores and the radio options are updated, passing the current
        // master switch state.
        mOuter.setSOSdata(mOuter.mOnOffBtn.isChecked());
    }
}
