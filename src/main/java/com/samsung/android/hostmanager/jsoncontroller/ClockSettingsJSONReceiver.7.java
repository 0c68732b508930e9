package com.samsung.android.hostmanager.jsoncontroller;
import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemAppsClockListItem;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemInfo;
import com.samsung.android.hostmanager.wearablesettings.SettingsItemSwitchBtn;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Background;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ClockExtraInfo;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ColorTables;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Complication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ClockSettingsJSONReceiver extends JSONReceiver2 {

    private static final String TAG = ClockSettingsJSONReceiver.class.getSimpleName();

    /**
     * Reads "<fileName>_result.xml" and copies the saved clock selections into aClockPreviewInfo
     * and the switch and complication items of dataList. It returns without changes when the file
     * is missing or empty, and parse errors are only logged.
     */
    public void PreviewTagParsing_ResultFile(final ArrayList<SettingsItemInfo> dataList
            , final SettingsClockPreviewInfo aClockPreviewInfo, final String sourceFolder
            , final String fileName, final String brokenID) {

        Log.i(TAG, "PreviewTagParsing_ResultFile() - START");

        // For example, fileName "clock" gives "clock_result.xml" in the data folder for
        // sourceFolder.
        File resultXmlFile = new File(getDataFileDir(sourceFolder, fileName + "_result.xml"));

        Log.d(TAG, "PreviewTagParsing_ResultFile() - resultXmlFile : " + resultXmlFile);

        DocumentBuilderFactory factory = null;
        DocumentBuilder builder = null;
        Document resultDoc = null;
        FileInputStream fis = null;
        Element resultRoot = null;
        BufferedInputStream bufferedInputStream = null;

        try {
            factory = DocumentBuilderFactory.newInstance();
            builder = factory.newDocumentBuilder();
            // An absent or zero-length file leaves the preview info and dataList untouched.
            if (resultXmlFile.exists() && resultXmlFile.length() > 0) {
                fis = new FileInputStream(resultXmlFile);
            } else {
                Log.i(TAG, "PreviewTagParsing_ResultFile - END");
                return;
            }
            bufferedInputStream = new BufferedInputStream(fis);
            resultDoc = builder.parse(bufferedInputStream);
            if (resultDoc != null) {

                try {
                    resultRoot = (Element) resultDoc.getElementsByTagName("Backgrounds").item(0);
                    if (resultRoot != null) {

                        NodeList Result_BG_Image_NL = resultRoot.getElementsByTagName("Background");

                        if (Result_BG_Image_NL != null && Result_BG_Image_NL.getLength() != 0) {

                            Log.e(TAG, "Result_BG_Image_NL != null && Result_BG_Image_NL.getLength() != 0");

                            // Only the first Background element is used.
                            String sCurrentWallpaperID = Result_BG_Image_NL.item(0).getTextContent();

                            ArrayList<String> bgImageList = new ArrayList<String>();

                            if (aClockPreviewInfo.getBGInfo().isChangeableImageFileName()) {

                                // The first pass picks the "_com_off_vi_off" variant of the
                                // wallpaper; the complication loop below may switch it to the
                                // "_com_on_vi_off" one.
                                String backgroundImageFilName = ClockUtils.getBackgroundImageFileName(HMApplication.getAppContext(), brokenID, sCurrentWallpaperID, "_com_off_vi_off");
                                bgImageList.add(backgroundImageFilName);
                                aClockPreviewInfo.getBGInfo().setSelectedBGList(bgImageList, aClockPreviewInfo);

                                final String clockRscFolderFullPath = ClockUtils.getClockRscFolderFullPath(HMApplication.getAppContext(), brokenID);
                                // The wallpaper id is stored only when a file with that id exists
                                // in the clock resource folder.
                                if (FileUtils.isExistedFile(clockRscFolderFullPath + sCurrentWallpaperID)) {
                                    aClockPreviewInfo.getBGInfo().setSelectedWallPaperId(sCurrentWallpaperID);
                                }
                            } else {
                                bgImageList.add(sCurrentWallpaperID);
                                aClockPreviewInfo.getBGInfo().setSelectedBGList(bgImageList, aClockPreviewInfo);
                            }
                        }
                    }

                    NodeList Result_TSwitch;

                    //Show Date
                    Result_TSwitch = resultDoc.getElementsByTagName("ShowDate");
                    // TickSound is read only when no ShowDate element exists, and the one text
                    // value found is applied to every switch button.
                    if (Result_TSwitch == null || Result_TSwitch.getLength() <= 0) {
                        //Tick Sound
                        Result_TSwitch = resultDoc.getElementsByTagName("TickSound");
                    }
                    Element aSwitchElement = (Element) Result_TSwitch.item(0);
                    if (aSwitchElement != null) {

                        String switchState = aSwitchElement.getTextContent();

                        // Every item that has a switch button gets the same state; items without
                        // one are skipped.
                        for (SettingsItemInfo item : dataList) {

                            SettingsItemSwitchBtn switchBtnItem = item.getSwitchBtn();
                            if (switchBtnItem != null) {
                                switchBtnItem.setSwitchChecked(switchState);
                            }
                        }
                    }

                    //Dial tag
                    NodeList Result_Dial = resultDoc.getElementsByTagName("Dial");

                    Element aDialElement = (Element) Result_Dial.item(0);

                    if (aDialElement != null) {

                        NodeList tmpDialStyle = aDialElement.getElementsByTagName("Style");
                        Element tmpElement = (Element) tmpDialStyle.item(0);

                        String selectedDialTypeId = tmpElement.getTextContent();
                        aClockPreviewInfo.getDialsInfo().setSelectedGroup(selectedDialTypeId);
                    }

                    //Clock Hands
                    Element aElement = (Element) resultDoc.getElementsByTagName("ClockHands").item(0);
                    if (aElement != null) {

                        String selectedClockHandTypeId = aElement.getTextContent();
                        aClockPreviewInfo.getClockHandsInfo().setSelectedGroup(selectedClockHandTypeId);
                    }

                    //Font Style and Color
                    Element FontElement = (Element) resultDoc.getElementsByTagName("Font").item(0);
                    if (FontElement != null) {

                        NodeList tmpDialStyle = FontElement.getElementsByTagName("Style");
                        String styleStr = tmpDialStyle.item(0).getTextContent();

                        aClockPreviewInfo.getFontInfo().setSelectedFontStyle(styleStr);

                        NodeList tmpDialColor = FontElement.getElementsByTagName("Color");
                        Element colorElement = (Element) tmpDialColor.item(0);
                        if (colorElement != null) {
                            String colorR = colorElement.getAttribute("r");
                            String colorG = colorElement.getAttribute("g");
                            String colorB = colorElement.getAttribute("b");

                            // Font colors carry no alpha attribute, so they are stored as fully
                            // opaque ("255").
                            aClockPreviewInfo.getFontInfo().getColor().setColor(colorR, colorG, colorB, "255");

                            ColorTables colorInfo = aClockPreviewInfo.getColorTable();
                            if (colorInfo != null) {

                                colorInfo.setCurColorTable(colorR, colorG, colorB, "255");

                                int aColorTableId = colorInfo.getSelectedColorTableId();
                                // setCurColorTable may change which table is selected, so the
                                // resulting id is read back and stored again.
                                colorInfo.setSelectedColorTableId(aColorTableId);
                            }
                        }
                    }


                    //Second hand color handling
                    NodeList Result_Font_Color_NL = resultDoc.getElementsByTagName("ClockSecHandColor");

                    if (Result_Font_Color_NL != null && Result_Font_Color_NL.getLength() > 0) {

                        Element tmpFontColor = (Element) Result_Font_Color_NL.item(0);
                        Element colorElement = (Element) tmpFontColor.getElementsByTagName("Color").item(0);

                        String colorR = colorElement.getAttribute("r");
                        String colorG = colorElement.getAttribute("g");
                        String colorB = colorElement.getAttribute("b");
                        String colorA = colorElement.getAttribute("a");

                        // This overwrites any color table value set from the Font color above, and
                        // unlike Font it carries its own alpha attribute.
                        aClockPreviewInfo.getColorTable().setCurColorTable(colorR, colorG, colorB, colorA);
                        int tmpSelectedColorTableId = aClockPreviewInfo.getColorTable().getSelectedColorTableId();
                        aClockPreviewInfo.getColorTable().setSelectedColorTableId(tmpSelectedColorTableId);
                    }

                    //Font color handling
                    NodeList Result_Digital_Font_Color_NL = resultDoc.getElementsByTagName("FontColor");

                    if (Result_Digital_Font_Color_NL != null && Result_Digital_Font_Color_NL.getLength() > 0) {

                        Element tmpFontColor = (Element) Result_Digital_Font_Color_NL.item(0);
                        Element colorElement = (Element) tmpFontColor.getElementsByTagName("Color").item(0);

                        String colorR = colorElement.getAttribute("r");
                        String colorG = colorElement.getAttribute("g");
                        String colorB = colorElement.getAttribute("b");
                        String colorA = colorElement.getAttribute("a");

                        // This block runs after ClockSecHandColor, so when both tags are present
                        // the FontColor values are what stay in the color table.
                        aClockPreviewInfo.getColorTable().setCurColorTable(colorR, colorG, colorB, colorA);
                        int tmpSelectedColorTableId = aClockPreviewInfo.getColorTable().getSelectedColorTableId();
                        aClockPreviewInfo.getColorTable().setSelectedColorTableId(tmpSelectedColorTableId);
                    }

                    NodeList resultcomplicationSlots = resultDoc.getElementsByTagName("Complication");
                    int complicationItemLength = 0;
                    String id, location, pkgId = null;
                    if (resultcomplicationSlots != null) {
                        complicationItemLength = resultcomplicationSlots.getLength();
                        Log.d(TAG, "complicationItemLength : " + complicationItemLength);
                    }

                    ArrayList<ClockExtraInfo> clockExtraInfoList = aClockPreviewInfo.getClockExtraInfoList();

                    // Each Complication element is handled on its own, in document order.
                    for (int index = 0; index < complicationItemLength; index++) {

                        Element aResultElement = (Element) resultcomplicationSlots.item(index);
                        // getTextContent joins the text of all descendants, so this id can also
                        // hold the Shortcut/PkgId text. The newline and pkgId trimming below
                        // removes that extra text.
                        id = aResultElement.getTextContent();

                        Element shortcutElement = (Element) aResultElement.getElementsByTagName("Shortcut").item(0);

                        if (shortcutElement != null) {
                            NodeList shortcutChildList = shortcutElement.getElementsByTagName("PkgId");
                            pkgId = shortcutChildList.item(0).getTextContent();
                        } else {
                            Log.e(TAG, "shortcut is null!!!");
                            // pkgId is reset for every slot so a previous slot's package id is
                            // never reused.
                            pkgId = null;
                        }

                        location = aResultElement.getAttribute("location");
                        Log.d(TAG, "id = " + id + ", location = " + location);

                        if (id != null && id.contains("shortcut")) {
                            Log.d(TAG, "id.contains(\"shortcut\")");
                            // Only the text before the first newline is kept, so "shortcut\n
                            // com.app" becomes "shortcut".
                            if (id.contains("\n")) {
                                Log.d(TAG, "id.contains(\"\\n\")");
                                String[] temp = id.split("\n");
                                id = temp[0];
                            }
                            if (null != pkgId) {
                                if (id.contains(pkgId)) {
                                    Log.d(TAG, "id.contains(pkgId)");
                                    // split takes pkgId as a regular expression, so a '.' in a
                                    // package name matches any character. For example,
                                    // "shortcut_1com.app" with pkgId "com.app" becomes
                                    // "shortcut_1".
                                    String[] temp = id.split(pkgId);
                                    id = temp[0];
                                }
                            } else {
                                Log.e(TAG, "pkgId is null!!!");
                            }
                            Log.e(TAG, "id = " + id + ", location = " + location);
                        }
                        // The space-free id is the form compared with ClockExtraInfo ids and
                        // stored in the list items.
                        String Convert_id = ClockUtils.removeSpace(id);
                        // The complication is found by its location attribute. When none matches,
                        // only the dataList items below are updated.
                        Complication mComplication = aClockPreviewInfo.getCurrentComplication(location);
                        if (null != mComplication) {
                            mComplication.setID(Convert_id);
                            // The shortcut class name is set only when the slot has a Shortcut
                            // element with a PkgId; otherwise the previous value is kept.
                            if (shortcutElement != null) {
                                if (null != pkgId) {
                                    mComplication.setShortcutAppClassName(pkgId);
                                } else {
                                    Log.e(TAG, "pkgId is null!!!");
                                }
                            } else {
                                Log.e(TAG, "shortcut is null!!!");
                            }
                        }
                        // List items are matched by the location string. The package and display
                        // names come from the first ClockExtraInfo with the same converted id; if
                        // none matches, the names stay as they were.
                        for (SettingsItemInfo item : dataList) {
                            SettingsItemAppsClockListItem aComplicationListItem = item.getAppsClockListItem();
                            if (aComplicationListItem != null) {
                                if (aComplicationListItem.getLocation().equals(location)) {
                                    aComplicationListItem.setID(Convert_id);
                                    for (ClockExtraInfo aClockExtraInfo : clockExtraInfoList) {
                                        if (aClockExtraInfo.getID().equals(Convert_id)) {
                                            aComplicationListItem.setPackageName(aClockExtraInfo.getPackageName());
                                            aComplicationListItem.setDisplayName(aClockExtraInfo.getDisplayName());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        Background mBGInfo = aClockPreviewInfo.getBGInfo();

                        // When the background uses changeable file names and this complication's
                        // id is not "none", the first selected background is replaced by its
                        // "_com_on_vi_off" variant.
                        if (mBGInfo != null) {
                            if (aClockPreviewInfo.getBGInfo().isChangeableImageFileName()
                                    && !mComplication.getID().equals("none")) {
                                Log.d(TAG, "None complication, change background image");
                                ArrayList<String> bgImageList = aClockPreviewInfo.getBGInfo().getSelectedBGList();

                                if (bgImageList != null && !bgImageList.isEmpty()) {
                                    ArrayList<String> tmpBGImageList = new ArrayList<String>();
                                    String selectedWallpaperName = bgImageList.get(0);
                                    String backgroundImageFilName = ClockUtils.getBackgroundImageFileName(HMApplication.getAppContext(), brokenID, selectedWallpaperName, "_com_on_vi_off");
                                    tmpBGImageList.add(backgroundImageFilName);
                                    aClockPreviewInfo.getBGInfo().setSelectedBGList(tmpBGImageList, aClockPreviewInfo);
                                } else {
                                    Log.e(TAG, "bgImageList is null or empty.");
                                }
                            } else {
                                Log.e(TAG, "BGInfo is null");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "resultRoot is null!!!");
                Log.e(TAG, "result.xml does not exist!!!");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed; closing the wrapper after fis also closes fis again, which
            // has no effect on a FileInputStream that is already closed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(TAG, "PreviewTagParsing_ResultFile - END");
    }

}
