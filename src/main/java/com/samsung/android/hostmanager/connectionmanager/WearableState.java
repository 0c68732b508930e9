/*
 * Tracks the host's view of paired wearables. For each address it keeps a packed integer of
 * service connection states, and it also holds bonded and requested address lists,
 * supported-service lists, an LE-to-BR address map with per-device auto-connect sets, and device
 * features persisted in SharedPreferences as "KEY#VALUE" strings. getInstance builds the single
 * instance, and its constructor runs initialize to reload persisted sets, read the adapter's
 * bonded devices, derive services from their UUIDs and seed the requested list. Connection events
 * enter through setConnectedState, which records only addresses already in the requested list.
 * isConnected, isDisconnected and getServiceState decode the packed digits, while separate mutexes
 * guard the profile map, the bonded list, the service map and the BR/EDR flags.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothUuid;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.ParcelUuid;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothAdapterFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.recovery.AutoConnectSet;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds all connection, pairing and feature bookkeeping for wearables, keyed by Bluetooth address
 * string; most mutators persist to SharedPreferences so state survives a restart of the process.
 */
public class WearableState {

    private static String TAG = "WearableState";

    /**
     * Preference file and key names; the used-devices file reuses PREF_KEY_CONNECTED_WEARABLE as
     * its key, so both sets live under the same key in different files.
     */
    private static final String PREF_NAME_CONNECTED_WEARABLE = "PREF_NAME_CONNECTED_WEARABLE";
    private static final String PREF_KEY_CONNECTED_WEARABLE = "PREF_KEY_CONNECTED_WEARABLE";
    private static final String PREF_NAME_CONNECTED_WEARABLE_USED_DEVICES = "PREF_NAME_CONNECTED_WEARABLE_BLEACS";
    private static final String PREF_NAME_SCS_CONNECTED_WEARABLE = "PREF_NAME_SCS_CONNECTED_WEARABLE";
    private static final String PREF_KEY_SCS_PREFERENCE_SET = "PREF_KEY_SCS_PREFERENCE_SET";
    private static final String PREF_NAME_DEVICE_FEATURE = "PREF_NAME_DEVICE_FEATURE";
    private static final String PREF_NAME_OTHER_COMPANY = "PREF_NAME_OTHER_COMPANY";
    private static final String PREF_KEY_USER_CANCEL_STATUS = "PREF_KEY_USER_CANCEL_STATUS";

    private static final String PREF_SAP_PROFILE_VERSION = "PREF_SAP_PROFILE_VERSION";
    private static final String PREF_WEARABLE_ADVERTISE_MODE = "PREF_WEARABLE_ADVERTISE_MODE";

    /**
     * Guards mConnectedProfileSet and mDeviceMap; every reader and writer of the packed state
     * codes synchronizes on it.
     */
    private Object mMutex = new Object();

    private Context mContext = null;

    /**
     * Address to the last BluetoothDevice object passed to setConnectedState; entries are written
     * together with mConnectedProfileSet, so getConnectedDevices can resolve any key of that map
     * here.
     */
    private HashMap<String, BluetoothDevice> mDeviceMap = null;

    private HashMap<String, Boolean> mFeatureMap = null;

    /**
     * Address to a packed decimal code holding one digit per service type, each digit being a
     * state ordinal as built by getCode and merged by updateState.
     */
    private HashMap<String, Integer> mConnectedProfileSet = null;

    /**
     * Persisted sets: the last connected address (kept to at most one entry) and every address
     * ever used; both are reloaded from preferences in initialize.
     */
    private Set<String> mLastConnectedDeviceSet = null;
    private Set<String> mUsedDeviceSet = null;
    /**
     * Per-address auto-connect state objects; replacing or removing an entry closes the previous
     * object's GATT proxy through closeAutoConnectSet.
     */
    private HashMap<String, AutoConnectSet> mMultiACDeviceSet = null;
    /**
     * Addresses whose connection events are tracked; setConnectedState ignores any device not in
     * this set.
     */
    private Set<String> mRequestedDeviceList = null;
    /**
     * Addresses reported bonded by the adapter, guarded by mBondedListMutex; kept free of
     * duplicates by addAdapterBondedDevice.
     */
    private ArrayList<String> mBondedDeviceList = null;
    private HashMap<String, Boolean> mScsPreferenceMap = null;
    /**
     * Maps an LE address back to the BR address of the same device, filled by both
     * setLEaddressMapping overloads.
     */
    private HashMap<String, String> mAddressMap4LEBR = null;
    private Set<String> mScsPreferenceSet = null;
    /**
     * Address to the list of supported service names, guarded by mSupportServiceListMutex.
     */
    private HashMap<String, ArrayList<String>> mSupportableServicesMap = null;

    private Object mBondedListMutex = null;
    private Object mBrEdrConnectionMutex = new Object();
    
    /**
     * Link-feature value passed to setDeviceTypeAndDmtSupport by setDeviceType.
     */
    public static final int BLUETOOTH_LINK_FEATURE_DUAL = 3;

    private static WearableState mWearableState = null;

    private static final int RECOVERY_FIRST_CONNECTION_RETRY = 0;

    /**
     * Address to a BR/EDR connecting flag, guarded by mBrEdrConnectionMutex; missing entries read
     * as false.
     */
    HashMap<String , Boolean> mBrEdrConnectionStateMap = new HashMap<String, Boolean>() ;
    /**
     * Set only at the end of initialize; removeUnbondedDeviceFromUsedDeviceSet does nothing until
     * then.
     */
    private boolean mIsInitialized = false;
    /**
     * Number of decimal digits in each packed state code; it is zero until initialize sets it, so
     * the encode and decode helpers must not run earlier.
     */
    private int NUM_SERVICE_TYPE = 0;

    /**
     * In-memory flags for whether the find-peer step finished per address; initialize does not
     * clear this map.
     */
    private HashMap<String, Boolean> mFindPeerMap
        = new HashMap<String, Boolean>();

    private Object mSupportServiceListMutex = new Object();

    /**
     * Creates every collection before calling initialize, because initialize clears them under
     * mMutex and would throw on null fields.
     */
    public WearableState(Context context) {
        DLog.d_service(TAG, "Create WearableState");

        mConnectedProfileSet = new HashMap<String, Integer>();
        mDeviceMap = new HashMap<String, BluetoothDevice>();
        mScsPreferenceMap = new HashMap<String, Boolean>();
        mFeatureMap = new HashMap<String, Boolean>();
        mLastConnectedDeviceSet = new HashSet<String>();
        mUsedDeviceSet = new HashSet<String>();
        mBondedDeviceList = new ArrayList<String>();
        mScsPreferenceSet = new HashSet<String>();
        mMultiACDeviceSet = new HashMap<String, AutoConnectSet>();
        mSupportableServicesMap = new HashMap<String, ArrayList<String>>();
        mRequestedDeviceList = new HashSet<String>();
        mMultiACDeviceSet = new HashMap<String, AutoConnectSet>();
        mAddressMap4LEBR = new HashMap<String, String>();
        mBondedListMutex = new Object();

        mContext = context;
        initialize();
    }

    /**
     * Lazily creates the single instance; only the context of the first call is kept, and later
     * calls ignore their argument.
     */
    public static synchronized WearableState getInstance(Context context) {
        DLog.d_service(TAG, "getInstance");
        if (mWearableState == null) {
            DLog.d_service(TAG, "getInstance - no instance. create object");
            mWearableState = new WearableState(context);
        }

        return mWearableState;
    }

    /**
     * Rebuilds all in-memory state: it clears the collections, reloads the persisted sets, then
     * scans bonded devices and their services, and seeds the requested list last.
     */
    public void initialize() {
        DLog.v_service(TAG, "Init WearableState");

        // The digit count is the number of service types minus two, so each packed code has one
        // digit per service type that gets a digit position.
        NUM_SERVICE_TYPE = Event.ServiceType.values().length - 2;
        DLog.d_service(TAG, "NUM_SERVICE_TYPE: " + NUM_SERVICE_TYPE);

        synchronized (mMutex) {
            mConnectedProfileSet.clear();
            mDeviceMap.clear();
            mUsedDeviceSet.clear();
            mLastConnectedDeviceSet.clear();
            mScsPreferenceSet.clear();
            mMultiACDeviceSet.clear();
            mAddressMap4LEBR.clear();
            mSupportableServicesMap.clear();
            mRequestedDeviceList.clear();
            mScsPreferenceMap.clear();
            mFeatureMap.clear();
        }

        // These assignments replace the sets cleared above with the sets read from preferences,
        // which are empty sets when nothing is stored.
        mLastConnectedDeviceSet = getLastConnectedDeviceAddr();
        mUsedDeviceSet = getUsedDeviceList();
        mScsPreferenceSet = getScsPreferenceSet();
        initialiseScsPreferenceMap();
        initWearableState();
        // Runs after the bonded and service scans; each requested address is registered through
        // setConnectedState, which needs mRequestedDeviceList already holding that address.
        initRequestedDevices();
        mIsInitialized = true;
    }

    /**
     * Adds the persisted last-connected and used addresses to the requested list and restores the
     * LE address mapping for the last-connected ones only.
     */
    private void initRequestedDevices() {
        DLog.d_service(TAG, "initRequestedDevices");

        if (mLastConnectedDeviceSet == null) {
            DLog.w_service(TAG, "Nothing to be saved mLastConnectedDeviceSet");
        } else {
            DLog.d_service(TAG, "Number of Saved address: " +mLastConnectedDeviceSet.size());
            Iterator<String> addrIter = mLastConnectedDeviceSet.iterator();
            while (addrIter.hasNext()) {
                String addr = addrIter.next();
                DLog.d_service(TAG, "set saved address from mLastConnectedDeviceSet: "+ addr);
                putRequestedDeviceList(addr);
                // Only last-connected addresses get their LE address type restored; used devices
                // are added to the requested list alone.
                initGearLEAddressType(addr);
            }
        }

        Iterator<String> addrIter = mUsedDeviceSet.iterator();
        while (addrIter.hasNext()) {
            String addr = addrIter.next();
            DLog.d_service(TAG, "set saved address from mUsedDeviceSet: "+ addr);
            putRequestedDeviceList(addr);
        }
    }

