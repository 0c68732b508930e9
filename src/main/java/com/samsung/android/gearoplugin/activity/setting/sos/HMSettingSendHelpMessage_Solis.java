/*
 * Drives the SOS (send-help) settings screen for a connected wearable. It reads stored state from
 * host-manager preferences and Settings.System keys, builds the master switch, silent-call,
 * delay-timer and partner-solution rows, writes user changes back, and pushes the on/off state to
 * the wearable. onCreateView only inflates the layout. onStart reads the "S1status" and
 * "SafetyAgree" extras and calls initializeView, which looks up rows, wires listeners and normally
 * ends in loadSetting. onResume then rebuilds the contact summary and reconciles the silent-call
 * choice before calling setSOSdata, the shared path that records send_help_pref and safety_enable
 * and calls sendSafetyOnOff. Emergency contacts come from queryEmergencyContactSize into static
 * parallel lists that the contact pickers index by position.
 */
package com.samsung.android.gearoplugin.activity.setting.sos;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.setting.HMSettingSafetyArgeement;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithRadioItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithRadioItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements OnCheckedChangeListener so the fragment itself can be the master switch listener.
 * initializeView and loadSetting detach it (null) around programmatic setChecked calls and
 * reattach it afterwards, so restoring state does not re-enter setSOSdata. onPause also detaches
 * it until the next onStart.
 */
