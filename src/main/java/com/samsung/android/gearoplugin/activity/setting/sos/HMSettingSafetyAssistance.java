/*
 * Settings screen that shows whether the send-help feature is on and opens the send-help and
 * emergency-contact screens. Each onStart wires click listeners onto views found in the activity
 * and recounts the emergency contacts. If no contact is left, it forces the send_help_pref
 * preference and the safety_enable system setting to 0. Otherwise it reads send_help_pref back,
 * and either way it sets the On/Off subtext from that value. onDestroy detaches the listeners that
 * onStart attached.
 */
package com.samsung.android.gearoplugin.activity.setting.sos;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.activity.setting.HMSettingSendHelpMessage;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMSettingSafetyAssistance extends BaseFragment {

    /**
     * Log tag shared by every log call in this class, including the static contact count.
     */
    private static String TAG = HMSettingSafetyAssistance.class.getSimpleName();

    private static String phName = null;
    private static String phnumber = null;

    private SettingDoubleTextItem mSafetyLayout = null;
    private SettingSingleTextItem mEmergencyContactLayout = null;

    private Activity mContext = null;
    private HostManagerInterface mHostManagerInterface;
    /**
     * Cached send_help_pref value; only 1 displays On, any other number displays Off.
     */
    private int mGetSendHelpMSG = 0;

    /**
     * Used as the off (0) and on (1) values for the preference, the system setting and the subtext
     * check.
     */
    public static final int COMMON_INDEX_ZERO = 0;
    public static final int COMMON_INDEX_ONE = 1;

    /**
     * Counts SOS contacts whose data still loads and refills HMSettingSendHelpMessage's static
     * name list as it goes. An id that fails to load is removed from the SOS contacts, so it is
     * not counted again. Example: three ids with one failing returns 2, leaves two names in the
     * list and removes one id.
     */
    public static int queryEmergencyContactSize(Context ctx) {
        // Clearing first keeps the shared name list in step with the returned count instead of
        // growing on every call.
        HMSettingSendHelpMessage.sContactName.clear();
        int size = 0;
        for (String id : SOSUtil.getSOSContact_Ids(ctx)) {
            SOSUtil.SoSRawContact raw = new SOSUtil.SoSRawContact();
            if (SOSUtil.getUpdatedDataFromContact(id, ctx, raw)) {
                HMSettingSendHelpMessage.sContactName.add(raw._name);
                ++size;
            } else {
                SOSUtil.removeSOSContact(ctx, id);
            }
        }
        Log.i(TAG, "getSOSContactSize() size" + size);
        return size;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");

        return inflater.inflate(R.layout.activity_settings_safety_assistance, container, false);
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();

        // The activity is captured once and reused by later starts and by the click handlers.
        if (mContext == null) {
            mContext = getActivity();
        }

        String deviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        mHostManagerInterface = HostManagerInterface.getInstance();

        // Views are looked up through the activity rather than the fragment's own view, which
        // works because onCreateView has already inflated this layout.
        mSafetyLayout = (SettingDoubleTextItem)getActivity().findViewById(R.id.WatchSettingsafetyLayout);
        mEmergencyContactLayout = (SettingSingleTextItem)getActivity().findViewById(R.id.WatchSettingEmergencyContactLayout);

        mSafetyLayout.setFocusable(true);
        mEmergencyContactLayout.setFocusable(true);

        // Exceptions thrown while navigating are logged here instead of propagating out of the
        // click.
        mSafetyLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    onClickSafety(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        mEmergencyContactLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    onClickEmergencyContact(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        int contactSize = queryEmergencyContactSize(mContext);
        // With no usable contact, the feature is turned off so it cannot stay enabled with nobody
        // to notify.
        if (contactSize == 0) {
            HostManagerInterface.getInstance().updatePreference(HostManagerUtils.getCurrentDeviceID(mContext),
                    "send_help_pref", String.valueOf(COMMON_INDEX_ZERO));
            // turn preference to 0(off) when emergency contact reach zero.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later the write goes through the hostmanager Settings class. Older
                // versions write the platform Settings.System through the content resolver.
                Settings.System.putInt(mContext, "safety_enable", COMMON_INDEX_ZERO);
            } else {
                android.provider.Settings.System.putInt(mContext.getContentResolver(), "safety_enable", COMMON_INDEX_ZERO);
            }
            mGetSendHelpMSG = 0;
        } else {
            String value =  mHostManagerInterface.getPreference(deviceID, "send_help_pref");
            // An empty preference counts as 0 (Off); for example "1" becomes 1 and shows On.
            mGetSendHelpMSG = (!value.equals(""))? Integer.valueOf(value) : 0;
        }
        setIntValueSubtext(mGetSendHelpMSG);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected()");
        if (item.getItemId() == android.R.id.home) {
            Log.d(TAG, "onOptionsItemSelected home");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();

        // A null activity means onStart never ran, so no listeners were attached and there is
        // nothing to release.
        if (mContext == null)
            return;

        // Clearing the listeners drops the anonymous handlers, which hold a reference to this
        // fragment.
        if (mSafetyLayout != null) {
            mSafetyLayout.setOnClickListener(null);
            mSafetyLayout = null;
        }
        if (mEmergencyContactLayout != null) {
            mEmergencyContactLayout.setOnClickListener(null);
            mEmergencyContactLayout = null;
        }

    }

    /**
     * Needs mSafetyLayout from onStart; 0, 2 or any value other than 1 shows Off.
     */
    public void setIntValueSubtext(int valueSelected){
        Log.i(TAG, "setIntValueSubtext()");
        mSafetyLayout.setSubText((valueSelected == COMMON_INDEX_ONE) ? R.string.common_on : R.string.common_off);
    }

    /**
     * Opens the send-help screen as a second-level fragment using the cached activity.
     */
    public void onClickSafety(View view) {
        Navigator.startSecondLvlFragment(mContext, HMSettingSendHelpMessage.class);
    }

    /**
     * Opens the emergency-contact screen the same way.
     */
    public void onClickEmergencyContact(View view) {
        Navigator.startSecondLvlFragment(mContext, HMSettingSafetyNSContact.class);
    }


}
