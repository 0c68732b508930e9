/*
 * Lets the user choose which phone SIM a connected watch's mobile network setup should use, or
 * skip that setup. onCreate reads the device id and the "from" mode, resets operator and
 * one-number data at the start of OOBE, registers a watch-disconnect receiver and builds the view.
 * On API 22 and above, SIMs appear as a tappable list. Below that, Skip and Next buttons are
 * shown, and Next opens a slot-1 selection dialog. Picking a SIM stores its id and opens the
 * mobile network screen. mFinishReported is shared by the skip paths, the SIM pick and onDestroy,
 * so that onDestroy sends no second skip report in OOBE.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimListViewAdapter;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.util.ArrayList;

public class MobileNetworkSimSelectActivity extends Activity {

    private static final String TAG = MobileNetworkSimSelectActivity.class.getSimpleName();
    /**
     * Compared against "oobe" and "setting". "oobe_manageprofile" is rewritten to "oobe" in
     * onCreate, and any other value, including null, takes the non-OOBE paths.
     */
    private String mFrom;
    private String mDeviceID;
    /**
     * Set to true once a skip has been sent or a SIM has been picked. onDestroy reads it to decide
     * whether it still has to report a skip.
     */
    private boolean mFinishReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EsimLog.iw(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // Missing extras leave these null. Every check uses "oobe".equals(mFrom), so a null mode
        // behaves like a non-OOBE launch instead of throwing.
        mDeviceID = getIntent().getStringExtra("deviceid");
        mFrom = getIntent().getStringExtra("from");
        super.setContentView(R.layout.mobile_network_select);

        // A failure while adjusting the logo margin is only logged, so the rest of the screen is
        // still built.
        try{
            HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
        }catch(Exception e){
            EsimLog.d(TAG, "Exception: "+e.toString());
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.daynight_dark_theme_background));
        }

        // A fresh OOBE entry clears earlier operator and one-number choices before the SIM list is
        // read.
        if ("oobe".equals(mFrom)) {
            eSIMUtil.resetOperatorInfo();
            eSIMUtil.resetOneNumberInfo();
        } else if ("oobe_manageprofile".equals(mFrom)) {
            // Treated as OOBE from here on, but without the resets done for a plain "oobe" launch.
            mFrom = "oobe";
        }

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
        // Disconnect broadcasts are accepted only from senders holding this permission. The
        // receiver is unregistered in onDestroy.
        registerReceiver(mReceiver, iFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        initView();
    }

    private void initView() {

        // Read once. The Next listener on older APIs captures this same list, so SIM changes made
        // after the screen opens are not seen.
        ArrayList<SimInfo> simInfoList = eSIMUtil.getPhoneSimList(this, mDeviceID);

        if (Build.VERSION.SDK_INT >= 22) {
            View devicename = findViewById(R.id.select_networkheader);
            TextView devicenameTxt = (TextView) devicename.findViewById(R.id.subHeaderText);
            devicenameTxt.setText(getResources().getText(R.string.text_select_network));
            devicename.setContentDescription(devicenameTxt.getText() + ", Header");

            // With one SIM or none, this may already have finished the activity or launched the
            // completion screen. The button setup below still runs.
            setupSimSelectionList(simInfoList);

            SetupwizardBottomLayout buttons = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);
            // Button 0 acts as Skip or Cancel. Button 1 is hidden because tapping a list row is
            // what moves forward.
            buttons.setButtonVisibility(0, View.VISIBLE);
            buttons.setButtonVisibility(1, View.INVISIBLE);
            buttons.setOnClickButtonListener(0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EsimLog.iw(TAG, "SKIP:onClick() - " + "From = " + mFrom);
                    SALogUtil.insertSALog("530", 5302L, "Skip");
                    if ("oobe".equals(mFrom)) {
                        // Set before sending, so the onDestroy that follows finish() does not send
                        // a second skip.
                        mFinishReported = true;
                        eSIMUtil.sendFinishNetworkSetup(mDeviceID, "skip");
                        ActivityLauncher.launchCompleteActivity(MobileNetworkSimSelectActivity.this, mDeviceID);
                    }
                    // Outside OOBE, Skip only closes the screen with no report to the watch.
                    MobileNetworkSimSelectActivity.this.finish();
                }
            });
            // In the settings flow, the same button is labelled Cancel.
            if ("setting".equals(mFrom)) {
                buttons.setButtonText(0, getResources().getString(R.string.bnr_cancel));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets the layout draw under a transparent status bar.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            // Below API 22, no list is shown. The SIM choice is made in a dialog opened by Next.
            TextView mobile_network_desc2Txt = (TextView) findViewById(R.id.mobile_network_layout).findViewById(R.id.mobile_network_desc2);
            mobile_network_desc2Txt.setText(getResources().getText(R.string.sim_change_top_slot1_text));

            View devicename = findViewById(R.id.select_networkheader);
            devicename.setVisibility(View.INVISIBLE);

            SetupwizardBottomLayout buttons = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);
            buttons.setButtonVisibility(0, View.VISIBLE);
            buttons.setButtonVisibility(1, View.VISIBLE);
            buttons.setOnClickButtonListener(0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EsimLog.iw(TAG, "SKIP:onClick() - " + "From = " + mFrom);
                    SALogUtil.insertSALog("530", 5302L, "Skip");
                    if ("oobe".equals(mFrom)) {
                        mFinishReported = true;
                        eSIMUtil.sendFinishNetworkSetup(mDeviceID, "skip");
                        ActivityLauncher.launchCompleteActivity(MobileNetworkSimSelectActivity.this, mDeviceID);
                    }
                    MobileNetworkSimSelectActivity.this.finish();
                }
            });
            buttons.setOnClickButtonListener(1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EsimLog.iw(TAG, "NEXT:onClick() - " + "From = " + mFrom);
                    SALogUtil.insertSALog("530", 5301L, "Skip");
                    // With no SIM, or a null list, the user gets a no-SIM dialog instead of a
                    // selection dialog.
                    if (simInfoList == null || simInfoList.isEmpty()) {
                        eSIMUtil.showNoSimSlot1Dialog(MobileNetworkSimSelectActivity.this);
                    } else {
                        eSIMUtil.createSimSlot1SelectDialog(MobileNetworkSimSelectActivity.this, mDeviceID, mFrom, simInfoList);
                    }
                }
            });

            if ("setting".equals(mFrom)) {
                buttons.setButtonText(0, getResources().getString(R.string.bnr_cancel));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    private void setupSimSelectionList(ArrayList<SimInfo> simInfoList) {
        Log.d(TAG, "setupSimSelectionList");
        // With one SIM or none there is nothing to choose. In OOBE, setup is reported as skipped
        // and the completion screen is launched; elsewhere the screen just closes.
        if (simInfoList == null || simInfoList.size() <= 1) {
            Log.d(TAG, "setupSimSelectionList simInfoList.size() <= 1");
            if ("oobe".equals(mFrom)) {
                mFinishReported = true;
                eSIMUtil.sendFinishNetworkSetup(mDeviceID, "skip");
                ActivityLauncher.launchCompleteActivity(MobileNetworkSimSelectActivity.this, mDeviceID);
            } else {
                finish();
            }

        } else {
            final ListView list = (ListView) findViewById(R.id.sim_list);
            list.setVisibility(View.VISIBLE);
            // update the simInfoList
            if (1 == eSIMUtil.getESIMProfileCount(mDeviceID)) {
                ArrayList<ProfileInfo> profileList = eSIMUtil.getEsimProfileList(mDeviceID);
                ProfileInfo profileInfo = profileList.get(0);
                // Walks backwards so a removal does not shift entries not yet visited. With three
                // entries, removing index 2 leaves indexes 0 and 1 unchanged for the next steps.
                for (int index = simInfoList.size() - 1; index >= 0; index--) {
                    SimInfo siminfo = simInfoList.get(index);
                    String mcc = siminfo.getMcc();
                    String mnc = siminfo.getMnc();
                    if (eSIMUtil.isOneNumberActivatedMatchWithSim(MobileNetworkSimSelectActivity.this, profileInfo.getProfileId(), mcc, mnc)) {
                        simInfoList.remove(index);
                    }
                }
            }

            final SimListViewAdapter simListViewAdapter;
            // The adapter gets false in OOBE and true otherwise. The list may be empty here if
            // every entry was removed above.
            if ("oobe".equals(mFrom)) {
                simListViewAdapter = new SimListViewAdapter(simInfoList, false);
            } else {
                simListViewAdapter = new SimListViewAdapter(simInfoList, true);
            }
            list.setAdapter(simListViewAdapter);

            simListViewAdapter.setOnSimClickListener(new SimListViewAdapter.SimClickListener() {
                @Override
                public void onSimClick(SimInfo sim) {
                    EsimLog.iw(TAG, "setupSimSelectionList:onSimClick():" + sim.getSimName());
                    // Saves the chosen SIM id under "esim_selected_sim_slot" in the per-device
                    // "esim_activation" preference file.
                    HostManagerInterface.getInstance().setPreferenceStringToCe(
                            eSIMUtil.getSharedPreferenceFileName(mDeviceID, "esim_activation"), "esim_selected_sim_slot", sim.getSimId());
                    // The next screen carries the setup on, so onDestroy must not report a skip
                    // for this screen.
                    mFinishReported = true;
                    ActivityLauncher.launchMobileNetworkActivity(MobileNetworkSimSelectActivity.this, mDeviceID, mFrom, false);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        EsimLog.dw(TAG, "onDestory()");
        super.onDestroy();
        // Pairs with the registration in onCreate. initView does not register anything, so this is
        // the only receiver to remove.
        unregisterReceiver(mReceiver);
        // In OOBE a destroy reports skip only when no skip or SIM pick was reported before, such
        // as after a disconnect.
        if ("oobe".equals(mFrom) && !mFinishReported) {
            eSIMUtil.sendFinishNetworkSetup(mDeviceID, "skip");
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On watch disconnect the screen closes. In OOBE, onDestroy then reports a skip unless
            // one was already reported.
            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(action)) {
                EsimLog.dw(TAG, "onReceive() - Gear Disconnected");
                finish();
            }
        }
    };

    @Override
    public void onBackPressed() {
        EsimLog.dw(TAG, "onBackPressed");
        // Back is ignored during OOBE, so the user has to skip or pick a SIM to leave.
        if (!"oobe".equals(mFrom)) {
            finish();
        }
    }
}
