/*
 * Registers this app with an external SPP push client by sending start-service intents to that
 * client's package, then listens for the broadcasts that report registration results, push
 * messages and the client being installed or removed. registerAtPushService checks its input,
 * confirms through the host manager that a push-capable app exists, registers the receivers and
 * sends a registration request; unregisterAtPushService sends a deregistration request, or clears
 * stored prefs directly when the client is gone. RegisterReceiver turns result broadcasts into
 * PushServiceCallbacks calls and, on a failure, schedules RetryTask with doubling delays on a
 * shared Handler. The flags mIsConnectingNow and mConnectRetryAllowed and the count mRetryCounter
 * are shared by the public methods, the receiver and the handler tasks. unregisterCallbacks undoes
 * what initBroadcastReceiver and the handler set up.
 */
package com.samsung.android.hostmanager.pushService;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Holds one registration attempt at a time: mIsConnectingNow marks it, and the two receivers are
 * created lazily and kept until unregisterCallbacks drops them.
 */
class SppPush implements PushServiceInterface {

    /**
     * Used as the explicit target of every service intent, for the install check during
     * unregistration, and to pick out add/remove broadcasts for this one package.
     */
    public static final String SPP_CLIENT_PACKAGE = "com.sec.spp.push";
    /**
     * With setPackage in requestToSPPClient, this action makes the service intent explicit.
     */
    private static final String SPP_SERVICE_INTENT = "com.sec.spp.push.PUSH_CLIENT_SERVICE_ACTION";
    /**
     * APPID is sent as the appId extra, registered as a broadcast action for incoming push
     * messages, and compared against appId in registration-changed broadcasts.
     */
    private static final String APPID = "YOUR_SPP_APP_ID";

    /**
     * Base retry delay; the receiver shifts it left by mRetryCounter, so successive retries wait
     * 5000, 10000, 20000, 40000 and 80000 ms.
     */
    private static final int START_RETRY_INTERVAL = 5000; // (msec)
    /**
     * A failure arriving while mRetryCounter is already 5 gives up instead of retrying, so at most
     * five retries follow the first request.
     */
    private static final int MAX_RETRIES = 5;

    private static final String TAG = "[PUSH]" + SppPush.class.getSimpleName();

    /**
     * Created lazily and shared by retry and timeout tasks; every schedule first clears all
     * pending tasks, so only one task from these methods waits at a time.
     */
    private Handler mRetryHandler = null;
    private PushServiceCallbacks mCallbacks;
    /**
     * Set from the caller on a fresh registration, and cleared on success or when retrying ends.
     */
    private boolean mConnectRetryAllowed = false;
    /**
     * Keeps a second call from sending another first request while one is still outstanding.
     */
    private boolean mIsConnectingNow = false;
    /**
     * Counts the retries scheduled so far and also serves as the exponent of the next delay.
     */
    private int mRetryCounter = 0;
    private RegisterReceiver mRegisterReceiver;
    private BroadcastReceiver mPackageChangeReceiver;

    /**
     * The Handler is bound to the main looper, so RetryTask runs on the main thread whichever
     * thread calls this; any pending retry or timeout is replaced, not added to.
     */
    private void doRetry(long delay, Context context) {
        Log.d(TAG, "doRetry() retry timer : " + delay);

        if (mRetryHandler == null) {
            mRetryHandler = new Handler(Looper.getMainLooper());
        }

        // remove handler's scheduling task, just in case
        mRetryHandler.removeCallbacksAndMessages(null);
        // schedule new retry task
        mRetryHandler.postDelayed(new RetryTask(context), delay);
    }

    // set SPP registration timeout value from the first registration request
    private void setTimeout(long delay) {
        // Clearing the handler first means a timeout replaces any scheduled retry; if it fires,
        // TimeoutTask abandons registration and reports an empty ID.
        Log.d(TAG, "setTimeout() timer : " + delay);
        if (mRetryHandler == null) {
            mRetryHandler = new Handler();
        }
        // remove handler's scheduling task, just in case
        mRetryHandler.removeCallbacksAndMessages(null);
        // schedule new timeout task
        mRetryHandler.postDelayed(new TimeoutTask(), delay);
    }

