/*
 * Routes broadcast actions from the FOTA client and the system into the device-management engine.
 * Depending on the action, it starts the DM service, records registration and NFC modes, starts
 * pull, polling or push sessions, reports update results or records rooting status. Pull, polling
 * and push intents are stored in m_CheckInfoIntent before a device-info check starts. When that
 * check answers through xdmAccessoryCheckDeviceCallback, the stored intent's action picks which
 * handler continues the request. While DM is not yet initialized, handlers record a resume case
 * through xdmBroadCastNotInitHandle instead of acting at once. Static fields hold the state shared
 * across receiver instances and callbacks.
 */
package com.welveza;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.welveza.adapter.XDMDevinfAdapter;
import com.welveza.adapter.XDMInitAdapter;
import com.welveza.agent.XDMAgent;
import com.welveza.agent.XDMDebug;
import com.welveza.agent.XDMTask;
import com.welveza.agent.fota.XFOTADl;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBPostPoneAdp;
import com.welveza.eng.core.XDMBase64;
import com.welveza.eng.core.XDMEvent;
import com.welveza.eng.core.XDMMsg;
import com.welveza.interfaces.XCommonInterface;
import com.welveza.interfaces.XDMAccessoryInterface;
import com.welveza.interfaces.XDMDefInterface;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XEventInterface;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.interfaces.XNOTIInterface;
import com.welveza.interfaces.XUIInterface;
import com.welveza.noti.XNOTIAdapter;
import com.welveza.tp.XTPAdapter;
import com.welveza.tp.XTPFileTransferAdapter;
import com.welveza.ui.XUIAdapter;
import com.welveza.ui.XUIDialogActivity;
import com.welveza.ui.XUIMainActivity;
import com.samsung.android.fotaprovider.util.NetworkUtil;
import com.sec.android.fotaagent.PermissionCheckBroadcastReceiver;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.R;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.fotaprovider.util.GeneralUtil;

