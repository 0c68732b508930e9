/*
 * Hosts the main screen for one wearable: a three-page pager (info, watch faces, discover) with a
 * matching tab bar, plus a side drawer listing devices and options. onCreate works out the device
 * id from the database and the launch intent, registers broadcast receivers, builds the pager,
 * tabs and drawer, and then either runs the post-connection setup at once or connects to the
 * host-manager service and runs it from the connect callback. Tab changes drive the toolbar
 * refresh, analytics logging and HMTabsSubscriber notifications. parseIntent runs on launch and
 * from onNewIntent and sends extras from the various launcher receivers to second-level screens
 * through Navigator. Screen-on and keyguard handling lets the activity come up over the lock
 * screen.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.KeyguardManager;
import android.companion.AssociationRequest;
import android.companion.BluetoothDeviceFilter;
import android.companion.CompanionDeviceManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupRestoreCloudFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.ClockCategoryFragment;
import com.samsung.android.gearoplugin.activity.connection.SATokenProcess;
import com.samsung.android.gearoplugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gearoplugin.activity.notification.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.permission.PermissionDialog;
import com.samsung.android.gearoplugin.activity.permission.PermissionUtil;
import com.samsung.android.gearoplugin.activity.setting.ApplicationUpdateSubscriber;
import com.samsung.android.gearoplugin.activity.setting.HMAboutDeviceActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAboutSamsungGear;
import com.samsung.android.gearoplugin.activity.setting.HMCallforwardingActivity;
import com.samsung.android.gearoplugin.activity.setting.HMSyncPhoneSettingFragment;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendHelpMessage_Solis;
import com.samsung.android.gearoplugin.activity.setting.textinput.SAQuickMessageListActivity;
import com.samsung.android.gearoplugin.activity.watchapps.HMWatchApps;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.permission.NotificationPermission;
import com.samsung.android.gearoplugin.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.pm.peppermint.PpmtListener;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.PermissionHelper;
import com.samsung.android.gearoplugin.util.PermissionInterface;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.TabRepository;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.permission.SystemAlertPermission;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PermissionInterface so PermissionHelper can report back; a denial closes the activity
 * through permissionDenied.
 */
public class HMRootActivity extends HMKillableActivity implements PermissionInterface {
    private static final String TAG = "GearOPlugin::" + HMRootActivity.class.getSimpleName();

    /**
     * Broadcast action handled by mAutoSwitchReceiver; onCreate registers it so that only senders
     * holding the host-manager permission can deliver it.
     */
    private static final String ACTION_NOTIFY_AUTO_SWITCH = "com.samsung.android.gearoplugin.NOTIFY_AUTO_SWITCH";
    /**
     * Set once a target page has been requested through the intent, or when it is restored from
     * the "targetPage_used" key; onSaveInstanceState writes it back, so a recreated activity keeps
     * the value.
     */
    private boolean mTargetLaunched;
    private NonSwipeableViewPager mViewPager;
    private MainMenuDrawer mMainMenuDrawer;
    /**
     * Keeps the last selected tab position; init reads it to restore the tab, and every
     * onTabSelected writes the new position.
     */
    private TabRepository mTabRepository;
    private InfoPresenter mInfoPresenter;
    /**
     * Created only in initAfterHostManagerConnected, and only when the "scs" feature is supported
     * and the device is connected; until then onActivityResult drops every result.
     */
    private SATokenProcess mTokenProcessor;
    private HMInfoTab mInfoTab;
    private HMDiscoverTab mDiscoverTab;
    /**
     * Used only for the delayed tab-selected notification; each selection first removes every
     * pending callback, so only the last selection inside the 350 ms window gets notified.
     */
    private final Handler handler = new Handler();
    /**
     * Holds either a ClockCategoryFragment or a ClockFragment, as picked in setupViewPager by
     * ClockUtils.isCategoryScreenSupported. Every later cast re-asks that same predicate, so it
     * has to keep giving the answer it gave at setup or the cast throws ClassCastException.
     */
    private RetainBaseFragment mWatchFaceFragment;
    /**
     * Keeps the backup/restore intent so the anonymous IntentHandler in parseIntent can copy its
     * extras when Navigator builds the new intent.
     */
    private Intent BNRNotiIntent;
    private Runnable dialogRunnable;
    /**
     * Stays false while init builds the tabs, so the selection fired by adding the first tab is
     * not logged; init sets it true just before it selects the restored tab.
     */
    private boolean flag = false;
    private Handler fmgHandler = new Handler();
    /**
     * Result of isAppUpdated from onCreate; it gates the notification-access check there and the
     * SOS data migration in initAfterHostManagerConnected.
     */
    private boolean mIsUpdated = false;
    /**
     * Static, so it is shared by every instance and read through getIsWatchfaceTabSelected without
     * a reference to the activity.
     */
    private static boolean isWatchFaceTabSelcted = false;
    /**
     * Name of a preference file that onCreate clears and rewrites, so it holds only the current
     * device id, mapped to true.
     */
    private static String PAIRED_STATE_PREF = "pairedStatePref";
    /**
     * Both dialogs are created lazily and cached, so repeated checks reuse one instance and can
     * dismiss it once the permission is granted.
     */
    private PermissionDialog mSystemAlertDialog = null;
    private PermissionDialog mNotiAccessDialog = null;

    /**
     * Returns the watch-face fragment built in setupViewPager whichever class it is; it is null
     * before init has run.
     */
    public RetainBaseFragment getWatchFaceFragment(){
        if (ClockUtils.isCategoryScreenSupported(mContext, mDeviceId)) {
            return mWatchFaceFragment;
        } else {
            return mWatchFaceFragment;
        }
    }

    /**
     * Hands the KeyguardManager to the helper from WindowManagerFactory, which performs the actual
     * dismissal.
     */
    private void dismissKeyguard(Context context) {
        Log.d(TAG, "dismissKeyguard Called");
        KeyguardManager keyguard = (KeyguardManager)context.getSystemService(KEYGUARD_SERVICE);
        WindowManagerFactory.get().dismissKeyguard(keyguard);
    }

