package com.samsung.android.hostmanager.jsoncontroller;

import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.wearablesettings.SettingsAppInfo;
import com.samsung.android.hostmanager.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemAppsClockListItem;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemInfo;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Color;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Complication;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Dial;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Dials;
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
import org.w3c.dom.NodeList;

public class ClockSettingsJSONReceiver extends JSONReceiver2 {

    private static final String TAG = ClockSettingsJSONReceiver.class.getSimpleName();

    /**
     * Builds an XML snapshot of the selected clock's preview state and setting items, then writes
     * it to "<internal path><packageName>_result.xml". Only parser, transformer and file-open
     * failures are caught; runtime exceptions such as a null getter result or an empty background
     * list propagate to the caller.
     */
    private void makeResultXML(ArrayList<SettingsItemInfo> list, SettingsClockPreviewInfo settingsClockPreviewInfo, String packageName, SettingsAppInfo settingsAppInfo, String deviceType) {
        Log.d(TAG, "makeResultXML() pkgName = " + packageName);

        int clockTypeIndex = -1;
        FileOutputStream fileOutputStream = null;

        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();

            // ----------------------------------------------------------------------------
            // Information for application for parsing
            // ----------------------------------------------------------------------------
            String packageNameTemp = settingsAppInfo.getPackageName();
            String displayName = settingsAppInfo.getDisplayName();
            String selectedClockType = settingsClockPreviewInfo.getSelectedClockType();

            Element rootElement = doc.createElement("Application");
            doc.appendChild(rootElement);
            
            //ATTR : type
            rootElement.setAttribute("type", settingsAppInfo.getType());

            //TAG : PackageName
            Element packageNameNode = doc.createElement("PackageName");
            packageNameNode.setTextContent(packageNameTemp);
            rootElement.appendChild(packageNameNode);

            //TAG : DisplayName
            Element displayNameNode = doc.createElement("DisplayName");
            displayNameNode.setTextContent(displayName);
            rootElement.appendChild(displayNameNode);

            //TAG : Preview
            Element clockPreviewNode = doc.createElement("Preview");
            rootElement.appendChild(clockPreviewNode);

            //TAG : ClockType
            Element clockTypeNode = doc.createElement("ClockType");
            clockTypeNode.setTextContent(selectedClockType);
            clockPreviewNode.appendChild(clockTypeNode);

            //TAG : Backgrounds
            Element backgroundsNode = doc.createElement("Backgrounds");
            clockPreviewNode.appendChild(backgroundsNode);


            // A string switch throws NullPointerException on a null selectedClockType, which is
            // not caught here. Unknown types leave clockTypeIndex at -1, so neither case of the
            // next switch adds anything.
            switch (selectedClockType) {
                case "com.samsung.watch-face-editor-digital-large":
                     clockTypeIndex = 0;
                    break;
                case "com.samsung.watchface-solis-u6":
                     clockTypeIndex = 1;
                    break;
                case "com.samsung.watchface-pop-u6":
                     clockTypeIndex = 2;
                    break;
                case "com.samsung.watch-face-editor-analog-luxury":
                     clockTypeIndex = 3;
                    break;
                case "com.samsung.watch-face-editor-simple-a":
                     clockTypeIndex = 4;
                    break;
                case "com.samsung.watch-face-editor-special":
                     clockTypeIndex = 5;
                    break;
                default:
                    break;
            }

            // Indexes 0 to 2 always add a background Color from getBGInfo(), independent of the
            // isBGColor() check below. Indexes 3 to 5 add ClockHands to Preview instead.
            switch (clockTypeIndex) {
                case 0:
                case 1:
                case 2:
                    Log.i(TAG, "selectedClockType : Large watchface");
                    Element bgColorNode = doc.createElement("Color");
                    bgColorNode.setAttribute("r", settingsClockPreviewInfo.getBGInfo().getColor().getR());
                    bgColorNode.setAttribute("g", settingsClockPreviewInfo.getBGInfo().getColor().getG());
                    bgColorNode.setAttribute("b", settingsClockPreviewInfo.getBGInfo().getColor().getB());
                    bgColorNode.setAttribute("a", settingsClockPreviewInfo.getBGInfo().getColor().getA());
                    backgroundsNode.appendChild(bgColorNode);
                    break;

                case 3:
                case 4:
                case 5:
                    Log.i(TAG, "selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_ANALOG_LUXURY) ||"
                            + "selectedClockType.contains(WatchfacesConstant.CLOCK_PACKAGE_NAME_SIMPLE_A) ||"
                            + "selectedClockType.contains(WatchfacesConstant.CLOCK_PACKAGE_NAME_SPECIAL_EDITION)");
                    Element clockHandsNode = doc.createElement("ClockHands");
                    clockHandsNode.setTextContent(settingsClockPreviewInfo.getClockHandsInfo().getSelectedGroup());
                    clockPreviewNode.appendChild(clockHandsNode);
                    break;
            }

            if (settingsClockPreviewInfo.getBGInfo().isBGColor()) {
                Element bgColorNode = doc.createElement("Color");
                bgColorNode.setAttribute("r", settingsClockPreviewInfo.getBGInfo().getColor().getR());
                bgColorNode.setAttribute("g", settingsClockPreviewInfo.getBGInfo().getColor().getG());
                bgColorNode.setAttribute("b", settingsClockPreviewInfo.getBGInfo().getColor().getB());
                bgColorNode.setAttribute("a", settingsClockPreviewInfo.getBGInfo().getColor().getA());
                backgroundsNode.appendChild(bgColorNode);
            }

            //Only for Special Edition
            if (selectedClockType.contains("com.samsung.watch-face-editor-special")) {
                Element complicationNode = doc.createElement("Complication");

                // get(0) requires at least one selected background. If the name matches none of
                // the four files, the Complication is still appended with location "center" and
                // empty text.
                if ("Special/premium_01_bg_01.png".equalsIgnoreCase(settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                    complicationNode.setTextContent("special_calendar_01");
                } else if ("Special/premium_01_bg_02.png".equalsIgnoreCase(settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                    complicationNode.setTextContent("special_calendar_02");
                } else if ("Special/premium_02_bg_01.png".equalsIgnoreCase(settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                    complicationNode.setTextContent("special_calendar_03");
                } else if ("Special/premium_02_bg_02.png".equalsIgnoreCase(settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0))) {
                    complicationNode.setTextContent("special_calendar_04");
                }

                complicationNode.setAttribute("location", "center");

                clockPreviewNode.appendChild(complicationNode);
            }

            // TAG : Result
            Element rootNode = doc.createElement("Result");
            rootElement.appendChild(rootNode);

            // set attribute  and sub-element
            int listSize = list.size();

            for (int idx = 0; idx < listSize; idx++) {
                SettingsItemInfo settingsItemInfo = list.get(idx);
                String settingType = list.get(idx).getSettingType();

                // listbox items are appended later, after checking for an existing item with the same id
                Element itemNode = doc.createElement("Item");
                // Listbox items stay detached until the duplicate-id check below decides whether
                // to reuse an existing Item. Setting attributes after appending is fine because
                // DOM nodes are live.
                if (!settingType.equals("listbox")) {
                    rootNode.appendChild(itemNode);
                }

                itemNode.setAttribute("id", settingsItemInfo.getID());
                itemNode.setAttribute("title_type", settingsItemInfo.getTitleType());
                itemNode.setAttribute("setting_type", settingsItemInfo.getSettingType());

                if (settingType.equals("checkbox")) {
                    Element checkBoxNode = doc.createElement("CheckBox");

                    String checkBoxId = settingsItemInfo.getCheckBox().getId();
                    String checked = settingsItemInfo.getCheckBox().getChecked();

                    if (checkBoxId != null) {
                        checkBoxNode.setAttribute("id", checkBoxId);
                    }

                    checkBoxNode.setAttribute("checked", checked);
                    itemNode.appendChild(checkBoxNode);

                } else if (settingType.equals("switch")) {
                    Element switchNode = doc.createElement("SwitchButton");

                    String switchId = settingsItemInfo.getSwitchBtn().getId();
                    String switchChecked = settingsItemInfo.getSwitchBtn().getSwitchChecked();

                    if (switchId != null) {
                        switchNode.setAttribute("id", switchId);
                    }

                    switchNode.setAttribute("switch_checked", switchChecked);
                    itemNode.appendChild(switchNode);

                    // Only the id "show_date" maps to ShowDate. Every other switch item, whatever
                    // its id, is written as TickSound with the same checked value.
                    if (settingsItemInfo.getID().equals("show_date")) {
                        Element showDateNode = doc.createElement("ShowDate");
                        showDateNode.setTextContent(switchChecked);
                        clockPreviewNode.appendChild(showDateNode);

                    } else { //tick_sound
                        Element tickSoundNode = doc.createElement("TickSound");
                        tickSoundNode.setTextContent(switchChecked);
                        clockPreviewNode.appendChild(tickSoundNode);
                    }

                } else if (settingType.equals("inputbox")) {
                    // SubTitle is written only when it is non-null and non-empty.
                    if (settingsItemInfo.getSubTitle() != null) {
                        if (settingsItemInfo.getSubTitle().length() > 0) {
                            Element descNode = doc.createElement("SubTitle");
                            descNode.setTextContent(settingsItemInfo.getSubTitle());
                            itemNode.appendChild(descNode);
                        }
                    }

                } else if (settingType.equals("listbox")) {
                    // getElementsByTagName is live and searches the whole document, so it sees
                    // every Item already appended under Result. The current listbox itemNode is
                    // not attached yet, so it can never match itself.
                    NodeList itemNodeListTemp = doc.getElementsByTagName("Item");
                    boolean bIsItemExist = false;
                    for (int itemIndex = 0; itemIndex < itemNodeListTemp.getLength(); itemIndex++) {
                        Element itemTemp = (Element) itemNodeListTemp.item(itemIndex);
                        if (itemNode.getAttribute("id").equals(itemTemp.getAttribute("id"))) {
                            bIsItemExist = true;
                            // When an Item with the same id already exists, the new node and its
                            // attributes are dropped, and this entry's DisplayInformation is added
                            // to the existing Item instead. Several listbox entries sharing an id
                            // therefore merge into one Item.
                            itemNode = itemTemp;
                            break;
                        }
                    }

                    SettingsItemAppsClockListItem settingsItemAppsClockListItem = settingsItemInfo.getAppsClockListItem();

                    if (settingsItemAppsClockListItem != null) {
                        // Add a DisplayInformation node to the item; a new item is appended to Result.
                        Element displayInformationNode = doc.createElement("DisplayInformation");
                        displayInformationNode.setAttribute("id", settingsItemAppsClockListItem.getID());
                        displayInformationNode.setAttribute("location", settingsItemAppsClockListItem.getLocation());

                        Element listPackageNameNode = doc.createElement("PackageName");
                        listPackageNameNode.setTextContent(settingsItemAppsClockListItem.getPackageName());
                        Log.d(TAG, "settingsItemAppsClockListItem.getPackageName() : " + settingsItemAppsClockListItem.getPackageName());
                        displayInformationNode.appendChild(listPackageNameNode);

                        Element listDisplayNameNode = doc.createElement("DisplayName");
                        listDisplayNameNode.setTextContent(settingsItemAppsClockListItem.getDisplayName());
                        Log.d(TAG, "settingsItemAppsClockListItem.getDisplayName() : " + settingsItemAppsClockListItem.getDisplayName());
                        displayInformationNode.appendChild(listDisplayNameNode);

                        itemNode.appendChild(displayInformationNode);

                        // A listbox Item is attached only here, so a listbox entry whose
                        // apps-clock item is null never reaches Result.
                        if (!bIsItemExist) {
                            rootNode.appendChild(itemNode);
                        }

                        //Complication Node
                        Element complicationNode = doc.createElement("Complication");
                        String itemID = settingsItemAppsClockListItem.getID();
                        String complicationPackageName = settingsItemAppsClockListItem.getPackageName();
                        String location = settingsItemAppsClockListItem.getLocation();
                        complicationNode.setTextContent(itemID);
                        complicationNode.setAttribute("location", location);

                        clockPreviewNode.appendChild(complicationNode);

                        // append Shortcut Node to Complication Node
                        Complication complication = settingsClockPreviewInfo.getCurrentComplication(location);
                        // The Complication element is appended to Preview either way. A Shortcut
                        // child is added only when the location has a current complication and the
                        // list item's package is the shortcut package.
                        if (complication != null) {
                            if (complicationPackageName.equals("com.samsung.shortcut")) {

                                // For Shortcut Appwidget
                                Element shortCutItemNode = doc.createElement("Shortcut");
                                Element pkgIdNode = doc.createElement("PkgId");
                                pkgIdNode.setTextContent(complication.getShortcutAppClassName());

                                shortCutItemNode.appendChild(pkgIdNode);
                                complicationNode.appendChild(shortCutItemNode);
                            }
                        }
                    }

                } else if (settingType.equals("background")) {
                    Element backgroundNode = doc.createElement("Background");

                    // get(0) requires a non-empty selected list. With a changeable file name, the
                    // postfix is stripped and ".png" is appended to form the written path.
                    String defaultPath = settingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
                    if (settingsClockPreviewInfo.getBGInfo().isChangeableImageFileName()) {
                        defaultPath = ClockUtils.removeBackgroundPostFix(defaultPath) + ".png";
                    }


                    backgroundNode.setTextContent(defaultPath);
                    backgroundsNode.appendChild(backgroundNode);

                    if (selectedClockType.equals("com.samsung.watch-face-editor-digital-my-photo")
                            || selectedClockType.equals("com.samsung.watch-face-editor-digital-photo")
                            || settingsClockPreviewInfo.getBGInfo().isPhotoGroup()) {
                        Log.i(TAG, "selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_DIGITAL_MYPHOTO) ||"
                                + "selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_DIGITAL_PHOTO) ||"
                                + "settingsClockPreviewInfo.getBGInfo().isPhotoGroup()");
                        Element galleryImagesNode = doc.createElement("GalleryImages");
                        ArrayList<String> imagePath = settingsClockPreviewInfo.getBGInfo().getCroppedBGList();

                        // A null cropped list means no GalleryImages element. An empty list still
                        // appends an empty GalleryImages.
                        if (imagePath != null) {
                            for (String path : imagePath) {
                                Element galleryImageNode = doc.createElement("GalleryImage");
                                galleryImageNode.setTextContent(path);
                                galleryImagesNode.appendChild(galleryImageNode);
                            }
                            backgroundsNode.appendChild(galleryImagesNode);
                        }
                    }

                } else if (settingType.equals("clock_dial")) {
                    Element dialNode = doc.createElement("Dial");
                    Element styleNode = doc.createElement("Style");
                    Dials dials = settingsClockPreviewInfo.getDialsInfo();
                    // With no dials info, no Dial element is written at all. A Color child is
                    // added only for the neo clock type when a dial is selected.
                    if (dials != null) {
                        styleNode.setTextContent(dials.getSelectedGroup());
                        dialNode.appendChild(styleNode);

                        if (selectedClockType.equals("com.samsung.watch-face-editor-neo")) {
                            Log.i(TAG, "selectedClockType.equals(WatchfacesConstant.CLOCK_PACKAGE_NAME_NEO)");
                            Dial dial = dials.getSelectedDial();

                            if (dial != null) {
                                Element bgColorNode = doc.createElement("Color");
                                bgColorNode.setAttribute("r", dial.getColor().getR());
                                bgColorNode.setAttribute("g", dial.getColor().getG());
                                bgColorNode.setAttribute("b", dial.getColor().getB());
                                bgColorNode.setAttribute("a", dial.getColor().getA());
                                dialNode.appendChild(bgColorNode);
                            }
                        }

                        clockPreviewNode.appendChild(dialNode);
                    }

                } else if (settingType.equals("clock_hand")) {
                    Element clockHandsNode = doc.createElement("ClockHands");
                    clockHandsNode.setTextContent(settingsClockPreviewInfo.getClockHandsInfo().getSelectedGroup());
                    clockPreviewNode.appendChild(clockHandsNode);

                } else if (settingType.equals("clock_font")) {
                    Element styleNode = doc.createElement("Style");
                    Element fontNode = doc.createElement("Font");
                    Element colorNode = doc.createElement("Color");

                    styleNode.setTextContent(settingsClockPreviewInfo.getFontInfo().getSelectedFontStyle());
                    fontNode.appendChild(styleNode);

                    colorNode.setAttribute("r", settingsClockPreviewInfo.getFontInfo().getColor().getR());
                    colorNode.setAttribute("g", settingsClockPreviewInfo.getFontInfo().getColor().getG());
                    colorNode.setAttribute("b", settingsClockPreviewInfo.getFontInfo().getColor().getB());
                    colorNode.setAttribute("a", settingsClockPreviewInfo.getFontInfo().getColor().getA());

                    // Without a color table, the font Color keeps its attributes but has no text
                    // content.
                    if (settingsClockPreviewInfo.getColorTable() != null) {
                        Log.d(TAG, "mSettingsClockPreviewInfo.getColorTable().getCurColorValue() : " + settingsClockPreviewInfo.getColorTable().getCurColorValue());
                        colorNode.setTextContent(settingsClockPreviewInfo.getColorTable().getCurColorValue());
                    }

                    fontNode.appendChild(colorNode);
                    clockPreviewNode.appendChild(fontNode);

                } else if (settingType.equals("clock_table_color")) {
                    Element itemColorNode = doc.createElement("Color");

                    // This branch dereferences getColorTable() without a null check, so a color
                    // table is required here. If no current color is set, an empty Color element
                    // is still written.
                    Color selectedColor = settingsClockPreviewInfo.getColorTable().getCurColorTable();

                    if (selectedColor != null) {
                        itemColorNode.setAttribute("r", selectedColor.getR());
                        itemColorNode.setAttribute("g", selectedColor.getG());
                        itemColorNode.setAttribute("b", selectedColor.getB());
                        itemColorNode.setAttribute("a", selectedColor.getA());
                        itemColorNode.setTextContent(settingsClockPreviewInfo.getColorTable().getCurColorValue());
                    }

                    String clockTableType = settingsClockPreviewInfo.getColorTable().getType();

                    // For "sec" tables the image file is looked up by the selected table id
                    // rendered as a decimal string. Any other type, including null, is written as
                    // FontColor.
                    if ("sec".equals(clockTableType)) {
                        Log.d(TAG, "clock table type is sec");
                        Element secHandNode = doc.createElement("ClockSecHandColor");
                        Element secHandImageFileName = doc.createElement("ImageFileName");

                        int tableIndex = settingsClockPreviewInfo.getColorTable().getSelectedColorTableId();
                        secHandImageFileName.setTextContent(
                                settingsClockPreviewInfo.getClockHandsInfo().getClockHandImageFiles(clockTableType, String.valueOf(tableIndex)));

                        secHandNode.appendChild(itemColorNode);
                        secHandNode.appendChild(secHandImageFileName);
                        clockPreviewNode.appendChild(secHandNode);

                    } else {
                        Element fontColorNode = doc.createElement("FontColor");
                        fontColorNode.appendChild(itemColorNode);
                        clockPreviewNode.appendChild(fontColorNode);
                    }
                }
            }

            // write the content into xml file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();

            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            // A DeviceNotSupportedException leaves bnrManager null. Execution then falls through
            // to the early return, and no file is written.
            IBackupRestoreManager bnrManager = null;
            try {
                bnrManager = ManagerUtils.getBackupRestoreManager(deviceType);
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }

            if (bnrManager == null) {
                Log.e(TAG, "bnrManager is null!!!");
                return;
            }

            String internalStoragePrivateDirPath = BackupRestoreUtils.getInternalPathForDeviceType(HMApplication.getAppContext(), bnrManager);
            String appFolderFilePath = internalStoragePrivateDirPath;

            // packageName is concatenated directly onto the path string, so that string must end
            // with a separator for the file to land inside the directory. The file name uses the
            // packageName parameter, while the PackageName element uses settingsAppInfo's value,
            // and the two may differ.
            File file = new File(appFolderFilePath + packageName + "_result.xml");
            // Opening the stream creates or truncates the file before transform runs. A transform
            // failure can therefore leave an empty or partial result file.
            fileOutputStream = new FileOutputStream(file);

            StreamResult result = new StreamResult(fileOutputStream);
            transformer.transform(source, result);

            Log.d(TAG, "File saved!");

        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();

        } catch (TransformerException tfe) {
            tfe.printStackTrace();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } finally {
            // The stream is closed on every path once opened. It stays null when the method
            // returns before the file is opened, and then nothing is closed.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
}
