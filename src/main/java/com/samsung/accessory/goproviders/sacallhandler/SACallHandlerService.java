/*
 * Runs as an accessory agent that forwards the phone's call activity to connected watch peers as
 * JSON strings on one channel, and carries out the commands those peers send back. Call state
 * arrives either from a PhoneStateListener or from a phone-state broadcast, as
 * isOverQosSamsungDevice chooses, and flows through internalCallStateChanged into the send
 * helpers. Every outgoing message ends in sendString, which writes to each socket in
 * mConnectionsMap on a background thread, or queues the message in the static mPendingString list
 * until onServiceConnectionResponse replays it. Missed-call and voicemail alerts can be held in
 * mPendingMissedCall and mPendingVoiceMail until sendPendingJson releases them. Work that needs
 * the asynchronously bound host manager is wrapped in Task objects, and peer searches repeat
 * through REQUEST_FIND_PEERS messages while no peer is connected.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import android.Manifest;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.CnapJson;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.ContactNameJson;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.GeneralCommandJson;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.ImageStructureJson;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.JsonRequestCall;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.MissedCallJson;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.RejectMessageDataJson;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.RejectMessageListJson;
import com.samsung.accessory.goproviders.sacallhandler.SACallHandlerCallModelImpl.VoicemailJson;
import com.samsung.accessory.goproviders.sacallhandler.utils.CSLog;
import com.samsung.accessory.goproviders.sacallhandler.utils.SACallBluetoothManager;
import com.samsung.accessory.goproviders.sacallhandler.utils.SACallJSONForNoModem;
import com.samsung.accessory.goproviders.sacallhandler.utils.SACallSmsManager;
import com.samsung.android.app.watchmanager.plugin.libfactory.emergencymode.EmergencyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SACallHandlerService extends SAAgentV2 {

   public static final String ACTION_ADD_DEVICE = "android.appcessory.device.ADD_DEVICE";
   /** Intent action: Adds a number to Voicemail panel. **/
   public static final String ACTION_ADD_VOICEMAIL = "com.android.phone"
         + ".CallFeaturesSetting.ADD_VOICEMAIL";
   /** Intent action: Notification Item Alert. **/
   public static final String ACTION_ALERT_NOTIFICATION_ITEM = "com.samsung.accessory"
         + ".intent.action.ALERT_NOTIFICATION_ITEM";
   /**
    * The receiver handles this action by passing the literal "test" to the no-modem request-call
    * helper, which lets the request-call path run without a watch command.
    */
   public static final String ACTION_CALLHANDLER_TEST = "com.call.test.callhandler.ACTION_CALLHANDLER_TEST";
   /** Intent action: Mute option has selected. **/
   public static final String ACTION_CALL_MUTE_FOR_L =
         "com.android.incallui.ACTION_CALL_MUTE_EXPORTED";

   /**
    * setMuteButtonStatus copies this value into ACTION_CALL_MUTE on API 23 and above, and the
    * _FOR_L value below that, before it broadcasts the mute change.
    */
   public static final String ACTION_CALL_MUTE_FOR_M =
         "com.samsung.incallui.ACTION_CALL_MUTE_EXPORTED";

   /** Intent action: Mute button status of the phone. **/
   private static final String ACTION_CHECK_MUTE_ITEM =
         "com.samsung.accessory.intent.action.ACTION_CHECK_MUTE_ITEM";

   /** Extra for ACTION_CALL_MUTE intent. **/
   public static final String EXTRA_CALL_MUTE = "EXTRA_CALL_MUTE";
   /** Intent action: Request Notification Item Status Info. **/
   public static final String ACTION_CHECK_NOTIFICATION_ITEM = "com.samsung.accessory"
         + ".intent.action.CHECK_NOTIFICATION_ITEM";
   /** Intent action: Request to clear the missed call number from call log database. **/
   public static final String ACTION_CLEAR_MISSED_CALLS = "com.android.phone.intent.CLEAR_MISSED_CALLS";
   /** Intent action: CNAP information. **/
   public static final String ACTION_CNAP_INFO = "com.android.phone.CALLER_NAME";

   /**
    * Carries a contact's number, image bytes and name. The receiver stores them in the coreApps
    * fields and posts SEND_CORE_APPS_INFO, and sendCoreAppsInfo forwards and then clears them.
    */
   public static final String ACTION_CONTACT_ORIGINAL_IMAGE_RESULT = "com.samsung.android.coreapps.contact.ACTION_CONTACT_ORIGINAL_IMAGE_RESULT";

   /**
    * On receipt, isNAVendor decides the branch: for the four listed sales codes the HD_STATUS
    * extra is stored in mIsHDVoice, and for any other code mIsOutgoingHDVoice is set to true.
    */
   public static final String ACTION_HD_VOICE_CALL = "com.android.phone.ACTION_HD_VOICE_CALL";
   /**
    * responseRADPopup broadcasts the watch's selection under both this action and
    * ACTION_RAD_SELECT, so a listener on either name receives it.
    */
   public static final String ACTION_NEW_NAME_RAD_SELECT = "com.samsung.phone.ACTION_RAD_SELECT";
   /**
    * Registered in the filter that requires the unified host manager permission from the sender.
    * Receiving it makes the service ask the watch to show the RAD popup.
    */
   public static final String ACTION_PROVIDER_RAD_POPUP = "com.samsung.appcessory.callhandlerprovider.ACTION_RAD_POPUP";
   /**
    * Sent only through LocalBroadcastManager, with the package or virtual name, the user id and a
    * timestamp, each time a call, missed call or voicemail is reported.
    */
   private static final String ACTION_PROVIDER_RECENTLY_RECEIVED_HISTORY_WRITE = "com.samsung.accessory.goproviders.sanotificationservice.ACTION_PROVIDER_RECENTLY_RECEIVED_HISTORY_WRITE";
   public static final String ACTION_RAD_POPUP = "com.android.phone.ACTION_RAD_POPUP";
   /** Provider Broadcast Action: Reply to action for RAD popup. **/
   public static final String ACTION_RAD_SELECT = "com.android.phone.ACTION_RAD_SELECT";
   /** Intent action: a notification has been removed. **/
   public static final String ACTION_REMOVED_NOTIFICATION ="com.samsung.accessory.goproviders.sanotificationservice.ACTION_REMOVED_NOTIFICATION";
   /**
    * requestCNAPInfo picks the _FOR_M name on API 23 and above and this one below it, and stores
    * the choice in ACTION_REQ_CNAP_INFO.
    */
   public static final String ACTION_REQ_CNAP_INFO_FOR_L = "com.android.phone.GET_CALLER_NAME";
   public static final String ACTION_REQ_CNAP_INFO_FOR_M = "com.samsung.phone.GET_CALLER_NAME";
   /**
    * A sticky broadcast. The receiver removes the sticky copy before it schedules a missed-call
    * scan, so a later registration does not replay the old request.
    */
   public static final String ACTION_SEND_MISSEDCALL_ACTION = "com.samsung.appcessory.callhandlerprovider.ACTION_SEND_MISSEDCALL_ACTION";
   /**
    * The receiver only logs the result code for this action and changes no state.
    */
   public static final String ACTION_SENT_SMS_ACTION = "com.samsung.appcessory.callhandlerprovider.ACTION.SENT_SMS_ACTION";
   /**
    * Delivered to mSACallHandlerSmartCallItemReceiver, which is registered with
    * PERMISSION_SMART_CALL_ITEM as the required sender permission.
    */
   public static final String ACTION_SMART_CALL_ITEM = "com.samsung.accessory.callhandlerprovider.UPDATE_SMART_CALL_ITEM";
   /**
    * The receiver reads the event and value extras. It forwards a "silenceRinger" event to the
    * watch only while mPrevCallState is not idle.
    */
   public static final String ACTION_TELECOM_UPDATE =
         "com.samsung.server.telecom.action.TELECOM_UPDATE";
   /** Intent action: Notification Item Update. **/
   public static final String ACTION_UPDATE_NOTIFICATION_ITEM = "com.samsung.accessory"
         + ".intent.action.UPDATE_NOTIFICATION_ITEM";
   /**
    * Every send in this class, from both sendString and sendPendingJson, writes on this channel
    * id.
    */
   private static final int CALL_HANDLER_CHANNEL_ID = 104;
   /** for activity which shows call setting. **/
   public static final String CALL_SETTINGS_ACTIVITY =
         "com.android.phone.callsettings.CallSettingsActivity";
   /** for ACTION_CNAP_INFO intent. **/
   public static final String EXTRA_CANP_ACTIVE = "active";
   /**
    * Together with EXTRA_CANP_ACTIVE and EXTRA_CANP_INCOM, this names an extra of
    * ACTION_CNAP_INFO. The three names are read into the CNAP message for the watch.
    */
   public static final String EXTRA_CANP_BACKGROUND = "background";
   public static final String EXTRA_CANP_INCOM = "incoming";
   /** Various extra tags. **/
   public static final String EXTRA_EVENT = "event";
   /**
    * The extra holds the selection string that the watch returned in an RSP_RAD_POPUP command,
    * unchanged.
    */
   public static final String EXTRA_RAD_POPUP_SELECT = "android.phone.extra.RAD_POPUP_SELECT";
   public static final String EXTRA_VALUE = "value";
   /**
    * The receiver treats EXTRA_VALUE 0 or 1 as "wear on" and flushes held alerts. Any other value
    * sets mIsWearOn to false, which lets alerts be held while show-while-wearing is set.
    */
   public static final String GEAR_WEAR_ONOFF_SETTING_UPDATE =
         "android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE";
   /**
    * Compared with mPendingRetryCount in the replay task. Once the count passes 3, the whole queue
    * is dropped instead of being sent again.
    */
   private static final int MAX_PENDING_RETRY = 3;
   /**
    * Matched against the NOTIFICATION_ID extra of notification broadcasts. It is also sent as the
    * notificationId when the service asks for the missed-call notification to be cleared.
    */
   public static final int MISSED_CALL_NOTIFICATION = 1;
   public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
   public static final String NOTIFICATION_TIME = "NOTIFICATION_TIME";
   public static final String NOTIFICATION_VM_COUNT = "NOTIFICATION_VM_COUNT";
   public static final String NOTIFICATION_VM_NUMBER = "NOTIFICATION_VM_NUMBER";
   /** Permission string. **/
   private static final String PERMISSION_RAD_POPUP = "com.samsung.accessory.goproviders"
         + ".permission.ACCESS_UNIFIED_HOST_MANAGER";
   private static final String PERMISSION_SMART_CALL_ITEM = "com.samsung.smartcall.permission" + ".SMART_CALL_ITEM";
   public static final String PRAY_MODE_WIDGET = "com.sec.android.settings.praymodewidget";
   /** Handler message: request find peer agent. **/
   private static final int REQUEST_FIND_PEERS = 115;
   /**
    * Wait, in milliseconds, between repeated peer searches while mFindPeersRepeatCnt is above
    * zero.
    */
   private static final int REQUEST_FIND_PEERS_REPEAT_DELAY = 20000;
   /**
    * The handler message codes are below. Each delay is in milliseconds: one second gathers bursts
    * of call-log changes into one scan, and two seconds gives the smart call item time to arrive.
    */
   private static final int SEND_CORE_APPS_INFO = 110;
   private static final int SEND_MISSED_CALL_INFO = 105;
   private static final int SEND_MISSED_CALL_INFO_DELAY = 1000;
   private static final int SEND_SMART_CALL_ITEM_INFO = 116;
   private static final int SEND_SMART_CALL_ITEM_INFO_DELAY = 2000;
   public static final String SENT_SMS_MESSAGE = "MESSAGE";
   public static final String SENT_SMS_NUMBER = "NUMBER";
   /**
    * Used as a command name when the ringer is silenced on the phone. When a call goes idle, it is
    * also the marker for removing queued silence messages.
    */
   public static final String SILENCE_RINGER_TO_GEAR = "SILENCE_RINGER_TO_GEAR";
   /** Static integer. **/
   public static int VOICEMAIL_NOTIFICATION = 3;
   /** Voicemail notification ids before and since Lollipop. **/
   public static final int VOICEMAIL_NOTIFICATION_NUM_FOR_K = 5;
   public static final int VOICEMAIL_NOTIFICATION_NUM_FOR_L = 3;
   /**
    * Static, so it is shared with the static setSmartCallItem. It is set when an item is stored,
    * and cleared when the item is sent or the call goes idle.
    */
   private static boolean mIsGetSmartCallInfo = false;
   /** Build tag appended to the log tag. **/
   private static final String updateDate = "@rel201912n1o1@211117_1";
   /** TAG to identify log msg. **/
   private static final String TAG = SACallHandlerService.class.getSimpleName() + updateDate;
   /**
    * Static and mutable. setMuteButtonStatus overwrites it on each call according to the API
    * level.
    */
   public static String ACTION_CALL_MUTE = ACTION_CALL_MUTE_FOR_M;
   /**
    * Sentinel for "no subscription id known". mLastSubscriptionId keeps it until
    * updateLastSubscriptionId reads a real id, and it is passed as-is to SMS sending.
    */
   public static final int WRONG_SUBSCRIPTIONID = -99;
   /**
    * Static call-log _ID of the newest missed call last sent, paired with mMisssedCallCount. Both
    * are reset to zero when no new missed calls remain.
    */
   private static long mLastMisssedCallId = 0;
   private static int mMisssedCallCount = 0;
   /**
    * Static queue of messages that could not be sent. putJsonStringToQue inserts at index 0, so
    * the oldest message sits at the end, and replay walks from the end to send in arrival order.
    */
   private static ArrayList<String> mPendingString = null;
   /**
    * Counts replay passes that found queued messages. It is reset to zero after each pass
    * completes.
    */
   private static int mPendingRetryCount = 0;
   /**
    * onCreate chooses the observed URI and the queried URI from these by manufacturer and API
    * level. Only mCurrentCallUri and mCurrentCallQueryUri are read afterwards.
    */
   private static Uri GED_CALL_LOG_URI =
         android.provider.CallLog.Calls.CONTENT_URI;
   private static Uri SAM_CALL_LOG_URI = Uri.parse("content://logs/allcalls");
   private static Uri GED_CALL_LOG_QUERY_URI =
         android.provider.CallLog.Calls.CONTENT_URI;
   private static Uri SAM_CALL_LOG_QUERY_URI = Uri.parse("content://logs/call");
   /**
    * Static holders for the latest smart call item, written by setSmartCallItem and read when the
    * item is sent.
    */
   private static String mSmartCallName = "";
   private static String mSmartCallNumber = "";
   /**
    * Passed to the agent superclass, so the framework creates one
    * SecCallHandlerProviderConnectionHandler for each accepted connection.
    */
   private static final Class<SecCallHandlerProviderConnectionHandler> SASOCKET_CLASS =
         SecCallHandlerProviderConnectionHandler.class;
   /**
    * Filled from the contact-image broadcast and consumed once by sendCoreAppsInfo, which sets all
    * three back to null.
    */
   private byte[] coreAppsImage;
   private String coreAppsName;
   private String coreAppsNumber;

   /**
    * Instance field that requestCNAPInfo overwrites with the API-specific action before each
    * request.
    */
   public String ACTION_REQ_CNAP_INFO = ACTION_REQ_CNAP_INFO_FOR_M;
   private final String EXTRA_PACKAGE_NAME = "packageName";
   private final String EXTRA_NOTIFICATION_ID = "notificationId";
   private final String EXTRA_NOTIFICATION_TAG = "notificationTAG";
   private final String EXTRA_USER_ID = "userId";
   private final String EXTRA_TIMESTAMP = "timeStamp";
   private final String PACKAGE_NAME_TELECOM = "com.android.server.telecom";
   private final String PACKAGE_NAME_PHONE = "com.android.phone";
   private final String PACKAGE_NAME_DIALER = "com.android.dialer";
   private final String PACKAGE_NAME_CONTACTS = "com.android.contacts";
   /**
    * Virtual names reported to the history-write broadcast instead of a real package: call for
    * incoming calls on the manufacturer-matched path, missedcall and voicemail for alerts.
    */
   private final String VIRTUAL_NAME_CALL = "call";
   private final String VIRTUAL_NAME_MISSED_CALL = "missedcall";
   private final String VIRTUAL_NAME_VOICE_MAIL = "voicemail";
   /**
    * Substrings checked with contains() against notification package names, so any package whose
    * name includes them passes the filter.
    */
   private final String STRING_PHONE = "phone";
   private final String STRING_TELECOM = "telecom";
   private final String STRING_DIALER = "dialer";
   private final String MISSED_CALL_NOTIFICATION_TAG = "MissedCallNotification";
   /**
    * The receiver acts on this broadcast only when isOverQosSamsungDevice is true. Otherwise it
    * only logs it, and the PhoneStateListener drives call state.
    */
   private final String ACTION_PHONE_STATE_CHANGED = "samsung.intent.action.PHONE_STATE";
   private final String SEM_EXTRA_IS_RTT_CALL = "com.samsung.telecom.extra.IS_RTT_CALL";
   private final String SEM_EXTRA_VIDEO_STATE = "com.samsung.telecom.extra.VIDEO_STATE";
   private final String ACTION_CLEAR_NOTIFICATION_FROM_GEAR =
         "com.samsung.accessory.goproviders.sanotificationservice.ACTION_CLEAR_NOTIFICATION_FROM_GEAR";
   private final String PERMISSION_SEND_NOTIFICATION_ITEM =
         "com.samsung.accessory.permission.TRANSPORTING_NOTIFICATION_ITEM";

   /**
    * onBind returns an instance of this, so local clients get the outer service object directly.
    */
   public class LocalBinder extends Binder {
      public SACallHandlerService getService() {
         return SACallHandlerService.this;
      }
   }

   /**
    * connection which connects to mobile app. by supporting Gear service we
    * should have intance SAServiceConnection for each peer which connects with
    * the samsung accessory protocol.
    **/
   public class SecCallHandlerProviderConnectionHandler extends SASocket {
      /**
       * TAG to identify log msg.
       **/
      public final String TAG = SACallHandlerService.TAG;
      /**
       * Id of this connection in mConnectionsMap.
       */
      private int mConnectionId;

      /**
       * The framework builds instances through SASOCKET_CLASS. mConnectionId stays zero until
       * onServiceConnectionResponse assigns it and stores the socket in the map.
       */
      public SecCallHandlerProviderConnectionHandler() {
         super(SecCallHandlerProviderConnectionHandler.class.getName());
      }

      /**
       * Only logs. The socket stays in mConnectionsMap, because removal happens in
       * onServiceConnectionLost through closeConnection.
       */
      @Override
      public void onError(int channelId, String errString, int error) {
         /** we just need LOG an error **/
         CSLog.e(TAG, "Connection is not alive ERROR: " + errString + "  " + error);
      }

      /**
       * method which simply receives msg from connected Accessory and passes
       * it on to the service.
       **/
      @Override
      public void onReceive(int channelId, byte[] data) {
         // The bytes are decoded with the platform default charset. The numeric connection id is
         // passed as a string and is used only in the log line.
         CSLog.i(TAG, "onReceive ENTER channel = " + channelId);
         String message = new String(data);
         onDataAvailableOnChannel(String.valueOf(mConnectionId), channelId, message);
      }

      /**
       * Both branches close this peer's connection and differ only in the log text. Once the last
       * entry is removed, closeConnection sets mConnectionsMap to null.
       */
      @Override
      public void onServiceConnectionLost(int errorCode) {
         CSLog.e(TAG, "onServiceConnectionLost, for peer: " + mConnectionId + ", error code: "
               + errorCode);
         switch (errorCode) {
            case CONNECTION_LOST_UNKNOWN_REASON:
            case CONNECTION_LOST_PEER_DISCONNECTED:{
                  CSLog.e(TAG, "onServiceConnectionLost");
                  /**
                   * just closing the connection for this particular peer
                   **/
                  SACallHandlerService.this.closeConnection(mConnectionId);
                  break;
               }
            default:{
                  CSLog.e(TAG, "onServiceConnectionLost, default case(errorCode) : " + errorCode);
                  SACallHandlerService.this.closeConnection(mConnectionId);
                  break;
               }
         }
      }
   }

   /**
    * Deferred work which runs once the host manager service is bound.
    **/
   interface Task {
      /**
       * Runs deferred work once mIUHostManager is available. A task is run at most once, because
       * each holder field is set to null after running it.
       */
      void action();
   }

   /**
    * Binder given to clients
    **/
   private final IBinder mBinder;
   /**
    * Bound through bindCHMService and set to null on disconnect. getShowWhileWearingGear and
    * getConnectedDeviceID read it and fall back to defaults when it is null.
    */
   private ICHostManagerInterface mICHostManager;
   /**
    * initiating list which maintains references to class which supports Service
    * connections for each accessory.
    **/
   private HashMap<Integer, SecCallHandlerProviderConnectionHandler> mConnectionsMap = null;
   /**
    * Context with which this service was initialized.
    **/
   private Context mContext;
   /** Find peer agents repeat cnt. **/
   private int mFindPeersRepeatCnt = 0;
   /** Flag denoting if outgoing call is HD Voice Call. **/
   private boolean mIsOutgoingHDVoice = false;
   /** Flag denoting if the call is HD Voice Call. **/
   private boolean mIsHDVoice = false;
   /**
    * Handler.
    **/
   private Handler mHandler;
   /**
    * Null until mHMServiceConn connects. bindHMService reports "connected" only when this is
    * non-null, and the notification-setting checks fall back to defaults when it is null.
    */
   private IUHostManagerInterface mIUHostManager;
   /**
    * mIsScreenOn a flag checks if the SCREEN is ON or OFF.
    **/
   private boolean mIsScreenOn = true;
   /**
    * mIsDocked a flag checks if the Device is Docked or N0 .
    **/
   private boolean mIsDocked = false;
   /**
    * Check if phone is locked.
    **/
   private KeyguardManager mKeyguardManager = null;
   /** Contains pending missed call information. **/
   private String mPendingMissedCall = null;
   /** Contains pending voicemail data. **/
   private String mPendingVoiceMail = null;
   private Scover mScover;
   private ScoverManager mCoverManager;
   private ScoverManager.ScoverStateListener mCoverStateListener;
   private ScoverState mScoverState;
   /**
    * Becomes true only when Scover.initialize returns without an exception. Only then are the
    * cover manager and listener created and registered.
    */
   private boolean mIsSupportScover = false;
   /**
    * Updated by the cover listener. isCoverClosed negates it, and a closed cover makes
    * isDeviceActive return false.
    */
   private boolean sIsSCoverOpened = true;
   private boolean mMuteStatus = false;
   /**
    * Set when the watch silences the ringer below Lollipop or on a device not matched by
    * manufacturer. The next idle or off-hook state restores the ringer mode and clears it.
    */
   private boolean mMuteRequest;
   /**
    * Last call state handled. It is used to detect a second incoming call, to gate the
    * silenceRinger forwarding, to trigger the low-battery video end and to decide replay of call
    * info.
    */
   private int mPrevCallState = TelephonyManager.CALL_STATE_IDLE;
   private boolean mIsEndByLow = false;
   private boolean mIsBatteryLow = false;
   /**
    * Replaced in onCreate from Build.MANUFACTURER. It selects call-log URIs, disables missed-call
    * alerts when false and changes the package names used for settings lookups.
    */
   private boolean mIsSamsungDevice = true;
   private Uri mCurrentCallUri = null;
   private Uri mCurrentCallQueryUri = GED_CALL_LOG_QUERY_URI;
   /**
    * Makes the call-log observer re-register on the first ringing state only, after which the flag
    * stays false for the service's lifetime.
    */
   private boolean mNeedToReRegisterContentObserver = true;
   /**
    * One-shot gate: set by a REQ_CNAP_INFO command and cleared by the first ACTION_CNAP_INFO
    * broadcast, so unrequested CNAP broadcasts are ignored.
    */
   private boolean mIsCNAPRequested = false;
   private int mLastSubscriptionId = WRONG_SUBSCRIPTIONID;
   /**
    * Call states are forwarded to the watch only while this is true. It is set by a ringing state
    * and cleared after the idle state has been sent.
    */
   private boolean mIsStartedByIncomingCall = false;
   /**
    * Battery percentage read from the system resource in onCreate. Battery-changed broadcasts at
    * or below it mark the battery low unless it is charging.
    */
   private int mLowBatteryWarningLevel;
   /**
    * Driven by the wear on/off setting broadcast. When false and show-while-wearing is on,
    * missed-call and voicemail alerts are held instead of sent.
    */
   private boolean mIsWearOn = true;
   /**
    * Result of the last bindService call for the ICHostManager. It is cleared on disconnect, or
    * when getShowWhileWearingGear finds the binder null.
    */
   private boolean mIsCHMBound = false;
   final private SACallHandlerSmartCallItemReceiver mSACallHandlerSmartCallItemReceiver;

   /** receiver for permission-protected events **/
   final private SACallHandlerPermissionedEventReceiver mSACallHandlerPermissionedEventReceiver;
   /**
    * True when the last phone-state broadcast carried a positive video state. isVideoCall checks
    * it before the reflective API, and the idle state resets it.
    */
   private boolean mIsVideoCallByIntent = false;
   /**
    * Each holder keeps the latest deferred job of its kind, so a new assignment replaces an unrun
    * one. mHMServiceConn.onServiceConnected runs them in order: call, voicemail, missed call,
    * connection response.
    */
   private Task mCallEnabledTask = null;
   private Task mVoiceMailEnabledTask = null;
   private Task mMissedCallEnabledTask = null;
   private Task mServiceConnectionResponseTask = null;
   /**
    * Arguments of the deferred voicemail task. They are kept in fields, so the task reads the
    * values of the most recent sendVoiceMailInformation call when it finally runs.
    */
   private int mVoiceMailEnabledTaskCount;
   private long mVoiceMailEnabledTaskTime;
   private String mVoiceMailEnabledTaskNumber;
   /**
    * Telephony manager to provide access to telephony services.
    **/
   private TelephonyManager mTelephonyManager, mTelephonyManager2;

   /**
    * Call state listener to listen for call state events.
    **/
   private PhoneStateListener mPhoneStateListener;

   /**
    * Connection for the IUHostManager. Its onServiceConnected is the point where every pending
    * Task runs.
    */
   final private ServiceConnection mHMServiceConn;

   /**
    * Connection for the ICHostManager, which supplies the show-while-wearing setting and the
    * connected device id.
    */
   final private ServiceConnection mHMServiceConnection;

   /**
    * Observes the current call-log URI, including descendants. Each change only schedules a
    * debounced scan through sendMissedCallInfo.
    */
   private ContentObserver mCallLogContentObserver;

   /**
    * Single receiver for every broadcast in the two action filters registered in onCreate. It
    * dispatches on the action string.
    */
   private BroadcastReceiver mIntentReceiver;

   /**
    * call the superclass.
    *
    * @param context
    **/
   public SACallHandlerService(Context context) {
      // Registers the agent under TAG with the socket class. The fields are then reset, and the
      // handler, listeners and receiver are built before onCreate runs.
      super(TAG, context, SASOCKET_CLASS);
      this.mBinder = new SACallHandlerService.LocalBinder();
      mFindPeersRepeatCnt = 0;
      mIsOutgoingHDVoice = false;
      mIsHDVoice = false;
      mIsScreenOn = true;
      mIsDocked = false;
      mKeyguardManager = null;
      mPendingMissedCall = null;
      mPendingVoiceMail = null;
      mIsSupportScover = false;
      sIsSCoverOpened = true;
      mMuteStatus = false;
      mPrevCallState = TelephonyManager.CALL_STATE_IDLE;
      mIsEndByLow = false;
      mIsBatteryLow = false;
      mIsSamsungDevice = true;
      mCurrentCallUri = null;
      mCurrentCallQueryUri = GED_CALL_LOG_QUERY_URI;
      mNeedToReRegisterContentObserver = true;
      mIsCNAPRequested = false;
      mLastSubscriptionId = -99;
      mIsStartedByIncomingCall = false;
      mIsWearOn = true;
      mIsCHMBound = false;
      mSACallHandlerSmartCallItemReceiver = new SACallHandlerSmartCallItemReceiver();
      mSACallHandlerPermissionedEventReceiver = new SACallHandlerPermissionedEventReceiver();
      mIsVideoCallByIntent = false;
      mCallEnabledTask = null;
      mVoiceMailEnabledTask = null;
      mMissedCallEnabledTask = null;
      mServiceConnectionResponseTask = null;
      // A no-argument Handler binds to the looper of the constructing thread, so every delayed
      // message below and each wake-lock release runs on that thread.
      mHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            CSLog.d(TAG, "Handler : " + msg.what);
            switch (msg.what) {
               case SEND_MISSED_CALL_INFO:
                  sendMissedCallInfoDelay();
                  break;
               case SEND_CORE_APPS_INFO:
                  sendCoreAppsInfo();
                  break;

               case REQUEST_FIND_PEERS:
                  // Once any connection exists, the countdown is reset and any queued repeat is
                  // removed, which stops the search loop.
                  if (mConnectionsMap != null && mConnectionsMap.size() != 0) {
                     mFindPeersRepeatCnt = 0;
                     mHandler.removeMessages(REQUEST_FIND_PEERS);
                     break;
                  }
                  CSLog.d(TAG, "REQUEST_FIND_PEERS cnt =" + mFindPeersRepeatCnt);
                  // Each pass spends one count, searches and reschedules itself. With a count of
                  // 5, searches run at 20, 40, 60, 80 and 100 seconds, and the message at 120
                  // seconds does nothing.
                  if (mFindPeersRepeatCnt > 0) {
                     mFindPeersRepeatCnt--;
                     findPeers();
                     mHandler.removeMessages(REQUEST_FIND_PEERS);
                     mHandler.sendEmptyMessageDelayed(REQUEST_FIND_PEERS,
                           REQUEST_FIND_PEERS_REPEAT_DELAY);
                  }
                  break;
               case SEND_SMART_CALL_ITEM_INFO:
                  CSLog.i(TAG, "SEND_SMART_CALL_ITEM_INFO info =" + mIsGetSmartCallInfo);
                  // Sends the smart call item only if setSmartCallItem has stored one since the
                  // last send. Otherwise this delayed retry does nothing.
                  if (mIsGetSmartCallInfo) {
                     sendSmartCallItem(mSmartCallName, mSmartCallNumber);
                     mIsGetSmartCallInfo = false;
                  }
                  break;
            }
         }
      };
      // Listens for call state on one or two telephony managers. The message-waiting callback only
      // logs.
      mPhoneStateListener = new PhoneStateListener() {
         @Override
         public void onCallStateChanged(int state, String incomingNumber) {
            // When the phone-state broadcast drives call state, this callback is ignored, so each
            // transition is handled once and not twice.
            if (isOverQosSamsungDevice()) {
               CSLog.i(TAG, "onCallStateChanged, do not use PhoneStateListener - state: " + state);
            } else {
               CSLog.i(TAG, "onCallStateChanged - state: " + state);
               internalCallStateChanged(state, incomingNumber);
            }
         }

         @Override
         public void onMessageWaitingIndicatorChanged(boolean flag) {
            CSLog.i(TAG, "onMessageWaitingIndicatorChanged");
         }
      };

      // On connect, stores the binder and runs every pending Task. Each holder is cleared after it
      // runs, so a later connect does not repeat the work.
      mHMServiceConn = new ServiceConnection() {
         @Override
         public void onServiceConnected(ComponentName name, IBinder service) {
            CSLog.i(TAG, "IU::onServiceConnected()");
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
            if (mCallEnabledTask != null) {
               mCallEnabledTask.action();
               mCallEnabledTask = null;
            }
            if (mVoiceMailEnabledTask != null) {
               mVoiceMailEnabledTask.action();
               mVoiceMailEnabledTask = null;
            }
            if (mMissedCallEnabledTask != null) {
               mMissedCallEnabledTask.action();
               mMissedCallEnabledTask = null;
            }
            if (mServiceConnectionResponseTask != null) {
               mServiceConnectionResponseTask.action();
               mServiceConnectionResponseTask = null;
            }
         }

         @Override
         public void onServiceDisconnected(ComponentName name) {
            CSLog.i(TAG, "IU::onServiceDisconnected()");
            // Unbinding here means the next bindHMService call starts a new binding instead of
            // waiting on the lost one.
            mIUHostManager = null;
            SACallHandlerService.this.mContext.unbindService(SACallHandlerService.this.mHMServiceConn);
         }
      };

      mHMServiceConnection = new ServiceConnection() {
         @Override
         public void onServiceConnected(ComponentName name, IBinder service) {
            CSLog.i(TAG, "onServiceConnected");
            mICHostManager = ICHostManagerInterface.Stub.asInterface(service);
         }

         @Override
         public void onServiceDisconnected(ComponentName name) {
            CSLog.i(TAG, "onServiceDisconnected");
            mICHostManager = null;
            // Unbinds and clears the bound flag, so bindCHMService will bind again when next
            // called.
            mContext.unbindService(SACallHandlerService.this.mHMServiceConnection);
            mIsCHMBound = false;
         }
      };
      // The Handler passed here binds to the constructing thread, so onChange runs there. It only
      // schedules the one-second debounced scan.
      mCallLogContentObserver = new ContentObserver(new Handler()) {

         @Override
         public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            CSLog.i(TAG, "mCallLogContentObserver onChange:");
            sendMissedCallInfo();
         }
      };
      mIntentReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            CSLog.i(TAG, "onReceive - action: " + action);
            if (SACallHandlerService.ACTION_TELECOM_UPDATE.equals(intent.getAction())) {
               String event = intent.getStringExtra(SACallHandlerService.EXTRA_EVENT);
               String value = intent.getStringExtra(SACallHandlerService.EXTRA_VALUE);
               CSLog.i(TAG, "ACTION_TELECOM_UPDATE - event: " + event + ", value: " + value);
               // The ringer-silence event goes to the watch only while a call is ringing or
               // active. In the idle state such events are dropped.
               if ("silenceRinger".equals(event) && SACallHandlerService.this
                     .mPrevCallState != TelephonyManager.CALL_STATE_IDLE) {
                  CSLog.i(TAG, "Send silenceRinger event to Watch only during call " + action);
                  SACallHandlerService.this.sendSilenceRingerToGear();
               }
            } else if (ACTION_PHONE_STATE_CHANGED.equals(action)) {
               String stringExtra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
               int callState = convertCallStateStringToInt(stringExtra);
               String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
               boolean isRttState = intent.getBooleanExtra(SEM_EXTRA_IS_RTT_CALL, false);
               int videoState = intent.getIntExtra(SEM_EXTRA_VIDEO_STATE, 0);

               // if videoState <= 0 -> voice call
               mIsVideoCallByIntent = (videoState <= 0) ? false : true;

               // The video flag is set above before this branch, whatever its outcome, so
               // isVideoCall sees the latest video state even when the broadcast is not used for
               // call state.
               if (isOverQosSamsungDevice()) {
                  CSLog.i(TAG, "ACTION_PHONE_STATE_CHANGED - callState: " + stringExtra + "(" + callState + "), number: " + CSLog.pii(number) + ", videoState: " + videoState + ", isRttState: " + isRttState);
                  internalCallStateChanged(callState, number);
                  // The RTT state is sent after every handled state change, so the watch follows
                  // RTT even during ongoing calls.
                  sendRttState(isRttState);
               } else {
                  CSLog.i(TAG, "ACTION_PHONE_STATE_CHANGED, do not use this intent - callState: " + stringExtra + "(" + callState + "), number: " + CSLog.pii(number) + ", videoState: " + videoState + ", isRttState: " + isRttState);
               }
            } else if (ACTION_CONTACT_ORIGINAL_IMAGE_RESULT.equals(intent.getAction())) {
               // An empty number drops the whole result, and coreAppsNumber is reset to null.
               // Otherwise any earlier queued send is replaced by one immediate
               // SEND_CORE_APPS_INFO message.
               SACallHandlerService.this.coreAppsNumber = intent.getStringExtra("PHONENUMBER");
               if (!TextUtils.isEmpty(SACallHandlerService.this.coreAppsNumber)) {
                  SACallHandlerService.this.coreAppsImage =
                        intent.getByteArrayExtra("extra_contact_image");
                  SACallHandlerService.this.coreAppsName = intent.getStringExtra("extra_contact_name");
                  SACallHandlerService.this.mHandler.removeMessages(SEND_CORE_APPS_INFO);
                  SACallHandlerService.this.mHandler.sendEmptyMessage(SEND_CORE_APPS_INFO);
               } else {
                  CSLog.i(TAG, "ACTION_CONTACT_ORIGINAL_IMAGE_RESULT, ContactAgentReceiver"
                        + " number is empty ");
                  SACallHandlerService.this.coreAppsNumber = null;
               }
            } else if (SACallHandlerService.ACTION_SENT_SMS_ACTION.equals(intent.getAction())) {
               int resultCode = getResultCode();
               CSLog.d(TAG, "ACTION_SENT_SMS_ACTION result " + resultCode);
            } else if (SACallHandlerService.ACTION_PROVIDER_RAD_POPUP
                  .equals(intent.getAction())) {
               CSLog.d(TAG, "ACTION_PROVIDER_RAD_POPUP");
               SACallHandlerService.this.sendLaunchRADPopup();
            } else if (action.equals(SACallHandlerService.ACTION_SEND_MISSEDCALL_ACTION)) {
               CSLog.d(TAG, "ACTION_SEND_MISSEDCALL_ACTION");
               Intent broadcastIntent = new Intent(
                     SACallHandlerService.ACTION_SEND_MISSEDCALL_ACTION);
               // Removing the sticky copy first keeps a later receiver registration from seeing
               // the same request again.
               SACallHandlerService.this.mContext.removeStickyBroadcast(broadcastIntent);
               sendMissedCallInfo();
            } else if (action.equals(ACTION_ALERT_NOTIFICATION_ITEM) && intent
                  .getIntExtra(NOTIFICATION_ID, 0) == VOICEMAIL_NOTIFICATION) {
               CSLog.i(TAG, "ACTION_ALERT_NOTIFICATION_ITEM voice mail");
               // Missing extras default to a count of 0 and a time of 0. sendVoiceMailInformation
               // then turns a zero count into 1, because hasNoti is false here.
               int count = intent.getIntExtra(NOTIFICATION_VM_COUNT, 0);
               long time = intent.getLongExtra(NOTIFICATION_TIME, 0);
               String number = intent.getStringExtra(NOTIFICATION_VM_NUMBER);
               sendActionProviderRecentlyReceivedHistoryWrite(VIRTUAL_NAME_VOICE_MAIL);
               sendVoiceMailInformation(number, count, time, false);
            } else if (action.equals(ACTION_REMOVED_NOTIFICATION)) {
               final String pkgName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
               final String tag = intent.getStringExtra(EXTRA_NOTIFICATION_TAG);

               // Only removals from packages whose names contain "phone" or "dialer" are handled.
               // A tag match clears the missed-call alert, and a voicemail id clears voicemail
               // with a zero count.
               if (TextUtils.isEmpty(pkgName)) {
                  return;
               }

               if (!(pkgName.contains(STRING_PHONE) || pkgName
                     .contains(STRING_DIALER))) {
                  return;
               }

               CSLog.d(TAG, "ACTION_REMOVED_NOTIFICATION for " + CSLog.pii(pkgName));
               if (MISSED_CALL_NOTIFICATION_TAG.equals(tag)) {
                  sendMissedCallNotificationClear();
               } else if (intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0)
                     == VOICEMAIL_NOTIFICATION) {
                  sendVoiceMailInformation("", 0, 0, true);
               }
            } else if (action.equals(ACTION_CHECK_NOTIFICATION_ITEM)) {
               final String packageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
               // This filter accepts "phone" or "telecom" in the package name, unlike the removal
               // branch above, which accepts "phone" or "dialer".
               if (TextUtils.isEmpty(packageName)) {
                  return;
               }

               if (!(packageName.contains(STRING_PHONE)
                     || packageName.contains(STRING_TELECOM) )) {
                  return;
               }

               if (intent.getIntExtra(NOTIFICATION_ID, 0) == MISSED_CALL_NOTIFICATION) {
                  // The missed-call clear is skipped while the contacts package leads the running
                  // process list, as hasLogInProcessHistory reports.
                  if (!hasLogInProcessHistory(context)) {
                     sendMissedCallNotificationClear();
                  }
               } else if (intent.getIntExtra(NOTIFICATION_ID, 0) == VOICEMAIL_NOTIFICATION) {
                  sendVoiceMailInformation("", 0, 0, true);
               }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
               CSLog.d(TAG, "ACTION_SCREEN_OFF");
               // Screen off is a moment when held alerts may be released. sendPendingJson(true)
               // still rechecks isDeviceActive before sending.
               SACallHandlerService.this.mIsScreenOn = false;
               sendPendingJson(true);
               CSLog.d(TAG, "ACTION_SCREEN_OFF ends");
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
               SACallHandlerService.this.mIsScreenOn = true;
            } else if (Intent.ACTION_DOCK_EVENT.equals(action)) {
               CSLog.d(TAG, "ACTION_DOCK_EVENT");
               int state = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);
               // With the default of -1 for a missing extra, the state is not
               // EXTRA_DOCK_STATE_UNDOCKED, so mIsDocked becomes true. Docked counts as inactive,
               // which lets held alerts flush.
               SACallHandlerService.this.mIsDocked = (state == Intent.EXTRA_DOCK_STATE_UNDOCKED) ? false : true;
               sendPendingJson(true);
            } else if (ACTION_CHECK_MUTE_ITEM.equals(action)) {
               // The phone's mute button state is stored, and an empty extra is passed, so
               // sendMuteButtonStatus reports the state to the watch instead of applying it.
               boolean isMuted = intent.getBooleanExtra("BUTTON_STATUS", false);
               SACallHandlerService.this.mMuteStatus = isMuted;
               sendMuteButtonStatus(isMuted, null);
            } else if (ACTION_HD_VOICE_CALL.equals(action)) {
               // The four sales codes in isNAVendor take the HD_STATUS extra and send the
               // VZW-style pair. Any other code marks the outgoing call as HD and goes through
               // sendHDVoiceStatus, which only sends for the listed Korean codes.
               if (SACallHandlerService.this.isNAVendor()) {
                  SACallHandlerService.this.mIsHDVoice = intent.getBooleanExtra("HD_STATUS",
                        false);
                  sendHDVoiceStatusVZW();
               } else {
                  SACallHandlerService.this.mIsOutgoingHDVoice = true;
                  sendHDVoiceStatus();
               }
            } else if (ACTION_CNAP_INFO.equals(action) && SACallHandlerService.this
                  .mIsCNAPRequested) {
               // The flag is cleared before sending, so one request yields one CNAP message even
               // if the phone broadcasts again.
               SACallHandlerService.this.mIsCNAPRequested = false;
               String incoming = intent.getStringExtra(EXTRA_CANP_INCOM);
               String active = intent.getStringExtra(EXTRA_CANP_ACTIVE);
               String background = intent.getStringExtra(EXTRA_CANP_BACKGROUND);
               sendCNAPInfo(incoming, active, background);
            } else if (action.equals(Intent.ACTION_BATTERY_LOW)) {
               // mIsBatteryLow makes this fire once per low period. The video call is ended on the
               // watch only if a call is ringing or active and isVideoCall is true at this moment.
               if (!SACallHandlerService.this.mIsBatteryLow) {
                  SACallHandlerService.this.mIsBatteryLow = true;
                  if ((SACallHandlerService.this.mPrevCallState
                        == TelephonyManager.CALL_STATE_RINGING ||
                        SACallHandlerService.this.mPrevCallState == TelephonyManager.CALL_STATE_OFFHOOK) &&
                        isVideoCall()) {
                     CSLog.i(TAG, "ACTION_BATTERY_LOW mIsEndByLow = true;");
                     SACallHandlerService.this.mIsEndByLow = true;
                  }
               }
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
               int status = intent
                     .getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
               // The level defaults to the scale extra, which itself defaults to 100. With a
               // warning level of 15, a level of 14 while not charging marks low, while charging
               // at 14 or any level of 20 clears the flag.
               int batteryLevel =
                     intent.getIntExtra(BatteryManager.EXTRA_LEVEL, intent.getIntExtra(
                           BatteryManager.EXTRA_SCALE, 100));
               if (batteryLevel <= SACallHandlerService.this.mLowBatteryWarningLevel && status
                     != BatteryManager.BATTERY_STATUS_CHARGING) {
                  if (!SACallHandlerService.this.mIsBatteryLow) {
                     SACallHandlerService.this.mIsBatteryLow = true;
                     if ((SACallHandlerService.this.mPrevCallState
                           == TelephonyManager.CALL_STATE_RINGING || SACallHandlerService.this
                           .mPrevCallState == TelephonyManager.CALL_STATE_OFFHOOK) &&
                           isVideoCall()) {
                        CSLog.i(TAG, "ACTION_BATTERY_CHANGED mIsEndByLow = true2;");
                        SACallHandlerService.this.mIsEndByLow = true;
                     }
                  }
               } else {
                  SACallHandlerService.this.mIsBatteryLow = false;
               }
            } else if (action.equals(GEAR_WEAR_ONOFF_SETTING_UPDATE)) {
               int value = intent.getIntExtra(EXTRA_VALUE, 0);
               // Values 0 and 1 both mean the watch shows alerts, so held messages are flushed
               // with the screen check skipped.
               if (value == 0 || value == 1) {
                  SACallHandlerService.this.mIsWearOn = true;
                  sendPendingJson(false);
               } else {
                  SACallHandlerService.this.mIsWearOn = false;
               }
            } else if (action.equals(ACTION_CALLHANDLER_TEST)) {
               // Runs the no-modem request-call helper with the literal "test" as data, which
               // exercises that path without a watch command.
               SACallJSONForNoModem.getJsonForRequestCall(context,"test");
            }
         }
      };
      // onCreate runs from the constructor. Any exception is printed and swallowed, so
      // construction finishes even if later registration steps were skipped.
      try {
         mContext = context;
         onCreate();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The broadcast's video state takes precedence. The reflective telephony check runs only when
    * the broadcast flag is false.
    */
   private boolean isVideoCall() {
      if (mIsVideoCallByIntent) {
         return true;
      } else {
         return isVideoCallByApi();
      }
   }
   /**
    * Calls TelephonyManager.from and isVideoCall through reflection. Any lookup or invocation
    * failure is logged and yields false, so an unavailable method reads as a voice call.
    */
   private boolean isVideoCallByApi() {
      boolean bVideoCall = false;
      Class cls = null;
      Method methodFrom = null;
      Method methodIsVideoCall = null;
      try {
         cls = Class.forName("android.telephony.TelephonyManager");
         methodFrom = cls.getDeclaredMethod("from", Context.class);
         methodIsVideoCall = cls.getDeclaredMethod("isVideoCall");

         methodFrom.setAccessible(true);
         methodIsVideoCall.setAccessible(true);

         // from is static, so the class object passed as receiver is ignored by invoke. The
         // application context builds the telephony manager instance.
         Object telephonyManager = methodFrom.invoke(cls, this.getApplicationContext());

         bVideoCall = (Boolean)methodIsVideoCall.invoke(telephonyManager);
      } catch(ClassNotFoundException e)
      {
         CSLog.d(TAG, "ClassNotFoundException");
         e.printStackTrace();
      } catch(NoSuchMethodException e)
      {
         CSLog.d(TAG, "NoSuchMethodException");
         e.printStackTrace();
      } catch (IllegalAccessException e) {
         CSLog.d(TAG, "IllegalAccessException");
         e.printStackTrace();
      } catch (IllegalArgumentException e) {
         CSLog.d(TAG, "IllegalArgumentException");
         e.printStackTrace();
      } catch (InvocationTargetException e) {
         CSLog.d(TAG, "InvocationTargetException");
         e.printStackTrace();
      }

      CSLog.i(TAG, "isVideoCallByApi : " + bVideoCall);

      return bVideoCall;
   }

   /**
    * On Samsung devices from Q on, call state comes from the Samsung phone
    * state broadcast instead of the PhoneStateListener.
    */
   private boolean isOverQosSamsungDevice() {
      // Both the manufacturer flag and the Q-or-later check from the utilities must hold. Before
      // onCreate sets the flag, it keeps its initial true.
      return mIsSamsungDevice && SACallHandlerUtils.overQos();
   }

   /**
    * Central call-state handler. Each state first updates local flags and the queue, then the
    * state is sent to the watch while an incoming call is in progress, and mPrevCallState is
    * stored last so the checks above see the previous value.
    */
   private void internalCallStateChanged(int state, String number) {
      int numLength = number != null ? number.length() : 0;
      CSLog.i(TAG, "internalCallStateChanged number: " + numLength);

      switch (state) {
         case TelephonyManager.CALL_STATE_IDLE:
            CSLog.d(TAG, "internalCallStateChanged - state: CALL_STATE_IDLE");
            // The query result is discarded. The call runs only for its effect of touching the
            // call-log provider.
            wakeupLogsDB();
            // A ringer muted on the watch's request is restored once the call is answered or
            // ended, and the flag is cleared so this happens once.
            if (mMuteRequest) {
               SACallHandlerUtils.returnToOriginalRingerMode(getApplicationContext());
               mMuteRequest = false;
            }
            mIsVideoCallByIntent = false;
            mIsOutgoingHDVoice = false;
            mIsHDVoice = false;
            mMuteStatus = false;
            mIsGetSmartCallInfo = false;
            // The low-battery video end is reported only when the call that just ended was ringing
            // or active and was marked while the battery was low.
            if ((mPrevCallState == TelephonyManager.CALL_STATE_RINGING || mPrevCallState == TelephonyManager.CALL_STATE_OFFHOOK) &&
                  mIsEndByLow) {
               CSLog.i(TAG, "internalCallStateChanged mIsEndByLow = false;");
               mIsEndByLow = false;
               sendVideoEndByLowBattery();
            }
            /** remove messages related to incoming/original call **/
            if (mPendingString != null && !mPendingString.isEmpty()) {
               for (int i = mPendingString.size() - 1; i > -1; i--) {
                  if (mPendingString.get(i) != null && mPendingString.get(i)
                        .startsWith("{\"identifier\":\"identifier_call_state_change")) {
                     mPendingString.remove(i);
                  }
               }
            }
            // After the call ends, queued call-state and silence-ringer messages are stale.
            // Removing them keeps replay from showing an ended call on the watch.
            if (mPendingString != null && !mPendingString.isEmpty()) {
               for (int i = mPendingString.size() - 1; i > -1; i--) {
                  if (mPendingString.get(i) != null && mPendingString.get(i)
                        .contains(SILENCE_RINGER_TO_GEAR)) {
                     mPendingString.remove(i);
                  }
               }
            }
            // An idle state with no connection starts a short search: one immediate and two
            // repeats 20 seconds apart, which are cancelled as soon as a connection appears.
            if (mConnectionsMap == null || mConnectionsMap.size() == 0) {
               /**
                * if the connection is removed then try to make a connection
                * again for internal call state changed case.
                **/
               CSLog.i(TAG, "internalCallStateChanged, when call state is CALL_STATE_IDLE, connection is null");
               mFindPeersRepeatCnt = 2;
               findPeers();
               if (mHandler != null) {
                  mHandler.removeMessages(REQUEST_FIND_PEERS);
                  mHandler.sendEmptyMessageDelayed(REQUEST_FIND_PEERS,
                        REQUEST_FIND_PEERS_REPEAT_DELAY);
               }
            }
            break;
         case TelephonyManager.CALL_STATE_OFFHOOK:
            CSLog.d(TAG, "internalCallStateChanged - state: CALL_STATE_OFFHOOK");
            wakeupLogsDB();
            if (mMuteRequest) {
               SACallHandlerUtils.returnToOriginalRingerMode(getApplicationContext());
               mMuteRequest = false;
            }
            // Once the call is answered, queued ringing messages are removed so replay cannot show
            // the watch an incoming call that has already been picked up.
            if (mPendingString != null && !mPendingString.isEmpty()) {
               for (int i = mPendingString.size() - 1; i > -1; i--) {
                  if (mPendingString.get(i) != null && mPendingString.get(i)
                        .startsWith("{\"identifier\":\"identifier_call_state_change\",\"call_state_change\":\"ringing")) {
                     mPendingString.remove(i);
                  }
               }
            }
            break;
         case TelephonyManager.CALL_STATE_RINGING:
            CSLog.d(TAG, "internalCallStateChanged - state: CALL_STATE_RINGING");
            // The call-log observer is registered again on the first ringing state only. It uses
            // the URI chosen in onCreate, which may have been unavailable earlier for lack of
            // permission.
            if (mNeedToReRegisterContentObserver) {
               reRegisterCallLogContentObserver();
               mNeedToReRegisterContentObserver = false;
            }
            mIsStartedByIncomingCall = true;

            // The literal "PRIVATE NUMBER" becomes an empty string before lookups and before the
            // state message, so no contact lookup is made for it.
            if (number != null && number.equals("PRIVATE NUMBER")) {
               number = "";
            }

            // As in the idle case, a missing connection triggers one immediate search plus two
            // delayed repeats, so a ringing call can still reach a watch that reconnects.
            if (mConnectionsMap == null || mConnectionsMap.size() == 0) {
               /**
                * if the connection is removed then try to make a connection
                * again for internal call state changed case.
                **/
               CSLog.i(TAG, "internalCallStateChanged, Incoming REQUEST_FIND_PEERS");
               mFindPeersRepeatCnt = 2;
               findPeers();
               if (mHandler != null) {
                  mHandler.removeMessages(REQUEST_FIND_PEERS);
                  mHandler.sendEmptyMessageDelayed(REQUEST_FIND_PEERS,
                        REQUEST_FIND_PEERS_REPEAT_DELAY);
               }
            }
            // Caller details are sent before the subscription id is refreshed, so an SMS reply
            // uses the id read here only after this ringing state.
            sendAllCallInformation(number);
            updateLastSubscriptionId(mTelephonyManager);
            break;
      }

      // Forwarding starts with the first ringing state, so outgoing-only calls are never sent. A
      // ringing state while the previous state was off-hook is flagged as a second incoming call.
      if (mIsStartedByIncomingCall) {
         boolean is2ndIncomingCall = false;
         if (mPrevCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
            CSLog.i(TAG, "internalCallStateChanged - 2nd Incoming call");
            is2ndIncomingCall = true;
         }
         // Every state except off-hook is queued if undelivered. Off-hook is sent only when a
         // connection exists, so a late watch is not told of an answered call afterwards.
         sendCallState(SACallJSONForNoModem
               .makeJsonForCallStateChange(state, number, is2ndIncomingCall, mContext, mIsSamsungDevice), 
               state != TelephonyManager.CALL_STATE_OFFHOOK);
      }
      // Cleared after the idle message is built and sent, so the idle state itself still reaches
      // the watch.
      if (state == TelephonyManager.CALL_STATE_IDLE) {
         mIsStartedByIncomingCall = false;
      }
      mPrevCallState = state;
   }

   /**
    * Returns the LocalBinder created in the constructor, the same object for every client.
    */
   public IBinder onBind(Intent intent) {
      return mBinder;
   }

   public int getLastSubscriptionId() {
      return mLastSubscriptionId;
   }

   /**
    * Reads getSubId through reflection on the manager's runtime class, on Lollipop and above only.
    * On failure, mLastSubscriptionId keeps its previous value, initially the -99 sentinel.
    */
   private void updateLastSubscriptionId(TelephonyManager tm) {
      if (tm == null) {
         return;
      }
      if (!SACallHandlerUtils.overLos()) {
         return;
      }
      Class cls = null;
      try {
         cls = Class.forName(tm.getClass().getName());
         Method method = cls.getDeclaredMethod("getSubId");
         method.setAccessible(true);
         mLastSubscriptionId = (Integer) method.invoke(tm);
      } catch (Exception e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "getSubId " + mLastSubscriptionId);
   }

   /**
    * Registers one listener on the default telephony manager and, when present, on the "phone2"
    * service. The second manager listens for call state only, without the message-waiting
    * indicator.
    */
   private void registerPhoneStateListener() {
      CSLog.i(TAG, "registerPhoneStateListener");
      /** Register the telephony listener here **/
      mTelephonyManager =
            (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
      mTelephonyManager2 = null;
      try {
         // getSystemService returns null for a service name the device does not have, so a
         // single-SIM device leaves mTelephonyManager2 null and the second listen call is skipped.
         mTelephonyManager2 =
               (TelephonyManager) mContext.getSystemService("phone2");
      } catch (Exception e) {
         e.printStackTrace();
      }

      mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE
            | PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR);
      if (mTelephonyManager2 != null) {
         mTelephonyManager2.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
      }
   }

   /**
    * Registers the phone state listener, the broadcast receivers and the call
    * log observer, binds the host manager services and schedules the first
    * peer search.
    **/
   public void onCreate() {
      CSLog.i(TAG, "onCreate of SecCallHandlerProviderService");
      Context context = getApplicationContext();

      // From Marshmallow on, the listener is registered only if READ_PHONE_STATE is granted.
      // Without it, the telephony managers stay null and a permission notification is shown.
      if (SACallHandlerUtils.overMos()) {
         int rStatePermissionState = context
               .checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
         if (rStatePermissionState == PackageManager.PERMISSION_GRANTED) {
            registerPhoneStateListener();
         } else {
            CSLog.i(TAG, "no permission for READ_PHONE_STATE");
            mTelephonyManager = null;
            mTelephonyManager2 = null;
            SACallPermissionsNoti.isShowNotification(context, Manifest.permission.READ_PHONE_STATE);
         }
      } else {
         registerPhoneStateListener();
      }
      // These actions come from the system and other apps without a sender permission requirement,
      // and all of them go to mIntentReceiver.
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(ACTION_PHONE_STATE_CHANGED);
      intentFilter.addAction(SACallHandlerService.ACTION_SENT_SMS_ACTION);
      intentFilter.addAction(SACallHandlerService.ACTION_SEND_MISSEDCALL_ACTION);
      intentFilter.addAction(ACTION_ALERT_NOTIFICATION_ITEM);
      intentFilter.addAction(ACTION_CHECK_NOTIFICATION_ITEM);
      intentFilter.addAction(Intent.ACTION_SCREEN_ON);
      intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
      intentFilter.addAction(Intent.ACTION_DOCK_EVENT);
      intentFilter.addAction(ACTION_CHECK_MUTE_ITEM);
      intentFilter.addAction(ACTION_HD_VOICE_CALL);
      intentFilter.addAction(ACTION_CNAP_INFO);
      intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
      intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
      intentFilter.addAction(ACTION_CONTACT_ORIGINAL_IMAGE_RESULT);
      intentFilter.addAction(ACTION_TELECOM_UPDATE);
      mContext.registerReceiver(mIntentReceiver, intentFilter);

      // For this filter the sender must hold the unified host manager permission. It covers the
      // RAD popup trigger, the wear setting and notification removals.
      IntentFilter intentFilterOwn = new IntentFilter();
      intentFilterOwn.addAction(SACallHandlerService.ACTION_PROVIDER_RAD_POPUP);
      intentFilterOwn.addAction(GEAR_WEAR_ONOFF_SETTING_UPDATE);
      intentFilterOwn.addAction(ACTION_REMOVED_NOTIFICATION);
      mContext.registerReceiver(mIntentReceiver, intentFilterOwn,
            "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

      IntentFilter intentFilter_smartCallItem = new IntentFilter();
      intentFilter_smartCallItem.addAction(ACTION_SMART_CALL_ITEM);
      mContext.registerReceiver(mSACallHandlerSmartCallItemReceiver, intentFilter_smartCallItem,
            PERMISSION_SMART_CALL_ITEM, null);

      IntentFilter intentFilterPermission = new IntentFilter();
      intentFilterPermission.addAction(ACTION_RAD_POPUP);
      mContext.registerReceiver(mSACallHandlerPermissionedEventReceiver, intentFilterPermission,
            PERMISSION_RAD_POPUP, null);
      // On a manufacturer match, the observed URI is the vendor's all-calls log. From Lollipop the
      // query also uses the vendor URI, and other devices use the standard call log for both.
      if (("samsung".equals(Build.MANUFACTURER))) {
         mIsSamsungDevice = true;
         mCurrentCallUri = SAM_CALL_LOG_URI;
         mCurrentCallQueryUri = GED_CALL_LOG_QUERY_URI;
         if (SACallHandlerUtils.overLos()) {
            mCurrentCallQueryUri = SAM_CALL_LOG_QUERY_URI;
         }
      } else {
         mIsSamsungDevice = false;
         mCurrentCallUri = GED_CALL_LOG_URI;
         mCurrentCallQueryUri = GED_CALL_LOG_QUERY_URI;
      }
      CSLog.d(TAG, "current uri :" + mCurrentCallUri + ", " + mCurrentCallQueryUri);
      // The observer is registered only when call-log access is allowed on Marshmallow and later,
      // and unconditionally before that. Without permission, missed-call tracking waits for
      // reRegisterCallLogContentObserver.
      try {
         if (SACallHandlerUtils.overMos()) {
            int rLogPermissionState = context
                  .checkSelfPermission(Manifest.permission.READ_CALL_LOG);
            if (rLogPermissionState == PackageManager.PERMISSION_GRANTED) {
               getApplicationContext().getContentResolver()
                     .registerContentObserver(mCurrentCallUri, true,
                           mCallLogContentObserver);
            } else {
               CSLog.i(TAG, "no permission for READ_CALL_LOG");
            }
         } else {
            getApplicationContext().getContentResolver()
                  .registerContentObserver(mCurrentCallUri, true,
                        mCallLogContentObserver);
         }
         // Both host manager bindings start here. bindHMService's result is ignored, since no Task
         // is pending at this point.
         bindHMService();
         bindCHMService();
         /**
          * get the Keyguard manager
          */
         mKeyguardManager = (KeyguardManager) mContext
               .getSystemService(Context.KEYGUARD_SERVICE);

         /** initilize S Cover Support Feature **/
         mScover = new Scover();
         // Cover monitoring needs a successful initialize. Either exception leaves
         // mIsSupportScover false, so the cover is treated as always open.
         try {
            mScover.initialize(mContext);
            mIsSupportScover = true;
         } catch (IllegalArgumentException e) {
            CSLog.w(TAG, "IllegalArgumentException occur!!! just return!!!!");
         } catch (SsdkUnsupportedException e) {
            CSLog.w(TAG, "This device does not support S cover feature!!! just return!!!!");
            mIsSupportScover = false;
         }

         /** monitors the S Cover Event **/
         if (mIsSupportScover) {
            // The listener must be created before it is registered, because initScoverState is
            // what builds mCoverStateListener and mCoverManager.
            initScoverState();
            mCoverManager.registerListener(mCoverStateListener);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      // The warning level comes from the framework's resource, looked up by name. It is the
      // threshold for the battery-changed check in the receiver.
      int id1 = Resources.getSystem()
            .getIdentifier("config_lowBatteryWarningLevel", "integer", "android");
      // VOICEMAIL_NOTIFICATION is a static field that other components of this class read. It is
      // set here to the notification id used on the running API level: 3 from Lollipop on, 5
      // before.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         VOICEMAIL_NOTIFICATION = VOICEMAIL_NOTIFICATION_NUM_FOR_L;
      } else {
         VOICEMAIL_NOTIFICATION = VOICEMAIL_NOTIFICATION_NUM_FOR_K;
      }
      mLowBatteryWarningLevel =
              Resources.getSystem().getInteger(id1);
      new SACallBluetoothManager(getApplicationContext());
      CSLog.d(TAG, "mLowBatteryWarningLevel = " + mLowBatteryWarningLevel);
      // A connection is normally absent at startup, so the first of five peer searches is
      // scheduled 20 seconds out, not run at once.
      if (mConnectionsMap == null || mConnectionsMap.size() == 0) {
         CSLog.i(TAG, "REQUEST_FIND_PEERS");
         mFindPeersRepeatCnt = 5;
         if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(REQUEST_FIND_PEERS, REQUEST_FIND_PEERS_REPEAT_DELAY);
         }
      }
   }

   /**
    * Re-registers by first unregistering, so the observer is never attached twice. Without
    * call-log permission on Marshmallow and later it returns early and leaves the registration as
    * it was.
    */
   private void reRegisterCallLogContentObserver() {
      CSLog.i(TAG, "reRegisterCallLogContentObserver");
      Context context = getApplicationContext();
      if (SACallHandlerUtils.overMos()) {
         int rLogPermissionState = context
               .checkSelfPermission(Manifest.permission.READ_CALL_LOG);
         if (rLogPermissionState != PackageManager.PERMISSION_GRANTED) {
            CSLog.i(TAG, "no permission for READ_CALL_LOG");
            return;
         }
      }
      context.getContentResolver()
            .unregisterContentObserver(mCallLogContentObserver);
      context.getContentResolver()
            .registerContentObserver(mCurrentCallUri, true, mCallLogContentObserver);
   }

   /**
    * Debounce: each call removes any pending SEND_MISSED_CALL_INFO and reposts it one second out.
    * Five changes 200 milliseconds apart therefore produce a single scan one second after the
    * last.
    */
   private void sendMissedCallInfo() {
      CSLog.i(TAG, "message sendMissedCallInfo");
      mHandler.removeMessages(SEND_MISSED_CALL_INFO);
      mHandler.sendEmptyMessageDelayed(SEND_MISSED_CALL_INFO, SEND_MISSED_CALL_INFO_DELAY);
   }

   /**
    * Checks permission, then builds a task that queries new missed calls and sends them when the
    * set has changed. The task runs now if the host manager is bound, otherwise from
    * onServiceConnected.
    */
   private void sendMissedCallInfoDelay() {
      Context context = getApplicationContext();
      if (SACallHandlerUtils.overMos()) {
         int rLogPermissionState = context
               .checkSelfPermission(Manifest.permission.READ_CALL_LOG);
         if (rLogPermissionState != PackageManager.PERMISSION_GRANTED) {
            CSLog.i(TAG, "no permission for READ_CALL_LOG");
            SACallPermissionsNoti.isShowNotification(context, Manifest.permission.READ_CALL_LOG);
            return;
         }
      }
      boolean connected = bindHMService();
      mMissedCallEnabledTask = new Task() {
         @Override
         public void action() {
            CSLog.i(TAG, "sendMissedCallInfoDelay " + mCurrentCallQueryUri.toString());
            // Selects rows that are both unread (NEW = 1) and of MISSED_TYPE, newest first by
            // date.
            StringBuilder whereBuilder =
                  new StringBuilder(CallLog.Calls.NEW)
                        .append(" = 1  AND ").append(CallLog.Calls.TYPE)
                        .append(" = ").append(CallLog.Calls.MISSED_TYPE);

            Cursor c = mContext.getContentResolver()
                  .query(mCurrentCallQueryUri,
                        new String[] {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME },
                        whereBuilder.toString(), null,
                        "date DESC ");
            if (c == null) {
               CSLog.i(TAG, "cursor = null");
               return;
            }
            ArrayList<String> missedCallNumber = new ArrayList<String>();
            ArrayList<String> missedCallName = new ArrayList<String>();
            ArrayList<Long> missedCallTime = new ArrayList<Long>();
            ArrayList<Long> missedCallTimeId = new ArrayList<Long>();
            try {
               // An empty result after earlier sends means the missed calls were read on the
               // phone. Queued missed-call messages are then dropped, the watch is told to clear,
               // and the trackers reset.
               if (c.getCount() < 1 && mLastMisssedCallId != 0) {
                  /** to remove already sent missed call message **/
                  if (mPendingString != null && !mPendingString.isEmpty()) {
                     for (int i = mPendingString.size() - 1; i > -1; i--) {
                        if (mPendingString.get(i) != null && mPendingString.get(i)
                              .startsWith("{\"missed_call_")) {
                           CSLog.i(TAG,
                                 "mPendingString remove exist missed call message");
                           mPendingString.remove(i);
                        }
                     }
                  }
                  sendMissedCallNotificationClear();
                  mLastMisssedCallId = 0;
                  mMisssedCallCount = 0;
                  CSLog.i(TAG, "cursor = 0");
                  return;
               }
               // An empty cursor while mLastMisssedCallId is already 0 reaches this point, and
               // moveToFirst fails, so nothing is sent.
               if (!c.moveToFirst()) {
                  CSLog.i(TAG, "moveToFirst failed");
                  return;
               }
               // With the date-descending order, the first row is the newest missed call. Its id
               // and date become the change marker and the message's top-level time.
               long curMissedCallNumberId =
                     c.getLong(c.getColumnIndexOrThrow(CallLog.Calls._ID));
               long curDate = c.getLong(c.getColumnIndexOrThrow(CallLog.Calls.DATE));
               do {
                  missedCallName
                        .add(c.getString(c.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME)));
                  missedCallNumber
                        .add(c.getString(c.getColumnIndexOrThrow(CallLog.Calls.NUMBER)));
                  missedCallTime
                        .add(c.getLong(c.getColumnIndexOrThrow(CallLog.Calls.DATE)));
                  missedCallTimeId
                        .add(c.getLong(c.getColumnIndexOrThrow(CallLog.Calls._ID)));
               } while (c.moveToNext());

               // A message is sent when the newest id or the count changes. For example, with last
               // id 40 and count 2, a new call with id 41 triggers a send, and a later read of one
               // call (id 41, count 1) sends again.
               CSLog.i(TAG, "mLastMisssedCallId " + mLastMisssedCallId);
               CSLog.i(TAG, "curMissedCallNumberId " + curMissedCallNumberId);
               CSLog.i(TAG, "cursor.getCount() " + c.getCount());
               CSLog.i(TAG, "mMisssedCallCount " + mMisssedCallCount);
               /** Zero Base Index is MRU and Latest missed call **/
               if (mLastMisssedCallId != curMissedCallNumberId || mMisssedCallCount != c
                     .getCount()) {
                  CSLog.i(TAG, "missedCallNumber " + missedCallNumber.size());
                  sendMissedCallInformation(missedCallNumber, missedCallName,
                        curDate, missedCallTime, missedCallTimeId);
                  mLastMisssedCallId = curMissedCallNumberId;
                  mMisssedCallCount = c.getCount();
               }
            } finally {
               c.close();
            }
         }
      };
      // When the host manager was already bound, the task runs immediately and is cleared.
      // Otherwise the task built above waits for onServiceConnected.
      if (connected) {
         mMissedCallEnabledTask.action();
         mMissedCallEnabledTask = null;
      }
   }

   /**
    * Runs the same missed-call query as the scan and closes the cursor without reading it. It
    * returns false on every path, and callers ignore the result.
    */
   private boolean wakeupLogsDB() {
      CSLog.i(TAG, "wakeupLogsDB");
      Context context = getApplicationContext();
      if (SACallHandlerUtils.overMos()) {
         int rLogPermissionState = context
               .checkSelfPermission(Manifest.permission.READ_CALL_LOG);
         if (rLogPermissionState != PackageManager.PERMISSION_GRANTED) {
            CSLog.i(TAG, "no permission for READ_CALL_LOG");
            SACallPermissionsNoti.isShowNotification(context, Manifest.permission.READ_CALL_LOG);
            return false;
         }
      }
      Cursor c = null;
      try {
         StringBuilder whereBuilder =
               new StringBuilder(CallLog.Calls.NEW).append(" = 1  AND ")
                     .append(CallLog.Calls.TYPE).append(" = ")
                     .append(CallLog.Calls.MISSED_TYPE);

         c = context.getContentResolver()
               .query(mCurrentCallQueryUri,
                     new String[] {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME },
                     whereBuilder.toString(), null,
                     "date DESC ");
      } catch (NullPointerException e) {
         CSLog.e(TAG, "Error mCurrentCallQueryUri: " + e);
         return false;
      } finally {
         if (c != null) {
            c.close();
         }
      }
      return false;
   }

   /**
    * Sends everything the watch shows for a ringing call, in this order. Each queued part goes to
    * index 0, so replay, which walks from the end, delivers them in this same order.
    */
   private void sendAllCallInformation(String number) {
      sendActionProviderRecentlyReceivedHistoryWrite(getPackageNameForInComingCall());
      sendNotificationInfo();
      sendCallerImage(
            SACallHandlerUtils.getImageFromContact(getApplicationContext(), number));
      sendContactName(number, SACallHandlerUtils.getContactName(getApplicationContext(), number,
            mIsSamsungDevice));
      sendPreDefinedName(number);
      sendRejectMessageList(
            SACallHandlerUtils.getRejectMsgList(getApplicationContext()));
      sendPhoneType();
      sendPhoneID();
      sendCallType();
   }

   @Override
   public void onLowMemory() {
      CSLog.e(TAG, "onLowMemory  has been hit better to do  graceful  exit now");
   }

   /**
    * Cleans up and releases the agent.
    **/
   @Override
   public void releaseAgent() {
      CSLog.i(TAG, "releaseAgent.");
      // Unregisters listeners and receivers before the superclass releases the agent, so no
      // callback arrives on a released agent.
      onDestroy();
      /** call its super **/
      super.releaseAgent();
   }

   /**
    * Unregisters the phone state listener, the receivers and the call log
    * observer and stops the pending peer search.
    **/
   public void onDestroy() {
      CSLog.i(TAG, "Service Stopped.");
      /** Unregister the listeners here **/
      if (mTelephonyManager != null) {
         mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
      }
      if (mTelephonyManager2 != null) {
         mTelephonyManager2.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
      }
      mContext.unregisterReceiver(mIntentReceiver);
      mContext.unregisterReceiver(mSACallHandlerSmartCallItemReceiver);
      mContext.unregisterReceiver(mSACallHandlerPermissionedEventReceiver);
      getApplicationContext().getContentResolver()
            .unregisterContentObserver(mCallLogContentObserver);
      // Only the repeat peer search is cancelled. Delayed missed-call or smart-call messages still
      // posted may still run.
      if (mHandler != null && mHandler.hasMessages(REQUEST_FIND_PEERS)) {
         mHandler.removeMessages(REQUEST_FIND_PEERS);
      }
   }

   /**
    * Closes all connections and removes them from the connections map.
    **/
   public boolean closeConnection() {

      // Iterates over a copy of the keys, because entries are removed during the loop. The map is
      // replaced by null when empty, which every sender reads as "no connection".
      if (null != mConnectionsMap) {
         for (Integer key : new ArrayList<Integer>(mConnectionsMap.keySet())) {
            CSLog.i(TAG, "closeConnection, KEYS found are" + key);
            mConnectionsMap.get(key).close();
            mConnectionsMap.remove(key);
         }
         if (mConnectionsMap.size() == 0) {
            mConnectionsMap = null;
         }
      } else {
         CSLog.e(TAG, "closeConnection, mConnectionsMap is null");
      }
      return true;
   }

   /**
    * Closes the connection with the given id and removes it from the
    * connections map.
    **/
   public boolean closeConnection(int connectionId) {

      // Closes and removes one peer. As in the close-all variant, an empty map becomes null so
      // that later sends queue instead of writing.
      if (null != mConnectionsMap) {
         CSLog.i(TAG, "KEYS found are" + connectionId);
         mConnectionsMap.get(connectionId).close();
         mConnectionsMap.remove(connectionId);
         if (mConnectionsMap.size() == 0) {
            mConnectionsMap = null;
         }
      } else {
         CSLog.e(TAG, "mConnectionsMap is null");
      }
      return true;
   }

   /**
    * On success, the socket is registered and the reject list is sent. A task then replays queued
    * messages and call info once the host manager is bound. The other result codes are only
    * logged.
    */
   @Override
   protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
      CSLog.d(TAG, getClass().getSimpleName() + " - onServiceConnectionResponse result = " + result);

      if (result == CONNECTION_SUCCESS) {
         if (socket != null) {
            boolean connected = bindHMService();

            final SecCallHandlerProviderConnectionHandler s = (SecCallHandlerProviderConnectionHandler) socket;
            if (mConnectionsMap == null) {
               mConnectionsMap = new HashMap<Integer, SecCallHandlerProviderConnectionHandler>();
            }
            // The id is the low eight bits of the current time, so it ranges from 0 to 255. For
            // example, a time ending in 1234 gives 1234 & 0xff = 210, and a second socket that
            // gets the same id replaces the first in the map.
            s.mConnectionId = (int) (System.currentTimeMillis() & 0xff);
            mConnectionsMap.put(s.mConnectionId, s);
            CSLog.d(TAG, "onServiceConnection, connectionID: " + s.mConnectionId);
            // Sent straight away, before any replay, since the map now has an entry. The SCS check
            // inside may still skip it.
            sendRejectMessageList(SACallHandlerUtils.getRejectMsgList(getApplicationContext()));

            mServiceConnectionResponseTask = new Task() {
               @Override
               public void action() {
                  // During a ringing or active call, a peer that connects mid-call receives the
                  // notification-enabled flag and the HD incoming status.
                  if (mPrevCallState != TelephonyManager.CALL_STATE_IDLE
                           && !isSCSConnection()) {
                     sendNotificationInfo();
                     sendHDVoiceIncomingStatus();
                  }
                  boolean isMissedCall = isMissedCallNotificationEnabled();
                  if (mPendingString != null && !mPendingString.isEmpty()) {
                     CSLog.d(TAG, "onServiceConnectionResponse mPendingString "
                                 + mPendingString.size());
                     // The counter rises once per replay pass that finds queued messages, and is
                     // reset once the pass completes.
                     mPendingRetryCount++;
                     if (mPendingRetryCount > MAX_PENDING_RETRY) {
                        mPendingString.clear();
                        mPendingString = null;
                        mPendingRetryCount = 0;
                        CSLog.d(TAG, "retry MAX");
                        return;
                     }
                     boolean isVoiceMail;
                     // Walks from the end, so index removals never shift entries still to be
                     // visited, and the oldest message goes first. Voicemail and missed-call
                     // entries are removed whether or not their settings allowed them to be sent.
                     for (int i = mPendingString.size() - 1; i > -1; i--) {
                        isVoiceMail = false;
                        if (mPendingString.get(i) != null && mPendingString.get(i)
                              .startsWith("{\"voicemail_request")) {
                           isVoiceMail = true;
                           CSLog.i(TAG, "mPendingString isVoiceMail");
                        }
                        boolean isMissedCallMsg = false;
                        if (!isVoiceMail && mPendingString.get(i) != null && mPendingString.get(i)
                              .startsWith("{\"identifier\":\"missed_call_")) {
                           isMissedCallMsg = true;
                           CSLog.i(TAG, "mPendingString isMissedCall");
                        }

                        if (isVoiceMail) {
                           if (isVoiceMailNotificationEnabled()) {
                              sendString(mPendingString.get(i), false);
                           }
                           mPendingString.remove(i);
                        } else if (isMissedCallMsg) {
                           if (isMissedCall) {
                              sendString(mPendingString.get(i), false);
                           }
                           mPendingString.remove(i);
                        } else {
                           // Other messages leave the queue only when sendString reports that a
                           // send thread started. With a connection present that is the case, so
                           // they are removed here.
                           if (sendString(mPendingString.get(i), false)) {
                              mPendingString.remove(i);
                           }
                        }
                     }
                     mPendingRetryCount = 0;
                  }
                  // A missed-call alert held while no peer was connected is released through
                  // sendPendingJson, which still applies the wear and screen-activity checks.
                  if (isMissedCall && mPendingMissedCall != null) {
                     /* send missed call if it has been received while no peer */
                     sendPendingJson(true);
                  }
               }
            };
            // Runs the replay at once when the host manager is bound. Exceptions are printed so a
            // failing replay does not break the connection callback.
            if (connected) {
               try {
                  mServiceConnectionResponseTask.action();
               } catch (Exception e) {
                  e.printStackTrace();
               }
               mServiceConnectionResponseTask = null;
            }
         } else {
            CSLog.e(TAG, "SASocket object is null");
         }
      } else if ((result == CONNECTION_FAILURE_PEER_AGENT_REJECTED)
            || (result == CONNECTION_FAILURE_PEER_AGENT_NO_RESPONSE)) {
         CSLog.e(TAG, "CONNECTION_FAILURE_PEERAGENT_REJECTED, "
               + "CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE");
      } else if (result == CONNECTION_ALREADY_EXIST) {
         CSLog.w(TAG, "CONNECTION_ALREADY_EXIST");
      } else {
         CSLog.e(TAG, "onServiceConnectionResponse result error =" + result);
      }
   }

   /**
    * Handles a message received from the peer and dispatches it by its
    * content.
    *
    * @param peerId    id of the connection the message came from
    * @param channelId is unique accessory channel Id
    * @param data      payload as String
    **/
   private void onDataAvailableOnChannel(String peerId, long channelId, String data) {
      // Parsed only to log the identifier. A JSON failure is printed, and dispatch below still
      // runs on the raw string.
      try {
         JSONObject obj = new JSONObject(data);
         CSLog.i(TAG, "onDataAvailableOnChannel - incoming data on channel: " + channelId + ", from peer: " + peerId + ", msg: " + obj.getString("identifier"));
      } catch (JSONException e) {
         e.printStackTrace();
      }
      // Dispatch is by substring in a fixed order, and the first match wins. A message containing
      // both "check_contact_name" and "general_command_id" is handled as a contact check only.
      if (data.contains("send_reject_message_request")) {
         getRejectMessage(data);
      } else if (data.contains("check_contact_name")) {
         checkContactName(data);
      } else if (data.contains("identifier_reject_call")) {
         SACallJSONForNoModem.getJsonForRejectCall(mContext, data, mTelephonyManager, mIsSamsungDevice);
      } else if (data.contains("identifier_request_call")) {
         // For a call request, the emergency status of the number is reported to the watch before
         // the call request itself is handled.
         sendIsEmergency(data);
         SACallJSONForNoModem.getJsonForRequestCall(mContext, data);
      } else if (data.contains("identifier_call_control_command")) {
         SACallJSONForNoModem.getJsonForCallControlCommand(mContext, data, mTelephonyManager, mIsSamsungDevice);
      } else if (data.contains("general_command_id")) {
         runGeneralCommand(data);
      }
   }

   /**
    * Parses the command and extra, then dispatches by command name. Each comparison puts the
    * literal first, so a command left unset by a parse failure matches nothing.
    */
   private void runGeneralCommand(String data) {
      GeneralCommandJson generalCommandMsg = new GeneralCommandJson();
      try {
         generalCommandMsg.fromJSON(data);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "runGeneralCommand - command " + generalCommandMsg.getCommand());
      SACallHandlerGeneralCommand generalCommand = new SACallHandlerGeneralCommand();
      generalCommand.command = generalCommandMsg.getCommand();
      generalCommand.extra = generalCommandMsg.getExtra();
      // A second silence request is ignored while an earlier one is still pending restoration. The
      // flag is set only below Lollipop or off the manufacturer match, where the ringer mode has
      // to be restored at call end.
      if ("SILENCE_RINGER".equals(generalCommand.command) && !mMuteRequest) {
         if (!SACallHandlerUtils.overLos() || !mIsSamsungDevice) {
            mMuteRequest = true;
         }
         SACallHandlerUtils.runSilenceRinger(getApplicationContext(), mPrevCallState,
                 mIsSamsungDevice);
      } else if ("CLS_MISSED_NOTI_WITHOUT_DB".equals(generalCommand.command)) {

         // Below Lollipop, the notification is cleared by asking the notification service. From
         // Lollipop, TelecomManager cancels it, falling back to the broadcast if that throws.
         if (!SACallHandlerUtils.overLos()) { /** remove noti **/
            removeMissedCallNotificationWithoutUpdatingDB();
         } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               TelecomManager tm = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
               try {
                  tm.cancelMissedCallsNotification();
               } catch (Exception e) {
                  e.printStackTrace();
                  removeMissedCallNotificationWithoutUpdatingDB();
               }
            }
         }
      } else if ("GET_INFO_DURING_CALL".equals(generalCommand.command)) { /** information during call **/
         // Each of these branches treats the extra as a phone number and resends the matching
         // caller details that the watch asked for.
         String extra = generalCommand.extra;
         sendContactName(extra, SACallHandlerUtils.getContactName(getApplicationContext(), extra,
                 mIsSamsungDevice));
         sendPreDefinedName(extra);
         sendPhoneType();
      } else if ("GET_CALL_IMAGE".equals(generalCommand.command)) { /** get latest image of caller **/
         String extra = generalCommand.extra;
         sendCallerImage(SACallHandlerUtils.getImageFromContact(getApplicationContext(),
                 extra));
      } else if ("GET_INFO_MAKE_CALL".equals(generalCommand.command)) {
         String extra = generalCommand.extra;
         sendContactName(extra, SACallHandlerUtils.getContactName(getApplicationContext(), extra,
                 mIsSamsungDevice));
         sendPreDefinedName(extra);
         sendCallerImage(SACallHandlerUtils.getImageFromContact(getApplicationContext(),
                 extra));
         sendPhoneType();
      } else if ("RSP_RAD_POPUP".equals(generalCommand.command)) {
         responseRADPopup(generalCommand.extra);
      } else if ("RSP_VOICEMAIL".equals(generalCommand.command)) {
         responseVoiceMail(generalCommand.extra);
      } else if ("RSP_MISSEDCALL".equals(generalCommand.command)) {
         // RSP_MISSEDCALL only broadcasts a notification-item update for the phone package and
         // sends nothing to the watch.
         updateMissedCallInfo();
      } else if ("MUTE_BUTTON_STATUS".equals(generalCommand.command)) {
         // A non-empty extra applies the watch's mute choice to the phone; an empty one reports
         // the current mute state.
         sendMuteButtonStatus(mMuteStatus, generalCommand.extra);
      } else if ("REQ_EMERGENCY_NUMBER".equals(generalCommand.command)) {
         sendEmergencyModeNumber();
      } else if ("REQ_HDVOICE_INCOMING_STATUS".equals(generalCommand.command)) {
         sendHDVoiceIncomingStatus();
         if (isNAVendor()) {
            sendHDVoiceStatusVZW();
         }
      } else if ("REQ_HDVOICE_OUTGOING_STATUS".equals(generalCommand.command)) {
         sendHDVoiceStatus();
         if (isNAVendor()) {
            sendHDVoiceStatusVZW();
         }
      } else if ("REQ_CNAP_INFO".equals(generalCommand.command)) {
         // The flag opens the receiver's one-shot CNAP gate before the request is broadcast, so
         // the reply is accepted.
         mIsCNAPRequested = true;
         requestCNAPInfo();
      } else if ("REQ_REJECT_MSG_LIST".equals(generalCommand.command)) {
         CSLog.d(TAG, "Try to sendRejectMessageList by Request");
         sendRejectMessageList(SACallHandlerUtils.getRejectMsgList(getApplicationContext()));
      }
      else if ("CALLLOG_LAUNCH".equals(generalCommand.command)) {
         requestCallLogLaunch();
      }
      else if ("UPDATE_SMARTCALL_ITEM".equals(generalCommand.command)) {
         CSLog.i(TAG, "REQ_UPDATE_SMARTCALL_ITEM info=" + mIsGetSmartCallInfo);
         // If the item is already stored it is sent now. Otherwise one retry is scheduled two
         // seconds later, and it sends only if the item has arrived by then.
         if (mIsGetSmartCallInfo) {
            sendSmartCallItem(mSmartCallName, mSmartCallNumber);
            mIsGetSmartCallInfo = false;
         } else {
            mHandler.removeMessages(SEND_SMART_CALL_ITEM_INFO);
            mHandler.sendEmptyMessageDelayed(SEND_SMART_CALL_ITEM_INFO, SEND_SMART_CALL_ITEM_INFO_DELAY);
         }
      }
   }

   /**
    * Opens the phone's recent-calls screen as a new task, through the wake-and-unlock path in
    * launchActivity.
    */
   private void requestCallLogLaunch() {
      CSLog.d(TAG, "requestCallLogLaunch ");

      Intent intent = new Intent();
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction("com.android.phone.action.RECENT_CALLS");
      launchActivity(intent);
   }

   /**
    * Wakes the screen and dismisses the keyguard before starting the activity. A launch failure is
    * logged, not thrown.
    */
   private void launchActivity(Intent intent) {
      // The wake lock times out after five seconds by itself. The posted release ends it after
      // three seconds.
      WakeLock.acquire(mContext);
      mHandler.postDelayed(new Runnable() {
         @Override
         public void run() {
            WakeLock.release();
         }
      }, 3000);
      dismissKeyguard();
      try {
         mContext.startActivity(intent);
      } catch (Exception e) {
         e.printStackTrace();
         CSLog.i(TAG, "startActivity : ActivityNotFoundException");
      }
   }

   /**
    * Fetches the keyguard service and asks the window manager helper to dismiss it, so the
    * launched activity is not hidden behind the lock screen.
    */
   private void dismissKeyguard() {
      CSLog.i(TAG, "dismissKeyguard()");
      KeyguardManager kgManager = (KeyguardManager) mContext
            .getSystemService(Context.KEYGUARD_SERVICE);
      WindowManagerFactory.get().dismissKeyguard(kgManager);
   }

   /**
    * Holds at most one static wake lock. Both methods are synchronized on the class, so acquire
    * and release cannot interleave.
    */
   private static class WakeLock {
      private static PowerManager.WakeLock sWakeLock;

      static synchronized void acquire(Context context) {
         // A lock that is still held from an earlier launch is released before the new one is
         // made, so only the newest launch keeps the screen on.
         if (sWakeLock != null) {
            sWakeLock.release();
         }
         PowerManager powerManager = (PowerManager) context
               .getSystemService(Context.POWER_SERVICE);
         sWakeLock = powerManager
               .newWakeLock(PowerManager.FULL_WAKE_LOCK
                     | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
         sWakeLock.acquire(5000);
         CSLog.i(TAG, "wake lock");
      }

      static synchronized void release() {
         if (sWakeLock != null) {
            sWakeLock.release();
            sWakeLock = null;
         }
      }
   }

   /**
    * Reads the number from the request and answers with the contact name. Nothing is sent when no
    * name is found, since sendContactName drops empty names.
    */
   private void checkContactName(String data) {
      ContactNameJson contactMsg = new ContactNameJson();
      CSLog.i(TAG, "checkContactName");
      try {
         contactMsg.fromJSON(data);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      SACallHandlerCallModelImpl.ContactNameJson nameMessage = new SACallHandlerCallModelImpl.ContactNameJson();
      nameMessage.mPhoneNumber = contactMsg.getNumber();
      sendContactName(nameMessage.mPhoneNumber, SACallHandlerUtils.getContactName(
            getApplicationContext(), nameMessage.mPhoneNumber, mIsSamsungDevice));
   }

   /**
    * Returns true when the package manager knows the package. A NameNotFoundException means the
    * package is not installed and yields false.
    */
   private boolean hasPackage(String packageName) {
      boolean retval = false;
      try {
         mContext.getPackageManager().getApplicationInfo(packageName,
            PackageManager.GET_META_DATA);
         retval = true;
      } catch (PackageManager.NameNotFoundException e) {

      }
      return retval;
   }

   /**
    * Manufacturer-matched devices always report the virtual name "call". Other devices report the
    * phone package if installed, else the dialer package, else still "call".
    */
   private String getPackageNameForInComingCall() {
      String packageName = VIRTUAL_NAME_CALL;
      if (!mIsSamsungDevice) {
         boolean hasPhone = hasPackage(PACKAGE_NAME_PHONE);
         boolean hasDialer = hasPackage(PACKAGE_NAME_DIALER);
         CSLog.i(TAG, "getPackageNameForInComingCall - hasPhonePackage: " + hasPhone
                 + ", hasDialerPackage: " + hasDialer);
         if (hasPhone) {
            packageName = PACKAGE_NAME_PHONE;
         } else if (hasDialer) {
            packageName = PACKAGE_NAME_DIALER;
         }
      }
      return packageName;
   }

   /**
    * send SA Notification hidden intent
    * @param packageName
    */
   private void sendActionProviderRecentlyReceivedHistoryWrite(String packageName) {
      Intent i = new Intent();
      // The user id and the time of this call are attached, so the receiver can record when and
      // for which user the item arrived.
      int currentUserId = UserHandleFactory.get().myId();
      long currentSystemTime = System.currentTimeMillis();

      CSLog.i(TAG, "sendActionProviderRecentlyReceivedHistoryWrite - "
            + "packageName: " + packageName + ", userId: " + currentUserId
            + ", currentSystemTime: " + currentSystemTime);
      i.setAction(ACTION_PROVIDER_RECENTLY_RECEIVED_HISTORY_WRITE);
      i.putExtra(EXTRA_PACKAGE_NAME, packageName);
      i.putExtra(EXTRA_USER_ID, currentUserId);
      i.putExtra(EXTRA_TIMESTAMP, currentSystemTime);
      sendIntentToInternal(i);
   }

   /**
    * LocalBroadcastManager delivers only to receivers in this process, so this broadcast never
    * leaves the app.
    */
   private void sendIntentToInternal(Intent gearIntent) {
      LocalBroadcastManager.getInstance(mContext).sendBroadcast(gearIntent);
      CSLog.i(TAG, "sendIntentToInternal - " + gearIntent);
   }

   private void updateMissedCallInfo() {
      Intent intent = new Intent();
      // The item-id array has one element, which Java initialises to 0.
      int[] notiItemID = new int[1];
      intent.setAction(ACTION_UPDATE_NOTIFICATION_ITEM);
      intent.putExtra("NOTIFICATION_PACKAGE_NAME", "com.android.phone");
      intent.putExtra("NOTIFICATION_ITEM_ID", notiItemID);

      BroadcastHelper.sendBroadcast(mContext, intent);
   }

   /**
    * Sends the watch's chosen reject text as an SMS to the caller. The subscription id is whatever
    * updateLastSubscriptionId last stored, or -99 if none was read.
    */
   private void getRejectMessage(String data) {
      RejectMessageDataJson messageData = new RejectMessageDataJson();
      CSLog.i(TAG, "getRejectMessage");
      try {
         messageData.fromJSON(data);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      SACallHandlerCallModelImpl.RejectMessageDataJson popObject = new SACallHandlerCallModelImpl.RejectMessageDataJson();
      popObject.mPhoneNumber = messageData.getRejectNumber();
      popObject.mRejectMessage = messageData.getRejectMessage();
      SACallSmsManager.sendSms(getApplicationContext(), popObject.mPhoneNumber,
            popObject.mRejectMessage, mLastSubscriptionId);
   }

   /**
    * This method sends the JSON string to all connected accessories, or queues
    * it when there is no connection and pending is requested.
    *
    * @param msg to be send
    **/

   private boolean sendString(final String msg, boolean bPendingOption) {
      // With no connection, the message is queued only if bPendingOption is set, and false is
      // returned either way. Callers that pass false lose the message while no peer is connected.
      if (mConnectionsMap == null || mConnectionsMap.size() == 0) {
         CSLog.i(TAG, "mConnectionsMap is null");
         if (bPendingOption) {
            CSLog.i(TAG, "mConnectionsMap is null and pending true");
            putJsonStringToQue(msg);
         }
         return false;
      }
      // Writes happen on a new thread so callers never block on the socket. The map is read again
      // inside the thread, so a connection closed meanwhile is skipped.
      new Thread("THR:SACallHandlerService_2") {
         @Override
         public void run() {
            if (mConnectionsMap != null) {
               try {
                  // Copies the keys so that concurrent removal by closeConnection does not disturb
                  // the iteration. Every connected peer receives the same bytes.
                  for (Integer key : new ArrayList<Integer>(mConnectionsMap.keySet())) {
                     CSLog.i(TAG, "sendString, mConnectionsMap found are " + key);
                     mConnectionsMap.get(key)
                         .send(CALL_HANDLER_CHANNEL_ID, msg.getBytes());
                  }
               } catch (IOException e) {
                  CSLog.e(TAG, "sendString, I/O Error occurred while send");
                  e.printStackTrace();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      }.start();
      // True only means a send thread was started; whether the bytes reached the peer is not
      // reported.
      return true;
   }

   /**
    * Sends the reject message list to the connected accessory.
    *
    * @param rejectList
    **/

   private void sendRejectMessageList(SACallHandlerRejectMessageList rejectList) {
      // A null list from the utilities sends nothing. Otherwise the list is serialised and queued
      // if no peer is connected.
      if (rejectList == null) {
         CSLog.d(TAG, "sendRejectMessageList, rejectList is null ");
         return;
      }
      RejectMessageListJson rejectMessageListJson = new RejectMessageListJson();
      rejectMessageListJson.setList(rejectList.getList());
      String message = "";
      try {
         message = rejectMessageListJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "sendRejectMessageList, tb response message size: " + message.length());
      if (!isSCSConnection()) {
         sendString(message, true);
      }
   }

   /**
    * The command name is sent exactly as spelled here, and the extra carries the number, or an
    * empty string when it is not an emergency number.
    */
   private void sendEmergencyNumber(String eNumber) {
      GeneralCommandJson commandJson = new GeneralCommandJson();
      commandJson.setCommand("EMERGECY_NUMBER");
      commandJson.setExtra(eNumber);
      String message = "";
      try {
         message = commandJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }

      CSLog.i(TAG, "sendEmergencyNumber, tb response message size: " + message.length());
      if (!isSCSConnection()) {
         sendString(message, true);
      }
   }

   /**
    * The command carries no extra. Because it is queued when undelivered, internalCallStateChanged
    * removes queued copies by this name when the call goes idle.
    */
   private void sendSilenceRingerToGear() {
      GeneralCommandJson commandJson = new GeneralCommandJson();
      commandJson.setCommand(SILENCE_RINGER_TO_GEAR);
      String message = "";
      try {
         message = commandJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }

      CSLog.i(TAG, "sendSilenceRingerToGear, tb response message size: " + message.length());
      if (!isSCSConnection()) {
         sendString(message, true);
      }
   }

   /**
    * Tells the watch that the number is the voicemail number. It is queued when no peer is
    * connected.
    */
   private void sendVoiceMailNumber(String vNumber) {
      GeneralCommandJson commandJson = new GeneralCommandJson();
      commandJson.setCommand("VOICEMAIL_NUMBER");
      commandJson.setExtra(vNumber);
      String message = "";
      try {
         message = commandJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      if (!isSCSConnection()) {
         CSLog.i(TAG, "sendVoiceMailNumber, tb response message size: " + message.length());
         sendString(message, true);
      }
   }

   /**
    * Sends the phone type as a name string. On multi-SIM devices the type is read per SIM through
    * reflection, falling back to the single-SIM value on any failure.
    */
   private void sendPhoneType() {
      TelephonyManager telephonyManager =
            (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
      int nDeviceType = telephonyManager.getPhoneType();
      if (SACallHandlerUtils.isMultiSimConfigEnabled()) {
         int mId;
         // Below Marshmallow the vendor multi-SIM class is used with a phone id. From Marshmallow
         // the manager's own class is used with a subscription id.
         if (!SACallHandlerUtils.overMos()) {
            try {
               mId = SACallHandlerUtils.getPhoneId();
               Class cls = Class
                     .forName("com.samsung.android.telephony.MultiSimManager");
               Method method = cls
                     .getDeclaredMethod("getCurrentPhoneType", int.class);
               method.setAccessible(true);
               nDeviceType = (Integer) method.invoke(cls, mId);
               CSLog.i(TAG, "getMultiSimPhoneId, mPhoneId : " + mId);
            } catch (Exception e) {
               CSLog.d(TAG, "Get correct phone type Exception happen:" + e);
               nDeviceType = telephonyManager.getPhoneType();
            }
         }else{
            try{
               mId =
                     Integer.valueOf(SACallHandlerUtils.getSubId(getApplicationContext(), mIsSamsungDevice));
               Class cls = Class
                     .forName(telephonyManager.getClass().getName());
               Method method = cls.getDeclaredMethod("getCurrentPhoneType", int.class);
               method.setAccessible(true);
               nDeviceType = (Integer) method.invoke(cls, mId);
               CSLog.i(TAG, "getSubId, mSubId : " + mId);

            }  catch (Exception e) {
               CSLog.d(TAG, "Get correct phone type Exception happen:" + e);
               nDeviceType = telephonyManager.getPhoneType();
            }

         }
         CSLog.i(TAG, "getCurrentPhoneType, phoneType : " + nDeviceType);
      }
      // Any type not listed below, including newer telephony types, is reported as
      // PHONE_TYPE_UNKNOWN.
      String phoneType = "PHONE_TYPE_UNKNOWN";
      switch (nDeviceType) {
         case TelephonyManager.PHONE_TYPE_CDMA:
            phoneType = "PHONE_TYPE_CDMA";
            break;
         case TelephonyManager.PHONE_TYPE_GSM:
            phoneType = "PHONE_TYPE_GSM";
            break;
         case TelephonyManager.PHONE_TYPE_NONE:
            phoneType = "PHONE_TYPE_NONE";
            break;
         case TelephonyManager.PHONE_TYPE_SIP:
            phoneType = "PHONE_TYPE_SIP";
            break;
        /* Default is PHONE_TYPE_UNKNOWN  */
         default:
            break;
      }
      GeneralCommandJson commandJson = new GeneralCommandJson();
      commandJson.setCommand("PHONE_TYPE");
      commandJson.setExtra(phoneType);
      String message = "";
      try {
         message = commandJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "sendPhoneType, tb response message size: " + message.length());
      if (!isSCSConnection()) {
         sendString(message, true);
      }
   }
   /**
    * Sent only on multi-SIM devices. An id of 1 becomes "1" and every other id becomes "0", so an
    * id of 2 is reported as "0".
    */
   private void sendPhoneID() {
      if(!SACallHandlerUtils.isMultiSimConfigEnabled()) {
         return;
      }

      int id;
      if(!SACallHandlerUtils.overMos()) {
         id =SACallHandlerUtils.getPhoneId();
      } else {
         id = SACallHandlerUtils.getPhoneId(getApplicationContext(), mIsSamsungDevice);
      }
      String phoneId = (id == 1) ? "1" : "0";

      GeneralCommandJson commandJson = new GeneralCommandJson();
      commandJson.setCommand("PHONE_ID");
      commandJson.setExtra(phoneId);
      String message = "";
      try {
         message = commandJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "sendPhoneID, tb response message size: " + message.length() + ", phoneId: " + id);
      if (!isSCSConnection()) {
         sendString(message, true);
      }
   }
   private void sendMissedCallNotificationClear() {
      // Any held missed-call alert is dropped first, so a later flush cannot show calls that were
      // just cleared.
      mPendingMissedCall = null;
      GeneralCommandJson commandJson = new GeneralCommandJson();
      commandJson.setCommand("CLEAR_MISSED_CALL_NOTIFICATION");
      String message = "";
      try {
         message = commandJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "sendNotificationClearInformation");
      // With no connection, a short peer search is started, and the clear command is queued so it
      // is delivered after reconnecting.
      if (mConnectionsMap == null || mConnectionsMap.size() == 0) {
         mFindPeersRepeatCnt = 2;
         findPeers();
         if (mHandler != null) {
            mHandler.removeMessages(REQUEST_FIND_PEERS);
            mHandler.sendEmptyMessageDelayed(REQUEST_FIND_PEERS,
                  REQUEST_FIND_PEERS_REPEAT_DELAY);
         }
      }
      sendString(message, true);
   }

   /**
    * Not queued: a popup request made while no peer is connected is dropped.
    */
   private void sendLaunchRADPopup() {
      GeneralCommandJson commandJson = new GeneralCommandJson();
      commandJson.setCommand("LAUNCH_RAD_POPUP");
      commandJson.setExtra("1");
      String message = "";
      try {
         message = commandJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "sendLaunchRADPopup, tb response message size: " + message.length());
      if (!isSCSConnection()) {
         sendString(message, false);
      }
   }

   /**
    * Skipped on an SCS connection. Otherwise it sends whether call notifications are enabled,
    * deferring through mCallEnabledTask until the host manager is bound.
    */
   private void sendNotificationInfo() {
      if (isSCSConnection()) {
         return;
      }
      boolean connected = bindHMService();
      mCallEnabledTask = new Task() {
         @Override
         public void action() {
            GeneralCommandJson commandJson = new GeneralCommandJson();
            commandJson.setCommand("ENABLE_NOTIFICATION");
            String extra;
            // isCallEnabled needs mIUHostManager, which is why this runs inside the task. The flag
            // is "1" when enabled and "0" otherwise.
            extra = isCallEnabled() ? "1" : "0";
            commandJson.setExtra(extra);
            String message = "";
            try {
               message = commandJson.toJSON().toString();
            } catch (JSONException e) {
               e.printStackTrace();
            }
            // Not queued, so the flag only reaches a watch that is already connected.
            sendString(message, false);
         }
      };
      if (connected) {
         mCallEnabledTask.action();
         mCallEnabledTask = null;
      }
   }

   /**
    * Reports "VIDEO" or "VOICE" from isVideoCall, which prefers the broadcast flag over the
    * reflective check.
    */
   private void sendCallType() {
      String callType;

      boolean isVideoCall = isVideoCall();

      callType = (isVideoCall) ? "VIDEO" : "VOICE";
      GeneralCommandJson commandJson = new GeneralCommandJson();
      commandJson.setCommand("CALL_TYPE");
      commandJson.setExtra(callType);
      String message = "";
      try {
         message = commandJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "sendCallType, tb response message size: " + message.length()
              + ", isVideoCall: " + isVideoCall);
      if (!isSCSConnection()) {
         sendString(message, true);
      }
   }

   /**
    * Forwards the watch's selection under both the old and new action names, each carrying the
    * same extra.
    */
   private void responseRADPopup(String selection) {
      CSLog.i(TAG, "responseRADPopup " + selection);
      Intent intent = new Intent(ACTION_RAD_SELECT);
      intent.putExtra(EXTRA_RAD_POPUP_SELECT, selection);
      BroadcastHelper.sendBroadcast(mContext, intent);

      Intent gInIntent = new Intent(ACTION_NEW_NAME_RAD_SELECT);
      gInIntent.putExtra(EXTRA_RAD_POPUP_SELECT, selection);
      BroadcastHelper.sendBroadcast(mContext, gInIntent);
   }

   /**
    * Asks the notification service to clear the missed call notification
    * without touching the call log.
    **/
   private void removeMissedCallNotificationWithoutUpdatingDB() {
      // From Lollipop the missed-call notification belongs to the telecom package, and before that
      // to the phone package. The broadcast names that package with notification id 1.
      String tele_package;
      if (SACallHandlerUtils.overLos()) {
         tele_package = PACKAGE_NAME_TELECOM;
      } else {
         tele_package = PACKAGE_NAME_PHONE;
      }
      Intent intent = new Intent(ACTION_CLEAR_NOTIFICATION_FROM_GEAR);
      intent.putExtra(EXTRA_PACKAGE_NAME, tele_package);
      // The broadcast requires receivers to hold PERMISSION_SEND_NOTIFICATION_ITEM.
      intent.putExtra(EXTRA_NOTIFICATION_ID, MISSED_CALL_NOTIFICATION);
      CSLog.i(TAG, "removeMissedCallNotificationWithoutUpdatingDB for " + tele_package);
      BroadcastHelper
              .sendBroadcast(mContext, intent, PERMISSION_SEND_NOTIFICATION_ITEM);
   }

   /**
    * This method will be called to react On the Voice MAIL add Voice mail
    * number UI panel will be lunched over here on value = success
    *
    * @param value represents if voice mail is available
    **/
   private void responseVoiceMail(String value) {
      CSLog.i(TAG, "responseVoiceMail " + value);
      // Only the value "1" opens the add-voicemail panel; any other value is logged and ignored.
      if (value.equals("1")) {
         addVoiceMailNumberPanel();
      }
   }

   /**
    * method defined to add the Voice Mail number in Applicaiton UI
    * <p/>
    * this method uses <b>{@link #ACTION_ADD_VOICEMAIL}</b> as target intent
    * when user clicks on
    * <b> message "Add Voicemail number" </b>
    * <p/>
    **/
   private void addVoiceMailNumberPanel() {
      CSLog.i(TAG, "addVoiceMailNumberPanel ");
      Intent callSettingsIntent = new Intent(ACTION_ADD_VOICEMAIL);
      // MULTIPLE_TASK together with NEW_TASK starts a new task even if the settings screen is
      // already open.
      callSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      callSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      callSettingsIntent.setClassName("com.android.phone", CALL_SETTINGS_ACTIVITY);
      mContext.startActivity(callSettingsIntent);
   }

   /**
    * Tells the accessory whether the requested number is an emergency number.
    *
    * @param data
    **/
   private void sendIsEmergency(String data) {

      // Parses the requested number and always answers: the number itself when it is an emergency
      // number, an empty string otherwise.
      JsonRequestCall jsonRequestCall = new JsonRequestCall();
      try {
         jsonRequestCall.fromJSON(data);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      String vNumber = jsonRequestCall.getNumber();

      CSLog.i(TAG, "sendIsEmergency : ");

      // Single-SIM devices use the platform check. Multi-SIM devices ask per phone or subscription
      // id and fall back to the platform check if that throws.
      if (!SACallHandlerUtils.isMultiSimConfigEnabled()) {
         if (PhoneNumberUtils.isEmergencyNumber(vNumber)) {
            sendEmergencyNumber(vNumber);
         } else {
            sendEmergencyNumber("");
         }
      } else {
         try {
            int mSubId;
            if (!SACallHandlerUtils.overMos()) {
               mSubId = SACallHandlerUtils.getPhoneId();
            }else{
               mSubId =
                     SACallHandlerUtils.getSubId(getApplicationContext(), mIsSamsungDevice);
            }
            CSLog.i(TAG, "getMultiSimPhoneId, mSubId : " + mSubId);
            if (isEmergencyNumber(mSubId, vNumber)) {
               sendEmergencyNumber(vNumber);
            } else {
               sendEmergencyNumber("");
            }
         } catch (Exception e) {
            CSLog.d(TAG, e.toString());
            if (PhoneNumberUtils.isEmergencyNumber(vNumber)) {
               sendEmergencyNumber(vNumber);
            } else {
               sendEmergencyNumber("");
            }
         }
      }
   }

   /**
    * Sends the number to the accessory as an emergency number or as the
    * voicemail number when it is one of these.
    *
    * @param vNumber
    **/
   private void sendPreDefinedName(String vNumber) {
      // Sends the number as an emergency number or as the voicemail number, checking emergency
      // first. A number that is neither sends nothing.
      boolean isMultiSim = SACallHandlerUtils.isMultiSimConfigEnabled();
      TelephonyManager telephonyManager;
      telephonyManager = (TelephonyManager) mContext
            .getSystemService(Context.TELEPHONY_SERVICE);
      // Multi-SIM devices read the SIM's voicemail number through reflection. If anything throws,
      // both checks fall back to the single-SIM PhoneNumberUtils calls.
      if (isMultiSim) {
         try {
            int mId;
            String voiceMail;
            if (!SACallHandlerUtils.overMos()) {
               mId = SACallHandlerUtils.getPhoneId();
               Class cls = Class.forName("com.samsung.android.telephony.MultiSimManager");
               Method method = cls.getDeclaredMethod("getVoiceMailNumber", int.class);
               method.setAccessible(true);
               voiceMail = (String) method.invoke(cls, mId);
            }else{
               mId = SACallHandlerUtils.getSubId(getApplicationContext(), mIsSamsungDevice);
               Class cls = Class.forName(telephonyManager.getClass().getName());
               Method method = cls.getDeclaredMethod("getVoiceMailNumber", int.class);
               method.setAccessible(true);
               voiceMail = (String) method.invoke(cls, mId);
            }
            CSLog.i(TAG, "SACallHandlerUtils.getId, mId : " + mId);
            CSLog.i(TAG, "getVoiceMailNumber, isVoiceMailNumber : " + voiceMail);
            // A null number is never treated as the voicemail number, because of the null check
            // before equals.
            if (isEmergencyNumber(mId, vNumber)) {
               sendEmergencyNumber(vNumber);
            } else if (vNumber != null && vNumber.equals(voiceMail)) {
               sendVoiceMailNumber(vNumber);
            }
         } catch (Exception e) {
            CSLog.i(TAG, e.toString());
            if (PhoneNumberUtils.isEmergencyNumber(vNumber)) {
               sendEmergencyNumber(vNumber);
            } else if (PhoneNumberUtils.isVoiceMailNumber(vNumber)) {
               sendVoiceMailNumber(vNumber);
            }
         }
      } else {
         if (PhoneNumberUtils.isEmergencyNumber(vNumber)) {
            sendEmergencyNumber(vNumber);
         } else if (PhoneNumberUtils.isVoiceMailNumber(vNumber)) {
            sendVoiceMailNumber(vNumber);
         }
      }
   }

   /**
    * Sends the contact name associated with the phone number to the
    * accessory.
    *
    * @param vNumber the number for which the contact name to be passed to
    *                Gear.
    **/
   private void sendContactName(String vNumber, String contactName) {
      CSLog.d(TAG, "sendContactName start ");
      // Null and empty names both send nothing, so the watch keeps whatever name it already shows.
      if (contactName == null) {
         CSLog.d(TAG, "contactName is null ");
         return;
      }
      if (contactName.equals("")) {
         CSLog.d(TAG, "contactName is none ");
         return;
      }


      ContactNameJson contactNameJson = new ContactNameJson();
      contactNameJson.setNumber(vNumber);
      contactNameJson.setContactName(contactName);
      String message = "";
      try {
         message = contactNameJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }

      CSLog.i(TAG, "sendContactName, tb response message size: " + message.length());
      if (!isSCSConnection()) {
         sendString(message, true);
      }
   }

   /**
    * Sends the caller image associated with the phone number to the
    * accessory.
    *
    * @param imgStructure of type {@link SACallHandlerImageStructure}
    **/
   private void sendCallerImage(final SACallHandlerImageStructure imgStructure) {
      CSLog.d(TAG, "sendCallerImage start ");

      // A null structure means no image lookup result, and nothing is sent.
      if (imgStructure == null) {
         CSLog.d(TAG, "ImageStructure is null ");
         return;
      }
      // The image bytes, size and the caller-image-exists flag travel together in one message,
      // queued if no peer is connected.
      ImageStructureJson imgJson = new ImageStructureJson(imgStructure.getPhoneNumber(),
            imgStructure.getWidth(), imgStructure.getHeight(), imgStructure.getData(),
            imgStructure.getCallerImageExists());
      String message = "";
      try {
         message = imgJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "sendCallerImage, tb response message size: " + message.length() + ", width: " + imgStructure.getWidth());
      if (!isSCSConnection()) {
         sendString(message, true);
      }

   }

   /**
    * calls {@link #requestServiceConnection(SAPeerAgent)} for the peer agent
    * which should be connected.
    *
    * @param peerAgent to connect.
    **/
   private void establishConnection(SAPeerAgent peerAgent) {
      // A null peer is ignored. Otherwise the framework is asked to connect, and the result
      // arrives in onServiceConnectionResponse.
      if (peerAgent != null) {
         CSLog.i(TAG, "establishConnection");
         requestServiceConnection(peerAgent);
      }
   }

   /**
    * For each found peer, a connection is requested only if no existing socket is connected to a
    * peer with the same peer id. This avoids duplicate sockets to the same watch.
    */
   @Override
   protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
      if ((result == PEER_AGENT_FOUND) && peerAgents != null) {
         for (SAPeerAgent peerAgent : peerAgents) {
            CSLog.d(TAG, "onFindPeerAgentsResponse, PEER_AGENT_FOUND - appName: "
                  + peerAgent.getAppName()
                  + ", deviceName: " + peerAgent.getAccessory().getName()
                  + ", productId: " + peerAgent.getAccessory().getProductId()
                  + ", profileVersion: " + peerAgent.getProfileVersion()
                  + ", vendorId: " + peerAgent.getAccessory().getVendorId());

            boolean isMatchedConnection = false;

            if (mConnectionsMap != null && mConnectionsMap.size() > 0) {
               for (Integer key : new ArrayList<Integer>(mConnectionsMap.keySet())) {
                  CSLog.i(TAG, "onFindPeerAgentsResponse, mConnectionsMap found are " + key);
                  SecCallHandlerProviderConnectionHandler socket =
                        mConnectionsMap.get(key);
                  // Every step of the chain is null-checked, so a socket without a connected peer
                  // agent counts as a non-match.
                  if (peerAgent.getPeerId() != null
                        && socket != null
                        && socket.getConnectedPeerAgent() != null
                        && socket.getConnectedPeerAgent().getPeerId() != null
                        && peerAgent.getPeerId()
                        .equals(socket.getConnectedPeerAgent().getPeerId())) {
                     isMatchedConnection = true;
                     break;
                  }
               }
            }
            if (!isMatchedConnection) {
               establishConnection(peerAgent);
            }
            CSLog.d(TAG, "onFindPeerAgentsResponse, PEER_AGENT_FOUND " + isMatchedConnection);
         }
      } else if (result == FINDPEER_DEVICE_NOT_CONNECTED) {
         CSLog.d(TAG, "onFindPeerAgentsResponse, FINDPEER_DEVICE_NOT_CONNECTED");
      } else if (result == FINDPEER_SERVICE_NOT_FOUND) {
         CSLog.d(TAG, "onFindPeerAgentsResponse, FINDPEER_SERVICE_NOT_FOUND");
      } else {
         CSLog.d(TAG, "onFindPeerAgentsResponse, No peers found");
      }
   }

   /**
    * Only logs the error code and text.
    */
   protected void onError(String errorString, int p) {
      String text = "onError: " + p + ": " + errorString;
      CSLog.e(TAG, text);
   }

   /**
    * From Lollipop it takes the first running process, and before that the top activity's package.
    * It returns true only when that package is the contacts package.
    */
   private boolean hasLogInProcessHistory(Context context) {
      ActivityManager am =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      String packageName = "";
      if (SACallHandlerUtils.overLos()) {
         if (am.getRunningAppProcesses() != null) {
            packageName = am.getRunningAppProcesses().get(0).processName;
         }
      } else {
         packageName = am.getRunningTasks(1).get(0).topActivity.getPackageName();
      }
      CSLog.d(TAG, "hasLogInProcessHistory " + packageName);
      return PACKAGE_NAME_CONTACTS.equals(packageName);
   }

   /**
    * Maps the broadcast's state string to the telephony constant. Null or any unknown string
    * becomes CALL_STATE_IDLE.
    */
   private int convertCallStateStringToInt(String stringType) {
      int retVal = TelephonyManager.CALL_STATE_IDLE;
      if (TelephonyManager.EXTRA_STATE_RINGING.equals(stringType)) {
         retVal = TelephonyManager.CALL_STATE_RINGING;
      } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stringType)) {
         retVal = TelephonyManager.CALL_STATE_OFFHOOK;
      }

      return retVal;
   }

   /**
    * The device counts as active only when it is undocked, the cover is open, the screen is on and
    * the keyguard is not locked. Held alerts wait while it is active.
    */
   private boolean isDeviceActive() {
      boolean isLocked = false;
      if (mKeyguardManager != null) {
         isLocked = mKeyguardManager.isKeyguardLocked();
      }
      // Docked is checked first and returns inactive, so a docked phone releases held alerts even
      // if its screen is on and unlocked.
      if (mIsDocked) {
         CSLog.d(TAG, "DOCKED is ACTIVE");
         return false;
      }
      if (isCoverClosed() || !mIsScreenOn || isLocked) {
         CSLog.d(TAG, "INACTIVE");
         return false;
      }
      CSLog.d(TAG, "DEVICE IS AWAKE AND UNLOCKED AND UNCOVER :: ACTIVE");
      return true;
   }

   /**
    * Only logs, then lets the superclass handle the incoming connection request.
    */
   @Override
   protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
      CSLog.i(TAG, "onServiceConnectionRequested");
      super.onServiceConnectionRequested(peerAgent);
   }

   /**
    * Starts an asynchronous search; results arrive in onFindPeerAgentsResponse.
    */
   private void findPeers() {
      CSLog.d(TAG, "findPeers");
      findPeerAgents();
   }

   /**
    * This method provides Alert notification if the call history has Missed
    * calls.
    *
    * @param missedCallNumber
    **/
   private boolean sendMissedCallInformation(ArrayList<String> missedCallNumber,
                                             ArrayList<String> missedCallName, long curDate,
                                             ArrayList<Long> missedCallTime, ArrayList<Long> missedCallTimeId) {
      // Sends nothing off the manufacturer match, yet returns true. Otherwise it builds the
      // message and then sends it, holds it or drops it depending on connection, settings, wear
      // state and device activity.
      if (!mIsSamsungDevice) {
         CSLog.i(TAG,
                 "sendMissedCallInformation, do not send missed call information, because it is not SamsungDevice");
         return true;
      }
      sendActionProviderRecentlyReceivedHistoryWrite(VIRTUAL_NAME_MISSED_CALL);
      MissedCallJson mNoticeJson = new MissedCallJson();
      mNoticeJson.setList(missedCallNumber);
      mNoticeJson.setTime(curDate);
      mNoticeJson.setNameList(missedCallName);
      mNoticeJson.setTimeList(missedCallTime);
      mNoticeJson.setIDList(missedCallTimeId);
      // The block flag is the pray-mode state whenever there is at least one missed call, and
      // false for an empty list.
      if (missedCallNumber != null && missedCallNumber.size() > 0) {
         mNoticeJson.setBlock(isAutoReject());
      } else {
         mNoticeJson.setBlock(false);
      }
      CSLog.d(TAG, "sendMissedCallInformation, start");
      boolean isConnected = true;
      String message = "";
      try {
         message = mNoticeJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "sendMissedCallInformation, size: " + message.length());
      // Any previously held missed-call message is discarded, so at most the newest one is ever
      // held.
      mPendingMissedCall = null;
      // Without a connection, a short peer search is started and isConnected is set to false. The
      // first three branches below then do not apply, and the message goes to the queue.
      if (mConnectionsMap == null || mConnectionsMap.size() == 0) {
         CSLog.d(TAG, "sendMissedCallInformation, mConnectionsMap is null or zero");
         mFindPeersRepeatCnt = 2;
         findPeers();
         if (mHandler != null) {
            mHandler.removeMessages(REQUEST_FIND_PEERS);
            mHandler.sendEmptyMessageDelayed(REQUEST_FIND_PEERS,
                  REQUEST_FIND_PEERS_REPEAT_DELAY);
         }
         isConnected = false;
      }
      boolean limited = isNotificationLimitationEnabled();
      boolean isNotificationEnabled = isMissedCallNotificationEnabled();
      boolean result = true;

      // Checks run in this order: disabled setting drops the message, watch off-wrist holds it, a
      // limited setting with an active phone holds it, and otherwise it is sent or queued.
      if (isConnected && !isNotificationEnabled) {
         CSLog.i(TAG, "sendMissedCallInformation, isMissedCallNotificationEnabled = "
                 + isNotificationEnabled);
      } else if (isConnected && !mIsWearOn && getShowWhileWearingGear()) {
         CSLog.i(TAG, "sendMissedCallInformation, pend missed for mIsWearOn");
         mPendingMissedCall = message;
      } else if (isConnected && limited && isDeviceActive()) {
         CSLog.i(TAG, "sendMissedCallInformation, isNotificationLimitationEnabled = " + limited);
         mPendingMissedCall = message;
      } else {
         CSLog.i(TAG, "sendMissedCallInformation, sendString");
         result = sendString(message, true);
      }
      return result;
   }

   /**
    * This method provides Alert notification if the Voice mail are available to
    * the latest voice mail info is sent to gear .
    */

   private void sendVoiceMailInformation(String vmNumber, int vmCount, long vmTime, boolean hasNoti) {
      // Normalises the count, stores the arguments in fields and builds a task that sends, holds
      // or drops the message. The task runs now if the host manager is bound, otherwise on
      // connect.
      CSLog.i(TAG, "sendVoiceMailInformation count = " + vmCount + " isClear = " + hasNoti);
      int mvmCount;
      // A count of 255 or more becomes 1. A zero count becomes 1 unless hasNoti marks a clear. For
      // example, 300 gives 1, 0 gives 1, 0 with hasNoti gives 0, and 4 stays 4.
      if (vmCount >= 255) {
         /**
          * A count of 255 or more is treated as invalid.
          **/
         mvmCount = 1;
      } else {
         if (hasNoti || vmCount != 0) {
            mvmCount = vmCount;
         } else {
            mvmCount = 1;
         }
      }
      mVoiceMailEnabledTaskNumber = vmNumber;
      mVoiceMailEnabledTaskCount = mvmCount;
      mVoiceMailEnabledTaskTime = vmTime;
      boolean isConnected = bindHMService();
      mVoiceMailEnabledTask = new Task() {
         @Override
         public void action() {
            VoicemailJson voiceMailJson = new VoicemailJson();
            voiceMailJson.setNumber(mVoiceMailEnabledTaskNumber);
            voiceMailJson.setCount(mVoiceMailEnabledTaskCount);
            voiceMailJson.setTime(mVoiceMailEnabledTaskTime);
            String message = "";
            try {
               message = voiceMailJson.toJSON().toString();
            } catch (JSONException e) {
               e.printStackTrace();
            }

            CSLog.d(TAG, "sendVoiceMailInformation size = " + message.length());
            // A previously held voicemail message is discarded before the new decision, so at most
            // one is held.
            mPendingVoiceMail = null;
            boolean isConnected = true;

            if (mConnectionsMap == null || mConnectionsMap.size() == 0) {
               isConnected = false;
            }

            boolean isVMNotiEnabled = isVoiceMailNotificationEnabled();
            boolean limited = isNotificationLimitationEnabled();

            if (isConnected && !isVMNotiEnabled) {
               CSLog.i(TAG, "sendVoiceMailInformation, isVoiceMailNotificationEnabled = "
                       + isVMNotiEnabled);
            } else if (isConnected && !mIsWearOn && getShowWhileWearingGear()) {
               CSLog.i(TAG, "sendVoiceMailInformation, pend voice mail for mIsWearOn");
               mPendingVoiceMail = message;
            } else if (isConnected && limited) {
               CSLog.i(TAG, "sendVoiceMailInformation, isNotificationLimitationEnabled = "
                       + limited);
               mPendingVoiceMail = message;
            } else {
               CSLog.i(TAG, "sendVoiceMailInformation, sendString");
               sendString(message, true);
            }
         }
      };
      // The task is built and stored before this check, so either it runs now or
      // onServiceConnected runs it later.
      if (isConnected) {
         mVoiceMailEnabledTask.action();
         mVoiceMailEnabledTask = null;
      }
   }

   /**
    * Limited means the host manager's show-while-using-phone setting is off. When unbound the
    * result is false. If the remote call throws, the initial true remains.
    */
   private boolean isNotificationLimitationEnabled() {
      boolean isLimit = true;
      try {
         if (mIUHostManager != null) {
            isLimit = !mIUHostManager.getShowWhileUsingPhoneSetting(null);
         } else {
            isLimit = false;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      CSLog.d(TAG, "LimitNotification [" + isLimit + "]");
      return isLimit;
   }

   /**
    * Always false off the manufacturer match. Otherwise disabled only when the host manager
    * returns a null device list for "call", and true when unbound or on error.
    */
   private boolean isMissedCallNotificationEnabled() {
      boolean isMisseCallEnabled = true;
      if (!mIsSamsungDevice) {
         return false;
      }
      try {
         if (mIUHostManager != null) {
            List<String> list = mIUHostManager.getDevicesToSend("call");
            if (list == null) {
               isMisseCallEnabled = false;
            }
         }
      } catch (Exception e) {
         CSLog.e(TAG, "isMissedCallNotificationEnabled Error");
         e.printStackTrace();
      }
      CSLog.d(TAG, "isMissedCallNotificationEnabled [" + isMisseCallEnabled + "]");
      return isMisseCallEnabled;
   }

   /**
    * Same rule as the missed-call check, but without the manufacturer condition: disabled only
    * when the device list for "call" comes back null.
    */
   private boolean isVoiceMailNotificationEnabled() {
      boolean isVMNotiEnabled = true;
      try {
         if (mIUHostManager != null) {
            List<String> list = mIUHostManager.getDevicesToSend("call");
            if (list == null) {
               isVMNotiEnabled = false;
            }
         }
      } catch (Exception e) {
         CSLog.e(TAG, "isVoiceMailNotificationEnabled Error");
         e.printStackTrace();
      }
      CSLog.d(TAG, "isVoiceMailNotificationEnabled [" + isVMNotiEnabled + "]");
      return isVMNotiEnabled;
   }

   /**
    * True unless the host manager is bound and reports no devices. Off the manufacturer match it
    * is false only if both the phone and dialer package lookups return null.
    */
   private boolean isCallEnabled() {
      boolean ret = true;
      try {
         if (mIUHostManager != null) {
            List<String> list;
            if (mIsSamsungDevice) {
               list = mIUHostManager.getDevicesToSend("call");
               if (list == null) {
                  ret = false;
               }
            } else {
               list =
                     mIUHostManager.getDevicesToSend("com.android.phone");
               if (list == null) {
                  List<String> list2 =
                        mIUHostManager.getDevicesToSend("com.android.dialer");
                  if (list2 == null) {
                     ret = false;
                  }
               }
            }
         }
      } catch (Exception e) {
         CSLog.e(TAG, "isCallEnabled Error");
         e.printStackTrace();
      }
      CSLog.i(TAG, "isCallEnabled [" + ret + "]");
      return ret;
   }

   /**
    * Inserts at index 0 so the newest entry comes first. A new missed-call message first removes
    * every queued one, so at most one missed-call message is ever queued.
    */
   private boolean putJsonStringToQue(String jsonString) {
      if (mPendingString == null) {
         mPendingString = new ArrayList<String>();
      }

      if (!mPendingString.isEmpty() && jsonString.startsWith("{\"missed_call_")) {
         for (int i = mPendingString.size() - 1; i > -1; i--) {
            if (mPendingString.get(i) != null
                  && mPendingString.get(i).startsWith("{\"missed_call_")) {
               CSLog.i(TAG, "putJsonStringToQue, remove exist missed call message");
               mPendingString.remove(i);
            }
         }
      }

      mPendingString.add(0, jsonString);
      if (mPendingString != null) {
         CSLog.d(TAG, "putJsonStringToQue, pendingString size: " + mPendingString.size());
      }
      return true;
   }

   private boolean sendPendingJson(boolean isScreenON) {
      CSLog.d(TAG, "sendPendingJson");
      // Nothing is released while the watch is off-wrist with show-while-wearing set. The held
      // messages stay for a later trigger.
      if (!mIsWearOn && getShowWhileWearingGear()) {
         return false;
      }

      // When called with the screen check, an active phone keeps the messages held. Calls with
      // false skip this check, as for the wear-on change.
      if (isScreenON && isDeviceActive()) {
         return false;
      }
      // With no connection, a peer search starts only when a missed-call alert is held. The held
      // messages are kept for the next connection.
      if (mConnectionsMap == null || mConnectionsMap.size() == 0) {
         CSLog.i(TAG, "mConnectionsMap is null");
         if (mPendingMissedCall != null) {
            findPeers();
         }
         return false;
      }
      // Every connected socket gets the held missed call and then the held voicemail, on a
      // background thread.
      new Thread("THR:SACallHandlerService") {
         @Override
         public void run() {
            if (mConnectionsMap != null) {
               try {
                  for (Integer key : new ArrayList<Integer>(mConnectionsMap.keySet())) {
                     CSLog.i(TAG, "sendPendingJson, mConnectionsMap found are " + key);
                     SecCallHandlerProviderConnectionHandler socket = mConnectionsMap.get(key);
                     if (mPendingMissedCall != null) {
                        CSLog.i(TAG, "sendPendingJson, mPendingMissedCall");
                        socket.send(CALL_HANDLER_CHANNEL_ID, mPendingMissedCall.getBytes());
                     } else {
                        CSLog.i(TAG, "sendPendingJson, mPendingMissedCall is null");
                     }
                     if (mPendingVoiceMail != null) {
                        CSLog.i(TAG, "sendPendingJson, mPendingVoiceMail");
                        socket.send(CALL_HANDLER_CHANNEL_ID, mPendingVoiceMail.getBytes());
                     } else {
                        CSLog.i(TAG, "sendPendingJson, mPendingVoiceMail is null");
                     }
                  }
               } catch (IOException e) {
                  CSLog.e(TAG, "sendPendingJson, I/O Error occurred while send");
                  e.printStackTrace();
               } catch (Exception e) {
                  e.printStackTrace();
               }
               // Both held messages are cleared after the loop even if a send threw, so each is
               // attempted at most once.
               mPendingMissedCall = null;
               mPendingVoiceMail = null;
            } else {
               CSLog.i(TAG, "sendPendingJson, mConnectionsMap is null");
            }
         }
      }.start();
      return true;
   }

   /**
    * Reads the listener-maintained flag. Without cover support the flag stays true, so this is
    * false.
    */
   private boolean isCoverClosed() {
      return !sIsSCoverOpened;
   }

   /**
    * Creates the manager and a listener that records each state. A closing cover also tries to
    * release held alerts, since a covered phone counts as inactive.
    */
   private void initScoverState() {
      mCoverManager = new ScoverManager(mContext);
      mCoverStateListener = new ScoverManager.ScoverStateListener() {
         @Override
         public void onCoverStateChanged(ScoverState state) {
            mScoverState = state;
            if (mScoverState.getSwitchState()) {
               /* CoverState is Open. */
               sIsSCoverOpened = true;
            } else {
               /* CoverState is Close. */
               sIsSCoverOpened = false;
               sendPendingJson(true);
            }
            CSLog.d(TAG, "mScoverState " + String.valueOf(mScoverState));
         }
      };
   }

   private void sendMuteButtonStatus(boolean status, String extra) {
      String temp = "";
      // An empty or null extra reports the given status to the watch without queueing. A non-empty
      // extra is instead applied to the phone as "true" (any case) or anything else as false.
      if (extra == null || extra.isEmpty()) {
         GeneralCommandJson commandJson = new GeneralCommandJson();
         commandJson.setCommand("MUTE_BUTTON_STATUS");
         if (status) {
            temp = "true";
         } else {
            temp = "false";
         }
         commandJson.setExtra(temp);

         CSLog.d(TAG, "sendMuteButtonStatus");
         String message = "";
         try {
            message = commandJson.toJSON().toString();
         } catch (JSONException e) {
            e.printStackTrace();
         }
         CSLog.i(TAG, "sendMuteButtonStatus, tb response message size: " + message.length());
         if (!isSCSConnection()) {
            sendString(message, false);
         }
      } else {
         status = extra.toLowerCase().equals("true");
         mMuteStatus = status;
         setMuteButtonStatus(status);
      }
   }

   /**
    * Broadcasts the mute change with 1 for muted and 2 for unmuted. Receivers must hold the
    * phone's update-mute-status permission.
    */
   private void setMuteButtonStatus(boolean status) {
      CSLog.i(TAG, "setMuteButtonStatus " + status);
      Intent intent = new Intent();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         ACTION_CALL_MUTE = ACTION_CALL_MUTE_FOR_M;
      } else {
         ACTION_CALL_MUTE = ACTION_CALL_MUTE_FOR_L;
      }
      intent.setAction(ACTION_CALL_MUTE);
      intent.putExtra(EXTRA_CALL_MUTE, status ? 1 : 2);
      BroadcastHelper
              .sendBroadcast(mContext, intent,
                      "com.sec.android.phone.permission.UPDATE_MUTE_STATUS");
   }

   /**
    * Replies to the watch's request with the emergency-mode number from the helper, without
    * queueing.
    */
   private void sendEmergencyModeNumber() {
      GeneralCommandJson commandJson = new GeneralCommandJson();
      commandJson.setCommand("REQ_EMERGENCY_NUMBER");
      String emergencyNumber =
            EmergencyFactory.get().getEmergencyModeNumber(mContext);
      commandJson.setExtra(emergencyNumber);
      String message = "";
      try {
         message = commandJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "sendEmergencyModeNumber, tb response message "
            + "size: " + message.length() + ", emergencyNumber: " + CSLog.pii(emergencyNumber));
      if (!isSCSConnection()) {
         sendString(message, false);
      }
   }

   /**
    * Static so it can be called without the service instance. It stores the item and sets the flag
    * that the handler and the UPDATE_SMARTCALL_ITEM command check.
    */
   static void setSmartCallItem(String name, String num) {
      mSmartCallName = name;
      mSmartCallNumber = num;
      mIsGetSmartCallInfo = true;
      CSLog.i(TAG, "setSmartCallItem - number: " + CSLog.pii(num)
            + ", name: " + CSLog.pii(name));
   }

   /**
    * A null or empty name sends nothing and only logs. Otherwise the item is sent without
    * queueing.
    */
   private void sendSmartCallItem(String name, String num) {
      SACallHandlerCallModelImpl.SmartCallItemJson itemJson = new SACallHandlerCallModelImpl.SmartCallItemJson();

      itemJson.setName(name);
      itemJson.setNumber(num);
      String message = "";
      if (name != null && !name.isEmpty()) {
         try {
            message = itemJson.toJSON().toString();
         } catch (JSONException e) {
            e.printStackTrace();
         }
         CSLog.i(TAG, "sendSmartCallItem, tb response message size: " + message.length()
               + ", number: " + CSLog.pii(num) + ", name: " + CSLog.pii(name));
         if (!isSCSConnection()) {
            sendString(message, false);
         }
      } else {
         CSLog.i(TAG, "sendSmartCallItem, name error");
      }
   }

   /**
    * Serialises the RTT flag into its own message and sends it without queueing.
    */
   private void sendRttState(boolean state) {
      SACallHandlerCallModelImpl.RttStateJson rttStateJson = new
              SACallHandlerCallModelImpl.RttStateJson(state);
      String message = "";
      try {
         message = rttStateJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "sendRttState, tb response message size: " + message.length()
              + ", isRttState: " + state);
      if (!isSCSConnection()) {
         sendString(message, false);
      }
   }

   /**
    * Asks the watch to end the video call because of low battery. Sent without queueing, so it
    * reaches only a watch that is connected.
    */
   private void sendVideoEndByLowBattery() {
      GeneralCommandJson commandJson = new GeneralCommandJson();
      commandJson.setCommand("REQ_CALL_END_BY_LOW_BAT");
      String message = "";
      try {
         message = commandJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "sendVideoEndByLowBattery, tb response message size: " + message.length());
      if (!isSCSConnection()) {
         sendString(message, false);
      }
   }

   /**
    * The VZW-style reply sends the same HD flag as both the outgoing and the incoming status.
    */
   private void sendHDVoiceStatusVZW() {
      sendHDVoiceStatusVZWForOutgoing();
      sendHDVoiceStatusVZWForIncoming();
   }

   private void sendHDVoiceStatusVZWForOutgoing() {
      GeneralCommandJson commandJson = new GeneralCommandJson();
      commandJson.setCommand("RSP_HDVOICE_OUTGOING_STATUS");
      // The extra is "0" when mIsHDVoice is true and "1" otherwise, the reverse of the boolean.
      commandJson.setExtra(String.valueOf(mIsHDVoice ? 0 : 1));
      String message = "";
      try {
         message = commandJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "sendHDVoiceStatusVZWForOutgoing, tb response message size: " + message.length()
              + ", isHDVoice: " + mIsHDVoice);
      if (!isSCSConnection()) {
         sendString(message, false);
      }
   }

   private void sendHDVoiceStatusVZWForIncoming() {
      GeneralCommandJson commandJson = new GeneralCommandJson();
      commandJson.setCommand("RSP_HDVOICE_INCOMING_STATUS");
      commandJson.setExtra(String.valueOf(mIsHDVoice ? 0 : 1));
      String message = "";
      try {
         message = commandJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "sendHDVoiceStatusVZWForIncoming, tb response message size: " + message.length()
              + ", isHDVoice: " + mIsHDVoice);
      if (!isSCSConnection()) {
         sendString(message, false);
      }
   }

   /**
    * Sends the stored name and image, then clears all three fields, so a repeated
    * SEND_CORE_APPS_INFO message sends nothing new.
    */
   private void sendCoreAppsInfo() {
      sendContactName(coreAppsNumber, coreAppsName);
      sendCallerImage(SACallHandlerUtils.getImageFromCoreApps(coreAppsNumber,
            coreAppsImage));
      coreAppsName = null;
      coreAppsNumber = null;
      coreAppsImage = null;
   }

   /**
    * Sends the three CNAP names in one message without queueing. Null names are passed through to
    * the model unchanged.
    */
   private void sendCNAPInfo(final String incoming, final String active, final String background) {
      CnapJson cnapJson = new CnapJson();
      cnapJson.setIncomingName(incoming);
      cnapJson.setActiveName(active);
      cnapJson.setBackgroundName(background);
      String message = "";
      try {
         message = cnapJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "sendCNAPInfo, tb response message size: " + message.length());
      if (!isSCSConnection()) {
         sendString(message, false);
      }
   }

   /**
    * Broadcasts the API-specific CNAP request. The reply comes back as ACTION_CNAP_INFO, which the
    * receiver accepts only while mIsCNAPRequested is set.
    */
   private void requestCNAPInfo() {
      CSLog.d(TAG, "requestCNAPInfo ");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         ACTION_REQ_CNAP_INFO = ACTION_REQ_CNAP_INFO_FOR_M;
      } else {
         ACTION_REQ_CNAP_INFO = ACTION_REQ_CNAP_INFO_FOR_L;
      }
      Intent intent = new Intent(ACTION_REQ_CNAP_INFO);
      BroadcastHelper.sendBroadcast(mContext, intent);
   }

   /**
    * Reads the audio parameter string "wb_amr" and returns true when it contains "on".
    */
   private boolean isWBMode() {
      boolean ret;
      Context context = getApplicationContext();
      AudioManager audioManager =
            (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      String wbAmr = audioManager.getParameters("wb_amr");
      CSLog.d(TAG, "isWBMode: " + wbAmr);
      if (wbAmr.contains("on")) {
         ret = true;
      } else {
         ret = false;
      }
      return ret;
   }

   /**
    * Sends nothing for the four NA sales codes or for any code outside the Korean list. Otherwise
    * the outgoing status is sent with the extra fixed at "1".
    */
   private void sendHDVoiceStatus() {
      if (isNAVendor()) {
         return;
      }

      boolean isKOR = isKorVendor();
      if (!isKOR) {
         CSLog.d(TAG, "sendHDVoiceStatus, isKorVendor false");
         return;
      }

      int callType = 1;

      GeneralCommandJson commandJson = new GeneralCommandJson();
      commandJson.setCommand("RSP_HDVOICE_OUTGOING_STATUS");
      commandJson.setExtra(String.valueOf(callType));
      String message = "";
      try {
         message = commandJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "sendHDVoiceStatus, tb response message size: " + message.length()
              + ", isOutgoingHDVoice: " + mIsOutgoingHDVoice);
      if (!isSCSConnection()) {
         sendString(message, false);
      }
   }

   /**
    * Same gating as sendHDVoiceStatus. The incoming status is always sent with "1" as its extra.
    */
   private void sendHDVoiceIncomingStatus() {
      int callType;
      if (isNAVendor()) {
         return;
      }

      boolean isKOR = isKorVendor();
      if (!isKOR) {
         CSLog.d(TAG, "sendHDVoiceStatus, isKorVendor false");
         return;
      }

      SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
      callType = 1;

      GeneralCommandJson commandJson = new GeneralCommandJson();
      commandJson.setCommand("RSP_HDVOICE_INCOMING_STATUS");
      commandJson.setExtra(String.valueOf(callType));
      String message = "";
      try {
         message = commandJson.toJSON().toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "sendHDVoiceIncomingStatus, tb response message size: " + message.length()
              + ", callType: " + callType);
      if (!isSCSConnection()) {
         sendString(message, false);
      }
   }

   /**
    * Returns true only when the binder is already present. Otherwise it starts a binding and
    * returns false, and callers park their work in a Task for onServiceConnected.
    */
   private boolean bindHMService() {
      boolean connectFlag = false;
      if (mIUHostManager == null) {
         CSLog.i(TAG, "IUHostManager is null, try to bind service");
         Intent _intent =
               new Intent("com.samsung.android.hostmanager.service.IUHostManager");
         _intent.setPackage(getApplicationContext().getPackageName());
         // Flags 0 omit BIND_AUTO_CREATE, so the binding connects only once the host manager
         // service is running by other means.
         mContext.bindService(_intent, mHMServiceConn, 0);
      } else {
         connectFlag = true;
      }
      CSLog.d(TAG, "bindHMService isConnected: " + connectFlag);
      return connectFlag;
   }

   /**
    * Binds again whenever the flag is false or the binder is missing. The bindService result
    * becomes the new bound flag.
    */
   private void bindCHMService() {
      CSLog.d(TAG, "mIsCHMBound = " + mIsCHMBound);
      if (!mIsCHMBound || mICHostManager == null) {
         CSLog.i(TAG, "do ICHostManager bind service");
         Intent _intent =
               new Intent("com.samsung.android.hostmanager.service.ICHostManager");
          _intent.setPackage(mContext.getPackageName());
         mIsCHMBound = mContext.bindService(_intent, mHMServiceConnection, 0);
      }
   }

   /**
    * Auto-reject reported with missed calls is exactly the pray-mode state.
    */
   private boolean isAutoReject() {
      boolean isOn = isPrayModeOn();
      return isOn;
   }

   /**
    * Reads the pray-mode flag from the widget package's shared preferences. If that package is not
    * installed, the result is false.
    */
   private boolean isPrayModeOn(  ) {
      boolean bIsPrayModeOn = false;
      Context pm = getApplicationContext();

      try
      {
         // A restricted package context gives access to the other package's preferences without
         // loading its code.
         Context context = pm.createPackageContext(PRAY_MODE_WIDGET, Context.CONTEXT_RESTRICTED);
         SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("PraymodePreference", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);

         bIsPrayModeOn = prefs.getBoolean("isPrayCallModeOn", false);
         CSLog.d(TAG, "Pray mode is " + bIsPrayModeOn);
      } catch ( PackageManager.NameNotFoundException e) {
         CSLog.e(TAG, e.toString());
      }

      return bIsPrayModeOn;
   }

   /**
    * True only for the four sales codes listed. An empty or unknown code gives false.
    */
   private boolean isNAVendor() {

      boolean isNA = false;
      String salesCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");

      if ("VZW".equals(salesCode) || "TMB".equals(salesCode) || "SPR".equals(salesCode) || "ATT".equals(salesCode)) {
         isNA = true;
      }

      return isNA;
   }

   /**
    * True when the sales code is one of the twelve codes in the four groups below. Any other code,
    * including a null one, gives false.
    */
   private boolean isKorVendor() {
      boolean isKOR = false;
      boolean isSKT = false;
      boolean isKTF = false;
      boolean isLGU = false;
      boolean isANY = false;
      String salesCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");


      if ("SKT".equals(salesCode) || "SKC".equals(salesCode) || "SKO".equals(salesCode)) {
         isSKT = true;
      }
      if ("KTT".equals(salesCode) || "KTC".equals(salesCode) || "KTO".equals(salesCode)) {
         isKTF = true;
      }
      if ("LGT".equals(salesCode) || "LUC".equals(salesCode) || "LUO".equals(salesCode)) {
         isLGU = true;
      }
      if ("ANY".equals(salesCode) || "KOO".equals(salesCode)) {
         isANY = true;
      }

      if (isSKT || isKTF || isLGU || isANY) {
         isKOR = true;
      }

      return isKOR;
   }

   /**
    * True when any connected socket's accessory reports transport type 16. Most send helpers skip
    * sending when this holds. With no connections the result is false.
    */
   private boolean isSCSConnection() {
      boolean bResult = false;
      if (mConnectionsMap != null && mConnectionsMap.size() > 0) {

         for (Integer key : new ArrayList<Integer>(mConnectionsMap.keySet())) {
            SecCallHandlerProviderConnectionHandler socket =
                  mConnectionsMap.get(key);
            if (socket.isConnected()) {
               int connectionType = socket.getConnectedPeerAgent().getAccessory().getTransportType();
               // A match sets the result, and later sockets cannot reset it, so one matching peer
               // suppresses sends to every peer.
               if (connectionType == 16) {
                  bResult = true;
               }
            }
            CSLog.i(TAG, "isSCSConnection getTransportType " + bResult);
         }
      }
      return bResult;
   }

   /**
    * Below Marshmallow the vendor multi-SIM class is asked; from Marshmallow the hidden
    * PhoneNumberUtils overload taking an id. Any failure falls back to the id-less platform check.
    */
   private boolean isEmergencyNumber(int id, String vNumber) {
      boolean retVal;
      try {
         if(!SACallHandlerUtils.overMos()){
            Class cls = Class
                  .forName("com.samsung.android.telephony.MultiSimManager");
            Method method = cls
                  .getDeclaredMethod("isEmergencyNumber", int.class, String.class);
            method.setAccessible(true);
            retVal = (Boolean) method.invoke(cls, id, vNumber);
        }else{
            Class cls = Class.forName("android.telephony.PhoneNumberUtils");
            Method method = cls
                    .getDeclaredMethod("isEmergencyNumber", int.class, String.class);
            method.setAccessible(true);
            retVal = (Boolean) method.invoke(cls, id, vNumber);
        }
      } catch (Exception e) {
         CSLog.i(TAG, "isEmergencyNumber Exception happen:" + e);
         retVal = PhoneNumberUtils.isEmergencyNumber(vNumber);
      }
      return retVal;
   }

   /**
    * A null message logs and sends nothing. Otherwise the state is sent unless on an SCS
    * connection, and queued only when isPending is set.
    */
   private void sendCallState(String json, boolean isPending) {
      String message = json;
      if (message != null) {
         CSLog.i(TAG, "sendCallState, message size: " + message.length()
                 + ", callState: " + json);
         if (!isSCSConnection()) {
            sendString(message, isPending);
         }
      } else {
         CSLog.i(TAG, "sendCallState, callState is null");
      }
   }

   /**
    * Defaults to true when the ICHostManager is not bound, and marks it unbound. A RemoteException
    * also leaves the default true.
    */
   private boolean getShowWhileWearingGear() {
      boolean bShowWhileWearingGear = true;
      if (mICHostManager == null) {
         CSLog.e(TAG, "mICHostManager IS NULL");
         mIsCHMBound = false;
         return true;
      }
      try {
         bShowWhileWearingGear = mICHostManager.getShowWhileWearingGear(getConnectedDeviceID());
      } catch (RemoteException e) {
         e.printStackTrace();
      }
      CSLog.i(TAG, "bShowWhileWearingGear: " + bShowWhileWearingGear);
      return bShowWhileWearingGear;
   }

   /**
    * Returns the first connected wearable id, or an empty string when unbound, on error or when
    * the list is empty.
    */
   private String getConnectedDeviceID() {
      List<String> idList = null;
      try {
         if (mICHostManager != null) {
            idList = mICHostManager.getConnectedWearableDeviceID();
         }
      } catch (RemoteException e) {
         e.printStackTrace();
      }
      String deviceID = null;
      if (idList != null && !idList.isEmpty()) {
         deviceID = idList.get(0);
      }
      if (deviceID == null) {
         deviceID = "";
      }
      CSLog.i(TAG, "getDeviceId: " + deviceID);
      return deviceID;
   }

   /** Receives the phone's RAD popup broadcast (sent under PERMISSION_RAD_POPUP) and asks the watch to show it. */
   private class SACallHandlerPermissionedEventReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (ACTION_RAD_POPUP.equals(intent.getAction())) {
            sendLaunchRADPopup();
         }
      }
   }
}
