/*
 * Runs the screen shown while the phone connects to a wearable during setup, from startup through
 * permission checks to the next setup screen. onCreate reads the device id and flags from the
 * launch intent, picks one of two layouts and its dot animation, and then either binds to the host
 * manager, whose onConnected callback runs init, or leaves init to onResume. init registers a
 * Handler for connection-state messages and a BroadcastReceiver. Unless the without_connect extra
 * is set, it then opens the plugin screen for a device that is already connected, or goes through
 * checkForPermission, the permission request or the settings dialog, and finally startConnection.
 * A SAPCONNECT broadcast leads to launchNextActivity, which chooses the restore, privacy-policy or
 * plugin screen, while disconnect and bond messages can send the user back through
 * startNewDeviceActivity; mHostManagerInterface, mDeviceId and the device's registry entry are
 * shared by all these paths.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.provider.SettingsDBRestoreUtil;
import com.samsung.android.gearoplugin.util.AnimationHelper;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.utils.PermissionsHMUtil.PermissionItem;
import com.samsung.android.gearoplugin.util.PermissionListAdapter;
import com.samsung.android.gearoplugin.util.PermissionsUtil;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SetupWizardConnectActivity extends Activity {
    /**
     * Address of the wearable this screen connects to. onCreate takes it from the device_address
     * extra or, failing that, from deviceid, and it stays null when neither is present. It keys
     * the registry lookups, preferences, connection calls and state-message filtering below.
     */
    private String mDeviceId = null;
    private String mDeviceName = null;
    /**
     * Assigned in onResume, or lazily in init when the host manager's onConnected callback runs
     * init before onResume has assigned it. It is cleared in onDestroy, which is why several
     * handlers check it for null before use.
     */
    private HostManagerInterface mHostManagerInterface;
    private Context mContext = null;
    private Intent launchIntent = null;
    private static String TAG = SetupWizardConnectActivity.class.getSimpleName();
    /**
     * 3 * 60 * 1000 = 180000 milliseconds, that is three minutes.
     */
    private static final int CONNECTION_TIME_LIMITATION = 3 * 60 * 1000;
    /**
     * The what value that the receiver posts to mResetHandler when a reset-needed broadcast
     * arrives; mResetHandler acts on no other value.
     */
    private static final int HANDLER_RESET_GEAR = 1;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does nothing for
     * results that carry any other code.
     */
    private static final int REQUEST_PERMISSION_CONNECTION = 1;
    /**
     * These two permissions are kept as literal strings so they can go through the same
     * checkSelfPermission, rationale and request calls as the Manifest.permission constants.
     */
    private final String READ_PROFILE = "android.permission.READ_PROFILE";
    private final String READ_CELL_BROADCASTS = "android.permission.READ_CELL_BROADCASTS";

    /**
     * Wall-clock milliseconds at creation, set once in onCreate.
     */
    private long startTime = 0;
    /**
     * True when onCreate found the host manager already available, so init is left to the first
     * onResume. onResume clears it before calling init, so a later resume, such as coming back
     * from the app settings screen, does not register the receiver and the listener a second time.
     */
    private boolean needInitAfterOnResume = false;
    /**
     * From the without_connect extra. When true, init still registers the listener and receiver
     * but skips the already-connected check, the permission check and the connection request, so
     * the screen only waits for broadcasts and state messages.
     */
    private boolean withoutConnection = false;
    /**
     * False only for launch_mode 1010, which selects the OOBE layout and the three-dot animation
     * and skips the header-shadow and keyboard-margin adjustments. Every other launch mode,
     * including the default 0, leaves it true.
     */
    private boolean mGeneralConnect = true;
    /**
     * Drives the connecting dots; created in initConnectingAnimation and restarted from onResume
     * whenever it reports it is not playing.
     */
    private AnimationHelper aniHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HostManagerInterface.getInstance().logging(TAG, "CM::HMConnectActivity OnCreate()");
        // The orientation is requested before super.onCreate and before any layout is inflated;
        // tablets keep whatever orientation they are in.
        if (!SharedCommonUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        mContext = this;
        // Records one of two log codes depending on the HostManagerUtils device check, under the
        // same "Connection" label.
        if (HostManagerUtils.isSamsungDevice()) {
            LoggerUtil.insertLog(mContext, "G021", "Connection");
        } else {
            LoggerUtil.insertLog(mContext, "G020", "Connection");
        }
        startTime = System.currentTimeMillis();
        launchIntent = getIntent();
        // device_address takes precedence, so when both extras are present deviceid is ignored.
        if (launchIntent.hasExtra("device_address")) {
            mDeviceId = launchIntent.getStringExtra("device_address");
        } else if (launchIntent.hasExtra("deviceid")) {
            mDeviceId = launchIntent.getStringExtra("deviceid");
        }
        mDeviceName = launchIntent.getStringExtra("device_name");
        // A missing without_connect extra defaults to false and a missing launch_mode to 0, and
        // either default gives the general connect flow.
        withoutConnection = launchIntent.getBooleanExtra("without_connect", false);
        int launchmode = launchIntent.getIntExtra("launch_mode", 0);
        HostManagerInterface.getInstance().logging(TAG, "CM::deviceID = " + mDeviceId + ", deviceName = " +
                mDeviceName + ", " + withoutConnection + ", launchmode = " + launchmode);
        // launch_mode 1010 selects the OOBE layout. The LAYOUT_STABLE and LAYOUT_FULLSCREEN flags
        // let that layout draw behind the status bar without changing the visibility of the system
        // bars.
        if (launchmode == 1010) {
            mGeneralConnect = false;
            setContentView(R.layout.activity_setupwizard_oobe_connect);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            mGeneralConnect = true;
            // The theme is applied before setContentView so the inflated views pick it up; the
            // keyboard margin fix needs the scroll view that this layout inflates.
            setTheme(R.style.WManagerNoActionBarThemeMainPage);
            setContentView(R.layout.activity_setupwizard_connect);
            setZeroMobileKeyboardLayout();
        }
        // This must follow setContentView, because initConnectingAnimation looks up the dot image
        // views in whichever layout was just inflated.
        initConnectingAnimation();
        // The title comes from the Bluetooth name for mDeviceId. When that is empty, it comes from
        // the simplified deviceFixedName of the first registry row for the device, and when both
        // are empty the layout's own title text stays.
        String simpleBTName = SharedCommonUtils.getBTName(mDeviceId);
        if (!TextUtils.isEmpty(simpleBTName)) {
            ((TextView) findViewById(R.id.textView_title)).setText(simpleBTName);
        } else {
            RegistryDbManagerWithProvider provider = new RegistryDbManagerWithProvider();
            // Only the first matching row is used; an empty result leaves the title as set by the
            // layout.
            ArrayList<DeviceRegistryData> deviceList = (ArrayList<DeviceRegistryData>) provider.queryDevicebyDeviceIdRegistryData(mDeviceId, mContext);
            if (!deviceList.isEmpty()) {
                String simpleBTName1 = SharedCommonUtils.getSimpleBTName(deviceList.get(0).deviceFixedName);
                if (!TextUtils.isEmpty(simpleBTName1)) {
                    ((TextView) findViewById(R.id.textView_title)).setText(simpleBTName1);
                }
            }
        }

        // Only the general layout has the header shadow. Its height is set in raw pixels, so
        // density 2.625 gives 2 px and density 3.0 or more gives 4 px.
        if (mGeneralConnect) {
            float density = getResources().getDisplayMetrics().density;
            View shadow =  findViewById(R.id.header_shadow);
            ViewGroup.LayoutParams params = shadow.getLayoutParams();
            if (density >= 3) {
                params.height = 4;
                shadow.setLayoutParams(params);
            } else {
                params.height = 2;
                shadow.setLayoutParams(params);
            }
        }

        // The null test comes first so IsAvailable is never called on a missing object. In that
        // case connectHostManager binds now and init arrives through its callback; otherwise init
        // waits for onResume, when mHostManagerInterface is set.
        if (BaseHostManagerInterface.getObject() == null || !BaseHostManagerInterface.getObject().IsAvailable()) {
            needInitAfterOnResume = false;
            connectHostManager();
        } else {
            needInitAfterOnResume = true;
        }
        // Keeps the display on for as long as this window is visible during the connection wait.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.d(TAG, "CM::HMConnectActivity OnCreate ends");
    }

    @Override
    protected void onResume() {
        Log.v(TAG, "onResume()");
        Log.v(TAG, "CM::HMConnectActivity onResume()");
        // Fetched again on every resume, so the deferred init and the handlers below see the
        // current instance.
        mHostManagerInterface = HostManagerInterface.getInstance();

        // Runs the deferred init exactly once, on the first resume after an onCreate that found
        // the host manager already available.
        if(needInitAfterOnResume){
            needInitAfterOnResume = false;
            init();
        }

        // Restarts the dots whenever the helper reports it is not playing, such as on the first
        // resume after initConnectingAnimation or after returning from another screen.
        if(aniHelper != null && !aniHelper.isPlaying()) {
            Log.d(TAG, "startConnectingAnimation() start connecting vi");
            aniHelper.startAnimationAll();
        }
        super.onResume();
        Log.d(TAG, "onResume ends");
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Clearing the callback means a late onConnected cannot run init against this destroyed
        // activity.
        HostManagerInterface.getInstance().connectCallback = null;
        if(mHostManagerInterface != null) {
            mHostManagerInterface.setConnectSetupListener(null);
            mHostManagerInterface = null;
        }
        // mReceiver is final and never null, so this check always passes. The try block is what
        // covers the case where init never ran: unregisterReceiver throws IllegalArgumentException
        // for a receiver that was never registered, and that exception is caught and printed here.
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    private void initConnectingAnimation() {
        Log.d(TAG, "initConnectingAnimation() init connecting vi");
        aniHelper = new AnimationHelper();
        // Only the first dot carries this listener. When its animation ends and the helper still
        // reports playing, every dot is restarted together, so all the dots stay in step with the
        // first dot's cycle.
        AnimatorListenerAdapter loopListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (aniHelper != null && aniHelper.isPlaying()) {
                    aniHelper.startAnimationAll();
                }
            }
        };
        // The general layout animates five dot views and the OOBE layout three, each with its own
        // animator resources; both sets use the same view ids for the dots they share.
        if (mGeneralConnect) {
            aniHelper.addAnimation(this, R.anim.connect_dot1_animator, findViewById(R.id.connect_dot1_imageview), loopListener);
            aniHelper.addAnimation(this, R.anim.connect_dot2_animator, findViewById(R.id.connect_dot2_imageview), null);
            aniHelper.addAnimation(this, R.anim.connect_dot3_animator, findViewById(R.id.connect_dot3_imageview), null);
            aniHelper.addAnimation(this, R.anim.connect_dot4_animator, findViewById(R.id.connect_dot4_imageview), null);
            aniHelper.addAnimation(this, R.anim.connect_dot5_animator, findViewById(R.id.connect_dot5_imageview), null);
        } else {
            aniHelper.addAnimation(this, R.anim.oobe_connect_dot1_animator, findViewById(R.id.connect_dot1_imageview), loopListener);
            aniHelper.addAnimation(this, R.anim.oobe_connect_dot2_animator, findViewById(R.id.connect_dot2_imageview), null);
            aniHelper.addAnimation(this, R.anim.oobe_connect_dot3_animator, findViewById(R.id.connect_dot3_imageview), null);
        }
    }

    protected void connectHostManager(){
        Log.d(TAG, "gearoplugin connectHostManager");
        // The callback is installed before init(mContext) is called, so a connection that
        // completes during or right after init still reaches this activity's init.
        HostManagerInterface.getInstance().connectCallback = new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                init();
            }
        };
        HostManagerInterface.getInstance().init(mContext);
    }

    private void init() {
        Log.d(TAG, "init starts");
        // When the onConnected callback fires before onResume, the field is still null, so the
        // singleton is fetched here instead.
        if(mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        // The listener is registered before any connection request below, so the state messages
        // produced by that request reach mCMBondStateChangedSetupListener.
        mHostManagerInterface.setCMBondStateChangedSetupListener(mCMBondStateChangedSetupListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.samsung.android.app.watchmanager.widget.SAPCONNECT");
        filter.addAction("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED");
        // Only broadcasts from senders holding the unified host manager permission are delivered.
        // The receiver is unregistered in onDestroy.
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        if(!withoutConnection) {
            // When the device is already connected, the plugin screen is opened for it and this
            // activity finishes; the return skips the permission check and the connection request.
            if(mHostManagerInterface.isConnected(mDeviceId)) {
                Log.d(TAG, "["+mDeviceId+"] is connected state. Launch fragment.");
                BaseActivity.startPluginActivity(getApplicationContext(), HostManagerApplication.getAppContext().getPackageName(), mDeviceId, false, null, 1000);
                finish();
                return;
            }
            // For a device that is not yet connected, the connection only starts once
            // checkForPermission finds every permission granted or onRequestPermissionsResult
            // reports success.
            checkForPermission();
        }
    }

    private void startConnection() {
        // set gear plugin settings db at the first time connecting
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkSettingsDBIsRestored()) {
                SettingsDBRestoreUtil.updateGearPluginSettingsDB();
                com.samsung.android.hostmanager.provider.Settings.System.putInt(HostManagerApplication.getAppContext().getContentResolver(), "isDBRestored", 1);
            }
        }
        // The second one-time step is checked on every API level, with its own flag key, so each
        // step runs at most once per stored flag.
        if (!checkSettingsDBIsRestoredUnderMOS()) {
            SettingsDBRestoreUtil.updateGearPluginSettingsDBUnderMOS();
            com.samsung.android.hostmanager.provider.Settings.System.putInt(HostManagerApplication.getAppContext().getContentResolver(), "isDBRestoredUnderMOS", 1);
        }
        // After both one-time steps, the connection request for mDeviceId is handed to the host
        // manager with the value 4.
        mHostManagerInterface.manageConnectionInfo(mDeviceId, 4);
    }

    private boolean checkSettingsDBIsRestored() {
        Log.d(TAG, "checkSettingsDBIsRestored");
        boolean result = false;
        // A missing key reads as the default -1; any stored value, including 0, counts as
        // restored, and startConnection always stores 1.
        int isDBRestored = com.samsung.android.hostmanager.provider.Settings.System.getInt(HostManagerApplication.getAppContext().getContentResolver(), "isDBRestored", -1);
        if (isDBRestored != -1) {
            result = true;
        }
        return result;
    }

    private boolean checkSettingsDBIsRestoredUnderMOS() {
        Log.d(TAG, "checkSettingsDBIsRestoredUnderMOS");
        boolean result = false;
        // Same rule as checkSettingsDBIsRestored, using the isDBRestoredUnderMOS key.
        int isDBRestored = com.samsung.android.hostmanager.provider.Settings.System.getInt(HostManagerApplication.getAppContext().getContentResolver(), "isDBRestoredUnderMOS", -1);
        if (isDBRestored != -1) {
            result = true;
        }
        return result;
    }

    public void checkForPermission() {
        Log.d(TAG, "checkForWriteContactsPermission()");
        // Each boolean in this block is true when the permission is NOT granted; the negated names
        // in the checks below depend on that inverted meaning.
        boolean receive_sms = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED;
        boolean send_sms = ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED;
        boolean read_sms = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED;
        boolean receive_wap_push = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_WAP_PUSH) != PackageManager.PERMISSION_GRANTED;
        boolean receive_mms = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_MMS) != PackageManager.PERMISSION_GRANTED;
        boolean read_cell_broadcasts = ContextCompat.checkSelfPermission(this,
                READ_CELL_BROADCASTS) != PackageManager.PERMISSION_GRANTED;
        boolean read_phone_state = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
        boolean write_external_storage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        boolean write_calendar = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED;
        boolean read_contacts = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
        boolean write_contacts = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED;
        boolean access_coarse_location = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean access_fine_location = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean read_profile = ContextCompat.checkSelfPermission(this,
                READ_PROFILE) != PackageManager.PERMISSION_GRANTED;
        boolean read_call_log = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED;
        boolean write_call_log = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED;
        boolean call_phone = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
        boolean add_voicemail = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ADD_VOICEMAIL) != PackageManager.PERMISSION_GRANTED;
        boolean use_sip = ContextCompat.checkSelfPermission(this,
                Manifest.permission.USE_SIP) != PackageManager.PERMISSION_GRANTED;
        boolean process_outgoing_calls = ContextCompat.checkSelfPermission(this,
                Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED;
        Log.d(TAG,
                "receive_sms: " + receive_sms +
                        "read_phone_state: " + read_phone_state +
                        "write_external_storage: " + write_external_storage +
                        "write_calendar: " + write_calendar +
                        "read_contacts: " + read_contacts +
                        "write_contacts: " + write_contacts +
                        "read_cell_broadcasts: " + read_cell_broadcasts +
                        "call_phone: " + call_phone +
                        "add_voicemail: " + add_voicemail +
                        "use_sip: " + use_sip +
                        "process_outgoing_calls: " + process_outgoing_calls +

                        "receive_sms: " + receive_sms +
                        "access_coarse_location: " + access_coarse_location +
                        "access_fine_location: " + access_fine_location +
                        "read_profile: " + read_profile +

                        "write_call_log: " + write_call_log +
                        "send_sms: " + send_sms +
                        "read_sms: " + read_sms +
                        "receive_wap_push: " + receive_wap_push +
                        "receive_mms: " + receive_mms
        );
        // Every one of the twenty permissions is already held, so the connection starts at once
        // without any prompt.
        if (!receive_sms && !read_phone_state && !write_external_storage && !write_calendar
                && !read_contacts && !write_contacts &&
                !access_coarse_location && !access_fine_location && !read_profile &&
                !read_call_log && !write_call_log && !send_sms && !read_sms && !receive_wap_push && !receive_mms && !read_cell_broadcasts
                && !call_phone && !add_voicemail && !use_sip && !process_outgoing_calls) {
            Log.d(TAG, "checkForWriteContactsPermission() permission has been granted");
            startConnection();
        } else {
            // The settings dialog is chosen only when, for every one of the twenty permissions,
            // the system would show no rationale and the stored never-show flag is set. A granted
            // permission also gets no rationale, so for those only its stored flag matters. If any
            // single term fails, the runtime request in the else branch is made instead.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECEIVE_SMS) && PermissionsUtil.isNeverShowEnabled(1001) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE) && PermissionsUtil.isNeverShowEnabled(1002) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionsUtil.isNeverShowEnabled(1003) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_CALENDAR) && PermissionsUtil.isNeverShowEnabled(1004) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_CONTACTS) && PermissionsUtil.isNeverShowEnabled(1005) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_CONTACTS) && PermissionsUtil.isNeverShowEnabled(1005) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) && PermissionsUtil.isNeverShowEnabled(1005) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION) && PermissionsUtil.isNeverShowEnabled(1006) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                READ_PROFILE) && PermissionsUtil.isNeverShowEnabled(1007) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_CALL_LOG) && PermissionsUtil.isNeverShowEnabled(1008) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_CALL_LOG) && PermissionsUtil.isNeverShowEnabled(1009) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.SEND_SMS) && PermissionsUtil.isNeverShowEnabled(1010) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_SMS) && PermissionsUtil.isNeverShowEnabled(1011) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECEIVE_WAP_PUSH) && PermissionsUtil.isNeverShowEnabled(1012) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECEIVE_MMS) && PermissionsUtil.isNeverShowEnabled(1013) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    READ_CELL_BROADCASTS) && PermissionsUtil.isNeverShowEnabled(1014) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE) && PermissionsUtil.isNeverShowEnabled(1015) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ADD_VOICEMAIL) && PermissionsUtil.isNeverShowEnabled(1016) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.USE_SIP) && PermissionsUtil.isNeverShowEnabled(1017) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.PROCESS_OUTGOING_CALLS) && PermissionsUtil.isNeverShowEnabled(1018))
                { // user keep
                // denying permission.
                Log.e(TAG, "User keep denying");
                showPermissionDialog();

            } else {
                // Only the missing permissions are requested, in a fixed order. For example, if
                // only READ_SMS and CALL_PHONE are missing, the request array is [READ_SMS,
                // CALL_PHONE].
                List<String> permissionList = new ArrayList<>();
                if (receive_sms)
                    permissionList.add(Manifest.permission.RECEIVE_SMS);
                if (read_phone_state)
                    permissionList.add(Manifest.permission.READ_PHONE_STATE);
                if (write_external_storage) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (write_calendar) {
                    permissionList.add(Manifest.permission.WRITE_CALENDAR);
                }
                if (read_contacts) {
                    permissionList.add(Manifest.permission.READ_CONTACTS);
                }
                if (write_contacts) {
                    permissionList.add(Manifest.permission.WRITE_CONTACTS);
                }
                if (access_coarse_location) {
                    permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (access_fine_location) {
                    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (read_profile) {
                    permissionList.add(READ_PROFILE);
                }
                if (read_call_log) {
                    permissionList.add(Manifest.permission.READ_CALL_LOG);
                }
                if (write_call_log) {
                    permissionList.add(Manifest.permission.WRITE_CALL_LOG);
                }
                if (send_sms) {
                    permissionList.add(Manifest.permission.SEND_SMS);
                }
                if (read_sms) {
                    permissionList.add(Manifest.permission.READ_SMS);
                }
                if (receive_wap_push) {
                    permissionList.add(Manifest.permission.RECEIVE_WAP_PUSH);
                }
                if (receive_mms) {
                    permissionList.add(Manifest.permission.RECEIVE_MMS);
                }
                if (read_cell_broadcasts) {
                    permissionList.add(READ_CELL_BROADCASTS);
                }
                if (call_phone) {
                    permissionList.add(Manifest.permission.CALL_PHONE);
                }
                if (add_voicemail) {
                    permissionList.add(Manifest.permission.ADD_VOICEMAIL);
                }
                if (use_sip) {
                    permissionList.add(Manifest.permission.USE_SIP);
                }
                if (process_outgoing_calls) {
                    permissionList.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
                }
                // The answer arrives in onRequestPermissionsResult under
                // REQUEST_PERMISSION_CONNECTION.
                ActivityCompat.requestPermissions(this,
                        permissionList.toArray(new String[permissionList.size()]),
                        REQUEST_PERMISSION_CONNECTION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult requestCode: " + requestCode);
        for (String info : permissions) {
            Log.i(TAG, "onRequestPermissionsResult info: " + info);
        }
        for (int res : grantResults) {
            Log.i(TAG, "onRequestPermissionsResult res: " + res);
        }
        // Results for any other request code are logged and otherwise ignored.
        if (requestCode == REQUEST_PERMISSION_CONNECTION) {
            // The flag starts true and is cleared only by a denied entry, so an empty grantResults
            // array leaves it true and leads to startConnection.
            boolean permissionGranted = true;
            // The outer loop looks at each result in turn. For each granted entry, the inner loop
            // walks every requested permission and clears the never-show flag of those granted.
            // For each denied entry, the flag becomes false and the never-show flags are set for
            // every permission that now gets no rationale.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    // The inner switch maps each permission string to its never-show key; strings
                    // not listed fall through with no change.
                    for (int size = 0; size < grantResults.length; size++) {
                        switch (permissions[size]) {
                            case Manifest.permission.RECEIVE_SMS:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1001, false);
                                break;
                            case Manifest.permission.READ_PHONE_STATE:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED) {
                                    PermissionsUtil.setNeverShow(1002, false);
                                }
                                break;
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1003, false);
                                break;
                            case Manifest.permission.WRITE_CALENDAR:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1004, false);
                                break;
                            case Manifest.permission.READ_CONTACTS:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1005, false);
                                break;
                            case Manifest.permission.WRITE_CONTACTS:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1005, false);
                                break;
                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1005, false);
                                break;
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1006, false);
                                break;
                            case READ_PROFILE:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1007, false);
                                break;
                            case Manifest.permission.READ_CALL_LOG:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1008, false);
                                break;
                            case Manifest.permission.WRITE_CALL_LOG:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1009, false);
                                break;
                            case Manifest.permission.SEND_SMS:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1010, false);
                                break;
                            case Manifest.permission.READ_SMS:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1011, false);
                                break;
                            case Manifest.permission.RECEIVE_WAP_PUSH:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1012, false);
                                break;
                            case Manifest.permission.RECEIVE_MMS:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1013, false);
                                break;
                            case READ_CELL_BROADCASTS:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1014, false);
                                break;
                            case Manifest.permission.CALL_PHONE:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1015, false);
                                break;
                            case Manifest.permission.ADD_VOICEMAIL:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1016, false);
                                break;
                            case Manifest.permission.USE_SIP:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1017, false);
                                break;
                            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                                if (grantResults[size] == PackageManager.PERMISSION_GRANTED)
                                    PermissionsUtil.setNeverShow(1018, false);
                                break;
                        }
                    }
                } else {
                    // One denied entry is enough to abandon the connection. For example, with
                    // three permissions requested and one denied, the two granted ones get their
                    // flags cleared and the activity still finishes below.
                    permissionGranted = false;
                    // shouldShowRequestPermissionRationale returns false both after a denial with
                    // "don't ask again" and for a permission that is granted, so any of these may
                    // set its flag here.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.RECEIVE_SMS))
                        PermissionsUtil.setNeverShow(1001, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_PHONE_STATE))
                        PermissionsUtil.setNeverShow(1002, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        PermissionsUtil.setNeverShow(1003, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_CALENDAR))
                        PermissionsUtil.setNeverShow(1004, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_CONTACTS))
                        PermissionsUtil.setNeverShow(1005, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_CONTACTS))
                        PermissionsUtil.setNeverShow(1005, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION))
                        PermissionsUtil.setNeverShow(1005, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION))
                        PermissionsUtil.setNeverShow(1006, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            READ_PROFILE))
                        PermissionsUtil.setNeverShow(1007, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_CALL_LOG))
                        PermissionsUtil.setNeverShow(1008, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_CALL_LOG))
                        PermissionsUtil.setNeverShow(1009, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.SEND_SMS))
                        PermissionsUtil.setNeverShow(1010, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_SMS))
                        PermissionsUtil.setNeverShow(1011, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.RECEIVE_WAP_PUSH))
                        PermissionsUtil.setNeverShow(1012, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.RECEIVE_MMS))
                        PermissionsUtil.setNeverShow(1013, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            READ_CELL_BROADCASTS))
                        PermissionsUtil.setNeverShow(1014, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CALL_PHONE))
                        PermissionsUtil.setNeverShow(1015, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ADD_VOICEMAIL))
                        PermissionsUtil.setNeverShow(1016, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.USE_SIP))
                        PermissionsUtil.setNeverShow(1017, true);

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.PROCESS_OUTGOING_CALLS))
                        PermissionsUtil.setNeverShow(1018, true);
                }
            }
            // On any denial, the registry row for mDeviceId is deleted before the activity
            // finishes; only when every result was granted does the connection start.
            if (!permissionGranted) {
                Log.d(TAG,
                        "onRequestPermissionsResult() Permission was denied or request was cancelled mDeviceId: " +
                                mDeviceId);
                new RegistryDbManagerWithProvider().deleteDeviceRegistryDataDeviceID(mDeviceId, this);
                finish();
            } else {
                Log.d(TAG, "onRequestPermissionsResult() success");
                startConnection();
            }
        }
    }

    private void showPermissionDialog() {
        Log.i(TAG, "showPermissionDialog()");
        // The missing-permission state is read again here instead of being passed in, so the
        // dialog reflects the state at the time it is built.
        boolean receive_sms = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED;
        boolean read_phone_state = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
        boolean write_external_storage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        boolean write_calendar = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED;
        boolean read_contacts = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
        boolean write_contacts = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED;
        boolean access_coarse_location = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean access_fine_location = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean read_profile = ContextCompat.checkSelfPermission(this,
                READ_PROFILE) != PackageManager.PERMISSION_GRANTED;
        boolean read_call_log = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED;
        boolean write_call_log = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED;
        boolean send_sms = ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED;
        boolean read_sms = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED;
        boolean receive_wap_push = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_WAP_PUSH) != PackageManager.PERMISSION_GRANTED;
        boolean receive_mms = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_MMS) != PackageManager.PERMISSION_GRANTED;
        boolean read_cell_broadcasts = ContextCompat.checkSelfPermission(this,
                READ_CELL_BROADCASTS) != PackageManager.PERMISSION_GRANTED;
        boolean call_phone = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
        boolean add_voicemail = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ADD_VOICEMAIL) != PackageManager.PERMISSION_GRANTED;
        boolean use_sip = ContextCompat.checkSelfPermission(this,
                Manifest.permission.USE_SIP) != PackageManager.PERMISSION_GRANTED;
        boolean process_outgoing_calls = ContextCompat.checkSelfPermission(this,
                Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED;

        // This list is built in the same order as the request list in checkForPermission.
        final List<String> permissionList = new ArrayList<>();
        if (receive_sms)
            permissionList.add(Manifest.permission.RECEIVE_SMS);
        if (read_phone_state)
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        if (write_external_storage) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (write_calendar) {
            permissionList.add(Manifest.permission.WRITE_CALENDAR);
        }
        if (read_contacts) {
            permissionList.add(Manifest.permission.READ_CONTACTS);
        }
        if (write_contacts) {
            permissionList.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (access_coarse_location) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (access_fine_location) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (read_profile) {
            permissionList.add(READ_PROFILE);
        }
        if (read_call_log) {
            permissionList.add(Manifest.permission.READ_CALL_LOG);
        }
        if (write_call_log) {
            permissionList.add(Manifest.permission.WRITE_CALL_LOG);
        }
        if (send_sms) {
            permissionList.add(Manifest.permission.SEND_SMS);
        }
        if (read_sms) {
            permissionList.add(Manifest.permission.READ_SMS);
        }
        if (receive_wap_push) {
            permissionList.add(Manifest.permission.RECEIVE_WAP_PUSH);
        }
        if (receive_mms) {
            permissionList.add(Manifest.permission.RECEIVE_MMS);
        }
        if (read_cell_broadcasts) {
            permissionList.add(READ_CELL_BROADCASTS);
        }
        if (call_phone) {
            permissionList.add(Manifest.permission.CALL_PHONE);
        }
        if (add_voicemail) {
            permissionList.add(Manifest.permission.ADD_VOICEMAIL);
        }
        if (use_sip) {
            permissionList.add(Manifest.permission.USE_SIP);
        }
        if (process_outgoing_calls) {
            permissionList.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
        }

        String[] mStringArray = new String[permissionList.size()];
        mStringArray = permissionList.toArray(mStringArray);
        Log.i(TAG, "permissionList.size()" + permissionList.size());
        // When nothing is missing at this point, no dialog appears and the activity stays on the
        // connecting screen.
        if (mStringArray.length != 0) {
            Log.i(TAG, "mStringArray.length" + mStringArray.length);
            // Permissions are reduced to their permission groups, so several permissions from one
            // group can collapse into one row, as far as PermissionItem's equality allows.
            HashSet<PermissionItem> permissionGroupSet = new HashSet<>(permissionList.size());
            PackageManager pm = getPackageManager();
            for (String permission : mStringArray) {
                try {
                    // A permission whose info or group cannot be resolved throws here. It is
                    // logged and skipped, so it simply adds no row to the dialog.
                    PermissionInfo pi = pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
                    PermissionGroupInfo pgInfo = pm.getPermissionGroupInfo(pi.group,
                            PackageManager.GET_META_DATA);
                    permissionGroupSet.add(new PermissionItem(pgInfo.loadIcon(pm),
                            pgInfo.loadLabel(pm).toString()));
                } catch (Exception e) {
                    Log.w(TAG, "Permission label fetch", e);
                }
            }
            // When no permission could be resolved to a group, no dialog is shown.
            if (permissionGroupSet.size() > 0) {
                final ArrayList<PermissionItem> needPermissionFor = new ArrayList<>(
                        permissionGroupSet);
                PermissionListAdapter adapter = new PermissionListAdapter(mContext, needPermissionFor);

                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View permissionView = layoutInflater.inflate(R.layout.item_list_permission, null);

                ListView listView = (ListView) permissionView.findViewById(R.id.permission_list);

                listView.setAdapter(adapter);
                // The list is sized to show at most four rows; with more groups the remaining rows
                // scroll.
                setListViewHeightBasedOnItems(listView, 4);

                // The dialog_permission_message format string is filled with the app name.
                String message = String.format(getString(R.string.dialog_permission_message),
                        getString(R.string.gearmanager_app_name));
                Log.i(TAG, "message" + message);
                TextView messageTextView = (TextView) permissionView.findViewById(R.id.popup_message_textview);
                messageTextView.setText(message);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                // The dialog cannot be dismissed by back or outside taps, so the user must choose
                // either Cancel or Settings.
                final AlertDialog alertDialog = alertDialogBuilder.setView(permissionView).setCancelable(false).create();

                TextView cancelTextView = (TextView) permissionView.findViewById(R.id.cancel_btn);
                // Cancel abandons setup for this device: it removes the device's registry row,
                // closes the dialog and finishes the activity.
                cancelTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "Clicked cancel on permission dialog");
                        new RegistryDbManagerWithProvider().deleteDeviceRegistryDataDeviceID(mDeviceId, SetupWizardConnectActivity.this);
                        alertDialog.dismiss();
                        finish();
                    }
                });

                TextView settingsTextView = (TextView) permissionView.findViewById(R.id.settings);
                // Settings closes the dialog and opens this app's details page but keeps the
                // activity open. Coming back resumes it without re-running init, because
                // needInitAfterOnResume is already false.
                settingsTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        startManagePermissionsActivity();
                    }
                });

                alertDialog.show();
            }
        }
    }

    /**
     * Sets the ListView's height to fit at most maxVisibleItemCount rows, measuring each row
     * through the adapter. It returns false, changing nothing, when the list has no adapter.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView,int maxVisibleItemCount) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int numberOfItems = listAdapter.getCount();

            // The height covers only the first maxCount rows; for example, six groups with a limit
            // of four measure four rows.
            int maxCount = Math.min(numberOfItems, maxVisibleItemCount);

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < maxCount; itemPos++) {
                // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
                // natural height. Rows for which the adapter returns null add nothing.
                View item = listAdapter.getView(itemPos, null, listView);
                if (item != null) {
                    item.measure(0, 0);
                    totalItemsHeight += item.getMeasuredHeight();
                }
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight()*(maxCount-1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            // requestLayout makes the new height take effect on the next layout pass.
            return true;
        }

        return false;
    }

    /**
     * Opens the system app-details page for this package, where the user can grant permissions by
     * hand. When no activity handles that action, the exception is only logged.
     */
    private void startManagePermissionsActivity() {
        Log.d(TAG, "startManagePermissionsActivity");
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app can handle Settings.ACTION_APPLICATION_DETAILS_SETTINGS");
        }
    }

    /**
     * Returns true when the top activity of either of the two most recent tasks has a class name
     * containing className. The match is a substring test, so any class whose name contains the
     * string also counts.
     */
    private boolean isTopActivity(String className) {
        Log.d(TAG, "isTopActivity()");
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> Info = activityManager.getRunningTasks(2);
        Log.d(TAG, "current className : " + className);
        if (Info != null) {
            for (int i = 0; i < Info.size(); i++) {
                ActivityManager.RunningTaskInfo taskInfo = Info.get(i);
                ComponentName topActivity = taskInfo.topActivity;

                String topactivityname = topActivity.getClassName();
                Log.d(TAG, "topActivity = " + topactivityname);
                if (topactivityname.contains(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hands the user to the launcher app's activity in a new task, with the connstatus and
     * isFromPlugin extras, and finishes this activity. The finish happens even when startActivity
     * throws, because that exception is caught and printed.
     */
    private void startNewDeviceActivity() {
        Log.d(TAG, "startNewDeviceActivity()");
        Intent intent = new Intent();
        intent.setPackage("com.samsung.android.app.watchmanager");
        intent.putExtra("connstatus", false);
        intent.putExtra("isFromPlugin", true);
        // setFlags replaces any existing flags with NO_ANIMATION, and addFlags then adds NEW_TASK
        // on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    private void showGearResetPopup() {
        HostManagerInterface.getInstance().logging(TAG, "showGearResetPopup()");
        // Setup is marked incomplete for the device before the dialog is built, so the preference
        // changes even if the user never presses OK.
        mHostManagerInterface.updatePreference(mDeviceId, "isSetupWizardComplete", "false");
        final CommonDialog commonDialog = new CommonDialog(this, 0, 0, 1);
        commonDialog.createDialog();
        commonDialog.setMessage(getString(R.string.bnr_reset_your_gear));
        commonDialog.setCancelable(false);
        // OK sends message 5016 with an empty payload to the device, but only when mDeviceId is
        // known; the dialog is dismissed either way.
        commonDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDeviceId != null) {
                    HostManagerInterface.getInstance().logging(TAG, "CM::showGearResetPopup mBtAddress=" + mDeviceId);
                    HostManagerInterface.getInstance().sendJSONDataFromUHM(mDeviceId, 5016, "");
                }
                commonDialog.dismiss();
            }
        });
    }

    /**
     * The View parameter fits the signature Android needs for click handlers named in layout XML.
     * The method asks the host manager to act on the connection with the value 2, and when the
     * device then reports 0 from getConnectedByDeviceID, it deletes this package's registry data
     * before leaving the screen.
     */
    public void OnClickCancelButton(View v) {
        HostManagerInterface.getInstance().logging(TAG, "CM::OnClickCancelButton");
        if (mHostManagerInterface != null) {
            Log.d(TAG, "OnClickCancelButton()::disconnect");
            mHostManagerInterface.manageConnectionInfo(mDeviceId, 2);
            if (0 == mHostManagerInterface.getConnectedByDeviceID(mDeviceId)) {
                HostManagerInterface.getInstance().logging(TAG, "CM::deleteDeviceRegistryData..." + getPackageName());
                new RegistryDbManagerWithProvider().deleteDeviceRegistryData(getPackageName(), this);
            }
        }
        // finish and onBackPressed both close the activity; the call order means the host manager
        // calls above have already run.
        finish();
        super.onBackPressed();
    }

    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so
     * messages are handled on that thread's Looper. Only what 100 is acted on, and it carries
     * BTAddress, type and state in its Bundle.
     */
    private final Handler mCMBondStateChangedSetupListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String BTAddress = null;
            int type = 0;
            int state = 0;
            switch (msg.what) {
                case 100: {
                    BTAddress = msg.getData().getString("BTAddress");
                    type = msg.getData().getInt("type");
                    state = msg.getData().getInt("state");
                    HostManagerInterface.getInstance().logging(TAG, "CMListener::CONNECT_STATE_CHANGED_MESSAGE BTAddress = "
                            + BTAddress + "type = " + type
                            + " state = " + state);
                        // For state 1 with type 6, only a log line is written, and only when the
                        // address matches mDeviceId.
                        if (1 == state && 6 == type) {
                            if (BTAddress != null && BTAddress.equals(mDeviceId)) {
                                HostManagerInterface.getInstance().logging(TAG, "CM::Current BTAddress = " + mDeviceId + "receive BTAddress = " + BTAddress);
                            }
                        } else if (3 == state && 6 == type) {
                            // For state 3 with type 6, a message for some other address is only
                            // logged. When mDeviceId is null, the else branch runs for any
                            // address.
                            if (mDeviceId != null && !mDeviceId.equals(BTAddress)) {
                                HostManagerInterface.getInstance().logging(TAG, "Disconnected deviceID is different with requested deviceID...requested : " +
                                        mDeviceId + ", disconnected : " + BTAddress);
                            } else {
                                // For the matching device, AC mode is turned off and the
                                // status-changed broadcast is sent before any screen change.
                                if (mHostManagerInterface != null) {
                                    mHostManagerInterface.turnOffACMode(mDeviceId, false);
                                }
                                Log.d(TAG, "CM::mCMBondStateChangedSetupListener STATE_DISCONNECTED");
                                sendBroadcast(new Intent("android.intent.watchmanager.action.CONNECTION_STATUS_CHANGED"));
                                // The user is sent back only while this activity is on top. The
                                // registry data is removed only when the device now reports 0 from
                                // getConnectedByDeviceID.
                                if(isTopActivity(SetupWizardConnectActivity.class.getSimpleName())) {
                                    if (mHostManagerInterface != null && mHostManagerInterface.getConnectedByDeviceID(mDeviceId) == 0) {
                                        HostManagerInterface.getInstance().logging(TAG, "CM::deleteDeviceRegistryData..." + getPackageName());
                                        new RegistryDbManagerWithProvider().deleteDeviceRegistryData(getPackageName(), SetupWizardConnectActivity.this);
                                    }
                                    startNewDeviceActivity();
                                    finish();
                                }
                            }
                        } else if (3 == state && 5 == type) {
                            // For state 3 with type 5, the user is sent back only when Bluetooth
                            // is off; with Bluetooth on, the message is only logged.
                            HostManagerInterface.getInstance().logging(TAG, "CM::mCMBondStateChangedSetupListener STATE_DISCONNECTED_SPP");
                            if(!HostManagerUtils.isBluetoothEnable()) {
                                Log.d(TAG, "CM::BT is off.");
                                startNewDeviceActivity();
                            }
                        } else if (state == 4 && type == 4) {
                            // For state 4 with type 4, the handling is the same as for a matching
                            // disconnect, except that the registry data is left in place.
                            HostManagerInterface.getInstance().logging(TAG, "mCMBondStateChangedSetupListener()::BOND_NONE");
                            if(isTopActivity(SetupWizardConnectActivity.class.getSimpleName())) {
                                startNewDeviceActivity();
                                finish();
                            }
                        }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Dispatches on the action string; each branch reads only its own action's extras.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED".equals(action)) {
                HostManagerInterface.getInstance().logging(TAG,
                        "CM::Receive Gear reset broadcast from HostManager!, send Message to Handler.");
                // The reset popup is posted through mResetHandler instead of being shown directly
                // from onReceive.
                Message msg = mResetHandler.obtainMessage(HANDLER_RESET_GEAR);
                mResetHandler.sendMessage(msg);
            } else if ("com.samsung.android.app.watchmanager.widget.SAPCONNECT".equals(action)) {
                // When the deviceAddress extra is missing, null is passed on; launchNextActivity
                // then relies on mDeviceId.
                String BTAddress_RFR = null;
                if(intent.hasExtra("deviceAddress")){
                    BTAddress_RFR = intent.getStringExtra("deviceAddress");
                }
                HostManagerInterface.getInstance().logging(TAG, "CM::HMConnectActivity - receive Ready_For_Restore BTAddress_RFR = " + BTAddress_RFR + " mDeviceId = " + mDeviceId);
                launchNextActivity(BTAddress_RFR);
            }  else if ("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED".equals(intent.getAction())) {
                HostManagerInterface.getInstance().logging(TAG, "CM::receive ACTION_FULL_SYNC_NEEDED intent");
                // The status text is replaced by the two update messages joined by a newline; the
                // connecting screen itself stays up.
                String description = getResources().getString(R.string.finishing_software_update)
                        + "\n" + getResources().getString(R.string.please_wait_until_done);

                TextView mFullSyncTextView = (TextView)findViewById(R.id.textViewConnect);
                mFullSyncTextView.setText(description);
            }
        }
    };

    /**
     * Uses the no-argument Handler constructor like the state listener. Messages other than
     * HANDLER_RESET_GEAR are only logged.
     */
    private final Handler mResetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "CM::mHandler() : " + msg.what);

            switch (msg.what) {
                case HANDLER_RESET_GEAR:
                    Log.i(TAG, "CM::mResetGearHandler() : " + msg.what);
                    showGearResetPopup();
                    break;
            }
            return;
        }
    };

    void launchNextActivity(String deviceId) {
        // commit writes synchronously, so the finished flag is stored before any screen change
        // below.
        SharedPreferences sp = getSharedPreferences("preapkinstall", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("finished", true);
        editor.commit();

        try {
            // The toast appears only in debuggable builds; any exception from the check or the
            // toast is swallowed so that the navigation below still runs.
            if(Utilities.DEBUGGABLE()) {
                Toast.makeText(this, "JSON_MESSAGE_RESPONSE READY_FOR_RESTORE_FROM_WEARABLE", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {}

        // The current device id is used only to locate the backup folder. It falls back to
        // mDeviceId when it is null or not a valid Bluetooth address.
        String mBTAddress = HostManagerUtils.getCurrentDeviceID(this);
        if(mBTAddress == null || HostManagerUtils.isValidBTAddress(mBTAddress) == false){
            mBTAddress = mDeviceId;
        }

        boolean backup;
        // A backup is assumed to exist exactly when that device-type backup subfolder exists on
        // internal storage.
        File dest = new File(HostManagerUtils.getInternalPathForDeviceTypeBackupSubFolder(mContext, mBTAddress));
        if (dest.exists()) {
            backup = true;
        } else {
            backup = false;
        }

        // mDeviceId is preferred, and the broadcast's address is used only when mDeviceId is not a
        // valid Bluetooth address; validDeviceID can therefore be null.
        String validDeviceID = mDeviceId;
        if(HostManagerUtils.isValidBTAddress(validDeviceID) == false){
            validDeviceID = deviceId;
        }
        String deviceType = HostManagerUtils.getDeviceType(validDeviceID);
        Log.d(TAG, "ConnectedType : " + deviceType);
        // With no host manager reference, nothing further happens, and the activity stays on the
        // connecting screen.
        if(mHostManagerInterface != null) {
            boolean IsRestoreEulaPassNeededDevice = mHostManagerInterface.getIsRestoreEulaPassNeededDevice(validDeviceID);

            // The first-connection-completed broadcast is sent only when the device does not need
            // the restore EULA pass, and it is sent before that flag can be overwritten below.
            if(!IsRestoreEulaPassNeededDevice) {
                Intent connectionIntent = new Intent("com.samsung.android.hostmanager.FIRST_CONNECTION_COMPLETED");
                connectionIntent.putExtra("deviceId", validDeviceID);
                sendBroadcast(connectionIntent);
            }

            // eulaPass is a per-device-type flag that defaults to false when no entry exists for
            // the type.
            SharedPreferences restoreEualPassPref = getSharedPreferences("bnr_RestoreEulaPassNeededDevicesByType", MODE_PRIVATE);
            boolean eulaPass = restoreEualPassPref.getBoolean(deviceType, false);

            HostManagerInterface.getInstance().logging(TAG, "launchNextActivity IsRestoreEulaPassNeededDevice: " + IsRestoreEulaPassNeededDevice);
            HostManagerInterface.getInstance().logging(TAG, "launchNextActivity backup: " + backup);
            // For example, with no restore pass needed, eulaPass true for this type and no backup
            // folder, the flag becomes true, so setNextActivity can skip the privacy-policy
            // screen.
            if(!IsRestoreEulaPassNeededDevice && eulaPass && !backup){
                HostManagerInterface.getInstance().logging(TAG, "launchNextActivity overwrite IsRestoreEulaPassNeededDevice with true");
                IsRestoreEulaPassNeededDevice = true;
            }
            // Both feature checks use mDeviceId, not validDeviceID.
            boolean isSupportBnR = Utilities.isSupportFeatureWearable(mDeviceId, "support.backuprestore");
            HostManagerInterface.getInstance().logging(TAG, "isSupportBnR " + isSupportBnR);
            boolean isSCloudBnRSupported = Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase1");
            // The restore screen opens only when no restore pass is needed, a backup folder
            // exists, backup and restore is supported and the phase-one cloud backup feature is
            // not. Every other combination goes to setNextActivity.
            if (!IsRestoreEulaPassNeededDevice && backup && isSupportBnR && !isSCloudBnRSupported) {
                Intent newIntent = new Intent(this, SetupWizardRestoreWatchSettingsActivity.class);
                // CLEAR_TASK is added to the intent, and the device address is passed under the
                // same device_address extra this activity reads.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                newIntent.putExtra("device_address", mDeviceId);
                startActivity(newIntent);
                finish();
            } else {
                Log.v(TAG, "Old backup files exists. ");
                // setNextActivity also finishes this activity after launching the next screen.
                setNextActivity(IsRestoreEulaPassNeededDevice);
            }
        }
    }

    private void setNextActivity(boolean IsRestoreEulaPassNeededDevice){
        // Boolean.valueOf turns a missing preference (null) or any text other than "true",
        // ignoring case, into false.
        boolean isEulaNeeded = Boolean.valueOf(mHostManagerInterface.getPreference(mDeviceId, "isEulaNeeded"));

        HostManagerInterface.getInstance().logging(TAG, "setNextActivity() isEulaNeeded = " + isEulaNeeded + ", getIsEulaPassed() = " + mHostManagerInterface.getIsEulaPassed() +
                "mBTAddress = " + mDeviceId);

        // The plugin screen opens directly only when the EULA is not needed for the device, the
        // EULA has already been passed and the restore flag is true. For example, isEulaNeeded
        // "false", EULA passed and the flag true go straight to the plugin screen; any other mix
        // shows the privacy policy first.
        if (!isEulaNeeded && mHostManagerInterface.getIsEulaPassed() && IsRestoreEulaPassNeededDevice) {
            HostManagerInterface.getInstance().logging(TAG, "setNextActivity() calling sendEULAFinishMessage()  not sending.. removed sendEULAFinishMessage in UHM except EULA next button.");
            mHostManagerInterface.setIsFirstConnection(false);

            // Setup is marked complete before the plugin screen opens; the privacy-policy path
            // leaves the flag unchanged.
            setSetupWizardComplete(mDeviceId, true);
            BaseActivity.startPluginActivity(getApplicationContext(), HostManagerApplication.getAppContext().getPackageName(), mDeviceId, false, null, 1000);
        } else {
            Intent intentEula = new Intent(this, SetupWizardPrivacyPolicyActivity.class);
            intentEula.putExtra("device_address", mDeviceId);
            startActivity(intentEula);
        }
        // This finish runs on both paths, so this activity is closed whichever screen was opened.
        finish();
    }

    private void setSetupWizardComplete(String deviceID, boolean isSetupWizardComplete) {
        // Stored as the string "true" or "false", which matches the text that showGearResetPopup
        // writes for the same key.
        mHostManagerInterface.updatePreference(deviceID, "isSetupWizardComplete", String.valueOf(isSetupWizardComplete));
    }

    private void setZeroMobileKeyboardLayout(){
        // When the keyboard-cover check returns false, the layout is left untouched.
        if(!HostManagerUtils.isMobileKeyBoardCovered(mContext)){
            Log.d(TAG, "Mobilekeyboard disabled : return");
            return;
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        Log.d(TAG, "MobileKeyboard:: Build.VERSION.SDK_INT : " + sdkVersion);
        try {
            // This adds a 50 dp top margin above the scroll view. A ClassCastException, raised
            // when the view is not a ScrollView or its params are not margin params, is logged and
            // the layout keeps its margins.
            ScrollView contentView = (ScrollView) findViewById(R.id.content_scrollview);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView
                    .getLayoutParams();
            params.setMargins(0, HostManagerUtils.convertDpToPx(this, 50), 0, 0);
            contentView.setLayoutParams(params);
        } catch (ClassCastException e) {
            e.printStackTrace();
            HostManagerInterface.getInstance().logging(TAG, "can't resize layout margins for mobilekeyboard");
        }
    }
}
