/*
 * Keeps process-wide static state for the host manager: an encryption-aware context, the plain
 * context, a wearable connection manager and a set of content observers. init sets this state up:
 * it registers a screen-off relay and the message observers, resets one settings key on first
 * launch, copies settings on non-vendor devices, and registers the call-log, contacts, emergency,
 * profile and message-log observers once the needed permissions are granted. Most observers only
 * post a message to observerHandler, which waits out a 5-second quiet period and then broadcasts a
 * data-changed intent naming the changed URI. The contacts path also drops stored SOS contacts
 * whose phone rows are gone and, when none remain after a change from outside, turns off the
 * safety feature on the connected device. init has to run before the observer and query methods,
 * because they read mContext and nothing else sets it.
 */
package com.samsung.android.hostmanager;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.bugreport.BugReportManager;
import com.samsung.android.hostmanager.connection.IWConnectionManager;
import com.samsung.android.hostmanager.connection.WearableConnectionManager;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.appregistry.BaseContentProvider;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.List;
import java.util.Set;

public class HMApplication {
    private static final String TAG = HMApplication.class.getSimpleName();

    /**
     * Extra key under which every data-changed broadcast carries the URI that changed, so the
     * receiver can tell which source to read again.
     */
    private static final String EXTRA_URI = "URI";
    /**
     * Settings key that init sets to FOTA_PROVIDER_STATE_NONE on the first launch only;
     * updateGearPluginSettingsDBUnderMOS also copies it from the platform settings.
     */
    private static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";
    private static final int FOTA_PROVIDER_STATE_NONE = 0;

    /**
     * Encryption-aware context from FileEncryptionUtils, set by init and read by every observer,
     * query and broadcast below; it stays null until init runs.
     */
    static private Context mContext;
    /**
     * The unwrapped context passed to init, returned by getAppNormalContext for callers that need
     * the normal storage.
     */
    static private Context mNormalContext;

    /**
     * Display name and number of the last row that getUpdatedDataFromContact read; each matching
     * row overwrites both, so they hold the last row of the most recent query.
     */
    static private String phName;
    static private String phnumber;
    /**
     * Created by init, or lazily by getWearableConnectionMgr if that is called first.
     */
    static private IWConnectionManager sWConnectionMgr;
    /**
     * Matched as a substring against launcher package names in getTuhmPackageName, and returned as
     * the fallback when nothing matches.
     */
    private static final String TUHM_PACKAGE_NAME_PREFIX = "com.samsung.android.app.watchmanager";
    private static String mTuhmPackageName;

    private static final Uri CALL_LOGS_URI = CallLog.Calls.CONTENT_URI;
    /**
     * Second call-log source, observed only on vendor devices next to the platform call log.
     */
    private static final Uri LOGS_URI = Uri.parse("content://logs/allcalls");
    private static final Uri RAW_CONTACTS_URI = ContactsContract.RawContacts.CONTENT_URI;
    private static final Uri EMERGENCY_CONTACTS_URI = Uri.parse("content://com.android.contacts/emergency");
    private static final Uri SHOW_MESSAGE_LOGS_URI = android.provider.Settings.System.getUriFor("show_message_logs");
    private static final Uri SA_CONTACTS_URI = Uri.parse("content://com.samsung.GearO.sacontacts/raw_contact");
    public static final Uri PROFILE_SINGLE_URI = Uri.parse("content://com.samsung.android.mobileservice.profileProvider/new_profile_single");
    public static final Uri PROFILE_MULTI_URI = Uri.parse("content://com.samsung.android.mobileservice.profileProvider/new_profile_multi");

    /**
     * Computed once in init from the floating features on vendor devices and forced to false
     * elsewhere; isMsgSyncNeeded combines it with the user setting.
     */
    private static boolean mIsMsgLogsSupport = false;

    public static final Object sPMLock = new Object();

    public static final String ACCESS_BACKGROUND_LOCATION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    /**
     * Debounce window in milliseconds; each observer cancels its pending message and posts it
     * again this far ahead, so a burst of changes closer together than 5000 ms yields one
     * broadcast 5000 ms after the last one.
     */
    private static long TIME_DELAY = 5000;
    /**
     * Message codes for observerHandler; each observer type owns one code, which lets
     * removeMessages cancel only that type's pending message.
     */
    private static final int CONTACTS_CHANGED = 0;
    private static final int SA_CONTACTS_CHANGED = 1;
    private static final int EMERGENCY_CONTACTS_CHANGED = 2;
    private static final int DEFAULT_SMS_APP_CHANGED = 3;
    private static final int LOGS_CHANGED = 4;
    private static final int PROFILE_CHANGED = 5;
    private static final String SMS_DEFAULT_APPLICATION = "sms_default_application";
    /**
     * Action shared by the profile, contacts, SA contacts, emergency, call-log and
     * message-log-setting broadcasts; EXTRA_URI tells them apart.
     */
    private static final String ACTION_CONTACT_DATA_CHANGED = "com.samsung.accessory.saproviders.sacontact.DATA_CHANGED";
    private static final String ACTION_DEFAULT_SMS_CHANGED = "com.samsung.accessory.saproviders.samessage.ACTION_DEFAULT_SMS_CHANGED";
    /**
     * Observer singletons; each init method registers its observer only while the field is null,
     * so repeated initObserver calls never register one twice.
     */
    private static ContactsObserver mContactsObserver;
    private static SAContactsObserver mSAContactsObserver;
    private static ContactsEmergencyObserver mContactsEmergencyObserver;
    private static LogsObserver mLogsObserver;
    private static LogsObserver mLogsObserverSec;
    private static ContentObserver mShowMessageLogObserver;
    private static ProfileChangeObserver mProfileObserver;

