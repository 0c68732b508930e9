/*
 * Forwards notifications that arrive through the support library's side channel to the main
 * notification service, over a Messenger bound to that service. Binding happens in onCreate, and
 * again when a plugin-change broadcast names any plugin other than "Gear1" while no connection
 * exists. The connection callbacks set and clear the shared mService field. notify wraps each
 * notification in a StatusBarNotification and sends it as what=1; cancel builds a removal unit,
 * sends it as what=3 and drops its window ID from the extender manager. cancelAll only logs.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompatSideChannelService;

import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;

public class SANotificationServiceSideChannelService extends NotificationCompatSideChannelService {

	private static final String TAG = "SANotificationServiceSideChannelService";

	/**
	 * Null until the connection callback runs and again after a disconnect; each send checks it,
	 * so anything posted before binding completes is dropped, not queued.
	 */
	private Messenger mService = null;

	private final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
		}

		@Override
		public void onServiceDisconnected(final ComponentName className) {
			mService = null;
		}
	};

	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI")) {
				// An absent "plugin" extra yields an empty string, which passes the "Gear1" check
				// below and so triggers a bind.
				String sDeviceType = intent.getExtras().getString("plugin", "");

				SANotificationServiceLogger.d(TAG, "ACTION_PLUGIN_CHANGE_NOTI received, Plugin = " + sDeviceType);
				if (!sDeviceType.equals("Gear1")) {
					// Binding only while mService is null avoids a second bind when a connection
					// already exists.
					if (mService == null) {
						// If the device type is changed as not gear1 and in case that no connection to M-NLS has been established yet
						bindToNSMain();
					}
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		bindToNSMain();

		SANotificationServiceLogger.i(TAG, "SANotificationServiceSideChannelService onCreate");

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI");
		// The permission argument means only broadcasters holding that permission can reach this
		// receiver.
		registerReceiver(broadcastReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		SANotificationServiceLogger.i(TAG, "SANotificationServiceSideChannelService onDestroy");
		// Teardown undoes the two registrations made in onCreate.
		unregisterReceiver(broadcastReceiver);
		unbindService(mConnection);

	}

	@Override
	public void notify(String packageName, int id,
			String tag, Notification notification) {


		SANotificationServiceLogger.d(TAG, "notify() packageName : " + packageName + " id : " + id + " tag : " + tag);

		StatusBarNotification sbn = null;

		if (notification == null) {
			SANotificationServiceLogger.e(TAG, "notify(NULL)");
		} else {
			// Ongoing notifications are only logged here
			if ( (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0) {
				SANotificationServiceLogger.i(TAG, "This Notification is On-Going, let's skip it [ " + packageName + "]");
			}

			// Missing extras are only logged; the notification is still forwarded.
			if (NotificationCompat.getExtras(notification) == null) {
				SANotificationServiceLogger.d(TAG, "notification.extras is null");
			}

			// ignore certain packages
			if (SANotificationServiceConstants.IgnorePackages.isIgnorePackage(packageName)) {
				SANotificationServiceLogger.i(TAG, "This is an ignored package : " + packageName);
				return;
			}

			// Both null checks come first so the equals calls below cannot throw; only the
			// "android_auto" tag from this one package is dropped.
			if (tag != null && packageName != null) {
				if (tag.equals("android_auto")) {
					if (packageName.equals("org.telegram.messenger")) {
						SANotificationServiceLogger.i(TAG, "This Notification is android_auto, let's skip it [ " + packageName + "]");
						return;
					}
				}
			}

			// The package serves as both package and op package; uid, pid and score are 0, the
			// user is the owner handle and the post time is 0L.
			sbn = new StatusBarNotification(packageName, packageName, id, tag, 0, 0, 0,
					notification, UserHandleFactory.get().owner(), 0L);


			// Same layout the system listener uses for posted notifications (what=1, obj the
			// StatusBarNotification), so the main service receives both sources in one form.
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

	@Override
	public void cancel(String packageName, int id, String tag) {
		if (packageName == null) {
			SANotificationServiceLogger.e(TAG, "cancel() packageName is null");
		} else {
			SANotificationServiceLogger.i(TAG, "cancel() packageName : " + packageName + " id : " + id + " tag : " + tag);
			// The side channel supplies no post time or priority, so these are 0L and false.
			SANotificationServiceNotificationUnit sNotification = new SANotificationServiceNotificationUnit(packageName, 0, 0L, id,
					tag, false, null);

			if (SANotificationServiceConstants.IgnorePackages.isIgnorePackage(packageName)) {
				SANotificationServiceLogger.i(TAG, "This is an ignored package : " + packageName);
				return;
			}

			// A null tag becomes the "#%_VALUE_NULL_%#" placeholder before the window ID is built,
			// matching how tag-less removals are marked in the system listener.
			if (sNotification.getTag() == null)
				sNotification.setTag("#%_VALUE_NULL_%#");

			sNotification.setWindowID(SANotificationServiceConvertUtil.generateWindowId(packageName, id, sNotification.getTag()));
			SANotificationServiceLogger.d(TAG, "eventType == NotificationType.NOTIFICATION_REMOVED");

			Message msg = Message.obtain(null, 3, 0, 0, sNotification);
			try {
				if (mService != null) {
					mService.send(msg);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			// Runs after the send whether or not mService was bound.
			SANotificationServiceConfig.gExtenderManager.remove(sNotification.getWindowID());
		}
	}

	@Override
	public void cancelAll(String packageName) {
		// Only logged; nothing is forwarded to the main service.
		SANotificationServiceLogger.i(TAG, "cancelAll() packageName : " + packageName);
	}

	private void bindToNSMain () {
		Intent intent = new Intent(this, SANotificationServiceMain.class);
		// Flags of 0 omit BIND_AUTO_CREATE, so this binds only to a running main service and does
		// not start it.
		bindService(intent, mConnection, 0);
	}

}
