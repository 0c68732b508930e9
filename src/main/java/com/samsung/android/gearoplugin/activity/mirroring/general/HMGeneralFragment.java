/*
 * Drives a settings screen for the connected device's input keyboard and text-to-speech options.
 * onStart looks up views from the host activity, wires the click and seek-bar listeners and builds
 * the related-link hints. onResume either reads settings from HostManagerInterface right away, or
 * connects first and reads them in the connection callback. updateSettingValue stores the keyboard
 * and TTS objects in fields, and updateUI shows or hides each section depending on whether each
 * object is null. Speech-rate changes go back to the host through settingSync, and taps on list
 * items open separate screens through Navigator.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures.HMAdvancedFeaturesFragment;
import com.samsung.android.gearoplugin.activity.mirroring.common.HMRadioButtonListFragment;
import com.samsung.android.gearoplugin.activity.setting.items.HintButtonInfo;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.AvailableTTS;
import com.samsung.android.hostmanager.aidl.Keyboard;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.hostmanager.aidl.TTSSettings;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.io.File;
import java.util.ArrayList;

/**
 * View fields are assigned in onStart and read by updateUI, which runs from onResume or later from
 * the connection callback, so the lookups in onStart always come first.
 */
public class HMGeneralFragment extends GeneralFragment implements View.OnClickListener {
    private static final String TAG = HMGeneralFragment.class.getSimpleName();
    private TextView  mInputHeader;
    private SettingDoubleTextItem mInputKeyboard;
    private SettingSingleTextItem mKeyboardSettings;
    private TextView mTTSHeader;
    private SettingDoubleTextItem mTTSLanguages;
    private RelativeLayout mTTSContainer;
    private SettingSingleTextItem mReset;
    private HintView mHintView;
    /**
     * Stays null until updateSettingValue fetches it; while null, updateUI hides the whole input
     * section.
     */
    private SamsungKeyboard mSamsungKeyboard = null;
    /**
     * Null until fetched; while null, updateUI hides the TTS header, language item and speech-rate
     * container. onClick dereferences it through isSystemLanguageSupportedByTTS.
     */
    private TTSSettings mTTSSettings = null;
    private SeekBar mSpeechRate = null;
    /**
     * Kept so showDialog can skip building a second dialog while one is showing; the dismiss
     * listener sets it back to null.
     */
    private CommonDialog mCommonDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.general, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are found through the activity rather than the fragment's own root, so they must
        // already be in the activity's hierarchy when onStart runs.
        mSpeechRate = (SeekBar) getActivity().findViewById(R.id.speechrate_seekbar);
        mSpeechRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The rate is sent only when the drag ends, not on each progress step. The bar is
            // zero-based and the sent rate one-based: progress 0 sends "1", progress 4 sends "5".
            // updateUI subtracts 1 when loading.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SALogUtil.insertSALog("253", 2331L, "Speech rate");
                HostManagerInterface.getInstance().settingSync(91, "speechRate", "ttsSettings", String.valueOf(seekBar.getProgress() + 1));
            }
        });

        mHintView = (HintView) getActivity().findViewById(R.id.hint_view);
        mSpeechRate.getThumb().setColorFilter(getResources().getColor(R.color.gm_color_primary), PorterDuff.Mode.SRC_IN);

        mInputHeader = (TextView) getActivity().findViewById(R.id.input_subheader);
        mInputKeyboard = (SettingDoubleTextItem) getActivity().findViewById(R.id.input_keyboard);
        mKeyboardSettings = (SettingSingleTextItem) getActivity().findViewById(R.id.keyboard_setting);
        mTTSHeader = (TextView) getActivity().findViewById(R.id.tts_subheader);
        mTTSLanguages = (SettingDoubleTextItem) getActivity().findViewById(R.id.tts_languages);
        mTTSContainer = (RelativeLayout) getActivity().findViewById(R.id.tts_container);
        mReset = (SettingSingleTextItem) getActivity().findViewById(R.id.reset);

        mInputKeyboard.setOnClickListener(this);
        mKeyboardSettings.setOnClickListener(this);
        mTTSLanguages.setOnClickListener(this);
        mReset.setOnClickListener(this);
        initActionBar(getString(R.string.general_title_text));
        setUpButtonListener();

        addSettingHandler("display");
        // Needs mHintView, which was assigned a few lines above.
        setHintView();
    }

    @Override
    public void setUpButtonListener() {
        // Finishes this activity in every case. Unless the intent carries from=accessibility, it
        // also records a log event and calls finishAllActivity with HMRootActivity's simple name.
        // Finally it removes the extra so a later press does not see it.
        View.OnClickListener navigationButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                if(!"accessibility".equals(getActivity().getIntent().getStringExtra("from"))){
                    SALogUtil.insertSALog("253", 1000L, "Up button");
                    ActivityStackManager.getInstance().finishAllActivity(HMRootActivity.class.getSimpleName());
                }
                getActivity().getIntent().removeExtra("from");
            }
        };
        setNavigationListener(navigationButtonListener);
    }

    /**
     * Returns true only when advanced_features.xml exists at
     * filesDir/addressPath+deviceType/advanced_features.xml under the encryption context. No
     * separator is inserted between the address path and the device type. When the device-ID
     * lookup gives no type, the MODELNAME value from the preference file is used instead.
     */
    private boolean isAdvancedFeatureAvailable() {
        boolean isAdvanceFeature = false;
        String deviceType = HostManagerUtils.getDeviceType(HostManagerUtils.getCurrentDeviceID(getActivity()));
        SharedPreferences mSharePref = FileEncryptionUtils.getEncryptionContext(getActivity()).getSharedPreferences("bnr_wearableinfoforsamsungapps", 0);
        if ((deviceType == null) && (mSharePref != null)) {
            deviceType = mSharePref.getString("MODELNAME", null);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(FileEncryptionUtils.getEncryptionContext(getActivity()).getFilesDir().getAbsolutePath());
        sb.append(File.separator);
        sb.append(HostManagerUtils.getAddressPath(getActivity(), true));
        sb.append(deviceType);
        sb.append(File.separator);
        sb.append("advanced_features.xml");

        File advancedFile = new File(sb.toString());
        if(advancedFile.exists()) {
            isAdvanceFeature = true;
        }

        return isAdvanceFeature;
    }

    /**
     * Builds up to two related-link buttons. Double-press home key is added when the advanced
     * features file exists, and touch bezel when the host reports a touch bezel. With no buttons
     * the hint view is set to GONE; otherwise it receives the list.
     */
    public void setHintView() {
        ArrayList<HintButtonInfo> hintButtons = new ArrayList<HintButtonInfo>();
        if (isAdvancedFeatureAvailable()) {
            hintButtons.add(new HintButtonInfo(getString(R.string.double_press_home_key_title_text),
                    HMRadioButtonListFragment.class,
                    "253",
                    1124L,
                    "RelativeLink_General_to_DoublePressHomeKey",
                    new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            // Extras handed to HMRadioButtonListFragment through the intent; their
                            // values are not interpreted in this class.
                            intent.putExtra("id", 20);
                            intent.putExtra("menu", 9);
                            intent.putExtra("open", "double_press");
                        }
                    }));
        }
        // May be null, so it is checked before getTouchBezel is called.
        AdvancedFeatures advancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        if(advancedFeatures != null && advancedFeatures.getTouchBezel() != null) {

            hintButtons.add(new HintButtonInfo(
                    getString(R.string.touch_bezel_title),
                    HMAdvancedFeaturesFragment.class,
                    "253",
                    1124L,
                    "RelativeLink_General_to_TouchBezel",
                    new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            intent.putExtra("open", "touch bezel");
                        }
                    }));
        }

        if(hintButtons.size() ==0){
            mHintView.setVisibility(View.GONE);
        }else {
            mHintView.setButtons(hintButtons);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * If the host manager object exists and reports available, settings are read now. Otherwise
     * connectHostManager queues a callback that runs updateSettingValue once connected. The TTS
     * and reset items are made clickable again here because onClick turns them off when their
     * screens open.
     */
    @Override
    public void onResume() {
        super.onResume();
        BaseHostManagerInterface hostManagerInterface = BaseHostManagerInterface.getObject();
        if(hostManagerInterface != null && hostManagerInterface.IsAvailable()) {
            updateSettingValue();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }
        setClickable(mTTSLanguages, true);
        setClickable(mReset, true);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tts_languages) {
            // Stays unclickable until onResume, so a quick double tap cannot open two screens or
            // two dialogs.
            v.setClickable(false);
            if(isSystemLanguageSupportedByTTS()) {
                SALogUtil.insertSALog("253", 2330L, "TTS Language");
                Navigator.startActivityFromResult(getActivity(), HMTTSLanguages.class, null);
            } else {
                showDialog();
            }
        } else if (v.getId() == R.id.reset) {
            v.setClickable(false);
            SALogUtil.insertSALog("253", 2332L, "Reset");
            Navigator.startActivityFromResult(getActivity(), HMResetFragment.class, null);
        } else if (v.getId() == R.id.input_keyboard) {
            // The keyboard items are not disabled on tap, unlike the TTS and reset items.
            Navigator.startActivityFromResult(getActivity(), HMKeyboardListFragment.class, null);
        } else if (v.getId() == R.id.keyboard_setting) {
            Navigator.startActivityFromResult(getActivity(), HMKeyboardSettings.class, null);
        }
    }

    /**
     * True when either the installed TTS list or the downloadable list has at least one entry. A
     * null list counts as empty, so both null gives false.
     */
    private boolean isSystemLanguageSupportedByTTS() {
        if ((mTTSSettings.getAvailableTTSList() != null && mTTSSettings.getAvailableTTSList().size() != 0)
                || (mTTSSettings.getDownloadableTTSList() != null && mTTSSettings.getDownloadableTTSList().size() != 0))
        {
            return true;
        }

        return false;
    }


    /**
     * Shows at most one no-TTS dialog at a time. Back and OK both dismiss it, and the dismiss
     * listener clears mCommonDialog so the next call builds a new one.
     */
    private void showDialog() {
        if (mCommonDialog != null && mCommonDialog.isShowing()) {
            return;
        }
        mCommonDialog = new CommonDialog(getActivity(), 0, 0, 1);
        mCommonDialog.createDialog();
        mCommonDialog.setMessage(getString(R.string.tts_no_available_dialog_text));
        mCommonDialog.setCancelable(true);
        mCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mCommonDialog.dismiss();
                }
                // Returning false leaves the key event to the dialog's default handling after the
                // dismiss.
                return false;
            }
        });
        mCommonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonDialog.dismiss();
            }
        });
        mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mCommonDialog = null;
            }
        });
    }

    /**
     * Fetches both settings objects before updateUI uses them. Runs from onResume or from the host
     * connection callback in connectHostManager.
     */
    @Override
    protected void updateSettingValue() {
        mSamsungKeyboard = HostManagerInterface.getInstance().getSamsungKeyboard();
        mTTSSettings = HostManagerInterface.getInstance().getTTSSettings();
        setMenuVisibility();
        updateUI();

    }

    @Override
    protected void updateUI() {
        android.util.Log.d(TAG, "updateUI()");
        if (mSamsungKeyboard != null) {
            mInputHeader.setVisibility(View.VISIBLE);
            mInputKeyboard.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.input_keyboard_divider).setVisibility(View.VISIBLE);
            mKeyboardSettings.setVisibility(View.VISIBLE);
            if (mSamsungKeyboard.getKeyboardList() != null) {
                // The subtext defaults to the first keyboard's name, then is replaced by the first
                // keyboard marked active. For [A, B(active), C] it shows B; with none active it
                // stays A.
                mInputKeyboard.setSubText(((Keyboard) mSamsungKeyboard.getKeyboardList().getKeyboard().get(0)).getName());
                for(int i = 0; i < mSamsungKeyboard.getKeyboardList().getKeyboard().size(); i++) {
                    if(((Keyboard) mSamsungKeyboard.getKeyboardList().getKeyboard().get(i)).isActivate()) {
                        mInputKeyboard.setSubText(((Keyboard) mSamsungKeyboard.getKeyboardList().getKeyboard().get(i)).getName());
                        break;
                    }
                }

                // The picker is clickable and orange only with two or more keyboards. With exactly
                // one it is greyed and not clickable.
                if(mSamsungKeyboard.getKeyboardList().getKeyboard().size() > 1) {
                    mInputKeyboard.setSubTextColor(getResources().getColor(R.color.choosed_subtext_orange));
                    mInputKeyboard.setClickable(true);
                } else {
                    mInputKeyboard.setSubTextColor(getResources().getColor(R.color.secondline_text_color_list));
                    mInputKeyboard.setClickable(false);
                }

            }
            // Enabled only when a keyboard list exists and it reports isKeyboardMenu true;
            // otherwise the item stays visible but disabled.
            mKeyboardSettings.setEnabled(mSamsungKeyboard.getKeyboardList() != null && mSamsungKeyboard.getKeyboardList().isKeyboardMenu());
        } else {
            mInputHeader.setVisibility(View.GONE);
            mInputKeyboard.setVisibility(View.GONE);
            getActivity().findViewById(R.id.input_keyboard_divider).setVisibility(View.GONE);
            mKeyboardSettings.setVisibility(View.GONE);
        }
        if (mTTSSettings != null) {
            mTTSHeader.setVisibility(View.VISIBLE);
            mTTSLanguages.setVisibility(View.VISIBLE);
            mTTSContainer.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.tts_container_divider).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.tts_languages_divider).setVisibility(View.VISIBLE);
            // The stored rate is one-based and the bar zero-based, so rate 3 sets progress 2. This
            // mirrors the +1 in onStopTrackingTouch.
            mSpeechRate.setProgress(mTTSSettings.getSpeechRate() - 1);
            SALogUtil.registerPrefDetailSALog(getActivity(), "2341", mTTSSettings.getSpeechRate());

            // In right-to-left layouts the slow label gets RIGHT gravity and the fast label LEFT.
            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                ((TextView) getActivity().findViewById(R.id.slow)).setGravity(Gravity.RIGHT);
                ((TextView) getActivity().findViewById(R.id.fast)).setGravity(Gravity.LEFT);
            }


            if(isSystemLanguageSupportedByTTS()) {
                mTTSLanguages.setSubTextVisibility(View.VISIBLE);
                if (mTTSSettings.getAvailableTTSList() != null && mTTSSettings.getAvailableTTSList().size() != 0) {
                    // getSelectedIndex indexes the installed list. The same entry's name is shown
                    // as subtext and logged.
                    mTTSLanguages.setSubText(((AvailableTTS) mTTSSettings.getAvailableTTSList().get(mTTSSettings.getSelectedIndex())).getName());
                    SALogUtil.registerPrefDetailSALog(getActivity(), "2340", ((AvailableTTS) mTTSSettings.getAvailableTTSList().get(mTTSSettings.getSelectedIndex())).getName());
                }
                // The speech-rate controls are enabled only when some TTS entry, installed or
                // downloadable, exists.
                updateMenuStatus(true);
            }else {
                mTTSLanguages.setSubTextVisibility(View.GONE);
                updateMenuStatus(false);
            }
        } else {
            mTTSHeader.setVisibility(View.GONE);
            mTTSLanguages.setVisibility(View.GONE);
            mTTSContainer.setVisibility(View.GONE);
            getActivity().findViewById(R.id.tts_container_divider).setVisibility(View.GONE);
            getActivity().findViewById(R.id.tts_languages_divider).setVisibility(View.GONE);
            // With the TTS section hidden but the keyboard section shown, the
            // tts_container_divider hidden just above is turned back on.
            if (mSamsungKeyboard != null) {
                getActivity().findViewById(R.id.tts_container_divider).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Greys or restores the three labels and enables or disables the bar. The new touch listener
     * returns true when disabled, consuming touches before the bar sees them. Each call replaces
     * the listener, which captures the latest flag.
     */
    private void updateMenuStatus(final boolean enabled) {
        ((TextView) getActivity().findViewById(R.id.speechrate_text)).setTextColor(enabled ? getResources().getColor(R.color.daynight_dark_theme_text_color) : getResources().getColor(R.color.list_text_disabled));
        ((TextView) getActivity().findViewById(R.id.slow)).setTextColor(enabled ? getResources().getColor(R.color.daynight_dark_theme_text_color) : getResources().getColor(R.color.list_text_disabled));
        ((TextView) getActivity().findViewById(R.id.fast)).setTextColor(enabled ? getResources().getColor(R.color.daynight_dark_theme_text_color) : getResources().getColor(R.color.list_text_disabled));
        mSpeechRate.setEnabled(enabled);
        mSpeechRate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return !enabled;
            }
        });
    }

    private void setMenuVisibility() {
        android.util.Log.d(TAG, "setMenuVisibility()");
    }

    /**
     * The callback is queued before init so it is already registered when the connection
     * completes; it then reloads settings through updateSettingValue.
     */
    @Override
    protected void connectHostManager()
    {
        Log.d(TAG, "gearoplugin connectHostManager");
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void  onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                updateSettingValue();
            }
        }, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }
}
