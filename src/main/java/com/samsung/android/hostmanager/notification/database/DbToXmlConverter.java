/*
 * Writes a device's app list or its notification settings out as XML files in a per-device folder.
 * The constructor makes sure that folder exists, and each public save method builds a DOM document
 * in memory, then serializes it with a Transformer to a path taken from PathUtil. Errors in
 * building or writing are logged and not thrown, so callers get no signal that a file was not
 * written.
 */
package com.samsung.android.hostmanager.notification.database;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Converts app list / notification settings info to xml file
 */
public class DbToXmlConverter {
    private static final String TAG = "DbToXmlConverter";

    private Context mContext;
    private String mDeviceId;
    private String mDeviceType;

    /**
     * Constructor
     *
     * @param context
     * @param deviceId
     * @param deviceType
     */
    public DbToXmlConverter(Context context, String deviceId, String deviceType) {
        mContext = context;
        mDeviceId = deviceId;
        mDeviceType = deviceType;
        // Creating the folder here lets later saves write into an existing directory; if mkdirs
        // fails, the failure is only logged and construction still completes.
        initXmlFilePaths();
    }

    private void initXmlFilePaths() {
        NSLog.i(TAG, "initXmlFilePaths", ">>> Enter <<<");
        try {
            File connectedDeviceDir = new File(PathUtil.getFilesFolderPath(mContext, mDeviceId, mDeviceType));
            // mkdirs also creates any missing parent folders; an already existing folder is left
            // as it is.
            if (!connectedDeviceDir.exists()) {
                boolean success = connectedDeviceDir.mkdirs();
                NSLog.d(TAG, "initXmlFilePaths", "folder create " + (success ? "success" : "fail"));
            }
        } catch (Exception e) {
            NSLog.e(TAG, "initXmlFilePaths", "error while creating folder");
            e.printStackTrace();
        }
    }

    /**
     * Save app list to xml
     *
     * @param type    - type of app list
     * @param appList
     */
    public void saveAppListToXml(int type, ArrayList<NotificationApp> appList) {
        // appList is dereferenced here, outside any try block, so a null list throws from this
        // method instead of being logged.
        NSLog.d(TAG, "saveAppListToXml", "type: " + type + ", size: " + appList.size());
        Document document = prepareDocForAppList(appList);
        // type chooses which list's XML path PathUtil returns, so different list types end up in
        // separate files.
        String xmlPath = PathUtil.getXmlPath(mContext, mDeviceId, mDeviceType, type);
        saveDocToXMLFile(document, xmlPath);
    }

