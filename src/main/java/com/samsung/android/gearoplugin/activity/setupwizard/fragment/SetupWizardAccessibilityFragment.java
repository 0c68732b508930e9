/*
 * Shows which accessibility settings are on for the phone during a watch setup step, copies them
 * to the watch, and then picks the next setup screen. On view creation it looks for a per-device
 * accessibility.xml; if the file is absent it builds a waiting dialog and arms a 10-second timer,
 * and a main-looper handler registered with HostManagerInterface cancels both once a 9900 message
 * finds the file. The voice assistant request (settingSync 53) is sent from whichever path runs,
 * and its 9905 reply fills the language and app-list fields. The next button pushes each setting,
 * then either shows the voice assistant dialog or calls setNextActivity.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardLaunchUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be an HMLaunchActivity, because setNextActivity casts mActivity to that
 * type to switch fragments.
 */
public class SetupWizardAccessibilityFragment extends Fragment {
    private static final String TAG = SetupWizardAccessibilityFragment.class.getSimpleName();

    /**
     * Delay in milliseconds for postDelayed, so the fallback sync fires 10 seconds after the view
     * is created.
     */
    private static final int TIMEOUT = 10000;
    private static final int VOICE_ASSISTANT_DIALOG = 0;

    /**
     * Built in onCreateView and checked again by the 9900 branch of the setting handler to decide
     * whether the wait can end.
     */
    String mAccessibilityFilePath;
    /**
     * Set in onAttach; setNextActivity casts it and passes it to launchCompleteActivity.
     */
    protected Activity mActivity;
    HostManagerInterface mHostManagerInterface;

    /**
     * Captured in onCreate; used to build dialogs, read shared preferences and get the power
     * service.
     */
    private Activity mContext;
    private CommonDialog mCommonDialog;
    private SetupwizardBottomLayout mBottomButtonLayout;
    private TextView mDescription;

    private Handler mSettingHandler = null;
    private Handler mTimeoutHandler = null;
    /**
     * Kept as a field so the 9900 branch can remove this exact runnable from mTimeoutHandler.
     */
    private Runnable mRunnable = null;

    private String mDeviceId;
    private String mDeviceName = null;
    private Intent mLaunchIntent = null;
    private CommonDialog mWaitingProgressDialog = null;

