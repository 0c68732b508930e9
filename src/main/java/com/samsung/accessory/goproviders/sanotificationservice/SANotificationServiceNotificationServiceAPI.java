/*
 * Thin client for a remote host-manager interface stored in
 * SANotificationServiceConfig.gHMInterface, used to read notification settings, look up apps and
 * change an app's marked state on the connected wearable. Every method that uses the interface
 * checks it for null before calling it. Device-specific calls get their target from
 * getConnectedDeviceID, which takes the first connected id or "". RemoteException and other
 * failures are printed and turned into a fallback return value: null, "", false, or true for the
 * show-while-wearing setting. generateGearAppID needs no remote call; it derives an id locally
 * from the package name.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.os.RemoteException;

import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;

class SANotificationServiceNotificationServiceAPI {
  private static final String TAG = "SANotificationServiceICNotificationServiceAPI";
  
  public static class HM_SETTING {
    public static final int HM_SETTING_ALERT_NOTI = 4;
    
    public static final int HM_SETTING_MORE_NOTI = 2;
  }
  
  public SANotificationServiceNotificationServiceAPI() {}
  
  /**
   * Fetches every NotificationInfo for the package and returns the one whose device id equals
   * deviceID; for a list of entries for devices A and B with deviceID "B", the second is returned.
   * Returns null when the interface is missing, the list is empty, nothing matches, or a call
   * throws.
   */
  public NotificationInfo getDeviceNotificationLevel(String deviceID, int userId, String packageName, int source_type) {
    try {
      if (SANotificationServiceConfig.gHMInterface != null) {
        List<NotificationInfo> notiInfo = SANotificationServiceConfig.gHMInterface.getNotificationInfo(userId, packageName, source_type);
        if (notiInfo != null && notiInfo.size() > 0)
          for (int i = 0; i < notiInfo.size(); i++) {
            NotificationInfo info = notiInfo.get(i);
            // A null device id on an entry would throw NullPointerException here; the generic
            // catch turns it into a null result.
            if (info.getDeviceId().equals(deviceID))
              return info; 
          }  
      } else {
        SANotificationServiceLogger.e("SANotificationServiceICNotificationServiceAPI", "Config.gHMInterface == null");
      } 
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
    return null;
  }
  
  /**
   * Unlike getDeviceNotificationLevel, the list is returned unfiltered with entries for all
   * devices; null when the interface is missing or the call fails.
   */
  public List<NotificationInfo> getAppNotificationLevel(int userId, String packageName, int source_type) {
    SANotificationServiceLogger.d("SANotificationServiceICNotificationServiceAPI", "getAppNotificationLevel(packageName : " + packageName + ", sourceType : " + source_type + ")");
    List<NotificationInfo> _notiInfoList = null;
    try {
      if (SANotificationServiceConfig.gHMInterface == null) {
        SANotificationServiceLogger.e("SANotificationServiceICNotificationServiceAPI", "Config.gHMInterface == null");
        return null;
      } 
      _notiInfoList = SANotificationServiceConfig.gHMInterface.getNotificationInfo(userId, packageName, source_type);
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
    return _notiInfoList;
  }
  
  public boolean getShowWhileWearingGear() {
    // Defaults to true, so a missing interface or a failed remote call reports that notifications
    // show while wearing.
    boolean ret = true;
    // In ultra power saving mode the remote interface is never queried.
    if (CommonUtils.isUltraPowerSavingMode()) {
      SANotificationServiceLogger.d("SANotificationServiceICNotificationServiceAPI", "UPS - getShowWhileWearingGear() return true");
      return true;
    } 
    try {
      if (SANotificationServiceConfig.gHMInterface != null) {
        ret = SANotificationServiceConfig.gHMInterface.getShowWhileWearingGear(getConnectedDeviceID());
        SANotificationServiceLogger.d("SANotificationServiceICNotificationServiceAPI", "getShowWhileWearingGear() retrieved the value successfully");
      } else {
        SANotificationServiceLogger.d("SANotificationServiceICNotificationServiceAPI", "getShowWhileWearingGear() : gHMInterface null");
      } 
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } 
    SANotificationServiceLogger.d("SANotificationServiceICNotificationServiceAPI", "getShowWhileWearingGear() returns " + ret);
    return ret;
  }
  
  public static String getPackageNameFromAppID(int appID) {
    try {
      if (SANotificationServiceConfig.gHMInterface != null)
        return SANotificationServiceConfig.gHMInterface.getPackageName(getConnectedDeviceID(), appID); 
    } catch (RemoteException e) {
      e.printStackTrace();
    } 
    // "" covers both a missing interface and a remote failure, so callers cannot tell the two
    // apart.
    return "";
  }
  
  public static boolean isListCreated(String deviceId) {
    try {
      if (SANotificationServiceConfig.gHMInterface != null)
        return SANotificationServiceConfig.gHMInterface.isListCreated(deviceId); 
    } catch (RemoteException e) {
      e.printStackTrace();
    } 
    return false;
  }
  
  /**
   * Only the first id in the returned list is used, so with several wearables connected the others
   * are ignored; a null or empty list gives "".
   */
  public static String getConnectedDeviceID() {
    List<String> returnID = null;
    try {
      if (SANotificationServiceConfig.gHMInterface != null)
        returnID = SANotificationServiceConfig.gHMInterface.getConnectedWearableDeviceID(); 
    } catch (RemoteException e) {
      e.printStackTrace();
    } 
    String id = null;
    if (returnID != null && !returnID.isEmpty())
      id = returnID.get(0); 
    if (id == null)
      id = ""; 
    return id;
  }
  
  public static NotificationApp getNotificationAppByAppId(int appId) {
    NotificationApp notificationAppByAppId = null;
    if (SANotificationServiceConfig.gHMInterface == null)
      return null; 
    try {
      notificationAppByAppId = SANotificationServiceConfig.gHMInterface.getNotificationAppByAppId(getConnectedDeviceID(), appId);
    } catch (RemoteException e) {
      e.printStackTrace();
    } 
    return notificationAppByAppId;
  }
  
  public static int generateGearAppID(NotificationApp app) {
    return generateGearAppID(app.getPackageName());
  }
  
  /**
   * Java's String.hashCode is fixed by the language spec, so the same package name always yields
   * the same id; distinct names may still collide.
   */
  public static int generateGearAppID(String packageName) {
    return ("Tizen" + packageName).hashCode();
  }
  
  /**
   * Scans the connected device's app list for one specific package, compared case-insensitively,
   * and reads the inner map under "feature1" with key "feature1". If several entries match, the
   * last one wins. The result stays "" when there is no device, no status, or no match, and can be
   * null if the inner map lacks the key.
   */
  public String getProtocolVersion() {
    SANotificationServiceLogger.d("SANotificationServiceICNotificationServiceAPI", "getProtocolVersion");
    String deviceID = getConnectedDeviceID();
    DeviceInfo wearablestatus = null;
    String protocolVer = "";
    // compareTo returning nonzero here simply means the device id is non-empty.
    if (deviceID.compareTo("") != 0)
      try {
        if (SANotificationServiceConfig.gHMInterface != null)
          wearablestatus = SANotificationServiceConfig.gHMInterface.getWearableStatus(deviceID); 
        if (wearablestatus == null) {
          SANotificationServiceLogger.d("SANotificationServiceICNotificationServiceAPI", "wearablestatus is null");
        } else {
          for (int i = 0; i < wearablestatus.getAppInfoList().size(); i++) {
            if ("com.samsung.wnotification2".equalsIgnoreCase(((AppInfo)wearablestatus.getAppInfoList().get(i)).getPackageName())) {
              HashMap<String, HashMap<String, String>> appFeatureMap = ((AppInfo)wearablestatus.getAppInfoList().get(i)).getFeatures();
              if (appFeatureMap != null) {
                HashMap<String, String> feature1 = appFeatureMap.get("feature1");
                if (feature1 != null) {
                  SANotificationServiceLogger.d("SANotificationServiceICNotificationServiceAPI", "protocolVer is feature1");
                  protocolVer = feature1.get("feature1");
                } 
              } 
              SANotificationServiceLogger.d("SANotificationServiceICNotificationServiceAPI", "protocolVersion : " + protocolVer);
            } 
          } 
        } 
      } catch (RemoteException e) {
        e.printStackTrace();
        SANotificationServiceLogger.d("SANotificationServiceICNotificationServiceAPI", "getProtocolVersion try-catch error");
      }  
    return protocolVer;
  }
  
  public static boolean blockApp(int appId) {
    // Blocking is expressed as setting the marked state to false.
    return changeAppBlockState(appId, false);
  }
  
  /**
   * Returns the remote result, or false when no device is connected, the interface is missing or
   * the call throws. The log label reads "blockApp" whatever newState is.
   */
  public static boolean changeAppBlockState(int appId, boolean newState) {
    SANotificationServiceLogger.d("SANotificationServiceICNotificationServiceAPI", "blockApp : " + appId);
    String deviceID = getConnectedDeviceID();
    boolean ret = false;
    if (!deviceID.isEmpty()) {
      try {
        if (SANotificationServiceConfig.gHMInterface != null) {
          ret = SANotificationServiceConfig.gHMInterface.setNotificationAppMarked(deviceID, appId, newState);
        } else {
          SANotificationServiceLogger.e("SANotificationServiceICNotificationServiceAPI", "blockApp : HM not connected");
        } 
      } catch (RemoteException e) {
        e.printStackTrace();
        SANotificationServiceLogger.d("SANotificationServiceICNotificationServiceAPI", "blockApp");
      } 
    } else {
      SANotificationServiceLogger.e("SANotificationServiceICNotificationServiceAPI", "blockApp : connectedDeviceId is empty");
    } 
    return ret;
  }
  
  public static boolean blockGearApp(String packageName) {
    return changeGearAppBlockState(packageName, false);
  }
  
  /**
   * Same flow as changeAppBlockState, but the app is identified by package name instead of numeric
   * app id.
   */
  public static boolean changeGearAppBlockState(String packageName, boolean newState) {
    SANotificationServiceLogger.d("SANotificationServiceICNotificationServiceAPI", "[wapps] blockGearApp : " + packageName);
    String deviceID = getConnectedDeviceID();
    boolean ret = false;
    if (!deviceID.isEmpty()) {
      try {
        if (SANotificationServiceConfig.gHMInterface != null) {
          ret = SANotificationServiceConfig.gHMInterface.setNotificationGearAppMarked(deviceID, packageName, newState);
        } else {
          SANotificationServiceLogger.e("SANotificationServiceICNotificationServiceAPI", "blockGearApp : HM not connected");
        } 
      } catch (RemoteException e) {
        e.printStackTrace();
      } 
    } else {
      SANotificationServiceLogger.e("SANotificationServiceICNotificationServiceAPI", "blockGearApp : connectedDeviceId is empty");
    } 
    return ret;
  }
}
