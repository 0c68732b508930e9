/*
 * Checks and requests notification-listener access for a fixed listener component, then after a
 * delay either re-toggles that component or broadcasts its active notifications. getInstance
 * lazily builds one shared instance that keeps the context from its first call.
 * sendMessageForNotificationAccessPermission records in preferences whether NotificationData holds
 * a listener. When it holds none, the method calls requestNLSAccessPermission, which may append
 * the listener to the secure settings list. Either way it then posts a runnable that checks the
 * listener again 5000 ms later. hasNLSAccessPermission is a separate check that asks
 * NotificationManager from API 27 and reads the secure setting below that.
 */
package com.samsung.accessory.goproviders.sanotificationservice.others;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.data.SharedPreferenceUtil;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;

public class NotiPermissionManager {
    
    private static final String TAG = "NotiPermissionManager";
    /**
     * Shared instance. Its context comes only from the first getInstance call, and contexts passed
     * on later calls are ignored.
     */
    private static NotiPermissionManager mNotiPermissionManager = null;
    private Context mContext = null;
    private NotificationData mNotificationData = null;

    
    public static final int REQUEST_ON_GOING_NOTI_TYPE_NORMAL = 0;// It was already have NLS Permission
    public static final int REQUEST_ON_GOING_NOTI_TYPE_SUCCESS = 1;// Accepted NLS Permission by request
    public static final int REQUEST_ON_GOING_NOTI_TYPE_FAIL = 2;// NO-Accepted NLS Permission, must be request permission with on-going
    
    /**
     * Milliseconds between the permission step and the delayed listener check.
     */
    private static final int DELAYED_TIME = 5000;

    /**
     * Combined with a fixed package name into "package/class" form, which is compared against the
     * enabled-listeners setting and used to build the ComponentName.
     */
    public static final String NOTIFICATION_LISTENER_CLASS_NAME = "com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener";
    
    
    // Single-ton interface
    public static synchronized NotiPermissionManager getInstance(Context context) {
        NSLog.d(TAG, "getInstance()");

        // The method is synchronized, so concurrent first callers still create a single instance.
        if( mNotiPermissionManager == null ) {
            NSLog.d(TAG, "getInstance - no instance. create object");
            mNotiPermissionManager = new NotiPermissionManager(context);
        }
        
        return mNotiPermissionManager;
    }

    
    private NotiPermissionManager(Context context) {
        mContext = context;
        mNotificationData = NotificationData.getInstance();
        HandlerThread permissionThread = new HandlerThread("NotiPermissionThread");
        permissionThread.start();
    }
    
    
    
    /**
     * From API 27 this asks NotificationManager directly. Below API 27 a Samsung device checks the
     * settings string, and any other device returns true.
     */
    public boolean hasNLSAccessPermission() {
        
        // NotificationManager.isNotificationListenerAccessGranted exists from API 27, so older
        // levels fall through to the settings-string check.
        if( Build.VERSION.SDK_INT >= 27 ) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The package is a fixed string rather than mContext's package, so the check always
            // refers to that package's listener.
            ComponentName mNotificationListenerComponentName = new ComponentName("com.samsung.android.gearoplugin", NOTIFICATION_LISTENER_CLASS_NAME);
            boolean NLSenabled = notificationManager.isNotificationListenerAccessGranted(mNotificationListenerComponentName);
            NSLog.w(TAG, "hasNLSAccessPermission", "NotificationManager - " + mNotificationListenerComponentName);
            NSLog.w(TAG, "hasNLSAccessPermission", "NotificationManager - " + NLSenabled);
            return NLSenabled;
        }
        
