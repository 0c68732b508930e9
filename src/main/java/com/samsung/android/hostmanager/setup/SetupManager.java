package com.samsung.android.hostmanager.setup;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AppsOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.aidl.TTSSetup;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import com.samsung.android.hostmanager.constant.PMConstant;
import com.samsung.android.hostmanager.jsoncontroller.ClockSettingsJSONReceiver;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the per-device file location and reloads saved setup lists for one device id from its XML
 * files.
 */
public abstract class SetupManager implements ISetupManager {
    private static final String TAG = SetupManager.class.getSimpleName();

    private ArrayList<ClocksSetup> mRestoreClockList;
    private ArrayList<DetailedSetting> mRestoreWappList;
    private String mDeviceId;
    private String mDataFullPath = null;
    private DeviceSetup mDeviceSetup = null;
    private boolean isAppStoreReq = false;

    public SetupManager(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
     Log.i(TAG, "setDeviceType(" + deviceType + ")  Setup No.2 *****************");

        // The path is built as files dir, separator, address path, device type, separator, with
        // nothing inserted between the address path and the device type. The trailing separator
        // lets callers append a bare file name, so for device type "watch" the clock list resolves
        // to <filesDir>/<addressPath>watch/clocklist.xml.
        mDataFullPath = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() + File.separator + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator;

    }


