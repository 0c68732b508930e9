/*
 * Receives system and app broadcasts, classifies each one by action into an event type, and hands
 * it to a single background thread that forwards it to the subscriber registered for that type.
 * getInstance creates one instance, whose initialize method starts the THR:NSEvent HandlerThread,
 * registers four receivers with their filters, builds six sub-handlers and registers each one with
 * NotifyEventCallback under its EventHandlerType ordinal. Receivers put that ordinal in msg.what
 * and send the message to TaskHandler, whose handleMessage calls notifyEvent on that thread in
 * arrival order. Most routes drop the broadcast while NotificationData reports no socket.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.EventHandlerType;
import com.samsung.accessory.goproviders.sanotificationservice.define.PackageList;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.util.List;

public class EventHandler extends BaseEventHandler {
    private static final String TAG = "EventHandler";

    /**
     * Singleton set once by getInstance; later calls ignore their arguments and return this
     * instance.
     */
    private static EventHandler mEventHandler = null;

    private Context mContext = null;
    private HandlerThread mEventThread = null;
    private TaskHandler mHandler = null;
    private KnoxEventHandler mKnoxEventHandler = null;
    private MusicEventHandler mMusicEventHandler = null;
    private NormalEventHandler mNotificationEventHandler = null;
    private IntentNotiEventHandler mIntentNotiEventHandler = null;
    private HMSAPEventHandler mHMSAPEventHandler = null;
    private AccessoryEventHandler mAccessoryEventHandler = null;
    /**
     * Handler supplied by the creator and passed on to the normal and HMSAP sub-handlers.
     */
    private Handler mNLSHandler = null;

    /**
     * Handles the common filter, which has no permission. Checks run in a fixed order: KNOX
     * actions come first, ahead of the socket check, so they are delivered even without a
     * connection. NOTIFICATION actions follow, then ACCESSORY actions, and last the INTENT_NOTI
     * actions, which pass only when the package extra names a DCM provider. An action that matches
     * none of these is dropped.
     */
    private BroadcastReceiver mCommonBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                Message msg = Message.obtain();
                msg.obj = intent;
                // The package extra is read only for the DCM route and the log line; it may be
                // null.
                String packageName = intent.getStringExtra(PackageList.ExceptionPackage.EXTRA_PACKAGENAME);

                String action = intent.getAction();
                if(action == null) {
                    NSLog.d(TAG, "intent action is null - return");
                    return;
                }

                for(String event : EventHandlerType.KNOX_EVENT) {
                    if(action.equals(event)) {
                        msg.what = EventHandlerType.Event.KNOX.ordinal();
                        mHandler.sendMessage(msg);
                        return;
                    }
                }

                // With no socket, a screen-off broadcast still clears the hint through
                // requestHintClear before it is dropped; every other action is dropped without
                // that step.
                if(!NotificationData.getInstance().isSocketAvailable()) {
                    if(Intent.ACTION_SCREEN_OFF.equals(action)) {
                        NotificationData.getInstance().requestHintClear();
                    }
                    NSLog.d(TAG, "isSocketAvailable : false - return");
                    return;
                }

                NSLog.d(TAG, "action : " +action +" / package name : "+packageName);
                for(String event : EventHandlerType.NOTIFICATION_EVENT) {
                    if(action.equals(event)) {
                        msg.what = EventHandlerType.Event.NOTIFICATION.ordinal();
                        mHandler.sendMessage(msg);
                        return;
                    }
                }

                for(String event : EventHandlerType.ACCESSORY_EVENT) {
                    if(action.equals(event)) {
                        msg.what = EventHandlerType.Event.ACCESSORY.ordinal();
                        mHandler.sendMessage(msg);
                        return;
                    }
                }
                // Example: an alert action whose package extra equals the first DCM entry is sent
                // as NOTIEVENT; the same action with another package or no extra falls through
                // every loop and is ignored here.
                for(String packageNameArray : PackageList.ExceptionPackage.DCM_PROVIDER_PACKAGENAME){
                    if(packageNameArray.equals(packageName)){
                        NSLog.d(TAG,"Send notification because package is related docomo mail");
                        for (String event: EventHandlerType.INTENT_NOTI_EVENT){
                            if(action.equals(event)) {
                                msg.what = EventHandlerType.Event.NOTIEVENT.ordinal();
                                mHandler.sendMessage(msg);
                                return;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered with the host-manager permission, so only senders holding it reach this receiver;
     * HMSAP actions pass only while the socket is available.
     */
    private BroadcastReceiver mHMPermissionBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                Message msg = Message.obtain();
                msg.obj = intent;
                String action = intent.getAction();
                if(action == null) {
                    NSLog.d(TAG, "intent action is null - return");
                    return;
                }

                if(!NotificationData.getInstance().isSocketAvailable()) {
                    NSLog.d(TAG, "isSocketAvailable : false - return");
                    return;
                }
                NSLog.d(TAG, "mHMPermissionBR : " + action);
                for(String event : EventHandlerType.HMSAP_EVENT) {
                    if(action.equals(event)) {
                        msg.what = EventHandlerType.Event.HMSAP.ordinal();
                        mHandler.sendMessage(msg);
                        return;
                    }
                }
            }
        }
    };

    /**
     * Registered with the transporting-notification permission; unlike the common path, it
     * forwards INTENT_NOTI actions whatever the socket state or package extra.
     */
    private BroadcastReceiver mAlertCheckBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                Message msg = Message.obtain();
                msg.obj = intent;
                String action = intent.getAction();
                NSLog.d(TAG, "mAlertCheckBR : " + action);
                if(action == null) {
                    NSLog.d(TAG, "intent action is null - return");
                    return;
                }
                for (String event: EventHandlerType.INTENT_NOTI_EVENT){
                    if(action.equals(event)) {
                        msg.what = EventHandlerType.Event.NOTIEVENT.ordinal();
                        mHandler.sendMessage(msg);
                        return;
                    }
                }
            }
        }
    };

    /**
     * Registered through LocalBroadcastManager, so it only sees broadcasts sent within this app's
     * process.
     */
    private final BroadcastReceiver mProviderAppNotiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            NSLog.d(TAG, "onReceive", "action: " + action);
            if(!NotificationData.getInstance().isSocketAvailable()) {
                NSLog.d(TAG, "isSocketAvailable : false - return");
                return;
            }

            if(action.equalsIgnoreCase("com.samsung.accessory.goproviders.sanotificationservice.ACTION_PROVIDER_RECENTLY_RECEIVED_HISTORY_WRITE")) {
                String packageName = NotiUtil.emptyIfNull(intent.getExtras().getString("packageName"));
                int userId = intent.getExtras().getInt("userId");
                long timeStamp = intent.getExtras().getLong("timeStamp");

                // A missing packageName becomes empty through emptyIfNull, and a missing timeStamp
                // reads as 0 from the Bundle; either case goes to the error log instead of writing
                // history.
                if(!TextUtils.isEmpty(packageName) && timeStamp > 0) {
                   NotiUtil.insertNotificationHistoryData(
                            context,
                            userId,
                            packageName,
                            timeStamp);

                } else {
                    NSLog.e(TAG, "onReceive", "Provider intent does not contains right value, " +
                            "packageName: " + packageName + ", userId: " + userId +
                            ", timeStamp: " + timeStamp);
                }

            }

        }
    };

    /**
     * Runs all of initialize, so each construction registers the receivers and builds the
     * sub-handlers anew; getInstance reuses one instance.
     */
    public EventHandler(Context context, Handler nlsHandler) {
        mContext = context;
        mNLSHandler = nlsHandler;
        initialize();
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized EventHandler getInstance(Context context, Handler nlsHandler) {
        NSLog.d(TAG, "getInstance");
        if(mEventHandler == null) {
            NSLog.d(TAG, "getInstance - no instance. create object");
            mEventHandler = new EventHandler(context, nlsHandler);
        }
        return mEventHandler;
    }

    private void initialize() {
        NSLog.d(TAG, "initialize");
        // The handler thread is started before any receiver is registered, so mHandler already
        // exists when the first broadcast arrives.
        mHandler = new TaskHandler(getEventHandlerLooper());
        IntentFilter hmPermissionFilter = getHMPermissionFilters();
        IntentFilter commonFilter = BasicPermissionFilters();
        IntentFilter alertCheckFilter = IntentNotiEventFilters();
        IntentFilter providerAppNotificationFilter = ProviderAppNotiReceiveFilter();

        // Only broadcasters holding the named permission can reach the HMSAP and alert receivers;
        // the common receiver accepts any sender.
        mContext.registerReceiver(mHMPermissionBR, hmPermissionFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        mContext.registerReceiver(mCommonBR, commonFilter);
        mContext.registerReceiver(mAlertCheckBR, alertCheckFilter, "com.samsung.accessory.permission.TRANSPORTING_NOTIFICATION_ITEM", null);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mProviderAppNotiReceiver, providerAppNotificationFilter);
        mKnoxEventHandler = new KnoxEventHandler();
        mMusicEventHandler = new MusicEventHandler(mContext);
        mNotificationEventHandler = new NormalEventHandler(mContext, mNLSHandler);
        mIntentNotiEventHandler = new IntentNotiEventHandler();
        mHMSAPEventHandler = new HMSAPEventHandler(mNLSHandler);
        mAccessoryEventHandler = new AccessoryEventHandler();

        // Each sub-handler is keyed by its Event ordinal, the same value the receivers put in
        // msg.what, so the routing depends on both sides using ordinal().
        registerCallback(mKnoxEventHandler, EventHandlerType.Event.KNOX.ordinal());
        registerCallback(mMusicEventHandler, EventHandlerType.Event.MUSIC.ordinal());
        registerCallback(mNotificationEventHandler, EventHandlerType.Event.NOTIFICATION.ordinal());
        registerCallback(mIntentNotiEventHandler, EventHandlerType.Event.NOTIEVENT.ordinal());
        registerCallback(mHMSAPEventHandler, EventHandlerType.Event.HMSAP.ordinal());
        registerCallback(mAccessoryEventHandler, EventHandlerType.Event.ACCESSORY.ordinal());
    }

    private IntentFilter getHMPermissionFilters() {
        IntentFilter hmPermissionFilters = new IntentFilter();
        for(String event : EventHandlerType.HMSAP_EVENT) {
            hmPermissionFilters.addAction(event);
        }
        return hmPermissionFilters;
    }

    private IntentFilter BasicPermissionFilters() {
        IntentFilter commonFilters = new IntentFilter();
        for(String event : EventHandlerType.NOTIFICATION_EVENT) {
            if(Build.TYPE.equalsIgnoreCase("eng")){
                commonFilters.addAction(event);
            }else{
                // The notification dump action is only registered on eng builds
                if(!"com.samsung.android.hostmanager.notification.ACTION_DUMP_NOTI".equalsIgnoreCase(event)){
                    commonFilters.addAction(event);
                }
            }
        }

        // KNOX actions are always added, which matches their early dispatch in mCommonBR ahead of
        // the socket check.
        for(String event : EventHandlerType.KNOX_EVENT) {
            commonFilters.addAction(event);
        }

        for(String event : EventHandlerType.ACCESSORY_EVENT) {
            // From KitKat on, cover state comes from the SCover SDK listener instead
            if("com.samsung.cover.OPEN".equals(event) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                continue;
            }
            commonFilters.addAction(event);
        }

        // Up to and including O, the DCM alert actions are also added to the common filter, but
        // only when a DCM provider is installed and signed with the same single certificate as
        // PACKAGE_NAME.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            for(String packageNameArray : PackageList.ExceptionPackage.DCM_PROVIDER_PACKAGENAME) {
                if(isPackageExisted(packageNameArray)) {
                    if(isSignaturesMatched(packageNameArray)) {
                        NSLog.d(TAG, "Add intent filter under O OS for docomo mail");
                        for (String event: EventHandlerType.INTENT_NOTI_EVENT){
                            commonFilters.addAction(event);
                        }
                    }
                }
            }
        }

        return commonFilters;
    }

    private IntentFilter IntentNotiEventFilters() {
        IntentFilter alertCheckFilters = new IntentFilter();
        for (String event: EventHandlerType.INTENT_NOTI_EVENT){
            alertCheckFilters.addAction(event);
        }
        return alertCheckFilters;
    }

    private IntentFilter ProviderAppNotiReceiveFilter() {
        IntentFilter providerAppNotiFilter = new IntentFilter();
        providerAppNotiFilter.addAction("com.samsung.accessory.goproviders.sanotificationservice.ACTION_PROVIDER_RECENTLY_RECEIVED_HISTORY_WRITE");
        return providerAppNotiFilter;
    }

    /**
     * Scans every installed application one by one; returns false when there is no context or no
     * match.
     */
    private boolean isPackageExisted(String targetPackage) {
        if(mContext == null) {
            NSLog.e(TAG, "context is null");
            return false;
        }
        List<ApplicationInfo> packages;
        PackageManager pm = mContext.getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(targetPackage)) {
                NSLog.d(TAG, "Package is existed");
                return true;
            }
        }
        return false;
    }

    /**
     * Both packages must report exactly one signature and the two must be equal; several
     * signatures, no signatures or a missing package all give false. Example: a provider with two
     * signing certificates is rejected even if one of them matches.
     */
    private boolean isSignaturesMatched(String targetPackage) {
        if(mContext == null) {
            NSLog.e(TAG, "context is null");
            return false;
        }
        try {
            Signature[] pluginSignature = mContext.getPackageManager().getPackageInfo(PackageList.PACKAGE_NAME, PackageManager.GET_SIGNATURES).signatures;
            Signature[] packageSignature = mContext.getPackageManager().getPackageInfo(targetPackage, PackageManager.GET_SIGNATURES).signatures;
            if(packageSignature == null || packageSignature.length != 1 || pluginSignature == null ||  pluginSignature.length != 1) {
                return false;
            }else{
                NSLog.d(TAG, "Plugin signature : " + pluginSignature[0].toCharsString());
                NSLog.d(TAG, "Compare package signature : " + packageSignature[0].toCharsString());
                if(pluginSignature[0].equals(packageSignature[0])) {
                    NSLog.d(TAG, "Signature is matched - samsung platform");
                    return true;
                }else{
                    return false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            NSLog.d(TAG, "Package is not found");
            return false;
        }
    }

    /**
     * Starts THR:NSEvent lazily under synchronization; HandlerThread.getLooper blocks until the
     * started thread has created its looper, so the returned looper is ready to build TaskHandler.
     */
    private synchronized Looper getEventHandlerLooper() {
        if (mEventThread == null) {
            NSLog.d(TAG, "mLooperForCM looper - no instance. create object");
            mEventThread = new HandlerThread("THR:NSEvent");
            mEventThread.start();
        }
        return mEventThread.getLooper();
    }

    /**
     * An inner class, so handleMessage can call the enclosing instance's notifyEvent. Each message
     * it gets already carries the Event ordinal in what and the intent in obj, and the base
     * Handler.handleMessage does nothing.
     */
    class TaskHandler extends Handler {

        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyEvent(msg);
        }
    }
}
