package com.samsung.accessory.saproviders.saemail.backend;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.SAEmailFTService;
import com.samsung.accessory.saproviders.saemail.observer.SAEmailEASPolicyCheckObserver;
import com.samsung.accessory.saproviders.saemail.observer.SAEmailPrioritySenderObserver;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Agent for the accessory framework. Construction publishes this object as the static instance and
 * then runs onCreate. All Handler fields and observers are created on the constructing thread, so
 * that thread must have a Looper.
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
}