    /**
     * Reloads one category of setup data from its XML file under mDataFullPath into the
     * DeviceSetup. The result is false on every path, including after a successful reload, so it
     * cannot be used to tell success. When a file is absent the stored list stays untouched, but
     * clocks, my apps, fonts, IME and TTS still run their sync step.
     */
    @SuppressWarnings("resource")
    @Override
    public boolean manageSetupInfo(int setupCategory) {
        Log.i(TAG, "manageSetupInfo() - setupCategory : " + setupCategory + " / mDeviceId : " + mDeviceId + " / mDataFullPath : " + mDataFullPath);
        DeviceSetup mDeviceSetup = getDeviceSetup();
        // Without a device id neither the path nor the sync calls can be resolved, so nothing is
        // read.
        if (mDeviceId == null) {
            Log.d(TAG, "manageSetupInfo() - DeviceSetup for deviceID(" + mDeviceId + ") is null...");
            return false;
        }

        // Derives the path on first use when setDeviceType was never called, using the type looked
        // up for this device id.
        if (mDataFullPath == null) {
            Log.e(TAG, "mDataFullPath is null!!!");
            setDeviceType(StatusUtils.getDeviceType(mDeviceId));
        }


        switch (setupCategory) {
            case 1: // clocks
            case 6: // clocks without idle clock sync
                String clockPath = null;
                ArrayList<ClocksSetup> clocksSetupsList = null;
                if (setupCategory == 1) {
                    Log.d(TAG, "manageSetupInfo() - setupCategory : GlobalConst.CLOCKS_SETUP");
                }else if (setupCategory == 6) {
                    Log.d(TAG, "manageSetupInfo() - setupCategory : GlobalConst.CLOCK_SETUP_WITHOUT_IDLE_CLOCK_SYNC");
                }

                clockPath = mDataFullPath + "clocklist.xml";
                try {
                    clocksSetupsList = ClockUtils.readClockListXML(clockPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (clocksSetupsList != null) {
                    Log.d(TAG, "manageSetupInfo : clocksSetupList(n=" + clocksSetupsList.size() + ") : " + clocksSetupsList);
                } else {
                    Log.d(TAG, "manageSetupInfo : clocksSetupList = null");
                }


                // A null or empty list leaves the stored clocks setup as it was, since a read
                // failure above is only printed and never rethrown.
                if (clocksSetupsList != null && !clocksSetupsList.isEmpty()) {
                    mDeviceSetup.setClocksSetupList(clocksSetupsList);
                    ArrayList<ClocksSetup> restoreClockList = clocksSetupsList;

                    // Category 6 shares the clock list reload with category 1 but never sends an
                    // idle clock request, so the watch keeps its current idle clock.
                    if (setupCategory != 6) {
                        // the first shown clock becomes the idle clock
                        Iterator<ClocksSetup> clockSetupIterator = restoreClockList.iterator();
                        while (clockSetupIterator.hasNext()) {
                            ClocksSetup clockInfo = clockSetupIterator.next();
                            if (clockInfo.getShownState()) {
                                String packageName = clockInfo.getPackageName();

                                ClockSettingsJSONReceiver.getInstance().reqSetIdleClock(packageName, mDeviceId);
                                break;
                            }
                        }
                    }
                }

                // also reload the clock order, except on WC1 devices
                if(!ClockUtils.isWC1(mDeviceId))
                    manageSetupInfo(11);

                PMUtils.synchronizeWithSetupManagerFile(mDeviceId, PMConstant.TYPE.CLOCK);

                break;
            case 2: // my apps
 
                BufferedInputStream bufferedInputStream = null;
                FileInputStream fIn = null;
                String filePath_MyAppsSetup;
                filePath_MyAppsSetup = mDataFullPath + "wapplist.xml";
                File file_MyAppsSetup = new File(filePath_MyAppsSetup);
                Log.d(TAG, "readMyAppsSetupInfo file = " + file_MyAppsSetup);

                try {
                    if (file_MyAppsSetup.exists()) {
                        fIn = new FileInputStream(file_MyAppsSetup);
                        bufferedInputStream = new BufferedInputStream(fIn);

                        // The list reference is taken before the stored list is removed, and the
                        // parser receives that reference to fill.
                        ArrayList<MyAppsSetup> myAppsSetupList = mDeviceSetup.getMyAppsList();
                        mDeviceSetup.removeMyAppsList();
                        parseMyAppsInfo(myAppsSetupList, bufferedInputStream);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Each stream is closed in its own try so a failure closing one still lets the
                    // other be closed.
                    if (fIn != null) {
                        try {
                            fIn.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (bufferedInputStream != null) {
                        try {
                            bufferedInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Runs whether or not wapplist.xml existed or parsed.
                PMUtils.synchronizeWithSetupManagerFile(mDeviceId, PMConstant.TYPE.WAPP);
                break;
            case 12: // my widgets
                BufferedInputStream bufferedInputStream_MyWidgets = null;
                FileInputStream fIn_MyWidgets = null;
                String filePath_MyWidgetsSetup;
                filePath_MyWidgetsSetup = mDataFullPath + "widgetlist.xml";
                File file_MyWidgetsSetup = new File(filePath_MyWidgetsSetup);
                Log.d(TAG, "readMyWidgetSetupList file = " + file_MyWidgetsSetup);
                try {
                    if (file_MyWidgetsSetup.exists()) {
                        fIn_MyWidgets = new FileInputStream(file_MyWidgetsSetup);
                        bufferedInputStream_MyWidgets = new BufferedInputStream(fIn_MyWidgets);

                        ArrayList<MyWidgetsSetup> myWidgetsSetupList = mDeviceSetup.getWidgetSetupList();
                        mDeviceSetup.removeMyWidgetSetupList();
                        parseMyWidgetInfo(myWidgetsSetupList, bufferedInputStream_MyWidgets);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fIn_MyWidgets != null) {
                        try {
                            fIn_MyWidgets.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (bufferedInputStream_MyWidgets != null) {
                        try {
                            bufferedInputStream_MyWidgets.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Unlike the other list categories, widgets run no sync step after the reload.
                break;
            case 8: // fonts
                BufferedInputStream bufferedInputStream_Fonts = null;
                FileInputStream fIn_Fonts = null;
                String filePath_FontsSetup;
                filePath_FontsSetup = mDataFullPath + "fontlist.xml";
                File file_FontsSetup = new File(filePath_FontsSetup);
                Log.d(TAG, "readFontsSetupInfo file = " + file_FontsSetup);
                try {
                    if (file_FontsSetup.exists()) {
                        fIn_Fonts = new FileInputStream(file_FontsSetup);
                        bufferedInputStream_Fonts = new BufferedInputStream(fIn_Fonts);
                        ArrayList<FontsSetup> fontsSetupList = mDeviceSetup.getFontsList();
                        mDeviceSetup.removeFontsList();
                        parseFontsInfo(fontsSetupList, bufferedInputStream_Fonts);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fIn_Fonts != null) {
                        try {
                            fIn_Fonts.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (bufferedInputStream_Fonts != null) {
                        try {
                            bufferedInputStream_Fonts.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                PMUtils.synchronizeWithSetupManagerFile(mDeviceId, PMConstant.TYPE.FONT);
                break;
            case 10: // IME
                BufferedInputStream bufferedInputStream_IME = null;
                FileInputStream fIn_IME = null;
                String filePath_IMESetup;
                filePath_IMESetup = mDataFullPath + "imelist.xml";
                File file_IMESetup = new File(filePath_IMESetup);
                Log.d(TAG, "readIMESetupInfo file = " + file_IMESetup);
                try {
                    if (file_IMESetup.exists()) {
                        fIn_IME = new FileInputStream(file_IMESetup);
                        bufferedInputStream_IME = new BufferedInputStream(fIn_IME);
                    }
                    // The list is fetched even when the file is absent, but the stored list is
                    // removed only once a stream is open, so a missing file keeps the previous IME
                    // list.
                    ArrayList<IMESetup> iMESetupList = mDeviceSetup.getIMEList();
                    if (bufferedInputStream_IME != null) {
                        mDeviceSetup.removeIMEList();
                        parseIMEInfo(iMESetupList, bufferedInputStream_IME);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fIn_IME != null) {
                        try {
                            fIn_IME.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (bufferedInputStream_IME != null) {
                        try {
                            bufferedInputStream_IME.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                PMUtils.synchronizeWithSetupManagerFile(mDeviceId, PMConstant.TYPE.IME);
                break;
            case 9: // TTS
                BufferedInputStream bufferedInputStream_TTS = null;
                FileInputStream fIn_TTS = null;
                String filePath_TTSSetup;
                filePath_TTSSetup = mDataFullPath + "ttslist.xml";
                File file_TTSSetup = new File(filePath_TTSSetup);
                Log.d(TAG, "readTTSSetupInfo file = " + file_TTSSetup);
                try {
                    if (file_TTSSetup.exists()) {
                        fIn_TTS = new FileInputStream(file_TTSSetup);
                        bufferedInputStream_TTS = new BufferedInputStream(fIn_TTS);
                    }
                    // Same rule as IME: without ttslist.xml the stored TTS list is kept.
                    ArrayList<TTSSetup> tTSSetupList = mDeviceSetup.getTTSList();
                    if (bufferedInputStream_TTS != null) {
                        mDeviceSetup.removeTTSList();
                        parseTTSInfo(tTSSetupList, bufferedInputStream_TTS);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fIn_TTS != null) {
                        try {
                            fIn_TTS.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (bufferedInputStream_TTS != null) {
                        try {
                            bufferedInputStream_TTS.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                PMUtils.synchronizeWithSetupManagerFile(mDeviceId, PMConstant.TYPE.TTS);
                break;
            case 7: // apps order
                BufferedInputStream bufferedInputStream_AppsOrder = null;
                FileInputStream fIn_AppsOrder = null;
                String filePath_AppsOrderSetup;
                filePath_AppsOrderSetup = mDataFullPath + "apps_order.xml";
                File file_AppsOrderSetup = new File(filePath_AppsOrderSetup);
                Log.d(TAG, "readAppsOrderSetupInfo file = " + file_AppsOrderSetup);
                try {
                    if (file_AppsOrderSetup.exists()) {
                        fIn_AppsOrder = new FileInputStream(file_AppsOrderSetup);
                        bufferedInputStream_AppsOrder = new BufferedInputStream(fIn_AppsOrder);
                    }
                    // Without apps_order.xml the stored order is kept; this category runs no sync
                    // step.
                    ArrayList<AppsOrderSetup> appsOrderList = mDeviceSetup.getAppsOrderList();
                    if (bufferedInputStream_AppsOrder != null) {
                        mDeviceSetup.removeAppsOrderList();
                        parseAppsOrderInfo(appsOrderList, bufferedInputStream_AppsOrder);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fIn_AppsOrder != null) {
                        try {
                            fIn_AppsOrder.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bufferedInputStream_AppsOrder != null) {
                        try {
                            bufferedInputStream_AppsOrder.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 17: // recent apps order
                Log.d(TAG, "manageSetupInfo() APPS ORDER SETUP of XML APPS ORDER RECENT");
                BufferedInputStream bufferedInputStream_AppsOrderRecent = null;
                FileInputStream fIn_AppsOrderRecent = null;
                String filePath_AppsOrderSetupRecent;
                filePath_AppsOrderSetupRecent = mDataFullPath + "apps_order_recent.xml";
                File file_AppsOrderSetupRecent = new File(filePath_AppsOrderSetupRecent);
                Log.d(TAG, "readAppsOrderSetupInfo file = " + file_AppsOrderSetupRecent);
                try {
                    if (file_AppsOrderSetupRecent.exists()) {
                        fIn_AppsOrderRecent = new FileInputStream(file_AppsOrderSetupRecent);
                        bufferedInputStream_AppsOrderRecent = new BufferedInputStream(fIn_AppsOrderRecent);
                    }
                    // The recent order uses the same parser as the main apps order but its own
                    // file and list.
                    ArrayList<AppsOrderSetup> appsOrderList = mDeviceSetup.getAppsOrderRecentList();
                    if (bufferedInputStream_AppsOrderRecent != null) {
                        mDeviceSetup.removeAppsOrderRecentList();
                        parseAppsOrderInfo(appsOrderList, bufferedInputStream_AppsOrderRecent);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fIn_AppsOrderRecent != null) {
                        try {
                            fIn_AppsOrderRecent.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bufferedInputStream_AppsOrderRecent != null) {
                        try {
                            bufferedInputStream_AppsOrderRecent.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 11: // clocks order
                Log.d(TAG, "manageSetupInfo() - CLOCKS_ORDER_SETUP");
                BufferedInputStream bufferedInputStream_ClocksOrder = null;
                FileInputStream fIn_ClockOrder = null;
                String filePath_ClockOrderSetup;
                filePath_ClockOrderSetup = mDataFullPath + "clocklist_order.xml";
                File file_ClockOrderSetup = new File(filePath_ClockOrderSetup);
                Log.d(TAG, "readClocksOrderSetupInfo file = " + file_ClockOrderSetup);
                try {
                    if (file_ClockOrderSetup.exists()) {
                        fIn_ClockOrder = new FileInputStream(file_ClockOrderSetup);
                        bufferedInputStream_ClocksOrder = new BufferedInputStream(fIn_ClockOrder);
                        if (bufferedInputStream_ClocksOrder != null) {
                            // Both the visible and the hidden clock order lists are cleared and
                            // refilled from the same file, so they are always replaced together.
                            ArrayList<ClocksOrderSetup> clocksOrderSetupList = mDeviceSetup.getClocksOrderList();
                            ArrayList<ClocksOrderSetup> hiddenClocksOrderList = mDeviceSetup.getHiddenClocksOrderList();
                            mDeviceSetup.removeClocksOrderList();
                            mDeviceSetup.removehiddenClocksOrderList();
                            parseClocksOrderInfo(clocksOrderSetupList, hiddenClocksOrderList, bufferedInputStream_ClocksOrder);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fIn_ClockOrder != null) {
                        try {
                            fIn_ClockOrder.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (bufferedInputStream_ClocksOrder != null) {
                        try {
                            bufferedInputStream_ClocksOrder.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 4: // settings
                BufferedInputStream bufferedInputStream_SettingsSetup = null;
                FileInputStream fIn_SettingsSetup = null;
                String filePath_SettingsSetup;
                filePath_SettingsSetup = mDataFullPath + "settings_result.xml";
                File file_SettingsSetup = new File(filePath_SettingsSetup);
                // Permissions are updated before the existence check, so this runs even when the
                // settings file is absent.
                updateFilePermissionsAsReadWrite(file_SettingsSetup);
                Log.d(TAG, "readSettingSetupInfo file = " + file_SettingsSetup);
                try {
                    if (file_SettingsSetup.exists()) {
                        fIn_SettingsSetup = new FileInputStream(file_SettingsSetup);
                        bufferedInputStream_SettingsSetup = new BufferedInputStream(fIn_SettingsSetup);
                    }
                    if (bufferedInputStream_SettingsSetup != null) {
                        Log.d(TAG, "GlobalConst.SETTING_SETUP");
                        // The settings object is replaced as a whole by the parse result rather
                        // than merged.
                        mDeviceSetup.removeSettings();
                        SettingsSetup settings = parseSettingsInfo(bufferedInputStream_SettingsSetup);
                        mDeviceSetup.setSettings(settings);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fIn_SettingsSetup != null) {
                        try {
                            fIn_SettingsSetup.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bufferedInputStream_SettingsSetup != null) {
                        try {
                            bufferedInputStream_SettingsSetup.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }


                break;
            case 13: // widgets order
                BufferedInputStream bufferedInputStream_widgetsOrderSetup = null;
                FileInputStream fIn_widgetsOrderSetup = null;
                String filePath_WidgetsOrderSetup;
                filePath_WidgetsOrderSetup = mDataFullPath + "widgetlist_order.xml";
                File file_widgetsOrderSetup = new File(filePath_WidgetsOrderSetup);
                Log.d(TAG, "readWidgetsOrderSetupInfo file = " + file_widgetsOrderSetup);
                try {
                    if (file_widgetsOrderSetup.exists()) {
                        fIn_widgetsOrderSetup = new FileInputStream(file_widgetsOrderSetup);
                        bufferedInputStream_widgetsOrderSetup = new BufferedInputStream(fIn_widgetsOrderSetup);
                    }
                    // Without widgetlist_order.xml the stored widget order is kept; this category
                    // runs no sync step.
                    ArrayList<WidgetOrderList> widgetOrderSetupList = mDeviceSetup.getWidgetOrderList();
                    if (bufferedInputStream_widgetsOrderSetup != null) {
                        mDeviceSetup.removeWidgetsOrderList();
                        parseWidgetsOrderInfo(widgetOrderSetupList, bufferedInputStream_widgetsOrderSetup);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fIn_widgetsOrderSetup != null) {
                        try {
                            fIn_widgetsOrderSetup.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bufferedInputStream_widgetsOrderSetup != null) {
                        try {
                            bufferedInputStream_widgetsOrderSetup.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // An unknown category reads no file and changes nothing.
            default:
                return false;
        }

        return false;
    }




    /**
     * Plain field holder; the type of mRestoreWappList.
     */
    private static class DetailedSetting {
        public String appName;
        public String packageName;
        public String clockType;
        public String settingFileName;
    }
}
