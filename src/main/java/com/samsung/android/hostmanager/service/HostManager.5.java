package com.samsung.android.hostmanager.service;
import android.app.Service;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.TTSSetup;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import com.samsung.android.hostmanager.jsoncontroller.AppsDataJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.ClockSettingsJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.HomeScreenJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.SettingsJSONReceiver;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.Log;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

/**
 * Service-side entry points for one device's setup lists, looked up by device ID through its
 * SetupManager. The set methods hand the new list to the manager and then write it to XML. Every
 * failure is only logged or printed, so callers never see an error.
 */
public class HostManager extends Service {
    private static final String TAG = HostManager.class.getSimpleName();

    // TTS
    public ArrayList<TTSSetup> startGetTTSSetup(String deviceID) {
        ArrayList<TTSSetup> list;
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startGetTTSSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);

        // IMPORTANT PART : ++Re-fill DeviceSetup data all (every data type except 1)
        if(setupMgr.getDeviceSetup() == null) {
            Log.e(TAG, "startGetTTSSetup() setupmgr.getDeviceSetup() is Null!. start Re-fill DeviceSetup data....");
            // Calls manageSetupInfo for types 2 through 13, twelve calls in all. Type 1 is never
            // passed.
            for(int i = 1; i < 14; i++) {
                if(i != 1) {
                    setupMgr.manageSetupInfo(i);
                }
            }
            Log.e(TAG, "startGetTTSSetup() setupmgr.getDeviceSetup() is Null!. end Re-fill Done. setupmgr.getDeviceSetup() is "+setupMgr.getDeviceSetup());
        }
        // IMPORTANT PART : --Re-fill DeviceSetup data all
        list = setupMgr.getTTSSetupList();
        return list;
    }
    // IME
    public ArrayList<IMESetup> startGetIMESetup(String deviceID) {
        ArrayList<IMESetup> list;
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startGetIMESetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);

        // IMPORTANT PART : ++Re-fill DeviceSetup data all (every data type except 1)
        if(setupMgr.getDeviceSetup() == null) {
            Log.e(TAG, "startGetIMESetup() setupmgr.getDeviceSetup() is Null!. start Re-fill DeviceSetup data....");
            // Same refill as in startGetTTSSetup: types 2 through 13, only while getDeviceSetup()
            // is null.
            for(int i = 1; i < 14; i++) {
                if(i != 1) {
                    setupMgr.manageSetupInfo(i);
                }
            }
            Log.e(TAG, "startGetIMESetup() setupmgr.getDeviceSetup() is Null!. end Re-fill Done. setupmgr.getDeviceSetup() is "+setupMgr.getDeviceSetup());
        }
        // IMPORTANT PART : --Re-fill DeviceSetup data all
        list = setupMgr.getIMESetupList();
        return list;
    }

    /**
     * @param deviceID
     * @return AppsOrderSetup list of the device
     */
    public ArrayList<AppsOrderSetup> startGetAppsOrderSetup(String deviceID) {
        ArrayList<AppsOrderSetup> list;
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startGetAppsOrderSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);
        // Type 7 is handled for this device before the list is read below. Keep this order.
        startManageSetupInfo(7,deviceID);

        list = setupMgr.getAppsOrderSetupList();

        return list;
    }

    public void startSetClocksSetup(String deviceID, ArrayList<ClocksSetup> clocksSetupList,
            String idleClockPkgName) {

        Log.i(TAG, "startSetClocksSetup() - " + "deviceID : " + deviceID + " / idleClockPkgName : "
                + idleClockPkgName);
        // A null list is only logged. It is still passed to the manager and the XML writer below.
        if(clocksSetupList != null) {
            Log.d(TAG,"startSetClocksSetup clocksSetupList(n=" +
                      clocksSetupList.size() + ") : " + clocksSetupList);
        } else {
            Log.e(TAG, "startSetClocksSetup() - " + "clocksSetupList is null");
        }
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);

        if (setupMgr != null) {
            // The manager gets the new list before the file is written.
            setupMgr.setChangedClockSetup(clocksSetupList);
            try {
                // The data path is joined to the file name with no separator, so getDataFullPath()
                // must end with one.
                ClockUtils.writeClocksListXML(setupMgr.getDataFullPath() + "clocklist.xml", clocksSetupList);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }
    }

    public void startSetClocksOrderSetup(String deviceID, ArrayList<ClocksOrderSetup> clocksOrderList) {

        Log.i(TAG, "startSetClocksOrderSetup() - " + "deviceID : " + deviceID);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);

        // With no manager for the device, nothing is stored and the call only logs.
        if (setupMgr != null) {
            setupMgr.setChangedClocksOrderSetup(clocksOrderList);
            try {
                // Any save failure is printed and swallowed, so the caller cannot tell whether the
                // order was saved.
                setupMgr.saveClocksOrderXML();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }
    }

    public void startSetClocksOrderSetup(String deviceID, ArrayList<ClocksOrderSetup> clocksOrderList,
            ArrayList<ClocksOrderSetup> hiddenClocksOrderList) {

        Log.i(TAG, "startSetClocksOrderSetup() - " + "deviceID : " + deviceID);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);

        if (setupMgr != null) {
            // Both the visible and hidden lists are set before a single save, so one write covers
            // both.
            setupMgr.setChangedClocksOrderSetup(clocksOrderList);
            setupMgr.setChangedhiddenClocksOrderSetup(hiddenClocksOrderList);
            try {
                setupMgr.saveClocksOrderXML();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "setupMgr is null!!!");
        }

    }

    /**
     * Returns nothing. It only sends the request for this device to the clock settings receiver.
     */
    public void getClockDateString(String deviceID) {
        Log.d(TAG, "HostManager Side getClockDateString(From App)");
        ClockSettingsJSONReceiver.getInstance().sendClockDateStringReq(deviceID);
    }

    public void startSetMyAppsSetup(String deviceID, ArrayList<MyAppsSetup> myAppsList) {

        Log.d(TAG, "startSetMyAppsSetup() " + "HostManager Side myAppsList(From App)" + " deviceID = "
                + deviceID);

        // A null ID or a null or empty list returns before the manager is touched. An empty list
        // is never written.
        if (deviceID == null || myAppsList == null || myAppsList.size() < 1) {
            Log.e(TAG, "startSetMyAppsSetup() didn't run. returned!!");
            return;
        }

        Log.d(TAG, "startSetMyAppsSetup() " + "HostManager Side myAppsList(From App)" + " size = "
                + myAppsList.size() + ", deviceID = " + deviceID);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startSetMyAppsSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);

        try {
            // set the changed myAppsList to the setupMgr
            setupMgr.setChangedMyAppSetup(myAppsList);
            // write wapplist.xml
            boolean result = setupMgr.saveMyAppsXML();
            Log.d(TAG, "wapplist.xml is generated : " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSetAppsOrderSetup(String deviceID, ArrayList<AppsOrderSetup> appsOrderList) {

        Log.d(TAG, "startSetAppsOrderSetup() " + "HostManager Side myAppsOrderList(From App)"
                + " deviceID = " + deviceID);

        // Same guard as startSetMyAppsSetup: a null ID or a null or empty list stores nothing.
        if (deviceID == null || appsOrderList == null || appsOrderList.size() < 1) {
            Log.e(TAG, "startSetAppsOrderSetup() didn't run. returned!!");
            return;
        }

        Log.d(TAG, "startSetAppsOrderSetup() " + "HostManager Side myAppsOrderList(From App)" + " size = "
                + appsOrderList.size() + ", deviceID = " + deviceID);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startSetAppsOrderSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);

        try {
            // set the changed appsOrderList to the setupMgr
            setupMgr.setChangedAppsOrderSetup(appsOrderList);
            // write apps_order.xml
            boolean result = setupMgr.saveAppsOrderXML();
            Log.d(TAG, "apps_order.xml is generated : " + result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startOrderMyAppsSetupData(String deviceID, boolean reOrder) {
        Log.d(TAG, "startOrderMyAppsSetupData() " + "HostManager Side (From App)" + " deviceID = " + deviceID);

        try {
            // reOrder is passed through unchanged to the receiver.
            AppsDataJSONReceiver.getInstance().orderMyAppsSetupData(deviceID, reOrder);// re-write the wapplist.xml
            Log.d(TAG, "changed the order in wapplist.xml : ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSetWidgetsOrderSetup(String deviceID, ArrayList<WidgetOrderList> widgetOrderList) {
        Log.d(TAG, "startSetWidgetsOrderSetup() " + "HostManager Side"
                + " startSetWidgetsOrderSetup(From App)" + " deviceID = " + deviceID);

        // A null ID or a null or empty widget list returns without changing the stored order.
        if (deviceID == null || widgetOrderList == null || widgetOrderList.size() < 1) {
            Log.e(TAG, "startSetWidgetsOrderSetup() didn't run. returned!!");
            return;
        }

        Log.d(TAG, "startSetWidgetsOrderSetup() " + "HostManager Side myWidgetOrderList(From App)"
                + " size = " + widgetOrderList.size() + ", deviceID = " + deviceID);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startSetAppsOrderSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);

        try {
            // set the changed widgetOrderList to the setupMgr
            setupMgr.setChangedWidgetsOrderSetup(widgetOrderList);
            // write the widgets order xml
            boolean result = setupMgr.saveWidgetsOrderXML();
            Log.d(TAG, "apps_order.xml is generated : " + result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSetFontsSetup(String deviceID, ArrayList<FontsSetup> fontsList) {
        String idleFontFamilyname = null;

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startSetFontsSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);

        try {
            // set the changed fontsList to the setupMgr
            setupMgr.setChangedFontSetup(fontsList);
            // write fontlist.xml
            boolean result = setupMgr.saveFontXML();
            Log.d(TAG, "startSetFontsSetup() fontlist.xml is generated : " + result);
            // The font is sent to the device only when fontlist.xml was written.
            if (result) {
                // send the family name of the first shown font to the device
                ArrayList<FontsSetup> list = setupMgr.getFontsSetupList();
                // Picks the first non-null font whose shown state is true. For example, hidden A,
                // shown B, shown C sends B. If none is shown, nothing is sent.
                for (FontsSetup font : list) {
                    if (font != null && font.getShownState()) {
                        idleFontFamilyname = font.getFamilyName();
                        break;
                    }
                }

                Log.d(TAG, "startSetFontsSetup() idleFontFamilyname is " + idleFontFamilyname);
                if (idleFontFamilyname != null) {
                    HomeScreenJSONReceiver.getInstance().sendFontSet(idleFontFamilyname, deviceID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSetTTSSetup(String deviceID, ArrayList<TTSSetup> ttsList) {
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startSetTTSSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);

        try {
            // The list is set on the manager before ttslist.xml is written. A save that returns
            // false is only logged.
            setupMgr.setChangedTTSSetup(ttsList);// set the changed ttsList to the setupMgr
            // write ttslist.xml
            boolean result = setupMgr.saveTTSXML();
            Log.d(TAG, "startSetTTSSetup() ttslist.xml is generated : " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSetIMESetup(String deviceID, ArrayList<IMESetup> imeList) {
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceID);
        Log.d(TAG, "startSetTTSSetup() setupmgr = " + setupMgr + ", deviceID = " + deviceID);

        try {
            // The list is set on the manager before imelist.xml is written. A save that returns
            // false is only logged.
            setupMgr.setChangedIMESetup(imeList);// set the changed imeList to the setupMgr
            // write imelist.xml
            boolean result = setupMgr.saveIMEXML();
            Log.d(TAG, "startSetIMESetup() imelist.xml is generated : " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestChangeSettings(final String deviceID,
            final String settingName, final String settingValue) {
        Log.d(TAG, "requestChangeSettings()");
        // Only "smartrelay" is acted on, matched ignoring case. Any other name, or a null one, is
        // silently ignored.
        if ("smartrelay".equalsIgnoreCase(settingName)) {
            SettingsJSONReceiver.getInstance().updateSmartRelay(deviceID, settingValue);
        }
    }

    public void onSystemBackupRequest(String deviceID, int type) {
        // Delegates to the device's getBnRManager result and passes type through unchanged.
        getBnRManager(deviceID).onSystemBackupRequest(type);
    }
}