    /**
     * Returns true as soon as one setup entry for the device has push privilege; false when the
     * host manager instance is null, when a RemoteException leaves the list null, or when no entry
     * qualifies.
     */
    private boolean checkPushAppInstalled(String deviceID) {
        IUHostManager instance = IUHostManager.getInstance();
        ArrayList<MyAppsSetup> appsSetupList = null;

        if (instance != null) {
            try {
                appsSetupList = instance.getMyAppsSetup(deviceID);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException" + e.getMessage());
            }

            // check if any Push service available accessories installed
            if (null != appsSetupList) {
                boolean gearWatchFound = false;
                for (MyAppsSetup setup : appsSetupList) {
                    if (setup.getPushPrivilege()) {
                        gearWatchFound = true;
                        break;
                    }
                }
                return gearWatchFound;
            }
        }

        return false;
    }

    /**
     * Returns false for a null context, an empty deviceID, or no push-capable app, and also on the
     * fresh-request path, where result is never set; only the branch that schedules a retry
     * returns true.
     */
    @Override
    public boolean registerAtPushService(Context context,
            String deviceID, boolean isPushAppFound, boolean isConnectRetryAllowed) {
        Log.d(TAG, "registerAtPushService() starts");
        boolean result = false;

        // if fail case, should return false.
        if (context == null) {
            Log.d(TAG,
                    "registerAtPushService() context is null, can't do registration.");
            return false;
        }
        if (TextUtils.isEmpty(deviceID)) {
            Log.d(TAG,
                    "registerAtPushService() disconnected with gear. don't register. deviceID : "
                            + deviceID);
            return false;
        }
        // When the caller has not found a push-capable app, look one up for this device through
        // the host manager.
        if(!isPushAppFound){

            isPushAppFound = checkPushAppInstalled(deviceID);

        }

        Log.d(TAG, "registerAtPushService() pushAppFound is "+ isPushAppFound);
        if (isPushAppFound) {
            if (!mIsConnectingNow) {
                // register local broadcast receiver to watch SPP registration events
                initBroadcastReceiver(context);

                mIsConnectingNow = true;
                mConnectRetryAllowed = isConnectRetryAllowed;
                // reqType 1 asks the client to register; RetryTask resends the same type.
                requestToSPPClient(context, 1);
            } else {
                // First registration request is in progress. Set retry timer instead.
                mRetryCounter = 1; // already 1st attempt is made
                // A repeat call while connecting restarts the timer at 5000 ms; with the counter
                // now 1, a later failure waits 5000 << 1 = 10000 ms.
                doRetry(START_RETRY_INTERVAL, context);
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean unregisterAtPushService(Context context) {
        Log.d(TAG, "unregisterAtPushService() starts");
        // Cleared first so a later registerAtPushService starts a fresh request instead of only
        // scheduling a retry.
        mIsConnectingNow = false;

        if (PushService.checkInstalledPackage(SPP_CLIENT_PACKAGE, context)) {
            // register local broadcast receiver to watch SPP deregistration events
            initBroadcastReceiver(context);
            // reqType 2 asks for deregistration; the outcome arrives in RegisterReceiver as status
            // 2 (success) or 3 (failure).
            requestToSPPClient(context, 2);
        } else {
            Log.d(TAG,"unregisterAtPushService() spp app is already uninstalled, just clear shared prefs.");
            PushServicePrefUtil.clearPushServicePreference(HMApplication.getAppContext());
            // With no client left to answer, success is reported right away. The method returns
            // true on both paths.
            if (mCallbacks != null) {
                mCallbacks.onUnregisterationComplete(true);
            }
        }

        return true;
    }

    @Override
    public void registerCallbacks(Context context,
            PushServiceCallbacks callbacks) {
        // Receivers are set up before the callbacks are stored; a second call replaces the earlier
        // callbacks.
        initBroadcastReceiver(context);
        mCallbacks = callbacks;
    }

    @Override
    public void unregisterCallbacks(Context context) {
        Log.d(TAG, "unregisterCallbacks() starts");

        // remove handler's scheduling task
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
        if (mPackageChangeReceiver != null){
            context.unregisterReceiver(mPackageChangeReceiver);
            // Nulling each receiver lets a later initBroadcastReceiver register a fresh one.
            mPackageChangeReceiver = null;
        }
        if (mRegisterReceiver != null){
            context.unregisterReceiver(mRegisterReceiver);
            mRegisterReceiver = null;
        }
        mCallbacks = null;
        mIsConnectingNow = false;
        // The next doRetry or setTimeout creates a new Handler.
        mRetryHandler = null;
    }

    /**
     * Static so RetryTask, which has no outer instance, can call it. userdata carries this app's
     * package name, and the result says only whether startService returned a component.
     */
    private static boolean requestToSPPClient(Context context, int reqType) {
        Intent intent = new Intent(SPP_SERVICE_INTENT);
        intent.setPackage(SPP_CLIENT_PACKAGE);
        intent.putExtra("reqType", reqType);
        intent.putExtra("appId", APPID);
        intent.putExtra("userdata", context.getPackageName());
        Log.d(TAG, "requestToSPPClient() try to startService");
        ComponentName componentName = ServiceHelper.startService(context, intent);
        if (componentName == null) {
            Log.d(TAG, "requestToSPPClient() returns null at startService()");
            return false;
        } else {
            Log.d(TAG, "requestToSPPClient() service started successfully");
            return true;
        }
    }

    /**
     * Handles every action registered in initBroadcastReceiver. Whatever the action, it cancels
     * pending handler tasks and then decides between retrying and giving up based on errCode.
     */
    private class RegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (SharedCommonUtils.DEBUGGABLE()) {
                Log.d(TAG, "RegisterReceiver.onReceive() action : " + action);
            } else {
                Log.d(TAG, "RegisterReceiver.onReceive()");
            }

            // errCode starts as the normal case value (1000), changed to the error code if a failure is reported
            int errCode = 1000;

            // A push message arrives under an action equal to APPID; appData is passed on
            // unchanged and may be null.
            if (action.equals(APPID)) {
                // message from push server
                String appData = intent.getStringExtra("appData");
                if (mCallbacks != null) {
                    mCallbacks.onMessage(appData);
                } else {
                    Log.d(TAG, "can't call onMessage() Callback, it is null");
                }
            } else if (action.equals("com.sec.spp.RegistrationChangedAction")) {
                String intentAppId = intent.getStringExtra("appId");
                if (intentAppId == null) {
                    Log.d(TAG, "appId==null");
                } else if (intentAppId.equals("com.sec.spp.RegistrationFail")) {
                    // FAIL_MESSAGE broadcast intent always transfer APPID as "com.sec.spp.RegistrationFail"
                    errCode = intent.getIntExtra("Error", 1000);
                    if (SharedCommonUtils.DEBUGGABLE()) {
                        Log.d(TAG, "PUSH_REGISTRATION_FAIL. appid is default :"+ intentAppId);
                    } else {
                        Log.d(TAG, "PUSH_REGISTRATION_FAIL. appid is default");
                    }
                } else if (intentAppId.equals(APPID)) {
                    // A missing status defaults to 1, so it is treated as a registration failure.
                    int status = intent.getIntExtra("com.sec.spp.Status", 1);

                    switch (status) {
                    case 0:
                        String intentRegId = intent.getStringExtra("RegistrationID");
                        if (SharedCommonUtils.DEBUGGABLE()) {
                            Log.d(TAG, "PUSH_REGISTRATION_SUCCESS - intentRegId" + intentRegId);
                        } else {
                            Log.d(TAG, "PUSH_REGISTRATION_SUCCESS - intentRegId");
                        }
                        if (mCallbacks != null) {
                            mCallbacks.onRegisterationComplete(intentRegId);
                        }
                        // Success ends the attempt, so the next registerAtPushService sends a new
                        // first request.
                        mConnectRetryAllowed = false;
                        mIsConnectingNow = false;
                        mRetryCounter = 0;
                        break;
                    case 2:
                        Log.d(TAG, "PUSH_DEREGISTRATION_SUCCESS");
                        // Deregistration success wipes the stored push prefs before callbacks are
                        // told.
                        PushServicePrefUtil.clearPushServicePreference(HMApplication.getAppContext());
                        if (mCallbacks != null) {
                            mCallbacks.onUnregisterationComplete(true);
                        }
                        break;
                    case 1: {
                        // Only errCode is set here; the retry or give-up choice is made after the
                        // switch. If the Error extra is absent, errCode stays 1000 and neither
                        // path runs.
                        errCode = intent.getIntExtra("Error", 1000);
                        Log.d(TAG, "PUSH_REGISTRATION_FAIL " + errCode);
                        break;
                    }
                    case 3: {
                        // Deregistration failure also sets errCode, so it goes through the same
                        // retry or give-up logic as a registration failure.
                        errCode = intent.getIntExtra("Error", 1000);
                        Log.d(TAG, "PUSH_DEREGISTRATION_FAIL " + errCode);
                        if (mCallbacks != null) {
                            mCallbacks.onUnregisterationComplete(false);
                        }
                        break;
                    }
                    default:
                        // do nothing
                        break;
                    }
                }
            } else if (action.equals("com.sec.spp.ServiceAbnormallyStoppedAction")) {
                // Only logged; because the cleanup below still runs, this action, and a push
                // message too, cancels any scheduled retry without scheduling a new one.
                Log.d(TAG, "SERVICE_ABNORMALLY_STOPPED_ACTION");
            } else {
                Log.d(TAG, "action unknown " + action);
            }

            // regardless type, need to remove all retry/timeout scheduled tasks
            if (mRetryHandler != null) {
                mRetryHandler.removeCallbacksAndMessages(null);
            }

            // Any errCode other than 1000 counts as a failure.
            if (errCode != 1000) {
                if ( mConnectRetryAllowed && (mRetryCounter < MAX_RETRIES)) {
                    // the first registration operation failed, start retry
                    doRetry(START_RETRY_INTERVAL * (1 << mRetryCounter), context);
                    mRetryCounter++;
                } else {
                    // retry failed, notify error to callback clients
                    mConnectRetryAllowed = false;
                    mIsConnectingNow = false;
                    mRetryCounter = 0;
                    if (mCallbacks != null) {
                        // An empty registration ID tells callback clients that registration
                        // failed.
                        mCallbacks.onRegisterationComplete("");
                    }
                }
            }
        }

    }

    /**
     * Inner, not static, because it resets this instance's state and uses its callbacks and
     * handler.
     */
    private class TimeoutTask implements Runnable {
        @Override
        public void run() {
            Log.d(TAG,
                    "TimeoutTask.run() First request timeout. SPP client is not responding. Abort registration.");
            mConnectRetryAllowed = false;
            mIsConnectingNow = false;
            mRetryCounter = 0;
            if (mCallbacks != null) {
                mCallbacks.onRegisterationComplete("");
            }
            mRetryHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Keeps the context handed to doRetry. It only resends the request; the counter is advanced by
     * the receiver when the next failure arrives.
     */
    private static class RetryTask implements Runnable {
        private Context context = null;

        public RetryTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        public void run() {
            Log.d(TAG, "RetryTask.run() start to request SPP registration");
            // request registration again to SPP service
            requestToSPPClient(context, 1);
        }
    }

    /**
     * Safe to call repeatedly: each receiver is created and registered only while its field is
     * null, and stays until unregisterCallbacks clears it.
     */
    private void initBroadcastReceiver(Context context) {
        Log.d(TAG, "initBroadcastReceiver() starts");
        if (mRegisterReceiver == null) {
            mRegisterReceiver = new RegisterReceiver();
            // register local broadcast receiver
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sec.spp.RegistrationChangedAction");
            filter.addAction("com.sec.spp.ServiceAbnormallyStoppedAction");
            filter.addAction(APPID);
            // This action is registered, but RegisterReceiver has no branch for it, so it ends in
            // the unknown-action log.
            filter.addAction("com.sec.spp.NotificationAckResultAction");
            context.registerReceiver(mRegisterReceiver, filter);
        }
        if (mPackageChangeReceiver == null) {
            mPackageChangeReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Package broadcasts carry a package: URI, and its scheme-specific part is the
                    // package name.
                    String pkgName = intent.getData().getEncodedSchemeSpecificPart();
                    Log.d(TAG, "mPackageChangeReceiver.onReceive() action : " + action + " pkgName : " + pkgName);
                    switch (action) {
                    case Intent.ACTION_PACKAGE_ADDED:
                        if (SPP_CLIENT_PACKAGE.equals(pkgName)) {
                            CommonUtils.showToast("SPP package is installed, start to register push service");

                            // The string "true" marks an install started from the install popup;
                            // it is reset to "false" so the settings broadcast goes out once per
                            // such install.
                            String isRequestPopup = (String) PushServicePrefUtil.getPrefGenericValue(context,
                                    PushServicePrefUtil.KEY_REQUEST_INSTALL_SPP,
                                    "false");
                            if(isRequestPopup.equals("true")){
                                Log.d(TAG, "mPackageChangeReceiver.onReceive() it is requested from SPP install popup, shows background setting menu");
                                PushServicePrefUtil.setPrefGenericValue(context,
                                        PushServicePrefUtil.KEY_REQUEST_INSTALL_SPP,
                                        "false");
                                String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                                Intent settingIntent = new Intent("com.samsung.android.gearoplugin.ACTION_BACKGROUND_DATA_SETTINGS");
                                // The settings broadcast carries the ID of the connected device of
                                // type "Gear".
                                settingIntent.putExtra("deviceid", deviceId);
                                BroadcastHelper.sendBroadcast(context, settingIntent);
                            }else{
                                Log.d(TAG, "mPackageChangeReceiver.onReceive() it is requested from other reason, don't do anything");
                            }

                            // Registration is requested whether or not the install came from the
                            // popup.
                            PushService.RegisterAtThePushServiceIfRequired(false);
                        }
                        break;
                    case Intent.ACTION_PACKAGE_REMOVED:
                        if (SPP_CLIENT_PACKAGE.equals(pkgName)) {
                            CommonUtils.showToast("SPP package removed, start to unregister push service");

                            // Uses the application context, so unregistration does not depend on
                            // the context this broadcast was delivered with.
                            unregisterAtPushService(HMApplication.getAppContext());
                        }
                        break;
                    default:
                        break;
                    }
                }
            };
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package add/remove broadcasts carry package: data, so without this scheme the filter
            // would not match them.
            packageFilter.addDataScheme("package");
            context.registerReceiver(mPackageChangeReceiver, packageFilter);
        }
    }

    @Override
    public String getAppKey() {

        // The same APPID that goes into request intents and the receiver filter.
        return APPID;
    }

    @Override
    public void invokeRegistrationCompleteCallback(String string) {

        if (mCallbacks != null) {
            mCallbacks.onRegisterationComplete(string);
        }

    }

    @Override
    public int getPushServiceType() {

        return 1;
    }

}
