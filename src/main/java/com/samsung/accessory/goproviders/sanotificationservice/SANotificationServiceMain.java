/*
 * Bridges phone notifications to a connected peer device as an accessory-framework agent. onCreate
 * builds the forward manager, the notification API, the packet parser thread, the scheduler
 * singleton and the DB provider, then registers receivers that mostly turn screen, dock, cover,
 * wear and host-manager events into scheduler pushes. Listener services hand notifications in
 * through the Messenger that onBind returns, and IncomingHandler flattens each
 * StatusBarNotification into a notification unit plus a JSON string before queueing it. The
 * accessory socket passes incoming bytes to the packet parser, and outgoing packets leave through
 * sendNotification. The bHandleSAP flag holds back scheduler command 13 until the host-manager
 * binding and a socket whose peer address matches the connected device ID are both present, and
 * most other shared state lives in static fields of SANotificationServiceConfig.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As an SAAgent subclass, the accessory framework calls the onFindPeerAgentResponse,
 * onServiceConnectionRequested and onServiceConnectionResponse overrides below, and the SASocket
 * it hands back is stored in __mSocketHandler.
 */
public class SANotificationServiceMain extends SAAgent {

	/**
	 * Handled by the same branch as ACTION_SHUTDOWN, so this broadcast also runs a full log dump
	 * and copy through ShutdownTask.
	 */
	private static final String ACTION_BACKUP_LOG = "com.samsung.android.plugin.BACKUP_LOG";

	private static final String TAG = "SANotificationServiceMain";

	/**
	 * Created in onCreate and destroyed and nulled in onDestroy; receivers test it for null before
	 * use, so events that arrive after teardown are only logged.
	 */
	private SANotificationServiceForwardManager __forwardManager = null;
	private SANotificationServiceNotificationServiceAPI __mICService = null;
	/**
	 * Owns a worker thread that starts in onCreate and stops in onDestroy. resetConfigInfo writes
	 * into its buffer, and CommunicationInterfaceSocket.onReceive feeds it every received packet.
	 */
	private SANotificationServicePacketParser __packetParser = null;
	/**
	 * Holds the single active accessory connection. It is assigned only when it is null on a
	 * successful response, so a second successful connection is not stored. It is cleared on
	 * connection loss, on an unknown failure code and in onDestroy.
	 */
	private SASocket __mSocketHandler = null;

	/**
	 * Static so other classes can read it. It becomes true after a host-manager bind or a
	 * plugin/SAPCONNECT broadcast, and false when the socket reports a lost connection.
	 */
	public static boolean isConnectionAvailable = false;

	/**
	 * Stays null when the platform is below API 19 or the cover SDK fails before construction;
	 * onDestroy unregisters the listener only when it is set.
	 */
	private ScoverManager sCoverManager = null;
	/**
	 * Remembered only on a network failure, so the retry handler can call requestServiceConnection
	 * again with the same peer.
	 */
	SAPeerAgent mPeerAgent = null;
	private static final int MSG_REQUEST_RETRY = 1;
	/**
	 * Deferred-handshake flag. Paths that cannot push command 13 yet set it, and it is cleared
	 * only where command 13 is actually pushed: in onServiceConnectionResponse, or in the
	 * host-manager onServiceConnected when the socket peer matches.
	 */
	private boolean bHandleSAP = false;

	/**
	 * Maps a user id to its sanitize policy and is filled by mKnoxShowDetailBR. IncomingHandler
	 * reads it only for user ids of 100 or more, and treats a missing entry as false.
	 */
	private HashMap<Integer, Boolean> knoxSanitizeHashmap = new HashMap<Integer, Boolean>();

	/**
	 * Created in onCreate on the main looper, so ShutdownTask runs on the main thread even though
	 * the broadcast that triggers it may arrive elsewhere.
	 */
	private Handler mShutdownHandler = null;
	
	/**
	 * Opening the cover only sets the flag. Closing it also pushes scheduler commands 19 and then
	 * 3, the same pair used for screen-off, undock and the cover broadcast, so all these paths
	 * stay consistent.
	 */
	private final ScoverManager.StateListener sCoverStateListener = new ScoverManager.StateListener() {
	    @Override
	    public void onCoverStateChanged(ScoverState ss) {
	        if (ss.getSwitchState()) {
	            SANotificationServiceLogger.d(TAG, "sCoverStateListener -- > gIsCoverOpen true");
	            SANotificationServiceConfig.gIsCoverOpen = true;
	        } 
	        else {
	        	SANotificationServiceLogger.d(TAG, "sCoverStateListener -- > gIsCoverOpen false");
	        	SANotificationServiceConfig.gIsCoverOpen = false;
	        	SANotificationServiceForwardScheduler.getInstance().pushScheduler(19, null, (SANotificationServiceNotificationUnit) null, null, -1, -1, null, null, null);
	        	SANotificationServiceForwardScheduler.getInstance().pushScheduler(3, null, (SANotificationServiceNotificationUnit) null, null, -1, -1, null, null, null);
	        }   
	    }   
	};

	/**
	 * Runs the log dump and the copy on a separate thread, so super.dump writes to the writer
	 * without waiting for the file work.
	 */
	@Override
	protected void dump(FileDescriptor fd, final PrintWriter writer, final String[] args) {
		new Thread("THR:SANotificationServiceMain2")  {
			@Override
			public void run()  {
				SANotificationServiceLogger.d(TAG, "run filedump from dumpstate");
				MLogger.dumpAllCategories();
				MLogger.copyToSdcardAllCategories();
			}
		}.start();

		super.dump(fd, writer, args);
	}

	public SANotificationServiceMain(){
		// Passes CommunicationInterfaceSocket to SAAgent as the socket class to use for
		// connections made by this agent.
		super(TAG, CommunicationInterfaceSocket.class);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SANotificationServiceLogger.d(TAG, "onCreate(), Version : 150830");
		// Publishes this service instance in the shared config, for code that reaches the service
		// through that static field.
		SANotificationServiceConfig.gMainServiceContext = this;
		SANotificationServiceConfig.gExtenderManager = new SANotificationServiceWearableManager(this);
		
		if (__forwardManager == null) {
			__forwardManager = new SANotificationServiceForwardManager();
		}

		if (__mICService == null) {
			__mICService = new SANotificationServiceNotificationServiceAPI();
		}

		// The parser thread is started only when the parser is created here, which pairs with
		// stopThread in onDestroy.
		if (__packetParser == null) {
			__packetParser = new SANotificationServicePacketParser();
			__packetParser.startThread();
		}
		
		// The scheduler is a process-wide singleton that can outlive a service instance, so any
		// running scheduler is stopped before start is called again.
		SANotificationServiceForwardScheduler.getInstance().StopScheduler();
		SANotificationServiceForwardScheduler.getInstance().start();

		if (SANotificationServiceConfig.gDbProvider == null) {
			SANotificationServiceConfig.gDbProvider = new SANotificationServiceDBProvider(this);
		}
		
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		
		// Seeds the screen flag before the screen receivers are registered. isScreenOn is used up
		// to KitKat and isInteractive afterwards; if the power service is null, the previous value
		// is kept.
		if(powerManager != null) {
			if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
				SANotificationServiceConfig.gIsScreenOn = powerManager.isScreenOn();
			} else {
				SANotificationServiceConfig.gIsScreenOn = powerManager.isInteractive();
			}
		}
		
		// Must exist before registerReceiver below, because the shutdown branch posts to it.
		mShutdownHandler = new Handler(getMainLooper());
		
