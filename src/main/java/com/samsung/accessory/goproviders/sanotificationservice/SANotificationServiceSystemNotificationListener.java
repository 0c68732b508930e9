/*
 * Listens to the system notification panel and forwards posted and removed notifications to the
 * main service over a bound Messenger; it also lets that service clear notifications from the
 * panel. On connection it sends a what=0 message carrying this listener and a plugin flag, then
 * replays every sendable active notification, silenced on every connection after the first via a
 * shared preference. A broadcast receiver rebinds on plugin change and replays active
 * notifications, always silenced, when setup finishes. isSendableNoti filters posts and replays,
 * while removals check only the ignore list. onCreate and onDestroy also start and stop a
 * companion listener service when the SDK is above 19 and isSamsungDevice holds.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.app.Notification;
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
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

public class SANotificationServiceSystemNotificationListener extends NotificationListenerService {

    private static final String TAG = "SANotificationServiceNotificationListener";
    private static final String PREF_FIRST_LISTENER_INSTALLED = "first_listener_installed";
    /**
     * Static, so it is shared by every instance in the process; only the plugin-change branch sets
     * it, and no code here resets it to false.
     */
    private static boolean bSendPluginReceived = false;

    private Messenger mService = null;

    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
        	SANotificationServiceLogger.d(TAG, "onServiceConnected, bSendPluginReceived == " + bSendPluginReceived);
            mService = new Messenger(service);

            // arg1 reports whether a plugin-change broadcast led to this bind (1) or not (0); obj
            // hands this listener instance to the main service.
            Message msg = Message.obtain(null, 0, (bSendPluginReceived ? 1: 0 ), 0, SANotificationServiceSystemNotificationListener.this);
            try {
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Send the currently active notifications once the main service is connected
            try {
                StatusBarNotification sbnArray[];
                sbnArray = getActiveNotifications();

                // The preference file is named by PREF_FIRST_LISTENER_INSTALLED; its
                // "listener_installed" key reads "No" until the first replay completes.
                SharedPreferences prefSystemLisntener = getSharedPreferences(PREF_FIRST_LISTENER_INSTALLED, Context.MODE_PRIVATE);

                if (sbnArray != null) {
					for (StatusBarNotification aSbn : sbnArray) {

						if (isSendableNoti(aSbn)) {
							SANotificationServiceLogger.i(TAG, "Initially getting SBN(" + aSbn.getPackageName() + "), UserID : "
									+ aSbn.getUserId() + " tag : " + aSbn.getTag() + ", ListenerForJBP");

							// Example: the first connection reads "No" and sends notifications
							// unchanged; the commit below then stores "ListenerInstalled", so
							// every later connection strips them.
							if ("ListenerInstalled".equals(
									prefSystemLisntener.getString("listener_installed",
									"No"))) {
								// The listener ran before, so these notifications are sent without sound or vibration.
								aSbn.getNotification().sound = null;
								aSbn.getNotification().vibrate = null;
								// These edits change the Notification objects returned by
								// getActiveNotifications in place before they are sent.
								aSbn.getNotification().defaults = 0;
							}

							Message msgActiveNotices = Message.obtain(null, 1, 0,
									0, aSbn);
							try {
								if (mService != null) {
									mService.send(msgActiveNotices);
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}

                    // The marker is written whenever getActiveNotifications returned non-null,
                    // even if no entry passed the filter; commit writes synchronously.
                    SharedPreferences.Editor prefEditor = prefSystemLisntener.edit();
                    prefEditor.putString("listener_installed",
							"ListenerInstalled");
                    prefEditor.commit();
                }
            } catch (Exception e) {
                // The catch spans the whole replay, so an exception stops it partway but leaves
                // mService connected.
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            mService = null;
        }

    };

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI")) {
                String sDeviceType = intent.getExtras().getString("plugin", "");

                SANotificationServiceLogger.d(TAG, "ACTION_PLUGIN_CHANGE_NOTI received, Plugin = " + sDeviceType);
                if (!sDeviceType.equals("Gear1")) {
                    if (mService == null) {
                        // If the device type is changed as not gear1 and in case that no connection to M-NLS has been established yet.
                        bSendPluginReceived = true;
                        bindToNSMain();
                    }
                }
            } else if (action.equals("com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ")) {
                SANotificationServiceLogger.d(TAG, "ACTION_DEVICE_RESET received");

                // Unlike the connect-time replay, this one runs only on an existing connection and
                // never binds.
                if (mService == null) {
                    SANotificationServiceLogger.i(TAG, "main-NLS not bind, skip initial sending");
                    return;
                }

                StatusBarNotification sbnArray[];
                sbnArray = getActiveNotifications();

                if (sbnArray != null) {
					for (StatusBarNotification aSbn : sbnArray) {
						if (isSendableNoti(aSbn)) {
							SANotificationServiceLogger.i(TAG, "Initially getting SBN(" + aSbn.getPackageName() + "), UserID : "
									+ aSbn.getUserId() + " tag : " + aSbn.getTag() + ", Listener : " + toString());
							// This replay always silences notifications, regardless of the
							// preference.
							aSbn.getNotification().sound = null;
							aSbn.getNotification().vibrate = null;
							aSbn.getNotification().defaults = 0;

							Message msgActiveNotices = Message.obtain(null, 1, 0,
									0, aSbn);
							try {
								if (mService != null) {
									mService.send(msgActiveNotices);
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
                }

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
        intentFilter.addAction("com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ");
        registerReceiver(broadcastReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // The test is strictly above 19, unlike the >= 19 used to pick the static reference
        // cleared in onDestroy.
        if (Build.VERSION.SDK_INT > 19 && SANotificationServiceConfig.isSamsungDevice()) {
            Intent intentSystemListenerKnox = new Intent(this, SANotificationServiceSystemNotificationListenerForKnox.class);
            startService(intentSystemListenerKnox);
        }
    }

    private void bindToNSMain () {
        Intent intent = new Intent(this, SANotificationServiceMain.class);
        bindService(intent, mConnection, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SANotificationServiceLogger.i(TAG, "NotificationListener onDestroy");

        unregisterReceiver(broadcastReceiver);
        // The receiver and binding registered in onCreate are released before the static
        // references are cleared.
        unbindService(mConnection);

        // Clears only the one static reference that matches the running API level.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            SANotificationServiceConfig.gSystemListener19 = null;
        } else {
            SANotificationServiceConfig.gSystemListener = null;
        }

        if (Build.VERSION.SDK_INT > 19 && SANotificationServiceConfig.isSamsungDevice()) {
            Intent intentSystemListenerKnox = new Intent(this, SANotificationServiceSystemNotificationListenerForKnox.class);
            stopService(intentSystemListenerKnox);
        }
    }

    private boolean isIgnorePackage(String packageName) {
        boolean bIgnore = false;
        // Only the first three entries of the ignore list are checked, by index; equals is called
        // on the list entry, so a null packageName yields false.
        int numIgnoredPackages = 3;

        for (int i = 0; i < numIgnoredPackages; i++) {
            if (SANotificationServiceConstants.IgnorePackages.getPackageName(i).equals(packageName)) {
                bIgnore = true;
                SANotificationServiceLogger.i(TAG, "isIgnorePackage == true --> " + packageName);
                break;
            }
        }

        return bIgnore;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        boolean bPostNotification = false;
        if (sbn == null) {
            SANotificationServiceLogger.e(TAG, "onNotificationPosted(NULL)");
        } else {
            // A null sbn is logged and leaves bPostNotification false, so nothing is sent.
            bPostNotification = isSendableNoti(sbn);
            if (bPostNotification == true) {
                SANotificationServiceLogger.i(TAG, "onNotificationPosted(" + sbn.getPackageName() + "), UserID : " + sbn.getUserId() + " tag : " + sbn.getTag() + ", ListenerForJBP");

            }
        }

        if (bPostNotification == true) {
            // Live posts are forwarded with their sound and vibration intact, unlike the silenced
            // replays.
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
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null) {
            SANotificationServiceLogger.e(TAG, "onNotificationRemoved(NULL)");
        } else {
            SANotificationServiceLogger.i(TAG, "onNotificationRemoved(" + sbn.getPackageName() + ")");
            // Removals skip the ongoing, media-style and local-only filters, so removal of a
            // notification that was never forwarded is still reported.
            if (isIgnorePackage(sbn.getPackageName())) {
                SANotificationServiceLogger.i(TAG, "This is an ignored package : " + sbn.getPackageName());
            } else {
                // Priority is true only for PRIORITY_HIGH; post time comes from the sbn, whereas
                // the side channel passes 0L.
                SANotificationServiceNotificationUnit sNotification = new SANotificationServiceNotificationUnit(sbn.getPackageName(), 0,
                        sbn.getPostTime(), sbn.getId(), sbn.getTag(), sbn.getNotification().priority == Notification.PRIORITY_HIGH,
                        null);

                if (sNotification.getTag() == null)
                    sNotification.setTag("#%_VALUE_NULL_%#");

                // The window ID is set from the sbn itself here, whereas the side channel
                // generates it from package, id and tag.
                sNotification.setWindowID(sbn);
                SANotificationServiceLogger.d(TAG, "eventType == NotificationType.NOTIFICATION_REMOVED");

                Message msg = Message.obtain(null, 3, 0, 0, sNotification);
                try {
					if (mService != null) {
						mService.send(msg);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				// Null-guarded here because this static manager may not be set when a removal
				// arrives.
				if (SANotificationServiceConfig.gExtenderManager != null) {
					SANotificationServiceConfig.gExtenderManager.remove(sNotification.getWindowID());
				}

				// After the main service is told, a broadcast carrying package and id is sent, and
				// only receivers holding the host-manager permission get it.
				Intent notiRemoved = new Intent("com.samsung.accessory.goproviders.sanotificationservice.ACTION_REMOVED_NOTIFICATION");
				notiRemoved.putExtra("packageName", sbn.getPackageName());
				notiRemoved.putExtra("notificationId", sbn.getId());
				sendBroadcast(notiRemoved, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
			}
		}

	}

	/**
	 * Checks run in order and the first match excludes: ongoing, media style, ignore list,
	 * local-only from two listed messaging packages, then the "android_auto" tag from one package.
	 * Example: an ongoing media notification is logged only as ongoing. Only when no rule matches
	 * does it return true.
	 */
	private boolean isSendableNoti(StatusBarNotification sbn) {
		boolean sendable = false;

		if (sbn.isOngoing()) {
			SANotificationServiceLogger.i(TAG, "On-Going, [ " + sbn.getPackageName() + "]");
		} else if (SANotificationServiceConfig.isMediaStyle(sbn.getNotification())) {
			SANotificationServiceLogger.i(TAG, "This Notification is MediaStyle, let's skip it [ " + sbn.getPackageName() + "]");
		} else {
			if (NotificationCompat.getExtras(sbn.getNotification()) == null) {
				SANotificationServiceLogger.d(TAG, "notification.extras is null");
			}

			if (isIgnorePackage(sbn.getPackageName())) {
				SANotificationServiceLogger.i(TAG, "This is an ignored package : " + sbn.getPackageName());
			} else if (NotificationCompat.getLocalOnly(sbn.getNotification())
                    && (
                    sbn.getPackageName().equals("org.telegram.messenger")
					|| sbn.getPackageName().equals("com.kakao.talk")
			)) {
				SANotificationServiceLogger.i(TAG, "This Notification is local only, let's skip it [ " + sbn.getPackageName() + "]");
			} else if (sbn.getTag() != null
					&& sbn.getTag().equals("android_auto")
					&& sbn.getPackageName().equals("org.telegram.messenger")) {
				SANotificationServiceLogger.i(TAG, "This Notification is android_auto, let's skip it [ " + sbn.getPackageName() + "]");
			} else {
				sendable = true;
			}
		}

		return sendable;
	}

    /**
     * On API 21+, scans active notifications for the first with the same id and package whose tag
     * is null or equal to tag, cancels it by key and returns; a stored null tag matches any tag
     * argument. Below 21, a null or placeholder tag is passed as null.
     */
    public void clearNotificationFromPanel(int id, String packageName, String tag) {
        // Lollipop and later cancel by key.
        if (Build.VERSION.SDK_INT >= 21) {
            SANotificationServiceLogger.i(TAG, " Lollipop clearNotificationFromPanel(ID : " + id + ", PackageName : " + packageName + ", Tag : " + ((tag == null) ? "(NULL)" : tag) + ")");
            StatusBarNotification[] sbn;
            sbn = getActiveNotifications();
            if (sbn != null) {
				for (StatusBarNotification mBarNotification : sbn) {
					if (mBarNotification.getId() == id) {
						if (mBarNotification.getPackageName().equals(packageName)) {
							if ((mBarNotification.getTag() == null) || mBarNotification.getTag().equals(tag)) {
								cancelNotification(mBarNotification.getKey());
								return;
							}
						}
					}
				}
            } else {
                SANotificationServiceLogger.i(TAG, "sbn null");
            }
        } else {
            SANotificationServiceLogger.i(TAG, " clearNotificationFromPanel(ID : " + id + ", PackageName : " + packageName + ", Tag : " + ((tag == null) ? "(NULL)" : tag) + ")");
            if ((tag == null) || tag.equals("#%_VALUE_NULL_%#")) {
                cancelNotification(packageName, null, id);
            } else {
                cancelNotification(packageName, tag, id);
            }
        }

    }

	/**
	 * On API 21+, the unit's window ID is passed where cancelNotification expects a notification
	 * key; below 21, the placeholder tag maps back to null as in the overload above.
	 */
	public void clearNotificationFromPanel(int id, @NonNull SANotificationServiceNotificationUnit notificationUnit) {
		if (notificationUnit == null) {
			SANotificationServiceLogger.i(TAG, "clearNotificationFromPanel(ID : " + id + ") notificationUnit is null!");
		} else {
			SANotificationServiceLogger.i(TAG, "clearNotificationFromPanel(ID : "+id+", PackageName : "+notificationUnit.getPackage()+", Tag : "+((notificationUnit.getTag()==null) ? "(NULL)" : notificationUnit.getTag())+")");
			if (Build.VERSION.SDK_INT >= 21) {
				cancelNotification(notificationUnit.getWindowID());
			} else {
				if ((notificationUnit.getTag() == null) || notificationUnit.getTag().equals("#%_VALUE_NULL_%#")) {
					cancelNotification(notificationUnit.getPackage(), null, id);
				} else {
					cancelNotification(notificationUnit.getPackage(), notificationUnit.getTag(), id);
				}
			}
		}
	}

    /**
     * Cancels this exact notification: by key on API 21+, otherwise by package, tag and id.
     */
    public void clearNotificationFromPanel(StatusBarNotification sbn) {
        SANotificationServiceLogger.i(TAG, "clearNotificationFromPanel() sbn : "+sbn);
        if (Build.VERSION.SDK_INT >= 21) {
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        }
    }
}
