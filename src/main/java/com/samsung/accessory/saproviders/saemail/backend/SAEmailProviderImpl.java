package com.samsung.accessory.saproviders.saemail.backend;

import android.accounts.AccountManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import com.samsung.accessory.saproviders.saemail.IRMEnforcer;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.SAEmailConst;
import com.samsung.accessory.saproviders.saemail.SAEmailFTService;
import com.samsung.accessory.saproviders.saemail.SAEmailResourceHelper;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear.AccountInfo;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear.EmailAccountInfoMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear.EmailAckMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear.EmailVipListIndMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear.EmailVipListIndMessageParam;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync.EmailExistStateIndMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync.EmailItem;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync.EmailNotiIndMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync.EmailReceivedIndAndFetchedMailsResMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync.EmailState;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice.EmailLaunchReqMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice.EmailLaunchReqMessageParam;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice.EmailLaunchRspMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice.ITPolicyIndMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice.ITPolicyIndMessageParam;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearToDevice;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_Support_S2;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel.Accessory_AckMessage;
import com.samsung.accessory.saproviders.saemail.observer.SAEmailEASPolicyCheckObserver;
import com.samsung.accessory.saproviders.saemail.observer.SAEmailPrioritySenderObserver;
import com.samsung.accessory.saproviders.saemail.setting.SAEmailAccountInfoXml;
import com.samsung.android.app.watchmanager.plugin.libfactory.devicepolicy.DevicePolicyManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agent for the accessory framework. Construction publishes this object as the static instance and
 * then runs onCreate. All Handler fields and observers are created on the constructing thread, so
 * that thread must have a Looper.
 * <p>
 * Accessory agent that carries email notification data between this device and a connected peer.
 * Work is serialized on one worker looper.
 * <p>
 * Agent that pushes email data, email states and notification lists to the gear, and handles
 * requests coming back from it. sGearSupportList and the connection map are static, so every
 * instance shares them.
 * <p>
 * Accessory agent that answers the peer's attachment, inline image and item state requests and
 * relays them to the email app as broadcasts. Each reply goes out through sendData with a fresh
 * getSeqId() value. The handlers use sContext without a null check, so it must be set before any
 * request arrives.
 * <p>
 * Accessory agent that sends email data to the connected peer. Outgoing messages go through a
 * stored pending queue and are tracked by seqId until an ack arrives.
 * <p>
 * Agent that relays email data between the phone and the Gear. Context, sequence id and flags are
 * static, so every instance shares them.
 */
