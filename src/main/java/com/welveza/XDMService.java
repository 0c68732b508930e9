/*
 * Runs the background service for device management and firmware download. onCreate sets up
 * notifications, feature flags and preferences, then builds two main-thread handlers and three
 * broadcast receivers. onStartCommand registers the receivers once, and onDestroy resets shared
 * flags and unregisters them. Other classes post event ids through xdmSendMessageDmHandler, which
 * become activity launches, toasts or indicator changes, and request toasts through xdmShowToast.
 * Connectivity, media and Wi-Fi-only broadcasts either post the init message or call
 * xdmResumeOperation, which picks the next event from the stored FUMO status, Wi-Fi-only flags and
 * g_nResumeStatus. Static helpers expose the context, databases, wake lock, alarms, bearer name,
 * proxy data and engineering preferences.
 */
package com.welveza;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import java.util.List;
import android.widget.Toast;

import com.welveza.adapter.XDMDevinfAdapter;
import com.welveza.adapter.XDMFeature;
import com.welveza.adapter.XDMInitAdapter;
import com.welveza.adapter.XDMTargetAdapter;
import com.welveza.agent.XDMAgent;
import com.welveza.agent.XDMAppConnectSetting;
import com.welveza.agent.XDMAppProtoNetInfo;
import com.welveza.agent.XDMTask;
import com.welveza.agent.XDMUITask;
import com.welveza.agent.fota.XFOTADl;
import com.welveza.agent.fota.XFOTADlAgentHandler;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBConRefInfo;
import com.welveza.db.file.XDBFactoryBootstrap;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBPostPoneAdp;
import com.welveza.db.file.XDBProfileInfo;
import com.welveza.db.sql.XDMDbSqlQuery;
import com.welveza.eng.core.XDMEvent;
import com.welveza.eng.core.XDMMsg;
import com.welveza.interfaces.XCommonInterface;
import com.welveza.interfaces.XDMAccessoryInterface;
import com.welveza.interfaces.XDMDefInterface;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XEventInterface;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.interfaces.XUIInterface;
import com.welveza.noti.XNOTIAdapter;
import com.welveza.tp.XTPAdapter;
import com.welveza.tp.XTPFileTransferAdapter;
import com.welveza.ui.XUIAdapter;
import com.welveza.ui.XUICopyProgressActivity;
import com.welveza.ui.XUIDialogActivity;
import com.welveza.ui.XUIDownloadConfirmActivity;
import com.welveza.ui.XUIDownloadProgressActivity;
import com.welveza.ui.XUIFotaBlockActivity;
import com.welveza.ui.XUIInstallConfirmActivity;
import com.welveza.ui.XUINotificationManager;
import com.samsung.android.fotaprovider.util.NetworkUtil;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.R;
import com.samsung.android.fotaprovider.log.Log;

/**
 * Most state is static so that other classes can use these helpers without a bound instance, while
 * the receivers belong to the running service object.
 */
