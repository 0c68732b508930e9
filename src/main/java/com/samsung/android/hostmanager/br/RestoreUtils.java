package com.samsung.android.hostmanager.br;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.utils.ClockUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Helpers of the restore: reading the backed-up lists and preference files, and checking the
 * restored lists against what the watch has now.
 */
public class RestoreUtils {
    private static final String TAG = "RestoreUtils";

    private RestoreUtils() {
    }

    private static Document readDocument(File file) throws Exception {
        InputStream is = new BufferedInputStream(new FileInputStream(file));
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            return factory.newDocumentBuilder().parse(is);
        } finally {
            is.close();
        }
    }

    private static String text(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
    }

    /**
     * Reads a SharedPreferences file: strings, ints and booleans into the three maps.
     */
    public static void parseXML(File prefFile, HashMap<String, String> strings, HashMap<String, Integer> ints,
            HashMap<String, Boolean> booleans) {
        try {
            Element map = readDocument(prefFile).getDocumentElement();
            NodeList nodes = map.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (!(nodes.item(i) instanceof Element)) {
                    continue;
                }
                Element e = (Element) nodes.item(i);
                String name = e.getAttribute("name");
                switch (e.getTagName()) {
                    case "string":
                        strings.put(name, e.getTextContent());
                        break;
                    case "int":
                        ints.put(name, Integer.valueOf(e.getAttribute("value")));
                        break;
                    case "boolean":
                        booleans.put(name, Boolean.valueOf(e.getAttribute("value")));
                        break;
                    default:
                        Log.i(TAG, "parseXML() skips " + e.getTagName() + " " + name);
                        break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseXML() " + prefFile + " : " + e);
        }
    }

    /**
     * Writes the values into the preference file name (the app's own, in the encryption context).
     */
    public static void saveSharedPreference(Context context, String name, HashMap<String, String> strings,
            HashMap<String, Integer> ints, HashMap<String, Boolean> booleans, boolean restoreAfterReset) {
        Log.i(TAG, "saveSharedPreference(" + name + ", afterReset " + restoreAfterReset + ")");
        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> e : strings.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, Integer> e : ints.entrySet()) {
            editor.putInt(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, Boolean> e : booleans.entrySet()) {
            editor.putBoolean(e.getKey(), e.getValue());
        }
        editor.commit();
    }

    /**
     * The items of a wapplist.xml as setup entries (name, package and class).
     */
    public static void readWappListXML(String path, ArrayList<MyAppsSetup> list) {
        File file = new File(path);
        if (!file.exists()) {
            Log.i(TAG, "readWappListXML() no file " + path);
            return;
        }
        try {
            NodeList nodes = readDocument(file).getElementsByTagName("item");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                MyAppsSetup setup = new MyAppsSetup();
                setup.setName(text(e, "AppName"));
                setup.setPackageName(text(e, "PackageName"));
                setup.setClassName(text(e, "ClassName"));
                list.add(setup);
            }
        } catch (Exception e) {
            Log.e(TAG, "readWappListXML() " + e);
        }
    }

    /**
     * The items of a wapplist.xml as watch apps; IsRemovable is false when missing.
     */
    public static void readWatchWappListXML(String path, ArrayList<WatchAppsInfo> list) {
        File file = new File(path);
        if (!file.exists()) {
            Log.i(TAG, "readWatchWappListXML() no file " + path);
            return;
        }
        try {
            NodeList nodes = readDocument(file).getElementsByTagName("item");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                String category = text(e, "AppCategory");
                list.add(new WatchAppsInfo(text(e, "AppName"), text(e, "PackageName"), text(e, "ClassName"),
                        text(e, "ImageFileName"), text(e, "SettingFileName"),
                        "true".equalsIgnoreCase(text(e, "IsAppWidget")), "true".equalsIgnoreCase(text(e, "PreLoad")),
                        "true".equalsIgnoreCase(text(e, "PreCheckSettingsCondition")), text(e, "Version"),
                        category == null ? "unused" : category, "true".equalsIgnoreCase(text(e, "IsRemovable"))));
            }
        } catch (Exception e) {
            Log.e(TAG, "readWatchWappListXML() " + e);
        }
    }

    /**
     * The entries of a notification app list file (the format DbToXmlConverter writes).
     */
    public static ArrayList<NotificationApp> readMoreNotiListXMl(File file) {
        ArrayList<NotificationApp> list = new ArrayList<NotificationApp>();
        if (file == null || !file.exists()) {
            return list;
        }
        try {
            NodeList entries = readDocument(file).getElementsByTagName("entry");
            for (int i = 0; i < entries.getLength(); i++) {
                Element e = (Element) entries.item(i);
                String userId = text(e, "userid");
                String maxByte = text(e, "maxByte");
                NotificationApp app = new NotificationApp(userId == null ? 0 : Integer.parseInt(userId),
                        text(e, "package"), text(e, "entryname"), text(e, "lastUpdateTime"),
                        maxByte == null ? NotificationApp.DEFAULT_MAX_BYTE : Integer.parseInt(maxByte));
                app.setMark(Boolean.parseBoolean(text(e, "marked")));
                String id = text(e, "id");
                if (id != null) {
                    app.setAppId(Integer.parseInt(id));
                }
                list.add(app);
            }
        } catch (Exception e) {
            Log.e(TAG, "readMoreNotiListXMl() " + e);
        }
        return list;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String getBackupListPath(Context context, IBackupRestoreManager manager, String fileName) {
        File backup = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(context, manager), fileName);
        return backup.exists() ? backup.getPath() : BackupRestoreUtils.getInternalPathForDeviceType(context, manager) + fileName;
    }

    /**
     * The idle clock of the backup: the first clock shown in its clocklist.xml; null when none.
     */
    public static String getBackUpIdleClockFromXml(Context context, IBackupRestoreManager manager, boolean isCDR) {
        try {
            List<ClocksSetup> clocks = ClockUtils.readClockListXML(getBackupListPath(context, manager, "clocklist.xml"));
            if (clocks != null) {
                for (ClocksSetup clock : clocks) {
                    if (clock.getShownState()) {
                        Log.i(TAG, "getBackUpIdleClockFromXml() " + clock.getPackageName() + ", isCDR " + isCDR);
                        return clock.getPackageName();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getBackUpIdleClockFromXml() " + e);
        }
        return null;
    }

    /**
     * Counts the preloaded apps of a restored list; a backup from another watch model may name
     * preloaded apps that this watch lacks, and the install step skips those (preloaded apps are
     * never installed).
     */
    private static int countPreloaded(Context context, IBackupRestoreManager manager, String fileName) {
        File restored = new File(BackupRestoreUtils.getInternalPathForDeviceType(context, manager), fileName);
        if (!restored.exists()) {
            return 0;
        }
        int count = 0;
        try {
            NodeList items = readDocument(restored).getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                if ("true".equalsIgnoreCase(text((Element) items.item(i), "PreLoad"))) {
                    count++;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "countPreloaded(" + fileName + ") " + e);
        }
        Log.i(TAG, fileName + ": " + count + " preloaded");
        return count;
    }

    public static void verifyClockAppPreloadState(Context context, IBackupRestoreManager manager, boolean isCDR,
            boolean restoreAfterReset) {
        Log.i(TAG, "verifyClockAppPreloadState(isCDR " + isCDR + ", afterReset " + restoreAfterReset + ")");
        countPreloaded(context, manager, "clocklist.xml");
    }

    public static void verifyWatchAppPreloadState(Context context, IBackupRestoreManager manager, boolean isCDR,
            boolean restoreAfterReset) {
        Log.i(TAG, "verifyWatchAppPreloadState(isCDR " + isCDR + ", afterReset " + restoreAfterReset + ")");
        countPreloaded(context, manager, "wapplist.xml");
    }

    public static void verifyFontAppPreloadState(Context context, IBackupRestoreManager manager,
            boolean restoreAfterReset) {
        Log.i(TAG, "verifyFontAppPreloadState(afterReset " + restoreAfterReset + ")");
        countPreloaded(context, manager, "fontlist.xml");
    }

    /**
     * TTS apps are installed again by RestoreInstallManager from the backed-up list, so the
     * restored ttslist.xml is removed: the watch sends its own list once they are installed.
     */
    public static void removeTTSAppDuringRestore(Context context, IBackupRestoreManager manager,
            boolean restoreAfterReset) {
        Log.i(TAG, "removeTTSAppDuringRestore(afterReset " + restoreAfterReset + ")");
        File ttsList = new File(BackupRestoreUtils.getInternalPathForDeviceType(context, manager), "ttslist.xml");
        File backupTtsList = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(context, manager), "ttslist.xml");
        if (backupTtsList.exists() && ttsList.exists() && !ttsList.delete()) {
            Log.e(TAG, "removeTTSAppDuringRestore() cannot delete " + ttsList);
        }
    }
}