        if( CommonUtil.isSamsungDevice() ) {
            String enabledListeners = Settings.Secure.getString(mContext.getContentResolver(),
                    SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
            
            // A missing setting is treated as an empty list, so the contains test below fails and
            // access is reported as not granted.
            if (enabledListeners == null) {
                NSLog.d(TAG, "requestNLSAccessPermission - ENABLED_NOTIFICATION_LISTENERS is null");
                enabledListeners = "";
            }
            // The setting is a colon-separated list of "package/class" entries and the test is a
            // plain substring match. For example, "a/B:pkg/Cls" contains "pkg/Cls".
            String NLSListener = "com.samsung.android.gearoplugin"+"/"+NOTIFICATION_LISTENER_CLASS_NAME;
            
            // Access is reported as not granted when our entry is missing from the list
            if( enabledListeners.contains(NLSListener) == false ) {
                return false;
            }
        }
        
        // Below API 27, devices that CommonUtil.isSamsungDevice rejects reach this point without
        // any check and are reported as granted.
        return true;
    }
    
    
    /**
     * Reads the setting directly at every API level. It returns NORMAL when the entry is already
     * listed, SUCCESS after writing the entry on an accepted device at API 26 or lower, and FAIL
     * otherwise.
     */
    public int requestNLSAccessPermission() {
        NSLog.d(TAG, "requestNLSAccessPermission()");
        String enabledListeners = Settings.Secure.getString(mContext.getContentResolver(),
                SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
        
        if (enabledListeners == null) {
            NSLog.d(TAG, "requestNLSAccessPermission - ENABLED_NOTIFICATION_LISTENERS is null");
            enabledListeners = "";
        }
        String NLSListener = "com.samsung.android.gearoplugin"+"/"+NOTIFICATION_LISTENER_CLASS_NAME;
        
        if( enabledListeners.contains(NLSListener) == false ) {
            
            if( CommonUtil.isSamsungDevice() ) {
                // VERSION_CODES.O is API 26. Above it, access is not written here and FAIL is
                // returned instead.
                if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.O ) {
                    NSLog.d(TAG, "requestNLSAccessPermission - samsung device (API Level <= 26)");

                    // Existing entries are kept and the new one is joined with ':'. For example,
                    // "x/Y" becomes "x/Y:pkg/Cls", while an empty list gets just "pkg/Cls" with no
                    // leading colon.
                    if(enabledListeners.length() > 0){
                        NLSListener = enabledListeners+":"+NLSListener;
                    }
                    // Writing Settings.Secure requires the calling package to hold
                    // WRITE_SECURE_SETTINGS.
                    Settings.Secure.putString(mContext.getContentResolver(),
                            SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS(), NLSListener);
                    return NotiPermissionManager.REQUEST_ON_GOING_NOTI_TYPE_SUCCESS;
                }

                NSLog.d(TAG, "requestNLSAccessPermission - samsung device (API Level > 26)");

                return NotiPermissionManager.REQUEST_ON_GOING_NOTI_TYPE_FAIL;
            }
            NSLog.d(TAG, "requestNLSAccessPermission - non samsung device");
            
            //Device non-samsung
            return NotiPermissionManager.REQUEST_ON_GOING_NOTI_TYPE_FAIL;
        }

        return NotiPermissionManager.REQUEST_ON_GOING_NOTI_TYPE_NORMAL;
    }
    
    
    public void sendMessageForNotificationAccessPermission() {
        NSLog.d(TAG, "sendMessageForNotificationAccessPermission()");
        int onGointType = 0;
        
        // If NotificationData holds no listener instance, the listener is taken as not connected,
        // so the stored state is set to false and access is requested.
        if(mNotificationData.getNotificationListener() == null) { 
            SharedPreferenceUtil.setNotificationListenerState(mContext, false);
            onGointType = mNotiPermissionManager.requestNLSAccessPermission();
            
            // The result is only logged, and the delayed step below runs the same way for all
            // three values.
            switch(onGointType) {
            case NotiPermissionManager.REQUEST_ON_GOING_NOTI_TYPE_NORMAL:
                NSLog.d(TAG, "sendMessageForNotificationAccessPermission() - It was already have notification access permission");
                break;
                
            case NotiPermissionManager.REQUEST_ON_GOING_NOTI_TYPE_SUCCESS:
                NSLog.d(TAG, "sendMessageForNotificationAccessPermission() - Notification access permission requested - success");
                break;
                
            case NotiPermissionManager.REQUEST_ON_GOING_NOTI_TYPE_FAIL:
                NSLog.d(TAG, "sendMessageForNotificationAccessPermission() - It must be requested on-going notification for permission");
                break;
            }
        } else {
            SharedPreferenceUtil.setNotificationListenerState(mContext, true);
            NSLog.d(TAG, "sendMessageForNotificationAccessPermission() - It was already have notificationListener");
        }
        
        // The Handler binds to the calling thread's Looper, so this method must be called on a
        // thread that has one. The runnable then runs on that thread after DELAYED_TIME.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                
                NSLog.d(TAG, "sendMessageForNotificationAccessPermission() - postDelayed() in " + DELAYED_TIME + "ms, start NLS");
                
                // The listener is read again because it may have connected during the delay.
                if (mNotificationData == null) {
                    NSLog.e(TAG, "sendMessageForNotificationAccessPermission() - postDelayed(), mNotiData = null.");
                } else if (mNotificationData.getNotificationListener() == null) {
                    NSLog.d(TAG, "sendMessageForNotificationAccessPermission() - mNotiData.getNotificationListener() is null");
                    ComponentName component = new ComponentName(mContext.getApplicationContext(), NotificationListener.class);
                    // Disabling and then re-enabling the listener component is how this code
                    // prompts the listener service to be bound again. DONT_KILL_APP keeps the app
                    // process alive during the toggle.
                    mContext.getApplicationContext().getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    mContext.getApplicationContext().getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
 
                    NSLog.c(TAG, "sendMessageForNotificationAccessPermission() - request NLSService : PackageManager.DONT_KILL_APP");
                } else {
                    try {
                        NSLog.d(TAG, "sendMessageForNotificationAccessPermission() - send ACTION_SEND_SBN_OBJECT");
                        // getActiveNotifications throws SecurityException when listener access is
                        // missing, which the catch below logs.
                        StatusBarNotification[] sbn = mNotificationData.getNotificationListener().getActiveNotifications();
                        Intent infoIntent = new Intent("com.samsung.accessory.goproviders.sanotificationservice.ACTION_SEND_SBN_OBJECT");
                        infoIntent.putExtra("sbnData", sbn);
                        // The array goes out as the "sbnData" extra on an app-local broadcast,
                        // using NotificationData's context rather than mContext.
                        LocalBroadcastManager.getInstance(mNotificationData.getContext()).sendBroadcast(infoIntent);
                    } catch (SecurityException e) {
                        NSLog.e(TAG, "sendMessageForNotificationAccessPermission:postDelayed() - SecurityException : "+e.toString());
                    }
                }
                
            }
        }, DELAYED_TIME);
        
        
    }
    
}
