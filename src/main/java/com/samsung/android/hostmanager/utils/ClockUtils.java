/*
 * Static helpers for watch-face data on the phone side: copying files between folders and out of
 * app assets, reading and writing the clock list and category list XML files through the DOM
 * parser and transformer, matching category entries against installed clocks, and building
 * per-device folder paths. Four static path fields act as lazily filled caches shared by every
 * caller: the root path feeds the device folder path, which feeds the preview and cache folder
 * paths, and initAllFolderPaths clears all four. Category lists read by readCategoryListXML can be
 * changed in place by CompareCategoryList or the install and uninstall helpers, then saved by
 * writeCategoryListXML.
 */
package com.samsung.android.hostmanager.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.CategoryList;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.ClockSettingsJSONReceiver;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.wearablesettings.SettingsClockPreviewInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds only static members and no per-instance state; the four path caches below are shared by
 * every caller in the process.
 */
public class ClockUtils {

    private static final String TAG = ClockUtils.class.getSimpleName();

    /**
     * Suffixes placed before the .png extension to name background image variants;
     * removeBackgroundPostFix strips them and getBackgroundImageFileName swaps one for another.
     */
    public static final String BACKGROUND_COM_OFF_VI_OFF = "_com_off_vi_off";
    public static final String BACKGROUND_COM_ON_VI_OFF = "_com_on_vi_off";
    public static final String DIGITAL_COMP_NONE = "none";
    public static final String HISTORYBG_LIST_FILENAME = "HomeBackground_Gallery.xml";
    public static final String MY_PHOTO_CLOCK_NAME = "photo";
    /**
     * Extension that removeExtension, addPostFix and removePostFix search for; those helpers
     * return null for names that do not contain it.
     */
    public static final String GALLERY_EXTENSION = ".png";
    /**
     * Compared case-insensitively in isSupportedGallery, together with MY_PHOTO_CLOCK_NAME.
     */
    private static final String DIGITAL_CLOCK_NAME = "digital";
    private static final String GALLERY_FOLDER_NAME = "Gallery";
    /**
     * Folder name with the platform separator on both sides, for example /Gallery/ on Android, so
     * it can sit directly between a base path and a file name.
     */
    public static final String GALLERY_FOLDER = File.separator + GALLERY_FOLDER_NAME + File.separator;
    /**
     * Chunk size in bytes for the read loop in copyFileFromXML.
     */
    private static final int BUFFER = 1024;

    /**
     * Root folder path, set on the first getGMFolderFullPath call and kept until
     * initAllFolderPaths resets it; a later change of context or address path is not seen until
     * then.
     */
    private static String GM_FOLDER_FULL_PATH = null;
    /**
     * Device-level folder under the root, ending with the device type and a separator;
     * getGMDeviceFolderFullPath rebuilds it whenever the requested device type is not a substring
     * of it.
     */
    private static String GM_DEVICE_FOLDER_FULL_PATH = null;
    /**
     * Cached clock_preview folder under the device folder, ending with a separator.
     */
    private static String CLOCK_RESOURCE_FOLDER_FULL_PATH = null;
    /**
     * Cached cache folder under the device folder, ending with a separator; the directory is
     * created on disk each time this value is rebuilt.
     */
    private static String CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH = null;