public class HMSettingSendHelpMessage_Solis extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private static String TAG = HMSettingSendHelpMessage_Solis.class.getSimpleName();
    /**
     * SharedPreferences file and boolean key read through getPreBooleanWithFilename. When true,
     * setSOSdata skips the agreement screen. In initializeView, when safety_enable is not 1, a
     * true value also forces the switch off.
     */
    private static final String PREF_SETTING = "PrefSettings";
    private static final String PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN = "PrefSafetyAgreementsDoNotAgain";
    // Data
    private static String phName = null;
    /**
     * Static scratch slots that isexist fills with the display name and number of the matching
     * contact row. queryEmergencyContactSize reads them right after a true result, so nothing may
     * call isexist in between.
     */
    private static String phnumber = null;
    /**
     * Cached numeric form of the host preference send_help_pref. An empty string maps to 0; any
     * other value goes through Integer.valueOf, so a non-numeric value throws
     * NumberFormatException at each parse site.
     */
    private static int mSendHelpPrefShared = 0;
    /**
     * Index of the interval dialog row: MESSAGE_INTERVAL_ONCE 0, 10MINUTE 1, 20MINUTE 2. These
     * pick entryValues "0", "10" and "20", which are the stored AUTOMATIC_SENDING_INTERVAL values.
     */
    private static int mIntervalSelected = 0;
    private static final int MESSAGE_INTERVAL_ONCE = 0;
    private static final int MESSAGE_INTERVAL_10MINUTE = 1;
    private static final int MESSAGE_INTERVAL_20MINUTE = 2;
    private static CallforwardingUtil.ReadValues mReadValues = null;
    /**
     * Set by loadSetting from SEND_VOCREC (1 means true) and forced to false by
     * notSupportSendSoundRecording. sendSafetyOnOff sends it inverted: true becomes "0", false
     * becomes "1".
     */
    private static Boolean mGetVoiceRecording = false;

    // Preferences
    private static final String SEND_VOCREC = "send_vocrec";
    /**
     * Settings.System keys. USER_AGREE_TO_USE_LOCATION_SERVICE and SEND_B_EMERGENCY_MESSAGE are
     * written together, 1 or 0, following the switch. SEND_DUAL_CAPTURED_IMAGE is read from the
     * platform settings and watched by mSafetyStatusObserver.
     */
    private static final String SEND_B_EMERGENCY_MESSAGE = "send_b_emergency_message";
    private static final String SEND_DUAL_CAPTURED_IMAGE = "send_dual_captured_image";
    private static final String USER_AGREE_TO_USE_LOCATION_SERVICE = "user_agree_to_use_location_service";
    // CSC Features
    private static final String CSC_KEY_FORCED_SHUTTERSOUND = "csc_pref_camera_forced_shuttersound_key";
    private static final int FORCED_SHUTTER_SOUND_ON = 1;
    private static final int FORCED_SHUTTER_SOUND_OFF = 0;
    // number of pages
    private static final int NUM_PAGES = 4;
    /**
     * Intro pager page counts. The adapter returns NUM_PAGES (4) when the wearable reports
     * support.hfp and WC1_NUM_PAGES (3) otherwise, which matches initializeView hiding the fourth
     * indicator dot.
     */
    private static final int WC1_NUM_PAGES = 3;

    /**
     * Parallel lists rebuilt by queryEmergencyContactSize. Entry i of sContactName pairs with
     * entry i of sContactNumber. The pickers use msg.what as that index, so both lists must be
     * filled in lockstep and not change while a picker is open.
     */
    public static ArrayList<String> sContactName = new ArrayList<String>();
    public static ArrayList<String> sContactNumber = new ArrayList<String>();
    private static final int NO_CONTACT = 0;
    /**
     * Public static mirror of the master switch. It is updated next to most setChecked calls in
     * this class, so other code can read the state without the view.
     */
    public static boolean isSettingsChecked = false;
    private static final String PACKAGE_NAME_S1_SOLUTION = "kr.co.s1.safeservice.gearmobile.alarm";
    private static final String PACKAGE_NAME_S1_SOLUTION_GEAR = "kr.co.s1.safeservice.gear";
    private static final String PACKAGE_NAME_SAFETY_ASSURANCE = "com.sec.android.app.safetyassurance";
    /**
     * Wearable package checked in checkSupportVoiceRecording. Together with a safety-assurance
     * versionCode of at least 2, its presence keeps voice recording allowed.
     */
    private static final String PACKAGE_NAME_VOICE_RECORDER = "com.samsung.voicememo-c1";
    /**
     * Settings.System keys for the chosen silent-call contact's number and name, plus the partner
     * app id written to bnr_hm_shared_preference. The partner id is cleared to "" for the none and
     * silent choices and set to a package string for "s1" and "adt".
     */
    private static final String PREF_EMERGENCY_CALL_NUMBER = "send_help_emergency_contact_number_pref";
    private static final String PREF_EMERGENCY_PARTNER_APPID = "send_help_emergency_partner_appid_pref";
    private static final String PREF_EMERGENCY_CALL_NAME = "send_help_emergency_contact_name_pref";
    /**
     * Carrier strings compared with getSIMCarrier results in isKoreanSim.
     */
    private static final String SK_CARRIER = "SKT";
    private static final String KT_CARRIER = "KT";
    private static final String LG_CARRIER = "LGT";
    private static final String AUTOMATIC_SENDING_INTERVAL = "automatic_sending_interval";
    private static final String PACKAGE_NAME_ADT_SOLUTION_GEAR = "adt0000001.ADTPanicWeb";

    /**
     * Host activity captured in onCreateView. onDestroy clears it, and setSOSdata takes
     * getActivity again if a late callback finds it null.
     */
    private Activity mContext;
    private HostManagerInterface mHostManagerInterface;
    private SettingsSetup mSettingsSetup;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Index of the indicator dot currently lit. onPageSelected swaps dots from here to the
     * selected page, and onResume resets it to 0.
     */
    private int mPrevPosition = 0;
    private LinearLayout mPageMark;
    private Switch mSettingSwitch;
    /**
     * Interval picker built by onClickScreenOnPressing; its handlers dismiss it and store the
     * chosen interval.
     */
    private CustomDialog mWakeUpGesturePopup;
    private Boolean mIsWearableCameraSupport = false;
    private TextView mSwitchText;
    private TextView mText;

    /**
     * Comma-joined list of contact names built in onResume and shown under mSosContact.
     */
    private String mSOSNameArray = null;
    /**
     * Cached value of "send_help_silent_call_pref". This class writes "none", "silent", "s1" and
     * "adt". A null read is normalised to "none" before any comparison.
     */
    private String safety_silent_call = null;
    // silent Call
    private LinearLayout mSendhelpSwitchLayout = null;
    /**
     * Container groups: mAdvancedFeature holds the "s1" partner radios and mADTFeature holds the
     * mADT_SOS and mSamsung_SOS radios. The setVisibility*Status methods show or hide them.
     */
    private LinearLayout mAdvancedFeature = null;
    private LinearLayout mADTFeature = null;

    /**
     * mSilentCall_None, mSilentCall_On and mS1partnerLayout form one radio group whose click
     * handlers uncheck the other two. mADT_SOS and mSamsung_SOS form a second group handled the
     * same way.
     */
    private SettingSingleTextWithRadioItem mS1partnerLayout = null;
    private SettingSingleTextWithRadioItem mSilentCall_None = null;
    private SettingSingleTextWithRadioItem mADT_SOS = null;
    private SettingSingleTextWithRadioItem mSamsung_SOS = null;

    private SettingDoubleTextWithRadioItem mSilentCall_On = null;
    private SettingDoubleTextWithSwitchItem mLocationLayout = null;
    private SettingDoubleTextWithSwitchItem mDelayTimerLayout = null;
    private SettingDoubleTextWithSwitchItem mSilentCallLayout = null;
    private SettingDoubleTextItem mSosContact;
    private View mSilentCallDivider = null;
    private View mS1SilentCall_Divider = null;
    private View mLocationDivider = null;
    private View mContactlistDivider = null;
    private View mDelayTimerDivider = null;

    private String deviceId = null;
    private String gearDevice = null;

    // Emergency contact selection list
    private int mEmergencyContactDialogListNumber = 0;
    /**
     * Passed to setListAdapter_left as the selection argument when a contact picker opens.
     * mEmergencyContactDialogListNumber is computed in queryEmergencyContactSize but is not what
     * is passed.
     */
    private int mEmergencyContactDialogListNotSelect = 9999;
    /**
     * Contact picker for silent call. While it is non-null and showing, loadSetting, onResume and
     * initializeView keep the silent-call rows checked even though nothing has been stored yet.
     */
    private CustomDialog mEmergencyContactDialog = null;
    /**
     * Empty-contact prompt built by onClickSendhelpMessageWhenContactEmpty. Each exit path sets it
     * back to null so the next call builds a new one.
     */
    private CommonDialog mContactDialog; // sos contact dialog
    /**
     * Stored interval strings, indexed by the MESSAGE_INTERVAL_* constants and parsed with
     * Integer.parseInt when the picker saves.
     */
    private final CharSequence[] entryValues = new CharSequence[]{
            "0", "10", "20"
    };

    /**
     * Values from the launching intent and settings. loadSetting branches on mS1status
     * "install_available", "service_start" and "service_stop". mSafetyAgree "yes" keeps the switch
     * on. mS1service "1" or "3" counts as service available.
     */
    private String mS1status = null;
    private String mSafetyAgree = null;
    private String mS1service = null;

    ContactDialog mDialog = new ContactDialog();
    /**
     * Reset to false at the start of initializeView and set true only if the contact picker is
     * still showing there. setStatusSOSMenu then keeps the silent-call row checked despite a
     * stored "none".
     */
    public boolean isPopupDialog = false;
    private String mBTAddress;
    private String mDeviceName;

    // Receives the SOS solution (ADT) install / availability info from the host
    private Handler mSafetyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "mSafetyHandler StartHandler");
            // Only message 7051 is handled. Its bundle carries Solution_name and two int flags
            // that default to 0 when absent.
            switch (msg.what) {
                case 7051: {
                    Bundle bundle = msg.getData();
                    String SOS_Solution = bundle.getString("Solution_name");
                    int Solutioninfo_install = bundle.getInt("Solution_info_install", 0);
                    int Solutioninfo_available = bundle.getInt("Solution_info_available", 0);
                    Log.d(TAG, "SOS_Solution :: " + SOS_Solution + "Solutioninfo_install :: " + Solutioninfo_install
                            + "Solutioninfo_available" + Solutioninfo_available);
                    // The reply can arrive after the fragment has detached. Returning here avoids
                    // writing through a null context.
                    if (getContext() == null || getContext().getContentResolver() == null) {
                        return;
                    }
                    // The flags are stored only for the solution named "adt" (case-insensitive).
                    // loadSetting later reads send_help_adt_install_pref and
                    // send_help_adt_available_pref to pick between the default, SOS and ADT
                    // layouts.
                    if (SOS_Solution != null && SOS_Solution.equalsIgnoreCase("adt")) {
                        // The API-level split repeats throughout this class. On API 23 and later,
                        // values go through the host-manager provider's Settings.System. Earlier
                        // releases use the platform Settings.System, whose two-argument getString
                        // has no default.
                        if (Build.VERSION.SDK_INT >= 23) {
                            com.samsung.android.hostmanager.provider.Settings.System.putInt(getContext().getContentResolver(), "send_help_adt_available_pref", Solutioninfo_available);
                        } else {
                            Settings.System.putInt(getContext().getContentResolver(), "send_help_adt_available_pref", Solutioninfo_available);
                        }
                        if (Build.VERSION.SDK_INT >= 23) {
                            com.samsung.android.hostmanager.provider.Settings.System.putInt(getContext().getContentResolver(), "send_help_adt_install_pref", Solutioninfo_install);
                        } else {
                            Settings.System.putInt(getContext().getContentResolver(), "send_help_adt_install_pref", Solutioninfo_install);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.setting_safety_list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        // mBTAddress is kept for checkSupportVoiceRecording, which checks the wearable's installed
        // packages by this address.
        mContext = getActivity();
        // Get device name
        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        mDeviceName = HostManagerUtils.getBTName(mBTAddress);
        Log.d(TAG, "mDeviceName : " + mDeviceName);

        // Only inflation happens here. Rows are looked up through getActivity().findViewById in
        // initializeView, which runs from onStart once the layout is attached to the activity.
        View mFragmentView = inflater.inflate(
                R.layout.activity_settings_send_help_message_gears3, container,
                false);
        return mFragmentView;
    }

    /**
     * Runs on every onStart, so listeners, the pager adapter and the content observer registration
     * are repeated each time the fragment becomes visible. It must run before onResume because
     * onResume dereferences the row fields set here.
     */
    private void initializeView(){
        Log.i(TAG, "initializeView()");
        // Cleared before the dialog check further down, which is the only place that sets it back
        // to true.
        isPopupDialog = false;
        // get Interface
        mHostManagerInterface = HostManagerInterface.getInstance();
        deviceId = HostManagerUtils.getCurrentDeviceID(mContext);

        gearDevice = HostManagerUtils.getGearModelName(deviceId);
        Log.d(TAG, "gearDevice : "+gearDevice);
        // Keeps the first seven characters of the model name. A 10-character name is cut to its
        // 7-character prefix; shorter names and null stay as they are.
        if(gearDevice != null && gearDevice.length() >= 7) {
            gearDevice = gearDevice.substring(0, 7);
        }
        Log.d(TAG, "gearDevice : "+gearDevice);

        // Fetches the wearable's SettingsSetup, asks the host for the "adt" solution info and
        // registers mSafetyHandler for the 7051 reply. A NullPointerException from the host side
        // is logged and the screen continues without them.
        if(mHostManagerInterface != null){
            try {
                mSettingsSetup = mHostManagerInterface.getSettingsSetup(deviceId);
                HostManagerInterface.getInstance().getSOSInfo(deviceId, "adt");
                HostManagerInterface.getInstance().setADTCheckListenerListener(mSafetyHandler);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        mSwitchText = null;
        mAdvancedFeature = (LinearLayout) getActivity().findViewById(R.id.Advanced_features);
        mADTFeature = (LinearLayout) getActivity().findViewById(R.id.ADT_feature);

        mSilentCall_None =  (SettingSingleTextWithRadioItem) getActivity().findViewById(R.id.S1Setting_none);
        mADT_SOS =  (SettingSingleTextWithRadioItem) getActivity().findViewById(R.id.ADTSetting_partner);
        mSamsung_SOS =  (SettingSingleTextWithRadioItem) getActivity().findViewById(R.id.samsung_sos);
        mSilentCall_On =  (SettingDoubleTextWithRadioItem) getActivity().findViewById(R.id.S1Setting_silent);
        mS1SilentCall_Divider = (View) getActivity().findViewById(R.id.SettingS1SilentCallDivider);
        mS1partnerLayout =  (SettingSingleTextWithRadioItem) getActivity().findViewById(R.id.S1Setting_partner);
        mSilentCallDivider = (View) getActivity().findViewById(R.id.SettingSilentCallDivider);
        mLocationDivider = (View) getActivity().findViewById(R.id.SettingLocationSharingDivider);
        mContactlistDivider = (View) getActivity().findViewById(R.id.sending_people_divider);
        mDelayTimerDivider = (View) getActivity().findViewById(R.id.SettingDelayTimerDivider);

        // The settings icon in the S1 partner row starts PACKAGE_NAME_S1_SOLUTION's SplashActivity
        // as a new task, clearing any activities above it in that task.
        mS1partnerLayout.findViewById(R.id.application_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComponentName cn = new ComponentName(PACKAGE_NAME_S1_SOLUTION, "kr.co.s1.safeservice.gearmobile.alarm.act.SplashActivity");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        });

        // The settings icon in the ADT row opens the platform Settings activity. Further down,
        // setVisibleSettingIcon(false) hides this icon.
        mADT_SOS.findViewById(R.id.application_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComponentName cn = new ComponentName("com.android.settings",
                        "com.android.settings.Settings");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        });
        // "None" radio: unchecks the other two rows, stores "none", clears the partner id and
        // resets the silent-call subtitle. It then pushes the state through setSOSdata using the
        // current switch value.
        mSilentCall_None.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSilentCall_None.setChecked(true);
                mSilentCall_On.setChecked(false);
                mS1partnerLayout.setChecked(false);
                if (Build.VERSION.SDK_INT >= 23) {
                    com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
                } else {
                    Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
                }
                HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", PREF_EMERGENCY_PARTNER_APPID, "");
                mSilentCall_On.setSubText(R.string.sos_silent_call_sub);
                setSOSdata(mSettingSwitch.isChecked());
            }

        });

        // "Silent call" radio: the row is checked at once and the contact picker opens. A contact
        // is stored only if the user picks one; cancelling rolls the group back to "none".
        mSilentCall_On.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSilentCall_None.setChecked(false);
                mSilentCall_On.setChecked(true);
                mS1partnerLayout.setChecked(false);

                mEmergencyContactDialog = new CustomDialog(getActivity(), 7);
                mEmergencyContactDialog.setCanceledOnTouchOutside(false);
                mEmergencyContactDialog.setTitleText(R.string.sos_silent_call);

                // Cancel mirrors the "none" click. It dismisses only while showing and while the
                // activity is not finishing, drops the reference, and writes "none" with an empty
                // partner id.
                mEmergencyContactDialog.setCancelHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (mEmergencyContactDialog != null) {
                            if((mEmergencyContactDialog.isShowing() && !getActivity().isFinishing())) {
                                mEmergencyContactDialog.dismiss();
                            }
                        }
                        mEmergencyContactDialog = null;
                        mSilentCall_None.setChecked(true);
                        mSilentCall_On.setChecked(false);
                        mS1partnerLayout.setChecked(false);

                        if (Build.VERSION.SDK_INT >= 23) {
                            com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
                        } else {
                            Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
                        }
                        HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", PREF_EMERGENCY_PARTNER_APPID, "");

                        setSOSdata(mSettingSwitch.isChecked());
                    }
                });

                // msg.what is the picked row index into sContactName and sContactNumber. Picking
                // the second row stores sContactNumber.get(1) and sContactName.get(1), then sets
                // the preference to "silent".
                mEmergencyContactDialog.setSingleSelectHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (mEmergencyContactDialog != null) {
                            if((mEmergencyContactDialog.isShowing() && !getActivity().isFinishing())) {
                                mEmergencyContactDialog.dismiss();
                            }
                        }

                        sContactNumber.get(msg.what);
                        if (Build.VERSION.SDK_INT >= 23) {
                            com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NUMBER, sContactNumber.get(msg.what));
                        } else {
                            Settings.System.putString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NUMBER, sContactNumber.get(msg.what));
                        }
                        if (Build.VERSION.SDK_INT >= 23) {
                            com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME, sContactName.get(msg.what));
                        } else {
                            Settings.System.putString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME, sContactName.get(msg.what));
                        }
                        if (Build.VERSION.SDK_INT >= 23) {
                            com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "silent");
                        } else {
                            Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "silent");
                        }
                        HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", PREF_EMERGENCY_PARTNER_APPID, "");

                        // The row subtitle shows the picked name. Clearing the reference stops
                        // onResume and loadSetting from treating the picker as still open.
                        mSilentCall_On.setSubText(sContactName.get(msg.what));
                        mSilentCall_None.setChecked(false);
                        mSilentCall_On.setChecked(true);

                        mEmergencyContactDialog = null;
                        setSOSdata(mSettingSwitch.isChecked());
                    }
                });
                // The list shows the names from the most recent queryEmergencyContactSize call and
                // is attached after show().
                mEmergencyContactDialog.show();
                mEmergencyContactDialog.setListAdapter_left(sContactName, mEmergencyContactDialogListNotSelect);

            }

        });

        // S1 partner radio: stores "s1" and the same partner id string as
        // PACKAGE_NAME_S1_SOLUTION_GEAR, and resets the silent-call subtitle.
        mS1partnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSilentCall_None.setChecked(false);
                mSilentCall_On.setChecked(false);
                mS1partnerLayout.setChecked(true);

                if (Build.VERSION.SDK_INT >= 23) {
                    com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "s1");
                } else {
                    Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "s1");
                }
                HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", PREF_EMERGENCY_PARTNER_APPID, "kr.co.s1.safeservice.gear");
                mSilentCall_On.setSubText(R.string.sos_silent_call_sub);
                setSOSdata(mSettingSwitch.isChecked());
            }

        });


        // ADT radio: hides the silent-call, location, contact and delay-timer rows. It stores
        // "adt", sets the partner id to the PACKAGE_NAME_ADT_SOLUTION_GEAR string and sets
        // send_help_adt_mode_pref to 1. mLocationLayout and mSosContact are assigned further down,
        // which works because this runs only on a later click.
        mADT_SOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mADT_SOS.setChecked(true);
                mSamsung_SOS.setChecked(false);
                mSilentCallDivider.setVisibility(View.GONE);
                mLocationDivider.setVisibility(View.GONE);
                mLocationLayout.setVisibility(View.GONE);
                mSilentCallLayout.setVisibility(View.GONE);
                mSosContact.setVisibility(View.GONE);
                mContactlistDivider.setVisibility(View.GONE);
                mDelayTimerLayout.setVisibility(View.GONE);
                mDelayTimerDivider.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= 23) {
                    com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "adt");
                } else {
                    Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "adt");
                }

                HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", PREF_EMERGENCY_PARTNER_APPID, "adt0000001.ADTPanicWeb");
                if (Build.VERSION.SDK_INT >= 23) {
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), "send_help_adt_mode_pref", 1);
                } else {
                    Settings.System.putInt(mContext.getContentResolver(), "send_help_adt_mode_pref", 1);
                }
                setSOSdata(mSettingSwitch.isChecked());
            }

        });

        // mSamsung_SOS radio: restores the rows that mADT_SOS hid, except location. It derives the
        // silent-call preference from whether mSilentCallLayout is checked ("silent" or "none")
        // and sets send_help_adt_mode_pref back to 0.
        mSamsung_SOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mADT_SOS.setChecked(false);
                mSamsung_SOS.setChecked(true);
                mSilentCallDivider.setVisibility(View.VISIBLE);
                mLocationDivider.setVisibility(View.GONE);
                mLocationLayout.setVisibility(View.GONE);
                mSilentCallLayout.setVisibility(View.VISIBLE);
                mSosContact.setVisibility(View.VISIBLE);
                mContactlistDivider.setVisibility(View.VISIBLE);
                mDelayTimerLayout.setVisibility(View.VISIBLE);
                mDelayTimerDivider.setVisibility(View.VISIBLE);

                if(mSilentCallLayout.isChecked()){
                    if (Build.VERSION.SDK_INT >= 23) {
                        com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "silent");
                    } else {
                        Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "silent");
                    }
                    HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", PREF_EMERGENCY_PARTNER_APPID, "");
                }else{
                    if (Build.VERSION.SDK_INT >= 23) {
                        com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
                    } else {
                        Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
                    }
                    HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", PREF_EMERGENCY_PARTNER_APPID, "");
                }

                if (Build.VERSION.SDK_INT >= 23) {
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), "send_help_adt_mode_pref", 0);
                } else {
                    Settings.System.putInt(mContext.getContentResolver(), "send_help_adt_mode_pref", 0);
                }
                setSOSdata(mSettingSwitch.isChecked());
            }

        });

        mSosContact = (SettingDoubleTextItem) getActivity().findViewById(R.id.sending_message_to);
        mSosContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from the permission check or activity launch in
                // onClickEmergencyContact are logged instead of reaching the click dispatcher.
                try {
                    onClickEmergencyContact(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mLocationLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.SettingLocationSharing);
        mLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickLocationLayout();
            }

        });

        // The delay-timer switch reflects send_help_delay_timer_pref. Only the value 1 counts as
        // on; a missing key reads as 0.
        int checkDelayTimer;
        mDelayTimerLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.SettingDelayTimer);
        if (Build.VERSION.SDK_INT >= 23) {
            checkDelayTimer = com.samsung.android.hostmanager.provider.Settings.System.getInt(mContext.getContentResolver(), "send_help_delay_timer_pref", 0);
        } else {
            checkDelayTimer = Settings.System.getInt(mContext.getContentResolver(), "send_help_delay_timer_pref", 0);
        }

        Log.d(TAG, "checkDelayTimer :: "+checkDelayTimer);
        if (checkDelayTimer == 1) {
            mDelayTimerLayout.setChecked(true);
        } else {
            mDelayTimerLayout.setChecked(false);
        }
        mDelayTimerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickDelayTimerLayout();
            }

        });

        mSilentCallLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.SettingSilentCall);
        // Fragment fields outlive onStop, so a picker left open keeps the silent-call row and
        // radio on. It also sets isPopupDialog, which setStatusSOSMenu uses later in this pass.
        if (mEmergencyContactDialog != null) {
            if ((mEmergencyContactDialog.isShowing())) {
                Log.d(TAG, "onStart :: mEmergencyContactDialog != null && mEmergencyContactDialog.isShowing()");
                isPopupDialog = true;
                mSilentCallLayout.setChecked(true);
                mSilentCall_On.setChecked(true);
                mSilentCall_None.setChecked(false);
            }
        }

        mSilentCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickSilentCallLayout();
            }

        });

        // The S1 row shows its settings icon; the ADT row hides its icon.
        mS1partnerLayout.setVisibleSettingIcon(true);
        mADT_SOS.setVisibleSettingIcon(false);

        mSwitchText = (TextView) getActivity().findViewById(R.id.TextView_switch);

        mSendhelpSwitchLayout = (LinearLayout) getActivity().findViewById(R.id.Linear_MSwitch);
        // Tapping anywhere on the switch row toggles through onClickSendHelp rather than the
        // switch's own touch handling.
        mSendhelpSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickSendHelp();
            }

        });

        mSettingSwitch = (Switch) getActivity()
                .findViewById(R.id.SendHelpSwitch);

        // Keeps the switch on while the empty-contact prompt is still open from an earlier pass.
        if (mContactDialog != null) {
            if ((mContactDialog.isShowing())) {
                Log.d(TAG, "onStart :: ContactDialog != null && mContactDialog.isShowing()");
                mSettingSwitch.setChecked(true);
            }
        }

        // Temporary listener. Below, it is replaced first by null and then by this fragment in
        // both branches, so later switch changes go to onCheckedChanged and setSOSdata instead of
        // onChangeSendHelpSwitch.
        mSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                onChangeSendHelpSwitch();
            }
        });

        // Watches SEND_DUAL_CAPTURED_IMAGE and its descendant URIs. The observer only logs, and
        // onDestroy unregisters it.
        mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(SEND_DUAL_CAPTURED_IMAGE),
                true,
                mSafetyStatusObserver);
        if (mHostManagerInterface != null) {
            String sendHelpPrefShared = mHostManagerInterface.getPreference(deviceId,"send_help_pref");
            // Empty maps to 0; "1" maps to 1. A null from getPreference would throw here.
            mSendHelpPrefShared = sendHelpPrefShared.equals("") ? 0 : Integer.valueOf(sendHelpPrefShared);

        }

        boolean isSupportedSendHelpMessage;
        // This read uses the platform Settings.System on every API level. Most other reads of
        // safety_enable go through the provider chosen by API level.
        if (Settings.System.getInt(getActivity().getContentResolver(), "safety_enable", 0) == 1) {
            isSupportedSendHelpMessage = true;
        } else {
            isSupportedSendHelpMessage = false;
        }
        Log.d(TAG, "isSupportedSendHelpMessage : " + isSupportedSendHelpMessage);

        mPager = (ViewPager) getActivity().findViewById(R.id.pager);
        mPageMark = (LinearLayout) getActivity().findViewById(R.id.indicatorlayout);
        boolean isGearHFPSupported = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext),
                "support.hfp");
        // Without support.hfp the fourth indicator dot is hidden, matching the adapter's three
        // pages.
        if (!isGearHFPSupported) {
            mPageMark.getChildAt(3).setVisibility(View.GONE);
        }

        mPagerAdapter = new HMSettingSendHelpMessageAdapter(getActivity());

        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Moves the lit dot from mPrevPosition to the selected page. It then grows the pager
            // container to at least the image height plus the description height plus 32dp.
            @Override
            public void onPageSelected(int selected_page) {
                Log.d(TAG, "mPrevPosition : " + mPrevPosition);
                Log.d(TAG, "selected_page : " + selected_page);
                mPageMark.getChildAt(mPrevPosition).setBackgroundResource(
                        R.drawable.gm_page_indicator_off);
                mPageMark.getChildAt(selected_page).setBackgroundResource(
                        R.drawable.gm_page_indicator_on);

                mPrevPosition = selected_page;

                //Dynamic viewpager height adjust code start from here
                ImageView SOSimage = (ImageView) getActivity().findViewById(R.id.safety_image);
                // Example: an image height of 300px, a description 200px tall and a density of 2.0
                // (32dp = 64px) raise the container to 564px if it was smaller. The container is
                // never shrunk.
                ViewGroup.LayoutParams layoutParam2 = SOSimage.getLayoutParams();
                Log.d(TAG, "layoutParam.height2 : " + layoutParam2.height);

                View layoutMainView = (View) getActivity().findViewById(
                        R.id.sendhelpmessage_desc);
                Log.w("layoutParam Height - ", String.valueOf(layoutMainView.getHeight()));
                LinearLayout SOSlayout = (LinearLayout) getActivity().findViewById(
                        R.id.pager2);

                ViewGroup.LayoutParams layoutParam = SOSlayout.getLayoutParams();
                float px = 0;
                // If the conversion throws, px stays 0 and only the two heights are added.
                try {
                    px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mContext.getResources().getDisplayMetrics());
                }catch (Exception e) {

                }
                Log.d(TAG, "(int)px : " + (int) px);
                if(layoutParam.height < (layoutParam2.height + layoutMainView.getHeight() + (int) px)) {
                    layoutParam.height = layoutParam2.height + layoutMainView.getHeight() + (int) px;
                }
                //Dynamic viewpager height adjust code end here
            }

        });

        // With safety_enable 1, the listener is detached so setChecked(true) does not fire
        // setSOSdata. The switch turns on only when the contact count is not 0; a -1 from a null
        // cursor also passes.
        if (isSupportedSendHelpMessage) {
            mSettingSwitch.setOnCheckedChangeListener(null);
            if (queryEmergencyContactSize(mContext) != NO_CONTACT) {
                mSettingSwitch.setChecked(true);
                setVisibilityMenu(true);
                mSwitchText.setText(R.string.on_text);
                isSettingsChecked = true;
            }
            mSettingSwitch.setOnCheckedChangeListener(this);
        }else{
            mContext.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
            if (HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceId,PREF_SETTING, PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN)) {
                mSettingSwitch.setChecked(false);
                isSettingsChecked = false;
                setVisibilityMenu(false);
            }
            mSettingSwitch.setOnCheckedChangeListener(this);
            isSettingsChecked = false;
        }

        int safety_adt_mode;
        if (Build.VERSION.SDK_INT >= 23) {
            safety_adt_mode = com.samsung.android.hostmanager.provider.Settings.System.getInt(mContext.getContentResolver(), "send_help_adt_mode_pref", 0);
        } else {
            safety_adt_mode = Settings.System.getInt(mContext.getContentResolver(), "send_help_adt_mode_pref", 0);
        }
        // No contact, switch on and no ADT mode: the user must add contacts first. The prompt is
        // built, the cached send_help value zeroed and voice-recording support rechecked, and
        // loadSetting is skipped for this pass.
        if (queryEmergencyContactSize(mContext) == 0 && mSettingSwitch.isChecked() && (safety_adt_mode == 0)) {
            Log.d(TAG, "Primary contact is Empty. move to Primary page");
            onClickSendhelpMessageWhenContactEmpty();
            mSendHelpPrefShared = 0;
            checkSupportVoiceRecording();
        }else {
            // Otherwise the label follows the switch and loadSetting restores everything else.
            Log.d(TAG, "Primary contact is Exist. move to Sendhelp Page");
            if ((mSettingSwitch.isChecked())) {
                mSwitchText.setText(R.string.on_text);
                isSettingsChecked = true;
            } else {
                mSwitchText.setText(R.string.off_text);
                isSettingsChecked = false;
            }
            loadSetting();
        }
    }
    /**
     * Reads the launching intent's extras before initializeView because loadSetting branches on
     * mS1status. The intent is expected to carry extras; missing keys fall back to "", which
     * reaches the final else branch of the S1 handling.
     */
    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        Intent activityIntent = getActivity().getIntent();
        Bundle extras = activityIntent.getExtras();
        Log.d(TAG, "getActivity().getIntent() : " + activityIntent);
        mS1status = extras.getString("S1status", "");
        mSafetyAgree = extras.getString("SafetyAgree", "");

        Log.d(TAG, "mS1Available " + mS1status);
        Log.d(TAG, "mSafetyAgree " + mSafetyAgree);

        initializeView();
    }

    /**
     * Runs after onStart, so all row fields are set. It resets the pager dots to page 0 and
     * refreshes state that may have changed while a screen launched from here was in front.
     */
    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        mPrevPosition = 0;
        // Assumes the indicator layout has at least four children; dot 3 exists even when
        // initializeView hid it.
        mPageMark.getChildAt(1).setBackgroundResource(R.drawable.gm_page_indicator_off);
        mPageMark.getChildAt(2).setBackgroundResource(R.drawable.gm_page_indicator_off);
        mPageMark.getChildAt(3).setBackgroundResource(R.drawable.gm_page_indicator_off);
        mPageMark.getChildAt(0).setBackgroundResource(R.drawable.gm_page_indicator_on);

        Log.d(TAG, "SOSname size : " + sContactName.size());
        String SOSCallName;
        // The saved silent-call contact name is used to check whether that contact is still in the
        // freshly queried list.
        if (Build.VERSION.SDK_INT >= 23) {
            SOSCallName = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME, null);
        } else {
            SOSCallName = Settings.System.getString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME);
        }
        boolean isAvailableCallNumber = false;
        // Walks the list once. When the saved name matches an entry case-insensitively and a
        // silent-call row is checked, that row's subtitle is refreshed and isAvailableCallNumber
        // is set. Every name is also appended to mSOSNameArray.
        if (sContactName.size() > 0) {
            Log.d(TAG, "SOSCallName : "+SOSCallName);
            for (int i = 0; i < sContactName.size(); i++) {
                Log.d(TAG, "SOSname : " + sContactName.get(i));

                if (SOSCallName != null && ((SOSCallName.equalsIgnoreCase(sContactName.get(i))))) {
                    if(mSilentCallLayout.isChecked()) {
                        mSilentCallLayout.setSubText(SOSCallName);
                        isAvailableCallNumber = true;
                    }
                    if(mSilentCall_On.isChecked()) {
                        mSilentCall_On.setSubText(SOSCallName);
                        isAvailableCallNumber = true;
                    }
                }

                // Example: names "A", "B", "C" produce the subtitle "A, B, C".
                if (i == 0) {
                    mSOSNameArray = sContactName.get(i);
                } else {
                    mSOSNameArray = mSOSNameArray + ", " + sContactName.get(i);
                }
            }

            mSosContact.setSubText(mSOSNameArray);
            // Switch precedence: safety_enable 1 turns it on and enables the rows. Otherwise an
            // open empty-contact prompt or SafetyAgree "yes" keeps it on without touching the
            // rows. Otherwise it is turned off and the rows disabled. The listener is attached
            // here, so any real change also runs setSOSdata.
            int mCheckSOS;
            if (Build.VERSION.SDK_INT >= 23) {
                mCheckSOS = com.samsung.android.hostmanager.provider.Settings.System.getInt(mContext.getContentResolver(), "safety_enable", 0);
            } else {
                mCheckSOS = Settings.System.getInt(getActivity().getContentResolver(), "safety_enable", 0);
            }
            if(mCheckSOS == 1){
                mSettingSwitch.setChecked(true);
                isSettingsChecked = true;
                setVisibilityMenu(true);
            }else if (mContactDialog != null && mContactDialog.isShowing()) {
                mSettingSwitch.setChecked(true);
            }else if (mSafetyAgree != null && mSafetyAgree.equalsIgnoreCase("yes")) {
                mSettingSwitch.setChecked(true);
            }else{
                mSettingSwitch.setChecked(false);
                isSettingsChecked = false;
                setVisibilityMenu(false);
            }

        } else {
            // With no contacts the switch is left untouched and only the subtitle changes.
            mSosContact.setSubText(getResources().getString(R.string.settings_emergency_contact_not_added));
        }
        if (Build.VERSION.SDK_INT >= 23) {
            safety_silent_call = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
        } else {
            safety_silent_call = Settings.System.getString(mContext.getContentResolver(), "send_help_silent_call_pref");
        }
        if (safety_silent_call == null) {
            safety_silent_call = "none";
        }
        // A stored "silent" choice whose contact was not matched above is reset to "none" with an
        // empty partner id. The rows stay on only while the picker is still open.
        if(!isAvailableCallNumber && safety_silent_call.equalsIgnoreCase("silent")){
            Log.d(TAG, "isAvailableCallNumber :: "+isAvailableCallNumber);
            mSilentCallLayout.setChecked(false);
            mSilentCallLayout.setSubText(R.string.sos_silent_call_sub);
            if (Build.VERSION.SDK_INT >= 23) {
                com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
            } else {
                Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
            }
            if (mEmergencyContactDialog != null && mEmergencyContactDialog.isShowing()) {
                Log.d(TAG, "onStart :: mEmergencyContactDialog != null && mEmergencyContactDialog.isShowing()");
                mSilentCallLayout.setChecked(true);
                mSilentCall_On.setChecked(true);
                mSilentCall_None.setChecked(false);
            }else{
                mSilentCallLayout.setChecked(false);
                mSilentCall_On.setChecked(false);
                mSilentCall_None.setChecked(true);
                mSilentCallLayout.setSubText(R.string.sos_silent_call_sub);
                mSilentCall_On.setSubText(R.string.sos_silent_call_sub);
            }
            HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", PREF_EMERGENCY_PARTNER_APPID, "");
        }
        // Mirrors the switch into USER_AGREE_TO_USE_LOCATION_SERVICE and SEND_B_EMERGENCY_MESSAGE,
        // 1 for on and 0 for off.
        if (mSettingSwitch.isChecked()) {
            if (Build.VERSION.SDK_INT >= 23) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 1);
                com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 1);
            } else {
                Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 1);
                Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 1);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 0);
                com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 0);
            } else {
                Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 0);
                Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 0);
            }
        }
        // Final sync: row enablement and the stored and wearable state follow whatever the switch
        // ended up as.
        setVisibilityMenu(mSettingSwitch.isChecked());
        setSOSdata(mSettingSwitch.isChecked());
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
        // Detaching stops state restoration or teardown from firing setSOSdata while the fragment
        // is not in front. initializeView reattaches it on the next onStart.
        mSettingSwitch.setOnCheckedChangeListener(null);
    }

    /**
     * The observer is unregistered while mContext is still set. The switch is then unchecked;
     * because onPause removed the listener, that does not reach setSOSdata.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        if(mContext != null)
            mContext.getContentResolver().unregisterContentObserver(mSafetyStatusObserver);
        mContext = null;
        if(mSettingSwitch != null) {
            mSettingSwitch.setChecked(false);
            isSettingsChecked = true;
        }
        // The empty-contact prompt is dismissed and dropped only if it is showing.
        if (mContactDialog != null) {
            if ((mContactDialog.isShowing())) {
                Log.d(TAG, "onDestroy :: ContactDialog != null && mContactDialog.isShowing()");
                mContactDialog.dismiss();
                mContactDialog = null;
            }
        }
        mContext = null;
        mSafetyHandler = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is only logged; navigation is left to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d(TAG, "onOptionsItemSelected home");
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Steady-state switch listener: any change while it is attached, by the user or by code, goes
     * to setSOSdata with the new state.
     */
    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
        setSOSdata(isChecked);
    }

    /**
     * Only logs the current SEND_DUAL_CAPTURED_IMAGE value, or -1 if the read fails; it changes no
     * state. Its Handler binds to the looper of the thread that creates the fragment.
     */
    private final ContentObserver mSafetyStatusObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            int safeCamera = -1;
            try {
                safeCamera = Settings.System.getInt(mContext.getContentResolver(), SEND_DUAL_CAPTURED_IMAGE, 0);
                Log.d(TAG, "Observed SafetyDeclared status : " + safeCamera);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "safetyStatusObserver ::  " + safeCamera);
            super.onChange(selfChange);
        }
    };

    /**
     * Opens the message-interval picker. The stored AUTOMATIC_SENDING_INTERVAL maps to a
     * preselected row: 10 to 1, 20 to 2, anything else to 0.
     */
    public void onClickScreenOnPressing(View view) {
        final String[] intervalList = {
                getString(R.string.once),
                getString(R.string.safety_message_interval_10minutes),
                getString(R.string.safety_message_interval_20minutes)};

        // Reads the platform Settings.System. The handler below writes through the host-manager
        // provider on every API level, which is the source loadSetting reads the interval from.
        int forLog = Settings.System.getInt(getActivity().getContentResolver(),
                AUTOMATIC_SENDING_INTERVAL, 0);
        Log.d(TAG, "interVal = " + forLog);
        if (forLog == 10) {
            mIntervalSelected = MESSAGE_INTERVAL_10MINUTE;
        } else if (forLog == 20) {
            mIntervalSelected = MESSAGE_INTERVAL_20MINUTE;
        } else {
            // forLog == 0
            mIntervalSelected = MESSAGE_INTERVAL_ONCE;
        }

        mWakeUpGesturePopup = new CustomDialog(getActivity(), 7);
        mWakeUpGesturePopup.setCanceledOnTouchOutside(false);
        mWakeUpGesturePopup.setTitleText(R.string.settings_message_interval);

        mWakeUpGesturePopup.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mWakeUpGesturePopup.dismiss();
            }
        });
        mWakeUpGesturePopup.setSingleSelectHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mWakeUpGesturePopup.dismiss();
                Log.d(TAG, "onClickInterval selectedIdx index[" + msg.what + "]");
                // Indices other than 0 and 1 fall to the last branch and store 20.
                if (msg.what == MESSAGE_INTERVAL_ONCE) {
                    mIntervalSelected = MESSAGE_INTERVAL_ONCE;
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            AUTOMATIC_SENDING_INTERVAL, Integer.parseInt((String) entryValues[0]));
                } else if (msg.what == MESSAGE_INTERVAL_10MINUTE) {
                    mIntervalSelected = MESSAGE_INTERVAL_10MINUTE;
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            AUTOMATIC_SENDING_INTERVAL, Integer.parseInt((String) entryValues[1]));
                } else {
                    mIntervalSelected = MESSAGE_INTERVAL_20MINUTE;
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity().getContentResolver(),
                            AUTOMATIC_SENDING_INTERVAL, Integer.parseInt((String) entryValues[2]));
                }
                Log.d(TAG, "After set onClickInterVal mIntervalSelected : [" + mIntervalSelected + "]");
            }
        });

        // The dialog is shown before its list is attached, with mIntervalSelected as the checked
        // row.
        mWakeUpGesturePopup.show();
        mWakeUpGesturePopup.setListAdapter(intervalList, mIntervalSelected);
    }

    /**
     * Builds the empty-contact prompt once. While mContactDialog is non-null, repeated calls do
     * nothing; every exit path nulls it so the next call builds a new one.
     */
    public void onClickSendhelpMessageWhenContactEmpty() {
        Log.d(TAG, "onClickSendhelpMessageWhenContactEmpty()");
        if (mContactDialog == null) {
            mContactDialog = new CommonDialog(mContext, 1, 0, 5);
            mContactDialog.createDialog();
            mContactDialog.setFocusToButtons();
            mContactDialog.setCanceledOnTouchOutside(false);
            // Back works like Cancel: the switch goes off, which fires the listener and so
            // setSOSdata(false), and the rows are disabled. Returning true consumes the key.
            mContactDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean result = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mSettingSwitch.setChecked(false);
                        isSettingsChecked = false;
                        setVisibilityMenu(false);
                        mContactDialog.cancel();
                        mContactDialog = null;
                        result = true;
                    }
                    return result;
                }
            });
            mContactDialog.setTitle(getString(R.string.settings_emergency_contact));
            mContactDialog.setMessage(getResources().getString(R.string.settings_emergency_contact_empty));
            // Accepting records send_help_pref "1" and safety_enable 1 before leaving to add
            // contacts. With support.primarycontact it fires the INTERACTION_EMERGENCY_MESSAGE
            // contacts action. Otherwise this activity finishes and HMSettingSafetyNSContact
            // opens.
            mContactDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HostManagerInterface.getInstance().updatePreference(HostManagerUtils.getCurrentDeviceID(mContext),"send_help_pref", String.valueOf(1));
                    if (Build.VERSION.SDK_INT >= 23) {
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 1);
                    } else {
                        Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 1);
                    }
                    if (Utilities.isSupportFeatureHost("support.primarycontact") == true) {
                        // get intent and resolve data
                        String action = "com.sec.android.app.contacts.action.INTERACTION_EMERGENCY_MESSAGE";
                        Intent intent = new Intent(action);
                        startActivity(intent);
                    } else {
                        getActivity().finish();
                        Navigator.startSecondLvlFragment(mContext,
                                HMSettingSafetyNSContact.class);
                    }
                    mContactDialog.dismiss();
                    mContactDialog = null;
                }
            });
            // Cancel turns the switch off, disables the rows and drops the dialog.
            mContactDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSettingSwitch.setChecked(false);
                    isSettingsChecked = false;
                    setVisibilityMenu(false);
                    mContactDialog.cancel();
                    mContactDialog = null;
                }
            });
        }
    }

    /**
     * Restores the screen from stored state, in order: voice-recording and camera flags, the
     * master switch and its push to the wearable, the silent-call row, then the layout (default,
     * SOS, ADT or "s1"). The listener stays detached until the switch is settled so those
     * setChecked calls do not re-enter setSOSdata.
     */
    private void loadSetting() {
        Log.i(TAG, "loadSetting()");

        mSettingSwitch.setOnCheckedChangeListener(null);

        deviceId = HostManagerUtils.getCurrentDeviceID(mContext);

        gearDevice = HostManagerUtils.getGearModelName(deviceId);
        Log.d(TAG, "gearDevice : "+gearDevice);
        // Same seven-character cut as in initializeView.
        if(gearDevice != null && gearDevice.length() >= 7) {
            gearDevice = gearDevice.substring(0, 7);
        }
        Log.d(TAG, "gearDevice : "+gearDevice);

        String mSendHelpPrefSharedString = mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(mContext),"send_help_pref");
        mSendHelpPrefShared = mSendHelpPrefSharedString.equals("") ? 0 : Integer.valueOf(mSendHelpPrefSharedString);
        Log.d(TAG, "SendhelpActivity_message sharedprefer on/off : " + mSendHelpPrefShared);
        int getVoiceRecording;
        if (Build.VERSION.SDK_INT >= 23) {
            getVoiceRecording = com.samsung.android.hostmanager.provider.Settings.System.getInt(mContext.getContentResolver(), SEND_VOCREC, 0);
        } else {
            getVoiceRecording = Settings.System.getInt(mContext.getContentResolver(), SEND_VOCREC, 0);
        }
        Log.d(TAG, "loadsetting getVoiceRecording : " + getVoiceRecording);
        if (getVoiceRecording == 1) {
            mGetVoiceRecording = true;
        } else {
            mGetVoiceRecording = false;
        }
        // safety_cam_disable is the inverse of the platform SEND_DUAL_CAPTURED_IMAGE: a value of 1
        // writes 0, anything else writes 1. The read-back that follows is only logged.
        int getSendPicture = Settings.System.getInt(mContext.getContentResolver(),
                SEND_DUAL_CAPTURED_IMAGE, 0);
        Log.d(TAG, "loadsetting getSendPicture : " + getSendPicture);
        if (getSendPicture == 1) {
            if (Build.VERSION.SDK_INT >= 23) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), "safety_cam_disable", 0);
            } else {
                Settings.System.putInt(mContext.getContentResolver(), "safety_cam_disable", 0);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), "safety_cam_disable", 1);
            } else {
                Settings.System.putInt(mContext.getContentResolver(), "safety_cam_disable", 1);
            }
        }

        int forLog;
        if (Build.VERSION.SDK_INT >= 23) {
            forLog = com.samsung.android.hostmanager.provider.Settings.System.getInt(mContext.getContentResolver(), "safety_cam_disable", 1);
        } else {
            forLog = Settings.System.getInt(mContext.getContentResolver(), "safety_cam_disable", 1);
        }
        Log.d(TAG, "Safety Disable on/off : " + forLog);
        // Runs after SEND_VOCREC has been read, so it can force mGetVoiceRecording to false before
        // sendSafetyOnOff uses it.
        checkSupportVoiceRecording();
        Log.d(TAG, "SendhelpActivity_message sharedprefer on/off : " + mSendHelpPrefShared);
        // With send_help_pref 1, the switch turns on only if contacts exist. safety_enable is
        // still written as 1 and the wearable is told "on" either way.
        if (mSendHelpPrefShared == 1) {
            if (queryEmergencyContactSize(mContext) != NO_CONTACT) {
                mSettingSwitch.setChecked(true);
                setVisibilityMenu(true);
                mSwitchText.setText(R.string.on_text);
                isSettingsChecked = true;
            }

            if (Build.VERSION.SDK_INT >= 23) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 1);
            } else {
                Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 1);
            }
            Log.d(TAG, "Call sendSafetyOnOff in loadSetting 1");
            sendSafetyOnOff(true, mGetVoiceRecording);
        } else {
            // Otherwise safety_enable becomes 0 and the wearable is told "off", even when an open
            // prompt or SafetyAgree "yes" keeps the switch visually on.
            if (mContactDialog != null && mContactDialog.isShowing()) {
                mSettingSwitch.setChecked(true);
            }else if (mSafetyAgree != null && mSafetyAgree.equalsIgnoreCase("yes")) {
                mSettingSwitch.setChecked(true);
            } else {
                mSettingSwitch.setChecked(false);
                setVisibilityMenu(false);
                mSwitchText.setText(R.string.off_text);
                isSettingsChecked = false;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 0);
            } else {
                Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 0);
            }
            Log.d(TAG, "Call sendSafetyOnOff in loadSetting 2");
            sendSafetyOnOff(false, mGetVoiceRecording);
        }
        // From here on, switch changes reach setSOSdata again.
        mSettingSwitch.setOnCheckedChangeListener(this);

        mContext.getSharedPreferences("bnr_hm_shared_preference", 0);
        int safety_adt_install, safety_adt_available, safety_adt_mode;
        if (Build.VERSION.SDK_INT >= 23) {
            safety_adt_install = com.samsung.android.hostmanager.provider.Settings.System.getInt(mContext.getContentResolver(), "send_help_adt_install_pref", 0);
        } else {
            safety_adt_install = Settings.System.getInt(mContext.getContentResolver(), "send_help_adt_install_pref", 0);
        }

        if (Build.VERSION.SDK_INT >= 23) {
            safety_adt_available = com.samsung.android.hostmanager.provider.Settings.System.getInt(mContext.getContentResolver(), "send_help_adt_available_pref", 0);
        } else {
            safety_adt_available = Settings.System.getInt(mContext.getContentResolver(), "send_help_adt_available_pref", 0);
        }

        if (Build.VERSION.SDK_INT >= 23) {
            safety_adt_mode = com.samsung.android.hostmanager.provider.Settings.System.getInt(mContext.getContentResolver(), "send_help_adt_mode_pref", 0);
        } else {
            safety_adt_mode = Settings.System.getInt(mContext.getContentResolver(), "send_help_adt_mode_pref", 0);
        }

        // When PACKAGE_NAME_S1_SOLUTION is installed and isKoreanSim holds, the adt install flag
        // counts as 0 for this pass only; the stored value is unchanged. That routes the screen to
        // the "s1" branches below.
        if(checkInstalledPackage(PACKAGE_NAME_S1_SOLUTION) && safety_adt_install == 1) {//if korean sim && S1 installed
            if (isKoreanSim(HostManagerUtils.getCurrentDeviceID(mContext)))
                safety_adt_install = 0;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            safety_silent_call = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(), "send_help_silent_call_pref",
                    "none");
        } else {
            safety_silent_call = Settings.System
                    .getString(mContext.getContentResolver(), "send_help_silent_call_pref");
        }
        Log.d(TAG, "safety_silent_call : " + safety_silent_call);
        // Provider reads below API 23 have no default, so null is normalised to "none" here.
        if (safety_silent_call == null) {
            safety_silent_call = "none";
        }

        // "none": the row is unchecked unless the picker is still open, in which case all
        // silent-call indicators stay on.
        if (safety_silent_call.equalsIgnoreCase("none")) {
            if (mEmergencyContactDialog != null && mEmergencyContactDialog.isShowing()) {
                Log.d(TAG, "onStart :: mEmergencyContactDialog != null && mEmergencyContactDialog.isShowing()");
                mSilentCallLayout.setChecked(true);
                mSilentCall_On.setChecked(true);
                mSilentCall_None.setChecked(false);
            }else{
                mSilentCallLayout.setChecked(false);
            }
            mSilentCallLayout.setSubText(R.string.sos_silent_call_sub);
        } else if (safety_silent_call.equalsIgnoreCase("silent")) {
            mSilentCallLayout.setChecked(true);
            String safety_emergency_contact_name;
            if (Build.VERSION.SDK_INT >= 23) {
                safety_emergency_contact_name = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME, null);
            } else {
                safety_emergency_contact_name = Settings.System.getString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME);
            }
            if (safety_emergency_contact_name == null) {
                mSilentCallLayout.setChecked(false);
                mSilentCallLayout.setSubText(R.string.sos_silent_call_sub);
            } else {
                mSilentCallLayout.setSubText(safety_emergency_contact_name);
            }
        } else if (mEmergencyContactDialog != null && mEmergencyContactDialog.isShowing()) {
            Log.d(TAG, "onStart :: mEmergencyContactDialog != null && mEmergencyContactDialog.isShowing()");
            mSilentCallLayout.setChecked(true);
            mSilentCall_On.setChecked(true);
            mSilentCall_None.setChecked(false);
        } else {
            mSilentCallLayout.setChecked(false);
            mSilentCallLayout.setSubText(R.string.sos_silent_call_sub);
        }

        Log.d(TAG, "safety_adt_available : " + safety_adt_available);
        Log.d(TAG, "safety_adt_install : " + safety_adt_install);
        Log.d(TAG, "safety_adt_mode : " + safety_adt_mode);
        // The default layout is applied first and may be overridden by the branch below.
        setVisibilityDefaultStatus();
        // Decision: install 1 and available 0 gives the SOS layout. Install 1 with available
        // non-zero gives the ADT layout, where send_help_adt_mode_pref picks the radio. Install 0
        // is handled by mS1status.
        if (safety_adt_install == 1) {
            if(safety_adt_available == 0) {
                setVisibilitySOSStatus();
                setStatusSOSMenu();
            }else{
                setVisibilityADTStatus();
                // ADT mode 1: rewrites "adt", the partner id and mode 1 so the stored values match
                // the checked mADT_SOS radio.
                if(safety_adt_mode == 1){
                    mADT_SOS.setChecked(true);
                    mSamsung_SOS.setChecked(false);
                    if (Build.VERSION.SDK_INT >= 23) {
                        com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "adt");
                    } else {
                        Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "adt");
                    }
                    HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", PREF_EMERGENCY_PARTNER_APPID, "adt0000001.ADTPanicWeb");

                    if (Build.VERSION.SDK_INT >= 23) {
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), "send_help_adt_mode_pref", 1);
                    } else {
                        Settings.System.putInt(mContext.getContentResolver(), "send_help_adt_mode_pref", 1);
                    }
                }else {
                    // mSamsung_SOS selected: the silent-call preference follows mSilentCallLayout,
                    // mode is stored as 0, and the default layout replaces the ADT one. The ADT
                    // group stays visible because setVisibilityDefaultStatus does not touch it.
                    mADT_SOS.setChecked(false);
                    mSamsung_SOS.setChecked(true);
                    /*set visibility and value for samsung sos*/
                    if(mSilentCallLayout.isChecked()){
                        if (Build.VERSION.SDK_INT >= 23) {
                            com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "silent");
                        } else {
                            Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "silent");
                        }
                        HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", PREF_EMERGENCY_PARTNER_APPID, "");
                    }else{
                        if (Build.VERSION.SDK_INT >= 23) {
                            com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");

                        } else {
                            Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
                        }
                        Log.d(TAG, "Constants.SEND_HELP_SILENT_CALL_PREF :: none");
                        HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", PREF_EMERGENCY_PARTNER_APPID, "");
                    }

                    if (Build.VERSION.SDK_INT >= 23) {
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), "send_help_adt_mode_pref", 0);
                    } else {
                        Settings.System.putInt(mContext.getContentResolver(), "send_help_adt_mode_pref", 0);
                    }
                    setVisibilityDefaultStatus();
                }
                // Pushes the resulting state to the wearable on both ADT-available paths.
                setSOSdata(mSettingSwitch.isChecked());
            }
        } else {
            // "install_available": a non-cancelable notice whose OK button stores "s1" in both
            // bnr_hm_shared_preference and Settings.System. It also sets the partner id and
            // switches to the S1 layout, ending with the S1 partner radio checked.
            if(mS1status.equalsIgnoreCase("install_available")) {
                CommonDialog s1Registration = new CommonDialog(mContext, 1, 0, 1);
                s1Registration.createDialog();
                s1Registration.setCancelable(false);
                s1Registration.setTitle("Notice");
                String message = "Quickly press the Home key 3 times to send an SOS request to S1 Service";
                s1Registration.setMessage(message);
                s1Registration.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        s1Registration.dismiss();
                        HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext), "bnr_hm_shared_preference", "send_help_silent_call_pref", "s1");
                        if (Build.VERSION.SDK_INT >= 23) {
                            com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "s1");
                        } else {
                            Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "s1");
                        }
                        HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", PREF_EMERGENCY_PARTNER_APPID, "kr.co.s1.safeservice.gear");
                        String safety_emergency_contact_name;
                        if (Build.VERSION.SDK_INT >= 23) {
                            safety_emergency_contact_name = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME, null);
                        } else {
                            safety_emergency_contact_name = Settings.System.getString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME);
                        }
                        safety_silent_call = "s1";
                        setVisibilityS1Status();
                        if (safety_silent_call.equalsIgnoreCase("none")) {
                            mSilentCall_None.setChecked(true);
                            Log.d(TAG, "11111");
                            mSilentCall_On.setChecked(false);
                            mS1partnerLayout.setChecked(false);

                        } else if (safety_silent_call.equalsIgnoreCase("silent")) {
                            if (safety_emergency_contact_name == null) {
                                mSilentCall_None.setChecked(true);
                                Log.d(TAG, "2222");
                                mSilentCall_On.setChecked(false);
                                mS1partnerLayout.setChecked(false);
                            } else {
                                mSilentCall_None.setChecked(false);
                                mSilentCall_On.setChecked(true);
                                mS1partnerLayout.setChecked(false);
                                mSilentCallLayout.setSubText(safety_emergency_contact_name);
                            }
                        } else {
                            mSilentCall_None.setChecked(false);
                            mSilentCall_On.setChecked(false);
                            mS1partnerLayout.setChecked(true);

                        }
                    }
                });
            }else if(mS1status.equalsIgnoreCase("service_start")) {

                // "service_start": S1 layout. The three radios are set from the stored preference,
                // with a stored "silent" falling back to "none" when no contact name is saved.
                setVisibilityS1Status();
                if (Build.VERSION.SDK_INT >= 23) {
                    safety_silent_call = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
                } else {
                    safety_silent_call = Settings.System.getString(mContext.getContentResolver(), "send_help_silent_call_pref");
                }
                Log.d(TAG, "safety_silent_call : " + safety_silent_call);
                String safety_emergency_contact_name;
                if (Build.VERSION.SDK_INT >= 23) {
                    safety_emergency_contact_name = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME, null);
                } else {
                    safety_emergency_contact_name = Settings.System.getString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME);
                }

                if (safety_silent_call == null) {
                    safety_silent_call = "none";
                }
                if (safety_silent_call.equalsIgnoreCase("none")) {
                    mSilentCall_None.setChecked(true);
                    Log.d(TAG, "3333");
                    mSilentCall_On.setChecked(false);
                    mS1partnerLayout.setChecked(false);
                } else if (safety_silent_call.equalsIgnoreCase("silent")) {
                    if (safety_emergency_contact_name == null) {
                        mSilentCall_None.setChecked(true);
                        Log.d(TAG, "4444");
                        mSilentCall_On.setChecked(false);
                        mS1partnerLayout.setChecked(false);
                    } else {
                        mSilentCall_None.setChecked(false);
                        mSilentCall_On.setChecked(true);
                        mS1partnerLayout.setChecked(false);
                        mSilentCallLayout.setSubText(safety_emergency_contact_name);
                    }
                } else {
                    mSilentCall_None.setChecked(false);
                    mSilentCall_On.setChecked(false);
                    mS1partnerLayout.setChecked(true);
                }
            }else if(mS1status.equalsIgnoreCase("service_stop")) {
                // Expiration popup for the S1 service_stop status
                CommonDialog s1Expired = new CommonDialog(mContext, 1, 0, 1);
                // Acknowledging marks sos_s1_service_available as "0", resets the preference to
                // "none" with an empty partner id, and falls back to the SOS layout with the
                // silent-call row off.
                s1Expired.createDialog();
                s1Expired.setCancelable(false);
                s1Expired.setTitle("Notice");
                String message = String.format(mContext
                        .getString(R.string.setting_safety_s1_expired));
                s1Expired.setMessage(message);
                s1Expired.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        s1Expired.dismiss();
                        if (Build.VERSION.SDK_INT >= 23) {
                            com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(),"sos_s1_service_available","0");
                        } else {
                            Settings.System.putString(mContext.getContentResolver(),"sos_s1_service_available","0");
                        }
                        if (Build.VERSION.SDK_INT >= 23) {
                            com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(),"send_help_silent_call_pref","none");
                        } else {
                            Settings.System.putString(mContext.getContentResolver(),"send_help_silent_call_pref","none");
                        }
                        HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", PREF_EMERGENCY_PARTNER_APPID, "");
                        safety_silent_call = "none";
                        setVisibilitySOSStatus();
                        mSilentCallLayout.setChecked(false);
                        mSilentCallLayout.setSubText(R.string.sos_silent_call_sub);
                    }
                });
            }else{
                // Any other mS1status, including "" when the extra was missing. With the S1 app
                // installed, sos_s1_service_available decides: only "1" or "3" count as available;
                // null counts as "0".
                if (checkInstalledPackage(PACKAGE_NAME_S1_SOLUTION)) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        mS1service = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(), "sos_s1_service_available", "0");
                    } else {
                        mS1service = Settings.System.getString(mContext.getContentResolver(), "sos_s1_service_available");
                    }
                    if (mS1service == null) {
                        mS1service = "0";
                    }
                    // S1 service not available: offer sign up
                    if (!mS1service.equalsIgnoreCase("1") && !mS1service.equalsIgnoreCase("3")) {
                        // Not available: a non-cancelable sign-up offer. Sign up opens
                        // PACKAGE_NAME_S1_SOLUTION's SplashActivity as a new task.
                        CommonDialog disableDialog = new CommonDialog(mContext, 0,
                                0, 3);
                        disableDialog.createDialog();
                        disableDialog.setCancelable(false);

                        String message = String.format(mContext
                                .getString(R.string.setting_safety_solution_signup), "S-1", "S-1");
                        disableDialog.setMessage(message);
                        disableDialog.setTextToOkBtn(mContext.getString(R.string.tt_sign_up));
                        disableDialog.setOkBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                disableDialog.dismiss();

                                ComponentName cn = new ComponentName(PACKAGE_NAME_S1_SOLUTION, "kr.co.s1.safeservice.gearmobile.alarm.act.SplashActivity");
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.setComponent(cn);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                        // Declining applies the SOS layout and rebuilds the silent-call row from
                        // the stored preference and contact name, using the same rules as
                        // setStatusSOSMenu minus the isPopupDialog case.
                        disableDialog.setCancelBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                disableDialog.dismiss();
                                if (Build.VERSION.SDK_INT >= 23) {
                                    safety_silent_call = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
                                } else {
                                    safety_silent_call = Settings.System.getString(mContext.getContentResolver(), "send_help_silent_call_pref");
                                }
                                Log.d(TAG, "safety_silent_call : "+safety_silent_call);
                                setVisibilitySOSStatus();
                                if (safety_silent_call == null) {
                                    safety_silent_call = "none";
                                }

                                if (safety_silent_call.equalsIgnoreCase("none")) {
                                    Log.d(TAG, "mSilentCallLayout.setChecked(false);1111");
                                    mSilentCallLayout.setChecked(false);
                                    mSilentCallLayout.setSubText(R.string.sos_silent_call_sub);
                                } else if (safety_silent_call.equalsIgnoreCase("silent")) {
                                    mSilentCallLayout.setChecked(true);
                                    String safety_emergency_contact_name;
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        safety_emergency_contact_name = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME, null);
                                    } else {
                                        safety_emergency_contact_name = Settings.System.getString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME);
                                    }
                                    if (safety_emergency_contact_name == null) {
                                        Log.d(TAG, "mSilentCallLayout.setChecked(false);2222");
                                        mSilentCallLayout.setChecked(false);
                                        mSilentCallLayout.setSubText(R.string.sos_silent_call_sub);
                                    } else {
                                        mSilentCallLayout.setSubText(safety_emergency_contact_name);
                                    }
                                } else {
                                    Log.d(TAG, "mSilentCallLayout.setChecked(false);3333");
                                    mSilentCallLayout.setChecked(false);
                                    mSilentCallLayout.setSubText(R.string.sos_silent_call_sub);
                                }
                            }
                        });
                    } else {
                        // Available: S1 layout with the radios mapped as for "service_start". An
                        // open picker keeps the silent-call radio on even with a stored "none".
                        setVisibilityS1Status();
                        if (Build.VERSION.SDK_INT >= 23) {
                            safety_silent_call = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
                        } else {
                            safety_silent_call = Settings.System.getString(mContext.getContentResolver(), "send_help_silent_call_pref");
                        }
                        Log.d(TAG, "safety_silent_call : " + safety_silent_call);
                        String safety_emergency_contact_name;
                        if (Build.VERSION.SDK_INT >= 23) {
                            safety_emergency_contact_name = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME, null);
                        } else {
                            safety_emergency_contact_name = Settings.System.getString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME);
                        }

                        if (safety_silent_call == null) {
                            safety_silent_call = "none";
                        }
                        if (safety_silent_call.equalsIgnoreCase("none")) {
                            if (mEmergencyContactDialog != null && mEmergencyContactDialog.isShowing()) {
                                Log.d(TAG, "mEmergencyContactDialog != null && mEmergencyContactDialog.isShowing()");
                                mSilentCallLayout.setChecked(true);
                                mSilentCall_On.setChecked(true);
                                mSilentCall_None.setChecked(false);
                            } else {
                                mSilentCall_None.setChecked(true);
                                mSilentCall_On.setChecked(false);
                                mS1partnerLayout.setChecked(false);
                            }
                        } else if (safety_silent_call.equalsIgnoreCase("silent")) {
                            if (safety_emergency_contact_name == null) {
                                mSilentCall_None.setChecked(true);
                                Log.d(TAG, "6666");
                                mSilentCall_On.setChecked(false);
                                mS1partnerLayout.setChecked(false);
                            } else {
                                mSilentCall_None.setChecked(false);
                                mSilentCall_On.setChecked(true);
                                mS1partnerLayout.setChecked(false);
                                mSilentCallLayout.setSubText(safety_emergency_contact_name);
                            }
                        } else {
                            mSilentCall_None.setChecked(false);
                            mSilentCall_On.setChecked(false);
                            mS1partnerLayout.setChecked(true);
                        }
                    }
                } else {
                    // S1 app not installed: plain SOS layout with the silent-call row restored
                    // from storage.
                    setVisibilitySOSStatus();
                    setStatusSOSMenu();
                }
            }
        }
        // Refreshes mIntervalSelected from the host-manager provider with the same mapping as
        // onClickScreenOnPressing: 10 to 1, 20 to 2, anything else to 0.
        int getCurrentInterval = com.samsung.android.hostmanager.provider.Settings.System.getInt(getActivity().getContentResolver(),
                AUTOMATIC_SENDING_INTERVAL, 0);
        if (getCurrentInterval == 10) {
            mIntervalSelected = MESSAGE_INTERVAL_10MINUTE;
        } else if (getCurrentInterval == 20) {
            mIntervalSelected = MESSAGE_INTERVAL_20MINUTE;
        } else {
            // getCurrentInterval == 0
            mIntervalSelected = MESSAGE_INTERVAL_ONCE;
        }
    }

    /**
     * Logs usage event "S010" with value 1000 for on and 0 for off. It then sets the wearable
     * SettingsSetup "safety" flag to "true" or "false" and sends the voice-recording flag as JSON
     * message 5010.
     */
    public void sendSafetyOnOff(Boolean onOff, Boolean voiceRecording) {
        Log.i(TAG, "sendSafetyOnOff()");
        if (onOff) {
            new LoggerUtil.Builder(mContext, "S010").setValue(1000L).buildAndSend();
        } else {
            new LoggerUtil.Builder(mContext, "S010").setValue(0L).buildAndSend();
        }
        Log.d(TAG, "sendSafetyOnOff_Boolean in : " + onOff);
        // The flag is inverted: voiceRecording true sends "0", false sends "1".
        String sendRecordValue = "1";
        if (voiceRecording) {
            sendRecordValue = "0";
        }
        // send on/off to the wearable
        try {
            String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
            if (onOff) {
                // Only the on path refetches a missing SettingsSetup. A NullPointerException
                // anywhere in the block is caught and logged, and the remaining sends are skipped.
                if (mSettingsSetup == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                    deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
                    mSettingsSetup = mHostManagerInterface.getSettingsSetup(deviceId);
                }
                mSettingsSetup.setSafety(true);
                mHostManagerInterface.setSettingsSetup(deviceId, "safety", "true");
                Log.d(TAG, "sendRecordValue : " + sendRecordValue);
                mHostManagerInterface.sendJSONDataFromApp(deviceId, 5010, sendRecordValue);//SEND_VOCREC
            } else {
                mSettingsSetup.setSafety(false);
                mHostManagerInterface.setSettingsSetup(deviceId, "safety", "false");
                Log.d(TAG, "sendRecordValue : " + sendRecordValue);
                mHostManagerInterface.sendJSONDataFromApp(deviceId, 5010, sendRecordValue);//SEND_VOCREC
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Forces voice recording off in memory and in SEND_VOCREC.
     */
    private void notSupportSendSoundRecording() {
        mGetVoiceRecording = false;
        if (Build.VERSION.SDK_INT >= 23) {
            com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), SEND_VOCREC, 0);
        } else {
            Settings.System.putInt(mContext.getContentResolver(), SEND_VOCREC, 0);
        }
    }

    /**
     * Voice recording stays allowed only with support.primarycontact, a safety-assurance
     * versionCode of 2 or more, PACKAGE_NAME_VOICE_RECORDER on the wearable, and a bnr_deviceinfo
     * SALES_CODE outside the four in isJapanRegionGearSVoiceSamsung. A failed check writes
     * SEND_VOCREC 0; nothing here sets it back to 1.
     */
    private void checkSupportVoiceRecording() {
        if (Utilities.isSupportFeatureHost("support.primarycontact")) {
            // First check safetyassurance version code and w-voicerecorder package.
            int safetyVersionCode = getSafetyAssurancehVersionCode();
            Log.d(TAG, "checkSupportVoiceRecording() getSafetyAssurancehVersionCode : " + safetyVersionCode);
            // getSafetyAssurancehVersionCode returns 0 for a missing package, so a missing app
            // fails the < 2 test.
            if (safetyVersionCode < 2 ||
                    !Utilities.isSupportAppPackageWearable(mBTAddress, PACKAGE_NAME_VOICE_RECORDER)) {
                Log.d(TAG, "checkSupportVoiceRecording() safetyVersionCode < 2, Or w-voicerecorder package is not in Gear. So voice memo is disabled.");
                notSupportSendSoundRecording();
            }
        } else {
            notSupportSendSoundRecording();
        }

        String salesCode = HostManagerInterface.getInstance().getPreferenceWithFilename(
                HostManagerUtils.getCurrentDeviceID(mContext), "bnr_deviceinfo",
                "SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);

        if (isJapanRegionGearSVoiceSamsung(salesCode)) {
            notSupportSendSoundRecording();
        }
    }

    /**
     * Exact, case-sensitive match against four sales codes. null returns false because each
     * literal is the receiver of equals.
     */
    public static boolean isJapanRegionGearSVoiceSamsung(String salesCode) {
        boolean ret = false;

        Log.d(TAG, "Sales code = " + salesCode);
        if ("XJP".equals(salesCode)
                || "DCM".equals(salesCode)
                || "KDI".equals(salesCode)
                || "SBM".equals(salesCode)) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns the installed safety-assurance versionCode, or 0 when the package is not found or
     * the lookup hits a null.
     */
    private int getSafetyAssurancehVersionCode() {
        int versionCode = 0;
        Log.i(TAG, "getSafetyAssurancehVersionCode()");
        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(PACKAGE_NAME_SAFETY_ASSURANCE, 0);
            Log.i(TAG, "SafetyAssurance application versionCode : "
                    + String.valueOf(packageInfo.versionCode)
                    + " versionName : " + packageInfo.versionName);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Updates the label, the static flag and row enablement from the switch without writing any
     * preference. In this class only the temporary listener set in initializeView calls it.
     */
    public void onChangeSendHelpSwitch() {
        Log.d(TAG, "onChangeSendHelpSwitch:isChecked=" + mSettingSwitch.isChecked());

        if ((mSettingSwitch.isChecked())) {
            Log.d(TAG, "senhelpmessage switch off -> on");
            mSwitchText.setText(R.string.on_text);
            isSettingsChecked = true;

        } else {
            Log.d(TAG, "senhelpmessage switch on -> off");
            mSwitchText.setText(R.string.off_text);
            isSettingsChecked = false;
        }
        setVisibilityMenu(mSettingSwitch.isChecked());
    }

    /**
     * The row tap toggles the switch. Turning it off goes through setChecked(false), which fires
     * the attached listener and so setSOSdata(false).
     */
    public void onClickSendHelp() {
        Log.d(TAG, "onClickSendHelp:isChecked=" + mSettingSwitch.isChecked());
        int safety_adt_mode;
        if(mSettingSwitch.isChecked()) {
            mSettingSwitch.setChecked(false);
            isSettingsChecked = false;
            setVisibilityMenu(false);
        }else{
            if (Build.VERSION.SDK_INT >= 23) {
                safety_adt_mode = com.samsung.android.hostmanager.provider.Settings.System.getInt(mContext.getContentResolver(), "send_help_adt_mode_pref", 0);
            } else {
                safety_adt_mode = Settings.System.getInt(mContext.getContentResolver(), "send_help_adt_mode_pref", 0);
            }
            // In this off-to-on path the switch is still unchecked when the condition is
            // evaluated, so the second branch runs. setChecked(true) then hands the empty-contact
            // and agreement checks to setSOSdata through the listener.
            if (queryEmergencyContactSize(mContext) == 0 && mSettingSwitch.isChecked() && (safety_adt_mode == 0)) {
                mSettingSwitch.setChecked(true);
                isSettingsChecked = true;
                onClickSendhelpMessageWhenContactEmpty();
                mSendHelpPrefShared = 0;
            } else {
                mSettingSwitch.setChecked(true);
                isSettingsChecked = true;
            }
            setVisibilityMenu(true);
        }
    }

    /**
     * Toggles the location row, stores "send_help_location_pref" as "1" or "0" in
     * bnr_hm_shared_preference, then pushes the state with the current switch value.
     */
    public void onClickLocationLayout() {
        Log.d(TAG, "onClickLocationLayout:isChecked=" + mLocationLayout.isChecked());
        if (mLocationLayout.isChecked()) {
            mLocationLayout.setChecked(false);
        } else {
            mLocationLayout.setChecked(true);
        }

        if (mLocationLayout.isChecked()) {
            HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", "send_help_location_pref", "1");
        } else {
            HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", "send_help_location_pref", "0");
        }
        setSOSdata(mSettingSwitch.isChecked());
    }

    /**
     * Toggles the delay timer, logs "S701" with value 1000 for on and 0 for off, and stores
     * send_help_delay_timer_pref as 1 or 0 before pushing the state.
     */
    public void onClickDelayTimerLayout() {
        Log.d(TAG, "onClickLocationLayout:isChecked=" + mDelayTimerLayout.isChecked());
        if (mDelayTimerLayout.isChecked()) {
            mDelayTimerLayout.setChecked(false);
            new LoggerUtil.Builder(mContext, "S701").setValue(0L).buildAndSend();
        } else {
            mDelayTimerLayout.setChecked(true);
            new LoggerUtil.Builder(mContext, "S701").setValue(1000L).buildAndSend();
        }
        if (Build.VERSION.SDK_INT >= 23) {
            if (mDelayTimerLayout.isChecked()) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), "send_help_delay_timer_pref", 1);
            } else {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), "send_help_delay_timer_pref", 0);
            }
        } else {
            if (mDelayTimerLayout.isChecked()) {
                Settings.System.putInt(mContext.getContentResolver(), "send_help_delay_timer_pref", 1);
            } else {
                Settings.System.putInt(mContext.getContentResolver(), "send_help_delay_timer_pref", 0);
            }

        }
        setSOSdata(mSettingSwitch.isChecked());
    }

    /**
     * Turning off clears the preference to "none" and pushes immediately. Turning on checks the
     * row at once but stores nothing until a contact is picked. Cancelling unchecks it again
     * without writing a preference or calling setSOSdata.
     */
    public void onClickSilentCallLayout() {
        Log.d(TAG, "onClickSilentCallLayout:isChecked=" + mSilentCallLayout.isChecked());
        if (mSilentCallLayout.isChecked()) {
            new LoggerUtil.Builder(mContext, "S011").setValue(0L).buildAndSend();
            mSilentCallLayout.setChecked(false);
            mSilentCallLayout.setSubText(R.string.sos_silent_call_sub);
            if (Build.VERSION.SDK_INT >= 23) {
                com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");

            } else {
                Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
            }
            HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", PREF_EMERGENCY_PARTNER_APPID, "");
            setSOSdata(mSettingSwitch.isChecked());
        } else {
            new LoggerUtil.Builder(mContext, "S011").setValue(1000L).buildAndSend();

            mSilentCallLayout.setChecked(true);

            mEmergencyContactDialog = new CustomDialog(getActivity(), 7);
            mEmergencyContactDialog.setCanceledOnTouchOutside(false);
            mEmergencyContactDialog.setTitleText(R.string.sos_silent_call);

            mEmergencyContactDialog.setCancelHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (mEmergencyContactDialog != null) {
                        if((mEmergencyContactDialog.isShowing() && !getActivity().isFinishing())) {
                            mEmergencyContactDialog.dismiss();
                        }
                    }
                    mEmergencyContactDialog = null;
                    mSilentCallLayout.setChecked(false);
                    mSilentCallLayout.setSubText(R.string.sos_silent_call_sub);
                }
            });

            mEmergencyContactDialog.setSingleSelectHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (mEmergencyContactDialog != null) {
                        if((mEmergencyContactDialog.isShowing() && !getActivity().isFinishing())) {
                            mEmergencyContactDialog.dismiss();
                        }
                    }

                    // msg.what indexes the parallel contact lists. The number, the name and
                    // "silent" are stored before the row subtitle shows the picked name.
                    sContactNumber.get(msg.what);
                    if (Build.VERSION.SDK_INT >= 23) {
                        com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NUMBER, sContactNumber.get(msg.what));
                    } else {
                        Settings.System.putString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NUMBER, sContactNumber.get(msg.what));
                    }
                    if (Build.VERSION.SDK_INT >= 23) {
                        com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME, sContactName.get(msg.what));
                    } else {
                        Settings.System.putString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME, sContactName.get(msg.what));
                    }
                    if (Build.VERSION.SDK_INT >= 23) {
                        com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "silent");
                    } else {
                        Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "silent");
                    }
                    HostManagerInterface.getInstance().setPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),"bnr_hm_shared_preference", PREF_EMERGENCY_PARTNER_APPID, "");
                    mSilentCallLayout.setSubText(sContactName.get(msg.what));
                    mSilentCallLayout.setChecked(true);
                    mEmergencyContactDialog = null;
                    setSOSdata(mSettingSwitch.isChecked());
                }
            });
            mEmergencyContactDialog.show();
            mEmergencyContactDialog.setListAdapter_left(sContactName, mEmergencyContactDialogListNotSelect);
        }
    }

    /**
     * Builds a non-cancelable rationale dialog. Only status 0x7f gets a message and an OK action,
     * which requests WRITE_CONTACTS with request code 0x7f; onRequestPermissionsResult handles the
     * answer. Cancel only dismisses.
     */
    private void showAlertDialog(int status) {

        Log.d(TAG, "showAlertDialog() status:" + status);
        CommonDialog ddial = new CommonDialog(mContext, 1, 0, 3);
        ddial.createDialog();
        ddial.setTitle("Permission");
        ddial.setCancelable(false);
        String message = null;

        switch (status) {
            case 0x7f:
                message = "Need external storage permission for fake_server functionality";
                break;
        }

        ddial.setMessage(message);

        switch (status) {
            case 0x7f:
                ddial.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ddial.dismiss();
                        requestPermissions(
                                new String[]{
                                        Manifest.permission.WRITE_CONTACTS},
                                0x7f);
                    }
                });
                break;
        }
        ddial.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ddial.dismiss();
                if (mContext != null) {
                    Log.d(TAG, "Clicked cancel on exception dialog");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int request, String[] permissions, int[] grantResult) {
        // A grant opens the same contact editor as onClickEmergencyContact. A denial, or an empty
        // result array from a cancelled request, shows a toast instead.
        if (request == 0x7f) {
            if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_WRITE_CONTACTS: granded");

                if (Utilities.isSupportFeatureHost("support.primarycontact") == true) {
                    // get intent and resolve data
                    String action = "com.sec.android.app.contacts.action.INTERACTION_EMERGENCY_MESSAGE";
                    Intent intent = new Intent(action);
                    startActivity(intent);
                } else {
                    Navigator.startSecondLvlFragment(mContext, HMSettingSafetyNSContact.class);
                }
            } else {
                Toast.makeText(mContext, "Permission denied", Toast.LENGTH_LONG).show();
                Log.d(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_WRITE_CONTACTS: denied");
            }
        }
    }

    /**
     * Opens the emergency-contact editor when WRITE_CONTACTS is held. Otherwise it asks for the
     * permission, first showing the rationale dialog when the platform says one should be shown.
     */
    public void onClickEmergencyContact(View view) {
        Log.d(TAG, "onClickEmergencyContact");
        if (mContext.checkCallingOrSelfPermission(Manifest.permission.WRITE_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            if (Utilities.isSupportFeatureHost("support.primarycontact") == true) {
                // get intent and resolve data
                Log.d(TAG, "onClickEmergencyContact::Samsung");
                String action = "com.sec.android.app.contacts.action.INTERACTION_EMERGENCY_MESSAGE";
                Intent intent = new Intent(action);
                startActivity(intent);
            } else {
                Log.d(TAG, "onClickEmergencyContact::NotSamsung");
                Navigator.startSecondLvlFragment(mContext, HMSettingSafetyNSContact.class);
            }
        } else {
            Log.d(TAG, "android.Manifest.permission.WRITE_CONTACTS not granted.Lets request");
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS)) {
                showAlertDialog(0x7f);
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_CONTACTS},
                        0x7f);
            }
        }
    }

    /**
     * Shared write path for the master switch. Checked: without the agreement flag, the switch is
     * forced off and the agreement screen opens; with it but with no contact and no ADT mode, the
     * empty-contact prompt is built. Otherwise send_help_pref 1, safety_enable 1 and both location
     * flags are written and the wearable is told on. Unchecked: everything is written as 0 and the
     * wearable is told off.
     */
    public void setSOSdata(boolean isChecked) {
        // A late callback after onDestroy gets the activity again; if the fragment is detached
        // this is still null.
        if(mContext == null) {
            Log.d(TAG, "mContext == null");
            mContext = getActivity();
        }
        if (isChecked) {
            new LoggerUtil.Builder(mContext, "S010").setValue(1000L).buildAndSend();
        } else {
            new LoggerUtil.Builder(mContext, "S010").setValue(0L).buildAndSend();
        }
        String mSendHelpPrefSharedString = mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(mContext),"send_help_pref");
        mSendHelpPrefShared = mSendHelpPrefSharedString.equals("") ? 0 : Integer.valueOf(mSendHelpPrefSharedString);
        if (isChecked) {
            mContext.getSharedPreferences(PREF_SETTING, Context.MODE_PRIVATE);
            if (!HostManagerInterface.getInstance().getPreBooleanWithFilename(HostManagerUtils.getCurrentDeviceID(mContext), PREF_SETTING,PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN)) {
                Log.d(TAG, "User not agreed yet. Agreement Disclaimer Dialog is will show");
                // With this fragment attached as listener, setChecked(false) re-enters
                // setSOSdata(false), which records the off state and tells the wearable before the
                // agreement screen opens on top.
                mSettingSwitch.setChecked(false);
                Navigator.startSecondLvlFragment(mContext, HMSettingSafetyArgeement.class, new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                });
            } else {
                Log.d(TAG, "User already agreed lasttime. So agreement Dialog is will be not shown");
                int safety_adt_mode;
                if (Build.VERSION.SDK_INT >= 23) {
                    safety_adt_mode = com.samsung.android.hostmanager.provider.Settings.System.getInt(mContext.getContentResolver(), "send_help_adt_mode_pref", 0);
                } else {
                    safety_adt_mode = Settings.System.getInt(mContext.getContentResolver(), "send_help_adt_mode_pref", 0);
                }
                // The ADT mode exempts the contact requirement because that layout hides the
                // contact rows.
                if (queryEmergencyContactSize(mContext) == 0 && mSettingSwitch.isChecked() && (safety_adt_mode == 0)) {
                    Log.d(TAG, "User already agreed lasttime. but Primary contact is empty");
                    mSendHelpPrefShared = 0;
                    onClickSendhelpMessageWhenContactEmpty();
                } else {
                    Log.d(TAG, "User already agreed lasttime. Primary contact is exist. send to current Safety value to Gear");
                    HostManagerInterface.getInstance().updatePreference(HostManagerUtils.getCurrentDeviceID(mContext),"send_help_pref", String.valueOf(1));
                    if (Build.VERSION.SDK_INT >= 23) {
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 1);
                    } else {
                        Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 1);
                    }
                    if (Build.VERSION.SDK_INT >= 23) {
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 1);
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 1);
                    } else {
                        Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 1);
                        Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 1);
                    }
                    Log.d(TAG, "Call sendSafetyOnOff in setSOSdata 1");
                    sendSafetyOnOff(true, mGetVoiceRecording);
                }
            }
            // The label follows the real switch, which may differ from isChecked after the
            // agreement path turned it off.
            if ((mSettingSwitch.isChecked())) {
                mSwitchText.setText(R.string.on_text);
                isSettingsChecked = true;
            } else {
                mSwitchText.setText(R.string.off_text);
                isSettingsChecked = false;
            }
            // Both flags follow the switch: 1 when on, 0 when off.
            if (mSettingSwitch.isChecked()) {
                if (Build.VERSION.SDK_INT >= 23) {
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 1);
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 1);
                } else {
                    Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 1);
                    Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 1);
                }
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 0);
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 0);
                } else {
                    Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 0);
                    Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 0);
                }
            }
        } else {
            mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(mContext),"send_help_pref", String.valueOf(0));
            if (Build.VERSION.SDK_INT >= 23) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 0);
            } else {
                Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 0);
            }

            // The label and flags again follow the real switch rather than the isChecked argument.
            if (mSettingSwitch.isChecked()) {
                mSwitchText.setText(R.string.on_text);
                isSettingsChecked = true;
            } else {
                mSwitchText.setText(R.string.off_text);
                isSettingsChecked = false;
            }

            if (mSettingSwitch.isChecked()) {
                if (Build.VERSION.SDK_INT >= 23) {
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 1);
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 1);
                } else {
                    Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 1);
                    Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 1);
                }

            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 0);
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 0);
                } else {
                    Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 0);
                    Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 0);
                }

            }

            // Whatever the branch above wrote, both flags end at 0 on this path.
            if (Build.VERSION.SDK_INT >= 23) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 0);
                com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 0);
            } else {
                Settings.System.putInt(mContext.getContentResolver(), USER_AGREE_TO_USE_LOCATION_SERVICE, 0);
                Settings.System.putInt(getActivity().getContentResolver(), SEND_B_EMERGENCY_MESSAGE, 0);
            }

            // Without support.hfp, turning off resets the silent-call preference to "none"; the
            // SOS and default layouts hide that row on such wearables.
            boolean isGearHFPSupported = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext),
                    "support.hfp");
            if(!isGearHFPSupported) {
                if (Build.VERSION.SDK_INT >= 23) {
                    com.samsung.android.hostmanager.provider.Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
                } else {
                    Settings.System.putString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
                }
            }
            Log.d(TAG, "Call sendSafetyOnOff in setSOSdata 2");
            sendSafetyOnOff(false, mGetVoiceRecording);
        }
    }

    /**
     * Counts emergency contacts and refills sContactName and sContactNumber. With
     * support.primarycontact it queries the contacts Groups URI with path title/ICE/contacts,
     * emergency=1 and defaultId=3. Otherwise it walks the bnr_EMERGENCY_CONTACT_ID preferences and
     * keeps entries whose contact still exists.
     */
    public int queryEmergencyContactSize(Context context) {
        Log.i(TAG, "queryEmergencyContactSize()");

        int selectedCount=0;
        if (Utilities.isSupportFeatureHost("support.primarycontact") == true) {
            // Starts at -1, so a null cursor returns -1. Callers comparing against 0 treat that as
            // not empty.
            selectedCount=-1;
            Context mContext = context;
            final Uri ICE_URI = ContactsContract.Groups.CONTENT_URI.buildUpon()
                    .appendEncodedPath("title").appendEncodedPath("ICE")
                    .appendEncodedPath("contacts")
                    .appendQueryParameter("emergency", "1")
                    .appendQueryParameter("defaultId", "3").build();
            final String[] PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };

            final ContentResolver cr = mContext.getContentResolver();
            Cursor c = null;
            try {
                c = cr.query(ICE_URI, PROJECTION, null, null, null);

                if (c != null) {
                    // moveToFirst positions on the first row so it can be read before the loop.
                    // Per PROJECTION, column 0 is NUMBER and column 1 is DISPLAY_NAME.
                    c.moveToFirst();
                    selectedCount = c.getCount();
                }
                // The lists are cleared only after the query returns; if the query throws, the
                // previous contents remain.
                sContactName.clear();
                sContactNumber.clear();
                if(selectedCount > 0) {
                    sContactName.add(c.getString(1));
                    sContactNumber.add(c.getString(0));
                    Log.d(TAG, "Query() :: name : "+c.getString(1) + " number : "+c.getString(0));

                    while(c.moveToNext()){
                        Log.d(TAG, "Query() :: name : "+c.getString(1) + " number : "+c.getString(0));
                        sContactName.add(c.getString(1));
                        sContactNumber.add(c.getString(0));
                    }
                }

                Log.d(TAG, "Selected emergency contact size [" + selectedCount + "]");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
            Log.d(TAG, "getEmergencyContactSize : " + selectedCount);
        } else {
            // Preference-backed path. The count restarts at 0 and becomes the index of the next
            // contact added to the lists.
            selectedCount = 0;
            sContactName.clear();
            sContactNumber.clear();
            Log.i(TAG, "queryEmergencyContactSize()");
            SharedPreferences prefs = context.getSharedPreferences("bnr_EMERGENCY_CONTACT_ID", 0);
            String mSendHelpPrefCallNumber;
            // The saved silent-call number defaults to "none" on API 23 and later and to null
            // below, so neither default can equal a stored contact number.
            if (Build.VERSION.SDK_INT >= 23) {
                mSendHelpPrefCallNumber = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(),PREF_EMERGENCY_CALL_NUMBER, "none");
            }else {
                mSendHelpPrefCallNumber = Settings.System.getString(mContext.getContentResolver(),PREF_EMERGENCY_CALL_NUMBER);
            }
            Map<String, ?> keys = prefs.getAll();

            if (keys != null) {
                for (Map.Entry<String, ?> entry : keys.entrySet()) {
                    Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
                    String key = entry.getValue().toString();
                    // Each value holds id, name, number and a flag joined by newlines. For example
                    // "12\nN\n555\ntrue" gives id "12", name "N" and number "555". Values with
                    // fewer than three parts throw ArrayIndexOutOfBoundsException.
                    String[] values = key.split("\n");   //splitting string at \n
                    String contactid = values[0];
                    String name = values[1];
                    String num = values[2];
                    // On true, isexist has just filled phName and phnumber with the contact's
                    // current name and number.
                    Boolean isContactExist = isexist(contactid, context, name, num);

                    if (isContactExist) {
                        sContactName.add(phName);
                        sContactNumber.add(phnumber);
                        // Re-keys the entry as contact id plus current name with a refreshed
                        // value. The old key (id plus stored name) is removed and both the removal
                        // and the new entry are reported to the host. The edit is committed and
                        // message 5044 is sent to the wearable.
                        SharedPreferences.Editor editor = prefs.edit();
                        Log.d(TAG, "removed older pref with key = " + contactid + name);
                        editor.remove(contactid + name);
                        HostManagerInterface.getInstance().saveEmergencyContactsPreference(null, null, null, false, key);
                        Log.d(TAG, "added new pref with key = " + contactid + phName);
                        editor.putString(contactid + phName, contactid + "\n" + phName + "\n" + phnumber + "\n" + "true");
                        HostManagerInterface.getInstance().saveEmergencyContactsPreference(contactid, phName, phnumber, true, "nmae");
                        editor.commit();
                        HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getActivity()), 5044, "");
                        // When the stored number equals the saved silent-call number, that
                        // contact's list index is recorded in mEmergencyContactDialogListNumber.
                        if (num.equalsIgnoreCase(mSendHelpPrefCallNumber)) {
                            mEmergencyContactDialogListNumber = selectedCount;
                        }
                        selectedCount++;
                    } else {
                        // contact no longer exists: drop the stale entry
                        prefs.edit().remove(entry.getKey()).commit();
                    }
                }
            }
            Log.i(TAG, "queryEmergencyContactSize() size" + selectedCount);
        }

        return selectedCount;
    }

    /**
     * Looks the id up first as a CONTACT_ID among phone rows, then as a RAW_CONTACT_ID in the
     * generic data table. The first row found sets phName from display_name and phnumber from
     * data1 and returns true. name and num are only logged.
     */
    public static boolean isexist(String id, Context context, String name, String num) {
        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

            if (cur != null) {
                while (cur.moveToNext()) {
                    Log.d(TAG, "cursor.getCount(); " + cur.getCount());
                    phName = cur.getString(cur.getColumnIndex("display_name"));
                    phnumber = cur.getString(cur.getColumnIndex("data1"));
                    Log.d(TAG, phName + phnumber);
                    Log.d(TAG, name + num);
                    if (cur.getCount() > 0) {
                        Log.d(TAG, "contact exists_contact id");
                        return true;
                    }

                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        try {
            cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.RAW_CONTACT_ID + " = ?", new String[]{id}, null);

            if (cur != null) {
                while (cur.moveToNext()) {
                    phName = cur.getString(cur.getColumnIndex("display_name"));
                    phnumber = cur.getString(cur.getColumnIndex("data1"));
                    Log.d(TAG, phName + phnumber);
                    Log.d(TAG, name + num);
                    if (cur.getCount() > 0) {
                        Log.d(TAG, "contact exists_raw_contact id");
                        return true;
                    }

                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        Log.d(TAG, "contact does not exist");
        return false;
    }

    /**
     * Returns true unless the package manager throws NameNotFoundException for the name.
     */
    private boolean checkInstalledPackage(String packageName) {
        boolean isInstalled = true;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Cannot find a package name " + packageName);
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Enables or disables the five selectable rows without changing visibility; the
     * setVisibility*Status methods handle visibility.
     */
    private void setVisibilityMenu(boolean visible) {
        mS1partnerLayout.setEnabled(visible);
        mSilentCall_None.setEnabled(visible);
        mSilentCall_On.setEnabled(visible);
        mSilentCallLayout.setEnabled(visible);
        mDelayTimerLayout.setEnabled(visible);
    }

    /**
     * S1 layout: shows the partner group, hides the ADT group and the separate silent-call switch
     * row, and shows the delay timer without its divider. The in-group silent-call radio and its
     * divider follow support.hfp.
     */
    private void setVisibilityS1Status() {
        Log.d(TAG, "setVisibilityS1Status");
        mADTFeature.setVisibility(View.GONE);
        mAdvancedFeature.setVisibility(View.VISIBLE);
        boolean isGearHFPSupported = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext),
                "support.hfp");
        if(!isGearHFPSupported) {
            mS1SilentCall_Divider.setVisibility(View.GONE);
            mSilentCall_On.setVisibility(View.GONE);
        }else{
            mSilentCall_On.setVisibility(View.VISIBLE);
            mS1SilentCall_Divider.setVisibility(View.VISIBLE);
        }
        mSilentCallDivider.setVisibility(View.GONE);
        mSilentCallLayout.setVisibility(View.GONE);
        mDelayTimerLayout.setVisibility(View.VISIBLE);
        mDelayTimerDivider.setVisibility(View.GONE);
    }

    /**
     * SOS layout: hides both the ADT and partner groups and shows the contact and delay-timer
     * rows. The silent-call switch row and divider follow support.hfp.
     */
    private void setVisibilitySOSStatus() {
        Log.d(TAG, "setVisibilitySOSStatus");
        mADTFeature.setVisibility(View.GONE);
        mAdvancedFeature.setVisibility(View.GONE);
        com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(),
                "last_connnected_device_type", "");
        boolean isGearHFPSupported = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext),
                "support.hfp");
        if(!isGearHFPSupported) {
            mSilentCallLayout.setVisibility(View.GONE);
            mSilentCallDivider.setVisibility(View.GONE);
        }else{
            mSilentCallLayout.setVisibility(View.VISIBLE);
            mSilentCallDivider.setVisibility(View.VISIBLE);
        }
        mSosContact.setVisibility(View.VISIBLE);
        mContactlistDivider.setVisibility(View.VISIBLE);
        mDelayTimerLayout.setVisibility(View.VISIBLE);
        mDelayTimerDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Same rows as the SOS layout, except that it leaves mADTFeature as it is, so the ADT radios
     * stay visible when loadSetting applies this after the ADT layout.
     */
    private void setVisibilityDefaultStatus() {
        Log.d(TAG, "setVisibilityDefaultStatus");
        mAdvancedFeature.setVisibility(View.GONE);
        com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(),
                "last_connnected_device_type", "");
        boolean isGearHFPSupported = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext),
                "support.hfp");
        if(!isGearHFPSupported) {
            mSilentCallLayout.setVisibility(View.GONE);
            mSilentCallDivider.setVisibility(View.GONE);
        }else{
            mSilentCallLayout.setVisibility(View.VISIBLE);
            mSilentCallDivider.setVisibility(View.VISIBLE);
        }
        mSosContact.setVisibility(View.VISIBLE);
        mContactlistDivider.setVisibility(View.VISIBLE);
        mDelayTimerLayout.setVisibility(View.VISIBLE);
        mDelayTimerDivider.setVisibility(View.VISIBLE);
    }

    /**
     * ADT layout: shows only the ADT radio group and hides the silent-call, contact, delay-timer
     * and partner rows.
     */
    private void setVisibilityADTStatus() {
        Log.d(TAG, "setVisibilityADTStatus");
        mADTFeature.setVisibility(View.VISIBLE);
        mAdvancedFeature.setVisibility(View.GONE);
        mSilentCallDivider.setVisibility(View.GONE);
        mSilentCallLayout.setVisibility(View.GONE);
        mSosContact.setVisibility(View.GONE);
        mDelayTimerLayout.setVisibility(View.GONE);
        mDelayTimerDivider.setVisibility(View.GONE);
        mContactlistDivider.setVisibility(View.GONE);
    }
    /**
     * Applies the SOS layout and maps the stored preference onto mSilentCallLayout. "none" gives
     * unchecked unless isPopupDialog; "silent" gives checked with the stored name, or unchecked if
     * there is none; any other value gives unchecked.
     */
    private void setStatusSOSMenu() {
        Log.d(TAG, "setStatusSOSMenu");
        if (Build.VERSION.SDK_INT >= 23) {
            safety_silent_call = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(), "send_help_silent_call_pref", "none");
        } else {
            safety_silent_call = Settings.System.getString(mContext.getContentResolver(), "send_help_silent_call_pref");
        }
        Log.d(TAG, "safety_silent_call : "+safety_silent_call);
        setVisibilitySOSStatus();
        // A missing preference checks the mSilentCall_On radio, which the SOS layout does not
        // show, then continues as "none".
        if (safety_silent_call == null) {
            mSilentCall_On.setChecked(true);
            safety_silent_call = "none";
        }

        if (safety_silent_call.equalsIgnoreCase("none")) {
            if(isPopupDialog){
                mSilentCallLayout.setChecked(true);
                mSilentCall_None.setChecked(false);
            }else {
                Log.d(TAG, "mSilentCallLayout.setChecked(false);4444");
                mSilentCallLayout.setChecked(false);
                mSilentCallLayout.setSubText(R.string.sos_silent_call_sub);
            }
        } else if (safety_silent_call.equalsIgnoreCase("silent")) {
            mSilentCallLayout.setChecked(true);
            String safety_emergency_contact_name;
            if (Build.VERSION.SDK_INT >= 23) {
                safety_emergency_contact_name = com.samsung.android.hostmanager.provider.Settings.System.getString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME, null);
            } else {
                safety_emergency_contact_name = Settings.System.getString(mContext.getContentResolver(), PREF_EMERGENCY_CALL_NAME);
            }
            if (safety_emergency_contact_name == null) {
                Log.d(TAG, "mSilentCallLayout.setChecked(false);555");
                mSilentCallLayout.setChecked(false);
                mSilentCallLayout.setSubText(R.string.sos_silent_call_sub);
            } else {
                mSilentCallLayout.setSubText(safety_emergency_contact_name);
            }
        } else {
            Log.d(TAG, "mSilentCallLayout.setChecked(false);666");
            mSilentCallLayout.setChecked(false);
            mSilentCallLayout.setSubText(R.string.sos_silent_call_sub);
        }
    }
    /**
     * Returns true only when the wearable reports support.callforward.numbersync, the host MCC/MNC
     * map to SK_CARRIER, KT_CARRIER or LG_CARRIER through getSIMCarrier, and getWearableStatus is
     * non-null. The wearable's own carrier is looked up and logged but not compared.
     */
    public static boolean isKoreanSim(String deviceID) {
        boolean supported = false;

        if(hasNumberSyncFeature(deviceID)) {
            String host_MCC = getMCC();
            String host_MNC = getMNC();
            String host_carrier = HostManagerInterface.getInstance().getSIMCarrier(deviceID, host_MCC, host_MNC);
            Log.d(TAG, "host_MCC : " + host_MCC + ", host_MNC : " + host_MNC + ", host_carrier : " + host_carrier);
            if (SK_CARRIER.equals(host_carrier)) {
                Log.d(TAG, "isSupportNumberSync() - host device supports numbersync.");

                DeviceInfo mDeviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceID);
                if (mDeviceInfo != null) {
                    String wearable_MCC = mDeviceInfo.getMCC();
                    String wearable_MNC = mDeviceInfo.getMNC();
                    String wearable_carrier = HostManagerInterface.getInstance().getSIMCarrier(deviceID, wearable_MCC, wearable_MNC);
                    Log.d(TAG, "wearable_MCC : " + wearable_MCC + ", wearable_MNC : " + wearable_MNC + ", wearable_carrier : " + wearable_carrier);
                    supported = true;
                    return supported;
                }
            }
            if (KT_CARRIER.equals(host_carrier)) {
                Log.d(TAG, "isSupportNumberSync() - host device supports numbersync.");

                DeviceInfo mDeviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceID);
                if (mDeviceInfo != null) {
                    String wearable_MCC = mDeviceInfo.getMCC();
                    String wearable_MNC = mDeviceInfo.getMNC();
                    String wearable_carrier = HostManagerInterface.getInstance().getSIMCarrier(deviceID, wearable_MCC, wearable_MNC);
                    Log.d(TAG, "wearable_MCC : " + wearable_MCC + ", wearable_MNC : " + wearable_MNC + ", wearable_carrier : " + wearable_carrier);
                    supported = true;
                    return supported;
                }
            }
            if (LG_CARRIER.equals(host_carrier)) {
                Log.d(TAG, "isSupportNumberSync() - host device supports numbersync.");

                DeviceInfo mDeviceInfo = HostManagerInterface.getInstance().getWearableStatus(deviceID);
                if (mDeviceInfo != null) {
                    String wearable_MCC = mDeviceInfo.getMCC();
                    String wearable_MNC = mDeviceInfo.getMNC();
                    String wearable_carrier = HostManagerInterface.getInstance().getSIMCarrier(deviceID, wearable_MCC, wearable_MNC);
                    Log.d(TAG, "wearable_MCC : " + wearable_MCC + ", wearable_MNC : " + wearable_MNC + ", wearable_carrier : " + wearable_carrier);
                    supported = true;
                    return supported;
                }
            }
        } else {
            supported = false;
        }
        return supported;
    }

    /**
     * True only when the wearable feature value is exactly "true"; null or any other string gives
     * false.
     */
    public static boolean hasNumberSyncFeature(String deviceID) {
        boolean hasFeature = false;
        String feature = Utilities.getSupportFeatureWearable(deviceID, "support.callforward.numbersync");
        Log.d(TAG,"hasNumberSyncFeature() - feature : " + feature);
        if("true".equals(feature)) {
            hasFeature = true;
        }
        return hasFeature;
    }

    /**
     * Sends the setup flag to the wearable as JSON message 6010 with "true" or "false".
     */
    public static void sendNumberSyncSetupReq(String deviceID, boolean isSetup) {
        final String tag = "sendNumberSyncSetupReq() ";
        Log.d(TAG, tag + "- isSetup : " + isSetup);
        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceID,
                6010, String.valueOf(isSetup));
    }
    /**
     * Takes the host MCC from getHostStatus. In debuggable builds a non-null value from
     * CallforwardingUtil.ReadValues replaces it, and a null one leaves it alone.
     */
    public static String getMCC() {
        Log.d(TAG, "getMCC()");
        String mcc = null;
        DeviceInfo mDeviceInfo = HostManagerInterface.getInstance().getHostStatus();

        if(mDeviceInfo != null) {
            mcc = mDeviceInfo.getMCC();
        }

        // Force testing..
        if(Utilities.DEBUGGABLE()) {
            String testMCC = getValueFromFile(0);
            if (testMCC != null) {
                Log.d(TAG, "testMCC = " + testMCC);
                mcc = testMCC;
            } else {
                Log.d(TAG, "testMCC is null");
            }
        }
        return mcc;
    }

    /**
     * Same as getMCC for the MNC: host status first, then the debug override when present.
     */
    public static String getMNC() {
        Log.d(TAG, "getMNC()");
        String mnc = null;
        DeviceInfo mDeviceInfo = HostManagerInterface.getInstance().getHostStatus();

        if(mDeviceInfo != null) {
            mnc = mDeviceInfo.getMNC();
        }

        // Force testing..
        if(Utilities.DEBUGGABLE()) {
            String testMNC = getValueFromFile(1);
            if (testMNC != null) {
                Log.d(TAG, "testMNC = " + testMNC);
                mnc = testMNC;
            } else {
                Log.d(TAG, "testMNC is null");
            }
        }
        return mnc;
    }

    /**
     * Key 0 returns the MCC, key 1 the MNC, anything else null. The reader is created on first use
     * and shared through a static field.
     */
    private static String getValueFromFile(int key) {
        String values = null;
        if(mReadValues == null) {
            mReadValues = new CallforwardingUtil.ReadValues();
        }

        switch(key) {
            case 0:
                values = mReadValues.getMCC();
                break;
            case 1:
                values = mReadValues.getMNC();
                break;
            default:
                break;
        }
        return values;
    }

    /**
     * Re-enables the master switch when run; mSettingSwitch must already be set by initializeView.
     */
    class handlerForSmartWakeup implements Runnable {
        @Override
        public void run() {
            mSettingSwitch.setEnabled(true);
        }
    }

    /**
     * Supplies the intro pages: one layout per position 0–3, a page count that follows
     * support.hfp, and before and after each update pass it grows the pager container by the same
     * rule as onPageSelected.
     */
    private class HMSettingSendHelpMessageAdapter extends PagerAdapter {

        private final LayoutInflater mInflater;

        public HMSettingSendHelpMessageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Checked on every call, so the count follows the wearable's current feature report.
            boolean isGearHFPSupported = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext),
                    "support.hfp");
            if(!isGearHFPSupported) {
                return WC1_NUM_PAGES;
            }
            return NUM_PAGES;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Inflates the generic page, then replaces it for positions 0–3; any other position keeps
         * the generic layout. The view is inserted at index 0 and returned as the page key that
         * isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(View pager, int position) {
            Log.i(TAG, "instantiateItem()");
            Log.d(TAG, "position : "+position);
            View v = mInflater.inflate(
                    R.layout.activity_settings_send_help_message_viewpager_gear3, null);

            switch(position) {

                case 0:
                    v = mInflater.inflate(R.layout.setting_sos_gearo_page1_solis, null);
                    break;
                case 1:
                    v = mInflater.inflate(R.layout.setting_sos_gearo_page2_solis, null);
                    break;
                case 2:
                    v = mInflater.inflate(R.layout.setting_sos_gearo_page3_solis, null);
                    break;
                case 3:
                    v = mInflater.inflate(R.layout.setting_sos_gearo_page4_solis, null);
                    break;
                default:
                    break;
            }
            ((ViewPager) pager).addView(v, 0);
            return v;
        }

        /**
         * Removes the view that instantiateItem returned as the key.
         */
        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((View) view);
        }



        @Override
        public boolean isViewFromObject(View view, Object obj) {
            Log.i(TAG, "isViewFromObject()");

            return view == obj;
        }


        //Dynamic VIewPager height Start
        @Override
        public void startUpdate(View v) {
            // Same height rule as onPageSelected: an image of 300px plus a 200px description plus
            // 32dp at density 3.0 (96px) gives at least 596px. A missing view or any other failure
            // is caught and logged.
            Log.i(TAG, "startUpdate()");
            try {
                ImageView SOSimage = (ImageView) getActivity().findViewById(R.id.safety_image);
                ViewGroup.LayoutParams layoutParam2 = SOSimage.getLayoutParams();
                Log.d(TAG, "layoutParam.height2 : " + layoutParam2.height);

                View layoutMainView = (View) getActivity().findViewById(
                        R.id.sendhelpmessage_desc);
                Log.w("layoutParam Height - ", String.valueOf(layoutMainView.getHeight()));
                LinearLayout SOSlayout = (LinearLayout) getActivity().findViewById(
                        R.id.pager2);

                ViewGroup.LayoutParams layoutParam = SOSlayout.getLayoutParams();
                float px = 0;
                try {
                    px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mContext.getResources().getDisplayMetrics());
                }catch (Exception e) {

                }
                Log.d(TAG, "(int)px : " + (int) px);
                if(layoutParam.height < (layoutParam2.height + layoutMainView.getHeight() + (int) px)) {
                    layoutParam.height = layoutParam2.height + layoutMainView.getHeight() + (int) px;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void finishUpdate(View v) {
            // Repeats the height rule after pages are added, when the description view may have
            // been measured.
            Log.i(TAG, "finishUpdate()");
            try {
                ImageView SOSimage = (ImageView) getActivity().findViewById(R.id.safety_image);
                ViewGroup.LayoutParams layoutParam2 = SOSimage.getLayoutParams();
                Log.d(TAG, "layoutParam.height2 : " + layoutParam2.height);

                View layoutMainView = (View) getActivity().findViewById(
                        R.id.sendhelpmessage_desc);
                Log.w("layoutParam Height - ", String.valueOf(layoutMainView.getHeight()));
                LinearLayout SOSlayout = (LinearLayout) getActivity().findViewById(
                        R.id.pager2);

                ViewGroup.LayoutParams layoutParam = SOSlayout.getLayoutParams();
                float px = 0;
                try {
                    px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mContext.getResources().getDisplayMetrics());
                }catch (Exception e) {

                }
                Log.d(TAG, "(int)px : " + (int) px);
                if(layoutParam.height < (layoutParam2.height + layoutMainView.getHeight() + (int) px)) {
                    layoutParam.height = layoutParam2.height + layoutMainView.getHeight() + (int) px;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }

        //Dynamic VIewPager height End
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }



}
