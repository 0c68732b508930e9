/*
 * Runs as an Android service that brings up the connection stack once Bluetooth and app resources
 * are ready, then serves bound clients through a binder stub. Startup goes from onCreate to
 * startConnectionManager, which retries each second until the BluetoothManager exists, and then to
 * initialize. initialize builds the controllers on one shared looper thread, starts the publisher
 * and dispatcher queues, and publishes an availability event. The stub rejects commands until the
 * init flag is set; commands go to the dispatcher and subscriptions to the subscriber manager. The
 * static context, instance and looper share one lock, and terminate releases the components when
 * the service is destroyed.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothAdapterFactory;
import com.samsung.android.hostmanager.connectionmanager.data.WearableState;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.EventHandler;
import com.samsung.android.hostmanager.connectionmanager.iface.CVMessage;
import com.samsung.android.hostmanager.connectionmanager.iface.IConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.profile.ProfileHandler;
import com.samsung.android.hostmanager.connectionmanager.profile.WifiP2pHandler;
import com.samsung.android.hostmanager.connectionmanager.sap.DataBuilder;
import com.samsung.android.hostmanager.connectionmanager.sap.DataExchangeController;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.Contant2Msg;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.log.Log;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class ConnectionManager extends Service implements ControlCallback {

    private static String TAG = ConnectionManager.class.getSimpleName();
    /**
     * Public and static, so any class can submit tasks to this one pool, which grows threads on
     * demand.
     */
    public static ExecutorService excutor = Executors.newCachedThreadPool();

    private static Context mContext = null;
    private static ConnectionManager mInstance = null;
    /**
     * One lock guards mContext, mInstance and the lazy creation of mLooperForCM, so other threads
     * see the values set in onCreate and initialize.
     */
    private static Object mContextMutex = new Object();

    private static Looper    mLooperForCM = null;
    /**
     * Set once by initialize after resources are confirmed. The stub rejects sync and async
     * requests while it is false, and terminate uses it to choose partial or full teardown.
     */
    private boolean CM_INIT_FLAG = false;
    /**
     * Records that verifyRandomLEaddress reached a result, so isRandomLESupported probes only
     * until then.
     */
    private boolean mIsRandomLEFlagUpdated = false;
    private boolean mIsRandomLESupported = false;
    private String hostRandomLEAddress = null;

    private WearableState mWearableState = null;
    private MessageDispatcher mMessageDispatcher = null;
    private MessagePublisher mMessagePublisher = null;
    private DiscoveryController mDiscoveryController = null;
    private ConnectionController mConnectionController = null;
    private ServiceController mServiceController = null;
    private EventHandler mEventHandler = null;
    private SubscriberManager mSubscriberManager = null;
    private DataExchangeController mDataExchangeController = null;

    private BluetoothManager mBtManager = null;

    private PowerManager.WakeLock mWakeLock;
    private PowerManager mPowerManager;

    /**
     * Device code that the dump reports as an invalid address.
     */
    private static final int INVALID_ADDRESS = 0;

    /**
     * Attempt counters that bound the two delayed retry loops handled by selfHandler.
     */
    private int mBtAdapterEnableRetryCount = 0;
    private int mGetAndroidResourcesRetryCount = 0;

    private static final int MSG_BT_ADAPTER_ENABLE_RETRY = 101;
    private static final int MSG_GET_ANDROID_RESOURCES = 102;

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the service, and both retries run there.
     */
    private Handler selfHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BT_ADAPTER_ENABLE_RETRY:
                    // startConnectionManager increments the counter before it tries. The first
                    // call from onCreate makes it 1, and each failure posts a retry, so the last
                    // call runs at count 29→30, giving at most 30 attempts in total.
                    if (mBtAdapterEnableRetryCount < 30) {
                        startConnectionManager();
                    }
                    break;
                case MSG_GET_ANDROID_RESOURCES:
                    // initialize posts a retry only while its count is below 4, so each call from
                    // here is the second to fifth attempt. The fifth attempt hits the final null
                    // check and stops.
                    if (mGetAndroidResourcesRetryCount < 5) {
                        DLog.w(TAG, "Android CM resources are not initialized properly. Retry count is " + mGetAndroidResourcesRetryCount);
                        initialize();
                    }
                default:
                    break;
            }
        }
    };

    public static Context getContext() {
        synchronized (mContextMutex) {
            return ConnectionManager.mContext;
        }
    }

    /**
     * Created at most once under the lock, so every caller gets the same looper. The handlers of
     * the controllers that use it therefore run one after another on a single thread.
     */
    public static Looper getCMMainLooper() {
        synchronized (mContextMutex) {
            if (ConnectionManager.mLooperForCM == null) {
                DLog.d(TAG,"mLooperForCM looper - no instance. create object");
                HandlerThread cmThread = new HandlerThread("THR:CMMainThread");
                cmThread.start();
                ConnectionManager.mLooperForCM = cmThread.getLooper();
            }
            return  ConnectionManager.mLooperForCM;
        }
    }

    /**
     * Null before initialize has run and again after terminate.
     */
    public static ConnectionManager getInstance() {
        synchronized (mContextMutex) {
            return ConnectionManager.mInstance;
        }
    }

    /**
     * mContext must be stored before startConnectionManager, which reads it to fetch the Bluetooth
     * service. preInitialize runs first, so the subscriber manager exists even if Bluetooth never
     * becomes ready.
     */
    public void onCreate() {
        DLog.d(TAG,"onCreate..");
        DLog.d(TAG,"[INFO] APK version : " + getVersion());
        DLog.d(TAG, "[INFO] SDK version : " + Build.VERSION.SDK_INT);
        String packagename = getPackageName();
        BluetoothUtil.setPackageName(packagename);
        DLog.d(TAG, "[INFO] package : " + packagename);

        synchronized (mContextMutex) {
            mContext = getApplicationContext();
        }
        preInitialize();
        startConnectionManager();
        super.onCreate();
    }

    /**
     * A null intent returns START_NOT_STICKY. An intent whose STATE_ON extra is true starts
     * initialize if it has not completed, which gives a later route into initialization when
     * startup found no adapter.
     */
    public int onStartCommand(Intent intent, int flags, int startId){
        DLog.d(TAG, ".");
        if (intent == null) {
            DLog.d(TAG, "intent is null");
            return Service.START_NOT_STICKY;
        }
        else {
            boolean isBtOn = intent.getBooleanExtra("STATE_ON", false);
            DLog.d(TAG, "bluetooth state on intent received.");
            if(isBtOn && !isCMInit()) {
                DLog.d(TAG, "connection manager initialize!");
                initialize();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns null, so the client gets no binder, when the intent has no action; otherwise returns
     * the shared stub.
     */
    public IBinder onBind(Intent intent) {
        DLog.d(TAG,"onBind..");
        return bindServiceManager(intent);
    }

    /**
     * Called when There are clients bind service again after onUnBind() called
     */
    public void onRebind(Intent intent) {
        DLog.d(TAG,"onRebind..");
        super.onRebind(intent);
    }

    /**
     * Called when There are No client binding this service
     */
    public boolean onUnbind(Intent intent) {
        DLog.d(TAG,"onUnbind..");
        return super.onUnbind(intent);
    }

    public void onDestroy() {
        DLog.d(TAG,"onDestroy..");
        terminate();
        super.onDestroy();
    }

    /**
     * There are three outcomes. With no BluetoothManager it schedules a retry one second later.
     * With a manager but no adapter it only logs. Otherwise it goes on to initialize.
     */
    private void startConnectionManager() {
        mBtAdapterEnableRetryCount++;

        DLog.d(TAG, "BluetoothAdapter BluetoothManager.getSystemService() used on BT version 4.3 up..");
        if (mBtManager == null) {
            mBtManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (mBtManager == null) {
            DLog.v(TAG, " failed to retrieve BluetoothManager");
            DLog.w(TAG, "BT Manager is not ready, Trying after 1 sec delay, trial count = " + mBtAdapterEnableRetryCount);
            Message msg = selfHandler.obtainMessage(MSG_BT_ADAPTER_ENABLE_RETRY);
            selfHandler.sendMessageDelayed(msg, 1000);
        } else if (mBtManager.getAdapter() == null) {
            DLog.w(TAG, " mBtAdapter is null");
        } else {
            initialize();
        }
    }

    /**
     * Sends event 553 through the publisher queue with the description under one bundle key.
     * publishEvent drops it if the publisher has not been built.
     */
    public void notifyCmState(String description) {
        DLog.d(TAG, "Notify CM initializing completed");
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_CMKEY_STRING_CM_STATE", description);
        publishEvent(553, bundle);
    }

    private void setCMInitFlag() {
        CM_INIT_FLAG = true;
    }

    private boolean isCMInit() {
        return CM_INIT_FLAG;
    }

    private void preInitialize() {
        mSubscriberManager = new SubscriberManager(this);
    }

    /**
     * Reached from startConnectionManager, onStartCommand and the resource retry. mInstance is
     * refreshed on every call, but only the first call that finds resources builds the components.
     */
    private void initialize() {
        synchronized (mContextMutex) {
            mContext = getApplicationContext();
            mInstance = this;
        }

        Resources mResources = getResources();

        // Example: with resources null on the first call, the count goes 0→1 and a retry is
        // posted. Once four retries have been posted the count is 4, this test fails and the next
        // check returns.
        if (mResources == null && mGetAndroidResourcesRetryCount < 4) {
            mGetAndroidResourcesRetryCount++;
            DLog.w(TAG, "Android Resources are still not initialised, Retry after 1 second delay.");
            Message msg = selfHandler.obtainMessage(MSG_GET_ANDROID_RESOURCES);
            selfHandler.sendMessageDelayed(msg, 1000);
            return;
        }

        if (mResources == null) {
            DLog.w(TAG, " Android CM resources are still null. Cannot proceed with CM initialization.");
            return;
        }

        // The flag is checked only after resources are confirmed, so a repeated call with
        // resources available returns here without rebuilding anything.
        if (isCMInit()) {
            DLog.d(TAG, "CM already initialized");
            return;
        } else {
            DLog.d(TAG, "Android Resources are properly initialised. Proceed");
            setCMInitFlag();
        }

        DLog.setVersion(getVersion());
        // Each looper-based controller receives the same CM looper, so their work is serialized on
        // the CM thread.
        mDataExchangeController = new DataExchangeController(this, getCMMainLooper());
        mDataExchangeController.initialize();

        // WearableState is a shared singleton fetched with the stored application context.
        mWearableState = WearableState.getInstance(mContext);
        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

        mEventHandler = new EventHandler(this, getCMMainLooper());
        mConnectionController = new ConnectionController(this, getCMMainLooper());
        mDiscoveryController = new DiscoveryController(this);
        mServiceController = new ServiceController(this, getCMMainLooper());
        mServiceController.initialize();
        mMessagePublisher = new MessagePublisher(this);
        mMessageDispatcher = new MessageDispatcher(this);
        // Both queues start before auto-connection and before the availability event, so the event
        // goes to a publisher that already exists. Until this point publishEvent and
        // requestCommand drop their messages.
        mMessagePublisher.start();
        mMessageDispatcher.start();

        mConnectionController.restartAutoConnection();
        verifyRandomLEaddress();

        mEventHandler.registerCallback(this, "CONNECTIONMANAGER");

        // Tells subscribers that the stack is ready, using the enum constant's name as the
        // description.
        notifyCmState(Event.CMState.CM_AVAILABLE.name());
    }

    /**
     * The dispatcher and publisher are stopped through their stop flags, and each field is nulled
     * after release, so the getters return null afterwards.
     */
    private void terminate() {
        mInstance = null;
        // When initialize never completed, only the subscriber manager from preInitialize exists,
        // so only it is released.
        if (!isCMInit()) {
            mSubscriberManager.terminate();
            mSubscriberManager = null;
            return;
        }
        mDataExchangeController.terminate();
        mDataExchangeController = null;
        mMessageDispatcher.setStopFlag();
        mMessageDispatcher = null;
        mMessagePublisher.setStopFlag();
        mMessagePublisher = null;
        mWearableState = null;
        mDiscoveryController.terminate();
        mDiscoveryController = null;
        mConnectionController.terminate();
        mConnectionController = null;
        mServiceController.terminate();
        mServiceController = null;
        mEventHandler.terminate();
        mEventHandler = null;
        mSubscriberManager.terminate();
        mSubscriberManager = null;
    }

    private IBinder bindServiceManager(Intent intent) {
        if (intent.getAction() != null) {
            DLog.d(TAG, "Intent Action Name: " + intent.getAction());
        } else {
            DLog.w(TAG, "intent.getAction() == null!");
            return null;
        }

        return mStub;
    }

    public DiscoveryController getDiscoveryController() {
        return mDiscoveryController;
    }

    public ConnectionController getConnectionController() {
        return mConnectionController;
    }

    public ServiceController getServiceController() {
        return mServiceController;
    }

    public EventHandler getEventHandler() {
        return mEventHandler;
    }

    public MessagePublisher getMessagePublisher() {
        return mMessagePublisher;
    }

    public SubscriberManager getSubscriberManager() {
        return mSubscriberManager;
    }

    public WearableState getWearableState() {
        return mWearableState;
    }

    public DataExchangeController getDataExchangeController() {
        return mDataExchangeController;
    }


    /**
     * Wraps an internal command as message type 2 with message id -1 and no messenger. The command
     * is dropped if the dispatcher does not exist yet.
     */
    public void requestCommand(int msgId, Bundle args) {
        CVMessage msg = new CVMessage(2, msgId, args);
        msg.setMsgID(-1L);
        msg.setMessenger(null);
        if (mMessageDispatcher != null) {
            DLog.d(TAG, "requestCommand - MSG : " + Contant2Msg.getCMD(msgId));
            mMessageDispatcher.putQ(msg);
        }
    }

    /**
     * Queues an event as message type 4 for the publisher, and drops it while the publisher is
     * null.
     */
    public void publishEvent(int eventId, Bundle args) {
        CVMessage msg = new CVMessage(4, eventId, args);
        if (mMessagePublisher != null) {
            DLog.d(TAG, "publishEvent - MSG : " + Contant2Msg.getEVENT(eventId));
            mMessagePublisher.putQ(msg);
        }
    }

    /**
     * Returns whatever the dispatcher queue reports for the insert; packageName is used only by
     * the caller's log.
     */
    private boolean requestAsyncCmd(String packageName, CVMessage msg) {
        return mMessageDispatcher.putQ(msg);
    }

    /**
     * Blocks in the dispatcher until it returns the reply message for this request.
     */
    private CVMessage requestSyncCmd(String packageName, CVMessage msg) {
        return mMessageDispatcher.requestSync(msg);
    }

    /**
     * Subscribers are registered by the messenger carried in the message.
     */
    private boolean requestEventSubscription(String packageName, CVMessage msg) {
        DLog.d(TAG, "requestEventSubscription : " + packageName + ", " +  msg);
        return mSubscriberManager.registerEventSubscriber(msg.getMessenger());
    }

    private void requestEventUnsubscription(String packageName, CVMessage msg) {
        DLog.d(TAG, "requestEventUnsubscription : " + packageName + ", " +  msg);
        mSubscriberManager.unregisterEventSubscriber(msg.getMessenger());
    }

    /**
     * Builds the versionName followed by the versionCode in brackets. A missing package or any
     * other exception gives the string "unknown".
     */
    private String getVersion() {
        String mVersion = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersion = info.versionName + "[" + info.versionCode + "]";
        } catch (PackageManager.NameNotFoundException e) {
            DLog.w(TAG, "Couldn't find Connection Manager!!");
            mVersion = "unknown";
        } catch (Exception e) {
            DLog.w(TAG, "Couldn't find Connection Manager!!");
            mVersion = "unknown";
        }
        return mVersion;
    }

    /**
     * Binder entry points for clients; the two request methods throw RemoteException before
     * initialization.
     */
    private IConnectionManager.Stub mStub = new IConnectionManager.Stub() {
        @Override
        public boolean requestAsync(String packageName, CVMessage msg) throws RemoteException {
            DLog.v(TAG, "requestAsync : "  + packageName);
            if(!isCMInit()){
                DLog.w(TAG, "connection manager was not initialized.");
                throw new RemoteException();
            }
            return requestAsyncCmd(packageName, msg);
        }

        @Override
        public CVMessage requestSync(String packageName, CVMessage msg) throws RemoteException {
            if(!isCMInit()){
                DLog.w(TAG, "connection manager was not initialized.");
                throw new RemoteException();
            }
            return requestSyncCmd(packageName, msg);
        }

        // Has no init check and works before initialization, because the subscriber manager is
        // created in preInitialize.
        @Override
        public boolean subscribeEvent(String packageName, CVMessage msg) throws RemoteException {
            DLog.v(TAG, "subscribeEvent : "  + packageName + ", " + msg);
            return requestEventSubscription(packageName, msg);
        }

        @Override
        public void unsubscribeEvent(String packageName, CVMessage msg) throws RemoteException {
            DLog.v(TAG, "unsubscribeEvent : "  + packageName + ", " + msg);
            requestEventUnsubscription(packageName, msg);
        }
    };

    /**
     * Mobile data counts only when connected, while Wi-Fi also counts while it is still
     * connecting. A missing ConnectivityManager gives false.
     */
    public boolean isWifiOr3GConnected() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            DLog.w(TAG, "isWifiOr3GConnected systemService null");
            return false;
        }

        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isConnected()) {
            DLog.d(TAG, "isWifiOr3GConnected - 3G Connected");
            return true;
        }

        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isConnectedOrConnecting()) {
            DLog.d(TAG, "isWifiOr3GConnected - Wifi Connected");
            return true;
        }

        DLog.w(TAG,"isWifiOr3GConnected 3g/wifi not Connected");
        return false;
    }

    /**
     * Probes lazily. If no result was recorded, for example because the adapter was null, each
     * call retries the check.
     */
    public boolean  isRandomLESupported () {
        if (mIsRandomLEFlagUpdated == false) {
            verifyRandomLEaddress();
        }
        return mIsRandomLESupported;
    }

    public String getHostLEAddress() {
        return hostRandomLEAddress;
    }

    /**
     * Treats only a local Bluetooth version code of 5 as able to report a random LE address. Any
     * other version records unsupported.
     */
    private void verifyRandomLEaddress() {
            BluetoothAdapter blAdapter = BluetoothAdapter.getDefaultAdapter();
        if (blAdapter == null) {
            DLog.w(TAG, " verifyRandomLEaddress : adapter is null");
            return;
        }

        int localBluetoothVersion = DataBuilder.getLocalBluetoothVersion();
        // 5 stands for BLUETOOTH_VER_41
        if(localBluetoothVersion == 5){
            String randomLe = BluetoothAdapterFactory.get().getLEAddress(blAdapter);
            DLog.d(TAG, "getLEAddress : localBluetoothVersion is BLUETOOTH_VER_41, random Le address: " + randomLe);
            // Null or empty returns before the updated flag is set, so a later isRandomLESupported
            // call probes again.
            if(randomLe == null || randomLe.isEmpty()){
                DLog.w(TAG,"random LE adress is not available");
                return;
            }else if (!randomLe.equals("0x00:0x00:0x00:0x00:0x00:0x00") && !randomLe.equals("00:00:00:00:00:00")) {
                hostRandomLEAddress = randomLe;
                mIsRandomLESupported = true;
            } else {
                DLog.d(TAG,"random LE adress is" + randomLe);
                hostRandomLEAddress = null;
                mIsRandomLESupported = false;
            }
        } else {
            DLog.d(TAG," localBluetoothVersion is not BLUETOOTH_VER_41 , " + localBluetoothVersion);
            mIsRandomLESupported = false;
        }
        mIsRandomLEFlagUpdated = true;
        }
    @Override
    public void onReceivedEvent(int common_event, Bundle message, Intent intent) {
    }

    /**
     * Asks the service controller to disconnect everything for the last connected devices, and
     * always reports true.
     */
    public boolean shutDown() {
        DLog.d(TAG, "Shut down CM process");
        getServiceController().DisconnectAllForLastConnectedDevices();
        return true;
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        if(writer !=null) {
            writer.println("===============================");
            writer.println("[ConnectionManager]");
            try {
                printBluetoothState(writer);
                printBondedDevice(writer);
                printRemoteConnectionState(writer);
                writer.println("==================== LOG ===============================");
                DLog.printDump(writer);
                writer.println("==================== LOG END ===============================");

            } catch (Exception ex){
                Log.d(TAG,ex.toString());
            }
            writer.println("===============================\n");
            if(getServiceController() !=null ){
                // Appends the last command status of the Wi-Fi P2P profile handler when the
                // service controller and that handler exist.
                ProfileHandler handler = getServiceController().getProfileHandler(Event.ServiceType.WIFIP2P.name());
                if (handler != null) {
                    String status = ((WifiP2pHandler)handler).getLastCommandStatus();
                    writer.print(status);
                }
            }
        }else{
            DLog.d(TAG,"writer is null");
        }
        super.dump(fd,writer,args);
    }

    public void printBluetoothState(PrintWriter writer){
        writer.println("");
        writer.println("# Bluetooth State");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if(adapter !=null){
            writer.println("\tName : "+adapter.getName());
            writer.println("\tEnabled : "+adapter.isEnabled());
            writer.println("\tState : "+adapter.getState());
        }

    }

    public void printBondedDevice(PrintWriter writer){
        // Masks the first four octets. For example, AA:BB:CC:DD:EE:FF prints as ##:##:##:##:EE:FF,
        // because the remaining EE:FF has too few groups to match again.
        Pattern pattern = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");

        writer.println("");
        writer.println("# Bonded Gear List");
        CopyOnWriteArrayList<BluetoothDevice> mDevices = mWearableState.getBondedDevices();
        if(mDevices == null){
            return;
        }
        // Devices with a null entry or a null address are skipped.
        for (BluetoothDevice device : mDevices) {
            if (device != null && device.getAddress() != null) {
                writer.println("\tName : " + device.getName());
                writer.println("\tAddress : " + pattern.matcher(device.getAddress()).replaceAll("##:##:##:##:"));
                writer.println("\tLE Address Type : " + pattern.matcher(mWearableState.getGearLEAddress(device.getAddress())).replaceAll("##:##:##:##:"));
                // Connected devices show their numeric code, or "Invalid address" when the code
                // equals INVALID_ADDRESS.
                if (mWearableState.isConnectedDeviceAddr(device.getAddress())) {
                    int devCode = mWearableState.getConnectedDeviceCode(device.getAddress());
                    if (devCode == INVALID_ADDRESS) {
                        writer.println("\tState : Invalid address");
                    } else {
                        writer.println("\tState : " + devCode);
                    }
                } else {
                    writer.println("\tState : Disconnected");
                }
                writer.println("");
            }
        }
    }

    public void printRemoteConnectionState(PrintWriter writer){
        writer.println("# Remote Connection State");
        writer.println("\tOption state : "+ BluetoothUtil.isSCSOptionValue(mContext));
    }
}
