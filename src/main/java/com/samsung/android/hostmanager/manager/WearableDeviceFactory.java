/*
 * Keeps one process-wide map from device ID to DeviceManager and creates managers on demand.
 * addDevice works out a Bluetooth name for the ID, falling back to a caller-given name and then to
 * a stored model name. It builds a GearDeviceManager when that name contains an entry of
 * GlobalConstants.SUPPORT_DEVICE_LIST, and before storing it drops existing entries of the same
 * manager type, so the map keeps one manager per type. getDeviceManager adds entries lazily on a
 * miss, and the type lookups ask IUHostManager for connection state. The singleton and the type
 * cleanup share the static mMutex lock.
 */
package com.samsung.android.hostmanager.manager;

import android.content.Context;
import android.os.RemoteException;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.GlobalConstants;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WearableDeviceFactory {
    private final static String TAG = WearableDeviceFactory.class.getSimpleName();

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    volatile private static WearableDeviceFactory mWearableDeviceFactory = null;
    /**
     * One static lock used both when creating the singleton and during the removal pass in
     * checkDeviceManagerType.
     */
    private static Object mMutex = new Object();

    /**
     * Keys are device IDs as passed to addDevice. A ConcurrentHashMap lets lookups and iteration
     * run without mMutex while another thread adds entries.
     */
    private volatile Map<String, DeviceManager> mDeviceManagerList;

    private WearableDeviceFactory() {
        Log.d(TAG, "WearableDeviceFactory()");
        if(mDeviceManagerList == null) {
            synchronized (mMutex) {
                if(mDeviceManagerList == null){
                    mDeviceManagerList = new ConcurrentHashMap<String, DeviceManager>();
                }
            }
        }
    }

   /**
    * Double-checked locking: the unlocked check skips synchronization once the instance exists,
    * and the second check inside the lock stops two threads that both saw null from each building
    * one.
    */
   public static WearableDeviceFactory getInstance() {
       if (mWearableDeviceFactory == null) {
           synchronized (mMutex) {
               if (mWearableDeviceFactory == null) {
                   mWearableDeviceFactory = new WearableDeviceFactory();
               }
           }
       }

       return mWearableDeviceFactory;
   }

   /**
    * Returns 0 when the ID is already present or a manager was stored. Returns -1 when the map is
    * missing, when isValidCondition reports a connected Gear-type device, or when no name can be
    * found. Throws DeviceNotSupportedException when a name exists but matches no supported entry.
    */
   public int addDevice(String deviceID, String deviceName) throws DeviceNotSupportedException {
       Log.d(TAG, "CM::addDevice() deviceID = " + deviceID + ", mDeviceManagerList = " + mDeviceManagerList + ", deviceName = " + deviceName);
       if (mDeviceManagerList == null) {
           Log.e(TAG, "mDeviceManagerList is null or deviceID already exists in list");
           return -1;
       }
       // An existing entry counts as success, so repeated calls for the same ID return 0 and leave
       // the stored manager in place.
       if (mDeviceManagerList.containsKey(deviceID)) {
           Log.e(TAG, "deviceID already exists in list");
           return 0;
       }
       if(!isValidCondition()) {
           Log.e(TAG, "CM::addDevice()::Current device is connected state. Do not add new device.");
           return -1;
       }

       GearDeviceManager manager = null;
       String deviceBtName = CommonUtils.getBTName(deviceID);

       // Names are tried in this order: the Bluetooth name for the ID, then the deviceName
       // argument, then MODEL_NAME from the bnr_deviceinfo preferences read through an encryption
       // context. An empty result at the end returns -1.
       if(deviceBtName == null) {
           Log.e(TAG, "deviceBtName is null. set to deviceName(" + deviceName + ").");
           if(deviceName == null) {
               Context context = HMApplication.getAppContext();
               deviceName = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                       "bnr_deviceinfo", Context.MODE_PRIVATE).getString("MODEL_NAME", "");
               Log.d(TAG, "deviceBtName from Pref = " + deviceName);
           }
           if("".equals(deviceName)) {
               Log.e(TAG, "deviceBtName is not exist.");
               return -1;
           }
           deviceBtName = deviceName;
       }


       // The match is a case-insensitive substring test: a name "My ABC 2" would match a list
       // entry "abc". The first matching entry ends the loop.
       for (String deviceName1 : GlobalConstants.SUPPORT_DEVICE_LIST) {
          if (deviceBtName.toLowerCase().contains(deviceName1.toLowerCase())) {
              manager = new GearDeviceManager(deviceID);
               break;
           }
       }

       // Runs before the put so that managers of the same type under other IDs are removed first,
       // leaving the new one as the only one of its type. With a null manager it returns without
       // touching the map.
       checkDeviceManagerType(manager);
       if (manager != null) {
           mDeviceManagerList.put(deviceID, manager);
           Log.d(TAG, "addDevice() added successfully");
           return 0;
       } else {
           Log.e(TAG, "addDevice invalid device!!!!");
           throw new DeviceNotSupportedException("Device Not Supported !!!!, DeviceId:" +deviceID);
       }
   }


    /**
     * Returns null for a null or empty ID without touching the map. On a miss it calls addDevice
     * with the Bluetooth name, so a lookup can create a manager, return null when addDevice gives
     * -1, or throw DeviceNotSupportedException.
     */
    public DeviceManager getDeviceManager(String deviceID) throws DeviceNotSupportedException {
        Log.d(TAG, "getDeviceManager() deviceID = " + deviceID + " mDeviceManagerList = " + mDeviceManagerList);
        DeviceManager deviceManager = null;
        if(deviceID == null || deviceID.isEmpty()){
            return null;
        }

        if (mDeviceManagerList.get(deviceID) == null) {
            if (0 == addDevice(deviceID, CommonUtils.getBTName(deviceID))) {
                deviceManager = mDeviceManagerList.get(deviceID);
            }
        } else {
            deviceManager = mDeviceManagerList.get(deviceID);
        }

        return deviceManager;
    }

    /**
     * Walks the map in its iteration order and stops at the first manager whose type equals the
     * argument. An empty map yields null.
     */
    public DeviceManager getDeviceManagerByType(String deviceManagerType) {
        Log.d(TAG, "getDeviceManagerByType()::deviceType = " + deviceManagerType + ", size = " + mDeviceManagerList.size());

        DeviceManager deviceManager = null;

        for (String address : mDeviceManagerList.keySet()) {
            deviceManager = mDeviceManagerList.get(address);
            Log.d(TAG, "getDeviceManagerByType()::deviceType = " + deviceManager.getDeviceManagerType() + ", address = " + address);
            if (deviceManagerType.equals(deviceManager.getDeviceManagerType())) {
                break;
            }
        }

        return deviceManager;
    }
    /**
     * For each entry of the given type, asks IUHostManager whether that ID is connected and stops
     * at the first connected one. A RemoteException for one entry is printed and the walk goes on.
     * An empty map yields null.
     */
    public String getConnectedDeviceIdByType(String deviceManagerType) {
        Log.d(TAG, "getConnectedDeviceIdByType()::deviceType = " + deviceManagerType + ", size = " + mDeviceManagerList.size());

        String address = null;

        Iterator<String> keyItr = mDeviceManagerList.keySet().iterator();
        while (keyItr.hasNext()) {
            address = keyItr.next();
            DeviceManager deviceManager = mDeviceManagerList.get(address);
            Log.d(TAG, "getDeviceManagerByType()::deviceType = " + deviceManager.getDeviceManagerType() + ", address = " + address);
            if (deviceManagerType.equals(deviceManager.getDeviceManagerType())) {
                try {
                    if (IUHostManager.getInstance().isConnected(address)) {
                        Log.d(TAG, "getDeviceManagerByType()::address = " + address + ", isConnected = true");
                        break;
                    }
                } catch(RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.i(TAG, "key = " + address);
        return address;
    }

    /**
     * Returns the live map itself, so changes made through it are seen by every caller of the
     * factory.
     */
    public Map<String, DeviceManager> getDeviceManagerList() {
        return mDeviceManagerList;
    }

    /**
     * Under mMutex, removes each entry whose manager type equals that of the given manager, using
     * the iterator's own remove while walking the map. Entries with a null manager or a null type
     * are skipped. The status lookups only log the old and new device IDs and names. A
     * NullPointerException among them is printed and the entry is still removed.
     */
    private void checkDeviceManagerType(DeviceManager checkDeviceManager) {
        Log.d(TAG, "checkDeviceManagerType()::devicemanager = " + checkDeviceManager);

        if (mDeviceManagerList == null) {
            Log.d(TAG, "checkDeviceManagerType()::mDeviceManagerList is null");
            return;
        }
        Log.d(TAG, "checkDeviceManagerType()::mDeviceManagerList.size() = "  + mDeviceManagerList.size());

        if (checkDeviceManager == null || checkDeviceManager.getDeviceManagerType() == null) {
            Log.d(TAG, "checkDeviceManagerType()::addDeviceManager is null");
            return;
        }

        // Removes existing managers of the same type.
        // Only one device per type is kept in the list.
        synchronized (mMutex) {
            Iterator<Map.Entry<String, DeviceManager>> iterator = mDeviceManagerList.entrySet().iterator();

            DeviceManager deviceManager = null;
            while (iterator.hasNext()) {
                Map.Entry<String, DeviceManager> entry = iterator.next();
                deviceManager = entry.getValue();

                if (deviceManager == null) {
                    Log.d(TAG, "checkDeviceManagerType()::deviceManager is null");
                    continue;
                } else if (deviceManager.getDeviceManagerType() == null) {
                    Log.d(TAG, "checkDeviceManagerType()::deviceManager.getDeviceManagerType() is null");
                    continue;
                }

                String temp = deviceManager.getDeviceManagerType();
                if (temp.equals(checkDeviceManager.getDeviceManagerType())) {
                    try {
                        IStatusManager oldStatus =  deviceManager.getStatusManager();
                        if (oldStatus != null) {
                            DeviceInfo oldInfo = oldStatus.getWearableStatus();
                            if (oldInfo != null) {
                                Log.d(TAG, "checkDeviceManagerType()::cm::remove old deviceManager for new device");
                                Log.d(TAG, "checkDeviceManagerType()::cm::old deviceID = " + oldInfo.getDeviceID());
                                Log.d(TAG, "checkDeviceManagerType()::cm::old getDeviceName = " + oldInfo.getDeviceName());
                            } else {
                                Log.d(TAG, "checkDeviceManagerType()::deviceManager.getStatusManager().getWearableStatus() is null");
                            }
                        } else {
                            Log.d(TAG, "checkDeviceManagerType()::deviceManager.getStatusManager() is null");
                        }

                        IStatusManager newStatus = checkDeviceManager.getStatusManager();

                        if (newStatus != null) {
                            DeviceInfo newInfo = newStatus.getWearableStatus();
                            if (newInfo != null) {
                                Log.d(TAG, "checkDeviceManagerType()::cm::new deviceID = " + newInfo.getDeviceID());
                                Log.d(TAG, "checkDeviceManagerType()::cm::new getDeviceName = " + newInfo.getDeviceName());
                            } else {
                                Log.d(TAG, "checkDeviceManagerType()::addDeviceManager.getStatusManager().getWearableStatus() is null");
                            }
                        } else {
                            Log.d(TAG, "checkDeviceManagerType()::addDeviceManager.getStatusManager() is null");
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns false only when a connected Gear-type device is found and IUHostManager also reports
     * it connected with CM. addDevice uses this result to refuse new devices in that state.
     */
    public boolean isValidCondition() {
        String deviceId = getConnectedDeviceIdByType("Gear");
        if (deviceId != null && IUHostManager.getInstance().isConnectedWithCM(deviceId)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Logs the map for debugging. It first calls getDeviceManager, which may add the given ID
     * before the listing. It prints any exception per entry, so one failing manager does not stop
     * the loop.
     */
    public void print(String deviceID) {

        Log.d(TAG, "CM::================== print status of WearableDeviceFactory  =========================");

        try {
            getInstance().getDeviceManager(deviceID);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        Map<String, DeviceManager> managerList = getInstance().getDeviceManagerList();

        if (managerList != null) {
            Log.d(TAG, "CM:: !!!!managerList.size() = " + managerList.size());
            if (managerList != null) {
                for (Map.Entry<String, DeviceManager> manager : managerList.entrySet()) {
                    try {
                        Log.d(TAG, "CM:: manager.getKey() = " + manager.getKey());
                        Log.d(TAG, "CM:: manager.getValue().getDeviceManagerType() = " + manager.getValue().getDeviceManagerType());
                        Log.d(TAG, "CM:: manager.getValue().getNotificationManager() = " + manager.getValue().getNotificationManager());
                        Log.d(TAG, "CM:: manager.getValue().getPackageManager() = " + manager.getValue().getPackageManager());
                        Log.d(TAG, "CM:: manager.getValue().getSetupManager() = " + manager.getValue().getSetupManager());
                        Log.d(TAG, "CM:: manager.getValue().getStatusManager() = " + manager.getValue().getStatusManager());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Log.d(TAG, "CM::================== print status of WearableDeviceFactory ENDS =========================");
    }
}
