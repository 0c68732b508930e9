/*
 * Runs the screen that makes a connected wearable sound an alert. It also shows the wearable's
 * name, battery level and connection type, and offers locate, security and remote-connection
 * options. onCreate subscribes to connection events and, once the host manager is available, sends
 * a lock-state query and builds the location helper. onCreateView inflates the layout and lets the
 * window show over the lock screen; onStart binds the views, and onResume registers the call
 * listener, the message handler and the broadcast receivers. Starting sends a delayed alert
 * request and holds a timed wake lock. Each stop path resets the shared flags
 * isStartButtonClickCheck and isStopAlertMenuCheck; stop paths are the button, an incoming call, a
 * wearable message, a broadcast, pausing and leaving.
 */
package com.samsung.android.gearoplugin.activity.findwearable;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.LinkSpanTextView;
import com.samsung.android.gearoplugin.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LinkifyUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;
import com.samsung.android.uhm.framework.ui.base.DataCacheManager;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One onClick, shared by the start, stop, locate and security views, dispatches on the clicked
 * view's id. The phone call listener reuses it by passing the stop button.
 */
public class HMFindMyWearableActivity extends BaseFragment implements View.OnClickListener {

    private static final String ACTION_GET_WEARABLE_BATTERY_LEVEL = "com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL";
    private static final String ACTION_START_FIND_MY_GEAR_WEARABLE_WIDGET = "com.samsung.android.app.watchmanager.findmywatch.fromfindmywatchwidget.START";
    private static final String ACTION_STOP_FIND_MY_GEAR_WEARABLE_WIDGET = "com.samsung.android.app.watchmanager.findmywatch.fromfindmywatchwidget.STOP";
    private static final String ACTION_STOP_FIND_MY_GEAR_WEARABLE = "com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.STOP";
    /**
     * Sent as the payload of the stop request and used as the number in the start request text.
     * The wake lock timeout of 180000 ms is the same figure in milliseconds, 180 seconds.
     */
    private static final String FIND_MY_WATCH_ALERT_TIME = "180";

    private CMListener mCMListener;

    private static final String TAG = HMFindMyWearableActivity.class.getSimpleName();
    private SetupHandler mSetupHandler;
    private ImageView mEnableButton;
    private ImageView mDisableButton;
    private LinkSpanTextView mTurnOnTextView;
    private RelativeLayout mRelStart;
    private RelativeLayout mRelStop;
    private ImageView mImgFindMyWatchSearching;
    private AnimationDrawable mAnimFindMyWatch;
    private Handler mSamsungAccountHandler;
    /**
     * Tracks whether the start button was last put into its enabled state. The delayed task in the
     * success branch of message 4004 reads it before re-enabling the button.
     */
    private boolean mEnableButtonState;
    private Button mLocateGearButton;
    private boolean mUPSMode = false;
    /**
     * Stays -1 until onStart asks the host manager; onResume refreshes it. A value of 1 selects
     * the Bluetooth wording and logging, and any other value selects the SCS wording.
     */
    private int mConnectType = -1;
    private TextView deviceNameTextview;
    private TextView batteryTextview;

    /**
     * Seeded from the cached "smcdata" JSON in onCreate and updated by battery broadcasts. It
     * stays 0 when neither source gives a parsable number.
     */
    private int currentBatteryLevel = 0;
    private int isCharging = 0;
    private String bluetoothState;
    /**
     * Checked by the delayed start runnable. Stopping clears it, so an alert request still waiting
     * in its one-second delay is not sent.
     */
    private boolean isSendRequest = false;
    /**
     * Only the delayed start request is posted here. Stopping calls
     * removeCallbacksAndMessages(null) on it, which would also drop anything else posted to this
     * handler, so the locate delay uses the separate handler field.
     */
    private Handler mHandler = new Handler();

    private PowerManager.WakeLock mWakeLock;
    protected Context mContext;
    private TelephonyManager mTelePhonyMgr;
    private CallListener mCallListener;

    private ControlRemotelyStatusManager mControlRemotelyStatusManager;

    private String mBTAddress;
    private String mDeviceId;

    private CommonDialog mEOSDialog;
    private BroadcastReceiver mReceiver;
    private Button mSecurityButton;
    private final Handler handler = new Handler();
    private FindMyWearableLocation mFindMyWearableLocation;
    private FindMyWatchReceiver mFindMyWatchReceiver;
    private View mRootView;

    /**
     * Lets the host window turn the screen on and appear above the lock screen. The screen-off
     * receiver registered in onCreateView undoes both flags.
     */
    private void unlockScreen() {
        Log.i(TAG, "unlockScreen()");
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }


    private void clearScreen() {
        Log.i(TAG, "clearScreen");
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        mContext = getActivity();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        getActivity().setTitle(getActivity().getApplicationContext().getString(R.string.find_my_gear));

        // Holds the same current device id as mDeviceId. Feature checks, requests and preferences
        // use this copy, and getDeviceNameForActionbarTitle uses the other.
        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        // These three results are only logged here; other methods repeat the feature checks they
        // need.
        boolean isGearVoiceCallSupported = Utilities.isSupportFeatureWearable(mBTAddress, "voicecall");
        boolean isGearSCSSupported = Utilities.isSupportFeatureWearable(mBTAddress, "scs");
        boolean isGearLockSupported = Utilities.isSupportFeatureWearable(mBTAddress, "support.findmygear.lockreset");

        Log.d(TAG, " In oncreate :" + "VoiceCall = " + isGearVoiceCallSupported + " SCS = " + isGearSCSSupported + " LockReset = " + isGearLockSupported);

        this.setHasOptionsMenu(false);

        mCMListener = new CMListener();
        // The subscription lasts until onDestroy unsubscribes the same listener object.
        ConnectionManager.getInstance().subscribe(mCMListener);
        mCallListener = new CallListener(this);

        // When the host manager is already available, the lock query and location helper are set
        // up at once. Otherwise a callback queued by connectHostManager does it after the
        // connection completes.
        if (HostManagerInterface.getInstance().IsAvailable()) {
            initAfterHostManagerConnected();
        } else {
            Log.d(TAG, "Hostmanager is null");
            connectHostManager();
        }
        // Runs whether or not the host manager was available. It only reads a cached preference
        // string.
        updateCurrentBatteryLevel();
    }

