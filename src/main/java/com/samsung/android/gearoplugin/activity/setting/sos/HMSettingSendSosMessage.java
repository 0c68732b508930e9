/*
 * Backs a settings screen for emergency SOS messages, emergency contacts and fall detection on the
 * connected watch. onCreate reads the device id, onCreateView reads the agreement extra, and
 * onStart wires the host-manager link and binds the views; onStart also registers mSafetyHandler,
 * which stores solution info and rebuilds the views. Both onStart and onResume may turn fall
 * detection on from an age derived from a cached or fetched birth date, and onResume syncs the
 * switches from stored keys and attaches their listeners. Switch changes go through setSOSdata and
 * setFallDetectionData, which write local preference keys and push the state to the watch. The
 * birth date comes from an HTTPS GET whose XML reply is parsed for one tag.
 */
package com.samsung.android.gearoplugin.activity.setting.sos;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.activity.setting.HMSettingSafetyArgeement;
import com.samsung.android.gearoplugin.activity.setting.HMSettingSendHelpMessage;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.HMSettingFallDetectionFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard4;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountData;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Scanner;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HMSettingSendSosMessage extends BaseFragment implements View.OnClickListener {

    /**
     * Tag for every log call in the class.
     */
    private static final String TAG = HMSettingSendSosMessage.class.getSimpleName();
    private static final String SEND_VOCREC = "send_vocrec";
    private static final String SEND_B_EMERGENCY_MESSAGE = "send_b_emergency_message";
    private static final String USER_AGREE_TO_USE_LOCATION_SERVICE = "user_agree_to_use_location_service";
    private static final String PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN = "PrefSafetyAgreementsDoNotAgain";
    /**
     * Static, so the last value read is shared by every instance of this fragment; setSOSdata
     * re-reads it before comparing against the default mode value.
     */
    private static String selected_safety_mode = "";

    /**
     * Static and shared across instances. loadSetting sets it from SEND_VOCREC, but
     * checkSupportVoiceRecording clears it straight after, so it is false once initializeView has
     * run; it is passed into every on/off push to the watch.
     */
    private static Boolean mGetVoiceRecording = false;
    private SettingDoubleTextItem mEmergencyContact;
    private SettingDoubleTextWithSwitchItem mSendSOS;
    private SettingDoubleTextWithSwitchItem mFallDetection;
    private Activity mContext;
    private String mDeviceId;
    private SettingsSetup mSettingsSetup = null;
    private HostManagerInterface mHostManagerInterface = null;
    private String deviceId = null;
    private String emailAccount = "";
    private String mSafetyAgree = null;
    private int SafetyAgree = 0;
    /**
     * Set when setSOSdata redirects to the contact screen because no contact exists; onResume
     * checks it to re-check the SOS switch once contacts are present, then clears it.
     */
    private boolean isSendSOSMessageWhenContactEmpty = false;
    /**
     * Holds the first-access popup key: 1, the default, means the notice dialog must still be
     * shown before fall detection turns on. 0 means it was already accepted, or skipped for users
     * aged 65 and over.
     */
    private int mFirstAccessFallDetection;
    /**
     * While true, turning fall detection off in setFallDetectionData marks the interacted key.
     * onResume sets it false when the stored flag is off, and so does the dialog's cancel button.
     */
    private boolean isUserDiableFallDetection = true;

    /**
     * Created on the thread that builds the fragment, so handleMessage runs there. onStart
     * registers it with the host manager, and onDestroy drops the reference.
     */
    private Handler mSafetyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "mSafetyHandler StartHandler");
            // Only this message code is handled; other messages go straight to the superclass.
            if (msg.what == 7051) {
                Bundle data = new Bundle();
                data = msg.getData();
                String SOS_Solution = data.getString("Solution_name");
                String SOS_App_ID = data.getString("Solution_app_id");
                int Solutioninfo_install = data.getInt("Solution_info_install", 0);
                int Solutioninfo_available = data.getInt("Solution_info_available", 0);

                Log.d(TAG, "SOS_Solution :: " + SOS_Solution + " SOS_App_ID :: " + SOS_App_ID + " Solutioninfo_install :: " + Solutioninfo_install + " Solutioninfo_available" + Solutioninfo_available);

                // Stops when the fragment is no longer attached; the writes below and
                // initializeView need a live context and activity.
                if (getContext() == null || getContext().getContentResolver() == null) {
                    return;
                }
                // Persists the solution name, app id and availability/install flags under their
                // keys so other screens can read them. Missing ints default to 0, and missing
                // strings are stored as whatever getString returned.
                HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference", "pref_emergency_install_app", SOS_Solution);
                HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference", "pref_emergency_app_id", SOS_App_ID);
                HostManagerUtils.putDBInt(mContext, "send_help_sos_available_pref", Solutioninfo_available);
                HostManagerUtils.putDBInt(mContext, "send_help_sos_install_pref", Solutioninfo_install);
                // Rebinds every view and reloads settings so the screen reflects the newly stored
                // solution info.
                initializeView();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Final fields with constant initializers, so SARequestTask can use them as switch case
     * labels.
     */
    final private int GET_REQ_MODE = 0;
    final private int POST_REQ_MODE = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Bound here as well as in onCreate; onDestroy clears it, and the setters re-fetch the
        // activity if it is null.
        mContext = getActivity();
        View inflatedView = inflater.inflate(R.layout.activity_setting_send_sos_messages, container, false);
        Intent intent = this.mContext.getIntent();
        Bundle localBundle = intent.getExtras();
        Log.d(TAG, "getActivity().getIntent() : " + intent);
        // An empty string when the extra is absent. onResume checks the SOS switch when this value
        // equals "yes", ignoring case, and safety_enable is not 1.
        this.mSafetyAgree = localBundle.getString("SafetyAgree", "");
        Log.d(TAG, "mSafetyAgree " + mSafetyAgree);
        return inflatedView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The settings object and SOS info request both need the host-manager instance. A
        // NullPointerException from these calls is caught so the screen still builds.
        mHostManagerInterface = HostManagerInterface.getInstance();
        deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        if (mHostManagerInterface != null) {
            try {
                mSettingsSetup = mHostManagerInterface.getSettingsSetup(deviceId);
                mHostManagerInterface.getSOSInfo(deviceId, "adt");
                mHostManagerInterface.setADTCheckListenerListener(mSafetyHandler);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }
        // Needs the layout created in onCreateView, because the views are looked up through the
        // activity.
        initializeView();

        int fallDetectionEnabled = HostManagerUtils.getDBInt(mContext, "pref_fall_detection_enable", 0);
        int isFallDetectionInteracted = HostManagerUtils.getDBInt(mContext, "pref_fall_detection_interacted", 0);
        Log.d(TAG, "onCreateView is interact with fall detection before: " + isFallDetectionInteracted + ", fallDetectionEnabled: " + fallDetectionEnabled);
        // Automatic fall-detection setup is attempted only when fall detection is off and the user
        // has never changed it; any earlier user choice blocks it.
        if (fallDetectionEnabled == 0 && isFallDetectionInteracted == 0) {
            Account[] samsungAccountInfo = SamsungAccountUtils.getAccountArray(mContext, "com.osp.app.signin");
            // Only the first account returned is used, and its name keys the cached birth date.
            if (samsungAccountInfo != null && samsungAccountInfo.length > 0) {
                this.emailAccount = samsungAccountInfo[0].name;
                Log.d(TAG, "onCreate check birth date for samsung account: " + this.emailAccount);
                String birthDate = HostManagerUtils.getDBString(mContext, this.emailAccount, "");
                // A cached birth date is used directly without writing it back; otherwise the
                // server is asked on a background thread.
                if (!birthDate.isEmpty()) {
                    Log.d(TAG, "onCreate birth date value is existed");
                    checkAgeAndUpdate(birthDate, false);
                } else {
                    Log.d(TAG, "onCreate birth date value is not exist, request to server");
                    new RequestBirthDateTask().execute();
                }
            }
        }
    }

    /**
     * Runs getBirthDate off the main thread and applies the age check on the main thread. Null
     * (tag absent) and empty (request failed) results are both ignored, so nothing changes and no
     * birth date is cached.
     */
    class RequestBirthDateTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            return getBirthDate();
        }

        @Override
        protected void onPostExecute(String birthDate) {
            super.onPostExecute(birthDate);
            if (birthDate != null && !birthDate.isEmpty()) {
                // True makes checkAgeAndUpdate cache the fetched birth date under the account name
                // so later starts skip the network request.
                checkAgeAndUpdate(birthDate, true);
                Log.d(TAG, " RequestBirthDateTask done: " + birthDate);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before initConnectedDeviceInfo, which needs a context to read the current device id
        // into mDeviceId for initializeView and onClick.
        mContext = this.getActivity();
        initConnectedDeviceInfo();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clearing these makes later handler deliveries impossible to route here.
        // setFallDetectionData and setSOSdata fall back to getActivity when mContext is null.
        mContext = null;
        mSafetyHandler = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // With no emergency contacts the SOS switch is unchecked. With contacts present after a
        // redirect from setSOSdata, it is re-checked and the redirect flag cleared.
        if (0 == SOSUtil.getSOSContactSize(mContext)) {
            Log.d(TAG, "onResume - getSOSContactSize == 0");
            mSendSOS.setChecked(false);
        } else if (isSendSOSMessageWhenContactEmpty) {
            mSendSOS.setChecked(true);
            isSendSOSMessageWhenContactEmpty = false;
        }

        boolean isOver65 = false;
        int fallDetectionEnabled = HostManagerUtils.getDBInt(mContext, "pref_fall_detection_enable", 0);
        int isFallDetectionInteracted = HostManagerUtils.getDBInt(mContext, "pref_fall_detection_interacted", 0);
        String birthDate = HostManagerUtils.getDBString(mContext, this.emailAccount, "");
        // Same age rule as checkAgeAndUpdate: the current year minus the leading four-digit year
        // of the stored birth date. A difference of 65 marks the user as over 65, and 64 does not.
        // An empty value leaves isOver65 false.
        if (!birthDate.isEmpty()) {
            String yearOfBirth = birthDate.substring(0, 4);
            Calendar calendar = Calendar.getInstance();
            if (calendar.get(Calendar.YEAR) - Integer.parseInt(yearOfBirth) >= 65) {
                isOver65 = true;
            } else {
                isOver65 = false;
            }
        }
        // Checks the fall-detection switch for older users who have neither enabled nor touched
        // the setting.
        if (isOver65 && fallDetectionEnabled == 0 && isFallDetectionInteracted == 0) {
            mFallDetection.setChecked(true);
            Log.d(TAG, "onResume - enable fall detection when add emergency contact ");
        }
        BaseHostManagerInterface hostManagerInterface = BaseHostManagerInterface.getObject();

        // The switch listeners are attached only through updateSettingValue here. When the host
        // manager is unavailable, a connection is started instead, and the listeners wait for a
        // later resume.
        if (hostManagerInterface != null && hostManagerInterface.IsAvailable()) {
            updateSettingValue();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }

        // Final SOS switch state for this resume: checked if safety_enable is 1, else checked only
        // when the launch extra said "yes". This overrides the contact-based state set above.
        int safety_sos = HostManagerUtils.getDBInt(mContext, "safety_enable", 0);
        if (safety_sos == 1) {
            mSendSOS.setChecked(true);
        } else {
            if (this.mSafetyAgree != null && this.mSafetyAgree.equalsIgnoreCase("yes")) {
                mSendSOS.setChecked(true);
            } else {
                mSendSOS.setChecked(false);
            }
        }
        mFirstAccessFallDetection = 1;
        // Re-reads the first-access popup key, defaulting to 1 (dialog pending) when it was never
        // written.
        mFirstAccessFallDetection = HostManagerUtils.getDBInt(mContext, "pref_show_firt_access_fall_detection_dialog_popup", 1);
        if (HostManagerUtils.getDBInt(mContext, "pref_fall_detection_enable", 0) == 1) {
            mFallDetection.setChecked(true);
        } else {
            // Clearing the flag before unchecking means this uncheck from stored state is not
            // recorded as a user interaction.
            isUserDiableFallDetection = false;
            mFallDetection.setChecked(false);
        }

        //set sub text of emergency contact when flip to this page
        mEmergencyContact.setSubText(queryEmergencyContactInfo(mContext));
    }

    /**
     * Looks views up through the activity rather than the fragment's root, so it must run after
     * the layout is attached. It is called from onStart and from mSafetyHandler.
     */
    private void initializeView() {
        mSendSOS = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.SendSOS);
        mSendSOS.setOnClickListener(this);
        mSendSOS.setSwitchClickable(true);
        mSendSOS.setDividerVisibility(View.VISIBLE);

        mFallDetection = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.FallDetection);
        mFallDetection.setOnClickListener(this);
        mFallDetection.setSwitchClickable(true);
        mFallDetection.setDividerVisibility(View.VISIBLE);

        mEmergencyContact = (SettingDoubleTextItem) getActivity().findViewById(R.id.EmergencyContact);
        mEmergencyContact.setOnClickListener(this);

        // Reads the user's safety mode, defaulting to "samsung", into the shared static field.
        selected_safety_mode = HostManagerUtils.getDBString(mContext, "pref_emergency_user_select", "samsung");
        initActionBar(getString(R.string.setting_safety_list));
        //hide fall detection on devices that don't support the feature
        boolean isSupportFallDetection = SettingsCard4.isSupportFallDetectionFeature(mDeviceId);
        Log.d(TAG, "initializeView() isSupportFallDetection :" + isSupportFallDetection);
        // When the watch lacks the feature, the fall-detection row and the divider are hidden, and
        // the SOS row's background style is changed instead.
        if (!isSupportFallDetection) {
            mFallDetection.setVisibility(View.GONE);
            mSendSOS.setBackgroundWithRoundedCorner(3);
            getActivity().findViewById(R.id.sendSOSDivider).setVisibility(View.GONE);
        }
        loadSetting();
    }

    private void loadSetting() {
        // A stored value of 1 means voice recording is requested; any other value, including a
        // missing key read as 0, means not.
        int sendVocrecInt = HostManagerUtils.getDBInt(mContext, SEND_VOCREC, 0);
        Log.d(TAG, "loadsetting getVoiceRecording : " + sendVocrecInt);
        mGetVoiceRecording = (sendVocrecInt == 1);
        // Called after the assignment above, and its first step clears mGetVoiceRecording and the
        // stored key, so the stored value never survives this method.
        checkSupportVoiceRecording();
    }

    private void initConnectedDeviceInfo() {
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        Log.d(TAG, "device_id : " + mDeviceId);
    }

    @Override
    public void onClick(View v) {
        // Each row opens its own second-level screen. The SOS row picks one of two help-message
        // screens based on the watch's release-version feature string.
        if (v.getId() == R.id.EmergencyContact) {
            Navigator.startSecondLvlFragment(getContext(), HMSettingSafetyNSContact.class);
        } else if (v.getId() == R.id.SendSOS) {
            LoggerUtil.insertLog(getContext(), "G029",
                    "Send SOS messages");
            if (HostManagerUtils.getSupportFeatureWearable(mDeviceId, "release.version").equalsIgnoreCase("solis")) {
                Navigator.startSecondLvlFragment(getContext(), HMSettingSendHelpMessage_Solis.class);
            } else {
                Navigator.startSecondLvlFragment(getContext(), HMSettingSendHelpMessage.class);
            }
        } else if (v.getId() == R.id.FallDetection) {
            Navigator.startSecondLvlFragment(getContext(), HMSettingFallDetectionFragment.class);
        }
    }

    /**
     * Subclasses can override this hook, which onResume calls when the host manager is available.
     */
    protected void updateSettingValue() {
        setSwitchOnClick();
    }

    private void setSwitchOnClick() {
        // Both switches forward user toggles to the setters, which may undo the toggle by
        // unchecking the switch while a dialog or another screen is shown.
        mSendSOS.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setSOSdata(isChecked);
            }
        });
        mFallDetection.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                setFallDetectionData(state);
                Log.d(TAG, "onCheckedChanged: " + state);
            }
        });
    }

    /**
     * Turning on needs the first-access notice accepted once. Until then the switch is unchecked
     * and the dialog decides, otherwise the watch is told and the enable key set to 1. Turning off
     * always pushes the off state and sets the key to 0.
     */
    public void setFallDetectionData(boolean state) {
        Log.d(TAG, "setFallDetectionData isChecked: " + state);
        if (mContext == null) {
            Log.d(TAG, "mContext == null");
            mContext = getActivity();
        }
        if (state) {
            // Read fresh each time so acceptance in the dialog, or the age check, takes effect
            // without reloading.
            mFirstAccessFallDetection = HostManagerUtils.getDBInt(mContext, "pref_show_firt_access_fall_detection_dialog_popup", 1);
            if (mFirstAccessFallDetection == 1) {
                mFallDetection.setChecked(false);
                Log.d(TAG, "Show Fall Detection Dialog in first time");
                showUnknownSourceDialog();
            } else {
                mFallDetection.setChecked(state);
                sendFallDetectionOnOff(true, mGetVoiceRecording);
                HostManagerUtils.putDBInt(mContext, "pref_fall_detection_enable", 1);
            }

        } else {
            // Records that the user chose to disable fall detection, which stops onStart and
            // onResume from enabling it automatically later.
            if (isUserDiableFallDetection) {
                Log.d(TAG, "setFallDetectionData user interact disable FD");
                HostManagerUtils.putDBInt(mContext, "pref_fall_detection_interacted", 1);
            }
            mFallDetection.setChecked(state);
            sendFallDetectionOnOff(false, mGetVoiceRecording);
            HostManagerUtils.putDBInt(
                    mContext,
                    "pref_fall_detection_enable",
                    0);
        }
    }

    /**
     * Enabling requires the agreement key to be non-zero and, in the default safety mode, at least
     * one contact. Otherwise the switch is unchecked and the agreement or contact screen is
     * opened. Disabling always pushes "0" for send_help_pref, clears safety_enable and sends the
     * off state.
     */
    public void setSOSdata(boolean isCheckOn) {
        if (mContext == null) {
            Log.d(TAG, "setSOSdata mContext == null");
            mContext = getActivity();
        }
        // Logs the same event code with "1000" for on and "0" for off; sendSafetyOnOff logs the
        // same pair again when it runs.
        if (isCheckOn) {
            LoggerUtil.insertLog(mContext, "G010", null, "1000");
        } else {
            LoggerUtil.insertLog(mContext, "G010", null, "0");
        }
        if (isCheckOn) {
            // Show safety disclaimer only once
            SafetyAgree = Settings.System.getInt(mContext, PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN, 0);
            // 0, also the default when the key is missing, means the agreement was never given.
            // The switch is unchecked, and the agreement screen is opened with
            // FLAG_ACTIVITY_CLEAR_TOP.
            if (SafetyAgree == 0) {
                Log.d(TAG, "User not agreed yet. Agreement Disclaimer Dialog is will show");

                mSendSOS.setChecked(false);
                Navigator.startSecondLvlFragment(mContext, HMSettingSafetyArgeement.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                });
            } else {
                Log.d(TAG, "User already agreed lasttime. So agreement Dialog is will be not shown");
                /*
                    If address contact list not setup yet and send sos enable then change
                    send sos enable to disable and show add address list
                 */
                selected_safety_mode = HostManagerUtils.getDBString(mContext, "pref_emergency_user_select", "samsung");
                if (selected_safety_mode != null) {
                    // The redirect happens only when there are no contacts, the switch is still
                    // checked and the mode equals "samsung", ignoring case. The early return skips
                    // the key writes below, and onResume re-checks the switch once contacts exist.
                    if (SOSUtil.getSOSContactSize(mContext) == 0) {
                        if (mSendSOS.isChecked() && selected_safety_mode.equalsIgnoreCase("samsung")) {
                            Log.d(TAG, "User already agreed lasttime. but Primary contact is empty");
                            mSendSOS.setChecked(false);
                            Navigator.startSecondLvlFragment(getContext(), HMSettingSafetyNSContact.class);
                            isSendSOSMessageWhenContactEmpty = true;
                            return;
                        }
                    }
                }

                // With at least one contact, the watch preference is set to "1", the three local
                // keys are set to 1, and the on state is pushed.
                if (SOSUtil.getSOSContactSize(mContext) != 0) {
                    Log.d(TAG, "User already agreed lasttime. Primary contact is exist. send to current Safety value to Gear");
                    HostManagerInterface.getInstance().updatePreference(HostManagerUtils.getCurrentDeviceID(mContext), "send_help_pref", String.valueOf(1));
                    HostManagerUtils.putDBInt(mContext, "safety_enable", 1);
                    HostManagerUtils.putDBInt(mContext, USER_AGREE_TO_USE_LOCATION_SERVICE, 1);
                    HostManagerUtils.putDBInt(mContext, SEND_B_EMERGENCY_MESSAGE, 1);
                    Log.d(TAG, "Call sendSafetyOnOff in setSOSdata 1" );
                    sendSafetyOnOff(true, mGetVoiceRecording);
                }
            }
            // Mirrors the switch's current state into the two keys, so an uncheck above (agreement
            // missing) stores 0 for both.
            if (mSendSOS.isChecked()) {
                HostManagerUtils.putDBInt(mContext, USER_AGREE_TO_USE_LOCATION_SERVICE, 1);
                HostManagerUtils.putDBInt(mContext, SEND_B_EMERGENCY_MESSAGE, 1);
            } else {
                HostManagerUtils.putDBInt(mContext, USER_AGREE_TO_USE_LOCATION_SERVICE, 0);
                HostManagerUtils.putDBInt(mContext, SEND_B_EMERGENCY_MESSAGE, 0);
            }
        } else {
            HostManagerInterface.getInstance().updatePreference(HostManagerUtils.getCurrentDeviceID(mContext), "send_help_pref", String.valueOf(0));
            HostManagerUtils.putDBInt(mContext, "safety_enable", 0);
            if (mSendSOS.isChecked()) {
                HostManagerUtils.putDBInt(mContext, USER_AGREE_TO_USE_LOCATION_SERVICE, 1);
                HostManagerUtils.putDBInt(mContext, SEND_B_EMERGENCY_MESSAGE, 1);
            } else {
                HostManagerUtils.putDBInt(mContext, USER_AGREE_TO_USE_LOCATION_SERVICE, 0);
                HostManagerUtils.putDBInt(mContext, SEND_B_EMERGENCY_MESSAGE, 0);
            }
            // These unconditional writes follow the branch above, so both keys end at 0 whenever
            // the switch is turned off.
            HostManagerUtils.putDBInt(mContext, USER_AGREE_TO_USE_LOCATION_SERVICE, 0);
            HostManagerUtils.putDBInt(mContext, SEND_B_EMERGENCY_MESSAGE, 0);
            Log.d(TAG, "Call sendSafetyOnOff in setSOSdata 2" );
            sendSafetyOnOff(false, mGetVoiceRecording);
        }
    }

    /**
     * Clears the in-memory flag and stores 0 so later reads of SEND_VOCREC agree with it.
     */
    private void notSupportSendSoundRecording() {
        mGetVoiceRecording = false;
        HostManagerUtils.putDBInt(mContext, SEND_VOCREC, 0);
    }

    private void checkSupportVoiceRecording() {
        // Runs before the sales-code test, so voice recording ends up off whatever the sales code
        // is; the region check only repeats the same reset.
        notSupportSendSoundRecording();
        String salesCode = HostManagerInterface.getInstance().getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext), "bnr_deviceinfo", "SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        if (HMSettingSendHelpMessage_Solis.isJapanRegionGearSVoiceSamsung(salesCode)) {
            notSupportSendSoundRecording();
        }
    }

    /**
     * Updates the cached settings object and the host "safety" setting, then sends one JSON
     * message carrying the record value. A NullPointerException anywhere, such as a missing
     * host-manager instance, is caught and only printed.
     */
    public void sendSafetyOnOff(Boolean status, Boolean getVoiceRecording) {
        Log.i(TAG, "sendSafetyOnOff()");
        boolean mSafetyData = status;
        String sendRecordValue = "0";
        if (mSafetyData) {
            LoggerUtil.insertLog(mContext, "G010", null, "1000");
        } else {
            LoggerUtil.insertLog(mContext, "G010", null, "0");
        }
        Log.d(TAG, "sendSafetyOnOff_Boolean in : " + status);

        try {
            // The record value is inverted from the flag: true sends "0" and false sends "1". With
            // the flag forced false by checkSupportVoiceRecording, "1" is sent.
            boolean voiceRecording = getVoiceRecording;
            if (voiceRecording) {
                sendRecordValue = "0";
            } else {
                sendRecordValue = "1";
            }
            String varDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
            if (status) {
                // Fetches the settings object lazily when onStart could not, using a fresh
                // host-manager instance.
                if (mSettingsSetup == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                    varDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
                    mSettingsSetup = mHostManagerInterface.getSettingsSetup(varDeviceId);
                }
                if (mSettingsSetup != null) {
                    mSettingsSetup.setSafety(true);
                }

                mHostManagerInterface.setSettingsSetup(varDeviceId, "safety", "true");
                Log.d(TAG, "sendRecordValue : " + sendRecordValue);
                mHostManagerInterface.sendJSONDataFromApp(varDeviceId, 5010, sendRecordValue);
            } else {
                if (mSettingsSetup != null) {
                    mSettingsSetup.setSafety(false);
                }

                mHostManagerInterface.setSettingsSetup(varDeviceId, "safety", "false");
                Log.d(TAG, "sendRecordValue : " + sendRecordValue);
                mHostManagerInterface.sendJSONDataFromApp(varDeviceId, 5010, sendRecordValue);
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Writes the "fall_detection" system setting as "true" or "false", then sends the same JSON
     * message as sendSafetyOnOff with the record value. It uses deviceId read in onStart, so it
     * relies on onStart having run, and any exception is printed and swallowed.
     */
    public void sendFallDetectionOnOff(Boolean fallDetectionOn, Boolean getVoiceRecording) {
        Log.d(TAG, "sendFallDetectionOnOff in : " + fallDetectionOn);
        String sendRecordValue;
        if (getVoiceRecording) {
            sendRecordValue = "0";
        } else {
            sendRecordValue = "1";
        }

        try {
            String value = "false";
            if (fallDetectionOn) {
                value = "true";
            } else {
                value = "false";
            }

            // From API 23 the write goes through the host manager's own provider helper; older
            // releases write directly through the platform settings provider with the content
            // resolver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.putString(mContext, "fall_detection", value);
            } else {
                ContentResolver resolver = mContext.getContentResolver();
                android.provider.Settings.System.putString(resolver, "fall_detection", value);
            }

            mHostManagerInterface.sendJSONDataFromApp(deviceId, 5010, sendRecordValue);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the first-access fall-detection notice. Only OK turns the feature on, and Cancel or
     * touching outside leaves the switch unchecked as setFallDetectionData left it.
     */
    private void showUnknownSourceDialog() {
        final CommonDialog mDialog = new CommonDialog(mContext, 0, 0, 8);
        mDialog.createDialog();
        mDialog.setMessage(getString(R.string.setting_fall_detection_confirm_first_access_notice));

        // Returning false leaves key events, including back, to the dialog's default handling.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return false;
            }
        });

        mDialog.setFocusToButtons();
        mDialog.setCanceledOnTouchOutside(true);

        // Storing 0 stops the notice from showing again. The on state is sent and the switch
        // re-checked, but the enable key is not written here.
        mDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Set the flag as display the dialog one time after user installation
                HostManagerUtils.putDBInt(mContext, "pref_show_firt_access_fall_detection_dialog_popup", 0);
                mDialog.dismiss();
                sendFallDetectionOnOff(true, mGetVoiceRecording);
                mFallDetection.setChecked(true);
            }
        });

        mDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag keeps this cancel from being recorded as a user disabling of
                // fall detection.
                isUserDiableFallDetection = false;
                mFallDetection.setChecked(false);
                mDialog.cancel();
            }
        });

    }

    /**
     * Joins the names of the stored SOS contacts with the comma resource plus a space. Contact ids
     * whose data can no longer be read are removed from the SOS list. For two readable contacts
     * named Ann and Bob the result is "Ann" + separator + "Bob", and with no contacts it is "".
     */
    public String queryEmergencyContactInfo(Context context) {
        Log.i(TAG, "queryEmergencyContactInfo()");
        // Counted before the loop, so a separator follows each position before this count even
        // when the contact at that position was removed.
        int setSize = SOSUtil.getSOSContactSize(mContext);
        int iSize = 0;
        String val = "";
        int index = 0;

        for (String contactId : SOSUtil.getSOSContact_Ids(context)) {
            index++;
            SOSUtil.SoSRawContact rawContact = new SOSUtil.SoSRawContact();

            if (SOSUtil.getUpdatedDataFromContact(contactId, context, rawContact)) {
                val = val.concat(rawContact._name);
                iSize++;
            } else {
                SOSUtil.removeSOSContact(context, contactId);
            }

            if (index < setSize) {
                val = val.concat(getResources().getString(R.string.comma) + " ");
            }
        }

        Log.i(TAG, "queryEmergencyContactInfo() size" + iSize + " listName " + val);
        return val;
    }

    /**
     * Connects to the host manager when it isn't available.
     */
    protected void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
            }
        }, 0);
        // Starts the host-manager connection. The queued callback only logs, so settings are
        // applied on a later resume.
        HostManagerInterface.getInstance().init(getActivity());
    }

    /**
     * Runs on the background thread from RequestBirthDateTask. It reads the access token and user
     * id from the host manager's preferences and the API host from encrypted preferences, with a
     * built-in default host. It returns the parsed birthDate, null when the reply has no such tag,
     * and "" when the request or parsing throws.
     */
    public String getBirthDate() {
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(getContext()).getSharedPreferences(
                SARequestAppInfo.SERVICE_ID.HM.getPrefName(),
                Context.MODE_PRIVATE);
        String accessToken = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId,
                "scs_pref_HM",
                "access_token");
        Log.d(TAG, "getBirthDate accessToken: " + (TextUtils.isEmpty(accessToken) ? "empty" : "set"));
        String apiServerUrl = prefs.getString(
                SamsungAccountData.PrefKeyList.API_SERVER_URL.toString(),
                "api.samsungosp.com");
        Log.d(TAG, "getBirthDate apiServerUrl: " + apiServerUrl);
        String userId = HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "scs_pref_HM", "user_id");
        Log.d(TAG, "getBirthDate userId2: " + userId);
        String path = "/v2/profile/user/user/" + userId;
        try {
            final String content;
            String clientIdRawString = SARequestAppInfo.SERVICE_ID.HM.getClientId();
            // For GET these entries become HTTP request headers, with the token sent as a Bearer
            // authorization value.
            Bundle parameters = new Bundle();
            {
                parameters.putString("x-osp-appId", clientIdRawString);
                parameters.putString("Authorization", "Bearer " + accessToken);
                parameters.putString("x-osp-userId", userId);
            }
            content = SARequestTask(GET_REQ_MODE, apiServerUrl, path, accessToken, parameters);
            String birthDate = parseBirthDateFromXML(content);
            return birthDate;
        } catch (FileNotFoundException fEx) {
            // when the result of HttpURLConnection is FNF, the stream is not created
            Log.e(TAG, "getBirthDate() FileNotFoundException, it occurs when server doesn't have token, check it later when the token is valid");
        } catch (UnknownHostException hEx) {
            hEx.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Opens an HTTPS connection to the host plus path and either sends the bundle as headers (GET)
     * or as a URL-encoded form body (POST). It reads the whole response as a string. Any failure
     * is held until the connection and streams are closed, then rethrown.
     */
    private String SARequestTask(
            int requestType,
            String apiServerUrl,
            String path,
            String accessToken,
            Bundle parameters) throws Exception {


        boolean isSuccess = true;
        Exception exception = null;
        String result = null;

        InputStream in = null;
        HttpURLConnection conn = null;
        OutputStream out = null;


        if (!TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(apiServerUrl)) {
            apiServerUrl = SamsungAccountUtils.getServerUrlFromToken(0, accessToken);
        }

        try {
            String requestUrl = "https://" + apiServerUrl + path;
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();

            if (conn != null) {
                switch (requestType) {
                    //POST = 1 , GET = 0
                    case POST_REQ_MODE:
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        // Write parameters
                        Uri.Builder builder = new Uri.Builder();
                        {
                            for (String p : parameters.keySet())
                                builder.appendQueryParameter(p, parameters.getString(p));
                        }
                        String params = builder.build().getEncodedQuery();
                        out = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                                out, "UTF-8"));
                        writer.write(params);
                        writer.flush();
                        writer.close();
                        break;
                    case GET_REQ_MODE:
                        // The connect timeout is set only for GET; POST uses the connection's
                        // default.
                        conn.setConnectTimeout(10000);
                        conn.setRequestMethod("GET");
                        for (String p : parameters.keySet())
                            conn.setRequestProperty(p, parameters.getString(p));
                        break;
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            isSuccess = false;
            exception = e;
            e.printStackTrace();
        }

        if (isSuccess) {
            if (conn != null) {
                try {
                    in = conn.getInputStream();
                    // The "\A" delimiter makes the whole stream one token, so next() returns the
                    // full body; an empty body gives "".
                    Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
                    result = s.hasNext() ? s.next() : "";
                } catch (Exception e) {
                    isSuccess = false;
                    exception = e;
                    e.printStackTrace();
                }
            }
        }

        // Cleanup runs on success and failure alike, before the stored exception is rethrown.
        if (conn != null)
            conn.disconnect();
        if (in != null)
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        if (out != null)
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        if (isSuccess) {
            return result;
        } else {
            throw exception;
        }
    }


    /**
     * Returns the text of the birthDate element, or null when the reply has no such element.
     */
    private String parseBirthDateFromXML(String content) throws Exception {
        Log.d(TAG, "parseBirthDateFromXML() content = " + content);

        String sp = "birthDate";
        Bundle resXml = parseSAResult(content, sp);
        if (resXml.isEmpty()) return null;
        else {
            Log.d(TAG, "parseBirthDateFromXML() result not empty ");
            return resXml.getString(sp);
        }
    }

    /**
     * Walks the XML with a pull parser and stores the text of each start tag whose name matches a
     * target. For a repeated tag, the later value overwrites the earlier one. Names not found are
     * absent from the returned bundle.
     */
    private Bundle parseSAResult(String saResult, String... spr) throws Exception {
        Log.d(TAG, "parseSAResult() content = " + saResult);
        Bundle data = new Bundle();
        StringReader xmlraw = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xmlraw = new StringReader(saResult);
            xpp.setInput(xmlraw);

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String temp = xpp.getName();
                    for (String target : spr) {
                        if (TextUtils.equals(temp, target)) {
                            // nextText moves the parser to the element's end tag, so the following
                            // next() continues after that element.
                            data.putString(target, xpp.nextText());
                        }
                    }
                }
                eventType = xpp.next();
            }
        } finally {
            // Runs whether parsing succeeds or throws; parse errors still propagate to the caller.
            if (xmlraw != null) xmlraw.close();
        }

        return data;
    }

    /**
     * Uses the first four characters of the birth date as the year, so the value must start with a
     * four-digit year; a shorter string or non-digits throw. If the current year minus that year
     * is 65 or more, the first-access notice is marked shown, the switch checked and the on state
     * sent; otherwise the off state is sent.
     */
    private void checkAgeAndUpdate(String birthDate, boolean isWriteToLocal) {
        String yearOfBirth = birthDate.substring(0, 4);
        boolean isOver65 = false;
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) - Integer.parseInt(yearOfBirth) >= 65) {
            isOver65 = true;
        } else {
            isOver65 = false;
        }

        Log.d(TAG, "checkAgeAndUpdate yearOfBirth :" + yearOfBirth);
        if (isOver65) {
            HostManagerUtils.putDBInt(mContext, "pref_show_firt_access_fall_detection_dialog_popup", 0);
            mFallDetection.setChecked(true);
            Log.d(TAG, "checkAgeAndUpdate Ager is over 65");
            sendFallDetectionOnOff(true, mGetVoiceRecording);
        } else {
            Log.d(TAG, "checkAgeAndUpdate Ager is under 65 ");
            sendFallDetectionOnOff(false, mGetVoiceRecording);
        }

        // Only server-fetched dates are written, keyed by the account name, so onStart can use the
        // cached copy next time.
        if (isWriteToLocal) {
            Log.d(TAG, "checkAgeAndUpdate update birth date to local");
            HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference", this.emailAccount, birthDate);
        }
    }
}
