/*
 * Caches a wearable device's setup lists and settings in a DeviceSetup object and keeps them in
 * step with XML files in one per-device data directory. setDeviceType fixes that directory in
 * mDataFullPath, and every file method appends names to it, so it must run first or be rebuilt
 * from the device id. getDeviceSetup builds the cache lazily, manageSetupInfo reloads one category
 * on request, and the setChanged* and save*XML methods replace cached lists and write them back.
 * Other helpers edit single XML values, store files sent for the device inside its directory, and
 * drive clock-setting restores from backup copies.
 */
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
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.HideAppsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.AppsDataJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.message.Msg;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class SetupManager implements ISetupManager {
    private static final String TAG = SetupManager.class.getSimpleName();

    /**
     * Clock entries read from the backup copy of clocklist.xml by startRestoreAppSettings.
     * restoreClockSettingsForUniqueType walks this list, and it stays null until a restore has
     * started on this instance.
     */
    private ArrayList<ClocksSetup> mRestoreClockList;
    /**
     * Package and setting file names read from the backup wapplist.xml by readWappListXML during
     * startRestoreAppSettings. Each restore replaces it with a fresh list, so entries never pile
     * up across restores.
     */
    private ArrayList<DetailedSetting> mRestoreWappList;
    /**
     * Device id given to the constructor. It keys the status manager lookup, the preference files,
     * the JSON requests and the handler message that is posted after clocks load.
     */
    private String mDeviceId = null;
    /**
     * Absolute per-device data directory that ends in a separator, so bare file names are appended
     * directly, e.g. dir + "clocklist.xml". It is null until setDeviceType runs, and several
     * methods call setDeviceType themselves when they find it null and know the device id.
     */
    private String mDataFullPath = null;
    /**
     * Created once by getDeviceSetup and never replaced afterwards. Only the lists inside it are
     * cleared, refilled or swapped.
     */
    private DeviceSetup mDeviceSetup = null;
    /**
     * One-shot flag set by isAppStoreChangeClockReq. changeIdleClock passes it on with the next
     * idle-clock request it sends and then resets it to false.
     */
    private boolean isAppStoreReq = false;

    /**
     * Only stores the id. The data path stays unset until setDeviceType runs, so callers must call
     * it before methods that build paths from mDataFullPath, unless they rely on the methods that
     * derive the path themselves.
     */
    public SetupManager(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * Must run before any file access. Calling it again with another type points every later read
     * and write at the other directory, while the cached DeviceSetup keeps whatever it already
     * loaded.
     */
    public void setDeviceType(String deviceType) {
     Log.i(TAG, "setDeviceType(" + deviceType + ")  Setup No.2 *****************");

        // The path is built from the files directory of the encryption-aware context, then the
        // string from CommonUtils.getAddressPath, then the device type and a trailing separator.
        // With a type "X", every setup file for this device lands in <files>/<address part>X/.
        mDataFullPath = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() + File.separator + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + deviceType + File.separator;

    }


    /**
     * Reloads one category from its XML file into the cached DeviceSetup: 1 and 6 read
     * clocklist.xml, 2 wapplist.xml, 12 widgetlist.xml, 8 fontlist.xml, 10 imelist.xml, 9
     * ttslist.xml, 7 apps_order.xml, 17 apps_order_recent.xml, 11 clocklist_order.xml, 4
     * settings_result.xml and 13 widgetlist_order.xml. Every path returns false, whether or not
     * anything was loaded.
     */
    @SuppressWarnings("resource")
    @Override
    public boolean manageSetupInfo(int setupCategory) {
        Log.i(TAG, "manageSetupInfo() - setupCategory : " + setupCategory + " / mDeviceId : " + mDeviceId + " / mDataFullPath : " + mDataFullPath);
        // getDeviceSetup creates and fills the cache on first use, so the cases below can always
        // dereference this local. It refers to the same object as the field it shadows.
        DeviceSetup mDeviceSetup = getDeviceSetup();
        // Without a device id neither the data path nor the status lookups below can be resolved,
        // so the call stops before it touches any file.
        if (mDeviceId == null) {
            Log.d(TAG, "manageSetupInfo() - DeviceSetup for deviceID(" + mDeviceId + ") is null...");
            return false;
        }

        // A missing path is rebuilt from the device type that StatusUtils reports for mDeviceId.
        // The file names below then resolve to the directory setDeviceType would have chosen.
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

                // ClockUtils.readClockListXML parses the whole file from its path rather than from
                // a stream. Any exception it throws is only printed, which leaves clocksSetupsList
                // null.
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


                // A null or empty result leaves the cached clock list as it was, and no idle clock
                // is requested. An unreadable clocklist.xml therefore never wipes clocks already
                // in memory.
                if (clocksSetupsList != null && !clocksSetupsList.isEmpty()) {
                    mDeviceSetup.setClocksSetupList(clocksSetupsList);
                    // This is the list object the cache now holds, not a copy. Iterating it below
                    // sees exactly what was just stored.
                    ArrayList<ClocksSetup> restoreClockList = clocksSetupsList;

                    // Category 6 stores the list but skips the request below. For category 1,
                    // shown states [false, true, true] send only the second clock's package, and
                    // no request goes out when no clock is shown.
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

                // Runs after both the clock reload and the clock-order reload. It also runs when
                // clocklist.xml was missing or empty.
                PMUtils.synchronizeWithSetupManagerFile(mDeviceId, PMConstant.TYPE.CLOCK);

                break;
            case 2: // my apps
 
                BufferedInputStream bufferedInputStream = null;
                FileInputStream fIn = null;
                String filePath_MyAppsSetup;
                // The apps list is read from the device data directory. When the file is absent
                // nothing below clears the cache, so the cached apps survive a missing
                // wapplist.xml.
                filePath_MyAppsSetup = mDataFullPath + "wapplist.xml";
                File file_MyAppsSetup = new File(filePath_MyAppsSetup);
                Log.d(TAG, "readMyAppsSetupInfo file = " + file_MyAppsSetup);

                try {
                    if (file_MyAppsSetup.exists()) {
                        fIn = new FileInputStream(file_MyAppsSetup);
                        bufferedInputStream = new BufferedInputStream(fIn);

                        // removeMyAppsList empties the cached list in place, and parseMyAppsInfo
                        // then refills that same object, so code holding the list sees the new
                        // content. If the file has no item elements, the list stays empty and
                        // parseMyAppsInfo asks the device for its list instead.
                        ArrayList<MyAppsSetup> myAppsSetupList = mDeviceSetup.getMyAppsList();
                        mDeviceSetup.removeMyAppsList();
                        parseMyAppsInfo(myAppsSetupList, bufferedInputStream);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // The parser has already closed the buffered stream. Closing the file stream
                    // and then the buffer again has no further effect, and it still covers the
                    // case where the parser never ran.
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

                // Runs whether or not wapplist.xml existed, so the synchronization always sees the
                // current cache.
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
                    // The widget reload follows the same pattern as apps. Unlike the apps, fonts,
                    // IME and TTS cases, it is not followed by a PMUtils synchronization.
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
                break;
            case 8: // fonts
                BufferedInputStream bufferedInputStream_Fonts = null;
                FileInputStream fIn_Fonts = null;
                String filePath_FontsSetup;
                filePath_FontsSetup = mDataFullPath + "fontlist.xml";
                File file_FontsSetup = new File(filePath_FontsSetup);
                Log.d(TAG, "readFontsSetupInfo file = " + file_FontsSetup);
                try {
                    // Fonts are cleared only once the file has been opened. parseFontsInfo then
                    // clears and refills the same list and filters out fonts the wearable reports
                    // as disabled.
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
                    // The stream is opened only when the file exists. The cache is cleared only
                    // when a stream was opened, so a missing imelist.xml leaves the previous IME
                    // entries in place.
                    if (file_IMESetup.exists()) {
                        fIn_IME = new FileInputStream(file_IMESetup);
                        bufferedInputStream_IME = new BufferedInputStream(fIn_IME);
                    }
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
                // The IME synchronization runs even when the file was absent and the cache kept
                // its old entries.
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
                    // Same pattern as IME: a missing ttslist.xml skips both the clear and the
                    // parse, and the cached TTS list stays as it was.
                    if (file_TTSSetup.exists()) {
                        fIn_TTS = new FileInputStream(file_TTSSetup);
                        bufferedInputStream_TTS = new BufferedInputStream(fIn_TTS);
                    }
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
                    // parseAppsOrderInfo also saves the file's optional itemperPage value into
                    // shared preferences before it reads the items. Loading this file can
                    // therefore change that preference too.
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
                    // Uses the same parser as category 7 but fills the separate recent-order list
                    // from apps_order_recent.xml. The cached normal apps order is untouched.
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
                    // Both the shown and the hidden clock-order lists are emptied before parsing.
                    // clocklist_order.xml carries both, as Items and HiddenItems, and
                    // parseClocksOrderInfo refills them together.
                    if (file_ClockOrderSetup.exists()) {
                        fIn_ClockOrder = new FileInputStream(file_ClockOrderSetup);
                        bufferedInputStream_ClocksOrder = new BufferedInputStream(fIn_ClockOrder);
                        if (bufferedInputStream_ClocksOrder != null) {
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
                // Restores owner read and write access on settings_result.xml before reading it.
                // When the file does not exist, canRead is false, so the setters are called and
                // have no effect.
                updateFilePermissionsAsReadWrite(file_SettingsSetup);
                Log.d(TAG, "readSettingSetupInfo file = " + file_SettingsSetup);
                try {
                    if (file_SettingsSetup.exists()) {
                        fIn_SettingsSetup = new FileInputStream(file_SettingsSetup);
                        bufferedInputStream_SettingsSetup = new BufferedInputStream(fIn_SettingsSetup);
                    }
                    // The cached settings are dropped and replaced by the parse result. That
                    // result is null when any of the six expected tags is missing or clockcolor is
                    // not a number, so a broken file leaves the cache with no settings at all.
                    if (bufferedInputStream_SettingsSetup != null) {
                        Log.d(TAG, "GlobalConst.SETTING_SETUP");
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
                    // Only items under loadedWidgets are read back, and each is marked as loaded.
                    // Unloaded widgets that saveWidgetsOrderXML wrote under unloadedWidgets do not
                    // come back into the list.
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
            // Codes not listed above, for example 3 or 5, load nothing.
            default:
                return false;
        }

        // Reached by every handled category, so callers receive false even after a successful
        // reload.
        return false;
    }




    /**
     * Plain holder for one backup entry. readWappListXML fills only packageName and
     * settingFileName and leaves appName and clockType null.
     */
    private static class DetailedSetting {
        public String appName;
        public String packageName;
        public String clockType;
        public String settingFileName;
    }


	/**
	 * Returns the per-device cache. On the first call it builds it by reading clocklist, wapplist,
	 * fontlist, ttslist, imelist, settings_result, callfwdlist and widgetlist files in that order;
	 * files that do not exist are only logged. The apps order, recent apps order, clock order and
	 * widget order lists start empty here and are filled through manageSetupInfo.
	 */
	@Override
    public DeviceSetup getDeviceSetup() {
        Log.i(TAG, "getDeviceSetup() - mDeviceId : " + mDeviceId + " / mDeviceSetup : " + mDeviceSetup);

        // msg is reused for each log line. It holds the list size, or "Zero..." when a getter
        // returns null, as the clock list can after a failed ClockUtils read.
        String msg = "null";

        if (mDeviceSetup == null) {

            // Loading clocklist.xml also posts a handler message carrying the device id (see
            // setSetupDataFromFile). Creating the cache therefore has that side effect even when
            // nobody asked for clocks.
            mDeviceSetup = new DeviceSetup();
            mDeviceSetup.setSetupDataFromFile("clocklist.xml");
            if (mDeviceSetup != null) {
                if (mDeviceSetup.getClocksSetupList() != null) {
                    msg = String.valueOf(mDeviceSetup.getClocksSetupList().size());
                }else{
                    msg = "Zero...";
                }
                Log.i(TAG, "getDeviceSetup() new DeviceSetup is created. mDeviceSetup.getClocksSetupList().size() = " + msg);
            }

            //Loading the MyApps data
            mDeviceSetup.setSetupDataFromFile("wapplist.xml");
            if (mDeviceSetup != null) {
                if (mDeviceSetup.getMyAppsList() != null) {
                    msg = String.valueOf(mDeviceSetup.getMyAppsList().size());
                }else{
                    msg = "Zero...";
                }
                Log.i(TAG, "getDeviceSetup() new DeviceSetup is created. mDeviceSetup.getMyAppsList().size() = " + msg);
            }

            //Loading the Fonts data
            mDeviceSetup.setSetupDataFromFile("fontlist.xml");
            if (mDeviceSetup != null) {
                if (mDeviceSetup.getFontsList() != null) {
                    msg = String.valueOf(mDeviceSetup.getFontsList().size());
                }else{
                    msg = "Zero...";
                }

                Log.i(TAG, "getDeviceSetup() new DeviceSetup is created. mDeviceSetup.getFontsList.size() = " + msg);
            }

            //Loading the TTS data
            mDeviceSetup.setSetupDataFromFile("ttslist.xml");
            if (mDeviceSetup != null) {
                if (mDeviceSetup.getTTSList() != null) {
                    msg = String.valueOf(mDeviceSetup.getTTSList().size());
                }else{
                    msg = "Zero...";
                }
                Log.i(TAG, "getDeviceSetup() new DeviceSetup is created. mDeviceSetup.getTTSList.size() = " + msg);
            }

            //IME list
            mDeviceSetup.setSetupDataFromFile("imelist.xml");
            if (mDeviceSetup != null) {
                if (mDeviceSetup.getIMEList() != null) {
                    msg = String.valueOf(mDeviceSetup.getIMEList().size());
                }else{
                    msg = "Zero...";
                }
                Log.i(TAG, "getDeviceSetup() new DeviceSetup is created. mDeviceSetup.getIMEList.size() = " + msg);
            }

            //General Settings
            mDeviceSetup.setSetupDataFromFile("settings_result.xml");
            if (mDeviceSetup != null) {
                Log.i(TAG, "getDeviceSetup() new DeviceSetup is created. mDeviceSetup.getSettings() = " + mDeviceSetup.getSettings());
            }

            //CallForwarding
            mDeviceSetup.setSetupDataFromFile("callfwdlist.xml");

            //Widgets
            mDeviceSetup.setSetupDataFromFile("widgetlist.xml");
            if (mDeviceSetup != null) {
                Log.i(TAG, "getDeviceSetup() new DeviceSetup is created. mDeviceSetup.getSettings() = " + mDeviceSetup.getWidgetSetupList());
            }

        }
        return mDeviceSetup;
    }

    /**
     * Returns true only when the wearable's current status lists this package with an "Enabled"
     * feature whose inner "Enabled" value is "false" in any letter case. The parsers leave an
     * entry out on a true result. Null arguments, an unsupported device, or a missing status or
     * app list all give false, so entries are kept whenever the status cannot be checked.
     */
    private boolean checkNegativeSync(String deviceID, String packageName) {

        if (deviceID == null) {
            Log.e(TAG,"ST::deviceID is null!!! I can't do Negative Sync.");
            return false;
        }

        if (packageName == null) {
            Log.e(TAG,"ST::packageName is null!!! I can't do Negative Sync.");
            return false;
        }

        boolean serverData = false;

        IStatusManager simpleStatusManager = null;
        try {
            simpleStatusManager = ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }

        // An unsupported device only prints its exception and leaves the manager null, which falls
        // through to the final false.
        if (simpleStatusManager!=null) {
            DeviceInfo deviceInfo = simpleStatusManager.getWearableStatus();
            if (deviceInfo!=null) {
                ArrayList<AppInfo> appInfoArr = deviceInfo.getAppInfoList();
                if (appInfoArr != null) {
                    for (AppInfo ai : appInfoArr) {
                        // Every AppInfo is compared until the first disabled match. A match whose
                        // Enabled value is anything else lets the loop continue, so a later
                        // duplicate entry marked "false" still counts.
                        if(ai != null && ai.getPackageName().equals(packageName)){
                            if (ai.getFeatures().get("Enabled") != null) {
                                // The Enabled feature must be a map with its own "Enabled" key
                                // holding a string. Any other shape throws ClassCastException
                                // here; it is not caught in this method and reaches the catch in
                                // the calling parser.
                                String s = (String) ((HashMap) ai.getFeatures().get("Enabled")).get("Enabled");
                                Log.d(TAG,"ST::checkNegativeSync package="+packageName+" enabled="+s);
                                if ("false".equalsIgnoreCase(s)) {
                                    serverData = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                else {
                    Log.e(TAG, "ST::getAppInfoList() is null!!! I can't do Negative Sync.");
                }
            }
            else {
                Log.e(TAG,"ST::deviceInfo is null!!! I can't do Negative Sync.");
            }
        }
        else {
            Log.e(TAG,"ST::StatusManager is null!!! I can't do Negative Sync.");
        }
        return serverData;
    }

    /**
     * The name is resolved against mDataFullPath by plain string concatenation. The result is the
     * file's existence at the moment of the call, and no content is read.
     */
    @Override
    public boolean isFileExists(String fileName) {
    	File file = new File(mDataFullPath + fileName);
        boolean exists = file.exists();
    	Log.d(TAG, "isFileExists() fileName = " + fileName
    			+ ", mDataFullPath = " + mDataFullPath
    			+ ", file = " + file
    			+ ", exists = " + exists);
    	
    	return exists;
	}

    /**
     * Parses wapplist.xml items into MyAppsSetup objects, drops apps the wearable reports as
     * disabled, and replaces the contents of myAppsList. Results are gathered in a temporary list
     * and copied over only after every item parsed. An item missing AppName, ClassName,
     * PackageName, ImageFileName, SettingFileName or PreLoad therefore leaves myAppsList exactly
     * as it was. The stream is closed here in all cases.
     */
    private void parseMyAppsInfo(ArrayList<MyAppsSetup> myAppsList, InputStream is){

        final String ITEM = "item";
        final String APP_Name = "AppName";
        final String CLASS_Name = "ClassName";
        final String PACKAGE_Name = "PackageName";
        final String IMAGE_File_Name = "ImageFileName";
        final String SETTING_File_Name = "SettingFileName";
        final String PRE_LOAD = "PreLoad";
        final String IS_APP_WIDGET = "IsAppWidget";
        final String APP_CATEGORY = "AppCategory";
        final String IS_REMOVABLE = "IsRemovable"; //true if removable, false if not removable
        final String VERSION = "Version";
        final String PushPrivilege = "PushPrivilege";
        final String NotiPrivilege = "NotiPrivilege";
        final String NoDisplay = "NoDisplay";
        final String IS_HIDDEN = "IsHidden";
        final String PRECHECK_CONDITION = "PreCheckSettingsCondition";
        // These values are overwritten for each item. Each optional tag below sets its fallback
        // explicitly on every item, so one item's value never leaks into the next.
        String appNameString = "null";
        String classNameString = "null";
        String packageNameString = "null";
        String imageFileNameString = "null";
        String settingFileNameString = "null";

        boolean isAppWidgetBool = false;
        boolean isRemovableBool = false;
        boolean isPushPrivilegeBool = false;
        boolean isNotiPrivilegeBool = false;
        boolean isHiddenBool = false;
        
        boolean preLoadBool = false;
        boolean preCheckCondition = false;

        boolean noDisplay = false;

        String version = "0.0.1";
        String appCategory = "WATCH_APP";

        ArrayList<MyAppsSetup> tmpMyAppsList = new ArrayList<MyAppsSetup>();

        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities where the parser supports turning them off
            try {
                // If the parser rejects either feature, the exception is ignored and parsing
                // continues with the parser's default settings.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            NodeList nl = doc.getElementsByTagName(ITEM);

            Log.d(TAG, "parseMyAppsInfo nodeList size = " + nl.getLength());
            int nodelistLength = nl.getLength();

            // A file with no item elements sends a MGR_WAPPSLIST_REQ message to the device through
            // JSONSender and returns without touching myAppsList. In manageSetupInfo the list
            // therefore stays as removeMyAppsList left it, empty, until the device answers through
            // other code.
            if (nodelistLength == 0){
                JSONObject jsonStatus;
                jsonStatus = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WAPPSLIST_REQ, mDeviceId);
                JSONSender.getInstance().sendNotSecureMessage(jsonStatus.toString());
                return;
            }

            for (int i = 0; i < nodelistLength; i++) {

                Element e = (Element) nl.item(i);

                appNameString = e.getElementsByTagName(APP_Name).item(0).getTextContent();
                classNameString = e.getElementsByTagName(CLASS_Name).item(0).getTextContent();
                
                packageNameString = e.getElementsByTagName(PACKAGE_Name).item(0).getTextContent();

                imageFileNameString = e.getElementsByTagName(IMAGE_File_Name).item(0).getTextContent();
                settingFileNameString = e.getElementsByTagName(SETTING_File_Name).item(0).getTextContent();
                // PreLoad is mandatory like the five fields above. A missing element makes item(0)
                // null, and the resulting NullPointerException ends the whole parse in the generic
                // catch.
                preLoadBool = e.getElementsByTagName(PRE_LOAD).item(0).getTextContent().equalsIgnoreCase("true") ? true : false;

                // Optional boolean tags share one rule: only the text "true" in any case gives
                // true, and an absent element gives false.
                NodeList isAppWidgetList = e.getElementsByTagName(IS_APP_WIDGET);
                if(isAppWidgetList != null && isAppWidgetList.getLength() > 0){
                    String isAppWidget = isAppWidgetList.item(0).getTextContent();
                    isAppWidgetBool = isAppWidget != null && isAppWidget.equalsIgnoreCase("true");
                } else {
                    isAppWidgetBool = false;
                }
                
                NodeList preCheckConditionList = e.getElementsByTagName(PRECHECK_CONDITION);
                if(preCheckConditionList != null && preCheckConditionList.getLength() > 0){
                	String preCheckCondStr = preCheckConditionList.item(0).getTextContent();
                	preCheckCondition = "true".equalsIgnoreCase(preCheckCondStr);
                } else {
                    preCheckCondition = false;
                }

                NodeList versionList = e.getElementsByTagName(VERSION);
                Node vNode;
                // An absent Version element gives "0.0.1". An empty element gives an empty version
                // string.
                if(versionList != null && (vNode = versionList.item(0)) != null){
                    version = vNode.getTextContent();
                } else {
                    version = "0.0.1";
                }

                NodeList appCategoryList = e.getElementsByTagName(APP_CATEGORY);
                // The category is only checked and logged. An item with another category is still
                // built and kept.
                if(appCategoryList!=null && appCategoryList.getLength()>0 && appCategoryList.item(0)!=null){
                    appCategory = e.getElementsByTagName(APP_CATEGORY).item(0).getTextContent();
                } else {
                    appCategory = "WATCH_APP";
                }
                if(!"WATCH_APP".equals(appCategory)){
                    Log.e(TAG,"parseMyAppsInfo() appName = " + appNameString + ". AppCategory is wrong : " + appCategory);
                }

                NodeList isRemovableList = e.getElementsByTagName(IS_REMOVABLE);
                if(isRemovableList != null && isRemovableList.getLength() > 0){
                    String isRemovable = isRemovableList.item(0).getTextContent();
                    isRemovableBool = isRemovable != null && isRemovable.equalsIgnoreCase("true");
                } else {
                    isRemovableBool = false;
                }

                NodeList pushPrivilegeList = e.getElementsByTagName(PushPrivilege);
                if(pushPrivilegeList != null && pushPrivilegeList.getLength() > 0){
                    String pushPrivilegeStr = pushPrivilegeList.item(0).getTextContent();
                    isPushPrivilegeBool = pushPrivilegeStr != null && pushPrivilegeStr.equalsIgnoreCase("true");
                } else {
                    isPushPrivilegeBool = false;
                }

                NodeList notiPrivilegeList = e.getElementsByTagName(NotiPrivilege);
                if(notiPrivilegeList != null && notiPrivilegeList.getLength() > 0){
                    String notiPrivilegeStr = notiPrivilegeList.item(0).getTextContent();
                    isNotiPrivilegeBool = notiPrivilegeStr != null && notiPrivilegeStr.equalsIgnoreCase("true");
                } else {
                    isNotiPrivilegeBool = false;
                }

                NodeList noDisplayList = e.getElementsByTagName(NoDisplay);
                if(noDisplayList != null && noDisplayList.getLength() > 0){
                    String noDisplayStr = noDisplayList.item(0).getTextContent();
                    noDisplay = noDisplayStr != null && noDisplayStr.equalsIgnoreCase("true");
                } else {
                    noDisplay = false;
                }

                NodeList isHiddenList = e.getElementsByTagName(IS_HIDDEN);
                if(isHiddenList != null && isHiddenList.getLength() > 0){
                    String isHiddenStr = isHiddenList.item(0).getTextContent();
                    isHiddenBool = isHiddenStr != null && isHiddenStr.equalsIgnoreCase("true");
                } else {
                    isHiddenBool = false;
                }

                // For the class name tested here, on API levels below 19, the setting file name is
                // forced to the text "null". That is the same text the widget parser treats as
                // having no value.
                if(classNameString.equalsIgnoreCase("com.samsung.message") && Build.VERSION.SDK_INT < 19) {
                	settingFileNameString = "null";
                }
                // The constructor takes the package name before the class name, the reverse of the
                // order in which they are read above.
                MyAppsSetup myapp = new MyAppsSetup(appNameString, packageNameString,
                		                            classNameString, imageFileNameString,
                                                    settingFileNameString, isAppWidgetBool, preLoadBool, preCheckCondition, version, appCategory,
                                                    isRemovableBool, isPushPrivilegeBool, isNotiPrivilegeBool, noDisplay, isHiddenBool);

                // Apps disabled on the wearable are left out
                if(!checkNegativeSync(mDeviceId, packageNameString)) {
                    Log.d(TAG, "parseMyAppsInfo()  NOT Supporting Widget Only");
                    tmpMyAppsList.add(myapp);
                }
            }
            
            if(myAppsList == null)
            {
            	Log.d(TAG, "parseMyAppsInfo() myAppsList is null...");
            	myAppsList = new ArrayList<MyAppsSetup>();
            }
            
            // Clear and addAll keep the caller's list object. The DeviceSetup field and any other
            // holder of that list see the new entries, and no reference needs updating.
            myAppsList.clear();
            myAppsList.addAll(tmpMyAppsList);
            
            Log.d(TAG, "parseMyAppsInfo() after myAppsList Size" + myAppsList.size());
            
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            try {
                if(is != null){
                    is.close();
                    is = null;
                }
            } catch (IOException e) {
                Log.e(TAG, "parseMyAppsInfo() IOException in closing InputStream.");
            }
        }

        if(myAppsList != null){
            Log.d(TAG, "parseMyAppsInfo() myAppsList size = " + myAppsList.size());
        }
    }


    /**
     * Parses widgetlist.xml items into MyWidgetsSetup entries appended to widgetList, which is
     * cleared first. It then reports to IUHostManager whether any widget's name matches the stress
     * card string resource. Every item needs WidgetName, AppName, PackageName, ClassName,
     * ImageFileName and MaxCount; a missing one stops the parse, keeps the entries added so far
     * and skips the report. Widgets are not filtered through checkNegativeSync.
     */
    private void parseMyWidgetInfo(ArrayList<MyWidgetsSetup> widgetList, InputStream is){

		final String INSTANCE = "item";
        final String WIDGET_NAME = "WidgetName";
        final String APP_NAME = "AppName";
        final String PACKAGE_NAME = "PackageName";
        final String CLASS_NAME = "ClassName";
        final String IMAGE_FILE_NAME = "ImageFileName";
        final String MAX_COUNT = "MaxCount";

        String widgetNameString = "null";
        String appNameString = "null";
        String packageNameString = "null";
        String classNameString = "null";
        String imageFileNameString = "null";
        int maxCount = -1;
        String maxCountString = "null";
        // Set when any widget name matches. It decides the value reported after the loop.
        boolean isStressFound = false;

		if(widgetList == null)
		{
			Log.d(TAG, "parseMyWidgetInfo() widgetList is null...");
			widgetList = new ArrayList<MyWidgetsSetup>();
		}
		widgetList.clear();
		
        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities where the parser supports turning them off
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            NodeList nl = doc.getElementsByTagName(INSTANCE);

            Log.d(TAG, "nodelist size = " + nl.getLength());

            int nodelistLength = nl.getLength();
            for (int i = 0; i < nodelistLength; i++) {
                Element e = (Element) nl.item(i);

                widgetNameString = e.getElementsByTagName(WIDGET_NAME).item(0).getTextContent();
                appNameString = e.getElementsByTagName(APP_NAME).item(0).getTextContent();
                packageNameString = e.getElementsByTagName(PACKAGE_NAME).item(0).getTextContent();
                classNameString = e.getElementsByTagName(CLASS_NAME).item(0).getTextContent();
                imageFileNameString = e.getElementsByTagName(IMAGE_FILE_NAME).item(0).getTextContent();
                maxCountString = e.getElementsByTagName(MAX_COUNT).item(0).getTextContent();

                Log.d(TAG,"widget name: "+widgetNameString+" appName: "+appNameString + " maxCountString: "+maxCountString);

                // The comparison ignores case and uses the resource string resolved in the app's
                // current configuration.
                if (widgetNameString.equalsIgnoreCase(HMApplication.getAppContext().getResources().getString(R.string.shealth_card_stress))) {
                    isStressFound = true;
                }

                // MaxCount text "null" maps to -1. Any other text must be an integer: "3" gives 3,
                // while "abc" throws NumberFormatException and ends the parse with the widgets
                // read so far.
                if(maxCountString != null && !maxCountString.equals("null")){
                    maxCount = Integer.parseInt(maxCountString);
                }else{
                    maxCount = -1;
                }
                MyWidgetsSetup widget = new MyWidgetsSetup(widgetNameString, appNameString,
                        packageNameString, classNameString, imageFileNameString, maxCount);
                widgetList.add(widget);

            }
            
            // Sent only after all items parsed: "true" if at least one widget matched, otherwise
            // "false". A parse failure sends neither value, and the previous value stays.
            if(isStressFound) {
                Log.d(TAG,"Stress is present in the widgets list. Going to set the preference in GearGPlugin");
                IUHostManager.getInstance().setWidgetStressValue("true");
            } else  {
                IUHostManager.getInstance().setWidgetStressValue("false");
            }

        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException e = " + e);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(is != null){
                    is.close();
                    is = null;
                }
            } catch (IOException e) {
                Log.e(TAG, "parsewidgetInfo() IOException in closing InputStream.");
            }
        }

        if( widgetList != null){
            Log.d(TAG, "parsewidgetInfo() widgetInfo size = " + widgetList.size());
        }
    }

    /**
     * Refills fontsList in place from fontlist.xml items and keeps fonts the wearable does not
     * report as disabled. AppName, ClassName, PackageName, ImageFileName, SettingFileName and
     * PreLoad are required. Version, IsShown, FamilyName and AppCategory default to "0.0.1",
     * false, "none" and "FONT". The list is cleared up front, so a failure part-way keeps the
     * fonts parsed before it.
     */
    private void parseFontsInfo(ArrayList<FontsSetup> fontsList, InputStream inputStream) {
        /** If fontsList is null. initiate fontsList. */
        if (fontsList == null) {
            Log.d(TAG, "parseFontsInfo() fontsList is null...");
            fontsList = new ArrayList<FontsSetup>();
        }
        fontsList.clear();
        try {
            DocumentBuilder docBuild = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuild.parse(inputStream);
            NodeList nodelist = doc.getElementsByTagName("item");
            Log.d(TAG, "nodelist size = " + nodelist.getLength());
            int count = nodelist.getLength();
            Element item = null;
            for (int index = 0; index < count; index++) {
                item = (Element) nodelist.item(index);
                String appName = item.getElementsByTagName("AppName").item(0).getTextContent();
                String className = item.getElementsByTagName("ClassName").item(0).getTextContent();
                String packageName = item.getElementsByTagName("PackageName").item(0).getTextContent();
                String imageFileName = item.getElementsByTagName("ImageFileName").item(0).getTextContent();
                String settingFileName = item.getElementsByTagName("SettingFileName").item(0).getTextContent();
                boolean preLoad = item.getElementsByTagName("PreLoad").item(0).getTextContent()
                        .equalsIgnoreCase("true");
                String version = "0.0.1";
                NodeList listVersion = item.getElementsByTagName("Version");
                // getElementsByTagName returns an empty list rather than null for an absent tag,
                // so the item(0) null test is what actually detects a missing element.
                if (listVersion != null) {
                    Node itemVersion = listVersion.item(0);
                    if (itemVersion != null) {
                        version = itemVersion.getTextContent();
                    }
                }
                NodeList listIsShown = item.getElementsByTagName("IsShown");
                boolean isShown = false;
                // IsShown becomes true only for the text "true" in any case. A missing element
                // leaves false, so at most the fonts written as shown come back as shown.
                if (listIsShown != null) {
                    Node itemIsShown = listIsShown.item(0);
                    if (itemIsShown != null) {
                        String strIsShown = itemIsShown.getTextContent();
                        if (strIsShown != null) {
                            isShown = strIsShown.equalsIgnoreCase("true");
                        }
                    }
                }
                String familyName = "none";
                NodeList listFamilyName = item.getElementsByTagName("FamilyName");
                if (listFamilyName != null) {
                    Node itemFamilyName = listFamilyName.item(0);
                    if (itemFamilyName != null) {
                        familyName = itemFamilyName.getTextContent();
                        Log.d(TAG, "parseFontsInfo() familyName : " + familyName);
                    }
                }

                // The category is validated only by a log line. A font with any other category is
                // still added.
                String appCategory = "FONT"; // default value : FONT
                NodeList listOfAppCategory = item.getElementsByTagName("AppCategory");
                if (listOfAppCategory != null && listOfAppCategory.getLength() > 0 && listOfAppCategory.item(0) != null) {
                    appCategory = item.getElementsByTagName("AppCategory").item(0).getTextContent();
                }

                if(!"FONT".equals(appCategory)) {
                    Log.e(TAG, "parseFontsInfo() appname = "+appName+". AppCategory is wrong : "+appCategory);
                }

                FontsSetup fontsSetup = new FontsSetup(appName, packageName, className, imageFileName, settingFileName, preLoad, version, isShown, familyName, appCategory);
                // The entry is built first and then filtered. A font the wearable reports as
                // disabled is simply not added, and the file on disk is not changed.
                if(!checkNegativeSync(mDeviceId, packageName)) {
                    fontsList.add(fontsSetup);
                }
            }
        } catch (ParserConfigurationException pce) {
            Log.e(TAG, "ParserConfigurationException e = " + pce);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "parseFontsInfo() IOException in closing InputStream.");
            }
        }
        Log.d(TAG, "parseFontsInfo() fontsList size = " + fontsList.size());
    }

    /**
     * Refills ttsList in place from ttslist.xml items and skips engines the wearable reports as
     * disabled. Name, package, class, image, setting file, IsInstalled and PreLoad are required.
     * Version defaults to "0.0.1", VoiceType to "male" and AppCategory to "TTS". A failure
     * part-way keeps the entries added before it.
     */
    private void parseTTSInfo(ArrayList<TTSSetup> ttsList, InputStream inputStream) {
        /** If ttsList is null. initiate ttsList. */
        if (ttsList == null) {
            Log.d(TAG, "parseTTSInfo() ttsList is null...");
            ttsList = new ArrayList<TTSSetup>();
        }
        ttsList.clear();
        try {
            DocumentBuilder docBuild = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuild.parse(inputStream);
            NodeList nodelist = doc.getElementsByTagName("item");
            Log.d(TAG, "nodelist size = " + nodelist.getLength());
            int count = nodelist.getLength();
            Element item = null;
            for (int index = 0; index < count; index++) {
                item = (Element) nodelist.item(index);
                String appName = item.getElementsByTagName("AppName").item(0).getTextContent();
                String packageName = item.getElementsByTagName("PackageName").item(0).getTextContent();
                String className = item.getElementsByTagName("ClassName").item(0).getTextContent();
                String imageFileName = item.getElementsByTagName("ImageFileName").item(0)
                        .getTextContent();
                String settingFileName = item.getElementsByTagName("SettingFileName").item(0)
                        .getTextContent();
                String version = "0.0.1";
                NodeList listVersion = item.getElementsByTagName("Version");
                if (listVersion != null) {
                    Node itemVersion = listVersion.item(0);
                    if (itemVersion != null) {
                        version = itemVersion.getTextContent();
                    }
                }
                // IsInstalled is mandatory, unlike the optional tags below. An item without it
                // aborts the rest of the parse.
                boolean isInstalled = item.getElementsByTagName("IsInstalled").item(0)
                        .getTextContent().equalsIgnoreCase("true");
                boolean preLoad = item.getElementsByTagName("PreLoad").item(0).getTextContent()
                        .equalsIgnoreCase("true");

                // The default applies only when no VoiceType element exists. An empty element
                // gives an empty voice type.
                String voiceType = "male";// set default value
                NodeList listVoiceType = item.getElementsByTagName("VoiceType");
                if (listVoiceType != null) {
                    Node itemVoiceType = listVoiceType.item(0);
                    if (itemVoiceType != null) {
                        voiceType = itemVoiceType.getTextContent();
                        Log.d(TAG, "voiceType: " + voiceType);
                    }
                }

                String appCategory = "TTS";
                NodeList listOfAppCategory = item.getElementsByTagName("AppCategory");
                if (listOfAppCategory != null && listOfAppCategory.getLength() > 0 && listOfAppCategory.item(0) != null) {
                    appCategory = item.getElementsByTagName("AppCategory").item(0).getTextContent();
                }

                if(!"TTS".equals(appCategory)) {
                    Log.e(TAG, "parseTTSInfo() appName = "+appName+". AppCategory is wrong : "+appCategory);
                }

                // The constructor takes the version before the image and setting file names, an
                // order that differs from FontsSetup.
                TTSSetup ttsSetup = new TTSSetup(appName, packageName, className, version, imageFileName,
                        settingFileName, isInstalled, preLoad, voiceType, appCategory);
                if(!checkNegativeSync(mDeviceId, packageName)) {
                    ttsList.add(ttsSetup);
                }
            }
        } catch (ParserConfigurationException pce) {
            Log.e(TAG, "ParserConfigurationException e = " + pce);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "parseTTSInfo() IOException in closing InputStream.");
            }
        }
        Log.d(TAG, "parseTTSInfo() ttsList size = " + ttsList.size());
    }

    /**
     * Refills imeList in place from imelist.xml items, skipping input methods reported as
     * disabled. Name, package, class, image, setting file and PreLoad are required, and Version
     * defaults to "0.0.1". A failure part-way keeps the entries added before it.
     */
    private void parseIMEInfo(ArrayList<IMESetup> imeList, InputStream inputStream) {
        /** If imeList is null. initiate imeList. */
        if (imeList == null) {
            Log.d(TAG, "parseIMEInfo() imeList is null...");
            imeList = new ArrayList<IMESetup>();
        }
        imeList.clear();
        try {
            DocumentBuilder docBuild = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuild.parse(inputStream);
            NodeList nodelist = doc.getElementsByTagName("item");
            Log.d(TAG, "nodelist size = " + nodelist.getLength());
            int count = nodelist.getLength();
            Element item = null;

            for (int index = 0; index < count; index++) {
                item = (Element) nodelist.item(index);
                String appName = item.getElementsByTagName("AppName").item(0).getTextContent();
                String packageName = item.getElementsByTagName("PackageName").item(0).getTextContent();
                String className = item.getElementsByTagName("ClassName").item(0).getTextContent();
                String imageFileName = item.getElementsByTagName("ImageFileName").item(0).getTextContent();
                String settingFileName = item.getElementsByTagName("SettingFileName").item(0).getTextContent();
                String version = "0.0.1";
                NodeList listVersion = item.getElementsByTagName("Version");
                if (listVersion != null) {
                    Node itemVersion = listVersion.item(0);
                    if (itemVersion != null) {
                        version = itemVersion.getTextContent();
                    }
                }
                // AppCategory defaults to "WATCH_IME". Unlike the font and TTS parsers, another
                // value is only logged and never reported as wrong.
                String appCategory = "WATCH_IME";
                NodeList listAppCategory = item.getElementsByTagName("AppCategory");
                if (listAppCategory != null) {
                    Node itemVersion = listAppCategory.item(0);
                    if (itemVersion != null) {
                        appCategory = itemVersion.getTextContent();
                        Log.d(TAG, "appCategory: " + appCategory);
                    }
                }

                boolean preLoad = item.getElementsByTagName("PreLoad").item(0).getTextContent()
                        .equalsIgnoreCase("true");

                // The seventh constructor argument is always true for entries read from this file.
                // The IsShown element that saveIMEXML writes is not read here.
                IMESetup imeSetup = new IMESetup(appName, packageName, className, version, imageFileName,
                        settingFileName,  true, appCategory, preLoad);
                if(!checkNegativeSync(mDeviceId, packageName)) {
                    imeList.add(imeSetup);
                }
            }
        } catch (ParserConfigurationException pce) {
            Log.e(TAG, "ParserConfigurationException e = " + pce);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "parseIMEInfo() IOException in closing InputStream.");
            }
        }
        Log.d(TAG, "parseIMEInfo() imeList size = " + imeList.size());
    }

    /**
     * Clears widgetsOrderList and refills it from the items under the first loadedWidgets element.
     * Each item needs packageName, widgetID, uid and an integer order, and is stored with a loaded
     * flag of 1. Without a loadedWidgets element, item(0) is null and the caught exception leaves
     * the list empty.
     */
    private void parseWidgetsOrderInfo(ArrayList<WidgetOrderList> widgetsOrderList,
                                       InputStream inputStream) {
        /** If widgetsOrderList is null. initiate widgetsOrderList. */
        if (widgetsOrderList == null) {
            Log.d(TAG, "parseWidgetsOrderInfo() widgetsOrderList is null...");
            widgetsOrderList = new ArrayList<WidgetOrderList>();
        }
        widgetsOrderList.clear();
        try {
            DocumentBuilder docBuild = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuild.parse(inputStream);
            /** Get loaded widgets order */
            NodeList nodelistLoaded = doc.getElementsByTagName("loadedWidgets");
            if (nodelistLoaded != null) {
                // Only the first loadedWidgets element is used. Items outside it, including
                // everything under unloadedWidgets, are ignored.
                Element itemLoaded = (Element) nodelistLoaded.item(0);
                NodeList nodelist = itemLoaded.getElementsByTagName("item");
                Log.d(TAG, "nodelist size = " + nodelist.getLength() + " nodelistLoaded size: "
                        + nodelistLoaded.getLength());
                int count = nodelist.getLength();
                Element item = null;
                for (int index = 0; index < count; index++) {
                    item = (Element) nodelist.item(index);
                    String packageName = item.getElementsByTagName("packageName").item(0)
                            .getTextContent();
                    String widgetID = item.getElementsByTagName("widgetID").item(0)
                            .getTextContent();
                    String uid = item.getElementsByTagName("uid").item(0).getTextContent();
                    // The order comes from the file rather than from the item's position.
                    // saveWidgetsOrderXML writes 1, 2, 3 and so on in list order, counting loaded
                    // and unloaded entries together, so the loaded entries read back can have gaps
                    // such as 1 and 3.
                    int order = Integer.parseInt(item.getElementsByTagName("order").item(0)
                            .getTextContent());
                    WidgetOrderList widgetOrderList = new WidgetOrderList(packageName, widgetID,
                            uid, order, 1);
                    widgetsOrderList.add(widgetOrderList);
                }
            } else
                Log.d(TAG, "nodelistLoaded is null!!");
        } catch (ParserConfigurationException pce) {
            Log.e(TAG, "ParserConfigurationException e = " + pce);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "parseAppsOrderInfo() IOException in closing InputStream.");
            }
        }
    }

    /**
     * Clears appsOrderList and refills it from apps_order.xml or apps_order_recent.xml. It also
     * stores the optional page size value, then adds one entry per item in document order.
     */
    private void parseAppsOrderInfo(ArrayList<AppsOrderSetup> appsOrderList,
                                    InputStream inputStream) {
        /** If appsOrderList is null. initiate appsOrderList. */
        if (appsOrderList == null) {
            Log.d(TAG, "parseAppOrderInfo() appsOrderList is null...");
            appsOrderList = new ArrayList<AppsOrderSetup>();
        }
        appsOrderList.clear();
        try {
            DocumentBuilder docBuild = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuild.parse(inputStream);

            // get number of items per page
            Node itemperPage = doc.getElementsByTagName("itemperPage").item(0);
            // itemperPage is optional. When present, its text is saved unchanged as the
            // "itemsPerPage" string in the "bnr_hm_shared_preference" preferences of the
            // encryption-aware context, so "12" is stored as "12". apply() writes it
            // asynchronously.
            if (itemperPage != null) {
                String numOfItems = itemperPage.getTextContent();
                Log.d(TAG, "itemsPerPage = " + numOfItems);

                Context encContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
                SharedPreferences appPrefs = encContext.getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsPrivateEditor = appPrefs.edit();
                prefsPrivateEditor.putString("itemsPerPage", numOfItems);
                prefsPrivateEditor.apply();
            } else {
                Log.d(TAG, "itemperPage is not exist");
            }

            // Items are collected from anywhere in the document. Each needs packageName and
            // className, and an exception on one item keeps the entries added before it.
            NodeList nodelist = doc.getElementsByTagName("item");
            Log.d(TAG, "nodelist size = " + nodelist.getLength());
            int count = nodelist.getLength();
            Element item = null;
            for (int index = 0; index < count; index++) {
                item = (Element) nodelist.item(index);
                String packageName = item.getElementsByTagName("packageName").item(0)
                        .getTextContent();
                String className = item.getElementsByTagName("className").item(0)
                        .getTextContent();
                AppsOrderSetup appsOrderSetup = new AppsOrderSetup(packageName, className);
                appsOrderList.add(appsOrderSetup);
            }
        } catch (ParserConfigurationException pce) {
            Log.e(TAG, "ParserConfigurationException e = " + pce);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "parseAppsOrderInfo() IOException in closing InputStream.");
            }
        }
    }

    /**
     * Reads clocklist_order.xml. PackageName entries inside the first Items element become the
     * shown order, and those inside the first HiddenItems element become the hidden list, both in
     * document order. The shown list is cleared before parsing, and the hidden list only after the
     * shown part succeeds.
     */
    private void parseClocksOrderInfo(ArrayList<ClocksOrderSetup> clocksOrderList, ArrayList<ClocksOrderSetup> hiddenClocksOrderList,
                                      InputStream inputStream) {

        if (clocksOrderList == null) {
            Log.d(TAG, "parseClocksOrderInfo() clocksOrderList is null...");
            clocksOrderList = new ArrayList<ClocksOrderSetup>();
        }
        clocksOrderList.clear();

        try{
            DocumentBuilder docBuild = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuild.parse(inputStream);
            NodeList itemsNodeList = doc.getElementsByTagName("Items");
            // A document without Items gives a null element here. The exception that follows is
            // caught below, leaving the shown list empty and the hidden list unchanged.
            Element itemElement = (Element) itemsNodeList.item(0);
            NodeList nodeList = itemElement.getElementsByTagName("PackageName");
            Log.d(TAG, "parseClocksOrderInfo() - nodeList length : " + nodeList.getLength());
            int nodeLength = nodeList.getLength();
            for(int i = 0; i < nodeLength; i++) {
                String packageName = nodeList.item(i).getTextContent();
                ClocksOrderSetup clockOrderSetup = new ClocksOrderSetup(packageName);
                clocksOrderList.add(clockOrderSetup);
                Log.d(TAG, "parseHiddenClocksOrderInfo() - packageName : " + packageName);
            }

            NodeList hiddenItemsNodeList = doc.getElementsByTagName("HiddenItems");
            // getElementsByTagName returns an empty list instead of null, so this block runs
            // whenever the Items part parsed. It writes is_manage_wf_supported = true into this
            // device's watch-face preference file even when HiddenItems is absent.
            if (hiddenItemsNodeList != null){
                Log.d(TAG, "parseClocksOrderInfo() hiddenItemsnodeList not null");
                String side = ClockUtils.getWatchfacePrefFileName(mDeviceId);
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), mDeviceId, side, "is_manage_wf_supported", true);

                if(hiddenClocksOrderList == null) {
                    Log.d(TAG, "parseClocksOrderInfo() hiddenclocksOrderList is null...");
                    hiddenClocksOrderList = new ArrayList<ClocksOrderSetup>();
                }
                hiddenClocksOrderList.clear();

                // The hidden list has already been emptied. With no HiddenItems element it simply
                // stays empty.
                if (hiddenItemsNodeList.getLength() > 0) {
                    NodeList hiddenPackagesNodeList = ((Element) hiddenItemsNodeList.item(0)).getElementsByTagName("PackageName");
                    Log.d(TAG, "parseClocksOrderInfo() - nodeList length : " + hiddenPackagesNodeList.getLength());
                    int hiddennodeLength = hiddenPackagesNodeList.getLength();
                    for (int i = 0; i < hiddennodeLength; i++) {
                        String packageName = hiddenPackagesNodeList.item(i).getTextContent();
                        ClocksOrderSetup hiddenClockOrderSetup = new ClocksOrderSetup(packageName);
                        hiddenClocksOrderList.add(hiddenClockOrderSetup);
                        Log.d(TAG, "parseClocksOrderInfo() - packageName : " + packageName);
                    }
                }
            }
        }catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if(inputStream != null) {
                    inputStream.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a SettingsSetup from settings_result.xml. smartrelay, alwaysonclock, musiccontroller,
     * contacts and logs become booleans, and clockcolor becomes an int. Any missing tag or
     * non-numeric clockcolor throws, and the method returns null after closing the stream:
     * clockcolor "2" gives 2, "blue" gives a null result.
     */
    private SettingsSetup parseSettingsInfo(InputStream appsOrderIs) {
        InputStream settingIs = appsOrderIs;
        SettingsSetup result = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(settingIs, null);
            // Smart Relay
            Node itemNode = document.getElementsByTagName("smartrelay").item(0);
            String smartRelay = itemNode.getTextContent();
            // Always On Clock
            itemNode = document.getElementsByTagName("alwaysonclock").item(0);
            String alwaysOnClock = itemNode.getTextContent();
            // Music Controller
            itemNode = document.getElementsByTagName("musiccontroller").item(0);
            String musicController = itemNode.getTextContent();
            // clock color
            itemNode = document.getElementsByTagName("clockcolor").item(0);
            String clockColor = itemNode.getTextContent();
            // contacts
            itemNode = document.getElementsByTagName("contacts").item(0);
            String contacts = itemNode.getTextContent();
            // logs
            itemNode = document.getElementsByTagName("logs").item(0);
            String logs = itemNode.getTextContent();

            // getBooleanValFromString accepts only the exact text "true", so "TRUE" in the file
            // reads as false.
            boolean smartRelayVal = getBooleanValFromString(smartRelay);
            boolean alwaysOnClockVal = getBooleanValFromString(alwaysOnClock);
            boolean musicControllerVal = getBooleanValFromString(musicController);
            // parseInt also rejects surrounding whitespace, so an indented value such as " 2 "
            // makes the whole result null.
            int clockColorVal = Integer.parseInt(clockColor);
            boolean contactsVal = getBooleanValFromString(contacts);
            boolean logsVal = getBooleanValFromString(logs);

            result = new SettingsSetup();
            result.initSettingsSetup(smartRelayVal, alwaysOnClockVal, musicControllerVal, clockColorVal, contactsVal, logsVal);
            Log.d(TAG, "parseSettingsInfo() smartRelayVal : " + smartRelayVal + ", alwaysOnClockVal : " + alwaysOnClockVal
                    + ", musicControllerVal : " + musicControllerVal + ", clockColorVal : " + clockColorVal
                    + ", contactsVal : " + contactsVal + ", contactsVal : " + contactsVal + ", logsVal : " + logsVal);
            // This last flag comes from preferences under the key "value", not from the XML.
            result.setGearWearOnOff(PrefUtils.getGearWearOnOffPref(HMApplication.getAppContext(), "value"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (settingIs != null) {
                try {
                    settingIs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Each getter below first forces the cache into existence through getDeviceSetup, so the null
     * guard always passes. It returns the live list held by DeviceSetup, not a copy, so changes
     * made by callers change the cache directly.
     */
    @Override
    public ArrayList<ClocksSetup> getClockSetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getClockSetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getClocksSetupList() : null;
    }

    /**
     * Widgets are loaded at cache creation from widgetlist.xml, and afterwards only through
     * manageSetupInfo category 12.
     */
    @Override
    public ArrayList<MyWidgetsSetup> getMyWidgetsSetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getMyWidgetsSetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getWidgetSetupList() : null;
    }

    /**
     * The widget order is not read when the cache is created, so this is empty until
     * manageSetupInfo category 13 or setChangedWidgetsOrderSetup fills it.
     */
    @Override
    public ArrayList<WidgetOrderList> getWidgetOrderList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getWidgetOrderList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getWidgetOrderList() : null;
    }

    /**
     * The returned list is the one parseMyAppsInfo refills in place, so it reflects the latest
     * reload.
     */
    @Override
    public ArrayList<MyAppsSetup> getMyAppsSetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getMyAppsSetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getMyAppsList() : null;
    }

    /**
     * Empty until manageSetupInfo category 11 runs, because cache creation does not read
     * clocklist_order.xml.
     */
    @Override
    public ArrayList<ClocksOrderSetup> getClockOrderSetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getClockOrderSetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getClocksOrderList() : null;
    }

    /**
     * Filled together with the shown order by parseClocksOrderInfo, and emptied whenever the shown
     * order is reloaded.
     */
    @Override
    public ArrayList<ClocksOrderSetup> getHiddenClockOrderSetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getClockOrderSetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getHiddenClocksOrderList() : null;
    }

    /**
     * Contains only fonts that passed the disabled check at load time.
     */
    @Override
    public ArrayList<FontsSetup> getFontsSetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getFontsSetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getFontsList() : null;
    }

    /**
     * Contains only TTS engines that passed the disabled check at load time.
     */
    @Override
    public ArrayList<TTSSetup> getTTSSetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getTTSSetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getTTSList() : null;
    }

    /**
     * Reflects the cached list only. changeIdleIME edits the file and does not change these
     * entries.
     */
    @Override
    public ArrayList<IMESetup> getIMESetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getIMESetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getIMEList() : null;
    }

    /**
     * Empty until manageSetupInfo category 7 or setChangedAppsOrderSetup provides entries.
     */
    @Override
    public ArrayList<AppsOrderSetup> getAppsOrderSetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getAppsOrderSetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getAppsOrderList() : null;
    }

    /**
     * Null when settings_result.xml was missing or could not be parsed.
     */
    @Override
    public SettingsSetup getSettingsSetup() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getSettingsSetup() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getSettings() : null;
    }

    /**
     * Reads an image file under the data directory into memory. Names that resolve outside it and
     * missing files give null. Files over 1,000,000 bytes are decoded and re-encoded as PNG before
     * they are returned: a 1,500,000-byte file goes through BitmapFactory, while a 900,000-byte
     * file is returned as read.
     */
    @Override
    public byte[] getImageByteArray(String imgFileName) {
        File file = new File(mDataFullPath + imgFileName);
        Log.d(TAG, "getImageByteArray() mDataFullPath = " + mDataFullPath
                + " imgFileName = " + imgFileName);
        byte[] imgData = null;
        int imgFisSize = 0;
        if (isInDataPath(file) && file.exists()) {
            Log.d(TAG, "getImageByteArray() " + file.getAbsolutePath() + " exists..");
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(file));
                // available() on a freshly opened file stream is taken as the file size, and one
                // read fills the buffer. imgFisSize records the number of bytes that read
                // returned.
                imgData = new byte[is.available()];
                imgFisSize = is.read(imgData);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.d(TAG, "getImageByteArray() imgData.length = " + ((imgData == null) ? 0 : imgData.length) + ", imgFisSize = " + imgFisSize);
        // The threshold compares the bytes read, not the array length, so a file that was never
        // read (imgFisSize 0) never reaches the decode step.
        if (imgFisSize > 1000 * 1000) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            bitmap.recycle();

            imgData = stream.toByteArray();
            Log.d(TAG, "getImageByteArray() imgData.length = " + ((imgData == null) ? 0 : imgData.length) + ", imgFisSize = " + imgFisSize);
        }
        return imgData;
    }

    /**
     * Returns a setting file's text when the file lies inside the data directory. The result is
     * null when the file is missing, resolves outside the directory, or is larger than 10,000,000
     * bytes. An empty file yields an empty string, because the StringBuilder is created before the
     * read loop.
     */
    @Override
    public String getAppSettingString(String settingFileName) {
        Log.d(TAG, "getAppSettingString()  settingFileName = " + settingFileName);
        File file = new File(mDataFullPath + settingFileName);
        InputStream in = null;
        FileInputStream fis = null;
        StringBuilder sb = null;
        try {
            // The containment check runs before the existence check, so a name like "../other.xml"
            // is refused without touching the file.
            if (!isInDataPath(file) || !file.exists()) {
                Log.e(TAG, "Not exists settingFile!!!");
            } else {
                fis = new FileInputStream(file);
                in = new BufferedInputStream(fis);

                int isSize = in.available();
                // The limit is 10000 * 1000 = 10,000,000 bytes. Both streams are closed before the
                // early return.
                if (isSize > 10000 * 1000) {
                    Log.e(TAG, "getAppSettingString() InputStream too large !!!!!! Failed to load appsetting to plugin... returning null. isSize = " + isSize);
                    Log.e(TAG, "getAppSettingString() InputStream too large !!!!!! Failed to load appsetting to plugin... returning null. isSize = " + isSize);
                    Log.e(TAG, "getAppSettingString() InputStream too large !!!!!! Failed to load appsetting to plugin... returning null. isSize = " + isSize);
                    in.close();
                    fis.close();
                    return null;
                }

                int r = 0;
                // The buffer is sized from available(). Each chunk is decoded with the platform
                // default charset and appended, and a read of 0 or -1 ends the loop, so a
                // zero-length buffer stops at once.
                byte tmp[] = new byte[isSize];
                sb = new StringBuilder();

                while ((r = in.read(tmp)) > 0) {
                    sb.append(new String(tmp, 0, r));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String str = null;
        if (sb != null) {
            str = sb.toString();
            Log.d(TAG, "getAppSettingString() sb.length = " + str);
        } else {
            Log.e(TAG, "getAppSettingString() NO String in file => " + file.getAbsolutePath());
        }

        return str;
    }

    /**
     * Canonicalizes both paths, which resolves ".." and links, and requires the target to start
     * with the base directory plus a separator. The base is mDataFullPath itself when it ends with
     * a separator, its parent otherwise, and the current directory when the path is unset. With
     * base "/d/X/", "/d/X/a.png" passes, while "/d/X/../Y/a.png" and "/d/XY/a.png" fail.
     */
    private boolean isInDataPath(File file) {
        String base = (mDataFullPath == null) ? "" : mDataFullPath;
        File baseDir;
        // A null or empty data path falls back to ".", which getCanonicalPath resolves against the
        // process working directory.
        if (base.isEmpty()) {
            baseDir = new File(".");
        } else if (base.endsWith(File.separator)) {
            baseDir = new File(base);
        } else {
            baseDir = new File(base).getAbsoluteFile().getParentFile();
        }
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // Adding the separator before comparing stops a sibling whose name merely starts with
            // the base name from counting as inside. Any IOException during canonicalization gives
            // false.
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Replaces the cached clock list reference with the caller's list. Nothing is written to disk
     * here; changeIdleClock is the path that rewrites clocklist.xml.
     */
    @Override
    public void setChangedClockSetup(ArrayList<ClocksSetup> clockList) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setChangedClockSetup() deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }
        deviceSetup.changeClockList(clockList);
    }

    /**
     * Swaps in the caller's shown clock order. saveClocksOrderXML must run to persist it, and a
     * later reload clears this same list object in place.
     */
    @Override
    public void setChangedClocksOrderSetup(ArrayList<ClocksOrderSetup> clockOrderList) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setChangedClocksOrderSetup() deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }
        deviceSetup.changeClockOrderList(clockOrderList);
    }
    
    /**
     * Swaps in the caller's hidden clock order. The log text reuses the shown-order method name,
     * which matters when searching logs.
     */
    @Override
    public void setChangedhiddenClocksOrderSetup(ArrayList<ClocksOrderSetup> clockOrderList) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setChangedClocksOrderSetup() deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }
        deviceSetup.changehiddenClockOrderList(clockOrderList);
    }

    /**
     * Swaps in the caller's apps list. A later manageSetupInfo category 2 empties that object
     * through removeMyAppsList before refilling it.
     */
    @Override
    public void setChangedMyAppSetup(ArrayList<MyAppsSetup> myAppsList) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setChangedMyAppSetup() deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }
        deviceSetup.changeMyAppList(myAppsList);
    }

    /**
     * Swaps in the caller's apps order list. saveAppsOrderXML writes whatever list is stored at
     * that time.
     */
    @Override
    public void setChangedAppsOrderSetup(ArrayList<AppsOrderSetup> appsOrderList) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setChangedAppsOrderSetup() deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }
        deviceSetup.changeAppsOrderList(appsOrderList);
    }

    /**
     * Swaps in the caller's widget order list. saveWidgetsOrderXML splits it by each entry's
     * loaded flag when writing.
     */
    @Override
    public void setChangedWidgetsOrderSetup(ArrayList<WidgetOrderList> widgetOrderList) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setChangedWidgetsOrderSetup() deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }
        deviceSetup.changeWidgetsOrderList(widgetOrderList);
    }

    /**
     * Swaps in the caller's font list. saveFontXML persists it, and changeIdleFont edits only the
     * file, not this list.
     */
    @Override
    public void setChangedFontSetup(ArrayList<FontsSetup> fontList) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setChangedFontSetup() deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }
        deviceSetup.changeFontsList(fontList);
    }

    /**
     * Swaps in the caller's TTS list. saveTTSXML persists it.
     */
    @Override
    public void setChangedTTSSetup(ArrayList<TTSSetup> ttsList) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setChangedTTSSetup() deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }
        deviceSetup.changeTTSList(ttsList);
    }

    /**
     * Swaps in the caller's IME list. saveIMEXML persists it.
     */
    @Override
    public void setChangedIMESetup(ArrayList<IMESetup> imeList) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setChangedIMESetup() deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }
        deviceSetup.changeIMEList(imeList);
    }

    /**
     * Writes the value into settings_result.xml first and then into the cached SettingsSetup. The
     * file write is skipped silently when the file does not exist, but the cache update still
     * runs.
     */
    @Override
    public void setChangedSettingsSetup(final String key, final String value) {
        saveSetting(key, value);
        updateSettingsSetup(key, value);
    }

    /**
     * Re-reads one file into the existing cache: 1 clocklist.xml, 2 wapplist.xml, 5
     * settings_result.xml, 6 fontlist.xml, 7 callfwdlist.xml; other codes do nothing. These codes
     * differ from the manageSetupInfo categories, where 6 means clocks and 7 means apps order.
     */
    @Override
    public void setDeviceSetupFromXML(int code) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setDeviceSetupFromXML() deviceSetup for mDeviceId(" + mDeviceId + ") is null.. ");
            return;
        }
        switch (code) {
            case 1: {
                deviceSetup.setSetupDataFromFile("clocklist.xml");
                break;
            }
            case 2: {
                deviceSetup.setSetupDataFromFile("wapplist.xml");
                break;
            }
            case 5: {
                deviceSetup.setSetupDataFromFile("settings_result.xml");
                break;
            }
            case 6: {
                deviceSetup.setSetupDataFromFile("fontlist.xml");
                break;
            }
            case 7: {
                deviceSetup.setSetupDataFromFile("callfwdlist.xml");
                break;
            }
        }
    }

    /**
     * Rewrites apps_order.xml from the cached apps order, using a data root with one item per
     * entry holding packageName and className, the shape parseAppsOrderInfo reads. The old file is
     * deleted first. No itemperPage element is written, so reading the file back leaves the stored
     * itemsPerPage preference unchanged. The result is whether the file exists after the
     * transform; builder and transformer errors reach the caller.
     */
    @Override
    public boolean saveAppsOrderXML() throws Exception {
        File settingsXmlFile = new File(mDataFullPath + "apps_order.xml");
        // The delete result is only logged. If deletion fails, the transform below still
        // overwrites the file.
        if (settingsXmlFile.exists()) {
            boolean delCheck = settingsXmlFile.delete();
            FileDeleteLog.d(TAG, "file deleted:" + settingsXmlFile.getAbsolutePath() + " delcheck:" + delCheck);
        }

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document document = db.newDocument();
        Element root = document.createElement("data");
        document.appendChild(root);
            
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "saveAppsOrderXML() cannot save apps_order.xml.. deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return false;
        }
        ArrayList<AppsOrderSetup> appsOrderList = deviceSetup.getAppsOrderList();
        // Entries are written in list order, and that order is what category 7 restores.
        for (AppsOrderSetup info : appsOrderList) {
            Element item = document.createElement("item");
            root.appendChild(item);
            Element packageName = document.createElement("packageName");
            packageName.setTextContent(info.getPackageName());
            item.appendChild(packageName);
            Element className = document.createElement("className");
            className.setTextContent(info.getClassName());
            item.appendChild(className);
        }
        
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(document);
        StreamResult result = new StreamResult(settingsXmlFile);
        transformer.transform(source, result);
        return settingsXmlFile.exists();
    }

    /**
     * For each requested entry, finds the first cached app with the same package and class and
     * sets its hide state to the entry's checked value. Apps whose getAppType is true, the value
     * saveMyAppsXML writes as IsAppWidget, are matched but left unchanged. The list is then
     * persisted through AppsDataJSONReceiver.myAppsSaveChangedToFile. The result is always true,
     * and failures surface as exceptions.
     */
    public boolean setHideAppsInMyAppSetupAndXML(ArrayList<HideAppsSetup> hideAppsSetups) throws Exception{
        Log.e(TAG, "setHideAppsInMyAppSetupAndXML()");

        ArrayList<MyAppsSetup> myAppsSetupList = getMyAppsSetupList();
        for (HideAppsSetup hideAppsSetup : hideAppsSetups) {
            String packageName = hideAppsSetup.getPackageName();
            String className = hideAppsSetup.getClassName();
            for(int i=0; i < myAppsSetupList.size();i++) {
                String packageNamef = myAppsSetupList.get(i).getPackageName();
                String classNamef = myAppsSetupList.get(i).getClassName();
                // Both names must match, so an app with the same package but another class is not
                // affected.
                if (packageName.equals(packageNamef) && className.equals(classNamef)) {
                    if(!myAppsSetupList.get(i).getAppType())
                    myAppsSetupList.get(i).setHideState(hideAppsSetup.isChecked());
                    break;//since found
                }
            }
        }

        // The whole cached apps list is saved, including entries that were not in hideAppsSetups.
        AppsDataJSONReceiver.getInstance().myAppsSaveChangedToFile(getMyAppsSetupList(),mDeviceId);
        return true;

    }

    /**
     * Rebuilds the apps order from the cached apps list, keeping that list's order and dropping
     * apps marked not displayable or hidden. It then stores the result and rewrites
     * apps_order.xml. Apps A (shown), B (hidden) and C (not displayable) give an order of just A,
     * and any earlier custom order is replaced.
     */
    public boolean setHideAppsInMyAppOrderSetupAndXML() throws Exception {
        Log.e(TAG, "setHideAppsInMyAppOrderSetupAndXML()");

        ArrayList<AppsOrderSetup> appsOrderSetupList_hideobj_Changed = new ArrayList<AppsOrderSetup>();

        ArrayList<MyAppsSetup> myAppsSetups2 = getMyAppsSetupList();
        for (int i=0 ;i<myAppsSetups2.size() ; i++){
            Log.e(TAG, "before App order changes   " + myAppsSetups2.get(i).getPackageName() +" class : "+myAppsSetups2.get(i).getClassName() );
        }

        for (MyAppsSetup myAppsSetup : myAppsSetups2) {
            String packageName = myAppsSetup.getPackageName();
            String className = myAppsSetup.getClassName();

            // The not-displayable test comes first, so such an app is dropped whatever its hide
            // state.
            if(!(myAppsSetup.isNotDisplayable())) {

                if (!myAppsSetup.getHideState()) {
                    appsOrderSetupList_hideobj_Changed.add(new AppsOrderSetup(packageName, className));
                }else{Log.e(TAG,packageName + "  is Hidden");}

            }else{Log.e(TAG,packageName + "  is not displayable");}
        }

        for (int i=0 ;i<appsOrderSetupList_hideobj_Changed.size() ; i++){
            Log.e(TAG, "After App order changes done  " + appsOrderSetupList_hideobj_Changed.get(i).getPackageName() +" class : "+appsOrderSetupList_hideobj_Changed.get(i).getClassName() );
        }
        // The cache is updated before the save because saveAppsOrderXML reads the order from the
        // cache.
        setChangedAppsOrderSetup(appsOrderSetupList_hideobj_Changed);
        saveAppsOrderXML();
        return true ;
    }

    /**
     * Rewrites widgetlist_order.xml with a data root that holds a loadedWidgets and an
     * unloadedWidgets section. The old file is deleted first, and the result is whether the file
     * exists after writing.
     */
    public boolean saveWidgetsOrderXML() throws Exception
    {
        File widgetListOrder = new File(mDataFullPath +"widgetlist_order.xml");
        if (widgetListOrder.exists()) {
        	boolean ret = widgetListOrder.delete();
        	FileDeleteLog.d(TAG, "file deleted 2:"+widgetListOrder.getAbsolutePath()+" delcheck:"+ret);
        }

        DeviceSetup deviceSetup = getDeviceSetup();
        ArrayList<WidgetOrderList> widgetOrderList;

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.newDocument();
        Element rootElement = doc.createElement("data");
        doc.appendChild(rootElement);

        Element lWidgets = doc.createElement("loadedWidgets");
        rootElement.appendChild(lWidgets);
        Element uWidgets = doc.createElement("unloadedWidgets");
        rootElement.appendChild(uWidgets);

        if(deviceSetup == null) {
            Log.e(TAG, "saveClocksOrderXML() cannot clocklist_order.xml.. deviceSetup for mDeviceId("+ mDeviceId+ ") is null...");
            Log.e(TAG, "saveWidgetsOrderXML() cannot save apps_order.xml.. deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return false;
        }
        widgetOrderList = deviceSetup.getWidgetOrderList();
        int i = 0;
        for(WidgetOrderList widgetList : widgetOrderList)
        {
            i++;
            Element widget = doc.createElement("item");
            // Entries whose loaded flag is 1 go under loadedWidgets, and every other value goes
            // under unloadedWidgets.
            if(widgetList.getIsLoaded()==1){
            	lWidgets.appendChild(widget);
            }else{
            	uWidgets.appendChild(widget);
            }

            Element packageName = doc.createElement("packageName");
            packageName.setTextContent(widgetList.getPackageName());
            widget.appendChild(packageName);

            Element widgetId = doc.createElement("widgetID");
            widgetId.setTextContent(widgetList.getWidgetID());
            widget.appendChild(widgetId);

            Element uid = doc.createElement("uid");
            uid.setTextContent(widgetList.getUID());
            widget.appendChild(uid);

            Element order = doc.createElement("order");
            // The order is a 1-based counter over the whole list: for [loaded, unloaded, loaded]
            // the orders are 1, 2 and 3, and the loaded section holds 1 and 3.
            order.setTextContent(Integer.toString(i));
            widget.appendChild(order);
        }
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(widgetListOrder);
        transformer.transform(source, result);

        return widgetListOrder.exists();
    }

    /**
     * Rewrites clocklist_order.xml from the cache with an Order root holding TotalCount, an Items
     * list of shown package names and a HiddenItems list, the layout parseClocksOrderInfo reads.
     * The old file is deleted first, and the result is whether the file exists afterwards.
     */
    public boolean saveClocksOrderXML() throws Exception {
        Log.i(TAG, "saveClocksOrderXML()");

        File clockListOrder = new File(mDataFullPath +"clocklist_order.xml");
        if (clockListOrder.exists()) {
        	boolean ret = clockListOrder.delete();
        	FileDeleteLog.d(TAG, "file deleted 3:"+clockListOrder.getAbsolutePath()+" delcheck:"+ret);
        }

        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "saveClocksOrderXML() cannot clocklist_order.xml.. deviceSetup for mDeviceId("
                    + mDeviceId + ") is null...");
            return false;
        }

        // Both cached lists must be non-null here, because their sizes are taken before anything
        // is written.
        ArrayList<ClocksOrderSetup> clocksOrderSetupList = deviceSetup.getClocksOrderList();
        int clocksOrderSetupList_size = clocksOrderSetupList.size();
        Log.d(TAG, "saveClocksOrderXML(): clocksOrderSetupList:" + clocksOrderSetupList);

        ArrayList<ClocksOrderSetup> hiddenclocksOrderSetupList = deviceSetup.getHiddenClocksOrderList();
        int hiddenclocksOrderSetupList_size = hiddenclocksOrderSetupList.size();

        Log.d(TAG, "clocksOrderSetupList_size : " + clocksOrderSetupList_size + "hiddenclocksOrderSetupList_size: " + hiddenclocksOrderSetupList_size);

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.newDocument();
        Element rootElement = doc.createElement("Order");
        doc.appendChild(rootElement);

        Element totalCount = doc.createElement("TotalCount"); //Total Count = no of items shown in clock order + no of items hidden.
        totalCount.appendChild(doc.createTextNode(Integer.toString(clocksOrderSetupList_size + hiddenclocksOrderSetupList_size)));
        rootElement.appendChild(totalCount);

        Element clockList = doc.createElement("Items");
        rootElement.appendChild(clockList);

        for (ClocksOrderSetup clockListSetup : clocksOrderSetupList) {
            Element clockPackageName = doc.createElement("PackageName");
            clockPackageName.setTextContent(clockListSetup.getPackageName());
            clockList.appendChild(clockPackageName);
            Log.d(TAG, "packageName : " + clockListSetup.getPackageName());
        }

        Element hiddenClockList = doc.createElement("HiddenItems");
        rootElement.appendChild(hiddenClockList);
        for (ClocksOrderSetup hiddenclocksOrderSetup_obj : hiddenclocksOrderSetupList) {
            Element hiddenclockPackageName = doc.createElement("PackageName");
            hiddenclockPackageName.setTextContent(hiddenclocksOrderSetup_obj.getPackageName());
            hiddenClockList.appendChild(hiddenclockPackageName);
            Log.d(TAG, "packageName : " + hiddenclocksOrderSetup_obj.getPackageName());
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(clockListOrder);
        transformer.transform(source, result);

        return clockListOrder.exists();
    }

    /**
     * Rewrites wapplist.xml under a Wapp root from the cached apps. Only the fields written below
     * are stored, so parseMyAppsInfo falls back to false for NotiPrivilege, NoDisplay, IsHidden
     * and PreCheckSettingsCondition when it reads this file back. Returns whether the file exists
     * after writing.
     */
    public boolean saveMyAppsXML() throws Exception
    {
        File myAppsXML =new File(mDataFullPath +"wapplist.xml");
    	if (myAppsXML.exists()) {
    		boolean ret = myAppsXML.delete();
            FileDeleteLog.d(TAG, "file deleted 4:"+myAppsXML.getAbsolutePath()+" delcheck:"+ret);
        }

        DeviceSetup deviceSetup = getDeviceSetup();
        ArrayList<MyAppsSetup> myAppsSetupList;
        Element myAppsSetup = null;
        DocumentBuilder docBuilder;
        Document doc;
        docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        doc = docBuilder.newDocument();
        Element wAppList = doc.createElement("Wapp");
        doc.appendChild(wAppList);

        if(deviceSetup == null) {
            Log.e(TAG, "saveMyAppsXML() cannot save wapplist.xml.. deviceSetup for mDeviceId("+ mDeviceId + ") is null...");
            return false;
        }
        // Booleans are written as the exact texts "true" and "false", which the parser reads back
        // case-insensitively.
        myAppsSetupList = deviceSetup.getMyAppsList();
        for(MyAppsSetup myAppsSetupObj : myAppsSetupList)
        {
            myAppsSetup = doc.createElement("item");
            wAppList.appendChild(myAppsSetup);
            Element AppName = doc.createElement("AppName");
            AppName.setTextContent(myAppsSetupObj.getName());
            myAppsSetup.appendChild(AppName);
            Element PackageName = doc.createElement("PackageName");
            PackageName.setTextContent(myAppsSetupObj.getPackageName());
            myAppsSetup.appendChild(PackageName);
            Element ClassName = doc.createElement("ClassName");
            ClassName.setTextContent(myAppsSetupObj.getClassName());
            myAppsSetup.appendChild(ClassName);
            Element ImageFileName = doc.createElement("ImageFileName");
            ImageFileName.setTextContent(myAppsSetupObj.getImageName());
            myAppsSetup.appendChild(ImageFileName);
            Element SettingFileName = doc.createElement("SettingFileName");
            SettingFileName.setTextContent(myAppsSetupObj.getSettingFileName());
            myAppsSetup.appendChild(SettingFileName);
            Element IsAppWidget = doc.createElement("IsAppWidget");
            IsAppWidget.setTextContent(myAppsSetupObj.getAppType() ? "true" : "false");
            myAppsSetup.appendChild(IsAppWidget);
            Element PreLoad = doc.createElement("PreLoad");
            PreLoad.setTextContent(myAppsSetupObj.getPreloadState() ? "true" : "false");
            myAppsSetup.appendChild(PreLoad);
            Element Version = doc.createElement("Version");
            Version.setTextContent(myAppsSetupObj.getVersion());
            myAppsSetup.appendChild(Version);
            Element AppCategory = doc.createElement("AppCategory");
            AppCategory.setTextContent(myAppsSetupObj.getAppCategory());
            myAppsSetup.appendChild(AppCategory);
            Element IsRemovable = doc.createElement("IsRemovable");
            IsRemovable.setTextContent(myAppsSetupObj.isRemovable() ? "true" : "false");
            myAppsSetup.appendChild(IsRemovable);
            Element PushPrivilege = doc.createElement("PushPrivilege");
            PushPrivilege.setTextContent((myAppsSetupObj.getPushPrivilege()) ? "true" : "false");
            myAppsSetup.appendChild(PushPrivilege);
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(myAppsXML);
        transformer.transform(source, result);

        return myAppsXML.exists();
    }

/**
 * Rewrites fontlist.xml under a Font root with every field parseFontsInfo reads. A save followed
 * by a reload keeps name, package, class, image, setting file, preload, version, shown state,
 * family and category, apart from fonts filtered out as disabled at load time.
 */
public boolean saveFontXML() throws Exception
{

    File fontXML =new File(mDataFullPath +"fontlist.xml");
	if (fontXML.exists()) {
		boolean ret = fontXML.delete();
        FileDeleteLog.d(TAG, "file deleted 5:"+fontXML.getAbsolutePath()+" delcheck:"+ret);
    }

    DeviceSetup deviceSetup = getDeviceSetup();
    ArrayList<FontsSetup> fontsSetupList;
    Element fontsSetup = null;
    DocumentBuilder docFontBuilder;
    Document doc;
    docFontBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    doc = docFontBuilder.newDocument();
    Element mFontList = doc.createElement("Font");
    doc.appendChild(mFontList);

    if(deviceSetup == null) {
        Log.e(TAG, "saveFontXML() cannot save fontlist.xml.. deviceSetup for mDeviceId("+ mDeviceId + ") is null...");
        return false;
    }
    fontsSetupList = deviceSetup.getFontsList();
    for(FontsSetup fontsSetupObj : fontsSetupList)
    {
        fontsSetup = doc.createElement("item");
        mFontList.appendChild(fontsSetup);

        Element AppName = doc.createElement("AppName");
        AppName.setTextContent(fontsSetupObj.getName());
        fontsSetup.appendChild(AppName);

        Element PackageName = doc.createElement("PackageName");
        PackageName.setTextContent(fontsSetupObj.getPackageName());
        fontsSetup.appendChild(PackageName);

        Element ClassName = doc.createElement("ClassName");
        ClassName.setTextContent(fontsSetupObj.getClassName());
        fontsSetup.appendChild(ClassName);

        Element ImageFileName = doc.createElement("ImageFileName");
        ImageFileName.setTextContent(fontsSetupObj.getImageName());
        fontsSetup.appendChild(ImageFileName);

        Element SettingFileName = doc.createElement("SettingFileName");
        SettingFileName.setTextContent(fontsSetupObj.getSettingFileName());
        fontsSetup.appendChild(SettingFileName);

        Element PreLoad = doc.createElement("PreLoad");
        PreLoad.setTextContent(fontsSetupObj.getPreloadState() ? "true" : "false");
        fontsSetup.appendChild(PreLoad);

        Element Version = doc.createElement("Version");
        Version.setTextContent(fontsSetupObj.getVersion());
        fontsSetup.appendChild(Version);

        Element IsShown = doc.createElement("IsShown");
        IsShown.setTextContent(fontsSetupObj.getShownState() ? "true" : "false");
        fontsSetup.appendChild(IsShown);

        Element FamilyName = doc.createElement("FamilyName");
        FamilyName.setTextContent(fontsSetupObj.getFamilyName());
        fontsSetup.appendChild(FamilyName);

        Element AppCategory = doc.createElement("AppCategory");
        AppCategory.setTextContent(fontsSetupObj.getAppCategory());
        fontsSetup.appendChild(AppCategory);
    }

    TransformerFactory transformerFactory = TransformerFactory.newInstance();
    Transformer transformer = transformerFactory.newTransformer();
    DOMSource source = new DOMSource(doc);
    StreamResult result = new StreamResult(fontXML);
    transformer.transform(source, result);

    return fontXML.exists();
}

/**
 * Rewrites ttslist.xml under a TTS root with the ten fields parseTTSInfo reads, including the
 * required IsInstalled and PreLoad. The old file is deleted first, and the result is whether the
 * file exists afterwards.
 */
public boolean saveTTSXML() throws Exception
{
    File ttsXML =new File(mDataFullPath +"ttslist.xml");
    if (ttsXML.exists()) {
    	boolean ret = ttsXML.delete();
        FileDeleteLog.d(TAG, "file deleted 6:"+ttsXML.getAbsolutePath()+" delcheck:"+ret);
    }

    ArrayList<TTSSetup> ttsSetupList;
    DocumentBuilder docTTSBuilder;
    Document doc;
    Element ttsSetup = null;

    docTTSBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    doc = docTTSBuilder.newDocument();
    Element mTTSList = doc.createElement("TTS");
    doc.appendChild(mTTSList);

    DeviceSetup deviceSetup = getDeviceSetup();
    if(deviceSetup == null) {
        Log.e(TAG, "saveTTSXML() cannot save ttslist.xml.. deviceSetup for mDeviceId("+ mDeviceId + ") is null...");
        return false;
    }
    ttsSetupList = deviceSetup.getTTSList();
    for (TTSSetup ttsSetupObj : ttsSetupList) {
        ttsSetup = doc.createElement("item");
        mTTSList.appendChild(ttsSetup);

        Element AppName = doc.createElement("AppName");
        AppName.setTextContent(ttsSetupObj.getName());
        ttsSetup.appendChild(AppName);

        Element PackageName = doc.createElement("PackageName");
        PackageName.setTextContent(ttsSetupObj.getPackageName());
        ttsSetup.appendChild(PackageName);

        Element ClassName = doc.createElement("ClassName");
        ClassName.setTextContent(ttsSetupObj.getClassName());
        ttsSetup.appendChild(ClassName);

        Element Version = doc.createElement("Version");
        Version.setTextContent(ttsSetupObj.getVersion());
        ttsSetup.appendChild(Version);

        Element ImageFileName = doc.createElement("ImageFileName");
        ImageFileName.setTextContent(ttsSetupObj.getImageFileName());
        ttsSetup.appendChild(ImageFileName);

        Element SettingFileName = doc.createElement("SettingFileName");
        SettingFileName.setTextContent(ttsSetupObj.getSettingFileName());
        ttsSetup.appendChild(SettingFileName);

        Element IsInstalled = doc.createElement("IsInstalled");
        IsInstalled.setTextContent(ttsSetupObj.getInstalledState() ? "true" : "false");
        ttsSetup.appendChild(IsInstalled);

        Element PreLoad = doc.createElement("PreLoad");
        PreLoad.setTextContent(ttsSetupObj.getPreloadState() ? "true" : "false");
        ttsSetup.appendChild(PreLoad);

        Element VoiceType = doc.createElement("VoiceType");
        VoiceType.setTextContent(ttsSetupObj.getVoiceType());
        ttsSetup.appendChild(VoiceType);

        Element AppCategory = doc.createElement("AppCategory");
        AppCategory.setTextContent(ttsSetupObj.getAppCategory());
        ttsSetup.appendChild(AppCategory);
    }

    TransformerFactory transformerFactory = TransformerFactory.newInstance();
    Transformer transformer = transformerFactory.newTransformer();
    DOMSource source = new DOMSource(doc);
    StreamResult result = new StreamResult(ttsXML);
    transformer.transform(source, result);

    return ttsXML.exists();
}

/**
 * Rewrites imelist.xml under an IME root. Besides the fields parseIMEInfo reads, it writes the
 * IsShown element that changeIdleIME later toggles; parseIMEInfo does not read it.
 */
public boolean saveIMEXML() throws Exception
{
    File imeXML =new File(mDataFullPath +"imelist.xml");
	if (imeXML.exists()) {
		boolean ret = imeXML.delete();
        FileDeleteLog.d(TAG, "file deleted 7:"+imeXML.getAbsolutePath()+" delcheck:"+ret);
    }

    ArrayList<IMESetup> imeSetupList;
    DocumentBuilder docIMEBuilder;
    Document doc;
    Element ImeSetup = null;

    docIMEBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    doc = docIMEBuilder.newDocument();
    Element mIMEList = doc.createElement("IME");
    doc.appendChild(mIMEList);
    DeviceSetup deviceSetup = getDeviceSetup();
    if(deviceSetup != null)
        imeSetupList = deviceSetup.getIMEList();
    else {
        Log.e(TAG, "saveIMEXML() cannot save imelist.xml.. deviceSetup for mDeviceId("+ mDeviceId + ") is null...");
        return false;
    }

    for(IMESetup imeSetupObj : imeSetupList)
    {
        ImeSetup = doc.createElement("item");
        mIMEList.appendChild(ImeSetup);

        Element AppName = doc.createElement("AppName");
        AppName.setTextContent(imeSetupObj.getName());
        ImeSetup.appendChild(AppName);

        Element PackageName = doc.createElement("PackageName");
        PackageName.setTextContent(imeSetupObj.getPackageName());
        ImeSetup.appendChild(PackageName);

        Element ClassName = doc.createElement("ClassName");
        ClassName.setTextContent(imeSetupObj.getClassName());
        ImeSetup.appendChild(ClassName);

        Element Version = doc.createElement("Version");
        Version.setTextContent(imeSetupObj.getVersion());
        ImeSetup.appendChild(Version);

        Element ImageFileName = doc.createElement("ImageFileName");
        ImageFileName.setTextContent(imeSetupObj.getImageFileName());
        ImeSetup.appendChild(ImageFileName);

        Element SettingFileName = doc.createElement("SettingFileName");
        SettingFileName.setTextContent(imeSetupObj.getSettingFileName());
        ImeSetup.appendChild(SettingFileName);

        // IsShown takes its value from the preload state, the same value written to PreLoad below.
        Element IsShown = doc.createElement("IsShown");
        IsShown.setTextContent((imeSetupObj.getPreloadState())?  "true":"false");
        ImeSetup.appendChild(IsShown);

        Element AppCategory = doc.createElement("AppCategory");
        AppCategory.setTextContent(imeSetupObj.getAppCategory());
        ImeSetup.appendChild(AppCategory);

        Element PreLoad = doc.createElement("PreLoad");
        PreLoad.setTextContent((imeSetupObj.getPreloadState())? "true" : "false");
        ImeSetup.appendChild(PreLoad);
    }

    TransformerFactory transformerFactory = TransformerFactory.newInstance();
    Transformer transformer = transformerFactory.newTransformer();
    DOMSource source = new DOMSource(doc);
    StreamResult result = new StreamResult(imeXML);
    transformer.transform(source, result);

    return imeXML.exists();
}

    /**
     * Sets the text of the first element with the given tag in settings_result.xml and rewrites
     * the file as indented UTF-8. Nothing happens when the file is missing. An unknown tag makes
     * item(0) null, and the exception then leaves the file unchanged because the output stream has
     * not been opened yet.
     */
    public void saveSetting(String element, String data)
    {
      Log.d(TAG, "saveSetting():: element = " + element + ", value = " + data);

      Document document = null;
      Transformer transform = null;
      DOMSource domSource = null;
      InputStream isResult = null;
      FileOutputStream fileOutputStream = null;
      StreamResult streamResult = null;
      File resultFile = new File(mDataFullPath + "settings_result.xml");
      if (resultFile.exists()) {
        Log.d(TAG, "saveSetting():: " + resultFile.getAbsolutePath() + "is exist");
        try {
          isResult = new BufferedInputStream(new FileInputStream(resultFile));
          // The whole document is parsed into memory before a FileOutputStream is opened on the
          // same path, because opening it truncates the file.
          document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isResult, null);
          // Only the first matching element changes. For settings files created by
          // createInitialSyncSettings, each tag occurs once.
          document.getElementsByTagName(element).item(0).setTextContent(data);
          transform = TransformerFactory.newInstance().newTransformer();
          transform.setOutputProperty("encoding", "utf-8");
          transform.setOutputProperty("indent", "yes");
          domSource = new DOMSource(document);
          resultFile = new File(mDataFullPath + "settings_result.xml");
          // A new File for the same path, so the transform overwrites the file that was just read.
          fileOutputStream = new FileOutputStream(resultFile);
          streamResult = new StreamResult(fileOutputStream);
          transform.transform(domSource, streamResult);

          Log.d(TAG, "saveSetting():: save setting finished");
        }
        catch (ParserConfigurationException e) {
          e.printStackTrace();
          if (isResult != null) {
            try {
              isResult.close();
            } catch (IOException e2) {
              e2.printStackTrace();
            }
          }

          if (fileOutputStream != null) {
            try {
              fileOutputStream.close();
            } catch (IOException e2) {
              e2.printStackTrace();
            }
          }
          if (streamResult != null)
            try {
              if (streamResult.getOutputStream() != null)
                streamResult.getOutputStream().close();
            }
            catch (IOException e2) {
              e2.printStackTrace();
            }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          if (isResult != null) {
            try {
              isResult.close();
            } catch (IOException e2) {
              e2.printStackTrace();
            }
          }
          if (fileOutputStream != null) {
            try {
              fileOutputStream.close();
            } catch (IOException e2) {
              e2.printStackTrace();
            }
          }
          if (streamResult != null)
            try {
              if (streamResult.getOutputStream() != null)
                streamResult.getOutputStream().close();
            }
            catch (IOException e2) {
              e2.printStackTrace();
            }
        }
        finally
        {
          // The catch blocks may already have closed these streams, and a second close has no
          // further effect.
          if (isResult != null) {
            try {
              isResult.close();
            } catch (IOException e2) {
              e2.printStackTrace();
            }
          }

          if (fileOutputStream != null) {
            try {
              fileOutputStream.close();
            } catch (IOException e2) {
              e2.printStackTrace();
            }
          }
          if (streamResult != null)
            try {
              if (streamResult.getOutputStream() != null)
                streamResult.getOutputStream().close();
            }
            catch (IOException e2) {
              e2.printStackTrace();
            }
        }
      }
    }

    /**
     * Marks the clocks whose package equals idleClockPackageName as shown and all others as not
     * shown, then rewrites clocklist.xml from the cache. With isSetTosetPref true, it also sends
     * reqSetIdleClock for that package. Before that it passes on the pending app-store flag when
     * it is set, and afterwards clears the flag, so the flag applies to one request only.
     */
    @Override
    public void changeIdleClock(String idleClockPackageName, boolean isSetTosetPref)
    {
      Log.i(TAG, "changeIdleClock() - idleClockPackageName : " + idleClockPackageName);
      DeviceSetup deviceSetup = getDeviceSetup();
      if (deviceSetup != null) {
        ArrayList<ClocksSetup> clocksList = deviceSetup.getClocksSetupList();
        if (clocksList != null) {
          for (ClocksSetup clock : clocksList) {
            // Exact package comparison. An unknown package leaves every clock hidden, and the file
            // is still written.
            if (clock.getPackageName().equals(idleClockPackageName)) {
              Log.d(TAG, "set idle clock to clocksSetupList in deviceSetup.");
              clock.setShownState(true);
            } else {
              clock.setShownState(false);
            }
          }
        }
        // The list is written through ClockUtils whether or not any clock matched. Parser and
        // transformer failures are only printed.
        try
        {
            ClockUtils.writeClocksListXML(mDataFullPath + "clocklist.xml", clocksList);
        } catch (ParserConfigurationException e) {
          e.printStackTrace();
        } catch (TransformerException e) {
          e.printStackTrace();
        }
      }

      // The device request is independent of the file write. It runs even when the cache had no
      // clock list.
      if (isSetTosetPref)
      {
        if (this.isAppStoreReq) {
          ClockSettingsJSONReceiver.getInstance().isAppStoreReq(this.isAppStoreReq);
        }
        ClockSettingsJSONReceiver.getInstance().reqSetIdleClock(idleClockPackageName, this.mDeviceId);
        this.isAppStoreReq = false;
      }
    }

    /**
     * Only stores the flag. Nothing is sent until changeIdleClock runs with isSetTosetPref true.
     */
    @Override
    public void isAppStoreChangeClockReq(boolean isAppStoreReq)
    {
      Log.d(TAG, "isFromAppStorechangeClockReq: isAppStoreReq:" + isAppStoreReq);
      this.isAppStoreReq = isAppStoreReq;
    }

    // Marks only the font whose FamilyName matches as shown in fontlist.xml.
    public void changeIdleFont(String chooseFontFamilyStyle) {
      // Works on fontlist.xml directly, not on the cached font list, so getFontsSetupList shows
      // the change only after manageSetupInfo category 8 reloads the file. Every item needs
      // IsShown and FamilyName; a missing one throws before the transform and leaves the file
      // unchanged.
      Document docFont = null;
      InputStream isFont = null;
      File FontFile = new File(mDataFullPath + "fontlist.xml");
      Log.d(TAG, "changeIdleFont file = " + FontFile);
      FileInputStream freader = null;
      try {
        // The stream is opened before the existence check, so a missing file ends in the
        // FileNotFoundException branch rather than in the checks below.
        freader = new FileInputStream(FontFile);
        if (FontFile.exists()) {
          isFont = new BufferedInputStream(freader);
          try {
            Log.d(TAG, "changeIdleFont() save to XML file, filepath = " + FontFile.getAbsolutePath());

            if (!FontFile.exists()) {
              if (freader != null) {
                try {
                  freader.close();
                }
                catch (IOException e) {
                  e.printStackTrace();
                }
              }
              if (isFont != null)
                try {
                  isFont.close();
                } catch (IOException e) {
                  e.printStackTrace();
                }
            }
            else
            {
              docFont = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isFont);
              NodeList nList = docFont.getElementsByTagName("item");
              Log.d(TAG, "nodelist size = " + nList.getLength());

              int counts = nList.getLength();
              for (int i = 0; i < counts; i++) {
                Element _element = (Element)nList.item(i);
                // The first pass turns every exact "true" IsShown value into "false". The
                // comparison is case-sensitive, so a value such as "True" is left as it is.
                if (_element.getElementsByTagName("IsShown").item(0).getTextContent().equals("true")) {
                  _element.getElementsByTagName("IsShown").item(0).setTextContent("false");
                }
              }
              for (int i = 0; i < counts; i++) {
                Element _element = (Element)nList.item(i);
                // Every item with the chosen family becomes shown, so two fonts sharing a family
                // name are both marked. A family with no match leaves all fonts hidden.
                if (_element.getElementsByTagName("FamilyName").item(0).getTextContent().equals(chooseFontFamilyStyle)) {
                  _element.getElementsByTagName("IsShown").item(0).setTextContent("true");
                }
              }
              TransformerFactory transform = TransformerFactory.newInstance();
              Transformer transFormer = transform.newTransformer();
              DOMSource domSource = new DOMSource(docFont);
              // The document is already fully in memory, so writing over the file while isFont is
              // still open does not disturb the parse.
              StreamResult streamResult = new StreamResult(FontFile);
              transFormer.transform(domSource, streamResult);
            }
          }
          catch (ParserConfigurationException e)
          {
            Log.e(TAG, "ParserConfigurationException e = " + e);

            if (isFont != null)
              try {
                isFont.close();
              } catch (IOException e1) {
                e1.printStackTrace();
              }
          } catch (Exception e) {
            e.printStackTrace();

            if (isFont != null)
              try {
                isFont.close();
              } catch (IOException e1) {
                e1.printStackTrace();
              }
          }
          finally {
            if (isFont != null)
              try {
                isFont.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
          }
        }
      }
      catch (FileNotFoundException e1)
      {
        e1.printStackTrace();
        if (freader != null) {
          try {
            freader.close();
          }
          catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (isFont != null)
          try {
            isFont.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
      }
      finally
      {
        if (freader != null) {
          try {
            freader.close();
          }
          catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (isFont != null)
          try {
            isFont.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
      }
    }

    /**
     * Uses the same two-pass rewrite as changeIdleFont on imelist.xml, but matches on ClassName
     * instead of FamilyName. It also edits only the file, not the cached IME list.
     */
    public void changeIdleIME(String imeName) {
        File imelistFile = new File(mDataFullPath + "imelist.xml");
        Log.d(TAG, "changeIdleIME file = " + imelistFile);
        FileInputStream fi = null;
        BufferedInputStream bi = null;
        try {
            // Opening throws FileNotFoundException when the file is absent. The exists checks
            // below only change the outcome if the file disappears between those steps.
            fi = new FileInputStream(imelistFile);
            if (!imelistFile.exists()) {
                return;
            }

            bi = new BufferedInputStream(fi);

            Log.d(TAG, "changeIdleIME() save to XML file, filepath = " + imelistFile.getAbsolutePath());
            if (!imelistFile.exists()) {
                return;
            }

            DocumentBuilderFactory dbFactoty = DocumentBuilderFactory.newInstance();

            try {
                DocumentBuilder db = dbFactoty.newDocumentBuilder();
                // Every item must contain IsShown and ClassName. A missing one is caught below as
                // a generic exception, and no output is written.
                Document doc = db.parse(bi);

                NodeList IMEList = doc.getElementsByTagName("item");

                Element el;
                Log.d(TAG, "nodelist size = " + IMEList.getLength());

                // hide every entry first, then show only the selected one
                for (int i = 0; i < IMEList.getLength(); i++) {
                    el = (Element) IMEList.item(i);
                    if (el.getElementsByTagName("IsShown").item(0).getTextContent().equals("true")) {
                        el.getElementsByTagName("IsShown").item(0).setTextContent("false");
                    }
                }

                // Exact comparison on the class name. An imeName with no match leaves every entry
                // hidden.
                for (int i = 0; i < IMEList.getLength(); i++) {

                    el = (Element) IMEList.item(i);
                    if (el.getElementsByTagName("ClassName").item(0).getTextContent().equals(imeName)) {
                        el.getElementsByTagName("IsShown").item(0).setTextContent("true");
                    }
                }
                TransformerFactory transformFactory = TransformerFactory.newInstance();
                Transformer transformer = transformFactory.newTransformer();
                DOMSource source = new DOMSource(doc);
                StreamResult result = new StreamResult(imelistFile);
                transformer.transform(source, result);

                bi.close();
            } catch (ParserConfigurationException pce) {
                Log.e(TAG, "ParserConfigurationException e = " + pce);

            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                try {
                    if (bi != null) {
                        bi.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } finally {
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bi != null) {
                try {
                    bi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates or overwrites settings_result.xml under a root element with defaults: smartrelay set
     * to onOff, alwaysonclock false, musiccontroller true, clockcolor 0, contacts true and logs
     * true. These are the six tags parseSettingsInfo requires, so the new file parses at once. The
     * cached SettingsSetup is not touched; manageSetupInfo category 4 picks the file up.
     */
    public void createInitialSyncSettings(String onOff) {
        try {
            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
            Document doc = docbuilder.newDocument();

            Element root = doc.createElement("root");
            doc.appendChild(root);

            Element smartRelay = doc.createElement("smartrelay");
            root.appendChild(smartRelay);
            // onOff must be exactly "true" to read back as enabled, since getBooleanValFromString
            // rejects "TRUE" or "on".
            smartRelay.setTextContent(onOff);

            Element clockSetUP = doc.createElement("alwaysonclock");
            root.appendChild(clockSetUP);
            clockSetUP.setTextContent("false");

            Element musicSetUP = doc.createElement("musiccontroller");
            root.appendChild(musicSetUP);
            musicSetUP.setTextContent("true");

            Element colorSetUP = doc.createElement("clockcolor");
            root.appendChild(colorSetUP);
            colorSetUP.setTextContent("0");

            Element contactsSetUP = doc.createElement("contacts");
            root.appendChild(contactsSetUP);
            contactsSetUP.setTextContent("true");

            Element logsSetUP = doc.createElement("logs");
            root.appendChild(logsSetUP);
            logsSetUP.setTextContent("true");

            // 파일에 내용 저장.
            TransformerFactory transformerFactory  = TransformerFactory.newInstance();

            Transformer transformer = transformerFactory.newTransformer();

            // 출력 형식 설정
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // 출력 시작
            DOMSource source = new DOMSource(doc);


            // The file is written through a stream rather than through the File so that the inner
            // finally can close it even when the transform fails.
            File file = new File(mDataFullPath + "settings_result.xml");
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                StreamResult result = new StreamResult(out);
                transformer.transform(source, result);
            } finally {
                out.close();
            }

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads wapplist.xml from disk on each call and returns the AppName of the first item whose
     * ClassName equals className. It returns null when the file is missing, has no match or fails
     * to parse. Every item scanned must have ClassName and AppName, or the scan ends with null.
     */
    public String getWappListDisplayName(final String className) throws IOException {
        File wapplistFile = new File(mDataFullPath + "wapplist.xml");
        Log.e(TAG, "getWappListDisplayName() name = " + className);
        InputStream is = null;
        if (!wapplistFile.exists()) {
            return null;
        }

        try {
            is = new BufferedInputStream(new FileInputStream(wapplistFile));
            DocumentBuilderFactory dbFactoty = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbFactoty.newDocumentBuilder();
            Document doc = db.parse(is);

            NodeList wapplitstNodeList = doc.getElementsByTagName("item");

            Element el;
            for (int i = 0; i < wapplitstNodeList.getLength(); i++) {
                el = (Element) wapplitstNodeList.item(i);
                String tmpClassName = el.getElementsByTagName("ClassName").item(0).getTextContent();
                String returnString = el.getElementsByTagName("AppName").item(0).getTextContent();
                // Exact, case-sensitive comparison. The stream is closed before returning, and the
                // finally closes it again harmlessly.
                if (tmpClassName.equals(className)) {
                    is.close();
                    Log.e(TAG, "getWappListDisplayName() returnString = " + returnString);
                    return returnString;
                } else {
                    Log.e(TAG, "getWappListDisplayName() nothing");
                }
            }

            is.close();
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "getWappListDisplayName()  ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e(TAG, "getWappListDisplayName()  Exception e = " + e);
            e.printStackTrace();
        } finally {
            if (is != null) {
                is.close();
            }
        }

        return null;
    }

    /**
     * Returns "package" + separator + "class" for the first item whose ClassName matches: package
     * p.q with class p.q.Main gives "p.q/p.q.Main" where the separator is "/". The special names
     * "none", "recent" and "lastapp" come back unchanged, but only once the loop reaches an item
     * whose class differs, so they need a wapplist.xml with at least one item.
     */
    public String getWappListPackageName(final String className) throws IOException {
        File wapplistFile = new File(mDataFullPath + "wapplist.xml");
        Log.e(TAG, "devuser getWappListPackageName name = " + className);
        InputStream is = null;
        if (!wapplistFile.exists()) {
            return null;
        }
        try {
            is = new BufferedInputStream(new FileInputStream(wapplistFile));
            DocumentBuilderFactory dbFactoty = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbFactoty.newDocumentBuilder();
            Document doc = db.parse(is);

            NodeList wapplitstNodeList = doc.getElementsByTagName("item");

            Element el;
            for (int i = 0; i < wapplitstNodeList.getLength(); i++) {
                el = (Element) wapplitstNodeList.item(i);
                String tmpClassName = el.getElementsByTagName("ClassName").item(0).getTextContent();
                String returnPName = el.getElementsByTagName("PackageName").item(0).getTextContent();
                // A matching item takes priority over the special names, because this test runs
                // first for each item.
                if (tmpClassName.equals(className)) {
                    is.close();
                    String retString = returnPName + File.separator + tmpClassName;
                    Log.e(TAG, "devuser getWappListPackageName returnString = " + retString);
                    return retString;
                } else if ("none".equals(className)) {
                    return className;
                } else if ("recent".equals(className)) {
                    return className;
                } else if ("lastapp".equals(className)) {
                    return className;
                } else {
                    Log.e(TAG, "devuser getWappListPackageName nothing");
                }
            }

            is.close();
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "getWappListPackageName ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e(TAG, "getWappListPackageName Exception e = " + e);
            e.printStackTrace();
        } finally {
            if (is != null) {
                is.close();
            }
        }

        return null;
    }

    /**
     * Null until setDeviceType has run on this instance.
     */
    public String getDataFullPath() {
        return mDataFullPath;
    }

    /**
     * Applies one settings tag to the cached SettingsSetup and ignores tags other than the six
     * known ones. Booleans go through Boolean.valueOf, which accepts "true" in any case: "TRUE"
     * gives true here, while getBooleanValFromString reads the same file text as false. clockcolor
     * uses Integer.valueOf, which throws NumberFormatException on non-numeric text to the caller.
     */
    private void updateSettingsSetup(String tag, String val) {
        DeviceSetup deviceSetup = this.getDeviceSetup();
        Log.d(TAG, "SetupManager::updateSettingsSetup() mDeviceId = " + mDeviceId + ", tag = " + tag
                + ", value = " + val + ", deviceSetup = " + deviceSetup);

        if (deviceSetup == null) {
            Log.e(TAG, "updateSettingsSetup() cannot update.. deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }

        // Settings may be absent when settings_result.xml did not exist or failed to parse at load
        // time; the file write in saveSetting is then skipped as well.
        if (deviceSetup.getSettings() == null) {
            Log.e(TAG, "updateSettingsSetup() cannot update.. deviceSetup.getSettings()");
            return;
        }

        // The tag names match the element names in settings_result.xml, so the same key updates
        // both the file and the cache.
        if (tag.equals("smartrelay")) {
            deviceSetup.getSettings().setSmart(Boolean.valueOf(val));
        } else if (tag.equals("alwaysonclock")) {
            deviceSetup.getSettings().setAlwayscOnClock(Boolean.valueOf(val));
        } else if (tag.equals("musiccontroller")) {
            deviceSetup.getSettings().setMusicController(Boolean.valueOf(val));
        } else if (tag.equals("clockcolor")) {
            // clockcolor is the only numeric setting; "3" gives 3.
            deviceSetup.getSettings().setClockColor(Integer.valueOf(val));
        } else if (tag.equals("contacts")) {
            deviceSetup.getSettings().setContacts(Boolean.valueOf(val));
        } else if (tag.equals("logs")) {
            deviceSetup.getSettings().setLogs(Boolean.valueOf(val));
        }
    }

    /**
     * Writes data, encoded with the platform default charset, to settingFileName inside the data
     * directory. It creates the directory first and replaces any old file. Names that resolve
     * outside the directory, such as "../x.xml", are refused before anything is deleted. Unlike
     * writeFileToDeviceDataFolder, it does not rebuild a missing data path.
     */
    public void pushResultFileToHM(final String settingFileName, final String data) {
        String filePath = mDataFullPath;
        Log.d(TAG, "pushResultFileToHM()  settingFileName = " + settingFileName
                + ", data = " + data + ", filePath = " + filePath + settingFileName);
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            Log.d(TAG, "pushResultFileToHM file = " + file);
            String path = file.getAbsolutePath();
            File fileSaved = new File(path + File.separator + settingFileName);
            // The containment check happens after mkdirs, so the directory may already have been
            // created even when the name is then refused.
            if (!isInsideFolder(file, fileSaved)) {
                Log.e(TAG, "pushResultFileToHM() invalid file name = " + settingFileName);
                return;
            }
            // The old file is deleted before the new one is written, so a failed write leaves no
            // file at all.
            if(fileSaved.exists()){
                boolean ret = fileSaved.delete();
                FileDeleteLog.d(TAG, "pushResultFileToHM deleted 8:" + fileSaved.getAbsolutePath() + " delcheck:" + ret);
            }
            FileOutputStream fos = new FileOutputStream(fileSaved);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            Log.d(TAG, "pushResultFileToHM() fos = " + bos);
            try {
                // getBytes uses the platform default charset, which on Android is UTF-8.
                bos.write(data.getBytes());
                bos.flush();
            } finally {
                bos.close();
            }
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same canonical-prefix test as isInDataPath, but against a given folder. The appended
     * separator stops "/a/b" from accepting "/a/bc/f". Canonicalization errors propagate as
     * IOException, and each caller's catch then skips the write.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String base = folder.getCanonicalPath();
        String dest = target.getCanonicalPath();
        // A base that already ends in a separator, such as the filesystem root, is used as it is
        // so the prefix does not end in two separators.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return dest.startsWith(prefix);
    }

    /**
     * Exact, case-sensitive match: only "true" gives true, while "True", " true" and null all give
     * false.
     */
    boolean getBooleanValFromString(String str) {
        if (str != null && (str.equals("true"))) {
            return true;
        }
        return false;
    }

    /**
     * Returns the raw text of the first item in apps.xml as eight strings, or null when the file
     * is missing. The fixed layout is 0 AppName, 1 PackageName, 2 ClassName, 3 ImageFileName, 4
     * SettingFileName, 5 IsAppWidget, 6 PreLoad and 7 PushPrivilege.
     */
    public String[] getAppsData() {
        String[] strAppsData = new String[8];
        File AppsXmlFile = new File(mDataFullPath+"apps.xml");
        if (AppsXmlFile.exists()) {
            InputStream inStream = null;
            try {
                inStream = new BufferedInputStream(new FileInputStream(AppsXmlFile));
                DocumentBuilderFactory docBuilderFactory;
                DocumentBuilder docBuilder;
                Document doc;
                NodeList entries;
                Element item_file;
                String app_name, package_name, class_name, image_file_name, setting_file_name, is_app_widget, preload, ppmt;
                docBuilderFactory = DocumentBuilderFactory.newInstance();
                // Keep external entities out of the parsed document where the parser supports it
                try {
                    docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                }
                docBuilder = docBuilderFactory.newDocumentBuilder();
                doc = docBuilder.parse(inStream);
                entries = doc.getElementsByTagName("item");
                // Only the first item is read. With no items, item(0) is null, and the caught
                // exception leaves all eight slots null.
                item_file = (Element)entries.item(0);
                app_name = item_file.getElementsByTagName("AppName").item(0).getTextContent();
                package_name = item_file.getElementsByTagName("PackageName").item(0).getTextContent();
                class_name = item_file.getElementsByTagName("ClassName").item(0).getTextContent();
                image_file_name = item_file.getElementsByTagName("ImageFileName").item(0).getTextContent();
                setting_file_name = item_file.getElementsByTagName("SettingFileName").item(0).getTextContent();
                is_app_widget = item_file.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                preload = item_file.getElementsByTagName("PreLoad").item(0).getTextContent();
                ppmt = item_file.getElementsByTagName("PushPrivilege").item(0).getTextContent();
                // Slots are filled only after all eight reads succeed, so a missing tag returns an
                // array of eight nulls rather than a partly filled one.
                strAppsData[0] = app_name;
                strAppsData[1] = package_name;
                strAppsData[2] = class_name;
                strAppsData[3] = image_file_name;
                strAppsData[4] = setting_file_name;
                strAppsData[5] = is_app_widget;
                strAppsData[6] = preload;
                strAppsData[7] = ppmt;
                for(int i = 0 ; i <8; i ++) {
                    Log.d(TAG, "appsData[" + i + "] = " + strAppsData[i]);
                }
                inStream.close();
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "getAppsData()  ParserConfigurationException e = " + e);
            } catch (Exception e) {
                Log.e(TAG, "getAppsData()  Exception e = " + e);
                e.printStackTrace();
            } finally {
                if (inStream !=null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, "getAppsData()  IOException e = " + e);
                    }
                }
            }
        }else{
            Log.d(TAG, "apps.xml file not Exits...");
            strAppsData = null;
        }
        return strAppsData;
    }

    /**
     * Stores text under fileName in the data directory. It rebuilds the path from the device type
     * when the path is unset and the id is known, creates the directory, and replaces any existing
     * file. A null data value writes nothing, and names that resolve outside the directory are
     * refused.
     */
    public void writeFileToDeviceDataFolder(String fileName, String data) {
        if (data == null) {
            return;
        }
        // The path can be rebuilt only when a device id exists. With neither id nor path, new
        // File(null) below throws a NullPointerException, which this method does not catch.
        if (mDeviceId != null && mDataFullPath == null) {
            com.samsung.android.hostmanager.log.Log.e(TAG, "writeFileToDeviceDataFolder() - mDataFullPath is null!!!");
            setDeviceType(StatusUtils.getDeviceType(mDeviceId));
        }
        String filePath = mDataFullPath;
        com.samsung.android.hostmanager.log.Log.d(TAG, "writeFileToDeviceDataFolder() - file full path : " + filePath + fileName + " / data : " + data);
        try {
            File dir = new File(filePath);
            if (!dir.exists())
                dir.mkdirs();
            // The name is joined with "/", so it may contain subfolder parts. isInsideFolder then
            // decides whether the resulting path still lies inside dir.
            File file = new File(dir.getAbsolutePath() + "/" +fileName);
            if (!isInsideFolder(dir, file)) {
                com.samsung.android.hostmanager.log.Log.e(TAG, "writeFileToDeviceDataFolder() - invalid file name : " + fileName);
                return;
            }
            boolean delcheck;
            // The old file is deleted before writing. If the write then fails, the previous
            // content is gone.
            if(file.exists()){
                delcheck = file.delete();
                FileDeleteLog.d(TAG, "writeFileToDeviceDataFolder() - deleted"+file.getAbsolutePath()+ " delcheck:"+ delcheck);
            }

            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                bos.write(data.getBytes());
                bos.flush();
            } finally {
                bos.close();
            }
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same steps as the text overload, but writes the bytes unchanged. data must be non-null,
     * because its length is logged before any write.
     */
    public void writeFileToDeviceDataFolder(String filename, byte[] data) {
        if (mDeviceId != null && mDataFullPath == null) {
            com.samsung.android.hostmanager.log.Log.e(TAG, "writeFileToDeviceDataFolder() - mDataFullPath is null!!!");
            setDeviceType(StatusUtils.getDeviceType(mDeviceId));
        }
        String filePath = mDataFullPath;
        com.samsung.android.hostmanager.log.Log.d(TAG, "writeFileToDeviceDataFolder() - file full path : " + filePath + filename + " / data.length : " + data.length);
        try {
            File dir = new File(filePath);
            if (!dir.exists())
                dir.mkdirs();
            File file = new File(dir.getAbsolutePath()+"/"+filename);
            if (!isInsideFolder(dir, file)) {
                com.samsung.android.hostmanager.log.Log.e(TAG, "writeFileToDeviceDataFolder() - invalid file name : " + filename);
                return;
            }
            boolean delcheck;
            if(file.exists()){
                delcheck = file.delete();
                FileDeleteLog.d(TAG, "writeFileToDeviceDataFolder deleted 10:"+file.getAbsolutePath()+ " delcheck:"+ delcheck);
            }
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                bos.write(data);
                bos.flush();
            } finally {
                bos.close();
            }
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes two parallel JSON arrays from jsonObj, under the keys passed as name and value, and
     * writes each value into create_clock_settings_xml under the file name at the same position.
     * Names that are null or the text "null" are skipped: names ["a.xml", "null", "b.xml"] write
     * only a.xml and b.xml, with the values at positions 0 and 2. The value array must be at least
     * as long as the name array.
     */
    public void createClockSettigsXmls(JSONObject jsonObj, Msg msg, String name, String value) {
        String clock_list = MsgUtil.fromJSON(msg, jsonObj, "clocklist");
        Log.d(TAG, "HandleCreateClockList() - clocklist : " + clock_list);
        // MsgUtil converts each JSON array into a String array. A null result for the names ends
        // the method silently, while an empty name array or a null value array is logged first.
        String[] strSettingName = MsgUtil.getStringArray(MsgUtil.<JSONArray>fromJSON(msg, jsonObj, name));
        String[] strSettingValue = MsgUtil.getStringArray(MsgUtil.<JSONArray>fromJSON(msg, jsonObj, value));
        if (strSettingName == null){
            return;
        }else if (strSettingName.length == 0) {
            Log.e(TAG, "setting_name.length is 0!!!, exit HandleCreateClockList().");
            return;
        }else if(strSettingValue == null){
            Log.e(TAG, "setting_name is NULL");
            return;
        }else if (strSettingName.length > 0 && strSettingValue.length >0) {
            for (int i = 0, length = strSettingName.length; i < length; ++i) {
                if (null == strSettingName[i]) {
                    continue;
                }
                Log.d(TAG, "setting_name[" + i + "] : " + strSettingName[i]);
                // The text "null" is treated like a missing name and written nowhere.
                if (strSettingName[i].equals("null"))
                    continue;
                // Each file replaces any earlier file of the same name in that folder.
                writeFileToCreateClockSettingsXmlFolder(strSettingName[i], strSettingValue[i]);
            }
        }
    }
    /**
     * Writes into a create_clock_settings_xml subdirectory of the data directory. It applies the
     * same confinement check and delete-then-write steps as writeFileToDeviceDataFolder, but does
     * not rebuild a missing data path.
     */
    public void writeFileToCreateClockSettingsXmlFolder(String filename, String data) {
        // The subfolder name is appended to mDataFullPath, which already ends in a separator, and
        // the trailing separator is added after it.
        String filePath = mDataFullPath+"create_clock_settings_xml"+File.separator;
        Log.d(TAG, "writeFileToCreateClockSettingsXmlFolder() : file full path = " + filePath+filename);
        try {
            File dir = new File(filePath);
            if (!dir.exists())
                dir.mkdirs();
            Log.d(TAG, "writeFileToCreateClockSettingsXmlFolder file = " + dir);
            File file = new File(dir.getAbsolutePath()+"/"+filename);
            if (!isInsideFolder(dir, file)) {
                Log.e(TAG, "writeFileToCreateClockSettingsXmlFolder() invalid file name : " + filename);
                return;
            }
            boolean delcheck;
            if(file.exists()){
                delcheck = file.delete();
                FileDeleteLog.d(TAG, "fwriteFileToCreateClockSettingsXmlFolder() deleted :"+file.getAbsolutePath()+ " delcheck:"+ delcheck);
            }
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            Log.d(TAG, "writeFileToCreateClockSettingsXmlFolder() fos = " + bos);
            try {
                bos.write(data.getBytes());
                bos.flush();
            } finally {
                bos.close();
            }
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a clock package to the cached shown order. It goes at the front when the
     * sort-by-recents preference is on and the connected device either passes the ClockUtils
     * device check or reports the support.sortbyrecents feature; otherwise it goes at the end.
     * Only the cache changes, and saveClocksOrderXML writes it out. Nothing happens when the cache
     * was never created.
     */
    public void addClocksOrderSetup(String packageName) {
        Log.i(TAG, "addClocksOrderSetup() - packageName : " + packageName);
        // The preference file and the device check use the id of the connected device of the
        // requested type, while the feature check uses this instance's mDeviceId.
        String connectedPeerId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String filename = ClockUtils.getWatchfacePrefFileName(connectedPeerId);
        boolean isRecentReorder = PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext(), connectedPeerId, filename, "isWatchSortByRecentsEnabled");
        Log.i(TAG, "addClocksOrderSetup() - isRecentReorder : " +isRecentReorder);
        boolean isSupportSortByRecents = StatusUtils.isSupportFeatureWearable(mDeviceId,"support.sortbyrecents");

        if(mDeviceSetup != null) {
            ArrayList<ClocksOrderSetup> clockorderlist = mDeviceSetup.getClocksOrderList();
            // With order [A, B], adding C gives [C, A, B] under recents sorting and [A, B, C]
            // otherwise. A package already present is added a second time.
            if((ClockUtils.isGearSport(connectedPeerId) || isSupportSortByRecents) && isRecentReorder){
                clockorderlist.add(0, new ClocksOrderSetup(packageName));
            }else {
                clockorderlist.add(new ClocksOrderSetup(packageName));
            }
            // The list was changed in place, so this call stores the same reference again.
            setChangedClocksOrderSetup(clockorderlist);
        } else {
            Log.e(TAG, "mDeviceSetup is null!!!");
        }
    }
    /**
     * Removes the first entry for the package from the shown order, and looks in the hidden order
     * only when none is found there. Only the cache changes, and nothing happens when the cache
     * was never created.
     */
    public void removeClocksOrderSetup(String packageName) {
        boolean isFind = false;
        Log.i(TAG, "removeClocksOrderSetup() - packageName : " + packageName);
        if(mDeviceSetup != null) {
            ArrayList<ClocksOrderSetup> clockorderlist = mDeviceSetup.getClocksOrderList();
            for(ClocksOrderSetup order : clockorderlist) {
                if(order.getPackageName().equals(packageName)) {
                    isFind = true;
                    // The break right after remove stops the for-each before its iterator sees the
                    // changed list, which would otherwise throw ConcurrentModificationException.
                    clockorderlist.remove(order);
                    Log.d(TAG, "remove [" + packageName + "] from ClocksOrderList");
                    break;
                }
            }
            // The hidden list is stored again even when the package was in neither list.
            if(isFind)
                setChangedClocksOrderSetup(clockorderlist);
            else {
                ArrayList<ClocksOrderSetup> hiddenclockorderlist = mDeviceSetup.getHiddenClocksOrderList();
                for(ClocksOrderSetup clocksOrderSetup : hiddenclockorderlist) {
                    if(clocksOrderSetup.getPackageName().equals(packageName)) {
                        hiddenclockorderlist.remove(clocksOrderSetup);
                        Log.d(TAG,"remove [" + packageName + "] from ClocksOrderList");
                        break;
                    }
                }
                setChangedhiddenClocksOrderSetup(hiddenclockorderlist);
            }
        } else {
            Log.e(TAG, "mDeviceSetup is null!!!");
        }
    }
    /**
     * Loads the backed-up clocklist.xml and wapplist.xml for the given type into mRestoreClockList
     * and mRestoreWappList. It then sends the clock-setting restore requests and finally asks for
     * the first shown clock of the current cache to become the idle clock. Any exception from
     * reading or sending is printed and ends the restore at that point.
     */
    public void startRestoreAppSettings(String type) {
        IBackupRestoreManager bnrManager = null;
        try {
            bnrManager = ManagerUtils.getBackupRestoreManager(type);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }

        if(bnrManager == null) {
            Log.e(TAG, "startRestoreAppSettings() bnrManager is Null");
            return;
        }

        try {
            // The backup clock list is read from getInternalPathForDeviceType for this manager.
            // ClockUtils may return null, and the restore step below then does nothing.
            mRestoreClockList = ClockUtils.readClockListXML(BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext(),bnrManager) + "clocklist.xml");
            // A fresh list on each call, so entries from an earlier restore are dropped.
            mRestoreWappList = new ArrayList<DetailedSetting>();

            readWappListXML(BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext(), bnrManager) + "wapplist.xml", mRestoreWappList);

            // Sends the restore requests before the idle-clock request below, so the device first
            // receives the clock settings.
            restoreClockSettingsForUniqueType(type);

            // The idle clock comes from the current cache, not from the backup list. The first
            // entry with a shown state of true wins.
            DeviceSetup setup = getDeviceSetup();
            if (setup!=null) {
                for (ClocksSetup clocksSetList : setup.getClocksSetupList())
                {
                    if(clocksSetList.getShownState())//shown
                    {
                        ClockSettingsJSONReceiver.getInstance().reqSetIdleClock(clocksSetList.getPackageName(), mDeviceId);
                        break;
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Walks mRestoreClockList and, for clocks of type "pre-unique" only, sends a modify request
     * when both the backed-up setting file and its result file exist, or an install request when
     * the setting file is missing. A setting file present without its result file sends nothing.
     * Other clock types are skipped entirely.
     */
    public void restoreClockSettingsForUniqueType(String type) {
        // restore the clock setting (settings / result)
        Log.i(TAG, "restoreClockSettingsForUniqueType()");
        IBackupRestoreManager bnrManager = null;

        try {
            bnrManager = ManagerUtils.getBackupRestoreManager(type);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if(bnrManager == null) {
            Log.e(TAG, "restoreClockSettingsForUniqueType() bnrManager is Null");
            return;
        }

        // Nothing runs before startRestoreAppSettings has loaded the list.
        if(mRestoreClockList!=null)
        {
            int size =mRestoreClockList.size();
            for(int i=0; i<size; i++)
            {
                String strClockName = mRestoreClockList.get(i).getClockName();
                String strClockPkg = mRestoreClockList.get(i).getPackageName();
                String strClockFileName = mRestoreClockList.get(i).getSettingFileName();
                String strType = mRestoreClockList.get(i).getClockType();

                // Setting files are looked up under the backup path from
                // getInternalPathForDeviceTypeBackup, which is a different call from the one
                // startRestoreAppSettings used to read clocklist.xml.
                File watchfaceSettingFile = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(HMApplication.getAppContext(), bnrManager)+strClockFileName);

                if(watchfaceSettingFile.exists())
                {
                    // The result name replaces everything from "_settings.xml" on:
                    // "face_settings.xml" becomes "face_result.xml", while a name without that
                    // suffix such as "face.xml" becomes "face.xml_result.xml". split takes a
                    // regular expression, so each "." in the pattern matches any character.
                    String strResultFileName = strClockFileName.split("_settings.xml")[0]+"_result.xml";

                    File watchfaceResultFile = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(HMApplication.getAppContext(), bnrManager)+strResultFileName);
                    if (watchfaceResultFile.exists()) {
                        Log.d(TAG, "resultFile exist...");
                        Log.d(TAG, "Send Clock Setting...");
                        // The modify request passes the result file name, and the install request
                        // below passes the original setting file name.
                        if (strType.equals("pre-unique")) {
                            ClockSettingsJSONReceiver.getInstance().sendSettingResultXML_Modify(strType, strClockPkg, strClockName, strResultFileName, type);
                        }
                    }
                }
                else {
                    Log.d(TAG, "Clock Setting XML not exist..");
                    Log.d(TAG, "Request to add unique watchfaces..");
                    // Install requests go out only for "pre-unique" clocks whose setting file is
                    // absent from the backup.
                    if (strType.equals("pre-unique"))
                    {
                        ClockSettingsJSONReceiver.getInstance().sendSettingResultXML_Install(strType, strClockPkg, strClockName, strClockFileName, type);
                    }
                }
            }
        }
    }

    /**
     * Returns 0 only after sending a modify request, which needs both the setting file and its
     * derived result file under the backup path and a strType of "pre-watchface" or
     * "pre-watchface-single". Every other case, including a missing restore manager, returns 1.
     */
    @Override
    public int restoreClockSettingsForPreType(String type, String strClockName, String strClockPkg, String strClockFileName, String strType) {
        Log.i(TAG, "restoreClockSettingsForPreType()");
        IBackupRestoreManager bnrManager = null;
        try {
            bnrManager = ManagerUtils.getBackupRestoreManager(type);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }

        if(bnrManager == null) {
            Log.e(TAG, "async task restoreClockSettingsForPreType() bnrManager is Null");
            return 1;
        }

        File watchfaceSettingFile = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(HMApplication.getAppContext(),bnrManager)+strClockFileName);
        if (watchfaceSettingFile.exists()) {
            Log.d(TAG, "clock setting filename = " + strClockFileName);
            // Same derivation as in restoreClockSettingsForUniqueType: "face_settings.xml" gives
            // "face_result.xml".
            String strResultFileName =strClockFileName.split("_settings.xml")[0]+"_result.xml";
            Log.d(TAG, "clock setting result filename = " + strResultFileName);
            File watchfaceResultFile = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(HMApplication.getAppContext(),bnrManager)+strResultFileName);
            if (watchfaceResultFile.exists()) {
                Log.d(TAG, "resultFile exist...");
                Log.d(TAG, "Send Clock Setting...");
                // A matching result file with another strType falls through to the final return of
                // 1 without sending anything.
                if (strType.equals("pre-watchface")||strType.equals("pre-watchface-single")) {
                    ClockSettingsJSONReceiver.getInstance().sendSettingResultXML_Modify(strType, strClockPkg, strClockName, strResultFileName, type);
                    return 0;
                }
            } else {
                Log.d(TAG, "Clock result XML not exist..");
            }
        }
        else {
            Log.d(TAG, "Clock setting XML not exist..");
        }

        return 1;
    }

    /**
     * Appends one DetailedSetting per item of the given file, with its PackageName and
     * SettingFileName. A missing file adds nothing. Parse errors are logged and the entries read
     * so far are kept, so only closing the stream can throw out of this method.
     */
    private void readWappListXML(String filename, ArrayList<DetailedSetting> list) throws Exception {
        DocumentBuilderFactory dbFactory;
        DocumentBuilder dBuilder;
        File readXML;
        InputStream is = null;

        readXML = new File(filename);
        Log.d(TAG, "readXML file = " + readXML);
        if (readXML.exists()) {
            try {
                is = new BufferedInputStream(new FileInputStream(readXML));
                dbFactory = DocumentBuilderFactory.newInstance();
                dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(is);
                NodeList nodelist = doc.getElementsByTagName("item");
                Log.d(TAG, "nodelist size = " + nodelist.getLength());

                final int size = nodelist.getLength();
                for (int i = 0; i < size; i++) {
                    Node node = nodelist.item(i);
                    Element element = (Element) node;
                    String packageName = element.getElementsByTagName("PackageName")
                            .item(0).getTextContent();
                    String SettingFileName = element.getElementsByTagName("SettingFileName")
                            .item(0).getTextContent();


                    // The list is appended to and never cleared here; the caller passes a fresh
                    // list each time.
                    DetailedSetting tempSetting = new DetailedSetting();
                    tempSetting.packageName = packageName;
                    tempSetting.settingFileName = SettingFileName;
                    list.add(tempSetting);

                }
                Log.d(TAG, "readXML() installedClockList size = " + list.size());
            } catch (ParserConfigurationException e1) {
                Log.e(TAG, "ParserConfigurationException e = " + e1);
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
                e.printStackTrace();
            } finally {
                if (is != null) is.close();
            }
        }
    }

    private void restoreWappSettings(String deviceID) {
        IBackupRestoreManager bnrManager = null;
        try {
            bnrManager = ManagerUtils.getBackupRestoreManager(deviceID);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if (bnrManager == null) {
            Log.e(TAG, "restoreWappSettings() bnrManager is Null");
            return;
        }
        File fileObj = null;
        if (mRestoreWappList != null) {
            int listSize = mRestoreWappList.size();
            for (int i = 0; i < listSize; i++) {
                String fName = mRestoreWappList.get(i).settingFileName;
                String packageName = mRestoreWappList.get(i).packageName;
                fileObj = new File(BackupRestoreUtils.getInternalPathForDeviceType(
                        HMApplication.getAppContext(), bnrManager) + fName);
                if (fileObj.exists()) {
                    Log.d(TAG, "wapp setting filename = " + fName);
                    String resultFileName = fName.split("_settings.xml")[0] + "_result.xml";
                    Log.d(TAG, "wapp setting result filename = " + resultFileName);
                    File resultFileObj = new File(BackupRestoreUtils.getInternalPathForDeviceType(
                            HMApplication.getAppContext(), bnrManager) + resultFileName);

                    if (resultFileObj.exists()) {
                        Log.d(TAG, "resultFile exist...");
                        Log.d(TAG, "Send Wapp Setting...");
                    }

                } else {
                    Log.d(TAG, "Clock Setting XML not exist..");
                }
            }
        }
    }

    /**
     * Makes the file readable and writable by its owner only
     *
     * @param file File to update permissions
     */
    private static void updateFilePermissionsAsReadWrite(final File file) {
        // Allow this app to read and write the file
        if (!file.canRead() || !file.canWrite()) {
            // A missing file fails both checks, so the setters are called and have no effect.
            Log.d(TAG, "updateFilePermission : " + file.getAbsolutePath());
            try {
                file.setReadable(true, true);
                file.setWritable(true, true);
            } catch (SecurityException e) {
                e.printStackTrace();
            }

        } else {
            Log.d(TAG, "updateFilePermission : " + file.getAbsolutePath() + " " +
                    "already proper ");
        }
    }

    /**
     * In-memory holder for one device's parsed setup lists and settings. As an inner class it
     * reads the outer mDeviceId and mDataFullPath and uses the outer parsers, and getDeviceSetup
     * is the only place that creates it. Lists start empty rather than null so the remove* methods
     * can clear them in place. The change* methods swap in the caller's list, and the getters
     * return the live lists.
     */
    public class DeviceSetup {

        /**
         * Null until settings_result.xml has been parsed successfully, and set back to null by
         * removeSettings or by a failed parse.
         */
        private SettingsSetup mSettingsSetup;
        /**
         * Replaced with a new object whenever clocklist.xml is read, unlike the stream-parsed
         * lists, which are refilled in place.
         */
        private ArrayList<ClocksSetup> mClocksSetupList = new ArrayList<ClocksSetup>();
        private ArrayList<MyAppsSetup> mMyAppsSetupList = new ArrayList<MyAppsSetup>();
        private ArrayList<FontsSetup> mFontsSetupList = new ArrayList<FontsSetup>();
        private ArrayList<TTSSetup> mTTSSetupList = new ArrayList<TTSSetup>();
        private ArrayList<IMESetup> mIMESetupList = new ArrayList<IMESetup>();
        private ArrayList<AppsOrderSetup> mAppsOrderSetupList = new ArrayList<AppsOrderSetup>();
        private ArrayList<AppsOrderSetup> mAppsOrderRecentSetupList = new ArrayList<AppsOrderSetup>();
        private ArrayList<ClocksOrderSetup> mClocksOrderSetupList = new ArrayList<ClocksOrderSetup>();
        private ArrayList<ClocksOrderSetup> mHiddenClocksOrderSetupList = new ArrayList<ClocksOrderSetup>();
        private ArrayList<MyWidgetsSetup> mMyWidgetsSetup = new ArrayList<>();
        private ArrayList<WidgetOrderList> mWidgetOrderList = new ArrayList<>();

        /**
         * Protected, so outside code obtains the holder through getDeviceSetup.
         */
        protected DeviceSetup() {
        }

        /**
         * @brief Reads the given setup XML file from the data path and stores the parsed data.
         */
        public void setSetupDataFromFile(String fn) {
            // Null or empty names are rejected before any path is built.
            if ((fn == null) || (fn.length() < 1)) {
                Log.e(TAG, "setSetupDataFromFile() fn is " + fn +"... wrong function call!!");
                return;
            }

            int requestType = -1;
            // Same recovery as in manageSetupInfo: a missing path is rebuilt from the device type
            // when the id is known.
            if (mDeviceId != null && mDataFullPath == null) {
                com.samsung.android.hostmanager.log.Log.e(TAG, "mDataFullPath is null!!!");
                String deviceType = StatusUtils.getDeviceType(mDeviceId);
                setDeviceType(deviceType);
            }
            File file = new File(mDataFullPath+fn);
            Log.d(TAG, "setSetupDataFromFile() - file = " +mDataFullPath+fn );
            // A missing file is only logged, and the field for that file keeps its current
            // content.
            if (file.exists()) {
                InputStream inputStream = null;
                InputStream bufferedInputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    bufferedInputStream = new BufferedInputStream(inputStream);
                    // Map the file name to its request type
                    switch (fn) {
                        case "clocklist.xml":
                        requestType = 0;
                        break;

                        case "fontlist.xml":
                        requestType = 2;
                        break;

                        case "apps_order.xml":
                        requestType = 3;
                        break;

                        case "apps_order_recent.xml":
                        requestType = 4;
                        break;

                        case "clocklist_order.xml":
                        requestType = 5;
                        break;

                        case "wapplist.xml":
                        requestType = 1;
                        break;

                        case "settings_result.xml":
                        requestType = 6;
                        break;

                        case "ttslist.xml":
                        requestType = 8;
                        break;

                        case "imelist.xml":
                        requestType = 9;
                        break;

                        // There is no break here, but the default branch that follows is empty, so
                        // requestType stays 7.
                        case "widgetlist.xml":
                        requestType = 7;

                        // Names outside this table, such as callfwdlist.xml, keep -1, and nothing
                        // is parsed even though the file was opened.
                        default:
                        //Ignore
                    }

                    // Stream-based parsers refill the existing field lists in place, so lists
                    // handed out earlier see the new content. Each parser closes the stream
                    // itself, and the finally below closes both streams again harmlessly.
                    switch (requestType) {
                        case 2:
                            parseFontsInfo(mFontsSetupList, bufferedInputStream);
                            break;

                        case 1:
                            parseMyAppsInfo(mMyAppsSetupList, bufferedInputStream);
                            break;

                        case 7:
                            parseMyWidgetInfo((mMyWidgetsSetup), bufferedInputStream);
                            break;

                        case 3:
                            parseAppsOrderInfo((mAppsOrderSetupList), bufferedInputStream);
                            break;

                        case 4:
                            Log.e(TAG, "setSetupDataFromFile() XML_APPS_ORDER_RECENT - " + fn);
                            parseAppsOrderInfo((mAppsOrderRecentSetupList), bufferedInputStream);
                            Log.e(TAG, "setSetupDataFromFile() mAppsOrderRecentSetupList - " +
                                    mAppsOrderRecentSetupList.size());
                            break;

                        case 5:
                            parseClocksOrderInfo((mClocksOrderSetupList), mHiddenClocksOrderSetupList, bufferedInputStream);
                            break;

                        // Clocks are read by path through ClockUtils rather than from the open
                        // stream, and the field is replaced by the new list object. A failed read
                        // throws into the catch below and leaves the previous list in place.
                        case 0:
                            mClocksSetupList = ClockUtils.readClockListXML(mDataFullPath+fn);
                            Bundle bundle = new Bundle();
                            bundle.putString("deviceId", mDeviceId);
                            // After every successful clock load, including the one in
                            // getDeviceSetup, message code 1005 carrying the device id is posted
                            // to HMSetupHandler.
                            Message msg = HMSetupHandler.getInstance().obtainMessage(1005);
                            msg.setData(bundle);
                            HMSetupHandler.getInstance().sendMessage(msg);
                            break;

                        case 6:
                            // Replaced with null when parsing fails, because parseSettingsInfo
                            // returns null on any error.
                            mSettingsSetup = parseSettingsInfo(bufferedInputStream);
                            break;

                        case 8:
                            parseTTSInfo(mTTSSetupList, bufferedInputStream);
                            break;

                        case 9:
                            parseIMEInfo(mIMESetupList, bufferedInputStream);
                            break;

                        default:
                            //Undefined Message Type
                    }

                } catch (FileNotFoundException e) {
                    Log.e(TAG, "setSetupDataFromFile() FileNotFoundException - " + fn + " not exists yet");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, "setSetupDataFromFile() IOException in closing inputStream - " + fn);
                        }
                    }
                    if (bufferedInputStream != null) {
                        try {
                            bufferedInputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, "setSetupDataFromFile() IOException in closing inputStream - " + fn);
                        }
                    }
                }
            } else {
                Log.e(TAG, "setSetupDataFromFile() - " + mDataFullPath+fn + " does not exist!!!");
            }
        }

        /**
         * Reference swaps only. A later manageSetupInfo reload clears and refills whatever list is
         * stored at that point, including a list handed in here by a caller.
         */
        protected void changeClockList(ArrayList<ClocksSetup> list) {
            mClocksSetupList = list;
        }

        protected void changeClockOrderList(ArrayList<ClocksOrderSetup> list) {
            mClocksOrderSetupList = list;
        }

        protected void changehiddenClockOrderList(ArrayList<ClocksOrderSetup> list) {
            mHiddenClocksOrderSetupList = list;
        }

        protected void changeMyAppList(ArrayList<MyAppsSetup> list) {
            mMyAppsSetupList = list;
        }

        protected void changeFontsList(ArrayList<FontsSetup> list) {
            mFontsSetupList = list;
        }

        protected void changeTTSList(ArrayList<TTSSetup> list) {
            mTTSSetupList = list;
        }

        protected void changeIMEList(ArrayList<IMESetup> list) {
            mIMESetupList = list;
        }

        protected void changeAppsOrderList(ArrayList<AppsOrderSetup> list) {
            mAppsOrderSetupList = list;
        }

        protected void changeWidgetsOrderList(ArrayList<WidgetOrderList> list) {
            mWidgetOrderList = list;
        }

        /**
         * Getters hand out the stored list itself, and the parsers and remove* methods change that
         * object in place.
         */
        protected ArrayList<ClocksSetup> getClocksSetupList() {
            return mClocksSetupList;
        }

        protected ArrayList<MyAppsSetup> getMyAppsList() {
            return mMyAppsSetupList;
        }

        protected ArrayList<FontsSetup> getFontsList() {
            return mFontsSetupList;
        }

        protected ArrayList<TTSSetup> getTTSList() {
            return mTTSSetupList;
        }

        protected ArrayList<IMESetup> getIMEList() {
            return mIMESetupList;
        }

        protected ArrayList<AppsOrderSetup> getAppsOrderList() {
            return mAppsOrderSetupList;
        }

        protected ArrayList<AppsOrderSetup> getAppsOrderRecentList() {
            return mAppsOrderRecentSetupList;
        }

        protected ArrayList<ClocksOrderSetup> getClocksOrderList() {
            return mClocksOrderSetupList;
        }

        protected ArrayList<ClocksOrderSetup> getHiddenClocksOrderList() {
            return mHiddenClocksOrderSetupList;
        }

        protected ArrayList<MyWidgetsSetup> getWidgetSetupList() {
            return mMyWidgetsSetup;
        }

        protected ArrayList<WidgetOrderList> getWidgetOrderList() {
            return mWidgetOrderList;
        }

        /**
         * Null until settings have been parsed, and after removeSettings or a failed parse.
         */
        protected SettingsSetup getSettings() {
            return mSettingsSetup;
        }

        protected void setSettings(SettingsSetup setup) {
            Log.d(TAG, "setSettings : " + setup);
            mSettingsSetup = setup;
        }

        /**
         * Used by manageSetupInfo for clocks, which replaces the list rather than clearing and
         * refilling it.
         */
        protected void setClocksSetupList(ArrayList<ClocksSetup> clocksList) {
            Log.i(TAG, "setClocksSetupList()");
            mClocksSetupList = clocksList;
        }

        /**
         * Clears in place, and the parse that follows in manageSetupInfo refills the same object.
         */
        protected void removeMyWidgetSetupList() {
            mMyWidgetsSetup.clear();
            Log.d(TAG, "removeMyWidgetSetupList() mDeviceID = " + mDeviceId + " ,mMyWidgetsSetup = " + mMyWidgetsSetup);
        }

        protected void removeMyAppsList() {
            mMyAppsSetupList.clear();
            Log.d(TAG, "removeMyAppsList() mDeviceID = " + mDeviceId + " ,mMyAppsSetupList = " + mMyAppsSetupList);
        }

        protected void removeFontsList() {
            mFontsSetupList.clear();
            Log.d(TAG, "removeFontsList() mDeviceID = " + mDeviceId + " ,mFontsSetupList = " + mFontsSetupList);
        }

        protected void removeTTSList() {
            mTTSSetupList.clear();
            Log.d(TAG, "removeTTSList() mDeviceID = " + mDeviceId + " ,mTTSSetupList = " + mTTSSetupList);
        }

        protected void removeIMEList() {
            mIMESetupList.clear();
            Log.d(TAG, "removeIMEList() mDeviceID = " + mDeviceId + " ,mIMESetupList = " + mIMESetupList);
        }

        protected void removeAppsOrderList() {
            mAppsOrderSetupList.clear();
            Log.d(TAG, "removeAppsOrderList() mDeviceID = " + mDeviceId + " ,mAppsOrderSetupList = " + mAppsOrderSetupList);
        }

        protected void removeAppsOrderRecentList() {
            mAppsOrderRecentSetupList.clear();
            Log.d(TAG, "removeAppsOrderRecentList() mDeviceID = " + mDeviceId + " ,mAppsOrderRecentSetupList = " + mAppsOrderRecentSetupList);
        }

        protected void removeWidgetsOrderList() {
            mWidgetOrderList.clear();
            Log.d(TAG, "removeWidgetsOrderList() mDeviceID = " + mDeviceId + " ,mWidgetOrderList = " + mWidgetOrderList);
        }

        protected void removeClocksOrderList() {
            mClocksOrderSetupList.clear();
            Log.d(TAG, "removeClocksOrderList() mDeviceID = " + mDeviceId);
        }

        /**
         * The null check covers a null list stored through changehiddenClockOrderList.
         */
        protected void removehiddenClocksOrderList() {

            if (mHiddenClocksOrderSetupList != null)
                mHiddenClocksOrderSetupList.clear();
            Log.d(TAG, "removeClocksOrderList() mDeviceID = " + mDeviceId);
        }

        /**
         * Only drops the reference. manageSetupInfo category 4 stores the parsed result right
         * after, which is null if parsing failed.
         */
        protected void removeSettings() {
            mSettingsSetup = null;
            Log.d(TAG, "removeSettings() mDeviceID = " + mDeviceId + " ,mSettingsSetup = " + mSettingsSetup);
        }
    }
}