    /**
     * Returns the shared manager, building it on first use from whatever getAppContext() holds at
     * that moment, which is null before init.
     */
    public static IWConnectionManager getWearableConnectionMgr() {
        if (sWConnectionMgr != null) {
            return sWConnectionMgr;
        }
        sWConnectionMgr = new WearableConnectionManager(getAppContext());
        return sWConnectionMgr;
    }

    /**
     * The order matters: mContext is set first because every later step reads it, and first-launch
     * detection both reads and writes its flag, so the FOTA key is reset only on the very first
     * run.
     */
    public static void init(Context appContext) {
        Log.i(TAG, "G1G2swtich::IU:: HMApplication is onCreate() " + appContext);
        mContext = FileEncryptionUtils.getEncryptionContext(appContext);
        mNormalContext = appContext;
        sWConnectionMgr = new WearableConnectionManager(mContext);
        // ACTION_SCREEN_OFF reaches only receivers registered at runtime, so the relay is
        // registered here and not in a manifest.
        mContext.registerReceiver(mScreenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerMessageContentObserver(mContext);

        // checkAlreadyLaunched writes its flag before it returns, so it returns false once per app
        // data and true on every later launch.
        boolean isAlreadyLaunched = checkAlreadyLaunched(mContext);
        if (!isAlreadyLaunched) {
            Log.d(TAG, "FOTA Setting DB set to 0");
            Settings.System.putInt(mContext, FOTA_PROVIDER_EULA_SETTINGS_STATE, FOTA_PROVIDER_STATE_NONE);
        }

        // Runs before initObserver, whose contacts handler reads the SOS contact ids kept by
        // SOSUtil.
        SOSUtil.migrationData(mContext);
        // Registers nothing unless all four permissions checked in canInitObserver are granted;
        // initObserver is public, so it can be called again after the user grants them.
        initObserver();
        if (SharedCommonUtils.isSamsungDevice()) {
            mIsMsgLogsSupport = checkMessageLogSupport();
        } else {
            mIsMsgLogsSupport = false;
        }

        // On non-vendor devices the two integer keys are copied from the platform settings once;
        // the isDBRestoredUnderMOS marker set to 1 makes checkSettingsDBIsRestoredUnderMOS return
        // true on later launches, which skips the copy.
        if (!SharedCommonUtils.isSamsungDevice()) {
            if (!checkSettingsDBIsRestoredUnderMOS()) {
                updateGearPluginSettingsDBUnderMOS();
                Settings.System.putInt(getAppContext(), "isDBRestoredUnderMOS", 1);
            }
        }

        // The plugin package's versionName initializes HMLog; if the package is not installed, the
        // exception is printed and HMLog is not initialized here.
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo("com.samsung.android.gearoplugin", 0);
            HMLog.getInstance().init(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void initBugReport(Context appContext) {
        BugReportManager.init(appContext);
    }

    /**
     * Reads the launched flag from the encrypted bnr_is_first_launched preferences; when it is
     * absent, the default false is returned and true is stored with apply(), so only the first
     * call ever sees false.
     */
    private static boolean checkAlreadyLaunched(Context appContext) {
        Context securedContext = FileEncryptionUtils.getEncryptionContext(appContext);
        SharedPreferences baseLaunchingPref = securedContext.getSharedPreferences("bnr_is_first_launched",
                appContext.MODE_PRIVATE);
        boolean isAlreadyLauched = baseLaunchingPref.getBoolean(IS_ALREADY_LAUNCHED_KEY, false);
        if (false == isAlreadyLauched) {
            Log.d(TAG, "HostManager is first Launch...");
            SharedPreferences.Editor baseLaunchingEditor = baseLaunchingPref.edit();
            baseLaunchingEditor.putBoolean(IS_ALREADY_LAUNCHED_KEY, true);
            baseLaunchingEditor.apply();
        }
        return isAlreadyLauched;
    }

    private static final String IS_ALREADY_LAUNCHED_KEY = "launched";

    /**
     * The MMS/SMS observer watches the whole subtree (notifyForDescendants is true) while the
     * default-SMS setting is watched alone; debuggable builds also watch the app and device
     * registry URIs. A null context registers nothing.
     */
    static private void registerMessageContentObserver(Context context) {
        Log.d(TAG, "registerMessageContentObserver");
        if (context != null) {
            context.getContentResolver().registerContentObserver(
                    android.provider.Telephony.MmsSms.CONTENT_URI, true, messageContentObserver);
            context.getContentResolver().registerContentObserver(
                    android.provider.Settings.Secure.getUriFor("sms_default_application"), false,
                    mDefaultSmsSettingObserver);

            if (SharedCommonUtils.DEBUGGABLE()) {
                context.getContentResolver().registerContentObserver(BaseContentProvider.APP_CONTENT_URI, true, UHMContentObserver);
                context.getContentResolver().registerContentObserver(BaseContentProvider.DEVICE_CONTENT_URI, true, UHMContentObserver);
            }
        }
    }


    /**
     * Relays each screen-off event as the custom SCREEN_OFF broadcast, with no debounce.
     */
    private static BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mScreenReceiver :: onReceive");
            Intent i = new Intent("com.samsung.accessory.saproviders.SCREEN_OFF");
            BroadcastHelper.sendBroadcast(context, i);
        }

    };


    /**
     * Debug-only observer that logs every device registry entry when the registry changes; with a
     * null Handler the callback is not posted to any looper.
     */
    private static ContentObserver UHMContentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "UHMContentObserver :: onChange [" + selfChange + "]");