    /**
     * Refreshes the bonded list from the adapter, then recomputes supported services for every
     * bonded address; getSupportableServices also calls this as a fallback.
     */
    private void initWearableState() {
        DLog.d_service(TAG, "initWearableState service update... ");
        updateBondedDevices();
        updateSupportableServices();
    }

    private void updateSupportableServices() {
        DLog.d_service(TAG, "Update Supportable Services...");
        // getBondedDevices returns a fresh list built under mBondedListMutex, so
        // setServiceDiscovery runs here without holding that lock.
        CopyOnWriteArrayList<BluetoothDevice> devicelist = getBondedDevices();
        for (BluetoothDevice device : devicelist) {
            setServiceDiscovery(device);
        }
    }

    /**
     * Adds each address the adapter reports as bonded; existing entries are kept, so devices
     * unbonded since the last call stay listed until removeAdapterBondedDevice is called.
     */
    public void updateBondedDevices() {
        DLog.v_service(TAG, "update Bonded Devices...");
        Set<BluetoothDevice> bondedDeviceList;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        bondedDeviceList = adapter.getBondedDevices();

        if (bondedDeviceList != null) {
            for (BluetoothDevice device : bondedDeviceList) {
                DLog.d_service(TAG, "updateBondedDevices: adapter bonded device: " + device.getAddress());
                addAdapterBondedDevice(device.getAddress());
            }
        }
    }

    /**
     * Records a service state change for a requested device by merging its state digit into the
     * packed code, seeding the code on first sight of the address.
     */
    public void setConnectedState(BluetoothDevice device,
            Event.ServiceType service, Event.ServiceState state) {
        DLog.v_service(TAG, "Updating Connection State...");
        if(device == null) {
            DLog.w_service(TAG, "setConnectedState: unkwon device..");
            return;
        }

        // Untracked devices are dropped; putRequestedDeviceList adds an address before registering
        // it here, so its own call passes this check.
        Set<String> HmDeviceList = getRequestedDeviceList();
        if (!HmDeviceList.contains(device.getAddress())) {
            // only devices in the requested list are tracked
            DLog.w_service(TAG, "setConnectedState: Not Requested By HM - " + device.getAddress());
            return ;
        } else {
            DLog.d_service(TAG, "setConnectedState: Requested By HM - " + device.getAddress());
        }
        String address = device.getAddress();
        // The code is computed before the UNKNOWN check below, but it is used only after that
        // check passes.
        int code = getCode(service, state);

        synchronized (mMutex) {
            if (state == Event.ServiceState.UNKNOWN) {
                DLog.w_service(TAG,"setConnectedState: state unknown, device address: " + address);
                return;
            }

            // On the first event for an address, ALL seeds every SPP and HFP digit as
            // DISCONNECTED, while a single-service disconnect is ignored, so a device enters the
            // map only when registered or when a service comes up.
            if (!mConnectedProfileSet.containsKey(address)) {
                if (service == Event.ServiceType.ALL) {
                    DLog.d_service(TAG, "set BONDED(" + address + ")33330");
                    code = getCode(Event.ServiceType.ALL, Event.ServiceState.DISCONNECTED);
                } else {
                    if (state == Event.ServiceState.DISCONNECTING || state == Event.ServiceState.DISCONNECTED) {
                        DLog.w_service(TAG, "ignore CHANGED SERVICE STATE(" + address + ")");
                        return;
                    }
                    DLog.d_service(TAG, "update BONDED and CHANGED SERVICE STATE(" + address + "): " + code);

                }
                // Seeding with the code itself makes the following updateState a no-op merge for
                // new addresses.
                mConnectedProfileSet.put(address, code);
            }
            // Example with four digits: stored 3333 merged with code 10 gives 3313, because only
            // non-zero code digits overwrite stored digits.
            int updatedstate = updateState(mConnectedProfileSet.get(address), code);
            mConnectedProfileSet.put(address, updatedstate);
            mDeviceMap.put(address, device);
            DLog.d_service(TAG, "<" + state.toString() + "> device address: " + address + " / code: " + code);
        }
        showState();
    }

    /**
     * Removes from the persisted used-device set every address that is missing from the bonded
     * list, but only after initialization and only when the bonded list is non-empty.
     */
    public void removeUnbondedDeviceFromUsedDeviceSet() {
        if (mIsInitialized) {
            String[] ArAddress = null;
            if (mUsedDeviceSet != null && mUsedDeviceSet.size() > 0) {
                // Iterates over an array copy because removeUsedDeviceAddr removes from
                // mUsedDeviceSet while the loop runs.
                ArAddress = mUsedDeviceSet.toArray(new String[mUsedDeviceSet.size()]);
            }

            if (ArAddress != null) {
                for (int i = 0; i < ArAddress.length; i++) {
                    String checkAddress = ArAddress[i];
                    // An empty bonded list removes nothing, so an adapter that reported no devices
                    // cannot wipe the used-device set.
                    if (!mBondedDeviceList.isEmpty() && !mBondedDeviceList.contains(checkAddress)) {
                        DLog.w_service(TAG,"mBondedDeviceList is not empty && unbonded device. remove : " + checkAddress);
                        removeUsedDeviceAddr(checkAddress);
                    }
                }
            }
        }
    }

    public void addAdapterBondedDevice(String address) {
        synchronized (mBondedListMutex) {
            if (!mBondedDeviceList.contains(address)) {
                DLog.d_service(TAG, "Add Adapter Bonded Device: " + address);
                mBondedDeviceList.add(address);
            }
        }
    }

    /**
     * Drops the address from the bonded list and then from the packed state map; the two locks are
     * taken one after the other, never nested.
     */
    public void removeAdapterBondedDevice(String address){
        synchronized (mBondedListMutex) {
            if (mBondedDeviceList.contains(address)) {
                DLog.d_service(TAG, "remove Adapter Bonded Device: " + address);
                mBondedDeviceList.remove(address);
            }
        }
        removeConnectedDevice(address);
    }

    public void removeConnectedDevice(String address){
        synchronized (mMutex) {
            if (mConnectedProfileSet.containsKey(address)) {
                DLog.d_service(TAG, "remove Connected Device: " + address);
                mConnectedProfileSet.remove(address);
            }
        }
    }

    /**
     * Checks only the tracked bonded list, not the adapter itself.
     */
    public boolean isBonded(BluetoothDevice device) {
        synchronized (mBondedListMutex) {
            return mBondedDeviceList.contains(device.getAddress());
        }
    }

    /**
     * Returns a new copy-on-write list of devices resolved from the bonded addresses, so callers
     * can iterate it without holding mBondedListMutex.
     */
    public CopyOnWriteArrayList<BluetoothDevice>getBondedDevices() {
        DLog.v_service(TAG, "Get Bonded Devices...");

        CopyOnWriteArrayList<BluetoothDevice> deviceList = new CopyOnWriteArrayList<BluetoothDevice>();
        synchronized (mBondedListMutex) {
            Iterator<String> AddrIter = mBondedDeviceList.iterator();
            while(AddrIter.hasNext()){
                String address = AddrIter.next();
                DLog.d_service(TAG, "getBondedDevices: Bonded device: " + address);
                BluetoothDevice device = DeviceConverter.getBluetoothDevice(address);
                deviceList.add(device);
            }
        }
        return deviceList;
    }

    /**
     * Collects the tracked devices whose decoded state for the given service counts as connected,
     * using isConnected while mMutex is already held.
     */
    public CopyOnWriteArrayList<BluetoothDevice> getConnectedDevices(
            Event.ServiceType service) {
        CopyOnWriteArrayList<BluetoothDevice> deviceList = new CopyOnWriteArrayList<BluetoothDevice>();

        synchronized (mMutex) {
            Set<String> addresses = mConnectedProfileSet.keySet();
            for (String address : addresses) {
                // isConnected re-enters mMutex, which Java's reentrant monitors allow; for ALL it
                // may also rerun initWearableState while mMutex is held.
                if (isConnected(mDeviceMap.get(address), service)) {
                    deviceList.add(mDeviceMap.get(address));
                    DLog.v_service(TAG, "getConnectedDevices: Connected device(" + service + "): " + address);
                }
            }
        }

        return deviceList;
    }

    /**
     * Decodes one service's digit for a device; an untracked device or address yields UNKNOWN.
     */
    public Event.ServiceState getServiceState(BluetoothDevice device, Event.ServiceType service) {
        if (device == null) {
            DLog.w_service(TAG, "Get Service State...: Device Null");
            return Event.ServiceState.UNKNOWN;
        }

        String address = device.getAddress();

        Event.ServiceState state = Event.ServiceState.UNKNOWN;
        if (address == null) {
            DLog.w_service(TAG, "getServiceState ERROR -> address is null");
            return state;
        }

        synchronized (mMutex) {
            if ((mConnectedProfileSet != null) && (mConnectedProfileSet.get(address) != null)) {
                int[] temp = convertIntToArray(mConnectedProfileSet.get(address));

                // A service with ordinal k sits at array index NUM_SERVICE_TYPE-1-k because
                // convertIntToArray fills from the least significant digit. Example with four
                // digits: code 30 becomes [0,0,3,0], and ordinal 1 reads index 2, giving 3.
                switch (temp[NUM_SERVICE_TYPE - 1 - service.ordinal()]) {
                case 1:
                    state = Event.ServiceState.CONNECTED;
                    break;
                case 2:
                    state = Event.ServiceState.CONNECTING;
                    break;
                case 3:
                    state = Event.ServiceState.DISCONNECTED;
                    break;
                case 4:
                    state = Event.ServiceState.DISCONNECTING;
                    break;
                // A digit of 0 means no state was ever written for that service, and it falls here
                // together with any value outside 1 to 4.
                default:
                    state = Event.ServiceState.UNKNOWN;
                }
            }
        }
        return state;
    }

