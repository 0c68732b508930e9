package com.samsung.android.hostmanager.setup;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class SetupManager implements ISetupManager {
    private static final String TAG = SetupManager.class.getSimpleName();
    /**
     * File names are appended to this by plain concatenation, so it needs a trailing separator.
     */
    private String mDataFullPath = null;
    private String mDeviceId = null;

    public void changeIdleIME(String imeName) {
        File imelistFile = new File(mDataFullPath + "imelist.xml");
        Log.d(TAG, "changeIdleIME file = " + imelistFile);
        FileInputStream fi = null;
        BufferedInputStream bi = null;
        try {
            fi = new FileInputStream(imelistFile);
            if (!imelistFile.exists()) {
                return;
            }

            bi = new BufferedInputStream(fi);

            Log.d(TAG, "changeIdleIME() save to XML file, filepath = " + imelistFile.getAbsolutePath());
            if (!imelistFile.exists()) {
                return;
            }

            DocumentBuilderFactory dbFactoty = DocumentBuilderFactory.newInstance();

            try {
                DocumentBuilder db = dbFactoty.newDocumentBuilder();
                Document doc = db.parse(bi);

                NodeList IMEList = doc.getElementsByTagName("item");

                Element el;
                Log.d(TAG, "nodelist size = " + IMEList.getLength());

                // hide every entry first, then show only the selected one
                for (int i = 0; i < IMEList.getLength(); i++) {
                    el = (Element) IMEList.item(i);
                    // Every item must have IsShown and ClassName children. A missing one throws
                    // inside the try, the exception is only logged, and the file is not rewritten.
                    if (el.getElementsByTagName("IsShown").item(0).getTextContent().equals("true")) {
                        el.getElementsByTagName("IsShown").item(0).setTextContent("false");
                    }
                }

                // Every item whose ClassName equals imeName is shown, so duplicates all end up
                // shown. If nothing matches, every entry stays hidden.
                for (int i = 0; i < IMEList.getLength(); i++) {

                    el = (Element) IMEList.item(i);
                    if (el.getElementsByTagName("ClassName").item(0).getTextContent().equals(imeName)) {
                        el.getElementsByTagName("IsShown").item(0).setTextContent("true");
                    }
                }
                // The file is rewritten only after both passes finish. The document was fully
                // parsed before this point, so reading and writing the same file do not overlap.
                TransformerFactory transformFactory = TransformerFactory.newInstance();
                Transformer transformer = transformFactory.newTransformer();
                DOMSource source = new DOMSource(doc);
                StreamResult result = new StreamResult(imelistFile);
                transformer.transform(source, result);

                bi.close();
            } catch (ParserConfigurationException pce) {
                Log.e(TAG, "ParserConfigurationException e = " + pce);

            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            } finally {
                try {
                    if (bi != null) {
                        bi.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } finally {
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bi != null) {
                try {
                    bi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes settings_result.xml with fixed defaults, and only smartrelay comes from the argument.
     * The element names must match the tags handled in updateSettingsSetup. An existing file is
     * overwritten.
     */
    public void createInitialSyncSettings(String onOff) {
        try {
            DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
            Document doc = docbuilder.newDocument();

            Element root = doc.createElement("root");
            doc.appendChild(root);

            Element smartRelay = doc.createElement("smartrelay");
            root.appendChild(smartRelay);
            smartRelay.setTextContent(onOff);

            Element clockSetUP = doc.createElement("alwaysonclock");
            root.appendChild(clockSetUP);
            clockSetUP.setTextContent("false");

            Element musicSetUP = doc.createElement("musiccontroller");
            root.appendChild(musicSetUP);
            musicSetUP.setTextContent("true");

            Element colorSetUP = doc.createElement("clockcolor");
            root.appendChild(colorSetUP);
            // Must stay numeric, because updateSettingsSetup reads it with Integer.valueOf.
            colorSetUP.setTextContent("0");

            Element contactsSetUP = doc.createElement("contacts");
            root.appendChild(contactsSetUP);
            contactsSetUP.setTextContent("true");

            Element logsSetUP = doc.createElement("logs");
            root.appendChild(logsSetUP);
            logsSetUP.setTextContent("true");

            // 파일에 내용 저장.
            TransformerFactory transformerFactory  = TransformerFactory.newInstance();

            Transformer transformer = transformerFactory.newTransformer();

            // 출력 형식 설정
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // 출력 시작
            DOMSource source = new DOMSource(doc);


            File file = new File(mDataFullPath + "settings_result.xml");
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                StreamResult result = new StreamResult(out);
                transformer.transform(source, result);
            } finally {
                out.close();
            }

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the AppName of the first item whose ClassName equals className. Returns null when
     * the file is missing, nothing matches or parsing fails.
     */
    public String getWappListDisplayName(final String className) throws IOException {
        File wapplistFile = new File(mDataFullPath + "wapplist.xml");
        Log.e(TAG, "getWappListDisplayName() name = " + className);
        InputStream is = null;
        if (!wapplistFile.exists()) {
            return null;
        }

        try {
            is = new BufferedInputStream(new FileInputStream(wapplistFile));
            DocumentBuilderFactory dbFactoty = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbFactoty.newDocumentBuilder();
            Document doc = db.parse(is);

            NodeList wapplitstNodeList = doc.getElementsByTagName("item");

            Element el;
            for (int i = 0; i < wapplitstNodeList.getLength(); i++) {
                el = (Element) wapplitstNodeList.item(i);
                // Both fields are read before the comparison, so a single item without ClassName
                // or AppName ends the whole search with null.
                String tmpClassName = el.getElementsByTagName("ClassName").item(0).getTextContent();
                String returnString = el.getElementsByTagName("AppName").item(0).getTextContent();
                if (tmpClassName.equals(className)) {
                    is.close();
                    Log.e(TAG, "getWappListDisplayName() returnString = " + returnString);
                    return returnString;
                } else {
                    Log.e(TAG, "getWappListDisplayName() nothing");
                }
            }

            is.close();
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "getWappListDisplayName()  ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e(TAG, "getWappListDisplayName()  Exception e = " + e);
            e.printStackTrace();
        } finally {
            if (is != null) {
                is.close();
            }
        }

        return null;
    }

    public String getWappListPackageName(final String className) throws IOException {
        File wapplistFile = new File(mDataFullPath + "wapplist.xml");
        Log.e(TAG, "devuser getWappListPackageName name = " + className);
        InputStream is = null;
        if (!wapplistFile.exists()) {
            return null;
        }
        try {
            is = new BufferedInputStream(new FileInputStream(wapplistFile));
            DocumentBuilderFactory dbFactoty = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbFactoty.newDocumentBuilder();
            Document doc = db.parse(is);

            NodeList wapplitstNodeList = doc.getElementsByTagName("item");

            Element el;
            for (int i = 0; i < wapplitstNodeList.getLength(); i++) {
                el = (Element) wapplitstNodeList.item(i);
                String tmpClassName = el.getElementsByTagName("ClassName").item(0).getTextContent();
                String returnPName = el.getElementsByTagName("PackageName").item(0).getTextContent();
                if (tmpClassName.equals(className)) {
                    is.close();
                    // For example, package "com.a" and class "com.a.Main" give "com.a/com.a.Main"
                    // where the separator is "/".
                    String retString = returnPName + File.separator + tmpClassName;
                    Log.e(TAG, "devuser getWappListPackageName returnString = " + retString);
                    return retString;
                } else if ("none".equals(className)) {
                    return className;
                } else if ("recent".equals(className)) {
                    return className;
                } else if ("lastapp".equals(className)) {
                    return className;
                } else {
                    Log.e(TAG, "devuser getWappListPackageName nothing");
                }
            }

            is.close();
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "getWappListPackageName ParserConfigurationException e = " + e);
        } catch (Exception e) {
            Log.e(TAG, "getWappListPackageName Exception e = " + e);
            e.printStackTrace();
        } finally {
            if (is != null) {
                is.close();
            }
        }

        return null;
    }

    public String getDataFullPath() {
        return mDataFullPath;
    }

    private void updateSettingsSetup(String tag, String val) {
        DeviceSetup deviceSetup = this.getDeviceSetup();
        Log.d(TAG, "SetupManager::updateSettingsSetup() mDeviceId = " + mDeviceId + ", tag = " + tag
                + ", value = " + val + ", deviceSetup = " + deviceSetup);

        // When the setup or its settings are missing, nothing is changed and the call is only
        // logged.
        if (deviceSetup == null) {
            Log.e(TAG, "updateSettingsSetup() cannot update.. deviceSetup for mDeviceId(" + mDeviceId + ") is null...");
            return;
        }

        if (deviceSetup.getSettings() == null) {
            Log.e(TAG, "updateSettingsSetup() cannot update.. deviceSetup.getSettings()");
            return;
        }

        // Unknown tags are ignored. Boolean.valueOf gives true only for "true" in any letter case;
        // anything else, null included, gives false.
        if (tag.equals("smartrelay")) {
            deviceSetup.getSettings().setSmart(Boolean.valueOf(val));
        } else if (tag.equals("alwaysonclock")) {
            deviceSetup.getSettings().setAlwayscOnClock(Boolean.valueOf(val));
        } else if (tag.equals("musiccontroller")) {
            deviceSetup.getSettings().setMusicController(Boolean.valueOf(val));
        } else if (tag.equals("clockcolor")) {
            // Integer.valueOf throws NumberFormatException for a non-numeric value, and it is not
            // caught here.
            deviceSetup.getSettings().setClockColor(Integer.valueOf(val));
        } else if (tag.equals("contacts")) {
            deviceSetup.getSettings().setContacts(Boolean.valueOf(val));
        } else if (tag.equals("logs")) {
            deviceSetup.getSettings().setLogs(Boolean.valueOf(val));
        }
    }

    public void pushResultFileToHM(final String settingFileName, final String data) {
        String filePath = mDataFullPath;
        Log.d(TAG, "pushResultFileToHM()  settingFileName = " + settingFileName
                + ", data = " + data + ", filePath = " + filePath + settingFileName);
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            Log.d(TAG, "pushResultFileToHM file = " + file);
            String path = file.getAbsolutePath();
            File fileSaved = new File(path + File.separator + settingFileName);
            // Rejects names that lead out of the data folder, such as "../x" or an absolute path.
            // Nothing is written in that case.
            if (!isInsideFolder(file, fileSaved)) {
                Log.e(TAG, "pushResultFileToHM() invalid file name = " + settingFileName);
                return;
            }
            // Any earlier result is deleted first, so the file holds only the new data.
            if(fileSaved.exists()){
                boolean ret = fileSaved.delete();
                FileDeleteLog.d(TAG, "pushResultFileToHM deleted 8:" + fileSaved.getAbsolutePath() + " delcheck:" + ret);
            }
            FileOutputStream fos = new FileOutputStream(fileSaved);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            Log.d(TAG, "pushResultFileToHM() fos = " + bos);
            try {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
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

    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String base = folder.getCanonicalPath();
        String dest = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // Canonical paths resolve ".." and symbolic links before the comparison. The separator is
        // appended so that a sibling folder with a longer name does not count as inside. For
        // example, base "/data/a" gives the prefix "/data/a/", and "/data/ab/x" does not start
        // with it.
        return dest.startsWith(prefix);
    }

    /**
     * The match is case-sensitive, so "TRUE" gives false here, unlike Boolean.valueOf. Null gives
     * false.
     */
    boolean getBooleanValFromString(String str) {
        if (str != null && (str.equals("true"))) {
            return true;
        }
        return false;
    }

}