            Log.d(TAG, "DB::printDB starts");
            // The registry query needs mContext, so a change that arrives before init only logs.
            if(mContext == null) {
                Log.d(TAG, "DB::mContext is null");
            } else {
                RegistryDbManagerWithProvider pvDB = new RegistryDbManagerWithProvider();
                List<DeviceRegistryData> entries = pvDB.queryAllDeviceRegistryData(mContext);
                if( entries != null ) {
                    Log.d(TAG, "uhm::Print all device data:");
                    String deviceList = "";
                    for (DeviceRegistryData entry : entries) {
                        if("".equals(deviceList)) {
                            deviceList = entry.deviceFixedName;
                        }else{
                            deviceList = deviceList + " + " + entry.deviceFixedName;
                        }
                        Log.d(TAG, "" + entry);
                    }
                    Log.d(TAG, "DB::Print all device data ends");
                }
            }

            Log.d(TAG,"DB::printDB ends");
            super.onChange(selfChange);
            Log.d(TAG, "UHMContentObserver :: onChange ends");
        }
    };

    /**
     * Sends DATA_CHANGED to the plugin package on every MMS/SMS change, without the debounce the
     * other observers use.
     */
    private static ContentObserver messageContentObserver = new ContentObserver(null) {

        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "messageContentObserver :: onChange = " + selfChange);

            // notify
            if (mContext != null) {
                Intent i = new Intent("com.samsung.accessory.saproviders.samessage.DATA_CHANGED");
                i.setPackage("com.samsung.android.gearoplugin");
                BroadcastHelper.sendBroadcast(mContext, i);

                Log.d(TAG, "sent broadcast Intent [" + i + "]");
            } else {
                Log.e(TAG, "context is NULL, "
                        + "so we did not send broadcast Intent [com.samsung.accessory.saproviders.samessage.DATA_CHANGED]");
            }
            super.onChange(selfChange);
        }
    };

    /**
     * Its Handler is created while the class initializes, so HMApplication must first be touched
     * on a thread that has a Looper; Handler() throws otherwise.
     */
    private static DefaultSmsApplicatProviderObserver mDefaultSmsSettingObserver = new DefaultSmsApplicatProviderObserver(
            new Handler());

    /**
     * Both log observers post the same LOGS_CHANGED code, so a change on either source cancels the
     * other's pending message and they merge into one broadcast; the onChange(true) calls schedule
     * a first sync right after registration.
     */
    static private void initLogsObserver() {
        if (mLogsObserver == null) {
            mLogsObserver = new LogsObserver();
            mContext.getContentResolver().registerContentObserver(CALL_LOGS_URI, false,
                    mLogsObserver);
            mLogsObserver.onChange(true);
        }
        // The vendor log URI is registered only on vendor devices, matching the vendor-only checks
        // in the LOGS_CHANGED case.
        if (SharedCommonUtils.isSamsungDevice() && mLogsObserverSec == null) {
            mLogsObserverSec = new LogsObserver();
            mContext.getContentResolver().registerContentObserver(LOGS_URI, false,
                    mLogsObserverSec);
            mLogsObserverSec.onChange(true);
        }
    }

    /**
     * Watches raw contacts and schedules a first pass at once, so stale SOS contacts are checked
     * shortly after startup.
     */
    static private void initContactsObserver() {
        if (mContactsObserver == null) {
            mContactsObserver = new ContactsObserver();
            mContext.getContentResolver().registerContentObserver(RAW_CONTACTS_URI, false,
                    mContactsObserver);
            mContactsObserver.onChange(true);
        }
    }

    /**
     * Same pattern for emergency contacts: register, then schedule an initial broadcast.
     */
    static private void initEmergencyObserver() {
        if (mContactsEmergencyObserver == null) {
            mContactsEmergencyObserver = new ContactsEmergencyObserver();
            mContext.getContentResolver().registerContentObserver(EMERGENCY_CONTACTS_URI, false,
                    mContactsEmergencyObserver);
            mContactsEmergencyObserver.onChange(true);
        }
    }

    /**
     * Only vendor devices get this observer; on each change it sends two broadcasts at once, with
     * no debounce: one naming SHOW_MESSAGE_LOGS_URI to the plugin package, and one naming
     * CALL_LOGS_URI with no target package.
     */
    static private void initShowMessageLogObserver() {

        if (!SharedCommonUtils.isSamsungDevice()) {
            // Not Samsung Devices
            return;
        }
        if (mShowMessageLogObserver == null) {
            mShowMessageLogObserver = new ContentObserver(null) {

                @Override
                public void onChange(boolean selfChange) {
                    Log.d(TAG, "mShowMessageLogObserver :: onChange = " + selfChange);
                    Intent showMessageLog = new Intent(ACTION_CONTACT_DATA_CHANGED);
                    showMessageLog.putExtra(EXTRA_URI, SHOW_MESSAGE_LOGS_URI);
                    showMessageLog.setPackage("com.samsung.android.gearoplugin");
                    BroadcastHelper.sendBroadcast(mContext, showMessageLog);

                    Intent intent = new Intent(ACTION_CONTACT_DATA_CHANGED);
                    intent.putExtra(EXTRA_URI, CALL_LOGS_URI);
                    BroadcastHelper.sendBroadcast(mContext, intent);

                    super.onChange(selfChange);
                }
            };

            mContext.getContentResolver().registerContentObserver(
                    android.provider.Settings.System.getUriFor("show_message_logs"), true,
                    mShowMessageLogObserver);
        }
    }

    /**
     * Unlike the other observers, this one schedules no initial onChange, so its first broadcast
     * comes only after a real change.
     */
    static private void initSAContactsObserver() {
        if (mSAContactsObserver == null) {
            mSAContactsObserver = new SAContactsObserver();
            mContext.getContentResolver().registerContentObserver(SA_CONTACTS_URI, false,
                    mSAContactsObserver);
        }
    }


    /**
     * One observer covers three profile URIs that share the PROFILE_CHANGED code; if a
     * registration throws, the error is logged, but the field is already set, so later
     * initObserver calls do not try again.
     */
    static private void initProfileObserver() {
        if (mProfileObserver == null) {
            mProfileObserver = new ProfileChangeObserver();
            try {
                mContext.getContentResolver().registerContentObserver(PROFILE_SINGLE_URI, false,
                        mProfileObserver);
                mContext.getContentResolver().registerContentObserver(PROFILE_MULTI_URI, false,
                        mProfileObserver);
                mContext.getContentResolver().registerContentObserver(ContactsContract.Profile.CONTENT_URI, false,
                        mProfileObserver);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Returns true only when the query returns a cursor with zero rows; a null cursor gives false.
     * The cursor is closed in finally on every path.
     */
    private static boolean isEmptyCallLog() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls._ID}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    return true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Compares whether a new missed call exists now with the hasMissedCall_before flag, then
     * stores the current state; for example, before true and now false returns true, while before
     * false and now true returns false and stores true.
     */
    private static boolean isNeedToWakeUp() {
        final String INCOMING__QUERY = (CallLog.Calls.TYPE + " = " + CallLog.Calls.MISSED_TYPE + " AND " + CallLog.Calls.NEW
                + " = 1 ");

        Context securedContext = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences skippedContactsPref = securedContext.getSharedPreferences(
                "skipped_contacts_preference", Context.MODE_PRIVATE);
        boolean hasMissedCall_now = false;

        boolean isNeedToWakeUp = false;
        Cursor cursor = null;
        try {
            cursor = FileEncryptionUtils.getEncryptionContext(mContext).getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls._ID}, INCOMING__QUERY, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    hasMissedCall_now = true;
                }
            }
            // The flag is rewritten on every call, so calling this twice for one decision loses
            // the transition the first call saw.
            boolean hasMissedCall_before = skippedContactsPref.getBoolean("hasMissedCall_before",false);
            if (hasMissedCall_before && !hasMissedCall_now) {
                Log.i(TAG, "Need to wake up the provider");
                isNeedToWakeUp = true;
            }
            SharedPreferences.Editor skippedContactsEditor = skippedContactsPref.edit();
            skippedContactsEditor.putBoolean("hasMissedCall_before",hasMissedCall_now);
            skippedContactsEditor.apply();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (isNeedToWakeUp) {
            return true;
        }
        return false;
    }

    /**
     * When the floating feature names the vendor contacts package, the contacts message-log
     * feature decides; otherwise the message call-log feature does. Both default to true when
     * absent.
     */
    private static boolean checkMessageLogSupport() {
        if ("com.samsung.android.contacts"
                .equals(FloatingFeatureFactory.get()
                        .getString("SEC_FLOATING_FEATURE_CONTACTS_CONFIG_PACKAGE_NAME",
                                "com.android.contacts"))) {
            return FloatingFeatureFactory.get()
                    .getBoolean("SEC_FLOATING_FEATURE_CONTACTS_SUPPORT_MESSAGE_LOGS", true);
        } else {
            return FloatingFeatureFactory.get()
                    .getBoolean("SEC_FLOATING_FEATURE_MESSAGE_SUPPORT_CLOGS", true);
        }
    }

    /**
     * For the vendor contacts package, the user's show_message_logs setting is read, with 0 as the
     * default; any other package always counts as shown (1).
     */
    private static int getIsShowMsgLogsOption() {
        if ("com.samsung.android.contacts"
                .equals(FloatingFeatureFactory.get()
                        .getString("SEC_FLOATING_FEATURE_CONTACTS_CONFIG_PACKAGE_NAME",
                                "com.android.contacts"))) {
            return android.provider.Settings.System.getInt(mContext.getContentResolver(), "show_message_logs",
                    0);
        } else {
            return 1;
        }
    }

    /**
     * Message logs are synced only when the device supports them and the option reads exactly 1.
     */
    private static boolean isMsgSyncNeeded() {
        boolean syncNeeded = mIsMsgLogsSupport && (getIsShowMsgLogsOption() == 1);
        Log.i(TAG, "isMsgSyncNeeded = " + syncNeeded);
        return syncNeeded;
    }

    /**
     * Debounces call-log changes; msg.obj carries selfChange as a Boolean because observerHandler
     * unboxes it for every message.
     */
    private static class LogsObserver extends ContentObserver {

        public static String logTable = "calls";

        public LogsObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "Log changed");
            super.onChange(selfChange);

            // Cancelling the pending LOGS_CHANGED message first is what restarts the 5-second
            // window on each change.
            observerHandler.removeMessages(LOGS_CHANGED);
            Message msg = new Message();
            msg.what = LOGS_CHANGED;
            msg.obj = selfChange;

            observerHandler.sendMessageDelayed(msg, TIME_DELAY);
        }

    }

    /**
     * Raw-contacts changes take the same debounce under CONTACTS_CHANGED; the selfChange value
     * later decides whether the safety feature may be switched off.
     */
    private static class ContactsObserver extends ContentObserver {

        public ContactsObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(TAG, "Contacts changed");

            observerHandler.removeMessages(CONTACTS_CHANGED);
            Message msg = new Message();
            msg.what = CONTACTS_CHANGED;
            msg.obj = selfChange;

            observerHandler.sendMessageDelayed(msg, TIME_DELAY);
        }
    }

    /**
     * SA contacts changes are debounced under SA_CONTACTS_CHANGED.
     */
    private static class SAContactsObserver extends ContentObserver {

        public SAContactsObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(TAG, "SAContactsObserver changed");

            observerHandler.removeMessages(SA_CONTACTS_CHANGED);
            Message msg = new Message();
            msg.what = SA_CONTACTS_CHANGED;
            msg.obj = selfChange;

            observerHandler.sendMessageDelayed(msg, TIME_DELAY);
        }

    }

    /**
     * Profile changes from any of the three registered URIs are debounced under one code.
     */
    private static class ProfileChangeObserver extends ContentObserver {
        ProfileChangeObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "Profile Changed");
            super.onChange(selfChange);

            observerHandler.removeMessages(PROFILE_CHANGED);
            Message msg = new Message();
            msg.what = PROFILE_CHANGED;
            msg.obj = selfChange;

            observerHandler.sendMessageDelayed(msg, TIME_DELAY);
        }
    }

    /**
     * Emergency contact changes are debounced under EMERGENCY_CONTACTS_CHANGED.
     */
    private static class ContactsEmergencyObserver extends ContentObserver {
        public ContactsEmergencyObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            observerHandler.removeMessages(EMERGENCY_CONTACTS_CHANGED);
            Message msg = new Message();
            msg.what = EMERGENCY_CONTACTS_CHANGED;
            msg.obj = selfChange;

            observerHandler.sendMessageDelayed(msg, TIME_DELAY);
        }
    }

    /**
     * Overrides the two-argument onChange and is built with a Handler, so the framework posts the
     * callback to that handler's looper before it is debounced again.
     */
    private static class DefaultSmsApplicatProviderObserver extends ContentObserver {
        public DefaultSmsApplicatProviderObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "Sms Default application changed");
            super.onChange(selfChange);
            observerHandler.removeMessages(DEFAULT_SMS_APP_CHANGED);
            Message msg = new Message();
            msg.what = DEFAULT_SMS_APP_CHANGED;
            msg.obj = selfChange;

            observerHandler.sendMessageDelayed(msg, TIME_DELAY);
        }
    }

    /**
     * Runs on the main looper and does the real work for each debounced change; every message must
     * carry a Boolean obj, or the unboxing below throws.
     */
    static private Handler observerHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "observerHandler what " + msg.what);
            boolean selfChange = (Boolean) msg.obj;
            Log.d(TAG, "observerHandler obj " + msg.obj);
            switch (msg.what) {
                // Profile changes always broadcast PROFILE_SINGLE_URI, whichever of the three URIs
                // changed.
                case PROFILE_CHANGED:
                    Log.d(TAG, "send ACTION_PROFILE_CHANGED SA_MOBILE_SERVICE_URI");
                    Intent inte = new Intent(ACTION_CONTACT_DATA_CHANGED);
                    inte.putExtra(EXTRA_URI, PROFILE_SINGLE_URI);
                    inte.setPackage("com.samsung.android.gearoplugin");
                    BroadcastHelper.sendBroadcast(mContext, inte);
                    break;
                case CONTACTS_CHANGED:

                    int resREAD_CONTACTS = mContext
                            .checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
                    int resWRITE_CONTACTS = mContext
                            .checkCallingOrSelfPermission(Manifest.permission.WRITE_CONTACTS);

                    Log.d(TAG, "resREAD_CONTACTS: " + resREAD_CONTACTS + " resWRITE_CONTACTS: "
                            + resWRITE_CONTACTS);
                    // Without both contacts permissions the case ends at once, with no SOS pruning
                    // and no broadcast.
                    if (!((resREAD_CONTACTS == PackageManager.PERMISSION_GRANTED)
                            && (resWRITE_CONTACTS == PackageManager.PERMISSION_GRANTED))) {
                        break;
                    }
                    Log.d(TAG, "Contacts changed host :: selfChange - " + selfChange);

                    // A false result from getUpdatedDataFromContact means the SOS id no longer
                    // matches a phone data row; the device gets message 5044 and the id is removed
                    // from the SOS store.
                    List<String> sosContactList = SOSUtil.getSOSContact_Ids(mContext);

                    for (String id : sosContactList) {
                        if (!getUpdatedDataFromContact(id, mContext)) {
                            try {
                                IUHostManager.getInstance().sendJSONDataFromApp(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"),
                                        5044, "");
                                SOSUtil.removeSOSContact(mContext, id);
                                // Safety is turned off only for changes not made by this process,
                                // and only when the stored list is now empty: the send-help
                                // preference, the settings key, the setup object and the device
                                // (message 5010 with "0") are all updated.
                                if (!selfChange) {
                                    if (SOSUtil.getSOSContactSize(mContext) == 0) {
                                        Log.d(TAG, "All contacts deleted");

                                        IUHostManager uhm = IUHostManager.getInstance();
                                        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

                                        uhm.updatePreference(deviceID,
                                                "send_help_pref",
                                                String.valueOf(0));


                                        // From API 23 the key goes to the app's own settings
                                        // provider; below that it goes to the platform system
                                        // settings.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            Settings.System.putInt(mContext, "safety_enable", 0);
                                        } else {
                                            android.provider.Settings.System.putInt(mContext
                                                    .getContentResolver(), "safety_enable", 0);
                                        }
                                        SettingsSetup settingsSetup = uhm.getSettingsSetup(deviceID);
                                        if (settingsSetup != null) {
                                            settingsSetup.setSafety(false);
                                        }
                                        uhm.setSettingsSetup(deviceID, "safety", String.valueOf(false));
                                        uhm.sendJSONDataFromApp(deviceID, 5010, String.valueOf(0));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Message 5044 is sent once more after the loop, whether or not any contact
                    // was removed.
                    try {
                        IUHostManager.getInstance().sendJSONDataFromApp(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"),
                                5044, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.i(TAG,"queryEmergencyContactSize() size");

                    // The raw-contacts broadcast is sent after the pruning, so it is skipped only
                    // when permissions are missing.
                    Intent intent = new Intent(ACTION_CONTACT_DATA_CHANGED);
                    intent.putExtra(EXTRA_URI, RAW_CONTACTS_URI);
                    intent.setPackage("com.samsung.android.gearoplugin");
                    BroadcastHelper.sendBroadcast(mContext, intent);
                    break;
                case SA_CONTACTS_CHANGED:
                    Log.d(TAG, "send ACTION_CONTACT_DATA_CHANGED SA_CONTACTS_URI");
                    Intent sa_contactIntent = new Intent(ACTION_CONTACT_DATA_CHANGED);
                    sa_contactIntent.putExtra(EXTRA_URI, SA_CONTACTS_URI);
                    sa_contactIntent.setPackage("com.samsung.android.gearoplugin");
                    BroadcastHelper.sendBroadcast(mContext, sa_contactIntent);
                    break;

                case EMERGENCY_CONTACTS_CHANGED:
                    Log.d(TAG, "send ACTION_CONTACT_DATA_CHANGED EMERGENCY_CONTACTS_URI");
                    Intent emergencyContactIntent = new Intent(ACTION_CONTACT_DATA_CHANGED);
                    emergencyContactIntent.putExtra(EXTRA_URI, EMERGENCY_CONTACTS_URI);
                    emergencyContactIntent.setPackage("com.samsung.android.gearoplugin");
                    BroadcastHelper.sendBroadcast(mContext, emergencyContactIntent);
                    break;
                case LOGS_CHANGED:

                    // Skip the broadcast when the call log has not changed since the last sync
                    if (SharedCommonUtils.isSamsungDevice()) {
                        if (hasPermissions(mContext)) {

                            Context securedContext = FileEncryptionUtils.getEncryptionContext(mContext);
                            SharedPreferences skippedContactsPref = securedContext.getSharedPreferences(
                                    "skipped_contacts_preference", Context.MODE_PRIVATE);

                            // The stored id list and the last update time come from the same
                            // preferences file that isNeedToWakeUp uses; a missing list counts as
                            // 0 and a missing time as -1.
                            Set<String> loggedIds = skippedContactsPref.getStringSet(
                                    "logs_id_list", null);
                            int length = 0;
                            if (loggedIds != null) {
                                length = loggedIds.size();
                            }
                            final long lastTime = skippedContactsPref.getLong(
                                    "lastUpdatedTimeCallLogs", -1);

                            Cursor cursor = null;

                            String withoutMsgLog = "";

                            Uri uri = Uri.parse("content://logs/call");
                            String query;
                            if (isMsgSyncNeeded()) {
                                query = "date > " + lastTime;
                            } else {
                                query = "date > " + lastTime
                                        + " AND (logtype != 200 AND logtype != 300)";
                                withoutMsgLog = "logtype != 200 AND logtype != 300";
                            }
                            final String[] queryColumns = new String[]{"_id"};
                            try {
                                // First check: when the row count under the message-log filter
                                // equals the stored list size (for example 12 and 12), the log is
                                // treated as unchanged and nothing is sent; the return still runs
                                // finally and closes the cursor.
                                cursor = mContext.getContentResolver().query(uri, queryColumns,
                                        withoutMsgLog, null, null);
                                if (cursor != null) {
                                    if (length == cursor.getCount()) {
                                        com.samsung.android.hostmanager.log.Log.i(TAG, "Log not changed");
                                        return;
                                    }
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            try {
                                // Second check: counts rows dated after lastTime; with no stored
                                // time, the -1 default takes every row.
                                cursor = mContext.getContentResolver().query(uri, queryColumns,
                                        query, null, null);
                                // An empty platform call log skips this check and goes straight to
                                // the broadcast; otherwise isNeedToWakeUp runs first, updating its
                                // flag, and the broadcast is skipped only when no wake-up is
                                // needed and no newer rows exist.
                                if (!isEmptyCallLog()) {
                                    if (!isNeedToWakeUp() && cursor != null && cursor.getCount() == 0) {
                                        com.samsung.android.hostmanager.log.Log.i(TAG, "Log not changed");
                                        return;
                                    }
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }

                        }
                    }

                    // Reached when neither check returned, or on devices that skip the checks.
                    Intent logIntent = new Intent(ACTION_CONTACT_DATA_CHANGED);
                    logIntent.putExtra(EXTRA_URI, CALL_LOGS_URI);
                    logIntent.setPackage("com.samsung.android.gearoplugin");
                    BroadcastHelper.sendBroadcast(mContext, logIntent);
                    break;
                // The default-SMS change broadcast names no URI and no target package.
                case DEFAULT_SMS_APP_CHANGED:
                    Intent smsApplicationIntent = new Intent(ACTION_DEFAULT_SMS_CHANGED);
                    BroadcastHelper.sendBroadcast(mContext, smsApplicationIntent);
                    break;
            }

        }

    };

    /**
     * The encryption-aware context; null until init runs.
     */
    static public Context getAppContext() {
        return mContext;
    }

    /**
     * The context as passed to init; null until init runs.
     */
    static public Context getAppNormalContext() {
        return mNormalContext;
    }

    /**
     * Checked by hasPermissions before the call-log skip logic; canInitObserver checks these two
     * plus the write permissions.
     */
    static private final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG
    };

    /**
     * Below API 23 permissions are granted at install time, so this returns true; from API 23 all
     * four call-log and contacts permissions must be granted.
     */
    private static boolean canInitObserver() {
        // returns true when permissions are allowed or build version less than 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return mContext.checkSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false at the first permission in REQUIRED_PERMISSIONS that is not granted, and true
     * below API 23.
     */
    private static boolean hasPermissions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        String pkg = context.getPackageName();
        for (String perm : REQUIRED_PERMISSIONS) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each init method guards on its own field, so calling this again only adds the observers that
     * are still missing.
     */
    static public void initObserver() {
        if(mContext != null){
            if (canInitObserver()) {
                Log.d(TAG, "initObserver");
                initLogsObserver();
                initContactsObserver();
                initEmergencyObserver();
                initShowMessageLogObserver();
                initSAContactsObserver();
                initProfileObserver();
            }
        }
        else{
            Log.d(TAG,"context is null.");
        }
    }

    /**
     * Returns the cached name when set; otherwise it scans launcher activities and caches the
     * first package whose name contains the prefix. The fallback prefix is not cached, so the next
     * call scans again.
     */
    static public String getTuhmPackageName() {
        if (mTuhmPackageName != null && !mTuhmPackageName.isEmpty()) {
            return mTuhmPackageName;
        }
        if (mContext != null) {
            PackageManager packageManager = mContext.getPackageManager();
            if (packageManager != null) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
                if (pkgAppsList != null) {
                    for (ResolveInfo info : pkgAppsList) {
                        try {
                            String packageName = info.activityInfo.applicationInfo.packageName;
                            if (packageName.contains(TUHM_PACKAGE_NAME_PREFIX)) {
                                Log.d(TAG, "getTuhmPackageName() set tUHM package name : " + packageName);
                                mTuhmPackageName = packageName;
                                return mTuhmPackageName;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        Log.d(TAG,"getTuhmPackageName() unexpected case ... it will return default package name");
        return TUHM_PACKAGE_NAME_PREFIX;
    }

    /**
     * Looks up the id as a data-row _ID restricted to the phone MIME type, and returns true when
     * at least one row exists; a null cursor or an IllegalArgumentException gives false.
     */
    static public boolean isExist(String id, Context context) {
        Log.d(TAG, "isexist ,id :" + id);

        Cursor phonesCursor = null;

        try {
            phonesCursor = context.getContentResolver().query(
                    android.provider.ContactsContract.Data.CONTENT_URI,
                    null,
                    android.provider.ContactsContract.Data._ID + " = ? AND "
                            + android.provider.ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{
                            id, android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    }, null);

            if (phonesCursor != null) {
                Log.d(TAG, "getCount() " + phonesCursor.getCount());

                if (phonesCursor.getCount() > 0) {
                    Log.d(TAG, "contact still exists in contact DB");
                    // The cursor is closed early and set to null so the finally block does not
                    // close it again.
                    phonesCursor.close();
                    phonesCursor = null;
                    return true;
                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        } finally {
            if (phonesCursor != null) {
                phonesCursor.close();
            }
        }

        Log.d(TAG, "contact does not exist in contact DB");
        return false;


    }

    /**
     * Runs the same data-row query as isExist and returns true when at least one phone row
     * matches; each row it reads overwrites phName and phnumber.
     */
    static public boolean getUpdatedDataFromContact(String contactId, Context context) {
        Log.d(TAG, "getUpdatedDataFromContact ,id " + contactId);
        boolean ret = false;

        Cursor phonesCursor = null;

        try {
            phonesCursor = context.getContentResolver().query(
                    android.provider.ContactsContract.Data.CONTENT_URI,
                    null,
                    android.provider.ContactsContract.Data._ID + " = ? AND "
                            + android.provider.ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{
                            contactId, android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    }, null);

            if (phonesCursor != null) {
                Log.d(TAG, "RAW_CONTACT_ID - getCount() " + phonesCursor.getCount());

                while (phonesCursor.moveToNext()) {
                    Log.d(TAG, "cursor.moveToNext()");

                    phName = phonesCursor.getString(phonesCursor
                            .getColumnIndex(android.provider.ContactsContract.Data.DISPLAY_NAME));

                    phnumber = phonesCursor.getString(phonesCursor
                            .getColumnIndex(android.provider.ContactsContract.Data.DATA1));

                    Log.d(TAG, "index : " + phName + " " + phnumber);

                    ret = true;
                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        } finally {
            if (phonesCursor != null) {
                phonesCursor.close();
            }
        }

        return ret;
    }


    /**
     * -1 is the not-set default, so any stored value, even 0, counts as already restored.
     */
    private static boolean checkSettingsDBIsRestoredUnderMOS() {
        Log.d(TAG, "checkSettingsDBIsRestoredUnderMOS");
        String keyword = "isDBRestoredUnderMOS";
        int value = Settings.System.getInt(HMApplication.getAppContext(), keyword, -1);
        return value != -1;
    }

    /**
     * Copies each key from the platform system settings into the app's settings provider only when
     * it is present there; a stored value of -1 is read the same as absent and is not copied.
     */
    private static void transferIntDBContents(String[] keywords) {
        Log.d(TAG, "transferIntDBContents();");
        ContentResolver cr = HMApplication.getAppContext().getContentResolver();
        for (String keyword : keywords) {
            if (android.provider.Settings.System.getInt(cr, keyword, -1) != -1) {
                Settings.System.putInt(HMApplication.getAppContext(), keyword, android.provider.Settings.System.getInt(cr, keyword, -1));
            }
        }
    }

    /**
     * Copies the FOTA EULA state and the auto-update key; init calls it once, only on non-vendor
     * devices.
     */
    public static void updateGearPluginSettingsDBUnderMOS() {
        Log.d(TAG, "updateGearPluginSettingsDBUnderMOS();");
        transferIntDBContents(new String[]{
                FOTA_PROVIDER_EULA_SETTINGS_STATE,
                "FOTAPROVIDER_UPDATE_AUTO_UPDATE"
        });
    }
}
