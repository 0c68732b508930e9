package com.samsung.android.hostmanager.setup;
import android.os.Bundle;
import android.os.Message;
import com.samsung.android.hostmanager.HMApplication;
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
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class SetupManager implements ISetupManager {
    private static final String TAG = SetupManager.class.getSimpleName();

    private String mDeviceId;
    private String mDataFullPath = null;
    /**
    * Wapp settings to restore
    */
    private ArrayList<DetailedSetting> mRestoreWappList;

    private static class DetailedSetting {
        /**
         * Application package name
         */
        public String packageName;

        /**
         * Application name
         */
        public String appName;

        /**
         * Clock type
         */
        public String clockType;

        /**
         * Setting file name
         */
        public String settingFileName;
    }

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
     * Makes the file readable and writable by everyone
     *
     * @param file File to update permissions
     */
    private static void updateFilePermissionsAsReadWrite(final File file) {
        // Allow outside apps to read and write the file
        if (!file.canRead() || !file.canWrite()) {
            Log.d(TAG, "updateFilePermission : " + file.getAbsolutePath());
            try {
                file.setReadable(true, false);
                file.setWritable(true, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            }

        } else {
            Log.d(TAG, "updateFilePermission : " + file.getAbsolutePath() + " " +
                    "already proper ");
        }
    }

    public class DeviceSetup {

        private SettingsSetup mSettingsSetup;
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

        protected DeviceSetup() {
        }

        /**
         * @brief Reads the given setup XML file from the data path and stores the parsed data.
         */
        public void setSetupDataFromFile(String fn) {
            if ((fn == null) || (fn.length() < 1)) {
                Log.e(TAG, "setSetupDataFromFile() fn is " + fn +"... wrong function call!!");
                return;
            }

            int requestType = -1;
            if (mDeviceId != null && mDataFullPath == null) {
                com.samsung.android.hostmanager.log.Log.e(TAG, "mDataFullPath is null!!!");
                String deviceType = StatusUtils.getDeviceType(mDeviceId);
                setDeviceType(deviceType);
            }
            File file = new File(mDataFullPath+fn);
            Log.d(TAG, "setSetupDataFromFile() - file = " +mDataFullPath+fn );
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

                        case "widgetlist.xml":
                        requestType = 7;

                        default:
                        //Ignore
                    }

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

                        case 0:
                            mClocksSetupList = ClockUtils.readClockListXML(mDataFullPath+fn);
                            Bundle bundle = new Bundle();
                            bundle.putString("deviceId", mDeviceId);
                            Message msg = HMSetupHandler.getInstance().obtainMessage(1005);
                            msg.setData(bundle);
                            HMSetupHandler.getInstance().sendMessage(msg);
                            break;

                        case 6:
                            mSettingsSetup = parseSettingsInfo(bufferedInputStream);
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

        protected SettingsSetup getSettings() {
            return mSettingsSetup;
        }

        protected void setSettings(SettingsSetup setup) {
            Log.d(TAG, "setSettings : " + setup);
            mSettingsSetup = setup;
        }

        protected void setClocksSetupList(ArrayList<ClocksSetup> clocksList) {
            Log.i(TAG, "setClocksSetupList()");
            mClocksSetupList = clocksList;
        }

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

        protected void removehiddenClocksOrderList() {

            if (mHiddenClocksOrderSetupList != null)
                mHiddenClocksOrderSetupList.clear();
            Log.d(TAG, "removeClocksOrderList() mDeviceID = " + mDeviceId);
        }

        protected void removeSettings() {
            mSettingsSetup = null;
            Log.d(TAG, "removeSettings() mDeviceID = " + mDeviceId + " ,mSettingsSetup = " + mSettingsSetup);
        }
    }
}
