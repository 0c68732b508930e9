package com.samsung.android.hostmanager.br;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.homestyler.FontsInfo;
import com.samsung.android.hostmanager.homestyler.TTSAppsInfo;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.utils.CommonUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Paths and file helpers of the backup and restore of the watch's data on the phone.
 * The data of a watch type lives in "<files>/<address>/<deviceType>/" (as SetupManager keeps it),
 * its local backup in "<files>/<address>/hmBackup/<deviceType>/" with the sub folders
 * "<deviceType>/" (the data files), "shared_prefs/" and "databases/". Every folder path ends
 * with a separator.
 */
public class BackupRestoreUtils {
    private static final String TAG = "BackupRestoreUtils";

    private static final String BACKUP_FOLDER = "hmBackup";
    private static final String OLD_BACKUP_FOLDER = "backup";
    private static final String OLD_DEVICE_FOLDER = "Gear2";
    private static final String GALLERY_FOLDER = "Gallery";

    private BackupRestoreUtils() {
    }

    private static String getDeviceType(IBackupRestoreManager manager) {
        return manager == null ? null : manager.getConnectedDeviceType();
    }

    /** "<files>/<address>/" */
    public static String getInternalPath(Context context) {
        return FileEncryptionUtils.getEncryptionContext(context).getFilesDir().getAbsolutePath() + File.separator
                + CommonUtils.getAddressPath(context, true);
    }

    /** The data folder of the connected watch type, the same one SetupManager writes. */
    public static String getInternalPathForDeviceType(Context context, IBackupRestoreManager manager) {
        return getInternalPath(context) + getDeviceType(manager) + File.separator;
    }

    public static String getInternalPathByFileName(Context context, String fileName, IBackupRestoreManager manager) {
        return getInternalPathForDeviceType(context, manager) + fileName;
    }

    public static String getInternalPath_UpdatedPath(Context context, IBackupRestoreManager manager) {
        return getInternalPathForDeviceType(context, manager);
    }

    /** The data folder of versions that kept one folder for every watch. */
    public static String getInternalPath_OldPath(Context context) {
        return getInternalPath(context) + OLD_DEVICE_FOLDER + File.separator;
    }

    /** The parent of the backups of every watch type. */
    public static String getInternalPathForDeviceTypeBackupNew(Context context) {
        return getInternalPath(context) + BACKUP_FOLDER + File.separator;
    }

    /** The backup root of the connected watch type. */
    public static String getInternalPathForDeviceTypeBackupSubFolder(Context context, IBackupRestoreManager manager) {
        return getInternalPathForDeviceTypeBackupNew(context) + getDeviceType(manager) + File.separator;
    }

    /** The backup root that a restore reads; the same folder as the sub folder above. */
    public static String getIntCardPathForLocalBR(Context context, IBackupRestoreManager manager) {
        return getInternalPathForDeviceTypeBackupSubFolder(context, manager);
    }

    /** The backup root of versions that kept one backup for every watch. */
    public static String getIntCardPathForLocalBR_OldPath(Context context) {
        return getInternalPath(context) + OLD_BACKUP_FOLDER + File.separator;
    }

    /** The backup of the data folder of the watch type. */
    public static String getInternalPathForDeviceTypeBackup(Context context, IBackupRestoreManager manager) {
        return getInternalPathForDeviceTypeBackupSubFolder(context, manager) + getDeviceType(manager) + File.separator;
    }

    public static String getInternalPathForPrefTypeBackup(Context context, IBackupRestoreManager manager) {
        return getInternalPathForDeviceTypeBackupSubFolder(context, manager) + "shared_prefs" + File.separator;
    }

    public static String getInternalPathForDatabaseTypeBackup(Context context, IBackupRestoreManager manager) {
        return getInternalPathForDeviceTypeBackupSubFolder(context, manager) + "databases" + File.separator;
    }

    /** The app's own shared preferences folder. */
    public static String getInternalPathForSharePref(Context context) {
        return FileEncryptionUtils.getEncryptionContext(context).getFilesDir().getParent() + File.separator
                + "shared_prefs" + File.separator;
    }

    /** The app's own databases folder. */
    public static String getInternalPathForDatabases(Context context) {
        return FileEncryptionUtils.getEncryptionContext(context).getDatabasePath("hm").getParent() + File.separator;
    }

    /** The gallery folder of the watch type, holding HomeBackground_Gallery.xml. */
    public static String getInternalPathForBGList(Context context, IBackupRestoreManager manager) {
        return getInternalPathForDeviceType(context, manager) + GALLERY_FOLDER + File.separator;
    }

