package com.samsung.android.hostmanager.setup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Shared setup storage for one device: lists read through the device setup, plus files read from
 * under mDataFullPath.
 */
public abstract class SetupManager implements ISetupManager {
    private static final String TAG = SetupManager.class.getSimpleName();
    /**
     * Read by the list getters below.
     */
    private DeviceSetup mDeviceSetup = null;
    /**
     * Directory (with trailing separator) or path prefix that file names are appended to.
     */
    private String mDataFullPath = null;
    /**
     * Used only to identify the device in error logs.
     */
    private String mDeviceId;

    /**
     * Parses the settings XML from the stream and always closes that stream, so the caller must
     * not use it afterwards. The first element of each of the six tags is read. A missing tag, or
     * a clockcolor that is not an integer, throws inside the try, and null is returned.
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

            boolean smartRelayVal = getBooleanValFromString(smartRelay);
            boolean alwaysOnClockVal = getBooleanValFromString(alwaysOnClock);
            boolean musicControllerVal = getBooleanValFromString(musicController);
            int clockColorVal = Integer.parseInt(clockColor);
            boolean contactsVal = getBooleanValFromString(contacts);
            boolean logsVal = getBooleanValFromString(logs);

            result = new SettingsSetup();
            result.initSettingsSetup(smartRelayVal, alwaysOnClockVal, musicControllerVal, clockColorVal, contactsVal, logsVal);
            Log.d(TAG, "parseSettingsInfo() smartRelayVal : " + smartRelayVal + ", alwaysOnClockVal : " + alwaysOnClockVal
                    + ", musicControllerVal : " + musicControllerVal + ", clockColorVal : " + clockColorVal
                    + ", contactsVal : " + contactsVal + ", contactsVal : " + contactsVal + ", logsVal : " + logsVal);
            // The wear on/off flag comes from preferences, not from the XML.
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
     * Like the other list getters below, this returns null rather than an empty list when no
     * device setup is held after the getDeviceSetup() call.
     */
    @Override
    public ArrayList<ClocksSetup> getClockSetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getClockSetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getClocksSetupList() : null;
    }

    @Override
    public ArrayList<MyWidgetsSetup> getMyWidgetsSetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getMyWidgetsSetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getWidgetSetupList() : null;
    }

    @Override
    public ArrayList<WidgetOrderList> getWidgetOrderList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getWidgetOrderList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getWidgetOrderList() : null;
    }

    @Override
    public ArrayList<MyAppsSetup> getMyAppsSetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getMyAppsSetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getMyAppsList() : null;
    }

    @Override
    public ArrayList<ClocksOrderSetup> getClockOrderSetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getClockOrderSetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getClocksOrderList() : null;
    }

    @Override
    public ArrayList<ClocksOrderSetup> getHiddenClockOrderSetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getClockOrderSetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getHiddenClocksOrderList() : null;
    }

    @Override
    public ArrayList<FontsSetup> getFontsSetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getFontsSetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getFontsList() : null;
    }

    @Override
    public ArrayList<TTSSetup> getTTSSetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getTTSSetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getTTSList() : null;
    }

    @Override
    public ArrayList<IMESetup> getIMESetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getIMESetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getIMEList() : null;
    }

    @Override
    public ArrayList<AppsOrderSetup> getAppsOrderSetupList() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getAppsOrderSetupList() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getAppsOrderList() : null;
    }

    /**
     * Returns null when no device setup is held.
     */
    @Override
    public SettingsSetup getSettingsSetup() {
        if (mDeviceSetup == null) {
            getDeviceSetup();
        }
        Log.d(TAG, "getSettingsSetup() - mDeviceSetup : " + mDeviceSetup);
        return (mDeviceSetup != null) ? mDeviceSetup.getSettings() : null;
    }

    @Override
    public byte[] getImageByteArray(String imgFileName) {
        // The name is joined by plain string concatenation, so mDataFullPath must already carry
        // its trailing separator or file-name prefix.
        File file = new File(mDataFullPath + imgFileName);
        Log.d(TAG, "getImageByteArray() mDataFullPath = " + mDataFullPath
                + " imgFileName = " + imgFileName);
        byte[] imgData = null;
        int imgFisSize = 0;
        // When the file is outside the data directory or missing, imgData stays null and
        // imgFisSize stays 0. The re-encode below is then skipped and null is returned.
        if (isInDataPath(file) && file.exists()) {
            Log.d(TAG, "getImageByteArray() " + file.getAbsolutePath() + " exists..");
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(file));
                // The buffer is sized from available(). imgFisSize records how many bytes the
                // single read actually filled.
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
        // Files over 1,000,000 bytes are decoded and re-encoded as PNG before being returned.
        // Smaller files are returned byte for byte. PNG is lossless, so the quality argument of
        // 100 has no effect.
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

    @Override
    public String getAppSettingString(String settingFileName) {
        Log.d(TAG, "getAppSettingString()  settingFileName = " + settingFileName);
        File file = new File(mDataFullPath + settingFileName);
        InputStream in = null;
        FileInputStream fis = null;
        StringBuilder sb = null;
        try {
            // A missing file, or one outside the data directory, leaves sb null, so the method
            // returns null.
            if (!isInDataPath(file) || !file.exists()) {
                Log.e(TAG, "Not exists settingFile!!!");
            } else {
                fis = new FileInputStream(file);
                in = new BufferedInputStream(fis);

                int isSize = in.available();
                // The limit is 10,000,000 bytes, measured by available(). Anything larger is
                // closed and rejected with null without being read.
                if (isSize > 10000 * 1000) {
                    Log.e(TAG, "getAppSettingString() InputStream too large !!!!!! Failed to load appsetting to plugin... returning null. isSize = " + isSize);
                    Log.e(TAG, "getAppSettingString() InputStream too large !!!!!! Failed to load appsetting to plugin... returning null. isSize = " + isSize);
                    Log.e(TAG, "getAppSettingString() InputStream too large !!!!!! Failed to load appsetting to plugin... returning null. isSize = " + isSize);
                    in.close();
                    fis.close();
                    return null;
                }

                int r = 0;
                // The buffer matches the reported size, so the loop normally ends after one full
                // read. For an empty file the buffer has length 0, read returns 0 at once, and the
                // result is "" rather than null.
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
     * Checks that a file resolves, after canonicalisation, to somewhere under the data directory.
     * When mDataFullPath ends with a separator, that directory is the base. Otherwise it is read
     * as a directory plus a file-name prefix, so its parent is the base: "/d/x/dev_" gives "/d/x".
     * A null or empty path falls back to the working directory.
     */
    private boolean isInDataPath(File file) {
        String base = (mDataFullPath == null) ? "" : mDataFullPath;
        File baseDir;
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
            // The trailing separator keeps a sibling such as "/d/xy/a.png" from matching the base
            // "/d/x". Canonical paths make "/d/x/../y/a.png" compare as "/d/y/a.png", which is
            // rejected.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Like the other setters below, this only logs an error and does nothing when getDeviceSetup()
     * returns null.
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

    @Override
    public void setChangedClocksOrderSetup(ArrayList<ClocksOrderSetup> clockOrderList) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setChangedClocksOrderSetup() deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }
        deviceSetup.changeClockOrderList(clockOrderList);
    }
    
    @Override
    public void setChangedhiddenClocksOrderSetup(ArrayList<ClocksOrderSetup> clockOrderList) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setChangedClocksOrderSetup() deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }
        deviceSetup.changehiddenClockOrderList(clockOrderList);
    }

    @Override
    public void setChangedMyAppSetup(ArrayList<MyAppsSetup> myAppsList) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setChangedMyAppSetup() deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }
        deviceSetup.changeMyAppList(myAppsList);
    }

    @Override
    public void setChangedAppsOrderSetup(ArrayList<AppsOrderSetup> appsOrderList) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setChangedAppsOrderSetup() deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }
        deviceSetup.changeAppsOrderList(appsOrderList);
    }

    @Override
    public void setChangedWidgetsOrderSetup(ArrayList<WidgetOrderList> widgetOrderList) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setChangedWidgetsOrderSetup() deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }
        deviceSetup.changeWidgetsOrderList(widgetOrderList);
    }

    @Override
    public void setChangedFontSetup(ArrayList<FontsSetup> fontList) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setChangedFontSetup() deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }
        deviceSetup.changeFontsList(fontList);
    }

    @Override
    public void setChangedTTSSetup(ArrayList<TTSSetup> ttsList) {
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "setChangedTTSSetup() deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }
        deviceSetup.changeTTSList(ttsList);
    }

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
     * The setting is saved first and the in-memory settings are updated second.
     */
    @Override
    public void setChangedSettingsSetup(final String key, final String value) {
        saveSetting(key, value);
        updateSettingsSetup(key, value);
    }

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

    @Override
    public boolean saveAppsOrderXML() throws Exception {
        // Any existing apps_order.xml is deleted before the device setup is checked. A false
        // return for a null setup therefore leaves no file at all.
        File settingsXmlFile = new File(mDataFullPath + "apps_order.xml");
        if (settingsXmlFile.exists()) {
            boolean delCheck = settingsXmlFile.delete();
            FileDeleteLog.d(TAG, "file deleted:" + settingsXmlFile.getAbsolutePath() + " delcheck:" + delCheck);
        }

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document document = db.newDocument();
        // Output shape: <data> holding one <item> per entry, each with <packageName> and
        // <className>. An empty list writes just an empty <data>.
        Element root = document.createElement("data");
        document.appendChild(root);
            
        DeviceSetup deviceSetup = getDeviceSetup();
        if (deviceSetup == null) {
            Log.e(TAG, "saveAppsOrderXML() cannot save apps_order.xml.. deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return false;
        }
        ArrayList<AppsOrderSetup> appsOrderList = deviceSetup.getAppsOrderList();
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
        // Parser and transformer failures propagate to the caller. The return value only reports
        // whether the file exists after writing.
        transformer.transform(source, result);
        return settingsXmlFile.exists();
    }

}