    /**
     * Prepare xml Document for app list
     *
     * @param appList
     * @return
     */
    private Document prepareDocForAppList(ArrayList<NotificationApp> appList) {
        // Stays null if the parser factory or builder fails, and that null is what gets passed on
        // to be saved.
        Document doc = null;
        Element root = null;
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            doc = docBuilder.newDocument();

            for (NotificationApp notificationApp : appList) {
                Element item = convertNotificationAppToXmlItem(doc, notificationApp);
                // The root is created lazily on the first item, so an empty list yields a document
                // with no root element at all.
                if (root == null) {
                    root = doc.createElement("notifications");
                    doc.appendChild(root);
                }
                // If converting an item throws, the loop stops and the entries appended so far are
                // returned as a partial document.
                root.appendChild(item);
            }
        } catch (Exception e) {
            NSLog.e(TAG, "prepareDocForAppList", e.getMessage());
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * Converts {@link com.samsung.android.hostmanager.aidl.NotificationApp} to {@link org.w3c.dom.Element}
     *
     * @param doc
     * @param item
     * @return
     */
    private Element convertNotificationAppToXmlItem(Document doc, NotificationApp item) {
        NSLog.d(TAG, "convertNotificationAppToXmlItem", item.toString());
        // Each app becomes one entry element whose children always appear in the same order, with
        // the icon file name last when present.
        Element itemElement = doc.createElement("entry");

        Element element1 = doc.createElement("package");
        element1.setAttribute("type", "text");
        element1.setTextContent(item.getPackageName());
        itemElement.appendChild(element1);

        Element element2 = doc.createElement("userid");
        // Numeric fields such as the user id, app id and max byte count are written as decimal
        // strings via String.valueOf.
        element2.setTextContent(String.valueOf(item.getUserId()));
        itemElement.appendChild(element2);

        Element element3 = doc.createElement("entryname");
        element3.setTextContent(item.getLabel());
        itemElement.appendChild(element3);

        Element element4 = doc.createElement("id");
        element4.setTextContent(String.valueOf(item.getAppId()));
        itemElement.appendChild(element4);

        Element element5 = doc.createElement("lastUpdateTime");
        element5.setTextContent(item.getLastUpdateTime());
        itemElement.appendChild(element5);

        Element element6 = doc.createElement("maxByte");
        element6.setTextContent(String.valueOf(item.getMaxByte()));
        itemElement.appendChild(element6);

        Element element7 = doc.createElement("marked");
        // A greyed-out app with a stored pre-grey-out mark writes that earlier mark; otherwise the
        // current mark is written. For example, greyOut true, markBeforeGreyOut true and mark
        // false gives "true", while markBeforeGreyOut null gives "false".
        element7.setTextContent((item.getGreyOut() && item.getMarkBeforeGreyOut() != null)
                ? Boolean.toString(item.getMarkBeforeGreyOut()) : Boolean.toString(item.getMark()));
        itemElement.appendChild(element7);

        // The icon file name element is added only when maxByte equals Integer.MAX_VALUE
        // (2147483647); for any other limit it is omitted.
        if (item.getMaxByte() == Integer.MAX_VALUE) {
            Element element8 = doc.createElement("geariconimagefilename");
            element8.setTextContent(item.getGearIconImageFileName());
            itemElement.appendChild(element8);
        }
        return itemElement;
    }

    /**
     * Prepare xml Document for notification settings
     *
     * @return
     */
    private Document prepareDocForNotificationSettings(NotificationSettings notificationSettings) {
        Document doc = null;
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            doc = docBuilder.newDocument();
            // The settings document holds eight boolean children under one root; the
            // apps-installed-in-the-future flag is not written.
            Element settingsRoot = doc.createElement("settings");

            Element element1 = doc.createElement("IS_ENABLED");
            element1.setTextContent(String.valueOf(notificationSettings.isOn()));
            settingsRoot.appendChild(element1);

            Element element2 = doc.createElement("SCREEN_ONOFF");
            element2.setTextContent(String.valueOf(notificationSettings.getTurnOnScreen()));
            settingsRoot.appendChild(element2);

            Element element3 = doc.createElement("DETAIL_GESTURE");
            element3.setTextContent(String.valueOf(notificationSettings.getAutoShowDetails()));
            settingsRoot.appendChild(element3);

            Element element4 = doc.createElement("NOTIFICATION_INDICATION");
            element4.setTextContent(String.valueOf(notificationSettings.getNotificationIndicator()));
            settingsRoot.appendChild(element4);

            Element element5 = doc.createElement("SHOW_WHILE_USING_PHONE");
            element5.setTextContent(String.valueOf(notificationSettings.getShowWhileUsingPhone()));
            settingsRoot.appendChild(element5);

            Element element6 = doc.createElement("SHOW_WHILE_WEARING_GEAR");
            element6.setTextContent(String.valueOf(notificationSettings.getShowOnlyWhileWearing()));
            settingsRoot.appendChild(element6);

            Element element7 = doc.createElement("SILENT_PHONE_ALERT");
            element7.setTextContent(String.valueOf(notificationSettings.getMuteConnectedPhone()));
            settingsRoot.appendChild(element7);

            Element element8 = doc.createElement("SMART_RELAY");
            element8.setTextContent(String.valueOf(notificationSettings.getSmartRelay()));
            settingsRoot.appendChild(element8);

            // The root is attached only after all children are built, so an exception before this
            // point returns an empty document.
            doc.appendChild(settingsRoot);

        } catch (Exception e) {
            NSLog.e(TAG, "prepareDocForNotificationSettings", e.getMessage());
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * Save Document object to xml file
     *
     * @param document
     * @param xmlFilePath
     */
    private void saveDocToXMLFile(Document document, String xmlFilePath) {
        NSLog.d(TAG, "saveDocToXMLFile", "filePath: " + xmlFilePath);
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // These plain strings are the standard values behind OutputKeys.ENCODING and
            // OutputKeys.INDENT.
            transformer.setOutputProperty("encoding", "utf-8");
            transformer.setOutputProperty("indent", "yes");
            DOMSource source = new DOMSource(document);
            File file = new File(xmlFilePath);
            // Opening the stream creates the file or truncates an existing one, so a failure
            // during transform can leave an empty or partial file behind.
            FileOutputStream fos = new FileOutputStream(file);
            StreamResult result = new StreamResult(fos);
            transformer.transform(source, result);
            fos.close();
        } catch (Exception e) {
            // Only the message is logged; the caller carries on as if the file had been written.
            NSLog.w(TAG, e.getMessage());
        }
    }

    /**
     * Save notification settings to xml
     */
    public void saveSettingsToXML(NotificationSettings notificationSettings) {
        NSLog.d(TAG, "saveSettingsToXML", "settings: " + notificationSettings.toString());
        Document document = prepareDocForNotificationSettings(notificationSettings);
        // The settings file path depends only on the device id and type, so each save overwrites
        // the previous settings file for that device.
        String xmlPath = PathUtil.getSettingsXmlPath(mContext, mDeviceId, mDeviceType);
        saveDocToXMLFile(document, xmlPath);
    }
}
