package com.samsung.android.hostmanager.setup;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.ClockSettingsJSONReceiver;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.message.Msg;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class SetupManager implements ISetupManager {
    private final static String TAG = SetupManager.class.getSimpleName();

    private DeviceSetup mDeviceSetup = null;

    private ArrayList<DetailedSetting> mRestoreWappList;
    private ArrayList<ClocksSetup> mRestoreClockList;

    private String mDeviceId;
    private String mDataFullPath = null;

    /**
     * The result holds eight entries in a fixed order: app name, package, class, image file,
     * setting file, is-app-widget, preload, push privilege. The method returns null when apps.xml
     * is absent. If parsing fails, the array is still returned, with entries left null.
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
                // Only the first "item" element is read. A missing tag makes item(0) null, and the
                // resulting exception is caught below.
                item_file = (Element)entries.item(0);
                app_name = item_file.getElementsByTagName("AppName").item(0).getTextContent();
                package_name = item_file.getElementsByTagName("PackageName").item(0).getTextContent();
                class_name = item_file.getElementsByTagName("ClassName").item(0).getTextContent();
                image_file_name = item_file.getElementsByTagName("ImageFileName").item(0).getTextContent();
                setting_file_name = item_file.getElementsByTagName("SettingFileName").item(0).getTextContent();
                is_app_widget = item_file.getElementsByTagName("IsAppWidget").item(0).getTextContent();
                preload = item_file.getElementsByTagName("PreLoad").item(0).getTextContent();
                ppmt = item_file.getElementsByTagName("PushPrivilege").item(0).getTextContent();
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
                // The finally block closes the stream again. Closing an already closed stream
                // again is a no-op.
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

    public void writeFileToDeviceDataFolder(String fileName, String data) {
        if (data == null) {
            return;
        }
        // The data path is recomputed from the device type when it has not been set but a device
        // id is known.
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
            File file = new File(dir.getAbsolutePath() + "/" +fileName);
            // The file name comes from the caller and may contain path segments. Writes are
            // refused unless the file resolves inside dir.
            if (!isInsideFolder(dir, file)) {
                com.samsung.android.hostmanager.log.Log.e(TAG, "writeFileToDeviceDataFolder() - invalid file name : " + fileName);
                return;
            }
            boolean delcheck;
            // An existing file is deleted before writing. The delete result is only logged, and
            // FileOutputStream would truncate the file anyway.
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
                // Closing the buffered stream also closes fos, so the later fos.close() has no
                // further effect.
                bos.close();
            }
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * This is the byte-array form of the method above. Unlike the String form, it has no null
     * check on data, and data.length is read before any other use.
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
     * The name and value arguments are JSON keys of two arrays that are paired by index: names[i]
     * is written with contents values[i]. Names that are null or the literal "null" are skipped.
     */
    public void createClockSettigsXmls(JSONObject jsonObj, Msg msg, String name, String value) {
        String clock_list = MsgUtil.fromJSON(msg, jsonObj, "clocklist");
        Log.d(TAG, "HandleCreateClockList() - clocklist : " + clock_list);
        String[] strSettingName = MsgUtil.getStringArray(MsgUtil.<JSONArray>fromJSON(msg, jsonObj, name));
        String[] strSettingValue = MsgUtil.getStringArray(MsgUtil.<JSONArray>fromJSON(msg, jsonObj, value));
        // A missing names array returns without logging. An empty names array or a missing values
        // array is logged before returning.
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
                if (strSettingName[i].equals("null"))
                    continue;
                writeFileToCreateClockSettingsXmlFolder(strSettingName[i], strSettingValue[i]);
            }
        }
    }
    public void writeFileToCreateClockSettingsXmlFolder(String filename, String data) {
        // Clock setting XMLs go into the "create_clock_settings_xml" subfolder of the device data
        // path. The name check below is against that subfolder.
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

    public void addClocksOrderSetup(String packageName) {
        Log.i(TAG, "addClocksOrderSetup() - packageName : " + packageName);
        String connectedPeerId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String filename = ClockUtils.getWatchfacePrefFileName(connectedPeerId);
        boolean isRecentReorder = PrefUtils.getPreBooleanWithFilename(HMApplication.getAppContext(), connectedPeerId, filename, "isWatchSortByRecentsEnabled");
        Log.i(TAG, "addClocksOrderSetup() - isRecentReorder : " +isRecentReorder);
        boolean isSupportSortByRecents = StatusUtils.isSupportFeatureWearable(mDeviceId,"support.sortbyrecents");

        if(mDeviceSetup != null) {
            ArrayList<ClocksOrderSetup> clockorderlist = mDeviceSetup.getClocksOrderList();
            // With sort-by-recents enabled on a supporting or Gear Sport device, the new clock
            // goes to the head of the order. Otherwise it is appended at the end.
            if((ClockUtils.isGearSport(connectedPeerId) || isSupportSortByRecents) && isRecentReorder){
                clockorderlist.add(0, new ClocksOrderSetup(packageName));
            }else {
                clockorderlist.add(new ClocksOrderSetup(packageName));
            }
            setChangedClocksOrderSetup(clockorderlist);
        } else {
            Log.e(TAG, "mDeviceSetup is null!!!");
        }
    }
    public void removeClocksOrderSetup(String packageName) {
        boolean isFind = false;
        Log.i(TAG, "removeClocksOrderSetup() - packageName : " + packageName);
        if(mDeviceSetup != null) {
            ArrayList<ClocksOrderSetup> clockorderlist = mDeviceSetup.getClocksOrderList();
            for(ClocksOrderSetup order : clockorderlist) {
                if(order.getPackageName().equals(packageName)) {
                    isFind = true;
                    // Removing from the list inside the for-each is only valid because the loop
                    // breaks right after. Advancing the iterator after the removal would throw
                    // ConcurrentModificationException.
                    clockorderlist.remove(order);
                    Log.d(TAG, "remove [" + packageName + "] from ClocksOrderList");
                    break;
                }
            }
            // The hidden list is searched only when the package was not in the visible list. The
            // hidden list is pushed even if the package was not found there either.
            if(isFind)
                setChangedClocksOrderSetup(clockorderlist);
            else {
                ArrayList<ClocksOrderSetup> hiddenclockorderlist = mDeviceSetup.getHiddenClocksOrderList();
                // The same rule applies here: break immediately after remove to avoid advancing
                // the iterator.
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
     * The order matters here. The clock and wapp lists must be read first, because
     * restoreClockSettingsForUniqueType iterates mRestoreClockList. Any exception along the way is
     * only printed, and later steps are skipped.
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
            // The lists are read from getInternalPathForDeviceType. The per-clock setting and
            // result files are looked up under getInternalPathForDeviceTypeBackup.
            mRestoreClockList = ClockUtils.readClockListXML(BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext(),bnrManager) + "clocklist.xml");
            mRestoreWappList = new ArrayList<DetailedSetting>();

            readWappListXML(BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext(), bnrManager) + "wapplist.xml", mRestoreWappList);

            restoreClockSettingsForUniqueType(type);

            DeviceSetup setup = getDeviceSetup();
            if (setup!=null) {
                // Only the first clock whose shown state is true is sent as the idle clock.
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

        // A null mRestoreClockList means nothing is restored. It is filled only by
        // startRestoreAppSettings.
        if(mRestoreClockList!=null)
        {
            int size =mRestoreClockList.size();
            for(int i=0; i<size; i++)
            {
                String strClockName = mRestoreClockList.get(i).getClockName();
                String strClockPkg = mRestoreClockList.get(i).getPackageName();
                String strClockFileName = mRestoreClockList.get(i).getSettingFileName();
                String strType = mRestoreClockList.get(i).getClockType();

                File watchfaceSettingFile = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(HMApplication.getAppContext(), bnrManager)+strClockFileName);

                if(watchfaceSettingFile.exists())
                {
                    // The result file name is derived from the settings file name, for example
                    // "clock_settings.xml" becomes "clock_result.xml". If the name lacks
                    // "_settings.xml", split returns the whole name, so "abc.xml" becomes
                    // "abc.xml_result.xml".
                    String strResultFileName = strClockFileName.split("_settings.xml")[0]+"_result.xml";

                    File watchfaceResultFile = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(HMApplication.getAppContext(), bnrManager)+strResultFileName);
                    if (watchfaceResultFile.exists()) {
                        Log.d(TAG, "resultFile exist...");
                        Log.d(TAG, "Send Clock Setting...");
                        // Only "pre-unique" clocks are sent from this method. If both the setting
                        // and result files exist, a modify is sent. If only the setting file
                        // exists, nothing is sent.
                        if (strType.equals("pre-unique")) {
                            ClockSettingsJSONReceiver.getInstance().sendSettingResultXML_Modify(strType, strClockPkg, strClockName, strResultFileName, type);
                        }
                    }
                }
                else {
                    Log.d(TAG, "Clock Setting XML not exist..");
                    Log.d(TAG, "Request to add unique watchfaces..");
                    // When the setting file is missing, an install request is sent instead, using
                    // the setting file name rather than the result name.
                    if (strType.equals("pre-unique"))
                    {
                        ClockSettingsJSONReceiver.getInstance().sendSettingResultXML_Install(strType, strClockPkg, strClockName, strClockFileName, type);
                    }
                }
            }
        }
    }

    /**
     * Returns 0 only when a modify request was sent, and 1 in every other case, including when no
     * backup manager exists for the type.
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
            // This uses the same derivation as the unique path: "x_settings.xml" becomes
            // "x_result.xml".
            String strResultFileName =strClockFileName.split("_settings.xml")[0]+"_result.xml";
            Log.d(TAG, "clock setting result filename = " + strResultFileName);
            File watchfaceResultFile = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(HMApplication.getAppContext(),bnrManager)+strResultFileName);
            if (watchfaceResultFile.exists()) {
                Log.d(TAG, "resultFile exist...");
                Log.d(TAG, "Send Clock Setting...");
                // A modify is sent only for the two "pre-watchface" types, and that path alone
                // returns 0. Every other outcome returns 1.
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
     * Both paths are made canonical first, so ".." segments and symbolic links are resolved before
     * the prefix test. A name like "../x.xml" therefore lands outside dir and is rejected. A name
     * that resolves to dir itself is also rejected.
     */
    private static boolean isInsideFolder(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // The separator is appended so that a sibling folder sharing the prefix does not pass. For
        // example, with base "/data/dev1", the target "/data/dev10/a.xml" fails against
        // "/data/dev1/". Base already ends with a separator only when it is a root.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }
}