    boolean mVoiceAssistantRes = false;
    /**
     * Defaults to true, so if no 9905 reply has been parsed, showDialog takes the same-language
     * branch and lists no apps.
     */
    boolean mIsSameLanguageWithSystem = true;
    boolean mCanDownload = false;
    /**
     * Each parsed reply appends its entries; nothing here clears the list.
     */
    private ArrayList<String> mUnAvailableAppList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes sure the shared interface is initialised before getInstance is used below and in
        // later callbacks.
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
        }
        this.mContext = getActivity();
        mLaunchIntent = getActivity().getIntent();
        mHostManagerInterface = HostManagerInterface.getInstance();
        // A "device_address" extra takes priority over "deviceid"; with neither, mDeviceId stays
        // null.
        if (mLaunchIntent != null && mLaunchIntent.hasExtra("device_address")) {
            mDeviceId = mLaunchIntent.getStringExtra("device_address");
        } else if (mLaunchIntent != null && mLaunchIntent.hasExtra("deviceid")) {
            mDeviceId = mLaunchIntent.getStringExtra("deviceid");
        }
        if (mLaunchIntent != null) {
            mDeviceName = mLaunchIntent.getStringExtra("device_name");
        }
        // Falls back to a Bluetooth name lookup by device id when the intent gave no name.
        if (mDeviceName == null) {
            mDeviceName = SharedCommonUtils.getBTName(mDeviceId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_setupwizard_accessibility, container, false);

        mBottomButtonLayout = view.findViewById(R.id.layout_bottom_button);
        mBottomButtonLayout = view.findViewById(R.id.layout_bottom_button);
        mDescription = view.findViewById(R.id.description);

        // The path is the files directory, a separator, the address path, the model name from
        // getDevieType, a separator and "accessibility.xml".
        mAccessibilityFilePath = FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir().getAbsolutePath() + File.separator +
                HostManagerUtils.getAddressPath(mContext, true) + getDevieType() + File.separator + "accessibility.xml";
        File file = new File(mAccessibilityFilePath);
        Log.d(TAG, "accessibility file path: " + mAccessibilityFilePath);
        Log.d(TAG, "accessibility file existed: " + file.exists());
        // Without the file, the voice assistant request is not sent here; it goes out later from
        // closeWaitingProgress or from the timer runnable.
        if (!file.exists()) {
            startWaitingProgress();
            startTimeoutHandler();
        } else {
            Log.d(TAG, "accessibility file existed: " + file.exists());
            HostManagerInterface.getInstance().settingSync(53, null, null, "voice_assistant_info_req");
        }

        // Must run after mBottomButtonLayout is found above, since it attaches listeners to that
        // layout.
        setListener();
        addSettingHandler();

        // isInMultiWindowMode exists only from API 24, hence the version check before calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode()) {
            Log.d(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
            // -8193 is the bitwise complement of 8192, so this clears that one visibility bit and
            // keeps every other flag.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() & -8193);
            // In multi-window mode the in-layout title bar is shown and the main title view is
            // hidden.
            HostManagerUtils.setMultiViewActionbar(getActivity(), (ScrollView) view.findViewById(R.id.content_scrollview));
            ((LinearLayout) view.findViewById(R.id.title_bar_layout)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.main_title_view)).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds one line per enabled setting in a fixed order: voice assistant, zoom, negative
     * colours, greyscale, mute all sounds and mono audio. The dot goes before the title for
     * left-to-right text and after it for right-to-left, with its spacing mirrored. Every entry
     * except voice assistant starts with a newline, so the text begins with a blank line when
     * voice assistant is not listed.
     */
    private void setDescription() {
        boolean isRTL = HostManagerUtils.isRTL(getActivity());
        String dot;
        if (isRTL) {
            dot = "  " + getString(R.string.number_sync_dot) + " ";
        } else {
            dot = " " + getString(R.string.number_sync_dot) + "  ";
        }
        StringBuilder description = new StringBuilder();
        // Speaker support gates the three audio-related entries: voice assistant, mute all sounds
        // and mono audio.
        boolean speakerSupport = Utilities.isSupportFeatureWearable(mDeviceId, "speaker");
        if (isRTL) {
            // Right-to-left text is aligned to the end so the trailing dots line up.
            mDescription.setGravity(Gravity.END);
        }
        if (speakerSupport && HostManagerUtils.isVoiceAssistantOn(getActivity())) {
            if (isRTL) {
                description.append(getString(R.string.voice_assistant_title)).append(dot);
            } else {
                description.append(dot).append(getString(R.string.voice_assistant_title));
            }
        }
        if (HostManagerUtils.isAccessibilityDisplayEnabledOn(getActivity())) {
            if (isRTL) {
                description.append("\n").append(getString(R.string.zoom_title)).append(dot);
            } else {
                description.append("\n").append(dot).append(getString(R.string.zoom_title));
            }
        }
        if (HostManagerUtils.isHighContrastOn(getActivity())) {
            if (isRTL) {
                description.append("\n").append(getString(R.string.negative_color_title)).append(dot);
            } else {
                description.append("\n").append(dot).append(getString(R.string.negative_color_title));
            }
        }
        if (HostManagerUtils.isGreyscaleOn(getActivity())) {
            if (isRTL) {
                description.append("\n").append(getString(R.string.grayscale_title)).append(dot);
            } else {
                description.append("\n").append(dot).append(getString(R.string.grayscale_title));
            }
        }
        if (speakerSupport) {
            if (HostManagerUtils.isMuteAllSoundOn(getActivity())) {
                if (isRTL) {
                    description.append("\n").append(getString(R.string.mute_all_sounds_title)).append(dot);
                } else {
                    description.append("\n").append(dot).append(getString(R.string.mute_all_sounds_title));
                }
            }
            if (HostManagerUtils.isMonoAudioOn(getActivity())) {
                if (isRTL) {
                    description.append("\n").append(getString(R.string.mono_audio_title)).append(dot);
                } else {
                    description.append("\n").append(dot).append(getString(R.string.mono_audio_title));
                }
            }
        }
        // Called from onResume, so the list is rebuilt each time the fragment comes back to the
        // foreground.
        mDescription.setText(description.toString());
    }

    /**
     * Creates and configures the wait dialog using mContext from onCreate; if that context is null
     * it only logs and the field stays unset.
     */
    public void startWaitingProgress() {
        com.samsung.android.gearoplugin.util.Log.i(TAG, "startWaitingProgress()");
        if (this.mContext != null) {
            this.mWaitingProgressDialog = new CommonDialog(this.mContext, 0, 4, 0);
            this.mWaitingProgressDialog.createDialog();
            this.mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
            this.mWaitingProgressDialog.setCanceledOnTouchOutside(false);
            this.mWaitingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    Log.d(SetupWizardAccessibilityFragment.TAG, "mWaitingProgressDialog onDismissed");
                }
            });
            return;
        }
        Log.d(TAG, "context is null!!!");
    }

    /**
     * Only a dialog that is showing is dismissed; in that case the voice assistant request is sent
     * and the field cleared. Otherwise it only logs and leaves the field as it is.
     */
    public void closeWaitingProgress() {
        Log.d(TAG, "closeWaitingProgress()");
        if (this.mWaitingProgressDialog != null) {
            if (this.mWaitingProgressDialog.isShowing()) {
                this.mWaitingProgressDialog.dismiss();
                // Sent here because onCreateView skips this request when the accessibility file
                // was missing.
                HostManagerInterface.getInstance().settingSync(53, null, null, "voice_assistant_info_req");
                this.mWaitingProgressDialog = null;
                return;
            }
            Log.d(TAG, "closeWaitingProgress() - mWaitingProgressDialog is not showing!!!");
            return;
        }
        Log.d(TAG, "closeWaitingProgress() - mWaitingProgressDialog is null!!!");
    }

    /**
     * Button index 1 syncs settings and then either shows the voice assistant dialog or advances;
     * index 0 advances without syncing anything.
     */
    private void setListener() {
        mBottomButtonLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mBottomButtonLayout::NEXT...");
                // Settings are pushed before the branch, so they reach the watch even when the
                // dialog is shown and the user never confirms it.
                syncWithPhone();

                boolean speakerSupport = Utilities.isSupportFeatureWearable(mDeviceId, "speaker");
                if (HostManagerUtils.isVoiceAssistantOn(getActivity()) && speakerSupport) {
                    showDialog();
                } else {
                    HostManagerInterface.getInstance().settingSync(64, null, null, "fullsync");
                    setNextActivity();
                }
            }
        });

        mBottomButtonLayout.setOnClickButtonListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNextActivity();
            }
        });
    }

    /**
     * Picks the next step in priority order: contacts fragment 2005, the eSIM activity, number
     * sync 2009, auto call forwarding 2008, battery optimisation 2007, and otherwise the
     * completion activity. Example: zero contacts, no eSIM launch, no number sync, hidden call
     * forwarding and API 30 with the package not exempt leads to 2007.
     */
    private void setNextActivity() {
        // Throws ClassCastException if the attached activity is not an HMLaunchActivity.
        HMLaunchActivity activity = (HMLaunchActivity) mActivity;
        Bundle bundle = new Bundle();
        int number_of_contact = mHostManagerInterface.getNumberOfContacts(mDeviceId);
        mHostManagerInterface.logging(TAG, "setNextActivity()::number_of_contacts = " + number_of_contact);
        if (number_of_contact > 0) {
            bundle.putString("deviceId", mDeviceId);
            bundle.putInt("number_of_contacts", number_of_contact);
            activity.updateFragment(2005, bundle);
            return;
        }

        // When the eSIM activity is launched, the host activity finishes and no fragment update
        // follows.
        if (ActivityLauncher.launchOOBEEsimActivity(mContext, mDeviceId)) {
            this.getActivity().finish();
            return;
        }

        if (CallforwardingUtil.isNextNumberSync(mDeviceId)) {
            com.samsung.android.gearoplugin.util.Log.d(TAG, "support Numbersync");
            activity.updateFragment(2009, null);
        } else if (!CallforwardingUtil.isHiddenCallforwarding(mDeviceId) &&
                CallforwardingUtil.isNextAutoCallforwarding(mContext, mDeviceId)) {
            com.samsung.android.gearoplugin.util.Log.d(TAG, "launch activity - SetupWizardAutoCallforwarding");
            activity.updateFragment(2008, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).
                        isIgnoringBatteryOptimizations("com.samsung.accessory")) {
            // isIgnoringBatteryOptimizations exists only from API 23, so older versions skip this
            // step and go to completion.
            activity.updateFragment(2007, null);
        } else {
            com.samsung.android.gearoplugin.util.Log.d(TAG, "launch activity - Gear Manager");
            SetupWizardLaunchUtils.launchCompleteActivity(mActivity);
        }
    }

    /**
     * Uses the Activity overload of onAttach to store the host for setNextActivity.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    public void onResume() {
        super.onResume();
        setDescription();
    }

    public void onPause() {
        super.onPause();
        Log.d(TAG, "inside onPause()");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestory() starts");
        super.onDestroy();
        // Drops the references to both handlers when the fragment is destroyed.
        mTimeoutHandler = null;
        mSettingHandler = null;
    }

    /**
     * Reads every setting once into final strings, so a queued callback sends the values from the
     * moment of the press, each as "true" or "false". Negative colours, greyscale and zoom are
     * always sent; mute all sounds, mono audio and voice assistant are sent only when the device
     * supports a speaker.
     */
    private void syncWithPhone() {
        final boolean speakerSupport = Utilities.isSupportFeatureWearable(mDeviceId, "speaker");
        boolean isSupportDnie = FloatingFeatureFactory.get().getBoolean("SEC_FLOATING_FEATURE_LCD_SUPPORT_MDNIE_HW");
        final String highContrast = String.valueOf(HostManagerUtils.isHighContrastOn(this.getActivity()));
        final String greyscale = String.valueOf(HostManagerUtils.isGreyscaleOn(this.getActivity()));
        final String accessibilityDisplayEnabled = String.valueOf(HostManagerUtils.isAccessibilityDisplayEnabledOn(this.getActivity()));
        final String muteallSounds = String.valueOf(HostManagerUtils.isMuteAllSoundOn(this.getActivity()));
        final String monoAudio = String.valueOf(HostManagerUtils.isMonoAudioOn(this.getActivity()));
        final String samsungTalkbackEnabled = String.valueOf(HostManagerUtils.isVoiceAssistantOn(this.getActivity()));

        Log.d(TAG, "isSupportDNEi :" + isSupportDnie);
        Log.d(TAG, "highContrast :" + highContrast);
        Log.d(TAG, "greyscale :" + greyscale);
        Log.d(TAG, "accessibilityDisplayEnabled :" + accessibilityDisplayEnabled);
        Log.d(TAG, "muteAllSound :" + muteallSounds);
        Log.d(TAG, "monoAudio :" + monoAudio);
        Log.d(TAG, "samsungTalkbackEnabled :" + samsungTalkbackEnabled);
        final BaseHostManagerInterface object = BaseHostManagerInterface.getObject();
        // True only when the interface object exists and reports itself available; then the
        // settings are sent straight away.
        if (!(object == null || !object.IsAvailable())) {
            HostManagerInterface.getInstance().settingSync(46, "negativeColors", "accessibilitySetting", highContrast);
            HostManagerInterface.getInstance()
                    .settingSync(46, "greyscale", "accessibilitySetting", greyscale);
            HostManagerInterface.getInstance()
                    .settingSync(46, "zoom", "accessibilitySetting",
                            accessibilityDisplayEnabled);
            if (speakerSupport) {
                HostManagerInterface.getInstance()
                        .settingSync(46, "muteAllSounds", "accessibilitySetting",
                                muteallSounds);
                HostManagerInterface.getInstance()
                        .settingSync(46, "monoAudio", "accessibilitySetting",
                                monoAudio);
                HostManagerInterface.getInstance()
                        .settingSync(46, "voiceAssistant", "accessibilitySetting",
                                samsungTalkbackEnabled);
                return;
            }
            return;
        } else {
            // Used when the interface is not yet connected; it sends the same settings once the
            // connection is reported.
            BaseHostManagerInterface.OnConnectedCb callback = new BaseHostManagerInterface.OnConnectedCb() {
                public void onConnected() {
                    HostManagerInterface.getInstance().settingSync(46, "negativeColors", "accessibilitySetting", highContrast);
                    HostManagerInterface.getInstance()
                            .settingSync(46, "greyscale", "accessibilitySetting", greyscale);
                    HostManagerInterface.getInstance()
                            .settingSync(46, "zoom", "accessibilitySetting",
                                    accessibilityDisplayEnabled);
                    if (speakerSupport) {
                        HostManagerInterface.getInstance()
                                .settingSync(46, "muteAllSounds", "accessibilitySetting",
                                        muteallSounds);
                        HostManagerInterface.getInstance()
                                .settingSync(46, "monoAudio", "accessibilitySetting",
                                        monoAudio);
                        HostManagerInterface.getInstance().settingSync(46, "voiceAssistant", "accessibilitySetting", samsungTalkbackEnabled);
                    }
                }
            };
            // The callback is queued before init is started, so it is already waiting when the
            // connection comes up.
            HostManagerInterface.getInstance().addConnCallbackToQ(callback, 0);
            HostManagerInterface.getInstance().init(this.getActivity());
        }
    }

    /**
     * Returns the model name for mDeviceId, falling back to the "MODEL" entry in the
     * "bnr_deviceinfo" preferences, and returns "" rather than null so the path built from it
     * never contains "null".
     */
    public String getDevieType() {
        String deviceType = HostManagerUtils.getGearModelName(mDeviceId);
        Log.d(TAG, "getInstalledAppInfo deviceType" + deviceType);
        if (TextUtils.isEmpty(deviceType)) {
            SharedPreferences preferences = mContext.getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
            deviceType = preferences.getString("MODEL", null);
            Log.d(TAG, "getInstalledAppInfo deviceType" + deviceType);
        }
        if (deviceType == null) {
            deviceType = "";
        }
        return deviceType;
    }

    /**
     * After 10 seconds it sends the voice assistant request and then the 31 full sync, with a 500
     * ms sleep between them. If the sleep is interrupted, the catch block skips the second
     * request. Handler() binds to the looper of the calling thread, which here is the one running
     * onCreateView.
     */
    private void startTimeoutHandler() {
        this.mTimeoutHandler = new Handler();
        this.mRunnable = new Runnable() {
            public void run() {
                try {
                    HostManagerInterface.getInstance().settingSync(53, null, null, "voice_assistant_info_req");
                    Thread.sleep(500);
                    HostManagerInterface.getInstance().settingSync(31, null, null, "fullsync");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        this.mTimeoutHandler.postDelayed(this.mRunnable, (long) TIMEOUT);
    }

    /**
     * Bound to the main looper so its callbacks can touch views and dialogs. A 9905 message
     * carries the JSON reply under "result". A 9900 message ends the wait only if the
     * accessibility file now exists, by closing the dialog and cancelling the timer. All other
     * codes are ignored.
     */
    private void addSettingHandler() {
        this.mSettingHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 9905:
                        mVoiceAssistantRes = true;
                        voiceAssistantInfoParse(msg.getData().getString("result"));
                        break;
                    case 9900:
                        if (new File(mAccessibilityFilePath).exists()) {
                            closeWaitingProgress();
                            if (mTimeoutHandler != null && mRunnable != null) {
                                mTimeoutHandler.removeCallbacks(mRunnable);
                                return;
                            }
                            return;
                        }
                        return;
                }
            }
        };
        // Registered with the shared interface so its replies are delivered to this fragment's
        // handler.
        HostManagerInterface.getInstance().setSettingHandler(this.mSettingHandler);
    }

    /**
     * Expects the keys "isSameLanguageWithSystem", "canDownload" and "unavailableAppList", the
     * last as one comma-separated string. For example "a,b" appends "a" and "b", and an empty
     * string appends a single empty entry. A missing key throws JSONException, which is caught,
     * but fields read before that key keep their new values.
     */
    private void voiceAssistantInfoParse(String result) {
        try {
            Log.d(TAG, result);
            JSONObject jsonObject = new JSONObject(result);
            mIsSameLanguageWithSystem = jsonObject.getBoolean("isSameLanguageWithSystem");
            Log.d(TAG, "mIsSameLanguageWithSystem : " + mIsSameLanguageWithSystem);
            mCanDownload = jsonObject.getBoolean("canDownload");
            Log.d(TAG, "mCanDownload : " + mCanDownload);
            String appList = jsonObject.getString("unavailableAppList");
            Log.d(TAG, "appList : " + appList);
            String[] infoData = appList.split(",");
            mUnAvailableAppList.addAll(Arrays.asList(infoData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses a dialog that is already showing, otherwise builds a new one. Same language: a title
     * line followed by one " - name" line per unavailable app, with no newline after the last; for
     * example ["a","b"] gives the title, " - a" and " - b". Different language: an install prompt
     * if a download is possible, else a notice whose OK button is relabelled to settings.
     */
    private void showDialog() {
        if (mCommonDialog == null || !mCommonDialog.isShowing()) {
            mCommonDialog = new CommonDialog(getActivity(), 0, 0, 3);
            mCommonDialog.createDialog();
        }
        mCommonDialog.setCanceledOnTouchOutside(false);
        if (mIsSameLanguageWithSystem){
            StringBuilder message = new StringBuilder();
            message.append(getActivity().getString(R.string.voice_assistant_cant_be_used_dialog_title)).append("\n");

            if (mUnAvailableAppList != null && mUnAvailableAppList.size() != 0) {
                for(int i = 0; i < mUnAvailableAppList.size(); i++) {
                    message.append(" - ").append(mUnAvailableAppList.get(i));
                    if (i != mUnAvailableAppList.size() - 1) {
                        message.append("\n");
                    }
                }
            }

            mCommonDialog.setMessage(message.toString());
        } else {
            if (mCanDownload) {
                mCommonDialog.setMessage(getActivity().getString(R.string.install_language_for_voice_assistant_text));
                mCommonDialog.setTextToOkBtn(getActivity().getString(R.string.install_language_for_voice_assistant_ok_btn_text));
            } else {
                mCommonDialog.setMessage(getActivity().getString(R.string.isnt_supported_for_your_current_language_text));
                mCommonDialog.setTextToOkBtn(getActivity().getString(R.string.app_name_settings));
            }
        }

        mCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                // Returning false lets the back key continue to the dialog's default handling
                // after the dismiss.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mCommonDialog.dismiss();
                }
                return false;
            }
        });
        mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field on dismiss makes the next showDialog build a fresh dialog.
                mCommonDialog = null;
            }
        });
        mCommonDialog.setCancelBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mCommonDialog != null) {
                    mCommonDialog.dismiss();
                }
            }
        });
        // Only the same-language path advances the setup flow. The download path shows a toast and
        // sends request 52, and the unsupported path opens system settings; both leave this screen
        // in place.
        mCommonDialog.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mIsSameLanguageWithSystem) {
                    SALogUtil.insertSALog("851", 8505L, "Voice Assistant switch",
                            "Off->On");
                    HostManagerInterface.getInstance().settingSync(64, null, null, "fullsync");
                    setNextActivity();
                } else {
                    if (mCanDownload) {
                        Toast.makeText(getActivity(), R.string.check_your_gear, Toast.LENGTH_LONG).show();
                        HostManagerInterface.getInstance().settingSync(52, null, null, "language_download_start");
                    } else {
                        // Opens the system locale settings screen through its action string.
                        getActivity().startActivity(new Intent("android.settings.LOCALE_SETTINGS"));
                    }
                }

                if (mCommonDialog != null) {
                    mCommonDialog.dismiss();
                }
            }
        });
    }
}
