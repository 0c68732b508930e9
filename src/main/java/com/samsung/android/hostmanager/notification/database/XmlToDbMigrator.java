/*
 * Moves one device's notification data out of legacy XML files: per-type app lists go into the
 * database through NotificationDbManager, and the settings XML goes into a preference through
 * NotificationSettingsUtil. A caller first asks isNeededMigration, which says yes only when no
 * database file exists for the device and at least one app-list or settings XML is present, then
 * runs migrateXmlToDB and migrateNotificationSettings. App lists are parsed by readAppXml, which
 * turns each entry into a NotificationApp via convertItemToNotificationApp and keys it by package
 * and user id. Both migrations delete the XML file after reading it, whether or not the data was
 * stored.
 */
package com.samsung.android.hostmanager.notification.database;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationApp.Key;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.NotificationSettingsUtil;
import com.samsung.android.hostmanager.notification.util.PathUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class provides functions to migrate xml to DB.
 */
class XmlToDbMigrator {
    final private static String TAG = "XmlToDbMigrator";

    /**
     * The context, device id and device type are set once in the constructor and select every file
     * path this class checks, reads or deletes.
     */
    private Context mContext;
    private String  mDeviceId;
    private String  mDeviceType;

    /**
     * Initializes to create object
     */
    XmlToDbMigrator(Context context, String devceId, String deviceType) {
        mContext = context;
        mDeviceId = devceId;
        mDeviceType = deviceType;
    }

    /**
     * It is used to find if a migration is neccessary.
     */
    boolean isNeededMigration() {
        // An existing database file ends the check at once, so leftover XML files are ignored once
        // the database has been created.
        File dbPathForDeviceId = new File(PathUtil.getAppListDatabaseFilePath(mContext, mDeviceId));
        if (dbPathForDeviceId.exists()) {
            NSLog.d(TAG, "isNeededMigration", "DB is exist");
            return false;
        }

        // One app-list XML for any notification type is enough; the loop returns on the first file
        // found.
        for (int notiType : NSConstants.NotificationTypes) {
            String filePath = PathUtil.getXmlPath(mContext, mDeviceId, mDeviceType, notiType);
            File xmlPathForDeviceId = new File(filePath);
            if (xmlPathForDeviceId.exists()) {
                NSLog.d(TAG, "isNeededMigration", "need to migration");
                return true;
            }
        }

        // Checked last, so a settings XML alone also requires migration, e.g. when every app-list
        // file is already gone.
        String settingsFilePath = PathUtil.getSettingsXmlPath(mContext, mDeviceId, mDeviceType);
        File settingsFilePathForDeviceId = new File(settingsFilePath);
        if (settingsFilePathForDeviceId.exists()) {
            NSLog.d(TAG, "isNeededMigration", "need to migration for Settings");
            return true;
        }

        return false;
    }

    /**
     * This method execute to migration DB
     */
    void migrateXmlToDB(final NotificationDbManager dbMgr) {

        // Each notification type is handled on its own, so an exception for one type does not stop
        // the loop for the others.
        for (int notiType : NSConstants.NotificationTypes) {
            String filePath = PathUtil.getXmlPath(mContext, mDeviceId, mDeviceType, notiType);
            NSLog.i(TAG, "migrateXmlToDB", "Start migrate to " + filePath);

            // An empty path for a type is skipped silently, without the missing-file warning
            // below.
            if (!TextUtils.isEmpty(filePath)) {

                File xmlPathForDeviceId = new File(filePath);

                if (xmlPathForDeviceId.exists()) {
                    // readAppXml returns an empty map, not null, when the file cannot be parsed,
                    // so the delete and insert below still run for that type.
                    HashMap<Key, NotificationApp> commonList = readAppXml(xmlPathForDeviceId);

                    if (commonList != null) {
                        NSLog.d(TAG, "migrateXmlToDB", "app count: " + commonList.size());
                        try {
                            // Rows already stored for this type are removed before inserting, so
                            // the parsed list replaces them rather than being added to them.
                            dbMgr.deleteAppListByType(notiType);
                            dbMgr.insertAppList(notiType, commonList);

                        } catch (Exception e) {
                            NSLog.d(TAG, "migrateXmlToDB", e.getMessage());
                            e.printStackTrace();
                        } finally {
                            // Deletion sits in finally, so the XML is removed even when a database
                            // call throws; its data then survives only if the insert succeeded.
                            if (xmlPathForDeviceId.delete()) {
                                NSLog.d(TAG, "migrateXmlToDB", "deleted file successfully");
                            } else {
                                NSLog.e(TAG, "migrateXmlToDB", "error deleting file");
                            }
                        }
                    }

                } else {
                    NSLog.w(TAG, "migrateXmlToDB", "file for alert app does not exist");
                }
            }
        }

        NSLog.i(TAG, "migrateXmlToDB", "Finished migration");

    }