		IntentFilter intentFilter = new IntentFilter();
		
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_DOCK_EVENT);
		intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		
		intentFilter.addAction("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM");
		intentFilter.addAction("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM");
		intentFilter.addAction("com.samsung.android.hostmanager.service.START");
		intentFilter.addAction(Intent.ACTION_SHUTDOWN);
		intentFilter.addAction(ACTION_BACKUP_LOG);

		// Below API 19 the cover state is read once from the window manager factory and later
		// updates come only from the cover broadcast. From API 19 the cover SDK supplies both the
		// initial state and a listener. Any exception in that path falls back to the broadcast
		// action, and a null ScoverState leaves gIsCoverOpen unchanged.
		if (android.os.Build.VERSION.SDK_INT < 19) {
			SANotificationServiceLogger.v(TAG, "windowManager for S-Cover");
			SANotificationServiceConfig.gIsCoverOpen = WindowManagerFactory.get().isCoverOpen();
			intentFilter.addAction("com.samsung.cover.OPEN");
		}
		else {
			SANotificationServiceLogger.v(TAG, "trying S-Cover SDK");
			Scover mScover = new Scover();
			try{
				mScover.initialize(this);
				sCoverManager = new ScoverManager(this);
				ScoverState scState = sCoverManager.getCoverState();
				if (scState != null){
					SANotificationServiceConfig.gIsCoverOpen = (scState.getSwitchState()) ? true : false;
				}
				sCoverManager.registerListener(sCoverStateListener);
			}catch (IllegalArgumentException e) {
				SANotificationServiceLogger.d(TAG, "IllegalArgumentException Exception");
				intentFilter.addAction("com.samsung.cover.OPEN");
			} catch(SsdkUnsupportedException  e) {
				SANotificationServiceLogger.d(TAG, "SsdkUnsupportedException Exception");
				intentFilter.addAction("com.samsung.cover.OPEN");
			} catch(Exception e1) {
				SANotificationServiceLogger.d(TAG, "Exception Exception");
				intentFilter.addAction("com.samsung.cover.OPEN");
			}
		}

		// The same receiver object is registered twice: once without a sender permission, and once
		// for the wear on/off action with a required sender permission. A single
		// unregisterReceiver call in onDestroy removes both registrations.
		registerReceiver(broadcastReceiver,intentFilter);
		IntentFilter intentFilterWearOnOff = new IntentFilter();
		intentFilterWearOnOff.addAction("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE");
		registerReceiver(broadcastReceiver, intentFilterWearOnOff, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
		IntentFilter intentFilter_HM = new IntentFilter();
		intentFilter_HM.addAction("android.intent.hostmanager.action.NOTIFICATION_APP_NAME_UPDATE");
		intentFilter_HM.addAction("com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ");
		intentFilter_HM.addAction("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI");
		intentFilter_HM.addAction("com.samsung.android.app.watchmanager.widget.SAPCONNECT");
		intentFilter_HM.addAction("android.intent.action.GEAR_APP_BLOCKED_FROM_GM"); 
		intentFilter_HM.addAction("android.intent.action.GEAR_APP_UNBLOCKED_FROM_GM");
		intentFilter_HM.addAction("android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR"); 
		intentFilter_HM.addAction("android.intent.action.GEAR_APP_UNBLOCKED_FROM_GEAR"); 
		// Only senders holding the host-manager permission can deliver these actions to
		// broadcastReceiver_HM.
		registerReceiver(broadcastReceiver_HM, intentFilter_HM, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter2.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package added/removed intents carry a package: data URI, so the filter must declare that
		// scheme or these broadcasts would not match.
		intentFilter2.addDataScheme("package");
		registerReceiver(packageBroadcastReceiver, intentFilter2);

		IntentFilter intentFilter4action = new IntentFilter();
		intentFilter4action.addAction("com.samsung.accessory.goproviders.sanotificationservice.ACTION_CLEAR_NOTIFICATION_FROM_GEAR");
		registerReceiver(gearBroadcastReceiver, intentFilter4action, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
		SANotificationServiceLogger.d(TAG, "Screen status = " + SANotificationServiceConfig.gIsScreenOn + ", Cover status = " + SANotificationServiceConfig.gIsCoverOpen);
		
		IntentFilter intentFilterKnox = new IntentFilter();
		// Reads ACTION_RCP_POLICY_CHANGED and ACTION_NOTIFICATION_POLICY_CHANGED, which are
		// declared further down. As final Strings with constant initializers they are compile-time
		// constants, so their position has no effect.
		intentFilterKnox.addAction(ACTION_RCP_POLICY_CHANGED);
		intentFilterKnox.addAction(ACTION_NOTIFICATION_POLICY_CHANGED);
		registerReceiver(mKnoxShowDetailBR, intentFilterKnox);
		
	}
	
	/**
	 * Returns true only when a socket is stored and its connected accessory reports transport type
	 * 16. With no socket, the result is false.
	 */
	public boolean isCompanionMode() {
		boolean ret = false;
		if(__mSocketHandler!=null && __mSocketHandler.getConnectedPeerAgent().getAccessory().getTransportType() == 16) {
			SANotificationServiceLogger.d(TAG, "Companion Mode");
			ret = true; 
		}
		
		return ret;
	}
	
	/**
	 * Callers pass (1, true) when the link becomes usable and (0, false) when the connection is
	 * lost. A SecurityException from writing the system setting is swallowed, so the
	 * DEVICE_STATE_CHANGED broadcast is sent either way.
	 */
	private void notifyRichNotificationAvailable(int setValue, boolean setExtraValue)
	{
		try {
			Settings.System.putInt(this.getContentResolver(), "RICH_NOTIFICATION_AVAILABLE", setValue);
		} catch (SecurityException se) {
			SANotificationServiceLogger.d(TAG, "Rich notification available security exception" );
		}
		
		final Intent connState = new Intent("com.samsung.wmanager.rich_notification.DEVICE_STATE_CHANGED");
		connState.putExtra("isConnected", setExtraValue);
		sendBroadcast(connState);
	}

	/**
	 * Builds a two-bit code: vibration adds 1 and sound adds 2. For example, vibrate only gives 1,
	 * sound only gives 2, both give 3, and neither gives 0.
	 */
	private int getAlertType(StatusBarNotification sbn) {
		int iAlertType = 0;
		
		boolean bVibrate = false;
		boolean bSound = false;
		
		SANotificationServiceLogger.v(TAG, "sbn.getNotification().defaults = " + sbn.getNotification().defaults);
				
		// Any non-zero entry in the vibrate pattern counts as vibration, so an all-zero pattern
		// does not, but the DEFAULT_VIBRATE check below can still set it.
		if(sbn.getNotification().vibrate != null){
			for(int i = 0; i<sbn.getNotification().vibrate.length; i++){
				if( sbn.getNotification().vibrate[i] != 0 ) {
					SANotificationServiceLogger.v(TAG, "vibrate pattern found");
					bVibrate = true;
					break;
				}
			}
		}

		if ((sbn.getNotification().defaults & Notification.DEFAULT_VIBRATE) != 0) {
			SANotificationServiceLogger.v(TAG, "default vibration set");
			bVibrate = true;
		}

		// A sound URI counts only if its string form is non-empty. The DEFAULT_SOUND bit also
		// counts, so either source is enough.
		if(sbn.getNotification().sound != null && sbn.getNotification().sound.toString().length() > 0) {
			SANotificationServiceLogger.v(TAG, "sound URI found");
			bSound = true;
		}

		if ((sbn.getNotification().defaults & Notification.DEFAULT_SOUND) != 0) {
			SANotificationServiceLogger.v(TAG, "default sound set");
			bSound = true;
		}

		if(bVibrate) {
			iAlertType++;
		}
		if(bSound) {
			iAlertType += 2;
		}
		
		SANotificationServiceLogger.d(TAG, "iAlertType = " + iAlertType);

		return iAlertType;
	}

	/**
	 * Handles the unprotected main filter plus the permission-protected wear setting action. Most
	 * branches update a static flag in SANotificationServiceConfig and, for states that end a
	 * screen session, push scheduler commands 19 and 3.
	 */
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			SANotificationServiceLogger.d(TAG, "BroadcastReceiver in main, action : " + action);
			if ( action.equals(Intent.ACTION_SCREEN_OFF)) {
				// The screen-off work runs on a new thread, so the flag update and the scheduler
				// pushes happen off the receiver's thread. The pushes happen only while
				// gIsGearOnHand is true.
				new Thread(new Runnable() {
					@Override
					public void run() {

						SANotificationServiceLogger.d(TAG, "Intent.ACTION_SCREEN_OFF inside new Thread");
						SANotificationServiceConfig.gIsScreenOn = false;
						if(SANotificationServiceConfig.gIsGearOnHand) {
							SANotificationServiceForwardScheduler.getInstance().pushScheduler(19, null, (SANotificationServiceNotificationUnit) null, null, -1, -1, null, null, null);
							SANotificationServiceForwardScheduler.getInstance().pushScheduler(3, null, (SANotificationServiceNotificationUnit) null, null, -1, -1, null, null, null);
						}
						SANotificationServiceLogger.d(TAG, "ACTION_SCREEN_OFF ends");
					}
				}).start();
			}
			 else if ( action.equals("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE")) {
				// Values 0 and 1 mean on hand and anything else means off. A missing extra
				// defaults to 0, so it counts as on hand and triggers the 19/3 pushes.
				int value = intent.getIntExtra("value", 0);
				SANotificationServiceLogger.d(TAG, "Gear on off value: " + value);
				if ( value != 0 && value != 1 ) {
					SANotificationServiceConfig.gIsGearOnHand = false;
				} else {
					SANotificationServiceConfig.gIsGearOnHand = true;
				}
				if(SANotificationServiceConfig.gIsGearOnHand) {
					 SANotificationServiceForwardScheduler.getInstance().pushScheduler(19, null, (SANotificationServiceNotificationUnit) null, null, -1, -1, null, null, null);
					 SANotificationServiceForwardScheduler.getInstance().pushScheduler(3, null, (SANotificationServiceNotificationUnit) null, null, -1, -1, null, null, null);
				}
			}
			else if ( action.equals(Intent.ACTION_SCREEN_ON)) {
				SANotificationServiceConfig.gIsScreenOn = true;
			}

			else if (action.equals("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM")) {
				// Builds a notification unit from an external app's broadcast. Any exception in
				// the outer block, such as null extras, is caught and logged, so the receiver
				// never throws.
				try {

					SANotificationServiceNotificationUnit sNotification = new SANotificationServiceNotificationUnit();
					// Defaults to 2 when the extra is absent. The value is stored as the unit's
					// source and also decides how NOTIFICATION_APP_ICON is decoded below.
					int sourceType =  intent.getExtras().getInt("NOTIFICATION_VERSION", 2);
					
					sNotification.setPackageName(intent.getExtras().getString("NOTIFICATION_PACKAGE_NAME", ""));
					sNotification.setTime(intent.getExtras().getLong("NOTIFICATION_TIME", System.currentTimeMillis()));
					sNotification.setLine1(intent.getExtras().getString("NOTIFICATION_MAIN_TEXT", ""));
					sNotification.setLine2(intent.getExtras().getString("NOTIFICATION_TEXT_MESSAGE", ""));
					// Uses the same sentinel string that the system-listener path and
					// gearBroadcastReceiver use for a null or empty tag.
					sNotification.setTag("#%_VALUE_NULL_%#");
					sNotification.setSource(sourceType); // Mark as external source
					
					SANotificationServiceLogger.i(TAG, "ALERT Noti. Source Type = " + sourceType);

					try {
						// For type 2 the icon arrives as a string and is converted with
						// stringToByte; for type 3 it arrives as a byte array; for any other type
						// no thumbnail is set. Failures are caught here so the notification is
						// still forwarded.
						if(sourceType == 2){
							sNotification.setThumbnail(SANotificationServiceConvertUtil.stringToByte(intent.getExtras().getString("NOTIFICATION_APP_ICON", "")));
						}
						else if(sourceType == 3){
							sNotification.setThumbnail(intent.getExtras().getByteArray("NOTIFICATION_APP_ICON"));
						}

						if (sNotification.getThumbnail() != null) {
							SANotificationServiceLogger.v(TAG, "thumbnail size in bytes = " + sNotification.getThumbnail().length);
						} else {
							SANotificationServiceLogger.d(TAG, "thumbnail is null");
						}
					}
					catch (Exception excp) {
						SANotificationServiceLogger.d(TAG, "Thumbnail set failed. " + excp.getMessage());
						excp.printStackTrace();
					}

					sNotification.setAppliedItemDBID(intent.getExtras().getInt("NOTIFICATION_ITEM_IDENTIFIER", -1));
					sNotification.setNotificationID(intent.getExtras().getInt("NOTIFICATION_ID", -1));
					sNotification.setCustomField1(intent.getExtras().getString("NOTIFICATION_CUSTOM_FIELD1", ""));
					sNotification.setCustomField2(intent.getExtras().getString("NOTIFICATION_CUSTOM_FIELD2", ""));
					sNotification.setLaunchApplication(intent.getExtras().getString("NOTIFICATION_LAUNCH_INTENT", ""));
					sNotification.setLaunchAccApplication(intent.getExtras().getString("NOTIFICATION_LAUNCH_TOACC_INTENT", ""));
					sNotification.setContactName(intent.getExtras().getString("NOTIFICATION_CONTACT_NAME", ""));
					sNotification.setIsPopUp(true);
					// The window id is derived from the package and notification id read above, so
					// those setters must run first. The third argument is null on this external
					// path.
					sNotification.setWindowID(SANotificationServiceConvertUtil.generateWindowId(sNotification.getPackage(),sNotification.getNotificationID(),null));
					
					try{
						// The whole extras bundle is also kept as JSON. If conversion fails, the
						// unit is still queued with its JSON string unset.
						sNotification.setJsonString(SANotificationServiceConvertUtil.ConvertBundleToJson(intent.getExtras()));	
					}
					catch(Exception e){
						SANotificationServiceLogger.d(TAG, "Failed to put the bundle extra");
					}
						
					// The push itself goes to the scheduler singleton; __forwardManager only acts
					// as a gate, so nothing is queued after onDestroy has nulled it.
					if(__forwardManager!=null) {
						SANotificationServiceForwardScheduler.getInstance().pushScheduler(11, null, sNotification, null, -1, -1, null, null, null);
					}
					else {
						SANotificationServiceLogger.d(TAG, "__forwardManager == null");
					}
				}
				catch(Exception e){
					SANotificationServiceLogger.d(TAG, "External notificaiton push failed. " + e.getMessage());
					e.printStackTrace();
				}
			}
			else if (Intent.ACTION_DOCK_EVENT.equals(action)) {
			    // A missing dock-state extra reads as -1 and is ignored. UNDOCKED clears gIsDocked
			    // and pushes 19 and 3, and every other state counts as docked.
			    int state = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);
			    if (state != -1) {
			        if (state == Intent.EXTRA_DOCK_STATE_UNDOCKED) {
			            SANotificationServiceLogger.d(TAG, "something is unDocked");
						SANotificationServiceConfig.gIsDocked = false;
						SANotificationServiceForwardScheduler.getInstance().pushScheduler(19, null, (SANotificationServiceNotificationUnit) null, null, -1, -1, null, null, null);
						SANotificationServiceForwardScheduler.getInstance().pushScheduler(3, null, (SANotificationServiceNotificationUnit) null, null, -1, -1, null, null, null);
			        }
			        else {
			        	SANotificationServiceLogger.d(TAG, "something is Docked");
			        	SANotificationServiceConfig.gIsDocked = true;
			        }
			    }
			}
			else if (action.equals("com.samsung.android.hostmanager.service.START")) {
				bindHostManager();
			}
			else if (action.equals("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM")) {
				try {
					// Only the package name and id are copied into a bare unit for command 14. A
					// missing id becomes -1, and a missing package leaves the name null.
					int nID = intent.getIntExtra("NOTIFICATION_ID", -1);
					String packageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");

					SANotificationServiceNotificationUnit sNoti = new SANotificationServiceNotificationUnit(); 
					sNoti.setPackageName(packageName);
					sNoti.setNotificationID(nID);

					SANotificationServiceForwardScheduler.getInstance().pushScheduler(14, null, sNoti, null, -1, -1, null, null, null);
				}
				catch(Exception e) {
					SANotificationServiceLogger.d(TAG, e.getMessage());
				}
			}
			else if ( action.equals("com.samsung.cover.OPEN")) {

				// The extra defaults to true, so a cover broadcast without coverOpen is treated as
				// open and pushes nothing.
				Boolean coverOpen = intent.getBooleanExtra("coverOpen", true);
				if (coverOpen) {
					SANotificationServiceLogger.d(TAG, "coverOpen true");
					SANotificationServiceConfig.gIsCoverOpen = true;
				}
				else {
					SANotificationServiceLogger.d(TAG, "coverOpen false");
					SANotificationServiceConfig.gIsCoverOpen = false;
					SANotificationServiceForwardScheduler.getInstance().pushScheduler(19, null, (SANotificationServiceNotificationUnit) null, null, -1, -1, null, null, null);
					SANotificationServiceForwardScheduler.getInstance().pushScheduler(3, null, (SANotificationServiceNotificationUnit) null, null, -1, -1, null, null, null);
				}
			}
			else if ( action.equals(Intent.ACTION_SHUTDOWN) ||
					action.equals(ACTION_BACKUP_LOG)) {
				// A new task is posted per broadcast. Several shutdown or backup broadcasts
				// therefore run several dumps in sequence on the main thread.
				SANotificationServiceMain.ShutdownTask shutdownTask = new SANotificationServiceMain.ShutdownTask();
				mShutdownHandler.post(shutdownTask);
			}
		}
	};

	/**
	 * Static, so the posted Runnable holds no reference to the service instance.
	 */
	static class ShutdownTask implements Runnable {

		@Override
		public void run() {
			SANotificationServiceLogger.d(TAG, "ShutdownTask - run filedump for shutdown");
			MLogger.dumpAllCategories();
			MLogger.copyToSdcardAllCategories();
		}
	}
	
	/**
	 * Receives only permission-protected host-manager actions. The three block/unblock branches
	 * each wrap the package name in a JSON message from JSONUtil and queue it with a distinct
	 * command: 20, 22 or 21.
	 */
	private final BroadcastReceiver broadcastReceiver_HM = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			SANotificationServiceLogger.d(TAG, "BroadcastReceiver in main, action : " + action);
			if(action.equals("android.intent.action.GEAR_APP_BLOCKED_FROM_GM")) {
				// applicationName is used only in the log; only the package name goes into the
				// unit and the JSON.
				final String applicationName = intent.getStringExtra("application_name");
				final String applicationPkg= intent.getStringExtra("package_name");
				
				SANotificationServiceLogger.d(TAG, "ACTION : GEAR APP BLOCKED - " + applicationName + " : " + applicationPkg);
				SANotificationServiceNotificationUnit sNotification = new SANotificationServiceNotificationUnit();
				sNotification.setPackageName(applicationPkg);

				JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_REQ, applicationPkg);
				sNotification.setJsonString(json.toString());
				SANotificationServiceForwardScheduler.getInstance().pushScheduler(20, null, sNotification, null, -1, -1, null, null, null);
			} 
			else if(action.equals("android.intent.action.GEAR_APP_UNBLOCKED_FROM_GM")) {
				final String applicationName = intent.getStringExtra("application_name");
				final String applicationPkg= intent.getStringExtra("package_name");
				
				SANotificationServiceLogger.d(TAG, "ACTION : GEAR APP UNBLOCKED - " + applicationName + " : " + applicationPkg);
				SANotificationServiceNotificationUnit sNotification = new SANotificationServiceNotificationUnit();
				sNotification.setPackageName(applicationPkg);

				JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_REQ, applicationPkg);
				sNotification.setJsonString(json.toString());
				SANotificationServiceForwardScheduler.getInstance().pushScheduler(22, null, sNotification, null, -1, -1, null, null, null);
			} 
			else if(action.equals("android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR")) {
				final String applicationPkg= intent.getStringExtra("package_name");
				SANotificationServiceLogger.d(TAG, "[wapps] ACTION : GEAR APP BLOCKED FROM GEAR - " + applicationPkg);
				SANotificationServiceNotificationUnit sNotification = new SANotificationServiceNotificationUnit();
				sNotification.setPackageName(applicationPkg);

				// The extra argument 1 is passed with the block response message for the
				// blocked-from-device case only.
				JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_RES, applicationPkg, 1);
				sNotification.setJsonString(json.toString());
				SANotificationServiceForwardScheduler.getInstance().pushScheduler(21, null, sNotification, null, -1, -1, null, null, null);
			} 
			
			else if ( action.equals("android.intent.hostmanager.action.NOTIFICATION_APP_NAME_UPDATE")) {
				SANotificationServiceLogger.d(TAG, "ACTION_NOTIFICATION_APP_NAME_UPDATE");
				// run is called directly, so this work executes synchronously on the receiver's
				// thread; no new thread is started.
				Runnable tempRun = new Runnable() {
					@Override
					public void run() {
						if(__forwardManager != null) {
							__forwardManager.clearAppData("", "");
						} else {
							SANotificationServiceLogger.d(TAG, "FwManager is null");
						}
					}
				};
				tempRun.run();
			}

			else if ( action.equals("com.sec.android.app.MGR_B_SETUPWIZARD_FINISHED_MESSAGAE_REQ")) {
				// Clears the forward manager's data for the connected device and then the light
				// DB. Both happen only when __forwardManager is non-null.
				Runnable tempRun = new Runnable() {
					@Override
					public void run() {
						if(__forwardManager != null) {
							__forwardManager.clearAppDataForConnectedDevice();
							SANotificationServiceConfig.gDbProvider.clearDataFromLightDB();
							SANotificationServiceLogger.d(TAG, "ACTION_DEVICE_RESET received, DB cleared ");
						} else {
							SANotificationServiceLogger.d(TAG, "FwManager is null");
						}
					}
				};
				tempRun.run();
			}

			else if ( action.equals("com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI")) {
				// The plugin name defaults to an empty string. Only the exact value Gear1 stops
				// the service; any other value proceeds with the host-manager and handshake logic.
				String sDeviceType = intent.getExtras().getString("plugin", "");
				SANotificationServiceLogger.d(TAG, "ACTION_PLUGIN_CHANGE_NOTI received, Plugin = " + sDeviceType);
				if(sDeviceType.equals("Gear1")) {
					SANotificationServiceLogger.d(TAG, sDeviceType + " Detected, killing process");
					SANotificationServiceMain.this.stopSelf();
				}
				else {
					// Without a host-manager binding, the handshake is deferred through bHandleSAP
					// and completed in mHMServiceConn once the bind succeeds.
					if(SANotificationServiceConfig.gHMInterface == null) {
						bHandleSAP = true;
						bindHostManager();
					}
					else {
						SANotificationServiceLogger.v(TAG, "HM already binded. so get ProtocolVersion and HANDLE SAP");
						// Only the string 2 changes protocol_Version. Null, empty or any other
						// value leaves the current setting as it is.
						final String protocolVersion = __mICService.getProtocolVersion();
						if(protocolVersion != null && protocolVersion.length() > 0) {
							SANotificationServiceLogger.d(TAG, "inside broadcast : current protocol_version = " + SANotificationServiceConfig.protocol_Version + ", new = " + protocolVersion );
							if(protocolVersion.equals("2")) {
								SANotificationServiceConfig.protocol_Version = 2;
							} 
						}                    
						isConnectionAvailable = true;
						notifyRichNotificationAvailable(1, true);
						// The peer address has its prefix removed before the comparison, so
						// SAMSUNG_ACCESSARY__AB becomes AB. Command 13 is pushed only when that
						// equals the connected device ID; otherwise bHandleSAP is set for a later
						// connection response.
						if( __mSocketHandler!=null && __mSocketHandler.getConnectedPeerAgent().getAccessory().getAddress().replace("SAMSUNG_ACCESSARY__", "").equals(SANotificationServiceNotificationServiceAPI.getConnectedDeviceID())) {
							SANotificationServiceForwardScheduler.getInstance().pushScheduler(13, null, (SANotificationServiceNotificationUnit) null, null, -1, -1, null, null, null);
						}
						else {
							bHandleSAP = true;
						}
					}

					// Image-cache upkeep runs on this receiver thread: the timing check may start
					// its own thread, and then deleteExpiredImage runs synchronously.
					if(SANotificationServiceConfig.gDbProvider != null) {
						Runnable tempRun = new Runnable() {
							@Override
							public void run() {
								checkImageCacheDBDeletingTiming();
								SANotificationServiceConfig.gDbProvider.deleteExpiredImage();
							}
						};
						tempRun.run();
					} 
				}
			}
			else if ( action.equals("com.samsung.android.app.watchmanager.widget.SAPCONNECT")) {
				// Follows the same path as the plugin-change branch, except there is no Gear1
				// check and the image-cache step runs only after the binding logic. deviceName is
				// only logged.
				String deviceName = intent.getExtras().getString("deviceName", "");
				SANotificationServiceLogger.d(TAG, "SAPCONNECT received, Plugin = " + deviceName);
				if(SANotificationServiceConfig.gHMInterface == null) {
					bHandleSAP = true;
					bindHostManager();
				}
				else {
					SANotificationServiceLogger.d(TAG, "HM already binded. so get ProtocolVersion and HANDLE SAP");
					final String protocolVersion = __mICService.getProtocolVersion();
					if(protocolVersion != null && protocolVersion.length() > 0) {
						SANotificationServiceLogger.d(TAG, "inside broadcast : current protocol_version = " + SANotificationServiceConfig.protocol_Version + ", new = " + protocolVersion );
						if(protocolVersion.equals("2")) {
							SANotificationServiceConfig.protocol_Version = 2;
						} 
					}                    
					isConnectionAvailable = true;
					notifyRichNotificationAvailable(1, true);
					if( __mSocketHandler!=null && __mSocketHandler.getConnectedPeerAgent().getAccessory().getAddress().replace("SAMSUNG_ACCESSARY__", "").equals(SANotificationServiceNotificationServiceAPI.getConnectedDeviceID())) {
						SANotificationServiceForwardScheduler.getInstance().pushScheduler(13, null, (SANotificationServiceNotificationUnit) null, null, -1, -1, null, null, null);
					}
					else {
						bHandleSAP = true;
					}
				}
				if(SANotificationServiceConfig.gDbProvider != null) {
					Runnable tempRun = new Runnable() {
						@Override
						public void run() {
							checkImageCacheDBDeletingTiming();
							SANotificationServiceConfig.gDbProvider.deleteExpiredImage();
						}
					};
					tempRun.run();
				} 
			}
		}
	};
	
	/**
	 * Any package install or removal drops the forward manager's stored data for that package.
	 */
	private final BroadcastReceiver packageBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			SANotificationServiceLogger.d(TAG, "PackageBroadcastReceiver in main, action : " + action);

			if ( action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REMOVED) ) {
				String packageName = intent.getData().toString();

				if(packageName != null && packageName.length() > 0) {
					String required = "package:";

					// The data URI string has the form package:name, so the prefix is removed. For
					// example, package:a.b becomes a.b; a string without the prefix is used
					// unchanged.
					if (packageName.startsWith(required)) {
						packageName = packageName.substring(required.length());
					}

					if(__forwardManager != null) {
						__forwardManager.clearAppDataByPackageName(packageName);
					} else {
						SANotificationServiceLogger.d(TAG, "FwManager is null");
					}
				}
				else {
					SANotificationServiceLogger.d(TAG, "Package Changed but package name is null or length == 0");
				}
			}
		}
	};

	/**
	 * Lets the peer side clear a notification from the phone's panel through whichever system
	 * listener matches the API level.
	 */
	private final BroadcastReceiver gearBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if(action.equals("com.samsung.accessory.goproviders.sanotificationservice.ACTION_CLEAR_NOTIFICATION_FROM_GEAR")) {
				String packageName = intent.getExtras().getString("packageName", "");
				String tag = intent.getExtras().getString("tag", "");
				int notificaitonId = intent.getIntExtra("notificationId", -1);
				SANotificationServiceLogger.d(TAG, "ACTION_CLEAR_NOTIFICATION_FROM_PANEL / packageName : " + packageName + ", tag : " + tag + ", notificaitonId : " + notificaitonId);

				// An empty or missing tag is mapped to the same null-tag sentinel used when the
				// notification was forwarded, so the identifiers line up.
				if(tag.equals("")) {
					tag = "#%_VALUE_NULL_%#";
				}

			      // From KitKat on, gSystemListener19 is used, otherwise gSystemListener. Nothing
			      // happens if that listener is not registered yet, the package is empty or the id
			      // is -1.
			      if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					if(SANotificationServiceConfig.gSystemListener19 != null && !packageName.equals("") && notificaitonId != -1){
						SANotificationServiceConfig.gSystemListener19.clearNotificationFromPanel(notificaitonId, packageName, tag);
					}
			      } else {
			    	  if(SANotificationServiceConfig.gSystemListener != null && !packageName.equals("") && notificaitonId != -1){
							SANotificationServiceConfig.gSystemListener.clearNotificationFromPanel(notificaitonId, packageName, tag);
						}
			      }
			}
		}
	};

	/**
	 * onBind returns this Messenger's binder, so every bound client talks to IncomingHandler. The
	 * Handler is created during construction, so it uses that thread's looper.
	 */
	private final Messenger mMessenger = new Messenger(new IncomingHandler());

	/**
	 * Message codes: 0 registers a listener, 1 converts a StatusBarNotification, 2 forwards a
	 * prepared queue object, and 3 queues a sync. Every exception is caught and logged, so one bad
	 * message does not stop the handler.
	 */
	@SuppressLint("HandlerLeak")
	private class IncomingHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			try{
				SANotificationServiceLogger.d(TAG, "handleMessage()");

				switch(msg.what){
				// Stores the listener object only when none is registered for the current API
				// level, so the first registration wins. From KitKat on, the object must be a
				// SANotificationServiceSystemNotificationListenerWithMusic, otherwise a
				// SANotificationServiceSystemNotificationListener.
				case 0:
				{
					SANotificationServiceLogger.v(TAG, "MSG_OBJECT_REF :");
					
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
						if(msg.obj != null && SANotificationServiceConfig.gSystemListener19 == null) {

							SANotificationServiceConfig.gSystemListener19 = (SANotificationServiceSystemNotificationListenerWithMusic) msg.obj;
							
						} else { 
							SANotificationServiceLogger.d(TAG, "gSystemListener19 == NULL"); 
						}
					} else {
						if(msg.obj != null && SANotificationServiceConfig.gSystemListener == null) {

							SANotificationServiceConfig.gSystemListener = (SANotificationServiceSystemNotificationListener) msg.obj;
							
						} else { 
							SANotificationServiceLogger.d(TAG, "gSystemListener == NULL"); 
						}
					}
					
					// arg1 == 1 asks for the handshake. When the host manager is not bound yet,
					// the bind is started with bHandleSAP set; when it is already bound, nothing
					// happens here.
					if(msg.arg1 == 1 && SANotificationServiceConfig.gHMInterface == null) {
						SANotificationServiceLogger.d(TAG, "Hanlde SAP schedule from Listener Service");
						bHandleSAP = true;
						bindHostManager();
					} 
					break;
				}
				case 1:
				{
					// Converts the notification into a unit plus a JSON object that mirrors most
					// of its fields, then queues it through pushSchedulerForParseAndForward.
					SANotificationServiceLogger.d(TAG, "MSG_NOTIFICATION_43_FORWARD");
					StatusBarNotification sbn = (StatusBarNotification) msg.obj;
					int userId;
					
					// User ids 195 to 199 become 0. Otherwise the id is kept, except on
					// non-Samsung-config devices where ids of 0 or below become 0; for example, -1
					// becomes 0 and 10 stays 10.
					if( sbn.getUserId() >= 195 && sbn.getUserId() <= 199) {
						userId = 0;
					} else {
						userId = sbn.getUserId();
						
						if( !SANotificationServiceConfig.isSamsungDevice() && userId <= 0 ) {
							userId = 0;
						}
					}
					
					// The high-priority flag is true only for PRIORITY_HIGH exactly, so
					// PRIORITY_MAX notifications pass false.
					SANotificationServiceNotificationUnit sNotification = new SANotificationServiceNotificationUnit(
							sbn.getPackageName(),
							userId,
							sbn.getNotification().when, 
							sbn.getId(),
							sbn.getTag(), 
							sbn.getNotification().priority == Notification.PRIORITY_HIGH, null);  
					sNotification.setWindowID(sbn);
					sNotification.setIsPopUp(true);
					int color = 0;
					
					// Notification.color exists only from API 21, so older platforms send 0.
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
						color = sbn.getNotification().color;				
					}
					
					sNotification.setColor(color);
					
					if(sNotification.getTag() == null)
					{
						sNotification.setTag("#%_VALUE_NULL_%#");
					}
		
					Notification noti = sbn.getNotification();
					sNotification.setGroupKey(NotificationCompat.getGroup(noti));
					sNotification.setSortKey(NotificationCompat.getSortKey(noti));
					
					Bundle extras = NotificationCompat.getExtras(noti);
					
					// For user ids of 100 or more above KitKat, the sanitize flag comes from
					// knoxSanitizeHashmap. The three listed email packages are always sanitized. A
					// sanitized unit skips every content extra below as well as the extender,
					// action and image steps.
					if(userId >= 100 && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
						Boolean isKnoxSanitized = knoxSanitizeHashmap.get(userId);
						if(isKnoxSanitized == null) isKnoxSanitized = false;
						sNotification.setIsKnoxSanitized(isKnoxSanitized);
						
						SANotificationServiceLogger.d(TAG, "Sanitized "+ knoxSanitizeHashmap.get(userId));
						
						if(sNotification.getPackage().equals("com.samsung.android.email.ui")
								|| sNotification.getPackage().equals("com.android.email")
								|| sNotification.getPackage().equals("com.samsung.android.email.provider")
								 ) {
							sNotification.setIsKnoxSanitized(true);
							sNotification.setIsSamsungEmail(true);
						}
					}
					
					JSONObject jsonObj = new JSONObject();

					// Each text extra goes through makeHtmlString and is written both to the unit
					// and to jsonObj. Keys with a null value are skipped.
					if ( extras != null && !sNotification.getIsKnoxSanitized()) {
						if (extras.containsKey(NotificationCompat.EXTRA_TITLE)) {
							Object strObj = extras.get(NotificationCompat.EXTRA_TITLE);
							if (strObj != null){
								String str = SANotificationServiceConfig.makeHtmlString(strObj, true);
								sNotification.setContentTitle(str);
								jsonObj.put("CONTENT_TITLE", str);
							}
						}
						if (extras.containsKey(NotificationCompat.EXTRA_TEXT)) {
							Object strObj = extras.get(NotificationCompat.EXTRA_TEXT);
							if (strObj != null){
								String str = SANotificationServiceConfig.makeHtmlString(strObj, true);
								sNotification.setContentText(str);
								jsonObj.put("CONTENT_TEXT", str);
							}
						}

						// The small icon resource id is resolved with a badge for the unit's user
						// id. For the one hard-coded package without a large icon bitmap, the
						// small icon is resized to 100x100 and used as the large icon.
						if(extras.containsKey(Notification.EXTRA_SMALL_ICON)) {
							int id = extras.getInt(Notification.EXTRA_SMALL_ICON);
							byte[] temp = SANotificationServiceConfig.getPackageResourceWithBadge(sbn.getPackageName(), sNotification.getNotificationUserId(), id);
							sNotification.setSmallIcon(temp);
							
							if(sbn.getPackageName().equals("com.google.android.googlequicksearchbox")) {
								Bitmap bitmap = (Bitmap)extras.get(Notification.EXTRA_LARGE_ICON);
								if(bitmap == null){
									Bitmap temp_large_icon = SANotificationServiceConvertUtil.byteArrayToBitmap(sNotification.getSmallIcon());
									byte[] tmp_large = SANotificationServiceConvertUtil.convertResizeBitmapToByte(temp_large_icon, 100, 100);
									if(tmp_large != null) {
										sNotification.setLargeIcon(tmp_large);
									} else {
										SANotificationServiceLogger.v(TAG, "tmp_large_icon byte is null");
									}
								} else {
									SANotificationServiceLogger.v(TAG, "GoogleNow Large Icon is not Null");
								}
							}
						}

						// A present large icon bitmap is stored as a scaled PNG and replaces any
						// large icon set in the small-icon branch. A null scaling result leaves
						// the unit unchanged.
						if (extras.containsKey(Notification.EXTRA_LARGE_ICON)){
							Bitmap bitmap = (Bitmap)extras.get(Notification.EXTRA_LARGE_ICON);
							if(bitmap != null){
								SANotificationServiceLogger.v(TAG, "large_icon width : " + bitmap.getWidth());
								SANotificationServiceLogger.v(TAG, "large_icon height : " + bitmap.getHeight());

								byte[] tmpArr = SANotificationServiceConvertUtil.getB3ScaledPNGImage(bitmap);
								if(tmpArr != null){
									sNotification.setLargeIcon(tmpArr);
								} else {
									SANotificationServiceLogger.v(TAG, "tmpArr is null");
								}
							}
							else {
								SANotificationServiceLogger.v(TAG, sbn.getPackageName() + " bitmap==null");
							}
						}
						else {
							SANotificationServiceLogger.v(TAG, sbn.getPackageName() + " doesn't have large Icon");
						}

						if (extras.containsKey(NotificationCompat.EXTRA_PICTURE)){
							Bitmap bitmap = (Bitmap)extras.get(NotificationCompat.EXTRA_PICTURE);
							if(bitmap != null){
								SANotificationServiceLogger.v(TAG, "big_picture width : " + bitmap.getWidth());
								SANotificationServiceLogger.v(TAG, "big_picture height : " + bitmap.getHeight());
								byte[] tmpArr = SANotificationServiceConvertUtil.getB3ScaledJpegImage(bitmap);
								if(tmpArr != null) {
									sNotification.setBigpicture(tmpArr);
								}
							}
						}

						// contentText is read back from jsonObj, so it is the HTML form produced
						// above, or empty when there was no text. The class of the first line
						// alone decides which branch handles every line.
						if (extras.containsKey(NotificationCompat.EXTRA_TEXT_LINES)) {
							String contentText = "";
							if(jsonObj.has("CONTENT_TEXT")) {
								contentText = jsonObj.getString("CONTENT_TEXT");
							}
							Object[] xSeq = (Object[]) extras.get(NotificationCompat.EXTRA_TEXT_LINES);

							if ( xSeq != null && xSeq.length > 0){
								String line = "";

								// Spannable lines are converted to HTML with per-line tags
								if (xSeq[0].getClass().getSimpleName().equals("SpannableString")) {
									// Only the first line is passed true; each line also passes
									// its index, and the pieces are concatenated without a
									// separator.
									for (int i = 0; i < xSeq.length; i++) {
										if (i == 0) {
											line = line.concat(SANotificationServiceConfig.makeHtmlStringWithTags(xSeq[i], true, i));

										} else {
											line = line.concat(SANotificationServiceConfig.makeHtmlStringWithTags(xSeq[i], false, i));
										}
									}
									
									SANotificationServiceLogger.d(TAG, "[span] setAddLine : " + line);
									sNotification.setAddline(line);
									jsonObj.put("ADD_LINE", line);
								}
								else {
									// Plain lines are joined with a newline after each. For
									// example, a and b give a\nb\n; a result over 2048 characters
									// keeps its first 2047.
									for (int i = 0; i < xSeq.length; i++) {
										line = line.concat(xSeq[i]+ "\n");
									}
									if ( line.length() > 2048) {
										line = line.substring(0, 2047);
									}
									// The last character is removed before comparing, so for lines
									// a and b the compared string is a\nb. When it equals the
									// content text, the lines are dropped as a duplicate.
									if(!contentText.equals(line.substring(0,line.length() - 1))) {
										sNotification.setAddline(line);
										jsonObj.put("ADD_LINE", line);
									}
									else {
										SANotificationServiceLogger.d(TAG, "Text lines and content text is same. Discard text lines");
									}
								}
							}
							else {
								SANotificationServiceLogger.d(TAG, "EXTRA_TEXT_LINES IS NULL");
							}
						}

						if (extras.containsKey(NotificationCompat.EXTRA_SUMMARY_TEXT)) {
							Object strObj = extras.get(NotificationCompat.EXTRA_SUMMARY_TEXT);
							if (strObj != null){
								String str = SANotificationServiceConfig.makeHtmlString(strObj,true);
								sNotification.setSummaryText(str);
								jsonObj.put("SUMMARY_TEXT", str);
							}
						}

						if (extras.containsKey(NotificationCompat.EXTRA_BIG_TEXT)) {
							Object strObj = extras.get(NotificationCompat.EXTRA_BIG_TEXT);
							if (strObj != null){
								String str = SANotificationServiceConfig.makeHtmlString(strObj, true);
								sNotification.setBigText(str);
								jsonObj.put("BIG_CONTENT_TEXT", str);
								SANotificationServiceLogger.d(TAG, "bigcontent length : "+sNotification.getBigText().length());
							}
						}

						// Read by its raw key string; the value goes to both the unit and
						// BIG_CONTENT_TITLE.
						if (extras.containsKey("android.title.big")) {
							Object strObj = extras.get("android.title.big");
							if (strObj != null){
								String big_title = SANotificationServiceConfig.makeHtmlString(strObj, true);
								sNotification.setBigContentTitle(big_title);
								SANotificationServiceLogger.d(TAG, "bigcontent length: "+sNotification.getBigContentTitle().length());
								jsonObj.put("BIG_CONTENT_TITLE", big_title);
							}
						}

						if (extras.containsKey(NotificationCompat.EXTRA_LARGE_ICON_BIG)){
							Bitmap bitmap = (Bitmap)extras.get(NotificationCompat.EXTRA_LARGE_ICON_BIG);
							if(bitmap != null) {
								SANotificationServiceLogger.v(TAG, "big_large_icon width : " + bitmap.getWidth());
								SANotificationServiceLogger.v(TAG, "big_large_icon height : " + bitmap.getHeight());

								byte[] tmpArr = SANotificationServiceConvertUtil.getB3ScaledPNGImage(bitmap);
								if(tmpArr != null) {
									sNotification.setBigLargeIcon(tmpArr);
								}
							}
						}

						if (extras.containsKey(NotificationCompat.EXTRA_INFO_TEXT)) {
							Object strObj = extras.get(NotificationCompat.EXTRA_INFO_TEXT);
							if (strObj != null){
								String str = SANotificationServiceConfig.makeHtmlString(strObj, true);
								sNotification.setInfoText(str);
								jsonObj.put("INFO_TEXT", str);
							}
						}

						if (extras.containsKey(NotificationCompat.EXTRA_SUB_TEXT)) {
							Object strObj = extras.get(NotificationCompat.EXTRA_SUB_TEXT);
							if (strObj != null){
								String str = SANotificationServiceConfig.makeHtmlString(strObj, true);
								sNotification.setExtraSubText(str);
								jsonObj.put("SUB_TEXT", str);
							}
						}

						// Only the value 1 sets the routing condition and writes the key to
						// jsonObj; other values are ignored.
						if (extras.containsKey("[NS]extra_enable_panel_noti")) {
							int isEnabled = extras.getInt("[NS]extra_enable_panel_noti");
							if(isEnabled == 1) {
								sNotification.setRoutingCondition(true);
								SANotificationServiceLogger.i(TAG, "EXTRA_ENABLE_PANEL_NOTI : ENABLE_NOTIFICATION");
								jsonObj.put("[NS]extra_enable_panel_noti", 1);
							}
						}
					} else {
						SANotificationServiceLogger.i(TAG, "Notification bundle is null or knox sanitized");
					}

					// Flags, alert type and source are set for every notification, sanitized or
					// not.
					int iAlertType = getAlertType(sbn);

					// The bit 0x200 is ORed into the notification's own flags object when it is a
					// group summary. Both the stored flags and the Notification passed to the
					// scheduler therefore carry it.
					if(NotificationCompat.isGroupSummary(sbn.getNotification())){
						sbn.getNotification().flags |= 0x200;
					}

					sNotification.setAllFlag(sbn.getNotification().flags);
					jsonObj.put("NOTIFICATION_ALL_FLAG", sbn.getNotification().flags);
					SANotificationServiceLogger.d(TAG, "all flag = " + sbn.getNotification().flags);

					jsonObj.put("NOTIFICATION_ALERT_TYPE", iAlertType);
					sNotification.setAlertType(iAlertType);
					sNotification.setSource(5);	// From SystemNotificationListener

					// Extenders, actions and image URI lists are built only for unsanitized
					// notifications.
					if(!sNotification.getIsKnoxSanitized()) {
						
						// extraextenderJson
						sNotification.setExtraExtender(SANotificationServiceWearableJsonBuilder.buildExtraJson(sbn.getNotification()));
						
						if(sNotification.getExtraExtender() != null && sNotification.getExtraExtender().length() > 0) {
							SANotificationServiceLogger.v(TAG, "ExtraExtender is found");
							jsonObj.put("NOTIFICATION_EXTRA_EXTENDER", sNotification.getExtraExtender());
						} else {
							SANotificationServiceLogger.d(TAG, "ExtraExtender is not found");
						}
						
						SANotificationServiceLogger.v(TAG, "sNotification.getExtraExtender(): " + sNotification.getExtraExtender());
						
						// wearable extendersJson
						
						sNotification.setWearExtender(SANotificationServiceConfig.gExtenderManager.makeProtocol(sbn.getNotification(),sbn.getPackageName()));
						
						if(sNotification.getWearExtender() != null && sNotification.getWearExtender().length() > 0) {
							SANotificationServiceLogger.d(TAG, "WearExtender action found");
							jsonObj.put("NOTIFICATION_WEARABLE_EXTEND_JSON", sNotification.getWearExtender());
						} else {
							SANotificationServiceLogger.d(TAG, "WearExtender is not found");
						}

						// At most three actions with distinct titles are kept, with ids 0, 1 and
						// 2. For titles A, A, B, C, D, the second A is skipped and D is never
						// reached.
						if (NotificationCompat.getActionCount(noti) > 0) {
							int action_id = 0;
							List<String> tempActionTitleList = new ArrayList<String>();
							
							for (int index = 0; index < NotificationCompat.getActionCount(noti) && action_id < 3; index++) {
								NotificationCompat.Action _action = NotificationCompat.getAction(noti,index);
								
								if(!tempActionTitleList.contains(_action.title.toString())) {
									SANotificationServiceNotificationAction actionObj = new SANotificationServiceNotificationAction();
									actionObj.setId(action_id);
									actionObj.setPendingIntent(_action.actionIntent);
									
									SANotificationServiceConfig.getPackageResource(sNotification.getPackage(), _action.icon);
									actionObj.setThumbNail(SANotificationServiceConfig.getPackageResource(sNotification.getPackage(), _action.icon));

									// An action icon becomes a cached image URI only when its
									// resource bytes are non-empty.
									if(actionObj.getThumbNail() != null && actionObj.getThumbNail().length > 0) {
										String uri = SANotificationServiceWearableJsonBuilder.getCachedImageUri(actionObj.getThumbNail());
										actionObj.setThumbNailURI(uri);
										SANotificationServiceLogger.v(TAG, "Panel action image uri added:" + uri);
									}

									actionObj.setTitle(_action.title.toString());
									sNotification.addAction(actionObj);
									action_id++;
									tempActionTitleList.add(_action.title.toString());
									SANotificationServiceLogger.d(TAG, "Added action.title = " + _action.title);
								} else {
									SANotificationServiceLogger.d(TAG, "Duplicate action.title = " + _action.title);
								}
							}
							tempActionTitleList.clear();
							jsonObj.put("NOTIFICATION_ACTION_LIST", sNotification.getActionListJSONFormat().toString());
						}

						// Both URI lists are read from SANotificationServiceWearableJsonBuilder
						// after the extender and action steps above have run. Each non-empty list
						// is written as a JSON array of URI strings.
						sNotification.setImageForSendUris(SANotificationServiceWearableJsonBuilder.getImageForSendUris());
						sNotification.setAllImageUris(SANotificationServiceWearableJsonBuilder.getAllImageUris());

						if (!sNotification.getAllImageUris().isEmpty()) {
							SANotificationServiceLogger.v(TAG, "All imageUri list to bundle");
							JSONArray arr = new JSONArray();
							for (Uri uri : sNotification.getAllImageUris()) {
								arr.put(uri.toString());
							}

							jsonObj.put("NOTIFICATION_ALL_IMAGE_LIST", arr);
						} else {
							SANotificationServiceLogger.v(TAG, "All imageUri list is empty");
						}

						if (!sNotification.getImageForSendUris().isEmpty()) {
							SANotificationServiceLogger.v(TAG, "Image for send list to bundle");
							JSONArray arr = new JSONArray();
							for (Uri uri : sNotification.getImageForSendUris()) {
								arr.put(uri.toString());
							}

							jsonObj.put("NOTIFICATION_IMAGE_FOR_SEND_LIST", arr);
						} else {
							SANotificationServiceLogger.v(TAG, "Image for send list is empty");
						}
					}
					
					// Group and sort keys are written for every notification, sanitized or not.
					jsonObj.put("NOTI_GROUP_KEY", sNotification.getGroupKey());
					jsonObj.put("NOTI_SORT_KEY", sNotification.getSortKey());
					
					sNotification.setJsonString(jsonObj.toString());
					SANotificationServiceLogger.p(TAG, "jsonObj : ", jsonObj.toString());
					// The unit and the original Notification are queued together as command 6.
					pushSchedulerForParseAndForward(sNotification, sbn.getNotification());
					break;
				}
				// Uses the same command 6 as the converted notification path, but with a unit and
				// bar notification already prepared by the sender.
				case 2: {
					SANotificationServiceMessageQueueObject msgObj = (SANotificationServiceMessageQueueObject) msg.obj;
					SANotificationServiceForwardScheduler.getInstance().pushScheduler(6, null, msgObj.notification, null, -1, -1, null, null, msgObj.barNoti);
					break;
				}
				case 3:
				{
					SANotificationServiceLogger.i(TAG, "MSG_NOTIFICATION_SYNC");
					SANotificationServiceForwardScheduler.getInstance().pushScheduler(10, null, (SANotificationServiceNotificationUnit) msg.obj, null, -1, -1, null, null, null);
					break; 
				}
				// Any other code falls through to Handler's default handling.
				default:
					SANotificationServiceLogger.d(TAG, "default");
					super.handleMessage(msg);
				}
			}
			catch(Exception e) {
				SANotificationServiceLogger.d(TAG, "exception NS Main handler");
				e.printStackTrace();
			} 
		}
	}

	/**
	 * Every bind request, whatever its intent, receives the Messenger binder that IncomingHandler
	 * serves.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		SANotificationServiceLogger.d(TAG, "onBind");
		return mMessenger.getBinder();
	}

	/**
	 * The intent is limited to this app's own package, which also meets the Lollipop rule that
	 * service intents be explicit. BIND_AUTO_CREATE starts the target if it is not running, and
	 * the outcome arrives in mHMServiceConn.
	 */
	public void bindHostManager(){
		Intent HMintent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			HMintent.setPackage(getPackageName());
		}
		HMintent.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");
		HMintent.setPackage(getApplicationContext().getPackageName());
		bindService(HMintent, mHMServiceConn, Context.BIND_AUTO_CREATE | Context.BIND_ALLOW_OOM_MANAGEMENT);
	}

	/**
	 * Acts only while the interface is set. Nulling it first means a second call does nothing, and
	 * resetConfigInfo runs once per unbind.
	 */
	private void unbindHMService() {
		if(SANotificationServiceConfig.gHMInterface != null) {
			SANotificationServiceConfig.gHMInterface = null;
			unbindService(mHMServiceConn);
			resetConfigInfo();
		}
	}

	/**
	 * onServiceDisconnected only drops the interface and leaves protocol and init state as they
	 * are. onServiceConnected republishes the link and completes a deferred handshake.
	 */
	private final ServiceConnection mHMServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			SANotificationServiceLogger.d(TAG, "HostManager :: onServiceDisconnected()");
			SANotificationServiceConfig.gHMInterface = null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			SANotificationServiceLogger.d(TAG, "HostManager :: onServiceConnected()");
			SANotificationServiceConfig.gHMInterface = (ICHostManagerInterface.Stub.asInterface(service));

			// Announces the binding only to receivers that hold the host-manager permission.
			final Intent intent = new Intent("com.samsung.accessory.goproviders.sanotificationservice.ACTION_NS_HOST_MANAGER_BINDED");
			sendBroadcast(intent, 
					"com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");

			// Any exception here is swallowed, including one from getProtocolVersion. In that case
			// isConnectionAvailable, the availability broadcast and the deferred push are all
			// skipped for this bind.
			try {
				final String protocolVersion = __mICService.getProtocolVersion();
				SANotificationServiceLogger.d(TAG, "Bind done, current protocol_version = " + SANotificationServiceConfig.protocol_Version + ", new = " + protocolVersion );
				if(protocolVersion != null && protocolVersion.length() > 0) {
					if(protocolVersion.equals("2")) {
						SANotificationServiceConfig.protocol_Version = 2;
					} 
				}                    
				isConnectionAvailable = true;
				notifyRichNotificationAvailable(1, true);
				// Command 13 is pushed and bHandleSAP cleared only when a handshake was deferred
				// and the stored socket's peer address, without its prefix, equals the connected
				// device ID.
				if(bHandleSAP && __mSocketHandler!=null && __mSocketHandler.getConnectedPeerAgent().getAccessory().getAddress().replace("SAMSUNG_ACCESSARY__", "").equals(SANotificationServiceNotificationServiceAPI.getConnectedDeviceID())) {
					bHandleSAP = false;
					SANotificationServiceLogger.d(TAG, "HANDLE_SAP scheduled on SAP Connection Success");
					SANotificationServiceForwardScheduler.getInstance().pushScheduler(13, null, (SANotificationServiceNotificationUnit) null, null, -1, -1, null, null, null);
				}
			}
			catch (Exception e) {
			}
		}
	};

	/**
	 * Called on connection loss, on host-manager unbind and in onDestroy. It sets protocol_Version
	 * back to -1 and gIsInitDone to false, raises exitFlag, and then writes one byte into the
	 * parser buffer if both exist. exitFlag is lowered again in onServiceConnectionResponse.
	 */
	void resetConfigInfo() {
		SANotificationServiceLogger.d(TAG, "IN resetConfigInfo()");
		SANotificationServiceConfig.protocol_Version = -1;
		SANotificationServiceConfig.gIsInitDone = false;
		SANotificationServiceBufferStream.exitFlag = true;
		if(__packetParser != null && __packetParser.get__buffer() != null) {
			byte[] dummy = { 3 };
			SANotificationServiceLogger.d(TAG, "buffer is empty");
			__packetParser.get__buffer().addbyteStream(dummy);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SANotificationServiceLogger.d(TAG, "on service Destroy IN");
		// The pending retry is cancelled before the socket is closed, so a queued retry cannot
		// request a new connection during teardown.
		if(mSAConnectionRetryHandler != null) {
			mSAConnectionRetryHandler.removeCallbacksAndMessages(null);
			mSAConnectionRetryHandler = null;
		}
		
		if(__mSocketHandler != null) {
			__mSocketHandler.close();
			__mSocketHandler = null;
		}

		SANotificationServiceForwardScheduler.getInstance().StopScheduler();
		
		if(__forwardManager!=null) {
			__forwardManager.Destroy();
			__forwardManager = null;
		}
		
		if(__mICService != null) {
			__mICService = null;
		}

		if(SANotificationServiceConfig.gDbProvider != null) {
			SANotificationServiceConfig.gDbProvider.closeMemoryDbLock();
			SANotificationServiceConfig.gDbProvider = null;
		}

		// Runs before __packetParser is nulled because resetConfigInfo writes into the parser's
		// buffer only while the parser exists.
		resetConfigInfo();
		if (__packetParser !=null ) {
			__packetParser.stopThread();
			__packetParser = null;
		}
		// Resets config again only if the host manager was still bound.
		unbindHMService();

		// The four unregister calls share one try block, so an exception from one skips the ones
		// after it.
		try {
			unregisterReceiver(broadcastReceiver);
			unregisterReceiver(packageBroadcastReceiver);
			unregisterReceiver(gearBroadcastReceiver);
			unregisterReceiver(broadcastReceiver_HM);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(sCoverManager != null) {
			sCoverManager.unregisterListener(sCoverStateListener);
		}

		SANotificationServiceLogger.d(TAG, "on service Destroy OUT");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SANotificationServiceLogger.i(TAG, "onStartCommand()");
       	return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Keeps knoxSanitizeHashmap in step with two policy broadcasts. When a policy turns on for a
	 * user, the forward manager is asked to forward removals for that user id.
	 */
	private final BroadcastReceiver mKnoxShowDetailBR = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(ACTION_NOTIFICATION_POLICY_CHANGED.equals(intent.getAction())) {
				String policy = intent.getStringExtra("policy");
				int pId = intent.getIntExtra("personaId", -1);

				// A missing personaId reads as -1 and is ignored. Only the exact strings true and
				// false change the map; a null or other value is ignored.
				if(pId!=-1) {
					SANotificationServiceLogger.d(TAG, "userid : " + pId + " policiy : "+ policy);
					if(policy!=null){
	                    if(policy.equals("true")){
	                    	knoxSanitizeHashmap.put(pId, true);
	                    	__forwardManager.forwardRemovedbyUserId(pId);
	                    }else if(policy.equals("false")){
	                    	knoxSanitizeHashmap.put(pId, false);
	                    }
					}
				}
			} else if(ACTION_RCP_POLICY_CHANGED.equals(intent.getAction())) {
				SANotificationServiceLogger.d(TAG, "ACTION_RCP_POLICY_CHANGED : " );
	            // The bundle must contain personaId, syncerList and policyName. The policy applies
	            // only when syncerList contains Notifications and policyName is
	            // knox-sanitize-data; policyValue is then handled like the other branch.
	            if (!intent.hasExtra("policyChangedBundle")) {
	            	SANotificationServiceLogger.d(TAG, "policyChangedBundle : " );
	                return;
	            }

	            final Bundle bundle = intent.getExtras().getBundle("policyChangedBundle");
	            if (bundle == null) {
	            	SANotificationServiceLogger.d(TAG, "policyChangedBundle : " );
	                return;
	            }
	            int pId = bundle.getInt("personaId", -1);
	            ArrayList<String> syncerList = bundle.getStringArrayList("syncerList");
	            String policyName = bundle.getString("policyName");
	            String policyValue = bundle.getString("policyValue");

	            if (pId == -1 || syncerList == null || policyName == null) {
	                SANotificationServiceLogger.d(TAG, " onReceive RCP_POLICY_CHANGED invalid data in bundle .. returning .... : pId = " + pId + " syncerList = " + syncerList + " policyName = " + policyName);
	                return;
	            } 
	            
	            SANotificationServiceLogger.d(TAG, "policy val : " + policyValue +" pid :" + pId );
                if(policyValue!=null) {
                	if ( syncerList.contains("Notifications")
                			&& policyName.equals("knox-sanitize-data")) {
                		if(policyValue.equals("true")){
		                    knoxSanitizeHashmap.put(pId, true);
		                    __forwardManager.forwardRemovedbyUserId(pId);
	                    }else if(policyValue.equals("false")){
	                    	knoxSanitizeHashmap.put(pId, false);
	                    }
	               }
               }

			}
		}
	};

	private final String ACTION_RCP_POLICY_CHANGED = "samsung.knox.intent.action.RCP_POLICY_CHANGED";
	private final String ACTION_NOTIFICATION_POLICY_CHANGED = "samsung.knox.intent.action.NOTIFICATION_POLICY_CHANGED";

	/**
	 * Starts the image cleanup at most once per seven days, tracked in shared preferences. The
	 * first call only records the current time. Later calls start the DB check on a new thread
	 * when more than 604,800,000 ms have passed since the stored time.
	 */
	private void checkImageCacheDBDeletingTiming(){
		SANotificationServiceLogger.v(TAG, "checkImageCacheDBDeletingTiming");
		long nowSystemTime = System.currentTimeMillis();
		long savedImageCacheDBDeletedTime;
		try {
			SharedPreferences pref = getApplicationContext().getSharedPreferences("ImageCacheDBChecking", 0);
			savedImageCacheDBDeletedTime = pref.getLong("lastSyncTime", -1);

			SANotificationServiceLogger.v(TAG, "nowSystemTime : " + nowSystemTime + " / savedImageCacheDBDeletedTime : " + savedImageCacheDBDeletedTime + " / (savedImageCacheDBDeletedTime + ( 1000 * 60 * 60 * 24 *                (long)SANotificationServiceConstants.MAX_IMAGE_CACHE_DAYS)) :" + ( savedImageCacheDBDeletedTime + ( 1000 * 60 * 60 * 24 * 7L)) );
			// The default -1 means the key has never been written.
			if(savedImageCacheDBDeletedTime == -1) {
				SharedPreferences.Editor editor= pref.edit();
				editor.remove("lastSyncTime");
				editor.putLong("lastSyncTime",nowSystemTime);
				editor.apply();
			}
			else{
				// 1000*60*60*24 is 86,400,000 and fits in an int; multiplying by 7L then widens
				// the result to long. For example, a stored time of 1,000,000,000 triggers once
				// now exceeds 1,604,800,000.
				if(nowSystemTime >  savedImageCacheDBDeletedTime + ( 1000 * 60 * 60 * 24 * 7L)){
					SANotificationServiceLogger.d(TAG, "It will call savedImageCacheDBDeletedTime");
					// The new time is saved before the thread starts, so a second call made while
					// the check is running does not start another one.
					SharedPreferences.Editor editor= pref.edit();
					editor.remove("lastSyncTime");
					editor.putLong("lastSyncTime",nowSystemTime);
					editor.apply();

					new Thread(new Runnable() {
						@Override
						public void run() {
							try{
								SANotificationServiceConfig.gDbProvider.checkRichNotificaitonImageDelete();
							}catch(Exception e){
								SANotificationServiceLogger.d(TAG, "Exception caught to start new thread in checkImageCacheDBDeletingTiming");
								e.printStackTrace();
							}
						}
					}, "THR:SANotificationServiceMain").start();
				}
			}
		} catch(Exception e) {
			SANotificationServiceLogger.d(TAG, " Exception caught in checkImageCacheDBDeletingTiming");
			e.printStackTrace();
		}
	}

	/**
	 * Only notiType 2 (UPDATE) and 4 (LAUNCH) produce a broadcast, and neither does when the
	 * notification id is -999. Every other case leaves intent null and returns without sending.
	 * Exceptions are logged rather than rethrown.
	 */
	public void sendBroadcastInfo(SANotificationServiceNotificationUnit sNotification, int notiType) {
		Intent intent = null;
		String packageName;

		try {
			switch(notiType) {
			case 2:
				if(sNotification.getNotificationID() != -999) {
					intent = new Intent("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM");
					if(sNotification.getPackage() != null && sNotification.getPackage().length() > 0) {
						packageName =  sNotification.getPackage();
						intent.putExtra("NOTIFICATION_PACKAGE_NAME", packageName);
					}

					intent.putExtra("NOTIFICATION_ID", sNotification.getNotificationID());
					intent.putExtra("NOTIFICATION_ITEM_IDENTIFIER", sNotification.getAppliedItemDBID());

					// The custom fields, like the package name, are added only when they are
					// non-empty.
					if(sNotification.getCustomField1() != null && sNotification.getCustomField1().length() > 0 ) {
						intent.putExtra("NOTIFICATION_CUSTOM_FIELD1", sNotification.getCustomField1());
					}
					if(sNotification.getCustomField2() != null && sNotification.getCustomField2().length() > 0) {
						intent.putExtra("NOTIFICATION_CUSTOM_FIELD2", sNotification.getCustomField2());
					}

					SANotificationServiceLogger.d(TAG, "Sync Broadcast param(packageName = " + sNotification.getPackage() + ", notiID = " + sNotification.getNotificationID() + ")");
				}
				break;
			case 4:
				if (sNotification.getNotificationID() != -999) {
					intent = new Intent("com.samsung.accessory.intent.action.LAUNCH_NOTIFICATION_ITEM");
					if(sNotification.getLaunchApplication() != null && sNotification.getLaunchApplication().length() > 0) {
						intent.putExtra("NOTIFICATION_LAUNCH_INTENT", sNotification.getLaunchApplication());
					}

					// When the unit has no package name, the launch application string is sent in
					// its place under NOTIFICATION_PACKAGE_NAME.
					if(sNotification.getPackage() != null && sNotification.getPackage().length() > 0) {
						packageName = sNotification.getPackage();
						intent.putExtra("NOTIFICATION_PACKAGE_NAME", packageName);
						SANotificationServiceLogger.d(TAG, "Launch Broadcast param(launchIntent = " + sNotification.getLaunchAccApplication() + ", packageName = " + sNotification.getPackage() + ")");
					}
					else {
						intent.putExtra("NOTIFICATION_PACKAGE_NAME", sNotification.getLaunchApplication());
						SANotificationServiceLogger.d(TAG, "Launch Broadcast param(launchIntent / packageName = " + sNotification.getLaunchAccApplication() + ")");
					}

					intent.putExtra("NOTIFICATION_ID", sNotification.getNotificationID());

					intent.putExtra("NOTIFICATION_ITEM_IDENTIFIER", sNotification.getAppliedItemDBID());
					if(sNotification.getCustomField1() != null && sNotification.getCustomField1().length() > 0) {
						intent.putExtra("NOTIFICATION_CUSTOM_FIELD1", sNotification.getCustomField1());
					}
					if(sNotification.getCustomField2() != null && sNotification.getCustomField2().length() > 0) {
						intent.putExtra("NOTIFICATION_CUSTOM_FIELD2", sNotification.getCustomField2());
					}
				}
				break;
			}

			if(intent == null) {
				return;
			}
			sendBroadcast(intent);

		} catch (Exception e) {
			SANotificationServiceLogger.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void onFindPeerAgentResponse(SAPeerAgent uRemoteAgent, int iConnResult) {
		SANotificationServiceLogger.d(TAG, "onFindPeerAgentResponse: Enter, iConnResult : " + iConnResult);

		// Result 0 requests a connection to the found peer. 1793 and 1794 are only logged under
		// the names shown, and other results are ignored.
		switch (iConnResult) {
		case 0:
			SANotificationServiceLogger.d(TAG, "PEER_AGENT_FOUND, Requesting connection to peer = " + uRemoteAgent.getPeerId());
			requestServiceConnection(uRemoteAgent);	
			break;
		case 1793:
			SANotificationServiceLogger.d(TAG, "onFindPeerAgentResponse, FINDPEER_DEVICE_NOT_CONNECTED");
			break;
		case 1794:
			SANotificationServiceLogger.d(TAG, "onFindPeerAgentResponse, FINDPEER_SERVICE_NOT_FOUND");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
		SANotificationServiceLogger.i(TAG, "onServiceConnectionRequested " + peerAgent.getPeerId());
		// Every incoming request is accepted without any check on the peer.
		acceptServiceConnectionRequest(peerAgent);
	}

	@Override
	protected void onServiceConnectionResponse(SAPeerAgent peerAgent, final SASocket uThisConnection, int iConnResult) {
		SANotificationServiceLogger.d(TAG, "onServiceConnectionResponse : Enter");

		// A successful response is stored only when no socket is held; otherwise the new
		// connection is not recorded. Network failure 1280 schedules a retry, and unknown failure
		// codes clear the stored socket.
		if (iConnResult == 0) {
			if(__mSocketHandler == null) {
				// Lowers the exitFlag that resetConfigInfo raised, but only when a parser exists.
				if (__packetParser!= null)
					SANotificationServiceBufferStream.exitFlag = false;

				__mSocketHandler = uThisConnection;

				if(__mSocketHandler == null) {
					SANotificationServiceLogger.e(TAG, "onServiceConnectionResponse : mSocketHandler NULL");
				}
				else {
					SANotificationServiceLogger.d(TAG, "onServiceConnectionResponse : Success, devID = " + peerAgent.getAccessory().getAddress());
					printValues();
					SANotificationServiceLogger.d(TAG, "In onServiceConnectionResponse, gIsInitDone = " + SANotificationServiceConfig.gIsInitDone);

					// Each new connection starts with init marked as not done, whatever the
					// previous value was.
					SANotificationServiceConfig.gIsInitDone = false;

					// Finishes a handshake that was deferred while the socket was missing. A peer
					// whose address does not match is only logged, and bHandleSAP stays set.
					if(bHandleSAP) {
						if(peerAgent.getAccessory().getAddress().replace("SAMSUNG_ACCESSARY__", "").equals(SANotificationServiceNotificationServiceAPI.getConnectedDeviceID())) {
							bHandleSAP = false;
							SANotificationServiceForwardScheduler.getInstance().pushScheduler(13, null, (SANotificationServiceNotificationUnit) null, null, -1, -1, null, null, null);
						}
						else {
							SANotificationServiceLogger.d(TAG, "We are in trouble !!! We shouldnt reach here");
						}
					}
					// After 3000 ms, if no system listener has registered for the current API
					// level, the listener component is disabled and then re-enabled. DONT_KILL_APP
					// keeps this process alive during both changes.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Class MyNLSService = null;

							if(SANotificationServiceConfig.gSystemListener19 == null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
								
								MyNLSService =  com.samsung.accessory.goproviders.sanotificationservice.SANotificationServiceSystemNotificationListenerWithMusic.class;
								
							} else if(SANotificationServiceConfig.gSystemListener == null && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
								MyNLSService =  com.samsung.accessory.goproviders.sanotificationservice.SANotificationServiceSystemNotificationListener.class;
							}

							if(MyNLSService != null) {
								SANotificationServiceLogger.d(TAG, "after 3000, start NLS");
								ComponentName NLSService = new ComponentName(getApplicationContext(), MyNLSService);
								PackageManager pm = getApplicationContext().getPackageManager();
								pm.setComponentEnabledSetting(NLSService, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
								pm.setComponentEnabledSetting(NLSService, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
							} 
						} 
					}, 3000);
				}
			}
		} else if (iConnResult == 1040) {
			SANotificationServiceLogger.d(TAG, "CONNECTION_DUPLICATE_REQUEST");
		} else if (iConnResult == 1029) {
			SANotificationServiceLogger.d(TAG, "CONNECTION_ALREADY_EXIST");
		} else if (iConnResult == 1030) {
			SANotificationServiceLogger.d(TAG, "CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE");
		} else if(iConnResult == 1280) {
			SANotificationServiceLogger.d(TAG, "CONNECTION_FAILURE_NETWORK");

			// Each network failure stores the peer and schedules one retry 1000 ms later. If the
			// retry fails the same way, this branch runs again, so retries continue while the
			// result stays 1280.
			mPeerAgent = peerAgent;
			mSAConnectionRetryHandler.sendEmptyMessageDelayed(MSG_REQUEST_RETRY, 1 * 1000);
		} else {
			SANotificationServiceLogger.e(TAG, "Connection failed:" + iConnResult);
			// Clears the stored socket reference only for failure codes not listed above.
			__mSocketHandler = null;
		}
	}

	/**
	 * A non-static inner class, so its callbacks read and write the outer service's socket, parser
	 * and connection fields directly.
	 */
	public class CommunicationInterfaceSocket extends SASocket {

		public static final String TAG = "CommunicationInterfaceSocket";

		public CommunicationInterfaceSocket() {
			super(CommunicationInterfaceSocket.class.getName());
		}

		public CommunicationInterfaceSocket(String name) {
			super(name);
		}

		/**
		 * Formats the first length bytes as two-digit hex after a 0x prefix. For example, {1, 255}
		 * with length 2 gives 0x 01 ff. A length of zero or less returns an empty string, and
		 * length must not exceed bytes.length.
		 */
		public String bytesToHexString(byte[] bytes, int length){
			if(length <= 0) {
				SANotificationServiceLogger.e(TAG, "ERROR, length : "+ length);
				return "";
			}

			StringBuilder sb = new StringBuilder(bytes.length * 2);
			Formatter formatter = new Formatter(sb);
			formatter.format("0x");
			for (int i = 0; i < length; i++){
				formatter.format(" %02x", bytes[i]);
			}
			formatter.close();

			return sb.toString();
		}

		@Override
		public void onReceive(int channelId, byte[] data) {
			SANotificationServiceLogger.d(TAG, "Data received SAP Peer Agent, size : " + data.length);
			int printLength = 50;

			if(data.length < 50) {
				printLength = data.length;
			}
			String convertedHexString = bytesToHexString(data, printLength);
			SANotificationServiceLogger.d(TAG, "Data : " + convertedHexString);

			__packetParser.receivePacket(data);
		}

		@Override
		protected void onServiceConnectionLost(int reason) {
			__mSocketHandler = null;
			SANotificationServiceLogger.d(TAG, "onServiceConectionLost  for peer with error code =" + reason);
			isConnectionAvailable = false;
			notifyRichNotificationAvailable(0, false);
			resetConfigInfo();
		}

		@Override
		public void onError(int channelId, String errorMessage, int errorCode) {
			SANotificationServiceLogger.e(TAG, "Connection is not alive ERROR: " + errorMessage +"  "+errorCode );
		}
	}

	public boolean bIsSocketAvailable(){
		if(__mSocketHandler != null)
			return true;

		return false;
	}

	/**
	 * Sends on channel 104. With no socket the packet is dropped, and an IOException is logged
	 * rather than rethrown, so callers learn of neither case.
	 */
	public void sendNotification(byte[] data) {
		if(__mSocketHandler != null) {
			SANotificationServiceLogger.d(TAG, "sending packet");
			try {
				__mSocketHandler.send(104, data);
			} catch (IOException e) {
				SANotificationServiceLogger.d(TAG, "I/O Error occured while send");
				e.printStackTrace();
			}
		} else {
			SANotificationServiceLogger.d(TAG, "mSocketHandler is NULL");
			SANotificationServiceLogger.d(TAG, "Requested when no connection ");
		}
	}

	/**
	 * Matches on class name only against every running service reported by ActivityManager, and
	 * returns true on the first match.
	 */
	private boolean isServiceRunning(Context context, Class<?> serviceClass) {
		boolean ret = false;
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningServiceInfo> appServices = manager.getRunningServices(Integer.MAX_VALUE);
		if (appServices != null) {
			for (ActivityManager.RunningServiceInfo service : appServices) {
				if (serviceClass.getName().equals(service.service.getClassName())) {
					SANotificationServiceLogger.d(TAG, "isServiceRunning !!! " + service.service.getClassName());
					return true;
				}
			}
		}

		return ret;
	}

	/**
	 * A field initializer, so it uses the looper of the thread that constructs the service. Only
	 * MSG_REQUEST_RETRY is handled, and it retries with mPeerAgent only when that is set.
	 */
	private Handler mSAConnectionRetryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int cmd = msg.what;
			switch(cmd) {
			case MSG_REQUEST_RETRY:
				if(mPeerAgent != null) {
					SANotificationServiceLogger.d(TAG, " mSAConnectionRetryHandler retrying");
					requestServiceConnection(mPeerAgent);
				}
				else {
					SANotificationServiceLogger.d(TAG, "mSAConnectionRetryHandler mPeerAgent is null");
				}
				break;
			default:
				SANotificationServiceLogger.d(TAG, "mSAConnectionRetryHandler invalid message");
			}
		}
	};

	/**
	 * Verbose log of the stored socket's peer details; it does nothing when no socket is held.
	 */
	void printValues() {
		if(__mSocketHandler != null ) {
			SANotificationServiceLogger.v(TAG, "Peer ID = " + __mSocketHandler.getConnectedPeerAgent().getPeerId());
			SANotificationServiceLogger.v(TAG, "Accessory ID = " + __mSocketHandler.getConnectedPeerAgent().getAccessoryId());
			SANotificationServiceLogger.v(TAG, "Name = " + __mSocketHandler.getConnectedPeerAgent().getAccessory().getName());
			SANotificationServiceLogger.v(TAG, "Product ID = " + __mSocketHandler.getConnectedPeerAgent().getAccessory().getProductId());
			SANotificationServiceLogger.v(TAG, "Address = " + __mSocketHandler.getConnectedPeerAgent().getAccessory().getAddress());
			SANotificationServiceLogger.v(TAG, "Profile Version = " + __mSocketHandler.getConnectedPeerAgent().getProfileVersion());
			SANotificationServiceLogger.v(TAG, "App Name = " + __mSocketHandler.getConnectedPeerAgent().getAppName());
			SANotificationServiceLogger.v(TAG, "Transport Type = " + __mSocketHandler.getConnectedPeerAgent().getAccessory().getTransportType());
		}
	}

	/**
	 * The single queueing point for converted notifications: command 6 with the unit and the
	 * original Notification as the last argument.
	 */
	void pushSchedulerForParseAndForward(SANotificationServiceNotificationUnit sNotification, Notification notification) {
		SANotificationServiceLogger.d(TAG, "Group:: pushSchedulerForParseAndForward() noti : "+sNotification.getPackage());
		SANotificationServiceForwardScheduler.getInstance().pushScheduler(6, null, sNotification, null, -1, -1, null, null, notification);
	}
}