    /**
     * Encodes a service state as a decimal digit placed at the position given by
     * the service type ordinal. ALL sets both the SPP and the HFP digit.
     *
     * @param service
     *            service type (ALL or not).
     * @param state
     *            service state whose ordinal becomes the digit.
     * @return the int code.
     */
    private int getCode(Event.ServiceType service, Event.ServiceState state) {
        // Example: with SPP ordinal 0 and HFP ordinal 1 and a state ordinal of 2, ALL would give
        // 1*2 + 10*2 = 22, while a single service of ordinal 2 gives 100*2 = 200.
        int res = 0;
        if (service == Event.ServiceType.ALL) {
            res = (int) (Math.pow(10, Event.ServiceType.SPP.ordinal()) * state.ordinal() + Math.pow(10,
                    Event.ServiceType.HFP.ordinal())
                    * state.ordinal());
        } else {
            res = (int) (Math.pow(10, service.ordinal()) * state.ordinal());
        }
        DLog.d_service(TAG, "getCode(" + service.name() + ", " + state.name() + ") : " + res);
        return res;
    }

    /**
     * Overlays every non-zero digit of code onto the stored state and keeps the stored digit where
     * the code has zero, so one event changes only its own services.
     */
    private int updateState(int state, int code) {
        int[] arrayState = convertIntToArray(state);
        int[] arrayCode = convertIntToArray(code);

        for (int i = 0; i < NUM_SERVICE_TYPE; i++) {
            if (arrayCode[i] != 0) {
                arrayState[i] = arrayCode[i];
            }
        }
        DLog.d_service(TAG, "updateState(" + state + ", " + code + ") : " + convertArrayToInt(arrayState));
        return convertArrayToInt(arrayState);
    }

    /**
     * Splits a packed code into NUM_SERVICE_TYPE digits with the least significant digit at the
     * last index; any higher digits are dropped by the fixed loop length.
     */
    private int[] convertIntToArray(int number) {
        int[] array = new int[NUM_SERVICE_TYPE];

        // Example with four digits: 3313 yields [3,3,1,3], and 42 yields [0,0,4,2].
        for (int i = NUM_SERVICE_TYPE - 1; i >= 0; i--) {
            array[i] = number % 10;
            number /= 10;
        }
        return array;
    }

    /**
     * Inverse of convertIntToArray: index i contributes array[i] times 10 to the power
     * NUM_SERVICE_TYPE-1-i, so [3,3,1,3] becomes 3313.
     */
    private int convertArrayToInt(int[] array) {
        int res = 0;

        for (int i = 0; i < NUM_SERVICE_TYPE; i++) {
            res += array[i] * (int) Math.pow(10, NUM_SERVICE_TYPE - 1 - i);
        }
        return res;
    }

    /**
     * For a single service this checks that one digit equals CONNECTED; for ALL it requires every
     * supported SPP and HFP service of the device to be connected.
     */
    public boolean isConnected(BluetoothDevice device,
            Event.ServiceType service) {
        String address = device.getAddress();

        if (address == null) {
            DLog.w_service(TAG, "isConnected ERROR -> address is null");
            return false;
        }

        synchronized (mMutex) {
            if ((mConnectedProfileSet != null) && (mConnectedProfileSet.get(address) != null)) {

                int[] temp = convertIntToArray(mConnectedProfileSet.get(address));

                // ALL is resolved against the device's supported-service list, so services the
                // device lacks, and non-SPP/HFP entries such as WIFIP2P, do not count.
                if (service == Event.ServiceType.ALL) {
                    boolean isSPPSupported = false;
                    boolean isHFPSupported = false;

                    // An empty list means no known services, and ALL is then reported as not
                    // connected; getSupportableServices may rescan bonded devices before
                    // returning.
                    ArrayList<String> servicelist = getSupportableServices(address);
                    if (servicelist == null || servicelist.size() == 0) {
                        DLog.w_service(TAG, "isConnected : False(no service)");
                        return false;
                    }

                    if (servicelist.contains(Event.ServiceType.SPP.name())) {
                        isSPPSupported = true;
                    }

                    if (servicelist.contains(Event.ServiceType.HFP.name())) {
                        isHFPSupported = true;
                    }

                    Iterator<String> serviceIter = servicelist.iterator();

                    while (serviceIter.hasNext()) {
                        String serviceName = serviceIter.next();
                        boolean isConnected = true;

                        // Names that valueOf rejects stay ALL and take the ALL branch, which
                        // checks both supported services.
                        Event.ServiceType serviceType = Event.ServiceType.ALL;
                        try {
                            serviceType = Event.ServiceType.valueOf(serviceName);
                        } catch (Exception e) {
                            DLog.w_service(TAG, "Catched *" + e.getMessage());
                        }

                        switch (serviceType) {
                        case SPP:
                        case HFP:
                            if (temp[NUM_SERVICE_TYPE - 1 - serviceType.ordinal()] != Event.ServiceState.CONNECTED.ordinal()) {
                                isConnected = false;
                            }
                            break;

                        // Example: services [SPP, HFP] with the SPP digit CONNECTED and the HFP
                        // digit CONNECTING give false at the HFP check. This case falls into
                        // default, which only breaks.
                        case ALL:
                            if (isSPPSupported == true) {
                                if (temp[NUM_SERVICE_TYPE - 1 - Event.ServiceType.SPP.ordinal()] != Event.ServiceState.CONNECTED.ordinal()) {
                                    isConnected = false;
                                }
                            }

                            if (isHFPSupported == true) {
                                if (isConnected == true) {
                                    if (temp[NUM_SERVICE_TYPE - 1 - Event.ServiceType.HFP.ordinal()] != Event.ServiceState.CONNECTED.ordinal()) {
                                        isConnected = false;
                                    }
                                }
                            }
                        default:
                            break;
                        }
                        // The first service that fails ends the check, so the loop returns true
                        // only when every listed entry passed.
                        if (isConnected == false) {
                            return false;
                        }
                    }
                    return true;
                } else if (temp[NUM_SERVICE_TYPE - 1 - service.ordinal()] == Event.ServiceState.CONNECTED.ordinal()) {
                    return true;
                }
            } else if (mConnectedProfileSet != null) {
                DLog.w_service(TAG, "the device is not paired");
            }
        }
        return false;
    }

    /**
     * Mirrors isConnected, but an untracked address or an empty service list returns false, so
     * such a device counts as neither connected nor disconnected.
     */
    public boolean isDisconnected(BluetoothDevice device, Event.ServiceType service) {
        String address = device.getAddress();

        if (address == null) {
            DLog.w_service(TAG, "isDisconnected ERROR -> address is null");
            return false;
        }

        synchronized (mMutex) {
            if ((mConnectedProfileSet != null) && (mConnectedProfileSet.get(address) != null)) {

                int[] temp = convertIntToArray(mConnectedProfileSet.get(address));

                if (service == Event.ServiceType.ALL) {
                    ArrayList<String> servicelist = getSupportableServices(address);
                    if (servicelist == null || servicelist.size() == 0) {
                        DLog.w_service(TAG, "isDisconnected() - service list is empty");
                        return false;
                    }

                    Iterator<String> serviceIter = servicelist.iterator();

                    while (serviceIter.hasNext()) {
                        String serviceName = serviceIter.next();
                        boolean isDisconnected = true;

                        Event.ServiceType serviceType = Event.ServiceType.ALL;
                        try {
                            serviceType = Event.ServiceType.valueOf(serviceName);
                        } catch (Exception e) {
                            DLog.w_service(TAG, "Catched *" + e.getMessage());
                        }

                        switch (serviceType) {
                        case SPP:
                        case HFP:
                            // For ALL, a listed SPP or HFP service counts as disconnected when its
                            // digit is DISCONNECTED or equals the UNKNOWN ordinal, so a state
                            // never written still passes.
                            if ((temp[NUM_SERVICE_TYPE - 1 - serviceType.ordinal()] != Event.ServiceState.DISCONNECTED.ordinal())
                                    && (temp[NUM_SERVICE_TYPE - 1 - serviceType.ordinal()] != Event.ServiceState.UNKNOWN.ordinal())) {
                                isDisconnected = false;
                            }
                            break;

                        // An unparsable service name demands that both the SPP and HFP digits be
                        // exactly DISCONNECTED, whether or not the device supports them.
                        case ALL:
                            if ((temp[NUM_SERVICE_TYPE - 1 - Event.ServiceType.SPP.ordinal()] != Event.ServiceState.DISCONNECTED.ordinal())
                                    || (temp[NUM_SERVICE_TYPE - 1 - Event.ServiceType.HFP.ordinal()] != Event.ServiceState.DISCONNECTED.ordinal())) {
                                isDisconnected = false;
                            }
                        default:
                            break;
                        }
                        if (isDisconnected == false) {
                            return false;
                        }
                    }
                    // Every listed service passed, so the device is reported as fully
                    // disconnected.
                    return true;
                } else if (temp[NUM_SERVICE_TYPE - 1 - service.ordinal()] == Event.ServiceState.DISCONNECTED.ordinal()) {
                    return true;
                }
            } else if (mConnectedProfileSet != null) {
                DLog.w_service(TAG, "the device is not paired");
            }
        }
        return false;
    }

