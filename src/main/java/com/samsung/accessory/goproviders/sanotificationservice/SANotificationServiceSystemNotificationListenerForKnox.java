/*
 * Forwards status-bar notifications to the SANotificationServiceMain service through a Messenger
 * obtained by binding to it. onCreate binds, registers a receiver that retries the bind on a
 * plugin-change broadcast, and reflectively registers the listener for all users; onDestroy undoes
 * all three. Once the binding connects, every currently active notification that passes
 * isSendableNoti is replayed as a what=1 message. Later posts are filtered the same way and sent
 * as what=1, while removals are wrapped in SANotificationServiceNotificationUnit and sent as
 * what=3. Every send is skipped while mService is null, so events in that window are not
 * forwarded.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Listens for notification being posted or removed
 *
 */
public class SANotificationServiceSystemNotificationListenerForKnox extends NotificationListenerService {

  private static final String TAG = "SANotificationServiceNotificationListenerForKnox";
  private static final String PREF_FIRST_LISTENER_INSTALLED = "first_listener_installed";

  /**
   * Set only in onServiceConnected and cleared in onServiceDisconnected; the broadcast receiver
   * also reads it to decide whether a rebind is needed.
   */
  private Messenger mService = null;

  private final ServiceConnection mConnection = new ServiceConnection() {
    public void onServiceConnected(ComponentName className, IBinder service) {
      SANotificationServiceLogger.d(TAG, "onServiceConnected");
      mService = new Messenger(service);
      try {
        // Replays the notifications already on screen at connect time, since they were posted
        // before any Messenger existed to carry them.
        StatusBarNotification sbns[] = getActiveNotifications();
        SharedPreferences settings = getSharedPreferences(PREF_FIRST_LISTENER_INSTALLED, 0);
        if (sbns != null) {
            for (StatusBarNotification sbn : sbns) {
                if( isSendableNoti( sbn ) ) { 
                  SANotificationServiceLogger.i(TAG, "Initially getting SBN("+sbn.getPackageName() + "), UserID : " + sbn.getUserId() + " tag : " + sbn.getTag() + ", Listener : " + this.toString());

                  // The flag defaults to "No", so the first replay keeps sound and vibration; once
                  // it is stored, later replays clear sound, vibrate and defaults on the
                  // Notification objects before sending them.
                  if ("ListenerInstalled".equals(settings.getString("listener_installed_knox", "No"))) {
                      sbn.getNotification().sound = null;
                      sbn.getNotification().vibrate = null;
                      sbn.getNotification().defaults = 0;
                  }
                  // what=1 marks a posted notification, with the StatusBarNotification itself as
                  // obj; onNotificationPosted uses the same message shape.
                  Message msg = Message.obtain(null, 1, 0, 0, sbn);
                  try {
                    if (mService != null) {
                      mService.send(msg);
                    }
                  } catch (RemoteException e) {
                    e.printStackTrace();
                  }
                }
            }
            // The flag is written only when getActiveNotifications returned an array, so a null
            // result leaves the next connection unsilenced as well.
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("listener_installed_knox", "ListenerInstalled");
            editor.commit();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    public void onServiceDisconnected(ComponentName className) {
      mService = null;
    }
  };

  private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if( intent.getAction().equals("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI") ) {
        String sDeviceType = intent.getExtras().getString("plugin", "");
        SANotificationServiceLogger.d(TAG, "ACTION_PLUGIN_CHANGE_NOTI received, Plugin = " + sDeviceType );
        // Rebinds only while unbound and only when the plugin extra is anything other than
        // "Gear1"; a missing extra falls back to "", which also triggers the rebind.
        if( sDeviceType.equals("Gear1") == false && mService == null )
          bindToNSMain();
      }
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();

    bindToNSMain();

    SANotificationServiceLogger.i(TAG, "NotificationListener onCreate");

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI");
    // Passing a permission means only senders holding it can deliver this broadcast to the
    // receiver.
    registerReceiver(broadcastReceiver, intentFilter , "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    registerAsSystemService();
  }

  private void bindToNSMain()
  {
    Intent intent = new Intent(this, SANotificationServiceMain.class);
    // With flags 0 and no BIND_AUTO_CREATE, the connection only arrives when
    // SANotificationServiceMain is running, which is why the plugin-change receiver retries the
    // bind.
    bindService(intent, mConnection, 0);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    SANotificationServiceLogger.i(TAG, "NotificationListener onDestroy");
    unregisterReceiver(broadcastReceiver);
    unbindService(mConnection);

    // Mirrors registerAsSystemService from onCreate, though only on API levels above KITKAT.
    unregisterAsSystemService_2();
  }

  @Override
  public void onNotificationPosted(StatusBarNotification sbn) {
    if (sbn == null) {
      SANotificationServiceLogger.e(TAG, "onNotificationPosted(NULL)");
    } else {

      if( isSendableNoti(sbn) == true ) {
        SANotificationServiceLogger.i(TAG, "onNotificationPosted(" + sbn.getPackageName() + "), UserID : " + sbn.getUserId() + ", Listener : " + this.toString());
        Message msg = Message.obtain(null, 1, 0, 0, sbn);
        try {
          if (mService != null) {
            mService.send(msg);
          }
        } catch (RemoteException e) {
          // There is nothing special we need to do if the service has crashed.
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void onNotificationRemoved(StatusBarNotification sbn) {
    if (sbn == null) {
      SANotificationServiceLogger.e(TAG, "onNotificationRemoved(NULL)");
    } else {
      SANotificationServiceLogger.i(TAG, "onNotificationRemoved(" + sbn.getPackageName() + ")");

      // Uses the same under-100 user cutoff as isSendableNoti, so removals are reported only for
      // the user range whose posts could have been forwarded.
      if( sbn.getUserId() < 100 ) {
        SANotificationServiceLogger.i(TAG, "Ignore user < 100 notifications");
        return;
      }

      // check exceptional packages
      if(isIgnorePackage(sbn.getPackageName()))
      {
        // do nothing
        SANotificationServiceLogger.i(TAG, "This is an ignored package : " + sbn.getPackageName());
      }
      else
      {
        int userId = 0;
        // User IDs 195 to 199 are reported as user 0, and any other ID of 100 or more passes
        // through unchanged; for example 197 becomes 0 and 150 stays 150.
        if( (sbn.getUserId() >= 195) && (sbn.getUserId() <= 199) ) {
          userId = 0;
        } else {
          userId = sbn.getUserId();
        }
        // The high-priority argument is true only when priority equals PRIORITY_HIGH exactly, so
        // PRIORITY_MAX yields false. The final argument is null.
        SANotificationServiceNotificationUnit sNotification = new SANotificationServiceNotificationUnit(
                                  sbn.getPackageName(), userId, sbn.getPostTime(), sbn.getId(),
                                  sbn.getTag(), ((sbn.getNotification().priority == android.app.Notification.PRIORITY_HIGH) ? true : false), null );
        if (sNotification.getTag() == null)
        {
          // Replaces a null tag with this fixed string, so the unit sent onward never carries a
          // null tag.
          sNotification.setTag("#%_VALUE_NULL_%#");
        }

        sNotification.setWindowID(sbn);

        SANotificationServiceLogger.d(TAG, "eventType == NotificationType.NOTIFICATION_REMOVED");

        // what=3 marks a removal; obj is the notification unit, not the StatusBarNotification.
        Message msg = Message.obtain(null, 3, 0, 0, sNotification);
        try {
          if (mService != null) {
            mService.send(msg);
          }
        } catch (RemoteException e) {
          // There is nothing special we need to do if the service has crashed.
          e.printStackTrace();
        }
      }
    }
  }

  private boolean isIgnorePackage(String packageName)
  {
    // Compares only indices 0 to 2 of IgnorePackages, using equals on the stored name so a null
    // packageName simply does not match.
    for(int i = 0; i < 3 ; i++)
    {
      if(SANotificationServiceConstants.IgnorePackages.getPackageName(i).equals(packageName))
      {
        SANotificationServiceLogger.i(TAG, "isIgnorePackage == true --> " + packageName);
        return true;
      }
    }
    return false;
  }

  /**
   * Checks run in a fixed order and the first failing one returns false: ongoing, media style,
   * ignored package, user below 100, local-only for two messengers, then the android_auto tag for
   * one messenger.
   */
  private boolean isSendableNoti( StatusBarNotification sbn ) {

    if( sbn.isOngoing() ) {
      SANotificationServiceLogger.v(TAG, "This Notification is On-Going, let's skip it [ " + sbn.getPackageName() + "]");
      return false;
    }

    if( SANotificationServiceConfig.isMediaStyle( sbn.getNotification() ) ) {
      SANotificationServiceLogger.v(TAG, "This Notification is MediaStyle, let's skip it [ " + sbn.getPackageName() + "]");
      return false;
    }

    // A null extras bundle is only logged and does not reject the notification.
    if (NotificationCompat.getExtras(sbn.getNotification()) == null) {
      SANotificationServiceLogger.v(TAG, "notification.extras is null: " + sbn.getPackageName());
    }

    // Check exceptional packages
    if (isIgnorePackage(sbn.getPackageName())) {
      SANotificationServiceLogger.v(TAG, "This is an ignored package : " + sbn.getPackageName());
      return false;
    }

    // Check system user
    if (sbn.getUserId() < 100) {
      SANotificationServiceLogger.v(TAG, "Ignore user < 100 notifications: " + sbn.getPackageName());
      return false;
    }

    // Ignore local notifications
    if( (NotificationCompat.getLocalOnly(sbn.getNotification())) &&
      ( (sbn.getPackageName().equals("org.telegram.messenger")) || (sbn.getPackageName().equals("com.kakao.talk")) ) ) {
      SANotificationServiceLogger.v(TAG, "This Notification is local only, let's skip it [ " + sbn.getPackageName() + "]");
      return false;
    }

    // Ignore Android Auto notifications
    if (sbn.getTag() != null && sbn.getTag().equals("android_auto")) {
      if (sbn.getPackageName().equals("org.telegram.messenger")) {
        SANotificationServiceLogger.v(TAG, "This Notification is android_auto, let's skip it [ " + sbn.getPackageName() + "]");
        return false;
      }
    }

    return true;
  }

  private void registerAsSystemService() {
    SANotificationServiceLogger.d(TAG, "register as a system service : start, user : USER_ALL, SAnotiListener");
    Method registerSystemListenerMethod = null;
    // getMethod finds only a public method with exactly this (Context, ComponentName, int)
    // signature on the runtime class or its supertypes. If none exists, the failure is logged and
    // registration is skipped.
    Class<?>[] method_param = {Context.class, ComponentName.class, int.class};
    try {
      registerSystemListenerMethod = getClass().getMethod("registerAsSystemService", method_param);
    } catch (NoSuchMethodException e) {
      SANotificationServiceLogger.d(TAG, "SystemListenerService Find Fail. " + e.getMessage());
    }

    if (registerSystemListenerMethod != null) {
      try {
        // -1 is USER_ALL
        registerSystemListenerMethod.invoke(this, new Object[]{getApplicationContext(), new ComponentName(getApplicationContext().getPackageName(), getClass().getCanonicalName()), -1});
      } catch (IllegalAccessException e) {
        SANotificationServiceLogger.d(TAG, "IllegalAccessException. " + e.getMessage());
      } catch (IllegalArgumentException e) {
        SANotificationServiceLogger.d(TAG, "IllegalArgumentException. " + e.getMessage());
      } catch (InvocationTargetException e) {
        SANotificationServiceLogger.d(TAG, "InvocationTargetException. " + e.getMessage());
      }
    }
    SANotificationServiceLogger.d(TAG, "register as a system service : end");
  }

  private void unregisterAsSystemService_2() {
    // Runs only above KITKAT (API 19); registerAsSystemService has no such guard, so on older
    // levels registration may be attempted but is never undone here.
    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
    {
      SANotificationServiceLogger.d(TAG, "unregister as a system service : start");
      Method unregisterSystemListenerMethod = null;

      try {
        // Looks up a public no-argument unregisterAsSystemService; as with registration, each
        // reflection failure is only logged.
        unregisterSystemListenerMethod = getClass().getMethod("unregisterAsSystemService");
      } catch (NoSuchMethodException e) {
        SANotificationServiceLogger.d(TAG, "SystemListener Find Fail. " + e.getMessage());
      }

      if (unregisterSystemListenerMethod != null) {
        try {
          unregisterSystemListenerMethod.invoke(this);
        } catch (IllegalAccessException e) {
          SANotificationServiceLogger.d(TAG, "IllegalAccessException. " + e.getMessage());
        } catch (IllegalArgumentException e) {
          SANotificationServiceLogger.d(TAG, "IllegalArgumentException. " + e.getMessage());
        } catch (InvocationTargetException e) {
          SANotificationServiceLogger.d(TAG, "InvocationTargetException. " + e.getMessage());
        }
      }
      SANotificationServiceLogger.d(TAG, "unregister as a system service : end");
    }
  }

}