    /**
     * Called from onCreate and onNewIntent, so each launch, including an intent delivered to a
     * running instance, tries to bring the activity above the lock screen; mReceiver undoes the
     * window flags on screen-off through clearScreen.
     */
    private void unlockScreen() {
        Log.i(TAG, "unlockScreen()");

        // Below Oreo the window flags show the activity over the keyguard; otherwise wake the screen and dismiss it
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Log.d("", "dismissKeyguard under oreo");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            wakeUpScreen(getApplicationContext());
        }
    }

    /**
     * Uses isInteractive from API 21 onward and the older isScreenOn on earlier releases.
     */
    public static boolean isScreenOn(PowerManager powerMan) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return powerMan.isScreenOn();
        } else {
            return powerMan.isInteractive();
        }
    }

    /**
     * One-shot receiver: wakeUpScreen registers it only when the screen is off, and on SCREEN_ON
     * it dismisses the keyguard and then unregisters itself. The catch absorbs the
     * IllegalArgumentException that unregisterReceiver throws when the receiver is no longer
     * registered.
     */
    private final BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                dismissKeyguard(context);
                try{
                    context.unregisterReceiver(this);
                    Log.e(TAG, "screenon receiver Unreg");
                }catch(Exception e){
                    Log.e(TAG,e.getMessage());
                }
            }
        }
    };

    /**
     * If the screen is already on, the keyguard is dismissed right away. Otherwise the SCREEN_ON
     * receiver is registered first and then a wake lock with ACQUIRE_CAUSES_WAKEUP turns the
     * screen on, so the broadcast that triggers the dismissal cannot arrive before anyone is
     * listening.
     */
    private void wakeUpScreen(Context context) {
        Log.d(TAG, "wakeUpScreen!!");
        PowerManager powerMan = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (null != powerMan) {
            boolean isScreenOn = isScreenOn(powerMan);
            if (isScreenOn) {
                dismissKeyguard(context);
            } else {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                context.registerReceiver(mScreenOnReceiver, filter);
                PowerManager.WakeLock wakeLock = powerMan.newWakeLock(
                        (PowerManager.FULL_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP),
                        TAG);
                // The timed acquire releases the wake lock by itself after 5000 ms, so no release
                // call is needed anywhere.
                wakeLock.acquire(5000L);
                Log.d(TAG, "wakelocked. Now calling dismiss()");
            }
        } else {
            Log.d(TAG, "PowerManager instance is null");
        }
    }

    /**
     * On SCREEN_OFF it removes the show-when-locked flags. On the service-disconnected action it
     * reruns the post-connection setup if the interface still reports available, and otherwise
     * starts a new connection whose callback runs that setup.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive() action : " + action);
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                clearScreen();
            } else if ("com.samsung.android.gearoplugin.ACTION_HOSTMANAGER_SERVICE_DISCONNECTED".equals(action)) {
                if (HostManagerInterface.getInstance().IsAvailable()) {
                    initAfterHostManagerConnected();
                } else {
                    connectHostManager();
                }
            }
        }
    };

    private void clearScreen() {
        Log.i(TAG, "clearScreen");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * Switches this activity to the device address carried by the auto-switch broadcast, updating
     * the base-class id, the global current id (through the setDeviceId override) and the drawer;
     * a null or empty address leaves everything unchanged.
     */
    private final BroadcastReceiver mAutoSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String autoSwitchedDevice = intent.getStringExtra("device_address");
            Log.d(TAG, "CM::mAutoSwitchReceiver.onReceive() change the deviceId that will be switched  : " + autoSwitchedDevice);

            if( TextUtils.isEmpty(autoSwitchedDevice) ) {
                return;
            }

            mDeviceId = autoSwitchedDevice;
            setDeviceId(mDeviceId);
            mMainMenuDrawer.setDeviceId(mDeviceId);
        }
    };
    @Override
    protected Drawable getSelectedAppIcon() {
        return getResources().getDrawable(R.drawable.gearmanager_watch);
    }

    @Override
    protected Drawable getNormalAppIcon() {
        return getSelectedAppIcon();
    }

    @Override
    public int getDeviceStatus() {
        return 0;
    }

    private boolean homeLaunch = false; // SA Logging for 1st run(Launch) vs tab selection

    /**
     * These two flags tell a swipe from a tab tap for logging. On a tap of the info or discover
     * tab, onTabSelected sets fromTabSelection, and the setCurrentItem call that follows fires
     * onPageSelected, which clears it. When onPageSelected runs without that flag, it sets
     * fromViewPager, and the next info or discover selection logs "swipe" and clears it.
     */
    private boolean fromViewPager = false;
    private boolean fromTabSelection = false;
    /**
     * Becomes true after any onNewIntent; openFMDFMGScreen passes its inverse to
     * showFMGLegalDialog.
     */
    private boolean mIsOnNewIntentCalled = false;

    /**
     * Logical tab slots: left is the info tab, mid the watch faces and right discover. init swaps
     * them to 2, 1, 0 for right-to-left layouts, so checks against leftTabPosition always find the
     * info tab whatever its index.
     */
    private int leftTabPosition = 0;
    private int midTabPosition = 1;
    private int rightTabPosition = 2;
    /**
     * Stays false until the toolbar poll first finds the selected tab's view created; until then
     * onTabSelected skips the toolbar refresh because the fragment could not take it yet.
     */
    private boolean toolbarIsInitialed = false;

    /**
     * Read only by getNotificationSettings, which null-checks it.
     */
    private ICHostManager mICHostManagerInterface = ICHostManager.getInstance();

    private Context mContext = this;

    /**
     * Polls every 500 ms until the selected tab's fragment has created its view, then marks the
     * toolbar ready and fills it. Each onResume sends a new message, so the check runs again on
     * every resume.
     */
    private final Handler mToolbarUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isSelectedTabCreated = checkSelectedTabIsCreated();
            if (isSelectedTabCreated){
                toolbarIsInitialed = true;
                toolbarUpdateAfterDBUpdate();
            } else {
                sendEmptyMessageDelayed(0, 500);
            }
        }
    };


    private PermissionHelper permissionHelper;
    /**
     * On each resume this restarts the toolbar poll, rechecks which permissions need guidance, and
     * pushes the live connection state for mDeviceId into ConnectionManager.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mToolbarUpdateHandler.sendEmptyMessage(0);

        permissionHelper.checkForPermissionNeedToGuide(false);
        boolean isConnected = HostManagerInterface.getInstance().isConnected(mDeviceId);
        ConnectionManager.getInstance().setConnectionStatus(isConnected);

        Log.d(TAG, "onResume() isConnected(HM) : "+isConnected+" set to ConnectionManager");
    }

    /**
     * Refreshes the drawer from the cached device list, recomputes the title, logo name and
     * fixed-icon flag, and gives them, together with the drawer click listener, to whichever tab
     * is selected. Comparing against the logical slots makes it work in both layout directions;
     * for example, in right-to-left layouts index 2 reaches mInfoTab.
     */
    protected void toolbarUpdateAfterDBUpdate(){
        Log.d(TAG, "toolbarUpdateAfterDBUpdate() starts..");
        int currentTapPos = mTabLayout.getSelectedTabPosition();
        ArrayList<DeviceRegistryData> deviceDataList = getCachedAllDeviceData();
        mMainMenuDrawer.updateDeviceDrawerMenu(deviceDataList, mDeviceId);
        mMainMenuDrawer.updateOptionDrawerMenu();
        mMainMenuDrawer.updateSaIconImage();
        String name = getDeviceNameForActionbarTitle();
        String latestDeviceNameforActionbarTitle = getDeviceNameForActionbarLogo();
        boolean fixedIcon = isFixedName();

        if(currentTapPos ==  leftTabPosition) {
            mInfoTab.setToolbar(name,latestDeviceNameforActionbarTitle, fixedIcon, mDrawerClickListener);
        } else if (currentTapPos == midTabPosition) {
            if (ClockUtils.isCategoryScreenSupported(mContext, mDeviceId)) {
                ((ClockCategoryFragment) mWatchFaceFragment).setToolbar(name, latestDeviceNameforActionbarTitle, fixedIcon, mDrawerClickListener);
            } else {
                ((ClockFragment) mWatchFaceFragment).setToolbar(name, latestDeviceNameforActionbarTitle, fixedIcon, mDrawerClickListener);
            }
        } else if (currentTapPos == rightTabPosition) {
            mDiscoverTab.setToolbar(name,latestDeviceNameforActionbarTitle, fixedIcon, mDrawerClickListener);
        }
    }
    /**
     * Shared with every tab's toolbar through setToolbar; it logs the tap, logs the device count
     * unless the drawer returns -1, and opens the drawer from the start edge.
     */
    private View.OnClickListener  mDrawerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SALogUtil.insertSALog("100", 0L, "Title", getDeviceNameForActionbarTitle());
            if (mMainMenuDrawer != null) {
                int deviceCount = mMainMenuDrawer.getDeviceDrawerItemCount();
                if (deviceCount != -1) {
                    SALogUtil.registerPrefDetailSALog(HMRootActivity.this, "1063", deviceCount);
                }
            }
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    };
    public View.OnClickListener getDrawerClickListener(){
        return mDrawerClickListener;
    }

    /**
     * Turns on the discover-tab badge when an incoming message id exists under "card" in
     * PepperMintManager; other messages leave the badge as it is.
     */
    private PpmtListener ppmtListener = new PpmtListener() {
        @Override
        public void messageReceived(String id, String message) {
            if(PepperMintManager.getInstance().isExisted("card",id))
                setBadge(true);
        }
    };

    /**
     * The order matters here: the device id is resolved and set before super.onCreate runs; the
     * views, pager and drawer are built after it; and the host-manager connection comes last
     * because initAfterHostManagerConnected uses mInfoPresenter, mMainMenuDrawer and mViewPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate() starts, bundle ["+savedInstanceState+"]");
        permissionHelper = PermissionHelper.getInstance(this, this);
        toolbarIsInitialed = false;

        homeLaunch = true;
        Intent receivedIntent = getIntent();
        // Resolution order for the id: the last disconnected id from the database; for launch mode
        // 1006 the "device_address" or else "deviceid" extra replaces it; if the result is still
        // null, those two extras are tried again, and as a last resort the last plugin id is used.
        String deviceIdFromDB = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(this, getPackageName());
        int launchMode = -1;
        if(receivedIntent.hasExtra("launch_mode")) {
            launchMode = receivedIntent.getIntExtra("launch_mode", 0);
            // launched from the drawer
            if(launchMode == 1006) {
                if(receivedIntent.hasExtra("device_address")) {
                    deviceIdFromDB = receivedIntent.getStringExtra("device_address");
                    Log.d(TAG, "LAUNCH_MODE_DRAWER::setDeviceID from Intent extra 'device_address' : " + deviceIdFromDB);
                } else if(receivedIntent.hasExtra("deviceid")) {
                    deviceIdFromDB = receivedIntent.getStringExtra("deviceid");
                    Log.d(TAG, "LAUNCH_MODE_DRAWER::setDeviceID from Intent extra 'deviceid' : " + deviceIdFromDB);
                }
            }
        }
        Log.d(TAG, "AutoSwitch::setDeviceID(deviceIdFromDB) = "+deviceIdFromDB);
        if(deviceIdFromDB == null) {
            if(receivedIntent.hasExtra("device_address")) {
                deviceIdFromDB = receivedIntent.getStringExtra("device_address");
                Log.d(TAG, "AutoSwitch::setDeviceID from Intent extra 'device_address' : " + deviceIdFromDB);
            } else if(receivedIntent.hasExtra("deviceid")) {
                deviceIdFromDB = receivedIntent.getStringExtra("deviceid");
                Log.d(TAG, "AutoSwitch::setDeviceID from Intent extra 'deviceid' : " + deviceIdFromDB);
            } else {
                deviceIdFromDB = HostManagerUtils.getLastPluginDeviceID(this);
                Log.e(TAG, "Plugin was launch without deviceId, could not go ahead...deviceid from DB = "+deviceIdFromDB);
            }
        }

        // setDeviceId runs before super.onCreate, so the id is already in place, both globally and
        // in the base class, when the base onCreate runs.
        setDeviceId(deviceIdFromDB);
        super.onCreate(savedInstanceState);

        PepperMintManager.getInstance().setPpmtContentList(this, "" , 0);
        // This listener is removed again in onDestroy.
        PepperMintManager.getInstance().registerListener(ppmtListener);
        unlockScreen();

        // Both receivers registered here are unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("com.samsung.android.gearoplugin.ACTION_HOSTMANAGER_SERVICE_DISCONNECTED");
        registerReceiver(mReceiver, filter);

        IntentFilter autoSwitchFilter = new IntentFilter();
        autoSwitchFilter.addAction(ACTION_NOTIFY_AUTO_SWITCH);
        registerReceiver(mAutoSwitchReceiver, autoSwitchFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // parseIntent runs before init, so mInfoTab is still null at that point; openFMDFMGScreen
        // allows for this by posting its dialog with a 250 ms delay instead of running it
        // directly.
        mViewPager = (NonSwipeableViewPager) findViewById(R.id.pager);
        ApplicationUpdateSubscriber.getInstance().init(this, receivedIntent);
        parseIntent(receivedIntent, savedInstanceState, true);
        mTabRepository = new TabRepository(this);
        init();
        updateDeviceDB();
        initDrawer(deviceIdFromDB);

        // Clearing before the put means the file records only the device this launch resolved,
        // even after earlier launches for other devices.
        SharedPreferences pref = mContext.getSharedPreferences(PAIRED_STATE_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.clear();
        edit.putBoolean(deviceIdFromDB, true);
        edit.apply();

        mIsUpdated = isAppUpdated();
        Log.d(TAG, "isUpdated : " + mIsUpdated);
        // The notification-access prompt appears only on the first launch after an update, when
        // the Utils device check returns false and notifications are on; getNotificationSettings
        // never returns null, so isOn() is always safe to call.
        if (mIsUpdated) {
            Log.d(TAG, "isSamsungDevice "+ Utils.isSamsungDevice()+ " getNotificationSettings: "+getNotificationSettings().isOn());
            if(!Utils.isSamsungDevice() && getNotificationSettings().isOn()) {
                checkNotificationAccessPermission();
            }
        }
        // On API levels above 28, asks the system to associate the device as a companion when its
        // address is not yet associated; on lower levels hasCompanionDevice returns true and
        // nothing is requested.
        if (!hasCompanionDevice(deviceIdFromDB)) {
            linkCompanionDeviceWithPackage(deviceIdFromDB);
        }

        // Both capability preferences are refreshed only when the interface is already available;
        // otherwise they keep their stored values for this launch.
        if(HostManagerInterface.getInstance().IsAvailable()) {
          Boolean  showWidgetsLayout = Utilities.isSupportFeatureWearable(mDeviceId, "support.widgets");
            Log.d(TAG, "After fetching the value of widgets re-order showWidgetsLayout: " + showWidgetsLayout);
            HostManagerUtils.updateCapabilityPreference(this, "widgets_reorder", showWidgetsLayout);
        }

        if(HostManagerInterface.getInstance().IsAvailable()) {
          Boolean  isPSMoffSupported = Utilities.isSupportFeatureWearable(mDeviceId, "support.psm");
            Log.d(TAG, "After fetching the value of PSM off capability: " + isPSMoffSupported);
            HostManagerUtils.updateCapabilityPreference(this, "pms_off_capability", isPSMoffSupported);
        }

        // When the service is already bound, the setup runs now; otherwise it runs from the
        // OnConnectedCb queued in connectHostManager.
        if(HostManagerInterface.getInstance().IsAvailable()) {
            initAfterHostManagerConnected();
        } else {
            connectHostManager();
        }

        // The default of -1 gives the plain dialog variant in createQrEsimDialog.
        if(receivedIntent.hasExtra("QR_ESIM_EXCEPTION")) {
            Log.e(TAG, "QR_ESIM_EXCEPTION");
            int exceptionCase = receivedIntent.getIntExtra("QR_ESIM_EXCEPTION", -1);
            createQrEsimDialog(exceptionCase);
        }
        shareBTAliasNameToBixby();
        Log.d(TAG, "onCreate() ends");
    }

    /**
     * Sends the action-bar device name as an explicit broadcast to a fixed receiver class inside
     * this package, always with the renamed flag set to false.
     */
    private void shareBTAliasNameToBixby() {
        String BTAliasName = getDeviceNameForActionbarTitle();
        Log.d(TAG, "shareBTAliasNameToBixby" +BTAliasName);
        Intent intent = new Intent("com.samsung.android.hostmanager.action.ACTION_WEARABLE_BT_ALIAS_RES");
        intent.putExtra("BTALiasName", BTAliasName);
        intent.putExtra("BTALiasNameIsRenamed", false);
        intent.setComponent(new ComponentName(mContext.getPackageName(), "com.samsung.android.bixbywatch.BixbyBroadcastReceiver"));
        mContext.sendBroadcast(intent);
    }

    /**
     * Maps the exception case to a dialog variant: case 2 gives type 3 with an add-now button,
     * case 1 keeps type 2 with an OK button, and any other value, such as -1, gives type 0 with
     * empty button text. The OK listener opens the welcome screen for mDeviceId.
     */
    private void createQrEsimDialog(int exceptionCase) {
        Log.e(TAG, "createQrEsimDialog exceptionCase:  " + exceptionCase);
        int dialogType = 2;
        String applyText;
        if (exceptionCase == 2) {
            dialogType = 3;
            applyText = getResources().getString(R.string.btn_add_now);
        } else if (exceptionCase == 1) {
            applyText = getResources().getString(R.string.bnr_ok);
        } else {
            applyText = "";
            dialogType = 0;
        }
        final CommonDialog commonDialog = new CommonDialog(this, 0, 0, dialogType);
        commonDialog.createDialog();
        commonDialog.setMessage(getResources().getString(R.string.qr_esim_dialog_not_support_msg));
        commonDialog.setTextToOkBtn(applyText);
        commonDialog.setOkBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "createQrEsimDialog() go to tUHM welcome page");
                    HostManagerUtils.startTUHMWelcomeActivity(HMRootActivity.this, mDeviceId);
                    commonDialog.dismiss();
                }
            });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                }
            });
    }

    /**
     * Only on API levels above 28: it shows the cached overlay-permission dialog while the
     * permission is missing, and dismisses it if it is showing once the permission is enabled.
     */
    private void checkSystemAlertPermission() {
        if (Build.VERSION.SDK_INT > 28) {
            if (!SystemAlertPermission.isEnabledPermission(mContext)) {
                if (mSystemAlertDialog == null) {
                    mSystemAlertDialog = PermissionUtil.getSystemAllowWindowDialog(mContext);
                }
                mSystemAlertDialog.show();
            } else if (mSystemAlertDialog != null && mSystemAlertDialog.isShowing()) {
                mSystemAlertDialog.dismiss();
            }
        }
    }

    /**
     * Starts from true, so API 28 and below always count as associated; from API 29 it is true
     * only when the address equals one of the associations, and a null address always gives false.
     */
    private boolean hasCompanionDevice(String address) {
        boolean isCompanion = true;

        if(Build.VERSION.SDK_INT > 28) {
            CompanionDeviceManager deviceManager = (CompanionDeviceManager) getSystemService(COMPANION_DEVICE_SERVICE);

            List<String> addresses = deviceManager.getAssociations();

            isCompanion = false;
            for (String deviceAddress : addresses) {
                if (address != null && address.equals(deviceAddress)) {
                    Log.d(TAG, "hasCompanionDevice");
                    isCompanion = true;
                    break;
                }
            }
        }
        return isCompanion;
    }

    /**
     * Builds a single-device association request filtered to this Bluetooth address. When the
     * device is found, the system chooser is launched with request code 99, and its result reaches
     * onActivityResult, which hands it to mTokenProcessor if one exists; the null handler makes
     * the callback run on the main thread.
     */
    private void linkCompanionDeviceWithPackage(String address) {
        if(Build.VERSION.SDK_INT > 28) {
            CompanionDeviceManager.Callback callback = new CompanionDeviceManager.Callback() {
                @Override
                public void onDeviceFound(IntentSender intentSender) {
                    try {
                        startIntentSenderForResult(intentSender, 99, null, 0, 0, 0);
                    } catch(IntentSender.SendIntentException se) {
                        se.printStackTrace();
                    }
                }

                @Override
                public void onFailure(CharSequence reason) {
                }
            };

            CompanionDeviceManager deviceManager = (CompanionDeviceManager) getSystemService(COMPANION_DEVICE_SERVICE);

            BluetoothDeviceFilter bluetoothDeviceFilter = new BluetoothDeviceFilter.Builder()
                    .setAddress(address)
                    .build();

            AssociationRequest pairingRequest = new AssociationRequest.Builder()
                    .addDeviceFilter(bluetoothDeviceFilter)
                    .setSingleDevice(true)
                    .build();

            deviceManager.associate(pairingRequest, callback, null);
        }
    }

    /**
     * True only with two or more registered devices; with one device it returns false.
     */
    private boolean shouldShowDrawer() {
        return getNumOfRegisteredDevices() > 1;
    }

    /**
     * Compares the stored version string with a fixed one, ignoring case, and stores the fixed one
     * when they differ. On a first install the stored value defaults to "", so it returns true
     * once and false on every later launch until the fixed string changes.
     */
    private boolean isAppUpdated() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(GlobalConst.APP_UPDATE_PREF_NAME, Context.MODE_PRIVATE);
        final String AppVersionName = "2.2.03.23031641N";
        String versionFromPref = prefs.getString(GlobalConst.KEY_APP_VERSION, "");
        Log.d(TAG, "versionFromPref : " + versionFromPref + "   Current App Version Name: " + AppVersionName);
        boolean isUpdated = !versionFromPref.equalsIgnoreCase(AppVersionName);
        if(isUpdated) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(GlobalConst.KEY_APP_VERSION, AppVersionName);
            editor.apply();
        }
        return isUpdated;
    }

    /**
     * With the drawer open, Back only closes the drawer; the activity's default Back handling runs
     * only when the drawer is closed.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every result, including the companion-association result with request code 99, goes to the
     * token processor without a super call; when the processor has not been created, the result is
     * dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        Log.d(TAG, "onActivityResult() requestCode : " + requestCode + " resultCode : " + responseCode + " mTokenProcessor : " + mTokenProcessor);
        if (mTokenProcessor != null) {
            mTokenProcessor.onActivityResult(requestCode, responseCode, data);
        }
    }

    /**
     * Asks the fragment in the selected logical slot whether its onCreateView has run; a position
     * matching no slot, such as -1 when no tab is selected, gives false.
     */
    private boolean checkSelectedTabIsCreated(){
        int currentTabPo = mTabLayout.getSelectedTabPosition();
        boolean isCreated = false;

        if(currentTabPo ==  leftTabPosition) {
            isCreated = mInfoTab.onCreateViewCalled();
        } else if (currentTabPo == midTabPosition) {
            if (ClockUtils.isCategoryScreenSupported(mContext, mDeviceId)) {
                isCreated = ((ClockCategoryFragment) mWatchFaceFragment).onCreateViewCalled();
            } else {
                isCreated = ((ClockFragment) mWatchFaceFragment).onCreateViewCalled();
            }
        } else if (currentTabPo == rightTabPosition) {
            isCreated = mDiscoverTab.onCreateViewCalled();
        }
        Log.d(TAG, "checkSelectedTabIsCreated() return : "+isCreated);
        return isCreated;
    }

    /**
     * Shows the cached notification-access dialog while access is missing, and dismisses it if it
     * is still showing once access has been granted.
     */
    private void checkNotificationAccessPermission() {
        if (!NotificationPermission.isEnabledPermission(mContext)) {
            if (mNotiAccessDialog == null) {
                mNotiAccessDialog = PermissionUtil.getNotificationAccessDialog(mContext);
            }
            mNotiAccessDialog.show();
        } else if (mNotiAccessDialog != null && mNotiAccessDialog.isShowing()) {
            mNotiAccessDialog.dismiss();
        }
    }
    /**
     * Never returns null: a missing interface or a null answer from the service gives a
     * default-constructed NotificationSettings.
     */
    private NotificationSettings getNotificationSettings() {
        NotificationSettings settings = (mICHostManagerInterface != null)
                ? mICHostManagerInterface.getNotificationSettings(mDeviceId) : null;
        if (settings == null) {
            settings = new NotificationSettings();
        }
        return settings;
    }

    /**
     * Logs every permission and result code, then hands them to PermissionHelper, which owns the
     * request flow.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.i(TAG,"onRequestPermissionsResult requestCode: "+requestCode);
        for(String info:permissions){
            Log.i(TAG,"onRequestPermissionsResult info: "+info);
        }

        for(int res:grantResults){
            Log.i(TAG,"onRequestPermissionsResult res: "+res);
        }

        permissionHelper.onPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * setIntent must come before parseIntent, because parseIntent reads several extras through
     * getIntent() rather than its parameter, and without it those reads would see the old launch
     * intent. There is no saved state on this path, so the bundle is null.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent ["+intent+"]");
        super.onNewIntent(intent);
        unlockScreen();
        setIntent(intent);
        mIsOnNewIntentCalled = true;
        parseIntent(intent, null, false);
    }

    private FragmentManager getFM() {
        return getSupportFragmentManager();
    }

    /**
     * Creates fresh tab fragments and their presenters, then adds them in display order: reversed
     * for right-to-left layouts, but always with holder ids 1 for info, 2 for watch faces and 3
     * for discover, so the ids stay tied to the tabs wherever they sit.
     */
    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getFM());

        mInfoTab = HMInfoTab.newInstance();
        mInfoPresenter = new InfoPresenter(mInfoTab, mDeviceId);
        if (ClockUtils.isCategoryScreenSupported(mContext, mDeviceId)) {
            mWatchFaceFragment = new ClockCategoryFragment();
        } else {
            mWatchFaceFragment = new ClockFragment();
        }
        mDiscoverTab = HMDiscoverTab.newInstance();
        new DiscoverPresenter(mDiscoverTab, mDeviceId);

        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            adapter.addFragment(new FragmentHolder(mDiscoverTab, 3));
            adapter.addFragment(new FragmentHolder(mWatchFaceFragment, 2));
            adapter.addFragment(new FragmentHolder(mInfoTab, 1));
        } else {
            adapter.addFragment(new FragmentHolder(mInfoTab, 1));
            adapter.addFragment(new FragmentHolder(mWatchFaceFragment, 2));
            adapter.addFragment(new FragmentHolder(mDiscoverTab, 3));
        }
        // With three pages, a limit of 2 keeps both other pages alive from any position; for
        // example, from page 0 pages 1 and 2 stay attached, so the casts on mWatchFaceFragment
        // find a live fragment.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(adapter);

        // Only records whether the page change came from a tab tap; the TabLayout sync listener is
        // added separately in init.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, " onPageSelected position: " + position);
                if (!fromTabSelection) {
                    fromViewPager = true;
                }

                if (fromTabSelection) {
                    fromTabSelection = false;
                }
            }
        });
    }

    /**
     * Records the id as the global current device before the base class stores it, so code that
     * reads either one sees the same device.
     */
    @Override
    public void setDeviceId(String deviceId) {
        HostManagerUtils.setCurrentDeviceID(deviceId);
        super.setDeviceId(deviceId);
    }

    /**
     * Builds the pager, links it to the tab bar in both directions, restores the saved tab, and
     * applies the stored badge; it must run after mViewPager has been looked up.
     */
    private void init() {
        Log.d(TAG, " inside init going to make view pager !!!! ");
        setupViewPager();
        // Makes pager page changes select the matching tab; the tab listener below handles the
        // other direction through setCurrentItem.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        mTabLayout.setTabTextColors(getResources().getColor(R.color.tab_unselected_text_color),
                getResources().getColor(R.color.gm_color_primary));
        mTabLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabSelected ["+tab.getPosition()+"]");
                // Skipped until the toolbar poll has seen the selected fragment's view, because
                // the fragments could not accept a toolbar before then.
                if (toolbarIsInitialed) {
                    toolbarUpdateAfterDBUpdate();
                }
                // Analytics run only after init has finished adding tabs. For the info and
                // discover tabs, the first selection after launch logs M011 and clears homeLaunch,
                // and later selections log M012 plus swipe or tab. The watch-face tab instead
                // updates its fragment and sets the static selected flag.
                if(flag) {
                    if (tab.getPosition() == leftTabPosition) {
                        Log.d(TAG, "tab.getPosition() == 0");
                        SALogUtil.insertSALog("100", 1001L, "Info tab");
                        if (homeLaunch) {
                            homeLaunch = false;
                            new LoggerUtil.Builder(getApplicationContext(), "M011").setExtra("INFO").buildAndSend();
                        } else { // tab selection
                            new LoggerUtil.Builder(getApplicationContext(), "M012").setExtra("INFO").buildAndSend();
                            if (fromViewPager) {
                                fromViewPager = false;
                                // swipe
                                new LoggerUtil.Builder(getApplicationContext(), "M010").setExtra("swipe").buildAndSend();
                                SALogUtil.insertSALog("102", 1024L, "Move to next tab");
                            } else { // tab selection
                                fromTabSelection = true;
                                // tab
                                new LoggerUtil.Builder(getApplicationContext(), "M010").setExtra("tab").buildAndSend();
                            }
                        }
                    } else if (tab.getPosition() == midTabPosition) {
                        Log.d(TAG, "tab.getPosition() == 1");
                        SALogUtil.insertSALog("100", 1064L, "Watch faces tab");
                        setWatchfaceTabSelected(true);
                        if (ClockUtils.isCategoryScreenSupported(mContext, mDeviceId)) {
                            ((ClockCategoryFragment) mWatchFaceFragment).updateContents();
                            ((ClockCategoryFragment) mWatchFaceFragment).updateUIonWatchTab(true);
                        } else {
                            ((ClockFragment) mWatchFaceFragment).updateContents();
                            ((ClockFragment) mWatchFaceFragment).updateUIonWatchTab(true);
                        }
                    } else if (tab.getPosition() == rightTabPosition) {
                        Log.d(TAG, "tab.getPosition() == 2");
                        SALogUtil.insertSALog("100", 1002L, "Settings tab");
                        if (homeLaunch) {
                            homeLaunch = false;
                            new LoggerUtil.Builder(getApplicationContext(), "M011").setExtra("SETTINGS").buildAndSend();
                        } else { // tab selection
                            new LoggerUtil.Builder(getApplicationContext(), "M012").setExtra("SETTINGS").buildAndSend();

                            // Selecting the discover tab after the first launch clears its badge,
                            // both on screen and in the persisted flag.
                            setBadge(false);
                            if (fromViewPager) {
                                fromViewPager = false;
                                // swipe
                                new LoggerUtil.Builder(getApplicationContext(), "M010").setExtra("swipe").buildAndSend();
                                SALogUtil.insertSALog("102", 1023L, "Move to previous tab");
                            } else { // tab selection
                                fromTabSelection = true;
                                // tab
                                new LoggerUtil.Builder(getApplicationContext(), "M010").setExtra("tab").buildAndSend();
                            }
                        }
                    }
                }
                // Moves the pager without animation; the call fires onPageSelected, which clears
                // fromTabSelection when it was just set.
                mViewPager.setCurrentItem(tab.getPosition(), false);
                mTabLayout.invalidate();
                final int tabPosition = tab.getPosition();
                final ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
                // Drops any pending notification before posting, so a quick run of selections
                // notifies HMTabsSubscriber only for the last one, 350 ms later, by holder id
                // rather than by position.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HMTabsSubscriber.getInstance().notifySelected(adapter.getHolder(tabPosition).mId);
                    }
                }, 350);
                // Stores the index that was just selected; init reads it back on the next creation
                // to restore the tab.
                mTabRepository.setTab(tab.getPosition());
                invalidateOptionsMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabUnselected");
                if (tab.getPosition() == leftTabPosition) {
                    Log.d(TAG, "tab.getPosition() == 0");
                } else if (tab.getPosition() == midTabPosition) {
                    Log.d(TAG, "tab.getPosition() == 1");
                    setWatchfaceTabSelected(false);
                    if (ClockUtils.isCategoryScreenSupported(mContext, mDeviceId)) {
                        ((ClockCategoryFragment) mWatchFaceFragment).checkDeleteState();
                        ((ClockCategoryFragment) mWatchFaceFragment).updateUIonWatchTab(false);
                    } else {
                        ((ClockFragment) mWatchFaceFragment).checkDeleteState();
                        ((ClockFragment) mWatchFaceFragment).updateUIonWatchTab(false);
                    }
                } else if (tab.getPosition() == rightTabPosition) {
                    Log.d(TAG, "tab.getPosition() == 2");
                }
                final ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
                HMTabsSubscriber.getInstance().notifyUnSelected(adapter.getHolder(tab.getPosition()).mId);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabReselected");
                if (homeLaunch) {
                    homeLaunch = false;
                    if (tab.getPosition() == leftTabPosition) {
                        new LoggerUtil.Builder(getApplicationContext(), "M011").setExtra("INFO").buildAndSend();
                    } else if (tab.getPosition() == rightTabPosition) {
                        new LoggerUtil.Builder(getApplicationContext(), "M011").setExtra("SETTINGS").buildAndSend();
                    }
                }
            }
        });

        String show_sos_tips;
        // From API 23 this reads through the host-manager Settings wrapper with "off" as the
        // default; earlier releases read the platform setting, which gives null when unset, and
        // the null check below allows for that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            show_sos_tips = Settings.System.getString(getApplicationContext(), "show_sos_solution_tips_pref", "off");
        } else {
            show_sos_tips = android.provider.Settings.System.getString(getApplicationContext()
                    .getContentResolver(), "show_sos_solution_tips_pref");
        }
        Log.d(TAG, "show_sos_tips : " + show_sos_tips);

        boolean selectedTab = mTabRepository.getTabPosition() == 0;
        // Read before the tabs are rebuilt, because adding the first tab selects it and
        // onTabSelected would write that index over the stored position.
        int tabPosition = mTabRepository.getTabPosition();

        if ((show_sos_tips != null) && (!show_sos_tips.equalsIgnoreCase("off"))) {
            selectedTab = true;
        }

        Log.d(TAG, "selectedTab [" + selectedTab + "]");
        mTabLayout.removeAllTabs();
        // Tab order mirrors the pager order chosen in setupViewPager, so tab index and page index
        // agree; the logical slots are reassigned to match.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mTabLayout.addTab(createTab(R.string.main_tab_discover, 3));
            mTabLayout.addTab(createTab(R.string.header_watchfaces, 2));
            mTabLayout.addTab(createTab(R.string.main_tab_home, 1));

            leftTabPosition = 2;
            midTabPosition = 1;
            rightTabPosition = 0;
        } else {
            mTabLayout.addTab(createTab(R.string.main_tab_home, 1));
            mTabLayout.addTab(createTab(R.string.header_watchfaces, 2));
            mTabLayout.addTab(createTab(R.string.main_tab_discover, 3));

            leftTabPosition = 0;
            midTabPosition = 1;
            rightTabPosition = 2;
        }

        // The tab strip is the tab layout's first child, and each of its children is one tab view;
        // each gets an 8 dp margin on both sides.
        ViewGroup tabView = (ViewGroup)mTabLayout.getChildAt(0);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            View tabItemView = tabView.getChildAt(i);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)tabItemView.getLayoutParams();
            mlp.setMargins(HostManagerUtils.convertDpToPx(mContext, 8), 0,
                    HostManagerUtils.convertDpToPx(mContext, 8), 0);
            tabItemView.requestLayout();
        }

        // Setting the flag before the select call lets the restored selection be logged; any index
        // that matches neither the left nor the mid slot falls through to the right slot.
        flag = true;
        if (tabPosition == leftTabPosition)
            mTabLayout.getTabAt(leftTabPosition).select();
        else if (tabPosition == midTabPosition)
            mTabLayout.getTabAt(midTabPosition).select();
        else
            mTabLayout.getTabAt(rightTabPosition).select();

        // Restores the badge from the flag persisted by setBadge, so a badge set before the
        // activity was destroyed reappears.
        boolean badge = PepperMintManager.getInstance().getBadgeFlag(this);
        setBadge(badge);
    }

    /**
     * Sets the label, and a content description that appends the position out of three; for
     * example, index 2 is formatted with 2 and 3 into tab_n_of_n. The text view, looked up
     * reflectively, scrolls as a marquee indefinitely (repeat limit -1) when the lookup returns a
     * view.
     */
    private TabLayout.Tab createTab(int textRes, int index) {
        TabLayout.Tab tab = mTabLayout.newTab();
        tab.setText(textRes);
        String subString = String.format(getResources().getString(R.string.tab_n_of_n), index, 3);

        tab.setContentDescription(getResources().getString(textRes) + subString);

        TextView tabTextView = (TextView) ReflectUtil.callMethod(tab, "seslGetTextView");
        if (tabTextView != null) {
            tabTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tabTextView.setMarqueeRepeatLimit(-1);
            tabTextView.setHorizontallyScrolling(true);
        }
        return tab;
    }
    /**
     * Attaches the content view to the drawer reflectively, unlocks the drawer and builds
     * MainMenuDrawer from the views the base class provides. Opening the drawer broadcasts a stop
     * of banner auto-scroll and closing it broadcasts a resume. When the drawer starts settling
     * while not yet fully open, a category-style watch-face fragment is told through onDrawerOpen.
     */
    private void initDrawer(String deviceId){
        ReflectUtil.callMethod(mDrawerLayout, "seslSetContentView", mContent);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        mMainMenuDrawer = new MainMenuDrawer(this, deviceId, mDrawerLayout, mDeviceListView, mOptionListView);

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float v) {
            }

            @Override
            public void onDrawerOpened(View view) {
                Log.d(TAG, "mDrawerLayout.onDrawerOpened() starts");
                Intent mIntentForStopPage = new Intent();
                mIntentForStopPage.setAction("com.samsung.gear_cards_sdk.fragments.BANNERCARD_AUTOSCROLL");
                mIntentForStopPage.putExtra("isStopScroll", true);
                sendBroadcast(mIntentForStopPage);
            }

            @Override
            public void onDrawerClosed(View view) {
                Intent mIntentForStopPage = new Intent();
                mIntentForStopPage.setAction("com.samsung.gear_cards_sdk.fragments.BANNERCARD_AUTOSCROLL");
                mIntentForStopPage.putExtra("isStopScroll", false);
                sendBroadcast(mIntentForStopPage);
            }

            @Override
            public void onDrawerStateChanged(int state) {
                Log.d(TAG, "onDrawerStateChanged() - state : " + state);
                if (state == DrawerLayout.STATE_SETTLING) {
                    if ( !mDrawerLayout.isDrawerOpen(GravityCompat.START) && mWatchFaceFragment != null) {
                        if (ClockUtils.isCategoryScreenSupported(mContext, mDeviceId) &&
                                mWatchFaceFragment instanceof ClockCategoryFragment)
                            ((ClockCategoryFragment) mWatchFaceFragment).onDrawerOpen();
                    }
                }
            }
        });
    }
    /**
     * Pairs a page fragment with its stable tab id (1 to 3), which HMTabsSubscriber receives
     * instead of the position, which changes with layout direction.
     */
    private static class FragmentHolder {
        Fragment mFragment;
        int mId;

        public FragmentHolder(Fragment fragment, int id) {
            mFragment = fragment;
            mId = id;
        }
    }
    /**
     * Pages are served in the order addFragment was called; getHolder on a position outside the
     * list throws IndexOutOfBoundsException.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<FragmentHolder> mFragmentList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position).mFragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(FragmentHolder f) {
            mFragmentList.add(f);
        }

        public FragmentHolder getHolder(int pos) {
            return mFragmentList.get(pos);
        }
    }

    @Override
    public void permissionGranted() {
        Log.d(TAG,"permissionGranted normal behaviour");
    }

    /**
     * Any denial reported by PermissionHelper closes the activity.
     */
    @Override
    public void permissionDenied() {
        Log.d(TAG,"permissionDenied not a normal behaviour finishing the activity");
        finish();
    }
    /**
     * Empty override; this activity disconnects from the host manager in onDestroy instead.
     */
    @Override
    protected void disconnect(Handler connectionFinish) {
    }

    @Override
    protected void onStart() {
        Log.d(TAG,"onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG,"onStop");
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG,"onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Undoes the onCreate registrations: the message listener, ConnectionManager, the notification
     * ticker, the service binding, both receivers, the update subscriber and the drawer. Each
     * receiver unregister is wrapped in its own try, so a receiver that is not registered does not
     * stop the rest of the cleanup.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();

        PepperMintManager.getInstance().unregisterListener(ppmtListener);

        Log.d(TAG,"onDestroy() start to disconnect hostmanager");
        ConnectionManager.getInstance().destroy();
        HostManagerInterface.getInstance().setNotiTicker(null);
        HostManagerInterface.getInstance().disconnect(HostManagerApplication.getAppContext());

        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException | NullPointerException e) {
            Log.d(TAG, "catching IllegalArgumentException in onDestroy()");
            e.printStackTrace();
        }
        try {
            unregisterReceiver(mAutoSwitchReceiver);
        } catch (IllegalArgumentException | NullPointerException e) {
            Log.d(TAG, "catching IllegalArgumentException in onDestroy()");
            e.printStackTrace();
        }

        ApplicationUpdateSubscriber.getInstance().destroy(this);

        mMainMenuDrawer.destroy();
    }

    /**
     * Each extra is checked on its own, so one intent can open several screens. Some extras are
     * read through getIntent() and others through the parameter, which is why onNewIntent calls
     * setIntent first. isLaunch is not read here.
     */
    private void parseIntent(Intent intent, Bundle savedInstanceState, boolean isLaunch){

        // For "install" and "start", the SOS service flag is set to "1" before the help-message
        // screen opens. For "stop", it is set to "0" and the tips preference to "show_s1". "open"
        // only navigates, and "tips" does nothing.
        String fromSafetyReceiver = getIntent().getStringExtra("fromSafetyReceiver");
        Log.d(TAG, "fromSafetyReceiver :: " + fromSafetyReceiver);
        if (fromSafetyReceiver != null) {
            if (fromSafetyReceiver.equalsIgnoreCase("install")) {
                Log.d(TAG, "onCreate()::HMSettingSendHelpMessage_Solis");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.System.putString(getApplicationContext(), "sos_s1_service_available", "1");
                } else {
                    android.provider.Settings.System.putString(getApplicationContext()
                            .getContentResolver(), "sos_s1_service_available", "1");
                }
                // The screen is started from the application context, so FLAG_ACTIVITY_NEW_TASK is
                // required; starting an activity from a non-activity context without it fails.
                Navigator.startSecondLvlFragment(getApplicationContext(), HMSettingSendHelpMessage_Solis.class, new Navigator.IntentHandler() {

                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("S1status", "install_available");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                });
            } else if (fromSafetyReceiver.equalsIgnoreCase("start")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.System.putString(getApplicationContext(), "sos_s1_service_available", "1");
                } else {
                    android.provider.Settings.System.putString(getApplicationContext()
                            .getContentResolver(), "sos_s1_service_available", "1");
                }
                Navigator.startSecondLvlFragment(getApplicationContext(), HMSettingSendHelpMessage_Solis.class, new Navigator.IntentHandler() {

                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("S1status", "service_start");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                });
            } else if(fromSafetyReceiver.equalsIgnoreCase("stop")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.System.putString(getApplicationContext(), "sos_s1_service_available", "0");
                } else {
                    android.provider.Settings.System.putString(getApplicationContext()
                            .getContentResolver(), "sos_s1_service_available", "0");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.System.putString(getApplicationContext(), "show_sos_solution_tips_pref", "show_s1");
                } else {
                    android.provider.Settings.System.putString(getApplicationContext()
                            .getContentResolver(), "show_sos_solution_tips_pref", "show_s1");
                }

                Navigator.startSecondLvlFragment(getApplicationContext(), HMSettingSendHelpMessage_Solis.class, new Navigator.IntentHandler() {

                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("S1status", "service_stop");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                });
            }else if (fromSafetyReceiver.equalsIgnoreCase("open")) {
                Log.d(TAG, "onCreate()::HMSettingSendHelpMessage_Solis");
                Navigator.startSecondLvlFragment(getApplicationContext(), HMSettingSendHelpMessage_Solis.class, new Navigator.IntentHandler() {

                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("S1status", "request_open");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                });
            } else if(fromSafetyReceiver.equalsIgnoreCase("tips")) {
                //do nothing
            }
        }

        String fromNoNotiReceiver = getIntent().getStringExtra("fromNotificationListLauncherReceiver");
        if(fromNoNotiReceiver != null && !fromNoNotiReceiver.isEmpty()) {
            Log.d(TAG, "onCreate()::No Notification pressed");
            Navigator.startSecondLvlFragment(this, NotificationMainFragment.class, new Navigator.IntentHandler() {

                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("android.intent.action.NO_NOTIFIATION", "true");
                    }
            });
        }

        if(!TextUtils.isEmpty(intent.getStringExtra("fromTextTemplateLauncherReceiver"))){
            Navigator.startSecondLvlFragment(this, SAQuickMessageListActivity.class, new Navigator.IntentHandler() {

                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("quickMessageType", "text_template");
                }
            });
        }

        if(!TextUtils.isEmpty(intent.getStringExtra("fromCallrejectionLauncherReceiver"))){
            Navigator.startSecondLvlFragment(this, SAQuickMessageListActivity.class, new Navigator.IntentHandler() {

                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("quickMessageType", "call_reject");
                }
            });
        }

        if(!TextUtils.isEmpty(intent.getStringExtra("fromUpdateGMLauncherReceiver"))){
            Navigator.startSecondLvlFragment(this, HMAboutSamsungGear.class);
        }

        if(intent.hasExtra("isFromNotWearing") && intent.getBooleanExtra("isFromNotWearing", false)) {
            Log.d(TAG, "isFromNotWearing is exist as true");
            Navigator.startSecondLvlFragment(this, HMAboutDeviceActivity.class);
        }

        // Opens any class named in the extra as a second-level screen; a name that does not
        // resolve is logged and nothing opens.
        String firstLvlFrgName = intent.getStringExtra("showFragmentInSetting");
        if(!TextUtils.isEmpty(firstLvlFrgName)){
            try {
                Class<?> cls = Class.forName(firstLvlFrgName);
                Navigator.startSecondLvlFragment(this,cls);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Log.d(TAG, "can't show fragment in Setting");
            }
        }

        if ("from_sync_dnd_noti".equals(intent.getStringExtra("fromWhere"))) {
            Navigator.startSecondLvlFragment(this, HMSyncPhoneSettingFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("fromWhere", "from_sync_dnd_noti");
                }
            });
        }

        if(!TextUtils.isEmpty(intent.getStringExtra("fromFindmygearLauncherReceiver"))) {
            openFMDFMGScreen();
        }

        if(!TextUtils.isEmpty(intent.getStringExtra("fromWeatherProviderLauncherReceiver"))) {
            Log.d(TAG,"parseIntent()  fromWeatherProviderLauncherReceiver ");
            Navigator.startSecondLvlFragment(this, HMWatchApps.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("launchWeatherProviderSetting", true);
                }
            });
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("fromCFNotifyDialog"))) {
            Log.d(TAG, "parseIntent() - fromCFNotifyDialog");
            Navigator.startSecondLvlFragment(this, HMCallforwardingActivity.class);
        }

        // An intent without the extra records true, so the stored flag is false only when a sender
        // explicitly passes false.
        boolean isAgree = intent.getBooleanExtra("legalagreed", true);
        SharedPreferences.Editor editor;
        editor = getApplicationContext().getSharedPreferences("fromwidgetlegalagreed", MODE_PRIVATE).edit();
        editor.putBoolean("fromwidgetlegalagreed", isAgree);
        editor.apply();

        if (intent.hasExtra("isBackupOrRestore")){
            BNRNotiIntent = intent;
            Log.d(TAG, "init(), extra value: "+intent.getExtras().getString("isBackupOrRestore"));
            Navigator.startSecondLvlFragment(this, HMBackupRestoreCloudFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtras(BNRNotiIntent.getExtras());
                }
            });
        }

        // After a restore, the flag stays true even when the current intent has no target page;
        // otherwise a non-empty "targetPage", or failing that "target_page", sets it.
        if (savedInstanceState != null && savedInstanceState.getBoolean("targetPage_used", false)) {
            mTargetLaunched = true;
        }
        String targetPage = getIntent().getStringExtra("targetPage");

        if (targetPage == null) {
            targetPage = getIntent().getStringExtra("target_page");
        }
        Log.d(TAG, "init(), targetPage: " + targetPage);

        if (!mTargetLaunched && !TextUtils.isEmpty(targetPage)) {
            mTargetLaunched = true;
        }
    }

    /**
     * Reads the agreement from the host-manager preference and falls back to the shared
     * preferences file named after the device when that is empty. Any value other than "true",
     * including "" from both sources, shows the legal dialog on the info tab; "true" opens the
     * find-my-wearable screen. The dialog receives true on a fresh launch and false after
     * onNewIntent.
     */
    private void openFMDFMGScreen() {
        String isFmgAgreementAccepted = HostManagerInterface.getInstance().getPreference(mDeviceId,
                "FMD&FMG");
        if (isFmgAgreementAccepted.isEmpty()) {
            isFmgAgreementAccepted = mContext.getSharedPreferences(mDeviceId, Context.MODE_PRIVATE).getString("FMD&FMG", "");
        }
        Log.d(TAG, "isFmgAgreementAccepted = " + isFmgAgreementAccepted);

        if (isFmgAgreementAccepted != null
                && !("true".equals(isFmgAgreementAccepted))) {

            Log.d(TAG, "mIsOnNewIntentCalled is " + mIsOnNewIntentCalled);
            dialogRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!mIsOnNewIntentCalled) {
                        mInfoTab.showFMGLegalDialog(true, HMRootActivity.this);
                    } else {
                        mInfoTab.showFMGLegalDialog(false, HMRootActivity.this);
                    }
                }
            };

            // During onCreate, mInfoTab is still null because parseIntent runs before init, so the
            // 250 ms delay gives init time to create the tab; by the time the runnable runs,
            // mInfoTab has been set.
            if (mInfoTab != null) {
                Log.d(TAG, "mSettingFragment not equal to null " + mInfoTab + " context :::" + this);
                fmgHandler.post(dialogRunnable);
            } else {
                Log.d(TAG, "mSettingFragment equal to null executes after postdelayes" + mInfoTab + "context :::" + this);
                fmgHandler.postDelayed(dialogRunnable, 250);
            }
        } else {
            Navigator.startSecondLvlFragment(this, HMFindMyWearableActivity.class);
        }
    }

    /**
     * The connect callback is queued before init starts binding, so the connection event cannot be
     * missed. On connect it requests a full settings sync with code 114 and then runs the
     * post-connection setup.
     */
    private void connectHostManager() {
        Log.d(TAG,"connectHostManager()starts...");
        // init hostManager.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "HostManagerInterface: onConnected()");
                HostManagerInterface.getInstance().settingSync(114, null, null, "fullsync");
                initAfterHostManagerConnected();
            }

        }, 0);
        HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
        HostManagerInterface.getInstance().setNotiTicker(new NotiTickerListener(getWindow()));
    }

    /**
     * Can run several times, from onCreate, the connect callback and the disconnect broadcast, so
     * each run re-initialises ConnectionManager and builds a new SATokenProcess. It tells
     * HMTabsSubscriber which tab is current by holder id, and migrates SOS data only on the first
     * launch after an update.
     */
    private void initAfterHostManagerConnected() {
        ConnectionManager.getInstance().init();
        boolean isConnected = HostManagerInterface.getInstance().isConnected(mDeviceId);
        Log.d(TAG, "initAfterHostManagerConnected() starts... isConnected : " + isConnected);
        ConnectionManager.getInstance().setConnectionStatus(isConnected);
        mInfoPresenter.initAfterHMConnected(this);
        mMainMenuDrawer.updateOptionDrawerMenu();
        Log.d(TAG, "initAfterHostManagerConnected() mViewPager: " + mViewPager + " mViewPager.getCurrentItem(): " + mViewPager.getCurrentItem());

        if (mViewPager != null) {
            HMTabsSubscriber.getInstance().notifyConnected(((ViewPagerAdapter) mViewPager.getAdapter())
                    .getHolder(mViewPager.getCurrentItem()).mId);
        } else {
            Log.d(TAG, "mViewPager is NULL !!!");
        }

        if(mIsUpdated) {
            Log.d(TAG, "get HMInterface's object & update case. try migrationData");
            SOSUtil.migrationData(FileEncryptionUtils.getEncryptionContext(getApplicationContext()));
        }

        // Focus and accessibility errors are only logged, so a failure here does not stop the
        // token process setup below.
        try {
            mTabLayout.requestFocus(mViewPager.getCurrentItem());
            mTabLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        } catch (Exception e) {
            Log.e(TAG, "onConnected: error while requesting foucs. Error: " + e);
        }

        if (Utilities.isSupportFeatureWearable(mDeviceId, "scs") && HostManagerInterface.getInstance().isConnected(mDeviceId)) {
            mTokenProcessor = new SATokenProcess(mDeviceId, this);
            mTokenProcessor.startSATokenProcess(false);
            mTokenProcessor.checkBatteryOptimizingSetting();
        }
    }

    /**
     * The page and home/end keys scroll the bmanagerScrollView when it is in the current view
     * tree, posted so the scroll runs after pending layout. These keys are consumed even when the
     * view is absent; all other keys go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_PAGE_UP: {
                Log.d(TAG, "gearfit2plugin KEYCODE_MOVE_END");
                final ScrollView scrollView = (ScrollView) findViewById(R.id.bmanagerScrollView);
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.pageScroll(View.FOCUS_UP);
                        }
                    });
                }
                return true;
            }
            case KeyEvent.KEYCODE_PAGE_DOWN: {
                Log.d(TAG, "gearfit2plugin KEYCODE_MOVE_END");
                final ScrollView scrollView = (ScrollView) findViewById(R.id.bmanagerScrollView);
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.pageScroll(View.FOCUS_DOWN);
                        }
                    });
                }
                return true;
            }
            case KeyEvent.KEYCODE_MOVE_HOME: {
                final ScrollView scrollView = (ScrollView) findViewById(R.id.bmanagerScrollView);
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_UP);
                        }
                    });
                }
                return true;
            }
            case KeyEvent.KEYCODE_MOVE_END: {
                Log.d(TAG, "gearfit2plugin KEYCODE_MOVE_END");
                final ScrollView scrollView = (ScrollView) findViewById(R.id.bmanagerScrollView);
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
                return true;
            }
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Saves the target-page flag so parseIntent can restore it after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("targetPage_used", mTargetLaunched);
    }

    /**
     * Marks the finish as user-initiated through the inherited isFinishedByUser field before
     * closing.
     */
    public void finishActivityByUser() {
        isFinishedByUser = true;
        finish();
    }

    public static boolean getIsWatchfaceTabSelected() {
        android.util.Log.d(TAG, "getIsWatchfaceTabSelected :isWatchFaceTabSelcted:" + isWatchFaceTabSelcted);
        return isWatchFaceTabSelcted;
    }

    public static void setWatchfaceTabSelected(boolean value) {
        android.util.Log.d(TAG, "setWatchfaceTabSelected: value:" + value);
        isWatchFaceTabSelcted = value;
    }

    /**
     * Shows the drawer-icon badge only while MainMenuDrawer reports a badge in its option list; a
     * null view is ignored.
     */
    public void updateDrawerIconBadge(TextView badgeView) {

        if (badgeView == null) {
            Log.d(TAG, "updateDrawerIconBadge()::view is null.");
            return;
        }
        boolean canShow = mMainMenuDrawer.checkBadgeInOptionItemList();
        HostManagerInterface.getInstance().logging(TAG, "updateDrawerIconBadge() starts... canShow : " + canShow);

        badgeView.setVisibility(canShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The flag is persisted even when the tab layout does not exist yet, and init applies it
     * later. The badge is drawn reflectively on rightTabPosition, which is the discover tab in
     * both layout directions.
     */
    public void setBadge(boolean visible) {
        PepperMintManager.getInstance().setBadgeFlag(this, visible);
        if (mTabLayout != null) {
            ReflectUtil.callMethod(mTabLayout, "seslSetBadgeColor", ContextCompat.getColor(this, R.color.gm_color_primary));
            ReflectUtil.callMethod(mTabLayout, "seslSetBadgeTextColor", ContextCompat.getColor(this, R.color.normal_text_color));
            ReflectUtil.callMethod(mTabLayout, "seslShowBadge", rightTabPosition, visible, "N");
        }
    }

}
