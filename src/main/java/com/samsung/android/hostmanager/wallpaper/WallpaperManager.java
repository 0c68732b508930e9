/*
 * Keeps per-device, per-clock gallery background images under the device folder's Gallery
 * directory in step with the remote side (WMS), using JSON messages sent through JSONSender.
 * Outgoing paths read or delete local files and then send add or delete requests carrying Base64
 * image data or arrays of file names. Incoming paths from WMS save or delete files only after a
 * canonical-path check shows the target stays inside the Gallery folder, then reply with success
 * or failure responses. getHistoryBGPath builds the layout shared by most methods.
 * HomeBackground_Gallery.xml in the Gallery folder maps clock packages to gallery image names and
 * is updated, removed, or merged on restore, where wapplist.xml decides whether the digital photo
 * clock entry is kept.
 */
package com.samsung.android.hostmanager.wallpaper;

import android.graphics.Bitmap;
import android.util.Base64;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.br.WatchAppsInfo;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.log.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WallpaperManager {

    private static final String TAG = WallpaperManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and returned by every later call; the class holds no
     * other state, so all data lives on disk.
     */
    private static WallpaperManager instance = null;

    private WallpaperManager() {
    }

    public static WallpaperManager getInstance() {
        if (instance == null) {
            instance = new WallpaperManager();
        }
        return instance;
    }

    /**
     * Reads a stored gallery image for the given clock and sends it to WMS as an add request.
     * Returns true once the send call returns; returns false if reading, encoding or building the
     * message throws.
     */
    public boolean restoreHistoryBGToWMS(String deviceId, String clockName, String imageFileName) {
        Log.d(TAG, "restoreHistoryBGToWMS() - clockName : " + clockName + ", fileName : " + imageFileName);

        String filePath = getHistoryBGPath(deviceId, clockName);
        // The folder path already ends with a separator, so the bare file name can be appended
        // directly.
        File file = new File(filePath + imageFileName);
        try {
            // get and convert image
            byte[] imageBytearray = FileUtils.getBytesFromFile(file);
            // Base64.DEFAULT inserts line breaks into long output; the receiving side is expected
            // to decode with the same flag, as saveGalleryImg does.
            String encoded = Base64.encodeToString(imageBytearray, Base64.DEFAULT);
            // send image to WMS with encoded Base64 type
            JSONObject txObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_GALLERY_ADD_REQ,
                    deviceId, clockName, imageFileName, encoded);
            JSONSender.getInstance().sendNotSecureMessage(txObject.toString());
            return true;
        } catch (IOException e) {
            Log.d(TAG, "IOException");
            e.printStackTrace();
        } catch (Exception e) {
            Log.d(TAG, "Exception");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Worked example: with a device folder of "F" and componentName "digital", the result is
     * "F/Gallery/digital/". The trailing separator lets callers append a bare file name.
     */
    public String getHistoryBGPath(String deviceId, String componentName) {
        return ClockUtils.getGMDeviceFolderFullPath(HMApplication.getAppContext(), deviceId) + "/Gallery/"
                + componentName + File.separator;
    }

    /**
     * Unlike getHistoryBGPath, componentName is appended straight to the device folder with no
     * Gallery segment and no separator added. It therefore works as a sub-path that supplies its
     * own leading separator.
     */
    public String[] getHomeBGImageNames(String deviceId, String componentName) {
        Log.d(TAG, "getHomeBGImageNames() - subPath : " + componentName);
        return FileUtils.getFileNameList(ClockUtils.getGMDeviceFolderFullPath(HMApplication.getAppContext(), deviceId) + componentName);
    }

    /**
     * Copies an image from an arbitrary source path into the clock's gallery folder under
     * imageFileName, then announces it to WMS with the full Base64 image data.
     */
    public void setAddGalleryImage(String deviceId, String componentName, String imageFileName, String imageFullPath) {
        Log.d(TAG, "setAddGalleryImage() - clockName : " + componentName + ", fileName : " + imageFileName + ", imagePath : " + imageFullPath);
        String imageFilePath = getHistoryBGPath(deviceId, componentName);
        String imageFileName1 = imageFilePath + imageFileName;
        Log.d(TAG, "setAddGalleryImage() - imageFilePath : " + imageFilePath + ", imageFileName : " + imageFileName1);
        String encoded = null;
        try {
            byte[] imageBytearray = FileUtils.getBytesFromFile(new File(imageFullPath));
            // If no bytes are read, nothing is saved and encoded stays null. The add request below
            // is still built and sent with that null value.
            if (imageBytearray != null) {
                Bitmap bmp = CommonUtils.getBitmapFromBytearray(imageBytearray);
                CommonUtils.saveImageFile(bmp, imageFileName1, 2);
                // get and convert image
                encoded = Base64.encodeToString(imageBytearray, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        printFileList(imageFilePath);
        // send image to WMS with encoded Base64 type
        JSONObject txObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_GALLERY_ADD_REQ,
                deviceId, componentName, imageFileName, encoded);
        JSONSender.getInstance().sendNotSecureMessage(txObject.toString());
    }

    /**
     * Decodes Base64 image data and writes it as an image file. Returns false when Base64.decode
     * throws IllegalArgumentException on malformed input, and otherwise returns whatever
     * saveImageFile reports.
     */
    private boolean saveGalleryImg(String fileName, String imageData) {
        Log.d(TAG, "saveGalleryImg() - filePath : " + fileName);
        boolean result = false;
        try {
            // decode data which is the encoded Base64 type of the Image
            byte[] imgBytes = Base64.decode(imageData, Base64.DEFAULT);
            // save image file
            Bitmap bmp = CommonUtils.getBitmapFromBytearray(imgBytes);
            result = CommonUtils.saveImageFile(bmp, fileName, 2);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Handles an image pushed from WMS. Null data replies failure with code 1. A target outside
     * the Gallery folder, or a failed save, replies failure with code 2. A successful save replies
     * success with code 0. Replies are sent only when send_response is true; the save happens
     * either way.
     */
    public void getAddGalleryImageFromWMS(String fileName, String componentName, String imageData, String deviceId, boolean send_response) {
        Log.d(TAG, "getAddGalleryImageFromWMS() - clockName : " + componentName + ", fileName : " + fileName);
        String filePath = getHistoryBGPath(deviceId, componentName) + fileName;
        if (imageData == null) {
            Log.d(TAG, "data is null");
            if (send_response) {
                JSONObject res = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_GALLERY_ADD_RES, deviceId, "failure", 1);
                JSONSender.getInstance().sendNotSecureMessage(res.toString());
            }
        } else {
            // The folder check runs first, and && short-circuits, so a fileName containing ".."
            // that resolves outside the Gallery folder is rejected before anything is written.
            if (isInGalleryFolder(deviceId, filePath) && saveGalleryImg(filePath, imageData)) {
                Log.d(TAG, "saveGalleryImage is success");
                if (send_response) {
                    JSONObject res = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_GALLERY_ADD_RES, deviceId, "success", 0);
                    JSONSender.getInstance().sendNotSecureMessage(res.toString());
                }
            } else {
                Log.d(TAG, "saveGalleryImage is failure");
                if (send_response) {
                    JSONObject res = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_GALLERY_ADD_RES, deviceId, "failure", 2);
                    JSONSender.getInstance().sendNotSecureMessage(res.toString());
                }
            }

            // filePath here names a file, not a folder. listFiles on a file returns null, so this
            // only logs the path.
            printFileList(filePath);
        }
    }

    /**
     * Resolves both paths to canonical form, which removes ".." segments and follows links, then
     * requires the target to lie strictly below the Gallery folder. Example: base "F/Gallery" and
     * path "F/Gallery/digital/../../x.png" give "F/x.png", which does not start with "F/Gallery/",
     * so the result is false. Appending the separator stops a sibling such as "F/Gallery2/a.png"
     * from matching. Any IOException during canonicalization yields false.
     */
    private boolean isInGalleryFolder(String deviceId, String path) {
        try {
            String base = new File(ClockUtils.getGMDeviceFolderFullPath(HMApplication.getAppContext(), deviceId)
                    + "/Gallery/").getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Used only for logging. A missing directory or a non-directory makes listFiles return null,
     * and then nothing is listed.
     */
    private void printFileList(String fileDir) {
        Log.d(TAG, "printFileList() - fileDir : " + fileDir);
        File fileList = new File(fileDir); //Path name

        File[] fileName = fileList.listFiles();

        if (fileName != null && fileName.length > 0) {
            for (File temp : fileName) {
                Log.d(TAG, "fileName : " + temp.getName());
            }
        }
    }

    /**
     * Deletes each named file from the clock's gallery folder, then sends one delete request
     * listing every name in the original order. A null list does nothing and sends nothing; an
     * empty list sends a request with an empty array.
     */
    public void setDeleteGalleryImage(String deviceId, String componentName, List<String> data) {
        Log.d(TAG, "setDeleteGalleryImage() - clockName : " + componentName);
        String filePath = getHistoryBGPath(deviceId, componentName);
        if (data != null) {
            String[] JSON_data = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                Log.d(TAG, "data[" + i + "] = " + data.get(i));
                //delete History BG
                FileUtils.deleteFileInFolder(filePath, data.get(i));

                JSON_data[i] = data.get(i);

            }

            JSONObject txObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_GALLERY_DEL_REQ,
                    deviceId, componentName, JSONUtil.getJSONArray(JSON_data));
            JSONSender.getInstance().sendNotSecureMessage(txObject.toString());
            printFileList(filePath);


        }
    }

    /**
     * Deletes files named by WMS, one at a time, each guarded by the Gallery folder check. Every
     * failed item sends its own failure reply with code 1. result is overwritten on each pass, so
     * the final reply reflects only the last item. Example: ["a","b"] where "a" fails and "b"
     * succeeds sends failure(1) and then success(0). A null or empty array leaves result false, so
     * failure with code -1 is sent.
     */
    public void getDeletedGalleryImagesFromWMS(String deviceId, String componentName, String[] data) {
        Log.d(TAG, "getDeletedGalleryImagesFromWMS() - clockName : " + componentName);
        String filePath = getHistoryBGPath(deviceId, componentName);
        boolean result = false;
        if (data != null) {

            for (String aData : data) {
                result = isInGalleryFolder(deviceId, filePath + aData)
                        && FileUtils.deleteFileInFolder(filePath, aData);
                if (!result) {
                    JSONObject res = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_GALLERY_DEL_RES,
                            deviceId, "failure", 1);
                    JSONSender.getInstance().sendNotSecureMessage(res.toString());
                }
            }
        }
        if (result) {
            JSONObject res = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_GALLERY_DEL_RES, deviceId,
                    "success", 0);
            JSONSender.getInstance().sendNotSecureMessage(res.toString());
        } else {
            JSONObject res = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_GALLERY_DEL_RES, deviceId, "failure", -1);
            JSONSender.getInstance().sendNotSecureMessage(res.toString());
        }

        printFileList(filePath);
    }

    /**
     * Acknowledges the sync first. It then clears every .png in the clock's gallery folder and
     * deletes the shared HomeBackground_Gallery.xml, and finally asks WMS for each image named in
     * data. A null data array leaves the folder empty.
     */
    public void getGalleryListFromWMS(String componentName, String[] data, String deviceId) {
        Log.d(TAG, "getGalleryListFromWMS() - clockName : " + componentName);

        JSONObject res = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_GALLERY_SYNC_RES,
                componentName, deviceId, "success");
        JSONSender.getInstance().sendNotSecureMessage(res.toString());

        //delete HistoryBG
        Log.d(TAG, "delete HistoryBG about " + componentName);
        String imageFileName = getHistoryBGPath(deviceId, componentName);
        FileUtils.deleteFileExtensionInFolder(imageFileName, ".png");
        // delete HomeBackground_Gallery.xml
        Log.d(TAG, "delete HistoryBG list for digital");
        FileUtils.deleteFileInFolder(ClockUtils.getGMDeviceFolderFullPath(HMApplication.getAppContext(), deviceId)
                + "/Gallery/", "HomeBackground_Gallery.xml");

        // request image file on HM to Watch
        if (data != null) {
            requestGalleryImage(componentName, data, deviceId);
        } else {
            Log.d(TAG, componentName + " has no HistoryBG.");
        }
        printFileList(imageFileName);
    }

    /**
     * Sends one image request per name, in array order, with no wait between sends.
     */
    private void requestGalleryImage(String componentName, String[] data, String deviceId) {
        Log.d(TAG, "requestGalleryImage() - clockName : " + componentName);
        for (String aData : data) {
            JSONObject txObject = JSONUtil.toJSON(
                    JSONUtil.HMMessage.MGR_WATCH_GALLERY_IMG_SEND_REQ, deviceId, componentName,
                    aData);
            JSONSender.getInstance().sendNotSecureMessage(txObject.toString());
        }
    }

    /**
     * path is appended directly to the device folder, so it is relative to that folder and needs
     * its own leading separator.
     */
    public boolean isExistedFile(String deviceId, String path) {
        Log.d(TAG, "isExistedFile() - filePath : " + path);
        return FileUtils.isExistedFile(ClockUtils.
                getGMDeviceFolderFullPath(HMApplication.getAppContext(), deviceId) + path);
    }

    /**
     * Empties the fixed "digital", "photo" and "u1" gallery folders and always deletes
     * HomeBackground_Gallery.xml. With bsend true, files are removed through
     * setDeleteGalleryImage, which also notifies WMS; with bsend false, they are removed silently.
     */
    public void clearAllHistoryBGFolder(String deviceId, boolean bsend) {
        Log.d(TAG, "clearAllHistoryBGFolder()");
        String digital = getHistoryBGPath(deviceId, "digital");
        String photo = getHistoryBGPath(deviceId, "photo");
        String u1 = getHistoryBGPath(deviceId, "u1");
        deleteAllHistoryBG(deviceId, "digital", digital, bsend);
        deleteAllHistoryBG(deviceId, "photo", photo, bsend);
        deleteAllHistoryBG(deviceId, "u1", u1, bsend);

        FileUtils.deleteFileInFolder(ClockUtils.
                        getGMDeviceFolderFullPath(HMApplication.getAppContext(), deviceId)
                        + "/Gallery/",
                "HomeBackground_Gallery.xml");
    }

    /**
     * imageFileName is the folder path to empty, not a single file. With bsend false, each entry
     * is deleted here and logged to FileDeleteLog. With bsend true, nothing is deleted here; the
     * collected names go to setDeleteGalleryImage, which deletes them and sends one request.
     */
    public void deleteAllHistoryBG(String deviceId, String componentName, String imageFileName,  boolean bsend) {
        Log.d(TAG, "deleteAllHistoryBG() - historyBGPath : " + imageFileName + ", sendGear : " + bsend);
        File fileList = new File(imageFileName); //Path name
        File[] fileName = fileList.listFiles();
        ArrayList<String> data = new ArrayList<String>();
        if (fileName != null && fileName.length > 0) {
            for (File temp : fileName) {
                Log.d(TAG, "fileName : " + temp.getName());
                data.add(temp.getName());
                if (!bsend) {
                    temp.delete();
                    FileDeleteLog.d(TAG, "deleteAllHistoryBG deleted:" + temp.getAbsolutePath());
                }
            }
        }
        // No request is sent when the folder is missing or empty.
        if (bsend && !data.isEmpty() && data.size() > 0) {
            setDeleteGalleryImage(deviceId, componentName, data);
        }
    }

    /**
     * Acts only for clock types that support a gallery. It writes this package's entry when the
     * first background name contains "extended_wallpaper_", and otherwise removes the package's
     * entry. Only the first name in the list is checked.
     */
    public void updateHomeBackgroundXML(String deviceId, String packageName) {
        String clockType = ClockUtils.getClockType(deviceId, packageName);
        Log.d(TAG, "updateHomeBackgroundXML() - clockType : " + clockType);

        if (ClockUtils.isSupportedGallery(clockType)) {
            ArrayList<String> galleryName = ClockUtils.getBackgroundName(deviceId, packageName);
            if (galleryName != null && galleryName.get(0).contains("extended_wallpaper_")) {
                HMHomeBackgroundXML homeBackgroundXML = new HMHomeBackgroundXML(
                        ClockUtils.getGMDeviceFolderFullPath(HMApplication.getAppContext(), deviceId)
                                + ClockUtils.GALLERY_FOLDER + "HomeBackground_Gallery.xml");
                homeBackgroundXML.updateBackground(packageName, galleryName);
                homeBackgroundXML.writeBackgroundXML();
            } else {
                removeHomeBackgroundXML(deviceId, packageName);
            }
        }
    }

    /**
     * Removes the clock's entry from HomeBackground_Gallery.xml and rewrites the file.
     */
    public void removeHomeBackgroundXML(String deviceId, String clockName) {
        String filePath = ClockUtils.getGMDeviceFolderFullPath(HMApplication.getAppContext(), deviceId) + ClockUtils.GALLERY_FOLDER;
        HMHomeBackgroundXML homeBackgroundXML = new HMHomeBackgroundXML(
                filePath + "HomeBackground_Gallery.xml");
        homeBackgroundXML.removeBackground(clockName);
        homeBackgroundXML.writeBackgroundXML();
    }

    /**
     * Merges every clock entry from the source XML into the destination XML, then writes the
     * destination once at the end. Digital photo clock entries are copied only if
     * checkPreloadDigitalClock finds that package in the restored app list; otherwise the
     * package's entry is removed from the destination.
     */
    public void restoreBackgroudXML(String destinationXMLPath, String sourceXMLPath, IBackupRestoreManager br) {
        Log.d(TAG, "restoreBackgroudXML()");
        HMHomeBackgroundXML detinationHomeBackgroundXML = new HMHomeBackgroundXML(destinationXMLPath);
        HMHomeBackgroundXML sourceHomeBackgroundXML = new HMHomeBackgroundXML(sourceXMLPath);
        int xmlCount = sourceHomeBackgroundXML.getClockCount();
        Log.d(TAG, "backupXMLCount : " + xmlCount);
        for (int idx = 0; idx < xmlCount; idx++) {

            if (ClockUtils.isDigitalPhotoClock(sourceHomeBackgroundXML.getPackageName(idx))) {
                Log.d(TAG, "preloaded digital clock");
                if (checkPreloadDigitalClock(br)) {
                    Log.d(TAG, "preloaded digital clock is existed.");
                    detinationHomeBackgroundXML.updateBackground(
                            sourceHomeBackgroundXML.getPackageName(idx),
                            sourceHomeBackgroundXML.getGalleryName(idx));
                } else {
                    Log.d(TAG, "preloaded digital clock is deleted.");
                    detinationHomeBackgroundXML.removeBackground(sourceHomeBackgroundXML.getPackageName(idx));
                }
            } else {
                detinationHomeBackgroundXML.updateBackground(
                        sourceHomeBackgroundXML.getPackageName(idx),
                        sourceHomeBackgroundXML.getGalleryName(idx));
            }
        }
        detinationHomeBackgroundXML.writeBackgroundXML();
    }

    /**
     * Reads wapplist.xml from the backup's internal path and reports whether it lists the fixed
     * digital-photo watch-face package. Any parsing exception is swallowed; the list then keeps
     * the entries read before the failure, and if none were read the result is false.
     */
    private boolean checkPreloadDigitalClock(IBackupRestoreManager br) {
        Log.d(TAG, "checkPreloadDigitalClock()");

        final String FILE_NAME_WAPPLIST_XML = "wapplist.xml";

        boolean retVal = false;
        String phoneInternalPath = BackupRestoreUtils.getInternalPathForDeviceType(
                HMApplication.getAppContext(), br);
        String filePath = phoneInternalPath + File.separator + FILE_NAME_WAPPLIST_XML;
        List<WatchAppsInfo> installedClockList = new ArrayList<WatchAppsInfo>();

        try {
            // The cast holds because the list was created as an ArrayList just above.
            readWappListXML(filePath, (ArrayList<WatchAppsInfo>) installedClockList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int xmlCount = installedClockList.size();
        Log.d(TAG, "FileName: " + FILE_NAME_WAPPLIST_XML + " filePath: " + filePath +
                " count:" + xmlCount);

        for (int idx = 0; idx < xmlCount; idx++) {
            if ("com.samsung.watch-face-editor-digital-photo".equals(installedClockList.get(idx).getPackageName())) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    /**
     * Adds one WatchAppsInfo per <item> element. A missing file leaves the list unchanged and
     * throws nothing. AppName, ClassName, PackageName, ImageFileName, SettingFileName, PreLoad,
     * Version, IsAppWidget and IsRemovable are required. If one is absent, item(0) returns null
     * and getTextContent throws; the generic catch logs it, and items added before that point
     * remain in the list.
     */
    private void readWappListXML(String path, ArrayList<WatchAppsInfo> watchAppsList)
            throws Exception {

        File file = new File(path);
        Log.d(TAG, "readXML file = " + file);
        if (file.exists()) {

            InputStream inputStream = null;

            try {
                inputStream = new BufferedInputStream(new FileInputStream(file));
                Document xmlDocument = DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder().parse(inputStream);
                NodeList nodeList = xmlDocument.getElementsByTagName("item");
                Log.d(TAG, "nodelist size = " + nodeList.getLength());
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node nodeItem = nodeList.item(i);
                    // getElementsByTagName returns only element nodes, so the cast to Element
                    // holds.
                    Element element = (Element) nodeItem;
                    String appName = element.getElementsByTagName("AppName").item(0)
                            .getTextContent();
                    String className = element.getElementsByTagName("ClassName").item(0)
                            .getTextContent();
                    String packageName = element.getElementsByTagName("PackageName")
                            .item(0).getTextContent();
                    String appImageFileName = element
                            .getElementsByTagName("ImageFileName").item(0)
                            .getTextContent();
                    String settingFileName = element
                            .getElementsByTagName("SettingFileName").item(0)
                            .getTextContent();
                    String preLoaded = element.getElementsByTagName("PreLoad").item(0)
                            .getTextContent();
                    String appVersion = element.getElementsByTagName("Version").item(0)
                            .getTextContent();
                    boolean bPreload = false;

                    // Only a case-insensitive "true" sets the flag; any other text, including an
                    // empty string, leaves it false.
                    if (preLoaded.equalsIgnoreCase("true")) {
                        bPreload = true;
                    }
                    boolean bWidget = element.getElementsByTagName("IsAppWidget").item(0)
                            .getTextContent().equalsIgnoreCase("true");
                    boolean preCheckSettingConditionState = false;
                    // PreCheckSettingsCondition is optional and defaults to false when the tag is
                    // absent.
                    if (element.getElementsByTagName("PreCheckSettingsCondition")
                            .getLength() > 0) {
                        preCheckSettingConditionState = "true".equalsIgnoreCase(element
                                .getElementsByTagName("PreCheckSettingsCondition").item(0)
                                .getTextContent());
                        Log.d(TAG, "preCheckSettingConditionState"
                                + preCheckSettingConditionState);
                    }
                    // AppCategory is optional and defaults to "unused" when the tag is absent.
                    String appCategory = "unused";
                    NodeList appCategoryList = element.getElementsByTagName("AppCategory");
                    if (appCategoryList != null && appCategoryList.getLength() > 0
                            && appCategoryList.item(0) != null) {
                        appCategory = element.getElementsByTagName("AppCategory").item(0)
                                .getTextContent();
                    }
                    boolean isRemovable = element.getElementsByTagName("IsRemovable").item(0)
                            .getTextContent().equalsIgnoreCase("true");

                    watchAppsList.add(new WatchAppsInfo(appName, packageName, className,
                            appImageFileName, settingFileName, bWidget, bPreload,
                            preCheckSettingConditionState, appVersion, appCategory, isRemovable));
                }
                Log.d(TAG, "readXML() installedClockList size = " + watchAppsList.size());
                inputStream.close();
            } catch (ParserConfigurationException e) {
                Log.e(TAG, "ParserConfigurationException e = " + e);
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                // The finally block closes the stream on every path through the try, including
                // after a caught exception.
                if (inputStream != null) {
                    inputStream.close();
                }
            }

        }
    }
}
