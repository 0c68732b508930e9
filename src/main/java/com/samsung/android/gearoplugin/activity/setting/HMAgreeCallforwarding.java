package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Consent screen for call forwarding: agreeing stores the consent, tells the watch and opens the
 * call forwarding screen; cancel closes it.
 */
public class HMAgreeCallforwarding extends BaseFragment {
    private static final String TAG = HMAgreeCallforwarding.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_agree_callforwarding, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActionBar(getString(R.string.call_forwarding_title));
        setUpButtonListener();
        final String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        ((Button) view.findViewById(R.id.agree_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "agree");
                CallforwardingUtil.sendCallForwardAgree(deviceId);
                HostManagerInterface.getInstance().updatePreference(deviceId, "call_forwarding_pref", String.valueOf(true));
                CallforwardingUtil.launchCallforwardingLayout(getActivity());
                getActivity().finish();
            }
        });
        ((Button) view.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
}
