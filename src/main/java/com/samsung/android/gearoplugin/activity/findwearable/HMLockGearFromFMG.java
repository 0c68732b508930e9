/*
 * Runs the remote lock screen for the connected wearable: a switch locks or unlocks it, and an
 * optional owner contact text is saved locally and sent with lock requests. Each toggle shows a
 * connecting dialog, arms a 10-second timeout message on LockGearResponseHandler and sends a JSON
 * request through HostManagerInterface. The reply reaches the same handler, which dismisses the
 * dialog, cancels the timeout and calls refreshUI. With PIN support, a PIN dialog comes first, a
 * random value is requested, and the lock request carries the lowercase SHA-256 hex of the PIN
 * joined with that random value. The switch state is set only in refreshUI, from the stored
 * screenlock preference, and two flags let the timeout and late replies cancel each other.
 */
package com.samsung.android.gearoplugin.activity.findwearable;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import org.json.JSONObject;

public class HMLockGearFromFMG extends BaseFragment {
    /**
     * Maximum contact text length; used both by the length filter and in the warning text shown
     * when input is cut off.
     */
    public static final int CONTACTINFO_MAX_INPUT_LENGTH = 32;
    public static final String SHA256 = "SHA-256";
    /**
     * The Message.what of the delayed timeout message; it must not clash with the reply codes 4034
     * and 4051 handled by the same handler.
     */
    private static final int FMG_LOCK_START_CONNECTION_TIMEOUT = 1;
    /**
     * The only action the broadcast receiver listens for; receiving it makes the screen reload the
     * lock state.
     */
    private static final String ACTION_GET_WEARABLE_SCREENLOCK_STATUS = "com.samsung.android.app.watchmanager.widget.getwearablelockstatus.LOCK";
    private static final String TAG = HMLockGearFromFMG.class.getSimpleName();
    private View mRootView;
    private CustomSwitch mLockOnOffSwitch;
    private FrameLayout mLockOnOffLayout;
    private TextView mOnOffTextView;
    private RelativeLayout mLockGearImageLayout;
    private TextView mLockMessage;
    private SettingSingleTextWithSwitchItem masterSwitch;
    private FindMyWatchReceiver mFindMyWatchReceiver;
    private HostManagerInterface mHostManagerInterface = null;
    private String mBTAddress;
    private CommonDialog mScanningCustomDialog;
    /**
     * Set in onActivityCreated and used for toasts and dialogs, so it is null until the activity
     * exists; showGearLockScanningPopup and showUnableToConnectPopup check for that.
     */
    private Context mContext;
    private EditText mContactInfoEditText;
    private boolean isBTConnection;
    private boolean mIsContactInfoSupported;
    /**
     * Created in onStart and registered as the host listener; it receives both the wearable
     * replies and its own timeout message.
     */
    private LockGearResponseHandler mLockGearResponseHandler;
    /**
     * Cleared when a request starts and set when a lock result (4034) is processed; the timeout
     * only acts while it is still false.
     */
    private boolean isResponseFromGearReceived;
    /**
     * Set by the timeout so that the next late reply is dropped; the dropped reply clears it
     * again, so only one late reply is skipped.
     */
    private boolean isLockGearCheckTimedOut;
    private boolean mIsInputPINSupported;
    private TextView mErrorMessage;
    private CustomDialog mContactInfoDialog = null;
    /**
     * PIN typed in the PIN dialog, kept until the random value arrives so the hash can be built
     * from both.
     */
    private String mInputPin = null;
    private TextView mContactInfoText = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View lookups in init need the inflated root, so inflation must come first.
        mRootView = inflater.inflate(R.layout.activity_hm_lock_gear_from_fmg, container, false);
        getActivity().setTitle(R.string.FMG_remote_lock_watch_label);
        init();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        android.util.Log.d(TAG, "onActivityCreated()");
        // Every toast and dialog in this class uses this context, so it is the activity itself;
        // showUnableToConnectPopup casts it to Activity.
        mContext = getActivity();
    }

    private void init() {
        mLockOnOffLayout = (FrameLayout) mRootView.findViewById(R.id.switch_container);
        mLockOnOffSwitch = (CustomSwitch) mRootView.findViewById(R.id.switch_btn);
        mOnOffTextView = (TextView) mRootView.findViewById(R.id.switch_text);
        masterSwitch = (SettingSingleTextWithSwitchItem) mRootView.findViewById(R.id.master_switch_id);
        mContactInfoEditText = (EditText) mRootView.findViewById(R.id.edit_contact_info);
        mLockGearImageLayout = (RelativeLayout) mRootView.findViewById(R.id.lock_gear_image);
        mLockMessage = (TextView) mRootView.findViewById(R.id.fmg_lock_message);
        // The lock message can include the long legal text, so it is made scrollable inside its
        // own view while taps on it are turned off.
        mLockMessage.setMovementMethod(new ScrollingMovementMethod());
        mLockMessage.setClickable(false);
        mLockMessage.setLongClickable(false);
        mLockMessage.setLinksClickable(true);
        mErrorMessage = (TextView) mRootView.findViewById(R.id.fmg_textview_error_msg);
        mContactInfoText = (TextView) mRootView.findViewById(R.id.text_contact_info);
        // Asks the keyboard to turn off prediction, emoji, images, stickers and GIFs, which
        // matches the emoji filter below.
        mContactInfoEditText.setPrivateImeOptions("inputType=PredictionOff;disableEmoticonInput=true;disableImage=true;disableSticker=true;disableGifKeyboard=true");
        TextView mErrorMessage = (TextView) mRootView.findViewById(R.id.fmg_textview_error_msg);
        // The warning text gets the limit put into it, so with a limit of 32 it names 32; it stays
        // hidden until the length filter cuts off input.
        mErrorMessage.setText(String.format(getString(R.string.maximum_size_warning_lock_gear), CONTACTINFO_MAX_INPUT_LENGTH));
        mContactInfoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length is measured after trimming, so text of only spaces counts as empty and
                // brings the hint back.
                final int length = mContactInfoEditText.getText().toString().trim().length();
                if (length == 0) {
                    mContactInfoEditText.setHint(R.string.FMG_contact_info_hint_edittext);
                }

                // The warning hides as soon as the trimmed text is below the limit, for example
                // after deleting one character from a full 32-character entry.
                if (length < CONTACTINFO_MAX_INPUT_LENGTH) {
                    mErrorMessage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Filters run in order: the first one drops a typed newline and rejects emoji, and the
        // length filter then enforces the limit on what is left.
        mContactInfoEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
                // A lone newline, as from the Enter key, is replaced by nothing, which keeps the
                // field on one line.
                if ("\n".equals(charSequence)) {
                    return "";
                }
                if (HostManagerUtils.hasEmoji(charSequence)) {
                    Toast.makeText(mContext, mContext.getString(R.string.invalid_rename_character), Toast.LENGTH_SHORT).show();
                    // Returning the text being replaced leaves the field as it was, so an edit
                    // that contains emoji is rejected as a whole.
                    return dest.subSequence(dstart, dend);
                }
                return charSequence;
            }
        }, new InputFilter.LengthFilter(CONTACTINFO_MAX_INPUT_LENGTH) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // LengthFilter returns null when the edit fits and returns a shortened or empty
                // result when it does not, so a non-null value means input was cut and the warning
                // shows.
                CharSequence cs = super.filter(source, start, end, dest, dstart, dend);
                if (cs != null) {
                    mErrorMessage.setVisibility(View.VISIBLE);
                }
                return cs;
            }
        }});

        mContactInfoEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor is hidden after each editor action, so tapping the field brings it
                // back.
                mContactInfoEditText.setCursorVisible(true);
            }
        });
        mContactInfoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action saves and sends the contact text; any other action still
                // clears focus and the cursor.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendContactInfoToGear();
                }
                mContactInfoEditText.clearFocus();
                mContactInfoEditText.setCursorVisible(false);
                // Returning false leaves the default editor handling in place after focus is
                // cleared.
                return false;
            }
        });

        // Prefills both the edit field and the read-only label from the saved value; a blank value
        // leaves the hint showing.
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("bnr_FMG_OWNER_CONTACT_INFO", Context.MODE_PRIVATE);
        final String contactInfo = sharedPreferences.getString("contactInfo", "");
        if (!contactInfo.trim().isEmpty()) {
            mContactInfoEditText.setText(contactInfo);
            mContactInfoText.setText(contactInfo);
        }
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        // A fresh handler each start, registered as the listener for lock replies, so both request
        // methods and the timeout post to this instance.
        mLockGearResponseHandler = new LockGearResponseHandler();
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setControlRemotelyFMGSetupListener(mLockGearResponseHandler);
        }

        // Device ID, connection type and feature flags are read again on every start, and all
        // later requests are sent to this ID.
        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        int connectType = HostManagerUtils.getConnectedType(mBTAddress);
        Log.d(TAG, "Connect Type = " + connectType);
        // Connection type 1 sets isBTConnection, which only matters for wearables without remote
        // unlock support.
        isBTConnection = (connectType == 1);
        mIsContactInfoSupported = Utilities.isSupportFeatureWearable(mBTAddress, "support.fmg.ownerinfo");

        mLockOnOffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle is disabled at once to block repeat taps while a request is running;
                // refreshUI or the PIN dialog's cancel enables it again.
                mLockOnOffLayout.setClickable(false);
                // Without remote unlock support, a Bluetooth link only gets a toast and no
                // request; any other link type still runs the toggle flow.
                if (!Utilities.isSupportFeatureWearable(mBTAddress, "support.fmg.remoteunlock")) {
                    if (isBTConnection) {
                        Toast.makeText(mContext, getResources().getString(R.string.lock_gear_toast_message), Toast.LENGTH_SHORT).show();
                    } else onClickLockGearOnOff();
                } else {
                    onClickLockGearOnOff();
                }
            }
        });

        // Decides in onClickLockGearOnOff whether locking goes through the PIN dialog and the
        // random value exchange.
        mIsInputPINSupported = Utilities.isSupportFeatureWearable(mBTAddress, "support.fmg.remotepinunlock");
        Log.d(TAG, "mIsInputPINSupported = " + mIsInputPINSupported);
        initActionBar(getString(R.string.FMG_remote_lock_watch_label));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // Reloads the lock state on every resume, since it may have changed while the screen was
        // hidden.
        refreshUI();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GET_WEARABLE_SCREENLOCK_STATUS);
        // Only broadcasts from holders of this permission reach the receiver. It is registered on
        // the first resume after the view is created and unregistered in onDestroyView.
        if (mFindMyWatchReceiver == null) {
            mFindMyWatchReceiver = new FindMyWatchReceiver();
            getActivity().registerReceiver(mFindMyWatchReceiver, intentFilter, "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK", null);
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
        try {
            if (mFindMyWatchReceiver != null) {
                getActivity().unregisterReceiver(mFindMyWatchReceiver);
                mFindMyWatchReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            mFindMyWatchReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        if (mLockGearResponseHandler != null) {
            mLockGearResponseHandler = null;
        }
        // Removes the listener from the shared host interface so no replies are sent to this
        // handler after the fragment is gone.
        HostManagerInterface.getInstance().setControlRemotelyFMGSetupListener(null);
        // Dismisses a showing contact dialog and removes its handlers so they do not keep this
        // fragment reachable.
        if (mContactInfoDialog != null) {
            if (mContactInfoDialog.isShowing()) {
                mContactInfoDialog.dismiss();
            }
            mContactInfoDialog.setOkHandler(null);
            mContactInfoDialog.setCancelHandler(null);
            mContactInfoDialog = null;
        }
        SALogUtil.insertSALog("303", 1000L, "Up button");
    }

    /**
     * The switch is read but not changed here: checked means the wearable is locked, so the tap
     * asks to unlock; otherwise it asks to lock, first through the PIN dialog when PIN unlock is
     * supported.
     */
    private void onClickLockGearOnOff() {
        Log.d(TAG, "onClickLockGearOnOff");
        if (mLockOnOffSwitch.isChecked()) {
            Log.d(TAG, "onClickLockGearOnOff :: isChecked Lock(On) -> Unlock(Off)" + mLockOnOffSwitch.isChecked());
            SALogUtil.insertSALog("303", 3030L, "Remote lock", "On->Off");
            SALogUtil.insertSALog("303", 3016L, "Remote lock_Switch_Status", "1");
            unlockGear();
        } else {
            Log.d(TAG, "onClickLockGearOnOff :: isChecked Unlock(Off) -> Lock(On)" + mLockOnOffSwitch.isChecked());
            if (mIsInputPINSupported) {
                showPinInputLockDialog();
            } else lockGear();
            SALogUtil.insertSALog("303", 3030L, "Remote lock", "Off->On");
            SALogUtil.insertSALog("303", 3016L, "Remote lock_Switch_Status", "0");
        }
        // Any pending length warning is hidden once a lock or unlock starts.
        mErrorMessage.setVisibility(View.GONE);
    }

    private void showPinInputLockDialog() {
        Log.d(TAG, "showPinInputLockDialog()");
        // The dialog cannot be closed by tapping outside or pressing Back, so only its OK and
        // Cancel handlers can close it.
        final CustomDialog pin_dialog = new CustomDialog(getActivity(), 14);
        pin_dialog.setTitleText(getString(R.string.FMG_PIN_dialog_title));
        pin_dialog.setCanceledOnTouchOutside(false);
        Objects.requireNonNull(pin_dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pin_dialog.setCancelable(false);
        pin_dialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // An empty PIN shows a toast and keeps the dialog open; a non-empty PIN is stored
                // and the random value request starts before the dialog closes.
                String enteredPin = pin_dialog.getMessageText();
                if (TextUtils.isEmpty(enteredPin)) {
                    Toast.makeText(mContext, R.string.FMG_empty_pin_toast_msg, Toast.LENGTH_SHORT).show();
                } else {
                    android.util.Log.d(TAG, "handleMessage: PIN entered");
                    mInputPin = enteredPin;
                    sendRequestForRandom();
                    pin_dialog.dismiss();
                }
            }
        });
        pin_dialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Cancelling sends no request, so the toggle that was disabled on tap is enabled
                // again here.
                mLockOnOffLayout.setClickable(true);
                mLockOnOffLayout.invalidate();
                pin_dialog.dismiss();
            }
        });
        pin_dialog.show();
    }

    /**
     * First step of the PIN lock flow: the wearable is asked for a random value with code 4050,
     * and its reply (4051) continues in the handler.
     */
    private void sendRequestForRandom() {
        Log.d(TAG, "sendRequestForRandom ");
        showGearLockScanningPopup(false);
        // Both flags are reset before the 10000 ms timeout is armed, so the timeout and the reply
        // handlers start from a clean state for this request.
        isLockGearCheckTimedOut = false;
        isResponseFromGearReceived = false;
        mLockGearResponseHandler.sendEmptyMessageDelayed(FMG_LOCK_START_CONNECTION_TIMEOUT, 10000L);
        JSONObject data = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_RANDOM_REQ, mBTAddress);
        HostManagerInterface.getInstance().sendJSONDataFromApp(mBTAddress, 4050, data.toString());
    }

    /**
     * Sends the unlock request at once, with no PIN or contact text; the result arrives as 4034 or
     * the timeout fires after 10 seconds.
     */
    private void unlockGear() {
        Log.d(TAG, "unlockGear()");
        LoggerUtil.insertLog(mContext, "C018", "Gear Unlock");
        showGearLockScanningPopup(false);
        isLockGearCheckTimedOut = false;
        isResponseFromGearReceived = false;
        mLockGearResponseHandler.sendEmptyMessageDelayed(FMG_LOCK_START_CONNECTION_TIMEOUT, 10000L);
        String lockGearParam = "unlock";
        sendRequestToLockGear(lockGearParam);
    }

    /**
     * Locks without a PIN. The saved contact text, possibly empty, is sent only when the wearable
     * supports owner info.
     */
    private void lockGear() {
        Log.d(TAG, "lockGear()");
        LoggerUtil.insertLog(mContext, "C018", "Gear Lock");
        showGearLockScanningPopup(false);
        isLockGearCheckTimedOut = false;
        isResponseFromGearReceived = false;
        mLockGearResponseHandler.sendEmptyMessageDelayed(FMG_LOCK_START_CONNECTION_TIMEOUT, 10000L);
        String lockGearParam = "lock";
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("bnr_FMG_OWNER_CONTACT_INFO", Context.MODE_PRIVATE);
        String contactInfo = sharedPreferences.getString("contactInfo", "");
        if (mIsContactInfoSupported) {
            sendRequestToLockGearWithContactInfo(lockGearParam, contactInfo);
        } else sendRequestToLockGear(lockGearParam);
    }

    /**
     * Second step of the PIN lock flow, called with the hash built in the 4051 handler. The
     * connecting dialog and timer from sendRequestForRandom are still active, so this only sends
     * the request.
     */
    private void lockGearWithPIN(String result) {
        Log.d(TAG, "lockGearWithPIN()");
        LoggerUtil.insertLog(mContext, "C018", "Gear Lock");
        String lockGearParam = "lock";
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("bnr_FMG_OWNER_CONTACT_INFO", Context.MODE_PRIVATE);
        String contactInfo = sharedPreferences.getString("contactInfo", "");
        if (mIsContactInfoSupported) {
            sendRequestToLockGearWithContactInfoAndPIN(lockGearParam, contactInfo, result);
        } else sendRequestToLockGearWithPIN(lockGearParam, result);
    }

    /**
     * Re-enables the toggle and, when remote unlock is supported, sets the switch, label, contact
     * field, lock image and message from the stored screenlock value. Only the value gearLock
     * counts as locked; a missing host interface gives an empty string and so shows unlocked.
     */
    private void refreshUI() {
        Log.d(TAG, "refreshUI");
        boolean flag_remotelock = false;
        mLockOnOffLayout.setClickable(true);
        mLockOnOffLayout.invalidate();
        if (Utilities.isSupportFeatureWearable(mBTAddress, "support.fmg.remoteunlock")) {
            String screenlockSetting = mHostManagerInterface != null
                    ? mHostManagerInterface.getPreferenceWithFilename(mBTAddress, "screenlock", "screenlock_key") : "";
            flag_remotelock = "gearLock".equals(screenlockSetting);
            Log.d(TAG, "flag_remotelock" + flag_remotelock);
            mLockOnOffSwitch.setChecked(flag_remotelock);
            if (flag_remotelock) {
                mOnOffTextView.setText(R.string.on_text);
                masterSwitch.setStyle(true);
                // The contact field is shown only while locked and only on wearables with owner
                // info support.
                if (mIsContactInfoSupported) {
                    mContactInfoEditText.setVisibility(View.VISIBLE);
                }
                mLockGearImageLayout.setVisibility(View.VISIBLE);
                mLockMessage.setText(R.string.lock_gear_text);
            } else {
                mOnOffTextView.setText(R.string.off_text);
                masterSwitch.setStyle(false);
                if (mIsContactInfoSupported) {
                    Log.d(TAG, "dismiss edit text view and keypad");
                    // The keyboard is hidden before the field is hidden, so no keyboard stays open
                    // for a field that is no longer visible.
                    InputMethodManager imm = (InputMethodManager) mContactInfoEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mContactInfoEditText.getWindowToken(), 0);
                    mContactInfoEditText.setVisibility(View.GONE);
                }
                mLockGearImageLayout.setVisibility(View.GONE);
                // The unlocked state shows the lock text followed by a blank line and the legal
                // text; the locked state shows only the lock text.
                String lockMessageString = mContext.getString(R.string.lock_gear_text) + "\n\n" + mContext.getString(R.string.lock_gear_legal_text);
                mLockMessage.setText(lockMessageString);
            }
        }
        // The contact label is updated every time, even when remote unlock is not supported.
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("bnr_FMG_OWNER_CONTACT_INFO", Context.MODE_PRIVATE);
        final String contactInfo = sharedPreferences.getString("contactInfo", "");
        mContactInfoText.setText(contactInfo);
    }

    /**
     * Saves the trimmed contact text, sends it to the wearable if it is locked, refreshes the
     * screen and logs whether it is empty.
     */
    private void sendContactInfoToGear() {
        Log.d(TAG, "sendContactInfoToGear");
        String contactInfo = mContactInfoEditText.getText().toString().trim();
        Log.d(TAG, "onClickContactInformation DONE BUTTON contactInfo " + contactInfo);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("bnr_FMG_OWNER_CONTACT_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("contactInfo", contactInfo);
        // apply writes to disk in the background, but the in-memory value is updated at once, so
        // the refreshUI call below already reads the new text.
        edit.apply();
        updateContactInfoToGear(contactInfo);
        refreshUI();
        sendGSIMLogs(contactInfo);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0); // To hide the keypad if it is opened
    }

    /**
     * An update is sent only while the stored state is locked; when unlocked, the saved text goes
     * out with the next lock request instead.
     */
    private void updateContactInfoToGear(String contactInfo) {
        String flagRemotelock = mHostManagerInterface != null
                ? mHostManagerInterface.getPreferenceWithFilename(mBTAddress, "screenlock", "screenlock_key") : "";
        boolean flag_remotelock = "gearLock".equals(flagRemotelock);
        Log.d(TAG, "flag_remotelock updateContactInfoToGear()" + flag_remotelock);
        if (flag_remotelock) {
            String lockStatus = "update";
            sendRequestToLockGearWithContactInfo(lockStatus, contactInfo);
        }
    }

    /**
     * Logs only whether contact text was set: 0 when empty and 1000 otherwise. The text is trimmed
     * first, so spaces alone log 0.
     */
    private void sendGSIMLogs(String contactInfo) {
        if (contactInfo.equals("")) {
            LoggerUtil.insertLog(mContext, "C025", "0");
        } else {
            LoggerUtil.insertLog(mContext, "C025", "1000");
        }
    }

    /**
     * Every request here and in the three methods below goes out with code 4033 to the current
     * device; they differ only in JSON message type and extra fields. lockStatus is lock, unlock
     * or update.
     */
    private void sendRequestToLockGearWithContactInfo(String lockStatus, String contactinfo) {
        Log.d(TAG, "sendRequestToLockGear " + lockStatus + " ownerContactInfo " + contactinfo);
        JSONObject data = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_DEVICE_REQ_CONTACT_INFO, mBTAddress, lockStatus, contactinfo);
        HostManagerInterface.getInstance().sendJSONDataFromApp(mBTAddress, 4033, data.toString());
    }

    /**
     * result is the lowercase SHA-256 hex from the 4051 handler, not the PIN itself.
     */
    private void sendRequestToLockGearWithContactInfoAndPIN(String lockStatus, String contactinfo, String result) {
        Log.d(TAG, "sendRequestToLockGear " + lockStatus + " ownerContactInfo " + contactinfo);
        JSONObject data = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_DEVICE_REQ_CONTACT_INFO_AND_PIN, mBTAddress, lockStatus, contactinfo, result);
        HostManagerInterface.getInstance().sendJSONDataFromApp(mBTAddress, 4033, data.toString());
    }

    private void sendRequestToLockGear(String lockStatus) {
        Log.d(TAG, "sendRequestToLockGear " + lockStatus);
        JSONObject data = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_DEVICE_REQ, mBTAddress, lockStatus);
        HostManagerInterface.getInstance().sendJSONDataFromApp(mBTAddress, 4033, data.toString());
    }

    private void sendRequestToLockGearWithPIN(String lockStatus, String result) {
        Log.d(TAG, "sendRequestToLockGear " + lockStatus);
        JSONObject data = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_DEVICE_REQ_WITH_PIN, mBTAddress, lockStatus, result);
        HostManagerInterface.getInstance().sendJSONDataFromApp(mBTAddress, 4033, data.toString());
    }

    /**
     * With isDismiss true, it closes a showing dialog and drops the reference; otherwise it builds
     * a new connecting dialog with a cancel button. A null context means the fragment has no
     * activity yet, so nothing happens.
     */
    private void showGearLockScanningPopup(boolean isDismiss) {
        Log.d(TAG, "showGearLockScanningPopup() isDismiss = " + isDismiss + " mScanningCustomDialog " + mScanningCustomDialog);

        if ((mContext) == null) {
            Log.d(TAG, "showGearLockScanningPopup::isfinishing..");
            return;
        }

        if ((isDismiss)) {
            Log.d(TAG, "dismissing dialog");
            if ((mScanningCustomDialog != null) && (mScanningCustomDialog.isShowing())) {
                try {
                    mScanningCustomDialog.dismiss();
                } catch (Exception e) {
                    Log.d(TAG, "Exception occured " + e);
                    e.printStackTrace();
                } finally {
                    // Cleared in finally so a dismiss that throws still leaves no stale dialog;
                    // the next dismiss call then finds null and does nothing.
                    mScanningCustomDialog = null;
                }
            }
        } else {
            // Each call builds a new dialog and replaces the reference, so only the newest one can
            // be dismissed by reference.
            mScanningCustomDialog = new CommonDialog(mContext, 0, 4, 0);
            mScanningCustomDialog.createDialog();
            mScanningCustomDialog.setMessage(mContext.getString(R.string.connecting_popup_message));
            mScanningCustomDialog.setCanceledOnTouchOutside(false);

            mScanningCustomDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only closes the dialog; the timeout stays armed and a later reply is
                    // still handled.
                    mScanningCustomDialog.dismiss();
                }
            });
        }
    }

    private void showUnableToConnectPopup() {
        Log.d(TAG, "showUnableToConnectPopup()");
        // The cast works because mContext is the hosting activity; a finishing activity gets no
        // dialog.
        if ((mContext != null) && (!((Activity) mContext).isFinishing())) {
            CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 1);
            commonDialog.createDialog();
            commonDialog.setTitle(mContext.getString(R.string.unable_to_connect_popup_title));
            commonDialog.setMessage(mContext.getString(R.string.unable_to_connect_popup_message));
            commonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commonDialog.dismiss();
                }
            });

        } else {
            Log.d(TAG, "mContext is null or Activity is not running ");
        }
    }

    /**
     * Registered in onResume with the accessory framework permission; any matching broadcast makes
     * the screen reload the lock state.
     */
    public class FindMyWatchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive after the fragment has left its activity, when refreshUI
            // could not get preferences, so it is ignored then.
            if (getActivity() == null) {
                Log.d(TAG, "isFinishing....");
                return;
            }

            String action = intent.getAction();
            Log.d(TAG, "FindMyWatchReceiver:" + action);
            if (ACTION_GET_WEARABLE_SCREENLOCK_STATUS.equals(action)) {
                refreshUI();
            }
        }
    }

    /**
     * Runs on the main thread and handles three messages: its own 10-second timeout, the lock
     * result 4034 and the random value reply 4051.
     */
    private class LockGearResponseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FMG_LOCK_START_CONNECTION_TIMEOUT:
                    // The timeout only acts if no lock result has been processed: it closes the
                    // connecting dialog, marks the time-out so the next late reply is ignored,
                    // shows the connection error and reloads the real state.
                    if (!isResponseFromGearReceived) {
                        isResponseFromGearReceived = false;
                        showGearLockScanningPopup(true);
                        isLockGearCheckTimedOut = true;
                        showUnableToConnectPopup();
                        // refreshUI needs getActivity, so it is skipped when the fragment has
                        // already left its activity.
                        if (isAdded()) // Check whether ActivityFragment is attached to the Activity
                        {
                            refreshUI();  // to refresh the current status of remote lock
                        }
                        Log.d(TAG, "Response to find Gear Status timed out");
                    }
                    break;
                case 4034:
                    // The dialog closes and all pending messages, including the timeout, are
                    // removed whether or not this reply is late.
                    showGearLockScanningPopup(true); // dismiss the dialog
                    mLockGearResponseHandler.removeCallbacksAndMessages(null);
                    // Only a reply that comes before the timeout is used; a late one just clears
                    // the flag.
                    if (!isLockGearCheckTimedOut) {
                        Bundle bundle = msg.getData();
                        String lockGearResult = bundle.getString("RESULT");
                        isResponseFromGearReceived = true;
                        if ((lockGearResult != null) && (!lockGearResult.isEmpty())) {
                            Log.d(TAG, "JSON_MESSAGE_FMG_LOCK_GEAR_RESPONSE. lockGearResult : " + lockGearResult);
                            // On success the switch is not set from the reply; the stored
                            // screenlock value is read again to pick the toast, and refreshUI
                            // redraws from it.
                            if (lockGearResult.equals("success")) {
                                String screenlockSetting = mHostManagerInterface != null
                                        ? mHostManagerInterface.getPreferenceWithFilename(mBTAddress, "screenlock", "screenlock_key") : "";
                                boolean flag_remotelock = "gearLock".equals(screenlockSetting);
                                Log.d(TAG, "flag_remotelock" + flag_remotelock);
                                if (flag_remotelock) {
                                    Toast.makeText(mContext, getResources().getString(R.string.gear_lock_toast_msg), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The unlock toast is posted 200 ms later on a new main-thread
                                    // handler, while the lock toast shows at once.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(mContext, getResources().getString(R.string.gear_unlock_toast_msg), Toast.LENGTH_SHORT).show();
                                        }
                                    }, 200);
                                }
                                mErrorMessage.setVisibility(View.GONE);
                                if (isAdded()) { // Check whether ActivityFragment is attached to the Activity
                                    refreshUI();
                                }
                            } else if (lockGearResult.equals("fail")) {   //response failed
                                // A fail result shows the same error popup as a timeout; other
                                // values are only logged, and the toggle stays disabled until
                                // refreshUI runs.
                                showUnableToConnectPopup();
                            } else {  //responses follows handling other error scenarios
                                Log.d(TAG, "JSON_MESSAGE_FMG_LOCK_GEAR_RESPONSE. lockGearResult is wrong " + lockGearResult);
                            }
                        } else {   //response has no result
                            Log.d(TAG, "JSON_MESSAGE_FMG_LOCK_GEAR_RESPONSE. lockGearResult is null ");
                        }
                    } else {  //response is received after connection timed out
                        isLockGearCheckTimedOut = false;
                        Log.d(TAG, "Response to find Gear Status timed out");
                    }
                    break;

                case 4051:
                    // A random value that arrives after the timeout is dropped, which ends the PIN
                    // flow.
                    if (!isLockGearCheckTimedOut) {
                        Bundle bundle = msg.getData();
                        String randomNumberResult = bundle.getString("RANDOM");
                        // Only the lock result (4034) ends the flow, so the timer started in
                        // sendRequestForRandom stays armed here. lockGearWithPIN starts no timer
                        // of its own, so that one timer is the only timeout for the whole PIN flow.
                        isResponseFromGearReceived = false;
                        if ((randomNumberResult == null) || (randomNumberResult.isEmpty())) {   //randomNumberResult is missing
                            Log.d(TAG, "JSON_MESSAGE_FMG_LOCK_GEAR_RAND_RESPONSE. randomNumberResult is null ");
                        } else {
                            Log.d(TAG, "JSON_MESSAGE_FMG_LOCK_GEAR_RAND_RESPONSE. randomNumberResult : " + randomNumberResult);
                            String random = bundle.getString("RANDOM");
                            if ((random != null && !random.isEmpty()) && (!mInputPin.isEmpty())) {
                                try {
                                    // Example: PIN 1234 with random value ab hashes the UTF-8
                                    // bytes of 1234ab; the 32-byte digest becomes 64 hex digits,
                                    // lowercased here.
                                    String result = (sha256(mInputPin + random)).toLowerCase();
                                    lockGearWithPIN(result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d(TAG, "Error sending hash " + e.getMessage());
                                    showUnableToConnectPopup();  //showing dialog box for connection unsuccessful as response is not right
                                }
                            }
                        }
                    } else {  //random number response received, but connection timed out
                        isLockGearCheckTimedOut = false;
                        Log.d(TAG, "Response to find Gear Status timed out");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Turns the checked NoSuchAlgorithmException into an unchecked one; every Java platform must
     * provide SHA-256, so callers here do not expect it.
     */
    private MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns the 32-byte SHA-256 digest of the input bytes.
     */
    private byte[] sha256(byte[] input) {
        return getDigest(SHA256).digest(input);
    }

    /**
     * Hashes the UTF-8 bytes of the string and returns the digest as 64 uppercase hex digits,
     * which the caller lowercases.
     */
    private String sha256(String input) throws UnsupportedEncodingException {
        return toHex(sha256(input.getBytes("UTF-8")));
    }

    private static String toHex(byte[] bytes) {
        // Each byte becomes two characters, so the buffer size is set to twice the byte count.
        StringBuilder buffer = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff makes the byte unsigned before formatting, so byte -1 becomes FF
            // and byte 10 becomes 0A.
            buffer.append(String.format("%02X", b & 0xff));
        }
        return buffer.toString();
    }
}
