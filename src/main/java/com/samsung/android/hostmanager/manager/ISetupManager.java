package com.samsung.android.hostmanager.manager;

import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.aidl.TTSSetup;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import com.samsung.android.hostmanager.setup.SetupManager;

import java.util.ArrayList;

/**
 * The setup of one connected watch, as its setup XML files describe it: the lists of clocks,
 * apps, widgets, fonts, voices and keyboards, its settings, and the changes made to them.
 */
public interface ISetupManager {
    SetupManager.DeviceSetup getDeviceSetup();

    boolean isFileExists(String fileName);

    ArrayList<ClocksSetup> getClockSetupList();

    ArrayList<MyWidgetsSetup> getMyWidgetsSetupList();

    ArrayList<WidgetOrderList> getWidgetOrderList();

    ArrayList<MyAppsSetup> getMyAppsSetupList();

    ArrayList<ClocksOrderSetup> getClockOrderSetupList();

    ArrayList<ClocksOrderSetup> getHiddenClockOrderSetupList();

    ArrayList<FontsSetup> getFontsSetupList();

    ArrayList<TTSSetup> getTTSSetupList();

    ArrayList<IMESetup> getIMESetupList();

    ArrayList<AppsOrderSetup> getAppsOrderSetupList();

    SettingsSetup getSettingsSetup();

    byte[] getImageByteArray(String imgFileName);

    String getAppSettingString(String settingFileName);

    void setChangedClockSetup(ArrayList<ClocksSetup> clockList);

    void setChangedClocksOrderSetup(ArrayList<ClocksOrderSetup> clockOrderList);

    void setChangedhiddenClocksOrderSetup(ArrayList<ClocksOrderSetup> clockOrderList);

    void setChangedMyAppSetup(ArrayList<MyAppsSetup> myAppsList);

    void setChangedAppsOrderSetup(ArrayList<AppsOrderSetup> appsOrderList);

    void setChangedWidgetsOrderSetup(ArrayList<WidgetOrderList> widgetOrderList);

    void setChangedFontSetup(ArrayList<FontsSetup> fontList);

    void setChangedTTSSetup(ArrayList<TTSSetup> ttsList);

    void setChangedIMESetup(ArrayList<IMESetup> imeList);

    void setChangedSettingsSetup(String key, String value);

    void setDeviceSetupFromXML(int code);

    boolean saveAppsOrderXML() throws Exception;

    void changeIdleClock(String idleClockPackageName, boolean isSetTosetPref);

    void isAppStoreChangeClockReq(boolean isAppStoreReq);

    int restoreClockSettingsForPreType(String type, String strClockName, String strClockPkg, String strClockFileName,
            String strType);

    boolean manageSetupInfo(int setupCategory);
}