    public static String getInternalPathForDigitalBG(Context context, IBackupRestoreManager manager) {
        return getInternalPathForBGList(context, manager) + "digital" + File.separator;
    }

    public static String getInternalPathForMyPhotoBG(Context context, IBackupRestoreManager manager) {
        return getInternalPathForBGList(context, manager) + "photo" + File.separator;
    }

    public static String getInternalPathForU1BG(Context context, IBackupRestoreManager manager) {
        return getInternalPathForBGList(context, manager) + "u1" + File.separator;
    }

    public static String getInternalPathForBGListBackup(Context context, IBackupRestoreManager manager) {
        return getInternalPathForDeviceTypeBackup(context, manager) + GALLERY_FOLDER + File.separator;
    }

    public static String getInternalPathForDigitalBGBackup(Context context, IBackupRestoreManager manager) {
        return getInternalPathForBGListBackup(context, manager) + "digital" + File.separator;
    }

    public static String getInternalPathForMyPhotoBGBackup(Context context, IBackupRestoreManager manager) {
        return getInternalPathForBGListBackup(context, manager) + "photo" + File.separator;
    }

    public static String getInternalPathForU1BGBackup(Context context, IBackupRestoreManager manager) {
        return getInternalPathForBGListBackup(context, manager) + "u1" + File.separator;
    }

    /** Creates the file with its parent folders when it doesn't exist yet. */
    public static boolean createFile(File file) {
        if (file == null || file.exists()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.e(TAG, "createFile() cannot make " + parent);
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "createFile() " + file + " : " + e);
            return false;
        }
    }

    /** Copies the bytes of src over dest; type ("files", "preferences", "databases") is logged. */
    public static boolean copyFileToDestination(File src, File dest, String type) {
        Log.d(TAG, "copyFileToDestination(" + type + ") " + src + " -> " + dest);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFileToDestination() " + e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.e(TAG, "close() " + e);
            }
        }
    }

    /** Copies the folder tree from into to, making the folders that are missing. */
    public static void copyDirectory(File from, File to) throws IOException {
        if (from.isDirectory()) {
            if (!to.exists() && !to.mkdirs()) {
                throw new IOException("cannot make " + to);
            }
            String[] children = from.list();
            if (children != null) {
                for (String child : children) {
                    copyDirectory(new File(from, child), new File(to, child));
                }
            }
        } else if (!copyFileToDestination(from, to, "files")) {
            throw new IOException("cannot copy " + from);
        }
    }

    /** Deletes the folder's contents, and the folder too when deleteRoot is set. */
    public static void recursiveDelete(File file, boolean deleteRoot) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursiveDelete(child, true);
            }
        }
        if (deleteRoot && !file.delete()) {
            Log.e(TAG, "recursiveDelete() cannot delete " + file);
        }
    }

    /** Reads the items of a fontlist.xml; null when the file can't be read. */
    public static List<FontsInfo> parseFontList(String filePath) {
        List<Element> items = readItems(filePath);
        if (items == null) {
            return null;
        }
        List<FontsInfo> list = new ArrayList<FontsInfo>();
        for (Element e : items) {
            list.add(new FontsInfo(text(e, "AppName"), text(e, "PackageName"), text(e, "ClassName"),
                    text(e, "ImageFileName"), text(e, "SettingFileName"), "true".equalsIgnoreCase(text(e, "PreLoad")),
                    text(e, "Version"), !"false".equalsIgnoreCase(text(e, "IsShown")), text(e, "FamilyName")));
        }
        return list;
    }

    /** Reads the items of a ttslist.xml; null when the file can't be read. */
    public static List<TTSAppsInfo> parseTTSAPPList(String filePath) {
        List<Element> items = readItems(filePath);
        if (items == null) {
            return null;
        }
        List<TTSAppsInfo> list = new ArrayList<TTSAppsInfo>();
        for (Element e : items) {
            list.add(new TTSAppsInfo(text(e, "AppName"), text(e, "PackageName"), text(e, "ClassName"),
                    text(e, "Version"), text(e, "ImageFileName"), text(e, "SettingFileName"),
                    "true".equalsIgnoreCase(text(e, "IsInstalled")), "true".equalsIgnoreCase(text(e, "PreLoad")),
                    text(e, "VoiceType")));
        }
        return list;
    }

    private static List<Element> readItems(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e(TAG, "readItems() no file " + filePath);
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            Document doc = factory.newDocumentBuilder().parse(is);
            NodeList nodeList = doc.getElementsByTagName("item");
            List<Element> items = new ArrayList<Element>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                items.add((Element) nodeList.item(i));
            }
            return items;
        } catch (Exception e) {
            Log.e(TAG, "readItems() " + filePath + " : " + e);
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    private static String text(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
    }
}