    /**
     * Copies a file inside the data folder of the device's setup manager.
     *
     * @param deviceId
     * @param inFileName
     * @param outFileName
     * @return false if a name is empty, there is no setup manager or copying failed
     */
    public static boolean copyFileFromXML(String deviceId, String inFileName, String outFileName) {
        Log.i(TAG, "copyFileFromXML() - srcFileName : " + inFileName + " / dstFileName : " + outFileName);

        // Both names are checked before the setup manager is looked up, so an empty name returns
        // false without touching disk.
        if (TextUtils.isEmpty(inFileName)) {
            Log.e(TAG, "copyFileFromXML() - srcFileName is empty.");
            return false;
        }

        if (TextUtils.isEmpty(outFileName)) {
            Log.e(TAG, "copyFileFromXML() - dstFileName is empty.");
            return false;
        }

        boolean ret = false;
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        // Without a setup manager for deviceId nothing is copied and false is returned.
        if (setupMgr != null) {
            // Each path is the setup manager's data folder string with the name appended directly;
            // no separator is added between them.
            String inFilePath = setupMgr.getDataFullPath() + inFileName;
            String outFilePath = setupMgr.getDataFullPath() + outFileName;

            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;

            try {
                File file = new File(inFilePath);
                // A missing source is not treated as an error: the copy is skipped and ret still
                // becomes true, so callers get true without any output file being written.
                if (file.exists()) {
                    fileInputStream = new FileInputStream(inFilePath);
                    fileOutputStream = new FileOutputStream(outFilePath);
                    int count = 0;
                    byte[] buffer = new byte[BUFFER];
                    // Reads up to BUFFER bytes per pass and writes exactly the count read, so the
                    // last chunk is not padded; a 2500-byte file copies as 1024 + 1024 + 452
                    // bytes.
                    while ((count = fileInputStream.read(buffer, 0, BUFFER)) != -1) {
                        if (count == 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, count);
                    }
                }
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
                File file = new File(outFilePath);
                file.delete();
                FileDeleteLog.d(TAG, "copyFileFromXML, destination XML path delete: "+outFilePath);
            } finally {
                // Each stream is closed in its own try block, so a failure closing the output
                // still lets the input be closed.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }


    /**
     * Exact, case-sensitive match against one fixed package name; a null name gives false instead
     * of throwing.
     */
    public static boolean isDigitalPhotoClock(String packageName) {
        boolean returnBoolean = false;
        if (packageName != null) {
            returnBoolean = packageName.equals("com.samsung.watch-face-editor-digital-photo");
        }
        return returnBoolean;
    }

    /**
     * Scans the device's clock setup list and returns the clock name of the last entry whose
     * package name equals packageName, or null when nothing matches or the list is null.
     */
    public static String getClockType(String deviceId, String packageName) {
        String ret = null;
        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceId);
        ArrayList<ClocksSetup> clockSetupList = setupMgr.getClockSetupList();
        if (clockSetupList != null) {
            for (ClocksSetup clocksetup : clockSetupList) {
                // There is no break, so when several entries share a package name the later one
                // wins.
                if (packageName.equals(clocksetup.getPackageName())) {
                    ret = clocksetup.getClockName();
                }
            }
        }
        return ret;
    }

    /**
     * Case-insensitive match against the digital and photo clock names; packageName is the
     * receiver of both calls, so it must be non-null.
     */
    public static boolean isSupportedGallery(String packageName) {
        return packageName.equalsIgnoreCase(DIGITAL_CLOCK_NAME) || packageName.equalsIgnoreCase(MY_PHOTO_CLOCK_NAME);
    }

    /**
     * Runs the preview-tag parser of ClockSettingsJSONReceiver for this device type and package
     * into a fresh SettingsClockPreviewInfo, then returns the selected background list the parser
     * stored in it.
     */
    public static ArrayList<String> getBackgroundName(String deviceId, String packageName) {
        Log.d(TAG, "getBackgroundName() - packageName : " + packageName);
        String deviceType = StatusUtils.getDeviceType(deviceId);
        SettingsClockPreviewInfo previewInfo = new SettingsClockPreviewInfo();
        // An empty list is passed as the parser's first argument; only the preview info object is
        // read afterward.
        ClockSettingsJSONReceiver.getInstance().PreviewTagParsing_ResultFile(new ArrayList<>(), previewInfo, deviceType, packageName, deviceId);
        return previewInfo.getBGInfo().getSelectedBGList();
    }


    /**
     * 
     * @param inputFileContainerPath
     *                  path of the file to copy
     * @param outputFileContainerPath
     *                  path the file is copied to
     * @return boolean whether file copy operation was successful or not
     */
    @SuppressWarnings("resource")
    public static boolean copyToTargetPath(final String inputFileContainerPath,
                                           final String outputFileContainerPath) {
        Log.i(TAG, "inputFilePath : " + inputFileContainerPath + "    ...outputFileContainerPath : "
                     + outputFileContainerPath);

        boolean result = false;
        FileChannel inputFileChannel = null;
        FileChannel outputFileChannel = null;
        FileOutputStream outputFileStream = null;
        FileInputStream inputFileStream = null;
        long fileSize = 0;
        String inputFilePath = inputFileContainerPath;
        String outputFilePath = outputFileContainerPath;
        // Null paths, or paths that are blank after trimming, skip straight to returning false;
        // the final log line shows the trimmed paths.
        if (inputFilePath != null && outputFilePath != null) {
            inputFilePath = inputFilePath.trim();
            outputFilePath = outputFilePath.trim();
            if (!inputFilePath.isEmpty() && !outputFilePath.isEmpty()) {
                final File inputFile = new File(inputFilePath);
                if (inputFile.exists()) {
                    final File outputFile = new File(outputFilePath);
                    boolean fileDeletionResult = true;
                    // An existing target is deleted first; if the delete fails nothing is copied
                    // and the result stays false.
                    if (outputFile.exists()) {
                        fileDeletionResult = outputFile.delete();
                        if (!fileDeletionResult) {
                            Log.d(TAG, "It could not delete previous file located at: " + outputFilePath);
                        }
                        FileDeleteLog.d(TAG, "copyToTargetPath, deleting previous output file: "+outputFilePath);
                    }
                    if (fileDeletionResult) {
                        outputFile.setReadable(true);
                        try {
                            inputFileStream = new FileInputStream(inputFile);
                            // Opening the output stream creates an empty target file, even when
                            // the source later turns out to be empty.
                            outputFileStream = new FileOutputStream(outputFile);
                            // An available() count of zero is taken to mean an empty source: the
                            // transfer is skipped and result stays false, leaving the new empty
                            // target in place.
                            if (inputFileStream.available() > 0) {
                                inputFileChannel = inputFileStream.getChannel();
                                outputFileChannel = outputFileStream.getChannel();
                                // transferTo is called once for the whole channel size, and result
                                // becomes true whenever it reports more than zero bytes moved.
                                fileSize = inputFileChannel.transferTo(0, inputFileChannel.size(), outputFileChannel);
                                if (fileSize > 0) {
                                    Log.d(TAG, "Output file size: " + outputFile.length());
                                    Log.d(TAG, "Output file saved at: " + outputFilePath);
                                    result = true;
                                }
                            }
                        } catch (IllegalArgumentException illegalArgumentException) {
                            illegalArgumentException.printStackTrace();
                            result = false;
                        } catch (NonReadableChannelException nonReadableChannelException) {
                            nonReadableChannelException.printStackTrace();
                            result = false;
                        } catch (NonWritableChannelException nonWritableChannelException) {
                            nonWritableChannelException.printStackTrace();
                            result = false;
                        } catch (ClosedChannelException closedChannelException) {
                            closedChannelException.printStackTrace();
                            result = false;
                        } catch (IOException iOException) {
                            iOException.printStackTrace();
                            result = false;
                        } finally {
                            // The streams are closed before their channels; closing a file stream
                            // also closes the channel taken from it, so the later channel close
                            // calls act on channels that are already closed.
                            if (inputFileStream != null) {
                                try {
                                    inputFileStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (outputFileStream != null) {
                                try {
                                    // flush runs before close on the output stream; errors from
                                    // either are only printed and do not change result.
                                    outputFileStream.flush();
                                    outputFileStream.close();
                                } catch (IOException iOException) {
                                    iOException.printStackTrace();
                                }
                            }
                            if (outputFileChannel != null) {
                                try {
                                    outputFileChannel.close();
                                } catch (IOException iOException) {
                                    iOException.printStackTrace();
                                }
                            }
                            if (inputFileChannel != null) {
                                try {
                                    inputFileChannel.close();
                                } catch (IOException iOException) {
                                    iOException.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "No such input file exists: " + inputFilePath);
                }
            }
        }
        Log.d(TAG, "copyToTargetPath(" + inputFilePath + ", "
                + outputFilePath + ")-->result = " + result);
        return result;
    }

    /**
     * Parses a clock list XML file into ClocksSetup objects, one per item element, in document
     * order; a missing file gives an empty list.
     */
    public static ArrayList<ClocksSetup> readClockListXML(String filePath) throws Exception {
        Log.i(TAG, "readClockListXML() - filePath : " + filePath);

        ArrayList<ClocksSetup> clockList = new ArrayList<ClocksSetup>();

        File file = new File(filePath);
        if (file.exists()) {
            BufferedInputStream bi = null;
            try {
                bi = new BufferedInputStream(new FileInputStream(file));

                // Default DocumentBuilderFactory settings are used, with neither namespace
                // awareness nor validation switched on.
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                Document doc = documentBuilder.parse(bi);

                // getElementsByTagName searches all descendants, so item elements at any depth are
                // collected.
                NodeList nodeList = doc.getElementsByTagName("item");
                int nodeList_count = nodeList.getLength();
                Log.d(TAG, "clocklist.xml - nodeList_count : " + nodeList_count);

                // Declared outside the loop but reassigned for every item, so each entry uses its
                // own PreLoad value.
                String preload = "false";
                for (int i = 0; i < nodeList_count; ++i) {
                    Element element = (Element) nodeList.item(i);
                    // AppName, PackageName, ClassName, ImageFileName, SettingFileName, PreLoad,
                    // AppCategory and ClockType are read without checks; if one is missing,
                    // item(0) is null, the NullPointerException is caught below, and the returned
                    // list holds only the items parsed before it.
                    String clockName =
                            element.getElementsByTagName("AppName").item(0).getTextContent();
                    String packageName =
                            element.getElementsByTagName("PackageName").item(0).getTextContent();
                    String className =
                            element.getElementsByTagName("ClassName").item(0).getTextContent();
                    String clockImageName =
                            element.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    String settingsFileName =
                            element.getElementsByTagName("SettingFileName").item(0)
                                    .getTextContent();
                    preload = element.getElementsByTagName("PreLoad").item(0).getTextContent();
                    String appCatalog =
                            element.getElementsByTagName("AppCategory").item(0).getTextContent();
                    String clockType =
                            element.getElementsByTagName("ClockType").item(0).getTextContent();
                    // Version, IsShown, supportAOD and PushPrivilege are optional and default to
                    // 1.0.0, false, false and false when the tag is absent.
                    String version = "1.0.0";
                    NodeList versionNode = element.getElementsByTagName("Version");
                    if ((versionNode != null) && (versionNode.getLength() > 0)
                            && versionNode.item(0) != null) {
                        version =
                                element.getElementsByTagName("Version").item(0).getTextContent();
                    }

                    String isShown = "false";
                    NodeList isShownNode = element.getElementsByTagName("IsShown");
                    if ((isShownNode != null) && (isShownNode.getLength() > 0)
                            && isShownNode.item(0) != null) {
                        isShown =
                                element.getElementsByTagName("IsShown").item(0).getTextContent();
                    }

                    // A flag is true only for the text true in any letter case; any other text,
                    // such as yes or 1, gives false.
                    boolean shownState = "true".equalsIgnoreCase(isShown) ? true : false;

                    boolean supportAOD = false;
                    NodeList aodNode = element.getElementsByTagName("supportAOD");
                    if ((aodNode != null) && (aodNode.getLength() > 0) && aodNode.item(0) != null) {
                        supportAOD = "true".equalsIgnoreCase(aodNode.item(0).getTextContent()) ? true : false;
                    }

                    boolean preloadedState = "true".equalsIgnoreCase(preload) ? true : false;

                    String pushPrivilege = "false";
                    NodeList pushPrivilegeNode = element.getElementsByTagName("PushPrivilege");
                    if (pushPrivilegeNode != null && pushPrivilegeNode.getLength() > 0
                            && pushPrivilegeNode.item(0) != null) {
                        pushPrivilege = element.getElementsByTagName("PushPrivilege")
                                .item(0).getTextContent();
                    }
                    boolean hasPushPrivilege = "true".equalsIgnoreCase(pushPrivilege) ? true : false;

                    clockList.add(new ClocksSetup(clockName, packageName, className,
                            clockImageName, settingsFileName, preloadedState, version, shownState,
                            appCatalog, clockType, hasPushPrivilege, supportAOD));
                    Log.d(TAG, "clocklist.xml - Appname : " + clockName + "preloadState:"
                            + preloadedState);
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bi != null) {
                    // close can throw IOException here, which leaves the method through its throws
                    // clause and discards the list.
                    bi.close();
                }
            }
        }

        return clockList;
    }

    /**
     * Rewrites an existing clock list file with one item per ClocksSetup, using the tag names
     * readClockListXML reads, so every field it parses is written back; boolean fields go out
     * through String.valueOf as true or false, which the reader's case-insensitive check maps
     * back.
     */
    public static void writeClocksListXML(String filePath, ArrayList<ClocksSetup> clocksList) throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        Log.i(TAG, "writeClocksListXML() - filePath : " + filePath);

        File clocklist = new File(filePath);
        // The file must already exist; a missing path only logs an error and returns without
        // creating the file.
        if (clocklist.exists()) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();

            Element root = doc.createElement("Clock");
            doc.appendChild(root);

            for (ClocksSetup clocksetup : clocksList) {
                Element item = doc.createElement("item");
                root.appendChild(item);

                Element appName = doc.createElement("AppName");
                appName.setTextContent(clocksetup.getClockName());
                item.appendChild(appName);

                Element packageName = doc.createElement("PackageName");
                packageName.setTextContent(clocksetup.getPackageName());
                item.appendChild(packageName);

                Element className = doc.createElement("ClassName");
                className.setTextContent(clocksetup.getClassName());
                item.appendChild(className);

                Element imageFileName = doc.createElement("ImageFileName");
                imageFileName.setTextContent(clocksetup.getClockImageName());
                item.appendChild(imageFileName);

                Element settingFileName = doc.createElement("SettingFileName");
                settingFileName.setTextContent(clocksetup.getSettingFileName());
                item.appendChild(settingFileName);

                Element preLoad = doc.createElement("PreLoad");
                preLoad.setTextContent(String.valueOf(clocksetup.getPreloadedState()));
                item.appendChild(preLoad);

                Element version = doc.createElement("Version");
                version.setTextContent(clocksetup.getVersion());
                item.appendChild(version);

                Element isShown = doc.createElement("IsShown");
                isShown.setTextContent(String.valueOf(clocksetup.getShownState()));
                item.appendChild(isShown);

                Element appCatalog = doc.createElement("AppCategory");
                appCatalog.setTextContent(clocksetup.getAppCategory());
                item.appendChild(appCatalog);

                Element clocktype = doc.createElement("ClockType");
                clocktype.setTextContent(clocksetup.getClockType());
                item.appendChild(clocktype);

                Element pushPrivilege = doc.createElement("PushPrivilege");
                pushPrivilege.setTextContent(String.valueOf(clocksetup.getPushPrivilege()));
                item.appendChild(pushPrivilege);

                Element supportAOD = doc.createElement("supportAOD");
                supportAOD.setTextContent(clocksetup.isSupportAOD() ? "true" : "false");
                item.appendChild(supportAOD);
            }

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // The transformer serializes the whole document over the existing file in one step; a
            // TransformerException propagates to the caller.
            transformer.transform(new DOMSource(doc), new StreamResult(clocklist));
        } else {
            Log.e(TAG, "failed to create clocklist.xml!!!");
        }
    }

    /**
     * Returns true when the parsed document's root element has at least one descendant element
     * named Settings; a missing file, a parse error or an I/O error all give false.
     */
    public static boolean hasSettingsTag(String filePath) {
        BufferedInputStream bi = null;
        NodeList nodeList = null;

        File file = new File(filePath);
        boolean hasSettingsTag = false;
        try {
            if (file.exists()) {
                bi = new BufferedInputStream(new FileInputStream(file));

                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                // The second argument is the system id used to resolve relative references; null
                // sets none.
                Document doc = documentBuilder.parse(bi, null);
                Element element = (doc != null) ? doc.getDocumentElement() : null;
                if (element != null) {
                    // The search starts below the root element, so a root that is itself named
                    // Settings does not count.
                    nodeList = element.getElementsByTagName("Settings");
                }
                if (nodeList != null && nodeList.getLength() > 0) {
                    hasSettingsTag = true;
                }
            } else {
                Log.e(TAG, "file is null or not exists!!!");
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bi != null) {
                try {
                    bi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(TAG, "hasSettingsTag() - filePath : " + filePath + " / hasSettingsTag : " + hasSettingsTag);
        return hasSettingsTag;
    }

    /**
     * Case-sensitive exact match of the device's Bluetooth name against one fixed name; a null
     * name gives false.
     */
    public static boolean isWC1(String deviceId) {
        String btName = CommonUtils.getBTName(deviceId);
        boolean isCW1 = "Gear S2".equals(btName);
        Log.d(TAG, "isWC1() - result : " + isCW1);
        return isCW1;
    }

    /**
     * Same check as isWC1, but either of two fixed names is accepted.
     */
    public static boolean isSolis(String deviceId) {
        String btName = CommonUtils.getBTName(deviceId);
        boolean isSolis = "Gear C".equals(btName)
                || "Gear S3".equals(btName);
        Log.d(TAG, "isSolis() - result : " + isSolis);
        return isSolis;
    }

    /**
     * Exact, case-sensitive match of the Bluetooth name against one fixed name.
     */
    public static boolean isGearSport(String deviceId) {
        String btName = CommonUtils.getBTName(deviceId);
        boolean is512m = "Gear Sport".equals(btName);
        Log.d(TAG, "isGearSport() - result : " + is512m);
        return is512m;
    }

    /**
     * True when the Bluetooth name equals either of two fixed names.
     */
    public static boolean isGalileo(String deviceId) {
        String btName = CommonUtils.getBTName(deviceId);
        boolean isGalileo = ("Gear S4".equals(btName) || "Galaxy Watch".equals(btName));
        Log.i(TAG, "isGalileo : " + isGalileo);
        return isGalileo;
    }

    /**
     * Cuts the name at the first occurrence of .png, wherever it appears, and returns null for
     * null, empty or names without .png; clock.png gives clock, and a.png.bak gives a.
     */
    private static String removeExtension(String fileName){

        if (fileName == null || fileName.isEmpty()) {
            Log.e(TAG, "removeExtension() - fileName : " + fileName);
            return null;
        }

        int idx = fileName.indexOf(GALLERY_EXTENSION);
        if (idx < 0) {
            Log.e(TAG, "removeExtension() - fileName : " + fileName);
            return null;
        }

        return fileName.substring(0, idx);
    }

    /**
     * Inserts postFix before the .png extension: bg.png with _com_on_vi_off gives
     * bg_com_on_vi_off.png. Null, empty or names without .png give null.
     */
    public static String addPostFix(String fileName, String postFix){

        if (fileName == null || fileName.isEmpty() || (!fileName.contains(GALLERY_EXTENSION))) {
            Log.e(TAG, "addPostFix() - fileName : " + fileName);
            return null;
        }

        // removeExtension cuts at the first .png, so any text after it is dropped: a.png.png with
        // _x gives a_x.png.
        String newFileName = removeExtension(fileName);
        if (newFileName == null) {
            return null;
        }

        return newFileName + postFix + GALLERY_EXTENSION;
    }

    /**
     * Keeps only the text before the first known background suffix: bg_com_off_vi_off gives bg.
     * Names with neither suffix are returned unchanged; src must be non-null.
     */
    public static String removeBackgroundPostFix(String src) {

        String[] split;

        // The off/off suffix is checked first, so a name that holds both suffixes is cut at the
        // off/off one.
        if (src.contains(BACKGROUND_COM_OFF_VI_OFF)) {
            split = src.split(BACKGROUND_COM_OFF_VI_OFF);
            src = split[0];
        } else if (src.contains(BACKGROUND_COM_ON_VI_OFF)) {
            split = src.split(BACKGROUND_COM_ON_VI_OFF);
            src = split[0];
        }

        return src;
    }

    /**
     * Builds the root once from the encryption context's files folder plus the address path from
     * CommonUtils, then returns the cached value on every later call, whatever context is passed.
     */
    public static String getGMFolderFullPath(Context context) {
        if (ClockUtils.GM_FOLDER_FULL_PATH == null) {
            // A separator goes only between the files folder and the address path;
            // getGMDeviceFolderFullPath appends the device type directly after this string with no
            // separator of its own.
            ClockUtils.GM_FOLDER_FULL_PATH = FileEncryptionUtils.getEncryptionContext(context).getFilesDir() + File.separator
                    + CommonUtils.getAddressPath(context, true);
        }

        return ClockUtils.GM_FOLDER_FULL_PATH;
    }

    /**
     * Returns the device folder path, using the cached one when it already contains the device
     * type and otherwise rebuilding it as root + type + separator.
     */
    public static String getGMDeviceFolderFullPath(Context context, String deviceId) {
        String deviceType = StatusUtils.getDeviceType(deviceId);

        // When the status store has no type for this device, the model saved under MODEL in the
        // bnr_deviceinfo preferences is used; if that is also missing, the type becomes an empty
        // string.
        if (deviceType == null || deviceType.isEmpty()) {
            SharedPreferences sp = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                    .getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
            deviceType = sp.getString("MODEL", "");
            Log.e(TAG, "getGMDeviceFolderFullPath deviceType : " + deviceType);
        }

        // Any string contains the empty string, so with an empty type any cached path is reused.
        // With a cache ending in /A1/ and type B2, the path is rebuilt as root + B2/.
        if ((ClockUtils.GM_DEVICE_FOLDER_FULL_PATH == null)
                || !ClockUtils.GM_DEVICE_FOLDER_FULL_PATH.contains(deviceType)) {
            // The root comes from getGMFolderFullPath, so this call also fills the root cache on
            // first use.
            ClockUtils.GM_DEVICE_FOLDER_FULL_PATH = ClockUtils.getGMFolderFullPath(context) + deviceType + File.separator;
        }
        Log.d(TAG, "GM_DEVICE_FOLDER_FULL_PATH:" + ClockUtils.GM_DEVICE_FOLDER_FULL_PATH);

        return ClockUtils.GM_DEVICE_FOLDER_FULL_PATH;
    }

    /**
     * Returns the cached clock_preview folder path, rebuilding it from the device folder when
     * nothing is cached or when a non-null device type is not part of the cached text; a null type
     * keeps whatever is cached.
     */
    public static String getClockRscFolderFullPath(Context context, String deviceId) {
        String deviceType = StatusUtils.getDeviceType(deviceId);

        if (ClockUtils.CLOCK_RESOURCE_FOLDER_FULL_PATH == null
                || (deviceType != null && !ClockUtils.CLOCK_RESOURCE_FOLDER_FULL_PATH
                .contains(deviceType))) {
            ClockUtils.CLOCK_RESOURCE_FOLDER_FULL_PATH = ClockUtils.getGMDeviceFolderFullPath(context, deviceId)
                    + "clock_preview" + File.separator;
        }

        return ClockUtils.CLOCK_RESOURCE_FOLDER_FULL_PATH;
    }

    /**
     * Same caching rule as getClockRscFolderFullPath; the cache directory is made with mkdirs only
     * while the path is being rebuilt, so a cached path is returned without checking that the
     * folder still exists.
     */
    public static String getClockRscCacheFolderFullPath(Context context, String deviceId) {
        String deviceType = StatusUtils.getDeviceType(deviceId);

        if (ClockUtils.CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH == null
                || (deviceType != null && !ClockUtils.CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH
                .contains(deviceType))) {
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(ClockUtils.getGMDeviceFolderFullPath(context, deviceId));
            pathBuilder.append("cache");
            File dir = new File(pathBuilder.toString());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The separator is appended after mkdirs, so the directory is created from the path
            // without it, while the cached value ends with one so callers can append file names
            // directly.
            ClockUtils.CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH = pathBuilder.append(File.separator).toString();

        }
        return ClockUtils.CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH;
    }

    // Returns the background image name with the given postfix if that image exists, else the given name
    public static String getBackgroundImageFileName(Context context, String deviceId, String fileName, String postFix){

        Log.d(TAG, "getBackgroundImageFileName() - filePath : " + fileName);

        // Worked case: bg_com_off_vi_off.png with postFix _com_on_vi_off becomes
        // bg_com_off_vi_off, then bg, then bg_com_on_vi_off.png, which is returned only if that
        // file exists in the clock_preview folder.
        String tempFileName = removeExtension(fileName);
        // A null, empty or non-png name is returned unchanged rather than as null, so a caller
        // gets back the name it passed in.
        if (tempFileName == null) {
            Log.e(TAG, "removeExtension() is failed");
            return fileName;
        }

        String prefixFilePath = removeBackgroundPostFix(tempFileName);
        Log.d(TAG, "prefixFilePath : " + prefixFilePath);
        String newFileName = prefixFilePath + postFix + GALLERY_EXTENSION;
        // Only existence in the clock resource folder decides the result; the returned name is
        // relative, without the folder part.
        String filePath = ClockUtils.getClockRscFolderFullPath(context, deviceId) + newFileName;
        boolean existFile = FileUtils.isExistedFile(filePath);
        if (existFile) {
            Log.d(TAG, "getBackgroundImageFileName() - newFilePath" + newFileName);
            return newFileName;
        }

        Log.e(TAG, "getBackgroundImageFileName() - image is not existed.");
        return fileName;
    }

    /**
     * Returns the text before the first match of postFix with .png appended: bg_com_on_vi_off.png
     * with _com_on_vi_off gives bg.png. It returns null when the name is null or empty or lacks
     * postFix or .png.
     */
    public static String removePostFix(String fileName, String postFix){

        if (fileName == null || fileName.isEmpty() || (!fileName.contains(postFix)) || (!fileName.contains(GALLERY_EXTENSION))) {
            Log.e(TAG, "removePostFix() - fileName : " + fileName);
            return null;
        }

        // String.split treats postFix as a regular expression, so characters with special regex
        // meaning in it are not matched literally.
        return fileName.split(postFix)[0] + GALLERY_EXTENSION;
    }

    /**
     * Keeps every character, spaces included, up to the first newline: bg.png followed by a
     * newline and more text gives bg.png. Null or empty input gives null, and text that starts
     * with a newline gives an empty string.
     */
    public static String removeSpace(String selectedSlotBG) {

        if (selectedSlotBG == null || selectedSlotBG.isEmpty()) {
            return null;
        }

        char[] charArray = selectedSlotBG.toCharArray();
        StringBuilder newFileName = new StringBuilder();

        for (char cha : charArray) {
            if (cha == '\n') { break; }
            newFileName.append(cha);
        }

        Log.d(TAG, "removeSpace() - newFileName : " + newFileName);
        return newFileName.toString();
    }

    /**
     * Builds a per-device file name from the model name, an underscore, the device id, then
     * _watchfacePref.
     */
    public static String getWatchfacePrefFileName(String deviceId) {
        String fileName = CommonUtils.getGearModelName(deviceId) + "_" + deviceId
                + "_watchfacePref";
        return fileName;
    }

    /**
     * Parses a flat category file in which every item element becomes a CategoryList with name,
     * package, image and a download flag that is true only for the text true. Errors are handled
     * as in readClockListXML: a missing required tag ends parsing with a partial list, and a
     * missing file gives an empty list.
     */
    public static ArrayList<CategoryList> readCategoryXML(String filePath) throws Exception {
        Log.i(TAG, "readCategoryXML() - filePath : " + filePath);

        ArrayList<CategoryList> categoryList = new ArrayList<CategoryList>();

        File file = new File(filePath);
        if (file.exists()) {
            BufferedInputStream bi = null;
            try {
                bi = new BufferedInputStream(new FileInputStream(file));

                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                Document doc = documentBuilder.parse(bi);

                NodeList nodeList = doc.getElementsByTagName("item");
                int nodeList_count = nodeList.getLength();
                Log.d(TAG, "Category.xml - nodeList_count : " + nodeList_count);

                for (int i = 0; i < nodeList_count; ++i) {
                    Element element = (Element) nodeList.item(i);
                    String appName =
                            element.getElementsByTagName("AppName").item(0).getTextContent();
                    String packageName =
                            element.getElementsByTagName("PackageName").item(0).getTextContent();
                    String imageFileName =
                            element.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    boolean downloadState = "true".equalsIgnoreCase(element
                            .getElementsByTagName("DownLoad").item(0).getTextContent());
                    categoryList.add(new CategoryList(appName, packageName,
                            imageFileName, downloadState));
                    Log.d(TAG, "clocklist.xml - Appname : " + appName + "downloadState:" + downloadState);
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bi != null) {
                    bi.close();
                }
            }
        }
        return categoryList;
    }

    /**
     * Parses a grouped category file: each CategoryItem gives one CategoryLists holding its
     * CategoryName and the item entries nested under it, in document order. A missing required tag
     * ends parsing with the categories completed so far.
     */
    public static ArrayList<CategoryLists> readCategoryListXML(String filePath) throws Exception {
        Log.i(TAG, "readCategoryListXML() - filePath : " + filePath);

        ArrayList<CategoryLists> categoryLists = new ArrayList<CategoryLists>();

        File file = new File(filePath);
        if (file.exists()) {
            BufferedInputStream bi = null;
            try {
                bi = new BufferedInputStream(new FileInputStream(file));

                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                Document doc = documentBuilder.parse(bi);

                // Only CategoryItem elements define categories; item elements outside any
                // CategoryItem are not read here.
                NodeList category = doc.getElementsByTagName("CategoryItem");
                int category_count = category.getLength();
                Log.d(TAG, "CategoryLists.xml - category_count : " + category_count);

                for (int i = 0; i < category_count; ++i) {
                    Element categoryElement = (Element) category.item(i);
                    String categoryName = categoryElement.
                            getElementsByTagName("CategoryName").item(0).getTextContent();

                    // The item search starts at this CategoryItem, so items of other categories
                    // are not mixed in.
                    NodeList nodeList = categoryElement.getElementsByTagName("item");
                    int nodeList_count = nodeList.getLength();
                    Log.d(TAG, "CategoryLists.xml - nodeList_count : " + nodeList_count);

                    ArrayList<CategoryList> categoryList = new ArrayList<>();

                    for (int j = 0; j < nodeList_count; ++j) {
                        Element itemElement = (Element) nodeList.item(j);
                        String appName =
                                itemElement.getElementsByTagName("AppName").item(0).getTextContent();
                        String packageName =
                                itemElement.getElementsByTagName("PackageName").item(0).getTextContent();
                        String imageFileName =
                                itemElement.getElementsByTagName("ImageFileName").item(0).getTextContent();
                        String downloadStr = itemElement.getElementsByTagName("DownLoad").item(0).getTextContent();
                        // DownLoad may hold true, false or trueonlyifpreloaded; the last sets the
                        // privilege flag and also counts as downloaded. TrueOnlyIfPreloaded gives
                        // downloadState true and privilege true, while false gives both false.
                        boolean privilege = "trueonlyifpreloaded".equalsIgnoreCase(downloadStr);
                        boolean downloadState = "true".equalsIgnoreCase(downloadStr) ||
                                privilege == true ? true : false;
                        CategoryList item = new CategoryList(appName, packageName,
                                imageFileName, downloadState, privilege);
                        categoryList.add(item);

                        Log.d(TAG, "CategoryLists.xml - Appname : " + appName + ", downloadState:" + downloadState);
                    }

                    // A shallow copy is stored, so clearing the working list afterwards does not
                    // empty the stored category.
                    ArrayList<CategoryList> addList = (ArrayList<CategoryList>)categoryList.clone();
                    categoryLists.add( new CategoryLists(categoryName, addList));
                    categoryList.clear();
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bi != null) {
                    bi.close();
                }
            }
        } else {
            Log.d(TAG, "CategoryLists.xml is not existed");
        }
        return categoryLists;
    }

    /**
     * Writes categories in the layout readCategoryListXML reads: a Category root, one CategoryItem
     * with a CategoryName per category, and one item per entry. A null or empty list returns
     * before the file is touched, and a missing file is not created.
     */
    public static void writeCategoryListXML(String filePath, ArrayList<CategoryLists> categoryList) throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {
        Log.i(TAG, "writeCategorysListXML() - filePath : " + filePath);
        if(categoryList == null || categoryList.size() == 0) {
            Log.d(TAG, " categoryList  is empty!");
            return;
        }
        File fileList = new File(filePath);
        if (fileList.exists()) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();

            Element categoryItem = doc.createElement("Category");
            doc.appendChild(categoryItem);

            for (int index = 0, size = categoryList.size(); index < size; index++) {
                Element rootItem = doc.createElement("CategoryItem");
                categoryItem.appendChild(rootItem);
                Element itemCatagoryName = doc.createElement("CategoryName");
                itemCatagoryName.setTextContent(categoryList.get(index).getCategoryName());
                rootItem.appendChild(itemCatagoryName);

                for (int index_list = 0; index_list < categoryList.get(index).getCategoryContentList().size(); index_list++) {
                    Element item = doc.createElement("item");
                    rootItem.appendChild(item);

                    Element appName = doc.createElement("AppName");
                    appName.setTextContent(categoryList.get(index).mCategoryContentList.
                            get(index_list).getAppName());
                    item.appendChild(appName);

                    Element packageName = doc.createElement("PackageName");
                    packageName.setTextContent(categoryList.get(index).mCategoryContentList.
                            get(index_list).getAppId());
                    item.appendChild(packageName);

                    Element imageFileName = doc.createElement("ImageFileName");
                    imageFileName.setTextContent(categoryList.get(index).mCategoryContentList.
                            get(index_list).getImageName());
                    item.appendChild(imageFileName);

                    Element downloadState = doc.createElement("DownLoad");
                    // DownLoad is written from the boolean download flag as true or false only;
                    // the privilege flag is not written, so on the next read privilege comes back
                    // false for every entry.
                    downloadState.setTextContent(String.valueOf(categoryList.get(index).mCategoryContentList.
                            get(index_list).getDownloadWatchFace()));
                    item.appendChild(downloadState);
                }
            }

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(new DOMSource(doc), new StreamResult(fileList));
        } else {
            Log.e(TAG, "failed to create clocklist.xml!!!");
        }
    }

    /**
     * Recomputes each entry's download flag from the installed clocks: an entry is marked
     * downloaded when its app id equals, ignoring case, the package name of any ClocksSetup.
     * Entries still not downloaded whose show-only-when-preloaded flag is set are then removed.
     * The lists are changed in place and the same outer list is returned.
     */
    public static ArrayList<CategoryLists> CompareCategoryList(ArrayList<ClocksSetup> clockList, ArrayList<CategoryLists> categoryLists) {
        Log.i(TAG, "CompareCategoryList() : ");
        String appId;
        int clockListCount = clockList.size();
        int categoryListCount = categoryLists.size();
        Log.i(TAG, "CompareCategoryList() - clockListCount : " + clockListCount);
        for (int index_category = 0; index_category < categoryListCount; index_category++) {
            // Walking from the last index down means a removal only shifts entries already
            // visited: removing C at index 2 of A, B, C leaves A and B at 0 and 1, still ahead of
            // the loop.
            for (int index_CategoryList = categoryLists.get(index_category).getCategoryContentList().size() - 1;
                 index_CategoryList >= 0; index_CategoryList--) {
                // The flag is cleared first, so an entry that was marked before but is no longer
                // installed ends up false.
                categoryLists.get(index_category).mCategoryContentList.
                        get(index_CategoryList).setDownloadWatchFace(false);
                for (int index_clock = 0; index_clock < clockListCount; index_clock++) {
                    appId = categoryLists.get(index_category).mCategoryContentList.get(index_CategoryList).getAppId();
                    if (appId.equalsIgnoreCase(clockList.get(index_clock).getPackageName())) {
                        categoryLists.get(index_category).mCategoryContentList.
                                get(index_CategoryList).setDownloadWatchFace(true);
                        // The first matching clock is enough; the remaining clocks are not
                        // checked.
                        break;
                    }
                }
                if(!categoryLists.get(index_category).mCategoryContentList.
                        get(index_CategoryList).getDownloadWatchFace() &&
                        categoryLists.get(index_category).mCategoryContentList.get(index_CategoryList).
                                getShowOnlyWhenPreloaded()) {
                    categoryLists.get(index_category).mCategoryContentList.remove(index_CategoryList);
                }
            }
        }
        return categoryLists;
    }

    /**
     * Marks as downloaded the first entry in each category whose app id equals packageName
     * ignoring case; a package listed in several categories is marked in each. The lists are
     * changed in place and returned.
     */
    public static ArrayList<CategoryLists>
    InstallPackageNameAtCategoryList(String packageName, ArrayList<CategoryLists> categoryLists) {
        Log.i(TAG, "InstallPackageNameAtCategoryList() - packageName: " + packageName);
        int categoryListCount = categoryLists.size();
        Log.i(TAG, "InstallPackageNameAtCategoryList() - clockListCount : " + categoryListCount);
        for (int index_category = 0; index_category < categoryListCount; index_category++) {
            int listCount = categoryLists.get(index_category).getCategoryContentList().size();
            for (int index_CategoryList = 0; index_CategoryList < listCount; index_CategoryList++) {
                if (categoryLists.get(index_category).mCategoryContentList.
                        get(index_CategoryList).getAppId().equalsIgnoreCase(packageName)) {
                    Log.d(TAG, "InstallPackageNameAtCategoryList - getAppId: categoryList.get("
                            + index_category + ").mCategoryContentList.get(" + index_CategoryList + ").getAppId()"
                            + categoryLists.get(index_category).mCategoryContentList.get(index_CategoryList).getAppId() +
                            ", getPackageName :" + packageName);

                    categoryLists.get(index_category).mCategoryContentList.
                            get(index_CategoryList).setDownloadWatchFace(true);
                    Log.d(TAG, "InstallPackageNameAtCategoryList : breakOut : " +
                            categoryLists.get(index_category).mCategoryContentList.
                                    get(index_CategoryList).getDownloadWatchFace());
                    break;
                }
            }
        }
        Log.d(TAG, "CompareCategoryList : breakOut : ");
        return categoryLists;
    }

    /**
     * Same search as InstallPackageNameAtCategoryList, but it clears the download flag; entries
     * are not removed here, even those shown only when preloaded.
     */
    public static ArrayList<CategoryLists>
    UninstallPackageNameAtCategoryList(String packageName, ArrayList<CategoryLists> categoryLists) {
        Log.i(TAG, "UninstallPackageNameAtCategoryList() - packageName: " + packageName);
        int categoryListCount = categoryLists.size();
        Log.i(TAG, "UninstallPackageNameAtCategoryList() - clockListCount : " + categoryListCount);
        for (int index_category = 0; index_category < categoryListCount; index_category++) {
            int listCount = categoryLists.get(index_category).getCategoryContentList().size();
            for (int index_CategoryList = 0; index_CategoryList < listCount; index_CategoryList++) {
                if (categoryLists.get(index_category).mCategoryContentList.
                        get(index_CategoryList).getAppId().equalsIgnoreCase(packageName)) {
                    Log.d(TAG, "UninstallPackageNameAtCategoryList - getAppId: categoryList.get("
                            + index_category + ").mCategoryContentList.get(" + index_CategoryList + ").getAppId()"
                            + categoryLists.get(index_category).mCategoryContentList.get(index_CategoryList).getAppId() +
                            ", getPackageName :" + packageName);

                    categoryLists.get(index_category).mCategoryContentList.
                            get(index_CategoryList).setDownloadWatchFace(false);
                    Log.d(TAG, "UninstallPackageNameAtCategoryList : breakOut : " +
                            categoryLists.get(index_category).mCategoryContentList.
                                    get(index_CategoryList).getDownloadWatchFace());
                    break;
                }
            }
        }
        Log.d(TAG, "CompareCategoryList : breakOut : ");
        return categoryLists;
    }

    /**
     * Copies every file listed directly under an assets folder into copyToFolderPath, creating the
     * folder first. A file is written when it is missing at the target or when
     * isRequiredToCopyAssetImage says its category entry is not downloaded; other existing files
     * are kept.
     */
    public static void copyFolder(Context context, String assetsFolder, String copyToFolderPath, String deviceId) {
        File copyToFolder = new File(copyToFolderPath);
        if (!copyToFolder.exists()) {
            copyToFolder.mkdirs();
        }

        AssetManager assetManager = context.getAssets();
        OutputStream out = null;
        InputStream in = null;
        String[] fileList = null;
        try {
            // A listing failure leaves fileList null, which ends the method below with nothing
            // copied.
            fileList = assetManager.list(assetsFolder);
        } catch (IOException e1) {
            // do nothing
        }
        ArrayList<CategoryLists> categoryLists = null;
        try {
            // The stored category list is read from the target folder before any copying, with its
            // file name chosen by platform version, so the decision uses what is already on disk.
            categoryLists = readCategoryListXML(copyToFolderPath + getCategoryListFileName(deviceId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ((fileList == null) || (fileList.length <= 0))
            return;

        for (String fileName : fileList) {
            try {
                in = assetManager.open(assetsFolder + "/" + fileName);
                File file = new File(copyToFolderPath + fileName);
                if ((isRequiredToCopyAssetImage(categoryLists, fileName)) || !file.exists()) {
                    out = new FileOutputStream(copyToFolderPath + fileName);
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                // do nothing
            }
        }
    }

    /**
     * Finds the first entry across all categories whose image name equals fileName exactly and
     * returns true only if that entry is not marked downloaded. No category data, or no matching
     * image, gives false, so copyFolder then copies only a missing file.
     */
    private static boolean isRequiredToCopyAssetImage(ArrayList<CategoryLists> categoryLists, String fileName) {
        Log.d(TAG, "isRequiredToCopyAssetImage : fileName : " + fileName);
        if (categoryLists == null) {
            Log.d(TAG, "isRequiredToCopyAssetImage categoryLists is null");
            return false;
        }

        for (int i = 0; i < categoryLists.size(); i++) {
            ArrayList<CategoryList> categoryContentList = categoryLists.get(i).getCategoryContentList();

            for (int j = 0; j < categoryContentList.size(); j++) {
                if (categoryContentList.get(j).getImageName().equals(fileName)) {
                    if (categoryContentList.get(j).getDownloadWatchFace()) {
                        Log.d(TAG, "isRequiredToCopyAssetImage false");
                        return false;
                    } else {
                        Log.d(TAG, "isRequiredToCopyAssetImage true");
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Streams all bytes in 1024-byte chunks until end of input; neither stream is flushed or
     * closed here, which is left to the caller.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Copies one asset file into the target folder, replacing any existing file of that name. I/O
     * errors are printed and not rethrown, so callers cannot tell whether the copy finished.
     */
    public static void CopyCategoryListAssetFile(Context context, String assetsFolder, String fileName, String copyToFolderPath) {
        Log.d(TAG, "CopyCategoryListAssetFile() - fileName : " + fileName);
        File copyToFolder = new File(copyToFolderPath);
        if (!copyToFolder.exists()) {
            copyToFolder.mkdirs();
        }

        String destName = copyToFolderPath + fileName;
        Log.d(TAG, "CopyCategoryListAssetFile - destFile : " + destName);
        AssetManager assetManager = context.getAssets();
        OutputStream out = null;
        InputStream in = null;

        try {
            in = assetManager.open(assetsFolder + "/" + fileName);
            File destFile = new File(destName);
            destFile.createNewFile();

            out = new FileOutputStream(destName);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all four cached paths so the next call to each getter rebuilds its path from the
     * current context and device type.
     */
    public static void initAllFolderPaths() {
        ClockUtils.GM_FOLDER_FULL_PATH = null;
        ClockUtils.GM_DEVICE_FOLDER_FULL_PATH = null;
        ClockUtils.CLOCK_RESOURCE_FOLDER_FULL_PATH = null;
        ClockUtils.CLOCK_RESOURCE_CACHE_FOLDER_FULL_PATH = null;
    }

    /**
     * Reads one device's category list version from the preference_category file, with the device
     * id appended to the key; -1 means no version was ever saved.
     */
    public static int getCategoryListVersion(Context context, String deviceId) {
        SharedPreferences category_preference = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("preference_category", Context.MODE_PRIVATE);
        int categoryListVersion = category_preference.getInt("preference_category.category_list_version" + deviceId, -1);
        Log.d(TAG, "getCategoryListVersion()::" + categoryListVersion);
        return categoryListVersion;
    }

    public static void setCategoryListVersion(Context context, int version, String deviceId) {
        Log.d(TAG, "setCategoryListVersion()::" + version);
        SharedPreferences category_preference = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("preference_category", Context.MODE_PRIVATE);
        SharedPreferences.Editor category_edit = category_preference.edit();
        category_edit.putInt("preference_category.category_list_version" + deviceId, version);
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so an
        // immediate getCategoryListVersion already sees the new value.
        category_edit.apply();
    }

    /**
     * Checks that the device's watch-face data on disk is complete: the clock_preview folder and
     * clocklist.xml must exist, the clock setup list must be non-empty, and every preloaded clock
     * whose image is not dummy must have that image in the device folder. Any failed check returns
     * false.
     */
    public static boolean verifyWatchfaceData(String deviceId) {
        String GMDeviceFolder = getGMDeviceFolderFullPath(HMApplication.getAppContext(), deviceId);
        // The device folder path ends with a separator, so plain concatenation gives folder and
        // file paths.
        String clockPreviewFolderfile = GMDeviceFolder + "clock_preview";

        //WF preview file must be present for WF data to be correct.
        File file = new File(clockPreviewFolderfile);
        if (!file.exists()) {
            Log.d(TAG, "clockPreviewFolderfile not exists");
            return false;
        }

        File clocklist = new File(GMDeviceFolder + "clocklist.xml");
        if (!clocklist.exists()) {
            return false;
        }

        // startGetClockSetup supplies the clock list; a null or empty result counts as incomplete
        // data.
        ArrayList<ClocksSetup> clockList = HostManager.startGetClockSetup(deviceId);
        if (clockList == null || clockList.isEmpty()) {
            Log.e(TAG, "verifyClocksData() - clocksSetup is null!!!");
            return false;
        }

        for (int i = 0; i < clockList.size(); i++) {
            // Clocks that are not preloaded, and the dummy image name, are skipped; only preloaded
            // images are required.
            if (!clockList.get(i).getClockImageName().equals("dummy") &&
                    clockList.get(i).getPreloadedState()) {
                String picture = GMDeviceFolder + clockList.get(i).getClockImageName();
                File file1 = new File(picture);
                if (!file1.exists()) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Chooses between two category list files by the version from getOSVersion; any version below
     * 4.0, including the 0 used when the version is unknown, selects the below-4 file.
     */
    public static String getCategoryListFileName(String deviceId) {
        String categoryListFileName;
        if (getOSVersion(deviceId) < 4.0F) {
            categoryListFileName = "CategoryLists_TizenOSBelow4.xml";
        } else {
            categoryListFileName = "CategoryLists.xml";
        }
        return categoryListFileName;
    }

    /**
     * Reads the platform version string from the live device status, falling back to a version
     * saved in preferences, and turns at most its first three characters into a float.
     */
    public static float getOSVersion(String deviceId) {

        float fOSVersion;
        DeviceInfo wearableInfo = null;
        try {
            wearableInfo = WearableDeviceFactory.getInstance().getDeviceManager(deviceId).getStatusManager().getWearableStatus();
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }

        String gearPlatformVersion;
        if(wearableInfo != null) {
            gearPlatformVersion = wearableInfo.getDevicePlatformVersion();
        } else {
            Log.d(TAG, "DeviceInfo for device ( " + deviceId + " ) is null.");

            SharedPreferences setUpPreference = HMApplication.getAppContext()
                    .getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
            gearPlatformVersion = setUpPreference.getString("gearOSVersion", "");
        }

        // Worked cases: empty or missing gives 0; 3 gives 3.0; 4.0.1 is cut to 4.0 and gives 4.0;
        // 4.15 is cut to 4.1. A non-numeric prefix makes parseFloat throw NumberFormatException,
        // which is not caught here.
        if (TextUtils.isEmpty(gearPlatformVersion)) {
            fOSVersion = 0F;
        } else if (gearPlatformVersion.length() < 3) {
            fOSVersion = Float.parseFloat(gearPlatformVersion);
        } else {
            fOSVersion = Float.parseFloat(gearPlatformVersion.substring(0, 3));
        }
        Log.d(TAG, "gearPlatformVersion(): " + gearPlatformVersion + "  fOSVersion = " + fOSVersion);

        return fOSVersion;
    }
}
