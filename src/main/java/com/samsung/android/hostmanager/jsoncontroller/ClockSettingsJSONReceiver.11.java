package com.samsung.android.hostmanager.jsoncontroller;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemInfo;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ClockSettingsJSONReceiver extends JSONReceiver2 {
    private static final String TAG = ClockSettingsJSONReceiver.class.getSimpleName();

    /**
     * Callback that is handed the ClocksSetup after a watch face change.
     */
    public interface WatchFaceModifyResultReceiver {
        public void onWatchFaceModifyResultReceived(ClocksSetup cs);
    }

    /**
     * Writes the settings result for one package as XML. The root Application element holds
     * packageName and one SettingsResult element with an Item per attached setting.
     */
    private void SettingResultMakeXML(final ArrayList<SettingsItemInfo> settingsItemInfoList, final String pkgName, final String deviceId) {
        Log.d(TAG, "SettingResultMakeXML() pkgName=" + pkgName);
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder;
        FileOutputStream outputStream = null;
        File dataFile = null;
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();
            Element xmlRootElement = document.createElement("Application");
            document.appendChild(xmlRootElement);
            Element packagenameElement = document.createElement("packageName");
            packagenameElement.appendChild(document.createTextNode(pkgName));
            xmlRootElement.appendChild(packagenameElement);

            Element settingsResultElement = document.createElement("SettingsResult");
            xmlRootElement.appendChild(settingsResultElement);

            int settingitemCnt = settingsItemInfoList.size();
            Element itemElement;
            for (int i = 0; i < settingitemCnt; i++) {
                itemElement = document.createElement("Item");
                // Items of type listbox, apps_clock or style_clock are still built below but never
                // attached to SettingsResult, so they are left out of the written file.
                if (!(settingsItemInfoList.get(i).getSettingType().equals("listbox") ||
                        settingsItemInfoList.get(i).getSettingType().equals("apps_clock") ||
                        settingsItemInfoList.get(i).getSettingType().equals("style_clock"))) {
                    settingsResultElement.appendChild(itemElement);
                }
                // Every attached Item carries id, title_type and setting_type. Only checkbox,
                // switch, dual_clock and inputbox get child elements.
                itemElement.setAttribute("id", settingsItemInfoList.get(i).getID());
                itemElement.setAttribute("title_type", settingsItemInfoList.get(i).getTitleType());
                itemElement.setAttribute("setting_type", settingsItemInfoList.get(i).getSettingType());
                if (settingsItemInfoList.get(i).getSettingType().compareTo("checkbox") == 0) {
                    Element CheckBox = document.createElement("CheckBox");
                    String id = settingsItemInfoList.get(i).getCheckBox().getId();
                    String value = settingsItemInfoList.get(i).getCheckBox().getChecked();
                    // The id attribute is written only when present, while checked is always set.
                    if (id != null) {
                        CheckBox.setAttribute("id", id);
                    }
                    CheckBox.setAttribute("checked", value);
                    itemElement.appendChild(CheckBox);
                } else if (settingsItemInfoList.get(i).getSettingType().compareTo("dual_clock") == 0) {
                    // SubTitle is added only when it is non-null and non-empty.
                    if (settingsItemInfoList.get(i).getSubTitle() != null && settingsItemInfoList.get(i).getSubTitle().length() > 0) {
                        Element SubTitle = document.createElement("SubTitle");
                        SubTitle.setTextContent(settingsItemInfoList.get(i).getSubTitle());
                        itemElement.appendChild(SubTitle);
                        Log.d(TAG, "settingsItemInfoList.get(position).getSubTitle() : " + settingsItemInfoList.get(i).getSubTitle());
                    }
                } else if (settingsItemInfoList.get(i).getSettingType().compareTo("switch") == 0) {
                    Element SwitchItem = document.createElement("SwitchButton");
                    String id = settingsItemInfoList.get(i).getSwitchBtn().getId();
                    String value = settingsItemInfoList.get(i).getSwitchBtn().getSwitchChecked();
                    // As with checkbox, the id attribute is optional and switch_checked is always
                    // set.
                    if (id != null) {
                        SwitchItem.setAttribute("id", id);
                    }
                    SwitchItem.setAttribute("switch_checked", value);
                    itemElement.appendChild(SwitchItem);
                } else if (settingsItemInfoList.get(i).getSettingType().compareTo("inputbox") == 0) {
                    if (settingsItemInfoList.get(i).getSubTitle() != null && settingsItemInfoList.get(i).getSubTitle().length() > 0) {
                        Element SubTitle = document.createElement("SubTitle");
                        SubTitle.setTextContent(settingsItemInfoList.get(i).getSubTitle());
                        itemElement.appendChild(SubTitle);
                    }
                }
            }
            // create the xml file
            //transform the DOM Object to an XML File
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // Output is UTF-8 with indentation.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource domSource = new DOMSource(document);

            IBackupRestoreManager irm = null;
            try {
                irm = ManagerUtils.getBackupRestoreManager(deviceId);
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }

            // If no backup/restore manager is found for the device, dataFile stays null and
            // nothing is written, with only a log line to show it.
            if (irm != null) {
                // The file name is the package name plus "_result.xml". For example,
                // "com.example.face" becomes "com.example.face_result.xml" under the device type's
                // internal path.
                dataFile = new File(BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext(), irm) + pkgName + "_result" + ".xml");
            } else {
                Log.e(TAG, "getBackupRestoreManager() is null");
            }

            if (dataFile != null) {
                outputStream = new FileOutputStream(dataFile);
                StreamResult result = new StreamResult(outputStream);
                transformer.transform(domSource, result);
                Log.d(TAG, "File saved!!!! :: " + pkgName + "_result" + ".xml");
            }
        } catch (javax.xml.transform.TransformerException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Connection events need no handling here.
     */
    @Override
    public void onWearableConnected(String deviceType) {
    }

    @Override
    public void onWearableDisconnected(String deviceType, int reason) {
    }

    /**
     * Builds the path as filesDir, separator, address path, then pkg, separator, fileName. For
     * example, pkg "p" and fileName "f.xml" end in "p/f.xml" on a "/" separator.
     */
    private String getDataFileDir(String pkg, String fileName) {
        // files dir of the encryption-aware context, per device address
        return FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir().getAbsolutePath() + File.separator
                + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + pkg + File.separator + fileName;
    }
}
