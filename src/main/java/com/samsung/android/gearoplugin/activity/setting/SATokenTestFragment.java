package com.samsung.android.gearoplugin.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Hidden test screen (from the dump screen) for the account tokens of the connected watch:
 * shows whether an access token is stored for it (never the token); refresh reads it again. It
 * stays open when the watch disconnects.
 */
public class SATokenTestFragment extends BaseFragment {
    private TextView mStatus;
    private String mDeviceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sa_token_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActionBar("SA token test");
        setUpButtonListener();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        mStatus = (TextView) view.findViewById(R.id.sa_token_status);
        ((Button) view.findViewById(R.id.sa_token_refresh)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatus();
            }
        });
        showStatus();
    }

    private void showStatus() {
        String token = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "scs_pref_HM", "access_token");
        mStatus.setText(TextUtils.isEmpty(token) ? "access token: none" : "access token: stored");
    }
}
