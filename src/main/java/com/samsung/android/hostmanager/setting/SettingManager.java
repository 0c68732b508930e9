/*
 * Keeps per-device XML copies of a wearable's settings in the app's files folder and mirrors
 * changes in both directions. Reads go through the get methods: each resolves the shared folder
 * path and hands the file to SettingParser. Local edits enter through updateXML with a numeric
 * type code. They rewrite one element, attribute or list in the XML through the DOM, then send a
 * JSON message through JSONSender. Messages from the wearable enter through update, which maps
 * category and action onto the same file operations and posts result codes to HMSettingHandler or
 * HMSetupHandler. All paths hang off mDataFullPath, so setType, writeXml, deleteXml or type 114
 * must set it before any file is touched.
 */
package com.samsung.android.hostmanager.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.Accessibility;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.AppsSetting;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.DisplaySetting;
import com.samsung.android.hostmanager.aidl.QuickSettingItem;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.aidl.TTSSettings;
import com.samsung.android.hostmanager.aidl.WatchfaceSetting;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IStatusManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.service.HMSettingHandler;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setting.parser.SettingParser;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Process-wide singleton whose only mutable state is mDataFullPath. Every path helper appends a
 * bare file name to that field, so the field must end with a separator.
 */
public class SettingManager {
    private static final String TAG = SettingManager.class.getSimpleName();
    /**
     * Folder of the current device's XML files, ending in File.separator. It stays null until
     * setDeviceType first runs, and every caller of the singleton shares it.
     */
    private String mDataFullPath = null;

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this nested
     * class, with no explicit locking.
     */
    private static class SingleTonHolder {
        public static final SettingManager INSTANCE = new SettingManager();
    }

    public static SettingManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    private SettingManager() {
    }

    /**
     * Builds the folder from the files directory, a separator, the string from
     * CommonUtils.getAddressPath, the given id and a trailing separator. Callers pass
     * StatusUtils.getDeviceType output, not the raw connected id. For example, files dir F,
     * address part A and type T give F + "/" + A + T + "/".
     */
    private void setDeviceType(String deviceId) {
        mDataFullPath = HMApplication.getAppContext().getFilesDir().getAbsolutePath() + File.separator
                + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + deviceId + File.separator;
    }

    /**
     * Deletes the eight setting and backup files one by one. appSetting.xml and
     * watchfaceSetting.xml are not among them, so those copies survive a reset.
     */
    public void reset() {
        deleteXml("sound_setting.xml");
        deleteXml("display_setting.xml");
        deleteXml("advanced_features.xml");
        deleteXml("accessibility.xml");
        deleteXml("accessibility_backup.xml");
        deleteXml("quickSetting.xml");
        deleteXml("samsungKeyboard.xml");
        deleteXml("ttsSettings.xml");
    }