public class XDMService extends Service implements XDMDefInterface,
		XDMInterface, XEventInterface, XUIInterface, XFOTAInterface,
		XCommonInterface, XDMAccessoryInterface {

	/* XDM */
	public static XDMTask g_Task = null;
	/**
	 * This and g_Task stay null until xdmTaskInit creates each one; later calls keep the existing
	 * objects.
	 */
	public static XDMUITask g_UITask = null;
	/**
	 * Chooses the branch in xdmResumeOperation: 2 resumes the download session, 1 resumes init and
	 * 0 means nothing is pending. The receivers resume only when it is non-zero, and a resume that
	 * passes its guards sets it back to 0.
	 */
	public static int g_nResumeStatus = 0;
	/**
	 * Set by the connectivity receiver before it posts init message 1, so a second broadcast that
	 * arrives before XDMTask.g_IsDMInitialized turns true doesn't post it again; this class never
	 * clears it.
	 */
	public static boolean g_bIsInitializing = false;

	/* XDM Check */
	public static boolean XDM_ROAMING_CHECK					= true;
	public static boolean XDM_VALIDATION_CHECK				= true;

	/**
	 * Becomes true only when onCreate reaches its end without an exception; onDestroy sets it back
	 * to false.
	 */
	public static boolean m_ServiceStarted = false;
	/**
	 * Non-zero while a download waits for Wi-Fi. On a Wi-Fi connect with nothing to init or
	 * resume, the receiver acts on it and resets it to 0; value 1 also switches the UI mode to 3.
	 * The download-session resume clears it as well.
	 */
	public static int m_bWaitWifiConnectMode = 0;
		
	private static final int XDM_EVENT_SHOW_TOAST 	= 1;
	  
	/* Handler */
	private static Handler m_hDmHandler = null;
	/**
	 * Both handlers are created in onCreate and bound to the looper of the thread that runs it, so
	 * posts from any thread are handled there; before that they are null and posts are only
	 * logged.
	 */
	private static Handler m_hShowToast = null;

	/* Variables */
	private static Toast m_ToastAlreadyAdded = null;
	/**
	 * Holds the package versionName; while it is empty, xdmGetReleaseVer reads it again.
	 */
	private static String m_szCurrentReleaseVer = "";

	/**
	 * Holds the application context rather than the service, so static helpers work with the same
	 * object no matter which component calls them.
	 */
	private static Context m_Context;
	/**
	 * Holds the telephony network type, read once in onCreate; xdmGetUsingBearer uses it when
	 * Wi-Fi is down. It stays 0 if reading failed.
	 */
	private static int nServiceType;
	/**
	 * A single partial wake lock that is not reference counted; null whenever it isn't held.
	 */
	private static PowerManager.WakeLock m_WakeLock = null;

	/**
	 * Ensures each receiver is registered at most once per service instance and unregistered only
	 * if it was registered.
	 */
	private boolean isReceiversRegistered = false;
	/* WiFi Connect Receiver */
	private BroadcastReceiver m_WifiReceiver = null;
	/* Media Scann Monitor */
	private BroadcastReceiver m_MediaScannerReceiver = null;
	/* WiFi Only Receiver */
	private BroadcastReceiver m_WiFiOnlyReceiver = null;

    /**
     * Clients in the same process receive XDMLocalBinder and call getService to reach this
     * instance directly.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return m_Binder;
    }

    public class XDMLocalBinder extends Binder {
        public XDMService getService() {
            // Return this instance so clients can call public methods
            return XDMService.this;
        }
    }
    private final IBinder m_Binder = new XDMLocalBinder();

	@Override
	protected void attachBaseContext(Context base) {
		// Both this method and onCreate store the application context instead of base, so
		// m_Context is always the same object.
		super.attachBaseContext( base );
		m_Context = FotaProviderApplication.getContext();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start with no intent stops the service. Any other start registers the receivers, and
		// repeated starts are no-ops because of the registered flag.
		if(intent == null){
			Log.E("Intent is null");
			this.stopSelf();
		} else {
			Log.I("");
			xdmRegisterReceiverIfNotRegistered();
		}
		// The system won't recreate the service after killing it; only a new start command brings
		// it back.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.I("");
		
		try{
			// These flags are shared with the agent and the download handler. Any exception is
			// logged so destruction still finishes, and the receivers are unregistered last.
			m_ServiceStarted = false;
			XDMTask.g_IsDMInitialized = false;
			XFOTADlAgentHandler.nDlSyncStatus = false;
			
			XDMSecBroadcastReceiver.xdmAccessorySetRegistrationMode(0);
			
			xdmUnregisterReceiverIfRegistered();

		} catch (Exception e) {
			Log.E(e.toString());
		}
	}
	@Override
	public void onCreate() {
		super.onCreate();
		m_Context = FotaProviderApplication.getContext();
		Log.I("");

		// Notifications, the release version and features are prepared before the wake lock. The
		// lock covers the rest of onCreate and is released in finally even when a step throws.
		XUINotificationManager.xuiNotiInitialize(m_Context);
		xdmSetReleaseVer(m_Context);
		XDMFeature.xdmInitialize();
		
		try {
			xdmWakeLockAcquire("FotaProvider_Service");

			XDMFeature.xdmSetPrefConfig();
			XDMMsg.xdmSendMessage(0, null, null);

			// The network type is captured only here. A SecurityException leaves nServiceType at
			// 0, so xdmGetUsingBearer then reports "" when Wi-Fi is down. xdmGetServiceManager can
			// block for up to about 10 s.
			TelephonyManager tm = (TelephonyManager) xdmGetServiceManager(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				try {
					xdmSetServiceType(tm.getNetworkType());
				} catch (SecurityException e) {
					Log.E(e.toString());
				}
			}
			XDMTargetAdapter.xdmInitExternalStorageState();

			// Maps UI event ids to actions. Every id in the first group opens XUIDialogActivity
			// with that id; other ids open a specific screen, show a toast or change indicators;
			// unknown ids are ignored.
			m_hDmHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case 103:
					case 111:
					case 117:
					case 118:
					case 119:
					case 132:
					case 133:
					case 134:
					case 141:
					case 142:
					case 207:
					case 209:
					case 215:
					case 216:
					case 222:
					case 225:
					case 229:
					case 230:
					case 301:
					case 302:
					case 303:
					case 308:
					case 309:
					case 310:
					case 313:
					case 314:
					case 315:
					case 316:
					case 317:
					case 318:
					case 319:
					case 320:
					case 321:
					case 322:
						{
							xdmCallUiDialogActivity(msg.what);
							break;
						}
					case 104:
						{
							xdmShowToast(m_Context
									.getString(R.string.WSS_RSR_STR_DM_UnableNetwork), Toast.LENGTH_LONG);
							break;
						}
					case 202:
						{
							xdmCallUiDownloadProgressActivity();
							break;
						}
					// Before the copy step starts, this resets the copy retry count, the download
					// progress bar and the download click state, then asks the file-transfer
					// adapter to check the device with id 306.
					case 203:
						{
							Log.I("event ->" +msg.what);
							xdmCheckDeviceDialogRemove();			
							/* Initialize Retry Count */
							XDBFumoAdp.xdbSetFUMOCopyRetryCount(0);
							XUIDialogActivity.xuiDlgResetUpdateDownloadProgressBar(false);
							XDMSecBroadcastReceiver.xdmSetDownloadClickState(false);
							Log.I("XUI_DM_ACCESSORY_CONNECTING_CHECK_COPY");
							
							XTPFileTransferAdapter.FileTransferCheckDeviceInfo(306);
							break;
						}
					case 204:
						{
							xdmCallUiDownloadConfirmActivity();
							break;
						}
					case 213:
					{
						Log.I("event ->" +msg.what);
						xdmCheckDeviceDialogRemove();
						
						xdmCallUiFotaInstall();
						break;
						
					}
					case 217:
						{
							// The install confirmation starts first, and only then are both
							// progress bars reset.
							xdmCallUiInstallConfirmActivity();
							XUIDialogActivity.xuiDlgResetUpdateDownloadProgressBar(false);
							XUIDialogActivity.xuiDlgResetUpdateCopyProgressBar(false);
							break;
						}
					case 218:
						{
							Log.I("");
							xdmCallUiFotaPostpone();
							break;
						}
					case 226:
						{
							xdmCallUiCopyProgressActivity();
							break;
						}
					/* FOTA Warning Block Dialog */
					case 401:
					case 403:
					{
						xdmCheckDeviceDialogRemove();
						xdmCallUiFotaBlockDialogActivity(msg.what);		
						break;
					}
					default:
						break;
					}
					// Drops any queued copies of the same id, so a burst of identical events
					// handled here produces one UI action.
					m_hDmHandler.removeMessages(msg.what);
					return true;
				}
			});

			// Reuses one Toast object. It is created on first use with the themed context and the
			// message's duration; later messages change only its duration and text before showing
			// it again.
			m_hShowToast = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					try {
						String szText;
						int duration;
						szText = (String) msg.obj;
						duration = msg.arg1;
						switch (msg.what) {
						case XDM_EVENT_SHOW_TOAST:
							if (m_ToastAlreadyAdded == null) {
								m_ToastAlreadyAdded = Toast.makeText(
										new ContextThemeWrapper(m_Context, R.style.welveza_Theme), null, duration);
							} else {
								// Any duration other than LENGTH_LONG, for example 0 or an
								// unexpected value, becomes LENGTH_SHORT.
								if(duration == Toast.LENGTH_LONG){
									m_ToastAlreadyAdded.setDuration(Toast.LENGTH_LONG);
								} else {
									m_ToastAlreadyAdded.setDuration(Toast.LENGTH_SHORT);
								}
							}
							m_ToastAlreadyAdded.setText(szText);
							m_ToastAlreadyAdded.show();
							break;
						default:
							Log.I("Don't know msg.what..");
							break;
						}
						m_hShowToast.removeMessages(msg.what);
					} catch (Exception e) {
						Log.E(e.toString());
					}
					return true;
				}
			});

			// Handles each connectivity change. Wi-Fi is checked before mobile, so when both
			// report connected only the Wi-Fi branch runs. In each branch, init comes before
			// resume: message 1 is posted only when the sync task is ready, DM isn't initialized
			// and no init is in flight.
			m_WifiReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (NetworkUtil.isWiFiNetworkConnected(xdmGetContext())) {
						if (XDMTask.g_IsSyncTaskInit
								&& !XDMTask.g_IsDMInitialized
								&& !g_bIsInitializing) {
							g_bIsInitializing = true;
							/* WIFI Init Check */							
							Log.I("----------- XEVENT_DM_INIT WIFI ok");
							XDMMsg.xdmSendMessage(1, null, null);
						} else if (g_nResumeStatus != 0) {
							Log.I("Run Resume Operation, Resume call WIFIConnect");
							xdmResumeOperation();
						} else {
							// Runs only on Wi-Fi with nothing to init or resume. When FUMO status
							// is 200 and the memory check for 1 returns 0, it closes the download
							// confirmation and clears indicator 15. The wait flag is cleared even
							// when the status or memory check fails.
							if (m_bWaitWifiConnectMode != 0) {
								Log.I("m_bWaitWifiConnect is true");
								if (NetworkUtil.isWiFiNetworkConnected(xdmGetContext())) {

									if (XDBFumoAdp.xdbGetFUMOStatus() == 200) {
										if (XFOTADl.xfotaDownloadMemoryCheck(1) == 0) {
											if (m_bWaitWifiConnectMode == 1){																						
												XUIAdapter.xuiAdpSetUiMode(3);
											}	
											XUIDownloadConfirmActivity.xuiDownloadConfirmActivityFinish();
											XUINotificationManager.xuiSetIndicator(15);
										}
									}

									m_bWaitWifiConnectMode = 0;
								}
							}
						}

					}/* Mobile Init Check */
					else if (NetworkUtil.isMobileNetworkConnected(xdmGetContext())) {
						// The mobile branch has no wait-for-Wi-Fi handling; it only inits or
						// resumes.
						if (XDMTask.g_IsSyncTaskInit
								&& !XDMTask.g_IsDMInitialized
								&& !g_bIsInitializing) {
							g_bIsInitializing = true;
							Log.I("----------- XEVENT_DM_INIT Mobile ok");
							XDMMsg.xdmSendMessage(1, null, null);
						} else if (g_nResumeStatus != 0) {
							Log.I("Run Resume Operation, Resume call MobileConnect");
							xdmResumeOperation();
						}
					}
				}
			};

			// Acts only while the download postpone status is 5, and resets it to 0 first, so only
			// the first matching media broadcast after that status was set is handled.
			m_MediaScannerReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String szAction = intent.getAction();
					Log.I(szAction);	
					int nFumoStatus = XDBFumoAdp.xdbGetFUMOStatus();
						
					if (XDBPostPoneAdp.xdbGetDownloadPostponeStatus() == 5) {
						XDBPostPoneAdp.xdbSetDownloadPostponeStatus(0);
						if ("android.intent.action.MEDIA_UNMOUNTED".equals(szAction)) {
							if (nFumoStatus == 220) {
								Log.E("Media Unmounted Intent Receive when update postponed");
								xdmShowToast(m_Context.getString(R.string.WSS_RSR_STR_FOTA_NoSdcard), Toast.LENGTH_SHORT);
							}
						} else if ("android.intent.action.MEDIA_SCANNER_FINISHED".equals(szAction)) {
							xdmStopAlarm(3);
							
							// After the scan finishes: status 50 or 251 goes to event 213, and
							// status 200 goes to 225 when Wi-Fi is required but absent, otherwise
							// to 117. For example, status 200 on a model that isn't Wi-Fi-only,
							// with the Wi-Fi-only flag false, posts 117 even over mobile data.
							if (nFumoStatus == 50 || nFumoStatus == 251) {
								Log.I("XDL_STATE_POSTPONE_TO_UPDATE && XDL_STATE_READY_TO_UPDATE");
								XUINotificationManager.xuiSetIndicator(15);
								XDMEvent.XDMSetEvent(null, 213);
							} else if (nFumoStatus == 200) {
								boolean bWifiOnly = XDB.xdbGetWifiOnlyFlag();
								boolean bWificonnected = NetworkUtil.isWiFiNetworkConnected(xdmGetContext());
								if (XDMFeature.XDM_FEATURE_WIFI_ONLY_MODEL
										&& bWificonnected == false) {
									Log.I("WifiOnly WIFI Disconnected");
									XDMEvent.XDMSetEvent(null, 225);
								} else if (bWifiOnly && bWificonnected == false) {
									Log.I("WIFI Disconnected - Can not go to DL Session");

									XDMEvent.XDMSetEvent(null, 225);

								} else {
									XDMEvent.XDMSetEvent(null, 117);
								}
							}
						}
					}
				}
			};

			m_WiFiOnlyReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// Only a change to false matters, and a missing extra counts as true, so it
					// does nothing. A pending resume runs only when DM is already initialized.
					if ("sec.fotaprovider.intent.WIFIONLY".equals(intent.getAction())) {
						boolean wifi_only = intent.getBooleanExtra(
								"changed_data", true);
						Log.I("sec.fotaprovider.intent.WIFIONLY wifi only : "
								+ wifi_only);
						if (wifi_only == false) {
							if (!XDMTask.g_IsDMInitialized) {
								Log.E("DM Not Init. return");
								return;
							} else if (g_nResumeStatus != 0) {
								Log.I("Run Resume Operation, Resume call Wi-Fi only Changed");
								xdmResumeOperation();
							}
						}

					}
				}
			};
			// Reached only when every step above succeeded, so an exception leaves the service
			// marked as not started.
			m_ServiceStarted = true;
		} catch (Exception e) {
			Log.E(e.toString());
		} finally {
			xdmWakeLockRelease();
		}
	}
	
	public static void xdmTaskInit() {	
			if (g_Task == null) {
				g_Task = new XDMTask();
			}

			if (g_UITask == null) {
				g_UITask = new XDMUITask();
			}
	}

	/**
	 * Returns the application context directly, so it works even before this service has been
	 * created.
	 */
	public static Context xdmGetContext() {
		return FotaProviderApplication.getContext();
	}

	public static SQLiteDatabase xdmDbGetReadableDatabase() {
		return FotaProviderApplication.xdmDbGetReadableDatabase();
	}

	public static SQLiteDatabase xdmDbGetWritableDatabase() {
		return FotaProviderApplication.xdmDbGetWritableDatabase();
	}

	/**
	 * A null database is ignored, and exceptions from close are logged rather than thrown.
	 */
	public static void xdmDbCloseSQLiteDatabase(SQLiteDatabase db) {
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				Log.E(e.toString());
			}
		}
	}

	private static int xdmGetServiceType() {
		return nServiceType;
	}

	private static void xdmSetServiceType(int Type) {
		if (nServiceType != Type) {
			nServiceType = Type;
		}
	}

	/**
	 * The three guards return before g_nResumeStatus is cleared: network status -1, a Wi-Fi-only
	 * model without Wi-Fi, or a failed roaming check. In those cases the resume stays pending for
	 * the next connectivity or Wi-Fi-only broadcast.
	 */
	private static void xdmResumeOperation() {
		Log.I("");
		boolean bWifiOnly = XDB.xdbGetWifiOnlyFlag();
		boolean bWificonnected = NetworkUtil.isWiFiNetworkConnected(xdmGetContext());
		int nFumoStatus = XDBFumoAdp.xdbGetFUMOStatus();
		int nUImode = XUIAdapter.xuiAdpGetUiMode();
		
		if (XDMInitAdapter.xdmInitAdpGetNetStatus() == -1) {
			Log.I("already connect to network, return");
			return;
		}
		
		if (XDMFeature.XDM_FEATURE_WIFI_ONLY_MODEL && bWificonnected == false) {
			Log.I("WIFI_ONLY_MODEL, but Wi-Fi Disconnected, return");
			return;
		}		
		
		if(XDMDevinfAdapter.xdmDevAdpCheckRoamingDataConnect() == false)
		{
			Log.E("Roaming, WIFI Disconnected, return");
			return;			
		}

		// For a Wi-Fi-only download with Wi-Fi down, this returns and keeps the resume pending.
		// Statuses 230 and 20 are the exception: they fall through to the switch, which sends
		// message 40.
		if (g_nResumeStatus == 2) {
			/* ResumeOperation WIFI Download Session Process */
			m_bWaitWifiConnectMode = 0; /* WIFI_DOWNLOAD_MODE,Reset when Resume Timing */
			/*  --- Wifi only Download Session Check --- */
			if (XDBFumoAdp.xdbGetFUMOWifiOnlyDownload() ||
				bWifiOnly) {
				if ((bWificonnected == false)
						&& (nFumoStatus == 230 || nFumoStatus == 20)) {
					Log.I("Download cancel & fail Report process");
				} else if (bWificonnected == false) {
					Log.I("WIFI only download or bWifiOnly, but WIFI Disconnected, return");
					return;
				}
			}
			
			switch (nFumoStatus) {
			case 10:
			case 30:
			case 40: {
				// The first matching branch wins. For example, status 30 that isn't optional, on a
				// model that isn't Wi-Fi-only with Wi-Fi connected, reaches the final branch:
				// indicators are cleared, dialogs removed and message 40 sent.
				if (!XUIAdapter.xuiAdpGetUpdateReport() && XDBFumoAdp.xdbGetFUMOOptionalUpdate()) {
					XUIAdapter.xuiAdpSetUiMode(1);
					if (!XUIDialogActivity.xuiCheckDlg(117)) {
						XDMEvent.XDMSetEvent(null, 117);
					}
				} else if (XDMFeature.XDM_FEATURE_WIFI_ONLY_MODEL && bWificonnected) {
					/* Wi-Fi only => Always Skip */
					/* Remove All Noti, UIMode = None */
					XUINotificationManager.xuiSetIndicator(15);
					XUIDialogActivity.xuiDlgRemove();						
					XDMMsg.xdmSendMessage(40, null, null);
				} else if (bWificonnected == false) {
					if (!XUIDialogActivity.xuiCheckDlg(117)) {
						XUINotificationManager.xuiSetIndicator(15);
						XDMEvent.XDMSetEvent(null, 117);
					}
				} else if (nUImode != 2 && nUImode != 3 && bWificonnected == false) {
					if (!XUIDialogActivity.xuiCheckDlg(117)) {
						XDMEvent.XDMSetEvent(null, 117);
					}
				} else {
					/* Skip */
					/* Remove All Noti, UIMode = None */
					XUINotificationManager.xuiSetIndicator(15);
					XUIDialogActivity.xuiDlgRemove();
					XDMMsg.xdmSendMessage(40, null, null);
				}
				break;
			}
			case 20:
			case 230:
				XDMMsg.xdmSendMessage(40, null, null);
				break;
			case 200: {
				XUINotificationManager.xuiSetIndicator(15);
				XDMEvent.XDMSetEvent(null, 201);
				break;
			}
			default:
				break;
			}

		} else if (g_nResumeStatus == 1) {
			/* ResumeOperation DM Init Process */
			switch (nFumoStatus) {
			case 65:
			case 80:
			case 100:
			case 240:
			case 241:
				XDMMsg.xdmSendMessage(10, null, null);
				break;
			default:
				XNOTIAdapter.xnotiPushAdpResumeNotiAction();
				break;
			}
		}
		// Reached only when no guard returned; clearing it stops later broadcasts from running the
		// same resume again.
		g_nResumeStatus = 0;
	}

	/**
	 * Clears indicator 15 before setting indicator 3, and shows no screen.
	 */
	private void xdmCallUiFotaPostpone() {
		Log.I("");
		XUINotificationManager.xuiSetIndicator(15);
		XUINotificationManager.xuiSetIndicator(3);
		
	}
    private void xdmCallUiFotaInstall() {
		Log.I("");
		XDMEvent.XDMSetEvent(null, 217);
	}
	/**
	 * Closes the download-confirm, download-progress and copy-progress screens first. The dialog
	 * activity then receives the id as its intent action string, so 142 arrives as action "142".
	 * NEW_TASK is required to start an activity from a service context, and CLEAR_TOP reuses an
	 * existing instance instead of stacking a new one.
	 */
	private void xdmCallUiDialogActivity(int id){
		Log.I("UI_id:"+id);
		XUIDownloadConfirmActivity.xuiDownloadConfirmActivityFinish();
		XUIDownloadProgressActivity.xuiDownloadProgressActivityFinish();
 		XUICopyProgressActivity.xuiCopyProgressActivityFinish();
 		Intent intent = new Intent(String.valueOf(id), null, m_Context, XUIDialogActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/* FOTA Warning Dialog */
	private void xdmCallUiFotaBlockDialogActivity(int id){
		Log.I("UI_id:"+id);
		XUIDownloadConfirmActivity.xuiDownloadConfirmActivityFinish();
		XUIDownloadProgressActivity.xuiDownloadProgressActivityFinish();
		
		Intent intent = new Intent(String.valueOf(id), null, m_Context, XUIFotaBlockActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	private void xdmCallUiDownloadConfirmActivity(){
		Log.I("");
		Intent intent = new Intent(m_Context, XUIDownloadConfirmActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	private void xdmCallUiInstallConfirmActivity(){		
		// When install is forced, the transport wake lock starts before any screen changes.
		if(XUIInstallConfirmActivity.xuiCheckForceInstall()){
			XTPAdapter.xdmWakelockStart();
		}
		Log.I("");
		XUIDownloadConfirmActivity.xuiDownloadConfirmActivityFinish();
 		XUIDownloadProgressActivity.xuiDownloadProgressActivityFinish();
 		XUICopyProgressActivity.xuiCopyProgressActivityFinish();
		Intent intent = new Intent(m_Context, XUIInstallConfirmActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Fills napAddr and authInfo with fresh objects when they are null, so the field copies below
	 * can't hit null. On models that aren't Wi-Fi-only, an existing APN is copied into the stored
	 * connection reference (name, account, primary proxy and PAP credentials); with no APN, the
	 * network table is reset instead. Errors are logged and the info object is still returned.
	 */
	public static Object xdmGetProxyData() {
		XDMAppProtoNetInfo netInfo = new XDMAppProtoNetInfo(m_Context);

		if (netInfo.napAddr == null) {
			netInfo.napAddr = new XDMAppConnectSetting();
		}

		if (netInfo.authInfo == null) {
			netInfo.authInfo = new XDMAppProtoNetInfo.XDMAuthInfo();
		}

		if (XDMFeature.XDM_FEATURE_WIFI_ONLY_MODEL == false) {
			XDBConRefInfo conref = XDB.xdbGetConRef();
			
			try{
				if(XDMAppProtoNetInfo.xdmAgentAppGetExistApn()){
					if (conref != null) {
						conref.NAP.NetworkProfileName = netInfo.napAddr.m_szApn;
						conref.NAP.Addr = netInfo.szAccountName;
						conref.PX.Addr = netInfo.napAddr.m_szPrimaryProxyAddr;
						conref.PX.nPortNbr = netInfo.napAddr.nPrimary_proxy_port;
						conref.NAP.Auth.PAP_ID = netInfo.authInfo.szId;
						conref.NAP.Auth.PAP_Secret = netInfo.authInfo.szPasswd;
						XDB.xdbSetConRef(conref);
					}
				}else{
					XDMDbSqlQuery.xdmDbResetNetworkTable();
				}
			}catch(Exception e){
				Log.E(e.toString());
			}
		}
		
		return netInfo;
	}

	/**
	 * Only ids 1 and 3 cancel anything; other ids return after building the intent. am.cancel
	 * matches the scheduled alarm only if the PendingIntent has the same request code 0 and an
	 * equal intent, which is why each case rebuilds it exactly.
	 */
	public static void xdmStopAlarm(int nID) {
		Log.H("Stop Postpone/Sdcard Alarm Alarm id : " + nID);
		PendingIntent sender = null;

		AlarmManager am = (AlarmManager) xdmGetServiceManager(Context.ALARM_SERVICE);		

		if (am == null) {
			Log.E("AlarmManager is null!!");
			return;
		}
		
		if(m_Context == null)
		{
			Log.E("Context is null!!");
			return;			
		}

		Intent intent = new Intent(m_Context, XDMAlarmReceiver.class);
		intent.setAction("com.sec.android.fotaprovider.POSTPONED");
	
		switch (nID) {
		case 1:
			sender = PendingIntent.getBroadcast(m_Context, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		case 3:
			Intent sdcardMaxTimeIntent = new Intent(
					"com.sec.android.fotaprovider.SDCARD_MAXTIME_ALARM");
			sender = PendingIntent.getBroadcast(m_Context, 0, sdcardMaxTimeIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		default:
			break;

		}

		if (sender != null) {
			am.cancel(sender);
			sender.cancel();
		}
	}

	/**
	 * Returns true only when the active network is Bluetooth and connected or connecting, on a
	 * model that isn't Wi-Fi-only. For FUMO status 30 or 200 it also requires that the download
	 * isn't limited to Wi-Fi by the FUMO flag, download mode 1 or the global flag. Any exception
	 * yields false.
	 */
	public static boolean xdmProtoIsBluetoothDataConnected() {

		try {
			boolean bRet = false;
		ConnectivityManager cm = (ConnectivityManager) xdmGetContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (cm == null) {
			Log.E("ConnectivityManager is null!!");
			return bRet;
		}
		
		NetworkInfo bluetoothInfo = cm.getActiveNetworkInfo();
		if (bluetoothInfo == null) {
			Log.E("bluetooth data info is null!!");
			bRet = false;
		}else{
			if ((bluetoothInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH)
					&& (bluetoothInfo.isConnectedOrConnecting())){
				
				Log.I("bluetooth Data Connected");
				int nStatus = XDBFumoAdp.xdbGetFUMOStatus();
	
				if(XDMFeature.XDM_FEATURE_WIFI_ONLY_MODEL){
					Log.I("wifi only, not use bluetooth data");
					bRet = false;
		
				}else if(nStatus == 30 || nStatus == 200){
					if(XDBFumoAdp.xdbGetFUMOWifiOnlyDownload() ||
					   XDBFumoAdp.xdbGetFUMOCurrentDownloadMode() == 1 ||     
					   XDB.xdbGetWifiOnlyFlag()){
						Log.I("wifi only download, not use bluetooth data");
						bRet = false;
					}else{
						bRet = true;
					}
				}else{
					bRet = true;
				}
						
			}
		}
			return bRet;
		} catch (Exception e) {
			Log.E(e.toString());
		}

		return false;
	}

	/**
	 * Any thread may call this; the toast is shown on the handler's thread.
	 */
	public static void xdmShowToast(String szText, int duration) {
		xdmSendMessageShowToastHandler(XDM_EVENT_SHOW_TOAST, szText, duration);
	}

	private static void xdmSetReleaseVer(Context context) {
		try{
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			m_szCurrentReleaseVer = pi.versionName;
		} catch(Exception e){
			Log.E(e.toString());
		}
	}

	/**
	 * If the first read failed or left the value empty, each call tries again through the
	 * application context.
	 */
	public static String xdmGetReleaseVer() {
		if (TextUtils.isEmpty(m_szCurrentReleaseVer)) {
			xdmSetReleaseVer(FotaProviderApplication.getContext());
		}

		return m_szCurrentReleaseVer;
	}

	/**
	 * If the first lookup returns null, it retries up to 10 times with 1 s sleeps, so a missing
	 * service blocks the caller for about 10 s before null is returned. Interrupted sleeps are
	 * logged and the loop continues.
	 */
	public static Object xdmGetServiceManager(String szServiceName) {
		Object manager = null;
		
		try {
			manager = FotaProviderApplication.
					getContext().
					getSystemService(szServiceName);

			int retryCount = 0;
			
			if (manager == null) {
				retryCount = 0;
				while(retryCount < 10) {
					try{
						Thread.sleep(1000);
					} catch(Exception e){
						Log.E(e.toString());
					}

					Log.I(szServiceName + " is null, retry...");
					manager = FotaProviderApplication.
								getContext().
								getSystemService(szServiceName);
					
					if ( manager != null ) {
						break;
					}
					retryCount++;
				}
			}
		} catch(Exception e) {
			Log.E(e.toString());
		}
		return manager;
	}

	/**
	 * Does nothing while a lock is held. If PowerManager stays null, it returns without a lock.
	 */
	public static void xdmWakeLockAcquire(String wakeLockTag) {
		Log.I("");
		try{
			if( m_WakeLock == null ){
				Log.I("m_WakeLock is acquire!!");
				
				PowerManager pm = (PowerManager) xdmGetServiceManager(Context.POWER_SERVICE);
				
				if(pm == null){
					Log.E("PowerManager is null!!");
					return;
				}	
					m_WakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
					m_WakeLock.setReferenceCounted(false);
					m_WakeLock.acquire();

			}
		}catch(Exception e){
			Log.E(e.toString());
		}
	}

	/**
	 * Setting the field to null lets the next acquire create and take a new lock.
	 */
	public static void xdmWakeLockRelease() {		
		Log.I("");		
		try{		
			if( m_WakeLock != null ){		
				Log.I("m_WakeLock is release!!");			
				m_WakeLock.release();		
				m_WakeLock = null;		
			}		
		}catch(Exception e){		
			Log.E(e.toString());		
		}		
	
	}

	/**
	 * Until onCreate has created the handler, events are logged and dropped rather than queued.
	 */
	public static void xdmSendMessageDmHandler(int nEvent) {
		if (m_hDmHandler != null) {
			m_hDmHandler.sendEmptyMessage(nEvent);
		} else {
			Log.I("m_hDmHandler is null!!");
		}
	}
	
	/**
	 * Matches the fully qualified class name against all running services, and returns false when
	 * the manager or the list is null.
	 */
	public static boolean isDMServiceRunningCheck() {
		boolean DMRunningCheck = false;
		ActivityManager manager  = (ActivityManager)FotaProviderApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		if(manager != null && manager.getRunningServices(Integer.MAX_VALUE) != null){
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				if ("com.welveza.XDMService".equals(service.service.getClassName())) {
					DMRunningCheck = true; 
					break;
				}
			}
		}else{
			Log.I("manager is null or manager.getRunningServices is null!!");			
		}
		return DMRunningCheck;
	}


	/**
	 * The message fields match what the toast handler reads: what is the event, arg1 is the
	 * duration and obj is the text.
	 */
	private static void xdmSendMessageShowToastHandler(int nEvent,
			String szText, int duration) {
		try {
			if (m_hShowToast != null) {
				Message msg = null;
				msg = m_hShowToast.obtainMessage();
				msg.what = nEvent;
				msg.arg1 = duration;
				msg.obj = szText;
				m_hShowToast.sendMessage(msg);
			} else {
				Log.I("m_hShowToast is null!!");
			}
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}

	/**
	 * Closes the download confirmation before showing progress, so the two screens never stay open
	 * together.
	 */
	private void xdmCallUiDownloadProgressActivity() {
		Log.I("");
		XUIDownloadConfirmActivity.xuiDownloadConfirmActivityFinish();
		Intent intent = new Intent(m_Context,
				XUIDownloadProgressActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	private void xdmCallUiCopyProgressActivity() {
		Log.I("");
		XUIDownloadProgressActivity.xuiDownloadProgressActivityFinish();
		
		Intent intent = new Intent(m_Context, XUICopyProgressActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Wi-Fi wins. Otherwise the recorded type maps to "3G" for UMTS, EVDO, HSPA and eHRPD, to
	 * "LTE" for LTE, and to "" for anything else, such as 0. An exception returns null rather than
	 * "".
	 */
	public static String xdmGetUsingBearer() {
		String szBearer = "";
				
		try {
			if (NetworkUtil.isWiFiNetworkConnected(xdmGetContext())) {
				szBearer = "WIFI";
			}else {
				int nBearer = xdmGetServiceType();
				
				switch (nBearer) {
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					szBearer = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					szBearer = "LTE";
					break;
				default:
					break;
				}
			}
			Log.H("szBearer : " + szBearer);
			
		}catch (Exception e) {
			Log.E(e.toString());
			return null;
		}
		
		return szBearer;
	}
	
	/**
	 * Always loads bootstrap profile index 1 and hands it to the agent to save.
	 */
	public static void xdmRegisterFactoryBootstrap() {
		XDBProfileInfo profileInfo;
		int nProfileIndex = 1;
		
		profileInfo = XDBFactoryBootstrap.xdbFBGetFactoryBootstrapData(nProfileIndex);
		XDMAgent.xdmAgentSaveBootstrapDateToFFS(profileInfo);
	}
	
	/**
	 * Appends "/" to the data directory, so callers can concatenate file names directly.
	 */
	public static String xdmGetWelvezaPath() {
		return xdmGetContext().getApplicationInfo().dataDir + "/";
	}
	
	private void xdmCheckDeviceDialogRemove() {
		Log.I("");
		/* If dialog 303 is showing, replace it with dialog 142 */
		if(XUIDialogActivity.xuiCheckDlg(303)){
			xdmCallUiDialogActivity(142);
		}
	}
	
	private void xdmRegisterReceiverIfNotRegistered() {
		if (isReceiversRegistered) {
			Log.I("receivers already registered");
			return;
		}

		registerReceiver(m_WifiReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		// Media broadcasts carry a file URI, and a filter without the "file" scheme would not
		// match them.
		IntentFilter mediaIntent = new IntentFilter();
		mediaIntent.addAction("android.intent.action.MEDIA_UNMOUNTED");
		mediaIntent.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
		mediaIntent.addDataScheme("file");

		registerReceiver(m_MediaScannerReceiver, mediaIntent);

		IntentFilter WiFiIntent = new IntentFilter();
		WiFiIntent.addAction("sec.fotaprovider.intent.WIFIONLY");

		registerReceiver(m_WiFiOnlyReceiver, WiFiIntent);

		isReceiversRegistered = true;
		Log.I("register receivers");
	}
	
	private void xdmUnregisterReceiverIfRegistered() {
		if (isReceiversRegistered == false) {
			Log.I("no registered receivers");
			return;
		}

		// The flag is cleared before unregistering, so a failure can't cause a second attempt. If
		// one receiver throws, the rest of the loop is skipped and the error is logged.
		isReceiversRegistered = false;
		Log.I("unregister receivers");

		try {
			for (BroadcastReceiver receiver : new BroadcastReceiver[]{
					m_WifiReceiver,
					m_MediaScannerReceiver,
					m_WiFiOnlyReceiver,
			}) {
				if (receiver != null) {
					XDMService.this.unregisterReceiver(receiver);
				}
			}
		} catch ( Exception e ) {
			Log.E(e.toString());
		}

	}

	/**
	 * All three checks are stored as ints in one private preferences file under these keys.
	 */
	private static final String XDM_PREFERENCE = "XDM_PREFERENCE";
	private static final String XDM_PREF_ROAMING = "roaming";
	private static final String XDM_PREF_SSL = "ssl";
	private static final String XDM_PREF_VALIDATION = "validation";

	/**
	 * The checks of the engineering screen: 0 on (the default), 1 off.
	 */
	private static int xdmGetPrefValue(Context context, String key) {
		return context.getSharedPreferences(XDM_PREFERENCE, Context.MODE_PRIVATE).getInt(key, 0);
	}

	private static void xdmSetPrefValue(Context context, String key, int value) {
		// apply updates the in-memory preferences at once and writes to disk later, so a get right
		// after the set sees the new value.
		context.getSharedPreferences(XDM_PREFERENCE, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}

	public static int xdmGetRoamingPrefValue() {
		return xdmGetPrefValue(xdmGetContext(), XDM_PREF_ROAMING);
	}

	public static void xdmSetRoamingPrefValue(int value) {
		xdmSetPrefValue(xdmGetContext(), XDM_PREF_ROAMING, value);
	}

	public static int xdmGetSSLPrefValue() {
		return xdmGetPrefValue(xdmGetContext(), XDM_PREF_SSL);
	}

	public static void xdmSetSSLPrefValue(int value) {
		xdmSetPrefValue(xdmGetContext(), XDM_PREF_SSL, value);
	}

	/**
	 * Unlike the roaming and SSL accessors, the validation accessors take the caller's context.
	 */
	public static int xdmGetValidationPrefValue(Context context) {
		return xdmGetPrefValue(context, XDM_PREF_VALIDATION);
	}

	public static void xdmSetValidationPrefValue(Context context, int value) {
		xdmSetPrefValue(context, XDM_PREF_VALIDATION, value);
	}

	/**
	 * The class name of the activity on top of this app's task, "" when there is none.
	 */
	@SuppressWarnings("deprecation")
	public static String xdmGetTopActivityName() {
		ActivityManager am = (ActivityManager) xdmGetContext().getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return "";
		}
		// Asks only for the single most recent task.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		return tasks.get(0).topActivity.getClassName();
	}
}