    /**
     * Logs every tracked address with its packed code, then the auto-connection details for each,
     * all under mMutex.
     */
    public void showState() {
        synchronized (mMutex) {
            Set<String> set = mConnectedProfileSet.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String keyObject = iterator.next();
                int code = mConnectedProfileSet.get(keyObject);
                DLog.d_service(TAG, "====" + keyObject + " / " + code + "====");
            }
            // displaying auto-connection relevant information
            iterator = set.iterator();
            while (iterator.hasNext()) {
                String keyObject = iterator.next();
                showAutoConnectionLog(keyObject);
            }
        }
    }

    /**
     * Stores the address as the only last connected device.
     *
     * @param address
     * @return false if the set is missing, otherwise true when already present or the save result.
     */
    public boolean putLastConnectedDeviceAddr(String address) {
        // Persisting rewrites the whole set, so a new address replaces any earlier one and the
        // stored set never holds more than one entry.
        boolean ret = true;

        DLog.d_service(TAG, "putLastConnectedDeviceAddr: "+ address);

        if (mLastConnectedDeviceSet == null) {
            DLog.w_service(TAG, "mPrefSet is null");
            return false;
        }

        if (mLastConnectedDeviceSet.contains(address)) {
            DLog.w_service(TAG, "address already exist in mLastConnectedDeviceSet");
            return true;
        }

        DLog.d_service(TAG, "LastconnectedDeviceAddress have to be one. so remove all address");
        // Clearing before adding keeps the single-entry rule; an address already present returned
        // early above, so nothing is rewritten in that case.
        mLastConnectedDeviceSet.clear(); // only one item should be in the set

        if (!mLastConnectedDeviceSet.add(address)) {
            DLog.w_service(TAG, "error: mLastConnectedDeviceSet.add");
        }

        ret = updatePrefStringSet(PREF_NAME_CONNECTED_WEARABLE,
                PREF_KEY_CONNECTED_WEARABLE,
                mLastConnectedDeviceSet);

        return ret;
    }

    /**
     * Removes an address from the persisted used-device set; an absent address returns true
     * without writing.
     */
    public boolean removeUsedDeviceAddr(String address) {
        boolean ret = true;

        DLog.d_service(TAG, "removeUsedDeviceAddr: "+ address);

        if (mUsedDeviceSet == null) {
            DLog.w_service(TAG, "mPrefSet is null");
            return false;
        }

        if (mUsedDeviceSet.contains(address) == false) {
            DLog.w_service(TAG, "address does not already exist in mPrefSet");
            return true;
        }

        if (!mUsedDeviceSet.remove(address)) {
            DLog.w_service(TAG, "error: mPrefSet.remove");
        }

        // Writes to the used-devices preference file with the same key name that the
        // last-connected file uses.
        ret = updatePrefStringSet(PREF_NAME_CONNECTED_WEARABLE_USED_DEVICES,
                PREF_KEY_CONNECTED_WEARABLE,
                mUsedDeviceSet);

        return ret;
    }

    /**
     * Removing any matching address clears the whole set, matching the rule that it holds at most
     * one entry, then persists the empty set.
     */
    public boolean removeLastConnectedDeviceAddr(String address) {
        boolean ret = true;

        DLog.d_service(TAG, "removeLastConnectedDeviceAddr: "+ address);

        if (mLastConnectedDeviceSet == null) {
            DLog.w_service(TAG, "mPrefSet is null");
            return false;
        }

        if (mLastConnectedDeviceSet.contains(address) == false) {
            DLog.w_service(TAG, "address does not already exist in mPrefSet");
            return true;
        }

        if (!mLastConnectedDeviceSet.remove(address)) {
            DLog.w_service(TAG, "error: mPrefSet.remove");
        }

        DLog.d_service(TAG, "LastconnectedDeviceAddress have to be one. so remove all address");
        mLastConnectedDeviceSet.clear(); // only one item should be in the set

        ret = updatePrefStringSet(PREF_NAME_CONNECTED_WEARABLE,
                PREF_KEY_CONNECTED_WEARABLE,
                mLastConnectedDeviceSet);
        return ret;
    }

    /**
     * Reads preferences directly, so the result reflects the last commit rather than the in-memory
     * mLastConnectedDeviceSet.
     */
    public Set<String> getLastConnectedDeviceAddr() {
        return getPrefStringSet(PREF_NAME_CONNECTED_WEARABLE, PREF_KEY_CONNECTED_WEARABLE);
    }

    public boolean isConnectedDeviceAddr(String address) {
        DLog.d_service(TAG, "isConnectedDeviceAddr: "+ address);

        if (address == null) {
            return false;
        }

        // Uses the in-memory set, unlike getLastConnectedDeviceAddr, and returns false for null.
        return mLastConnectedDeviceSet.contains(address);
    }

    /**
     * Returns the one persisted last-connected address, or null when none is stored; with the
     * single-entry rule the first element is the only one.
     */
    public String getACmodeDeviceAddress() {
        DLog.d_service(TAG, "getACmodeDeviceAddress");

        String retAddress = null;
        Set<String> addrSet = getLastConnectedDeviceAddr();
        if( addrSet == null ) {
            return null;
        } else if ( addrSet.isEmpty() ) {
            return null;
        }

        Iterator<String> AddrIter = addrSet.iterator();
        if(AddrIter != null && AddrIter.hasNext() ) {
            retAddress = AddrIter.next();
            DLog.d_service(TAG, "getACmodeDeviceAddress - have address : "+ retAddress);
        }

        return retAddress;
    }

    /**
     * Replaces any stored GEAR_LE_ADDRESS item for the BR address with the new one and keeps every
     * other feature item.
     */
    public boolean setGearLEAddress(String BRaddr, String LEaddr) {

        DLog.k_service(TAG, "set gear(" + BRaddr +") is "+ LEaddr);

        String str = "GEAR_LE_ADDRESS#";
        str += LEaddr;
        Set<String> array = new HashSet<String>();
        Set<String> items = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, BRaddr);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            String item = iter.next();
            if (!item.startsWith("GEAR_LE_ADDRESS")) {
                array.add(item);
            }
        }
        // The whole "GEAR_LE_ADDRESS#<LE>" string is upper-cased, so hex digits in the stored
        // address are upper case.
        array.add(str.toUpperCase());

        // A new set object is written rather than the one read from preferences, and
        // putPrefStringSet leaves the key's other items as copied above.
        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, BRaddr, array);
    }

    /**
     * Returns the stored LE address for a BR address, or the PUBLIC type name when no item exists,
     * so callers compare against PUBLIC to detect a separate LE address.
     */
    public String getGearLEAddress(String address) {

        String strAddrType = Event.AddressType.PUBLIC.name();
        Set<String> items = getFeatureExchangeItem(address);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            String item = iter.next();
            boolean contains = item.startsWith("GEAR_LE_ADDRESS");
            if (contains == true) {
                // Stored items must contain '#' followed by a value, because index 1 of the split
                // is read.
                strAddrType = item.split("#")[1];
                break;
            }
        }

        return strAddrType;
    }

    /**
     * Rebuilds the LE-to-BR mapping at startup for a device whose stored LE value is not PUBLIC.
     */
    public void initGearLEAddressType(String address){

        if (address == null) {
            DLog.d_service(TAG, "Address is null");
            return;
        }
        String strAddr = getGearLEAddress(address);
        DLog.k_service(TAG, "Init gear(" + address +") LE address type : "+ strAddr);
        if (! Event.AddressType.PUBLIC.name().equals(strAddr)) {
            // The single-argument overload derives the LE address from the BR address again and
            // rewrites the stored value, rather than reusing strAddr.
            setLEaddressMapping(address);
        }
    }

    /**
     * Adds an address to the persisted used-device set; duplicates return true without writing.
     */
    public boolean putUsedDeviceList(String address){
        boolean ret = true;

        DLog.d_service(TAG, "putUsedDeviceList: "+ address);

        if (mUsedDeviceSet == null) {
            DLog.w_service(TAG, "mPrefSet is null");
            return false;
        }

        if (mUsedDeviceSet.contains(address)) {
            DLog.w_service(TAG, "address already exist in mPrefSet");
            return true;
        }

        if (!mUsedDeviceSet.add(address)) {
            DLog.w_service(TAG, "error: mUsedDeviceSet.add");
        }

        ret = updatePrefStringSet(PREF_NAME_CONNECTED_WEARABLE_USED_DEVICES,
                PREF_KEY_CONNECTED_WEARABLE,
                mUsedDeviceSet);
        return ret;

    }

    public Set<String> getUsedDeviceList(){
        return getPrefStringSet(PREF_NAME_CONNECTED_WEARABLE_USED_DEVICES, PREF_KEY_CONNECTED_WEARABLE);
    }

    /**
     * Reads preferences on each call instead of the in-memory mUsedDeviceSet.
     */
    public boolean isUsedDevice(String address) {
        Set<String> addrSet = getUsedDeviceList();
        if( addrSet == null) {
            return false;
        }
        return addrSet.contains(address);
    }
    
    // Feature exchange items are stored per address as "KEY#VALUE" strings.

    public boolean setBluetoothVersion(String address, String feature) {
        // The caller passes the full "BLUETOOTH_VERSION#value" item; older items with that prefix
        // are dropped so only one remains. The other feature setters below follow the same pattern
        // with their own prefixes.
        Set<String> array = new HashSet<String>();
        String item = null;
        Set<String> items = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (!item.startsWith("BLUETOOTH_VERSION")) {
                array.add(item);
            }
        }
        array.add(feature);
        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, array);
    }

    public boolean setAutoLockService(String address, String feature) {
        Set<String> array = new HashSet<String>();
        String item = null;

        Set<String> items = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (!item.startsWith("AUTO_LOCK_SERVICE")) {
                array.add(item);
            }
        }

        array.add(feature);
        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, array);
    }

    public boolean setRssiOffset(String address, String feature) {
        Set<String> array = new HashSet<String>();
        String item = null;

        Set<String> items = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (!item.startsWith("RSSI_OFFSET")) {
                array.add(item);
            }
        }
        array.add(feature);
        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, array);
    }

    public boolean setRandomLEAddressSupport(String address, String feature) {
        Set<String> array = new HashSet<String>();
        String item = null;

        Set<String> items = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (!item.startsWith("RANDOM_LE_ADDRESS_SUPPORT")) {
                array.add(item);
            }
        }
        array.add(feature);
        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, array);
    }

    public boolean setCellularNetworkType(String address, String feature) {
        Set<String> array = new HashSet<String>();
        String item = null;

        Set<String> items = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            // Matching is by prefix, so any item starting with CELLULAR is replaced, not only an
            // exact key.
            if (!item.startsWith("CELLULAR")) {
                array.add(item);
            }
        }
        array.add(feature);
        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, array);
    }

    public boolean setWifiNetworkType(String address, String feature) {
        Set<String> array = new HashSet<String>();
        String item = null;

        Set<String> items = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (!item.startsWith("WIFI_SERVICE")) {
                array.add(item);
            }
        }
        array.add(feature);
        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, array);
    }

    /**
     * Returns every "KEY#VALUE" item stored for the address, or an empty set when none exist.
     */
    public Set<String> getFeatureExchangeItem(String address) {
        return getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);
    }

    public boolean removeFeatureExchangeItem(String address) {
        return removePrefStringSet(PREF_NAME_DEVICE_FEATURE, address);
    }

    /**
     * Wipes the feature file for every address, then writes default items for this address and the
     * local adapter's version items under the local address.
     */
    public void initFeatureExchangeItem(String address) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME_DEVICE_FEATURE, 0);
        SharedPreferences.Editor editor = pref.edit();

        // clear() removes all addresses' feature items, not only this one, so previously exchanged
        // features of other devices are lost.
        editor.clear();
        editor.commit();

        // own
        Set<String> array = new HashSet<String>();
        array.add("BLUETOOTH_VERSION#DEVICE_TYPE_UNKOWN");
        array.add("AUTO_LOCK_SERVICE#UNKOWN");
        array.add("RANDOM_LE_ADDRESS_SUPPORT#UNKOWN");
        array.add("GEAR_LE_ADDRESS#PUBLIC");

        // The editor is reused after commit; each commit applies only the changes made since the
        // previous one.
        editor.putStringSet(address, array);
        editor.commit();

        //local device
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String localAddress = adapter.getAddress();

        // Storing the local set under the local adapter address lets getLocalBluetoothVersion read
        // it through getBluetoothVersion.
        Set<String> localBluetoothVersionStringSet = DataBuilder.getLocalBluetoothVersionStringSet();

        editor.putStringSet(localAddress, localBluetoothVersionStringSet);
        editor.commit();
    }

    /**
     * Validity is kept only in memory, so it resets when initialize clears mFeatureMap.
     */
    public boolean setFeatureExchangeItemValid(String address, boolean isVaild) {
        DLog.d_service(TAG, "setFeatureExchangeItemValid : "+ isVaild);
        if(mFeatureMap == null) {
            DLog.v_service(TAG, "mFeatureMap is null");
            return false;
        }
        mFeatureMap.put(address, isVaild);
        return true;
    }

    /**
     * An address that was never set reads as invalid.
     */
    public boolean isFeatureExchangeItemValid(String address) {
        if(mFeatureMap == null || mFeatureMap.isEmpty() == true )
            return false;
        Boolean isValid = mFeatureMap.get(address);
        return isValid != null && isValid;
    }

    /**
     * StringTokenizer treats each character of onToken as a delimiter and skips empty tokens, so
     * stringSplit("a##b", "#") gives ["a", "b"].
     */
    public static String[] stringSplit(String string, String onToken) {
        StringTokenizer tokenizer = new StringTokenizer(string, onToken);
        String[] result = new String[tokenizer.countTokens()];

        for (int i = 0; i < result.length; i++) {
            result[i] = tokenizer.nextToken();
        }
        return result;
    }

    /**
     * Unknown addresses report not complete; the flag is in memory only.
     */
    public boolean isFindPeerComplete(String address) {
        boolean isComplete = false;

        if(mFindPeerMap.isEmpty() == false) {

            if(mFindPeerMap.get(address) == null) {
                DLog.w_service(TAG, "mFindPeerMap.get is null ");
            } else
                isComplete = mFindPeerMap.get(address);
        }
        return isComplete;
    }

    public void setFindPeerComplete(String address, boolean b) {
        mFindPeerMap.put(address, b);
    }

    /**
     * Returns the value part of the BLUETOOTH_VERSION item, or a built-in default string when the
     * address has no such item.
     */
    public String getBluetoothVersion(String address) {

        String btVersion = "DEVICE_TYPE_DUAL_SAMSUNG";

        Set<String> items = getFeatureExchangeItem(address);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            String item = iter.next();
            boolean contains = item.startsWith("BLUETOOTH_VERSION");
            if (contains == true) {
                btVersion = item.split("#")[1];
                break;
            }
        }

        return btVersion;
    }

    public String getLocalBluetoothVersion() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String address = adapter.getAddress();

        return getBluetoothVersion(address);
    }

    /**
     * True only when the stored value is exactly "TRUE"; the default "UNKOWN" value and a missing
     * item both give false.
     */
    public boolean getAutoLockService(String address) {
        boolean result = false;

        Set<String> items = getFeatureExchangeItem(address);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            String item = iter.next();
            DLog.d_service(TAG, "getAutoLockService: " + item);

            boolean contains = item.startsWith("AUTO_LOCK_SERVICE");
            if (contains == true) {
                if (item.split("#")[1].equals("TRUE")) {
                    result = true;
                }
                break;
            }
        }

        return result;
    }

    /**
     * Parses an "RSSI_OFFSET#a_b_c" item into three ints, for example "RSSI_OFFSET#5_-3_10" gives
     * {5, -3, 10}; it returns null when no item exists.
     */
    public int[] getRssiOffset(String address) {
        String item = null;
        String offset = null;
        int[] intArray = null;

        Set<String> items = getFeatureExchangeItem(address);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            item = iter.next();

            boolean contains = item.startsWith("RSSI_OFFSET");
            if (contains == true) {
                offset = item.split("#")[1];
                break;
            }
        }

        if (offset != null) {
            String[] str = offset.split("_");

            // The value must have at least three '_'-separated integer parts, or parsing throws.
            intArray = new int[]{Integer.parseInt(str[0]), Integer.parseInt(str[1]),
                    Integer.parseInt(str[2])};
        }
        return intArray;
    }

    /**
     * SCS counts as supported when either cellular or Wi-Fi is flagged TRUE for the address.
     */
    public boolean isScsSupported(String address) {

        boolean result = false;

        result = getCellularNetworkType(address) || getWifiNetworkType(address);
        DLog.d_service(TAG, "isScsSupported: " + result);

        return result;
    }

    public boolean getCellularNetworkType(String address) {
        boolean result = false;

        Set<String> items = getFeatureExchangeItem(address);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            String item = iter.next();
            DLog.d_service(TAG, "getCellularNetworkType: " + item);
            boolean contains = item.startsWith("CELLULAR");
            if (contains == true) {
                if (item.split("#")[1].equals("TRUE")) {
                    result = true;
                }
                break;
            }
        }

        return result;
    }

    public boolean getWifiNetworkType(String address) {
        boolean result = false;

        Set<String> items = getFeatureExchangeItem(address);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            String item = iter.next();

            DLog.d_service(TAG, "getWifiNetworkType: " + item);

            boolean contains = item.startsWith("WIFI_SERVICE");
            if (contains == true) {
                if (item.split("#")[1].equals("TRUE")) {
                    result = true;
                }
                break;
            }
        }

        return result;
    }

    /**
     * Removes the key and commits, then writes the new value in a second commit; only the second
     * commit leaves a value stored.
     */
    public void setUserCancelStatus(boolean isUserCancel) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME_OTHER_COMPANY, 0);
        SharedPreferences.Editor editor = pref.edit();

        editor.remove(PREF_KEY_USER_CANCEL_STATUS);
        editor.commit();

        editor.putBoolean(PREF_KEY_USER_CANCEL_STATUS, isUserCancel);
        editor.commit();
    }

    /**
     * Defaults to false when the value was never saved.
     */
    public boolean getUserCancelStatus() {
        return mContext.getSharedPreferences(PREF_NAME_OTHER_COMPANY, 0).getBoolean(PREF_KEY_USER_CANCEL_STATUS, false);
    }

    /**
     * Same remove-then-put pattern as updatePrefStringSet, for an int value.
     */
    private boolean updatePrefInt(String PrefName, String PrefKey, int bValue) {
        SharedPreferences pref = mContext.getSharedPreferences(PrefName, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(PrefKey);
        editor.commit();
        editor.putInt(PrefKey, bValue);
        return editor.commit();
    }

    /**
     * Returns -1 when the key is absent.
     */
    private int getPrefInt(String PrefName, String PrefKey) {
        return mContext.getSharedPreferences(PrefName, 0).getInt(PrefKey, -1);
    }

    /**
     * Derives the LE address from the BR address, records the reverse mapping, sets it as the
     * auto-connect static address and persists it as the device's GEAR_LE_ADDRESS item.
     */
    public boolean setLEaddressMapping(String BRaddr) {
        DLog.d_service(TAG, "setLEaddressMapping");

        DLog.k_service(TAG, "Mapping LE address with BR address");
        String LEaddr = BluetoothUtil.convertBRtoLEaddr(BRaddr);
        if (mAddressMap4LEBR == null) {
            DLog.d_service(TAG, "setLEaddressMapping : null"+ LEaddr);
            return false;
        }

        mAddressMap4LEBR.put(LEaddr, BRaddr);

        setStaticRandomAddress(LEaddr, BRaddr);
        // Only this overload persists the LE address; the two-argument overload updates memory
        // only.
        setGearLEAddress(BRaddr, LEaddr);

        return true;
    }

    /**
     * Records the mapping and static address without deriving or persisting the LE address.
     */
    public boolean setLEaddressMapping(String LEaddr, String BRaddr) {
        DLog.d_service(TAG, "setLEaddressMapping");
        if (mAddressMap4LEBR == null) {
            DLog.d_service(TAG, "setLEaddressMapping : null"+ LEaddr);
            return false;
        }
        mAddressMap4LEBR.put(LEaddr, BRaddr);
        setStaticRandomAddress(LEaddr, BRaddr);
        return true;
    }

    /**
     * Returns null when the LE address has no recorded BR counterpart.
     */
    public String getBRaddressFromMap(String LEaddr) {
        String BRaddr = null;
        if (mAddressMap4LEBR == null) {
            DLog.d_service(TAG, "getBRaddressFromMap : null"+ LEaddr);
        } else {
            if(mAddressMap4LEBR.isEmpty()) {
                DLog.d_service(TAG, "getBRaddressFromMap : empty"+ LEaddr);
            } else {
                BRaddr = mAddressMap4LEBR.get(LEaddr);
            }
        }
        return BRaddr;
    }

    /**
     * Stores the LE address in the device's existing auto-connect set and puts it back; nothing
     * happens when the BR address has no set yet.
     */
    public void setStaticRandomAddress(String LEaddr, String BRaddr) {
        DLog.d_service(TAG, "setStaticRandomAddress : "+BRaddr);

        AutoConnectSet autoConnectSet = getACDeviceSet(BRaddr);
        if(autoConnectSet == null || isContainDeviceSet(BRaddr) == false ) {
            DLog.d_service(TAG, "setStaticRandomAddress : autoConnectSet is null");
            return;
        }
        autoConnectSet.setStaticAddress(LEaddr);
        updateACdeviceSet(BRaddr, autoConnectSet);
    }
    
    /**
     * Returns null when no auto-connect set exists; the set's static address may itself be null.
     */
    public String getStaticRandomAddress(String BRAddress)
    {
        AutoConnectSet autoConnectSet = getACDeviceSet(BRAddress);
        if( autoConnectSet == null)
        {
            return null;
        }
        return autoConnectSet.getStaticAddress();
    }
    
    /**
     * True when the LE address maps back to some BR address.
     */
    public boolean isSeparatedLEaddrFromLE(String LEAddress)
    {
        String BRAddress = getBRaddressFromMap(LEAddress);
        return !(BRAddress == null);
    }
    
    /**
     * True only when an auto-connect set exists and its static address is non-null and differs
     * from the PUBLIC type name.
     */
    public boolean isSeparatedLEaddrFromBR(String BRAddress)
    {
        boolean state = false;
        String strLEaddr;
        AutoConnectSet autoConnectSet = getACDeviceSet(BRAddress);
        
        DLog.d_service(TAG, "isSeparatedLEaddrFromBR : "+BRAddress);
        if( autoConnectSet == null)
        {
            DLog.d_service(TAG, "isSeparatedLEaddrFromBR : autoConnectSet is null");
            return state;
        }
        strLEaddr = autoConnectSet.getStaticAddress();
        if (autoConnectSet.getStaticAddress() != null) {
            if(strLEaddr .equals( Event.AddressType.PUBLIC.name())) {
                state = false;
            } else {
                DLog.d_service(TAG, "isSeparatedLEaddrFromBR : return true");
                state = true;
            }
        }
        return state;
    }
    
    /**
     * LE scan auto-connect is refused on KitKat and earlier; otherwise it depends on whether a
     * separate LE address is known.
     */
    public boolean isSupportLEScanAC(String BRAddress)
    {
        boolean state = true;
        
        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            DLog.d_service(TAG, "isSupportLEScanAC : under KK - return false");
            state = false;
        } else {
            state = isSeparatedLEaddrFromBR(BRAddress);
        }

        return state;
    }
    
    /**
     * Falls back to the given device when the LE address has no mapping.
     */
    public BluetoothDevice convertBRdeviceFromLEdevice(BluetoothDevice ledevice)
    {
        BluetoothDevice retDevice = null;
        String LEaddress = ledevice.getAddress();
        String BRaddress = getBRaddressFromMap(LEaddress);
        if (BRaddress != null) {
            DLog.d_service(TAG, "convertBRdeviceFromLEdevice done!");
            retDevice = BluetoothUtil.getBluetoothDevice(BRaddress);
        } else {
            retDevice = ledevice;
        }
        
        return retDevice;
    }
    
    /**
     * Uses the static address of the BR device's auto-connect set and falls back to the given
     * device when none is set.
     */
    public BluetoothDevice convertLEdeviceFromBRdevice(BluetoothDevice Brdevice)
    {
        BluetoothDevice retDevice = null;
        String BRaddress = Brdevice.getAddress();
        String LEaddress = getStaticRandomAddress(BRaddress);
        if (LEaddress != null) {
            DLog.d_service(TAG, "convertBRdeviceFromLEdevice done!");
            retDevice = BluetoothUtil.getBluetoothDevice(LEaddress);
        } else {
            retDevice = Brdevice;
        }
        
        return retDevice;
    }

    /**
     * Same remove-then-put pattern as updatePrefStringSet, for a boolean value.
     */
    private boolean updatePrefBoolean(String PrefName, String PrefKey, Boolean bool) {
        SharedPreferences pref = mContext.getSharedPreferences(PrefName, 0);

        SharedPreferences.Editor editor = pref.edit();
        editor.remove(PrefKey);
        editor.commit();
        editor.putBoolean(PrefKey, bool);

        return editor.commit();
    }

    private boolean getPrefBoolean(String PrefName, String PrefKey) {
        SharedPreferences pref = mContext.getSharedPreferences(PrefName, 0);
        return pref.getBoolean(PrefKey, false);
    }

    /**
     * Clears every key in the named preference file.
     */
    private void clearPrefBoolean(String PrefName) {
        SharedPreferences pref = mContext.getSharedPreferences(PrefName, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Removing and committing first makes the following put count as a change even when the set
     * equals the stored one, because SharedPreferences skips writing values equal to those already
     * held.
     */
    private boolean updatePrefStringSet(String PrefName, String PrefKey, Set<String> set) {
        SharedPreferences pref = mContext.getSharedPreferences(PrefName, 0);

        SharedPreferences.Editor editor = pref.edit();
        editor.remove(PrefKey);
        editor.commit();

        editor.putStringSet(PrefKey, set);
        return editor.commit();
    }

    /**
     * Writes without the removal step, so a set equal to the stored one is not rewritten.
     */
    private boolean putPrefStringSet(String PrefName, String PrefKey, Set<String> set) {
        SharedPreferences pref = mContext.getSharedPreferences(PrefName, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(PrefKey, set);
        return editor.commit();
    }

    private boolean removePrefStringSet(String PrefName, String PrefKey) {
        SharedPreferences pref = mContext.getSharedPreferences(PrefName, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(PrefKey);
        return editor.commit();
    }

    /**
     * Never returns null because an empty HashSet is the default for a missing key.
     */
    private Set<String> getPrefStringSet(String PrefName, String PrefKey) {
        SharedPreferences pref = mContext.getSharedPreferences(PrefName, 0);
        return pref.getStringSet(PrefKey, new HashSet<String>());
    }

    /**
     * Closes the GATT profile proxy held by an auto-connect set and clears the reference; it does
     * nothing without an adapter or below API level 18.
     */
    @TargetApi(18)
    private void closeAutoConnectSet(AutoConnectSet acSet) {
        // try to close bluetoothgatt object
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && Build.VERSION.SDK_INT >= 18) {
            adapter.closeProfileProxy(7, acSet.getBluetoothGatt());
            DLog.d_service(TAG, "putDeviceMacForACDeviceSet, call closeProfileProxy for Gatt instance");
            acSet.setBluetoothGatt(null);
        }
    }

    /**
     * Creates a fresh auto-connect set for the address, seeded with the stored LE address when it
     * is not PUBLIC, and closes the GATT proxy of any set it replaces.
     */
    public void putDeviceMacForACDeviceSet(String macAddr) {
        DLog.d_service(TAG, "putDeviceMacForACDeviceSet, AutoConnectSet is alread exist");
        if (mMultiACDeviceSet == null || macAddr == null) {
            return;
        }

        AutoConnectSet deviceSet = new AutoConnectSet();
        /* Init LE address type */
        String LEaddr = getGearLEAddress(macAddr);
        DLog.k_service(TAG, "Init gear(" + macAddr + ") LE address : " + LEaddr);
        if (Event.AddressType.PUBLIC.name().equals(LEaddr) == false)
            deviceSet.setStaticAddress(LEaddr);

        AutoConnectSet prevSet = mMultiACDeviceSet.put(macAddr, deviceSet);
        if (prevSet != null) {
            DLog.d_service(TAG, "putDeviceMacForACDeviceSet, AutoConnectSet is alread exist");
            closeAutoConnectSet(prevSet);
        }
    }

    /**
     * Resets the auto-connect retry flags of an existing set; an address without a set is left
     * untouched.
     */
    public void initDeviceSetForAC(String macAddr){
        AutoConnectSet deviceSet = getACDeviceSet(macAddr);
        if (deviceSet != null) {
            DLog.d_service(TAG, "initDeviceSetForAC : Resetting the AC flags for multiAC");
            deviceSet.setRSSIVFlag(false);
            deviceSet.setIsFirstAttempt(true);
            deviceSet.setRSSICheckerState(0);
            deviceSet.setRecoveryFlag(false);
            // The set was fetched from the map, so this puts the same object back and does not
            // close any proxy.
            updateACdeviceSet(macAddr, deviceSet);
        }
    }

    /**
     * Returns null for a null address or an address with no set.
     */
    public AutoConnectSet getACDeviceSet(String macAddr){
        if (mMultiACDeviceSet == null || macAddr == null) {
            return null;
        }
        return mMultiACDeviceSet.get(macAddr);
    }

    /**
     * Replaces the stored set without closing the previous one's GATT proxy, unlike
     * putDeviceMacForACDeviceSet.
     */
    public void updateACdeviceSet(String macAddr, AutoConnectSet deviceSet){
        if (mMultiACDeviceSet == null || macAddr == null) {
            // not permit
        } else {
            DLog.d_service(TAG, "UpdateACdeviceSet : mMultiACDeviceSet.put() - deviceSet's Gatt is "+deviceSet.getBluetoothGatt());
            AutoConnectSet temp = mMultiACDeviceSet.put(macAddr, deviceSet);
            if ( temp != null) {
                DLog.d_service(TAG, "UpdateACdeviceSet : mMultiACDeviceSet.put() - gatt instance is "+temp.getBluetoothGatt());
            }else {
                DLog.v_service(TAG, "UpdateACdeviceSet : mMultiACDeviceSet.put() - prev gatt instance is not exist");
            }
        }
    }

    /**
     * Returns true, not false, when the map or the address is null.
     */
    public boolean isContainDeviceSet(String macAddr){
        if (mMultiACDeviceSet == null || macAddr == null) {
            return true;
        }
        return mMultiACDeviceSet.containsKey(macAddr);
    }

    /**
     * Removes the set and closes its GATT proxy if one was stored.
     */
    public void removeACDeviceSet(String macAddr) {
        if (mMultiACDeviceSet == null || macAddr == null) {
            return;
        }

        AutoConnectSet removeSet = mMultiACDeviceSet.remove(macAddr);
        DLog.d_service(TAG, "removeACDeviceSet");
        if (removeSet != null) {
            DLog.d_service(TAG, "removeACDeviceSet, removed AutoConnectSet is exist");
            closeAutoConnectSet(removeSet);
        }
    }

    /**
     * Adds the address to the tracked list and registers it as fully disconnected; it returns true
     * only when the address was newly added.
     */
    public boolean putRequestedDeviceList(String macAddr) {
        boolean ret = false;

        DLog.d_service(TAG, "putRequestedDeviceList : " + macAddr);

        if (mRequestedDeviceList == null) {
            DLog.w_service(TAG, "RequestedDeviceList is null");
        } else {
            if (mRequestedDeviceList.contains(macAddr)) {
                DLog.w_service(TAG, "address already exist in RequestedDeviceList");
            } else {

                boolean ret2 = mRequestedDeviceList.add(macAddr);

                if (ret2 == false) {
                    DLog.w_service(TAG, "error: RequestedDeviceList.add");
                } else {
                    BluetoothDevice device = DeviceConverter.getBluetoothDevice(macAddr);
                    // Must follow the add above, because setConnectedState ignores addresses that
                    // are not in the requested list.
                    setConnectedState(device, Event.ServiceType.ALL, Event.ServiceState.DISCONNECTED);
                    ret = true;
                }
            }
        }
        return ret;
    }
    
    /**
     * Returns the live internal set, not a copy.
     */
    public Set<String> getRequestedDeviceList(){
        
        return mRequestedDeviceList;
    }
    
    public boolean isRequestedDeviceList(String macAddr) {
        boolean ret = false;
        DLog.d_service(TAG, "isRequestedDeviceList... ");

        if (mRequestedDeviceList == null) {
            DLog.w_service(TAG, "RequestedDeviceList is null");
        } else {
            ret = mRequestedDeviceList.contains(macAddr);
        }
        return ret;
    }

    /**
     * Always yields SPP and WIFIP2P, whatever the device.
     */
    private ArrayList<String> getDefaultServices(BluetoothDevice device) {
        ArrayList<String> services = new ArrayList<String>();

        DLog.d_service(TAG, "SAP supported");
        services.add(Event.ServiceType.SPP.name());

        DLog.d_service(TAG, "Wifi P2p supported");
        services.add(Event.ServiceType.WIFIP2P.name());

        return services;
    }

    /**
     * Builds the supported-service list for a device from the defaults, adding HFP when the device
     * UUIDs include Handsfree and BLE is supported.
     */
    public void setServiceDiscovery(BluetoothDevice device) {
        if (device == null) {
            DLog.w_service(TAG, "setServiceDiscovery - device is null");
            return;
        }
        ArrayList<String> services = getDefaultServices(device);
        ParcelUuid[] uuids = device.getUuids();

        DLog.d_service(TAG, "Device address: " + device.getAddress());

        if ((uuids != null) && BluetoothUtil.isSupportBLEDevice()) {
            DLog.d_service(TAG, "Number of Uuids: " + uuids.length);

            if (BluetoothUuid.isUuidPresent(uuids, BluetoothUuid.Handsfree)) {
                services.add(Event.ServiceType.HFP.name());
                DLog.d_service(TAG, "HFP supported");
            }
        }

        // The list always holds at least the two defaults, so it is always stored.
        if (services.size() > 0) {
            String address = device.getAddress();
            addSupportableServices(address, services);
        } else {
            DLog.w_service(TAG, "HFP & SAP not supported");
        }
    }

    /**
     * Replaces the service list for the address; a null or empty list leaves the previous entry
     * unchanged.
     */
    public void addSupportableServices(String address, ArrayList<String> services) {
        synchronized (mSupportServiceListMutex) {
            if (services == null || services.size() == 0) {
                DLog.w_service(TAG, "no supportable services!! (WARNING: Not Updated)");
                return;
            }

            for (String service : services) {
                DLog.d_service(TAG, "add Supportable Service: " + service);
            }

            mSupportableServicesMap.put(address, services);
        }
    }

    /**
     * Returns the stored service list itself, not a copy, or a new empty list, so callers never
     * receive null.
     */
    public ArrayList<String> getSupportableServices(String address) {
        ArrayList<String> res = null;

        synchronized (mSupportServiceListMutex) {
            res = mSupportableServicesMap.get(address);
        }

        if (res == null || res.isEmpty() == true ) {
            DLog.w_service(TAG, "No Supportable Service");
            // When nothing is stored but the device exposes more than one UUID, all bonded devices
            // are rescanned once and the map is read again.
            if (haveUUIDs(address)) {
                DLog.w_service(TAG, "real Device have UUIDs. init again!!");
                initWearableState();
                synchronized (mSupportServiceListMutex) {
                    res = mSupportableServicesMap.get(address);
                }
                if (res != null && res.isEmpty() == false) {
                    return res;
                }
            }
            res = new ArrayList<String>();
        }

        return res;
    }

    /**
     * True only when the device reports more than one UUID; null UUIDs give false.
     */
    private boolean haveUUIDs(String address) {
        boolean ret = false;
        DLog.d_service(TAG, "haveUUIDs");

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);

        if (device == null ) {
            DLog.w_service(TAG, "device was null");
            ret = false;
        } else {
            ParcelUuid[] uuids = device.getUuids();
            if (uuids != null) {
                DLog.d_service(TAG, "Device address: " + device.getAddress()+" uuid cnt : "+uuids.length);
                if (uuids.length > 1) {
                    ret = true;
                }
            } else {
                DLog.d_service(TAG, "Device address: " + device.getAddress()+ " No service");
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Depends on getSupportableServices, so it may trigger the same rescan.
     */
    public boolean isHFPSupported(String address) {
        boolean isHFPSupported = false;
        ArrayList<String> servicelist = getSupportableServices(address);

        if (servicelist == null || servicelist.size() == 0) {
            DLog.w_service(TAG, "False(no service)");
            return false;
        }

        if (servicelist.contains(Event.ServiceType.HFP.name())) {
            DLog.d_service(TAG, "HFP service is supported)");
            isHFPSupported = true;
        } else {
            DLog.w_service(TAG, "HFP service is not supported)");
            isHFPSupported = false;
        }

        return isHFPSupported;
    }

    /**
     * Returns false for addresses with no stored flag.
     */
    public boolean isBREDRConnecting(BluetoothDevice device) {
        synchronized (mBrEdrConnectionMutex) {
            boolean isBrConnectedInHmDisabled = false;
            if(mBrEdrConnectionStateMap != null && mBrEdrConnectionStateMap.get(device.getAddress()) != null) {
                isBrConnectedInHmDisabled = mBrEdrConnectionStateMap.get(device.getAddress());
            }
            return isBrConnectedInHmDisabled;
        }
    }

    public void setBREDRConnectingFlag(BluetoothDevice device, boolean flag) {
        DLog.d_service(TAG, "BR/EDR Connecting Flag : "+ flag);
        synchronized (mBrEdrConnectionMutex) {
            if (mBrEdrConnectionStateMap == null) {
                mBrEdrConnectionStateMap = new HashMap<String, Boolean>();
            }
            mBrEdrConnectionStateMap.put(device.getAddress(), flag);
        }
    }

    /**
     * Sets the flag for the persisted last-connected addresses, resolving them through the adapter
     * when it is enabled and through DeviceConverter otherwise.
     */
    public void setBREDRConnectingFlagForAll(boolean flag) {
        if (flag)
            DLog.v_service(TAG, "set BR/EDR Connecting Flag for all devices");
        else
            DLog.v_service(TAG, "unset BR/EDR Connecting Flag for all devices");

        synchronized (mBrEdrConnectionMutex) {
            if (mBrEdrConnectionStateMap == null) {
                mBrEdrConnectionStateMap = new HashMap<String, Boolean>();
            }
            // Uses the persisted set rather than the in-memory one, so it reflects the last
            // commit.
            Set<String> addrSet = getLastConnectedDeviceAddr();
            Iterator<String> AddrIter = addrSet.iterator();
            if( AddrIter != null )
            {
                BluetoothDevice device = null;
                while (AddrIter.hasNext()) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if( adapter.isEnabled() ){
                        device = adapter.getRemoteDevice(AddrIter.next());
                    } else {
                        device = DeviceConverter.getBluetoothDevice(AddrIter.next());
                    }

                    if( device != null ) {
                        DLog.d_service(TAG, "set BR/EDR Connecting Flag to mBrEdrConnectionStateMap : "+ flag + " to device:"+ device.getAddress());
                        mBrEdrConnectionStateMap.put(device.getAddress(), flag);
                    }
                }
            }
        }
    }

    /**
     * Adds an address to the persisted SCS preference set; duplicates return true without writing.
     */
    public boolean putScsPreferenceSet(String address) {
        boolean ret = true;
        DLog.d_service(TAG, "putSCSPreferenceSet: "+ address);

        if (mScsPreferenceSet == null) {
            DLog.w_service(TAG, "mScsPreferenceSet is null");
            return false;
        }

        if (mScsPreferenceSet.contains(address)) {
            DLog.w_service(TAG, "address already exist in mScsPreferenceSet");
            return true;
        }

        if (!mScsPreferenceSet.add(address)) {
            DLog.w_service(TAG, "error: mScsPreferenceSet.add");
        }

        ret = updatePrefStringSet(PREF_NAME_SCS_CONNECTED_WEARABLE,
                PREF_KEY_SCS_PREFERENCE_SET,
                mScsPreferenceSet);
        return ret;
    }

    /**
     * Removes an address from the persisted SCS preference set; an absent address returns true
     * without writing.
     */
    public boolean removeScsPreferenceSet(String address) {
        boolean ret = true;
        DLog.d_service(TAG, "removeSCSPreferenceSet: "+ address);

        if (mScsPreferenceSet == null) {
            DLog.w_service(TAG, "mPrefSet is null");
            return false;
        }

        if (mScsPreferenceSet.contains(address) == false) {
            DLog.w_service(TAG, "address does not already exist in mScsPreferenceSet");
            return true;
        }

        if (!mScsPreferenceSet.remove(address)) {
            DLog.w_service(TAG, "error: mPrefSet.remove");
        }

        ret = updatePrefStringSet(PREF_NAME_SCS_CONNECTED_WEARABLE,
                PREF_KEY_SCS_PREFERENCE_SET,
                mScsPreferenceSet);
        return ret;
    }

    public Set<String> getScsPreferenceSet() {
        return getPrefStringSet(PREF_NAME_SCS_CONNECTED_WEARABLE, PREF_KEY_SCS_PREFERENCE_SET);
    }

    /**
     * Keeps the in-memory map and the persisted set in step: true adds the address to the set, and
     * false removes it.
     */
    public boolean setScsPreference(BluetoothDevice device, boolean value) {
        boolean ret = true;
        if (device == null || device.getAddress() == null) {
            DLog.w_service(TAG, "device is null");
            ret = false;
            return ret;
        }
        String deviceAddr = device.getAddress();

        DLog.v_service(TAG, "set SCS Preference (" + deviceAddr + ")");
        mScsPreferenceMap.put(deviceAddr, value);

        if (value == true) {
            DLog.d_service(TAG, "adding address to SCS Preference Set : (" + deviceAddr + ")");
            putScsPreferenceSet(deviceAddr);
        } else {
            DLog.d_service(TAG, "removing address from SCS Preference Set :(" + deviceAddr + ")");
            removeScsPreferenceSet(deviceAddr);
        }

        return ret;
    }

    /**
     * Restores only true preferences, because the persisted set holds only addresses set to true;
     * others read as false anyway.
     */
    public void initialiseScsPreferenceMap() {
        Set<String> savedSCSPreferenceSet = getScsPreferenceSet();

        if (savedSCSPreferenceSet == null) {
            DLog.w_service(TAG, "no saved prefernces...");
            return;
        }

        Iterator<String> addrIter = savedSCSPreferenceSet.iterator();

        while (addrIter.hasNext()) {
            String address = addrIter.next();
            mScsPreferenceMap.put(address, true);
        }
    }

    /**
     * Null addresses and addresses with no preference return false.
     */
    public boolean isScsPreference(String address) {
        boolean ret = false;

        if (address == null) {
            DLog.w_service(TAG, "device is null");
            ret = false;
        } else {
            Boolean bool = mScsPreferenceMap.get(address);

            if (bool == null) {
                DLog.w_service(TAG, "SCS prefrence is not set");
                ret = false;
            } else {
                DLog.d_service(TAG, "SCS Preference (" + address + "): " + bool.toString());
                ret = bool.booleanValue();
            }
        }
        return ret;
    }


    /**
     * Returns null when no WIFIP2P_MAC item is stored.
     */
    public String getWifiP2pMacAddress(String address) {
        String wifiP2pMac = null;
        Set<String> items = getFeatureExchangeItem(address);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            String item = iter.next();

            boolean contains = item.startsWith("WIFIP2P_MAC");
            if (contains == true) {
                wifiP2pMac = item.split("#")[1];
                break;
            }
        }

        return wifiP2pMac;
    }

    public boolean setWifiP2pMacAddress(String address, String feature) {
        Set<String> array = new HashSet<String>();
        String item = null;

        Set<String> items = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (!item.startsWith("WIFIP2P_MAC")) {
                array.add(item);
            }
        }
        array.add(feature);
        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, array);
    }


    /**
     * Reads a separate preference file and returns "UNKNOWN" when no PROFILE_VERSION item exists.
     */
    public String getWearableProfileVersion(String address) {

        String profileVersion = "UNKNOWN";
        Set<String> items = getPrefStringSet(PREF_SAP_PROFILE_VERSION, address);
        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            String item = iter.next();
            boolean contains = item.startsWith("PROFILE_VERSION");
            if (contains == true) {
                profileVersion = item.split("#")[1];
                break;
            }
        }
        DLog.v_service(TAG, "getWearableProfileVersion: " + profileVersion);
        return profileVersion;
    }

    /**
     * Writes nothing when an identical item is already stored; otherwise the address's set is
     * replaced by the new item alone, dropping any older items.
     */
    public boolean setWearableProfileVersion(String address, String feature) {
        boolean result = true;
        if(address == null) {
            DLog.w_service(TAG, "setWearableProfileVersion: address is null");
            return false;
        }
        Set<String> array = new HashSet<String>();
        Set<String> items = getPrefStringSet(PREF_SAP_PROFILE_VERSION, address);
        DLog.d_service(TAG, "setWearableProfileVersion:  " + feature);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            String item = iter.next();
            if(true == item.equals(feature)){
                DLog.v_service(TAG, "setWearableProfileVersion: profile version with the same value is already set");
                return result;
            }
        }
        array.add(feature);
        DLog.d_service(TAG, "setWearableProfileVersion: set the SAP profile version first time to shared preferences");
        result = putPrefStringSet(PREF_SAP_PROFILE_VERSION, address, array);
        return result;
    }

    public boolean removeWearableProfileVersion(String address) {
        return removePrefStringSet(PREF_SAP_PROFILE_VERSION, address);
    }

    /**
     * True only when an item starts with the full "IS_GEAR_NOTIFIED_RANDOM_LE_SUPPORT#TRUE" text.
     */
    public boolean isGearNotifiedRandomLeTrueFlag(String address) {
        boolean result = false;
        Set<String> items = getPrefStringSet(PREF_WEARABLE_ADVERTISE_MODE, address);
        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            String item = iter.next();
            if(item.startsWith("IS_GEAR_NOTIFIED_RANDOM_LE_SUPPORT#TRUE")){
                result = true;
                break;
            }
        }
        DLog.v_service(TAG, "isGearNotifiedRandomLeTrueFlag: " + result);
        return result;
    }

    /**
     * Once a TRUE item is stored it is never overwritten by this method; otherwise the stored set
     * is replaced by Value alone.
     */
    public boolean setIsGearNotifiedRandomLeTrueFlag(String address, String Value) {
        if(address == null) {
            DLog.w_service(TAG, "setIsGearNotifiedRandomLeTrueFlag: address is null");
            return false;
        }

        boolean result = true;
        Set<String> array = new HashSet<String>();
        Set<String> items = getPrefStringSet(PREF_WEARABLE_ADVERTISE_MODE, address);
        DLog.v_service(TAG, "setIsGearReceivedRandomLeTrueFlag:  " + Value);

        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            String item = iter.next();
            if(item.startsWith("IS_GEAR_NOTIFIED_RANDOM_LE_SUPPORT#TRUE")){
                DLog.d_service(TAG, "setIsGearNotifiedRandomLeTrueFlag: PREF_WEARABLE_ADVERTISE_MODE is already set");
                return result;
            }
        }
        array.add(Value);
        DLog.d_service(TAG, "setIsGearNotifiedRandomLeTrueFlag: setting PREF_WEARABLE_ADVERTISE_MODE first time to shared preferences");
        result = putPrefStringSet(PREF_WEARABLE_ADVERTISE_MODE, address, array);
        return result;
    }

    public boolean removeIsGearNotifiedRandomLeTrueFlag(String address) {
        DLog.d_service(TAG, "removeIsGearNotifiedRandomLeTrueFlag: address"+ address);
        return removePrefStringSet(PREF_WEARABLE_ADVERTISE_MODE, address);
    }

    /**
     * Marks the device with the dual link feature through the library factory; it returns false
     * when the adapter is missing or off, the method is unavailable, or the platform is KitKat or
     * older.
     */
    public boolean setDeviceType(BluetoothDevice device) {
        if (device == null) {
            DLog.w_service(TAG, "setDeviceType : device is null");
            return false;
        }

        boolean result = false;
        BluetoothAdapter bltAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bltAdapter == null || !bltAdapter.isEnabled()) {
            DLog.w_service(TAG, " : adapter is null or not enalbed");
            return false;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                // The factory call may not exist on every platform build, so both the
                // missing-method error and the exception are caught and reported as false.
                result = BluetoothDeviceFactory.get().setDeviceTypeAndDmtSupport(device, BLUETOOTH_LINK_FEATURE_DUAL, true);
            } catch (NoSuchMethodError nsme) {
                DLog.w_service(TAG, "No Such method Error");
                return false;
            }
            catch (NoSuchMethodException nsme) {
                DLog.w_service(TAG, "No Such method Exception");
                return false;
            }
            DLog.d_service(TAG, "setDeviceType : android version is more than  kitkat. result:"+ result);
        } else {
            DLog.w_service(TAG, "setDeviceType : android version is not more than kitkat.  result:"+ result);
        }
        return result;
    }

    /**
     * Same guards as setDeviceType; returns false on KitKat or older without calling the factory.
     */
    public boolean setConnectionScanParameter(int scan_interval, int scan_window) {
        boolean result = false;
        BluetoothAdapter bltAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bltAdapter == null || !bltAdapter.isEnabled()) {
            DLog.w_service(TAG, " setConnectionScanParameter: adapter is null or not enalbed");
            return false;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try{
                result = BluetoothAdapterFactory.get().setConnectionScanParameter(bltAdapter, scan_interval, scan_window);
            } catch (NoSuchMethodError nsme) {
                DLog.w_service(TAG, "No Such method Error");
                return false;
            }
            catch (NoSuchMethodException nsme) {
                DLog.w_service(TAG, "No Such method Exception");
                return false;
            }
            DLog.v_service(TAG, "setConnectionScanParameter : android version is more than  kitkat. result:"+ result);
        }
        return result;
    }

    /**
     * Logs auto-connection details for one address only on devices that pass the CommonUtils
     * checks and have an auto-connect set.
     */
    private void showAutoConnectionLog(String address) {
        if ( address == null || address.isEmpty() == true ){
            DLog.w_service(TAG, "address is null!!");
            return;
        }
        if ( CommonUtils.isSamsungDevice() == false || CommonUtils.isMassModel() == true ) {
            DLog.v_service(TAG, "not support LE device, return");
            return;
        }

        AutoConnectSet deviceSet = getACDeviceSet(address);
        if(deviceSet == null) {
            return;
        }
        boolean flag = deviceSet.getAutoConnectionFlag();
        if ( flag ) {
            // The return value is unused; the call runs only for the version log line it writes.
            getWearableProfileVersion(address);
        }
    }
}
