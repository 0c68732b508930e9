package com.samsung.android.hostmanager.jsoncontroller;
import android.util.Log;
import com.samsung.android.hostmanager.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemAppsClockListItem;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClockSettingsJSONReceiver extends JSONReceiver2 {
    private static final String TAG = ClockSettingsJSONReceiver.class.getSimpleName();

    /**
     * Merges the saved result file of one clock into settingsItemInfoList and
     * settingsClockPreviewInfo in place. Each result Item is matched to a list entry by its id
     * attribute. When the result file is missing or empty, nothing is changed.
     */
    private void ResultTagParsing_ResultFile(ArrayList<SettingsItemInfo> settingsItemInfoList, SettingsClockPreviewInfo settingsClockPreviewInfo, String clockPath, String clockName) {
        try {
            File resultXmlFile;
            FileInputStream fis = null;
            InputStream is = null;

            Log.i(TAG, "ResultTagParsing_ResultFile() - START");
            // The result file name is the clock name plus a suffix, so clockName "digital" gives
            // "digital_result.xml".
            resultXmlFile = new File(getDataFileDir(clockPath,
                    clockName + "_result.xml"));
            Log.i(TAG, "ResultTagParsing_ResultFile resultXmlFile = "
                    + resultXmlFile);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities in the parsed files
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // features not supported by this parser
            }
            DocumentBuilder db;
            try {
                db = dbf.newDocumentBuilder();
                // A missing or zero-length result file skips all parsing, so the list keeps its
                // current values.
                if (resultXmlFile.exists() && resultXmlFile.length() > 0) {
                    fis = new FileInputStream(resultXmlFile);
                    is = new BufferedInputStream(fis);
                    try {
                        // Any exception from here on is caught below and printed. Items handled
                        // before the failure keep their updates, and the remaining items are
                        // skipped.
                        Document resultXmlDoc = db.parse(is);

                        NodeList resultXmlNodeList = resultXmlDoc
                                .getElementsByTagName("Item");
                        Log.d(TAG, "resultXmlNodeList.getLength() : "
                                + resultXmlNodeList.getLength());

                        // kept from the previous item when no list entry matches
                        int findIndex = 0;
                        for (int j = 0, maxResultXmlNodeCount = resultXmlNodeList.getLength(); j < maxResultXmlNodeCount; j++) {
                            Element resultXmlNodeElement = (Element) resultXmlNodeList
                                    .item(j);
                            String string_id = resultXmlNodeElement
                                    .getAttribute("id");
                            Log.d(TAG, "string_id : " + string_id);

                            int settingsItemInfoList_count = settingsItemInfoList
                                    .size();

                            Log.d(TAG, "settingsItemInfoList_count : "
                                    + settingsItemInfoList_count);

                            // The first entry with an equal ID wins. With an empty list, findIndex
                            // stays 0, and get(0) throws, which ends the loop through the catch
                            // below.
                            for (int i = 0; i < settingsItemInfoList_count; i++) {
                                if (settingsItemInfoList
                                        .get(i)
                                        .getID()
                                        .equals(string_id)) {
                                    findIndex = i;
                                    break;
                                }
                            }

                            Log.i(TAG, "findIndex : " + findIndex);

                            String title_type = resultXmlNodeElement
                                    .getAttribute("title_type");
                            String setting_type = resultXmlNodeElement
                                    .getAttribute("setting_type");

                            // Title items only copy the checked or switch state. Other items also
                            // flip their subtitle when the state changes. Category items carry no
                            // state.
                            if(title_type.equals("title")){
                                switch (setting_type) {
                                case "checkbox":
                                    // Each checkbox Item needs a CheckBox child. Otherwise item(0)
                                    // is null, and the resulting exception stops the remaining
                                    // items.
                                    Element resultCheckBoxElem = (Element) resultXmlNodeElement
                                            .getElementsByTagName("CheckBox").item(0);

                                    String resultCheckedState = resultCheckBoxElem
                                            .getAttribute("checked");

                                    settingsItemInfoList.get(findIndex).getCheckBox()
                                            .setChecked(resultCheckedState);
                                    break;
                                case "switch":
                                    Element resultSwitchButtonElem = (Element) resultXmlNodeElement
                                            .getElementsByTagName("SwitchButton").item(0);

                                    String resultSwitchCheckedState = resultSwitchButtonElem
                                            .getAttribute("switch_checked");

                                    SettingsItemInfo settingsItemInfo = settingsItemInfoList.get(findIndex);
                                    // Only the title branch tolerates an entry without a switch
                                    // button.
                                    if (settingsItemInfo.getSwitchBtn() != null) {
                                        settingsItemInfo.getSwitchBtn().setSwitchChecked(resultSwitchCheckedState);
                                    }
                                    break;
                                case "category":
                                    break;
                                }
                            }else{

                                switch (setting_type) {
                                case "checkbox":
                                    Element resultCheckBoxElem = (Element) resultXmlNodeElement
                                            .getElementsByTagName("CheckBox").item(0);

                                    String resultCheckedState = resultCheckBoxElem
                                            .getAttribute("checked");

                                    // The subtitle is flipped only when the stored checked state
                                    // differs from the result.
                                    if (!settingsItemInfoList.get(findIndex)
                                            .getCheckBox().getChecked()
                                            .equals(resultCheckedState)) {

                                        settingsItemInfoList.get(findIndex)
                                                .getCheckBox()
                                                .setChecked(resultCheckedState);

                                        String[] checkboxItemArray = settingsItemInfoList
                                                .get(findIndex).getCheckBox().getItem();

                                        String subTitle = settingsItemInfoList.get(
                                                findIndex).getSubTitle();

                                        // The subtitle toggles between the first two labels. With
                                        // items {"On", "Off"}, subtitle "On" becomes "Off", and
                                        // any other subtitle becomes "On". The array needs a
                                        // second entry whenever the subtitle equals the first.
                                        if (checkboxItemArray.length > 0) {
                                            if (checkboxItemArray[0].equals(subTitle)) {
                                                settingsItemInfoList
                                                        .get(findIndex)
                                                        .setSubTitle(
                                                                checkboxItemArray[1]);
                                            } else {
                                                settingsItemInfoList
                                                        .get(findIndex)
                                                        .setSubTitle(
                                                                checkboxItemArray[0]);
                                            }
                                        }
                                    }
                                    break;
                                case "switch":
                                    Element resultSwitchButtonElem = (Element) resultXmlNodeElement
                                            .getElementsByTagName("SwitchButton").item(0);

                                    String resultSwitchCheckedState = resultSwitchButtonElem
                                            .getAttribute("switch_checked");

                                    SettingsItemInfo settingsItemInfo = settingsItemInfoList
                                            .get(findIndex);
                                    settingsItemInfo.getSwitchBtn().setSwitchChecked(
                                            resultSwitchCheckedState);

                                    if (!settingsItemInfo.getSwitchBtn().getSwitchChecked()
                                            .equals(resultSwitchCheckedState)) {

                                        settingsItemInfo.getSwitchBtn().setSwitchChecked(
                                                resultSwitchCheckedState);

                                        String[] switchButtonItemArray = settingsItemInfo
                                                .getSwitchBtn().getItem();

                                        String subTitle = settingsItemInfo.getSubTitle();

                                        if (switchButtonItemArray.length > 0) {
                                            if (switchButtonItemArray[0].equals(subTitle)) {
                                                settingsItemInfo
                                                        .setSubTitle(switchButtonItemArray[1]);
                                            } else {
                                                settingsItemInfo
                                                        .setSubTitle(switchButtonItemArray[0]);
                                            }
                                        }
                                    }

                                    break;
                                case "inputbox":
                                    // An input box keeps no state of its own here. Its subtitle is
                                    // the text of the first SubTitle child.
                                    String inputboxSubTitle = resultXmlNodeElement
                                            .getElementsByTagName("SubTitle").item(0)
                                            .getTextContent();

                                    settingsItemInfoList.get(findIndex).setSubTitle(
                                            inputboxSubTitle);
                                    break;
                                case "listbox":
                                    // A list box resolves its ids against the clock's settings
                                    // file, "<clockName>_settings.xml", which is parsed with the
                                    // same builder.
                                    File settingsXmlFile = new File(getDataFileDir(clockPath,
                                            clockName + "_settings.xml"));

                                    Log.i(TAG,"ResultTagParsing_ResultFile settingsXmlFile = " + settingsXmlFile);
                                    // Opening throws FileNotFoundException when the settings file
                                    // is missing. The catch below treats that as the end of this
                                    // parse.
                                    FileInputStream settings_fis = new FileInputStream(settingsXmlFile);

                                    InputStream settings_is = null;

                                    Document settingsXmlDoc = null;

                                    if (settingsXmlFile.exists()) {
                                        settings_is = new BufferedInputStream(
                                                settings_fis);
                                        settingsXmlDoc = db.parse(settings_is);
                                    }

                                    if (settingsXmlDoc != null) {
                                        // Only the first AllList element is used. Its list_type
                                        // attribute names the tag of the entries to scan, so
                                        // list_type="Complication" selects every Complication
                                        // element under it.
                                        Element settingsListNodeElement = (Element) settingsXmlDoc
                                                .getElementsByTagName("AllList").item(0);
                                        NodeList settingsAppClockListNodeList = settingsListNodeElement
                                                .getElementsByTagName(settingsListNodeElement
                                                        .getAttribute("list_type"));

                                        NodeList resultXmlDisplayInfoNodeList = resultXmlNodeElement
                                                .getElementsByTagName("DisplayInformation");

                                        // The preview is cleared before the entries of this Item
                                        // are added. It therefore reflects only the latest listbox
                                        // Item parsed.
                                        settingsClockPreviewInfo.clearComplicationList();
                                        // Each DisplayInformation fills the list entry at
                                        // findIndex, and then the index moves on. Starting at 3
                                        // with two entries, items 3 and 4 are filled and findIndex
                                        // ends at 5. The next Item's id lookup can move it again.
                                        for (int k = 0; k < resultXmlDisplayInfoNodeList
                                                .getLength(); k++) {
                                            Element resultXmlDisplayInfoNodeElementK = (Element) resultXmlDisplayInfoNodeList
                                                    .item(k);

                                            String result_id = resultXmlDisplayInfoNodeElementK
                                                    .getAttribute("id");

                                            String result_location = resultXmlDisplayInfoNodeElementK
                                                    .getAttribute("location");

                                            String resultDisplayName = null;
                                            Element settings_displayNameElement = null;
                                            Element settings_packageNameElement = null;
                                            // When no entry has a matching id, resultDisplayName
                                            // stays null, and the two element variables keep the
                                            // last entry scanned.
                                            for (int l = 0; l < settingsAppClockListNodeList
                                                    .getLength(); l++) {
                                                Element settingsAppClockListNodeElementL = (Element) settingsAppClockListNodeList
                                                        .item(l);

                                                String settings_id = settingsAppClockListNodeElementL
                                                        .getAttribute("id");

                                                settings_displayNameElement = (Element) settingsAppClockListNodeElementL.getElementsByTagName("DisplayName").item(0);
                                                settings_packageNameElement = (Element) settingsAppClockListNodeElementL.getElementsByTagName("PackageName").item(0);

                                                Log.i(TAG, "result_id : " + result_id);
                                                Log.i(TAG, "settings_id : " + settings_id);
                                                // Every scanned entry needs DisplayName and
                                                // PackageName children, because these log calls read
                                                // their text.
                                                Log.i(TAG,  "settings_displayElement : " + settings_displayNameElement.getTextContent());
                                                Log.i(TAG,  "settings_packageNameElement : " + settings_packageNameElement.getTextContent());

                                                if (settings_id.equals(result_id)) {
                                                    Log.i(TAG, "settings_id equal to result_id!!!");
                                                    Log.i(TAG, "set settings_diplayName to result_displayName.");

                                                    resultDisplayName = settings_displayNameElement
                                                            .getTextContent();
                                                    break;
                                                }
                                            }

                                            SettingsItemAppsClockListItem settingsItemAppsClockListItem = settingsItemInfoList
                                                    .get(findIndex)
                                                    .getAppsClockListItem();

                                            // Without an apps clock list item, only the subtitle
                                            // and the preview complication below are updated.
                                            if (settingsItemAppsClockListItem != null) {
                                                settingsItemAppsClockListItem
                                                        .setID(result_id);

                                                if (settings_packageNameElement != null) {
                                                    settingsItemAppsClockListItem.setPackageName(settings_packageNameElement
                                                            .getTextContent());
                                                }

                                                settingsItemAppsClockListItem
                                                        .setDisplayName(resultDisplayName);

                                                settingsItemAppsClockListItem
                                                        .setLocation(result_location);

                                            } else {
                                                Log.e(TAG,  "settingsItemAppsClockListItem is null!!!");
                                            }

                                            // The subtitle shows the resolved display name. It is
                                            // null when no settings entry matched.
                                            settingsItemInfoList.get(findIndex)
                                                    .setSubTitle(resultDisplayName);

                                            // The complication is keyed by the location and id
                                            // taken from the result file, even when no settings
                                            // entry matched.
                                            settingsClockPreviewInfo.addComplication(result_location, result_id);

                                            // each display information fills the next list item
                                            findIndex++;
                                        }
                                    }

                                    // close settings_fis and settings_is
                                    try {
                                        // Both streams are closed on the normal path only. An
                                        // exception thrown earlier in this case skips these
                                        // closes.
                                        settings_fis.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    if (settings_is != null) {
                                        try {
                                            settings_is.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                default:

                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }finally{

                // close fis and is

                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable from the whole body goes through rethrow$, and the value it returns is
            // thrown.
            throw rethrow$(thrown);
        }
    }

}