    /**
     * This method reads the app list from XML into a map keyed by package name and user id.
     */
    private HashMap<Key, NotificationApp> readAppXml(File xmlPathForDeviceId) {
        NSLog.d(TAG, "readAppXml", "file: " + xmlPathForDeviceId);
        // Keys combine package name and user id, so one package under two users gives two entries,
        // while a repeated package and user pair keeps the later entry.
        HashMap<Key, NotificationApp> commonList = new HashMap<Key, NotificationApp>();
        InputStream inputStream = null;
        Document doc = null;
        try {
            // Any failure while opening or parsing is logged, and whatever was gathered so far,
            // normally nothing, is returned.
            inputStream = new BufferedInputStream(new FileInputStream(xmlPathForDeviceId));
            DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            doc = documentBuilder.parse(inputStream, null);
            // Each entry element counts as one app; its fields are looked up by position in
            // separate tag lists inside convertItemToNotificationApp.
            final NodeList itemNodes = doc.getElementsByTagName("entry");
            for (int i = 0; i < itemNodes.getLength(); i++) {
                NotificationApp app = convertItemToNotificationApp(doc, i);
                // Entries that fail to convert come back null and are dropped, so one bad entry
                // does not discard the rest.
                if (app != null) {
                    commonList.put(new Key(app.getPackageName(), app.getUserId()), app);
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "readAppXml", e.getMessage());
            e.printStackTrace();

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    NSLog.e(TAG, "readAppXml", "XML file Close FAIL!!! " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return commonList;

    }

    /**
     * This method interpreter xml to object with NotificationApp type
     */
    private NotificationApp convertItemToNotificationApp(Document doc, int index) {
        NotificationApp app = null;
        try {
            // Each field is the index-th element of its tag across the whole document, so entries
            // must each hold one of every tag in the same order; e.g. index 2 reads the third
            // package, the third userid and so on.
            String pkg = ((Element)doc.getElementsByTagName("package").item(index)).getTextContent();
            // A missing required tag gives a null item and a NullPointerException, and non-numeric
            // userid, id or maxByte text gives a NumberFormatException; both are caught below and
            // the method returns null.
            int userId = Integer.parseInt(((Element)doc.getElementsByTagName("userid").item(index)).getTextContent());
            String snippet = ((Element)doc.getElementsByTagName("entryname").item(index)).getTextContent();
            int id = Integer.parseInt(((Element)doc.getElementsByTagName("id").item(index))
                    .getTextContent());
            Element lastTimeElement = ((Element)doc.getElementsByTagName("lastUpdateTime").item(index));
            // lastUpdateTime is optional; when it is absent the empty string is used.
            String lastUpdateTime = (lastTimeElement != null) ? lastTimeElement
                    .getTextContent() : "";
            int maxByte = Integer.parseInt(((Element)doc.getElementsByTagName("maxByte").item(index))
                    .getTextContent());
            String iconFileName = "";
            // The icon file name is read only when maxByte equals Integer.MAX_VALUE; e.g. maxByte
            // text 2147483647 reads geariconimagefilename, while any other value leaves the name
            // empty.
            if (maxByte == Integer.MAX_VALUE) {
                Element iconElement = ((Element)doc.getElementsByTagName("geariconimagefilename").item(
                        index));
                if (iconElement != null) {
                    iconFileName = iconElement.getTextContent();
                }
            }

            String isChecked = ((Element)doc.getElementsByTagName("marked").item(index)).getTextContent();
            app = new NotificationApp(userId, pkg, snippet, lastUpdateTime, maxByte);
            // Boolean.parseBoolean gives true only for the text true in any letter case; anything
            // else, including an empty element, gives false.
            app.setMark(Boolean.parseBoolean(isChecked));
            app.setAppId(id);

            // The same test is repeated on the app's stored maxByte, so the icon name is set only
            // for apps read with Integer.MAX_VALUE.
            if (app.getMaxByte() == Integer.MAX_VALUE) {
                app.setGearIconImageFileName(iconFileName);
            }
        } catch (Exception e) {
            NSLog.e(TAG, "convertItemToNotificationApp",
                    "exception is occured. so return null object.");
            e.printStackTrace();
        }

        return app;
    }

    /**
     * Copies this device's settings XML into the settings preference, replacing any stored
     * preference, then deletes the XML.
     */
    void migrateNotificationSettings() {
        NSLog.i(TAG, "migrateNotificationSettings", "Start migrate");
        String settingsFilePath = PathUtil.getSettingsXmlPath(mContext, mDeviceId, mDeviceType);
        File settingsFilePathForDeviceId = new File(settingsFilePath);

        // Without the XML there is nothing to migrate, and any existing preference is left
        // untouched.
        if (!settingsFilePathForDeviceId.exists()) {
            NSLog.w(TAG, "migrateNotificationSettings", "file not exist");
            return;
        }

        // Removing the old preference first means the saved result reflects only the XML, not a
        // merge with older values.
        if (NotificationSettingsUtil.isExistNotificationSettingsPreference(mContext, mDeviceId)) {
            NSLog.i(TAG, "migrateNotificationSettings", "remove first");
            NotificationSettingsUtil.removeSettingsPreference(mContext, mDeviceId);
        }

        // Settings absent from the XML keep whatever values a new NotificationSettings starts
        // with.
        NotificationSettings settings = new NotificationSettings();

        //Get xml file instance
        InputStream inputStream = null;

        try {
            //Build document
            inputStream = new BufferedInputStream(new FileInputStream(settingsFilePathForDeviceId));
            DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = documentBuilder.parse(inputStream, null);

            //Read each setting that is present
            Element isEnabled = ((Element)doc.getElementsByTagName("IS_ENABLED").item(0));
            // Each setting comes from the first element with its tag; a missing tag is skipped
            // rather than read as false.
            if (isEnabled != null) {
                settings.setOn(Boolean.parseBoolean(isEnabled.getTextContent()));
            }

            Element showWhileUsingPhone = ((Element)doc.getElementsByTagName("SHOW_WHILE_USING_PHONE").item(0));
            if (showWhileUsingPhone != null) {
                settings.setShowWhileUsingPhone(Boolean.parseBoolean(showWhileUsingPhone.getTextContent()));
            }

            Element turnOnScreen = ((Element)doc.getElementsByTagName("SCREEN_ONOFF").item(0));
            if (turnOnScreen != null) {
                settings.setTurnOnScreen(Boolean.parseBoolean(turnOnScreen.getTextContent()));
            }

            Element autoShowDetails = ((Element)doc.getElementsByTagName("DETAIL_GESTURE").item(0));
            if (autoShowDetails != null) {
                settings.setAutoShowDatails(Boolean.parseBoolean(autoShowDetails.getTextContent()));
            }

            Element notificationIndicator = ((Element)doc.getElementsByTagName("NOTIFICATION_INDICATION").item(0));
            if (notificationIndicator != null) {
                settings.setNotificationIndicator(Boolean.parseBoolean(notificationIndicator.getTextContent()));
            }

            Element showOnlyWhileWearing = ((Element)doc.getElementsByTagName("SHOW_WHILE_WEARING_GEAR").item(0));
            if (showOnlyWhileWearing != null) {
                settings.setShowOnlyWhileWearing(Boolean.parseBoolean(showOnlyWhileWearing.getTextContent()));
            }

            Element muteConnectedPhone = ((Element)doc.getElementsByTagName("SILENT_PHONE_ALERT").item(0));
            if (muteConnectedPhone != null) {
                settings.setMuteConnectedPhone(Boolean.parseBoolean(muteConnectedPhone.getTextContent()));
            }

            Element smartRelay = ((Element)doc.getElementsByTagName("SMART_RELAY").item(0));
            if (smartRelay != null) {
                settings.setSmartRelay(Boolean.parseBoolean(smartRelay.getTextContent()));
            }

        } catch (Exception e) {
            NSLog.e(TAG, "migrateNotificationSettings", e.getMessage());
            e.printStackTrace();

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    NSLog.e(TAG, "migrateNotificationSettings", "XML file Close FAIL!!!");
                    e.printStackTrace();
                }
            }
            // The stream is closed before deletion; deletion and the save below run in finally, so
            // even when parsing fails the file is removed and the settings, holding any values
            // read before the failure, are still saved.
            if (settingsFilePathForDeviceId.delete()) {
                NSLog.d(TAG, "migrateNotificationSettings", "deleted file successfully");
            } else {
                NSLog.e(TAG, "migrateNotificationSettings", "error deleting file");
            }

            NotificationSettingsUtil.saveAllNotificationSettings(mContext, mDeviceId, settings);

            // The log reports whether the preference exists after the save.
            NSLog.i(TAG, "migrateNotificationSettings",
                    "Finish migrate : " + NotificationSettingsUtil.isExistNotificationSettingsPreference(mContext, mDeviceId));
        }
    }
}
