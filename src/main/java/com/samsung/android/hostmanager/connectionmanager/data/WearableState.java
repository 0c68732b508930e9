/*
 * Keeps the host's per-wearable Bluetooth bookkeeping in one shared object. It tracks which
 * addresses are followed, each one's state per profile, bonded addresses, supported services,
 * LE-to-BR address mapping, auto-connect records and recovery retry counts. Profile states are
 * packed into one decimal integer per address, one digit per service type: getCode builds the
 * code, updateState merges it, and getServiceState, isConnected and isDisconnected read it back
 * through convertIntToArray. Longer-lived facts are persisted as string sets in encrypted
 * SharedPreferences and reloaded by initialize, which construction runs. Separate monitors guard
 * the profile maps, the bonded list, the services map and the BR/EDR flags.
 */
package com.samsung.android.hostmanager.connectionmanager.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelUuid;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothAdapterFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothUuidFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event.AddressType;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event.ServiceState;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event.ServiceType;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.connectionmanager.recovery.AutoConnectSet;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class WearableState {
    private static String TAG = "WearableState";

    private Context mContext;
    /**
     * Holds the last BluetoothDevice object passed to setConnectedState for each address. It is
     * written in the same mMutex block as mConnectedProfileSet, which is why getConnectedDevice
     * can look up the device for any tracked address.
     */
    private HashMap<String, BluetoothDevice> mDeviceMap;
    /**
     * Holds a validity flag per address, set by setFeatureExchangeItemValid. It lives only in
     * memory and is emptied by initialize, unlike the feature strings kept in preferences.
     */
    private HashMap<String, Boolean> mFeatureMap;

    /**
     * Maps an address to its packed profile-state code, with one decimal digit per service type.
     * The ordinal-0 type sits in the ones place, as built by getCode. Every access happens under
     * mMutex.
     */
    private HashMap<String, Integer> mConnectedProfileSet;
    /**
     * Mirrors the persisted last-connected set. putLastConnectedDeviceAddr keeps it to at most one
     * address.
     */
    private Set<String> mLastConnectedDeviceSet;
    /**
     * Mirrors the persisted used-device set, which is loaded in initialize and rewritten by
     * putUsedDeviceList and removeUsedDeviceAddr.
     */
    private Set<String> mUsedDeviceSet;
    /**
     * Maps a BR address to its AutoConnectSet. putDeviceMacForACDeviceSet and removeACDeviceSet
     * close the GATT of any entry they replace or remove.
     */
    private HashMap<String, AutoConnectSet> mMultiACDeviceSet;
    /**
     * Holds the addresses whose state reports setConnectedState accepts. Reports for any other
     * address are dropped before they touch the profile map.
     */
    private Set<String> mRequestedDeviceList;
    /**
     * Lists the addresses the adapter reported as bonded, without duplicates. It is read and
     * written only under mBondedListMutex.
     */
    private ArrayList<String> mBondedDeviceList;

    /**
     * Holds the SCS preference per address in memory. True entries are also persisted through
     * mScsPreferenceSet, while false entries exist only here and are lost on restart.
     */
    private HashMap<String, Boolean> mScsPreferenceMap;
    /**
     * Maps an LE address to its BR address. setLEaddressMapping fills it and
     * convertBRdeviceFromLEdevice reads it.
     */
    private HashMap<String, String> mAddressMap4LEBR;
    private Set<String> mScsPreferenceSet;
    /**
     * Maps an address to the ServiceType names it supports. It is written and first read under
     * mSupportServiceListMutex.
     */
    private HashMap<String, ArrayList<String>> mSupportableServicesMap;

    /**
     * Guards mConnectedProfileSet and mDeviceMap, so a state merge and its device update land
     * together.
     */
    private Object mMutex;
    private Object mSupportServiceListMutex;

    private static WearableState mWearableState = null;
    private String mManualConnectionAddr = null;

    private boolean mGearWearingState = false;

    /**
     * Records the last Bluetooth state given to setLatestBtState; it stays -1 until the first
     * call.
     */
    private int mBtState = -1;

    private Object mBondedListMutex = null;
    private Object mBrEdrConnectionMutex = null;
    /**
     * Holds the BR/EDR connecting flag per address under mBrEdrConnectionMutex. An address with no
     * entry reads as not connecting.
     */
    HashMap<String, Boolean> mBrEdrConnectionStateMap = new HashMap<String, Boolean>();

    /**
     * Becomes true only at the end of initialize. removeUnbondedDeviceFromUsedDeviceSet does
     * nothing before then, so it cannot prune against a half-built bonded list.
     */
    private boolean mIsInitialized = false;

    /**
     * Serves as the reset value for an AutoConnectSet's current status and check-passed fields in
     * initDeviceSetForAC.
     */
    public static final int BLUETOOTH_STATUS_NORMAL = -1;
    public static final int PASSED_STATUS = 100;
    public static final int PASSED_STATUS_INIT = 0;

    private static final int INVALID_ADDRESS = 0;

    /**
     * Each pair below names a preference file and a key in it. The device-feature, profile-version
     * and advertise-mode files are keyed by device address instead. The device-feature file also
     * holds the single global HFP-optional boolean.
     */
    private static final String PREF_NAME_CONNECTED_WEARABLE = "PREF_NAME_CONNECTED_WEARABLE";
    private static final String PREF_KEY_CONNECTED_WEARABLE = "PREF_KEY_CONNECTED_WEARABLE";

    private static final String PREF_NAME_CONNECTED_DEVICE_BEFORE_UPDATE = "PREF_NAME_CONNECTED_DEVICE_BEFORE_UPDATE";
    private static final String PREF_KEY_CONNECTED_DEVICE_BEFORE_UPDATE = "PREF_KEY_CONNECTED_DEVICE_BEFORE_UPDATE";

    private static final String PREF_NAME_DEVICE_FEATURE = "PREF_NAME_DEVICE_FEATURE";

    private static final String PREF_NAME_CONNECTED_WEARABLE_USED_DEVICES = "PREF_NAME_CONNECTED_WEARABLE_BLEACS";

    private static final String PREF_NAME_SCS_CONNECTED_WEARABLE = "PREF_NAME_SCS_CONNECTED_WEARABLE";
    private static final String PREF_KEY_SCS_PREFERENCE_SET = "PREF_KEY_SCS_PREFERENCE_SET";
    private static final String PREF_KEY_USER_CANCEL_STATUS = "PREF_KEY_USER_CANCEL_STATUS";

    private static final String PREF_NAME_OTHER_COMPANY = "PREF_NAME_OTHER_COMPANY";
    private static final String PREF_KEY_HFP_OPTIONAL = "PREF_KEY_HFP_OPTIONAL";

    private static final String PREF_SAP_PROFILE_VERSION = "PREF_SAP_PROFILE_VERSION";
    /**
     * Passed to setDeviceTypeAndDmtSupport in setDeviceType.
     */
    public static final int BLUETOOTH_LINK_FEATURE_DUAL = 3;

    private static final String PREF_WEARABLE_ADVERTISE_MODE = "PREF_WEARABLE_ADVERTISE_MODE";

    /**
     * Gives the number of digits in every packed state code: the ServiceType count minus two, set
     * in initialize. A type passed to getServiceState, isConnected or isDisconnected needs an
     * ordinal below this, or the digit index NUM_SERVICE_TYPE-1-ordinal goes negative.
     */
    private int NUM_SERVICE_TYPE;
    /**
     * Holds the find-peer completion per address, with no lock; an address with no entry reads as
     * incomplete.
     */
    private HashMap<String, Boolean> mFindPeerMap = new HashMap<String, Boolean>();

    /**
     * Sets the retry limits read by isMaxRecovertTryCnt; a count equal to or above its limit
     * counts as exhausted.
     */
    private static int SCS_MAX_RECOVERY_TRY_COUNT = 0x4a;
    private static int SPP_MAX_RECOVERY_TRY_COUNT = 2;
    /**
     * Serves as the baseline count: a missing entry reads as this value, and the first increase
     * stores it plus one.
     */
    private static final int RECOVERY_FIRST_CONNECTION_RETRY = 0;

    /**
     * Holds per-address retry counters kept only in memory and emptied by initialize.
     */
    private HashMap<String, Integer> mSPPRecoveryTryCount= null;
    private HashMap<String, Integer> mSCSRecoveryTryCount= null;
    /**
     * Holds one SPP-retry flag shared by all addresses; initSppRecoveryState resets it for any
     * address.
     */
    private boolean mCheckingSPPRetry = false;

    /**
     * updateConnectionStep stores one of these ordinals as an AutoConnectSet's current status; for
     * example, FIND_PEER_ING is stored as 3.
     */
    public enum ConnectionStep {
        CURRENT_STATUS_INIT,
        SPP_REQUEST_ING,
        SPP_REQUEST_COMPLETE,
        FIND_PEER_ING,
        FIND_PEER_COMPLETE,
        FEATURE_EXCHANGE_ING;
    };

    /**
     * Creates every collection and monitor before initialize runs, because initialize clears and
     * refills them. Construction therefore already reads preferences and queries the default
     * adapter.
     */
    public WearableState(Context context) {
        DLog.d(TAG, "Create WearableState");
        mMutex = new Object();
        mSupportServiceListMutex = new Object();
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
        mBrEdrConnectionMutex = new Object();
        mSPPRecoveryTryCount = new HashMap<String, Integer>();
        mSCSRecoveryTryCount = new HashMap<String, Integer>();
        mContext = context;
        initialize();
    }

    /**
     * Creates the single shared instance lazily under the class lock. The context is used only on
     * the first call; later calls return the existing object whatever context they pass.
     */
    public synchronized static WearableState getInstance(Context context) {
        DLog.d(TAG, "getInstance");
        if (mWearableState == null) {
            DLog.d(TAG, "getInstance - no instance. create object");
            mWearableState = new WearableState(context);
        }
        return mWearableState;
    }

    /**
     * Resets the in-memory state and rebuilds it in a fixed order. It loads the persisted sets
     * first, then the SCS map, then requested devices, which seed profile codes, and finally the
     * adapter-backed bonded and service lists.
     */
    public void initialize() {
        DLog.v(TAG, "Init WearableState");
        // Derives the digit width used by every state conversion, so it must be set before any
        // code is built; if ServiceType had seven values this gives five digits.
        NUM_SERVICE_TYPE = (Event.ServiceType.values().length)-2;
        DLog.d(TAG, "NUM_SERVICE_TYPE: " + NUM_SERVICE_TYPE);
        // Empties the maps first so the reload below starts only from persisted data. Profile
        // codes, retry counts and feature flags from before do not survive.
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
            mSPPRecoveryTryCount.clear();
            mSCSRecoveryTryCount.clear();
        }
        // Replaces these two sets from preferences after the clear. initRequestedDevices reads
        // both, so they must be loaded before it runs.
        mLastConnectedDeviceSet = getLastConnectedDeviceFromPreference();
        mUsedDeviceSet = getUsedDeviceList();
        mScsPreferenceSet = getScsPreferenceSet();
        initialiseScsPreferenceMap();
        // Runs after mRequestedDeviceList was cleared, so each saved address is added again and
        // gets a fresh ALL/DISCONNECTED baseline through putRequestedDeviceList.
        initRequestedDevices();
        initWearableState();
        mIsInitialized = true;
    }

    /**
     * Marks every persisted last-connected and used address as requested. Only last-connected
     * addresses also get their LE mapping restored. putRequestedDeviceList rejects duplicates, so
     * an address in both sets is seeded once.
     */
    public void initRequestedDevices() {
        DLog.d(TAG, "initRequestedDevices");
        if(mLastConnectedDeviceSet == null) {
            DLog.w(TAG, "Nothing to be saved mLastConnectedDeviceSet");
        } else {
            DLog.d(TAG, "Number of Saved address: " + mLastConnectedDeviceSet.size());
            for(String address  : mLastConnectedDeviceSet) {
                DLog.d(TAG, "set saved address from mLastConnectedDeviceSet: " + address);
                putRequestedDeviceList(address);
                initGearLEAddressType(address);
            }
        }

        for(String address : mUsedDeviceSet) {
            DLog.d(TAG, "set saved address from mUsedDeviceSet: " + address);
            putRequestedDeviceList(address);
        }
    }

    /**
     * Rebuilds the bonded list and the service lists only while the adapter is enabled. With it
     * off nothing changes, and a later call, such as the retry in getSupportableServices, has to
     * repeat the work.
     */
    private void initWearableState() {
        DLog.d(TAG, "initWearableState service update... ");
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            DLog.d(TAG, "initWearableState - BT on");
            updateBondedDevices();
            updateSupportableServices();
        } else {
            DLog.d(TAG, "initWearableState - BT off : will update again");
        }
    }

    /**
     * Runs service discovery for each address in mBondedDeviceList, so updateBondedDevices must
     * run first for new bonds to be covered.
     */
    private void updateSupportableServices() {
        DLog.d(TAG, "Update Supportable Services...");
        for (BluetoothDevice device : getBondedDevices()) {
            setServiceDiscovery(device);
        }
    }

    /**
     * Copies every adapter-bonded address into mBondedDeviceList. It only adds, so an address that
     * is no longer bonded stays until removeAdapterBondedDevice drops it. An exception is logged,
     * and the addresses added before it remain.
     */
    public void updateBondedDevices() {
        DLog.v(TAG, "update Bonded Devices...");
        try {
            Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
            if (devices != null) {
                for (BluetoothDevice device : devices) {
                    DLog.d(TAG, "updateBondedDevices: adapter bonded device: " + device.getAddress());
                    addAdapterBondedDevice(device.getAddress());
                }
            }
        } catch (Exception e) {
            DLog.w(TAG, " : UpdateBondedDevices: problem occurs " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Records one profile report for a device. It drops the report for a null device, an address
     * that was not requested, or an UNKNOWN state. Otherwise it merges the report's digit into the
     * stored code and refreshes the device object.
     */
    public void setConnectedState(BluetoothDevice device, ServiceType serviceType,
            ServiceState state) {
        DLog.v(TAG, "Updating Connection State...");
        if (device == null) {
            DLog.w(TAG, "setConnectedState: unkwon device..");
            return;
        }
        // Checks membership before taking mMutex. putRequestedDeviceList adds the address before
        // calling here, which is why its seeding call passes this check.
        if(!getRequestedDeviceList().contains(device.getAddress())) {
            DLog.w(TAG, "setConnectedState: Not Requested By HM - " + device.getAddress());
            return;
        }
        DLog.d(TAG, "setConnectedState: Requested By HM - "+ device.getAddress());

        int iState;
        String address = device.getAddress();
        // Builds a code with a single non-zero digit: for a type of ordinal 1 and a state of
        // ordinal 2 the code is 20. ALL sets both the SPP and HFP places.
        iState = getCode(serviceType, state);

        synchronized (mMutex) {
            // Rejects UNKNOWN after the code is computed, so it never reaches the map.
            if (state == ServiceState.UNKNOWN) {
                DLog.w(TAG, "setConnectedState: state unknown, device address: " + address);
                return;
            }
            // Handles the first report for an address, which creates its entry. A disconnect or
            // disconnecting report for a single profile is ignored here, so an untracked address
            // is never created in a disconnected-only state.
            if (!mConnectedProfileSet.containsKey(address)) {
                if(serviceType != ServiceType.ALL) {
                    if (state == ServiceState.DISCONNECTING || state == ServiceState.DISCONNECTED) {
                        DLog.w(TAG, "ignore CHANGED SERVICE STATE("+address+")");
                        return;
                    } else {
                        DLog.d(TAG, "update BONDED and CHANGED SERVICE STATE("+address+"): " + iState);
                    }
                } else {
                    // Stores a first ALL report as SPP and HFP disconnected, whatever state was
                    // passed. The merge below then leaves that baseline unchanged.
                    DLog.d(TAG, "set BONDED("+address+")33330");
                    iState = getCode(ServiceType.ALL, ServiceState.DISCONNECTED);
                }
                mConnectedProfileSet.put(address, iState);
            }

            // Merges only the non-zero digits of the new code into the stored one, so a report for
            // one profile leaves the other profiles' digits as they were.
            int devCode = updateState(mConnectedProfileSet.get(address), iState);
            mConnectedProfileSet.put(address, devCode);
            mDeviceMap.put(address, device);
            DLog.d(TAG, "<"+state.toString()+"> device address: " + address + " / code: " + iState);
        }

        showState();
    }

    /**
     * Drops used-device addresses that the adapter no longer lists as bonded. While the bonded
     * list is empty, for example with Bluetooth off at start, nothing is removed, so the persisted
     * set is not wiped.
     */
    public void removeUnbondedDeviceFromUsedDeviceSet() {
        if (mIsInitialized == false)
            return;

        String[] addrArray = null;

        if (mUsedDeviceSet != null && mUsedDeviceSet.size() > 0) {
            // Copies the set to an array first, because removeUsedDeviceAddr removes entries from
            // mUsedDeviceSet while this loop walks the addresses.
            addrArray = new String[mUsedDeviceSet.size()];
            addrArray = mUsedDeviceSet.toArray(addrArray);
        }

        if (addrArray != null) {
            for (int i = 0; i < addrArray.length; i++) {
                String addr = addrArray[i];
                synchronized (mBondedListMutex) {
                    if (mBondedDeviceList.isEmpty() == false) {
                        if (mBondedDeviceList.contains(addr) == false) {
                            DLog.w(TAG, "mBondedDeviceList is not empty && unbonded device. remove : " + addr);
                            removeUsedDeviceAddr(addr);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds an address once; a duplicate call leaves the list unchanged.
     */
    public void addAdapterBondedDevice(String address) {
        synchronized (mBondedListMutex) {
            if (mBondedDeviceList.contains(address) == false) {
                DLog.d(TAG, "Add Adapter Bonded Device: " + address);
                mBondedDeviceList.add(address);
            }
        }
    }

    /**
     * Also forgets the address's packed code, outside the bonded lock. A later setConnectedState
     * therefore goes through the first-seen branch again. The mDeviceMap entry is left in place.
     */
    public void removeAdapterBondedDevice(String address) {
        synchronized (mBondedListMutex) {
            if (mBondedDeviceList.contains(address)) {
                DLog.d(TAG, "remove Adapter Bonded Device: " + address);
                mBondedDeviceList.remove(address);
            }
        }
        // If there is no adapter-bonded device for connected device,
        // so the device shoud be removed
        removeConnectedDevice(address);
    }

    public void removeConnectedDevice(String address) {
        synchronized (mMutex) {
            if (mConnectedProfileSet.containsKey(address)) {
                DLog.d(TAG, "remove Connected Device: " + address);
                mConnectedProfileSet.remove(address);
            }
        }
    }

    /**
     * Needs a non-null device, since its address is read without a check.
     */
    public boolean isBonded(BluetoothDevice device) {
        synchronized (mBondedListMutex) {
            return mBondedDeviceList.contains(device.getAddress());
        }
    }

    /**
     * Builds a new list on each call from the bonded addresses, so callers can iterate it while
     * the bonded list changes. Each element is whatever DeviceConverter returns for its address.
     */
    public CopyOnWriteArrayList<BluetoothDevice> getBondedDevices() {
        DLog.v(TAG, "Get Bonded Devices...");

        CopyOnWriteArrayList<BluetoothDevice> deviceList = new CopyOnWriteArrayList<BluetoothDevice>();

        synchronized (mBondedListMutex) {
            for (String address : mBondedDeviceList) {
                DLog.d(TAG, "getBondedDevices: Bonded device: " + address);
                deviceList.add(DeviceConverter.getBluetoothDevice(address));
            }
            return deviceList;
        }
    }

    /**
     * Returns the first tracked device that isConnected reports as connected for the type, in
     * HashMap iteration order. With several connected devices, which one is returned is not
     * defined. Returns null when none is connected.
     */
    public BluetoothDevice getConnectedDevice(ServiceType serviceType) {
        synchronized (mMutex) {
            for (String address : mConnectedProfileSet.keySet()) {
                if (isConnected(mDeviceMap.get(address), serviceType)) {
                    return mDeviceMap.get(address);
                }
            }
            return null;
        }
    }

    /**
     * Returns UNKNOWN for a null device, a null address or an untracked address. Otherwise it maps
     * the type's digit: 1 to CONNECTED, 2 to CONNECTING, 3 to DISCONNECTED, 4 to DISCONNECTING,
     * and any other value to UNKNOWN.
     */
    public ServiceState getServiceState(BluetoothDevice device, ServiceType serviceType) {
        if (device == null) {
            DLog.w(TAG, "Get Service State...: Device Null");
            return ServiceState.UNKNOWN;
        }

        String address = device.getAddress();

        ServiceState state = ServiceState.UNKNOWN;
        if (address == null) {
            DLog.w(TAG, "getServiceState ERROR -> address is null");
            return state;
        } else {
            synchronized (mMutex) {
                if (mConnectedProfileSet != null) {
                    if (mConnectedProfileSet.get(address) == null) {
                        return state;
                    }

                    int iState = mConnectedProfileSet.get(address);
                    int[] arrayState = convertIntToArray(iState);

                    // Reads a type's digit from index NUM_SERVICE_TYPE-1-ordinal, because
                    // convertIntToArray puts the least significant digit last. For example, with
                    // three digits code 31 gives [0,3,1]: ordinal 0 reads 1, CONNECTED, and
                    // ordinal 1 reads 3, DISCONNECTED.
                    switch (arrayState[NUM_SERVICE_TYPE - 1 - serviceType.ordinal()]) {
                        case 1:
                            state = ServiceState.CONNECTED;
                            break;
                        case 2:
                            state = ServiceState.CONNECTING;
                            break;
                        case 3:
                            state = ServiceState.DISCONNECTED;
                            break;
                        case 4:
                            state = ServiceState.DISCONNECTING;
                            break;
                        default:
                            state = ServiceState.UNKNOWN;
                            break;
                    }
                }
                return state;
            }
        }
    }

    /**
     * Places the state's ordinal at the 10^ordinal place of the type. For example, if SPP had
     * ordinal 0, HFP ordinal 1 and the state ordinal 3, ALL gives 3 + 30 = 33, and HFP alone gives
     * 30.
     */
    private int getCode(ServiceType serviceType, ServiceState serviceState) {
        int iState = 0;
        if (serviceType == ServiceType.ALL) {
            iState = (int) (Math.pow(10, ServiceType.SPP.ordinal()) * serviceState.ordinal())
                    + (int) (Math.pow(10, ServiceType.HFP.ordinal()) * serviceState.ordinal());
        } else {
            iState = (int) (Math.pow(10, serviceType.ordinal()) * serviceState.ordinal());
        }
        DLog.d(TAG, "getCode("+serviceType.name()+", "+serviceState.name()+") : " + iState);
        return iState;
    }

    /**
     * Merges two codes digit by digit. With three digits, current 31 and new 200 become [0,3,1]
     * and [2,0,0], merged to [2,3,1] = 231. A zero digit never overwrites, so a state whose
     * ordinal is 0 cannot be stored through this merge.
     */
    private int updateState(int iState, int iState2) {
        int[] arrayState = convertIntToArray(iState);
        int[] arrayState2 = convertIntToArray(iState2);
        // overwrite arrayState with the non-zero digits of arrayState2
        for (int i = 0; i < NUM_SERVICE_TYPE; i++) {
            if (arrayState2[i] != 0)
                arrayState[i] = arrayState2[i];
        }
        DLog.d(TAG, "updateState("+iState+", "+iState2+") : " + convertArrayToInt(arrayState));

        return convertArrayToInt(arrayState);
    }

    /**
     * Splits a code into NUM_SERVICE_TYPE digits, most significant first, and drops any digits
     * above that width. With three digits, 231 gives [2,3,1] and 5 gives [0,0,5].
     */
    private int[] convertIntToArray(int iState) {
        int[] arrayState = new int[NUM_SERVICE_TYPE];
        for (int i = NUM_SERVICE_TYPE - 1; i >= 0; i--) {
            arrayState[i] = iState % 10;
            iState = iState / 10;
        }
        return arrayState;
    }
    //arrayState[0] is multiplied by MaxValue
    //arrayState[NUM_SERVICE_TYPE-1] is multiplied by 1
    private int convertArrayToInt(int[] arrayState) {
        // Reverses convertIntToArray: with three digits, [2,3,1] gives 2*100 + 3*10 + 1 = 231.
        int iState = 0;
        for (int arrayIndex = 0; arrayIndex < NUM_SERVICE_TYPE; arrayIndex++) {
            iState = iState + arrayState[arrayIndex]
                    * (int) Math.pow(10, NUM_SERVICE_TYPE - 1 - arrayIndex);
        }
        return iState;
    }

    /**
     * Needs a non-null device, and returns false for an untracked address. For a single type it
     * compares only that type's digit with CONNECTED's ordinal. For ALL it checks every service
     * listed for the address.
     */
    public boolean isConnected(BluetoothDevice device, ServiceType serviceType) {
        String address = device.getAddress();
        if (address == null) {
            DLog.w(TAG, "isConnected ERROR -> address is null");
            return false;
        } else {
            synchronized (mMutex) {
                if (mConnectedProfileSet != null) {
                    if (mConnectedProfileSet.get(address) == null) {
                        DLog.w(TAG, "the device is not paired");
                        return false;
                    }

                    int iState = mConnectedProfileSet.get(address);
                    int[] arrayState = convertIntToArray(iState);

                    // Treats ALL as connected only if every supportable service passes. An address
                    // with no known services counts as not connected, even if its digits read
                    // CONNECTED.
                    if (serviceType == ServiceType.ALL) {
                        ArrayList<String> services = getSupportableServices(address);
                        if (services == null || services.size() == 0) {
                            DLog.w(TAG, "isConnected : False(no service)");
                            return false;
                        }

                        boolean isSPPSupported = services.contains(ServiceType.SPP.name());
                        boolean isHfpSupported = services.contains(ServiceType.HFP.name());
                        boolean isHfpOptional = getIsHfpOptional();

                        // Returns false on the first listed service that fails. A name that is not
                        // a ServiceType constant keeps type ALL after the caught exception, and so
                        // gets the ALL check.
                        for (String serviceName : services) {
                            boolean isSupportService = true;
                            ServiceType type = ServiceType.ALL;
                            try {
                                type = ServiceType.valueOf(serviceName);
                            } catch (Exception e) {
                                DLog.w(TAG, "Catched *" + e.getMessage());
                            }

                            switch (type) {
                                // Passes HFP outright when the global HFP-optional flag is set.
                                // Otherwise it falls through to the SPP case, and HFP's own digit
                                // must read CONNECTED.
                                case HFP:
                                    if (isHfpOptional) {
                                        isSupportService = true;
                                        break;
                                    }
                                case SPP:
                                    isSupportService = (arrayState[NUM_SERVICE_TYPE - 1 - type.ordinal()] == ServiceState.CONNECTED
                                            .ordinal());
                                    break;
                                // Requires SPP connected if SPP is listed, and HFP connected if
                                // HFP is listed and not optional. A list holding neither passes.
                                case ALL:
                                    isSupportService = true;
                                    if (isSPPSupported) {
                                        isSupportService = (arrayState[NUM_SERVICE_TYPE - 1 - ServiceType.SPP
                                                .ordinal()] == ServiceState.CONNECTED.ordinal());
                                    }
                                    if (isHfpSupported && isHfpOptional == false) {
                                        if (isSupportService) {
                                            isSupportService = (arrayState[NUM_SERVICE_TYPE - 1 - ServiceType.HFP
                                                    .ordinal()] == ServiceState.CONNECTED.ordinal());
                                        }
                                    }
                                    break;
                                // Passes any other service type, such as WIFIP2P, so such types
                                // never block the ALL result.
                                default:
                                    isSupportService = true;
                                    break;
                            }

                            if (isSupportService == false) {
                                return false;
                            }
                        }
                        return true;
                    } else {
                        if (arrayState[NUM_SERVICE_TYPE - 1 - serviceType.ordinal()] == ServiceState.CONNECTED
                                .ordinal())
                            return true;
                        else
                            return false;
                    }
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Mirrors isConnected with disconnected checks. A null address or an untracked address returns
     * false, so an address never reported counts as neither connected nor disconnected.
     */
    public boolean isDisconnected(BluetoothDevice device, ServiceType serviceType) {
        String address = device.getAddress();
        if (address == null) {
            DLog.w(TAG, "isDisconnected ERROR -> address is null");
            return false;
        } else {
            synchronized (mMutex) {
                if (mConnectedProfileSet != null) {
                    if (mConnectedProfileSet.get(address) == null) {
                        DLog.w(TAG, "the device is not paired");
                        return false;
                    }

                    int iState = mConnectedProfileSet.get(address);
                    int[] arrayState = convertIntToArray(iState);

                    if (serviceType == ServiceType.ALL) {
                        ArrayList<String> services = getSupportableServices(address);
                        if (services == null || services.size() == 0) {
                            DLog.w(TAG, "isDisconnected() - service list is empty");
                            return false;
                        }

                        for (String serviceName : services) {
                            boolean isSupportService = true;
                            ServiceType type = ServiceType.ALL;
                            try {
                                type = ServiceType.valueOf(serviceName);
                            } catch (Exception e) {
                                DLog.w(TAG, "Catched *" + e.getMessage());
                            }

                            // Passes SPP and HFP when their digit equals DISCONNECTED's or
                            // UNKNOWN's ordinal.
                            switch (type) {
                                case HFP:
                                case SPP:
                                    isSupportService = (arrayState[NUM_SERVICE_TYPE - 1 - type.ordinal()] == ServiceState.DISCONNECTED
                                            .ordinal() || arrayState[NUM_SERVICE_TYPE - 1 - type
                                            .ordinal()] == ServiceState.UNKNOWN.ordinal());
                                    break;
                                // Is stricter than the per-service case above: it requires both
                                // the SPP and HFP digits to read DISCONNECTED, whichever of them
                                // is listed.
                                case ALL:
                                    isSupportService = (arrayState[NUM_SERVICE_TYPE - 1
                                            - ServiceType.SPP.ordinal()] == ServiceState.DISCONNECTED
                                            .ordinal()
                                            && arrayState[NUM_SERVICE_TYPE - 1
                                            - ServiceType.HFP.ordinal()] == ServiceState.DISCONNECTED
                                            .ordinal());
                                    break;
                                default:
                                    isSupportService = true;
                                    break;
                            }

                            if (isSupportService == false) {
                                return false;
                            }
                        }
                        return true;
                    } else {
                        // Compares a single type's digit with DISCONNECTED only; an UNKNOWN digit
                        // does not count here.
                        if (arrayState[NUM_SERVICE_TYPE - 1 - serviceType.ordinal()] == ServiceState.DISCONNECTED
                                .ordinal())
                            return true;
                        else
                            return false;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Logs each tracked address with its packed code, under mMutex so the map is not changed
     * mid-walk.
     */
    public void showState() {
        synchronized (mMutex) {
            for (String address : mConnectedProfileSet.keySet()) {
                int iState = mConnectedProfileSet.get(address);
                DLog.d(TAG, "===="+address +" / "+ iState +"====");
            }
        }
    }

    /**
     * Keeps at most one address. An address already present returns true without writing. A new
     * address replaces any previous one, and the set is persisted, returning the commit result.
     */
    public boolean putLastConnectedDeviceAddr(String address) {
        DLog.d(TAG, "putLastConnectedDeviceAddr: " + address);

        if (mLastConnectedDeviceSet == null) {
            DLog.w(TAG, "mPrefSet is null");
            return false;
        }

        if (mLastConnectedDeviceSet.contains(address)) {
            DLog.w(TAG, "address already exist in mLastConnectedDeviceSet");
            return true;
        }

        DLog.d(TAG, "LastconnectedDeviceAddress have to be one. so remove all address");
        mLastConnectedDeviceSet.clear();

        if (!mLastConnectedDeviceSet.add(address)) {
            DLog.w(TAG, "error: mLastConnectedDeviceSet.add");
        }

        return updatePrefStringSet(PREF_NAME_CONNECTED_WEARABLE, PREF_KEY_CONNECTED_WEARABLE, mLastConnectedDeviceSet);
    }

    /**
     * Returns true without writing when the address is absent; otherwise it persists the reduced
     * set and returns the commit result.
     */
    public boolean removeUsedDeviceAddr(String address) {
        DLog.d(TAG, "removeUsedDeviceAddr: " + address);

        if (mUsedDeviceSet == null) {
            DLog.w(TAG, "mPrefSet is null");
            return false;
        }

        if (!mUsedDeviceSet.contains(address)) {
            DLog.w(TAG, "address does not already exist in mPrefSet");
            return true;
        }

        if(!mUsedDeviceSet.remove(address)) {
            DLog.w(TAG, "error: mPrefSet.remove");
        }

        return updatePrefStringSet(PREF_NAME_CONNECTED_WEARABLE_USED_DEVICES, PREF_KEY_CONNECTED_WEARABLE, mUsedDeviceSet);
    }

    /**
     * Empties the whole set once the stored address is removed, which matches the single-address
     * rule, and then persists the empty set. An absent address returns true without writing.
     */
    public boolean removeLastConnectedDeviceAddr(String address) {
        DLog.d(TAG, "removeLastConnectedDeviceAddr: " + address);

        if (mLastConnectedDeviceSet == null) {
            DLog.w(TAG, "mPrefSet is null");
            return false;
        } else {
            if (!mLastConnectedDeviceSet.contains(address)) {
                DLog.w(TAG, "address does not already exist in mPrefSet");
                return true;
            } else {
                if(!mLastConnectedDeviceSet.remove(address)) {
                    DLog.w(TAG, "error: mPrefSet.remove");
                }

                DLog.d(TAG, "LastconnectedDeviceAddress have to be one. so remove all address");
                mLastConnectedDeviceSet.clear();
            }
        }
        return updatePrefStringSet(PREF_NAME_CONNECTED_WEARABLE, PREF_KEY_CONNECTED_WEARABLE, mLastConnectedDeviceSet);
    }

    private Set<String> getLastConnectedDeviceFromPreference() {
        return getPrefStringSet(PREF_NAME_CONNECTED_WEARABLE, PREF_KEY_CONNECTED_WEARABLE);
    }

    /**
     * Stores one address in its own preference file. While any value is stored,
     * getAutoConnectionMode returns true for every non-empty address, until
     * removeConnectedDeviceBeforeUpdate clears it.
     */
    public void setConnectedDeviceBeforeUpdate(String address) {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PREF_NAME_CONNECTED_DEVICE_BEFORE_UPDATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_KEY_CONNECTED_DEVICE_BEFORE_UPDATE, address);
        editor.commit();
    }

    public String getConnectedDeviceBeforeUpdate() {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PREF_NAME_CONNECTED_DEVICE_BEFORE_UPDATE, Context.MODE_PRIVATE);

        return pref.getString(PREF_KEY_CONNECTED_DEVICE_BEFORE_UPDATE, null);
    }

    public void removeConnectedDeviceBeforeUpdate() {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PREF_NAME_CONNECTED_DEVICE_BEFORE_UPDATE, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.remove(PREF_KEY_CONNECTED_DEVICE_BEFORE_UPDATE);
        editor.commit();
    }

    /**
     * Returns the first address of the last-connected copy after passing it through
     * DeviceConverter. The loop never goes past its first element. Returns null when the set is
     * empty or the conversion yields null.
     */
    public String getLastConnectedDevice() {
        Set<String> addresses = getLastConnectedDevices();
        Iterator<String> iter = addresses.iterator();
        if (iter != null) {
            while (iter.hasNext()) {
                BluetoothDevice device = DeviceConverter.getBluetoothDevice(iter.next());
                if (device == null) {
                    DLog.v(TAG, "device is null.");
                    return null;
                }

                DLog.d(TAG, "getLastConnectedDevice: " + device.getAddress());
                return device.getAddress();
            }
        }
        return null;
    }

    /**
     * Checks only the in-memory last-connected set, not the packed profile state.
     */
    public boolean isConnectedDeviceAddr(String address) {
        DLog.d(TAG, "isConnectedDeviceAddr: " + address);

        if (address == null) {
            return false;
        } else {
            return mLastConnectedDeviceSet.contains(address);
        }
    }

    /**
     * Returns the raw packed code, or 0 for a null or untracked address.
     */
    public int getConnectedDeviceCode(String address) {
        if (address == null) {
            return 0;
        } else {
            synchronized (mMutex) {
                Integer code = mConnectedProfileSet.get(address);
                return code == null ? 0 : code;
            }
        }
    }

    /**
     * Returns the first last-connected address as stored, without device conversion, or null when
     * none is saved.
     */
    public String getACmodeDeviceAddress() {
        DLog.d(TAG, "getACmodeDeviceAddress");
        Set<String> addresses = getLastConnectedDevices();
        String address = null;
        if (addresses != null && addresses.isEmpty() == false) {
            Iterator<String> iter = addresses.iterator();
            if (iter == null) {
                return null;
            }
            if (iter.hasNext()) {
                address = iter.next();
                DLog.d(TAG, "getACmodeDeviceAddress - have address : " + address);
            }
        }
        return address;
    }

    /**
     * Returns true in any of three cases, checked in order: the address is in the persisted
     * last-connected set, any pre-update device is stored, or the address's AutoConnectSet flag is
     * set. A null or empty address, or no AutoConnectSet, gives false.
     */
    public Boolean getAutoConnectionMode(String address) {
        DLog.d(TAG, "[HM] requested getAutoConnectionMode");
        if (address == null || address.isEmpty() == true)
            return false;

        Boolean result = false;
        // Reads the persisted set rather than the in-memory mirror, so a change not yet committed
        // is not seen.
        Set<String> addresses = getLastConnectedDeviceFromPreference();

        if (addresses != null && addresses.size() > 0) {
            for (String element : addresses) {
                if (element.equals(address) == true) {
                    return true;
                }
            }
        }

        if (getConnectedDeviceBeforeUpdate() != null) {
            return true;
        }

        AutoConnectSet autoConnectSet = getACDeviceSet(address);
        if (autoConnectSet == null) {
            return result;
        } else {
            return autoConnectSet.getAutoConnectionFlag();
        }
    }

    /**
     * Replaces any GEAR_LE_ADDRESS entry in the address's feature set and carries the other
     * entries over. The whole entry is upper-cased, so passing "x1" stores GEAR_LE_ADDRESS#X1, and
     * getGearLEAddress later returns X1.
     */
    public void setGearLEAddress(String address, String leAddrType) {
        DLog.d(TAG, "set gear("+address+") is " + leAddrType);

        String gearLeData = "GEAR_LE_ADDRESS" + "#" + leAddrType;

        Set<String> dataSet = new HashSet<String>();
        // Copies the stored set into a new one rather than editing the returned instance.
        Set<String> originSet = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);

        for (String data : originSet) {
            if (data.startsWith("GEAR_LE_ADDRESS")) {
                continue;
            }
            dataSet.add(data);
        }

        dataSet.add(gearLeData.toUpperCase());
        putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, dataSet);
    }

    /**
     * Returns the text after '#' in the first GEAR_LE_ADDRESS entry, or PUBLIC's name when no such
     * entry is stored.
     */
    public String getGearLEAddress(String address) {
        Set<String> set = getFeatureExchangeItem(address);
        String leAddress = AddressType.PUBLIC.name();

        for (String data : set) {
            if (data.startsWith("GEAR_LE_ADDRESS")) {
                leAddress = data.split("#")[1];
                break;
            }
        }

        return leAddress;
    }

    /**
     * Restores the LE-to-BR mapping at start-up for a device whose stored LE value is not PUBLIC;
     * a null address is ignored.
     */
    public void initGearLEAddressType(String address) {
        if (address == null) {
            DLog.d(TAG, "Address is null");
            return;
        }

        String leAddressType = getGearLEAddress(address);
        DLog.d(TAG, "Init gear("+address+") LE address type : " + leAddressType);

        if (AddressType.PUBLIC.name().equals(leAddressType) == false) {
            setLEaddressMapping(address);
        }
    }

    /**
     * Adds an address once and persists the set. An address already present returns true without
     * writing.
     */
    public boolean putUsedDeviceList(String address) {
        DLog.d(TAG, "putUsedDeviceList: " + address);

        if (mUsedDeviceSet == null) {
            DLog.w(TAG, "mPrefSet is null");
            return false;
        }

        if (mUsedDeviceSet.contains(address)) {
            DLog.w(TAG, "address already exist in mPrefSet");
            return true;
        } else {
            if(!mUsedDeviceSet.add(address)) {
                DLog.w(TAG, "error: mUsedDeviceSet.add");
            }
        }
        return updatePrefStringSet(PREF_NAME_CONNECTED_WEARABLE_USED_DEVICES, PREF_KEY_CONNECTED_WEARABLE, mUsedDeviceSet);
    }

    public Set<String> getUsedDeviceList() {
        return getPrefStringSet(PREF_NAME_CONNECTED_WEARABLE_USED_DEVICES, PREF_KEY_CONNECTED_WEARABLE);
    }

    /**
     * Reads preferences on every call instead of using mUsedDeviceSet.
     */
    public boolean isUsedDevice(String address) {
        Set<String> usedDevices = getUsedDeviceList();
        if (usedDevices == null) {
            return false;
        }
        return usedDevices.contains(address);
    }

    /**
     * Stores the state argument verbatim after dropping any AUTO_LOCK_SERVICE entry.
     * getAutoLockService reads it back only if it starts with that prefix and has '#' before its
     * value, as in AUTO_LOCK_SERVICE#TRUE.
     */
    public boolean setAutoLockService(String address, String state) {
        Set<String> dataSet = new HashSet<String>();
        Set<String> originSet = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);
        String autoLockService;

        for (String data : originSet) {
            if (data.startsWith("AUTO_LOCK_SERVICE")) {
                continue;
            }
            dataSet.add(data);
        }

        autoLockService = state;
        dataSet.add(autoLockService);
        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, dataSet);
    }

    /**
     * Stores the state verbatim after dropping entries that start with RANDOM_LE_ADDRESS_SUPPORT,
     * so the address keeps at most one such entry.
     */
    public boolean setRandomLEAddressSupport(String address, String state) {
        Set<String> dataSet = new HashSet<String>();
        Set<String> originSet = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);
        String randomLEAddressSupport;

        for (String data : originSet) {
            if (data.startsWith("RANDOM_LE_ADDRESS_SUPPORT")) {
                continue;
            }
            dataSet.add(data);
        }

        randomLEAddressSupport = state;
        dataSet.add(randomLEAddressSupport);
        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, dataSet);
    }

    /**
     * Stores the state verbatim after dropping CELLULAR entries. getCellularNetworkType and
     * isScsSupported read it back by that prefix.
     */
    public boolean setCellularNetworkType(String address, String state) {
        Set<String> dataSet = new HashSet<String>();
        Set<String> originSet = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);
        String cellularNetworkType;

        for (String data : originSet) {
            if (data.startsWith("CELLULAR")) {
                continue;
            }
            dataSet.add(data);
        }

        cellularNetworkType = state;
        dataSet.add(cellularNetworkType);
        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, dataSet);
    }

    /**
     * Stores the state verbatim after dropping WIFI_SERVICE entries. getWifiNetworkType and
     * isScsSupported read it back by that prefix.
     */
    public boolean setWifiNetworkType(String address, String state) {
        Set<String> dataSet = new HashSet<String>();
        Set<String> originSet = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);
        String wifiNetworkType;

        for (String data : originSet) {
            if (data.startsWith("WIFI_SERVICE")) {
                continue;
            }
            dataSet.add(data);
        }

        wifiNetworkType = state;
        dataSet.add(wifiNetworkType);
        return putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, dataSet);
    }

    /**
     * Returns an empty set when nothing is stored for the address, never null.
     */
    public Set<String> getFeatureExchangeItem(String address) {
        return getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);
    }

    /**
     * Deletes every feature entry of the address at once, including its GEAR_LE_ADDRESS and
     * WIFIP2P_MAC entries.
     */
    public boolean removeFeatureExchangeItem(String address) {
        return removePrefStringSet(PREF_NAME_DEVICE_FEATURE, address);
    }

    /**
     * Records the flag only in memory; initialize clears it.
     */
    public boolean setFeatureExchangeItemValid(String address, boolean valid) {
        DLog.d(TAG, "setFeatureExchangeItemValid : " + valid);
        if (mFeatureMap == null) {
            DLog.v(TAG, "mFeatureMap is null");
            return false;
        } else
            mFeatureMap.put(address, valid);

        return true;
    }

    /**
     * Returns false for an address with no entry, or when the map is empty.
     */
    public boolean isFeatureExchangeItemValid(String address) {
        if (mFeatureMap == null || mFeatureMap.isEmpty()) {
            return false;
        }
        return Boolean.TRUE.equals(mFeatureMap.get(address));
    }

    /**
     * Returns false when no entry exists for the address. The map has no lock.
     */
    public boolean isFindPeerComplete(String address) {
        if (mFindPeerMap.isEmpty())
            return false;
        if (mFindPeerMap.get(address) == null) {
            DLog.w(TAG, "mFindPeerMap.get is null ");
            return false;
        }
        return mFindPeerMap.get(address);
    }

    public void setFindPeerComplete(String address, boolean isComplete) {
        mFindPeerMap.put(address, isComplete);
    }

    /**
     * Enables only when the exact text TRUE follows '#'. A matching entry must contain '#',
     * because element 1 of the split is read.
     */
    public boolean getAutoLockService(String address) {
        Set<String> set = getFeatureExchangeItem(address);
        boolean lockService = false;

        for (String data : set) {
            DLog.d(TAG, "getAutoLockService: " + data);
            if (data.startsWith("AUTO_LOCK_SERVICE")) {
                if(data.split("#")[1].equals("TRUE")) {
                    lockService = true;
                } else {
                    lockService = false;
                }
                break;
            }
        }
        return lockService;
    }

    /**
     * Counts SCS as supported when either the cellular entry or the Wi-Fi entry reads TRUE.
     */
    public boolean isScsSupported(String address) {
        boolean isSupported = false;
        if (getCellularNetworkType(address) || getWifiNetworkType(address)) {
            isSupported = true;
        }
        DLog.d(TAG, "isScsSupported: "+ isSupported);
        return isSupported;
    }

    /**
     * Returns the value of the first CELLULAR entry; the entry must contain '#', and any text
     * other than TRUE reads as false.
     */
    public boolean getCellularNetworkType(String address) {
        Set<String> set = getFeatureExchangeItem(address);
        boolean cellularNetwork = false;

        for (String data : set) {
            DLog.d(TAG, "getCellularNetworkType: " + data);
            if (data.startsWith("CELLULAR")) {
                if(data.split("#")[1].equals("TRUE")) {
                    cellularNetwork = true;
                } else {
                    cellularNetwork = false;
                }
                break;
            }
        }
        return cellularNetwork;
    }

    /**
     * Returns the value of the first WIFI_SERVICE entry, with the same parsing rule as the
     * cellular lookup.
     */
    public boolean getWifiNetworkType(String address) {
        Set<String> set = getFeatureExchangeItem(address);
        boolean wifiNetwork = false;

        for (String data : set) {
            DLog.d(TAG, "getWifiNetworkType: " + data);
            if (data.startsWith("WIFI_SERVICE")) {
                if(data.split("#")[1].equals("TRUE")) {
                    wifiNetwork = true;
                } else {
                    wifiNetwork = false;
                }
                break;
            }
        }
        return wifiNetwork;
    }

    /**
     * Returns false until setUserCancelStatus has stored a value.
     */
    public boolean getUserCancelStatus() {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PREF_NAME_OTHER_COMPANY, Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_KEY_USER_CANCEL_STATUS, false);
    }

    /**
     * Removes the key and then writes status, applying after each step on the same editor; the
     * value finally stored is status.
     */
    public void setUserCancelStatus(boolean status) {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PREF_NAME_OTHER_COMPANY, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();

        prefEditor.remove(PREF_KEY_USER_CANCEL_STATUS);
        prefEditor.apply();

        prefEditor.putBoolean(PREF_KEY_USER_CANCEL_STATUS, status);
        prefEditor.apply();
    }

    /**
     * Reads one global flag rather than a per-address value. isConnected reads it to decide
     * whether HFP must be connected for ALL.
     */
    public boolean getIsHfpOptional() {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PREF_NAME_DEVICE_FEATURE, Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_KEY_HFP_OPTIONAL, false);
    }

    /**
     * Rewrites the global flag the same way as setUserCancelStatus, so the final stored value is
     * status.
     */
    public void setIsHfpOptional(boolean status) {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PREF_NAME_DEVICE_FEATURE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();

        prefEditor.remove(PREF_KEY_HFP_OPTIONAL);
        prefEditor.apply();

        prefEditor.putBoolean(PREF_KEY_HFP_OPTIONAL, status);
        prefEditor.apply();
    }

    /**
     * Derives the LE address from the BR address and records LE to BR. It also updates the
     * auto-connect set's static address if one exists. The LE address is stored as the
     * GEAR_LE_ADDRESS value, so initGearLEAddressType finds it again on the next initialize.
     */
    public boolean setLEaddressMapping(String brAddress) {
        DLog.d(TAG, "setLEaddressMapping");
        DLog.d(TAG, "Mapping LE address with BR address");
        String leAddr = BluetoothUtil.convertBRtoLEaddr(brAddress);
        if (mAddressMap4LEBR == null) {
            DLog.d(TAG, "setLEaddressMapping : null" + leAddr);
            return false;
        } else {
            mAddressMap4LEBR.put(leAddr, brAddress);
            setStaticRandomAddress(leAddr, brAddress);
            setGearLEAddress(brAddress, leAddr);
            return true;
        }
    }

    /**
     * Returns null for an unmapped LE address, and also while the map is empty.
     */
    public String getBRaddressFromMap(String leAddr) {
        if (mAddressMap4LEBR == null) {
            DLog.d(TAG, "getBRaddressFromMap : null" + leAddr);
            return null;
        } else if (mAddressMap4LEBR.isEmpty()) {
            DLog.d(TAG, "getBRaddressFromMap : empty" + leAddr);
            return null;
        } else {
            return mAddressMap4LEBR.get(leAddr);
        }
    }

    /**
     * Does nothing unless an AutoConnectSet exists for the BR address; the changed set is written
     * back through updateACdeviceSet.
     */
    public void setStaticRandomAddress(String leAddr, String brAddr) {
        DLog.d(TAG, "setStaticRandomAddress : " + brAddr);
        AutoConnectSet mAutoConnectSet = getACDeviceSet(brAddr);
        if (mAutoConnectSet == null || isContainDeviceSet(brAddr) == false) {
            DLog.d(TAG, "setStaticRandomAddress : autoConnectSet is null");
            return;
        }

        mAutoConnectSet.setStaticAddress(leAddr);
        updateACdeviceSet(brAddr, mAutoConnectSet);
    }

    /**
     * Returns null without an AutoConnectSet, or when the set has no static address.
     */
    public String getStaticRandomAddress(String brAddr) {
        AutoConnectSet mAutoConnectSet = getACDeviceSet(brAddr);
        if(mAutoConnectSet == null) {
            return null;
        } else {
            return mAutoConnectSet.getStaticAddress();
        }
    }

    /**
     * Reports separation when the auto-connect set holds a static address that is not the text
     * PUBLIC. No set, or no static address, gives false.
     */
    public boolean isSeparatedLEaddrFromBR(String brAddr) {
        AutoConnectSet mAutoConnectSet = getACDeviceSet(brAddr);
        boolean isSeparate = false;
        DLog.d(TAG, "isSeparatedLEaddrFromBR : " + brAddr);
        if (mAutoConnectSet == null) {
            DLog.d(TAG, "isSeparatedLEaddrFromBR : autoConnectSet is null");
            return isSeparate;
        }
        String pubAddr = AddressType.PUBLIC.name();
        String randomAddr = mAutoConnectSet.getStaticAddress();
        if (randomAddr != null && !randomAddr.equals(pubAddr)) {
            // Two addresses should be separated
            DLog.d(TAG, "isSeparatedLEaddrFromBR : return true");
            isSeparate = true;
        }

        return isSeparate;
    }

    public boolean isSupportLEScanAC(String brAddr) {
        return isSeparatedLEaddrFromBR(brAddr); // same as separation at this moment
    }

    // for upper layer, BR device is changed
    public BluetoothDevice convertBRdeviceFromLEdevice(BluetoothDevice device) {
        // Returns the passed device unchanged when its address has no LE-to-BR mapping.
        String brAddr = getBRaddressFromMap(device.getAddress());
        if (brAddr != null) {
            DLog.d(TAG, "convertBRdeviceFromLEdevice done!");
            device = BluetoothUtil.getBluetoothDevice(brAddr);
        }
        return device;
    }

    // for profile connection, LE device is changed
    public BluetoothDevice convertLEdeviceFromBRdevice(BluetoothDevice device) {
        // Returns the passed device unchanged when the BR address has no AutoConnectSet or no
        // static address.
        String leAddr = getStaticRandomAddress(device.getAddress());
        if (leAddr != null) {
            DLog.d(TAG, "convertBRdeviceFromLEdevice done!");
            device = BluetoothUtil.getBluetoothDevice(leAddr);
        }
        return device;
    }

    /**
     * Removes the key and applies, then writes the new set and commits. Only the commit result of
     * that final write is returned.
     */
    private boolean updatePrefStringSet(String prefName, String prefKey, Set<String> dataSet) {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(prefKey);
        editor.apply();
        editor.putStringSet(prefKey, dataSet);
        return editor.commit();
    }

    /**
     * Writes the set over any previous value and returns the commit result.
     */
    private boolean putPrefStringSet(String prefName, String prefKey, Set<String> dataSet) {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(prefKey, dataSet);
        return editor.commit();
    }

    private boolean removePrefStringSet(String prefName, String prefKey) {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(prefKey);
        return editor.commit();
    }

    /**
     * Falls back to a new empty set when the key is absent, so callers can iterate the result
     * without a null check.
     */
    private Set<String> getPrefStringSet(String prefName, String prefKey) {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return pref.getStringSet(prefKey, new HashSet<String>());
    }

    /**
     * Releases the set's GATT object through the adapter and then clears the reference. Without an
     * adapter the reference is kept.
     */
    private void closeAutoConnectSet(AutoConnectSet autoConnectSet) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            // 7: GATT profile
            mBluetoothAdapter.closeProfileProxy(7,
                    autoConnectSet.getBluetoothGatt());
            DLog.d(TAG, "putDeviceMacForACDeviceSet, call closeProfileProxy for Gatt instance");
            autoConnectSet.setBluetoothGatt(null);
        }
    }

    /**
     * Installs a fresh AutoConnectSet for the BR address, pre-filled with the stored LE value when
     * that value is not PUBLIC. A set it replaces has its GATT closed, and none of that old set's
     * flags or counters are carried over.
     */
    public void putDeviceMacForACDeviceSet(String brAddr) {
        DLog.d(TAG, "putDeviceMacForACDeviceSet, AutoConnectSet is already exist");
        if (mMultiACDeviceSet == null || brAddr == null) {
            return;
        }

        AutoConnectSet autoConnectSet = new AutoConnectSet();

        String leAddr = getGearLEAddress(brAddr);

        DLog.d(TAG, "Init gear("+brAddr+") LE address : " + leAddr);

        if (AddressType.PUBLIC.name().equals(leAddr) == false) {
            autoConnectSet.setStaticAddress(leAddr);
        }

        AutoConnectSet deviceSet = mMultiACDeviceSet.put(brAddr, autoConnectSet);
        if (deviceSet != null) {
            DLog.d(TAG, "putDeviceMacForACDeviceSet, AutoConnectSet is already exist");
            closeAutoConnectSet(deviceSet);
        }
    }

    /**
     * Resets the GATT try count and RSSI checker state to 0, and the current status and
     * check-passed fields to BLUETOOTH_STATUS_NORMAL. An address without a set is left alone.
     */
    public void initDeviceSetForAC(String brAddr) {
        AutoConnectSet autoConnectSet = getACDeviceSet(brAddr);
        if (autoConnectSet != null) {
            DLog.d(TAG, "initDeviceSetForAC : Resetting the AC flags for multiAC");
            autoConnectSet.setGattObjectTryCnt(0);
            autoConnectSet.setRSSICheckerState(0);
            autoConnectSet.setCurrentStatus(BLUETOOTH_STATUS_NORMAL);
            autoConnectSet.setCheckPassed(BLUETOOTH_STATUS_NORMAL);
            updateACdeviceSet(brAddr, autoConnectSet);
        }
    }

    /**
     * Returns null for a null address or an address without a set.
     */
    public AutoConnectSet getACDeviceSet(String brAddr) {
        if (mMultiACDeviceSet == null || brAddr == null) {
            return null;
        } else
            return mMultiACDeviceSet.get(brAddr);
    }

    /**
     * Stores the set and replaces any previous one without closing its GATT. Callers such as
     * setStaticRandomAddress and updateConnectionStep pass back the same object they fetched.
     */
    public void updateACdeviceSet(String brAddr, AutoConnectSet autoConnectSet) {
        if (mMultiACDeviceSet == null || brAddr == null) {
            return;
        }

        DLog.d(TAG, "UpdateACdeviceSet : mMultiACDeviceSet.put() - deviceSet's Gatt is "
                + autoConnectSet.getBluetoothGatt());
        AutoConnectSet deviceSet = mMultiACDeviceSet.put(brAddr, autoConnectSet);
        if (deviceSet != null) {
            DLog.d(TAG, "UpdateACdeviceSet : mMultiACDeviceSet.put() - gatt instance is "
                    + deviceSet.getBluetoothGatt());
        } else {
            DLog.v(TAG, "UpdateACdeviceSet : mMultiACDeviceSet.put() - prev gatt instance is not exist");
        }
    }

    /**
     * Reports true for a null address, unlike getACDeviceSet, which returns null for it.
     */
    public boolean isContainDeviceSet(String brAddr) {
        if (mMultiACDeviceSet == null || brAddr == null) {
            return true;
        }

        return mMultiACDeviceSet.containsKey(brAddr);
    }

    /**
     * Removes the set and closes its GATT; an address without a set changes nothing.
     */
    public void removeACDeviceSet(String brAddr) {
        if (mMultiACDeviceSet == null || brAddr == null) {
            return;
        }

        AutoConnectSet autoConnectSet = mMultiACDeviceSet.remove(brAddr);
        DLog.d(TAG, "removeACDeviceSet");
        if (autoConnectSet != null) {
            DLog.d(TAG, "removeACDeviceSet, removed AutoConnectSet is exist");
            closeAutoConnectSet(autoConnectSet);
        }
    }

    /**
     * Returns false for a duplicate, so a repeat call does not reset the state. A new address is
     * added first and then given the ALL/DISCONNECTED baseline through setConnectedState, which
     * accepts only requested addresses. If DeviceConverter returns null, that seeding is skipped.
     */
    public boolean putRequestedDeviceList(String address) {
        DLog.d(TAG, "putRequestedDeviceList : " + address);
        if (mRequestedDeviceList == null) {
            DLog.w(TAG, "RequestedDeviceList is null");
            return false;
        }

        if (mRequestedDeviceList.contains(address)) {
            DLog.w(TAG, "address already exist in RequestedDeviceList");
            return false;
        } else {
            if(!mRequestedDeviceList.add(address)) {
                DLog.w(TAG, "error: RequestedDeviceList.add");
                return false;
            }
            setConnectedState(DeviceConverter.getBluetoothDevice(address), ServiceType.ALL, ServiceState.DISCONNECTED);
        }

        return true;
    }

    /**
     * Returns the live set rather than a copy, so a caller's changes alter which reports
     * setConnectedState accepts.
     */
    public Set<String> getRequestedDeviceList() {
        return mRequestedDeviceList;
    }

    public boolean isRequestedDeviceList(String address) {
        DLog.d(TAG, "isRequestedDeviceList... ");
        if (mRequestedDeviceList == null) {
            DLog.w(TAG, "RequestedDeviceList is null");
            return false;
        } else {
            return mRequestedDeviceList.contains(address);
        }
    }

    /**
     * Returns the names of SPP and WIFIP2P, in that order.
     */
    private ArrayList<String> getDefaultServices() {
        ArrayList<String> services = new ArrayList<String>();
        DLog.d(TAG, "SAP supported");
        services.add(ServiceType.SPP.name());
        DLog.d(TAG, "Wifi P2p supported");
        services.add(ServiceType.WIFIP2P.name());

        return services;
    }

    /**
     * Collects service names for a device. HFP presence is checked against the device's cached
     * UUIDs only when BluetoothUtil allows an HFP slot, and the final list comes from
     * BluetoothUtil.addSupportableServices. An empty result leaves any earlier entry in the map
     * untouched.
     */
    public void setServiceDiscovery(BluetoothDevice device) {
        if (device == null) {
            DLog.w(TAG, "setServiceDiscovery - device is null");
            return;
        }

        ArrayList<String> services = new ArrayList<String>();
        ParcelUuid[] uuids = null;
        try {
            // Treats a failed UUID read as having no UUIDs, so HFP goes undetected for this pass.
            uuids = device.getUuids();
        } catch (Exception e) {
            DLog.w(TAG, "setServiceDiscovery() : " + e);
        }

        String address = device.getAddress();
        DLog.d(TAG, "Device address: " + address);
        boolean isHFPSupport = false;

        if (uuids != null) {
            if (BluetoothUtil.isSupportHfpSlot()) {
                DLog.d(TAG, "Number of Uuids: " + uuids.length);
                isHFPSupport = BluetoothUuidFactory.get().isUuidPresent(uuids,
                        BluetoothUuidFactory.get().getHandFree());
            }
        }
        Collections.addAll(services, BluetoothUtil.addSupportableServices(device, isHFPSupport));

        if (services.size() > 0) {
            putSupportableServices(address, services);
        } else {
            DLog.w(TAG, "HFP & SAP not supported");
        }
    }

    /**
     * Ignores a null or empty list, so an earlier entry is never cleared through this method.
     */
    public void putSupportableServices(String address, ArrayList<String> services) {
        synchronized (mSupportServiceListMutex) {
            if (services == null || services.size() == 0) {
                DLog.w(TAG, "no supportable services!! (WARNING: Not Updated)");
                return;
            }
            mSupportableServicesMap.put(address, services);
        }
    }

    /**
     * Returns the stored list when it is non-empty. Otherwise, if the device reports more than one
     * UUID, it rebuilds the bonded and service lists twice through initWearableState and reads the
     * map again. That result can still be null, for example with Bluetooth off.
     */
    public ArrayList<String> getSupportableServices(String address) {
        ArrayList<String> services = null;
        synchronized (mSupportServiceListMutex) {
            services = mSupportableServicesMap.get(address);
        }
        if (services == null || services.isEmpty()) {
            DLog.w(TAG, "No Supportable Service.");
            if(haveUUIDs(address)) {
                DLog.w(TAG, "real Device have UUIDs. init again!!");
                initWearableState();
                if(services == null || services.isEmpty()) {
                    DLog.w(TAG, "Try again, secondly.");
                    initWearableState();
                    services = mSupportableServicesMap.get(address);
                }
            } else {
                // Returns an empty list, not null, when the device has one UUID or none; nothing
                // is stored.
                services = new ArrayList<String>();
            }
        }
        return services;
    }

    /**
     * Counts a device as having services only when it reports more than one cached UUID; a single
     * UUID reads as none.
     */
    private boolean haveUUIDs(String address) {
        DLog.d(TAG, "haveUUIDs");
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = mAdapter.getRemoteDevice(address);
        if (device == null) {
            DLog.w(TAG, "device was null");
            return false;
        }
        ParcelUuid[] uuids = null;
        try {
            uuids = device.getUuids();
        } catch (Exception e) {
            DLog.w(TAG, "haveUUIDs() : " + e);
        }
        String deviceAddr = device.getAddress();
        if (uuids != null) {
            DLog.d(TAG, "Device address: " + deviceAddr + " uuid cnt : " + uuids.length);
            if (uuids.length > 1) {
                return true;
            }
        } else {
            DLog.d(TAG, "Device address: " + deviceAddr + " No service");
        }
        return false;
    }

    /**
     * Can trigger the rebuild in getSupportableServices; without any known service it returns
     * false.
     */
    public boolean isHFPSupported(String address) {
        ArrayList<String> allServices = getSupportableServices(address);
        if (allServices == null || allServices.size() == 0) {
            DLog.w(TAG, "False(no service)");
            return false;
        }
        if (allServices.contains(ServiceType.HFP.name())) {
            DLog.d(TAG, "HFP service is supported)");
            return true;
        } else {
            DLog.w(TAG, "HFP service is not supported)");
            return false;
        }
    }

    /**
     * Returns false for an address with no flag; the device must be non-null.
     */
    public boolean isBREDRConnecting(BluetoothDevice device) {
        synchronized (mBrEdrConnectionMutex) {
            if (mBrEdrConnectionStateMap == null) {
                return false;
            }
            if (mBrEdrConnectionStateMap.get(device.getAddress()) == null) {
                return false;
            }
            return mBrEdrConnectionStateMap.get(device.getAddress());
        }
    }

    /**
     * Recreates the map if it is null before storing the flag for the device's address.
     */
    public void setBREDRConnectingFlag(BluetoothDevice device, boolean isConnecting) {
        DLog.d(TAG, "BR/EDR Connecting Flag : " + isConnecting);
        synchronized (mBrEdrConnectionMutex) {
            if (mBrEdrConnectionStateMap == null) {
                mBrEdrConnectionStateMap = new HashMap<String, Boolean>();
            }
            mBrEdrConnectionStateMap.put(device.getAddress(), isConnecting);
        }
    }

    /**
     * Applies the flag to each last-connected address. Each one is resolved through the adapter
     * while it is enabled, and through DeviceConverter otherwise. Flags of other addresses stay as
     * they were.
     */
    public void setBREDRConnectingFlagForAll(boolean isConnecting) {
        if(isConnecting) {
            DLog.v(TAG, "set BR/EDR Connecting Flag for all devices");
        } else {
            DLog.v(TAG, "unset BR/EDR Connecting Flag for all devices");
        }
        synchronized (mBrEdrConnectionMutex) {
            if (mBrEdrConnectionStateMap == null) {
                mBrEdrConnectionStateMap = new HashMap<String, Boolean>();
            }
            Set<String> addresses = getLastConnectedDevices();
            Iterator<String> iter = addresses.iterator();
            if(iter != null) {
                while(iter.hasNext()) {
                    BluetoothDevice device = null;
                    BluetoothAdapter adapter= BluetoothAdapter.getDefaultAdapter();
                    boolean isBREDRcheckPassed = false;
                    try {
                        if(adapter.isEnabled()) {
                            device =adapter.getRemoteDevice(iter.next());
                            isBREDRcheckPassed = true;
                        }else {
                            isBREDRcheckPassed = false;
                        }
                    } catch (SecurityException e) {
                        DLog.d(TAG, "SecurityException : " + e.toString());
                        isBREDRcheckPassed = false;
                    } catch (Exception e) {
                        DLog.d(TAG, "Exception : " + e.toString());
                        isBREDRcheckPassed = false;
                    }
                    if(!isBREDRcheckPassed){
                        device = DeviceConverter.getBluetoothDevice(iter.next());
                    }

                    if(device != null) {
                        DLog.d(TAG, "set BR/EDR Connecting Flag to mBrEdrConnectionStateMap : " + isConnecting + " to device:" + device.getAddress());
                        mBrEdrConnectionStateMap.put(device.getAddress(), isConnecting);
                    }
                }
            }
        }
    }

    /**
     * Adds the address once and persists the whole set; a duplicate returns without writing.
     */
    private void putScsPreferenceSet(String address) {
        DLog.d(TAG, "putSCSPreferenceSet: " + address);

        if (mScsPreferenceSet == null) {
            DLog.w(TAG, "mScsPreferenceSet is null");
            return;
        }

        if (mScsPreferenceSet.contains(address)) {
            DLog.w(TAG, "address already exist in mScsPreferenceSet");
            return;
        } else {
            if(!mScsPreferenceSet.add(address)) {
                DLog.w(TAG, "error: mScsPreferenceSet.add");
            }
        }
        updatePrefStringSet(PREF_NAME_SCS_CONNECTED_WEARABLE, PREF_KEY_SCS_PREFERENCE_SET, mScsPreferenceSet);
    }

    /**
     * Removes the address and persists the reduced set; an absent address returns without writing.
     */
    private void removeScsPreferenceSet(String address) {
        DLog.d(TAG, "removeSCSPreferenceSet: " + address);

        if (mScsPreferenceSet == null) {
            DLog.w(TAG, "mPrefSet is null");
            return;
        }

        if (!mScsPreferenceSet.contains(address)) {
            DLog.w(TAG, "address does not already exist in mScsPreferenceSet");
            return;
        } else {
            if(!mScsPreferenceSet.remove(address)) {
                DLog.w(TAG, "error: mPrefSet.remove");
            }
        }
        updatePrefStringSet(PREF_NAME_SCS_CONNECTED_WEARABLE, PREF_KEY_SCS_PREFERENCE_SET, mScsPreferenceSet);
    }

    private Set<String> getScsPreferenceSet() {
        return getPrefStringSet(PREF_NAME_SCS_CONNECTED_WEARABLE, PREF_KEY_SCS_PREFERENCE_SET);
    }

    /**
     * Keeps the in-memory map in step with the persisted set: true adds the address to the
     * persisted set, and false removes it while storing false in the map. A null device or a null
     * address returns false.
     */
    public boolean setScsPreference(BluetoothDevice device, boolean status) {
        if (device == null || device.getAddress() == null) {
            DLog.w(TAG, "device is null");
            return false;
        } else {
            String address = device.getAddress();
            DLog.v(TAG, "set SCS Preference (" + address + ")");
            mScsPreferenceMap.put(address, status);
            if (status) {
                DLog.d(TAG, "adding address to SCS Preference Set : ("+ address +")");
                putScsPreferenceSet(address);
            } else {
                DLog.d(TAG, "removing address from SCS Preference Set :("+ address +")");
                removeScsPreferenceSet(address);
            }
            return true;
        }
    }

    /**
     * Rebuilds the map from the persisted set, with every saved address read as true; false values
     * are not restored.
     */
    private void initialiseScsPreferenceMap() {
        Set<String> initialMap = getScsPreferenceSet();
        if (initialMap == null) {
            DLog.w(TAG, "no saved prefernces...");
            return;
        } else {
            for (String i : initialMap) {
                mScsPreferenceMap.put(i, true);
            }
        }
    }

    /**
     * Returns false for a null address or one with no recorded preference.
     */
    public boolean isScsPreference(String address) {
        if (address == null) {
            DLog.w(TAG, "device is null");
            return false;
        }

        Boolean result = mScsPreferenceMap.get(address);

        if (result == null) {
            DLog.w(TAG, "SCS prefrence is not set");
            return false;
        } else {
            DLog.d(TAG, "SCS Preference (" + address + "): " + result.toString());
            return result;
        }
    }

    /**
     * Returns the text after '#' in the first WIFIP2P_MAC entry, or null when none exists.
     */
    public String getWifiP2pMacAddress(String address) {
        Set<String> set = getFeatureExchangeItem(address);
        String macAddress = null;

        for (String data : set) {
            if (data.startsWith("WIFIP2P_MAC")) {
                macAddress = data.split("#")[1];
                break;
            }
        }
        return macAddress;
    }

    /**
     * Stores macAddress verbatim after dropping WIFIP2P_MAC entries. getWifiP2pMacAddress reads it
     * back only if the string starts with WIFIP2P_MAC and contains '#'.
     */
    public void setWifiP2pMacAddress(String address, String macAddress) {
        Set<String> set = new HashSet<String>();
        Set<String> originSet = getPrefStringSet(PREF_NAME_DEVICE_FEATURE, address);

        for (String data : originSet) {
            if (data.startsWith("WIFIP2P_MAC")) {
                continue;
            }
            set.add(data);
        }

        set.add(macAddress);
        putPrefStringSet(PREF_NAME_DEVICE_FEATURE, address, set);
    }

    /**
     * Reads the text after '#' in the first PROFILE_VERSION entry, or UNKNOWN when none is stored.
     */
    public String getWearableProfileVersion(String address) {

        Set<String> set = getPrefStringSet(PREF_SAP_PROFILE_VERSION, address);

        String version = "UNKNOWN";
        String[] tags;
        for (String data : set) {
            if (data.startsWith("PROFILE_VERSION")) {
                tags = data.split("#");
                version = tags[1];
                break;
            }
        }

        DLog.v(TAG, "getWearableProfileVersion: "+ version);

        return version;

    }

    /**
     * Stores version as the only entry for the address and replaces any other. An identical entry
     * makes the call a no-op. The getter reads only entries that start with PROFILE_VERSION and
     * have '#' before the value, so version must have that form.
     */
    public void setWearableProfileVersion(String address, String version) {
        if (address == null) {
            DLog.w(TAG, "setWearableProfileVersion: address is null");
            return;
        }
        Set<String> set = new HashSet<String>();
        Set<String> originSet = getPrefStringSet(PREF_SAP_PROFILE_VERSION, address);

        DLog.d(TAG, "setWearableProfileVersion:  "+ version);

        for (String data : originSet) {
            if (data.equals(version)) {
                DLog.v(TAG, "setWearableProfileVersion: profile version with the same value is already set");
                return;
            }
        }
        set.add(version);
        DLog.d(TAG, "setWearableProfileVersion: set the SAP profile version first time to shared preferences");
        putPrefStringSet(PREF_SAP_PROFILE_VERSION, address, set);
    }

    public boolean removeWearableProfileVersion(String address) {
            return removePrefStringSet(PREF_SAP_PROFILE_VERSION, address);

    }

    /**
     * Returns true only when a stored entry begins with the exact TRUE form of the flag.
     */
    public boolean isGearNotifiedRandomLeTrueFlag(String address) {

        Set<String> set = getPrefStringSet(PREF_WEARABLE_ADVERTISE_MODE, address);

        boolean isTrueFlag = false;
        for (String data : set) {
            if (data.startsWith("IS_GEAR_NOTIFIED_RANDOM_LE_SUPPORT#TRUE")) {
                isTrueFlag = true;
                break;
            }
        }

        DLog.v(TAG, "isGearNotifiedRandomLeTrueFlag: "+ isTrueFlag);

        return isTrueFlag;
    }

    /**
     * Freezes the flag once a TRUE entry is stored: later calls return without writing until
     * removeIsGearNotifiedRandomLeTrueFlag deletes it. Otherwise the set is replaced with flag
     * alone.
     */
    public void setIsGearNotifiedRandomLeTrueFlag(String address, String flag) {
        if (address == null) {
            DLog.w(TAG, "setIsGearNotifiedRandomLeTrueFlag: address is null");
            return;
        }
        Set<String> set = new HashSet<String>();
        Set<String> originSet = getPrefStringSet(PREF_WEARABLE_ADVERTISE_MODE, address);

        DLog.v(TAG, "setIsGearReceivedRandomLeTrueFlag:  "+flag);

        for (String data : originSet) {
            if (data.startsWith("IS_GEAR_NOTIFIED_RANDOM_LE_SUPPORT#TRUE")) {
                DLog.d(TAG, "setIsGearNotifiedRandomLeTrueFlag: PREF_WEARABLE_ADVERTISE_MODE is already set");
                return;
            }
        }
        set.add(flag);
        DLog.d(TAG, "setIsGearNotifiedRandomLeTrueFlag: setting PREF_WEARABLE_ADVERTISE_MODE first time to shared preferences");
        putPrefStringSet(PREF_WEARABLE_ADVERTISE_MODE, address, set);

    }

    public boolean removeIsGearNotifiedRandomLeTrueFlag(String address) {
        DLog.d(TAG, "removeIsGearNotifiedRandomLeTrueFlag: address"+ address);
        return removePrefStringSet(PREF_WEARABLE_ADVERTISE_MODE, address);

    }

    /**
     * Returns false when the device is null, the adapter is missing or off, or the platform lacks
     * the method; otherwise it returns the factory call's result.
     */
    public boolean setDeviceType(BluetoothDevice mRemoteDevice) {
        if (mRemoteDevice == null) {
            DLog.w(TAG, "setDeviceType : device is null");
            return false;
        }
        boolean returnvalue = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            try {
                returnvalue = BluetoothDeviceFactory.get().setDeviceTypeAndDmtSupport(mRemoteDevice, BLUETOOTH_LINK_FEATURE_DUAL, true);
            } catch (NoSuchMethodError e) {
                DLog.w(TAG, "No Such method Error");
            } catch (NoSuchMethodException e) {
                DLog.w(TAG, "No Such method Exception");
            }
        } else {
            DLog.w(TAG, " : adapter is null or not enalbed");
        }
        return returnvalue;
    }

    /**
     * Does nothing but log when the adapter is missing or off, or when the platform lacks the
     * method.
     */
    public void setConnectionScanParameter(int interval, int window) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            try {
                BluetoothAdapterFactory.get().setConnectionScanParameter(mBluetoothAdapter, interval, window);
            } catch (NoSuchMethodError e) {
                DLog.w(TAG, "No Such method Error");
            } catch (NoSuchMethodException e) {
                DLog.w(TAG, "No Such method Exception");
            }
        } else {
            DLog.w(TAG, " setConnectionScanParameter: adapter is null or not enalbed");
        }
    }

    public String getManualConnectionAddr() {
        return mManualConnectionAddr;
    }

    public void setManualConnectionAddr(String brAddr) {
        mManualConnectionAddr = brAddr;
    }

    /**
     * Goes through the shared instance from getInstance rather than this, so it relies on
     * getInstance having completed. It does nothing when the device has no AutoConnectSet.
     */
    public void updateCheckPassed(BluetoothDevice device, int checkPassed) {
        DLog.d(TAG, "mCheckPassed is updated. ");
        AutoConnectSet deviceSet = mWearableState.getACDeviceSet(
                device.getAddress());
        if (deviceSet == null) {
            DLog.w(TAG, "updateCheckPassed : deviceSet is null. ");
            return;
        }
        deviceSet.setCheckPassed(checkPassed);
        mWearableState.updateACdeviceSet(device.getAddress(), deviceSet);
    }

    /**
     * Stores the step's ordinal as the current status, also through the shared instance; for
     * example, SPP_REQUEST_COMPLETE is stored as 2.
     */
    public void updateConnectionStep(BluetoothDevice device, ConnectionStep connectionStep) {
        int updateTo = connectionStep.ordinal();

        AutoConnectSet deviceSet = mWearableState.getACDeviceSet(
                device.getAddress());
        if (deviceSet == null) {
            DLog.w(TAG, "updateConnectionStep : deviceSet is null. ");
            return;
        }

        DLog.d(TAG, "Device : "+device.getAddress()+", change from " + deviceSet.getCurrentStatus() + " to " + updateTo);
        deviceSet.setCurrentStatus(updateTo);
        mWearableState.updateACdeviceSet(device.getAddress(), deviceSet);
    }

    public boolean getGearWearingState() {
        return mGearWearingState;
    }

    // the wearing state is always stored as false, whatever is passed
    public void setGearWearingState(boolean bIsWear) {
        bIsWear=false;
        mGearWearingState = bIsWear;
    }

    /**
     * Resets the address's SPP count and the shared retry flag, so an SPP retry still running for
     * another address is also marked as stopped.
     */
    public void initSppRecoveryState(String address) {
        mSPPRecoveryTryCount.remove(address);
        mCheckingSPPRetry = false;
    }

    /**
     * Stores 1 for an address with no count and adds 1 to an existing count: two calls give 2.
     */
    public void increaseSppRecoveryTryCnt(String address) {
        int cnt = RECOVERY_FIRST_CONNECTION_RETRY;
        if (mSPPRecoveryTryCount.containsKey(address)) {
            cnt = mSPPRecoveryTryCount.get(address).intValue();
            cnt++;
        } else {
            cnt += 1;
        }
        mSPPRecoveryTryCount.put(address, cnt);
    }

    /**
     * Returns 0 for an address that has never been counted.
     */
    public int getSppRecoveryTryCnt(String address) {
        if (mSPPRecoveryTryCount.containsKey(address)) {
            return mSPPRecoveryTryCount.get(address).intValue();
        } else {
            return RECOVERY_FIRST_CONNECTION_RETRY;
        }
    }

    public boolean getContinuingSPPRetry(){
        return mCheckingSPPRetry;

    }

    public void setContinuingSPPRetry(boolean state){
        mCheckingSPPRetry = state;
    }

    /**
     * Clears only the SCS count and leaves the SPP retry flag as it is.
     */
    public void initScsRecoveryTryCnt(String address) {
        mSCSRecoveryTryCount.remove(address);
    }
    public void increaseScsRecoveryTryCnt(String address) {
        int cnt = RECOVERY_FIRST_CONNECTION_RETRY;
        if (mSCSRecoveryTryCount.containsKey(address)) {
            cnt = mSCSRecoveryTryCount.get(address).intValue();
            cnt++;
        } else {
            cnt += 1;
        }
        mSCSRecoveryTryCount.put(address, cnt);
    }
    public int getScsRecoveryTryCnt(String address) {
        if (mSCSRecoveryTryCount.containsKey(address)) {
            return mSCSRecoveryTryCount.get(address).intValue();
        } else {
            return RECOVERY_FIRST_CONNECTION_RETRY;
        }
    }

    /**
     * Compares the count with the limit for the type. For SPP, no calls give 0 < 2, false, and two
     * increases give 2 >= 2, true. Types other than SPP and SCS always report the maximum as
     * reached.
     */
    public boolean isMaxRecovertTryCnt(String address, ServiceType type) {
        boolean isMaxdRetryTryCount = true;

        if (type.equals(Event.ServiceType.SPP)) {
            int curSSPRecoveryTryCount = mWearableState.getSppRecoveryTryCnt(address);
            if (curSSPRecoveryTryCount >= SPP_MAX_RECOVERY_TRY_COUNT) {
                isMaxdRetryTryCount = true;
            } else {
                isMaxdRetryTryCount = false;
            }
        } else if (type.equals(Event.ServiceType.SCS)) {
            int curSCSRecoveryTryCount = mWearableState.getScsRecoveryTryCnt(address);
            if (curSCSRecoveryTryCount >= SCS_MAX_RECOVERY_TRY_COUNT) {
                isMaxdRetryTryCount = true;
            } else {
                isMaxdRetryTryCount = false;
            }
        }

        return isMaxdRetryTryCount;
    }

    /**
     * Returns -1 until setLatestBtState has been called.
     */
    public int getLatestBtState() {
        DLog.d(TAG, "getLatestBtState : " + mBtState);
        return mBtState;
    }

    public void setLatestBtState(int state) {
        DLog.d(TAG, "setLatestBtState : " + state);
        mBtState = state;
    }


    //get copy of LastConnectedDeviceSet
    //in case of modification of copied LastConnectedDeviceSet, should not affect real mLastConnectedDeviceSet
    public Set<String> getLastConnectedDevices() {
        // getLastConnectedDevice, getACmodeDeviceAddress and setBREDRConnectingFlagForAll iterate
        // this copy, so they read a snapshot taken at the time of the call.
        return new HashSet<String>(mLastConnectedDeviceSet);
    }
}