    private void updateCurrentBatteryLevel() {
        Log.d(TAG, "updateCurrentBatteryLevel: ");
        // Expects JSON with a "battery" field holding a number as text. For example,
        // {"battery":"85"} sets the level to 85. A null string, a missing key or a non-number
        // lands in the catch and leaves the previous level unchanged.
        String jsonString = HostManagerInterface.getInstance().getSmartManagerCardInfoFromSP("smcdata");
        try {
            JSONObject response = new JSONObject(jsonString);
            currentBatteryLevel = Integer.parseInt(response.getString("battery"));
        } catch (Exception e) {
            Log.d(TAG, "updateCurrentBatteryLevel: error: " + e);
            e.printStackTrace();
        }
    }

    private void connectHostManager() {
        Log.d(TAG, "gearoplugin connectHostManager");
        // The callback is queued before init is called, so it is in place when the connection
        // completes. The 0 argument is passed through as given.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {

            @Override
            public void onConnected() {
                Log.d(TAG, "gearoplugin onConnected!");
                initAfterHostManagerConnected();
            }

        }, 0);
        HostManagerInterface.getInstance().init(getActivity());

    }

    private void initAfterHostManagerConnected() {
        // Builds a lock-state request for this device and sends it under message id 4032. The
        // reply is handled outside this class.
        JSONObject object = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_DEVICE_REQ, mBTAddress,
                "state");
        HostManagerInterface.getInstance().sendJSONDataFromApp(mBTAddress, 4032, object.toString());

        // The locate button's delayed task and onDestroy both use this helper, and it is created
        // only on this path.
        mFindMyWearableLocation = new FindMyWearableLocation(mContext, mBTAddress, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        initActionBar(getString(R.string.find_my_gear));
        // "301" is the same screen id that every SALogUtil call in this class logs under.
        setUpButtonListener("301");
        unlockScreen();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // When the screen turns off, the receiver drops the turn-on and show-when-locked flags, so
        // the window stops forcing itself over the lock screen. onDestroy unregisters it and
        // tolerates an IllegalArgumentException.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    Log.d(TAG, "Intent.ACTION_SCREEN_OFF");
                    clearScreen();
                    Log.d(TAG, "Intent.ACTION_SCREEN_OFF ends");
                }
            }
        };
        getActivity().registerReceiver(mReceiver, filter);

        // From here mRootView is non-null. onStart finishes the activity when it is null, which is
        // also the state onDestroy leaves it in.
        mRootView = inflater.inflate(R.layout.activity_watchfindmywatch, container, false);
        HMKillableActivity.setKeyListener(mRootView, R.id.mainScrollLayout, getActivity());
        // The notice dialog is built only while the location-from-phone feature is still inside
        // its support window.
        if(isSupportGetLocation()){
            showEOSDialog();
        }
        return mRootView;
    }

    /**
     * Parses a fixed cutoff date with the day/month/year pattern and compares it to the current
     * time. It returns false once now is strictly after the cutoff and true until then. A parse
     * failure also returns false, which hides both the notice and the locate button.
     */
    private boolean isSupportGetLocation(){
        Date inputDate;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            inputDate = dateFormat.parse("15/03/2021");
            Date currentDate = Calendar.getInstance().getTime();
            if (currentDate.after(inputDate)) {
                Log.i(TAG, "isSupportGetLocation not support get Location from phone");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The message joins a header string and a content string, with a blank line between them. The
     * cutoff date, formatted for the locale by getDateEOS, is filled into the content. The OK
     * button, labelled with the yes string, cancels the dialog.
     */
    private void showEOSDialog(){
        mEOSDialog = new CommonDialog(mContext, 1, 0, 1);
        mEOSDialog.createDialog();
        mEOSDialog.setTitle(getResources().getString(R.string.samsung_apps_notice));
        String dialogContent = getResources().getString(R.string.eos_get_location_header)
                +"\n\n"+getResources().getString(R.string.eos_get_location_content, getDateEOS());
        mEOSDialog.setMessage(dialogContent);
        mEOSDialog.setOkBtnListener(view -> mEOSDialog.cancel());
        mEOSDialog.setTextToOkBtn(getResources().getString(R.string.yes));
    }

    /**
     * Formats the same cutoff date by the default locale's country. A "KR" country gets year
     * first, "US" gets a month abbreviation first, and every other country gets day first.
     */
    private String getDateEOS(){
        if(Locale.getDefault().getCountry().equals("KR"))
            return "2021/03/15";
        if(Locale.getDefault().getCountry().equals("US"))
            return "Mar/15/2021";
        return "15/03/2021";
    }

    private void updateLocationSetting(boolean getLocationSupported) {
        if (getLocationSupported) {
            mLocateGearButton.setVisibility(View.VISIBLE);
        } else {
            mLocateGearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach()");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // When no view was created, or onDestroy already cleared it, the host activity is finished
        // and none of the view lookups below run.
        if (mRootView == null) {
            if(getActivity() != null)
                getActivity().finish();
            return;
        }
        Utilities.enableStatusBarOpenByNotification(getActivity().getWindow());
        mTurnOnTextView = getActivity().findViewById(R.id.remote_turn_on_text);
        mTurnOnTextView.linkColor = getResources().getColor(R.color.setupwizard_sub_text_color);
        StringBuilder controlTurnOnText = new StringBuilder();
        controlTurnOnText.append(getResources().getString(R.string.FMG_remote_turn_on_desc_text1));

        // Turns the description into a text with a link span, and tapping the span asks the
        // remote-status manager to switch remote control on.
        LinkifyUtils.linkify(mTurnOnTextView, controlTurnOnText, new LinkSpanTextView.ClickListener() {

            @Override
            public void onClick() {
                Log.d(TAG, "OnClick Of TURN ON Text");
                mControlRemotelyStatusManager.controlRemotelyOn();
            }

        });

        mTurnOnTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTurnOnTextView.setLongClickable(false);
        mTurnOnTextView.setLinksClickable(true);
        // With accessibility services enabled, activating the whole text view also switches remote
        // control on. Otherwise only the link span does.
        mTurnOnTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccessibilityManager accessibilityManager = (AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);

                if (accessibilityManager.isEnabled()) {
                    Log.d(TAG, "Voice Assistant ON OnClick Of TURN ON Text");
                    mControlRemotelyStatusManager.controlRemotelyOn();
                }
            }
        });

        mLocateGearButton = getActivity().findViewById(R.id.locate_gear_button);
        mSecurityButton = getActivity().findViewById(R.id.security_button);

        // Both handlers are created here. onResume registers mSetupHandler with the host manager,
        // so it relies on onStart having run first.
        mSetupHandler = new SetupHandler();

        mSamsungAccountHandler = new launchSamsungAccountSignalHandler();

        // The manager posts account events to this handler: 1 opens the login, 2 opens the web
        // view, and -10 refreshes the remote layout.
        mControlRemotelyStatusManager = new ControlRemotelyStatusManager(getActivity(), mSamsungAccountHandler);
        mControlRemotelyStatusManager.init();

        mEnableButton = getActivity().findViewById(R.id.newStartButton);
        mEnableButton.setContentDescription(getString(R.string.find_watch_btn_start));
        mDisableButton = getActivity().findViewById(R.id.newStopButton);
        mDisableButton.setContentDescription(getString(R.string.find_watch_btn_stop));
        TextView tv_stop_btn = getActivity().findViewById(R.id.tv_stop_btn);
        mImgFindMyWatchSearching = getActivity().findViewById(R.id.find_my_gear_searching);
        mRelStart = getActivity().findViewById(R.id.rl_start);
        mRelStop = getActivity().findViewById(R.id.rl_stop);
        deviceNameTextview = getActivity().findViewById(R.id.tv_device_name);
        batteryTextview = getActivity().findViewById(R.id.tv_battery);
        TextView fmw_desc = getActivity().findViewById(R.id.fmw_desc);
        TextView fmw_desc2 = getActivity().findViewById(R.id.fmw_desc2);


        mEnableButton.setOnClickListener(this);
        mDisableButton.setOnClickListener(this);
        tv_stop_btn.setOnClickListener(this);
        mLocateGearButton.setOnClickListener(this);
        mSecurityButton.setOnClickListener(this);

        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // This is a full wake lock that also wakes the device. It is only acquired, with a
        // timeout, when an alert starts.
        mWakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);


        mConnectType = HostManagerUtils.getConnectedType(mBTAddress);

        Log.d(TAG, "Connect Type = " + mConnectType);
        if (mConnectType == 1) {
            bluetoothState = getResources().getString(R.string.comma) + " " + getResources().getString(R.string.FMG_connected_using_bluetooth);
        } else {
            bluetoothState = getResources().getString(R.string.comma) + " " + getResources().getString(R.string.tv_bt_scs_text);
        }

        // Whether the wearable reports a "speaker" feature picks which pair of description strings
        // is shown. The content descriptions copy the shown text.
        boolean isGearSpeakerSupported = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext), "speaker");
        Log.d(TAG, "isGearSpeakerSupported " + isGearSpeakerSupported);

        if (isGearSpeakerSupported) {
            fmw_desc.setText(R.string.find_watch_off_bt);
            fmw_desc2.setText(R.string.find_watch_on_bt);
        } else {
            fmw_desc.setText(R.string.find_watch_off_bt_gearO);
            fmw_desc2.setText(R.string.find_watch_on_bt_gearO);
        }

        fmw_desc.setContentDescription(fmw_desc.getText());
        fmw_desc2.setContentDescription(fmw_desc2.getText());

        // With Bluetooth off and a registry row found, the registry name is shown. Otherwise the
        // alias is shown, falling back to the name from getDeviceNameForActionbarTitle; if both
        // are empty the name view is hidden.
        DeviceRegistryData data = getDevicebyDeviceIdRegistryData(mBTAddress, mContext);
        if (!HostManagerUtils.isBluetoothEnable() && data != null) {

            String remtedeviceName = data.deviceName.trim();
            String deviceNamefromRegistry = getFormattedString(remtedeviceName);
            deviceNameTextview.setText(deviceNamefromRegistry);
            deviceNameTextview.setContentDescription(data.deviceName);
        } else {
            String aliasName = SharedCommonUtils.getAliasName(mBTAddress);
            if (TextUtils.isEmpty(aliasName)) {
                aliasName = getDeviceNameForActionbarTitle();
            }
            if (!TextUtils.isEmpty(aliasName)) {
                String deviceName = getFormattedString(aliasName.trim());
                deviceNameTextview.setText(deviceName);
                deviceNameTextview.setContentDescription(aliasName);
            } else {
                deviceNameTextview.setVisibility(View.INVISIBLE);
            }
        }

        String mDeviceModelNumber = HostManagerUtils.getGearModelName(mBTAddress);
        Log.d(TAG, "mDeviceModelNumber : " + mDeviceModelNumber);
        // Hides the locate button for two listed model names, or when this class's own feature
        // check finds no "gps" support.
        if ("SM-R720".equals(mDeviceModelNumber) || "SM-R732".equals(mDeviceModelNumber) || !isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext), "gps")) {
            mLocateGearButton.setVisibility(View.GONE);
        }
        // Visibility is then set from the cutoff check alone, so after the cutoff the locate
        // button is hidden in every case.
        updateLocationSetting(isSupportGetLocation());
    }

    /**
     * Splits on single spaces. Names of one or two words come back unchanged, so "Watch (AB12)"
     * stays as is. Longer names are rebuilt: tokens starting with "(" are joined with no space,
     * empty tokens from doubled spaces are dropped, and other tokens get a leading space. For
     * example, "My Watch (AB12)" becomes " My Watch(AB12)", with a leading space.
     */
    public String getFormattedString(String deviceNamefromRegistry) {
        Log.d(TAG + " Normal String = ", deviceNamefromRegistry);
        String[] split_arr = deviceNamefromRegistry.split(" ");
        if (split_arr.length > 2) {
            String mFormatedDeviceName = "";
            for (int i = 0; i < split_arr.length; i++) {
                if (split_arr[i].startsWith("(")) {
                    mFormatedDeviceName = mFormatedDeviceName + split_arr[i];
                } else if (split_arr[i].length() != 0) {
                    mFormatedDeviceName = mFormatedDeviceName + " " + split_arr[i];
                }
            }
            Log.d(TAG + " Formatted String = ", mFormatedDeviceName);
            return mFormatedDeviceName;
        }
        return deviceNamefromRegistry;
    }

    /**
     * Returns the first registry row for the id. A null id, a null result or an empty result gives
     * null.
     */
    private DeviceRegistryData getDevicebyDeviceIdRegistryData(String deviceId, Context context) {
        DeviceRegistryData result = null;
        if (deviceId != null) {
            List<DeviceRegistryData> queryResult = new RegistryDbManagerWithProvider().queryDevicebyDeviceIdRegistryData(deviceId, context);
            if (queryResult != null && queryResult.size() > 0) {
                result = queryResult.get(0);
            }
        }
        Log.d(TAG, "getDevicebyDeviceIdRegistryData, deviceId [" + deviceId + "], data [" + result + "]");
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");
        mTelePhonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Registered here and switched off with LISTEN_NONE in onPause, so calls are watched only
        // while the screen is resumed.
        mTelePhonyMgr.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);

        mUPSMode = Utilities.isUltraPowerSavingMode(HostManagerUtils.getCurrentDeviceID(mContext));
        Log.d(TAG, "mUPSMode = " + mUPSMode);
        // Wearable replies such as alert stopped, alert started and call state reach SetupHandler
        // through this registration. onDestroy clears it.
        HostManagerInterface.getInstance().setFindMyWearableSetupListener(mSetupHandler);

        HostManagerInterface.getInstance().getWearableInfo();
        // If an alert was started and not yet cleared, the search animation resumes. Otherwise the
        // start button is re-enabled and the animation stopped.
        if (isStartButtonClickCheck) {
            if (mAnimFindMyWatch != null) {
                mAnimFindMyWatch.start();
            }
        } else {
            mEnableButton.setEnabled(true);
            mEnableButtonState = true;
            if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                mAnimFindMyWatch.stop();
            }
        }

        // Both registrations use the same receiver object, so the single unregisterReceiver call
        // in onPause removes both filters.
        IntentFilter intentFilter = new IntentFilter(ACTION_STOP_FIND_MY_GEAR_WEARABLE_WIDGET);
        intentFilter.addAction(ACTION_STOP_FIND_MY_GEAR_WEARABLE);
        mFindMyWatchReceiver = new FindMyWatchReceiver();
        //WearableBatteryLevel

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(ACTION_GET_WEARABLE_BATTERY_LEVEL);
        // The battery action is accepted only from senders holding the host-manager permission.
        // The stop actions below have no permission requirement.
        getActivity().registerReceiver(mFindMyWatchReceiver, intentFilter2, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        getActivity().registerReceiver(mFindMyWatchReceiver, intentFilter);


        mConnectType = HostManagerUtils.getConnectedType(mBTAddress);
        Log.d(TAG, "Connect Type = " + mConnectType);
        if (mConnectType == 1) {
            bluetoothState = getResources().getString(R.string.comma) + " " + getResources().getString(R.string.FMG_connected_using_bluetooth);
        } else {
            bluetoothState = getResources().getString(R.string.comma) + " " + getResources().getString(R.string.tv_bt_scs_text);
        }

        // The default form is "label 85%". The percent sign moves in front, giving "label %85",
        // when the layout is right-to-left and the language is not "iw", or whenever the language
        // is "tr". Because && binds tighter than ||, Turkish switches regardless of direction.
        String mbatterytext = getResources().getString(R.string.battery_card_battery_text) +
                " " + currentBatteryLevel + "%";

        Locale locale2 = mContext.getResources().getConfiguration().locale;
        int dir = ViewCompat.getLayoutDirection(mRootView);

        if((dir == View.LAYOUT_DIRECTION_RTL) && (!locale2.getLanguage().equals("iw")) || locale2.getLanguage().equals("tr")){
            mbatterytext = getResources().getString(R.string.battery_card_battery_text) +
                    " %"+currentBatteryLevel;
        }




        batteryTextview.setText(mbatterytext+bluetoothState);
        // Remote-connection results (message 4014) come back to the same SetupHandler as the alert
        // messages.
        HostManagerInterface.getInstance().setControlRemotelyFMGSetupListener(mSetupHandler);
        prepareRemoteControlLayout();
        //Location
        if (mContext.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "android.Manifest.permission_group.LOCATION not granted.Lets request");
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationPermissionDialog(130);
            } else {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 130);
            }
        }
    }

    /**
     * Only status 130 sets a message and button listeners. Any other status gives a dialog with a
     * null message and no handlers.
     */
    private void showLocationPermissionDialog(int status) {
        Log.d(TAG, "showLocationPermissionDialog() status:" + status);
        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle("Permission");
        commonDialog.setCancelable(false);
        String message = null;
        if (status == 130) {
            message = "Need Location permission for working functionality";
        }
        commonDialog.setMessage(message);
        if (status == 130) {
            commonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commonDialog.dismiss();
                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 130);
                }
            });
            commonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mContext == null) {
                        return;
                    }
                    Log.d(TAG, "Clicked cancel on permission dialog");
                    // Declining the permission leaves this screen through the activity's back
                    // handling.
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause:: isStartButtonClickCheck :: " + isStartButtonClickCheck);
        super.onPause();

        // On phones, an active alert is stopped when the screen pauses and the start layout is
        // restored. On tablets the alert keeps running.
        if (!Utilities.isTablet() && isStartButtonClickCheck) {
            sendRequestToStopFindMyGearAlert();
            mEnableButton.setEnabled(true);
            mEnableButtonState = true;
            isStartButtonClickCheck = false;
            if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                mAnimFindMyWatch.stop();
            }
            mRelStart.setVisibility(View.VISIBLE);
            mRelStop.setVisibility(View.GONE);
        }

        mTelePhonyMgr.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
        if (mFindMyWatchReceiver != null) {
            getActivity().unregisterReceiver(mFindMyWatchReceiver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "on stop");
        // After onStop, a return through onResume treats the alert as not running and re-enables
        // the start button.
        isStartButtonClickCheck = false;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Releases the wake lock first. The stop-alert request in doBackPressed, which runs from
        // onDestroyView, has already released it when an alert was active.
        removeWakeLock();
        if (null != mEnableButton) {
            mEnableButton.setOnClickListener(null);
            mEnableButton = null;
        }
        if (mCMListener != null) {
            ConnectionManager.getInstance().unsubscribe(mCMListener);
            mCMListener = null;
        }
        if (mFindMyWearableLocation != null) {
            // Passes true, whereas the locate click passes false after starting a lookup, before
            // the helper reference is dropped.
            mFindMyWearableLocation.showGearLocationScanningPopup(true);
            mFindMyWearableLocation = null;
        }
        HostManagerInterface.getInstance().setControlRemotelyFMGSetupListener(null);
        if (null != mImgFindMyWatchSearching) {
            mImgFindMyWatchSearching.setImageDrawable(null);
            mImgFindMyWatchSearching.setBackground(null);
            mImgFindMyWatchSearching = null;
        }
        if (null != mAnimFindMyWatch) {
            if (mAnimFindMyWatch.isRunning()) {
                mAnimFindMyWatch.stop();
            }
            mAnimFindMyWatch = null;
        }
        if (mSetupHandler != null) {
            mSetupHandler = null;
        }
        mCallListener = null;
        mContext = null;
        // With the root view cleared, a later onStart on this instance takes the early finish
        // path.
        mRootView = null;
        HostManagerInterface.getInstance().setFindMyWearableSetupListener(null);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The exception is caught and logged.
        try {
            if (mReceiver != null) {
                Log.d(TAG, "inside onDestroy() unregister the receiver");
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "catching IllegalArgumentException in onDestroy()");
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        // Runs before super, so an active alert gets its stop request while the views still exist.
        doBackPressed();
        super.onDestroyView();
    }

    /**
     * Only disconnection does anything: a long toast, worded for Bluetooth when the last changed
     * type equals 6 and for the wearable in general otherwise.
     */
    class CMListener implements ConnectionManager.IEvents {

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
            Log.d(TAG, "Gear is disconnected");
            if (ConnectionManager.getInstance().getLastChangedType() == 6) {
                Toast.makeText(mContext, R.string.tpop_bluetooth_disconnected, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, R.string.tpop_gear_disconnected, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onReceived(Intent intent) {
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "inside onclick" + v.getId());
        getActivity().invalidateOptionsMenu();
        if (v.getId() == R.id.newStartButton) {

            // The usage logs record whether the start came over Bluetooth (connect type 1) or over
            // the other link.
            if (mConnectType == 1) {
                LoggerUtil.insertLog(mContext, "C012", "Find My Gear Magnifier Search Button BT Connection");
                SALogUtil.insertSALog("301", 3010L, "Find mywatch Start", "BT");
            } else {
                LoggerUtil.insertLog(mContext, "C012", "Find My Gear Magnifier Search Button SCS Connection");
                SALogUtil.insertSALog("301", 3010L, "Find mywatch Start", "SCS");
            }

            // checkCallState shows its own toast during a ringing or active phone call, and the
            // start is then skipped entirely.
            if (!checkCallState()) {
                // isStartButtonClickCheck marks an alert as running for pause, back, call and
                // resume handling. isStopAlertMenuCheck lets FindMyWatchReceiver act on start and
                // stop broadcasts.
                isStartButtonClickCheck = true;
                isStopAlertMenuCheck = true;
                mEnableButtonState = false;
                mRelStart.setVisibility(View.GONE);
                mImgFindMyWatchSearching.setBackgroundResource(R.drawable.gm_fmg_circle);
                mImgFindMyWatchSearching.setVisibility(View.VISIBLE);
                mRelStop.setVisibility(View.VISIBLE);
                sendRequestToStartFindMyGearAlert();

                // Stopping before starting makes the frame animation restart from its first frame.
                if (mAnimFindMyWatch != null) {
                    mAnimFindMyWatch.stop();
                    mAnimFindMyWatch.start();
                    Log.d(TAG, " mAnimFindMyWatch.isRunning() : " + mAnimFindMyWatch.isRunning());
                }
            }
        } else if (v.getId() == R.id.tv_stop_btn || v.getId() == R.id.newStopButton) {
            isStartButtonClickCheck = false;
            if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                mAnimFindMyWatch.stop();
            }
            // The call-state result is only logged. During a call it still shows the toast, and
            // the stop proceeds either way.
            boolean checkState = checkCallState();
            Log.d(TAG, "checkState = " + checkState);
            sendRequestToStopFindMyGearAlert();
            mRelStart.setVisibility(View.VISIBLE);
            mRelStop.setVisibility(View.GONE);

        } else if (v.getId() == R.id.locate_gear_button) {
            Log.d(TAG, "OnClick Of LOCATE GEAR Button");
            // The button stays disabled for the 250 ms delay, so repeated taps do not queue
            // several lookups. It is re-enabled inside the delayed task.
            mLocateGearButton.setEnabled(false);
            LoggerUtil.insertLog(mContext, "C011", "Locate Gear");
            SALogUtil.insertSALog("301", 3011L, "Locate watch");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFindMyWearableLocation.addressLookupTask();
                    mFindMyWearableLocation.showGearLocationScanningPopup(false);
                    mLocateGearButton.setEnabled(true);
                }
            }, 250);
        } else if (v.getId() == R.id.security_button){
            Log.d(TAG, "OnClick Of SECURITY Button");
            SALogUtil.insertSALog("301", 3012L, "Security");
            Navigator.startSecondLvlFragment(mContext, HMSecurityActivity.class);
        }
    }

    private boolean isStartButtonClickCheck;
    private boolean isStopAlertMenuCheck;

    /**
     * Releases only a lock that is still held, then drops the reference so the next start builds a
     * new one. A lock whose timeout has already expired keeps its reference and is reused.
     */
    private void removeWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            try {
                mWakeLock.release();
                mWakeLock = null;
            } catch (Throwable th) {
                Log.d(TAG, "Exception " + th.toString());
            }
        }
    }

    private void doBackPressed() {
        Log.d(TAG, "doBackPressed");
        // onDestroy nulls the start button. This guard also makes a second call a no-op once
        // teardown has passed that point.
        if (mEnableButton == null) {
            return;
        }
        mEnableButton.setEnabled(true);
        if (isStartButtonClickCheck) {
            sendRequestToStopFindMyGearAlert();
        }
        SALogUtil.insertSALog("301", 1000L, "Up button");
    }

    protected void onUserLeaveHint() {
        Log.d(TAG, "onUserLeaveHint");
        mEnableButton.setEnabled(true);
        if (isStartButtonClickCheck) {
            sendRequestToStopFindMyGearAlert();
        }
    }


    /**
     * Returns true, after showing a short toast, when the phone is ringing or off-hook. Idle, or a
     * missing telephony service, returns false.
     */
    private boolean checkCallState() {
        TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager != null) {
            int state = telManager.getCallState();
            if (state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) {
                Toast.makeText(mContext, getResources().getString(R.string.cant_find_fmg_during_calls), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged......");
    }

    /**
     * The animation and wake lock start at once, while the request itself waits one second. A stop
     * inside that second clears isSendRequest and removes the callback, so nothing is sent.
     */
    private void sendRequestToStartFindMyGearAlert() {
        Log.d(TAG, "sendRequestToStartFindMyGearAlert");
        isSendRequest = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSendRequest) {
                    // The text starts with the alert-time label and the constant. When the
                    // wearable reports "voicecall", the call-state text is appended directly. It
                    // is sent under id 5007.
                    String alertRequest = "alertTime :" + FIND_MY_WATCH_ALERT_TIME;
                    if (Utilities.isSupportFeatureWearable(mBTAddress, "voicecall")) {
                        alertRequest = alertRequest + "callState : true";
                    }
                    HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(mContext), 5007, alertRequest);
                }

            }
        }, 1000);
        if (mWakeLock != null) {
            // The 180000 ms timeout, 180 seconds, releases the lock automatically if no stop path
            // releases it first.
            mWakeLock.acquire(180000);
        } else {
            PowerManager powerMgr = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerMgr.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            mWakeLock.acquire(180000);
        }
        startFindMyGearAnimation();
    }

    /**
     * Cancels any pending start, sends the constant under id 5008, clears both alert flags, hides
     * the searching image and releases the wake lock. It also bumps the app-rating counter with
     * the arguments as given.
     */
    private void sendRequestToStopFindMyGearAlert() {
        Log.d(TAG, "sendRequestToStopFindMyGearAlert");
        isSendRequest = false;
        AppRatingSettings.addCount(mContext, 2, false);
        mHandler.removeCallbacksAndMessages(null);
        String queryString = FIND_MY_WATCH_ALERT_TIME;
        String bTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        HostManagerInterface.getInstance().sendJSONDataFromApp(bTAddress, 5008, queryString);

        isStartButtonClickCheck = false;
        isStopAlertMenuCheck = false;
        mEnableButtonState = false;
        mImgFindMyWatchSearching.setVisibility(View.GONE);
        mImgFindMyWatchSearching.clearAnimation();
        removeWakeLock();
    }


    private void startFindMyGearAnimation() {
        Log.d(TAG, "startFindMyGearAnimation");
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.find_my_gear_searching);
        if (mImgFindMyWatchSearching != null && anim != null) {
            mImgFindMyWatchSearching.startAnimation(anim);
        }

    }

    /**
     * Reads the stored remote-control flag, which defaults to false. The layout is switched only
     * while the fragment is added, because setUIForControlRemotelyLayout looks views up through
     * getActivity.
     */
    private void prepareRemoteControlLayout() {
        SharedPreferences fromPref = mContext.getSharedPreferences("findMyDeviceControlRemotelyPref", Context.MODE_PRIVATE);
        boolean valueFind = fromPref.getBoolean("findMyDeviceControlRemotelyPref", false);
        Log.d(TAG, "findMyDeviceControlRemotelyPref : " + valueFind);
        if (isAdded()) {
            setUIForControlRemotelyLayout(valueFind);
        }

    }

    /**
     * The visible layout follows the flag: true shows the options and hides the turn-on prompt,
     * and false does the reverse. The flag is then written back to the same preference key.
     */
    private void setUIForControlRemotelyLayout(boolean controlRemotelyValue) {
        if (controlRemotelyValue) {
            getActivity().findViewById(R.id.layout_turn_on_remote_connection).setVisibility(View.GONE);
            getActivity().findViewById(R.id.layout_remote_connection_options).setVisibility(View.VISIBLE);
        } else {
            getActivity().findViewById(R.id.layout_turn_on_remote_connection).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.layout_remote_connection_options).setVisibility(View.GONE);
        }
        SharedPreferences toPref = mContext.getSharedPreferences("findMyDeviceControlRemotelyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = toPref.edit();
        ed.putBoolean("findMyDeviceControlRemotelyPref", controlRemotelyValue);
        ed.apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "SCS::requestCode : " + requestCode + ", resultCode : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1999 comes from the account login launched by the account handler. Success requests
        // tokens in the SCS mode for this device; any other result turns the 3G connection setting
        // off.
        if (requestCode == 1999) {
            boolean isSignin = resultCode == Activity.RESULT_OK;
            if (isSignin) {
                int requestMode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                HostManagerInterface.getInstance().requestToken(requestMode, mBTAddress);
            } else {
                HostManagerInterface.getInstance().request3GConnectionSetting(false);
            }
            if (resultCode == Activity.RESULT_OK) {
                mControlRemotelyStatusManager.fromSignedInActivityResult();
            }
        } else if (requestCode == 1998) {

            if (resultCode == -3) {
                final CommonDialog errorDialog = new CommonDialog(mContext, 1, 0, 1);
                errorDialog.createDialog();
                errorDialog.setTitle(getResources().getString(R.string.title_dialog_pm_error));
                errorDialog.setMessage(getResources().getString(R.string.sa_network_error_text));
                errorDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorDialog.dismiss();
                    }
                });
                errorDialog.show();
            } else if (resultCode == Activity.RESULT_OK) {
                if (mControlRemotelyStatusManager != null) {
                    mControlRemotelyStatusManager.fromSignedInActivityResult();
                }
            }
        }

    }

    /**
     * Prefers the live device info. If its feature map holds the key, the value "true", in any
     * case, gives true and the answer is cached in preferences. For example, {"gps":"TRUE"} stores
     * and returns true. With no device info or no key, the cached answer is returned, defaulting
     * to false. A null id returns false before anything is read.
     */
    private boolean isSupportFeatureWearable(String deviceID, String feature) {
        Log.i(TAG, "isSupportFeatureWearable() deviceID=[" + deviceID + "] feature=[" + feature + "]");
        boolean result = false;
        SharedPreferences pref = mContext.getSharedPreferences("findMyDeviceSupportFeaturePref", Context.MODE_PRIVATE);
        if (null == deviceID)
            return false;

        final HostManagerInterface manager = HostManagerInterface.getInstance();
        String value = null;
        if (manager != null) {
            final DeviceInfo deviceInfo = manager.getWearableStatus(deviceID);
            value = getSupportFeatureByDeviceInfo(deviceInfo, feature);
        }
        if (value == null) {
            result = pref.getBoolean(feature, false);
            Log.d(TAG, "isSupportFeatureWearable: readingFrom sharedPreference as DeviceInfo is null");
        } else {
            result = "true".equalsIgnoreCase(value);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(feature, result);
            editor.apply();
        }
        Log.d(TAG, "isSupportFeatureWearable::feature=[" + feature + "] value=[" + result + "]");
        return result;
    }

    /**
     * Returns null when the device info or its feature map is missing, or when the key is absent.
     * The caller treats null as "use the cached value".
     */
    private String getSupportFeatureByDeviceInfo(DeviceInfo deviceInfo, String feature) {
        String isSuppported = null;
        if (deviceInfo != null) {
            HashMap<String, String> scsFeatureMap = deviceInfo.getDeviceFeature();
            if (scsFeatureMap != null) {
                isSuppported = scsFeatureMap.get(feature);
            }
        } else {
            Log.e(TAG, "ST::getSupportFeatureByDeviceInfo deviceInfo is null");
        }
        return isSuppported;

    }

    /**
     * Runs host-manager messages on the main thread. The alert-stop and alert-start-result cases
     * touch the views only while the fragment is visible. The call-state and remote-connection
     * cases have no visibility check.
     */
    private class SetupHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // stop of the alert reported by the wearable
                case 4003:
                    Log.d(TAG, "STOP_FIND_MY_WEARABLE_DEVICE_FROM_WEARABLE " + isVisible());
                    if (isVisible()) {
                        if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                            mAnimFindMyWatch.stop();
                        }
                        mRelStart.setVisibility(View.VISIBLE);
                        mRelStop.setVisibility(View.GONE);
                        getActivity().invalidateOptionsMenu();
                        AppRatingSettings.addCount(mContext, 2, false);
                        mImgFindMyWatchSearching.setVisibility(View.GONE);
                        mImgFindMyWatchSearching.clearAnimation();
                        removeWakeLock();
                        isStartButtonClickCheck = false;
                        isStopAlertMenuCheck = false;
                    }
                    break;
                // alert start answer carrying the wearable's call state
                case 4016:
                    if (Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext), "voicecall")) {
                        // A missing key reads as 0, which equals CALL_STATE_IDLE, so nothing is
                        // reset.
                        int callStateGear = msg.getData().getInt(STATE_INT_FLAG);
                        Log.d(TAG, "JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_ALERTSTART_FROM_WEARABLE. callStateGear  " + callStateGear);
                        if (callStateGear == TelephonyManager.CALL_STATE_OFFHOOK || callStateGear == TelephonyManager.CALL_STATE_RINGING) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.cant_find_fmg_during_calls), Toast.LENGTH_SHORT).show();
                            if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                                mAnimFindMyWatch.stop();
                            }
                            mImgFindMyWatchSearching.setVisibility(View.GONE);
                            mImgFindMyWatchSearching.clearAnimation();
                            removeWakeLock();
                            mRelStart.setVisibility(View.VISIBLE);
                            mRelStop.setVisibility(View.GONE);
                            getActivity().invalidateOptionsMenu();
                            isStartButtonClickCheck = false;
                            isStopAlertMenuCheck = false;
                        }
                    }
                    break;
                // result of starting the find activity on the wearable
                case 4004:
                    Log.d(TAG, "FIND_MY_WEARABLE_DEVICE_ACTIVITY_STARTED_FROM_WEARABLE " + isVisible());
                    // Only "success" and "failure" are acted on; any other result, including null,
                    // is ignored.
                    String result = msg.getData().getString(RESULT);
                    Log.d(TAG, "result: " + result);
                    if (isVisible()) {
                        Handler handlers = new Handler();
                        if (RESULT_SUCCESS.equals(result)) {
                            // After 500 ms, the start button is re-enabled only if it is still
                            // marked disabled and the searching layout is showing, which means the
                            // start layout is gone.
                            handlers.postDelayed(new Runnable() {
                                public void run() {
                                    if (!mEnableButtonState && mEnableButton != null) {
                                        if (mRelStart.getVisibility() == View.GONE) {
                                            mEnableButton.setEnabled(true);
                                            mEnableButtonState = true;
                                        }
                                    }
                                }
                            }, 500);
                        } else if (RESULT_FAILURE.equals(result)) {
                            if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                                mAnimFindMyWatch.stop();
                            }
                            mImgFindMyWatchSearching.setVisibility(View.GONE);
                            mImgFindMyWatchSearching.clearAnimation();
                            removeWakeLock();
                            mRelStart.setVisibility(View.VISIBLE);
                            mRelStop.setVisibility(View.GONE);
                            getActivity().invalidateOptionsMenu();
                            isStartButtonClickCheck = false;
                            isStopAlertMenuCheck = false;
                        }
                    }
                    break;
                // remote connection turn-on result
                case 4014:
                    Log.d(TAG, "ConnectionsGroupListener::dismiss remote dialog");
                    Bundle bundle = msg.getData();
                    // Boolean.valueOf gives true only for "true", in any case. A missing
                    // "end_progress" value counts as a failure.
                    boolean isSuccess = Boolean.valueOf(bundle.getString("end_progress"));
                    String errorCode = bundle.getString("error_code");
                    // The remote setting is refreshed and the error popup is given the code for
                    // every such message. The turn-on dialog is dismissed only on success.
                    mControlRemotelyStatusManager.updateRemoteControlSetting();
                    mControlRemotelyStatusManager.showSAErrorPopup(errorCode);
                    if (isSuccess) {
                        mControlRemotelyStatusManager.dismissRemoteTurnOnDialog(isAdded(), isRemoving());
                    }
                    break;

            }

        }

    }

    private class launchSamsungAccountSignalHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Log.d(TAG, "SCS::Handler::trigger launch SAWebView");
                    // The device id read here is only logged.
                    String uid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    Log.d(TAG, "SCS::Redirect to SCS for other devices...uid : " + uid);
                    Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
                    intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                    startActivityForResult(intent, 1998);
                    break;
                case 1:
                    Log.d(TAG, "SCS::Handler::trigger launch SA");
                    SamsungAccountUtils.launchSamsungAccountLogin(HMFindMyWearableActivity.this, 1999);
                    break;
                case -10:
                    Log.d(TAG, "GlobalConst.SCS_REMOTE_CONNECTION_UPDATE_UI:");
                    prepareRemoteControlLayout();
                    break;
            }

        }

    }

    /**
     * Handles battery broadcasts on every delivery. The start and stop broadcasts are handled only
     * while an alert started from this screen is active.
     */
    public class FindMyWatchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            Log.d(TAG, "FindMyWatchReceiver:" + strAction + " isStopAlertMenuCheck: " + isStopAlertMenuCheck);

            if (ACTION_GET_WEARABLE_BATTERY_LEVEL.equals(intent.getAction())) {
                String battery_level = intent.getStringExtra("batterylevel");
                String charging_mode = intent.getStringExtra("chargingmode");
                String Lockstatus = intent.getStringExtra("lockstatusgear");
                // A missing extra or the literal text "null" leaves the previous value in place.
                // Any other non-numeric text makes parseInt throw.
                if (battery_level != null && !battery_level.equals("null")) {
                    currentBatteryLevel = Integer.parseInt(battery_level);

                }
                if (charging_mode != null && !charging_mode.equals("null")) {
                    isCharging = Integer.parseInt(charging_mode);
                }

                // Keeps the stored lock mode in step with the wearable's report. A reported lock
                // with a stored value other than "gearLock" stores "pinLock". A stored "pinLock"
                // with no reported lock stores "noLock". A stored "gearLock" is never changed
                // here.
                String flag_remotelock_string = HostManagerInterface.getInstance().getPreferenceWithFilename(mBTAddress, "screenlock", "screenlock_key");
                Log.d(TAG, "flag_remotelock_string " + flag_remotelock_string);
                boolean flag_remotelock = "gearLock".equals(flag_remotelock_string);
                boolean flag_currentPinLockStatus = "true".equals(Lockstatus);
                boolean flag_pinLock = "pinLock".equals(flag_remotelock_string);
                Log.d(TAG, "flag_remotelock " + flag_remotelock);
                if (!flag_remotelock && flag_currentPinLockStatus) {
                    Log.d(TAG, "setting pinLock flag_currentPinLockStatus" + flag_currentPinLockStatus);
                    HostManagerInterface.getInstance().setPreferenceWithFilename(mBTAddress, "screenlock", "screenlock_key", "pinLock");
                } else if (flag_pinLock && !flag_currentPinLockStatus) {
                    Log.d(TAG, "setting noLock flag_currentPinLockStatus" + flag_currentPinLockStatus + " flag_pinLock" + flag_pinLock);
                    HostManagerInterface.getInstance().setPreferenceWithFilename(mBTAddress, "screenlock", "screenlock_key", "noLock");
                }

                Log.d(TAG, "currentBatteryLevel " + currentBatteryLevel + " isCharging " + isCharging + " isGearLocked " + Lockstatus);

                //setting batterylevel
                String batteryText = getResources().getString(R.string.battery_card_battery_text) + " " + currentBatteryLevel + "%";

                // The display language is only logged. The layout direction and the configuration
                // language decide the format.
                String langStr = Locale.getDefault().getDisplayLanguage();
                Locale locale2 = mContext.getResources().getConfiguration().locale;

                Log.d(TAG, "langStr :: " + langStr + " :: " + locale2.getLanguage());

                int dir = ViewCompat.getLayoutDirection(mRootView);

                // Same rule as in onResume. For example, a level of 40 in Turkish shows as "%40",
                // and left-to-right English shows "40%".
                if( ((dir == View.LAYOUT_DIRECTION_RTL) && (!locale2.getLanguage().equals("iw"))) || ((locale2.getLanguage().equals("tr")))){
                    batteryText = getResources().getString(R.string.battery_card_battery_text) + " %"+ currentBatteryLevel;

                }

                Log.d(TAG, "batteryText :: " + batteryText);
                batteryTextview.setText(batteryText+bluetoothState);
                batteryTextview.setContentDescription(batteryText+bluetoothState);
            }


            // The start button's click sets this flag, and every stop path clears it. Until a
            // start, broadcasts only update the battery line.
            if (isStopAlertMenuCheck) {
                if (ACTION_STOP_FIND_MY_GEAR_WEARABLE_WIDGET.equals(intent.getAction())) {
                    mEnableButton.setEnabled(true);
                    mEnableButtonState = true;
                    isStartButtonClickCheck = false;
                } else if (ACTION_START_FIND_MY_GEAR_WEARABLE_WIDGET.equals(intent.getAction())) {
                    mEnableButton.setEnabled(false);
                    mEnableButtonState = false;
                    isStartButtonClickCheck = true;
                } else if (ACTION_STOP_FIND_MY_GEAR_WEARABLE.equals(intent.getAction()) && isVisible()) {
                    if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                        mAnimFindMyWatch.stop();
                    }
                    mRelStart.setVisibility(View.VISIBLE);
                    mRelStop.setVisibility(View.GONE);
                    getActivity().invalidateOptionsMenu();
                    mImgFindMyWatchSearching.setVisibility(View.GONE);
                    mImgFindMyWatchSearching.clearAnimation();
                    removeWakeLock();
                    isStartButtonClickCheck = false;
                    isStopAlertMenuCheck = false;
                }
            }
        }
    }


    /**
     * These are bundle keys and values read from host-manager messages in SetupHandler.
     */
    private static final String STATE_INT_FLAG = "callState";
    private static final String RESULT = "RESULT";
    private static final String RESULT_SUCCESS = "success";
    private static final String RESULT_FAILURE = "failure";

    //================================ Call Listener ==================================
    private static class CallListener extends PhoneStateListener {
        WeakReference<HMFindMyWearableActivity> fragment;

        CallListener(HMFindMyWearableActivity f) {
            fragment = new WeakReference<>(f);

        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) {
                if (fragment.get() != null) {
                    HMFindMyWearableActivity activity = fragment.get();
                    if (activity.isStartButtonClickCheck) {
                        activity.onClick(activity.mDisableButton);
                    }
                } else {
                    Log.d(TAG, "onCallStateChanged :: fragment already destroyed");
                }
            }
        }
    }


    /**
     * With Bluetooth enabled, returns the alias for the device. Otherwise it returns the name of
     * the first cached registry row. It gives null when no name is found.
     */
    public String getDeviceNameForActionbarTitle() {
        String deviceName = null;
        DataCacheManager cacheManager = null;
        boolean isBtConnection = HostManagerUtils.isBluetoothEnable();

        if (isBtConnection) {
            deviceName = SharedCommonUtils.getAliasName(mDeviceId);
            String szBTName = SharedCommonUtils.getOriginalBTName(mDeviceId);
        } else {
            cacheManager = new DataCacheManager();
            List<DeviceRegistryData> deviceDataList = cacheManager.getCachedDeviceRegistryDataByDeviceId(mContext, mDeviceId);
            if (!deviceDataList.isEmpty()) {
                DeviceRegistryData data = deviceDataList.get(0);
                deviceName = data.deviceName;
                String fixedDeviceName = data.deviceFixedName;
            }
        }
        return deviceName;
    }
}
