/*
 * Reset screen for eSIM mobile networks. onStart binds views taken from the hosting activity,
 * subscribes to connection events and wires the reset link and the next button. The reset link
 * opens a confirm dialog whose OK button stays disabled until its checkbox is ticked. Confirming
 * sends a reset profile request and shows a waiting dialog. The next button disables itself when
 * tapped and is enabled again in onResume, which also refreshes the UI, or connects the host
 * manager first and refreshes from its callback.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.util.ArrayList;

public class HMEsimResetFragment extends GeneralFragment implements View.OnClickListener {

    private static final String TAG = HMEsimResetFragment.class.getSimpleName();

    RelativeLayout mEsimDescriptionContainer;
    Button mNext;
    String mDeviceId;
    TextView mResetNetworks;

    private boolean isWaitingDisconnected = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.esim_reset_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        ConnectionManager.getInstance().subscribe(mConnectionManager);
        // The device ID is read again on each start and used for the profile lookup and the reset
        // request.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        // Views are looked up in the activity's hierarchy, not in this fragment's inflated view.
        mEsimDescriptionContainer = (RelativeLayout) getActivity().findViewById(R.id.container);
        mResetNetworks = (TextView) getActivity().findViewById(R.id.reset_networks);
        mNext = (Button) getActivity().findViewById(R.id.next_button);
        mNext.setOnClickListener(this);
        mResetNetworks.setOnClickListener(this);
        initActionBar(getString(R.string.reset));

        // The activity intent's "open" extra and the fixed "254" are passed to the base class as
        // they are.
        setUpButtonListener(getActivity().getIntent().getStringExtra("open"), "254");
        addSettingHandler("display");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseHostManagerInterface hmInterface = BaseHostManagerInterface.getObject();
        // When the host manager is available, the UI is refreshed now; otherwise the refresh waits
        // for the callback queued in connectHostManager.
        if (hmInterface != null && hmInterface.IsAvailable()){
            updateSettingValue();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }
        // Enables the next button again after onClick disabled it, so coming back to this screen
        // allows another tap.
        setClickable(mNext, true);
    }

    ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {
        @Override
        public void onReceived(final Intent receivedIntent) {
        }

        @Override
        public void onDisconnected() {
            if (isWaitingDisconnected) {
                Toast.makeText(getActivity(), R.string.information_disconnected, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onConnected() {
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reset_networks){
            showResetNetworksPopup();
        } else if (v.getId() == R.id.next_button) {
            // Disabled before navigating, so a double tap cannot start the reset screen twice
            // before onResume enables the button again.
            v.setClickable(false);
            Navigator.startActivityFromResult(getActivity(), HMResetFragment.class, null);
        }
    }

    @Override
    protected void updateSettingValue() {
        updateUI();
    }

    @Override
    protected void updateUI() {
        android.util.Log.d(TAG, "updateUI()");
        // Underlines the reset link by setting a flag on its Paint.
        mResetNetworks.getPaint().setUnderlineText(true);
    }


    private void showResetNetworksPopup() {
        // The carrier text is empty when there are no profiles, is the first carrier alone, or is
        // the first two joined when their names differ ignoring case; for example, "A" and "a"
        // give "A", "A" and "B" give "A, B", and any third profile is not used.
        String carrier ="";
        ArrayList<ProfileInfo> profiles = eSIMUtil.getEsimProfileList(mDeviceId);
        if (profiles != null && !profiles.isEmpty()) {
            carrier = profiles.get(0).getCarrierName();
            if (profiles.size() > 1){
                String carrier2 = profiles.get(1).getCarrierName();
                if(!carrier2.equalsIgnoreCase(carrier))
                    carrier = carrier+", "+ carrier2;
            }
        }

        final CommonDialog commonDialog = new CommonDialog(getActivity(), 1, 1, 7);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.reset_mobile_networks));
        String message = getString(R.string.esim_reset_dialog_body);
        commonDialog.setMessage(message);
        // OK starts disabled, and only a ticked checkbox enables it.
        commonDialog.setOkBtnEnable(false);

        // setCheckCB flips the box, as its use in the listener shows, so a box that reads checked
        // is cleared here to match the disabled OK button.
        if (commonDialog.isCheckedCB())
            commonDialog.setCheckCB();

        commonDialog.setCheckBoxListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the box first, then sets OK enabled to match the new state.
                commonDialog.setCheckCB();
                if (commonDialog.isCheckedCB())
                    commonDialog.setOkBtnEnable(true);
                else
                    commonDialog.setOkBtnEnable(false);
            }
        });
        commonDialog.setTextToCheckBox(getString(R.string.reset_dialog_check_box_text,carrier));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is dismissed before the request is sent and the waiting
                // dialog is shown.
                commonDialog.dismiss();
                eSIMUtil.sendResetProfileRequest(mDeviceId, false);
                eSIMUtil.showWaitingDialog(getActivity(), getString(R.string.reseting_gear_networks_progress_text));
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });
    }
    @Override
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        // The callback is queued before init so it is in place when the connection completes; it
        // then runs the same refresh that onResume does.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {

            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                updateSettingValue();
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

}