    /**
     * Replaces one setting file with data, or removes it when data is null or empty. Callers such
     * as update's fullsync branch rely on that removal, so that a later read finds no file.
     */
    public void writeXml(String fileName, String data) {
        String deviceType;

        // Re-derives the folder from the currently connected device on every write, so the file
        // lands in that device's folder. With no device connected, the previous folder is reused.
        String wearableDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        if (wearableDeviceId != null) {
            deviceType = StatusUtils.getDeviceType(wearableDeviceId);
            setDeviceType(deviceType);
        }

        String filName = mDataFullPath + fileName;
        Log.d(TAG, "writeXml() - file full path : " + filName + " / data : " + data);

        try {
            File file = new File(mDataFullPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File fileName2 = new File(file.getAbsolutePath() + "/" + fileName);
            // TextUtils.isEmpty is true for both null and "", and either one means "delete the
            // local copy".
            if (TextUtils.isEmpty(data)) {
                if (fileName2.exists()) {
                    boolean del = fileName2.delete();
                    FileDeleteLog.d(TAG, " writeXml() deleted:" + fileName2.getAbsolutePath() + " delcheck:" + del);
                }
            } else {
                // FileOutputStream truncates, so the whole file is replaced, not appended to.
                // String.getBytes uses the platform default charset. Any IOException is printed
                // and swallowed, so the caller gets no failure signal.
                FileOutputStream fos = new FileOutputStream(fileName2);
                OutputStream os = new BufferedOutputStream(fos);
                try {
                    os.write(data.getBytes());
                    os.flush();
                } finally {
                    os.close();
                }
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one setting file after refreshing the folder the same way writeXml does. The folder
     * is created first when absent, and a file that is already gone is not an error.
     */
    private void deleteXml(String fileName) {
        String wearableDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        if (wearableDeviceId != null) {
            String deviceType = StatusUtils.getDeviceType(wearableDeviceId);
            setDeviceType(deviceType);
        }
        File file = new File(mDataFullPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File xmlFile = new File(file.getAbsolutePath() + "/" + fileName);
        if (xmlFile.exists()) {
            boolean del = xmlFile.delete();
            FileDeleteLog.d(TAG, " deleteXml() deleted:" + xmlFile.getAbsolutePath() + " delcheck:" + del);
        }
    }

    /**
     * Sets the folder only while mDataFullPath is still null. After that, readers keep using
     * whatever folder was last set, even if another device has since connected; only writeXml,
     * deleteXml and type 114 replace it.
     */
    private void setType() {
        String wearableDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        if (mDataFullPath == null) {
            setDeviceType(StatusUtils.getDeviceType(wearableDeviceId));
        }
    }

    /**
     * Like every getter below, this resolves the folder lazily and leaves the parsing of the file,
     * including what an absent file yields, to SettingParser.
     */
    public SoundSetting getSoundSetting() {
        setType();

        String filName = mDataFullPath + "sound_setting.xml";
        return SettingParser.getInstance().getSoundSetting(filName);
    }

    public DisplaySetting getDisplaySetting() {
        setType();

        String filName = mDataFullPath + "display_setting.xml";
        return SettingParser.getInstance().getDisplaySetting(filName);
    }

    public AdvancedFeatures getAdvancedFeatures() {
        setType();

        String filName = mDataFullPath + "advanced_features.xml";
        return SettingParser.getInstance().getAdvancedFeatures(filName);
    }

    public SamsungKeyboard getSamsungKeyboard() {
        setType();

        String filName = mDataFullPath + "samsungKeyboard.xml";
        return SettingParser.getInstance().getSamsungKeyboard(filName);
    }

    public Accessibility getAccessibility() {
        setType();

        String filName = mDataFullPath + "accessibility.xml";
        return SettingParser.getInstance().getAccessibility(filName);
    }

    public List<QuickSettingItem> getQuickSetting() {
        setType();

        String filName = mDataFullPath + "quickSetting.xml";
        return SettingParser.getInstance().getQuickSetting(filName);
    }

    public TTSSettings getTTSSettings() {
        setType();

        String filName = mDataFullPath + "ttsSettings.xml";
        return SettingParser.getInstance().getTTSSettings(filName);
    }

    /**
     * True only when the parser reports exactly "2x3". Calling equals on the literal makes a null
     * type give false, not an exception.
     */
    public boolean isSupport2X3Type() {
        setType();

        String fileName = mDataFullPath + "quickSetting.xml";
        String type = SettingParser.getInstance().getQuickSettingType(fileName);
        return "2x3".equals(type);
    }

    /**
     * The app and watch face getters read files that reset() never deletes. Only a "restricted"
     * message for their category, or an empty fullsync, removes them.
     */
    public AppsSetting getAppsSetting() {
        setType();

        String filName = mDataFullPath + "appSetting.xml";
        return SettingParser.getInstance().getAppsSetting(filName);
    }

    public WatchfaceSetting getWatchfaceSetting() {
        setType();

        String filName = mDataFullPath + "watchfaceSetting.xml";
        return SettingParser.getInstance().getWatchfaceSetting(filName);
    }

    /**
     * Dispatches a UI or internal request by type code. Codes 1, 11, 21, 41, 81, 91, 101 and 111
     * rewrite element text. Codes 4, 14, 24, 44, 82, 89 and 92 rewrite an attribute. The remaining
     * listed codes only send a message, request resources, reset the folder or query DND state.
     * Any other code, including the 70 that update() uses for quick settings, returns false.
     */
    public boolean updateXML(Context context, int type, String tag, String parentTag, String attribute, String data, int checkParsing) {
        switch (type) {
            case 1:
                // checkParsing is passed straight through, so the caller decides whether the
                // change is sent to the wearable and whether DND is synced.
                return updateElement(context, "soundSetting", "changed", tag, parentTag, data, checkParsing);
            case 4:
                return updateAttribute("soundSetting", "changed", tag, parentTag, attribute, data, checkParsing, true);
            case 5:
                // getCategroy maps "soundSetting" to "sound". The prelisten message therefore
                // carries category "sound", plus tag, parent tag and the data as its value.
                sendToWMS(getCategroy("soundSetting"), "prelisten", tag, parentTag, null, data);
                return true;
            case 6:
                // Send-only cases pass data as the action and no value. The JSON then carries just
                // msgId, category and action.
                sendToWMS("sound", data, null, null, null, null);
                return true;
            case 11:
                return updateElement(context, "displaySetting", "changed", tag, parentTag, data, checkParsing);
            case 14:
                return updateAttribute("displaySetting", "changed", tag, parentTag, attribute, data, checkParsing, true);
            case 15:
                sendToWMS("display", data, null, null, null, null);
                return true;
            case 21:
                return updateElement(context, "advancedFeatures", "changed", tag, parentTag, data, checkParsing);
            case 24:
                return updateAttribute("advancedFeatures", "changed", tag, parentTag, attribute, data, checkParsing, true);
            case 25:
            case 26:
                sendToWMS("advancedfeatures", data, null, null, null, null);
                return true;
            case 27:
                // A checkParsing of -1 matches none of the 0, 1 or 2 branches in updateElement.
                // The advanced features file is rewritten with no message and no DND sync.
                return updateElement(context, "advancedFeatures", "changed", tag, parentTag, data, -1);
            case 30:
                // A null category leaves the "category" key out of the JSON, and sendToWMS falls
                // back to its default package.
                sendToWMS(null, data, null, null, null, null);
                return true;
            case 31:
                sendToWMS("all", data, null, null, null, null);
                return true;
            case 41:
                return updateElement(context, "accessibilitySetting", "changed", tag, parentTag, data, checkParsing);
            case 44:
                return updateAttribute("accessibilitySetting", "changed", tag, parentTag, attribute, data, checkParsing, true);
            case 45:
                sendToWMS("accessibility", data, null, null, null, null);
                return true;
            case 46:
                // A checkParsing of 3 likewise only rewrites the accessibility file, without
                // sending anything.
                return updateElement(context, "accessibilitySetting", "changed", tag, parentTag, data, 3);
            case 51:
            case 52:
            case 53:
                sendToWMS("accessibility", data, null, null, null, null);
                return true;
            case 64:
                // Attaches the full current accessibility.xml text as the value. If the file is
                // missing, readXml yields "".
                sendToWMS("accessibility", data, null, null, null, readXml("accessibilitySetting"));
                return true;
            case 65:
                // Quick settings are read through the "editQuickSettings" parsing type, the only
                // key getFilePath maps to quickSetting.xml.
                sendToWMS("quickSetting", data, null, null, null, readXml("editQuickSettings"));
                return true;
            case 71:
                sendToWMS("quickSetting", data, null, null, null, null);
                return true;
            case 81:
                return updateElement(context, "samsungKeyboard", "changed", tag, parentTag, data, checkParsing);
            case 82:
                return updateAttribute("samsungKeyboard", "changed", tag, parentTag, attribute, data, checkParsing, true);
            case 85:
            case 86:
            case 87:
            case 88:
                sendToWMS("samsungKeyboard", data, null, null, null, null);
                return true;
            case 89:
                // Same rewrite as 82, but the false flag keeps updateAttribute from sending,
                // whatever checkParsing is.
                return updateAttribute("samsungKeyboard", "changed", tag, parentTag, attribute, data, checkParsing, false);
            case 91:
                return updateElement(context, "ttsSettings", "changed", tag, parentTag, data, checkParsing);
            case 92:
                return updateAttribute("ttsSettings", "changed", tag, parentTag, attribute, data, checkParsing, true);
            case 93:
                // Codes 93 and 94 fix the action and carry data as the value, while 95 passes data
                // as the action itself.
                sendToWMS("ttsSettings", "download_start", null, null, null, data);
                return true;
            case 94:
                sendToWMS("ttsSettings", "update_start", null, null, null, data);
                return true;
            case 95:
                sendToWMS("ttsSettings", data, null, null, null, null);
                return true;
            case 101:
                return updateElement(context, "appSetting", "changed", tag, parentTag, data, checkParsing);
            case 102:
                sendToWMS("appSetting", data, null, null, null, null);
                return true;
            case 111:
                return updateElement(context, "watchface", "changed", tag, parentTag, data, checkParsing);
            case 112:
                sendToWMS("watchface", data, null, null, null, null);
                return true;
            case 113:
                // Returns true as soon as the request or cleanup has been started; the method's
                // own outcome is not reported.
                requestSettingResource();
                return true;
            case 114:
                // Unlike setType, this overwrites the folder even when one is already set.
                String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                // The connected id is passed through StatusUtils.getDeviceType first, as writeXml
                // and deleteXml do.
                setDeviceType(StatusUtils.getDeviceType(connectedDeviceId));
                return true;
            case 200:
                sendToWMS("all", data, null, null, null, null);
                return true;
            case 300:
                // Codes 300 and 301 return SyncDNDManager's answer instead of a success flag.
                return SyncDNDManager.getInstance().isSyncDoNotDisturbOn(context);
            case 301:
                return SyncDNDManager.getInstance().isSupportSyncDoNotDisturb(context);
            case 302:
                sendToWMS("advancedfeatures", "changed_dnd_duration", null, null, null, data);
                return true;
            default:
                break;
        }
        // Reached only by codes with no case above.
        return false;
    }

    /**
     * Only sound, display, advanced features, accessibility and quick settings (65) take list
     * updates. Other types return false without touching any file.
     */
    public boolean updateXML(int type, String nodeName, String parentNodeName, ArrayList<String> data) {
        switch (type) {
            case 1://sound
                return updateList("soundSetting", nodeName, parentNodeName, data);
            case 11://display
                return updateList("displaySetting", nodeName, parentNodeName, data);
            case 21://advanced features
                return updateList("advancedFeatures", nodeName, parentNodeName, data);
            case 41://accessibility
                return updateList("accessibilitySetting", nodeName, parentNodeName, data);
            case 65://quick settings: the panel's items, in order
                return updateQuickSetting(data);
            default:
                break;
        }
        return false;
    }

    /**
     * Maps a parsing type to its file under mDataFullPath, without resolving the folder first. An
     * unknown type gives "", so the update methods see a nonexistent file and return true
     * untouched, and readXml returns "".
     */
    private String getFilePath(String parsingType) {
        String filPath = "";
        if (parsingType.equals("soundSetting")) {
            filPath = mDataFullPath + "sound_setting.xml";
        } else if (parsingType.equals("displaySetting")) {
            filPath = mDataFullPath + "display_setting.xml";
        } else if (parsingType.equals("advancedFeatures")) {
            filPath = mDataFullPath + "advanced_features.xml";
        } else if (parsingType.equals("accessibilitySetting")) {
            filPath = mDataFullPath + "accessibility.xml";
        } else if (parsingType.equals("editQuickSettings")) {
            filPath = mDataFullPath + "quickSetting.xml";
        } else if (parsingType.equals("samsungKeyboard")) {
            filPath = mDataFullPath + "samsungKeyboard.xml";
        } else if (parsingType.equals("ttsSettings")) {
            filPath = mDataFullPath + "ttsSettings.xml";
        } else if (parsingType.equals("appSetting")) {
            filPath = mDataFullPath + "appSetting.xml";
        } else if (parsingType.equals("watchface")) {
            filPath = mDataFullPath + "watchfaceSetting.xml";
        }

        return filPath;
    }

    // Setting files never need a DTD, so doctype declarations are refused where the parser supports it
    private DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // A parser without that feature throws here, and entity references are then left
            // unexpanded instead.
            dbf.setExpandEntityReferences(false);
        }
        return dbf;
    }

    // checkParsing: 0 sends to the wearable and syncs DND, 2 only sends, 1 only syncs DND
    private boolean updateElement(Context context, String parsingType, String mode, String nodeName, String parentNodeName, String data, int checkParsing) {
        File f = new File(getFilePath(parsingType));
        // With no local copy there is nothing to edit: the method returns true and sends nothing.
        if (f.exists()) {
            InputStream is = null;
            try {
                DocumentBuilderFactory dbf = newDocumentBuilderFactory();
                DocumentBuilder db = dbf.newDocumentBuilder();
                is = new BufferedInputStream(new FileInputStream(f));
                Document doc = db.parse(is);

                // getElementsByTagName searches the whole document in order. Checking the parent's
                // name tells apart elements with the same tag under different parents, and every
                // match is updated, not only the first.
                NodeList nodeList = doc.getElementsByTagName(nodeName);
                Element element = null;

                for (int i = 0; i < nodeList.getLength(); i++) {
                    element = (Element) nodeList.item(i);
                    if (parentNodeName.equals(element.getParentNode().getNodeName())) {
                        element.setTextContent(data);
                    }
                }

                TransformerFactory factory = TransformerFactory.newInstance();
                Transformer transformer = factory.newTransformer();
                DOMSource source = new DOMSource(doc);
                StreamResult result = new StreamResult(f);
                // An identity Transformer serialises the edited DOM. StreamResult(f) replaces the
                // file that was just read.
                transformer.transform(source, result);

            } catch (ParserConfigurationException pce) {
                pce.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // These steps run in finally, so they happen after a caught failure too, while the
                // false return from the catch still stands.
                if (checkParsing == 0) {
                    sendToWMS(getCategroy(parsingType), mode, nodeName, parentNodeName, null, data);
                    // Schedule fields (day, enabled, startTime, endTime) of advanced features
                    // outside dndTurnOnNow trigger a DND sync on API 24 and up.
                    // dndTurnOnNow/enabled instead sets DND on the phone on API 23 and up. That
                    // second test does not check the parsing type. For example, tag "enabled"
                    // under "dndTurnOnNow" fails the first test on its parent and takes the second
                    // branch.
                    if (parsingType.equals("advancedFeatures") && !parentNodeName.equals("dndTurnOnNow") &&
                            (nodeName.equals("day") || nodeName.equals("enabled")
                                    || nodeName.equals("startTime") || nodeName.equals("endTime"))) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            SyncDNDManager.getInstance().syncDoNotDisturb(context, 1);
                        }
                    } else if (parentNodeName.equals("dndTurnOnNow") && nodeName.equals("enabled")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            SyncDNDManager.getInstance().setDnDTurnOnNowOnPhone(context);
                        }
                    }
                } else if (checkParsing == 2) {
                    sendToWMS(getCategroy(parsingType), mode, nodeName, parentNodeName, null, data);
                } else if (checkParsing == 1) {
                    // Same DND handling as the 0 case, without the message to the wearable.
                    if (parsingType.equals("advancedFeatures") && !parentNodeName.equals("dndTurnOnNow") &&
                            (nodeName.equals("day") || nodeName.equals("enabled")
                                    || nodeName.equals("startTime") || nodeName.equals("endTime"))) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            SyncDNDManager.getInstance().syncDoNotDisturb(context, 1);
                        }
                    } else if (parentNodeName.equals("dndTurnOnNow") && nodeName.equals("enabled")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            SyncDNDManager.getInstance().setDnDTurnOnNowOnPhone(context);
                        }
                    }
                }
            }
        }
        return true;
    }

    private boolean updateInputLanguage(Context context, String pathType, String mode, String nodeName, String parentNodeName, String languageInfo, int checkParsing) {
        File f = new File(getFilePath(pathType));
        if (f.exists()) {
            InputStream is = null;
            try {
                DocumentBuilderFactory dbf = newDocumentBuilderFactory();
                DocumentBuilder db = dbf.newDocumentBuilder();
                is = new BufferedInputStream(new FileInputStream(f));
                Document doc = db.parse(is);

                NodeList nodeList = doc.getElementsByTagName(nodeName);
                Element element = null;

                JSONObject jsonObj = new JSONObject(languageInfo);
                String activate = jsonObj.getString("activate");
                String languageName = jsonObj.getString("name");

                for (int i = 0; i < nodeList.getLength(); i++) {
                    element = (Element) nodeList.item(i);
                    if (parentNodeName.equals(element.getParentNode().getNodeName())) {
                        if (element.getTextContent().equals(languageName)) {
                            element.setAttribute("activate", activate);
                        }
                    }
                }

                TransformerFactory factory = TransformerFactory.newInstance();
                Transformer transformer = factory.newTransformer();
                DOMSource source = new DOMSource(doc);
                StreamResult result = new StreamResult(f);
                transformer.transform(source, result);

            } catch (JSONException je) {
                je.printStackTrace();
                return true;
            } catch (ParserConfigurationException pce) {
                pce.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (checkParsing == 0) {
                    sendToWMS(getCategroy(pathType), mode, nodeName, parentNodeName, null, languageInfo);
                }
            }
        }
        return true;
    }

    /**
     * Sets an attribute on matching elements, and for three node names also their text, then
     * writes the file back. Success and failure return as in updateElement. A message goes out
     * only when checkParsing is 0 and the sendToWMS flag is set.
     */
    private boolean updateAttribute(String parsingType, String mode, String nodeName, String parentNodeName, String attribute,
                                    String data, int checkParsing, boolean sendToWMS) {
        File f = new File(getFilePath(parsingType));
        if (f.exists()) {
            InputStream is = null;
            // attribute reported to the wearable; for handwriting it is rebuilt from the JSON values
            String sendAttribute = attribute;
            try {
                DocumentBuilderFactory dbf = newDocumentBuilderFactory();
                DocumentBuilder db = dbf.newDocumentBuilder();
                is = new BufferedInputStream(new FileInputStream(f));
                Document doc = db.parse(is);

                NodeList nodeList = doc.getElementsByTagName(nodeName);
                Element element = null;

                // Generic case: the attribute argument is the attribute name and data is its
                // value.
                String attributeName = attribute;
                String attributeValue = data;
                String handWritingOn = "true";
                String subLabel = "";

                // For these nodes the attribute argument is name="value". For example,
                // enabled="true" splits on "=" into name "enabled" and value "true" once the
                // quotes are stripped. An argument without "=" throws on index 1 and the method
                // returns false.
                if ("keyboardList".equals(parentNodeName) || "autoSpacing".equals(nodeName)
                        || "downloadedLanguages".equals(parentNodeName) || "keytapSound".equals(nodeName)) {
                    // attribute arrives as name="value"
                    String[] splitData = attribute.split("=");
                    attributeName = splitData[0];
                    attributeValue = splitData[1].replace("\"", "");
                } else if ("handWriting".equals(nodeName)) {
                    // handWriting updates two attributes at once, enabled and sub-label, so their
                    // values are parsed apart from the generic pair.
                    String[] splitData = null;
                    if (checkParsing == 0) {
                        // From the UI (checkParsing 0) the attribute is JSON.
                        // {"enabled":false,"sub-label":"x"} gives handWritingOn "false" and
                        // sendAttribute enabled="false" sub-label="x". A non-string sub-label
                        // fails the cast and the method returns false.
                        JSONObject jsonObj = new JSONObject(attribute);
                        handWritingOn = String.valueOf(jsonObj.get("enabled"));
                        subLabel = (String) jsonObj.get("sub-label");
                        sendAttribute = new StringBuilder().append("enabled").append("=").append("\"")
                                .append(handWritingOn).append("\"").append(" ").append("sub-label")
                                .append("=").append("\"").append(subLabel).append("\"").toString();
                    } else {
                        //	handWriting enabled="true" sub-label="..."
                        splitData = attribute.split("=");
                        // Splitting enabled="true" sub-label="x" on "=" gives three parts. The
                        // second contains "true", so handWritingOn is "true", and the third loses
                        // its quotes to give "x". With fewer than two "=" the index throws and
                        // false is returned.
                        handWritingOn = splitData[1] != null
                                ? String.valueOf(splitData[1].contains(String.valueOf(true))) : "true";
                        if (splitData[2] != null) {
                            subLabel = splitData[2].replace("\"", "").trim();
                        }
                    }
                }

                Log.d(TAG, new StringBuilder().append("updateKeyboardSettings enabled : ").append(handWritingOn)
                        .append(" // subLabel : ").append(subLabel).toString());
                Log.d(TAG, "updateKeyboardSettings attribute : " + attributeName + "// value : " + attributeValue);

                // downloadedLanguages elements are chosen by text equal to data, and keyboardList
                // elements by a uuid attribute equal to data. In both, data is only the key and is
                // not stored. handWriting sets both parsed attributes, and anything else gets the
                // generic pair.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    element = (Element) nodeList.item(i);
                    if (parentNodeName.equals(element.getParentNode().getNodeName())) {
                        if ("downloadedLanguages".equals(parentNodeName)) {
                            if (data.equals(element.getTextContent())) {
                                element.setAttribute(attributeName, attributeValue);
                            }
                        } else if ("keyboardList".equals(parentNodeName)) {
                            if (data.equals(element.getAttribute("uuid"))) {
                                element.setAttribute(attributeName, attributeValue);
                            }
                        } else if ("handWriting".equals(nodeName)) {
                            element.setAttribute("enabled", handWritingOn);
                            element.setAttribute("sub-label", subLabel);
                        } else {
                            element.setAttribute(attributeName, attributeValue);
                        }
                    }
                    // This test is separate from the chain above, so handWriting, autoSpacing and
                    // keytapSound elements also get data as their text.
                    if ("handWriting".equals(nodeName) || "autoSpacing".equals(nodeName) ||
                            "keytapSound".equals(nodeName)) {
                        if (parentNodeName.equals(element.getParentNode().getNodeName())) {
                            element.setTextContent(data);
                        }
                    }
                }

                TransformerFactory factory = TransformerFactory.newInstance();
                Transformer transformer = factory.newTransformer();
                DOMSource source = new DOMSource(doc);
                StreamResult result = new StreamResult(f);
                transformer.transform(source, result);
            } catch (ParserConfigurationException pce) {
                pce.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // sendAttribute, not attribute, is what goes out, so a handWriting change reaches
                // the wearable in name="value" form even when the UI sent JSON.
                if (checkParsing == 0 && sendToWMS) {
                    sendToWMS(getCategroy(parsingType), mode, nodeName, parentNodeName, sendAttribute, data);
                }
            }
        }
        return true;
    }

    /**
     * For each nodeName element under parentNodeName, overwrites its element children's text with
     * the list entries in order. It then writes the file and sends the whole file as a fullsync.
     */
    private boolean updateList(String parsingType, String nodeName, String parentNodeName, ArrayList<String> data) {
        File f = new File(getFilePath(parsingType));
        if (f.exists()) {
            InputStream is = null;
            try {
                DocumentBuilderFactory dbf = newDocumentBuilderFactory();
                DocumentBuilder db = dbf.newDocumentBuilder();
                is = new BufferedInputStream(new FileInputStream(f));
                Document doc = db.parse(is);

                NodeList nodeList = doc.getElementsByTagName(nodeName);
                Element element = null;

                // The list index restarts at 0 for each matching element, so every match receives
                // the same values.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    element = (Element) nodeList.item(i);
                    if (parentNodeName.equals(element.getParentNode().getNodeName())) {
                        NodeList childList = element.getChildNodes();
                        int valueIndexNum = 0;
                        // Whitespace text nodes between children are skipped by the node-type
                        // test. Children a, b, c with data ["1","2","3"] become 1, 2, 3. More
                        // element children than entries throws, and the method returns false.
                        for (int j = 0; j < childList.getLength(); j++) {
                            if (childList.item(j).getNodeType() == Node.ELEMENT_NODE) {
                                childList.item(j).setTextContent(data.get(valueIndexNum));
                                valueIndexNum++;
                            }
                        }
                    }
                }

                TransformerFactory factory = TransformerFactory.newInstance();
                Transformer transformer = factory.newTransformer();
                DOMSource source = new DOMSource(doc);
                StreamResult result = new StreamResult(f);
                transformer.transform(source, result);
            } catch (ParserConfigurationException pce) {
                pce.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // This runs in finally, so the full file is sent even after a caught failure, with
                // whatever content is on disk.
                sendSettingFullDataToGear(parsingType);
            }
        }
        return true;
    }

    /**
     * Rewrites quickSetting.xml with the named items on the panel (added), first and in the given
     * order, the others after them, and sends the whole file to the watch as case 65 does.
     */
    private boolean updateQuickSetting(ArrayList<String> panel) {
        // A missing quickSetting.xml returns true with no message.
        File f = new File(getFilePath("editQuickSettings"));
        if (!f.exists()) {
            return true;
        }
        try {
            Document doc = newDocumentBuilderFactory().newDocumentBuilder().parse(f);
            Element root = doc.getDocumentElement();
            List<Element> rest = new ArrayList<Element>();
            // Snapshots the root's element children first, because appendChild below reorders the
            // live child list.
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    rest.add((Element) n);
                }
            }
            // For each panel name, the first remaining item whose first <name> descendant matches
            // is marked added and moved to the end. Appending in panel order rebuilds that order.
            // Names with no match are ignored, and a repeated name finds nothing the second time
            // because the item was already removed. The break avoids modifying rest while
            // iterating it.
            for (String name : panel) {
                for (Element item : rest) {
                    if (name.equals(item.getElementsByTagName("name").item(0).getTextContent())) {
                        item.getElementsByTagName("added").item(0).setTextContent("true");
                        // DOM appendChild detaches the node from its current position before
                        // appending, so the item moves rather than being duplicated.
                        root.appendChild(item);
                        rest.remove(item);
                        break;
                    }
                }
            }
            // Unlisted items follow in their original order. For example, A, B, C with panel [C,
            // A] end as C, A (added true), then B (added false). An item lacking <name> or <added>
            // throws, and false is returned.
            for (Element item : rest) {
                item.getElementsByTagName("added").item(0).setTextContent("false");
                root.appendChild(item);
            }
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(f));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // This sits outside the try, so the full file is sent only after a successful rewrite.
        sendToWMS("quickSetting", "fullsync", null, null, null, readXml("editQuickSettings"));
        return true;
    }

    /**
     * Builds the setting JSON, wraps it for mirroring with a target package chosen by category,
     * and sends it through JSONSender's not-secure channel.
     */
    public void sendToWMS(String category, String action, String tag, String parentTag, String attribute, String value) {
        String data = createJsonObject(category, action, tag, parentTag, attribute, value);
        String packageName;
        // The TTS and keyboard categories each have their own package. Every other category, null
        // included, goes to the default package.
        if ("ttsSettings".equals(category)) {
            packageName = "com.samsung.tts-setting-svc";
        } else if ("samsungKeyboard".equals(category)) {
            packageName = "com.samsung.ime-companion-service";
        } else {
            packageName = "com.samsung.clocksetting.service";
        }

        // Unlike sendSettingFullDataToGear, this path passes a package name to toJSONForMirroring.
        JSONObject jsonObject = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, packageName, data);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Asks the wearable for preloaded resources when the device advertises the feature and the
     * cached copy is stale or absent. Otherwise it deletes leftover resource zips from the current
     * folder.
     */
    public void requestSettingResource() {
        Log.d(TAG, "requestSettingResource()");
        String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        // SWVERSION comes from a separate encrypted preference file. It is compared with the
        // per-device "_sw_version" value stored through PrefUtils.
        SharedPreferences preference = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
        String version = PrefUtils.getPreference(HMApplication.getAppContext(), connectedDeviceId + "_sw_version");
        Log.d(TAG, "requestSettingResource version:" + preference.getString("SWVERSION", ""));
        Log.d(TAG, "requestSettingResource version in hm pref:" + version);
        // The request is sent when the feature is supported and any one of these holds: the stored
        // version is empty, it differs from SWVERSION, or the settings resource is missing. For
        // example, equal non-empty versions with an existing settings entry skip the request and
        // clean up instead.
        if (isSupportSettingResourceFT() && (TextUtils.isEmpty(version) ||
                !version.equals(preference.getString("SWVERSION", "")) || !isResourceExisted())) {
            JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_MSG_PRELOADED_MSG_REQ);
            JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        } else {
            Log.d(TAG, "remove settings rsrc temp file. if existed");
            // With no folder set yet there is nothing to clean.
            if (mDataFullPath != null) {
                File tempFile = new File(mDataFullPath);
                removeTempFiles(tempFile);
            }
        }
    }

    /**
     * Deletes only regular files directly inside targetFile whose names contain
     * "rsrc-default.zip", without recursing into subfolders. A failed delete is only left
     * unlogged.
     */
    private void removeTempFiles(File targetFile) {
        if (targetFile == null || !targetFile.exists()) {
            Log.d(TAG, "removeTempFiles - file is not existed.");
            return;
        }

        // listFiles returns null when the path is not a directory or cannot be read, and the null
        // check turns that into a no-op.
        File[] tempFiles = targetFile.listFiles();

        if (tempFiles != null) {
            for (File file : tempFiles) {
                if (file.isFile()) {
                    if (file.getName().contains("rsrc-default.zip")) {
                        if (file.delete()) {
                            Log.d(TAG, "removeTempFiles delete file " + file.getAbsolutePath());
                        }
                    }

                }
            }
        }
    }

    /**
     * True when an entry named "settings", file or folder, exists in the current folder.
     */
    public boolean isResourceExisted() {
        String path = mDataFullPath + "settings";
        File file = new File(path);
        Log.d(TAG, "isResourceExisted - path : " + path + "// existed : " + file.exists());
        return file.exists();
    }

    /**
     * True only when the connected device's feature map has "support.setting.resource.ft" equal to
     * "true", ignoring case. An unsupported device, a null status manager, a null DeviceInfo or a
     * null map all give false.
     */
    public boolean isSupportSettingResourceFT() {
        boolean isSupport = false;
        String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        IStatusManager statusManager = null;
        try {
            statusManager = ManagerUtils.getStatusManager(connectedDeviceId);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        if (statusManager != null) {
            DeviceInfo deviceInfo = statusManager.getWearableStatus();
            if (deviceInfo != null) {
                HashMap<String, String> deviceFeature = deviceInfo.getDeviceFeature();
                // A null feature map is replaced by "false", so equalsIgnoreCase never sees null
                // from that side.
                if ("true".equalsIgnoreCase(deviceFeature != null ? deviceFeature.get("support.setting.resource.ft") : "false")) {
                    isSupport = true;
                }
            }
        }
        return isSupport;
    }

    /**
     * Sends the whole local file for a parsing type as a fullsync. It always uses the gear msgId
     * and no target package, unlike sendToWMS.
     */
    private void sendSettingFullDataToGear(String parsingType) {
        JSONObject object = new JSONObject();
        try {
            object.put("msgId", "gear_setting_mirroring_sync_req");
            object.put("category", getCategroy(parsingType));
            object.put("action", "fullsync");
            // readXml yields "" for a missing file, so the wearable then receives an empty value.
            object.put("value", readXml(parsingType));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, object.toString());
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Serialises one setting change. Null arguments leave their keys out entirely. For example,
     * ("sound", "x", null, null, null, null) gives msgId "gear_setting_mirroring_sync_req",
     * category "sound" and action "x" only.
     */
    private String createJsonObject(String category, String action, String tag, String parentTag, String attribute, String data) {
        JSONObject object = new JSONObject();
        try {
            String msgId = "gear_setting_mirroring_sync_req";
            // The msgId depends on category, and sendToWMS picks the target package from the same
            // two category names.
            if ("samsungKeyboard".equals(category)) {
                msgId = "input_settings_mirroring_sync_req";
            } else if ("ttsSettings".equals(category)) {
                msgId = "tts_setting_mirroring_sync_req";
            }

            object.put("msgId", msgId);
            // The keys here (category, action, tag, parenttag, attribute, value) are the same ones
            // update() reads, so the message shape is symmetric in both directions.
            if (category != null) {
                object.put("category", category);
            }
            if (action != null) {
                object.put("action", action);
            }
            if (tag != null) {
                object.put("tag", tag);
            }
            if (parentTag != null) {
                object.put("parenttag", parentTag);
            }
            if (attribute != null) {
                object.put("attribute", attribute);
            }
            if (data != null) {
                object.put("value", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Inverse of the category switch in update(), for the parsing types that have one.
     * "editQuickSettings" and unknown types give null.
     */
    private String getCategroy(String parsingType) {
        String type = null;

        if (parsingType.equals("soundSetting")) {
            type = "sound";
        } else if (parsingType.equals("displaySetting")) {
            type = "display";
        } else if (parsingType.equals("advancedFeatures")) {
            type = "advancedfeatures";
        } else if (parsingType.equals("accessibilitySetting")) {
            type = "accessibility";
        } else if (parsingType.equals("samsungKeyboard")) {
            type = "samsungKeyboard";
        } else if (parsingType.equals("ttsSettings")) {
            type = "ttsSettings";
        } else if (parsingType.equals("appSetting")) {
            type = "appSetting";
        } else if (parsingType.equals("watchface")) {
            type = "watchface";
        }

        return type;
    }

    /**
     * Returns the file's text with every line ended by '\n', so the result always ends with a
     * newline and other line endings become '\n'. A missing or unreadable file is printed and
     * yields "". The file is read with FileReader's default charset.
     */
    public String readXml(String parsingType) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            File file = new File(getFilePath(parsingType));
            reader = new BufferedReader(new FileReader(file));
            String line = null;
            // readLine strips the terminator, and the append puts '\n' back.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The return sits in finally, so whatever was read before an error is still returned.
            Log.d(TAG, "readXml ::" + sb.toString());
            return sb.toString();
        }
    }

    /**
     * Handles a setting message from the wearable. The category picks the file and a type code,
     * the action picks what to do, and a result code is posted at the end. A message with no
     * category does nothing at all.
     */
    public void update(Context context, JSONObject jsonObj, int checkParsing) {
        String category = (String) JSONUtil.fromJSON(jsonObj, "category");
        String action = (String) JSONUtil.fromJSON(jsonObj, "action");
        String tag = (String) JSONUtil.fromJSON(jsonObj, "tag");
        String parentTag = (String) JSONUtil.fromJSON(jsonObj, "parenttag");
        String attribute = (String) JSONUtil.fromJSON(jsonObj, "attribute");
        String value = (String) JSONUtil.fromJSON(jsonObj, "value");
        int msgType = -1;
        String xmlFilename = null;

        // An empty attribute selects the element-update code and a non-empty one the attribute
        // code. For example, category "sound" with no attribute gives 1, and with an attribute
        // gives 4.
        if (category != null) {
            switch (category) {
                case "display":
                    msgType = TextUtils.isEmpty(attribute) ? 11 : 14;
                    xmlFilename = "display_setting.xml";
                    break;

                case "advancedfeatures":
                    msgType = TextUtils.isEmpty(attribute) ? 21 : 24;
                    xmlFilename = "advanced_features.xml";
                    break;

                case "accessibility":
                    msgType = TextUtils.isEmpty(attribute) ? 41 : 44;
                    xmlFilename = "accessibility.xml";
                    break;

                case "quickSetting":
                    msgType = 70;
                    xmlFilename = "quickSetting.xml";
                    break;

                case "sound":
                    msgType = TextUtils.isEmpty(attribute) ? 1 : 4;
                    xmlFilename = "sound_setting.xml";
                    break;

                case "samsungKeyboard":
                    msgType = TextUtils.isEmpty(attribute) ? 81 : 82;
                    xmlFilename = "samsungKeyboard.xml";
                    break;

                case "ttsSettings":
                    msgType = TextUtils.isEmpty(attribute) ? 91 : 92;
                    xmlFilename = "ttsSettings.xml";
                    break;

                case "appSetting":
                    msgType = 101;
                    xmlFilename = "appSetting.xml";
                    break;

                case "watchface":
                    msgType = 111;
                    xmlFilename = "watchfaceSetting.xml";
                    break;

                default:
                    break;
            }

            // fullsync replaces the local file with value, or deletes it when value is empty, and
            // posts the menu-visibility result before any category follow-up.
            if ("fullsync".equals(action)) {
                if (xmlFilename != null) {
                    writeXml(xmlFilename, value);
                }

                sendResultForMenuVisibility();

                if (msgType == 70) {
                    getQuickSetting();
                }
                switch (category) {
                    case "advancedfeatures":
                        SyncDNDManager.getInstance().sync(context);
                        break;

                    case "accessibility":
                        // Copies the freshly written accessibility.xml to its backup, relying on
                        // the folder writeXml just set. If the file was deleted because value was
                        // empty, opening it fails and no backup is made.
                        fileBackup(mDataFullPath + "accessibility.xml", mDataFullPath + "accessibility_backup.xml");
                        break;

                    case "ttsSettings":
                        // A null payload becomes "true" inside sendResult.
                        sendResult(9906, null);
                        break;

                    default:
                        break;
                }
            } else if ("restricted".equals(action)) {
                if (category != null) {
                    switch (category) {
                        case "display":
                            deleteXml("display_setting.xml");
                            break;
                        case "advancedfeatures":
                            deleteXml("advanced_features.xml");
                            break;
                        case "accessibility":
                            deleteXml("accessibility.xml");
                            deleteXml("accessibility_backup.xml");
                            break;
                        case "quickSetting":
                            deleteXml("quickSetting.xml");
                            break;
                        case "sound":
                            deleteXml("sound_setting.xml");
                            break;
                        case "samsungKeyboard":
                            deleteXml("samsungKeyboard.xml");
                            break;
                        case "ttsSettings":
                            deleteXml("ttsSettings.xml");
                            break;
                        case "appSetting":
                            deleteXml("appSetting.xml");
                            break;
                        case "watchface":
                            deleteXml("watchfaceSetting.xml");
                            break;
                        case "all":
                            reset();
                            break;
                        default:
                            break;
                    }
                }

                sendResultForMenuVisibility();
                // Unlike the other results, 9903 carries the category name as its payload.
                sendResult(9903, category);
            } else if ("prelisten".equals(action) && "duringcall".equals(value)) {
                sendCannotPlayDuringCallMessage();
            } else if ("voice_assistant_info_res".equals(action)) {
                sendResult(9905, value);
            } else if ("download_progress_update".equals(action) || "download_start".equals(action)) {
                updateTTSDownloadStatus(action, value);
            } else if ("syncdndoff".equals(action) || "syncdnd".equals(action)) {
                updateSyncWithPhone(context, action);
            } else {
                // Any other action is applied as an edit through the type code. For quickSetting,
                // code 70 has no case, so nothing changes there.
                updateXML(context, msgType, tag, parentTag, attribute, value, checkParsing);
            }

            // The download actions skip the final result, because updateTTSDownloadStatus posts
            // 9907 itself. Quick settings get 9904 and every other category 9900.
            if (!"download_progress_update".equals(action) && !"download_start".equals(action)) {
                if (!"quickSetting".equals(category)) {
                    sendResult(9900, null);
                } else {
                    sendResult(9904, null);
                }
            }
        }
    }

    /**
     * "syncdnd" turns phone sync on and asks the wearable for a fullsync of advanced features with
     * no value. "syncdndoff" turns it off and cancels the notification through
     * SettingNotificationUtils.
     */
    private void updateSyncWithPhone(Context context, String action) {
        boolean isOn = "syncdnd".equals(action);

        SyncDNDManager.getInstance().setSyncDoNotDisturb(context, isOn);
        if ("syncdndoff".equals(action)) {
            SettingNotificationUtils.cancel(context);
        } else {
            sendToWMS("advancedfeatures", "fullsync", null, null, null, null);
        }
        sendResult(9900, null);
    }

    /**
     * Marks a TTS voice as downloading in the "tts_setting_mirroring" preferences and forwards the
     * raw value with result 9907. A field whose parse throws keeps its default.
     */
    private void updateTTSDownloadStatus(String action, String value) {
        String code = "";
        String gender = "1";
        String percent = "0";
        String genderValue = "male";

        try {
            code = (String) JSONUtil.fromJSON(value, "code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            gender = (String) JSONUtil.fromJSON(value, "gender");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gender "1" maps to male and any other number to female. A non-numeric gender throws
        // NumberFormatException, which nothing here catches.
        if (Integer.parseInt(gender) != 1) {
            genderValue = "female";
        } else {
            genderValue = "male";
        }
        try {
            percent = (String) JSONUtil.fromJSON(value, "percent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the percent value must be numeric
        Integer.parseInt(percent);
        // genderValue is never empty, so in effect only a non-empty code allows the store.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(genderValue)) {
            if ("download_start".equals(action)
                    || "download_progress_update".equals(action)) {
                // The key is code_gender_status. For example, code "en" with gender "2" stores
                // en_female_status = "downloading".
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), null,
                        "tts_setting_mirroring", new StringBuilder().append(code)
                                .append("_").append(genderValue).append("_")
                                .append("status").toString(), "downloading");
                sendResult(9907, value);
            }
        }
    }

    /**
     * Posts an asynchronous message to HMSettingHandler whose what is the given code. The bundle
     * holds result and the connected device id.
     */
    public void sendResult(int menu, String data) {
        Message msg = HMSettingHandler.getInstance().obtainMessage(menu);
        String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        Bundle bundle = new Bundle();
        // A null payload is sent as "true".
        if (data == null) {
            data = "true";
        }
        bundle.putString("result", data);
        bundle.putString("deviceId", connectedDeviceId);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Result 9902 carries no bundle, so receivers get neither result nor deviceId.
     */
    private void sendCannotPlayDuringCallMessage() {
        Log.d(TAG, "JSON_MESSAGE_CANNOT_PLAY_DURING_CALL");
        Message msg = HMSettingHandler.getInstance().obtainMessage(9902);
        msg.sendToTarget();
    }

    /**
     * Goes to HMSetupHandler, not HMSettingHandler, with code 9901 and result always "true".
     */
    private void sendResultForMenuVisibility() {
        Message msg = HMSetupHandler.getInstance().obtainMessage(9901);
        String connectedDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        Bundle bundle = new Bundle();
        String data = "true";
        bundle.putString("result", data);
        bundle.putString("deviceId", connectedDeviceId);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Clears every entry in the "tts_setting_mirroring" preference file, the file name also passed
     * to PrefUtils.setPreferenceWithFilename above.
     */
    public void clearTTSPref(Context context) {
        context.getSharedPreferences("tts_setting_mirroring", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Copies srcFile over desFile byte for byte in 1 KB chunks. A missing source means the
     * destination is never opened. Errors are printed, and both streams are closed whatever
     * happens.
     */
    private void fileBackup(String srcFile, String desFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File desF = new File(desFile);
            File srcF = new File(srcFile);
            in = new FileInputStream(srcF);
            out = new FileOutputStream(desF);
            byte[] buf = new byte[1024];
            int bytes;
            // read returns -1 at end of stream, and with a non-empty buffer never 0, so the test
            // stops exactly at end of file.
            while ((bytes = in.read(buf)) > 0) {
                out.write(buf, 0, bytes);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
