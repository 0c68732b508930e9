/*
 * Implements a settings screen that turns a wearable's emergency help-message feature on or off
 * and keeps the phone-side flags in step with it. Each onStart runs initializeView, which looks up
 * the views, wires the listeners, sets up a three-page illustration pager and chooses the first
 * switch state. It then either asks for an emergency contact or calls loadSetting to apply the
 * stored values. Switch changes go through onCheckedChanged to setSOSdata, which writes the
 * "send_help_pref" preference and several system settings and then calls sendSafetyOnOff to push
 * the state to the wearable. Static fields such as mSendHelpPrefShared, sContactName and
 * isSettingsChecked are shared by every instance. The camera and voice checks clear the picture
 * and recording flags when the host or the wearable cannot support them.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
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

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSafetyNSContact;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendHelpMessage_Solis;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements OnCheckedChangeListener so the fragment can install itself on mSettingSwitch.
 * initializeView first installs an anonymous listener that only updates the label, then replaces
 * it with this. loadSetting and onPause detach it, so whether a setChecked call reaches setSOSdata
 * depends on which listener is installed at that moment.
 */
public class HMSettingSendHelpMessage extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    private static String TAG = HMSettingSendHelpMessage.class.getSimpleName();

    private static final String PREF_SOS_AGREE = "PrefSOSAgree";

    /**
     * Boolean preference read with getPreBooleanWithFilename under the PREF_SETTING file name.
     * While it is false, setSOSdata opens the agreement screen instead of enabling the feature.
     * When it is true in the disabled branch of initializeView, the switch is forced off.
     */
    private static final String PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN =
            "PrefSafetyAgreementsDoNotAgain";
    private static final String PREF_SETTING = "PrefSettings";

    /**
     * Static cache of the "send_help_pref" preference parsed as an int. An empty string maps to 0,
     * and only the value 1 makes loadSetting take the enabled path. Being static, the value
     * outlives this fragment instance and is shared by every instance.
     */
    private static int mSendHelpPrefShared = 0x00;
    /**
     * Index into the interval dialog list: 0 for "once", 1 when the stored interval is 10 and 2
     * when it is 20. Any other stored value, including a missing one (default 0), maps to index 0.
     */
    private static int mIntervalSelected = 0x00;
    /**
     * Cached voice-recording choice, passed as the second argument of every sendSafetyOnOff call.
     * It is a boxed Boolean and must never become null, because sendSafetyOnOff unboxes it in a
     * comparison outside its try block.
     */
    private static Boolean mGetVoiceRecording = false;

    /**
     * Contact names that onResume joins with ", " into the contact row subtitle. The field is
     * public and static, so any code can fill it before this fragment resumes; when it is empty
     * the row shows the common "none" text.
     */
    public static ArrayList<String> sContactName = new ArrayList<>();
    /**
     * Public static mirror of the switch state. Every path that changes the ON/OFF label also
     * updates it, so other screens can read the last known state without this fragment's views.
     */
    public static boolean isSettingsChecked = false;
    /**
     * Page indicator container. onResume indexes children 0 to 2 directly, so the layout must hold
     * at least NUM_PAGES children or getChildAt returns null.
     */
    private LinearLayout  mPageMark;
    /**
     * Index of the indicator dot that is currently lit, so onPageSelected can turn it off before
     * lighting the new one. onResume resets it to 0 together with the dots.
     */
    private int mPrevPosition = 0;
    private SettingDoubleTextItem mSosContact;
    private CommonDialog mContactDialog;
    /**
     * Minute values stored under AUTOMATIC_SENDING_INTERVAL, indexed by the MESSAGE_INTERVAL_*
     * constants. For example, choosing index 1 in the dialog parses "10" and stores the integer
     * 10.
     */
    private final CharSequence[] entryValues = { "0", "10", "20"};
    /**
     * Host activity, captured in onCreateView and set to null in onDestroy. Most setting reads and
     * writes take their content resolver from it, so those methods must not run after onDestroy.
     */
    private Activity mContext = null;
    /**
     * Page count the pager adapter reports. It must match the three cases handled in
     * instantiateItem and the three indicator children reset in onResume.
     */
    private static final int NUM_PAGES = 0x03;

    private ViewPager mPager = null;
    private PagerAdapter mPagerAdapter = null;
    private View mCustomView = null;
    private Switch mSettingSwitch = null;

    private HostManagerInterface mHostManagerInterface = null;
    private SettingsSetup mSettingsSetup = null;

    /**
     * Phone-side package looked up through PackageManager. Its versionCode must be at least 2 for
     * voice recording to stay available.
     */
    private static final String PACKAGE_NAME_SAFETY_ASSURANCE = "com.sec.android.app.safetyassurance";
    /**
     * Package name checked on the wearable with Utilities.isSupportAppPackageWearable. If it is
     * absent there, the voice-recording row is hidden.
     */
    private static final String PACKAGE_NAME_VOICE_RECORDER = "com.samsung.voicememo-c1";

    private ImageView mImgSendHelpMsg = null;
    private TextView mSendHelpDesc = null;
    private SettingDoubleTextWithSwitchItem mSendSoundRecordingLayout = null;
    private View mSettingSendSoundRecordingDivider = null;
    /**
     * Single-choice dialog built in onClickScreenOnPressing. Its handlers dismiss it through this
     * field, so the field must stay set while the dialog is showing.
     */
    private CustomDialog mWakeUpGesturePopup = null;
    /**
     * Current device id from getCurrentDeviceID. It is used to look up the Bluetooth name and to
     * check for a package on the wearable.
     */
    private String mBTAddress;
    private String mDeviceName;
    private TextView mSwitchText;
    private boolean mSwitchFlag = false;
    private LinearLayout mSendhelpSwitchLayout = null;
    String szToken = "EmergencyGearO";
    String cszToken = "EmergencyGearONS";
    int size = 0;

    /**
     * Positions of the three interval choices in the dialog list and in entryValues. The select
     * handler compares msg.what against them.
     */
    private static final int MESSAGE_INTERVAL_ONCE = 0;
    private static final int MESSAGE_INTERVAL_10MINUTE = 1;
    private static final int MESSAGE_INTERVAL_20MINUTE = 2;

    /**
     * Each key in this group is written through the host provider settings on API 23 and later and
     * through platform Settings.System below that. The exceptions are the calls that name one
     * store directly for every API level.
     */
    private static final String USER_AGREE_TO_USE_LOCATION_SERVICE =
            "user_agree_to_use_location_service";
    private static final String SEND_DUAL_CAPTURED_IMAGE = "send_dual_captured_image";
    private static final String SEND_VOCREC = "send_vocrec";
    private static final String AUTOMATIC_SENDING_INTERVAL = "automatic_sending_interval";
    /**
     * Platform setting read in checkSupportSendEmergencyPicture. A stored value equal to
     * FORCED_SHUTTER_SOUND_ON disables picture sending; a missing key reads as
     * FORCED_SHUTTER_SOUND_OFF.
     */
    private static final String CSC_KEY_FORCED_SHUTTERSOUND =
            "csc_pref_camera_forced_shuttersound_key";
    private static final int FORCED_SHUTTER_SOUND_ON = 1;
    private static final int FORCED_SHUTTER_SOUND_OFF = 0;
    private static final String SEND_B_EMERGENCY_MESSAGE = "send_b_emergency_message";
    /**
     * Camera support from the wearable's feature map under "camera". It keeps its previous value,
     * initially false, when checkSupportCamera finds no feature map.
     */
    private Boolean mIsWearableCameraSupport = false;
    private static final int NO_CONTACT = 0;

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.setting_safety_list);
    }

    /**
     * Captures the activity, the device id and the Bluetooth name before inflating. The views
     * themselves are found later in initializeView through getActivity().findViewById, so they are
     * only reachable once this layout is attached to the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        mContext = getActivity();
        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        mDeviceName = HostManagerUtils.getBTName(mBTAddress);
        Log.d(TAG, "mDeviceName : "+mDeviceName);
        mSwitchFlag = true;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_settings_send_help_message_gear3, container,
                false);
    }

    /**
     * Runs on every onStart. It fetches the device's SettingsSetup, wires the contact row, the
     * switch row, the pager and the voice row, and registers the content observer. It then picks
     * the first switch state from "safety_enable" and the contact count, and ends in one of two
     * ways: it asks for a contact when the switch is on with none saved, or it calls loadSetting
     * to apply the stored values.
     */
    private void initializeView() {
        Log.i(TAG, "initializeView()");
        mHostManagerInterface = HostManagerInterface.getInstance();
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mSettingsSetup = mHostManagerInterface.getSettingsSetup(deviceId);

        mSwitchText = null;

        // Emergency contact row. Any exception from onClickEmergencyContact is logged instead of
        // thrown, so a failed launch leaves the screen running.
        mSosContact = (SettingDoubleTextItem) getActivity().findViewById(R.id.sending_message_to);
        mSosContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickEmergencyContact(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        mSwitchText = (TextView) getActivity().findViewById(R.id.TextView_switch);
        // Tapping the whole row toggles the switch through onClickSendHelp. The listener installed
        // at that moment then handles the change.
        mSendhelpSwitchLayout = (LinearLayout) getActivity().findViewById(R.id.Linear_MSwitch);
        mSendhelpSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickSendHelp();
            }
        });
        mSettingSwitch = (Switch) getActivity().findViewById(R.id.SendHelpSwitch);
        // Temporary listener that only updates the label and isSettingsChecked. Both branches
        // below replace it with this fragment before the method returns.
        mSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onChangeSendHelpSwitch();
            }
        });

        // Watches SEND_DUAL_CAPTURED_IMAGE in the platform settings store, with descendant URIs
        // included. The observer only logs, and onDestroy unregisters it.
        getActivity().getContentResolver()
                .registerContentObserver(
                        Settings.System.getUriFor(SEND_DUAL_CAPTURED_IMAGE), true,
                        mSafetyStatusObserver);

        // An empty preference counts as 0; any other value is parsed with Integer.valueOf. For
        // example "1" gives 1, and a non-numeric value throws NumberFormatException.
        String sendHelpPrefShared = mHostManagerInterface.getPreference(deviceId, "send_help_pref");
        mSendHelpPrefShared =
                sendHelpPrefShared.equals("") ? 0 : Integer.valueOf(sendHelpPrefShared);

        // Reads "safety_enable" from the platform store at every API level, while onResume uses
        // the host provider on API 23 and later. Only 1 counts as enabled; a missing key reads as
        // 0.
        int sendSOSmessage =
                Settings.System.getInt(getActivity().getContentResolver(),
                        "safety_enable", 0);
        boolean isSupportedSendHelpMessage = sendSOSmessage == 0x01;
        Log.d(TAG, "isSupportedSendHelpMessage : " + isSupportedSendHelpMessage);

        mPager = (ViewPager) getActivity().findViewById(R.id.pager);
        mPageMark = (LinearLayout) getActivity().findViewById(R.id.indicatorlayout);
        // Pager of three illustration pages. The adapter also grows the pager2 container so the
        // image, the description and a margin fit.
        mPagerAdapter = new HMSettingSendHelpMessageAdapter(getActivity());
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Moves the lit dot from mPrevPosition to the new page, then applies the same pager2
            // height rule as the adapter. It assumes selected_page is within the indicator's child
            // count.
            @Override
            public void onPageSelected(int selected_page) {
                Log.d(TAG, "mPrevPosition : " + mPrevPosition);
                Log.d(TAG, "selected_page : " + selected_page);

                mPageMark.getChildAt(mPrevPosition).setBackgroundResource(
                        R.drawable.gm_page_indicator_off);
                mPageMark.getChildAt(selected_page).setBackgroundResource(
                        R.drawable.gm_page_indicator_on);
                mPrevPosition = selected_page;
                ImageView SOSimage = (ImageView) getActivity().findViewById(R.id.safety_image);
                ViewGroup.LayoutParams layoutParam2 = SOSimage.getLayoutParams();
                Log.d(TAG, "layoutParam.height2 : " + layoutParam2.height);
                View layoutMainView = getActivity().findViewById(R.id.sendhelpmessage_desc);
                Log.d(TAG, "layoutMainView.getHeight() : " + layoutMainView.getHeight());
                Log.w("layoutParam Height - ", String.valueOf(layoutMainView.getHeight()));
                LinearLayout SOSlayout = (LinearLayout) getActivity().findViewById(R.id.pager2);
                ViewGroup.LayoutParams layoutParam = SOSlayout.getLayoutParams();

                // If the dp conversion throws, px stays 0 and the margin is left out of the height
                // sum.
                float px = 0;

                try {
                    // Converts 32dp to pixels for the current density. For example, density 2.0
                    // gives 64 px and density 3.0 gives 96 px.
                    px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                            mContext.getResources().getDisplayMetrics());
                } catch (Exception e) {
                }

                Log.d(TAG, "(int)px : " + (int) px);
                // Grow the pager container so the image, the description and a 32dp margin fit
                if (layoutParam.height < layoutParam2.height + layoutMainView.getHeight()
                        + (int) px) {
                    // The height only ever grows. With image 300, description 200 and margin 64, a
                    // container height of 500 becomes 564, while 600 stays 600.
                    layoutParam.height = layoutParam2.height + layoutMainView.getHeight() + (int) px;
                }

            }
        });

        // Voice-recording row. Clicking it flips SEND_VOCREC and sends the new choice to the
        // wearable.
        mSendSoundRecordingLayout =
                (SettingDoubleTextWithSwitchItem) getActivity().findViewById(
                        R.id.SettingSendSoundRecording);
        mSettingSendSoundRecordingDivider =
                (View) getActivity().findViewById(R.id.SettingSendSoundRecordingDivider);

        mSendSoundRecordingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClickSendSoundRecording");
                onClickSendSoundRecording(v);
            }
        });

        // When the feature is enabled, the listener is removed first so setChecked(true) does not
        // reach setSOSdata. The switch is turned on only if at least one emergency contact exists.
        // Then this fragment becomes the listener.
        if (isSupportedSendHelpMessage) {
            mSettingSwitch.setOnCheckedChangeListener(null);
            if (HMSettingSafetyAssistance.queryEmergencyContactSize(mContext) != 0) {
                mSettingSwitch.setChecked(true);
                mSwitchText.setText(R.string.on_text);
                isSettingsChecked = true;
            }
            mSettingSwitch.setOnCheckedChangeListener(this);
        } else {
            mContext.getSharedPreferences(PREF_SETTING, 0);

            // If the "do not show again" flag is set, the switch is forced off while only the
            // label-updating listener is installed. This fragment is installed afterwards, so that
            // change never reaches setSOSdata.
            if (HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceId,
                    PREF_SETTING, PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN)) {
                mSettingSwitch.setChecked(false);
                isSettingsChecked = false;
            }
            mSettingSwitch.setOnCheckedChangeListener(this);
            isSettingsChecked = false;
        }

        mImgSendHelpMsg = (ImageView) getActivity().findViewById(R.id.safety_image);

        // When the switch is on but no contact exists, the contact prompt is built and both
        // feature checks run. The cached preference is reset to 0, and loadSetting is skipped on
        // this path.
        if (HMSettingSafetyAssistance.queryEmergencyContactSize(mContext) == 0 && mSettingSwitch.isChecked()) {
            Log.d(TAG, "Primary contact is Empty. move to Primary page");
            onClickSendhelpMessageWhenContactEmpty();
            checkSupportCamera();
            mSendHelpPrefShared = 0;
            checkSupportVoiceRecording();
        } else {
            Log.d(TAG, "Primary contact is Exist. move to Sendhelp Page");
            if (mSettingSwitch.isChecked()) {
                mSwitchText.setText(R.string.on_text);
                isSettingsChecked = true;
            } else {
                mSwitchText.setText(R.string.off_text);
                isSettingsChecked = false;
            }
            // loadSetting detaches the listener, rereads the stored preference and may overturn
            // the switch state chosen above.
            loadSetting();
        }
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        initializeView();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        // finish() only schedules the activity's end, so the rest of onResume still runs against
        // the views of this fragment.
        if((HostManagerUtils.getSupportFeatureWearable(
                HostManagerUtils.getCurrentDeviceID(mContext),
                "release.version").equalsIgnoreCase("solis")) ||!Utilities.isGearVP1(getContext())){
            getActivity().finish();
            Navigator.startSecondLvlFragment(getContext(), HMSettingSendHelpMessage_Solis.class);
        }
        // Puts the indicator back on the first page; this relies on mPageMark holding three
        // children.
        mPrevPosition = 0;
        mPageMark.getChildAt(1).setBackgroundResource(R.drawable.gm_page_indicator_off);
        mPageMark.getChildAt(2).setBackgroundResource(R.drawable.gm_page_indicator_off);
        mPageMark.getChildAt(0).setBackgroundResource(R.drawable.gm_page_indicator_on);
        Log.d(TAG, "SOSname size : "+sContactName.size()); 
        // Builds the subtitle by joining the names with ", ". For example, the list [X, Y] gives
        // "X, Y".
        if(sContactName.size() > 0){
            for(int i = 0; i<sContactName.size(); i++){
                Log.d(TAG, "SOSname : "+sContactName.get(i)); 
                if(i==0){
                    mSOSNameArray = sContactName.get(i);
                }else{
                    mSOSNameArray = mSOSNameArray + ", " + sContactName.get(i);
                }
            }
            mSosContact.setSubText(mSOSNameArray);
            int mCheckSOS;
            // On API 23 and later, the switch state comes from the host provider store; below
            // that, it comes from platform Settings.System.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                mCheckSOS = com.samsung.android.hostmanager.provider.Settings.System.getInt(mContext.getContentResolver(),
                        "safety_enable", 0x00);
            } else{
                mCheckSOS = Settings.System.getInt(getActivity().getContentResolver(),
                        "safety_enable", 0x00);
            }
            // This listener is this fragment, so setChecked calls setSOSdata, but only when the
            // checked state actually changes.
            if(mCheckSOS == 1){
                mSettingSwitch.setChecked(true);
                isSettingsChecked = true;
            }
            else{
                mSettingSwitch.setChecked(false);
                isSettingsChecked = false;
            }
        }else{
            // With no names, the row shows the common "none" text and the switch is left as it is.
            mSosContact.setSubText(getResources().getString(R.string.common_none));
        }

        // Copies the switch state into the location-consent and emergency-message flags. When the
        // switch is off, it also disables the voice-recording row and makes it non-clickable.
        if(mSettingSwitch.isChecked()){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(),
                        USER_AGREE_TO_USE_LOCATION_SERVICE,
                        1);
                com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity().getContentResolver(),
                        SEND_B_EMERGENCY_MESSAGE,
                        0x01);
            }else{
                Settings.System.putInt(mContext.getContentResolver(),
                        USER_AGREE_TO_USE_LOCATION_SERVICE,
                        1);
                Settings.System.putInt(getActivity().getContentResolver(),
                        SEND_B_EMERGENCY_MESSAGE,
                        0x01);
            }
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(),
                        USER_AGREE_TO_USE_LOCATION_SERVICE,
                        0);
                com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity().getContentResolver(),
                        SEND_B_EMERGENCY_MESSAGE,
                        0x00);
            }else{
                Settings.System.putInt(mContext.getContentResolver(),
                        USER_AGREE_TO_USE_LOCATION_SERVICE,
                        0);
                Settings.System.putInt(getActivity().getContentResolver(),
                        SEND_B_EMERGENCY_MESSAGE,
                        0x00);
            }
            mSendSoundRecordingLayout.setEnabled(false);
            mSendSoundRecordingLayout.setFocusable(false);
            mSendSoundRecordingLayout.setClickable(false);
        }
        // Runs on every resume, even when the switch did not change. It re-sends the state to the
        // wearable and, when the switch is on without a stored agreement, opens the agreement
        // screen again.
        setSOSdata(mSettingSwitch.isChecked());
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
        mSettingSwitch.setOnCheckedChangeListener(null);
        if(mContactDialog != null && mContactDialog.isShowing()){
            Log.d(TAG, "onPause :: ContactDialog != null && mContactDialog.isShowing()");
            mContactDialog.dismiss();
            mContactDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        if (mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(mSafetyStatusObserver);
        }
        if(mContactDialog != null && mContactDialog.isShowing()){
            Log.d(TAG, "onDestroy :: ContactDialog != null && mContactDialog.isShowing()");
            mContactDialog.dismiss();
            mContactDialog = null;
        }
        mContext = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                Log.d(TAG, "onOptionsItemSelected home");
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter with a fixed set of three pages. instantiateItem, startUpdate and finishUpdate each
     * re-run the rule that grows pager2 to fit the image, the description and a 32dp margin.
     */
    private class HMSettingSendHelpMessageAdapter extends PagerAdapter {
        private final LayoutInflater mInflater;

        public HMSettingSendHelpMessageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        /**
         * Positions 0 to 2 each inflate their own page layout. The view is added at index 0 of the
         * pager and returned as its own key, which is why isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(View pager, int position) {
            Log.i(TAG, "instantiateItem()");
            Log.d(TAG, "position : " + position);
            // Default layout, kept only for a position outside 0 to 2, which getCount does not
            // produce.
            View v =
                    mInflater.inflate(
                            R.layout.activity_settings_send_help_message_viewpager_gear3, null);

            switch (position) {
                case 0:
                    v = mInflater.inflate(R.layout.setting_sos_gearo_page1, null);
                    break;
                case 1:
                    v = mInflater.inflate(R.layout.setting_sos_gearo_page2, null);
                    break;
                case 2:
                    v = mInflater.inflate(R.layout.setting_sos_gearo_page3, null);
                    break;
            }

            // Same height rule as onPageSelected. The whole block sits in a try, so a missing view
            // or a null activity only prints a stack trace and leaves the page to be added.
            try {
                ImageView SOSimage = (ImageView) getActivity().findViewById(R.id.safety_image);
                ViewGroup.LayoutParams layoutParam2 = SOSimage.getLayoutParams();

                Log.d(TAG, "layoutParam.height2 : " + layoutParam2.height);

                View layoutMainView = getActivity().findViewById(R.id.sendhelpmessage_desc);

                Log.d(TAG, "layoutMainView.getHeight() : " + layoutMainView.getHeight());

                Log.w("layoutParam Height - ", String.valueOf(layoutMainView.getHeight()));

                LinearLayout SOSlayout = (LinearLayout) getActivity().findViewById(R.id.pager2);

                ViewGroup.LayoutParams layoutParam = SOSlayout.getLayoutParams();

                float px = 0;

                try {
                    px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                            mContext.getResources().getDisplayMetrics());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "(int)px : " + (int) px);
                if (layoutParam.height < layoutParam2.height + layoutMainView.getHeight()
                        + (int) px) {
                    layoutParam.height = layoutParam2.height + layoutMainView.getHeight() + (int) px;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            ((ViewPager) pager).addView(v, 0);
            // The view itself is the key object that the pager later hands back to
            // isViewFromObject and destroyItem.
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            Log.i(TAG, "isViewFromObject()");
            return view == obj;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View v) {
            Log.i(TAG, "startUpdate()");
            try {
                ImageView SOSimage = (ImageView) getActivity().findViewById(R.id.safety_image);
                ViewGroup.LayoutParams layoutParam2 = SOSimage.getLayoutParams();
                Log.d(TAG, "layoutParam.height2 : " + layoutParam2.height);
                View layoutMainView = getActivity().findViewById(R.id.sendhelpmessage_desc);
                Log.w("layoutParam Height - ", String.valueOf(layoutMainView.getHeight()));
                LinearLayout SOSlayout = (LinearLayout) getActivity().findViewById(R.id.pager2);
                ViewGroup.LayoutParams layoutParam = SOSlayout.getLayoutParams();
                float px = 0;

                try {
                    px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                            mContext.getResources().getDisplayMetrics());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "(int)px : " + (int) px);
                if (layoutParam.height < layoutParam2.height + layoutMainView.getHeight()
                        + (int) px) {
                    layoutParam.height = layoutParam2.height + layoutMainView.getHeight() + (int) px;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((View) view);
        }

        @Override
        public void finishUpdate(View v) {
            Log.i(TAG, "finishUpdate()");
            try {
                ImageView SOSimage = (ImageView) getActivity().findViewById(R.id.safety_image);
                ViewGroup.LayoutParams layoutParam2 = SOSimage.getLayoutParams();
                Log.d(TAG, "layoutParam.height2 : " + layoutParam2.height);
                View layoutMainView = getActivity().findViewById(R.id.sendhelpmessage_desc);
                Log.w("layoutParam Height - ", String.valueOf(layoutMainView.getHeight()));
                LinearLayout SOSlayout = (LinearLayout) getActivity().findViewById(R.id.pager2);
                ViewGroup.LayoutParams layoutParam = SOSlayout.getLayoutParams();
                float px = 0;

                try {
                    px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                            mContext.getResources().getDisplayMetrics());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "(int)px : " + (int) px);
                if (layoutParam.height < layoutParam2.height + layoutMainView.getHeight()
                        + (int) px) {
                    layoutParam.height = layoutParam2.height + layoutMainView.getHeight() + (int) px;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runnable that turns mSettingSwitch back on; since it touches a view, it must run on the UI
     * thread.
     */
    class handlerForSmartWakeup implements Runnable {
        @Override
        public void run() {
            mSettingSwitch.setEnabled(true);
        }
    };

    /**
     * The observer's Handler is built on the thread that creates the fragment, so onChange is
     * delivered there. It reads SEND_DUAL_CAPTURED_IMAGE and only logs it; -1 is logged when the
     * read fails.
     */
    private final ContentObserver mSafetyStatusObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            int safeCamera = -1;
            try {
                safeCamera = Settings.System.getInt(mContext.getContentResolver(),
                        SEND_DUAL_CAPTURED_IMAGE, 0);
                Log.d(TAG, "Observed SafetyDeclared status : " + safeCamera);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "safetyStatusObserver ::  " + safeCamera);

            super.onChange(selfChange);
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
        setSOSdata(isChecked);
    }

    /**
     * Shows the interval chooser with three labels and preselects the stored choice. For example,
     * a stored 20 preselects index 2. When the user picks a choice, its minute value from
     * entryValues is written to the host provider store.
     */
    public void onClickScreenOnPressing(View view) {
        String mPer1 = getString(R.string.once);
        String mPer2 = getString(R.string.safety_message_interval_10minutes);
        String mPer3 = getString(R.string.safety_message_interval_20minutes);

        final String[] intervalList = {
                mPer1, mPer2, mPer3
        };

        // The current interval is read from the platform store here, but the choice is written to
        // the host provider store below, and loadSetting reads it from the host provider.
        int forLog = Settings.System.getInt(
                getActivity().getContentResolver(),
                AUTOMATIC_SENDING_INTERVAL,
                0);
        Log.d(TAG, "interVal = " + forLog);
        if (forLog == 10)
            mIntervalSelected = 1;
        else if (forLog == 20)
            mIntervalSelected = 2;
        else
            mIntervalSelected = 0;

        mWakeUpGesturePopup = new CustomDialog(getActivity(), 7);
        mWakeUpGesturePopup.setCanceledOnTouchOutside(false);
        mWakeUpGesturePopup.setTitleText(R.string.settings_message_interval);
        mWakeUpGesturePopup.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mWakeUpGesturePopup.dismiss();
            }
        });
        // The handler gets the chosen index in msg.what. Any index other than 0 or 1 is treated as
        // the 20-minute choice.
        mWakeUpGesturePopup.setSingleSelectHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mWakeUpGesturePopup.dismiss();
                Log.d(TAG, "onClickInterval selectedIdx index[" + msg.what + "]");
                if (msg.what == MESSAGE_INTERVAL_ONCE) {
                    mIntervalSelected = MESSAGE_INTERVAL_ONCE;
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity()
                            .getContentResolver(),
                            AUTOMATIC_SENDING_INTERVAL,
                            Integer.parseInt((String) entryValues[MESSAGE_INTERVAL_ONCE]));
                } else if (msg.what == MESSAGE_INTERVAL_10MINUTE) {
                    mIntervalSelected = MESSAGE_INTERVAL_10MINUTE;
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity()
                            .getContentResolver(),
                            AUTOMATIC_SENDING_INTERVAL,
                            Integer.parseInt((String) entryValues[MESSAGE_INTERVAL_10MINUTE]));
                } else {
                    mIntervalSelected = MESSAGE_INTERVAL_20MINUTE;
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity()
                            .getContentResolver(),
                            AUTOMATIC_SENDING_INTERVAL,
                            Integer.parseInt((String) entryValues[MESSAGE_INTERVAL_20MINUTE]));
                }
                Log.d(TAG, "After set onClickInterVal mIntervalSelected : [" + mIntervalSelected
                        + "]");
            }
        });
        // The list is set after show(), with mIntervalSelected as the preselected row.
        mWakeUpGesturePopup.show();
        mWakeUpGesturePopup.setListAdapter(intervalList, mIntervalSelected);
    }

    /**
     * Flips the row's checked state and writes SEND_VOCREC as 0 or 1 to the store that matches the
     * API level. It then caches the new choice and calls sendSafetyOnOff with onOff always true.
     * The row is disabled and made non-clickable whenever the switch is off, so clicks normally
     * arrive only while the feature is on.
     */
    public void onClickSendSoundRecording(View view) {
        if (mSendSoundRecordingLayout.isChecked()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity()
                        .getContentResolver(),
                        SEND_VOCREC,
                        0x00);
            } else {
                android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                        SEND_VOCREC,
                        0x00);
            }
            mSendSoundRecordingLayout.setChecked(false);
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity()
                        .getContentResolver(),
                        SEND_VOCREC,
                        0x01);
            } else {
                android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                        SEND_VOCREC,
                        0x01);
            }
            mSendSoundRecordingLayout.setChecked(true);
        }
        // The value is read back only for the log line; the cached choice below comes from the row
        // itself.
        int getVoiceRecording;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getVoiceRecording= com.samsung.android.hostmanager.provider.Settings.System.getInt(mContext.getContentResolver(),
                    SEND_VOCREC,
                    0);
        }
        else {
            getVoiceRecording = Settings.System.getInt(mContext.getContentResolver(),
                    SEND_VOCREC,
                    0);
        }
        Log.d(TAG, "onClickSendSoundRecording getVoiceRecording : " + getVoiceRecording);
        // Cached so that later sendSafetyOnOff calls from other paths send the same recording
        // choice.
        mGetVoiceRecording = mSendSoundRecordingLayout.isChecked();
        sendSafetyOnOff(true,mGetVoiceRecording);
    }

    /**
     * Builds the "no emergency contact" dialog only if none exists yet. OK stores the preference
     * as 1, sets "safety_enable" to 1 and opens the contact editor. Cancel or Back turns the
     * switch off. Each close sets mContactDialog to null, so the next call builds a fresh dialog.
     */
    public void onClickSendhelpMessageWhenContactEmpty() {
        Log.d(TAG, "onClickSendhelpMessageWhenContactEmpty()");
        if (mContactDialog == null) {
            mContactDialog = new CommonDialog(mContext, 1, 0, 5);
            mContactDialog.createDialog();
            mContactDialog.setFocusToButtons();
            mContactDialog.setCanceledOnTouchOutside(false);
            mContactDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean ret = false;
                    // Back is consumed (returns true) after the switch is turned off; every other
                    // key returns false and passes through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mSettingSwitch.setChecked(false);
                        isSettingsChecked = false;
                        mContactDialog.cancel();
                        mContactDialog = null;
                        ret = true;
                    }
                    return ret;
                }
            });
            mContactDialog.setTitle(getString(R.string.settings_emergency_contact));
            mContactDialog.setMessage(getResources().getString(R.string.settings_emergency_contact_empty));
            mContactDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the feature as enabled before any contact is chosen, so the choice is
                    // already stored when the user returns.
                    HostManagerInterface.getInstance().updatePreference(
                            HostManagerUtils.getCurrentDeviceID(mContext),
                       "send_help_pref",
                       String.valueOf(0x01));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.samsung.android.hostmanager.provider.Settings.System
                                .putInt(mContext.getContentResolver(),
                                        "safety_enable", 0x01);
                    } else {
                        Settings.System.putInt(mContext.getContentResolver(),
                                        "safety_enable", 0x01);
                    }
                    // The host feature flag "support.primarycontact" chooses between the system
                    // emergency-contact intent and the HMSettingSafetyNSContact fragment.
                    // onClickEmergencyContact and onRequestPermissionsResult make the same choice.
                    if (Utilities.isSupportFeatureHost("support.primarycontact")) {
                        Intent emergencyContact = new Intent("com.sec.android.app.contacts.action.INTERACTION_EMERGENCY_MESSAGE");
                        startActivity(emergencyContact);
                    } else {
                        Navigator.startSecondLvlFragment(mContext,
                                HMSettingSafetyNSContact.class);
                    }
                    mContactDialog.dismiss();
                    mContactDialog = null;
                }
            });
            mContactDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If this fragment is the installed listener, turning the switch off here goes
                    // through setSOSdata(false), which stores the preference as 0.
                    mSettingSwitch.setChecked(false);
                    isSettingsChecked = false;
                    mContactDialog.cancel();
                    mContactDialog = null;
                }
            });
        }
    }

    /**
     * Applies the stored state with the switch listener detached, so its own setChecked calls skip
     * setSOSdata. In order, it reads the preference and SEND_VOCREC, sets safety_cam_disable from
     * the picture flag and runs the camera and voice checks, which may clear flags. It then sets
     * the switch and pushes the state to the wearable, reinstalls the listener and maps the stored
     * interval to a dialog index.
     */
    private void loadSetting() {
        Log.i(TAG, "loadSetting()");
        mSettingSwitch.setOnCheckedChangeListener(null);
        String mSendHelpPrefSharedString =
                mHostManagerInterface.getPreference(
                        HostManagerUtils.getCurrentDeviceID(mContext),
                        "send_help_pref");
        mSendHelpPrefShared =
                mSendHelpPrefSharedString.equals("") ? 0 : Integer.valueOf(
                        mSendHelpPrefSharedString);
        Log.d(TAG, "SendhelpActivity_message sharedprefer on/off : "
                + mSendHelpPrefShared);

        int getVoiceRecording;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getVoiceRecording= com.samsung.android.hostmanager.provider.Settings.System.getInt(mContext.getContentResolver(),
                    SEND_VOCREC,
                    0);
        }
        else {
            getVoiceRecording = Settings.System.getInt(mContext.getContentResolver(),
                    SEND_VOCREC,
                    0);
        }
        Log.d(TAG, "loadsetting getVoiceRecording : " + getVoiceRecording);

        // Only a stored 1 counts as on; a missing key reads as 0 and counts as off.
        if (getVoiceRecording == 1) {
            mGetVoiceRecording = true;
        } else{
            mGetVoiceRecording = false;
        }

        mSendSoundRecordingLayout.setChecked(mGetVoiceRecording);

        // The picture flag is read from the platform store at every API level. safety_cam_disable
        // is its inverse: a flag of 1 writes 0, and any other value writes 1.
        int getSendPicture = Settings.System.getInt(mContext.getContentResolver(),
                SEND_DUAL_CAPTURED_IMAGE,
                0);

        Log.d(TAG, "loadsetting getSendPicture : " + getSendPicture);

        if (getSendPicture == 1) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(),
                        "safety_cam_disable",
                        0x00);
            }else{
                Settings.System.putInt(mContext.getContentResolver(),
                        "safety_cam_disable",
                        0x00);
            }
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(),
                        "safety_cam_disable",
                        0x01);
            }else{
                Settings.System.putInt(mContext.getContentResolver(),
                        "safety_cam_disable",
                        0x01);
            }
        }

        // Read back only for logging; a missing key defaults to 1.
        int forLog;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            forLog = com.samsung.android.hostmanager.provider.Settings.System.getInt(mContext.getContentResolver(),
                    "safety_cam_disable",
                    0x01);
        }
       else{
            forLog = Settings.System.getInt(mContext.getContentResolver(),
                    "safety_cam_disable",
                    0x01);
        }
        Log.d(TAG, "Safety Disable on/off : " + forLog);

        // The camera check runs first and itself calls checkSupportSendEmergencyPicture. That call
        // can also hide the voice row before checkSupportVoiceRecording runs.
        checkSupportCamera();

        checkSupportVoiceRecording();

        Log.d(TAG, "SendhelpActivity_message sharedprefer on/off : "
                + mSendHelpPrefShared);

        // With the preference at 1, the switch is turned on only when a contact exists.
        // "safety_enable" is still written as 1 and the wearable is told "on" whether or not a
        // contact exists.
        if (mSendHelpPrefShared == 1) {
            if (HMSettingSafetyAssistance.queryEmergencyContactSize(mContext) != 0) {
                mSettingSwitch.setChecked(true);
                mSwitchText.setText(R.string.on_text);
            isSettingsChecked = true;
            }
            // LoggerUtil gets the value 1000 for on and 0 for off; sendSafetyOnOff sends the same
            // values.
            new LoggerUtil.Builder(mContext, "S010")
                    .setValue(1000L).buildAndSend();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 1);
            else
                android.provider.Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 1);
            sendSafetyOnOff(true,mGetVoiceRecording);
        } else {
            // Every other value, including 0 from an empty preference, takes the off path. That
            // path disables the voice row, writes "safety_enable" as 0 and tells the wearable
            // "off".
            mSettingSwitch.setChecked(false);
            new LoggerUtil.Builder(mContext, "S010")
                    .setValue(0L).buildAndSend();
            mSwitchText.setText(R.string.off_text);
            isSettingsChecked = false;
            mSendSoundRecordingLayout.setEnabled(false);
            mSendSoundRecordingLayout.setFocusable(false);
            mSendSoundRecordingLayout.setClickable(false);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 0);
            else
                android.provider.Settings.System.putInt(mContext.getContentResolver(), "safety_enable", 0);
            sendSafetyOnOff(false,mGetVoiceRecording);
        }

        mSettingSwitch.setOnCheckedChangeListener(this);

        // Read from the host provider store at every API level. For example, 10 maps to index 1,
        // and any value other than 10 or 20 maps to 0.
        int getCurrentInterval = com.samsung.android.hostmanager.provider.Settings.System.getInt(getActivity().getContentResolver(),
                AUTOMATIC_SENDING_INTERVAL, 0);

        if (getCurrentInterval == 10)
            mIntervalSelected = 1;
        else if (getCurrentInterval == 20)
            mIntervalSelected = 2;
        else
            mIntervalSelected = 0;
    }

    /**
     * Logs the state, works out the inverted recording value and enables or disables the voice
     * row. It then sets safety on the cached SettingsSetup, stores "safety" as "true" or "false",
     * and sends message id 5010 with the recording value. A NullPointerException from these steps
     * is only printed. For example, with mSettingsSetup null on the off path, nothing is stored or
     * sent.
     */
    public void sendSafetyOnOff(Boolean onOff,Boolean voiceRecording) {
        Log.i(TAG, "sendSafetyOnOff()");
        if(onOff){
            new LoggerUtil.Builder(mContext, "S010")
                    .setValue(1000L).buildAndSend();
        } else{
            new LoggerUtil.Builder(mContext, "S010")
                    .setValue(0L).buildAndSend();
        }

        Log.d(TAG, "sendSafetyOnOff_Boolean in : " + onOff);
        // The wearable expects "0" when voice recording is on and "1" when it is off
        String sendRecordValue = "1";
        // voiceRecording must not be null: comparing it with true unboxes it, and this line sits
        // outside the try.
        if(voiceRecording == true){
            sendRecordValue = "0";
        }

        if(onOff)
            mSendSoundRecordingLayout.setEnabled(true);
        else
            mSendSoundRecordingLayout.setEnabled(false);

        try{
            String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
            if (onOff) {
                // mSettingsSetup is fetched again when it is missing, but only on the on path.
                if (mSettingsSetup == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                    deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
                    mSettingsSetup = mHostManagerInterface.getSettingsSetup(deviceId);
                }
                mSettingsSetup.setSafety(true);
                mHostManagerInterface.setSettingsSetup(deviceId, "safety", "true");
                Log.d(TAG, "sendRecordValue : "+sendRecordValue);
                mHostManagerInterface.sendJSONDataFromApp(
                        deviceId,
                        5010,
                        sendRecordValue);
            } else {
                mSettingsSetup.setSafety(false);
                mHostManagerInterface.setSettingsSetup(deviceId, "safety", "false");
                Log.d(TAG, "sendRecordValue : "+sendRecordValue);
                mHostManagerInterface.sendJSONDataFromApp(
                        deviceId,
                        5010,
                        sendRecordValue);
            }
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Runs three independent checks, and any of them can disable picture sending. The listed sales
     * codes from the "ro.csc.sales_code" property also disable voice recording. The Korea check
     * disables only the picture. The forced shutter-sound setting or the camera's shutter-sound
     * capability can disable the picture too.
     */
    private void checkSupportSendEmergencyPicture() {
        Log.i(TAG, "checkSupportSendEmergencyPicture()");
        // if dual shutter sound is disabled from CSC. SendEmergencyPicture is
        // blocked
        String salesCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
        Log.d(TAG, "salesCode : " + salesCode);
        // dont support safe camera for japan.
        if (salesCode.equalsIgnoreCase("DCM") || salesCode.equalsIgnoreCase("KDI")
                || salesCode.equalsIgnoreCase("XJP")) {
            Log.d(TAG, "Japan salesCode : " + salesCode + ", So camera and voice memo is disabled.");
            notSupportSendEmergencyPicture();
            notSupportSendSoundRecording();
        }
        // dont support safe camera for korea.
        if (Utilities.isKoreaModel()) {
            Log.d(TAG, "Korea salesCode : " + salesCode + ", So camera is disabled.");
            notSupportSendEmergencyPicture();
        }

        int forcedShutterSound = Settings.System.getInt(mContext.getContentResolver(),
                CSC_KEY_FORCED_SHUTTERSOUND,
                FORCED_SHUTTER_SOUND_OFF);
        Log.d(TAG, "forcedShutterSound : " + forcedShutterSound);

        // When the phone reports no cameras, info keeps its defaults, so canDisableShutterSound
        // stays false and picture sending is disabled.
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (Camera.getNumberOfCameras() > 0) {
            Camera.getCameraInfo(0, info);
        }

        Log.d(TAG, "info0.canDisableShutterSound : " + info.canDisableShutterSound);

        if (forcedShutterSound == FORCED_SHUTTER_SOUND_ON
                || !info.canDisableShutterSound) {
            Log.d(TAG,
                    "hidePictureRecordingLayout() forcedShutterSound is true. So camera is disabled.");
            notSupportSendEmergencyPicture();
        }
    }

    /**
     * Writes SEND_DUAL_CAPTURED_IMAGE as 0 to the host provider store at every API level. It also
     * writes safety_cam_disable as 1 to the store that matches the API level.
     */
    private void notSupportSendEmergencyPicture() {
        com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity().getContentResolver(),
                SEND_DUAL_CAPTURED_IMAGE,
                0x00);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            com.samsung.android.hostmanager.provider.Settings.System.putInt(mContext.getContentResolver(),
                    "safety_cam_disable",
                    0x01);
        }else{
            Settings.System.putInt(mContext.getContentResolver(),
                    "safety_cam_disable",
                    0x01);
        }
    }

    /**
     * Hides the row and its divider, clears the cached choice and writes SEND_VOCREC as 0. Later
     * sendSafetyOnOff calls therefore send "1" for recording.
     */
    private void notSupportSendSoundRecording() {
        mSendSoundRecordingLayout.setVisibility(View.GONE);
        mSettingSendSoundRecordingDivider.setVisibility(View.GONE);
        mGetVoiceRecording = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            com.samsung.android.hostmanager.provider.Settings.System
                    .putInt(mContext.getContentResolver(),
                            SEND_VOCREC,
                            0x00);
        }
        else {
            Settings.System.putInt(mContext.getContentResolver(),
                    SEND_VOCREC,
                    0x00);
        }
    }

    /**
     * Uses the feature map of the current device. When there is no device id, it uses the first
     * entry of all wearable statuses. Boolean.valueOf treats "true" in any case as true and
     * anything else, including null, as false; for example {"camera":"TRUE"} gives true. Only
     * NullPointerException is caught, so an empty status list throws IndexOutOfBoundsException.
     */
    private void checkSupportCamera() {
        HashMap<String, String> wearableDeviceFeatures = null;
        String deviceID = HostManagerUtils.getCurrentDeviceID(mContext);

        try {
            if (deviceID != null) {
                if(mHostManagerInterface.getWearableStatus(deviceID) != null){
                    wearableDeviceFeatures = mHostManagerInterface.getWearableStatus(deviceID).getDeviceFeature();
                    Log.d(TAG, "checkSupportCamera() deviceID is not null.");
                    }
            } else {
                if (mHostManagerInterface.getAllWearableStatus() != null){
                    wearableDeviceFeatures = ((DeviceInfo) mHostManagerInterface.getAllWearableStatus().get(0)).getDeviceFeature();
                    Log.d(TAG, "checkSupportCamera() deviceID is null.  ");
                    }
            }
            if (wearableDeviceFeatures != null)
                mIsWearableCameraSupport = Boolean.valueOf(wearableDeviceFeatures.get("camera"));

            if (mIsWearableCameraSupport) {
                Log.d(TAG,
                        "checkSupportCamera() camara is supported. SendEmergencyPictureLayout is visible");
            } else {
                Log.d(TAG,
                        "checkSupportCamera() camara is not supported. SendEmergencyPictureLayout is invisible");
                com.samsung.android.hostmanager.provider.Settings.System.putInt(getActivity()
                        .getContentResolver(),
                        SEND_DUAL_CAPTURED_IMAGE,
                        0x00);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    com.samsung.android.hostmanager.provider.Settings.System
                            .putInt(mContext.getContentResolver(),
                                    "safety_cam_disable",
                                    0x01);
                }else{
                    Settings.System.putInt(mContext.getContentResolver(),
                            "safety_cam_disable",
                            0x01);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Runs even when the wearable reports a camera, so the phone-side rules can still disable
        // picture sending.
        checkSupportSendEmergencyPicture();
    }

    /**
     * Voice recording stays available only if the host has the "support.primarycontact" feature,
     * the phone package's versionCode is at least 2 and the wearable has the recorder package. For
     * example, a missing phone package gives versionCode 0 and hides the row. The "SALES_CODE"
     * value stored under "bnr_deviceinfo" can also hide it.
     */
    private void checkSupportVoiceRecording() {
        if (Utilities.isSupportFeatureHost("support.primarycontact")) {
            int safetyVersionCode = getSafetyAssurancehVersionCode();
            Log.d(TAG, "checkSupportVoiceRecording() getSafetyAssurancehVersionCode : "
                    + safetyVersionCode);

            if (safetyVersionCode < 2
                    || !Utilities.isSupportAppPackageWearable(mBTAddress,PACKAGE_NAME_VOICE_RECORDER)) {
                Log.d(TAG,
                        "checkSupportVoiceRecording() safetyVersionCode < 2, Or w-voicerecorder package is not in Gear. So voice memo is disabled.");
                notSupportSendSoundRecording();
            }
        } else {
            notSupportSendSoundRecording();
        }
        String salesCode = HostManagerInterface
                .getInstance().getPreferenceWithFilename(
                        HostManagerUtils.getCurrentDeviceID(mContext),
                        "bnr_deviceinfo", "SALES_CODE");
        Log.d(TAG, "Sales code = " + salesCode);
        if (isJapanRegionGearSVoiceSamsung(salesCode))
            notSupportSendSoundRecording();
    }

    /**
     * Returns true only for an exact, case-sensitive match of one of four codes. A null salesCode
     * returns false, because each check calls equals on the constant.
     */
    public static boolean isJapanRegionGearSVoiceSamsung(String salesCode) {
        boolean ret = false;
        Log.d(TAG, "Sales code = " + salesCode);

        if ("XJP".equals(salesCode) || "DCM".equals(salesCode) || "KDI".equals(salesCode)
                || "SBM".equals(salesCode)) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns the package's versionCode, or 0 when the package is not installed or a
     * NullPointerException is thrown inside the try.
     */
    private int getSafetyAssurancehVersionCode() {
        int versionCode = 0;
        Log.i(TAG, "getSafetyAssurancehVersionCode()");
        PackageManager packageManager = mContext.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(PACKAGE_NAME_SAFETY_ASSURANCE, 0);
            Log.i(TAG, "SafetyAssurance application versionCode : " + packageInfo.versionCode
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
     * Updates only the label and isSettingsChecked; nothing is stored or sent to the wearable
     * here.
     */
    public void onChangeSendHelpSwitch() {
        Log.d(TAG, "onChangeSendHelpSwitch:isChecked=" + mSettingSwitch.isChecked());
        if (mSettingSwitch.isChecked() == true) {
            Log.d(TAG, "senhelpmessage switch off -> on");
            mSwitchText.setText(R.string.on_text);
            isSettingsChecked = true;
        } else {
            Log.d(TAG, "senhelpmessage switch on -> off");
            mSwitchText.setText(R.string.off_text);
            isSettingsChecked = false;

        }
    }

    /**
     * Toggles the switch in response to a tap on its row. The checked listener installed at that
     * moment does the storing and sending.
     */
    public void onClickSendHelp() {
        Log.d(TAG, "onClickSendHelp:isChecked=" + mSettingSwitch.isChecked());

        if (mSettingSwitch.isChecked()) {
            mSettingSwitch.setChecked(false);
            isSettingsChecked = false;
        } else {
            if (HMSettingSafetyAssistance.queryEmergencyContactSize(mContext) == 0
                    && mSettingSwitch.isChecked()) {
                mSettingSwitch.setChecked(true);
                isSettingsChecked = true;
                 onClickSendhelpMessageWhenContactEmpty();
                 mSendHelpPrefShared = 0;
            } else {
                mSettingSwitch.setChecked(true);
                isSettingsChecked = true;
            }
        }
    }

    /**
     * Request code shared by the rationale dialog, the direct permission request and
     * onRequestPermissionsResult.
     */
    private static final int NEED_PERMISSION_CODE = 127;

    /**
     * Builds a non-cancelable rationale dialog. Only for NEED_PERMISSION_CODE does it get a
     * message and an OK button that requests WRITE_CONTACTS; any other status leaves the message
     * null and OK without a listener. Cancel only dismisses the dialog.
     */
    private void showAlertDialog(final int status) {
        Log.d(TAG, "showAlertDialog() status:" + status);
        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle("Permission");
        commonDialog.setCancelable(false);

        String message = null;

        switch (status) {
            case NEED_PERMISSION_CODE:
                message = "Need external storage permission for fake_server functionality";
                break;
        }

        commonDialog.setMessage(message);

        switch (status) {
            case NEED_PERMISSION_CODE:
                commonDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                        requestPermissions(new String[] {
                            android.Manifest.permission.WRITE_CONTACTS
                        }, NEED_PERMISSION_CODE);
                    }
                });
                break;
        }
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                if (mContext != null) {
                    Log.d(TAG, "Clicked cancel on exception dialog");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int request, String[] permissions, int[] grantResult) {
        if (request == NEED_PERMISSION_CODE) {
            if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult() STATUS_REQUEST_PERMISSION_WRITE_CONTACTS: granded");
                if (Utilities.isSupportFeatureHost("support.primarycontact")) {
                    Intent intent = new Intent("com.sec.android.app.contacts.action.INTERACTION_EMERGENCY_MESSAGE");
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
     * Joined contact names, rebuilt in onResume from sContactName.
     */
    private String mSOSNameArray = null;
    /**
     * When WRITE_CONTACTS is already held, opens the contact screen straight away. Otherwise it
     * shows the rationale dialog if the system asks for one, or requests the permission directly.
     * Either way, the result arrives in onRequestPermissionsResult.
     */
    public void onClickEmergencyContact(View view) {
        Log.d(TAG, "onClickEmergencyContact");

        if (mContext.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            if (Utilities.isSupportFeatureHost("support.primarycontact")) {
                Log.d(TAG, "onClickEmergencyContact::Samsung");
                Intent intent = new Intent("com.sec.android.app.contacts.action.INTERACTION_EMERGENCY_MESSAGE");
                startActivity(intent);
            } else {
                Log.d(TAG, "onClickEmergencyContact::NotSamsung");
                Navigator.startSecondLvlFragment(mContext, HMSettingSafetyNSContact.class);
            }
        } else {
            Log.d(TAG, "android.Manifest.permission.WRITE_CONTACTS not granted."
                    + "Lets request");
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_CONTACTS)) {
                showAlertDialog(NEED_PERMISSION_CODE);
            } else {
                requestPermissions(
                        new String[] {
                            android.Manifest.permission.WRITE_CONTACTS
                        }, NEED_PERMISSION_CODE);
            }
        }
    }
    /**
     * Central handler for the switch state. When on without an agreement, it opens the agreement
     * screen and stores nothing. When on with an agreement, it either asks for a contact (none
     * saved) or stores the preference as 1 and the on flags and pushes "on". Both on cases end by
     * syncing the label and consent flags to the switch. When off, it stores 0, disables the voice
     * row, clears the flags and pushes "off".
     */
    public void setSOSdata(boolean isChecked){
        if(isChecked){
            new LoggerUtil.Builder(mContext, "S010")
                    .setValue(1000L).buildAndSend();
        } else{
            new LoggerUtil.Builder(mContext, "S010")
                    .setValue(0L).buildAndSend();
        }
        // Re-reads the preference; the contact-empty branch below resets the cached value to 0.
        String mSendHelpPrefSharedString =
                mHostManagerInterface.getPreference(
                        HostManagerUtils.getCurrentDeviceID(mContext),
                        "send_help_pref");
        mSendHelpPrefShared =
                mSendHelpPrefSharedString.equals("") ? 0 : Integer.valueOf(
                        mSendHelpPrefSharedString);
        if (isChecked) {
            mContext.getSharedPreferences(PREF_SETTING, 0);
        if (!HostManagerInterface.getInstance().getPreBooleanWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                PREF_SETTING, PREF_ITEM_SAFETY_AGREEMENT_DIALOG_DO_NOT_AGAIN)) {
                    Log.d(TAG, "User not agreed yet. Agreement Disclaimer Dialog is will show");
                    Navigator.startSecondLvlFragment(mContext,
                            HMSettingSafetyArgeement.class,
                            new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent el) {
                                    // FLAG_ACTIVITY_CLEAR_TOP reuses an agreement activity that is
                                    // already in the task and removes the activities above it,
                                    // instead of stacking a second copy.
                                    el.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                }
                            });
        } else {
                    Log.d(TAG, "User already agreed lasttime. So agreement Dialog is will be not shown");
                    // Asks for a contact only when the switch is still checked and no contact
                    // exists. Otherwise it stores the preference, writes "safety_enable" and both
                    // consent flags as 1, and pushes "on".
                    if (HMSettingSafetyAssistance.queryEmergencyContactSize(mContext) == 0
                            && mSettingSwitch.isChecked()) {
                            Log.d(TAG, "User already agreed lasttime. but Primary contact is empty");
                        mSendHelpPrefShared = 0;
                        onClickSendhelpMessageWhenContactEmpty();
                    } else {
                            Log.d(TAG, "User already agreed lasttime. Primary contact is exist. send to current Safety value to Gear");
                    HostManagerInterface.getInstance().updatePreference(
                        HostManagerUtils.getCurrentDeviceID(mContext),
                        "send_help_pref",
                        String.valueOf(0x01));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        com.samsung.android.hostmanager.provider.Settings.System
                                .putInt(mContext.getContentResolver(), "safety_enable",
                                        0x01);
                    else
                        Settings.System.putInt(mContext.getContentResolver(),
                                        "safety_enable", 0x01);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                com.samsung.android.hostmanager.provider.Settings.System
                                        .putInt(mContext.getContentResolver(),
                                                USER_AGREE_TO_USE_LOCATION_SERVICE,
                                                0x01);
                                com.samsung.android.hostmanager.provider.Settings.System
                                        .putInt(getActivity().getContentResolver(),
                                                SEND_B_EMERGENCY_MESSAGE,
                                                0x01);
            } else {
                                Settings.System.putInt(mContext.getContentResolver(),
                                                USER_AGREE_TO_USE_LOCATION_SERVICE,
                                                0x01);
                                Settings.System.putInt(getActivity().getContentResolver(),
                                                SEND_B_EMERGENCY_MESSAGE,
                                                0x01);
                            }
                            sendSafetyOnOff(true, mGetVoiceRecording);
                    }
            }
                // The label and the consent flags follow the live switch state, not the isChecked
                // argument.
                if (mSettingSwitch.isChecked() == true) {
                    mSwitchText.setText(R.string.on_text);
                    isSettingsChecked = true;
                } else {
                    mSwitchText.setText(R.string.off_text);
                isSettingsChecked = false;
                }
                if (mSettingSwitch.isChecked()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(
                                mContext.getContentResolver(),
                                USER_AGREE_TO_USE_LOCATION_SERVICE,
                                0x01);
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(
                                getActivity().getContentResolver(),
                                SEND_B_EMERGENCY_MESSAGE,
                                0x01);
                    } else {
                        Settings.System.putInt(mContext.getContentResolver(),
                                USER_AGREE_TO_USE_LOCATION_SERVICE,
                                0x01);
                        Settings.System.putInt(getActivity().getContentResolver(),
                                SEND_B_EMERGENCY_MESSAGE,
                                0x01);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.samsung.android.hostmanager.provider.Settings.System
                                .putInt(mContext.getContentResolver(),
                                        USER_AGREE_TO_USE_LOCATION_SERVICE,
                                        0x00);
                        com.samsung.android.hostmanager.provider.Settings.System
                                .putInt(getActivity().getContentResolver(),
                                        SEND_B_EMERGENCY_MESSAGE,
                                        0x00);
                } else {
                        Settings.System.putInt(mContext.getContentResolver(),
                                USER_AGREE_TO_USE_LOCATION_SERVICE,
                                0x00);
                        Settings.System.putInt(getActivity().getContentResolver(),
                                SEND_B_EMERGENCY_MESSAGE,
                                0x00);
                }
            }
        } else {
                // The off path writes the preference as 0 first, so the next loadSetting takes its
                // off branch.
                mHostManagerInterface.updatePreference(
                    HostManagerUtils.getCurrentDeviceID(mContext),
                    "send_help_pref",
                    String.valueOf(0x00));
            mSendSoundRecordingLayout.setEnabled(false);
            mSendSoundRecordingLayout.setFocusable(false);
            mSendSoundRecordingLayout.setClickable(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(
                            mContext.getContentResolver(),
                            "safety_enable",
                            0x00);
                } else {
                    Settings.System.putInt(mContext.getContentResolver(),
                            "safety_enable",
                            0x00);
                }
                if (mSettingSwitch.isChecked() == true) {
                    mSwitchText.setText(R.string.on_text);
                isSettingsChecked = true;
                } else {
                    mSwitchText.setText(R.string.off_text);
                isSettingsChecked = false;
                }
                // Writes the consent flags from the live switch state; the block after it then
                // writes 0 to both at every API level.
                if (mSettingSwitch.isChecked()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(
                                mContext.getContentResolver(),
                                USER_AGREE_TO_USE_LOCATION_SERVICE,
                                0x01);
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(
                                getActivity().getContentResolver(),
                                SEND_B_EMERGENCY_MESSAGE,
                                0x01);
                } else {
                        Settings.System.putInt(mContext.getContentResolver(),
                                USER_AGREE_TO_USE_LOCATION_SERVICE,
                                0x01);
                        Settings.System.putInt(getActivity().getContentResolver(),
                                SEND_B_EMERGENCY_MESSAGE,
                                0x01);
                }
            } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(
                                mContext.getContentResolver(),
                                USER_AGREE_TO_USE_LOCATION_SERVICE, 0x00);
                        com.samsung.android.hostmanager.provider.Settings.System.putInt(
                                getActivity().getContentResolver(),
                                SEND_B_EMERGENCY_MESSAGE,
                                0x00);
                } else {
                        Settings.System.putInt(mContext.getContentResolver(),
                                USER_AGREE_TO_USE_LOCATION_SERVICE,
                                0x00);
                        Settings.System.putInt(getActivity().getContentResolver(),
                                SEND_B_EMERGENCY_MESSAGE,
                                0x00);
                }
            }
                // Writes 0 to both flags whatever the branch above did, so the off path always
                // leaves them at 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(
                            mContext.getContentResolver(),
                            USER_AGREE_TO_USE_LOCATION_SERVICE,
                            0x00);
                    com.samsung.android.hostmanager.provider.Settings.System.putInt(
                            getActivity().getContentResolver(),
                            SEND_B_EMERGENCY_MESSAGE,
                            0x00);
            } else {
                Settings.System.putInt(mContext.getContentResolver(),
                        USER_AGREE_TO_USE_LOCATION_SERVICE,
                        0x00);
                Settings.System.putInt(getActivity().getContentResolver(),
                        SEND_B_EMERGENCY_MESSAGE,
                        0x00);
            }
            // Pushes "off" along with the cached recording choice, which is still sent as the
            // message value.
            sendSafetyOnOff(false, mGetVoiceRecording);
        }
    }
}