public class XDMSecBroadcastReceiver extends PermissionCheckBroadcastReceiver implements XDMDefInterface, XDMInterface, XEventInterface,
		XCommonInterface, XUIInterface, XNOTIInterface, XFOTAInterface, XDMAccessoryInterface {

	/**
	 * Five of these action strings are also written out as literals in the first check of
	 * onDoReceive, so renaming a constant means changing that literal as well.
	 */
	private static final String XCOMMON_INTENT_PULL_MODE_FROM_FC = "sec.fotaprovider.pull.intent.RECEIVE";
	private static final String XCOMMON_INTENT_PUSH_MODE_FROM_FC = "sec.fotaprovider.push.intent.RECEIVE";
	private static final String XCOMMON_INTENT_POLLING_MODE_FROM_FC = "sec.fotaprovider.polling.intent.RECEIVE";
	private static final String XCOMMON_INTENT_DEVICE_CONNECTED_FROM_FC = "sec.fotaprovider.device.connected.intent.RECEIVE";
	private static final String XCOMMON_INTENT_ACC_ADMIN_SETTING = "android.intent.action.ACC_ADMIN_SETTING";
	private static final String XCOMMON_INTENT_UPDATE_RESULTS = "sec.fotaprovider.intent.action.UPDATE_RESULTS";
	private static final String XCOMMON_INTENT_DEVICE_REGISTRATION = "sec.fotaprovider.terms.intent.REGISTRATION";
	private static final String XCOMMON_INTENT_SYSSCOPE_STATUS = "sec.fotaprovider.intent.action.SYSSCOPE_STATUS";

	/**
	 * Taken from the registration intent's "mode" extra, which defaults to 1; a nonzero value
	 * makes the pull path at idle status clear it to 0 and stop.
	 */
	private static int nRegistrationMode = 0;
	public static boolean bNotiSaved = false;

	/**
	 * Set together with m_nSavedNfcMode when an NFC mode arrives before DM is initialized, so the
	 * mode can be read back later through the getters.
	 */
	private static boolean m_IsSavedNfcMode = false;
	private static int m_nSavedNfcMode = 0;

	/**
	 * Only consulted by the SYSSCOPE_STATUS branch when FUMO is not idle; there it is cleared, the
	 * dialog is removed, and the flow continues.
	 */
	public static boolean bSysScanningStatus = false;

	/**
	 * Holds the last pull, polling or push intent; it is only overwritten, never cleared here, so
	 * a later callback replays the most recent one.
	 */
	private static Intent m_CheckInfoIntent;

	private static boolean bDownloadClickState = false;

	private static boolean bIsDMSession = false;

	/**
	 * action, intent and context come from the base receiver; the first two blocks run for any
	 * device, then the early return below gates the per-action chain.
	 */
	@Override
	protected void onDoReceive() {
		Log.D("XDMSecBroadcastReceiver message:" + action);
		boolean isRunning;

		if ("sec.fotaprovider.terms.intent.REGISTRATION".equals(action) ||
			"sec.fotaprovider.pull.intent.RECEIVE".equals(action) ||
			"sec.fotaprovider.polling.intent.RECEIVE".equals(action) ||
			"sec.fotaprovider.push.intent.RECEIVE".equals(action) ||
			"sec.fotaprovider.device.connected.intent.RECEIVE".equals(action)) {

			int nStatus = XDBFumoAdp.xdbGetFUMOStatus();

			// The session is marked running only when sync mode is 0, the user has not cancelled,
			// and the FUMO status is none of 60, 65, 80 or 100.
			if (XDMAgent.xdmAgentGetSyncMode() == 0
					&& !XTPAdapter.xtpAdpGetUserCancel()
					&& nStatus != 60
					&& nStatus != 65
					&& nStatus != 80
					&& nStatus != 100) {
				/* Mark session as running */
				XDMDebug.xdmSetSessionRuning(true);
			} else {
				Log.I("sync ing...");
			}

			/* Device Registered */
			if (FotaProviderState.isDeviceRegisteredDB()) {
				Log.I("Device Registered");
				isRunning = XDMService.isDMServiceRunningCheck();
				Log.I("DM SERVICE is Running : " + isRunning);

				// The service is started based on m_ServiceStarted; the isDMServiceRunningCheck
				// result is only logged.
				if (XDMService.m_ServiceStarted == false) {
					Log.I("DM SERVICE START Set!");
					FotaProviderApplication.getContext().startService(
							new Intent(FotaProviderApplication.getContext(), XDMService.class));
				}
			}
		}

		if (XCOMMON_INTENT_ACC_ADMIN_SETTING.equals(action)) {
			Log.I("XCOMMON_INTENT_ACC_ADMIN_SETTING");
			isRunning = XDMService.isDMServiceRunningCheck();
			Log.I("DM SERVICE is Running : " + isRunning);

			if (XDMService.m_ServiceStarted == false) {
				Log.I("DM SERVICE START Set!");
				FotaProviderApplication.getContext().startService(
						new Intent(FotaProviderApplication.getContext(), XDMService.class));
			}

			Intent recvIntent = new Intent(String.valueOf(0), null, context,
					XUIMainActivity.class);
			recvIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(recvIntent);
		}
		// The early return applies to every action, including ACC_ADMIN_SETTING after its activity
		// has been launched, so none of the handlers below run for an unregistered device.
		if (!FotaProviderState.isRegisteredPrefs(context)) {
			Log.I("Device not registered");
			return;
		} else if (XCOMMON_INTENT_DEVICE_REGISTRATION.equals(action)) {
			nRegistrationMode = intent.getIntExtra("mode", 1);
			xdmAccessorySetRegistrationMode(nRegistrationMode);
			Log.I("XCOMMON_INTENT_DEVICE_REGISTRATION : " + nRegistrationMode);
			int nfcmode = intent.getIntExtra("NFC_MODE", 0);
			xdmBroadCastCheckReceivedNfcMode(nfcmode);
			// Before init, resume case 2 is recorded; after init, deltas are cleared and a user
			// session starts only if the registration mode is nonzero.
			if (!XDMTask.g_IsDMInitialized) {
				xdmBroadCastNotInitHandle(2);
			} else {
				XDB.xdbAdpDeltaAllClear();
				if (xdmAccessoryGetRegistrationMode() != 0) {
					XUIAdapter.xuiAdpUserInitiate(xdmAccessoryGetRegistrationMode());
				}
			}
		} else if (XCOMMON_INTENT_PULL_MODE_FROM_FC.equals(action)) {
			Log.I("XCOMMON_INTENT_PULL_MODE_FROM_FC");
			int nStatus = XDBFumoAdp.xdbGetFUMOStatus();
			// A status outside the continue list either shows the connecting toast (status above
			// 0) or, at status 0 with a registration pending, ends the pull. Example: status 0
			// with mode 1 resets the mode to 0 and returns without starting a session.
			if (!xdmCompareStatus(nStatus)) {
				if (nStatus > 0) {
					XDMService.xdmShowToast(String.format("%s%n%s", context.getString(R.string.WSS_RSR_STR_DM_ConnectingServer),
							context.getString(R.string.WSS_RSR_STR_COMMON_PlzWait)), Toast.LENGTH_SHORT);
				} else {
					if (xdmAccessoryGetRegistrationMode() != 0) {
						Log.I("Registration process is running!!");
						xdmAccessorySetRegistrationMode(0);
						return;
					}
				}
			}

			// For stored status 220 or 251, event 213 is raised instead of starting a new pull.
			if (nStatus == 220 || nStatus == 251) {
				XDMEvent.XDMSetEvent(null, 213);
			} else {
				int nfcmode = intent.getIntExtra("NFC_MODE", 0);
				xdmBroadCastCheckReceivedNfcMode(nfcmode);
				// Stored before any branch so the device-check callback can find this pull later.
				m_CheckInfoIntent = intent;
				// Checks run in order: not initialized (resume case 4 plus event 401 when roaming
				// blocks the network), file transfer connecting (toast), no network (event 302),
				// otherwise user-initiated session 1.
				if (!XDMTask.g_IsDMInitialized) {
					xdmBroadCastNotInitHandle(4);
					if (XDMDevinfAdapter.xdmDevAdpCheckRoamingUnableNetworkMsg()) {
						Log.E("Roaming, UnableNetwork, return");
						XDMEvent.XDMSetEvent(null, 401);
					}
				} else if (XTPFileTransferAdapter.FiletransferIsConnecting() && !XFOTADl.xfotaCopyGetDrawingPercentage()) {
					XDMService.xdmShowToast(String.format("%s%n%s",
							context.getString(R.string.WSS_RSR_STR_ACCESSORY_Connecting_Watch),
							context.getString(R.string.WSS_RSR_STR_COMMON_PlzWait)), Toast.LENGTH_SHORT);
				} else if (!NetworkUtil.isWiFiNetworkConnected(XDMService.xdmGetContext())
						&& !NetworkUtil.isMobileNetworkConnected(XDMService.xdmGetContext())) {
					Log.E("network is not ready");
					XDMEvent.XDMSetEvent(null, 302);
				} else {
					XUIAdapter.xuiAdpUserInitiate(1);
				}
			}
		} else if (XCOMMON_INTENT_POLLING_MODE_FROM_FC.equals(action)) {
			Log.I("XCOMMON_INTENT_POLLING_MODE_FROM_FC");
			// nStatus is read before the network check and used in the later branch choice;
			// nDownloadstate re-reads the same status.
			int nStatus = XDBFumoAdp.xdbGetFUMOStatus();
			if (!NetworkUtil.isWiFiNetworkConnected(XDMService.xdmGetContext()) && !NetworkUtil.isMobileNetworkConnected(XDMService.xdmGetContext())) {
				Log.E("network is not ready");
			} else {

				// Polling and push always clear the NFC mode by passing 0.
				xdmBroadCastCheckReceivedNfcMode(0);
				/* check download state */
				int nDownloadstate = XDBFumoAdp.xdbGetFUMOStatus();
				// The log names 60 as the update-in-progress state; the polling request is dropped
				// while it holds.
				if (60 == nDownloadstate) {
					Log.I(" xdbGetFUMOStatus = XDL_STATE_UPDATE_IN_PROGRESS ");
				} else {
					m_CheckInfoIntent = intent;
					if (!XDMTask.g_IsDMInitialized) {
						xdmBroadCastNotInitHandle(3);
						if (XDMDevinfAdapter.xdmDevAdpCheckRoamingUnableNetworkMsg()) {
							Log.E("Roaming, UnableNetwork, return");
							XDMEvent.XDMSetEvent(null, 401);
						}
					} else if (XTPFileTransferAdapter.FiletransferIsConnecting() && !XFOTADl.xfotaCopyGetDrawingPercentage()) {
						XDMService.xdmShowToast(String.format("%s%n%s",
								context.getString(R.string.WSS_RSR_STR_ACCESSORY_Connecting_Watch),
								context.getString(R.string.WSS_RSR_STR_COMMON_PlzWait)), Toast.LENGTH_SHORT);
					} else if (xdmCompareStatus(nStatus) || XDMAgent.xdmAgentGetSyncMode() != 0
							|| XTPAdapter.xtpAdpGetUserCancel()) {
						XUIAdapter.xuiAdpUserInitiate(2);
					} else {
						Log.I("XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE");
						XTPFileTransferAdapter.FileTransferCheckDeviceInfo(303);
					}
				}
			}
		} else if (XCOMMON_INTENT_PUSH_MODE_FROM_FC.equals(action)) {

			Log.I("XCOMMON_INTENT_PUSH_MODE_FROM_FC");

			if (!NetworkUtil.isWiFiNetworkConnected(XDMService.xdmGetContext()) && !NetworkUtil.isMobileNetworkConnected(XDMService.xdmGetContext())) {
				Log.E("network is not ready");
			} else {
				xdmBroadCastCheckReceivedNfcMode(0);
				/* check download state */
				int nDownloadstate = XDBFumoAdp.xdbGetFUMOStatus();
				if (60 == nDownloadstate) {
					Log.I(" xdbGetFUMOStatus = XDL_STATE_UPDATE_IN_PROGRESS ");
				} else {
					m_CheckInfoIntent = intent;
					// Push has no toast or network branch here: before init it records resume case
					// 1, and after init it always runs device check 304.
					if (!XDMTask.g_IsDMInitialized) {
						xdmBroadCastNotInitHandle(1);
						if (XDMDevinfAdapter.xdmDevAdpCheckRoamingUnableNetworkMsg()) {
							Log.E("Roaming, UnableNetwork, return");
							XDMEvent.XDMSetEvent(null, 401);
						}
					} else {
						Log.I("XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE");
						XTPFileTransferAdapter.FileTransferCheckDeviceInfo(304);
					}
				}
			}
		} else if (XCOMMON_INTENT_UPDATE_RESULTS.equals(action)) {
			int status, results;
			results = 0;
			status = 0;

			// Without extras, both results and status stay 0, so nothing is reported.
			Bundle extras = intent.getExtras();
			if (extras != null) {
				results = extras.getInt("results");
				status = extras.getInt("status");
			}
			Log.I("XCOMMON_INTENT_UPDATE_RESULTS " + "result : " + results + ", status : " + status);
			int nStatus = XDBFumoAdp.xdbGetFUMOStatus();

			// A report is made only when the incoming status is 65 and the stored status is 60 or
			// 252; FUMO moves to 65 with UI mode 2 and initiated type 0.
			if (status == 65 && (nStatus == 60 || nStatus == 252)) {
				XDBFumoAdp.xdbSetFUMOStatus(65);
				XUIAdapter.xuiAdpSetUiMode(2);
				XDBFumoAdp.xdbSetFUMOInitiatedType(0);

				if (nStatus == 60) {
					// Result mapping: 200 gives "200", 0 gives "409", -1 gives "410", and any
					// other value, such as 500, is sent as its own text "500". Stored status 252
					// always reports "474".
					switch (results) {
					case 200:
						XDMInitAdapter.xdmAccessoryUpdateResultSetAndReport("200");
						break;
					case 0:
						XDMInitAdapter.xdmAccessoryUpdateResultSetAndReport("409");
						break;
					case -1:
						XDMInitAdapter.xdmAccessoryUpdateResultSetAndReport("410");
						break;
					default:
						XDMInitAdapter.xdmAccessoryUpdateResultSetAndReport(Integer.toString(results));
						break;
					}
				} else {
					/* nStatus == 252 */
					XDMInitAdapter.xdmAccessoryUpdateResultSetAndReport("474");
				}
				XUIAdapter.xuiAdpSetUpdateReport(true);
			}
		} else if (XCOMMON_INTENT_DEVICE_CONNECTED_FROM_FC.equals(action)) {
			Log.I("XCOMMON_INTENT_DEVICE_CONNECTED_FROM_FC");

			// When initiated type, FUMO status and postpone status are all 0, queued notifications
			// are processed. An initiated type of 2 with a nonzero low-battery retry count instead
			// repeats device check 303.
			if (XDBFumoAdp.xdbGetFUMOInitiatedType() == 0 && XDBFumoAdp.xdbGetFUMOStatus() == 0
					&& XDBPostPoneAdp.xdbGetDownloadPostponeStatus() == 0) {
				XNOTIAdapter.xnotiPushAdpResetSessionSaveState();
				XNOTIAdapter.xnotiPushAdpHandleNotiQueue();
				XDB.xdbSetNotiEvent(0);
			} else if (XDBFumoAdp.xdbGetFUMOInitiatedType() == 2 && XDBFumoAdp.xdbGetFUMOLowBatteryRetryCount() != 0) {
				Log.I("Low Battery Retry - File check");
				XTPFileTransferAdapter.FileTransferCheckDeviceInfo(303);
			}
		} else if (XCOMMON_INTENT_SYSSCOPE_STATUS.equals(action)) {
			// If extras exist without a "results" key, getInt returns 0, which is treated as
			// non-rooting because only 2 counts as rooted.
			int status = 1; // 1: NonRooting, 2: Rooting
			Bundle extras = intent.getExtras();
			if (extras != null) {
				status = extras.getInt("results");
			}
			Log.I(XCOMMON_INTENT_SYSSCOPE_STATUS + " : " + status);

			if (status == 2) {
				/* if status == 2, rooting */
				XDBFumoAdp.xdbSetFUMOCheckRooting(true);
			} else {
				/* otherwise, nonrooting */
				XDBFumoAdp.xdbSetFUMOCheckRooting(false);
			}

			if (XDBFumoAdp.xdbGetFUMOInitiatedType() == 0 && XDBFumoAdp.xdbGetFUMOStatus() == 0
					&& XDBPostPoneAdp.xdbGetDownloadPostponeStatus() == 0) {
				XNOTIAdapter.xnotiPushAdpResetSessionSaveState();
				XNOTIAdapter.xnotiPushAdpHandleNotiQueue();
				XDB.xdbSetNotiEvent(0);
			} else if (bSysScanningStatus) {
				bSysScanningStatus = false;
				XUIDialogActivity.xuiDlgRemove();
				if (status == 2) {
					XDMEvent.XDMSetEvent(null, 320);
				} else {
					Log.I("XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE");
					XTPFileTransferAdapter.FileTransferCheckDeviceInfo(303);
				}
			}
		} else {
			// Any other action is only logged.
			Log.I(intent.getAction());
		}
	}

	/**
	 * A checkInfoState of 0 only sets bNotiSaved; processing still continues. The push data is
	 * read only when no resume case is pending. The "pdus" extra is Base64-decoded and queued with
	 * type 2, and a null decode result is dropped silently.
	 */
	private static void xdmBroadcastIPPushReceived(final Intent intent, int checkInfoState) {
		Log.I("");

		if (checkInfoState == 0) {
			/* AP or Accessory Sessioning or Connecting */
			/* Noti should save */
			bNotiSaved = true;
			Log.E("Noti should save. Sessioning OR NotConnecting OR Chekcing SYSCOPE.");
		}
		if (XDMTask.xdmAgentGetNotiResumeCase() == 0) {
			byte[] inbox = intent.getByteArrayExtra("pdus");
			if (inbox == null) {
				Log.E("PushData is null.");
				return;
			} else {
				inbox = XDMBase64.xdmBase64Decode(inbox);
				if (inbox != null) {
					XNOTIAdapter.xnotiAddPushDataQueue(2, inbox);
					// Before init, resume case 1 is recorded so the queued push is handled later;
					// after init it is handled now unless a notification is already being
					// processed.
					if (!XDMTask.g_IsDMInitialized) {
						xdmBroadCastNotInitHandle(1);
					} else {
						if (XNOTIAdapter.xnotiGetNotiProcessing()) {
							Log.I("Noti Processing...");
						} else {
							XNOTIAdapter.xnotiPushDataHandling();
						}
					}
				}
			}
		}
	}

	/**
	 * Case 4 (pull) is special: with no network it shows a toast and records nothing; otherwise it
	 * keeps any earlier pending resume case and sends init message 1 at most once, guarded by
	 * g_bIsInitializing. Every other value overwrites the resume case and sends no init message.
	 */
	private static void xdmBroadCastNotInitHandle(int nResumeIntent) {
		/* If DM, Sync Not Initialized status */
		Log.E("DM Not Init");

		// Fetched on every call, but only used for the no-network toast in case 4.
		int nUnableStrId = XUIAdapter.xuiAdpGetStrNetworkDisable();

		switch (nResumeIntent) {
		case 4:
			if (!NetworkUtil.isWiFiNetworkConnected(XDMService.xdmGetContext())
					&& !NetworkUtil.isMobileNetworkConnected(XDMService.xdmGetContext())) {
				XDMService.xdmShowToast(GeneralUtil.replaceWifiToWlanForChina(nUnableStrId), Toast.LENGTH_SHORT);
				break;
			}

			/* Resume this request after DM init: recorded before the init message, which may finish first */
			if (XDMTask.xdmAgentGetNotiResumeCase() == 0) {
				XDMTask.xdmAgentSetNotiResumeCase(nResumeIntent);
			}

			if (XDMTask.g_IsSyncTaskInit && XDMTask.g_IsDMInitialized == false
					&& XDMService.g_bIsInitializing == false) {
				XDMService.g_bIsInitializing = true;
				Log.I("----------- FOTACLIENT_PULL XEVENT_DM_INIT ");
				XDMMsg.xdmSendMessage(1, null, null);
			} else {
				Log.I("----------- Is initializing.");
			}

			break;
		default:
			XDMTask.xdmAgentSetNotiResumeCase(nResumeIntent);
			break;
		}
	}

	/**
	 * Pull continuation: a check result of 0 clears the registration mode, and anything else
	 * starts user-initiated session 1.
	 */
	private static void xdmBroadcastPullReceived(int checkInfoState) {
		Log.I("sec.fotaprovider.pull.intent.RECEIVE");
		if (checkInfoState == 0) {
			xdmAccessorySetRegistrationMode(0);
		} else {
			XUIAdapter.xuiAdpUserInitiate(1);
		}
	}

	/**
	 * Polling continuation: a check result of 0 does nothing; otherwise it resumes after init or
	 * starts session 2.
	 */
	private static void xdmBroadcastPollingReceived(int checkInfoState) {
		Log.I("sec.fotaprovider.polling.intent.RECEIVE");
		if (checkInfoState != 0) {
			if (!XDMTask.g_IsDMInitialized) {
				xdmBroadCastNotInitHandle(3);
			} else {
				XUIAdapter.xuiAdpUserInitiate(2);
			}
		}
	}

	/**
	 * Dispatches on the stored intent's action; a null stored intent, or any other action, does
	 * nothing.
	 */
	public static void xdmAccessoryCheckDeviceCallback(final int checkInfoState) {
		Log.I("");
		if (m_CheckInfoIntent != null) {
			String intentAction = m_CheckInfoIntent.getAction();
			if (XCOMMON_INTENT_PUSH_MODE_FROM_FC.equals(intentAction)) {
				xdmBroadcastIPPushReceived(m_CheckInfoIntent, checkInfoState);
			} else if (XCOMMON_INTENT_PULL_MODE_FROM_FC.equals(intentAction)) {
				xdmBroadcastPullReceived(checkInfoState);
			} else if (XCOMMON_INTENT_POLLING_MODE_FROM_FC.equals(intentAction)) {
				xdmBroadcastPollingReceived(checkInfoState);
			}
		}
	}

	public static int xdmAccessoryGetRegistrationMode() {
		Log.I("nRegistrationMode : " + nRegistrationMode);
		return nRegistrationMode;
	}

	public static void xdmAccessorySetRegistrationMode(int registrationMode) {
		nRegistrationMode = registrationMode;
		Log.I("nRegistrationMode : " + nRegistrationMode);
	}

	/**
	 * Before init, the mode is only saved. After init, it is applied only at FUMO status 0: mode 1
	 * sets the connection type to "NFC", any other mode sets an empty type, and the saved flag is
	 * cleared. At any other status the saved flag is left as it is.
	 */
	public static void xdmBroadCastCheckReceivedNfcMode(int nMode) {
		Log.I("nMode : " + nMode);
		if (!XDMTask.g_IsDMInitialized) {
			xdmBroadcastSetIsSavedNfcMode(true);
			xdmBroadcastSetSaveNfcMode(nMode);
		} else {
			int nStatus = XDBFumoAdp.xdbGetFUMOStatus();
			// if INIT state
			if (nStatus == 0) {

				// check NFC mode
				if (nMode == 1) {
					// NFC mode
					XDBFumoAdp.xdbSetFUMODownloadConnType("NFC");
				} else {
					XDBFumoAdp.xdbSetFUMODownloadConnType("");
				}
				xdmBroadcastSetIsSavedNfcMode(false);
			}
		}
	}

	public static void xdmBroadcastSetIsSavedNfcMode(boolean bSave) {
		m_IsSavedNfcMode = bSave;
		Log.I("m_IsSavedNfcMode : " + m_IsSavedNfcMode);
	}

	public static boolean xdmBroadcastGetIsSavedNfcMode() {
		Log.I("m_IsSavedNfcMode : " + m_IsSavedNfcMode);
		return m_IsSavedNfcMode;
	}

	public static void xdmBroadcastSetSaveNfcMode(int nMode) {
		m_nSavedNfcMode = nMode;
		Log.I("m_nSavedNfcMode : " + m_nSavedNfcMode);
	}

	public static int xdmBroadcastGetSaveNfcMode() {
		Log.I("m_nSavedNfcMode : " + m_nSavedNfcMode);
		return m_nSavedNfcMode;
	}

	public static void xdmBroadcastSetIsDMSession(boolean isDMSession) {
		bIsDMSession = isDMSession;
		Log.I("bIsDMSession : " + bIsDMSession);
	}

	public static boolean xdmGetDownloadClickState() {
		Log.I("bDownloadClickState : " + bDownloadClickState);
		return bDownloadClickState;
	}

	public static void xdmSetDownloadClickState(boolean downloadClickState) {
		bDownloadClickState = downloadClickState;
		Log.I("bDownloadClickState : " + bDownloadClickState);
	}

	/**
	 * Returns true for exactly the nine statuses listed and false otherwise; for example, 220
	 * gives true and 60 gives false, which decides whether pull and polling continue directly.
	 */
	private boolean xdmCompareStatus(int nStatus) {
		boolean bRet = false;

		switch (nStatus) {
		case 20:
		case 30:
		case 40:
		case 50:
		case 200:
		case 220:
		case 221:
		case 250:
		case 251:
			bRet = true;
			break;
		}

		Log.I("Intent Continue Status : " + bRet);

		return bRet;
	}
}
