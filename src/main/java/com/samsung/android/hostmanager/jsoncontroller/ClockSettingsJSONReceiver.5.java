package com.samsung.android.hostmanager.jsoncontroller;

import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ClockHand;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Color;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ComplicationBG;
import com.samsung.android.hostmanager.wearablesettings.datamodels.DateButton;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Dial;
import com.samsung.android.hostmanager.wearablesettings.datamodels.TimeImageInfo;
import com.samsung.android.hostmanager.wearablesettings.datamodels.TimeZone;
import com.samsung.android.hostmanager.wearablesettings.datamodels.TimeZoneInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The method shown fills a SettingsClockPreviewInfo from the settings XML file of one clock
 * category.
 */
public class ClockSettingsJSONReceiver extends JSONReceiver2 {
    private static final String TAG = ClockSettingsJSONReceiver.class.getSimpleName();

    // Parses the clock settings XML file and fills the preview information with backgrounds, dials,
    // clock hands, date buttons, fonts, time zones, images and colour tables.
    private void PreviewTagParsing_SettingsFile(SettingsClockPreviewInfo previewInfo, String settings, String category, String clockType) {
        // Two handlers wrap the parse. The inner one swallows any Exception raised while opening
        // or parsing; the outer one passes everything else to rethrow$.
        try {
            Log.i(TAG, "PreviewTagParsing_SettingsFile() - START");
            // For category "analog" this reads "analog_settings.xml" in the directory that
            // getDataFileDir resolves for settings.
            File fileSettings = new File(getDataFileDir(settings, category + "_settings.xml"));
            BufferedInputStream bufferedInputStream = null;
            try {
                // If the settings file cannot be opened, the exception is caught below before any
                // clear call has run, so previewInfo keeps all of its earlier content.
                bufferedInputStream = new BufferedInputStream(new FileInputStream(fileSettings));
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // Keep external entities and DTDs out of the parsed settings file
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (ParserConfigurationException ignored) {
                    // The platform parser does not know these features
                }
                // Only the first Preview element is read. If there is none, preview is null and
                // the attribute read after clearBGInfo throws, so only the background info has
                // been cleared when the parse ends.
                Element preview = (Element) factory.newDocumentBuilder().parse(bufferedInputStream, null).getElementsByTagName("Preview").item(0);
                // Each section is cleared just before it is refilled, so a repeated call replaces
                // the data instead of appending to it.
                previewInfo.clearBGInfo();
                // selected_bg is 1-based: "2" selects the second ImageFileName, where i == 1. A
                // value of -1 means nothing is selected, and a non-numeric value ends the parse.
                int selectedState = -1;
                String state = preview.getAttribute("selected_bg");
                if (state != null && !state.isEmpty()) {
                    selectedState = Integer.parseInt(state);
                }
                // Background is required. Without it the cast gives null and the first attribute
                // read ends the parse.
                Element Background = (Element) preview.getElementsByTagName("Background").item(0);
                // DOM returns an empty string for an absent attribute, so each changeable state
                // and bg_color receive "" rather than null when the file omits them.
                previewInfo.getBGInfo().setClockHandChangeableState(Background.getAttribute("changeable_clock_hand"));
                previewInfo.getBGInfo().setDateButtonChangeableState(Background.getAttribute("changeable_date_button"));
                previewInfo.getBGInfo().setComplicationBGChangeableState(Background.getAttribute("changeable_complication_bg"));
                previewInfo.getBGInfo().setImageFilenameChangeableState(Background.getAttribute("changeable_filename"));
                previewInfo.getBGInfo().setBGColor(Background.getAttribute("bg_color"));
                // getElementsByTagName matches all descendants in document order, not just direct
                // children. Any ImageFileName nested deeper under Background therefore also counts
                // as a background.
                NodeList node = Background.getElementsByTagName("ImageFileName");
                int Settings_Background_NL_itemLength = node.getLength();
                Log.d(TAG, "bgItemLength : " + Settings_Background_NL_itemLength);
                int i = 0;
                while (i < Settings_Background_NL_itemLength) {
                    Element Background_item = (Element) node.item(i);
                    String imageFileName = Background_item.getTextContent();
                    Log.d(TAG, "getAllBGList().add(Settings_Background_NL.item(" + i + ").getTextContent()) : " + Background_item.getTextContent());
                    // The fallback name is used only when file names are changeable and the named
                    // file is missing from the clock resource folder.
                    if (previewInfo.getBGInfo().isChangeableImageFileName()) {
                        String imageFolderPath = ClockUtils.getClockRscFolderFullPath(HMApplication.getAppContext(), clockType);
                        // The name is appended to the folder path directly, so any separator must
                        // already end the folder path.
                        if (!FileUtils.isExistedFile(imageFolderPath + imageFileName)) {
                            imageFileName = ClockUtils.getBackgroundImageFileName(HMApplication.getAppContext(), clockType, imageFileName, "_com_off_vi_off");
                        }
                    }
                    // Each background adds exactly one entry to the name list and the id list, and
                    // one to each per-background list whose changeable flag is set. This keeps
                    // those lists index-aligned with the backgrounds.
                    previewInfo.getBGInfo().getAllBGList().add(imageFileName);
                    Log.d(TAG, "imageFileName : " + imageFileName);
                    previewInfo.getBGInfo().getIdList().add(Background_item.getAttribute("id"));
                    Log.d(TAG, "getIdList().add(Settings_Background_NL.item(" + i + ").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_ID)) : " + Background_item.getAttribute("id"));
                    if (previewInfo.getBGInfo().isChangeableClockHand()) {
                        previewInfo.getBGInfo().getClockHandIdList().add(Background_item.getAttribute("selected_hand_id"));
                        Log.d(TAG, "getClockHandIdList().add(Settings_Background_NL.item(" + i + ").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_SELECTED_HAND_ID)) : " + Background_item.getAttribute("selected_hand_id"));
                    }
                    if (previewInfo.getBGInfo().isChangeableDateButton()) {
                        previewInfo.getBGInfo().getDateButtonIdList().add(Background_item.getAttribute("selected_date_button_id"));
                        Log.d(TAG, "getDateButtonIdList().add(Settings_Background_NL.item(" + i + ").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_SELECTED_DATE_BUTTON_ID)) : " + Background_item.getAttribute("selected_date_button_id"));
                    }
                    if (previewInfo.getBGInfo().isChangeableComplicationBG()) {
                        previewInfo.getBGInfo().getComplicationBGIdList().add(Background_item.getAttribute("selected_complication_bg_id"));
                        Log.d(TAG, "getComplicationBGIdList().add(Settings_Background_NL.item(" + i + ").getAttribute(WatchfacesConstant.ATTRIBUTE_NAME_SELECTED_COMPLICATION_BG_ID)) : " + Background_item.getAttribute("selected_complication_bg_id"));
                    }
                    // Because i + 1 differs on every pass, at most one background is marked
                    // selected. The selected list takes the raw text from the file, not the
                    // fallback name that may have been stored in getAllBGList above.
                    if (selectedState != -1 && selectedState == i + 1) {
                        previewInfo.getBGInfo().getSelectedBGList().add(node.item(i).getTextContent());
                        Log.i(TAG, "getSelectedBGList().add(Settings_Background_NL.item(" + i + ").getTextContent()) : " + node.item(i).getTextContent());
                        previewInfo.getBGInfo().setSelectedWallPaperId();
                    }
                    i++;
                }
                // Only the first Color under Background is used. Without one, the colour keeps
                // whatever state clearBGInfo left it in.
                Element backgroundColor = (Element) Background.getElementsByTagName("Color").item(0);
                if (backgroundColor != null) {
                    previewInfo.getBGInfo().getColor().setColor(backgroundColor.getAttribute("r"), backgroundColor.getAttribute("g"), backgroundColor.getAttribute("b"), backgroundColor.getAttribute("a"));
                }
                NodeList galleryGroupNode = preview.getElementsByTagName("GalleryInfos");
                if (galleryGroupNode != null && galleryGroupNode.getLength() > 0) {
                    String group = ((Element) galleryGroupNode.item(0)).getAttribute("group");
                    Log.d(TAG, "Gallery Infos - group : " + group);
                    previewInfo.getBGInfo().setGalleryGroup(group);
                }
                previewInfo.clearDateButtonsInfo();
                NodeList dateButtonNode = preview.getElementsByTagName("DateButton");
                int Settings_Date_NL_itemLength = dateButtonNode.getLength();
                Log.d(TAG, "dateButtonItemLength : " + Settings_Date_NL_itemLength);
                for (int i2 = 0; i2 < Settings_Date_NL_itemLength; i2++) {
                    Element Date = (Element) dateButtonNode.item(i2);
                    NodeList Date_item = Date.getElementsByTagName("ImageFileName");
                    String id = Date.getAttribute("id");
                    String font_color_r = Date.getAttribute("font_color_r");
                    String font_color_g = Date.getAttribute("font_color_g");
                    String font_color_b = Date.getAttribute("font_color_b");
                    // Every DateButton needs at least one ImageFileName, and only the first is
                    // used. A missing one ends the parse.
                    String imageFileName2 = Date_item.item(0).getTextContent();
                    // Alpha is fixed at "255"; only r, g and b come from the file.
                    previewInfo.getDateButtonsInfo().getDateButtonList().add(new DateButton(id, new Color(font_color_r, font_color_g, font_color_b, "255"), imageFileName2));
                    Log.d(TAG, "DateButton(" + i2 + ") : id : " + id + ", font_color_r : " + font_color_r + ", font_color_g : " + font_color_g + ", font_color_b : " + font_color_b + ", imageFileName : " + imageFileName2);
                }
                previewInfo.clearComplicationBGsInfo();
                // ComplicationBG entries are read only when the background allows changing them,
                // and in that case a ComplicationBG element must exist.
                if (previewInfo.getBGInfo().isChangeableComplicationBG()) {
                    NodeList node_ComplicationBG = ((Element) preview.getElementsByTagName("ComplicationBG").item(0)).getElementsByTagName("ImageFileName");
                    int itemLength = node_ComplicationBG.getLength();
                    Log.d(TAG, "complicationBGImageFileNameItemLength : " + itemLength);
                    for (int i3 = 0; i3 < itemLength; i3++) {
                        Element complicationBGElement = (Element) node_ComplicationBG.item(i3);
                        String id2 = complicationBGElement.getAttribute("id");
                        String imageFileName3 = complicationBGElement.getTextContent();
                        previewInfo.getComplicationBGsInfo().getComplicationBGsList().add(new ComplicationBG(id2, imageFileName3));
                        Log.d(TAG, "ComplicationBG(" + i3 + ") : id : " + id2 + ", imageFileName : " + imageFileName3);
                    }
                }
                previewInfo.clearDialsInfo();
                // Dials are filled only when selected_dial is set. Otherwise the dial info stays
                // as clearDialsInfo left it.
                String selectedDial = preview.getAttribute("selected_dial");
                if (selectedDial != null && !selectedDial.isEmpty()) {
                    previewInfo.getDialsInfo().setSelectedGroup(selectedDial);
                    Log.d(TAG, "selected_dial : " + selectedDial);
                    NodeList nodeDial = preview.getElementsByTagName("Dial");
                    Element colorTable = (Element) preview.getElementsByTagName("ColorTable").item(0);
                    int Settings_Dial_NL_itemLength = nodeDial.getLength();
                    Log.d(TAG, "dialItemLength : " + Settings_Dial_NL_itemLength);
                    for (int i4 = 0; i4 < Settings_Dial_NL_itemLength; i4++) {
                        Element Dial_item = (Element) nodeDial.item(i4);
                        Dial dial = new Dial();
                        dial.setGroup(Dial_item.getAttribute("group"));
                        if (colorTable != null) {
                            // Dial i takes the colour of the i-th Color in the first ColorTable,
                            // matched by position only. The table needs at least as many Color
                            // entries as there are Dial elements (three dials need three colours),
                            // or the null item ends the parse.
                            Element colorTable_Color = (Element) colorTable.getElementsByTagName("Color").item(i4);
                            dial.getColor().setColor(colorTable_Color.getAttribute("r"), colorTable_Color.getAttribute("g"), colorTable_Color.getAttribute("b"), colorTable_Color.getAttribute("a"));
                        }
                        previewInfo.getDialsInfo().getDialList().add(dial);
                    }
                } else {
                    Log.e(TAG, "No dial!!!");
                }
                previewInfo.clearClockHandsInfo();
                String selectedClockHands = preview.getAttribute("selected_clock_hands");
                if (selectedClockHands != null && !selectedClockHands.isEmpty()) {
                    previewInfo.getClockHandsInfo().setSelectedGroup(selectedClockHands);
                    Log.d(TAG, "selected_clock_hands : " + selectedClockHands);
                    // With selected_clock_hands set, a ClockHands element must exist. A missing
                    // interval means 0, and a non-numeric one ends the parse.
                    String interval = ((Element) preview.getElementsByTagName("ClockHands").item(0)).getAttribute("interval");
                    if (interval != null && !interval.isEmpty()) {
                        previewInfo.getClockHandsInfo().setInterval(Integer.parseInt(interval));
                    } else {
                        previewInfo.getClockHandsInfo().setInterval(0);
                    }
                    // Tag names match exactly, so ClockHands elements are not counted here.
                    // ClockHand elements anywhere in Preview are counted, in document order.
                    int clockHandItemLength = preview.getElementsByTagName("ClockHand").getLength();
                    Log.d(TAG, "clockHandItemLength : " + clockHandItemLength);
                    for (int i5 = 0; i5 < clockHandItemLength; i5++) {
                        Element ClockHand = (Element) preview.getElementsByTagName("ClockHand").item(i5);
                        String id3 = ClockHand.getAttribute("id");
                        String group2 = ClockHand.getAttribute("group");
                        String previewImage = ClockHand.getAttribute("preview");
                        ClockHand hand = new ClockHand();
                        hand.setId(id3);
                        hand.setGroup(group2);
                        hand.setPreview(previewImage);
                        // Each ClockHand needs Hour, Min and Sec children. If one is missing, the
                        // null item ends the parse.
                        NodeList Settings_ClockHands_Hour_NL = ((Element) ClockHand.getElementsByTagName("Hour").item(0)).getElementsByTagName("ImageFileName");
                        int Settings_ClockHands_Hour_NL_itemLength = Settings_ClockHands_Hour_NL.getLength();
                        Log.d(TAG, "hourItemLength : " + Settings_ClockHands_Hour_NL_itemLength);
                        int j = 0;
                        while (j < Settings_ClockHands_Hour_NL_itemLength) {
                            Element Settings_ClockHands_Hour_NL_item = (Element) Settings_ClockHands_Hour_NL.item(j);
                            String id4 = Settings_ClockHands_Hour_NL_item.getAttribute("id");
                            // Only the ids MainTexture, ShadowTexture and BarTexture are used,
                            // compared case-sensitively. Other ids are logged and dropped; the Min
                            // and Sec loops below follow the same rule.
                            if (id4.equals("MainTexture")) {
                                hand.getHourTexture().setMainTexture(Settings_ClockHands_Hour_NL_item.getTextContent());
                            } else if (id4.equals("ShadowTexture")) {
                                hand.getHourTexture().setShadowTexture(Settings_ClockHands_Hour_NL_item.getTextContent());
                            } else if (id4.equals("BarTexture")) {
                                hand.getHourTexture().setBarTexture(Settings_ClockHands_Hour_NL_item.getTextContent());
                            }
                            Log.d(TAG, "Settings_ClockHands_Hour_NL.item(" + j + ").getTextContent() : " + Settings_ClockHands_Hour_NL_item.getTextContent());
                            j++;
                        }
                        NodeList Settings_ClockHands_Min_NL = ((Element) ClockHand.getElementsByTagName("Min").item(0)).getElementsByTagName("ImageFileName");
                        int Settings_ClockHands_Min_NL_itemLength = Settings_ClockHands_Min_NL.getLength();
                        int j2 = 0;
                        while (j2 < Settings_ClockHands_Min_NL_itemLength) {
                            Element ClockHands_Min = (Element) Settings_ClockHands_Min_NL.item(j2);
                            String id5 = ClockHands_Min.getAttribute("id");
                            if (id5.equals("MainTexture")) {
                                hand.getMinTexture().setMainTexture(ClockHands_Min.getTextContent());
                            } else if (id5.equals("ShadowTexture")) {
                                hand.getMinTexture().setShadowTexture(ClockHands_Min.getTextContent());
                            } else if (id5.equals("BarTexture")) {
                                hand.getMinTexture().setBarTexture(ClockHands_Min.getTextContent());
                            }
                            Log.d(TAG, "Settings_ClockHands_Min_NL.item(" + j2 + ").getTextContent() : " + ClockHands_Min.getTextContent());
                            j2++;
                        }
                        NodeList Settings_ClockHands_Sec_NL = ((Element) ClockHand.getElementsByTagName("Sec").item(0)).getElementsByTagName("ImageFileName");
                        int Settings_ClockHands_Sec_NL_itemLength = Settings_ClockHands_Sec_NL.getLength();
                        int j22 = 0;
                        while (j22 < Settings_ClockHands_Sec_NL_itemLength) {
                            Element ClockHands_Sec = (Element) Settings_ClockHands_Sec_NL.item(j22);
                            String id6 = ClockHands_Sec.getAttribute("id");
                            if (id6.equals("MainTexture")) {
                                hand.getSecTexture().setMainTexture(ClockHands_Sec.getTextContent());
                            } else if (id6.equals("ShadowTexture")) {
                                hand.getSecTexture().setShadowTexture(ClockHands_Sec.getTextContent());
                            } else if (id6.equals("BarTexture")) {
                                hand.getSecTexture().setBarTexture(ClockHands_Sec.getTextContent());
                            }
                            Log.d(TAG, "Settings_ClockHands_Sec_NL.item(" + j22 + ").getTextContent() : " + ClockHands_Sec.getTextContent());
                            j22++;
                        }
                        previewInfo.getClockHandsInfo().getClockHandList().add(hand);
                    }
                    // ClockHandInfo is read only when selected_clock_hands is set, because this
                    // block sits inside that branch.
                    NodeList nodeClockHandInfo = preview.getElementsByTagName("ClockHandInfo");
                    if (nodeClockHandInfo != null && nodeClockHandInfo.getLength() > 0) {
                        Log.d(TAG, "ClockHandInfo Node!!!");
                        int itemLength2 = nodeClockHandInfo.getLength();
                        for (int j3 = 0; j3 < itemLength2; j3++) {
                            Element clockHandInfo = (Element) nodeClockHandInfo.item(j3);
                            String type = clockHandInfo.getAttribute("type");
                            previewInfo.getClockHandsInfo().setClockHandInfoType(type);
                            NodeList clockHandPos = clockHandInfo.getElementsByTagName("ClockHandPos");
                            int clockHandPosLength = clockHandPos.getLength();
                            for (int j4 = 0; j4 < clockHandPosLength; j4++) {
                                Element ClockHandPos = (Element) clockHandPos.item(j4);
                                String id7 = ClockHandPos.getAttribute("id");
                                String left = ClockHandPos.getAttribute("left");
                                String top = ClockHandPos.getAttribute("top");
                                // id, left and top must be integers. An empty or non-numeric value
                                // ends the parse.
                                previewInfo.getClockHandsInfo().setClockHandPos(type, Integer.parseInt(id7), Integer.parseInt(left), Integer.parseInt(top));
                                Log.d(TAG, "clockHandPos - type : " + type + ", left : " + left + ", top : " + top);
                            }
                            NodeList SecHandColor_item = clockHandInfo.getElementsByTagName("ImageFileName");
                            int SecHandColor_itemLength = SecHandColor_item.getLength();
                            for (int j5 = 0; j5 < SecHandColor_itemLength; j5++) {
                                Element SecHandColor = (Element) SecHandColor_item.item(j5);
                                String id8 = SecHandColor.getAttribute("id");
                                String fileName = SecHandColor.getTextContent();
                                previewInfo.getClockHandsInfo().setClockHandImageFiles(type, id8, fileName);
                                Log.d(TAG, "SecHandColor - id : " + id8 + ", fileName : " + fileName);
                            }
                            NodeList clockHandOrder = clockHandInfo.getElementsByTagName("ClockHandOrder");
                            int clockHandOrderLength = clockHandOrder.getLength();
                            for (int j6 = 0; j6 < clockHandOrderLength; j6++) {
                                Element ClockHandOrder = (Element) clockHandOrder.item(j6);
                                String id9 = ClockHandOrder.getAttribute("id");
                                String order = ClockHandOrder.getAttribute("order");
                                previewInfo.getClockHandsInfo().addClockHandOrder(id9, order);
                                Log.d(TAG, "ClockHandOrder - id : " + id9 + ", order : " + order);
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "No hands!!!");
                }
                previewInfo.clearDateButtonImgInfo();
                NodeList dateButtonImgInfo = preview.getElementsByTagName("DateButtonImgInfo");
                if (dateButtonImgInfo != null && dateButtonImgInfo.getLength() > 0) {
                    Element DateButtonImgInfo = (Element) dateButtonImgInfo.item(0);
                    String isShown = DateButtonImgInfo.getAttribute("isShown");
                    String axis = DateButtonImgInfo.getAttribute("axis");
                    // Only "true", in any letter case, gives true. An absent value or any other
                    // value gives false.
                    previewInfo.getDateButtonImgInfo().setIsShown("TRUE".equalsIgnoreCase(isShown));
                    // An absent axis becomes 0. A non-numeric one ends the parse.
                    if (axis.isEmpty() || axis.equals("")) {
                        previewInfo.getDateButtonImgInfo().setAxis(0);
                    } else {
                        previewInfo.getDateButtonImgInfo().setAxis(Integer.parseInt(axis));
                    }
                    // BackgroundInfo, DateInfo and DayInfo are searched across the whole Preview,
                    // and only the first of each is used. Their coordinates must be integers when
                    // the element is present.
                    NodeList backgroundInfo = preview.getElementsByTagName("BackgroundInfo");
                    if (backgroundInfo != null && backgroundInfo.getLength() > 0) {
                        Element BackgroundInfo = (Element) backgroundInfo.item(0);
                        String left2 = BackgroundInfo.getAttribute("left");
                        String top2 = BackgroundInfo.getAttribute("top");
                        previewInfo.getDateButtonImgInfo().setBackgroundInfo(Integer.parseInt(left2), Integer.parseInt(top2));
                        Log.d(TAG, "backgroundInfo = left : " + left2 + ", top : " + top2);
                    }
                    NodeList dateInfo = preview.getElementsByTagName("DateInfo");
                    if (dateInfo != null && dateInfo.getLength() > 0) {
                        Element DateInfo = (Element) dateInfo.item(0);
                        String left3 = DateInfo.getAttribute("left");
                        String top3 = DateInfo.getAttribute("top");
                        String widthArea = DateInfo.getAttribute("width");
                        String heightArea = DateInfo.getAttribute("height");
                        previewInfo.getDateButtonImgInfo().setDateInfo(Integer.parseInt(left3), Integer.parseInt(top3), Integer.parseInt(widthArea), Integer.parseInt(heightArea));
                        Log.d(TAG, "dateInfo = left : " + left3 + ", top : " + top3 + ", widthArea : " + widthArea + ", heightArea : " + heightArea);
                    }
                    NodeList dayInfo = preview.getElementsByTagName("DayInfo");
                    if (dayInfo != null && dayInfo.getLength() > 0) {
                        Element DayInfo = (Element) dayInfo.item(0);
                        String left4 = DayInfo.getAttribute("left");
                        String top4 = DayInfo.getAttribute("top");
                        previewInfo.getDateButtonImgInfo().setDayInfo(Integer.parseInt(left4), Integer.parseInt(top4));
                        Log.d(TAG, "dayInfo = left : " + left4 + ", top : " + top4);
                    }
                    // This search covers the whole Preview, not only DateButtonImgInfo, so
                    // NumberImage elements inside TimeImages are also added to the date button
                    // number images.
                    NodeList numberImageNode = preview.getElementsByTagName("NumberImage");
                    if (numberImageNode != null) {
                        int Settings_Date_NumberImage_NL_itemLength = numberImageNode.getLength();
                        for (int i6 = 0; i6 < Settings_Date_NumberImage_NL_itemLength; i6++) {
                            Element Date_NumberImage = (Element) numberImageNode.item(i6);
                            String imageId = Date_NumberImage.getAttribute("id");
                            NodeList Date_images = Date_NumberImage.getElementsByTagName("ImageFileName");
                            int Date_ImageFileName_ItemLength = Date_images.getLength();
                            for (int k = 0; k < Date_ImageFileName_ItemLength; k++) {
                                Element Date_Number_ImageFilename = (Element) Date_images.item(k);
                                String id10 = Date_Number_ImageFilename.getAttribute("id");
                                String fileName2 = Date_Number_ImageFilename.getTextContent();
                                Log.d(TAG, "number images = numberId : " + imageId + ", id : " + id10 + ", fileName : " + fileName2);
                                previewInfo.getDateButtonImgInfo().addNumberImage(imageId, id10, fileName2);
                            }
                        }
                    }
                    // DayImage is read from the whole Preview here and again in the TimeImages
                    // section, so the same elements fill both the date button day images and the
                    // digital clock day images.
                    NodeList dayImageNode = preview.getElementsByTagName("DayImage");
                    if (dayImageNode != null) {
                        int DayImageItemLength = dayImageNode.getLength();
                        for (int i7 = 0; i7 < DayImageItemLength; i7++) {
                            Element DayImage = (Element) dayImageNode.item(i7);
                            String dayId = DayImage.getAttribute("id");
                            NodeList DayImage_item = DayImage.getElementsByTagName("ImageFileName");
                            int DayImage_ImageFileName_ItemLength = DayImage_item.getLength();
                            for (int j7 = 0; j7 < DayImage_ImageFileName_ItemLength; j7++) {
                                Element DayImage_ImageFileName = (Element) DayImage_item.item(j7);
                                String id11 = DayImage_ImageFileName.getAttribute("id");
                                String fileName3 = DayImage_ImageFileName.getTextContent();
                                Log.d(TAG, "day images = dayId : " + dayId + ", id : " + id11 + ", fileName : " + fileName3);
                                previewInfo.getDateButtonImgInfo().addDayImage(dayId, id11, fileName3);
                            }
                        }
                    }
                    NodeList monthImageNode = preview.getElementsByTagName("MonthImage");
                    if (monthImageNode != null) {
                        int MonthImageItemLength = monthImageNode.getLength();
                        for (int i8 = 0; i8 < MonthImageItemLength; i8++) {
                            Element MonthImage = (Element) monthImageNode.item(i8);
                            String monthId = MonthImage.getAttribute("id");
                            NodeList MonthImage_item = MonthImage.getElementsByTagName("ImageFileName");
                            int MonthImage_ImageFileName_ItemLength = MonthImage_item.getLength();
                            for (int j8 = 0; j8 < MonthImage_ImageFileName_ItemLength; j8++) {
                                Element MonthImage_ImageFileName = (Element) MonthImage_item.item(j8);
                                String id12 = MonthImage_ImageFileName.getAttribute("id");
                                String fileName4 = MonthImage_ImageFileName.getTextContent();
                                Log.d(TAG, "month images = monthId : " + monthId + ", id : " + id12 + ", fileName : " + fileName4);
                                previewInfo.getDateButtonImgInfo().addMonthImage(monthId, id12, fileName4);
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "No Date button Info!!");
                }
                // With selected_font set, a Font element must exist. The text of each Style
                // becomes one font style entry, in order.
                previewInfo.clearFontInfo();
                String selectedFontStyleNum = preview.getAttribute("selected_font");
                if (selectedFontStyleNum != null && !selectedFontStyleNum.isEmpty()) {
                    previewInfo.getFontInfo().setSelectedFontStyleNum(selectedFontStyleNum);
                    Element Font = (Element) preview.getElementsByTagName("Font").item(0);
                    NodeList Settings_Font_Style_NL = Font.getElementsByTagName("Style");
                    int Settings_Font_Style_NL_itemLength = Settings_Font_Style_NL.getLength();
                    Log.d(TAG, "fontItemLength : " + Settings_Font_Style_NL_itemLength);
                    for (int i9 = 0; i9 < Settings_Font_Style_NL_itemLength; i9++) {
                        previewInfo.getFontInfo().getFontStyleList().add(Settings_Font_Style_NL.item(i9).getTextContent());
                        Log.d(TAG, "Settings_Font_Style_NL.item(" + i9 + ").getTextContent() : " + Settings_Font_Style_NL.item(i9).getTextContent());
                    }
                    Element Font_Color = (Element) Font.getElementsByTagName("Color").item(0);
                    if (Font_Color != null) {
                        previewInfo.getFontInfo().getColor().setColor(Font_Color.getAttribute("r"), Font_Color.getAttribute("g"), Font_Color.getAttribute("b"), Font_Color.getAttribute("a"));
                    }
                } else {
                    Log.e(TAG, "No font!!!");
                }
                // The TimeImages section below also writes into getDigitalClockPreviewInfo and has
                // no clear of its own, so this is the only clear before both sections.
                previewInfo.clearDigitalClockPreviewInfo();
                NodeList timeZoneSet = preview.getElementsByTagName("TimeZoneSet");
                if (timeZoneSet != null && timeZoneSet.getLength() > 0) {
                    Log.d(TAG, "TimeZoneSet Node!!!");
                    Element temp = (Element) timeZoneSet.item(0);
                    String interval2 = temp.getAttribute("interval");
                    // Unlike the ClockHands interval, this one has no default. An absent or
                    // non-numeric interval ends the parse.
                    previewInfo.getDigitalClockPreviewInfo().getTimeZoneSet().setInterval(Integer.parseInt(interval2));
                    NodeList timeZone = temp.getElementsByTagName("TimeZone");
                    int timeZoneLength = timeZone.getLength();
                    for (int i10 = 0; i10 < timeZoneLength; i10++) {
                        Element tempTimeZone = (Element) timeZone.item(i10);
                        String id13 = tempTimeZone.getAttribute("id");
                        String startHour = tempTimeZone.getAttribute("startHour");
                        String endHour = tempTimeZone.getAttribute("endHour");
                        String selectedTimeZoneInfo = tempTimeZone.getAttribute("selected_time_zone_info");
                        TimeZone tz = new TimeZone(id13, startHour, endHour, selectedTimeZoneInfo);
                        NodeList timeZoneInfo = tempTimeZone.getElementsByTagName("TimeZoneInfo");
                        int timeZoneInfoLength = timeZoneInfo.getLength();
                        for (int j9 = 0; j9 < timeZoneInfoLength; j9++) {
                            Element tempTimeZoneInfo = (Element) timeZoneInfo.item(j9);
                            String tzId = tempTimeZoneInfo.getAttribute("id");
                            TimeZoneInfo tzInfo = new TimeZoneInfo(tzId);
                            NodeList tzImageFileNode = tempTimeZoneInfo.getElementsByTagName("ImageFileName");
                            int tzImageFileNodeLength = tzImageFileNode.getLength();
                            for (int k2 = 0; k2 < tzImageFileNodeLength; k2++) {
                                Element tempTimeZoneImageFileName = (Element) tzImageFileNode.item(k2);
                                tzInfo.setImageFileName(tempTimeZoneImageFileName.getTextContent());
                            }
                            NodeList tzColorNode = tempTimeZoneInfo.getElementsByTagName("Color");
                            int tzColorNodeLength = tzColorNode.getLength();
                            for (int k3 = 0; k3 < tzColorNodeLength; k3++) {
                                Element tempTimeZoneColor = (Element) tzColorNode.item(k3);
                                String colorId = tempTimeZoneColor.getAttribute("id");
                                String opacity = tempTimeZoneColor.getAttribute("opacity");
                                String r = tempTimeZoneColor.getAttribute("r");
                                String g = tempTimeZoneColor.getAttribute("g");
                                String b = tempTimeZoneColor.getAttribute("b");
                                String a = tempTimeZoneColor.getAttribute("a");
                                // opacity must be an integer. The colour channels are passed on as
                                // strings.
                                tzInfo.addColorSet(colorId, Integer.parseInt(opacity), r, g, b, a);
                            }
                            tz.addTimeZoneInfoList(tzInfo);
                        }
                        previewInfo.getDigitalClockPreviewInfo().getTimeZoneSet().addTimeZone(tz);
                    }
                } else {
                    Log.e(TAG, "Time Zone is not supported.");
                }
                NodeList timeImages = preview.getElementsByTagName("TimeImages");
                if (timeImages != null && timeImages.getLength() > 0) {
                    Log.d(TAG, "TimeImages Node!!!");
                    Element tempTimeImages = (Element) timeImages.item(0);
                    NodeList timeImageInfo = tempTimeImages.getElementsByTagName("TimeImageInfo");
                    int timeImageInfoLength = timeImageInfo.getLength();
                    for (int i11 = 0; i11 < timeImageInfoLength; i11++) {
                        Element tempTimeImageInfo = (Element) timeImageInfo.item(i11);
                        String type2 = tempTimeImageInfo.getAttribute("type");
                        String infoImageId = tempTimeImageInfo.getAttribute("imageId");
                        TimeImageInfo tii = new TimeImageInfo(type2, infoImageId);
                        NodeList tempDigitInfoNode = tempTimeImageInfo.getElementsByTagName("DigitInfo");
                        int tempDigitInfoNodeLength = tempDigitInfoNode.getLength();
                        for (int j10 = 0; j10 < tempDigitInfoNodeLength; j10++) {
                            Element tempDigitInfo = (Element) tempDigitInfoNode.item(j10);
                            String digitId = tempDigitInfo.getAttribute("id");
                            String left5 = tempDigitInfo.getAttribute("left");
                            String top5 = tempDigitInfo.getAttribute("top");
                            // Digit id, left and top must all be integers.
                            tii.setDigitInfo(Integer.parseInt(digitId), Integer.parseInt(left5), Integer.parseInt(top5));
                        }
                        previewInfo.getDigitalClockPreviewInfo().addTimeImageInfo(tii);
                    }
                    // Unlike the NumberImage search in the date button section, this one is
                    // limited to TimeImages.
                    NodeList timeNumberImages = tempTimeImages.getElementsByTagName("NumberImage");
                    if (timeNumberImages != null) {
                        Log.d(TAG, "NumberImages Node!!!");
                        int timeNumberImagesLength = timeNumberImages.getLength();
                        for (int i12 = 0; i12 < timeNumberImagesLength; i12++) {
                            Element tempTimeNumberImage = (Element) timeNumberImages.item(i12);
                            String imageId2 = tempTimeNumberImage.getAttribute("id");
                            NodeList tempNumberImage = tempTimeNumberImage.getElementsByTagName("ImageFileName");
                            int tempNumberImageLength_ImageFileName = tempNumberImage.getLength();
                            for (int k4 = 0; k4 < tempNumberImageLength_ImageFileName; k4++) {
                                Element tempNumberImage_ImageFileName = (Element) tempNumberImage.item(k4);
                                String id14 = tempNumberImage_ImageFileName.getAttribute("id");
                                String fileName5 = tempNumberImage_ImageFileName.getTextContent();
                                Log.d(TAG, "number images = numberId : " + imageId2 + ", id : " + id14 + ", fileName : " + fileName5);
                                previewInfo.getDigitalClockPreviewInfo().addNumberImage(imageId2, id14, fileName5);
                            }
                        }
                    }
                    NodeList timeNotationImages = tempTimeImages.getElementsByTagName("TimeNotationImages");
                    if (timeNotationImages != null && timeNotationImages.getLength() > 0) {
                        Log.d(TAG, "TimeNotationImages Node!!!");
                        Element tempTimeNotationImages = (Element) timeNotationImages.item(0);
                        NodeList tempTimeNotationPos = tempTimeNotationImages.getElementsByTagName("TimeNotationPos");
                        int tempTimeNotationPosLength = tempTimeNotationPos.getLength();
                        for (int i13 = 0; i13 < tempTimeNotationPosLength; i13++) {
                            Element tempTimeNotationPosTag = (Element) tempTimeNotationPos.item(i13);
                            String language = tempTimeNotationPosTag.getAttribute("language");
                            String left6 = tempTimeNotationPosTag.getAttribute("left");
                            String top6 = tempTimeNotationPosTag.getAttribute("top");
                            Log.d(TAG, "time notation pos = language : " + language);
                            previewInfo.getDigitalClockPreviewInfo().getTimeNotation().addTimeNotationPos(language, Integer.parseInt(left6), Integer.parseInt(top6));
                        }
                        NodeList tempImageFileName = tempTimeNotationImages.getElementsByTagName("ImageFileName");
                        int imageFileNameLength = tempImageFileName.getLength();
                        for (int i14 = 0; i14 < imageFileNameLength; i14++) {
                            Element tempTimeImageFileName = (Element) tempImageFileName.item(i14);
                            String id15 = tempTimeImageFileName.getAttribute("id");
                            String filename = tempTimeImageFileName.getTextContent();
                            Log.d(TAG, "time notation image = id : " + id15 + ", fileName : " + filename);
                            previewInfo.getDigitalClockPreviewInfo().getTimeNotation().setImageFileName(id15, filename);
                        }
                    }
                    NodeList timeMarkImages = tempTimeImages.getElementsByTagName("TimeMarkImages");
                    if (timeMarkImages != null && timeMarkImages.getLength() > 0) {
                        Log.d(TAG, "TimeMarkImages Node!!!");
                        Element tempTimeMarkImages = (Element) timeMarkImages.item(0);
                        NodeList timeMarkInfo = tempTimeMarkImages.getElementsByTagName("TimeMarkInfo");
                        int timeMarkInfoLength = timeMarkInfo.getLength();
                        for (int i15 = 0; i15 < timeMarkInfoLength; i15++) {
                            Element tempTimeMarkInfo = (Element) timeMarkInfo.item(i15);
                            String type3 = tempTimeMarkInfo.getAttribute("type");
                            String infoImageId2 = tempTimeMarkInfo.getAttribute("imageId");
                            String left7 = tempTimeMarkInfo.getAttribute("left");
                            String top7 = tempTimeMarkInfo.getAttribute("top");
                            Log.d(TAG, "time mark info = type : " + type3 + ", imageId : " + infoImageId2 + ", left : " + left7 + ", top : " + top7);
                            previewInfo.getDigitalClockPreviewInfo().getTimeMark().addComponentImageInfo(type3, infoImageId2);
                        }
                        NodeList tempImageFileName2 = tempTimeMarkImages.getElementsByTagName("ImageFileName");
                        int imageFileNameLength2 = tempImageFileName2.getLength();
                        for (int i16 = 0; i16 < imageFileNameLength2; i16++) {
                            Element tempTimeImageFileName2 = (Element) tempImageFileName2.item(i16);
                            String id16 = tempTimeImageFileName2.getAttribute("id");
                            String fileName6 = tempTimeImageFileName2.getTextContent();
                            Log.d(TAG, "time mark image = id : " + id16 + ", fileName : " + fileName6);
                            previewInfo.getDigitalClockPreviewInfo().getTimeMark().addImageFile(id16, fileName6);
                        }
                    }
                    // This is the same whole-Preview search as the DayImage loop in the date
                    // button section. This one runs only when TimeImages exists, and that one only
                    // when DateButtonImgInfo exists.
                    NodeList dayImageNode2 = preview.getElementsByTagName("DayImage");
                    if (dayImageNode2 != null) {
                        int DayImageItemLength2 = dayImageNode2.getLength();
                        for (int i17 = 0; i17 < DayImageItemLength2; i17++) {
                            Element DayImage2 = (Element) dayImageNode2.item(i17);
                            String dayId2 = DayImage2.getAttribute("id");
                            NodeList DayImage_item2 = DayImage2.getElementsByTagName("ImageFileName");
                            int DayImage_ImageFileName_ItemLength2 = DayImage_item2.getLength();
                            for (int j11 = 0; j11 < DayImage_ImageFileName_ItemLength2; j11++) {
                                Element DayImage_ImageFileName2 = (Element) DayImage_item2.item(j11);
                                String id17 = DayImage_ImageFileName2.getAttribute("id");
                                String fileName7 = DayImage_ImageFileName2.getTextContent();
                                Log.d(TAG, "day images = dayId : " + dayId2 + ", id : " + id17 + ", fileName : " + fileName7);
                                previewInfo.getDigitalClockPreviewInfo().addDayImage(dayId2, id17, fileName7);
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "No TimeImages!!");
                }
                previewInfo.clearComplicationImages();
                NodeList complicationImages = preview.getElementsByTagName("ComplicationImages");
                if (complicationImages == null || complicationImages.getLength() <= 0) {
                    Log.e(TAG, "No complication images!!");
                } else {
                    Log.d(TAG, "ComplicationImages Node!!!");
                    Element tempComplicationImages = (Element) complicationImages.item(0);
                    String location = tempComplicationImages.getAttribute("location");
                    String extract = tempComplicationImages.getAttribute("extract");
                    Log.d(TAG, "location : " + location + ", extract : " + extract);
                    previewInfo.getComplicationImages().setLocation(location);
                    // Extract state is set before any ComplicationImage is read, because the file
                    // loop below uses it to derive extract file names.
                    if (extract != null && !extract.isEmpty()) {
                        previewInfo.getComplicationImages().setExtract(true, extract);
                    } else {
                        previewInfo.getComplicationImages().setExtract(false, "");
                    }
                    NodeList complicationPos = tempComplicationImages.getElementsByTagName("ComplicationPos");
                    int complicationPosLength = complicationPos.getLength();
                    for (int i18 = 0; i18 < complicationPosLength; i18++) {
                        Element tempComplicationPos = (Element) complicationPos.item(i18);
                        String screenId = tempComplicationPos.getAttribute("screenId");
                        String left8 = tempComplicationPos.getAttribute("left");
                        String top8 = tempComplicationPos.getAttribute("top");
                        Log.d(TAG, "complication pos = screenId : " + screenId + ", left : " + left8 + ", top : " + top8);
                        previewInfo.getComplicationImages().addComplicationPos(screenId, Integer.parseInt(left8), Integer.parseInt(top8));
                    }
                    NodeList complicationImage = tempComplicationImages.getElementsByTagName("ComplicationImage");
                    int complicationImageLength = complicationImage.getLength();
                    for (int i19 = 0; i19 < complicationImageLength; i19++) {
                        Element tempComplicationImage = (Element) complicationImage.item(i19);
                        String infoId = tempComplicationImage.getAttribute("id");
                        String left9 = tempComplicationImage.getAttribute("left");
                        String top9 = tempComplicationImage.getAttribute("top");
                        String add = tempComplicationImage.getAttribute("add");
                        // setLeft and setTop take no id, so every ComplicationImage sets them in
                        // turn. An absent value gives 0.
                        if (left9 != null && !left9.isEmpty()) {
                            previewInfo.getComplicationImages().setLeft(Integer.parseInt(left9));
                        } else {
                            previewInfo.getComplicationImages().setLeft(0);
                        }
                        if (top9 != null && !top9.isEmpty()) {
                            previewInfo.getComplicationImages().setTop(Integer.parseInt(top9));
                        } else {
                            previewInfo.getComplicationImages().setTop(0);
                        }
                        NodeList complicationImageFileName = tempComplicationImage.getElementsByTagName("ImageFileName");
                        int complicationImageFileNameLength = complicationImageFileName.getLength();
                        for (int i20 = 0; i20 < complicationImageFileNameLength; i20++) {
                            Element tempComplicationImageFileName = (Element) complicationImageFileName.item(i20);
                            String id18 = tempComplicationImageFileName.getAttribute("id");
                            String fileName8 = tempComplicationImageFileName.getTextContent();
                            String color = tempComplicationImageFileName.getAttribute("color");
                            // An absent colour is stored as "no".
                            if (color == null || color.isEmpty()) {
                                color = "no";
                            }
                            Log.d(TAG, "complication images = complicationId : " + infoId + ", id : " + id18 + ", fileName : " + fileName8 + ", addPostFix : " + add + ", color : " + color);
                            previewInfo.getComplicationImages().addComplicationImage(infoId, id18, fileName8, color);
                            // The postfix depends only on the add attribute of the enclosing
                            // ComplicationImage, so the same value is set again for each of its
                            // files.
                            if (add != null && !add.isEmpty()) {
                                previewInfo.getComplicationImages().setAddPostFix(infoId, true, add);
                            } else {
                                previewInfo.getComplicationImages().setAddPostFix(infoId, false, "");
                            }
                            if (previewInfo.getComplicationImages().getExtractState()) {
                                // A file whose name yields null from removePostFix gets no extract
                                // entry.
                                String extractImageFileName = ClockUtils.removePostFix(fileName8, previewInfo.getComplicationImages().getExtractPostFix());
                                if (extractImageFileName != null) {
                                    previewInfo.getComplicationImages().addExtractComplicationImage(infoId, id18, extractImageFileName);
                                }
                                Log.d(TAG, "extract complication images = complicationId : " + infoId + ", id : " + id18 + ", extractImageFileName : " + extractImageFileName);
                            }
                        }
                        NodeList complicationInfo = tempComplicationImage.getElementsByTagName("ComplicationInfo");
                        if (complicationInfo != null && complicationInfo.getLength() > 0) {
                            Element tempComplicationInfo = (Element) complicationInfo.item(0);
                            // Only the first ComplicationInfo is read. An empty scale, axis or
                            // type skips that setter, while a non-numeric scale or axis ends the
                            // parse.
                            String scaleString = tempComplicationInfo.getAttribute("scale");
                            String axisString = tempComplicationInfo.getAttribute("axis");
                            String type4 = tempComplicationInfo.getAttribute("type");
                            Log.d(TAG, "scale : " + scaleString + ", axis : " + axisString + ", type : " + type4);
                            if (scaleString != null && !scaleString.isEmpty()) {
                                previewInfo.getComplicationImages().setScale(infoId, Double.parseDouble(scaleString));
                            }
                            if (axisString != null && !axisString.isEmpty()) {
                                previewInfo.getComplicationImages().setAxis(infoId, Integer.parseInt(axisString));
                            }
                            if (type4 != null && !type4.isEmpty()) {
                                previewInfo.getComplicationImages().setType(infoId, type4);
                            }
                        }
                    }
                    NodeList complicationBarImages = tempComplicationImages.getElementsByTagName("ComplicationBarImages");
                    if (complicationBarImages != null && complicationBarImages.getLength() > 0) {
                        Log.d(TAG, "ComplicationBarImages Node!!!");
                        Element tempComplicationBarImages = (Element) complicationBarImages.item(0);
                        NodeList complicationBarInfo = tempComplicationBarImages.getElementsByTagName("ComplicationBarInfo");
                        int complicationBarInfoLength = complicationBarInfo.getLength();
                        for (int i21 = 0; i21 < complicationBarInfoLength; i21++) {
                            Element tempComplicationBarInfo = (Element) complicationBarInfo.item(i21);
                            String screenId2 = tempComplicationBarInfo.getAttribute("screenId");
                            String imageId3 = tempComplicationBarInfo.getAttribute("imageId");
                            String left10 = tempComplicationBarInfo.getAttribute("left");
                            String top10 = tempComplicationBarInfo.getAttribute("top");
                            Log.d(TAG, "complication bar info = screenId : " + screenId2 + ", imageId : " + imageId3 + ", left : " + left10 + ", top : " + top10);
                            previewInfo.getComplicationImages().getComplicationBar().addComponentImageInfo(screenId2, imageId3);
                        }
                        NodeList tempImageFileName3 = tempComplicationBarImages.getElementsByTagName("ImageFileName");
                        int imageFileNameLength3 = tempImageFileName3.getLength();
                        for (int i22 = 0; i22 < imageFileNameLength3; i22++) {
                            Element tempComplicationBarImageFileName = (Element) tempImageFileName3.item(i22);
                            String id19 = tempComplicationBarImageFileName.getAttribute("id");
                            String fileName9 = tempComplicationBarImageFileName.getTextContent();
                            Log.d(TAG, "complication bar image = id : " + id19 + ", fileName : " + fileName9);
                            previewInfo.getComplicationImages().getComplicationBar().addImageFile(id19, fileName9);
                        }
                    }
                }
                previewInfo.clearColorTable();
                String selectedColorTableId = preview.getAttribute("selected_color_table");
                // selected_color_table must be an integer when present. Colour table entries are
                // read only when it is set.
                if (selectedColorTableId != null && !selectedColorTableId.isEmpty()) {
                    previewInfo.getColorTable().setSelectedColorTableId(Integer.parseInt(selectedColorTableId));
                    Log.d(TAG, "selected_color_table : " + selectedColorTableId);
                    // This is the same first ColorTable whose colours were handed to the dials by
                    // position above.
                    NodeList colorTableNode = preview.getElementsByTagName("ColorTable");
                    if (colorTableNode != null && colorTableNode.getLength() > 0) {
                        Log.d(TAG, "colorFont:colorTable Node!!!");
                        String type5 = ((Element) colorTableNode.item(0)).getAttribute("type");
                        previewInfo.getColorTable().setType(type5);
                        NodeList ColorTable_Color = ((Element) colorTableNode.item(0)).getElementsByTagName("Color");
                        int ColorTable_Color_length = ColorTable_Color.getLength();
                        for (int i23 = 0; i23 < ColorTable_Color_length; i23++) {
                            Element tempColorTable = (Element) ColorTable_Color.item(i23);
                            String XML_COLOR_NAME = tempColorTable.getTextContent();
                            // Entries are numbered from 1 in document order, so the first Color
                            // becomes entry 1 and the third becomes entry 3.
                            previewInfo.getColorTable().addColorTable(i23 + 1, XML_COLOR_NAME, tempColorTable.getAttribute("r"), tempColorTable.getAttribute("g"), tempColorTable.getAttribute("b"), tempColorTable.getAttribute("a"));
                        }
                    }
                } else {
                    Log.e(TAG, "No Textimage color!!!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // bufferedInputStream is null only when opening the file failed. In every other
                // case it is closed here, whether the parse finished or threw.
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            Log.i(TAG, "PreviewTagParsing_SettingsFile() - END");
        } catch (Throwable thrown) {
            // Only failures outside the inner try reach this handler, such as building the file
            // path, along with Errors, which the inner catch of Exception does not take.
            throw rethrow$(thrown);
        }
    }
}