public class SAEmailProviderImpl extends SAAgentV2 {
    private TimerTask mAttDownDelayTask;
    private SAEmailAccountObserver mAccountObserver;
    private AttDownTimer mAttDownTimer;
    private Queue<Integer> mCommandQueue;
    private SAEmailEASPolicyCheckObserver mEASPolicyObserver;
    private BroadcastReceiver mEmailNotiReceiver;
    private BroadcastReceiver mHMNotiReceiver;
    private ICHostManagerInterface mICHostManager;
    private IUHostManagerInterface mIUHostManager;
    /**
     * A single thread, so incoming messages are handled one at a time in submission order.
     */
    private Executor mIncomingMessageExecutor = Executors.newSingleThreadExecutor();
    private Handler mMessageHandler;
    private BroadcastReceiver mPackageStatusReceiver;
    private SAPeerAgent mPeerAgent;
    private SAEmailPrioritySenderObserver mVIPObserver;
    public static final int NOTIFICATION_ID_BASE = 1073741824;
    public static final int NEW_NOTIFICATION_ID_BASE = 268435456;
    protected static final int REQUEST_SEND = 0;
    private static final int SERVICE_COMMAND_FIND_PEER = 1;
    private static final int SERVICE_COMMAND_SEND_FILE = 2;
    protected static final int MESSAGE_RECEIVED = 0;
    protected static final int COMEIN_RECEIVED = 1;
    protected static final int NOTI_CHECK_RECEIVED = 2;
    private static final String RETRY_ITEM_SEQ_ID = "seqId";
    public static SAEmailFTService mSAEmailFTService = null;
    private static final String EMAIL_ACK = "email-ack";
    private static final int EMAIL_NOTI_CHANNEL_ID = 100;
    private static final boolean INITIAL_SYNC = true;
    private static final boolean NORMAL_SYNC = false;
    private static final boolean SCREEN_OFF = true;
    private static final boolean SCREEN_UNKNOWN = false;
    private static final int ACCOUNT_ID_ALL = -1;
    private Handler mSendHandler;
    private BroadcastReceiver mSystemNotiReceiver;
    private static HashMap<Integer, SAEmailProviderImpl.SANotiProviderConnection> mConnectionsMap;
    private static SAEmailProviderImpl.SANotiProviderConnection myConnection = null;
    private static int mSeqId = 0;
    private static String TAG = "SAEmailProviderImpl";
    private static Context sContext = null;
    private static String mConnectedPeerId = "0";
    private static boolean sIsAlerted = false;
    private static boolean sIsSendStateNeeded;
    private static String mPreviousStateItem = null;
    private static int waitTime = 40000;
    private static SAEmailProviderImpl instance = null;
    private static SAEmailProviderImpl.RetrySendingEmailReceiver mRetrySendingEmail = null;
    private final ArrayList<String> mRetryAck = new ArrayList();
    private static SAEmailProviderImpl.GearSupportList sGearSupportList = new SAEmailProviderImpl.GearSupportList();
    private long mLostTime = -1L;
    private String mLostDescription = null;
    private HashMap<Integer, SAEmailLightStorage.ShowingNotificationsOnDevice> mShowingNotisOnDevice = new HashMap();
    private SAEmailLightStorage.RetryPendingQueue mRetryPendingQueue = new SAEmailLightStorage.RetryPendingQueue();
    private SAEmailLightStorageForS2.AlreadySentMsgDB mS2AlreadySentMsgDB = new SAEmailLightStorageForS2.AlreadySentMsgDB();
    private SAEmailLightStorageForS2.AlreadySentStateDB mS2AlreadySentStateDB = new SAEmailLightStorageForS2.AlreadySentStateDB();
    private SAEmailLightStorageForS2.AlertedMsgDB mS2AlertedMsgDB = new SAEmailLightStorageForS2.AlertedMsgDB();
    private SAEmailLightStorageForS2.ClearedNotiDB mS2ClearedNotiDB = new SAEmailLightStorageForS2.ClearedNotiDB();
    private static HashMap<Long, SAEmailRetryDataStructure> mRetryItems = new HashMap();
    private Object mWaiter = new Object();
    private Object mICHMWaiter = new Object();
    private static Object LOCKER = new Object();
    private static Object ICHMLOCKER = new Object();
    public static Boolean mIsReplySupport = false;
    private final IBinder mBinder = new SAEmailProviderImpl.LocalBinder();
    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            SAEmailNotiLogs.LogD(SAEmailProviderImpl.TAG, "IU::onServiceConnected()");
            SAEmailProviderImpl.this.mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
            // notifyAll must hold the waiter's monitor. It wakes any thread parked in the bind
            // method's timed wait.
            synchronized(SAEmailProviderImpl.this.mWaiter) {
                SAEmailProviderImpl.this.mWaiter.notifyAll();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            SAEmailNotiLogs.LogD(SAEmailProviderImpl.TAG, "IU::onServiceDisconnected()");
            // Clearing the field makes the next bindHMServiceIfNeeded call bind again.
            SAEmailProviderImpl.this.mIUHostManager = null;
        }
    };
    private final ServiceConnection mICHMServiceConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            SAEmailNotiLogs.LogD(SAEmailProviderImpl.TAG, "IC::onServiceConnected()");
            SAEmailProviderImpl.this.mICHostManager = ICHostManagerInterface.Stub.asInterface(service);
            synchronized(SAEmailProviderImpl.this.mICHMWaiter) {
                SAEmailProviderImpl.this.mICHMWaiter.notifyAll();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            SAEmailNotiLogs.LogD(SAEmailProviderImpl.TAG, "IC::onServiceDisconnected()");
            // Clearing the field makes the next bindICHMServiceIfNeeded call bind again.
            SAEmailProviderImpl.this.mICHostManager = null;
        }
    };
    private final Handler mWakeHandler = new Handler();
    private final Handler mDismissKeyguardHandler = new Handler();

    /**
     * sContext and instance are set before onCreate because every init step reads sContext.
     */
    public SAEmailProviderImpl(Context context) {
        super(TAG, context, SAEmailProviderImpl.SANotiProviderConnection.class);
        sContext = context;
        instance = this;
        this.onCreate();
    }

    /**
     * Returns null until the first constructor runs. After that it returns the most recently
     * constructed agent.
     */
    public static synchronized SAEmailProviderImpl getInstance() {
        return instance;
    }

    public void onCreate() {
        SAEmailNotiLogs.LogI(TAG, "onCreate of SAEmail Provider Service");
        // When DEBUG is false, nothing is initialized: the command queue, receivers, handlers,
        // observers and the file transfer service all stay null.
        if (!SAEmailNotiLogs.DEBUG) {
            Log.i(TAG, "This is not SAMSUNG device. Disable email provider.");
        } else {
            instance = this;
            this.mCommandQueue = new LinkedList();
            initSeqId();
            // Runs before initReceivers, because the email receiver picks its required permission
            // from SAEmailConfig.isNewEmail().
            SAEmailConfig.updateEmailType(sContext, true);
            this.initReceivers(sContext);
            this.initSAccessory();
            this.initializeHandler();
            this.initSAEmailFTService();
            this.initObservers(sContext);
            SAEmailPreferences.getPreferences(sContext);
        }
    }

    private void initEmailReceiver(Context context) {
        // Each receiver is a separate instance so each can be registered with its own sender
        // permission.
        this.mEmailNotiReceiver = new SAEmailProviderImpl.NotificationReceiver();
        IntentFilter notiReceiverFilter = new IntentFilter();
        notiReceiverFilter.addAction("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM");
        notiReceiverFilter.addAction("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM");
        notiReceiverFilter.addAction("com.android.email.intent.action.REPLY_BACKGROUND_SENT");
        notiReceiverFilter.addAction("com.android.email.intent.action.SEND_BACKGROUND_SENT");
        notiReceiverFilter.addAction("com.samsung.android.email.intent.action.REPLY_BACKGROUND_SENT");
        notiReceiverFilter.addAction("com.samsung.android.email.intent.action.SEND_BACKGROUND_SENT");
        notiReceiverFilter.addAction("com.samsung.android.email.intent.action.NOTIFY_DOWNLOAD_ATTACHMENT_SUCCESS");
        notiReceiverFilter.addAction("com.samsung.android.email.intent.action.NOTIFY_DOWNLOAD_ATTACHMENT_FAILED");
        notiReceiverFilter.addAction("com.samsung.android.email.intent.action.ACTION_ACCESSORY_REMOTE_WIPE");
        notiReceiverFilter.addAction("com.samsung.android.email.intent.action.ACTION_ACCOUNT_SYNC_ON_OFF_CHANGED");
        notiReceiverFilter.addCategory("android.intent.category.APP_EMAIL");
        // Only senders holding the provider permission of the current email app type can deliver
        // these actions.
        context.registerReceiver(this.mEmailNotiReceiver, notiReceiverFilter, SAEmailConfig.isNewEmail() ? "com.samsung.android.email.permission.ACCESS_PROVIDER" : "com.android.email.permission.ACCESS_PROVIDER", (Handler)null);
    }

    private void initHMReceiver(Context context) {
        this.mHMNotiReceiver = new SAEmailProviderImpl.NotificationReceiver();
        IntentFilter hmNotiReceiverFilter = new IntentFilter();
        hmNotiReceiverFilter.addAction("com.samsung.android.hostmanager.DEVICEINFO_CONNECTED");
        hmNotiReceiverFilter.addAction("android.accessory.device.action.DETACHED");
        hmNotiReceiverFilter.addAction("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE");
        // Senders must hold the unified host manager permission.
        context.registerReceiver(this.mHMNotiReceiver, hmNotiReceiverFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", (Handler)null);
    }

    private void initSystemReceiver(Context context) {
        this.mSystemNotiReceiver = new SAEmailProviderImpl.NotificationReceiver();
        IntentFilter systemNotiFilter = new IntentFilter();
        systemNotiFilter.addAction("android.accounts.LOGIN_ACCOUNTS_CHANGED");
        systemNotiFilter.addAction("android.intent.action.SCREEN_OFF");
        // No permission is required. SCREEN_OFF is delivered only to receivers registered at
        // runtime, like this one.
        context.registerReceiver(this.mSystemNotiReceiver, systemNotiFilter);
    }

    private void initReceivers(Context context) {
        this.initEmailReceiver(context);
        this.initHMReceiver(context);
        this.initSystemReceiver(context);
        this.initRetrySendingEmailReceiver(context);
        this.initPackageStatusReciver(context);
    }

    private void initPackageStatusReciver(Context context) {
        // Below API 24 no package receiver is registered, so the email type is refreshed only in
        // onCreate.
        if (Build.VERSION.SDK_INT >= 24) {
            new IntentFilter();
            IntentFilter notiReceiverFilter = new IntentFilter();
            notiReceiverFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            notiReceiverFilter.addAction("android.intent.action.PACKAGE_ADDED");
            // Package broadcasts carry a package: data URI; without this scheme the filter would
            // match none of them.
            notiReceiverFilter.addDataScheme("package");
            this.mPackageStatusReceiver = new SAEmailProviderImpl.PackageStatusReceiver();
            context.registerReceiver(this.mPackageStatusReceiver, notiReceiverFilter);
        }
    }

    private void initRetrySendingEmailReceiver(Context context) {
        IntentFilter retrySendMailFilter = new IntentFilter();
        mRetrySendingEmail = this.new RetrySendingEmailReceiver();
        retrySendMailFilter.addAction("RETRY_ALGORITHM_PHONE_TO_GEAR");
        // Only senders holding the RETRY_ALGORITHM permission can trigger a retry.
        context.registerReceiver(mRetrySendingEmail, retrySendMailFilter, "com.samsung.accessory.saproviders.saemail.RETRY_ALGORITHM", (Handler)null);
    }

    private void initObservers(Context context) {
        // new Handler() binds onChange callbacks to the calling thread's Looper.
        this.mEASPolicyObserver = new SAEmailEASPolicyCheckObserver(new Handler(), context);
        sContext.getContentResolver().registerContentObserver(SAEmailConfig.getPolicyUri(), true, this.mEASPolicyObserver);
        this.mVIPObserver = new SAEmailPrioritySenderObserver(new Handler(), context);
        sContext.getContentResolver().registerContentObserver(SAEmailConfig.getVipListUri(), true, this.mVIPObserver);
        this.mAccountObserver = new SAEmailProviderImpl.SAEmailAccountObserver(new Handler());
        // One observer covers both insert and delete URIs, including descendants. Either change
        // leads to sendAccountDataIfChanged(true).
        sContext.getContentResolver().registerContentObserver(SAEmailConfig.getNotifierAccountUri("insert"), true, this.mAccountObserver);
        sContext.getContentResolver().registerContentObserver(SAEmailConfig.getNotifierAccountUri("delete"), true, this.mAccountObserver);
    }

    private void initSAEmailFTService() {
        SAEmailNotiLogs.LogD(TAG, "initSAEmailFTService");
        // The literal 2 matches SERVICE_COMMAND_SEND_FILE.
        mSAEmailFTService = new SAEmailFTService(this, new SAEmailProviderImpl.RequestFindPeerAgentsListener() {
            public void onRequest(int command) {
                SAEmailProviderImpl.this.findPeers(command, 2);
            }
        });
    }

    /**
     * Returns true only when the accessory SDK initializes. Every failure is logged and yields
     * false, and onCreate continues either way.
     */
    private boolean initSAccessory() {
        SA mAccessory = new SA();

        try {
            mAccessory.initialize(sContext);
            return true;
        } catch (SsdkUnsupportedException e) {
            int errType = e.getType();
            // Types 0 and 1 mean unsupported, 2 means not installed, 3 means an update is needed.
            // Any other type is only printed.
            if (errType != 0 && errType != 1) {
                if (errType == 2) {
                    SAEmailNotiLogs.LogE(TAG, "Need to install SAccessory");
                } else if (errType == 3) {
                    SAEmailNotiLogs.LogE(TAG, "Need to update SAccessory");
                }
            } else {
                SAEmailNotiLogs.LogE(TAG, "Device is not supported SAccessory");
            }

            e.printStackTrace();
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "Can not initialize SAccessory");
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The static LOCKER makes concurrent callers bind one at a time; later callers see the
     * interface already set and return at once. The caller blocks for at most 500 ms. The
     * interface can still be null afterwards if the connection is slow or the bind fails.
     */
    private void bindHMServiceIfNeeded() {
        synchronized(LOCKER) {
            if (this.mIUHostManager == null) {
                SAEmailNotiLogs.LogD(TAG, "IU::HostManager  == null ");
                SAEmailNotiLogs.LogD(TAG, "IU::bindHMService()");
                Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
                intent.setPackage(sContext.getPackageName());
                // Flag 0 omits BIND_AUTO_CREATE, so this does not start the service. The
                // connection arrives only once the service is running.
                sContext.bindService(intent, this.mHMServiceConn, 0);

                // Wait briefly for onServiceConnected to deliver the interface.
                try {
                    synchronized(this.mWaiter) {
                        // onServiceConnected is delivered on the main thread, so the wait can end
                        // early only when this runs on another thread. Otherwise it lasts the full
                        // 500 ms.
                        this.mWaiter.wait(500L);
                    }
                } catch (InterruptedException e) {
                    Log.d(TAG, "IU::bindHMService wait error");
                }
            }

        }
    }

    /**
     * Same pattern as bindHMServiceIfNeeded, using its own lock and waiter, so the two bindings
     * never block each other.
     */
    private void bindICHMServiceIfNeeded() {
        synchronized(ICHMLOCKER) {
            if (this.mICHostManager == null) {
                SAEmailNotiLogs.LogD(TAG, "IC::HostManager  == null ");
                SAEmailNotiLogs.LogD(TAG, "IC::bindHMService()");
                Intent intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
                intent.setPackage(sContext.getPackageName());
                sContext.bindService(intent, this.mICHMServiceConn, 0);

                // Wait briefly for onServiceConnected to deliver the interface.
                try {
                    synchronized(this.mICHMWaiter) {
                        this.mICHMWaiter.wait(500L);
                    }
                } catch (InterruptedException e) {
                    Log.d(TAG, "IC::bindHMService wait error");
                }
            }

        }
    }

    /**
     * Capabilities of the connected device. Every flag defaults to false and the name to empty
     * until filled in.
     */
    private static class GearSupportList {
        public boolean isAckSupport;
        public boolean isSyncableIgnoreNotiSetting;
        public boolean isSyncOffSupport;
        public boolean isSupportFullSync;
        public String gearName;
        public HashMap<String, Boolean> policySupportList;

        private GearSupportList() {
            this.isAckSupport = false;
            this.isSyncableIgnoreNotiSetting = false;
            this.isSyncOffSupport = false;
            this.isSupportFullSync = false;
            this.gearName = "";
            this.policySupportList = new HashMap();
        }
    }

    /**
     * Gives callers in the same process direct access to this agent.
     */
    private class LocalBinder extends Binder {
        public SAEmailProviderImpl getService() {
            return SAEmailProviderImpl.this;
        }
    }

    public interface RequestFindPeerAgentsListener {
        void onRequest(int command);
    }

    private class SAEmailAccountObserver extends ContentObserver {
        public SAEmailAccountObserver(Handler handler) {
            super(handler);
        }

        public void onChange(boolean selfChange, Uri uri) {
            SAEmailNotiLogs.LogD("SAEmailAccountObserver", "uri : " + uri);
            SAEmailProviderImpl.this.sendAccountDataIfChanged(true);
        }
    }

    private static class PackageStatusReceiver extends BroadcastReceiver {
        private PackageStatusReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any package being added or removed, not just an email app, triggers a re-check of
            // the email type.
            if ("android.intent.action.PACKAGE_REMOVED".equals(action) || "android.intent.action.PACKAGE_ADDED".equals(action)) {
                SAEmailNotiLogs.LogD(SAEmailProviderImpl.TAG, "check email package status by action " + action);
                SAEmailConfig.updateEmailType(context, true);
            }

        }
    }

    /**
     * Tracks a single pending download for one message and attachment pair, with -1 meaning none.
     */
    private static class AttDownTimer {
        long mMsgId = -1L;
        long mAttId = -1L;
        Timer mTimer = null;

        AttDownTimer(long msg_id, long att_Id) {
            this.mMsgId = msg_id;
            this.mAttId = att_Id;
            // Each Timer owns its own background thread, so scheduled tasks run off the main
            // thread.
            this.mTimer = new Timer();
        }

        public boolean compare(long msg_id, long att_Id) {
            return this.mMsgId == msg_id && this.mAttId == att_Id;
        }

        /**
         * After cancel, compare fails for real ids and the Timer cannot schedule again (it throws
         * IllegalStateException). A new AttDownTimer is needed for the next download.
         */
        public void cancel() {
            this.mMsgId = -1L;
            this.mAttId = -1L;
            this.mTimer.cancel();
        }

        public void schedule(TimerTask task, long delay) {
            this.mTimer.schedule(task, delay);
        }
    }

    /**
     * Creates the worker thread and the two handlers bound to its looper. It is called again from
     * the thread's crash handler.
     */
    private void initializeHandler() {
        HandlerThread handlerThread = new HandlerThread("THR:SAEmailNotiProviderWorker");

        handlerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread th, Throwable ex) {
                SAEmailNotiLogs.LogE(TAG, "Unfortunately [Notification] Sub-thread has crashed.");
                StringWriter errors = new StringWriter();
                PrintWriter pw = new PrintWriter(errors);
                ex.printStackTrace(pw);
                String stacktrace = errors.toString();
                pw.close();
                SAEmailNotiLogs.LogE(TAG, stacktrace);

                // Builds a fresh HandlerThread and replaces both mMessageHandler and mSendHandler.
                // Messages still queued on the crashed thread's looper are not carried over.
                initializeHandler();
            }
        });
        handlerThread.start();

        // Incoming data is what 0 (MessageStruct), a new mail alert is what 1 (Intent), and a
        // checked notification is what 2 (Intent).
        mMessageHandler = new Handler(handlerThread.getLooper()) {
            /*
             * Processes queued incoming SAP data (0), new mail alerts (1)
             * and checked notifications (2) on the worker thread.
             */
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        SAEmailNotiLogs.LogD(TAG, ">>> Sub-thread of processing Other BR messages <<<");

                        SAEmailJsonDataModel.MessageStruct messageStruct =
                                (SAEmailJsonDataModel.MessageStruct) msg.obj;

                        // The ack check comes before the channel check, so an ack is recorded on
                        // any channel. Other data is handled only on channel 100 and is dropped
                        // otherwise.
                        if (messageStruct.mData.contains("email-ack")) {
                            SAEmailNotiLogs.LogI(TAG, "EMAIL_ACK_MESSAGE");
                            // mRetryAck is guarded by its own monitor, and any other access to it
                            // must lock it the same way.
                            synchronized (mRetryAck) {
                                mRetryAck.add(messageStruct.mData.toString());
                            }

                            checkForAckReceived();
                        } else if (messageStruct.mChannelId == 100L) {
                            // A single-thread executor runs incoming messages one at a time, in
                            // arrival order, away from the handler thread.
                            mIncomingMessageExecutor.execute(new Runnable() {
                                public void run() {
                                    IncomingMessage(messageStruct.mConnectedPeerId, messageStruct.mChannelId, messageStruct.mData);
                                }
                            });
                        }
                        break;
                    case 1:
                        final Intent comeinintent = (Intent) msg.obj;
                        SAEmailNotiLogs.LogD(TAG, ">>> Sub-thread of processing Alert BR messages <<<");

                        /** run on another thread */
                        SAEmailUtils.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                NewMessageNotiComeIn(comeinintent);
                            }
                        });
                        break;
                    case 2:
                        // Marked before the async work starts, so the flag is already set when the
                        // checked notification is processed.
                        updateSendStateNeeded(true);

                        final Intent checkIntent = (Intent) msg.obj;

                        SAEmailUtils.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                int accountId = getAccountIdFromNotiId(checkIntent, sContext);

                                // Full sync resends every notification. The one-APK build skips
                                // rebuilding the array for this account first.
                                if (isSupportFullSync()) {
                                    if (!isEmailNotiEnabled()) {
                                        return;
                                    }
                                    if (SAEmailConfig.isOneApkEmail()) {
                                        sendAllNotisToGear();
                                    } else {
                                        updateNotiArray(accountId, null);
                                        sendAllNotisToGear();
                                    }
                                } else {
                                    // Returns before any clearing and also skips the
                                    // sendAccountDataIfChanged call at the end.
                                    if (isATTBlockMode("email-checked-ind")) {
                                        //do not send ATT checked inbox command
                                        return;
                                    }
                                    // Read before the enabled check, so a deleted account is still
                                    // cleared on the watch when email notifications are off.
                                    boolean isGearNeedUpdate = isAccountDeleted(accountId);

                                    String pkgName = checkIntent.getStringExtra(
                                            "NOTIFICATION_PACKAGE_NAME");
                                    int notiId = checkIntent.getIntExtra(
                                            "NOTIFICATION_ID", 0);

                                    if (returnCaseS2NotiCheck(notiId, pkgName)) {
                                        SAEmailNotiLogs.LogD(TAG, "invalid notiId : "
                                                + notiId + " or pkgName : " + pkgName);
                                        return;
                                    }

                                    if (!isEmailNotiEnabled() && !isGearNeedUpdate) {
                                        return;
                                    }
                                    boolean isLaunched = checkIntent
                                            .getBooleanExtra("NOTIFICATION_LAUNCHED",
                                                    true);
                                    // In the alerted case nothing is sent now. The clear is stored
                                    // only when the account has alerted items.
                                    if (isAlertedCase(false)) {
                                        if (mS2AlertedMsgDB.hasOneAccountItems(accountId)) {
                                            saveNotiToClearedDB(accountId, notiId, pkgName,
                                                    isGearNeedUpdate, isLaunched);
                                        }
                                    } else {
                                        // The sent record is removed before the clear result goes
                                        // out.
                                        deleteAlreadySentItem(accountId);
                                        sendClearNotiResult(pkgName, notiId, isGearNeedUpdate,
                                                accountId, isLaunched);
                                        // Account states are dropped only after the clear result
                                        // has been sent.
                                        if (isGearNeedUpdate) {
                                            deleteStatesByAccountDeleted(accountId);
                                        }
                                    }
                                }
                                // Runs only when none of the early returns above fired.
                                sendAccountDataIfChanged(false);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };

        // Shares the looper with mMessageHandler, so outgoing writes and incoming dispatch run one
        // at a time on the same worker thread.
        mSendHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        SAEmailJsonDataModel.SendMessageStruct messageStruct =
                                (SAEmailJsonDataModel.SendMessageStruct) msg.obj;
                        if (null != mConnectionsMap && null != messageStruct) {
                            // Peer ids are stored as decimal strings, and a non-numeric id throws
                            // NumberFormatException here.
                            int ConnectedPeerId = Integer.parseInt(messageStruct.mConnectedPeerId);
                            SAEmailNotiLogs.LogD(TAG, "Write start -- ConnectedPeerId:" + ConnectedPeerId);

                            SANotiProviderConnection connection = mConnectionsMap.get(ConnectedPeerId);

                            if (connection != null) {
                                SAEmailNotiLogs.LogD(TAG, "write");
                                try {
                                    connection.secureSend(100,
                                            messageStruct.mData.getBytes());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (null != messageStruct.mSendFinishedListener) {
                                    messageStruct.mSendFinishedListener.onFinished(true);
                                }
                            } else {
                                SAEmailNotiLogs.LogE(TAG, "Connection was not established yet.");
                                if (mConnectionsMap != null) {
                                    StringBuilder sb = new StringBuilder();
                                    Set<Integer> ids = mConnectionsMap.keySet();

                                    SAEmailNotiLogs.LogE(TAG, "mConnectionsMap size : " +
                                            mConnectionsMap.size() + " mConnectedPeerId : " + mConnectedPeerId);

                                    if (ids != null) {
                                        for (Integer Id : ids) {
                                            sb.append(" " + String.valueOf(Id));
                                        }
                                    }
                                    SAEmailNotiLogs.LogE(TAG, "ID : " + sb.toString());
                                } else {
                                    SAEmailNotiLogs.LogE(TAG, "mConnectionsMap is null");
                                }

                                // No connection is mapped under this id, so the listener is told
                                // the send did not happen.
                                if (null != messageStruct.mSendFinishedListener) {
                                    messageStruct.mSendFinishedListener.onFinished(false);
                                }
                            }
                        } else {
                            // With no message there is no listener to notify.
                            if (messageStruct == null) {
                                ;
                            } else if (null != messageStruct.mSendFinishedListener) {
                                messageStruct.mSendFinishedListener.onFinished(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void releaseAgent() {
        SAEmailNotiLogs.LogD(TAG, "releaseAgent()");
        // Receivers, observers and connections are torn down before the agent itself is released.
        onDestroy();
        super.releaseAgent();
    }

    /**
     * Unregisters receivers and observers, stops the worker looper, releases the file-transfer
     * service, closes every connection and clears instance.
     */
    public void onDestroy() {
        SAEmailNotiLogs.LogI(TAG, "Service Stopped.");
        if (sContext != null) {
            sContext.unregisterReceiver(mEmailNotiReceiver);
            sContext.unregisterReceiver(mHMNotiReceiver);
            sContext.unregisterReceiver(mSystemNotiReceiver);
            if (mPackageStatusReceiver != null) {
                sContext.unregisterReceiver(mPackageStatusReceiver);
            }
            sContext.unregisterReceiver(mRetrySendingEmail);
        }

        sContext.getContentResolver().unregisterContentObserver(mVIPObserver);
        sContext.getContentResolver().unregisterContentObserver(mEASPolicyObserver);
        sContext.getContentResolver().unregisterContentObserver(mAccountObserver);

        mIUHostManager = null;

        // Both handlers share this looper, so quitting it stops sending as well as incoming
        // processing. Pending messages are discarded.
        mMessageHandler.getLooper().quit();

        if (mSAEmailFTService != null) {
            mSAEmailFTService.release();
            mSAEmailFTService = null;
        }

        closeConnection();

        instance = null;
    }

    /**
     * Closes and removes every mapped connection. It always returns true, even when the map is
     * null.
     */
    private boolean closeConnection() {
        if (mConnectionsMap != null) {
            // Iterates over a copy of the keys because entries are removed from the map inside the
            // loop.
            ArrayList<Integer> keys = new ArrayList<>(mConnectionsMap.keySet());

            for (Integer key : keys) {
                SAEmailNotiLogs.LogI(TAG, "KEYS found are" + key);
                mConnectionsMap.get(key).close();
                mConnectionsMap.remove(key);
            }
        } else {
            SAEmailNotiLogs.LogE(TAG, "mConnectionsMap is null");
        }
        return true;
    }

    /**
     * Starts discovery when there is no map or no connection under mConnectedPeerId. Otherwise it
     * only logs that a connection exists.
     */
    private void requestConnect() {
        if (mConnectionsMap == null) {
            SAEmailNotiLogs.LogI(TAG, "Start to find available peers");
            // Starts peer discovery and then blocks the calling thread for 500 ms.
            findPeers(2, 1);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.d(TAG, "requestConnect sleep error");
            }
        } else if (mConnectionsMap != null) {
            SAEmailNotiLogs.LogD(TAG, "Connect -- ConnectedPeerId:" + mConnectedPeerId);
            SANotiProviderConnection connection = mConnectionsMap.get(Integer.parseInt(mConnectedPeerId));

            if (connection == null) {
                findPeers(2, 1);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Log.d(TAG, "requestConnect sleep error");
                }
            } else {
                SAEmailNotiLogs.LogI(TAG, "requestConnect :: Connection is already established");
            }
        } else {
            SAEmailNotiLogs.LogI(TAG, "requestConnect :: Connection is already established");
        }
    }

    private void findPeers(int agentType, int command)            //not used variable agentType
    {
        SAEmailNotiLogs.LogI(TAG, "findPeers()");

        // Command 1 means connect and is never queued. Any other command waits in mCommandQueue.
        if (command != 1) // the connect command itself is not queued
        {
            mCommandQueue.offer(command);
        }

        findPeerAgents();
    }

    /**
     * Records the transport type of each found peer and asks each one for a service connection.
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {

        if ((peerAgents != null)) {
            for (SAPeerAgent peerAgent : peerAgents) {
                SAEmailNotiLogs.LogI(TAG, "onPeerAgentAvailable: Use this info when you want provider to initiate peer id = " + peerAgent.getPeerId());

                SAEmailNotiLogs.LogD(TAG, "onFindPeerAgentResponse : result = " + result);
                if (result == PEER_AGENT_FOUND) {
                    SAEmailNotiLogs.LogD(TAG, "onFindPeerAgentResponse : PEER_AGENT_FOUND" + "\n appName = " + peerAgent.getAppName() + " deviceName = " + peerAgent.getAccessory().getName() + " productId = " + peerAgent.getAccessory().getProductId() + " profileVersion = " + peerAgent.getProfileVersion() + " vendorId = " + peerAgent.getAccessory().getVendorId());

                    // Transport 16 is recorded as SCS and 2 as BT, and either becomes mPeerAgent.
                    // Transport 1 is handed to the file-transfer service instead.
                    if (peerAgent.getAccessory().getTransportType() == 16) {
                        Log.d(TAG, "SCS connected");
                        SAEmailConfig.setTransportType(SAEmailConfig.TRANSPORT.SCS.TYPE());
                        mPeerAgent = peerAgent;
                    } else if (peerAgent.getAccessory().getTransportType() == 2) {
                        Log.d(TAG, "BT connected");
                        SAEmailConfig.setTransportType(SAEmailConfig.TRANSPORT.BT.TYPE());
                        mPeerAgent = peerAgent;
                    } else if (peerAgent.getAccessory().getTransportType() == 1) {
                        Log.d(TAG, "WIFI connected");
                        /* FTService Logic */
                        mSAEmailFTService.setWifiPeerAgent(peerAgent);
                        mSAEmailFTService.sendFilesToPeer(peerAgent);
                    }
                }

                SAEmailNotiLogs.LogE(TAG, "requestServiceConnection : " + peerAgent.getPeerId());
                // A service connection is requested for every peer, whatever the result or
                // transport.
                requestServiceConnection(peerAgent);
            }
        } else {
            SAEmailNotiLogs.LogE(TAG, "onFindPeerAgentResponse : No matching peers found for Message provider consumer");
        }
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errMsg, int errCode) {
        SAEmailNotiLogs.LogE(TAG, "ERROR: " + errCode + ": " + errMsg);
    }

    /**
     * On success, stores non-WiFi sockets under a new id and records the transport. Error results
     * are only logged.
     */
    @Override
    protected void onServiceConnectionResponse(SAPeerAgent mPeerAgent, SASocket thisConnection, int result) {
        SAEmailNotiLogs.LogD(TAG, getClass().getSimpleName() + " - onServiceConnectionResponse");

        // Before the user unlocks the device, the socket from a successful response is not stored.
        if (!FileEncryptionUtils.isUserUnlocked(sContext)) {
            SAEmailNotiLogs.LogD(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
            return;
        }

        if (result == CONNECTION_SUCCESS) {
            if (mPeerAgent != null) {
                // WiFi connections are never added to mConnectionsMap; the file-transfer service
                // handles them instead.
                if (mPeerAgent.getAccessory().getTransportType() != 1) {
                    myConnection = (SANotiProviderConnection) thisConnection;
                    if (mConnectionsMap == null) {
                        mConnectionsMap = new HashMap<>();
                    }

                    // The id is the low 8 bits of the current time in milliseconds, so it is
                    // always 0..255. For example, a time ending in 0x1234 gives 0x34 = 52. A later
                    // connection that lands on the same id replaces the earlier entry in
                    // mConnectionsMap.
                    myConnection.mConnectionId = (int) (System.currentTimeMillis() & 0xFF);
                    mConnectionsMap.put(myConnection.mConnectionId, myConnection);
                    mConnectedPeerId = String.valueOf(myConnection.mConnectionId);

                    SAEmailNotiLogs.LogD(TAG, "onServiceConnection connectionID = " + myConnection.mConnectionId + " _ mConnectedPeerId : " + mConnectedPeerId);
                    SAEmailNotiLogs.LogD(TAG, "Connection established with RemotePeer");
                }

                if (mPeerAgent.getAccessory().getTransportType() == 16) {
                    SAEmailNotiLogs.LogD(TAG, "SCS connected");
                    SAEmailConfig.setTransportType(SAEmailConfig.TRANSPORT.SCS.TYPE());
                    this.mPeerAgent = mPeerAgent;
                } else if (mPeerAgent.getAccessory().getTransportType() == 2) {
                    SAEmailNotiLogs.LogD(TAG, "BT connected");
                    SAEmailConfig.setTransportType(SAEmailConfig.TRANSPORT.BT.TYPE());
                    this.mPeerAgent = mPeerAgent;
                } else if (mPeerAgent.getAccessory().getTransportType() == 1) {
                    Log.d(TAG, "WIFI connected");
                    /* FTService Logic */
                    mSAEmailFTService.setWifiPeerAgent(mPeerAgent);
                    mSAEmailFTService.sendFilesToPeer(mPeerAgent);
                }
            } else {
                SAEmailNotiLogs.LogE(TAG, "SASocket object is null");
            }
        } else if (result == CONNECTION_ALREADY_EXIST) {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionResponse result error = CONNECTION_ALREADY_EXIST");
            if (mLostTime != -1) {
                Date time = new Date(mLostTime);
                if (mLostDescription != null) {
                    SAEmailNotiLogs.LogE(TAG, "Latest lost time : " + time.toString() + " real lost time : " + mLostDescription);
                }
            } else {
                SAEmailNotiLogs.LogE(TAG, "not losted.");
            }

        } else if (result == CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE) {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionResponse result error = CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE");
        } else {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionResponse result error = " + result);
        }
    }

    /**
     * Wraps the data and posts it as what 0, so all parsing happens on the worker thread.
     */
    private void onDataAvailableonChannel(String connectedPeerId, long channelId, String data) {
        SAEmailNotiLogs.LogI(TAG, "onDataAvailableonChannel()");

        SAEmailJsonDataModel.MessageStruct messageStruct =
                new SAEmailJsonDataModel.MessageStruct(connectedPeerId, channelId, data);

        Message msg = mMessageHandler.obtainMessage(0, messageStruct);
        mMessageHandler.sendMessage(msg);
    }

    /**
     * Dispatch is by substring match and the first matching branch wins, so a payload that happens
     * to contain an earlier type string is routed there. Keep new, longer type names from
     * overlapping earlier ones.
     */
    private void IncomingMessage(String peerId, long channelId, String data) {
        SAEmailNotiLogs.LogI(TAG, " This is response received" + data);
        SAEmailNotiLogs.LogI(TAG, "incoming data" + " on channel = " + channelId + ": from peer =" + peerId);

        String message = new String(data);

        // The peer id is recorded for every incoming message before dispatch, including ones that
        // match no branch.
        mConnectedPeerId = peerId;
        /*
         * when the accessory receives a message
         **/
        if (message.contains("email-launch-req")) {
            handleLaunchReq(data);

        } else if (message.contains("email-policy-status-ind")) {
            handlePolicyStatusInd(data);

        } else if (message.contains("email-update-ind")) {
            handleNotiUpdateReq(data);

        } else if (message.contains("email-mail-state-ind")) {
            handleMailStateInd(data);

        } else if (message.contains("email-attachment-check-req")) {
            handleAttCheckReq(data);

        } else if (message.contains("email-attachment-download-req")) {
            handleAttDownReq(data);

        } else if (message.contains("email-inline-image-download-req")) {
            handleInlineImageDownReq(data);

        } else if (message.contains("email-reply-req")) {
            handleEmailReplyReq(data);

        } else if (message.contains("email-init-req")) {
            handleEmailInitReq(data);

        } else if (message.contains("email-moreover-req")) {
            handleMoreoverReq(data);

        } else if (message.contains("email-send-req")) {
            handleEmailSendReq(data);

        } else if (message.contains("email-recipients-req")) {
            handleGetRecipientsReq(data);

        } else if (message.contains("email-originalmsg-req")) {
            handleOriginMsgReq(data);

        } else if (message.contains("email-showondevice-ind")) {
            handleShowOnDeviceInd(data);

        } else if (message.contains("email-irm-req")) {
            handleIrmReq(data);

        } else if (message.contains("email-multi-req")) {
            handleMultiReq(data);

        } else if (message.contains("email-launch-composer-req")) {
            handleLaunchComposerReq(data);
        } else if (message.contains("email-latest-timestamp-res")) {
            HashMap<Integer, Long> receivedTimeStamp = parseLatestTimeStampRes(data);
            // An empty map means a parse failure or all accounts sync-off, and nothing is sent to
            // the gear.
            if (receivedTimeStamp.size() != 0) {
                try {
                    JSONObject object = new JSONObject(data);

                    boolean isScreenOff = object.getBoolean("isScreenOff");
                    boolean isInitialSync = object.getBoolean("isInitialSync");
                    sendMailsAndStatesToGear(receivedTimeStamp, isScreenOff, isInitialSync);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (message.contains("email-fetch-mails-req")) {
            // The ack goes out before the fetched mails. All notifications are then resent after
            // them.
            sendAckMessage(data);
            HashMap<Integer, ArrayList<Integer>> ids = parseFetchMailsReq(data);
            sendAllFetchedEmails(sContext, ids, isHiddenBodyData(), "email-fetch-mails-res");
            sendAllNotisToGear();
        } else if (message.contains("email-sync-off-res")) {
            String fetchData = "email-sync-off-res";
            int accId = parseSyncOffMessage(data, fetchData);
            if (accId != -1) {
                Intent intent = new Intent("com.samsung.android.email.intent.action.ACTION_EMAIL_SYNC_OFF_RES_FROM_GEAR",
                        null);
                intent.putExtra("accountId", accId);
                BroadcastHelper.sendBroadcast(sContext, intent);
            }
        } else if (message.contains("email-sync-off-req")) {
            String fetchData = "email-sync-off-req";
            int accId = parseSyncOffMessage(data, fetchData);
            if (accId != -1) {
                SAEmailAccountInfoXml accInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
                if (accInfoXml != null) {
                    // The account is unchecked locally before the response is sent, so the gear's
                    // response arrives only after the setting changed.
                    accInfoXml.setCheck(accId, false);
                    sendSyncOffMessage(accId, "email-sync-off-res");
                } else {
                    SAEmailNotiLogs.LogE(TAG, "EMAIL_SYNC_OFF_REQ, accInfoXml is null");
                }
            }
        }
    }

    /**
     * Returns -1 when accountId is missing or the JSON is invalid. Callers skip -1.
     */
    private int parseSyncOffMessage(String data, String fetchData) {
        int accountId = -1;
        try {
            JSONObject jsonRoot = new JSONObject(data);
            accountId = jsonRoot.getInt("accountId");
        } catch (JSONException e) {
            SAEmailNotiLogs.LogE(TAG, fetchData + " : " + e.getMessage());
        }
        return accountId;
    }

    private void sendSyncOffMessage(int accountId, String fetchData) {
        sendData(new SAEmailJsonDM_FullSync.EmailSyncOffMessage(getSeqId(), accountId, fetchData));
    }

    private void sendOneAccountAlertedEmailsForS2VP1(Context context, int accId, ArrayList<Integer> itemIds,
            boolean isHiddenBody) {

        Uri url;
        String[] projection;

        url = SAEmailConfig.getMessageUri();
        projection = SAEmailConfig.MSG_PROJECTION;

        StringBuffer selection = new StringBuffer();
        // Builds "_id= 3 OR _id= 7" from the item ids, with no trailing OR.
        for (int i = 0; i < itemIds.size(); i++) {
            selection.append("_id= ");
            selection.append(itemIds.get(i));
            if (i < itemIds.size() - 1) {
                selection.append(" OR ");
            }
        }
        sendOneAccountEmails(context, accId, isHiddenBody, "email-received-ind", url, projection,
                selection.toString(), null, null);

    }

    private void sendAllFetchedEmails(Context context, HashMap<Integer, ArrayList<Integer>> ids, boolean isHiddenBody,
            String objectStr) throws ConcurrentModificationException {

        Uri url;
        String[] projection;

        url = SAEmailConfig.getMessageUri();
        projection = SAEmailConfig.MSG_PROJECTION;

        StringBuffer selection;
        ArrayList<Integer> itemIds;
        // One query and one send per account in the map.
        for (int accId : ids.keySet()) {
            itemIds = ids.get(accId);
            selection = new StringBuffer();
            for (int i = 0; i < itemIds.size(); i++) {
                selection.append("_id= ");
                selection.append(itemIds.get(i));
                if (i < itemIds.size() - 1) {
                    selection.append(" OR ");
                }
            }
            sendOneAccountEmails(context, accId, isHiddenBody, objectStr, url, projection, selection.toString(), null,
                    null);
        }
    }

    private boolean isHiddenBodyData() {
        boolean isAppliedEncryptionPolicy = mEASPolicyObserver.isAppliedDeviceEncryption();
        boolean isAppliedGear = false;
        if (sGearSupportList.policySupportList.containsKey("requireDeviceEncryption")) {
            isAppliedGear = sGearSupportList.policySupportList.get("requireDeviceEncryption");
        }
        SAEmailNotiLogs.LogD(TAG, "isAppliedEncryptionPolicy : " + isAppliedEncryptionPolicy + ", isAppliedGear : "
                + isAppliedGear);
        // Bodies are hidden only when the phone has the device-encryption policy applied and the
        // gear does not report support for it. A missing key counts as unsupported.
        if (isAppliedEncryptionPolicy && !isAppliedGear) {
            return true;
        } else {
            return false;
        }
    }

    private void requestLatestTimeStamp(int accountIdLaunched, boolean isScreenOff, boolean isInitialSync) {
        // Nothing is requested while block mode applies to this message type.
        if (isATTBlockMode("email-latest-timestamp-req") == true) {
            return;
        }
        sendData(new SAEmailJsonDM_FullSync.LatestTimeStmapRequestMessage(getSeqId(),
                accountIdLaunched, isScreenOff, isInitialSync));
    }

    /**
     * The result always holds exactly one entry. If parsing fails before accountId is read, the
     * key is -1. Item ids parsed before a failure are kept.
     */
    private HashMap<Integer, ArrayList<Integer>> parseFetchMailsReq(String data) {
        SAEmailNotiLogs.LogD(TAG, "parseFetchMailsReq()");
        HashMap<Integer, ArrayList<Integer>> returner = new HashMap<Integer, ArrayList<Integer>>();
        ArrayList<Integer> itemList = new ArrayList<Integer>();
        int accountId = -1;
        try {
            JSONObject jsonRoot = new JSONObject(data);
            accountId = jsonRoot.getInt("accountId");
            JSONObject jParam = jsonRoot.getJSONObject("param");
            JSONArray jItemIds = jParam.getJSONArray("itemId");
            if (jItemIds != null) {
                for (int i = 0; i < jItemIds.length(); i++) {
                    itemList.add(jItemIds.getInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        returner.put(accountId, itemList);
        return returner;
    }

    /**
     * Accounts with sync turned off are left out. A parse error mid-array keeps the accounts read
     * so far, so an empty map means nothing is to be sent.
     */
    private HashMap<Integer, Long> parseLatestTimeStampRes(String data) {
        HashMap<Integer, Long> returner = new HashMap<Integer, Long>();
        try {
            JSONObject jsonRoot = new JSONObject(data);
            JSONArray jAccounts = jsonRoot.getJSONArray("accounts");
            for (int i = 0; i < jAccounts.length(); i++) {
                JSONObject accounts = (JSONObject) jAccounts.get(i);
                int id = accounts.getInt("id");
                if (SAEmailUtils.isAccountSyncOff(id, sContext)) {
                    continue;
                }
                long timeStamp = accounts.getLong("timestamp");
                returner.put(id, timeStamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returner;
    }

    /**
     * Returns true if any account had at least one mail sent. The hidden-body decision is
     * re-evaluated for each account.
     */
    private boolean sendAllEmailsAfterTimestamp(HashMap<Integer, Long> timeStamps, long latestTimeStamp,
            Context context) {
        boolean isSendEvent = false;
        for (int accId : timeStamps.keySet()) {
            long timeStamp = timeStamps.get(accId);
            long modifiedTimestamp = SAEmailUtils.getModifiedTimestampForReceivedInd(timeStamp, latestTimeStamp);
            Uri rawUri = SAEmailConfig.getMessageUri();
            String[] projection = SAEmailConfig.MSG_PROJECTION;
            String selection = SAEmailConfig.PER_ACCOUNT_INBOX_EMAIL_SELECTION;
            // The values fill PER_ACCOUNT_INBOX_EMAIL_SELECTION in order: account id first, then
            // the adjusted timestamp.
            String[] selectionArgs = new String[] { Integer.toString(accId), Long.toString(modifiedTimestamp) };
            String sortOrder = "timestamp DESC";

            boolean isSent = sendOneAccountEmails(context, accId, isHiddenBodyData(), "email-received-ind", rawUri,
                    projection, selection, selectionArgs, sortOrder);
            if (!isSendEvent && isSent) {
                isSendEvent = isSent;
            }
        }
        return isSendEvent;
    }

    private boolean sendOneAccountEmails(Context context, int accountId, boolean isHiddenBody,
            String objectStr, Uri rawUri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        boolean isSendEvent = false;

        // The block check always uses the received-ind type, whatever objectStr this call sends
        // under.
        if (isATTBlockMode("email-received-ind")) {
            return false;
        }

        SAEmailDataEmail dataEmail = new SAEmailDataEmail(context);
        SAEmailDataEmail.PartialAccountInfo partialInfo = dataEmail.getPartialAccountInfo(accountId);
        ArrayList<SAEmailJsonDM_FullSync.EmailItem> emaillist = new ArrayList<SAEmailJsonDM_FullSync.EmailItem>();
        Cursor cursor = null;
        try {
            cursor = sContext.getContentResolver().query(rawUri, projection, selection, selectionArgs, sortOrder);
            // Returning here still closes the cursor in finally. The list is empty, so nothing is
            // flushed.
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                return isSendEvent;
            }
            // The result is true whenever the query matched rows, even if building or sending a
            // later batch failed.
            isSendEvent = (cursor.getCount() > 0);
            for (int i = 0; i < cursor.getCount(); i++) {
                SAEmailJsonDM_FullSync.EmailItem emailItem = new SAEmailJsonDM_FullSync.EmailItem();
                emailItem.m_item_db_id = cursor.getInt(cursor.getColumnIndex("_id"));
                emailItem.m_main_text = dataEmail.modifyString(
                        cursor.getString(cursor.getColumnIndex("subject")));
                emailItem.m_email_address = cursor.getString(cursor.getColumnIndex("fromList"));
                emailItem.m_date_time = cursor.getLong(cursor.getColumnIndex("timeStamp"));
                emailItem.m_is_read = cursor.getLong(cursor.getColumnIndex("flagRead")) == 1;
                // IT-policy accounts report the flagStatus column in the favorite field instead of
                // flagFavorite.
                if (partialInfo.imIsITPolicyAccount == true) {
                    emailItem.m_favorite = cursor.getInt(cursor.getColumnIndex("flagStatus"));
                } else {
                    emailItem.m_favorite = cursor.getInt(cursor.getColumnIndex("flagFavorite"));
                }
                emailItem.m_irm = cursor.getInt(cursor.getColumnIndex("IRMLicenseFlag"));
                // 0x100 marks an SMS message type
                emailItem.m_is_sms = (cursor.getInt(cursor.getColumnIndex("messageType"))
                        & 0x100) == 0x100;
                emailItem.toList = cursor.getString(cursor.getColumnIndex("toList"));
                emailItem.ccList = cursor.getString(cursor.getColumnIndex("ccList"));
                emailItem.m_account_id = cursor.getInt(cursor.getColumnIndex("accountKey"));
                emaillist.add(emailItem);

                // Emails go out in batches of 50. For example, 120 rows are sent as 50, 50, and
                // then the last 20 after the cursor is closed. Each batch needs bodies and final
                // fields filled in before it is sent.
                if (emaillist.size() == 50) {
                    emaillist = getMessageBody(context, dataEmail, emaillist);
                    emaillist = makeFinalDataSet(emaillist, dataEmail, partialInfo, isHiddenBody);
                    sendEmailData(objectStr, emaillist);
                    emaillist.clear();
                }
                if (cursor.moveToNext() != true) {
                    break;
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "sendOneAccountEmails : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        // This also flushes a partial batch when the loop ended early on an exception. The cursor
        // is already closed here, so this step must not read it.
        if (emaillist.size() != 0) {
            emaillist = getMessageBody(context, dataEmail, emaillist);
            emaillist = makeFinalDataSet(emaillist, dataEmail, partialInfo, isHiddenBody);
            sendEmailData(objectStr, emaillist);
            emaillist.clear();
        }

        return isSendEvent;
    }

    private ArrayList<SAEmailJsonDM_FullSync.EmailItem> getMessageBody(Context context,
            SAEmailDataEmail dataEmail, ArrayList<SAEmailJsonDM_FullSync.EmailItem> emailList) {

        String[] bodyProjection = null;
        Uri bodyuri;
        int bodyCount;
        Cursor cursor = null;
        StringBuffer selection = new StringBuffer();
        for (int j = 0; j < emailList.size(); j++) {
            // Builds "messageKey = 12 OR messageKey = 15", one term per item in this batch.
            selection.append("messageKey" + " = ");
            selection.append(emailList.get(j).m_item_db_id);
            if (j < emailList.size() - 1) {
                selection.append(" OR ");
            }
        }

        bodyuri = SAEmailConfig.getBodyUri();
        String bodySelection = selection.toString();
        try {
            cursor = sContext.getContentResolver().query(bodyuri, bodyProjection, bodySelection, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                bodyCount = cursor.getCount();
                int i = 0;
                // Body rows are matched back by index into emailList. A row's text is read only
                // when getMessageBodyPosition returns something other than -1. On an exception the
                // list is returned with whatever bodies were already filled.
                for (i = 0; i < emailList.size(); i++) {
                    SAEmailJsonDM_FullSync.EmailItem emailItem = emailList.get(i);
                    emailItem.body_position = dataEmail.getMessageBodyPosition(emailItem.m_item_db_id, cursor);
                    if (emailItem.body_position != -1) {
                        emailItem.plain_text = cursor.getString(cursor.getColumnIndex("textContent"));
                        emailItem.html_text = cursor.getString(cursor.getColumnIndex("htmlContent"));
                    }
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getMessageBody : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        return emailList;
    }

    private ArrayList<SAEmailJsonDM_FullSync.EmailItem> makeFinalDataSet(ArrayList<SAEmailJsonDM_FullSync.EmailItem> emaillist,
            SAEmailDataEmail dataEmail,
            SAEmailDataEmail.PartialAccountInfo partialInfo, boolean isHiddenBody) {
        ArrayList<SAEmailJsonDM_FullSync.AttachDataList> tempAttachDataList;
        boolean isImageTag = false;
        int attached_num = 0;
        JSONArray toListArray;
        JSONArray ccListArray;
        String textMessage;
        StringBuilder sb;

        if (emaillist.size() != 0) {
            for (int i = 0; i < emaillist.size(); i++) {
                SAEmailJsonDM_FullSync.EmailItem item = emaillist.get(i);
                tempAttachDataList = new ArrayList<SAEmailJsonDM_FullSync.AttachDataList>();
                ArrayList<SAEmailJsonDM_FullSync.ImageDataList> imageDataLList = new ArrayList<SAEmailJsonDM_FullSync.ImageDataList>();
                // "<tag:thisisover-1>" is the default marker and is also appended after a complete
                // body. "<tag:thisisover500>" replaces it when the body was cut to 500 chars.
                // "<tag:thisisover0>" is used when there is no text but the account email size is
                // nonzero.
                textMessage = "<tag:thisisover-1>";
                if (isHiddenBody == false) {
                    String plainEmailTxt;
                    tempAttachDataList = dataEmail.getAttachInfo(item.m_item_db_id);
                    attached_num = tempAttachDataList.size();
                    isImageTag = false;
                    if (item.body_position != -1) {
                        String htmlEmailTxt = item.html_text;
                        plainEmailTxt = item.plain_text;
                        // HTML content, when present, replaces the plain text and decides the
                        // image flag.
                        if (htmlEmailTxt != null) {
                            plainEmailTxt = SAEmailDataEmailSnippet.fromHtmlTextWithImage(htmlEmailTxt,
                                    htmlEmailTxt.length());
                            isImageTag = SAEmailUtils.parseHtmlATag(htmlEmailTxt.toUpperCase());
                            if (isImageTag) {
                                SAEmailNotiLogs.LogD(TAG, "body has image");
                            } else {
                                SAEmailNotiLogs.LogD(TAG, "body does not contain image");
                            }
                        }
                        if (plainEmailTxt != null) {
                            final boolean isMaxMsgLength = dataEmail.isMaxMsgLength(plainEmailTxt);
                            if (isMaxMsgLength) {
                                char[] messageMark = plainEmailTxt.toCharArray();
                                StringBuilder sbTemp = new StringBuilder();
                                // Only the first 500 chars are kept. A 1200-char body becomes 500
                                // chars plus the over-500 marker. min() covers text shorter than
                                // 500 that isMaxMsgLength still flags.
                                final int minLength = Math.min(500, messageMark.length);
                                char[] charArrTemp = new char[500];
                                for (int k = 0; k < minLength; k++) {
                                    charArrTemp[k] = messageMark[k];
                                }
                                sbTemp.append(charArrTemp, 0, minLength);
                                sbTemp.append("<tag:thisisover500>");
                                plainEmailTxt = sbTemp.toString();
                            } else if (!isMaxMsgLength) {
                                if (!plainEmailTxt.equals("")) {
                                    sb = new StringBuilder();
                                    sb.append(plainEmailTxt);
                                    sb.append("<tag:thisisover-1>");
                                    plainEmailTxt = sb.toString();
                                }
                            }
                        }
                    } else {
                        plainEmailTxt = "";
                    }
                    // Inline images are looked up from cid references in the final text, which
                    // already carries its marker.
                    if (plainEmailTxt != null && !plainEmailTxt.equals("")) {
                        imageDataLList = dataEmail.getImageData(
                                SAEmailUtils.parseImageDatafromCid(plainEmailTxt),
                                item.m_item_db_id);
                        textMessage = plainEmailTxt;
                    } else if (partialInfo.imEmailSize != 0) {
                        textMessage = "<tag:thisisover0>";
                    }
                } else {
                    // A hidden body sends empty text, zero attachments and no image flag. The
                    // attachment and image lists stay empty.
                    textMessage = "";
                    attached_num = 0;
                    isImageTag = false;
                }

                int recipientsCount = 0;
                toListArray = new JSONArray();
                ccListArray = new JSONArray();

                if (item.toList != null) {
                    String[] tmpToList = null;
                    // Addresses are separated by the \1 control character. An empty field still
                    // splits into one element and counts as one recipient.
                    tmpToList = item.toList.split("\1");
                    for (int j = 0; j < tmpToList.length; j++) {
                        toListArray.put(tmpToList[j]);
                        recipientsCount++;
                    }
                }
                if (item.ccList != null) {
                    String[] tmpCCList = null;
                    tmpCCList = item.ccList.split("\1");
                    for (int j = 0; j < tmpCCList.length; j++) {
                        ccListArray.put(tmpCCList[j]);
                        recipientsCount++;
                    }
                }

                item.m_attached_num = attached_num;
                item.m_photo = "";
                item.m_device_launch = "com.android.email";
                item.m_accessory_launch = "";
                item.m_has_image = isImageTag;
                item.m_type_distinguish = false;
                // The count spans To and Cc together. For example, To "a\1b" with no Cc gives 2,
                // which is multiple.
                item.m_is_multiple_recipients = recipientsCount > 1
                        ? true
                        : false;
                item.m_numberlist = dataEmail.getPhoneNumbers(-1);
                item.m_text_message = dataEmail.modifyString(textMessage);
                item.m_contact_name = "";
                item.m_imagelist = imageDataLList;
                item.m_attachslist = tempAttachDataList;
                item.m_to_list_array = toListArray;
                item.m_cc_list_array = ccListArray;
                item.m_account_name = partialInfo.imAccountName;
                item.m_display_name = partialInfo.imDisplayName;
                item.m_is_eas = partialInfo.imIsProtocolEasAccount;
                item.m_is_itpolicy = partialInfo.imIsITPolicyAccount;
                item.m_alert_type = partialInfo.imAlertType;
            }
        }
        return emaillist;
    }

    /**
     * An account is skipped when the destination timestamp is -1 or no state list comes back. Only
     * accounts with states appear in the result.
     */
    private HashMap<Integer, ArrayList<SAEmailJsonDM_FullSync.EmailState>> getStatesBeforeTimestamp(
            HashMap<Integer, Long> timeStamps, long latestTimeStamp,
            Context context) {
        HashMap<Integer, ArrayList<SAEmailJsonDM_FullSync.EmailState>> stateInfo = new HashMap<Integer, ArrayList<SAEmailJsonDM_FullSync.EmailState>>();
        SAEmailDataEmail dataEmail = new SAEmailDataEmail(context);

        for (int accId : timeStamps.keySet()) {
            long onedayBeforeTimeStamp = timeStamps.get(accId);
            long destinationTimestamp = SAEmailUtils.getDestinationTimestampForExistStateInd(
                    onedayBeforeTimeStamp, latestTimeStamp);
            if (destinationTimestamp == -1) {
                continue;
            }
            ArrayList<SAEmailJsonDM_FullSync.EmailState> statesForEach = dataEmail.getStatesForEachAccount(accId,
                    onedayBeforeTimeStamp, destinationTimestamp);
            if (statesForEach != null) {
                stateInfo.put(accId, statesForEach);
            }
        }
        return stateInfo;
    }
   
    private void sendMailsAndStatesToGear(HashMap<Integer, Long> timestamps,
            boolean isScreenOnOrPhoneUsing, boolean isInitSync) {

        ArrayList<Integer> notExistA = null;
        long before31daysTimestamp = SAEmailUtils.getBefore31daysTimestamp();
        boolean isScreenOff = !isScreenOnOrPhoneUsing;
        
        boolean isAlert = isAlerted();
        
        // On init sync the zero-timestamp scan is skipped because a full send follows anyway.
        if (!isInitSync) {
            //check accounts which are not exist on database. 
            for (int accountId : timestamps.keySet()) {
                if (timestamps.get(accountId) == 0) {
                    if (notExistA == null) {
                        notExistA = new ArrayList<Integer>();
                    }
                    notExistA.add(accountId);
                }
            }
        }
        //If latest timestamp is 0 and it is not existed in database,
        //we have to send mail to gear, not state info.  
        if (isInitSync || isScreenOff || notExistA != null
                || !canSendMsgAlsoWhileUsingPhone() && isAlert) {
                
            send3Messages(timestamps, before31daysTimestamp);
                            
            // The alert flag is cleared only after a full send, so one held-back alert forces
            // exactly one full send.
            if (isAlert) {
                updateIsAlerted(false);
            }            
        } else {
            if (isSendStateNeeded()) {
                sendStatesBeforeTimestampToGear(timestamps, before31daysTimestamp);
            }            
        }

        // Runs on both branches, so changed account data is checked after every sync.
        sendAccountDataIfChanged(false);
    }

    /**
     * Order matters: emails first, then states, and notifications only when at least one email was
     * sent.
     */
    private void send3Messages(HashMap<Integer, Long> timestamps,
            long before31daysTimestamp) {

        boolean isEmailsExist = sendAllEmailsAfterTimestamp(timestamps,
                before31daysTimestamp, sContext);
        sendStatesBeforeTimestampToGear(timestamps, before31daysTimestamp);
        if (isEmailsExist) {
            sendAllNotisToGear();
        }
    }

    private void sendStatesBeforeTimestampToGear(HashMap<Integer, Long> timestamps,
            long before31daysTimestamp) {
        // Returning here also leaves the send-state-needed flag set, because the flag is cleared
        // only at the end.
        if (isATTBlockMode("email-exist-state-ind")) {
            return;
        }

        HashMap<Integer, ArrayList<SAEmailJsonDM_FullSync.EmailState>> emailStateMap = getStatesBeforeTimestamp(
                timestamps, before31daysTimestamp, sContext);

        if (emailStateMap.size() > 0) {
            ArrayList<SAEmailJsonDM_FullSync.EmailState> emails;
            Set<Integer> accounts = emailStateMap.keySet();
            for (Integer acc : accounts) {
                emails = emailStateMap.get(acc);
                sendEmailStateData(emails, timestamps.get(acc), acc);
            }
        }

        // The flag is cleared even when no account had states to send.
        updateSendStateNeeded(false);
    }

    private void sendAllNotisToGear() {
        if (isATTBlockMode("email-noti-ind")) {
            return;
        }
        if (!isEmailNotiEnabled()) {
            SAEmailNotiLogs.LogD(TAG, "don't send noti-ind, return");
            return;
        }

        SAEmailDataEmail emailDB = new SAEmailDataEmail(sContext);
        if (SAEmailConfig.isAfterOOSEmail(sContext) && !emailDB.isEmailSettingsNotiEnabled()) {
            SAEmailNotiLogs.LogD(TAG, "Email settings notification off so don't send noti-ind, return");
            return;
        }

        ArrayList<Integer> emailNotiList;
        if(SAEmailConfig.isOneApkEmail()) {
            emailNotiList = emailDB.getSyncOnShowingInboxNotisFromNotiDb();
        } else {
            emailNotiList = getAllNotiFromArray();
        }
        
        boolean doAlert = true;
        // The notification list is still sent when the screen is on. Only the alert is suppressed.
        if (cannotSyncDueToScreenIsOn()) {
            doAlert = false;
            SAEmailNotiLogs.LogD(TAG, "Screen is ON but canSendMsgAlsoWhileUsingPhone is OFF,, so doAlert is false case");
        }
        sendEmailNotiData(emailNotiList, doAlert);

    }
    
    private ArrayList<Integer> getAllNotiFromArray() {
        ArrayList<Integer> emailNotiList = new ArrayList<Integer>();
        // Same lock as updateNotiArray, so the snapshot never sees a half-merged account list.
        synchronized (mShowingNotisOnDevice) {
            for (int acc : mShowingNotisOnDevice.keySet()) {
                SAEmailLightStorage.ShowingNotificationsOnDevice notis = mShowingNotisOnDevice
                        .get(acc);
                for (int i = 0; i < notis.size(); i++) {
                    emailNotiList.add(notis.get(i));
                }
            }
        }
        return emailNotiList;
    }

    /**
     * Resets only the capability flags. gearName and the policy list keep their values.
     */
    private void initSupportedList() {
        sGearSupportList.isSyncableIgnoreNotiSetting = false;
        sGearSupportList.isAckSupport = false;
        sGearSupportList.isSyncOffSupport = false;
        sGearSupportList.isSupportFullSync = false;
    }

    /**
     * Each key is read in its own try block, so a missing or badly typed key leaves only that
     * field unchanged. Returns force-sync, which is false when it is absent or the message has no
     * "param". Sync-off account ids are appended to the caller's list. A bad element stops the
     * list there, but the ids before it are kept.
     */
    private boolean parseInitMessage(String data, ArrayList<Integer> accountList) {
        JSONObject object = null;
        boolean isInitSync = false;
        // If parsing fails, object stays null. All support flags then keep their previous values,
        // and false is returned.
        try {
            JSONObject rootObject = new JSONObject(data);
            object = rootObject.getJSONObject("param");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (object != null) {
            try {
                sGearSupportList.isAckSupport = object
                        .getBoolean("ack-support");
            } catch (JSONException e) {
                SAEmailNotiLogs.LogD(TAG, e.getMessage());
            }
            try {
                sGearSupportList.isSyncOffSupport = object
                        .getBoolean("sync-off-support");
            } catch (JSONException e) {
                SAEmailNotiLogs.LogD(TAG, e.getMessage());
            }
            try {
                sGearSupportList.isSupportFullSync = object.getBoolean("full-sync-support");
            } catch (JSONException e) {
                SAEmailNotiLogs.LogD(TAG, e.getMessage());
            }
            try {
                sGearSupportList.gearName = object
                        .getString("device-name");
            } catch (JSONException e) {
                SAEmailNotiLogs.LogD(TAG, e.getMessage());
            }
            try {
                if (object.has("force-sync"))
                    isInitSync = object
                            .getBoolean("force-sync");
                else
                    isInitSync = false;
            } catch (JSONException e) {
                SAEmailNotiLogs.LogD(TAG, e.getMessage());
            }
            try {
                JSONArray list = object
                        .getJSONArray("sync-off-account-id");
                if (list != null) {
                    int len = list.length();
                    for (int i = 0; i < len; i++) {
                        accountList.add(list.getInt(i));

                    }
                }
            } catch (JSONException e) {
                SAEmailNotiLogs.LogD(TAG, e.getMessage());
            }
            try {
                String support = object.getString("support");
                SAEmailNotiLogs.LogD(TAG, "support :  " + support);
                // This is a substring test, and it can only turn the flag on. Clearing the flag is
                // left to initSupportedList.
                if (support != null && support.contains("notiEnabled"))
                    sGearSupportList.isSyncableIgnoreNotiSetting = true;
            } catch (JSONException e) {
                SAEmailNotiLogs.LogD(TAG,  e.getMessage());
            }
            try {
                // getJSONObject throws when "policySet" is absent, so the earlier policy list is
                // kept in that case.
                JSONObject policySet = object.getJSONObject("policySet");
                if (policySet != null) {
                    readGearPolicyList(policySet, false);
                }
            } catch (JSONException e) {
                SAEmailNotiLogs.LogD(TAG,  e.getMessage());
            }
        }
        SAEmailNotiLogs.LogD(TAG, "ack-support :  " + sGearSupportList.isAckSupport);
        SAEmailNotiLogs.LogD(TAG, "sync-off-support :  " + sGearSupportList.isSyncOffSupport);
        SAEmailNotiLogs.LogD(TAG, "notiEnabled :  " + sGearSupportList.isSyncableIgnoreNotiSetting);
        SAEmailNotiLogs.LogD(TAG, "fullsync :  " + sGearSupportList.isSupportFullSync);
        return isInitSync;
    }

    /**
     * With reset false the list is rebuilt; with reset true new values are merged into it. Only
     * names from PolicyDataSet are read. A non-boolean value stops the loop, and the entries read
     * before it are kept.
     */
    private void readGearPolicyList(JSONObject policySet, boolean reset) {
        if (!reset)
            sGearSupportList.policySupportList.clear();
        
        String[] policies = SAEmailJsonDM_DeviceToGear.PolicyDataSet.getPolicyNames();
        try {
            for (String policy : policies) {
                if (policySet.has(policy))
                    sGearSupportList.policySupportList.put(policy, policySet.getBoolean(policy));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing "param" or "toList" throws, the exception is caught, and nothing is launched. The
     * target composer depends on which email package layout the config reports.
     */
    private void handleLaunchComposerReq(String data) {
        SAEmailNotiLogs.LogD(TAG, "launchComposerActivity()");
        try {
            JSONObject rootObject = new JSONObject(data);
            JSONObject param = rootObject.getJSONObject("param");
            JSONArray toArray = param.getJSONArray("toList");
            String[] to;
            if (toArray != null) {
                to = new String[toArray.length()];
                for (int i = 0; i < toArray.length(); i++) {
                    to[i] = toArray.getString(i);
                }
            } else {
                to = new String[0];
            }
            Intent in = new Intent();

            if (SAEmailConfig.isNewEmail()) {
                ComponentName componentName;
                if (SAEmailConfig.isOneApkEmail()) {
                    componentName = new ComponentName(
                            "com.samsung.android.email.provider",
                            "com.samsung.android.email.composer.activity.MessageCompose");
                } else {
                    componentName = new ComponentName(
                            "com.samsung.android.email.composer",
                            "com.samsung.android.email.composer.activity.MessageCompose");
                }
                in.setComponent(componentName);
            } else {
                in.setClassName("com.android.email",
                        "com.android.email.activity.MessageCompose");
            }
            in.setAction(Intent.ACTION_SEND);
            in.putExtra(Intent.EXTRA_EMAIL, to);
            addDefaultFlag(in);
            dismissKeyguard();
            sContext.startActivity(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Probes three email packages in a fixed order, and the first one found supplies the version.
     * The result is also stored in the static mIsReplySupport.
     */
    public static boolean checkEmailVersion(Context context) {
        int nVer = -1;
        try {
            PackageInfo pckInfo = context.getPackageManager()
                    .getPackageInfo("com.android.email",
                            PackageManager.GET_META_DATA);
            SAEmailNotiLogs.LogD(TAG, "Email is legacy type.");
            nVer = pckInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            try {
                PackageInfo pckInfo = context.getPackageManager()
                        .getPackageInfo("com.samsung.android.email.sync", PackageManager.GET_META_DATA);
                SAEmailNotiLogs.LogD(TAG, "Email is 5APK type.");
                nVer = pckInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                try {
                    PackageInfo pckInfo = context.getPackageManager()
                            .getPackageInfo("com.samsung.android.email.provider", PackageManager.GET_META_DATA);
                    SAEmailNotiLogs.LogD(TAG, "Email is one apk type.");
                    nVer = pckInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e2) {
                    e2.printStackTrace();
                    SAEmailNotiLogs.LogD(TAG, "Email type is ambiguous.");
                }
            }
        }
        // nVer stays -1 when no package is found, which counts as no reply support. For example,
        // 4420000 gives false and 4420001 gives true.
        if (nVer <= 4420000)
            mIsReplySupport = false;
        else
            mIsReplySupport = true;
        SAEmailNotiLogs.LogD(TAG, "Email  ReplySupport :" + mIsReplySupport);
        return mIsReplySupport;
    }

    private boolean write(String to, String data) {
        return write(to, data, null);
    }

    /**
     * "to" must be a decimal connection id, or parseInt throws NumberFormatException. Nothing is
     * queued while the connection map is null.
     */
    private boolean write(String to, String data, SAEmailJsonDataModel.SendFinishedListener listener) {
        if (mConnectionsMap != null) {
            int connectionId = Integer.parseInt(to);
            SAEmailJsonDataModel.SendMessageStruct messageStruct = new SAEmailJsonDataModel.SendMessageStruct(to, 0,
                    data, listener);
            Message message = mSendHandler
                    .obtainMessage(0, connectionId);
            // The send struct replaces the obj set by obtainMessage, so the handler receives the
            // struct as the payload.
            message.obj = messageStruct;
            mSendHandler.sendMessage(message);
        }
        return false;
    }



    /**
     * True means the screen-off sync can be skipped. That holds only when no state send is pending
     * and either sending during phone use is allowed or no alert was held back.
     */
    private boolean isScreenOffButDoNotHaveToSync() {
        if (!isSendStateNeeded()) {
            SAEmailNotiLogs.LogD(TAG, "there was no launching email while screen is on");
            if (canSendMsgAlsoWhileUsingPhone()) {
                SAEmailNotiLogs.LogD(TAG,
                        "canSendMsgAlsoWhileUsingPhone is ON, so don't need to sync when screen is off, return");
                return true;
            }

            if (!isAlerted()) {
                SAEmailNotiLogs.LogD(TAG, "there was no alert while screen is on, return");
                return true;
            }
        }

        return false;
    }

    /**
     * True means the notification is not forwarded now. In the alert case it also marks isAlerted,
     * so the next screen-off sync does a full send.
     */
    private boolean isReturnCaseForComeIn(int itemId, int accountId, boolean isInitSync) {
        boolean ret = false;
        // account notification ids start at 0x40000000
        if (itemId < 1073741824) {
            SAEmailNotiLogs.LogD(TAG, "notiId is wrong");
            ret = true;
        } else if (SAEmailUtils.isAccountSyncOff(accountId, sContext)) {
            ret = true;
        } else if (isAlertedCase(isInitSync)) {
            updateIsAlerted(true);
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Wear-off is checked before screen-on. The screen-on case holds back the send unless this is
     * an init sync for a gear without full-sync support.
     */
    private boolean isAlertedCase(boolean isInitSync) {
        if (cannotSyncDueToGearWearOff()) {
            SAEmailNotiLogs.LogD(TAG,
                    "wear off status, so set isAlerted as true");
            return true;
        }

        if (cannotSyncDueToScreenIsOn()) {
            SAEmailNotiLogs.LogD(TAG,
                    "Screen is ON but canSendMsgAlsoWhileUsingPhone is OFF, so set isAlerted as true");
            if (!isInitSync || isSupportFullSync()) {
                return true;
            } else {
                SAEmailNotiLogs.LogD(TAG, "but this is S2 VP1 isInitSync case, ret = false");
            }
        }

        return false;
    }

    private void NewMessageNotiComeIn(Intent in) {
        SAEmailNotiLogs.LogD(TAG, "NewMessageNotiComeIn()");
        String packageName = in.getStringExtra("NOTIFICATION_PACKAGE_NAME");
        int[] itemIdList = in.getIntArrayExtra("NOTIFICATION_ITEM_ID");
        int notiId = in.getIntExtra("NOTIFICATION_ID", 0);
        boolean distinguish = in.getBooleanExtra(
                "NOTIFICATION_TYPE_DISTINGUISH", true);
        // The intent's init-sync flag is honoured only for gears without full-sync support.
        boolean isInitSync = !isSupportFullSync() ? in.getBooleanExtra("NOTIFICATION_INIT_SYNC", false) : false;
        // For example, notiId 1073741827 gives accountId 3.
        int accountId = notiId - 1073741824;

        boolean isPolicyAccount = new SAEmailDataEmail(sContext).isItPolicyAccount(accountId);
        
        if (packageName == null) {
            packageName = "";
        }

        // Replaced with a one-element array so the logging and later calls always get a non-null
        // array.
        if (itemIdList == null) {
            itemIdList = new int[]{0};
        }
        
        SAEmailNotiLogs.LogD(TAG, "Before check Item id: " + packageName + "-_-" + itemIdList.length + "-_-" + distinguish + "-_-" + notiId + "-_-" + isPolicyAccount);
        SAEmailNotiLogs.LogD(TAG, "NotiComeIn() isSyncableIgnoreNotiSetting : "  + sGearSupportList.isSyncableIgnoreNotiSetting);
        
        // Tracking happens before the return check, so even notifications that are held back are
        // recorded.
        if (!SAEmailConfig.isOneApkEmail()) {
            if (isSupportFullSync()){
            updateNotiArray(accountId, itemIdList);
            }
        }

        if (isReturnCaseForComeIn(notiId, accountId, isInitSync)) {
            if (!isSupportFullSync() && isAlerted()) {
                saveMsgToAlertedDB(accountId, itemIdList);
            }
            return;
        }

        // Full-sync gears get only a timestamp request. Other gears get the alerted emails
        // directly, after ids already sent are filtered out.
        if (isSupportFullSync()) {
            requestLatestTimeStamp(accountId,false, false);
        } else {
            if (sGearSupportList.isSyncableIgnoreNotiSetting || isEmailNotiEnabled()) {
                ArrayList<Integer> itemIds = checkItemAlreadySent(accountId, itemIdList);
                if (itemIds.isEmpty()) {
                    return;
                }
                saveAlreadySentItems(accountId, itemIds);
                sendOneAccountAlertedEmailsForS2VP1(sContext, accountId, itemIds,
                        isHiddenBodyData());
            }
        }

    }

    /**
     * For example, with the new email UI package 268435461 gives 5; otherwise 1073741827 gives 3.
     * Ids below the start value give -1.
     */
    private int getAccountIdFromNotiId(Intent in, Context context) {
        String packageName = in.getStringExtra("NOTIFICATION_PACKAGE_NAME");
        int itemId = in.getIntExtra("NOTIFICATION_ID", 0);
        int startId;
        if (SAEmailConfig.isNewEmail(context) && "com.samsung.android.email.ui".equals(packageName)){
            startId = 268435456;
        } else {
            startId = 1073741824;
        }
        
        if (itemId >= startId) {
            return itemId - startId;
        } 
        
        return -1;
    }

    /**
     * Merges ids into the account's list without duplicates and keeps their arrival order. A null
     * array drops the account's whole list.
     */
    private void updateNotiArray(int accountId, int[] itemIds) {
        synchronized (mShowingNotisOnDevice) {
            if (itemIds == null) {
                SAEmailNotiLogs.LogD(TAG, "clear all noti for acc : " + accountId);
                mShowingNotisOnDevice.remove(accountId);
                return;
            }
            SAEmailLightStorage.ShowingNotificationsOnDevice notifyList = mShowingNotisOnDevice.get(accountId);
            if (notifyList != null) {
                for (int i = 0; i < itemIds.length; i++) {
                    boolean isduplicated = false;
                    for (int j = 0; j < notifyList.size(); j++) {
                        if (itemIds[i] == notifyList.get(j)) {
                            isduplicated = true;
                            break;
                        }
                    }
                    if (!isduplicated) {
                        notifyList.add(itemIds[i]);
                    }
                }
            } else {
                notifyList = new SAEmailLightStorage.ShowingNotificationsOnDevice();
                for (int i = 0; i < itemIds.length; i++) {
                    notifyList.add(itemIds[i]);
                    mShowingNotisOnDevice.put(accountId, notifyList);
                }
            }
        }
    }

    /**
     * If originalMsgId cannot be read, it stays 0 and the response is still sent. A null or empty
     * cursor marks the message as deleted, while a query exception leaves isDeleted false.
     */
    private void sendEASmailInfoResponse(String data) {
        SAEmailNotiLogs.LogD(TAG, "sendEASmailInfoResponse()");
        long originalMsgId = 0;
        try {
            JSONObject json = new JSONObject(data);
            JSONObject param = json.getJSONObject("param");
            originalMsgId = param.getLong("originalMsgId");
        } catch (JSONException e) {
            SAEmailNotiLogs.LogE(TAG, "sendEASmailInfoResponse1 : " + e.toString());
        }
        
        Uri mesageUri = SAEmailConfig.getMessageUri();
        // originalMsgId is a long, so only digits reach the selection string.
        String where = "_id=" + originalMsgId;
        Cursor c = null;
        boolean isDeleted = false;
        try {
            c = sContext.getContentResolver().query(mesageUri, null, where, null, null);
            if(c == null || c.getCount() <= 0) {
                isDeleted = true;
            }
        } catch (Exception e) {
        	SAEmailNotiLogs.LogE(TAG, "sendEASmailInfoResponse2 : " + e.toString());
        } finally {
        	SAEmailUtils.closeCursor(c);
        }
        int irmFlag = IRMEnforcer.getInstance(sContext)
				.getIRMLicenseFlag(originalMsgId);
        SAEmailJsonDM_GearAndDevice.MultiMsgResponseParam param = new SAEmailJsonDM_GearAndDevice.MultiMsgResponseParam(isDeleted, irmFlag,
                originalMsgId);
        SAEmailJsonDM_GearAndDevice.MultiMsgResponseMessage message = new SAEmailJsonDM_GearAndDevice.MultiMsgResponseMessage(
                param, getSeqId());
        sendData(message);
    }

    /**
     * As in sendEASmailInfoResponse, an unreadable id falls back to 0 and a response is still
     * sent.
     */
    private void sendQueryIRMRespense(String data) {
        SAEmailNotiLogs.LogD(TAG, "sendQueryIRMRespense()");
        long originalMsgId = 0;
        try {
            JSONObject json = new JSONObject(data);
            JSONObject param = json.getJSONObject("param");
            originalMsgId = param.getLong("originalMsgId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int irmFlag = IRMEnforcer.getInstance(sContext)
				.getIRMLicenseFlag(originalMsgId);
        SAEmailJsonDM_GearAndDevice.IRMMessageParam param = new SAEmailJsonDM_GearAndDevice.IRMMessageParam(irmFlag,
                originalMsgId);
        SAEmailJsonDM_GearAndDevice.IRMMessage message = new SAEmailJsonDM_GearAndDevice.IRMMessage(param, getSeqId());
        sendData(message);
    }

	private final static int MSET_DIRTY_FLAG = 262144;

	private void handleMoreoverReq(String data) {

		SAEmailNotiLogs.LogD(TAG, "sendMoreoverResponse()");

		boolean bSuccessed = true;

		long original_msg_id = 0;

		String account_id = "";
		String tempString = "";
		String tag_data = "";

		int last_index = 0;
		int start_index = -1;
		int tag_index = 0;

		String[] imageCids = null;
		try {
			JSONObject oParam = new JSONObject(data);
			JSONObject oParam2 = oParam.getJSONObject("param");
			original_msg_id = oParam2.getLong("original-msg-id");
			account_id =  oParam2.getString("account-id");
			last_index = oParam2.getInt("last-index");
			start_index = oParam2.getInt("start-index");
			JSONArray imageCid = oParam2.getJSONArray("imageCids");
			
			if (imageCid != null) {
				imageCids = new String[imageCid.length()];

				for (int i = 0; i < imageCid.length(); i++) {
					imageCids[i] = imageCid.getString(i);
				}
			}  
		} catch (JSONException e) {
            SAEmailNotiLogs.LogE(TAG, "handleMoreoverReq1 : " +e.toString());
			
		}
		ArrayList<SAEmailJsonDM_FullSync.ImageDataList> listImageDataList = new ArrayList<SAEmailJsonDM_FullSync.ImageDataList>();

		Uri uri = SAEmailConfig.getBodyUri();

		String mSelection = "messageKey=" +original_msg_id;
		String content = "";
		String htmlContent = "";
		Cursor cursor = null;
		try {
			cursor = sContext.getContentResolver().query(uri, null, mSelection,
													null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int textColumn = cursor.getColumnIndex("textContent");
					int htmlColumn = cursor.getColumnIndex("htmlContent");
					content = cursor.getString(textColumn);
					htmlContent = cursor.getString(htmlColumn);
				} 

			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "handleMoreoverReq2 : " +e.toString());
			bSuccessed = false;
			// Marker telling the gear that the body could not be read
			tempString = "<tag:thisisover-2>";
		} finally {
			SAEmailUtils.closeCursor(cursor);
		}

		if (bSuccessed) {
			// The HTML body, when present, takes precedence over the plain text
			if (htmlContent != null && !htmlContent.equals("")) {
				SAEmailNotiLogs.LogV(TAG,">>> has htmlMsg");
				String tempStr_test = SAEmailDataEmailSnippet.fromHtmlTextWithImage(htmlContent, htmlContent.length());
				if(SAEmailUtils.parseHtmlATag(htmlContent.toUpperCase()))
				{
					SAEmailNotiLogs.LogD(TAG,"body has image");
				}
				else
				{
					SAEmailNotiLogs.LogD(TAG,"body does not contain image");
				}
				content = tempStr_test;
			}
			if (content == null) {
				content = "";
			}
			SAEmailDataEmail oSAEmailDataEmail = new SAEmailDataEmail(sContext);
			List<String> cidList = SAEmailUtils.parseImageDatafromCid(content);

			if (imageCids != null) {
				for (int i = 0; i < imageCids.length; i++) {
					if (cidList.contains(imageCids[i])) {
						cidList.remove(imageCids[i]);
					}
				}
			}
			if (cidList.size() > 0) {
				listImageDataList = oSAEmailDataEmail.getImageData(cidList,
						original_msg_id);
			}

			char[] text_buf = content.toCharArray();
			SAEmailNotiLogs.LogV(TAG, ">>> tempString.length =  " + text_buf.length + " last_index  = "+last_index);
			if (last_index < 0) {
				last_index = 0;
			}
			if (text_buf.length < last_index) {
				last_index = text_buf.length;
				tag_index = -1;
			} else {
				tag_index = last_index;
			}

			SAEmailNotiLogs.LogV(TAG, ">>> tag_index" + tag_index);

			char[] text_buf2 = new char[last_index];

			for (int i = 0; i < last_index; i++) {
				text_buf2[i] = text_buf[i];
			}
			SAEmailNotiLogs.LogV(TAG, ">>> start_index" + start_index);
			if (start_index != -1) {
				SAEmailNotiLogs.LogV(TAG, ">>> start_index = " + start_index + " smallMsg.length = " + text_buf2.length);
				if (start_index >= 0 && start_index < text_buf2.length)
					tempString = new String(text_buf2, start_index,text_buf2.length - start_index);
			} else {
				tempString = new String(text_buf2, 0, text_buf2.length);
			}
			tag_data = "<tag:thisisover" + tag_index+ ">";
			tempString += tag_data;
			SAEmailNotiLogs.LogV(TAG, ">>> textContent " + tempString);
		}

		SAEmailJsonDM_GearAndDevice.MoreoverReqMessageParam oParam = new SAEmailJsonDM_GearAndDevice.MoreoverReqMessageParam(account_id,
				tempString, original_msg_id, listImageDataList);
		SAEmailJsonDM_GearAndDevice.MoreoverReqMessage oMessageResObj = new SAEmailJsonDM_GearAndDevice.MoreoverReqMessage(oParam, getSeqId());

		sendData(oMessageResObj);
	}

	private void sendInitResponse(
			List<SAEmailJsonDM_DeviceToGear.AccountInfo> listAccountInfoObj) {
		SAEmailNotiLogs.LogD(TAG, "sendInitResponse()");

		boolean bCanBack = checkEmailVersion(sContext);
		
		SAEmailNotiLogs.LogD(TAG, "LOGIN_ACCOUNTS_CHANGED_ACTION");

		JSONArray oArrayAccount = new JSONArray();
		try {
			for (SAEmailJsonDM_DeviceToGear.AccountInfo oAccountInfo : listAccountInfoObj) {
				oArrayAccount.put(oAccountInfo.toJSON());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SAEmailJsonDM_GearAndDevice.InitSyncMessageParam oMessage = null;
		JSONArray arrSupports = collectSupports();
		if (arrSupports != null && arrSupports.length() > 0) {
			oMessage = new SAEmailJsonDM_GearAndDevice.InitSyncMessageParam(sGearSupportList.isAckSupport,
					bCanBack, oArrayAccount, arrSupports);
		} else {
			oMessage = new SAEmailJsonDM_GearAndDevice.InitSyncMessageParam(sGearSupportList.isAckSupport,
					bCanBack, oArrayAccount);
		}
		String type = isSupportFullSync() ? "email-init-res" : "email-init-req";
		sendData(new SAEmailJsonDM_GearAndDevice.InitSyncMessage(type, oMessage, getSeqId()));
	}
	
	private void sendInitAccount( List<SAEmailJsonDM_DeviceToGear.AccountInfo> listAccountInfoObj)
	{
		sendAccountData(listAccountInfoObj);
	}

	private void handleShowOnDeviceInd(String strData) {
		SAEmailNotiLogs.LogD(TAG, "showOnDevice()");

		long original_msg_id = -1;
		try {
			JSONObject oParam = new JSONObject(strData);
			JSONObject oParam2 = oParam.getJSONObject("param");

			original_msg_id = oParam2.getLong("originalMsgId");		

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		if (SAEmailConfig.isNewEmail()) {
			if (SAEmailConfig.isOneApkEmail()) {
				intent.setComponent(new ComponentName(
						"com.samsung.android.email.provider",
						"com.samsung.android.email.ui.activity.MessageListXL"));
			} else {
				intent.setComponent(new ComponentName(
						"com.samsung.android.email.ui",
						"com.samsung.android.email.ui.activity.MessageListXL"));
			}
			intent.putExtra("MESSAGE_ID", original_msg_id);
		} else {
			intent.setClassName("com.android.email",
					"com.android.email.activity.Welcome");
			intent.setType("vnd.android.cursor.item/email");
			intent.putExtra("com.android.email.MessageView_message_id",
					original_msg_id);
			intent.putExtra("com.android.email.LogProvider",
					"com.android.email.LogProvider");
		}

		dismissKeyguard();
		try {
			addDefaultFlag(intent);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			sContext.startActivity(intent);
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "startActivity : " +"ActivityNotFoundException");
		}
	}

	private void sendOriginalMsgCheckResponse(String strData) {
		SAEmailNotiLogs.LogD(TAG, "sendOriginalMsgCheckResponse()");

		long original_msg_id = 0;

		try {
			JSONObject oParam = new JSONObject(strData);
			JSONObject oParam2 = oParam.getJSONObject("param");
			original_msg_id  = oParam2.getLong("originalMsgId");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Cursor cursor = null;
		boolean isExist = false;

		Uri uri = SAEmailConfig.getMessageUri();

		try {
			String mSelection = null;
			mSelection = "_id" + "=" + original_msg_id;
			cursor = sContext.getContentResolver().query(uri, null, mSelection,
					null, null);
			if (cursor == null || cursor.getCount() <= 0) {
				isExist = true;
			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "sendOriginalMsgCheckResponse : " +e.toString());
		} finally {
			SAEmailUtils.closeCursor(cursor);
		}

		SAEmailJsonDM_GearAndDevice.OriginalMsgResponseParam oParam = new SAEmailJsonDM_GearAndDevice.OriginalMsgResponseParam(isExist, original_msg_id);

		SAEmailJsonDM_GearAndDevice.OriginalMsgResponseMessage oMessageResObj = new SAEmailJsonDM_GearAndDevice.OriginalMsgResponseMessage(oParam, getSeqId());

		sendData(oMessageResObj);
	}

	private void sendGetRecipientsResponse(String strData) {
		SAEmailNotiLogs.LogD(TAG, "sendGetRecipientsResponse()");

		long original_msg_id = 0;
		try {
			JSONObject oParam = new JSONObject(strData);
			JSONObject oParam2 = oParam.getJSONObject("param");
			original_msg_id = oParam2.getLong("originalMsgId");

		} catch (JSONException e) {
            SAEmailNotiLogs.LogE(TAG, "sendGetRecipientsResponse1 : " +e.toString());
		}
		String str_to = "";
		String str_cc = "";
		
		Cursor cursor = null;
		ContentResolver cr = sContext.getContentResolver();
		JSONArray JSonTo = new JSONArray();
		JSONArray JSonCC = new JSONArray();
		Uri uri = SAEmailConfig.getMessageUri();

		try {
			String mSelection = null;
			mSelection = "_id" + "=" + original_msg_id;
			cursor = cr.query(uri, null, mSelection, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int column = cursor.getColumnIndex("toList");
					str_to = cursor.getString(column);
					column = cursor.getColumnIndex("ccList");
					str_cc = cursor.getString(column);

				} else {
					str_to = "";
					str_cc = "";
				}
			} else {
				str_to = "";
				str_cc = "";
			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG,"getPartialAccountInfo2 : " +e.toString());
			
		} finally {
			SAEmailUtils.closeCursor(cursor);
		}
		if (str_to != null) {
			String[] arryTo = str_to.split("\u0001");
			for (int i = 0; i < arryTo.length; ++i) {

				JSonTo.put(arryTo[i]);
			}
		}
		if (str_cc != null) {
			String[] arryCC = str_cc.split("\u0001");
			for (int i = 0; i < arryCC.length; ++i) {

				JSonCC.put(arryCC[i]);

			}
		}
		SAEmailJsonDM_GearAndDevice.RecipientsResponseMessageParam oParam = new SAEmailJsonDM_GearAndDevice.RecipientsResponseMessageParam(JSonTo, JSonCC, original_msg_id);
		SAEmailJsonDM_GearAndDevice.RecipientsResponseMessage oMessageResObj = new SAEmailJsonDM_GearAndDevice.RecipientsResponseMessage(oParam, getSeqId());
		sendData(oMessageResObj);
	}

	private void sendReplySentResponse(Intent intent) {
		SAEmailNotiLogs.LogD(TAG, "sendReplySentResponse()");

		String account_address;
		if (intent.getStringExtra("account-id") != null) {
			account_address = intent.getStringExtra("account-id");
		} else {
			account_address = "";
		}

		if (account_address.equals("")) {
			SAEmailNotiLogs.LogV(TAG,">>> Text sendReplySentResponse message: account_address is empty.");
			return;
		}

		long original_msg_id;
		if (intent.getLongExtra("originalMsgId", -1) != -1) {
			original_msg_id = intent.getLongExtra("originalMsgId", -1);
		} else {
			original_msg_id = intent.getLongExtra("original-msg-id", -1);
		}

		if ((original_msg_id == 0) || (original_msg_id == -1)) {
			SAEmailNotiLogs.LogV(TAG,">>> Text sendReplySentResponse message: original_msg_id is" + original_msg_id);
			return;
		}

		SAEmailJsonDM_GearAndDevice.ReplyResponseMessageParam oParam = new SAEmailJsonDM_GearAndDevice.ReplyResponseMessageParam(account_address, original_msg_id);
		SAEmailJsonDM_GearAndDevice.ReplyResponseMessage oMessage = new SAEmailJsonDM_GearAndDevice.ReplyResponseMessage(oParam, getSeqId());

		sendData(oMessage);
	}

	private void sendSentResponse(Intent intent) {
		SAEmailNotiLogs.LogD(TAG, "sendSentResponse()");

		String action;
		String account_address;
		SAEmailJsonDM_GearAndDevice.SendResponseMessageParam param;
		SAEmailJsonDM_GearAndDevice.SendResponseMessage msg;
		account_address = intent.getStringExtra("accountAddress");

		if (account_address.equals("")) {
			SAEmailNotiLogs.LogV(TAG,">>> Text sendSentResponse message: account_address is empty.");
			return;
		}

		long original_msg_id = intent.getLongExtra("originalMsgId", -1);

		if (original_msg_id == 0) {
			SAEmailNotiLogs.LogV(TAG,">>> Text sendSentResponse message: original_msg_id is" + original_msg_id);
			return;
		}

		action = intent.getStringExtra("action");
		Boolean isSuccess = intent.getBooleanExtra("result", true);

		param = new SAEmailJsonDM_GearAndDevice.SendResponseMessageParam(action, isSuccess, account_address, original_msg_id);
		msg = new SAEmailJsonDM_GearAndDevice.SendResponseMessage(param, getSeqId());
		sendData(msg);
	}

	private void resetNewMessageFlag() {
		Cursor mCursor = null;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		Uri uri = SAEmailConfig.getMessageUri();
		try {
			mCursor = sContext.getContentResolver().query(uri, null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToPosition(-1);
				while (mCursor.moveToNext()) {
					int flags = mCursor.getInt(mCursor.getColumnIndex("flags"));
					int id = mCursor.getInt(mCursor.getColumnIndex("_id"));

					if ((flags & MSET_DIRTY_FLAG) != 0) {
						ContentProviderOperation.Builder builder = ContentProviderOperation
								.newUpdate(ContentUris.withAppendedId(uri, id));
						builder.withValue("flags", flags & (~MSET_DIRTY_FLAG));
						ops.add(builder.build());
					}

				}
			}
			if (SAEmailConfig.isNewEmail()) {
				sContext.getContentResolver().applyBatch("com.samsung.android.email.provider", ops);
			} else {
				sContext.getContentResolver().applyBatch("com.android.email.provider", ops);
			}
			ops.clear();

		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "resetNewMessageFlag : " +e.toString());
		} finally {
			SAEmailUtils.closeCursor(mCursor);
		}
	}

	private void resetNewCount(int account_id) {

		// The given id is the account id offset by 1073741824
		int account_add = account_id - 1073741824;

		ContentResolver cr = sContext.getContentResolver();
		Uri uri = ContentUris.withAppendedId(SAEmailConfig.getAccountUri(), account_add);
		if (account_add > 0) {
			ContentValues mContentValues = new ContentValues();
			mContentValues.put("newMessageCount", 0);
			cr.update(uri, mContentValues, null, null);
		}
	}

	private void sendNotifcationItemUpdate(String pkgName, int[] item_id, int notification_id) {
		SAEmailNotiLogs.LogI(TAG, "sendNotifcationItemUpdate :: " + pkgName);
		if (item_id == null || item_id.length == 0) {
			item_id = new int[] { -1 };
		}
		if (pkgName == null || pkgName.equals("") || !pkgName.equals("email")) {
			SAEmailNotiLogs.LogE(TAG, "pkgName is null or no value");
		} else {
			SAEmailNotiLogs.LogI(TAG, "sendNotifcationItemUpdate pkg :: "
					+ pkgName);
			final int item_id2 = notification_id;
			SAEmailUtils.runAsync(new Runnable() {
				public void run() {
					resetNewCount(item_id2);
					resetNewMessageFlag();
				}
			});

			if (SAEmailConfig.isNewEmail())
				pkgName = SAEmailConfig.isOneApkEmail() ? "com.samsung.android.email.provider"
						: "com.samsung.android.email.sync";
			else {
				pkgName = "com.android.email";
			}

			Uri uri_org = SAEmailConfig.getMessageUri();
			String mSelection = null;
			mSelection = "_id" + "=" + item_id[0];
			Cursor cursor_org = null;
			try {
				cursor_org = sContext.getContentResolver().query(uri_org, null,
											mSelection, null, null);

				if (cursor_org == null || cursor_org.getCount() == 0) {
					item_id[0] = 0;
					SAEmailNotiLogs.LogD(TAG, "Original message is deleted");
				}
			} catch (Exception e) {
				SAEmailNotiLogs.LogE(TAG, "sendNotifcationItemUpdate : " +e.toString());
			} finally {
				SAEmailUtils.closeCursor(cursor_org);
			}

			Intent intent = new Intent("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM", null);
			intent.putExtra("NOTIFICATION_PACKAGE_NAME", pkgName);
			intent.putExtra("NOTIFICATION_ITEM_ID", item_id);
			intent.putExtra("NOTIFICATION_ITEM_URI", "");
			intent.putExtra("NOTIFICATION_ID", notification_id);
			BroadcastHelper.sendBroadcast(sContext, intent);
		}
	}

	private void sendRemoteWipeMessage() {
		requestConnect();
		SAEmailNotiLogs.LogD(TAG,"sendRemoteWipeMessage :: ");
		SAEmailJsonDM_DeviceToGear.EasRemoteWipeMessage oRemoteWipeMessage = new SAEmailJsonDM_DeviceToGear.EasRemoteWipeMessage(getSeqId());

		String text = null;
		try {
			text = oRemoteWipeMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SAEmailNotiLogs.LogV(TAG, ">>> Text sendRemoteWipeMessage : " + text);

		increaseSeqId();

		SAEmailJsonDataModel.SendFinishedListener onFinished = new SAEmailJsonDataModel.SendFinishedListener() {

			@Override
			public void onFinished(boolean isSuccess) {
				Intent intent = new Intent(
						"com.samsung.android.email.intent.action.ACTION_ACCESSORY_REMOTE_WIPE_WAS_SENT");
				BroadcastHelper.sendBroadcast(sContext, intent);
			}
		};
		if (text != null) {
			write(mConnectedPeerId, text, onFinished);
		}
	}


    /**
     * Public entry point that looks up the message's attachment policies and attaches them to the
     * reply.
     */
    public void sendAttachmentRes(long jAttchId, long jMessageId, String strFilePath, boolean isImmediate) {
        sendAttachmentRes(jAttchId, jMessageId, strFilePath, isImmediate, getAttPolicies(jMessageId));
    }
    
    private void sendAttachmentRes(long jAttchId, long jMessageId, String strFilePath, boolean isImmediate, JSONObject joAttPolicies) {
        SAEmailNotiLogs.LogD(TAG, "sendAttachmentRes :: ");
        SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadResMessageParam param = new SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadResMessageParam(jAttchId,
                jMessageId, strFilePath, isImmediate, joAttPolicies);
        sendData(new SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadResMessage(param, getSeqId()));
    }
        
    /**
     * Driven by an intent rather than a peer message. Inline images ("MESSAGE_SHOW_IMAGE" true)
     * are skipped entirely.
     */
    private void sendAttachmentDownloadRes(Intent intent) {
        SAEmailNotiLogs.LogD(TAG, "sendAttachmentDownloadRes :: ");
        String contentUri = "";
        long itemId = -1;
        long size = -1;
        String mimeType = "";
        long message_id = intent.getLongExtra("MESSAGE_ITEM_ID", -1);
        Boolean isinline = intent.getBooleanExtra("MESSAGE_SHOW_IMAGE", false);
        if(!isinline){
            String fileName = intent.getStringExtra("ATTACHMENT_NAME");
            Cursor c = null;
            Uri accountUri = SAEmailConfig.getAttachmentUri();
            String[] proj = SAEmailConfig.ATTACHMENT_DOWNLOAD_PROJ;
            // the file name comes from the intent, so it is bound as an argument
            String selection = "fileName = ?"
                    + " AND messageKey= " + message_id;
            String[] selectionArgs = new String[] { fileName };
            try{
                c = sContext.getContentResolver().query(accountUri, proj, selection, selectionArgs, null);
                if (c != null && c.getCount() > 0 && c.moveToFirst()){
                    contentUri = c.getString(c.getColumnIndex("contentUri"));
                    itemId = c.getLong(c.getColumnIndex("_id"));
                    mimeType = c.getString(c.getColumnIndex("mimeType"));
                    size = c.getLong(c.getColumnIndex("size"));
                    SAEmailNotiLogs.LogE(TAG, "sendAttachmentDownloadRes contentUri :: " + contentUri);
                }
            }catch(Exception e){
                SAEmailNotiLogs.LogE(TAG, "sendAttachmentDownloadRes : " + e.toString());
            }finally{
                SAEmailUtils.closeCursor(c);
            }
            // mSAEmailFTService is a static field that starts null, and the bind step comes before
            // each use of it. The file is queued even if no row matched, with contentUri "",
            // itemId -1 and size -1.
            bindHMServiceIfNeeded();
            mSAEmailFTService.addFilestoSend(mPeerAgent, contentUri, fileName, message_id, itemId, mimeType, size);
        }
    }
    
    /**
     * If parsing fails, the ids stay 0 and the check runs as "_id = 0".
     */
    private void sendAttachmentCheckReq(String data){
        SAEmailNotiLogs.LogD(TAG, "sendAttachmentCheckReq :: "  + data);
        SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckReqMessage mitem = new SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckReqMessage();
        try {
            mitem.fromJSON(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long attachmentId = 0;
        long originalMsgId = 0;
        try{        
        SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckReqMessageParam mpParam = (SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckReqMessageParam)mitem.getAttachmentCheckReqMessageParam();
        attachmentId = mpParam.getAttachmentId();
        originalMsgId = mpParam.getOriginalMsgId();
        }catch(Exception e){
            e.printStackTrace();
        }
        String contentUri = "";
        Cursor c = null;
        Uri accountUri = SAEmailConfig.getAttachmentUri();
        String[] proj = SAEmailConfig.ATTACHMENT_CHECK_PROJ;
        String selection = "_id = " + attachmentId;
        try{
            c = sContext.getContentResolver().query(accountUri, proj, selection, null, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()){
                contentUri = c.getString(c.getColumnIndex("contentUri"));
                SAEmailNotiLogs.LogE(TAG, "sendAttachmentCheckReq contentUri :: " + contentUri);
            }
        }catch(Exception e){
            SAEmailNotiLogs.LogE(TAG, "sendAttachmentCheckReq : " + e.toString());
        }finally{
            SAEmailUtils.closeCursor(c);
        }
        boolean blnExist = false;
        // contentUri starts as "", so blnExist is false only when a matching row holds a null
        // contentUri. When no row matches or the query throws, it is still true.
        if(contentUri != null){
            blnExist = true;
        }
        
        SAEmailNotiLogs.LogD(TAG, "sendAttachmentCheckRes :: ");
        SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckResMessageParam param = new SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckResMessageParam(attachmentId,
                originalMsgId, blnExist);
        sendData(new SAEmailJsonDM_GearAndDevice.EmailAttachmentCheckResMessage(param, getSeqId()));
    }
    
    /**
     * If the request cannot be parsed, attachmentId and originalMsgId stay 0 and the lookup and
     * reply use those values.
     */
    private void sendAttachmentDownloadReq(String data){
        SAEmailNotiLogs.LogD(TAG, "sendAttachmentDownloadReq :: "  + data);
        SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadReqMessage mitem = new SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadReqMessage();
        try {
            mitem.fromJSON(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String fileName = "";
        long attachmentId = 0;
        long size = -1;
        String mimeType = "";
        long originalMsgId = 0;
        try{        
        SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadReqMessageParam mpParam = (SAEmailJsonDM_GearAndDevice.EmailAttachmentDownloadReqMessageParam)mitem.getAttachmentDownloadReqMessageParam();
        attachmentId = mpParam.getAttachmentId();
        originalMsgId = mpParam.getOriginalMsgId();
        }catch(Exception e){
            SAEmailNotiLogs.LogE(TAG, "sendAttachmentDownloadReq1 : " + e.toString());
        }
        
        boolean isDownloadEnable = true;
        // Policies are checked before any lookup. If the key is missing or not boolean, the
        // JSONException is swallowed and download stays enabled.
        JSONObject jOb = getAttPolicies(originalMsgId);
        try {
            isDownloadEnable = jOb.getBoolean("AttachmentsEnabled");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A disabled download is still answered, with an empty path, isImmediate false and the
        // policy object, so the peer gets a reply.
        if(!isDownloadEnable){
            sendAttachmentRes(attachmentId, originalMsgId, "", false, jOb);
            return;
        }
        
        String contentUri = "";
        Cursor c = null;
        Uri accountUri = SAEmailConfig.getAttachmentUri();
        String[] proj = SAEmailConfig.ATTACHMENT_DOWNLOAD_PROJ;
        String selection = "_id = " + attachmentId;
        try {
            c = sContext.getContentResolver().query(accountUri, proj, selection, null, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                contentUri = c.getString(c
                        .getColumnIndex("contentUri"));
                fileName = c.getString(c.getColumnIndex("fileName"));
                mimeType = c.getString(c.getColumnIndex("mimeType"));
                size = c.getLong(c
                        .getColumnIndex("size"));
                SAEmailNotiLogs.LogE(TAG, "sendAttachmentDownloadRes contentUri :: " + contentUri);
            }
        } catch(Exception e){
            SAEmailNotiLogs.LogE(TAG, "sendAttachmentDownloadReq2 : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(c);
        }
        
        // Null here only when a row matched and its contentUri column was null. The email app is
        // then asked to fetch the attachment and nothing is queued. When no row matched,
        // contentUri stays "" and the else branch queues it with the defaults.
        if ( contentUri == null ) {
            SAEmailNotiLogs.LogE(TAG, "sendAttachmentDownloadReq :: " + attachmentId + "-_-" + originalMsgId);
            Intent intent = new Intent("com.samsung.android.email.intent.action.DOWNLOAD_ATTACHMENT_FROM_OTHER_DEVICE", null);
            intent.putExtra("EXTRA_ATTACHMENT_ID", attachmentId);
            intent.putExtra("EXTRA_MESSAGE_ITEM_ID", originalMsgId);
            BroadcastHelper.sendBroadcast(sContext, intent);
        } else {
            // Same bind-then-queue order as in sendAttachmentDownloadRes. The attachment id
            // becomes the item id of the queued file.
            bindHMServiceIfNeeded();
            mSAEmailFTService.addFilestoSend(mPeerAgent, contentUri, fileName, originalMsgId, attachmentId, mimeType,
                    size);
        }
    }
    
    private void sendInlineImageDownloadReq(String data){
        SAEmailNotiLogs.LogD(TAG, "sendInlineImageDownloadReq :: "  + data);
        SAEmailJsonDM_GearAndDevice.InlineImageDownloadReqMessage mitem = new SAEmailJsonDM_GearAndDevice.InlineImageDownloadReqMessage();
        try {
            mitem.fromJSON(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long originalMsgId = 0;
        try{        
        SAEmailJsonDM_GearAndDevice.InlineImageDownloadReqMessageParam itemImageDownload = (SAEmailJsonDM_GearAndDevice.InlineImageDownloadReqMessageParam)mitem.getInlineImageDownloadReqMessageParam();
        originalMsgId = itemImageDownload.getOriginalMsgId();
        }catch(Exception e){
            SAEmailNotiLogs.LogE(TAG, "sendInlineImageDownloadReq1 : " + e.toString());
        }
        
        String contentUri = "";
        Cursor c = null;
        Uri accountUri = SAEmailConfig.getAttachmentUri();
        String[] proj = SAEmailConfig.INLINE_DOWNLOAD_REQ_PROJ;
        // The loop stops at the first inline row with no stored content, sends a single download
        // broadcast for the whole message, and leaves contentUri null so no reply is sent. If
        // every row has content, or there are no inline rows (contentUri stays ""), the reply is
        // sent.
        String selection = "isInline" + " == " + 1 + " AND "
                + "messageKey" + " = " + originalMsgId;
        try {
            c = sContext.getContentResolver().query(accountUri, proj, selection, null, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                do {
                    contentUri = c.getString(c.getColumnIndex("contentUri"));
                    if ( contentUri == null) {
                        SAEmailNotiLogs.LogE(TAG, "sendInlineImageDownloadReq :: " + originalMsgId);
                        Intent intent = new Intent("com.samsung.android.email.intent.action.DOWNLOAD_ATTACHMENT_FROM_OTHER_DEVICE", null);
                        intent.putExtra("EXTRA_MESSAGE_ITEM_ID", originalMsgId);
                        BroadcastHelper.sendBroadcast(sContext, intent);
                        break;
                    } else {
                        SAEmailNotiLogs.LogE(TAG, "sendInlineImageDownloadReq contentUri :: " + contentUri);
                    }
                } while (c.moveToNext());
            }
        } catch(Exception e){
            SAEmailNotiLogs.LogE(TAG, "sendInlineImageDownloadReq2 : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(c);
        }
        
        if ( contentUri != null ) {
            sendInlineImageDownloadRes(originalMsgId);
        }
    }
    
    /**
     * Builds the reply from the content ids of the message's attachments, resolved to image data
     * by SAEmailDataEmail.
     */
    private void sendInlineImageDownloadRes(long originalMsgId){
        SAEmailNotiLogs.LogD(TAG, "sendInlineImageDownloadRes :: ");
        ArrayList<SAEmailJsonDM_FullSync.ImageDataList> imgList = new ArrayList<SAEmailJsonDM_FullSync.ImageDataList>();
        List<String> inlineids = new ArrayList<String>();
        Uri accountUri = SAEmailConfig.getAttachmentUri();
        String[] proj = SAEmailConfig.INLINE_DOWNLOAD_RES_PROJ;
        // This filters only on messageKey, not isInline, so the content ids of every attachment of
        // the message are collected.
        String selection = "messageKey" + "= " + originalMsgId;
        Cursor c = null;
        String itemId = "";
        try{
            c = sContext.getContentResolver().query(accountUri, proj, selection, null, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                do {
                    itemId = c.getString(c.getColumnIndex("contentId"));
                    inlineids.add(itemId);
                    SAEmailNotiLogs.LogE(TAG, "sendInlineImageDownloadRes contentId :: " + itemId);
                } while(c.moveToNext());
            }
        }catch(Exception e){
            SAEmailNotiLogs.LogE(TAG, "sendInlineImageDownloadRes : " + e.toString());
        }finally{
            SAEmailUtils.closeCursor(c);
        }
        
        SAEmailDataEmail email = new SAEmailDataEmail(sContext);
        // When no ids are found, a single placeholder entry with empty strings and size 0 is sent,
        // so the list in the reply is never empty.
        if(inlineids.size() > 0){
            imgList = email.getImageData(inlineids, originalMsgId);
        }else{
            SAEmailJsonDM_FullSync.ImageDataList imgData = new SAEmailJsonDM_FullSync.ImageDataList();
            imgData.setContentData("");
            imgData.setContentId("");
            imgData.setContentName("");
            imgData.setContentSize(0);
            imgData.setContentType("");
            imgList.add(imgData);
        }
        
        SAEmailJsonDM_GearAndDevice.InlineImageDownloadResMessageParam param = new SAEmailJsonDM_GearAndDevice.InlineImageDownloadResMessageParam(originalMsgId, imgList);
        sendData(new SAEmailJsonDM_GearAndDevice.InlineImageDownloadResMessage(param, getSeqId()));
    }
    
    private void sendItemState(String data) {
        SAEmailNotiLogs.LogI(TAG, "sendItemState :: " + data.toString());
        try {
            JSONObject jsonRoot = new JSONObject(data);
            JSONObject param = jsonRoot.getJSONObject("param");
            String stateName = getStateName(param.toString());
            JSONObject tName = param.getJSONObject(stateName);
            JSONArray idArray = tName.getJSONArray("itemId");
            sendItemStateDetail(stateName, idArray);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendItemStateDetail(String stateName, JSONArray idArray) {
        String action = getStateAction(stateName);
        long[] ids = getStateItemIds(idArray);
        int favoStatus = getFlagValue(stateName);

        Intent intent = new Intent(action, null);
        // Only the legacy app type gets the package name extra. Actions for both app types come
        // from getStateAction.
        if (SAEmailConfig.getEmailAppType() == SAEmailConfig.EMAIL_APP.LEGACY.TYPE())
            intent.putExtra("APPLICATION_PACKAGE_NAME",
                    "com.android.email");
        intent.putExtra("MESSAGE_ITEM_ID", ids);
        if (favoStatus != -1) {
            intent.putExtra("FAVORITE_STATUS", favoStatus);
        }
        BroadcastHelper.sendBroadcast(sContext, intent);
    }
    
    private String getStateName(String paramJson) {
        String result = null;
        // "unreadItems" contains "readItems", so it is checked first
        if (paramJson.contains("unreadItems")) {
            result = "unreadItems";
        } else if (paramJson.contains("readItems")) {
            result = "readItems";
        } else if (paramJson.contains("unflagItems")) {
            result = "unflagItems";
        } else if (paramJson.contains("flagItems")) {
            result = "flagItems";
        } else if (paramJson.contains("completeItems")) {
            result = "completeItems";
        } else if (paramJson.contains("deleteItems")) {
            result = "deleteItems";
        }
        return result;
    }
    
    /**
     * Flag, unflag and complete share one favorite action per app type and are told apart only by
     * the FAVORITE_STATUS value.
     */
    private String getStateAction(String stateName) {
        String action = null;
        if (SAEmailConfig.getEmailAppType() == SAEmailConfig.EMAIL_APP.LEGACY.TYPE()) {
            if ("readItems".equals(stateName)) {
                action = "com.android.email.intent.action.READ_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("unreadItems".equals(stateName)) {
                action = "com.android.email.intent.action.UNREAD_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("unflagItems".equals(stateName) || "flagItems".equals(stateName) || "completeItems".equals(stateName)) {
                action = "com.android.email.intent.action.FAVORITE_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("deleteItems".equals(stateName)) {
                action = "com.android.email.intent.action.DELETE_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } 
        } else {
            if ("readItems".equals(stateName)) {
                action = "com.samsung.android.email.intent.action.READ_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("unreadItems".equals(stateName)) {
                action = "com.samsung.android.email.intent.action.UNREAD_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("unflagItems".equals(stateName) || "flagItems".equals(stateName) || "completeItems".equals(stateName)) {
                action = "com.samsung.android.email.intent.action.FAVORITE_EMAIL_ITEM_FROM_OHTER_DEVICE";
            } else if ("deleteItems".equals(stateName)) {
                action = "com.samsung.android.email.intent.action.DELETE_EMAIL_ITEM_FROM_OHTER_DEVICE";
            }
        }
        return action;
    }
    
    /**
     * A null array gives an empty id array. An entry that getInt cannot read stays 0 in its slot,
     * so the length always matches the input.
     */
    private long[] getStateItemIds(JSONArray idArray) {
        long ids[] = null;
        if (idArray != null) {
            ids = new long[idArray.length()];
            for (int i = 0; i < idArray.length(); i++) {
                long tid = 0;
                try {
                    tid = idArray.getInt(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ids[i] = tid;
            }
        } else {
            ids = new long[0];
        }
        return ids;
    }
    
    /**
     * Maps unflag to 0, complete to 1 and flag to 2. Read, unread and delete give -1, and the
     * caller then leaves out the FAVORITE_STATUS extra.
     */
    private int getFlagValue(String stateName) {
        int favoStatus = -1;
        if ("unflagItems".equals(stateName)) {
            favoStatus = 0;
        } else if ("flagItems".equals(stateName)) {
            favoStatus = 2;
        } else if ("completeItems".equals(stateName)) {
            favoStatus = 1;
        }
        return favoStatus;
    }


    private void sendAccountData(final List<AccountInfo> accInfoList) {
        SAEmailNotiLogs.LogD(TAG, "sendAccountData");

        final EmailAccountInfoMessage message = new EmailAccountInfoMessage(accInfoList, SAEmailProviderImpl.getSeqId());
        sendData(message);
    }

    public void sendEASPolicyData(final List<ITPolicyIndMessageParam> policyList) {
        SAEmailNotiLogs.LogD(TAG, "sendEASPolicyData");

        final ITPolicyIndMessage message = new ITPolicyIndMessage(SAEmailProviderImpl.getSeqId(), policyList);
        sendData(message);
    }

    private void initVIPListItem() {
        SAEmailNotiLogs.LogD(TAG, "initVIPListItem");
        Cursor cursor = null;
        // paramList is sent only when the cursor is non-null. A null cursor sends nothing.
        final List<EmailVipListIndMessageParam> paramList = new ArrayList<EmailVipListIndMessageParam>();
        final Uri uri = SAEmailConfig.getVipListUri();
        try {
            cursor = sContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        final String emailAddress = cursor.getString(cursor.getColumnIndex("EmailAddress"));
                        final String displayName = cursor.getString(cursor.getColumnIndex("DisplayName"));
                        final int id = cursor.getInt(cursor.getColumnIndex("_id"));

                        final EmailVipListIndMessageParam param = new EmailVipListIndMessageParam(id, emailAddress, displayName);
                        paramList.add(param);

                    } while (cursor.moveToNext());
                    sendVIPListData(paramList);
                } else if (cursor.getCount() == 0) {
                    // An empty VIP table still sends one placeholder entry (id 0, no address or
                    // name), so the peer always receives a list message.
                    final EmailVipListIndMessageParam param = new EmailVipListIndMessageParam(0, null, null);
                    paramList.add(param);
                    sendVIPListData(paramList);
                }
            }
        } catch (SQLiteException e) {
            SAEmailNotiLogs.LogE(TAG, "initVIPListItem : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
    }

    public void sendVIPListData(final List<EmailVipListIndMessageParam> paramList) {
        // While ATT block mode is on for this message type, the VIP list is dropped rather than
        // queued.
        if (isATTBlockMode("email-viplist-ind")) {
            return;
        }

        final EmailVipListIndMessage message = new EmailVipListIndMessage(paramList, SAEmailProviderImpl.getSeqId());
        sendData(message, false);
    }

    private boolean sendPendingData(final SAEmailJsonDataModel.JsonSerializable jsonSerializable) {
        SAEmailNotiLogs.LogD(TAG, "***************** sendEmailData *********************");

        if (jsonSerializable == null) {
            return false;
        }

        long seqID = 0L;
        String jsonString = null;
        try {
            jsonString = jsonSerializable.toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only ack-bearing messages carry a seqId. Anything else is queued under 0, so such
        // entries share one id for ack matching.
        if (jsonSerializable instanceof Accessory_AckMessage) {
            seqID = ((Accessory_AckMessage) jsonSerializable).getSeqId();
        }

        // A failed toJSON leaves jsonString null, and the entry is still queued with it.
        insertToPendingQueue(new SAEmailRetryDataStructure(sContext, jsonString, seqID));
        // mRetryItems is locked before this object's monitor, the same order the retry receiver
        // and the ack check use.
        synchronized (mRetryItems) {
            doProcessingPendingWork();
        }

        return true;
    }


    /**
     * Sends the stored queue entries that have not yet been written. Returns false only when the
     * stored queue is empty.
     */
    synchronized private boolean doProcessingPendingWork() {
        SAEmailNotiLogs.LogD(TAG, "doProcessingPendingWork");

        ArrayList<SAEmailRetryDataStructure> retryList;
        final ArrayList<SAEmailRetryDataStructure> fillPendingList = fillFromPendingQueueTable();
        // Iterates over a copy, so changes to the stored queue during the loop do not affect this
        // pass.
        retryList = (ArrayList<SAEmailRetryDataStructure>) fillPendingList.clone();

        if (retryList.size() == 0) {
            SAEmailNotiLogs.LogD(TAG, "There is no scs pending work just return.");
            return false;
        } else {
            if (retryList.size() > 0) {

                for (final SAEmailRetryDataStructure item : retryList) {
                    SAEmailNotiLogs.LogD(TAG, "retry count :: " + item.getRetryCount()
                            + " seqId :: " + item.getSeqId());

                    // Only entries whose stored count is still 3 are written here. The count is
                    // lowered and saved right after, so a later pass skips an entry it has already
                    // sent.
                    if (item.getRetryCount() == 3) {
                        write(SAEmailProviderImpl.mConnectedPeerId, item.getJsonString());
                        // The entry is tracked under its seqId, so an ack with that seqId can
                        // cancel its alarm and drop it from both the map and the stored queue.
                        mRetryItems.put(item.getSeqId(), item);

                        SAEmailRetryDataStructure mRetryItem = mRetryItems.get(item.getSeqId());

                        if (mRetryItem != null) {
                            // Pushes the entry's next retry time back by waitTime (40000) past its
                            // current value.
                            mRetryItem.setTimerToRetryAt(mRetryItem.getTimerToRetryAt() + waitTime);
                            mRetryItem.setRetryCount(mRetryItem.getRetryCount() - 1);

                            updateRetryCountForPendingQueue(mRetryItem.getSeqId(), mRetryItem.getSeqId(), mRetryItem.getRetryCount());
                        }

                        if (mRetryItems.get(item.getSeqId()) != null) {
                            mRetryItems.get(item.getSeqId()).startAlarmService();
                        }
                    }
                }
            }
        }
        return true;
    }


    synchronized private void insertToPendingQueue(SAEmailRetryDataStructure dataStructure) {
        SAEmailNotiLogs.LogD(TAG, "insert to pending queue()");
        mRetryPendingQueue.insert(dataStructure.getSeqId(), dataStructure.getJsonString(), dataStructure.getRetryCount());
    }


    synchronized private ArrayList<SAEmailRetryDataStructure> fillFromPendingQueueTable() {
        SAEmailNotiLogs.LogD(TAG, "fillFromPendingQueueTable()");
        final ArrayList<SAEmailRetryDataStructure> retryList = new ArrayList<SAEmailRetryDataStructure>();
        for (int i = 0; i < mRetryPendingQueue.size(); ++i) {
            final SAEmailLightStorage.RetryPendingQueue.DataSet dataSet = mRetryPendingQueue.get(i);
            String jsonStr = dataSet.getData();
            SAEmailNotiLogs.LogD(TAG, "fillFromPendingQueueTable data : seqId : " + dataSet.getSeqId());
            long seqID = dataSet.getSeqId();
            int retry = dataSet.getRetryCount();
            final SAEmailRetryDataStructure item = new SAEmailRetryDataStructure(sContext, jsonStr, seqID, retry);
            retryList.add(item);
        }
        return retryList;
    }

    synchronized private void updateRetryCountForPendingQueue(long oldId, long newId, int retry) {
        SAEmailNotiLogs.LogD(TAG, "updateRetryCountForPendingQueue");
        SAEmailNotiLogs.LogD(TAG, "oldId = " + oldId + " count = " + retry);
        SAEmailNotiLogs.LogD(TAG, "newId = " + newId);
        mRetryPendingQueue.update(oldId, newId, retry);
    }

    synchronized private void deleteFromPendingQueueTable(long id) {
        SAEmailNotiLogs.LogD(TAG, "deleteFromPendingQueueTable");
        SAEmailNotiLogs.LogD(TAG, "id = " + id);
        mRetryPendingQueue.delete(id);
    }

    private void checkForAckReceived() {
        SAEmailNotiLogs.LogD(TAG, "EmailAck_Received");
        // Locks are always taken in this order: mRetryAck, then mRetryItems. Any other code that
        // holds both must use the same order.
        synchronized (this.mRetryAck) {
            synchronized (SAEmailProviderImpl.mRetryItems) {
                // With nothing awaiting an ack, every buffered ack is stale and is thrown away.
                if (SAEmailProviderImpl.mRetryItems.size() == 0) {
                    this.mRetryAck.clear();
                    return;
                }
                if (this.mRetryAck.size() == 0) {
                    return;
                }
                // Acks that match no entry stay in mRetryAck for a later call.
                for (int i = 0; i < this.mRetryAck.size(); ++i) {
                    final EmailAckMessage emailAckMsg = new EmailAckMessage();
                    try {
                        emailAckMsg.fromJSON(this.mRetryAck.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final long seqID = emailAckMsg.getSeqId();
                    SAEmailNotiLogs.LogD(TAG, "seqId = " + seqID);
                    final SAEmailRetryDataStructure item = SAEmailProviderImpl.mRetryItems.get(seqID);
                    if (item != null) {
                        SAEmailNotiLogs.LogD(TAG, "matched remove item");
                        item.cancelAlarm();
                        SAEmailProviderImpl.mRetryItems.remove(seqID);
                        deleteFromPendingQueueTable(seqID);
                        // Stepping i back after a removal keeps the next ack from being skipped
                        // when the list shifts down.
                        this.mRetryAck.remove(i);
                        --i;
                    }
                }
            }
        }
    }

    private void dismissKeyguardInternal() {
        final KeyguardManager kManager = (KeyguardManager) SAEmailProviderImpl.sContext.getSystemService("keyguard");
        WindowManagerFactory.get().dismissKeyguard(kManager);
    }

    private void addDefaultFlag(final Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    private boolean isEmailNotiEnabled() {
        List<String> deviceIds = null;

        bindHMServiceIfNeeded();
        try {
            if (this.mIUHostManager != null) {
                // Any non-null list counts as enabled, even an empty one. A failed or unbound call
                // counts as disabled.
                deviceIds = this.mIUHostManager.getDevicesToSend("email");
                if (this.mIUHostManager != null) {
                    // The host manager is bound only for this single query and is unbound straight
                    // after.
                    SAEmailProviderImpl.sContext.unbindService(this.mHMServiceConn);
                }
                this.mIUHostManager = null;
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogD(TAG, e.toString());
        }

        if (deviceIds != null) {
            SAEmailNotiLogs.LogD(TAG, "email noti enabled");
            for (final String id : deviceIds) {
                SAEmailNotiLogs.LogD(TAG, "deviceId [ " + id + "]");
            }
            return true;
        }
        SAEmailNotiLogs.LogD(TAG, "noti disabled");
        return false;
    }

    private boolean getHostManagerSetting(final String action) {
        // Defaults to true. Any unknown action, unbound service, remote failure or missing device
        // leaves the setting permissive.
        boolean ret = true;
        try {
            if ("canSendMsgAlsoWhileUsingPhone".equals(action)) {
                bindHMServiceIfNeeded();
                if (this.mIUHostManager != null) {
                    ret = this.mIUHostManager.getShowWhileUsingPhoneSetting(null);
                }
            } else if ("canSendMsgOnlyWearingGear".equals(action)) {
                bindICHMServiceIfNeeded();
                if (this.mICHostManager != null) {
                    final String deviceID = this.getConnectedDeviceID();
                    // An empty id from getConnectedDeviceID means no wearable is connected, so the
                    // default is kept.
                    if (!"".equals(deviceID)) {
                        ret = this.mICHostManager.getShowWhileWearingGear(deviceID);
                    }
                }
            }
        } catch (RemoteException e) {
            SAEmailNotiLogs.LogE(TAG, e.getMessage());
        }
        SAEmailNotiLogs.LogD(TAG, action + " [" + ret + "]");
        return ret;
    }

    private String getConnectedDeviceID() {
        List<String> connectedDeviceID = null;
        try {
            if (this.mICHostManager != null) {
                connectedDeviceID = this.mICHostManager.getConnectedWearableDeviceID();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        String returnID = null;
        if (connectedDeviceID != null && !connectedDeviceID.isEmpty()) {
            // When several wearables are connected, only the first id is used.
            returnID = connectedDeviceID.get(0);
        }
        if (returnID == null) {
            SAEmailNotiLogs.LogD(TAG, "returnID is null or empty");
            returnID = "";
        }
        return returnID;
    }

    private boolean canSendMsgAlsoWhileUsingPhone() {
        return getHostManagerSetting("canSendMsgAlsoWhileUsingPhone");
    }

    private boolean canSendMsgOnlyWearingGear() {
        return getHostManagerSetting("canSendMsgOnlyWearingGear");
    }

    private void sendEmailData(final String accountId, final ArrayList<EmailItem> emailList) {
        // Without full sync, sent states are saved here before the message goes out.
        if (!isSupportFullSync()) {
            saveAlreadySentStates(emailList);
        }
        final EmailReceivedIndAndFetchedMailsResMessage message = new EmailReceivedIndAndFetchedMailsResMessage(accountId, emailList, SAEmailProviderImpl.getSeqId(), isEmailNotiEnabled());
        sendData(message);
    }

    private void sendEmailStateData(final ArrayList<EmailState> emailStateList, final long opCode, final int status) {
        final EmailExistStateIndMessage message = new EmailExistStateIndMessage(SAEmailProviderImpl.getSeqId(), emailStateList, opCode, status);
        sendData(message);
    }

    private void sendEmailNotiData(final ArrayList<Integer> onAccounts, final boolean isLaunched) {
        final EmailNotiIndMessage message = new EmailNotiIndMessage(SAEmailProviderImpl.getSeqId(), onAccounts, isLaunched);
        sendData(message);
    }

    private void sendData(final SAEmailJsonDataModel.JsonSerializable message, final boolean doRun) {
        this.requestConnect();
        String jsonStr = null;
        try {
            jsonStr = message.getLoggingString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SAEmailNotiLogs.LogV(TAG, ">>> " + jsonStr);
        // The message has already taken its seqId in its constructor. Advancing the counter here
        // gives the next message a new id.
        SAEmailProviderImpl.increaseSeqId();
        // If the logging string could not be built, nothing is queued, but the seqId has still
        // been used up.
        if (jsonStr != null) {
            this.sendPendingData(message);
        }
    }

    private void sendData(final SAEmailJsonDataModel.JsonSerializable message) {
        this.sendData(message, true);
    }

    private void sendAckMessage(final String data) {
        try {
            final JSONObject jsonObject = new JSONObject(data);
            final int seqId = jsonObject.getInt("seqId");
            final EmailAckMessage message = new EmailAckMessage(seqId);
            final String jsonStr = message.toJSON().toString();
            SAEmailNotiLogs.LogD(TAG, jsonStr);
            // Acks are written directly instead of through the pending queue, so they are never
            // retried. A missing or non-integer seqId throws, and no ack is sent.
            write(mConnectedPeerId, jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int getAccountIdFromMsgId(final long msgId) {
        Cursor cursor = null;
        // Stays -1 when the message is not found or the query fails. The policy query then runs
        // with account_id "-1" and finds nothing.
        int accountId = -1;
        final Uri messageUri = SAEmailConfig.getMessageUri();
        final String[] PROJECTION = {"accountKey"};
        final String selection = "_id =?";
        final String[] selectionArgs = {Long.toString(msgId)};
        try {
            cursor = sContext.getContentResolver().query(messageUri, PROJECTION, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                accountId = cursor.getInt(cursor.getColumnIndex("accountKey"));
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getAccountIdFromMsgId : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        SAEmailNotiLogs.LogI(TAG, "getAccountIdFromMsgId() msgId : " + msgId + ", accId : " + accountId);
        return accountId;
    }

    private JSONObject getAttPolicies(final long msgId) {
        Cursor cursor = null;
        final int accountId = this.getAccountIdFromMsgId(msgId);
        final JSONObject policies = new JSONObject();
        final Uri uri = SAEmailConfig.getPolicyUri();
        final String PROJECTION[] = {"name", "value"};
        final String selection = "account_id =? AND (name =? OR name =?)";
        final String[] selectionArgs = {Integer.toString(accountId), "AttachmentsEnabled", "MaxAttachmentSize"};
        try {
            cursor = sContext.getContentResolver().query(uri, PROJECTION, selection, selectionArgs, null);
            // Policies that are absent are simply left out of the returned object. An empty object
            // means no query result.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                for (int count = cursor.getCount(), i = 0; i < count; ++i) {
                    final String name = cursor.getString(cursor.getColumnIndex("name"));
                    if ("AttachmentsEnabled".equals(name)) {
                        final String value = cursor.getString(cursor.getColumnIndex("value"));
                        // Only the exact string "true" enables attachments. Any other value,
                        // including null, stores false.
                        policies.put("AttachmentsEnabled", "true".equals(value));
                        SAEmailNotiLogs.LogI(TAG, "AttachmentsEnabled : " + value);
                    } else if ("MaxAttachmentSize".equals(name)) {
                        final int maxAttachmentSize = cursor.getInt(cursor.getColumnIndex("value"));
                        policies.put("MaxAttachmentSize", maxAttachmentSize);
                        SAEmailNotiLogs.LogI(TAG, "MaxAttachmentSize : " + maxAttachmentSize);
                    }
                    // The loop is bounded by both the row count and moveToNext, so it stops at
                    // whichever ends first.
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "getAttPolicies : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }
        return policies;
    }


    private void clearPendingQueue() {
        // The in-memory map is cleared before the stored queue, so no tracked entry outlives its
        // stored row.
        SAEmailProviderImpl.mRetryItems.clear();
        deleteFromPendingQueueTable(-1L);
    }

    private void handleLaunchReq(final String data) {
        SAEmailNotiLogs.LogI(TAG, " NEWNOTIFICATION_LAUNCH_REQ");
        final EmailLaunchReqMessage requestMessage = new EmailLaunchReqMessage();
        try {
            requestMessage.fromJSON(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final EmailLaunchReqMessageParam param = (EmailLaunchReqMessageParam) requestMessage.getMsgLaunchParam();
        final String pkgName = param.getPkgName();
        EmailLaunchRspMessage responseMessage = null;
        SAEmailNotiLogs.LogD(SAEmailProviderImpl.TAG, "start activity ::" + pkgName);
        // pkgName only decides whether a launch is attempted. The intent itself is implicit and
        // resolved by its action.
        if (!pkgName.equals("")) {
            final Intent intent = new Intent();
            // The after-O check is made first, so it takes precedence over the isNewEmail action.
            if (SAEmailConfig.isAfterOOSEmail(SAEmailProviderImpl.sContext)) {
                intent.setAction("com.samsung.android.email.ui.CREATE_ACCOUNT_AFTER_O_OS_FROM_GEAR");
            } else if (SAEmailConfig.isNewEmail()) {
                intent.setAction("com.samsung.android.email.ui.CREATE_ACCOUNT");
            } else {
                intent.setAction("com.android.email.CREATE_ACCOUNT");
            }
            intent.addCategory("android.intent.category.DEFAULT");
            // The keyguard is dismissed before startActivity so the launched screen is not held
            // behind the lock screen.
            this.dismissKeyguard();
            try {
                this.addDefaultFlag(intent);
                SAEmailProviderImpl.sContext.startActivity(intent);
            } catch (Exception e) {
                SAEmailNotiLogs.LogE(TAG, "startActivity : ActivityNotFoundException");
            }
            // Success (1) is reported once a launch has been attempted, even if startActivity
            // threw.
            responseMessage = new EmailLaunchRspMessage(1);
        } else {
            SAEmailNotiLogs.LogD(SAEmailProviderImpl.TAG, "activity name is null");
            responseMessage = new EmailLaunchRspMessage(0);
        }
        String resultStr = null;
        try {
            resultStr = responseMessage.toJSON().toString();
            SAEmailNotiLogs.LogV(SAEmailProviderImpl.TAG, ">>> Send Notification Setting Response message: " + resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        write(mConnectedPeerId, resultStr);
    }

    private void sendPolicy() {
        mEASPolicyObserver.sendPolicy();
    }

    public static boolean isSyncOffSupport() {
        return sGearSupportList.isSyncOffSupport;
    }

    /***********************************
    setter, getter section  :: start
    **********************************/
    private static synchronized int getSeqId() {
        return mSeqId;
    }

    private static synchronized void increaseSeqId() {
        ++mSeqId;
    }

    /**
     * The first message sent after a reset carries sequence id 1.
     */
    private static synchronized void initSeqId() {
        mSeqId = 1;
    }

    private static synchronized boolean isAlerted() {
        return sIsAlerted;
    }

    private static synchronized void updateIsAlerted(boolean isAlerted) {
        sIsAlerted = isAlerted;
    }

    private static synchronized boolean isSendStateNeeded() {
        return sIsSendStateNeeded;
    }

    private static synchronized void updateSendStateNeeded(boolean isNeeded) {
        sIsSendStateNeeded = isNeeded;
    }

    /**
     * The ack goes out before the data is parsed. If the JSON is invalid or has no "param" object,
     * readGearPolicyList receives null.
     */
    private void handlePolicyStatusInd(String strData) {
        SAEmailNotiLogs.LogI(TAG, "EMAIL_POLICY_STATUS_IND");
        sendAckMessage(strData);
        JSONObject param = null;
        try {
            JSONObject msgObject = new JSONObject(strData);
            param = msgObject.getJSONObject("param");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        readGearPolicyList(param, true);
    }

    /**
     * Unlike the other request handlers, this one sends no ack. A parse failure is only logged.
     */
    private void handleNotiUpdateReq(String strData) {
        SAEmailNotiLogs.LogI(TAG, "NOTIFICATION_UPDATE_REQ");
        SAEmailJsonDM_GearToDevice.EmailUpdateIndMessage emailIndMessage
                = new SAEmailJsonDM_GearToDevice.EmailUpdateIndMessage();

        try {
            emailIndMessage.fromJSON(strData);
        } catch (JSONException je) {
            je.printStackTrace();
        }

        SAEmailJsonDM_GearToDevice.NotificationUpdateParam notiParam
                = (SAEmailJsonDM_GearToDevice.NotificationUpdateParam) emailIndMessage
                .getMsgNotiUpdateParam();
        sendNotifcationItemUpdate(notiParam.getPkgName(), notiParam.getItemID(),
                notiParam.getNotificationID());
    }

    private void handleMailStateInd(String strData) {
        SAEmailNotiLogs.LogI(TAG, "EMAIL_MAIL_STATE_IND");
        sendAckMessage(strData);
        sendItemState(strData);
    }

    private void handleAttCheckReq(String strData) {
        SAEmailNotiLogs.LogI(TAG, "EMAIL_ATTACHMENT_CHECK_REQ");
        sendAckMessage(strData);
        sendAttachmentCheckReq(strData);
    }

    private void handleAttDownReq(String strData) {
        SAEmailNotiLogs.LogI(TAG, "EMAIL_ATTACHMENT_DOWNLOAD_REQ");
        sendAckMessage(strData);
        sendAttachmentDownloadReq(strData);
    }

    private void handleInlineImageDownReq(String strData) {
        SAEmailNotiLogs.LogI(TAG, "EMAIL_INLINE_IMAGE_DONWLOAD_REQ");
        sendAckMessage(strData);
        sendInlineImageDownloadReq(strData);
    }

    /**
     * The action depends on which email app is configured. The "signature" extra is always set,
     * and is empty when preferences are unavailable.
     */
    private void handleEmailReplyReq(String strData) {
        sendAckMessage(strData);
        Intent intent = new Intent();
        if (SAEmailConfig.isNewEmail()) {
            intent.setAction("com.samsung.android.email.intent.action.REPLY_BACKGROUND");
        } else {
            intent.setAction("com.android.email.intent.action.REPLY_BACKGROUND");
        }
        intent.putExtra("data", strData);
        SAEmailPreferences preference = SAEmailPreferences.getPreferences(sContext);

        if (preference != null) {
            String strSign = preference.getSignturePref();
            intent.putExtra("signature", strSign);
        } else {
            intent.putExtra("signature", "");
        }
        BroadcastHelper.sendBroadcast(sContext, intent);
    }

    /**
     * Pending data and the supported list are cleared before the init message is parsed, so
     * nothing from an earlier session is sent or checked against.
     */
    private void handleEmailInitReq(final String msgData) {
        sendAckMessage(msgData);
        clearPendingQueue();
        initSupportedList();

        ArrayList<Integer> accountIdList = new ArrayList<Integer>();
        // Fills accountIdList as a side effect and returns the force-sync flag.
        boolean isForceSync = parseInitMessage(msgData, accountIdList);
        SAEmailNotiLogs.LogD(TAG, "handleEmailInitReq, isForceSync is " + isForceSync);

        SAEmailAccountInfoXml accInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
        if (accInfoXml == null) {
            SAEmailNotiLogs.LogE(TAG, "handleEmailInitReq, accInfoXml is null");
            return;
        }

        // Mark sync offed accounts as unchecked
        if (sGearSupportList.isSyncOffSupport) {
            // Accounts are unchecked before getFinalAccountInfoList runs, so they are left out of
            // the init response.
            for (Integer accountId : accountIdList) {
                accInfoXml.setCheck(accountId, false);
            }
        }

        List<SAEmailJsonDM_DeviceToGear.AccountInfo> accountList = getFinalAccountInfoList(accInfoXml);
        // The response and account list are sent even when the list is empty. The sync steps below
        // need at least one account.
        sendInitResponse(accountList);
        sendInitAccount(accountList);

        if (!accountList.isEmpty()) {
            initVIPListItem(); // initialize VIP regardless of full sync option
            if (isSupportFullSync()) {
                // With full sync, a wear-off state stops the sync here unless the Gear asked for a
                // forced sync.
                if (!isForceSync && cannotSyncDueToGearWearOff()) {
                    return;
                }
                // -1 is passed in place of an account id. sendMessagesForSyncOn passes a real id
                // instead.
                requestLatestTimeStamp(-1, false, true);
            } else {
                // Without full sync, item states are pushed only over Bluetooth. The initial-sync
                // broadcast is then requested in either case.
                sendAlertedClearedDbItems();
                if (isTransportTypeBT()) {
                    updateStatesAsEmailDB();
                    sendEmailMailStateInd(true);
                }
                sendRequestInitialSyncAccount();
            }
        }

    }

    /**
     * @param accInfoXml nullable AccountInfoXml object
     * @return List<AccountInfo>
     */
    private List<SAEmailJsonDM_DeviceToGear.AccountInfo> getFinalAccountInfoList(SAEmailAccountInfoXml accInfoXml) {
        // A null argument reloads the xml. If it is still null, an empty list is returned. With
        // sync-off support only checked accounts are kept; otherwise the built list is returned
        // unfiltered.
        List<SAEmailJsonDM_DeviceToGear.AccountInfo> finalAccountInfoList = new ArrayList<>();

        if (accInfoXml == null) {
            accInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
            if (accInfoXml == null) {
                SAEmailNotiLogs.LogE(TAG, "getFinalAccountInfoList, accInfoXml is null");
                return finalAccountInfoList;
            }
        }

        List<SAEmailJsonDM_DeviceToGear.AccountInfo> accountInfoList = buildAccInfoList(accInfoXml);
        if (sGearSupportList.isSyncOffSupport) {
            for (SAEmailJsonDM_DeviceToGear.AccountInfo accountInfo : accountInfoList) {
                if (accInfoXml.getCheck(accountInfo.getAccountId())) {
                    finalAccountInfoList.add(accountInfo);
                }
            }
        } else {
            finalAccountInfoList = accountInfoList;
        }

        return finalAccountInfoList;
    }

    private void handleEmailSendReq(String strData) {
        sendAckMessage(strData);
        Intent intent = new Intent();
        if (SAEmailConfig.isNewEmail()) {
            intent.setAction("com.samsung.android.email.intent.action.SEND_BACKGROUND");
        } else {
            intent.setAction("com.android.email.intent.action.SEND_BACKGROUND");
        }
        intent.putExtra("data", strData);
        SAEmailPreferences preference = SAEmailPreferences.getPreferences(sContext);

        if (preference != null) {
            String strSign = preference.getSignturePref();
            intent.putExtra("signature", strSign);
        } else {
            intent.putExtra("signature", "");
        }
        BroadcastHelper.sendBroadcast(sContext, intent);
    }

    private void handleGetRecipientsReq(String strData) {
        sendAckMessage(strData);
        sendGetRecipientsResponse(strData);
    }

    private void handleOriginMsgReq(String strData) {
        sendAckMessage(strData);
        sendOriginalMsgCheckResponse(strData);
    }

    private void handleIrmReq(String strData) {
        sendAckMessage(strData);
        sendQueryIRMRespense(strData);
    }

    private void handleMultiReq(String strData) {
        sendAckMessage(strData);
        sendEASmailInfoResponse(strData);
    }

    /**
     * Send Account related info to Gear only if changed
     *
     */
    private void sendAccountDataIfChanged(boolean syncMode) {
        // Reconciliation always runs. Data is sent when syncMode is true or the reconcile reports
        // a change.
        SAEmailNotiLogs.LogD(TAG, "sendAccountDataIfChanged");
        SAEmailAccountInfoXml.AccountInfoBundle bundle = SAEmailAccountInfoXml
                .reconcileAccountInfoXml(sContext);

        if (syncMode || bundle.isChanged()) {
            SAEmailNotiLogs.LogD(TAG, "changed account data exists, send it to gear");
            sendAccountData(getFinalAccountInfoList(bundle.getAccInfoXml()));
            // Stored items of deleted accounts are removed here only when full sync is not
            // supported.
            if (!isSupportFullSync()) {
                for (Integer accountId : bundle.getDeletedAccountIds()) {
                    removeDeletedAccountDbItems(accountId);
                }
            }
        }
    }

    /**
     * @param accountInfoXml should be not null
     * @return account info list completed with name, color and EAS data
     */
    private List<SAEmailJsonDM_DeviceToGear.AccountInfo> buildAccInfoList(
            SAEmailAccountInfoXml accountInfoXml) {
        // Keeps the xml's account order. easInfo[0] sets the EAS flag and easInfo[1] separately
        // decides whether policy data is attached, so policy can be added to an account whose EAS
        // flag stays false.
        List<SAEmailJsonDM_DeviceToGear.AccountInfo> accountList = new ArrayList<>();
        SAEmailDataEmail rd = new SAEmailDataEmail(sContext);
        ArrayList<SAEmailJsonDM_DeviceToGear.AccountInfo> accInfoList
                = accountInfoXml.getAccountInfoList();
        for (int i = 0, count = accInfoList.size(); i < count; i++) {
            SAEmailJsonDM_DeviceToGear.AccountInfo accountInfo = accInfoList.get(i);
            int id = accountInfo.getAccountId();
            String accountName = rd.getAccountNamebyId(id);
            String color = SAEmailResourceHelper.getInstance(sContext).getAccountColor(id);
            SAEmailJsonDM_DeviceToGear.AccountInfo.Builder builder = accountInfo.getBuilder()
                    .accName(accountName).accColor(color);

            boolean[] easInfo = rd.isEasAccount(id);
            boolean isEas = easInfo[0];
            if (easInfo[1]) {
                builder = builder.policyDataSet(rd.getAccountEASpolicy(id));
            }
            if (isEas) {
                builder.isEas(true);
            }

            accountList.add(builder.build());
        }
        return accountList;
    }

    /**
     * @return JSONArray or null
     */
    private JSONArray collectSupports() {
        // For the new email app, the provider package is read only when the sync package is
        // missing. The composer package is always read.
        String[] chunks;
        String supportChunk = null;

        if (SAEmailConfig.isNewEmail()) {
            String lastChunk = null;
            Bundle int_bundle = null;
            try {
                ApplicationInfo app
                        = sContext.getPackageManager().getApplicationInfo(
                        "com.samsung.android.email.sync",
                        PackageManager.GET_META_DATA);
                int_bundle = app.metaData;
                if (int_bundle != null) {
                    lastChunk = int_bundle.getString("support");
                    // Chunks are joined with no separator, so a package's value must end with ';'
                    // to keep its last entry apart from the next package's first.
                    supportChunk = supportChunk == null ? lastChunk : supportChunk + lastChunk;
                }
            } catch (PackageManager.NameNotFoundException e) {
                try {
                    ApplicationInfo app
                            = sContext.getPackageManager().getApplicationInfo(
                            "com.samsung.android.email.provider",
                            PackageManager.GET_META_DATA);
                    int_bundle = app.metaData;
                    if (int_bundle != null) {
                        lastChunk = int_bundle.getString("support");
                        supportChunk = supportChunk == null ? lastChunk : supportChunk + lastChunk;
                    }
                } catch (PackageManager.NameNotFoundException ne) {
                    SAEmailNotiLogs.LogD(TAG, ne.getMessage());
                }

            }
            try {
                ApplicationInfo app
                        = sContext.getPackageManager().getApplicationInfo(
                        "com.samsung.android.email.composer",
                        PackageManager.GET_META_DATA);
                int_bundle = app.metaData;
                if (int_bundle != null) {
                    lastChunk = int_bundle.getString("support");
                    supportChunk = supportChunk == null ? lastChunk : supportChunk + lastChunk;
                }
            } catch (PackageManager.NameNotFoundException e) {
                SAEmailNotiLogs.LogD(TAG, e.getMessage());
            }

        } else {
            try {
                ApplicationInfo app
                        = sContext.getPackageManager().getApplicationInfo("com.android.email",
                        PackageManager.GET_META_DATA);
                Bundle bundle = app.metaData;
                if (bundle != null) {
                    supportChunk = bundle.getString("support");
                }
            } catch (PackageManager.NameNotFoundException e) {
                SAEmailNotiLogs.LogD(TAG, e.getMessage());
            }
        }

        JSONArray supportsArray = null;
        if (supportChunk != null) {
            // String.split drops trailing empty strings: "a;b;" gives ["a", "b"].
            chunks = supportChunk.split(";");
            supportsArray = new JSONArray();
            for (int i = 0; i < chunks.length; ++i) {
                supportsArray.put(chunks[i]);
            }
        }

        // From API 26 "notibadge" is always added, so the result is non-null there. Below 26 it is
        // null when no metadata was found.
        if (26 <= Build.VERSION.SDK_INT) {
            if (null == supportsArray) {
                supportsArray = new JSONArray();
            }
            supportsArray.put("notibadge");
        }

        return supportsArray;
    }

    private List<SAEmailJsonDM_DeviceToGear.AccountInfo> getAccountInfoList() {
        List<SAEmailJsonDM_DeviceToGear.AccountInfo> accountList = new ArrayList<>();

        SAEmailAccountInfoXml accInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
        if (accInfoXml == null) {
            return accountList;
        }

        return buildAccInfoList(accInfoXml);
    }

    private void sendMessagesForSyncOn(int accountId) {
        List<SAEmailJsonDM_DeviceToGear.AccountInfo> finalAccountInfoList = getFinalAccountInfoList(null);
        sendInitAccount(finalAccountInfoList);
        // Policy and the timestamp request are sent only when at least one account remains after
        // filtering.
        if (finalAccountInfoList.size() > 0) {
            sendPolicy(); // send policy before requesting the latest time stamp
            requestLatestTimeStamp(accountId, false, false);
        }
    }

    private void sendRequestInitialSyncAccount() {

        SAEmailNotiLogs.LogI(TAG, "sendRequestInitialSyncAccount");

        SAEmailPreferences preferences = SAEmailPreferences.getPreferences(sContext);
        // The initial-sync broadcast goes out once. The flag is cleared after sending, so later
        // connections skip it.
        if (preferences.getIsFirstSync()) {
            Intent broadcastIntent = new Intent(
                    "com.samsung.android.email.intent.action.ACCESSORY_INITIAL_SYNC", null);
            String packageName = SAEmailConfig.isOneApkEmail() ? "com.samsung.android.email.provider" : "com.samsung.android.email.sync";
            broadcastIntent.putExtra("NOTIFICATION_PACKAGE_NAME", packageName);

            BroadcastHelper.sendBroadcast(sContext, broadcastIntent);

            preferences.setIsFirstSync(false);
        } else {
            SAEmailNotiLogs.LogI(TAG, "This is not First time sync with WC1. Don't send 25 latest email.");
        }
    }

    /**
     * @param accountId account whose sent items are checked
     * @param itemDbIds item db-ids to be checked
     * @return arraylist item db-ids which are not stored in local sqlite db yet
     */
    private ArrayList<Integer> checkItemAlreadySent(int accountId, int[] itemDbIds) {
        // A null result means nothing was recorded for the account, so every id is returned. Input
        // order and duplicates are kept.
        ArrayList<Integer> alreadyExportedItems = mS2AlreadySentMsgDB.getOneAccountItems(accountId);
        ArrayList<Integer> uniqueItems = new ArrayList<>();

        if (alreadyExportedItems != null) {
            for (int itemDbId: itemDbIds) {
                if (!alreadyExportedItems.contains(itemDbId)) {
                    uniqueItems.add(itemDbId);
                }
            }
        } else {
            for (int sendItem : itemDbIds) {
                uniqueItems.add(sendItem);
            }
        }

        return uniqueItems;
    }

    /**
     * save dbids of mails that have been sent to gear for not sending duplicated ones
     * @param accountId account the items belong to
     * @param itemDbIds item db-ids that have been sent
     */
    private void saveAlreadySentItems(int accountId, ArrayList<Integer> itemDbIds) {
        // Records ids so later calls to checkItemAlreadySent filter them out.
        mS2AlreadySentMsgDB.insert(accountId, itemDbIds);
    }

    private void deleteAlreadySentItem(int accountId) {
        mS2AlreadySentMsgDB.deleteOneAccountItems(accountId);
    }

    /**
     * Each item is recorded with the sixth argument fixed to true. An existing row for the same
     * item is updated rather than duplicated.
     */
    private void saveAlreadySentStates(ArrayList<SAEmailJsonDM_FullSync.EmailItem> itemList) {
        for (SAEmailJsonDM_FullSync.EmailItem item : itemList) {
            int accountId = item.m_account_id;
            int itemDbId = item.m_item_db_id;
            boolean isRead = item.m_is_read;
            int isFlagged = item.m_favorite;
            int irmInfo = item.m_irm;
            boolean isEas = item.m_is_eas;
            mS2AlreadySentStateDB.insertOrUpdate(accountId, itemDbId, isRead, isFlagged, irmInfo, true, isEas);
        }
    }

    /**
     * Queries the account table by _id. No row means deleted. Any exception returns false, so the
     * account is treated as still present.
     */
    private boolean isAccountDeleted(int accountId) {
        SAEmailNotiLogs.LogD(TAG, "Check if there is account : " + accountId);
        Cursor cursor = null;
        Uri accountUri = SAEmailConfig.getAccountUri();
        boolean isDeletedAccount = false;
        try {
            cursor = sContext.getContentResolver().query(accountUri, null, "_id =" + accountId, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                isDeletedAccount = false;
                cursor.moveToFirst();
                SAEmailNotiLogs.LogD(TAG, cursor.getString(cursor.getColumnIndex("emailAddress")));
                SAEmailNotiLogs.LogD(TAG, accountId + " account checked");
            } else {
                isDeletedAccount = true;
                SAEmailNotiLogs.LogD(TAG, accountId + " account deleted");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The cursor is closed on every path, including the early return from the catch block.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return isDeletedAccount;
    }

    private void deleteStatesByAccountDeleted(int accountId) {
        mS2AlreadySentStateDB.deleteOneAccountItems(accountId);
    }

    private void sendClearNotiResult(String packageName, int itemDbId, boolean isChecked,
                                     int accountId, boolean isAck) {
        String PkgName = packageName;
        // A single zero entry is sent as the notification id.
        int NotificationID[] = {0};

        // For the new email app, the caller's package name is replaced by the provider or sync
        // package.
        if (SAEmailConfig.isNewEmail()) {
            if (SAEmailConfig.isOneApkEmail()) {
                PkgName = "com.samsung.android.email.provider";
            } else {
                PkgName = "com.samsung.android.email.sync";
            }
        }

        requestConnect();
        SAEmailNotiLogs.LogD(TAG, "sendNotifcationItemChecked :" + PkgName);
        SAEmailJsonDM_Support_S2.NotificationCheckedParam checkedParam =
                new SAEmailJsonDM_Support_S2.NotificationCheckedParam(
                        PkgName, NotificationID, itemDbId, isChecked, isAck);
        SAEmailJsonDM_Support_S2.NotificationCheckedMessage checkedMsg =
                new SAEmailJsonDM_Support_S2.NotificationCheckedMessage(checkedParam, getSeqId());

        String sendMsg = null;

        try {
            sendMsg = checkedMsg.toJSON().toString();
            SAEmailNotiLogs.LogV(TAG, ">>> Text sendNotifcationItemCheck message: " + sendMsg);
        } catch (JSONException je) {
            je.printStackTrace();
        }

        increaseSeqId();

        // The deleted-account preference is set only when the message was queued.
        if (sendMsg != null) {
            sendPendingData(checkedMsg);

            SAEmailPreferences preferences = SAEmailPreferences.getPreferences(sContext);
            preferences.setDeletedAccountPref(accountId);
        }
    }

    private boolean returnCaseS2NotiCheck(int dataType, String packageName) {
        // True when dataType is below 1073741824 or the package is not the email package for the
        // current configuration. False only when both checks pass.
        return dataType < 1073741824
                || (SAEmailConfig.isNewEmail() ? !("com.samsung.android.email.sync").equals(packageName) && !("com.samsung.android.email.provider").equals(packageName) : !("com.android.email").equals(packageName));
    }

    private void sendEmailMailStateInd(boolean includeSeqId) {

        // In block mode nothing is built, the sequence id does not advance and the recorded state
        // is left unchanged.
        if (isATTBlockMode("email-mail-state-ind")) {
            return;
        }

    SAEmailNotiLogs.LogD(TAG, "sendEmailMailStateInd()");
    
    ArrayList<Integer> deletedMsgIds = new ArrayList<Integer>();
    HashMap<Integer, ArrayList<Integer>> IrmMsgIdMap = new HashMap<Integer, ArrayList<Integer>>();

    JSONArray message_s2UnreadMsgSet = new JSONArray();
    JSONArray message_s2ReadMsgSet = new JSONArray();
    JSONArray message_s2NewMsgSet = new JSONArray();
    JSONArray message_flagStatus2MsgSet = new JSONArray();
    JSONArray message_FlightReadMsgSet = new JSONArray();
    JSONArray message_s2DeletedMsgSet = new JSONArray();
    JSONArray message_s2RemoteWipeIdSet = new JSONArray();
    

    for (Integer accountId : mS2AlreadySentStateDB.getAccountIds()) {
        ArrayList<Integer> msgIdList = new ArrayList<Integer>();
        ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> oneAccountDataSets_S2 = mS2AlreadySentStateDB.
                                                                                                    getOneAccountItems(accountId);
        for (SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet d : oneAccountDataSets_S2) {
            int msgId = d.getMsgId();
            boolean isRead = d.geFlagRead(); 
            int flagStatus = d.getFlagStatus();
            boolean notDeletedState = d.getIsNotDeleted();
            boolean isEasState = d.getIsEAS();
            int irmLicenseFlag = d.getIrm();//add for IRM
            int irmLicenseDeleted = d.getIrmDeleted();

            // Each message lands in exactly one of the read and unread sets.
            if (!isRead) message_s2UnreadMsgSet.put(msgId);
            else message_s2ReadMsgSet.put(msgId);

            // Non-EAS: 0 is new and any other value goes to the flagStatus2 set. EAS splits three
            // ways: 0 new, 2 flagStatus2, anything else FlightRead. Example: flagStatus 1 lands in
            // flagStatus2 for non-EAS but in FlightRead for EAS.
            if (!isEasState) {
                if (flagStatus == 0) message_s2NewMsgSet.put(msgId);
                else message_flagStatus2MsgSet.put(msgId);
            } else {
                if (flagStatus == 0) message_s2NewMsgSet.put(msgId);
                else if (flagStatus == 2) message_flagStatus2MsgSet.put(msgId);
                else message_FlightReadMsgSet.put(msgId);
            } 

            if (!notDeletedState) { // d.getIsNotDeleted() == false. So, consider regarding message is deleted. 
                message_s2DeletedMsgSet.put(msgId);
                deletedMsgIds.add(msgId);
            }

            // A message goes into the remote wipe set only while it is still present and its
            // stored IRM value differs from its IRM-deleted value. After a send, updateIrmState
            // sets the stored value of these ids to -1.
            if (   irmLicenseFlag != irmLicenseDeleted
                && notDeletedState) { 
                message_s2RemoteWipeIdSet.put(msgId);//add for IRM
                msgIdList.add(msgId);
            }
        }
        IrmMsgIdMap.put(accountId, msgIdList);
    }

        SAEmailJsonDM_Support_S2.MessageItemParam messageItemParam_s2UnreadMsgSet = new SAEmailJsonDM_Support_S2.MessageItemParam(message_s2UnreadMsgSet);
        SAEmailJsonDM_Support_S2.MessageItemParam messageItemParam_s2ReadMsgSet = new SAEmailJsonDM_Support_S2.MessageItemParam(message_s2ReadMsgSet);
        SAEmailJsonDM_Support_S2.MessageItemParam messageItemParam_s2NewMsgSet = new SAEmailJsonDM_Support_S2.MessageItemParam(message_s2NewMsgSet);
        SAEmailJsonDM_Support_S2.MessageItemParam messageItemParam_flagStatus2MsgSet = new SAEmailJsonDM_Support_S2.MessageItemParam(message_flagStatus2MsgSet);
        SAEmailJsonDM_Support_S2.MessageItemParam messageItemParam_FlightReadMsgSet = new SAEmailJsonDM_Support_S2.MessageItemParam(message_FlightReadMsgSet);
        SAEmailJsonDM_Support_S2.MessageItemParam messageItemParam_s2DeletedMsgSet = new SAEmailJsonDM_Support_S2.MessageItemParam(message_s2DeletedMsgSet);
        SAEmailJsonDM_Support_S2.MessageItemParam messageItemParam_s2RemoteWipeIdSet = new SAEmailJsonDM_Support_S2.MessageItemParam(message_s2RemoteWipeIdSet);

    
    SAEmailJsonDM_Support_S2.StateSyncMessageParam stateSyncMessageParam = new SAEmailJsonDM_Support_S2.StateSyncMessageParam(messageItemParam_s2ReadMsgSet,
                                                                                                                              messageItemParam_s2UnreadMsgSet,
                                                                                                                              messageItemParam_flagStatus2MsgSet,
                                                                                                                              messageItemParam_s2NewMsgSet,
                                                                                                                              messageItemParam_FlightReadMsgSet,
                                                                                                                              messageItemParam_s2DeletedMsgSet,
                                                                                                                              messageItemParam_s2RemoteWipeIdSet);

    // The message takes the current sequence id. increaseSeqId runs later, so the next call
    // carries the next value.
    SAEmailJsonDM_Support_S2.StateSyncMessage stateSyncMessage = new SAEmailJsonDM_Support_S2.StateSyncMessage(stateSyncMessageParam, getSeqId());

    String textstateSyncMessage = null;
        boolean isMailStateChanged = false;
    try {
    	
        // When includeSeqId is false, the message goes out only if the state parameters differ
        // from the last recorded ones, compared as JSON text ignoring case. The sequence id is not
        // part of that text, so it never counts as a change. With no baseline yet, or with
        // includeSeqId true, the text is only recorded and isMailStateChanged stays false.
        if (!includeSeqId && mPreviousStateItem != null) {
            if (!mPreviousStateItem.equalsIgnoreCase(stateSyncMessageParam.toJSON().toString())) {
                mPreviousStateItem = stateSyncMessageParam.toJSON().toString();
                isMailStateChanged = true;
            }
        } else mPreviousStateItem = stateSyncMessageParam.toJSON().toString();

        // If serialising throws, textstateSyncMessage stays null and nothing is sent below.
        textstateSyncMessage = stateSyncMessage.toJSON().toString();
    } catch (JSONException e) {
        e.printStackTrace();
    }
    
    SAEmailNotiLogs.LogV(TAG, ">>> Text sendEmailStateResponse message: " + textstateSyncMessage +" isMailStateChanged = " + isMailStateChanged);

    // The id advances on every call that gets past the block check, even when nothing is sent or
    // serialising failed.
    increaseSeqId();

        if ((isMailStateChanged || includeSeqId) && textstateSyncMessage != null) {
            requestConnect();
            sendPendingData(stateSyncMessage);

            // Pruning runs only after a send, so the peer gets each deleted id once in the deleted
            // set before its stored entry is dropped.
            if (deletedMsgIds.size() > 0) { // if Delete msg in Email DB..
                removeStatesDeletedInEmailDB();
            }
            // IrmMsgIdMap has an entry for every account, possibly an empty list, so this runs
            // whenever any account exists. Empty lists change nothing.
            if (IrmMsgIdMap.size() > 0) {
                updateIrmState(IrmMsgIdMap);
            }
        }
    
    }

    public void updateStatesAsEmailDB() {
        SAEmailNotiLogs.LogD(TAG, "updateStatesAsEmailDB()");
        // Every stored state is reset before the query. update() below is the only path that sets
        // the not-deleted value again, so a stored message the query does not return keeps the
        // reset value.
        resetDeleteStateAsDeleted();
        for (Integer accountId : mS2AlreadySentStateDB.getAccountIds()) {
            ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> stateInfoFromDb = mS2AlreadySentStateDB.getOneAccountItems(accountId);
            if (stateInfoFromDb != null) {
                int preArraysize = stateInfoFromDb.size();
                // Accounts without stored states are skipped, so the WHERE clause below is never
                // empty.
                if (preArraysize == 0) {
                    continue;
                }
                ContentResolver cr = sContext.getContentResolver();
                List mailboxIds = new ArrayList();
                Uri messageUri = SAEmailConfig.getMessageUri();
                Cursor messageCursor = null;
                Cursor mailboxCursor = null;
                String[] projection = new String[]{
                           "_id",
                           "flagRead",
                           "flagFavorite",
                           "flagStatus",
                           "accountSchema",
                           "mailboxKey",
                           "IRMLicenseFlag"
                    };
                // One equality per stored id, joined by OR. For example, ids 5 and 9 give "_id = 5
                // OR _id = 9".
                StringBuffer messageWhere = new StringBuffer();
                for (int i = 0; i < preArraysize; i++) {
                    messageWhere.append("_id = ");
                    messageWhere.append(stateInfoFromDb.get(i).getMsgId());
                    if (i < preArraysize - 1) {
                        messageWhere.append(" OR ");
                    }
                }
                // Find Trash folder                
                Uri mailboxUri = SAEmailConfig.getMailboxUri();
                String[] mailboxColumns = new String[] {
                        "_id"
                };
                try {
                    messageCursor = cr.query(messageUri, projection,
                            messageWhere.toString(), null, null);

                    mailboxCursor = cr.query(mailboxUri, mailboxColumns, "type = 6", null, null);

                    if (mailboxCursor != null && mailboxCursor.getCount() > 0
                            && mailboxCursor.moveToFirst()) {
                        for (int i = 0; i < mailboxCursor.getCount(); i++) {
                            Long trashFolderId = mailboxCursor.getLong(mailboxCursor
                                    .getColumnIndex("_id"));
                            SAEmailNotiLogs.LogD(TAG, "get trashbox Details:: " + trashFolderId);
                            mailboxIds.add(trashFolderId);

                            if (!mailboxCursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                    if (messageCursor != null && messageCursor.getCount() > 0
                            && messageCursor.moveToFirst()) {
                        int count = messageCursor.getCount();
                        for (int preIndex = 0; preIndex < count; preIndex++) {
                            int dataId = messageCursor.getInt(messageCursor
                                    .getColumnIndex("_id"));
                            SAEmailNotiLogs.LogD(TAG, "get message Details:: " + dataId);

                            int flagRead = messageCursor.getInt(messageCursor
                                    .getColumnIndex("flagRead"));
                            // Only the value 1 counts as read.
                            boolean isRead = flagRead == 1;

                            int mailboxKey = messageCursor.getInt(messageCursor
                                    .getColumnIndex("mailboxKey"));

                            int IrmFlag = messageCursor.getInt(messageCursor
                                    .getColumnIndex("IRMLicenseFlag"));
                            String accScheme = messageCursor.getString(messageCursor
                                    .getColumnIndex("accountSchema"));
                            int flagStatus;
                            // With no accountSchema, the flagFavorite column is read as the flag
                            // status; otherwise flagStatus is read.
                            if (accScheme == null) {
                                flagStatus = messageCursor.getInt(messageCursor
                                        .getColumnIndex("flagFavorite"));
                            } else {
                                flagStatus = messageCursor.getInt(messageCursor
                                        .getColumnIndex("flagStatus"));
                            }
                            // The key is cast to long because the list holds Long values and
                            // Integer.equals never matches a Long. A message in any of these
                            // mailboxes is counted as deleted.
                            boolean isNotDeleted = true;

                            // trash folder ids are stored as Long
                            if (mailboxIds.contains((long) mailboxKey)) {
                                isNotDeleted = false;
                            } else {
                                isNotDeleted = true;
                            }

                            // find index in reference to dataset of lightweight DB according to msg Id
                            int index = preIndex;
                            // Cursor rows need not come back in stored order. The same position is
                            // tried first, then a linear search, and the index is -1 when no
                            // stored entry has this id.
                            if (stateInfoFromDb.get(preIndex).getMsgId() != dataId) {
                                for (int j = 0; j < stateInfoFromDb.size(); j++) {
                                    if (stateInfoFromDb.get(j).getMsgId() == dataId) {
                                        index = j;
                                        break;
                                    }
                                    if (j == stateInfoFromDb.size() - 1) {
                                        index = -1;
                                    }
                                }
                            }

                            if (index != -1) {
                                stateInfoFromDb.get(index).update(isRead, flagStatus,
                                        IrmFlag, isNotDeleted);
                            } else {
                                SAEmailNotiLogs.LogE(TAG,
                                        "queried msg is not in lightStateDB, id : " + dataId);
                            }
                            if (!messageCursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    SAEmailNotiLogs.LogE(TAG, "updateMessageDBState : " + e.toString());
                } finally {
                    if (messageCursor != null && !messageCursor.isClosed()) {
                        messageCursor.close();
                    }
                    if (mailboxCursor != null && !mailboxCursor.isClosed()) {
                        mailboxCursor.close();
                    }
                }
            }
        }
    }

    private void resetDeleteStateAsDeleted() {
        SAEmailNotiLogs.LogD(TAG, "resetDeleteStateAsDeleted()");
        mS2AlreadySentStateDB.resetIsNotDeleted();
    }

    private void removeStatesDeletedInEmailDB() {
        // Each account's list is rebuilt with only the entries still marked not deleted, then
        // written back by delete followed by insert. An account whose entries were all deleted is
        // reinserted with an empty list.
        for (Integer accountId : mS2AlreadySentStateDB.getAccountIds()) {
                ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> afterDeletedOneAccountDataSet_S2 = new ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet>();
                ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> beforeDeletedOneAccountDataSet_S2 = mS2AlreadySentStateDB
                        .getOneAccountItems(accountId);
                for (SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet d : beforeDeletedOneAccountDataSet_S2) {
                    if (d.getIsNotDeleted()) {
                        afterDeletedOneAccountDataSet_S2.add(d);
                    } else {
                        SAEmailNotiLogs.LogD(TAG, "remove deleted item : " + d.getMsgId());
                    }
                }
            mS2AlreadySentStateDB.deleteOneAccountItems(accountId);
            mS2AlreadySentStateDB.insertItem(accountId, afterDeletedOneAccountDataSet_S2);
        }
    }

    /**
     * Sets the stored IRM value of each listed message to -1. Ids with no stored entry are passed
     * over.
     */
    private void updateIrmState(HashMap<Integer, ArrayList<Integer>> deletedIdMap) {
        SAEmailNotiLogs.LogD(TAG, "updateIrmStateItem()");

            for (Integer accountId : deletedIdMap.keySet()) {
               
                ArrayList<Integer> msgIds = deletedIdMap.get(accountId);

                ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> beforeDeletedOneAccountDataSets_S2 = mS2AlreadySentStateDB
                        .getOneAccountItems(accountId);
                for (Integer msgId : msgIds) {
                    for (SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet d : beforeDeletedOneAccountDataSets_S2) {
                        if (d.getMsgId() == msgId) {
                            d.setIrm(-1);
                            break;
                        }
                    }
                }
            }
    }

    private boolean isTransportTypeBT() {
        return SAEmailConfig.getTransportType() == SAEmailConfig.TRANSPORT.BT.TYPE();
    }

    private boolean isSupportFullSync() {
        return sGearSupportList.isSupportFullSync;
    }

    private void saveMsgToAlertedDB(int accountId, int[] ids) {
        ArrayList<Integer> msgIds = new ArrayList<Integer>();
        for (int i = 0; i < ids.length; i++) {
            msgIds.add(ids[i]);
        }
        mS2AlertedMsgDB.insert(accountId, msgIds);
    }

    private void saveNotiToClearedDB(int notiId, int serverId, String pakageName, boolean isSerialChanged, boolean onlyDeleteSync) {
        mS2ClearedNotiDB.insert(notiId, serverId, pakageName, isSerialChanged, onlyDeleteSync);
    }

    /**
     * Alerted messages go out when syncing ignores the notification setting or notifications are
     * enabled. The store is cleared only after sendAllFetchedEmails returns. On
     * ConcurrentModificationException the store is kept, so the items are sent again on a later
     * call.
     */
    private void sendAlertedClearedDbItems() {
        if (sGearSupportList.isSyncableIgnoreNotiSetting || isEmailNotiEnabled()) {
            if (mS2AlertedMsgDB.hasAnyItems()) {
                try {
                    HashMap<Integer, ArrayList<Integer>> serverIdMapping = mS2AlertedMsgDB.queryAll();

                    sendAllFetchedEmails(sContext, serverIdMapping, isHiddenBodyData(),
                            "email-received-ind");

                    mS2AlertedMsgDB.clearAll();
                } catch (ConcurrentModificationException ce) {
                    SAEmailNotiLogs.LogE(TAG, "sendAlertedClearedDbItems " + ce);
                }
            }
        }

        // This check comes after the alerted send, so block mode holds back only the
        // cleared-notification results.
        if (isATTBlockMode("email-checked-ind")) {
            return;
        }

        if (isEmailNotiEnabled()) {
            if (mS2ClearedNotiDB.hasAnyItems()) {

                for (SAEmailLightStorageForS2.ClearedNotiDB.ClearedNotiDataSet d : mS2ClearedNotiDB.queryAll()) {
                    sendClearNotiResult(d.getPkgName(), d.getNotiId(), d.getIsAccountDeleted(), d.getAccountId(), d.getIsLaunched());
                }

                mS2ClearedNotiDB.clearAll();
            }
        }
    }

    /**
     * Drops the account from all four light stores.
     */
    private void removeDeletedAccountDbItems(int accountId) {
        mS2AlreadySentMsgDB.deleteOneAccountItems(accountId);
        mS2AlreadySentStateDB.deleteOneAccountItems(accountId);
        mS2AlertedMsgDB.deleteOneAccountItems(accountId);
        mS2ClearedNotiDB.deleteOneAccountItems(accountId);
    }

    /**
     * Blocks only when the carrier flag or the gear name matches, a peer agent is set, its
     * transport counts as remote connected, and device policy disallows Bluetooth. With no peer
     * agent, nothing is blocked.
     */
    private boolean isATTBlockMode(String commandName) {
        boolean isATTNetwork = SAEmailConst.IS_CARRIER_ATT;
        boolean isBlockMode = false;
        if (isGearATT()) {
            isATTNetwork = true;
        }

        if (isATTNetwork && mPeerAgent != null && isRemoteConnectedMode(mPeerAgent.getAccessory().getTransportType()) && !isAllowBT()) {
            isBlockMode = true;
        }

        if (isBlockMode) {
            SAEmailNotiLogs.LogD(TAG, "block sending msg : " + commandName);
        }
        return isBlockMode;
    }

    private boolean isGearATT() {
        return ("SM-R765A".equals(sGearSupportList.gearName) ||
                "SM-R735A".equals(sGearSupportList.gearName) ||
                "SM-R730A".equals(sGearSupportList.gearName));
    }

    private boolean isRemoteConnectedMode(int transportType) {
        boolean ret = false;
        if (transportType == 16 || transportType == 1) {
            SAEmailNotiLogs.LogD(TAG, "remote connected mode ");
            ret = true;
        }
        return ret;
    }

    /**
     * Checks whether the device policy allows Bluetooth.
     * Mode 2 means allowed; any other mode blocks it.
     */
    private boolean isAllowBT() {
        DevicePolicyManager dpm = (DevicePolicyManager) sContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        int btMode = DevicePolicyManagerFactory.get().getAllowBluetoothMode(dpm);

        if (btMode != 2) {
            SAEmailNotiLogs.LogD(TAG, "btMode : " + btMode);
            return false;
        }
        return true;
    }

    /**
     * The screen is woken first and keyguard dismissal is requested 100 ms later. The handler
     * releases the lock after 3 s, and the lock also carries a 5 s timeout, so it ends even if the
     * posted release never runs. Both handlers post to the looper of the thread that created this
     * agent.
     */
    private void dismissKeyguard() {
        WakeLock.acquire(getApplicationContext());
        // release the wake lock after 3 seconds
        mWakeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WakeLock.release();
            }
        }, 3000L);
        mDismissKeyguardHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissKeyguardInternal();
            }
        }, 100L);
    }

    /**
     * True only when sending requires the gear to be worn and it is not worn.
     */
    private boolean cannotSyncDueToGearWearOff() {
        return canSendMsgOnlyWearingGear() && !SAEmailConfig.isWearOn;
    }

    /**
     * True when the screen is on and sending while the phone is in use is not allowed.
     */
    private boolean cannotSyncDueToScreenIsOn() {
        return SAEmailUtils.isScreenOn(sContext) && !canSendMsgAlsoWhileUsingPhone();
    }

    // Let's force wake up the screen
    private static class WakeLock {
        private static PowerManager.WakeLock sWakeLock = null;

    /**
     * Any earlier lock is released first, so sWakeLock refers to at most one held lock.
     */
    synchronized static void acquire(Context context) {
        if (sWakeLock != null) {
            sWakeLock.release();
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        sWakeLock.acquire(5 * 1000);
    }

    synchronized static void release() {
        if (sWakeLock != null) {
            sWakeLock.release();
            sWakeLock = null;
        }
    }
    }

    private class SANotiProviderConnection extends SASocket {
        private final static String TAG = "SAEmailProviderConnection";
        private int mConnectionId;

        public SANotiProviderConnection() {
            super(SANotiProviderConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            SAEmailNotiLogs.LogE(TAG, "Connection is not alive ERROR: " + errorString + "  "
                    + error);
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionLost  for peer = " +
                    mConnectionId + " error code =" + reason);

            // The loss time is recorded even when the map is null; the description and the removal
            // need the map.
            mLostTime = System.currentTimeMillis();
            if (mConnectionsMap != null) {
                Date date = new Date(mLostTime);
                mLostDescription = new String("Connection ID-" + mConnectionId + "-is removed ");
                mLostDescription = mLostDescription + date.toString();
                mConnectionsMap.remove(mConnectionId);
            }
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            // Bytes are decoded with the platform default charset.
            String message = new String(data);
            SAEmailNotiLogs.LogI(TAG, "This is response received" + message
                    + " _mConnectionId : " + mConnectionId);
            onDataAvailableonChannel(String.valueOf(mConnectionId), channelId, message);
        }

    }

    private class RetrySendingEmailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which matches only an item stored under seqId 0.
            long mRetrySeqId = intent.getLongExtra("seqId", 0);
            /**
             * Resends the stored message under a new seqId while retries remain;
             * otherwise drops it from the pending queue.
             */
            SAEmailNotiLogs.LogD(TAG, "RetrySendingEmailReceiver, get oldSeqId = " + mRetrySeqId);

            // A fresh seqId is taken and the counter advanced on every alarm, even when no stored
            // item matches and nothing is sent.
            long newSeqId = getSeqId();
            increaseSeqId();
            SAEmailNotiLogs.LogD(TAG, "RetrySendingEmailReceiver, get newSeqId = " + newSeqId);

            requestConnect();

            // mRetryItems is shared by every instance, so reads and writes to it synchronize on
            // the map itself.
            synchronized (mRetryItems) {
                SAEmailRetryDataStructure retryObj = mRetryItems.get(mRetrySeqId);

                // The seqId check skips a stored item whose seqId no longer matches the alarm's
                // seqId, so that alarm does nothing.
                if (retryObj != null && mRetrySeqId == retryObj.getSeqId()) {

                    SAEmailNotiLogs.LogD(TAG, "remain retry count = " + retryObj.getRetryCount());

                    if (retryObj.getRetryCount() > 0) {

                        SAEmailNotiLogs.LogV(TAG, "Retry message seqId : " + retryObj.getSeqId());

                        // The item, its JSON "seqId" field and its map key all move to the new
                        // seqId together, so the next alarm, looked up by the new seqId, finds the
                        // item.
                        retryObj.setSeqId(newSeqId);
                        String messageToSend = retryObj.getJsonString();

                        try {
                            JSONObject messageJson = new JSONObject(messageToSend);
                            messageJson.put("seqId", newSeqId);

                            messageToSend = messageJson.toString();
                            retryObj.setJsonString(messageToSend);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        write(mConnectedPeerId, messageToSend);

                        mRetryItems.remove(mRetrySeqId);
                        mRetryItems.put(newSeqId, retryObj);

                        // Each retry pushes the next alarm 40 s (waitTime = 40000 ms) past the
                        // previous target, e.g. 40000 becomes 80000.
                        retryObj.setTimerToRetryAt(retryObj.getTimerToRetryAt() + waitTime);
                        retryObj.startAlarmService();

                        // The count drops only after a send, so an item stored with count 2 is
                        // resent twice and removed on the third alarm.
                        retryObj.setRetryCount(retryObj.getRetryCount() - 1);

                        updateRetryCountForPendingQueue(mRetrySeqId, newSeqId, retryObj.getRetryCount());
                    } else {
                        deleteFromPendingQueueTable(mRetrySeqId);
                        mRetryItems.remove(mRetrySeqId);
                    }
                }
            }
        }
    }

    private class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SAEmailNotiLogs.LogD(TAG, "NotificationReceiver ACTION :" + action);
            // Every action is ignored on non-Samsung devices.
            if (!SAEmailConfig.isSamsungDevice) {
                Log.d(TAG, "This is not samsung device. Cannot support Emailprovider");
                return;
            }

            SAEmailNotiLogs.LogD(TAG, "received action " + action);
            if ("com.samsung.android.hostmanager.DEVICEINFO_CONNECTED".equals(action)) {
                SAEmailNotiLogs.LogD(TAG, "EMAIL HOSTMANGER_CONNECTED");

                SAEmailNotiLogs.LogD(TAG, intent.getStringExtra("modelNumber") + ", "
                        + intent.getStringExtra("swVersion") + ", "
                        + intent.getStringExtra("devicePlatform"));

                SAEmailAccountInfoXml accountInfoXml = SAEmailAccountInfoXml.getAccountInfoXml(sContext);
                // A connection is requested only when at least one account is stored.
                if (accountInfoXml != null && accountInfoXml.getAccountInfoList().size() > 0) {
                    requestConnect();
                }
            } else if ("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE".equals(action)) {
                SAEmailConfig.setWearOn(intent.getIntExtra("value", 0));
                SAEmailNotiLogs.LogD(TAG, "GEAR_WEAR_ONOFF_SETTING_UPDATE :: " + intent.getIntExtra("value", 0) + SAEmailConfig.isWearOn);

                if (cannotSyncDueToGearWearOff()) {
                    return;
                }

                // With full sync, a sync is requested only if an alert is pending and accounts
                // exist; otherwise alerted and cleared items are sent.
                if (isSupportFullSync()) {
                    if (isAlerted()) {
                        SAEmailNotiLogs.LogD(TAG, "there is alert item during ACTIVE! so, SYNC NOTI");
                        if (getAccountInfoList().size() > 0) {
                            requestLatestTimeStamp(-1, false, false);
                        }
                    }
                } else {
                    sendAlertedClearedDbItems();
                }
            } else if ("android.accessory.device.action.DETACHED".equals(action)) {
                SAEmailNotiLogs.LogD(TAG, "EMAIL HOSTMANGER_DISCONNECTED");
                if (mIUHostManager != null) {
                    try {
                        // unbindService throws IllegalArgumentException when the connection is not
                        // bound; the handle is cleared either way.
                        sContext.unbindService(mHMServiceConn);
                    } catch (IllegalArgumentException e) {
                        SAEmailNotiLogs.LogE(TAG, "EMAIL HOSTMANGER_DISCONNECTED : " + e.getMessage());
                    }
                }
                mIUHostManager = null;
            } else if ("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM".equals(action)) {
                String packageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
                // Only alerts from the email package that matches the current email type continue;
                // all others return here.
                if (SAEmailConfig.isNewEmail()) {
                    if ("com.samsung.android.email.sync".equals(packageName)
                            || "com.samsung.android.email.provider".equals(packageName)) {
                        //do nothing
                    } else {
                        return;
                    }
                } else if (!"com.android.email".equals(packageName)) {
                    return;
                }
                SAEmailNotiLogs.LogD(TAG, "ACTION_NEW_EMAIL_COME_IN");
                // The intent is handed to mMessageHandler so the work runs on that handler's
                // thread instead of inside onReceive.
                Message msg = mMessageHandler.obtainMessage(1, intent);
                mMessageHandler.sendMessage(msg);
            } else if ("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM".equals(action)) {
                Message msg = mMessageHandler.obtainMessage(2, intent);
                mMessageHandler.sendMessage(msg);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                SAEmailNotiLogs.LogD(TAG, "ACTION_SCREEN_OFF");
                if (cannotSyncDueToGearWearOff()) {
                    SAEmailNotiLogs.LogD(TAG, "Blocked by wearing setting");
                    return;
                }

                if (isSupportFullSync()) {
                    // Screen-off work runs off the receiver thread.
                    SAEmailUtils.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            if (isScreenOffButDoNotHaveToSync()) {
                                return;
                            }
                            if (getAccountInfoList().size() > 0) {
                                requestLatestTimeStamp(-1, true, false);
                            }
                        }
                    });
                } else {
                    SAEmailUtils.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            sendAlertedClearedDbItems();
                            SAEmailAccountInfoXml.reconcileAccountInfoXml(sContext);
                            SAEmailAccountInfoXml accountInfoXml = new SAEmailAccountInfoXml();
                            // Mail state is sent only when the account file loads or is created,
                            // lists at least one account, and the transport is BT.
                            if (accountInfoXml.loadOrCreateXml(sContext)
                                    && accountInfoXml.getAccountInfoList().size() > 0
                                    && isTransportTypeBT()) {
                                updateStatesAsEmailDB();
                                sendEmailMailStateInd(false);
                            }
                        }
                    });
                }
                SAEmailNotiLogs.LogD(TAG, "ACTION_SCREEN_OFF ends");
            } else if (AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(action)) {
                SAEmailNotiLogs.LogD(TAG, "LOGIN_ACCOUNTS_CHANGED_ACTION");
                // Accounts are sent on change only for the older email type.
                if (SAEmailConfig.isAfterOOSEmail(sContext)) {
                } else {
                    sendAccountDataIfChanged(true);
                }

            } else if ("com.android.email.intent.action.REPLY_BACKGROUND_SENT".equals(action)
                    || "com.samsung.android.email.intent.action.REPLY_BACKGROUND_SENT".equals(action)) {
                sendReplySentResponse(intent);
            } else if ("com.android.email.intent.action.SEND_BACKGROUND_SENT".equals(action)
                    || "com.samsung.android.email.intent.action.SEND_BACKGROUND_SENT".equals(action)) {
                sendSentResponse(intent);
            } else if ("com.samsung.android.email.intent.action.NOTIFY_DOWNLOAD_ATTACHMENT_SUCCESS".equals(action)) {
                long messageId = intent.getLongExtra("MESSAGE_ITEM_ID", -1);
                boolean isAttachmentType = intent.getBooleanExtra("MESSAGE_SHOW_IMAGE", false);
                // MESSAGE_SHOW_IMAGE selects the inline image reply; otherwise the attachment
                // reply is sent.
                if (isAttachmentType) {
                    sendInlineImageDownloadRes(messageId);
                } else {
                    sendAttachmentDownloadRes(intent);
                }
            } else if ("com.samsung.android.email.intent.action.NOTIFY_DOWNLOAD_ATTACHMENT_FAILED".equals(action)) {
                final long messageId = intent.getLongExtra("MESSAGE_ITEM_ID", -1);
                final long attachmentId = intent.getLongExtra("ATTACHMENT_ITEM_ID", -1);

                // Only a pending timer for the same message and attachment is cancelled; a timer
                // for another pair keeps running after its reference here is replaced.
                if (mAttDownTimer != null && mAttDownTimer.compare(messageId, attachmentId)) {
                    mAttDownTimer.cancel();
                }
                mAttDownTimer = new AttDownTimer(messageId, attachmentId);
                mAttDownDelayTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The fields are cleared before the failure is sent, so a later event
                        // starts a new timer.
                        mAttDownDelayTask = null;
                        mAttDownTimer = null;
                        SAEmailNotiLogs.LogD(TAG, "attDownTimer Expired");
                        sendAttachmentRes(attachmentId, messageId, "", false);
                    }
                };
                // The failure is reported 3 s later; another failure for the same pair within that
                // time restarts the 3 s wait.
                mAttDownTimer.schedule(mAttDownDelayTask, 3 * 1000);
            } else if ("com.samsung.android.email.intent.action.ACTION_ACCESSORY_REMOTE_WIPE".equals(action)) {
                sendRemoteWipeMessage();
            } else if ("com.samsung.android.email.intent.action.ACTION_ACCOUNT_SYNC_ON_OFF_CHANGED".equals(action)) {
                int accountId = intent.getIntExtra("accountId", -1);
                int syncOnOff = intent.getIntExtra("sync_on_off", -1);
                // -1 is the default when an extra is absent, so a missing account or state ends
                // handling here.
                if (accountId == -1 || syncOnOff == -1) {
                    return;
                }

                // Any state other than 1 is handled as sync off.
                if (syncOnOff == 1) {
                    sendMessagesForSyncOn(accountId);
                } else {
                    sendSyncOffMessage(accountId, "email-sync-off-req");
                }
            }
        }
    }
}
